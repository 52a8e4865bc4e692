/*
 * Runs a two-phase boss that alternates between firing projectiles and a dash run, built on
 * PlayerActor's attack, death and timer callbacks. activate builds a ground body plus separate
 * wheel, hull and attack-sensor bodies, and updateLogic keeps those bodies aligned to the main
 * body every frame. updateLogic picks the next phase and sets up its fields. onAttack1Update then
 * drives the shooting sequence, and onAttack2Update steps the dash through the state constants.
 * takeDamage, onPlayerExit and checkFall share one health object and one death sequence, which
 * onDead1Update finishes with the Die animation and a coin burst. The spine's resting height is
 * saved once in baseLine, and every dip and rise of the spine is measured against it.
 */
package game.boss;

import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import app.ads.MainGame;
import app.chest.CoinBurst;
import app.chest.PhysicsActor;
import app.enemy2.FlyingEnemy;
import app.enemy2.HomingProjectile;
import app.enemy3.OctopusEnemy;
import app.scene.GameLevel;
import app.ui.SoundManager;
import game.GameManager;
import game.actor.Player;

public class BossEnemy7 extends PlayerActor {
    /**
     * Values for attackType, which picks the projectile class in onAttack1Update and is also the
     * range passed to GDX.RandomInt for random choices.
     */
    private static final int attack_1 = 1, attack_2 = 2;
    /**
     * Steps of the dash state machine in onAttack2Update. The order matters: takeDamage only lets
     * hits land once state is at least state_attack_update.
     */
    private static final int state_attack_start = 1, state_attack_update = 2, state_attack_jump = 3, state_attack_end = 4, state_attack_reset = 5, state_prepare_attack = 6, state_attack_finish = 7;

    /**
     * Reused spawn point for projectiles. It is overwritten before each shot, relative to the
     * actor's current position.
     */
    public Vector2 effectPos = new Vector2(0, 0);

    /**
     * Data strings read from the map properties ExtraData_1 and ExtraData_2 in onFly. They are
     * passed unchanged to HomingProjectile and FlyingEnemy.
     */
    public String extraData1 = "";
    public String extraData2 = "";
    /**
     * Incremented by flipDirection while dashing in state_attack_jump. Reaching 1 ends the dash
     * run, and only the phase-2 setup in updateLogic resets it.
     */
    public int dashCount = 0;
    /**
     * Counted in takeDamage when isNear() holds and attack 3 is not active. Nothing else in the
     * class reads it.
     */
    public int comboCount = 0;
    /**
     * Horizontal dash speed, eased from rotationStart to maxRotation over rotationDuration
     * seconds. For example, with a start of 0, a speed of 12 is reached after 6 s of
     * rotationElapsed.
     */
    public float rotationAmount = 0f;
    public float maxRotation = 12;
    public float rotationElapsed;
    public float rotationDuration = 6;
    public float rotationStart;
    /**
     * Sign of the dash direction, 1 or -1, taken from getCenterOffset().x each dash frame.
     */
    public int facingDir = 1;
    /**
     * Current step of the dash state machine. It is reset to state_attack_start when phase 2
     * begins.
     */
    public int state = state_attack_start;
    /**
     * Point the wheel and hull bodies are teleported to. The x follows the main body every frame,
     * and the y is fixed in spawnEffects.
     */
    public Vector2 targetPos = new Vector2();
    /**
     * Spine position recorded at activation. All spine lowering and raising is measured against
     * baseLine.y.
     */
    public Vector2 baseLine = new Vector2();
    /**
     * While true, onAttack2Update skips both of its blocks entirely. It is set after each launch
     * and cleared through setPaused2 or a new phase 2.
     */
    public boolean paused2;
    public int attackType = attack_1;
    /**
     * Index into attackEffects for the next launch. After each launch the dash loops back to
     * state_attack_start until this passes the last index.
     */
    public int attackIndex = 0;
    /**
     * Counter raised by advanceEffect and capped at attackEffects.length. state_attack_reset waits
     * until it reaches that length.
     */
    public int effectsTriggered = 0;

