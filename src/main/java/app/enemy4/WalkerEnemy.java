/*
 * Runs a patrolling enemy that walks at a set speed and reacts to contacts. The constructor reads
 * map config through onFly before loading the spine named there. activate builds a body from a
 * flat sensor line and a frictionless circle, records the spawn point and saves offset and facing
 * for reset. updateMovement caps horizontal speed while grounded. The contact callbacks pass
 * bricks to onHit and react to targets. takeDamage at zero health shows +100 and sets the falling
 * flag.
 */
package app.enemy4;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import app.chest.Brick;
import app.chest.BrickItem;
import app.chest.PhysicsActor;

import app.enemy.EnemyBase;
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
import app.ads.MainGame;

public class WalkerEnemy  extends EnemyBase {

    public WalkerEnemy(GameLevel level, Vector2 pos, MapObject config) {
        super(level, pos, config);
        setOrigin(1);
        // Sets the spine name before loadAssets reads it.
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

        createVisuals();
        createBody();
        // onReset puts the body back here.
        setSpawnPosition(new Vector2(getBody().getPosition()));

        if (isMoveRight()) {
            setScaleX(-1.0f);
        }

        // reset copies these back into the center offset and x scale.
        setBodyOffset(new Vector2(getCenterOffset()));
        setJumpScale(getScaleX());

        setMovingFlag(true);
        getSpineRef().setAnim("Walk", true);
    }

    public void onHit(PhysicsActor actor) {
        // The first non-null actor becomes the effect spawner; later hits don't replace it.
        if (actor != null && getEffectSpawner() == null) {
            setEffectSpawner(actor);
        }

        // Bricks or brick items that hit are given this enemy as owner.
        if (actor != null && (actor instanceof Brick || actor instanceof BrickItem)) {
            actor.setOwner(this);
        }
        // Restores gravity scale 1 after onFalling raised it to 5.
        if (getBody().getGravityScale() != 1.0f) getBody().setGravityScale(1.0f);
        setHurtBox(true);
        getSpineRef().setAnim("Walk", true);
    }

    /**
     * Dynamic body with two fixtures built from one FixtureDef: a zero-height sensor line at the
     * origin and a solid circle above it, all tagged with getComponent().
     */
    public void createBody() {
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());

