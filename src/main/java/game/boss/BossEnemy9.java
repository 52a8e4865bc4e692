/*
 * Drives a flying boss actor whose Box2D body and Spine animations alternate between two rounds: a
 * volley of projectile attacks, and a run that hides, charges across the screen and exits. The
 * constructor reads tuning from map properties and remote config in onFly, and activate builds the
 * body. Each time its countdown expires, updateLogic sets up the next round, while the
 * onAttack*Update methods advance that round frame by frame. Rounds share state through
 * attackPhase, attackType, turnCount and elapsedTime, plus the parent's flag setters. The damage
 * rules in takeDamage and onPlayerExit depend on which round and phase is active.
 */
package game.boss;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import app.ads.MainGame;
import app.chest.CoinBurst;
import app.chest.PhysicsActor;
import app.scene.GameLevel;
import app.ui.SoundManager;
import game.GameManager;
import game.actor.Player;
import app.enemy2.AngledProjectile;
import com.badlogic.gdx.math.Vector2;

public class BossEnemy9 extends PlayerActor {

    /**
     * Run direction, +1 or -1, taken each run frame from the sign of getCenterOffset().x in
     * onAttack2Update.
     */
    public int facing = 1;

    /**
     * Step of the run: 1 before the Out animation, 2 while it plays, 3 while Tired counts down;
     * takeDamage ignores hits while attack 1 is active and this is below 2.
     */
    public int attackPhase = 1;

    /**
     * 1 or 2, chosen per shot in onAttack1Update; it selects both the animation name and the
     * firing branch that later matches.
     */
    public int attackType = 1;

    /**
     * updateLogic increments this after each round setup and wraps 3 back to 1, so its two setup
     * branches alternate.
     */
    public int attackCycle = 1;

    /**
     * Order matters: onFly sets the texture name that loadAssets passes to the loader, so it must
     * run first.
     */
    public BossEnemy9(GameLevel scene, Vector2 pos, com.badlogic.gdx.maps.MapObject cfg) {
        super(scene, pos, cfg);

        setHurtFlag(true);
        onFly();
        loadAssets();
        scene.getContext().addToLayer(0, this);
    }

    @Override
    public void activate() {
        // Visuals and body are created here rather than in the constructor; the actor is then
        // placed so its horizontal centre sits on the body's x.
        super.activate();
        createVisuals();
        createBody();
        setOrigin(1);
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);
        // Remembers the starting body position; checkFall compares the body centre against its y.
        setBodyOffsetB(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        // Saved copies that spawnEffects restores through setCenterOffset(getBodyOffset()) and
        // setScaleX(getJumpScale()).
        setBodyOffset(new Vector2(getCenterOffset()));
        setJumpScale(getScaleX());
        setMovingFlag(true);
        setBlocked(true);
        spawnEffects();
        getSpineRef().setAnim("Idle", true);
        setHurtBox(true);
    }

