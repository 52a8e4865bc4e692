/*
 * Drives the playable hero by combining a Box2D body built by CartBodyBuilder, a Spine skeleton
 * created lazily by setSkin, and an ActorState that holds nearly every movement, power and
 * sequence flag. Each frame, update calls updateAll, which handles death, the invincibility blink,
 * queued size changes and bubbles. It then calls updateScripted, which either steps a pipe, pole
 * or end-of-level sequence or, in normal play, runs updateState for forces and jumps,
 * updateAnimation to pick a PlayerState and animation, and updateTransform to put the actor on the
 * body. Input setters and contact callbacks mostly write flags into that state, and the next frame
 * consumes them. setSkin has to run before regular updates, because update waits for the skeleton
 * and many methods use the particles it creates.
 */
package game.actor;

import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.GSpine.GSpine;
import CalmeVo.Particle;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Timer;

import game.GameManager;
import app.ui.SoundManager;
import app.enemy.EnemyBase;
import app.enemy4.ShellEnemy;
import game.minecart.MineCart;
import app.chest.FireballSpawner;
import app.chest.FireBall;
import app.chest.SpawnPoint;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import app.physics.PhysicsActor;
import app.physics.PhysicsBody;
import app.scene.GameLevel;
import app.achieve.GameplayScreen;

import java.util.HashMap;

import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import app.ads.MainGame;

public class Player extends PhysicsActor {
    public GSpine spine;
    /**
     * Enemy touched while invincible, recorded by touchObject. When the invincibility runs out,
     * updateFade kills it if it is still alive and within 0.5 of the hero's center, then clears
     * this field either way.
     */
    public EnemyBase contactTarget;
    /**
     * While true and the body moves vertically, isCarryingBody reports no carrier; handleLanding
     * clears it once the hero is on the ground.
     */
    public boolean bouncing;
    public String spineName = "";
    public String skinName = "";
    /**
     * Raised by die and lowered by updateFade when an invincibility window expires.
     */
    public boolean dying = false;
    /**
     * Set in checkCollisions when the hero is above another actor's center by more than 30 percent
     * of that actor's height. While set, updateScripted forces the floor flag on each frame and
     * updateState does not zero the idle speed. Jumps, landings and the end of invincibility clear
     * it.
     */
    public boolean hitFromAbove = false;
    /**
     * While set, respawn and a shrink request in updateKeys call shrinkToSmall, which clears it
     * again; respawn also skips its shrink-at-end branch while it is set.
     */
    public boolean frozen = false;
    /**
     * Set by startPipeTravel from its argument and cleared by respawn; it is separate from the
     * in-pipe flag on bodyState that the pipe sequences read.
     */
    public boolean inPipe = false;
    /**
     * Set when a vulnerable hero kicks a standing shell. During the 0.15 s invincibility that
     * follows, updateFade skips the blink. The flag clears when that window ends, on respawn, or
     * on revival.
     */
    public boolean shellKick = false;
    public boolean stopped = false;
    // Cause of the last death, reported when the player dies.
    public String timeoutReason = "0";
    /**
     * World from the level, handed to CartBodyBuilder in the constructor to build the body.
     */
    public World physicsWorld;
    /**
     * Flag and timer store for this hero; almost every method reads or writes it.
     */
    public ActorState bodyState;
    /**
     * Slots for the fireball spawner, the footstep sound and the particles: magnet, bubble (in the
     * dust slot), star smoke and transform spark. The particles exist only after setSkin has
     * created the skeleton.
     */
    public CartSlots effects;
    /**
     * Builds the body in the constructor and afterwards runs the size-change steps through stop,
     * start, play and restore.
     */
    public CartBodyBuilder controller;
    /**
     * Result of computeState for the current frame; jumps, swim strokes, stomps, chokes and input
     * release also set it directly. prevState holds the value from the previous updateAnimation,
     * so stateTime grows while the two match and drops to 0 when they differ.
     */
    public PlayerState state;
    public PlayerState prevState;

    /**
     * Order matters. bodyState and effects must exist before initComponents, which writes the fire
     * point and fireball spawner into them and creates the contact handler that configure uses at
     * the end. The body is built at x and y divided by 100, while the actor keeps the given
     * position until updateTransform moves it onto the body. No skeleton is made here, so update
     * stays idle until setSkin creates one.
     */
    public Player(GameLevel screen, float x, float y, com.badlogic.gdx.scenes.scene2d.Group group) {
        group.addActor(this);
        // The actor's size is one tile converted to world units by dividing the tile size by 100.
        setSize(MainGame.tileWidth / 100.0f, MainGame.tileHeight / 100.0f);
        setPosition(x, y);
        this.screen = screen;
        physicsWorld = screen.getWorld();
        bodyState = new ActorState(this);
        effects = new CartSlots();
        initComponents();
        controller = new CartBodyBuilder(this, physicsWorld);
        getController().buildAt(x / 100.0f, y / 100.0f);
        prevState = state = PlayerState.STANDING;
        // Alignment 1 centers the origin, so the setScaleX(-1) flips used for facing mirror the
        // hero about its middle.
        setOrigin(1);
        contactHandler.configure(true, 0);
    }

    /**
     * Runs from updateKeys when a power-up is queued. A small hero becomes big: two seconds of
     * invincibility, the box widened by 0.02 and raised by 0.1, and the current position kept as
     * respawn point. It also sets the growing and size-changed flags that make computeState return
     * GROWING, so updateAnimation plays the grow animation. The sound and spark play only while
     * the level context still holds a pending power-up, which is then consumed. A hero who is
     * already big just consumes it with a different sound.
     */
    public void applyPowerUp() {
        if(!getBodyState().isBig()) {
            activate(2.0f);
            getBodyState().setBig(true);
            setSize(getWidth() + 0.02f, getHeight() + 0.1f);
            getBodyState().setRespawnPoint(getBody().getPosition());
            setSkin(skinName);
            getBodyState().setGrowing(true);
            getBodyState().setSizeChanged(true);
            getBodyState().setLayer(4);
            if(screen.getContext().hasPowerUp()) {
                SoundManager.instance.playTrack("powerup");
                getEffects().getSpark().setVisible(true);
                getEffects().getSpark().Start(true);
                screen.getContext().setPowerUp(false);
            }
        } else if(screen.getContext().hasPowerUp()) {
            SoundManager.instance.playTrack("buyPower");
            screen.getContext().setPowerUp(false);
        }
    }

    public boolean isBouncing() {
        return bouncing;
    }

    /**
     * Sets the same big flag, box enlargement and respawn point as applyPowerUp but clears growing
     * instead of setting it, so no grow animation runs. The skeleton jumps straight to scale 0.01,
     * the scale the grow animation ends on. It also hides the transform spark and clears frozen.
     * respawn and updateKeys call it while frozen is set.
     */
    public void shrinkToSmall() {
        activate(2.0f);
        getBodyState().setBig(true);
        setSize(getWidth() + 0.02f, getHeight() + 0.1f);
        getBodyState().setRespawnPoint(getBody().getPosition());
        setSkin(skinName);
        getBodyState().setSizeChanged(true);
        getBodyState().setGrowing(false);
        if(!hasNoSpine()) {
            spine.setScaleWithAlign(0.01f, 1);
        }
        getEffects().getSpark().setVisible(false);
        getEffects().getSpark().Start(false);
        setFrozen(false);
    }

    /**
     * When seated in a driven cart, the jump goes to the cart at 80 percent of the impulse. On
     * foot, a sitting hero jumps with half the impulse. Two branches launch. The ground branch
     * handles a hero on solid ground who is not already JUMPING, and also accepts an air jump when
     * the jump count is exactly 2. The platform branch handles a hero on a moving platform. Both
     * zero the vertical speed before the impulse, so the height does not depend on how fast the
     * body was falling.
     */
    public void jump(float impulse) {
        setClimbing(false);
        if(getBodyState().isSeated() && getBodyState().isDriving()) {
            getBodyState().getCart().jump(0.8f * impulse);
            return;
        }
        SoundManager.instance.stopTrack("footstep");
        PlayerState current = state;
        if(current == PlayerState.SIT) {
            impulse /= 2.0f;
        }
        PlayerState jumping = PlayerState.JUMPING;
        // Jump count example: handleLanding sets 1, a ground jump makes it 2, and one jump in the
        // air passes the second clause and makes it 3. From then on setMoveUp drops presses in the
        // air until the next landing.
        if(current != jumping && getBodyState().isOnGround() && !getBodyState().isOnPlatform()
                || getBodyState().getJumpCount() == 2 && !getBodyState().isOnGround() && !getBodyState().isOnPlatform()) {
            hitFromAbove = false;
            getBodyState().setJumpCount(getBodyState().getJumpCount() + 1);
            getBodyState().setBumped(false);
            getBodyState().setOnFloor(false);
            getBody().setLinearVelocity(getBody().getLinearVelocity().x, 0.0f);
            if(getBodyState().isStomping()) {
                getBodyState().setStomping(false);
            }
            getBody().setGravityScale(1.0f);
            getBodyState().setStopping(false);
            SoundManager.instance.playTrack("jump");
            getBodyState().setJumpPhase(0);
            getBodyState().setSmokeTimer(0.0f);
            screen.spawnParticle("Jumping", new Vector3(getBody().getPosition().x, getBody().getPosition().y, 0.0f), false, false, 1.0f, true);
            getBodyState().setBoosted(false);
            // jumpStartY lies a fifth of the impulse above the actor, e.g. 2.8 above for the
            // standard impulse of 14.
            getBodyState().setJumpStartY(getY() + impulse / 5.0f);
            getBody().applyLinearImpulse(new Vector2(0.0f, impulse), getBody().getWorldCenter(), true);
            getBodyState().setJumpTimer(0.15f);
            state = jumping;
            getBodyState().setJumping(true);
            getBodyState().setCarried(null);
        } else if(state != jumping && getBodyState().isOnPlatform()) {
            hitFromAbove = false;
            getBodyState().setJumpCount(getBodyState().getJumpCount() + 1);
            getBodyState().setBumped(false);
            getBodyState().setOnFloor(false);
            getBody().setLinearVelocity(getBody().getLinearVelocity().x, 0.0f);
            if(getBodyState().isStomping()) {
                getBodyState().setStomping(false);
            }
            getBodyState().setGrab(false, getBodyState().getGrabTarget());
            getBody().setGravityScale(1.0f);
            getBodyState().setStopping(false);
            SoundManager.instance.playTrack("jump");
            getBodyState().setBoosted(false);
            getBody().applyLinearImpulse(new Vector2(0.0f, impulse + 0.0f), getBody().getWorldCenter(), true);
            getBodyState().setJumpTimer(0.2f);
            state = jumping;
            getBodyState().setCarried(null);
            getBodyState().setJumping(true);
        }
    }

    /**
     * Works with impulses rather than fixed velocities. The target speed is maxSpeed plus
     * speedBonus in the held direction, halved when swimming on the ground, and right wins when
     * both directions are held. Below the target, moveBody adds the acceleration as an impulse
     * each frame. Above it, the x velocity is pulled back by 3.5 times delta per frame, e.g. about
     * 0.058 at 60 frames per second.
     */
    public final void applyHorizontalMovement(float delta) {
        if(getBodyState().isMovingRight() || getBodyState().isMovingLeft()) {
            int direction;
            if(getBodyState().isMovingRight()) {
                direction = 1;
            } else {
                direction = -1;
            }
            float dirMod = direction;
            float maxSpeed = getBodyState().getMaxSpeed();
            getBodyState().isSwimming();
            float target = (maxSpeed + 0 + getBodyState().getSpeedBonus()) * dirMod;
            if(getBodyState().isSwimming() && getBodyState().isOnGround()) {
                target /= 2.0f;
            }
            float amount = -direction * (delta * 3.5f);
            if(!getBodyState().isOnGround()) {
                getBodyState().setRunning(false);
            }
            // Below target speed. On land, the running flag needs ground contact with no vertical
            // speed, or a moving platform, and a carried hero gets no push. In water the hero is
            // pushed both on the ground and in open water, and in open water facing also follows
            // the input.
            if(direction == 1 && getBody().getLinearVelocity().x < target || direction == -1 && getBody().getLinearVelocity().x > target) {
                if(!getBodyState().isSwimming()) {
                    if(getBodyState().isOnGround() && getBody().getLinearVelocity().y == 0.0f && getBody().getLinearVelocity().x != 0.0f
                            || !getBodyState().isOnGround() && getBodyState().isOnPlatform() && getBody().getLinearVelocity().y != 0.0f && getBody().getLinearVelocity().x != 0.0f) {
                        getBodyState().setRunning(true);
                    }
                    if(!isCarryingBody()) {
                        moveBody(dirMod * getBodyState().getAcceleration(), 0.0f, direction);
                    }
                } else if(getBodyState().isOnGround()) {
                    moveBody(dirMod * getBodyState().getAcceleration(), 0.0f, direction);
                } else {
                    moveBody(dirMod * getBodyState().getAcceleration(), 0.0f, direction);
                    if(direction == 1) {
                        getBodyState().setFacingRight(true);
                    }
                    if(direction == -1) {
                        getBodyState().setFacingRight(false);
                    }
                }
            } else if(direction == 1 && getBody().getLinearVelocity().x > target || direction == -1 && getBody().getLinearVelocity().x < target) {
                getBody().setLinearVelocity(getBody().getLinearVelocity().x + amount, getBody().getLinearVelocity().y);
            }
        }
    }

    public void jumpImmediately(float impulse) {
        jump(impulse);
    }

