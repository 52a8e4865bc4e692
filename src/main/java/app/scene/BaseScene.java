/*
 * Runs one playable scene. It owns an orthographic camera, an ExtendViewport that three stages
 * share (speedStage, uiStage and mainStage), named layer groups on those stages, a list of spawn
 * steps and the watch-ad reward button. On each update it handles a camera reset, the zoom-in, the
 * shake and any level clearing, then renderScene steps the level, reads the arrow and space keys
 * and draws the background, speedStage, the foreground, uiStage and mainStage in that order.
 * GameLevel (flow) is built last and calls back into the scene for pausing, camera snapping and
 * rewards. buildRewardPanel must run before anything that touches highlight, adButton or
 * plusOneLabel.
 */
package app.scene;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.Rumble;
import CalmeVo.TrackEventController;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import game.minecart.MineCart;
import app.chest.PulseEffect;
import game.actor.Player;
import app.actor.LayerRenderer;

import app.achieve.GameplayScreen;
import app.achieve.MainScene;

import java.util.ArrayList;

import game.GameManager;
import app.ui.InputHandler;
import app.ui.SoundManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.settings.Preferences;
import app.ads.MainGame;

/**
 * Base class for a game scene.
 *
 * Holds the camera, the stages and their layers, keyboard input
 * and the watch-ad reward button.
 */
public class BaseScene {
    /**
     * Set through setHighlight or setRespawning. While it is true, update runs one clearLevel pass
     * per update, renderScene holds the physics step, and isResetPending reports it.
     */
    public boolean shaking;
    public boolean adReady;

    public Group watchLayer;
    public Group fxLayer;
   public Group hudLayer;
   public Group bottomLayer;
    public Group rewardLayer;
    public Group popupOuter;
    public Group popupInner;
   public Group popupLayer;
    public Group overlayLayer;
   public Group topLayer;

    public Rumble rumble;
    public ArrayList<Vector2> steps;
    public Stage mainStage;
    public Stage speedStage;
   public Stage uiStage;
    public InputHandler input;
    public Viewport viewport;
   public OrthographicCamera world;
    /**
     * While this is true, update returns before the highlight follow, the pending power-up and
     * renderScene. pause() and select clear it.
     */
    public boolean enabled = true;
    public boolean paused = false;
    /**
     * The left limit for dragCamera's goal. dragCamera only raises it and never lets it fall below
     * half the view width. Snapping and resetting overwrite it.
     */
    public Vector2 cameraTarget = new Vector2(0 , 0);
    public String rewardName;
    public int rewardAmount;
    public int rewardType;
    public boolean locked = false;
    public boolean autoplay = false;
    /**
     * This batch is used only for gestureHandler's background and foreground passes. It is
     * separate from the batches of the three stages.
     */
    public SpriteBatch stageBatch = new SpriteBatch();
    public LayerRenderer gestureHandler;
    public Image giftImage;
    public GameLevel flow;
    public boolean videoReady = false;
    /**
     * It starts at 1 while the list holds a single step, so the first getCurrentStep call clamps
     * it to 0.
     */
    public int stepIndex = 1;
    public boolean pendingReward = false;
    public boolean resetPending = false;
    public String rewardSource = "";
    public boolean fadingIn;
    public boolean hasReward = false;
    public Label plusOneLabel;
    public float idleTime = 0;
    public MainGame host;
    public Group adButton;
    public Image highlight;
    public boolean highlightVisible;
    public String rewardTag = "";
    public BaseScene(MainGame host, String mapFile, float width, float height){
        this.host = host;

        steps = new ArrayList<>();
        // One default step, so getCurrentStep has an element to return before addStep appends
        // more.
        steps.add(new Vector2(1, 10));

        world = new OrthographicCamera();

        // The screen size is divided by 100, so 1920 by 1080 gives a view of 19.2 by 10.8 world
        // units. The images below are shrunk by 100 to match.
        viewport = new ExtendViewport(MainGame.screenWidth / 100f, MainGame.screenHeight / 100f, world);
        // All three stages share this viewport and therefore the one camera. Each stage gets its
        // own Spine two-color batch.
        mainStage = new Stage(viewport, new com.esotericsoftware.spine.utils.TwoColorPolygonBatch());
        speedStage = new Stage(viewport, new com.esotericsoftware.spine.utils.TwoColorPolygonBatch());
        uiStage = new Stage(viewport, new com.esotericsoftware.spine.utils.TwoColorPolygonBatch());
        // This must follow stage creation, because initLayers adds groups to the stages and
        // centres the camera from the viewport size. LayerRenderer and GameLevel are built after
        // it and receive the finished mainStage.
        initLayers();

        gestureHandler = new LayerRenderer(this, mainStage);

        flow = new GameLevel(this, world, mainStage, stageBatch, mapFile, gestureHandler);
    }

    public void disposeAll(){
        stageBatch.dispose();
        mainStage.dispose();
        speedStage.dispose();
        uiStage.dispose();
        mainStage.getBatch().dispose();
        speedStage.getBatch().dispose();
        uiStage.getBatch().dispose();
        flow.disposeWorld();
    }


