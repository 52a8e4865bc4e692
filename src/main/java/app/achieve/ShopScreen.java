package app.achieve;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.IAP.IAPData;
import CalmeVo.IAP.IAPManager;
import CalmeVo.Language;
import CalmeVo.TrackEventController;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import java.util.ArrayList;

import app.ads.MainGame;
import app.chest.IapCard;
import app.chest.ShopButton;
import app.chest.ShopItemView;
import app.chest.SkinOptionButton;
import app.settings.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import game.GameManager;
import game.prefs.Prefs;

/**
 * The shop: tab buttons (ShopButton) switch between pages of ShopItemView cards (power-ups and
 * bullets, skins, weapons) and IapCard packs. The skins page has sub-tabs (SkinOptionButton) by
 * category and an action bar for the selected skin.
 * Characters by id: 0 is the free default (Matteo_S2 is set at first run), 1 sells for coins,
 * 2..30 are unlocked by ads (hasBonusA) and 31..42 by boss levels 10..120 (hasBonusB). Weapons
 * follow data/InforWeapon.txt; weapon 0 is free (Weapon_0_S2 is set at first run).
 */
public class ShopScreen extends PopupBase {

    public static ShopScreen instance;

    public static final int TAB_ITEMS = 0, TAB_SKINS = 1, TAB_WEAPONS = 2, TAB_IAP = 3;
    public static final String[] SKIN_CATEGORIES = {"OWN", "ADS", "BOSS"};
    public static final int FIRST_ADS_SKIN = 2, FIRST_BOSS_SKIN = 31, LAST_SKIN = 42;

    public Group panel, closeButton, skinTabGroup, actionGroup, actionButton;
    public Label coinLabel, bulletLabel, powerLabel, actionLabel, infoLabel;
    public ArrayList<ShopItemView> items = new ArrayList<>();
    public ArrayList<IapCard> iapCards = new ArrayList<>();
    public ArrayList<ShopButton> tabButtons = new ArrayList<>();
    public ArrayList<SkinOptionButton> skinTabs = new ArrayList<>();
    public Table[] pages = new Table[4];
    public ScrollPane[] scrolls = new ScrollPane[4];

    /** The power card, which registers itself while it is built. */
    public ShopItemView currentItem;
    public ShopItemView selectedItem, usedWeapon, usedCharacter, giftItem, hintCard;
    public PopupBase caller;
    /** Power-ups can be used now: the shop was opened over a running level. */
    public boolean usable;
    public int currentTab = -1;

    public ShopScreen(Stage parent) {
        super(parent);
        instance = this;
        setAlpha(0.7f);
    }

    /**
     * True when no locked skin with an id in [from, to) is left (before the shop exists too).
     */
    public static boolean isRandomPoolEmpty(int from, int to, boolean skipPending) {
        return instance == null || instance.pickItemInRange(from, to, skipPending) == null;
    }

    public boolean isBuilt() {
        return isInputBlocked();
    }

    public void build() {
        onHide();
    }

