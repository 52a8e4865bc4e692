package app;

import static app.GameHarness.after;
import static app.GameHarness.when;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;

import app.achieve.LevelMapScreen;
import app.scene.GameLevel;
import app.enemy.Creature;
import app.enemy.EnemyBase;
import app.enemy2.Turtle;
import app.enemy4.ShellEnemy;
import app.physics.PhysicsActor;
import game.GameManager;
import game.actor.Player;
import game.prefs.Prefs;

/**
 * The walkers and ground hazards of LevelLoader.spawnEnemy, on map Ground (world 1,
 * level 3): one room per enemy, in this order, with a wall between rooms. The player is moved
 * by the test; contacts, stomps and fireballs take the game's own paths.
 */
public class GroundEnemiesTest {
    static final List<String> ROOMS = Arrays.asList("Pin", "TurtlePike", "Turtle", "TurtleFire", "TurtleHamer", "TurtleArmor",
            "SmallMole", "EnemyArmorNoHead", "EnemyBox", "Saw", "Crab", "DropStatue", "EnemyFrog", "EnemyRock", "MonkeyStand");
    static final Map<String, Float> start = new HashMap<>();
    static final Set<String> attacked = new HashSet<>();

    static EnemyBase enemy(String name) {
        for (PhysicsActor a : LevelMapTest.level().actors) if (name.equals(a.name)) return (EnemyBase) a;
        return null;
    }

    static Player player() {
        return LevelMapTest.level().getPlayer();
    }

    static float x(EnemyBase e) {
        return e.getBody().getPosition().x;
    }

    static float room(String name) {
        return 6 + 7 * ROOMS.indexOf(name);
    }

    static boolean ready() {
        return !player().getBodyState().isDead() && !player().getBodyState().isInvincible();
    }

    /**
     * Test setup: moves the player of the board being played, and the camera with it as
     * GameLevel.revivePlayer does.
     */
    static void put(float x, float y) {
        GameLevel level = GatesTest.flow();
        Body b = level.getPlayer().getBody();
        b.setTransform(x, y, 0);
        b.setLinearVelocity(0, 0);
        b.setAwake(true);
        OrthographicCamera camera = level.camera;
        float half = camera.viewportWidth * 0.5f;
        camera.position.x = Math.max(x, half);
        level.getContext().setCameraTarget(new Vector2(Math.max(x - half, half), 0));
        camera.update();
    }

    /**
     * Every 0.6 s: stand beside the enemy in its room, turn to it and fire, until it dies. The
     * camera leads to the right, so a shot to the left is taken from close by.
     */
    static GameHarness.Step shoot(String name) {
        float[] t = {1};
        int[] dir = {0};
        return when(name + " shot dead", () -> {
            EnemyBase e = enemy(name);
            if (e.currentState == Creature.State.ATTACK_1) attacked.add(name);
            float was = t[0];
            t[0] += GameHarness.frameTime();
            if (was < 0.1f && t[0] >= 0.1f) {
                PlayTest.key(dir[0], false);
                PlayTest.key(Input.Keys.SPACE, true);
            } else if (was < 0.2f && t[0] >= 0.2f) {
                PlayTest.key(Input.Keys.SPACE, false);
            } else if (t[0] >= 0.6f && ready() && !e.isDead()) {
                t[0] = 0;
                GameManager.instance.heartCount = 3; // a swing that lands between shots must not end the game
                boolean fromLeft = x(e) - room(name) > -1.2f;
                put(x(e) + (fromLeft ? -2 : 1.3f), 1.7f);
                PlayTest.key(dir[0] = fromLeft ? Input.Keys.RIGHT : Input.Keys.LEFT, true);
            }
            return e.isDead() && t[0] >= 0.2f;
        }, () -> {
            assertTrue(name, enemy(name).getHealth().getCurrent() <= 0);
            GameManager.instance.heartCount = 3;
        });
    }

    /** Every second, drops the player onto the enemy from 1 unit above, until done holds. */
    static GameHarness.Step stomp(String name, BooleanSupplier done) {
        float[] t = {1};
        return when(name + " stomped", () -> {
            EnemyBase e = enemy(name);
            if ((t[0] += GameHarness.frameTime()) >= 1 && ready() && !done.getAsBoolean()) {
                t[0] = 0;
                put(x(e) + e.getBody().getLinearVelocity().x * 0.4f, e.getY() + e.getHeight() + 1);
            }
            return done.getAsBoolean();
        }, () -> { });
    }

