/*
 * Owns the one scene2d stage of the game's front end. It holds four layer groups, the screens
 * placed on them, a shared yes/cancel/rate/unlock prompt, a rising notification banner and a
 * full-screen fade overlay, and it routes the back key among them. The constructor builds the
 * stage and fills the layers through buildUi; initGame must then run before any prompt, fade or
 * notification call, because it creates popupGroup, the notification group and fadeImage. Each
 * frame, update advances actions, polls the back key and steps the fade, notification and
 * rate-button pulse by hand, while render only draws. Other screens reach this object through the
 * static instance and its public flags, which handleBack reads to decide where a back press goes.
 */
package app.achieve;

import CalmeVo.ClickEvent;
import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.GSpine.MySpine;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;
import CalmeVo.ui.GUI;

import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import app.scene.GameLevel;

import app.layout.ScreenLayout;

import app.ads.MainGame;

import app.subscribe.SubscriptionScreen;

import app.ui.SoundManager;

import game.GameManager;

import java.util.ArrayList;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;

public class MainScene {

    //=== Singleton
    public static MainScene instance;
    //=== Basic
    public GameManager  game;
    public GameLevel appContext;
    public OrthographicCamera camera;
    public Viewport viewport;
    public Stage stage;
    public ArrayList<Group> screenList = new ArrayList<Group>();
    /**
     * Written by setIntroStep and read back by getIntroStep; no other method here uses it.
     */
    public int level = 0;

    //== FADE
    public Image fadeImage;
    /**
     * Both are set together by setFadeState. While either is true, update moves fadeImage's alpha
     * each frame and handleBack ignores the back key.
     */
    public boolean fadingIn, fadingOut;
    //== NOTI
    public Group notiGroup;
    public Image notiImage;
    public Label notiLabel;
    /**
     * True while update is lifting the notification; it is cleared once the group's centre reaches
     * notiTargetY.
     */
    public boolean notiShowing = false;
    public float notiTargetY = 0;

    /**
     * instance is assigned first so that code reached from buildUi can already find this scene
     * through the static field.
     */
    public MainScene(GameManager game) {
        instance = this;
        this.game = game;
        appContext = game.getAppContext();
        camera = new OrthographicCamera();
        // ExtendViewport keeps a world of at least 1280x720 and widens one side to match the
        // screen's aspect ratio instead of letterboxing.
        viewport = new ExtendViewport(1280, 720, camera);
        // A Stage given its own batch does not dispose that batch itself, which is why dispose
        // frees it separately.
        stage = new Stage(viewport, new com.esotericsoftware.spine.utils.TwoColorPolygonBatch());
        // The Stage constructor has already updated the viewport to the screen size. For example,
        // a 2400x1080 screen gives a 1600-wide world, so popupScale is 1600 / 1280 = 1.25; a 16:9
        // screen gives 1.
        setPopupScale(stage.getWidth() / 1280);
        buildUi();
    }

    /**
     * Plays a four-step bounce on target: scale to 1.2, then 0.9, then 1.1, then back to 1, with
     * each step taking 0.05. Each step's completion action starts the next one, so the whole
     * bounce lasts 0.2 and ends at the actor's normal size.
     */
    public static void pulseButton(final Actor target) {
        final float forwardTime = 0.05f;
        final float backTime = 0.05f;
        GAction.ScaleTo(target, 1.2f, 1.2f, forwardTime, Interpolation.linear, new Action(){
            @Override
            public boolean act(float deltaTime) {
                // actor here is the Action's own field, the actor it runs on. Clearing its actions
                // removes the finished step before the next ScaleTo is queued.
                actor.clearActions();
                GAction.ScaleTo(target, 0.9f, 0.9f, backTime, Interpolation.linear, new Action() {
                    @Override
                    public boolean act(float deltaTime) {
                        actor.clearActions();
                        GAction.ScaleTo(target, 1.1f, 1.1f, forwardTime, Interpolation.linear, new Action() {
                            @Override
                            public boolean act(float deltaTime) {
                                actor.clearActions();
                                GAction.ScaleTo(target, 1, 1, backTime, Interpolation.linear, new Action() {
                                    @Override
                                    public boolean act(float deltaTime) {
                                        actor.clearActions();

                                        return true;
                                    }
                                });
                                return true;
                            }
                        });
                        return true;
                    }
                });
                return true;
            }
        });
    }
    /**
     * Scale applied to popupGroup in buildPopup, so the prompt grows with a wider world; it is set
     * once in the constructor.
     */
    public float popupScale = 0;
    public Group uiLayer, bottomLayer, middleLayer, topLayer;
    public LevelMapScreen levelMapScreen ;
    public ShopScreen hudScene;
    public MainMenu menuScene;
    public ChestWindow infoScene;
    public ClaimPopup rewardDialog;
    /**
     * Back-press stack: handleBack sends the back key to the last element, and pushScreen never
     * adds the same screen twice.
     */
    public ArrayList<PopupBase> screenStack = new ArrayList<PopupBase>();
    /**
     * These names cross over in the setters. setPopupShowing writes busy and setBusy writes
     * popupShowing. popupShowing is also raised by showDialog and cleared when a fade-out ends.
     */
    public boolean busy = false, dialogShown = false, popupShowing = false, screenBlocked = false;

    /**
     * Used by handleBack only while screenBlocked is true; setCurrentScreen sets both together.
     */
    public PopupBase currentScreen = null;
    public boolean pendingClose = false;
    public float pendingDelay = 0;
    public void setCurrentScreen(boolean is, PopupBase currentScreen) {
        this.currentScreen  = currentScreen;
        this.screenBlocked  = is;

    }

