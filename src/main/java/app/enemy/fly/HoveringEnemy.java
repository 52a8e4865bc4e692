/*
 * Flying patrol enemy with the fixed "Chim" spine that moves at a constant velocity over a
 * distance read from its map object, turning back at each end. The constructor reads the map
 * properties through onFly before dispose loads the spine. activate builds the visuals and a
 * gravity-free body whose sensor sizes partly follow MainGame.tileHeight, and saves the start
 * velocity and facing for reset. updateMovement checks shouldTurnAround, reapplies the velocity
 * and syncs the actor. A stomp and a kill by damage both show "+200", and onDead1Update plays
 * "Die" before clearing the flying flag half a second later.
 */
package app.enemy.fly;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import game.actor.Player;
import app.enemy.EnemyBase;
import game.GameManager;
import app.ui.SoundManager;
import app.scene.GameLevel;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import app.ads.MainGame;

public class HoveringEnemy extends EnemyBase {
    /**
     * Patrol range from DistMove, compared with the distance travelled in shouldTurnAround.
     */
    public float moveDistance;
    public HoveringEnemy(GameLevel gameLevel, Vector2 pos, MapObject actorConfig) {
        super(gameLevel, pos, actorConfig);
        onFly();
        // dispose loads the spine named in onFly, so it has to come after it.
        dispose();
        setBodyOffsetB(new Vector2(pos.x, pos.y));
    }

