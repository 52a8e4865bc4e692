/*
 * Holds shared helpers for the revive tests and one test. playLevel puts the menu, map and
 * level-running steps in front of the caller's steps. lastHeartInThePit leaves one heart and runs
 * right. reviveOffered checks that the result screen shows the revive with its countdown running.
 * The test pays 200 coins for one heart back.
 */
package app;

import static app.GameHarness.when;
import static app.PlayTest.key;
import static app.PlayTest.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.Input;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.achieve.LevelMapScreen;
import app.achieve.MainMenu;
import app.achieve.ResultScreen;
import game.GameManager;
import game.prefs.Prefs;

/** The last heart lost in level 1's pit opens the revive countdown; 200 coins buy one heart back. */
public class ReviveTest {
    /** Menu play, then level button `level` (0-based) with the tutorial already done, then the rest. */
    static void playLevel(int level, GameHarness.Step... rest) {
        // Copied into an ArrayList because Arrays.asList is fixed-size and the caller's steps are
        // appended.
        List<GameHarness.Step> steps = new ArrayList<>(Arrays.asList(
                when("menu", LevelMapTest::menuReady, () -> {
                    // Saved before Play is tapped, so it is in place when the map is built. For
                    // level 1 the value is 2.
                    Prefs.setLevelUnlock(0, level + 1);
                    GameHarness.tap(MainMenu.instance.playGroup);
                }),
                when("map", LevelMapTest::mapReady, () -> {
                    // Marks the tutorial as done before the level button is used.
                    Prefs.setTutorialGamePlay(1);
                    LevelMapScreen.instance.levelNodes.get(0).items.get(level).updateSwipe();
                }),
                when("level running", LevelMapTest::levelRunning, () -> { })));
        steps.addAll(Arrays.asList(rest));
        // The empty array is only a type hint; toArray allocates one of the right size.
        GameHarness.play(steps.toArray(new GameHarness.Step[0]));
    }

    /** With one heart left, runs right into the pit. */
    static GameHarness.Step lastHeartInThePit() {
        return GameHarness.after(0.3f, () -> {
            GameManager.instance.setHearts(1);
            key(Input.Keys.RIGHT, true);
        });
    }

    /**
     * All three must hold. The stage shows the screen is attached, scale 1 means the revive group
     * has finished scaling in, and countdownActive means the timer runs. During the scale-in the
     * scale is still below 1.
     */
    static boolean reviveOffered() {
        ResultScreen r = ResultScreen.instance;
        return r.getStage() != null && r.reviveGroup.getScaleX() == 1f && r.countdownActive;
    }

    @Test
    public void theLastHeartLostOffersARevivePaidWithTwoHundredCoins() {
        int[] money = new int[1];
        playLevel(0,
                lastHeartInThePit(),
                when("revive offered", ReviveTest::reviveOffered, () -> {
                    key(Input.Keys.RIGHT, false);
                    assertEquals(0, GameManager.instance.heartCount);
                    // Money is recorded after the 200 is added, so the later check is an exact 200
                    // deduction.
                    GameManager.instance.addMoney(200);
                    money[0] = GameManager.instance.getMoney();
                    GameHarness.tap(ResultScreen.instance.reviveCoinButton);
                }),
                when("revived", () -> !player().getBodyState().isDead() && ResultScreen.instance.getStage() == null, () -> {
                    assertEquals(1, GameManager.instance.heartCount);
                    assertEquals(money[0] - 200, GameManager.instance.getMoney());
                    // A paid revive also stops the countdown.
                    assertFalse(ResultScreen.instance.countdownActive);
                }));
    }
}
