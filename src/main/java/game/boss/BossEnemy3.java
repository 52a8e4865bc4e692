/*
 * A flying boss that reads its health and attack settings from map properties and alternates
 * between a fireball volley and a curved dash across the screen. It owns two Box2D bodies: the
 * main body from getBody() and a separate hit body kept in body, which updateLogic moves onto the
 * main body every frame. updateLogic cycles moveStage between 1 and 2 after an idle delay; stage 1
 * reloads the shot counters that onAttack1Update spends, and stage 2 picks the edge point that
 * onAttack2Update dashes from. takeDamage, a stomp in onPlayerExit or a fall in checkFall can drop
 * health to zero, which calls setCarried; updateLogic, takeDamage and onPlayerExit return early
 * while isCarriedNow(), and onDead1Update then plays the reward and death sequence.
 */
package game.boss;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import game.GameManager;
import app.ui.SoundManager;
import game.actor.Player;
import app.chest.CoinBurst;
import app.chest.PathConfig;
import app.chest.PhysicsActor;
import app.enemy2.Fireball;
import com.badlogic.gdx.maps.MapObject;
import app.scene.GameLevel;

public class BossEnemy3 extends PlayerActor {
	/**
	 * Edge point the dash starts from, copied from leftPoint or rightPoint in stage 2 of
	 * updateLogic; onAttack2Update compares it with leftPoint to find the opposite edge.
	 */
	public Vector2 dashTarget = new Vector2(0, 0);
	public String extraData1 = "";
	public String extraData2 = "";
	public boolean spawned = false;
	public float speedFactor = 0.5f;
	public Vector2 bodyTarget = new Vector2(0, 0);
	public float attackCooldown = 0;
	public boolean lockedIdle = false;
	/**
	 * Attack selector: 1 readies the fireball volley, 2 readies the dash; it is incremented after
	 * each choice and wrapped from 3 back to 1, giving 1, 2, 1, 2.
	 */
	public int moveStage = 1;
	public float speedScale = 1;
	/**
	 * Computed once, on the first dash, from the level bounds inset by half the boss width, at the
	 * boss height of that moment; later dashes reuse the same points.
	 */
	public Vector2 leftPoint;
	public Vector2 rightPoint;
	/**
	 * Volley step: 1 waits to fire at 20% of the Shoot animation, 2 waits to fire at 80%, 3 means
	 * both shots are out.
	 */
	public int attackPhase;
	public Vector2 shootPoint;
	public Vector2 spawnPosition;
	public PathConfig dashPath;
	public float waitTime;
	/**
	 * Reused output vector for curve sampling, so the dash allocates no vector for each sample.
	 */
	public final Vector2 dashCurrent = new Vector2();
	/**
	 * Hit body, separate from getBody(); setVulnerable and setInvulnerable change the filter of
	 * its first fixture, so they need createHitBody to have run.
	 */
	public Body body;
	/**
	 * dashProgress is the curve parameter from 0 to 1 sampled during the dash.
	 */
	public float dashProgress, idleTimer;

	public BossEnemy3(GameLevel screen, Vector2 position, MapObject config) {
		super(screen, position, config);

		// onFly must run before loadAssets, because loadAssets uses the texture name that
		// onFly reads from the config.
		setHurtFlag(true);
		onFly();
		loadAssets();

	}

