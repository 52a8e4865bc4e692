/*
 * Scripts the chest window through GameHarness: keys are put in preferences, the window is opened
 * from the main menu, boxes are tapped or opened directly, and the saved box flags, key count and
 * unlock count are checked after each step. Steps run strictly in order, and the after-delays give
 * reward popups and the reshuffle time to finish before the next checks.
 */
package app;

import static app.GameHarness.after;
import static app.GameHarness.tap;
import static app.GameHarness.when;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.achieve.ChestWindow;
import app.achieve.ClaimPopup;
import app.achieve.MainMenu;
import app.achieve.MainScene;
import game.GameManager;
import game.prefs.Prefs;
import CalmeVo.GDX;

/** Three keys open one chest box; after all nine the boxes close and are reshuffled. */
public class ChestTest {
    /**
     * Reads the saved flag, not the on-screen state, under a key built from the box's type and
     * count; an unwritten key counts as shut.
     */
    static boolean opened(ChestWindow.BoxItem box) {
        return GDX.GetPrefBoolean("ChestBox_" + box.type + "_" + box.count + "_s2", false);
    }

    @Test
    public void threeKeysOpenABoxAndNineOpenBoxesAreReshuffled() {
        // A one-element array so later lambdas can share the window; it stays null until the
        // second step, so the first step must not read it.
        ChestWindow[] w = {null};
        GameHarness.play(
                when("menu", DailyGiftTest::menuReady, () -> {
                    // Three keys pay for exactly one box, so after the first tap the count is 0
                    // and the second tap is refused.
                    Prefs.instance.setKeysChest(3);
                    tap(MainMenu.instance.chestImage);
                }),
                after(0.5f, () -> {
                    w[0] = ChestWindow.instance;
                    assertTrue(w[0].isVisible());
                    assertEquals(3, w[0].getKeyCount());
                    // The tap runs the box's listener at once, so the asserts below can read its
                    // effects in the same step.
                    tap(w[0].boxes.get(0));
                    assertTrue(opened(w[0].boxes.get(0)));
                    assertEquals(0, Prefs.instance.getKeysChest());
                    assertEquals(1, Prefs.instance.getUnlockChestCount());
                    // Without keys a box stays shut.
                    tap(w[0].boxes.get(1));
                    assertFalse(opened(w[0].boxes.get(1)));
                }),
                when("reward offered", DailyGiftTest::claimShown, () -> {
                    assertEquals("Money", ClaimPopup.instance.giftType);
                    assertEquals(50, ClaimPopup.instance.amount);
                    tap(ClaimPopup.instance.buttonImage);
                }),
                after(0.5f, () -> {
                    // The 50 only shows after the claim button was tapped and half a second has
                    // passed.
                    assertEquals(50, GameManager.instance.getMoney());
                    // No video ad on the desktop: the offer of three keys is refused.
                    tap(w[0].adButton);
                    assertTrue(MainScene.instance.notiShowing);
                    assertEquals(0, w[0].getKeyCount());
                    // Keys found in levels; each box opens as its listener does (tryOpen), the reward
                    // popups left unclaimed in between.
                    for (int i = 1; i < 9; i++) {
                        // Boxes 1 to 8 plus box 0 make nine opened; after the ninth the unlock
                        // count reads 0 again instead of 9.
                        w[0].addKeys(3);
                        w[0].boxes.get(i).tryOpen();
                    }
                    assertEquals(0, Prefs.instance.getUnlockChestCount());
                }),
                after(4, () -> {
                    // Four seconds later every saved flag is cleared and the nine-character order
                    // differs from the plain sequence.
                    for (ChestWindow.BoxItem box : w[0].boxes) assertFalse(opened(box));
                    assertEquals(9, Prefs.instance.getArrayChest().length());
                    assertNotEquals("012345678", Prefs.instance.getArrayChest());
                }));
    }
}
