/*
 * On-screen joystick widget: a round background with a knob that follows the touch within a
 * circle. The input listener hands touch down, drag and up to the *Joy methods. These set the
 * touched flag and call calculatePositionAndValue, which stores the knob's pixel position and a
 * direction vector of length at most 1. layout builds the touch, knob and dead-zone circles from
 * the widget size, and draw calls validate first, so the circles follow any size change. A change
 * in the vector fires a ChangeEvent, and a listener that cancels it undoes the move. angleDegree
 * keeps the last clear direction once the knob returns near the centre.
 */
package CalmeVo;

import com.badlogic.gdx.utils.Pools;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;

public class JoyTick extends Widget {

    /**
     * When true, releasing puts the knob back at the centre; when false, the release point sets
     * its final position.
     */
    public boolean resetOnTouchUp = true;

    private MyTouchpadStyle style;

    private final Circle knobBounds = new Circle(0, 0, 0);
    private final Circle touchBounds = new Circle(0, 0, 0);
    private final Circle deadzoneBounds = new Circle(0, 0, 0);
    private float deadzoneRadius;
    private final Vector2 knobPosition = new Vector2();
    private final Vector2 knobPercent = new Vector2();
    private float angleDegree = 0;
    /**
     * True between touchDownJoy and touchUpJoy; while set, further touch-downs are ignored.
     */
    public boolean touched;

    public JoyTick(float deadzoneRadius, Skin skin) {
        this(deadzoneRadius, skin.get(MyTouchpadStyle.class));
    }

    public JoyTick(float deadzoneRadius, Skin skin, String styleName) {
        this(deadzoneRadius, skin.get(styleName, MyTouchpadStyle.class));
    }

