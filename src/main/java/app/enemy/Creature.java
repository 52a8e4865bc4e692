/*
 * Holds the state of an animated physics creature and turns its many boolean flags into one State.
 * updateState is called with a frame time. It picks the state through computeState's fixed
 * priority and runs that state's per-frame hook. It then sets the facing flag from the sign of the
 * body's horizontal velocity and advances the animation. applyState makes the same choice but runs
 * the entry hooks instead. Many members are alternative names that read or write the same field,
 * so two differently named accessors can share one flag. The inner Health tracks hit points and
 * can raise the creature's near-death flag.
 */
package app.enemy;

import CalmeVo.Animation;
import CalmeVo.GSpine.GSpine;
import CalmeVo.SpineColor;

import app.physics.PhysicsActor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class Creature extends PhysicsActor {

    /**
     * Only the if chain in computeState sets priority; the order of these constants has no effect
     * on which state wins.
     */
    public enum State {
        IDLE,
        FLY,
        JUMPING,
        FALLING,
        STANDING,
        ATTACK_1,
        ATTACK_2,
        ATTACK_3,
        RUNNING,
        HURT,
        NEARDIE,
        DEAD_1,
        DEAD_2
    }

    /**
     * Overwritten by both applyState and updateState with a fresh computeState result. It records
     * the last choice and is never read back to force a state.
     */
    public State currentState;
    public boolean deadAnimation;
    public boolean runningState;
    public app.chest.PhysicsActor linkedObject;
    public boolean deadFlag;
    public boolean nearDieFlag;
    public boolean animationEnabled;
    public float fallSpeed;
    public boolean isFlying;
    /**
     * One Spine TrackEntry that getLayer, getStateTimer and getAttackTrack all return, so storing
     * it under one name replaces what the others see.
     */
    public com.esotericsoftware.spine.AnimationState.TrackEntry hitListener;
    public boolean isJumping;
    public com.badlogic.gdx.scenes.scene2d.Group targetPoint;
    public boolean isAttack1;
    public com.badlogic.gdx.scenes.scene2d.ui.Image attackBox;
    public boolean isAttack2;
    public com.badlogic.gdx.scenes.scene2d.ui.Image hurtBox;
    public boolean isAttack3;
    public GSpine spine;
    public boolean isHurt;
    public boolean isNearDie;
    public TextureRegion textureRegion;
    public int animationFlags;
    public boolean isDead1;
    public boolean isDead2;
    /**
     * Advanced only by updateAnimation, and only while animationEnabled is set.
     */
    public Animation animation;
    public boolean isAirborne;
    /**
     * Captured from the body center by setDead when a death is set. Clearing a death leaves it as
     * it was.
     */
    public Vector2 deathPosition;
    /**
     * setSpine fills this once, for creatures whose maximum health is above 100. getFadeEffect
     * reads it back.
     */
    public SpineColor spineColor;
    public boolean isTurning;
    public boolean isIdle;

    public boolean isSpawned = false;
    public boolean movingFlag = false;
    public boolean runningFlag = false;
    public boolean waiting = false;
    public boolean moveRight = false;
    public boolean moveUp = false;
    public boolean isDead = false;
    /**
     * Backing store for every asset-name alias further down, and for setName as well.
     */
    public String name2 = "";
    public float scaleX = 1;
    public float scaleY = 1;
    public float baseWidth = 1;
    public float baseHeightValue = 1;
    /**
     * Stored by reference through setCenterOffset and setVelocity, so changing the passed vector
     * in place changes this value too.
     */
    public Vector2 centerOffset = new Vector2(0, 0);
    public Vector2 bodyOffset = new Vector2(0, 0);
    public boolean attackLocked = false;
    public boolean facingLock = false;
    public boolean nearDieEnabled = false;
    /**
     * One Health per creature. Its maximum is 0 until setMax runs.
     */
    public Health health = new Health();
    public boolean unusedFlag = false;
    public boolean knockedBack = false;
    /**
     * Frame, loop and hit indices start at 1 and their counts at 0. In this class they are only
     * stored and returned.
     */
    public int frameIndex = 1;
    public int frameCount = 0;
    public int loopIndex = 1;
    public int loopCount = 0;
    public int hitIndex = 1;
    public int hitCount = 0;
    public float runSpeed = 1;
    public float moveX = 0;
    public float attackSpeed = 1;
    public float attackX = 0;
    public float jumpSpeed = 1;
    public float jumpX = 0;
    public float hurtSpeed = 1;
    public float hurtX = 0;
    public float deadSpeed = 1;
    public float deadX = 0;
    public boolean isAttacking = false;
    /**
     * Spawn point shared by getBodyOffsetB, getSpawnPosition and getStartPosition. The setters
     * store the given vector itself, not a copy.
     */
    public Vector2 offsetB = new Vector2(0, 0);
    public float recoilTime = 0;
    public boolean isRunning = false;
    public float attackRate = 0;
    /**
     * Despite its name, getSkinName returns this value.
     */
    public String soundName = "";
    public boolean isInvincible = false;
    public boolean isBlocked = false;
    public float baseWidthScale = 1;
    public float hurtRate = 1;
    public float attackScale = 1;
    public float deadScale = 1;
    public float animTime = 0;
    /**
     * Read as isFacingLocked.
     */
    public boolean blockedLocked = false;
    /**
     * Starts at 0.5. This class gives it a getter but no setter.
     */
    public float anchorY = 0.5f;
    public float accelerationY = 0;
    public boolean hurtFlag = false;
    public boolean turningFlag = false;
    /**
     * The setter here is the setHurtBox(boolean) overload, and isRunningFlagNow reads it as well.
     */
    public boolean onGround = false;
    public Vector2 bodyOffsetPos = new Vector2(0, 0);
    public float jumpScale = 1;
    public boolean blockedNow = false;
    public boolean nearDieNow = false;
    public boolean attackFlag = false;
    public String displayName = "";
    public boolean paused = false;
    public boolean attackFlag3 = false;

    // Picks the current state from the flags, in priority order.
    public State computeState() {
        // Death beats every other flag: a dead creature that is also hurt reports DEAD_1. If both
        // death flags are set, DEAD_1 wins over DEAD_2.
        if (isDead1()) return State.DEAD_1;
        if (isDead2()) return State.DEAD_2;
        if (isHurt()) return State.HURT;
        if (isNearDie()) return State.NEARDIE;
        // The attack flags rank above movement, so an attacking creature in the air reports its
        // attack rather than JUMPING or FALLING.
        if (isAttack1()) return State.ATTACK_1;
        if (isAttack2()) return State.ATTACK_2;
        if (isAttack3()) return State.ATTACK_3;
        if (isJumping()) return State.JUMPING;
        // Falling comes from the body, not a flag, and needs getBody() to be set. A y velocity of
        // -0.5 gives FALLING, while -0.1 falls through to the checks below.
        if (getBody().getLinearVelocity().y < -0.2f) return State.FALLING;
        if (isFlying()) return State.FLY;
        if (isIdle()) return State.IDLE;
        // RUNNING needs both nonzero horizontal velocity and the runningState flag. A body sliding
        // sideways with runningState false reports STANDING, and so does a runner standing still.
        if (getBody().getLinearVelocity().x != 0 && isRunningState()) return State.RUNNING;
        return State.STANDING;
    }

    /**
     * Entry hooks for the chosen state. FLY, FALLING and STANDING have no case of their own, so
     * all three reach onIdle through the default branch.
     */
    public void applyState(float deltaTime) {
        // The state is recomputed rather than read from currentState, so flags changed since the
        // last call take effect immediately.
        currentState = computeState();
        switch (currentState) {
            case DEAD_1:
                onDead1();
                break;
            case DEAD_2:
                onDead2();
                break;
            case HURT:
                onHurt();
                break;
            case NEARDIE:
                onNearDie();
                break;
            case ATTACK_1:
                onAttack1(deltaTime);
                break;
            case ATTACK_2:
                onAttack2(deltaTime);
                break;
            case ATTACK_3:
                onAttack3(deltaTime);
                break;
            case JUMPING:
                onJumping();
                break;
            case RUNNING:
                onRunning();
                break;
            case IDLE:
                onIdle();
                break;
            default:
                onIdle();
                break;
        }
    }

    /**
     * Per-frame counterpart of applyState. Its default branch sends IDLE, FLY and STANDING to
     * onStanding, and FALLING gets onFalling here although it has no entry hook.
     */
    public void updateState(float deltaTime) {
        currentState = computeState();
        switch (currentState) {
            case DEAD_1:
                onDead1Update();
                break;
            case DEAD_2:
                onDead2Update();
                break;
            case HURT:
                onHurtUpdate();
                break;
            case NEARDIE:
                onNearDieUpdate();
                break;
            case ATTACK_1:
                onAttack1Update(deltaTime);
                break;
            case ATTACK_2:
                onAttack2Update(deltaTime);
                break;
            case ATTACK_3:
                onAttack3Update(deltaTime);
                break;
            case JUMPING:
                onJumpingUpdate();
                break;
            case FALLING:
                onFalling();
                break;
            case RUNNING:
                // RUNNING has no per-frame hook here, so a running creature only gets its facing
                // sync and animation update.
                break;
            default:
                onStanding();
                break;
        }
        // Facing is synced after the hook, so a hook that reverses velocity turns the creature in
        // the same frame. With x velocity -2 and moveRight true, moveRight becomes false. With
        // zero x velocity, neither branch fires and the last facing is kept.
        if (getBody().getLinearVelocity().x < 0 && isMoveRight()) {
            setMoveRight(false);
        }
        if (getBody().getLinearVelocity().x > 0 && !isMoveRight()) {
            setMoveRight(true);
        }
        // Animation advances last, after the state and facing for this frame are settled.
        updateAnimation(deltaTime);
    }

    /**
     * Does nothing while animationEnabled is false, so the animation keeps its time. When it is
     * enabled, getAnimation must be non-null or Update throws a NullPointerException.
     */
    public final void updateAnimation(float deltaTime) {
        if (isAnimationEnabled()) {
            getAnimation().Update(deltaTime);
        }
    }

    @Override
    public void reset() {
        super.reset();
        if (getBody() != null) {
            getBody().setLinearVelocity(0, 0);
        }
    }

    public float getAttackScale() {
        return this.attackScale;
    }

    public void setAttackScale(float f) {
        this.attackScale = f;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String s) {
        this.displayName = s;
    }

    public Vector2 getCenterOffset() {
        return this.centerOffset;
    }

    public void setCenterOffset(Vector2 vector2) {
        this.centerOffset = vector2;
    }

    public Vector2 getBodyOffset() {
        return this.bodyOffset;
    }

    public void setBodyOffset(Vector2 vector2) {
        this.bodyOffset = vector2;
    }

    public Vector2 getBodyOffsetPos() {
        return this.bodyOffsetPos;
    }

    public void setBodyOffsetPos(Vector2 vector2) {
        this.bodyOffsetPos = vector2;
    }

    public Vector2 getDeathPosition() {
        return this.deathPosition;
    }

    public void setDeathPosition(Vector2 vector2) {
        this.deathPosition = vector2;
    }

    public float getJumpScale() {
        return this.jumpScale;
    }

    public void setJumpScale(float f) {
        this.jumpScale = f;
    }

    public com.badlogic.gdx.scenes.scene2d.Group getTargetPoint() {
        return this.targetPoint;
    }

    public void setTargetPoint(com.badlogic.gdx.scenes.scene2d.Group point) {
        this.targetPoint = point;
    }

    public void setBaseWidthScale(float f) {
        this.baseWidthScale = f;
    }

    public boolean isAttack1() {
        return this.isAttack1;
    }

    // The setters for the three attack states are called one step apart from the flags they set:
    // setNearDieState starts ATTACK_1, setAttack1 starts ATTACK_2 and setAttack2 starts ATTACK_3
    // (every onAttack2Update ends with setAttack1(false), every onAttack3Update with
    // setAttack2(false)).
    public void setNearDieState(boolean b) {
        this.isAttack1 = b;
    }

    public boolean isAttack2() {
        return this.isAttack2;
    }

    public void setAttack1(boolean b) {
        this.isAttack2 = b;
    }

    public boolean isAttack3() {
        return this.isAttack3;
    }

    public void setAttack2(boolean b) {
        this.isAttack3 = b;
    }

    public float getAttackRate() {
        return this.attackRate;
    }

    public void setAttackRate(float attackRate) {
        this.attackRate = attackRate;
    }

    public boolean isAnimationEnabled() {
        return this.animationEnabled;
    }

    public void setAnimationEnabled(boolean b) {
        this.animationEnabled = b;
    }

    public boolean isDeadAnimation() {
        return this.deadAnimation;
    }

    public void setDeadAnimation(boolean b) {
        this.deadAnimation = b;
    }

    public boolean isNearDieFlag() {
        return this.nearDieFlag;
    }

    public void setNearDieFlag(boolean b) {
        this.nearDieFlag = b;
    }

    public boolean isRunningFlag() {
        return this.runningFlag;
    }

    public void setRunningFlag(boolean b) {
        this.runningFlag = b;
    }

    public boolean isDeadFlag() {
        return this.deadFlag;
    }

    public void setDeadFlag(boolean b) {
        this.deadFlag = b;
    }

    public boolean isNearDieEnabled() {
        return this.nearDieEnabled;
    }

    public void setNearDieEnabled(boolean b) {
        this.nearDieEnabled = b;
    }

    public boolean isBlockedNow() {
        return this.blockedNow;
    }

    public void setBlockedNow(boolean b) {
        this.blockedNow = b;
    }

    public boolean isNearDieNow() {
        return this.nearDieNow;
    }

    public void setNearDieNow(boolean b) {
        this.nearDieNow = b;
    }

    public boolean isDead() {
        return this.isDead;
    }

    /**
     * isDead is always updated, but only kinds 1 and 2 touch a specific death flag; any other kind
     * leaves isDead1 and isDead2 as they are. setDead(false, 1) clears isDead1 and keeps the
     * stored death position.
     */
    public void setDead(boolean b, int i) {
        this.isDead = b;
        if (b) {
            // Taken at the moment of death, so getDeathPosition and getDeathOrigin report where
            // the body was then, not where it is now.
            setDeathPosition(getCenterBody());
        }
        if (i == 1) {
            setDead1(b);
        } else if (i == 2) {
            setDead2(b);
        }
    }

    public boolean isRunning() {
        return this.isRunning;
    }

    /**
     * Starting a run also raises isTurning. Stopping leaves isTurning unchanged, so the turn flag
     * outlives the run until setTurning or setTurnRequested clears it.
     */
    public void setRunning(boolean b) {
        if (b) {
            setTurning(b);
        }
        this.isRunning = b;
    }

    public boolean isTurning() {
        return this.isTurning;
    }

    public void setTurning(boolean b) {
        this.isTurning = b;
    }

    public boolean isBlocked() {
        return this.isBlocked;
    }

    public void setBlocked(boolean b) {
        this.isBlocked = b;
    }

    public com.badlogic.gdx.scenes.scene2d.ui.Image getAttackBox() {
        return this.attackBox;
    }

    public void setAttackBox(com.badlogic.gdx.scenes.scene2d.ui.Image box) {
        this.attackBox = box;
    }

    public com.badlogic.gdx.scenes.scene2d.ui.Image getHurtBox() {
        return this.hurtBox;
    }

    public void setHurtBox(com.badlogic.gdx.scenes.scene2d.ui.Image box) {
        this.hurtBox = box;
    }

    public boolean isDead1() {
        return this.isDead1;
    }

    public void setDead1(boolean b) {
        this.isDead1 = b;
    }

    public boolean isDead2() {
        return this.isDead2;
    }

    public void setDead2(boolean b) {
        this.isDead2 = b;
    }

    public boolean isHurt() {
        return this.isHurt;
    }

    public void setHurt(boolean b) {
        this.isHurt = b;
    }

    public boolean isRunningState() {
        return this.runningState;
    }

    public void setRunningState(boolean b) {
        this.runningState = b;
    }

    public boolean isJumping() {
        return this.isJumping;
    }

    public void setJumping(boolean b) {
        this.isJumping = b;
    }

    public boolean isOnGround() {
        return this.onGround;
    }

    public SpineColor getSpineColor() {
        return this.spineColor;
    }

    public void setSpineColor(SpineColor spineColor) {
        this.spineColor = spineColor;
    }

    public GSpine getSpine() {
        return this.spine;
    }

    /**
     * The fade color is added only when maximum health is above 100 and no spineColor exists yet,
     * so it is added at most once. Call setMax before setSpine, or the color is skipped.
     */
    public void setSpine(GSpine spine) {
        this.spine = spine;
        if (getHealth().maxHealth > 100 && getSpineColor() == null) {
            // Registers two colors, alpha 0.5 and 0.3, for the "FullBody" target on the spine. The
            // returned handle is kept so it is not added again.
            setSpineColor(getSpine().addListSpineFadeColor("FullBody", new Color(0.647f, 0.953f, 0.988f, 0.5f), new Color(1.000f, 0.196f, 0.196f, 0.3f), "", "", true));
        }
    }

    public boolean isFlying() {
        return this.isFlying;
    }

    public TextureRegion getTextureRegion() {
        return this.textureRegion;
    }

    public void setTextureRegion(TextureRegion region) {
        this.textureRegion = region;
    }

    public boolean isNearDie() {
        return this.isNearDie;
    }

    public void setNearDie(boolean b) {
        this.isNearDie = b;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setPaused(boolean b) {
        this.paused = b;
    }

    public float getScaleXFactor() {
        return this.scaleX;
    }

    public boolean isAttackFlag() {
        return this.attackFlag;
    }

    public void setAttackFlag(boolean b) {
        this.attackFlag = b;
    }

    public boolean isAttackFlag3() {
        return this.attackFlag3;
    }

    public void setAttackFlag3(boolean b) {
        this.attackFlag3 = b;
    }

    public boolean isIdle() {
        return this.isIdle;
    }

    public boolean isAttackLocked() {
        return this.attackLocked;
    }

    public void setAttackLocked(boolean b) {
        this.attackLocked = b;
    }

    public boolean isFacingLock() {
        return this.facingLock;
    }

    public void setFacingLock(boolean b) {
        this.facingLock = b;
    }

    public boolean isWaiting() {
        return this.waiting;
    }

    public void setWaiting(boolean b) {
        this.waiting = b;
    }

    public Animation getAnimation() {
        return this.animation;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public int getAnimationFlags() {
        return this.animationFlags;
    }

    public void setAnimationFlags(int i) {
        this.animationFlags = i;
    }

    public String getSoundName() {
        return this.soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    /**
     * baseWidth signed by facing: with baseWidth 1, facing right gives 1 and facing left gives -1.
     */
    public float getSignedWidth() {
        float f = this.baseWidth;
        return !isMoveRight() ? -f : f;
    }

    /**
     * Same idea vertically: baseHeightValue is positive when moveUp is set and negative otherwise.
     */
    public float getSignedHeight() {
        float f = this.baseHeightValue;
        return !isMoveUp() ? -f : f;
    }

    public app.chest.PhysicsActor getLinkedObject() {
        return this.linkedObject;
    }

    public void setLinkedObject(app.chest.PhysicsActor object) {
        this.linkedObject = object;
    }

    public boolean isInvincible() {
        return this.isInvincible;
    }

    public void setInvincible(boolean b) {
        this.isInvincible = b;
    }

    public int getFrameIndex() {
        return this.frameIndex;
    }

    public void setFrameIndex(int i) {
        this.frameIndex = i;
    }

    public int getFrameCount() {
        return this.frameCount;
    }

    public void setFrameCount(int i) {
        this.frameCount = i;
    }

    public int getLoopIndex() {
        return this.loopIndex;
    }

    public void setLoopIndex(int i) {
        this.loopIndex = i;
    }

    public int getLoopCount() {
        return this.loopCount;
    }

    public void setLoopCount(int i) {
        this.loopCount = i;
    }

    public int getHitIndex() {
        return this.hitIndex;
    }

    public void setHitIndex(int i) {
        this.hitIndex = i;
    }

    public int getHitCount() {
        return this.hitCount;
    }

    public void setHitCount(int i) {
        this.hitCount = i;
    }

    public boolean isTurningFlag() {
        return this.turningFlag;
    }

    public void setTurningFlag(boolean b) {
        this.turningFlag = b;
    }

    public boolean isHurtFlag() {
        return this.hurtFlag;
    }

    public void setHurtFlag(boolean b) {
        this.hurtFlag = b;
    }

    public boolean isAttacking() {
        return this.isAttacking;
    }

    public boolean isMoveRight() {
        return this.moveRight;
    }

    public void setMoveRight(boolean b) {
        this.moveRight = b;
    }

    public boolean isMoveUp() {
        return this.moveUp;
    }

    public void setMoveUp(boolean b) {
        this.moveUp = b;
    }

    public boolean isMovingFlag() {
        return this.movingFlag;
    }

    public void setMovingFlag(boolean b) {
        this.movingFlag = b;
    }

    public boolean isKnockedBack() {
        return this.knockedBack;
    }

    public void setKnockedBack(boolean b) {
        this.knockedBack = b;
    }

    public boolean isAirborne() {
        return this.isAirborne;
    }

    public void setAirborne(boolean b) {
        this.isAirborne = b;
    }

    public float getRunSpeed() {
        return this.runSpeed;
    }

    public void setRunSpeed(float f) {
        this.runSpeed = f;
    }

    public float getMoveX() {
        return this.moveX;
    }

    public void setMoveX(float moveX) {
        this.moveX = moveX;
    }

    public float getAttackSpeed() {
        return this.attackSpeed;
    }

    public void setAttackSpeed(float f) {
        this.attackSpeed = f;
    }

    public float getAttackX() {
        return this.attackX;
    }

    public void setAttackX(float attackX) {
        this.attackX = attackX;
    }

    public float getJumpSpeed() {
        return this.jumpSpeed;
    }

    public void setJumpSpeed(float f) {
        this.jumpSpeed = f;
    }

    public float getJumpX() {
        return this.jumpX;
    }

    public void setJumpX(float jumpX) {
        this.jumpX = jumpX;
    }

    public float getHurtSpeed() {
        return this.hurtSpeed;
    }

    public void setHurtSpeed(float f) {
        this.hurtSpeed = f;
    }

    public float getHurtX() {
        return this.hurtX;
    }

    public void setHurtX(float hurtX) {
        this.hurtX = hurtX;
    }

    public float getDeadSpeed() {
        return this.deadSpeed;
    }

    public void setDeadSpeed(float f) {
        this.deadSpeed = f;
    }

    public float getDeadX() {
        return this.deadX;
    }

    public void setDeadX(float f) {
        this.deadX = f;
    }

    public float getAnchorY() {
        return this.anchorY;
    }

    public boolean isBlockedLocked() {
        return this.blockedLocked;
    }

    public void setBlockedLocked(boolean b) {
        this.blockedLocked = b;
    }

    public float getFallSpeed() {
        return this.fallSpeed;
    }

    public void setFallSpeed(float f) {
        this.fallSpeed = f;
    }

    public Health getHealth() {
        return this.health;
    }

    public String getName2() {
        return this.name2;
    }

    public void setName2(String name) {
        this.name2 = name;
    }

    public float getAccelerationY() {
        return this.accelerationY;
    }

    public void setAccelerationY(float f) {
        this.accelerationY = f;
    }

    public com.esotericsoftware.spine.AnimationState.TrackEntry getHitListener() {
        return this.hitListener;
    }

    public void setHitListener(com.esotericsoftware.spine.AnimationState.TrackEntry listener) {
        this.hitListener = listener;
    }

    /**
     * Entry hooks called by applyState. They are empty here, so all behavior comes from overrides.
     */
    public void onAttack1(float f) {
    }

    public void onAttack2(float f) {
    }

    public void onAttack3(float f) {
    }

    public void onDead1() {
    }

    public void onDead2() {
    }

    public void onHurt() {
    }

    public void onIdle() {
    }

    public void onJumping() {
    }

    public void onNearDie() {
    }

    public void onRunning() {
    }

    /**
     * Per-frame hooks called by updateState, empty by default.
     */
    public void onAttack1Update(float f) {
    }

    public void onAttack2Update(float f) {
    }

    public void onAttack3Update(float f) {
    }

    /**
     * updateState never calls this. IDLE goes through its default branch to onStanding.
     */
    public void onIdleUpdate() {
    }

    public void onDead1Update() {
    }

    public void onDead2Update() {
    }

    public void onFalling() {
    }

    /**
     * While HURT is the state, this forwards to onHurtEnd on every frame, so an onHurtEnd override
     * runs each frame unless onHurtUpdate is overridden too.
     */
    public void onHurtUpdate() {
        onHurtEnd();
    }

    public void onStanding() {
    }

    public void onJumpingUpdate() {
    }

    /**
     * Same pattern for NEARDIE: onShieldEnd runs on each frame the creature stays in that state.
     */
    public void onNearDieUpdate() {
        onShieldEnd();
    }

    public void onHurtEnd() {
    }

    public void onShieldEnd() {
    }

    // The names below are the ones the enemies and bosses call for the members above.

    public GSpine getSpineRef() {
        return getSpine();
    }

    // The step flag of an attack or death animation: cleared when the step starts its animation,
    // set once the animation is running. isRunningState reads it.
    public void setDeadFlagValue(boolean b) {
        setRunningState(b);
    }

    /**
     * setRunningNow, isRunningNow and setDeadFlagValue all share runningState. Clearing it for an
     * attack or death step also stops computeState from reporting RUNNING until it is set again.
     */
    public void setRunningNow(boolean b) {
        setRunningState(b);
    }

    public boolean isRunningNow() {
        return isRunningState();
    }

    public boolean isIdleNow() {
        return isRunningState();
    }

    /**
     * getLayer, getStateTimer and getAttackTrack are three names for hitListener.
     */
    public com.esotericsoftware.spine.AnimationState.TrackEntry getLayer() {
        return getHitListener();
    }

    public void setLayer(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
        setHitListener(entry);
    }

    public com.esotericsoftware.spine.AnimationState.TrackEntry getStateTimer() {
        return getHitListener();
    }

    public com.esotericsoftware.spine.AnimationState.TrackEntry getAttackTrack() {
        return getHitListener();
    }

    public void setAttackTrack(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
        setHitListener(entry);
    }

    public boolean isNear() {
        return isAttack1();
    }

    // The bosses read the attack that setAttack1 starts as attack 1, and the one setNearDieState
    // starts under isNear / isAttack2Active (BossEnemy4 clears it with setNearDieState).
    public boolean isAttack1Active() {
        return isAttack2();
    }

    public boolean isAttack1Mode() {
        return isAttack1();
    }

    public boolean isAttack2Active() {
        return isAttack1();
    }

    public boolean isAttack2Mode() {
        return isAttack2();
    }

    public boolean isAttack2Now() {
        return isAttack2();
    }

    public boolean isAttack3Active() {
        return isAttack3();
    }

    /**
     * The Mode setters forward to the shifted setters. setAttack1Mode(true) sets isAttack1 and
     * leads to ATTACK_1, setAttack2Mode leads to ATTACK_2, and setAttack3Mode leads to ATTACK_3.
     */
    public void setAttack1Mode(boolean b) {
        setNearDieState(b);
    }

    public void setAttack2Mode(boolean b) {
        setAttack1(b);
    }

    public void setAttack3Mode(boolean b) {
        setAttack2(b);
    }

    // An attack that jumps runs in the JUMPING state.
    public void setMoving(boolean b) {
        setJumping(b);
    }

    /**
     * IDLE ranks below JUMPING, FALLING and FLY in computeState, so an idle creature that is
     * dropping still reports FALLING.
     */
    public void setIdle(boolean b) {
        this.isIdle = b;
    }

    /**
     * FLY wins only when no death, hurt, attack or jump flag is set and the body is not falling
     * faster than 0.2.
     */
    public void setFlying(boolean b) {
        this.isFlying = b;
    }

    public boolean isAirborneNow() {
        return isAirborne();
    }

    // The lock of flipDirection, which only lets the enemy turn back to its first facing. It is
    // not the facing lock of the walkers (isFacingLocked2), which is on while they walk and
    // patrol, and so must let them turn.
    public boolean isFacingLocked() {
        return isBlockedLocked();
    }

    public boolean isFacingLocked2() {
        return isFacingLock();
    }

    public boolean isFacingLock2() {
        return isFacingLock();
    }

    // The enemies set the moving flag once they are built (activate); only a moving enemy hurts
    // the player it touches (Player.touchObject).
    public boolean isMoving() {
        return isMovingFlag();
    }

    public boolean isFlagA1() {
        return isAttackFlag();
    }

    public void setFlagA1(boolean b) {
        setAttackFlag(b);
    }

    // onGround: set when the creature lands on a platform, cleared when it falls. This overload
    // shares its name with setHurtBox(Image).
    public void setHurtBox(boolean b) {
        this.onGround = b;
    }

    /**
     * Returns onGround, not runningFlag; isRunningFlag is the accessor for runningFlag.
     */
    public boolean isRunningFlagNow() {
        return isOnGround();
    }

    // The carried state is the death state of setDead(boolean, int).
    public boolean isCarriedNow() {
        return isDead();
    }

    /**
     * setCarried and setInvincibleFlag both end in setDead. They record a death position and set a
     * death flag, and they do not write isInvincible.
     */
    public void setCarried(boolean b, int i) {
        setInvincibleFlag(b, i);
    }

    public void setInvincibleFlag(boolean b, int i) {
        setDead(b, i);
    }

    // DEAD_2 is the death that knocks the creature out of the level.
    public boolean isInvincibleNow() {
        return isDead2();
    }

    public boolean isDead1Now() {
        return isDead1();
    }

    /**
     * Reads isInvincible, which the setInvincibleFlag call path never changes.
     */
    public boolean isInvincibleFlag() {
        return isInvincible();
    }

    public Vector2 getDeathOrigin() {
        return getDeathPosition();
    }

    // centerOffset is the velocity the creature walks or flies with; bodyOffset keeps the one it
    // started with.
    public Vector2 getVelocity() {
        return getCenterOffset();
    }

    public void setVelocity(Vector2 vector2) {
        setCenterOffset(vector2);
    }

    /**
     * scaleX has no setter here and starts at 1.
     */
    public float getScaleX2() {
        return getScaleXFactor();
    }

    // offsetB is the spawn point.
    public Vector2 getBodyOffsetB() {
        return this.offsetB;
    }

    public void setBodyOffsetB(Vector2 vector2) {
        this.offsetB = vector2;
    }

    /**
     * Every getter and setter for offsetB shares the one vector. Setting it under one name changes
     * what all the others return.
     */
    public Vector2 getSpawnPosition() {
        return this.offsetB;
    }

    public void setSpawnPosition(Vector2 vector2) {
        this.offsetB = vector2;
    }

    public Vector2 getStartPosition() {
        return this.offsetB;
    }

    // deadSpeed is the length of a wait, deadX the part of it still to run.
    public float getDeadY() {
        return getDeadX();
    }

    public float getVerticalOffset() {
        return getDeadX();
    }

    public void setVerticalOffset(float f) {
        setDeadX(f);
    }

    /**
     * attackSpeed is also the patrol distance, so setAttackSpeedValue, setAttackSpeed and
     * setDistMove overwrite one another.
     */
    public float getAttackSpeedValue() {
        return getAttackSpeed();
    }

    public void setAttackSpeedValue(float f) {
        setAttackSpeed(f);
    }

    public float getJumpSpeedValue() {
        return getJumpSpeed();
    }

    public void setJumpSpeedValue(float f) {
        setJumpSpeed(f);
    }

    // The patrol distance (DistMove) is kept in attackSpeed.
    public float getDistMove() {
        return getAttackSpeed();
    }

    public void setDistMove(float f) {
        setAttackSpeed(f);
    }

    // The platform (or brick) the creature last landed on.
    public app.chest.PhysicsActor getEffectSpawner() {
        return getLinkedObject();
    }

    public void setEffectSpawner(app.chest.PhysicsActor object) {
        setLinkedObject(object);
    }

    /**
     * Carried actor, effect spawner and platform are all the same linkedObject field, so setting
     * one replaces the others.
     */
    public app.chest.PhysicsActor getCarriedActor() {
        return getLinkedObject();
    }

    public void setCarriedActor(app.chest.PhysicsActor object) {
        setLinkedObject(object);
    }

    public app.chest.PhysicsActor getPlatform() {
        return getLinkedObject();
    }

    public void setPlatform(app.chest.PhysicsActor object) {
        setLinkedObject(object);
    }

    // name2 is the name of the creature's spine or texture asset.
    public String getSpineName() {
        return getName2();
    }

    public void setSpineName(String name) {
        setName2(name);
    }

    // Several enemies name their asset with the actor's setName (FirePlant, Piranha, the
    // PiratesBoat turret, ChopperBoss, the enemy2 shots); getName() reads it back as well.
    @Override
    public void setName(String name) {
        super.setName(name);
        setName2(name);
    }

    /**
     * The data texture, texture, type and asset names all live in name2, along with setName.
     * Whichever of these runs last decides the name every getter returns.
     */
    public String getDataTexture() {
        return getName2();
    }

    public void setDataTexture(String name) {
        setName2(name);
    }

    public String getTextureName() {
        return getName2();
    }

    public void setTextureName(String name) {
        setName2(name);
    }

    public void setTypeName(String name) {
        setName2(name);
    }

    public String getAssetName() {
        return getName2();
    }

    // soundName holds the skin of the spine.
    public String getSkinName() {
        return getSoundName();
    }

    public SpineColor getFadeEffect() {
        return getSpineColor();
    }

    /**
     * getUserData and getEntity both return the base class's component, and setEntity writes it
     * through setComponent.
     */
    public com.badlogic.ashley.core.Entity getUserData() {
        return getComponent();
    }

    public com.badlogic.ashley.core.Entity getEntity() {
        return getComponent();
    }

    public void setEntity(com.badlogic.ashley.core.Entity entity) {
        setComponent(entity);
    }

    // The flags below track whether the creature is off screen horizontally (blockedNow) and
    // vertically (nearDieNow).
    public void setBlockedState(boolean b) {
        setBlockedNow(b);
    }

    /**
     * isHurtNow and setHurtState reach nearDieNow, the vertical off-screen flag, not isHurt.
     */
    public boolean isHurtNow() {
        return isNearDieNow();
    }

    public void setHurtState(boolean b) {
        setNearDieNow(b);
    }

    public boolean isTurnRequested() {
        return isTurning();
    }

    public void setTurnRequested(boolean b) {
        setTurning(b);
    }

    public boolean isRecoilingNow() {
        return isKnockedBack();
    }

    public void setKnocked(boolean b) {
        setKnockedBack(b);
    }

    public boolean isSpinStopped() {
        return isDeadAnimation();
    }

    public boolean isIgnoringTargets() {
        return isAttackLocked();
    }

    /**
     * An inner (non-static) class, so damage can read and raise the owning creature's near-death
     * flags.
     */
    public class Health {
        /**
         * currentHealthValue is the value getCurrent reports. healthValue is the running total
         * that damage adds to and clamps.
         */
        public int currentHealthValue;
        public int healthValue;

        /**
         * With max 0, every damage call leaves current at 0, and the 30 % test (0 <= 0) passes
         * whenever near-death is enabled.
         */
        public int maxHealth = 0;

        /**
         * Refills the total and then calls damage(0), because assigning healthValue alone would
         * leave currentHealthValue stale and skip the near-death check. It does not clear an
         * already set near-death flag.
         */
        public void reset() {
            this.healthValue = this.maxHealth;
            damage(0);
        }

        public int getCurrent() {
            return this.currentHealthValue;
        }

        public int getMax() {
            return this.maxHealth;
        }

        // Adds the amount, clamps the result and enters the near-death state below 30 %.
        public void damage(int i) {
            // Positive amounts heal and negative amounts damage. The raw total is floored at 0 and
            // capped at max, so surplus healing is dropped. With max 100 and a raw 90,
            // damage(30) gives raw 100 and current 100. A later damage(-25) gives 75.
            this.healthValue += i;
            if (this.healthValue <= 0) {
                this.healthValue = 0;
            }
            if (this.healthValue > this.maxHealth) {
                this.healthValue = this.maxHealth;
            }
            this.currentHealthValue = MathUtils.clamp(this.healthValue, 0, this.maxHealth);
            // The clamped value is compared against 30 % of max as a float. With max 100, 30
            // triggers and 31 does not; with max 7 the limit is 2.1, so 2 triggers. It fires at
            // most once, since a set isNearDie blocks it, and never while nearDieEnabled is off.
            // Healing above the limit later does not clear it.
            if (getCurrent() <= ((float) maxHealth * 0.3f) && !isNearDie() && isNearDieEnabled()) {
                setNearDie(true);
            }
        }

        /**
         * Sets the maximum and the raw total but not currentHealthValue. On a new Health,
         * setMax(50) followed by getCurrent still returns 0 until reset or a damage call.
         */
        public void setMax(int i) {
            this.maxHealth = i;
            this.healthValue = i;
        }

        // Other names the enemies call: the obfuscated a/b/d/e, and the add/change/refill kind.
        public void a() {
            reset();
        }

        public int b() {
            return getCurrent();
        }

        public void d(int i) {
            damage(i);
        }

        public void e(int i) {
            setMax(i);
        }

        /**
         * Every reading name here returns currentHealthValue.
         */
        public int getValue() {
            return getCurrent();
        }

        public int get() {
            return getCurrent();
        }

        public int current() {
            return getCurrent();
        }

        /**
         * Every adding or changing name passes its amount unchanged to damage. reduce(10), for
         * example, raises health by 10, and a negative amount lowers it.
         */
        public void add(int i) {
            damage(i);
        }

        public void addValue(int i) {
            damage(i);
        }

        public void change(int i) {
            damage(i);
        }

        public void changeHealth(int i) {
            damage(i);
        }

        public void reduce(int i) {
            damage(i);
        }

        public void adjust(int i) {
            damage(i);
        }

        /**
         * setValue and setHealth set the maximum through setMax, not just the current value, and
         * leave getCurrent unchanged.
         */
        public void setValue(int i) {
            setMax(i);
        }

        public void setHealth(int i) {
            setMax(i);
        }

        public void setMaxValue(int i) {
            setMax(i);
        }

        /**
         * refill, fill, restore and resetHealth all go through reset, so each also reruns the
         * near-death check.
         */
        public void refill() {
            reset();
        }

        public void fill() {
            reset();
        }

        public void restore() {
            reset();
        }

        public void addHealth(int i) {
            damage(i);
        }

        public int getHealth() {
            return getCurrent();
        }

        public int getMaxHealth() {
            return getMax();
        }

        public void setMaxHealth(int i) {
            setMax(i);
        }

        public void resetHealth() {
            reset();
        }
    }
}
