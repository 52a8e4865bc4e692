/*
 * Loads the bitmap font "newfont" and keeps the latest Font in a static instance.
 */
package CalmeVo;

import CalmeVo.loader.Loader;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class Font {
    public static Font instance;

    public BitmapFont font;

    public Font() {
        instance = this;
        font = Loader.getFont("newfont");

    }

}