    /**
     * Builds the window, like the other popups' onHide. Cards are built after the pages and the
     * action bar, because a card calls back into this screen while it is built.
     */
    @Override
    public void onHide() {
        setInputBlocked(true);
        initBackdrop();

        panel = new GGroup();
        addActor(panel);
        Image background = UI.NewImage(Loader.getRegion("Board_DGift_Achive"), 1180, 660, panel);
        panel.setSize(background.getWidth(), background.getHeight());
        background.setPosition(0, 0);
        panel.setPosition(getWidth() / 2, getHeight() * 0.5f, 1);

        Group banner = new GGroup();
        panel.addActor(banner);
        Image bannerImage = UI.NewImage(Loader.getRegion("Banner_purple"), banner);
        banner.setSize(bannerImage.getWidth(), bannerImage.getHeight());
        bannerImage.setPosition(0, 0);
        UI.NewLabel("txtShop", true, Color.WHITE, 1f, banner.getWidth() / 2, banner.getHeight() * 0.45f, 1, banner.getWidth() * 0.95f, banner.getHeight() * 0.8f, banner);
        banner.setPosition(panel.getWidth() * 0.7f, panel.getHeight() - 10, 2);

        coinLabel = buildCounter("Icon_Coin", 0.02f);
        bulletLabel = buildCounter("Icon_Bullet", 0.18f);
        powerLabel = buildCounter("Icon_Power", 0.34f);

        closeButton = new GGroup();
        panel.addActor(closeButton);
        Image exitImage = UI.NewImage(Loader.getRegion("Bttn_Red"), closeButton);
        closeButton.setSize(exitImage.getWidth(), exitImage.getHeight());
        exitImage.setPosition(0, 0);
        UI.NewImage(Loader.getRegion("Icon_Exit"), closeButton).setPosition(closeButton.getWidth() / 2, closeButton.getHeight() / 2, 1);
        closeButton.setPosition(panel.getWidth() - closeButton.getWidth() * 0.2f, panel.getHeight() - closeButton.getHeight() * 0.2f, 1);
        closeButton.setOrigin(1);
        closeButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(closeButton, 1f, 1f, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                onBackPressed();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        for (int i = 0; i < pages.length; i++) {
            pages[i] = new Table();
            pages[i].align(10);
            scrolls[i] = UI.newScroll(pages[i], panel.getWidth() / 2, 20, 4, panel.getWidth() * 0.92f, 400, panel);
            scrolls[i].setScrollingDisabled(false, true);
            scrolls[i].setVisible(false);
            ShopButton tab = new ShopButton(i, 0, 0, "" + i, false, i, panel, this);
            tab.setPosition(panel.getWidth() * 0.05f + i * tab.getWidth() * 1.1f, panel.getHeight() * 0.65f);
            tabButtons.add(tab);
        }

        skinTabGroup = new GGroup();
        panel.addActor(skinTabGroup);
        skinTabGroup.setSize(460, 10);
        skinTabGroup.setPosition(panel.getWidth() - 470, panel.getHeight() * 0.65f + 25);
        for (int i = 0; i < SKIN_CATEGORIES.length; i++) {
            skinTabs.add(new SkinOptionButton(i, skinTabGroup));
        }
        skinTabGroup.setVisible(false);

        buildActionBar();
        buildItems();
        buildIapCards();

        // The saved weapon and character (or the free defaults) are put in use, which also hands
        // them to the game.
        if (MainGame.iapController != null && MainGame.iapController.isUnlockAllSkin()) {
            setSubscribed(true);
        }
        restoreInUse(findItem(4, Prefs.instance.getWeapon()), findItem(4, 0));
        restoreInUse(findItemById(Prefs.instance.getCharacter()), findItemById(0));
        refreshCounters();

        panel.setOrigin(1);
        panel.setScale(0);
    }

    public final Label buildCounter(String icon, float xRatio) {
        Group group = new GGroup();
        panel.addActor(group);
        Image image = UI.NewImage(Loader.getRegion(icon), group);
        group.setSize(image.getWidth() * 3, image.getHeight());
        image.setPosition(0, 0);
        Label label = UI.NewLabel("0", Color.WHITE, 0.6f, image.getWidth() * 1.1f, group.getHeight() / 2, 8, image.getWidth() * 2, group.getHeight(), group);
        group.setPosition(panel.getWidth() * xRatio, panel.getHeight() * 0.94f, 8);
        return label;
    }

    public final void buildActionBar() {
        actionGroup = new GGroup();
        panel.addActor(actionGroup);
        actionGroup.setSize(panel.getWidth() * 0.9f, panel.getHeight() * 0.12f);
        actionGroup.setPosition(panel.getWidth() / 2, panel.getHeight() * 0.02f, 4);
        infoLabel = UI.NewLabel("", Color.WHITE, 0.6f, actionGroup.getWidth() / 2, actionGroup.getHeight() / 2, 1, actionGroup.getWidth(), actionGroup.getHeight(), actionGroup);
        infoLabel.setWrap(true);

        actionButton = new GGroup();
        actionGroup.addActor(actionButton);
        Image buttonImage = UI.NewImage(Loader.getRegion("Bttn_Green2"), actionButton);
        actionButton.setSize(buttonImage.getWidth(), buttonImage.getHeight());
        buttonImage.setPosition(0, 0);
        actionLabel = UI.NewLabel("lbUse", true, Color.WHITE, 0.8f, actionButton.getWidth() / 2, actionButton.getHeight() * 0.55f, 1, actionButton.getWidth() * 0.95f, actionButton.getHeight() * 0.9f, actionButton);
        actionButton.setPosition(actionGroup.getWidth() / 2, actionGroup.getHeight() / 2, 1);
        actionButton.setOrigin(1);
        actionButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(actionButton, 1f, 1f, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                onAction();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        actionGroup.setVisible(false);
    }

    /**
     * Power and bullets ("None/N" grants N), skins, then the weapons of data/InforWeapon.txt
     * ("5": usable for 5 stages).
     */
    public final void buildItems() {
        addItem(TAB_ITEMS, new ShopItemView(1, "Power", "Power", "Item", "Icon_Power", "None/1", true, 100, true, 1, false, 1f, true, 0));
        addItem(TAB_ITEMS, new ShopItemView(2, "Bullet", "Bullet", "Item", "Icon_Bullet", "None/20", true, 100, true, 1, false, 1f, false, 0));
        for (int id = 0; id <= LAST_SKIN; id++) {
            String key = id == 0 ? "Matteo" : "Charact" + id;
            String category = hasBonusB(id) ? "BOSS" : hasBonusA(id) ? "ADS" : "OWN";
            // The picture is Charact<id>, the hero's too: "Matteo" names his spine, which an atlas
            // region of that name would keep from loading.
            items.add(new ShopItemView(5, key, key, category, "Charact" + id, "None", id == 1, 1000, hasBonusA(id), 3, false, 1f, false, id));
        }
        for (int i = 0; i < GameManager.instance.weapons.size(); i++) {
            addItem(TAB_WEAPONS, new ShopItemView(4, GameManager.instance.weapons.get(i).getName(), "Weapon_" + i, "Weapon",
                    GameManager.instance.weapons.get(i).getLabel(), i == 0 ? "None" : "5", i > 0, 200, false, 0, false, 1f, true, i));
        }
    }

    public final void addItem(int tab, ShopItemView item) {
        items.add(item);
        pages[tab].add(item).pad(10);
    }

    /**
     * One card per store product, paired with the store's own index (1-based) as period. Without
     * an installed purchase manager there is nothing to sell.
     */
    public final void buildIapCards() {
        if (MainGame.iapController == null) return;
        String[] titles = {"lbRemoveAds", "lbRemoveAds", "lbUnlockAllSkin"};
        String[] gifts = {"", "+500", ""};
        String[] icons = {"iapsub_icon_noads", "iapsub_icon_coin", "iapsub_icon_skin"};
        for (int i = 1; i <= 3 && MainGame.iapController.iapMangerNC.available(); i++) {
            addIapCard(1, i, MainGame.iapController.iapMangerNC.getKey_Packed(i), gifts[i - 1], titles[i - 1], gifts[i - 1].equals("") ? "" : "lbCoins", icons[i - 1]);
        }
        for (int i = 1; i <= 2 && MainGame.iapController.iapMangerSUB.available(); i++) {
            addIapCard(2, i, MainGame.iapController.iapMangerSUB.getKey_Packed(i), "+1500", "lbSubs", "lbCoins", "iapsub_icon_coin");
        }
    }

    public final void addIapCard(int kind, int index, String productId, String gift, String title, String subtitle, String icon) {
        IapCard card = new IapCard(iapCards.size(), index, kind, index, productId, gift, 0, false, title, subtitle, "BlockBG", icon);
        iapCards.add(card);
        pages[TAB_IAP].add(card).pad(10);
        if (MainGame.iapController.checkPref_IAP(kind, index)) {
            card.onBuySuccess(productId);
        }
    }

    public final void restoreInUse(ShopItemView saved, ShopItemView fallback) {
        ShopItemView item = saved != null && saved.isUnlocked() ? saved : fallback;
        if (item != null) {
            item.setInUse(true);
        }
    }

    /**
     * Opens on the given tab. caller is the screen beneath, told to update when the shop closes
     * (null with fromPause: the pause dialog stays open beneath); usable lets power-ups be spent on
     * the running level.
     */
    public void openShop(PopupBase caller, boolean usable, boolean fromPause, int tab) {
        if (!isBuilt()) build();
        this.caller = caller;
        this.usable = usable;
        onShow();
        ShopButton button = tabButtons.get(tab);
        if (!button.isSelected()) {
            button.setSelected(true, true);
        } else {
            showCategory(true, tab);
        }
    }

    @Override
    public void onShow() {
        panel.clearActions();
        refreshCounters();
        for (SkinOptionButton option : skinTabs) option.refreshText();
        for (ShopItemView item : items) item.refreshButtons();
        for (IapCard card : iapCards) card.refreshLabels();
        MainScene.instance.pushScreen(this);
        show();
        ClickEvent.ScaleSmooth(panel, 1, 1, 0.05f);
        MainScene.instance.bringToFront(this);
        MainGame.instance.trackPopup("Shopping", true);
    }

    @Override
    public void onBackPressed() {
        ClickEvent.ScaleSmooth(panel, 0, 0, 0.05f);
        hide();
        MainScene.instance.removeScreen(this);
        MainGame.instance.trackPopup("Shopping", false);
        if (caller != null) {
            caller.onUpdate();
        }
    }

    @Override
    public void initContent() {
    }

    public boolean isPaused() {
        return isBusy();
    }

    public boolean isNotificationEnabled() {
        return isBusy();
    }

    public boolean hasBonusA(int id) {
        return id >= FIRST_ADS_SKIN && id < FIRST_BOSS_SKIN;
    }

    public boolean hasBonusB(int id) {
        return id >= FIRST_BOSS_SKIN && id <= LAST_SKIN;
    }

    // ===== tabs =====

    public void setSelectedCategory(ShopButton button) {
        currentTab = button.shopId;
        for (ShopButton other : tabButtons) {
            if (other != button && other.isSelected()) {
                other.setSelected(false, false);
            }
        }
    }

    public void showCategory(boolean show, int shopId) {
        scrolls[shopId].setVisible(show);
        if (shopId == TAB_SKINS) {
            skinTabGroup.setVisible(show);
            boolean chosen = false;
            for (SkinOptionButton option : skinTabs) chosen |= option.selected;
            // The first time, the category of the skin in use is shown.
            if (show && !chosen) {
                skinTabs.get(usedCharacter != null ? categoryIndex(usedCharacter) : 0).setSelected(true);
            }
        }
        refreshActions();
    }

    public final int categoryIndex(ShopItemView item) {
        for (int i = 0; i < SKIN_CATEGORIES.length; i++) {
            if (SKIN_CATEGORIES[i].equals(item.category)) return i;
        }
        return 0;
    }

    /**
     * Fills the skins page with the skins of the chosen category.
     */
    public void selectTab(int index, SkinOptionButton button) {
        for (SkinOptionButton other : skinTabs) {
            if (other != button) other.setSelected(false);
        }
        pages[TAB_SKINS].clearChildren();
        for (ShopItemView item : items) {
            if (item.getType() == 5 && SKIN_CATEGORIES[index].equals(item.category)) {
                pages[TAB_SKINS].add(item).pad(10);
            }
        }
        scrolls[TAB_SKINS].setScrollX(0);
    }

    // ===== items =====

    public ShopItemView findItem(int type, int id) {
        for (ShopItemView item : items) {
            if (item.getType() == type && item.getId() == id) return item;
        }
        return null;
    }

    /**
     * Finds a skin by its id.
     */
    public ShopItemView findItemById(int id) {
        return findItem(5, id);
    }

    /**
     * The locked skins with from <= id < to, in id order; skipPending leaves out those whose free
     * gift is already waiting.
     */
    public final ArrayList<ShopItemView> lockedSkins(int from, int to, boolean skipPending) {
        ArrayList<ShopItemView> pool = new ArrayList<>();
        for (ShopItemView item : items) {
            if (item.getType() == 5 && item.getId() >= from && item.getId() < to && !item.isUnlocked()
                    && !(skipPending && item.isFreeGiftAvailable())) {
                pool.add(item);
            }
        }
        return pool;
    }

    public ShopItemView pickItem(int from, int to, boolean skipPending) {
        ArrayList<ShopItemView> pool = lockedSkins(from, to, skipPending);
        return pool.size() > 0 ? pool.get(GDX.RandomInt(0, pool.size() - 1)) : null;
    }

    public ShopItemView pickItemInRange(int from, int to, boolean skipPending) {
        ArrayList<ShopItemView> pool = lockedSkins(from, to, skipPending);
        return pool.size() > 0 ? pool.get(0) : null;
    }

    /**
     * A skin given for a level milestone: it is unlocked for good.
     */
    public void markItemTaken(ShopItemView item) {
        giftItem = item;
        if (!item.isUnlocked()) {
            item.onPurchase(true, 0);
        }
    }

    /**
     * FreeSkinDialog reports a free skin earned by watching an ad.
     */
    @Override
    public void onEvent(ShopItemView view) {
        super.onEvent(view);
        markItemTaken(view);
    }

    public void setCurrentItem(ShopItemView item) {
        currentItem = item;
    }

    public void buyItemWithCoins(ShopItemView item, int price) {
        if (GameManager.instance.getMoney() >= price) {
            GameManager.instance.addMoney(-price);
            item.onPurchase(true, 1);
            refreshCounters();
            refreshActions();
        } else {
            MainScene.instance.showNotification("" + Language.instance.GetLang("Nomoney"), Color.GREEN);
        }
    }

    /**
     * Each rewarded ad counts toward the item's ad price; a pending free gift is granted by one ad.
     */
    public void watchAdForItem(final ShopItemView item) {
        if (MainGame.platform.isReady()) {
            try {
                MainGame.platform.setValueListener(new Preferences.ValueListener() {
                    @Override
                    public void onValueChanged(boolean rewarded) {
                        if (rewarded) {
                            TrackEventController.trackVideo_Reward("Shop_" + item.getPrefKey());
                            item.onPurchase(true, item.isFreeGiftAvailable() ? 0 : 2);
                            refreshCounters();
                            refreshActions();
                        }
                    }
                });
            } catch (Exception e) {
                MainScene.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
            }
        } else {
            MainScene.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
        }
    }

    /**
     * A skin card was tapped: it becomes the one the action bar works on.
     */
    public void onItemSelected(ShopItemView item) {
        if (selectedItem != null && selectedItem != item) {
            selectedItem.setSelected(false);
        }
        selectedItem = item;
        refreshActions();
    }

    public void updateCharacter(ShopItemView item) {
        if (item == selectedItem) {
            refreshActions();
        }
    }

    /**
     * Called before a new weapon or skin is saved: the one used so far is put out of use.
     */
    public void onSelectionChanged(int itemType) {
        releaseUsed(itemType, null);
    }

    public final void releaseUsed(int itemType, ShopItemView keep) {
        ShopItemView previous = itemType == 4 ? usedWeapon : itemType == 5 ? usedCharacter : null;
        if (previous != null && previous != keep && previous.isInUse()) {
            previous.setInUse(false);
        }
    }

    public void selectWeapon(String prefKey) {
        for (ShopItemView item : items) {
            if (item.getType() == 4 && item.getPrefKey().equals(prefKey)) {
                equipWeapon(item, 4);
                if (item.getId() < GameManager.instance.weapons.size()) {
                    GameManager.instance.setBackgroundName(GameManager.instance.weapons.get(item.getId()).getName());
                }
            }
        }
    }

    public void selectCharacter(String prefKey, int id) {
        GameManager.instance.applyTriggerName(prefKey);
    }

    /**
     * Records the item as the one of its type in use (onSelectionChanged is skipped when the new
     * id equals the saved weapon id, so the one used so far is released here too).
     */
    public void equipWeapon(ShopItemView item, int itemType) {
        releaseUsed(itemType, item);
        if (itemType == 4) usedWeapon = item;
        if (itemType == 5) usedCharacter = item;
        refreshActions();
    }

    /**
     * A won stage uses up one stage of the stage-limited weapon and skin in use; when the last is
     * used, the free one of that type is put back in use.
     */
    public void checkFreeWeaponUnlock() {
        if (usedWeapon != null && usedWeapon.tickStageUse()) {
            restoreInUse(null, findItem(4, 0));
        }
        if (usedCharacter != null && usedCharacter.tickStageUse()) {
            restoreInUse(null, findItemById(0));
        }
    }

    /**
     * Unlocks every skin while an unlock-all purchase or a subscription holds; nothing is saved,
     * so the unlock ends with the purchase.
     */
    public void setSubscribed(boolean subscribed) {
        for (ShopItemView item : items) {
            if (item.getType() == 5) item.applyCharacterUnlock(subscribed);
        }
    }

    // ===== counters =====

    public void addBullets(int amount) {
        Prefs.instance.addBomb(amount);
        refreshCounters();
        if (GameplayScreen.instance != null) {
            GameplayScreen.instance.updateCoinLabel();
        }
    }

    public void addPower(int amount) {
        Prefs.instance.addPower(amount);
        updatePower(true);
    }

    /**
     * gained false means the power card's use button was tapped: one power is spent on the player
     * when the shop was opened over a running level.
     */
    public void updatePower(boolean gained) {
        if (!gained) {
            if (usable && Prefs.instance.getPower() > 0 && GameManager.instance.getPlayer() != null) {
                Prefs.instance.addPower(-1);
                GameManager.instance.getPlayer().getPlayer().applyPowerUp();
            }
            if (currentItem != null) currentItem.setInUse(false);
        }
        if (currentItem != null) {
            currentItem.setUseButtonShown(usable && Prefs.instance.getPower() > 0);
        }
        refreshCounters();
    }

    public final void refreshCounters() {
        if (coinLabel == null) return;
        coinLabel.setText("" + GameManager.instance.getMoney());
        bulletLabel.setText("" + Prefs.instance.getBomb());
        powerLabel.setText("" + Prefs.instance.getPower());
    }

    // ===== skin action bar =====

    public final void refreshActions() {
        if (actionGroup == null) return;
        ShopItemView item = selectedItem;
        actionGroup.setVisible(currentTab == TAB_SKINS && item != null && isBusy());
        if (item == null) return;
        String text = "";
        actionButton.setVisible(true);
        infoLabel.setText("");
        if (item.isUnlocked()) {
            text = "" + Language.instance.GetLang(item.isInUse() ? "lbUsing" : "lbUse");
        } else if (item.isFreeGiftAvailable() || item.adUnlockAllowed) {
            text = Language.instance.GetLang("Watch") + " " + item.adLabel.getText();
        } else if (item.coinBuyAllowed) {
            text = item.coinPrice + " " + Language.instance.GetLang("lbCoins");
        } else {
            actionButton.setVisible(false);
            infoLabel.setText(item.getUnlockText());
        }
        UI.SetText(actionLabel, text, 0.8f, true);
    }

    public final void onAction() {
        ShopItemView item = selectedItem;
        if (item == null) return;
        if (item.isUnlocked()) {
            if (!item.isInUse()) item.setInUse(true);
        } else if (item.isFreeGiftAvailable() || item.adUnlockAllowed) {
            watchAdForItem(item);
        } else if (item.coinBuyAllowed) {
            buyItemWithCoins(item, item.coinPrice);
        }
        refreshActions();
    }

    // ===== free gift hint =====

    /**
     * FreeGiftHint step 1: with 0 clicks a copy of the gifted skin's card is laid over it for the
     * hint to point at; tapping the copy reports progress, and with 1 click the copy goes and the
     * skin is selected.
     */
    @Override
    public void onMessage(String key, int clickCount) {
        super.onMessage(key, clickCount);
        ShopItemView item = giftItem != null ? giftItem : usedCharacter;
        if (!"FreeGift".equals(key) || item == null) return;
        if (clickCount == 0) {
            tabButtons.get(TAB_SKINS).setSelected(true, true);
            skinTabs.get(categoryIndex(item)).setSelected(true);
            scrolls[TAB_SKINS].validate();
            scrolls[TAB_SKINS].scrollTo(item.getX(), item.getY(), item.getWidth(), item.getHeight());
            scrolls[TAB_SKINS].updateVisualScroll();
            if (hintCard != null) hintCard.remove();
            hintCard = new ShopItemView(item);
            hintCard.giftEnabled = true;
            addActor(hintCard);
            Vector2 pos = stageToLocalCoordinates(item.localToStageCoordinates(new Vector2()));
            hintCard.setPosition(pos.x, pos.y);
            FreeGiftHint.instance.attachTarget(hintCard, pos, new Vector2(pos));
        } else if (hintCard != null) {
            hintCard.remove();
            hintCard = null;
            item.setSelected(true);
        }
    }

    /**
     * Progress of a hint (FreeGiftHint's prefKey): each step counts as a tap on its target.
     */
    public void addProgress(String key, int amount) {
        if (FreeGiftHint.instance != null && key.equals(FreeGiftHint.instance.prefKey)) {
            for (int i = 0; i < amount; i++) {
                FreeGiftHint.instance.onTargetClicked(12);
            }
        }
    }

    // ===== in-app purchases =====

    /**
     * Starts the store purchase; the pack is granted only by onPurchaseSuccess.
     */
    public void buyIapByType(int kind, int index) {
        if (MainGame.iapController == null) return;
        IAPManager manager = kind == 1 ? MainGame.iapController.iapMangerNC : MainGame.iapController.iapMangerSUB;
        if (manager.available()) {
            MainGame.iapController.purchase_IAP(kind, index);
        } else {
            GDX.Show("buyIap :", "store unavailable " + kind + " " + index);
        }
    }

    public void buyProduct(IapCard card, int kind, int period) {
        buyIapByType(kind, period);
    }

    public IapCard findIapPack(String productId) {
        for (IapCard card : iapCards) {
            if (card.getProductId().equals(productId)) return card;
        }
        return null;
    }

    /**
     * The store's success callback (IAPManager): GameManager grants the pack and its card is
     * taken off the shop.
     */
    public void onPurchaseSuccess(String productId, int index, IAPManager manager, IAPData data) {
        if (!isBuilt()) build();
        IapCard card = findIapPack(productId);
        GameManager.instance.onPurchase(productId, index, manager, data, card);
        if (card != null) {
            card.onBuySuccess(productId);
        }
        refreshCounters();
    }
}
