package app.actor;

import l.d.b.v.s.p_2;

public class FitSize {

    /**
     * Scales value by the ratio of the region's two sides. Example: the width axis with c() 200,
     * b() 100 and value 10 gives 5.
     */
    public static float computeFitSize(FitAxis fitAxis, float value, p_2 textureRegion) {
        float scaleMode;
        int imageSize;
        switch (fitAxis) {
            case height:
                imageSize = textureRegion.c();
                scaleMode = textureRegion.b();
                break;
            case width:
                imageSize = textureRegion.b();
                scaleMode = textureRegion.c();
                break;
            default:
                return 0;
        }
        float multiply = value / scaleMode;
        return (float) imageSize * multiply;
    }

    public enum FitAxis {
        width, height
    }
}