    @Override
    public void updateLogic(float delta) {
        super.updateLogic(delta);
        // Skips all round logic while isCarriedNow() is true; both death branches call
        // setCarried(true, 1).
        if (isCarriedNow()) return;

        // Turns toward the player only outside attack 1, so a run keeps its direction until
        // flipDirection turns it at the screen edge.
        if (isRunningFlagNow() && !isAttack1Active()&&!paused) {
            turnAtPoint(getPlayer().getCenterBody());
        }

        // A new round may start only when facing is locked and neither flagA1 nor the attack lock
        // is set; both attack updates call setFacingLock(true) when their round ends.
        if (this.isFacingLocked2() && !this.isFlagA1() && !this.isAttackLocked()) {
            {
                // Waits by counting getDeadY() down by delta through setVerticalOffset; after
                // setVerticalOffset(getDeadSpeed()) with 3, about 180 frames at 1/60 s pass before
                // a round is chosen.
                if (this.getDeadY() > 0) {
                    setVerticalOffset(getDeadY() - delta);
                    playAnimation(delta, "Walk");

                } else {
                    if (attackCycle > 2) {
                        attackCycle = 1;
                    }
                    if (attackCycle == 1) {
                        // Volley setup: reloads the shot counter from getFrameIndex() (5 from
                        // onFly) and clears moveX, so the first onAttack1Update pass skips the
                        // idle wait and fires at once.
                        this.mainFixture.setSensor(false);

                        this.setVerticalOffset(this.getDeadSpeed());
                        this.setHitIndex(this.getFrameIndex());
                        this.setDeadFlagValue(false);
                        this.setHitListener(null);
                        this.setMoveX(0.0F);
                        this.setNearDieState(true);
                        this.setFacingLock(false);

                    } else {

                        // Run setup: reloads the Tired countdown from getAttackSpeedValue() (6)
                        // and zeroes turnCount, elapsedTime and currentSpeed so the run starts
                        // from standstill; setAttack1(true) also enables the edge flip and the
                        // stomp rules.
                        this.mainFixture.setSensor(false);
                        this.setVerticalOffset(this.getDeadSpeed());
                        this.setAttackX(this.getAttackSpeedValue());
                        this.setLoopCount(this.getFrameCount());
                        this.setHitListener(null);
                        this.setDeadFlagValue(false);
                        this.setFacingLock(false);
                        turnCount=0;
                        this.elapsedTime=0;
                        this.currentSpeed=0;
                        this.attackPhase=1;
                        this.setAttack1(true);
                    }
                    attackCycle++;
                }

            }
        }

        // Turns only when moving right (positive centre offset) and the sprite's right side passes
        // the screen's right edge; the resulting turnCount increment ends the run.
        if (isAttack1Active() && getX() + getWidth() > screen.getRightEdge().x && getCenterOffset().x > 0) {
            flipDirection();
        }

        // Keeps the sprite on the body after this frame's changes, centred horizontally with its
        // bottom at the body's y.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);

    }

    @Override
    public void spawnEffects() {
        // Fixture 1 in creation order is the left edge segment from createBody; onDead1Update
        // makes it a sensor, and it is made solid again here.
        if ((getBody() != null) && ((Fixture) getBody().getFixtureList().get(1)).isSensor()) ((Fixture) getBody().getFixtureList().get(1)).setSensor(false);
        enableFixture(6);
        // Full health plus the saved offset and scale return the boss to its spawn look;
        // setFlagA1(true) makes takeDamage ignore hits while that flag stays set.
        getHealth().reset();
        setFlying(true);
        getSpineRef().setAnim("Idle", true);
        setCenterOffset(new Vector2(getBodyOffset()));
        setScaleX(getJumpScale());
        setFlagA1(true);
        setVerticalOffset(getDeadSpeed());
        mainFixture.setSensor(false);
        setFacingLock(true);
    }

    /**
     * Static accessor for the boss's screen, used by the Timer task that fires the delayed second
     * type-1 shot.
     */
    public static GameLevel getStage(BossEnemy9 bossEnemy3) {
        return bossEnemy3.screen;
    }

    @Override
    public void onHitTarget(PhysicsActor hitTarget) {

        // Keeps only the first target; later hits do not replace it.
        if (hitTarget != null && getEffectSpawner() == null) setEffectSpawner(hitTarget);
        if (getBody().getGravityScale() != 1) {
            getBody().setGravityScale(1);
        }
        setHurtBox(true);
        // Captured once, at the first hit: the player's x at that moment and the boss's own y.
        if (spawnPosition == null) {
            spawnPosition = new Vector2(getPlayer().getCenterBody().x, getY());
        }
        paused = false;

    }

    @Override
    public void flipDirection() {
        super.flipDirection();
        // Stops the body so the reversed run starts from rest; onAttack2Update ends the run once
        // turnCount reaches 1.
        getBody().setLinearVelocity(0, 0);
        turnCount++;
    }

    @Override
    public void loadAssets() {
        super.loadAssets();
        // Loads the Spine data named by getTextureName(), which onFly sets from the DataTexture
        // property.
        Loader.loadForLevel(GNode.Kind.spine, getTextureName());
    }

