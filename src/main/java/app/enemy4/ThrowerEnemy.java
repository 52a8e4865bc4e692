/*
 * Runs a ground enemy that walks, then after a wait either jumps or stops to throw projectiles at
 * the player. The constructor reads map config through onFly before loading the spine named there.
 * activate builds a four-fixture dynamic body and records the spawn point and facing.
 * updateMovement counts the wait down and picks the next action. onAttack1Update turns toward the
 * player, plays "Attack" and spawns an AimedProjectile late in the animation, and onJumpingUpdate
 * alternates between an upward impulse and releasing riders.
 */
package app.enemy4;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import app.chest.Brick;
import app.chest.BrickItem;
import app.chest.PhysicsActor;

import app.enemy.EnemyBase;
import app.enemy2.AimedProjectile;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import app.scene.GameLevel;
import app.ui.SoundManager;
import game.GameManager;
import game.actor.Player;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import app.ads.MainGame;

public class ThrowerEnemy  extends EnemyBase {

    public float throwDelay = 0.0f;
    public boolean hasShot = false;
    /**
     * Scale x at the latest throw: its sign picks the throw point and its negation the projectile
     * direction.
     */
    public float lastFacing = 1;

    public Vector2 leftShootPos;
    public Vector2 rightShootPos;
    public String extraData = "";
    /**
     * Flips on each landing in onJumpingUpdate. While false, the jump pass applies the impulse;
     * while true, it calls releaseRiders. reset clears it.
     */
    public boolean turnedAround = false;
    /**
     * Read from NotJump config; when set, updateMovement never takes the jump branch.
     */
    public boolean noJump = false;

    public ThrowerEnemy(GameLevel level, Vector2 pos, MapObject config) {
        super(level, pos, config);
        // onFly must run before loadAssets, which reads getSpineName(); that name is set only in
        // onFly.
        onFly();
        loadAssets();
    }

    @Override
    public void activate() {
        super.activate();

        createVisuals();
        createBody();

        createHealthBar(getWidth() / 2.0f, getHeight() * 1.1f);

        // onFly sets the center offset x to getSignedWidth(), so a positive value flips the sprite
        // and marks the enemy as moving right.
        if (getCenterOffset().x > 0) {
            setScaleX(-getScaleX());
            setMoveRight(true);
        }
        // Spawn position of the body; updateMovement measures the x offset back to it when
        // choosing whether to jump.
        setBodyOffsetB(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        setBodyOffset(new Vector2(getCenterOffset()));

        setJumpScale(getScaleX());

        setMovingFlag(true);
        setFacingLock(true);
        setOrigin(1);

        setDragging(true);
        setCollidable(true);

        // Initial throw points; onAttack1Update recomputes both from the current center before
        // every throw.
        leftShootPos = new Vector2(getX() - getWidth() / 2.0f, getCenterBody().y + getHeight() * 0.3f);
        rightShootPos = new Vector2(getCenterBody().x, getCenterBody().y + getHeight() * 0.3f);
    }

    public void onHit(PhysicsActor actor) {
        setEffectSpawner(actor);

        if (actor != null && (actor instanceof Brick || actor instanceof BrickItem)) {
            actor.setOwner(this);
        }
        // Undoes the gravity scale of 5 that onFalling sets, so normal gravity applies again after
        // a hit.
        if (getBody().getGravityScale() != 1.0f) getBody().setGravityScale(1.0f);
        setHurtBox(true);
    }

    /**
     * Builds a dynamic body at x, y from one reused FixtureDef: a main circle of radius width/4, a
     * head circle, a foot edge sensor and a flat bottom box sensor, each tagged with
     * getComponent().
     */
    public void createBody() {
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());

        def.type = BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(def));

        FixtureDef fixtureDef = new FixtureDef();

        //doc main
        CircleShape shape = new CircleShape();
        shape.setRadius(getWidth() / 2.0f / 2.0f);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 1426;
        fixtureDef.shape = shape;
        getBody().createFixture(fixtureDef).setUserData(getComponent());

