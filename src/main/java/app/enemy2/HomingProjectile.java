/*
 * Fires a kinematic projectile at the top centre of the player as the player stands at spawn time,
 * aiming the same way as AngledProjectile's targetMode 1. The direction is computed once, stored
 * in centerOffset and applied again each frame, so the path is a straight line. It loops a Fly
 * animation when a spine reference exists. Unless it is carried, touching the player makes it
 * explode with a green impact particle.
 */
package app.enemy2;

import CalmeVo.GDX;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import game.actor.Player;
import app.physics.PhysicsActor;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import app.scene.GameLevel;

public class HomingProjectile extends Projectile {
    public HomingProjectile(GameLevel screen, Vector2 pos, String param2, int direction, PhysicsActor target) {
        super(screen, pos, param2, direction, target);

        Vector2 dirVec = new Vector2(getPlayer().getCenterBody().x, getPlayer().getY() + getPlayer().getHeight()).sub(getCenterBody());
        Vector2 normDir = GDX.ChiaFloatVect(GDX.magnitude(dirVec.x, dirVec.y), dirVec);
        // The angle is turned 180 degrees and turned back for direction -1, so the rotation equals
        // the aim angle only when direction is -1.
        float rotationAngle = normDir.angleDeg() - 180;
        setRotation(direction == -1 ? rotationAngle + 180 : rotationAngle);
        setCenterOffset(GDX.NhanFloatVect(speed, normDir));

        if (getSpineRef() != null) {
            getSpineRef().setY(getHeight() / 2);
            getSpineRef().setAnim("Fly", true);
            getSpineRef().setScale(0.008f);
        }

        // createBody already ran inside the base constructor, so the fixture keeps the size from
        // before this 0.8 shrink; each frame the sprite is centred on the body using the new size.
        setSize(getWidth() * 0.8f, getHeight() * 0.8f);
    }

    @Override
    public void updateMovement2(float dt) {
        super.updateMovement2(dt);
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
        // Half-extents of an eighth of the size give a box a quarter of the sprite's width and
        // height.
        physicsShape.setAsBox((getWidth() / 2f) / 2f / 2f, (getHeight() / 2f) / 2f / 2f);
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
            screen.spawnParticle("BulletImpGreen", new Vector3(getCenterBody().x, getCenterBody().y, 0), false, false, 1f, true);
            explode();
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
