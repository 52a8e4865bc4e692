/*
 * Runs one playable level board. It owns a Box2D world, an Ashley PooledEngine carrying a
 * ContactSystem, the tiled map with its renderer, the player, and a list of physics actors indexed
 * by tag. Each frame, update drives updateState, a state machine: RESET drains actors and loads
 * the map, startLoading moves it to LOADING to wait for assets, INIT initialises actors and starts
 * the level, SETTING waits for the camera, and START plays. Inside START, updateScript walks a
 * stage counter (-1 idle, 0 to 7) through the boss intro, the gate walk-ins and the finish run.
 * handleKey, restartStage, revivePlayer and onFinishReached also read or reset that counter and
 * the scriptActive, paused and finalPhase flags. The one-line members at the end forward, under
 * the names their callers use, to the methods above or to the GameManager and GameplayScreen
 * singletons.
 */
package app.scene;

import CalmeVo.GDX;
import CalmeVo.Particle;
import CalmeVo.loader.Loader;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

import app.achieve.GameplayScreen;
import app.achieve.MainScene;
import app.achieve.PauseDialog;
import app.actor.ContactDispatcher;
import app.actor.LayerRenderer;
import app.actor.LevelLoader;
import app.ads.MainGame;
import app.chest.CoinBurst;
import app.chest.Flag;
import app.chest.Gate;
import app.chest.GiftBox;
import app.chest.ItemLayer;
import app.chest.LevelTrigger;
import app.chest.DisappearingGround;
import app.chest.SpawnPoint;
import app.enemy.EnemyBase;
import app.physics.ContactSystem;
import app.physics.PhysicsActor;
import game.actor.Player;
import game.GameManager;
import game.ItemQueue;
import game.prefs.Prefs;
import app.ui.SoundManager;

import java.util.ArrayList;
import java.util.HashMap;

public class GameLevel {
 /**
  * Raised in script stage 4 once the player comes within 1.1 units of finishPos; setCallback
  * replaces it without touching the position.
  */
 public Flag finishFlag;
 public EnemyBase boss;
 /**
  * Its x is copied to startGateX when the stage first leaves -1 (advanceStage), so it must be set
  * before any script starts from idle.
  */
 public LevelTrigger startGate;
 /**
  * Opened in script stage 6 once the camera has panned past its x; if it is null, stage 6 just
  * ends the script.
  */
 public LevelTrigger bossGate;
 public float startGateX;
 public GiftBox cutscene;
 /**
  * True from the frame LOADING copies the actors until INIT finds the pending list empty, so
  * startLevel runs exactly once per load.
  */
 public boolean actorsPending;
 public boolean cutsceneActive;
 public Group layerA;
 public Group layerB;
 public Group layerC;
 public Group layerD;
 public TmxMapLoader mapLoader;
 public Group layerE;
 public TiledMap tiledMap;
 public ItemLayer mapRenderer;
 /**
  * One countdown shared by INIT (0.5 s of player-only updates), SETTING (2 s) and RELOAD, where
  * reaching zero lets the camera wait end even if the camera and player x still differ.
  */
 public float timer;
 /**
  * Numeric suffix for the next addActor tag; reset to 0 in RESET before the map is loaded, so tags
  * restart at "C0" for each map.
  */
 public int spawnIndex;
 public float cameraZoom;
 public Player player;
 public LevelTrigger levelTrigger;
 public SpawnPoint spawnInfo;
 /**
  * Starts idle: SPAUSE falls to the default branch of updateState, so nothing updates until reset
  * or startLoading moves it on.
  */
 public LevelState state = LevelState.SPAUSE;
 public boolean paused = false;
 public Array<EnemyBase> bossList = new Array<>();
 public boolean loaded = false;
 public String mapName = "";
 public String mapTitle = "";
 public boolean blocked = false;
 public boolean autoAdvance = false;
 public boolean bossFight = false;
 /**
  * Countdown between trigger collapses in the boss sequence; 0 means the next collapse happens on
  * this frame.
  */
 public float impactTimer = 0.0F;
 /**
  * Next index into triggers to collapse; reaching triggers.size ends the sequence.
  */
 public int impactIndex = 0;
 public Vector2 finishPos = new Vector2(0.0F, 0.0F);
 public Vector2 checkpoint = new Vector2(0.0F, 0.0F);
 public boolean scriptActive = false;
 /**
  * Script step read by updateScript: -1 means no script, 0 to 7 select a branch. handleKey ignores
  * input from 4 up.
  */
 public int stage = -1;
 /**
  * Key of the track that playSound last recorded; playSound stops that track before recording the
  * next one.
  */
 public String currentSound = "";
 public boolean frozen = false;
 public boolean finishing = false;
 public boolean finalPhase = false;
 public boolean tutorialUnlocked = false;
 public Vector3 cameraTarget = new Vector3();
 public boolean hud = false;
 public boolean inputLocked = false;
 public boolean cameraSettling = false;
 public float savedPlayerY = 0.0F;
 public float elapsed = 0.0F;
 /**
  * 1/60 of a second, the same fixed step that stepWorld passes to the world.
  */
 public final float frameStep;
 public String stateTag;
 /**
  * Pulse and frame below are two independent looping counters. Each index rises by one every
  * duration seconds and wraps to 0 after passing its wait value.
  */
 public float pulseDuration;
 public float pulseTimer;
 public int pulseIndex;
 public int pulseWait;
 public float frameDuration;
 public float frameTimer;
 public int frameIndex;
 public int frameWait;
 public Batch worldSettings;
 public Stage resources;
 public BaseScene context;
 public LayerRenderer auto;
 public OrthographicCamera camera;
 /**
  * Tag to actor; kept in step with actors by registerActor and removeActor, and cleared together
  * with it in RESET.
  */
 public HashMap<String, PhysicsActor> actorsByTag;
 public ArrayList<PhysicsActor> actors;
 /**
  * Actors still awaiting onInit/activate; filled in LOADING as a copy of actors and emptied in the
  * first INIT frame.
  */
 public ArrayList<PhysicsActor> pendingActors;
 public Array<Particle> particles;
 /**
  * Ground pieces the boss sequence collapses one by one; onFinishReached refuses to start the
  * finish run while any remain.
  */
 public Array<DisappearingGround> triggers;
 public PooledEngine uiStage;
 public World world;
 public Box2DDebugRenderer contactManager;
 public ContactDispatcher contactListener;
 public ItemQueue parallax;
 public LevelLoader levelRunner;

 /**
  * Builds everything the board needs before a map exists. The world has downward gravity of 10 and
  * lets resting bodies sleep, and its contacts go to a ContactDispatcher tied to the scene. The
  * engine gets a ContactSystem, and the LevelLoader receives this board and the input controller.
  */
 public GameLevel(BaseScene context, OrthographicCamera camera, Stage resources, Batch worldSettings, String mapName, LayerRenderer inputController) {
  frameStep = 0.016666668F;
  stateTag = "";
  pulseDuration = 0.0F;
  pulseTimer = 0.0F;
  pulseIndex = 0;
  pulseWait = 0;
  frameDuration = 0.0F;
  frameTimer = 0.0F;
  frameIndex = 0;
  frameWait = 0;
  this.worldSettings = worldSettings;
  this.resources = resources;
  this.context = context;
  this.auto = inputController;
  this.camera = camera;
  actorsByTag = new HashMap<>();
  actors = new ArrayList<>();
  pendingActors = new ArrayList<>();
  particles = new Array<>();
  triggers = new Array<>();
  this.mapName = mapName;
  uiStage = new PooledEngine();
  // clearLevel re-adds this system after wiping the engine, so every later map gets it as well.
  uiStage.addSystem(new ContactSystem());
  world = new World(new Vector2(0.0F, -10.0F), true);
  contactManager = new Box2DDebugRenderer();
  contactListener = new ContactDispatcher(this.context);
  world.setContactListener(contactListener);
  parallax = new ItemQueue(this.context);
  levelRunner = new LevelLoader(this, auto);
 }

