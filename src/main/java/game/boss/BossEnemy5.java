/*
 * A flying boss that alternates between two attack patterns with an idle pause between them, built
 * on the shared PlayerActor state flags. updateLogic counts the idle timer down, then starts
 * either the rock-throwing pattern run by onAttack1Update or the hide-and-run pattern run by
 * onAttack2Update, with attackStage choosing which. The run pattern shares jumpCount, elapsedTime,
 * currentSpeed and phase: updateLogic resets them, flipDirection advances jumpCount at the screen
 * edges, and takeDamage and onPlayerExit read phase to decide whether hits count. onFly, called
 * from the constructor, loads the tuning values that activate and the patterns read later. At zero
 * health the boss moves to the carried state, and its death plays out in onDead1Update.
 */
package game.boss;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.ads.MainGame;
import app.chest.CoinBurst;
import app.chest.PhysicsActor;
import app.enemy2.RockPiece;
import app.scene.GameLevel;
import app.ui.SoundManager;
import game.GameManager;
import game.actor.Player;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

public class BossEnemy5 extends PlayerActor {

    // =================================================
    //  FIELDS
    // =================================================

    /** Vị trí spawn kỹ năng / đòn đánh xa. */
    public Vector2 spawnPos = new Vector2(0, 0);
    /** Dữ liệu mở rộng (ExtraData_1). */
    public String extraData = "";
    /** Số lần boss đảo chiều khi đang chạy ngang. */
    public int jumpCount = 0;
    /**
     * Set back to 2 each time a rock is thrown in onAttack1Update.
     */
    public float skillCooldown = 2.0f;
    /** Đếm số đòn bị trúng khi ở gần. */
    public int hitCount3 = 0;
    /** Tốc độ ngang hiện tại của boss. */
    public float currentSpeed = 0;
    /** Tốc độ ngang tối đa (mục tiêu). */
    public float maxSpeed = 12;
    /** Thời gian tăng tốc (giây). */
    public float accelTime = 4;
    /** Hướng lao ngang hiện tại: +1 = phải, -1 = trái. */
    public int direction = 1;
    /** Trạng thái nội bộ:
     *  1 = bắt đầu "Up", 2 = chờ hết animation, 3 = "Tired". */
    public int phase = 1;
    /** Chọn đòn tiếp theo: 1 hoặc 2. */
    public int attackStage = 1;
    /** Vận tốc ban đầu dùng làm anchor cho SmoothStep. */
    public float startSpeed;
    /** Thời gian đã tích lũy khi chạy ngang (giây). */
    public float elapsedTime;
    /** Fixture chính (bật/tắt sensor khi ẩn). */
    public Fixture bodyFixture;
    /**
     * Holds the thrown RockPiece only between its creation and requestLaunch in onAttack1Update,
     * and is set to null right after.
     */
    public RockPiece skill;

    // =================================================
    //  CONSTRUCTOR + UPDATE
    // =================================================

    public BossEnemy5(GameLevel screen, Vector2 rect, MapObject config) {
        super(screen, rect, config);
        setHurtFlag(true);
        // onFly must run before loadAssets because it sets the texture name that getSpinePath
        // hands to the spine loader.
        onFly();
        loadAssets();
        screen.getContext().addToLayer(0, this);
    }

