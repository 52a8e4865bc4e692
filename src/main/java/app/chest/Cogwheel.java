/*
 * Builds a kinematic Box2D body from a map object and turns it back and forth between 0 and 90
 * degrees, carrying two stair images on a rotating child group. readProperties fixes the texture
 * names and reads TimeWait, SpeedZ and TargetRotate. activate then loads the textures, sizes
 * everything in world units and calls createBody, which reads the gear image sizes, so it must run
 * after the images are made. Each updateVisibility call advances the swing and copies the group's
 * rotation onto the body. A player in contact is anchored at savedPosition.x until isPlayerClose,
 * being airborne or rising upward releases the anchor.
 */
package app.chest;

import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import app.ads.MainGame;
import app.scene.GameLevel;

public class Cogwheel extends PhysicsActor {
	public Image leftGear,rightGear;
	public Group spinner ;

	public float timeWait;

	/**
	 * Region for both gear images; readProperties sets it to "stair".
	 */
	public String regionName="";
	public boolean spinning,waitingForPlayer;
	/**
	 * speedZ is degrees per second, waitTimer counts down the pause at each end, and targetRotate
	 * is the end (0 or 90) the swing is heading for.
	 */
	public float speedZ=0,waitTimer=0,targetRotate=0;
	/**
	 * Sign applied to speedZ: +1 turns toward 90, -1 back toward 0.
	 */
	public int direction=1;
	
	public Cogwheel(GameLevel screen, Vector2 pos, com.badlogic.gdx.maps.MapObject data) {
		super(screen, data);
		// Copied so later changes to this actor's saved position cannot alter the caller's vector.
		savedPosition= new Vector2(pos);

		readProperties();
		initView();
	}

	@Override
	public void activate() {
		super.activate();
		region = new TextureRegion(Loader.getRegion(textureName));
		// Region pixels become world units at 100 per unit, so a 200x100 region gives a 2x1 actor;
		// setRegionAndSize takes the pixel size back.
		setSize(region.getRegionWidth()/100f,region.getRegionHeight()/100f);
		setRegionAndSize(region,getWidth()*100f,getHeight()*100f);
		setPosition(savedPosition.x-getWidth()/2,savedPosition.y-getHeight()/2);
		// Child group that holds both gears and rotates about its center, so the gears turn as one
		// unit.
		addActor(spinner=new GGroup());
		spinner.setSize(getWidth(),getHeight());
		spinner.setPosition(0,0);
		spinner.setOrigin(Align.center);
		leftGear=UI.NewImage(Loader.getRegion(regionName), spinner);
		leftGear.setSize(leftGear.getWidth()/100f,leftGear.getHeight()/100f);
		// Centered 1.6 widths to the left of the wheel's left edge, at half height; with width 1
		// its center is at x = -1.6.
		leftGear.setPosition(-(getWidth()+getWidth()*.6f),getHeight()/2,Align.center);

		rightGear=UI.NewImage(Loader.getRegion(regionName), spinner);
		rightGear.setSize(rightGear.getWidth()/100f,rightGear.getHeight()/100f);
		// Rotating -90 about the left edge turns the right gear to hang downward from that edge.
		rightGear.setOrigin(Align.left);
		rightGear.setRotation(-90);
		rightGear.setPosition(getWidth()*0.65f,getHeight()/2-getWidth()*.2f,Align.left);

		createBody();
		savedPosition = new Vector2(savedPosition.x, savedPosition.y);
		// Starts the swing at the configured end, so the first update sees that end as reached and
		// begins the pause.
		spinner.setRotation(targetRotate);
		// Reach of the wheel plus the left gear, stored for use outside this class.
		bodyWidth=(getWidth()+leftGear.getWidth());
		setAlive(true);

	}

	@Override
	public void onOverlapStay() {
		super.onOverlapStay();
		// Set while the player stays on the wheel; updateVisibility uses it to decide when to
		// release the anchor.
		waitingForPlayer = true;
	}

	@Override
	public void initView() {
		super.initView();
	}

	@Override
	public void updateGround(){
		super.updateGround();
	}
	@Override
	public void updatePlayerContact(){
		super.updatePlayerContact();
		// Pins the player's horizontal position to the wheel center while in contact.
		getGame().getBodyState().setAnchored(true, savedPosition.x);
		getGame().setSliding();

	}
	/**
	 * True once the player has left the wheel: to the right by more than half the wheel width, to
	 * the left by more than half the width plus the player's width, or more than 0.4 units above
	 * or below the wheel top.
	 */
	public final boolean isPlayerClose(){
		return (getGame().getX()>getX()+getWidth()/2 && playerDistanceX()>getWidth()*.5f)
				|| (getGame().getX()<getX()+getWidth()/2 && playerDistanceX()>getWidth()/2+getGame().getWidth())
				|| playerDistanceY()>0.4f;
	}
	