    public boolean isScreenBlocked() {
        return screenBlocked;
    }

    public boolean isFadingIn() {
        return fadingIn;
    }

    public boolean isFadingOut() {
        return fadingOut;
    }

    public boolean isPopupShowing() {
        return popupShowing;
    }

    public boolean isGameOverShown() {
        return gameOverShown;
    }

    public boolean isDialogShown() {
        return dialogShown;
    }

    public boolean isBusy() {
        return busy;
    }

    public int getIntroStep() {
        return level;
    }

    public int getDialogType() {
        return dialogType;
    }

    public int getPendingAction() {
        return pendingAction;
    }

    /**
     * Maps a scene name to that screen's static instance. An unknown name, or a screen not yet
     * created, returns null.
     */
    public PopupBase getScreen(String name) {
        PopupBase popupBase = null;
        switch (name)
        {
            case "levelmap":
                popupBase= LevelMapScreen.instance;
                break;
            case "gameplay":
                popupBase =  GameplayScreen.instance;
                break;
            case "menu":
                popupBase =  MainMenu.instance;
                break;
        }
        return popupBase;
    }

    /**
     * Creates or refreshes the named screen on uiLayer. An unknown name does nothing.
     */
    public void openScene(String name) {
        switch (name)
        {
            case "levelmap":

                // The level map is built once; later calls reuse it and only rebuild its content
                // with initContent.
                if (levelMapScreen == null) {

                    levelMapScreen = new LevelMapScreen(stage, uiLayer);
                } else {
                    levelMapScreen.instance.initContent();
                }
                break;
            case "gameplay":
                // Before gameplay starts, the level map is sent its own back action through the
                // static LevelMapScreen.instance.
                levelMapScreen.instance.onBackPressed();
                GameplayScreen screen = new GameplayScreen(game, stage);
                // Inserting the screen just below fadeImage keeps the fade overlay drawn above it.
                // fadeImage only exists after initGame.
                uiLayer.addActorBefore(fadeImage, screen);
                break;
            case "menu":
                MainMenu screenMenu = new MainMenu(stage, uiLayer);
                break;
        }

    }
    /**
     * Only draws; stage.act runs in update, so update must be called before this each frame for
     * actions and fades to advance.
     */
    public void render(float deltaTime) {
        stage.draw();
    }

    public void setIntroStep(int level) {
        this.level = level;
    }

    /**
     * Callers (LevelMapScreen, LevelStarButton, startNewGame) raise this while the level map is
     * up, which is the flag handleBack reads to leave the map for the menu.
     */
    public void setPopupShowing(boolean popupShowing) {
        // This writes busy, not popupShowing, so isBusy and handleBack's map branch see it while
        // isPopupShowing does not.
        this.busy = popupShowing;
    }

    public void setPopupScale(float popupScale) {
        this.popupScale = popupScale;
    }
    public float getPopupScale() {
        return popupScale;
    }

    public void setGameOverShown(boolean gameOverShown) {
        this.gameOverShown = gameOverShown;
    }

    public void setPendingClose(boolean pendingClose) {
        this.pendingClose = pendingClose;
    }

    public void setMenuActive(boolean dialogShown) {
        this.dialogShown = dialogShown;
    }

    public boolean isDialogShowing() {
        return isDialogShown();
    }

    public void setScreenBlocked(boolean screenBlocked) {
        this.screenBlocked = screenBlocked;
    }

    /**
     * True while a prompt from showPrompt is open.
     */
    public boolean isMessageVisible() {
        // gameOverShown is raised by showPrompt and cleared at the end of hideDialog, so it serves
        // as the open-prompt flag.
        return isGameOverShown();
    }

    public void hideMessage() {
        // Same as hideDialog, and so also cancels any pending unlock auto-close.
        hideDialog();
    }

    /**
     * Callers raise this while a level loads (cleared by LoadingScreen.finish); like a fade it
     * holds back the back key and play.
     */
    public void setBusy(boolean busy) {
        // This writes popupShowing, the same flag showDialog raises and the end of a fade-out
        // clears. A finished fade-out therefore also lowers a value set here.
        this.popupShowing = busy;
    }

    /**
     * The reward popup is created on the first call only and reused afterwards. Every call ends in
     * reopenWithParticle with the same arguments.
     */
    public void showReward(PopupBase screen, String content, int value, String skin, String text, String typeChest, boolean isDoubleValue) {
        if (rewardDialog == null)
        {
            rewardDialog = new ClaimPopup(stage);

            // The new popup is put into its hidden state before it joins uiLayer, so
            // reopenWithParticle starts from the same state as it does on later calls.
            rewardDialog.onHide();
            uiLayer.addActor(rewardDialog);
            rewardDialog.reopenWithParticle(screen,content,value,skin,text,typeChest,isDoubleValue);
        }
        else
        {
            rewardDialog.reopenWithParticle(screen,content,value,skin,text,typeChest,isDoubleValue);

        }
    }

    public void setRewardPending(boolean b) {
    }

    /**
     * Adds the screen only if it is not already on the stack, so pushing twice still needs only
     * one removeScreen.
     */
    public void pushScreen(PopupBase screen) {
        if (!screenStack.contains(screen)) {
            screenStack.add(screen);
        }
    }

    /**
     * Returns true only when GameManager reports that no level is in progress.
     */
    public boolean canExit()
    {
        boolean isLose =GameManager.instance.canPause();
        boolean isClear = GameManager.instance.isInLevel();
        if ((  !isClear))
        {
            return true;
        }
        return false;
    }

