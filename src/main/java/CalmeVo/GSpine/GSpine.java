/*
 * Places one Spine skeleton in a scene2d group. The constructor loads the data, builds a MySpine
 * child that holds the skeleton and its animation state, sizes the group to the skeleton, aligns
 * the group in the parent and starts the given animation looping. Later calls delegate to that
 * child, and skin selection falls back to the data's first skin.
 */
package CalmeVo.GSpine;

import CalmeVo.GDX;
import CalmeVo.SpineColor;
import CalmeVo.loader.Loader;
import CalmeVo.loader.SkeletonLoader;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Skin;

public class GSpine extends GGroup {
    public MySpine mySpine;

    /**
     * The child sits at the group's origin and the group has already taken the child's size, so
     * aligning at (x, y) moves the group rather than the skeleton.
     */
    public GSpine(String nameSpine, float x, float y, int align, Group group, String state ) {
        SkeletonLoader.GSkeletonData spineData = Loader.spine(nameSpine);
        mySpine = new MySpine(spineData.skeletonData, this);
        mySpine.SetAnimation(0, state, true);
        this.setSize(mySpine.getWidth(), mySpine.getHeight());
        mySpine.setPosition(0, 0);
        this.setPosition(x, y, align);
        group.addActor(this);
        addActor(mySpine);
    }

    public boolean checkDataSkin() {
        return getDataSkin().size > 0 && getDataSkin() != null;
    }

    /**
     * Returns true when the data has a skin of this name. Otherwise it logs the name, applies the
     * first skin if there is one and returns false, so setSkinSpine keeps that fallback skin.
     */
    public boolean checkSkinName(String nameSkin) {
        Skin dataSkinGame = mySpine.skeleton.getData().findSkin(nameSkin);
        if (dataSkinGame != null) return true;
        GDX.Show( "KoCoSkinNay :" + nameSkin +" " +
            mySpine.skeleton.getData().getName());
        // fall back to the first skin of the data
        if (mySpine.skeleton.getData().getSkins().size > 0) {
            String nameSkinData = mySpine.skeleton.getData().getSkins().get(0).getName();
            mySpine.skeleton.setSkin(nameSkinData);
        }
        return false;
    }

    /**
     * True when the given text occurs within the name last passed to setAnim.
     */
    public boolean checkValidName(String name) {
        return NameAnim.contains(name);
    }

    public Array<Skin> getDataSkin() {
        return mySpine.skeleton.getData().getSkins();
    }


    public boolean isAutoUpdate() {
        return mySpine.isAutoUpdate();
    }

    private String NameAnim = "";

    /**
     * Clearing the child's remembered name lets the next SetAnimation call restart an animation,
     * even one with the same name.
     */
    public void resetNameAnm() {
        mySpine.cur_animation = "";
    }

    public void setAnim(String state, boolean isLoop) {
        try {
            NameAnim = state;
            mySpine.SetAnimation(0, state, isLoop);
        } catch (Exception e) {
            GDX.Show("Eror :" + state);
        }
    }

    public void setAutoUpdate(boolean autoUpdate) {
        mySpine.setAutoUpdate(autoUpdate);
    }

    public void setScaleWithAlign(float scaleX, int Align) {
        setScale(scaleX);
    }

    public void setScaleYWithAlign(float scaleY, int Align) {
        mySpine.setScaleY(scaleY);
    }

    public void setSkinSpine(String NameSkin) {
        if (!checkDataSkin()) return;
        boolean checkDataSkin = checkSkinName(NameSkin);
        if (!checkDataSkin) return;
        mySpine.skeleton.setSkin(NameSkin);
    }

    /**
     * Stopping hides the group and makes the child skip its act and draw.
     */
    public void setStop(boolean val) {
        setVisible(!val);
        mySpine.setStop(val);
    }

    public void stopSpineColor() {
        mySpine.stopSpineColor();
    }

    public SpineColor addListSpineFadeColor(String NameColor, Color FromColor, Color ToColor, String Slot, String Anim, boolean IsFade) {
        return mySpine.addListSpineFadeColor(NameColor, FromColor, ToColor, Slot, Anim, IsFade);
    }

}
