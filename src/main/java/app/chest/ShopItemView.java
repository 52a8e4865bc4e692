/*
 * Builds one card of the shop grid: a background, an icon, a name label, a requirement label and
 * up to four action buttons (use, coin, ad, gold). Which buttons show depends on the item type and
 * on an unlock state read from stored integers when the card is built. The button handlers pass
 * the card to ShopScreen to buy, watch an ad or select it, and onPurchase is the entry point for a
 * successful payment: it unlocks the item, stores the new state and rearranges the buttons.
 * setInUse applies a selection, notifies ShopScreen and saves the chosen weapon or character.
 * Stage-limited items lose one stage per tickStageUse call while in use, while character cards
 * (type 5) hide their buttons and are chosen by tapping the card, which enlarges it through
 * setSelected.
 */
package app.chest;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.utils.Timer;

import game.GameManager;
import game.prefs.Prefs;
import app.ui.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.achieve.MainMenu;
import app.achieve.MainScene;
import app.achieve.ShopScreen;

// itemType: 1 power, 2 bullet, 3 remove ads, 4 weapon, 5 character
public class ShopItemView extends GGroup {
    /**
     * True while this item is the chosen one. It is assigned only in setInUse, and it decides the
     * use button's tint and text, the checkmark on characters and whether tickStageUse consumes a
     * stage.
     */
    public boolean inUse;
    public Image background;
    public Image icon;
    public Image checkmark;
    /**
     * Set when the requirement string is a plain number. Such items stay unlocked only while
     * stagesLeft is above zero, and the requirement parse never sets this together with noLimit.
     */
    public boolean usesStages;
    /**
     * Set for a "None" requirement that has no "/" part. These items unlock permanently, tracked
     * by the key made of prefKey plus "_S2".
     */
    public boolean noLimit;
    /**
     * Derived at construction from stored values: the "_S2" flag for no-limit items and the stored
     * stage count for stage items. It is later changed by onPurchase, applyCharacterUnlock and
     * tickStageUse.
     */
    public boolean unlocked;
    public boolean hasBonusA;
    public boolean hasBonusB;
    /**
     * Parsed from the requirement string. For stage items it is the number of stages a purchase
     * grants, and for "None/N" requirements it holds N. onPurchase also passes it as the amount to
     * addPower for type 1 and to addBullets for type 2.
     */
    public int requiredStage;
    /**
     * Stages left before a stage item locks again. It is stored under "Check2" plus prefKey by
     * onPurchase, and by tickStageUse when it reaches zero.
     */
    public int stagesLeft;
    public String category;
    public String requirement;
    /**
     * Base of every stored key for this item. The ad count is kept under it directly, and the
     * "_S2", "Check2" and "NotTakeFGs2" keys are built by adding to it.
     */
    public String prefKey = "";
    /**
     * Translation key for the requirement label, either "lbNolimit" or "UseIn5Stage". It is chosen
     * by the requirement parse and read again by refreshButtons.
     */
    public String requirementKey;
    public String regionName;
    public Group useButton;
    public Image useButtonBg;
    public String itemName = "";
    public Label nameLabel;
    public Label useLabel;
    public int itemType = 0;
    public int itemId = 0;
    public Label requirementLabel;
    // ===== SHOP LOGIC MEMBERS =====
    public boolean coinBuyAllowed = false;
    public int coinPrice = 0;
    public Group coinButton;
    public Label coinLabel;
    public boolean adUnlockAllowed = false;
    /**
     * Ads watched so far toward adsRequired. It is read from the value under prefKey and reset to
     * 0 by onPurchase once the target is reached.
     */
    public int adsWatched = 0;
    public int adsRequired = 0;
    public Group adButton;
    public Label adLabel;
    public boolean goldBuyAllowed = false;
    public Group goldButton;
    public Label goldLabel;
    public float itemRatio = 0;
    public boolean showUseButton = false;
    /**
     * Scale applied again each time the use button is shown by onPurchase, setUseButtonShown or
     * applyCharacterUnlock.
     */
    public float useButtonScale = .75f;
    /**
     * When true, releasing the use button adds one "FreeGift" progress point on ShopScreen before
     * the item is marked in use.
     */
    public boolean giftEnabled = false;
    /**
     * True while the card is scaled up by setSelected. Setting it to false just before
     * setSelected(true) makes the selection callback and the scale run again.
     */
    public boolean enlarged;
    /**
     * True while a free unlock through the ad button is offered. It follows the "NotTakeFGs2"
     * flag, which unlockFree sets to 1 and a completed unlock clears.
     */
    public boolean freeGiftAvailable = false;
    /**
     * Level count shown by getUnlockText. computeUnlockCost sets it from the bonus flags.
     */
    public int unlockCost = 0;
    /**
     * Set by applyCharacterUnlock. While it is true, setInUse does not save the character id, so a
     * preview does not become the stored choice.
     */
    public boolean skinPreview = false;

