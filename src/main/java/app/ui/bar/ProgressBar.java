/*
 * Builds a horizontal progress bar from a single atlas region, with a range of 0 to 1, shows it
 * full, and adds it to the given parent.
 */
package app.ui.bar;

import CalmeVo.GDX;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ProgressBar extends com.badlogic.gdx.scenes.scene2d.ui.ProgressBar {

    public ProgressBar(int pos, int id, String checkString, String panelInactive, Group parent) {
        // The range runs from 0 to 1 in steps of .01 on a horizontal bar, and it starts with an
        // empty style that the following lines fill.
        super(0, 1, .01f, false, new com.badlogic.gdx.scenes.scene2d.ui.ProgressBar.ProgressBarStyle());
        parent.addActor(this);
        TextureRegion background = Loader.getRegion(panelInactive);
        TextureRegion backgroundR = GDX.getWidthRegion(background, 0f);
        // The knob's region width is forced to 0 so no knob shows, which leaves only the filled
        // knobBefore part visible.
        backgroundR.setRegionWidth(0);
        getStyle().knob = new TextureRegionDrawable(backgroundR);
        TextureRegion knobBefore = GDX.getWidthRegion(Loader.getRegion(panelInactive), 1f);
        getStyle().knobBefore = new TextureRegionDrawable(knobBefore);
        // The bar takes the size of the knobBefore region.
        setWidth(knobBefore.getRegionWidth());
        setHeight(knobBefore.getRegionHeight());
        // Animation is turned off so that the initial value of 1 applies at once, then set to .25
        // seconds for later changes.
        setAnimateDuration(0f);
        setValue(1f);
        setAnimateDuration(.25f);
    }
}
