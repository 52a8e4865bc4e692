package app.enemy2;

import CalmeVo.GDX;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.physics.PhysicsActor;
import app.scene.GameLevel;
import game.actor.Player;
import l.d.b.b0.a.BodyDef;
import l.d.b.b0.a.BodyDef.BodyType;
import l.d.b.b0.a.FixtureDef;
import l.d.b.y.Vector2;
import l.d.b.y.Vector3;

public class BulletFish extends Projectile{

    public BulletFish(GameLevel screen, Vector2 position, String name, int sourceId, PhysicsActor source) {
        super(screen, position, name, sourceId, source);
        // unit direction toward the top of the player
        Vector2 dir = new Vector2(getPlayer().getCenterBody().e,
                getPlayer().getY() + getPlayer().getHeight()).p(this.getCenterBody());
        dir = GDX.ChiaFloatVect(GDX.magnitude(dir.e, dir.f), dir);
        float rotation = dir.g() - 90f;
        setRotation(rotation);
        // The velocity is fixed at spawn from the current speed, so the fish never re-aims.
        // Changing speed later has no effect on this instance.
        Vector2 centerOffset = GDX.NhanFloatVect(speed, dir);
        setCenterOffset(centerOffset);
    }

    @Override
    public void updateMovement2(float dt) {
        super.updateMovement2(dt);
        // The same vector is applied every frame.
        getBody().u(getCenterOffset());
        setPosition(getBody().k().e - getWidth() / 2, getBody().k().f - getHeight() / 2);
    }

    @Override
    public void createBody() {
        super.createBody();
        BodyDef bDef = new BodyDef();
        bDef.b.n(getX(), getY());
        bDef.a_4 = BodyType.KinematicBody;
        setBody(Physics.createBody(bDef));

        FixtureDef fDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.e(this.getWidth() / 2 / 2, this.getHeight() / 2 / 2);
        // collision category and mask bits
        fDef.f.a = 16;
        fDef.f.b = 258;
        fDef.a = shape;

        fDef.b = 0;
        setFixture(getBody().c(fDef));
        getBody().z(getComponent());
    }

    @Override
    public void playEffect() {
        super.playEffect();
    }

    @Override
    public void onPlayerEnter(Player player) {
        super.onPlayerEnter(player);
        // The particle and the carry happen only on the first contact while not already carried.
        if(!isCarriedNow()) {
            screen.spawnParticle("BulletFishImp", new Vector3(getCenterBody().e, getCenterBody().f, 0), false, false, 1, true);
            setCarried(true, 1);
        }
    }



    @Override
    public void onFly() {
        super.onFly();
        setDeadAnimation(true);
        // The config format is "sourceId#motionType#name#speed#flags", and speed must parse as an
        // integer.
        String str[] = config.split("#");
        sourceId = Integer.parseInt(str[0]);
        motionType = Integer.parseInt(str[1]);
        setName(str[2]);
        speed = Integer.parseInt(str[3]);
        setAnimationFlags(Integer.parseInt(str[4]));
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
        playEffect();
    }
}
