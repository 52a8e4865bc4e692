/*
 * Drives a stationary plant enemy that shoots a projectile when the player comes within range. The
 * constructor reads the map properties in onFly and then calls dispose, which here queues the
 * spine asset. activate builds the visuals and a kinematic body. Each frame updateMovement checks
 * the player's horizontal distance and, when it is in range, clears the facing lock and sets the
 * near-die state. onAttack1Update plays "Attack" and, once that animation ends, spawns a particle
 * and a PiranhaPlant moving toward the player, then restores the idle state so the cycle can
 * repeat.
 */
package app.actor.enemy;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import game.GameManager;
import app.ui.SoundManager;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.enemy.EnemyBase;
import app.enemy2.PiranhaPlant;
import game.actor.Player;
import app.ads.MainGame;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import app.scene.GameLevel;

public class FirePlant extends EnemyBase {
    /**
     * Filled from the "ExtraData" map property in onFly and handed unchanged to every PiranhaPlant
     * this plant spawns.
     */
    public String extraData = "";

    public FirePlant(GameLevel context, Vector2 startPoint, MapObject config) {
        super(context, startPoint, config);
        // onFly must run first so the map properties are read before dispose passes
        // getTextureName() to the loader.
        onFly();

        // dispose here calls the base dispose and then asks Loader to load the spine data for this
        // texture name.
        dispose();
    }

    @Override
    public void activate() {
        super.activate();

        createVisuals();

        // alignment 1 = center
        setOrigin(1);

        createBody();

        screen.getContext().addToLayer(0, this);

        // Taken after createBody, because it copies the body's starting position.
        setBodyOffsetB(new Vector2(getBody().getPosition().x, getBody().getPosition().y));

        setBodyOffset(new Vector2(getCenterOffset()));
        setJumpScale(getScaleX());

        setMovingFlag(true);
        setOrigin(1);
        getSpineRef().setAnim("Idle", true);
        // Raises the spine drawing by 6% of the actor height.
        getSpineRef().setY(getHeight() * 0.06f);

        // Starts locked; onAttack1Update and reset set it back to true after each shot.
        setFacingLock(true);
    }

    public void createBody() {
        BodyDef bd = new BodyDef();
        // The body is raised by half the width, not half the height.
        bd.position.set(getX(), getY() + (getWidth() / 2));
        bd.type = BodyDef.BodyType.KinematicBody;
        setBody(world.createBody(bd));

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // Half-width is a quarter of the actor width. Half-height turns pixels into world units at
        // 100 per unit, so a tile height of 64 gives (64-15)/100 = 0.49.
        shape.setAsBox((getWidth() / 2.0f) / 2, (MainGame.tileHeight - 15) / 100f);

        // With mask 130 (bits 2 and 128), this fixture only collides with fixtures whose category
        // has one of those bits.
        fdef.filter.categoryBits = 16;
        fdef.filter.maskBits = 130;
        fdef.shape = shape;
        getBody().createFixture(fdef).setUserData(getComponent());
        getBody().setUserData(getComponent());

        // Box2D copies the shape into the fixture, so the shape can be freed once the fixture
        // exists.
        shape.dispose();


    }

    @Override
    public void flipDirection() {
        super.flipDirection();
    }

    @Override
    public void dispose() {
        super.dispose();
        Loader.loadForLevel(GNode.Kind.spine, getTextureName());

    }

    @Override
    public void updateMovement(float dt) {
        // While attack-locked, the position is not synced from the body either.
        if (isAttackLocked()) return;

        flipIfPassedTarget(getPlayer().getCenterBody());

        if (isFacingLocked2() && !getPlayer().getHealth().isDead()) {
            if (getDeadY() > 0) {
                // While getDeadY() is positive, setVerticalOffset receives it reduced by dt, and
                // no attack check is made.
                setVerticalOffset(getDeadY() - dt);
            } else {
                // With a view width of 10 and an actor width of 1, an attack starts when the
                // horizontal gap is more than 0.5 and at most 4.
                Vector2 screenPos = getAxisDistance(getCenterBody(), getPlayer().getCenterBody());

                // start an attack only when the player is in range but not right on top of the plant
                if (screenPos.x <= (screen.getViewWidth() * 0.4f) && screenPos.x > getWidth() / 2) {
                    setFacingLock(false);
                    // getDeadSpeed() is 3 from onFly, so both branches pass the same value.
                    setVerticalOffset(getDeadSpeed());
                    setDeadFlagValue(false);
                    setNearDieState(true);
                } else {
                    setVerticalOffset(getDeadSpeed());
                }
            }

        }


        // The body is centred on the actor, so half the size is subtracted to get its bottom-left
        // corner.
        setPosition(getBody().getPosition().x - (getWidth() / 2), getBody().getPosition().y - (getHeight() / 2));

    }