    /**
     * Called only from updateScripted during normal play; it does nothing while dead, in a
     * scripted sequence, or while a power or shrink request waits. The steps run in this order:
     * end a finished stomp, apply a pending landing, consume a jump press (a swim stroke in
     * water), fire a buffered jump, run the spring-jump and float timers, move horizontally,
     * handle crouch and firing, then adjust floor flags, gravity, footsteps, friction and the
     * level bounds. Reordering changes which flags later steps see within the same frame.
     */
    public void updateState(float delta) {
        if(state != PlayerState.DEAD && !getBodyState().isInScript() && !getBodyState().isPowerRequested() && !getBodyState().isShrinkRequested()) {
            // A stomp ends once the bounce stops rising, which lets the falling-gravity rule below
            // take over again.
            if(getBodyState().isStomping() && getBody().getLinearVelocity().y <= 0.0f && getBodyState().isStomping()) {
                getBodyState().setStomping(false);
            }
            if(getBodyState().isLanded()) {
                handleLanding();
            }
            if(getBodyState().isJumpPressed()) {
                if(!getBodyState().isSwimming()) {
                    // The standard jump impulse is 14. The press flag is cleared here so the press
                    // fires once; in water, swim clears it itself.
                    jump(14.0f);
                    getBodyState().setJumpPressed(false);
                } else {
                    swim();
                }
            }
            // A jump pressed while FALLING is buffered by setMoveUp. Its hold time grows each
            // frame, and on touchdown a weaker jump of 10 fires only if at most 0.2 s have passed.
            // For example, landing 0.15 s after the press jumps, while landing after 0.25 s just
            // drops the buffer.
            if(getBodyState().isJumpBuffered()) {
                getBodyState().setJumpHoldTime(getBodyState().getJumpHoldTime() + delta);
                if(getBodyState().isOnGround()) {
                    if(getBodyState().getJumpHoldTime() <= 0.2f) {
                        jump(10.0f);
                    }
                    getBodyState().setJumpBuffered(false);
                }
            }
            // Spring jump: the body rises on its launch impulse until jumpTimer runs out. It then
            // switches to a float (unless choking) with a fresh 0.1 s timer and a jumpStartY 2
            // above its center. Any frame with zero vertical speed ends the spring jump early,
            // e.g. on touching a ceiling.
            if(getBodyState().isSpringJump()) {
                if(getBodyState().getJumpTimer() > 0.0f) {
                    getBodyState().setJumpTimer(getBodyState().getJumpTimer() - delta);
                } else {
                    getBodyState().setJumpStartY(getBody().getWorldCenter().y + 2.0f);
                    if(!getBodyState().isChoking()) {
                        getBodyState().setFloating(true);
                    }
                    getBodyState().setSpringJump(false);
                    state = PlayerState.JUMPING;
                    getBodyState().setJumpTimer(0.1f);
                }
                if(getBody().getLinearVelocity().y == 0.0f) {
                    getBodyState().setSpringJump(false);
                }
            }
            // Float: while the timer lasts, 22 times delta is added to the vertical speed each
            // frame, about 0.37 at 60 frames per second. When it expires, gravity rises to 4 so
            // the hero drops quickly. Zero vertical speed ends it early, as for the spring jump.
            if(getBodyState().isFloating()) {
                if(getBodyState().getJumpTimer() > 0.0f) {
                    getBodyState().setJumpTimer(getBodyState().getJumpTimer() - delta);
                    getBodyState().setBoostLevel(1.0f);
                    getBody().setLinearVelocity(getBody().getLinearVelocity().x, getBody().getLinearVelocity().y + 22.0f * delta);
                } else {
                    getBodyState().setAirborne(false);
                    getBody().setGravityScale(4.0f);
                    getBodyState().setBoostLevel(0.0f);
                    getBodyState().setFloating(false);
                }
                if(getBody().getLinearVelocity().y == 0.0f) {
                    getBodyState().setFloating(false);
                }
            }
            // In water the hero cannot rise past the level runner's bottom value minus 5; there
            // the body is pushed down at speed 2.
            if(getBodyState().isSwimming() && getBody().getPosition().y >= screen.getLevelRunner().getBottom() - 5.0f) {
                getBody().setLinearVelocity(0.0f, -2.0f);
            }
            applyHorizontalMovement(delta);
            // handleAirState clears the crouch flag unless driving, so a crouch set by setMoveDown
            // is handled once instead of on every frame.
            if(getBodyState().isCrouching()) {
                handleAirState();
            }
            if(getBodyState().isFiring()) {
                state = PlayerState.FIRE;
            }
            // The second bracket reduces to not sliding, since it accepts both values of
            // invincible. So the floor flag drops when falling onto ground, or when a vulnerable
            // hero rises from ground that is not a platform or spring, provided the hero is not
            // hit from above.
            if((getBodyState().isOnGround() && state == PlayerState.FALLING && !getBodyState().isSwimming()
                    || !getBodyState().isInvincible() && getBodyState().isOnGround() && !getBodyState().isOnPlatform() && getBody().getLinearVelocity().y > 0.0f
                    && !getBodyState().isSwimming() && !getBodyState().isOnSpring())
                    && (!getBodyState().isSliding() && getBodyState().isInvincible() || !getBodyState().isSliding() && !getBodyState().isInvincible())
                    && !hitFromAbove) {
                getBodyState().setOnFloor(false);
            }
            PlayerState current = state;
            PlayerState jumping = PlayerState.JUMPING;
            // The two halves differ only in the JUMPING test and together cover every state. Any
            // airborne body with vertical speed that is not swimming, floating, spring jumping or
            // stomping gets gravity 4 for a quicker fall and drops any grab. The gravity check
            // makes this run once per fall; the zero-speed rule below sets it back to 1.
            if((current == jumping && !getBodyState().isOnPlatform() && !getBodyState().isOnGround() && getBody().getLinearVelocity().y != 0.0f
                    && !getBodyState().isSwimming() && !getBodyState().isFloating() && !getBodyState().isSpringJump()
                    || state != jumping && !getBodyState().isOnPlatform() && !getBodyState().isOnGround() && getBody().getLinearVelocity().y != 0.0f
                    && !getBodyState().isSwimming() && !getBodyState().isFloating() && !getBodyState().isSpringJump())
                    && !getBodyState().isStomping() && getBody().getGravityScale() != 4.0f) {
                getBodyState().setAirborne(false);
                getBodyState().setGrab(false, getBodyState().getGrabTarget());
                getBody().setGravityScale(4.0f);
            }
            // Repeats the footstep sound while walking.
            if(getBodyState().isStepSoundActive()) {
                // The step sound repeats every 0.4 s, the same value initComponents starts the
                // timer with; a null sound slot is skipped.
                getBodyState().setStepTimer(getBodyState().getStepTimer() - delta);
                if(getBodyState().getStepTimer() <= 0.0f) {
                    if(getEffects().getSound() != null) {
                        getEffects().getSound().play();
                    }
                    getBodyState().setStepTimer(0.4f);
                }
            }
            // With no direction held on solid ground, horizontal speed is zeroed at once instead
            // of sliding to a stop. The exceptions are a size change, a moving platform, being hit
            // from above, and the screen reporting the hero grounded.
            if(getBodyState().isOnGround() && !getBodyState().isSpringJump() && !getBodyState().isFloating() && !getBodyState().isMovingRight()
                    && !getBodyState().isMovingLeft() && !getBodyState().isSwimming()) {
                PlayerState currentState = state;
                if(currentState != PlayerState.GROWDOWN && currentState != PlayerState.GROWING && !screen.isHeroGrounded()
                        && !getBodyState().isOnPlatform() && !hitFromAbove) {
                    getBody().setLinearVelocity(0.0f, getBody().getLinearVelocity().y);
                }
            }
            // At the level bounds, leftward speed is cut past the left bound, and at the right
            // bound the body is pushed back at 1 instead of stopping.
            if(getBody().getLinearVelocity().x < 0.0f && getBody().getPosition().x < screen.getContext().getLeftBound()) {
                getBody().setLinearVelocity(0.0f, getBody().getLinearVelocity().y);
            }
            if(getBody().getLinearVelocity().x > 0.0f && getX() + getWidth() >= screen.getContext().getRightBound()) {
                getBody().setLinearVelocity(-1.0f, getBody().getLinearVelocity().y);
            }
            // Gravity returns to 1 on any frame with zero vertical speed, e.g. at the top of an
            // arc or at rest, except in water, where 0.4 is kept.
            if(getBody().getLinearVelocity().y == 0.0f && getBody().getGravityScale() != 1.0f && !getBodyState().isSwimming()) {
                getBody().setGravityScale(1.0f);
            }
            // The riding clause accepts both values. So a STANDING body with zero vertical speed
            // that is not marked on ground is treated as on the floor and no longer jumping.
            if(getBody().getLinearVelocity().y == 0.0f && !getBodyState().isOnGround() && (getBodyState().isRiding() || !getBodyState().isRiding())
                    && state == PlayerState.STANDING) {
                getBodyState().setJumping(false);
                getBodyState().setOnFloor(true);
            }
            // Reaching the surface while sinking ends a stomp bounce and the airborne flag.
            if(getBodyState().isSwimming() && getBodyState().isAtSurface() && getBody().getLinearVelocity().y < 0.0f) {
                if(getBodyState().isStomping()) {
                    getBodyState().setStomping(false);
                }
                getBodyState().setAirborne(false);
            }
            // The hero's height appears on both sides, so this compares getY() with the bottom
            // bound. At or above it, the swimmer is pushed down at its vertical swim speed.
            if(getBodyState().isSwimming() && getY() + getHeight() >= screen.getContext().getBottomBound() + getHeight()) {
                getBody().setLinearVelocity(getBody().getLinearVelocity().x, -getBodyState().getSwimSpeedY());
            }
            // A block bump in water ends once the body stops rising.
            if(getBodyState().isSwimming() && getBodyState().isBumped() && getBody().getLinearVelocity().y <= 0.0f) {
                getBodyState().setBumped(false);
            }
        }
    }

    /**
     * On foot, the impulse goes to the body's center. While driving, only an auto-driving cart
     * moves: the x part is made positive, the hero faces right, and the body gets 30 percent of
     * the same push to keep pace with the cart. Driving without auto-drive ignores the input.
     */
    public final void moveBody(float x, float y, int direction) {
        if(!getBodyState().isDriving()) {
            getBody().applyLinearImpulse(new Vector2(x, y), getBody().getWorldCenter(), true);
        } else if(getBodyState().isAutoDrive() && getBodyState().getCart() != null) {
            if(x < 0.0f) {
                x *= -1.0f;
            }
            getBodyState().getCart().drive(x, y, 1);
            getBodyState().setFacingRight(true);
            if(getBodyState().isFacingRight() && getScaleX() == -1.0f) {
                setScaleX(1.0f);
            }
            if(!getBodyState().isFacingRight() && getScaleX() == 1.0f) {
                setScaleX(-1.0f);
            }
            getBody().applyLinearImpulse(new Vector2(x * 0.3f, y), getBody().getWorldCenter(), true);
        }
    }

    /**
     * Starts or restarts an invincibility window of activeTime seconds, which updateFade counts
     * down while blinking the skeleton from the fade-out phase. Each call replaces the remaining
     * time: a shell kick gives 0.15 s, damage and respawn give 2 s, and the end of star power
     * gives 1.5 s.
     */
    public void activate(float activeTime) {
        if(!isVisible()) {
            setVisible(true);
        }
        getBodyState().setInvincibleDuration(activeTime);
        getBodyState().setInvincibleTime(activeTime);
        getBodyState().setFadingOut(true);
        getBodyState().setFadingIn(false);
        getBodyState().setInvincible(true);
    }

    /**
     * Puts the hero back at respawnPosition after a pipe or level change. It clears pipe,
     * flag-pole, movement and fire flags, starts 2 s of invincibility, and teleports the body with
     * a slight downward speed of 2 so it settles. A dead hero is revived through the screen.
     */
    public void respawn(Vector2 respawnPosition) {
        inPipe = false;
        shellKick = false;
        getBodyState().setGrowing(false);
        getBodyState().setShrinking(false);
        getBodyState().setGrowing(false);
        getBodyState().setTimedOut(false);
        getEffects().getSpark().setVisible(false);
        getEffects().getSpark().Start(false);
        getBodyState().setFirePower(false);
        getBodyState().setClimbStep(0);
        getBodyState().setInPipe(false);
        activate(2.0f);
        getBodyState().setRespawnPoint(respawnPosition);
        getEffects().getDust().Start(false);
        // The star particle is hidden only when isHeroJumping is false, the case in which star
        // power is not restarted at the end of this method.
        if(!screen.isHeroJumping()) {
            getEffects().getSmoke().setVisible(false);
            getEffects().getSmoke().Start(false);
        }
        getBodyState().setExitStarted(false);
        screen.getContext().setMode(2, this);
        getBodyState().setTraveling(false);
        getBodyState().setFlagSliding(false);
        getBodyState().setFlagLanded(false);
        getBodyState().setFlagStatic(false);
        getBodyState().setFlagReached(false);
        getBodyState().setWalkingOut(false);
        getBodyState().setEndStage(0);
        getBody().setTransform(respawnPosition.x, respawnPosition.y, 0.0f);
        getBodyState().setEntering(false);
        getBodyState().setPipeAction(0);
        getBodyState().setInPipe(false);
        setClimbing(false);
        getBody().setLinearVelocity(0.0f, -2.0f);
        getBodyState().setMovingRight(false);
        getBodyState().setMovingLeft(false);
        getBodyState().setBoostLevel(0.0f);
        if(getBodyState().isStomping()) {
            getBodyState().setStomping(false);
        }
        getBodyState().setSpinJump(false);
        getBodyState().setOnFloor(false);
        getBodyState().setFiring(false);
        if(getBodyState().isDead()) {
            screen.revivePlayer();
        }
        boolean endReached = screen.isEndReached();
        getBodyState().setSuperJump(false);
        // When the screen flags the end as reached, a big hero becomes small with no shrink
        // animation, the skeleton jumping to the small scale 0.008, and the flag is consumed. A
        // frozen hero skips this resize and gets shrinkToSmall below instead.
        if(getBodyState().isBig() && endReached) {
            getBodyState().setFirePower(false);
            getBodyState().setRespawnPoint(getBody().getPosition());
            if(!frozen) {
                getBodyState().setInvincible(true);
                activate(2.0f);
                getBodyState().setSizeChanging(true);
                getBodyState().setBig(false);
                getBodyState().setShrinking(false);
                if(!hasNoSpine()) {
                    spine.setScaleWithAlign(0.008f, 1);
                }
            }
            screen.setEndReached(false);
        }
        if(frozen && !getBodyState().isShrinkRequested()) {
            shrinkToSmall();
        }
        // If the screen reports isHeroJumping, star power is restarted after the respawn.
        if(screen.isHeroJumping() && !getBodyState().isStarPower()) {
            startStarPower();
        }
    }

