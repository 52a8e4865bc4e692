/*
 * Enemy that waits as a kinematic body, then is launched as a dynamic body by an impulse and rises
 * until its vertical velocity stops being positive. As it falls, a dynamic body that drops below y
 * -1 is parked back at its start. The floating flag tracks the rising part, getHurtX() holds the
 * remaining wait and getHurtSpeed() the value the wait is refilled to. maxSpeedX and maxSpeedY,
 * which the SpeedX and SpeedY map properties can raise, form the launch impulse. The sprite keeps
 * spinning, the player contact callbacks do nothing and flipDirection is disabled.
 */
package app.enemy.fly;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import game.actor.Player;
import app.enemy.EnemyBase;
import game.GameManager;
import app.ui.SoundManager;
import app.scene.GameLevel;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

public class SwimmingEnemy extends EnemyBase {

    /**
     * True from launch until vertical velocity is no longer positive; parking and the countdown
     * run only while it is false.
     */
    public boolean floating = false;
    /**
     * Launch impulse components; onFly only raises them from these defaults, so SpeedX 2 keeps 3
     * while SpeedY 12 gives 12.
     */
    public float maxSpeedX = 3, maxSpeedY = 10;
    /**
     * Set when the player is within 1 horizontally while the body sits exactly at the start x;
     * cleared at each launch and on reset.
     */
    public boolean hitPlayer = false;

    public SwimmingEnemy(GameLevel gameLevel, Vector2 pos, MapObject actorConfig) {
        super(gameLevel, pos, actorConfig);
        onFly();
        // dispose loads the spine that onFly names, so onFly must come first.
        dispose();
    }

    @Override
    public void activate() {
        super.activate();
        createVisuals();
        createBody();

        // Stores the body position shifted down by the sprite height.
        setBodyOffsetB(new Vector2(getBody().getPosition().x, getBody().getPosition().y - getHeight()));
        setBodyOffset(new Vector2(getCenterOffset()));
        // The facing is fixed at scaleX -1, which is also saved as the jump scale.
        setScaleX(-1);
        setJumpScale(getScaleX());
        setMovingFlag(true);
        setOrigin(1);
        setBlocked(true);
        getSpineRef().setAnim("Swim",true);
        // Starting as floating, the first updateMovement clears the flag because the new kinematic
        // body has no upward velocity, so the countdown starts from the next call.
        floating = true;

    }

    /**
     * A kinematic body with one sensor box the full size of the sprite, centred on the body;
     * gravity does not move it until updateMovement makes it dynamic.
     */
    public void createBody() {
        com.badlogic.gdx.physics.box2d.BodyDef def = new com.badlogic.gdx.physics.box2d.BodyDef();
        def.position.set(getX(), getY());
        def.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.KinematicBody;

        setBody(world.createBody(def));


        com.badlogic.gdx.physics.box2d.FixtureDef fixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
        PolygonShape shape2 = new PolygonShape();
        shape2.setAsBox(getWidth()/2, getHeight()/2);

        fixtureDef.filter.categoryBits = (short) 0x0010;
        fixtureDef.filter.maskBits = (short) 0x0082;
        fixtureDef.shape = shape2;
        fixtureDef.isSensor = true;
        getBody().createFixture(fixtureDef).setUserData(getComponent());
        getBody().setUserData(getComponent());

        shape2.dispose();
    }


    @Override
    public void dispose() {
        super.dispose();
        Loader.loadForLevel(GNode.Kind.spine, getSpineName());
    }

