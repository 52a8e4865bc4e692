package app;

import static app.GameHarness.after;
import static app.GameHarness.when;
import static app.LevelMapTest.level;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.achieve.GameplayScreen;
import app.achieve.LevelMapScreen;
import app.achieve.MainMenu;
import app.actor.enemy.FlyEnemy;
import app.chest.LevelStarButton;
import app.enemy.EnemyBase;
import app.enemy4.ShellEnemy;
import app.physics.PhysicsActor;
import game.GameManager;
import game.actor.Player;
import game.prefs.Prefs;

/**
 * The flying enemies on map AirEnemies: each spawns and moves, hurts the player it touches
 * and is beaten by a stomp or the player's fireball, as its own code allows.
 */
public class AirEnemiesTest {
    /** Plays the map through the level button's own start (LevelStarButton.updateSwipe). */
    static void playMap(String map, GameHarness.Step... rest) {
        List<GameHarness.Step> steps = new ArrayList<>(Arrays.asList(
                when("menu", LevelMapTest::menuReady, () -> GameHarness.tap(MainMenu.instance.playGroup)),
                when("map", LevelMapTest::mapReady, () -> {
                    Prefs.setTutorialGamePlay(1);
                    LevelStarButton button = LevelMapScreen.instance.levelNodes.get(0).items.get(0);
                    button.prefKey = map;
                    button.updateSwipe();
                }),
                when("level running", () -> LevelMapTest.levelRunning() && map.equals(level().getMapName()), () -> { }),
                when("spawn blink over", () -> !player().getBodyState().isInvincible(), () -> { })));
        steps.addAll(Arrays.asList(rest));
        GameHarness.play(steps.toArray(new GameHarness.Step[0]));
    }

    static Player player() {
        return level().getPlayer();
    }

    /** The actor the map places under this name; a trailing 2 picks the second of that name. */
    static PhysicsActor actor(String name) {
        int skip = name.endsWith("2") ? 1 : 0;
        String n = name.substring(0, name.length() - skip);
        for (PhysicsActor a : level().actors) if (n.equals(a.name) && skip-- == 0) return a;
        throw new AssertionError("no " + name);
    }

    static EnemyBase enemy(String name) {
        return (EnemyBase) actor(name);
    }

    static float ex(String name) {
        return actor(name).getBody().getPosition().x;
    }

    static float ey(String name) {
        return actor(name).getBody().getPosition().y;
    }

    /** Puts the player's feet at (x, y), awake and still. */
    static void put(float x, float y) {
        player().getBody().setTransform(x, y, 0);
        player().getBody().setLinearVelocity(0, 0);
        player().getBody().setAwake(true);
    }

    static void key(int k, boolean down) {
        if (down) Gdx.input.getInputProcessor().keyDown(k);
        else Gdx.input.getInputProcessor().keyUp(k);
    }

    /** The enemy's body meets the player where it stands: the player dies, and is back after the revive blink. */
    static List<GameHarness.Step> hurts(String name, Runnable place) {
        List<GameHarness.Step> steps = new ArrayList<>(of(after(0.01f, place),
                when(name + " kills the player", () -> player().getBodyState().isDead(), () -> { })));
        steps.addAll(revive());
        return steps;
    }

    /** A heart is lost, the player comes back and is moved aside until the revive blink is over. */
    static List<GameHarness.Step> revive() {
        return Arrays.asList(
                when("a heart lost", () -> GameManager.instance.heartCount == 2, () -> { }),
                when("revived", () -> !player().getBodyState().isDead(), () -> put(1, 1.62f)),
                when("blink over", () -> !player().getBodyState().isInvincible(), () -> GameManager.instance.heartCount = 3));
    }

    /** Drops the player onto the enemy's head, leading a moving enemy by the time of the fall. */
    static void dropOn(String name) {
        EnemyBase e = enemy(name);
        put(ex(name) + e.getBody().getLinearVelocity().x * 0.2f, e.getY() + e.getHeight() + 0.3f);
    }

