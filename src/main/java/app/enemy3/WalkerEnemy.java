/*
 * A dynamic ground enemy that walks sideways for a fixed time, pauses, and throws a rotating
 * projectile when the player is in range, then walks again. updateMovement runs the walk and pause
 * phases while the facing lock is set. Clearing that lock hands control to onAttack1Update, which
 * turns toward the player, throws once, and restores the walk state. Contact callbacks from the
 * base class pass matching actors to reactToTarget and handleHit. onFalling and handleHit switch
 * the body's gravity scale between 5 and 1.
 */
package app.enemy3;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import game.actor.Player;
import app.chest.PhysicsActor;
import app.enemy.EnemyBase;
import app.enemy2.RotatingProjectile;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import game.GameManager;
import app.ui.SoundManager;
import app.scene.GameLevel;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.math.Vector2;
import app.ads.MainGame;

public class WalkerEnemy extends EnemyBase
{
    public float unusedTimer = 0f;
    public String extraData = "";
    public Vector2 leftPoint;
    public Vector2 rightPoint;
    /**
     * Cleared after each throw.
     */
    public boolean throwing = false;

    public WalkerEnemy(GameLevel level, Vector2 position, com.badlogic.gdx.maps.MapObject mapObject)
    {
        super(level, position, mapObject);
        readProperties();
        loadAssets();
    }

    @Override
    public void onPlayerEnter(Player player)
    {
    }

    @Override
    public void onPlayerExit(Player player)
    {
    }

