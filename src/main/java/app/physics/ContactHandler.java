/*
 * Collects Box2D contacts for one entity in six maps and later reports them to its PhysicsActor.
 * Phase 0 uses the preSolve maps, phase 1 the begin and end contact maps, and phase 2 the
 * postSolve maps, each split by an end flag. addContact builds a "category:mask" key and files a
 * ContactEntry unless the owner's active filter rejects it. flushContacts, which ContactSystem
 * calls, runs notifyActor for each non-empty map and clears that map afterwards. forwardContact is
 * a separate path that stores nothing and calls the actor's onContact at once, but only for the
 * phase held in count.
 */
package app.physics;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;

import java.util.HashMap;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;

public class ContactHandler implements Component {
    /**
     * Receives flushed notifications and forwarded contacts; every call on it is skipped while it
     * is null.
     */
    public PhysicsActor actor;
    public ContactMaps contactMaps = new ContactMaps();
    /**
     * active and filter are set together by setActive. When this is the owner's handler,
     * addContact drops contacts whose sourceCategory equals filter while active is true.
     */
    public boolean active = false;
    public short filter = 0;
    /**
     * The only phase forwardContact passes on; it is set through configure or setCount.
     */
    public int count = 0;
    /**
     * Gate for forwardContact. It is false by default, so nothing is forwarded until configure
     * sets it.
     */
    public boolean filtering = false;

    /**
     * Flushes phase 1. The begin map is reported with end=false, then the end map with end=true.
     * Each map is cleared only after notifyActor returns, so the actor's hooks can still read it
     * through getContactMap(1, ...).
     */
    public final void flushBeginEnd() {
        if (this.contactMaps.getBeginContacts().size() > 0 || this.contactMaps.getEndContacts().size() > 0) {
            boolean b = false;
            boolean e = false;
            if (this.contactMaps.getBeginContacts().size() > 0)
                b = true;
            if (this.contactMaps.getEndContacts().size() > 0)
                e = true;
            if (b) {
                // b is true on this branch, so !b passes false and selects the begin hook.
                notifyActor(1, !b);
                this.contactMaps.getBeginContacts().clear();
            }
            if (e) {
                notifyActor(1, e);
                this.contactMaps.getEndContacts().clear();
            }
        }
    }

    /**
     * Works like flushBeginEnd, but for the phase 2 postSolve maps.
     */
    public final void flushPostSolve() {
        if (this.contactMaps.getPostSolveBegin().size() > 0 || this.contactMaps.getPostSolveEnd().size() > 0) {
            boolean b = false;
            boolean e = false;
            if (this.contactMaps.getPostSolveBegin().size() > 0)
                b = true;
            if (this.contactMaps.getPostSolveEnd().size() > 0)
                e = true;
            if (b) {
                notifyActor(2, !b);
                this.contactMaps.getPostSolveBegin().clear();
            }
            if (e) {
                notifyActor(2, e);
                this.contactMaps.getPostSolveEnd().clear();
            }
        }
    }

    /**
     * Runs only with filtering on, an actor set, and phase equal to count. For example, after
     * configure(true, 0) a phase 0 call reaches onContact and a phase 1 call is ignored.
     */
    public void forwardContact(int phase, Contact contact, Fixture fixtureA, short categoryBits, Fixture fixtureB, short maskBits, ContactHandler activeContactHandler) {
        if (isFiltering()) {
            if (getActor() != null) {
                if (phase == getCount()) {
                    getActor().onContact(contact, fixtureA, categoryBits, fixtureB, maskBits, activeContactHandler);
                }
            }
        }
    }

    /**
     * The order is fixed: phase 0, then 1, then 2, with begins before ends in each. An empty map
     * produces no notification.
     */
    public void flushContacts() {
        flushPreSolve();
        flushBeginEnd();
        flushPostSolve();
    }

    /**
     * Works like flushBeginEnd for the phase 0 maps; flushContacts runs it first.
     */
    public final void flushPreSolve() {
        if (this.contactMaps.getPreSolveBegin().size() > 0 || this.contactMaps.getPreSolveEnd().size() > 0) {
            boolean b = false;
            boolean e = false;
            if (this.contactMaps.getPreSolveBegin().size() > 0)
                b = true;
            if (this.contactMaps.getPreSolveEnd().size() > 0)
                e = true;
            if (b) {
                notifyActor(0, !b);
                this.contactMaps.getPreSolveBegin().clear();
            }
            if (e) {
                notifyActor(0, e);
                this.contactMaps.getPreSolveEnd().clear();
            }
        }
    }