    @Override
    public void reset() {
        super.reset();
        setVerticalOffset(getDeadSpeed());
        setNearDieState(false);
        setFacingLock(true);

        setHitListener(null);
        getSpineRef().setAnim("Idle", true);
    }

    @Override
    public void takeDamage(int amount) {
        // A plant that is already carried ignores further hits.
        if (isCarriedNow()) return;
        getHealth().d(-amount);
        // The death branch runs once getHealth().b() reaches zero or less.
        if (getHealth().b() <= 0) {
            // Marks it carried, so later takeDamage calls return at once.
            setCarried(true, 1);
            startIdle(true);

            SoundManager.instance.playTrack("enemy_die");

            screen.showMessage("+200", getCenterBody(), Color.WHITE);
            GameManager.instance.setSoundVolume(200);
            screen.spawnParticle("LaCay", new Vector3(getCenterBody().x, getCenterBody().y, 0), false, false, 1, true);
            startIdle(true);

            setFlying(false);
        }
    }


    /**
     * -1 shoots left and 1 shoots right. When the player's x equals the plant's centre exactly,
     * the previous direction stays.
     */
    public int fireDirection = 1;

    /**
     * Left spawn point at the plant's left edge, 65% of its height up, rebuilt on every shot.
     */
    public Vector2 aimPoint;


    /**
     * Right spawn point at 80% of the width, at the same height. For x = 2 and width 1, the two
     * points sit at x = 2 and x = 2.8.
     */
    public Vector2 fireTarget;


    @Override
    public void onAttack1Update(float dt) {
        super.onAttack1Update(dt);
        // On the first attack frame, starts the non-looping "Attack" animation and keeps its track
        // entry as the hit listener.
        if (!isRunningState()) {
            getSpineRef().setAnim("Attack", false);
            setHitListener(getSpineRef().mySpine.state.getCurrent(0));
            setDeadFlagValue(true);
        }

        // fire once the attack animation has played through
        if (getLayer() != null && getLayer().getTrackTime() >= getLayer().getAnimationEnd() && isRunningState()) {
            if (getPlayer().getX() < getX() + (getWidth() / 2)) {
                fireDirection = -1;
            } else if (getPlayer().getX() > getX() + (getWidth() / 2)) {
                fireDirection = 1;
            }

            aimPoint = new Vector2(getX(), getY() + (getHeight() * 0.65f));
            fireTarget = new Vector2(getX() + (getWidth() * 0.8f), getY() + (getHeight() * 0.65f));

            int parDirection = 45;

            Vector2 spawnPos = fireDirection < 0 ?
                    aimPoint : fireTarget;


            screen.spawnParticle("PlantFire", new Vector3(spawnPos.x, spawnPos.y, 0), false, false, 1, true);

            // Steeper launch value (55 instead of 45) when the player is above the plant's top.
            if (getPlayer().getY() > getY() + getHeight()) {
                parDirection = 55;
            } else {
                parDirection = 45;
            }


            new PiranhaPlant(screen, spawnPos, extraData,
                    fireDirection, parDirection, this).setScale(0.65f);

            // Restores the flags updateMovement looks at, so the next attack can be triggered.
            setNearDieState(false);
            setFacingLock(true);

            setHitListener(null);
            getSpineRef().setAnim("Idle", true);
        }
    }

    @Override
    public void onPlayerEnter(Player otherActor) {

    }

    @Override
    public void onPlayerExit(Player otherActor) {

    }

    @Override
    public void onFly() {
        super.onFly();

        // Reads the name, the projectile data and a dead speed of 3. The centre offset's y is the
        // signed height.
        setAirborne(true);
        setName(getStringProperty("DataTexture"));
        extraData = getStringProperty("ExtraData");
        setDeadSpeed(3);
        setCenterOffset(new Vector2(0, getSignedHeight()));

    }

    @Override
    public void update() {
        super.update();
        if (getTextGraphic() != null) {
            // Stops the text graphic on every update, whenever one exists.
            getTextGraphic().stop();
        }
    }
}