 /**
  * Static accessor so the delayed Timer task in updateScript reads the boss at run time, not when
  * the task was scheduled.
  */
 public static EnemyBase bossOf(GameLevel level) {
  return level.boss;
 }

 public void stopAudio() {
  GameplayScreen.instance.startFirstTutorial();
 }

 public boolean isHeroAlive() {
  return GameManager.sharedInstance.isHeroAlive();
 }

 public void cameraZoom1(float v) {
  cameraZoom = v;
 }

 public void resumeAudio() {
  GameplayScreen.instance.completeFirstTutorial();
 }

 public boolean isFrozen() {
  return frozen;
 }

 public void applyCharacterSetup(boolean enable, int assetType, String itemAlive, String itemAlive2, int lumpScale, String text, Vector2 vector2) {
  // Skips the call when the scene's reward flag already equals enable, so repeated calls with the
  // same value do nothing.
  if (getContext().isHasReward() == enable) {
   return;
  }
  getContext().applyReward(enable, assetType, itemAlive, itemAlive2, lumpScale, text, vector2);
 }

 // Tears the level down step by step; returns true once the player and all actors are gone.
 public boolean clearLevel(float delta) {
  // SPAUSE falls to updateState's default branch, so no state logic runs against a board that is
  // being torn down.
  if (state != LevelState.SPAUSE) {
   state = LevelState.SPAUSE;
  }
  boolean cleared = true;
  // The player's body is destroyed at once, after one last update. The player is detached and
  // removed, and the field is nulled so the final check can pass.
  if (getPlayer() != null) {
   getPlayer().update(delta);
   world.destroyBody(getPlayer().getBody());
   getPlayer().attachTo(null);
   getPlayer().setRemoved(true);
   getPlayer().remove();
   player = null;
  }
  // First pass asks every non-persistent actor to destroy itself; the second pass drops the actors
  // whose body is now gone.
  for (int i = 0; i < actors.size(); i++) {
   PhysicsActor entity = actors.get(i);
   if (!entity.isPersistent()) {
    entity.destroy();
   }
  }
  for (int i = 0; i < actors.size(); i++) {
   PhysicsActor entity = actors.get(i);
   if (entity.getBody() != null) {
    entity.update(delta);
   }
   // An actor leaves both the list and the tag map only once getBody() returns null; one that
   // still has a body keeps this method returning false.
   if (entity.getBody() == null) {
    entity.onRemoved();
    removeActor(entity.getTag());
   }
  }
  // Only with no actors and no player left are all level flags, the boss reference, the map name
  // and the engine reset. Until then cleared stays false, so a caller repeating this each frame
  // finishes the teardown over several frames.
  if (actors.size() <= 0 && getPlayer() == null) {
   triggers.clear();
   // Passing null clears the boss reference (enemyDead only stores its argument).
   enemyDead(null);
   context.fxLayer.clear();
   mapName = "";
   setAutoAdvance(false);
   setTutorialUnlocked(false);
   getContext().setRespawning(false);
   finishing = false;
   GameManager.sharedInstance.setBossMode(false);
   bossFight = false;
   scriptActive = false;
   paused = false;
   finalPhase = false;
   setHUD(false);
   stage = -1;
   context.setLocked(false);
   pauseRequested = false;
   playerDown = false;
   if (uiStage != null) {
    uiStage.removeAllEntities();
    uiStage.removeAllSystems();
    // The next level this board loads flushes its contacts again, as the constructor set up for
    // the first one.
    uiStage.addSystem(new ContactSystem());
   }
   state = LevelState.SPAUSE;
  } else {
   cleared = false;
  }
  return cleared;
 }

 public boolean isInputLocked() {
  return inputLocked;
 }

 public void setBoostActive(boolean active) {
  GameManager.sharedInstance.setBoostActive(active);
 }

 /**
  * Frees the map and its renderer, clears the scene's step list, then reset() sets state RESET.
  * The next update drains the actors and loads whatever mapName holds now.
  */
 public void dispose() {
  if (tiledMap != null) {
   tiledMap.dispose();
   tiledMap = null;
  }
  if (mapRenderer != null) {
   mapRenderer.dispose();
   mapRenderer = null;
  }
  getContext().steps.clear();
  reset();
 }

 public boolean isScriptActive() {
  return scriptActive;
 }

 public void showLevelComplete() {
  GameManager.sharedInstance.showLevelComplete();
 }

 public void reset() {
  loaded = false;
  startGate = null;
  bossGate = null;
  setFinish(null, null);
  pendingActors.clear();
  // Wipes every engine entity, including the player's component, which the next line adds back.
  getUiStage().removeAllEntities();
  // The player outlives a map change on its board, and its contacts with it.
  if (getPlayer() != null) getUiStage().addEntity(getPlayer().getComponent());
  // A board that never had a player gets one here, in the scene's base layer.
  if (getPlayer() == null) {
   createPlayer(context.getBaseLayer());
  }
  for (int i = 0; i < actors.size(); i++) {
   PhysicsActor entity = actors.get(i);
   if (!entity.isPersistent()) {
    entity.destroy();
   }
  }
  triggers.clear();
  context.fxLayer.clear();
  context.setRunning(false);
  // RESET makes the next updateState frames remove destroyed actors, then call loadMap once the
  // list is empty.
  state = LevelState.RESET;
 }

 public boolean isHeroGrounded() {
  return GameManager.sharedInstance.isWeaponReady();
 }

 public void shufflePos(float delta, boolean quicksort) {
  // Only when quicksort is false and a player exists: passes the player body's position to the
  // scene's handleDrag with factor 0.1, where moveToSpawn uses 1.0.
  if (!quicksort && getPlayer() != null) {
   getContext().handleDrag(getPlayer().getBody().getPosition().x, getPlayer().getBody().getPosition().y, 0.1F);
  }
 }

 private void loadMap() {
  // A non-empty name loads "map/<name>.tmx" with nearest filtering and mipmaps and builds the
  // ItemLayer over the shared batch. The parallax queue is emptied before the LevelLoader reads
  // the new map.
  if (mapName != null && !mapName.equals("")) {
   mapLoader = new TmxMapLoader();
   TmxMapLoader.Parameters params = new TmxMapLoader.Parameters();
   params.textureMagFilter = params.textureMinFilter = Texture.TextureFilter.Nearest;
   params.generateMipMaps = true;
   tiledMap = mapLoader.load("map/" + mapName + ".tmx", params);
   mapRenderer = new ItemLayer(tiledMap, 0.01F, worldSettings);
   mapRenderer.setLayout(camera);
   mapRenderer.setView(camera);
   parallax.clear();
   levelRunner.loadMap();
   return;
  }
  // With no map name there is nothing to load: the scene is told through getAdReady, GameManager
  // restarts the level and the board goes idle.
  if (getContext() != null) {
   getContext().getAdReady();
  }
  GameManager.sharedInstance.restartLevel();
  state = LevelState.SPAUSE;
 }

 public boolean isTutorialUnlocked() {
  return tutorialUnlocked;
 }

 public void update(float v, boolean tutorial) {
  // During a tutorial the state machine is frozen, but the map is still drawn and the camera
  // updated every frame.
  if (!tutorial) {
   updateState(v);
  }
  refreshCamera();
 }

 /**
  * Called once from INIT when the pending actors are done. It registers and attaches the player
  * with GameManager, respawns it at the scene's current step, snaps to the spawn point if frozen,
  * then notifies the scene and resets the input controller.
  */
 private void startLevel() {
  GameManager.sharedInstance.registerPlayer(getPlayer());
  GameManager.sharedInstance.attachPlayer(getPlayer());
  if (player != null) {
   player.respawn(context.getCurrentStep());
  }
  moveToSpawnIfFrozen();
  getContext().onLevelStart();
  auto.reset();
 }