    /**
     * Shared listener of the prompt's cancel/Later button.
     */
    private final class CancelButtonListener extends ClickEvent {

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // The press eases the button back to normal size, because the group may still be
            // scaled by a showDelayed entrance.
            ClickEvent.ScaleSmooth(cancelButtonGroup, 1f, 1f, 0.05f);

            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // The prompt is hidden before pendingAction is read. hideDialog does not change
            // pendingAction, so the check below still sees the prompt that was open.
            hideDialog();
            // pendingAction 2 is the exit prompt. Cancelling it also passes this state to the game
            // stage.
            if (pendingAction==2)
            {
                GameManager.instance.getStage().setStageState(false, true, false);
            }
            super.touchUp(event, x, y, pointer, button);
        }
    }

    //=====================
    public final void buildUi() {
        // The four layers are added in this order, so later layers draw over earlier ones: bottom,
        // then middle, then uiLayer, then topLayer.
        bottomLayer = new GGroup();
        middleLayer = new GGroup();
        uiLayer = new GGroup();
        topLayer = new GGroup();
        stage.addActor(bottomLayer);
        stage.addActor(middleLayer);
        stage.addActor(uiLayer);
        stage.addActor(topLayer);
        MySpine.setRenderer();
        // pre init group
                menuScene = new MainMenu(stage);

                hudScene = new ShopScreen(stage);
                infoScene = new ChestWindow(stage);


        // The menu, shop and chest screens are kept in fields so other methods here can reach
        // them. The dialogs added next are kept only by uiLayer.
        uiLayer.addActor(menuScene);
        uiLayer.addActor(hudScene);
        uiLayer.addActor(infoScene);
        uiLayer.addActor(new FreeSkinDialog(stage));
        uiLayer.addActor(new FreeGiftHint(stage));
        // The subscription screen is added only off desktop, and only when billing works and the
        // IAP controller exists and offers subscriptions.
        if (!GDX.isDesktop())
        {
            if (MainGame.platform.isBillingAvailable() && MainGame.iapController != null  && MainGame.iapController.isAvailableSubs()) {
                uiLayer.addActor(new SubscriptionScreen(stage));
            }
        }

        GameManager.instance.sendEvent(stage);
        // Keeps the Android back key inside the app, so update's key check receives it instead of
        // the system leaving the activity.
        com.badlogic.gdx.Gdx.input.setCatchBackKey(true);
    }

    public float notiOffset = 0;
    /**
     * Builds the hidden notification banner that showNotification fills and update lifts.
     */
    public void buildNotification(Group parent) {
        parent.addActor(notiGroup = new GGroup());
        notiImage = UI.NewImage(Loader.getRegion("ShadowNoti"), notiGroup);
        // The banner image starts at 70% of the stage width; showNotification later resizes it to
        // fit the text.
        notiImage.setSize(stage.getWidth()* 0.7f, notiImage.getHeight());
        notiGroup.setSize(notiImage.getWidth(), notiImage.getHeight());
        // Alignment 1 centres the group at this point: the middle of the width and 40% of the
        // height.
        notiGroup.setPosition(stage.getWidth()/2,stage.getHeight() * 0.4f, 1);
        notiImage.setPosition(0,0);
        // The label starts with placeholder text; showNotification overwrites both its text and
        // its colour.
        notiLabel = UI.NewLabel("11", Color.GREEN,1.0f, notiGroup.getWidth()/2,notiGroup.getHeight()/2, 1, notiGroup);
        notiGroup.setOrigin(1);
        notiGroup.setVisible(false);
    }



    //====
    public Group popupGroup, boardGroup, yesButtonGroup, cancelButtonGroup, rateButtonGroup, bannerGroup;
    public Label messageLabel, yesLabel, cancelLabel;
    public int pendingAction = 0;
    public boolean gameOverShown = false, goStraightLevel = false, pulsing, pulseUp, pulseDown;
    public float fadeBoost = 0f;
    public int dialogType = 0;
    public Group unlockGroup;
    public Label congratLabel, starLabel;
    private Timer.Task unlockTimerTask;
    public Image cancelButtonImage;  //=== Build
    /**
     * Builds the single shared prompt: a dark overlay, a board with banner and message, and four
     * buttons. showPrompt chooses which buttons show. It ends hidden.
     */
    public void buildPopup(Group parent){
        parent.addActor(popupGroup = new GGroup());
        // A 90%-opaque black sheet the size of the stage sits behind the board and dims everything
        // under the prompt.
        Actor colorImage = UI.NewImage(new Color(0,0,0,0.9f),0,0, 12,(int) stage.getWidth(),(int) stage.getHeight(), popupGroup);
        colorImage.setSize((int) stage.getWidth(),(int) stage.getHeight());
        colorImage.setPosition(0,0);
        popupGroup.setSize(stage.getWidth(),stage.getHeight());
        popupGroup.setOrigin(1);
        // The whole prompt scales about its centre by popupScale, so it keeps its size relative to
        // a widened world.
        popupGroup.setScale(getPopupScale());
        popupGroup.addActor(boardGroup = new GGroup());
        Actor image = UI.NewImage(Loader.getRegion("Board_DGift_Achive"),boardGroup);
        // The board art is drawn at 70% of its region size, and the board group takes that size so
        // child positions below are fractions of it.
        image.setSize(image.getWidth() * 0.7f , image.getHeight()* 0.7f);
        boardGroup.setSize(image.getWidth(), image.getHeight());
        boardGroup.setPosition(stage.getWidth()/2,stage.getHeight()/2, 1);
        image.setPosition(0,0);
        //== BANNER
        boardGroup.addActor(bannerGroup = new GGroup());
        Actor bannerImage = UI.NewImage(Loader.getRegion("Banner_green"),bannerGroup);
        bannerGroup.setSize(bannerImage.getWidth(), bannerImage.getHeight());
        congratLabel =  UI.NewLabel("RateGameB",true, Color.GOLD, 0.8f, bannerGroup.getWidth()/2,bannerGroup.getHeight() * 0.6f, 1,
                bannerGroup.getWidth() * 0.9f, bannerGroup.getHeight() * 0.8f, bannerGroup);
        UI.SetText(congratLabel, congratLabel.getText().toString(), 0.8f,true);
        bannerImage.setPosition(0,0);
        // The banner is centred on the board's top edge. Only the rate prompts (cases 3 and 4)
        // make it visible.
        bannerGroup.setPosition(boardGroup.getWidth()/2,boardGroup.getHeight(), 1);
        bannerGroup.setVisible(false);
        //=== MAIN TEXT
        Color a = Color.WHITE;
        // The message sits at 60% of the board height and may use up to 97% of its width;
        // showPrompt replaces the empty text.
        messageLabel =  UI.NewLabel("",a,1.0f, boardGroup.getWidth()/2,boardGroup.getHeight() * 0.6f, 1,
                boardGroup.getWidth() * 0.97f, boardGroup.getHeight()*0.65f, boardGroup);
        //== BUTTONS
        boardGroup.setOrigin(1);
        boardGroup.addActor(yesButtonGroup = new GGroup());
        Actor button1 = UI.NewImage(Loader.getRegion("Bttn_Green2"),yesButtonGroup);
        button1.setSize(button1.getWidth() * 0.85f, button1.getHeight() * 0.85f);
        yesButtonGroup.setSize(button1.getWidth(), button1.getHeight());
        // Alignment 4 anchors the button by its bottom centre, at 30% across and 5% up the board.
        // This is the left button slot.
        yesButtonGroup.setPosition(boardGroup.getWidth() * 0.3f,boardGroup.getHeight() * 0.05f, 4);
        button1.setPosition(0,0);
        yesLabel = UI.NewLabel("Yes", true, a,0.7f, yesButtonGroup.getWidth()/2,yesButtonGroup.getHeight() * 0.55f, 1, yesButtonGroup.getWidth(), yesButtonGroup.getHeight(), yesButtonGroup);
        UI.SetText(yesLabel, yesLabel.getText().toString(), 0.7f,true);

        yesButtonGroup.setOrigin(1);
        yesButtonGroup.addListener(new ClickEvent(){
            @Override public boolean touchDown(InputEvent event,float x,float y,int pointer,int button){
                ClickEvent.ScaleSmooth(yesButtonGroup, 1f, 1f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // executeAction hides the prompt and then acts on pendingAction; only prompts 0 to
                // 2 show this button.
                executeAction();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        //=== CANCEL BUTTON
        boardGroup.addActor(cancelButtonGroup = new GGroup());
         cancelButtonImage = UI.NewImage(Loader.getRegion("Bttn_Red2"),cancelButtonGroup);
        cancelButtonImage.setSize(cancelButtonImage.getWidth() * 0.85f, cancelButtonImage.getHeight() * 0.85f);
        cancelButtonGroup.setSize(cancelButtonImage.getWidth(), cancelButtonImage.getHeight());
        // This is the right slot at 70%. For the rate prompts, showPrompt moves cancel to the left
        // slot so that it does not cover the rate button.
        cancelButtonGroup.setPosition(boardGroup.getWidth() * 0.7f,boardGroup.getHeight() * 0.05f, 4);
        cancelButtonImage.setPosition(0,0);
        cancelLabel = UI.NewLabel("cancel", true, a,0.7f , cancelButtonGroup.getWidth()/2,cancelButtonGroup.getHeight() * 0.52f, 1, cancelButtonGroup.getWidth(), cancelButtonGroup.getHeight() * 0.9f, cancelButtonGroup);
        cancelButtonGroup.setOrigin(1);
        UI.SetText(cancelLabel, cancelLabel.getText().toString(), 0.7f,true);
        cancelButtonGroup.addListener(new CancelButtonListener());
        //=== RATE BUTTON
        boardGroup.addActor(rateButtonGroup = new GGroup());
        Actor rateButtonImage = UI.NewImage(Loader.getRegion("Bttn_Green2"),0,0, 12,rateButtonGroup);
        rateButtonImage.setSize(rateButtonImage.getWidth() * 0.9f, rateButtonImage.getHeight() * 0.9f);
        rateButtonGroup.setSize(rateButtonImage.getWidth(), rateButtonImage.getHeight());
        // The rate button shares the right slot with cancel. That works only because showPrompt
        // moves cancel left whenever rate is visible.
        rateButtonGroup.setPosition(boardGroup.getWidth() * 0.7f,boardGroup.getHeight() * 0.05f, 4);
        starLabel =  UI.NewLabel("5", a,0.8f , rateButtonGroup.getWidth() * 0.35f,rateButtonGroup.getHeight() * 0.52f, 1,
                rateButtonGroup.getWidth(), rateButtonGroup.getHeight() * 0.9f, rateButtonGroup);
        Actor rateStar = UI.NewImage(Loader.getRegion("Star"),0,0, 12,rateButtonGroup);
        rateStar.setSize(rateStar.getWidth() * 0.5f, rateStar.getHeight() * 0.5f);
        rateStar.setPosition(rateButtonGroup.getWidth() * 0.6f,rateButtonGroup.getHeight() * 0.52f, 1);
        rateButtonGroup.setOrigin(1);
        // The rate button's scale is also driven each frame by update's pulse while pulsing is
        // true.
        rateButtonGroup.addListener(new ClickEvent(){
            @Override public boolean touchDown(InputEvent event,float x,float y,int pointer,int button){
                ClickEvent.ScaleSmooth(rateButtonGroup, 1f, 1f, 0.05f);

                return super.touchDown(event, x, y, pointer, button);
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The prompt closes before the platform rating flow opens.
                super.touchUp(event, x, y, pointer, button);
                hideDialog();
                MainGame.platform.rate();

            }
        });
        //=== UNLOCK BUTTON
        boardGroup.addActor(unlockGroup = new GGroup());
        Actor buttonImage = UI.NewImage(Loader.getRegion("Bttn_Yellow1"),unlockGroup);
        buttonImage.setSize(buttonImage.getWidth() * 1.2f, buttonImage.getHeight() * 1.2f);
        unlockGroup.setSize(buttonImage.getWidth(), buttonImage.getHeight());
        unlockGroup.setPosition(boardGroup.getWidth()/2,boardGroup.getHeight() * 0.1f, 4);
        buttonImage.setPosition(0,0);
        UI.NewLabel("Unlock", true, a,0.8f , unlockGroup.getWidth()/2,unlockGroup.getHeight()/2, 1, unlockGroup.getWidth(), unlockGroup.getHeight(), unlockGroup);
        unlockGroup.setOrigin(1);
        // The unlock button rests at 0.7 scale, so its press feedback eases back to 0.7 rather
        // than 1.
        unlockGroup.setScale(0.7f);
        unlockGroup.addListener(new ClickEvent(){
            @Override public boolean touchDown(InputEvent event,float x,float y,int pointer,int button){
                ClickEvent.ScaleSmooth(unlockGroup, 0.7f, 0.7f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                hideDialog();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Closing at the end of the build leaves every part hidden until showPrompt runs.
        hideDialog();
    }

    /**
     * The batch is disposed after the stage because the stage does not own it.
     */
    public void dispose() {

        stage.dispose();
        stage.getBatch().dispose();

    }


    /**
     * Must run once after the constructor: it creates the prompt, the notification and fadeImage,
     * which the dialog, fade and notification methods use.
     */
    public void initGame() {
        SoundManager.instance.loadTracks();
        buildPopup(uiLayer);
        buildNotification(uiLayer);
        // fadeImage is added after the prompt and notification, so it draws over them until
        // showPrompt or bringToFront moves those groups to the end of uiLayer.
        fadeImage = UI.NewImage(GUI.texture((int) stage.getWidth(),(int) stage.getHeight()),viewport.getWorldWidth()/2,viewport.getWorldHeight()/2, 1,stage.getWidth(),stage.getHeight(),uiLayer);
        fadeImage.setOrigin(1);
        // At 110% of the stage it overlaps the edges, so there is no gap at the borders while it
        // is visible.
        fadeImage.setSize(stage.getWidth() *1.1f,stage.getHeight()*1.1f);
        fadeImage.setPosition(stage.getWidth()/2,stage.getHeight()/2,1);
        fadeImage.setColor(Color.BLACK);
        // It starts fully transparent, hidden and not touchable, so it blocks nothing until a fade
        // begins.
        fadeImage.getColor().a = 0;
        fadeImage.setTouchable(Touchable.disabled);
        fadeImage.setVisible(false);
        // Any stored non-zero value for this platform key sends the player straight into a level.
        boolean check = MainGame.platform.getInt("go_straight_level", 0) != 0;

        if (check) {
            menuScene.prepareStraightLevel();
            // The flag is read once by showDialog with type 2, which then skips the fade-in and
            // clears it.
            goStraightLevel = true;
            menuScene.onHide();
            menuScene.onResume();

        } else {
            // Both branches end with the menu hidden and resumed. Only the normal start also hides
            // the subscription screen, if one was created.
            menuScene.onHide();
            menuScene.onResume();
            if (SubscriptionScreen.instance != null)
            {
                SubscriptionScreen.instance.onHide();
            }


        }


    }
    /**
     * Removing a screen that is not on the stack does nothing.
     */
    public void removeScreen(PopupBase screen) {
        if (screenStack.size() > 0 && screenStack.contains(screen)) {
            screenStack.remove(screen);
        }
    }

    /**
     * Starts the fade transition whose opaque moment runs applyDialogAction for type d.
     * popupShowing stays true until the fade-out ends, which blocks handleBack.
     */
    public void showDialog(int d){
        fadeBoost = 0f;
        popupShowing = true;
        dialogType = d;
        // Type 3 fades faster: 0.9 alpha per second in and 0.8 out, instead of 0.8 and 0.7.
        if (d==3) fadeBoost=0.1f;
        // The overlay takes touches during the transition, so nothing beneath it can be pressed.
        fadeImage.setTouchable(Touchable.enabled);
        fadeImage.setVisible(true);
        // On a direct-to-level start, type 2 skips the fade-in. The overlay starts opaque, the
        // action runs at once and the fade-out begins in the same call.
        if (goStraightLevel && d == 2){
            fadeImage.setColor(1, 1, 1, 1);
            applyDialogAction();
            setFadeState(false, true);
            goStraightLevel = false;
        } else {
            // The normal path: update raises alpha until it reaches 1, then applies the action.
            setFadeState(true,false);
        }
        SoundManager.instance.stopTrack("gameover");
        SoundManager.instance.stopTrack("gamewin");
    }
    /**
     * true shows ResultScreen.instance and false hides it.
     */
    public void setSoundEnabled(boolean soundOn){
        if (soundOn){
            ResultScreen.instance.show();
        } else {
            ResultScreen.instance.hide();
        }
    }
    /**
     * Closes the prompt and stops everything a prompt may have started: the rate pulse, the unlock
     * timer and the visible buttons.
     */
    public void hideDialog(){
        pulsing=false;
        if (unlockTimerTask != null) {
            unlockTimerTask.cancel();
            unlockTimerTask = null;
        }
        // The board eases to a vertical scale of 0, so it is already collapsed when showPrompt
        // grows it back to 1.
        ClickEvent.ScaleSmooth(boardGroup, 1f, 0f, 0.05f);
        yesButtonGroup.setVisible(false);
        cancelButtonGroup.setVisible(false);
        rateButtonGroup.setVisible(false);
        popupGroup.setVisible(false);
        PopupBase.refresh(popupGroup);
        // This test reads gameOverShown before it is cleared at the end. The gift reveal is
        // scheduled only when a prompt was really open over a busy level map with a double bonus.
        if (LevelMapScreen.instance != null && LevelMapScreen.instance.isBusy()) {

            if (LevelMapScreen.instance.isDoubleBonus() == true && isGameOverShown() == true) {
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        // The double bonus is checked again after the 0.3 delay, because it may
                        // have ended in the meantime.
                        if (LevelMapScreen.instance.isDoubleBonus() == true) {
                            LevelMapScreen.instance.scheduleGiftReveal();

                        }

                    }
                }, 0.3f);
            }
        }

        setGameOverShown(false);
    }
    /**
     * Runs when a fade reaches full black, or at once for a direct-to-level start. It expects
     * LevelMapScreen.instance to exist, since it closes the map first.
     */
    public void applyDialogAction() {
        LevelMapScreen.instance.closeMap();
        // dialogType 1 finishes the level, 2 exits it, 3 restarts and 4 starts play. Any other
        // type only closes the map.
        switch (dialogType){
            case 1:
                GameManager.instance.finishLevel();
                break;
            case 2:
                setRewardPending(true);
                GameManager.instance.exitLevel();
                break;
            case 3:
                GameManager.instance.restartGame();
                break;
            case 4:
                GameManager.instance.startGamePlay();
            break;
        }
    }
    /**
     * Shows msg in colour and lets update lift the banner until it leaves the screen.
     */
    public void showNotification(String msg, Color color){
        // This guard makes calls made before initGame ignored rather than failing.
        if (notiLabel == null) return;
        notiLabel.getStyle().fontColor =color;
        notiLabel.setText(""+msg);
        // The banner starts at 40% of the stage height and rises 200 per second until its centre
        // reaches half the height plus 500. On a 720-high stage that is from 288 to 860, about 2.9
        // seconds.
        notiTargetY= ( stage.getHeight()/2)+500;
        notiGroup.setPosition(stage.getWidth()/2,stage.getHeight() * 0.4f , 1);
        notiGroup.setVisible(true);
        notiGroup.setScale(1f);
        // The image width scales with the text: each character takes 4% of the stage width, so 10
        // characters on a 1280-wide stage gives 512.
        notiImage.setWidth( notiLabel.getText().length * (stage.getWidth() * 0.04f)) ;
        notiImage.setPosition(notiGroup.getWidth()/2,notiGroup.getHeight()/2, 1);
        notiShowing = true;
        // Moving the banner to the end of uiLayer keeps it above the prompt and fadeImage.
        bringToFront(notiGroup);
    }
    //=== Common
    public void bringToFront(Actor actor) {
        // Removing and re-adding puts the actor last in uiLayer, so it draws above the other
        // children there.
        uiLayer.removeActor(actor);
        uiLayer.addActor(actor);
    }
//=== Aux Menu
    public void showPrompt(int action){
        // Opens the shared prompt for action: 0 home, 1 restart, 2 exit, 3 all-maps
        // congratulation, 4 rating request, 5 world unlock. It is refused during a fade-in or when
        // the game cannot play.
        if (isFadingIn()) return;
        if (isFadingIn()) return;
        if (!GameManager.instance.canPlay()) return;

        pulsing = false;
        pulseUp = false;
        pulseDown = false;
        // This marks a prompt as open. hideDialog, isMessageVisible, handleBack and the unlock
        // timer all read it.
        setGameOverShown(true);
        // Re-adding moves the prompt above fadeImage and any other uiLayer child.
        uiLayer.removeActor(popupGroup);
        uiLayer.addActor(popupGroup);
        // The yes button (executeAction) and the cancel listener later read the action stored
        // here.
        pendingAction = action;
        // The state a previous rate or unlock prompt may have left is undone first: cancel's
        // position and colours, hidden buttons, the banner and the font scale.
        cancelButtonGroup.setPosition(boardGroup.getWidth() * 0.7f,boardGroup.getHeight() * 0.05f, 4);
        popupGroup.setVisible(true);
        yesButtonGroup.setVisible(false);
        cancelButtonGroup.setVisible(false);
        rateButtonGroup.setVisible(false);
        rateButtonGroup.setScale(1f);
        rateButtonGroup.setVisible(false);
        messageLabel.setFontScale(1f);
        ClickEvent.ScaleSmooth(boardGroup, 1f, 1f, 0.05f);
        bannerGroup.setVisible(false);
        cancelButtonImage.setColor(new Color(1,1,1,1));
        cancelLabel.setColor(Color.WHITE);
        unlockGroup.setVisible(false);
        cancelButtonGroup.setVisible(true);
        // Cases 0 to 2 show yes and cancel; 3 and 4 show Later and rate; 5 shows only the unlock
        // button. Other values keep just the cancel button with the previous texts.
        switch (action ){
            case 0:
                cancelLabel.setText(Language.instance.GetLang("cancel"));
                messageLabel.setText(Language.instance.GetLang("DoYouWantToBackHome"));
                yesButtonGroup.setVisible(true);
                cancelButtonGroup.setVisible(true);
                PopupBase.showDelayed(cancelButtonGroup, ScreenLayout.dialogScale);
                break;
            case 1:
                cancelLabel.setText(Language.instance.GetLang("cancel"));
                messageLabel.setText(Language.instance.GetLang("DoYouWantToRestartTheGame"));
                yesButtonGroup.setVisible(true);
                cancelButtonGroup.setVisible(true);
                PopupBase.showDelayed(cancelButtonGroup, ScreenLayout.dialogScale);
                break;
            case 2:
                cancelLabel.setText(Language.instance.GetLang("cancel"));
                messageLabel.setText(Language.instance.GetLang("DoYouWantToExitTheGame"));
                yesButtonGroup.setVisible(true);
                cancelButtonGroup.setVisible(true);
                PopupBase.showDelayed(cancelButtonGroup, ScreenLayout.dialogScale);
                break;
            case 3: //[ congrat AllMapDone

                // The rate prompts grey out the cancel button so that the pulsing rate button
                // stands out.
                cancelButtonImage.setColor(new Color(0.51f,0.51f,0.51f,1f));
                cancelLabel.setColor(new Color(0.847f,0.843f,0.843f,1f));

                congratLabel.setText(Language.instance.GetLang("Congrat"));
                bannerGroup.setVisible(true);
                if (!MainGame.iapController.isRemovedAd()) {
                    MainGame.platform.registerListener(response ->
                            {

                            }
                    );
                }
                // Cancel moves to the left slot here because the rate button occupies the right
                // one.
                cancelButtonGroup.setPosition(boardGroup.getWidth() * 0.3f,boardGroup.getHeight() * 0.05f, 4);
                cancelLabel.setText(Language.instance.GetLang("Later"));
                messageLabel.setText(Language.instance.GetLang("CompleteAllMap"));
                cancelButtonGroup.setVisible(true);
                rateButtonGroup.setVisible(true);
                // update starts the rate button shrinking toward 0.9 and then swings it back to 1
                // in a loop.
                pulseUp=true;
                pulsing= true;
                PopupBase.showDelayed(cancelButtonGroup, ScreenLayout.dialogScale);
                break;
            case 4:

                cancelButtonImage.setColor(new Color(0.51f,0.51f,0.51f,1f));
                cancelLabel.setColor(new Color(0.847f,0.843f,0.843f,1f));
                bannerGroup.setVisible(true);
                cancelButtonGroup.setPosition(boardGroup.getWidth() * 0.3f,boardGroup.getHeight() * 0.05f, 4);
                cancelLabel.setText(Language.instance.GetLang("Later"));
                messageLabel.setText(Language.instance.GetLang("LikeOurGame") + " ? \n" + Language.instance.GetLang("PleaseRate") );
                cancelButtonGroup.setVisible(true);

                rateButtonGroup.setVisible(true);
                pulseUp=true;
                pulsing=true;
                PopupBase.showDelayed(cancelButtonGroup, ScreenLayout.dialogScale);
                break;
            case 5:
                // The unlock text is drawn smaller.
                messageLabel.setFontScale(0.75f);
                messageLabel.setText(Language.instance.GetLang("UnlockWorld"));
                cancelButtonGroup.setVisible(false);
                unlockGroup.setVisible(true);
                SoundManager.instance.playTrack("Claim");
                // The unlock prompt closes itself after 10 s if a prompt is still open. Closing the
                // prompt cancels the timer, so it never closes a later prompt.
                unlockTimerTask = Timer.schedule(new Timer.Task() {
                    @Override
                    public void run()
                    {
                        if (isGameOverShown())
                        {
                            hideDialog();
                        }
                    }
                }, 10);
                PopupBase.showDelayed(cancelButtonGroup, ScreenLayout.dialogScale);
                break;
        }
        // All cases then refit the message text through UI.SetText, at scale 0.85.
        UI.SetText(messageLabel, messageLabel.getText().toString(), 0.85f, true);
    }
    //====
    public void setFadeState(boolean b1, boolean b2) {
        // Both flags are overwritten, so calling (false, true) also ends a fade-in that is still
        // running.
        fadingIn = b1;
        fadingOut = b2;
        if (b1){
            // A fade-in always restarts from alpha 0, whatever state the overlay was left in.
            fadeImage.setColor(1,1,1,0);
            fadeImage.setVisible(true);
            fadeImage.setTouchable(Touchable.enabled);
        }
        if (b2){
           // Starting a fade-out also asks GameManager to check for the end of a boss fight.
           GameManager.instance.checkBossEnd();
        }
    }


    //====
    public void update(float delta) {
        // Actions advance first, so ScaleSmooth, pulseButton and showDelayed animations move
        // before the manual animations below.
        stage.act(delta);
        // back key
        if (com.badlogic.gdx.Gdx.input.isKeyJustPressed(4) || com.badlogic.gdx.Gdx.input.isKeyJustPressed(com.badlogic.gdx.Input.Keys.ESCAPE)){
            handleBack();
        }
        //=====
        if (fadingIn)
        {
            // At full black the action is applied once. Types 1, 2, 4 and 5 then stay black until
            // something else calls setFadeState(false, true); any other type fades out at once.
            if (fadeImage.getColor().a >= 1) {
                fadingIn = false;
                applyDialogAction();
                switch (dialogType){
                    case 2:
                    case 5:
                    case 1:
                    case 4:
                         break;
                    default:
                        setFadeState(false, true);
                }
                // The overlay is left opaque black, ready for a fade-out to count down from 1.
                fadeImage.setColor(0,0,0,1);

            } else {

                // Alpha rises by (fadeBoost + 0.8) per second, so a normal fade-in takes 1.25
                // seconds.
                float alpha =  fadeImage.getColor().a + (fadeBoost + 0.8f) * delta;
                fadeImage.setColor(0,0,0,alpha);
            }
        }
        if (fadingOut) {
            // Touches pass through again once alpha drops to 0.8, before the overlay has fully
            // faded.
            if (fadeImage.getColor().a <=0.8 && fadeImage.isTouchable()) {
                fadeImage.setTouchable(Touchable.disabled);
            }
            if (fadeImage.getColor().a <= 0) {
                fadingOut = false;

                fadeImage.setColor(0,0,0,0);
                fadeImage.setTouchable(Touchable.disabled);
                fadeImage.setVisible(false);
                // The transition is complete, so handleBack accepts the back key again.
                popupShowing = false;
                //====
                fadeBoost = 0;
                // After type 1 or 4, the chest window opens if it reports an ad available.
                if  (dialogType == 1 || dialogType == 4) {
                    if ( ChestWindow.instance.isAdAvailable())
                    {
                        ChestWindow.instance.onShow();
                    }

                }


            }
            else {
                // Alpha falls by (fadeBoost + 0.7) per second, so a normal fade-out from 1 takes
                // about 1.43 seconds.
                float alpha =  fadeImage.getColor().a - (fadeBoost + 0.7f)  * delta;
                fadeImage.setColor(0,0,0,alpha);
            }
        }
        //====
        if (notiShowing) {
            // Arrived: the banner is hidden and its scale set to 0 until the next showNotification
            // restores it.
            if (notiGroup.getY(1) >= notiTargetY) {
                notiShowing = false;
                notiGroup.setVisible(false);
                notiGroup.setScale(0);
            } else {
                notiGroup.setY(notiGroup.getY() + 200 * delta);
            }
        }
        // The rate button swings between 0.9 and 1 at 0.35 per second, about 0.29 seconds per
        // half-swing, until hideDialog or showPrompt clears pulsing.
        if (pulsing ){
            if (pulseUp){
                if (rateButtonGroup.getScaleX() > 0.9f) {
                    rateButtonGroup.setScale(rateButtonGroup.getScaleX() - delta *0.35f);
                }
                else {
                    // The scale is snapped to 0.9 so that a large frame delta cannot push the
                    // swing beyond its range.
                    pulseUp = false; rateButtonGroup.setScale(0.9f); pulseDown = true;
                }
            }
            if (pulseDown){
                if (rateButtonGroup.getScaleX() < 1) {rateButtonGroup.setScale(rateButtonGroup.getScaleX() + delta *0.35f);}
                else {pulseDown = false; rateButtonGroup.setScale(1); pulseUp = true;}
            }
        }

    }


    /**
     * The yes button's handler: hideDialog runs first, which clears gameOverShown and cancels the
     * unlock timer, and then the pending action runs.
     */
    public final void executeAction() {
        hideDialog();
        switch(pendingAction){
            case 0:
                GameManager.instance.triggerBossBattle();
                break;
            case 1:
                GameManager.instance.resetBossFight();
                break;
            case 2:
                // Prompt 2's yes ends the Java process directly with status 0.
                System.exit(0);
                break;
        }
    }

    /**
     * Sends a back press to the first handler that applies, in the order below. Nothing happens
     * during a transition or when the game cannot play.
     */
    public final void handleBack() {
            if (isPopupShowing() || isFadingOut() || isFadingIn()) return;
            if (GameManager.instance != null) {
                if (!GameManager.instance.canPlay()) return;
            }

            // Screens pushed with pushScreen take the back key first, most recent first.
            if (screenStack.size() > 0){
                screenStack.get(screenStack.size() - 1).onBackPressed();
                return;
            }
            // A blocked screen gets the back press and a boss battle is triggered. A blocked state
            // with no currentScreen swallows the key.
            if (isScreenBlocked())
            {
                if (currentScreen != null)
                {
                    currentScreen.onBackPressed();
                    GameManager.instance.triggerBossBattle();
                }
                return;
            }
            // busy, set through setPopupShowing, means the level map is up, so back tries to open
            // the menu from it.
            if (isBusy()){
                LevelMapScreen.instance.tryOpenMenu(); return;}
            // With the menu active and no prompt already open, back asks to exit the game.
            if (isDialogShown() && !isGameOverShown()) {  showPrompt(2); return;}
            if (fadingIn || fadingOut ) return;
            // Otherwise back pauses a running gameplay screen, if one exists.
            if (GameplayScreen.instance != null)
                GameplayScreen.instance.onPauseClicked();
           return;
    }

}