    /**
     * Two OctopusEnemy helpers, created in activate. One is launched per dash round, and both are
     * reset to idle when an attack is cancelled or finished.
     */
    public OctopusEnemy[] attackEffects;
    public OctopusEnemy currentAttack;
    /**
     * Next phase to run: 1 for shooting, 2 for dashing. It wraps back to 1 after 2.
     */
    public int phase = 1;
    /**
     * Extra bodies created in activate. updateLogic moves them, and onPhysicsStep destroys them.
     */
    public Body attackSensor, hullBody, wheelBody;

    /**
     * Calls onFly before loadAssets, so the texture name that loadAssets reads is already taken
     * from the map properties.
     */
    public BossEnemy7(GameLevel screen, Vector2 pos, com.badlogic.gdx.maps.MapObject config) {
        super(screen, pos, config);

        setHurtFlag(true);
        onFly();
        loadAssets();
    }

    @Override
    public void activate() {
        super.activate();
        createVisuals();
        createGroundBody();
        createWheelBody();
        createHullBody();
        createAttackSensor();

        setOrigin(1);
        setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y);
        // Saves the spawn position of the body. checkFall compares against its y.
        setBodyOffsetB(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        setBodyOffset(new Vector2(getCenterOffset()));
        // Saves the initial center offset and scale so that spawnEffects can restore them.
        setJumpScale(getScaleX());

        effectPos = new Vector2(getX() - 0, getY() + getHeight());
        setMovingFlag(true);
        setBlocked(true);
        spawnEffects();

        getSpineRef().setAnim("Idle", true);

        setHurtBox(true);
        screen.getContext().addToLayer(0, this);
        // The spine rest height is recorded after spawnEffects and the Idle animation are applied.
        // attackEffects is created afterwards, so cancelAttack can only run after activate.
        baseLine.set(getSpineRef().getX(), getSpineRef().getY());
        attackEffects = new OctopusEnemy[] {
            new OctopusEnemy(screen, new Vector2(getX(), getY()), "", this),
            new OctopusEnemy(screen, new Vector2(getX(), getY()), "", this)
        };
    }

    @Override
    public void updateLogic(float delta) {
        super.updateLogic(delta);
        // While isCarriedNow() holds, no phase logic runs and the extra bodies are not
        // repositioned.
        if (isCarriedNow()) {
            return;
        }
        if (!isAttack1Active()) {
            turnAtPoint(getPlayer().getCenterBody());
        }
        if (isFacingLocked2()) {
            if (!isFlagA1() && !isAttackLocked()) {
                int comboRoll;
                // While getDeadY() is positive, the boss idles and its spine rises 20 units per
                // second back toward baseLine. A new phase is only chosen once getDeadY() is no
                // longer positive.
                if (getDeadY() > 0) {
                    if (getSpineRef().getY() < baseLine.y) {
                        getSpineRef().setY(getSpineRef().getY() + delta * 20);
                    }
                    setVerticalOffset(getDeadY() - delta);
                    getSpineRef().setAnim("Idle", true);
                } else {
                    // alternate between the shooting phase and the dash phase
                    if (phase > 2) {
                        phase = 1;
                    }
                    if (phase != 1) {
                        // Dash setup: restores the prepare countdown and the loop count from their
                        // stored values. It also clears every dash counter and the rotation ease,
                        // so onAttack2Update starts fresh at state_attack_start.
                        setVerticalOffset(getDeadSpeed());
                        setAttackX(getAttackSpeedValue());
                        setLoopCount(getFrameCount());
                        setHitListener(null);
                        setDeadFlagValue(false);
                        setFacingLock(false);
                        paused2 = false;
                        attackIndex = 0;
                        effectsTriggered = 0;
                        dashCount = 0;
                        rotationElapsed = 0;
                        rotationAmount = 0;
                        state = state_attack_start;
                        setAttack1(true);
                    } else {
                        // Shooting setup: refills hitIndex from frameIndex, which is 5 after
                        // onFly. It then rolls a random projectile type for the whole round.
                        setVerticalOffset(getDeadSpeed());
                        setHitIndex(getFrameIndex());
                        setDeadFlagValue(false);
                        setHitListener(null);
                        comboRoll = GDX.RandomInt(attack_1, attack_2);
                        attackType = comboRoll;
                        setNearDieState(true);
                        setFacingLock(false);
                    }
                    phase++;
                }
            }
        }
        // Turns the boss around at the screen edges during the dash, and flipDirection counts each
        // turn. For example, with a width of 4, x = 10 and a right edge at 13, moving right gives
        // 10 + 3.2 = 13.2, which is past 13, so the boss flips.
        if (isAttack1Active() && ((getX() + getWidth() * 0.8f > screen.getRightEdge().x && getCenterOffset().x > 0)
            || (getX() + getWidth() * 0.2f <= screen.getLeftEdge().x + 0.8f && getCenterOffset().x < 0))) {
            flipDirection();
        }

        //move hull
        targetPos.x = getBody().getPosition().x;
        // The wheel and hull are teleported rather than simulated horizontally, so they stay under
        // the main body at the fixed height in targetPos.y.
        wheelBody.setTransform(targetPos.x, targetPos.y, 0.0f);
        hullBody.setTransform(targetPos, 0.0f);
        attackSensor.setTransform(getBody().getPosition().x, attackSensor.getPosition().y, 0.0f);

        // Places the actor so that its horizontal center is on the body and its bottom sits 10% of
        // its height below the body.
        setPosition(getBody().getPosition().x - (getWidth() / 2f), getBody().getPosition().y - (getHeight() * 0.1f));
    }

