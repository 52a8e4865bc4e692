/*
 * A walking melee enemy. loadConfig reads the texture, direction, CheckOutPlatf and DistMove from
 * the map and sets 150 health. activate builds the visuals, a dynamic Box2D body made of a flat
 * sensor and two stacked circles, and a health bar. While walking, updateMovement stops the enemy
 * and starts a swing when the living player is within 1.2 widths horizontally and half a height
 * vertically. onDead1Update then faces the player, plays Attack, lands the hit at 40% of the
 * animation and returns to Walk at its end. When takeDamage empties the health, onDead1Update2
 * pays coins and score and hides the enemy 0.99 seconds later.
 */
package app.enemy;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import game.actor.Player;
import app.chest.Brick;
import app.chest.BrickItem;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import app.physics.PhysicsActor;

import game.GameManager;
import app.ui.SoundManager;

import app.achieve.GameplayScreen;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

import app.ads.MainGame;

public class MeleeEnemy
        extends EnemyBase {
    public float attackTimer = 0.0F;
    /**
     * Makes a swing hit the player at most once; it is cleared when the Attack animation ends.
     */
    public boolean hasThrown = false;

    /**
     * Box2D copies a shape into each fixture it creates, so one FixtureDef and one CircleShape can
     * be changed and reused between createFixture calls and disposed at the end.
     */
    public void createBody() {
        com.badlogic.gdx.physics.box2d.BodyDef localBodyDef = new com.badlogic.gdx.physics.box2d.BodyDef();
        localBodyDef.position.set(getX(), getY());
        localBodyDef.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(localBodyDef));
        com.badlogic.gdx.physics.box2d.FixtureDef localf_2 = new com.badlogic.gdx.physics.box2d.FixtureDef();
        PolygonShape localPolygonShape = new PolygonShape();
        // A box with half-height 0 is a flat line, tileWidth/100 long on each side of the body
        // origin, used as the sensor that detects ground contact.
        localPolygonShape.setAsBox(MainGame.tileWidth /
                100.0F, 0.0F);
        // Sensor fixture
        com.badlogic.gdx.physics.box2d.Filter locale_2 = localf_2.filter;
        locale_2.categoryBits = 32;
        locale_2.maskBits = 1360;
        localf_2.shape = localPolygonShape;
        localf_2.isSensor = true;
        getBody().createFixture(localf_2).setUserData(getEntity());
        // Two stacked circles form the solid body
        CircleShape localCircleShape = new CircleShape();
        // Example: a width of 1 gives circles of radius 0.25 centred 0.25 and 0.5 above the
        // origin. They overlap into one rounded column resting on the sensor line.
        localCircleShape.setRadius(getWidth() / 2.0F / 2.0F);
        // This is the same filter object as before, so the new bits overwrite the sensor's
        // settings for the fixtures created after this point.
        locale_2 = localf_2.filter;
        locale_2.categoryBits = 16;
        locale_2.maskBits = 1426;
        localf_2.shape = localCircleShape;
        localf_2.isSensor = false;
        localCircleShape.setPosition(
                new Vector2(0.0F, getWidth() / 2.0F / 2.0F));
        getBody().createFixture(localf_2).setUserData(getEntity());
        localCircleShape.setRadius(getWidth() / 2.0F / 2.0F);
        localCircleShape.setPosition(new Vector2(0.0F, getWidth() / 2.0F));
        getBody().createFixture(localf_2).setUserData(getEntity());
        getBody().setUserData(
                getEntity());
        localCircleShape.dispose();
        localPolygonShape.dispose();
    }

    /**
     * Only the first platform touched is kept as the enemy's platform. Bricks and brick items are
     * told that this enemy stands on them. Normal gravity is restored after the fivefold fall
     * gravity that onFalling sets.
     */
    public void onCollideWith(app.chest.PhysicsActor localJ) {
        if ((localJ != null) && (getPlatform() == null)) {
            setPlatform(localJ);
        }
        if ((localJ != null) && ((localJ instanceof Brick) || (localJ instanceof BrickItem))) {
            localJ.addEnemy(this);
        }
        if (getBody().getGravityScale() != 1.0F) {
            getBody().setGravityScale(1.0F);
        }
        setGrounded(true);
    }

    /**
     * After the base reset, the bar is refreshed, the walk delay is reloaded and the Walk loop
     * plays again.
     */
    @Override
    public void onReset() {
        super.onReset();
        updateHealthBar();
        setSpineAnim(getStateName());
        setAttack2(true);
        getSpineRef().setAnim("Walk", true);
    }

    /**
     * Ignored during the death fall. Example: 150 health and hits of 50 leave 100, then 50, then 0
     * on the third hit. At zero or below, clearing the step flag lets the death step's one-time
     * start run.
     */
    @Override
    public void takeDamage(int paramInt) {
        if (isCarriedNow()) {
            return;
        }
        getBody().setLinearVelocity(0.0F, 0.0F);
        getHealth().change(-paramInt);
        updateHealthBar();
        setHurt(true);
        if (getHealth().getCurrent() <= 0) {
            setInvincibleFlag(true, 1);
            startIdle(true);
            setDeadFlag(false);
        }
    }

    /**
     * Entered through the base onAttack1Update. The first pass, with the step flag off, turns
     * toward the player, starts Attack once and records its track.
     */
    @Override
    public void onDead1Update(float paramFloat) {
        super.onDead1Update(paramFloat);
        if (!isRunningState()) {
            // flipDirection runs when the player is left with scaleX -1 or right with scaleX 1, so
            // after this check the enemy faces the player.
            if (((getPlayer().getX() < getX()) && (
                    getScaleX() == -1.0F)) ||
                    ((getPlayer().getX() > getX()) &&
                            (getScaleX() == 1.0F))) {
                flipDirection();
            }
            getSpineRef().setAnim("Attack", false);
            setAttackTrack(
                    getSpineRef().mySpine.state.getCurrent(0));
            setDeadFlag(true);
        }
        // The hit lands once 40% of the attack animation has played
        if ((getAttackTrack() != null) && (!hasThrown) &&
                (isRunningState())) {
            Vector2 localb_2 = getDistanceToTarget2(
                    getCenterBody(), getPlayer().getCenterBody());
            // Example: a 0.8 second Attack hits at 0.32 seconds. With a width of 1 and a height of
            // 2, the player must be within 1.2 units horizontally and 1 unit vertically at that
            // moment, or the swing misses.
            if (getAttackTrack().getTrackTime() >= getAttackTrack().getAnimationEnd() * 0.4F) {
                if ((localb_2.x <= getWidth() * 1.2F) &&
                        (localb_2.y <= getHeight() / 2.0F)) {
                    getPlayer().onEnemyHit(this);
                }
                hasThrown = true;
            }
        }
        // At the end of the animation, the Throw sound plays, the swing state ends, the walk delay
        // is reloaded and walking resumes with the Walk loop.
        if ((getAttackTrack() != null) && (isRunningState()) &&
                (getAttackTrack().getTrackTime() >= getAttackTrack()
                        .getAnimationEnd()) && (isRunningState())) {
            SoundManager.instance.playTrack("Throw");
            setAttack1(false);
            setSpineAnim(getStateName());
            setAttack2(true);
            getSpineRef().setAnim("Walk", true);
            hasThrown = false;
        }
    }

    /**
     * Runs its body once, on the first pass with the step flag off. It spawns 6 coins at the top
     * centre, shows +500 at the body centre, passes 500 to GameManager.setSoundVolume and plays
     * Dead.
     */
    @Override
    public void onDead1Update2() {
        super.onDead1Update2();
        if (!isRunningState()) {
            isDying = true;
            screen.spawnCoins(
                    6, new Vector2(getX() + getWidth() / 2.0F,
                            getY() + getHeight()));
            SoundManager.instance.playTrack("enemy_die");
            screen.showMessage(
                    "+" + 500, getBody().getWorldCenter(), com.badlogic.gdx.graphics.Color.WHITE);
            GameManager.instance.setSoundVolume(500);
            getSpineRef().setAnim("Dead", false);
            setDeadFlag(true);
            // After 0.99 seconds the flying flag clears, which stops EnemyBase.draw from drawing
            // the enemy.
            Timer.schedule(new Timer.Task() {
                               @Override
                               public void run() {
                                   MeleeEnemy enemy = MeleeEnemy.this;
                                   enemy.isDying = false;
                                   enemy.setFlying(false);
                               }
                           },
                    0.99F);
        }
    }

    /**
     * Visuals come before the body because createVisuals sets the size that the fixtures are built
     * from. The spawn point is read from the new body, and the initial scale is stored after any
     * flip for a map direction to the right.
     */
    @Override
    public void activate() {
        super.activate();
        createVisuals();
        createBody();
        createHealthBar(getWidth() / 2.0F, getHeight() * 1.1F);
        if (getVelocity().x > 0.0F) {
            setScaleX(-getScaleX());
            setMoveRight(true);
        }
        setSpawnPosition(
                new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        setBodyOffset(new Vector2(getVelocity()));
        setInitialScaleX(getScaleX());
        setHurtBoxShape(true);
        setAttack2(true);
        setOrigin(1);
    }

    /**
     * The map properties and Spine assets are read right after the base constructor.
     */
    public MeleeEnemy(app.scene.GameLevel screen, Vector2 pos, MapObject paramGJSONItem) {
        super(screen, pos, paramGJSONItem);
        loadConfig();
        loadAssets();
    }

    @Override
    public void loadConfig() {
        super.loadConfig();
        setConfigured(true);
        setDataTexture(getConfigString("DataTexture"));
        setMoveRight(isConfigBool("IsMoveRight"));
        // The walking velocity is horizontal only, so the base default of (1, -2) is replaced
        // here.
        setVelocity(new Vector2(
                getMoveSpeed(), 0.0F));
        setCheckOutPlatf(isConfigBool("CheckOutPlatf"));
        setDistMove(getConfigFloat("DistMove"));
        setAnimSpeed(1.0F);
        setSpineAnim(getStateName());
        setDeadSpeed(0.5F);
        // Replaces the base constructor's 50 health with 150.
        getHealth().setMax(150);
        getHealth().refill();
    }

    /**
     * Does nothing while the enemy is off screen horizontally, not even the position sync. While
     * walking, it drives the body at the stored horizontal speed and keeps the vertical speed from
     * physics.
     */
    @Override
    public void updateMovement(float paramFloat) {
        if (isBlockedNow()) {
            return;
        }
        if (isAttackFlag()) {
            getBody().setLinearVelocity(getVelocity().x,
                    getBody().getLinearVelocity().y);
            Vector2 localb_2 = getDistanceToTarget2(getCenterBody(),
                    getPlayer().getCenterBody());
            if ((!getPlayer().getBodyState().isDead()) &&
                    (localb_2.x <= getWidth() * 1.2F) &&
                    (localb_2.y <= getHeight() / 2.0F)) {
                // On entering the swing, horizontal motion stops, the wind-up is loaded from the
                // jump speed, and walking is turned off so this check does not start a second
                // swing.
                setDeadFlag(false);
                setVelocityY(getJumpSpeed());
                getBody().setLinearVelocity(0.0F,
                        getBody().getLinearVelocity().y);
                setAttack1(true);
                setAttack2(false);
            }
        }
        // The actor is centred horizontally on the body, with its base at the body's origin,
        // matching the fixtures that are built upward from it.
        setPosition(getBody().getPosition().x -
                getWidth() / 2.0F, getBody().getPosition().y);
    }

    @Override
    public void handleContacts() {
        super.handleContacts();
        for (ContactEntry localEntry : contactHandler.getContactMap(1, false).values()) {
            com.badlogic.ashley.core.Entity localEntity = localEntry.getEntity();
            short s1 = localEntry.getCategoryBits();
            short s2 = localEntry.getMaskBits();
            ContactConfig j2 = localEntity.getComponent(ContactConfig.class);
            PhysicsActor localActor = localEntity.getComponent(ContactHandler.class).getActor();
            // A begin contact with category 16 against masks 16, 256 or 4096 turns the enemy
            // toward the other actor, but only while this enemy is lower than the other's top.
            if ((s1 == 16) && ((s2 == 16) || (s2 == 256) ||
                    (s2 == 4096)) &&
                    (getY() < localActor.getY() + localActor.getHeight())) {
                reactToTarget(localActor);
            }
        }
    }

    @Override
    public void checkNewCollisions() {
        super.checkNewCollisions();
        for (ContactEntry localEntry : contactHandler.getContactMap(1, true).values()) {
            com.badlogic.ashley.core.Entity localEntity = localEntry.getEntity();
            short s1 = localEntry.getCategoryBits();
            short s2 = localEntry.getMaskBits();
            ContactConfig j2 = localEntity.getComponent(ContactConfig.class);
            PhysicsActor localActor = localEntity.getComponent(ContactHandler.class).getActor();
            // The enemy takes a contact as a platform landing when it has category 32 and the
            // other entity's config allows 4 contacts, and this happens when the contact ends.
            if ((s1 == 32) && (j2.maxContacts == 4)) {
                onCollideWith((app.chest.PhysicsActor) localActor);
            }
            if ((s1 == 4096) && ((s2 == 16) || (s2 == 256) ||
                    (s2 == 4096))) {
                reactToTarget(localActor);
            }
        }
    }

    /**
     * While falling, the grounded flag is cleared and gravity is raised to 5 times until
     * onCollideWith restores it.
     */
    @Override
    public void onFalling() {
        super.onFalling();
        if (isGrounded()) {
            setGrounded(false);
        }
        if (getBody().getGravityScale() != 5.0F) {
            getBody().setGravityScale(5.0F);
        }
    }

    @Override
    public void onPlayerEnter(Player paramGameCharacter) {
    }

    @Override
    public void onPlayerExit(Player paramGameCharacter) {
    }

    // This enemy's names for the Creature members: runSpeed/moveX are the wait before walking on,
    // jumpSpeed/jumpX the wind-up before a swing.
    public float getStateName() {
        return getRunSpeed();
    }

    public void setSpineAnim(float paramFloat) {
        setMoveX(paramFloat);
    }

    public void setAnimSpeed(float paramFloat) {
        setRunSpeed(paramFloat);
    }

    public void setVelocityY(float paramFloat) {
        setJumpX(paramFloat);
    }

    public float getMoveSpeed() {
        return getSignedWidth();
    }

    public void setConfigured(boolean paramBoolean) {
        setAirborne(paramBoolean);
    }

    public void setHurtBoxShape(boolean paramBoolean) {
        setMovingFlag(paramBoolean);
    }

    // This enemy names the Creature flags its own way: setAttack1 starts and ends the swing
    // (ATTACK_1), setAttack2 lets it walk (isAttackFlag), setDeadFlag is the step flag of the
    // swing and of the death (isRunningState).
    @Override
    public void setAttack1(boolean paramBoolean) {
        setNearDieState(paramBoolean);
    }

    @Override
    public void setAttack2(boolean paramBoolean) {
        setAttackFlag(paramBoolean);
    }

    @Override
    public void setDeadFlag(boolean paramBoolean) {
        setRunningState(paramBoolean);
    }

    /**
     * Queues the Spine data named by the asset name for the level loader.
     */
    @Override
    public void loadAssets() {
        super.loadAssets();
        Loader.loadForLevel(GNode.Kind.spine, getAssetName());
    }
}