    /**
     * The bottom edge of the view is the camera y minus half the world height. For example, a
     * camera at 5.4 with a height of 10.8 gives 0.
     */
    public float getBottom() {
        return world.position.y - (mainStage.getViewport().getWorldHeight() * 0.5f);

    }
    /**
     * Children of mainStage draw in the order they are added: watch, bottom, reward, popup (inner
     * under outer), overlay, top, and finally buttonLayer above all. fxLayer goes to speedStage
     * and hudLayer to uiStage.
     */
    public final void initLayers() {
        watchLayer = new GGroup(false);
        fxLayer = new GGroup(false);
        hudLayer = new GGroup(false);
        bottomLayer = new GGroup(false);
        rewardLayer = new GGroup(false);
        popupLayer = new GGroup(false);
        popupInner = new GGroup(false);
        popupOuter = new GGroup(false);
        popupLayer.addActor(popupInner);
        popupLayer.addActor(popupOuter);
        overlayLayer = new GGroup(false);
        topLayer = new GGroup(false);
        buttonLayer = new GGroup();

        speedStage.addActor(fxLayer);
        uiStage.addActor(hudLayer);
        mainStage.addActor(watchLayer);
        mainStage.addActor(bottomLayer);
        mainStage.addActor(rewardLayer);
        mainStage.addActor(popupLayer);
        mainStage.addActor(overlayLayer);
        mainStage.addActor(topLayer);
        // The gift box's watch-ad button (applyReward places it in world units over the box).
        mainStage.addActor(buttonLayer);

        GameManager.instance.sendEvent(mainStage);
        // The camera starts centred on the view, so the left edge of the view sits at x 0.
        world.position.set(viewport.getWorldWidth() / 2f, viewport.getWorldHeight() / 2f, 0);
        input = new InputHandler();
        // The new InputHandler is handed to GameManager. handleKeyboard later consumes its presses
        // and releases.
        GameManager.instance.registerEvent(getInput());
        cameraTarget.x = world.viewportWidth * 0.5f;
        rumble = new Rumble();
    }

    /**
     * Returns a pulse around the level's C layer group, drawn through overlayLayer, or null when
     * that group is absent.
     */
    public PulseEffect getHitTarget() {
        Group g = this.getFlow().getLayerC();
        return g != null ? new PulseEffect(g, g.getParent(), this.overlayLayer) : null;
    }
    public Viewport getViewport() {
        return viewport;
    }

    public OrthographicCamera getWorld(){
        return world;
    }


    /**
     * The key codes are libGDX Input.Keys values: 19 is UP, 20 DOWN, 21 LEFT, 22 RIGHT and 62
     * SPACE. Each press and release is consumed once and forwarded as a key name with a pressed
     * flag. renderScene calls this only while getLockedCanPlay holds.
     */
    public void handleKeyboard() {
        if (input.consumePress(19)) {
            flow.handleKey("UP", true);
        }

        if (input.consumeRelease(19)) {
            flow.handleKey("UP", false);
        }

        if (input.consumePress(21)) {
            flow.handleKey("LEFT", true);
        }

        if (input.consumeRelease(21)) {
            flow.handleKey("LEFT", false);
        }

        if (input.consumePress(22)) {
            flow.handleKey("RIGHT", true);
        }

        if (input.consumeRelease(22)) {
            flow.handleKey("RIGHT", false);
        }

        if (input.consumePress(20)) {
            flow.handleKey("DOWN", true);
        }

        if (input.consumeRelease(20)) {
            flow.handleKey("DOWN", false);
        }

        // A space press goes to GameplayScreen instead of the level. Only the release of space
        // reaches handleKey.
        if (input.consumePress(62)) {
            GameplayScreen.instance.onSpacePressed();
        }

        if (input.consumeRelease(62)) {
            flow.handleKey("SPACE", false);
        }
    }

