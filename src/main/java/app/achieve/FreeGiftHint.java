/*
 * Runs a one-time guided hint for the free gift flow. tryStart arms it only while the preference
 * under the given key is still 0. attachTarget lifts a target group into this popup and starts a
 * hand pointer sliding beside it, and act drives both that animation and a small step machine
 * every frame. Clicks counted by onTargetClicked move the machine on, and the first click on step
 * 1 saves the preference as 1, so tryStart refuses to start this key again. attachTarget stores
 * the target, its original parent and a restore position, which onTargetClicked and
 * advanceGiftStep later use to put it back.
 */
package app.achieve;

import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.math.Vector2;

public class FreeGiftHint extends PopupBase {
    /**
     * Set by the constructor, so it refers to the most recently built hint.
     */
    public static FreeGiftHint instance;
    /**
     * Forward here means the pointer's x is decreasing toward the target's right edge.
     */
    public boolean pointerForward; // true if pointer moving forward
    public Image handPointer;
    public Group target;
    public Group targetParent;
    public Vector2 targetPosition;
    public boolean pointerMovingIn;
    public Vector2 anchorPosition;
    public boolean hintActive;
    public String prefKey = "";
    public int giftStep = 0;
    public boolean paused;
    public int clickCount = 0;
    public int lastClickCount = 0;
    public boolean tracking = false;
    public FreeGiftHint(Stage parent) {
        super(parent);
        instance = this;
        setAlpha(0.7f);
    }

    @Override
    public void onBackPressed() {
        b();
    }

    @Override
    public void onShow() {
        MainScene.instance.bringToFront(this);
        show();
    }

    @Override
    public void onHide() {
        // The hand pointer is rebuilt at scale 0 and with touch disabled, so it stays hidden and
        // never takes clicks meant for the target.
        setInputBlocked(true);
        this.initBackdrop();
        handPointer = UI.NewImage(Loader.getRegion("handpointer"),this);
        handPointer.setOrigin(1);
        handPointer.setTouchable(Touchable.disabled);
        handPointer.setRotation(45);
        handPointer.setScale(0);
        onBackPressed();
    }

    @Override
    public void initContent() {

    }

    /**
     * Returns false and changes nothing once the key's preference is non-zero. Otherwise it arms
     * the hint but leaves it paused, so the step logic in act waits until setPaused(false) is
     * called.
     */
    public boolean tryStart(String prefKey) {
        if(GDX.GetPrefInteger(prefKey,0) == 0){
            tracking = false;
            this.prefKey = prefKey;
            paused = true;
            hintActive = true;
            reattach();
            return true;
        }else {
            return false;
        }
    }

    public void onTargetClicked(int align) {
        // The step-1 check in act reacts to this counter changing.
        clickCount++;


        tracking = false;
        pointerMovingIn = false;
        pointerForward = true;
        handPointer.setScale(0);
        if (target != null) {
            if (targetParent != null) {
                targetParent.addActor(target);
                // The target goes back into its original parent at the saved position, using the
                // caller's alignment, and only when both target and parent are set.
                target.setPosition(targetPosition.x, targetPosition.y, align);
                onBackPressed();
            }
        }
    }

    public void advanceGiftStep() {
        giftStep++;
        clickCount = 0;
        // lastClickCount 1 against clickCount 0 makes the next step-1 pass in act see a change, so
        // the shop gets clickCount 0 once before any click.
        lastClickCount = 1;
        tracking = false;
        pointerForward = true;
        pointerMovingIn = false;
        handPointer.setScale(0);
        if (target != null) {
            if (targetParent != null) {
                targetParent.addActor(target);
                target.setPosition(targetPosition.x, targetPosition.y, 12);
                onBackPressed();
            }
        }
    }

    public void attachTarget(Group target, Vector2 targetPos, Vector2 pointerStartPosition) {
        detach();
        reattach();
        this.target = target;
        // The original parent must be read before addActor below moves the target into this popup,
        // or the restore parent would be this popup.
        this.targetParent = target.getParent();
        this.targetPosition = targetPos;
        addActor(this.target);
        this.target.setZIndex(2);
        this.anchorPosition = pointerStartPosition;
        this.target.setPosition(pointerStartPosition.x, pointerStartPosition.y);
        // The pointer starts at the target's right edge, vertically centred, and is then scaled to
        // full size so it shows.
        handPointer.setPosition(this.target.getX() + this.target.getWidth(), this.target.getY() + (this.target.getHeight() / 2f), 8);
        handPointer.setScale(1f);
        pointerForward = true;
        pointerMovingIn = true;
        tracking = true;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (pointerMovingIn) {
            if (pointerForward) {
                // At 800 units per second the pointer moves left until it reaches the target's
                // right edge, then right until it is 1.1 pointer widths past it. At delta 0.016
                // each frame moves it 12.8 units.
                if (handPointer.getX() > target.getX() + target.getWidth()) {
                    handPointer.setX(handPointer.getX() - delta * 800);
                } else {
                    pointerForward = false;
                }
            } else {
                if (handPointer.getX() < target.getX() + target.getWidth() + (handPointer.getWidth() * 1.1f)) {
                    handPointer.setX(handPointer.getX() + delta * 800);
                } else {
                    pointerForward = true;
                }
            }
        }
        // Step logic runs only while the hint is armed, not paused and the free-skin dialog
        // reports not busy. onShow runs again whenever this popup reports not busy.
        if (hintActive && !paused && !FreeSkinDialog.instance.isBusy()) {
            if (!isBusy()) {
                onShow();
            }
            if ("FreeGift".equals(prefKey)) {
                if (giftStep < 4) {
                    if (giftStep == 0) {
                        // Step 0 messages the map screen every frame that it is busy without the
                        // shop and before a target is tracked. Once the shop is busy and a target
                        // is tracked, it calls onTextInput instead.
                        if (LevelMapScreen.instance.isBusy() && !ShopScreen.instance.isBusy() && !tracking) {
                            LevelMapScreen.instance.onMessage(prefKey, clickCount);
                        }
                        if (ShopScreen.instance.isBusy() && tracking) {
                            LevelMapScreen.instance.onTextInput(prefKey, clickCount);
                        }
                    } else if (giftStep == 1) {
                        if (ShopScreen.instance.isBusy()) {
                            if (clickCount != lastClickCount) {
                                lastClickCount = clickCount;
                                ShopScreen.instance.onMessage(prefKey, clickCount);
                                // On the first counted click the preference is saved and the hint
                                // disarmed. giftStep is zeroed, and advanceGiftStep then raises it
                                // back to 1 and returns the target.
                                if (clickCount >= 1) {
                                    GDX.SetPrefInteger(prefKey, 1);
                                    hintActive = false;
                                    giftStep = 0;
                                    advanceGiftStep();
                                    onBackPressed();
                                }
                            }
                        }
                    }
                }
            }
        }
    }


}
