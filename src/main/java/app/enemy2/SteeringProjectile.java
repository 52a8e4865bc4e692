/*
 * Carries a projectile along a precomputed arc toward the player and then lets it fall. The
 * constructor picks a launch elevation from the angle to the player. steerTo derives a launch
 * speed with TrajectoryMath and has TrajectoryPath fill a list of waypoints. While moving, each
 * frame steps the body toward the current waypoint; after the last one gravity is halved and the
 * projectile drifts sideways at a fixed speed.
 */
package app.enemy2;

import CalmeVo.GDX;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import game.actor.Player;
import app.physics.PhysicsActor;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import app.scene.GameLevel;
import app.trajectory.TrajectoryMath;
import app.trajectory.TrajectoryPath;

public class SteeringProjectile extends Projectile {
    public ShapeRenderer pathSettings;
    public TrajectoryPath pathFinder;
    public float speedFactor;
    public int pathLength = 45;
    /**
     * Index of the next waypoint in getPath(). Its initializer sets it to 0 after the base
     * constructor, and afterwards it is only increased.
     */
    public int pathIndex = 0;
    public boolean moving = false;
    public Vector2 targetPoint2;
    public float heading;
    public float baseSpeed;

    public SteeringProjectile(GameLevel screen, Vector2 pos, String param2, int direction, PhysicsActor target) {
        super(screen, pos, param2, direction, target);
        targetPoint2 = new Vector2();
        baseSpeed = 8f;
        setScaleX(-direction);
        pathSettings = new ShapeRenderer();
        heading = 45f;

        float lookAngle;
        // half of the radians-to-degrees factor
        lookAngle = (float) (MathUtils.atan2(getPlayer().getCenterBody().y - pos.y, getPlayer().getCenterBody().x - pos.x) * 28.64788975654116);
        if (lookAngle < 0) {
            lookAngle += 90;
        }
        lookAngle = lookAngle > 45 ? 90 - lookAngle : lookAngle;
        lookAngle += 45;
        targetPoint2.set(getPlayer().getCenterBody().x, getPlayer().getY());
        steerTo(targetPoint2, getCenterBody(), lookAngle);
        float distance = getAxisDistance(getCenterBody(), getPlayer().getCenterBody()).x;

        // The 8 above is replaced by the speed parsed from the spawn data, which sets the distance
        // per second along the path.
        baseSpeed = speed;

        setBlocked(true);
        moving = true;
    }

    @Override
    public void updateMovement2(float dt) {
        super.updateMovement2(dt);
        if (moving) {
            if (pathIndex < getPath().length) {
                // baseSpeed 10 at dt 0.016 moves 0.16 per frame. A waypoint counts as reached
                // within 0.5, so the body can be up to that far off the path when it turns toward
                // the next one.
                float step = baseSpeed * dt;
                Vector2 targetDestination = GDX.MoveTowards(getCenterBody(), getPath()[pathIndex], step);
                getBody().setTransform(targetDestination.x, targetDestination.y, 0f);
                Vector2 dVal = getCenterBody().sub(getPath()[pathIndex]);
                float afterStep = GDX.magnitude(dVal.x, dVal.y);

                if (afterStep < 0.5f) {
                    pathIndex++;
                }
            } else {
                getBody().setGravityScale(0.5f);
                moving = false;
            }
        } else {
            // Once the path is done, x velocity is held at 4 per second toward direction while y
            // is left to gravity at half scale.
            getBody().setLinearVelocity(direction * 4, getBody().getLinearVelocity().y);
        }
        setRotation(getRotation() + (-direction * (500 * dt)));

        setPosition(getBody().getPosition().x - (getWidth() / 2f), getBody().getPosition().y - (getHeight() / 2f));
    }

    @Override
    public void createBody() {
        super.createBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setBody(this.world.createBody(bodyDef));

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape physicsShape = new PolygonShape();
        physicsShape.setAsBox((getWidth() / 2f) / 2f, (getHeight() / 2f) / 2f);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 18;
        fixtureDef.shape = physicsShape;
        fixtureDef.friction = 0f;

        setFixture(getBody().createFixture(fixtureDef));
        physicsShape.dispose();
        getBody().setUserData(getComponent());
    }

    public void steerTo(Vector2 origin, Vector2 destination, float heading) {
        if (pathFinder == null) {
            pathFinder = new TrajectoryPath(pathSettings);
        }

        this.heading = heading;

        // origin is the target point and destination the projectile's own centre, so dVal points
        // from the projectile to the target.
        Vector2 dVal = new Vector2(origin).sub(new Vector2(destination.x, destination.y));
        float verticalDisp = -dVal.y;
        Vector2 h = GDX.ProjectVectorOnPlane(new Vector2(0, 1), dVal);
        float horizontalDisp = GDX.magnitude(h.x, h.y);

        //Velocity and trajectory compute
        float launchSpeed = TrajectoryMath.launchSpeed(horizontalDisp, verticalDisp, GDX.magnitude(world.getGravity().x, world.getGravity().y * 1), heading * 0.017453292F);
        speedFactor = launchSpeed;
        // Both values are clamped to [1, 35] before the path is built: a horizontal distance of 50
        // becomes 35 and one of 0.2 becomes 1. The last argument, -getScaleX(), gives back
        // direction because the constructor set the x scale to -direction.
        speedFactor = MathUtils.clamp(speedFactor, 1f, 35);
        horizontalDisp = MathUtils.clamp(horizontalDisp, 1f, 35);
        pathFinder.computePath(destination, speedFactor, horizontalDisp, GDX.magnitude(world.getGravity().x, world.getGravity().y), heading * 0.017453292F, h, true, (int) -getScaleX());
    }

    /**
     * pathFinder is created by steerTo, so this needs steerTo to have run first; the constructor
     * calls it.
     */
    public Vector2[] getPath() {
        return pathFinder.getPoints();
    }

    @Override
    public void onPlayerEnter(Player player) {
        super.onPlayerEnter(player);
        if (!isCarriedNow()) {
            explode();
            setCarried(true, 1);
        }
    }

    @Override
    public void onFly() {
        super.onFly();
        String[] spawnParams = spawnData.split("#");
        sourceId = Integer.parseInt(spawnParams[0]);
        motionType = Integer.parseInt(spawnParams[1]);
        setTypeName(spawnParams[2]);
        speed = Integer.parseInt(spawnParams[3]);
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
        explode();
    }

    /** The level drops the projectile after this, so the renderer's buffers are freed here. */
    @Override
    public void onRemoved() {
        super.onRemoved();
        if (pathSettings != null) {
            pathSettings.dispose();
            pathSettings = null;
        }
    }
}
