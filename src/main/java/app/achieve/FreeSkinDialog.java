/*
 * Shows queued free-skin rewards one at a time in a popup panel that scales in and out, with a
 * strip of toast messages that rise up the screen. Callers add entries with enqueue or
 * enqueueAndShow. onBackPressed, or act once the panel has shrunk to zero scale while pendingShow
 * is set, calls processQueue. processQueue pops the head entry, loads its texture and state into
 * the panel and, through tryClose, shows the panel and sets the buttons for that state. In the
 * "WacthFreeSkin" state the user can watch an ad through MainGame.platform or skip. In the
 * "TakeFreeSkin" state an equip button marks the target as in use. An ad reward or an equip tap
 * sets closing, so act counts closeTimer down and calls onBackPressed, which either moves to the
 * next entry or hides the dialog.
 */
package app.achieve;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.TrackEventController;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import app.ads.MainGame;
import app.chest.ShopItemView;
import app.settings.Preferences;
import app.ui.SoundManager;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class FreeSkinDialog extends PopupBase {

    /**
     * Assigned in the constructor, so it refers to the most recently constructed dialog.
     */
    public static FreeSkinDialog instance;
    /**
     * True while a reward entry is pending or being shown. enqueueAndShow, processQueue and
     * onBackPressed set it, and tryClose does nothing unless it is true.
     */
    public boolean busy2 = false;
    public Label watchLabel, skipLabel, takeLabel, equipLabel, congratLabel;
    public Color dimColor = new Color(0.408F, 0.408F, 0.408F, 1.0f), baseColor = new Color(Color.WHITE);
    public Group watchGroup, skipGroup, closeGroup, frameGroup, panel, bannerGroup, equipGroup, notiGroup;
    public Image itemImage, watchImage, notiImage;
    public PopupBase callback;
    public Label notiLabel;
    /**
     * Holds "WacthFreeSkin" or "TakeFreeSkin", copied from the current RewardItem by loadItem.
     * updateButtons and the skip and close handlers branch on it, and any other string leaves
     * button visibility as it was.
     */
    public String state = "";
    /**
     * Set by processQueue to the entry on screen, after that entry has already been removed from
     * queue.
     */
    public RewardItem current;
    /**
     * Toasts shown in order. Index 0 is the active one, and act removes it once it has risen to
     * notiTargetY.
     */
    public ArrayList<Toast> notifications = new ArrayList<Toast>();
    /**
     * notiTargetY is the centre Y at which a rising toast is retired. notiTimer counts down the
     * active toast's delay before it appears.
     */
    public float notiTargetY, notiTimer = 0;
    public boolean notiShowing = false;
    /**
     * While closing is true, act subtracts frame time from closeTimer and calls onBackPressed once
     * it reaches zero.
     */
    public boolean closing = false;
    public float closeTimer = 0.8f;
    /**
     * lastKey and lastState hold the texture and state of the last accepted enqueue, for the
     * duplicate check. currentTexture is the region name last loaded.
     */
    public String currentTexture = "", lastKey = "", lastState = "";
    public ArrayList<RewardItem> queue;
    /**
     * Set by onBackPressed when entries remain. act then runs processQueue once the panel's scale
     * reaches zero.
     */
    public boolean pendingShow = false;

    public FreeSkinDialog(Stage stage) {
        super(stage);
        instance = this;
        setAlpha(0.8f);
        queue = new ArrayList<RewardItem>();
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
        // Builds the actors here: the backdrop, then the panel (which starts at scale 0), then the
        // toast group added to this actor last so it draws above the panel. onBackPressed then
        // starts the first queued entry via pendingShow, or hides the dialog if the queue is
        // empty.
        setInputBlocked(true);
        initBackdrop();
        buildPanel();
        buildNoti(this);
        onBackPressed();
    }

    @Override
    public void initContent() {
    }

    public void showNoti() {
        // The scale of 1 undoes the zero scale that act applies when it retires the previous
        // toast.
        notiGroup.setVisible(true);
        notiGroup.setScale(1);
    }

    public void addNotification(String text, float delay, Color color) {
        Toast toast = new Toast(text, delay, color);
        notifications.add(toast);
        // Display only starts here when no toast is active. Otherwise act shows this one after the
        // earlier ones have risen away.
        if (!notiShowing) {
            showNextNoti();
        }
    }

    /**
     * Equip handler. It marks the shown skin as in use and lets act call onBackPressed about 0.05
     * s later.
     */
    public final void finishReward() {
        equipGroup.setVisible(false);
        itemImage.setColor(baseColor);
        current.getTarget().setInUse(true);
        closeTimer = 0.05f;
        closing = true;
    }

    /**
     * Called by updateButtons in the TakeFreeSkin state. The first toast waits 0.8 s, and the
     * second has no delay, so it starts rising as soon as the first is retired.
     */
    public final void showSkinMessages() {
        itemImage.setColor(baseColor);
        addNotification(Language.instance.GetLang("YouHaveNewSkin"), 0.8f, Color.YELLOW);
        addNotification(Language.instance.GetLang("CheckShop"), 0.0f, Color.YELLOW);
        SoundManager.instance.playTrack("buyCharact");
    }

    /**
     * Reveals the panel only when busy2 is set. It clears busy2, resets the image tint and
     * arranges the buttons for the current state. processQueue calls it right after
     * setBusy2(true).
     */
    public final void tryClose() {
        if (isBusy2()) {
            show();
            setBusy2(false);
            itemImage.setColor(baseColor);
            updateButtons();
        }
    }

    public final void watchAd() {
        // The watch button is hidden before the platform check, on both branches.
        watchGroup.setVisible(false);
        if (MainGame.platform.isReady()) {
            try {
                // Registers a listener with the platform. Only a true result grants the reward; a
                // false result does nothing here.
                MainGame.platform.setValueListener(new Preferences.ValueListener() {
                    @Override
                    public void onValueChanged(boolean rewarded) {
                        if (rewarded) {
                            TrackEventController.trackVideo_Reward("FreeSkin");
                            if (callback != null) {
                                // Passes the shop item to the entry's callback popup, if it had
                                // one.
                                callback.onEvent(current.getTarget());
                            }
                            itemImage.setColor(baseColor);
                            addNotification(Language.instance.GetLang("YouHaveNewSkin"), 0.8f, Color.YELLOW);
                            addNotification(Language.instance.GetLang("CheckShop"), 0.0f, Color.YELLOW);
                            SoundManager.instance.playTrack("buyCharact");
                            // The hint is paused only when tryStart succeeds, and hide unpauses
                            // it.
                            if (FreeGiftHint.instance.tryStart("FreeGift")) {
                                FreeGiftHint.instance.setPaused(true);
                            }
                            // The dialog closes itself 4 seconds after the reward, through act.
                            closeTimer = 4.0f;
                            closing = true;
                        }
                    }
                });
            } catch (Exception exc) {
                // A registration failure is logged and shown as the no-ads message.
                GDX.Show("VideoRewardFaillFreeGift:" + exc.getMessage());
                MainScene.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
            }
        } else {
            // With no ad ready, the no-ads message appears after 0.5 s and the dialog stays open.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    MainScene.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
                }
            }, 0.5f);
        }
    }

    public void enqueue(String texture, PopupBase callback, String state, ShopItemView target) {
        // Prevent adding duplicate entries consecutively
        if (!lastKey.equals("") && queue.size() > 0 && lastState.equals(state) && lastKey.equals(texture)) {
            return;
        } else {
            // Update last-state trackers
            lastState = state;
            lastKey = texture;
            // Example: two enqueue calls with texture "A" and state "WacthFreeSkin" while the
            // first is still queued drop the second. After processQueue has emptied the queue, the
            // same pair is accepted again. Only the last accepted pair is compared, so A, B, A is
            // kept in full.
            RewardItem item = new RewardItem(texture, callback, state, target);
            queue.add(item);
        }
    }

    public void showNextNoti() {
        // Does nothing before buildNoti has run or when no toasts wait, and then notiShowing stays
        // false. The group is left hidden here, and act shows it once the delay runs out.
        if (notiLabel != null && notifications.size() > 0) {
            Toast toast = notifications.get(0);
            notiGroup.setPosition(getWidth() / 2.0f, getHeight() * 0.4f, Align.center);
            notiLabel.getStyle().fontColor = toast.color;
            notiLabel.setText("" + toast.text);
            // The background width scales with character count. For example, 10 characters on a
            // dialog 1280 wide give 10 × 51.2 = 512 px.
            notiImage.setWidth((float) notiLabel.getText().length * ((float) getWidth() * 0.04f));
            notiImage.setPosition(notiGroup.getWidth() / 2, notiGroup.getHeight() / 2, Align.center);
            // act counts this delay down before revealing the toast and moving it up.
            notiTimer = toast.delay;
            notiShowing = true;
        }
    }

    public void processQueue() {
        // With an empty queue, busy2 is cleared and nothing is shown.
        if (queue.size() <= 0) {
            setBusy2(false);
        }

        if (queue.size() <= 0) {
            return;
        }

        RewardItem item = queue.get(0);
        current = item;
        loadItem(item);
        // The head entry is removed right after loading, so queue.size() below counts only entries
        // still waiting.
        removeItem(current);
        // Without a ready ad platform, a TakeFreeSkin entry is shown at once. A WacthFreeSkin
        // entry has unlockFree called on its target, and processing moves straight on to the next
        // entry, or hides the dialog when none remain.
        if (!MainGame.platform.isReady()) {
            if (state.equals("TakeFreeSkin")) {
                setBusy2(true);
                tryClose();
            }
            if (state.equals("WacthFreeSkin")) {
                current.getTarget().unlockFree();
                if (queue.size() > 0) {
                    processQueue();
                } else {
                    hide();
                }
                setBusy2(false);
            }
        }
        // The not-ready case ends here, so the show path below runs only with the platform ready.
        if (!MainGame.platform.isReady()) {
            return;
        }
        // With the platform ready, every entry is shown through tryClose, which requires busy2 to
        // be true.
        setBusy2(true);
        tryClose();
    }

    public final void updateButtons() {
        String str = state;
        // WacthFreeSkin offers watch and skip. TakeFreeSkin offers equip and queues the new-skin
        // toasts.
        if (!str.equals("WacthFreeSkin")) {
            if (str.equals("TakeFreeSkin")) {
                equipGroup.setVisible(true);
                watchGroup.setVisible(false);
                skipGroup.setVisible(false);
                showSkinMessages();
            }
        } else {
            equipGroup.setVisible(false);
            watchGroup.setVisible(true);
            skipGroup.setVisible(true);
        }
        // Readiness is checked on every call regardless of state. When no ad is ready, the watch
        // button is hidden and the no-ads message follows 0.5 s later.
        if (MainGame.platform.isReady()) {
            watchGroup.setScale(1);
        } else {
            watchGroup.setVisible(false);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    MainScene.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
                }
            }, 0.5f);
        }


    }

    public void buildNoti(Group panel) {
        panel.addActor(notiGroup = new GGroup());
        Image background = UI.NewImage(Loader.getRegion("ShadowNoti"), notiGroup);
        notiImage = background;
        // The toast background spans 70 % of the dialog width until showNextNoti resizes it for
        // its text.
        background.setSize(getWidth() * 0.7f, background.getHeight());
        notiGroup.setSize(background.getWidth(), background.getHeight());
        notiGroup.setPosition(getWidth() / 2.0f, getHeight() * 0.4f, Align.center);
        background.setPosition(0, 0);
        notiLabel = UI.NewLabel("11", Color.GREEN, 1.0f, notiGroup.getWidth() / 2.0f, notiGroup.getHeight() / 2.0f, Align.center, notiGroup);
        notiGroup.setOrigin(Align.center);
        notiGroup.setVisible(false);
        // Toasts retire 500 px above the vertical centre. On a dialog 720 high, a toast starts
        // with its centre at 288 and stops at 860, so it rises 572 px at 185 px/s for about 3.1 s.
        notiTargetY = (getHeight() / 2.0f) + 500;
    }

    public final void buildPanel() {
        addActor(panel = new GGroup());
        Image panelBg = UI.NewImage(Loader.getRegion("Board_DGift_Achive"), panel);
        panel.setSize(panelBg.getWidth(), panelBg.getHeight());
        // The panel sits bottom-centred, 2 % of the height above the bottom. Its centre origin
        // makes the scale animations grow from its middle.
        panel.setPosition(getWidth() / 2.0f, getHeight() * 0.02f, Align.bottom);
        panelBg.setPosition(0, 0);
        panel.setOrigin(Align.center);
        panel.addActor(bannerGroup = new GGroup());
        Image banner = UI.NewImage(Loader.getRegion("Banner_green"), bannerGroup);
        banner.setSize(banner.getWidth() * 1.3f, banner.getHeight() * 1.3f);
        banner.setOrigin(Align.center);
        bannerGroup.setSize(banner.getWidth(), banner.getHeight());
        // The banner is centred on the panel's top edge, so half of it sticks out above the panel.
        bannerGroup.setPosition(panel.getWidth() / 2.0f, panel.getHeight() * 1.0f, Align.center);
        banner.setPosition(0, 0);
        congratLabel = UI.NewLabel("Congrat", true, Color.YELLOW, 1.0f, bannerGroup.getWidth() / 2.0f, bannerGroup.getHeight() * 0.65f, Align.center, bannerGroup.getWidth() * 0.9f, bannerGroup.getHeight() * 0.5f, bannerGroup);
        UI.SetText(congratLabel, congratLabel.getText().toString(), 1.0f, true);
        Group centerGroup = new GGroup();
        panel.addActor(centerGroup);
        centerGroup.setSize(panel.getWidth() * 0.85f, panel.getHeight() * 0.3f);
        // Centring at the banner's bottom minus half its own height puts this group's top edge
        // right at the bottom of the banner.
        centerGroup.setPosition(panel.getWidth() / 2.0f, bannerGroup.getY() - centerGroup.getHeight() / 2.0f, Align.center);
        watchLabel = UI.NewLabel("WacthFreeSkin", Color.WHITE, 1.0f, centerGroup.getWidth() / 2.0f, centerGroup.getHeight() / 2.0f, Align.center, centerGroup.getWidth(), centerGroup.getHeight(), centerGroup);
        watchLabel.setWrap(true);
        panel.addActor(frameGroup = new GGroup());
        frameGroup.setSize(80.0f, 160.0f);
        // Starts as a plain white 80 × 160 box. loadItem swaps in the skin region and resizes the
        // image to that region.
        itemImage = UI.NewImage(new Color(Color.WHITE), 0, 0, Align.bottomLeft, 80, 160, frameGroup);
        frameGroup.setPosition(panel.getWidth() / 2.0f, panel.getHeight() * 0.48f, Align.center);
        panel.addActor(watchGroup = new GGroup());
        watchImage = UI.NewImage(Loader.getRegion("Bttn_watchAD3"), watchGroup);
        watchGroup.setSize(watchImage.getWidth(), watchImage.getHeight());
        // The watch and equip buttons share the same spot at 22 % of the panel height, and
        // updateButtons makes at most one of them visible.
        watchGroup.setPosition(panel.getWidth() * 0.5f, panel.getHeight() * 0.22f, Align.center);
        watchImage.setPosition(0, 0);
        takeLabel = UI.NewLabel("TakeItNow", true, Color.GOLD, 0.52f, watchGroup.getWidth() * 0.63f, watchGroup.getHeight() * 0.53f, Align.center, watchGroup.getWidth() * 0.7f, watchGroup.getHeight(), watchGroup);
        takeLabel.setWrap(true);
        UI.SetText(takeLabel, takeLabel.getText().toString(), 0.52f, true);
        watchGroup.setOrigin(Align.center);
        watchGroup.setVisible(false);
        watchGroup.addListener(new CalmeVo.ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch, so this listener also receives the matching
                // touchUp.
                CalmeVo.ClickEvent.ScaleSmooth(watchGroup, 1, 1, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                watchAd();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        panel.addActor(equipGroup = new GGroup());
        Image equipImage = UI.NewImage(Loader.getRegion("Bttn_Green2"), equipGroup);
        equipGroup.setSize(equipImage.getWidth(), equipImage.getHeight());
        equipGroup.setPosition(panel.getWidth() * 0.5f, panel.getHeight() * 0.22f, Align.center);
        equipImage.setPosition(0, 0);
        equipLabel = UI.NewLabel("Equip", true, Color.WHITE, 0.9f, equipGroup.getWidth() * 0.5f, equipGroup.getHeight() * 0.55f, Align.center, equipGroup.getWidth() * 0.9f, equipGroup.getHeight(), equipGroup);
        equipGroup.setOrigin(Align.center);
        equipGroup.setVisible(false);
        UI.SetText(equipLabel, equipLabel.getText().toString(), 0.9f, true);
        equipGroup.addListener(new CalmeVo.ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                CalmeVo.ClickEvent.ScaleSmooth(equipGroup, 1, 1, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                finishReward();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        panel.addActor(skipGroup = new GGroup());
        skipGroup.setSize(watchGroup.getWidth() * 0.8f, watchGroup.getHeight() * 0.6f);
        skipGroup.setPosition(panel.getWidth() * 0.5f, panel.getHeight() * 0.1f, Align.center);
        skipLabel = UI.NewLabel("Skip", true, Color.WHITE, 0.55f, skipGroup.getWidth() * 0.5f, skipGroup.getHeight() * 0.6f, Align.center, skipGroup.getWidth(), skipGroup.getHeight(), skipGroup);
        skipGroup.setOrigin(Align.center);
        skipGroup.addListener(new CalmeVo.ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                CalmeVo.ClickEvent.ScaleSmooth(skipGroup, 1, 1, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // In the watch state, skipping still calls unlockFree on the target before moving
                // on.
                if (state.equals("WacthFreeSkin")) {
                    current.getTarget().unlockFree();
                }
                onBackPressed();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        panel.addActor(closeGroup = new GGroup());
        Image closeBg = UI.NewImage(Loader.getRegion("Bttn_Red"), closeGroup);
        closeGroup.setSize(closeBg.getWidth(), closeBg.getHeight());
        closeBg.setPosition(0, 0);
        UI.NewImage(Loader.getRegion("Icon_Exit"), closeGroup).setPosition(closeGroup.getWidth() / 2.0f, closeGroup.getHeight() / 2.0f, Align.center);
        // The close button is pinned to the panel's top-right corner.
        closeGroup.setPosition(panel.getWidth(), panel.getHeight(), Align.topRight);
        closeGroup.setOrigin(Align.center);
        closeGroup.addListener(new CalmeVo.ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                CalmeVo.ClickEvent.ScaleSmooth(closeGroup, 1, 1, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Same path as skip: unlockFree in the watch state, then on to the next entry or
                // hide.
                if (state.equals("WacthFreeSkin")) {
                    current.getTarget().unlockFree();
                }
                onBackPressed();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // The panel starts collapsed, and show grows it to full size.
        panel.setScale(0);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (notiShowing) {
            // A toast rises until its centre reaches notiTargetY. It is then hidden, collapsed and
            // removed, and the next one is set up.
            if (notiGroup.getY(Align.center) >= notiTargetY) {
                notiShowing = false;
                notiGroup.setVisible(false);
                notiGroup.setScale(0);
                notifications.remove(0);
                showNextNoti();
            } else {
                if (notiTimer > 0.0f) {
                    notiTimer = notiTimer - delta;
                } else {
                    if (!notiGroup.isVisible()) {
                        showNoti();
                    }
                    // Moves the toast up at 185 px per second of frame time.
                    notiGroup.setY(notiGroup.getY() + 185 * delta);
                }
            }
        }
        // Auto-close started by finishReward or by an ad reward.
        if (closing) {
            if (closeTimer > 0.0f) {
                closeTimer = closeTimer - delta;
            } else {
                onBackPressed();
                closing = false;
            }
        }
        // Show the next queued reward once the panel has finished shrinking
        if (pendingShow && panel.getScaleX() == 0.0 && panel.getScaleY() == 0.0) {
            // processQueue runs before pendingShow is cleared, so the next entry is loaded exactly
            // once per shrink.
            processQueue();
            pendingShow = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels any pending auto-close and resets closeTimer to its default of 4 s.
        closing = false;
        closeTimer = 4.0f;
        setBusy2(false);
        // If more entries wait, busy2 stays true and the panel shrinks over 0.05 s. act then loads
        // the next entry once the scale reaches zero. Otherwise the dialog is hidden.
        if (queue.size() > 0) {
            setBusy2(true);
            pendingShow = true;
            ClickEvent.ScaleSmooth(panel, 0.0f, 0.0f, 0.05f);
        } else {
            pendingShow = false;
            hide();
        }
    }

    @Override
    public void hide() {
        super.hide();
        // The panel also shrinks here, so the next show starts from zero scale.
        CalmeVo.ClickEvent.ScaleSmooth(panel, 0.0f, 0.0f, 0.05f);
        // Resumes the hint that an ad reward may have paused.
        FreeGiftHint.instance.setPaused(false);
        detach();
    }

    public void removeItem(RewardItem item) {
        // RewardItem does not override equals, so this matches the same instance only.
        if (queue.contains(item)) {
            queue.remove(item);
        }
    }

    public boolean isBusy2() {
        return this.busy2;
    }

    public void enqueueAndShow(String texture, PopupBase callback, String state, ShopItemView target) {
        // A dropped duplicate still sets busy2. The dialog itself appears later, when processQueue
        // runs.
        enqueue(texture, callback, state, target);
        setBusy2(true);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void show() {
        // Clearing the actions first stops an unfinished shrink from onBackPressed or hide from
        // overriding the grow below.
        panel.clearActions();
        reattach();
        super.show();
        CalmeVo.ClickEvent.ScaleSmooth(panel, 1.0f, 1.0f, 0.05f);
    }

    public void setBusy2(boolean value) {
        busy2 = value;
    }

    public boolean loadItem(RewardItem item) {
        // Returns false for null and leaves the panel unchanged. Otherwise it returns true.
        if (item == null) {
            return false;
        }
        TextureRegion region = Loader.getRegion(currentTexture = item.getTexture());
        itemImage.setDrawable(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(region));
        itemImage.setSize((float) region.getRegionWidth(), (float) region.getRegionHeight());
        callback = item.getCallback();
        state = item.getState();
        // The state string doubles as the language key for the panel's message.
        watchLabel.setText(Language.instance.GetLang(state));
        return true;
    }

    /**
     * One queued reward: the skin region name, the popup to notify on an ad reward, the state
     * string and the shop item it grants.
     */
    public class RewardItem {
        public PopupBase callback;
        public ShopItemView target;
        public String state = "";
        public String texture = "";

        public RewardItem(String texture, PopupBase callback, String state, ShopItemView target) {
            this.texture = texture;
            this.callback = callback;
            this.state = state;
            this.target = target;
        }

        public ShopItemView getTarget() {
            return this.target;
        }

        public String getState() {
            return this.state;
        }

        public PopupBase getCallback() {
            return this.callback;
        }

        public String getTexture() {
            return this.texture;
        }
    }

    /**
     * A single message. delay is the number of seconds it waits before appearing and starting to
     * rise.
     */
    public class Toast {
        public Color color;
        public float delay = 0.0f;
        public String text = "";

        public Toast(String text, float delay, Color color) {
            this.text = text;
            this.delay = delay;
            this.color = color;
        }
    }
}
