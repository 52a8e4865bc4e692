/*
 * Shared shell for full-screen popups. Each instance sizes itself to its parent or a given size,
 * derives a scale from a 1280-wide reference, and animates an inner scaleGroup in on show and out
 * on hide. A static visibleStack records which popups are up: show adds to it after animDuration,
 * hide removes at once, and each change reruns updateStack. updateStack hides the ad banner, then
 * re-places it beside the close control of whichever known popup type is on top. Subclasses supply
 * content through abstract hooks and can leave and rejoin their remembered parent through setStop.
 */
package app.achieve;

import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.IAP.IAPController;
import CalmeVo.UI;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.layout.ScreenLayout;
import app.chest.ShopItemView;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * Base popup shell that owns backdrop, scale animation and stack replacement.
 */

public abstract class PopupBase extends GGroup {


/* Static data */
    public static float animDuration = 0.5f;

/* Static data */
    public static Array<PopupBase> visibleStack = new Array<>();

    /**
     * Set by show and cleared by hide through setBusy; a subclass may override setBusy to store
     * the flag elsewhere.
     */
    public boolean busy = false;

    /**
     * Hides the ad, then places the banner next to the top visible popup.
     */

    public static void updateStack() {
        // The banner is hidden first, so every path that returns early leaves it hidden.
        ScreenLayout.runSafely(() -> {
            ScreenLayout.hideAd();

            if (visibleStack.size == 0) return;

            java.util.Map<PopupBase, Integer> originalZ = new java.util.HashMap<>();
            for (PopupBase pb : visibleStack) {
                originalZ.put(pb, pb.getZIndex()); // نحفظ قيمته الأصلية
            }

            // تنظيف أي بوب أب مش ظاهر
            for (int i = visibleStack.size - 1; i >= 0; i--) {
                // Walks backwards so that removing index i cannot shift entries that are still
                // unchecked.
                if (!visibleStack.get(i).isVisible()) {
                    visibleStack.removeValue(visibleStack.get(i), true);
                }
            }
            if (visibleStack.size == 0) return;

            // Starts from the last-added popup. The loop below replaces it with the first popup,
            // counting from the end, whose z-index (its position among its parent's children) is
            // higher.
            PopupBase top = visibleStack.peek(); // الآخر اللي دخل = فوق الكل

            // نختار فقط اللي ظاهر ومرفوع فوق
            for (int i = visibleStack.size - 1; i >= 0; i--) {
                PopupBase pb = visibleStack.get(i);
                if (pb.isVisible() && pb.getZIndex() > top.getZIndex()) {
                    top = pb;
                    break; // أول واحد يطلع أكثر حاجة فوق
                }
            }


            // When ads are removed, the MainMenu branch is skipped and the remaining type checks
            // run. A top popup that matches no branch leaves the banner hidden.
            if (top instanceof MainMenu && !IAPController.instance.isRemovedAd()) {

                ScreenLayout.placeNearActorOffset(MainMenu.instance.adBannerImage, ScreenLayout.scoreScale,
                        new Vector2(-130, -20));  // تنقل لليسار
            } else if (top instanceof GameplayScreen)
                ScreenLayout.showPopupAt(ScreenLayout.leftMargin);
            else if (top instanceof ShopScreen)
                ScreenLayout.placeNearActor(ShopScreen.instance.closeButton, ScreenLayout.tallScale);
            else if (top instanceof AchieveScreen)
                ScreenLayout.placeNearActor(AchieveScreen.instance.closeButton, ScreenLayout.bannerScale);
            else if (top instanceof SettingsPanel)
                ScreenLayout.placeNearActor(SettingsPanel.instance.exitButtonImage, ScreenLayout.wideScale);
            else if (top instanceof LuckySpinDialog)
                ScreenLayout.placeNearActor(LuckySpinDialog.instance.closeGroup, ScreenLayout.hoverScale);
            else if (top instanceof PauseDialog)
                ScreenLayout.placeNearActor(PauseDialog.instance.exitButton, ScreenLayout.wideStretch);
            else if (top instanceof LevelMapScreen)
                ScreenLayout.placeNearActor(LevelMapScreen.instance.skinGroup, ScreenLayout.labelScale);
            else if (top instanceof DailyGiftPanel)
                ScreenLayout.placeNearActor(DailyGiftPanel.instance.closeButton, ScreenLayout.pressedScale);
            else if (top instanceof ChestWindow)
                ScreenLayout.placeNearActor(ChestWindow.instance.exitButton, ScreenLayout.focusScale);
            else if (top instanceof FreeSkinDialog)
                ScreenLayout.placeNearActor(FreeSkinDialog.instance.closeGroup, ScreenLayout.stripScale);
            else if (top instanceof ClaimPopup)
                ScreenLayout.placeNearActor(ClaimPopup.instance.buttonImage, ScreenLayout.smallButtonScale);
        });
    }


