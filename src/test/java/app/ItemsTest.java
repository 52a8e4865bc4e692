package app;

import static app.GameHarness.after;
import static app.GameHarness.when;
import static app.PlayTest.player;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.achieve.GameplayScreen;
import app.achieve.LevelMapScreen;
import app.achieve.MainMenu;
import app.chest.LevelStarButton;
import app.physics.PhysicsActor;
import game.GameManager;
import game.prefs.Prefs;

public class ItemsTest {
    /** Menu play, then the first level button's own entry with the given test map. */
    static void playMap(String map, GameHarness.Step... rest) {
        List<GameHarness.Step> steps = new ArrayList<>(Arrays.asList(
                when("menu", LevelMapTest::menuReady, () -> GameHarness.tap(MainMenu.instance.playGroup)),
                when("map", LevelMapTest::mapReady, () -> {
                    Prefs.setTutorialGamePlay(1);
                    LevelStarButton b = LevelMapScreen.instance.levelNodes.get(0).items.get(0);
                    GameManager.instance.startNewGame(b.levelIndex, b.levelKey, b.label, map);
                }),
                when(map + " running", () -> LevelMapTest.levelRunning() && map.equals(LevelMapTest.level().getMapName()), () -> { })));
        steps.addAll(Arrays.asList(rest));
        GameHarness.play(steps.toArray(new GameHarness.Step[0]));
    }

    static void log(String s) { try { java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/items/log.txt"), (s + "\n").getBytes(), java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND); } catch (Exception e) { } }
    static String p() { return player().getBody().getPosition() + " big=" + player().getBodyState().isBig() + " dead=" + player().getBodyState().isDead()
            + " score=" + GameplayScreen.instance.getScore() + " stars=" + GameplayScreen.instance.getStars() + " keys=" + Prefs.instance.getKeysChest()
            + " super=" + GameManager.instance.isSuperBg + " sp=" + player().getBodyState().isStarPower(); }

    static PhysicsActor actor(String cls, float x) {
        for (PhysicsActor a : LevelMapTest.level().actors) if (a.getClass().getSimpleName().equals(cls) && Math.abs(a.getX() - x) < 1) return a;
        return null;
    }
    static float[] maxY = {0};
    static GameHarness.Step jumpAt(float x) {
        return after(0.5f, () -> { GroundEnemiesTest.put(x, 1.7f); maxY[0] = 0; PlayTest.key(com.badlogic.gdx.Input.Keys.UP, true); });
    }
    static GameHarness.Step track(float t) {
        return when("track", () -> { maxY[0] = Math.max(maxY[0], PlayTest.y()); if (t0[0] < 0.5f) log(String.format("y=%.3f vy=%.3f big=%b", PlayTest.y(), player().getBody().getLinearVelocity().y, player().getBodyState().isBig())); return (t0[0] += com.badlogic.gdx.Gdx.graphics.getDeltaTime()) > t; }, () -> { t0[0] = 0; PlayTest.key(com.badlogic.gdx.Input.Keys.UP, false); log("maxY " + maxY[0] + " " + p()); });
    }
    static float[] t0 = {0};

    @Test
    public void probe() {
        playMap("Items",
                after(0, () -> { for (PhysicsActor a : LevelMapTest.level().actors) log("A " + a.getClass().getSimpleName() + " " + a.getX() + " body=" + a.getBody() + " destroyed=" + a.isDestroyed()); }),
                after(0.2f, () -> { com.badlogic.gdx.utils.Array<com.badlogic.gdx.physics.box2d.Body> bs = new com.badlogic.gdx.utils.Array<>(); LevelMapTest.level().getWorld().getBodies(bs);
                    for (com.badlogic.gdx.physics.box2d.Body b : bs) { String f = ""; for (com.badlogic.gdx.physics.box2d.Fixture fx : b.getFixtureList()) f += " [" + fx.getFilterData().categoryBits + "/" + fx.getFilterData().maskBits + (fx.isSensor() ? " S" : "") + "]";
                        log("body " + b.getPosition() + " " + b.getType() + " active=" + b.isActive() + f + " ud=" + (b.getUserData() == null ? null : b.getUserData().getClass().getSimpleName())); } }),
                jumpAt(19.6f), track(1f),
                after(0.2f, () -> { GroundEnemiesTest.put(7.5f, 1.7f); }),
                when("big", () -> player().getBodyState().isBig() && !LevelMapTest.level().cutsceneActive, () -> log("big " + p())),
                after(0.5f, () -> GroundEnemiesTest.put(9.6f, 1.7f)),
                after(1.5f, () -> { log("star " + p()); GroundEnemiesTest.put(14.4f, 1.7f); }),
                after(1f, () -> { log("keys " + p() + " h=" + player().getHeight()); }),
                jumpAt(16.8f), track(1.5f),
                jumpAt(19.6f), track(1f),
                after(0.1f, () -> log("brick stopped=" + ((app.chest.PhysicsActor) actor("Brick", 19.2f)).stopped)),
                jumpAt(24.4f), track(1f),
                after(0.1f, () -> { for (PhysicsActor a : LevelMapTest.level().actors) log(a.name + " " + a.getClass().getSimpleName() + " " + a.getX() + "," + a.getY()); }),
                jumpAt(29.2f), track(1f),
                after(0.1f, () -> log("hidden " + ((app.chest.BrickItem) actor("BrickItem", 28.8f)).hidden + " money " + GameManager.instance.getMoney())),
                jumpAt(35.2f), track(1.5f),
                after(0.1f, () -> GroundEnemiesTest.put(40.4f, 1.7f)),
                after(0.3f, () -> { log("cp " + LevelMapTest.level().getContext().stepIndex); GroundEnemiesTest.put(46.8f, 1.7f); }),
                after(0.3f, () -> log("die " + p())),
                after(4f, () -> { log("after " + p() + " hearts " + GameManager.instance.heartCount); GroundEnemiesTest.put(52.4f, 1.7f); }),
                after(1f, () -> log("supper " + p())),
                after(5f, () -> log("goomba " + p() + " " + ((app.enemy.EnemyBase) LevelMapTest.level().actors.stream().filter(a -> "Goomba".equals(a.name)).findFirst().get()).isDead())));
    }
}
