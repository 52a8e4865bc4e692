/*
 * Holds the hero's runtime state as public fields with accessors, owned by the Player passed to
 * the constructor. Most methods read or write one field, and many alias names share one field:
 * isInPipe, isClimbing and isOnLadder all use climbing, and isDead, setDead and isActive all use
 * dying. A few methods carry rules. applyForce only clears the riding flag when the anchor value
 * matches. The mine-cart host gates getEnabled and setGravityOff, and it is told about seat and
 * track changes. setSwimming refuses some requests, and attachBody arms updateCatch, which checks
 * one attached body once. Writing the public fields directly skips all of these rules.
 */
package game.actor;

import app.enemy.EnemyBase;
import app.chest.LevelTrigger;
import app.chest.SpawnPoint;
import game.minecart.MineCart;
import app.physics.PhysicsActor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

// Central container for all actor runtime state
public class ActorState {

    public float knockbackTimer;
    public float dragX;
    public boolean carrying;
    /**
     * Starts null, so hasCheckpoint is false until setRespawnPoint or setSpawnPoint stores a
     * vector.
     */
    public Vector2 spawnPoint;
    public boolean flipped;
    public boolean onWall;
    public boolean onGround;
    public boolean active;
    public boolean locked;
    public boolean sensor;
    public boolean grounded;
    public boolean hurt;
    public boolean frozen;
    public PhysicsActor parentActor;
    public boolean outOfBounds;
    public boolean smashing;
    public boolean selected;
    public EnemyBase enemy;
    public boolean dying;
    /**
     * The level trigger stored by attachBody (and its aliases setKilled and setFell); updateCatch
     * measures the player against it.
     */
    public LevelTrigger actorBody;
    /**
     * Written by setPreviousTransform and its alias setHitBlock.
     */
    public app.chest.PhysicsActor previousTransform;
    public int layer;
    public SpawnPoint renderer;
    /**
     * Starts null; setRespawnPoint makes it the same vector instance as spawnPoint and
     * lastPosition.
     */
    public Vector2 velocity;
    /**
     * Written by setTransform and setNearbyGround, and read back as getCurrentPlatform.
     */
    public app.chest.PhysicsActor transform;
    /**
     * Raw seat flag: getEnabled reports it only while a host is set, so a true stored here with no
     * cart still reads as false.
     */
    public boolean enabled;
    public boolean attached;
    /**
     * Null means no cart. The host gates getEnabled, setGravityOff and isUpsideDown, and
     * setEnabled and setAttached forward their values to it.
     */
    public MineCart actorHost;
    public boolean flying;
    public boolean landed;
    public boolean invincible;
    public boolean destroyed;
    public boolean facingLeft;
    public boolean canJump;
    public boolean aiming;
    public boolean airborne;
    public boolean kinematic;
    public boolean onLeft;
    public boolean visible;
    /**
     * Holds a Color despite its type-like name; setTintColor writes it.
     */
    public Color bodyDef;
    public float rotationSpeed;
    /**
     * Defaults to false; setAlive(false) also clears mirrored.
     */
    public boolean alive;
    public boolean hovering;
    public boolean crouching;
    public boolean hitStun;
    public boolean gravityOff;
    public float widthScale = 1.0F;
    public float heightScale = 1.0F;
    public float maxSpeed = 4.0F;
    public float damping = 4.0F;
    public float jumpForce = 2.0F;
    /**
     * gravity and friction also serve as the swim speeds: getSwimSpeedY returns gravity (3.0 by
     * default) and getSwimSpeedX returns friction (2.5), so changing either changes both uses.
     */
    public float gravity = 3.0F;
    public float friction = 2.5F;
    /**
     * Returned by getAcceleration.
     */
    public float maxAcceleration = 4.0F;
    public boolean swimming = false;
    public boolean smashReady = false;
    /**
     * Also returned by getSpeedBonus, so both names share one value.
     */
    public float speed = 0.0F;
    public int group = 0;
    public float horizontalSpeed = 0.0F;
    /**
     * Backs getJumpHeight and setJumpHeight; the climbSpeed name has no accessor of its own.
     */
    public float climbSpeed = 0.0F;
    public boolean paused = false;
    public boolean shielded = false;
    public boolean onCeiling = false;
    public boolean onRight = false;
    /**
     * Backs getTimer and setTimer.
     */
    public float fallTime = 0.0F;
    public float cooldown = 0.0F;
    public boolean solid = false;
    /**
     * These vectors start as fresh zero vectors, so their getters never return null until a setter
     * stores null; the setters replace the reference rather than copying into it.
     */
    public Vector2 position = new Vector2(0.0F, 0.0F);
    public Vector2 targetPosition = new Vector2(0.0F, 0.0F);
    public boolean stunned = false;
    public boolean swinging = false;
    public boolean sliding = false;
    public boolean dirty = false;
    public boolean pickable = false;
    public boolean jumping = false;
    public boolean climbing = false;
    public int combo = 0;
    public Vector2 impulse = new Vector2(0.0F, 0.0F);
    public boolean visibleInCamera = false;
    public boolean forceApplied = false;
    /**
     * Shared with applyForce, which uses it as the anchor value that a release must match.
     */
    public float lifetime = 0.0F;
    public Vector2 bodyCenter = new Vector2(0.0F, 0.0F);
    public int animationState = 0;
    public int health = 0;
    public boolean bulletTime = false;
    public float angle = 0.0F;
    public boolean bounced = false;
    public boolean stuck = false;
    public int frameIndex = 0;
    public int score = 0;
    public boolean debugDraw = false;
    /**
     * Backs getVerticalSpeed and setVerticalSpeed.
     */
    public float duckPower = 0.0F;
    public Vector2 lastPosition = new Vector2(0.0F, 0.0F);
    /**
     * Kept apart from invincible: isInvulnerable reads this field, while isInvincible, isImmune
     * and isProtected read invincible.
     */
    public boolean invulnerable = false;
    public float hitRadius = 0.0F;
    public boolean heavy = false;
    public boolean ducking = false;
    /**
     * Defaults to 1, unlike the other counters, which start at 0.
     */
    public int zIndex = 1;
    public boolean collidable = false;
    public boolean spawned = false;
    /**
     * Raised by attachBody and cleared by updateCatch once the check has run, so each attach gives
     * one catch check.
     */
    public boolean needsLayout = false;
    /**
     * isFacingRight is the negation of this field, so a new state faces right; the facingLeft
     * field is separate and not tied to it.
     */
    public boolean mirrored = false;
    public boolean recovering = false;
    public boolean movable = false;
    /**
     * Owner of this state; updateCatch, computeDistance, setSwimming, isHidden and getHeadPoint
     * all dereference it, so it must not be null when those run.
     */
    public Player player;

