package app;

import org.junit.Test;

import game.boss.Boss;
import game.boss.BossEnemy5;
import game.boss.BossEnemy7;
import game.boss.BossEnemy9;

/** Bosses that stand their ground: each fights at the gate and falls to shots (one boot per class). */
public class StandingBossesTest {
    @Test
    public void standingBossesFightAtTheGateAndFallToShots() {
        BossFightTest.play("BossBigPlant", Boss.class, "BossMole", BossEnemy5.class, "BossOctopus", BossEnemy7.class,
                "BossWood", BossEnemy9.class);
    }
}