    public InputHandler getInput(){
        return input;
    }
    /**
     * Maps layer ids to groups: 0 is hudLayer (on uiStage), 1 bottomLayer, 2 popupOuter, 3
     * topLayer, 11 rewardLayer and 21 popupInner. Any other id returns null, and addToLayer then
     * ignores the actor.
     */
    public Group getLayer(int layer) {
        if (layer == 0) return this.hudLayer;
        if (layer == 1) return this.bottomLayer;
        if (layer == 2) return this.popupOuter;
        if (layer == 3) return this.topLayer;
        if (layer == 11) return this.rewardLayer;
        if (layer == 21) return this.popupInner;
        return null;
    }
    public void buildRewardPanel() {


        // A 60% black dimmer on overlayLayer. It is sized to 1.2 times the stage and centred
        // (align 1 is center), so it still covers the view after being moved to the camera.
        // Touches pass through it.
        this.highlight = UI.NewImage(new Color(0, 0, 0, 0.6f), 0, 0, 12, (int) this.mainStage.getWidth(), (int) this.mainStage.getHeight(), this.overlayLayer);
        this.highlight.setSize(this.mainStage.getWidth() * 1.2f, this.mainStage.getHeight() * 1.2f);
        this.highlight.setPosition(this.mainStage.getWidth() / 2, this.mainStage.getHeight() / 2, 1);
        this.highlight.setVisible(false);
        this.highlight.setTouchable(Touchable.disabled);



        // The watch-ad button lives in buttonLayer on mainStage, so its sizes and positions are in
        // world units. The region size is divided by 100 to match.
        adButton = new GGroup();
        buttonLayer.addActor(adButton);

        Image adImage = UI.NewImage(Loader.getRegion("Bttn_watchAD"), adButton);
        adImage.setSize(adImage.getWidth() / 100, adImage.getHeight() / 100);

        adButton.setSize(adImage.getWidth(), adImage.getHeight());
        adButton.setPosition(1, 5.55f);
        adButton.setOrigin(Align.center);

        adImage.setPosition(0, 0);


        // At scale 0 the button is invisible and cannot be hit. showReward scales it to 1, and
        // startWatchAd sets it back to 0.
        adButton.setScale(0);

        // gR covers the right 65% of the button. Inside it, the "+ 1" label group sits at the left
        // at scale 0.1 and the gift icon group at the right.
        GGroup gR = new GGroup();
        adButton.addActor(gR);
        gR.setSize(adButton.getWidth() * 0.65f, adButton.getHeight());
        gR.setPosition(adButton.getWidth(), 0, Align.bottomRight);

        GGroup inG = new GGroup();
        gR.addActor(inG);
        inG.setSize(gR.getWidth() / 2 , gR.getHeight());
        inG.setPosition(gR.getWidth() * 0.3f, gR.getHeight() * 0.6f, Align.center);
        inG.setOrigin(Align.center);

        this.plusOneLabel = UI.NewLabel("+ 1", Color.WHITE, 0.1f, inG.getWidth() * 0.7f, inG.getHeight() * 0.5f,1, inG);
        this.plusOneLabel.setAlignment(Align.center);
        this.plusOneLabel.setWrap(true);
        inG.setScale(0.1f);

        GGroup inG2 = new GGroup();
        gR.addActor(inG2);
        inG2.setSize(gR.getWidth() / 2, gR.getHeight());
        inG2.setPosition(gR.getWidth(), 0, Align.bottomRight);

        Image GB = UI.NewImage(Loader.getRegion("Icon_GiftBox"), inG2);
        giftImage = GB;
        GB.setSize(GB.getWidth() / 100, GB.getHeight() / 100);
        GB.setOrigin(Align.center);
        GB.setPosition(inG2.getWidth() / 2 , inG2.getHeight() / 2 , Align.center);

        // touchDown returns true, so scene2d keeps sending this touch to the button, including
        // touchUp. The ad flow starts on the press, not on the release.
        adButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                onWatchAdPressed();

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }
    public boolean getAdReady(){
        return adReady;
    }
    public void setAdReady(boolean value){
        adReady = value;
    }
    public boolean isAutoplay(){
        return autoplay;
    }

    public boolean isPaused(){
        return paused;
    }
    /**
     * Reports the shaking flag, so renderScene holds the physics step while a clearLevel pass is
     * running.
     */
    public boolean isResetPending() {
        return this.shaking;
    }


    public boolean isEnabled(){
        return enabled;
    }

    /**
     * When the flow finishes, the player's idle state follows videoReady (via isLocked).
     * applyAudio(false) then unpauses without calling GameplayScreen, and the camera snaps to the
     * start.
     */
    public void onFlowDone(boolean forward) {
        this.flow.setPlayerIdle(this.isLocked());
        this.applyAudio(false);
        this.snapCamera();
    }

    public boolean isLockedFlag(){
        return locked;
    }

    public boolean isFading() {
        return this.fadingIn;
    }
    /**
     * Returns videoReady. The locked field is returned by isLockedFlag instead.
     */
    public boolean isLocked(){
        return videoReady;
    }

    public boolean isPendingReward(){
        return pendingReward;
    }

    /**
     * GameplayScreen is told to activate only when speedStart is true and dontPause is false. It
     * receives the opposite of the new paused value.
     */
    public void setPaused(boolean value, boolean speedStart, boolean dontPause) {
        paused = value;

        if(speedStart && !dontPause){
            if(GameplayScreen.instance != null){
                GameplayScreen.instance.activate(!paused);
            }
        }
    }

    /**
     * Moves the camera toward x. cameraTarget.x is the left limit. Once the camera is more than
     * one view width past the limit and x is at or beyond the camera, the limit jumps to the
     * camera, so the view cannot slide back. The limit is also never below half the view width.
     * For example, with a width of 19.2, a limit of 9.6, the camera at 30 and x at 31, the limit
     * becomes 30. The goal is clamped to the level end. Always returns false.
     */
    public boolean dragCamera(float x, float y, float delta) {
        if (this.world != null && this.flow.getLevelRunner() != null) {
            if (this.world.position.x > this.cameraTarget.x + this.world.viewportWidth * 1.0F && x >= this.world.position.x) {
                this.cameraTarget.x = this.world.position.x;
            }

            if (this.cameraTarget.x < this.world.viewportWidth * 0.5F) {
                this.cameraTarget.x = this.world.viewportWidth * 0.5F;
            }

            float oo = (x / 1.0f);


            // In a mine cart, the camera aims 30% of a view width ahead of x.
            if(getFlow().isInMineCart()){
                oo += world.viewportWidth * 0.3f;
            }
            oo = MathUtils.clamp(oo, this.cameraTarget.x, flow.getLevelRunner().getEndX());
            // round to two decimals
            oo = (int)(oo * 100) / 100f;
            // The truncated goal (for example 12.3456 becomes 12.34) is lerped with delta as the
            // fraction. y is kept, and z is forced to 0 after the lerp.
            this.world.position.lerp(new Vector3(oo, this.world.position.y, 0.0F), delta);
            this.world.position.z = 0.0F;
        }

        return false;
    }


