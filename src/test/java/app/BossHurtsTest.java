package app;

import static app.GameHarness.when;
import static app.LevelMapTest.level;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.achieve.GameplayScreen;
import app.achieve.MainMenu;
import app.achieve.ResultScreen;
import game.GameManager;
import game.boss.BossEnemy5;

/** Bosses: in the fight a boss hurts the hero, and a lost fight takes the boss bar away (one boot per class). */
public class BossHurtsTest {
    /** In the fight (boss bar up, controls shown) the boss hurts the hero it touches, as any enemy does. */
    @Test
    public void aBossHurtsTheHeroItTouches() {
        List<GameHarness.Step> steps = new ArrayList<>(BossFightTest.fight("BossMole", BossEnemy5.class).subList(0, 4));
        steps.add(0, when("menu", LevelMapTest::menuReady, () -> GameHarness.tap(MainMenu.instance.playGroup)));
        steps.add(when("the hero at the boss", () -> {
            if (!level().getPlayer().getBodyState().isDead()) level().getPlayer().getBody().setTransform(BossFightTest.boss().getCenterBody().x, 1.62f, 0);
            return GameManager.instance.heartCount < 3;
        }, () -> {
            assertTrue(level().getPlayer().getBodyState().isDead());
            GameManager.instance.setHearts(0);
        }));
        // Lost to the boss: the boss bar leaves with the level.
        steps.add(when("game over", () -> ResultScreen.instance.loseGroup.getScaleX() == 1f, () -> GameHarness.tap(ResultScreen.instance.menuButton)));
        steps.add(when("level map", LevelMapTest::mapReady, () -> assertFalse(GameplayScreen.instance.bossGroup.isVisible())));
        GameHarness.play(steps.toArray(new GameHarness.Step[0]));
    }
}