    /**
     * Null-guarded bridge to PhysicsActor.notifyContact, which picks the hook from phase and end.
     */
    public void notifyActor(int phase, boolean end) {
        if (getActor() != null) {
            getActor().notifyContact(phase, end);
        }
    }

    public ContactMaps getContactMaps() {
        return this.contactMaps;
    }

    public short getFilter() {

        return this.filter;
    }

    public PhysicsActor getActor() {
        return this.actor;
    }

    /**
     * Gives the size of the map getContactMap would return. A phase outside 0 to 2 gives 0 instead
     * of failing.
     */
    public int countContacts(int phase, boolean end) {
        switch (phase) {
            case 0:
                if (end)
                    return getContactMaps().getPreSolveEnd().size();
                else
                    return getContactMaps().getPreSolveBegin().size();
            case 1:
                if (end)
                    return getContactMaps().getEndContacts().size();
                else
                    return getContactMaps().getBeginContacts().size();
            case 2:
                if (end)
                    return getContactMaps().getPostSolveEnd().size();
                else
                    return getContactMaps().getPostSolveBegin().size();
            default:
                return 0;
        }
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Returns the live map object, so callers see its entries until the next flush clears it. An
     * unknown phase returns null, so callers must check the result before using it.
     */
    public HashMap<String, ContactEntry> getContactMap(int phase, boolean end) {
        switch (phase) {
            case 0:
                if (end)
                    return getContactMaps().getPreSolveEnd();
                else
                    return getContactMaps().getPreSolveBegin();
            case 1:
                if (end)
                    return getContactMaps().getEndContacts();
                else
                    return getContactMaps().getBeginContacts();
            case 2:
                if (end)
                    return getContactMaps().getPostSolveEnd();
                else
                    return getContactMaps().getPostSolveBegin();
            default:
                return null;
        }
    }

    public boolean isFiltering() {
        return this.filtering;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * The key joins the two bit values; for example, sourceCategory 2 and maskBits 8 give "2:8". A
     * second contact with the same pair in the same map before the next flush is ignored by
     * ContactMaps. The handler consulted is the owner entity's, so the owner must carry a
     * ContactHandler component.
     */
    public void addContact(Entity owner, Contact contact, short sourceCategory, short maskBits, int phase, boolean end) {
        ContactHandler otherHandler = owner.getComponent(ContactHandler.class);
        String key = String.valueOf(sourceCategory) + ":" + String.valueOf(maskBits);
        // an active handler ignores contacts from its own filtered category
        if (otherHandler.isActive()) {
            // Example: if the owner's handler is active with filter 4, a contact with
            // sourceCategory 4 is dropped and one with sourceCategory 2 is kept.
            if (otherHandler.getFilter() != sourceCategory) {
                contactMaps.addContact(phase, end, owner, sourceCategory, maskBits, key, contact);
            }
        } else {
            contactMaps.addContact(phase, end, owner, sourceCategory, maskBits, key, contact);
        }
    }

    public void setFiltering(boolean b) {
        this.filtering = b;
    }

    public void setActor(PhysicsActor a) {
        this.actor = a;
    }

    /**
     * sensorMaskBits is stored as filter and compared with a contact's sourceCategory in
     * addContact, not with its mask bits.
     */
    public void setActive(boolean b, short sensorMaskBits) {
        this.active = b;
        this.filter = sensorMaskBits;
    }

    /**
     * Sets both values together; setPassThrough and setTracking call this with their arguments
     * unchanged.
     */
    public void configure(boolean filter, int contactPhase) {
        setFiltering(filter);
        setCount(contactPhase);
    }

    public void setCount(int i) {
        this.count = i;
    }

    /**
     * getContacts and getContactCount are aliases of getContactMap and countContacts, with the
     * same phase and end rules.
     */
    public HashMap<String, ContactEntry> getContacts(int phase, boolean end) {
        return getContactMap(phase, end);
    }

    public int getContactCount(int phase, boolean end) {
        return countContacts(phase, end);
    }

    /** Forwards pre-solve contacts (phase 0) straight to the actor, for one-way platforms. */
    public void setPassThrough(boolean filter, int contactPhase) {
        // Only sets filtering and the forwarding phase, exactly as setTracking does.
        configure(filter, contactPhase);
    }

    public void setTracking(boolean filter, int contactPhase) {
        configure(filter, contactPhase);
    }
}
