package app.enemy3;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import game.actor.Player;
import app.chest.PhysicsActor;
import app.enemy.EnemyBase;
import app.enemy2.RotatingProjectile;
import app.physics.BodyActor;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import game.GameManager;
import app.ui.SoundManager;
import app.scene.GameLevel;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import l.d.b.y.s_2;
import app.ads.h_2;

/**
 * Enemy that alternates between walking and pausing, then stops to throw a single projectile when
 * the player comes near.
 */
public class WalkerEnemy extends EnemyBase
{
    public float unusedTimer = 0f;
    public String extraData = "";
    public s_2 leftPoint;
    public s_2 rightPoint;
    public boolean throwing = false;

    public WalkerEnemy(GameLevel level, s_2 position, l.d.b.x.f_2 mapObject)
    {
        super(level, position, mapObject);
        readProperties();
        unloadAssets();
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

        // A positive x centre offset overrides the IsMoveRight property. The sprite is flipped and
        // the walker moves right.
        if (getCenterOffset().e > 0f)
        {
            setScaleX(- getScaleX());
            setMoveRight(true);
        }

        setBodyOffsetB(new s_2(getBody().k().e, getBody().k().f));
        setBodyOffset(new s_2(getCenterOffset()));
        setJumpScale(getScaleX());

        setMovingFlag(true);
        setFacingLock(true);
        setOrigin(1);

        getSpineRef().setAnim("Walk", true);
    }

    public void handleHit(PhysicsActor owner)
    {
        // Only the first owner is kept. Later hits keep the spawner they already have.
        if (owner != null && getEffectSpawner() == null)
        {
            setEffectSpawner(owner);
        }
        // handleHit writes 1.0 and onFalling writes 5.0, each only when f() differs.
        if (getBody().f() != 1.0f)
        {
            getBody().s(1.0f);
        }
        setHurtBox(true);
    }

    // ==================== Physics ====================

    public void createBody()
    {
        l.d.b.b0.a.a bd = new l.d.b.b0.a.a();
        bd.b.n(getX(), getY());
        bd.a_4 = l.d.b.b0.a.a.a_2.DynamicBody;

        setBody(world.g(bd));
        l.d.b.b0.a.f_2 fd = new l.d.b.b0.a.f_2();

        PolygonShape ps = new PolygonShape();
        ps.e(h_2.c / 2 / 100.0f, 0f);

        fd.f.a = 32;
        fd.f.b = 1360;
        fd.a = ps;
        fd.e = true;
        getBody().c(fd).i(getUserData());

        CircleShape cs = new CircleShape();
        cs.b((getWidth() / 2f) / 2f);

        // fd is reused, so both circle fixtures inherit the 16/1426 values and e = false. A
        // quarter of the width is used: a width of 1.2 gives 0.3.
        fd.f.a = 16;
        fd.f.b = 1426;
        fd.a = cs;
        fd.e = false;
        cs.c(new s_2(0f, (getWidth() / 2f) / 2f));
        getBody().c(fd).i(getUserData());

        cs.b((getWidth() / 2f) / 2f);
        cs.c(new s_2(0f, getWidth() / 2f));
        getBody().c(fd).i(getUserData());
        getBody().z(getUserData());
        cs.a();
        ps.a();
    }

    /**
     * The body, the sprite and any target point are flipped together so their facing stays in
     * step.
     */
    public final void mirror()
    {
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
        // The signed width is the horizontal walk value in updateMovement. setup reads its sign
        // for the facing.
        setCenterOffset(new s_2(getSignedWidth(), 0f));
        setDead(getBooleanProperty("CheckOutPlatf"));
        setAttackSpeed(getFloatProperty("DistMove"));
        // Both timers are 3: a 3-unit pause and a 3-unit walk, each counted down by dt.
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
        // The walker does not turn while it is near.
        if (isNear())
            return;
        super.flipDirection();
    }

    // ==================== Unload Assets ====================

    @Override
    public void unloadAssets()
    {
        super.unloadAssets();
        Loader.unLoad(GNode.Kind.spine, getSpineName());
    }

    // ==================== Movement ====================

