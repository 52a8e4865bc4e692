/*
 * Forwards Box2D contact callbacks to the ContactHandler components of Ashley entities stored as
 * body user data. Each callback reads the category bits of both fixtures. It then calls notifyHit
 * once for each side whose body holds an Entity, passing that side's fixture and bits first.
 * notifyHit records the other entity in the first entity's handler and, during pre-solve, lets a
 * filtering handler act on the contact.
 */
package app.actor;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

import app.physics.ContactHandler;
import app.scene.BaseScene;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.ContactListener;

/**
 * preSolve reports contactType 0, beginContact reports 1 and endContact reports 2. postSolve does nothing.
 */
public class ContactDispatcher implements ContactListener {

    public BaseScene target;
    public boolean enabled=false;

    public ContactDispatcher(BaseScene baseScene) {
        this.target = baseScene;
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        Fixture a = contact.getFixtureA();
        Fixture b = contact.getFixtureB();
        short firstBits = a.getFilterData().categoryBits;
        short secondBits = b.getFilterData().categoryBits;
        // Both sides are reported, each with its own bits passed first. A pair of Entity objects
        // therefore yields two notifyHit calls per callback.
        if (a.getBody().getUserData() instanceof Entity) {
            notifyHit((Entity) a.getBody().getUserData(), contact, firstBits, secondBits, a, b, 0);

        }
        if (b.getBody().getUserData() instanceof Entity) {
            notifyHit((Entity) b.getBody().getUserData(), contact, secondBits, firstBits, b, a, 0);

        }
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }

    @Override
    public void endContact(Contact contact) {
        Fixture a = contact.getFixtureA();
        Fixture b = contact.getFixtureB();
        short firstBits = a.getFilterData().categoryBits;
        short secondBits = b.getFilterData().categoryBits;
        // This uses the same per-side reporting as preSolve but is tagged 2; a side whose user
        // data is not an Entity is skipped.
        if (a.getBody().getUserData() instanceof Entity) {
            notifyHit((Entity) a.getBody().getUserData(), contact, firstBits, secondBits, a, b, 2);

        }
        if (b.getBody().getUserData() instanceof Entity) {
            notifyHit((Entity) b.getBody().getUserData(), contact, secondBits, firstBits, b, a, 2);

        }
    }

    @Override
    public void beginContact(Contact contact) {

        Fixture a = contact.getFixtureA();
        Fixture b = contact.getFixtureB();
        short firstBits = a.getFilterData().categoryBits;
        short secondBits = b.getFilterData().categoryBits;
        // Tagged 1; when one side is an Entity and the other body is not, the call is made but
        // notifyHit then drops it.
        if (a.getBody().getUserData() instanceof Entity) {
            notifyHit((Entity) a.getBody().getUserData(), contact, firstBits, secondBits, a, b, 1);
        }
        if (b.getBody().getUserData() instanceof Entity) {

            notifyHit((Entity) b.getBody().getUserData(), contact, secondBits, firstBits, b, a, 1);
        }

    }

    /**
     * Does nothing unless the other side also resolves to an Entity. Only type 0 contacts are
     * forwarded, and only by entityA's handler when it is filtering.
     */
    public final void notifyHit(Entity entityA, Contact contact, short m, short n, Fixture a, Fixture b, int contactType) {
        if (b.getBody().getUserData() instanceof Entity) {
            // addContact receives the sensor flag of entityA's own fixture, not of the other
            // side's fixture.
            boolean aMode = a.isSensor();
            Entity entityB = (Entity) b.getBody().getUserData();
            ContactHandler handler1 = entityA.getComponent(ContactHandler.class);
            ContactHandler handler2 = entityB.getComponent(ContactHandler.class);
            // forwardContact runs before addContact for the same contact; handler2 is null when
            // entityB has no ContactHandler component.
            if (contactType == 0 && handler1 != null && handler1.isFiltering()) {
                handler1.forwardContact(contactType, contact, a, m, b, n, handler2);
            }
            // All three contact types reach this call, so begin, pre-solve and end each call
            // addContact with entityB whenever entityA has a handler.
            if (handler1 != null) {
                handler1.addContact(entityB, contact, m, n, contactType, aMode);
            }

        }
    }

}
