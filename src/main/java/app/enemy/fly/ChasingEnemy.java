/*
 * Flying patrol enemy that glides back and forth over a distance read from its map object and
 * dives at the player when the player comes close below it. activate builds the visuals and a
 * gravity-free sensor body and saves the start velocity and facing for reset. updateMovement
 * drives the patrol velocity and, when the player is close below, sets attackPhase to 1, sets the
 * near state and drops the facing lock. onAttack1Update runs the dive in two phases: phase 1 heads
 * straight for where the player was, phase 2 steps back to where the dive began. A stomp through
 * onPlayerExit shows "+100", a kill through takeDamage shows "+200", and onDead1Update plays the
 * death animation before clearing the flying flag half a second later.
 */
package app.enemy.fly;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import game.actor.Player;
import app.enemy.EnemyBase;
import game.GameManager;
import app.ui.SoundManager;
import app.scene.GameLevel;

import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

public class ChasingEnemy extends EnemyBase {
    /**
     * Patrol range and also the horizontal range that starts an attack; both come from the
     * DistMove map property read in onFly.
     */
    public float moveDistance;
    /**
     * Centre of the body when the dive starts; phase 1 measures its travel from here and phase 2
     * moves back here.
     */
    public Vector2 startPosition = new Vector2();
    /**
     * Velocity applied on every phase 1 call, aimed at the player's centre as it was when the dive
     * began.
     */
    public Vector2 velocity3 = new Vector2();
    /**
     * Straight-line gap to the player at dive start; phase 1 ends once the body has travelled at
     * least this far from startPosition.
     */
    public float distanceToTarget = 0;

    /**
     * 1 while diving at the player, 2 while returning; onAttack1Update tests 1 before 2, so a
     * switch to 2 is acted on in the same call.
     */
    public int attackPhase = 1;
    /**
     * onFly must run before dispose, because dispose passes getSpineName() to the loader and onFly
     * sets that name from the DataTexture property.
     */
    public ChasingEnemy(GameLevel gameLevel, Vector2 pos, MapObject actorConfig) {
        super(gameLevel, pos, actorConfig);
        onFly();
        dispose();
        setBodyOffsetB(new Vector2(pos.x, pos.y));
    }

    @Override
    public void activate() {
        super.activate();
        createVisuals();
        createBody();
        // A positive x velocity means the enemy starts out moving right, so the sprite is mirrored
        // and the move-right flag is set.
        if (getCenterOffset().x > 0) {
            setScaleX(-getScaleX());
            setMoveRight(true);
        }
        // Actor x is the body x minus half the width, which centres the sprite horizontally on the
        // body.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);
        getSpineRef().setAnim("idile",true);
        // The start velocity and facing saved here are what reset() restores when the enemy is
        // reused.
        setBodyOffset(new Vector2(getCenterOffset()));
        setJumpScale(getScaleX());
        setMovingFlag(true);
        setOrigin(1);
        setFacingLock(true);
    }

    /**
     * True only when the body moves purely along one axis, has covered at least moveDistance on it
     * and is still heading away from the start; diagonal or zero velocity always gives false.
     * Example: moveDistance 3, getDistanceToTarget().x of 3.2, centre left of the start and scaleX
     * exactly 1 gives true.
     */
    public boolean shouldTurnAround() {
        boolean turnAround = false;

        // Moving horizontally: turn back once past the patrol distance
        if (getBody().getLinearVelocity().x != 0 && getBody().getLinearVelocity().y == 0) {
            if (getDistanceToTarget().x >= moveDistance) {
                // scaleX is compared with exactly 1 and -1, so any other scale never causes a
                // horizontal turn.
                turnAround = (getCenterBody().x < getStartPosition().x && getScaleX() == 1) ||
                    (getCenterBody().x > getStartPosition().x && getScaleX() == -1);
            }
        }

        // Moving vertically: turn back once past the patrol distance
        if (getBody().getLinearVelocity().x == 0 && getBody().getLinearVelocity().y != 0) {
            if (getDistanceToTarget().y >= moveDistance) {
                turnAround = (getCenterBody().y < getStartPosition().y && getCenterOffset().y < 0)
                    || (getCenterBody().y > getStartPosition().y && getCenterOffset().y > 0);
            }
        }

        return turnAround;
    }

