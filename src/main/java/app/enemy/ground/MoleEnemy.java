/*
 * Runs an enemy that loops its dig animation until the player comes within 40% of the view width
 * on x. It then plays xuathien, fires an AimedProjectile and plays xuathien backwards. The
 * constructor sets the origin, reads map properties in onFly, loads the enemy_chuotchui spine and
 * adds itself to layer 0 of the screen context. updateMovement decides when the attack starts, and
 * onAttack1Update steps attackPhase from 1 to 3. setFixtureSensor and setFixtureSolid swap the
 * mask on fixture 1 around the attack, and respawn restores it.
 */
package app.enemy.ground;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import app.ads.MainGame;
import app.chest.Brick;
import app.chest.BrickItem;
import app.enemy.EnemyBase;
import app.enemy2.AimedProjectile;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import app.physics.PhysicsActor;
import app.scene.GameLevel;
import app.ui.SoundManager;
import game.GameManager;
import game.actor.Player;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

public class MoleEnemy extends EnemyBase {

    /**
     * True after setFixtureSensor (mask 1426) and false after setFixtureSolid (mask 1424, as built
     * in createBodies). These guards make repeated calls do nothing.
     */
    public boolean solidFixtureOn = false;

    /**
     * Spawn point for the projectile, set when phase 1 fires.
     */
    public Vector2 attackTarget = new Vector2(0,0);
    public String extraDataName = "";
    /**
     * Attack step run by onAttack1Update: 1 fires, 2 waits and then starts the reverse, 3 scrubs
     * the animation back. updateMovement resets it to 1 when the player comes close.
     */
    public int attackPhase = 1;
    /**
     * Playback position in seconds for phase 3, counted down from 60% of the animation's end.
     */
    public float retreatTimer;



    public MoleEnemy(GameLevel screen, Vector2 pos, MapObject cfg) {
        super(screen, pos, cfg);

        setOrigin(1);
        onFly();
        loadAssets();

        screen.getContext().addToLayer(0, this);
    }

    @Override
    public void onDead1() {
        super.onDead1();


    }

    @Override
    public void activate() {
        super.activate();

        createVisuals();

        createBodies();

        if (isMoveRight())
            setScaleX(-1f);

        setBodyOffsetB(new Vector2(getX(), getY()));
        setBodyOffset(new Vector2(getCenterOffset()));
        setJumpScale(getScaleX());

        setMovingFlag(true);

        getSpineRef().setAnim("dig", true);

        // The facing lock is set on at activation. updateMovement clears it when the player comes
        // close and sets it again while the player is far.
        setFacingLock(true);
    }

    /**
     * Same rules as EchEnemy.handleContact: first actor only, bricks get this owner, gravity back
     * to 1, hurt box on.
     */
    public void handleContact(app.chest.PhysicsActor actor) {
        if(actor != null && getCarriedActor() == null)
            setCarriedActor(actor);

        if(actor != null && (actor instanceof Brick
                || actor instanceof BrickItem)
        ) {
            actor.setOwner(this);
        }

        if(getBody().getGravityScale() != 1)
            getBody().setGravityScale(1);

        setHurtBox(true);
    }

    public void createBodies() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        setBody(world.createBody(bodyDef));
        getBody().setGravityScale(1);

        FixtureDef fixtureDef = new FixtureDef();

        //item1
        PolygonShape shape0 = new PolygonShape();
        // Flat sensor placed 0.32 of the height below the body center, just under the solid box's
        // bottom at 0.3.
        shape0.setAsBox(
                MainGame.tileWidth*0.25f/100f,
                0,
                new Vector2(0, - getHeight()*0.32f /*duoi ban chan*/),
                0
        );

        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1280;
        fixtureDef.shape = shape0;
        fixtureDef.isSensor = true;

        getBody().createFixture(fixtureDef).setUserData(getComponent());

