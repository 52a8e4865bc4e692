package app.enemy.ground;

import CalmeVo.GSpine.GSpine;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import app.ads.MainGame;
import app.chest.BlockActor;
import app.chest.Brick;
import app.chest.BrickItem;
import app.chest.CoinBurst;
import app.enemy.EnemyBase;
import app.layout.Layout;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import app.physics.PhysicsActor;
import app.scene.GameLevel;
import app.ui.SoundManager;
import game.GameManager;
import game.actor.Player;
import l.d.a.a.Entity;
import l.d.b.b0.a.BodyDef;
import l.d.b.b0.a.FixtureDef;
import l.d.b.v.Color;
import l.d.b.x.f_2;
import l.d.b.y.Vector2;

/**
 * Ground enemy using the "Ech" spine. The DataTexture property is stored with setSoundName and
 * applied as the spine skin.
 */
public class EchEnemy extends EnemyBase {
    public float jumpTimeLimit = 3.2f;
    public boolean hasExtraDrop = false;

    public EchEnemy(GameLevel screen, Vector2 pos, f_2 cfg) {
        super(screen, pos, cfg);
        onFly();
        unloadAssets();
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
     * Only the first block actor touched is kept as the carried actor; later calls never replace
     * it. Brick and BrickItem also get this enemy as owner.
     */
    public void handleContact(BlockActor actor) {
        if(actor != null && getCarriedActor() == null)
            setCarriedActor(actor);

        if(actor != null && (actor instanceof Brick
                || actor instanceof BrickItem)
        ) {
            actor.setOwner(this);
        }

        if(getBody().f() != 1)
            getBody().s(1);

        setHurtBox(true);
    }

    public final void setupSprite(Vector2 pos) {
        setSpine(new GSpine(getSpineName(),0,0, 12,this,
                "Idle"));

        // Spine pixels map to world units at 1/100, with the width trimmed to 90%. Example: a
        // 200x150 spine gives a 1.8 x 1.5 actor, matching setScale(0.01).
        setSize(getSpineRef().getWidth()*0.9f/100, getSpineRef().getHeight()/100);

        getSpineRef().setScale(0.01f);
        getSpineRef().setPosition(getWidth() / 2, -0.05f);

        // A skin is set only when DataTexture is non-empty.
        if(!getSoundName().equals("")) {
            getSpineRef().setSkinSpine(getSoundName());
        }

        getSpineRef().setPosition( 0.4f, 0.2f);

        //add body
        createBodies();

        // Facing right is shown as scaleX -1. setJumpScale keeps it for respawn.
        if (isMoveRight())
            setScaleX(-1f);

        setBodyOffsetB(new Vector2(pos.e, pos.f));
        setBodyOffset(new Vector2(getCenterOffset()));
        setJumpScale(getScaleX());

        setMovingFlag(true);
    }

    public void createBodies() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.b.n(getX(), getY());
        bodyDef.a_4 = BodyDef.BodyType.DynamicBody;


        setBody(Physics.g(bodyDef));
        getBody().s(1);

        // One FixtureDef is reused for all three fixtures, so any field not overwritten carries
        // over to the next fixture.
        FixtureDef fixtureDef = new FixtureDef();

        //item1
        PolygonShape shape0 = new PolygonShape();
        // First size argument is a quarter tile in world units. Example: tileWidth 100 gives 0.25.
        shape0.f(
                MainGame.tileWidth*0.25f/100f, 0, new Vector2(0,0), 0
        );

        fixtureDef.f.a = 32;
        fixtureDef.f.b = 1280;
        fixtureDef.a = shape0;
        fixtureDef.e = true;

        getBody().c(fixtureDef).i(getComponent());

        //chan
        PolygonShape shape1 = new PolygonShape();
        shape1.f(getWidth()/2,
                (getHeight()/2)/2,
                new Vector2(0, getHeight()/2),0);

        fixtureDef.f.a = 16;
        fixtureDef.f.b = 1426;
        fixtureDef.a = shape1;
        fixtureDef.b = 0;
        fixtureDef.e = false;

        getBody().c(fixtureDef).i(getComponent());

        //hurt box
        PolygonShape shape2 = new PolygonShape();
        shape2.f(
                getWidth()*0.35f , getHeight()*0.35f ,
                new Vector2( 0, getHeight()*0.85f),
                0
        );

        fixtureDef.f.a = 64;
        fixtureDef.f.b = 168;
        fixtureDef.a = shape2;
        fixtureDef.e = true;
        fixtureDef.b = 0;


        getBody().c(fixtureDef).i(getComponent());

        getBody().z(getComponent());

        shape1.a();
        shape2.a();
        shape0.a();
    }

    @Override
    public void unloadAssets() {
        super.unloadAssets();
        Loader.unLoad(GNode.Kind.spine, getSpineName());
    }

