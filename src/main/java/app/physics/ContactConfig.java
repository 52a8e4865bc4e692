/*
 * Ashley component that holds a contact limit, maxContacts, which defaults to four.
 */
package app.physics;

import com.badlogic.ashley.core.Component;

public class ContactConfig implements Component {
    public int maxContacts = 4;
}
