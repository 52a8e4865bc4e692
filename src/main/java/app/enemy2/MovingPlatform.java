/*
 * A kinematic sensor that records the player's center at construction and moves vertically toward
 * that height while sliding horizontally. It stops rising or falling once it reaches it. Each step
 * applyMovement first rewrites the vertical part of the center offset, then updateMovement2
 * applies the offset as velocity. Touching the player plays a "BImp" particle at the player's
 * center. onFly reads the offset and animation flags from spawnData.
 */
package app.enemy2;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.physics.PhysicsActor;
import app.scene.GameLevel;
import game.actor.Player;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class MovingPlatform extends Projectile{
    /**
     * Vertical state: +1 moving up, -1 moving down, 0 once the target height is reached; it never
     * leaves 0 afterwards.
     */
    public int direction2 = 1;
    public float speed2 = 0;
    /**
     * Holds a snapshot of the player's center, copied into a new vector, so later player movement
     * does not change the goal.
     */
    public Vector2 target4;
    public MovingPlatform(GameLevel screen, Vector2 position, String name, int sourceId, PhysicsActor source) {
        super(screen, position, name, sourceId, source);
        target4 = new Vector2(getPlayer().getCenterBody());
        if(target4.y < getCenterBody().y) {
            direction2 = -1;
        }
        // Captures the vertical speed once, because applyMovement overwrites centerOffset.y every
        // step. With speed2 3 and direction2 -1, the offset's y becomes -3, and 0 after arrival.
        speed2 = getCenterOffset().y;
        setScale(-getScaleX());
    }

    @Override
    public void updateMovement2(float dt) {
        super.updateMovement2(dt);
        // Has to run before the velocity line so that the line reads this step's vertical speed.
        applyMovement();
        getBody().setLinearVelocity(direction * getCenterOffset().x, getCenterOffset().y);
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
        // Halving three times gives half extents of an eighth, a box a quarter of the sprite's
        // size.
        shape.setAsBox(getWidth() / 2 / 2 / 2, getHeight() / 2 / 2 / 2);
        // collision category and mask bits
        fDef.filter.categoryBits = 16;
        fDef.filter.maskBits = 2;
        fDef.shape = shape;
        // As a sensor it reports player contacts without pushing anyone.
        fDef.isSensor = true;
        setFixture(getBody().createFixture(fDef));
        shape.dispose();
        getBody().setUserData(getComponent());
    }

    public void applyMovement() {
        // stop once the target height has been reached
        if(direction2 > 0 && getCenterBody().y >= target4.y || direction2 < 0 && getCenterBody().y <= target4.y) {
            direction2 = 0;
        }
        if(direction2 == 0) {
            getBody().setLinearVelocity(getBody().getLinearVelocity().x, 0);
        }
        getCenterOffset().y = direction2 * speed2;
    }

    @Override
    public void playEffect() {
        // The particle appears on the player, not on the platform.
        screen.spawnParticle("BImp", new Vector3(getPlayer().getCenterBody().x, getPlayer().getCenterBody().y, 0), false, false, 1, true);
        super.playEffect();
    }

    @Override
    public void onPlayerEnter(Player player) {
        super.onPlayerEnter(player);
        playEffect();
    }

    @Override
    public void onFly() {
        super.onFly();
        setDeadAnimation(true);
        String str[] = spawnData.split("#");
        sourceId = Integer.parseInt(str[0]);
        motionType = Integer.parseInt(str[1]);
        setName(str[2]);
        // Expected form: "sourceId#motionType#name#cx:cy#flags"; the center offset parts are
        // parsed as integers, then widened to float.
        String centerOffset[] = str[3].split(":");
        float cX = Integer.parseInt(centerOffset[0]);
        float cY = Integer.parseInt(centerOffset[1]);
        setCenterOffset(new Vector2(cX, cY));
        setAnimationFlags(Integer.parseInt(str[4]));
    }
}
