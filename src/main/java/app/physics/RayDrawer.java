/*
 * Casts a ray through a Box2D world for a Turret, fires the turret at a hit on a matching fixture,
 * and can draw the ray as a red line. update copies start and end only on its first call and
 * ignores later arguments. After each cast, if a hit was recorded, update calls setFired and
 * fireAt on the listener and then renders.
 */
package app.physics;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;

import app.enemy2.Turret;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

public class RayDrawer {
   public ShapeRenderer renderer;
   public Turret listener;
   public World world;
   public Vector2 start,end,hitPoint = null;
   public RayCastCallback callback;
   public boolean enabled = false;
   /**
    * True from a recorded hit until update fires on it.
    */
   private boolean pending = false;
   public RayDrawer(World w, Turret l) {
      this.listener = l;
      this.world = w; 
	 
       callback = new RayCastCallback() {
         @Override
         public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
            // report only the first hit on a fixture whose filter value is 256
            if(fixture.getFilterData().categoryBits == 256) {
               // The nearest match in a cast is kept and fired at after the cast. Once hitPoint is
               // set, later casts skip firing until hitPoint is cleared.
               if(hitPoint == null || pending) { 
                  // end is this object's field, so the stored ray is cut short at the hit, both
                  // for drawing and for every later cast. Copying end into hitPoint keeps the fire
                  // target apart from later changes to end.
                  end.set(point);
                  hitPoint = new Vector2(end);
                  pending = true;
                  // Returning the fraction clips the ray, so Box2D reports only nearer fixtures
                  // after this. Returning 1 leaves the ray unclipped.
                  return fraction;
               }
            }
            return 1;
         }
      };
      
   }
   public void render(Batch batch,float delta) {
        if(enabled) drawRay(batch);
   }
   public void drawRay(Batch batch) {
        // The batch is ended while the ShapeRenderer draws and restarted afterwards, because the
        // two cannot draw at once. renderer is not created in this class, so it must be assigned
        // before enabled is set.
        batch.end();
        renderer.setProjectionMatrix(batch.getProjectionMatrix());
		// 3042 = GL_BLEND, 770/771 = GL_SRC_ALPHA/GL_ONE_MINUS_SRC_ALPHA
		Gdx.gl.glEnable(3042);
	    Gdx.gl.glBlendFunc(770, 771);
		Gdx.gl.glLineWidth(1);
        renderer.setProjectionMatrix(batch.getProjectionMatrix());
	    renderer.begin(ShapeRenderer.ShapeType.Line);
		renderer.setColor(Color.RED);
		renderer.line(start, end);
		
        renderer.end();
	    Gdx.gl.glDisable(3042);
        batch.begin();
    }
   public void update(Vector2 start,Vector2 end,Batch batch, float delta) {
	   if(this.start == null) {
	     this.start = new Vector2(start);
	     this.end = new Vector2(end);
       } 
       world.rayCast(callback ,this.start, this.end);
       if(pending) {
          pending = false;
          listener.setFired(true);
          listener.fireAt(hitPoint);
       }
       render(batch,delta);
    }
}
