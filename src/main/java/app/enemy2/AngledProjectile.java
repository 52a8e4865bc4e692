/*
 * Fires a kinematic projectile in a straight line at a constant velocity fixed in the constructor.
 * With targetMode 1 the velocity points from its centre toward the top centre of the player;
 * otherwise it follows the given angle, mirrored by direction. Each frame that velocity is applied
 * again and the sprite is kept centred on the body. On touching the player it spawns an impact
 * particle and becomes carried instead of exploding.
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
import com.badlogic.gdx.math.Vector3;
import app.scene.GameLevel;

public class AngledProjectile extends Projectile {
    public AngledProjectile(GameLevel screen, Vector2 pos, String param2, int direction, int angle, int targetMode, PhysicsActor target) {
        // The base receives -direction, so the direction field and the x scale are the negation of
        // the direction parameter that the rest of this constructor reads.
        super(screen, pos, param2, -direction, target);
        if (targetMode == 1) {
            Vector2 dirVec = new Vector2(getPlayer().getCenterBody().x, getPlayer().getY() + getPlayer().getHeight()).sub(getCenterBody());
            Vector2 normDir = GDX.ChiaFloatVect(GDX.magnitude(dirVec.x, dirVec.y), dirVec);
            float rotationAngle = normDir.angleDeg();
            // getScaleX() is 1 when the direction parameter is -1, and only then is 180 subtracted
            // from the rotation.
            setRotation(getScaleX() == 1 ? rotationAngle - 180 : rotationAngle);
            setCenterOffset(GDX.NhanFloatVect(speed, normDir));
        } else {
            // Angle 30, direction 1 and speed 5 give a body angle of 30° and a velocity of (4.33,
            // 2.5). Direction -1 gives a body angle of -30° multiplied by -5, so the velocity is
            // (-4.33, 2.5): the shot is mirrored horizontally and still rises.
            getBody().setTransform(getBody().getPosition().x, getBody().getPosition().y, (angle * direction) * 0.017453292F);
            setRotation(angle * direction);

            float bodyAngle = getBody().getAngle();
            float velX = MathUtils.cos(bodyAngle) * (direction * speed);
            float velY = MathUtils.sin(bodyAngle) * (direction * speed);

            setCenterOffset(new Vector2(velX, velY));
        }
    }

    @Override
    public void updateMovement2(float dt) {
        super.updateMovement2(dt);

        // A kinematic body ignores gravity and is not pushed by collisions, so setting
        // centerOffset again keeps the speed constant.
        getBody().setLinearVelocity(getCenterOffset());

        setPosition(getBody().getPosition().x - (getWidth() / 2f), getBody().getPosition().y - (getHeight() / 2f));
    }

    @Override
    public void createBody() {
        super.createBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        setBody(this.world.createBody(bodyDef));

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape physicsShape = new PolygonShape();
        physicsShape.setAsBox((getWidth() / 2f) / 2f, (getHeight() / 2f) / 2f);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 258;
        fixtureDef.shape = physicsShape;
        fixtureDef.friction = 0f;

        setFixture(getBody().createFixture(fixtureDef));
        physicsShape.dispose();
        getBody().setUserData(getComponent());
    }

    @Override
    public void explode() {
        super.explode();
    }

    @Override
    public void onPlayerEnter(Player player) {
        super.onPlayerEnter(player);
        // isCarriedNow stops the particle and setCarried from running again once the projectile is
        // carried.
        if (!isCarriedNow()) {
            screen.spawnParticle("BulletFishImp", new Vector3(getCenterBody().x, getCenterBody().y, 0), false, false, 1f, true);
            setCarried(true, 1);
        }
    }

    @Override
    public void onFly() {
        super.onFly();
        String spawnData[] = this.spawnData.split("#");
        sourceId = Integer.parseInt(spawnData[0]);
        motionType = Integer.parseInt(spawnData[1]);
        setTypeName(spawnData[2]);
        speed = Integer.parseInt(spawnData[3]);
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
        explode();
    }
}
