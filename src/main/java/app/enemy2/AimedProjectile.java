/*
 * Lobs a dynamic-body projectile at the player on a ballistic arc. The constructor folds the angle
 * to the player into a launch elevation between 45 and 90 degrees. aimAt turns that elevation and
 * the displacement into a launch speed through TrajectoryMath, and applyVelocity turns speed and
 * elevation into a velocity that is set on the body once. From then on gravity shapes the flight,
 * while each frame spins the sprite and keeps it centred on the body.
 */
package app.enemy2;

import CalmeVo.GDX;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import game.actor.Player;
import app.physics.PhysicsActor;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import app.scene.GameLevel;
import app.trajectory.TrajectoryMath;

public class AimedProjectile extends Projectile {
    public float canonAngle;
    /**
     * launchAngle gets 45 only after the base constructor returns, so createBody and onFly, which
     * that constructor calls, still see 0 here.
     */
    public int launchAngle = 45;
    public float power;
    public AimedProjectile(GameLevel screen, Vector2 pos, String param2, int direction, PhysicsActor target) {
        super(screen, pos, param2, direction, target);
        setScaleX(-direction);
        canonAngle = 45;

        // half of the radians-to-degrees factor
        float lookAngle = (float) (MathUtils.atan2(getPlayer().getCenterBody().y - pos.y, getPlayer().getCenterBody().x - pos.x) * 28.64788975654116);
        if (lookAngle < 0) {
            lookAngle += 90;
        }
        lookAngle = lookAngle > 45 ? 90 - lookAngle : lookAngle;

        lookAngle += 45;

        aimAt(getPlayer().getCenterBody(), pos, lookAngle);

        // The velocity is set on the dynamic body only here, so after this line only gravity and
        // collisions change it.
        applyVelocity();
        getBody().setLinearVelocity(getCenterOffset());

        setBlocked(true);
    }

    @Override
    public void updateMovement2(float dt) {
        super.updateMovement2(dt);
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
        fixtureDef.filter.maskBits = 2;
        fixtureDef.shape = physicsShape;
        fixtureDef.friction = 0f;

        setFixture(getBody().createFixture(fixtureDef));
        physicsShape.dispose();
        getBody().setUserData(getComponent());
    }

    public void applyVelocity() {
        float vel = power;
        int dir = direction;
        // With launchAngle 45 this is 90 - canonAngle, rounded and measured from vertical, so the
        // elevation above horizontal is about canonAngle. For canonAngle 67.5, 22.5 rounds to 23
        // degrees, giving velX = sin(23°)·power and velY = cos(23°)·power. For direction -1,
        // subtracting pi negates the sine and so flips x.
        float angle = MathUtils.round(launchAngle - (canonAngle - launchAngle)) * 0.017453292F;
        float velX = ((float) Math.sin(angle - (dir == 1 ? 0f : 3.1415927F))) * vel;
        float velY = (float) Math.cos(angle) * vel;
        setCenterOffset(new Vector2(velX, velY));
    }

    public void aimAt(Vector2 origin, Vector2 destination, float heading) {
        canonAngle = heading;
        // dVal is the player centre minus the spawn point, and heading is converted from degrees
        // to radians before TrajectoryMath gets it.
        Vector2 dVal = origin.sub(new Vector2(destination.x, destination.y));
        float verticalDisp = -dVal.y;
        Vector2 h = GDX.ProjectVectorOnPlane(new Vector2(0, 1), dVal);
        float horizontalDisp = GDX.magnitude(h.x, h.y);

        //Calculate canon power using world gravity
        float launchSpeed = TrajectoryMath.launchSpeed(horizontalDisp, verticalDisp, GDX.magnitude(world.getGravity().x, world.getGravity().y), heading * 0.017453292F);
        power = launchSpeed;
    }

    @Override
    public void onPlayerEnter(Player player) {
        super.onPlayerEnter(player);
        explode();
    }

    @Override
    public void onFly() {
        super.onFly();
        String[] spawnParams = spawnData.split("#");
        sourceId = Integer.parseInt(spawnParams[0]);
        motionType = Integer.parseInt(spawnParams[1]);
        setTypeName(spawnParams[2]);
        // Spawn data reads 'sourceId#motionType#typeName#speed', and a missing field or a
        // non-integer throws. A speed of '3' gives 1.5, '20' gives 18.5 clamped to 10, and '1'
        // gives -0.5 clamped to 1.
        float speedCalc = Integer.parseInt(spawnParams[3]) - 1.5f;
        speed = MathUtils.clamp(speedCalc, 1, 10);
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
        explode();
    }
}
