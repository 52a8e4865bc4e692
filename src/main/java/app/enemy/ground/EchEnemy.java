/*
 * Runs a ground enemy built on the Ech spine and skinned by the DataTexture map property. The
 * constructor reads map properties in onFly before loadAssets, and activate builds the spine and a
 * three-fixture body through setupSprite. Movement runs only while vertical velocity is zero and
 * cycles through a pause value, a timed run and a reload counter. The contact scans pass landing
 * targets to reactToTarget and send category-32 contacts to handleContact. A stomp in onPlayerExit
 * or lethal damage in takeDamage puts the enemy into carried mode. The dead and falling callbacks
 * then play Die, clear flying after half a second and raise gravity.
 */
package app.enemy.ground;

import CalmeVo.GSpine.GSpine;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import app.ads.MainGame;
import app.chest.Brick;
import app.chest.BrickItem;
import app.chest.CoinBurst;
import app.enemy.EnemyBase;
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
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

public class EchEnemy extends EnemyBase {
    public float jumpTimeLimit = 3.2f;
    /**
     * When true, the death in takeDamage spawns a CoinBurst and respawn calls resetDrop.
     */
    public boolean hasExtraDrop = false;

    public EchEnemy(GameLevel screen, Vector2 pos, MapObject cfg) {
        super(screen, pos, cfg);
        onFly();
        loadAssets();
    }

    @Override
    public void onDead1() {
        super.onDead1();


    }

    @Override
    public void activate() {
        super.activate();

        setupSprite(new Vector2(getX(),getY()));

        setOrigin(1);

        getSpineRef().setAnim("Idle", true);
    }

    /**
     * Keeps only the first actor, so later contacts never replace one already carried. Bricks and
     * brick items get this enemy as their owner. Gravity goes back to 1 after onFalling raised it
     * to 5, and the hurt box is switched on.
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

    /**
     * Sizes the actor from the spine at 1/100, taking 90% of the width: a 200 by 150 spine gives
     * 1.8 by 1.5. The body is built after this because createBodies reads getWidth() and
     * getHeight().
     */
    public final void setupSprite(Vector2 pos) {
        setSpine(new GSpine(getSpineName(),0,0, 12,this,
                "Idle"));

        setSize(getSpineRef().getWidth()*0.9f/100, getSpineRef().getHeight()/100);

        getSpineRef().setScale(0.01f);
        getSpineRef().setPosition(getWidth() / 2, -0.05f);

        // The sound name holds the DataTexture property from onFly and is used here as the spine
        // skin. An empty value skips setting a skin.
        if(!getSoundName().equals("")) {
            getSpineRef().setSkinSpine(getSoundName());
        }

        // This replaces the position set above, so the spine ends at (0.4, 0.2) relative to the
        // actor.
        getSpineRef().setPosition( 0.4f, 0.2f);

        //add body
        createBodies();

        // Facing right is shown by a negative scale, which is saved as the jump scale that respawn
        // restores.
        if (isMoveRight())
            setScaleX(-1f);

        setBodyOffsetB(new Vector2(pos.x, pos.y));
        setBodyOffset(new Vector2(getCenterOffset()));
        setJumpScale(getScaleX());

        setMovingFlag(true);
    }

    /**
     * All three fixtures reuse one FixtureDef, so each one sets again every field it relies on.
     * They are created in a fixed order: a flat sensor, the solid box, then the hurt sensor.
     */
    public void createBodies() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;


        setBody(world.createBody(bodyDef));
        getBody().setGravityScale(1);

        FixtureDef fixtureDef = new FixtureDef();

        //item1
        PolygonShape shape0 = new PolygonShape();
        // Zero half-height makes a flat box at the body origin, with a half-width of a quarter of
        // tileWidth divided by 100.
        shape0.setAsBox(
                MainGame.tileWidth*0.25f/100f, 0, new Vector2(0,0), 0
        );

        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1280;
        fixtureDef.shape = shape0;
        fixtureDef.isSensor = true;

        getBody().createFixture(fixtureDef).setUserData(getComponent());

        //chan
        PolygonShape shape1 = new PolygonShape();
        // Spans the full width and covers from a quarter to three quarters of the height above the
        // origin. Zero friction lets it slide along surfaces.
        shape1.setAsBox(getWidth()/2,
                (getHeight()/2)/2,
                new Vector2(0, getHeight()/2),0);

        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 1426;
        fixtureDef.shape = shape1;
        fixtureDef.friction = 0;
        fixtureDef.isSensor = false;

        getBody().createFixture(fixtureDef).setUserData(getComponent());

        //hurt box
        PolygonShape shape2 = new PolygonShape();
        // Sized at 70% of the width and height and centered at 0.85 of the height, so it reaches
        // from 0.5 to 1.2 times the height above the origin.
        shape2.setAsBox(
                getWidth()*0.35f , getHeight()*0.35f ,
                new Vector2( 0, getHeight()*0.85f),
                0
        );

        fixtureDef.filter.categoryBits = 64;
        fixtureDef.filter.maskBits = 168;
        fixtureDef.shape = shape2;
        fixtureDef.isSensor = true;
        fixtureDef.friction = 0;


        getBody().createFixture(fixtureDef).setUserData(getComponent());

        getBody().setUserData(getComponent());

