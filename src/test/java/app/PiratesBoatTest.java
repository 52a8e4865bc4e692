package app;

import static app.AirEnemiesTest.all;
import static app.AirEnemiesTest.enemy;
import static app.AirEnemiesTest.ex;
import static app.AirEnemiesTest.hurts;
import static app.AirEnemiesTest.of;
import static app.AirEnemiesTest.playMap;
import static app.AirEnemiesTest.put;
import static app.GameHarness.after;
import static app.GameHarness.when;
import static app.HazardsTest.shot;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.enemy3.Turret;

/**
 * The pirate boat ("PiratesBoat") on map PiratesBoat: it sails along with the view and
 * fires volleys of cannonballs that drop on the player; a ball that hits kills the player, and the
 * boat then gives up the chase. Its code takes no damage.
 */
public class PiratesBoatTest {
    static Turret boat() {
        return (Turret) enemy("PiratesBoat");
    }

    @Test
    public void theBoatSailsFiresAndStopsWhenThePlayerIsDown() {
        float[] at = new float[1];
        playMap("PiratesBoat", all(
                of(after(0.01f, () -> at[0] = ex("PiratesBoat")),
                        after(0.5f, () -> assertTrue("sails", ex("PiratesBoat") != at[0])),
                        when("a volley", () -> shot(app.enemy2.Turret.class) != null, () -> { }),
                        when("the ball drops", () -> shot(app.enemy2.Turret.class).getBody().isActive(), () -> { })),
                hurts("a cannonball", () -> put(shot(app.enemy2.Turret.class).getBody().getPosition().x, 1.62f)),
                of(after(0.01f, () -> assertTrue("the boat has given up", boat().stopped)))));
    }
}
