/*
 * Turtle shell thrown in an arc that bounces and then explodes on a short fuse. The constructor
 * and each bounce in onBulletHit apply an impulse at 45 degrees from centerOffset through
 * applyImpulse. updateMovement2 lights the fuse when either velocity component hits exactly zero,
 * and after fuseTime seconds destroy spawns the impact particle. After four bounces the next
 * bullet hit lights the fuse instead of bouncing again.
 */
package app.enemy2;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import game.actor.Player;
import app.physics.PhysicsActor;
import app.scene.GameLevel;

public class Turtle extends Projectile {
    /**
     * True while the fuse is burning.
     */
    public boolean exploding = false;
    /**
     * Fuse length in seconds; once it reaches 0 or below the fuse cannot be lit again.
     */
    public float fuseTime = 0.1F;
    /**
     * Bounces so far; hits with a count of 0 to 3 bounce, so the fifth hit lights the fuse.
     */
    public int bounceCount = 0;

    public Turtle(GameLevel level, Vector2 position, String name, int facing, PhysicsActor owner) {
        super(level, position, name, facing, owner);
        this.setScaleX((float)(-facing));
        this.applyImpulse(this.getCenterOffset(), 45.0F);
    }

    @Override
    public void updateMovement2(float delta) {
        super.updateMovement2(delta);
        // A stop on either axis lights the fuse, for example landing with y velocity 0 or hitting
        // a wall with x velocity 0.
        if ((this.getBody().getLinearVelocity().x == 0.0F || this.getBody().getLinearVelocity().y == 0.0F) && !this.exploding && this.fuseTime > 0.0F) {
            this.exploding = true;
        }

        if (this.exploding) {
            if (this.fuseTime > 0.0F) {
                this.fuseTime -= delta;
            } else {
                this.destroy();
                // Cleared after destroy; with fuseTime spent, the check above cannot set it again,
                // so destroy runs once.
                this.exploding = false;
            }
        }

        // Spins at 400 degrees a second, against the facing direction.
        this.setRotation(this.getRotation() + -this.direction * (delta * 400.0F));
        this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0F, this.getBody().getPosition().y - this.getHeight() / 2.0F);
    }

    @Override
    public void onBulletHit(PhysicsActor other) {
        super.onBulletHit(other);
        if (this.bounceCount > 3) {
            this.exploding = true;
        } else {
            // Clears horizontal motion but keeps vertical before the new impulse, so bounces do
            // not build up speed on x.
            this.getBody().setLinearVelocity(0.0F, this.getBody().getLinearVelocity().y);
            // Each bounce kicks up with 70 percent of the vertical part of centerOffset.
            this.applyImpulse(new Vector2(this.getCenterOffset().x, this.getCenterOffset().y * 0.7F), 45.0F);
            ++this.bounceCount;
        }

    }

    @Override
    public void onShieldHit(PhysicsActor other) {
        super.onShieldHit(other);
    }

    @Override
    public void createBody() {
        super.createBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(this.getX(), this.getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        this.setBody(world.createBody(bodyDef));
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        float width = this.getWidth();
        float height = this.getHeight();
        shape.setAsBox(width / 2.0F / 2.0F, height / 2.0F / 2.0F);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 258;
        fixtureDef.shape = shape;
        // Restitution 0.7 makes the shell bounce back with 70 percent of its impact speed.
        fixtureDef.restitution = 0.7F;
        this.setFixture(this.getBody().createFixture(fixtureDef));
        shape.dispose();
        this.getBody().setUserData(this.getComponent());
    }

    public void applyImpulse(Vector2 impulse, float angle) {
        float radians = angle * 0.017453292F;
        // sin of the angle minus pi flips the sign for facing other than 1; at 45 degrees with
        // impulse (4, 6) and facing 1 the result is about (2.83, 4.24).
        float x = (float)Math.sin(radians - (this.direction == 1 ? 0.0F : 3.1415927F)) * impulse.x;
        float y = (float)Math.cos(radians) * impulse.y;
        // Applied at the body center, so it does not spin the body, and true wakes a sleeping
        // body.
        this.getBody().applyLinearImpulse(new Vector2(x, y), this.getCenterBody(), true);
    }

    @Override
    public void destroy() {
        Vector3 center = new Vector3(this.getCenterBody().x, this.getCenterBody().y, 0.0F);
        screen.spawnParticle("TurtleImp", center, false, false, 1.0F, true);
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
        String[] parts = this.spawnData.split("#");
        this.sourceId = Integer.parseInt(parts[0]);
        this.motionType = Integer.parseInt(parts[1]);
        this.setTypeName(parts[2]);
        // The fourth field is "x:y", so "4:6" gives centerOffset (4, 6); a missing ':' part
        // throws.
        String[] velocityParts = parts[3].split(":");
        this.setCenterOffset(new Vector2((float)Integer.parseInt(velocityParts[0]), (float)Integer.parseInt(velocityParts[1])));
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
