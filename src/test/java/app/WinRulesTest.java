/*
 * Plays level 1 twice through LevelMapTest.playLevel, whose harness steps each wait for their
 * condition before running. The first win takes two star items. The replay is started from the
 * result screen's replay button and won with one star. The first win's saved score is carried into
 * the second win's checks.
 */
package app;

import static app.GameHarness.when;
import static app.PlayTest.key;
import static app.WinTest.toFlag;
import static app.WinTest.won;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;

import org.junit.Test;

import app.achieve.GameplayScreen;
import app.achieve.ResultScreen;
import game.prefs.Prefs;

/** Rules: stars below world 2's need leave it locked; a replayed level keeps its best stars and unlocks nothing more. */
public class WinRulesTest {
    @Test
    public void twoStarsLeaveWorldTwoLockedAndAReplayWonWithOneKeepsTheBest() {
        // A one-element array, so the lambdas can store the first win's score for a later step.
        int[] score = new int[1];
        LevelMapTest.playLevel(
                toFlag(2),
                GameHarness.after(0f, () -> PlayTest.player().getBody().setTransform(44.1f, 5f, 0)), // high on the pole: a bigger bonus
                when("win screen", WinTest::won, () -> {
                    // Lets go of the RIGHT key that toFlag held down.
                    key(Input.Keys.RIGHT, false);
                    assertEquals(2, Prefs.getLevelCollectAllStar(0, 1));
                    assertFalse(Prefs.isUnlockPlanet(1));
                    assertFalse(WinTest.world2().unlocked);
                    score[0] = Prefs.instance.getScore();
                }),
                when("buttons", WinTest::buttonsShown, () -> GameHarness.tap(ResultScreen.instance.replayButton)),
                when("replayed", () -> !won() && LevelMapTest.levelRunning(), () -> {
                    // The replay restarts score and stars at zero, so the second win counts only
                    // its own star.
                    assertEquals(0, GameplayScreen.instance.getScore());
                    assertEquals(0, GameplayScreen.instance.getStars());
                }),
                toFlag(1),
                when("won again", WinTest::won, () -> {
                    key(Input.Keys.RIGHT, false);
                    assertEquals(1, ResultScreen.instance.starCount);
                    assertEquals("best stars kept", 2, Prefs.getLevelCollectAllStar(0, 1));
                    assertEquals("no second unlock", 2, Prefs.getLevelUnlock(0));
                    // The second run scores lower, yet the saved score must stay the first run's
                    // value.
                    assertTrue(GameplayScreen.instance.getScore() < score[0]);
                    assertEquals("best score kept", score[0], Prefs.instance.getScore());
                    assertFalse(Prefs.isUnlockPlanet(1));
                }));
    }
}

