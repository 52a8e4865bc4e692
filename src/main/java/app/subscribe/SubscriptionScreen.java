/*
 * Builds and runs a subscription popup showing perks, two purchase buttons, two legal links and a
 * close button over a backdrop. initContent loads the "ui_subscript" atlas, and onHide creates a
 * new backdrop and the whole layout. buildLayout ends by running the same close path as the back
 * key. setPrices stores the two IapCard objects and opens the popup through onShow, which fills in
 * localized text and prices before calling show. Closing and opening both report to
 * MainGame.trackPopup for the shop or pause popup when either is active, and the static instance
 * field refers to the last constructed screen.
 */
package app.subscribe;

import CalmeVo.ClickEvent;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import app.ads.MainGame;
import app.achieve.PauseDialog;
import app.achieve.PopupBase;
import app.achieve.ShopScreen;
import app.chest.IapCard;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.Color;

public class SubscriptionScreen extends PopupBase {
    /**
     * Assigned in the constructor, so it points to the most recently constructed screen.
     */
    public static SubscriptionScreen instance;

    public SubscriptionScreen(Stage parent) {
        super(parent);
        // Alpha 0.8 is applied to the popup itself before instance is published.
        setAlpha(0.8f);
        instance = this;
    }

    /**
     * These views are created in buildLayout and stay null until it runs; onShow dereferences most
     * of them, so buildLayout must run before the first onShow.
     */
    public Label unlockSkinLabel;
    public Label fourLivesLabel;
    public Label titleLabel;
    /**
     * Cards bought by the green and yellow buttons; both stay null until setPrices, and a null
     * card makes its button only close the popup.
     */
    public IapCard firstPrice;
    public IapCard secondPrice;
    public Label priceLabel1;
    public Label priceLabel2;
    public Label termsLabel;
    public Label privacyLabel;
    public Group greenButton;
    public Group yellowButton;
    public Group exitButton;
    public Label subsLabel;
    public Group banner;
    public Group panel;
    public Label removeAdsLabel;
    public Label coinsLabel;

    public void setPrices(IapCard firstCard, IapCard secondCard) {
        firstPrice = firstCard;
        secondPrice = secondCard;
        // Opens the popup right away, so the price labels are refreshed from the cards just
        // stored.
        onShow();
    }