    /**
     * Builds the card in a fixed order: the background first so the card size is known, then the
     * icon and labels, then the four buttons. The visibility checks for the buttons depend on the
     * unlock state parsed in between. Stored state is read here, so a new instance reflects the
     * latest saved progress. If the requirement contains no "None" and is not an integer,
     * Integer.parseInt throws NumberFormatException and construction fails.
     */
    public ShopItemView(int type, String name_, String prefKey_, String category_,
                        String img, String requirement_,
                        boolean coinBuyable, int coinPrice_,
                        boolean adBuyable, int adCount,
                        boolean goldBuyable, float ratio,
                        boolean useButtonVisible, int id) {
        super();
        // Default card size, which character cards replace below with their background's size.
        // Every later position is computed from getWidth and getHeight, so the size has to be
        // settled before anything is placed.
        setSize(204f, 372f);

        this.itemId = id;

        itemType = type;
        itemName = name_;
        prefKey = prefKey_;

        coinBuyAllowed = coinBuyable;
        coinPrice = coinPrice_;

        adUnlockAllowed = adBuyable;
        adsRequired = adCount;
        // The ad counter is read from the bare prefKey; onPurchase also writes to that same key.
        adsWatched = GDX.GetPrefInteger(prefKey_, 0);
        goldBuyAllowed = goldBuyable;

        itemRatio = ratio;
        showUseButton = useButtonVisible;

        {
            regionName = img;
            this.category = category_;
            requirement = requirement_;


            // Character cards take their size from the skin background. All other types keep the
            // 204 by 372 set above.
            switch (itemType) {
                case 5:

                    background = UI.NewImage(Loader.getRegion("block_skin_avai"), this);
                    setSize(background.getWidth(), background.getHeight());
                    background.setPosition(0, 0);
                    break;
                default:

                    background = UI.NewImage(Loader.getRegion("BlockBG"), this);
                    break;
            }


            {
                // align: 1 = center, 4 = bottom
                TextureRegion region = new TextureRegion(Loader.getRegion(img));
                if (itemType == 5) {
                    // Character icons are passed through getHeighRegion with a factor of 0.8
                    // before they are shown.
                    region = GDX.getHeighRegion(region, 0.8f);
                }

                // The icon sits in a 5 by 5 holder group so it can be anchored by its bottom
                // centre to a single point. That point is the card centre, or on characters 6% of
                // the card height, near the bottom edge.
                GGroup group = new GGroup();
                addActor(group);
                group.setSize(5, 5);
                group.setPosition(this.getWidth() / 2, this.getHeight() / 2, 1);
                icon = UI.NewImage(region, group);
                icon.setOrigin(1);
                icon.setPosition(0, 0, 4);
                if (itemType == 5) {
                    group.setPosition(this.getWidth() * 0.5f, this.getHeight() * 0.06f, 4);
                }
            }

            String itemNameText_ = Language.instance.GetLang(itemName);
            // A non-empty translation for itemName puts the label 40 units below the top in a box
            // 15% of the card height. Otherwise the label goes at 85% of the height in a box 20%
            // tall.
            if (itemNameText_ != null && !itemNameText_.equals("")) {
                nameLabel = UI.NewLabel(itemName, true, Color.WHITE, 0.65f,
                        getWidth() / 2, getHeight() - 40, 1,
                        background.getWidth() * 1f, background.getHeight() * .15f, this);
            } else {

                nameLabel = UI.NewLabel(itemName, Color.WHITE, 0.6f,
                        getWidth() / 2, getHeight() * 0.85f, 1,
                        background.getWidth() * 1f, background.getHeight() * .2f, this);
            }
            UI.SetText(nameLabel, nameLabel.getText().toString(), .5f, true);

            {
                checkmark = UI.NewImage(Loader.getRegion("checkmark"), this);
                // The checkmark sits at the lower right and starts hidden. setInUse and
                // refreshButtons show it only for an in-use character.
                checkmark.setPosition(getWidth() * 0.8f, getHeight() * 0.1f, 1);
                checkmark.setOrigin(1);
                checkmark.setVisible(false);
            }

            requirementKey = "";
            // Requirement formats: a string containing "None" with a second "/" field, such as
            // "None/3", sets requiredStage to 3 and leaves both noLimit and usesStages false.
            // "None" with no "/" marks a permanent item, unlocked when its "_S2" flag is 1.
            // Anything else must be a stage count such as "5", and the item counts as unlocked
            // while the stored "Check2" count is above 0.
            if (requirement.contains("None")) {
                String[] elements = requirement.split("/");
                if (elements.length >= 2) {
                    requiredStage = Integer.parseInt(elements[1]);
                } else {
                    noLimit = true;
                    if (GDX.GetPrefInteger(prefKey + "_S2", 0) == 1) {
                        unlocked = true;
                    }
                }
                requirementKey = "lbNolimit";
            } else {
                usesStages = true;
                // Any positive stored value means stages from an earlier purchase are still left.
                stagesLeft = GDX.GetPrefInteger("Check2" + prefKey, 0);
                requiredStage = Integer.parseInt(requirement);
                if (stagesLeft > 0) {
                    unlocked = true;
                }
                requirementKey = "UseIn5Stage";
            }

            // The empty-string prefix turns a null lookup into the text "null" rather than passing
            // null on.
            String requirementText = "" + Language.instance.GetLang(requirementKey);
            requirementLabel = UI.NewLabel(requirementText, Color.WHITE, 0.5f,
                    getWidth() / 2, getHeight() / 2 - 40, 1,
                    background.getWidth() * 0.9f, 36, this);
            requirementLabel.setWrap(true);

            {
                useButton = new GGroup();
                useButton.setSize(177, 61);
                addActor(useButton);

                {
                    useButtonBg = UI.NewImage(Loader.getRegion("Bttn_Green2"), useButton);
                }

                useLabel = UI.NewLabel("lbUse", true, Color.WHITE, 1,
                        useButton.getWidth() / 2, useButton.getHeight() * .6f, 1,
                        useButton.getWidth() * .95f, useButton.getHeight() * .95f, useButton);
                UI.SetText(useLabel, useLabel.getText().toString(), 1f, true);

                // Placed at 30% of the card height. setOrigin(1) puts the origin at the centre, so
                // the button scales about its middle.
                useButton.setPosition(getWidth() / 2, getHeight() * 0.3f, 1);
                useButton.setOrigin(1);
                if (itemType == 5) {
                    useButtonScale = 0.75f;
                }
                useButton.setScale(useButtonScale);
                // The two alternatives together cover every locked item, so any item that is not
                // unlocked starts with the use button hidden.
                if ((noLimit && !unlocked) || (!unlocked && !noLimit)) {
                    useButton.setVisible(false);
                }

                // A false showUseButton hides the button even on unlocked items. When the button
                // is allowed on a power item (type 1), the card registers itself with ShopScreen
                // as the current item.
                if (!showUseButton) {
                    useButton.setVisible(false);
                } else if (itemType == 1) {
                    ShopScreen.instance.setCurrentItem(ShopItemView.this);
                }

                // Pressing shrinks the button. Releasing plays the "Use" sound only when the item
                // was not already in use, so repeat taps are silent.
                useButton.addListener(new ClickEvent() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        ScaleSmooth(useButton, .75f, .75f, .05f);
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        if (!ShopItemView.this.inUse) {
                            SoundManager.instance.playTrack("Use");
                        }
                        if (giftEnabled) {

                            ShopScreen.instance.addProgress("FreeGift", 1);
                        }


                        // Runs even when the item is already in use, so the selection steps in
                        // setInUse repeat on every tap.
                        setInUse(true);

                        super.touchUp(event, x, y, pointer, button);
                    }

                });
            }

