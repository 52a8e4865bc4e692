/*
 * Drives a gravity-free enemy that can also serve as a level boss. It paces back and forth across
 * the player, throws bombs and, when isInvincibleNow holds, may instead dash to a screen edge and
 * along three waypoints. updateMovement is the per-frame hub: it steers through updateDashPhase
 * and moveTowardTarget, counts down to the next attack roll, and handles the retreat after
 * onKilled and the slide off the left edge. onAttack1Update runs the throw sequence, and
 * onAttack2Update runs the dash along the points planDash builds. Bombs and minions are kept in
 * lists so that death and reset can remove them.
 */
package app.enemy3;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.ads.MainGame;
import app.chest.CoinBurst;
import app.enemy.EnemyBase;
import app.enemy2.BossEnemy;
import app.scene.GameLevel;
import app.ui.SoundManager;
import game.GameManager;
import game.actor.Player;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapObject;

import java.util.ArrayList;

/**
 * Phase flags are switched through EnemyBase setters. The fields here hold the pacing target, the
 * attack bookkeeping and the values read from map properties in initData.
 */
public class ChopperBoss extends EnemyBase {
    /**
     * Health comes from the EnemyHealth property at start. bossHealth is the refill that onKilled
     * applies.
     */
    public int enemyHealth;
    public int bossHealth;
    /**
     * World x that moveTowardTarget steers to. Each time it is set, it lies past the player on the
     * side away from the boss: with the boss at 10, the player at 14 and a roll of 2, it becomes
     * 16.
     */
    public float targetX = 0;
    /**
     * Set to +1 when the player was right of the boss at the last pick and -1 otherwise; it is
     * used only to offset targetX.
     */
    public float facingDirection = 1;
    public float cooldownTimer = -1f;
    public boolean isBoss = false;
    /**
     * Set by onKilled. While it is true, updateMovement pulls the boss toward the right bound
     * instead of pacing or attacking.
     */
    public boolean retreating = false;
    /**
     * Edge point the first stage of the dash runs toward, chosen when the dash is rolled in
     * updateMovement.
     */
    public Vector2 dashTarget = new Vector2();
    /**
     * True while the boss travels to the next targetX in the pacing loop, and false while it waits
     * out waitTimer.
     */
    public boolean recovering;
    /**
     * Set when the first approach arrives. resetAfterChop clears it so that pacing restarts with a
     * fresh approach.
     */
    public boolean inRange;
    public boolean engaged;
    /**
     * Live bombs. addProjectile prunes bodiless entries, and removeProjectiles tells the rest to
     * remove themselves.
     */
    public ArrayList<BossEnemy> projectiles = new ArrayList<>();
    /**
     * Filled through addMinion without duplicates. minionCount is brought back to the list size
     * after each change made in this class.
     */
    public ArrayList<EnemyBase> minions = new ArrayList<>();
    /**
     * Index of the dashPath waypoint being flown to. planDash resets it to 0 and fills the list
     * with three points.
     */
    public int pathIndex = 0;
    public ArrayList<Vector2> dashPath;
    public int minionCount = 0;
    /**
     * Only y is read, as the vertical push given to each bomb. initData sets it to (1, 1).
     */
    public Vector2 throwOffset = new Vector2(0, 0);
    /**
     * Value of the ExtraData property, passed unchanged to every bomb.
     */
    public String extraData;
    /**
     * Pause in seconds at each end of a pacing run. It is set to 0.5 on arrival and counted down
     * in updateDashPhase.
     */
    public float waitTimer = 1f;
    /**
     * Bomb spawn point, reused and rewritten before every throw.
     */
    public Vector2 throwPosition = new Vector2();
    /**
     * Holds the CheckOutCamera property. waitingOutside starts from it, and while that flag is set
     * and the boss is attack-locked, updateMovement returns without moving.
     */
    public boolean startOutsideCamera;
    public boolean waitingOutside = false;
    /**
     * retreatToEdge sets this so that the onReset it triggers skips restoring waitingOutside and
     * skips making a boss dormant again.
     */
    public boolean keepTarget = false;
    /**
     * Set when a non-boss stops because screen.shouldPause holds. Until onReset clears it,
     * updateMovement takes only the slide-off branch.
     */
    public boolean defeated = false;

