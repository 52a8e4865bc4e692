/*
 * Ashley component that holds the Box2D body definition (entity), the fixture definition (system),
 * and the created Body and Fixture, with plain getters and setters. PhysicsActor reaches its body
 * and fixture through it.
 */
package app.physics;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class PhysicsBody implements Component {
   public BodyDef entity;
   public FixtureDef system;
   /**
    * Null until setBody is called; PhysicsActor.getBody returns null while it is.
    */
   public Body body;
   public Fixture fixture;
   public Body getBody() {
      return body;
   }
   public BodyDef getEntity() {
      return entity;
   }
   public FixtureDef getSystem() {
      return system;
   }
   public Fixture getFixture() {
      return fixture;
   }
   
   public void setBody(Body v) {
      body = v;
   }
   public void setEntity(BodyDef v) {
      entity = v;
   }
   public void setSystem(FixtureDef v) {
      system = v;
   }
   public void setFixture(Fixture v) {
      fixture = v;
   }
}
