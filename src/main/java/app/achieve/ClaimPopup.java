/*
 * Shows a reward popup over another popup. open fills in the reward image, amount, localized
 * message and gift particle, then after half a second reveals the content and starts the light
 * spin and the item particle through show. Tapping the claim button runs onClaim, which hides the
 * content, pops a "+amount" count, grants the reward by giftType through GameManager or
 * ShopScreen, and lets the source popup refresh through onUpdate. grantReward then blocks touches
 * for 0.2 s before close stops the particles, turns player movement off and detaches the popup,
 * which the next open reattaches.
 */
package app.achieve;

import CalmeVo.ClickEvent;
import CalmeVo.GAction;
import CalmeVo.Language;
import CalmeVo.Particle;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.utils.Timer;

import app.ui.SoundManager;
import game.GameManager;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;

public class ClaimPopup extends PopupBase {
    /**
     * Set by the constructor to the most recently built popup, so other code can reach it through
     * this static field.
     */
    public static ClaimPopup instance;

    public Image lightImage;
    public Label countLabel;

    /**
     * True between show and close; act turns lightImage only while it is set.
     */
    public boolean rotating;
    /**
     * Whether onClaim starts giftParticle; open sets it false when no particle id is given,
     * whatever withParticle says.
     */
    public boolean playParticle;

    public Particle giftParticle;
    /**
     * Chooses the branch in grantReward, and a value with no matching case grants nothing. It must
     * not be null, because a switch on a null String throws NullPointerException.
     */
    public String giftType = "";

    public Image congratsImage;
    public Label messageLabel;

    /**
     * Popup that asked for this reward; grantReward calls its onUpdate after paying out, and skips
     * that call when this is null.
     */
    public PopupBase sourceScreen;

    public int amount;
    /**
     * Id of the effect held in giftParticle, which setParticle compares so that the same effect is
     * not rebuilt; it starts empty, so the first non-empty id builds one.
     */
    public String currentParticleName = "";

    public Group popGroup;
    public Group contentGroup;

    public Particle itemParticle;

    public Group coinGroup;
    public Image rewardImage;
    public Label valueLabel;
    public Image buttonImage;
    public Label claimLabel;

    /**
     * buildContent runs before initLabels, so coinGroup and popGroup are added after contentGroup
     * and, because scene2d draws children in order, are drawn on top of it.
     */
    public ClaimPopup(Stage stage) {
        super(stage);
        instance = this;
        setAlpha(0.6f);
        buildContent();
        initLabels();
        setTransform(true);
    }

