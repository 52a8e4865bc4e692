/*
 * An enemy that walks along its level at a fixed horizontal velocity and, when the player comes
 * within reach, stops, turns toward the player and plays a throw attack. Late in that animation it
 * attaches itself to the player if the player is still in reach. The constructor reads map
 * properties in onFly and loads the spine asset; activate then builds the visuals, the physics
 * body and a health bar, and records the spawn state. Contact scans run after the base class scans
 * and pass hits to onContact or reactToTarget. At zero health the enemy becomes carried, and its
 * death update spawns coins, plays "Die" and clears the dying flag on a timer.
 */
package app.enemy3;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import app.chest.Brick;
import app.chest.BrickItem;
import app.chest.PhysicsActor;
import app.enemy.EnemyBase;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import app.ui.SoundManager;
import game.GameManager;

public class ArmoredThrower extends EnemyBase {

    public float elapsedTime;
    /**
     * Marks that the grab check of the current attack has already run, so attachCarrying is tried
     * at most once per attack; it is cleared when the attack animation finishes.
     */
    public boolean attackChecked;

    /**
     * onFly must run before loadAssets, because onFly sets the name "Giapsat" and loadAssets
     * loads the spine asset stored under getName().
     */
    public ArmoredThrower(app.scene.GameLevel gameLevel, Vector2 position, com.badlogic.gdx.maps.MapObject config) {
        super(gameLevel, position, config);
        this.elapsedTime = 0.0f;
        this.attackChecked = false;
        this.onFly();
        this.loadAssets();
    }

    @Override
    public void activate() {
        super.activate();
        this.createVisuals();
        this.createBody();
        super.createHealthBar(this.getWidth() / 2.0f, this.getHeight() * 1.1f);
        // The sign of the centre offset, set in onFly from getSignedWidth(), picks the starting
        // direction; a positive value mirrors the sprite by negating scaleX, so a negative scaleX
        // goes with moving right.
        final boolean moveRight = this.getCenterOffset().x > 0.0f;
        if (moveRight) {
            this.setScaleX(-this.getScaleX());
            this.setMoveRight(true);
        }
        // These can only be recorded after createBody, because the body position does not exist
        // before it.
        this.setBodyOffsetB(new Vector2(this.getBody().getPosition().x, this.getBody().getPosition().y));
        this.setBodyOffset(new Vector2(this.getCenterOffset()));
        this.setJumpScale(this.getScaleX());
        this.setMovingFlag(true);
        this.setFacingLock(true);
        this.setOrigin(1);
    }

    /**
     * Called for category-32 contacts from checkAttackContacts. The first non-null actor seen
     * becomes the effect spawner and stays so; bricks and brick items get this enemy as owner. It
     * also undoes onFalling: gravity goes from 5 back to 1 and the hurt box is enabled again.
     */
    public void onContact(final PhysicsActor physicsActor) {
        if (physicsActor != null) {
            if (this.getEffectSpawner() == null) {
                this.setEffectSpawner(physicsActor);
            }
        }
        if (physicsActor != null && (physicsActor instanceof Brick || physicsActor instanceof BrickItem)) {
            physicsActor.setOwner(this);
        }
        if (this.getBody().getGravityScale() != 1.0f) {
            this.getBody().setGravityScale(1.0f);
        }
        this.setHurtBox(true);
    }

