/*
 * A key icon for one slot in a row of chest keys. It adds itself to the parent, shows a shadow
 * image and, on top of it, a key image that is visible only while selected. It then places itself
 * by slot, left-aligned at half the parent's height. The scaled constructor resizes both images by
 * scale.
 */
package app.chest;

import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class ChestKeys extends GGroup{



    public int slot = 0;

    public boolean selected;
    public Image shadowImage, keyImage;

    public ChestKeys(int slot, Group parent){
        this.slot = slot;

        parent.addActor(this);

        shadowImage = UI.NewImage(Loader.getRegion("Chest_KeysShadow"), this);
        // The group takes the shadow's size, so the slot spacing below uses the shadow width.
        setSize(shadowImage.getWidth(), shadowImage.getHeight());
        shadowImage.setPosition(0, 0);

        keyImage = UI.NewImage(Loader.getRegion("Chest_Keys"), this);
        // At this point selected still holds its default of false, so the key starts hidden until
        // setSelected(true).
        keyImage.setVisible(selected);

        // With a parent width of 1000 and a key width of 80: slot 0 sits at x 50, slot 1 at 50 +
        // 25 + 80 = 155, and slot 2 at 50 + 50 + 160 = 260, leaving a 25-unit gap between keys.
        setPosition(parent.getWidth() * 0.05f + slot * (parent.getWidth() * 0.025f) + slot * getWidth() , parent.getHeight() / 2, Align.left);
    }

    public void setSelected(boolean value){
        selected = value;
        if(selected){
            keyImage.setVisible(true);
        }else{
            keyImage.setVisible(false);
        }
    }

    public ChestKeys(int slot, Group parent, float scale){
        this.slot = slot;

        parent.addActor(this);

        shadowImage = UI.NewImage(Loader.getRegion("Chest_KeysShadow"), this);
        shadowImage.setSize(shadowImage.getWidth() * scale, shadowImage.getHeight() * scale);
        setSize(shadowImage.getWidth(), shadowImage.getHeight());
        shadowImage.setPosition(0, 0);

        keyImage = UI.NewImage(Loader.getRegion("Chest_Keys"), this);
        keyImage.setVisible(selected);
        keyImage.setSize(shadowImage.getWidth(), shadowImage.getHeight());
        keyImage.setPosition(0, 0);

        setPosition(parent.getWidth() * 0.05f + slot * (parent.getWidth() * 0.025f) + slot * getWidth() , parent.getHeight() / 2, Align.left);
    }
}