	@Override
	public void onReset() {
		super.onReset();
	}

	public void createBody() {
        BodyDef bdef= new BodyDef();
        bdef.position.set(getX()+getWidth()/2, getY()+getHeight()/2);
        bdef.type = BodyType.KinematicBody;
        setBody(world.createBody(bdef));
        FixtureDef fdef = new FixtureDef();
        
        Shape shape=new CircleShape();
        // Hub circle of half a tile, converted from pixels to world units.
        shape.setRadius(MainGame.tileWidth/2/100f);
        // fdef.filter is one object, so fil, fil2 and fil3 all set the same filter that each
        // createFixture call copies.
        Filter fil = fdef.filter;
        fil.categoryBits = 256;
        fil.maskBits = 10;
       
        fdef.shape = shape;
        setFixture(getBody().createFixture(fdef));
        PolygonShape shapeX=new PolygonShape();
		float w=leftGear.getWidth()*.8f/2,h=leftGear.getHeight()/2;
		// Box over the left gear, narrowed to 80 percent of its width and shifted left by 55
		// percent of the gear width.
		shapeX.setAsBox(w,h, new Vector2(-(leftGear.getWidth()*.55f),0),0);
        Filter fil2 = fdef.filter;
        fil2.categoryBits = 256;
        fil2.maskBits = 10;
        fdef.shape = shapeX;
        setFixture(getBody().createFixture(fdef));

		PolygonShape shapeY=new PolygonShape();
		// Width and height are swapped relative to the left box so it fits the gear turned by -90,
		// and it is placed below the hub.
		shapeY.setAsBox(h, w, new Vector2(getWidth()*.15f,-(leftGear.getHeight()+getHeight()+getHeight()*0.5f)),0);
		Filter fil3 = fdef.filter;
		fil3.categoryBits = 256;
		fil3.maskBits = 10;
		fdef.shape = shapeY;
		setFixture(getBody().createFixture(fdef));
		// The body's user data points back to this actor's component so contact handling can find
		// it.
		getBody().setUserData( getComponent());
		shapeX.dispose();
		shape.dispose();
		shapeY.dispose();
	}
	public double playerDistanceX(){
		if(getBody()==null)
			return 0;

		// Square root of a square is the absolute horizontal gap between the wheel center and the
		// player's x.
		return Math.sqrt((getX() +getWidth()/2- getGame().getX())
				* (getX()+getWidth()/2 - getGame().getX()) + 0);

	}
	public double playerDistanceY(){
		if(getBody()==null)
			return 0;
		// The square root of a square, which is the absolute vertical gap between the wheel top
		// and the player's y.
		return Math.sqrt(Math.pow(getY() +getHeight()- getGame().getY(),2)
				+ 0);
	}
	@Override
	public void readProperties(){
		super.readProperties();
		textureName= "cogwheel";
		regionName ="stair";
		timeWait=getFloatProperty("TimeWait");
		speedZ=getFloatProperty("SpeedZ");
		targetRotate=getFloatProperty("TargetRotate");
	}
	@Override
	public void updateVisibility(float delta) {
		if(isOutOfView())
			return;
		// Drops the anchor only after the player has stood on the wheel and then moved away,
		// jumped or started rising.
		if(waitingForPlayer && (isPlayerClose() || getGame().isAirborne()|| getGame().getBody().getLinearVelocity().y>0)){
			getGame().getBodyState().setAnchored(false, savedPosition.x);
			waitingForPlayer=false;
		}
		// swing between 0 and 90 degrees, pausing for timeWait at each end
		if(waitTimer>0){
			// During the pause the rotation stays fixed, yet the body transform below is still
			// refreshed.
			waitTimer-=delta;
		}else{
			// End check: with speedZ 45 and delta 0.5 each step adds 22.5 degrees, so rotation
			// overshoots 90 and gets snapped back to exactly 90.
			if((targetRotate==90&&spinner.getRotation()>=90)||(targetRotate==0&&spinner.getRotation()<=0)){
				// Reaching 90 sends the next swing down (-1); reaching 0 sends it up (+1).
				direction=targetRotate==90?-1:1;
				spinner.setRotation(targetRotate);
				if(targetRotate==90) {
					targetRotate=0;
				}
				else {
					targetRotate=90;

				}

				spinning=false;
				waitTimer=timeWait;

			}else {
				if(!spinning){
					// Toggling the body off and on once per swing restarts its contacts with
					// fixtures already touching it.
					getBody().setActive(false);
					getBody().setActive(true);
					spinning=true;
				}

				spinner.setRotation(spinner.getRotation()+direction*(speedZ*delta));


			}



		}
		// Body angle follows the group rotation, converted from degrees to radians.
		getBody().setTransform(getBody().getPosition().x,getBody().getPosition().y,spinner.getRotation()*0.017453292f);
	}
}