    public ActorState(Player p) {
        this.player = p;
    }

    /**
     * Reads climbSpeed, the field setJumpHeight writes.
     */
    public float getJumpHeight() {

        return climbSpeed;
    }

    public boolean getAlive() {
        return alive;
    }

    // A changed value is only taken over when the force is applied.
    public void applyForce(boolean b, float f) {
        // A release (b false) with a different value is dropped. Example: with forceApplied true
        // and lifetime 2.0, applyForce(false, 5.0) changes nothing, applyForce(false, 2.0) clears
        // forceApplied and keeps 2.0, and applyForce(true, 5.0) stores both values.
        if (lifetime != f) {
            if (b == false) {
                return;
            }
        }
        forceApplied = b;


        lifetime = f;
    }

    public void setShielded(boolean s) {
        this.shielded = s;
    }

    /**
     * Reads duckPower, the field setVerticalSpeed writes.
     */
    public float getVerticalSpeed() {
        return duckPower;
    }

    public boolean getMirrored() {
        return mirrored;
    }

    public void setMovable(boolean m) {
        this.movable = m;
    }

    public float getDragX() {
        return dragX;
    }

    public boolean getStunned() {
        return stunned;
    }

    public void setFacingLeft(boolean left) {
        this.facingLeft = left;
    }

    public LevelTrigger getActorBody() {
        return actorBody;
    }

    public boolean getAttached() {
        return attached;
    }

    public void setInvincible(boolean b) {
        this.invincible = b;
    }

    public int getFrameIndex() {
        return this.frameIndex;
    }

    public boolean getHitStun() {
        return hitStun;
    }

    public void setActorHost(MineCart h) {
        this.actorHost = h;
    }

    public int getCombo() {
        return this.combo;
    }

    public boolean getHovering() {
        return hovering;
    }

    public void setDestroyed(boolean b) {
        this.destroyed = b;
    }

    /**
     * Reads fallTime.
     */
    public float getTimer() {
        return this.fallTime;
    }

    /**
     * Reads smashReady, the field setAttackReady writes.
     */
    public boolean getAttackReady() {
        return this.smashReady;
    }

    public void setTransform(app.chest.PhysicsActor t) {
        this.transform = t;
    }

    public float getLifetime() {
        return this.lifetime;
    }

    public boolean getBounced() {
        return bounced;
    }

    // Gravity stays on while the actor rides an enabled host.
    public void setGravityOff(boolean g) {
        // getEnabled already returns false without a host, so this test means "seated in a cart".
        // Example: with a host set and enabled true, setGravityOff(true) stores false; after
        // setCart(null), the same call stores true.
        if (getActorHost() != null && this.getEnabled()) {
            this.gravityOff = false;
        } else {
            this.gravityOff = g;
        }
    }

    public boolean getGrounded() {
        return grounded;
    }

    public boolean getBulletTime() {
        return bulletTime;
    }

    public void setCanJump(boolean b) {
        this.canJump = b;
    }

    public boolean getFrozen() {
        return frozen;
    }

    /**
     * Reads smashing; isAttacking, isStomping and setStomping all share this one flag.
     */
    public boolean getAttacking() {
        return smashing;
    }

    public void setFlipped(boolean f) {
        this.flipped = f;
    }

    public boolean getHurt() {
        return this.hurt;
    }

    public boolean getStuck() {
        return this.stuck;
    }

    public void setOutOfBounds(boolean b) {
        this.outOfBounds = b;
    }

    public boolean getOnWall() {
        return onWall;
    }

    public boolean getLocked() {
        return this.locked;
    }

    public void setOnGround(boolean b) {
        this.onGround = b;
    }

    public boolean getOnLeft() {
        return onLeft;
    }

    public boolean getPaused() {
        return this.paused;
    }

    public void setSelected(boolean b) {
        this.selected = b;
    }


    public boolean getOnCeiling() {
        return this.onCeiling;
    }

    public boolean getShielded() {
        return this.shielded;
    }

