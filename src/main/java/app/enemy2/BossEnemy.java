/*
 * A spinning, bouncing projectile tied to a ChopperBoss controller. When it finishes, it bursts
 * into a particle effect and can spawn a flying minion. The constructor fills the spawn list, then
 * asks chooseAttack for an effect kind, which depends on the controller's current minion count.
 * Each physics step spins the sprite and keeps it on the body. A stalled axis marks it carried.
 * Bullet hits kick it along its center offset three times; after that, a hit marks it carried.
 * onFly reads that offset from spawnData.
 */
package app.enemy2;

import CalmeVo.GDX;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.ArrayList;

import app.actor.enemy.FlyEnemy;
import app.enemy.EnemyBase;
import app.enemy3.ChopperBoss;
import app.physics.PhysicsActor;
import app.scene.GameLevel;
import app.ui.SoundManager;
import game.actor.Player;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class BossEnemy extends Projectile {
    /**
     * Attack mode: 1 uses the plain "Exp" effect, and 2 spawns a minion while the controller holds
     * fewer than three; both chooseAttack and fireAttack can drop it back to 1.
     */
    public int mode = 1;
    public ChopperBoss controller;
    /**
     * Entries take the form "Class'arguments"; createSpawn splits on the apostrophe and uses the
     * text after it as the spawned enemy's name.
     */
    public ArrayList<String> spawnList = new ArrayList<>();
    /**
     * Particle name passed to spawnParticle in fireAttack; chooseAttack and fireAttack set it.
     */
    public String spawnKind = "";
    /**
     * One-frame flag: whoever sets it, the next updateMovement2 clears it and calls
     * setCarried(true, 1).
     */
    public boolean pendingTurn = false;
    public float spawnDelay = 0.1f;
    /**
     * Counts the impulses taken from bullet hits; once it passes 2, further hits set pendingTurn
     * instead of pushing.
     */
    public int spawnCount = 0;

    public BossEnemy(GameLevel screen, Vector2 position, int type, String name, int sourceId, ChopperBoss controller, PhysicsActor source) {
        super(screen, position, name, type, source);
        this.controller = controller;
        spawnList.add("Goomba'Cam#2,0#true#false");
        spawnList.add("Goomba'Xanhla#2,0#true#false");
        mode = 1;
        // Must follow the controller assignment, because chooseAttack queries
        // controller.clearMinions.
        chooseAttack();
        setScaleX(-direction);
    }

    @Override
    public void updateMovement2(float dt) {
        super.updateMovement2(dt);
        // && binds tighter than ||, so either velocity component being exactly zero while alive
        // raises the flag; a bounce apex with vy == 0 counts too.
        if(getBody().getLinearVelocity().x == 0 && !pendingTurn && !this.isDead1Now() || getBody().getLinearVelocity().y == 0 && !pendingTurn && !this.isDead1Now()) {
            pendingTurn = true;
        }

        if(pendingTurn) {
            pendingTurn = false;
            this.setCarried(true, 1);
        }

        // Spins 400 degrees per second in the facing direction; at dt 0.016 that adds 6.4 degrees.
        setRotation(getRotation() + direction * (dt * 400));
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
    }

    @Override
    public void onBulletHit(PhysicsActor source) {
        super.onBulletHit(source);
        if(this.isDead1Now()) {
            return;
        }
        // Three hits (spawnCount 0, 1, 2) each push; the fourth sees 3 > 2 and flags pendingTurn.
        if(spawnCount > 2) {
            pendingTurn = true;
        }
        else {
            // The x part of the center offset is mirrored against direction, so the kick goes
            // opposite to the way the projectile faces.
            getBody().applyLinearImpulse(new Vector2(-direction * getCenterOffset().x, getCenterOffset().y),
                    getCenterBody(), true);
            spawnCount++;
        }
    }

    @Override
    public void onShieldHit(PhysicsActor source) {
        super.onShieldHit(source);
    }
    @Override
    public void createBody() {
        super.createBody();
        BodyDef bDef = new BodyDef();
        bDef.position.set(getX(), getY());
        bDef.type = BodyType.DynamicBody;
        setBody(world.createBody(bDef));

        FixtureDef fDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // setAsBox takes half extents, so a quarter of each dimension gives a box half the
        // sprite's size.
        shape.setAsBox(this.getWidth() / 2 / 2, this.getHeight() / 2 / 2);
        // collision category and mask bits
        fDef.filter.categoryBits = 16;
        fDef.filter.maskBits = 258;
        fDef.shape = shape;
        fDef.restitution = 0.7f;

        setFixture(getBody().createFixture(fDef));
        // The fixture keeps its own copy of the shape, so the shape can be freed right after
        // createFixture.
        shape.dispose();
        getBody().setUserData(getComponent());
    }


    public final void fireAttack() {
        SoundManager.instance.playTrack("FireEx");
        // With three or more minions alive, nothing spawns and the burst falls back to mode 1 with
        // the "BImp" effect.
        if(controller.clearMinions(false) < 3) {
            if(mode == 2) {
                int cellId = GDX.RandomInt(0, spawnList.size() - 1);
                EnemyBase minion = createSpawn(spawnList.get(cellId), this.getBody().getWorldCenter().x, this.getBody().getWorldCenter().y);
                controller.addMinion(minion);
                // The minion turns around when the player is not standing.
                if (!getPlayer().getBodyState().isStanding()) {
                    minion.flipDirection();
                }
            }
        }
        else {
            mode = 1;
            spawnKind = "BImp";
        }
        screen.spawnParticle(spawnKind, new Vector3(this.getX(1), this.getY(1), 0), false, false, 1, true);
        playEffect();
    }

    public EnemyBase createSpawn(String spawnString, float x, float y) {
        // A string without an apostrophe throws ArrayIndexOutOfBoundsException on properties[1].
        // For example, "Goomba'Cam#2,0#true#false" yields a FlyEnemy named "Cam#2,0#true#false";
        // "Turtle" and unknown classes yield null.
        String properties[] = spawnString.split("'");
        String className = properties[0];
        String arguments = properties[1];
        switch(className) {
            case "Turtle":
                return null;
            case "Goomba":
                return this.createBomb(x, y, arguments);
        }
        return null;
    }

    /**
     * The angle is given in degrees and converted to radians. Adding π for direction != -1 negates
     * the sine: for v2 (4,4) at 90°, direction -1 gives (4,0) and direction 1 gives (-4,0).
     */
    public void pushBack(Vector2 v2, float angle) {
        float a2 = angle * 0.017453292F;
        float x2 = v2.x * (float)Math.sin(a2 + (direction == -1 ? 0 : 3.1415927F));
        float y2 = v2.y * (float) Math.cos(a2);
        getBody().applyLinearImpulse(new Vector2(x2, y2), getCenterBody(), true);
    }

    public final void chooseAttack() {
        // The count comes from the controller, called with false; mode 2 falls back to "Exp" once
        // that count reaches 3.
        int minionsCount = controller.clearMinions(false);
        switch(mode) {
            case 1:
                spawnKind = "Exp";
                break;
            case 2:
                if (minionsCount < 3) {
                    spawnKind = "SpawnBomb";
                }
                else {
                    mode = 1;
                    spawnKind = "Exp";
                }
                break;
        }
    }

    public EnemyBase createBomb(float x, float y, String name) {
        return new FlyEnemy(screen, new Vector2(x, y), name);
    }
    @Override
    public void playEffect() {
        super.playEffect();
    }

    @Override
    public void onPlayerEnter(Player player) {
        super.onPlayerEnter(player);
        // The guard keeps a second player contact from re-entering the carried state.
        if(!isCarriedNow()) {
            setCarried(true, 1);
        }
    }

    @Override
    public void onFly() {
        super.onFly();
        // spawnData looks like "3#1#Boss#5:8", which gives sourceId 3, motionType 1, name "Boss"
        // and center offset (5,8); non-integer fields throw NumberFormatException.
        String properties[] = spawnData.split("#");
        sourceId = Integer.parseInt(properties[0]);
        motionType = Integer.parseInt(properties[1]);
        setName(properties[2]);
        String coordProperties[] = properties[3].split(":");
        setCenterOffset(new Vector2(Integer.parseInt(coordProperties[0]), Integer.parseInt(coordProperties[1])));
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
        // The death update always ends in fireAttack, so every finished projectile plays its
        // burst.
        fireAttack();
    }
}
