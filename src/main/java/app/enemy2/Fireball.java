/*
 * Fireball projectile with two flight modes picked in the constructor. Mode 1 flies straight at
 * the top of the player's box with a fixed velocity that updateMovement2 reapplies to the body
 * every frame. Any other mode homes: updateMovement2 moves the body toward target3 with a speed
 * that rises from minSpeed to topSpeed, and turns the sprite with turnTowards. onFly parses
 * spawnData and sets runSpeed and moveX, which together set the window during which target3
 * follows the player. Every way out (dying, reaching the target, touching a player who is not
 * carrying it) runs through destroy, which plays the sound and spawns the explosion.
 */
package app.enemy2;

import CalmeVo.GDX;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import game.actor.Player;
import app.physics.PhysicsActor;
import app.ui.SoundManager;
import app.scene.GameLevel;

public class Fireball extends Projectile {
    /**
     * True for any constructor mode other than 1; destroy clears it so later updates stop
     * steering.
     */
    public boolean homing = false;
    /**
     * Seconds spent homing; divided by runSpeed to drive the speed ramp.
     */
    public float elapsed;
    public float smoothing;
    /**
     * Point the homing fireball flies to; refreshed from the player while moveX is above zero,
     * then frozen.
     */
    public Vector2 target3;
    public float topSpeed = 8.0F;
    public float turnRate = 3.0F;
    /**
     * A quarter of topSpeed, so speed 8 gives 2.
     */
    public float minSpeed;

    public Fireball(GameLevel level, Vector2 position, String name, int facing, int mode, PhysicsActor owner) {
        super(level, position, name, facing, owner);
        this.setScaleX((float)(-facing));
        this.topSpeed = super.speed;
        this.minSpeed = this.topSpeed * 0.25F;
        this.setOrigin(1);
        if (mode == 1) {
            Vector2 toPlayer = (new Vector2(this.getPlayer().getCenterBody().x, this.getPlayer().getY() + this.getPlayer().getHeight())).sub(this.getCenterBody());
            // heading is what GDX.ChiaFloatVect returns for the magnitude and toPlayer, and it
            // also sets the sprite's rotation and velocity below.
            Vector2 heading = GDX.ChiaFloatVect(GDX.magnitude(toPlayer.x, toPlayer.y), toPlayer);
            // The -90 offset lines up the sprite's art with the heading angle.
            this.setRotation(heading.angle() - 90.0F);
            this.setCenterOffset(GDX.NhanFloatVect(super.speed, heading));
        } else {
            this.target3 = new Vector2(this.getPlayer().getCenterBody());
            this.homing = true;
        }
    }

    // Turns the angle towards the target by one degree per step, taking the shorter way round.
    public static float turnTowards(float angle, float target, int steps, float threshold) {
        // Each pass moves at most one degree, so steps caps the turn per call; with 10 steps the
        // sprite turns at most 10 degrees per frame.
        for (int step = 0; step < steps; step++) {
            float diff = target - angle;
            float turn = 0.0F;
            // Wraps diff into -180..180: angle 350 and target 10 give diff -340, wrapped 20, so
            // the angle grows to 351 and on toward 360.
            float wrapped = diff + (diff < -180.0F ? 360.0F : diff > 180.0F ? -360.0F : 0.0F);
            // Inside plus or minus threshold no turn is made, which stops the sprite jittering
            // around the target.
            if (wrapped < -threshold) {
                turn = -1.0F;
            } else if (wrapped > threshold) {
                turn = 1.0F;
            }
            angle = wrapAngle(angle + turn, 360.0F);
        }
        return angle;
    }

