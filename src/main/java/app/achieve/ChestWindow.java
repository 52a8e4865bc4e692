/*
 * Runs a chest popup: boxes read from data/ChestBox.txt are shown three to a row, in an order kept
 * as a digit string that is shuffled once, saved through Prefs and reused until a round ends. Keys
 * are held between 0 and 3 and saved, and are spent three at a time when a closed box is tapped.
 * Each box keeps its opened flag in its own preference and shows its reward through MainScene. A
 * rewarded ad grants three keys by raising pendingReward, which onUpdate turns into keys. onHide
 * builds the window and onShow animates it in; once every box is open, a timed task closes them
 * all and draws a new order.
 */
package app.achieve;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.TrackEventController;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.utils.Timer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import app.ads.MainGame;
import app.chest.ChestKeys;
import app.achieve.MainScene;
import app.settings.Preferences;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import game.prefs.Prefs;

public class ChestWindow extends PopupBase {

    /**
     * Set by the constructor to the window just built; BoxItem reaches its owner's key count and
     * openBox through this.
     */
    public static ChestWindow instance;

    public Group panel;
    public Image background;

    public Group bannerGroup;
    public Image bannerImage;
    public Label titleLabel;

    public Group exitButton;

    public Table boxList;
    public ArrayList<BoxItem> boxes;

    public Group keysGroup;
    public ArrayList<ChestKeys> keyIcons;

    /**
     * Kept in 0..3 by setKeyCount, which also saves it; change it through setKeyCount, addKeys or
     * consumeKeys so the icons, menu badge and prefs follow.
     */
    public int keyCount = 0;
    public Group adButton;

    /**
     * Boxes opened in the current round, restored from prefs in onHide and saved after every open;
     * set back to 0 when a round is complete.
     */
    public int openCount;

    /**
     * Raised by the ad callback and consumed by onUpdate, which adds three keys and clears it so
     * the reward is granted once.
     */
    public boolean pendingReward = false;

    /**
     * Box order as digits, e.g. "50..." puts box 5 in the first slot and box 0 in the second;
     * saved through Prefs.instance.setArrayChest.
     */
    public String code = "";
    public ArrayList<Integer> allIndexes = new ArrayList<>();
    /**
     * Indexes not yet placed while shuffleOrder builds code; restoreCode refills it from
     * allIndexes before each shuffle.
     */
    public ArrayList<Integer> remainingIndexes = new ArrayList<>();
    /**
     * Parsed digits of code; layoutBoxes reads slot i from here, so a slot past the end of code
     * keeps whatever value was last written to it.
     */
    public int[] digitOrder = new int[9];

    public boolean adAvailable = false;

    public ChestWindow(Stage parent) {
        super(parent);
        instance = this;
        setAlpha(0.65f);
    }

    /**
     * Marks the first getKeyCount() icons as selected and the rest as not, e.g. 2 keys with three
     * icons selects icons 0 and 1 only.
     */
    public final void updateKeyIcons() {
        for (int i = 0; i < keyIcons.size(); i++) {
            if (i < getKeyCount()) {
                keyIcons.get(i).setSelected(true);
            } else {
                keyIcons.get(i).setSelected(false);
            }
        }
    }

