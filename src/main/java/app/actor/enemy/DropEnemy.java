/*
 * A dropper that rests at a home point, is pushed upward, then falls back, all driven step by step
 * in updateMovement. onFly reads its map properties and derives the launch force. activate builds
 * a small sensor body and records a home point one actor-height below the actor. While hasFallen
 * is set the body is dynamic and rising from the push. Once it has travelled moveDistance from
 * home the flag clears, upward speed is damped and the sprite turns to flippedAngle on descent.
 * Below y -0.8 it is parked kinematic at home until a countdown ends and the next push starts.
 */
package app.actor.enemy;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.enemy.EnemyBase;
import game.actor.Player;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import app.ads.MainGame;
import app.scene.GameLevel;

public class DropEnemy extends EnemyBase
{
    /**
     * Upward force applied at each launch; onFly replaces the 13 set here with 880 or 970.
     */
    public float fallSpeed2;
    public Vector2 positionA;
    public Vector2 positionB;
    public int rotateAngle;
    public float moveDistance;
    /**
     * True from the launch force until the body is moveDistance from home; while true,
     * updateMovement skips both damping and the parking check.
     */
    public boolean hasFallen;
    /**
     * Rotation used while descending, set in activate from rotateAngle.
     */
    public int flippedAngle;
    public String animName;

    public DropEnemy(final GameLevel worldRef, final Vector2 spawnPos, final MapObject config) {
        super(worldRef, spawnPos, config);
        this.hasFallen = false;
        this.fallSpeed2 = 13.0f;
        this.moveDistance = 0.0f;
        this.positionA = new Vector2();
        this.positionB = new Vector2();
        this.rotateAngle = 0;
        this.flippedAngle = 0;
        this.animName = "";
        // onFly() must run first: it reads "UseSpine" into the airborne flag checked next, and
        // sets the spine name that dispose() loads.
        this.onFly();
        if (!this.isAirborneNow()) {
            this.setDeadAnimation(true);
        }
        this.dispose();
    }

    @Override
    public void activate() {
        super.activate();
        this.setAnimationFlags(6);
        this.createVisuals();
        this.createPhysicsBody();
        this.setOrigin(1);
        // Home point for parking: the actor's x, and the y one actor-height below its position.
        // updateMovement teleports the body here each time it drops below -0.8.
        this.setBodyOffsetB(new Vector2(this.getX(), this.getY() - this.getHeight()));
        this.setOrigin(1);
        this.setRotation((float)this.rotateAngle);
        // Subtracting the negation adds, so rotateAngle 30 gives 210, half a turn from the resting
        // rotation.
        this.flippedAngle = 180 - -this.rotateAngle;
        if (this.isAirborneNow()) {
            this.getSpineRef().setAnim(this.animName, true);
        }
        this.setMovingFlag(true);
        this.setBlocked(true);
        this.setPaused(true);
    }

    public void createPhysicsBody() {
        final BodyDef bodyDef = new BodyDef();
        // tileWidth is an int, so tileWidth / 2 / 2 truncates before the division by 100. A
        // 70-pixel tile gives 17, placing the body 0.17 right of and above the actor's corner, at
        // the centre of a box with half-size 0.17.
        bodyDef.position.set(this.getX() + MainGame.tileWidth / 2 / 2 / 100.0f, this.getY() + MainGame.tileWidth / 2 / 2 / 100.0f);
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        this.setBody(world.createBody(bodyDef));
        final FixtureDef fixtureDef = new FixtureDef();
        final PolygonShape shape = new PolygonShape();
        final int halfSize = MainGame.tileWidth / 2 / 2;
        shape.setAsBox(halfSize / 100.0f, halfSize / 100.0f);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 2;
        fixtureDef.isSensor = true;
        fixtureDef.shape = shape;
        // Fixture and body carry the same component as user data, so a contact reported through
        // either one resolves to this enemy.
        this.getBody().createFixture(fixtureDef).setUserData(this.getComponent());
        this.getBody().setUserData(this.getComponent());
        shape.dispose();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Only droppers with UseSpine queue their spine data for the level.
        if (this.isAirborneNow()) {
            Loader.loadForLevel(GNode.Kind.spine, this.getSpineName());
        }
    }