    @Override
    public void spawnEffects() {
        if (getBody() != null) {
            // Index 1 is the upper horizontal edge in createGroundBody's creation order.
            // onDead1Update turns it into a sensor, and this makes it solid again.
            if (((Fixture) getBody().getFixtureList().get(1)).isSensor()) {
                ((Fixture) getBody().getFixtureList().get(1)).setSensor(false);
            }
        }
        enableFixture(6);
        getHealth().a();
        setFlying(true);
        getSpineRef().setAnim("Idle", true);
        setCenterOffset(new Vector2(getBodyOffset()));
        setScaleX(getJumpScale());
        setFlagA1(true);
        setVerticalOffset(getDeadSpeed());
        // The hull and wheel are reactivated and the attack sensor is switched off, because a
        // cancelled or finished dash may have left them the other way round.
        if (!hullBody.isActive()) hullBody.setActive(true);
        if (!wheelBody.isActive()) wheelBody.setActive(true);
        if (attackSensor.isActive()) attackSensor.setActive(false);
        // Fixes the height of the wheel and hull half a unit below the main body's position at
        // this moment.
        targetPos.y = getBody().getPosition().y - 0.5f;
        setFacingLock(true);
    }

    @Override
    public void onHitTarget(PhysicsActor attacker) {
        // Stores only the first attacker. Later hits keep the spawner that was already set.
        if (attacker != null && getEffectSpawner() == null) {
            setEffectSpawner(attacker);
        }
        if (getBody().getGravityScale() != 1.0f) {
            getBody().setGravityScale(1f);
        }
        setHurtBox(true);
        paused = false;
    }

    @Override
    public void flipDirection() {
        super.flipDirection();
        // Stops the body on every turn, so the next dash frame starts from zero speed.
        getBody().setLinearVelocity(0.0f, 0.0f);
        if (isAttack1Active() && state == state_attack_jump) {
            dashCount++;
        }
    }

    /**
     * Each timer update cancels any active dash and clears the near-die state. It lifts the spine
     * toward baseLine at 20 units per second and re-arms the facing lock with the vertical offset
     * set to getDeadSpeed().
     */
    @Override
    public void updateTimers(float dt) {
        super.updateTimers(dt);
        setNearDieState(false);
        cancelAttack();
        if (getSpineRef().getY() < baseLine.y) {
            getSpineRef().setY(getSpineRef().getY() + dt * 20);
        }
        if (!isFacingLocked2()) {
            setVerticalOffset(getDeadSpeed());
            setFacingLock(true);
        }
    }

    @Override
    public void loadAssets() {
        super.loadAssets();
        Loader.loadForLevel(GNode.Kind.spine, getTextureName());
        Loader.loadForLevel(GNode.Kind.spine, "VoiBachtuoc");
        Loader.loadForLevel(GNode.Kind.spine, "Ink");
    }

