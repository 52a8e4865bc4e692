/*
 * A gravity-free swimmer. It moves horizontally at the center offset's x, mirrored against its
 * direction, and steps its vertical speed toward the player. applySwim runs each update before the
 * velocity is applied and may rewrite centerOffset.y. Swim tuning values are static, so every
 * instance shares them and any instance's onFly changes them for all. takeDamage runs the death:
 * carried state 2, die animation, sound and a coin burst.
 */
package app.enemy2;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.chest.CoinBurst;
import app.physics.PhysicsActor;
import app.scene.GameLevel;
import app.ui.SoundManager;
import game.GameManager;
import game.actor.Player;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class Swimmer extends Projectile{
    public float swimTimer = 0;
    /**
     * Steering budget in seconds. It is reduced by one frame's dt only on period ticks, so it
     * lasts much longer than its value.
     */
    public float pauseTimer = 0.4f;

    /**
     * Static values shared by every Swimmer; onFly on any instance overwrites them.
     */
    public static float swimPeriod = 0.2f, swimAmplitude = 0.1f, swimBoost = 0.2f;
    public static Random random = new Random();

    public Swimmer(GameLevel screen, Vector2 position, String name, int sourceId, PhysicsActor source) {
        super(screen, position, name, sourceId, source);
        // Only sets the swim animation when a spine reference exists.
        if(this.getSpineRef() != null)
            this.getSpineRef().setAnim("Swim", true);
        setInvincibleLock(false);
    }

    @Override
    public void updateMovement2(float dt) {
        super.updateMovement2(dt);
        applySwim(dt);
        getBody().setLinearVelocity(-direction * getCenterOffset().x, getCenterOffset().y);
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
    }

    @Override
    public void createBody() {
        super.createBody();
        BodyDef bDef = new BodyDef();
        bDef.position.set(getX(), getY());
        bDef.type = BodyType.DynamicBody;
        // Zero gravity scale means only the velocity set each step moves the body.
        bDef.gravityScale = 0;
        setBody(world.createBody(bDef));

        FixtureDef fDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2 / 2, getHeight() / 2 / 2);
        // collision category and mask bits
        fDef.filter.categoryBits = 16;
        fDef.filter.maskBits = 130;
        fDef.shape = shape;

        setFixture(getBody().createFixture(fDef));
        shape.dispose();
        getBody().setUserData(getComponent());
    }

    public void applySwim(float dt) {
        swimTimer += dt;
        // The period is subtracted, not reset, so leftover time carries over. With period 0.2 and
        // dt 0.05, a tick fires every fourth update; pauseTimer 0.4 then drops 0.05 per tick,
        // steering for about 8 ticks (1.6 s). After that, the last vertical speed stays.
        if(swimTimer >= swimPeriod) {
            swimTimer -= swimPeriod;
            random.nextFloat();
            random.nextBoolean();

            // while time is left, steer vertically toward the player
            if(pauseTimer > 0) {
                pauseTimer -= dt;
                if(getCenterBody().y < getPlayer().getY())
                        getCenterOffset().y = 2f;
                else
                    getCenterOffset().y = -2f;
            }
        }
    }

    @Override
    public void onExpire() {
        super.onExpire();
        playEffect();
    }

    @Override
    public void takeDamage(int damage)  {
        // Once carried, further damage is ignored, so the death sequence runs only once.
        if (isCarriedNow()) {
            return;
        }

        getHealth().damage(-damage);
        if (getHealth().getValue() <= 0) {
            // Carried state 2 marks the death; the coin burst spawns at the sprite's top-center.
            setCarried(true, 2);
            setDeadFlagValue(false);
            startIdle(true);
            getSpineRef().setAnim("Die", false);
            SoundManager.instance.playTrack("enemy_die");
            GameManager.instance.setSoundVolume(100);
            new CoinBurst(screen, 2, 3, new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);
            GameManager.instance.setSoundVolume(100);
            setFallingFlag(true);
        }
    }

    @Override
    public void onPlayerEnter(Player player) {
        super.onPlayerEnter(player);
        playEffect();
    }

    @Override
    public void onFly() {
        super.onFly();
        // Expected form: "sourceId#motionType#name#cx:cy#period:amplitude:boost#flags", e.g.
        // "1#0#Fish#3:0#0.3:0.1:0.2#0"; the swim values are floats and the others integers.
        String str[] = spawnData.split("#");
        sourceId = Integer.parseInt(str[0]);
        motionType = Integer.parseInt(str[1]);
        setName(str[2]);
        String centerOffset[] = str[3].split(":");
        float cX = Integer.parseInt(centerOffset[0]);
        float cY = Integer.parseInt(centerOffset[1]);
        setCenterOffset(new Vector2(cX, cY));
        String swimProperties[] = str[4].split(":");
        swimPeriod = Float.parseFloat(swimProperties[0]);
        swimAmplitude = Float.parseFloat(swimProperties[1]);
        swimBoost = Float.parseFloat(swimProperties[2]);
        setAnimationFlags(Integer.parseInt(str[5]));
    }
}