    @Override
    public void reset(float delta) {
        super.reset(delta);
        // Undoes the disableFixture(6) and sensor main body that the run round sets.
        enableFixture(6);
        if (mainFixture.isSensor()) {
            mainFixture.setSensor(false);
        }
    }

    /**
     * Stays null until the first onHitTarget fills it.
     */
    public Vector2 spawnPosition;

    /**
     * Start value passed with maxSpeed to GDX.SmoothStep for the run speed.
     */
    public float minSpeed;

    /**
     * The body polygon from createBody; made a sensor while hiding and running, solid otherwise.
     */
    public Fixture mainFixture;
    /**
     * Seconds spent in the current run, divided by accelTime for the speed ramp and zeroed when a
     * run starts.
     */
    public float elapsedTime;

    /**
     * Seven fixtures in this order: four edges (bottom, left, top, right) forming a 0.7 by 0.05
     * foot box, the main polygon, a flat sensor line and a head sensor; spawnEffects and
     * onDead1Update reach the left edge by its index 1.
     */
    public void createBody() {
        com.badlogic.gdx.physics.box2d.BodyDef myBodyDef = new com.badlogic.gdx.physics.box2d.BodyDef();
        myBodyDef.position.set(getX(), getY());
        myBodyDef.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(myBodyDef));
        com.badlogic.gdx.physics.box2d.FixtureDef myFixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
        // Box2D copies the shape into each fixture, so one EdgeShape can be reset and reused for
        // all four segments.
        EdgeShape bodyEdgeShape = new EdgeShape();
        bodyEdgeShape.set(new Vector2(-0.35F, 0), new Vector2(0.35F, 0));
        myFixtureDef.filter.categoryBits = 32;
        myFixtureDef.filter.maskBits = 1280;
        myFixtureDef.shape = bodyEdgeShape;
        setFixture(getBody().createFixture(myFixtureDef));
        bodyEdgeShape.set(new Vector2(-0.35F, 0), new Vector2(-0.35F, 0.05F));
        setFixture(getBody().createFixture(myFixtureDef));
        bodyEdgeShape.set(new Vector2(-0.35F, 0.05F), new Vector2(0.35F, 0.05F));
        setFixture(getBody().createFixture(myFixtureDef));
        bodyEdgeShape.set(new Vector2(0.35F, 0), new Vector2(0.35F, 0.05F));
        setFixture(getBody().createFixture(myFixtureDef));
        PolygonShape heroPolygonShapeNormal = new PolygonShape();
        // Half-extents of a quarter of the width and 23% of the height, centred at 28%, so the box
        // spans 5% to 51% of the height.
        heroPolygonShapeNormal.setAsBox(getWidth() / 2 / 2, getHeight() * 0.23F, new Vector2(0, getHeight() * 0.28F), 0.0F);
        myFixtureDef.filter.categoryBits = 16;
        myFixtureDef.filter.maskBits = 386;
        myFixtureDef.friction = 1.0F;
        myFixtureDef.shape = heroPolygonShapeNormal;
        setFixture(mainFixture = getBody().createFixture(myFixtureDef));
        PolygonShape rect = new PolygonShape();
        // Zero half-height gives a flat sensor across the full width at a quarter of the height.
        rect.setAsBox(getWidth() / 2.0F, 0, new Vector2(0, getHeight() / 2 / 2), 0);
        myFixtureDef.filter.categoryBits = 4096;
        myFixtureDef.filter.maskBits = 3328;
        myFixtureDef.shape = rect;
        myFixtureDef.isSensor = true;
        setFixture(getBody().createFixture(myFixtureDef));
        PolygonShape playerPolygonEx = new PolygonShape();
        // Head sensor, 70% of the width wide and spanning 50% to 90% of the height; isSensor is
        // still true from the reused def.
        playerPolygonEx.setAsBox(
                getWidth() * 0.35F,
                getHeight() * 0.2F,
                new Vector2(0, getHeight() * 0.70F),
                0.0F
        );
        myFixtureDef.filter.categoryBits = 64;
        myFixtureDef.filter.maskBits = 2;
        myFixtureDef.shape = playerPolygonEx;
        myFixtureDef.isSensor = true;
        setFixture(getBody().createFixture(myFixtureDef));
        getBody().setUserData(getComponent());

