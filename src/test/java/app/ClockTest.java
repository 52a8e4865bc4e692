/*
 * Plays level 0 and checks GameplayScreen's clock: a reading taken early is compared 2.5 game
 * seconds later, then the clock is cut to 2 so it runs out and the revive offer appears.
 */
package app;

import static app.GameHarness.after;
import static app.GameHarness.when;
import static app.PlayTest.key;
import static app.PlayTest.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;

import org.junit.Test;

import app.achieve.GameplayScreen;
import game.GameManager;

/** The level's clock. */
public class ClockTest {
    /** The level's clock counts down while it runs; when it runs out the hero dies and the round ends. */
    @Test
    public void theClockCountsDownAndTimeUpEndsTheRound() {
        int[] was = new int[1];
        ReviveTest.playLevel(0,
                after(0.2f, () -> was[0] = GameplayScreen.instance.getTimeLeft()),
                after(2.5f, () -> {
                    // Waits count game time, so at least 2 whole seconds must be gone; the slack
                    // allows for whole-second readings.
                    assertTrue("the clock ticks", GameplayScreen.instance.getTimeLeft() <= was[0] - 2);
                    // Setting the field skips waiting out the whole limit while still leaving a
                    // short countdown to zero.
                    GameplayScreen.instance.timeLeft = 2;
                }),
                when("revive offered", ReviveTest::reviveOffered, () -> {
                    assertTrue(GameplayScreen.instance.timeUp);
                    // getTimeLeft returns a boxed Integer; intValue makes assertEquals compare
                    // numbers, not objects.
                    assertEquals(0, GameplayScreen.instance.getTimeLeft().intValue());
                    assertTrue(player().getBodyState().isDead());
                    assertTrue(GameManager.instance.heartCount <= 0);
                }));
    }
}
