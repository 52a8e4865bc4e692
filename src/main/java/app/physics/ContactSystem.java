package app.physics;

import l.d.a.a.ComponentMapper;
import l.d.a.a.Entity;
import l.d.a.a.Family;
import l.d.a.c.IteratingSystem;

/**
 * Flushes every ContactHandler once per engine update, so each update starts with empty contact
 * maps.
 */
public class ContactSystem extends IteratingSystem {
    public ComponentMapper<ContactHandler> handlers = ComponentMapper.getFor(ContactHandler.class);

    @SuppressWarnings("unchecked")
    public ContactSystem() {
        super(Family.d(ContactHandler.class).b());
    }

    @Override
    public void processEntity(Entity entity, float deltaTime) {
        handlers.a(entity).flushContacts();
    }
}