    /** Puts the player in the enemy's way; its touch (or swing) must kill the player. */
    static GameHarness.Step[] hurts(String name, DoubleSupplier x) {
        return new GameHarness.Step[] {
                when("ready for " + name, GroundEnemiesTest::ready, () -> put((float) x.getAsDouble(), 1.7f)),
                when(name + " killed the player", () -> {
                    if (enemy(name).currentState == Creature.State.ATTACK_1) attacked.add(name);
                    return player().getBodyState().isDead();
                }, () -> GameManager.instance.heartCount = 3)};
    }

    @Test
    public void groundEnemiesComeAliveHurtThePlayerAndAreBeaten() {
        float[] pin = new float[1];
        ItemsTest.playMap("Ground", concat(new GameHarness.Step[] {
                after(0, () -> {
                    Prefs.addBomb(99);
                    for (String n : ROOMS) {
                        EnemyBase e = enemy(n);
                        assertNotNull(n, e);
                        assertNotNull(n, e.getBody());
                        assertNotNull(n, e.getStage());
                        assertFalse(n, e.isDead());
                        start.put(n, x(e));
                    }
                    pin[0] = enemy("Pin").getBody().getAngle();
                }),
                after(2f, () -> {
                    for (String n : ROOMS) {
                        EnemyBase e = enemy(n);
                        if (e.getSpine() != null) assertNotEquals(n, "", e.getSpine().mySpine.cur_animation);
                        // these wait for the player (EnemyRock walks only while on screen)
                        boolean waits = n.equals("Pin") || n.equals("DropStatue") || n.equals("EnemyBox") || n.equals("EnemyRock");
                        if (!waits) assertNotEquals(n + " moves", start.get(n), x(e), 0.3f);
                    }
                    assertNotEquals("the fire bar turns", pin[0], enemy("Pin").getBody().getAngle(), 0.1f);
                })},
                // AGAIN puts every enemy back where the map placed it.
                PauseTest.pauseAndYes(0.5f),
                new GameHarness.Step[] {
                when("replayed", () -> LevelMapTest.levelRunning() && !PauseTest.paused(), () -> {
                    for (String n : ROOMS) assertEquals(n, start.get(n), x(enemy(n)), 2f);
                })},
                hurts("Pin", () -> room("Pin")),
                hurts("Saw", () -> room("Saw")),
                hurts("DropStatue", () -> x(enemy("DropStatue"))),
                hurts("Crab", () -> x(enemy("Crab"))),
                hurts("EnemyRock", () -> x(enemy("EnemyRock")) - 0.8f),
                hurts("MonkeyStand", () -> x(enemy("MonkeyStand")) - 2.5f),
                new GameHarness.Step[] {
                // a stomp shuts a turtle in its shell, a second one kicks the shell away
                stomp("Turtle", () -> ((ShellEnemy) enemy("Turtle")).getState() == ShellEnemy.State.STANDING_SHELL),
                stomp("Turtle", () -> ((ShellEnemy) enemy("Turtle")).getState() == ShellEnemy.State.MOVING_SHELL),
                stomp("TurtleArmor", () -> ((ShellEnemy) enemy("TurtleArmor")).getState() == ShellEnemy.State.STANDING_SHELL),
                stomp("EnemyFrog", () -> enemy("EnemyFrog").isDead()),
                shoot("TurtlePike"),
                shoot("TurtleFire"),
                shoot("TurtleHamer"),
                shoot("SmallMole"),
                shoot("EnemyArmorNoHead"),
                shoot("EnemyBox"),
                shoot("Crab"),
                shoot("EnemyRock"),
                shoot("MonkeyStand"),
                after(0, () -> {
                    assertTrue(attacked.toString(), attacked.containsAll(Arrays.asList("EnemyRock", "MonkeyStand", "EnemyBox")));
                    // a thrown turtle's launch pair is its x then its y impulse
                    Turtle thrown = new Turtle(LevelMapTest.level(), new Vector2(room("TurtleFire"), 3), "1#1#Bua#5:8", -1, enemy("TurtleFire"));
                    assertEquals(new Vector2(5, 8), thrown.getCenterOffset());
                })},
                // Leaving the level (PAUSE, MENU, Yes) lets the next one load.
                PauseTest.pauseAndYes(0.75f),
                new GameHarness.Step[] {
                when("level map", () -> LevelMapTest.mapReady() && !GameManager.instance.isInLevel(),
                        () -> LevelMapScreen.instance.levelNodes.get(0).items.get(0).updateSwipe()),
                when("next level", () -> LevelMapTest.levelRunning() && "L1".equals(LevelMapTest.level().getMapName()), () -> { })}));
    }

    static GameHarness.Step[] concat(GameHarness.Step[]... parts) {
        return Arrays.stream(parts).flatMap(Arrays::stream).toArray(GameHarness.Step[]::new);
    }
}