 public boolean isLevelCompleted() {
  return GameManager.sharedInstance.isLevelCompleted();
 }

 public Particle spawnParticle(String itemAlive, Vector3 cutscene, boolean loop, boolean stopWhenComplete, float scale, boolean tity) {
  // Draws in the scene's layer 3; spawnParticleAt takes the target group instead and also sets the
  // actor position.
  Particle particle = new Particle(itemAlive, getContext().getLayer(3), cutscene.x, cutscene.y);
  particle.setPOS(cutscene.x, cutscene.y, cutscene.z);
  particle.Loop(loop);
  particle.setStopWhenComp(stopWhenComplete);
  particle.setScaleE(scale);
  particle.Start(tity);
  return particle;
 }

 public boolean isPaused() {
  return paused;
 }

 public Particle spawnParticleAt(String itemAlive, Vector3 cutscene, boolean loop, boolean stopWhenComplete, float scale, boolean tity, Group at) {
  Particle particle = new Particle(itemAlive, at, cutscene.x, cutscene.y);
  particle.setPosition(cutscene.x, cutscene.y);
  particle.setPOS(cutscene.x, cutscene.y, cutscene.z);
  particle.Loop(loop);
  particle.setStopWhenComp(stopWhenComplete);
  particle.setScaleE(scale);
  particle.Start(tity);
  return particle;
 }

 public void startLoading() {
  state = LevelState.LOADING;
 }

 public void createPlayer(Group baseLayer) {
  player = new Player(this, 50.0F, 50.0F, baseLayer);
 }

 /**
  * true stops the player's horizontal input and sets tutorialUnlocked. false clears it and calls
  * muteBGM(true) only when the scene is neither paused nor enabled.
  */
 public void setCutscene(boolean setCutscene) {
  cutsceneActive = setCutscene;
  if (setCutscene) {
   GameManager.sharedInstance.muteBGM(false);
   setTutorialUnlocked(true);
   getPlayer().setMoveLeft(false);
   getPlayer().setMoveRight(false);
  } else {
   if (!getContext().isPaused() && !getContext().isEnabled()) {
    GameManager.sharedInstance.muteBGM(true);
   }
   setTutorialUnlocked(false);
  }
 }

 /**
  * Unlike dispose this also frees the world and the debug renderer and resets no state or fields,
  * so the board cannot step again afterwards.
  */
 public void disposeWorld() {
  if (tiledMap != null) {
   tiledMap.dispose();
  }
  if (mapRenderer != null) {
   mapRenderer.dispose();
  }
  if (world != null) {
   world.dispose();
  }
  if (contactManager != null) {
   contactManager.dispose();
  }
 }

 public void endGame() {
  GameManager.sharedInstance.endGame();
 }

 public void endCutscene() {
  if (getCutscene() != null) {
   getCutscene().collectSpecial();
   // With a null literal only the GiftBox overload applies, so this clears the reference rather
   // than calling the boolean form.
   setCutscene(null);
  }
 }

 public void spawnCoins(int amount, Vector2 anchor) {
  float fAmount = amount;
  // Both factors come from the platform's float settings with local defaults. A minimum of 0.75 or
  // less is replaced by 0.75, and a maximum not above the minimum becomes 1.5.
  float minV = MainGame.platform.getFloat("min_coin_init", 0.75f);
  float maxV = MainGame.platform.getFloat("max_coin_init", 1.5f);
  if (minV > 0 && minV > 0.75f) {

  } else {
   minV = 0.75f;
  }

  if (maxV > 0 && maxV > minV) {

  } else {
   maxV = 1.5f;
  }

  // RandomInt(1, 2) picks between the two factors, and the cast truncates. Example: amount 10 with
  // factors 0.75 and 1.5 gives 7 coins (7.5 cut down) or 15.
  if (GDX.RandomInt(1, 2) == 1) {
   fAmount = amount * minV;
  } else {
   fAmount = amount * maxV;
  }
  new CoinBurst(this, (int) fAmount, anchor, 1);
 }

 public EnemyBase getBoss() {
  return boss;
 }

 /**
  * An unknown tag does nothing; a known one leaves both the map and the list.
  */
 public void removeActor(String tag) {
  if (actorsByTag.containsKey(tag)) {
   PhysicsActor entity = actorsByTag.get(tag);
   actorsByTag.remove(tag);
   actors.remove(entity);
  }
 }

 public int getStage() {
  return stage;
 }

 public void refreshCamera() {
  if (mapRenderer != null) {
   mapRenderer.setView(camera);
   mapRenderer.render();
  }
  camera.update();
 }

 public int getCoins() {
  return GameManager.sharedInstance.getCoins();
 }

 private void updateFrame(float delta) {
  // The timer resets to 0 instead of subtracting the duration, so any overshoot is dropped.
  // Example: duration 0.1 and wait 3 give indexes 0, 1, 2, 3, 0 at roughly 0.1 s each; a duration
  // of 0 advances on every call.
  frameTimer += delta;
  if (frameTimer >= frameDuration) {
   frameIndex++;
   if (frameIndex > frameWait) {
    frameIndex = 0;
   }
   frameTimer = 0.0F;
  }
 }

 public int getLives() {
  return GameManager.sharedInstance.getLives();
 }

 private void updatePulse(float delta) {
  // Same scheme as updateFrame, with its own duration, timer and wait.
  pulseTimer += delta;
  if (pulseTimer >= pulseDuration) {
   pulseIndex++;
   if (pulseIndex > pulseWait) {
    pulseIndex = 0;
   }
   pulseTimer = 0.0F;
  }
 }

 public LevelLoader getLevelRunner() {
  return levelRunner;
 }

 private void updatePlayerPhysics() {
  // Called when a pause ends; skipped while the player or its body is missing.
  if (getPlayer() != null && getPlayer().getBody() != null) {
   getPlayer().reattachItem();
  }
 }

 public Engine getUiStage() {
  return uiStage;
 }

 public void stepWorld() {
  // Always a fixed 1/60 s step with 6 velocity and 2 position iterations, whatever the real frame
  // time.
  world.step(0.016666668F, 6, 2);
 }

 public LevelTrigger getLevelTrigger() {
  return levelTrigger;
 }

 public void centerCamera() {
  getContext().setCameraTarget(getCameraCenter());
 }

 // Mirrors a y coordinate against the height of the scene's stage.
 public float flipY(float y) {
  // Example: a stage height of 480 maps y 100 to (1 - 100/480) * 480 = 380. Without a scene the
  // result is 0.
  if (context == null) {
   return 0.0F;
  }
  return (1.0F - y / context.getHudStage().getHeight()) * context.getHudStage().getHeight();
 }

 public void enemyDead(EnemyBase enemyObj) {
  // Only stores the argument as boss; setBoss forwards here, and clearLevel passes null to drop
  // the boss.
  boss = enemyObj;
 }

 public Vector2 getCameraCenter() {
  return new Vector2(camera.position.x, camera.position.y);
 }

 public void setHUD(boolean visible) {
  hud = visible;
 }

 public Vector2 getLeftEdge() {
  // Both edge points take x from the scene and y from the camera's current centre.
  return new Vector2(getContext().getLeftEdge(), camera.position.y);
 }

 public void setFrameAnimation(float frameDuration, int frameWait) {
  this.frameDuration = frameDuration;
  this.frameWait = frameWait;
 }

 public Vector2 getRightEdge() {
  return new Vector2(getContext().getRightEdge(), camera.position.y);
 }

