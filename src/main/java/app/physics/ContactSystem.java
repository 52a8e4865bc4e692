/*
 * Ashley system that visits every entity carrying a ContactHandler on each engine update and
 * flushes that handler's stored contacts to its actor.
 */
package app.physics;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;

public class ContactSystem extends IteratingSystem {
    public ComponentMapper<ContactHandler> handlers = ComponentMapper.getFor(ContactHandler.class);

    @SuppressWarnings("unchecked")
    public ContactSystem() {
        super(Family.all(ContactHandler.class).get());
    }

    @Override
    public void processEntity(Entity entity, float deltaTime) {
        // Never null here, because the family requires a ContactHandler.
        handlers.get(entity).flushContacts();
    }
}
