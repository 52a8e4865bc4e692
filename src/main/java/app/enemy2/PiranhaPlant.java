/*
 * A lobbed projectile. At construction it picks a launch angle from the direction to the player,
 * and TrajectoryMath.launchSpeed gives the speed that reaches the player under world gravity. It
 * turns the angle and speed into a velocity set once; gravity then moves the dynamic body while
 * the sprite spins. aimAt must run before applyAim, because applyAim reads the radius and
 * targetAngle that aimAt stores. As a sensor it passes through things, playing "PlantImp" on
 * bullet or shield hit and on death.
 */
package app.enemy2;

import CalmeVo.GDX;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.physics.PhysicsActor;
import app.scene.GameLevel;
import app.trajectory.TrajectoryMath;
import game.actor.Player;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.MathUtils;

public class PiranhaPlant extends Projectile{

    /**
     * Launch speed from aimAt; applyAim uses it as the length of the velocity vector.
     */
    public float radius;
    /**
     * Reference angle in degrees; applyAim mirrors targetAngle about it.
     */
    public int angle = 45;
    public int shotCount = 0;
    public boolean active2 = false;
    public Vector2 pivot = new Vector2();
    public float rotationSpeed = 10;
    public float targetAngle;

    public PiranhaPlant(GameLevel screen, Vector2 position, String name, int sourceId, int motionType, PhysicsActor source) {
        super(screen, position, name, sourceId, source);
        setOrigin(1);
        setPosition(position.x, position.y);
        getBody().getTransform().setPosition(position);
        targetAngle = angle;
        // launch angle from the direction to the player; fixed at 35 when the player is below
        float rotationAngle = (float) (MathUtils.atan2(
                getPlayer().getCenterBody().y - position.y,
                getPlayer().getCenterBody().x - position.x) * 28.64788975654116);
        if(rotationAngle < 0) {
            rotationAngle += 90;
        }
        if(rotationAngle > 45) {
            rotationAngle = 90 - rotationAngle;
        }
        rotationAngle += 45;
        if(getPlayer().getCenterBody().y < position.y) {
            rotationAngle = 35;
        }
        aimAt(getPlayer().getCenterBody(), position, rotationAngle);
        applyAim();
        getBody().setLinearVelocity(getCenterOffset());
        this.setBlocked(true);
    }

    @Override
    public void updateMovement2(float dt) {
        super.updateMovement2(dt);
        // Spins 500 degrees per second against the facing direction.
        setRotation(getRotation() + (-direction) * (dt * 500));
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
    }

    @Override
    public void onBulletHit(PhysicsActor source) {
        super.onBulletHit(source);
        playEffect();
    }

    @Override
    public void onShieldHit(PhysicsActor source) {
        super.onShieldHit(source);
        playEffect();
    }

    @Override
    public void createBody() {
        super.createBody();
        BodyDef bDef = new BodyDef();
        bDef.position.set(getX(), getY());
        bDef.type = BodyType.DynamicBody;
        setBody(world.createBody(bDef));

        FixtureDef fDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(this.getWidth() / 2 / 2, this.getHeight() / 2 / 2);
        // collision category and mask bits
        fDef.filter.categoryBits = 16;
        fDef.filter.maskBits = 258;
        fDef.shape = shape;

        // A sensor body still falls under gravity, but contacts do not deflect it.
        fDef.isSensor = true;
        fDef.friction = 0;
        setFixture(getBody().createFixture(fDef));
        shape.dispose();
        getBody().setUserData(getComponent());
    }

    /**
     * With angle 45 and targetAngle 75, 2·45 − 75 = 15° from vertical: x = radius·sin 15° (its
     * sign flipped by π unless direction is 1), y = radius·cos 15°.
     */
    public void applyAim() {
        float rotationAngle2 = MathUtils.round(angle - (targetAngle - angle)) * 0.017453292F;
        float shootX = radius * (float)Math.sin(rotationAngle2 - (direction == 1 ? 0 : 3.1415927F));
        float shootY = radius * (float)Math.cos(rotationAngle2);
        setCenterOffset(new Vector2(shootX, shootY));
    }

    public void aimAt(Vector2 shooterPosition, Vector2 targetPosition, float targetAngle) {
        this.targetAngle = targetAngle;
        // The vector runs from the second argument to the first; the constructor passes the player
        // first, so it points from the plant to the player.
        Vector2 teleportTargetDirection = new Vector2(shooterPosition).sub(new Vector2(targetPosition.x, targetPosition.y));
        // The height handed to launchSpeed is the negated vertical gap, positive when the plant is
        // above the player.
        float teleportHeight = -teleportTargetDirection.y;
        // Projecting onto the plane with normal (0,1) leaves the horizontal part, whose magnitude
        // is the horizontal distance.
        Vector2 teleportTarget = GDX.ProjectVectorOnPlane(new Vector2(0, 1), teleportTargetDirection);
        float teleportWidth = GDX.magnitude(teleportTarget.x, teleportTarget.y);
        // Gravity is passed as a magnitude, and the launch angle is converted from degrees to
        // radians.
        radius = TrajectoryMath.launchSpeed(teleportWidth, teleportHeight, GDX.magnitude(world.getGravity().x, world.getGravity().y * 1), targetAngle * 0.017453292F);
    }

    @Override
    public void playEffect() {
        screen.spawnParticle("PlantImp", new Vector3(getCenterBody().x, getCenterBody().y, 0), false, false, 1, true);
        super.playEffect();
    }

    @Override
    public void onPlayerEnter(Player player) {
        super.onPlayerEnter(player);
        if(!isCarriedNow()) {
            setCarried(true, 1);
        }
    }

    @Override
    public void onFly() {
        super.onFly();
        // Expected form: "sourceId#motionType#name#speed", with the speed parsed as an integer.
        String str[] = spawnData.split("#");
        sourceId = Integer.parseInt(str[0]);
        motionType = Integer.parseInt(str[1]);
        setName(str[2]);
        speed = Integer.parseInt(str[3]);
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
        playEffect();
    }
}
