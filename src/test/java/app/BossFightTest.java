package app;

import static app.GameHarness.when;
import static app.LevelMapTest.level;
import static app.PlayTest.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.achieve.GameplayScreen;
import app.achieve.MainMenu;
import app.achieve.ResultScreen;
import app.chest.Princess;
import app.enemy.Creature;
import app.enemy.EnemyBase;
import app.enemy2.Swimmer;
import app.enemy3.ChopperBoss;
import game.GameManager;
import game.boss.*;
import game.prefs.Prefs;

/**
 * Bosses: each boss handler of LevelLoader.spawnEnemy in its own map
 * (map/Fight<handler>.tmx, a level of assets/: gate BossPoin at x 16, boss at 28, MoveToPrincess
 * high at the arena's right edge, finish at 32; FightBossHedgehog holds a Princess at 36 in place of the PosVideo end). Walking into the gate starts the boss script;
 * the boss appears with a full bar and attacks; shots lower its bar; its death hides the bar and
 * lets the finish run win the level. One boot plays several bosses in turn.
 */
public class BossFightTest {
    static EnemyBase boss() {
        return level().getBoss();
    }

    static boolean attacking(EnemyBase b) {
        return Arrays.asList(Creature.State.ATTACK_1, Creature.State.ATTACK_2, Creature.State.ATTACK_3, Creature.State.JUMPING).contains(b.currentState);
    }

    /** The HUD boss bar, which every boss keeps (ChopperBoss, SmallFoxFly, its own bar as well). */
    static float bar(EnemyBase b) {
        return GameplayScreen.instance.bossBar.getValue();
    }

    /** Bosses hurt the hero (BossHurtsTest); in the fights he is kept from harm so the shots decide. */
    static void unharmed() {
        level().getPlayer().getBodyState().setInvincible(true);
        level().getPlayer().getBodyState().setInvincibleTime(0.5f);
    }

    static GameHarness.Step step(String name, float timeout, BooleanSupplier ready, Runnable action) {
        return new GameHarness.Step(name, ready, action, timeout);
    }

    /** From the level map: one boss fought to the win screen, back on the level map. */
    static List<GameHarness.Step> fight(String handler, Class<?> type) {
        String map = "Fight" + handler;
        int[] frame = {0}, held = {0}, money = {0};
        boolean[] hit = {false}, away = {false};
        return Arrays.asList(
                when("level map for " + map, LevelMapTest::mapReady, () -> {
                    Prefs.setTutorialGamePlay(1);
                    GameManager.instance.startNewGame(0, 0, "", map);
                }),
                when(map + " running", () -> map.equals(level().getMapName()) && LevelMapTest.levelRunning() && !WinTest.won(), () -> {
                    assertEquals(type, boss().getClass());
                    assertEquals(-1, level().stage);
                    assertTrue("hidden until it appears", boss().isFlagA1());
                    assertFalse(GameplayScreen.instance.bossGroup.isVisible());
                    key(Input.Keys.RIGHT, true);
                }),
                // The fire key is refused where the fire button is, and no coins go: the walk-in locks the weapon, the WARNING banner covers the button.
                when(handler + ": gate", () -> level().stage >= 0, () -> {
                    key(Input.Keys.RIGHT, false);
                    GameManager.instance.addMoney(5000);
                    money[0] = GameManager.instance.getMoney();
                    key(Input.Keys.SPACE, true);
                }),
                when(handler + ": warning", () -> GameplayScreen.instance.warningActive, () -> {
                    key(Input.Keys.SPACE, false);
                    assertEquals(money[0], GameManager.instance.getMoney());
                    key(Input.Keys.SPACE, true);
                }),
                step(handler + ": appears", 60, () -> level().stage == 3 && !level().scriptActive, () -> {
                    key(Input.Keys.SPACE, false);
                    assertEquals(money[0], GameManager.instance.getMoney());
                    assertFalse(boss().isFlagA1());
                    assertFalse("the warning ends as the fight begins", GameplayScreen.instance.warningActive);
                    assertTrue(GameplayScreen.instance.bossGroup.isVisible());
                    assertEquals(1f, GameplayScreen.instance.bossBar.getValue(), 0f);
                }),
                when(handler + ": attacks", () -> attacking(boss()), () -> { }),
                // Face the boss and fire every half second until it is down. Right under it a shot
                // flies below it, so there the hero first walks out from under it.
                step(handler + ": shot down", 90, () -> {
                    EnemyBase b = boss();
                    unharmed();
                    int f = frame[0]++ % 30;
                    if (f == 0) {
                        float dx = b.getCenterBody().x - level().getPlayer().getCenterBody().x;
                        away[0] = Math.abs(dx) < 2;
                        key(held[0] = (dx < 0) != away[0] ? Input.Keys.LEFT : Input.Keys.RIGHT, true);
                    }
                    if (f == (away[0] ? 25 : 2)) key(held[0], false);
                    key(Input.Keys.SPACE, f == 5 && !away[0]);
                    if (b.getHealth().getCurrent() < b.getHealth().maxHealth && b.getHealth().getCurrent() > 0) {
                        assertEquals("its bar follows its health", (float) b.getHealth().getCurrent() / b.getHealth().maxHealth, bar(b), 0.01f);
                        hit[0] = true;
                    }
                    return b.getHealth().getCurrent() <= 0;
                }, () -> {
                    key(Input.Keys.SPACE, false);
                    assertTrue(hit[0]);
                }),
                // A beaten boss plays its death and leaves the level; its bar goes away.
                step(handler + ": beaten", 10, () -> boss() instanceof ChopperBoss || !boss().isVisible(), () -> {
                    assertTrue(boss() instanceof ChopperBoss || !GameplayScreen.instance.bossGroup.isVisible());
                    key(Input.Keys.RIGHT, true);
                }),
                // Jump into the finish trigger at the arena's right edge (a landing boss may hold the hero until it jumps).
                step(handler + ": finish run", 30, () -> {
                    // A leftover attack may still land: the hero comes back where he fell and runs on.
                    GameManager.instance.heartCount = 3;
                    if (frame[0] % 30 == 0) key(Input.Keys.RIGHT, true);
                    key(Input.Keys.UP, frame[0]++ % 30 < 10);
                    return level().stage >= 4;
                }, () -> {
                    key(Input.Keys.UP, false);
                    key(Input.Keys.RIGHT, false);
                }),
                when(handler + ": won", WinTest::buttonsShown, () -> {
                    // A princess in the map is where the finish run stops, 1.1 short of her.
                    for (app.physics.PhysicsActor a : level().actors) if (a instanceof Princess) {
                        assertEquals("Princess_Standby", ((Princess) a).spine.mySpine.cur_animation);
                        assertEquals(a.getX() - 1.1f, level().getPlayer().getBody().getPosition().x, 0.3f);
                    }
                    GameHarness.tap(ResultScreen.instance.nextButton);
                }));
    }

