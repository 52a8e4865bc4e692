/*
 * Plays the tutorial map once as a chain of harness steps. Each step either waits a time or waits
 * for a condition, then presses or releases keys and checks coins, score, hearts and the hero's
 * position. The static helpers read the live player and the GameManager singleton, and other
 * revive and replay tests reuse them. Coins and score build up from step to step, so moving or
 * dropping a step changes the numbers expected later.
 */
package app;

import static app.GameHarness.after;
import static app.GameHarness.when;
import static app.LevelMapTest.level;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import org.junit.Test;

import app.achieve.GameplayScreen;
import game.GameManager;
import game.actor.Player;

/**
 * On map L1(_Tutorial): spawn under a coin box, a brick and a power box, three coins, then a pit.
 * Keys go in through the game's input processor, as the keyboard's do.
 */
public class PlayTest {
    /**
     * Looked up on each call, so it returns whichever player the running level reports at that
     * moment, including after a respawn.
     */
    public static Player player() {
        return level().getPlayer();
    }

    public static float x() {
        return player().getBody().getPosition().x;
    }

    public static float y() {
        return player().getBody().getPosition().y;
    }

    /**
     * Calls the processor installed on Gdx.input directly instead of going through a keyboard. It
     * would throw NullPointerException if no processor were set, so callers use it only while a
     * level runs.
     */
    static void key(int k, boolean down) {
        if (down) Gdx.input.getInputProcessor().keyDown(k);
        else Gdx.input.getInputProcessor().keyUp(k);
    }

    /**
     * Reads the shared GameManager, whose money persists across all the steps below.
     */
    static int money() {
        return GameManager.instance.getMoney();
    }

    @Test
    public void movesJumpsHitsTheBoxesGrowsCollectsCoinsFiresAndDiesInThePit() {
        // The start position is taken after a 0.3 s settle. It is held in an array so the lambdas
        // can write it.
        float[] at = new float[2];
        LevelMapTest.playLevel(
                after(0.3f, () -> {
                    at[0] = x();
                    at[1] = y();
                    // The two-color tint adds the dark color to each pixel: black keeps the hero's own colors.
                    for (com.esotericsoftware.spine.Slot slot : player().spine.mySpine.skeleton.getSlots())
                        assertEquals(com.badlogic.gdx.graphics.Color.BLACK, slot.getDarkColor());
                    key(Input.Keys.SPACE, true); // no coins and no bombs: the shot is refused
                }),
                after(0.2f, () -> {
                    key(Input.Keys.SPACE, false);
                    // Money still 0 and level still 0 confirm that the refused shot spent and
                    // changed nothing.
                    assertEquals(0, money());
                    assertEquals(0, GameplayScreen.instance.getLevel());
                    key(Input.Keys.RIGHT, true);
                }),
                when("under the coin box", () -> x() > 1.9f, () -> key(Input.Keys.RIGHT, false)),
                after(0.3f, () -> {
                    // The 0.2 margin keeps a small drift from counting as a move.
                    assertTrue("moved right", x() > at[0] + 0.2f);
                    key(Input.Keys.UP, true);
                }),
                after(0.15f, () -> {
                    assertTrue("left the ground", y() > at[1] + 0.2f);
                    key(Input.Keys.UP, false);
                }),
                after(1f, () -> {
                    // The head-butt from below gives 5 coins and 50 points, and these later totals
                    // build on them.
                    assertEquals("the box gave its coin", 5, money());
                    assertEquals(50, GameplayScreen.instance.getScore());
                    key(Input.Keys.UP, true); // CountItem 1: the emptied box gives nothing more
                }),
                after(0.15f, () -> key(Input.Keys.UP, false)),
                after(1f, () -> {
                    // Still 5 after the second jump into the same box.
                    assertEquals(5, money());
                    key(Input.Keys.RIGHT, true);
                }),
                when("under the power box", () -> x() > 5f, () -> key(Input.Keys.RIGHT, false)),
                after(0.3f, () -> key(Input.Keys.UP, true)),
                after(0.15f, () -> {
                    key(Input.Keys.UP, false);
                    key(Input.Keys.RIGHT, true);
                }),
                when("ahead of the mushroom", () -> x() > 9.3f, () -> key(Input.Keys.RIGHT, false)),
                when("grown by the mushroom", () -> player().getBodyState().isBig() && !level().cutsceneActive, () -> { }),
                after(2.5f, () -> key(Input.Keys.RIGHT, true)), // the blink is over: the respawn point is here
                when("fell into the pit", () -> player().getBodyState().isDead(), () -> {
                    key(Input.Keys.RIGHT, false);
                    // Worked totals: 20 coins is 5 from the box plus three coins at 5 each. 300
                    // points is four coins at 50 (the rate the box coin scored) plus 100 left for
                    // the mushroom.
                    assertEquals("the box and three coins", 20, money());
                    assertEquals("four coins and the mushroom", 300, GameplayScreen.instance.getScore());
                }),
                when("a heart lost", () -> GameManager.instance.heartCount == 2, () -> { }),
                when("revived", () -> !player().getBodyState().isDead(), () -> { }),
                after(1f, () -> {
                    assertFalse(player().getBodyState().isDead());
                    // The run passed x 9.3 before the pit, so x below 11 with y above 1 means the
                    // hero stands back on the ground ahead of it.
                    assertTrue("back before the pit", x() < 11 && y() > 1);
                    assertEquals(2, GameManager.instance.heartCount);
                    key(Input.Keys.SPACE, true); // 20 coins: the shot costs 10
                }),
                after(0.2f, () -> {
                    key(Input.Keys.SPACE, false);
                    // 20 − 10 leaves 10 coins, and getLevel moving from 0 to 1 shows the paid shot
                    // went through.
                    assertEquals(10, money());
                    assertEquals(1, GameplayScreen.instance.getLevel());
                }));
    }
}
