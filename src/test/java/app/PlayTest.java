package app;

import static app.GameHarness.after;
import static app.GameHarness.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import org.junit.Test;

import app.achieve.LevelMapScreen;
import app.achieve.MainMenu;
import app.achieve.GameplayScreen;
import game.GameManager;
import game.actor.Player;

public class PlayTest {
    static Player player() { return GameManager.instance.mainBoard.getFlow().getPlayer(); }
    static void key(int k, boolean down) { if (down) Gdx.input.getInputProcessor().keyDown(k); else Gdx.input.getInputProcessor().keyUp(k); }
    static void dump(String s) { Player p = player(); System.out.println("DBG " + s + " x=" + p.getBody().getPosition().x + " y=" + p.getBody().getPosition().y + " money=" + GameManager.instance.getMoney() + " score=" + GameplayScreen.instance.getScore() + " hearts=" + GameManager.instance.heartCount + " paused=" + GameManager.instance.mainBoard.paused + " en=" + GameManager.instance.mainBoard.enabled + " dead=" + p.getBodyState().isDead()); }

    @Test
    public void debug() {
        GameHarness.play(when("menu", () -> MainMenu.instance != null && MainMenu.instance.menuGroup != null
                && MainMenu.instance.menuGroup.isVisible() && GameManager.instance.isNormalPlay(), () -> GameHarness.tap(MainMenu.instance.playGroup)),
                when("map", () -> LevelMapScreen.instance != null && LevelMapScreen.instance.levelNodes != null && !LevelMapScreen.instance.levelNodes.isEmpty() && GameManager.instance.isNormalPlay(),
                        () -> LevelMapScreen.instance.levelNodes.get(0).items.get(0).updateSwipe()),
                when("level", () -> GameManager.instance.mainBoard.getFlow().state == app.scene.GameLevel.LevelState.START && !app.achieve.LoadingScreen.instance.isLoading(), () -> dump("start")),
                after(0.5f, () -> { dump("a"); key(Input.Keys.RIGHT, true); }),
                after(0.12f, () -> { dump("b"); key(Input.Keys.RIGHT, false); }),
                after(0.5f, () -> { dump("c"); key(Input.Keys.UP, true); }),
                after(0.2f, () -> { dump("d"); key(Input.Keys.UP, false); }),
                after(0.5f, () -> dump("e")),
                after(0.5f, () -> { dump("f"); key(Input.Keys.RIGHT, true); }),
                after(1f, () -> dump("g")),
                after(1f, () -> dump("h")),
                after(1f, () -> dump("i")),
                after(1f, () -> dump("j")),
                after(1f, () -> dump("k")), after(1f, () -> dump("l")), after(1f, () -> dump("m")));
    }
}