        // Fixtures hold their own shape copies, so these can be freed once all fixtures exist.
        bodyEdgeShape.dispose();
        heroPolygonShapeNormal.dispose();
        rect.dispose();
        playerPolygonEx.dispose();
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void takeDamage(int hitPower) {
        super.takeDamage(hitPower);
        if (isCarriedNow() || isFlagA1()) return;

        // Hits cannot hurt the boss during attack 1 before the Out animation (phase below 2); from
        // phase 2 on, both hits and onPlayerExit's stomp can.
        boolean justStomped = isAttack1Active() && attackPhase < 2;

        if (justStomped) {
            return;
        } else {

            SoundManager.instance.playRandomTrack(1, 2, "Hit");
            getBody().setLinearVelocity(0, 0);
            // Health drops by hitPower; 100 health and a 30 hit leave 70 before the HUD refresh.
            this.getHealth().add(-hitPower);
            this.updateHud();
            this.setHurt(true);
            if (this.getHealth().getCurrent() <= 0) {

                this.setNearDieState(false);
                this.setAttack1(false);
                this.setAttack2(false);
                this.setHitListener(null);
                this.setCarried(true, 1);
                this.setDeadFlagValue(false);
            }
        }


    }

    @Override
    public void onPlayerEnter(Player playerActor) {


    }

    @Override
    public void onPlayerExit(Player playerActor) {
        super.onPlayerExit(playerActor);
        // No stomp while carried, or when the player is already hurt or dead.
        if (isCarriedNow() || playerActor.getBodyState().isHurtState() || playerActor.getBodyState().isDeadState()) return;
        // Reduces to isAttack1Active() && attackPhase >= 2, the same window in which takeDamage
        // accepts hits.
        boolean justStomped = ((isAttack1Active() && (!isAttack1Active() || attackPhase >= 2)));

        if (justStomped) {
            getBody().setLinearVelocity(0, 0);
            // A stomp bounces the player with 10F and costs a fixed 50 health, so 200 health takes
            // four stomps.
            playerActor.stompEnemy(10F);
            this.setHurt(true);
            this.getHealth().add(-50);
            this.updateHud();
            if (this.getHealth().getCurrent() <= 0) {
                this.setNearDieState(false);
                this.setAttack1(false);
                this.setAttack2(false);
                this.setHitListener(null);
                this.setCarried(true, 1);
                this.setDeadFlagValue(false);
            }
        }
    }

    /**
     * Counts flipDirection calls in the current run; reset to 0 when a run starts.
     */
    public int turnCount = 0;
    public float currentSpeed = 0.0f;
    /**
     * End value and ramp length, in seconds, for the run speed.
     */
    public float maxSpeed = 10.0f;
    public float accelTime = 4.0f;

    /**
     * Spawn points reused by every volley; the Timer tasks read these fields when they fire, not
     * when they are scheduled.
     */
    public Vector2 attackFrom = new Vector2(0, 0);
    public Vector2 attackTo = new Vector2(0, 0);
    /**
     * Passed to each AngledProjectile; onFly reads it from the ExtraData_1 property.
     */
    public String extraData = "";

