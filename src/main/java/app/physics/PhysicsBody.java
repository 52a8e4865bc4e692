package app.physics;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;

import l.d.a.a.Component;
import l.d.b.b0.a.a;
import l.d.b.b0.a.f_2;

/**
 * Component tying an entity to its body and fixture, plus the system value. It is a plain holder
 * with no checks, so any field may be null until set.
 */
public class PhysicsBody implements Component {
   public a entity;
   public f_2 system;
   public Body body;
   public Fixture fixture;
   public Body getBody() {
      return body;
   }
   public a getEntity() {
      return entity;
   }
   public f_2 getSystem() {
      return system;
   }
   public Fixture getFixture() {
      return fixture;
   }
   
   public void setBody(Body v) {
      body = v;
   }
   public void setEntity(a v) {
      entity = v;
   }
   public void setSystem(f_2 v) {
      system = v;
   }
   public void setFixture(Fixture v) {
      fixture = v;
   }
}
