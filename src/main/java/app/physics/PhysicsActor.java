/*
 * Base game actor, a GGroup that is also an Ashley component, which joins a PhysicsBody, a
 * ContactHandler and tiled map properties. When ContactHandler flushes, it calls notifyContact,
 * which dispatches by phase and end flag to empty hook methods. update calls screen.updateOrder(1)
 * once, re-activates a landed body, and drops riders whose centers have moved too far away.
 * releaseRiders hands riders over and sets landed, which the next update acts on. setDestroyed
 * removes the tied entity from the level's engine, and markForRelease flags a destroyed actor as
 * released once its body is gone.
 */
package app.physics;

import CalmeVo.ui.GGroup;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;

import app.enemy.EnemyBase;
import app.scene.GameLevel;

import java.util.ArrayList;
import java.util.HashMap;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

public class PhysicsActor extends GGroup implements Component {
   public GameLevel screen;
   public MapObject properties;
   public PhysicsBody physics;
   public ContactHandler contactHandler;
   public boolean active = false;
   public boolean destroyed;
   public String name = "";
   /**
    * Named child components; addChild keeps any one component under only one name.
    */
   public HashMap<String, Component> childMap = new HashMap<String, Component>();
   public boolean touching = false;
   public boolean attached = false;
   public PhysicsActor parent = null;
   public boolean dragging = false;
   public boolean collidable = false;
   public boolean landed = false;
   /**
    * Actors carried on this one. update removes those that move off, and releaseRiders hands them
    * over and empties the list.
    */
   public ArrayList<app.chest.PhysicsActor> riders = new ArrayList<app.chest.PhysicsActor>();
   public boolean grounded;
   public boolean flipped = false;
   public boolean alive = false;
   public EnemyBase stateData;
   public String tag = "0";
   public boolean visible = false;
   public boolean locked = false;
   /**
    * Makes update call screen.updateOrder(1) only once for this actor.
    */
   public boolean registered = false;
   /**
    * Set by markForRelease once the actor is destroyed and has no body.
    */
   public boolean released = false;
   public ContactConfig config;
   public Entity component;
   /**
    * Stays -1 until resetOrder runs, which reports -1 to the level once and then sets the order to
    * 0.
    */
   public int order = -1;

   /**
    * Reads a map-object property as a String. With no properties or no such key it returns an
    * empty string instead of null. The lookup runs twice: once to test, once to return.
    */
   public String getStringProperty(String key) {
      if(properties != null && properties.getProperties().get(key, String.class) != null) {
            return properties.getProperties().get(key, String.class);
      } else return "";
   }

   /**
    * The Ashley Entity tied to this actor; it becomes null after setDestroyed(true).
    */
   public Entity getComponent() {
      return component;
   }
   /**
    * Requires physics to be set, because unlike getBody there is no null check here.
    */
   public Fixture getFixture() {
      return physics.getFixture();
   }
   public String getTag() {
      return tag;
   }
   public EnemyBase getStateData() {
      return stateData;
   }
   public PhysicsActor getParentActor() { 
      return parent;
   }
    public void activate() {
        setActive(true);
    }
	public boolean isAttached() { return this.attached; }
	public boolean isCollidable() {
		return collidable;
	}
	
	public boolean isDragging() {
		return dragging;
	}
	public boolean isGrounded() {
		return grounded;
	}
	public boolean isAlive() {
		return alive;
	}
	public boolean isDestroyed() {  return destroyed; }
	
	public boolean isLanded() {
		return landed;
	}
	public boolean isTouching() {
		return touching;
	}
	public boolean isLocked()	{
		return locked;
	}
	public void onReset() { reset(); } 
	/**
	 * Only an order of -1 is reported to the level. A second call finds 0 and skips updateOrder,
	 * and order ends at 0 either way.
	 */
	public final void resetOrder() { 
	   if(order == -1) {
	      if(screen != null) {
		    screen.updateOrder(order);
	      }
	   }
	   order = 0;
	}
    /**
     * Reached from notifyContact for phase 1 with end false; runs its four hooks in this fixed
     * order.
     */
    public void onBeginContact() { checkCollisions(); applyHits(); updateCollisions(); checkContactsEnd(); }
    public void onPostSolveBegin() { updateOverlaps(); } 
	public void removeRider(PhysicsActor actor) { 
	    if(riders.contains(actor)) {
		  riders.remove(actor);
		}
	 }
	 public void setBody(Body b) {
	    physics.setBody(b);
	 }
	public void onPreSolveBegin() { applyHitsOnStart(); } 
	/**
	 * Reached for phase 1 with end true; runs these seven hooks in this order.
	 */
	public void onEndContact() { checkHeadCollisions(); applyHitsOnRemove(); checkOnEnter(); checkSensorContacts(); checkContactsBegin(); onContacts(); checkContacts(); } 
	public void onPostSolveEnd() { checkOnExit(); } 
    public void onPreSolveEnd() { } 

