/*
 * A walking enemy that may start airborne, built either from map object properties or from a
 * '#'-separated string. The MapObject constructor leaves body creation to activate, while the
 * string constructor builds visuals and bodies at once through respawnAt. Each step,
 * updateMovement drives it sideways at getCenterOffset().x. With IsFly set it begins as a
 * gravity-free kinematic body playing "Fly" and is kept invulnerable. A stomp removes flight, and
 * a second stomp or lethal damage kills it. reset restores the speed, facing and flight state
 * saved at activation.
 */
package app.actor.enemy;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import app.enemy.EnemyBase;
import app.chest.Brick;
import app.chest.BrickItem;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import app.physics.PhysicsActor;
import game.actor.Player;
import game.GameManager;
import app.ui.SoundManager;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import app.ads.MainGame;
import app.scene.GameLevel;

public class FlyEnemy extends EnemyBase
{
    public float elapsedTime;
    /**
     * Configured IsFly value; reset copies it into flying so every life starts in the configured
     * mode.
     */
    public boolean isFly;
    /**
     * Current flight state, cleared by the first stomp; while set, updateMovement keeps the enemy
     * invulnerable with no vertical speed.
     */
    public boolean flying;
    public int attackCount;
    /**
     * DistFly; when flying, it replaces DistMove as the attack speed value.
     */
    public float flyDistance;
    public float fallDelay;

    public FlyEnemy(final GameLevel level, final Vector2 position, final MapObject config) {
        super(level, position, config);
        this.isFly = false;
        this.flying = false;
        this.attackCount = 1;
        this.flyDistance = 0.0f;
        this.fallDelay = 0.5f;
        this.elapsedTime = 0.0f;
        this.setOrigin(1);
        this.onFly();
        this.dispose();
        this.setBodyOffsetB(new Vector2(position.x, position.y));
    }

    @Override
    public void onDead1() {
        super.onDead1();
    }

    @Override
    public void activate() {
        super.activate();
        this.createVisuals();
        this.createPhysicsBodies();
        if (this.isMoveRight()) {
            this.setScaleX(-1.0f);
        }
        // The configured velocity and facing are saved here so reset can restore them after turns
        // and stomps have changed them.
        this.setBodyOffset(new Vector2(this.getCenterOffset()));
        this.setJumpScale(this.getScaleX());
        this.setMovingFlag(true);
        if (this.isFly) {
            this.getSpineRef().setAnim("Fly", true);
            // A kinematic body with zero gravity scale is not moved by gravity or collision
            // impulses, so a flyer holds its height until a stomp or onContact restores gravity.
            this.getBody().setType(BodyDef.BodyType.KinematicBody);
            this.getBody().setGravityScale(0.0f);
        }
    }

    /**
     * Called from handleOverlaps. The first non-null actor becomes the effect spawner, and later
     * ones do not replace it; bricks and brick items take this enemy as owner. Gravity returns to
     * 1 and the walk animation starts, ending any flight pose.
     */
    public void onContact(final app.chest.PhysicsActor actor) {
        if (actor != null && this.getEffectSpawner() == null) {
            this.setEffectSpawner(actor);
        }
        if (actor != null && (actor instanceof Brick || actor instanceof BrickItem)) {
            actor.setOwner(this);
        }
        if (this.getBody().getGravityScale() != 1.0f) {
            this.getBody().setGravityScale(1.0f);
        }
        this.setHurtBox(true);
        this.getSpineRef().setAnim("Walk", true);
    }

    // data format: skin#...#...#checkOutPlatform[:distance]
    public final void initFromName() {
        this.setAirborne(true);
        // A string with fewer than two fields throws ArrayIndexOutOfBoundsException at split[1];
        // field 0 names the sound. For example, "skin#a,b#x#true:4.5" gives setDead(true) and
        // setAttackSpeed(4.5). Boolean.parseBoolean treats anything but "true", in any case, as
        // false.
        final String[] split = this.getDisplayName().split("#");
        this.setSoundName(split[0]);
        this.setSpineName("Nam_BayvsThuong");
        split[1].split(",");
        this.setCenterOffset(new Vector2(this.getSignedWidth(), this.getSignedHeight()));
        // Without a fourth field, the dead flag and attack speed keep their current values.
        if (split.length > 3) {
            if (split[3].contains(":")) {
                final String[] split3 = split[3].split(":");
                this.setDead(Boolean.parseBoolean(split3[0]));
                this.setAttackSpeed(Float.parseFloat(split3[1]));
            }
            else {
                this.setDead(Boolean.parseBoolean(split[3]));
            }
        }
    }