    /** Ten coins pay for one fireball (Space), shot on the ground from dx beside the enemy toward it. */
    static List<GameHarness.Step> shoot(String name, float dx) {
        return shootWhen(name, dx, () -> true);
    }

    /** The same shot, once the enemy is ready for it. */
    static List<GameHarness.Step> shootWhen(String name, float dx, java.util.function.BooleanSupplier ready) {
        int dir = dx < 0 ? 1 : -1;
        return Arrays.asList(
                when(name + " in reach", ready, () -> {
                    GameManager.instance.addMoney(10);
                    put(ex(name) + dx, 1.65f);
                    key(dir > 0 ? Input.Keys.RIGHT : Input.Keys.LEFT, true);
                }),
                after(0.05f, () -> {
                    key(dir > 0 ? Input.Keys.RIGHT : Input.Keys.LEFT, false);
                    key(Input.Keys.SPACE, true);
                }),
                after(0.1f, () -> key(Input.Keys.SPACE, false)));
    }

    static GameHarness.Step[] all(List<?>... parts) {
        List<GameHarness.Step> steps = new ArrayList<>();
        for (List<?> p : parts) for (Object o : p) steps.add((GameHarness.Step) o);
        return steps.toArray(new GameHarness.Step[0]);
    }

    static List<GameHarness.Step> of(GameHarness.Step... s) {
        return Arrays.asList(s);
    }

    static String anim(String name) {
        return enemy(name).getSpineRef().mySpine.cur_animation;
    }

    static int score() {
        return GameplayScreen.instance.getScore();
    }

    /** Turns the player to face left (dir < 0) or right with a short press. */
    static List<GameHarness.Step> face(int dir) {
        int k = dir < 0 ? Input.Keys.LEFT : Input.Keys.RIGHT;
        return of(after(0.01f, () -> key(k, true)), after(0.05f, () -> key(k, false)));
    }