    /**
     * initData must run first: it sets the name from DataTexture, and loadAssets loads the
     * spine asset under that name.
     */
    public ChopperBoss(GameLevel screen, Vector2 center, MapObject components) {
        super(screen, center, components);
        initData();
        loadAssets();
    }

    /**
     * The base behaviour is not run at all while attack 1 is active.
     */
    @Override
    public void tickBehaviour() {
        if (isAttack1Active()) {
            return;
        }
        super.tickBehaviour();
    }

    /**
     * Contact with the player has no effect here; stomps are handled in onPlayerExit.
     */
    @Override
    public void onPlayerEnter(Player player) {
    }

    /**
     * While the running state is off, this clears bombs and all minions, shows the score text,
     * drops coins, sets the sound volume and starts the one-shot die animation with a hit listener
     * on its track.
     */
    @Override
    public void onDie() {
        super.onDie();
        if (!isRunningState()) {
            removeProjectiles();
            clearMinions(true);
            setHurtBox(true);
            if (!isInvincibleNow()) {
                startIdle(true);
            }
            screen.showMessage("+1000", getBody().getWorldCenter(), Color.WHITE);
            CoinBurst chest = new CoinBurst(screen, 3, 4, new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);
            if (isInvincibleNow()) {
                GameManager.instance.setSoundVolume(1000);
            } else {
                GameManager.instance.setSoundVolume(500);
            }

            // When isInvincibleNow holds, a second burst with 10, 10 is built and the chest
            // reference moves to it.
            if (isInvincibleNow()) {
                chest = new CoinBurst(screen, 10, 10, new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);
            }
            getSpineRef().setAnim("idile_die", false);
            // The current entry of track 0 is the die animation that was just set, and it is
            // handed to setHitListener.
            setHitListener(getSpineRef().mySpine.state.getCurrent(0));
            setFallingFlag(true);
            setTurningFlag(true);
            if (!isInvincibleNow()) {
                setLanded2(true);
            }
            setDeadFlagValue(true);
        }
        if (isRunningState()) {
            getLayer().getTrackTime();
            getLayer().getAnimationEnd();
        }
        isInvincibleNow();
    }

