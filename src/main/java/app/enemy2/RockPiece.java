/*
 * Rock thrown in an arc by the BossEnemy5 held in parent2. The constructor picks a launch angle
 * from the direction to the player, and computeLaunch turns it into a launch speed. requestLaunch
 * only sets a flag; the next updateMovement2 makes the body dynamic and applies the velocity from
 * applyLaunchVelocity. When countdownRunning is set, the rock waits out its countdown, calls
 * parent2.startRun and destroys itself. Every destroy spawns the rock-break particle.
 */
package app.enemy2;

import CalmeVo.GDX;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import game.actor.Player;
import game.boss.BossEnemy5;
import app.physics.PhysicsActor;
import app.scene.GameLevel;
import app.trajectory.TrajectoryMath;

public class RockPiece extends Projectile {
    /**
     * Speed from TrajectoryMath.launchSpeed, read by applyLaunchVelocity.
     */
    public float launchSpeed;
    /**
     * Launch angle in degrees above the horizontal, in 40..85 as built by the constructor.
     */
    public float launchAngle;
    /**
     * Angle that launchAngle is mirrored about in applyLaunchVelocity.
     */
    public int baseAngle = 45;
    public boolean launchPending = false;
    public boolean countdownRunning = false;
    /**
     * Seconds left once countdownRunning is set, 0.3 at the start.
     */
    public float countdown = 0.3F;
    public BossEnemy5 parent2;
    public Vector2 origin;

    public RockPiece(GameLevel level, Vector2 position, String name, int facing, BossEnemy5 boss, PhysicsActor owner) {
        super(level, position, name, facing, owner);
        this.parent2 = boss;
        this.origin = new Vector2(this.getPlayer().getCenterBody());
        // setScale sets both axes, so the rock is flipped on x and y alike.
        this.setScale(-this.getScaleX());
        double radians = MathUtils.atan2(this.getPlayer().getCenterBody().y - position.y, this.getPlayer().getCenterBody().x - position.x);
        // half of the radians-to-degrees factor
        float angle = (float)(radians * 28.64788975654116);
        if (angle < 0.0F) {
            angle += 90.0F;
        }

        // The folded angle lies in 0..45, so adding 40 gives an aim of 40..85.
        float aim = (angle > 45.0F ? 90.0F - angle : angle) + 40.0F;
        this.computeLaunch(this.getPlayer().getCenterBody(), position, aim);
        // The rock stays at rest until a launch is requested.
        this.setCenterOffset(new Vector2(0.0F, 0.0F));
        this.setBlocked(true);
    }

    @Override
    public void updateMovement2(float delta) {
        super.updateMovement2(delta);
        // The launch is put off to this update instead of happening inside requestLaunch.
        if (this.launchPending) {
            // The body type is set to dynamic again before the velocity is applied.
            this.getBody().setType(BodyDef.BodyType.DynamicBody);
            this.applyLaunchVelocity();
            this.launchPending = false;
        }

        if (this.countdownRunning) {
            if (!this.getBody().getType().equals(BodyDef.BodyType.DynamicBody)) {
                this.getBody().setType(BodyDef.BodyType.DynamicBody);
            }

            if (this.countdown > 0.0F) {
                this.countdown -= delta;
            } else {
                Vector3 center = new Vector3(this.getCenterBody().x, this.getCenterBody().y, 0.0F);
                screen.spawnParticle("Test", center, false, false, 1.0F, true);
                this.parent2.startRun();
                this.countdownRunning = false;
                this.destroy();
            }
        }

        // Spins at 500 degrees a second, against the facing direction.
        this.setRotation(this.getRotation() + -this.direction * (delta * 500.0F));
        this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0F, this.getBody().getPosition().y - this.getHeight() / 2.0F);
        // A vertical velocity of exactly 0, as when resting, removes the rock.
        if (this.getBody().getLinearVelocity().y == 0.0F) {
            this.destroy();
        }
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
        shape.setAsBox(width / 2.0F / 2.0F, height / 2.0F / 2.0F);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 258;
        fixtureDef.shape = shape;
        this.setFixture(this.getBody().createFixture(fixtureDef));
        shape.dispose();
        this.getBody().setUserData(this.getComponent());
    }

    public void applyLaunchVelocity() {
        float speed = this.launchSpeed;
        int base = this.baseAngle;
        // Mirrors launchAngle about baseAngle into an angle from vertical, rounded to whole
        // degrees: launchAngle 60 with base 45 gives 30.
        float radians = MathUtils.round(base - (this.launchAngle - base)) * 0.017453292F;
        // sin of the angle minus pi is the negated sin, so facing other than 1 flips the
        // horizontal part.
        float x = (float)Math.sin(radians - (this.direction == 1 ? 0.0F : 3.1415927F)) * speed;
        // With speed 10 and 30 degrees from vertical the velocity is (5, 8.66), a 60 degree climb
        // that matches launchAngle.
        float y = (float)Math.cos(radians) * speed;
        this.setCenterOffset(new Vector2(x, y));
        this.getBody().setLinearVelocity(this.getCenterOffset());
    }

    public void requestLaunch() {
        // Taken up on the next updateMovement2.
        this.launchPending = true;
    }

    public void computeLaunch(Vector2 target, Vector2 start, float angle) {
        this.launchAngle = angle;
        Vector2 delta = target.sub(new Vector2(start.x, start.y));
        // Positive when the target is below the start.
        float height = -delta.y;
        Vector2 flat = GDX.ProjectVectorOnPlane(new Vector2(0.0F, 1.0F), delta);
        // Unlike FlyingEnemy this speed is not clamped.
        this.launchSpeed = TrajectoryMath.launchSpeed(GDX.magnitude(flat.x, flat.y), height, GDX.magnitude(world.getGravity().x, world.getGravity().y), angle * 0.017453292F);
    }

    @Override
    public void destroy() {
        Vector3 center = new Vector3(this.getCenterBody().x, this.getCenterBody().y, 0.0F);
        screen.spawnParticle("PieceRockB", center, false, false, 1.0F, true);
        super.destroy();
    }

    @Override
    public void onFly() {
        super.onFly();
        // spawnData is '#'-separated; this reads sourceId, motionType and type name, and speed is
        // not read here.
        String[] parts = this.spawnData.split("#");
        this.sourceId = Integer.parseInt(parts[0]);
        this.motionType = Integer.parseInt(parts[1]);
        this.setTypeName(parts[2]);
    }

    @Override
    public void onPlayerEnter(Player player) {
        super.onPlayerEnter(player);
        // Touching the player breaks the rock whether or not it is carried.
        this.destroy();
    }
}
