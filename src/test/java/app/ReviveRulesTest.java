/*
 * Loses the last heart in level 1 and taps both revive buttons without means, then checks that
 * nothing changed. It then adds coins to pay a revive, dies again to see the coin button gone, and
 * lets the countdown run out. Finally it leaves through Menu and starts the first level again.
 * Money is captured once and compared at each stage.
 */
package app;

import static app.GameHarness.after;
import static app.GameHarness.when;
import static app.PlayTest.key;
import static app.PlayTest.player;
import static app.ReviveTest.lastHeartInThePit;
import static app.ReviveTest.reviveOffered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;

import org.junit.Test;

import app.achieve.LevelMapScreen;
import app.achieve.MainScene;
import app.achieve.ResultScreen;
import game.GameManager;

/**
 * Rules: without an ad (desktop) or 200 coins the revive is refused and the countdown runs on;
 * the coin revive is offered once per round; the countdown's end is game over, and Menu leaves for the map,
 * where the next level plays as a fresh start.
 */
public class ReviveRulesTest {
    @Test
    public void refusedRevivesLetTheCountdownEndTheGameAndTheCoinReviveComesOnce() {
        // Coins at the first revive offer, the baseline for every later money check.
        int[] money = new int[1];
        ReviveTest.playLevel(0,
                lastHeartInThePit(),
                when("revive offered", ReviveTest::reviveOffered, () -> {
                    key(Input.Keys.RIGHT, false);
                    money[0] = GameManager.instance.getMoney();
                    assertTrue(money[0] < 200);
                    // With fewer than 200 coins the coin revive only raises the notice.
                    GameHarness.tap(ResultScreen.instance.reviveCoinButton);
                    assertTrue("no money", MainScene.instance.notiShowing);
                    // The default platform here gives no ad, so this tap also changes nothing.
                    GameHarness.tap(ResultScreen.instance.reviveAdButton);
                }),
                after(0.5f, () -> {
                    // Half a second on, there are still no hearts, the money is unchanged, and the
                    // countdown still runs.
                    assertEquals(0, GameManager.instance.heartCount);
                    assertEquals(money[0], GameManager.instance.getMoney());
                    assertTrue(reviveOffered());
                    // Adding 200 brings the coins up to the price, and the tap then spends it.
                    GameManager.instance.addMoney(200);
                    GameHarness.tap(ResultScreen.instance.reviveCoinButton);
                }),
                when("revived", () -> !player().getBodyState().isDead() && ResultScreen.instance.getStage() == null, () -> {
                    assertEquals(1, GameManager.instance.heartCount);
                    // Keeps running right into the pit again to reach the second offer.
                    key(Input.Keys.RIGHT, true);
                }),
                when("revive offered again", ReviveTest::reviveOffered, () -> {
                    key(Input.Keys.RIGHT, false);
                    assertFalse("one coin revive per round", ResultScreen.instance.reviveCoinButton.isVisible());
                }),
                when("game over", () -> ResultScreen.instance.loseGroup.getScaleX() == 1f, () -> {
                    // At game over the revive group is scaled to 0 and the button row shows. There
                    // is no Next button after a loss.
                    assertEquals(0, ResultScreen.instance.reviveGroup.getScaleX(), 0);
                    assertTrue(ResultScreen.instance.buttonRow.isVisible());
                    assertFalse(ResultScreen.instance.nextButton.isVisible());
                    GameHarness.tap(ResultScreen.instance.menuButton);
                }),
                when("map", LevelMapTest::mapReady, () -> {
                    assertFalse(GameManager.instance.isInLevel());
                    // Equal to the baseline: money[0] + 200 − 200, so the loss itself cost no
                    // coins.
                    assertEquals(money[0], GameManager.instance.getMoney());
                    // Starts level 1 from the map the same way playLevel does.
                    LevelMapScreen.instance.levelNodes.get(0).items.get(0).updateSwipe();
                }),
                when("a level after the loss", LevelMapTest::levelRunning, () -> { }),
                after(1f, () -> assertFalse("the loss does not kill the next hero", player().getBodyState().isDead())));
    }
}