    @Override
    public void activate() {
        super.activate();
        createVisuals();
        createBody();

        // A positive x velocity means the enemy starts out moving right, so the sprite is mirrored
        // and the move-right flag is set.
        if (getCenterOffset().x > 0) {
            setScaleX(-getScaleX());
            setMoveRight(true);
        }

        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);
        getSpineRef().setAnim("Fly",true);
        // reset() restores the velocity and facing saved here.
        setBodyOffset(new Vector2(getCenterOffset()));
        setJumpScale(getScaleX());
        setMovingFlag(true);
        setOrigin(1);
    }

    /**
     * Turns back only when motion is along a single axis, at least moveDistance has been covered
     * on it and the enemy is still moving away from the start; combined or zero velocity never
     * turns. Example: moveDistance 3, a horizontal distance of 3, the centre right of the start
     * and scaleX -1 gives true.
     */
    public boolean shouldTurnAround() {
        boolean turnAround = false;

        // Moving horizontally: turn back once past the patrol distance
        if (getBody().getLinearVelocity().x != 0 && getBody().getLinearVelocity().y == 0) {
            if (getDistanceToTarget().x >= moveDistance) {
                turnAround = (getCenterBody().x < getStartPosition().x && getScaleX() == 1) ||
                    (getCenterBody().x > getStartPosition().x && getScaleX() == -1);
            }
        }

        // Moving vertically: turn back once past the patrol distance
        if (getBody().getLinearVelocity().x == 0 && getBody().getLinearVelocity().y != 0) {
            if (getDistanceToTarget().y >= moveDistance) {
                turnAround = (getCenterBody().y < getStartPosition().y && getCenterOffset().y < 0)
                    || (getCenterBody().y > getStartPosition().y && getCenterOffset().y > 0);
            }
        }

        return turnAround;
    }

    /**
     * Gravity scale 0 keeps the dynamic body hovering, and both fixtures are sensors, so they
     * report contacts without collision response.
     */
    public void createBody() {
        com.badlogic.gdx.physics.box2d.BodyDef def = new com.badlogic.gdx.physics.box2d.BodyDef();
        def.position.set(getX(), getY());
        def.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;

        setBody(world.createBody(def));
        getBody().setGravityScale(0);

        com.badlogic.gdx.physics.box2d.FixtureDef fixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
        CircleShape shape = new CircleShape();
        // These sizes scale with the tile height, not the sprite: a tileHeight of 64 gives 64 / 2
        // / 2 / 100 = 0.16 for both the radius and the raised centre.
        shape.setRadius(MainGame.tileHeight / 2 / 2 / 100.0F);
        shape.setPosition(new Vector2(0, MainGame.tileHeight / 2 / 2 / 100.0F));

        fixtureDef.filter.categoryBits = (short) 0x0010;
        fixtureDef.filter.maskBits = (short) 0x0592;
        fixtureDef.shape = shape;
        fixtureDef.friction = 0.0F;
        fixtureDef.isSensor = true;
        getBody().createFixture(fixtureDef).setUserData(getComponent());

        // Second sensor fixture on the upper part of the body
        PolygonShape shape5 = new PolygonShape();
        // The upper box takes its half-height from the same tile-based value, while its width and
        // height offset follow the sprite size.
        shape5.setAsBox(getWidth() * 0.35f, MainGame.tileHeight / 2 / 2 / 100.0F, new Vector2(0,getHeight() * 0.7f ), 0.0f);

        // The FixtureDef is reused, so the filter, shape and flags are reassigned before the
        // second fixture.
        fixtureDef.filter.categoryBits = (short) 0x40;
        fixtureDef.filter.maskBits = (short) (0x00a8);
        fixtureDef.shape = shape5;
        fixtureDef.isSensor = true;
        fixtureDef.friction = 0.0F;
        getBody().createFixture(fixtureDef).setUserData(getComponent());


        getBody().setUserData(getComponent());

        // Box2D copies a shape into the fixture, so both shapes can be freed now.
        shape.dispose();
        shape5.dispose();
    }
    @Override
    public void dispose() {
        super.dispose();
        Loader.loadForLevel(GNode.Kind.spine, getSpineName());
    }

    @Override
    public void updateMovement(float delta) {
        // The attack lock skips both the patrol and the actor sync.
        if (isAttackLocked()) return;

        if (shouldTurnAround()) {
            flipDirection();
        }

        // The velocity comes from the saved centre offset on every call, which keeps the speed
        // constant after turns.
        getBody().setLinearVelocity(getCenterOffset());

        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);
    }

    @Override
    public void reset() {
        // Returns to the Fly loop with the start velocity and facing saved in activate.
        super.reset();
        getSpineRef().setAnim("Fly",true);
        setCenterOffset(new Vector2(getBodyOffset()));
        setScaleX(getJumpScale());
    }

    @Override
    public void onPlayerEnter(Player player) {

    }

    @Override
    public void takeDamage(int damage) {
        // Both death paths call setCarried, so damage after death is ignored.
        if (isCarriedNow()) return;

        getHealth().d(-damage);
        // A kill by damage shows "+200" and sets the falling flag.
        if (getHealth().b() <= 0) {
            setCarried(true, 2);
            startIdle(true);
            SoundManager.instance.playTrack("enemy_die");
            screen.showMessage("+200",getBody().getWorldCenter(), Color.WHITE);
            GameManager.instance.setSoundVolume(200);
            setFallingFlag(true);
        }
    }

    @Override
    public void onPlayerExit(Player player) {
        // A stomp counts only when the player is in neither the isInvincible() nor the isDead() state.
        if (!isCarriedNow() && !player.getBodyState().isInvincible() && !player.getBodyState().isDead()) {
            player.stompEnemy(10.f);
            setCarried(true, 1);
            setDeadFlagValue(false);
            SoundManager.instance.playTrack("enemy_die");
            screen.showMessage("+200",getBody().getWorldCenter(), Color.WHITE);
            GameManager.instance.setSoundVolume(200);
        }
    }






    @Override
    public void onFly() {
        super.onFly();
        setAirborne(true);
        // DataTexture feeds the sound name while the spine is fixed to "Chim"; the direction and
        // DistMove come from the map, and getSignedWidth() gives the x velocity.
        setSoundName(getStringProperty("DataTexture"));
        setSpineName("Chim");
        setMoveRight(getBooleanProperty("IsMoveRight"));
        setCenterOffset(new Vector2(getSignedWidth(), 0));
        moveDistance = getFloatProperty("DistMove");
    }
    @Override
    public void onDead1Update() {
        super.onDead1Update();

        // This block runs only while isIdleNow() is false and ends with startIdle(true); "Die"
        // plays once, and setFlying(false) follows 0.5 seconds later on libGDX's Timer.
        if(!isIdleNow()){
            setDeadFlagValue(true);
            getSpineRef().mySpine.cur_animation = "";
            getSpineRef().setAnim("Die", false);
            startIdle(true);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    setFlying(false);
                }
            }, 0.5f);
        }
    }
}
