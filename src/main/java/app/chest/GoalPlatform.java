/*
 * Runs the goal block at the end of a level, which ends the run when the player touches it. The
 * constructor sizes and places it from the map object and the last wall height, builds the body
 * and puts a Flag on its top edge. updateCollisions scans contacts for mask bits 2 and calls
 * updatePlayerContact, which plays the finish tracks, gives the player a value from 1 to 10 based
 * on contact height, and calls the screen's onFinish callback. updateVisibility acts on the
 * stopped flag set by onReset and on finished, restoring the body's type, position and sensor
 * state.
 */
package app.chest;

import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import app.scene.GameLevel;
import app.ui.SoundManager;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class GoalPlatform extends PhysicsActor{

public Flag sensor;
public Vector2 finishPos;
public float width,height;
public boolean finished;
	public GoalPlatform(GameLevel screen, com.badlogic.gdx.maps.MapObject data, int level,float last_wall_y) {
		super(screen, data);
		width=15.33f;
		// A last wall taller than 7 sets the height to that wall minus 0.7.
		height=6+1f;
		this.finished=false;
		finishPos=new Vector2(0,0);
		if(last_wall_y>height)
			height=last_wall_y-0.7f;
		// World height is 80 percent of height divided by 100, so the default 7 gives 0.056 units.
		setSize(width/100,height*80/100);
		// Shifts the map x by 40 minus half the width before converting to world units.
		setPosition((shapeData.getX()+ (40-width/2))/100,(shapeData.getY())/100);
		createBody(getX()+getWidth()/2,getY()+getHeight()/2);
		savedPosition = new Vector2(getBody().getPosition());
		sensor = new Flag(screen,new Vector2(getX(),getY()+getHeight()));
	}

	@Override
	public void activate() {
		super.activate();
	}
	



	@Override
	public void updatePlayerContact(){
		if(!finished){
			screen.setHeroShield(false);

			SoundManager.instance.playTrack("Finish");
			SoundManager.instance.playTrack("starget");
			finished=true;
			// Contact height as a share of the platform height, measured from 0.35 below its
			// bottom; a 0.35 share gives int(3.5) = 3.
			float timeScale=(getGame().getY()-(getY()-.35f))/getHeight();
			finishPos = new Vector2(getBody().getPosition().x, getBody().getPosition().y);
			// Clamping keeps the value between 1 and 10 even when the player is below the bottom
			// or above the top.
			int timeReq=MathUtils.clamp((int)(timeScale*10),1,10);
			getGame().spawnAt(finishPos, timeReq);
			screen.getCallback().onFinish();
		}
	}
	@Override
	public void updateCollisions(){
		super.updateCollisions();
		for (ContactEntry c : contactHandler.getContactMap(1,false).values()) {
			com.badlogic.ashley.core.Entity other = c.getOwner();
			c.getCategoryBits();
			short bt = c.getMaskBits();
			final ContactConfig cc = other.getComponent(ContactConfig.class);
			final ContactHandler ch = other.getComponent(ContactHandler.class);
			// Contacts whose mask bits equal exactly 2 trigger the finish.
			if (bt == 2) {
				updatePlayerContact();
			}
		}
	}
	 public void createBody(float x,float y) {
	        BodyDef bdef= new BodyDef();
	        bdef.position.set(x, y);
	        bdef.type = BodyType.StaticBody;
	        setBody(world.createBody(bdef));
	        getBody().setGravityScale(0);
	        FixtureDef fdef = new FixtureDef();
	        
	        PolygonShape shape=new PolygonShape();
	        shape.setAsBox((getWidth()/2),(getHeight()/2));
	        Filter fil = fdef.filter;
	        fil.categoryBits = 2048;
	        // Collides only with category bit 2.
	        fil.maskBits = 2;
	        fdef.shape = shape;
	        setFixture(getBody().createFixture(fdef));
			getBody().setUserData(getComponent());
			shape.dispose();
	    }

	@Override
	public void onReset() {
		super.onReset();
		finished=false;
		// stopped makes the next updateVisibility put the body back at savedPosition as a solid
		// static body.
		stopped=true;
	}



	@Override
	public void updateGround() {

	}

	@Override
	public void updateVisibility(float delta) {
		if((stopped)){
			getBody().setType(BodyType.StaticBody);
			getBody().setTransform(savedPosition,0);
			getFixture().setSensor(false);
			stopped=false;
		}
		// After a finish the body becomes a sensor and the flag is cleared on the next update.
		if(finished) {
			getBody().setType(BodyType.StaticBody);
			getFixture().setSensor(true);
			finished = false;
		}
	}

	@Override
	public void onOverlapStay() {

	}
}
