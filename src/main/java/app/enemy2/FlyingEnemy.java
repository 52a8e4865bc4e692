/*
 * Flying enemy that first follows a curved path of waypoints aimed at the player's feet, then
 * flies straight on. The constructor folds the angle to the player into a launch angle and calls
 * startPath, which fills a TrajectoryPath from a clamped flight time and distance. updateMovement2
 * steps the body through getPathPoints while moving is true, then turns the last heading into a
 * fixed velocity and applies it on every later frame. The ShapeRenderer given to the path is freed
 * in onRemoved.
 */
package app.enemy2;

import CalmeVo.GAction;
import CalmeVo.GDX;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import game.actor.Player;
import app.physics.PhysicsActor;
import app.scene.GameLevel;
import app.trajectory.TrajectoryMath;
import app.trajectory.TrajectoryPath;

public class FlyingEnemy extends Projectile {
    /**
     * Set to 45 and not read by the code here.
     */
    public int maxAngle = 45;
    public TrajectoryPath path;
    public float targetAngle;
    /**
     * Value from TrajectoryMath.launchSpeed clamped to 1..35 and passed to computePath.
     */
    public float flightTime;
    /**
     * Index of the next waypoint in getPathPoints; once it reaches the array length, straight
     * flight begins.
     */
    public int waypointIndex = 0;
    /**
     * True while following the path; false once the straight velocity is set.
     */
    public boolean moving = false;
    /**
     * Player's center x and getY, used as the path's end point.
     */
    public Vector2 spawnPoint = new Vector2();
    public com.badlogic.gdx.graphics.glutils.ShapeRenderer tracker;
    public float flySpeed = 8.0F;
    public float baseScale = 1.0F;

    public FlyingEnemy(GameLevel level, Vector2 position, String name, int facing, PhysicsActor owner) {
        super(level, position, name, facing, owner);
        this.setScaleX((float)(-facing));
        // Read before setScale(0) below, so it holds -facing and is the size the grow-in animation
        // scales back to.
        this.baseScale = this.getScaleX();
        this.tracker = new com.badlogic.gdx.graphics.glutils.ShapeRenderer();
        this.targetAngle = 60.0F;
        double radians = MathUtils.atan2(this.getPlayer().getCenterBody().y - position.y, this.getPlayer().getCenterBody().x - position.x);
        // half of the radians-to-degrees factor
        float angle = (float)(radians * 28.64788975654116);
        // Half-degree values lie in -90..90; adding 90 to negatives keeps them in 0..90.
        if (angle < 0.0F) {
            angle += 90.0F;
        }

        // Folding above 45 and adding 45 gives an aim of 45..90: 22.5 becomes 67.5, and 60 folds
        // to 30 and becomes 75.
        float aim = (angle > 45.0F ? 90.0F - angle : angle) + 45.0F;
        this.spawnPoint.set(this.getPlayer().getCenterBody().x, this.getPlayer().getY());
        // Must run before setScale(0), since startPath passes -scaleX to computePath as the
        // facing; after it that would be 0.
        this.startPath(this.spawnPoint, this.getCenterBody(), aim);
        float axisDistance = this.getAxisDistance(this.getCenterBody(), this.getPlayer().getCenterBody()).x;
        this.flySpeed = super.speed;
        this.setBlocked(true);
        this.moving = true;
        this.setOrigin(1);
        // Starts invisible at zero scale and grows back to baseScale through GAction.ScaleTo along
        // Interpolation.circle.
        this.setScale(0.0F);
        this.getSpineRef().setY(this.getHeight() / 2.0F);
        this.getSpineRef().setAnim("Fly", true);
        GAction.ScaleTo(this, this.baseScale, 1.0F, 0.5F, Interpolation.circle, null);
    }