    /**
     * The left edge of the view is the camera x minus half the world width.
     */
    public float getLeftEdge() {
        return this.world.position.x - this.mainStage.getViewport().getWorldWidth() * 0.5F;
    }


    /**
     * A play value of false always stops the player's driving. The level's current sound plays
     * only when play is true, a player exists, flow.stage is negative and the body is not stopped.
     * Every other case stops the sound.
     */
    public void playAdSound(boolean play) {
        if (!play) {
            if (this.getFlow().getPlayer() != null) {
                this.getFlow().getPlayer().stopDriving();
            }
        }

        if (this.getFlow().getPlayer() != null && play && this.flow.stage < 0 && !this.getFlow().getPlayer().getBodyState().isStopped()) {
            SoundManager.instance.playTrack(this.flow.getCurrentSound());
        } else {
            SoundManager.instance.stopTrack(this.flow.getCurrentSound());
        }
    }
    public float getRightEdge() {
        return this.world.position.x + this.mainStage.getViewport().getWorldWidth() * 0.5F;
    }

    /**
     * Clamps stepIndex to the last step and stores the clamped value. For example, one step with
     * index 1 gives 0. A negative index is not handled here: setStepIndex keeps the index
     * non-negative, but setStepIndexRaw does not.
     */
    public Vector2 getCurrentStep() {
        if (this.stepIndex >= this.steps.size()) {
            this.stepIndex = this.steps.size() - 1;
        }

        return this.steps.get(this.stepIndex);
    }

    public Stage getMainStage() {
        return this.mainStage;
    }



    public void update(float delta){
        // A pending reset recentres the camera at half the view width unless the scene is locked.
        // The flag is cleared either way, so a reset requested while locked is dropped.
        if (this.resetPending) {
            if(!locked) {
                this.world.position.x = this.world.viewportWidth  * 0.5F;
                this.setCameraTarget(new Vector2(this.world.viewportWidth * 0.5F, 0.0F));
                this.world.update();

            }
            this.resetPending = false;
        }

        // The zoom-in adds 0.01 per update, so going from 0.5 to 1 takes 50 updates. At 1 the zoom
        // is pinned and fadingIn ends.
        if (this.fadingIn) {
            if (this.getWorld().zoom < 1.0F) {
                this.getWorld().zoom += 0.01F;
            } else {
                this.fadingIn = false;
                this.getWorld().zoom = 1.0F;
            }
        }
        rumble.checkShake(delta, getWorld());
        // cameraMoved compares the camera x against the x from the previous update.
        // isCameraSettled reads this flag.
        cameraMoved = this.world.position.x != lastCameraX;
        lastCameraX = this.world.position.x;

        // One clearLevel pass runs per update. shaking stays set until the pass returns true, and
        // GameManager's weapon state follows the flag.
        if (this.shaking) {
            this.shaking = !this.flow.clearLevel(delta);
            GameManager.instance.updateWeaponState(this.shaking);
        }
        // While enabled is true, update stops here. The highlight follow, the pending power-up and
        // renderScene therefore run only when enabled is false.
        if (this.enabled) {
            return;
        }


    if(highlightVisible) {
        this.highlight.setPosition(this.world.position.x, this.world.position.y, 1);
    }

        // A pending reward is applied to the player once and then cleared, so it takes effect on a
        // single update.
        if(isPendingReward()) {
            flow.getPlayer().applyPowerUp();

            setPendingReward(false);
        }

        renderScene(delta);
    }

    /**
     * Paused stops the stages from acting, but they are still drawn. speedStage.act() without an
     * argument uses libGDX's own frame delta rather than delta.
     */
    public final void renderScene(float delta) {
        // The physics step needs an unpaused scene, no clearLevel pass running, and a player.
        if (!paused && !isResetPending() && flow.getPlayer() != null) {
            flow.stepWorld();
        }

        if (getLockedCanPlay()) {
            handleKeyboard();
        }

        stageBatch.begin();
        gestureHandler.drawBackground(world, stageBatch, delta);
        stageBatch.end();
        if (!paused) {
            speedStage.act();
        }
        speedStage.draw();
        stageBatch.begin();
        gestureHandler.drawForeground(world, stageBatch, delta);
        stageBatch.end();
        world.update();
        if (!paused) {
            uiStage.act(delta);
        }
        uiStage.draw();
        if (!paused) {
            mainStage.act(delta);
        }
        // The level updates between mainStage's act and draw, and shufflePos runs after the draw.
        // Both receive the paused flag.
        flow.updateWorld(delta, paused);
        mainStage.draw();
        flow.shufflePos(delta, paused);
    }

