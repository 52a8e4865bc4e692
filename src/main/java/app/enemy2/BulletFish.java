/*
 * A kinematic projectile aimed once, at construction, at the top-center of the player; it then
 * flies straight. The constructor turns the aim into a rotation and a velocity stored as the
 * center offset, and each step reapplies that offset as velocity. Touching the player spawns an
 * impact particle and marks it carried once. onFly reads speed and animation flags from spawnData.
 */
package app.enemy2;

import CalmeVo.GDX;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.physics.PhysicsActor;
import app.scene.GameLevel;
import game.actor.Player;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class BulletFish extends Projectile{

    public BulletFish(GameLevel screen, Vector2 position, String name, int sourceId, PhysicsActor source) {
        super(screen, position, name, sourceId, source);
        // unit direction toward the top of the player
        Vector2 dir = new Vector2(getPlayer().getCenterBody().x,
                getPlayer().getY() + getPlayer().getHeight()).sub(this.getCenterBody());
        dir = GDX.ChiaFloatVect(GDX.magnitude(dir.x, dir.y), dir);
        // angleDeg is measured from the +x axis, so subtracting 90 points the sprite's up axis
        // along dir; aiming straight right gives a rotation of -90.
        float rotation = dir.angleDeg() - 90f;
        setRotation(rotation);
        // The direction scaled by speed becomes the constant velocity that updateMovement2 applies
        // every step.
        Vector2 centerOffset = GDX.NhanFloatVect(speed, dir);
        setCenterOffset(centerOffset);
    }

    @Override
    public void updateMovement2(float dt) {
        super.updateMovement2(dt);
        // A kinematic body ignores gravity and contacts, so re-setting the same velocity keeps a
        // straight line.
        getBody().setLinearVelocity(getCenterOffset());
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
    }

    @Override
    public void createBody() {
        super.createBody();
        BodyDef bDef = new BodyDef();
        bDef.position.set(getX(), getY());
        bDef.type = BodyType.KinematicBody;
        setBody(world.createBody(bDef));

        FixtureDef fDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // Half extents of a quarter size make the hit box half the sprite's width and height.
        shape.setAsBox(this.getWidth() / 2 / 2, this.getHeight() / 2 / 2);
        // collision category and mask bits
        fDef.filter.categoryBits = 16;
        fDef.filter.maskBits = 258;
        fDef.shape = shape;

        fDef.friction = 0;
        setFixture(getBody().createFixture(fDef));
        shape.dispose();
        getBody().setUserData(getComponent());
    }

    @Override
    public void playEffect() {
        super.playEffect();
    }

    @Override
    public void onPlayerEnter(Player player) {
        super.onPlayerEnter(player);
        // Only the first contact spawns the "BulletFishImp" particle; once carried, later contacts
        // skip it.
        if(!isCarriedNow()) {
            screen.spawnParticle("BulletFishImp", new Vector3(getCenterBody().x, getCenterBody().y, 0), false, false, 1, true);
            setCarried(true, 1);
        }
    }



    @Override
    public void onFly() {
        super.onFly();
        setDeadAnimation(true);
        // Expected form: "sourceId#motionType#name#speed#flags", all but the name parsed as
        // integers; fewer than five fields throw ArrayIndexOutOfBoundsException.
        String str[] = spawnData.split("#");
        sourceId = Integer.parseInt(str[0]);
        motionType = Integer.parseInt(str[1]);
        setName(str[2]);
        speed = Integer.parseInt(str[3]);
        setAnimationFlags(Integer.parseInt(str[4]));
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
        playEffect();
    }
}
