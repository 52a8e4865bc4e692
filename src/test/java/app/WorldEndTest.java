package app;

import static app.GameHarness.after;
import static app.GameHarness.when;
import static app.PlayTest.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;

import org.junit.Test;

import app.achieve.LevelMapScreen;
import app.achieve.MainScene;
import app.achieve.ResultScreen;
import app.planet.ItemState;

/**
 * The shipped data: a world holds ten levels (one page of the level map), so its last
 * level, won and left by MENU, ends the page instead of unlocking a level that does not exist.
 */
public class WorldEndTest {
    @Test
    public void theTenthLevelWonThenMenuReturnsToTheMap() {
        ReviveTest.playLevel(9,
                WinTest.toFlag(1),
                when("buttons", WinTest::buttonsShown, () -> {
                    key(Input.Keys.RIGHT, false);
                    assertTrue("the world's end is told", MainScene.instance.popupGroup.isVisible());
                    GameHarness.tap(MainScene.instance.cancelButtonGroup);
                }),
                when("told", () -> !MainScene.instance.popupGroup.isVisible(), () -> { }),
                after(1f, () -> GameHarness.tap(ResultScreen.instance.menuButton)),
                when("map", LevelMapTest::mapReady, () -> { }),
                after(3f, () -> { // past ItemState.advance's unlock timers (1.5 s and 0.8 s)
                    ItemState world = LevelMapScreen.instance.levelNodes.get(0);
                    assertEquals(10, world.items.size());
                    assertEquals(10, world.getCurrentLevel());
                    assertEquals(1, world.getStars(10));
                    assertTrue(LevelMapTest.mapReady());
                }));
    }
}
