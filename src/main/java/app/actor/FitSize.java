/*
 * Scales a texture region so that one side matches a given length, and returns the other side at
 * the same ratio.
 */
package app.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FitSize {

    public static float computeFitSize(FitAxis fitAxis, float value, TextureRegion textureRegion) {
        float scaleMode;
        int imageSize;
        switch (fitAxis) {
            case height:
                imageSize = textureRegion.getRegionWidth();
                scaleMode = textureRegion.getRegionHeight();
                break;
            case width:
                imageSize = textureRegion.getRegionHeight();
                scaleMode = textureRegion.getRegionWidth();
                break;
            default:
                return 0;
        }
        // Example: a 200x100 region fitted to width 800 gives multiply 4 and returns 400; a
        // zero-sized side gives an infinite or NaN result from float division.
        float multiply = value / scaleMode;
        return (float) imageSize * multiply;
    }

    public enum FitAxis {
        width, height
    }
}