    /**
     * Resets the step index, restarts the stage and recenters the camera on the next update.
     */
    public void resetSteps() {

        stepIndex = 0;

        this.flow.restartStage();
        // The camera is recentred on the next update, when update handles resetPending.
        markReset();
    }

    public void markReset() {
        this.resetPending = true;
    }

    public GameLevel getFlow() {
        return this.flow;
    }

    public PulseEffect getTargetA(){
        // Returns a pulse around the mine cart the player's body is in, placed via popupOuter, or
        // null when there is no cart. A player must exist, because getPlayer() is dereferenced
        // without a check.
        MineCart toBeTargeted = getFlow().getPlayer().getBodyState().getMineCart();
        return toBeTargeted != null ? new PulseEffect(toBeTargeted, this.popupOuter, this.overlayLayer) : null;
    }

    public PulseEffect getTargetB(){
        Player p = getFlow().getPlayer();
        return p != null ? new PulseEffect(p, this.popupLayer, this.overlayLayer) : null;
    }

    public float getTopEdge() {
        return this.world.position.y + this.mainStage.getViewport().getWorldHeight() * 0.5F;
    }

    public void setPausedFlag(boolean value){
        paused = value;
    }

    public void onWatchAdPressed(){
        // Once GameManager reports the boss dead, the press does nothing.
        boolean byPass = GameManager.instance.isBossDead();

        if (!byPass) {
            startWatchAd();
        }
    }


    /**
     * Disabling the scene lets update reach renderScene. The player is then revived.
     */
    public void pause(){
        setEnabled(false);

        flow.revivePlayer();
    }

    /**
     * Hides the button and stops the player's left and right movement before asking the platform
     * for an ad. A true callback sends the reward fields stored by applyReward to the reward popup
     * and ends the cutscene. A false callback, an exception while registering, or no ad being
     * ready all unlock level interaction; the last two also show the no-ads notice.
     */
    public final void startWatchAd() {
        adButton.setScale(0);
        getFlow().getPlayer().setMoveRight(false);
        getFlow().getPlayer().setMoveLeft(false);

        if (MainGame.platform.isReady()) {
            try {
                MainGame.platform.setValueListener(new Preferences.ValueListener() {
                    @Override
                    public void onValueChanged(boolean ad) {
                        if (ad) {
                            TrackEventController.trackVideo_Reward("BoxFly");
                            MainScene.instance.showReward(null, BaseScene.getRewardName(BaseScene.this),
                                    BaseScene.getRewardAmount(BaseScene.this), BaseScene.getRewardSource(BaseScene.this),
                                    "", BaseScene.getRewardTag(BaseScene.this), true);
                            getFlow().endCutscene();
                        } else {
                            flow.setInteractionLocked(false);

                        }
                    }
                });
            } catch (Exception e) {
                flow.setInteractionLocked(false);

                GDX.Show("VideoRewardFaillGiftGirl :" + e.getMessage());
                MainScene.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
            }
        } else {
            flow.setInteractionLocked(false);

            MainScene.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
        }
    }

    /**
     * These static readers are used from the ad callback to reach this scene's reward fields.
     */
    public static String getRewardName(BaseScene me) {
        return me.rewardName;
    }

    public static int getRewardAmount(BaseScene me) {
        return me.rewardAmount;
    }

    public static String getRewardSource(BaseScene me) {
        return me.rewardSource;
    }

    public static String getRewardTag(BaseScene me) {
        return me.rewardTag;
    }

    public void setFading(boolean fading) {
        this.fadingIn = fading;
    }

    public Group getPopupLayer() {
        return this.popupLayer;
    }

    public boolean isHasReward() {
        return this.hasReward;
    }

    /**
     * Ignored while the level is paused. Otherwise it drags the camera unless the scene is locked.
     * The third argument becomes dragCamera's lerp fraction.
     */
    public void handleDrag(float screenX, float screenY, float pointer) {
        if (this.flow.paused) {
            return;
        }

        if (!this.locked) {
            this.dragCamera(screenX, screenY, pointer);
        }
    }

    public void setCameraTarget(Vector2 newPosition){
        this.cameraTarget = newPosition;
    }
    public Group buttonLayer;

    /**
     * Keys are read only when the scene is unpaused, a player exists, no popup or dialog is
     * showing, and GameManager allows a mine cart drop.
     */
    public boolean getLockedCanPlay(){
        return !paused && getFlow().getPlayer() != null && !MainScene.instance.isPopupShowing()
                && !MainScene.instance.isDialogShowing() && GameManager.instance.canDropMineCart();
    }



