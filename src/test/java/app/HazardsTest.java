package app;

import static app.AirEnemiesTest.all;
import static app.AirEnemiesTest.anim;
import static app.AirEnemiesTest.dropOn;
import static app.AirEnemiesTest.enemy;
import static app.AirEnemiesTest.ex;
import static app.AirEnemiesTest.ey;
import static app.AirEnemiesTest.hurts;
import static app.AirEnemiesTest.of;
import static app.AirEnemiesTest.player;
import static app.AirEnemiesTest.playMap;
import static app.AirEnemiesTest.put;
import static app.AirEnemiesTest.shoot;
import static app.AirEnemiesTest.shootWhen;
import static app.GameHarness.after;
import static app.GameHarness.when;
import static app.LevelMapTest.level;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.enemy2.PiranhaPlant;
import app.enemy2.Turret2;
import app.physics.PhysicsActor;

/**
 * The plants and shooters on map Hazards: the plant rises from its pipe, the fire plant
 * spits at a player in range, the turret fires bullets at the player, the lava ball leaps from
 * below; each hurts the player it touches. The plants fall to fireballs, a bullet to a stomp; the
 * turret and the lava ball cannot be beaten.
 */
public class HazardsTest {
    static <T> T shot(Class<T> type) {
        for (PhysicsActor a : level().actors) if (type.isInstance(a) && a.getBody() != null) return type.cast(a);
        return null;
    }

    @Test
    public void plantsAndShootersLiveHurtAndAreBeaten() {
        float[] at = new float[2];
        playMap("Hazards", all(
                of(after(0.01f, () -> {
                    at[0] = ey("Plant");
                    at[1] = ey("FireBallJump");
                }), after(1.5f, () -> {
                    assertTrue("the plant moves in its pipe", ey("Plant") != at[0]);
                    assertTrue("the lava ball leaps", ey("FireBallJump") != at[1]);
                    assertEquals("Idle", anim("PlantFire"));
                })),
                // The plant comes up under the player, and is shot when out of its pipe.
                hurts("Plant", () -> put(ex("Plant") + 0.3f, 1.62f)),
                shootWhen("Plant", -2.5f, () -> ey("Plant") > 1.8f),
                of(when("plant shot", () -> enemy("Plant").isDead1(), () -> assertFalse("gone", enemy("Plant").isFlying()))),
                // The fire plant spits at a player in range; it falls to a fireball.
                of(after(0.01f, () -> put(ex("PlantFire") - 2.5f, 1.62f)),
                        when("the fire plant attacks", () -> anim("PlantFire").equals("Attack"), () -> { }),
                        when("and spits", () -> shot(PiranhaPlant.class) != null, () -> { })),
                hurts("PlantFire", () -> put(ex("PlantFire") + 0.3f, 1.62f)),
                shoot("PlantFire", -2.5f),
                of(when("fire plant shot", () -> enemy("PlantFire").isDead1(), () -> { })),
                // The turret fires at the player; a bullet kills, and is stomped.
                of(after(0.01f, () -> put(ex("Turret") - 3f, 1.62f)),
                        when("a bullet", () -> shot(Turret2.class) != null, () -> assertTrue(shot(Turret2.class).getBody().getLinearVelocity().x < 0))),
                hurts("a bullet", () -> { }),
                of(after(0.01f, () -> put(ex("Turret") - 5f, 1.62f)),
                        when("the next bullet", () -> shot(Turret2.class) != null && shot(Turret2.class).getBody().getPosition().x < ex("Turret") - 1.5f, () -> {
                            Turret2 bullet = shot(Turret2.class);
                            put(bullet.getBody().getPosition().x - 0.6f, 2.9f);
                        }),
                        when("bullet stomped", () -> shot(Turret2.class) == null || shot(Turret2.class).isNear(), () -> assertTrue(player().getBodyState().isStomping()))),
                // The lava ball leaps up through the player above it.
                hurts("FireBallJump", () -> put(ex("FireBallJump"), 1.62f))));
    }
}
