package CalmeVo;

import CalmeVo.loader.Loader;

import java.util.HashMap;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;

/**
 * quản lí ParticleEffectPool
 * để mỗi khi gọi hàm lên ko cần đọc file từ ổ cứng lên
 */
public class GParPool {
    /**
     * One pool per path, created on first request and kept for the process lifetime.
     */
    private static HashMap<String, ParticleEffectPool> mapPool = new HashMap<>();

    public static ParticleEffectPool getPool(String path, int from, int max) {
        // from and max apply only when a path's pool is first made. Later calls return that pool
        // whatever sizes they pass.
        if (!mapPool.containsKey(path)) {
            ParticleEffect par = Loader.getPar(path);
            mapPool.put(path, new ParticleEffectPool(par, from, max));
        }
        return mapPool.get(path);
    }
}
