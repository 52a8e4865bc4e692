/*
 * A map-placed chest enemy that sits closed until the player comes close, then opens in one of two
 * ways chosen by the TypeBox property. Type 1 plays an opening animation and pays out coins, and
 * never takes damage. Type 2 turns into an attacker that hops toward the player on a countdown and
 * can be killed. onFly reads the map properties before activate builds the body, and the per-frame
 * hooks (updateMovement, checkContacts, checkBelow, onAttack1Update, onFalling) share the isOpen,
 * mimicType and isSolid flags with setOpen and the fixture toggles.
 */
package app.enemy3;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import game.actor.Player;
import app.chest.BrickItem;
import app.chest.Brick;
import app.enemy.EnemyBase;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import app.physics.PhysicsActor;
import game.GameManager;
import app.ui.SoundManager;
import app.scene.GameLevel;

public class MimicChest extends EnemyBase {

    public boolean hidden = false;
    /**
     * Chest behaviour selector read from the TypeBox property in onFly; any value of zero or below
     * falls back to 1, and only 1 and 2 have branches below.
     */
    public int mimicType = 1;
    public boolean isOpen = false;
    /**
     * Reward code passed to screen.spawnCoins when a type 1 chest opens; onFly raises it to 3 or 6
     * from the DataTexture text.
     */
    public int rewardType = 1;
    /**
     * True while fixture 1 carries mask 1410 (set by disableFixture), false while it carries 1408;
     * it keeps both toggles from repeating their work.
     */
    public boolean isSolid = false;


    public MimicChest(GameLevel coreLevel, Vector2 p, com.badlogic.gdx.maps.MapObject actorCfg) {
        super(coreLevel, p, actorCfg);

        // initialize mimic chest enemy
        onFly();
        loadAssets();
    }

