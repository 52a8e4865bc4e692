/*
 * A kinematic, sensor-bodied enemy that shuttles between two points stacked above its spawn
 * centre, waits at the lower start point, and from there switches to a throwing attack when the
 * player comes near. onCreate builds the two-point path and calls startPathMove, which places the
 * body on the end point. updateMovement then steps pathIndex and direction back and forth.
 * onAttack1Update throws two projectiles and hands control back to path movement by setting
 * engaged. A "SonBoss" instance starts hidden and disengaged, swaps its collision filter in
 * setEngaged, and disengages itself after an attack round once it reaches the end point.
 */
package app.enemy3;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import game.actor.Player;
import app.chest.PathTrap;
import app.enemy.EnemyBase;
import app.enemy2.RotatingProjectile;
import game.GameManager;
import app.ui.SoundManager;
import app.scene.GameLevel;

import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.math.Vector2;

public class BossEnemy extends EnemyBase
{
    public boolean engaged = false;
    /**
     * Index of the path point the body is heading to next; on arrival it is moved one step against
     * direction.
     */
    public int pathIndex = 0;
    /**
     * 1 means heading to the end point (index 1), -1 to the start point (index 0).
     */
    public int direction = -1;
    /**
     * Magnitude used for vertical velocity, multiplied by direction; set from the negated signed
     * height.
     */
    public float speed = 0f;
    public boolean unusedFlag = false;
    public float unusedTimer = 0f;
    public float unusedValue = 0;
    /**
     * Raised during each throw; only tested for being above zero, and cleared in setEngaged.
     */
    public int attackCount = 0;
    public String extraData = "";
    public PathTrap path;
    /**
     * Copied from the path on the first startPathMove only, so later calls, including the one in
     * onReset, keep the same points.
     */
    public Array<Vector2> pathPoints;
    public Vector2 leftPoint;
    public Vector2 rightPoint;
    public boolean sonBoss;

