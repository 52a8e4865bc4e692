/*
 * Base for the enemy projectiles in this package. A constructor stores the '#'-separated spawn
 * data and the direction, lets onFly parse them and sets the movement flag chosen by motionType.
 * It then builds layout, visuals and, in the first constructor, the body, all through overridable
 * hooks. Each frame updateMovement drops trail particles and explodes the projectile while a
 * script runs or once the player's body state has finished. It then calls updateMovement2, where
 * subclasses put their motion.
 */
package app.enemy2;

import game.actor.Player;
import app.enemy.EnemyBase;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import app.physics.PhysicsActor;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import app.scene.GameLevel;

public class Projectile extends EnemyBase {
    /**
     * Selects which movement flag applyMotionType sets (0, 1 or 2).
     */
    public int motionType;
    /**
     * Launch speed read from the spawn data.
     */
    public float speed = 0;
    /**
     * Facing of the projectile, applied as its x scale.
     */
    public int direction = 1;
    /**
     * Whether a trail particle is spawned while the projectile moves.
     */
    public boolean trailEnabled = false;
    /**
     * Time between two trail particles.
     */
    public float trailInterval = 0;
    /**
     * Time left until the next trail particle is spawned.
     */
    public float trailTimer = 0;
    /**
     * Prefix of the trail particle effect name.
     */
    public String trailName = "";
    public int burstCount = 1;
    /**
     * Raw spawn string, assigned before onFly so that overrides can split it on '#'.
     */
    public String spawnData = "";
    public int sourceId;

    public Projectile(GameLevel screen, Vector2 pos, String param2, int direction, PhysicsActor target) {
        super(screen, pos, param2);
        setTarget(target);
        spawnData = param2;
        this.direction = direction;
        // onFly, createBody and the other hooks run before any subclass constructor body or field
        // initializer, so overrides must not rely on subclass fields.
        onFly();

        // applyMotionType comes after onFly because motionType is read from the parsed spawn data.
        applyMotionType();

        initLayout();

        createVisuals();

        createBody();

        setScaleX(this.direction);

        setMovingFlag(true);

        setInvincibleLock(true);
    }

    /**
     * This constructor builds no body; a subclass that uses it calls reinitBody once its size is
     * final, as RotatingProjectile does.
     */
    public Projectile(GameLevel screen, Vector2 pos, String param2, int direction, float delay, PhysicsActor target) {
        super(screen, pos, param2);
        setTarget(target);
        spawnData = param2;
        this.direction = direction;
        onFly();

        applyMotionType();

        createVisuals();

        setScaleX(this.direction);

        setMovingFlag(true);

        setInvincibleLock(true);
    }

    @Override
    public void activate() {
        super.activate();
    }

    public void applyMotionType() {
        // Values other than 0, 1 and 2 set no flag.
        switch (motionType) {
            case 0:
                setAirborne(true);
                break;
            case 1:
                setDeadAnimation(true);
                break;
            case 2:
                setTurning(true);
                break;
        }
    }

    public void reinitBody() {
        createBody();
        setScaleX(direction);
        setMovingFlag(true);
        setInvincibleLock(true);
    }

    @Override
    public void initLayout() {
        super.initLayout();
    }

    @Override
    public void updateMovement(float dt) {
        if (trailEnabled) {
            // Each spawn resets the timer, and the frame that spawns does not count down. With an
            // interval of 0.1 at dt 0.04, the timer goes spawn, 0.06, 0.02, -0.02, and spawns
            // again on the fifth frame.
            if (trailTimer > 0) {
                trailTimer -= dt;
            } else {
                screen.spawnParticle(trailName + "Trail", new Vector3(getX(1), getY(1), getRotation()), false, false, 1f, true);
                trailTimer = trailInterval;
            }
        }
        if (getBody() != null && screen.isScriptActive()) {
            explode();
        } else if (getPlayer().getBodyState().isFinished()) {
            explode();
        }

        updateMovement2(dt);
    }

    public void updateMovement2(float dt) {

    }

    @Override
    public void handleContacts() {
        super.handleContacts();

        // Only mask bits 2 and 256 are sent on to a hook; contacts with any other mask are ignored
        // here.
        for (ContactEntry contactEntry : contactHandler.getContactMap(1, false).values()) {
            Entity owner = contactEntry.getOwner();

            ContactConfig contactConfig = owner.getComponent(ContactConfig.class);
            ContactHandler contactHandler = owner.getComponent(ContactHandler.class);

            short maskBit = contactEntry.getMaskBits();
            PhysicsActor object = contactHandler.getActor();

            if (maskBit == 2) {
                onShieldHit(object);
            } else if (maskBit == 256) {
                onBulletHit(object);
            }
        }
    }

    // The end of a projectile: explode, then playEffect, then destroy. Subclasses add their
    // particles at any of the three.
    public void explode() {
        playEffect();
    }

    public void playEffect() {
        destroy();
    }

    public void onShieldHit(PhysicsActor target) {

    }

    public void onBulletHit(PhysicsActor target) {

    }

    public void createBody() {

    }

    /**
     * Left empty and not overridden by any projectile in this package, so damage has no effect on
     * them.
     */
    @Override
    public void takeDamage(int amount) {
    }

    @Override
    public void onPlayerEnter(Player player) {

    }

    @Override
    public void onPlayerExit(Player player) {

    }

    @Override
    public void onExpire() {
        super.onExpire();
        explode();
    }
}