    /**
     * Counts down the invincibility window and blinks the skeleton. While time remains, it
     * reactivates a sleeping body unless locked, subtracts delta, and late in the window puts a
     * manually driving hero back into auto-drive. When time runs out, it restores full color,
     * stores the position as respawn point, restores swim gravity, lets the controller restore the
     * body, ends invincibility, and settles contactTarget.
     */
    public final void updateFade(float delta) {
        if(bodyState.isInvincible()) {
            // A stomp bounce during invincibility keeps the heavy fall gravity of 4.
            if(bodyState.isStomping() && getBody().getGravityScale() != 4.0f) {
                getBody().setGravityScale(4.0f);
            }
            float remaining = bodyState.getInvincibleTime();
            float noSpineAlpha = 0.0f;
            if(remaining > 0.0f) {
                if(getBody() != null && !getBody().isActive() && !getBodyState().isLocked()) {
                    getBody().setActive(true);
                }
                ActorState data = bodyState;
                data.setInvincibleTime(data.getInvincibleTime() - delta);
                // With a 2 s window this fires once less than 0.6 s remain, i.e. 30 percent of the
                // duration; the cart must be intact and driven manually.
                if(getBodyState().getCart() != null && !getBodyState().getCart().isWrecked()
                        && getBodyState().getInvincibleTime() < getBodyState().getInvincibleDuration() * 0.3f
                        && getBodyState().getCart() != null && getBodyState().isDriving() && !getBodyState().isAutoDrive()) {
                    setCart(true, true, getBodyState().getCart());
                }
                // The blink alternates fade-out and fade-in, calling FadeColor with a step of 14
                // times delta toward 0 or 1; a kicked shell skips it. Without a skeleton the
                // compared values are 1 and 0, which never pass the tests, so the phases do not
                // switch.
                if(!shellKick) {
                    if(bodyState.isFadingOut() && (!hasNoSpine() ? spine.mySpine.FadeColor(-(delta * 14.0f), 0.0f) : 1.0f) <= 0.0f) {
                        bodyState.setFadingOut(false);
                        bodyState.setFadingIn(true);
                    }
                    if(bodyState.isFadingIn() && (!hasNoSpine() ? spine.mySpine.FadeColor(delta * 14.0f, 1.0f) : noSpineAlpha) >= 1.0f) {
                        bodyState.setFadingOut(true);
                        bodyState.setFadingIn(false);
                    }
                }
            } else {
                shellKick = false;
                if(isDying()) {
                    setDying(false);
                }
                hitFromAbove = false;
                if(!hasNoSpine()) {
                    spine.mySpine.FadeColor(1.0f, 1.0f);
                }
                bodyState.setRespawnPoint(getBody().getPosition());
                if(bodyState.isSwimming()) {
                    getBody().setGravityScale(0.4f);
                }
                getController().restore();
                bodyState.setInvincible(false);
                PhysicsActor target = contactTarget;
                // Only an enemy still alive and within 0.5 of the hero's center is killed, such as
                // one the invincible hero is still touching; the field is cleared either way.
                if(target != null && target.getBody() != null && !contactTarget.isKilled()
                        && GameManager.distance(getCenterBody(), contactTarget.getCenterBody()) <= 0.5f) {
                    contactTarget.setKilled(true);
                }
                if(contactTarget != null) {
                    contactTarget = null;
                }
                getBodyState().resetInvincibility();
            }
        }
    }

    /**
     * Seats the hero in an intact cart for manual driving; driveCart does the same with
     * auto-drive.
     */
    public void enterCart() {
        if(getBodyState().getCart() != null && !getBodyState().getCart().isWrecked()) {
            setCart(true, false, getBodyState().getCart());
        }
    }

    /**
     * Runs from update once the body and skeleton exist. Death handling comes first, so a dead
     * body is made a sensor and reported before anything else. updateScripted comes last because,
     * in normal play, it runs the movement, animation and transform steps.
     */
    public final void updateAll(float delta) {
        updateDeath();
        updateFade(delta);
        updateKeys();
        updateBubble();
        updateScripted(delta);
    }

    public void driveCart() {
        if(getBodyState().isDriving() && getBodyState().getCart() != null) {
            setCart(true, true, getBodyState().getCart());
        }
    }

