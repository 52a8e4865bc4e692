/*
 * Plain holder for one recorded contact: the owning entity, the Box2D Contact, and the category
 * and mask bits it was filed under. getEntity, getBitsA and getBitsB are aliases for getOwner,
 * getCategoryBits and getMaskBits, in that order.
 */
package app.physics;

import com.badlogic.gdx.physics.box2d.Contact;

import com.badlogic.ashley.core.Entity;

public class ContactEntry {
   public Entity owner;
   public Contact contact;
   public short maskBits;
   public short categoryBits;

   public ContactEntry(Entity owner, short categoryBits, short maskBits, Contact contact) {
      this.owner = owner;
      this.categoryBits = categoryBits;
      this.maskBits = maskBits;
      this.contact = contact;
   }
   public Entity getOwner() {
      return this.owner;
   }
   public short getMaskBits() {
      return this.maskBits;
   }
   public short getCategoryBits() {
      return this.categoryBits;
   }

   public Entity getEntity() {
      return getOwner();
   }
   public short getBitsA() {
      return getCategoryBits();
   }
   public short getBitsB() {
      return getMaskBits();
   }
}
