/*
 * Drops a projectile from a random cell just above the top of the view, tied to one slot of an
 * app.enemy3.Turret owner. The body starts inactive; while the facing lock holds, each frame
 * counts the vertical offset down, then turns the body on and releases the lock, and reduced
 * gravity pulls it down. Until fired is set, each draw asks the owner to aim its particle in this
 * slot at the ground below. A ray is also drawn one view height downward.
 */
package app.enemy2;

import CalmeVo.GDX;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import game.actor.Player;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import app.physics.PhysicsActor;
import app.physics.RayDrawer;
import app.ui.SoundManager;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import app.scene.GameLevel;

public class Turret extends Projectile {
    public app.enemy3.Turret owner;
    public Vector2 position;
    public int ownerSlot;
    public RayDrawer turretRender;
    public boolean fired = false;

    public Turret(GameLevel screen, Vector2 pos, String param2, int direction, app.enemy3.Turret owner, int slot, PhysicsActor target) {
        super(screen, pos, param2, direction, target);
        position = new Vector2();
        this.owner = owner;
        ownerSlot = slot;
        setBlocked(true);
        setScale(0.85f);
        setVerticalOffset(2);
        setFacingLock(true);
        turretRender = new RayDrawer(screen.getWorld(), this);
        // Tells the owner to activate the particle in this slot, aimed at the point directly below
        // at y 0.
        fireAt(new Vector2(getCenterBody().x, 0));
    }

    @Override
    public void updateMovement2(float dt) {
        super.updateMovement2(dt);
        // Starting from the offset of 2 set in the constructor, each frame writes getDeadY() - dt
        // back through setVerticalOffset. Once getDeadY() is no longer positive, the body is
        // turned on and the lock released, so this branch stops running.
        if (isFacingLocked2()) {
            if (getDeadY() > 0) {
                setVerticalOffset(getDeadY() - dt);
            } else {
                getBody().setActive(true);
                setFacingLock(false);
            }
        }

        setPosition(getBody().getPosition().x - (getWidth() / 2f), getBody().getPosition().y - (getHeight() / 2f));
    }

    @Override
    public void createBody() {
        super.createBody();

        // Each call picks a new random x, so reinitBody would place the body in another cell.
        position = randomSpawnPos();

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(position.x, position.y);
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.gravityScale = 0.3f;
        setBody(this.world.createBody(bodyDef));

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape physicsShape = new PolygonShape();
        physicsShape.setAsBox((getWidth() / 2f) / 2f, (getHeight() / 2f) / 2f);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 258;
        fixtureDef.shape = physicsShape;

        getBody().createFixture(fixtureDef).setUserData(getComponent());
        physicsShape.dispose();
        getBody().setUserData(getComponent());
        // An inactive body neither collides nor falls until updateMovement2 turns it on.
        getBody().setActive(false);
    }

    public final Vector2 randomSpawnPos() {
        Vector2 returnVec = new Vector2();
        float cellWidths = getWidth(); // Width of each cell in the horizontal direction
        // The view width is cut to an int before dividing. A view width of 20 and an actor width
        // of 2 give 10 cells, an index from 0 up to 9 passed to RandomInt, and x = left edge +
        // index * 2. y puts the body centre half the height above the top, so the bottom edge sits
        // on it.
        int cellsLength = (int) screen.getContext().getView().width;

        float spawnX = screen.getLeftEdge().x + (GDX.RandomInt(0, (int) (cellsLength / cellWidths) - 1) * cellWidths);
        float spawnY = (screen.getContext().getTop() + getHeight() / 2f);
        returnVec.set(spawnX, spawnY);

        return returnVec;
    }

    public void setFired(boolean state) {
        fired = state;
    }

    public void fireAt(Vector2 dest) {
        owner.setParticleActive(ownerSlot, true, dest);
    }

    @Override
    public void handleContacts() {
        super.handleContacts();

        for (ContactEntry enemy : contactHandler.getContactMap(1, false).values()) {
            Entity owner = enemy.getOwner();

            short categoryBits = enemy.getCategoryBits();
            short maskBits = enemy.getMaskBits();

            ContactConfig contactConfig = owner.getComponent(ContactConfig.class);
            ContactHandler contactHandler = owner.getComponent(ContactHandler.class);
            PhysicsActor target = contactHandler.getActor();

            // Only a contact whose category is 16 and mask is 256 explodes the turret; the base
            // handleContacts has already dispatched by mask alone.
            if (categoryBits == 16 && maskBits == 256) {
                explode();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // fireAt repeats on every draw until fired becomes true, through setFired or the public
        // field.
        if (!fired) {
            fireAt(new Vector2(getCenterBody().x, 0));
        }
        turretRender.update(new Vector2(getCenterBody().x, getY()), new Vector2(getCenterBody().x, getY() - screen.getViewHeight()), batch, parentAlpha);
    }

    @Override
    public void explode() {
        SoundManager.instance.playTrack("FireEx");
        Vector3 particle = new Vector3(getX(1), getY(1) - (getHeight() / 2f), 0);
        screen.spawnParticle("exBulletTurret", particle, false, false, 1f, true);
        // The sound and particle come first, and the base explode then destroys the projectile.
        super.explode();
    }

    @Override
    public void onPlayerEnter(Player player) {
        super.onPlayerEnter(player);
        if (!isDestroyed()) {
            explode();
        }
    }

    @Override
    public void onPlayerExit(Player player) {
        super.onPlayerExit(player);
    }

    @Override
    public void onAttack1Update(float delta) {
        super.onAttack1Update(delta);
    }

    @Override
    public void onFly() {
        super.onFly();
        // Only the first three fields are read, so speed keeps its default of 0.
        String[] spawnParams = spawnData.split("#");
        sourceId = Integer.parseInt(spawnParams[0]);
        motionType = Integer.parseInt(spawnParams[1]);
        setTypeName(spawnParams[2]);
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
    }
}
