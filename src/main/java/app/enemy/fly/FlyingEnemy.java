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

import l.d.b.v.b_2;
import l.d.b.x.f_2;
import l.d.b.y.s_2;

/**
 * Patrolling flyer that moves by its centre offset and turns back once it is moveDistance from its
 * start. It dies from damage (scores 200) or from a stomp when the player leaves contact (scores
 * 100).
 */
public class FlyingEnemy extends EnemyBase {
    public float moveDistance;
    /**
     * The constructor calls onFly(), so moveDistance and the centre offset are already set when
     * activate() reads them.
     */
    public FlyingEnemy(GameLevel gameLevel, s_2 pos, f_2 actorConfig) {
        super(gameLevel, pos, actorConfig);
        setBodyOffsetB(new s_2(pos.e, pos.f));
        setPosition(pos.e, pos.f);
        onFly();
        dispose();
    }

    @Override
    public void activate() {
        super.activate();
        createVisuals();
        createBody();

        // A positive x offset, taken from getSignedWidth() in onFly, means moving right, so the
        // sprite is mirrored to match.
        if (getCenterOffset().e > 0) {
            setScaleX(-getScaleX());
            setMoveRight(true);
        }

        setPosition(getBody().k().e - getWidth() / 2, getBody().k().f);
        getSpineRef().setAnim("Fly",true);
        // reset() restores the offset and scale saved here, so they must be saved after the
        // mirroring above.
        setBodyOffset(new s_2(getCenterOffset()));
        setJumpScale(getScaleX());
        setMovingFlag(true);
        setOrigin(1);
    }

    /**
     * Returns false unless exactly one component of getBody().h() is non-zero. The scale test
     * needs exactly 1 or -1, so any other scale never turns.
     */
    public boolean shouldTurnAround() {
        boolean turnAround = false;

        // Moving horizontally: turn back once past the patrol distance
        if (getBody().h().e != 0 && getBody().h().f == 0) {
            if (getDistanceToTarget().e >= moveDistance) {
                turnAround = (getCenterBody().e < getStartPosition().e && getScaleX() == 1) ||
                    (getCenterBody().e > getStartPosition().e && getScaleX() == -1);
            }
        }

        // Moving vertically: turn back once past the patrol distance
        if (getBody().h().e == 0 && getBody().h().f != 0) {
            if (getDistanceToTarget().f >= moveDistance) {
                turnAround = (getCenterBody().f < getStartPosition().f && getCenterOffset().f < 0)
                    || (getCenterBody().f > getStartPosition().f && getCenterOffset().f > 0);
            }
        }

        return turnAround;
    }

    public void createBody() {
        l.d.b.b0.a.a def = new l.d.b.b0.a.a();
        def.b.n(getX(), getY());
        def.a_4 = l.d.b.b0.a.a.a_2.DynamicBody;

        setBody(Physics.g(def));
        getBody().s(0);

        l.d.b.b0.a.f_2 fixtureDef = new l.d.b.b0.a.f_2();
        CircleShape shape = new CircleShape();
        // Both fixtures are sized from the actor. For a 2 by 2 actor the circle has radius 0.32
        // and sits 0.7 up.
        shape.b(getWidth() * 0.16f );
        shape.c(new s_2(0, getHeight() * 0.35f));

        fixtureDef.f.a = (short) 0x0010;
        fixtureDef.f.b = (short) 0x0592;
        fixtureDef.a = shape;
        fixtureDef.b = 0.0F;
        fixtureDef.e = true;
        getBody().c(fixtureDef).i(getComponent());

        // Second sensor fixture on the upper part of the body
        PolygonShape shape5 = new PolygonShape();
        shape5.f(getWidth() * 0.25f, getHeight() * 0.3f, new s_2(0,getHeight() * 0.7f ), 0.0f);

        // fixtureDef is reused, so every field the second fixture needs is set again. Any field
        // left unset carries over from the first fixture.
        fixtureDef.f.a = (short) 0x40;
        fixtureDef.f.b = (short) (0x00a8);
        fixtureDef.a = shape5;
        fixtureDef.e = true;
        fixtureDef.b = 0.0F;
        getBody().c(fixtureDef).i(getComponent());


        getBody().z(getComponent());

        shape.a();
        shape5.a();
    }
    @Override
    public void dispose() {
        super.dispose();
        Loader.unLoad(GNode.Kind.spine, getSpineName());
    }

    @Override
    public void updateMovement(float delta) {
        // An attack lock also skips the position sync below, so the actor stays where it was last
        // drawn.
        if (isAttackLocked()) return;

        if (shouldTurnAround()) {
            flipDirection();
        }

        getBody().u(getCenterOffset());

        setPosition(getBody().k().e - getWidth() / 2, getBody().k().f);
    }

    @Override
    public void reset() {
        super.reset();
        getSpineRef().setAnim("Fly",true);
        setCenterOffset(new s_2(getBodyOffset()));
        setScaleX(getJumpScale());
    }

    @Override
    public void onPlayerEnter(Player player) {

    }

    @Override
    public void takeDamage(int damage) {
        if (isCarriedNow()) return;

        getHealth().d(-damage);
        // <= 0 also catches damage that overshoots the remaining health.
        if (getHealth().b() <= 0) {
            // Damage kills pass 2 to setCarried and stomps pass 1.
            setCarried(true, 2);
            startIdle(true);
            SoundManager.instance.playTrack("enemy_die");
            Effects.showText("+200",getBody().o(), b_2.a);
            // The value passed matches the amount in the popup text.
            GameManager.instance.setSoundVolume(200);
            setFallingFlag(true);
        }
    }

    @Override
    public void onPlayerExit(Player player) {
        // A stomp counts only when the player is in neither the f0() nor the r0() state.
        if (!isCarriedNow() && !player.getBodyState().f0() && !player.getBodyState().r0() ) {
            player.stompEnemy(10.f);
            setCarried(true, 1);
            setDeadFlagValue(false);
            SoundManager.instance.playTrack("enemy_die");
            Effects.showText("+100",getBody().o(), b_2.a);
            GameManager.instance.setSoundVolume(100);
        }
    }






    @Override
    public void onFly() {
        super.onFly();
        setAirborne(true);
        setSoundName(getStringProperty("DataTexture"));
        setSpineName("Doi");
        setMoveRight(getBooleanProperty("IsMoveRight"));
        setCenterOffset(new s_2(getSignedWidth(), 0));
        moveDistance = getFloatProperty("DistMove");
    }
    @Override
    public void onDead1Update() {
        super.onDead1Update();

        if(!isIdleNow()){
            setDeadFlagValue(true);
            // Clearing cur_animation first means setAnim never sees the previous animation as
            // current.
            getSpineRef().mySpine.cur_animation = "";
            getSpineRef().setAnim("Die", false);
            startIdle(true);
            // setFlying(false) runs 0.5 s later on the libGDX Timer, and nothing here cancels it.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    setFlying(false);
                }
            }, 0.5f);
        }
    }
}