    @Test
    public void flyersLiveHurtAndAreBeaten() {
        float[] at = new float[7];
        int[] points = new int[1];
        playMap("AirEnemies", all(
                of(after(0.01f, () -> {
                    at[0] = ex("Bats");
                    at[1] = ex("Birds");
                    at[2] = ex("Goomba");
                    at[3] = ex("EnemyBee");
                    at[4] = ey("MonkeyClimb");
                    at[5] = ex("Ghost");
                    at[6] = ey("TurtleFly");
                }), after(0.5f, () -> {
                    assertTrue("bats fly", ex("Bats") != at[0] && anim("Bats").equals("Fly"));
                    assertTrue("birds fly", ex("Birds") != at[1] && anim("Birds").equals("Fly"));
                    assertTrue("goomba walks", ex("Goomba") < at[2] && anim("Goomba").equals("Walk"));
                    assertTrue("bee patrols", ex("EnemyBee") != at[3] && anim("EnemyBee").equals("idile"));
                    assertTrue("monkey climbs", ey("MonkeyClimb") != at[4]);
                    assertTrue("the flying turtle flies", ey("TurtleFly") != at[6] && anim("TurtleFly").equals("Fly"));
                    // The ghost keeps still, masked, while the player faces it.
                    assertTrue("ghost masked", anim("Ghost").equals("Masked") && ex("Ghost") == at[5]);
                })),
                // The monkey hurts the player at the foot of its vine and takes three fireballs, shot from
                // the side away from the bananas it threw.
                hurts("MonkeyClimb", () -> put(ex("MonkeyClimb"), 1.62f)),
                of(when("monkey waiting down", () -> ey("MonkeyClimb") < 1.7f && enemy("MonkeyClimb").getBody().getLinearVelocity().y == 0 && !enemy("MonkeyClimb").isAttack1(), () -> { })),
                shoot("MonkeyClimb", 2.5f), of(after(0.3f, () -> { })),
                shoot("MonkeyClimb", 2.5f), of(after(0.3f, () -> { })),
                shoot("MonkeyClimb", 2.5f),
                of(when("monkey shot", () -> enemy("MonkeyClimb").isDead2(), () -> { })),
                // The ghost comes on while the player looks away.
                of(after(0.01f, () -> put(ex("Ghost") - 1.5f, 1.62f))),
                face(-1),
                hurts("Ghost", () -> at[5] = ex("Ghost")),
                hurts("Bats", () -> put(ex("Bats"), 1.62f)),
                // A stomp on the bats, looking away from the ghost, also fades the ghost out of play.
                face(-1),
                of(after(0.01f, () -> {
                    points[0] = score();
                    dropOn("Bats");
                }), when("bats stomped", () -> enemy("Bats").isDead1(), () -> assertTrue(player().getBodyState().isStomping())),
                        after(0.3f, () -> {
                            assertEquals("Die", anim("Bats"));
                            assertEquals(points[0] + 100, score());
                            assertFalse("the ghost fades", enemy("Ghost").getBody().isActive());
                        })),
                hurts("Birds", () -> put(ex("Birds"), 1.62f)),
                shoot("Birds", -2.5f),
                of(when("birds shot", () -> enemy("Birds").isDead2(), () -> assertEquals(points[0] + 300, score())),
                        when("birds out of the level for good", () -> enemy("Birds").getBody() == null && enemy("Birds").getStage() == null, () -> { })),
                hurts("Goomba", () -> put(ex("Goomba") + Math.signum(enemy("Goomba").getBody().getLinearVelocity().x), 1.62f)),
                of(after(0.01f, () -> dropOn("Goomba")),
                        when("goomba stomped", () -> enemy("Goomba").isDead1(), () -> assertEquals("Die", anim("Goomba")))),
                of(after(0.01f, () -> dropOn("EnemyBee")), when("bee stomped", () -> enemy("EnemyBee").isDead1(), () -> { })),
                // A flying goomba is knocked out of the air by a stomp, then walks and falls to a fireball.
                of(after(0.01f, () -> {
                    assertTrue(((FlyEnemy) enemy("Goomba2")).flying && anim("Goomba2").equals("Fly"));
                    dropOn("Goomba2");
                }), when("knocked down", () -> !((FlyEnemy) enemy("Goomba2")).flying, () -> assertEquals("Change", anim("Goomba2"))),
                        when("walking", () -> ey("Goomba2") < 1.7f && enemy("Goomba2").getBody().getType() == BodyDef.BodyType.DynamicBody, () -> { })),
                shoot("Goomba2", -2.5f),
                of(when("flying goomba shot", () -> enemy("Goomba2").isDead2(), () -> { })),
                // A stomp brings the flying turtle down to walk, a second one shuts it in its shell.
                of(after(0.01f, () -> dropOn("TurtleFly")),
                        when("turtle knocked down", () -> ((ShellEnemy) enemy("TurtleFly")).getState() == ShellEnemy.State.WALKING, () -> { }),
                        when("turtle walking", () -> ey("TurtleFly") < 1.7f && enemy("TurtleFly").getBody().getType() == BodyDef.BodyType.DynamicBody,
                                () -> dropOn("TurtleFly")),
                        when("turtle in its shell", () -> ((ShellEnemy) enemy("TurtleFly")).getState() == ShellEnemy.State.STANDING_SHELL, () -> { })),
                // The second bee dives at a player below it.
                of(after(0.01f, () -> put(ex("EnemyBee2"), 1.62f)),
                        when("the bee dives", () -> anim("EnemyBee2").equals("attack"), () -> assertTrue(enemy("EnemyBee2").isAttack1())),
                        when("the bee kills the player", () -> player().getBodyState().isDead(), () -> { }))));
    }
}
