/*
 * Central coordinator for a libGDX game session. It keeps the run state: money, hearts, deaths,
 * level ids, shield countdown, the current skin name and the weapon table read from a text file.
 * It drives two scene boards (mainBoard and subBoard) and a HUD scene, and reaches screens,
 * dialogs and sound through their static instance fields. A new level goes startNewGame →
 * startLevelWithTrack → setLevelState → startLevel → loadGameplay → showLoading → loadScene. The
 * loading screen then runs performLoad (unload, loadLevel, openScene) and afterwards
 * activateScreen. Store purchases enter through onPurchase, which splits entitlements from
 * subscriptions, and the static helpers format counts and measure distances.
 */
package game;

import CalmeVo.GDX;
import CalmeVo.IAP.IAPController;
import CalmeVo.IAP.IAPData;
import CalmeVo.IAP.IAPManager;
import CalmeVo.Language;
import CalmeVo.TrackEventController;
import CalmeVo.loader.Loader;

import game.actor.Player;
import game.actor.SpawnData;
import app.chest.Gate;
import app.chest.IapCard;
import app.chest.ShopItemView;
import app.subscribe.SubscriptionScreen;
import app.ads.MainGame;
import app.map.MapLoader;
import app.map.Planet;
import game.prefs.Prefs;
import app.ui.InputHandler;
import app.ui.SoundManager;
import app.layout.ScreenLayout;
import app.scene.BaseScene;
import app.scene.GameLevel;
import app.scene.GameScene;
import app.scene.ShopScene;
import app.achieve.ChestWindow;
import app.achieve.FreeSkinDialog;
import app.achieve.GameplayScreen;
import app.achieve.LevelMapScreen;
import app.achieve.LoadingScreen;
import app.achieve.MainMenu;
import app.achieve.MainScene;
import app.achieve.PauseDialog;
import app.achieve.PopupBase;
import app.achieve.ResultScreen;
import app.achieve.ShopScreen;

import com.badlogic.gdx.utils.Timer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;

/**
 * Meant to exist once: the constructor writes itself into both static fields, so a second
 * construction silently redirects every GameManager.instance lookup, including the ones inside the
 * purchase handlers below.
 */
public class GameManager {
    /**
     * Both statics always hold the same, most recently constructed object.
     */
    public static GameManager instance;
    public static GameManager sharedInstance;

    /**
     * Set to 20 by the constructor through setBaseSpeed.
     */
    public float baseSpeed;

    /**
     * Seconds left on the super background: stored from the timer when setSuperBackground turns it
     * on, reduced by updateShield while gameplay runs, and zeroed when it turns off.
     */
    public float shieldTime;

    /**
     * Set together with pendingLevel by setPendingLevel; onLevelStarted acts on the pair, and
     * resumeTrigger or applyTriggerName clears this flag.
     */
    public boolean hasPendingLevel;

    public ShopItemView pendingLevel;

    /**
     * Grows through addKills; nothing in this class subtracts from it.
     */
    public int bonusPoints;

    /**
     * Grows through addExtraPoints.
     */
    public int extraPoints;

    /**
     * Stored by tryUnlockWeapon and handed to the player's useWeapon by onMoveInput while
     * rewardActive is set.
     */
    public int weaponSlot;

    /**
     * True only while a tutorial opened by tryUnlockWeapon or tryUnlockSkin is showing; it gates
     * onMoveInput.
     */
    public boolean rewardActive;

    /**
     * Copied from the isSuper argument of attachStage; triggerBossBattle re-enables both boards
     * only when it is set.
     */
    public boolean autoAim;

    /**
     * Flow of the attached board, set by attachStage; most gameplay queries first check it for
     * null.
     */
    public GameLevel player;

    /**
     * Camera taken from the attached board's getWorld().
     */
    public OrthographicCamera skinSet;

    /**
     * Board that loadLevel, pauses and death handling act on; loadLevel falls back to mainBoard
     * while it is null, and resetStage switches it from subBoard back to mainBoard.
     */
    public BaseScene currentStage;

    /**
     * Recorded only when setLevelState runs with gamePlay true; reloadLevel and resetBossFight
     * compare it with levelName to decide whether a different map is loaded.
     */
    public String lastLevel;
    public String lastItemId;

    /**
     * Name passed to select; loadLevel may append "_Tutorial" to it in place, after which it no
     * longer equals lastLevel.
     */
    public String levelName;
    public String currentAction;

    /**
     * Stored by setLevelState and forwarded unchanged to select by loadLevel.
     */
    public boolean isRetry;
    public boolean isSkip;
    public boolean isSilent;

    /**
     * Set from outside through setPlayerState; enablePlayerInput dereferences it, so it must be
     * set before that call.
     */
    public Gate playerState;

    /**
     * Starts at 3, but startNewGame, restartGame and the death timeout reset it to getTier().
     * changeHearts can take it below zero, and onPlayerDeath and onStageEnd treat zero or less as
     * out of lives.
     */
    public int heartCount = 3;

    /**
     * Holds the GameplayScreen hearts value captured by resetStage, winGame and getLevelNumber,
     * and is passed to ResultScreen.showResult.
     */
    public int lastLevelNum = 0;

    public boolean isTransitioning = false;

    public boolean timed = false;

    /**
     * Incremented once per onPlayerDeath through addCombo; reported by reportLevelComplete and
     * getCoinsEarned.
     */
    public int combo = 0;
    /**
     * Loaded from Prefs.getCountWinGift, counts watchAdForSkin calls up to 4, and is written back
     * to Prefs on every call.
     */
    public int freeSkinCounter = 0;

    /**
     * Skin name currently applied to players; registerPlayer reuses it for players created later.
     */
    public String pendingTrigger = "";

    /**
     * Name that applyTrigger replaced; resumeTrigger restores it.
     */
    public String previousTrigger = "";

    /**
     * Reset to 0 at level start and by resetBossFight and triggerBossBattle, raised by 5 per
     * addLevelTime, and doubled into doubleLevel by computeDoubleLevel.
     */
    public int levelId = 0;

    public int doubleLevel = 0;

    public int money = 0;

    /**
     * While set, updateShield counts shieldTime down and both boards' players are marked active.
     */
    public boolean isSuperBg = false;

    /**
     * Toggled only through setSkipping, which also copies maxTime into savedBg on every call.
     */
    public boolean isSkipping = false;

    public float maxTime = 5.0f;

    public float savedBg = 0.0f;

    public boolean onMap = false;

    public int stageBonus = 0;

    public int currentLevelIndex = 0;

    public boolean freeSkinUnlocked = false;

    public boolean isMenuOpen = false;

    /**
     * Gates whether updateGame advances the two boards; computed by updateWeaponState.
     */
    public boolean isSuperEnabled = false;

    /**
     * Blocks startNewGame from running twice; activateScreen clears it when the level map is
     * shown.
     */
    public boolean isInLevel = false;

    /**
     * Hearts a level starts with, applied through setHearts(getTier()); handleSubscription raises
     * it from 3 to 4.
     */
    public int currentTier = 3;

    /**
     * currentBgName, hasBgChanged and currentBg cache the last setBackgroundName lookup, so the
     * weapon table is searched only when the name changes.
     */
    public String currentBgName = "";

    public boolean hasBgChanged = false;

    public SpawnData currentBg = null;

    /**
     * Set by applyTriggerName; registerPlayer gives new players the pending skin only once this is
     * true.
     */
    public boolean hasTrigger = false;

    /**
     * canPause refuses while either isDead or isWinning is set.
     */
    public boolean isDead = false;

    public boolean isWinning = false;

    /**
     * Zeroed by startNewGame and counted up by updateWeaponState(false); its value decides
     * isSuperEnabled.
     */
    public int retryCount = 0;

    public String dataTrackKey = "";

    /**
     * Passed to the level-start tracking event.
     */
    public int heightLevel = 0;

    /**
     * Cleared at gameplay starts that happen outside a fade; reported with level fail and complete
     * events.
     */
    public boolean isBonus = false;

