/*
 * Runs a level started through LevelMapTest.playLevel and works its pause panel. A shop opened
 * from the panel is closed with Escape while the panel stays open. The player's x must not move
 * while paused and must grow after resume. Replay through the prompt's Yes puts the player back at
 * the first recorded x with 3 hearts. Home is first cancelled, then confirmed, which leads to the
 * level map, where level 1 is entered again and must load as "L1". Panel buttons are found by
 * hit-testing fractions of the panel.
 */
package app;

import static app.GameHarness.after;
import static app.GameHarness.when;
import static app.LevelMapTest.level;
import static app.PlayTest.key;
import static app.PlayTest.x;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import org.junit.Test;
import org.lwjgl.glfw.GLFW;

import app.achieve.GameplayScreen;
import app.achieve.LevelMapScreen;
import app.achieve.MainScene;
import app.achieve.PauseDialog;
import app.achieve.ShopScreen;
import game.GameManager;
import game.prefs.Prefs;

/** Pause (back closes a shop opened from the panel, the level stays paused), resume, replay (prompt Yes) and home (prompt Cancel, then Yes) back to the level map. */
public class PauseTest {
    /** Taps the pause panel's button at a fraction of the panel (next/resume .25, replay .5, menu .75, all at .2). */
    static void tapPanel(float fx) {
        Group panel = PauseDialog.instance.panel;
        // The hit is in the panel's own coordinates and looks only at touchable actors; on a 400
        // by 200 panel, fx .75 hits at (300, 40).
        GameHarness.tap(panel.hit(panel.getWidth() * fx, panel.getHeight() * 0.2f, true));
    }

    /** PAUSE, the panel's button at fx (replay .5, menu .75), then the prompt's Yes. */
    static GameHarness.Step[] pauseAndYes(float fx) {
        // Three steps to splice into a step list: tap pause after 0.3 s, wait for the panel and
        // tap fx, then wait for the prompt and tap Yes.
        return new GameHarness.Step[] {
                after(0.3f, () -> GameHarness.tap(GameplayScreen.instance.pauseGroup)),
                when("pause panel for " + fx, PauseTest::pauseOpen, () -> tapPanel(fx)),
                when("prompt for " + fx, PauseTest::promptUp, () -> GameHarness.tap(MainScene.instance.yesButtonGroup))};
    }

    static boolean paused() {
        return GameManager.instance.mainBoard.paused;
    }

    static boolean pauseOpen() {
        // Waiting until touch is enabled keeps taps from being sent before the panel takes them.
        return PauseDialog.instance != null && PauseDialog.instance.isOpen() && PauseDialog.instance.getTouchable() == Touchable.enabled;
    }

    static boolean promptUp() {
        // Both the Yes button and its popup must show before Yes is tapped.
        return MainScene.instance.yesButtonGroup.isVisible() && MainScene.instance.popupGroup.isVisible();
    }

    @Test
    public void pausesResumesReplaysAndGoesHome() {
        // The x when first paused; replay is later expected to bring the player back to this same
        // x.
        float[] at = new float[1];
        LevelMapTest.playLevel(
                after(0.3f, () -> GameHarness.tap(GameplayScreen.instance.pauseGroup)),
                when("pause panel", PauseTest::pauseOpen, () -> {
                    Group panel = PauseDialog.instance.panel;
                    // Half width and 0.6 of the height reaches the shop button, above the row at
                    // 0.2 that tapPanel uses.
                    GameHarness.tap(panel.hit(panel.getWidth() * 0.5f, panel.getHeight() * 0.6f, true)); // the shop
                }),
                after(0.5f, () -> {
                    assertTrue(ShopScreen.instance.isBusy());
                    GameHarness.press(GLFW.GLFW_KEY_ESCAPE); // back closes the shop only
                }),
                after(0.5f, () -> {
                    // The shop must be neither busy nor left on MainScene's screen stack.
                    assertFalse(ShopScreen.instance.isBusy() || MainScene.instance.screenStack.contains(ShopScreen.instance));
                    assertTrue("the pause panel stays", pauseOpen());
                }),
                when("paused", PauseTest::pauseOpen, () -> {
                    assertTrue(paused());
                    at[0] = x();
                    // Holds RIGHT for 0.3 s while paused; x must not move by more than 0.01.
                    key(Input.Keys.RIGHT, true);
                }),
                after(0.3f, () -> {
                    key(Input.Keys.RIGHT, false);
                    assertEquals("frozen while paused", at[0], x(), 0.01f);
                    // The .25 button resumes here, since the level is running.
                    tapPanel(0.25f);
                }),
                when("resumed", () -> !PauseDialog.instance.isOpen() && !paused(), () -> key(Input.Keys.RIGHT, true)),
                after(0.3f, () -> {
                    key(Input.Keys.RIGHT, false);
                    // Resumed, the same 0.3 s run must carry the player over 0.3 units right.
                    assertTrue("moves again", x() > at[0] + 0.3f);
                    GameHarness.tap(GameplayScreen.instance.pauseGroup);
                }),
                when("paused again", PauseTest::pauseOpen, () -> tapPanel(0.5f)),
                when("replay prompt", PauseTest::promptUp, () -> GameHarness.tap(MainScene.instance.yesButtonGroup)),
                when("replayed", () -> LevelMapTest.levelRunning() && !paused() && !PauseDialog.instance.isOpen(), () -> {
                    assertEquals("back at the spawn", at[0], x(), 0.05f);
                    // Replay restores 3 hearts.
                    assertEquals(3, GameManager.instance.heartCount);
                    GameHarness.tap(GameplayScreen.instance.pauseGroup);
                }),
                when("paused for home", PauseTest::pauseOpen, () -> tapPanel(0.75f)),
                when("home prompt", PauseTest::promptUp, () -> GameHarness.tap(MainScene.instance.cancelButtonGroup)),
                after(0.5f, () -> {
                    assertTrue("cancel keeps the level paused", PauseDialog.instance.isOpen() && paused() && GameManager.instance.isInLevel());
                    // Opens the home prompt again, this time to confirm it.
                    tapPanel(0.75f);
                }),
                when("home prompt again", PauseTest::promptUp, () -> GameHarness.tap(MainScene.instance.yesButtonGroup)),
                when("level map", () -> LevelMapTest.mapReady() && !GameManager.instance.isInLevel(), () -> {
                    assertFalse(PauseDialog.instance.isOpen());
                    Prefs.setTutorialGamePlay(1); // a player past the tutorial gets the plain map
                    // Enters level 1 through its map button, as playLevel does.
                    LevelMapScreen.instance.levelNodes.get(0).items.get(0).updateSwipe();
                }),
                when("plain level", () -> LevelMapTest.levelRunning() && level().getMapName().equals("L1"), () -> { }));
    }
}
