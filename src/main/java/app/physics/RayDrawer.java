package app.physics;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;

import app.enemy2.Turret;
import l.d.b.Gdx;
import l.d.b.b0.a.j_2;
import l.d.b.v.Color;
import l.d.b.v.s.b_2;
import l.d.b.v.u.ShapeRenderer;
import l.d.b.y.Vector2;

/**
 * Casts one fixed ray for a turret and makes it fire at the first matching hit. The ray is drawn
 * only while enabled.
 */
public class RayDrawer {
   public ShapeRenderer renderer;
   public Turret listener;
   public World world;
   public Vector2 start,end,hitPoint = null;
   public j_2 callback;
   public boolean enabled = false;
   public RayDrawer(World w, Turret l) {
      this.listener = l;
      this.world = w; 
	 
       callback = new j_2() {
         @Override
         public float a(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
            // report only the first hit on a fixture whose filter value is 256
            if(fixture.b().a == 256) {
               // Once hitPoint is set, later matches in this cast or later casts skip firing until
               // hitPoint is cleared.
               if(hitPoint == null) { 
                  end.d(point);
                  hitPoint = new Vector2(end);
				  l.setFired(true);
                  l.fireAt(hitPoint);
               }
            }
            return 1;
         }
      };
      
   }
   public void render(b_2 batch,float delta) {
        if(enabled) drawRay(batch);
   }
   public void drawRay(b_2 batch) {
        // renderer is never assigned in this class, so it must be set before enabled is turned on.
        batch.a();
        renderer.S(batch.s());
		// 3042 = GL_BLEND, 770/771 = GL_SRC_ALPHA/GL_ONE_MINUS_SRC_ALPHA
		Gdx.g.a(3042);
	    Gdx.g.t(770, 771);
	    Gdx.g.S(3042);
		Gdx.g.O(1);
        renderer.S(batch.s());
	    renderer.g(ShapeRenderer.ShapeType.Line);
		renderer.line(start, end);
		renderer.setColor(Color.A);
		
        renderer.a();
        batch.d();
    }
   public void update(Vector2 start,Vector2 end,b_2 batch, float delta) {
	   // start and end are taken from the first call only. Later arguments are ignored, so the ray
	   // stays where it was first placed.
	   if(this.start == null) {
	     this.start = new Vector2(start);
	     this.end = new Vector2(end);
       } 
       world.I(callback ,this.start, this.end);
       render(batch,delta);
    }
}