    /**
     * Moves the actor to the top index of popupLayer's child list. It returns the old z-index so
     * the caller can restore it.
     */
    public int raiseToTop(Group actor) {
        int zIndex = actor.getZIndex();
        actor.setZIndex(this.popupLayer.getChildren().size - 1);

        return zIndex;
    }
    /**
     * Always sets the frozen flag and unlocks interaction. The map changes only on a call that is
     * returned and not cancellable; that call also disables the scene and pauses it without
     * calling GameplayScreen. The subclasses route the cancellable case to the other scene.
     */
    public void select(String worldMapComponent, boolean returned, boolean cancellable, boolean mainStage){
        flow.setFrozen(mainStage);
        flow.setInteractionLocked(false);
        if(!cancellable){
            if(returned){
                enabled = false;
                setPaused(true, false, true);
                flow.changeMap(worldMapComponent);
            }
        }

    }

    /**
     * Negative values become 0. Values past the end of the list are clamped later by
     * getCurrentStep.
     */
    public void setStepIndex(int value) {
        if (value < 0) {
            value = 0;
        }

        this.stepIndex = value;
    }

    public void setMusic(boolean value, boolean cambio) {
        GameManager.instance.setHudVisible(value, cambio);
    }

    public void setFade(float value) {
        // The zoom is clamped to the range 0 to 1, so 1.5 becomes 1. While fadingIn is set, update
        // raises the zoom back to 1.
        this.getWorld().zoom = MathUtils.clamp(value, 0.0F, 1.0F);
    }

    /**
     * When show is true and the level has an A group, this returns a pulse around that group. It
     * also moves the player's body to the group's horizontal centre, keeping y and setting the
     * angle to 0. The dimmer is recentred on the camera, and highlightVisible makes update keep it
     * there once update gets past the enabled check. When show is false, the dimmer is hidden and
     * the method returns null.
     */
    public PulseEffect showRightTarget(boolean show) {
        Group g = this.getFlow().getLayerA();
        PulseEffect pe = g != null && show ? new PulseEffect(g, g.getParent(), this.overlayLayer) : null;
        if (g != null && show) {
        getFlow().getPlayer().getBody().setTransform(g.getX() + g.getWidth() / 2f,
                getFlow().getPlayer().getBody().getPosition().y, 0);
        }
        if (show) {
            this.highlight.setPosition(this.world.position.x, this.world.position.y, 1);
            this.highlight.setVisible(true);
        } else {
            this.highlight.setVisible(false);
        }

        this.highlightVisible = show;
        return pe;
    }
    public void setVideoReady(boolean value){
        videoReady = value;
    }


    /**
     * Works like showRightTarget, using the level's D group.
     */
    public PulseEffect showTopTarget(boolean show) {
        Group g = this.getFlow().getLayerD();
        PulseEffect pe = g != null && show ? new PulseEffect(g, g.getParent(), this.overlayLayer) : null;
        if (g != null && show) {
            getFlow().getPlayer().getBody().setTransform(g.getX() + g.getWidth() / 2f,
                    getFlow().getPlayer().getBody().getPosition().y, 0);
        }
        if (show) {
            this.highlight.setPosition(this.world.position.x, this.world.position.y, 1);
            this.highlight.setVisible(true);
        } else {
            this.highlight.setVisible(false);
        }

        this.highlightVisible = show;
        return pe;
    }

    /**
     * Works like showRightTarget, using the level's B group.
     */
    public PulseEffect showBottomTarget(boolean show) {
        Group g = this.getFlow().getLayerB();
        PulseEffect pe = g != null && show ? new PulseEffect(g, g.getParent(), this.overlayLayer) : null;
        if (g != null && show) {
            getFlow().getPlayer().getBody().setTransform(g.getX() + g.getWidth() / 2f,
                    getFlow().getPlayer().getBody().getPosition().y, 0);
        }
        if (show) {
            this.highlight.setPosition(this.world.position.x, this.world.position.y, 1);
            this.highlight.setVisible(true);
        } else {
            this.highlight.setVisible(false);
        }

        this.highlightVisible = show;
        return pe;
    }

    /**
     * Works like showRightTarget with the E group, except that the player's body is not moved.
     */
    public PulseEffect showLeftTarget(boolean show) {
        Group g = this.getFlow().getLayerE();
        PulseEffect pe = g != null && show ? new PulseEffect(g, g.getParent(), this.overlayLayer) : null;
        if (show) {
            this.highlight.setPosition(this.world.position.x, this.world.position.y, 1);
            this.highlight.setVisible(true);
        } else {
            this.highlight.setVisible(false);
        }

        this.highlightVisible = show;
        return pe;
    }
    public void setAutoplay(boolean value){
        autoplay = value;
    }



    public void setLocked(boolean value){
        locked = value;
    }

    public void setSound(boolean value) {
        GameManager.instance.setMusicMuted(value);
    }

    public void clearReward(boolean hasReward) {
        // Always clears hasReward; the argument is not read.
        this.hasReward = false;
    }

    /**
     * Only an enabled scene can start a clearLevel pass. On a disabled scene, shaking is forced to
     * false.
     */
    public void setHighlight(boolean value){
        shaking = value;
        if(!enabled){
            shaking = false;
        }
    }