    public void setDying(boolean a) {
        this.dying = a;
    }

    public boolean getInvulnerable() {
        return this.invulnerable;
    }


    public void setScore(int s) {
        this.score = s;
    }

    public void setSpeed(float f) {
        this.speed = f;
    }

    public boolean getSwimming() {
        return this.swimming;
    }

    public void setAnimationState(int a) {
        this.animationState = a;
    }

    public void setAngle(float a) {
        this.angle = a;
    }

    public boolean getAirborne() {
        return airborne;
    }

    public void setHealth(int h) {
        this.health = h;
    }

    public void setLastPosition(Vector2 p) {
        this.lastPosition = p;
    }

    public boolean getVisibleInCamera() {
        return this.visibleInCamera;
    }

    public void setKinematic(boolean b) {
        this.kinematic = b;
    }

    public void setBodyCenter(Vector2 o) {
        this.bodyCenter = o;
    }

    public boolean getRecovering() {
        return recovering;
    }

    public void setGrounded(boolean b) {
        this.grounded = b;

    }


    public void setImpulse(Vector2 p) {
        this.impulse = p;
    }

    public boolean getCollidable() {
        return this.collidable;
    }

    public void setFrozen(boolean b) {
        this.frozen = b;
    }

    public void setSpawnPoint(Vector2 p) {
        this.spawnPoint = p;
    }

    public boolean hasFlying() {
        return flying;
    }

    public void setHurt(boolean b) {
        this.hurt = b;
    }

    public void setCooldown(float c) {
        this.cooldown = c;
    }

    public boolean getLanded() {
        return this.landed;
    }

    public void setOnWall(boolean b) {
        this.onWall = b;
    }

    public void setRenderer(SpawnPoint r) {
        this.renderer = r;
    }

    public boolean getSwinging() {
        return swinging;
    }

    public void setOnLeft(boolean b) {
        this.onLeft = b;
    }

    public void setVisible(boolean b) {
        this.visible = b;
    }

    public boolean getClimbing() {
        return climbing;
    }

    public void setOnCeiling(boolean b) {
        this.onCeiling = b;
    }

    public void setActive(boolean b) {
        this.active = b;
    }

    public boolean getJumping() {
        return this.jumping;
    }

    public void setBodyDef(Color b) {

        this.bodyDef = b;
    }


    public void setSensor(boolean b) {
        this.sensor = b;
    }

    public boolean getSliding() {
        return sliding;
    }

    public void setGroup(int g) {
        this.group = g;
    }

    public void setCarrying(boolean b) {
        this.carrying = b;
    }

    // Marks the attached body to die when the player is within its half width and the player's height.
    public void updateCatch() {
        // Runs only after attachBody has armed it; with no pending layout, the call does nothing.
        if (!getNeedsLayout()) {
            return;
        }
       // Returning here leaves needsLayout true, so the check stays armed until a body is
       // attached.
       if (getActorBody()==null){
           return;
       }
        // Example: player centre (3.0, 1.0), body centre (3.4, 1.5), body width 1.0, player height
        // 0.8 gives d = (0.4, 0.5); 0.4 <= 0.5 and 0.5 <= 0.8, so the body is marked to die.
        Vector2 d = computeDistance(player.getCenterBody(), getActorBody().getCenterBody());
        if (d.x <= getActorBody().getWidth() / 2.0F && d.y <= player.getHeight()) {
            this.getActorBody().setDiePending(true);

        }
        // Cleared whether or not the body was caught, so a new attachBody is needed before the
        // next check.
        setNeedsLayout(false);
    }

    public boolean getCrouching() {
        return crouching;
    }

    public void setVelocity(Vector2 v) {
        this.velocity = v;
    }


    public void setSolid(boolean b) {
        this.solid = b;
    }

    // Absolute distance per axis; zero when the player has no body.
    public Vector2 computeDistance(Vector2 b1, Vector2 b2) {

        Vector2 out = new Vector2(0, 0);

        // With no player body, the result is (0, 0), which passes both updateCatch tests whenever
        // the body width and player height are not negative.
        if (player.getBody() == null) {
            return out;
        }

        // The square root of a square is the absolute difference, so each axis is measured on its
        // own: b1.x 5, b2.x 7 gives dx 2. This is not a Euclidean distance.
        float dx = (float) Math.sqrt(((b1.x - b2.x) * (b1.x - b2.x)) + 0);
        float dy = (float) Math.sqrt(((b1.y - b2.y) * (b1.y - b2.y)) + 0);

        out = new Vector2(dx, dy);

        return out;
    }

    public boolean getPickable() {
        return pickable;
    }

    public void setInvulnerable(boolean b) {
        this.invulnerable = b;
    }


    public void setPreviousTransform(app.chest.PhysicsActor p) {
        this.previousTransform = p;
    }

    public int getScore() {
        return this.score;
    }


    public boolean getEnabled() {

        // No cart means not enabled, whatever the stored flag holds; isSeated and isDriving both
        // go through here.
        if (getActorHost() == null) {
            return false;
        }

        return this.enabled;
    }