    /**
     * Builds one dynamic body with three fixtures from one shared FixtureDef whose filter, shape
     * and sensor flag change between createFixture calls: a flat sensor box of half-width
     * tileWidth/100 (category 32, mask 1360) and two solid circles (category 16, mask 1426). With
     * width 2 both circles have radius 0.5 and sit at heights 0.5 and 1.0, so they overlap into
     * one column.
     */
    public void createBody() {
        final BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(this.getX(), this.getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        this.setBody(world.createBody(bodyDef));
        final FixtureDef fixtureDef = new FixtureDef();
        final PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(app.ads.MainGame.tileWidth / 100.0f, 0.0f);
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1360;
        fixtureDef.shape = polygonShape;
        fixtureDef.isSensor = true;
        this.getBody().createFixture(fixtureDef).setUserData(this.getComponent());
        final CircleShape shape = new CircleShape();
        shape.setRadius(this.getWidth() / 2.0f / 2.0f);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 1426;
        fixtureDef.shape = shape;
        fixtureDef.isSensor = false;
        shape.setPosition(new Vector2(0.0f, this.getWidth() / 2.0f / 2.0f));
        this.getBody().createFixture(fixtureDef).setUserData(this.getComponent());
        // Box2D copied the first circle into its fixture, so reusing the CircleShape with a higher
        // centre adds a second circle without moving the first; shapes are disposed only after
        // every fixture exists.
        shape.setRadius(this.getWidth() / 2.0f / 2.0f);
        shape.setPosition(new Vector2(0.0f, this.getWidth() / 2.0f));
        this.getBody().createFixture(fixtureDef).setUserData(this.getComponent());
        this.getBody().setUserData(this.getComponent());
        shape.dispose();
        polygonShape.dispose();
    }

    @Override
    public void loadAssets() {
        super.loadAssets();
        Loader.loadForLevel(GNode.Kind.spine, this.getName());
    }

    /**
     * Does nothing while attack-locked, not even the sprite sync. While facing is locked the enemy
     * walks with an x velocity equal to the centre offset x and keeps its y velocity, so gravity
     * still acts.
     */
    @Override
    public void updateMovement(final float delta) {
        if (this.isAttackLocked()) {
            return;
        }
        if (this.isFacingLocked2()) {

            this.getBody().setLinearVelocity(this.getCenterOffset().x, this.getBody().getLinearVelocity().y);

            final Vector2 axisDistance = this.getAxisDistance(this.getCenterBody(), this.getPlayer().getCenterBody());
            // Reach test: the player must be alive and within one width on x and half a height on
            // y; width 1.5 and height 2 give limits 1.5 and 1. On success the walk stops, moveX
            // takes the run speed and the attack state begins with facing unlocked.
            if (!this.getPlayer().getBodyState().isDead() && axisDistance.x <= this.getWidth() * 1.0f && axisDistance.y <= this.getHeight() / 2.0f) {
                this.setDeadFlagValue(false);
                this.setMoveX(this.getRunSpeed());
                this.getBody().setLinearVelocity(0.0f, this.getBody().getLinearVelocity().y);
                this.setHitListener(null);
                this.setNearDieState(true);
                this.setFacingLock(false);
            }
        }
        this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0f, this.getBody().getPosition().y);
    }

    /**
     * Among non-attack contacts only category-16 entries with mask 16, 256 or 4096 count. They
     * react only while this enemy's y is below the other actor's top, so actors it stands on or
     * above are ignored.
     */
    @Override
    public void checkFrontContacts() {
        super.checkFrontContacts();
        for (final ContactEntry contactEntry : contactHandler.getContactMap(1, false).values()) {
            final com.badlogic.ashley.core.Entity owner = contactEntry.getOwner();
            final short categoryBits = contactEntry.getCategoryBits();
            final short maskBits = contactEntry.getMaskBits();
            final ContactConfig contactConfig = owner.getComponent(ContactConfig.class);
            final app.physics.PhysicsActor actor = owner.getComponent(ContactHandler.class).getActor();
            if (categoryBits == 16) {
                if (maskBits != 16 && maskBits != 256 && maskBits != 4096) {
                    continue;
                }
                if (this.getY() < actor.getY() + actor.getHeight()) {
                    this.reactToTarget(actor);
                }
            }
        }
    }

    /**
     * A category-32 entry whose ContactConfig allows 4 contacts goes to onContact; a category-4096
     * entry with mask 16, 256 or 4096 goes to reactToTarget. No entry can match both, because the
     * categories differ.
     */
    @Override
    public void checkAttackContacts() {
        super.checkAttackContacts();
        for (final ContactEntry contactEntry : contactHandler.getContactMap(1, true).values()) {
            final com.badlogic.ashley.core.Entity owner = contactEntry.getOwner();
            final short categoryBits = contactEntry.getCategoryBits();
            final short maskBits = contactEntry.getMaskBits();
            final ContactConfig contactConfig = owner.getComponent(ContactConfig.class);
            final app.physics.PhysicsActor actor = owner.getComponent(ContactHandler.class).getActor();
            if (categoryBits == 32 && contactConfig.maxContacts == 4) {
                this.onContact((PhysicsActor) actor);
            }
            if (categoryBits != 4096 || (maskBits != 16 && maskBits != 256 && maskBits != 4096)) {
                continue;
            }
            this.reactToTarget(actor);
        }
    }

    /**
     * Returns to walking: the vertical offset goes back to the dead speed (1, from onFly), facing
     * is locked and the looping Walk animation plays.
     */
    @Override
    public void onReset() {
        super.onReset();
        this.updateHealthBar();
        this.setVerticalOffset(this.getDeadSpeed());
        this.setFacingLock(true);
        getSpineRef().setAnim("Walk", true);
    }

    /**
     * Ignored completely while carried. Each hit zeroes the body velocity before health drops.
     * With the maximum of 150 from onFly, three hits of 50 reach 0 and switch the enemy to the
     * carried, idle state.
     */
    @Override
    public void takeDamage(final int damage) {
        if (this.isCarriedNow()) {
            return;
        }
        this.getBody().setLinearVelocity(0.0f, 0.0f);
        this.getHealth().addValue(-damage);
        this.updateHealthBar();
        this.setHurt(true);
        if (this.getHealth().getValue() <= 0) {
            this.setCarried(true, 1);
            this.startIdle(true);
            this.setDeadFlagValue(false);
        }
    }

