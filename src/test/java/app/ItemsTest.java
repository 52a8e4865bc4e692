/*
 * playMap starts a level the way the first level button does, using its index, key and label, but
 * loads another map; other tests use it as well. This test then moves the player with put through
 * the Items map from left to right. Each timed step checks the effect of the previous placement
 * and makes the next one, so the steps depend on their order and on the shared score, money and
 * prefs.
 */
package app;

import static app.GameHarness.after;
import static app.GameHarness.when;
import static app.GroundEnemiesTest.put;
import static app.PlayTest.key;
import static app.PlayTest.player;
import static app.PlayTest.x;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.achieve.GameplayScreen;
import app.achieve.LevelMapScreen;
import app.achieve.MainMenu;
import app.ads.MainGame;
import app.chest.BrickItem;
import app.chest.LevelStarButton;
import app.chest.PickupItem;
import app.chest.RandomDropper;
import app.enemy.EnemyBase;
import app.physics.PhysicsActor;
import game.GameManager;
import game.prefs.Prefs;

/**
 * The items of LevelLoader.spawnItem, the bricks and the level triggers, on map
 * Items (world 1, level 2), left to right: checkpoint, Die trigger, ItemStar, Keys, ItemPower,
 * Brick, BrickItem with a star, hidden BrickItem, BoxAdsCT, ItemSupper, Goomba.
 */
