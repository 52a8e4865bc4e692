/*
 * Runs a boss that waits, then cycles through three attack modes picked by the attackState counter
 * in updateLogic, each mode priming the counters its per-frame handler later reads. The first mode
 * throws SteeringProjectile shots. The second charges with smooth-step acceleration, bouncing off
 * screen edges. The third punches, engaging the four named BossEnemy objects in a shuffled order.
 * Construction reads map properties in onFly, activate builds the Box2D body, and sensorFixture
 * and hitFixture are switched between sensor and solid at most state changes. When health reaches
 * zero, setCarried(true, 1) hands control to onDead1Update for the death animation and rewards.
 */
package game.boss;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import game.GameManager;
import app.ui.SoundManager;

import game.actor.Player;
import app.chest.CoinBurst;
import app.chest.PhysicsActor;
import app.enemy2.SteeringProjectile;
import app.enemy3.BossEnemy;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

import app.scene.GameLevel;

import java.util.ArrayList;

public class BossEnemy6 extends PlayerActor {
    /**
     * Countdown between upward hops while the boss waits between attacks; it is reset to 1 after
     * each impulse.
     */
    public float moveTimer;
    /**
     * Spawn point for projectiles; first set 70% of the height above the sprite origin, then
     * recomputed from the body centre before each throw.
     */
    public Vector2 P;
    /**
     * Copied from the ExtraData_1 property and passed unchanged to every SteeringProjectile.
     */
    public String extraData;
    /**
     * Counts direction flips during the charge; jump and flipDirection both increment it, and
     * reaching 3 ends edge bouncing and the charge.
     */
    public int jumpCount;
    /**
     * Charge speed, recomputed each frame as SmoothStep(minSpeed, maxSpeed, elapsedTime /
     * accelTime); with 0, 7 and 8, after 4 seconds t is 0.5.
     */
    public float currentSpeed;
    public float maxSpeed;
    public float minSpeed;
    public float accelTime;
    public float elapsedTime;
    /**
     * Sign of the charge velocity, taken from getCenterOffset().x.
     */
    public int facing;
    /**
     * Charge stage: 1 while running, 2 once the run state ends, 3 while tired; takeDamage ignores
     * hits during the charge until it reaches 2.
     */
    public int phase;
    public boolean wasMoving;
    /**
     * Next attack mode to start, 1 to 3; after mode 3 the increment gives 4, which is wrapped back
     * to 1 on the next pass.
     */
    public int attackState;
    /**
     * Order in which attackTargets indices are engaged; shuffleOrder appends one index per target.
     */
    public ArrayList<Integer> attackOrder = new ArrayList<>();
    /**
     * Filled in onInit; the contains checks keep repeated onInit calls from adding a target twice.
     */
    public ArrayList<BossEnemy> attackTargets = new ArrayList<>();
    /**
     * Position in attackOrder of the next target to engage.
     */
    public int targetIndex;
    public Fixture sensorFixture;
    public Fixture hitFixture;
    public int punchCount;
    /**
     * onFly must run before loadAssets, because it sets the spine name that loadAssets passes to
     * the Loader.
     */
    public BossEnemy6(GameLevel gameLevel, Vector2 pos, MapObject Prop) {
        super(gameLevel, pos, Prop);
        this.P = new Vector2(0, 0);
        this.extraData = "";
        this.jumpCount = 0;
        this.currentSpeed = 0.0f;
        this.maxSpeed = 7.f;
        this.minSpeed = 0.f;
        this.accelTime = 8.f;
        this.facing = 1;
        this.phase = 1;
        this.wasMoving = false;
        this.attackState = 1;
        this.targetIndex = 0;
        this.punchCount = 1;
        setHurtFlag(true);
        onFly();
        loadAssets();
    }

    @Override
    public void onSpawnEnd() {
        super.onSpawnEnd();
    }