    @Override
    public void updateMovement2(float delta) {
        super.updateMovement2(delta);
        if (this.homing) {
            // A dead player ends the homing shot at once, with its explosion.
            if (this.getPlayer().getBodyState().isDead()) {
                this.destroy();
                return;
            }

            // moveX starts at runSpeed (3 from onFly) and counts down by delta, so for about 3
            // seconds target3 follows the player and after that the fireball flies to the last
            // point seen.
            if (this.getMoveX() > 0.0F) {
                this.setMoveX(this.getMoveX() - delta);
                this.target3 = new Vector2(this.getPlayer().getCenterBody());
            }

            // The third argument is elapsed over runSpeed: with runSpeed 3, one and a half seconds
            // in it is 0.5.
            this.smoothing = GDX.SmoothStep(this.minSpeed, this.topSpeed, this.elapsed / this.getRunSpeed());
            Vector2 next = GDX.MoveTowards(this.getCenterBody(), this.target3, this.smoothing * delta);
            // The body is placed with setTransform instead of being given a velocity, so it moves
            // exactly smoothing times delta toward target3 each frame.
            this.getBody().setTransform(next.x, next.y, 0.0F);
            Vector2 offset = this.getCenterBody().sub(this.target3);
            float distance = GDX.magnitude(offset.x, offset.y);
            // offset points from target3 back to the fireball, so its angle faces away from the
            // target; direction 1 adds 180 to face the target.
            float angle = GDX.ChiaFloatVect(distance, offset).angle();
            float facingAngle = angle;
            if (this.direction == 1) {
                facingAngle = angle + 180.0F;
            }

            this.setRotation(turnTowards(this.getRotation(), facingAngle, 10, 1.0F));
            // Within 0.1 of target3 the fireball explodes.
            if (distance < 0.1F) {
                this.destroy();
            }

            this.elapsed += delta;
        } else {
            // Reapplied every frame, so each frame starts again from this velocity.
            this.getBody().setLinearVelocity(this.getCenterOffset());
        }

        // Puts the actor's box centered on the body position.
        this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0F, this.getBody().getPosition().y - this.getHeight() / 2.0F);
    }

    @Override
    public void createBody() {
        super.createBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(this.getX(), this.getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        this.setBody(world.createBody(bodyDef));
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        float width = this.getWidth();
        float height = this.getHeight();
        // Half-extents of a quarter of the width and height give a box half the actor's size: a 64
        // by 32 actor gets a 32 by 16 box.
        shape.setAsBox(width / 2.0F / 2.0F, height / 2.0F / 2.0F);
        // Category 16 and mask 18 decide which fixtures this one collides with.
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 18;
        fixtureDef.shape = shape;
        fixtureDef.friction = 0.0F;
        this.setFixture(this.getBody().createFixture(fixtureDef));
        // Box2D copies the shape into the fixture, so the shape can be freed right away.
        shape.dispose();
        // Lets contact handling map this body back to the actor's component.
        this.getBody().setUserData(this.getComponent());
    }

    @Override
    public void destroy() {
        // Cleared first so updateMovement2 stops steering and does not call destroy again.
        this.homing = false;
        SoundManager.instance.playTrack("FireEx");
        Vector3 center = new Vector3(this.getCenterBody().x, this.getCenterBody().y, 0.0F);
        screen.spawnParticle("Exp", center, false, false, 1.0F, true);
        super.destroy();
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
        this.destroy();
    }

    @Override
    public void onFly() {
        super.onFly();
        // spawnData is '#'-separated: sourceId, motionType, type name, speed and an optional
        // animation flag; "3#1#Fire#6" sets speed 6, and a non-number or fewer than four fields
        // throws.
        String[] parts = this.spawnData.split("#");
        this.sourceId = Integer.parseInt(parts[0]);
        this.motionType = Integer.parseInt(parts[1]);
        this.setTypeName(parts[2]);
        this.speed = Integer.parseInt(parts[3]);
        if (parts.length > 4) {
            this.setAnimationFlags(Integer.parseInt(parts[4]));
        }

        // runSpeed 3 is both the tracking window (through moveX) and the divisor of the speed
        // ramp.
        this.setRunSpeed(3.0F);
        this.setMoveX(this.getRunSpeed());
    }

    @Override
    public void onPlayerEnter(Player player) {
        super.onPlayerEnter(player);
        // A fireball the player is carrying is left alone.
        if (!this.isCarriedNow()) {
            this.destroy();
        }

    }

    /**
     * Maps values from -range upward into 0..range: -1 with 360 gives 359, 361 gives 1.
     */
    public static float wrapAngle(float value, float range) {
        return (value + range) % range;
    }
}
