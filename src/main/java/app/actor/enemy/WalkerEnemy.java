/*
 * Drives a ground enemy on a dynamic body that walks at a constant horizontal speed. onFly makes
 * the centre offset (signed width, 0), and activate saves it and the scale so reset can restore
 * them. updateMovement reapplies that offset as velocity only while vertical velocity is zero.
 * checkCollisions sends foot-sensor contacts to onPlayerContact, which restores normal gravity,
 * and 4096-sensor contacts to reactToTarget; onFalling raises gravity to 5 until the next foot
 * contact.
 */
package app.actor.enemy;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import app.enemy.EnemyBase;
import app.chest.Brick;
import app.chest.BrickItem;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import app.physics.PhysicsActor;
import game.actor.Player;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import game.GameManager;
import app.ui.SoundManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import app.ads.MainGame;

import app.scene.GameLevel;

public class WalkerEnemy extends EnemyBase {
	
	public WalkerEnemy(GameLevel level, Vector2 spawnPosition,
			MapObject config) {
		super(level, spawnPosition, config);
		onFly();
		dispose();
		setBodyOffsetB(new Vector2(spawnPosition.x,spawnPosition.y));
	}

	@Override
	public void activate() {
		super.activate();
		createVisuals();
		createBody();
		// Mirrors the spine skeleton; when the walker moves right (offset x > 0), the actor is
		// flipped too and marked moving right.
		getSpineRef().setScaleX(-getSpineRef().getScaleX());
		if(getCenterOffset().x > 0){
			setScaleX(-getScaleX());	
			setMoveRight(true);
		}
		setPosition(getBody().getPosition().x - getWidth()/2, getBody().getPosition().y);
		
		// Saves the walking offset and scale, which reset restores.
		setBodyOffset(new Vector2(getCenterOffset()));
		setJumpScale(getScaleX());
		setMovingFlag(true);
		setOrigin(1);
	}
	
	public void onPlayerContact(app.chest.PhysicsActor actor){
		// The first actor touched through the foot sensor becomes the effect spawner and is kept;
		// any brick touched gets this walker as its owner.
		if(actor != null && getEffectSpawner() == null)
			{
				setEffectSpawner(actor);
			}
		if(actor != null){
			if(actor instanceof Brick || actor instanceof BrickItem){
				actor.setOwner(this);
			}
		}
		// Undoes the gravity scale of 5 that onFalling sets, once the walker touches down.
		if (getBody().getGravityScale() != 1)
			getBody().setGravityScale(1);
		setHurtBox(true);
	}

	public void createBody() {
		// Prepara um objeto de definição física:
		com.badlogic.gdx.physics.box2d.BodyDef bDef = new com.badlogic.gdx.physics.box2d.BodyDef();
		bDef.position.set(getX(), getY());
		bDef.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;
		setBody(world.createBody(bDef));
		getBody().setGravityScale(1);

		// Preparação de formatos físicos:
		com.badlogic.gdx.physics.box2d.FixtureDef def = new com.badlogic.gdx.physics.box2d.FixtureDef();

		PolygonShape s1 = new PolygonShape();
			// Foot sensor at the body origin: half width of a quarter tile after /100 scaling,
			// zero height, category 32, mask 1280.
			float width = (float) MainGame.tileWidth * 0.25f / 100f ;
			float height = (float) MainGame.tileWidth * 0.0f / 100f;
			s1.setAsBox(width, height, new Vector2(0,0), 0);
			def.filter.categoryBits = 32;
			def.filter.maskBits = 1280;
			def.shape = s1;
			def.isSensor = true;
			getBody().createFixture(def).setUserData(getComponent());
			
		CircleShape s2 = new CircleShape();
			// Solid circle of radius tileHeight/4 in world units, shifted up by its radius so its
			// bottom sits on the body origin; friction 0 lets it slide. With tileHeight 100, the
			// radius is 0.25 and the centre is at y 0.25.
			float radius = (float)(MainGame.tileHeight/2/2)/100f;
			s2.setRadius(radius);
			s2.setPosition(new Vector2(0, radius));
			def.filter.categoryBits = 16;
			def.filter.maskBits = 1410;
			def.shape = s2;
			def.friction = 0;
			def.isSensor = false;
			getBody().createFixture(def).setUserData(getComponent());
			
		PolygonShape s3 = new PolygonShape();
			// Sensor at circle-centre height with a half width of half a tile, category 4096, mask
			// 4352; its contacts go to reactToTarget.
			width = (float) MainGame.tileWidth * 0.5f / 100f;
			height = (float) getHeight() * 0f;
			s3.setAsBox(width, height,new Vector2(0,(float)(MainGame.tileHeight/2/2)/100f), 0);
			def.filter.categoryBits = 4096;
			def.filter.maskBits = 4352;
			def.shape = s3;
			def.isSensor = true;
			getBody().createFixture(def).setUserData(getComponent());
		getBody().setUserData(getComponent());
		s1.dispose();
		s2.dispose();
		s3.dispose();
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
		
		// Reapplied only when not moving vertically, so a falling walker keeps the velocity Box2D
		// gives it.
		if(getBody().getLinearVelocity().y == 0)
			getBody().setLinearVelocity(getCenterOffset());

		// Ajuste de posição para refletir a física:
		setPosition(getBody().getPosition().x - getWidth()/2, getBody().getPosition().y);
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
			if (category == 32 && lc.maxContacts == 4){
				onPlayerContact((app.chest.PhysicsActor) actor);
			}
			// The 4096 sensor reacts only to entries whose mask is 16 or 256.
			if (category == 4096 && 
					(mask == 16 || mask == 256)) {
				reactToTarget(actor);
			}
		}
	}

	@Override
	public void reset() {
		super.reset();
		// Returns to walking with the saved offset and facing scale.
		setDeadFlagValue(false);
		getSpineRef().setAnim("Walk", true);
		// Ajest de centro
		setCenterOffset(new Vector2(getBodyOffset()));
		setScaleX(getJumpScale());
	}

	@Override
	public void takeDamage(int amount) {
		// Ignored while carried; at zero health or below, the walker is carried, plays Die and is
		// marked dead.
		if (isCarriedNow())
			return;
		getHealth().add(-amount);
		if (getHealth().getValue() > 0)
			return;
		setCarried(true, 1);
		startIdle(true);
		SoundManager.instance.playTrack("enemy_die");
		screen.showFloatingText(
				"+100",
				getBody().getWorldCenter(),
				Color.WHITE);
		getSpineRef().setAnim("Die", false);
		GameManager.instance.setSoundVolume(100);
		setDead(true);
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
	public void onFly() {
		super.onFly();
		setAirborne(true);
		setDataTexture(getStringProperty("DataTexture"));
		setMoveRight(getBooleanProperty("IsMoveRight"));
		setCenterOffset(new Vector2(getSignedWidth(),0));
		setCheckOutPlatform(getBooleanProperty("CheckOutPlatf"));
		// DistMove is read into the attack speed.
		setAttackSpeed(getFloatProperty("DistMove"));
	}

	@Override
	public void onFalling() {
		// While falling, the gravity scale goes to 5 and the hurt box is turned off when
		// isRunningFlagNow holds; onPlayerContact reverses both.
		super.onFalling();
		if(isRunningFlagNow())
			setHurtBox(false);
		if (getBody().getGravityScale() != 5)
			getBody().setGravityScale(5);
	}

}