 /**
  * Attaching makes the current parent point back to this actor as its own parent. Detaching clears
  * both links. With no parent set, only the flag changes.
  */
 public void setAttached(boolean attached) {
      if(attached ) {
	      if(getParentActor() != null) {
		      getParentActor().setParentActor(this);
		  }
      } else if(!attached) {
	      if(getParentActor() != null) {
		      getParentActor().setParentActor(null);
		      setParentActor(null);
		  }
      }
      this.attached = attached;  
   }
	public void setCollidable(boolean collidable) {
		this.collidable = collidable;
	}
	 
	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}
	public void setGrounded(boolean grounded) {
		this.grounded = grounded;
	}
	public void setComponent(Entity e) {
	   component = e;
	}

  public void setFixture(Fixture f) {
       physics.setFixture(f);
  }
  public void setActive(boolean active) {
      this.active = active;
  }
   public void setTag(String tag) {
      this.tag = tag;
   }
   
  /*
  * Resets the order and flags a destroyed actor
  * without a body as released.
  */
  
  public void markForRelease() {
     // resetOrder runs on every call, even when the release conditions below fail.
     resetOrder();
     // released needs all three conditions: a level, the destroyed flag and no body. It is never
     // set back to false here.
     if(screen != null && isDestroyed() && getBody() == null) {
        if(released == false) {
	       released = true;
        }
     }
  } 
  
  public void setStateData(EnemyBase states) {
     stateData = states;
  }
  /**
   * Passes through to the handler's setActive, so this sets the category filter that addContact
   * checks, not forwardContact's filtering flag. contactHandler must be set before calling it.
   */
  public void setContactFilter(boolean filtering, short sensorMask) {
      contactHandler.setActive(filtering, sensorMask);
   }
   /**
    * The entity is removed from the level's engine before the reference is dropped. Without a
    * screen the reference is still cleared, but the entity stays in its engine. Passing false only
    * changes the flag.
    */
   public void setDestroyed(boolean destroyed) {
       this.destroyed = destroyed;
	   if(destroyed && getComponent() != null) {
	   if(screen != null) {
	       screen.getEngine().removeEntity(getComponent()); 
	   }
	   setComponent(null);
	  }
    } 
	public void setAlive(boolean alive) {
	   this.alive = alive;
	}
     /**
      * Skips a component already stored under any name. A different component under a name that is
      * already taken replaces the old one.
      */
     public void addChild(Component entity, String name) {
       if(!childMap.containsValue(entity)) 
         childMap.put(name, entity);
    } 
	public void setFlipped(boolean state) {
	   flipped = state;
    } 
	@Override
	public Vector2 getCenterBody() {
	   // Uses the center of the actor's own bounds, not of the Box2D body; for example, x 10 and
	   // width 20 give a center x of 20.
	   return new Vector2(getX() + (getWidth() / 2), getY() + (getHeight() / 2));
	}
    
    public void setParentActor(PhysicsActor a) { 
      this.parent = a;
    } 
	public void setVisible2(boolean value) {
       visible = value;
    } 
  public void update(float delta) {
         // The first update with a level set calls updateOrder(1) once.
         if(registered == false && screen != null) {
		    screen.updateOrder(1);
            registered = true;
         }
		 if(isLanded()) {
             // Turning the body inactive and then active again makes Box2D drop its contacts and
             // rebuild them from the broad-phase.
             if(getBody() != null) {
		        getBody().setActive(false);
		        getBody().setActive(true);
            }
            setLanded(false);
        }
            
        // removeRider shifts later items down, so b-- revisits the same index. A rider leaves when
        // it is too far up or sideways: with height 20 and rider height 10, at dy of 16.5 or more;
        // with width 40 and rider width 10, at dx over 25. A rider without a body is removed as
        // well.
        if(riders.size() > 0) { 
            for(int b = 0; b < riders.size();b++) {
		        PhysicsActor rider = riders.get(b); 
		        if(rider != null && rider.getBody() != null) {
			       Vector2 dist = getAxisDistance(getCenterBody(),rider.getCenterBody());
			       if(dist.y >= (getHeight()/2)+((rider.getHeight())*0.65f) ||
			          dist.x > (getWidth()/2)+(rider.getWidth()*0.5f)) { 
			             removeRider(rider);
			             b--;
			       }
		       } else { removeRider(rider); b--; }
		    }
         }
      }
      public void setLanded(boolean landed) {
	      this.landed = landed;
	  }
      /**
       * Adds the component to the tied Entity, so setComponent must have been called first.
       */
      public void addComponent(Component entity) {
         component.add(entity); 
      }
      public void setTouching(boolean t) {
	    touching = t;
	  }
       public void addRider(app.chest.PhysicsActor actor) { 
	      if(!riders.contains(actor)) { 
	         riders.add(actor);
	     }
      }
	  public void setLocked(boolean lock) {
	     locked = lock;
	  }
	 /**
	  * Acts only when the body exists, the actor is collidable, there are riders, and vertical
	  * velocity is exactly 0. Each rider then gets addTouching(this), landed is set so the next
	  * update re-activates the body, and the list is cleared.
	  */
	 public void releaseRiders() {
        if(getBody() != null && isCollidable() && riders.size() > 0) {
            if(getBody().getLinearVelocity().y == 0) {
               for(int c = 0; c < riders.size(); c++) {
                  app.chest.PhysicsActor actor = riders.get(c);
                  actor.addTouching(this);
               } 
	          setLanded(true);
	          riders.clear();
           }
         }
      }
	  
	/**
	 * Dispatch used by ContactHandler.notifyActor; phases other than 0 to 2 are ignored.
	 */
	public void notifyContact(int phase,boolean end) {
		switch(phase) {
            case 0:
                if(end) onPreSolveEnd();
                else onPreSolveBegin();
                break;
            case 1:
                if(end) onEndContact();
                else onBeginContact();
                break;
            case 2:
                if(end) onPostSolveEnd();
                else onPostSolveBegin();
                break;
        }
	 }
	public void onPause() { } 
    public void onEnable() { } 
	public void onSpawn() { }
    public void onRemove() { }
    public void onRefresh() { }
    public void onResume() { } 
    public void onDisable() { }
	/**
	 * The square root of a square is the absolute difference, so this gives per-axis distances:
	 * centers (10,5) and (4,9) give (6,4). When this actor has no body it returns (0,0), so update
	 * then keeps every rider that has a body.
	 */
	public Vector2 getAxisDistance(Vector2 e1Center, Vector2 e2Center) {
	    if(getBody() == null) return new Vector2(0,0);
        float actorX = (float)Math.sqrt((e1Center.x - e2Center.x) * (e1Center.x - e2Center.x) + 0.0f);
        float actorY = (float)Math.sqrt((e1Center.y - e2Center.y) * (e1Center.y - e2Center.y) + 0.0f);
        return new Vector2(actorX,actorY);
    }
	/**
	 * Returns null when no PhysicsBody is attached or when it holds no body.
	 */
	public Body getBody() {
	   if(physics == null) return null;
	   else {
	      return physics.getBody();
	  }
	}
	/**
	 * Target of ContactHandler.forwardContact; it is empty here.
	 */
	public void onContact(Contact contact, Fixture from, short categoryBits, 
	              Fixture to, short maskBits, ContactHandler activeContactHandler) { } 
	public PhysicsBody getPhysics() {
	   return physics;
	}
	public Component getChild(String name) {
	   return childMap.get(name);
	}
	/**
	 * getBooleanProperty, getIntProperty and getFloatProperty follow getStringProperty's pattern,
	 * returning false, 0 and 0.0f when the property is absent.
	 */
	public boolean getBooleanProperty(String key) {
        if(properties != null && properties.getProperties().get(key, Boolean.class) != null) {
            return properties.getProperties().get(key, Boolean.class);
        }
        return false;
    }
	public int getIntProperty(String key) {
        if(properties != null && properties.getProperties().get(key, Integer.class) != null) {
            return properties.getProperties().get(key, Integer.class);
        } 
        return 0;
    }
	public float getFloatProperty(String key) {
        if(properties != null && properties.getProperties().get(key, Float.class) != null) {
            return properties.getProperties().get(key, Float.class);
        } 
        return 0.0f;
    }
    

	/**
	 * Contact hooks under the names the actor families override. notifyContact reaches them
	 * through onPreSolveBegin (contacts in getContactMap(0, false)), onBeginContact (1, false),
	 * onEndContact (1, true: sensor contacts that begin), onPostSolveBegin (2, false) and
	 * onPostSolveEnd (2, true: sensor contacts that end).
	 */
	public void applyHitsOnStart() { }
	public void checkCollisions() { }
	public void applyHits() { }
	public void updateCollisions() { }
	public void checkContactsEnd() { }
	public void checkHeadCollisions() { }
	public void applyHitsOnRemove() { }
	public void checkOnEnter() { }
	public void checkSensorContacts() { }
	public void checkContactsBegin() { }
	public void onContacts() { }
	public void checkContacts() { }
	public void updateOverlaps() { }
	public void checkOnExit() { }

	/** Map properties are read here; the actors call it from their constructors. */
	public void readProperties() { }

	/** Runs for every actor of a newly loaded level once all of them exist, before activate() builds the body (GameLevel.initPendingActors). */
	public void onInit() { }

	/** Loads or releases the actor's assets; subclasses call it themselves. */
	public void loadAssets() { }

	/** A destroyed actor is left alone when the level clears (GameLevel.clearLevel, reset). */
	public boolean isPersistent() {
		return isDestroyed();
	}

	/** Marks the actor destroyed; its update then removes the body and the actor. */
	public void destroy() {
		setDestroyed(true);
	}

	/** Called by the level once the body is gone, just before the level drops the actor. */
	public void onRemoved() { }

	/** Puts the actor back where the level placed it. */
	public void resetPosition() { }

	/** Hooks of the pickups: kill removes a collected item, onTouchEnded runs once it has fallen out of the level. */
	public void kill() { }
	public void onTouchEnded() { }

	/** Called by a path-following enemy when it reaches the end of its path (PathTrap). */
	public void onEnd() { }

	/** Puts the actor back as the level placed it; the level calls it through onReset on a restart. */
	public void reset() { }

	/** Releases what the actor holds when its level is torn down (PathTrap, MovingPlatform, enemies). */
	public void dispose() { }
}
