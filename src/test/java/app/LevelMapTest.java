package app;

import static app.GameHarness.after;
import static app.GameHarness.when;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;

import app.achieve.LevelMapScreen;
import app.achieve.MainMenu;
import app.achieve.GameplayScreen;
import game.GameManager;

public class LevelMapTest {
    static void press(Actor a, boolean down) {
        Stage s = a.getStage();
        Vector2 p = s.stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
        if (down) s.touchDown((int) p.x, (int) p.y, 0, 0);
        else s.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    static void dump() {
        GameManager gm = GameManager.instance;
        System.out.println("DBG loading=" + app.achieve.LoadingScreen.instance.isLoading() + " msg=" + app.achieve.LoadingScreen.instance.message
                + " gps=" + (GameplayScreen.instance != null) + " state=" + gm.mainBoard.getFlow().state + " inLevel=" + gm.isInLevel() + " map=" + gm.mainBoard.getFlow().getMapName()
                + " player=" + (gm.mainBoard.getFlow().getPlayer() != null) + " sup=" + gm.isSuperEnabled + " en=" + gm.mainBoard.enabled + " paused=" + gm.mainBoard.paused + " actors=" + gm.mainBoard.getFlow().actors.size() + " cur=" + (gm.getStage() == gm.mainBoard) + " sub.en=" + gm.subBoard.enabled);
    }

    @Test
    public void debug() {
        GameHarness.play(when("menu", () -> MainMenu.instance != null && MainMenu.instance.menuGroup != null
                && MainMenu.instance.menuGroup.isVisible() && GameManager.instance.isNormalPlay(), () -> GameHarness.tap(MainMenu.instance.playGroup)),
                when("map", () -> LevelMapScreen.instance != null && LevelMapScreen.instance.planetButtons != null && !LevelMapScreen.instance.planetButtons.isEmpty() && LevelMapScreen.instance.planetButtons.get(0).getStage() != null,
                        () -> press(LevelMapScreen.instance.planetButtons.get(0).iconGroup, true)),
                after(0.1f, () -> press(LevelMapScreen.instance.planetButtons.get(0).iconGroup, false)),
                after(1.5f, () -> { System.out.println("planet visible " + LevelMapScreen.instance.planetLayer.isVisible()); press(LevelMapScreen.instance.levelNodes.get(0).items.get(0), true);}),
                after(0.1f, () -> press(LevelMapScreen.instance.levelNodes.get(0).items.get(0), false)),
                after(1f, LevelMapTest::dump),
                after(1f, LevelMapTest::dump),
                after(1f, LevelMapTest::dump),
                after(1f, LevelMapTest::dump),
                after(1f, LevelMapTest::dump));
    }
}