    public BossEnemy(GameLevel level, Vector2 position, com.badlogic.gdx.maps.MapObject mapObject)
    {
        super(level, position, mapObject);
        setOrigin(1);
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
        createHealthBar(getWidth() / 2f, getHeight() * 1.1f);

        // Records the body position as the reference point before the actor is re-aligned below.
        setBodyOffsetB(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        setBodyOffset(new Vector2(getCenterOffset()));
        setJumpScale(getScaleX());

        // The body sits at the actor's corner position, so the actor is shifted back by half its
        // size to centre it on the body.
        setPosition(
                getBody().getPosition().x - getWidth() / 2f,
                getBody().getPosition().y - getHeight() / 2f);

        setMovingFlag(true);
        getSpineRef().setAnim("Idle", true);
        setFlipped(true);
        setPaused(true);
    }

    // ==================== Path Creation ====================

    public final void createPath()
    {
        // A son boss travels half its height further, e.g. height 2 puts its end point 4.4 above
        // the centre instead of 3.4.
        float offsetY = isSonBoss() ? 2f * getHeight() / 4f: 0f;
        path = new PathTrap(screen, new Vector2(getCenterBody().x, getCenterBody().y + getHeight() / 2f));
        // Point 0 is the body centre and point 1 is above it; updateMovement treats index 1 as the
        // end of the path.
        Vector2 start = new Vector2(new Vector2(getCenterBody().x, getCenterBody().y));
        Vector2 end = new Vector2(new Vector2(getCenterBody().x, getCenterBody().y + getHeight() / 2f + 2.4f + offsetY));
        path.addPoint(start, false);
        path.addPoint(end, false);
        path.buildSegments();
        // Must run after createBody, because startPathMove moves the body onto the end point.
        startPathMove(true, path.getPoints());
    }
    // ==================== Physics ====================

    public void createBody()
    {
        com.badlogic.gdx.physics.box2d.BodyDef bd = new com.badlogic.gdx.physics.box2d.BodyDef();
        bd.position.set(getX(), getY());
        // Kinematic, so gravity does not act on it and it moves only by the velocities and
        // transforms set in this class.
        bd.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.KinematicBody;

        setBody(world.createBody(bd));
        com.badlogic.gdx.physics.box2d.FixtureDef fd = new com.badlogic.gdx.physics.box2d.FixtureDef();

        PolygonShape ps = new PolygonShape();
        ps.setAsBox(getWidth() / 2f, getHeight() / 2f);

        // Same category and mask as setFilterB, so the body starts in the filter a son boss uses
        // while engaged.
        fd.filter.categoryBits = 16;
        fd.filter.maskBits = 130;
        fd.shape = ps;
        fd.isSensor = true;
        getBody().createFixture(fd).setUserData(getUserData());

        getBody().setUserData(getUserData());

        // The fixture keeps its own copy of the shape, so the native shape can be released here.
        ps.dispose();
    }

    public void setFilterA()
    {
        com.badlogic.gdx.physics.box2d.Filter filter = new com.badlogic.gdx.physics.box2d.Filter();
        filter.categoryBits = 64;
        filter.maskBits = 128;
        // Only the first fixture is changed; createBody makes just one.
        getBody().getFixtureList().get(0).setFriction(1.0f);
        getBody().getFixtureList().get(0).setFilterData(filter);
    }

    public void setFilterB()
    {
        com.badlogic.gdx.physics.box2d.Filter filter = new com.badlogic.gdx.physics.box2d.Filter();
        filter.categoryBits = 16;
        filter.maskBits = 130;
        getBody().getFixtureList().get(0).setFriction(1.0f);
        getBody().getFixtureList().get(0).setFilterData(filter);
    }

    @Override
    public void readProperties()
    {
        super.readProperties();
        setAirborne(true);

        extraData = getStringProperty("ExtraData");
        setDataTexture(getStringProperty("DataTexture"));
        setMoveRight(getBooleanProperty("IsMoveRight"));
        // The Y offset doubles as the velocity vector in updateMovement, whose y is overwritten
        // with direction times speed.
        setCenterOffset(new Vector2(0f, getSignedHeight()));
        speed = -getCenterOffset().y;
        setDead(getBooleanProperty("CheckOutPlatf"));
        setAttackSpeed(getFloatProperty("DistMove"));
        sonBoss = getBooleanProperty("SonBoss");
        setDeadSpeed(4.5f);
        // Starts the wait countdown at the dead speed (4.5); it is restarted from the same value
        // after each wait.
        setVerticalOffset(getDeadSpeed());
        setRunSpeed(2f);
        setMoveX(getRunSpeed());

        // Health is capped before reset so the boss begins at the full 150.
        getHealth().setMax(150);
        getHealth().reset();
    }

    // ==================== Getters ====================

    public boolean isSonBoss()
    {
        return sonBoss;
    }

    // ==================== Path Movement ====================

    public void startPathMove(boolean activate, Array<Vector2> ary)
    {
        // Copies the points only once, so onReset can pass pathPoints back in without losing them.
        if (pathPoints == null)
            pathPoints = new Array<Vector2>(ary);

        speed = -getSignedHeight();
        direction = 1;
        pathIndex = 1;
        // The body starts 0.3 of its height below the end point, exactly where updateMovement aims
        // for index 1, so the first frame counts as arrival and turns it toward point 0.
        getBody().setTransform(
                pathPoints.get(pathIndex).x,
                pathPoints.get(pathIndex).y - getHeight() * 0.3f, 0f);

        setBodyOffsetB(new Vector2(getBody().getWorldCenter().x, getBody().getWorldCenter().y));
        // A normal boss starts moving at once; a son boss stays hidden and still until something
        // engages it.
        setEngaged(! isSonBoss());
        setVisible(! isSonBoss());
        getSpineRef().setAnim("Walk", true);
    }

    @Override
    public void flipDirection()
    {
        super.flipDirection();
    }

    public void setEngaged(boolean val)
    {
        engaged = val;
        if (isSonBoss())
        {
            // When re-engaged while the invincible flag is set, the son boss is restored and put
            // back on the end point just as startPathMove does.
            if (isInvincibleFlag())
            {
                resetEnemy();
                updateHealthBar();

                speed = -getSignedHeight();
                direction = 1;
                pathIndex = 1;
                getBody().setTransform(
                        pathPoints.get(pathIndex).x,
                        pathPoints.get(pathIndex).y - getHeight() * 0.3f, 0f);
                setBodyOffsetB(new Vector2(getBody().getWorldCenter().x, getBody().getWorldCenter().y));
                getSpineRef().setAnim("Walk", true);
                getSpineRef().setAnim("Idle", true);
            }

            if (engaged)
            {

                // Engaged uses the filter created in createBody; disengaged switches to the other
                // category and mask.
                setFilterB();
            }
            else
            {
                setFilterA();

            }
            setVisible(val);
        }
        // Runs for every boss, so pathPoints and path must already exist; onReset calls this
        // before startPathMove.
        path.setSegmentsVisible(val);
        path.setPointsVisible(val);

        attackCount = 0;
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

        if (engaged)
        {
            // Path movement
            if ((pathIndex < pathPoints.size - 1 && direction == -1) || (pathIndex > 0 && direction == 1))
            {
                getSpineRef().setAnim("Idle", true);
                Vector2 centerBody = getCenterBody();
                Vector2 targetPoint;

                // Index 1 is aimed at 0.3 of the height below the end point, matching where
                // startPathMove puts the body.
                if (pathIndex == 1)
                    targetPoint = new Vector2(
                            pathPoints.get(pathIndex).x,
                            pathPoints.get(pathIndex).y - getHeight() * 0.3f);
                else
                    targetPoint = pathPoints.get(pathIndex);

                float dist = GameManager.getDistanceBetween(targetPoint, centerBody);

                // Within 0.05 units counts as arrived: the body stops and pathIndex steps away,
                // e.g. arriving at point 0 with direction -1 sets pathIndex to 1.
                if ((dist <= 0.05f && direction > 0) || (dist <= 0.05f && direction < 0))
                {
                    getBody().setLinearVelocity(0f, 0f);
                    pathIndex -= direction;
                }
                else
                {
                    getCenterOffset().y = direction * speed;
                    getBody().setLinearVelocity(getCenterOffset());
                }
            }
            else
            {
                getBody().setLinearVelocity(0f, 0f);

                // Direction -1 with no move left means the body has just reached the start point,
                // where it waits and checks for the player.
                if (direction == -1)
                {
                    if (getDeadY() > 0f)
                    {
                        setVerticalOffset(getDeadY() - dt);
                        getSpineRef().setAnim("Idle", true);
                        // Measured to the player's centre X and base Y, so dist.y is the gap to
                        // the player's feet.
                        Vector2 dist = getAxisDistance(getCenterBody(), new Vector2(getPlayer().getCenterBody().x, getPlayer().getY()));

                        // Attacks if the living player is within 40% of the view width (6.4 units
                        // for a 16-unit view) and within one boss height vertically, or is
                        // invincible and below the boss.
                        if (! getPlayer().getHealth().isDead()
                                && dist.x <= screen.getViewWidth() * 0.4f
                                && (dist.y <= getHeight()
                                        || (getPlayer().getHealth().isInvincible() && getPlayer().getCenterBody().y < getY())))
                        {
                            setHitListener(null);
                            setDeadFlagValue(false);
                            getBody().setLinearVelocity(0f, getBody().getLinearVelocity().y);
                            engaged = false;
                            setNearDieState(true);
                            // A 3-second lead-in that onAttack1Update counts down before the throw
                            // animation starts.
                            setMoveX(3f);
                            // Turning to 1 makes the body head for the end point once the attack
                            // sets engaged again.
                            direction = -direction;
                        }
                        else if (! getPlayer().getHealth().isDead() && isSonBoss())
                        {
                            setHitListener(null);
                            setDeadFlagValue(false);
                            getBody().setLinearVelocity(0f, getBody().getLinearVelocity().y);
                            engaged = false;
                            setMoveX(3f);
                            setNearDieState(true);
                            direction = -direction;
                        }
                    }
                    else
                    {
                        // When the wait ends without an attack the body turns back toward the end
                        // point and the countdown is restarted.
                        direction = -direction;
                        setVerticalOffset(getDeadSpeed());
                        getSpineRef().setAnim("Walk", true);
                    }
                }
                else
                {
                    // At the end point a son boss that has thrown this round disengages, which
                    // hides it and clears attackCount.
                    if (isSonBoss() && attackCount > 0)
                    {
                        setEngaged(false);
                    }
                    direction = -direction;
                    setVerticalOffset(getDeadSpeed());
                    getSpineRef().setAnim("Walk", true);
                }
            }
        }

        // Keeps the actor centred on the body every frame, including while disengaged.
        setPosition(
                getBody().getPosition().x - getWidth() / 2f,
                getBody().getPosition().y - getHeight() / 2f);
    }

    // ==================== Utility ====================

    @Override
    public void update()
    {
        super.update();
        // Clears the body's velocity after the base update on every call.
        getBody().setLinearVelocity(0f, 0f);
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void dispose()
    {
        if (path != null)
            path.dispose();
        super.dispose();
    }

    @Override
    public void onReset()
    {
        super.onReset();
        updateHealthBar();
        getSpineRef().setAnim("Idle", true);
        setEngaged(false);
        // setEngaged(false) runs first, so a son boss is reset hidden, while a normal boss is
        // re-engaged by startPathMove.
        startPathMove(true, pathPoints);
    }

    @Override
    public void takeDamage(int dmg)
    {
        // Damage is ignored once the carried state has started.
        if (isCarriedNow())
            return;
        setHurt(true);

        getHealth().add(- dmg);
        updateHealthBar();
        // At zero health the path is stopped and hidden, a +100 message and six coins appear above
        // the body's top centre, and the carried state starts.
        if (getHealth().getCurrent() <= 0)
        {
            engaged = false;
            path.setSegmentsVisible(false);
            path.setPointsVisible(false);

            setCarried(true, 2);
            screen.showMessage("+100", getBody().getWorldCenter(), com.badlogic.gdx.graphics.Color.WHITE);
            screen.spawnCoins(6, new Vector2(getX() + getWidth() / 2f, getY() + getHeight()));
            GameManager.instance.setSoundVolume(100);
            startIdle(true);
            SoundManager.instance.playTrack("enemy_die");
            setFallingFlag(true);
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        createPath();
    }

    @Override
    public void onAttack1Update(float dt)
    {
        super.onAttack1Update(dt);
        // If the player dies mid-attack, the boss drops the attack and goes back to path movement.
        if (getPlayer().getHealth().isDead())
        {
            setNearDieState(false);
            getSpineRef().setAnim("Idle", true);
            engaged = true;
            return;
        }

        // Counts down the 3-second lead-in set by updateMovement, then starts the one-shot Throw
        // animation, arming two throws through the hit index.
        if (! isRunningState())
        {
            if (getMoveX() > 0)
                setMoveX(getMoveX() - dt);
            else
            {
                getSpineRef().setAnim("Throw", false);
                setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                setMoveX(0f);
                setHitIndex(2);
                setDeadFlagValue(true);
            }
        }

        // Throws only after 30% of the Throw animation has played; attackCount rises on each of
        // these frames.
        if (getLayer() != null && isRunningState() && getLayer().getTrackTime() >= getLayer().getAnimationEnd() * 0.3f)
        {
            attackCount ++;
            // Spawn points sit at 20% and 80% of the width, 5% of the height above the bottom
            // edge.
            leftPoint = new Vector2(getX() + getWidth() * 0.2f, getY() + getHeight() * 0.05f);
            rightPoint = new Vector2(getX() + getWidth() * 0.8f, getY() + getHeight() * 0.05f);

            float dir = getPlayer().getCenterBody().x < getCenterBody().x ? -1 : 1;
            // With hitIndex 2 the first throw leaves from the left point; the second, with
            // hitIndex 1, leaves from the right.
            Vector2 point = (getHitIndex() == 2) ? leftPoint : rightPoint;

            if (getMoveX() > 0)
                setMoveX(getMoveX() - dt);
            else if (getHitIndex() > 0)
            {
                SoundManager.instance.playTrack("Throw");
                new RotatingProjectile(screen, point, extraData, (int) dir, 0.85f, this);

                setHitIndex(getHitIndex() - 1);
                // Sets a 0.45-second gap before the next throw; after the last throw the boss goes
                // back to path movement.
                setMoveX(0.45f);
                if (getHitIndex() <= 0)
                {
                    setNearDieState(false);
                    getSpineRef().setAnim("Idle", true);
                    engaged = true;
                }
            }
            else
            {
                setNearDieState(false);
                getSpineRef().setAnim("Idle", true);
                engaged = true;
            }
        }
    }

    @Override
    public void onDead1Update()
    {
        super.onDead1Update();
        // Runs its body once, when the dead state is entered.
        if (! isRunningState())
        {
            setDeadFlagValue(true);
            screen.showMessage("+300", getBody().getWorldCenter(), com.badlogic.gdx.graphics.Color.WHITE);
            GameManager.instance.setSoundVolume(300);

            // The recorded animation name is cleared before the one-shot Die animation is
            // requested.
            getSpineRef().mySpine.cur_animation = "";
            getSpineRef().setAnim("Die", false);
            // After half a second the libGDX timer task clears the flying flag.
            Timer.schedule(new Timer.Task()
            {
                @Override
                public void run()
                {
                    setFlying(false);

                }
            }, 0.5f);
        }
    }
}