        //top
        shape.setRadius(getWidth() * 0.2f);
        // Shape and filter are reused, so the head circle keeps category 16 and the same mask;
        // only the radius and the offset, half the height up, change.
        shape.setPosition(new Vector2(0, getHeight() / 2));

        getBody().createFixture(fixtureDef).setUserData(getComponent());


        //bottom edge
        EdgeShape footShape = new EdgeShape();
        Vector2 v1 = new Vector2(-0.5f, 0.03f);
        Vector2 v2 = new Vector2(0.5f, 0.03f);


        footShape.set(v1.x, v1.y, v2.x, v2.y);
        fixtureDef.filter.categoryBits = 4096;
        fixtureDef.filter.maskBits = 4352;
        fixtureDef.shape = footShape;
        fixtureDef.isSensor = true;


        getBody().createFixture(fixtureDef).setUserData(getComponent());

        PolygonShape bottomShape = new PolygonShape();
        // Zero-height box centered width/4 below the origin, the lowest point of the main circle;
        // width 1.0 puts it at y -0.25.
        bottomShape.setAsBox(MainGame.tileWidth * 0.5f / 100.0f, 0, new Vector2(0, -getWidth() / 2 / 2), 0.0f);

        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1360;
        fixtureDef.shape = bottomShape;
        fixtureDef.isSensor = true;

        getBody().createFixture(fixtureDef).setUserData(getComponent());

        getBody().setUserData(getComponent());