    @Override
    public void reset(float delta) {
        super.reset(delta);
        enableFixture(6);
        if (!hullBody.isActive()) hullBody.setActive(true);
        if (!wheelBody.isActive()) wheelBody.setActive(true);
    }

    /**
     * Clamps the counter so that extra calls cannot push it above the number of attack effects.
     */
    public void advanceEffect() {
        effectsTriggered++;
        if (effectsTriggered > attackEffects.length) {
            effectsTriggered = attackEffects.length;
        }
    }

    @Override
    public void onPhysicsStep(World physicsWorld) {
        super.onPhysicsStep(physicsWorld);
        if (attackSensor != null) {
            physicsWorld.destroyBody(attackSensor);
            attackSensor = null;
        }
        if (hullBody != null) {
            physicsWorld.destroyBody(hullBody);
            hullBody = null;
        }
        if (wheelBody != null) {
            physicsWorld.destroyBody(wheelBody);
            wheelBody = null;
        }
    }

    /**
     * Thin box, 0.7 of the width by 0.1 of the height, centered 17% of the height above the body
     * origin. This body is affected by gravity, unlike the wheel.
     */
    public void createHullBody() {
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());
        def.type = BodyDef.BodyType.DynamicBody;
        hullBody = world.createBody(def);
        FixtureDef fixDef = new FixtureDef();