    public JoyTick(float deadzoneRadius, final MyTouchpadStyle style) {
        if (deadzoneRadius < 0) throw new IllegalArgumentException("deadzoneRadius must be > 0");
        this.deadzoneRadius = deadzoneRadius;

        // The size is still 0 here, so this sets (0,0); layout later moves the knob to the centre.
        knobPosition.set(getWidth() / 2.0f, getHeight() / 2.0f);

        setStyle(style);
        setSize(getPrefWidth(), getPrefHeight());

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false leaves a second finger unhandled. Returning true gives this
                // widget that pointer's drag and up events.
                if (touched) return false;
                touchDownJoy(x, y, false);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                touchUpJoy(x, y, false);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                touchDragJoy(x, y, false);
            }
        });
    }

    private void calculatedegree() {
        Vector2 a = new Vector2(getKnobPercentX(), getKnobPercentY());
        float x = a.x;
        float y = a.y;
        if (x < 0) {
            x = -1 * x;
        }
        if (y < 0) {
            y = -1 * y;
        }
        // Vector2.angle gives degrees counterclockwise from +x in [0,360), so (0,-0.5) gives 270.
        float angle = a.angle();
        //goc theo do
        if ((x > 0.1f && y < 0.1f) || (x < 0.1f && y > 0.1f) || (x > 0.1f && y > 0.1f)) {
            angleDegree = angle;
        }

    }

    /**
     * Returns x-position of the knob relative to the widget's origin. The positive direction is right.
     */
    public float getKnobX() {
        return knobPosition.x;
    }

    /**
     * Returns y-position of the knob relative to the widget's origin. The positive direction is up.
     */
    public float getKnobY() {
        return knobPosition.y;
    }

    public float getAngleDegree() {
        return angleDegree;
    }

    /**
     * Returns x-position as a percentage of the knob's range relative to center of the widget.<br>
     * The positive direction is right.
     */
    public float getKnobPercentX() {
        return knobPercent.x;
    }

    /**
     * Returns y-position as a percentage of the knob's range relative to center of the widget.<br>
     * The positive direction is up.
     */
    public float getKnobPercentY() {
        return knobPercent.y;
    }

    public void calculatePositionAndValue(float x, float y, boolean isTouchUp, boolean silent) {
        float oldPositionX = knobPosition.x;
        float oldPositionY = knobPosition.y;
        float oldPercentX = knobPercent.x;
        float oldPercentY = knobPercent.y;
        float centerX = knobBounds.x;
        float centerY = knobBounds.y;

        // Every call starts from the centre with a zero vector, so a touch inside the dead zone,
        // or a release, leaves the knob centred.
        knobPosition.set(centerX, centerY);
        knobPercent.set(0, 0);

        if (!isTouchUp && !deadzoneBounds.contains(x, y)) {
            // Example: centre (60,60), knob radius 50, touch (160,60) gives (2,0). Its length of 2
            // is scaled down to (1,0), and because the touch is outside the knob circle the knob
            // sits on the rim at (110,60).
            knobPercent.set((x - centerX) / knobBounds.radius, (y - centerY) / knobBounds.radius);
            float length = knobPercent.len();
            if (length > 1) knobPercent.scl(1 / length);

            if (knobBounds.contains(x, y))
                knobPosition.set(x, y);
            else
                knobPosition.set(knobPercent).nor().scl(knobBounds.radius).add(knobBounds.x, knobBounds.y);
        }

        if (oldPercentX != knobPercent.x || oldPercentY != knobPercent.y) {
            ChangeEvent changeEvent = Pools.obtain(ChangeEvent.class);
            // fire returns true when a listener cancelled the event, so the old vector and
            // position are restored. The pooled event is freed either way.
            if (fire(changeEvent)) {
                knobPercent.set(oldPercentX, oldPercentY);
                knobPosition.set(oldPositionX, oldPositionY);
            }
            Pools.free(changeEvent);
        }

        // Runs even when the change was cancelled, from whatever vector is now stored.
        calculatedegree();
    }

    public void layout() {
        float radius = Math.min(getWidth(), getHeight()) / 2;
        float w = getWidth(), h = getHeight();
        touchBounds.set(w / 2, h / 2, radius);
        if (style.knob != null)
            radius -= Math.max(style.knob.getMinWidth(), style.knob.getMinHeight()) / 2;
        knobBounds.set(w / 2, h / 2, radius);
        deadzoneBounds.set(w / 2, h / 2, deadzoneRadius);
        knobPosition.set(w / 2, h / 2);
        knobPercent.set(0, 0);
    }

    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && getTouchable() != Touchable.enabled) return null;
        if (!isVisible()) return null;
        // Hits are tested against the circle, so the square's corners do not take touches.
        return touchBounds.contains(x, y) ? this : null;
    }

    public void setStyle(MyTouchpadStyle style) {
        if (style == null) throw new IllegalArgumentException("style cannot be null");
        this.style = style;
        invalidateHierarchy();
    }

    /**
     * Returns the touchpad's style. Modifying the returned style may not have an effect until {@link #setStyle(MyTouchpadStyle)} is
     * called.
     */
    public MyTouchpadStyle getStyle() {
        return style;
    }

    public float getPrefWidth() {
        if (style.background != null) return style.background.getMinWidth();
        return 0;
    }

    public float getPrefHeight() {
        if (style.background != null) return style.background.getMinHeight();
        return 0;
    }

    public void draw(Batch batch, float parentAlpha) {
        // Runs a pending layout first, so the circles match the current size before drawing.
        validate();

        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        float x = getX();
        float y = getY();
        float w = getWidth();
        float h = getHeight();

        Drawable bg = style.background;
        if (bg != null) bg.draw(batch, x, y, w, h);

        Drawable knob = style.knob;
        // knobPosition is local to the widget, so the actor's x and y are added and the knob is
        // centred on that point.
        if (knob != null) knob.draw(batch, x + (knobPosition.x - knob.getMinWidth() / 2),
                y + (knobPosition.y - knob.getMinHeight() / 2), knob.getMinWidth(), knob.getMinHeight());
    }

    /**
     * Sets the deadzone radius. Change is effective after setting size and position both
     */
    public void setDeadzone(float deadzoneRadius) {
        if (deadzoneRadius < 0) throw new IllegalArgumentException("deadzoneRadius must be > 0");
        this.deadzoneRadius = deadzoneRadius;
        // Takes effect only when layout runs again and rebuilds the dead-zone circle.
        invalidate();
    }

    public boolean getResetOnTouchUp() {
        return resetOnTouchUp;
    }

    public void setResetOnTouchUp(boolean resetOnTouchUp) {
        this.resetOnTouchUp = resetOnTouchUp;
    }

    /**
     * The style for a on-screen directional pad.
     */
    static public class MyTouchpadStyle {
        /**
         * Optional.
         */
        public Drawable background;
        /**
         * Optional.
         */
        public Drawable knob;

        public MyTouchpadStyle() {
        }

        public MyTouchpadStyle(Drawable background, Drawable knob) {
            this.background = background;
            this.knob = knob;
        }

        public MyTouchpadStyle(MyTouchpadStyle style) {
            background = style.background;
            knob = style.knob;
        }
    }

    public boolean isTouched() {
        return touched;
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }

    public void touchDownJoy(float x, float y, boolean check) {
        if (touched) return;
        // The flag is set before computing, so a repeat call during one touch is a no-op.
        touched = true;
        calculatePositionAndValue(x, y, false, check);
    }

    public void touchDragJoy(float x, float y, boolean check) {
        calculatePositionAndValue(x, y, false, check);
    }

    public void touchUpJoy(float x, float y, boolean check) {
        this.touched = false;
        // touched is cleared first; the knob is then either centred or placed at the release
        // point, depending on resetOnTouchUp.
        calculatePositionAndValue(x, y, resetOnTouchUp, check);
    }
}