    @Override
    public void updateLogic(float delta) {
        super.updateLogic(delta);
        // Returning here also skips the sprite-to-body position sync at the end of the method.
        if (isCarriedNow()) return;
        // The boss turns toward the player only while isBossDeadCheck holds, the run pattern is
        // off and paused is false; onHitTarget is what clears paused.
        if (isBossDeadCheck() && !isAttack1Active() && !paused) {
            setTurnTarget(getPlayer().getCenterBody());
        }
        // spawnEffects sets the flag read by isFallPrepared through setSpawned(true), so no
        // pattern starts until that flag is cleared.
        if (canAct() && !isFallPrepared() && !isAttackLocked()) {
            if (getIdleTimer() > 0) {
                setIdleTimer(getIdleTimer() - delta);
                updateAnimation(delta, "Idle");
            } else {
                // attackStage alternates 1, 2, 1, 2. Stage 1 loads hitIndex from frameIndex (3 in
                // onFly); stage 2 resets the run counters, phase and attackX before starting
                // attack 1.
                if (attackStage > 2) {
                    attackStage = 1;
                }
                if (attackStage == 1) {
                    // Both stages force the circle fixture back to solid, in case a Hide left it
                    // as a sensor.
                    bodyFixture.setSensor(false);
                    // Re-arming the timer to getIdleDuration (3 s) puts a full pause before the
                    // following stage is picked.
                    setIdleTimer(getIdleDuration());
                    setHitIndex(getFrameIndex());
                    setDeadFlagValue(false);
                    setHitListener(null);
                    // This starts the throw pattern; onAttack1Update clears the same flag once
                    // hitIndex reaches zero.
                    setNearDieState(true);
                    setFacingLock(false);
                } else {
                    // Fixture 6, the head box and the seventh fixture created in createBody, is
                    // turned back on because the Tired branch of the run disables it.
                    enableFixture(6);
                    bodyFixture.setSensor(false);
                    setIdleTimer(getIdleDuration());
                    // attackX is how long the boss stays Tired in phase 3. It is reloaded to 5 s
                    // for every run.
                    setAttackX(getAttackSpeedValue());
                    setLoopCount(getFrameCount());
                    setHitListener(null);
                    setDeadFlagValue(false);
                    setFacingLock(false);
                    jumpCount = 0;
                    elapsedTime = 0;
                    currentSpeed = 0;
                    phase = 1;
                    // This starts the run pattern; onAttack2Update clears the flag when the run
                    // ends.
                    setAttack1(true);
                }
                // A value that climbs past 2 is folded back to 1 by the check above at the next
                // pattern start.
                attackStage++;
            }
        }
        // Đổi chiều khi chạm biên màn
        if (isAttack1Active() && (getX() + getWidth() > screen.getRightEdge().x && getCenterOffset().x > 0
                || getX() <= screen.getLeftEdge().x + 0.8f && getCenterOffset().x < 0)) {
            // Each edge is paired with a heading sign. Past the right edge the boss flips only
            // while centerOffset.x is positive, and past the left edge (with a 0.8 margin) only
            // while it is negative.
            flipDirection();
        }
        // The body origin is the bottom centre, since the foot edges lie at y 0. Half the width is
        // therefore subtracted to place the actor's left side.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);
    }

    @Override
    public void flipDirection() {
        super.flipDirection();
        // Each turn stops the body and is counted in jumpCount. onAttack2Update ends the run at
        // the first count.
        getBody().setLinearVelocity(0, 0);
        jumpCount++;
    }


    @Override
    public void loadAssets() {
        super.loadAssets();
        // Loads the spine named by getSpinePath, which is the DataTexture property read in onFly.
        Loader.loadForLevel(GNode.Kind.spine, getSpinePath());
    }

    @Override
    public void activate() {
        super.activate();
        // createBody must come before the following lines, which all read the body position.
        createVisuals();
        createBody();
        setOrigin(1);
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);
        // The starting body position becomes the floor for checkFall: moving down below its y
        // drains all health.
        setBodyOffsetB(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        // A copy of centerOffset and the current scaleX are stored so later changes do not alter
        // the defaults that spawnEffects restores.
        setBodyOffset(new Vector2(getCenterOffset()));
        setJumpScale(getScaleX());
        // spawnPos starts at the sprite's top-left corner. onAttack1Update replaces it with a
        // point above the body centre for each throw.
        spawnPos = new Vector2(getX() - 0, getY() + getHeight());
        setMovingFlag(true);
        setBlocked(true);
        spawnEffects();
        setHurtBox(true);
    }

    @Override
    public void spawnEffects() {
        // Index 1 in creation order is the left vertical foot edge. It is made solid again because
        // onDead1Update turns it into a sensor.
        if (getBody() != null && ((Fixture) getBody().getFixtureList().get(1)).isSensor()) {
            ((Fixture) getBody().getFixtureList().get(1)).setSensor(false);
        }
        enableFixture(6);
        getHealth().reset();
        setFlying(true);
        getSpineRef().setAnim("Idle", true);
        // Restores the offset and facing saved in activate, so a respawned boss starts the way it
        // first appeared.
        setCenterOffset(new Vector2(getDefaultCenterOffset()));
        setScaleX(getDefaultScaleX());
        setSpawned(true);
        setIdleTimer(getIdleDuration());
        bodyFixture.setSensor(false);
        setFacingLock(true);
    }