    @Override
    public void updateMovement(float dt) {
        if (isAttackLocked()) return;

        if(getBody().h().f == 0) {

            // Cycle: idle while getDeadY is positive, then jump while getMoveX is positive.
            // getHitIndex then repeats the jump phase that many more times before a new idle
            // starts. With frameIndex 2 that is 3 jump phases per idle.
            if(getDeadY() > 0) {
                setVerticalOffset(getDeadY() - dt);
                getSpineRef().setAnim("Idle", true);
                getBody().t(0f,0f);
            }
            else if(getMoveX() > 0) {

                setMoveX(getMoveX() - dt);

                getSpineRef().setAnim("Jump", true);

                Vector2 dist = getAxisDistance(getPlayer().getCenterBody(), getCenterBody());

                if(getCarriedActor() != null && isPlayerInRange()
                        && dist.f < getHeight()
                ) {
                    Vector2 distToTarget = getAxisDistance(getPlayer().getCenterBody(), getCarriedActor().getCenterBody());
                    if(isPlayerInRange()) {
                        turnAtPoint(getPlayer().getCenterBody());
                    }
                }

                if
                (
                        (isMoveRight() && getBody().h().e >= getScaleX2())
                                ||
                                (!isMoveRight() && getBody().h().e <= -getScaleX2())
                ) {
                    getBody().u(getBody().h().k().a(getScaleX2()));
                }
                else {
                    getBody().t(getCenterOffset().e, 0f);
                }
            }
            else {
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

        setPosition(getBody().k().e - getWidth() /2, getBody().k().f);
    }

    @Override
    public void scanLandingContacts() {
        super.scanLandingContacts();

        for (ContactEntry entry : Layout.getContactMap(1, false).values()) {

            Entity owner = entry.getOwner();

            // Only the low 16 bits are compared. Example: 0x10010 becomes 16.
            short catbit = (short)(entry.getCategoryBits() & 0xFFFF);
            short maskbit = (short)(entry.getMaskBits() & 0xFFFF);

            ContactConfig contactConfig = owner.d(ContactConfig.class);

            ContactHandler handler = owner.d(ContactHandler.class);

            PhysicsActor actor = handler.getActor();

            if(catbit == 16
                    && (maskbit == 16
                    || maskbit == 256
                    || maskbit == 4096)
            ) {
                // Reacts only while this enemy's y is below the other actor's top edge.
                if(getY() < actor.getY() + actor.getHeight()) {
                    reactToTarget(actor);
                }
            }
        }
    }

    @Override
    public void scanHitContacts() {
        super.scanHitContacts();

        for (ContactEntry entry : Layout.getContactMap(1, true).values()) {
            Entity owner = entry.getOwner();

            short catbit = (short)(entry.getCategoryBits() & 0xFFFF);
            short maskbit = (short)(entry.getMaskBits() & 0xFFFF);

            ContactConfig contactConfig = owner.d(ContactConfig.class);

            ContactHandler handler = owner.d(ContactHandler.class);

            PhysicsActor actor = handler.getActor();

            // The cast relies on category 32 with maxContacts 4 belonging to a BlockActor.
            if(catbit == 32
                    && contactConfig.maxContacts == 4
            ) {
                handleContact((BlockActor) actor);
            }
        }
    }

    @Override
    public void respawn() {
        super.respawn();

        if(getSpineRef() != null)
            getSpineRef().setAnim("Idle",true);
        // Restores the spawn offset and the facing saved by setupSprite.
        setCenterOffset(new Vector2(getBodyOffset()));

        setVerticalOffset(getDeadSpeed());

        setMoveX(getRunSpeed());

        setScaleX(getJumpScale());
        if(hasExtraDrop) resetDrop();

    }

    @Override
    public void takeDamage(int dmg) {
        // Ignored once carried. At zero health it scores, drops a coin burst only when
        // hasExtraDrop is set, and starts falling.
        if(isCarriedNow()) return;
        getHealth().d(-dmg);
        if(getHealth().b() <= 0) {
            setCarried(true, 2);
            if(hasExtraDrop) new CoinBurst(screen, 2, 3, new Vector2(getX() + getWidth()/2, getY() + getHeight()/1),1);
            screen.showMessage("+100", getBody().o(), Color.a);
            GameManager.Score.add(100);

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

        // A stomp counts only when this enemy is not yet carried and the player is neither dead
        // nor invincible. The player bounces with 10.
        if(!isCarriedNow() && !player.getBodyState().isDead() && !player.getBodyState().isInvincible()) {
            player.stompEnemy(10f);
            setCarried(true, 1);
            screen.showMessage("+200", getBody().o(), Color.a);
            GameManager.Score.add(100);
            SoundManager.instance.playTrack("enemy_die");

            setDeadFlagValue(false);

            startIdle(true);
        }
    }

    @Override
    public void onAttack2Update(float dt) {
        super.onAttack2Update(dt);

        getBody().y(BodyDef.BodyType.DynamicBody);

        setAttack1(false);
    }

    @Override
    public void onFly() {
        super.onFly();

        setAirborne(true);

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


        getBody().t(0f, 0f);
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();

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

        // The hurt box turns off only once the running flag is set.
        if(isRunningFlagNow()) {
            setHurtBox(false);
        }

        if(getBody().f() != 5)
            getBody().s(5);
    }
}
