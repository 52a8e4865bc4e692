/*
 * A boss-controlled enemy that waits with an inactive physics body until launchFrom places it
 * beside a screen edge. It then runs an attack through attackState: 1 plays Up and waits, 2 tilts
 * the body toward 90 degrees while scrubbing the Attack animation by hand and shaking, 3 tilts
 * back, and 4 plays Down, deactivates the body and calls the controller's advanceEffect. The body
 * has no gravity and its velocity is cleared every update, so it moves only through setTransform.
 * It takes no damage.
 */
package app.enemy3;

import CalmeVo.GDX;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import game.boss.BossEnemy7;
import app.enemy.EnemyBase;

import java.util.Random;

public class OctopusEnemy extends EnemyBase {

    public int direction;
    public float attackDuration;
    /**
     * 0 idle and ready for launchFrom, 1 rising, 2 tilting out, 3 tilting back, 4 sinking. The
     * checks in onAttack1Update are separate ifs, so a state set in one block runs its own block
     * in the same call.
     */
    public int attackState;
    /**
     * Seconds spent in states 2 and 3; it is reset to 0 on launch and between them.
     */
    public float stateTime;
    public Vector2 startPosition;
    public float lungeDistance;
    /**
     * Body rotation in radians, eased between 0 and direction times 90 degrees.
     */
    public float lungeAngle;
    /**
     * Seconds over which state 3 eases back, used there instead of attackDuration.
     */
    public float returnDuration;
    public float shakeIntensity;
    public float shakeTime;
    public float shakeDuration;
    public float shakeAngle;
    /**
     * Anchor of the shake, the body position at startShake; only x and y are used.
     */
    public Vector3 shakeOffset;
    public BossEnemy7 controller;
    public Random random;

    public OctopusEnemy(final app.scene.GameLevel gameLevel, final Vector2 position, final String name, final BossEnemy7 controller) {
        super(gameLevel, position, name);
        this.attackState = 0;
        this.startPosition = new Vector2();
        this.lungeDistance = 0.0f;
        this.lungeAngle = 0.0f;
        this.returnDuration = 3f;
        this.shakeOffset = new Vector3();
        this.controller = controller;
        this.random = new Random();
        this.setOrigin(1);
        this.onFly();
        this.createVisuals();
        this.createBody();
        if (this.isMoveRight()) {
            this.setScaleX(-1.0f);
        }
        this.setBodyOffset(new Vector2(this.getCenterOffset()));
        this.setJumpScale(this.getScaleX());
        this.setMovingFlag(true);
        this.getSpineRef().setAnim("Down", false);
        // Starts inactive, upright and on Down; the constructor position is kept as bodyOffsetB,
        // whose y launchFrom and resetToIdle reuse.
        this.getBody().setActive(false);
        this.getBody().setTransform(this.getBody().getPosition(), 0.0f);

        this.setBodyOffsetB(new Vector2(position.x, position.y));
    }

    @Override
    public void onDead1() {
        super.onDead1();
    }

    public void startShake(final float shakeIntensity, final float shakeDuration) {
        this.shakeOffset.set(new Vector3(this.getBody().getPosition().x, this.getBody().getPosition().y, 0.0f));
        this.shakeTime = 0.0f;
        this.shakeDuration = shakeDuration;
        this.shakeIntensity = shakeIntensity;
        this.shakeAngle = this.random.nextFloat() % 360.0f;
    }

    /**
     * Each step first snaps the body back to the anchor and then offsets it by a random amount
     * that fades linearly with the time left, so offsets never accumulate. With intensity 5 and
     * duration 15, at 7.5 s the falloff is 0.5 and each axis moves by up to 1.25/100 = 0.0125.
     * Rotation is kept.
     */
    public void updateShake(final float delta) {
        if (this.shakeTime < this.shakeDuration) {

            this.getBody().setTransform(this.shakeOffset.x, this.shakeOffset.y, this.getBody().getAngle());
            final float falloff = (this.shakeDuration - this.shakeTime) / this.shakeDuration;
            final float offsetX = (this.random.nextFloat() - 0.5f) * this.shakeIntensity * falloff;
            final float offsetY = (this.random.nextFloat() - 0.5f) * this.shakeIntensity * falloff;

            this.getBody().setTransform(this.getBody().getPosition().x - offsetX / 100f,
                    this.getBody().getPosition().y - offsetY / 100f,
                    this.getBody().getAngle());

            this.shakeTime += delta;

        }
    }

