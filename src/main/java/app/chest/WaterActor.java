/*
 * Shows a water texture on a physics actor whose body is only a tiny sensor. Mode 1 shows the
 * whole texture centred on the given point; any other mode crops the texture to fillRatio of its
 * height, flips it with a scale of -1 and anchors it at its bottom edge. updateHeight then grows
 * the visible fill. Several update hooks from PhysicsActor are overridden to do nothing.
 */
package app.chest;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;
import app.scene.GameLevel;

public class WaterActor extends PhysicsActor {
	public int mode = 0;
	public float fillHeight = 0;
	public float maxHeight = 0;
	public float lastScale = 1;
	public boolean hideLabel = false;
	public WaterActor(GameLevel level, com.badlogic.gdx.math.Vector2 myPos,
			com.badlogic.gdx.graphics.Texture set, int mode,boolean hideLabel,float 
				fillRatio,float rotation) {
		super(level);
		this.mode = mode;
		this.hideLabel = hideLabel;
		this.region = new com.badlogic.gdx.graphics.g2d.TextureRegion(set);
		if(this.mode==1){
			// One world unit is 100 texture pixels.
			setSize(set.getWidth()/100f, set.getHeight()/100f);
			setRegionAndSize(region, set.getWidth(), set.getHeight());
		}else{
			set.setWrap(com.badlogic.gdx.graphics.Texture.TextureWrap.Repeat, com.badlogic.gdx.graphics.Texture.TextureWrap.Repeat);
			// Example: a 200-pixel-tall texture with fillRatio 0.5 gives a 100-pixel region and an
			// actor 1.0 unit tall.
			region.setRegion(0, 0, set.getWidth(), (int)
					(set.getHeight()*fillRatio));
			setSize(set.getWidth()/100f, (set.getHeight()/100f)*fillRatio);
			setRegionAndSize(region, set.getWidth(), set.getHeight()*fillRatio);
		}

		createBody();
		if(this.mode==1){
			syncPosition(0);
			setRotation(0);
			setPosition(myPos.x, myPos.y, 1);
		}else{
			// The origin at the bottom centre keeps the -1 vertical scale flipping around the
			// bottom edge, and alignment 4 places that edge at myPos.
			setOrigin(getWidth()/2,0);
			setScale(getScaleX(), -1);
			setRotation(rotation);
			setPosition(myPos.x, myPos.y, 4);
		}

		bodyWidth = 4;

		if(this.hideLabel)
			if(image!=null)
				image.setVisible(false);
		// updateHeight acts only while lastScale is at most 0, which the -1 scale of the cropped
		// mode provides.
		lastScale = getScaleY();
		// This is the cropped region height in pixels, not the full texture height.
		maxHeight = region.getRegionHeight();
	}

	/**
	 * With time at most 0, lastScale becomes time minus inputRatio, so time -0.2 and ratio 0.3
	 * fill 0.5 of maxHeight; with time above 0 it becomes -(1-time) minus inputRatio, so time 0.4
	 * and ratio 0.1 fill 0.7. Once lastScale turns positive, later calls change nothing.
	 */
	public void updateHeight(float time,float inputRatio){

		if(lastScale<=0 && time<=0){
			lastScale = (time-inputRatio);
			fillHeight = -lastScale*maxHeight;
			// The int cast truncates, so the region can be up to one pixel shorter than
			// fillHeight.
			region.setRegionHeight((int) fillHeight);
			setHeight(fillHeight/100f);
			image.setHeight(fillHeight/100f);
		}else if(lastScale<=0 && time>0){
			lastScale = ((1-time)*-1)-inputRatio;
			fillHeight = -lastScale*maxHeight;
			region.setRegionHeight((int) fillHeight);
			setHeight(fillHeight/100f);
			image.setHeight(fillHeight/100f);
		}
	}

	@Override
	public void updateVisibility(float dt){

	}

	@Override
	public void updateGround(){

	}

	@Override
	public void updatePlayerContact(){

	}

	/**
	 * Builds a dynamic body with no gravity, carrying one sensor circle of radius 0.01 at the
	 * actor's position; the fixture's user data points back to this actor.
	 */
	public void createBody(){
		com.badlogic.gdx.physics.box2d.BodyDef def = new com.badlogic.gdx.physics.box2d.BodyDef();
		def.position.set(getX(), getY());
		def.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;
		setBody(world.createBody(def));
		getBody().setGravityScale(0);

		com.badlogic.gdx.physics.box2d.FixtureDef fix = new com.badlogic.gdx.physics.box2d.FixtureDef();
		Shape shape = new CircleShape();
		shape.setRadius(0.01f);
		// collision category and mask bits
		fix.filter.categoryBits=256;
		fix.filter.maskBits=1040;
		fix.shape = shape;
		fix.isSensor = true;
		getBody().createFixture(fix).setUserData(this);
		// Box2D copies the shape into the fixture, so the shape can be disposed once the fixture
		// exists.
		shape.dispose();
	}

	@Override
	public void onOverlapStay(){

	}

}