 public void setPulseAnimation(float pulseDuration, int pulseWait) {
  this.pulseDuration = pulseDuration;
  this.pulseWait = pulseWait;
 }

 public PhysicsActor getActor(String tag) {
  if (actorsByTag.containsKey(tag)) {
   return actorsByTag.get(tag);
  }
  return null;
 }

 public void advanceStage() {
  // Leaving -1 marks the start of a boss script: startGateX is captured from startGate, which must
  // be set, and the boss HUD is shown.
  if (stage < 0) {
   startGateX = startGate.getX();
   GameplayScreen.instance.showBossHud(true);
  }
  stage++;
 }

 public GiftBox getCutscene() {
  return cutscene;
 }

 public void setHeroState(int addScore) {
  GameManager.sharedInstance.addScore(addScore);
 }

 public int getFrameIndex() {
  return frameIndex;
 }

 public void setLevelTrigger(LevelTrigger levelTrigger) {
  this.levelTrigger = levelTrigger;
 }

 public void moveToSpawnIfFrozen() {
  if (isFrozen()) {
   moveToSpawn();
  }
 }

 public int getPulseIndex() {
  return pulseIndex;
 }

 public void setAutoAdvance(boolean value) {
  autoAdvance = value;
 }

 public void recenter() {
  getPlayer().resetPosition();
  centerCamera();
 }

 public int getScore() {
  return GameManager.sharedInstance.getScore();
 }

 public void setCutscene(GiftBox cs) {
  cutscene = cs;
 }

 public void handleKey(String keyValue, boolean up1) {
  // Input reaches the player only while the scene is playing, no script or pause is active, the
  // stage is below 4 (not the finish run), the player is not locked, the gameplay screen runs and
  // no cutscene holds it.
  if (getContext().isPlaying()) {
   if (player != null && !scriptActive && !paused) {
    if (stage < 4 && !player.getStatus().isLocked() && GameplayScreen.instance.isRunning() && !cutsceneActive) {
     // up1 is passed on as the pressed state for the matching direction or fire; any other key is
     // ignored.
     switch (keyValue) {
      case "UP":
       player.setMoveUp(up1);
       break;

      case "DOWN":
       player.setMoveDown(up1);
       break;

      case "LEFT":
       player.setMoveLeft(up1);
       break;

      case "RIGHT":
       player.setMoveRight(up1);
       break;

      case "SPACE":
       player.setFiring(up1);
       break;
      default:

       break;
     }
    }
   }
  }
 }

 public TextureRegion[] getBlockers() {
  return levelRunner.getBoxFrames();
 }

 public void setPlayerIdle(boolean idle) {
  if (getPlayer() != null) {
   getPlayer().setIdle(idle);
  }
 }

 public void restartStage() {
  // A board without a player has nothing to restart.
  if (getPlayer() == null) {
   return;
  }
  setTutorialUnlocked(false);
  getContext().setRespawning(false);
  finishing = false;
  GameManager.sharedInstance.setBossMode(false);
  // Freezes the boss before the player respawns, so the reset stage starts with an idle boss.
  if (boss != null) {
   boss.setPaused(true);
  }
  player.respawn(getContext().getCurrentStep());
  // Only actors that still have a body get onReset; the script fields are then cleared to idle
  // (stage -1) and the camera follows again.
  for (int index = 0; index < actors.size(); index++) {
   PhysicsActor entity = actors.get(index);
   if (entity.getBody() != null) {
    entity.onReset();
   }
  }
  bossFight = false;
  scriptActive = false;
  paused = false;
  finalPhase = false;
  setHUD(false);
  stage = -1;
  getContext().setLocked(false);
  pauseRequested = false;
  playerDown = false;
  if (cutsceneActive) {
   setCutscene(false);
  }
 }

 public TextureRegion[] getHazards() {
  return levelRunner.getCoinFrames();
 }

 public void gotoNextGuide(boolean isRetry) {
  GameManager.sharedInstance.setSkipping(isRetry);
 }

 public void moveToSpawn() {
  // Needs spawnInfo from setSpawnPoint and a player with a body. The drag factor 1.0 moves the
  // scene fully to the player, where shufflePos uses 0.1.
  player.moveTo(spawnInfo);
  context.handleDrag(player.getBody().getPosition().x, player.getBody().getPosition().y, 1.0F);
 }

 public TextureRegion[] getEnemies() {
  return levelRunner.getStarFrames();
 }

 public void changeMap(String newMap) {
  // Same map: nothing is reloaded. The player is unfrozen and RELOAD waits for the camera before
  // START. stateTag records which branch ran with an "Eq_" or "NEq_" prefix.
  if (mapName.equals(newMap)) {
   stateTag = "Eq_" + newMap;
   moveToSpawnIfFrozen();
   context.setRunning(false);
   if (getPlayer().isFrozen()) {
    getPlayer().unfreeze();
   }
   GameManager.sharedInstance.showMainMenu();
   cameraSettling = true;
   state = LevelState.RELOAD;
   return;
  }
  stateTag = "NEq_" + newMap;
  context.setStepIndex(0);
  // New map: the camera target goes to half a view width, so the view's left side is at x 0. The
  // script resets to idle.
  context.setCameraTarget(new Vector2(camera.viewportWidth * 0.5F, 0.0F));
  scriptActive = false;
  finalPhase = false;
  setHUD(false);
  stage = -1;
  // mapName must hold the new name before dispose, because dispose sets state RESET and RESET's
  // loadMap reads mapName.
  mapName = newMap;
  dispose();
 }

 public void revivePlayer() {
  for (int i = 0; i < actors.size(); i++) {
   PhysicsActor entity = actors.get(i);
   // Only actors that have a "MoveGround" child are reset when the player revives.
   if (entity.getChild("MoveGround") != null) {
    entity.onReset();
   }
  }
  gotoNextGuide(false);
  setAutoAdvance(false);
  pauseRequested = false;
  playerDown = false;
  // The camera stopped following at the death (Player.setCameraFollow(false)); it follows again.
  context.setLocked(false);
  player.revive();
  GameManager.sharedInstance.getLevel().setTutorialUnlocked(false);
  if (cutsceneActive) {
   setCutscene(false);
  }
  // The camera snap runs only when the player is airborne and no script stage is active. On the
  // ground, or with stage 0 or higher, the camera is left as it is.
  if (!player.getStatus().isOnGround()) {
   if (stage >= 0) {
    return;
   }
   // Snap the camera back to the player, keeping it inside the left map edge.
   context.cameraSnap = true;
   float halfWidth = camera.viewportWidth * 0.5F;
   // Example with a viewport width of 16: a last x of 5 gives 5 - 8 <= 0, so the camera centres at
   // 8 and the target x is 8. A last x of 20 centres the camera at 20 and sets the target x to 12.
   camera.position.x = player.getStatus().getLastPosition().x - halfWidth <= 0.0F ? halfWidth : player.getStatus().getLastPosition().x;
   float viewWidth = camera.viewportWidth;
   context.setCameraTarget(new Vector2(player.getStatus().getLastPosition().x - viewWidth * 0.5F <= 0.0F ? viewWidth * 0.5F : player.getStatus().getLastPosition().x - camera.viewportWidth * 0.5F, 0.0F));
   camera.update();
   context.cameraSnap = false;
  }
 }

 public TiledMap getTiledMap() {
  return tiledMap;
 }

 public void playSound(String key) {
  // Stops the previously recorded track, if any, and records key as current; the new track is not
  // started in this method.
  if (!currentSound.equals("")) {
   SoundManager.instance.stopTrack(currentSound);
  }
  currentSound = key;
 }