    /**
     * Single zero-gravity dynamic body with a frictionless box 0.8 widths wide and 0.94 heights
     * tall: half-extents 0.4w and 0.47h, centred 0.47h above the origin, so the box's bottom sits
     * on the body origin.
     */
    public void createBody() {
        final BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(this.getX(), this.getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        this.setBody(world.createBody(bodyDef));
        this.getBody().setGravityScale(0.0f);
        final FixtureDef fixtureDef = new FixtureDef();
        final PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(this.getWidth() * 0.4f, this.getHeight() * 0.47f, new Vector2(0.0f, this.getHeight() * 0.47f), 0.0f);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 258;
        fixtureDef.shape = polygonShape;
        fixtureDef.friction = 0.0f;
        this.getBody().createFixture(fixtureDef).setUserData(this.getComponent());
        polygonShape.dispose();
        this.getBody().setUserData(this.getComponent());
    }

    /**
     * Ignored unless idle, so calls during an attack do nothing. The passed vector's x is
     * overwritten: left edge plus (height + 1.6) for direction 1, else right edge minus it; left
     * edge 0 and height 2 give x 3.6. The y always comes from the spawn position.
     */
    public void launchFrom(final int direction, final Vector2 startPosition) {
        if (this.attackState == 0) {
            getSpineRef().setY(0);
            if (direction == 1) {
                startPosition.x = screen.getLeftEdge().x + (this.getHeight() + 1.6f);
            } else {
                startPosition.x = screen.getRightEdge().x - (this.getHeight() + 1.6f);
            }
            this.direction = direction;
            this.startPosition.set(startPosition);
            this.setScaleX(-this.direction);
            this.getBody().setTransform(startPosition.x, this.getBodyOffsetB().y, 0.0f);
            this.getSpineRef().setAnim("Up", false);
            this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
            this.setDeadFlagValue(true);
            this.stateTime = 0.0f;
            this.attackState = 1;
            this.setNearDieState(true);
            this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0f, this.getBody().getPosition().y);
        }
    }

    /**
     * Only acts while isNear() is true: it drops any attack, returns upright to the spawn height
     * and deactivates the body. The spine y offset is cleared in every case.
     */
    public void resetToIdle() {
        if (this.isNear()) {
            this.setDeadFlag(false);
            this.attackState = 0;
            this.setNearDieState(false);
            this.getBody().setTransform(this.getBody().getPosition().x, this.getBodyOffsetB().y, 0.0f);
            this.getSpineRef().setAnim("Down", false);
            this.getBody().setActive(false);
        }
        getSpineRef().setY(0);
    }

