/*
 * Runs a collectible coin that sits as a static sensor, flies toward the player when near, can be
 * launched as a bouncing dynamic body, and on collection hops up and pays out. It is built either
 * from a map object, with the body set up on activate, or from a comma-separated string of type,
 * subType, collectOnLoad and an optional tossed flag, with the body set up at once. createPhysics
 * makes a dynamic zero-gravity sensor circle. updateBehavior then drives everything through flags
 * such as pendingStatic, magnetized, launched, collectedNow and collected2, switching the body
 * between static and dynamic and finally placing the actor over the body.
 */
package app.chest;

import CalmeVo.Animation;
import CalmeVo.Config;
import CalmeVo.GDX;
import CalmeVo.UI;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.utils.Align;
import app.ads.MainGame;
import app.scene.GameLevel;
import game.GameManager;
import game.actor.Player;

public class Coin extends PickupItem{
	/**
	 * Marks a launched coin as ready to settle into a static sensor on the current update.
	 */
	public boolean collectedNow=false;
	public boolean flightStarted=false;
	public float fadeTimer=1;
	public float stopY=0;
	public float startX,startY;
	public Vector2 bodyPos,spawnPos;
	public boolean launched=false;
	/**
	 * True from collect() until the hop finishes and pays out in updateBehavior.
	 */
	public boolean collected2;
	public float launchX,launchY=0;
	/**
	 * needsFilterReset and collisionSwitched make the launched-coin filter change happen at most
	 * once.
	 */
	public boolean needsFilterReset;
	public boolean collisionSwitched;
	public boolean hitReset;
	public PhysicsActor target;
	public String subType;
	/**
	 * pendingStatic defers the switch to a static sensor body to the next updateBehavior call;
	 * collectPending stops onCollect from paying twice.
	 */
	public boolean collectOnLoad,tossed,attracted=false,pendingStatic=false,collectPending=false;
	public Coin(GameLevel screen, Vector2 pos, com.badlogic.gdx.maps.MapObject itemData) {
		super(screen, pos, itemData);
		dataName=getStringProperty("Data");
		type=1;
		
		// Start position is kept so initBody can place the coin and record spawnPos and bodyPos
		// from it.
		startX=pos.x;
		startY=pos.y;
		
	}
	
	@Override
	public void activate() {
		super.activate();
		initBody();
	}
	public void createAnimation(){
		TextureRegion[] frames;
		
			frames=screen.getHazards();
			image=UI.NewImage(region=frames[0], this);
			// Image pixels are converted at 100 per unit and scaled to 80 percent, so a 100 pixel
			// frame shows as 0.8 units.
			image.setSize(image.getWidth()/100f*.8f,image.getHeight()/100f*.8f);
			animation=new Animation(image,"coin_rotate_0",0f);
			// Adds the first 20 regions from screen.getHazards(), so that array must hold at least
			// 20 entries.
			for(int i=0;i<20;i++){
				animation.addTextureRegion(screen.getHazards()[i]);
			}
			animation.Start(.02f);
		setSize(image.getWidth(), image.getHeight());
		
		image.setPosition(getWidth()/2,getHeight()/2,Align.center);
		
		
		image.setOrigin(Align.center);

		// The frame timing lives on the screen, and updateBehavior steps this animation with
		// screen.getFrameIndex().
		screen.setFrameParams(.02f, 20);
	}
	
	public void initBody(){
		
		createAnimation();
		spawnPos = new Vector2(startX, startY);
		bodyPos = new Vector2(startX, startY);
		setPosition(startX, startY);
		playSound("coin", 1);
		// A coin flagged collectOnLoad starts its collect hop at once and counts as attracted, so
		// it pays money when the hop ends.
		if(collectOnLoad){
			pendingStatic=true;
			collect();
			setAttracted(true);
		}else {
			pendingStatic=true;
		}
		// Type 3 coins start with their body inactive.
		if(type==3) {
			getBody().setActive(false);
		}

		// Tossed coins get category 512 and mask 1280; updateBehavior later widens the mask to
		// 1282.
		if(tossed) {
			for (int i = 0; i < getBody().getFixtureList().size; i++) {
				Filter fil = new Filter();
				fil.categoryBits = 512;
				fil.maskBits = 1280;
				getBody().getFixtureList().get(i).setFilterData(fil);
			}
		}
		
	}
	 