    /** BossFish, once it starts its swimmer attack, sends its 3 Swimmers and goes back to choosing (after its "attacks" step). */
    static List<GameHarness.Step> swimmers(List<GameHarness.Step> fight) {
        java.util.Set<Object> seen = new java.util.HashSet<>();
        List<GameHarness.Step> steps = new ArrayList<>(fight);
        int afterAttacks = 0;
        while (!fight.get(afterAttacks++).name.endsWith(": attacks")) { }
        steps.addAll(afterAttacks, Arrays.asList(
                step("BossFish: swimmer attack", 300, () -> { unharmed(); return boss().currentState == Creature.State.ATTACK_2; }, () -> { }),
                step("BossFish: swimmer attack ends", 60, () -> {
                    unharmed();
                    for (app.physics.PhysicsActor a : level().actors) if (a instanceof Swimmer) seen.add(a);
                    assertTrue("BossFish sends 3 swimmers an attack, yet " + seen.size() + " came", seen.size() <= 3);
                    return boss().currentState != Creature.State.ATTACK_2;
                }, () -> assertTrue("BossFish's swimmer attack sends swimmers", seen.size() > 0))));
        return steps;
    }

    static void play(Object... bosses) {
        List<GameHarness.Step> steps = new ArrayList<>();
        steps.add(when("menu", LevelMapTest::menuReady, () -> GameHarness.tap(MainMenu.instance.playGroup)));
        for (int i = 0; i < bosses.length; i += 2) {
            List<GameHarness.Step> fight = fight((String) bosses[i], (Class<?>) bosses[i + 1]);
            if (bosses[i + 1] == BossEnemy2.class) fight = swimmers(fight);
            // The same boss twice in a row: AGAIN on the Victory board fights it again from the gate.
            boolean again = i + 2 < bosses.length && bosses[i].equals(bosses[i + 2]);
            steps.addAll(fight.subList(i > 0 && bosses[i].equals(bosses[i - 2]) ? 1 : 0, fight.size() - (again ? 1 : 0)));
            if (again) steps.add(when(bosses[i] + ": won, AGAIN", WinTest::buttonsShown, () -> GameHarness.tap(ResultScreen.instance.replayButton)));
        }
        steps.add(when("level map at the end", LevelMapTest::mapReady, () -> { }));
        GameHarness.play(steps.toArray(new GameHarness.Step[0]));
    }

    @Test
    public void walkingBossesFightAtTheGateAndFallToShots() {
        play("BossHedgehog", WheelBoss.class, "BossHedgehog", WheelBoss.class, "BossKingArmor", BossEnemy4.class, "BossDragonT", BossEnemy.class,
                "BossTurtle", HelmetBoss.class, "BossMonkeyKing", BossEnemy6.class);
    }
}
