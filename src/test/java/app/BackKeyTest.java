/*
 * Plays one booted game through GameHarness steps: it opens the daily gift, achievements and
 * settings popups in turn and presses Escape after each, then calls handleBack on the bare menu to
 * raise the quit prompt, cancels it, enters the level map and backs out to the menu. Most steps
 * wait half a second so the previous popup or fade has finished before anything is asserted.
 */
package app;

import static app.GameHarness.after;
import static app.GameHarness.tap;
import static app.GameHarness.when;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.lwjgl.glfw.GLFW;

import app.achieve.AchieveScreen;
import app.achieve.DailyGiftPanel;
import app.achieve.LevelMapScreen;
import app.achieve.MainMenu;
import app.achieve.MainScene;
import app.achieve.SettingsPanel;

/** The back key (Escape on desktop; MainScene.update calls handleBack) closes the top popup (daily gift, achievements, settings), leaves the map, asks to quit. */
public class BackKeyTest {
    /**
     * Shorthand for the live scene singleton, read fresh in each step.
     */
    static MainScene scene() {
        return MainScene.instance;
    }

    @Test
    public void backClosesThePopupLeavesTheMapAndAsksToQuit() {
        GameHarness.play(
                when("menu", DailyGiftTest::menuReady, () -> tap(MainMenu.instance.giftGroup)),
                after(0.5f, () -> {
                    assertTrue(DailyGiftPanel.instance.isVisible());
                    GameHarness.press(GLFW.GLFW_KEY_ESCAPE); // the desktop's back key
                }),
                after(0.5f, () -> {
                    assertFalse(DailyGiftPanel.instance.isVisible());
                    AchieveScreen.instance.onShow(); // the menu's achievements button
                    GameHarness.press(GLFW.GLFW_KEY_ESCAPE);
                }),
                after(0.5f, () -> {
                    assertFalse(AchieveScreen.instance.isVisible());
                    SettingsPanel.instance.setState(1); // the menu's settings button
                }),
                after(0.5f, () -> GameHarness.press(GLFW.GLFW_KEY_ESCAPE)),
                after(0.5f, () -> {
                    assertFalse(SettingsPanel.instance.isVisible());
                    // The prompt group is hidden here, so the next handleBack is the one that
                    // raises it.
                    assertFalse(scene().popupGroup.isVisible());
                    scene().handleBack();
                    // On the menu, with every window closed and off the stack: the quit prompt, once.
                    assertTrue(scene().popupGroup.isVisible());
                    assertTrue(scene().yesButtonGroup.isVisible());
                    assertEquals(2, scene().getPendingAction());
                    // A second back while the prompt is up; the next step checks the prompt is
                    // still shown.
                    scene().handleBack();
                }),
                after(0.5f, () -> {
                    assertTrue(scene().popupGroup.isVisible());
                    tap(scene().cancelButtonGroup);
                }),
                after(0.5f, () -> {
                    assertFalse(scene().popupGroup.isVisible());
                    tap(MainMenu.instance.playGroup);
                }),
                when("map", () -> LevelMapScreen.instance != null && LevelMapScreen.instance.isVisible()
                        && !scene().isFadingIn() && !scene().isFadingOut(), () -> {}),
                after(1, () -> scene().handleBack()),
                when("menu again", () -> MainMenu.instance.isVisible() && MainMenu.instance.getStage() != null
                        && scene().isDialogShown(), () -> {}));
    }
}