    @Override
    public void updateMovement2(float delta) {
        super.updateMovement2(delta);
        if (this.moving) {
            if (this.waypointIndex < this.getPathPoints().length) {
                // flySpeed times delta is the largest step per frame, so with speed 8 at 60 frames
                // per second the enemy moves about 0.13 per frame.
                float step = this.flySpeed * delta;
                Vector2 next = GDX.MoveTowards(this.getCenterBody(), this.getPathPoints()[this.waypointIndex], step);
                // setTransform places the body directly on the path, so nothing in the world
                // pushes it off the curve.
                this.getBody().setTransform(next.x, next.y, 0.0F);
                Vector2 offset = this.getCenterBody().sub(this.getPathPoints()[this.waypointIndex]);
                float distance = GDX.magnitude(offset.x, offset.y);
                // offset points from the waypoint back to the enemy, so subtracting 180 gives the
                // heading toward the waypoint; facing -1 adds it back to match the flipped sprite.
                float angle = GDX.ChiaFloatVect(distance, offset).angle() - 180.0F;
                this.setRotation(this.direction == -1 ? angle + 180.0F : angle);
                // A waypoint counts as reached within 0.5, which keeps a step larger than the
                // spacing from circling it.
                if (distance < 0.5F) {
                    ++this.waypointIndex;
                }
            } else {
                // The final rotation becomes the velocity: rotation 30, flySpeed 8 and direction 1
                // give about (6.93, 4.0).
                float speed = this.direction * this.flySpeed;
                float radians = this.getRotation() * 0.017453292F;
                float x = MathUtils.cos(radians) * speed;
                float y = MathUtils.sin(radians) * speed;
                this.setCenterOffset(new Vector2(x, y));
                // From now on the branch below reapplies this velocity every frame.
                this.moving = false;
            }
        } else {
            this.getBody().setLinearVelocity(this.getCenterOffset().x, this.getCenterOffset().y);
        }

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
        shape.setAsBox(width / 2.0F / 2.0F, height / 2.0F / 2.0F);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 18;
        fixtureDef.shape = shape;
        fixtureDef.friction = 0.0F;
        this.setFixture(this.getBody().createFixture(fixtureDef));
        shape.dispose();
        this.getBody().setUserData(this.getComponent());
    }

    public void startPath(Vector2 target, Vector2 start, float angle) {
        // Created once and reused, sharing the tracker.
        if (this.path == null) {
            this.path = new TrajectoryPath(this.tracker);
        }

        this.targetAngle = angle;
        Vector2 delta = (new Vector2(target)).sub(new Vector2(start.x, start.y));
        // Positive when the target is below the start.
        float height = -delta.y;
        // flat is delta run through GDX.ProjectVectorOnPlane against (0, 1); its length is the
        // distance handed to the trajectory math.
        Vector2 flat = GDX.ProjectVectorOnPlane(new Vector2(0.0F, 1.0F), delta);
        float distance = GDX.magnitude(flat.x, flat.y);
        this.flightTime = MathUtils.clamp(TrajectoryMath.launchSpeed(distance, height, GDX.magnitude(world.getGravity().x, world.getGravity().y * 1.0F), angle * 0.017453292F), 1.0F, 35.0F);
        // Distance is kept in 1..35: 50 becomes 35 and 0.4 becomes 1.
        float clampedDistance = MathUtils.clamp(distance, 1.0F, 35.0F);
        this.path.computePath(start, this.flightTime, clampedDistance, GDX.magnitude(world.getGravity().x, world.getGravity().y), 0.017453292F * this.targetAngle, flat, true, (int)(-this.getScaleX()));
    }

    public Vector2[] getPathPoints() {
        // Valid only after startPath has made the path; before that path is null.
        return this.path.getPoints();
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
        this.destroy();
    }

    /** The level drops the projectile after this, so the tracker's buffers are freed here. */
    @Override
    public void onRemoved() {
        super.onRemoved();
        if (this.tracker != null) {
            this.tracker.dispose();
            this.tracker = null;
        }
    }

    @Override
    public void onFly() {
        super.onFly();
        // spawnData is '#'-separated: sourceId, motionType, type name and speed; fewer than four
        // fields or a non-number throws.
        String[] parts = this.spawnData.split("#");
        this.sourceId = Integer.parseInt(parts[0]);
        this.motionType = Integer.parseInt(parts[1]);
        this.setTypeName(parts[2]);
        this.speed = Integer.parseInt(parts[3]);
    }

    @Override
    public void onPlayerEnter(Player player) {
        super.onPlayerEnter(player);
        // Only the first touch while not carried calls setCarried(true, 1).
        if (!this.isCarriedNow()) {
            this.setCarried(true, 1);
        }

    }
}
