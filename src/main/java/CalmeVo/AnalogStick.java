/*
 * Builds an on-screen touchpad skinned with the "touchBackground" and "touchKnob" regions, and
 * holds direction flags, a touch flag and the previous knob percentages as plain state. None of
 * that state is computed here: other code writes it through the setters and reads it back through
 * the getters.
 */
package CalmeVo;

import CalmeVo.loader.Loader;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class AnalogStick extends JoyTick {
    private boolean isMoveDown;
    private boolean isMoveLeft;
    private boolean isMoveRight;
    private boolean isMoveUp;
    private boolean Touch;
    private float prevPercenX;
    private float prevPercenY;
    private static Drawable touchBackground, touchKnob;
    private static MyTouchpadStyle touchpadStyle;
    private static Skin touchpadSkin;

    public AnalogStick(float scaleX, float scaleY, float speed, float _act_positionX) {
        // getTouchpadStyle is static so it can run inside the super call, before any instance
        // field exists; the 10 goes to JoyTick as is.
        super(10, getTouchpadStyle());
        Touch = false;
        isMoveLeft = false;
        prevPercenX = 0;
        prevPercenY = 0;
        // The side length is 18% of speed, so speed 500 gives a 90 by 90 stick; the 15, 15
        // position set here is replaced by setPosition on the next line.
        setBounds(15, 15, speed * 0.18f, speed * 0.18f);
        setPosition(scaleX, scaleY);
        setColor(1, 1, 1, 0.5f);

    }

    /**
     * Each call builds a new skin, style and pair of drawables and stores them in the static
     * fields, so every new stick overwrites the ones made for earlier sticks.
     */
    private static MyTouchpadStyle getTouchpadStyle() {
        touchpadSkin = new Skin();
        touchpadSkin.add("touchBackground", Loader.getRegion("touchBackground"));
        touchpadSkin.add("touchKnob", Loader.getRegion("touchKnob"));
        touchpadStyle = new MyTouchpadStyle();
        touchBackground = new TextureRegionDrawable(Loader.getRegion("touchBackground"));
        touchKnob = new TextureRegionDrawable(Loader.getRegion("touchKnob"));

        touchpadStyle.background = touchBackground;
        touchpadStyle.knob = touchKnob;
        return touchpadStyle;
    }


    public float getPrevPercenX() {
        return prevPercenX;
    }

    public float getPrevPercenY() {
        return prevPercenY;
    }

    public boolean isMoveDown() {
        return isMoveDown;
    }

    public boolean isMoveLeft() {
        return isMoveLeft;
    }

    public boolean isMoveRight() {
        return isMoveRight;
    }

    public boolean isMoveUp() {
        return isMoveUp;
    }

    public boolean isTouch() {
        return Touch;
    }

    public void setMoveDown(boolean isMoveDown) {
        this.isMoveDown = isMoveDown;
    }

    public void setMoveLeft(boolean isMoveLeft) {
        this.isMoveLeft = isMoveLeft;
    }

    public void setMoveRight(boolean isMoveRight) {
        this.isMoveRight = isMoveRight;
    }

    public void setMoveUp(boolean isMoveUp) {
        this.isMoveUp = isMoveUp;
    }

    public void setPrevPercenX(float prevPercenX) {
        this.prevPercenX = prevPercenX;
    }

    public void setPrevPercenY(float prevPercenY) {
        this.prevPercenY = prevPercenY;
    }

    public void setTouch(boolean touch) {
        Touch = touch;
    }
}