    // Swimming is refused while airborne, or while grounded and moving upwards.
    public void setSwimming(boolean b) {
        // A request to stop swimming always stores false. A request to start is refused while
        // airborne, or while on the ground with the body's y velocity above 0. The body is only
        // read in that second case, because the earlier tests short-circuit it. Example: airborne
        // false, velocity y 0.0 gives swimming true; velocity y 1.2 gives swimming false.
        if ((getAirborne() && b) || (!getAirborne() && b && player.getBody().getLinearVelocity().y > 0)) {
            this.swimming = false;
        } else {
            this.swimming = b;
        }
    }


    public void setAlive(boolean a) {
        this.alive = a;

        // Clearing mirrored on death makes isFacingRight true afterwards.
        if (!alive) {
            setMirrored(false);
        }
    }

    public int getAnimationState() {
        return this.animationState;
    }

    public boolean hasActorHost() {
        return getActorHost() != null;
    }

    /**
     * Stores the body, arms updateCatch and sets airborne in the same call; the airborne value
     * then also affects later setSwimming calls.
     */
    public void attachBody(boolean b, LevelTrigger a) {
        this.actorBody = a;

        if (!needsLayout) {
            setNeedsLayout(true);
        }
        this.airborne = b;

    }

    public void setMirrored(boolean b) {
        this.mirrored = b;
    }

    public int getHealth() {
        return this.health;
    }

    public boolean getNeedsLayout() {
        return needsLayout;
    }

    public void setVisibleInCamera(boolean b) {
        this.visibleInCamera = b;
    }

    public void setStunned(boolean b) {
        this.stunned = b;

    }

    public Vector2 getVelocity() {
        return velocity;
    }

    public boolean getDirty() {
        return dirty;
    }

    public void setRecovering(boolean b) {
        this.recovering = b;
    }

    public void setAttached(boolean a) {
        this.attached = a;
        // The host follows the track flag only when a cart is set; without one, the flag is stored
        // alone.
        if (getActorHost() != null) {
            getActorHost().setOnTrack(a);
        }
    }

    public EnemyBase getTarget() {
        return this.enemy;
    }

    public boolean getAiming() {
        return aiming;
    }

    public void setTarget(EnemyBase a) {
        this.enemy = a;
    }

    public void setHitStun(boolean b) {
        this.hitStun = b;
    }

    public Vector2 getPosition() {
        return this.position;
    }

    public boolean getHeavy() {
        return this.heavy;
    }

    public void setCollidable(boolean b) {
        this.collidable = b;
    }

    public void setKnockback(float f) {
        this.knockbackTimer = f;
    }

    public PhysicsActor getParentActor() {
        return parentActor;
    }

    public boolean getSpawned() {
        return spawned;
    }

    public void setFlying(boolean b) {
        this.flying = b;
    }

    public void setHovering(boolean b) {
        this.hovering = b;
    }

    public int getZIndex() {
        return this.zIndex;
    }

    public boolean getForceApplied() {
        return forceApplied;
    }

    public void setLanded(boolean b) {
        this.landed = b;
    }

