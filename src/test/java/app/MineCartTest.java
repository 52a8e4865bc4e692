/*
 * Plays map CarTest through the shared step helpers and checks the first "Car" actor in three
 * timed steps: a hundredth of a second in, the player is seated in that cart; half a second later
 * the cart is over one unit further right, the player within half a unit of it and its first wheel
 * turned; after Up is held a tenth of a second, the cart rises.
 */
package app;

import static app.AirEnemiesTest.all;
import static app.AirEnemiesTest.key;
import static app.AirEnemiesTest.of;
import static app.AirEnemiesTest.player;
import static app.AirEnemiesTest.playMap;
import static app.GameHarness.after;
import static app.MovingPlatformsTest.actor;
import static app.MovingPlatformsTest.px;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;

import org.junit.Test;

import game.minecart.MineCart;

/** The mine cart ("Car") on map CarTest: it takes the player aboard, drives off with them and jumps on Up. */
public class MineCartTest {
    @Test
    public void theCartTakesThePlayerAndDrives() {
        // Holds the cart's x and first wheel's rotation from the first step, for the later steps
        // to compare against.
        float[] at = new float[2];
        playMap("CarTest", all(
                of(after(0.01f, () -> {
                    MineCart cart = (MineCart) actor("Car", 0);
                    assertTrue("seated", player().getBodyState().isDriving() && player().getBodyState().getCart() == cart);
                    at[0] = cart.getBody().getPosition().x;
                    at[1] = cart.wheelOne.getRotation();
                }), after(0.5f, () -> {
                    MineCart cart = (MineCart) actor("Car", 0);
                    // With a start at x 3, the cart must be past 4.
                    assertTrue("drives right", cart.getBody().getPosition().x > at[0] + 1);
                    assertEquals("with the player aboard", cart.getBody().getPosition().x, px(), 0.5f);
                    assertTrue("wheels turn", cart.wheelOne.getRotation() != at[1]);
                    // Up stays held until the next step, a tenth of a second later, which releases
                    // it before checking the cart.
                    key(Input.Keys.UP, true);
                }), after(0.1f, () -> {
                    key(Input.Keys.UP, false);
                    assertTrue("the cart jumps", actor("Car", 0).getBody().getLinearVelocity().y > 0);
                }))));
    }
}