    /**
     * An id of -1 targets fxLayer on speedStage. An id that getLayer does not know drops the actor
     * without error.
     */
    public void addToLayer(int layer, Group toAdd){
        if(layer != -1) {
           Group target = getLayer(layer);
           if(target != null) {
               target.addActor(toAdd);
           }
        }else{
            fxLayer.addActor(toAdd);
        }
    }


    public void addStep(Vector2 position){
        steps.add(position);
    }

    /**
     * Hands adReady and this scene to GameManager, then pauses or unpauses according to video
     * without calling GameplayScreen.
     */
    public void applyAudio(boolean video) {
        game.GameManager.instance.attachStage(this.adReady, this);
        this.setPaused(video, false, false);
    }



    public void setEnabled(boolean value){
        enabled = value;
    }

    /**
     * The camera x is half the view width, or the spawn x when the level is frozen and has spawn
     * info. It is never below half the width, so the left edge stays at or to the right of 0.
     * cameraTarget is updated to match, so dragCamera's limit agrees with the camera.
     */
    public void snapCamera() {
        float oayp = this.world.viewportWidth * 0.5F;
        if (this.getFlow().isFrozen() && this.getFlow().spawnInfo != null) {
            oayp = this.getFlow().spawnInfo.getPosition().x;
        }

        if (oayp < this.world.viewportWidth * 0.5F) {
            oayp = this.world.viewportWidth * 0.5F;
        }

        this.world.position.x = oayp;

        this.setCameraTarget(new Vector2(oayp, 0.0F));
        this.world.update();
    }
    public void setPendingReward(boolean value){
        pendingReward = value;
    }

    public boolean isMuted() {
        return GameManager.instance.isMuted();
    }

    /**
     * Reward details are stored only when hasReward is true, and the button's centre (align 1) is
     * then moved to globalPos in world units. The button keeps its current scale until showReward
     * is called.
     */
    public void applyReward(boolean hasReward, int rewardType, String rewardName, String rewardSource, int rewardAmount, String rewardTag, final Vector2 globalPos) {
        this.clearReward(hasReward);
        if (hasReward) {
            this.rewardSource = rewardSource;
            this.rewardType = rewardType;
            this.rewardName = rewardName;
            this.rewardAmount = rewardAmount;
            this.rewardTag = rewardTag;
            this.plusOneLabel.setText("" + 1);
            adButton.setPosition(globalPos.x, globalPos.y, 1);
        }

    }
    public void setStepIndexRaw(int value) {
        this.stepIndex = value;
    }
    /**
     * The dimmer is shown only when an ad prompt was requested and GameManager reports the weapon
     * unlocked.
     */
    public boolean showAdPrompt(boolean showAd, boolean intro, int wepId) {
        boolean success = game.GameManager.instance.tryUnlockWeapon(showAd, wepId, intro);
        if(showAd && success) {
            this.highlight.setPosition(this.world.position.x, this.world.position.y, 1);
            this.highlight.setVisible(true);
        }else{
            this.highlight.setVisible(false);
        }
        return success;
    }

    public void setVibration(boolean bossDead, boolean noVib) {
        game.GameManager.instance.setSoundPlaying(bossDead, noVib);
    }

    public void shakeCamera() {
        // Starts a rumble around the camera position. The checkShake call in update plays it out.
        rumble.Shake(1f, 0.4f, getWorld().position);
    }

    public boolean isAdShowing(boolean showPosible, boolean initializing) {
        return game.GameManager.instance.tryUnlockSkin(showPosible, initializing);
    }

    // ---- Members under the names their callers use ----

    /** Set while the level moves the camera itself (GameLevel.revivePlayer). */
    public boolean cameraSnap = false;
    /** Whether the level is running: cleared on reset and map change, set when the curtain opens. */
    public boolean running = false;
    public boolean waterMode = false;
    public boolean cameraMoved = false;
    public float lastCameraX = 0;

    public OrthographicCamera getCamera() { return getWorld(); }
    /**
     * Returns mainStage, not uiStage, which is the stage that holds hudLayer.
     */
    public Stage getHudStage() { return getMainStage(); }
    public GameLevel getLevel() { return getFlow(); }
    /** Layer 2 (popupOuter) holds the player while it is not in a pipe. */
    public Group getBaseLayer() { return getLayer(2); }
    public void act(float delta) { update(delta); }
    public void dispose() { disposeAll(); }
    public boolean isAdReady() { return getAdReady(); }
    public boolean isReady() { return getAdReady(); }
    /**
     * hasPowerUp and setPowerUp read and write pendingReward, which update applies.
     */
    public boolean hasPowerUp() { return isPendingReward(); }
    public void setPowerUp(boolean value) { setPendingReward(value); }
    /**
     * Returns the current spawn step, clamped as in getCurrentStep.
     */
    public Vector2 getStart() { return getCurrentStep(); }