            {

                coinButton = new GGroup();
                addActor(coinButton);

                Image btn = UI.NewImage(Loader.getRegion("Bttn_Green2"), coinButton);
                // The coin button takes its size from its green background image instead of the
                // fixed 177 by 61 used by the other buttons.
                coinButton.setSize(btn.getWidth(), btn.getHeight());
                btn.setPosition(0, 0);

                // The price text sits 20 units left of centre and the coin icon 50 units right of
                // centre, so both fit side by side on the button.
                coinLabel = UI.NewLabel(coinPrice + "", Color.WHITE, 0.7f,
                        (coinButton.getWidth()) / 2 - 20, (coinButton.getHeight()) / 2 + 5, 1,
                        coinButton.getWidth() - 5, coinButton.getHeight() - 5, coinButton);

                UI.NewImage(Loader.getRegion("Icon_Coin"), coinButton)
                        .setPosition((coinButton.getWidth()) / 2 + 50, (coinButton.getHeight()) / 2 + 5, 1);


                coinButton.setOrigin(1);

                // Weapons (type 4) place the coin button at 25% of the card height instead of 35%.
                if (itemType != 4) {
                    coinButton.setPosition(getWidth() / 2, getHeight() * 0.35f, 1);
                } else {
                    coinButton.setPosition(getWidth() / 2, getHeight() * 0.25f, 1);
                }
                coinButton.setScale(0.8f);

                // Shown only for coin-buyable items that are still locked.
                if (!(coinBuyAllowed) || unlocked) {
                    coinButton.setVisible(false);
                }

                coinButton.addListener(new ClickEvent() {
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        ScaleSmooth(coinButton, 0.8f, 0.8f, .04f);
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                        // ShopScreen handles the payment; it receives this card and the price.
                        ShopScreen.instance.buyItemWithCoins(ShopItemView.this, coinPrice);

                        super.touchUp(event, x, y, pointer, button);
                    }
                });

            }

            {
                adButton = new GGroup();
                adButton.setSize(177, 61);
                addActor(adButton);

                {
                    UI.NewImage(Loader.getRegion("Bttn_watchAD"), adButton);
                }

                // A value of 1 here is written by unlockFree and marks a pending free unlock, and
                // it turns on the ad path even for items that were not ad-buyable. If the item is
                // already unlocked, the offer has been used, so the stored flag is reset to 0 and
                // both fields are cleared.
                if (GDX.GetPrefInteger("NotTakeFGs2" + prefKey, 0) == 1) {
                    adUnlockAllowed = true;
                    freeGiftAvailable = true;
                    if (unlocked) {
                        GDX.SetPrefInteger("NotTakeFGs2" + prefKey, 0);

                        adUnlockAllowed = false;
                        freeGiftAvailable = false;

                    }
                }

                // The label shows the watched count and the target joined by a fixed character,
                // the same format onPurchase uses when the count changes.
                adLabel = UI.NewLabel("" + adsWatched + "Ỵ" + adsRequired, Color.WHITE, .65f,
                        adButton.getWidth() * .65f, adButton.getHeight() / 2 + 5, 1,
                        adButton.getWidth() - 5, adButton.getHeight() - 5, adButton);

                adButton.setOrigin(1);

                // Placed at 15% of the card height, below the other buttons.
                adButton.setPosition(getWidth() / 2, getHeight() * 0.15f, 1);

                adButton.setScale(0.8f);

                // Shown only when the ad path is on and the item is still locked.
                if (!adUnlockAllowed || unlocked) {
                    adButton.setVisible(false);
                }

                adButton.addListener(new ClickEvent() {
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        ScaleSmooth(adButton, .8f, .8f, .05f);
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        // ShopScreen runs the ad for this card.
                        ShopScreen.instance.watchAdForItem(ShopItemView.this);

                        super.touchUp(event, x, y, pointer, button);
                    }
                });
            }
            {
                goldButton = new GGroup();
                goldButton.setSize(177, 61);
                addActor(goldButton);

                {
                    UI.NewImage(Loader.getRegion("Bttn_Yellow1"), goldButton);
                }

                // The gold label reuses coinPrice followed by "$"; the card has no separate gold
                // price.
                goldLabel = UI.NewLabel(coinPrice + "$", Color.WHITE, 1,
                        goldButton.getWidth() / 2, goldButton.getHeight() / 2 + 5, 1,
                        goldButton.getWidth() * .95f, goldButton.getHeight() * .95f, goldButton);

                goldButton.setOrigin(1);

                goldButton.setPosition(getWidth() / 2, getHeight() * 0.27f, 1);

                goldButton.setScale(0.8f);

                UI.SetText(goldLabel, goldLabel.getText().toString(), 1f, true);

                // Same rule as the coin button: the item must be gold-buyable and still locked.
                if (!goldBuyAllowed || unlocked) {
                    goldButton.setVisible(false);
                }
                goldButton.addListener(new ClickEvent() {
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        ScaleSmooth(goldButton, .8f, .8f, .05f);
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                        super.touchUp(event, x, y, pointer, button);
                    }
                });
            }

            // Character cards are chosen by tapping anywhere on the card, which enlarges it
            // through setSelected. Their four buttons are hidden whatever the checks above
            // decided.
            switch (itemType) {
                case 5:

                    // A centred origin makes the 1.05 scale in setSelected grow the card around
                    // its middle.
                    setOrigin(1);
                    addListener(new ClickEvent() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                            return super.touchDown(event, x, y, pointer, button);
                        }

                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            setSelected(true);

                            super.touchUp(event, x, y, pointer, button);
                        }

                    });
                    useButton.setVisible(false);
                    coinButton.setVisible(false);
                    adButton.setVisible(false);
                    goldButton.setVisible(false);

                    break;
                default:
                    break;
            }

            // A locked character gets a dimmed card: the "block_skin_empty" background, or
            // "block_skin_avai" when a free unlock is pending, plus a dark grey icon tint. The new
            // background is added after every other child, so setZIndex(0) is needed to move it
            // back behind the icon and labels.
            if (!isUnlocked() && itemType == 5) {

                background.remove();

                if (!isFreeGiftAvailable()) {
                    background = UI.NewImage(Loader.getRegion("block_skin_empty"), this);
                } else {
                    background = UI.NewImage(Loader.getRegion("block_skin_avai"), this);
                }
                background.setZIndex(0);

                icon.setColor(new Color(0.176f, 0.176f, 0.176f, 1));

            }

            // The bonus flags must be set before computeUnlockCost runs, because it reads them to
            // set unlockCost.
            if (itemType == 5) {
                hasBonusA = ShopScreen.instance.hasBonusA(itemId);
                hasBonusB = ShopScreen.instance.hasBonusB(itemId);
                ShopScreen.instance.updateCharacter(this);
                computeUnlockCost();
            }

        }
    }

    // Constructor copy: tạo lại item từ dữ liệu của source
    public ShopItemView(ShopItemView source) {
        // Only the setup fields are taken from source. Progress such as adsWatched, unlocked and
        // stagesLeft is read again from storage, and fields such as inUse, giftEnabled,
        // skinPreview and the bonus flags start at their defaults.
        super();
        setSize(204f, 372f);

        itemId = source.itemId;
        itemType = source.itemType;
        itemName = source.itemName;
        prefKey = source.prefKey;
        coinBuyAllowed = source.coinBuyAllowed;
        coinPrice = source.coinPrice;
        adUnlockAllowed = source.adUnlockAllowed;
        adsRequired = source.adsRequired;
        // Read from storage, so the copy shows the saved count rather than source's in-memory
        // value.
        adsWatched = GDX.GetPrefInteger(prefKey, 0);
        goldBuyAllowed = source.goldBuyAllowed;
        itemRatio = source.itemRatio;
        showUseButton = source.showUseButton;

        regionName = source.regionName;
        category = source.category;
        requirement = source.requirement;

        // === Background ===
        switch (itemType) {
            case 5:
                background = UI.NewImage(Loader.getRegion("block_skin_avai"), this);
                setSize(background.getWidth(), background.getHeight());
                background.setPosition(0, 0);
                break;
            default:
                background = UI.NewImage(Loader.getRegion("BlockBG"), this);
                break;
        }

        // === Name label ===
        String lang = Language.instance.GetLang(itemName);
        // When a translation exists, the translated text itself is passed to the label. Only a
        // null lookup falls back to the raw name, placed 35 units below the top.
        if (lang == null) {
            nameLabel = UI.NewLabel(itemName, Color.WHITE, 0.6f,
                    getWidth() / 2, getHeight() - 35, 1,
                    background.getWidth() * 1f, background.getHeight() * .15f, this);
        } else {
            nameLabel = UI.NewLabel(lang, true, Color.WHITE, 0.65f,
                    getWidth() / 2, getHeight() - 40, 1,
                    background.getWidth() * 1f, background.getHeight() * .15f, this);
        }
        UI.SetText(nameLabel, nameLabel.getText().toString(), .5f, true);

        // === Icon ===
        TextureRegion region = Loader.getRegion(regionName);
        if (itemType == 5) {
            region = GDX.getHeighRegion(region, 0.8f);
        }
        GGroup group = new GGroup();
        addActor(group);
        group.setSize(5, 5);
        group.setPosition(getWidth() / 2, getHeight() / 2, 1);
        icon = UI.NewImage(region, group);
        icon.setOrigin(1);
        icon.setPosition(0, 0, 4);
        if (itemType == 5) {
            group.setPosition(getWidth() * 0.5f, getHeight() * 0.06f, 4);
        }

        // === Checkmark ===
        checkmark = UI.NewImage(Loader.getRegion("checkmark"), this);
        checkmark.setPosition(getWidth() * 0.8f, getHeight() * 0.1f, 1);
        checkmark.setOrigin(1);
        checkmark.setVisible(false);

        // === Requirement ===
        requirementKey = "";
        // The requirement is parsed by the same rules as in the main constructor, with the same
        // NumberFormatException for a non-numeric value.
        if (requirement.contains("None")) {
            String[] elements = requirement.split("/");
            if (elements.length >= 2) {
                requiredStage = Integer.parseInt(elements[1]);
            } else {
                noLimit = true;
                if (GDX.GetPrefInteger(prefKey + "_S2", 0) == 1) {
                    unlocked = true;
                }
            }
            requirementKey = "lbNolimit";
        } else {
            usesStages = true;
            stagesLeft = GDX.GetPrefInteger("Check2" + prefKey, 0);
            requiredStage = Integer.parseInt(requirement);
            if (stagesLeft > 0) {
                unlocked = true;
            }
            requirementKey = "UseIn5Stage";
        }
        String requirementText = "" + Language.instance.GetLang(requirementKey);
        requirementLabel = UI.NewLabel(requirementText, Color.WHITE, 0.5f,
                getWidth() / 2, getHeight() / 2 - 40, 1,
                background.getWidth() * 0.9f, 36, this);
        requirementLabel.setWrap(true);

        // === Use Button ===
        useButton = new GGroup();
        useButton.setSize(177, 61);
        addActor(useButton);
        useButtonBg = UI.NewImage(Loader.getRegion("Bttn_Green2"), useButton);

        useLabel = UI.NewLabel("lbUse", true, Color.WHITE, 1,
                useButton.getWidth() / 2, useButton.getHeight() * .6f, 1,
                useButton.getWidth() * .95f, useButton.getHeight() * .95f, useButton);
        UI.SetText(useLabel, useLabel.getText().toString(), 1f, true);

        useButton.setPosition(getWidth() / 2, getHeight() * 0.3f, 1);
        useButton.setOrigin(1);
        if (itemType == 5) {
            useButtonScale = 0.75f;
        }
        useButton.setScale(useButtonScale);
        if ((noLimit && !unlocked) || (!unlocked && !noLimit)) {
            useButton.setVisible(false);
        }

        if (!showUseButton) {
            useButton.setVisible(false);
        } else if (itemType == 1) {
            ShopScreen.instance.setCurrentItem(ShopItemView.this);
        }

        useButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(useButton, .75f, .75f, .05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!ShopItemView.this.inUse) {
                    SoundManager.instance.playTrack("Use");
                }
                if (giftEnabled) {
                    ShopScreen.instance.addProgress("FreeGift", 1);
                }
                setInUse(true);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // === Coin Button ===
        coinButton = new GGroup();
        addActor(coinButton);
        Image btn = UI.NewImage(Loader.getRegion("Bttn_Green2"), coinButton);
        coinButton.setSize(btn.getWidth(), btn.getHeight());
        btn.setPosition(0, 0);

        coinLabel = UI.NewLabel(coinPrice + "", Color.WHITE, 0.7f,
                (coinButton.getWidth()) / 2 - 20, (coinButton.getHeight()) / 2 + 5, 1,
                coinButton.getWidth() - 5, coinButton.getHeight() - 5, coinButton);
        UI.NewImage(Loader.getRegion("Icon_Coin"), coinButton)
                .setPosition((coinButton.getWidth()) / 2 + 50, (coinButton.getHeight()) / 2 + 5, 1);

        coinButton.setOrigin(1);
        if (itemType != 4) {
            coinButton.setPosition(getWidth() / 2, getHeight() * 0.35f, 1);
        } else {
            coinButton.setPosition(getWidth() / 2, getHeight() * 0.25f, 1);
        }
        coinButton.setScale(0.8f);

        if (!(coinBuyAllowed) || unlocked) {
            coinButton.setVisible(false);
        }

        coinButton.addListener(new ClickEvent() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(coinButton, 0.8f, 0.8f, .04f);
                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                ShopScreen.instance.buyItemWithCoins(ShopItemView.this, coinPrice);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // === Ad Button ===
        adButton = new GGroup();
        adButton.setSize(177, 61);
        addActor(adButton);
        UI.NewImage(Loader.getRegion("Bttn_watchAD"), adButton);

        // Same handling of the pending free-unlock flag as in the main constructor.
        if (GDX.GetPrefInteger("NotTakeFGs2" + prefKey, 0) == 1) {
            adUnlockAllowed = true;
            freeGiftAvailable = true;
            if (unlocked) {
                GDX.SetPrefInteger("NotTakeFGs2" + prefKey, 0);
                adUnlockAllowed = false;
                freeGiftAvailable = false;
            }
        }

        adLabel = UI.NewLabel("" + adsWatched + "Ỵ" + adsRequired, Color.WHITE, .65f,
                adButton.getWidth() * .65f, adButton.getHeight() / 2 + 5, 1,
                adButton.getWidth() - 5, adButton.getHeight() - 5, adButton);
        adButton.setOrigin(1);
        adButton.setPosition(getWidth() / 2, getHeight() * 0.15f, 1);
        adButton.setScale(0.8f);

        if (!adUnlockAllowed || unlocked) {
            adButton.setVisible(false);
        }

        adButton.addListener(new ClickEvent() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(adButton, .8f, .8f, .05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                ShopScreen.instance.watchAdForItem(ShopItemView.this);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // === Gold Button ===
        goldButton = new GGroup();
        goldButton.setSize(177, 61);
        addActor(goldButton);
        UI.NewImage(Loader.getRegion("Bttn_Yellow1"), goldButton);

        goldLabel = UI.NewLabel(coinPrice + "$", Color.WHITE, 1,
                goldButton.getWidth() / 2, goldButton.getHeight() / 2 + 5, 1,
                goldButton.getWidth() * .95f, goldButton.getHeight() * .95f, goldButton);
        goldButton.setOrigin(1);
        goldButton.setPosition(getWidth() / 2, getHeight() * 0.27f, 1);
        goldButton.setScale(0.8f);
        UI.SetText(goldLabel, goldLabel.getText().toString(), 1f, true);

        if (!goldBuyAllowed || unlocked) {
            goldButton.setVisible(false);
        }
        goldButton.addListener(new ClickEvent() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(goldButton, .8f, .8f, .05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // === Character-specific ===
        if (itemType == 5) {
            setOrigin(1);
            addListener(new ClickEvent() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (giftEnabled) {
                        ShopScreen.instance.addProgress("FreeGift", 1);
                    }
                    super.touchUp(event, x, y, pointer, button);
                }
            });
            useButton.setVisible(false);
            coinButton.setVisible(false);
            adButton.setVisible(false);
            goldButton.setVisible(false);
        }

        // A locked character copy always gets the "block_skin_empty" background, whatever the
        // free-unlock flag says.
        if (!isUnlocked() && itemType == 5) {
            background.remove();
            background = UI.NewImage(Loader.getRegion("block_skin_empty"), this);
            background.setZIndex(0);
            icon.setColor(new Color(0.176f, 0.176f, 0.176f, 1));
        }
    }

    public String getPrefKey() {
        return prefKey;
    }

    public int getId() {
        return itemId;
    }

    /**
     * Builds the text "CompleteLevel N ToUnlock" from the two translations, with N taken from
     * unlockCost. N stays 0 until computeUnlockCost assigns it.
     */
    public String getUnlockText() {
        return Language.instance.GetLang("CompleteLevel") + " " + unlockCost + " " + Language.instance.GetLang("ToUnlock");
    }

    public String getUseText() {
        // Returns the text currently on the use label. setInUse and refreshButtons switch that
        // text between the "lbUse" and "lbUsing" translations.
        return "" + useLabel.getText();
    }

    public String getRegionName() {
        return regionName;
    }

    public String getItemName() {
        return itemName;
    }

    public int getType() {
        return itemType;
    }

    public boolean isBonusB() {
        return hasBonusB;
    }

    public boolean isFreeGiftAvailable() {
        return freeGiftAvailable;
    }

    public boolean isBonusA() {
        return hasBonusA;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public boolean isInUse() {
        return inUse;
    }


    /**
     * Offers a free unlock on a locked item: it stores the "NotTakeFGs2" flag so the offer
     * survives a rebuild, swaps in the "block_skin_avai" background, and shows the ad button on
     * every type except characters. It does nothing once the item is unlocked.
     */
    public void unlockFree() {
        if (!unlocked) {
            freeGiftAvailable = true;
            GDX.SetPrefInteger("NotTakeFGs2" + prefKey, 1);

            background.remove();
            background = UI.NewImage(Loader.getRegion("block_skin_avai"), this);
            // Moves the new background behind the children that were added before it.
            background.setZIndex(0);

            {
                if (itemType != 5) {
                    adButton.setVisible(true);
                }
            }
        }
    }

    /**
     * Gives the use button its idle look without changing inUse.
     */
    public void resetButtonState() {
        useButtonBg.setColor(new Color(1.0f, 1.0f, 1.0f, 1));
        useLabel.setText("" + Language.instance.GetLang("lbUse"));
    }

    // Xử lý khi mua item thành công: mở khóa item, cập nhật các button tương ứng
    public void onPurchase(boolean success, int paymentType) {
        // Runs only after a successful payment; a paymentType of 2 means an ad view. The steps run
        // in order: restore the look of a locked no-limit item, grant stages to stage items, count
        // the ad and return early until the target is met, finish a permanent unlock, and finally
        // play the type's purchase effect.
        if (!success) return;

        if (noLimit && !unlocked) {
            GDX.SetPrefInteger(prefKey, 1);

            switch (itemType) {
                case 5:
                    background.remove();
                    background = UI.NewImage(Loader.getRegion("block_skin_avai"), this);
                    background.setPosition(0, 0);
                    background.setZIndex(0);
                    icon.setColor(Color.WHITE);
                    break;
            }

            icon.setColor(Color.WHITE);
        }

        if (usesStages) {
            // A purchase refills the full stage allowance rather than adding to what is left. For
            // example, with requirement "5" and 2 stages left, stagesLeft becomes 5 and is stored
            // under "Check2".
            stagesLeft = requiredStage;
            GDX.SetPrefInteger("Check2" + prefKey, stagesLeft);
            coinButton.clearActions();
            coinButton.setVisible(false);

            useButton.setScale(useButtonScale);
            useButton.setVisible(true);

            unlocked = true;

            switch (itemType) {
                case 4:

                    MainScene.instance.showNotification(
                            Language.instance.GetLang("Weapon") + " " + itemName + " "
                                    + Language.instance.GetLang("CanUseing") + " "
                                    + stagesLeft + " " + Language.instance.GetLang("Stage"), Color.WHITE);
                    break;
            }

            switch (itemType) {
                case 5:
                    MainScene.instance.showNotification(
                            Language.instance.GetLang("Charac") + " " + itemName + " "
                                    + Language.instance.GetLang("CanUseing") + " "
                                    + stagesLeft + " " + Language.instance.GetLang("Stage"), Color.WHITE);
                    break;
            }

        }

        // 2: paid by watching an ad
        if (paymentType == 2) {
            // Each ad view adds one. With adsRequired 3, counts 1 and 2 are stored and the method
            // returns; the third view resets the count to 0 and lets the unlock below go ahead.
            adsWatched++;
            if (adsWatched == adsRequired) {
                adsWatched = 0;
                adLabel.setText("" + adsWatched + "Ỵ" + adsRequired);
                GDX.SetPrefInteger(prefKey, adsWatched);
            } else {
                adLabel.setText("" + adsWatched + "Ỵ" + adsRequired);
                GDX.SetPrefInteger(prefKey, adsWatched);
                return;
            }
        }

        // Permanent unlock: storing "_S2" as 1 makes both constructors treat the item as unlocked
        // from then on. It also clears any pending free unlock and hides every purchase button.
        if (noLimit && !unlocked) {
            unlocked = true;
            GDX.SetPrefInteger(prefKey + "_S2", 1);
            GDX.SetPrefInteger("NotTakeFGs2" + prefKey, 0);
            freeGiftAvailable = false;

            if (showUseButton) {
                useButton.setScale(useButtonScale);
                if (itemType != 5) {
                    useButton.setVisible(true);
                }
            }
            coinButton.clearActions();
            coinButton.setVisible(false);

            adButton.clearActions();
            adButton.setVisible(false);

            goldButton.clearActions();
            goldButton.setVisible(false);

            switch (itemType) {
                case 5:
                    ShopScreen.instance.updateCharacter(this);
                    break;
            }

            // Cleared so the following setSelected(true) enlarges the character and notifies
            // ShopScreen even if the card was already enlarged.
            enlarged = false;

            switch (itemType) {
                case 5:
                    setSelected(true);
                    break;
            }
        }

        // Runs for every purchase that reaches this point, including repeat buys of items that
        // were already unlocked. Power and bullet items add requiredStage units.
        switch (itemType) {
            case 1:
                SoundManager.instance.playTrack("buyPower");
                ShopScreen.instance.addPower(requiredStage);

                boolean playerReady;
                // When there is no player yet, the use button is shown. Otherwise it is shown only
                // when the player's body state is not locked.
                if (GameManager.instance.getPlayer() != null) {
                    playerReady = !GameManager.instance.getPlayer().getPlayer().getBodyState().getLocked();
                } else {
                    playerReady = true;
                }

                if (playerReady) {
                    setUseButtonShown(true);
                }
                break;
            case 2:
                SoundManager.instance.playTrack("buyBullet");
                ShopScreen.instance.addBullets(requiredStage);
                break;
            case 4:
                SoundManager.instance.playTrack("buyWeapon");
                break;
            case 5:
                SoundManager.instance.playTrack("buyCharact");
                break;

            case 3:
                MainScene.instance.showNotification("REMOVE ADS SUCCESS", Color.YELLOW);
                SoundManager.instance.playTrack("buy");
                MainMenu.instance.updateNoAdsVisibility();

                break;
        }
    }

    /**
     * Showing resets the scale first and never reveals the button on characters, which are chosen
     * by tapping the card. Hiding applies to every type.
     */
    public void setUseButtonShown(boolean shown) {
        if (shown) {
            useButton.setScale(useButtonScale);
            if (itemType != 5) {
                useButton.setVisible(true);
            }
        } else {
            useButton.setVisible(false);
        }
    }

    // Đánh dấu item đang in use, gọi các callback tương ứng theo type
    public void setInUse(boolean value) {

        // Marks the item as chosen or not and updates its look. On true it also notifies
        // ShopScreen, may show notifications and saves the choice. On false it only resets the
        // look and returns early, so nothing is stored.
        inUse = value;
        if (inUse) {

            switch (itemType) {
                case 5:
                    checkmark.setVisible(true);
                    break;
            }

            // onSelectionChanged and the choice notifications run only when the stored weapon id
            // differs from this item's id, and that comparison is made for every item type.
            if (Prefs.instance.getWeapon() != itemId) {

                ShopScreen.instance.onSelectionChanged(this.itemType);

                switch (itemType) {
                    case 5:

                        if (ShopScreen.instance.isNotificationEnabled()) {

                            MainScene.instance.showNotification(
                                    Language.instance.GetLang("YouChose") + " " + itemName + " "
                                            + Language.instance.GetLang("AsYourCharact"), Color.YELLOW);
                        }
                        break;
                }

                switch (itemType) {
                    case 4:

                        if (ShopScreen.instance.isNotificationEnabled()) {

                            MainScene.instance.showNotification(
                                    Language.instance.GetLang("YouChose") + " " + itemName + " "
                                            + Language.instance.GetLang("AsYourWeapon"), Color.YELLOW);
                        }
                        break;
                }

            }

            if (usesStages) {

                // Stage items show a red reminder with the stages left 2 seconds later. stagesLeft
                // is read when the task runs, not when it is scheduled.
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {

                        switch (itemType) {
                            case 4:

                                if (ShopScreen.instance.isNotificationEnabled()) {
                                    MainScene.instance.showNotification(
                                            Language.instance.GetLang("Weapon") + " " + itemName + " "
                                                    + Language.instance.GetLang("CanUseing") + " "
                                                    + stagesLeft + " " + Language.instance.GetLang("Stage"), Color.RED);
                                }
                                break;
                        }

                        switch (itemType) {
                            case 5:

                                if (ShopScreen.instance.isNotificationEnabled()) {
                                    MainScene.instance.showNotification(
                                            Language.instance.GetLang("Charac") + " " + itemName + " "
                                                    + Language.instance.GetLang("CanUseing") + " "
                                                    + stagesLeft + " " + Language.instance.GetLang("Stage"), Color.RED);
                                }
                                break;
                        }

                    }
                }, 2f);

            }

            // This tint together with the "lbUsing" text marks the active item; refreshButtons
            // applies the same pair.
            useButtonBg.setColor(new Color(0.796f, 0.561f, 0, 1));
            useLabel.setText("" + Language.instance.GetLang("lbUsing"));
        } else {

            switch (itemType) {
                case 5:
                    checkmark.setVisible(false);
                    break;
            }

            useButtonBg.setColor(new Color(1, 1, 1, 1));
            useLabel.setText("" + Language.instance.GetLang("lbUse"));
        }

        // Refits the label after either change of text.
        UI.SetText(useLabel, useLabel.getText().toString(), 1f, true);

        if (!inUse) {
            return;
        }

        switch (itemType) {
            case 1:
                if (GameManager.instance.getPlayer() != null) {
                    GameManager.instance.isPlayerReady();
                }

                ShopScreen.instance.updatePower(false);
                break;

            case 4:
                // The weapon is selected on ShopScreen, and its id is saved through Prefs.
                ShopScreen.instance.selectWeapon(prefKey);

                Prefs.instance.setWeapon(itemId);

                break;
            case 5:
                // Characters are selected and equipped on ShopScreen. The id is saved only when
                // the card is not in preview.
                ShopScreen.instance.selectCharacter(prefKey, getId());
                if (inUse) {
                    ShopScreen.instance.equipWeapon(ShopItemView.this, itemType);
                }

                if (!skinPreview) {

                    Prefs.instance.setCharacter(itemId);

                }
                break;
        }

        switch (itemType) {
            case 5:

                // Reset so setSelected runs again in full and notifies ShopScreen once more.
                enlarged = false;
                setSelected(true);
                break;
        }

    }

    // Hàm preview character unlock
    public void applyCharacterUnlock(boolean apply) {
        // Preview mode chỉ cho phép với character chưa unlock
        if (itemType != 5 || isUnlocked()) {
            return;
        }
        // Applies the unlocked look and state in memory, as onPurchase does, but stores no stage
        // count, "_S2" flag or prefKey value, so a rebuilt card reads as locked. It does reset the
        // stored free-unlock flag to 0.
        skinPreview = true;

        if (noLimit && !unlocked) {

            switch (itemType) {
                case 5:
                    background.remove();
                    background = UI.NewImage(Loader.getRegion("block_skin_avai"), this);
                    background.setPosition(0, 0);
                    background.setZIndex(0);
                    icon.setColor(Color.WHITE);
                    break;
            }

            icon.setColor(Color.WHITE);
        }

        if (usesStages) {
            // Stage characters receive the full allowance, kept in memory only.
            stagesLeft = requiredStage;
            coinButton.clearActions();
            coinButton.setVisible(false);

            useButton.setScale(useButtonScale);
            useButton.setVisible(true);

            unlocked = true;
        }

        if (noLimit && !unlocked) {
            unlocked = true;
            GDX.SetPrefInteger("NotTakeFGs2" + prefKey, 0);

            freeGiftAvailable = false;

            if (showUseButton) {
                useButton.setScale(useButtonScale);
                if (itemType != 5) {
                    useButton.setVisible(true);
                }
            }
            coinButton.clearActions();
            coinButton.setVisible(false);

            adButton.clearActions();
            adButton.setVisible(false);

            goldButton.clearActions();
            goldButton.setVisible(false);

            switch (itemType) {
                case 5:
                    ShopScreen.instance.updateCharacter(this);
                    break;
            }

            enlarged = false;
        }
    }

    /**
     * Needs itemId above 0. Bonus A gives id × 4, so id 5 gives 20; bonus B gives (id − 30) × 10,
     * so id 33 gives 30. B is applied second and wins when both flags are set; with neither flag,
     * unlockCost keeps its earlier value.
     */
    public final void computeUnlockCost() {
        if (itemId > 0) {
            if (hasBonusA) {
                unlockCost = itemId * 4;
            }
            if (hasBonusB) {
                unlockCost = (itemId - 30) * 10;
            }
        }
    }

    /**
     * Applies the in-use look and checkmark again from the current inUse value and reloads the
     * requirement translation from requirementKey. It leaves button visibility and stored state
     * alone.
     */
    public void refreshButtons() {
        if (inUse) {
            useButtonBg.setColor(new Color(0.796f, 0.561f, 0, 1));
            useLabel.setText("" + Language.instance.GetLang("lbUsing"));

            switch (itemType) {
                case 5:
                    checkmark.setVisible(true);
                    break;
            }
        } else {
            useButtonBg.setColor(new Color(1, 1, 1, 1));
            useLabel.setText("" + Language.instance.GetLang("lbUse"));

            switch (itemType) {
                case 5:
                    checkmark.setVisible(false);
                    break;
            }
        }

        {
            UI.SetText(useLabel, useLabel.getText().toString(), 1f, true);
            requirementLabel.setText("" + Language.instance.GetLang(requirementKey));
        }

    }

    /**
     * Uses one stage, but only for a stage item that is unlocked, has stages left and is in use.
     * It returns true only on the call that uses the last stage. For example, 2 → 1 returns false;
     * 1 → 0 locks the item, stores 0 under "Check2", shows the coin button if the item is
     * coin-buyable, hides the use button and returns true. Counts between the two ends are not
     * stored here.
     */
    public boolean tickStageUse() {
        if (usesStages && stagesLeft > 0 && unlocked) {
            if (inUse) {
                stagesLeft--;
                if (stagesLeft <= 0) {
                    stagesLeft = 0;
                    unlocked = false;
                    GDX.SetPrefInteger("Check2" + prefKey, stagesLeft);
                    if (coinBuyAllowed) {
                        coinButton.setVisible(true);
                    }
                    useButton.setVisible(false);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The enlarged flag keeps onItemSelected and the 1.05 scale from repeating until the card is
     * deselected. Deselecting a card that is not enlarged does nothing.
     */
    public void setSelected(boolean selected) {
        if (selected && !enlarged) {
            enlarged = true;
            {
                ShopScreen.instance.onItemSelected(this);
                setScale(1.05f);
            }

        }
        if (!selected && enlarged) {
            enlarged = false;
            setScale(1f);
        }

    }

}