    public void setHitRadius(float f) {
        this.hitRadius = f;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public boolean getMovable() {
        return movable;
    }

    public void setSwinging(boolean b) {
        swinging = b;
    }

    public void setAttackReady(boolean b) {

        this.smashReady = b;
    }

    public MineCart getActorHost() {

        return this.actorHost;
    }

    public boolean getFacingLeft() {
        return facingLeft;
    }

    public void setClimbing(boolean b) {
        climbing = b;
    }

    public void setBounced(boolean a) {
        this.bounced = a;

    }

    public app.chest.PhysicsActor getPreviousTransform() {
        return this.previousTransform;
    }

    public boolean getInvincible() {
        return this.invincible;
    }

    public void setJumping(boolean b) {
        jumping = b;
    }

    public void setBulletTime(boolean b) {
        this.bulletTime = b;
    }

    public app.chest.PhysicsActor getTransform() {
        return this.transform;
    }

    public boolean getDestroyed() {
        return this.destroyed;
    }

    public void setSliding(boolean b) {
        sliding = b;
    }

    public void setHorizontalSpeed(float s) {
        this.horizontalSpeed = s;
    }


    public float getSpeed() {
        return speed;
    }

    public boolean getGravityOff() {
        return this.gravityOff;
    }

    public void setCrouching(boolean b) {
        crouching = b;
    }

    public void setAttacking(boolean b) {
        this.smashing = b;
    }

    public Vector2 getLastPosition() {
        return this.lastPosition;
    }

    public boolean getCanJump() {
        return canJump;
    }

    public void setPickable(boolean p) {
        this.pickable = p;
    }

    public void setRotationSpeed(float f) {
        this.rotationSpeed = f;
    }

    public Vector2 getBodyCenter() {

        return bodyCenter;
    }

    public boolean getFlipped() {
        return this.flipped;
    }

    public void setPosition(Vector2 l) {
        this.position = l;
    }

    public void setStuck(boolean b) {
stuck=b;
    }

    public Vector2 getImpulse() {
        return this.impulse;
    }

    public boolean getOutOfBounds() {

        return this.outOfBounds;
    }

    public void setParentActor(PhysicsActor b2dActor) {
        this.parentActor = b2dActor;
    }

    public void setLocked(boolean b) {
        this.locked = b;
    }

    public Vector2 getSpawnPoint() {
        return this.spawnPoint;
    }


    public boolean getOnGround() {
        return this.onGround;
    }

    public void setEnabled(boolean b) {
        this.enabled = b;
        // The flag is stored even with no cart, but getEnabled hides it until setCart supplies
        // one; the cart itself is told to ride only when present.
        if (getActorHost() != null) {
            getActorHost().setRiding(b);
        }
    }

    public void setPaused(boolean b) {
        this.paused = b;
    }

    public float getCooldown() {
        return this.cooldown;
    }

    public boolean getSelected() {
        return selected;
    }


    public void setDebugDraw(boolean b) {
        this.debugDraw = b;
    }

    public void setJumpHeight(float f) {
        this.climbSpeed = f;
    }

    public float getWidthScale() {
        return widthScale;
    }

    public boolean getDying() {
        return this.dying;
    }

    public void setNeedsLayout(boolean b) {
        this.needsLayout = b;
    }

    public void setLayer(int l) {
        this.layer = l;
    }

    public float getJumpForce() {
        return jumpForce;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setDirty(boolean d) {
        this.dirty = d;
    }

    public void setVerticalSpeed(float s) {
        this.duckPower = s;
    }

    public float getGravity() {
        return gravity;
    }

    public boolean getActive() {
        return this.active;
    }

    public void setZIndex(int z) {
        this.zIndex = z;
    }

    public void setDragX(float d) {
        this.dragX = d;
    }

    public float getKnockback() {
        return this.knockbackTimer;
    }

    public boolean getSensor() {
        return sensor;

    }

    public void setAiming(boolean a) {
        this.aiming = a;
    }


    public void setFrameIndex(int n) {
        this.frameIndex = n;
    }


    public float getHitRadius() {
        return hitRadius;

    }

    public boolean getCarrying() {
        return carrying;
    }

    public void setHeavy(boolean h) {
        this.heavy = h;

    }


    public void setCombo(int combo) {
        this.combo = combo;
    }


    public float getRotationSpeed() {
        return this.rotationSpeed;
    }

    public boolean getSolid() {
        return solid;

    }

    public void setSpawned(boolean s) {
        this.spawned = s;
    }

    public void setTimer(float t) {
        this.fallTime = t;
    }

    // Names the callers use. Most join the fields above; the rest hold the hero's per-frame flags
    // (size change, jumps, pipes, the end-of-level run, the cart seat) that Player sets and reads.
    public boolean big;
    public boolean growing;
    public boolean shrinking;
    // A shrink waiting for Player.updateKeys to rebuild the small body (CartBodyBuilder.stop).
    public boolean sizeChanging;
    // A growth waiting for Player.updateKeys to rebuild the big body (CartBodyBuilder.start).
    public boolean sizeChanged;
    public boolean powerUpQueued;
    // A body change for the power state, handled by Player.updateKeys (CartBodyBuilder.play).
    public boolean powerRequested;
    public boolean transitionStarted;
    public boolean firePower;
    public boolean firing;
    public boolean starPower;
    public boolean tinted;
    public boolean superJump;
    public boolean spinJump;
    public boolean springJump;
    public boolean floating;
    public boolean choking;
    public boolean boosted;
    public float boostLevel;
    public boolean bumped;
    public boolean canSlide;
    public boolean running;
    public boolean stopping;
    public boolean movingLeft;
    public boolean movingRight;
    public boolean downHeld;
    public boolean jumpPressed;
    public boolean jumpBuffered;
    public int jumpCount = 1;
    public int jumpPhase;
    public float jumpHoldTime;
    public float jumpTimer;
    public float jumpStartY;
    public boolean landingPending;
    public float lastVelocityY;
    public float stateTime;
    public float smokeTimer;
    public float stepTimer;
    public int pipeAction;
    public int pipeType;
    public Vector2 pipeEntry;
    public float pipeStartY;
    public int exitMode;
    public Vector2 exitPoint;
    public boolean exitStarted;
    public boolean traveling;
    public boolean climbingOut;
    public int climbStep;
    public int endStage;
    public boolean flagSliding;
    public boolean flagLanded;
    public boolean flagStatic;
    public boolean flagReached;
    public boolean walkingOut;
    public boolean warpPending;
    public Vector2 warpPoint;
    public float invincibleTime;
    public float invincibleDuration;
    public boolean fadingIn;
    public boolean fadingOut;
    public boolean timedOut;
    public EnemyBase killer;
    public Vector2 deathPoint;
    public Vector2 firePoint;
    public boolean magnetShown;
    public PhysicsActor carried;
    public boolean grabbing;
    public PhysicsActor grabTarget;
    public boolean dropping;
    public boolean onPolygonGround;
    public boolean swimUp;
    public boolean swimDown;
    public boolean switching;
    public boolean controllable = true;
    public boolean bossFight;

    /**
     * Death is tracked by the dying field; setDead and isDeadState route to it too.
     */
    public boolean isDead() {
        return getDying();
    }

    public boolean isDeadState() {
        return isDead();
    }

    public void setDead(boolean b) {
        setDying(b);
    }

    public boolean isSwimming() {
        return getSwimming();
    }

    public boolean isInWater() {
        return getSwimming();
    }

    public boolean isOnGround() {
        return getOnGround();
    }

    public boolean isStanding() {
        return getOnGround();
    }

    public void setOnFloor(boolean b) {
        setOnGround(b);
    }

    public boolean isInvincible() {
        return getInvincible();
    }

    public boolean isImmune() {
        return getInvincible();
    }

    public boolean isProtected() {
        return getInvincible();
    }

    public boolean isInvulnerable() {
        return getInvulnerable();
    }

    public boolean isHurt() {
        return getHurt();
    }

    public boolean isHurtState() {
        return getHurt();
    }

    public boolean isShielded() {
        return getShielded();
    }

    public boolean isRecovering() {
        return getRecovering();
    }

    /**
     * The negation of dying; the separate active field and getActive are not consulted.
     */
    public boolean isActive() {
        return !isDead();
    }

    // Locked while a pipe or warp sequence moves the hero; Player.updateScripted clears it.
    public boolean isLocked() {
        return getLocked();
    }

    public boolean isBlocked() {
        return getLocked();
    }

    public void setEntering(boolean b) {
        setLocked(b);
    }

    public boolean isStopped() {
        return getPaused();
    }

    public boolean isAttacking() {
        return getAttacking();
    }

    public boolean isStomping() {
        return getAttacking();
    }

    public void setStomping(boolean b) {
        setAttacking(b);
    }

    public EnemyBase getStompTarget() {
        return getTarget();
    }

    public void setStompTarget(EnemyBase e) {
        setTarget(e);
    }

    /**
     * Reads mirrored rather than facingLeft; setFacingRight writes its negation.
     */
    public boolean isFacingRight() {
        return !getMirrored();
    }

    public void setFacingRight(boolean b) {
        setMirrored(!b);
    }

    public boolean isCrouching() {
        return getCrouching();
    }

    public boolean isClimbing() {
        return getClimbing();
    }

    public boolean isOnLadder() {
        return getClimbing();
    }

    public boolean isSliding() {
        return getSliding();
    }

    public boolean isOnWallHeld() {
        return getOnWall();
    }

    /**
     * Reads onCeiling.
     */
    public boolean isAtSurface() {
        return getOnCeiling();
    }

    public boolean isLanded() {
        return getLanded();
    }

    // Riding a moving platform or cogwheel: the platform passes its anchor x.
    public boolean isOnPlatform() {
        return getForceApplied();
    }

    public boolean isRiding() {
        return getForceApplied();
    }

    /**
     * setRiding, setAnchored and the two-argument setLocked all go through applyForce, so they
     * only set forceApplied and lifetime; the one-argument setLocked changes the locked field
     * instead.
     */
    public void setRiding(boolean b, float x) {
        applyForce(b, x);
    }

    public void setAnchored(boolean b, float x) {
        applyForce(b, x);
    }

    public void setLocked(boolean b, float x) {
        applyForce(b, x);
    }

    /**
     * Reads transform, the field setNearbyGround writes.
     */
    public app.chest.PhysicsActor getCurrentPlatform() {
        return getTransform();
    }

    public void setNearbyGround(app.chest.PhysicsActor p) {
        setTransform(p);
    }

    public void setHitBlock(app.chest.PhysicsActor p) {
        setPreviousTransform(p);
    }

    /**
     * Both setKilled and setFell attach the trigger and arm updateCatch; the boolean lands in
     * airborne.
     */
    public void setKilled(boolean b, LevelTrigger t) {
        attachBody(b, t);
    }

    public void setFell(boolean b, LevelTrigger t) {
        attachBody(b, t);
    }

    public void setTintColor(Color c) {
        setBodyDef(c);
    }

    /**
     * This overload sets the carrying flag; setCarried(PhysicsActor) stores the carried actor in a
     * different field.
     */
    public void setCarried(boolean b) {
        setCarrying(b);
    }

    public MineCart getCart() {
        return getActorHost();
    }

    public MineCart getMineCart() {
        return getActorHost();
    }

    public void setCart(MineCart c) {
        setActorHost(c);
    }

    // The cart is kept when the hero leaves the seat, so driving needs the seat too.
    public boolean isDriving() {
        return getEnabled();
    }

    /**
     * A copy (callers pass the body's live position vector), kept also as the point CartBodyBuilder
     * rebuilds the small body at when the player shrinks or revives (resetPosition reads velocity),
     * and where the revive snaps the camera (GameLevel.revivePlayer reads lastPosition).
     */
    public void setRespawnPoint(Vector2 p) {
        // p must not be null. After this call the three fields hold the same instance, so changing
        // one in place changes the other two, while later changes to p do not reach them.
        // hasCheckpoint turns true.
        Vector2 at = p.cpy();
        setSpawnPoint(at);
        setVelocity(at);
        setLastPosition(at);
    }

    public boolean hasCheckpoint() {
        return getSpawnPoint() != null;
    }

    /**
     * Reads downHeld, the field setDownHeld writes.
     */
    public boolean isSitting() {
        return downHeld;
    }

    public boolean isPoleSlide() {
        return climbingOut;
    }

    public boolean isOnSpring() {
        return springJump;
    }

    public boolean isShrinkRequested() {
        return sizeChanging;
    }

    public boolean isGrowRequested() {
        return sizeChanged;
    }

    public boolean isPowerRequested() {
        return powerRequested;
    }

    public boolean isSuperActive() {
        return starPower;
    }

    /**
     * Reads firePower.
     */
    public boolean isReady() {
        return firePower;
    }

    public boolean isDiving() {
        return dropping;
    }

    public boolean isTeleporting() {
        return traveling;
    }

    /**
     * Any positive stage counts as finished; getCount exposes the same value.
     */
    public boolean isFinished() {
        return endStage > 0;
    }

    public int getCount() {
        return endStage;
    }

    // A script runs the whole frame: a pipe or warp (locked), the pole climb-out, or the end run.
    public boolean isInScript() {
        // Example: locked false, climbingOut false and endStage 2 gives true; all three cleared
        // gives false.
        return getLocked() || climbingOut || endStage > 0;
    }

    public boolean isHidden() {
        return !player.isVisible();
    }

    public boolean isStepSoundActive() {
        // Example: running true and on the ground gives true unless swimming is set; leaving the
        // ground makes it false whatever running holds.
        return running && getOnGround() && !getSwimming();
    }

    public boolean isUpsideDown() {
        // Uses the magnitude of the cart's rotation, so -120 and 120 both count as upside down,
        // while exactly 90 does not. There is no cart means false.
        return getActorHost() != null && Math.abs(getActorHost().getRotation()) > 90.0F;
    }

    public boolean isSwimBlocked() {
        return choking;
    }

    /**
     * canFloat and isSwimBlocked are always opposites, since both read choking.
     */
    public boolean canFloat() {
        return !choking;
    }

    public boolean isFloatReady() {
        return !floating;
    }

    public boolean isInBossFight() {
        return bossFight;
    }

    public boolean isBossActive() {
        return bossFight;
    }

    public float getAcceleration() {
        return maxAcceleration;
    }

    public float getSpeedBonus() {
        return speed;
    }

    public float getSwimSpeedX() {
        return friction;
    }

    public float getSwimSpeedY() {
        return gravity;
    }

    public Vector2 getHeadPoint() {
        // A new vector on each call, at the top centre of the player: x 2, width 1, y 3, height
        // 1.5 gives (2.5, 4.5).
        return new Vector2(player.getX() + player.getWidth() / 2.0F, player.getY() + player.getHeight());
    }

    /**
     * Leaves invincibleDuration and the invincible flag unchanged; only the running time and the
     * fades restart.
     */
    public void resetInvincibility() {
        invincibleTime = 0.0F;
        fadingIn = false;
        fadingOut = false;
    }

    public boolean isBig() { return big; }
    public void setBig(boolean b) { big = b; }
    public boolean isGrowing() { return growing; }
    public void setGrowing(boolean b) { growing = b; }
    public boolean isShrinking() { return shrinking; }
    public void setShrinking(boolean b) { shrinking = b; }
    public void setSizeChanging(boolean b) { sizeChanging = b; }
    public void setSizeChanged(boolean b) { sizeChanged = b; }
    public boolean isPowerUpQueued() { return powerUpQueued; }
    public void setPowerUpQueued(boolean b) { powerUpQueued = b; }
    public void setTransitionStarted(boolean b) { transitionStarted = b; }
    public void setFirePower(boolean b) { firePower = b; }
    public boolean isFiring() { return firing; }
    public void setFiring(boolean b) { firing = b; }
    public boolean isStarPower() { return starPower; }
    public void setStarPower(boolean b) { starPower = b; }
    public void setTinted(boolean b) { tinted = b; }
    public void setSuperJump(boolean b) { superJump = b; }
    public void setSpinJump(boolean b) { spinJump = b; }
    public boolean isSpringJump() { return springJump; }
    public void setSpringJump(boolean b) { springJump = b; }
    public boolean isFloating() { return floating; }
    public void setFloating(boolean b) { floating = b; }
    public boolean isChoking() { return choking; }
    public void setChoking(boolean b) { choking = b; }
    public void setBoosted(boolean b) { boosted = b; }
    public void setBoostLevel(float f) { boostLevel = f; }
    public boolean isBumped() { return bumped; }
    /** Clearing the bump (each jump and landing) also frees the one-brick-per-bump latch. */
    public void setBumped(boolean b) { bumped = b; if (!b) headHit = false; }
    public void setCanSlide(boolean b) { canSlide = b; }
    public void setRunning(boolean b) { running = b; }
    public boolean isStopping() { return stopping; }
    public void setStopping(boolean b) { stopping = b; }
    public boolean isMovingLeft() { return movingLeft; }
    public void setMovingLeft(boolean b) { movingLeft = b; }
    public boolean isMovingRight() { return movingRight; }
    public void setMovingRight(boolean b) { movingRight = b; }
    public void setDownHeld(boolean b) { downHeld = b; }
    public boolean isJumpPressed() { return jumpPressed; }
    public void setJumpPressed(boolean b) { jumpPressed = b; }
    public boolean isJumpBuffered() { return jumpBuffered; }
    public void setJumpBuffered(boolean b) { jumpBuffered = b; }
    public int getJumpCount() { return jumpCount; }
    public void setJumpCount(int n) { jumpCount = n; }
    public void setJumpPhase(int n) { jumpPhase = n; }
    public float getJumpHoldTime() { return jumpHoldTime; }
    public void setJumpHoldTime(float f) { jumpHoldTime = f; }
    public float getJumpTimer() { return jumpTimer; }
    public void setJumpTimer(float f) { jumpTimer = f; }
    public void setJumpStartY(float f) { jumpStartY = f; }
    public boolean isLandingPending() { return landingPending; }
    public void setLandingPending(boolean b) { landingPending = b; }
    public float getLastVelocityY() { return lastVelocityY; }
    public void setLastVelocityY(float f) { lastVelocityY = f; }
    public float getStateTime() { return stateTime; }
    public void setStateTime(float f) { stateTime = f; }
    public float getSmokeTimer() { return smokeTimer; }
    public void setSmokeTimer(float f) { smokeTimer = f; }
    public float getStepTimer() { return stepTimer; }
    public void setStepTimer(float f) { stepTimer = f; }
    /** On a pipe or vine gate (Gate contact sets it through Player.setClimbing), or passing through it. */
    public boolean isInPipe() { return getClimbing(); }
    public void setInPipe(boolean b) { setClimbing(b); }
    /**
     * Stores the pipe in renderer, the same field setRenderer writes.
     */
    public void setPipe(SpawnPoint p) { setRenderer(p); }
    public int getPipeAction() { return pipeAction; }
    public void setPipeAction(int n) { pipeAction = n; }
    public int getPipeType() { return pipeType; }
    public void setPipeType(int n) { pipeType = n; }
    public Vector2 getPipeEntry() { return pipeEntry; }
    public void setPipeEntry(Vector2 p) { pipeEntry = p; }
    public void setPipeStartY(float f) { pipeStartY = f; }
    public int getExitMode() { return exitMode; }
    public void setExitMode(int n) { exitMode = n; }
    public Vector2 getExitPoint() { return exitPoint; }
    public void setExitPoint(Vector2 p) { exitPoint = p; }
    public boolean isExitStarted() { return exitStarted; }
    public void setExitStarted(boolean b) { exitStarted = b; }
    public void setTraveling(boolean b) { traveling = b; }
    public void setClimbingOut(boolean b) { climbingOut = b; }
    public int getClimbStep() { return climbStep; }
    public void setClimbStep(int n) { climbStep = n; }
    public int getEndStage() { return endStage; }
    public void setEndStage(int n) { endStage = n; }
    public boolean isFlagSliding() { return flagSliding; }
    public void setFlagSliding(boolean b) { flagSliding = b; }
    public boolean isFlagLanded() { return flagLanded; }
    public void setFlagLanded(boolean b) { flagLanded = b; }
    public boolean isFlagStatic() { return flagStatic; }
    public void setFlagStatic(boolean b) { flagStatic = b; }
    public boolean isFlagReached() { return flagReached; }
    public void setFlagReached(boolean b) { flagReached = b; }
    public boolean isWalkingOut() { return walkingOut; }
    public void setWalkingOut(boolean b) { walkingOut = b; }
    public boolean isWarpPending() { return warpPending; }
    public void setWarpPending(boolean b) { warpPending = b; }
    public Vector2 getWarpPoint() { return warpPoint; }
    public void setWarpPoint(Vector2 p) { warpPoint = p; }
    public float getInvincibleTime() { return invincibleTime; }
    public void setInvincibleTime(float f) { invincibleTime = f; }
    public float getInvincibleDuration() { return invincibleDuration; }
    public void setInvincibleDuration(float f) { invincibleDuration = f; }
    public boolean isFadingIn() { return fadingIn; }
    public void setFadingIn(boolean b) { fadingIn = b; }
    public boolean isFadingOut() { return fadingOut; }
    public void setFadingOut(boolean b) { fadingOut = b; }
    public boolean isTimedOut() { return timedOut; }
    public void setTimedOut(boolean b) { timedOut = b; }
    public EnemyBase getKiller() { return killer; }
    public void setKiller(EnemyBase e) { killer = e; }
    public Vector2 getDeathPoint() { return deathPoint; }
    public void setDeathPoint(Vector2 p) { deathPoint = p; }
    public Vector2 getFirePoint() { return firePoint; }
    public void setFirePoint(Vector2 p) { firePoint = p; }
    public boolean isMagnetShown() { return magnetShown; }
    public void setMagnetShown(boolean b) { magnetShown = b; }
    // The seat mounts the host (its riding layers); auto-drive puts it on the track.
    public boolean isSeated() { return getEnabled(); }
    public void setSeated(boolean b) { setEnabled(b); }
    public boolean isAutoDrive() { return getAttached(); }
    public void setAutoDrive(boolean b) { setAttached(b); }
    public PhysicsActor getCarried() { return carried; }
    public void setCarried(PhysicsActor p) { carried = p; }
    public PhysicsActor getGrabTarget() { return grabTarget; }
    /**
     * Sets the flag and the target together, so a release call normally also passes the target to
     * keep or null.
     */
    public void setGrab(boolean b, PhysicsActor target) { grabbing = b; grabTarget = target; }
    public void setDropping(boolean b) { dropping = b; }
    public void setOnPolygonGround(boolean b) { onPolygonGround = b; }
    /** Set by the first Brick/BrickItem a bump reaches, so one bump hits one block (onHitBlock sets bumped first). */
    public boolean headHit;
    public boolean isHeadHit() { return headHit; }
    public void setHeadHit(boolean b) { headHit = b; }
    public void setPowerRequested(boolean b) { powerRequested = b; }
    /**
     * Brick breaking depends only on big.
     */
    public boolean canBreakBricks() { return big; }
    public void setAirborne(boolean b) { airborne = b; }
    /**
     * Reads onGround, so it is true whenever the hero stands.
     */
    public boolean isKicking() { return getOnGround(); }
    public void setSwimUp(boolean b) { swimUp = b; }
    public void setSwimDown(boolean b) { swimDown = b; }
    public void setSwitching(boolean b) { switching = b; }
    public void setControllable(boolean b) { controllable = b; }
}