    @Override
    public void updateMovement(final float delta) {
        if (this.isAttackLocked()) {
            return;
        }
        if (!this.hasFallen) {
            // While rising without the launch flag, the body loses a quarter of its vertical speed
            // per step and all of its horizontal speed: 8 becomes 6, then 4.5.
            if (this.getBody().getLinearVelocity().y > 0.0f) {
                this.getBody().setLinearVelocity(0.0f, this.getBody().getLinearVelocity().y - this.getBody().getLinearVelocity().y * 0.25f);
            }
            if (this.getBody().getLinearVelocity().y <= 0.0f) {
                this.setRotation((float)this.flippedAngle);
            }
        }
        // Dropping below -0.8 while moving down parks the body. Rotation is restored, velocity
        // zeroed, and the body is teleported home and made kinematic so gravity stops acting.
        if (!this.hasFallen && this.getBody().getPosition().y < -0.8f && this.getBody().getLinearVelocity().y <= 0.0f) {
            this.setRotation((float)this.rotateAngle);
            this.getBody().setLinearVelocity(0.0f, 0.0f);
            this.getBody().setTransform(this.getBodyOffsetB(), 0.0f);
            if (!this.getBody().getType().equals(BodyDef.BodyType.KinematicBody)) {
                this.getBody().setType(BodyDef.BodyType.KinematicBody);
            }
            // While getDeadY() stays positive the body waits at home, passing getDeadY() minus
            // this frame's delta to setVerticalOffset. At zero or below, the offset is reloaded
            // from getDeadSpeed (1, from onFly) and the launch begins.
            if (this.getDeadY() > 0.0f) {
                this.setVerticalOffset(this.getDeadY() - delta);
            }
            else {
                this.setVerticalOffset(this.getDeadSpeed());
                this.getBody().setLinearVelocity(0.0f, 0.0f);
                this.getBody().setType(BodyDef.BodyType.DynamicBody);
                // The force acts at the body's horizontal centre and the actor's bottom y, and
                // wakes the body.
                this.getBody().applyForce(new Vector2(0.0f, this.fallSpeed2), new Vector2(this.getCenterBody().x, this.getY()), true);
                this.hasFallen = true;
            }
        }
        if (this.hasFallen) {
            if (this.getBody().getType() != BodyDef.BodyType.DynamicBody) {
                this.getBody().setType(BodyDef.BodyType.DynamicBody);
            }
            // The launch phase ends once the vertical distance from home reaches moveDistance,
            // handing control back to the damping branch.
            if (this.getAxisDistance(this.getCenterBody(), this.getBodyOffsetB()).y >= this.moveDistance) {
                this.hasFallen = false;
            }
        }
        // The actor follows the body, converted from the body centre to the actor's lower-left
        // corner.
        this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0f, this.getBody().getPosition().y - this.getHeight() / 2.0f);
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void onStopped() {
        super.onStopped();
        // Undoes the kinematic parking so physics moves the body again.
        if (this.getBody().getType() != BodyDef.BodyType.DynamicBody) {
            this.getBody().setType(BodyDef.BodyType.DynamicBody);
        }
    }

    @Override
    public void onFly() {
        super.onFly();
        this.setAirborne(this.getBooleanProperty("UseSpine"));
        this.setSoundName(this.getStringProperty("SkinName"));
        this.setSpineName(this.getStringProperty("DataTexture"));
        this.rotateAngle = this.getIntProperty("Rotate");
        this.animName = this.getStringProperty("NameAnm");
        this.setDeadSpeed(1.0f);
        this.setVerticalOffset(this.getDeadSpeed());
        // DistMove is both the height of the launch phase and the threshold for the stronger push:
        // 9 gives 880, while 9.5 gives 880 + 3 * 30 = 970.
        this.moveDistance = this.getFloatProperty("DistMove");
        // drops longer than 9 get a stronger upward push
        this.fallSpeed2 = 880.0f + ((this.moveDistance > 9.0f) ? 3.0f : 0.0f) * 30.0f;
    }

    @Override
    public void update() {
        super.update();
        // Holds the body at home with no rotation or velocity, kinematic so gravity cannot move
        // it.
        this.setRotation(0.0f);
        this.getBody().setLinearVelocity(0.0f, 0.0f);
        this.getBody().setTransform(this.getBodyOffsetB(), 0.0f);
        if (this.getBody().getType() != BodyDef.BodyType.KinematicBody) {
            this.getBody().setType(BodyDef.BodyType.KinematicBody);
        }
    }

    @Override
    public void flipDirection() {
    }

    @Override
    public void onPlayerEnter(final Player player) {
    }

    @Override
    public void onPlayerExit(final Player player) {
    }

    @Override
    public void takeDamage(final int damage) {
    }
}
