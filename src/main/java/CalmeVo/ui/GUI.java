/*
 * Builds non-touchable labels and blank texture regions for UI code.
 */
package CalmeVo.ui;

import CalmeVo.GDX;
import CalmeVo.UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class GUI {
    public static Label label(BitmapFont font, String text, int align, Color color, float font_scale, float x, float y, int z_order, float width, float height, Group parent) {
        Label lb = new Label(text, new Label.LabelStyle(font, color));
        // The scale multiplies the font's current scale, so a font at 2 with font_scale 0.5 draws
        // at 1. It is set before the next line so that preferred sizes already use it.
        lb.setFontScale(font.getData().scaleX * font_scale);
        // A width or height of 0 means the label's preferred size is used.
        GDX.setBounds(lb, x, y, z_order, width == 0 ? lb.getPrefWidth() : width, height == 0 ? lb.getPrefHeight() : height, parent);
        lb.setAlignment(align);
        lb.setTouchable(Touchable.disabled);
        return lb;
    }

    public static TextureRegion texture(int w, int h) {
        return UI.NewTexture(w, h);
    }
}