    /**
     * The first branch runs while isRunningState() is false and starts the throw; the later blocks
     * act only once it is true and follow the Attack track time on the layer.
     */
    @Override
    public void onAttack1Update(final float delta) {
        super.onAttack1Update(delta);
        if (!this.isRunningState()) {
            // With scaleX -1 meaning facing right, a player to the left while scaleX is -1, or to
            // the right while it is 1, needs a flip.
            if ((this.getPlayer().getX() < this.getX() && this.getScaleX() == -1) || (this.getPlayer().getX() > this.getX() && this.getScaleX() == 1)) {
                this.flipDirection();
            }
            SoundManager.instance.playTrack("Throw");
            this.getSpineRef().setAnim("Attack", false);
            this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
            setDeadFlagValue(true);
            SoundManager.instance.playTrack("ThrowArrow");
        }
        if (this.getLayer() != null && !this.attackChecked && this.isRunningState()) {
            final Vector2 axisDistance = this.getAxisDistance(this.getCenterBody(), this.getPlayer().getCenterBody());
            // The grab is tried once, at 80% of the animation: an animation ending at 1.2 s is
            // checked at 0.96 s. The reach limits match updateMovement, and attackChecked is set
            // even when the player is out of reach.
            if (this.getLayer().getTrackTime() >= this.getLayer().getAnimationEnd() * 0.8f) {
                if (axisDistance.x <= this.getWidth() * 1.0f && axisDistance.y <= this.getHeight() / 2.0f) {
                    this.getPlayer().attachCarrying(this);
                }
                this.attackChecked = true;
            }
        }

        // Once Attack has fully played, the attack changes are undone so walking resumes and the
        // next attack gets its own grab check.
        if (this.getLayer() != null && this.isRunningState() && this.getLayer().getTrackTime() >= this.getLayer().getAnimationEnd()) {
            if (this.isRunningState()) {
                this.setNearDieState(false);
                this.setVerticalOffset(this.getDeadSpeed());
                this.setFacingLock(true);
                this.getSpineRef().setAnim("Walk", true);
                this.attackChecked = false;
            }
        }

    }


    /**
     * Fixes the name that loadAssets uses and sets health to 150 and refills it, so it must run
     * before loadAssets and before any damage.
     */
    @Override
    public void onFly() {
        super.onFly();
        this.setAirborne(true);
        this.setSoundName(this.getStringProperty("DataTexture"));
        this.setName("Giapsat");
        this.setMoveRight(this.getBooleanProperty("IsMoveRight"));
        this.setCenterOffset(new Vector2(this.getSignedWidth(), 0.0f));
        this.setDead(this.getBooleanProperty("CheckOutPlatf"));
        this.setAttackSpeed(this.getFloatProperty("DistMove"));
        this.setDeadSpeed(1);
        this.setVerticalOffset(this.getDeadSpeed());
        this.setRunSpeed(0.5f);
        this.getHealth().setMax(150);
        this.getHealth().reset();
    }

    /**
     * The setup runs while isRunningState() is false: coins above the top centre, sound, the +500
     * message at the body centre and the non-looping Die animation.
     */
    @Override
    public void onDead1Update() {
        super.onDead1Update();
        if (!this.isRunningState()) {
            this.isDying=true;
            this.screen.spawnCoins(6, new Vector2(getX()+getWidth()/2, getY()+getHeight()));
            SoundManager.instance.playTrack("enemy_die");
            screen.showMessage("+500", getBody().getWorldCenter(), com.badlogic.gdx.graphics.Color.WHITE);
            GameManager.instance.setSoundVolume(500);
            this.getSpineRef().setAnim("Die", false);
            this.setDeadFlagValue(true);
            // After 0.99 s a libGDX Timer task clears the dying flag and turns flying off, however
            // far Die has played.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    ArmoredThrower.this.isDying = false;
                    ArmoredThrower.this.setFlying(false);
                }
            }, 0.99f);
        }
    }

    /**
     * While falling the body gets five times normal gravity, and the hurt box is off if the
     * running flag is set; onContact restores both.
     */
    @Override
    public void onFalling() {
        super.onFalling();
        if (this.isRunningFlagNow()) {
            this.setHurtBox(false);
        }
        if (this.getBody().getGravityScale() != 5.0f) {
            this.getBody().setGravityScale(5.0f);
        }
    }

    @Override
    public void onPlayerEnter(final game.actor.Player player) {
    }

    @Override
    public void onPlayerExit(final game.actor.Player player) {
    }
}
