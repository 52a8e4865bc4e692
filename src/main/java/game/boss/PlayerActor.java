/*
 * An abstract boss actor built on EnemyBase that patrols inside the camera view, aims arcing
 * launches at a target, and swaps the collision filter of one fixture at a time. playAnimation
 * drives the patrol by measuring the distance to the nearer screen edge, stepping turnPhase, and
 * passing a signed x speed to moveHorizontally. aimAt sets launchSpeed and fills a TrajectoryPath
 * that is created on first use, which getPoints then reads, so aimAt has to run before getPoints.
 * reset, respawn and update share the same flag-clearing steps, and the contact callbacks either
 * set hasHit or pass the touched actor to onHitTarget.
 */
package game.boss;

import CalmeVo.GDX;
import CalmeVo.SpineColor;

import java.util.Iterator;
import java.util.Map;

import app.enemy.EnemyBase;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import app.physics.PhysicsActor;
import app.scene.GameLevel;
import app.trajectory.TrajectoryMath;
import app.trajectory.TrajectoryPath;
import game.actor.Player;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public abstract class PlayerActor extends EnemyBase {
	
	/**
	 * Set only by aimAt, and always clamped there to the range 1 to 35.
	 */
	public float launchSpeed;
	/**
	 * Stored in degrees as given to aimAt; it is converted to radians only where it is passed on.
	 */
	public float launchAngle;
	/**
	 * True when the body is at or left of the camera center, as recomputed by every playAnimation
	 * call.
	 */
	public boolean facingLeft;
	/**
	 * Not assigned in this class; reset stops it only when it is non-null.
	 */
	public SpineColor colorEffect;
	public float hitDelay;

	/**
	 * Built on the first aimAt call with pathBuffer, then reused by later calls; it is null until
	 * then.
	 */
	public TrajectoryPath trajectory;
	public Vector2 offset;
	/**
	 * 0 means moving away from the nearer edge and 1 means moving back toward it; onReset sets it
	 * back to 0.
	 */
	public int turnPhase;
	/**
	 * Set to true by reactToTarget.
	 */
	public boolean hasHit;
	public int angleLimit;
	/**
	 * When true, playAnimation still updates the phase and facing but starts no animation and
	 * applies no movement.
	 */
	public boolean paused;
	/**
	 * Kept so reset and respawn can replay the last requested animation.
	 */
	public String currentAnim;
	
	public Vector2 velocity2;
	public int stepCount;
	public float gravityScale;
	/**
	 * Records which filter is applied, so enableFixture and disableFixture act only when the state
	 * changes.
	 */
	public boolean collisionOff;
	public boolean invulnerable2;		
	public boolean grounded2;

	public ShapeRenderer pathBuffer;

	public PlayerActor(GameLevel world, Vector2 spawnPoint, MapObject config) {
		super(world, spawnPoint, config);
		this.hasHit = false;
		turnPhase = 0;
		angleLimit = 45;
		paused = false;
		currentAnim = "";

		velocity2 = new Vector2();

		stepCount = 0;
		gravityScale = 2f;
		collisionOff = false;
		invulnerable2 = false;
		grounded2 = false;
		offset = new Vector2(0, 0);
		pathBuffer = new ShapeRenderer();
		// Runs last, so the level receives an instance whose fields are already set.
		world.setBoss(this);
	}

	@Override
	public void setInvincible(boolean value) {
		// Clears the state only when invincibility is turned on again while already active and
		// flag A1 is off, and this happens before super records the new value.
		if (isInvincibleNow() && !isFlagA1() && value) {
			resetState2();
		}
		super.setInvincible(value);
	}

	public void playAnimation(float f, String anim) {
		currentAnim = anim;
		// The speed magnitude is the absolute x of the center offset, and the branches below
		// choose its sign. moveHorizontally reads only x.
		Vector2 move = new Vector2(Math.abs(getCenterOffset().x), getCenterOffset().y);
		getAxisDistance(getCenterBody(), getPlayer().getCenterBody());
		Vector2 toLeft = getAxisDistance(getCenterBody(), screen.getLeftEdge());
		Vector2 toRight = getAxisDistance(getCenterBody(), screen.getRightEdge());
		float edgeDistance;
		if (getCenterBody().x > screen.getCameraCenter().x) {
			edgeDistance = toRight.x;
		} else {
			edgeDistance = toLeft.x;
		}
		// A body exactly at the camera center counts as being on the left side.
		boolean onLeftSide = !(getCenterBody().x > screen.getCameraCenter().x);
		facingLeft = onLeftSide;
		// Phase 0 backs away from the nearer arena edge, phase 1 walks back toward it.
		if (turnPhase == 0) {
			// Example: the boss is right of center and 3 units from the right edge. In phase 0, 3
			// < 4.32, so x is negated and it walks left. Once the distance reaches 4.32, the phase
			// becomes 1.
			if (edgeDistance < 4.319999885559083) {
				move.x = !onLeftSide ? -move.x : move.x;
			} else {
				turnPhase = 1;
			}
		}
		// This is not an else branch, so a switch to phase 1 above is acted on in the same call.
		// With a distance of 4.32 > 1.92 the sign flips back toward the edge, until the distance
		// falls to 1.92 and the phase returns to 0.
		if (turnPhase == 1) {
			if (edgeDistance > 1.9200000286102297) {
				move.x = onLeftSide ? -move.x : move.x;
			} else {
				turnPhase = 0;
			}
		}
		// An attack lock replaces the walk speed with the body offset x.
		if (isAttackLocked()) {
			move.x = getBodyOffsetPos().x;
		}
		if (!paused) {
			if (getSpineRef() != null) {
				getSpineRef().setAnim(anim, true);
			}
			moveHorizontally(f, move, getMaxSpeed());
		}
	}

	@Override
	public void setDead(boolean active, int type) {
		super.setDead(active, type);
		if (active) {
			resetState2();
		}
	}

	/**
	 * Acts when the running flag is set or the body is grounded, and vertical velocity is always
	 * kept. Example: limit 3, moving right at vx 3.5, move.x 2 and f 0.016 gives 2 - 0.016 =
	 * 1.984. Below the limit, move.x is used as it is.
	 */
	public void moveHorizontally(float f, Vector2 move, float limit) {
		if (isRunningFlagNow() || !isRunningFlagNow() && isGrounded2()) {
			if ((isMoveRight() && getBody().getLinearVelocity().x >= limit) || (!isMoveRight() && getBody().getLinearVelocity().x <= -limit)) {
				getBody().setLinearVelocity(move.x - f, getBody().getLinearVelocity().y);
			} else {
				getBody().setLinearVelocity(move.x, getBody().getLinearVelocity().y);
			}
		}
	}

	public void aimAt(Vector2 start, Vector2 target, float angle) {
		if (trajectory == null)
			trajectory = new TrajectoryPath(pathBuffer);
		launchAngle = angle;
		// delta points from the target to start, so height is target.y minus start.y.
		Vector2 delta = new Vector2(start).sub(new Vector2(target.x, target.y));
		float height = -delta.y;
		delta = GDX.ProjectVectorOnPlane(new Vector2(0, 1), delta);
		float distance = GDX.magnitude(delta.x, delta.y);
		// Angle times 0.017453292 converts degrees to radians. The speed is computed from the
		// distance before that distance is clamped below.
		launchSpeed =  TrajectoryMath.launchSpeed(distance, height, GDX.magnitude(world.getGravity().x, world.getGravity().y * 1f), angle * .017453292f);
		launchSpeed = MathUtils.clamp(launchSpeed, 1f, 35f);

		distance = MathUtils.clamp(distance, 1f, 35);
		// The direction is the negated x scale, cast to int.
		trajectory.computePath(target, launchSpeed, distance, GDX.magnitude(world.getGravity().x, world.getGravity().y), .017453292f * launchAngle, delta, true, (int)-getScaleX());
	}

	@Override
	public void takeDamage(int amount) {

	}

	/**
	 * Final, so subclasses cannot change it. It clears the action flags and restores the tint:
	 * dark color black and base color white on the spine, or a white hurt box when there is no
	 * spine. Then it stops the body.
	 */
	public final void resetState2() {
		setHurt(false);
		setMoving(false);
		setNearDieState(false);
		setAttack1(false);
		setFallingFlag(false);
		setDeadFlag(false);
		if(getSpineRef() != null)getSpineRef().stopSpineColor();
		if (getSpineRef() != null)
			getSpineRef().mySpine.dardColorr(Color.BLACK);
		if (getSpineRef() != null)
			getSpineRef().mySpine.setRBGColorr(new Color(Color.WHITE));
		else
		if (getHurtBox() != null)getHurtBox().setColor(new Color(Color.WHITE));
		getBody().setLinearVelocity(0f, 0f);
	}

	public void enableFixture(int index) {
		// collisionOff is one flag for the whole body. A later call with a different index is
		// still accepted if the flag is in the opposite state.
		if(index < getBody().getFixtureList().size && collisionOff){
			com.badlogic.gdx.physics.box2d.Filter filter = new com.badlogic.gdx.physics.box2d.Filter();
			filter.categoryBits = 64;
			filter.maskBits = 2;
			getBody().getFixtureList().get(index).setFriction(1f);
			getBody().getFixtureList().get(index).setFilterData(filter);
		collisionOff = false;
		}
	}

	public void disableFixture(int index) {
		if(index < getBody().getFixtureList().size && !collisionOff){
			com.badlogic.gdx.physics.box2d.Filter filter = new com.badlogic.gdx.physics.box2d.Filter();
			filter.categoryBits = 64;
			// Mask 138 is 128 + 8 + 2, so bit 2 from the enabled mask stays set.
			filter.maskBits = 138;
			getBody().getFixtureList().get(index).setFriction(1f);
			getBody().getFixtureList().get(index).setFilterData(filter);
		collisionOff = true;
		}
	}

	public void updateLogic(float f) {

	}

	public Vector2[] getPoints() {
		// Throws NullPointerException if aimAt has never run, because trajectory is still null.
		return trajectory.getPoints();
	}

	public boolean isGrounded2() {
		return grounded2;
	}

	public boolean isCollisionOff() {
		return collisionOff;
	}

	public boolean isInvulnerable2() {
		return invulnerable2;
	}

	public void spawnEffects() {
		throw null;
	}

	public void onHitTarget(app.chest.PhysicsActor actor) {
		throw null;
	}


	@Override
	public void reactToTarget(PhysicsActor actor) {
		super.reactToTarget(actor);
		hasHit = true;
	}

	
	public void onSpawn() {
	}

	@Override
	public void onPlayerExit(Player player) {
	}

	public void setGrounded2(boolean grounded2) {
		this.grounded2 = grounded2;
	}

	public void setCollisionOff(boolean collisionOff) {
		this.collisionOff = collisionOff;
	}

	public void setInvulnerable2(boolean invulnerable2) {
		this.invulnerable2 = invulnerable2;
	}

	public void updateTimers(float f) {

	}

	/**
	 * Ends with reset, which repeats these steps and also stops the body and colorEffect.
	 */
	public void respawn(float f) {
		setNearDieState(false);
		setAttack1(false);
		setAttack2(false);
		setVerticalOffset(getDeadSpeed());
		playAnimation(f, currentAnim);
		setFacingLock(true);
		setRotation(0f);
		reset(f);
	}


	@Override
	public void updateMovement(float f) {
		// While the player is down and the boss lives, the boss breaks off its attacks.
		if (getPlayer().getBodyState().isDead() && getHealth().getValue() > 0) {
			updateTimers(f);
		}
		if (isAttackLocked() && !isFlagA1()) {
			playAnimation(f, "Idle");
		}
		if (isCarriedNow())
			return;

		updateLogic(f);
	}

	public void reset(float f) {
		setNearDieState(false);
		setAttack1(false);
		setAttack2(false);
		setVerticalOffset(getDeadSpeed());
		playAnimation(f, currentAnim);
		getBody().setLinearVelocity(0f, 0f);
		if (colorEffect != null)
			colorEffect.stopColor();
		setFacingLock(true);
		setRotation(0f);
	}

	
	/**
	 * Only contacts in group 1 with category 32 and maxContacts 4 are handled. The cast throws
	 * ClassCastException if the actor is of another type.
	 */
	@Override
	public void onBeginContact() {
		super.onBeginContact();
		Map<?, ContactEntry> map = contactHandler.getContactMap(1, false);
		Iterator<ContactEntry> it = map.values().iterator();
		while (it.hasNext()) {
			ContactEntry entry = it.next();
			com.badlogic.ashley.core.Entity entity = entry.getOwner();
			short category = entry.getCategoryBits();
			ContactConfig rule = entity.getComponent(ContactConfig.class);
			ContactHandler handler = entity.getComponent(ContactHandler.class);
			PhysicsActor actor = handler.getActor();
			if (category == 32 && rule.maxContacts == 4) {
				onHitTarget((app.chest.PhysicsActor) actor);
			}
		}

	}

	@Override
	public void onEndContact() {
		super.onEndContact();
		// An ending contact with category 4096 and mask 16, 2048 or 256 counts as a hit and sets
		// hasHit through reactToTarget.
		Map<?, ContactEntry> map = contactHandler.getContactMap(1, true);
		Iterator<ContactEntry> it = map.values().iterator();
		while (it.hasNext()) {
			ContactEntry entry = it.next();
			com.badlogic.ashley.core.Entity entity = entry.getOwner();
			short category = entry.getCategoryBits();
			short mask = entry.getMaskBits();
			ContactConfig rule = entity.getComponent(ContactConfig.class);
			ContactHandler handler = entity.getComponent(ContactHandler.class);
			PhysicsActor actor = handler.getActor();
			if (category == 4096 && (mask == 16 || mask == 2048 || mask == 256)) {
				reactToTarget(actor);
			}
		}

	}

	@Override
	public void onReset() {
		super.onReset();
		setVisible(true);
		getBody().setActive(true);
		spawnEffects();
		paused = false;
		// Resetting to phase 0 restarts the patrol by backing away from the nearer edge.
		turnPhase = 0;
	}

	
	@Override
	public void update() {
		// The flags are cleared before super.update, so the base update sees them cleared.
		setNearDieState(false);
		setAttack1(false);
		setAttack2(false);
		setVerticalOffset(getDeadSpeed());
		setFacingLock(true);
		super.update();
	}

	/**
	 * The flag the other bosses set with setHurtFlag(true) at the same place in their
	 * constructors.
	 */
	public void setBoss(boolean boss) {
		setHurtFlag(boss);
	}

	/**
	 * A beaten boss ends its death animation here (onDead1Update) and leaves the view; it keeps its
	 * body, so that AGAIN (GameLevel.restartStage) brings it back through onReset.
	 */
	@Override
	public void startIdle(boolean b) {
		super.startIdle(b);
		if (isCarriedNow()) {
			setVisible(false);
			// The body type is kept as it is, and the change is queued with the pending flag set.
			setPendingBodyType(true, false, getBody().getType());
		}
	}

	public void setHit(boolean hit) {
		setHurtBox(hit);
	}

	/** Top horizontal speed that moveHorizontally lets the walk reach. */
	public float getMaxSpeed() {
		return getScaleX2();
	}

	// Hooks some bosses override without adding behaviour; nothing else calls them.

	public void deactivate() {
	}

	public void onStart() {
	}

	public void resetState3() {
	}

	public void onMoveUpdate(float delta) {
	}


	/**
	 * Queues getBody().setActive(value) and the body type for the next EnemyBase update, outside
	 * the box2d step (used while the world is locked).
	 */
	public void setPendingBodyType(boolean pending, boolean value, com.badlogic.gdx.physics.box2d.BodyDef.BodyType type) {
		setBodyType(pending, value, type);
	}
}