        PolygonShape shape4 = new PolygonShape();
        fixDef.shape = shape4;
        fixDef.filter.categoryBits = 16;
        fixDef.filter.maskBits = 386;
        shape4.setAsBox(getWidth() * 0.35f, getHeight() * 0.05f, new Vector2(0, getHeight() * 0.17f), 0);
        hullBody.createFixture(fixDef);
        hullBody.setUserData(getComponent());
        targetPos.set(new Vector2(getBody().getPosition().x, hullBody.getPosition().y));
        shape4.dispose();

    }

    public void createWheelBody() {
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());
        def.type = BodyDef.BodyType.DynamicBody;
        wheelBody = world.createBody(def);
        // Gravity is off for the wheel, so it only moves through the setTransform calls in
        // updateLogic. Its circle has a radius of a quarter of the width and sits 0.35 of the
        // width above the origin.
        wheelBody.setGravityScale(0);
        FixtureDef fixDef = new FixtureDef();
        CircleShape circleShape;
        circleShape = new CircleShape();
        circleShape.setRadius(getWidth() / 2f / 2f);
        circleShape.setPosition(new Vector2(0, getWidth() * 0.35f));
        fixDef.filter.categoryBits = 16;
        fixDef.filter.maskBits = 386;
        fixDef.friction = 1.0f;
        fixDef.shape = circleShape;
        wheelBody.createFixture(fixDef);
        wheelBody.setUserData(getComponent());

        circleShape.dispose();
    }

    /**
     * Builds the main body as four edges outlining a 0.7 by 0.05 rectangle, plus one sensor box.
     * The edge shape is reset between createFixture calls and disposed at the end, which relies on
     * Box2D copying the shape into each fixture.
     */
    public void createGroundBody() {
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());
        def.type = BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(def));
        FixtureDef fixDef = new FixtureDef();

        EdgeShape groundShape;
        groundShape = new EdgeShape();
        groundShape.set(new Vector2(-0.35f, 0), new Vector2(0.35f, 0));
        fixDef.filter.categoryBits = 32;
        fixDef.filter.maskBits = 1280;
        fixDef.shape = groundShape;
        setFixture(getBody().createFixture(fixDef));
        groundShape.set(new Vector2(-0.35f, 0.05f), new Vector2(0.35f, 0.05f));
        setFixture(getBody().createFixture(fixDef));
        groundShape.set(new Vector2(-0.35f, 0), new Vector2(-0.35f, 0.05f));
        setFixture(getBody().createFixture(fixDef));
        groundShape.set(new Vector2(0.35f, 0), new Vector2(0.35f, 0.05f));
        setFixture(getBody().createFixture(fixDef));
        PolygonShape shape4 = new PolygonShape();
        shape4.setAsBox(getWidth() * 0.3f, 0, new Vector2(0, getHeight() / 2f / 2f / 2f), 0);
        // The filter and sensor flag are changed on the shared fixDef only after the four edges
        // exist, so they apply just to this last fixture.
        fixDef.filter.categoryBits = 4096;
        fixDef.filter.maskBits = 3328;
        fixDef.shape = shape4;
        fixDef.isSensor = true;
        setFixture(getBody().createFixture(fixDef));
        getBody().setUserData(getComponent());

        groundShape.dispose();
        shape4.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public void createAttackSensor() {
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());

        // No body type is set, so this uses BodyDef's default static type. It starts inactive, and
        // only the end of a dash switches it on.
        attackSensor = world.createBody(def);
        FixtureDef fixDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(getWidth() * 0.3f, getHeight() * 0.25f, new Vector2(0, getHeight() * 0.35f), 0);
        fixDef.filter.categoryBits = 64;
        fixDef.filter.maskBits = 138;
        fixDef.shape = polygonShape;
        fixDef.isSensor = true;
        attackSensor.createFixture(fixDef);
        attackSensor.setUserData(getComponent());
        attackSensor.setActive(false);

        polygonShape.dispose();
    }

    public void setPaused2(boolean paused) {
        paused2 = paused;
    }

    /**
     * Does nothing unless attack 1 is active. Otherwise it undoes everything the dash changes: it
     * removes the grey tint, idles both effects, switches off the sensor and restores the wheel
     * and hull.
     */
    public final void cancelAttack() {
        if (isAttack1Active()) {
            getSpineRef().mySpine.setRBGColorr(Color.WHITE);
            attackEffects[0].resetToIdle();
            attackEffects[1].resetToIdle();
            attackSensor.setActive(false);
            wheelBody.setActive(true);
            hullBody.setActive(true);
            setHitListener(null);
            setDeadFlagValue(false);
            setAttack1(false);
        }
    }

    @Override
    public void takeDamage(int damage) {
        super.takeDamage(damage);
        // Damage is ignored while carried or while flagA1 is set. It is also ignored in the first
        // dash step, state_attack_start.
        if (!isCarriedNow() && !isFlagA1()) {
            if (!isAttack1Active() || state >= 2) {
                SoundManager.instance.playRandomTrack(1, 2, "Hit");
                {
                    this.getBody().setLinearVelocity( 0, 0);
                    // Passes the negated damage to the health object. A result of zero or below
                    // from b() starts the death setup.
                    this.getHealth().d(-damage);
                    this.updateHud();
                    this.setHurt(true);
                    if (isNear() && !this.isAttack3Active()) {
                        comboCount++;
                    }
                    // Death setup: all extra bodies are switched off, the spine snaps back to
                    // baseLine, and every attack flag is cleared. After that, setCarried(true, 1)
                    // is called.
                    if (this.getHealth().b() <= 0) {
                        cancelAttack();
                        wheelBody.setActive(false);
                        hullBody.setActive(false);
                        attackSensor.setActive(false);
                        this.getSpineRef().setY(baseLine.y);
                        this.setNearDieState(false);
                        this.setAttack1(false);
                        this.setAttack2(false);
                        this.setHitListener(null);
                        this.setCarried(true, 1);
                        this.setDeadFlagValue(false);
                        this.setHurtBox(true);
                    }
                }
            }
        }
    }

    @Override
    public void onPlayerExit(Player player) {
        super.onPlayerExit(player);
        if (!isCarriedNow() && !player.getBodyState().isDead()) {
            if (!player.getBodyState().isInvulnerable()) {
                // Applies the stomp only while attack 1 is active and state has moved past
                // state_attack_start. Each stomp costs a fixed 50, passed negated to d.
                if (isAttack1Active() && (!isAttack1Active() || state >= 2)) {
                    getBody().setLinearVelocity(0, 0);
                    player.stompEnemy(14);
                    this.setHurt(true);
                    this.getHealth().d(-50);
                    this.updateHud();
                    if (this.getHealth().b() <= 0) {
                        cancelAttack();
                        wheelBody.setActive(false);
                        hullBody.setActive(false);
                        attackSensor.setActive(false);
                        this.getSpineRef().setY(baseLine.y);
                        this.setNearDieState(false);
                        this.setAttack1(false);
                        this.setAttack2(false);
                        this.setHitListener(null);
                        this.setCarried(true, 1);
                        this.setDeadFlagValue(false);
                        this.setHurtBox(true);
                    }
                }
            }
        }
    }

    @Override
    public void onAttack1Update(float delta) {
        super.onAttack1Update(delta);
        // Once the attack lock is released, each shot waits moveX seconds, which is 0.9 after a
        // shot, then plays the attack animation and decrements hitIndex. With hitIndex starting at
        // 5, a round plays at most five attack animations.
        if (isAttack1Active()) {
            setNearDieState(false);
        }
        if (isAttackLocked()) {
            return;
        }
        int effectType;
        getBody().setLinearVelocity(0, 0);
        if (!isRunningState()) {
            if (getHitIndex() > 0) {
                if (getMoveX() > 0) {
                    setMoveX(getMoveX() - delta);
                } else {
                    String animName = attackType == 2 ? "Attack2" : "Attack";
                    getSpineRef().setAnim(animName, false);
                    setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                    setHitIndex(getHitIndex() - 1);
                    setDeadFlagValue(true);
                }
            } else {
                // When hitIndex reaches zero the round ends. The facing lock is set again and the
                // rotation is reset, which hands control back to the phase picker in updateLogic.
                setNearDieState(false);
                setFacingLock(true);
                setHitListener(null);
                setRotation(0);
            }
        }
        // The projectile fires once getLayer().getTrackTime() reaches 70% of getLayer().getAnimationEnd().
        if (isRunningState() && getLayer() != null && getLayer().getTrackTime() >= getLayer().getAnimationEnd() * 0.7f) {
            // effectType is 0 when facing with scaleX 1. It picks the spawn x further left, at
            // 0.35 of the width for Attack and 0.26 for Attack2.
            effectType = getScaleX() == 1 ? 0 : 1;
            if (attackType == 1) {
                effectPos.y = getY() + getHeight() * 0.35f;
                if (effectType != 0) {
                    effectPos.x = getX() + getWidth() * 0.55f;
                } else {
                    effectPos.x = getX() + getWidth() * 0.35f;
                }
                GGroup attackObj = new HomingProjectile(screen, effectPos, extraData1, (int) getScaleX(), this);
                // The homing projectile starts at zero scale and grows over 0.5 s with a circle
                // ease.
                attackObj.setScale(0);
                GAction.ScaleTo(attackObj, (int) getScaleX(), 1, 0.5f, Interpolation.circle, null);
            }
            if (attackType == 2) {
                effectPos.y = getY() + getHeight() * 0.3f;
                if (effectType != 0) {
                    effectPos.x = getX() + getWidth() * 0.46f;
                } else {
                    effectPos.x = getX() + getWidth() * 0.26f;
                }
                // The flying enemy gets the opposite of the boss's facing sign.
                new FlyingEnemy(screen, effectPos, extraData2, (int) -getScaleX(), this);
            }
            // Re-arms the wait before the next shot with runSpeed, and returns the boss to Idle.
            getSpineRef().resetNameAnm();
            setMoveX(getRunSpeed());
            getSpineRef().setAnim("Idle", true);
            setDeadFlagValue(false);
        }
    }

    @Override
    public void onAttack2Update(float delta) {
        super.onAttack2Update(delta);

        if (!isRunningState() && !paused2) {
            getBody().setLinearVelocity(0, 0);
            // Start step: the wheel and hull are disabled so they do not collide while the boss is
            // submerged, the boss is tinted grey, and the next effect is chosen.
            if (state == state_attack_start) {
                getSpineRef().setAnim("Idle", false);
                setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                wheelBody.setActive(false);
                hullBody.setActive(false);
                getSpineRef().mySpine.setRBGColorr(new Color(0.514f, 0.514f, 0.514f, 1));
                currentAttack = attackEffects[attackIndex];
                state = state_attack_update;
            }
            if (state == state_attack_update && getLayer().getTrackTime() >= getLayer().getAnimationEnd()) {
                // Once the Idle track has finished, the spine sinks by delta per frame until it is
                // 15% of the height below baseLine. At that point the current effect is launched
                // and the dash is paused.
                if (getSpineRef().getY() > baseLine.y - getHeight() * 0.15f) {
                    getSpineRef().setY(getSpineRef().getY() - delta);
                } else {
                    currentAttack.launchFrom((int) getScaleX(), new Vector2(getX(), getY()));
                    state = state_attack_jump;
                    paused2 = true;
                    attackIndex++;
                }
            }
            if (state == state_attack_jump) {
                // The ease fraction is rotationElapsed over rotationDuration. The body only gets
                // speed after the spine has sunk 60% of the height below baseLine.
                rotationAmount = GDX.SmoothStep(rotationStart, maxRotation, rotationElapsed / rotationDuration);
                facingDir = getCenterOffset().x > 0 ? 1 : -1;
                float rotationSpeed = facingDir * rotationAmount;
                if (getSpineRef().getY() > baseLine.y - getHeight() * 0.6f) {
                    getSpineRef().setY(getSpineRef().getY() - delta);
                } else {
                    getBody().setLinearVelocity(rotationSpeed, 0.0f);
                }
                rotationElapsed += delta;
                // The dash ends at the first screen-edge turn counted by flipDirection.
                if (dashCount >= 1) {
                    state = state_attack_end;
                    getBody().setLinearVelocity(0, 0);
                }
            }
            if (state == state_attack_end) {
                if (getSpineRef().getY() < baseLine.y - getHeight() * 0.15f) {
                    getSpineRef().setY(getSpineRef().getY() + delta);
                } else {
                    // With two effects, the loop returns to state_attack_start while attackIndex
                    // is 0 or 1, and goes to the reset step once it reaches 2.
                    if (attackIndex <= attackEffects.length - 1) {
                        state = state_attack_start;
                    } else {
                        state = state_attack_reset;
                    }
                }
            }
            if (state == state_attack_reset) {
                // Waits until advanceEffect has been called once for each effect. Then it sets the
                // flag and removes the grey tint.
                if (effectsTriggered >= attackEffects.length) {
                    setDeadFlagValue(true);
                    getSpineRef().mySpine.setRBGColorr(Color.WHITE);
                }
            }
        }
        if (isRunningState() && !paused2) {
            if (!hullBody.isActive()) hullBody.setActive(true);
            if (state == state_attack_reset) {
                // Above level 25, a random roll can skip the Tired pause and the active attack
                // sensor, going straight to state_attack_finish. At level 25 or lower the pause
                // always happens.
                if (screen.getLevelNumber() > 25) {
                    if (GDX.RandomInt(attack_1, attack_2) == attack_2) {
                        getSpineRef().setAnim("Tired", true);
                        setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                        setDeadFlagValue(true);
                        state = state_prepare_attack;
                        attackSensor.setActive(true);
                    } else {
                        state = state_attack_finish;
                    }
                } else {
                    attackSensor.setActive(true);
                    getSpineRef().setAnim("Tired", true);
                    setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                    setDeadFlagValue(true);
                    state = state_prepare_attack;
                }
            }
            if (state == state_prepare_attack) {
                // The Tired pause lasts attackX seconds, which comes from attackSpeedValue = 8
                // when phase 2 starts.
                if (getAttackX() > 0) {
                    setAttackX(getAttackX() - delta);
                } else {
                    getSpineRef().setAnim("Idle", true);
                    state = state_attack_finish;
                }
            }
            if (state == state_attack_finish) {
                // The spine rises by delta per frame back to baseLine. Only then are the effects
                // reset, the wheel restored and attack 1 cleared, which hands control back to
                // updateLogic.
                if (getSpineRef().getY() < baseLine.y) {
                    getSpineRef().setY(getSpineRef().getY() + delta);
                } else {
                    attackEffects[0].resetToIdle();
                    attackEffects[1].resetToIdle();
                    wheelBody.setActive(true);
                    attackSensor.setActive(false);
                    setHitListener(null);
                    setDeadFlagValue(false);
                    setAttack1(false);
                    setFacingLock(true);
                }
            }
        }
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    @Override
    public void onAttack3Update(float delta) {
        super.onAttack3Update(delta);
        isRunningState();
        if (isRunningState()) {
            // Counts jumpX down by delta. At zero it clears attack 2 and sets the near-die state
            // again.
            if (getJumpX() > 0) {
                setJumpX(getJumpX() - delta);
            } else {
                setDeadFlagValue(false);
                setAttack2(false);
                setNearDieState(true);
            }
        }
    }

    @Override
    public void onFly() {
        super.onFly();
        setAirborne(true);
        setTextureName(getStringProperty("DataTexture"));
        extraData1 = getStringProperty("ExtraData_1");
        extraData2 = getStringProperty("ExtraData_2");

        // The stored value for the key is read with the map's Heath property as its default, and
        // used only when it is positive. For example, a stored 0 falls back to the Heath property.
        int savedHealth = 0;
        String key = "health_boss_6";
        int storedHp = this.getIntProperty("Heath");
        if (MainGame.platform.getInt(key, storedHp) != 0) {
            savedHealth = MainGame.platform.getInt(key, storedHp);
        }

        int maxHp = savedHealth;
        if (savedHealth <= 0) {
            maxHp = this.getIntProperty("Heath");
        }

        this.getHealth().e(maxHp);
        this.setCenterOffset(new Vector2(this.getSignedWidth(), 4.0F));
        // Sets five shots per shooting round, 0.9 s between shots, an 8 s Tired pause and a
        // getDeadSpeed() value of 1.5.
        this.setFrameIndex(5);
        this.setHitIndex(this.getFrameIndex());
        this.setRunSpeed(0.9F);
        this.setFrameCount(1);
        this.setLoopCount(this.getFrameCount());
        this.setAttackSpeedValue(8.0F);
        this.setAttackX(this.getAttackSpeedValue());
        this.setDeadSpeed(1.5F);
    }

    @Override
    public void update() {
        super.update();
        // Faces the camera center here, while updateLogic faces the player.
        turnAtPoint(screen.getCameraCenter());
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
        if (getBody() != null) {
            // Makes the upper edge a sensor for the dying body. spawnEffects restores it.
            if (!((Fixture) getBody().getFixtureList().get(1)).isSensor()) {
                ((Fixture) getBody().getFixtureList().get(1)).setSensor(true);
            }
        }
        // Runs once the current track is gone and the boss is not in the running state. It freezes
        // the body, shows the +1000 message, bursts coins at the top center and starts the Die
        // animation.
        if (!isRunningState() && getLayer() == null) {
            getBody().setActive(false);
            screen.showMessage("+1000", getBody().getWorldCenter(), Color.WHITE);
            GameManager.instance.setSoundVolume(1000);
            new CoinBurst(screen, 10, 10, new Vector2(getX() + getWidth() / 2f, getY() + getHeight()), 1);
            getSpineRef().setAnim("Die", false);
            setHitListener(getSpineRef().mySpine.state.getCurrent(0));

            setDeadFlagValue(true);
        }
        if (getLayer() != null && getLayer().getTrackTime() >= getLayer().getAnimationEnd()) {
            if (isRunningState()) {
                // Activating a body while the world is locked is not allowed, so the change is
                // handed to setPendingBodyType instead.
                if (screen.isWorldLocked() && getBody().isActive()) {
                    setPendingBodyType(true, false, BodyDef.BodyType.DynamicBody);
                } else {
                    getBody().setActive(true);
                    startIdle(true);
                    wheelBody.setActive(false);
                    hullBody.setActive(false);
                    attackSensor.setActive(false);
                }
                setDeadFlagValue(false);
            }
        }
    }

    @Override
    public void checkFall() {
        super.checkFall();
        // When the body is falling and its center drops below the spawn height saved in
        // bodyOffsetB, the negated value of b() is passed to d. The HUD is updated on every call.
        if (getBody().getLinearVelocity().y < 0) {
            if (getCenterBody().y < getBodyOffsetB().y) {
                getHealth().d(-getHealth().b());
            }
        }

        updateHud();
    }

    @Override
    public void onFalling() {
        super.onFalling();
    }

    /**
     * Empty override, so contact starting with the player has no effect here. Stomps are handled
     * in onPlayerExit.
     */
    @Override
    public void onPlayerEnter(Player player) {
    }

}