public class ItemsTest {
    /** Menu play, then the first level button's own entry (LevelStarButton) with another map. */
    static void playMap(String map, GameHarness.Step... rest) {
        // The level is started by calling startNewGame directly rather than by tapping. The last
        // fixed step waits until the named map is running, so the caller's timings start with the
        // level loaded.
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

    static PhysicsActor at(Class<?> type, float x) {
        // Matches the first actor of the type whose x is within 1 unit. For example, at(Brick, 32)
        // finds a brick at x 31.5 but not one at 33. It returns null when nothing matches, so the
        // casts and dereferences that follow throw instead.
        for (PhysicsActor a : LevelMapTest.level().actors) if (type.isInstance(a) && Math.abs(a.getX() - x) < 1) return a;
        return null;
    }

    static RandomDropper dropper() {
        // Returns the first RandomDropper among the level's actors, or null when there is none.
        for (PhysicsActor a : LevelMapTest.level().actors) if (a instanceof RandomDropper) return (RandomDropper) a;
        return null;
    }

    static int score() {
        return GameplayScreen.instance.getScore();
    }

    /** Stands under x and jumps. */
    static GameHarness.Step jumpAt(float x) {
        // The jump key is left pressed; each caller releases it in the step after.
        return after(0.5f, () -> {
            put(x, 1.7f);
            key(Input.Keys.UP, true);
        });
    }

    @Test
    public void eachItemBrickAndTriggerDoesWhatItsCodeSays() {
        // was keeps the score before a pickup, so the checks compare differences. t starts at 1 so
        // that the first frame of the mushroom step already places the player.
        int[] was = new int[1];
        float[] t = {1};
        playMap("Items",
                after(2.5f, () -> put(4.4f, 1.7f)), // the start blink is over
                after(0.3f, () -> {
                    // Standing at 4.4 activates the checkpoint, which moves the current respawn
                    // point to x 5.6.
                    assertEquals("the checkpoint of type 2 is the second Spawn", 5.6f, LevelMapTest.level().getContext().getCurrentStep().x, 0.01f);
                    put(9.9f, 1.7f);
                }),
                when("killed by the Die trigger", () -> player().getBodyState().isDead(), () -> { }),
                when("a heart lost", () -> GameManager.instance.heartCount == 2, () -> { }),
                when("revived", () -> !player().getBodyState().isDead(), () -> { }),
                after(1f, () -> {
                    // The score is read only after the revive and a further second, so the star's
                    // 500 is measured from a settled value.
                    was[0] = score();
                    put(14.4f, 1.7f);
                }),
                after(1.5f, () -> {
                    assertEquals("a level star", 1, GameplayScreen.instance.getStars());
                    assertTrue("taken from view", ((PickupItem) at(app.chest.StarItem.class, 14.4f)).frozen);
                    assertEquals(was[0] + 500, score());
                    put(19.2f, 1.7f);
                }),
                after(1f, () -> {
                    assertEquals("a chest key", 1, Prefs.instance.getKeysChest());
                    assertEquals(1, GameplayScreen.instance.getStars());
                    // The key raises the score from +500 to +700, which is 200 more, and the star
                    // count stays 1.
                    assertEquals(was[0] + 700, score());
                }),
                when("grown by the map's mushroom", () -> {
                    // Found by kind, not place: it walks off from x 24 as soon as it is in view.
                    PickupItem m = HazardsTest.shot(app.chest.MushroomPowerItem.class);
                    // About once a second the player is placed 1.2 units right of the walking
                    // mushroom, until the mushroom is taken.
                    if ((t[0] += GameHarness.frameTime()) >= 1 && m != null && m.getBody() != null) {
                        t[0] = 0;
                        put(m.getBody().getPosition().x + 1.2f, 1.7f);
                    }
                    // The check also waits for the growing cutscene to end before the brick steps
                    // run.
                    return player().getBodyState().isBig() && !LevelMapTest.level().cutsceneActive;
                }, () -> { }),
                after(2.5f, () -> assertNotNull(at(app.chest.Brick.class, 32))),
                jumpAt(32.4f),
                after(1f, () -> {
                    key(Input.Keys.UP, false);
                    assertTrue("a big player breaks the brick", ((app.chest.Brick) at(app.chest.Brick.class, 32)).stopped);
                    assertNotNull("into pieces", at(app.chest.RockPiece.class, 32));
                }),
                jumpAt(37.2f),
                after(1f, () -> {
                    key(Input.Keys.UP, false);
                    BrickItem box = (BrickItem) at(BrickItem.class, 36.8f);
                    // A scaleFactor of 0 after the hit, with a star above the box, shows the box
                    // gave up its item.
                    assertEquals(0, box.scaleFactor);
                    PhysicsActor star = at(app.chest.ShieldItem.class, 36.8f);
                    assertTrue("a star rises out of the box", star != null && star.getY() > box.getY());
                    // Star power is not on yet, because the rising star has not been taken.
                    assertFalse(GameManager.instance.isSuperBg);
                    assertTrue("the hidden box lets the player through", ((BrickItem) at(BrickItem.class, 41.6f)).getFixture().isSensor());
                }),
                jumpAt(42f),
                after(1f, () -> {
                    key(Input.Keys.UP, false);
                    BrickItem hidden = (BrickItem) at(BrickItem.class, 41.6f);
                    assertFalse("a hit from below shows the hidden box", hidden.hidden);
                    assertFalse(hidden.getFixture().isSensor());
                    // The only money in this test comes from the hidden box, 5 coins.
                    assertEquals("and gives its coin", 5, GameManager.instance.getMoney());
                    was[0] = score();
                    put(54.8f, 1.7f);
                }),
                after(1f, () -> {
                    assertTrue("star power", GameManager.instance.isSuperBg && player().getBodyState().isStarPower());
                    // The score is saved again before 54.8, so this +500 belongs to the item there
                    // alone.
                    assertEquals(was[0] + 500, score());
                }),
                when("the Goomba touched the star-powered player", () -> {
                    EnemyBase goomba = GroundEnemiesTest.enemy("Goomba");
                    // The player is re-placed only when more than 2 units from the Goomba, so it
                    // is not snapped back every frame while the two touch.
                    if (!goomba.isDead() && Math.abs(x() - goomba.getBody().getPosition().x) > 2) put(59.6f, 1.7f); // its room
                    return goomba.isDead();
                }, () -> assertFalse(player().getBodyState().isDead())),
                after(0.5f, () -> {
                    // The AdPlatform is installed with ready left false before the player walks
                    // right into the dropper.
                    MainGame.platform = new GiftBoxTest.AdPlatform();
                    put(45.5f, 1.7f);
                    key(Input.Keys.RIGHT, true);
                }),
                when("the left box of the dropper opened", () -> dropper().leftPiece.opened, () -> {
                    key(Input.Keys.RIGHT, false);
                    RandomDropper dropper = dropper();
                    // The two counts must differ, and the right box's gift index must equal the
                    // second count.
                    assertTrue("two different gifts", dropper.firstCount != dropper.secondCount && dropper.rightPiece.giftIndex == dropper.secondCount);
                }));
    }
}