    public void buildLayout() {
        panel = new GGroup();
        addActor(panel);
        Actor bg = UI.NewImage(Loader.getRegion("iapsub_popup"), panel);
        panel.setSize(bg.getWidth(), bg.getHeight());
        // Alignment 1 centers the panel at half width and 45% of height, a little below the
        // middle; the background at 0,0 fills the panel because the panel took the background's
        // size.
        panel.setPosition(getWidth() / 2, getHeight() * 0.45f, 1);
        bg.setPosition(0, 0);
        panel.setOrigin(1);

        banner = new GGroup();
        panel.addActor(banner);
        Actor bannerBg = UI.NewImage(Loader.getRegion("iapsub_banner"), banner);
        bannerBg.setSize(bannerBg.getWidth() * 1f, bannerBg.getHeight() * 1f);
        bannerBg.setOrigin(1);
        banner.setSize(bannerBg.getWidth(), bannerBg.getHeight());
        // Centered at 105% of the panel height, so the banner straddles the panel's top edge.
        banner.setPosition(panel.getWidth() / 2, panel.getHeight() * 1.05f, 1);
        bannerBg.setPosition(0, 0);
        subsLabel = UI.NewLabel("", Color.YELLOW, 0.73f, banner.getWidth() / 2, banner.getHeight() * 0.65f, 1, banner.getWidth() * 0.9f, banner.getHeight() * 0.5f, banner);

        Group content = new GGroup();
        panel.addActor(content);
        Actor onBanner = UI.NewImage(Loader.getRegion("iapsub_banner_content"), content);
        content.setSize(panel.getWidth() * 0.95f, onBanner.getHeight());
        // Alignment 20 is bottom-right, so the image's right edge sits at 98% of the content
        // width, on the content's bottom.
        onBanner.setPosition(content.getWidth() * 0.98f, 0, 20);
        // Alignment 2 pins the content's top at 95% of the panel height, centered horizontally.
        content.setPosition(panel.getWidth() / 2, panel.getHeight() * 0.95f, 2);

        Group descCard1 = new GGroup();
        content.addActor(descCard1);
        descCard1.setSize(content.getWidth() / 2, content.getHeight() / 3);
        // Alignment 10 is top-left: the card's top meets the content's top, and the top-left
        // origin makes the 0.7 scale shrink the card toward that corner.
        descCard1.setPosition(content.getWidth() * 0.02f, content.getHeight(), 10);
        descCard1.setOrigin(10);
        descCard1.setScale(0.7f);
        UI.NewImage(Loader.getRegion("iapsub_icon_noads"), descCard1.getWidth() * 0.05f, descCard1.getHeight() / 2, 8, descCard1);
        removeAdsLabel = UI.NewLabel("Remove Ads", Color.WHITE, 0.6f, descCard1.getWidth() * 1.1f, 0, 20, descCard1.getWidth() * 0.85f, descCard1.getHeight(), descCard1);
        removeAdsLabel.setAlignment(8);

        Group descCard2 = new GGroup();
        content.addActor(descCard2);
        descCard2.setSize(content.getWidth() / 2, content.getHeight() / 3);
        // Each following card puts its top-left at the previous card's Y plus a quarter of its
        // height. With card height h equal to a third of the content height, the scaled card above
        // ends at y + 0.3h, so this card starts 0.05h below it, stacking the perks downward.
        descCard2.setPosition(content.getWidth() * 0.02f, descCard1.getY() + descCard1.getHeight() * 0.25f, 10);
        UI.NewImage(Loader.getRegion("iapsub_icon_coin"), descCard2.getWidth() * 0.05f, descCard2.getHeight() / 2, 8, descCard2);
        coinsLabel = UI.NewLabel("+1500 Coins", Color.WHITE, 0.6f, descCard2.getWidth() * 1.1f, 0, 20, descCard2.getWidth() * 0.85f, descCard2.getHeight(), descCard2);
        coinsLabel.setAlignment(8);
        descCard2.setOrigin(10);
        descCard2.setScale(0.7f);

        Group descCard3 = new GGroup();
        content.addActor(descCard3);
        descCard3.setSize(content.getWidth() / 2, content.getHeight() / 3);
        descCard3.setPosition(content.getWidth() * 0.02f, descCard2.getY() + descCard2.getHeight() * 0.25f, 10);
        UI.NewImage(Loader.getRegion("iapsub_icon_skin"), descCard3.getWidth() * 0.05f, descCard3.getHeight() / 2, 8, descCard3);
        // Unlike the other perk labels, which are left-aligned, this one sits further right, is
        // wider and is centered.
        unlockSkinLabel = UI.NewLabel("Unlock All Skin", Color.YELLOW, 0.6f, descCard3.getWidth() * 1.25f, 0, 20, descCard3.getWidth() * 1f, descCard3.getHeight(), descCard3);
        unlockSkinLabel.setAlignment(1);
        descCard3.setOrigin(10);
        descCard3.setScale(0.7f);

        Group descCard4 = new GGroup();
        content.addActor(descCard4);
        descCard4.setSize(content.getWidth() / 2, content.getHeight() / 3);
        descCard4.setPosition(content.getWidth() * 0.02f, descCard3.getY() + descCard3.getHeight() * 0.25f, 10);
        UI.NewImage(Loader.getRegion("Item_heart2"), descCard4.getWidth() * 0.05f, descCard4.getHeight() / 2, 8, descCard4);
        // This placeholder text, like that of the other perk labels and the title, is replaced by
        // localized text in onShow.
        fourLivesLabel = UI.NewLabel("Unlock All Skin", Color.YELLOW, 0.6f, descCard4.getWidth() * 1.1f, 0, 20, descCard4.getWidth() * 0.85f, descCard4.getHeight(), descCard4);
        fourLivesLabel.setAlignment(8);
        descCard4.setOrigin(10);
        descCard4.setScale(0.7f);

        // Alignment 2 hangs the title's top from the content's bottom edge, so it follows directly
        // under the perks.
        titleLabel = UI.NewLabel("Unlock All Skin", new Color(0.216f, 0.565f, 0.596f, 1f), 0.6f, panel.getWidth() / 2, content.getY(), 2, panel.getWidth() * 0.95f, content.getHeight() * 0.8f, panel);

        greenButton = new GGroup();
        panel.addActor(greenButton);
        Actor greenBg = UI.NewImage(Loader.getRegion("iapsub_bt_green"), greenButton);
        greenButton.setSize(greenBg.getWidth(), greenBg.getHeight());
        greenBg.setPosition(0, 0);
        priceLabel1 = UI.NewLabel("", Color.WHITE, 0.8f, greenButton.getWidth() / 2, greenButton.getHeight() / 2 + 5, 1, greenButton.getWidth() * 0.99f, greenButton.getHeight() * 0.95f, greenButton);
        // The button's top meets the title's bottom, and its horizontal center sits at 53% of the
        // panel width.
        greenButton.setPosition(panel.getWidth() * 0.53f, titleLabel.getY(), 2);
        greenButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Each touchDown in this popup calls ScaleSmooth on the pressed group with 1, 1
                // and 0.05 before handing the event to ClickEvent.
                ScaleSmooth(greenButton, 1, 1, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The close path runs before the purchase and runs even when no card is set.
                onBackPressed();
                if (firstPrice != null) firstPrice.purchase();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        yellowButton = new GGroup();
        panel.addActor(yellowButton);
        Actor yellowBg = UI.NewImage(Loader.getRegion("iapsub_bt_yellow"), yellowButton);
        yellowButton.setSize(yellowBg.getWidth(), yellowBg.getHeight());
        yellowBg.setPosition(0, 0);
        priceLabel2 = UI.NewLabel("", Color.WHITE, 0.8f, yellowButton.getWidth() / 2, yellowButton.getHeight() / 2 + 5, 1, yellowButton.getWidth() * 0.99f, yellowButton.getHeight() * 0.95f, yellowButton);
        // Alignment 12 is bottom-left: the yellow button starts 3% of the green width to the right
        // of it and shares its bottom edge.
        yellowButton.setPosition(greenButton.getX() + greenButton.getWidth() * 1.03f, greenButton.getY(), 12);
        yellowButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(yellowButton, 1, 1, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                onBackPressed();
                if (secondPrice != null) secondPrice.purchase();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        Group termGroup = new GGroup();
        panel.addActor(termGroup);
        termsLabel = UI.NewLabel("TERM OF USE", Color.BLUE, 0.4f, 0, 0, 12, yellowButton.getWidth() * 1.3f, yellowButton.getHeight() * 0.5f, termGroup);
        termsLabel.setAlignment(8);
        termGroup.setSize(termsLabel.getWidth(), termsLabel.getHeight());
        termsLabel.setPosition(0, 0);
        // Top-left is placed 15 units right of the title's left edge and at the title's bottom,
        // level with the tops of the purchase buttons.
        termGroup.setPosition(titleLabel.getX() + 15, titleLabel.getY(), 10);
        termGroup.setOrigin(1);
        termGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(termGroup, 1, 1, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // The link opens only when the platform reports support; otherwise the tap does
                // nothing beyond the parent handler.
                if (MainGame.platform.isSupported()) {
                    Gdx.net.openURI("https://publisher.example/terms-of-use.html");
                }
            }
        });

        Group privacyGroup = new GGroup();
        panel.addActor(privacyGroup);
        privacyLabel = UI.NewLabel("PRIVACY POLICY", Color.BLUE, 0.4f, 0, 0, 12, yellowButton.getWidth() * 1.3f, yellowButton.getHeight() * 0.5f, privacyGroup);
        privacyLabel.setAlignment(8);
        privacyGroup.setSize(privacyLabel.getWidth(), privacyLabel.getHeight());
        privacyLabel.setPosition(0, 0);
        // The privacy link's top meets the terms link's bottom, stacking the two links, and it is
        // shifted 5 units further left.
        privacyGroup.setPosition(titleLabel.getX() + 10, termGroup.getY(), 10);
        privacyGroup.setOrigin(1);
        privacyGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(privacyGroup, 1, 1, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (MainGame.platform.isSupported()) {
                    Gdx.net.openURI("https://publisher.example/privacy.html");
                }
            }
        });

        exitButton = new GGroup();
        panel.addActor(exitButton);
        Actor exitBg = UI.NewImage(Loader.getRegion("Bttn_Red"), exitButton);
        exitButton.setSize(exitBg.getWidth(), exitBg.getHeight());
        exitBg.setPosition(0, 0);
        UI.NewImage(Loader.getRegion("Icon_Exit"), exitButton).setPosition(exitButton.getWidth() / 2, exitButton.getHeight() / 2, 1);
        // Alignment 18 is top-right, placing the button's corner beyond the panel's top-right
        // edge, at 105% of its width and 110% of its height.
        exitButton.setPosition(panel.getWidth() * 1.05f, panel.getHeight() * 1.1f, 18);
        exitButton.setOrigin(1);
        exitButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(exitButton, 1, 1, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                onBackPressed();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Ending the build with the close path runs detach and resetState, so the new layout is
        // not shown until onShow calls reattach.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        detach();
        resetState();
        // The two checks are independent: if the shop is paused and the pause dialog is busy,
        // trackPopup is called once for each with true, and onShow makes the matching calls with
        // false.
        if (ShopScreen.instance != null && ShopScreen.instance.isPaused())
            MainGame.instance.trackPopup("Shopping", true);
        if (PauseDialog.instance != null && PauseDialog.instance.isBusy())
            MainGame.instance.trackPopup("Pause", true);
    }

    @Override
    public void onShow() {
        reattach();
        // The "" + concatenation turns the GetLang result into a String. Each label gets its text
        // and then goes through UI.SetText with a scale: 1 for the perks and title, 0.4 for the
        // links and 0.7 for the prices.
        subsLabel.setText("" + Language.instance.GetLang("lbSubs"));
        UI.SetText(subsLabel, subsLabel.getText().toString(), 1f, true);
        removeAdsLabel.setText("" + Language.instance.GetLang("lbRemoveAds"));
        UI.SetText(removeAdsLabel, removeAdsLabel.getText().toString(), 1f, true);
        // Only the word is localized; the 1500 amount is fixed in the text.
        coinsLabel.setText("+1500 " + Language.instance.GetLang("lbCoins"));
        UI.SetText(coinsLabel, coinsLabel.getText().toString(), 1f, true);
        unlockSkinLabel.setText("" + Language.instance.GetLang("lbUnlockAllSkin"));
        UI.SetText(unlockSkinLabel, unlockSkinLabel.getText().toString(), 1, true);
        fourLivesLabel.setText("" + Language.instance.GetLang("lbFourLives"));
        UI.SetText(fourLivesLabel, fourLivesLabel.getText().toString(), 1, true);
        // Joins three localized parts with '.' between them; for example, parts A, B and C give
        // "A.B.C".
        titleLabel.setText(Language.instance.GetLang("lbTitle_Sub1") + "." + Language.instance.GetLang("lbTitle_Sub2") + "." + Language.instance.GetLang("lbTitle_Sub3"));
        UI.SetText(titleLabel, titleLabel.getText().toString(), 1, true);
        termsLabel.setText("" + Language.instance.GetLang("lbTermUse"));
        UI.SetText(termsLabel, termsLabel.getText().toString(), 0.4f, true);
        privacyLabel.setText("" + Language.instance.GetLang("lbPrivacyPolicy"));
        UI.SetText(privacyLabel, privacyLabel.getText().toString(), 0.4f, true);
        // Prices are written only when both cards are set; otherwise both price labels keep their
        // earlier text, which is empty after buildLayout.
        if (firstPrice != null && secondPrice != null) {
            priceLabel1.setText("" + firstPrice.getDisplayPrice());
            UI.SetText(priceLabel1, priceLabel1.getText().toString(), 0.7f, true);
            priceLabel2.setText("" + secondPrice.getDisplayPrice());
            UI.SetText(priceLabel2, priceLabel2.getText().toString(), 0.7f, true);
        }
        // show runs only after all text is filled in, and then the active shop and pause popups
        // are reported with false.
        show();
        if (ShopScreen.instance != null && ShopScreen.instance.isPaused())
            MainGame.instance.trackPopup("Shopping", false);
        if (PauseDialog.instance != null && PauseDialog.instance.isBusy())
            MainGame.instance.trackPopup("Pause", false);

    }

    @Override
    public void onHide() {
        // Creates a new backdrop and a full new layout and assigns the new views to the fields;
        // buildLayout then runs the close path again.
        initBackdrop();
        buildLayout();
    }

    @Override
    public void initContent() {
        // Uses Loader.load with a fixed atlas name, unlike the per-level loadForLevel call in
        // RegionList.
        Loader.load(GNode.Kind.atlas, "ui_subscript");
    }
}