	public boolean isTossed() {
		return tossed;
	}

	public void setAttracted(Boolean attracted) {
		this.attracted = attracted;
	}

	public void collect(){
		// A launched coin is stopped in place and its current body position becomes the base for
		// stopY.
		if(launched) {
			getBody().setLinearVelocity(0, 0);
			bodyPos = new Vector2(getBody().getPosition().x,
					getBody().getPosition().y);
		}
		// Only the first call sets gravity scale 5, plays the sound and fixes stopY 0.8 above
		// bodyPos; later calls do nothing more.
		if(!collected2)
		{
		if(getBody().getGravityScale()!=5)
		getBody().setGravityScale(5);
		if(getSound()!=null)
		getSound().play();
		setScale(1);
		collected2=true;
		stopY=bodyPos.y+(.8f);
		}
	}
	/**
	 * The impulse x and y are applied by updateBehavior on the first update that finds the body
	 * still static.
	 */
	public void launch(boolean start,float x,float y){
		launchX=x;
		launchY=y;
		launched=start;
		tossed=start;
		flightStarted=start;
	}
	@Override
	public void reset() {
		collected2=false;
		// A coin in flight is expired instead of being restored to its spot.
		if(launched || flightStarted){
			expire();
		}
		if(!launched && !flightStarted){
			setDrawOffset(new Vector2(0, 0));
			getBody().setLinearVelocity(0, 0);
			if(getBody().getType()!=BodyType.StaticBody){
				// Turns the body back into a static sensor at its current place, undoing any
				// magnet pull or hop.
				getFixture().setSensor(true);
				getBody().setType(BodyType.StaticBody);

			}
			magnetized=false;
			super.reset();
			if(frozen)
				requestFreeze(true);
			collectPending = false;
		}
	}
	
	@Override
	public void onExpire(){
		super.onExpire();
		needsFilterReset=true;
	}
	@Override
	public void onCollect(Player player) {
		// A blocked player cannot collect.
		if(player.getBodyState().isBlocked()) {
			return;
		}
		collectedNow =true;
		// A coin already flying toward the player pays 5 money immediately, shows effects and is
		// frozen.
		if(magnetized) {
			setDrawOffset(new Vector2(0, 0));
			GameManager.instance.addLevelTime();
			GameManager.instance.addMoney(Config.MONEY_5);
			screen.showMessage("+5", getBody().getWorldCenter(), Color.GOLD);
			screen.spawnParticle("TakeCoin", new Vector3(getX(Align.center), getY(Align.center), 0), false, false, 1f, true);
			requestFreeze(true);
			magnetized=false;
			// Paid here once; collect() still runs, so a later contact pays nothing more.
			if(!collected2 && !launched && !collectPending) {
				collectPending = true;
				collect();
			}
			return;
			
		}
	
		if(magnetized) return;
		// Non-magnetized path: pays at most once while collected2, launched or collectPending is
		// clear, then starts the hop.
		if(collected2 || launched || collectPending) {
			return;
		}
		collectPending = true;
		GameManager.instance.addLevelTime();
		GameManager.instance.addMoney(Config.MONEY_5);
		collect();
	}
	public boolean magnetized=false;
	/**
	 * Called each frame while magnetized; the first call turns a static body dynamic with zero
	 * gravity so only the set velocity moves it.
	 */
	public final void magnetize(float delta) {
		// moving towards player
		magnetized=true;
		float s;
		Vector2 delta2;
		if(getBody().getType()==BodyType.StaticBody)
		{
			getFixture().setSensor(true);
			getBody().setType(BodyType.DynamicBody);
			getBody().setGravityScale(0);
		}
		// Vector from this coin's center to the player's center, reshaped by the GDX helper before
		// use as a direction.
		delta2=getPlayer().getCenterBody().sub(getCenterBody());
		delta2=GDX.ChiaFloatVect(GDX.magnitude(delta2.x, delta2.y),delta2);
		// Speed comes from GDX.SmoothStep with maxSpeed/2 as its last argument, and the result is
		// also stored in baseSpeed.
		s=GDX.SmoothStep(fallSpeed, range,maxSpeed/2);
		setDrawOffset(GDX.NhanFloatVect(baseSpeed=s,delta2));
		getBody().setLinearVelocity(getDrawOffset());

		// maxSpeed grows by delta on every call, so the pull changes the longer the coin is
		// magnetized.
		maxSpeed+=delta;
		
	}
	public Coin(GameLevel screen, Vector2 pos,String data,int level) {
		super(screen, pos,data);
		dataName=data;
		// Expects at least three fields, such as "3,x,false"; the fourth, tossed, is read only if
		// present.
		String[] kt=data.split(",");
		type = Integer.parseInt(kt[0]);
		subType = kt[1];
		collectOnLoad = Boolean.parseBoolean(kt[2]);
		if(kt.length>3)
		tossed = Boolean.parseBoolean(kt[3]);
		// Level 2 coins use the hitReset timer while launched.
		if(level==2)
		hitReset=true;
		startX=pos.x;
		startY=pos.y;
		initBody();
	}
	