    @Override
    public void updateMovement(float dt)
    {
        if (isAttackLocked())
            return;

        // Movement happens only while the facing lock is set. onAttack1Update sets it again after
        // a throw.
        if (isFacingLock2())
        {
            if (getMoveX() > 0)
            {
                getBody().t(getCenterOffset().e, getBody().h().f);
                setMoveX(getMoveX() - dt);
            }
            else
            {
                s_2 dist = getAxisDistance(getCenterBody(), new s_2(getPlayer().getCenterBody().e, getPlayer().getY()));
                // The player is in range within 0.4 of the map height on the first axis and within
                // twice this enemy's height on the second.
                if (! getPlayer().getHealth().isDead()
                        && dist.e <= screen.getMapHeight() * 0.4f && dist.f <= getHeight() * 2f)
                {
                    setDeadFlagValue(false);
                    getBody().t(0f, getBody().h().f);
                    setNearDieState(true);
                    setFacingLock(false);
                }
                else
                {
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

        // Only x is centred. y takes the body value without a half-height offset.
        setPosition(
                getBody().k().e - getWidth() / 2f,
                getBody().k().f);
    }

    // ==================== Contact Handling ====================

    @Override
    public void handleContacts()
    {
        super.handleContacts();
        l.d.a.a.e_2 entity;
        ContactConfig contactConfig;
        BodyActor actor;
        short maskBits, categoryBits;

        for (ContactEntry contact : contactListener.getContacts(1, false).values())
        {
            entity = contact.getOwner();
            categoryBits = contact.getCategoryBits();
            maskBits = contact.getMaskBits();
            contactConfig = entity.d(ContactConfig.class);
            actor = entity.d(ContactHandler.class).getActor();

            if (categoryBits == 16)
            {
                if ((maskBits == 16
                        || maskBits == 256 || maskBits == 4096))
                {
                    // A category 16 contact reacts only while this enemy's y is below the top of
                    // the other actor.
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
        l.d.a.a.e_2 entity;
        ContactConfig contactConfig;
        BodyActor actor;
        short maskBits, categoryBits;

        for (ContactEntry contact : contactListener.getContacts(1, true).values())
        {
            entity = contact.getOwner();
            categoryBits = contact.getCategoryBits();
            maskBits = contact.getMaskBits();
            contactConfig = entity.d(ContactConfig.class);
            actor = entity.d(ContactHandler.class).getActor();

            // The actor must be a PhysicsActor, or this cast throws.
            if (categoryBits == 32 && contactConfig.maxContacts == 4)
            {
                handleHit((PhysicsActor) actor);
            }

            // Unlike the start-of-contact check, 4096 reacts without comparing heights.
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

        // Resets both timers and the facing lock so the walker returns to its walking phase.
        setMoveX(getRunSpeed());
        setVerticalOffset(getDeadSpeed());
        setFacingLock(true);
        getSpineRef().setAnim("Walk", true);
    }

    @Override
    public void takeDamage(int dmg)
    {
        if (isCarriedNow())
            return;
        getBody().t(0f, 0f);

        getHealth().add(- dmg);
        updateHealthBar();
        setHurt(true);
        if (getHealth().getCurrent() <= 0)
        {
            // Carried mode 1, where the boss uses 2. Rewards are paid in onDead1Update, not here.
            setCarried(true, 1);
            startIdle(true);
            setDeadFlagValue(false);
        }
    }

    @Override
    public void onAttack1Update(float dt)
    {
        super.onAttack1Update(dt);
        getBody().t(0f, 0f);

        if (! isRunningState())
        {
            getSpineRef().setAnim("Throw", false);
            setHitListener(getSpineRef().mySpine.state.i(0));
            setDeadFlagValue(true);

            // Compares scaleX with exactly -1 and 1, so this depends on the scale only ever being
            // negated.
            if ((getPlayer().getX() < getX() && getScaleX() == -1f)
                    || (getPlayer().getX() > getX() && getScaleX() == 1f))
            {
                mirror();
            }
        }

        // Fires once at 90%, then returns to walking with full timers.
        if (getLayer() != null && isRunningState() && getLayer().c() >= getLayer().a() * 0.9f)
        {
            if ((getPlayer().getX() < getX() && getScaleX() == -1f)
                    || (getPlayer().getX() > getX() && getScaleX() == 1f))
            {
                mirror();
            }

            SoundManager.instance.playTrack("Throw");
            leftPoint = new s_2(getCenterBody().e - getWidth() / 2f, getCenterBody().f + getHeight() * 0.1f);
            rightPoint = new s_2(getCenterBody().e + getWidth() / 2f, getCenterBody().f + getHeight() * 0.1f);

            // A positive scale throws from leftPoint toward -1.
            s_2 point = (getScaleX() > 0 ? leftPoint : rightPoint);

            new RotatingProjectile(screen, point, extraData, (int) - getScaleX(), 0.85f, this);
            setNearDieState(false);
            getSpineRef().setAnim("Walk", true);
            throwing = false;
            setMoveX(getRunSpeed());
            setVerticalOffset(getDeadSpeed());
            setFacingLock(true);
        }
    }

    @Override
    public void onDead1Update()
    {
        super.onDead1Update();

        if (! isRunningState())
        {
            // isDead1 stays true for 0.99 seconds until the task clears it.
            isDead1 = true;
            screen.spawnCoins(6, new s_2(getX() + getWidth() / 2f, getY() + getHeight()));
            SoundManager.instance.playTrack("enemy_die");
            screen.showMessage("+500", getBody().o(), l.d.b.v.b_2.a);
            GameManager.instance.setSoundVolume(500);

            getSpineRef().setAnim("Die", false);

            setDeadFlagValue(true);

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
        // The hurt box is turned off only while the running flag is set.
        if (isRunningFlagNow())
            setHurtBox(false);
        if (getBody().f() != 5.0f)
        {
            getBody().s(5.0f);
        }
    }
}