	@Override
	public void activate() {
		super.activate();
		// Both bodies are created before any positioning, and spawnEffects at the end needs the
		// hit body because it calls setVulnerable.
		createVisuals();
		createMainBody();
		createHitBody();
		setOrigin(1);
		setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
		// The starting body position is kept here; checkFall treats falling below its y as death.
		setBodyOffsetB(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
		setBodyOffset(new Vector2(getCenterOffset()));
		setJumpScale(getScaleX());
		shootPoint = new Vector2(getX() - 0, getY() + getHeight());
		getSpineRef().setY(-getHeight() * 0.25f);
		setMovingFlag(true);
		setBlocked(true);
		spawnPosition = new Vector2(getX(1), getY(1));
		dashPath = new PathConfig(screen.getResources());
		attackCooldown = GDX.RandomFloat(spawnPosition.y, spawnPosition.y + 50f);

		// Puts the boss into its spawn state: full health, Idle animation, moveStage 1.
		spawnEffects();

		setGrounded2(true);
	}

	@Override
	public void updateLogic(float delta) {
		super.updateLogic(delta);

		// After death setCarried makes this true, so no attack logic runs for the corpse.
		if (isCarriedNow())
			return;

		if (isAttackLocked() && !isFlagA1()) {

			setDeadFlagValue(false);

			setDeadFlagValue(false);
			setAttack1(false);

			setNearDieState(false);
			setFacingLock(true);

			playAnimation(delta, "Idle");
		}

		if (!(isFlagA1() || isAttack1Active())) {
			// Faces the player except during flagA1 or an active attack-1 flag, so the boss does
			// not turn in the middle of an attack.
			turnAtPoint(getPlayer().getCenterBody());
		}

		if (isFacingLocked2() && !isFlagA1() && !isAttackLocked() && !getPlayer().isDying()) {

			// The code treats getDeadY as an idle countdown lowered by delta; both stages below
			// reload it from getDeadSpeed(), which onFly sets to 3.
			if (getDeadY() > 0) {

				setVerticalOffset(getDeadY() - delta);

				playAnimation(delta, "Idle");
			} else {
				if (moveStage > 2)
					moveStage = 1;

				// Fireball stage: stops the boss, resets attackPhase and reloads the shot count
				// from getFrameIndex() (countAT_1) for onAttack1Update to spend.
				if (moveStage == 1) {
					getBody().setLinearVelocity(new Vector2(0, 0));
					setDeadFlagValue(false);
					setHitListener(null);
					setVerticalOffset(getDeadSpeed());
					attackPhase = 1;
					idleTimer = 0;
					setHitIndex(getFrameIndex());
					setNearDieState(true);
					setFacingLock(false);
				} else {
					if (leftPoint == null) {
						leftPoint = new Vector2(
								screen.getContext().getLeftBound() + getWidth() / 2,
								getCenterBody().y);
						rightPoint = new Vector2(
								screen.getContext().getRightBound() - getWidth() / 2,
								getCenterBody().y);
					}
					// The dash starts from the edge on the boss's side of the camera center: right
					// of center gives rightPoint, and the curve then ends at leftPoint.
					if (getCenterBody().x > screen.getCameraCenter().x) {
						dashTarget.set(rightPoint);
					} else {
						dashTarget.set(leftPoint);
					}

					setLoopCount(getFrameIndex());
					setVerticalOffset(getDeadSpeed());
					setHitListener(null);
					setDeadFlagValue(false);
					setFacingLock(false);
					waitTime = GDX.RandomFloat(5, 45);
					setAttack1(true);

				}
				moveStage++;

			}
		}

		// Keeps the hit body on the main body's x, a quarter of the actor height above its y, with
		// rotation 0.
		bodyTarget.set(new Vector2(getBody().getPosition().x, (getY() + getHeight() * 0.25f)));

		body.setTransform(bodyTarget, 0);

		// The actor is centered horizontally on the body, but its bottom sits at the body y.
		setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);

	}

	@Override
	public void spawnEffects() {
		setVulnerable();
		moveStage = 1;
		// Fixture 0 is the foot strip from createMainBody; it is forced back to a sensor on every
		// reset.
		if (getBody() != null && !getBody().getFixtureList().get(0).isSensor()) {
			getBody().getFixtureList().get(0).setSensor(true);
		}

		getHealth().reset();
		setFlying(true);

		getSpineRef().setAnim("Idle", true);
		// Restores the center offset and facing scale saved in activate.
		setCenterOffset(new Vector2(getBodyOffset()));
		setScaleX(getJumpScale());
		setFlagA1(true);
		setVerticalOffset(getDeadSpeed());
		setFacingLock(true);
		setHurtBox(false);
		setOrigin(1);

	}

