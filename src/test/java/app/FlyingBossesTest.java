package app;

import org.junit.Test;

import app.enemy3.ChopperBoss;
import game.boss.BossEnemy2;
import game.boss.BossEnemy3;
import game.boss.BossEnemy8;

/** Bosses that fly or swim: each fights at the gate and falls to shots (one boot per class). */
public class FlyingBossesTest {
    @Test
    public void flyingBossesFightAtTheGateAndFallToShots() {
        BossFightTest.play("BossFox", BossEnemy3.class, "BossFish", BossEnemy2.class, "BossSnow", BossEnemy8.class,
                "SmallFoxFly", ChopperBoss.class, "SmallFoxFly", ChopperBoss.class);
    }
}
