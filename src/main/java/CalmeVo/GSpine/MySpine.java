/*
 * Drives and draws one Spine skeleton as a scene2d actor. Each act advances the AnimationState
 * unless auto-update is off, poses the skeleton, updates world transforms and steps the registered
 * SpineColor effects. Draw renders through one renderer shared by all instances. Position and
 * scale overrides copy the actor's values to the root bone, and the remaining methods tint slot
 * colors and dark colors.
 */
package CalmeVo.GSpine;

import CalmeVo.SpineColor;
import CalmeVo.loader.Loader;
import CalmeVo.loader.SkeletonLoader;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;

import java.util.HashMap;

import com.esotericsoftware.spine.attachments.MeshAttachment;

public class MySpine extends Actor {

    public boolean is_mesh;
    /**
     * Shared by every instance and created only by setRenderer, which must run before the first
     * draw. It expects premultiplied-alpha textures.
     */
    private static SkeletonRenderer skeletonRenderer;
    public String cur_animation = "";

    public Skeleton skeleton;
    public AnimationState state;
    private boolean AutoUpdate = true;
    private HashMap<String, SpineColor> listSpineColor = new HashMap<>();

    public void stopSpineColor() {
        if (listSpineColor.size() > 0) {
            for (SpineColor spineColor : listSpineColor.values()) {
                spineColor.stopColor();
            }
        }
    }

    /**
     * Without skeleton data, the actor and the given group are detached and the actor is marked
     * stopped, so skeleton and state stay unset.
     */
    public MySpine(SkeletonData skeletonData, Group group) {
        super();
        if (skeletonData == null) {
            group.remove();
            this.remove();
            Stop = true;
            return;
        }
        skeleton = new Skeleton(skeletonData);
        AnimationStateData _stateData = new AnimationStateData(skeletonData);
        state = new AnimationState(_stateData);
        is_mesh = checkIsMesh();
        setSize(skeletonData.getWidth(), skeletonData.getHeight());
    }

    public static SkeletonLoader.GSkeletonData getData2D(String name) {
        return Loader.spine(name);
    }

    public static void setRenderer() {
        skeletonRenderer = new SkeletonRenderer();
        skeletonRenderer.setPremultipliedAlpha(true);
    }

    public void CheckUpdateSpineColor(float deltaTime) {
        if (listSpineColor.size() > 0) {
            for (SpineColor spineColor : listSpineColor.values()) {
                spineColor.UpdateColor(deltaTime);
            }
        }
    }

    /**
     * Adds minus to every slot's alpha, resets its RGB to white and returns the last slot's alpha,
     * or 1 when there are no slots. Color.set clamps, so 0.95 plus 0.1 gives 1.0.
     */
    public float FadeColor(float minus, float white) {
        float val = 1;
        for (Slot slot : skeleton.getSlots()) {
            slot.getColor().set(1, 1, 1, minus + slot.getColor().a);
            val = slot.getColor().a;
        }
        return val;
    }

    /**
     * Does nothing when animationName equals the current name. The name is recorded even when
     * setAnimation throws, so a later request for that same name is skipped.
     */
    public void SetAnimation(int num, String animationName, boolean bool) {
        if (animationName.equals(cur_animation)) {
            return;
        }
        try {
            state.setAnimation(num, animationName, bool);
        } catch (Exception ignored) {
        }
        cur_animation = animationName;
    }

    private boolean Stop = false;

    @Override
    public void act(float delta) {
        if (Stop) return;
        // With auto-update off the track time stays put, but apply and the world transform still
        // run, so the skeleton holds the pose for that time.
        if (isAutoUpdate()) state.update(delta);
        state.apply(skeleton);
        skeleton.updateWorldTransform();
        CheckUpdateSpineColor(delta);
        super.act(delta);
    }


