/*
 * Fires a spinning kinematic projectile, scaled by a factor, in a straight line at the top centre
 * of the player as placed at spawn. It uses the base constructor that builds no body, resizes the
 * sprite and hurt box, and fixes the velocity. It then calls reinitBody so the fixture is built at
 * the scaled size.
 */
package app.enemy2;

import CalmeVo.GDX;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import game.actor.Player;
import app.physics.PhysicsActor;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.math.Vector2;
import app.scene.GameLevel;

public class RotatingProjectile extends Projectile {
    public RotatingProjectile(GameLevel screen, Vector2 pos, String param2, int direction, float delay, PhysicsActor target) {
        super(screen, pos, param2, direction, delay, target);

        // delay serves as a size factor here: 0.5 turns a 2 by 2 sprite into 1 by 1.
        setSize(getWidth() * delay, getHeight() * delay);

        getHurtBox().setSize(getWidth(), getHeight());
        getHurtBox().setPosition(0, 0);

        Vector2 dirVec = new Vector2(getPlayer().getCenterBody().x, getPlayer().getY() + getPlayer().getHeight()).sub(getCenterBody());
        Vector2 normDir = GDX.ChiaFloatVect(GDX.magnitude(dirVec.x, dirVec.y), dirVec);
        setCenterOffset(GDX.NhanFloatVect(speed, normDir));
        setOrigin(1);
        // This must follow setSize, because createBody sizes the box from getWidth and getHeight.
        reinitBody();
    }

    @Override
    public void updateMovement2(float dt) {
        super.updateMovement2(dt);
        // Turns against the sign of direction: for direction 1 at dt 0.016 it subtracts 3.2
        // degrees.
        setRotation(getRotation() + (-direction * (200f * dt)));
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
        if (!isCarriedNow()) {
            explode();
        }
    }

    @Override
    public void onFly() {
        super.onFly();
        String[] spawnParams = spawnData.split("#");
        sourceId = Integer.parseInt(spawnParams[0]);
        motionType = Integer.parseInt(spawnParams[1]);
        setTypeName(spawnParams[2]);
        // Speed is offset by 1.5 with no clamp, so '7' gives 5.5.
        speed = Integer.parseInt(spawnParams[3]) - 1.5f;
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
        explode();
    }
}
