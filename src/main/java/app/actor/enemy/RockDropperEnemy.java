/*
 * Runs a hanging enemy that sleeps at its home point, falls when the player comes within half its
 * width horizontally, and climbs back. updateMovement wakes it and switches the body from
 * kinematic to dynamic so gravity, scaled by GravityDrop, drops it. checkCollisions calls dropRock
 * when the bottom sensor meets a contact whose ContactConfig has maxContacts 4. dropRock starts a
 * countdown, after which the body turns kinematic, rises at 2 units/s to its home height and snaps
 * back. The flags awake, returningToSleep and shielded carry this state between frames, and while
 * the player is invincible or recovering the main fixture's mask drops from 258 to 256.
 */
package app.actor.enemy;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import app.enemy.EnemyBase;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import app.physics.PhysicsActor;
import game.actor.Player;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import app.ads.MainGame;

import app.scene.GameLevel;

public class RockDropperEnemy extends EnemyBase {

	public RockDropperEnemy(GameLevel level, Vector2 spawnPosition,
			MapObject config) {
		super(level, spawnPosition, config);
		onFly();
		dispose();
	}

	@Override
	public void activate() {
		super.activate();
		createVisuals();
		createBody();
		// Home point is the body's spawn position; it is used for the climb back and to pin x
		// every frame.
		setBodyOffsetB(new Vector2(getBody().getPosition().x,getBody().getPosition().y));
		setBodyOffset(new Vector2(getCenterOffset()));
		setJumpScale(getScaleX());
		setMovingFlag(true);
		loadGraphic("DropRock", 3);
		setOrigin(1);
		getSpineRef().setAnim("Sleep", false);
		setFlipped(true);
		setPaused(true);
	}

	/**
	 * awake is set when the player comes in range; returningToSleep covers the climb back home.
	 */
	public boolean awake = false,
			returningToSleep = false;

	public void createBody() {
		// Prepara um objeto de definição física:
		com.badlogic.gdx.physics.box2d.BodyDef bDef = new com.badlogic.gdx.physics.box2d.BodyDef();
		bDef.position.set(getX(), getY());
		// Starts kinematic so it hangs still until updateMovement makes it dynamic. Its gravity
		// scale comes from GravityDrop, which onFly reads in the constructor.
		bDef.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.KinematicBody;
		setBody(world.createBody(bDef));
		getBody().setGravityScale(gravityDrop);

		// Preparação de formatos físicos:
		com.badlogic.gdx.physics.box2d.FixtureDef def = new com.badlogic.gdx.physics.box2d.FixtureDef();
		PolygonShape s = new PolygonShape();
			float width = getWidth() * 0.45f;
			float height = getHeight() * 0.45f;
			// Main box covers 90% of the sprite per side (half extents 0.45) with friction 1. It
			// is fixture 0, which raiseShield and lowerShield rewrite.
			s.setAsBox(width, height);
			def.filter.categoryBits = 16;
			def.filter.maskBits = 258;
			def.shape = s;
			def.friction = 1f;
			setMainFixture(getBody().createFixture(def));
		getBody().setUserData(getComponent());
		
		PolygonShape s2 = new PolygonShape();
			// Bottom sensor is a full tile wide after the /100 scaling and has zero height. It
			// sits 0.55 of the height below centre, just under the main box, whose half height is
			// 0.45.
			width = (float) MainGame.tileWidth * 0.5f / 100f;
			height = 0f;
			s2.setAsBox(width, height,
					new Vector2(0,-getHeight()*0.55f), 0);
			// The def is reused, so friction 1 carries over and only the filter, shape and
			// isSensor change.
			def.filter.categoryBits = 32;
			def.filter.maskBits = 1280;
			def.shape = s2;
			def.isSensor = true;
			getBody().createFixture(def).setUserData(getComponent());
		getBody().setUserData(getComponent());
		s.dispose();
		s2.dispose();
	}

	public boolean shielded = false;
	/**
	 * Mask 256 leaves out the 2 bit of the normal mask 258; fixture 0 is the main box from
	 * createBody.
	 */
	public void raiseShield() {
		// Filtro de colisão:
		Filter filter = new Filter();
		filter.categoryBits = 16;
		filter.maskBits = 256;
		getBody().getFixtureList().get(0).setFriction(1.0f);
		getBody().getFixtureList().get(0).setFilterData(filter);
		shielded = true;
	}
	public void lowerShield() {
		// Filtro de colisão:
		Filter filter = new Filter();
		filter.categoryBits = 16;
		filter.maskBits = 258;
		getBody().getFixtureList().get(0).setFriction(1.0f);
		getBody().getFixtureList().get(0).setFilterData(filter);
		shielded = false;
	}


	@Override
	public void dispose() {
		super.dispose();
		Loader.loadForLevel(GNode.Kind.spine, getDataTexture());
	}

