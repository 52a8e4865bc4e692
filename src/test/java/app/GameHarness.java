package app;

import static org.junit.Assert.fail;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWKeyCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ads.MainGame;
import app.desktop.DesktopLauncher;

/**
 * Runs the game as the desktop start does, in a window (Xvfb in CI), and plays a script: each
 * step waits for its condition, then acts. A step that waits too long fails the test.
 */
public class GameHarness extends ApplicationAdapter {
    public static class Step {
        final String name;
        final BooleanSupplier ready;
        final Runnable action;
        final float timeout;

        Step(String name, BooleanSupplier ready, Runnable action, float timeout) {
            this.name = name;
            this.ready = ready;
            this.action = action;
            this.timeout = timeout;
        }
    }

    public static MainGame game;
    private final List<Step> steps;
    private int current;
    private float waited;
    private String failure;

    private GameHarness(List<Step> steps) {
        this.steps = steps;
    }

    /**
     * The game time a frame stands for: the world steps 1/60 s a frame however long the frame
     * took, so on a slow machine the waits count what the game has done, not the clock.
     */
    public static float frameTime() {
        return Math.min(Gdx.graphics.getDeltaTime(), 1 / 60f);
    }

    /** Waits (up to 30 s of game time) until ready holds, then runs action. */
    public static Step when(String name, BooleanSupplier ready, Runnable action) {
        return new Step(name, ready, action, 30);
    }

    /** Runs action once the given game seconds have passed since the previous step. */
    public static Step after(float seconds, Runnable action) {
        float[] t = {0};
        return new Step("after " + seconds + " s", () -> (t[0] += frameTime()) >= seconds, action, seconds + 30);
    }

    /** Boots the game from assets/ with fresh saved preferences and plays the steps in order. */
    public static void play(Step... steps) {
        List<Step> list = new ArrayList<Step>(java.util.Arrays.asList(steps));
        GameHarness harness = new GameHarness(list);
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(840, 480);
        config.disableAudio(true);
        config.setPreferencesConfig(prefsDir(), Files.FileType.Absolute);
        new Lwjgl3Application(harness, config);
        if (harness.failure != null) fail(harness.failure);
    }

    private static String prefsDir() {
        try {
            return java.nio.file.Files.createTempDirectory("prefs").toFile().getAbsolutePath();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void create() {
        game = DesktopLauncher.create();
        game.create();
    }

    @Override
    public void resize(int width, int height) {
        game.resize(width, height);
    }

    @Override
    public void render() {
        game.render();
        if (current >= steps.size()) {
            Gdx.app.exit();
            return;
        }
        Step step = steps.get(current);
        if (step.ready.getAsBoolean()) {
            step.action.run();
            current++;
            waited = 0;
        } else if ((waited += frameTime()) > step.timeout) {
            failure = "timed out waiting for: " + step.name;
            Gdx.app.exit();
        }
    }

    @Override
    public void dispose() {
        game.dispose();
    }

    /** Presses and releases a key as the window's keyboard does: through GLFW's key callback, before the next frame. */
    public static void press(int glfwKey) {
        Gdx.app.postRunnable(() -> {
            long window = ((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle();
            GLFWKeyCallback keys = GLFW.glfwSetKeyCallback(window, null);
            GLFW.glfwSetKeyCallback(window, keys);
            keys.invoke(window, glfwKey, 0, GLFW.GLFW_PRESS, 0);
            keys.invoke(window, glfwKey, 0, GLFW.GLFW_RELEASE, 0);
        });
    }

    /**
     * Taps the middle of an actor through its stage's input handling. Pending layouts on its path
     * are done first, top down as drawing does them, so the tap lands where the actor is shown.
     */
    public static void tap(Actor actor) {
        Stage stage = actor.getStage();
        ArrayList<Actor> path = new ArrayList<Actor>();
        for (Actor a = actor; a != null; a = a.getParent()) path.add(0, a);
        for (Actor a : path) if (a instanceof Layout) ((Layout) a).validate();
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        Vector2 s = stage.stageToScreenCoordinates(p);
        stage.touchDown((int) s.x, (int) s.y, 0, 0);
        stage.touchUp((int) s.x, (int) s.y, 0, 0);
    }
}
