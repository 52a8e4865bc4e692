package app;

import static app.AirEnemiesTest.all;
import static app.AirEnemiesTest.anim;
import static app.AirEnemiesTest.enemy;
import static app.AirEnemiesTest.ex;
import static app.AirEnemiesTest.ey;
import static app.AirEnemiesTest.face;
import static app.AirEnemiesTest.hurts;
import static app.AirEnemiesTest.key;
import static app.AirEnemiesTest.of;
import static app.AirEnemiesTest.playMap;
import static app.AirEnemiesTest.put;
import static app.AirEnemiesTest.shoot;
import static app.GameHarness.after;
import static app.GameHarness.when;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.junit.Test;

import game.GameManager;

/**
 * The water enemies on map WaterEnemies: the fish swims its beat, the jumping fish leaps
 * and parks, the bomb fish bobs and blows up on the player, the cuttlefish leaps and sinks; each
 * hurts the player it touches, and all but the bomb fish fall to the player's fireballs.
 */
public class WaterEnemiesTest {
    static int shotPhase, shotWait;

    /**
     * Fires at the cuttlefish from beside it at its height, whenever it is above the ground, until
     * it is dead. Its leaps drift it right, so late in the map it may only hover high at the edge.
     */
    static boolean shootCuttle() {
        if (shotPhase == 1) {
            key(Input.Keys.SPACE, false);
            shotPhase = 0;
            shotWait = 30;
        } else if (shotWait-- <= 0 && ey("Cuttle") > 1.5f) {
            GameManager.instance.addMoney(10);
            put(ex("Cuttle") - 1.5f, ey("Cuttle") - 0.25f);
            key(Input.Keys.SPACE, true);
            shotPhase = 1;
        }
        return enemy("Cuttle").isDead2();
    }

    @Test
    public void swimmersLiveHurtAndAreBeaten() {
        float[] at = new float[4];
        playMap("WaterEnemies", all(
                of(after(0.01f, () -> {
                    at[0] = ex("Fish");
                    at[1] = ey("FishJump");
                    at[2] = ey("BombFish");
                    at[3] = ey("Cuttle");
                }), after(0.5f, () -> {
                    assertTrue("fish swims", ex("Fish") != at[0] && anim("Fish").equals("Swim"));
                    assertTrue("fish jumps", ey("FishJump") != at[1]);
                    assertTrue("bomb fish bobs", ey("BombFish") != at[2]);
                    assertTrue("cuttle leaps", ey("Cuttle") != at[3] && anim("Cuttle").equals("Attack"));
                })),
                // The big fish (Camap) takes two fireballs, its health bar showing the first.
                hurts("Fish", () -> put(ex("Fish"), 1.62f)),
                shoot("Fish", -2.5f),
                of(when("fish hit", () -> enemy("Fish").getHealth().getCurrent() == 50, () -> assertTrue(enemy("Fish").getTargetPoint().isVisible()))),
                shoot("Fish", -2.5f),
                of(when("fish shot", () -> enemy("Fish").isDead2(), () -> assertEquals("Die", anim("Fish")))),
                // The jumping fish leaps up from its parking place through the player; parked before its next leap, it is shot.
                hurts("FishJump", () -> put(enemy("FishJump").getStartPosition().x + 0.3f, 1.62f)),
                of(when("fish parked", () -> enemy("FishJump").getBody().getType() == BodyDef.BodyType.KinematicBody, () -> { })),
                shoot("FishJump", -2.5f),
                of(when("jumping fish shot", () -> enemy("FishJump").isDead2(), () -> { })),
                // The bomb fish blows up on the player it touches.
                hurts("BombFish", () -> put(ex("BombFish"), 1.62f)),
                of(after(0.01f, () -> {
                    assertTrue(enemy("BombFish").isDead2());
                    assertFalse("gone in its blast", enemy("BombFish").isFlying());
                })),
                // The cuttlefish hurts the player it meets, and falls to a fireball shot in the air at its height.
                hurts("Cuttle", () -> put(ex("Cuttle") + 0.3f, Math.max(ey("Cuttle") - 0.5f, 1.62f))),
                face(1),
                of(when("cuttle shot", WaterEnemiesTest::shootCuttle, () -> { }))));
    }
}