 // Drives the scripted sequences: boss intro impacts, gate walk-in and the finish run.
 public final void updateScript(float delta) {
  // Boss defeat sequence. The player is held still while one trigger collapses every 0.2 s, the
  // first at once. With 3 triggers the collapses fall at 0, 0.2 and 0.4 s.
  if (bossFight) {
   SoundManager.instance.stopTrack("BossBattle");
   GameManager.sharedInstance.setBossMode(true);
   player.getBody().setLinearVelocity(0.0F, 0.0F);
   player.setMoveRight(false);
   player.setMoveLeft(false);
   if (impactIndex < triggers.size) {
    if (impactTimer > 0.0F) {
     impactTimer = impactTimer - delta;
    } else {
     SoundManager.instance.stopTrack("Impact");
     SoundManager.instance.playTrack("Impact");
     impactTimer = 0.2F;
     triggers.get(impactIndex).collapse();
     impactIndex++;
    }
   } else {
    bossFight = false;
    impactIndex = 0;
    impactTimer = 0.0F;
    setScriptActive(true);
    paused = false;
    setFinalPhase(true);
   }
  }
  if (scriptActive) {
   // Stage 0: the camera pans right at 5 units/s until the scene's left edge reaches startGateX,
   // while the player is walked to startGateX + 2.4. Then the camera locks, the start gate opens
   // and the boss (which must be set) starts its fight.
   if (stage == 0) {
    paused = true;
    getPlayer().getStatus().setControllable(false);
    if (getContext().getLeftEdge() < startGateX) {
     camera.position.x += 5.0F * delta;
     if (player.getBody().getPosition().x < startGateX + 2.4F) {
      player.setMoveRight(true);
     } else {
      player.setMoveRight(false);
      player.getBody().setLinearVelocity(0.0F, player.getBody().getLinearVelocity().y);
     }
    } else {
     cameraTarget.set(getCameraCenter(), 0.0F);
     if (player.getBody().getPosition().x >= startGateX + 2.4F) {
      player.setMoveRight(false);
      player.getBody().setLinearVelocity(0.0F, player.getBody().getLinearVelocity().y);
      context.setLocked(true);
      if (startGate != null) {
       startGate.open(true, 1);
      } else if (stage == 0) {
       setScriptActive(true);
      }
      if (!player.getStatus().isSwimming() && player.getAnimation() != null) {
       player.getAnimation().setAnim(player.getSkinName() + "_Stand", true);
      }
      getBoss().startFight();
     } else {
      if (player.getStatus().isSwimming() && player.getAnimation() != null) {
       player.getAnimation().setAnim(player.getSkinName() + "_Swim", true);
      }
      player.setMoveRight(true);
     }
    }
    // Player control is off in this stage, so its movement is driven here every frame.
    getPlayer().updateMovement(delta);
   }
   // Stage 1 ends the script after pinning the camera target to its current x and showing the
   // banner; a later setScriptActive(true) moves it on.
   if (stage == 1) {
    context.setCameraTarget(new Vector2(camera.position.x, 0.0F));
    GameplayScreen.instance.showBanner(true, 1);
    scriptActive = false;
   }
   if (stage == 2) {
    setSavedPlayerY(getPlayer().getY());
    setHUD(true);
    GameplayScreen.instance.showBossIntro(true);
    // The boss appears half a second after the intro starts; bossOf reads the boss field when the
    // task runs.
    Timer.schedule(new Timer.Task() {
     @Override
     public void run() {
      GameLevel.bossOf(GameLevel.this).appear();
     }
    }, 0.5F);
    scriptActive = false;
   }
   if (stage == 3) {
    // The boss is in and its bar full: the fight begins and the warning ends.
    GameplayScreen.instance.showBossIntro(false);
    paused = false;
    boss.setPaused(false);
    scriptActive = false;
   }
   // Stage 4, finish run: the player runs right until it is within 1.1 units of finishPos.x, which
   // must be set. Then the flag rises, GameManager's onFinish runs and completeLevel follows 4.5 s
   // later. Stage 5 has no branch here, so the script idles after that.
   if (stage == 4) {
    if (finalPhase) {
     if (player.getBody().getPosition().x >= getFinishPos().x - 1.1F) {
      SoundManager.instance.playTrack("Finish");
      SoundManager.instance.playTrack("starget");
      player.setMoveRight(false);
      player.getBody().setLinearVelocity(0.0F, 0.0F);
      if (finishFlag != null) {
       finishFlag.raise();
      }
      GameManager.sharedInstance.onFinish();
      Timer.schedule(new Timer.Task() {
       @Override
       public void run() {
        GameManager.sharedInstance.completeLevel();
       }
      }, 4.5F);
      stage = 5;
     } else {
      player.setMoveLeft(false);
      context.setLocked(false);
      player.setMoveRight(true);
     }
    } else {
     context.setLocked(true);
     stage = 6;
    }
   }
   if (stage == 6) {
    SoundManager.instance.stopTrack("BossBattle");
    if (context.isCameraSettled()) {
     player.getBody().setLinearVelocity(0.0F, 0.0F);
     player.setMoveRight(false);
     player.setMoveLeft(false);
     if (bossGate != null) {
      // The pan moves only while the camera is left of the gate; the increment inside the
      // condition moves it 10 units/s, and the gate opens on the frame x crosses the gate.
      // Example: x 19.95, gate 20, delta 0.016 gives 20.11, so the gate opens.
      if (camera.position.x < bossGate.getPosition().x && (camera.position.x += delta * 10.0F) >= bossGate.getPosition().x) {
       bossGate.open(true, 0);
       scriptActive = false;
      }
     } else {
      stage = -1;
      paused = false;
      scriptActive = false;
      context.setLocked(false);
     }
    }
   }
   if (stage == 7 && context.isCameraSettled()) {
    context.setLocked(false);
    finalPhase = false;
    stage = -1;
    scriptActive = false;
   }
  }
 }

 public String getMapName() {
  return mapName;
 }

 public void setLayerE(Group layer) {
  layerE = layer;
 }

 public void openMenu() {
  getContext().showMenu();
 }

 public String getCurrentSound() {
  return currentSound;
 }

 public void setLayerC(Group layer) {
  layerC = layer;
 }

 public void stopPlayer() {
  getPlayer().setMoveRight(false);
  getPlayer().setMoveLeft(false);
  getPlayer().setMoveDown(false);
  getPlayer().halt();
 }

 public Group getLayerE() {
  return layerE;
 }

 public void setLayerA(Group layer) {
  layerA = layer;
 }

 public void togglePlayerEffect(boolean enable) {
  if (getPlayer() != null && getPlayer().getBody() != null && getPlayer().getStatus() != null && getPlayer().getEffect() != null) {
   if (enable) {
    getPlayer().enableEffect();
   } else {
    getPlayer().disableEffect();
   }
  }
 }

 public Group getLayerC() {
  return layerC;
 }

 public void setLayerB(Group layer) {
  layerB = layer;
 }