    /**
     * Gravity scale 0 keeps the dynamic body hovering instead of falling, and both fixtures are
     * sensors, so they report overlaps without pushing anything.
     */
    public void createBody() {
        com.badlogic.gdx.physics.box2d.BodyDef def = new com.badlogic.gdx.physics.box2d.BodyDef();
        def.position.set(getX(), getY());
        def.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;

        setBody(world.createBody(def));
        getBody().setGravityScale(0);

        com.badlogic.gdx.physics.box2d.FixtureDef fixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
        PolygonShape shape2 = new PolygonShape();
        shape2.setAsBox(getWidth() * 0.2f, getHeight() * 0.23f, new Vector2(0,getHeight() * 0.2f ), 0.0f);

        // Category and mask bits decide which other fixtures this sensor reports contacts with.
        fixtureDef.filter.categoryBits = (short) 0x0010;
        fixtureDef.filter.maskBits = (short) 0x0592;
        fixtureDef.shape = shape2;
        fixtureDef.friction = 0.0F;
        fixtureDef.isSensor = true;
        getBody().createFixture(fixtureDef).setUserData(getComponent());

        // Second sensor fixture on the upper part of the body
        PolygonShape shape5 = new PolygonShape();
        shape5.setAsBox(getWidth() * 0.25f, getHeight() * 0.2f, new Vector2(0,getHeight() * 0.65f ), 0.0f);

        // The FixtureDef is reused, so the filter, shape and sensor flag are all reassigned before
        // the second fixture is created.
        fixtureDef.filter.categoryBits = (short) 0x40;
        fixtureDef.filter.maskBits = (short) (0x00a8);
        fixtureDef.shape = shape5;
        fixtureDef.isSensor = true;
        fixtureDef.friction = 0.0F;
        getBody().createFixture(fixtureDef).setUserData(getComponent());


        // The body and both fixtures carry the same component as user data, so contact handling
        // reaches this enemy from any of them.
        getBody().setUserData(getComponent());

        // Box2D copies a shape into the fixture, so both shapes can be freed once the fixtures
        // exist.
        shape2.dispose();
        shape5.dispose();
    }
    @Override
    public void dispose() {
        super.dispose();
        Loader.loadForLevel(GNode.Kind.spine, getSpineName());
    }

