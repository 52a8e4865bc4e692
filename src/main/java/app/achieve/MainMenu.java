/*
 * Builds and drives the game's start menu, a popup with a background, a drifting cloud, four
 * fading and swinging decor groups, and a hidden button layer (play, coins, rate, settings, spin,
 * gift, shop, achievements, chest, no-ads). initContent loads the assets, and build creates every
 * actor and then creates and builds the sibling panels the buttons open. act runs an intro keyed
 * on MainScene's intro step: fade the logo, fade the characters, then play idle animations, count
 * the coin label and show countdowns. onShow and onResume go through resumeMenu and enterMenu,
 * which unpause the sibling panels through their static instances and re-sync coins and the no-ads
 * button.
 */
package app.achieve;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.GSpine.GSpine;
import CalmeVo.IAP.IAPController;
import CalmeVo.Language;
import CalmeVo.Particle;
import CalmeVo.UI;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import game.GameManager;
import app.ui.SoundManager;

import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

public class MainMenu extends PopupBase {
    /**
     * Points at the most recently constructed menu. Both constructors set it, and resumeMenu
     * unpauses the menu through it rather than through this.
     */
    public static MainMenu instance;

    /**
     * Both constructors only forward to PopupBase and register the new object as the static
     * instance. Actors are created later by build.
     */
    public MainMenu(Stage host) {
        super(host);
        instance = this;
    }

    public Group menuGroup;
    public Image backgroundImage;
    public Label coinLabel;
    public Image touchPlayImage;
    public Image spinImage;
    public Group shopGroup;
    public Image shopIcon;
    public Image chestImage;
    public Group playGroup;
    public Group giftGroup;
    public Group spinGroup;
    public Group giftBadgeGroup;
    public Group spinBadgeGroup;
    public Image cloudImage;
    /**
     * The coin value the label is animating from. act moves it towards GameManager's money while
     * counting is true, and enterMenu snaps it to the money.
     */
    public float displayedCoins;
    /**
     * 1 counts the label up and -1 counts it down. onButton chooses it by comparing displayedCoins
     * with the current money.
     */
    public int coinDirection = 1;
    /**
     * Set by onButton and cleared by act once the label reaches the money, which then shows its
     * formatted text.
     */
    public boolean counting;
    /**
     * Vertical bob direction of the character image, used in animateDecor. It starts at -1, so the
     * image first moves down from y 0.
     */
    public int bobDirection = -1;

    public MainMenu(Stage host, Group group) {
        super(host, group);
        instance = this;
    }

    /**
     * Becomes true in build right after buildButtons, once the badge groups exist.
     */
    public boolean ready = false;
    /**
     * Alpha shared by intro steps 0 and 1. Each step advances only when this equals exactly 1.0.
     */
    public float fadeAlpha = 0F;
    /**
     * Seconds into the current intro fade. It is reset to 0 when a step finishes, so step 1 starts
     * its fade from zero.
     */
    public float fadeTimer = 0F;

    /**
     * Gates all of act's own animation. It is set by the timer 0.3 seconds after build, or at once
     * by enterMenu when the intro already reached step 2.
     */
    public boolean started;
    /**
     * Enables the play button pulse in intro step 2. Like started, it is set by the build timer.
     */
    public boolean pulseEnabled;
    /**
     * Together with playGrowing, this is the two-phase state of the play button pulse. build sets
     * it true so the pulse begins by shrinking.
     */
    public boolean playShrinking;
    public boolean playGrowing;
    /**
     * False while the character group rotates towards -10 degrees and true while it rotates back
     * towards +10. nameTurned does the same for the name group between -15 and +15.
     */
    public boolean characterTurned;
    public boolean nameTurned;
    /**
     * Together with logoGrowing, this is the logo pulse state. It is set at the end of intro step
     * 1, and the logo stays at its scale until one of the two flags is true.
     */
    public boolean logoShrinking;
    public boolean logoGrowing;

    public Group logoGroup;
    public Group characterGroup;
    public Group fireGroup;
    public Group nameGroup;
    public Image logoImage;
    public Image characterImage;
    public Image mairuaImage;
    public Image fireballImage;
    public Image namImage;

    /**
     * Creates the logo, character, fire and name groups as direct children of the menu. Each group
     * is sized to its image, with the image at (0, 0), so a centre origin rotates and scales the
     * group about the image centre. Every decor image starts fully transparent, and either act's
     * intro fades it in or showDecor makes it opaque.
     */
    public void buildDecor() {
        Group group;
        Image image;

        addActor(group = new GGroup());
        logoGroup = group;
        image = UI.NewImage(Loader.getRegion("Matteo_Logo"), group);
        logoImage = image;
        group.setSize(image.getWidth(), image.getHeight());
        image.setPosition(0F, 0F);
        // Align 1 is centre, so this places the logo's centre at half width and 80% height. Later
        // groups place their centres at 74%/43%, 35%/50% and 35%/13%.
        group.setPosition(getWidth() / 2, getHeight() * 0.8f, 1);
        group.setOrigin(1);
        // Alpha 0 hides the logo until intro step 0 fades it in.
        image.setColor(1, 1, 1, 0);

        addActor(group = new GGroup());
        characterGroup = group;
        image = UI.NewImage(Loader.getRegion("IconCharact"), group);
        characterImage = image;
        group.setSize(image.getWidth(), image.getHeight());
        image.setPosition(0F, 0F);
        group.setPosition(getWidth() * 0.74f, getHeight() * 0.43f, 1);
        group.setOrigin(1);
        image.setColor(1, 1, 1, 0);

        addActor(group = new GGroup());
        fireGroup = group;
        image = UI.NewImage(Loader.getRegion("IconMairua"), group);
        mairuaImage = image;
        image = UI.NewImage(Loader.getRegion("IconFireball"), group);
        fireballImage = image;
        group.setSize(mairuaImage.getWidth(), mairuaImage.getHeight());
        mairuaImage.setPosition(0F, 0F);
        // The group takes the mairua image's size, and the fireball is centred outside it: at 1.3
        // times the group width and half its height, so it sits right of the mairua image.
        fireballImage.setPosition(group.getWidth() * 1.3f, group.getHeight() / 2, 1);
        group.setPosition(getWidth() * 0.35f, getHeight() * 0.5f, 1);
        group.setOrigin(1);
        mairuaImage.setColor(1, 1, 1, 0);
        fireballImage.setColor(1, 1, 1, 0);

        addActor(group = new GGroup());
        nameGroup = group;
        image = UI.NewImage(Loader.getRegion("IconNam"), group);
        namImage = image;
        group.setSize(image.getWidth(), image.getHeight());
        image.setPosition(0F, 0F);
        group.setPosition(getWidth() * 0.35f, getHeight() * 0.13f, 1);
        group.setOrigin(1);
        image.setColor(1, 1, 1, 0);
    }