 public void updateState(float delta) {
  int index = 0;
  switch (state) {
   case RELOAD:
    // Same map reload: wait for the camera, unless the pause dialog is open. Positions are cut to
    // whole units before comparing.
    if (cameraSettling && !PauseDialog.instance.isOpen()) {
     int camX = (int) getContext().getCamera().position.x;
     int playerX;
     if (getPlayer() != null && getPlayer().getBody() != null) {
      playerX = (int) getPlayer().getBody().getPosition().x;
     } else {
      playerX = 0;
     }
     if (timer > 0.0F) {
      timer = timer - delta;
     }
     // Every branch needs the board unblocked and no pending actors. Then any of these is enough:
     // the camera is still within half a view width of x 0 (view 16, camera 5, player 12 passes),
     // the camera and player x are equal, or the timer has run out.
     if (!blocked && pendingActors.size() <= 0 && camX != playerX && camX <= getViewWidth() / 2.0F
             || !blocked && pendingActors.size() <= 0 && camX == playerX
             || timer <= 0.0F && !blocked && pendingActors.size() <= 0 && camX != playerX) {
      cameraSettling = false;
      state = LevelState.START;
      getContext().setControlsVisible(false, true);
      getContext().setCurtain(false, true, false);
     }
    }
    break;
   case RESET:
    // Destroyed actors are removed over several frames; only an empty list lets the map load, with
    // tags restarting at 0.
    for (int i = 0; i < actors.size(); i++) {
     PhysicsActor entity = actors.get(i);
     if (entity.getBody() != null) {
      entity.update(delta);
     }
     if (entity.getBody() == null) {
      entity.onRemoved();
      removeActor(entity.getTag());
     }
    }
    if (actors.size() <= 0) {
     spawnIndex = 0;
     actors.clear();
     actorsByTag.clear();
     loadMap();
    }
    break;
   case LOADING:
    // Waits for the asset loader to finish and for the gameplay screen to exist. The actors the
    // LevelLoader created are then copied as pending, so INIT initialises each one once.
    if (Loader.percent() >= 1.0F && GameplayScreen.instance != null) {
     pendingActors = new ArrayList<>(actors);
     actorsPending = true;
     levelRunner.loadFrames();
     state = LevelState.INIT;
    }
    break;
   case INIT:
    // initPendingActors empties the list at once, so startLevel runs in the first INIT frame, then
    // the player alone updates for 0.5 s.
    initPendingActors();
    if (actorsPending && pendingActors.size() <= 0) {
     actorsPending = false;
     timer = 0.5F;
     cameraSettling = true;
     startLevel();
    }
    if (!actorsPending) {
     if (timer > 0.0F) {
      player.update(delta);
      timer -= delta;
      break;
     }
     // INIT hands over to SETTING, which allows up to 2 s for the camera to reach the player.
     state = LevelState.SETTING;
     timer = 2.0F;
    }
    break;
   case SETTING:
    if (cameraSettling) {
     int camX = (int) getContext().getCamera().position.x;
     int playerX;
     if (getPlayer() != null && getPlayer().getBody() != null) {
      playerX = (int) getPlayer().getBody().getPosition().x;
     } else {
      playerX = 0;
     }
     float gap = Math.abs(camX - playerX);
     if (timer > 0.0F) {
      timer = timer - delta;
     }
     // Adds to RELOAD's rules a gap of at most half a view width. Example: view 16, camera 30,
     // player 25 gives a gap of 5, which is 8 or less, so the wait ends.
     if (!blocked && pendingActors.size() <= 0 && camX != playerX && camX <= getViewWidth() / 2.0F
             || !blocked && pendingActors.size() <= 0 && (gap <= getViewWidth() / 2.0F || camX == playerX)
             || timer <= 0.0F && !blocked && pendingActors.size() <= 0 && camX != playerX) {
      cameraSettling = false;
      getContext().setCurtain(false, true, false);
      GameManager.sharedInstance.showMainMenu();
      getContext().setControlsVisible(false, true);
     }
    }
    // START begins only after the camera has settled and the pause dialog is not closing;
    // GameManager's onLevelStarted is told once, here.
    if (!actorsPending && !cameraSettling && !PauseDialog.instance.isClosing()) {
     state = LevelState.START;
     GameManager.sharedInstance.onLevelStarted();
    }
    break;
   case START:
    updateControls();
    // The power-up cutscene (MushroomPowerItem) holds the player still until it has grown, which
    // ends the cutscene.
    if (cutsceneActive) {
     if (getPlayer().getStatus().isBig() && !getPlayer().getStatus().isGrowing()) {
      setCutscene(false);
     } else {
      getPlayer().getBody().setLinearVelocity(0.0F, 0.0F);
     }
    }
    // Per-frame order: engine systems (contacts), then the script, the two animation counters, the
    // player and the actors, so the script sees this frame's contact results.
    uiStage.update(delta);
    updateScript(delta);
    updatePulse(delta);
    updateFrame(delta);
    player.update(delta);
    for (; index < actors.size(); index++) {
     PhysicsActor entity = actors.get(index);
     if (entity.getBody() != null) {
      entity.update(delta);
      // Once the scene stops playing, non-persistent actors keep only their vertical velocity, so
      // they stop sideways but still fall.
      if (!getContext().isPlaying() && !entity.isPersistent() && entity.getBody() != null) {
       entity.getBody().setLinearVelocity(0.0F, entity.getBody().getLinearVelocity().y);
      }
     }
    }
    break;
   default:
    break;
  }
 }

 public Group getLayerA() {
  return layerA;
 }

 public void setLayerD(Group layer) {
  layerD = layer;
 }

 public Group getLayerB() {
  return layerB;
 }

 public void setFrozen(boolean value) {
  frozen = value;
 }

 public void registerActor(PhysicsActor e, int cat, boolean isMainGame) {
  // Tags are "M" or "C" plus cat. A tag that is already used, or an actor already listed, is
  // ignored and that actor keeps its old tag.
  String prefix = isMainGame ? "M" : "C";
  String tag = prefix + cat;

  if (!actorsByTag.containsKey(tag) && !actors.contains(e)) {
   e.setTag(tag);
   actors.add(e);
   actorsByTag.put(tag, e);
  }
 }

 public Group getLayerD() {
  return layerD;
 }

 public void setCheckpoint(Vector2 position) {
  checkpoint = position;
 }

 public void addActor(PhysicsActor a) {
  // The third addActor on a map tags its actor "C2". spawnIndex advances even when registration
  // was skipped.
  registerActor(a, spawnIndex, false);
  spawnIndex++;
 }

 public Player getPlayer() {
  return player;
 }

 public void setFinish(Vector2 position, Flag flag) {
  finishFlag = flag;
  finishPos = position;
 }

 public void addTrigger(DisappearingGround trigger) {
  // Identity comparison, so the same trigger object is kept only once.
  if (!triggers.contains(trigger, true)) {
   triggers.add(trigger);
  }
 }

 public Vector2 getFinishPos() {
  return finishPos;
 }

 public void setInputLocked(boolean locked) {
  inputLocked = locked;
 }

 // Carries the water state of the player in the currently active level over to this level's player.
 public void syncPlayerState(boolean force) {
  // Acts only when GameManager's active level is a different board whose player has a status.
  // force treats that player as dry.
  if (GameManager.sharedInstance.getLevel() != null && GameManager.sharedInstance.getLevel().getPlayer() != null && GameManager.sharedInstance.getLevel().getPlayer().getStatus() != null
          && !GameManager.sharedInstance.getLevel().equals(this)) {
   boolean inWater = GameManager.sharedInstance.getLevel().getPlayer().getStatus().isInWater();
   if (force) {
    inWater = false;
   }
   if (inWater) {
    if (getPlayer().getStatus().canFloat() && getPlayer().getStatus().isFloatReady()) {
     getPlayer().getStatus().setSwimUp(false);
     getPlayer().getStatus().setSwimDown(false);
     getPlayer().getStatus().setFloating(true);
    } else {
     getPlayer().getStatus().setSwimUp(false);
     getPlayer().getStatus().setSwimDown(false);
     getPlayer().setIdle(true);
    }
   } else if (!inWater && getPlayer().getStatus().isInWater()) {
    getPlayer().getStatus().setSwimUp(false);
    getPlayer().getStatus().setSwimDown(false);
    getPlayer().exitWater();
   }
   getContext().setWaterMode(false);
  }
  // Runs in every case, even when nothing was copied; this board's player must exist
  // (setPlayerSwim checks that).
  getPlayer().getStatus().setSwitching(false);
 }

 public BaseScene getContext() {
  return context;
 }

