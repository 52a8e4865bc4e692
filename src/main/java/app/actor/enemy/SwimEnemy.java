/*
 * A swimmer that moves at constant velocity without gravity, patrolling back and forth around its
 * spawn point. onFly reads its properties and sets a purely horizontal velocity from
 * getSignedWidth(). activate builds a kinematic box body, mirrors the sprite when the velocity
 * points right, and saves velocity and facing for reset. Each step, updateMovement checks
 * shouldTurnAround against moveDistance, applies getCenterOffset() as velocity and moves the actor
 * with the body. A spine named "Camap" gets 100 health, a health bar and a two-coin drop on death.
 */
package app.actor.enemy;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import game.GameManager;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.enemy.EnemyBase;
import game.actor.Player;
import app.ui.SoundManager;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import app.scene.GameLevel;

public class SwimEnemy extends EnemyBase
{
    /**
     * DistMove: how far the swimmer may get from home, sideways or vertically, before turning.
     */
    public float moveDistance;

    public SwimEnemy(final GameLevel worldRef, final Vector2 spawnPos, final MapObject config) {
        super(worldRef, spawnPos, config);
        // onFly() must precede dispose(), which loads the spine named from the "DataTexture"
        // property.
        this.onFly();
        this.dispose();
        this.setBodyOffsetB(new Vector2(spawnPos.x, spawnPos.y));
    }

    @Override
    public void activate() {
        super.activate();
        this.createVisuals();
        this.createPhysicsBody();
        // A positive x velocity means rightward travel, so the sprite's scaleX is negated to face
        // it.
        if (this.getCenterOffset().x > 0.0f) {
            this.setScaleX(-this.getScaleX());
            this.setMoveRight(true);
        }
        if (this.getSpineName().equals("Camap")) {
            this.createHealthBar(this.getWidth() / 2.0f, this.getHeight() * 1.1f);
        }
        // Centres the actor over the body horizontally; updateMovement later centres it vertically
        // too.
        this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0f, this.getBody().getPosition().y);
        this.getSpineRef().setAnim("Swim", true);
        this.setBodyOffset(new Vector2(this.getCenterOffset()));
        this.setJumpScale(this.getScaleX());
        this.setMovingFlag(true);
        this.setOrigin(1);
    }

    // past the patrol range, horizontally or vertically
    public boolean shouldTurnAround() {
        // Horizontal case: moving only sideways, beyond moveDistance, and with the centre left of
        // home at scaleX 1 or right of home at scaleX -1. Both scale checks use exact equality.
        final boolean turnHorizontally = this.getBody().getLinearVelocity().x != 0.0f && this.getBody().getLinearVelocity().y == 0.0f && this.getDistanceToTarget().x > this.moveDistance && ((this.getCenterBody().x < this.getBodyOffsetB().x && this.getScaleX() == 1.0f) || (this.getCenterBody().x > this.getBodyOffsetB().x && this.getScaleX() == -1.0f));
        // Vertical case, checked first: with no horizontal and some vertical speed, beyond
        // moveDistance and still heading away from home, it returns true. Otherwise the horizontal
        // result is returned. Example: home y 5, centre y 1, offset y -2, moveDistance 3 and
        // distance y 4 give true.
        return (this.getBody().getLinearVelocity().x != 0.0f || this.getBody().getLinearVelocity().y == 0.0f || !(this.getDistanceToTarget().y > this.moveDistance) || ((!(this.getCenterBody().y < this.getBodyOffsetB().y) || !(this.getCenterOffset().y < 0.0f)) && (!(this.getCenterBody().y > this.getBodyOffsetB().y) || !(this.getCenterOffset().y > 0.0f)))) ? turnHorizontally : true;
    }

    public void createPhysicsBody() {
        final BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(this.getX(), this.getY());
        // A kinematic body moves only by the velocity set in updateMovement, so collisions and
        // gravity do not push the swimmer.
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        this.setBody(world.createBody(bodyDef));
        this.getBody().setGravityScale(0.0f);
        final FixtureDef fixtureDef = new FixtureDef();
        final PolygonShape shape = new PolygonShape();
        // Half-extents of 40% make a box 80% of the actor's width and height, centred on the body.
        shape.setAsBox(this.getWidth() * 0.4f, this.getHeight() * 0.4f);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 130;
        fixtureDef.shape = shape;
        this.getBody().createFixture(fixtureDef).setUserData(this.getComponent());
        this.getBody().setUserData(this.getComponent());
        shape.dispose();
    }

    @Override
    public void dispose() {
        super.dispose();
        Loader.loadForLevel(GNode.Kind.spine, this.getSpineName());
    }

    @Override
    public void updateMovement(final float delta) {
        if (this.isAttackLocked()) {
            return;
        }
        if (this.shouldTurnAround()) {
            this.flipDirection();
        }
        // Velocity is reapplied every step from getCenterOffset(), after any turn.
        this.getBody().setLinearVelocity(this.getCenterOffset());
        this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0f, this.getBody().getPosition().y - this.getHeight() / 2.0f);
    }

    @Override
    public void reset() {
        super.reset();
        if (this.getSpineName().equals("Camap")) {
            // Only "Camap" swimmers have a health bar to refresh.
            this.updateHealthBar();
        }
        this.getSpineRef().setAnim("Swim", true);
    }

    @Override
    public void onPlayerEnter(final Player player) {
    }

    @Override
    public void onPlayerExit(final Player player) {
    }

    @Override
    public void takeDamage(final int damage) {
        if (this.isCarriedNow()) {
            return;
        }
        this.getHealth().add(-damage);
        if (this.getTargetPoint() != null) {
            this.updateHealthBar();
        }
        // Every hit that is not ignored sets the hurt flag, lethal or not.
        this.setHurt(true);
        if (this.getHealth().get() <= 0) {
            this.setCarried(true, 2);
            this.setDeadFlagValue(false);
            this.startIdle(true);
            if (this.getSpineName().equals("Camap")) {
                // Two coins spawn at the top centre of the actor.
                screen.spawnCoins(2, new Vector2(this.getX() + this.getWidth() / 2.0f, this.getY() + this.getHeight()));
            }
            this.getSpineRef().setAnim("Die", false);
            SoundManager.instance.playTrack("enemy_die");
            screen.showMessage("+100", this.getBody().getWorldCenter(), Color.WHITE);
            GameManager.instance.setSoundVolume(100);
            this.setFallingFlag(true);
        }
    }

    @Override
    public void onFly() {
        super.onFly();
        this.setAirborne(true);
        this.setSoundName(this.getStringProperty("SkinName"));
        this.setSpineName(this.getStringProperty("DataTexture"));
        this.setMoveRight(this.getBooleanProperty("IsMoveRight"));
        this.moveDistance = this.getFloatProperty("DistMove");
        this.setMoveRight(this.getBooleanProperty("IsMoveRight"));
        // Velocity starts purely horizontal, with getSignedWidth() as the speed.
        this.setCenterOffset(new Vector2(this.getSignedWidth(), 0.0f));
        if (this.getSpineName().equals("Camap")) {
            // Camap swimmers start at 100 of 100 health; other swimmers keep the base class
            // health.
            this.getHealth().setMax(100);
            this.getHealth().fill();
        }
    }
}