    /**
     * The actor follows the body only while isNear() is false; otherwise the attack states place
     * it themselves at some transitions.
     */
    @Override
    public void updateMovement(final float delta) {

        if (this.isAttackLocked()) {
            return;
        }

        if (!this.isNear()) {
            this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0f, this.getBody().getPosition().y);
        }

    }

    @Override
    public void checkFrontContacts() {
        super.checkFrontContacts();

    }

    @Override
    public void checkAttackContacts() {
        super.checkAttackContacts();
    }

    /**
     * Restores the centre offset and scale saved in the constructor before returning to idle.
     */
    @Override
    public void onReset() {
        super.onReset();
        this.setCenterOffset(new Vector2(this.getBodyOffset()));
        this.setScaleX(this.getJumpScale());
        this.resetToIdle();
    }

    @Override
    public void onAttack1Update(final float delta) {
        super.onAttack1Update(delta);

        if (this.isRunningState()) {

            if (this.attackState == 1) {
                // The body becomes active, and so collides, only after 40% of Up; for a 1 s
                // animation that is 0.4 s.
                if (this.getLayer().getTrackTime() >= this.getLayer().getAnimationEnd() * 0.4f && !this.getBody().isActive()) {
                    this.getBody().setActive(true);
                }
                if (this.getLayer().getTrackTime() >= this.getLayer().getAnimationEnd()) {
                    // After Up ends, the enemy idles for moveX seconds, counted down by delta: 1 s
                    // on the first attack (from onFly), then 2 s, because entering state 2 sets
                    // moveX to twice the run speed.
                    if (this.getMoveX() > 0.0f) {
                        this.getSpineRef().setAnim("Idle", false);
                        this.setMoveX(this.getMoveX() - delta);
                    } else {
                        this.setMoveX(this.getRunSpeed() * 2);
                        this.getSpineRef().setAnim("Attack", false);
                        this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
                        this.getLayer().setTrackTime(0f);
                        this.attackDuration = this.getLayer().getAnimationEnd();
                        this.attackState = 2;
                        // The shake lasts 15 s and keeps running through state 3, since both
                        // states call updateShake.
                        this.startShake(5f, 15f);
                        this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0f, this.getBody().getPosition().y);
                    }
                }
            }


            if (this.attackState == 2) {
                final float angle = this.getBody().getAngle();
                // 0.017453292 converts degrees to radians, so the target is plus or minus 90
                // degrees depending on direction.
                final float targetAngle = direction * 90 * 0.017453292f;
                // The animation is scrubbed rather than played: its track time is set to
                // lungeDistance, from GDX.SmoothStep between 0 and 30% of its length at fraction
                // stateTime/attackDuration. For a 2 s animation, state 2 ends once lungeDistance
                // reaches 0.6, and the controller is unpaused.
                this.lungeDistance = GDX.SmoothStep(0, attackDuration * 0.3f, stateTime / attackDuration);
                this.lungeAngle = GDX.SmoothStep(0, targetAngle, stateTime / attackDuration);
                if (this.lungeDistance >= this.attackDuration * 0.3f) {
                    this.attackState = 3;
                    this.getSpineRef().setAnim("Attack", false);
                    this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));

                    this.getLayer().setTrackTime(0f);
                    this.attackDuration = this.getLayer().getAnimationEnd();
                    stateTime = 0f;
                    controller.setPaused2(false);
                } else {

                    this.getLayer().setTrackTime(this.lungeDistance);
                    this.getBody().setTransform(this.getBody().getPosition(), this.lungeAngle);
                }
                this.updateShake(delta);
                // stateTime stops at attackDuration, so the fraction never passes 1.
                if (stateTime < this.attackDuration) {
                    stateTime += delta;
                }
            }
            if (this.attackState == 3) {

                this.setDeadFlag(false);
                final float targetAngle = direction * 90 * 0.017453292f;
                // Scrubs the rest of the animation, from 30% to its end, and eases the angle back
                // over returnDuration (3 s) rather than the animation length; Down starts only
                // when the angle is exactly 0.
                this.lungeDistance = GDX.SmoothStep(attackDuration * 0.3f, attackDuration, stateTime / returnDuration);
                this.lungeAngle = GDX.SmoothStep(targetAngle, 0, stateTime / returnDuration);
                this.getLayer().setTrackTime(this.lungeDistance);
                this.getBody().setTransform(this.getBody().getPosition(), this.lungeAngle);
                if (this.lungeAngle == 0) {
                    this.getSpineRef().setAnim("Down", false);
                    this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
                    this.attackState = 4;
                }
                this.updateShake(delta);
                stateTime += delta;

            }
            if (this.attackState == 4) {
                // When Down has played through, the body is deactivated, the attack closes and the
                // controller advances, leaving the enemy ready for the next launchFrom.
                if (this.getLayer().getTrackTime() >= this.getLayer().getAnimationEnd()) {
                    this.attackDuration = this.getLayer().getAnimationEnd();
                    this.getBody().setActive(false);
                    this.setNearDieState(false);

                    this.attackState = 0;
                    controller.advanceEffect();
                    this.getSpineRef().setY(0);
                }
            }


        }

    }

    /**
     * Fixes the name and a run speed of 1, which also makes the first wait after rising 1 s.
     */
    @Override
    public void onFly() {
        super.onFly();
        this.setAirborne(true);
        this.setName("VoiBachtuoc");
        this.setRunSpeed(1.0f);
        this.setMoveX(this.getRunSpeed());
    }

    @Override
    public void update(final float delta) {
        super.update(delta);
        // Velocity is zeroed every frame, so the body moves only through setTransform; the level's
        // teardown removes the body in super.update.
        if (this.getBody() != null) this.getBody().setLinearVelocity(0, 0);
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
    }

    @Override
    public void onDead2Update() {
        super.onDead2Update();
    }

    @Override
    public void onFalling() {
        super.onFalling();


    }

    @Override
    public void onPlayerEnter(final game.actor.Player player) {
    }

    @Override
    public void onPlayerExit(final game.actor.Player player) {
    }

    /**
     * Empty, so hits never reduce health.
     */
    @Override
    public void takeDamage(final int damage) {
    }
}