    /**
     * Per-frame movement. It first releases a waiting boss. Then, while moving and while isFlagA1
     * is false, it does one of three things: pace and roll attacks, retreat, or slide off the left
     * edge once defeated or carried. Finally it syncs the drawn actor to the body.
     */
    @Override
    public void updateMovement(float delta) {

        // A boss placed outside the camera stays idle while attack-locked. On the first frame it
        // is not locked, it picks a target past the player and starts acting.
        if (waitingOutside) {
            if (isAttackLocked()) {
                return;
            }
        }
        if (waitingOutside && !isAttackLocked()) {
            facingDirection = getPlayer().getCenterBody().x > getCenterBody().x ? 1f : -1f;
            targetX = getPlayer().getBody().getWorldCenter().x + (facingDirection * GDX.RandomFloat(1, 3.8f));
            waitingOutside = false;
        }


        if (isMoving()) {

            if (!isFlagA1()) {
                if (!defeated && !isCarriedNow()) {
                    turnAtPoint(getPlayer().getCenterBody());
                    if (!retreating && !isAttack1Active()) {
                        updateDashPhase(delta);
                    }
                    // Counts down through setVerticalOffset(getDeadY() - delta). Once getDeadY is
                    // no longer positive, an attack is rolled and setVerticalOffset goes back to
                    // deadSpeed, which is 3 from initData.
                    if (isFacingLocked2() && !retreating) {
                        if (getDeadY() > 0) {
                            setVerticalOffset(getDeadY() - delta);
                        } else {
                            // With isInvincibleNow, an even roll from GDX.RandomInt(0, 15) starts
                            // the throw and an odd roll starts the edge dash. Otherwise the throw
                            // is the only choice.
                            float s = GDX.RandomInt(0, 15);
                            if (isInvincibleNow()) {
                                if (s % 2 == 0) {
                                    getBody().setLinearVelocity(0, 0);
                                    // Throw setup. hitIndex starts at frameIndex (2), which is the
                                    // number of bombs onAttack1Update throws. moveX starts at
                                    // runSpeed (2), which is the pause in seconds before each
                                    // throw.
                                    setHitIndex(getFrameIndex());
                                    setMoveX(getRunSpeed());
                                    setDeadFlagValue(false);
                                    recovering = false;
                                    setNearDieState(true);
                                } else {
                                    // The spine x scale picks the dash edge: exactly 0.01 sends
                                    // the boss to the right bound minus one width, and any other
                                    // value to the left bound plus one width.
                                    dashTarget = getSpineRef().getScaleX() == 0.01f ? new Vector2(screen.getContext().getRightBound() - getWidth(), getBody().getWorldCenter().y) : new Vector2(screen.getContext().getLeftBound() + getWidth(), getBody().getWorldCenter().y);
                                    getBody().setLinearVelocity(0, 0);
                                    setLoopCount(getFrameCount());
                                    setAttackX(getAttackSpeedValue());
                                    recovering = false;
                                    setDeadFlagValue(false);
                                    setAttack1(true);
                                }
                            } else {
                                setHitIndex(getFrameIndex());
                                setMoveX(getRunSpeed());
                                setDeadFlagValue(false);
                                setNearDieState(true);
                            }
                            setVerticalOffset(getDeadSpeed());
                            setFacingLock(false);
                        }
                        // A non-boss stops when the screen asks to pause, and defeated keeps later
                        // frames in the slide-off branch.
                        if (!isBoss) {
                            if (screen.shouldPause()) {
                                getBody().setLinearVelocity(0, 0);
                                setNearDieState(false);
                                removeProjectiles();
                                defeated = true;
                            }
                        }
                    } else if (retreating) {
                        removeProjectiles();
                        setNearDieState(false);
                        setAttack1(false);
                        Vector2 start = getCenterBody();
                        Vector2 target = new Vector2(screen.getContext().getRightBound(), getPlayer().getBody().getWorldCenter().y);
                        setCenterOffset(new Vector2(target).sub(start).scl(5));
                        getBody().setLinearVelocity(getCenterOffset().x, 0);
                        if ((float) distanceToX(target.x) < 0.8f) {
                            retreating = false;
                            setFacingLock(true);
                            getBody().setLinearVelocity(0, 0);
                        }
                    }
                }else{
                    // Defeated or carried: the body shifts left 5 units per second until it is a
                    // full width past the left bound. Then startIdle runs unless the boss is
                    // carried or isInvincibleFlag holds.
                    if(getBody().getPosition().x>screen.getContext().getLeftBound()-getWidth())
                        getBody().setTransform(getBody().getPosition().x-delta*5,getBody().getPosition().y,0);
                    else{
                        if(!isCarriedNow()&&!isInvincibleFlag()){
                            startIdle(true);
                        }
                    }
                }
                // Keeps the actor drawn over the body, centred on x and lowered by tileWidth /
                // 100.
                setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - MainGame.tileWidth / 100f);
            }
        }
    }

    /**
     * Pacing loop: approach targetX, then alternate between travelling and waiting. Each arrival
     * with the right facing picks a new targetX 2.4 to 3.8 units beyond the player, so the boss
     * keeps crossing over it. The first arrival sets waitTimer to 0 and recovering to true, so
     * travel continues at once. Later arrivals set 0.5 and false, so the boss waits half a second
     * first.
     */
    public final void updateDashPhase(float delta) {
        if (engaged && !inRange) {
            boolean reachedTarget = moveTowardTarget(delta, 0.3f);
            if (reachedTarget) {
                getBody().setLinearVelocity(0, 0);
                facingDirection = getPlayer().getCenterBody().x > getCenterBody().x ? 1f : -1f;
                targetX = getPlayer().getBody().getWorldCenter().x + (facingDirection * GDX.RandomFloat(2.4f, 3.8f));
                inRange = true;
                waitTimer = 0f;

                recovering = true;
            }
        }
        if (inRange) {
            if (!recovering) {
                // While attack-locked, any remaining wait is cut short and the body jumps to one
                // width left of the camera x.
                if (isAttackLocked()) {
                    if (waitTimer > 0) {
                        getBody().setTransform(screen.getCameraPosition().x - getWidth() * 1f, getBody().getPosition().y, 0f);
                        waitTimer = 0;
                    }
                }
                if (waitTimer > 0) {
                    waitTimer -= delta;
                } else {
                    recovering = true;
                }
            }
        }
        if (recovering && inRange) {
            boolean reachedTarget = moveTowardTarget(delta, 0.3f);
            if (reachedTarget) {
                waitTimer = 0.5f;
                recovering = false;
                facingDirection = getPlayer().getCenterBody().x > getCenterBody().x ? 1f : -1f;
                targetX = getPlayer().getBody().getWorldCenter().x + (facingDirection * GDX.RandomFloat(2.4f, 3.8f));
            }
        }
    }

    /**
     * Sets up a fresh approach. It removes bombs, clears FlagA1 and puts setVerticalOffset back to
     * deadSpeed. It also clears inRange, so updateDashPhase first approaches the new target before
     * pacing.
     */
    public void resetAfterChop() {
        removeProjectiles();
        updateHealthBar();
        getSpineRef().setAnim("idile_chopmat", true);
        setFlagA1(false);
        setVerticalOffset(getDeadSpeed());
        inRange = false;
        facingDirection = getPlayer().getCenterBody().x > getCenterBody().x ? 1f : -1f;
        targetX = getPlayer().getBody().getWorldCenter().x + (facingDirection * GDX.RandomFloat(2.4f, 3.8f));
        setFacingLock(true);
    }

    /**
     * Duplicate registrations are ignored, which keeps minionCount equal to the list size.
     */
    public void addMinion(EnemyBase enemy) {
        if (!minions.contains(enemy)) {
            minions.add(enemy);
            minionCount++;
        }
    }

    public final void addProjectile(BossEnemy bomb) {
        // Null or bodiless entries are dropped first. The i-- after each removal stops the loop
        // from skipping the element that shifts into slot i.
        for (int i = 0; i < projectiles.size(); i++) {
            BossEnemy projectile = projectiles.get(i);
            if (projectile == null || projectile.getBody() == null) {
                projectiles.remove(projectiles.get(i));
                i--;
            }
        }
        if (!projectiles.contains(bomb)) {
            projectiles.add(bomb);
        }
    }

    /**
     * Moves the body along x toward targetX by speed * delta and reports arrival. Speed is 8
     * units/s, or 40 when attack-locked, but drops to 4 whenever the player is within 3.2 units on
     * x; at 8 and 60 fps that is about 0.13 per frame. Arrival needs an x gap under the threshold
     * and a scale that faces the player (1 with the player on the left, -1 on the right), so a
     * boss still facing away keeps returning false.
     */
    public final boolean moveTowardTarget(float delta, float threshold) {
        float speed = isAttackLocked() ? 40 : 8.0f;
        if (getAxisDistance(getCenterBody(), getPlayer().getCenterBody()).x <= 3.2f) {
            speed = 4;
        }
        float distance = speed * delta;
        Vector2 targetPos = new Vector2(targetX, getCenterBody().y);
        Vector2 newPos = GDX.MoveTowards(getCenterBody(), targetPos, distance);
        // Only x is taken from the step; y stays at the body's current position.
        Vector2 currentPos = getBody().getTransform().getPosition();
        getBody().setTransform(newPos.x, currentPos.y, 0f);
        boolean isAligned = getAxisDistance(getCenterBody(), targetPos).x < threshold;
        boolean isFacingCorrectly = (getScaleX() == 1 && getPlayer().getCenterBody().x < getCenterBody().x) ||
            (getScaleX() == -1 && getPlayer().getCenterBody().x > getCenterBody().x);
        return isAligned && isFacingCorrectly;
    }


    /**
     * A kill refills health to bossHealth, hides the target point and sets retreating, so
     * updateMovement then pulls the boss to the right bound.
     */
    @Override
    public void onKilled() {
        super.onKilled();
        getBody().setLinearVelocity(0, 0);
        retreating = true;
        setHurtFlag(true);
        getHealth().setMax(bossHealth);
        getHealth().reset();
        getTargetPoint().setVisible(false);
    }

    /**
     * Calls onRemove on each bomb that still has a body and is not already destroyed. The list
     * itself is not cleared here.
     */
    public final void removeProjectiles() {
        for (int i = 0; i < projectiles.size(); i++) {
            BossEnemy projectile = projectiles.get(i);
            if ((projectile == null || projectile.getBody() != null) && !projectile.isDestroyed()) {
                projectile.onRemove();
            }
        }
    }

    /**
     * With all set, it removes and forgets every minion. Otherwise it removes only minions whose
     * body is missing, inactive or attack-locked, and drops those and any null slots from the
     * list. It returns the remaining count: [active, inactive, null] leaves one entry and returns
     * 1.
     */
    public int clearMinions(boolean all) {
        if (all) {
            for (int i = 0; i < minions.size(); i++) {
                EnemyBase enemy = minions.get(i);
                if (enemy != null && enemy.getBody() != null) {
                    enemy.onRemove();
                }
            }
            minions.clear();
            minionCount = 0;
        } else {
            for (int i = 0; i < minions.size(); i++) {
                EnemyBase enemy = minions.get(i);
                if (enemy != null) {
                    if (enemy.getBody() == null || !enemy.getBody().isActive() || enemy.isAttackLocked()) {
                        enemy.onRemove();
                    }
                }
            }
            // The second pass repeats the same test to drop those entries, stepping i back after
            // each removal.
            for (int i = 0; i < minions.size(); i++) {
                EnemyBase enemy = minions.get(i);
                if (enemy != null) {
                    if (enemy.getBody() == null || !enemy.getBody().isActive() || enemy.isAttackLocked()) {
                        minions.remove(enemy);
                        i--;
                    }
                } else {
                    minions.remove(enemy);
                    i--;
                }
            }
            minionCount = minions.size();

        }
        return minionCount;
    }

    @Override
    public void onReset() {
        // Brings the boss back to a clean idle. resetAfterChop then picks a new target and clears
        // FlagA1, which the boss branch below may set again.
        super.onReset();
        clearMinions(true);
        getTargetPoint().setVisible(false);
        retreating = false;
        setHurtFlag(false);
        defeated = false;
        setInvincibleFlag(false);
        setLanded2(false);
        setRecoiling(false);
        getSpineRef().setAnim("idile", true);
        resetAfterChop();
        // waitingOutside is restored from CheckOutCamera only on a plain reset; the flag is
        // cleared for the next one. A boss then waits for its fight again, as initData left it.
        if (!keepTarget) {
            waitingOutside = startOutsideCamera;
            if (isBoss) {
                setHurtFlag(true);
                setFlagA1(true);
            }
        }
        keepTarget = false;
    }

    @Override
    public void onRemove() {
        // Bombs are removed before the base removal runs.
        removeProjectiles();
        super.onRemove();
    }

    // The level builds its actors through activate; onSpawn is this enemy's build step.
    @Override
    public void activate() {
        super.activate();
        onSpawn();
    }

    @Override
    public void onSpawn() {
        // Builds the visuals, body and health bar first, because the steps below read the body
        // position and the player-relative centre.
        super.onSpawn();


        createVisuals();
        createBody();
        createHealthBar(getWidth() / 2, getHeight() * 1f);


        // centerOffset x comes from the signed width in initData; a positive value flips the scale
        // and marks the boss as moving right.
        if (getCenterOffset().x > 0) {
            setScaleX(-getScaleX());
            setMoveRight(true);
        }
        setBodyOffsetB(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        setBodyOffset(new Vector2(getCenterOffset()));
        setJumpScale(getScaleX());
        setMovingFlag(true);
        setFacingLock(true);
        setOrigin(1);

        // engaged enables the approach in updateDashPhase, and the first target lies 1 to 3.8
        // units past the player.
        engaged = true;
        facingDirection = getPlayer().getCenterBody().x > getCenterBody().x ? 1f : -1f;
        targetX = getPlayer().getBody().getWorldCenter().x + (facingDirection * GDX.RandomFloat(1, 3.8f));
        getSpineRef().setAnim("idile", true);
    }

    @Override
    public void retreatToEdge() {
        super.retreatToEdge();
        // Nothing is moved or reset once the body is gone.
        if (getBody() == null) {
            return;
        }
        // The boss is parked one width left of the left bound before onReset runs with keepTarget
        // set.
        keepTarget = true;
        getBody().setTransform(screen.getContext().getLeftBound() - getWidth(), getBody().getWorldCenter().y, 0f);
        onReset();
    }

    /**
     * Returns the x distance only, as a non-negative value because dy is 0: a target of 12 with a
     * centre at 10.5 gives 1.5. Returns 0 without a body.
     */
    public double distanceToX(float targetX) {
        if (getBody() == null) {
            return 0;
        }
        double dx = (double) (targetX - getCenterBody().x);
        double dy = (double) 0;
        return Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
    }

    /**
     * Straight-line distance from the body centre, so a gap of (3, 4) gives 5. Returns 0 without a
     * body.
     */
    public double distanceTo(Vector2 d) {
        if (getBody() == null) {
            return 0;
        }
        double dx = (double) (d.x - getCenterBody().x);
        double dy = (double) (d.y - getCenterBody().y);
        return Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
    }

    @Override
    public void loadAssets() {
        super.loadAssets();
        // Queues the spine data for this level under the current name.
        Loader.loadForLevel(GNode.Kind.spine, getName());
    }

    /**
     * Each accepted hit stops the body and removes a flat 50 health, whatever the amount. Hits are
     * ignored while carried or while isFlagA1 holds. At 0 or below, all attacks are cancelled and
     * setCarried(true, 1) is applied, which blocks later hits and sends updateMovement into the
     * slide-off branch. An EnemyHealth of 200 falls after four hits.
     */
    @Override
    public void takeDamage(int amount) {
        if (isCarriedNow() || isFlagA1()) {
            return;
        }
        SoundManager.instance.playRandomTrack(1, 2, "Hit");
        getBody().setLinearVelocity(0, 0);
        getHealth().add(-50);
        updateHealthBar();
        if (isBoss) updateHud();
        setHurt(true);
        if (getHealth().getValue() <= 0) {
            setNearDieState(false);
            setAttack1(false);
            setAttack2(false);
            setHitListener(null);
            setCarried(true, 1);
            setDeadFlagValue(false);
        }
    }

    @Override
    public void onPlayerExit(Player jumpOver) {
        // A stomp counts only when the boss is not carried and the player is neither dead nor
        // invincible. It calls the player's stompEnemy(10) and deals the same 50 as takeDamage.
        if (isCarriedNow() || jumpOver.getBodyState().isDead() || jumpOver.getBodyState().isInvincible()) {
            return;
        }
        getBody().setLinearVelocity(0, 0);
        jumpOver.stompEnemy(10);
        getHealth().add(-50);
        updateHealthBar();
        if (isBoss) updateHud();
        setHurt(true);
        if (getHealth().getValue() <= 0) {
            setNearDieState(false);
            setAttack1(false);
            setAttack2(false);
            setHitListener(null);
            setCarried(true, 1);
            setDeadFlagValue(false);
        }
    }


    /**
     * Builds a dynamic body with two sensor fixtures: a 0.8 by 1.0 box at the centre, and a box
     * 0.7 of the actor's width and 0.5 of its height raised by 0.4 of its height.
     */
    public void createBody() {

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(bodyDef));
        // Zero gravity keeps the body at its height; the velocities and transforms set in this
        // class move it.
        getBody().setGravityScale(0.0f);

        FixtureDef fixtureDef = new FixtureDef();

        PolygonShape sensor1 = new PolygonShape();
        sensor1.setAsBox(0.4f, 0.5f);
        Filter filter = fixtureDef.filter;
        filter.categoryBits = 16;
        filter.maskBits = 130;
        fixtureDef.shape = sensor1;
        fixtureDef.isSensor = true;
        getBody().createFixture(fixtureDef).setUserData(getComponent());

        PolygonShape platformShapeS = new PolygonShape();
        platformShapeS.setAsBox(getWidth() * 0.35f, getHeight() * 0.25f, new Vector2(0, getHeight() * 0.4f), 0);
        // The same FixtureDef and its filter are reused. Each createFixture call reads the values
        // current at that moment, so these changes affect only the second fixture.
        Filter filter1 = fixtureDef.filter;
        filter1.categoryBits = 64;
        filter1.maskBits = 168;
        fixtureDef.shape = platformShapeS;
        fixtureDef.isSensor = true;
        fixtureDef.friction = 0;
        getBody().createFixture(fixtureDef).setUserData(getComponent());

        getBody().setUserData(getComponent());

        // The shapes can be disposed once the fixtures exist, as Box2D keeps its own copies.
        sensor1.dispose();
        platformShapeS.dispose();
    }

    /**
     * Throw sequence. While the running state is off, it waits moveX seconds with the idle loop
     * and then plays idile_attack once. At 40% of that animation one bomb is thrown, hitIndex
     * drops by one and the pause restarts. When hitIndex reaches 0, the attack ends with facing
     * locked and the idle loop playing.
     */
    @Override
    public void onAttack1Update(float delta) {
        super.onAttack1Update(delta);
        getBody().setLinearVelocity(0, 0);
        if (!isRunningState()) {
            if (getHitIndex() <= 0) {
                setNearDieState(false);
                setFacingLock(true);
                setDeadFlagValue(false);
                getSpineRef().setAnim("idile", true);
            } else {
                if (getMoveX() > 0) {
                    setMoveX(getMoveX() - delta);
                    getSpineRef().setAnim("idile", true);
                } else {
                    getSpineRef().setAnim("idile_attack", false);
                    setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                    setDeadFlagValue(true);
                }
            }
        }
        if (isRunningState()) {
            if (getLayer().getTrackTime() >= getLayer().getAnimationEnd() * 0.4f) {
                // With a scale of 1 the bomb leaves from the left edge; otherwise it leaves from
                // the right edge, at mid height less 0.35.
                int travelDirection = getScaleX() == 1 ? 0 : 1;
                throwPosition.y = getY() + getHeight() / 2 - 0.35f;
                if (travelDirection != 0) {
                    throwPosition.x = getX() + getWidth();
                } else {
                    if (throwPosition.x != getX())
                        throwPosition.x = getX();
                }
                SoundManager.instance.playTrack("Throw");
                int bombPreset = GDX.RandomInt(1, 2);
                BossEnemy bombProjectile = new BossEnemy(screen, throwPosition, (int) getScaleX(), extraData, bombPreset, this, this);
                // The push grows with each throw. With frameIndex 2, the first bomb (hitIndex 2)
                // gets 0.5 and the second (hitIndex 1) gets 1.0.
                float forceX = ((getFrameIndex() - (getHitIndex() - 1)) * 0.5f);
                bombProjectile.pushBack(new Vector2(forceX, throwOffset.y), 45);
                addProjectile(bombProjectile);
                setHitIndex(getHitIndex() - 1);
                getSpineRef().mySpine.cur_animation = "";
                setMoveX(getRunSpeed());
                setDeadFlagValue(false);
            }
        }
    }

    /**
     * Builds the three dash waypoints. The first is one unit from the body at height 1.3, the
     * second is a screen bound at height 1.3, and the third is a bound at the base y plus half the
     * actor height. Trace with spine scale 0.01, player x 10 and left bound 0: xBound is 10 and
     * the factor (int)(-0.01 * 100) is -1. The start is then body x - 1, the second point is 10 -
     * 10 = 0, and the end point also uses the left bound.
     */
    public final void planDash() {
        float leftMax;
        float rightMax;
        if (getSpineRef().getScaleX() == 0.01f) {
            leftMax = getPlayer().getBody().getWorldCenter().x;
            rightMax = screen.getContext().getLeftBound();
        } else {
            leftMax = screen.getContext().getRightBound();
            rightMax = getPlayer().getBody().getWorldCenter().x;
        }
        float xBound = leftMax - rightMax;
        pathIndex = 0;
        dashPath = new ArrayList<>();
        Vector2 startPos = new Vector2(getBody().getWorldCenter().x + ((int) (-getSpineRef().getScaleX() * 100) * (1)),  1.3f);
        Vector2 playerPos = new Vector2(getPlayer().getBody().getWorldCenter().x + ((int) (-getSpineRef().getScaleX() * 100) * (xBound)), 1.3f);
        Vector2 endPoint = new Vector2(getSpineRef().getScaleX() == -0.01f ? screen.getContext().getRightBound() : screen.getContext().getLeftBound(), 0 + getBasePosition().y + getHeight() / 2);
        dashPath.add(startPos);
        dashPath.add(playerPos);
        dashPath.add(endPoint);
    }

    /**
     * Two-stage dash. While the running state is off, the body runs along x toward dashTarget with
     * a velocity of 50 * delta times the gap. Once it is within 1 unit or past a bound, planDash
     * is called and the chop animation plays.
     */
    @Override
    public void onAttack2Update(float delta) {
        super.onAttack2Update(delta);
        if (!isRunningState()) {
            Vector2 from = getBody().getWorldCenter();
            setCenterOffset(new Vector2(dashTarget).sub(from).scl(50 * delta));
            getBody().setLinearVelocity(getCenterOffset().x, 0);
            if (GameManager.getDistance(getCenterBody(), dashTarget) <= 1 || (getBody().getPosition().x < screen.getContext().getLeftBound() || getBody().getPosition().x > screen.getContext().getRightBound())) {
                planDash();
                getBody().setLinearVelocity(0, 0);
                getSpineRef().setAnim("idile_chopmat", false);
                setDeadFlagValue(true);
                SoundManager.instance.playTrack("Dash");
            }
        }
        // While the running state is on, the body flies to the current waypoint at 35 * delta
        // times the gap, so 6 units away at 60 fps gives 3.5 units/s. Within 1.8 of the waypoint
        // it advances, and after the third point the attack ends in the idle loop.
        if (isRunningState()) {
            Vector2 from = getBody().getWorldCenter();
            setCenterOffset(new Vector2(dashPath.get(pathIndex)).sub(from).scl(delta * 35));
            getBody().setLinearVelocity(getCenterOffset().x, getCenterOffset().y);
            if ((float) distanceTo(dashPath.get(pathIndex)) < 1.8f && pathIndex < dashPath.size()) {
                getSpineRef().mySpine.cur_animation = "";
                getSpineRef().setAnim("idile_chopmat", false);
                SoundManager.instance.playTrack("Dash");
                pathIndex++;
                if (pathIndex >= dashPath.size()) {
                    setAttack1(false);
                    getBody().setLinearVelocity(0, 0);
                    setFacingLock(true);
                    setDeadFlagValue(false);
                    getSpineRef().setAnim("idile", true);
                }
            }
        }

    }

    @Override
    public void initData() {
        super.initData();
        setAirborne(true);
        isBoss = getBooleanProperty("IsBoss");
        enemyHealth = getIntProperty("EnemyHealth");
        bossHealth = getIntProperty("BossHealth");
        if (isBoss) {
            screen.setBoss(this);
            // As the other bosses: dormant until its fight starts, hidden until it appears.
            setHurtFlag(true);
            setFlagA1(true);
        }
        // ExtraData is passed to every bomb built in onAttack1Update.
        extraData = getStringProperty("ExtraData");
        setName(getStringProperty("DataTexture"));
        startOutsideCamera = getBooleanProperty("CheckOutCamera");

        waitingOutside = startOutsideCamera;
        getHealth().setMax(enemyHealth);
        getHealth().reset();
        // The sign of this width decides the starting facing in onSpawn.
        setCenterOffset(new Vector2(getSignedWidth(), getSignedHeight()));
        throwOffset = new Vector2(1, 1);
        // Tuning read by the attack code. runSpeed is the pause in seconds before each throw,
        // frameIndex is the bombs per throw attack, and deadSpeed is the seconds between attack
        // rolls. attackSpeedValue and frameCount are applied when a dash is rolled.
        setRunSpeed(2f);
        setFrameIndex(2);
        setAttackSpeedValue(1f);
        setFrameCount(1);
        setDeadSpeed(3);
        setVerticalOffset(getDeadSpeed());
        setJumpTimer(6);
    }

}
