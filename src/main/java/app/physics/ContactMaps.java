/*
 * Holds the six contact maps used by ContactHandler, keyed by a "category:mask" string. addContact
 * wraps the data in a new ContactEntry and routes it by phase (0, 1 or 2) and end flag to one of
 * six add methods. Each add method keeps the first entry for a key and ignores later ones. So a
 * map holds at most one entry per bit pair until the handler clears it at flush.
 */
package app.physics;

import com.badlogic.gdx.physics.box2d.Contact;

import java.util.HashMap;

import com.badlogic.ashley.core.Entity;

public class ContactMaps {
   /**
    * These are public fields that the getters below return directly, so ContactHandler clears the
    * same map objects.
    */
   public HashMap<String, ContactEntry> preSolveBegin = new HashMap<String, ContactEntry>();
   public HashMap<String, ContactEntry> preSolveEnd = new HashMap<String, ContactEntry>();
   public HashMap<String, ContactEntry> beginContacts = new HashMap<String, ContactEntry>();
   public HashMap<String, ContactEntry> endContacts = new HashMap<String, ContactEntry>();
   public HashMap<String, ContactEntry> postSolveBegin = new HashMap<String, ContactEntry>();
   public HashMap<String, ContactEntry> postSolveEnd = new HashMap<String, ContactEntry>();
   
   public ContactMaps() {
      
   } 
   /**
    * Put-if-absent: a duplicate key leaves the earlier ContactEntry and its Contact in place. The
    * five add methods below follow the same rule.
    */
   public void addBeginContact(String key, ContactEntry contact) {
      if(!getBeginContacts().containsKey(key)) {
         getBeginContacts().put(key, contact);
      }
   }
   public void addEndContact(String key, ContactEntry contact) {
      if(!getEndContacts().containsKey(key)) {
         getEndContacts().put(key, contact);
      }
   }
   public void addPostSolveBegin(String key, ContactEntry contact) {
      if(!getPostSolveBegin().containsKey(key)) {
         getPostSolveBegin().put(key, contact);
      }
   }
   public void addPostSolveEnd(String key, ContactEntry contact) {
      if(!getPostSolveEnd().containsKey(key)) {
         getPostSolveEnd().put(key, contact);
      }
   }
   public void addPreSolveBegin(String key, ContactEntry contact) {
      if(!getPreSolveBegin().containsKey(key)) {
         getPreSolveBegin().put(key, contact); 
      }
   }
   public void addPreSolveEnd(String key, ContactEntry contact) {
      if(!getPreSolveEnd().containsKey(key)) {
         getPreSolveEnd().put(key, contact); 
      }
   }
   /**
    * The entry is built before the phase check, so a phase outside 0 to 2, or a duplicate key,
    * simply discards it. The key comes from the caller and is not derived from sourceCategory and
    * maskBits here.
    */
   public void addContact(int phase, boolean end, Entity owner, short sourceCategory, short maskBits, String key, Contact contact) {   
      ContactEntry entry = new ContactEntry(owner,sourceCategory,maskBits,contact);

      switch(phase) {
         case 0:
            if(end)
               addPreSolveEnd(key, entry);
            else 
               addPreSolveBegin(key, entry);
            break;
         case 1:
            if(end) addEndContact(key, entry);
            else addBeginContact(key, entry);
            break;
         case 2:
            if(end) addPostSolveEnd(key, entry);
            else addPostSolveBegin(key, entry);
            break;
      }
   }
    public HashMap<String, ContactEntry> getBeginContacts() {
      return beginContacts;
   } 
   public HashMap<String, ContactEntry> getEndContacts() {
      return endContacts;
   } 
   public HashMap<String, ContactEntry> getPostSolveBegin() {
      return postSolveBegin;
   } 
   public HashMap<String, ContactEntry> getPostSolveEnd() {
      return postSolveEnd;
   } 
   public HashMap<String, ContactEntry> getPreSolveBegin() {
      return preSolveBegin;
   } 
   public HashMap<String, ContactEntry> getPreSolveEnd() {
      return preSolveEnd;
   } 
   
}
