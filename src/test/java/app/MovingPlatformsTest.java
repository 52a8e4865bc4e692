package app;

import static app.AirEnemiesTest.all;
import static app.AirEnemiesTest.of;
import static app.AirEnemiesTest.player;
import static app.AirEnemiesTest.playMap;
import static app.AirEnemiesTest.put;
import static app.GameHarness.after;
import static app.GameHarness.when;
import static app.LevelMapTest.level;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.chest.Cogwheel;
import app.chest.MovingPlatform;
import app.chest.MovingPlatform2;
import app.chest.PathTrap;
import app.chest.TiledPlatform;
import app.physics.PhysicsActor;

/**
 * The moving things on map MovingPlatforms: the platform carries the player
 * along its beat, the spring sinks under the player and throws them up, the cogwheel swings its
 * arms, the picture behind stacks its copies, the path platform rides its line, the linked pair
 * trades heights under the player, and the path saw and spider run their lines.
 */
public class MovingPlatformsTest {
    static PhysicsActor actor(String name, int index) {
        for (PhysicsActor a : level().actors) if (name.equals(a.name) && index-- == 0) return a;
        throw new AssertionError("no " + name);
    }

    static float px() {
        return player().getBody().getPosition().x;
    }

    static float py() {
        return player().getBody().getPosition().y;
    }

    @Test
    public void platformsCarryThrowAndTurn() {
        float[] at = new float[6];
        playMap("MovingPlatforms", all(
                of(after(0.01f, () -> {
                    at[4] = ((PathTrap) actor("PathObject", 2)).sawBody.getBody().getPosition().x;
                    at[5] = ((PathTrap) actor("PathObject", 3)).spiderBody.getBody().getPosition().y;
                    MovingPlatform ground = (MovingPlatform) actor("MoveGround", 0);
                    at[0] = ground.getBody().getPosition().x;
                    put(at[0], 2.85f);
                }), after(0.6f, () -> {
                    float moved = actor("MoveGround", 0).getBody().getPosition().x - at[0];
                    assertTrue("the platform moves", Math.abs(moved) > 0.3f);
                    assertEquals("and carries the player", at[0] + moved, px(), 0.2f);
                    put(actor("Springs", 0).getBody().getPosition().x, 3.5f);
                })),
                of(when("the spring sinks", () -> ((MovingPlatform2) actor("Springs", 0)).descending, () -> { }),
                        when("and throws the player", () -> py() > 5, () -> { }),
                        after(0.01f, () -> at[1] = ((Cogwheel) actor("RotateGround", 0)).spinner.getRotation()),
                        after(1f, () -> assertTrue("the cogwheel swings", ((Cogwheel) actor("RotateGround", 0)).spinner.getRotation() != at[1])),
                        after(3f, () -> {
                            float r = ((Cogwheel) actor("RotateGround", 0)).spinner.getRotation();
                            assertTrue("the cogwheel swings back and forth between 0 and 90 degrees, not round and round: " + r, r > -2 && r < 92);
                        }),
                        after(0.01f, () -> {
                            TiledPlatform behind = (TiledPlatform) actor("ImageBehind", 0);
                            assertEquals("two copies of the picture", 2, behind.getChildren().size);
                            // The path platform rides its line with the player aboard.
                            MovingPlatform ride = ((PathTrap) actor("PathObject", 0)).moveGroundA;
                            put(ride.getBody().getPosition().x, ride.getY() + ride.getHeight() + 0.05f);
                            at[2] = py();
                        }),
                        after(1f, () -> {
                            MovingPlatform ride = ((PathTrap) actor("PathObject", 0)).moveGroundA;
                            assertTrue("rides its line", Math.abs(py() - at[2]) > 0.5f);
                            assertEquals("aboard", ride.getY() + ride.getHeight(), py(), 0.15f);
                            // The linked pair: the one stood on sinks, the other rises.
                            PathTrap pair = (PathTrap) actor("PathObject", 1);
                            at[3] = pair.moveGroundB.getBody().getPosition().y;
                            put(pair.moveGroundA.getBody().getPosition().x, pair.moveGroundA.getY() + pair.moveGroundA.getHeight() + 0.05f);
                        }),
                        after(0.6f, () -> {
                            PathTrap pair = (PathTrap) actor("PathObject", 1);
                            assertTrue("the other rises", pair.moveGroundB.getBody().getPosition().y > at[3] + 0.3f);
                            assertTrue("the one stood on sinks", pair.moveGroundA.getBody().getLinearVelocity().y < 0);
                        }),
                        // The saw runs along its line, the spider up and down its thread. Both go
                        // a fixed step a frame, so they can be back at their first place after a round.
                        when("the saw runs", () -> ((PathTrap) actor("PathObject", 2)).sawBody.getBody().getPosition().x != at[4], () -> { }),
                        when("the spider climbs", () -> ((PathTrap) actor("PathObject", 3)).spiderBody.getBody().getPosition().y != at[5], () -> { }))));
    }
}