    @Override
    public void updateMovement(float delta) {
        if (isAttackLocked()) return;
        if (!floating && getBody().getLinearVelocity().y <= 0) {
            // Fell below the level: park as a kinematic body at the start position
            if (getBody().getType() != com.badlogic.gdx.physics.box2d.BodyDef.BodyType.KinematicBody && getBody().getPosition().y < -1) {
                getBody().setType(com.badlogic.gdx.physics.box2d.BodyDef.BodyType.KinematicBody);
                // The body is moved to getStartPosition(), and its velocity and the sprite
                // rotation are zeroed so the next launch starts from rest.
                getBody().setTransform(getStartPosition(), 0);
                setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);
                getBody().setLinearVelocity(0, 0);
                setRotation(0);
            }
            Vector2 distance = getDistance(getCenterBody(), getPlayer().getCenterBody());
            // This is an exact float comparison, so it holds only when the body sits exactly at
            // the start x, as it does after parking.
            if(distance.x <= 1 && !hitPlayer && getBody().getPosition().x == getStartPosition().x){
                hitPlayer = true;
            }

            // Wait out the delay, then launch upwards as a dynamic body
            if (getBody().getType().equals(com.badlogic.gdx.physics.box2d.BodyDef.BodyType.KinematicBody)) {
                // The wait counts down in seconds of delta: a wait of 1.0 at 60 frames per second
                // lasts about 60 calls.
                if (getHurtX() > 0) {
                    setHurtX(getHurtX() - delta);
                }else {
                    getBody().setType(com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody);
                    // The impulse at the centre sends the body up and sideways; the wait is
                    // refilled from getHurtSpeed() for the next cycle.
                    getBody().applyLinearImpulse(new Vector2(maxSpeedX, maxSpeedY), getCenterBody(), true);
                    floating = true;
                    setHurtX(getHurtSpeed());
                    hitPlayer = false;
                }

            }

        }

        if(floating || !floating){
            // Rotation falls by 45 degrees per second, which in libGDX turns the sprite clockwise.
            setRotation( getRotation() - 45f * delta);
        }

        // The rising phase ends at the top of the arc, when vertical velocity is no longer
        // positive.
        if (floating && getBody().getLinearVelocity().y <= 0) {
            floating = false;
        }

        // Centres the actor on the body on both axes, matching the centred box fixture.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight()/2);
    }

    @Override
    public void reset() {
        // Restores the Swim loop and the launch state: floating set, the wait refilled and
        // hitPlayer cleared.
        super.reset();
        getSpineRef().setAnim("Swim",true);
        floating = true;
        setHurtX(getHurtSpeed());
        hitPlayer = false;
    }



    @Override
    public void takeDamage(int damage) {
        if (isCarriedNow()) return;

        // Death comes once getHealth().b() is zero or below and shows "+100"; setCarried then
        // blocks any later damage.
        getHealth().d(-damage);
        if (getHealth().b() <= 0) {
            setCarried(true, 2);
            screen.showMessage("+100",getBody().getWorldCenter(), Color.WHITE);
            GameManager.instance.setSoundVolume(100);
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

    }


    @Override
    public void onRelease() {
        super.onRelease();
        // Release returns the body to dynamic so physics moves it again.
        if (getBody().getType() != com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody ) {
            getBody().setType(com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody);
        }
    }


    @Override
    public void flipDirection() {}



    @Override
    public void onFly() {
        // The spine is named by DataTexture; the dead speed is fixed at 2.0 and copied into the
        // vertical offset.
        super.onFly();
        setAirborne(true);
        setSpineName(getStringProperty("DataTexture"));
        float speedX = getFloatProperty("SpeedX");
        float speedY = getFloatProperty("SpeedY");
        if(speedX > maxSpeedX){
            maxSpeedX = speedX;
        }
        if(speedY > maxSpeedY){
            maxSpeedY = speedY;
        }
        setDeadSpeed(2.0f);
        setVerticalOffset(getDeadSpeed());
    }

    @Override
    public void update() {
        super.update();
        // Each call stops the body and puts it back to kinematic if anything had switched it.
        getBody().setLinearVelocity(0,0);
        if (getBody().getType() != com.badlogic.gdx.physics.box2d.BodyDef.BodyType.KinematicBody ) {
            getBody().setType(com.badlogic.gdx.physics.box2d.BodyDef.BodyType.KinematicBody);
        }
    }
}
