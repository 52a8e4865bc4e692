/*
 * Abstract base for level enemies built on Creature: the constructors put the actor on layer 21,
 * bind it to the level's Box2D world, give it 50 health and attach an Ashley entity with contact,
 * config and physics components. Each frame, update runs Creature's update and then updateBody.
 * updateBody removes the body when asked, applies deferred body changes, times recoils, plays the
 * hop-and-fall death, tracks whether the enemy is on screen, turns it at edges and finally calls
 * the subclass's updateMovement. Many members only forward to Creature under the names the enemies
 * use, and the contact callbacks fan out into empty hooks that subclasses override.
 */
package app.enemy;

import CalmeVo.Animation;
import CalmeVo.GSpine.GSpine;
import CalmeVo.UI;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.World;

import game.actor.Player;
import app.chest.AudioClip;
import app.physics.ContactConfig;
import app.physics.ContactHandler;
import app.physics.PhysicsActor;
import app.physics.PhysicsBody;

import app.ui.SoundManager;

import app.achieve.GameplayScreen;

import app.scene.GameLevel;

import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

public abstract class EnemyBase
        extends Creature {
    /**
     * Holds the AudioClip that loadGraphic finds through SoundManager.findTrack.
     */
    public AudioClip textGraphic;
    /**
     * Extra horizontal margin added on the left in updateScreenVisibility's off-screen test;
     * rightOffset does the same on the right.
     */
    public float leftOffset;
    public boolean invulnerable;
    public boolean landed2;
    /**
     * Counts down while recoiling; setRecoiling(true) loads it from jumpTimer, and the recoil ends
     * when it reaches zero or below.
     */
    public float stunTimer;
    /**
     * Filled lazily by getPlayer from the screen on the first call.
     */
    public Player player;
    /**
     * A body type change requested through setBodyType is kept here and applied on the next
     * updateBody instead of being applied at once.
     */
    public com.badlogic.gdx.physics.box2d.BodyDef.BodyType bodyType;
    public boolean bodyTypePending = false;
    /**
     * A deferred setActive call: when pendingFlag is set, updateBody applies pendingFlagValue once
     * and then clears the flag.
     */
    public boolean pendingFlag = false;
    public boolean pendingFlagValue = false;
    public boolean standby = false;
    /**
     * Marks the switch from the rising to the falling phase of the death animation; resetState
     * clears it.
     */
    public boolean fallStarted = false;
    public boolean alerted = false;
    public boolean paused = false;
    public boolean locked = false;
    public int lifeCount = 1;
    public boolean rewardDropped = false;
    /**
     * The death rise uses 7 units per second, and the fall adds 1 once, so a body rises at 7 and
     * falls at 8 units per second.
     */
    public float fallSpeed = 10.0F;
    public float rightOffset = 0.0F;
    public boolean isDying = false;
    public float moveSpeed = 0.0F;
    public boolean landed = false;
    public boolean offscreen = false;
    public boolean recoiling = false;
    public float jumpTimer = 0.0F;
    /**
     * Kept only through setTarget and getTarget here; the reaction to a touching actor goes
     * through reactToTarget instead.
     */
    public PhysicsActor target = null;
    /**
     * The level's physics world, taken in the constructor; updateBody destroys the body in it and
     * subclasses create their bodies in it.
     */
    public World world;

    public void setAlerted(boolean paramBoolean) {
        this.alerted = paramBoolean;
    }

    public abstract void updateMovement(float paramFloat);

    public void setJumpTimer(float paramFloat) {
        jumpTimer = paramFloat;
    }

    @Override
    public boolean isLanded() {
        return landed;
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
        setBlockedFlag(true);
    }

    /**
     * Clears the CheckOutPlatf flag through setFallingFlag, stops the death fall and spin, and
     * restores the white tint. When isRemovable reports a destroyed enemy, it also calls
     * onRemoved, which blocks drawing.
     */
    public final void resetState() {
        setFallingFlag(false);
        fallStarted = false;
        setRotation(0.0F);
        if (getSpineRef() != null) {
            // A Spine skeleton takes the tint; the hurt box image is tinted only when there is no
            // skeleton.
            getSpineRef().mySpine.setRBGColorr(com.badlogic.gdx.graphics.Color.WHITE);
        } else if (getHurtBox() != null) {
            getHurtBox().setColor(com.badlogic.gdx.graphics.Color.WHITE);
        }
        if (isRemovable()) {
            onRemoved();
        }
    }

    /**
     * The argument is not read; every call sets the idle flag.
     */
    public void startIdle(boolean paramBoolean) {
        setIdle(true);
    }

    /**
     * Level teardown (GameLevel.clearLevel): the next update removes the body and the actor, also
     * of an enemy that drags its body (ThrowerEnemy).
     */
    @Override
    public void destroy() {
        super.destroy();
        // updateBody tests isAlive together with !isDragging to destroy the body and remove the
        // actor, so both flags are set here for that check.
        setAlive(true);
        setDragging(false);
    }

    /**
     * When the flag is turned on, any recorded attack track is dropped and the colours are reset
     * to dark black with a white tint, so no hit or grey tint stays on. MeleeEnemy.takeDamage
     * turns it on with index 1 when health reaches zero.
     */
    @Override
    public void setInvincibleFlag(boolean paramBoolean, int paramInt) {
        super.setInvincibleFlag(paramBoolean, paramInt);
        if (paramBoolean) {
            setAttackTrack(null);
            if (getSpineRef() != null) {
                getSpineRef().mySpine.dardColorr(com.badlogic.gdx.graphics.Color.BLACK);
            }
            if (getSpineRef() != null) {
                getSpineRef().mySpine.setRBGColorr(new com.badlogic.gdx.graphics.Color(com.badlogic.gdx.graphics.Color.WHITE));
            } else if (getHurtBox() != null) {
                getHurtBox().setColor(new com.badlogic.gdx.graphics.Color(com.badlogic.gdx.graphics.Color.WHITE));
            }
        }
    }

    /**
     * Stops the body, then negates both velocity components through mirrorBody(true, true). For
     * example, (1, -2) becomes (-1, 2). With a locked facing, it only mirrors when the current
     * scale differs from the initial one, and it restores that scale. It always clears the chasing
     * flag and the turn request.
     */
    public void flipDirection() {
        getBody().setLinearVelocity(0.0F, 0.0F);
        if (isFacingLocked()) {
            if (getInitialScaleX() != getScaleX()) {
                mirrorBody(true, true);
                setScaleX(getInitialScaleX());
            }
        } else {
            mirrorBody(true, true);
            setScaleX(-getScaleX());
        }
        if (getTargetPoint() != null) {
            // The health bar group is a child of this actor, so flipping its scale too cancels the
            // parent's mirror and keeps the bar the right way round.
            getTargetPoint().setScaleX(-getTargetPoint().getScaleX());
        }
        setChasing(false);
        setTurnRequested(false);
    }

    /**
     * Only bodies that are not static run this. The fall check sets fell when the enemy stands on
     * ground 1.6 units or more below its spawn height while it has a platform. The single &
     * evaluates both height and ground tests, and && then joins the platform test to that result.
     */
    public void updateEdgeBehavior(float paramFloat) {
        if (isStatic()) {
            return;
        }
        if (getPlatform() != null && getY() <= getSpawnPosition().y - 1.6F & isOnGround()) {
            setFell(true);
        }
        if (getDistMove() <= 0.0F) {
            // Without a patrol distance the enemy turns at the edges of its platform
            if (getPlatform() != null
                    && (getVelocity().x < 0.0F && getX() < getPlatform().getDrawX()
                    || getVelocity().x > 0.0F && getX() + getWidth() > getPlatform().getDrawRight())) {
                setTurnRequested(true);
            }
        } else {
            // The wait timer only counts down here; each patrol turn below reloads it with
            // waitDuration.
            if (getWaitTimer() > 0.0F) {
                setWaitTimer(getWaitTimer() - paramFloat);
            }
            // Turn back once the patrol distance from the spawn point is used up
            if (getDistanceToTarget().x >= getDistMove() - getWidth() * 0.5F
                    && getCenterBody().x < getSpawnPosition().x && getVelocity().x < 0.0F
                    || getDistanceToTarget().x >= getDistMove() - getWidth() * 0.5F
                    && getCenterBody().x > getSpawnPosition().x && getVelocity().x > 0.0F) {
                getBody().setLinearVelocity(0.0F, 0.0F);
                setWaitTimer(getWaitDuration());
                setTurnRequested(true);
            }
        }
    }

    /**
     * The boolean is the screen's interaction lock. While it is set, the body is held still and
     * every later step is skipped. The body removal at the top still runs, so an enemy that has
     * been destroyed goes even while the screen is locked.
     */
    public final void updateBody(float paramFloat, boolean paramBoolean) {
        // After destroy, the onPhysicsStep hook runs, the body is destroyed and cleared,
        // setBodyRemoved marks it destroyed for isRemovable, and the actor leaves the stage. The
        // null check then stops the rest of the update.
        if ((isAlive()) && (!isDragging()) && (getBody() != null)) {
            onPhysicsStep(world);
            world.destroyBody(getBody());
            setBody(null);
            setBodyRemoved(true);
            remove();
        }
        if ((paramBoolean) && (getBody() != null)) {
            getBody().setLinearVelocity(0.0F, 0.0F);
        }
        if (paramBoolean) {
            return;
        }
        if (getBody() == null) {
            return;
        }
        // While isRecoilingNow holds, the body is parked inactive until isHurtFlag comes on. The
        // next block then wakes it at the spawn point, resumes the Spine animation and realigns
        // the actor.
        if ((isRecoilingNow()) && (getBody().isActive()) && (!isHurtFlag())) {
            getBody().setActive(false);
            setIdle(false);
            setJumping(true);
        }
        if ((isRecoilingNow()) && (!getBody().isActive()) && (isHurtFlag())) {
            if (getSpineRef() != null) {
                getSpineRef().mySpine.setStop(false);
            }
            getBody().setActive(true);
            getBody().setTransform(getSpawnPosition(), 0.0F);
            setIdle(false);
            setJumping(false);
            if (isInvincibleNow()) {
                resetState();
            }
            // The body position is the centre, so subtracting half the size puts the actor's
            // lower-left corner around it.
            setPosition(getBody().getPosition().x -
                    getWidth() / 2.0F, getBody().getPosition().y - getHeight() / 2.0F);
        }
        // The type is applied only when it differs from the current one, and the pending mark is
        // cleared only then.
        if ((this.bodyTypePending) && (!getBody().getType().equals(this.bodyType))) {
            getBody().setType(this.bodyType);
            this.bodyTypePending = false;
        }
        if (this.pendingFlag) {
            getBody().setActive(this.pendingFlagValue);
            this.pendingFlag = false;
        }
        // A landed2 signal starts a recoil unless the enemy is invincible; the recoil length comes
        // from jumpTimer through setRecoiling.
        if ((isLanded2()) && (!isInvincibleNow())) {
            setRecoiling(true);
            setLanded2(false);
        }
        // Example: with jumpTimer 0.5 and frames of 1/60 second, about 30 frames pass before
        // onStunEnd runs and the recoil ends.
        if (isRecoiling()) {
            if (this.stunTimer > 0.0F) {
                this.stunTimer -= paramFloat;
            } else {
                onStunEnd();
                setRecoiling(false);
            }
        }
        // Death animation: hop up, then fall out of the level while spinning
        if ((isCarriedNow()) && (isInvincibleNow())) {
            // Example: with a death origin at y 2, the actor rises at 7 units per second until its
            // centre reaches 3.6, which takes about 0.23 seconds, and then falls for good.
            if ((getCenterBody().y < getDeathOrigin().y + 1.6F) && (
                    !this.fallStarted)) {
                isSpinStopped();
                this.fallSpeed = 7.0F;
                setPosition(getX(), getY() + this.fallSpeed * paramFloat);
            } else {
                if (!this.fallStarted) {
                    this.fallStarted = true;
                    this.fallSpeed += 1.0F;
                }
                setPosition(getX(), getY() - this.fallSpeed * paramFloat);
            }
            // The grey tint and a spin of 700 degrees per second around the centre (origin
            // alignment 1 is the centre) are applied each frame while isSpinStopped is false.
            if (!isSpinStopped()) {
                if (getSpineRef() != null) {
                    getSpineRef().mySpine.setRBGColorr(
                            new com.badlogic.gdx.graphics.Color(0.506F, 0.506F, 0.506F, 1.0F));
                } else if (getHurtBox() != null) {
                    getHurtBox().setColor(
                            new com.badlogic.gdx.graphics.Color(0.506F, 0.506F, 0.506F, 1.0F));
                }
                setOrigin(1);
                setRotation(getRotation() + 700.0F * paramFloat);
            }
            // Once the enemy's top is below zero, that is, when it is fully out of the level, it
            // goes: the next update removes its body and actor.
            if (getY() < -getHeight()) {
                destroy();
                resetState();
            }
            // During the death animation, none of the state, visibility or movement logic below
            // runs.
            return;
        }
        updateBase(paramFloat);
        if (isStunned()) {
            updateStunLogic(paramFloat);
        }
        // Enemies marked through setAlwaysVisible skip the visibility test, so they are never
        // paused by leaving the screen.
        if (!isOffscreen()) {
            updateScreenVisibility(getWidth());
        }
        if (isHurtFlag()) {
            return;
        }
        // isAlive is the flag destroy sets, so an enemy awaiting removal runs no patrol or
        // movement.
        if (isAlive()) {
            return;
        }
        // Only enemies with the CheckOutPlatf flag run the edge and distance turns.
        if (isBouncing()) {
            updateEdgeBehavior(paramFloat);
        }
        // This also handles turns requested by reactToTarget during contact callbacks earlier in
        // the frame.
        if (isTurnRequested()) {
            flipDirection();
        }
        if (isLanded()) {
            if ((!isRecoilingNow()) && (!isHurtFlag()) &&
                    (getBody() != null)) {
                // Switching the body off and on makes Box2D drop and rebuild its contacts, so
                // fixtures already touching it report begin contacts again.
                getBody().setActive(false);
                getBody().setActive(true);
            }
            setLanded(false);
        }
        updateMovement(paramFloat);
        if ((isTargetVisible()) &&
                (!getPlayer().isSkipFall())) {
            setLandedState(false);
        }
        // While the player skips a fall and this enemy is fully on screen, an active dynamic body
        // with gravity is pulled down at 15 units per second, keeping its horizontal speed.
        if ((getBody() != null) && (getBody().isActive()) &&
                (getBody().getType().equals(com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody)) &&
                (getBody().getGravityScale() > 0.0F) &&
                (getPlayer().isSkipFall()) && (isTargetVisible())) {
            getBody().setLinearVelocity(getBody().getLinearVelocity().x, -15.0F);
        }
    }

    /**
     * Draws only when the enemy is on screen on both axes (the blocked and hurt states from
     * updateScreenVisibility), drawing is not blocked by onRemoved, and the flying flag that the
     * death timer clears is still set.
     */
    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float alpha) {
        if (!isBlockedNow()) {
            if (!isHurtNow()) {
                if (isDrawEnabled()) {
                    if (isFlying()) {
                        super.draw(batch, alpha);
                    }
                }
            }
        }
    }

    public void setLanded2(boolean paramBoolean) {
        this.landed2 = paramBoolean;
    }

    public boolean isRecoiling() {
        return recoiling;
    }

    /**
     * Starting a recoil loads stunTimer from jumpTimer; ending one leaves the timer as it is.
     */
    public void setRecoiling(boolean paramBoolean) {
        this.recoiling = paramBoolean;
        if (paramBoolean) {
            setStunTimer(getJumpTimer());
        }
    }

    /**
     * True only when the player is standing and both the player and this enemy report the same
     * platform object.
     */
    public boolean isPlayerInRange() {
        app.chest.PhysicsActor localPlatform = getPlayer().getBodyState().getCurrentPlatform();
        if ((getPlayer().getBodyState().isStanding()) && (localPlatform != null) &&
                (getPlatform() != null)) {
            return getPlatform().equals(localPlatform);
        }
        return false;
    }

    public boolean isAlerted() {
        return alerted;
    }

    /**
     * Despite its name, this measures from the spawn point, not from a target. The square root of
     * a square is the absolute value, so this returns the unsigned x and y gaps between the body
     * centre and the spawn point. Example: a centre at (12, 3) and a spawn at (10, 5) give (2, 2).
     * Without a body it returns (0, 0).
     */
    public Vector2 getDistanceToTarget() {
        Vector2 localb_2 = new Vector2(0.0F, 0.0F);
        if (getBody() == null) {
            return localb_2;
        }
        float f1 = (float) Math.sqrt((getCenterBody().x - getSpawnPosition().x) *
                (getCenterBody().x - getSpawnPosition().x) + 0.0F);
        float f2 = (float) Math.sqrt((getCenterBody().y - getSpawnPosition().y) *
                (getCenterBody().y - getSpawnPosition().y) + 0.0F);
        localb_2 = new Vector2(f1, f2);
        return localb_2;
    }

    /**
     * Flips only when the current velocity points away from the given point; a point at exactly
     * the centre x never flips.
     */
    public void turnAtPoint(Vector2 paramb_2) {
        if (((paramb_2.x > getCenterBody().x) && (getVelocity().x < 0.0F)) ||
                ((paramb_2.x < getCenterBody().x) && (getVelocity().x > 0.0F))) {
            flipDirection();
        }
    }

    /**
     * Both directions are -1 when the actor lies to the left, the first judged by the actor's left
     * x and the second by its centre, and 1 otherwise. The turn request makes the same frame's
     * updateBody call flipDirection, which clears chasing again.
     */
    public void reactToTarget(PhysicsActor paramActor) {
        if (isIgnoringTargets()) {
            return;
        }
        float f1 = paramActor.getX() < getCenterBody().x ? -1.0F : 1.0F;
        float f2 = !(paramActor.getCenterBody().x < getCenterBody().x) ? 1.0F : -1.0F;
        setHitDirectionX(f1);
        setHitDirectionCenter(f2);
        setChasing(true);
        setTurnRequested(true);
    }

    public void setTarget(PhysicsActor target) {
        this.target = target;
    }

    public PhysicsActor getTarget() {
        return target;
    }

    public Player getPlayer() {
        if (this.player == null) {
            this.player = screen.getPlayer();
        }
        return this.player;
    }

    /**
     * The order matters: CheckOutPlatf is restored from the map property first, resetEnemy then
     * returns the enemy to its spawn with full health, and only then do reset and the respawn hook
     * run.
     */
    @Override
    public void onReset() {
        super.onReset();
        setCheckOutPlatf(getDefaultCheckOutPlatf());
        resetEnemy();
        reset();
        respawn();
    }

    /**
     * The first argument requests an activation change and the second is the active value. The
     * type is always requested. All of it is applied by the next updateBody.
     */
    public void setBodyType(boolean paramBoolean1, boolean paramBoolean2,
            com.badlogic.gdx.physics.box2d.BodyDef.BodyType paramBodyType) {
        this.pendingFlag = paramBoolean1;
        this.pendingFlagValue = paramBoolean2;
        bodyType = paramBodyType;
        this.bodyTypePending = true;
    }

    /**
     * Tests the facing by an exact scale of 1 or -1; any other scale never flips.
     */
    public void flipIfPassedTarget(Vector2 paramb_2) {
        if (((paramb_2.x > getCenterBody().x) && (getScaleX() == 1.0F)) ||
                ((paramb_2.x < getCenterBody().x) && (getScaleX() == -1.0F))) {
            flipDirection();
        }
    }

    public abstract void onPlayerEnter(Player paramGameCharacter);

    public void onSpawnEnd() {
    }

    /**
     * The player reached the boss's start gate: the boss leaves its dormant state (set in the
     * bosses' constructors), still hidden until appear.
     */
    public void startFight() {
        setHurtFlag(false);
    }

    /**
     * The boss comes out: flag A1 (hidden, ignoring damage) clears, its entrance plays and its
     * health bar fills; the full bar moves the boss script on to the fight (GameplayScreen).
     */
    public void appear() {
        setFlagA1(false);
        onSpawnEnd();
        updateHud();
    }

    /** Killed by touch while the player is invincible: the hop-and-fall death. */
    public boolean isKilled() {
        return isDead();
    }

    public void setKilled(boolean killed) {
        setDead(killed, 2);
    }

    public boolean isHidden() {
        return !isVisible();
    }

    public String getTypeName() {
        return getName2();
    }

    /** This enemy touched the player: onPlayerEnter (a walker stops against the player). */
    public void onHitPlayer(Player player) {
        onPlayerEnter(player);
    }

    public boolean isStunnedState() {
        return isCarriedNow();
    }

    public boolean isOffscreen() {
        return offscreen;
    }

    public void onHitWall() {
    }

    /**
     * The argument is the width used in the horizontal test. Example: a right bound of 20 and a
     * leftOffset of 1 put an actor at x 21.5 off screen, because 20.5 is greater than 20. The
     * hooks and state setters run only on changes, so entering or leaving fires once.
     */
    public void updateScreenVisibility(float paramFloat) {
        boolean bool2 = (getX() - this.leftOffset > this.screen.getContext()
                .getRightBound()) || (
                getX() + paramFloat + this.rightOffset <
                        this.screen.getContext().getLeftBound());
        boolean bool1 = (getY() > this.screen.getContext()
                .getTopBound()) || (getY() + getHeight() <
                this.screen.getContext().getBottomBound());
        if ((isBlockedNow()) && (!bool2)) {
            onScreenEnterX();
            setBlockedState(false);
        } else if ((!isBlockedNow()) && (bool2)) {
            onScreenExitX();
            setBlockedState(true);
        }
        if ((!isHurtNow()) && (bool1)) {
            setHurtState(true);
            onScreenExitY();
            // An enemy that is neither persistent, in its attack2 state nor flagged hurt goes idle
            // once it drops below the bottom of the screen.
            if ((!isAttack2()) && (!isHurtFlag()) &&
                    (!isPersistent()) && (getY() + getHeight() <
                    this.screen.getContext()
                            .getBottomBound()) && (!isHurtFlag())) {
                startIdle(true);
            }
        } else if ((isHurtNow()) && (!bool1)) {
            setHurtState(false);
            onScreenEnterY();
        }
        // The spine animation only runs while the enemy is on screen
        if (((isBlockedNow()) && (isHurtNow())) ||
                (getSpineRef() == null) ||
                (!getSpineRef().mySpine.isStop())) {
            if (((isBlockedNow()) || (isHurtNow())) &&
                    (getSpineRef() != null) &&
                    (!getSpineRef().mySpine.isStop()) &&
                    (getSpineRef() != null)) {
                getSpineRef().mySpine.setStop(true);
            }
        } else if (getSpineRef() != null) {
            getSpineRef().mySpine.setStop(false);
        }
        // A persistent enemy that is off screen on either axis gets drawing blocked, unless
        // destroy has already set isAlive.
        if (((isBlockedNow()) || (isHurtNow())) && (isPersistent()) &&
                (!isAlive())) {
            setBlockedFlag(true);
        }
    }

    /**
     * The screen's interaction lock is passed as the frozen flag of updateBody.
     */
    @Override
    public void update(float paramFloat) {
        super.update(paramFloat);
        updateBody(paramFloat, this.screen.isInteractionLocked());
    }

    @Override
    public void setLanded(boolean paramBoolean) {
        landed = paramBoolean;
    }

    public void setRightOffset(float paramFloat) {
        rightOffset = paramFloat;
    }

    public void setLeftOffset(float paramFloat) {
        leftOffset = paramFloat;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean paramBoolean) {
        invulnerable = paramBoolean;
    }

    public boolean isLanded2() {
        return landed2;
    }

    public void onStunEnd() {
    }

    public abstract void takeDamage(int paramInt);

    /**
     * Only the stored velocity is changed; the Box2D body's own velocity is not changed here.
     */
    public void mirrorBody(boolean paramBoolean1, boolean paramBoolean2) {
        if (paramBoolean1) {
            setVelocity(
                    new Vector2(-getVelocity().x, getVelocity().y));
        }
        if (paramBoolean2) {
            setVelocity(
                    new Vector2(getVelocity().x, -getVelocity().y));
        }
    }

    public void setStunTimer(float paramFloat) {
        stunTimer = paramFloat;
    }

    public float getJumpTimer() {
        return jumpTimer;
    }

    public abstract void onPlayerExit(Player paramGameCharacter);

    public void onPhysicsStep(World paramWorld) {
    }

    /**
     * The components come from the PooledEngine's pools, and the entity is added to the engine
     * last, after all three are attached. A maxContacts of 2 marks the enemy's own config;
     * MeleeEnemy recognises platforms by a maxContacts of 4 on the other side.
     */
    public void initComponents() {
        PooledEngine localEngine = this.screen.getEntityEngine();
        setEntity(new com.badlogic.ashley.core.Entity());
        contactHandler = localEngine.createComponent(ContactHandler.class);
        contactHandler.setActor(this);
        setStateData(this);
        config = localEngine.createComponent(ContactConfig.class);
        config.maxContacts = 2;
        physics = localEngine.createComponent(PhysicsBody.class);
        addComponent(contactHandler);
        addComponent(config);
        addComponent(physics);
        localEngine.addEntity(getEntity());
    }

    /**
     * Three exclusive modes: a Spine skeleton when the airborne flag is set, an animated sprite
     * when there are frames, and a still sprite otherwise. Pixel sizes are divided by 100 to get
     * world units. The skeleton is scaled by 0.01 and placed at the actor's horizontal centre,
     * slightly below its base.
     */
    public void createVisuals() {
        if (isSpineNeeded()) {
            setSpine(new GSpine(getAssetName(), 0.0F, 0.0F, 12, this, "Walk"));
            setSize(getSpineRef().getWidth() /
                    100.0F, getSpineRef().getHeight() /
                    100.0F);
            getSpineRef().setScale(0.01F);
            getSpineRef()
                    .setPosition(getWidth() / 2.0F, -0.05F);
            // A skin is applied only when the skin name is not empty.
            if (!getSkinName().equals("")) {
                getSpineRef().setSkinSpine(getSkinName());
            }
        }
        if (isAnimatedSprite()) {
            setRegion(Loader.getRegion(getAssetName() + "_0"));
            setHurtBox(UI.NewImage(getRegion(), this));
            getHurtBox()
                    .setSize(getHurtBox().getWidth() / 100.0F,
                            getHurtBox().getHeight() / 100.0F);
            setAnimation(new Animation(getHurtBox(), getAssetName(), 0.0F));
            // Frames are named asset_0 through asset_(animationFlags-1). A count of 0 adds no
            // frames.
            for (int i = 0; i < getAnimationFlags(); i++) {
                getAnimation().addTextureRegion(Loader.getRegion(getAssetName() + "_" + i));
            }
            // Example: with three frames, asset_0 to asset_2 cycle at 0.1 seconds per frame.
            getAnimation().Start(0.1F);
            setSize(getHurtBox().getWidth(), getHurtBox().getHeight());
            getHurtBox().setPosition(0.0F, 0.0F);
            getHurtBox().setOrigin(1);
        }
        if (isStaticSprite()) {
            setRegion(Loader.getRegion(getAssetName()));
            setHurtBox(UI.NewImage(Loader.getRegion(getAssetName()), this));
            getHurtBox()
                    .setSize(getHurtBox().getWidth() / 100.0F,
                            getHurtBox().getHeight() / 100.0F);
            setSize(getHurtBox().getWidth(), getHurtBox().getHeight());
            getHurtBox().setPosition(0.0F, 0.0F);
            getHurtBox().setOrigin(1);
        }
        setOrigin(1);
    }

    public void loadGraphic(String paramString, int paramInt) {
        textGraphic = SoundManager.instance.findTrack(paramString, paramInt);
    }

    public AudioClip getTextGraphic() {
        return textGraphic;
    }

    /**
     * Returns the enemy to its spawn state: it clears every action and death flag, resets the
     * look, moves the body to the spawn point, refills health and clears both invincible indices.
     * Without a body, only the flag and colour resets happen.
     */
    public void update() {
        setHurt(false);
        setAttackTrack(null);
        setKnocked(false);
        setAttack1(false);
        setPushed(false);
        setThrown(false);
        setFallingFlag(false);
        setFell(false);
        resetState();
        setShielded(false);
        setDeadFlag(false);
        if (getSpineRef() != null) {
            getSpineRef().stopSpineColor();
        }
        if (getBody() == null) {
            return;
        }
        getBody().setTransform(getSpawnPosition(), 0.0F);
        setPosition(getBody().getPosition().x - getWidth() / 2.0F, getBody().getPosition().y);
        if (getSpineRef() != null) {
            getSpineRef().mySpine.dardColorr(com.badlogic.gdx.graphics.Color.BLACK);
        }
        if (getSpineRef() != null) {
            getSpineRef().mySpine.setRBGColorr(new com.badlogic.gdx.graphics.Color(com.badlogic.gdx.graphics.Color.WHITE));
        } else if (getHurtBox() != null) {
            getHurtBox().setColor(new com.badlogic.gdx.graphics.Color(com.badlogic.gdx.graphics.Color.WHITE));
        }
        getHealth().refill();
        setInvincibleFlag(false, 2);
        setInvincibleFlag(false, 1);
        if (isHurtFlag()) {
            startIdle(true);
        }
        setFlying(true);
        setGrounded(false);
        if ((getBody().getGravityScale() > 0.0F) &&
                (getBody().getType().equals(com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody))) {
            // A small non-zero velocity wakes a sleeping dynamic body in Box2D, so gravity takes
            // over again after the teleport.
            getBody().setLinearVelocity(0.0F, -0.01F);
        }
    }

    /**
     * Example: 75 of 150 health scales the fill to 0.5. The fill's origin is at its left
     * (alignment 8), so it shrinks toward the left end. The bar hides at zero health or below and
     * shows again once health is positive.
     */
    public void updateHealthBar() {
        float f1 = (float) getHealth().getCurrent() / getHealth().maxHealth;
        if ((getTargetPoint() != null) && (getHealth().getCurrent() <= 0) &&
                (getTargetPoint().isVisible())) {
            getTargetPoint().setVisible(false);
        }
        if ((getTargetPoint() != null) && (getHealth().getCurrent() > 0) &&
                (!getTargetPoint().isVisible())) {
            getTargetPoint().setVisible(true);
        }
        if (getTargetPoint() != null) {
            getHealthFill().setScaleX(f1);
        }
    }

    /**
     * The bar group's top is placed at the given point (alignment 2), relative to this actor. The
     * background and border fill it from the corner, and the fill is centred in it.
     */
    public void createHealthBar(float paramFloat1, float paramFloat2) {
        setTargetPoint(new com.badlogic.gdx.scenes.scene2d.Group());
        addActor(getTargetPoint());
        com.badlogic.gdx.scenes.scene2d.Actor localb = UI.NewImage(
                Loader.getRegion("BGBar_Enemy"), getTargetPoint());
        localb.setSize(localb.getWidth() /
                100.0F, localb.getHeight() /
                100.0F);
        com.badlogic.gdx.scenes.scene2d.Actor localb1 = UI.NewImage(
                Loader.getRegion("BorderBar_Enemy"), getTargetPoint());
        localb1.setSize(localb1.getWidth() /
                100.0F, localb1.getHeight() /
                100.0F);
        getTargetPoint()
                .setSize(localb1.getWidth(), localb1.getHeight());
        getTargetPoint().setPosition(paramFloat1, paramFloat2, 2);
        getTargetPoint().setOrigin(1);
        setHealthFill(
                UI.NewImage(Loader.getRegion("FillBar_Enemy"),
                        getTargetPoint()));
        getHealthFill()
                .setSize(getHealthFill().getWidth() /
                                100.0F,
                        getHealthFill().getHeight() /
                                100.0F);
        getHealthFill().setPosition(getTargetPoint().getWidth() / 2.0F,
                getTargetPoint().getHeight() / 2.0F, 1);
        getHealthFill().setOrigin(8);
        localb1.setPosition(0.0F, 0.0F);
        localb.setPosition(0.0F, 0.0F);
    }

    /**
     * Sends current and maximum health to the gameplay screen's boss bar. The bar hides when the
     * boss has no health left and the player's body state is not dead.
     */
    public void updateHud() {
        GameplayScreen.instance.setBossHealth(getHealth().getCurrent(), getHealth().maxHealth);
        if ((getHealth().getCurrent() <= 0) && (isHeroAlive())) {
            GameplayScreen.instance.setBossVisible(false);
        }
    }

    /**
     * Starts a single fade on the fade effect when there is one, then clears the hurt flag.
     */
    @Override
    public void onHurtEnd() {
        super.onHurtEnd();
        if (getFadeEffect() != null) {
            getFadeEffect().startFadeOneTime();
        }
        setHurt(false);
    }

    @Override
    public void onShieldEnd() {
        super.onShieldEnd();
        if (getFadeEffect() != null) {
            getFadeEffect().startFadeNolimit(true);
        }
        setShielded(false);
    }

    public boolean checkOutPlatform = false;
    public boolean drawBlocked = false;
    public boolean chasing = false;
    public boolean fell = false;
    public boolean pushed = false;
    public boolean thrown = false;
    public float waitTimer = 0.0F;
    public float waitDuration = 0.0F;
    /**
     * Set by reactToTarget to -1 for an actor on the left and 1 otherwise; hitDirectionCenter
     * compares centres instead of the left edge.
     */
    public float hitDirectionX = 0.0F;
    public float hitDirectionCenter = 0.0F;

    // CheckOutPlatf: patrol with the edge and distance turns of updateEdgeBehavior. A dying enemy
    // sets it too, under the names setDead(boolean) and setFallingFlag.
    public void setCheckOutPlatform(boolean paramBoolean) {
        this.checkOutPlatform = paramBoolean;
    }

    public void setCheckOutPlatf(boolean paramBoolean) {
        setCheckOutPlatform(paramBoolean);
    }

    public void setDead(boolean paramBoolean) {
        setCheckOutPlatform(paramBoolean);
    }

    public void setFallingFlag(boolean paramBoolean) {
        setCheckOutPlatform(paramBoolean);
    }

    public boolean isBouncing() {
        return checkOutPlatform;
    }

    public boolean getDefaultCheckOutPlatf() {
        return getBooleanProperty("CheckOutPlatf");
    }

    // The turn request that flipDirection clears, under the name ShellEnemy and ChopperBoss use.
    public void setInvincibleFlag(boolean paramBoolean) {
        setTurnRequested(paramBoolean);
    }

    public void setPlayerHitCount(boolean paramBoolean) {
        startIdle(paramBoolean);
    }

    // Set by onRemoved; a removed enemy is not drawn.
    public void setBlockedFlag(boolean paramBoolean) {
        this.drawBlocked = paramBoolean;
    }

    public boolean isDrawEnabled() {
        return !drawBlocked;
    }

    /**
     * The destroyed flag that updateBody sets through setBodyRemoved once the body is gone.
     */
    public boolean isRemovable() {
        return isDestroyed();
    }

    public void setBodyRemoved(boolean paramBoolean) {
        setDestroyed(paramBoolean);
    }

    /**
     * False without a body; updateEdgeBehavior returns at once for a static body.
     */
    public boolean isStatic() {
        return getBody() != null && getBody().getType() == com.badlogic.gdx.physics.box2d.BodyDef.BodyType.StaticBody;
    }

    // The airborne flag is the map's UseSpine; without a spine, animationFlags frames make an
    // animated sprite and none a still one.
    public boolean isSpineNeeded() {
        return isAirborne();
    }

    public boolean isAnimatedSprite() {
        return !isAirborne() && getAnimationFlags() > 0;
    }

    public boolean isStaticSprite() {
        return !isAirborne() && getAnimationFlags() <= 0;
    }

    public com.badlogic.gdx.graphics.g2d.TextureRegion getRegion() {
        return getTextureRegion();
    }

    public void setRegion(com.badlogic.gdx.graphics.g2d.TextureRegion region) {
        setTextureRegion(region);
    }

    public com.badlogic.gdx.scenes.scene2d.ui.Image getHealthFill() {
        return getAttackBox();
    }

    public void setHealthFill(com.badlogic.gdx.scenes.scene2d.ui.Image fill) {
        setAttackBox(fill);
    }

    public float getInitialScaleX() {
        return getJumpScale();
    }

    public void setInitialScaleX(float paramFloat) {
        setJumpScale(paramFloat);
    }

    // The near-die flag (NEARDIE): set when health runs low or when this enemy has just killed
    // the player (Player.touchObject); onShieldEnd clears it after starting the endless blink.
    public void setShielded(boolean paramBoolean) {
        setNearDie(paramBoolean);
    }

    /**
     * True only when the enemy is inside the screen on both axes.
     */
    public boolean isTargetVisible() {
        return !isBlockedNow() && !isHurtNow();
    }

    public void setLandedState(boolean paramBoolean) {
        setLanded2(paramBoolean);
    }

    // The hero is not dying (updateHud hides a beaten boss's bar only then); the screen's
    // isHeroAlive is another flag (the coin magnet).
    public boolean isHeroAlive() {
        return !getPlayer().getBodyState().isDead();
    }

    public void setChasing(boolean paramBoolean) {
        this.chasing = paramBoolean;
    }

    public void setFell(boolean paramBoolean) {
        this.fell = paramBoolean;
    }

    public void setPushed(boolean paramBoolean) {
        this.pushed = paramBoolean;
    }

    public void setThrown(boolean paramBoolean) {
        this.thrown = paramBoolean;
    }

    public float getWaitTimer() {
        return waitTimer;
    }

    public void setWaitTimer(float paramFloat) {
        this.waitTimer = paramFloat;
    }

    public float getWaitDuration() {
        return waitDuration;
    }

    public void setHitDirectionX(float paramFloat) {
        this.hitDirectionX = paramFloat;
    }

    public void setHitDirectionCenter(float paramFloat) {
        this.hitDirectionCenter = paramFloat;
    }

    // Each frame runs the state hooks; the state entry hooks run while the enemy recoils.
    public void updateBase(float paramFloat) {
        updateState(paramFloat);
    }

    public boolean isStunned() {
        return isRecoiling();
    }

    public void updateStunLogic(float paramFloat) {
        applyState(paramFloat);
    }

    public void onScreenEnterX() {
    }

    // A projectile that leaves the screen sideways expires.
    public void onScreenExitX() {
        onExpire();
    }

    public void onExpire() {
    }

    public void initLayout() {
    }

    public void setInvincibleLock(boolean paramBoolean) {
        setInvulnerable(paramBoolean);
    }

    // Enemies that keep running while off screen skip updateScreenVisibility.
    public void setAlwaysVisible(boolean paramBoolean) {
        this.offscreen = paramBoolean;
    }

    public void setAlwaysActive(boolean paramBoolean) {
        setAlerted(paramBoolean);
    }

    // Property and distance names the enemies use.
    public boolean getDataBool(String key) {
        return getBooleanProperty(key);
    }

    public boolean getBoolProperty(String key) {
        return getBooleanProperty(key);
    }

    public boolean isConfigBool(String key) {
        return getBooleanProperty(key);
    }

    public String getDataString(String key) {
        return getStringProperty(key);
    }

    public String getConfigString(String key) {
        return getStringProperty(key);
    }

    public float getDataFloat(String key) {
        return getFloatProperty(key);
    }

    public float getNumberProperty(String key) {
        return getFloatProperty(key);
    }

    public float getConfigFloat(String key) {
        return getFloatProperty(key);
    }

    public Vector2 getDistance(Vector2 from, Vector2 to) {
        return getAxisDistance(from, to);
    }

    public Vector2 getDelta(Vector2 from, Vector2 to) {
        return getAxisDistance(from, to);
    }

    public Vector2 offsetBetween(Vector2 from, Vector2 to) {
        return getAxisDistance(from, to);
    }

    public Vector2 distanceBetween(Vector2 from, Vector2 to) {
        return getAxisDistance(from, to);
    }

    public Vector2 getDistanceToTarget2(Vector2 from, Vector2 to) {
        return getAxisDistance(from, to);
    }

    public void onScreenEnterY() {
    }

    // A boss that leaves the screen downwards has fallen out of the level (checkFall).
    public void onScreenExitY() {
        checkFall();
    }

    /**
     * Resetting the enemy is the full spawn reset of update().
     */
    public void resetEnemy() {
        update();
    }

    // Hooks the enemies override. onFly reads the map properties, dispose and loadAssets load
    // the assets; both are called from the enemies' constructors.
    public void onFly() {
    }

    public void dispose() {
    }

    public void loadAssets() {
    }

    // Runs when the enemy leaves the screen vertically; a boss that falls below its start loses
    // its health.
    public void checkFall() {
    }

    public void respawn() {
    }

    public void onStopped() {
    }

    public void onDispose() {
    }

    public void onEnd() {
    }

    public void loadConfig() {
    }

    public void initData() {
    }

    public void tickBehaviour() {
    }

    public void onDie() {
    }

    public void onKilled() {
    }

    public void retreatToEdge() {
    }

    // setup builds the enemies that have no activate of their own; onCreate runs after it.
    @Override
    public void activate() {
        super.activate();
        setup();
        onCreate();
    }

    public void setup() {
    }

    public void onCreate() {
    }

    // Other names the enemies use for the ATTACK_1 and DEAD_1 update hooks (MeleeEnemy,
    // ChopperBoss).
    @Override
    public void onAttack1Update(float paramFloat) {
        super.onAttack1Update(paramFloat);
        onDead1Update(paramFloat);
    }

    public void onDead1Update(float paramFloat) {
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
        onDead1Update2();
        onDie();
    }

    public void onDead1Update2() {
    }

    @Override
    public void onDead2Update() {
        super.onDead2Update();
        onDeathUpdate();
    }

    public void onDeathUpdate() {
    }

    // The names of the path walkers (Walker, SawBlade) for the members above.
    public void setBodySize(float paramFloat1, float paramFloat2) {
        createHealthBar(paramFloat1, paramFloat2);
    }

    public void setBodyCenter(Vector2 paramVector2) {
        setBodyOffsetB(paramVector2);
    }

    public void setStoredVelocity(Vector2 paramVector2) {
        setBodyOffset(paramVector2);
    }

    public void setScaleFactor(float paramFloat) {
        setJumpScale(paramFloat);
    }

    public String getSpawnData() {
        return getDisplayName();
    }

    public float getVerticalSpeed() {
        return getSignedHeight();
    }

    public float getHorizontalSpeed() {
        return getSignedWidth();
    }

    public boolean isStopped() {
        return isAttackLocked();
    }

    public Vector2 getTargetPosition() {
        return getBodyOffsetB();
    }

    public boolean isDeadState() {
        return isRunningState();
    }

    public void setDeadState(boolean paramBoolean) {
        setDeadFlagValue(paramBoolean);
    }

    // Cleared by the death animation's timer: the enemy is no longer shown.
    public void setRemoved(boolean paramBoolean) {
        setFlying(paramBoolean);
    }

    public Health getStatus() {
        return getHealth();
    }

    public Vector2 getBasePosition() {
        return getBodyOffsetB();
    }

    public com.badlogic.gdx.physics.box2d.Fixture getMainFixture() {
        return getFixture();
    }

    public void setMainFixture(com.badlogic.gdx.physics.box2d.Fixture fixture) {
        setFixture(fixture);
    }

    public void setDeadNow(boolean paramBoolean) {
        setDeadFlagValue(paramBoolean);
    }

    public void dropDown() {
        releaseRiders();
    }

    public void resetDrop() {
        this.rewardDropped = false;
    }

    public void onRelease() {
    }

    // The contact hooks of the enemies: begin contacts are read from contactHandler's map (1,
    // false), end contacts from (1, true).
    @Override
    public void onBeginContact() {
        super.onBeginContact();
        // The hooks run in this fixed order each time a contact begins; the end hooks below do the
        // same when a contact ends.
        handleContacts();
        scanLandingContacts();
        checkFrontContacts();
        checkBelow();
        onAttackRange();
    }

    @Override
    public void onEndContact() {
        super.onEndContact();
        handleContactsEnd();
        checkCollisions();
        checkNewCollisions();
        handleOverlaps();
        scanHitContacts();
        checkAttackContacts();
        checkContacts();
        checkAttacks();
    }

    public void handleContacts() {
    }

    public void scanLandingContacts() {
    }

    public void checkFrontContacts() {
    }

    public void checkBelow() {
    }

    public void onAttackRange() {
    }

    public void handleContactsEnd() {
    }

    public void checkCollisions() {
    }

    public void checkNewCollisions() {
    }

    public void handleOverlaps() {
    }

    public void scanHitContacts() {
    }

    public void checkAttackContacts() {
    }

    public void checkContacts() {
    }

    public void checkAttacks() {
    }

    /**
     * Builds an enemy from a map object. The screen field must be set before initComponents, which
     * reads the entity engine from it. The position is centred on pos (alignment 1), and velocity
     * starts at (1, -2) with 50 health until a subclass's configuration replaces them.
     */
    public EnemyBase(GameLevel screen, Vector2 pos, MapObject paramGJSONItem) {
        screen.getContext().addToLayer(21, this);
        this.properties = paramGJSONItem;
        this.world = screen.getWorld();
        this.screen = screen;
        setPosition(pos.x, pos.y, 1);
        setVelocity(new Vector2(1.0F, -2.0F));
        currentState = State.STANDING;
        getHealth().setMax(50);
        getHealth().refill();
        setOrigin(1);
        initComponents();
        setFlying(true);
    }

    /**
     * Builds an enemy from a name. Unlike the map constructor, this one also adds the actor to the
     * screen and keeps no map properties; a null name leaves the display name unset.
     */
    public EnemyBase(GameLevel screen, Vector2 pos, String nameEnemy) {
        screen.getContext().addToLayer(21, this);
        if (nameEnemy != null) {
            setDisplayName(nameEnemy);
        }
        this.world = screen.getWorld();
        this.screen = screen;
        setPosition(pos.x, pos.y, 1);
        setVelocity(new Vector2(1.0F, -2.0F));
        currentState = State.STANDING;
        getHealth().setMax(50);
        getHealth().refill();
        setOrigin(1);
        initComponents();
        this.screen.addActor(this);
        setFlying(true);
    }
}