	@Override
	public void onHitTarget(PhysicsActor target) {

		// Runs only once the boss is dead; it lets the corpse fall with normal gravity and records
		// the first target hit as the effect spawner.
		if (!isCarriedNow())
			return;

		if (target != null && getEffectSpawner() == null)
			setEffectSpawner(target);

		if (getBody().getGravityScale() != 1)
			getBody().setGravityScale(1);

		setHurtBox(true);
		paused = false;
	}

	@Override
	public void flipDirection() {
		super.flipDirection();
	}

	@Override
	public void onSpawn() {
		super.onSpawn();

		// The first call after death turns gravity on and gives a downward push of 2; later calls
		// keep the current velocity.
		if (getBody().getGravityScale() != 1) {
			getBody().setGravityScale(1);
			getBody().setLinearVelocity(0, -2);
		}

		setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);

		// The hurt box is enabled once the boss has fallen to the player's saved height or below.
		if (getY() <= screen.getSavedPlayerY())

			setHurtBox(true);
	}

	@Override
	public void updateTimers(float delta) {
		super.updateTimers(delta);

		// Runs every tick: clears the near-die and attack-2 flags, reloads the delay, and locks
		// facing while no attack-1 flag is set.
		if (isAttack1Active() && !lockedIdle)
			setVulnerable();

		setNearDieState(false);
		setAttack2(false);
		setVerticalOffset(getDeadSpeed());
		if (!isAttack1Active())
			setFacingLock(true);

		setRotation(0);
	}

	@Override
	public void loadAssets() {
		super.loadAssets();
		Loader.loadForLevel(GNode.Kind.spine, getTextureName());

	}

	/**
	 * Zero-gravity dynamic body with two sensor fixtures; fixtureDef is reused, so the second
	 * fixture inherits isSensor and every field not set again.
	 */
	public void createMainBody() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(getX(), getY());
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		setBody(world.createBody(bodyDef));
		getBody().setGravityScale(0);

		FixtureDef fixtureDef = new FixtureDef();
		PolygonShape collisionShape = new PolygonShape();
		// Thin foot strip half the actor width wide, centered on the body origin.
		collisionShape.setAsBox(getWidth() * 0.25f, 0.01f);

		// category and mask bits of the foot sensor
		fixtureDef.filter.categoryBits = 32;
		fixtureDef.filter.maskBits = 1280;

		fixtureDef.isSensor = true;
		fixtureDef.shape = collisionShape;

		setFixture(getBody().createFixture(fixtureDef));


		PolygonShape boundaryShape = new PolygonShape();
		// Larger box set 0.22 of the actor height above the origin, 0.7 of the width wide and 0.4
		// of the height tall.
		boundaryShape.setAsBox(getWidth() * 0.35f, getHeight() * 0.2f, new Vector2(0, getHeight() * 0.22f), 0);

		fixtureDef.filter.categoryBits = 16;
		fixtureDef.filter.maskBits = 386;

		//setting enemy mass
		fixtureDef.friction = 1f;
		fixtureDef.shape = boundaryShape;
		fixtureDef.isSensor = true;
		setFixture(getBody().createFixture(fixtureDef));

		getBody().setUserData(getComponent());

		// The shapes can be disposed here because libGDX copies them into the fixtures.
		collisionShape.dispose();
		boundaryShape.dispose();
	}

	@Override
	public void onPhysicsStep(World world) {
		super.onPhysicsStep(world);

		if (body != null) {
			world.destroyBody(body);
			body = null;
		}
	}

	public void createHitBody() {

		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(getX(), getY());
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		body = world.createBody(bodyDef);
		body.setGravityScale(0);
		FixtureDef fixtureDef = new FixtureDef();
		PolygonShape boundaryShape = new PolygonShape();
		// Box set 0.37 of the height up, 0.6 of the width wide; setVulnerable and setInvulnerable
		// replace its mask later.
		boundaryShape.setAsBox(getWidth() * 0.30f, getHeight() * 0.15f, new Vector2(0, getHeight() * 0.37f), 0);
		fixtureDef.filter.categoryBits = 64;
		fixtureDef.filter.maskBits = 10;
		fixtureDef.shape = boundaryShape;
		fixtureDef.isSensor = true;
		setFixture(body.createFixture(fixtureDef));

		body.setUserData(getComponent());

		boundaryShape.dispose();
	}

	public void setVulnerable() {
		Filter filter = new Filter();
		filter.categoryBits = 64;
		// Mask 2 only; setInvulnerable widens it to 138 (128 + 8 + 2), so the two differ only in
		// bits 8 and 128.
		filter.maskBits = 2;

		body.getFixtureList().get(0).setFriction(1f);
		body.getFixtureList().get(0).setFilterData(filter);
	}

	public void setInvulnerable() {
		Filter filter = new Filter();
		filter.categoryBits = 64;
		filter.maskBits = 138;

		body.getFixtureList().get(0).setFriction(1f);
		body.getFixtureList().get(0).setFilterData(filter);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		super.draw(batch, parentAlpha);
	}

	@Override
	public void onEnable() {
		super.onEnable();
	}

	@Override
	public void onDisable() {
		super.onDisable();
	}

	@Override
	public void onReset() {
		super.onReset();
		// Back to spawn state with gravity off again, so the boss hovers as it did after activate.
		spawnEffects();
		getBody().setGravityScale(0);
		setVulnerable();
	}

	@Override
	public void takeDamage(int damage) {
		// No damage while dead or while flagA1 is set; spawnEffects sets flagA1.
		if (isCarriedNow() || isFlagA1())
			return;

		SoundManager.instance.playRandomTrack(1, 2, "Hit");
		getBody().setLinearVelocity(0, 0);
		// damage() is given the negated amount, as in onPlayerExit and checkFall.
		getHealth().damage(-damage);
		updateHud();
		setHurt(true);
		if (getHealth().getCurrent() <= 0) {
			setNearDieState(false);
			setAttack1(false);
			setAttack2(false);
			setHitListener(null);
			setVulnerable();
			setHurtBox(false);
			setCarried(true, 1);
			setDeadFlagValue(false);
		}
	}

	@Override
	public void onPlayerExit(Player player) {
		if (isCarriedNow())
			return;
		
		// Dead or invincible players neither stop the boss nor stomp it.
		if(player.getBodyState().isDead() || player.getBodyState().isInvincible())return;

		getBody().setLinearVelocity(0, 0);

		// A stomp counts only while the attack-1 flag is set; otherwise the boss just stops. Each
		// stomp bounces the player with 8.5 and takes 50 health, so 200 health falls to four
		// stomps.
		if (!isAttack1Active())
			return;

		player.stompEnemy(8.5f);
		setHurt(true);
		getHealth().damage(-50);
		updateHud();
		if (getHealth().getCurrent() <= 0) {
			setNearDieState(false);
			setAttack1(false);
			setAttack2(false);
			setHitListener(null);
			setVulnerable();
			setHurtBox(false);
			setCarried(true, 1);
			setDeadFlagValue(false);
		}

	}

	@Override
	public void onPlayerEnter(Player player) {

	}

	@Override
	public void onAttack1Update(float delta) {
		super.onAttack1Update(delta);

		// Between volleys getMoveX counts down a gap reloaded from getRunSpeed() (timeAT_1). When
		// it reaches 0, another Shoot starts if shots remain in getHitIndex(); otherwise the
		// attack winds down. With countAT_1 = 3, that gives three volleys of two fireballs each.
		if (!isRunningState()) {
			if (getMoveX() > 0) {
				setMoveX(getMoveX() - delta);
				setHurtBox(true);
				playAnimation(delta, "Idle");
			} else if (getHitIndex() > 0) {
				getSpineRef().setAnim("Shoot", false);
				setHitListener(getSpineRef().mySpine.state.getCurrent(0));
				attackPhase = 1;
				setDeadFlagValue(true);
			} else {
				setDeadFlagValue(false);
				setHitListener(null);
				setNearDieState(false);
				setFacingLock(true);
			}
		}

		if (isRunningState()) {
			if (attackPhase == 1 && getLayer().getTrackTime() >= getLayer().getAnimationEnd() * 0.2f) {

				// flipValue is 0 when scaleX is 1; the muzzle x then starts near the left side
				// (5%) and the second shot comes from 85%, and the sides swap when scaleX is -1.
				int flipValue = getScaleX() == 1 ? 0 : 1;

				shootPoint.y = getY() + (getHeight() * 0.13f);

				if (flipValue != 0) {
					shootPoint.x = getX() + (getWidth() * 0.95f);
				} else {
					shootPoint.x = getX() + (getWidth() * 0.05f);
				}

				SoundManager.instance.playTrack("Shoot");

				screen.spawnParticle("Shoot_Par", new Vector3(shootPoint.x, shootPoint.y, 0), false, false, 1, true);

				// Fireballs travel opposite to scaleX and use ExtraData_1 from the map.
				new Fireball(screen, shootPoint, extraData1, (int) -getScaleX(), 2, this);
				attackPhase = 2;
			}

			if (attackPhase == 2 && getLayer().getTrackTime() >= getLayer().getAnimationEnd() * 0.8f) {

				int flipValue = getScaleX() == 1 ? 0 : 1;

				shootPoint.y = getY() + (getHeight() * 0.13f);

				if (flipValue != 0) {
					shootPoint.x = getX() + (getWidth() * 0.15f);
				} else {
					shootPoint.x = getX() + (getWidth() * 0.85f);
				}

				SoundManager.instance.playTrack("Shoot");

				screen.spawnParticle("Shoot_Par", new Vector3(shootPoint.x, shootPoint.y, 0), false, false, 1, true);

				new Fireball(screen, shootPoint, extraData1, (int) -getScaleX(), 2, this);
				attackPhase = 3;
				// Spends one volley and reloads the gap before the next Shoot can start.
				setHitIndex(getHitIndex() - 1);
				getSpineRef().mySpine.cur_animation = "";
				setMoveX(getRunSpeed());
				setDeadFlagValue(false);

			}
		}
	}

	@Override
	public void onAttack2Update(float delta) {
		super.onAttack2Update(delta);

		if (!isRunningState()) {

			// Approach: the boss flies toward dashTarget with factor 3 until it is within half its
			// width, then the dash starts.
			Vector2 direction = new Vector2(dashTarget).sub(getCenterBody());

			float speed = GDX.magnitude(direction.x, direction.y);

			Vector2 vel = GDX.NhanFloatVect(3, GDX.ChiaFloatVect(speed, direction));

			getBody().setLinearVelocity(vel);

			if (speed <= getWidth() / 2) {
				getSpineRef().setAnim("Dash", true);

				setHitListener(getSpineRef().mySpine.state.getCurrent(0));

				Vector2 nextPoint = dashTarget.equals(leftPoint) ? rightPoint : leftPoint;

				// The curve runs from the current edge, through a point 1.4 below the player's
				// saved height at the player's x, to the opposite edge.
				dashPath.setPoints(dashTarget, new Vector2(getPlayer().getBody().getPosition().x, screen.getSavedPlayerY() - 1.4f),

						new Vector2(nextPoint.x, nextPoint.y));

				dashProgress = 0;

				setDeadFlagValue(true);
				// The hit body widens its mask to 138 for the dash; reaching the far edge restores
				// mask 2.
				setInvulnerable();
				turnAtPoint(nextPoint);
				SoundManager.instance.playTrack("Dash");
			}
		}

		if (isRunningState() && getLayer() !=  null) {
			// After the curve the boss homes in on the opposite edge and ends the attack within
			// 0.1; the return skips curve sampling.
			if (dashProgress >= 1) {
				dashProgress = 1;

				Vector2 nextPoint = dashTarget.equals(leftPoint) ? rightPoint : leftPoint;

				Vector2 direction = new Vector2(nextPoint).sub(getCenterBody());

				float speed = GDX.magnitude(direction.x, direction.y);

				Vector2 vel = GDX.NhanFloatVect(3, GDX.ChiaFloatVect(speed, direction));

				getBody().setLinearVelocity(vel);

				if (speed <= 0.1f) {
					setAttack1(false);
					setFacingLock(true);
					setHitListener(null);
					getBody().setLinearVelocity(0, 0);
					setVulnerable();

				}
				return;
			}

			// point on the dash curve at the current progress
			dashPath.getCurve().valueAt(dashCurrent, dashProgress);

			Vector2 direction = new Vector2(dashCurrent).sub(getCenterBody());

			float speed = GDX.magnitude(direction.x, direction.y);

			Vector2 vel = GDX.NhanFloatVect(4, GDX.ChiaFloatVect(speed, direction));

			getBody().setLinearVelocity(vel);

			// The curve parameter advances by 0.1 only when the boss is within 0.4 of the sampled
			// point, so it chases about ten points along the curve.
			if (speed <= 0.4f) {

				dashProgress += 0.1f;
			}

		}
	}

	@Override
	public void onFly() {
		super.onFly();

		setAirborne(true);
		// Reads the map properties; the key names, including "Heath", must match the map exactly.
		setTextureName(getStringProperty("DataTexture"));
		extraData1 = getStringProperty("ExtraData_1");
		extraData2 = getStringProperty("ExtraData_2");

		int health = getIntProperty("Heath");
		int countAt1 = getIntProperty("countAT_1");
		float timeAt1 = getFloatProperty("timeAT_1");

		getHealth().setMax(health);
		setCenterOffset(new Vector2(getSignedWidth(), 4));
		// countAT_1 sets both the stored shot count and the live counter; timeAT_1 sets the gap
		// between volleys.
		setFrameIndex(countAt1);
		setHitIndex(getFrameIndex());
		setRunSpeed(timeAt1);

		int countAt2 = getIntProperty("countAT_2");
		float timeAt2 = getFloatProperty("timeAT_2");

		setFrameCount(countAt2);
		setLoopCount(getFrameCount());
		setAttackSpeedValue(timeAt2);
		setAttackX(getAttackSpeedValue());
		setHurtSpeed(1f);
		setHurtX(getHurtSpeed());
		// The idle delay between attacks reloaded in updateLogic and updateTimers.
		setDeadSpeed(3f);

	}

	@Override
	public void update() {
		super.update();

	}

	@Override
	public void onDead1Update() {
		super.onDead1Update();

		// Before the dead sequence starts, the corpse keeps falling through onSpawn.
		if (!isRunningFlagNow() && getBody().isActive() && !isRunningState()) {
			onSpawn();
		} else {

			// Runs once, when no animation layer is present: disables the body, shows +1000,
			// bursts 10 coins above the boss and starts Die.
			if (!isRunningState() && getLayer() == null && isRunningFlagNow()) {

				getBody().setActive(false);

				screen.showMessage("+1000", getBody().getWorldCenter(), Color.WHITE);
				GameManager.instance.setSoundVolume(1000);
				new CoinBurst(screen, 10, 10, new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);

				getSpineRef().setAnim("Die", false);
				setHitListener(getSpineRef().mySpine.state.getCurrent(0));
				setDeadFlagValue(true);
			}
			if (getLayer() != null && getLayer().getTrackTime() >= getLayer().getAnimationEnd()) {

				if (isRunningState() && isRunningFlagNow()) {
					// Box2D bodies cannot change while the world is locked in a step, so the
					// change is deferred through setPendingBodyType.
					if (screen.isWorldLocked() && getBody().isActive()) {
						setPendingBodyType(true, false, BodyDef.BodyType.DynamicBody);
					} else {
						getBody().setActive(true);
						startIdle(true);
					}

					setDeadFlagValue(false);

				}

			}
		}
	}

	@Override
	public void checkFall() {
		super.checkFall();

		// Moving down below the starting body y drains all remaining health.
		if (getBody().getLinearVelocity().y < 0 && getCenterBody().y < getBodyOffsetB().y) {
			getHealth().damage(-getHealth().getCurrent());
			updateHud();
		}

	}

	@Override
	public void onFalling() {
		super.onFalling();

	}

}