    @Override
    public void activate() {
        super.activate();
        createVisuals();
        createBody();
        setOrigin(1);
        setPosition(getBody().getPosition().x - (getWidth() / 2.0f), getBody().getPosition().y);
        setBodyOffsetB(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        setBodyOffset(new Vector2(getCenterOffset()));
        setJumpScale(getScaleX());
        this.P = new Vector2(getX() - 0.f, getY() + (getHeight() * 0.7f));
        setHurtBox(true);
        setMovingFlag(true);
        setBlocked(true);
        spawnEffects();
        getSpineRef().setAnim("Idle", true);
    }

    @Override
    public void updateLogic(float dxyz) {
        super.updateLogic(dxyz);
        // While carried (dead), no new attack is scheduled.
        if (isCarriedNow()) return;
        if (isRunningFlagNow() && !isAttack1Active() && !paused) {
            turnAtPoint(getPlayer().getCenterBody());
        }
        if (isFacingLocked2() && !isFlagA1() && !isAttackLocked()) {
            // While getDeadY() is positive the boss waits: the value passed to setVerticalOffset
            // drops by the frame time, and each time moveTimer runs out it hops with an upward
            // impulse of 4.
            if (getDeadY() > 0) {
                if (wasMoving) wasMoving = false;
                setVerticalOffset(getDeadY() - dxyz);
                if (moveTimer > 0) {
                    moveTimer -= dxyz;
                } else {
                    if (isRunningFlagNow()) {
                        getBody().applyLinearImpulse(new Vector2(0, 4), getBody().getWorldCenter(), true);
                        moveTimer = 1;
                    }
                }
                playAnimation(dxyz, "Move");
            } else {
                if (attackState > 3)
                    attackState = 1;  // loop lại để không bị vượt
                switch (attackState) {
                    // Primes the throw sequence: cooldown refilled to getDeadSpeed() (4 after
                    // onFly), throw count reset to getFrameIndex() (5), and moveX 0 so the first
                    // throw comes at once.
                    case 1:
                        sensorFixture.setSensor(false);
                        hitFixture.setSensor(false);
                        setVerticalOffset(getDeadSpeed());
                        setMoveX(0);
                        setHitIndex(getFrameIndex());
                        setDeadFlagValue(false);
                        setHitListener(null);
                        setNearDieState(true);
                        setFacingLock(false);
                        break;
                    // Primes the charge: attackX gets the attack speed value (5 seconds of
                    // tiredness in phase 3), and jumpCount, elapsedTime, currentSpeed and phase
                    // restart so acceleration begins from zero.
                    case 2:
                        enableFixture(7);
                        sensorFixture.setSensor(false);
                        hitFixture.setSensor(false);
                        setVerticalOffset(getDeadSpeed());
                        setAttackX(getAttackSpeedValue());
                        setLoopCount(getFrameCount());
                        setHitListener(null);
                        setDeadFlagValue(false);
                        setFacingLock(false);
                        jumpCount = 0;
                        elapsedTime = 0.f;
                        currentSpeed = 0.0f;
                        phase = 1;
                        setAttack1(true);
                        break;
                    // Primes the punch sequence with a longer cooldown (4 + 2 = 6). jumpX is 0, so
                    // the first punch is immediate. attackOrder is cleared before shuffleOrder,
                    // which only appends.
                    default://case 3:
                        enableFixture(7);
                        sensorFixture.setSensor(false);
                        hitFixture.setSensor(false);
                        setVerticalOffset(getDeadSpeed() + 2);
                        setJumpX(0);
                        setHitCount(getLoopIndex());
                        setHitListener(null);
                        setDeadFlagValue(false);
                        setFacingLock(false);
                        attackOrder.clear();
                        shuffleOrder();
                        targetIndex = 0;
                        setAttack2(true);
                        break;
                }
                attackState++;
            }
        }
        // Runs every frame, so the sprite follows the body even while no attack is scheduled.
        avoidEdge();
        setPosition(getBody().getPosition().x - (getWidth() / 2.0f), getBody().getPosition().y);
    }

    @Override
    public void spawnEffects() {
        if (getBody() != null) {
            if (((Fixture) getBody().getFixtureList().get(1)).isSensor()) {
                ((Fixture) getBody().getFixtureList().get(1)).setSensor(false);
            }
        }
        enableFixture(7);
        getHealth().reset();
        setFlying(true);
        getSpineRef().setAnim("Idle", true);
        setCenterOffset(new Vector2(getBodyOffset()));
        setScaleX(getJumpScale());
        setFlagA1(true);
        setVerticalOffset(getDeadSpeed());
        sensorFixture.setSensor(false);
        hitFixture.setSensor(false);
        setFacingLock(true);
    }

    @Override
    public void onHitTarget(PhysicsActor hit) {
        if (hit != null) {
            if (getEffectSpawner() == null) {
                setEffectSpawner(hit);
            }
        }
        if (getBody().getGravityScale() != 1) {
            getBody().setGravityScale(1.f);
        }
        setHurtBox(true);
        paused = false;
    }

    /**
     * Stops the body and counts the bounce; on the third bounce of a charge it keeps its direction
     * instead of flipping.
     */
    public final void jump() {
        getBody().setLinearVelocity(0, 0);
        jumpCount++;
        if (isAttack1Active() && jumpCount >= 3) return;
        flipDirection();
    }

    /**
     * Bounces only while charging with fewer than 3 flips and moving toward an edge. The right
     * test uses 90% of the width; the left uses 20% with a 0.8 margin. A leftward boss at x 2.1
     * and width 1 triggers when the left edge is at 1.5 or more.
     */
    public final void avoidEdge() {
        if (isAttack1Active() && jumpCount < 3) {
            if (((getX() + getWidth() * 0.9f > screen.getRightEdge().x) && getCenterOffset().x > 0) || ((getX() + getWidth() * 0.2f <= (screen.getLeftEdge().x + 0.8f)) && getCenterOffset().x < 0)) {
                jump();
            }
        }
    }

    @Override
    public void flipDirection() {
        // A flip made while running also counts toward the three-flip limit.
        if (isRunningNow()) jumpCount++;
        super.flipDirection();
    }

    @Override
    public void updateTimers(float delta) {
        super.updateTimers(delta);

    }

    @Override
    public void loadAssets() {
        super.loadAssets();
        Loader.loadForLevel(GNode.Kind.spine, getSpineName());
    }

    @Override
    public void reset(float OffsetX) {
        super.reset(OffsetX);
        enableFixture(7);
        if (sensorFixture.isSensor()) {
            sensorFixture.setSensor(false);
            hitFixture.setSensor(false);
        }
    }

    // Builds the dynamic body: four edge fixtures, two circles and two sensor boxes.
    public void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(bodyDef));
        FixtureDef fixtureDef = new FixtureDef();
        EdgeShape edge = new EdgeShape();
        edge.set(new Vector2(-0.35F, 0.0F), new Vector2(0.35F, 0.0F));
        Filter edgeFilter = fixtureDef.filter;
        edgeFilter.categoryBits = 32;
        edgeFilter.maskBits = 1280;
        fixtureDef.shape = edge;
        addFixture(getBody().createFixture(fixtureDef));
        edge.set(new Vector2(-0.35F, 0.0F), new Vector2(-0.35F, 0.05F));
        addFixture(getBody().createFixture(fixtureDef));
        edge.set(new Vector2(-0.35F, 0.05F), new Vector2(0.35F, 0.05F));
        addFixture(getBody().createFixture(fixtureDef));
        edge.set(new Vector2(0.35F, 0.0F), new Vector2(0.35F, 0.05F));
        addFixture(getBody().createFixture(fixtureDef));
        CircleShape circle = new CircleShape();
        circle.setRadius(getWidth() * 0.28F);
        circle.setPosition(new Vector2(0.0F, getWidth() * 0.29F));
        Filter circleFilter = fixtureDef.filter;
        circleFilter.categoryBits = 16;
        circleFilter.maskBits = 386;
        fixtureDef.friction = 1.0F;
        fixtureDef.shape = circle;
        sensorFixture = getBody().createFixture(fixtureDef);
        circle.setRadius(getWidth() * 0.28F);
        circle.setPosition(new Vector2(0.0F, getHeight() * 0.55F));
        hitFixture = getBody().createFixture(fixtureDef);
        PolygonShape box = new PolygonShape();
        box.setAsBox(getWidth() / 2.0F, 0.0F, new Vector2(0.0F, getHeight() / 2.0F / 2.0F), 0.0F);
        Filter boxFilter = fixtureDef.filter;
        boxFilter.categoryBits = 4096;
        boxFilter.maskBits = 3328;
        fixtureDef.shape = box;
        fixtureDef.isSensor = true;
        addFixture(getBody().createFixture(fixtureDef));
        PolygonShape headBox = new PolygonShape();
        headBox.setAsBox(getWidth() * 0.4F, getHeight() * 0.26F, new Vector2(0.0F, getHeight() * 0.64F), 0.0F);
        Filter headFilter = fixtureDef.filter;
        headFilter.categoryBits = 64;
        headFilter.maskBits = 2;
        fixtureDef.shape = headBox;
        fixtureDef.isSensor = true;
        addFixture(getBody().createFixture(fixtureDef));
        getBody().setUserData(getComponent());
        // Box2D copies shapes into fixtures, so the shapes can be disposed once all fixtures
        // exist.
        edge.dispose();
        circle.dispose();
        box.dispose();
        headBox.dispose();
    }

    @Override
    public void draw(Batch batch, float alpha) {
        super.draw(batch, alpha);
    }

    /**
     * With four targets this yields a permutation of 0 to 3; it relies on the caller having
     * cleared attackOrder.
     */
    public final void shuffleOrder() {
        for (int i = 0; i < attackTargets.size(); i++) {
            int index = pickRandomIndex();
            attackOrder.add(index);
        }
    }

    /**
     * Draws a slot between 0 and available.length - 1 and redraws recursively until it gets an
     * index not yet in attackOrder.
     */
    public final int pickRandomIndex() {
        int[] available = {0, 1, 2, 3};
        int index = GDX.RandomInt(0, available.length - 1);
        int result = available[index];
        if (!attackOrder.contains(result))
            return result;
        else
            return pickRandomIndex();
    }

    @Override
    public void takeDamage(int damage) {
        super.takeDamage(damage);
        if (isCarriedNow() || isFlagA1()) return;
        if (isAttack1Active() && phase < 2) return;
        SoundManager.instance.playRandomTrack(1, 2, "Hit");
        getBody().setLinearVelocity(0, 0);
        getHealth().change(-damage);
        updateHud();
        this.setHurt(true);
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
    public void onInit() {
        super.onInit();
        BossEnemy m772 = (BossEnemy) this.screen.getObjectByName("M772");
        if (!attackTargets.contains(m772)) attackTargets.add(m772);
        BossEnemy m775 = (BossEnemy) this.screen.getObjectByName("M775");
        if (!attackTargets.contains(m775)) attackTargets.add(m775);
        BossEnemy m776 = (BossEnemy) this.screen.getObjectByName("M776");
        if (!attackTargets.contains(m776)) attackTargets.add(m776);
        BossEnemy m782 = (BossEnemy) this.screen.getObjectByName("M782");
        if (!attackTargets.contains(m782)) attackTargets.add(m782);
        attackOrder.clear();
        shuffleOrder();

    }

    @Override
    public void onPlayerEnter(Player target) {
    }

    @Override
    public void onPlayerExit(Player target) {
        super.onPlayerExit(target);
        if (!isCarriedNow()) {
            if (!target.getBodyState().isHurt() && !target.getBodyState().isDead()) {
                if (isAttack1Active() && (isAttack1Active() && phase >= 2)) {
                    getBody().setLinearVelocity(0, 0);
                    target.stompEnemy(10);
                    this.setHurt(true);
                    getHealth().change(-50);
                    updateHud();
                    if (getHealth().getValue() <= 0) {
                        setNearDieState(false);
                        setAttack1(false);
                        setAttack2(false);
                        setHitListener(null);
                        setCarried(true, 1);
                        setDeadFlagValue(false);
                    }
                }
            }

        }
    }

    @Override
    public void onAttack1Update(float dxyz) {
        super.onAttack1Update(dxyz);
        if (isAttackLocked()) return;
        getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
        if (!isRunningState()) {
            if (getHitIndex() > 0) {
                if (getMoveX() > 0) {
                    setMoveX(getMoveX() - dxyz);
                } else {
                    getSpineRef().setAnim("Throw", false);
                    setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                    setHitIndex(getHitIndex() - 1);
                    setDeadFlagValue(true);
                }
            } else {

                setNearDieState(false);
                setFacingLock(true);
                setHitListener(null);
            }
        }
        if (isRunningState() && getLayer() != null)
            if (getLayer().getTrackTime() >= getLayer().getAnimationEnd() * 0.8f) {
                P = new Vector2(getCenterBody().x - 0.4f, getCenterBody().y + getHeight() * 0.3f);
                new SteeringProjectile(this.screen, P, extraData, (int) -getScaleX(), this);
                setMoveX(getRunSpeed());
                getSpineRef().resetNameAnm();
                setMoveX(getRunSpeed());
                setDeadFlagValue(false);
                getSpineRef().setAnim("Idle", true);
            }
    }

    @Override
    public void onAttack2Update(float dxyz) {
        super.onAttack2Update(dxyz);
        if (!isRunningState()) {
            getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
            if (getLayer() == null) {
                getSpineRef().setAnim("Run", true);
                setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                sensorFixture.setSensor(true);
                hitFixture.setSensor(true);
            }
            if (getLayer() != null)
                if (getLayer().getTrackTime() >= (getLayer().getAnimationEnd() * 0.7f)) {
                    getSpineRef().setAnim("Run", true);
                    setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                    float t = elapsedTime / accelTime;
                    currentSpeed = GDX.SmoothStep(minSpeed, maxSpeed, t);
                    facing = getCenterOffset().x > 0 ? 1 : -1;
                    float velocityX = facing * currentSpeed;
                    getBody().setLinearVelocity(velocityX, getBody().getLinearVelocity().y);
                    elapsedTime += dxyz;
                    if (jumpCount >= 3) {
                        setDeadFlagValue(true);
                        phase = 1;
                        getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
                    }
                }
        }
        // Once the run state holds, the boss is pushed down at -2 and phase moves from 1 to 2.
        // Above level 25 a random draw picks tiredness (phase 3) or an immediate end. At level 25
        // or below it always tires.
        if (getLayer() != null && isRunningState()) {

            getBody().setLinearVelocity(0, -2);
            if (phase == 1) phase = 2;
            if (phase == 2) {
                if (screen.getLevelNumber() > 25) {
                    switch (GDX.RandomInt(1, 2)) {
                        case 2: {
                            getSpineRef().setAnim("Tired", true);
                            setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                            setDeadFlagValue(true);
                            phase = 3;
                            disableFixture(7);
                            turnAtPoint(getPlayer().getCenterBody());
                            break;
                        }
                        default: {
                            enableFixture(7);
                            sensorFixture.setSensor(false);
                            hitFixture.setSensor(false);
                            setHitListener(null);
                            setDeadFlagValue(false);
                            setAttack1(false);
                            setFacingLock(true);
                            break;
                        }
                    }
                } else {
                    disableFixture(7);
                    getSpineRef().setAnim("Tired", true);
                    setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                    setDeadFlagValue(true);
                    phase = 3;
                    turnAtPoint(getPlayer().getCenterBody());
                }
            }
            // Phase 3 lasts until attackX, primed to 5 seconds, counts down; the same restore
            // steps used for an immediate end then run.
            if (phase == 3) {
                getBody().setLinearVelocity(getBody().getLinearVelocity().x, -2);
                if (getAttackX() > 0) {
                    setAttackX(getAttackX() - dxyz);
                } else {
                    enableFixture(7);
                    sensorFixture.setSensor(false);
                    hitFixture.setSensor(false);
                    setHitListener(null);
                    setDeadFlagValue(false);
                    setAttack1(false);
                    setFacingLock(true);
                }
            }


        }
    }

    @Override
    public void onAttack3Update(float dxyz) {
        super.onAttack3Update(dxyz);
        if (isAttackLocked()) return;
        getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
        if (!isRunningState()) {
            if (getLoopCount() > 0) {
                if (getJumpX() > 0) {
                    setJumpX(getJumpX() - dxyz);
                } else {
                    getSpineRef().setAnim("Punch", false);
                    setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                    // Both bounds are 1, so punchCount is 1 here.
                    punchCount = GDX.RandomInt(1, 1);
                    setLoopCount(getLoopCount() - punchCount);
                    setDeadFlagValue(true);
                }
            } else {
                setAttack2(false);
                setVerticalOffset(getDeadSpeed() + 2);
                setFacingLock(true);
                setHitListener(null);
            }
        }
        if (isRunningState() && getLayer() != null) {
            if (getLayer().getTrackTime() >= (getLayer().getAnimationEnd() * 0.8f)) {
                // Kiểm tra nếu số mục tiêu cần đấm vượt quá số lượng mục tiêu hiện có
                if (targetIndex + punchCount >= attackTargets.size()) {
                    punchCount = attackTargets.size() - targetIndex; // Chỉ lấy số mục tiêu còn lại
                }

                // Duyệt qua từng mục tiêu cần đấm
                for (int i = 0; i < punchCount; i++) {
                    // Nếu đã vượt quá số mục tiêu, cập nhật targetIndex về mục tiêu cuối cùng
                    if (targetIndex >= attackTargets.size()) {
                        // If the end of the order is reached, the last entry is engaged again
                        // instead of indexing past the list.
                        targetIndex = attackTargets.size() - 1;
                    }
                    int index = attackOrder.get(targetIndex);  // Lấy chỉ số mục tiêu hiện tại
                    // Gọi setTriggered(true) cho mục tiêu hiện tại
                    attackTargets.get(index).setEngaged(true);
                    targetIndex++;  // Tăng targetIndex
                }

                // Reset trạng thái của spine và jump
                getSpineRef().resetNameAnm();
                setJumpX(getJumpSpeedValue());  // Đặt lại jump speed
                setDeadFlagValue(false);  // Reset trạng thái phế hủy
                getSpineRef().setAnim("Idle", true);  // Đặt hoạt hình Idle
            }
        }
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
        if (getBody() != null) {
            if (!((Fixture) getBody().getFixtureList().get(1)).isSensor()) {
                ((Fixture) getBody().getFixtureList().get(1)).setSensor(true);
            }
        }
        if (!isRunningState() && getLayer() == null && isRunningFlagNow()) {
            getBody().setActive(false);
            this.screen.showFloatingText("+1000", getBody().getWorldCenter(), Color.WHITE);
            GameManager.instance.setSoundVolume(1000);
            // Coins burst from the top centre of the sprite.
            new CoinBurst(screen, 10, 10, new Vector2(getX() + getWidth() / 2.f, getY() + getHeight()), 1);
            getSpineRef().setAnim("Die", false);
            setHitListener(getSpineRef().mySpine.state.getCurrent(0));
            setDeadFlagValue(true);
        }
        if (getLayer() != null) {  // Kiểm tra nếu getLayer() không phải null
            if (getLayer().getTrackTime() >= getLayer().getAnimationEnd()) {  // So sánh tuổi thọ
                if (isRunningState() && isRunningFlagNow()) {
                    // While the world is locked inside a physics step, the body change is queued
                    // instead of applied directly.
                    if (screen.isWorldLocked() && getBody().isActive()) {
                        setPendingBodyType(true, false, BodyDef.BodyType.DynamicBody);
                    } else {
                        getBody().setActive(true);
                        startIdle(true);
                    }
                    setDeadFlagValue(false);
                }
            }
        }
    }

    @Override
    public void checkFall() {
        super.checkFall();
        if (getBody().getLinearVelocity().y < 0 && getCenterBody().y < getBodyOffsetB().y) {
            getHealth().change(-getHealth().getValue());
        }
        updateHud();
    }

    @Override
    public void onFalling() {
        super.onFalling();
        // The hurt box is disabled while falling with the running flag set.
        if (isRunningFlagNow()) setHurtBox(false);
    }

    @Override
    public void onFly() {
        super.onFly();
        setAirborne(true);
        setSpineName(getStringProperty("DataTexture"));
        extraData = getStringProperty("ExtraData_1");
        int health = app.ads.MainGame.platform.getInt("health_boss_2", (getIntProperty("Heath") != 0) ? getIntProperty("Heath") : 0);
        if (health <= 0) health = getIntProperty("Heath");
        getHealth().setValue(health);
        setCenterOffset(new Vector2(getSignedWidth(), 4));
        setFrameIndex(5);
        setHitIndex(getFrameIndex());
        setRunSpeed(1.2f);
        setFrameCount(1);
        setLoopCount(getFrameCount());
        setAttackSpeedValue(5);
        setAttackX(getAttackSpeedValue());
        setLoopIndex(1);
        setHitCount(getLoopIndex());
        setJumpSpeedValue(1);
        setJumpX(getJumpSpeedValue());
        setHurtSpeed(1);
        setHurtX(getHurtSpeed());
        setDeadSpeed(4);
    }

    @Override
    public void update() {
        super.update();
        // Faces the screen focus point on every update.
        turnAtPoint(this.screen.getFocusPoint());
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Registers every fixture except the two circles, which are held in fields instead.
     */
    public void addFixture(Fixture fixture) {
        setFixture(fixture);
    }
}
