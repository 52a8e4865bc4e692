/*
 * Reads the libGDX frame rate; show has an empty body.
 */
package CalmeVo;

import com.badlogic.gdx.Gdx;

public class FPS {
    private static int get() {
        return Gdx.graphics.getFramesPerSecond();
    }

    public static void show() {
    }
}