    @Override
    public void updateMovement(float delta) {
        // While the attack lock is set, the method returns before even syncing the actor to the
        // body.
        if (isAttackLocked()) return;
        if(isFacingLocked2()) {
            if (shouldTurnAround()) {
                flipDirection();
            }

            // Start an attack when the player is below and close enough
            Vector2 distance = getDistance(getCenterBody(), getPlayer().getCenterBody());
            // Example: with moveDistance 4, a player lower than the enemy, 3 across and 1.5 below,
            // starts the attack; one 5 across does not.
            if (getPlayer().getCenterBody().y < getCenterBody().y && distance.x < moveDistance && distance.y <= 2) {
                attackPhase = 1;
                setDeadFlagValue(false);
                setNearDieState(true);
                setFacingLock(false);
            }
            // The saved centre offset serves as the patrol velocity and is reapplied every call,
            // so the dynamic body keeps a constant speed.
            getBody().setLinearVelocity(getCenterOffset());
        }
        // While near, a player in the isDead() state cuts the dive short by switching to the return
        // leg.
        if(isNear()){
            if(attackPhase != 2){
                if(getPlayer().getBodyState().isDead()){
                    attackPhase = 2;
                }
            }
        }

        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);
    }

    @Override
    public void reset() {
        // Restores the idle loop, the patrol velocity, the facing saved in activate and the facing
        // lock, and clears the near state.
        super.reset();
        setNearDieState(false);
        getSpineRef().setAnim("idile",true);
        setCenterOffset(new Vector2(getBodyOffset()));
        setScaleX(getJumpScale());
        setFacingLock(true);
    }



    @Override
    public void takeDamage(int damage) {
        // setCarried is called on both death paths, so once the enemy is carried further damage is
        // ignored.
        if (isCarriedNow()) return;

        getHealth().d(-damage);
        // Death comes once getHealth().b() is zero or below; this path shows "+200" and sets the
        // falling flag.
        if (getHealth().b() <= 0) {
            setCarried(true, 2);
            startIdle(true);
            SoundManager.instance.playTrack("enemy_die");
            screen.showMessage("+200",getBody().getWorldCenter(), Color.WHITE);
            GameManager.instance.setSoundVolume(200);
            setFallingFlag(true);
        }
    }

    @Override
    public void onPlayerExit(Player player) {
        // A stomp counts only while the player is neither invincible nor dead, and the carried
        // check keeps it from counting twice.
        if (!isCarriedNow() && !player.getBodyState().isInvincible() && !player.getBodyState().isDead()) {
            player.stompEnemy(10.f);
            setCarried(true, 1);
            setDeadFlagValue(false);
            SoundManager.instance.playTrack("enemy_die");
            screen.showMessage("+100",getBody().getWorldCenter(), Color.WHITE);
            GameManager.instance.setSoundVolume(100);
        }
    }
    @Override
    public void onPlayerEnter(Player player) {

    }
    @Override
    public void onAttack1Update(float delta) {
        super.onAttack1Update(delta);
        // Setup runs only while isIdleNow() is false: it aims the dive at the player's current
        // centre, records the start point and plays the one-shot attack animation.
        if(!isIdleNow()){
            Vector2 distance = getPlayer().getCenterBody().sub(getCenterBody());
            // Example: a player 3 across and 4 above gives a distanceToTarget of 5, the length
            // phase 1 must cover.
            distanceToTarget = GDX.magnitude(distance.x, distance.y);
            Vector2 velocity = GDX.ChiaFloatVect(distanceToTarget, distance);
            startPosition = getCenterBody();
            velocity3.set(GDX.NhanFloatVect(1, velocity));
            getSpineRef().setAnim("attack",false);
            setHitListener(getSpineRef().mySpine.state.getCurrent(0));
            turnAtPoint(getPlayer().getCenterBody());
            setDeadFlagValue(true);
        }
        if(isIdleNow()){
            // Phase 1: dive towards the player; phase 2: return to the start position
            if (attackPhase == 1) {
                // Travel is measured from startPosition, so the dive stops at the player's old
                // position even if the player has moved since.
                float travelledDistance = GameManager.distance(getCenterBody(), startPosition);
                getBody().setLinearVelocity(velocity3);

                if (travelledDistance >= distanceToTarget) {
                    // The direction back to startPosition is computed and the body is stopped
                    // before phase 2 takes over in this same call.
                    Vector2 distance = new Vector2(startPosition).sub(getCenterBody());
                    Vector2 velocity = GDX.ChiaFloatVect(GDX.magnitude(distance.x, distance.y), distance);
                    velocity3.set(GDX.NhanFloatVect(2, velocity));
                    getBody().setLinearVelocity(0, 0);
                    attackPhase = 2;
                }
            }
            if (attackPhase == 2) {
                // Each call moves the centre towards startPosition by delta * 3.5, about 0.058 per
                // call at 60 frames per second.
                Vector2 newPos = GDX.MoveTowards(getCenterBody(), startPosition, delta * 3.5f);
                // The body origin is placed half the height below the stepped centre.
                getBody().setTransform(newPos.x, newPos.y - getHeight() / 2, 0);
                Vector2 orientationDirection2 =  getCenterBody().sub(startPosition);
                float movingDistance = GDX.magnitude(orientationDirection2.x, orientationDirection2.y);
                // Arrival is when the remaining gap is no more than one step; idle resumes, the
                // near state clears and the facing lock is restored, ending the dive.
                if (movingDistance <= delta * 3.5f) {
                    getSpineRef().setAnim("idile",true);
                    attackPhase = 2;
                    setNearDieState(false);
                    setFacingLock(true);
                }
            }
        }
    }





    @Override
    public void onFly() {
        // Reads the map properties: spine name, start direction, DistMove, and getSignedWidth() as
        // the x component of the patrol velocity.
        super.onFly();
        setAirborne(true);
        setSpineName(getStringProperty("DataTexture"));
        setMoveRight(getBooleanProperty("IsMoveRight"));
        setCenterOffset(new Vector2(getSignedWidth(), 0));
        moveDistance = getFloatProperty("DistMove");
    }

    @Override
    public void update() {
        super.update();

    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();

        // This block runs only while isIdleNow() is false and ends with startIdle(true); the death
        // animation plays once, and libGDX's Timer calls setFlying(false) 0.5 seconds later.
        if(!isIdleNow()){
            setDeadFlagValue(true);
            getSpineRef().mySpine.cur_animation = "";
            getSpineRef().setAnim("Die_Idile_mode", false);
            startIdle(true);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    setFlying(false);
                }
            }, 0.5f);
        }
    }
}