        shape1.dispose();
        shape2.dispose();
        shape0.dispose();
    }

    @Override
    public void loadAssets() {
        super.loadAssets();
        Loader.loadForLevel(GNode.Kind.spine, getSpineName());
    }

    @Override
    public void updateMovement(float dt) {
        if (isAttackLocked()) return;

        // These steps run only while vertical velocity is exactly zero, so a body that is rising
        // or falling keeps its current velocity.
        if(getBody().getLinearVelocity().y == 0) {

            // Pause step: while getDeadY() is positive, that value minus dt is written through
            // setVerticalOffset and the body is held still.
            if(getDeadY() > 0) {
                setVerticalOffset(getDeadY() - dt);
                getSpineRef().setAnim("Idle", true);
                getBody().setLinearVelocity(0f,0f);
            }
            else if(getMoveX() > 0) {

                // Run step: moveX counts down by dt while the Jump animation plays.
                setMoveX(getMoveX() - dt);

                getSpineRef().setAnim("Jump", true);

                Vector2 dist = getAxisDistance(getPlayer().getCenterBody(), getCenterBody());

                // Turns toward the player only when it carries an actor, the player is in range
                // and the vertical gap is smaller than its own height.
                if(getCarriedActor() != null && isPlayerInRange()
                        && dist.y < getHeight()
                ) {
                    Vector2 distToTarget = getAxisDistance(getPlayer().getCenterBody(), getCarriedActor().getCenterBody());
                    if(isPlayerInRange()) {
                        turnAtPoint(getPlayer().getCenterBody());
                    }
                }

                // Speed cap: once velocity in the facing direction reaches getScaleX2(), it is
                // rescaled to that length. Below the cap, velocity becomes the center offset's x
                // with y set to 0.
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
            else {
                // Each run that ends with hitIndex above zero starts another run and decrements
                // hitIndex. At zero, the pause, the run time and hitIndex are all reset. Example:
                // with frameIndex 2, a reset is followed by three runs.
                if(getHitIndex() > 0) {
                    setMoveX(getRunSpeed());
                    setHitIndex(getHitIndex() - 1);
                }
                else {
                    setVerticalOffset(getDeadSpeed());
                    setMoveX(getRunSpeed());
                    setHitIndex(getFrameIndex());
                }
            }
        }

        // Centers the actor horizontally and puts its bottom on the body origin, where the flat
        // sensor lies.
        setPosition(getBody().getPosition().x - getWidth() /2, getBody().getPosition().y);
    }

    @Override
    public void scanLandingContacts() {
        super.scanLandingContacts();

        // catbit and maskbit keep the low 16 bits of each entry. A category of 16 with a mask of
        // 16, 256 or 4096 counts. reactToTarget runs only when this actor's y is below the other
        // actor's top.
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

        // Category 32 with maxContacts 4 triggers handleContact. The actor must also be an
        // app.chest.PhysicsActor, or the cast throws ClassCastException.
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
            getSpineRef().setAnim("Idle",true);
        // Copies the saved body offset, so the restored center offset is not the same object.
        setCenterOffset(new Vector2(getBodyOffset()));

        setVerticalOffset(getDeadSpeed());

        setMoveX(getRunSpeed());

        setScaleX(getJumpScale());
        if(hasExtraDrop) resetDrop();

    }

    @Override
    public void takeDamage(int dmg) {
        // Ignored once carried, so the death steps below run at most once per life.
        if(isCarriedNow()) return;
        getHealth().d(-dmg);
        // When getHealth().b() is zero or below, the enemy enters carried mode 2. It may drop a
        // coin burst at its top center (getHeight()/1 is the full height), then scores and sets
        // the falling flag.
        if(getHealth().b() <= 0) {
            setCarried(true, 2);
            if(hasExtraDrop) new CoinBurst(screen, 2, 3, new Vector2(getX() + getWidth()/2, getY() + getHeight()/1),1);
            screen.showMessage("+100", getBody().getWorldCenter(), Color.WHITE);
            GameManager.instance.addScore(100);

            startIdle(true);

            SoundManager.instance.playTrack("enemy_die");

            setFallingFlag(true);
        }
    }

    @Override
    public void onPlayerEnter(Player player) {

    }

    @Override
    public void onPlayerExit(Player player) {

        // The stomp is checked when the player leaves contact, and only if this enemy is not yet
        // carried and the player is neither dead nor invincible. It uses carried mode 1, while
        // takeDamage uses mode 2.
        if(!isCarriedNow() && !player.getBodyState().isDead() && !player.getBodyState().isInvincible()) {
            player.stompEnemy(10f);
            setCarried(true, 1);
            screen.showMessage("+200", getBody().getWorldCenter(), Color.WHITE);
            GameManager.instance.addScore(100);
            SoundManager.instance.playTrack("enemy_die");

            setDeadFlagValue(false);

            startIdle(true);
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

        // DataTexture supplies the skin, not the spine. The spine name is fixed to Ech, which
        // loadAssets reads.
        setSoundName(getStringProperty("DataTexture"));
        setSpineName("Ech");
        setMoveRight(getBooleanProperty("IsMoveRight"));
        setCenterOffset(new Vector2(getSignedWidth(), getSignedHeight()));
        setCheckOutPlatform(getBooleanProperty("CheckOutPlatf"));
        setAttackSpeed(getFloatProperty("DistMove"));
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

        // A new timer task is scheduled on every call that takes this branch. libGDX Timer runs it
        // on the application thread after 0.5 seconds.
        if(!isRunningState()) {
            setDeadFlagValue(true);
            getSpineRef().mySpine.cur_animation = ""; //trick
            getSpineRef().setAnim("Die",false);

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

        // The hurt box is turned off only while the running flag is set. Gravity scale 5 holds
        // until handleContact sets it back to 1.
        if(isRunningFlagNow()) {
            setHurtBox(false);
        }

        if(getBody().getGravityScale() != 5)
            getBody().setGravityScale(5);
    }
}
