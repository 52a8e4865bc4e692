package app.enemy.fly;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import game.actor.Player;
import app.enemy.EnemyBase;
import game.GameManager;
import app.ui.SoundManager;
import app.scene.GameLevel;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import l.d.b.v.b_2;
import l.d.b.x.f_2;
import l.d.b.y.s_2;

/**
 * Rests parked as a kinematic body at its start and is launched as a dynamic body after a
 * countdown. It parks again after falling below y = -1.
 */
public class SwimmingEnemy extends EnemyBase {

    public boolean floating = false;
    /**
     * These defaults are a floor, since onFly only ever raises them.
     */
    public float maxSpeedX = 3, maxSpeedY = 10;
    public boolean hitPlayer = false;

    public SwimmingEnemy(GameLevel gameLevel, s_2 pos, f_2 actorConfig) {
        super(gameLevel, pos, actorConfig);
        onFly();
        dispose();
    }

    @Override
    public void activate() {
        super.activate();
        createVisuals();
        createBody();

        // Recorded one actor height below the body.
        setBodyOffsetB(new s_2(getBody().k().e, getBody().k().f - getHeight()));
        setBodyOffset(new s_2(getCenterOffset()));
        setScaleX(-1);
        setJumpScale(getScaleX());
        setMovingFlag(true);
        setOrigin(1);
        setBlocked(true);
        getSpineRef().setAnim("Swim",true);
        // Starts as floating, so the park-and-launch branch waits until the first fall.
        floating = true;

    }

    public void createBody() {
        l.d.b.b0.a.a def = new l.d.b.b0.a.a();
        def.b.n(getX(), getY());
        def.a_4 = l.d.b.b0.a.a.a_2.KinematicBody;

        setBody(Physics.g(def));


        l.d.b.b0.a.f_2 fixtureDef = new l.d.b.b0.a.f_2();
        PolygonShape shape2 = new PolygonShape();
        shape2.e(getWidth()/2, getHeight()/2);

        fixtureDef.f.a = (short) 0x0010;
        fixtureDef.f.b = (short) 0x0082;
        fixtureDef.a = shape2;
        fixtureDef.e = true;
        getBody().c(fixtureDef).i(getComponent());
        getBody().z(getComponent());

        shape2.a();
    }


    @Override
    public void dispose() {
        super.dispose();
        Loader.unLoad(GNode.Kind.spine, getSpineName());
    }

    @Override
    public void updateMovement(float delta) {
        if (isAttackLocked()) return;
        // Runs only once floating has been cleared and the y component of getBody().h() is not
        // positive.
        if (!floating && getBody().h().f <= 0) {
            // Fell below the level: park as a kinematic body at the start position
            if (getBody().m() != l.d.b.b0.a.a.a_2.KinematicBody && getBody().k().f < -1) {
                getBody().y(l.d.b.b0.a.a.a_2.KinematicBody);
                getBody().x(getStartPosition(), 0);
                setPosition(getBody().k().e - getWidth() / 2, getBody().k().f);
                getBody().t(0, 0);
                setRotation(0);
            }
            s_2 distance = getDistance(getCenterBody(), getPlayer().getCenterBody());
            // hitPlayer is set only while at exactly the start x and within 1 unit of the player
            // across. A launch clears it.
            if(distance.e <= 1 && !hitPlayer && getBody().k().e == getStartPosition().e){
                hitPlayer = true;
            }

            // Wait out the delay, then launch upwards as a dynamic body
            if (getBody().m().equals(l.d.b.b0.a.a.a_2.KinematicBody)) {
                // getHurtX() counts the wait down by delta. A getHurtSpeed() of 1.5 gives about
                // 1.5 s parked before each launch.
                if (getHurtX() > 0) {
                    setHurtX(getHurtX() - delta);
                }else {
                    getBody().y(l.d.b.b0.a.a.a_2.DynamicBody);
                    // The launch uses maxSpeedX and maxSpeedY, which are at least 3 and 10.
                    getBody().b(new s_2(maxSpeedX, maxSpeedY), getCenterBody(), true);
                    floating = true;
                    setHurtX(getHurtSpeed());
                    hitPlayer = false;
                }

            }

        }

        if(floating || !floating){
            // Rotation decreases by 45 degrees per second, or 0.75 per frame at 60 fps.
            setRotation( getRotation() - 45f * delta);
        }

        // Clearing floating here lets the next frame run the park-and-launch branch.
        if (floating && getBody().h().f <= 0) {
            floating = false;
        }

        // Unlike the flyers, the y sync is also shifted down by half a height.
        setPosition(getBody().k().e - getWidth() / 2, getBody().k().f - getHeight()/2);
    }

    @Override
    public void reset() {
        super.reset();
        getSpineRef().setAnim("Swim",true);
        floating = true;
        setHurtX(getHurtSpeed());
        hitPlayer = false;
    }



    @Override
    public void takeDamage(int damage) {
        if (isCarriedNow()) return;

        getHealth().d(-damage);
        if (getHealth().b() <= 0) {
            setCarried(true, 2);
            Effects.showText("+100",getBody().o(), b_2.a);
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
        // The body is switched to dynamic on release.
        if (getBody().m() != l.d.b.b0.a.a.a_2.DynamicBody ) {
            getBody().y(l.d.b.b0.a.a.a_2.DynamicBody);
        }
    }


    /**
     * Left empty so that base-class turns never change this enemy's direction.
     */
    @Override
    public void flipDirection() {}



    @Override
    public void onFly() {
        super.onFly();
        setAirborne(true);
        setSpineName(getStringProperty("DataTexture"));
        float speedX = getFloatProperty("SpeedX");
        float speedY = getFloatProperty("SpeedY");
        // SpeedX 2 keeps the default 3, and SpeedX 5 gives 5. SpeedY works the same way against
        // 10.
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
        getBody().t(0,0);
        if (getBody().m() != l.d.b.b0.a.a.a_2.KinematicBody ) {
            getBody().y(l.d.b.b0.a.a.a_2.KinematicBody);
        }
    }
}
