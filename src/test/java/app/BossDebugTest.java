package app;

import static app.GameHarness.after;
import static app.GameHarness.when;
import static app.LevelMapTest.level;

import com.badlogic.gdx.Input;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.achieve.GameplayScreen;
import app.enemy.EnemyBase;
import game.GameManager;

public class BossDebugTest {
    static String maps = System.getProperty("map", "FightBossHedgehog");
    static void dump(String s) {
        EnemyBase e = level().getBoss();
        StringBuilder b = new StringBuilder("DBG " + s + " stage=" + level().stage + " script=" + level().scriptActive + " player=" + level().getPlayer().getBody().getPosition() + " pdead=" + level().getPlayer().getBodyState().isDead() + " hearts=" + GameManager.instance.heartCount + " pv=" + level().getPlayer().getBody().getLinearVelocity() + " glp=" + level().paused + " mr=" + level().getPlayer().getBodyState().isMovingRight() + " ps=" + level().getPlayer().state + " run=" + GameplayScreen.instance.isRunning() + " busy=" + level().isBusy() + " carried=" + level().getPlayer().getBodyState().getCarried());
        if (e != null) {
            b.append(" | ").append(e.getClass().getSimpleName()).append(" body=").append(e.getBody() == null ? "null" : e.getBody().getPosition() + " v=" + e.getBody().getLinearVelocity() + " act=" + e.getBody().isActive()).append(" st=").append(e.currentState).append(" hp=").append(e.getHealth().getCurrent()).append("/").append(e.getHealth().maxHealth)
                    .append(" hf=").append(e.isHurtFlag()).append(" A1=").append(e.isFlagA1()).append(" a=").append(e.isAttack1 ? 1 : 0).append(e.isAttack2 ? 1 : 0).append(e.isAttack3 ? 1 : 0).append(" dead=").append(e.isDead()).append(" vis=").append(e.isVisible())
                    .append(" anim=").append(e.getSpineRef() == null ? "-" : e.getSpineRef().mySpine.cur_animation).append(" bar=").append(GameplayScreen.instance.bossBar.getValue()).append(" bounce=").append(e.isBouncing()).append(" turn=").append(e.isTurnRequested()).append(" co=").append(e.getCenterOffset()).append(" sc=").append(e.getScaleX()).append(" fl=").append(e.isFacingLock());
            if (e instanceof game.boss.WheelBoss) b.append(" step2=").append(((game.boss.WheelBoss) e).stepCount2).append(" ph=").append(((game.boss.WheelBoss) e).phase);
        }
        System.out.println(b);
    }

    static GameHarness.Step step(String name, float timeout, java.util.function.BooleanSupplier ready, Runnable r) {
        return new GameHarness.Step(name, ready, r, timeout);
    }

    @Test
    public void debug() {
        List<GameHarness.Step> steps = new ArrayList<>();
        steps.add(when("menu", LevelMapTest::menuReady, () -> GameHarness.tap(app.achieve.MainMenu.instance.playGroup)));
        for (String map : maps.split(",")) {
            float[] t = {0};
            steps.add(when("levelmap " + map, LevelMapTest::mapReady, () -> { game.prefs.Prefs.setTutorialGamePlay(1); GameManager.instance.startNewGame(0, 0, "", map); }));
            steps.add(when("loaded " + map, () -> map.equals(level().getMapName()) && LevelMapTest.levelRunning(), () -> { dump("start " + map); PlayTest.key(Input.Keys.RIGHT, true); }));
            steps.add(when("gate", () -> level().stage >= 0, () -> { dump("gate"); PlayTest.key(Input.Keys.RIGHT, false); }));
            steps.add(step("fight", 60, () -> { if ((t[0] += 0.016f) > 1) { t[0] = 0; dump("wait3"); } return level().stage == 3; }, () -> { dump("fight"); GameManager.instance.addMoney(5000); }));
            java.util.Set<String> seen = new java.util.TreeSet<>();
            int[] h0 = {0};
            steps.add(step("observe", 30, () -> {
                EnemyBase e = level().getBoss();
                seen.add(String.valueOf(e.currentState));
                if (e.getSpineRef() != null) seen.add(e.getSpineRef().mySpine.cur_animation);
                return (t[0] += com.badlogic.gdx.Gdx.graphics.getDeltaTime()) > 12;
            }, () -> { System.out.println("DBG seen " + seen + " hearts=" + GameManager.instance.heartCount + " pv=" + level().getPlayer().getBody().getLinearVelocity() + " glp=" + level().paused + " mr=" + level().getPlayer().getBodyState().isMovingRight() + " ps=" + level().getPlayer().state + " run=" + GameplayScreen.instance.isRunning() + " busy=" + level().isBusy() + " carried=" + level().getPlayer().getBodyState().getCarried()); dump("observed"); }));
            int[] n = {0}, k = {0};
            steps.add(step("kill", 90, () -> {
                n[0]++;
                EnemyBase e = level().getBoss();
                if (n[0] % 30 == 0) PlayTest.key(k[0] = e.getCenterBody().x < level().getPlayer().getCenterBody().x ? Input.Keys.LEFT : Input.Keys.RIGHT, true);
                if (n[0] % 30 == 2) PlayTest.key(k[0], false);
                if (n[0] % 30 == 5) PlayTest.key(Input.Keys.SPACE, true);
                if (n[0] % 30 == 8) PlayTest.key(Input.Keys.SPACE, false);
                if (n[0] % 30 == 0) dump("k" + n[0] / 30);
                return e.getHealth().getCurrent() <= 0;
            }, () -> { PlayTest.key(Input.Keys.SPACE, false); dump("dead"); }));
            steps.add(after(1f, () -> dump("dead+1")));
            steps.add(after(1f, () -> { dump("walk"); PlayTest.key(Input.Keys.UP, true); }));
            steps.add(after(0.2f, () -> { PlayTest.key(Input.Keys.UP, false); PlayTest.key(Input.Keys.RIGHT, true); }));
            int[] m = {0};
            steps.add(step("finish run", 40, () -> {
                m[0]++;
                if (m[0] % 30 == 0) { PlayTest.key(Input.Keys.UP, true); dump("w"); }
                if (m[0] % 30 == 10) PlayTest.key(Input.Keys.UP, false);
                return level().stage >= 4;
            }, () -> { PlayTest.key(Input.Keys.UP, false); dump("run"); }));
            steps.add(step("won", 40, () -> { if ((t[0] += 0.016f) > 1) { t[0] = 0; dump("w"); } return WinTest.won(); }, () -> { PlayTest.key(Input.Keys.RIGHT, false); dump("won"); }));
            steps.add(when("buttons", WinTest::buttonsShown, () -> GameHarness.tap(app.achieve.ResultScreen.instance.nextButton)));
        }
        GameHarness.play(steps.toArray(new GameHarness.Step[0]));
    }
}
