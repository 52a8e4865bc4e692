package app.physics;

import l.d.a.a.Component;

/**
 * Component carrying maxContacts. Each new instance starts at 4.
 */
public class ContactConfig implements Component {
    public int maxContacts = 4;
}