    /**
     * Builds a dynamic body with seven fixtures, created in this order: four edges outlining a 0.7
     * by 0.05 foot box, the circle kept in bodyFixture, a flat sensor box, and a head sensor box.
     * The index-based calls elsewhere (get(1), enableFixture(6), disableFixture(6)) rely on this
     * order.
     */
    public void createBody() {
        BodyDef ENEMYDef = new BodyDef();
        ENEMYDef.position.set(getX(), getY());
        ENEMYDef.type = BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(ENEMYDef));
        // ---------------- FOOT ----------------
        FixtureDef wall = new FixtureDef();
        EdgeShape edge = new EdgeShape();
        // One EdgeShape is reset for each side. Each createFixture takes the shape's geometry at
        // that moment, so the four fixtures differ.
        edge.set(new Vector2(-0.35f, 0), new Vector2(0.35f, 0));
        wall.filter.categoryBits = 32;
        wall.filter.maskBits = 1280;
        wall.shape = edge;
        setFixture(getBody().createFixture(wall));

        edge.set(new Vector2(-0.35f, 0), new Vector2(-0.35f, 0.05f));
        setFixture(getBody().createFixture(wall));

        edge.set(new Vector2(-0.35f, 0.05f), new Vector2(0.35f, 0.05f));
        setFixture(getBody().createFixture(wall));

        edge.set(new Vector2(0.35f, 0), new Vector2(0.35f, 0.05f));
        setFixture(getBody().createFixture(wall));


        FixtureDef sensor = new FixtureDef();
        CircleShape circle = new CircleShape();
        // Example: a width of 2 gives radius 0.5 centred at y 0.5, so the circle spans y 0 to 1
        // and rests on the foot.
        circle.setRadius(getWidth() / 2 / 2);
        circle.setPosition(new Vector2(0, getWidth() / 2 / 2));

        sensor.filter.categoryBits = 16;
        sensor.filter.maskBits = 386;
        sensor.friction = 1f;      // density
        sensor.shape = circle;
        bodyFixture = getBody().createFixture(sensor);
        setFixture(bodyFixture);


        PolygonShape base = new PolygonShape();
        base.setAsBox(getWidth() / 2, 0,
                new Vector2(0, getHeight() / 2 / 2), 0);


        // The same FixtureDef is reused, so its filter, shape and isSensor are overwritten before
        // each createFixture.
        sensor.filter.categoryBits = 4096;
        sensor.filter.maskBits = 3328;
        sensor.shape = base;
        sensor.isSensor = true;
        setFixture(getBody().createFixture(sensor));


        PolygonShape head = new PolygonShape();
        // Half extents of 0.4 w and 0.25 h, centred at 0.7 h, make the head span 0.45 h to 0.95 h;
        // for a height of 2 that is 0.9 to 1.9.
        head.setAsBox(getWidth() * 0.4f, getHeight() * 0.25f,
                new Vector2(0, getHeight() * 0.7f), 0);

        sensor.filter.categoryBits = 64;
        sensor.filter.maskBits = 2;
        sensor.shape = head;
        sensor.isSensor = true;
        setFixture(getBody().createFixture(sensor));

        getBody().setUserData(getComponent());

