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

import l.f.a.y.g_2;

public class MySpine extends Actor {

    public boolean is_mesh;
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

    public MySpine(SkeletonData skeletonData, Group group) {
        super();
        if (skeletonData == null) {
            group.remove();
            this.remove();
            return;
        }
        skeleton = new Skeleton(skeletonData);
        AnimationStateData _stateData = new AnimationStateData(skeletonData);
        state = new AnimationState(_stateData);
        is_mesh = checkIsMesh();
        setSize(skeletonData.p(), skeletonData.j());
    }

    public static SkeletonLoader.GSkeletonData getData2D(String name) {
        return Loader.spine(name);
    }

    public static void setRenderer() {
        skeletonRenderer = new SkeletonRenderer();
        skeletonRenderer.e(true);
    }

    public void CheckUpdateSpineColor(float deltaTime) {
        if (listSpineColor.size() > 0) {
            for (SpineColor spineColor : listSpineColor.values()) {
                spineColor.UpdateColor(deltaTime);
            }
        }
    }

    public float FadeColor(float minus, float white) {
        float val = 1;
        for (Slot slot : skeleton.i()) {
            slot.c().j(1, 1, 1, minus + slot.c().M);
            val = slot.c().M;
        }
        return val;
    }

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
        if (isAutoUpdate()) state.p(delta);
        state.apply(skeleton);
        skeleton.u();
        CheckUpdateSpineColor(delta);
        super.act(delta);
    }


    public SpineColor addListSpineFadeColor(String NameColor, Color FromColor, Color ToColor, String Slot, String Anim, boolean IsFade) {
        SpineColor spine = null;
        if (!listSpineColor.containsKey(NameColor)) {
            spine = new SpineColor(this, FromColor, ToColor, Slot, Anim, IsFade);
            listSpineColor.put(NameColor, spine);
        }
        return spine;
    }

    public boolean checkIsMesh() {
        Array<Slot> slots = skeleton.g();
        for (int i = 0; i < slots.size; i++) {
            if (slots.get(i).a() instanceof g_2)
                return true;
        }
        return false;
    }

    public void dardColorr(Color color) {
        for (Slot slot : skeleton.i()) {
            slot.d().l(color);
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

    public Color getDarColor() {
        Color color = null;
        for (Slot slot : skeleton.i()) {
            color = slot.d();
        }
        return color;
    }

    public Color getNameDarkColor(String name) {
        Color color = null;
        Slot slot = skeleton.findSlot(name);
        if (slot != null) {
            color = slot.d();
        }
        return color == null ? Color.e : color;
    }

    public boolean isAutoUpdate() {
        return AutoUpdate;
    }

    public boolean isStop() {
        return Stop;
    }

    public void remItemSpineFadeColor(SpineColor spineColor) {
        if (listSpineColor.containsValue(spineColor)) {
            listSpineColor.remove(spineColor);
        }
    }

    public void setAutoUpdate(boolean autoUpdate) {
        AutoUpdate = autoUpdate;
    }

    public void setColorr(float alpha) {
        for (Slot slot : skeleton.i()) {
            slot.c().j(1, 1, 1, alpha);
        }
    }

    public void setDarkColorTime(Color color) {
        for (Slot slot : skeleton.i()) {
            slot.d().e(color, 0.50f);
        }
    }

    public void setNameDarkColorTime(Color color, String name) {
        Slot slot = skeleton.findSlot(name);
        if (slot != null) {
            slot.d().e(color, 0.50f);
        }
    }

    @Override
    public void setPosition(float x, float y, int align) {
        super.setPosition(x, y, align);
        skeleton.h().i(getX(), getY());
    }

    public void setRBGColorA(Color color) {
        for (Slot slot : skeleton.i()) {
            slot.c().l(color);
        }
    }

    public void setRBGColorr(Color color) {
        for (Slot slot : skeleton.i()) {
            Color Colorrr = slot.c();
            slot.c().j(color.J, color.L, color.K, Colorrr.M);
        }
    }

    @Override
    public void setScale(float scaleXY) {
        super.setScale(scaleXY);
        skeleton.h().j(scaleXY);
    }

    @Override
    public void setScaleY(float scaley) {
        skeleton.h().k(scaley);
        skeleton.h().l(scaley);
        skeleton.u();
    }

    public void setStop(boolean Stop) {
        this.Stop = Stop;
    }

}