    public ArrayList<String> weaponList = new ArrayList<>();

    public boolean isDebug = false;

    /**
     * Processors added by sendEvent and registerEvent are appended in order, and the libGDX
     * multiplexer offers each event to them in that order until one handles it.
     */
    public InputMultiplexer eventSet;

    public MainGame game;

    /**
     * getInventorySize, getInventoryTotal, getInventoryItems and clearInventory all delegate to
     * this loader.
     */
    public MapLoader inventory;

    /**
     * Filled once from data/InforWeapon.txt at construction; findWeaponByName scans it in file
     * order, and the first matching name wins.
     */
    public ArrayList<SpawnData> weapons;

    /**
     * Sized in world units as screen size divided by 100, e.g. 1280×720 gives 12.8×7.2.
     */
    public ShopScene mainBoard;

    /**
     * Fixed at 2.5×2.5 world units, unlike mainBoard.
     */
    public GameScene subBoard;

    /**
     * Receives this object, so it is built only after the static fields above point here.
     */
    public MainScene hudController;

    public GameManager(MainGame gameIn) {
        // Set before anything else, so any code reached from the constructors below already finds
        // this object through the static fields.
        instance = this;
        sharedInstance = this;
        eventSet = new InputMultiplexer();
        this.game = gameIn;
        inventory = new MapLoader();

        // Must exist before loadWeaponData, which appends to it.
        weapons = new ArrayList<>();
        loadWeaponData();
        // The purchase hook runs only when an IAP controller exists.
        if (MainGame.iapController != null) {
            MainGame.iapController.handlePurchaseStart();
        }

        mainBoard = new ShopScene(gameIn, "", MainGame.screenWidth / 100f, MainGame.screenHeight / 100f);
        subBoard = new GameScene(gameIn, "", 2.5f, 2.5f);
        hudController = new MainScene(this);
        // setMoney only stores the value; unlike addMoney it neither saves to Prefs nor refreshes
        // the HUD, which is right for a value just read from Prefs.
        setMoney(Prefs.getMoney());
        setBaseSpeed(20);

        freeSkinCounter = Prefs.getCountWinGift();

        GDX.Show("NewGameCT", "Example");
    }

    // Each entry starts with a "-InforWeapon-" line followed by seven "Key:value" lines.
    public final void loadWeaponData() {
        FileHandle file = Gdx.files.internal("data/InforWeapon.txt");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(file.reader());
            // A first line that is not an integer throws NumberFormatException. Neither catch
            // clause below handles it, so it propagates out of the constructor.
            int weaponCount = Integer.parseInt(reader.readLine());
            for (int i = 0; i < weaponCount; i++) {
                String weaponText = reader.readLine();
                // Ends the loop early if the file has fewer lines than the count promises.
                if (weaponText == null) {
                    break;
                }
                if (weaponText.equals("-InforWeapon-")) {
                    // split on the key and index 1 keep the text after it; "NameWeapon:Gun" gives
                    // "Gun". The seven fields must come in exactly this order.
                    String weaponName = reader.readLine().split("NameWeapon:")[1];
                    int typeImage = Integer.parseInt(reader.readLine().split("TypeImage:")[1]);
                    String texture = reader.readLine().split("Texture:")[1];
                    int posX = Integer.parseInt(reader.readLine().split("X:")[1]);
                    int posY = Integer.parseInt(reader.readLine().split("Y:")[1]);
                    int posZ = Integer.parseInt(reader.readLine().split("Z:")[1]);
                    // "Dame:15" gives a damage of 15; X and Y form the Vector2 position, and Z is
                    // passed on separately.
                    int damage = Integer.parseInt(reader.readLine().split("Dame:")[1]);
                    weapons.add(new SpawnData(weaponName, texture, typeImage, new Vector2(posX, posY), posZ, damage));
                }
            }
        } catch (FileNotFoundException e) {
            GDX.Show("FILENot" + e);
            e.printStackTrace();
        } catch (IOException e) {
            GDX.Show("Not");
            e.printStackTrace();
        } finally {
            // Closes the reader on every path; a failure while closing is swallowed so it cannot
            // hide an earlier exception.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public float getShieldTime() {
        return shieldTime;
    }

    public void setShieldTime(float shieldTime) {
        this.shieldTime = shieldTime;
    }

    public void setMenuOpen(boolean menuOpen) {
        isMenuOpen = menuOpen;
    }

    public int getInventorySize() {
        return inventory.computeTotalCount();
    }

    public void setBonus(boolean bonus) {
        this.isBonus = bonus;
    }

    /**
     * Appends the stage to the multiplexer and reinstalls the multiplexer as the global input
     * processor.
     */
    public void sendEvent(Stage category) {
        eventSet.addProcessor(category);
        Gdx.input.setInputProcessor(eventSet);
    }

    /**
     * False when no flow is attached; otherwise it reports the body state of the flow's player.
     */
    public boolean isPlayerReady() {
        if (getPlayer() != null) {
            return getPlayer().getPlayer().getBodyState().isReady();
        }
        return false;
    }

    public void setCurrentAction(String step) {
        this.currentAction = step;
    }

    public String getCheckpoint() {
        return currentAction;
    }

    public void setSoundVolume(int volume) {
        GameplayScreen.instance.addScore(volume);
    }

    /**
     * Example: levelId 5 stores and returns 10.
     */
    public int computeDoubleLevel() {
        doubleLevel = levelId * 2;
        return doubleLevel;
    }

    /**
     * Returns without changing anything when a level is already running or dataId is null or
     * empty; null is tested before equals, so a null dataId cannot throw here. Otherwise it marks
     * the level started, sets hearts to the tier, stops the menu music, zeroes levelId and
     * retryCount, and starts loading gameplay.
     */
    public void startNewGame(int levelIndex, int bonusLevelId, String stepId, String dataId) {
        if (isInLevel() || dataId == null || dataId.equals("")) {
            return;
        }
        setInLevel(true);
        setOnMap(true);

        setStageBonus(bonusLevelId);

        this.currentLevelIndex = levelIndex;

        MainScene.instance.setPopupShowing(false);
        MainScene.instance.setBusy(true);
        setHearts(getTier());
        MainScene.instance.setPendingClose(true);
        MainScene.instance.setPopupShowing(false);

        SoundManager.instance.stopTrack("Menu");

        setCurrentAction(stepId);

        setTimed(true);

        setLastItemId(dataId);

        setLevelId(0);

        // gamePlay and isFinal are both true, so lastLevel is recorded and startLevel goes to the
        // gameplay scene rather than dialog 4.
        startLevelWithTrack(dataId, true, false, false, true, true);

        retryCount = 0;

        // Called after retryCount is zeroed; with true it always enables the boards.
        updateWeaponState(true);
    }