        // Box2D shapes are native objects. They are disposed only after every fixture has been
        // created from them.
        edge.dispose();
        circle.dispose();
        base.dispose();
        head.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void onAttack1Update(float delta) {
        super.onAttack1Update(delta);
        if (isAttackLocked()) return;
        // Velocity is zeroed every frame, so the boss hovers in place through the whole throw
        // pattern.
        getBody().setLinearVelocity(0, 0);
        if (!isRunningState()) {
            // hitIndex counts the throws left, three from onFly. moveX is the wait before each
            // Attack animation starts.
            if (getHitIndex() > 0) {
                if (getMoveX() > 0) {
                    setMoveX(getMoveX() - delta);
                } else {
                    getSpineRef().setAnim("Attack", false);
                    // The new track entry is stored so the running branch below can compare its
                    // time with the animation end.
                    setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                    setHitIndex(getHitIndex() - 1);
                    setDeadFlagValue(true);
                }
            } else {
                // With no throws left, the pattern flag is cleared and facing is locked, which
                // ends the throw pattern.
                setNearDieState(false);
                setFacingLock(true);
                setHitListener(null);
            }
        }
        // The rock is released at 60% of the Attack animation; a 1.5 s animation throws at 0.9 s.
        if (isRunningState() && getStateTimer() != null && getStateTimer().getTrackTime() >= getStateTimer().getAnimationEnd() * 0.6f) {
            spawnPos = new Vector2(getCenterBody().x,
                    getCenterBody().y + getHeight() * 0.8f);
            // The rock is given the negated facing, for example -1 when scaleX is 1.
            skill = new RockPiece(screen, spawnPos, extraData, (int) -getScaleX(), this, this);
            // moveX becomes the gap, in seconds, before the next "Attack" animation in the
            // !isRunningState branch above. runSpeed is 1.1.
            setMoveX(getRunSpeed());
            skillCooldown = 2.0f;
            hitCount3 = 0;
            skill.requestLaunch();
            skill = null;
            // Resetting the animation and the flag returns control to the !isRunningState branch
            // above, where the next throw waits out moveX.
            getSpineRef().resetNameAnm();
            setMoveX(getRunSpeed());
            setDeadFlagValue(false);
        }
    }