    @Override
    public void onAttack1Update(float delta) {
        super.onAttack1Update(delta);
        if (this.isAttackLocked()) return;

        // The body is held still throughout the volley.
        this.getBody().setLinearVelocity(0, 0);
        if (!this.isRunningState()) {
            // getHitIndex() counts shots left, so a volley reloaded to 5 fires five shots.
            if (this.getHitIndex() > 0) {
                // getMoveX() is the wait before the next shot, counted down by delta; Idle loops
                // once the previous attack animation has ended.
                if (this.getMoveX() > 0) {
                    if (getLayer() != null && getLayer().getTrackTime() >= getLayer().getAnimationEnd()) {

                        this.getSpineRef().setAnim("Idle", true);
                    }
                    setMoveX(getMoveX() - delta);
                } else {

                    // The random 1 or 2 picks both the animation and which projectile pattern
                    // fires. Type 1 fires at 30% of getLayer().getAnimationEnd() and type 2 at 55%.
                    attackType = GDX.RandomInt(1, 2);
                    this.getSpineRef().setAnim("Attack " +attackType, false);
                    this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));

                    this.setHitIndex(this.getHitIndex() - 1);
                    this.setDeadFlagValue(true);

                }
            } else {
                // All shots fired: ends the volley and locks facing so updateLogic can choose the
                // next round.
                this.setNearDieState(false);
                this.setFacingLock(true);
                this.setHitListener(null);
            }
        }

        // Type 1 fires once 30% of its animation has played, for example 0.3 s into a 1 s
        // animation.
        if (attackType == 1 && this.isRunningState() && this.getLayer() != null && this.getLayer().getTrackTime() >= this.getLayer().getAnimationEnd() * 0.3f) {

            // Any scaleX other than 1.0 counts as flipped; projectiles get -scaleX as direction,
            // so scaleX 1 shoots toward -1.
            boolean flipped = (this.getScaleX() == 1.0f) ? false : true;
            attackFrom.y = getY() + getHeight() * 0.5f;
            attackTo.y = getY() + getHeight() * 0.2f;
            // The first shot leaves at half height from the leading side, the second at a fifth of
            // the height and 35% in from that side.
            if (flipped) {
                attackFrom.x = getX() + getWidth() * 1f;
                attackTo.x = getX() + getWidth() * 0.65f;

            } else {
                attackFrom.x = getX();
                attackTo.x = getX() + getWidth() * 0.35f;

            }
            new AngledProjectile(screen, attackFrom, extraData, (int) -getScaleX(), 0, 1, this);

            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    // Gọi đạn thứ hai sau 0.5 giây
                    new AngledProjectile(getStage(BossEnemy9.this), attackTo, extraData, (int) -getScaleX(), 0, 1, BossEnemy9.this);
                }
            }, 0.5f); // delay 0.5s

            // Loads the wait before the next shot with getRunSpeed(), 3 from onFly.
            this.setMoveX(getRunSpeed());
            getSpineRef().resetNameAnm();
            this.setMoveX(getRunSpeed());

            this.setDeadFlagValue(false);
        }

        // Type 2 waits until 55% of its animation, for example 0.55 s into a 1 s animation.
        if (attackType == 2 && this.isRunningState() && this.getLayer() != null && this.getLayer().getTrackTime() >= this.getLayer().getAnimationEnd() * 0.55f) {

            boolean flipped = (this.getScaleX() == 1.0f) ? false : true;
            attackFrom.y = getY() + getHeight() * 0.5f;
            attackTo.y = getY() + getHeight() * 0.2f;
            if (flipped) {
                attackFrom.x = getX() + getWidth() * 1f;
                attackTo.x = getX() + getWidth() * 0.8f;

            } else {
                attackFrom.x = getX();
                attackTo.x = getX() + getWidth() * 0.2f;

            }

            attackFrom = new Vector2(getX(), getY() + getHeight() * 0.2f);
            // Five shots 0.2 s apart; shot i flies at angle i*25, 0 to 100, from 40% of the width
            // minus 4% per shot (40%, 36% ... 24%), or 60% plus 4% when flipped, each task raising
            // attackFrom.y by a tenth of the height.
            for (int i = 0; i < 5; i++) {
                // Copies into effectively final locals so the anonymous Timer tasks can capture
                // them.
                boolean finalFlipped = flipped;
                int finalI = i;
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        float xOffset = finalFlipped
                                ? getX() + getWidth() * 0.60f + finalI * (getWidth() * 0.04f)
                                : getX() + getWidth() * 0.40f - finalI * (getWidth() * 0.04f);
                        attackFrom.x = xOffset;
                        int angle = finalI * 25;
                        new AngledProjectile(getStageForTimer(BossEnemy9.this), attackFrom, extraData, (int) -getScaleX(), angle, 2, BossEnemy9.this);
                        attackFrom.y += getHeight() * 0.1f;

                    }
                }, i * 0.2f); // delay tăng dần
            }

            this.setMoveX(getRunSpeed());
            getSpineRef().resetNameAnm();
            this.setMoveX(getRunSpeed());

            this.setDeadFlagValue(false);
        }
    }

    /**
     * Same accessor as getStage, used by the five type-2 tasks.
     */
    public static GameLevel getStageForTimer(BossEnemy9 bossEnemy3) {
        return bossEnemy3.screen;
    }

    @Override
    public void onAttack2Update(float delta) {
        super.onAttack2Update(delta);

        // Before running, the boss plays Hide once with a sensor main body and starts the run when
        // Hide ends.
        if (!this.isRunningState()) {
            this.getBody().setLinearVelocity(0, 0);
            if (this.getLayer() == null) {
                getSpineRef().setAnim("Hide", false);
                this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
                mainFixture.setSensor(true);
            }

            if (this.getLayer() != null && this.getLayer().getTrackTime() >= this.getLayer().getAnimationEnd()) {


                this.getSpineRef().setAnim("Run", true);
                this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
                // The ramp input is elapsedTime / accelTime; 2 s into the run gives 0.5 of the 4 s
                // ramp.
                currentSpeed = GDX.SmoothStep(minSpeed, maxSpeed, elapsedTime / accelTime);

                facing = (this.getCenterOffset().x > 0) ? 1 : -1;

                float myFaceSpeed = facing * currentSpeed;
                this.getBody().setLinearVelocity(myFaceSpeed, 0);


                elapsedTime += delta;

                // One turn at the screen edge ends the run: the boss stops and attackPhase returns
                // to 1 for the exit.
                if (turnCount >= 1) {
                    this.setDeadFlagValue(true);
                    attackPhase = 1;
                    this.getBody().setLinearVelocity(0, 0);

                }
            }
        }

        if (this.getLayer() != null && this.isRunningState()) {
            // From here the body is pushed down at 10, or at 20 in phase 3.
            this.getBody().setLinearVelocity(0, -10);
            if (attackPhase == 1) {
                // Out plays once per run; moving to phase 2 opens the stomp window.
                this.getSpineRef().setAnim("Out", true);
                this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
                attackPhase = 2;
            }

            if (attackPhase == 2 && this.getLayer().getTrackTime() >= this.getLayer().getAnimationEnd()) {
                // Above level 25 the Tired rest is a coin flip; at 25 or below it always follows.
                if (screen.getLevelNumber() > 25) {
                    if (GDX.RandomInt(1, 2) == 2) {
                        disableFixture(6);
                        this.getSpineRef().setAnim("Tired", true);
                        this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
                        this.setDeadFlagValue(true);
                        attackPhase = 3;
                    } else {
                        enableFixture(6);
                        mainFixture.setSensor(false);
                        this.setHitListener(null);
                        this.setDeadFlagValue(false);
                        this.setAttack1(false);
                        this.setFacingLock(true);
                    }
                } else {
                    disableFixture(6);
                    this.getSpineRef().setAnim("Tired", true);
                    this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
                    this.setDeadFlagValue(true);
                    attackPhase = 3;
                }

            }
            if (attackPhase == 3) {

                this.getBody().setLinearVelocity(this.getBody().getLinearVelocity().x, -20);
                // Rests for getAttackSpeedValue() seconds (6, reloaded when each run starts)
                // before ending the round.
                if (this.getAttackX() > 0) {
                    this.setAttackX(this.getAttackX() - delta);
                } else {

                    enableFixture(6);
                    mainFixture.setSensor(false);
                    this.setHitListener(null);
                    this.setDeadFlagValue(false);
                    this.setAttack1(false);
                    this.setFacingLock(true);
                }

            }
        }
    }

    @Override
    public void resetState3() {
        super.resetState3();
    }

    @Override
    public void checkFall() {
        super.checkFall();
        // Falling below the y the body had at activate drains all remaining health by adding its
        // negative.
        if (this.getBody().getLinearVelocity().y < 0 && this.getCenterBody().y < getBodyOffsetB().y) {
            this.getHealth().add(-this.getHealth().getCurrent());
        }
        this.updateHud();
    }

    @Override
    public void onAttack3Update(float delta) {
        super.onAttack3Update(delta);

        this.isRunningState();
        if (this.isRunningState()) {
            // Counts getJumpX() down from getJumpSpeedValue() (4 from onFly), then clears attack 2
            // and calls setNearDieState(true).
            if (this.getJumpX() > 0) {
                this.setJumpX(this.getJumpX() - delta);
            } else {

                this.setDeadFlagValue(false);
                this.setAttack2(false);
                this.setNearDieState(true);
            }
        }
    }

    @Override
    public void onFly() {

        super.onFly();
        setAirborne(true);
        setTextureName(this.getStringProperty("DataTexture"));
        extraData = this.getStringProperty("ExtraData_1");
        // Health comes from the remote value health_boss_4, defaulting to the map's Heath
        // property; any result of 0 or below falls back to Heath itself.
        int h = (MainGame.platform.getInt("health_boss_4", getIntProperty("Heath")) != 0) ?
                MainGame.platform.getInt("health_boss_4", getIntProperty("Heath")) : 0;
        if (h <= 0) h = this.getIntProperty("Heath");
        this.getHealth().setMax(h);
        // Starting offset: signed width in x and 4 in y; the x sign sets the first run direction.
        setCenterOffset(new Vector2(this.getSignedWidth(), 4));
        // Tuning: 5 shots per volley, 3 s between shots, 6 s Tired rest, 4 s for onAttack3Update
        // and 3 s between rounds; each paired setter copies the start value into its working
        // counter.
        setFrameIndex(5);
        setHitIndex(getFrameIndex());
        setRunSpeed(3);
        setFrameCount(1);
        setLoopCount(getFrameCount());

        setAttackSpeedValue(6f);
        setAttackX(getAttackSpeedValue());
        setLoopIndex(1);
        setHitCount(getLoopIndex());
        setJumpSpeedValue(4f);
        setJumpX(getJumpSpeedValue());
        setHurtSpeed(1);
        setHurtX(getHurtSpeed());
        setDeadSpeed(3);

    }

    @Override
    public void update() {
        super.update();
        // Turns toward the camera centre on each update call, apart from updateLogic's turn toward
        // the player.
        turnAtPoint(this.screen.getCameraCenter());
    }

    @Override
    public void onDead1Update() {

        super.onDead1Update();
        // Makes fixture 1, the left edge, a sensor once dying; spawnEffects makes it solid again.
        if (getBody() != null && !(getBody().getFixtureList().get(1)).isSensor())
            (getBody().getFixtureList().get(1)).setSensor(true);
        // The death reward runs once: the body is deactivated, +1000 is shown, coins burst from
        // the top centre and Die plays.
        if (!this.isRunningState() && getLayer() == null && this.isRunningFlagNow()) {
            this.getBody().setActive(false);
            screen.showMessage("+1000", this.getBody().getWorldCenter(), com.badlogic.gdx.graphics.Color.WHITE);
            GameManager.instance.setSoundVolume(1000);
            new CoinBurst(screen, 10, 10, new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);
            getSpineRef().setAnim("Die", false);
            this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
            this.setDeadFlagValue(true);
        }
        if (this.getLayer() != null && this.getLayer().getTrackTime() >= this.getLayer().getAnimationEnd() && this.isRunningState() && this.isRunningFlagNow()) {
            // Box2D forbids changing bodies while the world is stepping, so a locked world gets a
            // pending body-type change instead of setActive(true).
            if (screen.isWorldLocked() && this.getBody().isActive()) {
                setPendingBodyType(true, false, com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody);
            } else {
                this.getBody().setActive(true);
                startIdle(true);
            }
            this.setDeadFlagValue(false);
        }
    }

    @Override
    public void onFalling() {
        super.onFalling();
        // The hurt box is switched off while falling with the running flag set.
        if (this.isRunningFlagNow()) {
            this.setHurtBox(false);
        }

    }
}