    /**
     * The first line says how many header lines to read. Each "Box:" header is followed by -Type:,
     * -Count: and -TextureShow: lines. The box index is the loop counter i, so any other line in a
     * header's place still uses up one step of the count and its index. Reading stops early at end
     * of file; IO failures are shown through GDX.Show, and the reader is closed in finally either
     * way.
     */
    public void loadBoxes() {
        FileHandle file = Gdx.files.internal("data/ChestBox.txt");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(file.reader());
            int count = Integer.parseInt(reader.readLine());

            for (int i = 0; i < count; i++) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                if (line.equals("Box:")) {
                    // Splitting on the marker keeps the text after it, e.g. "-Type:2" yields "2".
                    int type = Integer.parseInt(reader.readLine().split("-Type:")[1]);
                    int value = Integer.parseInt(reader.readLine().split("-Count:")[1]);
                    String textureName = reader.readLine().split("-TextureShow:")[1];
                    BoxItem box = new BoxItem(i, type, value, textureName);
                    boxes.add(box);
                }
            }
        } catch (FileNotFoundException ex) {
            GDX.Show("FILENot" + ex);
            ex.printStackTrace();
        } catch (IOException ex) {
            GDX.Show("Not");
            ex.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable ignore) {}
        }
    }

    /**
     * Parses code into digitOrder, then refills boxList slot by slot, so slot i shows
     * boxes.get(digitOrder[i]). An index at or past boxes.size() leaves that slot empty.
     */
    public final void layoutBoxes() {
        // Each digit of code is the index of the box placed in that slot.
        char[] digits = code.toCharArray();
        for (int i = 0; i < digits.length; i++) {
            int value = 0;
            String digitChar = String.valueOf(digits[i]);
            // A character that is not a digit is reported and counts as box 0.
            if (digitChar.length() > 0) {
                try {
                    value = Integer.parseInt(digitChar);
                } catch (Exception e) {
                    GDX.Show("ErrorUpdateBox_" + digitChar + "_" + code);
                }
            }
            if (i < digitOrder.length) {
                digitOrder[i] = value;
            }
        }

        // Old cells are cleared so the table holds only the new order rather than adding the same
        // boxes again.
        if (boxList.getChildren().size > 0) {
            boxList.clearChildren();
        }

        for (int i = 0; i < boxes.size(); i++) {
            int targetIndex = digitOrder[i];
            if (targetIndex < boxes.size()) {
                boxList.add(boxes.get(targetIndex)).padRight(10f).padBottom(15f);
            }

            // Rows break after slots 2, 5 and 8, giving a 3-by-3 grid for nine boxes.
            if ((i + 1) % 3 == 0 && i > 0) {
                boxList.row();
            }
        }
    }

    /**
     * Shows the "no ads" notice when the platform is not ready or setting the listener throws.
     * Otherwise, once the listener reports true, the reward is tracked and pendingReward is raised
     * for onUpdate. The reward popup then shows three Chest_Keys.
     */
    public final void showAdReward() {
        if (MainGame.platform.isReady()) {
            try {
                MainGame.platform.setValueListener(new Preferences.ValueListener() {
                    @Override
                    public void onValueChanged(boolean value) {
                        if (value) {
                            TrackEventController.trackVideo_Reward("KeysGift");
                            pendingReward = true;
                            MainScene.instance.showReward(ChestWindow.this, "KeysChest", 3, "Chest_Keys", "", "GiftCoin", false);
                        }
                    }
                });
            } catch (Exception ex) {
                MainScene.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
            }
        } else {
            MainScene.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
        }
    }

    /**
     * Each call picks one random entry of the pool. If code lacks that digit, the entry is removed
     * and appended, and the method recurses until code is as long as boxes; it then saves and lays
     * out. Example: pool 0..8, pick 4 gives code "4", and the next call picks from the eight left.
     */
    public final void shuffleOrder() {
        // Appends randomly picked unused indexes to code until every box has a slot.
        int randomIndex = 0;
        int number = 0;
        // With an empty pool, randomIndex and number both stay 0.
        if (remainingIndexes.size() > 0) {
            randomIndex = GDX.RandomInt(0, remainingIndexes.size() - 1);
            number = remainingIndexes.get(randomIndex);
        }
        if (code.length() < boxes.size()) {
            if (!code.contains(String.valueOf(number))) {
                remainingIndexes.remove(randomIndex);
                code = code + String.valueOf(number);
            }
            shuffleOrder();
        } else {
            Prefs.instance.setArrayChest(code);
            layoutBoxes();
        }
    }

    /**
     * With nine boxes this turns true on the ninth open.
     */
    public boolean isAllOpened() {
        return (openCount >= boxes.size());
    }

    /**
     * A saved code shorter than nine digits, including the empty code saved after a full round, is
     * dropped, and a fresh order is shuffled from a full copy of allIndexes. Otherwise the saved
     * order is laid out as is.
     */
    public final void restoreCode() {
        code = Prefs.instance.getArrayChest();
        if (code.length() < 9) {
            code = "";
            remainingIndexes = new ArrayList<>();
            for (int i = 0; i < allIndexes.size(); i++) {
                remainingIndexes.add(allIndexes.get(i));
            }
            shuffleOrder();
        } else {
            layoutBoxes();
        }
    }

    /**
     * Builds the right-hand column, 30% of the panel wide, with its bottom-left corner 67% across
     * and 5% up (12 is bottom|left in libGDX Align). It holds three ChestKeys icons over a
     * background, and the +3 ad button below them.
     */
    public final void buildKeysGroup() {
        keysGroup = new GGroup();
        panel.addActor(keysGroup);
        keysGroup.setSize(panel.getWidth() * 0.3f, panel.getHeight() * 0.85f);
        keysGroup.setPosition(panel.getWidth() * 0.67f, panel.getHeight() * 0.05f, 12);

        GGroup keysSpace = new GGroup();
        keysGroup.addActor(keysSpace);
        Actor keysBG = UI.NewImage(Loader.getRegion("Chest_KeysSpaceBG"), keysSpace);
        keysSpace.setSize(keysBG.getWidth(), keysBG.getHeight());
        keysBG.setPosition(0, 0);

        // Three icons to match the cap of three keys that setKeyCount enforces.
        for (int i = 0; i < 3; i++) {
            ChestKeys m_Key = new ChestKeys(i, keysSpace);
            keyIcons.add(m_Key);
        }

        keysSpace.setPosition(keysGroup.getWidth() / 2, keysGroup.getHeight() * 0.65f, 1);

        adButton = new GGroup();
        keysGroup.addActor(adButton);
        Actor adImage = UI.NewImage(Loader.getRegion("Bttn_ADKeys"), adButton);
        adButton.setSize(adImage.getWidth(), adImage.getHeight());
        adImage.setPosition(0, 0);
        UI.NewLabel("+3", Color.WHITE, 1f, adButton.getWidth() * 0.55f, adButton.getHeight() * 0.5f, 1, adButton.getWidth() * 0.35f, adButton.getHeight(), adButton);
        Actor rewardIcon = UI.NewImage(Loader.getRegion("Chest_Keys"), adButton.getWidth() * 0.6f, adButton.getHeight() * 0.5f, 8, adButton);
        rewardIcon.setOrigin(1);
        rewardIcon.setScale(0.65f);

        adButton.setPosition(keysGroup.getWidth() / 2, keysGroup.getHeight() * 0.4f, 1);
        adButton.setOrigin(1);
        adButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(adButton, 1f, 1f, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The ad is only offered while keys are below the cap, since setKeyCount would
                // clamp any extra away.
                if (getKeyCount() < 3) {
                    showAdReward();
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    /**
     * The table fills the left 60% of the panel, with its cells aligned top-left (10 is top|left).
     * It must exist and boxes must be loaded before restoreCode, because layoutBoxes fills boxList
     * and shuffleOrder compares against boxes.size().
     */
    public final void buildBoxList() {
        boxList = new Table();
        panel.addActor(boxList);
        boxList.setSize(panel.getWidth() * 0.6f, panel.getHeight() * 0.85f);
        boxList.setPosition(panel.getWidth() * 0.05f, panel.getHeight() * 0.05f, 12);
        boxList.align(10);

        loadBoxes();
        restoreCode();
    }

    /**
     * Builds the board at 95% of its texture size, the title banner centred on its top edge and
     * the exit button on its top-right corner. The panel starts at scale 0 so onShow can grow it
     * to 1 and onBackPressed can shrink it back.
     */
    public final void buildPanel() {
        panel = new GGroup();
        addActor(panel);
        background = UI.NewImage(Loader.getRegion("Board_DGift_Achive"), panel);
        background.setSize(background.getWidth() * 0.95f, background.getHeight() * 0.95f);
        panel.setSize(background.getWidth(), background.getHeight());
        background.setPosition(0, 0);

        bannerGroup = new GGroup();
        panel.addActor(bannerGroup);
        bannerImage = UI.NewImage(Loader.getRegion("Banner_purple"), bannerGroup);
        bannerGroup.setSize(bannerImage.getWidth(), bannerImage.getHeight());
        bannerImage.setPosition(0, 0);
        titleLabel = UI.NewLabel("Chest", true, Color.WHITE, 1f, bannerGroup.getWidth() / 2, bannerGroup.getHeight() * 0.45f, 1, bannerGroup.getWidth() * 0.95f, bannerGroup.getHeight() * 0.8f, bannerGroup);
        bannerGroup.setPosition(panel.getWidth() / 2, panel.getHeight(), 1);

        panel.setPosition(getWidth() / 2, getHeight() * 0.56f, 1);
        exitButton = new GGroup();
        panel.addActor(exitButton);
        Actor exitImage = UI.NewImage(Loader.getRegion("Bttn_Red"), exitButton);
        exitButton.setSize(exitImage.getWidth(), exitImage.getHeight());
        exitImage.setPosition(0, 0);
        UI.NewImage(Loader.getRegion("Icon_Exit"), exitButton).setPosition(exitButton.getWidth() / 2, exitButton.getHeight() / 2, 1);
        exitButton.setPosition(panel.getWidth() - exitButton.getWidth() * 0.2f, panel.getHeight() - exitButton.getHeight() * 0.2f, 1);
        exitButton.setOrigin(1);
        exitButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(exitButton, 1f, 1f, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The exit button shares the back-key path, so both hide the window and report the
                // popup as closed.
                onBackPressed();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        panel.setOrigin(1);
        panel.setScale(0);

    }

    public int getSavedOpenCount() {
        return Prefs.instance.getUnlockChestCount();
    }

    public int getKeyCount() {
        return keyCount;
    }

    public boolean isAdAvailable() {
        return adAvailable;
    }

    /**
     * Example: 3 keys minus 3 gives 0; passing through setKeyCount keeps the result at least 0 and
     * saves it.
     */
    public void consumeKeys(int amount) {
        keyCount -= amount;
        setKeyCount(keyCount);
    }

    @Override
    public void onBackPressed() {
        ClickEvent.ScaleSmooth(panel, 0, 0, 0.05f);
        hide();
        MainGame.instance.trackPopup("Chest", false);
    }

    /**
     * Example: 2 keys plus 3 is 5, which setKeyCount clamps to 3.
     */
    public void addKeys(int amount) {
        keyCount += amount;
        setKeyCount(keyCount);
    }

    /**
     * Called by BoxItem.tryOpen after the box is opened, and spends three keys. When the round is
     * complete, a Timer task runs 3.5 seconds later: it closes every box, saves an empty code and
     * lets restoreCode shuffle a new order. openCount is reset at once, so the count saved below
     * is 0.
     */
    public void openBox() {
        openCount += 1;
        consumeKeys(3);
        if (isAllOpened()) {
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    resetBoxes();
                    code = "";
                    Prefs.instance.setArrayChest(code);
                    restoreCode();
                }
            }, 3.5f);
            openCount = 0;
        }
        Prefs.instance.setUnlockChestCount(openCount);
    }

    public final void resetBoxes() {
        for (int i = 0; i < boxes.size(); i++) {
            boxes.get(i).reset();
        }
    }

    @Override
    public void onShow() {
        panel.clearActions();
        // Keys are loaded before the ad flag is cleared, so even if setKeyCount sets adAvailable,
        // the final value here is false.
        setKeyCount(Prefs.instance.getKeysChest());
        show();
        ClickEvent.ScaleSmooth(panel, 1, 1, 0.05f);
        MainScene.instance.bringToFront(this);
        setAdAvailable(false);
        MainGame.instance.trackPopup("Chest", true);
    }

    /**
     * Clamps to 0..3 with MathUtils.clamp. At the cap it marks the ad flag when a game is running
     * and turns the main-menu chest badge on. Below the cap it turns the badge off; both badge
     * changes happen only when the menu reports ready. Then it saves the count and updates the
     * icons.
     */
    public void setKeyCount(int amount) {
        keyCount = MathUtils.clamp(amount, 0, 3);
        if (keyCount >= 3) {
            if (GameplayScreen.instance != null) {
                if (GameplayScreen.instance.isRunning() && GameplayScreen.instance.isRunning()) {
                    setAdAvailable(true);
                }
            }
            if (MainMenu.instance != null) {
                if (MainMenu.instance.ready) {
                    MainMenu.instance.setChestBadge(true);
                }
            }
        } else {
            if (MainMenu.instance != null) {
                if (MainMenu.instance.ready) {
                    MainMenu.instance.setChestBadge(false);
                }
            }
        }
        Prefs.instance.setKeysChest(keyCount);
        updateKeyIcons();
    }

    public void setAdAvailable(boolean value) {
        adAvailable = value;
    }

    @Override
    public void onUpdate() {
        // The ad reward is turned into keys here in the update pass, not inside the ad callback.
        if (pendingReward) {
            addKeys(3);
            pendingReward = false;
        }

        super.onUpdate();
    }

    /**
     * Builds the whole window: backdrop, fresh box and icon lists, indexes 0..8 added to
     * allIndexes, saved code and open count, then panel, boxes and keys in that order. buildPanel
     * must come first because BoxItem sizes its count label from bannerGroup. setKeyCount must
     * come after buildKeysGroup so updateKeyIcons finds the icons.
     */
    @Override
    public void onHide() {
        setInputBlocked(true);
        initBackdrop();

        boxes = new ArrayList<>();
        keyIcons = new ArrayList<>();

        for (int i = 0; i < 9; i++) {
            allIndexes.add(i);
        }

        code = Prefs.instance.getArrayChest();
        openCount = getSavedOpenCount();

        buildPanel();
        buildBoxList();
        buildKeysGroup();
        setKeyCount(Prefs.instance.getKeysChest());
    }

    @Override
    public void initContent() {}

    /**
     * One box in the grid. Its opened state lives in a boolean preference keyed by type and count,
     * so two boxes with the same type and count share one flag.
     */
    public class BoxItem extends GGroup {
        public int index = 0;
        public int type = 1;
        public int count = 0;
        public String rewardType = "";
        public String textureName = "";

        public Group contentGroup;
        public Image closedImage;
        public Group openGroup;
        public Image openImage;
        public Image rewardIcon;
        public Label countLabel;

        /**
         * Copy of the stored flag, refreshed from prefs by refresh.
         */
        public boolean opened = false;

        /**
         * Builds the background, the open box with its reward icon and "+count" label, and the
         * closed lid; refresh then shows either the lid or the contents. The label height reads
         * the outer bannerGroup, so the outer panel must be built first.
         */
        public BoxItem(int index, int type, int value, String textureName) {
            this.index = index;
            this.type = type;
            this.count = value;
            this.textureName = textureName;
            Actor background = UI.NewImage(Loader.getRegion("Chest_BoxBG"), this);
            addActor(background);
            setSize(background.getWidth(), background.getHeight());
            background.setPosition(0, 0);

            openGroup = new GGroup();
            addActor(openGroup);
            openImage = UI.NewImage(Loader.getRegion("Chest_BoxOpen"), openGroup);
            openGroup.setSize(openImage.getWidth(), openImage.getHeight());
            openImage.setPosition(0, 0);

            contentGroup = new GGroup();
            openGroup.addActor(contentGroup);
            contentGroup.setSize(openGroup.getWidth(), openGroup.getHeight());
            rewardIcon = UI.NewImage(Loader.getRegion(textureName), contentGroup.getWidth() / 2, contentGroup.getHeight() * 0.13f, 4, contentGroup);
            countLabel = UI.NewLabel("+" + count, Color.WHITE, 0.8f, contentGroup.getWidth() / 2, 0, 1, contentGroup.getWidth(), bannerGroup.getHeight() * 0.4f, contentGroup);
            contentGroup.setPosition(openGroup.getWidth() * 0.4f, openGroup.getHeight() * 0.55f, 4);

            closedImage = UI.NewImage(Loader.getRegion("Chest_BoxClose"), openGroup);
            closedImage.setPosition(openGroup.getWidth() / 2, 0, 4);
            openGroup.setPosition(getWidth() / 2, getHeight() * 0.1f, 4);

            this.addListener(new ClickEvent() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Opened boxes ignore touches; a closed one tries to open on touch-down.
                    if (!opened) {
                        tryOpen();
                    }
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                }
            });

            setRewardType();
            refresh();
        }

        /**
         * Writes false to the box's preference, then refreshes so the lid shows again.
         */
        public void reset() {
            opened = false;
            GDX.SetPrefBoolean("ChestBox_" + type + "_" + count + "_s2", opened);
            refresh();
        }

        /**
         * Needs the full three keys; open runs before openBox, so the reward popup is shown before
         * the keys are spent.
         */
        public final void tryOpen() {
            if (instance.getKeyCount() >= 3) {
                open();
                instance.openBox();
            }
        }

        public final void open() {
            // The flag is saved before refresh because refresh reads it back from prefs rather
            // than from the field.
            GDX.SetPrefBoolean("ChestBox_" + type + "_" + count + "_s2", true);
            refresh();

            MainScene.instance.showReward(instance, rewardType, count, textureName, "", "GiftCoin", false);
        }

        public void refresh() {
            // With no stored flag the box counts as closed.
            opened = GDX.GetPrefBoolean("ChestBox_" + type + "_" + count + "_s2", false);
            if (opened) {
                closedImage.setVisible(false);
                openImage.setVisible(true);
                contentGroup.setVisible(true);
            } else {
                closedImage.setVisible(true);
                openImage.setVisible(false);
                contentGroup.setVisible(false);
            }
        }

        /**
         * Types 1 and 2 map to reward names; any other type keeps the empty rewardType.
         */
        public final void setRewardType() {
            switch (type) {
                case 1:
                    rewardType = "Money";
                    break;

                case 2:
                    rewardType = "Bullet";
                    break;
            }
        }
    }

}