    /**
     * Repeats the body and facing setup of activate without super.activate or the flight setup,
     * and uses the given position as home.
     */
    public final void respawnAt(final Vector2 position) {
        this.createVisuals();
        this.createPhysicsBodies();
        if (this.isMoveRight()) {
            this.setScaleX(-1.0f);
        }
        this.setBodyOffsetB(new Vector2(position.x, position.y));
        this.setBodyOffset(new Vector2(this.getCenterOffset()));
        this.setJumpScale(this.getScaleX());
        this.setMovingFlag(true);
    }

    public void createPhysicsBodies() {
        final BodyDef bodyDef = new BodyDef();
        // The body starts at the actor's position; from the first updateMovement, the actor is
        // shifted so its horizontal centre and bottom match the body.
        bodyDef.position.set(this.getX(), this.getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        this.setBody(world.createBody(bodyDef));
        this.getBody().setGravityScale(1.0f);
        final FixtureDef fixtureDef = new FixtureDef();
        final PolygonShape shape = new PolygonShape();
        // A half-height of zero gives a flat sensor of half-width tileWidth * 0.25 / 100 centred
        // on the body origin, 0.16 for a 64-pixel tile.
        shape.setAsBox(MainGame.tileWidth * 0.25f / 100.0f, 0.0f, new Vector2(0.0f, 0.0f), 0.0f);
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1280;
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;
        this.getBody().createFixture(fixtureDef).setUserData(this.getComponent());
        // The solid circle is raised by its own radius so its lowest point touches the body
        // origin. A tileHeight of 64 gives radius 0.16, centred 0.16 up.
        final CircleShape circleShape = new CircleShape();
        circleShape.setRadius(MainGame.tileHeight / 2 / 2 / 100.0f);
        circleShape.setPosition(new Vector2(0.0f, MainGame.tileHeight / 2 / 2 / 100.0f));
        // One FixtureDef is reused for all three fixtures, so each resets filter, shape and
        // isSensor; friction stays 0 from here on.
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 1426;
        fixtureDef.shape = circleShape;
        fixtureDef.friction = 0.0f;
        fixtureDef.isSensor = false;
        this.getBody().createFixture(fixtureDef).setUserData(this.getComponent());
        final PolygonShape shape2 = new PolygonShape();
        // Sensor strip across the top: half-extents of 35% of width and 10% of height, centred
        // half the actor height above the origin.
        shape2.setAsBox(this.getWidth() * 0.35f, this.getHeight() * 0.1f, new Vector2(0.0f, this.getHeight() * 0.5f), 0.0f);
        fixtureDef.filter.categoryBits = 64;
        fixtureDef.filter.maskBits = 168;
        fixtureDef.shape = shape2;
        fixtureDef.isSensor = true;
        fixtureDef.friction = 0.0f;
        this.getBody().createFixture(fixtureDef).setUserData(this.getComponent());
        this.getBody().setUserData(this.getComponent());
        // Box2D copies shapes into fixtures, so the shapes can be disposed once all three fixtures
        // exist.
        shape2.dispose();
        shape.dispose();
        circleShape.dispose();
    }

    @Override
    public void dispose() {
        super.dispose();
        Loader.loadForLevel(GNode.Kind.spine, this.getSpineName());
    }

    @Override
    public void updateMovement(final float delta) {
        if (this.isAttackLocked()) {
            return;
        }
        if (!this.flying) {
            if (this.isInvulnerable()) {
                this.setInvulnerable(false);
            }
            // While vertical speed is non-zero, horizontal speed is left to physics. On level
            // ground, speed in the facing direction is capped at getScaleX2(): with a cap of 2,
            // (3, 0) is normalised to (1, 0) and scaled to (2, 0). Otherwise the configured speed
            // is set again.
            if (this.getBody().getLinearVelocity().y == 0.0f) {
                if ((this.isMoveRight() && this.getBody().getLinearVelocity().x >= this.getScaleX2()) || (!this.isMoveRight() && this.getBody().getLinearVelocity().x <= -this.getScaleX2())) {
                    this.getBody().setLinearVelocity(this.getBody().getLinearVelocity().nor().scl(this.getScaleX2()));
                }
                else {
                    this.getBody().setLinearVelocity(this.getCenterOffset().x, 0.0f);
                }
            }
        }
        else {
            if (!this.isInvulnerable()) {
                this.setInvulnerable(true);
            }
            // In flight the body moves only sideways, at the configured speed.
            this.getBody().setLinearVelocity(this.getCenterOffset().x, 0.0f);
        }
        // The actor's bottom edge sits at the body origin, with its horizontal centre over the
        // body's x.
        this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0f, this.getBody().getPosition().y);
    }