        // Box2D copies each shape into its fixture, so the shapes can be disposed once all
        // fixtures exist.
        shape.dispose();
        bottomShape.dispose();
        footShape.dispose();
    }

    @Override
    public void flipDirection() {
        if (isNear()) {
            return;
        }
        super.flipDirection();
    }

    @Override
    public void loadAssets() {
        super.loadAssets();
        Loader.loadForLevel(GNode.Kind.spine, getSpineName());
    }

    @Override
    public void updateMovement(float dt) {
        if (isAttackLocked()) {
            return;
        }

        // The wait-and-choose logic runs only while the facing lock is set and the player's body
        // state isn't blocked.
        if (isFacingLocked2()) {
            if (!getPlayer().getBodyState().isBlocked()) {
                // While getDeadY() is positive, it minus dt is written back through
                // setVerticalOffset. Both branches below restart it at getDeadSpeed(), which onFly
                // sets to 3.0.
                if (this.getDeadY() > 0) {
                    this.setVerticalOffset(getDeadY() - dt);
                } else {
                    this.getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);

                    // dest is the x offset from the current center to the spawn point stored in
                    // activate; dest2 is the x offset to the player.
                    float dest = offsetBetween(getCenterBody(), getBodyOffsetB()).x;
                    float dest2 = offsetBetween(getCenterBody(), getPlayer().getCenterBody()).x;

                    // Random 1 or 2, forced to 1 when the player's y is at least 1.5 heights above
                    // this enemy's y, and to 2 when noJump is set.
                    int state = GDX.RandomInt(1, 2);
                    if (getPlayer().getY() >= getY() + getHeight() * 1.5f) {
                        state = 1;
                    }
                    if (noJump) {
                        state = 2;
                    }


                    // Jump branch: state 1 with dest at most 85% of DistMove, or jumps allowed,
                    // state 2 and the player more than half a view width away. DistMove 4 gives a
                    // limit of 3.4, so state 1 with dest 2.0 enters it. With noJump, state is 2
                    // and both clauses fail, so the else branch always runs.
                    if ((state == 1 && dest <= (getAttackSpeed() * 0.85f)) ||
                            (!noJump && (state != 1 && dest2 > screen.getViewWidth() * 0.5f))) {
                        this.setDeadFlagValue(false);
                        this.setFacingLock(false);
                        this.setHitListener(null);
                        this.setMoving(true);
                        this.setVerticalOffset(getDeadSpeed());
                    } else {
                        this.setDeadFlagValue(false);
                        // Arms the attack: moveX gets the run speed, 0.5 from onFly, as a delay
                        // for onAttack1Update, and hitIndex gets frameIndex, 3 from onFly, as the
                        // count of Attack plays.
                        this.setMoveX(getRunSpeed());
                        this.getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);

                        this.setHitIndex(getFrameIndex());
                        this.setNearDieState(true);
                        this.setHitListener(null);
                        this.setFacingLock(false);
                        this.setVerticalOffset(getDeadSpeed());
                    }
                }
            }
            this.getBody().setLinearVelocity(getCenterOffset().x, getBody().getLinearVelocity().y);
        }
        // Lowers the sprite by width/4, the main circle's radius, so its bottom meets the body's
        // lowest point.
        setPosition(getBody().getPosition().x - getWidth() / 2.0f, getBody().getPosition().y - (getWidth() / 2.0f / 2.0f));
    }

    @Override
    public void handleContactsEnd() {
        super.handleContactsEnd();

        // Category 32 matches the bottom box and 4096 the foot edge set up in createBody.
        for (ContactEntry contact : contactHandler.getContactMap(1, true).values()) {
            Entity owner = contact.getOwner();
            short species = contact.getCategoryBits();
            short support = contact.getMaskBits();

            ContactConfig info = owner.getComponent(ContactConfig.class);
            app.physics.PhysicsActor actor = owner.getComponent(ContactHandler.class).getActor();

            if (species == 32 && info.maxContacts == 4) {
                onHit((PhysicsActor) actor);
            }

            // A foot contact masked 16, 256 or 4096 reacts only while vertical speed is exactly 0.
            if (species == 4096 && (support == 16 || support == 256 || support == 4096)) {
                if (getBody().getLinearVelocity().y == 0) {
                    reactToTarget(actor);
                }
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        updateHealthBar();
        // Restarts the wait and re-enables the facing lock, so updateMovement resumes choosing
        // actions.
        setVerticalOffset(getDeadSpeed());
        setFacingLock(true);
        getSpineRef().setAnim("Walk", true);
        turnedAround = false;
    }

    @Override
    public void onPlayerEnter(Player player) {
    }

    @Override
    public void onPlayerExit(Player player) {

    }

    @Override
    public void takeDamage(int dmg) {
        if (isCarriedNow()) {
            return;
        }

        this.getBody().setLinearVelocity(0, 0);
        getHealth().change(-dmg);
        updateHealthBar();
        setHurt(true);

        // With 150 max health from onFly, three hits of 50 reach 0 and start the carried state
        // with mode 1.
        if (getHealth().getValue() <= 0) {
            setCarried(true, 1);
            setPlayerHitCount(true);
            setDeadFlagValue(false);
        }
    }

    @Override
    public void onAttack1Update(float dt) {
        super.onAttack1Update(dt);
        if (!this.isRunningState()) {
            if (this.getHitIndex() > 0) {
                // moveX is spent by dt as a delay before the first Attack; it is not reset between
                // the later plays.
                if (getMoveX() > 0) {
                    this.setMoveX(getMoveX() - dt);
                } else {
                    // Scale 1 throws toward negative x (see -lastFacing below), so scale -1 with
                    // the player on the left, or 1 with the player on the right, means facing
                    // away: the body is stopped, mirrored and the scale flipped.
                    if ((getPlayer().getX() < getX() && getScaleX() == -1.0f) ||
                            (getPlayer().getX() > getX() && getScaleX() == 1.0f)) {
                        this.getBody().setLinearVelocity(0, 0);
                        this.mirrorBody(true, true);
                        setScaleX(-getScaleX());
                    }

                    this.getSpineRef().setAnim("Attack", false);

                    this.setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                    this.setHitIndex(this.getHitIndex() - 1);
                    this.setDeadFlagValue(true);
                }
            } else {
                // Attacks used up: back to Walk, and the facing lock lets updateMovement run its
                // wait again.
                this.getSpineRef().setAnim("Walk", true);
                this.setDeadFlagValue(false);
                this.setNearDieState(false);
                this.setFacingLock(true);
            }
        }
        //Shoot
        if (getLayer() != null && getLayer().getTrackTime() >= getLayer().getAnimationEnd() * 0.7f && isRunningState()) {
            leftShootPos = new Vector2(this.getCenterBody().x - this.getWidth() / 2.0f, this.getCenterBody().y + this.getHeight() * 0.1f);
            rightShootPos = new Vector2(this.getCenterBody().x + this.getWidth() / 2.0f, this.getCenterBody().y + this.getHeight() * 0.1f);

            SoundManager.instance.playTrack("Throw");
            Vector2 shootPos = leftShootPos;
            lastFacing = getScaleX();
            // Positive scale throws from the left point, otherwise from the right; the direction
            // passed is -lastFacing, so -1 for scale 1.
            if (lastFacing > 0) {
                shootPos = leftShootPos;
            }else {
                shootPos = rightShootPos;
            }
            screen.spawnParticle("Shoot_Par", new Vector3(shootPos.x, shootPos.y, 0), false, false, 1.0f, true);
            AimedProjectile projectile = new AimedProjectile(screen, shootPos,extraData, (int) -lastFacing, this);
            this.getSpineRef().setAnim("Walk", true);
            hasShot = false;
            this.setDeadFlagValue(false);
        }
    }

    @Override
    public void onFly() {
        super.onFly();
        setAirborne(true);

        setSoundName(this.getDataString("DataTexture"));
        setSpineName("Rua_BuaLua");
        setMoveRight(this.getDataBool("IsMoveRight"));
        setCenterOffset(new Vector2(getSignedWidth(), 0));

        setCheckOutPlatform(getDataBool("CheckOutPlatf"));
        setAttackSpeed(getDataFloat("DistMove"));
        extraData = getDataString("ExtraData");
        noJump = getDataBool("NotJump");

        setDeadSpeed(3.0f);
        setVerticalOffset(getDeadSpeed());

        setRunSpeed(0.5f);
        setFrameIndex(3);

        getHealth().setMaxValue(150);
        getHealth().refill();
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
        if (!isRunningState()) {
            // isDying stays true until the timer task clears it 0.99 s later.
            isDying = true;
            screen.spawnCoins(6, new Vector2(getX() + getWidth() / 2, getY() + getHeight()));

            SoundManager.instance.playTrack("enemy_die");

            screen.showMessage("+500", getBody().getWorldCenter(), Color.WHITE);

            GameManager.instance.setSoundVolume(500);
            this.getSpineRef().setAnim("Die", false);
            this.setDeadFlagValue(true);

            // libGDX Timer tasks run on the application's render thread, so these flags change
            // between frames.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    isDying = false;
                    setFlying(false);
                }
            }, 0.99f);
        }
    }


    @Override
    public void onFalling() {
        super.onFalling();
        if (isRunningFlagNow()) {
            setHurtBox(false);
        }
        // Gravity scale 5 pulls five times harder; it is skipped during attack 2, and onHit
        // restores 1.
        if (getBody().getGravityScale() != 5.0f) {
            if (!isAttack2Now()) {
               getBody().setGravityScale(5.0f);
            }
        }
    }

    @Override
    public void onJumpingUpdate() {
        super.onJumpingUpdate();

        // Out of the running state, turnedAround picks either an upward impulse of 9 at the world
        // center or releaseRiders.
        if(!isRunningState())
        {
            if (!turnedAround) {
                this.getBody().applyLinearImpulse(new Vector2(0, 9), this.getBody().getWorldCenter(), true);
            } else {
                releaseRiders();
            }
            setDeadFlagValue(true);
        }

        // && binds tighter than ||, so this holds whenever vertical speed is exactly 0; walking
        // resumes and turnedAround flips for the next pass.
        if ((isRunningState() && isRunningFlagNow()) && getBody().getLinearVelocity().y == 0.0f ||
                this.getBody().getLinearVelocity().y == 0.0f) {
            this.setMoving(false);
            this.setFacingLock(true);
            this.getSpineRef().setAnim("Walk", true);
            turnedAround = !turnedAround;
        }
    }


}