 public void setSpawnPoint(Vector2 position, MapObject mapObject) {
  // Reads the integer "TypeReturn" property of the map object; it is 0 when the object or the
  // property is missing.
  int type = mapObject != null && mapObject.getProperties().get("TypeReturn", Integer.class) != null
          ? mapObject.getProperties().get("TypeReturn", Integer.class).intValue() : 0;
  spawnInfo = new SpawnPoint(position, type);
 }

 public boolean isReady() {
  return getContext().isReady();
 }

 public Stage getResources() {
  return resources;
 }

 public void setScriptActive(boolean active) {
  // true advances the stage, turns GameManager's pause off and, at stage 0, makes the boss hit its
  // wall. false only clears the flag and leaves stage as it is.
  if (active) {
   advanceStage();
  }
  if (active) {
   GameManager.sharedInstance.setPauseEnabled(false);
  }
  if (active && stage == 0) {
   if (boss != null) {
    boss.onHitWall();
   }
  }
  scriptActive = active;
 }

 public boolean hasItem(int item) {
  return GameManager.sharedInstance.hasItem(item);
 }

 public float getViewHeight() {
  return getContext().getCamera().viewportHeight;
 }

 public void requestPause(boolean show, boolean fromButton, int mode) {
  // The scene decides whether it actually paused. The player is stopped on pause and its carried
  // item reattached on resume.
  boolean pausedNow = getContext().pause(show, fromButton, mode);
  setPaused(pausedNow);
  if (pausedNow) {
   stopPlayer();
  } else {
   updatePlayerPhysics();
  }
 }

 public float getViewWidth() {
  return getContext().getCamera().viewportWidth;
 }

 public void setFinalPhase(boolean value) {
  // true forces stage 4 with the script on (the finish run); false only clears the flag.
  if (value) {
   stage = 4;
   scriptActive = true;
  }
  finalPhase = value;
 }

 public boolean openOverlay(Group layer, boolean show, boolean animate) {
  if (show) {
   setLayerE(layer);
  }
  return getContext().showOverlay(show, animate);
 }

 public World getWorld() {
  return world;
 }

 public void setPaused(boolean value) {
  paused = value;
 }

 public boolean isInMineCart() {
  return getPlayer() != null && getPlayer().getStatus().getMineCart() != null;
 }

 public float getSavedPlayerY() {
  return savedPlayerY;
 }

 public void setTutorialUnlocked(boolean value) {
  tutorialUnlocked = value;
 }

 public boolean isBusy() {
  // Busy while teleporting outside a pipe, while a script runs, or while any stage from 0 up is
  // set. The && binds before the ||.
  return getPlayer().getStatus().isTeleporting() && !getPlayer().getStatus().isInPipe() || isScriptActive() || stage > -1;
 }

 public float getCameraZoom() {
  return cameraZoom;
 }

 public void setSlowMotion(boolean enable, boolean smooth, float factor) {
  GameManager.sharedInstance.setSlowMotion(enable, smooth, factor);
 }

 public void updateControls() {
  if (getPlayer() == null) {
   return;
  }
  // Moving is allowed with no mine cart or a parked one; the action control is allowed while
  // climbing or on a ladder.
  boolean moveEnabled = getPlayer().getStatus().getMineCart() == null || getPlayer().getStatus().getMineCart().isParked();
  boolean actionEnabled = getPlayer().isClimbing() || getPlayer().getStatus().isOnLadder();
  getContext().setActionEnabled(actionEnabled);
  getContext().setMoveEnabled(moveEnabled, moveEnabled);
 }

 public void initPendingActors() {
  if (!pendingActors.isEmpty()) {
   for (int i = 0; i < pendingActors.size(); i++) {
    PhysicsActor entity = pendingActors.get(i);
    // Each pending actor gets onInit before activate; the list is emptied only after all have run.
    entity.onInit();
    entity.activate();
   }
   pendingActors.clear();
  }
 }

 public void setStartGate(LevelTrigger gate) {
  startGate = gate;
 }

 public boolean onFinishReached() {
  finishing = true;
  if (MainScene.instance.isMessageVisible()) {
   MainScene.instance.hideMessage();
  }
  // During stage 6 nothing changes and the current scriptActive is returned.
  if (stage != 6) {
   int size = triggers.size;
   // While any collapsible trigger remains, the finish run is refused and false is returned.
   if (size > 0) {
    return false;
   }
   if (finishPos != null) {
    stage = 4;
   }
   // With a finish position the run starts at stage 4 and the camera follows; with none, stage 6
   // runs the boss-gate pan instead.
   if (size <= 0 && getFinishPos() != null) {
    context.setLocked(false);
    stage = 4;
    scriptActive = true;
   } else {
    stage = 6;
    scriptActive = true;
   }
  }
  return scriptActive;
 }

 public void showMessage(String message, Vector2 pPos, Color colour) {
  // Projects the world point through the stage camera over the full viewport, then scales it to
  // fractions of the stage size. Example: projected x 400 on a stage 800 wide gives 0.5.
  Vector3 vector3 = resources.getCamera().project(new Vector3(pPos, 0.0F), 0.0F, 0.0F, resources.getCamera().viewportWidth, resources.getCamera().viewportHeight);
  float x_perc = vector3.x / getResources().getWidth();
  float y_perc = vector3.y / getResources().getHeight();
  GameplayScreen.instance.showFloatingText(message, new Vector2(x_perc, y_perc), colour);
 }

 public void setBossGate(LevelTrigger gate) {
  bossGate = gate;
 }

 public void onPauseButton(int button) {
  // Never shows the dialog; button 2 is passed on as a press that came from the button.
  requestPause(false, button == 2, 0);
 }

 public boolean isHUD() {
  return hud;
 }

 public int addOverlay(Group layer) {
  return getContext().addOverlay(layer);
 }

 public void useWeapon(int weapon) {
  // Ignored unless GameManager reports the weapon ready.
  if (!GameManager.sharedInstance.isWeaponReady()) {
   return;
  }
  GameManager.sharedInstance.useWeapon(weapon);
 }

 public boolean isAutoAdvance() {
  return autoAdvance;
 }

 public void setSavedPlayerY(float y) {
  savedPlayerY = y;
 }

 public enum LevelState {

  /**
   * updateState handles every value except SPAUSE, which idles in its default branch.
   */
  RESET,
  LOADING,
  INIT,
  SETTING,
  RELOAD,
  START,
  SPAUSE
 }

 // ---- Members under the names their callers use ----

 /** Set by GameManager at the end of a stage; the player reads and clears it on respawn. */
 public boolean endReached = false;
 /** Super mode (GameManager.setSuperBackground) as last passed to setPlayerActive. */
 public boolean superMode = false;
 /** Asks the player to die (time up, lost); read by Player.update. */
 public boolean pauseRequested = false;
 /** Set when the player dies; enemies that are no boss stop (ChopperBoss). */
 public boolean playerDown = false;
 /** +1 for each actor's first update, -1 for each actor released (PhysicsActor.resetOrder). */
 public int actorOrder = 0;

 /**
  * down is the pressed state, passed on to handleKey.
  */
 public void setControl(String key, boolean down) { handleKey(key, down); }
 public PooledEngine getEngine() { return uiStage; }
 public PooledEngine getEntityEngine() { return uiStage; }
 /**
  * order is added, so callers pass +1 or -1 to keep the running count.
  */
 public void updateOrder(int order) { actorOrder += order; }
 public BaseScene getView() { return getContext(); }
 public String getLevelKey() { return getMapName(); }
 public PhysicsActor getObjectByName(String tag) { return getActor(tag); }
 public void setBoss(EnemyBase enemy) { enemyDead(enemy); }
 public boolean isBossBattle() { return bossFight; }
 /** The HUD's controls are hidden (cut-scene, death, pause, result): touches hurt no one then. */
 public boolean isHudHidden() { return !GameplayScreen.instance.isRunning(); }

