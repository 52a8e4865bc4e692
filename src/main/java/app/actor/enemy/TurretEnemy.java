/*
 * Moves a sensor enemy back and forth in a straight line with no gravity. onFly sets the centre
 * offset to (0, signed height), and updateMovement writes that offset to the body as its velocity
 * each frame. It calls mirrorBody when shouldTurn reports that the enemy is past DistMove and
 * still heading away from its spawn point. It takes no damage; when the player enters, it spawns a
 * bullet effect and marks itself carried.
 */
package app.actor.enemy;

import app.enemy.EnemyBase;
import game.actor.Player;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import app.scene.GameLevel;

public class TurretEnemy extends EnemyBase {

	public TurretEnemy(GameLevel level, Vector2 spawnPosition,
			MapObject config) {
		super(level, spawnPosition, config);
		onFly();
		dispose();
		// Spawn point is stored as body offset B, which shouldTurn compares against.
		setBodyOffsetB(new Vector2(spawnPosition.x,spawnPosition.y));
	}

	@Override
	public void activate() {
		super.activate();
		createVisuals();
		createBody();
		setScale(0.6f);
		if(getCenterOffset().x > 0){
			setScaleX(-getScaleX());	
			setMoveRight(true);
		}
		setPosition(getBody().getPosition().x - getWidth()/2, getBody().getPosition().y);
		
		setBodyOffset(new Vector2(getCenterOffset()));
		setJumpScale(getScaleX());
		setMovingFlag(true);
		setOrigin(1);
	}
	
	/**
	 * Travel limit, read from the DistMove property.
	 */
	public float distMove;
	
	public boolean shouldTurn(){
		// Horizontal case: moving only in x, past distMove, and left of spawn with scaleX 1 or
		// right of it with scaleX -1.
		boolean a = 
			(getBody().getLinearVelocity().x != 0 && getBody().getLinearVelocity().y == 0) &&
			getDistanceToTarget().x > distMove &&
			((getCenterBody().x < getBodyOffsetB().x && getScaleX() == 1) ||
			(getCenterBody().x > getBodyOffsetB().x && getScaleX() == -1));
		// Vertical case: moving only in y, past distMove, and below spawn with the offset pointing
		// down or above it with the offset pointing up. For example, spawn y 5, offset y +1 and
		// centre y 8 turns once the distance exceeds distMove.
		boolean b = 
			(getBody().getLinearVelocity().x == 0 && getBody().getLinearVelocity().y != 0) &&
		getDistanceToTarget().y > distMove &&
		((getCenterBody().y < getBodyOffsetB().y && getCenterOffset().y < 0) ||
		(getCenterBody().y > getBodyOffsetB().y && getCenterOffset().y > 0));
		return a||b;
	}

	public void createBody() {
		// Prepara um objeto de definição física:
		com.badlogic.gdx.physics.box2d.BodyDef bDef = new com.badlogic.gdx.physics.box2d.BodyDef();
		bDef.position.set(getX(), getY());
		// Dynamic with gravity scale 0, so it moves only by the velocity set each frame.
		bDef.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;
		setBody(world.createBody(bDef));
		getBody().setGravityScale(0);

		// Preparação de formatos físicos:
		com.badlogic.gdx.physics.box2d.FixtureDef def = new com.badlogic.gdx.physics.box2d.FixtureDef();
		Shape s = new CircleShape();
			// Radius is a quarter of the width; as a sensor, the fixture reports contacts without
			// colliding.
			float radius = (float) (getWidth()/2)/2f;
			((CircleShape) s).setRadius(radius);
			def.filter.categoryBits = 16;
			def.filter.maskBits = 130;
			def.shape = s;
			def.isSensor = true;
			getBody().createFixture(def).setUserData(getComponent());
		getBody().setUserData(getComponent());
		s.dispose();
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public void updateMovement(float delta) {
		if (isAttackLocked()) {
			return;
		}
		
		if (shouldTurn()){
			mirrorBody(true, true);
		}
		
		// Velocity is rewritten from the centre offset every frame.
		getBody().setLinearVelocity(getCenterOffset());

		// Ajuste de posição para refletir a física:
		setPosition(getBody().getPosition().x - getWidth()/2, getBody().getPosition().y - getWidth()/2);
	}

	@Override
	public void reset() {
		super.reset();
	}

	@Override
	public void takeDamage(int amount) {
		return;
	}

	@Override
	public void onPlayerEnter(Player player) {
		if (isCarriedNow())
			return;
			// getX(1) and getY(1) use libGDX alignment 1 (center), so the effect appears at the
			// turret's centre.
			screen.spawnEffect(
					"exBulletTurret",
					new Vector3(getX(1), getY(1), 0),
					false, false, 1, true);
			setCarried(true, 2);
			setDeadFlagValue(false);
			setFlying(false);
		startIdle(true);
	}

	@Override
	public void onPlayerExit(Player player) {
		return;
	}
	
	@Override
	public void onFly() {
		super.onFly();
		setTurning(true);
		setDataTexture(getStringProperty("DataTexture"));
		setMoveRight(getBooleanProperty("IsMoveRight"));
		distMove = getFloatProperty("DistMove");
		setCenterOffset(new Vector2(0,getSignedHeight()));
	}

	/**
	 * Left empty for the turret.
	 */
	@Override
	public void onDead1Update() {

	}
}