    @Override
    public void activate() {
        super.activate();

        createVisuals();
        createBodies();

        createHealthBar(getWidth() / 2, getHeight() * 1.1f);

        // A positive center offset means the map asked for rightward movement, so the sprite is
        // mirrored to match.
        if (getCenterOffset().x > 0) {
            setScaleX(-getScaleX());
            setMoveRight(true);
        }

        this.setBodyOffsetB(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        this.setBodyOffset(new Vector2(this.getCenterOffset()));
        // The facing at activation is kept so reset can tell whether the chest was flipped during
        // play and turn it back.
        this.setJumpScale(getScaleX());

        this.setMovingFlag(true);
        this.setFacingLock(true);
        this.setOrigin(1);

        // Every activation starts closed, which also locks facing and hides the target marker.
        setOpen(false);
    }

    public void onContact(app.chest.PhysicsActor entityB) {
        // Only the first non-null contact becomes the effect spawner; later contacts leave it
        // unchanged.
        if (entityB != null && getEffectSpawner() == null) {
            setEffectSpawner(entityB);
        }

        if (entityB != null) {
            if (entityB instanceof Brick || entityB instanceof BrickItem) {
                entityB.setOwner(this);
            }
        }

        // onFalling raises gravity to 5, so landing on something puts it back to normal.
        if (getBody().getGravityScale() != 1f) {
            getBody().setGravityScale(1f);
        }

        this.setHurtBox(true);
    }

    public void createBodies() {

        BodyDef bd = new BodyDef();
        bd.position.set(getX(), getY());

        bd.type = BodyDef.BodyType.DynamicBody;

        setBody(world.createBody(bd));

        FixtureDef fd = new FixtureDef();
        PolygonShape shape = new PolygonShape();

        // zero-height sensor at the bottom of the body
        shape.setAsBox(getWidth() / 2, 0);
        fd.filter.categoryBits = 32;
        fd.filter.maskBits = 1360;
        fd.shape = shape;
        fd.isSensor = true;

        getBody().createFixture(fd).setUserData((getComponent()));


        PolygonShape shape1 = new PolygonShape();
        // Fixture 1 is the solid box, shifted up by half its height so the body origin sits at the
        // chest's bottom edge; updateMovement relies on this when it copies the body y straight to
        // the actor y.
        shape1.setAsBox(getWidth() / 2, getHeight() / 2, new Vector2(0, getHeight() / 2), 0);
        fd.filter.categoryBits = 16;
        fd.filter.maskBits = 1408;
        fd.shape = shape1;
        fd.isSensor = false;

        getBody().createFixture(fd).setUserData((getComponent()));

        getBody().setUserData(getComponent());

        // Box2D copies the shape data into each fixture, so the shapes can be freed once both
        // fixtures exist.
        shape.dispose();
        shape1.dispose();


    }

    /**
     * Puts mask 1408 back on the given fixture (1 is the solid box); it does nothing if the index
     * is out of range or the mask is already 1408.
     */
    public void enableFixture(int index) {
        if (index < getBody().getFixtureList().size && isSolid == true) {
            Filter filter = new Filter();
            filter.categoryBits = 16;
            filter.maskBits = 1408;
            getBody().getFixtureList().get(index).setFriction(1);
            getBody().getFixtureList().get(index).setFilterData(filter);
            isSolid = false;
        }
    }

    /**
     * Adds bit value 2 to the fixture's mask (1410 = 1408 + 2) and marks isSolid; a second call
     * before enableFixture is a no-op.
     */
    public void disableFixture(int index) {
        if (index < getBody().getFixtureList().size && isSolid == false) {
            Filter filter = new Filter();
            filter.categoryBits = 16;
            filter.maskBits = 1410;
            getBody().getFixtureList().get(index).setFriction(1);
            getBody().getFixtureList().get(index).setFilterData(filter);
            isSolid = true;
        }
    }

    public final void setOpen(final boolean isOpen) {
        this.isOpen = isOpen;
        // Opening clears horizontal speed and loads moveX with the run speed, which
        // onAttack1Update counts down as the delay before a type 2 chest's first jump.
        if (isOpen == true) {
            setDeadFlagValue(false);
            setHitListener(null);
            setMoveX(getRunSpeed());
            getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
            setNearDieState(true);
            setFacingLock(false);
        } else {
            setNearDieState(false);
            setFacingLock(true);
            getSpineRef().setAnim("idle_box", true);
            getTargetPoint().setVisible(false);
        }
    }

    @Override
    public void loadAssets() {
        super.loadAssets();
        Loader.loadForLevel(GNode.Kind.spine, getSpineName());
    }

    @Override
    public void updateMovement(float deltaTime) {

        // While attack-locked, even the actor-to-body position sync below is skipped for this
        // frame.
        if (isAttackLocked()) {
            return;
        }

        // The proximity check runs only while facing is locked, which setOpen(false) sets, so a
        // chest that is already open is not reopened every frame.
        if (isFacingLocked2()) {
            Vector2 d = getAxisDistance(getCenterBody(), getPlayer().getCenterBody());
            if (mimicType == 1) {
                if (getPlayer().getBodyState().isDead() == false) {
                    // Type 1 opens within two widths horizontally and half a height vertically;
                    // with width 1 and height 2 that is d.x up to 2 and d.y up to 1.
                    if ((d.x <= getWidth() * 2f) && (d.y <= getHeight() / 2)) {
                        setOpen(true);
                    }
                }
            } else if (mimicType == 2) {
                if (getPlayer().getBodyState().isDead() == false) {
                    // Type 2 triggers from farther out: three widths, e.g. d.x up to 3 for width
                    // 1.
                    if (d.x <= getWidth() * 3f && d.y <= getHeight() / 2) {
                        setOpen(true);
                    }
                }
            }
        }


        // Centers the actor on the body horizontally and uses the body y as the bottom, matching
        // the offset box from createBodies.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);
    }

    @Override
    public void checkBelow() {
        super.checkBelow();

        for (ContactEntry entry : contactHandler.getContactMap(1, false).values()) {
            // Get the entity and its components
            com.badlogic.ashley.core.Entity otherEntity = entry.getEntity();
            short bitA = entry.getBitsA();
            short bitB = entry.getBitsB();

            ContactConfig config = otherEntity.getComponent(ContactConfig.class);
            PhysicsActor entityB = otherEntity.getComponent(ContactHandler.class).getActor();

            // Own bits 16 is the solid box; the other fixture must be in category 16, 256 or 4096.
            if (bitA == 16 && (bitB == 16
                    || bitB == 256
                    || bitB == 4096)) {


                // Reacts only if the chest's bottom is below the other actor's top, e.g. chest y 3
                // against a target at y 2 with height 2 (top 4).
                if (getY() < entityB.getY() + entityB.getHeight()) {
                    reactToTarget(entityB);
                }
            }
        }
    }

    @Override
    public void checkContacts() {
        super.checkContacts();

        for (ContactEntry entry : contactHandler.getContactMap(1, true).values()) {
            // Get the entity and its components
            com.badlogic.ashley.core.Entity otherEntity = entry.getEntity();
            short bitA = entry.getBitsA();
            short bitB = entry.getBitsB();

            ContactConfig config = otherEntity.getComponent(ContactConfig.class);
            PhysicsActor entityB = otherEntity.getComponent(ContactHandler.class).getActor();

            // Bits 32 is the bottom sensor, so this is a landing; it counts only when the other
            // side is configured with maxContacts 4.
            if (bitA == 32) {
                if (config.maxContacts == 4) {
                    onContact((app.chest.PhysicsActor) entityB);
                }
            }

            if (bitA == 4096) {
                if (bitB == 16 || bitB == 256 || bitB == 4096) {
                    reactToTarget(entityB);
                }
            }
        }
    }

    @Override
    public void reset() {
        super.reset();

        // Turns the chest back to the facing stored in activate.
        if (getScaleX() != getJumpScale()) {
            flipDirection();
        }

        updateHealthBar();
        setOpen(false);
        // Undoes any disableFixture from a type 2 attack so fixture 1 has mask 1408 again.
        enableFixture(1);

    }

    @Override
    public void takeDamage(int damage) {
        // A carried chest, which is what a killed one becomes below, ignores further hits.
        if (isCarriedNow()) {
            return;
        }

        // On a closed type 2 chest the first hit only opens it and deals no damage.
        if ((isOpen == false) && mimicType != 1) {
            setOpen(true);
            return;
        }

        // Type 1 chests never lose health.
        if (mimicType == 1) {
            return;
        }

        getBody().setLinearVelocity(0, 0f);
        getHealth().add(-damage);
        updateHealthBar();
        setHurt(true);

        // With 150 max health, three 50-point hits on an open chest reach 0 and turn it into a
        // carried object.
        if (getHealth().getValue() <= 0) {
            setCarried(true, 1);
            startIdle(true);
            setDeadFlagValue(false);
        }
    }

    @Override
    public void onAttack1Update(float deltaTime) {
        super.onAttack1Update(deltaTime);

        float speedScale = 1f;

        // The first pass starts the one-shot opening animation and registers its track entry as
        // the hit listener.
        if (isRunningState() == false) {
            if (mimicType == 1) {
                getSpineRef().setAnim("open_box", false);
                setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                setDeadFlagValue(true);
            }
            if (mimicType == 2) {
                disableFixture(1);
                // Calls flipDirection when the player is left with scaleX -1 or right with scaleX
                // 1, so the chest faces the player before it opens.
                if (getPlayer().getX() < getX() && getScaleX() == -1 || getPlayer().getX() > getX() && getScaleX() == 1) {
                    flipDirection();
                }
                getSpineRef().setAnim("open_box_enemy", false);
                setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                setDeadFlagValue(true);
            }

        }

        if (isRunningState() == true) {
            if (mimicType == 1) {
                // Coins, particles and the +200 message fire once track time reaches 70% of the
                // animation end, e.g. 0.7 s into a 1 s open animation.
                if (getLayer().getTrackTime() >= getLayer().getAnimationEnd() * 0.7f) {
                    screen.spawnParticle("open_box_par", new Vector3(getX(1), getY(1), 0), false, false, 1, true);
                    screen.spawnCoins(rewardType, new Vector2(getX() + getWidth() / 2, getY() + getHeight()));
                    screen.showMessage("+200", getBody().getWorldCenter(), com.badlogic.gdx.graphics.Color.WHITE);
                    setNearDieState(false);
                }

            }

            if (mimicType == 2) {
                boolean attack = false;

                // The hidden target marker shows that the attack loop has not started yet;
                // setOpen(false) hides it again.
                if ((getTargetPoint().isVisible() == false)) {
                    getTargetPoint().setVisible(true);
                    getSpineRef().setAnim("attack_jump", true);
                    setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                }

                // moveX is a countdown in deltaTime units: at run speed 0.5 and 60 frames per
                // second it lasts about 30 frames between jumps.
                if (getMoveX() > 0) {
                    setMoveX(getMoveX() - deltaTime);
                    getSpineRef().resetNameAnm();
                } else {
                    Vector2 d = getAxisDistance(getCenterBody(), getPlayer().getCenterBody());
                    // A jump needs the running flag, a living player in range, and a vertical gap
                    // of no more than half the chest's height.
                    if ((isRunningFlagNow() && (getPlayer().getBodyState().isDead() == false) && isPlayerInRange()) && d.y <= getHeight() / 2) {

                        if (getPlayer().getX() < getX() && getScaleX() == -1 || getPlayer().getX() > getX() && getScaleX() == 1) {
                            flipDirection();
                        }
                        getBody().applyLinearImpulse(new Vector2(0, 5.0f), getBody().getWorldCenter(), true);
                        getSpineRef().setAnim("attack_jump", false);
                        setHitListener(getSpineRef().mySpine.state.getCurrent(0));
                        // Reloading moveX restarts the wait before the next jump.
                        setMoveX(getRunSpeed());
                        setHurtBox(false);
                        attack = true;
                    } else {
                        getSpineRef().setAnim("attack_jump", true);
                    }
                }

                if (attack) {
                    // Only the frame that starts the jump gets 1.5 times speed; e.g. a center
                    // offset x of 1 gives horizontal velocity 1.5, then 1 on later frames.
                    speedScale = 1.5f;
                }

                // Horizontal speed comes from the center offset set in onFly, and vertical speed
                // is left to physics and the jump impulse.
                getBody().setLinearVelocity(getCenterOffset().x * speedScale, getBody().getLinearVelocity().y);
            }

        }

    }

    @Override
    public void onFly() {
        super.onFly();
        setAirborne(true);
        // The DataTexture text is used as the sound name, and its contents also choose the reward
        // code.
        setSoundName(getStringProperty("DataTexture"));
        if (getSoundName().contains("bac")) {
            rewardType = 3;
        }
        if (getSoundName().contains("vang")) {
            rewardType = 6;
        }
        mimicType = getIntProperty("TypeBox");
        if (mimicType <= 0) {
            mimicType = 1;
        }

        setSpineName("enemy_RuongMimic");

        setMoveRight(getBooleanProperty("IsMoveRight"));
        // The signed width becomes the horizontal velocity used while attacking and the facing
        // test in activate.
        setCenterOffset(new Vector2(getSignedWidth(), 0f));
        setDead(getBooleanProperty("CheckOutPlatf"));
        setAttackSpeed(getFloatProperty("DistMove"));
        setDeadSpeed(1f);
        setVerticalOffset(getDeadSpeed());
        setRunSpeed(0.5f);
        getHealth().setMax(150);
        getHealth().restore();

    }

    @Override
    public void onPlayerEnter(Player entityB) {
    }

    @Override
    public void onPlayerExit(Player entityB) {
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();

        // The reward, sound and die animation run on the first pass only; later passes go through
        // the parent update.
        if (isRunningState() == false) {
            isDying = true;
            screen.spawnCoins(3, new Vector2(getX() + getWidth() / 2, getY() + getHeight()));
            SoundManager.instance.playTrack("enemy_die");
            screen.showMessage("+500", getBody().getWorldCenter(), com.badlogic.gdx.graphics.Color.WHITE);
            GameManager.instance.setSoundVolume(500);

            getSpineRef().setAnim("die", false);
            setDeadFlagValue(true);
            // After 0.99 s the dying flag clears and the flying state turns off, leaving time for
            // the die animation.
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
            this.setHurtBox(false);
        }
        // Falling uses five times gravity; onContact sets it back to 1 on landing.
        if (getBody().getGravityScale() != 5.0f) {
            getBody().setGravityScale(5.0f);
        }
    }

}