	@Override
	public void updateBehavior(float delta) {
		if(!isOffscreen() && animation!=null){
			// Only on-screen coins advance their animation frame.
			animation.UpdateAll(screen.getFrameIndex());
		}
		// Runs once after initBody, turning the dynamic body made by createPhysics into a static
		// sensor.
		if(pendingStatic){
			getBody().setType(BodyType.StaticBody);
			getFixture().setSensor(true);
			pendingStatic=false;
		}
		if(screen.isHeroAlive() && !collected2){
			if(!magnetized){
				if(isTossed()) {
					needsFilterReset=true;
				}
				
				// Starts the pull once the player is within half the viewport width of the coin.
				if(GameManager.distance(getPlayer().getCenterBody(),getCenterBody())<=screen.getContext().getWorld().viewportWidth*.5f){
					magnetized = true;
				}
			}
			if(magnetized) {
				magnetize(delta);
			}
			
		}
		// Ends any pull when the player stops, is blocked or is dead, returning the coin to a
		// static sensor where it is.
		if((getPlayer().getBodyState().isStopped() && magnetized) || (getPlayer().getBodyState().isBlocked() && magnetized) || ((!screen.isHeroAlive()) && magnetized)){//Restore velocity
			setDrawOffset(new Vector2(0, 0));
			getBody().setLinearVelocity(0, 0);
			collected2=false;
			if(getBody().getType()!= BodyType.StaticBody){
				getFixture().setSensor(true);
				getBody().setType(BodyType.StaticBody);
			}
			magnetized=false;
		}
		// follow the target's body
		if(type == 3 && getBody() != null && target != null && target.getBody() != null ) {
			getBody().setTransform(target.getBody().getPosition().x,
					target.getBody().getPosition().y, 0);
		}

		if(launched){

			// The first launched update turns the body dynamic and solid with restitution 0.6 and
			// gives it the launch impulse, with y scaled by the gravity scale of 1.
			if(getBody().getType()==BodyType.StaticBody)
			{
				getBody().setGravityScale(1);
				getBody().setType(BodyType.DynamicBody);
				getFixture().setSensor(false);
				getFixture().setRestitution(0.6f);
				getBody().applyLinearImpulse(new Vector2(launchX,launchY*getBody().getGravityScale()),getBody().getWorldCenter(),true);
			}
			// Widens the tossed filter's mask from 1280 to 1282, adding bit 2.
			if(needsFilterReset&&(!collisionSwitched)){
				for(int i=0;i<getBody().getFixtureList().size;i++) {
					Filter fil = new Filter();
					fil.categoryBits = 512;
					fil.maskBits = 1282;
					getBody().getFixtureList().get(i).setFilterData(fil);
				}
				collisionSwitched=true;
				needsFilterReset=false;
			}
			// On level 2, after fadeTimer (1 second) runs out, the coin gets the wider mask and is
			// marked to settle.
			if(hitReset&&(!collectedNow)) {
				if(fadeTimer>0)
					fadeTimer-=delta;
				else{
					for(int i=0;i<getBody().getFixtureList().size;i++) {
						Filter fil = new Filter();
						fil.categoryBits = 512;
						fil.maskBits = 1282;
						getBody().getFixtureList().get(i).setFilterData(fil);
					}
					collectedNow=true;
				}
			}
			// A dynamic coin with zero velocity has come to rest and is marked to settle.
			if(getBody().getLinearVelocity().y==0 && getBody().getLinearVelocity().x==0 && getBody().getType()==BodyType.DynamicBody)
				collectedNow=true;
			
		}
		if(collectedNow){
			if(launched) {
				getFixture().setSensor(true);
				launched=false;
				collectedNow=false;
				// The resting place becomes the new spawn position, and the body becomes a static
				// sensor again.
				spawnPos=new Vector2(getBody().getPosition().x,getBody().getPosition().y);
				getFixture().setRestitution(0.0f);
				getBody().setType(BodyType.StaticBody);
				getFixture().setSensor(true);
				getBody().setLinearVelocity(0,0);

			}

			collectedNow=false;
		}
		
		if(collected2){
			
			// The hop starts by turning the body dynamic and giving it an upward impulse of 2.5
			// times the gravity scale, which collect() set to 5, so 12.5.
			if(getBody().getType()==BodyType.StaticBody)
			{
				
				
				getFixture().setSensor(true);
				getBody().setType(BodyType.DynamicBody);
				getBody().applyLinearImpulse(new Vector2(0,2.5f*getBody().getGravityScale()),getBody().getWorldCenter(),true);
			}
			// Pays out once the fall speed is at least as large as the launch impulse value, -12.5
			// at gravity scale 5.
			if(getBody().getLinearVelocity().y<=-2.5f*getBody().getGravityScale()&&getBody().getType()==BodyType.DynamicBody){
				screen.showMessage("+50", new Vector2(getBody().getWorldCenter().x,getBody().getWorldCenter().y+getHeight()), Color.WHITE);

				GameManager.instance.addScore(50);
				screen.showMessage("+5", getBody().getWorldCenter(), Color.GOLD);
				// Attracted or tossed coins also pay 5 money here and expire; others are frozen in
				// place.
				if(attracted || tossed) {
					GameManager.instance.addLevelTime();
					GameManager.instance.addMoney(Config.MONEY_5);
					expire();
				}
				else requestFreeze(true);
				screen.spawnParticle("TakeCoin", new Vector3(getX(Align.center), getY(Align.center), 0), false, false, 1f, true);
				collected2=false;
				getBody().setType(BodyType.StaticBody);
			}
		}
		// Places the actor's lower-left corner so it stays centered on the body.
		setPosition(getBody().getPosition().x-getWidth()/2,getBody().getPosition().y-getHeight()/2);
		// Expires the coin once its top edge falls below y 0.
		if(getY()+getHeight()<0)
		{
			expire();
		}
	}
	@Override
	public void createPhysics(){
		
		BodyDef bdef= new BodyDef();
		bdef.position.set(getX(), getY());
		bdef.type = BodyType.DynamicBody;
		setBody(world.createBody(bdef));
		// Zero gravity keeps the coin floating until a state change sets a scale.
		getBody().setGravityScale(0);
		FixtureDef fdef = new FixtureDef();
		
		Shape shape=new CircleShape();
		// Radius is 70 percent of half a tile in world units; a tileWidth of 100 gives 0.35.
		shape.setRadius((MainGame.tileWidth*(.7f))/2/100f);
		Filter fil = fdef.filter;
        fil.categoryBits = 512;
        fil.maskBits = 1282;
        fdef.shape = shape;
        fdef.isSensor = true;
        setFixture(getBody().createFixture(fdef));
        getBody().setUserData(getComponent());
        shape.dispose();
	}
}