    /**
     * Overlay popups never enter or leave visibleStack, so they have no effect on where the banner
     * goes.
     */
    public static boolean isOverlay(PopupBase popup) {
        return popup instanceof ResultScreen || popup instanceof FreeGiftHint;
    }


    /**
     * Hides the banner now and reruns updateStack animDuration (0.5 s) later, through GDX.delay on
     * thisImg.
     */
    public static void refresh(Actor thisImg) {

        ScreenLayout.hideAd();
        GDX.delay(thisImg, animDuration, () -> updateStack());
    }

    /**
     * Also serves as the built marker that isBuilt reads.
     */
    public boolean isInputBlocked() {
        return inputBlocked;
    }

    /**
     * Uses the same delay, but places the banner next to thisImg with vec directly instead of
     * going through the stack.
     */
    public static void showDelayed(Actor thisImg, Vector2 vec) {
        ScreenLayout.hideAd();
        GDX.delay(thisImg, animDuration, () -> ScreenLayout.placeNearActor(thisImg, vec));
    }

    /* When popup becomes top popup */
    public static void push(PopupBase popup) {

        ScreenLayout.hideAd();
        // The 0.5 s wait outlasts show's 0.4 s scale-in, so placement happens once the popup is at
        // full size. The identity check stops a popup that is shown twice from being stacked
        // twice.
        GDX.delay(popup, animDuration, () -> {
            if (!isOverlay(popup)) {


                if (!visibleStack.contains(popup, true)) {
                    visibleStack.add(popup);
                }
                updateStack();
            }

        });
    }

    /**
     * Recompute placement stack.
     */
    /* When popup closes */
    public static void removeFromStack(PopupBase popup) {

        // Runs at once, unlike push. updateStack only reruns when the popup was actually in the
        // stack.
        if (!isOverlay(popup)) {
            if (visibleStack.contains(popup, true)) {
                visibleStack.removeValue(popup, true);
                updateStack();
            }
        }
    }

    public Image backdrop;
    public float alpha = 1f;

    /**
     * Before initBackdrop, the value is kept for creating the backdrop; afterwards it goes
     * straight to the backdrop color's alpha.
     */
    public void setAlpha(float alpha) {
        if (backdrop == null) this.alpha = alpha;
        else backdrop.getColor().a = alpha;
    }

    /**
     * initBackdrop must have run first, because backdrop is null until then.
     */
    public void setBackdropTouchable(Touchable touchable) {
        backdrop.setTouchable(touchable);
    }

    /**
     * The child that the show and hide animations scale; content added directly to the popup is
     * not scaled by them.
     */
    public Group scaleGroup;

    /**
     * This constructor does not add the popup to any parent; the caller must do that.
     */
    public PopupBase(Stage parent) {

        this.setSize(parent.getWidth(), parent.getHeight());
        // Scale is width divided by 1280, held between 1 and 4. A 1920-wide stage gives 1.5, a
        // 960-wide one gives 1 and a 6400-wide one gives 4.
        this.scale = MathUtils.clamp(parent.getWidth() / 1280.0F
                , 1f, 4f);
        initGroup(getWidth(), this.getHeight());

        // initContent runs inside the super constructor, before subclass field initializers and
        // constructor bodies, so subclass fields still hold their defaults there.
        initContent();

    }

    public PopupBase(Stage parent, Group stage) {

        stage.addActor(this);
        this.setSize(parent.getWidth(), parent.getHeight());
        this.scale = MathUtils.clamp(parent.getWidth() / 1280.0F
                , 1f, 4f);
        initGroup(getWidth(), this.getHeight());
        initContent();

    }


    /**
     * Built once in initGroup and reused on every hide.
     */
    public Action hideAction;

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * Recorded by the first detach; reattach returns the popup to this group.
     */
    public Group parentGroup = null;

    public PopupBase(Group grp, float width, float height) {

        this.setSize(width, height);
        this.scale = MathUtils.clamp(width / 1280.0F
                , 1f, 4f);

        // The size must be set before initGroup, which centers scaleGroup on this popup's size.
        initGroup(getWidth(), this.getHeight());

        grp.addActor(this);
        initContent();
    }

    public void hide() {
        setBusy(false);
        // Clearing first cancels a scale-in from show that is still running.
        scaleGroup.clearActions();
        // Scales to 0 over 0.05 s. hideAction, passed along here, is what finally makes the popup
        // invisible.
        GAction.ScaleTo(scaleGroup
                , 0, 0, 0.05f, Interpolation.fade, this.hideAction);
        // Stack removal is immediate, even though the popup stays visible until the scale-out
        // ends.
        removeFromStack(this);

    }

