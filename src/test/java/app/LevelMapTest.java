package app;

import static app.GameHarness.after;
import static app.GameHarness.when;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.achieve.GameplayScreen;
import app.achieve.LevelMapScreen;
import app.achieve.LoadingScreen;
import app.achieve.MainMenu;
import app.achieve.ResultScreen;
import app.scene.GameLevel;
import game.GameManager;
import game.prefs.Prefs;

/**
 * Menu play, world card, level button, the level loads; back leaves the map for the menu.
 * A first try of level 1 is its tutorial (L1_Tutorial): walking right, each TutorialGP trigger
 * shows a hint until its pulsing button is pressed; after the last one the next try is L1.
 */
public class LevelMapTest {
    /** Touch down (up = false) or up on an actor's middle; the cards and level buttons act on the exit that follows. */
    static void touch(Actor a, boolean up) {
        Stage s = a.getStage();
        Vector2 p = s.stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
        if (up) s.touchUp((int) p.x, (int) p.y, 0, 0);
        else s.touchDown((int) p.x, (int) p.y, 0, 0);
    }

    /** Moves the desktop pointer onto the actor's middle (or off it, to the stage's top), then tells whether the level runs. */
    static boolean mouseOver(Actor a, boolean on) {
        if (a != null && a.getStage() != null) {
            Vector2 p = a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, on ? a.getHeight() / 2 : 1000)));
            a.getStage().mouseMoved((int) p.x, (int) p.y);
        }
        return levelRunning();
    }

    static GameLevel level() {
        return GameManager.instance.mainBoard.getFlow();
    }

    static boolean menuReady() {
        return MainMenu.instance != null && MainMenu.instance.menuGroup != null && MainMenu.instance.menuGroup.isVisible()
                && MainMenu.instance.getStage() != null && GameManager.instance.isNormalPlay();
    }

    static boolean mapReady() {
        return LevelMapScreen.instance != null && !LevelMapScreen.instance.isStop() && GameManager.instance.isNormalPlay();
    }

    static boolean levelRunning() {
        return GameplayScreen.instance != null && level().state == GameLevel.LevelState.START && !LoadingScreen.instance.isLoading()
                && GameplayScreen.instance.isRunning() && GameManager.instance.isNormalPlay();
    }

    /** Menu play, then the level button's own entry (LevelStarButton.updateSwipe) past the tutorial, then the rest. */
    static void playLevel(GameHarness.Step... rest) {
        List<GameHarness.Step> steps = new ArrayList<>(Arrays.asList(
                when("menu", LevelMapTest::menuReady, () -> GameHarness.tap(MainMenu.instance.playGroup)),
                when("map", LevelMapTest::mapReady, () -> {
                    Prefs.setTutorialGamePlay(1);
                    LevelMapScreen.instance.levelNodes.get(0).items.get(0).updateSwipe();
                }),
                when("level running", LevelMapTest::levelRunning, () -> { })));
        steps.addAll(Arrays.asList(rest));
        GameHarness.play(steps.toArray(new GameHarness.Step[0]));
    }

    @Test
    public void picksTheWorldAndLevelOneAndBackReturnsToTheMenu() {
        List<String> hints = new ArrayList<>();
        int[] frame = {0};
        GameHarness.play(
                when("menu", LevelMapTest::menuReady, () -> GameHarness.tap(MainMenu.instance.playGroup)),
                when("world map", () -> mapReady() && LevelMapScreen.instance.planetLayer.isVisible(), () -> { }),
                after(0.5f, () -> touch(LevelMapScreen.instance.planetButtons.get(0).iconGroup, false)), // laid out
                after(0.1f, () -> touch(LevelMapScreen.instance.planetButtons.get(0).iconGroup, true)),
                when("world picked", () -> !LevelMapScreen.instance.planetLayer.isVisible(), () -> {
                    assertEquals(0, LevelMapScreen.instance.getSelectedLevel());
                    GameHarness.tap(LevelMapScreen.instance.backButton);
                }),
                when("menu again", LevelMapTest::menuReady, () -> {
                    assertTrue(LevelMapScreen.instance.isStop());
                    GameHarness.tap(MainMenu.instance.playGroup);
                }),
                when("level map", LevelMapTest::mapReady, () -> touch(LevelMapScreen.instance.levelNodes.get(0).items.get(0), false)),
                after(0.1f, () -> touch(LevelMapScreen.instance.levelNodes.get(0).items.get(0), true)),
                // The desktop pointer rests on the LEFT move zone while the level appears, then moves off.
                when("level running", () -> mouseOver(GameplayScreen.instance == null ? null : GameplayScreen.instance.leftGroup, true), () -> {
                    mouseOver(GameplayScreen.instance.leftGroup, false);
                    assertTrue(GameManager.instance.isInLevel());
                    assertEquals("L1_Tutorial", level().getMapName());
                    assertNotNull(level().getPlayer().getBody());
                    assertFalse(level().getPlayer().getBodyState().isDead());
                    assertFalse(GameManager.instance.mainBoard.paused);
                    PlayTest.key(Input.Keys.RIGHT, true);
                }),
                // Runs right, hopping, and is put past the pit; at each hint taps the button its step waits for.
                when("tutorial done", () -> {
                    GameplayScreen g = GameplayScreen.instance;
                    int s = g.tutorialStep, f = frame[0]++ % 40;
                    if (g.tutorialGroup.isVisible() && (s == 1 || s % 2 == 0)) {
                        hints.add(g.tutorialTextTop.getText().toString());
                        PlayTest.key(Input.Keys.RIGHT, false); // the hint's lock let go of the run
                        if (s == 18) touch(g.downGroup, false); // the last hint: DOWN, held, on the pipe
                        else {
                            GameHarness.tap(s == 1 ? g.rightGroup : s == 10 ? g.fireGroup : g.upGroup);
                            PlayTest.key(Input.Keys.RIGHT, true);
                        }
                    }
                    if (PlayTest.x() > 10.5f && PlayTest.x() < 14) GroundEnemiesTest.put(14.5f, 1.7f);
                    if (f == 0 || f == 10) PlayTest.key(Input.Keys.UP, f == 0 && s < 17);
                    return Prefs.getTutorialGamePlay() == 1;
                }, () -> assertEquals(9, new java.util.HashSet<>(hints).size())),
                after(0.5f, () -> touch(GameplayScreen.instance.downGroup, true)),
                // The pipe leads to the tutorial's room, whose side pipe brings the hero back past the pipe; he runs on to the flag.
                when("down the pipe", () -> GatesTest.on("L1_TutorialSub"), () -> PlayTest.key(Input.Keys.RIGHT, true)),
                when("back by the flag", () -> GatesTest.on("L1_Tutorial"), () -> {
                    assertEquals(44f, PlayTest.x(), 0.5f);
                    PlayTest.key(Input.Keys.RIGHT, false);
                    PlayTest.key(Input.Keys.RIGHT, true);
                }),
                // The next try, here the win screen's replay, is the plain map.
                when("won", WinTest::buttonsShown, () -> GameHarness.tap(ResultScreen.instance.replayButton)),
                when("next try", () -> levelRunning() && "L1".equals(level().getMapName()), () -> { }));
    }
}