        //chan
        PolygonShape shape1 = new PolygonShape();
        // Centered box at 60% of the width and height. As the second fixture created, it is index
        // 1, the one the fixture switches change.
        shape1.setAsBox(
                getWidth()*0.3f ,getHeight()*0.3f ,
                new Vector2(0,0),
                0
        );

        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 1424;
        fixtureDef.shape = shape1;
        fixtureDef.friction = 0;
        fixtureDef.isSensor = false;
        getBody().createFixture(fixtureDef).setUserData(getComponent());

        getBody().setUserData(getComponent());

        shape0.dispose();
        shape1.dispose();
    }

    /**
     * Puts fixture 1 back to mask 1424. Both switches set friction to 1, although createBodies
     * built the fixture with 0. Nothing happens if the index is out of range or the flag is
     * already false.
     */
    public void setFixtureSolid(int index) {
        if(index < getBody().getFixtureList().size) {
            if(solidFixtureOn) {
                Filter filtle = new Filter();
                filtle.categoryBits = 16;
                filtle.maskBits = 1424;

                getBody().getFixtureList().get(index).setFriction(1.0f);
                getBody().getFixtureList().get(index).setFilterData(filtle);

                solidFixtureOn = false;
            }
        }
    }

    /**
     * Raises the mask from 1424 to 1426, adding the value 2. Nothing happens if the index is out
     * of range or the switch was already made.
     */
    public void setFixtureSensor(int index) {
        if(index < getBody().getFixtureList().size) {
            if(!solidFixtureOn) {
                Filter filtle = new Filter();
                filtle.categoryBits = 16;
                filtle.maskBits = 1426;

                getBody().getFixtureList().get(index).setFriction(1.0f);
                getBody().getFixtureList().get(index).setFilterData(filtle);

                solidFixtureOn = true;
            }
        }
    }

    @Override
    public void loadAssets() {
        super.loadAssets();
        Loader.loadForLevel(GNode.Kind.spine, getSpineName());
    }

    @Override
    public void updateMovement(float dt) {

        if (isAttackLocked()) return;

        // The rest runs only while isFacingLocked2() is true and isFlagA1() is false.
        if (isFacingLocked2() && !isFlagA1()
                && !isAttackLocked()
        ) {
            // Pause step: counts getDeadY() down through setVerticalOffset while digging, with the
            // same speed cap as EchEnemy while vertical velocity is zero.
            if(getDeadY() > 0) {
                setVerticalOffset(getDeadY() - dt);
                getSpineRef().setAnim("dig", true);

                if(getBody().getLinearVelocity().y == 0) {
                    if
                    (
                            (isMoveRight() && getBody().getLinearVelocity().x >= getScaleX2())
                                    ||
                                    (!isMoveRight() && getBody().getLinearVelocity().x <= -getScaleX2())
                    ) {
                        getBody().setLinearVelocity(getBody().getLinearVelocity().nor().scl(getScaleX2()));
                    }
                    else {
                        getBody().setLinearVelocity(getCenterOffset().x, 0f);
                    }
                }
            }
            else if(getAxisDistance(getCenterBody(), getPlayer().getCenterBody()).x
                    < screen.getViewWidth()*0.4f
            ) {
                // The player is within 40% of the view width on x, for example under 4 units for a
                // view width of 10. setMoveX(1.5) sets the delay onAttack1Update counts down
                // before the attack.
                attackPhase = 1;

                setVerticalOffset(getDeadSpeed());
                setMoveX(1.5f);
                setHitIndex(getFrameIndex());

                setDeadFlagValue(false);
                // The hit listener is cleared before setAnim and then set to the current track 0
                // entry, which is xuathien.
                setHitListener(null);

                setNearDieState(true);
                setFacingLock(false);

                getSpineRef().setAnim("xuathien", false);

                setHitListener(getSpineRef().mySpine.state.getCurrent(0));
            }
            else {
                // Player too far: resets the pause value and keeps the facing lock on.
                setVerticalOffset(getDeadSpeed());
                setFacingLock(true);
            }
        }

        // Lowered by 0.3 of the height, so the actor's bottom meets the bottom of the solid box,
        // which spans ±0.3 of the height around the body origin.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight()*0.3f);
    }

    @Override
    public void scanLandingContacts() {
        super.scanLandingContacts();

        // Same landing rule as EchEnemy: category 16 with mask 16, 256 or 4096, and only while
        // below the other actor's top.
        for (ContactEntry entry : contactHandler.getContactMap(1, false).values()) {

            Entity owner = entry.getOwner();

            short catbit = (short)(entry.getCategoryBits() & 0xFFFF);
            short maskbit = (short)(entry.getMaskBits() & 0xFFFF);

            ContactConfig contactConfig = owner.getComponent(ContactConfig.class);

            ContactHandler handler = owner.getComponent(ContactHandler.class);

            PhysicsActor actor = handler.getActor();

            if(catbit == 16
                    && (maskbit == 16
                    || maskbit == 256
                    || maskbit == 4096)
            ) {
                if(getY() < actor.getY() + actor.getHeight()) {
                    reactToTarget(actor);
                }
            }
        }
    }

    @Override
    public void scanHitContacts() {
        super.scanHitContacts();

        // Category 32 with maxContacts 4 goes to handleContact. The actor must be an
        // app.chest.PhysicsActor, or the cast throws.
        for (ContactEntry entry : contactHandler.getContactMap(1, true).values()) {
            Entity owner = entry.getOwner();

            short catbit = (short)(entry.getCategoryBits() & 0xFFFF);
            short maskbit = (short)(entry.getMaskBits() & 0xFFFF);

            ContactConfig contactConfig = owner.getComponent(ContactConfig.class);

            ContactHandler handler = owner.getComponent(ContactHandler.class);

            PhysicsActor actor = handler.getActor();

            if(catbit == 32
                    && contactConfig.maxContacts == 4
            ) {
                handleContact((app.chest.PhysicsActor) actor);
            }
        }
    }

    @Override
    public void respawn() {
        super.respawn();

        if(getSpineRef() != null)
            getSpineRef().setAnim("dig",true);

        // Restores a copy of the saved offset, then the saved facing.
        setCenterOffset(new Vector2(getBodyOffset()));
        setScaleX(getJumpScale());

        // Returns fixture 1 to mask 1424 if an attack left it switched.
        setFixtureSolid(1);

        setVerticalOffset(getDeadSpeed());
        setFacingLock(true);
    }

    @Override
    public void takeDamage(int dmg) {
        // Ignored once carried. This death uses carried mode 1 and clears the dead flag, and no
        // falling flag is set.
        if(isCarriedNow()) return;
        getHealth().d(-dmg);
        if(getHealth().b() <= 0) {

            setCarried(true, 1);

            setDeadFlagValue(false);

            startIdle(true);

            SoundManager.instance.playTrack("enemy_die");

            screen.showMessage("+300", getBody().getWorldCenter(), Color.WHITE);
            GameManager.instance.addScore(200);
        }
    }

    @Override
    public void onAttack1Update(float dt) {
        super.onAttack1Update(dt);

        // When attack-locked, returns after the base step without stopping the body.
        if(isAttackLocked()) return;

        getBody().setLinearVelocity(0f,0f);

        {
            // Waits until 60% of the current animation, e.g. 0.6 s of a 1 s one, then counts moveX
            // down. At zero it switches fixture 1's mask, turns to the player, starts attack and
            // sets the dead flag.
            if(getLayer() != null && !isRunningState() && getLayer().getTrackTime() >= getLayer().getAnimationEnd()*0.6f) {

                if(getMoveX() > 0) {
                    setMoveX(getMoveX() - dt);
                }
                else {

                    setFixtureSensor(1);

                    turnAtPoint(getPlayer().getCenterBody());

                    getSpineRef().setAnim("attack", false);
                    setHitListener(getSpineRef().mySpine.state.getCurrent(0));

                    setDeadFlagValue(true);
                }
            }

            if(isRunningState() && getLayer() != null) {

                // Phase 1 fires once at 60% of the animation. The target is the body center raised
                // by 10% of the height, and the direction is (int)(-getScaleX()), so a scale of -1
                // passes 1.
                if(attackPhase == 1 && getLayer().getTrackTime() >= getLayer().getAnimationEnd() * 0.6f) {
                    attackTarget = new Vector2(getCenterBody().x, getCenterBody().y + getHeight()*0.1f);

                    new AimedProjectile(screen, attackTarget,
                            extraDataName, (int)(-getScaleX()), this
                    );

                    attackPhase = 2;
                }

                // Phase 2 waits out moveX, then starts xuathien with time scale 0 so it does not
                // advance by itself. retreatTimer starts at 60% of its end.
                if(attackPhase == 2) {
                    if(getMoveX() > 0) {
                        setMoveX(getMoveX() - dt);
                    }
                    else {
                        getSpineRef().setAnim("xuathien", false);
                        setHitListener(getSpineRef().mySpine.state.getCurrent(0));

                        getLayer().setTimeScale(0f);
                        retreatTimer = getLayer().getAnimationEnd()*0.6f;

                        attackPhase = 3;
                    }
                }

                // Each call sets the start to retreatTimer and then lowers it by dt. Example: for
                // an end of 1.0 s it runs from 0.6 to 0.2 in about 0.4 s, then restores mask 1424,
                // ends the near-die state and sets the facing lock.
                if(attackPhase == 3) {
                    getLayer().setAnimationStart(retreatTimer);

                    retreatTimer -= dt;
                    if(retreatTimer <= getLayer().getAnimationEnd()*0.2f) {

                        setFixtureSolid(1);
                        retreatTimer = getLayer().getAnimationEnd();
                        setNearDieState(false);

                        setFacingLock(true);
                    }

                }


            }
        }
    }

    @Override
    public void onAttack2Update(float dt) {
        super.onAttack2Update(dt);

        getBody().setType(BodyDef.BodyType.DynamicBody);

        setAttack1(false);
    }

    @Override
    public void onFly() {
        super.onFly();

        setAirborne(true);

        extraDataName = getStringProperty("ExtraData");

        setSoundName(getStringProperty("DataTexture"));
        setSpineName("enemy_chuotchui");

        setMoveRight(getBooleanProperty("IsMoveRight"));
        setCenterOffset(new Vector2(getSignedWidth(), getSignedHeight()));

        setCheckOutPlatform(getBooleanProperty("CheckOutPlatf"));
        setAttackSpeed(getFloatProperty("DistMove"));

        // Sets frameIndex and hitIndex to 1, the run and dead speeds to 1, and the pause value
        // from the dead speed.
        setFrameIndex(1);
        setHitIndex(getFrameIndex());

        setRunSpeed(1f);
        setDeadSpeed(1f);

        setVerticalOffset(getDeadSpeed());
    }

    @Override
    public void update() {
        super.update();


        // Velocity set during super.update() does not last past this call.
        getBody().setLinearVelocity(0f, 0f);
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();

        // A new 0.5 s timer task is scheduled on every call that takes this branch.
        if(!isRunningState()) {
            setDeadFlagValue(true);
            getSpineRef().mySpine.cur_animation = ""; //trick
            getSpineRef().setAnim("die",false);

            Timer.schedule(new Timer.Task(){ //0.5s sau thi setFly
                @Override
                public void run() {
                    setFlying(false);
                }
            }, 0.5f);
        }
    }

    @Override
    public void onDead2Update() {
        super.onDead2Update();
    }

    @Override
    public void onFalling() {
        super.onFalling();

        if(isRunningFlagNow()) {
            setHurtBox(false);
        }

        // Gravity scale 5 holds until handleContact sets it back to 1.
        if(getBody().getGravityScale() != 5)
            getBody().setGravityScale(5);
    }

    @Override
    public void onPlayerEnter(Player player) {

    }

    /**
     * Empty, so the player leaving contact never stomps this enemy.
     */
    @Override
    public void onPlayerExit(Player player) {

    }
}