    /**
     * Returns the new effect, or null when an effect is already registered under NameColor; the
     * existing effect is left unchanged.
     */
    public SpineColor addListSpineFadeColor(String NameColor, Color FromColor, Color ToColor, String Slot, String Anim, boolean IsFade) {
        SpineColor spine = null;
        if (!listSpineColor.containsKey(NameColor)) {
            spine = new SpineColor(this, FromColor, ToColor, Slot, Anim, IsFade);
            listSpineColor.put(NameColor, spine);
        }
        return spine;
    }

    public boolean checkIsMesh() {
        Array<Slot> slots = skeleton.getDrawOrder();
        for (int i = 0; i < slots.size; i++) {
            if (slots.get(i).getAttachment() instanceof MeshAttachment)
                return true;
        }
        return false;
    }

    public void dardColorr(Color color) {
        for (Slot slot : skeleton.getSlots()) {
            slot.getDarkColor().set(color);
        }
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float alpha) {
        if (Stop) return;
        drawNormal(batch);
    }

    public void drawNormal(com.badlogic.gdx.graphics.g2d.Batch batch) {
        skeletonRenderer.draw(batch, skeleton);
        // restore standard alpha blending (GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
        batch.setBlendFunction(770, 771);
    }

    /**
     * Returns the dark color of the last slot in slot order, or null when the skeleton has no
     * slots.
     */
    public Color getDarColor() {
        Color color = null;
        for (Slot slot : skeleton.getSlots()) {
            color = slot.getDarkColor();
        }
        return color;
    }

    /**
     * Falls back to Color.BLACK when no slot has this name or the slot has no dark color.
     */
    public Color getNameDarkColor(String name) {
        Color color = null;
        Slot slot = skeleton.findSlot(name);
        if (slot != null) {
            color = slot.getDarkColor();
        }
        return color == null ? Color.BLACK : color;
    }

    public boolean isAutoUpdate() {
        return AutoUpdate;
    }

    public boolean isStop() {
        return Stop;
    }

    public void remItemSpineFadeColor(SpineColor spineColor) {
        if (listSpineColor.containsValue(spineColor)) {
            listSpineColor.values().remove(spineColor);
        }
    }

    public void setAutoUpdate(boolean autoUpdate) {
        AutoUpdate = autoUpdate;
    }

    public void setColorr(float alpha) {
        for (Slot slot : skeleton.getSlots()) {
            slot.getColor().set(1, 1, 1, alpha);
        }
    }

    public void setDarkColorTime(Color color) {
        for (Slot slot : skeleton.getSlots()) {
            // Each call moves the dark color halfway toward the target, so a channel going from 0
            // toward 1 reads 0.5, then 0.75, then 0.875.
            slot.getDarkColor().lerp(color, 0.50f);
        }
    }

    public void setNameDarkColorTime(Color color, String name) {
        Slot slot = skeleton.findSlot(name);
        if (slot != null) {
            slot.getDarkColor().lerp(color, 0.50f);
        }
    }

    @Override
    public void setPosition(float x, float y, int align) {
        super.setPosition(x, y, align);
        // Only this aligned form moves the root bone. It puts the bone at the actor's bottom-left
        // corner after alignment.
        skeleton.getRootBone().setPosition(getX(), getY());
    }

    public void setRBGColorA(Color color) {
        for (Slot slot : skeleton.getSlots()) {
            slot.getColor().set(color);
        }
    }

    /**
     * Replaces the RGB on every slot but keeps each slot's own alpha, unlike setRBGColorA, which
     * also overwrites alpha.
     */
    public void setRBGColorr(Color color) {
        for (Slot slot : skeleton.getSlots()) {
            Color Colorrr = slot.getColor();
            slot.getColor().set(color.r, color.g, color.b, Colorrr.a);
        }
    }

    @Override
    public void setScale(float scaleXY) {
        super.setScale(scaleXY);
        skeleton.getRootBone().setScale(scaleXY);
    }

    @Override
    public void setScaleY(float scaley) {
        super.setScaleY(scaley);
        skeleton.getRootBone().setScaleY(scaley);
        // Recomputing here makes the new vertical scale take effect before the next act runs.
        skeleton.updateWorldTransform();
    }

    public void setStop(boolean Stop) {
        this.Stop = Stop;
    }

}