    @Override
    public void onAttack2Update(float delta) {
        super.onAttack2Update(delta);
        // This branch covers the Hide and the horizontal run, before the stop.
        if (!isRunningState()) {
            getBody().setLinearVelocity(0, 0);
            if (getStateTimer() == null) {
                getSpineRef().setAnim("Hide", false);
                setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                // As a sensor, the circle stops colliding with other bodies while the boss is
                // hidden, but it still reports contacts.
                bodyFixture.setSensor(true);
            }
            if (getStateTimer() != null && getStateTimer().getTrackTime() >= getStateTimer().getAnimationEnd()) {
                getSpineRef().setAnim("Run", true);
                setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                // The ratio elapsedTime / accelTime reaches 1 after 4 s of running.
                currentSpeed = GDX.SmoothStep(startSpeed, maxSpeed, elapsedTime / accelTime);
                // Direction is read from centerOffset.x every frame, so a flip at a screen edge
                // reverses the run on the next frame.
                direction = getCenterOffset().x > 0 ? 1 : -1;
                // Tốc độ = hướng × độ lớn
                float speedX = direction * currentSpeed;

                // Áp dụng vận tốc ngang, trục Y = 0
                getBody().setLinearVelocity(speedX, 0);

                elapsedTime += delta;
                // The run lasts until the first edge bounce. Setting the flag moves control to the
                // running branch below, where phase 1 makes it play Up.
                if (jumpCount >= 1) {
                    setDeadFlagValue(true);
                    phase = 1;
                    getBody().setLinearVelocity(0, 0);
                }
            }
        }
        if (getStateTimer() != null && isRunningState()) {
            // In this branch the boss is pushed down at 10 until phase 3 raises the speed to 20.
            getBody().setLinearVelocity(0, -10);
            if ((phase == 1)) {
                getSpineRef().setAnim("Up", true);
                setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                phase = 2;
            }
            // When Up ends, levels above 25 use RandomInt(1, 2): a 2 tires the boss and a 1 ends
            // the pattern at once. Levels 25 and below always tire.
            if (phase == 2 && getStateTimer().getTrackTime() >= getStateTimer().getAnimationEnd()) {
                if (screen.getLevelNumber() > 25) {
                    if (GDX.RandomInt(1, 2) == 2) {
                        getSpineRef().setAnim("Tired", true);
                        setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                        setDeadFlagValue(true);
                        phase = 3;
                        // The head fixture stays off while Tired. Every way out of the pattern
                        // turns it back on.
                        disableFixture(6);
                    } else {
                        enableFixture(6);
                        bodyFixture.setSensor(false);
                        setHitListener(null);
                        setDeadFlagValue(false);
                        setAttack1(false);
                        setFacingLock(true);
                    }
                } else {
                    disableFixture(6);
                    getSpineRef().setAnim("Tired", true);
                    setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                    setDeadFlagValue(true);
                    phase = 3;
                }
            }
            if (phase == 3) {
                // Boss giữ vận tốc ngang, đẩy xuống đất
                getBody().setLinearVelocity(getBody().getLinearVelocity().x, -20);
                // attackX counts down the Tired time. When it runs out, the pattern ends the same
                // way as the no-tire branch above.
                if (getAttackX() > 0) {
                    setAttackX(getAttackX() - delta);
                } else {
                    enableFixture(6);
                    bodyFixture.setSensor(false);
                    setHitListener(null);
                    setDeadFlagValue(false);
                    setAttack1(false);
                    setFacingLock(true);
                }
            }
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
    }

    @Override
    public void onAttack3Update(float delta) {
        super.onAttack3Update(delta);
        isRunningState();
        if (isRunningState()) {
            // jumpX, 3 s from onFly, is the wait before attack2 is cleared and the throw pattern
            // flag is set.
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
        extraData = getStringProperty("ExtraData_1");
        // Health comes from the platform's "health_boss_2" value, with the Heath property as the
        // default. A result of 0 or less falls back to the property; if the platform returns 0, HP
        // is the Heath property.
        int Health = MainGame.platform.getInt("health_boss_2", getIntProperty("Heath")) != 0
                ? MainGame.platform.getInt("health_boss_2", getIntProperty("Heath")) : 0;
        int HP = Health > 0 ? Health : getIntProperty("Heath");
        getHealth().setValue(HP);
        // The sign of centerOffset.x is the heading used by the run and by the screen-edge checks.
        setCenterOffset(new Vector2(getSignedWidth(), 4));
        // Tuning values: 3 throws per pattern, 1.1 s between throws, 5 s Tired, 3 s for
        // onAttack3Update, and a 3 s idle pause taken from deadSpeed.
        setFrameIndex(3);
        setHitIndex(getFrameIndex());
        setRunSpeed(1.1f);
        setFrameCount(1);
        setLoopCount(getFrameCount());
        setAttackSpeedValue(5);
        setAttackX(getAttackSpeedValue());
        setHitCount(1);
        setHitRemaining(getHitCount());
        setJumpSpeedValue(3);
        setJumpX(getJumpSpeedValue());
        setHurtSpeed(1);
        setHurtX(getHurtSpeed());
        setDeadSpeed(3);
    }

    public void startRun() {
        setDeadFlagValue(true);
    }

    @Override
    public void onPlayerEnter(Player player) {
    }


    @Override
    public void onPlayerExit(Player player) {
        super.onPlayerExit(player);
        if (isCarriedNow()) return;
        if (player.getBodyState().isDead() || player.getBodyState().isInvulnerable()) return;
        if (!isAttack1Active()) return;
        // Stomps count only during the run pattern once phase has reached 2, that is while Up or
        // Tired plays after the stop.
        if (isAttack1Active() && phase < 2) return;
        getBody().setLinearVelocity(0, 0);
        // Each stomp bounces the player and costs 50 health, so 200 health takes four stomps.
        player.stompEnemy(10f);
        setHurt(true);
        getHealth().addValue(-50);
        updateHud();
        if (getHealth().getValue() <= 0) {
            setNearDieState(false);
            setAttack1(false);
            setAttack2(false);
            setHitListener(null);
            // At zero health, every pattern flag is cleared and the carried state is entered.
            // isCarriedNow then stops updateLogic and any further damage.
            setCarried(true, 1);
            setDeadFlagValue(false);
        }
    }

    @Override
    public void update() {
        super.update();
        setTurnTarget(screen.getTargetPoint());
    }

    @Override
    public void takeDamage(int damage) {
        super.takeDamage(damage);
        if (isCarriedNow()) return;
        if (isFallPrepared()) return;
        // The same phase guard as for stomps applies, so hits before the stop are ignored
        // entirely, hit sound included.
        if (isAttack1Active() && phase < 2) return;
        SoundManager.instance.playRandomTrack(1, 2, "Hit");
        getBody().setLinearVelocity(0, 0);
        getHealth().addValue(-damage);
        updateHud();
        setHurt(true);
        if (isNear() && !isAttack3Active()) {
            // hitCount3 counts hits taken while near and outside attack 3. Each rock throw resets
            // it to 0.
            hitCount3++;
        }
        if (getHealth().getValue() <= 0) {
            setNearDieState(false);
            setAttack1(false);
            setAttack2(false);
            setHitListener(null);

            setCarried(true, 1);
            setDeadFlagValue(false);
        }
    }

    @Override
    public void onHitTarget(PhysicsActor target) {
        // Only the first target is kept; later hits do not replace it.
        if (target != null && getEffectSpawner() == null) {
            setEffectSpawner(target);
        }
        if (getBody().getGravityScale() != 1f) {
            getBody().setGravityScale(1f);
        }
        setHurtBox(true);
        paused = false;
    }

    @Override
    public void reset(float lives) {
        super.reset(lives);
        // Restores the head fixture and the solid circle, which a Tired or Hide phase may have
        // left off or as a sensor.
        enableFixture(6);
        if (bodyFixture.isSensor()) {
            bodyFixture.setSensor(false);
        }
    }

    @Override
    public void checkFall() {
        super.checkFall();
        // Moving down below the body y recorded in activate drains health to exactly zero, by
        // subtracting the current value.
        if (getBody().getLinearVelocity().y < 0 && getCenterBody().y < getBodyOffsetB().y) {
            getHealth().addValue(-getHealth().getValue());
        }
        updateHud();
    }

    @Override
    public void onFalling() {
        super.onFalling();
        if (isBossDeadCheck()) setHurtBox(false);
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
        // The index-1 foot edge is turned into a sensor so the dying body no longer collides
        // through it.
        if (getBody() != null && !((Fixture) getBody().getFixtureList().get(1))
                .isSensor()) {
            ((Fixture) getBody().getFixtureList().get(1))
                    .setSensor(true);
        }
        // The death sequence starts only when no animation entry is held: the body is deactivated,
        // +1000 floats up, 10 coins burst from the top centre, and Die plays.
        if (!isRunningState() && getStateTimer() == null) {
            if (isBossDeadCheck()) {
                getBody().setActive(false);
                screen.showFloatingText("+1000", getBody().getWorldCenter(), Color.WHITE);
                GameManager.instance.setSoundVolume(1000);
                new CoinBurst(screen, 10, 10, new Vector2(getX() + getWidth() / 2,
                        getY() + getHeight()), 1);
                getSpineRef().setAnim("Die", false);
                setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                setDeadFlagValue(true);
            }
        }
        // Once Die ends, a locked world defers the body change through setPendingBodyType, because
        // Box2D bodies cannot be altered during a step. Otherwise the body is reactivated and
        // startIdle runs.
        if (getStateTimer() != null && getStateTimer().getTrackTime() >= getStateTimer().getAnimationEnd()) {
            if (isRunningState() && isBossDeadCheck()) {
                if ((screen.isWorldLocked() && getBody().isActive())) {
                    setPendingBodyType(true, false, BodyDef.BodyType.DynamicBody);
                } else {
                    getBody().setActive(true);
                    startIdle(true);
                }
                setDeadFlagValue(false);
            }
        }
    }

    // This boss reads the shared boss state under its own names; each one below is the member
    // its sibling bosses call in the same place.

    public boolean isBossDeadCheck() {
        return isRunningFlagNow();
    }

    public void setTurnTarget(Vector2 point) {
        turnAtPoint(point);
    }

    public boolean canAct() {
        return isFacingLocked2();
    }

    public boolean isFallPrepared() {
        return isFlagA1();
    }

    public void setSpawned(boolean spawned) {
        setFlagA1(spawned);
    }

    /** Pause left before the next attack pattern. */
    public float getIdleTimer() {
        // setIdleTimer writes through setVerticalOffset, while this getter reads getDeadY.
        return getDeadY();
    }

    public void setIdleTimer(float time) {
        setVerticalOffset(time);
    }

    /** Length of the pause between attack patterns (3 s from onFly). */
    public float getIdleDuration() {
        return getDeadSpeed();
    }

    /** The velocity saved in activate, restored on respawn. */
    public Vector2 getDefaultCenterOffset() {
        return getBodyOffset();
    }

    /** The facing saved in activate, restored on respawn. */
    public float getDefaultScaleX() {
        return getJumpScale();
    }

    public String getSpinePath() {
        return getTextureName();
    }

    public void setHitRemaining(int count) {
        // The remaining hit count is stored as the loop index; onFly sets it to 1.
        setLoopIndex(count);
    }

    public void updateAnimation(float delta, String anim) {
        playAnimation(delta, anim);
    }
}
