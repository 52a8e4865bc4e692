/*
 * Spawns a spray of Coin actors at one point. Each coin is launched with a random horizontal speed
 * between -3 and 3 and an upward speed of 6, since both bounds of its RandomFloat are 6.
 */
package app.chest;

import CalmeVo.GDX;

import app.ui.SoundManager;
import com.badlogic.gdx.math.Vector2;
import app.scene.GameLevel;

public class CoinBurst {

    /**
     * 掉落金币效果
     *
     * @param screen    游戏画布
     * @param minCount  掉落的最小金币数量
     * @param maxCount  掉落的最大金币数量
     * @param spawnPos  生成位置
     * @param starLevel 传给每个金币的数值
     */
    public CoinBurst(GameLevel screen, int minCount, int maxCount, Vector2 spawnPos, int starLevel) {
        // Bursts whose upper limit is five or more also play the BigCoin sound; the count is then
        // drawn by RandomInt between the two limits.
        if (maxCount >= 5)
            SoundManager.instance.playTrack("BigCoin");
        int currentCount = GDX.RandomInt(minCount, maxCount);
        for (int i = 0; i < currentCount; i++) {
            float x = GDX.RandomFloat(-1 * 3f, 3f);
            float y = GDX.RandomFloat(2 * 3f, 2 * 3f);
            Coin star = new Coin(screen, spawnPos, "1,CoinAnim,false,true", starLevel);
            star.launch(true, x, y);
        }
    }

    /**
     * Fixed-count variant with no sound; zero or a negative count spawns nothing.
     */
    public CoinBurst(GameLevel screen, int currentCount, Vector2 spawnPos, int starLevel) {
        for (int i = 0; i < currentCount; i++) {
            float x = GDX.RandomFloat(-1 * 3f, 3f);
            float y = GDX.RandomFloat(2 * 3f, 2 * 3f);
            Coin star = new Coin(screen, spawnPos, "1,CoinAnim,false,true", starLevel);
            star.launch(true, x, y);
        }
    }
}
