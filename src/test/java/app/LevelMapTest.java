package app;

import static app.GameHarness.after;
import static app.GameHarness.when;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;

import app.achieve.LevelMapScreen;
import app.achieve.MainMenu;
import game.GameManager;

public class LevelMapTest {
    static void press(Actor a) {
        Stage s = a.getStage();
        Vector2 p = s.stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
        s.touchDown((int) p.x, (int) p.y, 0, 0);
    }

    static void release(Actor a) {
        Stage s = a.getStage();
        Vector2 p = s.stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
        s.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    @Test
    public void debug() {
        GameHarness.play(when("menu", () -> MainMenu.instance != null && MainMenu.instance.playGroup != null
                && MainMenu.instance.playGroup.getStage() != null, () -> GameHarness.tap(MainMenu.instance.playGroup)),
                when("map", () -> LevelMapScreen.instance != null && LevelMapScreen.instance.planetButtons != null && !LevelMapScreen.instance.planetButtons.isEmpty() && LevelMapScreen.instance.planetButtons.get(0).getStage() != null,
                        () -> press(LevelMapScreen.instance.planetButtons.get(0).iconGroup)),
                after(0.1f, () -> release(LevelMapScreen.instance.planetButtons.get(0).iconGroup)),
                after(1.5f, () -> System.out.println("planet visible " + LevelMapScreen.instance.planetLayer.isVisible())),
                after(1f, () -> {}),
                after(1f, () -> {}));
    }
}
