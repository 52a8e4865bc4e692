/*
 * Snowball shot that flies straight at the top of the player's box with a fixed velocity worked
 * out once in the constructor, trailing a snow particle attached to it. Gravity is off on its body
 * and updateMovement2 reapplies the stored velocity each frame, so it keeps one speed and heading.
 * Hitting anything through onBulletHit, dying, or ending with no velocity goes through destroy,
 * which spawns the impact particle.
 */
package app.enemy2;

import CalmeVo.GDX;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import game.actor.Player;
import app.physics.PhysicsActor;
import app.scene.GameLevel;

public class SnowBullet extends Projectile {
    public SnowBullet(GameLevel level, Vector2 position, String name, int facing, PhysicsActor owner) {
        super(level, position, name, facing, owner);
        // Aims at the player's center x and the top of the player's box (y plus height).
        Vector2 toPlayer = (new Vector2(this.getPlayer().getCenterBody().x, this.getPlayer().getY() + this.getPlayer().getHeight())).sub(this.getCenterBody());
        Vector2 heading = GDX.ChiaFloatVect(GDX.magnitude(toPlayer.x, toPlayer.y), toPlayer);
        // heading is what GDX.ChiaFloatVect returns for the magnitude and toPlayer;
        // GDX.NhanFloatVect with the speed gives the velocity kept in centerOffset.
        this.setCenterOffset(GDX.NhanFloatVect(super.speed, heading));
        Vector3 trailPosition = new Vector3(this.getWidth() / 2.0F, this.getHeight() / 2.0F, 0.0F);
        // Passing this makes the trail follow the bullet; the position is half the bullet's width
        // and height, and z-index 0 orders it among the actor's drawn children.
        screen.spawnParticleAt("SnowTrail", trailPosition, true, false, 1.0F, true, this).setZIndex(0);
    }

    @Override
    public void updateMovement2(float delta) {
        super.updateMovement2(delta);
        // Reset every frame, so contacts that slow the body have no lasting effect.
        this.getBody().setLinearVelocity(this.getCenterOffset());
        this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0F, this.getBody().getPosition().y - this.getHeight() / 2.0F);
        // This reads back the velocity set two lines up, so it is true exactly when centerOffset
        // is the zero vector.
        if (this.getBody().getLinearVelocity().isZero()) {
            this.destroy();
        }

    }

    @Override
    public void onBulletHit(PhysicsActor other) {
        super.onBulletHit(other);
        this.destroy();
    }

    @Override
    public void createBody() {
        super.createBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(this.getX(), this.getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        this.setBody(world.createBody(bodyDef));
        // Gravity scale 0 keeps the path straight.
        this.getBody().setGravityScale(0.0F);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        float width = this.getWidth();
        float height = this.getHeight();
        shape.setAsBox(width / 2.0F / 2.0F, height / 2.0F / 2.0F);
        fixtureDef.filter.categoryBits = 16;
        // This mask lets the bullet collide with three categories, 256, 2 and 2048.
        fixtureDef.filter.maskBits = 256 | 2 | 2048;
        fixtureDef.shape = shape;
        fixtureDef.friction = 0.0F;
        this.setFixture(this.getBody().createFixture(fixtureDef));
        shape.dispose();
        this.getBody().setUserData(this.getComponent());
    }

    @Override
    public void destroy() {
        Vector3 center = new Vector3(this.getCenterBody().x, this.getCenterBody().y, 0.0F);
        screen.spawnParticle("BulletSnowImp", center, false, false, 1.0F, true);
        super.destroy();
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
        this.destroy();
    }

    @Override
    public void onFly() {
        super.onFly();
        // spawnData is '#'-separated: sourceId, motionType, type name and speed; fewer than four
        // fields or a non-number throws.
        String[] parts = this.spawnData.split("#");
        this.sourceId = Integer.parseInt(parts[0]);
        this.motionType = Integer.parseInt(parts[1]);
        this.setTypeName(parts[2]);
        this.speed = Integer.parseInt(parts[3]);
    }

    @Override
    public void onPlayerEnter(Player player) {
        super.onPlayerEnter(player);
        // Only the first touch while not carried calls setCarried(true, 1).
        if (!this.isCarriedNow()) {
            this.setCarried(true, 1);
        }

    }
}