    /**
     * Negative amounts spend money, and the result is clamped at zero: with 30 coins,
     * addMoney(-50) leaves 0. The value is saved to Prefs before the HUD is refreshed.
     */
    public void addMoney(int amount) {
        GDX.Show("AttackMoney :", amount);
        money += amount;
        if (money <= 0) {
            money = 0;
        }
        Prefs.setMoney(money);
        updateWeaponHud(money);
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getMoney() {
        return money;
    }

    /**
     * Only screens that exist and report isBusy receive the new amount.
     */
    public final void updateWeaponHud(int amount) {
        if (MainMenu.instance != null) {
            if (MainMenu.instance.isBusy()) {
                MainMenu.instance.onButton(amount);
            }
        }
        if (GameplayScreen.instance != null) {
            if (GameplayScreen.instance.isBusy()) {
                GameplayScreen.instance.onButton(amount);
            }
        }
    }

    public void onMoveInput() {
        // Fires the weapon stored by tryUnlockWeapon, and only while its tutorial is active.
        if (isRewardActive())
            getPlayer().useWeapon(weaponSlot);
    }

    private void runLoadLevel() {
        loadLevel();
    }

    /**
     * Integer division drops the remainder: 95 coins and 2 bombs give 9 + 2 = 11.
     */
    public int getCoinReward() {
        return getMoney() / 10 + Prefs.getBomb();
    }

    public int getCoins() {
        return getCoinReward();
    }

    public void setRewardActive(boolean rewardActive) {
        this.rewardActive = rewardActive;
    }

    public boolean isRewardActive() {
        return rewardActive;
    }

    public void setAutoAim(boolean autoAim) {
        this.autoAim = autoAim;
    }

    public boolean isAutoAim() {
        return autoAim;
    }

    public void addLevelTime() {
        levelId += 5;
    }

    public void updateHud() {
        hudController.initGame();
    }

    /**
     * The boards advance only while isSuperEnabled is set; the HUD renders on every call.
     */
    public void updateGame(float delta) {
        if (isSuperEnabled) {
            mainBoard.act(delta);
            subBoard.act(delta);
        }
        hudController.render(delta);
    }

    public void setTransitioning(boolean transitioning) {
        this.isTransitioning = transitioning;
    }

    public boolean isTransitioning() {
        return isTransitioning;
    }

    public void setTimed(boolean timed) {
        this.timed = timed;
    }

    /**
     * True if any of four checks holds. It is false only when a nonzero level is selected, the
     * gameplay tutorial flag is not 1, and the current level id and max are both 1.
     */
    public boolean isLowProgress() {
        return LevelMapScreen.instance.getSelectedLevel() == 0 || Prefs.getTutorialGamePlay() == 1 || LevelMapScreen.instance.getCurrentLevelId() != 1 || LevelMapScreen.instance.getCurrentLevelMax() != 1;
    }

    /**
     * Skins the players on both boards, then shifts the old name into previousTrigger so
     * resumeTrigger can restore it. It does not set hasTrigger, so players created later get the
     * name only if hasTrigger was already set.
     */
    public final void applyTrigger(String trigger) {
        if (mainBoard.getFlow().getPlayer() != null) {
            mainBoard.getFlow().getPlayer().setSkin(trigger);
        }
        if (subBoard.getFlow().getPlayer() != null) {
            subBoard.getFlow().getPlayer().setSkin(trigger);
        }
        previousTrigger = pendingTrigger;
        pendingTrigger = trigger;
    }

    /**
     * Ignores empty names and the name already set. hasTrigger makes registerPlayer apply
     * the name to players created later.
     */
    public void applyTriggerName(String data) {
        if (!data.equals(pendingTrigger) && !data.equals("")) {
            if (mainBoard.getFlow().getPlayer() != null) {
                mainBoard.getFlow().getPlayer().setSkin(data);
            }
            if (subBoard.getFlow().getPlayer() != null) {
                subBoard.getFlow().getPlayer().setSkin(data);
            }

            hasTrigger = true;
            hasPendingLevel = false;
            pendingTrigger = data;
        }
    }

    /**
     * Needs both hasTrigger and a non-empty pending name; otherwise the new player keeps its own
     * skin.
     */
    public void registerPlayer(Player player) {
        if (hasTrigger && player != null) {
            if (!pendingTrigger.equals("")) {
                player.setSkin(pendingTrigger);
            }
        }
    }

    /**
     * Turning on stores the timer, plays SuperBG and activates both boards' players. Turning off
     * zeroes the timer, deactivates them and calls setStageVisible, which dereferences getStage(),
     * so turning off needs a current stage.
     */
    public void setSuperBackground(boolean visible, boolean paused, float timer) {
        if (visible) {
            setShieldTime(timer);
        }
        if (!visible) {
            isSuperBg = false;
            setShieldTime(0.0f);
        }
        isSuperBg = visible;
        if (visible) {
            SoundManager.instance.playTrack("SuperBG");
        }
        // The boards are null-checked because this can run while the constructor has not created
        // them yet.
        if (mainBoard != null)
            mainBoard.getFlow().setPlayerActive(isSuperBg);
        if (subBoard != null)
            subBoard.getFlow().setPlayerActive(isSuperBg);
        if (!visible) {
            setStageVisible(paused);
        }
    }

    public void setPendingLevel(boolean hasPending, ShopItemView data) {
        this.hasPendingLevel = hasPending;
        this.pendingLevel = data;
    }

    /**
     * Applies the pending item's pref key as the skin only when the flag is set, the item exists
     * and the item is still locked. It goes through applyTrigger, so the previous name stays
     * available to resumeTrigger.
     */
    public void onLevelStarted() {
        if (hasPendingLevel) {
            if (pendingLevel != null) {
                if (!pendingLevel.isUnlocked()) {
                    applyTrigger(pendingLevel.getPrefKey());
                }
            }
        }
    }

    /**
     * Runs at most once per pending flag. applyTriggerName then ignores the restore when
     * previousTrigger is empty or already the current name.
     */
    public final void resumeTrigger() {
        if (hasPendingLevel) {
            hasPendingLevel = false;
            applyTriggerName(previousTrigger);
        }
    }

    public void onReset() {

    }

    public void setBaseSpeed(float baseSpeed) {
        this.baseSpeed = baseSpeed;
    }

    /**
     * onMoveInput is gated on the result. It is true only when buying a skin before the driver
     * tutorial is done.
     */
    public boolean tryUnlockWeapon(boolean isBuySkin, int weaponId, boolean moneyDone) {
        weaponSlot = weaponId;
        // The weapon is marked used before the tutorial check, whatever the check decides.
        if (moneyDone) {
            Prefs.markWeaponUsed();
        }
        boolean focusTut = false;
        if (isBuySkin && Prefs.getTutorialDriver() == 0) {
            GameplayScreen.instance.showCarTutorial(weaponId);
            focusTut = true;
        } else {
            GameplayScreen.instance.closeTutorialHud();
            focusTut = false;
        }
        // While this is true, onMoveInput fires weaponSlot.
        setRewardActive(focusTut);
        return focusTut;
    }

    public boolean tryUnlockSkin(boolean isBuySkin, boolean bossheadDone) {
        boolean focusTut = false;
        // Marking happens before the check, so the check below already sees the stored value after
        // marking.
        if (bossheadDone) {
            Prefs.instance.markTutorialBossheadDone();
        }
        if (isBuySkin && Prefs.instance.getTutorialBosshead() == 0) {
            GameplayScreen.instance.showTutorialIntro();
            focusTut = true;
        } else {
            GameplayScreen.instance.pauseTutorialHud();
            focusTut = false;
        }
        rewardActive = focusTut;
        return focusTut;
    }

    /**
     * Highlights both boards and resets the loading screen, then loads the level map with retry
     * true, which unloads the previous assets. Silent is false, so no level is selected during the
     * load.
     */
    public void restartLevel() {
        onReset();

        pauseBoards();

        LoadingScreen.instance.reset();

        loadLevelScreen(true, "levelmap");
    }

    /**
     * setCurrentStage comes last, so the 0.5 fade is applied to a board whose flow and camera are
     * already stored.
     */
    public void attachStage(boolean isSuper, BaseScene currentBoard) {
        setAutoAim(isSuper);

        setPlayer(currentBoard.getFlow());
        setSkinSet(currentBoard.getWorld());

        setCurrentStage(currentBoard);
    }

    /**
     * Level 30 is basic and 31 is advanced; the two checks are exact complements.
     */
    public boolean isBasicTier(int stageLevel) {
        return stageLevel < 31;
    }

    public boolean isAdvancedTier(int stageLevel) {
        return stageLevel >= 31;
    }

    /**
     * True at most once per level: only when the ad controller's rate level is positive, equals
     * this level and has not been marked shown, and it is marked at once. With rate level 5, the
     * first call for level 5 returns true and later calls return false.
     */
    public boolean tryConsumeWeapon(int level) {
        int rateLevel = MainGame.adController.getRateLevel();
        if (Prefs.getRateLevelShown(level) == 0 && rateLevel > 0 && rateLevel == level) {
            Prefs.markRateLevelShown(level);
            return true;
        }
        return false;
    }

    /**
     * Every fourth call tries to unlock a free item from pickItemInRange(2, 31, true). The counter
     * returns to 0 even when no item comes back, and it is saved on every call: 3 becomes 4, the
     * item is unlocked, and 0 is stored.
     */
    public void watchAdForSkin() {
        freeSkinCounter++;
        if (freeSkinCounter == 4) {
            ShopItemView nextSkin = ShopScreen.instance.pickItemInRange(2, 31, true);
            if (nextSkin != null) {
                nextSkin.unlockFree();
                String title = nextSkin.getRegionName();
                FreeSkinDialog.instance.enqueueAndShow(title, ShopScreen.instance, "WacthFreeSkin", nextSkin);
            }
            freeSkinCounter = 0;
        }
        Prefs.setCountWinGift(freeSkinCounter);
    }

    /**
     * Pauses the stage when dialog type 3 is up, or when dialog type 2 is up during a fade-out
     * that is not also a fade-in.
     */
    public void checkBossEnd() {
        if ((MainScene.instance.isFadingOut() && !MainScene.instance.isFadingIn() && MainScene.instance.getDialogType() == 2) || MainScene.instance.getDialogType() == 3) {
            pauseStage();
        }
    }

    /**
     * The shield only counts down while gameplay runs, so pauses freeze it and one won on the menu
     * waits for the next level. A 5s timer at dt 0.016
     * lasts 313 updates, then switches off with paused true.
     */
    public void updateShield(float dt) {
        // The HUD updates every frame, whether or not the shield is running.
        hudController.update(dt);

        if (isSuperBg && GameplayScreen.instance != null && GameplayScreen.instance.isRunning()) {
            float shield = getShieldTime();
            // The decrement may overshoot below zero; the next running frame sees no time left and
            // switches the background off.
            if (shield > 0) {
                setShieldTime(getShieldTime() - dt);
            } else {
                isSuperBg = false;
                setSuperBackground(false, true, 0.0f);
            }
        }
    }

    public void pauseGame() {
        ChestWindow.instance.addKeys(1);
        GameplayScreen.instance.startIntro();
    }

    public void useWeapon(int bulletType) {
        GameplayScreen.instance.advanceTutorial(bulletType);
    }

    public boolean hasItem(int stepChecker) {
        return GameplayScreen.instance.getTutorialStep() == stepChecker;
    }

    /**
     * Switching back needs the order shown: the sub stage is re-enabled while it is still current,
     * and only then is mainBoard made current. The skin is restored last.
     */
    public void resetStage() {
        GameplayScreen.instance.setTutorialActive(false);
        stopSkipping();
        setSuperBackground(false, false, 0.0f);

        mainBoard.getFlow().setEndReached(true);
        subBoard.getFlow().setEndReached(true);
        // Captures hearts before dialog 1 is shown.
        lastLevelNum = GameplayScreen.instance.getHearts();
        MainScene.instance.showDialog(1);
        if (currentStage != null) {
            if (currentStage.equals(subBoard)) {
                getStage().setEnabled(true);

                setCurrentStage(mainBoard);
            }
        }
        resumeTrigger();
    }

    /**
     * runLoadLevel is the load step and the completion callback does nothing.
     */
    public void startGamePlay() {
        Runnable runnable = () -> {
        };
        LoadingScreen.instance.beginLoadOptional("GamePlay", false, true, () -> runLoadLevel(), runnable);
    }

    public void showMainMenu() {
        MainScene.instance.showDialog(2);
        exitLevel();
    }

    public void resetBoards() {
        mainBoard.resetSteps();
        subBoard.resetSteps();
    }

    /**
     * Resumes the SuperBG track if the super background is still on when the level is left.
     */
    public void exitLevel() {
        setMusicPlaying(false);

        setTransitioning(false);

        LoadingScreen.instance.setHoldLoading(false);

        if (isSuperBg) {
            SoundManager.instance.playTrack("SuperBG");
        }
    }

    /**
     * Stops SuperBG first so it does not play over the load. With true, loadGameplay runs with
     * retry and silent, which unloads the previous assets and selects the level; with false,
     * dialog 4 is shown.
     */
    public final void startLevel(boolean gamePlay) {
        if (isSuperBg)
            SoundManager.instance.stopTrack("SuperBG");
        if (gamePlay) {
            loadGameplay(true, "gameplay", true);
        } else {
            showGameOverScreen();
        }
    }

    public void startLevelWithTrack(String levelName2, boolean isRetry2, boolean isSkip2, boolean isSilent2, boolean gamePlay, boolean isFinal) {
        // Example: level "L1" with gamePlay and isFinal both true gives "DataTrack_L1_true_true".
        dataTrackKey = "DataTrack_" + levelName2 + "_" + gamePlay + "_" + isFinal;

        setLevelState(levelName2, isRetry2, isSkip2, isSilent2, gamePlay);

        // gamePlay only affects the stored state; isFinal alone chooses gameplay or dialog 4.
        startLevel(isFinal);
    }

    public final void setLevelState(String levelName, boolean isRetry, boolean isSkip, boolean isSilent, boolean gamePlay) {
        // The tracking event and the bonus reset are skipped during a fade, but lastLevel is still
        // recorded for any gamePlay start.
        if (gamePlay) {
            if (!MainScene.instance.isFadingOut() && !MainScene.instance.isFadingIn()) {
                setBonus(false);
                TrackEventController.trackLevelStart(currentLevelIndex, getHeightLevel(), Prefs.getMoney());
            }
            this.lastLevel = levelName;
        }
        this.levelName = levelName;
        this.isRetry = isRetry;
        this.isSkip = isSkip;
        this.isSilent = isSilent;
    }

    public final void loadLevel() {
        // Appends the suffix to levelName itself, so from then on it differs from lastLevel and
        // reloadLevel will reload.
        if (Prefs.getTutorialGamePlay() != 1 && LevelMapScreen.instance.getSelectedLevel() == 0 && LevelMapScreen.instance.getCurrentLevelId() == 1 && LevelMapScreen.instance.getCurrentLevelMax() == 1) {
            levelName = levelName + "_Tutorial";
        }
        if (currentStage != null) {
            // The current stage is disabled and unpaused before select, so the new map starts from
            // an unpaused state.
            getStage().setEnabled(false);

            getStage().setPaused(false, false, false);
            currentStage.select(levelName, isRetry, isSkip, isSilent);
        } else {
            mainBoard.select(levelName, isRetry, isSkip, isSilent);
        }
    }

    public void pauseBoards() {
        mainBoard.setHighlight(true);

        subBoard.setHighlight(true);
    }

    public void setMusicPlaying(boolean musicPlaying) {
        GameplayScreen.instance.setMagicActive(musicPlaying);
    }

    /**
     * Runs only when levelName differs from lastLevel, for example after loadLevel added
     * "_Tutorial". It re-selects lastLevel on mainBoard as a retry and unfreezes its player first.
     * The tutorial suffix is re-added under the same flags except the selected-level check.
     */
    public void reloadLevel() {
        if (!levelName.equals(lastLevel)) {
            mainBoard.setEnabled(false);

            mainBoard.setPausedFlag(true);
            mainBoard.setVideoReady(true);
            if (mainBoard.getFlow().getPlayer() != null) {
                mainBoard.getFlow().getPlayer().setFrozen(false);
            }
            String mapName = lastLevel;
            if (Prefs.getTutorialGamePlay() != 1 && LevelMapScreen.instance.getCurrentLevelId() == 1 && LevelMapScreen.instance.getCurrentLevelMax() == 1) {
                mapName = mapName + "_Tutorial";
            }
            mainBoard.select(mapName, true, false, false);
        }
    }

    public void reportLevelFail() {
        TrackEventController.trackLevelFail(currentLevelIndex, isBonus());
    }

    public void reportLevelComplete() {
        TrackEventController.trackLevelComplete(currentLevelIndex, getLevelId(), getComboCount(), GameplayScreen.instance.getScore(), GameplayScreen.instance.getTimeLeft(), GameplayScreen.instance.getHearts(), GameplayScreen.instance.getLevel(), isBonus());
    }

    /**
     * Does nothing unless gameplay is running and the flow and its player exist. True halts both
     * directions and locks input; false only unlocks input.
     */
    public void setPlayerMoving(boolean isCheckNew) {
        if (!hasActiveWeapon()) {
            return;
        }
        if (getPlayer() == null || (getPlayer() != null && getPlayer().getPlayer() == null)) {
            return;
        }

        if (isCheckNew) {
            getPlayer().getPlayer().setMoveRight(false);
            getPlayer().getPlayer().setMoveLeft(false);
            getPlayer().setInputLocked(true);
        } else {
            getPlayer().setInputLocked(false);
        }
    }

    public void enableSkip() {
        setSkipping(true);
    }

    public void loadGameplay(boolean isRetry2, String m2, boolean isSilent2) {
        MainScene.instance.hideDialog();
        showLoading(isRetry2, m2, isSilent2);
    }

    /**
     * The conditions run left to right, so every object in the chain is null-checked before it is
     * used. It pauses the stage, stops whichever of SuperBG and BossBattle applies, and opens the
     * pause dialog.
     */
    public void checkSuperBoss() {
        if (isInLevel() && canPlay() && !isBossDead() && getStage() != null && getStage().getFlow() != null && getStage().getFlow().getPlayer() != null && getStage().getFlow().getPlayer().getBodyState() != null) {
            getStage().setPaused(true, true, false);
            if (getStage().getFlow().getPlayer().getBodyState().isSuperActive()) {
                SoundManager.instance.stopTrack("SuperBG");
            }
            if (getStage().getFlow().isHudHidden()) {
                SoundManager.instance.stopTrack("BossBattle");
            }
            PauseDialog.instance.open();
        }
    }

    /**
     * Sets fading only once; later calls while already fading change nothing.
     */
    public void pauseStage() {
        if (getStage() != null) {
            if (!getStage().isFading()) {
                getStage().setFading(true);
            }
        }
    }

    /**
     * Needs a current stage. It stops skipping and the super background, records hearts, pauses
     * the stage, deactivates gameplay, cancels the map level and shows result type 1 with the win
     * track.
     */
    public void winGame() {
        stopSkipping();
        setSuperBackground(false, false, 0.0f);

        lastLevelNum = GameplayScreen.instance.getHearts();
        getStage().setPaused(true, true, false);
        GameplayScreen.instance.setTutorialActive(false);
        GameplayScreen.instance.activate(false);

        LevelMapScreen.instance.cancelCurrentLevel();
        ResultScreen.instance.showResult(1, lastLevelNum);
        SoundManager.instance.playTrack("gamewin");
    }

    public void addCombo() {
        combo++;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }

    public void setLevelId(int level) {
        this.levelId = level;
    }

    public int getComboCount() {
        return combo;
    }

    /**
     * Refreshes lastLevelNum from the screen's hearts on every call, then returns it.
     */
    public int getLevelNumber() {
        lastLevelNum = GameplayScreen.instance.getHearts();
        return lastLevelNum;
    }

    public void addKills(int amount) {
        bonusPoints += amount;
    }

    public void addExtraPoints(int amount) {
        extraPoints += amount;
    }

    /**
     * Order matters here: the boards are reset and the level reloaded before hearts return to the
     * tier and the stage is unpaused.
     */
    public void restartGame() {
        PauseDialog.instance.close();
        GameplayScreen.instance.checkTutorialEnd();

        GameplayScreen.instance.resetGame();

        resetBoards();
        reloadLevel();

        setHearts(getTier());
        getStage().setPaused(false, true, false);
    }

    public final void showGameOverScreen() {
        MainScene.instance.showDialog(4);
    }

    public void setOnMap(boolean onMap) {
        this.onMap = onMap;
    }

    public int getInventoryTotal() {
        return inventory.getChildIndex();
    }

    /**
     * Same as sendEvent, but for an InputHandler.
     */
    public void registerEvent(InputHandler value) {
        eventSet.addProcessor(value);
        Gdx.input.setInputProcessor(eventSet);
    }

    public void clearInventory() {
        inventory.reset();
    }

    public void setSoundPlaying(boolean touchPad, boolean hud) {
        GameplayScreen.instance.setMoveVisible(touchPad, hud);
    }

    public void setHudVisible(boolean icon, boolean zoom) {
        MainScene.instance.setFadeState(icon, zoom);
    }

    public void setControlsEnabled(boolean enabled) {
        GameplayScreen.instance.setControls(enabled);
    }

    public boolean isNormalPlay() {
        return canPlay() && !MainScene.instance.isFadingIn() && !MainScene.instance.isFadingOut();
    }

    /**
     * True once the driver tutorial flag is nonzero.
     */
    public boolean hasSelectedSkin() {
        return Prefs.getTutorialDriver() != 0;
    }

    /**
     * Maps star counts that are multiples of 10 from 10 to 120 to item ids 31 through 42, i.e. 30
     * + stars / 10. Any other count keeps 30 and unlocks nothing: 40 stars gives item 34, and 45
     * gives none. A found item is shown in the dialog and then marked taken.
     */
    public void unlockFreeSkin() {
        int buffType = 30;

        int leverLevel = LevelMapScreen.instance.getCurrentLevelStars();
        switch (leverLevel) {
            case 10:
                buffType = 31;
                break;
            case 20:
                buffType = 32;
                break;
            case 30:
                buffType = 33;
                break;
            case 40:
                buffType = 34;
                break;
            case 50:
                buffType = 35;
                break;
            case 60:
                buffType = 36;
                break;
            case 70:
                buffType = 37;
                break;
            case 80:
                buffType = 38;
                break;
            case 90:
                buffType = 39;
                break;
            case 100:
                buffType = 40;
                break;
            case 110:
                buffType = 41;
                break;
            case 120:
                buffType = 42;
                break;
        }

        if (buffType != 30) {
            ShopItemView item = ShopScreen.instance.findItemById(buffType);
            if (item != null) {
                String title = item.getRegionName();
                FreeSkinDialog.instance.enqueueAndShow(title, ShopScreen.instance, "TakeFreeSkin", item);
                ShopScreen.instance.markItemTaken(item);
            }
        }
    }

    /**
     * True only while GameplayScreen exists, is running, and a flow is attached.
     */
    public boolean hasActiveWeapon() {
        if (GameplayScreen.instance != null) {
            if (GameplayScreen.instance.isRunning()) {
                return getPlayer() != null;
            }
        }

        return false;
    }

    public int getHeroLevel() {
        return ChestWindow.instance.getKeyCount();
    }

    public void enablePlayerInput() {
        playerState.setForceOpen(true);
    }

    public Gate getPlayerState() {
        return playerState;
    }

    public void setPlayerState(Gate propertyHidden) {
        this.playerState = propertyHidden;
    }

    public int getHeightLevel() {
        return heightLevel;
    }

    public void setHeightLevel(int lvl) {
        this.heightLevel = lvl;
    }

    public void refreshPlayer() {
        getPlayer().stopHero();
    }

    /**
     * Makes the player ready only if it is not already ready, and only while a weapon can be
     * active.
     */
    public void triggerPlayerAttack() {
        if (hasActiveWeapon() && !getPlayer().getPlayer().getBodyState().isReady()) {
            getPlayer().getPlayer().makeReady();
        }
    }

    public boolean isWeaponReady() {
        return GameplayScreen.instance.isTutorialActive();
    }

    /**
     * With no lives left it clears score and timer first. It needs a current stage, and it leaves
     * the stage unpaused unless the pause dialog holds it paused.
     */
    public void onStageEnd() {
        if (heartCount <= 0) {
            GameplayScreen.instance.resetScore();
            GameplayScreen.instance.resetTimer();
        }
        MainScene.instance.setSoundEnabled(false);
        currentStage.pause();

        if (!PauseDialog.instance.isPaused()) {
            getStage().setPaused(false, true, false);
        }
    }

    public void setStageVisible(boolean paused) {
        getStage().playAdSound(paused);
    }

    public boolean isBonus() {
        return isBonus;
    }

    /**
     * Reactivates only a busy GameplayScreen.
     */
    public void resumeMusic() {
        if (GameplayScreen.instance != null) {
            if (GameplayScreen.instance.isBusy()) {
                GameplayScreen.instance.setMagicActive(true);
            }
        }
    }

    /**
     * Prices are set only when the subscription screen exists and the controller reports
     * subscriptions available; both cards are looked up by their fixed SKU strings.
     */
    public static void showSubscriptionPopup() {
        GDX.Show("showPopup:", " >> " + IAPController.instance.isAvailableSubs());
        if (SubscriptionScreen.instance != null) {
            if (IAPController.instance != null && IAPController.instance.isAvailableSubs()) {
                GDX.Show("showPopup:", " >> " + IAPController.instance.isAvailableSubs());

                IapCard sub1Pack = ShopScreen.instance.findIapPack("com.example.sub1");
                IapCard sub2Pack = ShopScreen.instance.findIapPack("com.example.sub2");

                SubscriptionScreen.instance.setPrices(sub1Pack, sub2Pack);
            }
        }
    }

    /**
     * exp is the floor of log base 1000 of count. 1500 gives exp 1 and "1.5k"; 2,340,000 gives exp
     * 2 and "2.3M", because the "0.#" pattern keeps one decimal. Counts below 1000 are returned as
     * plain digits, and the suffix string covers exp 1 to 6.
     */
    public static String formatNumber(long count) {
        if (count < 1000L)
            return "" + count;
        int exp = (int) (Math.log((double) count) / Math.log(1000L));
        return String.format("%s%c", new DecimalFormat("0.#").format((double) count / Math.pow(1000L, exp)), "kMBTPE".charAt(exp - 1));
    }

    /**
     * Euclidean distance, so argument order does not matter: (0,0) and (3,4) give 5.
     */
    public static float distance(Vector2 coinPos, Vector2 playerPos) {
        return (float) Math.sqrt(Math.pow(playerPos.x - coinPos.x, 2) + Math.pow(playerPos.y - coinPos.y, 2));
    }

    /**
     * Horizontal gap only; y is ignored.
     */
    public static float distanceX(Vector2 coinPos, Vector2 playerPos) {
        return Math.abs(playerPos.x - coinPos.x);
    }

    /**
     * Opens the offer only when the ad controller's in-game IAP rate is exactly 1.
     */
    public static void checkSubscription() {
        if (MainGame.adController.getInGameIapRate() == 1) {
            showSubscriptionPopup();
        }
    }

    /**
     * Entitlements and subscriptions go to their own handlers; any other offer type is ignored.
     */
    public void onPurchase(String sku, int q, IAPManager pack, IAPData iap, IapCard storeListener) {
        switch (pack.offerType) {
            case ENTITLEMENT:
                handleEntitlement(sku, q, pack);

                break;

            case SUBSCRIPTION:
                handleSubscription(sku, q, pack, iap, storeListener);

                break;

            default:
                break;
        }
    }

    /**
     * Each known SKU gets its own effects, and the SKU is recorded as packed only after the
     * branch, so the checks inside read the state from before this purchase.
     */
    public final void handleEntitlement(String sku, int q, IAPManager pack) {
        GDX.Show("checkBuy_Entitle :", sku + "  " + pack.offerType);
        // The first two branches both reset ad state and hide the ad, and each marks the other's
        // card as bought.
        if (sku.equals("com.example.pack1")) {
            MainGame.adController.resetAdState();
            ScreenLayout.hideAd();

            if (MainMenu.instance != null) {
                if (MainMenu.instance.isBusy()) {
                    MainMenu.instance.setNoAdsVisible(false);
                }
            }

            IapCard storeListener = ShopScreen.instance.findIapPack("com.example.pack2");

            if (storeListener != null) {
                storeListener.onBuySuccess("com.example.pack2");
            }
        } else if (sku.equals("com.example.pack3")) {
            // The notification appears only when the controller does not already report every skin
            // unlocked.
            if (!IAPController.instance.isUnlockAllSkin()) {
                MainScene.instance.showNotification("Unlock All Skin", Color.YELLOW);
            }
            if (ShopScreen.instance != null) {
                ShopScreen.instance.setSubscribed(true);
            }
        } else if (sku.equals("com.example.pack2")) {
            MainGame.adController.resetAdState();
            ScreenLayout.hideAd();

            IapCard storeListener = ShopScreen.instance.findIapPack("com.example.pack1");
            if (storeListener != null) {
                storeListener.onBuySuccess("com.example.pack1");
            }

            // The 500 coins are granted only when pack2 was not yet recorded: the first purchase
            // pays, and a repeat call for the same SKU does not.
            boolean getPackState = pack.getPref_Packed(pack.getIndex_KeyPacked("com.example.pack2"));
            if (!getPackState)
                GameManager.instance.addMoney(500);
        }
        pack.setPref_PackedByKey(sku, true);
    }

    /**
     * The packed state is read before it is set, but here it is only logged. Any SKU is recorded
     * as packed, and only the two subscription SKUs trigger the effects below.
     */
    public final void handleSubscription(String sku, int q, IAPManager pack, IAPData iap, IapCard storeListener) {
        boolean buySubcription = false;

        if (sku.equals("com.example.sub1") || sku.equals("com.example.sub2")) {
            buySubcription = true;
        } else {
            buySubcription = false;
        }

        boolean getPackState = pack.getPref_Packed(pack.getIndex_KeyPacked(sku));
        boolean checkBuy = !getPackState;

        GDX.Show("checkBuy_Subscription :", sku + "   " + buySubcription + "   " + getPackState + "  " + checkBuy);

        pack.setPref_PackedByKey(sku, true);
        if (buySubcription) {
            GDX.Show("Buy_Subscription :", sku + "   " + buySubcription + "   " + getPackState + "  " + checkBuy);

            // From the next level start, players get 4 hearts instead of 3.
            currentTier = 4;
            MainGame.adController.resetAdState();
            ScreenLayout.hideAd();

            if (ShopScreen.instance != null) {
                ShopScreen.instance.setSubscribed(false);
            }
            if (MainMenu.instance != null) {
                if (MainMenu.instance.isBusy()) {
                    MainMenu.instance.setNoAdsVisible(false);
                }
            }

            // Marks all five store cards as bought, each only if the shop finds it.
            IapCard pack1 = ShopScreen.instance.findIapPack("com.example.pack1");
            if (pack1 != null) {
                pack1.onBuySuccess("com.example.pack1");
            }
            IapCard pack2 = ShopScreen.instance.findIapPack("com.example.pack2");
            if (pack2 != null) {
                pack2.onBuySuccess("com.example.pack2");
            }
            IapCard pack3 = ShopScreen.instance.findIapPack("com.example.pack3");
            if (pack3 != null) {
                pack3.onBuySuccess("com.example.pack3");
            }

            IapCard sub1Pack = ShopScreen.instance.findIapPack("com.example.sub1");
            if (sub1Pack != null) {
                sub1Pack.onBuySuccess("com.example.sub1");
            }
            IapCard sub2Pack = ShopScreen.instance.findIapPack("com.example.sub2");
            if (sub2Pack != null) {
                sub2Pack.onBuySuccess("com.example.sub2");
            }

            // storeListener must be non-null for subscription SKUs. The 1500-coin reward runs only
            // if checkSubscription calls back with the transaction.
            storeListener.checkSubscription(iap.getTransaction(), new Runnable() {
                @Override
                public void run() {
                    GameManager.instance.addMoney(1500);
                    MainScene.instance.showNotification("+1500 " + Language.instance.GetLang("lbCoins"), Color.YELLOW);
                }
            });
        }
    }

    public boolean isSuperBg() {
        return isSuperBg;
    }

    /**
     * True always enables the boards. False counts a retry and enables them only while retryCount
     * is below 2: after startNewGame, the first false call gives count 1 and enabled, and the
     * second gives count 2 and disabled.
     */
    public void updateWeaponState(boolean isFailWeapon) {
        if (!isFailWeapon) {
            retryCount++;
        }
        if (!isFailWeapon && retryCount < 2) {
            isSuperEnabled = true;
        } else {
            isSuperEnabled = isFailWeapon;
        }
    }

    public void loadLevelScreen(boolean isRetry2, String m2) {
        MainScene.instance.hideDialog();
        showLoading(isRetry2, m2, false);
    }

    /**
     * performLoad is the loading step and runnable runs once loading ends.
     */
    public void loadScene(boolean isRetry2, String m2, Runnable runnable, boolean isSilent2) {
        LoadingScreen.instance.beginLoadAnimated(m2, isSilent2, () -> performLoad(isRetry2, isSilent2, m2), runnable);
    }

    /**
     * Previous assets are unloaded before the level is selected, and the scene opens last.
     */
    private void performLoad(boolean isRetry2, boolean isSilent2, String m2) {
        if (isRetry2) {
            Loader.unloadPrevAsset();
        }
        if (isSilent2) {
            loadLevel();
        }
        MainScene.instance.openScene(m2);
    }

    public final void showLoading(boolean isRetry2, String m2, boolean isSilent2) {
        // activateScreen runs as the completion callback, after performLoad.
        loadScene(isRetry2, m2, () -> activateScreen(m2, isSilent2), isSilent2);
    }

    /**
     * Does nothing if MainScene has no screen under that name. Showing the level map ends the
     * level, so startNewGame can run again.
     */
    private void activateScreen(String min, boolean isSilent2) {
        PopupBase screen = MainScene.instance.getScreen(min);
        if (screen != null) {
            if (min.equals("levelmap")) {
                setInLevel(false);
            }

            // Reduces to this: onAttach only for the level map while its input is blocked, onHide
            // in every other case; onShow follows either way.
            if ((!min.equals("levelmap")) || (min.equals("levelmap") && !screen.isInputBlocked())) {
                screen.onHide();
            } else if (min.equals("levelmap") && screen.isInputBlocked()) {
                screen.onAttach();
            }
            screen.onShow();
            // After a silent load, both boards rebuild their reward panels.
            if (isSilent2) {
                mainBoard.buildRewardPanel();
                subBoard.buildRewardPanel();
            }
        }
    }

    public int getLevelId() {
        return levelId;
    }

    public void setInLevel(boolean playerInLevel) {
        this.isInLevel = playerInLevel;
    }

    public boolean isInLevel() {
        return isInLevel;
    }

    public void setSkinSet(OrthographicCamera world) {
        this.skinSet = world;
    }

    public void setPlayer(GameLevel player2) {
        this.player = player2;
    }

    public GameLevel getPlayer() {
        return player;
    }

    /**
     * The argument must be non-null, because the fade is set on it right away.
     */
    public void setCurrentStage(BaseScene stage2) {
        this.currentStage = stage2;
        currentStage.setFade(0.5f);
    }

    public BaseScene getStage() {
        return currentStage;
    }

    /**
     * Stops music, skipping and the super background, and ends both flows. The sub board and swim
     * state are reset only when levelName differs from lastLevel. It reports the level total to
     * the platform, zeroes levelId and the score, restores the skin, and shows dialog 3.
     */
    public void resetBossFight() {
        setMusicPlaying(false);

        setSkipping(false);
        setSuperBackground(false, false, 0.0f);
        setMenuOpen(false);

        mainBoard.getFlow().setEndReached(true);
        subBoard.getFlow().setEndReached(true);

        if (!levelName.equals(lastLevel)) {
            subBoard.setEnabled(true);
            subBoard.getFlow().setPlayerSwim(false);
            mainBoard.getFlow().setPlayerSwim(false);
        }

        MainGame.platform.updateLevel(LevelMapScreen.instance.getCurrentLevelTotal());
        SoundManager.instance.stopTrack("BossBattle");

        levelId = 0;
        GameplayScreen.instance.resetScore();

        resumeTrigger();

        PauseDialog.instance.close();

        ResultScreen.instance.finishRound();

        MainScene.instance.showDialog(3);
    }

    public boolean isSkipping() {
        return isSkipping;
    }

    public void setSkipping(boolean isSkip) {
        // savedBg goes back to maxTime on every call, whether skipping is switched on or off.
        savedBg = maxTime;
        this.isSkipping = isSkip;
    }

    public void stopSkipping() {
        if (isSkipping()) {
            setSkipping(false);
        }
    }

    /**
     * Acts only outside any fade and when canPlay allows. The boards are re-enabled only in
     * auto-aim mode, and the sequence ends like resetBossFight but shows dialog 1.
     */
    public void triggerBossBattle() {
        if (!MainScene.instance.isFadingOut() && !MainScene.instance.isFadingIn()) {
            if (canPlay()) {
                setMusicPlaying(false);

                stopSkipping();
                setSuperBackground(false, false, 0.0f);

                if (isAutoAim()) {
                    subBoard.setEnabled(true);
                    mainBoard.setEnabled(true);

                    mainBoard.setPausedFlag(true);
                }

                mainBoard.getFlow().setEndReached(true);
                subBoard.getFlow().setEndReached(true);

                SoundManager.instance.stopTrack("BossBattle");
                MainScene.instance.showDialog(1);

                levelId = 0;

                GameplayScreen.instance.resetScore();

                resumeTrigger();
            }
        }
    }

    /**
     * Each singleton is null-checked here, unlike most other methods. The call then returns to the
     * level map with retry true.
     */
    public void finishLevel() {
        if (!MainScene.instance.isFadingIn() && !MainScene.instance.isFadingOut() && canPlay()) {
            if (PauseDialog.instance != null) {
                PauseDialog.instance.close();
            }
            if (ResultScreen.instance != null) {
                ResultScreen.instance.finishRound();
            }
            if (GameplayScreen.instance != null) {
                GameplayScreen.instance.activate(false);
            }
            subBoard.setEnabled(true);
            mainBoard.setEnabled(true);
            if (GameplayScreen.instance != null) {
                GameplayScreen.instance.hideHud();
            }
            pauseBoards();
            loadLevelScreen(true, "levelmap");
        }
    }

    /**
     * Disposes only what exists, so it is harmless when construction stopped early.
     */
    public void dispose() {
        if (mainBoard != null) {
            mainBoard.dispose();
        }
        if (subBoard != null) {
            subBoard.dispose();
        }
        if (MainScene.instance != null) {
            MainScene.instance.dispose();
        }
        if (Loader.inst != null) {
            Loader.inst.dispose();
        }
    }

    public ArrayList<Planet> getInventoryItems() {
        return inventory.getPlanets();
    }

    /**
     * True only on the map side: not in a level, loading finished, map neither disabled nor open,
     * no win or death flag, no fade, no chest ad available, and no double bonus.
     */
    public boolean canPause() {
        return !isInLevel() && canPlay() && !LevelMapScreen.instance.isDisabled() && !LevelMapScreen.instance.isOpen()
                && !isWinning && !isDead && !MainScene.instance.isFadingIn() && !MainScene.instance.isFadingOut() && !ChestWindow.instance.isAdAvailable() && !LevelMapScreen.instance.isDoubleBonus();
    }

    /**
     * True when no loading screen exists, or when it is ready and not loading.
     */
    public boolean canPlay() {
        return LoadingScreen.instance == null || (LoadingScreen.instance != null && LoadingScreen.instance.isReady() && (!LoadingScreen.instance.isLoading()));
    }

    /**
     * False with no flow; otherwise true in a boss fight, with a script active, or with the boss
     * active.
     */
    public boolean isWeaponLocked() {
        return getPlayer() != null && (getPlayer().getPlayer().getBodyState().isInBossFight() || getPlayer().isScriptActive() || getPlayer().getPlayer().getBodyState().isBossActive());
    }

    /**
     * Looks the name up only when it changes; an unknown name leaves currentBg null while still
     * setting hasBgChanged. The effect and the bullet icon are applied on every call, but only
     * while GameplayScreen is busy and a level is running.
     */
    public void setBackgroundName(String cs) {
        if (!currentBgName.equals(cs)) {
            currentBg = findWeaponByName(cs);
            currentBgName = cs;
            hasBgChanged = true;
        }
        if (currentBg != null) {
            if (GameplayScreen.instance != null) {
                if (GameplayScreen.instance.isBusy() && isInLevel()) {
                    GameplayScreen.instance.setBulletIcon(currentBg.getLabel());
                    if (mainBoard != null) {
                        if (mainBoard.getFlow() != null && mainBoard.getFlow().getPlayer() != null) {
                            mainBoard.getFlow().getPlayer().addEffect(currentBg);
                        }
                    }
                    if (subBoard != null) {
                        if (subBoard.getFlow() != null && subBoard.getFlow().getPlayer() != null) {
                            subBoard.getFlow().getPlayer().addEffect(currentBg);
                        }
                    }
                }
            }

        }
    }

    public SpawnData findWeaponByName(String label) {
        for (int i = 0; i < weapons.size(); i++) {
            if (weapons.get(i).getName().equals(label)) {
                return weapons.get(i);
            }
        }
        return null;
    }

    /**
     * Gives a new player the current effect once any background name has been set.
     */
    public void attachPlayer(Player mode) {
        if (hasBgChanged && mode != null) {
            mode.addEffect(currentBg);
        }
    }

    public void setStageBonus(int id) {
        this.stageBonus = id;
    }

    /**
     * True when a script is running or the boss's health is at or below zero.
     */
    public boolean isBossDead() {
        return getPlayer() != null && (getPlayer().isScriptActive() || (getPlayer().getBoss() != null && getPlayer().getBoss().getHealth().getCurrent() <= 0));
    }

    public void setBoostActive(boolean onOff) {
        GameplayScreen.instance.setActive(onOff);
    }

    /**
     * The sound and the life-loss display happen only for a negative change that leaves the count
     * at zero or above: 1 with -1 gives 0 and plays, 0 with -1 gives -1 and stays silent. The HUD
     * count is updated every time.
     */
    public void changeHearts(int addHeart) {
        heartCount += addHeart;
        if (heartCount >= 0) {
            if (addHeart < 0) {
                SoundManager.instance.playTrack("MinusHeart");
                if (GameplayScreen.instance != null) {
                    GameplayScreen.instance.showLifeLoss();
                }
            }
        }
        if (GameplayScreen.instance != null) {
            GameplayScreen.instance.setHeartsCount(heartCount);
        }
    }

    public int getTier() {
        return currentTier;
    }

    public void setHearts(int heartsNum) {
        heartCount = heartsNum;
        if (GameplayScreen.instance != null) {
            GameplayScreen.instance.setHeartsCount(heartCount);
        }
    }

    /**
     * Clears skipping and the super background, applies the heart change, counts a death, and
     * tracks where and how it happened. The outcome is scheduled on the libGDX Timer, so the stage
     * state can change before the task runs.
     */
    public void onPlayerDeath(Vector2 deadPos, int loseHeartNum, String typeDead) {
        stopSkipping();
        setSuperBackground(false, false, 0.0f);

        changeHearts(loseHeartNum);

        addCombo();

        // Converts the position to tenths of a tile, then groups by 10: with tiles of size 1,
        // (3.7, 1.2) gives 370 and 120, and then "37_12".
        int deadPointPlayer = (int) (deadPos.x * 100 / MainGame.tileWidth);
        int deadPointY = (int) (deadPos.y * 100 / MainGame.tileHeight);
        String deadPointStr = deadPointPlayer / 10 + "_" + deadPointY / 10;

        String deadTypePlayer = typeDead;
        if ((getStage() != null)) {
            // The death type gets an "ex" suffix when the stage reports an ad ready.
            if (getStage().getAdReady()) {
                deadTypePlayer += "ex";
            }
        }

        TrackEventController.trackPlayerDead(currentLevelIndex, deadPointStr, deadTypePlayer);

        // Out of lives while gameplay runs: gameplay stops at once, and 0.9 s later either result
        // 2 is shown or, if the tutorial is active, play resumes with hearts back at the tier. Out
        // of lives while not running schedules nothing.
        if (heartCount <= 0) {
            if (GameplayScreen.instance.isRunning()) {
                GameplayScreen.instance.activate(false);
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {

                        if (!isWeaponReady()) {
                            getStage().setPaused(true, true, false);
                            ResultScreen.instance.showResult(2, lastLevelNum);
                            player.setPauseRequested(true);
                        } else {
                            GameplayScreen.instance.activate(true);
                            onStageEnd();
                            setHearts(getTier());
                        }

                    }
                }, 0.9f);
            }

        } else {
            // With lives left, the stage ends after one second through onStageEnd.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    onStageEnd();

                }
            }, 1f);
        }
    }

    public void setLastItemId(String lastItemId22) {
        this.lastItemId = lastItemId22;
    }

    /**
     * getAppContext and getLevel both return the flow stored by setPlayer.
     */
    public GameLevel getAppContext() {
        return player;
    }

    public GameLevel getLevel() {
        return getPlayer();
    }

    /**
     * Adds to the gameplay score, like setSoundVolume.
     */
    public void addScore(int score) {
        setSoundVolume(score);
    }

    public int getScore() {
        return GameplayScreen.instance.getScore();
    }

    public int getLives() {
        return heartCount;
    }

    /**
     * Deaths this round; resetGiftCount zeroes it through setCombo.
     */
    public int getCoinsEarned() {
        return getComboCount();
    }

    public static String formatScore(long count) {
        return formatNumber(count);
    }

    /**
     * getDistance and getDistanceBetween both give the full Euclidean distance, not the horizontal
     * one.
     */
    public static float getDistance(Vector2 coinPos, Vector2 playerPos) {
        return distance(coinPos, playerPos);
    }

    public static float getDistanceBetween(Vector2 coinPos, Vector2 playerPos) {
        return distance(coinPos, playerPos);
    }

    /**
     * Once the menu intro has played, the subscription offer opens as checkSubscription allows.
     */
    public static void onIntroFinished() {
        checkSubscription();
    }

    /**
     * Unlike checkSubscription, this skips the IAP rate check.
     */
    public static void buySubscription() {
        showSubscriptionPopup();
    }

    /**
     * The magnet (enableSkip) is on.
     */
    public boolean isHeroAlive() {
        return isSkipping();
    }

    public boolean isBlocked() {
        return isBossDead();
    }

    /**
     * Same test as hasActiveWeapon.
     */
    public boolean canDropMineCart() {
        return hasActiveWeapon();
    }

    /**
     * False when no stage is attached.
     */
    public boolean isPaused() {
        return getStage() != null && getStage().isPaused();
    }

    public boolean isLevelCompleted() {
        return isBossDead();
    }

    /**
     * True halts the player and locks input; false unlocks it.
     */
    public void setBossMode(boolean locked) {
        setPlayerMoving(locked);
    }

    /**
     * Passes the flag to the gameplay controls; no audio is changed here.
     */
    public void muteBGM(boolean enabled) {
        setControlsEnabled(enabled);
    }

    public void setPauseEnabled(boolean enabled) {
        setControlsEnabled(enabled);
    }

    public void setBackgroundMusic(boolean musicPlaying) {
        setMusicPlaying(musicPlaying);
    }

    /**
     * setMusicMuted and isMuted share the isTransitioning flag with setTransitioning, and
     * exitLevel clears it.
     */
    public void setMusicMuted(boolean muted) {
        setTransitioning(muted);
    }

    public boolean isMuted() {
        return isTransitioning();
    }

    /**
     * Same arguments and effects as setSuperBackground.
     */
    public void setSlowMotion(boolean visible, boolean paused, float timer) {
        setSuperBackground(visible, paused, timer);
    }

    public void showLevelComplete() {
        winGame();
    }

    public void completeLevel() {
        winGame();
    }

    /**
     * The finish run follows the boss fight, so its music stops when the flag goes up.
     */
    public void onFinish() {
        SoundManager.instance.stopTrack("BossBattle");
    }

    /**
     * Only sends the level-fail event; no state changes.
     */
    public void endGame() {
        reportLevelFail();
    }
}
