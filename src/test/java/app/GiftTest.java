/*
 * Drives the UI from the main menu to world 1's level list and presses "Go to level", then runs
 * the caller's steps. The unlock count is written as play is tapped, before the map opens. The
 * test with two levels open checks the gift overlay, takes the coins through the claim popup and
 * checks the started level and the money.
 */
package app;

import static app.GameHarness.after;
import static app.GameHarness.when;
import static app.LevelMapTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.achieve.ClaimPopup;
import app.achieve.LevelMapScreen;
import app.achieve.MainMenu;
import game.GameManager;
import game.prefs.Prefs;

/** "Go to level 2" on the map first offers 100 free coins; taking them starts level 2. */
public class GiftTest {
    /** With `unlocked` levels open: menu play, world 1's card, the "Go to level" button, then the rest. */
    static void goToLevel(int unlocked, GameHarness.Step... rest) {
        // The fixed navigation steps come first, and the caller's steps are appended after them.
        // So the caller's timings count from the press on the "Go to level" button.
        List<GameHarness.Step> steps = new ArrayList<>(Arrays.asList(
                when("menu", LevelMapTest::menuReady, () -> {
                    // The unlock count is written in the same step that taps play, before the map
                    // screen reads it.
                    Prefs.setLevelUnlock(0, unlocked);
                    GameHarness.tap(MainMenu.instance.playGroup);
                }),
                when("world map", () -> LevelMapTest.mapReady() && LevelMapScreen.instance.planetLayer.isVisible(), () -> { }),
                after(1f, () -> touch(LevelMapScreen.instance.planetButtons.get(0).iconGroup, false)), // once the strip stands still
                after(0.1f, () -> touch(LevelMapScreen.instance.planetButtons.get(0).iconGroup, true)),
                when("levels", () -> !LevelMapScreen.instance.planetLayer.isVisible(),
                        () -> touch(LevelMapScreen.instance.goToLevelButton, false))));
        steps.addAll(Arrays.asList(rest));
        GameHarness.play(steps.toArray(new GameHarness.Step[0]));
    }

    static int selected() {
        // Reads the selected level of the first level node, which is how the tests tell which
        // level was started.
        return LevelMapScreen.instance.levelNodes.get(0).getSelectedLevel();
    }

    @Test
    public void goToLevelTwoGivesAHundredCoinsThenStartsIt() {
        goToLevel(2,
                after(0.5f, () -> {
                    LevelMapScreen m = LevelMapScreen.instance;
                    assertTrue(m.giftOverlay.isVisible());
                    assertTrue(m.takeButton.isVisible());
                    // No ad platform is installed here, so the doubling offer stays hidden.
                    assertFalse("no x2 without an ad", m.adButton.isVisible());
                    GameHarness.tap(m.takeButton);
                    // The take button hides as soon as it is tapped, so the coins cannot be taken
                    // twice.
                    assertFalse("taken once", m.takeButton.isVisible());
                }),
                when("coins offered", DailyGiftTest::claimShown, () -> {
                    assertEquals("Money", ClaimPopup.instance.giftType);
                    assertEquals(100, ClaimPopup.instance.amount);
                    GameHarness.tap(ClaimPopup.instance.buttonImage);
                }),
                when("level running", LevelMapTest::levelRunning, () -> {
                    // Money reads 100 once the level runs, which is exactly the claimed amount, so
                    // nothing else was paid.
                    assertEquals(100, GameManager.instance.getMoney());
                    assertEquals(2, selected());
                }));
    }
}
