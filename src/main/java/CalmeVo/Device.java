/*
 * Static helpers that report the libGDX application type, the screen size and its aspect ratio,
 * and that match that ratio against a fixed list to detect iPad-shaped screens.
 */
package CalmeVo;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

public class Device {

    private static Array<Float> listRatioIpad = new com.badlogic.gdx.utils.Array<>();

    public static boolean android() {
        return Gdx.app.getType() == Application.ApplicationType.Android;
    }

    public static boolean desktop() {
        return Gdx.app.getType() == Application.ApplicationType.Desktop;
    }

    public static float getH() {
        return Gdx.graphics.getHeight();
    }

    public static float getW() {
        return Gdx.graphics.getWidth();
    }

    public static boolean html() {
        return Gdx.app.getType() == Application.ApplicationType.WebGL;
    }

    public static boolean ios() {
        return Gdx.app.getType() == Application.ApplicationType.iOS;
    }

    /**
     * Fills the ratio list on the first call; contains with identity false compares by equals, so
     * the ratio must match a listed float exactly.
     */
    public static boolean ipad() {

        // screen aspect ratios treated as iPad
        if (listRatioIpad.size == 0) {
            listRatioIpad.add(1.3333334f);
            listRatioIpad.add(1.3339844f);
            listRatioIpad.add(1.3333334f);
            listRatioIpad.add(1.4316547f);
            listRatioIpad.add(1.3333334f);
            listRatioIpad.add(1.3170732f);
        }

        return listRatioIpad.contains(ratio(), false);

    }

    public static float ratio() {
        // Long side over short side, so orientation does not matter: 2048 by 1536 gives 1.3333334.
        return (float) (Math.max(Device.getW(), Device.getH()) / Math.min(Device.getW(), Device.getH()));
    }


}