    @Override
    public void handleContacts() {
        super.handleContacts();
        // Non-sensor entries are handled only when category bits equal 16 and mask bits equal 16,
        // 256 or 4096. This enemy's y must also be below the other actor's top; each match goes to
        // reactToTarget.
        for (final ContactEntry contactEntry : contactHandler.getContactMap(1, false).values()) {
            final Entity owner = contactEntry.getOwner();
            final short categoryBits = contactEntry.getCategoryBits();
            final short maskBits = contactEntry.getMaskBits();
            final ContactConfig contactConfig = owner.getComponent(ContactConfig.class);
            final PhysicsActor actor = owner.getComponent(ContactHandler.class).getActor();
            if (categoryBits != 16) {
                continue;
            }
            if ((maskBits != 16 && maskBits != 256 && maskBits != 4096) || this.getY() >= actor.getY() + actor.getHeight()) {
                continue;
            }
            this.reactToTarget(actor);
        }
    }

    @Override
    public void handleOverlaps() {
        super.handleOverlaps();
        // Sensor entries with category 32, the flat sensor's category, and a ContactConfig
        // maxContacts of 4 go to onContact.
        for (final ContactEntry contactEntry : contactHandler.getContactMap(1, true).values()) {
            final Entity owner = contactEntry.getOwner();
            final short categoryBits = contactEntry.getCategoryBits();
            final short maskBits = contactEntry.getMaskBits();
            final ContactConfig contactConfig = owner.getComponent(ContactConfig.class);
            final PhysicsActor actor = owner.getComponent(ContactHandler.class).getActor();
            if (categoryBits == 32 && contactConfig.maxContacts == 4) {
                // The cast requires an app.chest.PhysicsActor; any other actor here throws
                // ClassCastException.
                this.onContact((app.chest.PhysicsActor)actor);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        if (this.getSpineRef() != null) {
            this.getSpineRef().setAnim("Walk", true);
        }
        if (this.isFly) {
            this.getSpineRef().setAnim("Fly", true);
            this.getBody().setType(BodyDef.BodyType.KinematicBody);
            this.getBody().setGravityScale(0.0f);
        }
        // Restores the saved velocity and facing, and flight from isFly, so a stomped flyer flies
        // again after reset.
        this.setCenterOffset(new Vector2(this.getBodyOffset()));
        this.setScaleX(this.getJumpScale());
        this.flying = this.isFly;
    }

    @Override
    public void takeDamage(final int damage) {
        // Hits are ignored once carried, which both death paths set.
        if (this.isCarriedNow()) {
            return;
        }
        this.getHealth().add(-damage);
        if (this.getHealth().get() <= 0) {
            // Lethal damage uses carry mode 2 and starts the falling state, unlike a walking
            // stomp, which uses mode 1 and does not.
            this.setCarried(true, 2);
            screen.showMessage("+100", this.getBody().getWorldCenter(), Color.WHITE);
            GameManager.instance.setSoundVolume(100);
            this.startIdle(true);
            SoundManager.instance.playTrack("enemy_die");
            this.setFallingFlag(true);
        }
    }

    @Override
    public void onPlayerEnter(final Player player) {
        // Touching the player stops horizontal motion but keeps vertical speed, so a falling enemy
        // keeps falling.
        this.getBody().setLinearVelocity(0.0f, this.getBody().getLinearVelocity().y);
    }

    @Override
    public void onPlayerExit(final Player player) {
        // Nothing happens while carried, or when the player is dead or invincible.
        if (this.isCarriedNow() || player.getBodyState().isDead() || player.getBodyState().isInvincible()) {
            return;
        }
        // a stomp first knocks a flying enemy down to walking
        if (this.flying) {
            player.stompEnemy(10.0f);
            SoundManager.instance.playTrack("enemy_fly_die");
            screen.showMessage("+200", this.getBody().getWorldCenter(), Color.WHITE);
            GameManager.instance.setSoundVolume(200);
            this.getBody().setGravityScale(1.0f);
            this.getSpineRef().setAnim("Change", false);
            this.flying = false;
            // setAttack1 marks the change out of flight; onAttack2Update later makes the body
            // dynamic and clears it.
            this.setAttack1(true);
            return;
        }
        if (this.flying) {
            return;
        }
        // A walking enemy dies on the stomp, and the player bounces with strength 10 in both
        // branches.
        player.stompEnemy(10.0f);
        this.setCarried(true, 1);
        screen.showMessage("+100", this.getBody().getWorldCenter(), Color.WHITE);
        GameManager.instance.setSoundVolume(100);
        SoundManager.instance.playTrack("enemy_die");
        this.setDeadFlagValue(false);
        this.startIdle(true);
    }

    @Override
    public void onAttack2Update(final float delta) {
        super.onAttack2Update(delta);
        this.getBody().setType(BodyDef.BodyType.DynamicBody);
        this.setAttack1(false);
    }

    @Override
    public void onFly() {
        super.onFly();
        this.setAirborne(true);
        this.setSoundName(this.getStringProperty("DataTexture"));
        this.setSpineName("Nam_BayvsThuong");
        this.isFly = this.getBooleanProperty("IsFly");
        this.flyDistance = this.getFloatProperty("DistFly");
        // A flyer's values override the walking ones: DistFly becomes the attack speed and setDead
        // is forced true regardless of CheckOutPlatf.
        this.flying = this.isFly;
        this.setMoveRight(this.getBooleanProperty("IsMoveRight"));
        this.setCenterOffset(new Vector2(this.getSignedWidth(), this.getSignedHeight()));
        this.setDead(this.getBooleanProperty("CheckOutPlatf"));
        this.setAttackSpeed(this.getFloatProperty("DistMove"));
        if (this.getBooleanProperty("StopMove")) {
            // StopMove zeroes only the horizontal velocity that updateMovement applies each step.
            this.getCenterOffset().x = 0.0f;
        }
        if (this.flying) {
            this.setAttackSpeed(this.flyDistance);
            this.setDead(true);
        }
        if (this.getBooleanProperty("isTutoKill")) {
            screen.setLayerB(this);
        }
    }

    @Override
    public void update() {
        super.update();
        // Both velocity components are zeroed on each call, holding the body still.
        this.getBody().setLinearVelocity(0.0f, 0.0f);
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
        if (!this.isRunningState()) {
            this.setDeadFlagValue(true);
            this.getSpineRef().mySpine.cur_animation = "";
            this.getSpineRef().setAnim("Die", false);
            // After "Die" starts, setFlying(false) is scheduled 0.5 seconds later with the libGDX
            // Timer.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    FlyEnemy.this.setFlying(false);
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
        if (this.isRunningFlagNow()) {
            this.setHurtBox(false);
        }
        // Falling uses five times gravity, except in flight, where the gravity scale is left as it
        // is.
        if (this.getBody().getGravityScale() != 5.0f && !this.flying) {
            this.getBody().setGravityScale(5.0f);
        }
    }

    public FlyEnemy(final GameLevel level, final Vector2 position, final String data) {
        // Reads a '#'-separated string instead of map properties; initFromName parses it and
        // respawnAt creates visuals and bodies immediately rather than waiting for activate.
        super(level, position, data);
        this.isFly = false;
        this.flying = false;
        this.attackCount = 1;
        this.flyDistance = 0.0f;
        this.fallDelay = 0.5f;
        this.elapsedTime = 0.0f;
        this.setOrigin(1);
        this.initFromName();
        this.respawnAt(position);
        this.setBodyOffsetB(new Vector2(position.x, position.y));
    }
}
