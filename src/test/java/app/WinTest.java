/*
 * Holds helpers shared with WinRulesTest: a step that walks the player into the flag, and
 * predicates on the result screen that harness steps can wait on. The test chains them into a
 * three-star win, a tap on next, and a wait on the map for world 2's unlock animation.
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
import app.achieve.LevelMapScreen;
import app.achieve.ResultScreen;
import app.planet.WorldCard;
import game.prefs.Prefs;

/**
 * Walking into the flag at the end of level 1 wins it. Its stars are the star items
 * taken (StarItem calls addHearts), the next level opens, and enough stars open world 2 (3 needed).
 */
public class WinTest {
    /** Takes the given star items as StarItem does, then walks from just before the flag into its pole. */
    static GameHarness.Step toFlag(int stars) {
        return after(0.3f, () -> {
            for (int i = 0; i < stars; i++) GameplayScreen.instance.addHearts(1);
            // Puts the player just short of the flag with zero rotation.
            player().getBody().setTransform(41f, 2.5f, 0);
            // RIGHT stays pressed until the caller's win step releases it.
            key(Input.Keys.RIGHT, true);
        });
    }

    static boolean won() {
        // False until the result screen is on a stage and its win group has scaled above zero, so
        // steps wait for the win display to begin.
        return ResultScreen.instance.getStage() != null && ResultScreen.instance.winGroup.getScaleX() > 0;
    }

    static boolean buttonsShown() {
        // True only once the win holds and the button row is also visible.
        return won() && ResultScreen.instance.buttonRow.isVisible();
    }

    static WorldCard world2() {
        // Index 1 of the map's planet buttons is the second world.
        return LevelMapScreen.instance.planetButtons.get(1);
    }

    @Test
    public void theFlagWinsLevelOneWithItsStarsAndNextShowsLevelTwoAndWorldTwoOpened() {
        LevelMapTest.playLevel(
                toFlag(3),
                when("win screen", WinTest::won, () -> {
                    key(Input.Keys.RIGHT, false);
                    assertEquals(3, ResultScreen.instance.starCount);
                    assertEquals(3, Prefs.getLevelCollectAllStar(0, 1));
                    assertEquals(2, Prefs.getLevelUnlock(0));
                    assertTrue("the flag's bonus", GameplayScreen.instance.getScore() >= 1000);
                    // The saved score equals this first win's score.
                    assertEquals(GameplayScreen.instance.getScore(), Prefs.instance.getScore());
                    assertTrue(Prefs.isUnlockPlanet(1));
                }),
                when("buttons", WinTest::buttonsShown, () -> {
                    assertFalse("no coin bonus without an ad", ResultScreen.instance.bonusGroup.isVisible());
                    GameHarness.tap(ResultScreen.instance.nextButton);
                }),
                when("map", LevelMapTest::mapReady, () -> assertFalse(won())),
                when("world 2 unlock animation", () -> world2().animStep == 3, () -> {
                    assertTrue(world2().unlocked);
                    assertTrue("level 2 opened", LevelMapScreen.instance.levelNodes.get(0).items.get(1).unlocked);
                }));
    }
}
