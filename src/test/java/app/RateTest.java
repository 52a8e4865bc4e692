/*
 * Opens the rate prompt from the menu with a platform whose rate method only counts its calls,
 * then taps the rate button. It then reopens the prompt in mode 3 and closes it with cancel,
 * checking that the count stays at one.
 */
package app;

import static app.GameHarness.after;
import static app.GameHarness.tap;
import static app.GameHarness.when;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.achieve.MainScene;
import app.ads.MainGame;
import app.desktop.DesktopPlatform;

/** The rate prompt (menu button, all levels done) asks the platform for a review; "Later" does not. */
public class RateTest {
    @Test
    public void ratePromptsAskThePlatformForAReview() {
        // Arrays let both the lambdas and the anonymous platform write these values.
        int[] rated = {0};
        MainScene[] s = {null};
        GameHarness.play(
                // The menu's rate button calls showPrompt(4).
                when("menu", DailyGiftTest::menuReady, () -> {
                    // MainGame.platform is replaced before the prompt opens, so the rate button
                    // reaches this counting subclass.
                    MainGame.platform = new DesktopPlatform() {
                        @Override
                        public void rate() {
                            rated[0]++;
                        }
                    };
                    (s[0] = MainScene.instance).showPrompt(4);
                }),
                after(0.5f, () -> {
                    assertTrue(s[0].popupGroup.isVisible());
                    assertTrue(s[0].rateButtonGroup.isVisible());
                    tap(s[0].rateButtonGroup);
                    // Checked right after the tap, so the rate call must happen inside the tap
                    // itself.
                    assertEquals(1, rated[0]);
                }),
                after(0.5f, () -> {
                    assertFalse(s[0].popupGroup.isVisible());
                    // All levels done: the congratulation prompt; "Later" only closes it.
                    s[0].showPrompt(3);
                }),
                after(0.5f, () -> {
                    assertTrue(s[0].rateButtonGroup.isVisible());
                    tap(s[0].cancelButtonGroup);
                }),
                after(0.5f, () -> {
                    assertFalse(s[0].popupGroup.isVisible());
                    // Still one: the cancel tap closed the popup without calling rate.
                    assertEquals(1, rated[0]);
                }));
    }
}
