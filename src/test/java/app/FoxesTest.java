package app;

import static app.AirEnemiesTest.all;
import static app.AirEnemiesTest.anim;
import static app.AirEnemiesTest.enemy;
import static app.AirEnemiesTest.ex;
import static app.AirEnemiesTest.ey;
import static app.AirEnemiesTest.hurts;
import static app.AirEnemiesTest.of;
import static app.AirEnemiesTest.player;
import static app.AirEnemiesTest.playMap;
import static app.AirEnemiesTest.put;
import static app.GameHarness.after;
import static app.GameHarness.when;
import static app.HazardsTest.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.enemy2.BossEnemy;

/**
 * The small flying foxes ("SmallFoxFly") on map Foxes: they fly after the player and
 * throw bombs, hurt the player they touch, and fall to two stomps (50 of their 100 health each), after
 * which they leave.
 */
public class FoxesTest {
    static boolean lifted;

    /**
     * Puts the player's feet on the fox's head and lifts them clear the next frame, over and over,
     * until a stomp leaves it this much health. The fox takes the stomp as the feet leave its head
     * (ChopperBoss.onPlayerExit), which feet kept on a fox that stands still never do.
     */
    static boolean stompOn(String name, int health) {
        if (!player().getBodyState().isDead() && !player().getBodyState().isInvincible() && !player().getBodyState().isStomping())
            put(ex(name), ey(name) + ((lifted = !lifted) ? 2.5f : 0.8f));
        return enemy(name).getHealth().getCurrent() == health;
    }

    @Test
    public void foxesChaseThrowHurtAndAreBeaten() {
        float[] at = new float[2];
        playMap("Foxes", all(
                of(after(0.01f, () -> {
                    at[0] = ex("SmallFoxFly");
                    at[1] = ex("SmallFoxFly2");
                }), after(0.5f, () -> {
                    assertTrue("the far fox flies in", ex("SmallFoxFly2") < at[1] - 1);
                    assertEquals("idile", anim("SmallFoxFly"));
                }), when("a fox throws a bomb", () -> shot(BossEnemy.class) != null, () -> { }),
                        // A stomp takes 50 of its 100 health: the player's feet meet its head (again after a bomb).
                        when("stomped", () -> stompOn("SmallFoxFly", 50), () -> { }),
                        when("landed", () -> !player().getBodyState().isStomping(), () -> { }),
                        when("stomped again", () -> stompOn("SmallFoxFly", 0), () -> assertTrue(enemy("SmallFoxFly").isDead1())),
                        when("its death plays", () -> anim("SmallFoxFly").equals("idile_die"), () -> { }),
                        // Beaten, it leaves the view and chases the player no more.
                        when("gone from view", () -> ex("SmallFoxFly") <= LevelMapTest.level().getContext().getLeftBound() - enemy("SmallFoxFly").getWidth(), () -> at[0] = ex("SmallFoxFly")),
                        after(1f, () -> assertEquals(at[0], ex("SmallFoxFly"), 0.01f))),
                hurts("SmallFoxFly2", () -> put(ex("SmallFoxFly2") + 0.3f, ey("SmallFoxFly2") - 0.5f))));
    }
}