    public final void open(PopupBase source, String type, int amount, String region, String titleKey,
                      String particle, boolean withParticle) {
        // close detaches the popup, so each open first puts it back before anything is shown.
        reattach();

        sourceScreen = source;

        this.amount = amount;
        valueLabel.setText("+" + amount);

        giftType = type;

        // Each open swaps the reward image for a new one from the given region, and removes the
        // old actor so images do not pile up in contentGroup.
        if (rewardImage != null) {
            rewardImage.remove();
        }

        rewardImage = UI.NewImage(
            Loader.getRegion(region),
            getWidth() / 2f, getHeight() * 0.5f, 1, contentGroup
        );

        // A missing translation becomes an empty message, so the label never shows the text null.
        String message = Language.instance.GetLang(titleKey);
        if (message == null) {
            message = "";
        }

        // The gift particle plays on claim only when withParticle is true and a non-empty id is
        // given. For example, an id of GiftCoin with withParticle false still loads that effect
        // but leaves playParticle false.
        boolean hasParticle = withParticle;
        if (particle == null || particle.equals("")) {
            hasParticle = false;
        } else {
            setParticle(particle);
        }

        playParticle = hasParticle;

        messageLabel.setText("" + message);

        // The content appears only after 0.5 s. At that point the alpha is raised to 0.9, show
        // starts the spin and clears the particles' stop flags, and the item particle is started.
        addAction(Actions.sequence(
            Actions.delay(0.5f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    setAlpha(0.9f);
                    contentGroup.setVisible(true);
                    show();
                    itemParticle.Start(true);
                }
            })
        ));
    }

    /**
     * Hides the content and shows the count. It then grants the reward, and grantReward ends by
     * closing and detaching this popup 0.2 s later.
     */
    public void onClaim() {
        // With alpha 0 and contentGroup hidden, only the count label and the gift particle stay on
        // screen while the popup closes, because both sit outside contentGroup.
        setAlpha(0f);
        contentGroup.setVisible(false);
        countLabel.setText("+" + amount);

        if (playParticle) {
            giftParticle.Start(true);
        }

        SoundManager.instance.playTrack("Claim");
        grantReward();
        // Pops the count: GAction is asked to scale popGroup, which initLabels left at scale 0, to
        // 1 over 0.1 s. Its completion action then schedules the step that scales it back to 0.
        GAction.ScaleTo(popGroup, 1f, 1f, 0.1f, Interpolation.linear, new Action() {
            @Override
            public boolean act(float v) {
                actor.clearActions();
                // libGDX's Timer runs this task 0.05 s later, outside the action chain that was
                // just cleared.
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        GAction.ScaleTo(popGroup, 0f, 0f, 0.01f, Interpolation.linear, new Action() {
                            @Override
                            public boolean act(float v) {
                                actor.clearActions();
                                return false;
                            }
                        });
                    }
                }, 0.05f);
                return false;
            }
        });
    }

    /**
     * Builds the two groups that stay visible after onClaim hides contentGroup. coinGroup holds
     * giftParticle at the popup centre, and popGroup holds countLabel near the top-left and starts
     * at scale 0 until onClaim pops it.
     */
    public final void initLabels() {
        // Coin group at center
        coinGroup = new GGroup();
        addActor(coinGroup);
        // coinGroup must exist before this call, because setParticle parents the new particle to
        // it.
        setParticle("GiftCoin");
        coinGroup.setPosition(getWidth() / 2f, getHeight() / 2f, 1);

        // Pop-up container for count label
        popGroup = new GGroup();
        addActor(popGroup);
        countLabel = UI.NewLabel("", Color.YELLOW, 1f,
            popGroup.getWidth() / 2f, popGroup.getHeight() / 2f,
            1, popGroup);
        // Centred 200 px from the left edge and 50 px below the top of the popup.
        popGroup.setPosition(200f, getHeight() - 50f, 1);
        popGroup.setScale(0f);
    }

    /**
     * Rebuilds giftParticle only when id differs from currentParticleName. The new effect loops
     * but starts stopped, so nothing plays until show clears the stop flag and onClaim starts it.
     */
    public final void setParticle(String id) {
        if (!currentParticleName.equals(id)) {
            if (giftParticle != null) {
                giftParticle.remove();
            }
            currentParticleName = id;
            giftParticle = new Particle(id, coinGroup, 0f, 0f);
            giftParticle.Loop(true);
            giftParticle.setStop(true);
        }
    }

    /**
     * Fills contentGroup, which covers the whole popup, with everything onClaim hides: the
     * spinning light, the localized congratulations image, the message, the item particle, a
     * default reward image that open replaces, the value label and the claim button.
     */
    public final void buildContent() {
        // Content wrapper
        contentGroup = new GGroup();
        addActor(contentGroup);
        contentGroup.setSize(getWidth(), getHeight());
        contentGroup.setPosition(0f, 0f);
        contentGroup.setOrigin(1);

        // Light rotation image
        lightImage = UI.NewImage(
            Loader.getRegion("Claim_Light"),
            getWidth() / 2f, getHeight() / 2f,
            1, contentGroup
        );
        // A centre origin makes act spin the light around its middle rather than its corner.
        lightImage.setOrigin(1);

        // Congrats title
        congratsImage = UI.NewImage(
            Loader.getRegion(Language.instance.GetLang("LbImgPnCongra")),
            getWidth() / 2f, getHeight() * 0.9f,
            1, contentGroup
        );

        // Message label
        messageLabel = UI.NewLabel(
            "", Color.WHITE, 1f,
            getWidth() / 2f, getHeight() / 2f + 120f,
            1, contentGroup
        );

        // Item particle
        Group particleContainer = new GGroup();
        contentGroup.addActor(particleContainer);
        // Created not running; the delayed step in open starts it, and close stops it again.
        itemParticle = new Particle("ItemEvent", particleContainer, 0f, 0f);
        itemParticle.Start(false);
        particleContainer.setPosition(getWidth() / 2f, getHeight() * 0.5f, 1);

        // Reward image
        rewardImage = UI.NewImage(
            Loader.getRegion("DailyGift_Tien5"),
            getWidth() / 2f, getHeight() * 0.5f,
            1, contentGroup
        );

        // Value label
        valueLabel = UI.NewLabel(
            "", Color.YELLOW, 1.1f,
            getWidth() * 0.5f, getHeight() * 0.35f,
            1, contentGroup
        );

        // Claim button
        final Group claimButton = new GGroup();
        contentGroup.addActor(claimButton);
        buttonImage = UI.NewImage(
            Loader.getRegion("Bttn_Yellow1"),
            claimButton
        );
        // The button group takes the size of its image, so the centred label and the tap area
        // match the button art.
        claimButton.setSize(buttonImage.getWidth(), buttonImage.getHeight());
        buttonImage.setPosition(0f, 0f);
        claimButton.setOrigin(1);

        claimLabel = UI.NewLabel(
            Language.instance.GetLang("CLAIM"), Color.WHITE, 0.7f,
            claimButton.getWidth() / 2f, claimButton.getHeight() / 2f,
            1, claimButton
        );

        claimButton.setPosition(getWidth() * 0.5f, getHeight() * 0.25f, 1);

        // Click listener
        claimButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(claimButton, 1f, 1f, 0.05f);
                return super.touchDown(e, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
                super.touchUp(e, x, y, pointer, button);
                onClaim();
            }
        });
    }

    /**
     * Grants the reward to the player based on giftType
     */
    public final void grantReward() {
        // Most branches ignore amount. Heart adds exactly one heart; Supper, Power and Magnet
        // trigger effects; SkinOneGame only shows a notice. Only Bullet, Money and Coin use
        // amount, and Money and Coin share one branch.
        switch (giftType) {
            case "Supper":
                SoundManager.instance.playTrack("buyPower");
                GameManager.instance.setSuperBackground(true, false, 40f);
                break;

            case "SkinOneGame":
                String msg = Language.instance.GetLang("GiftedOutfits");
                if (msg == null) {
                    msg = "";
                }
                // The notice is shown only when the GiftedOutfits text exists and is non-empty.
                if (msg.length() > 0) {
                    MainScene.instance.showNotification(
                        "" + Language.instance.GetLang("GiftedOutfits"),
                        Color.YELLOW
                    );
                }
                break;

            case "Bullet":
                SoundManager.instance.playTrack("buyBullet");
                ShopScreen.instance.addBullets(amount);
                break;

            case "Heart":
                GameManager.instance.changeHearts(1);
                break;

            case "Money":
            case "Coin":
                GameManager.instance.addMoney(amount);
                break;

            case "Power":
                SoundManager.instance.playTrack("buyPower");
                GameManager.instance.triggerPlayerAttack();
                break;

            case "Magnet":
                SoundManager.instance.playTrack("buyPower");
                GameManager.instance.enableSkip();
                break;
        }

        // Update source screen if it exists
        if (sourceScreen != null) {
            // Lets the calling popup refresh. For example, DailyGiftPanel.onUpdate restarts its
            // coin effect and clears its claimed flag.
            sourceScreen.onUpdate();
        }

        // Closes once the count has popped (0.1 s up, then back after 0.05 s), so that it and the
        // gift particle are seen. Meanwhile taps go through to the screen below.
        setTouchable(Touchable.disabled);
        addAction(Actions.delay(0.2f, Actions.sequence(Actions.touchable(Touchable.enabled), Actions.run(this::close))));
    }

    public void reopenWithParticle(PopupBase source, String type, int amount, String region, String titleKey, String particle, boolean withParticle) {
        open(source, type, amount, region, titleKey, particle, withParticle);
    }

    @Override
    public void act(float dt) {
        super.act(dt);

        // Rotate light image if active
        if (rotating) {
            // Turns 90 degrees per second, for example 1.5 degrees in a 1/60 s frame.
            lightImage.setRotation(lightImage.getRotation() + dt * 90f);
        }
    }

    @Override
    public void onShow() {
        // No-op
    }

    @Override
    public void onHide() {
        initBackdrop();
    }

    @Override
    public void close() {
        // Undoes what show set up: it stops the spin and both particles and turns player movement
        // off. It then detaches the popup until the next open reattaches it.
        super.close();
        rotating = false;
        giftParticle.Start(false);
        giftParticle.setStop(true);
        itemParticle.Start(false);
        itemParticle.setStop(true);
        GameManager.instance.setPlayerMoving(false);
        detach();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void show() {
        // Paired with close, which turns player movement off again.
        GameManager.instance.setPlayerMoving(true);
        rotating = true;

        // Clearing the stop flags lets both effects play once they are started, by the delayed
        // step in open and by onClaim.
        giftParticle.setStop(false);
        itemParticle.setStop(false);

        // Refresh the claim label and title image for the current language
        claimLabel.setText("" + Language.instance.GetLang("Claim"));
        SoundManager.instance.playTrack("EndSpin");

        // The title art is looked up by a localized region name, so the image is resized to the
        // new region and re-centred at 90% of the height.
        TextureRegion congratsRegion = Loader.getRegion(Language.instance.GetLang("LbImgPnCongra"));
        congratsImage.setDrawable(new TextureRegionDrawable(congratsRegion));
        congratsImage.setSize(congratsRegion.getRegionWidth(), congratsRegion.getRegionHeight());
        congratsImage.setPosition(getWidth() / 2f, getHeight() * 0.9f, 1);
        
        super.show();
    }

    @Override
    public void initContent() {

    }

    @Override
    public void onBackPressed() {
        // No-op
    }
}