    /**
     * Final because every constructor calls it. It starts the popup invisible with scaleGroup at
     * scale 0, so nothing shows until show.
     */
    public final void initGroup(float width, float height) {

        scaleGroup = new GGroup();
        scaleGroup.setSize(width, height);
        scaleGroup.setOrigin(Align.center);
        scaleGroup.setScale(0);

        scaleGroup.setPosition(this.getWidth() / 2f, this.getHeight() / 2f, Align.center);

        this.addActor(scaleGroup);

        this.hideAction = new Action() {
            @Override
            public boolean act(float delta) {
                PopupBase.this.setVisible(false);
                // Returning true ends the action after its first act.
                return true;
            }
        };
        this.setVisible(false);
    }


    public float scale = 0;


    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public boolean isBusy() {

        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void show() {
        setBusy(true);

        // Clearing drops a pending hideAction, so a show within 0.05 s of a hide is not undone
        // when that action would have fired.
        scaleGroup.clearActions();
        this.setVisible(true);
        // Grows to full size over 0.4 s with a bounce.
        GAction.ScaleTo(scaleGroup
                , 1, 1, 0.4f, Interpolation.bounceOut, null);
        // The stack entry and banner placement follow after animDuration.
        push(this);

    }

    public float margin = 0;
    public boolean inputBlocked = false;


    public void setInputBlocked(boolean val) {
        inputBlocked = val;
    }

    /**
     * Empty hooks; subclasses override the ones they use.
     */
    public void onButton(int buttonID) {
    }

    ;

    public void onTextInput(String fieldName, int max) {
    }

    ;

    public void onEvent(ShopItemView view) {
    }

    ;

    public void onUpdate() {
    }

    ;

    public void onMessage(String msg, int messageID) {
    }

    ;

    public void refresh() {
    }

    ;

    public void initBackdrop() {

        // Creates the backdrop only once, so repeated builds reuse it.
        if (backdrop == null) {
            backdrop = UI.NewImage(new Color(0, 0, 0, alpha), 0, 0, Align.bottomLeft, (int) getWidth(), (int) getHeight(), this);
            // Both sides come from the width. At width 1280 the backdrop is a 1472 by 1472 square
            // centered at (640, 640).
            backdrop.setSize(getWidth() * 1.15f, getWidth() * 1.15f);
            backdrop.setPosition((getWidth() / 2f), (getWidth() / 2f), Align.center);
            // Z-index 0 puts it behind every other child of the popup.
            backdrop.setZIndex(0);
            backdrop.debug();
        }
    }

    abstract public void onBackPressed();

    public abstract void initContent();

    public abstract void onShow();

    public abstract void onHide();

    public boolean stopped = false;

    public boolean isStop() {
        return stopped;
    }

    public void setStop(boolean s) {
        stopped = s;
        // true detaches the popup from its parent; false puts it back under the remembered parent.
        if (stopped) detach();
        if (this.stopped == false) {
            reattach();
        }

    }


    public void detach() {
        if (getParent() != null) {
            // Only the first parent is recorded; later detaches keep that group.
            if (parentGroup == null) parentGroup = getParent();
            remove();
        }
    }

    public void reattach() {
        // Does nothing if no parent was recorded or the popup already has a parent.
        if (parentGroup != null && getParent() == null) {
            parentGroup.addActor(this);
        }
    }

    /**
     * Builds the content. Subclasses create their widgets in onHide, which is also what
     * GameManager.activateScreen and MainScene call before a screen's first onShow.
     */
    public void build() {
        onHide();
    }

    /**
     * A popup counts as built once its onHide has marked it with setInputBlocked(true), directly or
     * through prepare. Popups whose onHide only adds the backdrop report false and may be built
     * again.
     */
    public boolean isBuilt() {
        return isInputBlocked();
    }

    /**
     * First step of a build: marks the popup built and creates the backdrop.
     */
    public void prepare() {
        setInputBlocked(true);
        initBackdrop();
    }

    /**
     * Closes the popup with the scale-out of hide, then runs onClosed.
     */
    public void close() {
        // hide runs first, so onClosed sees the popup already out of visibleStack and scaling out.
        hide();
        onClosed();
    }

    public void b() {
        // Delegates to close, including the onClosed call; onHide4 does the same.
        close();
    }

    public void onHide4() {
        close();
    }

    /**
     * Called after close. Subclasses override it to react.
     */
    public void onClosed() {
    }

    /**
     * Called instead of a rebuild when an already built screen is shown again after its atlases
     * were reloaded. Subclasses that cache regions reassign them here.
     */
    public void onAttach() {
    }

    /**
     * Runs after the popup has hidden itself. The popup leaves its parent until reattach.
     */
    public void onHidden() {
        detach();
    }

    /**
     * Returns the popup to its closed state.
     */
    public void resetState() {
        // Unlike close, this does not call onClosed.
        hide();
    }

    /**
     * Puts a stopped popup back under its parent.
     */
    public void resume() {
        // Clears stopped, which reattaches the popup to its remembered parent.
        setStop(false);
    }

}