    @Override
    public void setup()
    {
        super.setup();
        createVisuals();
        createBody();
        createHealthBar(getWidth() / 2f, getHeight() * 1.2f);

        // A positive signed width means the walker starts moving right, so its sprite is mirrored
        // to face that way.
        if (getCenterOffset().x > 0f)
        {
            setScaleX(- getScaleX());
            setMoveRight(true);
        }

        setBodyOffsetB(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        setBodyOffset(new Vector2(getCenterOffset()));
        setJumpScale(getScaleX());

        // The facing lock doubles as the walk-phase flag tested by isFacingLock2 in
        // updateMovement; clearing it starts an attack.
        setMovingFlag(true);
        setFacingLock(true);
        setOrigin(1);

        getSpineRef().setAnim("Walk", true);
    }

    public void handleHit(PhysicsActor owner)
    {
        // The first non-null owner is kept, and later hits do not replace it.
        if (owner != null && getEffectSpawner() == null)
        {
            setEffectSpawner(owner);
        }
        // Undoes the stronger gravity set in onFalling and turns the hurt box back on.
        if (getBody().getGravityScale() != 1.0f)
        {
            getBody().setGravityScale(1.0f);
        }
        setHurtBox(true);
    }

    // ==================== Physics ====================

    public void createBody()
    {
        com.badlogic.gdx.physics.box2d.BodyDef bd = new com.badlogic.gdx.physics.box2d.BodyDef();
        bd.position.set(getX(), getY());
        // Dynamic, so gravity acts on the body and its gravity scale can be changed while falling.
        bd.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;

        setBody(world.createBody(bd));
        com.badlogic.gdx.physics.box2d.FixtureDef fd = new com.badlogic.gdx.physics.box2d.FixtureDef();

        PolygonShape ps = new PolygonShape();
        // A flat sensor box, with zero half-height, that lies along the body origin.
        ps.setAsBox(MainGame.tileWidth / 2 / 100.0f, 0f);

        fd.filter.categoryBits = 32;
        fd.filter.maskBits = 1360;
        fd.shape = ps;
        fd.isSensor = true;
        getBody().createFixture(fd).setUserData(getUserData());

        CircleShape cs = new CircleShape();
        cs.setRadius((getWidth() / 2f) / 2f);

        // The same fixture definition is reused, so both circles get this category, mask and solid
        // setting.
        fd.filter.categoryBits = 16;
        fd.filter.maskBits = 1426;
        fd.shape = cs;
        fd.isSensor = false;
        // Two circles, each with a radius of a quarter of the width, are stacked on the origin:
        // the lower centred a quarter width up, the upper half a width up.
        cs.setPosition(new Vector2(0f, (getWidth() / 2f) / 2f));
        getBody().createFixture(fd).setUserData(getUserData());

        cs.setRadius((getWidth() / 2f) / 2f);
        cs.setPosition(new Vector2(0f, getWidth() / 2f));
        getBody().createFixture(fd).setUserData(getUserData());
        getBody().setUserData(getUserData());
        // Fixtures keep their own copies of the shapes, so both native shapes can be released
        // here.
        cs.dispose();
        ps.dispose();
    }

    public final void mirror()
    {
        // Mirrors the body and flips the sprite and any target marker together so they stay
        // aligned.
        mirrorBody(true, true);
        setScaleX(-getScaleX());
        if (getTargetPoint() != null)
            getTargetPoint().setScaleX(-getTargetPoint().getScaleX());
    }

    @Override
    public void readProperties()
    {
        super.readProperties();
        setAirborne(true);
        extraData = getStringProperty("ExtraData");
        setDataTexture(getStringProperty("DataTexture"));
        setMoveRight(getBooleanProperty("IsMoveRight"));
        // The signed width is the walk velocity used in updateMovement, so its sign sets the
        // starting direction.
        setCenterOffset(new Vector2(getSignedWidth(), 0f));
        setDead(getBooleanProperty("CheckOutPlatf"));
        setAttackSpeed(getFloatProperty("DistMove"));
        // Both the pause length and the walk length are 3 seconds.
        setDeadSpeed(3f);
        setVerticalOffset(getDeadSpeed());
        setRunSpeed(3f);
        setMoveX(getRunSpeed());

        getHealth().setMax(150);
        getHealth().reset();
    }

    // ==================== Direction Control ====================

    @Override
    public void flipDirection()
    {
        // Turning around is suppressed while isNear reports true.
        if (isNear())
            return;
        super.flipDirection();
    }

    // ==================== Load Assets ====================

    @Override
    public void loadAssets()
    {
        super.loadAssets();
        Loader.loadForLevel(GNode.Kind.spine, getSpineName());
    }

    // ==================== Movement ====================

    @Override
    public void updateMovement(float dt)
    {
        if (isAttackLocked())
            return;

        // Runs only in the walk phase; during an attack onAttack1Update drives the body instead.
        if (isFacingLock2())
        {
            // Walks at the signed width while the walk timer is above zero, e.g. a run speed of 3
            // gives 3 seconds of walking.
            if (getMoveX() > 0)
            {
                getBody().setLinearVelocity(getCenterOffset().x, getBody().getLinearVelocity().y);
                setMoveX(getMoveX() - dt);
            }
            else
            {
                Vector2 dist = getAxisDistance(getCenterBody(), new Vector2(getPlayer().getCenterBody().x, getPlayer().getY()));
                // Attacks if the living player is within 40% of the view width horizontally and
                // two of its own heights vertically.
                if (! getPlayer().getHealth().isDead()
                        && dist.x <= screen.getViewWidth() * 0.4f && dist.y <= getHeight() * 2f)
                {
                    setDeadFlagValue(false);
                    getBody().setLinearVelocity(0f, getBody().getLinearVelocity().y);
                    setNearDieState(true);
                    setFacingLock(false);
                }
                else
                {
                    // Out of range, it idles until the pause countdown runs out, then starts
                    // another timed walk.
                    if (getDeadY() > 0f)
                    {
                        getSpineRef().setAnim("Idle", true);
                        setVerticalOffset(getDeadY() - dt);
                    }
                    else
                    {
                        getSpineRef().setAnim("Walk", true);
                        setMoveX(getRunSpeed());
                        setVerticalOffset(getDeadSpeed());
                    }
                }
            }
        }

        // No half-height offset here, because the fixtures are built upward from the body origin,
        // so the body position is the actor's bottom.
        setPosition(
                getBody().getPosition().x - getWidth() / 2f,
                getBody().getPosition().y);
    }

    // ==================== Contact Handling ====================

    @Override
    public void handleContacts()
    {
        super.handleContacts();
        com.badlogic.ashley.core.Entity entity;
        ContactConfig contactConfig;
        app.physics.PhysicsActor actor;
        short maskBits, categoryBits;

        // Begin contacts: a category-16 contact with one of the listed masks is handled only if
        // the walker is below the top of the other actor.
        for (ContactEntry contact : contactHandler.getContactMap(1, false).values())
        {
            entity = contact.getOwner();
            categoryBits = contact.getCategoryBits();
            maskBits = contact.getMaskBits();
            contactConfig = entity.getComponent(ContactConfig.class);
            actor = entity.getComponent(ContactHandler.class).getActor();

            if (categoryBits == 16)
            {
                if ((maskBits == 16
                        || maskBits == 256 || maskBits == 4096))
                {
                    if (getY() < actor.getY() + actor.getHeight())
                    {
                        reactToTarget(actor);
                    }
                }
            }
        }
    }

    @Override
    public void handleContactsEnd()
    {
        super.handleContactsEnd();
        com.badlogic.ashley.core.Entity entity;
        ContactConfig contactConfig;
        app.physics.PhysicsActor actor;
        short maskBits, categoryBits;

        // End contacts: category 32 with a contact limit of 4 counts as a hit, and category 4096
        // with a listed mask always reaches reactToTarget.
        for (ContactEntry contact : contactHandler.getContactMap(1, true).values())
        {
            entity = contact.getOwner();
            categoryBits = contact.getCategoryBits();
            maskBits = contact.getMaskBits();
            contactConfig = entity.getComponent(ContactConfig.class);
            actor = entity.getComponent(ContactHandler.class).getActor();

            if (categoryBits == 32 && contactConfig.maxContacts == 4)
            {
                handleHit((PhysicsActor) actor);
            }

            if (categoryBits == 4096)
            {
                if ((maskBits == 16
                        || maskBits == 256 || maskBits == 4096))
                {
                    reactToTarget(actor);
                }
            }
        }
    }

    // ==================== Utility ====================

    @Override
    public void onReset()
    {
        super.onReset();
        updateHealthBar();

        // Restarts a full walk phase and re-locks facing so updateMovement resumes control.
        setMoveX(getRunSpeed());
        setVerticalOffset(getDeadSpeed());
        setFacingLock(true);
        getSpineRef().setAnim("Walk", true);
    }

    @Override
    public void takeDamage(int dmg)
    {
        // Damage is ignored once the carried state has started.
        if (isCarriedNow())
            return;
        // Each hit stops the body before health is reduced.
        getBody().setLinearVelocity(0f, 0f);

        getHealth().add(- dmg);
        updateHealthBar();
        setHurt(true);
        if (getHealth().getCurrent() <= 0)
        {
            setCarried(true, 1);
            startIdle(true);
            setDeadFlagValue(false);
        }
    }

    @Override
    public void onAttack1Update(float dt)
    {
        super.onAttack1Update(dt);
        // The body is held still for the whole attack.
        getBody().setLinearVelocity(0f, 0f);

        if (! isRunningState())
        {
            getSpineRef().setAnim("Throw", false);
            setHitListener(getSpineRef().mySpine.state.getCurrent(0));
            setDeadFlagValue(true);

            // Scale 1 faces left, as the throw direction of negative scaleX shows, so mirroring
            // happens when the sprite faces away from the player.
            if ((getPlayer().getX() < getX() && getScaleX() == -1f)
                    || (getPlayer().getX() > getX() && getScaleX() == 1f))
            {
                mirror();
            }
        }

        // The throw happens once 90% of the Throw animation has played; the player's side is
        // checked again first in case it changed.
        if (getLayer() != null && isRunningState() && getLayer().getTrackTime() >= getLayer().getAnimationEnd() * 0.9f)
        {
            if ((getPlayer().getX() < getX() && getScaleX() == -1f)
                    || (getPlayer().getX() > getX() && getScaleX() == 1f))
            {
                mirror();
            }

            SoundManager.instance.playTrack("Throw");
            leftPoint = new Vector2(getCenterBody().x - getWidth() / 2f, getCenterBody().y + getHeight() * 0.1f);
            rightPoint = new Vector2(getCenterBody().x + getWidth() / 2f, getCenterBody().y + getHeight() * 0.1f);

            // The projectile leaves from the facing side, half a width out and 10% of the height
            // above the centre.
            Vector2 point = (getScaleX() > 0 ? leftPoint : rightPoint);

            new RotatingProjectile(screen, point, extraData, (int) - getScaleX(), 0.85f, this);
            setNearDieState(false);
            getSpineRef().setAnim("Walk", true);
            throwing = false;
            // Restores the walk state so the next updateMovement call walks again.
            setMoveX(getRunSpeed());
            setVerticalOffset(getDeadSpeed());
            setFacingLock(true);
        }
    }

    @Override
    public void onDead1Update()
    {
        super.onDead1Update();

        // Runs its body once, when the dead state is entered: six coins, a +500 message and the
        // Die animation.
        if (! isRunningState())
        {
            isDead1 = true;
            screen.spawnCoins(6, new Vector2(getX() + getWidth() / 2f, getY() + getHeight()));
            SoundManager.instance.playTrack("enemy_die");
            screen.showMessage("+500", getBody().getWorldCenter(), com.badlogic.gdx.graphics.Color.WHITE);
            GameManager.instance.setSoundVolume(500);

            getSpineRef().setAnim("Die", false);

            setDeadFlagValue(true);

            // After 0.99 seconds the libGDX timer task clears isDead1 and the flying flag.
            Timer.schedule(new Timer.Task()
            {
                @Override
                public void run()
                {
                    isDead1 = false;
                    setFlying(false);
                }
            }, 0.99f);
        }
    }

    @Override
    public void onFalling()
    {
        super.onFalling();
        // While falling the hurt box is turned off if the running flag is set, and gravity is
        // raised to five times normal until handleHit resets it.
        if (isRunningFlagNow())
            setHurtBox(false);
        if (getBody().getGravityScale() != 5.0f)
        {
            getBody().setGravityScale(5.0f);
        }
    }
}