	@Override
	public void updateMovement(float delta) {
		if (isAttackLocked()) {
			return;
		}
		updateShield();
		Vector2 distance = distanceBetween(getCenterBody(), getPlayer().getCenterBody());
		// Wakes when the x part of distanceBetween is within half the width and the player is
		// alive; the main fixture is then made solid.
		if(distance.x <= getWidth()/2 && !awake &&
				!getPlayer().getStatus().isDead()){
			if(getMainFixture().isSensor()){ getMainFixture().setSensor(false);}
			setFacingLock(false);
			awake = true;
		}
		// The kinematic check and !returningToSleep make it go dynamic once per wake and keep it
		// from reverting during the climb.
		if(awake && getBody().getType() == com.badlogic.gdx.physics.box2d.BodyDef.BodyType.KinematicBody &&
				!returningToSleep){
			getBody().setType(com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody);
			getSpineRef().setAnim("WakeUp", false);
		}
		// After a drop the lock counts down through setVerticalOffset(getDeadY()-delta). When that
		// reaches zero, the box becomes a sensor, the body goes kinematic and the climb begins.
		if(isFacingLocked2()){
			if(getDeadY() > 0)
				setVerticalOffset(getDeadY()-delta);
			else{
				if(!getMainFixture().isSensor()) getMainFixture().setSensor(true);
				setFacingLock(false);
				getBody().setType(com.badlogic.gdx.physics.box2d.BodyDef.BodyType.KinematicBody);
				returningToSleep = true;
			}
		}
		if(returningToSleep){
			getSpineRef().setAnim("Sleep", false);
			// Rises at 2 units/s until it is back at home height, then snaps to the home point and
			// sleeps again.
			if(getBody().getPosition().y < getBodyOffsetB().y)
				getBody().setLinearVelocity(0, 2);
			else{
				if(getMainFixture().isSensor()) getMainFixture().setSensor(false);
				getBody().setLinearVelocity(0,0);
				getBody().setTransform(getBodyOffsetB(), 0);
				returningToSleep = false;
				awake = false;
			}
		}
		// x is pinned to the home x every frame, so the body only moves vertically.
		getBody().setTransform(getBodyOffsetB().x, getBody().getPosition().y, 0);

		// Ajuste de posição para refletir a física:
		setPosition(getBody().getPosition().x - getWidth()/2, getBody().getPosition().y - getHeight()/2);
	}
	
	/**
	 * Box2D gravity scale for the fall, read as an int from GravityDrop.
	 */
	public int gravityDrop = 0;
	@Override
	public void onFly() {
		super.onFly();
		setAirborne(true);
		setDataTexture(getStringProperty("DataTexture"));
		// Dead speed 2 seeds the vertical offset, as dropRock does again on each drop.
		setDeadSpeed(2);
		gravityDrop = getIntProperty("GravityDrop");
		setVerticalOffset(getDeadSpeed());
	}
	
	public final void updateShield(){
		// Invincible or recovering raises the shield, and neither lowers it; the shielded flag
		// stops the filter from being rewritten every frame.
		if((getPlayer().getStatus().isInvincible() || 
				getPlayer().getStatus().isRecovering())
				&& !shielded)
			raiseShield();
		else if(!getPlayer().getStatus().isInvincible() &&
				!getPlayer().getStatus().isRecovering()
				&& shielded)
			lowerShield();
	}

	@Override
	public void checkCollisions() {
		super.checkCollisions();
		for (ContactEntry entry : contactHandler.getContactMap(1,true).values()) {
			com.badlogic.ashley.core.Entity entity = entry.getOwner();
			short category = entry.getCategoryBits();
			short mask = entry.getMaskBits();
			ContactConfig lc = entity
					.getComponent(ContactConfig.class);
			ContactHandler hl = entity
					.getComponent(ContactHandler.class);
			PhysicsActor actor = hl.getActor();
			// Only the bottom sensor (category 32) against a contact whose ContactConfig has
			// maxContacts 4 triggers a drop.
			if (category == 32 && lc.maxContacts == 4){
				dropRock((app.chest.PhysicsActor) actor);
			}
		}
	}

	@Override
	public void reset() {
		// Returns to the sleeping kinematic state. The shield sync here checks invincibility only,
		// and updateShield applies the full rule on the next updateMovement.
		super.reset();
		returningToSleep = false;
		awake = false;
		getBody().setType(com.badlogic.gdx.physics.box2d.BodyDef.BodyType.KinematicBody);
		setFacingLock(false);
		getSpineRef().setAnim("Sleep", false);
		if(getPlayer().getStatus().isInvincible() && !shielded)
			raiseShield();
		else if(!getPlayer().getStatus().isInvincible() && shielded)
			lowerShield();
	}

	@Override
	public void takeDamage(int amount) {
		// Damage is ignored.
		return;
	}

	@Override
	public void onPlayerEnter(Player player) {
		return;
	}

	@Override
	public void onPlayerExit(Player player) {
		return;
	}
	
	@Override
	public void flipDirection(){
		return;
	}
	
	public void dropRock(final app.chest.PhysicsActor actor){
		// Ignored unless awake, not already locked and not climbing, so one fall gives one thump.
		if(!awake || isFacingLocked2() ||
				returningToSleep)
			return;
		getTextGraphic().play();
		screen.spawnEffect("Thomp",
				new Vector3(getCenterBody().x, getCenterBody().y - getHeight()/2, 0),
				false, false, 1, true);
		// Seeding the offset and locking starts the countdown in updateMovement.
		setVerticalOffset(getDeadSpeed());
		setFacingLock(true);
	}
}