    /**
     * Starts travel through a pipe or spawn point. The body is deactivated and moved to the pipe
     * position, which also becomes the respawn point. Type 0 uses context mode 0 and places the
     * actor 1.6 heights below the body. Type 1 plays the climb animation in mode 2 with the actor
     * at y -0.8. Type 2 walks right. Half a second later a timer task marks the hero as entering
     * and plays the pipe sound, except for type 1.
     */
    public void moveTo(SpawnPoint pipe) {
        SoundManager.instance.stopTrack("pipe");
        getBodyState().setInPipe(true);
        getBodyState().setClimbing(false);
        getBodyState().setPipe(pipe);
        getBodyState().setPipeEntry(pipe.getPosition());
        getBodyState().setPipeType(pipe.getIndex());
        getBodyState().setRespawnPoint(pipe.getPosition());
        if(getBody() != null && getBody().isActive()) {
            getBody().setActive(false);
        }
        getBody().setTransform(getBodyState().getPipeEntry().x, getBodyState().getPipeEntry().y, 0.0f);
        spine.setAnim(getAnimPrefix() + "_Idle", true);
        if(getBodyState().getPipeType() == 0) {
            screen.getContext().setMode(0, this);
            setPosition(getBody().getPosition().x - getWidth() / 2.0f, getBody().getPosition().y - getHeight() * 1.6f);
        } else if(getBodyState().getPipeType() == 1) {
            spine.setAnim(getAnimPrefix() + "_Climb", true);
            screen.getContext().setMode(2, this);
            setPosition(getBody().getPosition().x - getWidth(), -0.8f);
        } else if(getBodyState().getPipeType() == 2) {
            getBodyState().setMovingRight(true);
            setScaleX(1.0f);
        }
        getBodyState().setSuperJump(false);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if(Player.this.getBodyState().getPipeType() != 1) {
                    SoundManager.instance.playTrack("pipe");
                }
                Player.this.getBodyState().setClimbing(false);
                Player.this.getBodyState().setEntering(true);
            }
        }, 0.5f);
    }

    public void setCanSlide(boolean slide) {
        // Slide is refused when requested while holding a wall, or when requested off the wall
        // while rising faster than 5; otherwise the argument is stored. For example, true off the
        // wall at vertical speed 6 stores false, and at 3 stores true; false stores false.
        boolean canSlide = getBodyState().isOnWallHeld() && slide || !getBodyState().isOnWallHeld() && slide && getBody().getLinearVelocity().y > 5.0f ? false : slide;
        getBodyState().setCanSlide(canSlide);
    }

    /**
     * Only acts on a dead hero. It clears the kill and sequence flags, gives 2 s of invincibility,
     * drops held directions, and goes back to the level start unless a checkpoint is stored. The
     * controller is stopped, the state becomes STANDING with the jump animation, the body gets an
     * extra downward speed of 1, and an intact cart is placed at the start too.
     */
    public void respawnFromDeath() {
        if(getBodyState().isDead()) {
            shellKick = false;
            getBodyState().setSuperJump(false);
            getBodyState().setTimedOut(false);
            if(getBodyState().getKiller() != null) {
                getBodyState().setKiller(null);
            }
            getBodyState().setClimbStep(0);
            getBodyState().setInPipe(false);
            if(getBodyState().isStomping()) {
                getBodyState().setStomping(false);
            }
            getBodyState().setSpinJump(false);
            getBodyState().setFiring(false);
            getBodyState().setClimbingOut(false);
            activate(2.0f);
            setMoveRight(false);
            setMoveLeft(false);
            getBodyState().setDead(false);
            if(getBodyState().getCart() != null && !getBodyState().getCart().isWrecked()) {
                getBodyState().setCanSlide(false);
            }
            if(!getBodyState().hasCheckpoint()) {
                getBodyState().setRespawnPoint(screen.getContext().getStart());
            }
            getController().stop();
            state = PlayerState.STANDING;
            spine.setAnim(getAnimPrefix() + "_Jump", false);
            if(getBody() != null) {
                getBody().setLinearVelocity(getBody().getLinearVelocity().x, getBody().getLinearVelocity().y - 1.0f);
            }
            if(getBodyState().isSwimming()) {
                getBody().setGravityScale(0.4f);
            }
            if(getBodyState().getCart() != null && !getBodyState().getCart().isWrecked()) {
                getBodyState().getCart().placeAt(screen.getContext().getStart(), true);
            }
        }
    }

    /**
     * Accepts a change only while not already firing and not resizing, so a false call during a
     * throw is ignored. The throw ends in updateAnimation, which clears the flag itself.
     */
    public void setFiring(boolean firing) {
        if(!getBodyState().isFiring() && !getBodyState().isShrinking() && !getBodyState().isGrowing()) {
            getBodyState().setFiring(firing);
        }
    }

    /**
     * Stores the exit mode before the action, so the locked pipe-exit code in updateScripted reads
     * both. Exit mode 2 records a start height 0.1 above the actor. Actions 2 and 4 start entering
     * a pipe with the pipe sound, action 3 stops the body and ends a walk-out, and other values
     * are only stored.
     */
    public void handleLevelEvent(int action, int exitMode) {
        getBodyState().setExitMode(exitMode);
        getBodyState().setPipeAction(action);
        if(getBodyState().getExitMode() == 2) {
            getBodyState().setPipeStartY(getY() + 0.1f);
        }
        int pipeAction = getBodyState().getPipeAction();
        if(pipeAction != 2) {
            if(pipeAction != 3) {
                if(pipeAction == 4) {
                    getBodyState().setEntering(true);
                    getBodyState().setInPipe(true);
                    SoundManager.instance.playTrack("pipe");
                }
            } else {
                getBody().setLinearVelocity(0.0f, 0.0f);
                setWalkingOut(false);
            }
        } else {
            getBodyState().setEntering(true);
            getBodyState().setInPipe(true);
            SoundManager.instance.playTrack("pipe");
        }
    }

    /**
     * Seated in a cart, the skeleton is squashed to 40 percent height; otherwise it returns to
     * full height. Auto-drive forces the right direction on and left off, which moveBody turns
     * into cart driving.
     */
    public void setCart(boolean seated, boolean autoDrive, MineCart cart) {
        getBodyState().setCart(cart);
        getBodyState().setSeated(seated);
        getBodyState().setAutoDrive(autoDrive);
        if(cart != null && seated) {
            if(!hasNoSpine()) {
                spine.setScaleYWithAlign(0.4f, 1);
            }
        } else if(!hasNoSpine()) {
            spine.setScaleYWithAlign(1.0f, 1);
        }
        if(getBodyState().isAutoDrive()) {
            setMoveLeft(false);
            setMoveRight(true);
        }
    }

    public void addFireball(FireBall fireball) {
        getEffects().getRegion().projectiles.add(fireball);
    }

    public void setFrozen(boolean freeze) {
        frozen = freeze;
    }

    public void setPipeMode(int mode) {
        screen.getContext().setMode(mode, this);
    }

    public void setSpineName(String name) {
        spineName = name;
    }

    /**
     * Ignored in water. It stops the body and lowers gravity to 0.4 for the trip; endPipeTravel
     * restores gravity 1 and mode 2.
     */
    public void startPipeTravel(boolean travel) {
        if(!getBodyState().isSwimming()) {
            inPipe = travel;
            getBodyState().setTraveling(true);
            getBody().setLinearVelocity(0.0f, 0.0f);
            getBody().setGravityScale(0.4f);
        }
    }

    public void setDying(boolean value) {
        dying = value;
    }

    /**
     * The fire point is the actor's horizontal middle, raised by half of 0.78, or half of 1.48
     * when driving: 0.39 on foot and 0.74 in a cart. The cart's x speed is added to the shot speed
     * so fireballs do not fall behind a moving cart.
     */
    public void fireProjectile(float direction) {
        float extraHeight = getBodyState().isDriving() ? 70.0f : 0.0f;
        float cartSpeed = getBodyState().isDriving() ? getBodyState().getCart().getLinearVelocity().x : 0.0f;
        getBodyState().setFirePoint(new Vector2(getX() + getWidth() / 2.0f, getY() + (extraHeight + 78.0f) / 100.0f / 2.0f));
        getEffects().getRegion().updateFire(direction + cartSpeed, getBodyState().getFirePoint(), getBodyState().isFacingRight());
    }

    public void setBouncing(boolean value) {
        bouncing = value;
    }

    /**
     * Runs from updateState when a ground object has set the landed flag. The jump count goes back
     * to 1 before any early return, so even a dead or stomping hero regains its jumps. A stomp
     * rebound that is still rising returns early to keep the bounce.
     */
    public void handleLanding() {
        getBodyState().setLanded(false);
        getBodyState().setJumpCount(1);
        if(getBodyState().isDead()) {
            return;
        }
        if(!getBodyState().isSwimming() && getBody().getLinearVelocity().y <= 0.0f) {
            getBody().setGravityScale(1.0f);
        }
        getBodyState().setChoking(false);
        getBodyState().setBumped(false);
        hitFromAbove = false;
        if(getBodyState().getClimbStep() == 2) {
            getBodyState().setClimbStep(0);
        }
        if(getBodyState().isStomping() && getBody().getLinearVelocity().y > 0.0f) {
            getBodyState().setSuperJump(false);
            return;
        }
        // Both alternatives reduce to not being on ground. landingPending notes whether the
        // skeleton has a Jump animation; updateAnimation then plays the landing sound and dust
        // once the hero is idle.
        if(!getBodyState().isOnGround() && !getBodyState().isOnPlatform() || !getBodyState().isOnGround() && getBodyState().isOnPlatform()) {
            getBodyState().setLandingPending(spine.checkValidName("Jump"));
            getBodyState().setSpinJump(false);
            PlayerState current = state;
            PlayerState standing = PlayerState.STANDING;
            if(current != standing) {
                state = standing;
            }
            getBodyState().setBoosted(false);
            // The three alternatives cover every case except standing on a spring while swimming,
            // so only there is the vertical speed kept.
            if(!getBodyState().isOnSpring() && !getBodyState().isSwimming() || !getBodyState().isOnSpring() && getBodyState().isSwimming()
                    || getBodyState().isOnSpring() && !getBodyState().isSwimming()) {
                getBody().setLinearVelocity(getBody().getLinearVelocity().x, 0.0f);
            }
            getBodyState().setOnFloor(true);
        }
        getBodyState().setAirborne(false);
        if(getBodyState().isStomping()) {
            getBodyState().setStomping(false);
        }
        getBodyState().setFloating(false);
        getBodyState().setSuperJump(false);
        if(getBodyState().isOnGround()) {
            setBouncing(false);
            getBodyState().setJumping(false);
            getBodyState().setCarried(null);
        }
    }

    /**
     * updateKeys calls this whenever the shown flag and the screen's magnet state disagree,
     * keeping the particle in step.
     */
    public void setMagnetActive(boolean active) {
        bodyState.setMagnetShown(active);
        if(active) {
            effects.getMagnet().setVisible(true);
            effects.getMagnet().Start(true);
        } else {
            effects.getMagnet().setVisible(false);
            effects.getMagnet().Start(false);
        }
    }

    public void endPipeTravel() {
        screen.getContext().setMode(2, this);
        getEffects().getDust().Start(false);
        state = PlayerState.STANDING;
        getBody().setGravityScale(1.0f);
        getBodyState().setTraveling(false);
    }

    public void enableSuperJump() {
        getBodyState().setSuperJump(true);
    }

    /**
     * Runs once per star: background music goes off, and the star particle is shown at scale 0.75
     * when big or 0.7 when small, drawn above the other children. While it lasts, touchObject
     * damages enemies instead of hurting the hero.
     */
    public void startStarPower() {
        if(!getBodyState().isStarPower()) {
            GameManager.instance.setBackgroundMusic(false);
            getEffects().getSmoke().setVisible(true);
            getEffects().getSmoke().Start(true);
            getEffects().getSmoke().setScaleE(getBodyState().isBig() ? 0.75f : 0.7f);
            getEffects().getSmoke().setZIndex(getChildren().size - 1);
            getBodyState().setTintColor(com.badlogic.gdx.graphics.Color.GREEN);
            getBodyState().setTinted(false);
            getBodyState().setStarPower(true);
        }
    }

    /**
     * Ignored while locked inside a pipe, so sequences keep their climb flag; outside a pipe it
     * also resets the pipe action to 0.
     */
    public void setClimbing(boolean climbing) {
        if(getBodyState().isLocked() && getBodyState().isInPipe()) {
            return;
        }
        getBodyState().setClimbing(climbing);
        if(!getBodyState().isInPipe()) {
            getBodyState().setPipeAction(0);
        }
    }

    /**
     * One stroke per jump press, zeroing velocity first so strokes do not stack. Inside the
     * horizontal bounds the stroke goes up at the vertical swim speed, or down when at the top
     * bound; more than 4 above the world position the upward speed drops to 1. Outside the bounds
     * it pushes horizontally in the facing direction. A CHOKE state is kept; otherwise the state
     * becomes SWIMING.
     */
    public final void swim() {
        if(getBodyState().isSwimming() && getBodyState().isJumpPressed() && state != PlayerState.DEAD && !getBodyState().isSwimBlocked()) {
            float speedX = getBodyState().getSwimSpeedX();
            float speedY = getBodyState().getSwimSpeedY();
            if(getBody().getPosition().y > screen.getContext().getWorld().position.y + 4.0f) {
                speedY = 1.0f;
            }
            SoundManager.instance.playTrack("swim");
            if(state != PlayerState.CHOKE) {
                state = PlayerState.SWIMING;
            }
            int direction = 1;
            if(!getBodyState().isFacingRight()) {
                direction = -1;
            }
            getBody().setLinearVelocity(0.0f, 0.0f);
            if(!(getBody().getPosition().x < screen.getContext().getLeftBound())
                    && !(getBody().getPosition().x >= screen.getContext().getRightBound() - MainGame.tileWidth / 100.0f)) {
                if(getY() + getHeight() >= screen.getContext().getBottomBound() + getHeight()) {
                    getBody().setLinearVelocity(0.0f, 0.0f);
                    getBody().setLinearVelocity(0.0f, -speedY);
                } else {
                    getBody().setLinearVelocity(0.0f, speedY);
                }
            } else {
                getBody().setLinearVelocity(direction * speedX, 0.0f);
            }
            getBodyState().setOnFloor(false);
            getBodyState().setJumpPressed(false);
        }
    }

    /**
     * Hands control of the cart back to manual driving.
     */
    public void releaseCartDrive() {
        if(getBodyState().isAutoDrive() && getBodyState().getCart() != null) {
            getBodyState().setAutoDrive(false);
        }
    }

    /**
     * While swimming, moves the bubble particle to 90 percent of the width and 60 percent of the
     * height and restarts it each frame.
     */
    public final void updateBubble() {
        if(bodyState.isSwimming() && !getBodyState().isDead()) {
            effects.getDust().setPosition(getWidth() * 0.9f, getHeight() * 0.6f, 0);
            effects.getDust().Start(true);
        }
    }

    public void stopDriving() {
        if(getBodyState().getCart() != null) {
            getBodyState().getCart().stopEngine();
        }
    }

    /**
     * Bounces the hero off the stomp target recorded in checkCollisions, once per stomp. Without a
     * spring jump or float, a falling hero is first snapped onto the target's top if the target is
     * vulnerable. The bounce impulse gets 0.2 extra when the target's top is above the hero on
     * land, and is cut to 40 percent while invincible, e.g. 10 becomes 10.2, or 4.08 when
     * invincible. Velocity is reset to a slight upward 1 before the impulse.
     */
    public void stompEnemy(float jumpHeight) {
        if(!getBodyState().isStomping()) {
            getBodyState().setAirborne(true);
            if(getBodyState().isRiding()) {
                float velocityY = getBody().getLinearVelocity().y;
                int sign = velocityY > 0.0f ? 1 : velocityY == 0.0f ? 0 : -1;
            }
            if(!getBodyState().isSpringJump() && !getBodyState().isFloating()) {
                if(!getBodyState().getStompTarget().isInvincibleNow()) {
                    if(getBodyState().getStompTarget() != null && getBody().getLinearVelocity().y <= 0.0f) {
                        getBody().setTransform(getBody().getPosition().x, getBodyState().getStompTarget().getY() + getBodyState().getStompTarget().getHeight(), 0.0f);
                    }
                    if(getBodyState().getStompTarget() != null && getBody().getLinearVelocity().y <= 0.0f) {
                        getBody().setTransform(getBody().getPosition().x, getBodyState().getStompTarget().getY() + getBodyState().getStompTarget().getHeight(), 0.0f);
                    }
                }
                getBodyState().isBig();
                if(getBodyState().getStompTarget().getY() + getBodyState().getStompTarget().getHeight() - getY() > 0.0f && !getBodyState().isSwimming()) {
                    jumpHeight += 0.2f;
                }
                float impulse = getBodyState().isInvincible() ? jumpHeight * 0.4f : jumpHeight;
                SoundManager.instance.playTrack("stomp");
                getBodyState().setOnFloor(false);
                getBody().setLinearVelocity(0.0f, 0.0f);
                getBody().setLinearVelocity(0.0f, 1.0f);
                getBody().applyLinearImpulse(new Vector2(0.0f, impulse), getBody().getWorldCenter(), true);
                getBodyState().setStomping(true);
                state = PlayerState.JUMPING;
            }
        }
    }

    public void stopStarPower() {
        SoundManager.instance.stopTrack("SuperBG");
        getEffects().getSmoke().setVisible(false);
        getEffects().getSmoke().Start(false);
        getBodyState().setBoostLevel(0.0f);
        getBodyState().setStarPower(false);
        if(!hasNoSpine()) {
            spine.mySpine.dardColorr(com.badlogic.gdx.graphics.Color.BLACK);
        }
        activate(1.5f);
    }

    /**
     * Processes size-change requests each frame from updateAll. A queued power-up is applied only
     * when no shrink is pending or running. Then one of three requests wins, in this order: shrink
     * stops the controller, grow starts it, and power plays it. Each marks the transition started,
     * and shrink and power deactivate a locked body outside a pipe.
     */
    public final void updateKeys() {
        if(screen.isMagnetActive() && !getBodyState().isMagnetShown() || getBodyState().isMagnetShown() && !screen.isMagnetActive()) {
            setMagnetActive(screen.isMagnetActive());
        }
        if(bodyState.isPowerUpQueued() && !bodyState.isShrinkRequested() && !bodyState.isShrinking()) {
            bodyState.setPowerUpQueued(false);
            applyPowerUp();
        }
        // A shrink request cancels the size change of a power-up queued at the same time.
        if(bodyState.isShrinkRequested()) {
            if(bodyState.isPowerUpQueued()) {
                bodyState.setSizeChanging(false);
                bodyState.setShrinking(false);
            }
            bodyState.setTransitionStarted(true);
            getController().stop();
            if(getBody() != null && getBodyState().isLocked() && !getBodyState().isInPipe()) {
                getBody().setActive(false);
            }
            if(frozen) {
                shrinkToSmall();
            }
        } else if(bodyState.isGrowRequested() && !bodyState.isGrowing()) {
            bodyState.setTransitionStarted(true);
            getController().start();
        } else if(bodyState.isPowerRequested() && !bodyState.isShrinkRequested() && !bodyState.isShrinking()) {
            bodyState.setTransitionStarted(true);
            getController().play();
            if(getBody() != null && getBodyState().isLocked() && !getBodyState().isInPipe()) {
                getBody().setActive(false);
            }
        }
    }

    /**
     * The x part is mirrored by the facing scale and a downward y part is dropped; e.g. (2, -3)
     * while facing left gives (-2, 0).
     */
    public void applyScaledImpulse(Vector2 impulse) {
        float y;
        getBody().applyLinearImpulse(new Vector2(getScaleX() * impulse.x, !((y = impulse.y) > 0.0f) ? 0.0f : y), getBody().getWorldCenter(), true);
    }

    /**
     * True only while airborne, which is when the stomp and the top-snap in checkCollisions apply;
     * the call also logs the ground flag.
     */
    public boolean canBeHit() {
        GDX.Show("checkCanOnHitIsStanding :", Boolean.valueOf(getBodyState().isOnGround()));
        return !getBodyState().isOnGround();
    }

    /**
     * The hero's box spans 0.18 on either side of the body x. Overlap means that span crosses the
     * actor's width and the actor's y is below the head point. Only an actor that is not alive
     * counts as contact, and the result also sets the slide flag through setCanSlide.
     */
    public boolean checkHitBy(PhysicsActor actor) {
        float x = actor.getX();
        float y = actor.getY();
        getHitLeft();
        float right = getHitRight();
        boolean contact = false;
        boolean overlap = right > x && getHitLeft() < x + actor.getWidth() && y < getBodyState().getHeadPoint().y;
        if(!actor.isAlive()) {
            contact = overlap;
        }
        setCanSlide(contact);
        return contact;
    }

    public boolean hasNoSpine() {
        return spine == null;
    }

    /**
     * Recomputes the state and picks the skeleton animation for it. Without a skeleton only the
     * state is updated, and the facing and stateTime steps below are skipped too. Several cases
     * also finish actions: the shrink and grow animations end the size change, the throw releases
     * the fireball, and the choke animation ends choking.
     */
    public void updateAnimation(float delta) {
        state = computeState();
        if(hasNoSpine()) {
            return;
        }
        float resetTime = 0.0f;
        switch(state) {
            case DEAD:
                spine.setAnim(getAnimPrefix() + "_Die", false);
                break;
            case SIT:
                if(getBodyState().isBig()) {
                    spine.setAnim(getAnimPrefix() + "_Sit", false);
                }
                break;
            // The shrink ends when the track completes. Any exception, e.g. when there is no
            // current track, finishes it at once with the small scale 0.008.
            case GROWDOWN:
                try {
                    spine.setAnim(getAnimPrefix() + "_MaxToMini", false);
                    getEffects().setMeta(spine.mySpine.state.getCurrent(0));
                    if(getEffects().getMeta().isComplete()) {
                        getBodyState().setBig(false);
                        getBodyState().setShrinking(false);
                        spine.setScaleWithAlign(0.008f, 1);
                    }
                    break;
                } catch(Exception ex) {
                    getBodyState().setBig(false);
                    getBodyState().setShrinking(false);
                    spine.setScaleWithAlign(0.008f, 1);
                    break;
                }
            // The grow ends at scale 0.01 with the transform spark turned off.
            case GROWING:
                spine.setAnim(getAnimPrefix() + "_MiniToMax", false);
                getEffects().setMeta(spine.mySpine.state.getCurrent(0));
                if(getEffects().getMeta().isComplete()) {
                    getBodyState().setGrowing(false);
                    spine.setScaleWithAlign(0.01f, 1);
                    getEffects().getSpark().setVisible(false);
                    getEffects().getSpark().Start(false);
                }
                break;
            // The fireball leaves at 20 percent of the throw animation, e.g. 0.1 s into a 0.5 s
            // throw. Clearing firing then lets computeState move on.
            case FIRE:
                spine.setAnim(getAnimPrefix() + "_Throw", false);
                getEffects().setMeta(spine.mySpine.state.getCurrent(0));
                if(getEffects().getMeta().getTrackTime() >= getEffects().getMeta().getAnimationEnd() * 0.2f) {
                    fireProjectile(getBody().getLinearVelocity().x);
                    bodyState.setFiring(false);
                }
                break;
            // Choking ends when the track reaches its end or when a size change begins.
            case CHOKE: {
                getEffects().setMeta(null);
                getEffects().setMeta(spine.mySpine.state.getCurrent(0));
                if(getBodyState().isGrowing() || getBodyState().isShrinking()) {
                    getBodyState().setChoking(false);
                }
                float time = getEffects().getMeta().getTrackTime();
                float duration = getEffects().getMeta().getAnimationEnd();
                getBodyState().isSwimming();
                if(time >= duration) {
                    getBodyState().setChoking(false);
                }
                break;
            }
            case DRIVER:
                spine.setAnim(getAnimPrefix() + "_Idle", true);
                break;
            case SWIMING:
                spine.setAnim(getAnimPrefix() + "_Swim", true);
                break;
            case JUMPING:
                getEffects().setMeta(spine.mySpine.state.getCurrent(0));
                getEffects().getMeta().setTimeScale(1.0f);
                spine.setAnim(getAnimPrefix() + "_Jump", false);
                break;
            case STOPRUN:
                getBodyState().setStopping(false);
                break;
            // While the body really moves, run smoke spawns every 0.1 s on land. The walk
            // animation is skipped while stopping or driving.
            case RUNNING:
                if(getBodyState().isOnGround() && getBody().getLinearVelocity().x != 0.0f
                        || !getBodyState().isOnGround() && getBodyState().isOnPlatform() && getBody().getLinearVelocity().y != 0.0f && getBody().getLinearVelocity().x != 0.0f
                        || getBodyState().isOnGround() && getBodyState().isOnPlatform() && getBody().getLinearVelocity().y != 0.0f && getBody().getLinearVelocity().x != 0.0f
                        || getBodyState().isOnGround() && getBodyState().isOnPlatform() && getBody().getLinearVelocity().x != 0.0f) {
                    if(getBodyState().getSmokeTimer() > 0.0f) {
                        getBodyState().setSmokeTimer(getBodyState().getSmokeTimer() - delta);
                    } else if(!getBodyState().isSwimming()) {
                        float smokeX = getCenterBody().x;
                        screen.spawnParticle("RunSmoke", new Vector3(smokeX, getBody().getPosition().y, 0.0f), false, false, 1.0f, true);
                        getBodyState().setSmokeTimer(0.1f);
                    }
                    if(!getBodyState().isStopping() && !getBodyState().isDriving()) {
                        spine.setAnim(getAnimPrefix() + "_Walk", true);
                    }
                }
                break;
            case FALLING:
                spine.setAnim(getAnimPrefix() + "_Jump", false);
                getBodyState().setAirborne(false);
                break;
            // STANDING lands here. A resting hero shows idle and plays the landing sound once when
            // handleLanding left landingPending, with the dust only out of water and neither on a
            // platform.
            default:
                getBodyState().setTransitionStarted(false);
                if(getBodyState().isOnGround() && getBody().getLinearVelocity().y == 0.0f && getBody().getLinearVelocity().x == 0.0f
                        || !getBodyState().isOnGround() && getBodyState().isOnPlatform() && getBody().getLinearVelocity().y != 0.0f && getBody().getLinearVelocity().x == 0.0f
                        || getBodyState().isOnGround() && getBodyState().isOnPlatform() && getBody().getLinearVelocity().y != 0.0f && getBody().getLinearVelocity().x == 0.0f) {
                    spine.setAnim(getAnimPrefix() + "_Idle", true);
                    if(getBodyState().isLandingPending()) {
                        if(!getBodyState().isOnPlatform()) {
                            SoundManager.instance.playTrack("land");
                            if(!getBodyState().isSwimming()) {
                                screen.spawnParticle("Landing", new Vector3(getBody().getPosition().x, getBody().getPosition().y, 0.0f), false, false, 1.0f, true);
                            }
                        }
                        getBodyState().setLandingPending(false);
                    }
                    break;
                }
                // The walk animation is kept only for a hero moving along a platform with nonzero
                // x speed whose vertical speed is non-negative or unchanged since last frame;
                // lastVelocityY, stored at the end of this case, gives that comparison.
                if((!getBodyState().isMovingLeft() && !getBodyState().isMovingRight() || !(getBody().getLinearVelocity().y >= 0.0f)
                        || !getBodyState().isOnPlatform() || getBody().getLinearVelocity().x == 0.0f)
                        && (!getBodyState().isMovingLeft() && !getBodyState().isMovingRight() || !(getBody().getLinearVelocity().y <= 0.0f)
                        || getBodyState().getLastVelocityY() != getBody().getLinearVelocity().y || !getBodyState().isOnPlatform()
                        || getBody().getLinearVelocity().x == 0.0f)) {
                    // In water the horizontal drift decays by 0.04 per frame toward zero, e.g.
                    // 0.1, 0.06, 0.02, 0.
                    if(getBodyState().isSwimming() && getBody().getLinearVelocity().x != 0.0f) {
                        if(getBody().getLinearVelocity().x > 0.0f) {
                            getBody().setLinearVelocity(Math.max(getBody().getLinearVelocity().x - 0.04f, 0.0f), getBody().getLinearVelocity().y);
                        } else if(getBody().getLinearVelocity().x < 0.0f) {
                            getBody().setLinearVelocity(Math.min(getBody().getLinearVelocity().x + 0.04f, 0.0f), getBody().getLinearVelocity().y);
                        } else {
                            getBody().setLinearVelocity(0.0f, getBody().getLinearVelocity().y);
                        }
                    }
                    if(!getBodyState().isOnPlatform() && !getBodyState().isDriving()) {
                        spine.setAnim(getAnimPrefix() + "_Jump", false);
                    } else if(getBodyState().isOnPlatform() && getBody().getLinearVelocity().x == 0.0f || getBodyState().isOnPlatform() && getBody().getLinearVelocity().y == 0.0f) {
                        spine.setAnim(getAnimPrefix() + "_Idle", true);
                    }
                } else if(!getBodyState().isStopping()) {
                    spine.setAnim(getAnimPrefix() + "_Walk", true);
                }
                getBodyState().setLastVelocityY(getBody().getLinearVelocity().y);
                break;
        }
        // During a pending size change with no direction held, the hero stands still.
        if((getBodyState().isPowerRequested() || getBodyState().isShrinkRequested()) && getBody() != null
                && !getBodyState().isMovingLeft() && !getBodyState().isMovingRight()) {
            getBody().setLinearVelocity(0.0f, getBody().getLinearVelocity().y);
        }
        // Flip the actor to follow the movement direction.
        if(!(getBody().getLinearVelocity().x < 0.0f) && getBodyState().isFacingRight() || getScaleX() != 1.0f) {
            // Sitting and swimming keep the current scale here. In water, facing follows only the
            // held direction, and the block after this sets the scale from that facing.
            if((getBody().getLinearVelocity().x > 0.0f || getBodyState().isFacingRight()) && getScaleX() == -1.0f) {
                if(!getBodyState().isSitting() && !getBodyState().isSwimming()) {
                    setScaleX(1.0f);
                }
                if(!getBodyState().isSwimming()) {
                    getBodyState().setFacingRight(true);
                }
                if(getBodyState().isSwimming() && getBodyState().isMovingRight()) {
                    getBodyState().setFacingRight(true);
                }
            }
        } else {
            if(!getBodyState().isSitting() && !getBodyState().isSwimming()) {
                setScaleX(-1.0f);
            }
            if(!getBodyState().isSwimming()) {
                getBodyState().setFacingRight(false);
            }
            if(getBodyState().isSwimming() && getBodyState().isMovingLeft()) {
                getBodyState().setFacingRight(false);
            }
        }
        if(getBodyState().isSwimming() && getBodyState().isFacingRight() && getScaleX() == -1.0f) {
            setScaleX(1.0f);
        } else if(getBodyState().isSwimming() && !getBodyState().isFacingRight() && getScaleX() == 1.0f) {
            setScaleX(-1.0f);
        }
        getBodyState().setStateTime(state == prevState ? getBodyState().getStateTime() + delta : resetTime);
        prevState = state;
    }

    /**
     * Handles body contacts from the handler's first group, sorted by the category and mask pair
     * on each entry. One pair stops a falling, vulnerable hero and, if the other actor is
     * vulnerable and the hero airborne, sets the hero on its top. Another pair gives blocks their
     * contact and ground updates. A third hurts the hero through hitByActor. A null block or a
     * dead hero ends the whole loop, not just that entry.
     */
    @Override
    public void checkCollisions() {
        super.checkCollisions();
        for(ContactEntry entry : contactHandler.getContacts(1, false).values()) {
            com.badlogic.ashley.core.Entity owner = entry.getOwner();
            short categoryBits = entry.getCategoryBits();
            short maskBits = entry.getMaskBits();
            ContactConfig config = owner.getComponent(ContactConfig.class);
            PhysicsActor actor = owner.getComponent(ContactHandler.class).getActor();
            if(maskBits == 64 && categoryBits == 8) {
                if(!getBodyState().isInvincible() && !getBodyState().isStomping() && !getBodyState().isStomping() && getBody().getLinearVelocity().y <= 0.0f) {
                    getBody().setLinearVelocity(0.0f, 0.0f);
                    if(!actor.getStateData().isInvincibleNow() && canBeHit()) {
                        getBody().setTransform(getBody().getPosition().x, actor.getY() + actor.getHeight(), 0.0f);
                    }
                }
                // The stomp target is recorded only while airborne (canBeHit) and not already
                // stomping. onPlayerExit (the enemies' stomp handler) leads to stompEnemy, which reads this
                // target.
                if(canBeHit() && !getBodyState().isStomping()) {
                    getBodyState().setStompTarget(actor.getStateData());
                    actor.getStateData().onPlayerExit(this);
                }
                continue;
            }
            if(categoryBits == 8 && (maskBits == 1024 || maskBits == 256)) {
                app.chest.PhysicsActor block = (app.chest.PhysicsActor) actor;
                if(block == null) {
                    return;
                }
                if(getBodyState().isDead()) {
                    return;
                }
                // Touching a block without a MoveGround child stops the current ground object from
                // moving. A block that is not standing is recorded as the hit block and updated.
                if(actor.getChild("MoveGround") == null && getGround() != null) {
                    getGround().setMoving(false);
                }
                if(!((app.chest.PhysicsActor) actor).isStanding()) {
                    getBodyState().setHitBlock(block);
                    block.updatePlayerContact();
                    block.updateGround();
                }
                continue;
            }
            // Carried actors are ignored, and a locked one marks a fall. While stomping, the hero
            // is hurt only by actors other than the stomp target, so the enemy being bounced on
            // cannot hurt it during the stomp.
            if(categoryBits == 2 && maskBits == 16 && !actor.getStateData().isCarriedNow()) {
                if(actor.isLocked()) {
                    getBodyState().setFell(true, null);
                }
                if(getY() > actor.getCenterBody().y + actor.getHeight() * 0.3f && !actor.getStateData().isInvincibleNow()) {
                    hitFromAbove = true;
                }
                if(getBodyState().isStomping() && getBodyState().getStompTarget() != null && !getBodyState().getStompTarget().equals(actor.getStateData())) {
                    hitByActor(actor);
                    continue;
                }
                if(!getBodyState().isStomping()) {
                    hitByActor(actor);
                }
            }
        }
    }

    /**
     * While driving, the body is pinned above the cart's center by 5 percent of its height when
     * big and 20 percent when small. When the cart is upside down, it is pinned below by 28 and 25
     * percent instead. With height 1, for instance, a small hero sits 0.2 above the center, or
     * 0.25 below it when upside down. updateTransform runs this first, so the actor follows the
     * pinned body.
     */
    public final void updateCarriedPosition() {
        if(getBodyState().isDriving() && !getBodyState().isDead() && getBodyState().getCart() != null) {
            PlayerState current = state;
            PlayerState driver = PlayerState.DRIVER;
            if(current.equals(driver)) {
                state = driver;
            }
            PhysicsActor cart = getBodyState().getCart();
            boolean upsideDown = getBodyState().isUpsideDown();
            float centerX = cart.getCenterBody().x;
            float centerY = cart.getCenterBody().y;
            float height;
            float factor;
            if(getBodyState().isBig()) {
                height = getHeight();
                factor = 0.05f;
            } else {
                height = getHeight();
                factor = 0.2f;
            }
            float offset = height * factor;
            if(upsideDown) {
                float flippedHeight;
                float flippedFactor;
                if(getBodyState().isBig()) {
                    flippedHeight = -getHeight();
                    flippedFactor = 0.28f;
                } else {
                    flippedHeight = -getHeight();
                    flippedFactor = 0.25f;
                }
                offset = flippedHeight * flippedFactor;
            }
            getBody().setTransform(centerX, centerY + offset, 0.0f);
        }
    }

    public boolean isCartReady() {
        return getBodyState().getCart() != null && getBodyState().getCart().isParked();
    }

    /**
     * Reports whether a carrier holds the hero, unless a bounce is in progress. Calling it has a
     * side effect: while held in the air out of water, it drops both held directions, which is how
     * applyHorizontalMovement loses steering.
     */
    public boolean isCarryingBody() {
        boolean carrying;
        if(getBodyState().getCarried() != null) {
            carrying = true;
        } else {
            carrying = false;
        }
        if(isBouncing() && getBody().getLinearVelocity().y != 0.0f) {
            carrying = false;
        }
        if(carrying && !getBodyState().isSwimming() && !getBodyState().isOnGround() && !isBouncing()) {
            setMoveRight(false);
            setMoveLeft(false);
        }
        return carrying;
    }

    /**
     * Resolves the head hitting bricks from below so that only one brick reacts when the head
     * spans two. The first loop counts contacts whose config has maxContacts 4 and that carry a
     * Brick or BrickItem child. The second loop measures each such block's distance from a point
     * at head height, one width ahead of the body center when facing right.
     */
    @Override
    public void checkHeadCollisions() {
        super.checkCollisions();
        HashMap<String, ContactEntry> contacts = contactHandler.getContacts(1, true);
        int count = contactHandler.countContacts(1, true);
        Float[] distances = new Float[count];
        PhysicsActor[] hits = new PhysicsActor[count];
        int index = 0;
        int bricks = 0;
        for(ContactEntry entry : contacts.values()) {
            PhysicsActor other = entry.getOwner().getComponent(ContactHandler.class).getActor();
            if(entry.getOwner().getComponent(ContactConfig.class).maxContacts == 4 && other != null
                    && (other.getChild("Brick") != null || other.getChild("BrickItem") != null)) {
                bricks++;
            }
        }
        for(ContactEntry entry : contacts.values()) {
            com.badlogic.ashley.core.Entity owner = entry.getOwner();
            short categoryBits = entry.getCategoryBits();
            short maskBits = entry.getMaskBits();
            ContactConfig config = owner.getComponent(ContactConfig.class);
            PhysicsActor actor = owner.getComponent(ContactHandler.class).getActor();
            hits[index] = actor;
            if(config.maxContacts == 4) {
                app.chest.PhysicsActor block = (app.chest.PhysicsActor) actor;
                if(block == null) {
                    return;
                }
                // A dead hero still tests overlap with these blocks through checkHitBy, and then
                // the loop stops.
                if(getBodyState().isDead() && categoryBits == 8 && (maskBits == 256 || actor.getChild("Brick") != null || actor.getChild("BrickItem") != null)) {
                    checkHitBy(actor);
                }
                if(getBodyState().isDead()) {
                    return;
                }
                if(actor.getChild("Brick") == null && actor.getChild("BrickItem") == null) {
                    continue;
                }
                // distances and hits advance only for bricks, so index counts the bricks seen so
                // far and lines up with the brick count.
                distances[index] = block.distance(new Vector2(getBodyState().isFacingRight() ? getBody().getWorldCenter().x + getWidth() : getBody().getWorldCenter().x, getCenterBody().y),
                        block.getCenterBody());
                // Only the brick closest to the head is hit.
                if(categoryBits == 4 && index >= bricks - 1) {
                    // With one brick, it is hit directly. With two, the first stays unhit at index
                    // 0, and at index 1 the nearer of the two by distance gets updateGround.
                    if(bricks == 1) {
                        block.updateGround();
                    } else {
                        float distance = distances[index];
                        int previous = index - 1;
                        if(distance < distances[previous]) {
                            block.updateGround();
                        } else {
                            ((app.chest.PhysicsActor) hits[previous]).updateGround();
                        }
                    }
                }
                index++;
            }
        }
    }

    /**
     * The skeleton sits 20 percent of the height up when seated in a driven cart, and 0.05 below
     * the actor otherwise; the value is written only when it differs.
     */
    public final void updateSpineOffset() {
        boolean seated = getBodyState().isSeated();
        float offsetY;
        if(getBodyState().isDriving() && seated) {
            offsetY = getHeight() * 0.2f;
        } else {
            offsetY = -0.05f;
        }
        if(!hasNoSpine()) {
            com.badlogic.gdx.scenes.scene2d.Actor spineActor = spine;
            if(spineActor != null && spineActor.getY() != offsetY) {
                spine.setY(offsetY);
            }
        }
    }

    /**
     * The actor is centered horizontally on the body with its bottom at the body's y, so the body
     * position acts as the hero's feet.
     */
    public final void updateTransform() {
        updateCarriedPosition();
        setPosition(getBody().getPosition().x - getWidth() / 2.0f, getBody().getPosition().y);
        updateSpineOffset();
    }

    public boolean isInPipeEntry() {
        return getBodyState().isInPipe() && getBodyState().getPipeAction() == 1;
    }

    /**
     * Builds the Ashley entity for the hero from pooled components: a contact handler pointing
     * back at this actor, a contact config with maxContacts 0, and a physics body. The entity is
     * then added to the engine. checkHeadCollisions treats entries whose config has maxContacts 4
     * as blocks.
     */
    public void createPhysicsBody() {
        PooledEngine engine = screen.getEngine();
        setComponent(new com.badlogic.ashley.core.Entity());
        (contactHandler = engine.createComponent(ContactHandler.class)).setActor(this);
        (config = engine.createComponent(ContactConfig.class)).maxContacts = 0;
        physics = engine.createComponent(PhysicsBody.class);
        addComponent(contactHandler);
        addComponent(config);
        addComponent(physics);
        engine.addEntity(getComponent());
    }

    /**
     * The fire point starts at the actor's left edge, half a height up, and is then handed to the
     * fireball spawner. The footstep sound and its 0.4 s timer feed the step sound in updateState.
     * createPhysicsBody comes last and must precede the contact configure call in the constructor.
     */
    public final void initComponents() {
        bodyState.setFacingRight(true);
        bodyState.setFirePoint(new Vector2(getX(), getY() + getHeight() / 2.0f));
        effects.setRegion(new FireballSpawner(screen, this, bodyState.getFirePoint(), 10.0f));
        effects.setSound(SoundManager.instance.findTrack("footstep", 1));
        bodyState.setStepTimer(0.4f);
        createPhysicsBody();
    }

    /**
     * Acts only once, and only with a body and skeleton. It leaves the cart, marks the hero dying
     * and dead, and launches the body upward by 25 (10 in water) with gravity 4. Every fixture
     * becomes a sensor so the hero falls through the level. updateDeath then reports the death
     * once the body drops below the level.
     */
    public void die() {
        if(!getBodyState().isDead() && getBody() != null && !hasNoSpine()) {
            setCart(false, false, getBodyState().getCart());
            screen.setHeroShield(false);
            setDying(true);
            getBodyState().setDead(true);
            SoundManager.instance.stopTrack("footstep");
            SoundManager.instance.playTrack("player_die");
            getBody().applyLinearImpulse(new Vector2(0.0f, !getBodyState().isSwimming() ? 25.0f : 10.0f), getBody().getWorldCenter(), true);
            getBody().setGravityScale(4.0f);
            for(int index = 0; index < getBody().getFixtureList().size; index++) {
                ((Fixture) getBody().getFixtureList().get(index)).setSensor(true);
            }
            getBodyState().setCanSlide(false);
            getEffects().getDust().Start(false);
        }
    }

    /**
     * Nothing beyond the base update runs until the body and the skeleton from setSkin exist.
     */
    @Override
    public void update(float delta) {
        super.update(delta);
        if(getBody() != null && !hasNoSpine()) {
            updateAll(delta);
        }
    }

    /**
     * Stops the body, sets mode 2, and stores the current spot, 0.1 higher, as respawn point and a
     * copy as death point. The timeout death in updateScripted calls it just before die.
     */
    public final void respawnAtCheckpoint() {
        getBody().setLinearVelocity(0.0f, 0.0f);
        screen.getContext().setMode(2, this);
        getBodyState().setRespawnPoint(new Vector2(getBody().getPosition().x, getBody().getPosition().y + 0.1f));
        if(getBody() != null) {
            getBodyState().setDeathPoint(getBody().getPosition().cpy());
        } else {
            getBodyState().setDeathPoint(new Vector2(getX(), getY()));
        }
    }

    /**
     * Runs from updateState while crouching. The crouch flag is cleared unless driving, so a press
     * is handled once. An invincible hero skips pipe entry and the crouch stop.
     */
    public void handleAirState() {
        if(!getBodyState().isDriving()) {
            getBodyState().setCrouching(false);
        }
        if(getBodyState().isInvincible()) {
            return;
        }
        checkPipeEntry();
        onCrouch();
    }

    public String getSpineName() {
        return spineName;
    }

    /**
     * One fixture pair turns the other actor's fixture into a sensor so the hero passes through
     * it; another stops the horizontal motion of a vulnerable hero.
     */
    @Override
    public void onContact(Contact contact, Fixture fixture, short category, Fixture otherFixture, short otherCategory, ContactHandler other) {
        super.onContact(contact, fixture, category, otherFixture, otherCategory, other);
        if(otherCategory == 512 && category == 2) {
            other.getActor().getFixture().setSensor(true);
        }
        if(otherCategory == 16 && category == 2 && !getBodyState().isInvincible()) {
            getBody().setLinearVelocity(0.0f, getBody().getLinearVelocity().y);
        }
    }

    /**
     * Animation names are this prefix plus a suffix such as _Idle or _Walk; the hero's size does
     * not change the prefix.
     */
    public String getAnimPrefix() {
        getBodyState().isBig();
        return getSpineName();
    }

    /**
     * Runs the hero's scripted motion or, with no script active, normal play. A pending warp from
     * spawnAt teleports the body with gravity 0.5 and sets the end stage to 1. During a script,
     * endStage works as a state machine: 1 slides down the pole at the warp x, 2 makes the body
     * static, 3 waits for the flag, and 4 makes the body dynamic and starts the walk-out. Then 5
     * walks right, 6 fades out and wins, and 8 only tracks time and position. The script branch
     * returns before normal play.
     */
    public void updateScripted(float delta) {
        if(bodyState.isWarpPending()) {
            GameplayScreen.instance.activate(false);
            bodyState.setWarpPending(false);
            bodyState.setEntering(true);
            getBody().setTransform(bodyState.getWarpPoint().x, bodyState.getWarpPoint().y, 0.0f);
            getBody().setGravityScale(0.5f);
            bodyState.setFlagSliding(true);
            bodyState.setEndStage(1);
            getBody().setLinearVelocity(0.0f, 0.0f);
            getBody().applyLinearImpulse(new Vector2(0.0f, 0.5f), getBody().getWorldCenter(), true);
        }
        // The stage tests are sequential ifs, so a stage set in one block is handled by the next
        // block in the same frame.
        if(bodyState.isInScript()) {
            GameplayScreen.instance.activate(false);
            bodyState.setTraveling(false);
            if(bodyState.getEndStage() == 1 && bodyState.isFlagSliding()) {
                screen.setAutoAdvance(true);
                if(!bodyState.isShrinking() && !bodyState.isGrowing() && !bodyState.isOnGround() && !hasNoSpine()) {
                    spine.setAnim(getAnimPrefix() + "_Climb", true);
                }
                if(bodyState.isFacingRight()) {
                    setPosition(getBody().getPosition().x - (getWidth() / 2.0f + 0.2f), getBody().getPosition().y - 0.2f);
                } else {
                    setPosition(getBody().getPosition().x - 0.1f, getBody().getPosition().y);
                }
                if(!bodyState.isShrinking() && !bodyState.isGrowing() && bodyState.isOnGround() && !hasNoSpine()) {
                    spine.setAnim(getAnimPrefix() + "_Climb", false);
                }
                getBody().setTransform(bodyState.getWarpPoint().x, getBody().getPosition().y, 0.0f);
            }
            if(bodyState.getEndStage() == 2 && bodyState.isFlagLanded()) {
                getBody().setTransform(bodyState.getWarpPoint().x, getBody().getPosition().y, 0.0f);
                getBody().setType(com.badlogic.gdx.physics.box2d.BodyDef.BodyType.StaticBody);
                bodyState.setFlagLanded(false);
                bodyState.setFlagStatic(true);
                bodyState.setEndStage(3);
            }
            if(bodyState.getEndStage() == 3 && bodyState.isFlagStatic()) {
                if(bodyState.isFlagReached()) {
                    setPosition(getBody().getPosition().x, getBody().getPosition().y);
                    bodyState.setFlagStatic(false);
                    bodyState.setEndStage(4);
                } else {
                    getBody().setTransform(bodyState.getWarpPoint().x, getBody().getPosition().y, 0.0f);
                }
            }
            if(bodyState.getEndStage() == 4 && bodyState.isFlagReached()) {
                getBody().setType(com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody);
                bodyState.setFlagReached(false);
                setWalkingOut(true);
                bodyState.setEndStage(5);
            }
            if(bodyState.getEndStage() == 5 && bodyState.isWalkingOut()) {
                ActorState data = bodyState;
                data.setStateTime(state == prevState ? data.getStateTime() + delta : 0.0f);
                if(!bodyState.isFacingRight() && getScaleX() == -1.0f) {
                    bodyState.setFacingRight(true);
                    setScaleX(1.0f);
                }
                getBody().applyLinearImpulse(new Vector2(0.1f, -0.1f), getBody().getWorldCenter(), true);
                if(!bodyState.isShrinking() && !bodyState.isGrowing() && !hasNoSpine()) {
                    spine.setAnim(getAnimPrefix() + "_Walk", true);
                }
                setPosition(getBody().getPosition().x, getBody().getPosition().y);
                // The walk-out ends when the center plus two widths passes the right bound;
                // setWalkingOut(false) then advances to stage 6.
                if(getCenterBody().x + getWidth() * 2.0f > screen.getContext().getRightBound()) {
                    getBody().setLinearVelocity(0.0f, 0.0f);
                    setWalkingOut(false);
                }
            }
            if(bodyState.getEndStage() == 6) {
                getBody().setActive(false);
                getBody().setLinearVelocity(0.0f, 0.0f);
                // The win fires only when the fade reaches 0 and the screen has finished counting
                // the score. Without a skeleton the compared value is 1, so it keeps waiting.
                if((!hasNoSpine() ? spine.mySpine.FadeColor(-delta, 0.0f) : 1.0f) <= 0.0f && !GameplayScreen.instance.isCountingScore()) {
                    bodyState.setEndStage(7);
                    GameManager.instance.winGame();
                }
            }
            if(bodyState.getEndStage() == 8) {
                ActorState data = bodyState;
                data.setStateTime(state == prevState ? data.getStateTime() + delta : 0.0f);
                setPosition(getBody().getPosition().x, getBody().getPosition().y);
            }
            // Locked and not pole sliding: the body is stopped and deactivated, and only the actor
            // moves, frame by frame, to play pipe exits and entries until the body is activated
            // again.
            if(bodyState.isLocked() && !bodyState.isPoleSlide() && !bodyState.isShrinking() && !bodyState.isGrowing()) {
                setMoveRight(false);
                setMoveLeft(false);
                effects.getDust().Start(false);
                getBody().setLinearVelocity(0.0f, 0.0f);
                if(getBody() != null && getBody().isActive()) {
                    getBody().setActive(false);
                }
                if(bodyState.isInPipe()) {
                    // The first locked frame in a pipe records the exit point, and later frames
                    // animate by exit mode. Mode 1 sinks 1.5 units while drifting toward the
                    // position GameManager reports. Mode 2 walks right 1.5 units, then either
                    // resumes play for pipe action 2 or wins the level. Mode 3 climbs up at 2
                    // times delta per frame until above the bottom bound.
                    if(!bodyState.isExitStarted()) {
                        screen.getContext().setMode(0, this);
                        bodyState.setExitPoint(new Vector2(getX(), getY()));
                        bodyState.setExitStarted(true);
                    } else if(bodyState.getExitMode() == 1) {
                        if(getY() <= bodyState.getExitPoint().y - 1.5f) {
                            GameManager.instance.enablePlayerInput();
                            bodyState.setEntering(false);
                        } else {
                            float stepX = getCenterBody().x < GameManager.instance.getPlayerState().getPosition().x ? delta : 0.0f;
                            if(getCenterBody().x > GameManager.instance.getPlayerState().getPosition().x) {
                                stepX = -delta;
                            }
                            if(!hasNoSpine()) {
                                spine.setAnim(getAnimPrefix() + "_Idle", true);
                            }
                            setPosition(getX() + stepX, getY() - delta);
                        }
                    } else if(bodyState.getExitMode() == 2) {
                        if(getX() <= bodyState.getExitPoint().x + 1.5f) {
                            if(!hasNoSpine()) {
                                spine.setAnim(getAnimPrefix() + "_Walk", true);
                            }
                            float stepY = getY() < GameManager.instance.getPlayerState().getY() ? delta : 0.0f;
                            if(getY() > GameManager.instance.getPlayerState().getY()) {
                                stepY = -delta;
                            }
                            if(getX() >= GameManager.instance.getPlayerState().getX() + GameManager.instance.getPlayerState().getWidth() && isVisible()) {
                                setVisible(false);
                            }
                            setPosition(getX() + delta, getY() + stepY);
                        } else if(bodyState.getPipeAction() == 2) {
                            getBody().setActive(true);
                            GameManager.instance.enablePlayerInput();
                            bodyState.setEntering(false);
                        } else {
                            GameManager.instance.winGame();
                            bodyState.setEntering(false);
                        }
                    } else if(bodyState.getExitMode() == 3) {
                        if(getY() <= screen.getContext().getBottomBound()) {
                            float width;
                            float factor;
                            if(bodyState.isFacingRight()) {
                                width = -getWidth();
                                factor = 0.4f;
                            } else {
                                width = -getWidth();
                                factor = 0.7f;
                            }
                            float offsetX = width * factor;
                            if(!hasNoSpine()) {
                                spine.setAnim(getAnimPrefix() + "_Climb", true);
                            }
                            setPosition(getBody().getPosition().x + offsetX, getY() + delta * 2.0f);
                        } else {
                            setClimbing(false);
                            getBody().setLinearVelocity(0.0f, 0.0f);
                            GameManager.instance.enablePlayerInput();
                            bodyState.setEntering(false);
                        }
                    }
                } else if(bodyState.getPipeType() < 2) {
                    if(getY() >= getBody().getPosition().y) {
                        bodyState.setExitStarted(false);
                        screen.getContext().setMode(2, this);
                        bodyState.setClimbing(false);
                        bodyState.setPipeAction(0);
                        if(bodyState.getPipeType() == 0) {
                            bodyState.setEntering(false);
                            bodyState.setInPipe(false);
                            GameplayScreen.instance.activate(true);
                            if(getBody() != null && !getBody().isActive()) {
                                getBody().setActive(true);
                            }
                        } else if(bodyState.getPipeType() == 1) {
                            if(!hasNoSpine()) {
                                spine.mySpine.cur_animation = "";
                            }
                            if(!hasNoSpine()) {
                                spine.setAnim(getAnimPrefix() + "_Climb", true);
                            }
                            bodyState.setClimbingOut(true);
                        }
                    } else {
                        if(bodyState.getPipeType() != 0 && !hasNoSpine()) {
                            spine.setAnim(getAnimPrefix() + "_Climb", true);
                        }
                        setPosition(getX(), getY() + delta * 2.0f);
                    }
                } else if(getY() <= getBody().getPosition().y) {
                    getBodyState().setExitStarted(false);
                    screen.getContext().setMode(2, this);
                    getBodyState().setClimbing(false);
                    getBodyState().setPipeAction(0);
                    getBodyState().setEntering(false);
                    getBodyState().setInPipe(false);
                    GameplayScreen.instance.activate(true);
                    getBodyState().setOnFloor(false);
                    if(getBody() != null && !getBody().isActive()) {
                        getBody().setActive(true);
                    }
                } else {
                    setPosition(getX(), getY() - delta * 2.0f);
                }
            } else if(bodyState.isShrinking() || bodyState.isGrowing()) {
                updateAnimation(delta);
            }
            // Pole slide: at climb step 0 the actor climbs to the pipe entry height, then flips
            // over 0.2 s. Step 1 releases the hero with a spring jump, impulse 3 sideways and 10
            // up at gravity 1. Step 2 then stays until handleLanding resets it to 0.
            if(bodyState.isPoleSlide()) {
                getBody().setTransform(getX(), getY(), 0.0f);
                if(bodyState.getClimbStep() == 0) {
                    if(getScaleX() == 1.0f) {
                        if(getY() < bodyState.getPipeEntry().y) {
                            setY(getY() + delta * 2.0f);
                        } else {
                            GAction.ScaleTo(this, -1.0f, 1.0f, 0.2f, com.badlogic.gdx.math.Interpolation.linear, null);
                            bodyState.setClimbStep(1);
                        }
                    } else {
                        setScaleX(1.0f);
                    }
                }
                if(bodyState.getClimbStep() == 1) {
                    screen.getContext().setMode(2, this);
                    bodyState.setClimbing(false);
                    bodyState.setPipeAction(0);
                    if(getBody() != null && !getBody().isActive()) {
                        getBody().setActive(true);
                    }
                    bodyState.setJumpTimer(0.2f);
                    bodyState.setSpringJump(true);
                    getBody().setGravityScale(1.0f);
                    getBody().setLinearVelocity(getBody().getLinearVelocity().x, 0.0f);
                    getBody().applyLinearImpulse(new Vector2(getBody().getGravityScale() * 3.0f, getBody().getGravityScale() * 10.0f), getBody().getWorldCenter(), true);
                    bodyState.setEntering(false);
                    bodyState.setOnFloor(false);
                    bodyState.setInPipe(false);
                    bodyState.setClimbingOut(false);
                    bodyState.setClimbStep(2);
                    GameplayScreen.instance.activate(true);
                }
            }
            return;
        }
        if(bodyState.isLocked()) {
            return;
        }
        // A pause request counts as a timeout death at the current spot. timeoutReason is read
        // later by updateDeath, so setting it after die still reaches the report.
        if(screen.isPauseRequested() && !getBodyState().isDead()) {
            getBodyState().setTimedOut(true);
            respawnAtCheckpoint();
            die();
            timeoutReason = "timeout";
        }
        // Falling below minus one height is a fall death. A big hero is made small at once, and
        // the reason is recorded unless the hero is protected.
        if(!bodyState.isDead() && getBody().getPosition().y < -getHeight()) {
            getBodyState().setFell(true, null);
            if(getBodyState().isStomping()) {
                getBodyState().setStomping(false);
            }
            getBodyState().setSpinJump(false);
            if(getBodyState().isBig()) {
                if(!hasNoSpine()) {
                    spine.setAnim(getAnimPrefix() + "_MaxToMini", false);
                }
                getBodyState().setBig(false);
                getBodyState().setShrinking(false);
                if(!hasNoSpine()) {
                    spine.setScaleWithAlign(0.008f, 1);
                }
            }
            getBody().setLinearVelocity(0.0f, 0.0f);
            screen.getContext().setMode(2, this);
            if(getBody() != null) {
                getBodyState().setDeathPoint(getBody().getPosition().cpy());
            } else {
                getBodyState().setDeathPoint(new Vector2(getX(), getY()));
            }
            if(!getBodyState().isProtected()) {
                timeoutReason = "LotHo";
            }
            die();
        }
        // hitFromAbove keeps the floor flag set on every frame while the hero stands on another
        // actor.
        if(hitFromAbove) {
            getBodyState().setOnFloor(true);
        }
        updateState(delta);
        updateAnimation(delta);
        if(getBody() != null) {
            updateTransform();
        }
    }

    public CartBodyBuilder getController() {
        return controller;
    }

    /**
     * The first call creates the skeleton at scale 0.01 with its idle animation. It also creates
     * the magnet, star and transform particles, hidden and stopped, and the bubble particle. Later
     * calls swap the skin only when a skin was set before and the new name differs and is not
     * empty. Each call ends with the bubble above the other children, stopped, and a small hero at
     * scale 0.008, the small counterpart of 0.01.
     */
    public void setSkin(String skin) {
        setSpineName("Matteo");
        getBodyState().isBig();
        if(spine != null && !skinName.equals("") && !skinName.equals(skin)) {
            if(!skinName.equals("") && !skin.equals("")) {
                skinName = skin;
            }
            if(skinName.equals("")) {
                skinName = "Matteo";
            }
            spine.setSkinSpine(skinName);
        }
        if(spine == null) {
            Particle magnet = screen.createParticle("Magnet", new Vector3(getWidth() * 0.42f, getHeight() * 0.5f, 0.0f), true, false,
                    0.7f, false, this);
            effects.setMagnet(magnet);
            magnet.setVisible(false);
            magnet.Start(false);
            (spine = new GSpine(getSpineName(), getWidth() / 2.0f, 0.0f, 12, this, getAnimPrefix() + "_Idle")).setScale(0.01f);
            skinName = skin;
            spine.setSkinSpine(skin);
            effects.setDust(screen.createParticle("Bubble_1", new Vector3(0.0f, getHeight() * 0.6f, 0.0f), true, false, 1.0f, false, this));
            Particle superStar = screen.createParticle("SuperStar", new Vector3(getWidth() * 0.42f, getHeight() * 0.65f, 0.0f), true, false,
                    0.7f, false, this);
            effects.setSmoke(superStar);
            superStar.Start(false);
            effects.getSmoke().setVisible(false);
            Particle transform = screen.createParticle("TranformBig", new Vector3(getWidth() * 0.42f, getHeight() * 0.5f, 0.0f), true,
                    false, 0.7f, false, this);
            effects.setSpark(transform);
            transform.Start(false);
            effects.getSpark().setVisible(false);
        }
        getEffects().getDust().setZIndex(getChildren().size - 1);
        getEffects().getDust().Start(false);
        if(!hasNoSpine() && !getBodyState().isBig() && spine.getScaleX() != 0.008f) {
            spine.setScale(0.008f);
        }
    }

    public CartSlots getEffects() {
        return effects;
    }

    /**
     * Pipe action 1 on a pipe the hero is in starts the entry with the pipe sound, unless the hero
     * is locked.
     */
    public void checkPipeEntry() {
        if(getBodyState().isInPipe() && getBodyState().getPipeAction() == 1 && !getBodyState().isLocked()) {
            getBodyState().setEntering(true);
            getBodyState().setInPipe(true);
            SoundManager.instance.playTrack("pipe");
        }
    }

    public GSpine getSpine() {
        return spine;
    }

    /**
     * computeState keeps returning CHOKE while choking, unless an earlier case such as dead,
     * firing or driving applies; updateAnimation ends it.
     */
    public void startChoke() {
        getBodyState().setChoking(true);
        getBodyState().setFloating(false);
        state = PlayerState.CHOKE;
    }

    public ActorState getBodyState() {
        return bodyState;
    }

    /**
     * Runs first in updateAll. A dead hero's fixture stays a sensor, and any rise faster than 4 is
     * damped by 10 percent per frame with the horizontal speed zeroed, e.g. 10, 9, 8.1. Once the
     * body is below minus one height, it stops and turns kinematic. That type change makes the
     * report to GameManager happen once, with cause -1, or -3 when protected. If the killer is
     * still active, the death point is first moved under it.
     */
    public final void updateDeath() {
        if(getBodyState().isDead() && getBody() != null) {
            if(!getFixture().isSensor()) {
                getFixture().setSensor(true);
            }
            if(getBody().getLinearVelocity().y > 4.0f) {
                getBody().setLinearVelocity(0.0f, getBody().getLinearVelocity().y * 0.9f);
            }
            if(getBody().getPosition().y < -getHeight()) {
                getBody().setLinearVelocity(0.0f, 0.0f);
                PhysicsActor killer = getBodyState().getKiller();
                int cause = -1;
                if(killer != null && getBodyState().getKiller().getStateData() != null && getBodyState().getKiller().getBody() != null
                        && !getBodyState().getKiller().getStateData().isKilled() && !getBodyState().getKiller().getStateData().isHidden()) {
                    alignTo(getBodyState().getDeathPoint(), getBodyState().getKiller().getCenterBody());
                    com.badlogic.gdx.physics.box2d.BodyDef.BodyType bodyType = getBody().getType();
                    com.badlogic.gdx.physics.box2d.BodyDef.BodyType kinematic = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.KinematicBody;
                    if(!bodyType.equals(kinematic)) {
                        getBody().setType(kinematic);
                        screen.setCameraFollow(false);
                        GameManager.instance.onPlayerDeath(getBodyState().getDeathPoint(), getBodyState().isProtected() ? -3 : cause, timeoutReason);
                    }
                } else {
                    com.badlogic.gdx.physics.box2d.BodyDef.BodyType bodyType = getBody().getType();
                    com.badlogic.gdx.physics.box2d.BodyDef.BodyType kinematic = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.KinematicBody;
                    if(!bodyType.equals(kinematic)) {
                        getBody().setType(kinematic);
                        screen.setCameraFollow(false);
                        GameManager.instance.onPlayerDeath(getBodyState().getDeathPoint(), getBodyState().isProtected() ? -3 : cause, timeoutReason);
                    }
                }
            }
        }
    }

    /**
     * Checks run in priority order: dead, sitting, firing, shrinking, growing, driving, a
     * continued rise, falling, choking, swimming, running, then STANDING. For example, a hero
     * firing during a shrink reports FIRE. JUMPING persists only while the previous state was
     * JUMPING, the body rises, and the hero is out of water and off the ground.
     */
    public PlayerState computeState() {
        if(getBodyState().isDead()) {
            return PlayerState.DEAD;
        }
        if(getBodyState().isSitting()) {
            return PlayerState.SIT;
        }
        if(getBodyState().isFiring()) {
            return PlayerState.FIRE;
        }
        if(getBodyState().isShrinking()) {
            return PlayerState.GROWDOWN;
        }
        if(getBodyState().isGrowing() && !getBodyState().isShrinking() && !getBodyState().isShrinkRequested()) {
            return PlayerState.GROWING;
        }
        if(getBodyState().isDriving()) {
            return PlayerState.DRIVER;
        }
        if(getBody().getLinearVelocity().y > 0.0f) {
            PlayerState current = state;
            PlayerState jumping = PlayerState.JUMPING;
            if(current == jumping && !getBodyState().isSwimming() && !getBodyState().isOnGround()) {
                return jumping;
            }
        }
        // The ground test accepts both values, so falling means any downward speed off a platform
        // and outside a cart, water and choke.
        if(!getBodyState().isDriving() && !getBodyState().isOnPlatform() && (!getBodyState().isOnGround() || getBodyState().isOnGround())
                && getBody().getLinearVelocity().y < 0.0f && !getBodyState().isChoking() && !getBodyState().isSwimming()) {
            return PlayerState.FALLING;
        }
        if(getBodyState().isChoking()) {
            return PlayerState.CHOKE;
        }
        if(getBody().getLinearVelocity().y > 0.0f && getBodyState().isSwimming() || getBody().getLinearVelocity().y < 0.0f && getBodyState().isSwimming()
                || getBody().getLinearVelocity().x > 0.0f && getBodyState().isSwimming() && !getBodyState().isOnGround()
                || getBody().getLinearVelocity().x < 0.0f && getBodyState().isSwimming() && !getBodyState().isOnGround()) {
            return PlayerState.SWIMING;
        }
        // The four alternatives reduce to this: no size change pending or running, on ground, a
        // direction held, and nonzero horizontal speed.
        if(!getBodyState().isGrowing() && !getBodyState().isShrinking() && !getBodyState().isShrinkRequested() && !getBodyState().isPowerRequested()
                && getBodyState().isOnGround() && !getBodyState().isOnPlatform() && getBodyState().isMovingLeft() && getBody().getLinearVelocity().x != 0.0f
                || !getBodyState().isGrowing() && !getBodyState().isShrinking() && !getBodyState().isShrinkRequested() && !getBodyState().isPowerRequested()
                && getBodyState().isOnGround() && !getBodyState().isOnPlatform() && getBodyState().isMovingRight() && getBody().getLinearVelocity().x != 0.0f
                || !getBodyState().isGrowing() && !getBodyState().isShrinking() && !getBodyState().isShrinkRequested() && !getBodyState().isPowerRequested()
                && getBodyState().isOnGround() && getBodyState().isOnPlatform() && getBodyState().isMovingLeft() && getBody().getLinearVelocity().x != 0.0f
                || !getBodyState().isGrowing() && !getBodyState().isShrinking() && !getBodyState().isShrinkRequested() && !getBodyState().isPowerRequested()
                && getBodyState().isOnGround() && getBodyState().isOnPlatform() && getBodyState().isMovingRight() && getBody().getLinearVelocity().x != 0.0f) {
            return PlayerState.RUNNING;
        }
        if(!getBodyState().isStopping() && getBodyState().isOnGround() && getBody().getLinearVelocity().y == 0.0f && getBody().getLinearVelocity().x == 0.0f
                || getBodyState().isOnGround() && getBodyState().isOnPlatform() && getBody().getLinearVelocity().y != 0.0f && getBody().getLinearVelocity().x == 0.0f) {
            return PlayerState.STANDING;
        }
        return PlayerState.STANDING;
    }

    public void setMoveDown(boolean moving) {
        getBodyState().setDownHeld(moving);
        getBodyState().setCrouching(moving);
    }

    /**
     * Pressing left in water while moving right zeroes the velocity first. Releasing left stops
     * horizontal motion unless a pole climb step is running, and on dry ground switches to STOPRUN
     * with the stop animation. Any call other than a release resets stateTime and the stopping
     * flag. In the air the footstep sound stops.
     */
    public void setMoveLeft(boolean moving) {
        if(moving && getBody().getLinearVelocity().x > 0.0f && getBodyState().isSwimming()) {
            getBody().setLinearVelocity(0.0f, 0.0f);
        }
        if(getBodyState().isMovingLeft() && !moving) {
            if(getBodyState().getClimbStep() == 0) {
                getBody().setLinearVelocity(0.0f, getBody().getLinearVelocity().y);
            }
            if(!getBodyState().isSwimming() && getBodyState().isOnGround()) {
                state = PlayerState.STOPRUN;
                getBodyState().setStateTime(0.0f);
                spine.setAnim(getAnimPrefix() + "_Stop", false);
            }
        } else {
            getBodyState().setStateTime(0.0f);
            getBodyState().setStopping(false);
        }
        if(!getBodyState().isOnGround() && getEffects().getSound() != null) {
            getEffects().getSound().stop();
        }
        if(!moving) {
            getBodyState().setRunning(false);
        }
        getBodyState().setMovingLeft(moving);
    }

    /**
     * Mirror of setMoveLeft for the right direction, with the same release, stop-animation and
     * water rules.
     */
    public void setMoveRight(boolean moving) {
        if(moving && getBody().getLinearVelocity().x < 0.0f && getBodyState().isSwimming()) {
            getBody().setLinearVelocity(0.0f, 0.0f);
        }
        if(getBodyState().isMovingRight() && !moving) {
            if(getBodyState().getClimbStep() == 0) {
                getBody().setLinearVelocity(0.0f, getBody().getLinearVelocity().y);
            }
            if(!getBodyState().isSwimming() && getBodyState().isOnGround()) {
                state = PlayerState.STOPRUN;
                getBodyState().setStateTime(0.0f);
                spine.setAnim(getAnimPrefix() + "_Stop", false);
            }
        } else {
            getBodyState().setStateTime(0.0f);
            getBodyState().setStopping(false);
        }
        if(!getBodyState().isOnGround() && getEffects().getSound() != null) {
            getEffects().getSound().stop();
        }
        if(!moving) {
            getBodyState().setRunning(false);
        }
        getBodyState().setMovingRight(moving);
    }

    /**
     * Releasing jump during a spring jump that has not begun floating ends it, which cuts the jump
     * short. A jump count above 2 in the air refuses the press. A press while FALLING is also
     * buffered for a short landing jump. updateState consumes the stored press.
     */
    public void setMoveUp(boolean jump) {
        getBodyState().setJumpBuffered(false);
        if(!jump && !getBodyState().isFloating() && getBodyState().isSpringJump()) {
            getBodyState().setJumpTimer(0.2f);
            getBodyState().setSpringJump(false);
        }
        if(getBodyState().getJumpCount() > 2 && !getBodyState().isOnGround() && !getBodyState().isOnPlatform() && !getBodyState().isSwimming()) {
            jump = false;
        }
        if(jump && state == PlayerState.FALLING) {
            getBodyState().setJumpBuffered(true);
            getBodyState().setJumpHoldTime(0.0f);
        }
        getBodyState().setJumpPressed(jump);
    }

    public void refreshSwimming() {
        getBodyState().isSwimming();
    }

    /**
     * Left edge of the hit box, 0.18 left of the body x, the value getHitboxRadius returns;
     * getHitRight is its mirror.
     */
    public float getHitLeft() {
        return getBody().getPosition().x - 0.18f;
    }

    /**
     * Leaves and abandons the cart, stops the body and releases directions, then presses jump so
     * that the next updateState jumps if the ground rules allow.
     */
    public void jumpOffCart() {
        setCart(false, false, getBodyState().getCart());
        if(getBodyState().getCart() != null) {
            getBodyState().getCart().setAbandoned(true);
        }
        getBody().setLinearVelocity(0.0f, 0.0f);
        setMoveRight(false);
        setMoveLeft(false);
        setMoveUp(true);
    }

    public float getHitRight() {
        return getBody().getPosition().x + 0.18f;
    }

    /**
     * Queues the end-of-level warp to the given x at the current height, but only before the end
     * sequence starts. The score shown is the tier times 1000, e.g. 3000 for tier 3.
     */
    public void spawnAt(Vector2 position, int scoreTier) {
        int score = scoreTier * 1000;
        if(getBodyState().getEndStage() < 1) {
            getBodyState().setWarpPoint(new Vector2(position.x, getBody().getPosition().y));
            getBodyState().setWarpPending(true);
            GameplayScreen.instance.showScore(true, score);
        }
    }

    /**
     * Central enemy-contact rule. It does nothing while the screen reports the hero grounded or
     * the HUD hidden with no cooldown left, or when the hero is dead, locked or paused. An
     * invincible contact records the enemy for updateFade, stops horizontal motion, makes the
     * enemy react and kicks a standing shell. Star power damages the enemy by 100 and returns. A
     * vulnerable contact sets the death reason, then shrinks a big hero or kills a small one.
     */
    public void touchObject(EnemyBase enemy) {
        if(screen.getPlayer() != null && (screen.isHeroGrounded() && screen.getPlayer().getBodyState().getCooldown() <= 0
                || screen.isHudHidden() && screen.getPlayer().getBodyState().getCooldown() <= 0)) {
            return;
        }
        if(getBodyState().isDead()) {
            return;
        }
        if(getBodyState().isLocked()) {
            return;
        }
        if(GameManager.instance.isPaused()) {
            return;
        }
        if(getBodyState().isInvincible()) {
            contactTarget = enemy;
            getBody().setLinearVelocity(0.0f, getBody().getLinearVelocity().y);
            if(enemy != null && !enemy.isInvincibleNow()) {
                enemy.reactToTarget(this);
            }
            if(enemy != null && enemy instanceof ShellEnemy) {
                ShellEnemy shell = (ShellEnemy) enemy;
                if(shell.getState() == ShellEnemy.State.STANDING_SHELL && getBodyState().isOnGround()) {
                    SoundManager.instance.playRandomTrack(1, 8, "kick");
                    shell.kickShell(this);
                    activate(0.15f);
                }
            }
        }
        if(getBodyState().isStarPower()) {
            if(enemy != null && !enemy.isInvincibleNow()) {
                enemy.takeDamage(100);
            }
            return;
        }
        if(!getBodyState().isTimedOut() && !getBodyState().isInvincible()) {
            timeoutReason = enemy != null ? enemy.getTag() : "trigger";
            // A tag containing C names the reason by the enemy's type and, when it has one, its
            // target's tag, joined by an underscore.
            if(enemy != null && enemy.getTag().contains("C")) {
                timeoutReason = enemy.getTypeName() + (enemy.getTarget() != null ? "_" + enemy.getTarget().getTag() : "");
            }
            if(enemy != null && enemy instanceof ShellEnemy) {
                ShellEnemy shell = (ShellEnemy) enemy;
                if(shell.getState() == ShellEnemy.State.STANDING_SHELL && getBodyState().isOnGround()) {
                    SoundManager.instance.playRandomTrack(1, 8, "kick");
                    shell.kickShell(this);
                    shellKick = true;
                    activate(0.15f);
                    return;
                }
            }
            // An enemy that is neither a hazard (paused: fire bar, saw, statue) nor moving does no harm.
            if(enemy != null && !enemy.isPaused() && !enemy.isMoving()) {
                return;
            }
            // An enemy with a nonzero center offset that is not blocked is stored as the killer
            // and marked near death; updateDeath uses it to align the death point.
            if(enemy != null && enemy.getCenterOffset().x != 0.0f && !enemy.isBlockedNow()) {
                getBodyState().setKiller(enemy);
                enemy.setNearDie(true);
            }
            // Same shrink as powerDown plus the power-down sound: two seconds of invincibility
            // while computeState returns GROWDOWN and the shrink animation plays.
            if(getBodyState().isBig()) {
                SoundManager.instance.playTrack("powerdown");
                getBodyState().setFirePower(false);
                getBodyState().setInvincible(true);
                activate(2.0f);
                getBodyState().setShrinking(true);
                getBodyState().setSizeChanging(true);
            } else {
                getBody().setLinearVelocity(0.0f, 0.0f);
                screen.getContext().setMode(2, this);
                if(getBody() != null) {
                    getBodyState().setDeathPoint(new Vector2(getCenterBody().x, getCenterBody().y));
                } else {
                    getBodyState().setDeathPoint(new Vector2(getX() + getWidth() / 2.0f, getY() + getHeight() / 2.0f));
                }
                GameManager.instance.getPlayer().setRunning(true);
                die();
            }
        }
    }

    /**
     * Only acts during a script. Ending a walk-out at stage 5 stops the body and moves to the
     * fade-out stage 6.
     */
    public void setWalkingOut(boolean walking) {
        if(getBodyState().isInScript()) {
            getBodyState().setWalkingOut(walking);
            if(!getBodyState().isWalkingOut() && getBodyState().getEndStage() == 5) {
                getBody().setLinearVelocity(0.0f, 0.0f);
                getBodyState().setEndStage(6);
            }
        }
    }

    /**
     * The respawn point is set before the damage, at the hero's center x and feet; the actor's own
     * reaction runs after the hero's.
     */
    public void hitByActor(PhysicsActor actor) {
        getBodyState().setRespawnPoint(new Vector2(getCenterBody().x, getY()));
        touchObject(actor.getStateData());
        actor.getStateData().onHitPlayer(this);
    }

    /**
     * Advances the end sequence from stage 1 to 2 and reports whether it did; other stages are
     * left alone.
     */
    public boolean startFlagSlide() {
        int stage = getBodyState().getEndStage();
        boolean started = false;
        if(stage == 1) {
            getBodyState().setFlagSliding(false);
            getBodyState().setFlagLanded(true);
            getBodyState().setEndStage(2);
            started = true;
        }
        return started;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void markFlagReached() {
        getBodyState().setFlagReached(true);
    }

    /**
     * Reads the state from the last updateAnimation or direct assignment.
     */
    public boolean isAirborne() {
        PlayerState current = state;
        return current == PlayerState.FALLING || current == PlayerState.JUMPING;
    }

    /**
     * Starts the shrink for a big hero and leaves a small hero unchanged, unlike touchObject,
     * which kills a small hero.
     */
    public void powerDown() {
        if(getBodyState().isBig()) {
            getBodyState().setFirePower(false);
            getBodyState().setInvincible(true);
            activate(2.0f);
            getBodyState().setShrinking(true);
            getBodyState().setSizeChanging(true);
        }
    }

    public boolean isDying() {
        return dying;
    }

    public float getHitboxRadius() {
        return 0.18f;
    }

    /**
     * The callers reach the body state under these names too.
     */
    public ActorState getStatus() {
        return getBodyState();
    }

    public ActorState getState() {
        return getBodyState();
    }

    public ActorState getHeroController() {
        return getBodyState();
    }

    public ActorState getHealth() {
        return getBodyState();
    }

    public GSpine getAnimation() {
        return getSpine();
    }

    public String getSkinName() {
        return skinName;
    }

    public boolean isClimbing() {
        return getBodyState().isClimbing();
    }

    public void stopClimbing() {
        setClimbing(false);
    }

    /**
     * The ground object the hero last stood beside (set by its checkOnGround).
     */
    public app.chest.PhysicsActor getGround() {
        return getBodyState().getCurrentPlatform();
    }

    /**
     * Holding down while sitting on the ground stops the run.
     */
    public void onCrouch() {
        if(getBodyState().isSitting() && getBodyState().isOnGround() && !getBodyState().isDriving()) {
            getBody().setLinearVelocity(0.0f, getBody().getLinearVelocity().y);
        }
    }

    public void updateMovement(float delta) {
        applyHorizontalMovement(delta);
    }

    public void halt() {
        if(getBody() != null) {
            getBody().setLinearVelocity(0.0f, getBody().getLinearVelocity().y);
        }
    }

    /**
     * Idle drops the held directions and the jump press.
     */
    public void setIdle(boolean idle) {
        if(idle) {
            setMoveRight(false);
            setMoveLeft(false);
            setMoveUp(false);
            halt();
        }
    }

    public void unfreeze() {
        setFrozen(false);
    }

    public void revive() {
        respawnFromDeath();
    }

    /**
     * Leaves the cart seat (null for none).
     */
    public void attachTo(MineCart cart) {
        // A non-null cart seats the hero in it for manual driving; null clears the cart and
        // unseats the hero.
        setCart(cart != null, false, cart);
    }

    public void setRemoved(boolean removed) {
        setDestroyed(removed);
    }

    public void reattachItem() {
        updateCarriedPosition();
    }

    /**
     * Puts the body back on the last respawn point.
     */
    public void resetPosition() {
        // Uses the spawn point, not the respawn point, and moves the actor at once through
        // updateTransform.
        if(getBody() != null && getBodyState().getSpawnPoint() != null) {
            getBody().setLinearVelocity(0.0f, 0.0f);
            getBody().setTransform(getBodyState().getSpawnPoint(), 0.0f);
            updateTransform();
        }
    }

    public boolean isSkipFall() {
        return getBodyState().isInScript();
    }

    /**
     * Water triggers: Swiming enters the water, SwimingOut enters it at the surface, DropSwiming
     * drops in from above, and StopSwiming (or a level change out of water) leaves it. In water the
     * gravity scale is 0.4, as respawn and the end of invincibility keep it.
     */
    public void setPipeExit(boolean atSurface) {
        getBodyState().setOnCeiling(atSurface);
        enterWater();
    }

    public void refreshInWater() {
        getBodyState().setOnCeiling(false);
        enterWater();
    }

    /**
     * Acts only on entering the water: clears airborne, marks swimming, and switches to 0.4
     * gravity and SWIMING. A second call while swimming changes nothing.
     */
    public final void enterWater() {
        if(!getBodyState().isSwimming()) {
            getBodyState().setAirborne(false);
            getBodyState().setSwimming(true);
            if(getBodyState().isSwimming() && getBody() != null) {
                getBody().setGravityScale(0.4f);
                state = PlayerState.SWIMING;
            }
        }
    }

    /**
     * Leaves the water only when swimming: clears the surface and choke flags, restores gravity 1
     * and sets STANDING.
     */
    public void resetToStanding() {
        if(getBodyState().isSwimming()) {
            getBodyState().setSwimming(false);
            getBodyState().setOnCeiling(false);
            getBodyState().setChoking(false);
            if(getBody() != null) {
                getBody().setGravityScale(1.0f);
            }
            state = PlayerState.STANDING;
        }
    }

    public void exitWater() {
        resetToStanding();
    }

    public boolean isCarrying() {
        return getBodyState().isDriving();
    }

    /**
     * The dropped flag has reached the ground: the pole slide ends and the hero walks out.
     */
    public void setCanDive() {
        // At stage 1, these two calls let the next updateScripted run through stages 2, 3 and 4 to
        // 5 in a single frame.
        startFlagSlide();
        markFlagReached();
    }

    /**
     * A ground object reports the hero standing on it; updateState then runs handleLanding.
     */
    public void setSliding() {
        getBodyState().setLanded(true);
    }

    public void onLanded() {
        getBodyState().setLanded(true);
    }

    public void onTouchEnemy() {
        getBodyState().setLanded(true);
    }

    public void refreshState() {
        getBodyState().setLanded(true);
    }

    public boolean checkStartPhase() {
        return getBodyState().isOnGround();
    }

    public boolean isPlayerBlocked() {
        return getBodyState().isDead() || getBodyState().isLocked();
    }

    /**
     * A block hit from below ends the rise of a spring jump or float.
     */
    public void onHitBlock() {
        getBodyState().setBumped(true);
        getBodyState().setSpringJump(false);
        getBodyState().setFloating(false);
    }

    public void onEnemyHit(EnemyBase enemy) {
        touchObject(enemy);
    }

    /**
     * A boss landing next to the hero holds it: no acceleration on land and no steering in the
     * air until the next jump or landing clears it (isCarryingBody).
     */
    public void attachCarrying(PhysicsActor carrier) {
        getBodyState().setCarried(carrier);
    }

    public void setPlayer(PhysicsActor carrier) {
        attachCarrying(carrier);
    }

    /**
     * Moves the point onto the target's x, so the death report shows the hero under its killer.
     */
    public void alignTo(Vector2 point, Vector2 target) {
        if(point != null && target != null) {
            point.x = target.x;
        }
    }

    /**
     * Grants fire power; touchObject, powerDown and respawn take it away again.
     */
    public void makeReady() {
        getBodyState().setFirePower(true);
    }

    /**
     * Sets the weapon on the fireball spawner created in initComponents.
     */
    public void addEffect(SpawnData weapon) {
        getEffects().getRegion().setWeapon(weapon);
    }

    public com.badlogic.gdx.scenes.scene2d.Actor getEffect() {
        return getEffects().getSpark();
    }

    public void enableEffect() {
        getEffects().getSpark().setVisible(true);
        getEffects().getSpark().Start(true);
    }

    public void disableEffect() {
        getEffects().getSpark().setVisible(false);
        getEffects().getSpark().Start(false);
    }

    /**
     * computeState derives these each frame. Jumps, strokes, stomps, chokes and input release also
     * set some directly, and the next updateAnimation overwrites them.
     */
    public enum PlayerState {
        FALLING,
        FIRE,
        JUMPING,
        CHOKE,
        SWIMING,
        STANDING,
        SIT,
        STOPRUN,
        DRIVER,
        RUNNING,
        GROWING,
        GROWDOWN,
        DEAD
    }
}