    public GSpine giftBoxSpine;
    public Particle giftReadyParticle;
    public Label giftCountLabel;
    public Label spinCountLabel;
    public Label spinLabel;
    public Label giftLabel;

    public Label shopLabel;
    public Particle achieveParticle;
    public Label achieveTextLabel;
    public Group achieveBadgeGroup;
    public Label achieveCountLabel;
    public Group chestBadgeGroup;
    public Label chestLabel;

    public Group noAdsGroup;
    /**
     * The no-ads icon. While ads are not removed, PopupBase.updateStack places the banner beside it.
     */
    public Image adBannerImage;

    /**
     * Builds the menu layer that holds every button, label and badge. It relies on buildDecor
     * having run first, because setAchieveText, the badge setters and act reach into the fields
     * set here. It ends by applying the no-ads visibility rule.
     */
    public void buildButtons() {
        addActor(this.menuGroup = new GGroup());
        this.menuGroup.setSize(this.getWidth(), this.getHeight());

        this.playGroup = new GGroup();
        this.menuGroup.addActor(this.playGroup);
        // The region name is itself read from the language table, so the play image is a localized
        // picture rather than a label. refreshPlayText swaps it again on a language change.
        this.touchPlayImage = UI.NewImage(Loader.getRegion(Language.instance.GetLang("LbImTouchPlay")), this.playGroup.getWidth() / 2, this.playGroup.getHeight() / 2, 1, this.playGroup);
        this.playGroup.setSize(this.touchPlayImage.getWidth(), this.touchPlayImage.getHeight());
        this.touchPlayImage.setPosition(0.0F, 0.0F);
        // The play group is centred horizontally at 25% of the menu height. Its centre origin
        // makes the pulse in act scale around the middle.
        this.playGroup.setPosition(this.getWidth() / 2, this.getHeight() * 0.25f, 1);
        this.touchPlayImage.setOrigin(1);
        this.playGroup.setSize(this.touchPlayImage.getWidth(), this.touchPlayImage.getHeight());
        this.touchPlayImage.setPosition(0.0F, 0.0F);
        this.playGroup.setPosition(this.getWidth() / 2, this.getHeight() * 0.25f, 1);
        this.playGroup.setOrigin(1);
        this.playGroup.setOrigin(1);
        // touchDown returns true so that scene2d delivers the matching touchUp, which is where the
        // action runs.
        this.playGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(MainMenu.this.playGroup, 1.0F, 1.0F, 0.05F);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The menu is closed before the level map is loaded, which clears MainScene's menu
                // flag and detaches this popup first.
                MainMenu.this.closeMenu();
                GameManager.instance.loadLevelScreen(true, "levelmap");
                super.touchUp(event, x, y, pointer, button);
            }
        });

        GGroup coinGroup = new GGroup();
        this.menuGroup.addActor(coinGroup);
        // Places the bottom-left corner of the coin bar at x 35 and 90% of the height. The
        // background's right edge is then aligned to the group width, so it stays at x 0.
        coinGroup.setPosition(35.0F, this.getHeight() * 0.9f);
        Image coinBackground = UI.NewImage(Loader.getRegion("BarBG_Number"), coinGroup);
        coinGroup.setSize(coinBackground.getWidth(), coinBackground.getHeight());
        coinBackground.setPosition(0.0F, 0.0F);
        coinBackground.setPosition(coinGroup.getWidth(), coinGroup.getHeight() / 2, 16);
        UI.NewImage(Loader.getRegion("Icon_Coin"), coinGroup).setPosition(0.0F, coinGroup.getHeight() / 2, 8);
        // The first text uses GameManager's formatted money. Afterwards act and enterMenu rewrite
        // it while counting.
        this.coinLabel = UI.NewLabel("" + GameManager.formatNumber(GameManager.instance.getMoney()), Color.GOLD, 0.65F, coinGroup.getWidth() / 2, coinGroup.getHeight() / 2, 1, coinGroup);
        this.coinLabel.setSize(coinGroup.getWidth() * 0.7F, coinGroup.getHeight() * 0.95F);
        this.coinLabel.setPosition(coinGroup.getWidth() * 0.6F, coinGroup.getHeight() * 0.5F, 1);
        this.coinLabel.setAlignment(1);

        Group rateGroup = new GGroup();
        this.menuGroup.addActor(rateGroup);
        Image rateImage = UI.NewImage(Loader.getRegion("Bt_Rate"), rateGroup);
        rateGroup.setSize(rateImage.getWidth(), rateImage.getHeight());
        // The rate, no-ads and settings buttons share 92% height and are centred at 86%, 77% and
        // 95% of the width.
        rateGroup.setPosition(this.menuGroup.getWidth() * 0.86F, this.menuGroup.getHeight() * 0.92F, 1);
        rateImage.setPosition(0.0F, 0.0F);
        rateGroup.setOrigin(1);
        rateGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(rateGroup, 1.0F, 1.0F, 0.05F);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The rate button only asks MainScene for prompt 4. onBackPressed uses prompt 2
                // the same way.
                MainScene.instance.showPrompt(4);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        Group settingsGroup = new GGroup();
        this.menuGroup.addActor(settingsGroup);
        Image settingsBackground = UI.NewImage(Loader.getRegion("Bttn_Green"), settingsGroup);
        settingsGroup.setSize(settingsBackground.getWidth(), settingsBackground.getHeight());
        settingsGroup.setPosition(this.menuGroup.getWidth() * 0.95F, this.menuGroup.getHeight() * 0.92F, 1);
        UI.NewImage(Loader.getRegion("IconB_Setting"), settingsGroup).setPosition(settingsGroup.getWidth() / 2, settingsGroup.getHeight() / 2, 1);
        settingsBackground.setPosition(0.0F, 0.0F);
        settingsGroup.setOrigin(1);
        settingsGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(settingsGroup, 1.0F, 1.0F, 0.05F);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                SettingsPanel.instance.setState(1);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Everything added to menuGroup stays hidden until intro step 1 ends in act or showDecor
        // runs.
        this.menuGroup.setVisible(false);

        this.spinGroup = new GGroup();
        this.menuGroup.addActor(this.spinGroup);
        // The spin group is sized from this button after the listener is attached. The label and
        // image positions below therefore depend on that size.
        Actor spinButton = UI.NewButton(Loader.getRegion("Bttn_Spin"), 0.0F, 0.0F, 1, this.spinGroup);
        spinButton.setOrigin(1);
        this.spinGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(MainMenu.this.spinGroup, 1.0F, 1.0F, 0.05F);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                LuckySpinDialog.instance.show();
                SoundManager.instance.playTrack("spin_button");
            }
        });
        this.spinGroup.setSize(spinButton.getWidth(), spinButton.getHeight());
        // Align 8 is left, so the spin group's left edge sits at x 50, centred on half the menu
        // height.
        this.spinGroup.setPosition(50.0F, this.menuGroup.getHeight() * 0.5f, 8);
        spinButton.setPosition(this.spinGroup.getWidth() / 2, this.spinGroup.getHeight() / 2, 1);
        // This image spins at 90 degrees per second in intro step 2. Its centre origin keeps it
        // turning in place.
        this.spinImage = UI.NewImage(Loader.getRegion("spinshi"), 0.0F, 0.0F, 12, this.spinGroup);
        this.spinImage.setOrigin(1);
        this.spinImage.setScale(0.65F);
        this.spinImage.setPosition(this.spinGroup.getWidth() / 2, this.spinGroup.getHeight() * 0.67F, 1);
        Color labelColor = Color.WHITE;
        this.spinLabel = UI.NewLabel("txtSpin", true, labelColor, 0.6F, this.spinGroup.getWidth() / 2, this.spinGroup.getHeight() * 0.37F, 2, this.spinGroup.getWidth(), this.spinGroup.getHeight() * 0.3F, this.spinGroup);
        UI.SetText(this.spinLabel, this.spinLabel.getText().toString(), 0.6F, true);
        // The label is twice the group's width and is filled each frame in act with
        // LuckySpinDialog's countdown text.
        this.spinCountLabel = UI.NewLabel("", labelColor, 0.45F, this.spinGroup.getWidth() / 2, 0.0F, 1, this.spinGroup.getWidth() * 2.0F, this.spinGroup.getHeight() * 0.2F, this.spinGroup);
        this.spinGroup.setOrigin(1);

        this.spinBadgeGroup = new GGroup();
        this.spinGroup.addActor(this.spinBadgeGroup);
        Image spinBadgeBackground = UI.NewImage(Loader.getRegion("Bttn_Red"), 0.0F, 0.0F, 12, this.spinBadgeGroup);
        spinBadgeBackground.setSize(spinBadgeBackground.getWidth() * 0.5F, spinBadgeBackground.getHeight() * 0.5F);
        this.spinBadgeGroup.setSize(spinBadgeBackground.getWidth(), spinBadgeBackground.getHeight());
        spinBadgeBackground.setPosition(this.spinBadgeGroup.getWidth() / 2, this.spinBadgeGroup.getHeight() / 2, 1);
        // Align 2 is top: the badge's top-centre sits at the spin group's top edge, 10% past its
        // right edge. The badge background is halved first, so the badge is half a red button.
        this.spinBadgeGroup.setPosition(this.spinGroup.getWidth() * 1.1F, this.spinGroup.getHeight(), 2);
        Image spinBadgeIcon = UI.NewImage(Loader.getRegion("Icon_NewNoti"), this.spinBadgeGroup.getWidth() / 2, this.spinBadgeGroup.getHeight() / 2, 1, this.spinBadgeGroup);
        spinBadgeIcon.setOrigin(1);
        spinBadgeIcon.setScale(0.7F);
        // Only setBadgeVisible with type 1 turns this badge on.
        this.spinBadgeGroup.setVisible(false);

        this.giftGroup = new GGroup();
        this.menuGroup.addActor(this.giftGroup);
        this.giftGroup.setOrigin(1);
        this.giftGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(MainMenu.this.giftGroup, 1.0F, 1.0F, 0.05F);
                // The gift button plays its sound on touchDown and opens the panel on touchUp,
                // after ClickEvent's own touchUp.
                SoundManager.instance.playTrack("popup");
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                DailyGiftPanel.instance.show();
            }
        });
        this.giftGroup.setSize(this.spinGroup.getWidth(), this.spinGroup.getHeight());
        // The gift group copies the spin group's size and its left edge sits 5 px left of the spin
        // group's left edge, at 22% height, so the two buttons stack in one column.
        this.giftGroup.setPosition(this.spinGroup.getX() - 5.0F, this.getHeight() * 0.22f, 8);
        // The box loops the empty animation until setGiftReady(true) switches it to the new-gift
        // loop.
        this.giftBoxSpine = new GSpine("GiftBox", 0.0F, 0.0F, 1, this.giftGroup, "GiftBox_Empty");
        this.giftBoxSpine.setTransform(true);
        this.giftBoxSpine.setPosition(this.giftGroup.getWidth() * 0.75F, this.giftGroup.getHeight() * 0.3F, 1);
        this.giftBoxSpine.setAnim("GiftBox_Empty", true);
        GGroup particleGroup = new GGroup();
        this.giftGroup.addActor(particleGroup);
        particleGroup.setPosition(this.giftGroup.getWidth() / 2 - 5.0F, this.giftGroup.getHeight() / 2 + 45.0F, 1);
        // The particle is created off, and only setGiftReady(true) starts it and makes it visible.
        this.giftReadyParticle = new Particle("GiftReady", particleGroup, 0.0F, 0.0F);
        this.giftReadyParticle.Start(false);
        // This label is centred below the gift group, at -60% of its height, and act refreshes it
        // with DailyGiftPanel's countdown.
        this.giftCountLabel = UI.NewLabel("", labelColor, 0.45F, this.giftGroup.getWidth() / 2, -this.giftGroup.getHeight() * 0.6F, 1, this.giftGroup.getWidth() * 2.0F, this.giftGroup.getHeight() * 0.2F, this.giftGroup);
        this.giftGroup.setOrigin(1);
        GGroup bannerGroup = new GGroup();
        this.giftGroup.addActor(bannerGroup);
        Image bannerImage = UI.NewImage(Loader.getRegion("Banner_GiftBox"), bannerGroup);
        bannerGroup.setSize(bannerImage.getWidth(), bannerImage.getHeight());
        bannerImage.setPosition(0.0F, 0.0F);
        bannerGroup.setPosition(this.giftGroup.getWidth() / 2, 0.0F, 2);
        this.giftLabel = UI.NewLabel("txtDailyGift", true, labelColor, 0.6F, bannerGroup.getWidth() / 2, bannerGroup.getHeight() * 0.5F, 1, bannerGroup.getWidth(), this.spinGroup.getHeight() * 0.3F, bannerGroup);
        UI.SetText(this.giftLabel, this.giftLabel.getText().toString(), 0.6F, true);

        this.giftBadgeGroup = new GGroup();
        this.giftGroup.addActor(this.giftBadgeGroup);
        Image giftBadgeBackground = UI.NewImage(Loader.getRegion("Bttn_Red"), 0.0F, 0.0F, 12, this.giftBadgeGroup);
        giftBadgeBackground.setSize(giftBadgeBackground.getWidth() * 0.5F, giftBadgeBackground.getHeight() * 0.5F);
        this.giftBadgeGroup.setSize(giftBadgeBackground.getWidth(), giftBadgeBackground.getHeight());
        giftBadgeBackground.setPosition(this.giftBadgeGroup.getWidth() / 2, this.giftBadgeGroup.getHeight() / 2, 1);
        // The gift badge is centred at the spin group's width and 70% of the gift height. Only
        // setBadgeVisible with type 2 shows it.
        this.giftBadgeGroup.setPosition(this.spinGroup.getWidth(), this.giftGroup.getHeight() * 0.7F, 1);
        Image giftBadgeIcon = UI.NewImage(Loader.getRegion("Icon_NewNoti"), this.giftBadgeGroup.getWidth() / 2, this.giftBadgeGroup.getHeight() / 2, 1, this.giftBadgeGroup);
        giftBadgeIcon.setOrigin(1);
        giftBadgeIcon.setScale(0.7F);
        this.giftBadgeGroup.setVisible(false);

        this.shopGroup = new GGroup();
        this.menuGroup.addActor(this.shopGroup);
        this.shopIcon = UI.NewImage(Loader.getRegion("Bttn_Shop"), this.shopGroup);
        this.shopGroup.setSize(this.shopIcon.getWidth(), this.shopIcon.getHeight());
        // Align 16 is right, so the shop's right edge is at 98% width, centred at 65% height. The
        // achievement and chest buttons below take their x from this group's left edge.
        this.shopGroup.setPosition(this.menuGroup.getWidth() * 0.98F, this.menuGroup.getHeight() * 0.65F, 16);
        this.shopIcon.setPosition(0.0F, 0.0F);
        this.shopGroup.setOrigin(1);
        this.shopLabel = UI.NewLabel("txtShop", true, labelColor, 0.53F, this.shopGroup.getWidth() / 2, this.shopGroup.getHeight() * 0.28F, 1, this.shopGroup.getWidth(), this.spinGroup.getHeight() * 0.3F, this.shopGroup);
        this.shopGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(MainMenu.this.shopGroup, 1.0F, 1.0F, 0.05F);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The menu passes itself as the shop's owner. The meaning of the other arguments
                // is not shown here.
                ShopScreen.instance.openShop(MainMenu.this, false, false, 0);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        Group achieveGroup = new GGroup();
        this.menuGroup.addActor(achieveGroup);
        this.achieveParticle = new Particle("Achive", achieveGroup, 0.0F, 0.0F);
        Image achieveButton = UI.NewImage(Loader.getRegion("Bttn_Achievement"), 0.0F, 0.0F, 12, achieveGroup);
        achieveButton.setSize(achieveButton.getWidth() * 0.9F, achieveButton.getHeight() * 0.9F);
        achieveGroup.setSize(achieveButton.getWidth(), achieveButton.getHeight());
        // The button's left edge sits 5 px right of the shop button's left edge, at 40% height, so
        // the shop, achievement and chest buttons share a column. The chest uses 15% height.
        achieveGroup.setPosition(this.shopGroup.getX() + 5.0F, this.getHeight() * 0.4f, 8);
        achieveButton.setPosition(0.0F, 0.0F);
        this.achieveParticle.setPosition(achieveGroup.getWidth() / 2, achieveGroup.getHeight() / 2);
        achieveGroup.setOrigin(1);
        achieveGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(achieveGroup, 1.0F, 1.0F, 0.05F);
                // The achievement and chest screens open on touchDown, not touchUp as the other
                // buttons do.
                AchieveScreen.instance.onShow();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });
        GGroup achieveTextGroup = new GGroup();
        achieveGroup.addActor(achieveTextGroup);
        achieveTextGroup.setSize(achieveGroup.getWidth(), achieveGroup.getHeight() * 0.1F);
        achieveTextGroup.setPosition(achieveGroup.getWidth() / 2, achieveGroup.getHeight() * 0.25F, 1);
        this.achieveTextLabel = UI.NewLabel("txtAchieve", true, labelColor, 0.4F, achieveTextGroup.getWidth() / 2, achieveTextGroup.getHeight() / 2, 1, achieveTextGroup.getWidth() * 1.3F, this.spinGroup.getHeight() * 0.3F, achieveTextGroup);
        achieveGroup.addActor(this.achieveBadgeGroup = new GGroup());
        Image achieveBadgeBackground = UI.NewImage(Loader.getRegion("Bttn_Red"), 0.0F, 0.0F, 12, this.achieveBadgeGroup);
        achieveBadgeBackground.setSize(achieveBadgeBackground.getWidth() * 0.5F, achieveBadgeBackground.getHeight() * 0.5F);
        this.achieveBadgeGroup.setSize(achieveBadgeBackground.getWidth(), achieveBadgeBackground.getHeight());
        // Centred on the top-left corner of the achievement button. setAchieveBadge toggles it and
        // setAchieveText fills its count.
        this.achieveBadgeGroup.setPosition(0.0F, achieveGroup.getHeight(), 1);
        // Starts as "0". The text is replaced by setAchieveText.
        this.achieveCountLabel = UI.NewLabel("0", labelColor, 0.7F, this.achieveBadgeGroup.getWidth() / 2, this.achieveBadgeGroup.getHeight() * 0.57F, 1, achieveBadgeBackground.getWidth(), achieveBadgeBackground.getHeight(), this.achieveBadgeGroup);
        this.achieveBadgeGroup.setVisible(false);

        Group chestGroup = new GGroup();
        this.menuGroup.addActor(chestGroup);
        this.chestImage = UI.NewImage(Loader.getRegion("Bttn_Chest"), 0.0F, 0.0F, 12, chestGroup);
        this.chestImage.setSize(this.chestImage.getWidth() * 0.9F, this.chestImage.getHeight() * 0.9F);
        chestGroup.setSize(this.chestImage.getWidth(), this.chestImage.getHeight());
        chestGroup.setPosition(this.shopGroup.getX() + 5.0F, this.getHeight() * 0.15f, 8);
        this.chestImage.setPosition(0.0F, 0.0F);
        chestGroup.setOrigin(1);
        chestGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(chestGroup, 1.0F, 1.0F, 0.05F);
                ChestWindow.instance.onShow();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });
        GGroup chestTextGroup = new GGroup();
        chestGroup.addActor(chestTextGroup);
        chestTextGroup.setSize(chestGroup.getWidth(), chestGroup.getHeight() * 0.1F);
        chestTextGroup.setPosition(chestGroup.getWidth() / 2, chestGroup.getHeight() * 0.25F, 1);
        this.chestLabel = UI.NewLabel("Chest", labelColor, 0.55F, chestTextGroup.getWidth() / 2, chestTextGroup.getHeight() * 0.65F, 1, chestTextGroup.getWidth() * 1.3F, this.spinGroup.getHeight() * 0.3F, chestTextGroup);
        // The key "Chest" is created as literal text and then replaced with the language table's
        // entry. refreshPlayText repeats this replacement.
        this.chestLabel.setText(Language.instance.GetLang("Chest"));
        chestGroup.addActor(this.chestBadgeGroup = new GGroup());
        Image chestBadgeBackground = UI.NewImage(Loader.getRegion("Bttn_Red"), 0.0F, 0.0F, 12, this.chestBadgeGroup);
        chestBadgeBackground.setSize(chestBadgeBackground.getWidth() * 0.5F, chestBadgeBackground.getHeight() * 0.5F);
        this.chestBadgeGroup.setSize(chestBadgeBackground.getWidth(), chestBadgeBackground.getHeight());
        Image chestBadgeIcon = UI.NewImage(Loader.getRegion("Icon_NewNoti"), this.chestBadgeGroup.getWidth() / 2, this.chestBadgeGroup.getHeight() / 2, 1, this.chestBadgeGroup);
        chestBadgeIcon.setOrigin(1);
        chestBadgeIcon.setScale(0.7F);
        this.chestBadgeGroup.setPosition(0.0F, chestGroup.getHeight(), 1);
        this.chestBadgeGroup.setVisible(false);

        // The no-ads button is centred at 77% width and 92% height. adBannerImage points at its
        // icon so PopupBase can lay the banner beside it.
        this.noAdsGroup = new GGroup();
        this.menuGroup.addActor(this.noAdsGroup);
        Image noAdsIconImage = UI.NewImage(Loader.getRegion("Icon_NoAds"), this.noAdsGroup);
        noAdsIconImage.setSize(noAdsIconImage.getWidth() * 0.8F, noAdsIconImage.getHeight() * 0.8F);
        this.noAdsGroup.setSize(noAdsIconImage.getWidth(), noAdsIconImage.getHeight());
        this.noAdsGroup.setPosition(this.menuGroup.getWidth() * 0.77F, this.menuGroup.getHeight() * 0.92f, 1);
        noAdsIconImage.setPosition(0.0F, 0.0F);
        adBannerImage = noAdsIconImage;
        this.noAdsGroup.setOrigin(1);
        // On iOS the button starts hidden, and updateNoAdsVisibility keeps it hidden there.
        if (GDX.isIOS()) {
            noAdsGroup.setVisible(false);
        }
        this.noAdsGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(MainMenu.this.noAdsGroup, 1.0F, 1.0F, 0.05F);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The purchase uses the same pair (1, 1) that updateNoAdsVisibility checks with
                // checkPref_IAP.
                ShopScreen.instance.buyIapByType(1, 1);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Runs once the group exists, so the first layout already reflects a past purchase or
        // missing billing.
        this.updateNoAdsVisibility();
    }

    /**
     * The null check lets callers use this before buildButtons has run.
     */
    public void setNoAdsVisible(boolean visible) {
        Group noAdsGroup = this.noAdsGroup;
        if (noAdsGroup != null) {
            noAdsGroup.setVisible(visible);
        }
    }

    /**
     * On a language change, the play image gets a new drawable from the new language's region
     * name, and the chest label is reloaded. Labels created from keys elsewhere are not touched
     * here.
     */
    public void refreshPlayText() {
        this.touchPlayImage.setDrawable(new TextureRegionDrawable(Loader.getRegion(Language.instance.GetLang("LbImTouchPlay"))));
        this.chestLabel.setText(Language.instance.GetLang("Chest"));
    }

    // Swings the character and name groups, bobs their images and pulses the logo.
    public final void animateDecor(float delta) {
        // Each rotation moves 2 degrees per second and clamps at its limit before flipping its
        // flag. The character's 20-degree sweep takes 10 seconds each way, and the name's
        // 30-degree sweep takes 15 seconds.
        if (!characterTurned) {
            if (characterGroup.getRotation() > -10.0F) {
                characterGroup.setRotation(characterGroup.getRotation() - delta * 2.0F);
            } else {
                characterGroup.setRotation(-10.0F);
                characterTurned = true;
            }
        } else if (characterGroup.getRotation() < 10.0F) {
            characterGroup.setRotation(characterGroup.getRotation() + delta * 2.0F);
        } else {
            characterGroup.setRotation(10.0F);
            characterTurned = false;
        }
        if (!nameTurned) {
            if (nameGroup.getRotation() > -15.0F) {
                nameGroup.setRotation(nameGroup.getRotation() - 2.0F * delta);
            } else {
                nameGroup.setRotation(-15.0F);
                nameTurned = true;
            }
        } else if (nameGroup.getRotation() < 15.0F) {
            nameGroup.setRotation(nameGroup.getRotation() + 2.0F * delta);
        } else {
            nameGroup.setRotation(15.0F);
            nameTurned = false;
        }
        // The character image bobs between about y -10 and y 0 at 3 px per second. The direction
        // flips only when a bound is crossed while moving towards it.
        if (characterImage.getY() >= 0.0F && bobDirection == 1) {
            bobDirection = -1;
        } else if (characterImage.getY() < -10.0F && bobDirection == -1) {
            bobDirection = 1;
        }
        float step = 3.0F * delta;
        characterImage.setY(characterImage.getY() + bobDirection * step);
        // The name image's y is set from the character image's new y plus another step, so it
        // tracks the character one step ahead instead of keeping its own offset.
        namImage.setY(characterImage.getY() + bobDirection * step);
        // The logo scale moves between 0.9 and 1.0 at 0.1 per second, about one second each way.
        // When shrinking ends, growing starts, and the growing block below also runs in the same
        // frame.
        if (logoShrinking) {
            if (logoGroup.getScaleX() > 0.9F) {
                float scale = logoGroup.getScaleX() - delta * 0.1F;
                logoGroup.setScale(scale, scale);
            } else {
                logoShrinking = false;
                logoGroup.setScale(0.9F);
                logoGrowing = true;
            }
        }
        if (logoGrowing) {
            if (logoGroup.getScaleX() < 1.0F) {
                float scale = logoGroup.getScaleX() + delta * 0.1F;
                logoGroup.setScale(scale, scale);
            } else {
                logoGrowing = false;
                logoGroup.setScale(1.0F);
                logoShrinking = true;
            }
        }
    }

    /**
     * Clears MainScene's menu flag before hiding and detaching this popup. The play button and
     * onResume call this before loading the level map.
     */
    public void closeMenu() {
        MainScene.instance.setMenuActive(false);
        hide();
        remove();
    }

    // type 1 is the lucky spin badge, type 2 the daily gift badge.
    public void setBadgeVisible(boolean visible, int type) {
        // Any other type is ignored.
        if (type == 1) {
            spinBadgeGroup.setVisible(visible);
        } else if (type == 2) {
            giftBadgeGroup.setVisible(visible);
        }
    }

    /**
     * enterMenu runs first, then the menu and its spin and gift panels are unpaused, settings are
     * refreshed, and the menu is shown. After that the achievement screen is unpaused, and the
     * no-ads button is hidden once ads are removed. Panels that are still null are skipped.
     */
    public void resumeMenu() {
        enterMenu();
        instance.setStop(false);
        PopupBase spinDialog = LuckySpinDialog.instance;
        if (spinDialog != null) {
            spinDialog.setStop(false);
        }
        PopupBase giftPanel = DailyGiftPanel.instance;
        if (giftPanel != null) {
            giftPanel.setStop(false);
        }
        SettingsPanel settingsPanel = SettingsPanel.instance;
        if (settingsPanel != null) {
            settingsPanel.refresh();
        }
        show();
        AchieveScreen achieveScreen = AchieveScreen.instance;
        if (achieveScreen != null) {
            achieveScreen.setPaused(false);
        }
        if (IAPController.instance.isRemovedAd()) {
            setNoAdsVisible(false);
        }
    }

    /**
     * Re-syncs the menu each time it is entered: refreshes achievements, marks the menu active,
     * restarts the gift box and achievement particle, starts a coin count and plays the menu
     * track. The spin and gift timers are updated only while their panels exist.
     */
    public void enterMenu() {
        AchieveScreen achieveScreen = AchieveScreen.instance;
        if (achieveScreen != null) {
            achieveScreen.refresh();
        }
        MainScene.instance.setMenuActive(true);
        giftBoxSpine.mySpine.setStop(false);
        achieveParticle.Start(true);
        // Starts a coin count towards the current money. Below, displayedCoins is set to the
        // money, so an upward count finishes on the next act frame.
        onButton(GameManager.instance.getMoney());
        // Once the intro has passed, the decor is shown at full alpha and act is started directly,
        // without waiting for build's timer.
        if (MainScene.instance.getIntroStep() >= 2) {
            showDecor();
            started = true;
        }
        SoundManager.instance.playTrack("Menu");
        setStop(false);
        PopupBase spinDialog = LuckySpinDialog.instance;
        // Returning here skips the gift panel, the coin snap and the no-ads update whenever
        // LuckySpinDialog has not been created. The same applies when DailyGiftPanel is missing.
        if (spinDialog == null) {
            return;
        }
        spinDialog.setStop(false);
        LuckySpinDialog.instance.updateTimer();
        PopupBase giftPanel = DailyGiftPanel.instance;
        if (giftPanel == null) {
            return;
        }
        giftPanel.setStop(false);
        DailyGiftPanel.instance.updateTimer();
        // Ticks the gift panel with zero delta, presumably to refresh its state without advancing
        // time.
        DailyGiftPanel.instance.tick(0.0F);
        displayedCoins = GameManager.instance.getMoney();
        this.coinLabel.setText("" + GameManager.instance.getMoney());
        UI.SetText(this.coinLabel, this.coinLabel.getText().toString(), 0.8F, true);
        // Applied on every menu entry, so a purchase made elsewhere hides the button.
        updateNoAdsVisibility();
    }

    /**
     * The button counts as purchased when the (1, 1) IAP preference is set or when billing is
     * unavailable. A purchase hides it. A missing purchase shows it, except on iOS where it is
     * forced hidden. Visibility changes only when it differs from the wanted state.
     */
    public void updateNoAdsVisibility() {
        boolean checkPref_IAP = IAPController.instance.checkPref_IAP(1, 1);
        if (!app.ads.MainGame.platform.isBillingAvailable()) {
            checkPref_IAP = true;
        }
        if (checkPref_IAP && noAdsGroup.isVisible()) {
            noAdsGroup.setVisible(false);
        }
        if (!checkPref_IAP && !noAdsGroup.isVisible()) {
            if (!GDX.isIOS()) {
                noAdsGroup.setVisible(true);
            } else {
                noAdsGroup.setVisible(false);
            }
        }
    }

    // type 1 is the lucky spin badge, type 2 the daily gift badge.
    public boolean isBadgeVisible(int type) {
        // Returns false for any type other than 1 or 2.
        if (type == 1) {
            return spinBadgeGroup.isVisible();
        }
        if (type == 2) {
            return giftBadgeGroup.isVisible();
        }
        return false;
    }

    /**
     * Sets every decor image to full alpha and shows the button layer at once, the same end state
     * the intro fades reach in act.
     */
    public final void showDecor() {
        logoImage.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        characterImage.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        mairuaImage.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        fireballImage.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        namImage.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        menuGroup.setVisible(true);
    }

    /**
     * Sets the count shown inside the achievement badge. Showing the badge is separate, through
     * setAchieveBadge.
     */
    public void setAchieveText(String text) {
        achieveCountLabel.setText(text);
    }

    /**
     * true resets the particle scale, shows and starts the particle, and loops the new-gift
     * animation. false hides the particle and returns to the empty loop.
     */
    public void setGiftReady(boolean highlighted) {
        if (!highlighted) {
            giftReadyParticle.setVisible(false);
            giftReadyParticle.Start(false);
            giftBoxSpine.setAnim("GiftBox_Empty", true);
        } else {
            giftReadyParticle.setScaleB(1.0F);
            giftReadyParticle.setVisible(true);
            giftReadyParticle.Start(true);
            giftBoxSpine.setAnim("GiftBox_NewGift", true);
        }
    }

    public void setAchieveBadge(boolean visible) {
        achieveBadgeGroup.setVisible(visible);
    }

    public void setChestBadge(boolean visible) {
        chestBadgeGroup.setVisible(visible);
    }

    /**
     * The intro steps are checked in order within one frame, so finishing step 0 runs step 1's
     * first frame at once with fadeTimer 0. Finishing step 1 likewise runs step 2 in the same
     * frame.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        // Nothing below runs until started is set, by the build timer or by enterMenu.
        if (started) {
            // Intro step 0: fade in the logo.
            if (MainScene.instance.getIntroStep() == 0) {
                // The fade runs over two seconds: fadeTimer / 2 reaches 1 after 2 s. The step
                // advances only when SmoothStep returns exactly 1.0.
                fadeAlpha = GDX.SmoothStep(0.0F, 1.0F, fadeTimer / 2.0F);
                logoImage.setColor(1.0F, 1.0F, 1.0F, fadeAlpha);
                fadeTimer += delta;
                if (fadeAlpha == 1.0F) {
                    fadeTimer = 0.0F;
                    MainScene.instance.setIntroStep(1);
                }
            }
            // Intro step 1: fade in the characters, then show the menu.
            if (MainScene.instance.getIntroStep() == 1) {
                // Dividing by 1.0 gives a one-second fade of the four character images together.
                fadeAlpha = GDX.SmoothStep(0.0F, 1.0F, fadeTimer / 1.0F);
                characterImage.setColor(1.0F, 1.0F, 1.0F, fadeAlpha);
                mairuaImage.setColor(1.0F, 1.0F, 1.0F, fadeAlpha);
                fireballImage.setColor(1.0F, 1.0F, 1.0F, fadeAlpha);
                namImage.setColor(1.0F, 1.0F, 1.0F, fadeAlpha);
                fadeTimer += delta;
                if (fadeAlpha == 1.0F) {
                    fadeTimer = 0.0F;
                    // Finishing the intro notifies GameManager, moves to step 2, reveals the
                    // buttons and starts the logo pulse.
                    GameManager.onIntroFinished();
                    MainScene.instance.setIntroStep(2);
                    menuGroup.setVisible(true);
                    logoShrinking = true;
                }
            }
            if (MainScene.instance.getIntroStep() == 2) {
                animateDecor(delta);
                // The cloud starts just off the right edge at getWidth() + 5, set in build, and
                // drifts left at 50 px per second. Once fully past the left edge, it jumps back.
                // For example, with a 1280-wide menu and a 400-wide cloud, one pass covers 1685 px
                // in about 34 s.
                if (cloudImage.getX() > -cloudImage.getWidth()) {
                    cloudImage.setX(cloudImage.getX() - 50.0F * delta);
                } else {
                    cloudImage.setX(getWidth() + 5.0F);
                }
                spinImage.setRotation(spinImage.getRotation() + 90.0F * delta);
                // Count the coin label towards the current money.
                if (counting) {
                    // Each frame adds 10% of the money, independent of delta. Money 500 from 0
                    // shows 50, 100, …, 500 over ten frames, and the eleventh frame shows the
                    // formatted value and stops.
                    if (coinDirection == 1) {
                        if (displayedCoins < GameManager.instance.getMoney()) {
                            displayedCoins += GameManager.instance.getMoney() * 0.1F;
                            this.coinLabel.setText("" + (int) MathUtils.clamp(displayedCoins, 0.0F, GameManager.instance.getMoney()));
                        } else {
                            this.coinLabel.setText("" + GameManager.formatNumber(GameManager.instance.getMoney()));
                            UI.SetText(this.coinLabel, this.coinLabel.getText().toString(), 0.8F, true);
                            counting = false;
                        }
                    }
                    // Each frame subtracts 10% of the money while displayedCoins is at or above
                    // it. The clamp caps the shown number at the money, so a downward count shows
                    // the money until the final formatted text.
                    if (coinDirection == -1) {
                        if (displayedCoins >= GameManager.instance.getMoney()) {
                            displayedCoins -= GameManager.instance.getMoney() * 0.1F;
                            this.coinLabel.setText("" + (int) MathUtils.clamp(displayedCoins, 0.0F, GameManager.instance.getMoney()));
                        } else {
                            this.coinLabel.setText("" + GameManager.formatNumber(GameManager.instance.getMoney()));
                            UI.SetText(this.coinLabel, this.coinLabel.getText().toString(), 0.8F, true);
                            counting = false;
                        }
                    }
                }
                // The countdown labels are rewritten every frame while their panels exist.
                if (LuckySpinDialog.instance != null) {
                    spinCountLabel.setText("" + LuckySpinDialog.instance.getCountdownText());
                }
                if (DailyGiftPanel.instance != null) {
                    giftCountLabel.setText("" + DailyGiftPanel.instance.getCountdownText());
                }
                // Pulse the play button.
                if (pulseEnabled) {
                    // The play button scales between 0.8 and 1.0 at 0.5 per second, 0.4 s each
                    // way, and switches phase at each bound.
                    if (playShrinking) {
                        if (playGroup.getScaleX() > 0.8F) {
                            float scale = playGroup.getScaleX() - delta * 0.5F;
                            playGroup.setScale(scale, scale);
                        } else {
                            playShrinking = false;
                            playGroup.setScale(0.8F);
                            playGrowing = true;
                        }
                    }
                    if (playGrowing) {
                        if (playGroup.getScaleX() < 1.0F) {
                            float scale = playGroup.getScaleX() + delta * 0.5F;
                            playGroup.setScale(scale, scale);
                        } else {
                            playGrowing = false;
                            playGroup.setScale(1.0F);
                            playShrinking = true;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onShow() {
        resumeMenu();
    }

    @Override
    public void onButton(int coins) {
        super.onButton(coins);
        if (displayedCoins < GameManager.instance.getMoney()) {
            coinDirection = 1;
        } else {
            coinDirection = -1;
        }
        counting = true;
    }

    /**
     * Creates the background, cloud, decor and buttons, then the four sibling panels with this
     * menu as parent. It builds each panel, and builds the shared shop, chest, free-skin and
     * free-gift screens only if they are not built yet. The pulse is armed, and act starts 0.3
     * seconds later.
     */
    @Override
    public void build() {
        prepare();
        (backgroundImage = UI.NewImage(Loader.getRegion("Start_BG"), this)).setOrigin(1);
        backgroundImage.setSize(getWidth(), getHeight());
        backgroundImage.setPosition(0.0F, 0.0F);
        (cloudImage = UI.NewImage(Loader.getRegion("Start_Cloud"), this)).setPosition(getWidth() + 5.0F, getHeight() / 2.0F, 12);
        buildDecor();
        // The decor must exist before the buttons, because the buttons sit above it in draw order.
        buildButtons();
        // The badges exist from here on, so ChestWindow may update the chest badge.
        ready = true;
        // Each panel takes the menu's size. The static instances read by enterMenu and the button
        // listeners come from these constructors.
        new SettingsPanel(this, getWidth(), getHeight());
        new LuckySpinDialog(this, getWidth(), getHeight());
        new AchieveScreen(this, getWidth(), getHeight());
        new DailyGiftPanel(this, getWidth(), getHeight());
        SettingsPanel.instance.build();
        if (!ShopScreen.instance.isBuilt()) {
            ShopScreen.instance.build();
        }
        if (!ChestWindow.instance.isBuilt()) {
            ChestWindow.instance.build();
        }
        LuckySpinDialog.instance.build();
        DailyGiftPanel.instance.build();
        SettingsPanel.instance.build();
        AchieveScreen.instance.build();
        if (!FreeSkinDialog.instance.isBuilt()) {
            FreeSkinDialog.instance.build();
        }
        if (!FreeGiftHint.instance.isBuilt()) {
            FreeGiftHint.instance.build();
        }
        // The pulse begins by shrinking once pulseEnabled turns on.
        playShrinking = true;
        // libGDX's Timer runs this once after 0.3 seconds. Only then does act begin the intro and
        // the pulse.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                MainMenu.this.started = true;
                MainMenu.this.pulseEnabled = true;
            }
        }, 0.3F);
    }

    @Override
    public void initContent() {
        // Loads the ui_menu atlas and the GiftBox spine used by buildButtons for the gift box.
        Loader.loadForLevel(GNode.Kind.atlas, "ui_menu");
        Loader.loadForLevel(GNode.Kind.spine, "GiftBox");
    }

    @Override
    public void onClosed() {}

    /**
     * The menu's build step, called by MainScene.initGame and GameManager.activateScreen.
     */
    @Override
    public void onHide() {
        build();
    }

    /**
     * Back on the menu asks whether to leave the game.
     */
    @Override
    public void onBackPressed() {
        MainScene.instance.showPrompt(2);
    }

    /**
     * A one-shot flag: set by prepareStraightLevel and cleared by onResume when it acts on it.
     */
    public boolean straightLevel;

    /**
     * Set before the build when the platform asks to go straight to a level: onResume then leaves
     * the menu for the level map as the play button does.
     */
    public void prepareStraightLevel() {
        straightLevel = true;
    }

    /**
     * The menu is always resumed first. When straightLevel is set, the flag is cleared before the
     * menu is closed, so a later resume stays on the menu.
     */
    public void onResume() {
        resumeMenu();
        if (straightLevel) {
            straightLevel = false;
            closeMenu();
            GameManager.instance.loadLevelScreen(true, "levelmap");
        }
    }
}