    // Camera view edges.
    public float getLeftBound() { return getLeftEdge(); }
    public float getRightBound() { return getRightEdge(); }
    public float getBottomBound() { return getBottom(); }
    public float getTopBound() { return getTopEdge(); }
    public float getTop() { return getTopEdge(); }
    public float getLeft() { return getLeftEdge(); }
    public float getRight() { return getRightEdge(); }
    public float getMinX() { return getLeftEdge(); }
    public float getMaxX() { return getRightEdge(); }
    public float getMinY() { return getBottom(); }
    public float getMaxY() { return getTopEdge(); }
    public float getViewLeft() { return getLeftEdge(); }
    public float getViewRight() { return getRightEdge(); }
    public float getLeftLimit() { return getLeftEdge(); }
    public float getRightLimit() { return getRightEdge(); }
    public float getBottomLimit() { return getBottom(); }

    // Moving an actor to one of the scene layers (see getLayer).
    public void setMode(int layer, Group actor) { addToLayer(layer, actor); }
    public void setLayer(int layer, Group actor) { addToLayer(layer, actor); }
    public void add(int layer, Group actor) { addToLayer(layer, actor); }
    public void addActor(int layer, Group actor) { addToLayer(layer, actor); }
    public void addAt(int layer, Group actor) { addToLayer(layer, actor); }
    public void register(int layer, Group actor) { addToLayer(layer, actor); }
    public void put(int layer, Group actor) { addToLayer(layer, actor); }
    /**
     * Returns the previous z-index reported by raiseToTop.
     */
    public int addOverlay(Group actor) { return raiseToTop(actor); }

    // Pausing and unpausing, as setPaused(value, speedStart, dontPause).
    public void setStageState(boolean value, boolean speedStart, boolean dontPause) { setPaused(value, speedStart, dontPause); }
    /**
     * Opening the curtain (value false) starts the level running, on the board that is now played:
     * a board back on its map through a gate (GameLevel RELOAD) becomes the current stage again,
     * and its view zooms back in from the half zoom that becoming current sets.
     */
    public void setCurtain(boolean value, boolean speedStart, boolean dontPause) {
        if (!value) {
            setRunning(true);
            game.GameManager.instance.attachStage(this.adReady, this);
            // setFading starts update's zoom climb of 0.01 per update. The paused state then
            // follows value.
            setFading(true);
        }
        setPaused(value, speedStart, dontPause);
    }
    public void setRunning(boolean value) { running = value; }
    /**
     * Playing needs both running and unpaused. Pausing leaves running set.
     */
    public boolean isPlaying() { return running && !paused; }
    /** A pass of clearLevel runs on each update while this is set (see update). */
    public void setRespawning(boolean value) { setHighlight(value); }
    public void onLevelStart() { onFlowDone(true); }
    /** True once the camera did not move during the last update. */
    public boolean isCameraSettled() { return !cameraMoved; }
    public void showMenu() { GameManager.instance.showMainMenu(); }
    public void setWaterMode(boolean value) { waterMode = value; }

    // HUD controls.
    public void setControlsVisible(boolean value, boolean cambio) { setMusic(value, cambio); }
    public void setMoveEnabled(boolean move, boolean fire) { setVibration(move, fire); }
    public void setActionEnabled(boolean enabled) { GameplayScreen.instance.setDownGroupShown(enabled); }
    /**
     * This overload forwards to showAdPrompt. Unlike pause(), it does not disable the scene.
     */
    public boolean pause(boolean showAd, boolean intro, int wepId) { return showAdPrompt(showAd, intro, wepId); }
    public boolean showOverlay(boolean showPosible, boolean initializing) { return isAdShowing(showPosible, initializing); }

    // Tutorial highlights.
    public PulseEffect highlightTop() { return getTargetB(); }
    /**
     * highlightTop gives a pulse around the player, and highlightBottom a pulse around the
     * player's mine cart.
     */
    public PulseEffect highlightBottom() { return getTargetA(); }
    public PulseEffect highlightSpecial() { return getHitTarget(); }
    /**
     * The boss, weapon, move and planet highlights use the level's B, A, D and E groups, as
     * described at showRightTarget.
     */
    public PulseEffect highlightBoss(boolean show) { return showBottomTarget(show); }
    public PulseEffect highlightWeapon(boolean show) { return showRightTarget(show); }
    public PulseEffect highlightMove(boolean show) { return showTopTarget(show); }
    public PulseEffect highlightPlanet(boolean show) { return showLeftTarget(show); }

    /** Checkpoints are the spawn steps, 0-based. */
    public void setCheckpoint(int index) { setStepIndex(index); }

    /** Pops up the watch-ad button that applyReward placed. */
    public void showReward() { adButton.setScale(1); }
    public void setPickupActive(boolean value) { setPendingReward(value); }

    public Group getParticleData(int layer) { return getLayer(layer); }
    /**
     * Returns the x of the view's right edge. For example, a camera at 20 with a width of 19.2
     * gives 29.6.
     */
    public float getScreenWidth() { return getRightEdge(); }
    /** The camera's view rectangle in world units. */
    public com.badlogic.gdx.math.Rectangle getView() {
        // The rectangle's origin is the left and bottom edges, and its size comes from the
        // camera's viewport. Zoom is not applied.
        return new com.badlogic.gdx.math.Rectangle(getLeftEdge(), getBottom(), world.viewportWidth, world.viewportHeight);
    }
}