        def.type = BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(def));

        getBody().setGravityScale(1);

        FixtureDef fixtureDef = new FixtureDef();

        //shape
        PolygonShape shape = new PolygonShape();
        // Half width is 0.3 of a tile width divided by 100, so the line spans 0.6 of that.
        shape.setAsBox(MainGame.tileWidth * 0.3f / 100.0f, 0, new Vector2(0, 0), 0);

        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1280;
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;

        getBody().createFixture(fixtureDef).setUserData(getComponent());

        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(MainGame.tileHeight * 0.4f / 100.0f);
        // Radius and upward offset are equal, so the circle's lowest point sits at the body
        // origin, level with the sensor line. That is why updateMovement places the sprite at the
        // body's y with no offset.
        circleShape.setPosition(new Vector2(0, MainGame.tileHeight * 0.4f / 100.0f));
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 1426;
        fixtureDef.shape = circleShape;
        // Zero friction lets the circle slide along the ground instead of being slowed by it.
        fixtureDef.friction = 0;
        // The def still carries the sensor flag from the line, so it must be cleared for the
        // circle to collide.
        fixtureDef.isSensor = false;
        getBody().createFixture(fixtureDef).setUserData(getComponent());

        getBody().setUserData(getComponent());

        // Box2D copies shapes into fixtures, so both can be disposed here.
        circleShape.dispose();
        shape.dispose();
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

        if (this.getBody().getLinearVelocity().y == 0.0f) {
            // Only while vertical speed is exactly 0. If already at or past getScaleX2() in the
            // travel direction, the velocity is normalised and scaled to that length. Since y is
            // 0, getScaleX2() 2 and x speed 3 give (2, 0). Otherwise the center offset x from
            // onFly becomes the speed.
            if((isMoveRight() && this.getBody().getLinearVelocity().x >= getScaleX2()) ||
                    (!isMoveRight() && this.getBody().getLinearVelocity().x <= -getScaleX2())) {
                this.getBody().setLinearVelocity(this.getBody().getLinearVelocity().nor().scl(getScaleX2()));
            } else {
                this.getBody().setLinearVelocity(getCenterOffset().x, 0);
            }
        }
        setPosition(getBody().getPosition().x - getWidth() / 2.0f, getBody().getPosition().y);
    }

    @Override
    public void onAttackRange() {
        super.onAttackRange();

        for (ContactEntry target : contactHandler.getContactMap(1, false).values()) {
            Entity owner = target.getOwner();
            short species = target.getCategoryBits();
            short support = target.getMaskBits();

            ContactConfig info = owner.getComponent(ContactConfig.class);
            app.physics.PhysicsActor actor = owner.getComponent(ContactHandler.class).getActor();

            // A contact of category 16 with mask 16, 256 or 4096 reacts only while this enemy's y
            // is below the actor's top edge, y plus height.
            if (species == 16 && (support == 16 || support == 256 || support == 4096)) {
                if (getY() < actor.getY() + actor.getHeight()) {
                    reactToTarget(actor);
                }
            }
        }
    }

    @Override
    public void handleContactsEnd() {
        super.handleContactsEnd();

        for (ContactEntry contact : contactHandler.getContactMap(1, true).values()) {
            Entity owner = contact.getOwner();
            short species = contact.getCategoryBits();
            short support = contact.getMaskBits();

            ContactConfig info = owner.getComponent(ContactConfig.class);
            app.physics.PhysicsActor actor = owner.getComponent(ContactHandler.class).getActor();

            // Category 32 matches the sensor line; a contact whose config has maxContacts 4 goes
            // to onHit.
            if (species == 32 && info.maxContacts == 4) {
                onHit((PhysicsActor) actor);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();

        if (getSpineRef() != null) {
            getSpineRef().setAnim("Walk", true);
        }
        setCenterOffset(new Vector2(getBodyOffset()));
        setScaleX(getJumpScale());
    }

    @Override
    public void takeDamage(int dmg) {
        if (isCarriedNow()) {
            return;
        }

        getHealth().change(-dmg);

        // At zero or below: carried mode 2, the +100 text, the die sound and the falling flag.
        if (getHealth().getValue() <= 0) {
            setCarried(true, 2);
            screen.showMessage("+100", getBody().getWorldCenter(), Color.WHITE);

            GameManager.instance.setSoundVolume(100);
            setPlayerHitCount(true);
            SoundManager.instance.playTrack("enemy_die");

            setFallingFlag(true);
        }
    }

    @Override
    public void onPlayerEnter(Player player) {
        // Stops horizontal motion but keeps vertical speed.
        getBody().setLinearVelocity(0,  getBody().getLinearVelocity().y);
    }

    @Override
    public void onPlayerExit(Player player) {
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

        setSoundName(this.getDataString("DataTexture"));
        setSpineName("Ruagai");
        setMoveRight(this.getDataBool("IsMoveRight"));
        // The center offset x is the patrol speed updateMovement uses; reset restores it.
        setCenterOffset(new Vector2(getSignedWidth(), getSignedHeight()));

        setCheckOutPlatform(this.getDataBool("CheckOutPlatf"));
        setAttackSpeed(this.getDataFloat("DistMove"));
    }

    @Override
    public void update() {
        super.update();
        getBody().setLinearVelocity(0, 0);
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
        // Die plays once, and setFlying(false) follows 0.5 s later on the render thread through
        // the libGDX Timer.
        if (!this.isRunningState()) {
            this.setDeadFlagValue(true);
            getSpineRef().mySpine.cur_animation = "";
            this.getSpineRef().setAnim("Die", false);
            Timer.schedule(new Timer.Task() {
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

        if (isRunningFlagNow()) setHurtBox(false);
        // Gravity scale 5 pulls five times harder; onHit puts it back to 1.
        if (getBody().getGravityScale() != 5.0f) getBody().setGravityScale(5.0f);
    }

}