 // Frame hook of the scene (BaseScene.update).
 /**
  * A paused scene freezes play (START) only: loading runs while select keeps the scene paused, and
  * INIT's onLevelStart is what unpauses it (RELOAD and SETTING wait on the pause dialog themselves).
  */
 public void updateWorld(float delta, boolean paused) { update(delta, paused && state == LevelState.START); }

 // View: the camera's edges and size.
 public Vector2 getLeftBound() { return getLeftEdge(); }
 public Vector2 getRightBound() { return getRightEdge(); }
 public Vector2 getMinBound() { return getLeftEdge(); }
 public Vector2 getMaxBound() { return getRightEdge(); }
 public Vector2 getCameraPosition() { return getCameraCenter(); }
 public void setCameraZoom(float zoom) { cameraZoom1(zoom); }
 /**
  * Following is the inverse of the scene's locked flag.
  */
 public void setCameraFollow(boolean follow) { getContext().setLocked(!follow); }
 public int bringToFront(Group actor) { return getContext().raiseToTop(actor); }

 // The player, seen from the bosses.
 public Vector2 getFocusPoint() { return getPlayer().getCenterBody(); }
 public Vector2 getPlayerCenter() { return getPlayer().getCenterBody(); }
 public Vector2 getTargetPoint() { return getPlayer().getCenterBody(); }
 public void clearHeroMotion() { stopPlayer(); }
 public void stopHero() { stopPlayer(); }
 /** A board that never loaded a map (the sub board before any gate) has no player to reset. */
 public void setPlayerSwim(boolean force) { if (getPlayer() != null) syncPlayerState(force); }
 /**
  * Turns the super background on or off with no pause and zero time; setHeroMovement passes both
  * values through.
  */
 public void setHeroShield(boolean on) { GameManager.instance.setSuperBackground(on, false, 0.0F); }
 public void setHeroMovement(boolean on, boolean paused, float time) { GameManager.instance.setSuperBackground(on, paused, time); }
 public boolean isMagnetActive() { return isHeroAlive(); }
 public void setCutsceneActive(boolean active) { setCutscene(active); }

 /** Body types must not change while the world steps. */
 public boolean isWorldLocked() { return world.isLocked(); }

 /** Bosses fight harder after level 25. */
 public int getLevelNumber() { return GameManager.instance.currentLevelIndex; }
 public int getLevelIndex() { return getLevelNumber(); }

 public boolean isEndReached() { return endReached; }
 public void setEndReached(boolean value) { endReached = value; }
 /**
  * Reports superMode, the value setPlayerActive last stored.
  */
 public boolean isHeroJumping() { return superMode; }
 public void setPlayerActive(boolean value) {
  superMode = value;
  // The player takes star power at once, and loses it when super mode ends (Player.respawn restores it).
  if (getPlayer() != null && value) getPlayer().startStarPower();
  if (getPlayer() != null && !value && getPlayer().getBodyState().isStarPower()) getPlayer().stopStarPower();
 }
 public boolean isPauseRequested() { return pauseRequested; }
 public void setPauseRequested(boolean value) { pauseRequested = value; }
 /**
  * setEnded writes pauseRequested, the same flag as setPauseRequested.
  */
 public void setEnded(boolean value) { setPauseRequested(value); }
 /**
  * setRunning and shouldPause write and read playerDown; restartStage, revivePlayer and clearLevel
  * clear it.
  */
 public void setRunning(boolean value) { playerDown = value; }
 public boolean shouldPause() { return playerDown; }
 public boolean isInteractionLocked() { return isInputLocked(); }
 public void setInteractionLocked(boolean locked) { setInputLocked(locked); }

 // Boss script: each gate milestone advances the stage (see updateScript).
 public void setStartTrigger(LevelTrigger gate) { setStartGate(gate); }
 public void setEndTrigger(LevelTrigger gate) { setBossGate(gate); }
 /**
  * Keeps the current flag and replaces only the position; setCallback does the reverse.
  */
 public void setEndPosition(Vector2 position) { setFinish(position, finishFlag); }
 public void setCallback(Flag flag) { setFinish(finishPos, flag); }
 public Flag getCallback() { return finishFlag; }
 public void setReturnPoint(Vector2 position, MapObject mapObject) { setSpawnPoint(position, mapObject); }
 public void playMusic(String key) { playSound(key); }

 // Tutorial.
 public boolean isTutorialStep(int step) { return hasItem(step); }
 public void setHeroAction(int step) { GameplayScreen.instance.advanceTutorial(step); }
 /**
  * The middle argument is not read. show opens the car tutorial at step, otherwise the tutorial
  * HUD closes.
  */
 public void handleInput(boolean show, boolean unused, int step) {
  if (show) {
   GameplayScreen.instance.showCarTutorial(step);
  } else {
   GameplayScreen.instance.closeTutorialHud();
  }
 }
 public void setTutoGrowupBrick(Group brick) { setLayerA(brick); }
 public void setTutoSuperBrick(Group brick) { setLayerD(brick); }

 // Collectables: keys go to the chest (three at most), star items fill the level's stars.
 public int getHeroEnergy() { return Prefs.instance.getKeysChest(); }
 public void heroDash() { GameManager.instance.pauseGame(); }
 public int getHeroCoins() { return GameplayScreen.instance.getHearts(); }

 // Animation frames shared by the level's coins, stars and item boxes.
 public TextureRegion[] getBoxFrames() { return getBlockers(); }
 public void setFrameParams(float duration, int wait) { setFrameAnimation(duration, wait); }
 public void setBoxAnimation(float duration, int wait) { setPulseAnimation(duration, wait); }

 // Particles and floating text.
 public Particle createParticle(String name, Vector3 pos, boolean loop, boolean stopWhenComplete, float scale, boolean start, Group at) {
  return spawnParticleAt(name, pos, loop, stopWhenComplete, scale, start, at);
 }
 /**
  * The int scale widens to float for spawnParticle, and the particle goes to the scene's layer 3.
  */
 public Particle spawnEffect(String name, Vector3 pos, boolean loop, boolean stopWhenComplete, int scale, boolean start) {
  return spawnParticle(name, pos, loop, stopWhenComplete, scale, start);
 }
 public void showFloatingText(String message, Vector2 pos, Color colour) { showMessage(message, pos, colour); }

 /** How far the view reaches above a background of the given height, so tall backgrounds keep covering it. */
 public float getDelayedTime(float size) { return Math.max(0.0F, getContext().getTopEdge() - size); }
 public PooledEngine getEntityWorld() { return uiStage; }

 /** A skin won from a gift box is worn for this game only (GameManager.onLevelStarted, resumeTrigger). */
 public void setHeroPower(boolean pending, app.chest.ShopItemView skin) { GameManager.instance.setPendingLevel(pending, skin); }
 /**
  * Forwards to GameManager's resumeTrigger.
  */
 public void resetHeroState() { GameManager.instance.resumeTrigger(); }

 /** The princess marks where the finish run ends (trigger MoveToPrincess, stage 4). */
 public void addPrincess(Vector2 position, app.chest.Princess princess) { setEndPosition(position); }

 // HelmetBoss and BossEnemy8.
 public Vector2 getPoint() { return getPlayer().getCenterBody(); }
 public void showText(String message, Vector2 pos, Color colour) { showMessage(message, pos, colour); }
 /** The tutorial's boss-head step highlights the tired boss (layer B, BaseScene.highlightBoss). */
 public void toggleGlow(Group boss, boolean on, boolean showIntro) {
  // Turning the glow off clears layer B; the intro is shown only when turning it on with
  // showIntro.
  setLayerB(on ? boss : null);
  if (on && showIntro) {
   GameplayScreen.instance.showTutorialIntro();
  }
 }
 public boolean isDialogClosed() { return !GameplayScreen.instance.isTutorialActive(); }
}
