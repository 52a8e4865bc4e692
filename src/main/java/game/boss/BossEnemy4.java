/*
 * A boss actor that turns toward the player and, whenever its decision timer runs out and no
 * attack is locking it, picks the next move from a cycling counter: a fireball volley, a leap
 * along a path of points that ends in a landing and a possible tired fall, or a close-range chop
 * when the player is near and vulnerable. Each attack is a small state machine driven by the
 * animation track time and by the fields state, attackPhase and attackDone. A second sensor body,
 * hitBody, follows the main body every frame and is switched on and off together with the
 * collision-off flag. Health, volley counts and timings are read from map properties, with health
 * optionally overridden by a platform setting.
 */
package game.boss;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import game.GameManager;
import app.ui.SoundManager;
import game.actor.Player;
import app.chest.CoinBurst;
import app.chest.PhysicsActor;
import app.enemy2.Fireball;
import app.ads.MainGame;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import app.scene.GameLevel;

public class BossEnemy4 extends PlayerActor {
	/**
	 * Created in onHitTarget from the player's x and the boss's y; its x is refreshed with the
	 * player's position each time a leap starts.
	 */
	public Vector2 jumpTarget;
	public Vector2 topLeft = new Vector2(0,0);
	public String extraData = "";
	public int Index = 0;
	/**
	 * Phase of the leap sequence: 1 start Jump, 2 wait for takeoff, 3 follow the path, 4 wait for
	 * landing, 5 after Land, 7 Fall, 8 tired. Below 2 it also blocks damage and stomps, and above
	 * 5 it allows flipping.
	 */
	public int state = 1;
	/**
	 * Position that hitBody is moved to each frame; during the attack-1 flag it sits 0.2 of the
	 * width behind the facing direction.
	 */
	public Vector2 cameraOffset = new Vector2();
	/**
	 * Cycles 1, 2, 3 through the decision block in updateLogic.
	 */
	public int actionStep = 1;
	public Body hitBody;
	public Fixture bodyFixture,headFixture;
	/**
	 * Reused by both shots of a volley, so each shot overwrites it before spawning its Fireball.
	 */
	public Vector2 shotPosition = new Vector2();
	/**
	 * 1 means the first shot is pending, 2 the second, and 3 means the volley is finished.
	 */
	public int attackPhase;
	public boolean attackDone = false;
	
	/**
	 * onFly runs first because it reads the map properties and sets the spine name, which
	 * loadAssets then passes to the loader.
	 */
	public BossEnemy4(GameLevel screen, Vector2 position, com.badlogic.gdx.maps.MapObject data) {
		super(screen, position, data);
		setCanTakeDamage(true);
		onFly();
		loadAssets();
	}

	@Override
	public void activate() {
		super.activate();
		// createBodies and createHitBody size their shapes from getWidth and getHeight, so they
		// run after the visuals.
		createVisuals();
		createBodies();
		createHitBody();
		setOrigin(1);
		setPosition(getBody().getPosition().x-getWidth()/2, getBody().getPosition().y-getHeight()/2);
		// Spawn position of the body; checkFall zeroes health once the falling body drops below
		// this y.
		setBodyOffsetB(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
		setBodyOffset(new Vector2(getCenterOffset()));
		setJumpScale(getScaleX());
		topLeft = new Vector2(getX()-0, getY()+getHeight());
		setMovingFlag(true);
		setBlocked(true);
		
		// Must be assigned before spawnEffects, which calls stopColor on it.
		this.colorEffect = getSpineRef()
    		    .addListSpineFadeColor("dau", Color.BLACK,
    		Color.YELLOW, "", "dau", false);
		
		spawnEffects();
		getSpineRef().setAnim("Idle", true);
	}

	@Override
	public void updateLogic(float delta) {
		super.updateLogic(delta);
		// While the boss is carried (the dying state set in takeDamage), no turning, decisions or
		// hitBody movement take place.
		if (isCarriedNow()) return;
		if (isActivated() &&
				!isAttack3Active() &&
				!isAttack1Active() &&
				!paused) {
			turnAtPoint(getPlayer().getCenterBody());
		}
		
		// The decision block runs only when facing is locked, flagA1 is clear and no attack lock
		// is set; each branch below releases the facing lock, so one action is chosen per idle
		// period.
		if (isFacingLocked2() && 
				!isFlagA1() && !isAttackLocked()) {
			// Counts down the wait set from getDeadSpeed, which is 3 seconds from onFly, while
			// walking with the hitbox on.
			if (getDeadY() > 0) {
				setVerticalOffset(getDeadY() - delta);
				setHitBox(true);
				playAnimation(delta, "Walk");
			} else {
				Vector2 dist = getAxisDistance(getCenterBody(),getPlayer().getCenterBody());
				// steps 1 and 2 alternate; a close, vulnerable player forces the melee step 3
				if (actionStep>2) actionStep = 1;
				// With a width of 4 and a height of 5, the player must be within 2.8 horizontally
				// and 3.5 vertically to force the chop.
				if (getPlayer().getBodyState().isDead() == false
						&& getPlayer().getBodyState().isInvincible() == false
						&& dist.x <= getWidth()*0.7f && dist.y <= getHeight()*0.7f) {
						actionStep = 3;
				}
				if (actionStep == 1) {
					// Volley setup: it stops the body, reloads the remaining volley count from
					// frameIndex and sets attackPhase to 1 for the first shot.
					getBody().setLinearVelocity(new Vector2(0, 0));
					setDeadFlagValue(false);
					setHitListener(null);
					setVerticalOffset(getDeadSpeed());
					attackPhase = 1;
					setHitIndex(getFrameIndex());
					setNearDieState(true);
					setFacingLock(false);
				} else if (actionStep == 2 && dist.x >= screen.getViewWidth() * 0.4f) {
						
						setVerticalOffset(getDeadSpeed());					
						// This becomes the tired countdown in leap state 8, so the boss stays
						// tired for about six seconds.
						setAttackX(getJumpSpeedValue());
						setLoopCount(getLoopIndex());
						setDeadFlagValue(false);
						setFacingLock(false);
						setAttack1(true);
						setHitListener(null);
						
						// Resets the path index and the leap state so that every leap starts again
						// from point 0 in state 1.
						stepCount = 0;
						state = 1;
						
				} else if (actionStep == 3) {
					attackDone = false;
					setDeadFlagValue(false);
					setJumpX(getJumpSpeedValue());
					getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
					setHitListener(null);
					setAttack2(true);
					setFacingLock(false);
				} else { setVerticalOffset(getDeadSpeed()); }
				// After step 2 the counter becomes 3, so the chop follows; after a step 3,
				// including a forced one, it becomes 4 and is reset to 1 at the next decision.
				actionStep += 1;
			}
		}
		
		// During the attack-1 flag the boss reverses at the screen edges (0.8 margin on the left),
		// but the override below lets the flip happen only after leap state 5.
		if (isAttack1Active() && ((getX() + getWidth() > screen.getRightEdge().x && getCenterOffset().x > 0)
					|| (getX() <= screen.getLeftEdge().x+0.8f && getCenterOffset().x < 0))) {
			flipDirection();
		}
		
		if (!isAttack2Active() && !isAttack1Active()) {
			cameraOffset.set(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
		}
		
		if (isAttack1Active()) {
			if (getScaleX() == 1) {
				cameraOffset.set(new Vector2(getBody().getPosition().x - (getWidth() * 0.2f), getBody().getPosition().y));
			}
			if (getScaleX() == -1) {
				cameraOffset.set(new Vector2(getBody().getPosition().x + (getWidth() * 0.2f), getBody().getPosition().y));
			}
		}
		
		// The vertical position is the body origin itself, not centred as in activate, because
		// createBodies places the feet edges at the origin and the circles above it.
		hitBody.setTransform(cameraOffset,0);
		setPosition(getBody().getPosition().x-getWidth()/2, getBody().getPosition().y);
	}
	
	
	@Override
	public void spawnEffects() {
		// Returns the boss to its waiting state: hitBody off, full health, Idle, facing reset and
		// flagA1 set, which blocks damage and the decision block.
		if (getBody() != null && getBody().getFixtureList().get(1).isSensor()) {
			getBody().getFixtureList().get(1).setSensor(false);
		}
		deactivateBody();
		getHealth().reset();
		setAirborne(true);
		getSpineRef().setAnim("Idle", true);
		setCenterOffset(new Vector2(getBodyOffset()));
		setScaleX(getJumpScale());
		setFlagA1(true);		
		setVerticalOffset(getDeadSpeed());
		setFacingLock(true);
		colorEffect.stopColor();
	}
	
	@Override
	public void onHitTarget(PhysicsActor player) {
		if (player != null && getEffectSpawner() == null) { setEffectSpawner(player); }
		// onFalling raises gravity to 5, so contact restores normal gravity.
		if (getBody().getGravityScale() != 1.0f) {
			getBody().setGravityScale(1.0f);
		}
		setHurtBox(true);
		if (jumpTarget == null) { jumpTarget = new Vector2(getPlayer().getCenterBody().x, getY()); }
		// Clearing paused lets updateLogic turn toward the player again and lets onFalling change
		// gravity again.
		paused = false;
	}
	
	@Override
	public void flipDirection() {
		if (!isAttack1Active() || 
				(isAttack1Active() && state > 5)) {
			super.flipDirection();
		}
	}
	@Override
	public void onSpawn() {
		super.onSpawn();
		// Also pushes the body down at 2 units per second, but only when it was not already at
		// normal gravity.
		if (getBody().getGravityScale() != 1.0f) {
			getBody().setGravityScale(1.0f);
			getBody().setLinearVelocity(0, -2.0f);
		}
		setPosition(getBody().getPosition().x-getWidth()/2, getBody().getPosition().y);
		if (getY()<=screen.getSavedPlayerY()) {
		setHurtBox(true);
		}
	}

	@Override
	public void updateTimers(float delta) {
		super.updateTimers(delta);
		// Forces Idle and re-locks facing each tick while the attack-2 flag is set.
		if (isAttack2Active()) {
			getSpineRef().setAnim("Idle", true);
			setDeadFlagValue(false);
			setHitListener(null);
			setNearDieState(false);
			setFacingLock(true);
		}
		// Same exit as leap state 8 in onAttack2Update, but it ends once the Fall_Up track passes
		// 40 percent of its length.
		if (isAttack1Active() && state == 8) {
			if (isCollisionOff()) {
				getSpineRef().setAnim("Fall_Up", false);
				setHitListener(getSpineRef().mySpine.state.getCurrent(0));
				deactivateBody();
			}
			if (!isCollisionOff() && getLayer() != null && getLayer().getTrackTime() >= getLayer().getAnimationEnd() * 0.4f) {
				setHitListener(null);
				setDeadFlagValue(false);
				setAttack1(false);
				setFacingLock(true);
				getSpineRef().setAnim("Idle", true);
			}
			
		}
	}

 	@Override
	public void onPlayerEnter(Player other) {
	}
	
	@Override
	public void loadAssets() {
		super.loadAssets();
		Loader.loadForLevel(GNode.Kind.spine, getSpineName());
	}

	@Override
	public void reset(float time) {
		super.reset(time);
	}
	
	/**
	 * The main body has four edges that form a thin 0.7 by 0.05 frame at the feet, two circles for
	 * the torso and head, and a zero-height sensor bar at a quarter of the height. Each
	 * createFixture copies the current shape, so one EdgeShape and one CircleShape can be reset
	 * and reused. The FixtureDef is shared as well, so the friction set for the circles carries
	 * over to the sensor. With a width of 4, the radii are 0.56 and 0.72.
	 */
	public void createBodies() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(getX(),getY());
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		setBody(world.createBody(bodyDef));
		
		FixtureDef fixtureDef = new FixtureDef();
		EdgeShape rectangle = new EdgeShape();
		rectangle.set(new Vector2(-0.35f,0.0f), new Vector2(0.35f,0.0f));
		fixtureDef.filter.categoryBits = 32;
		fixtureDef.filter.maskBits = 1280;
		fixtureDef.shape = rectangle;
		setFixture(getBody().createFixture(fixtureDef));
		
		rectangle.set(new Vector2(-0.35f,0.05f), new Vector2(0.35f,0.05f));
		setFixture(getBody().createFixture(fixtureDef));
		
		rectangle.set(new Vector2(-0.35f,0.0f), new Vector2(-0.35f,0.05f));
		setFixture(getBody().createFixture(fixtureDef));
		
		rectangle.set(new Vector2(0.35f,0.0f), new Vector2(0.35f,0.05f));
		setFixture(getBody().createFixture(fixtureDef));
		
		CircleShape bodyCircle = new CircleShape();
		bodyCircle.setRadius(getWidth() * 0.14f);
		bodyCircle.setPosition(new Vector2(0.0f, getHeight() * 0.25f));
		fixtureDef.filter.categoryBits = 16;
		fixtureDef.filter.maskBits = 386;
		fixtureDef.friction = 1.0f;
		fixtureDef.shape = bodyCircle;
		bodyFixture = getBody().createFixture(fixtureDef);
		setFixture(bodyFixture);
		
		bodyCircle.setRadius(getWidth() * 0.18f);
		bodyCircle.setPosition(new Vector2(0.0f, getHeight() * 0.62f));
		headFixture = getBody().createFixture(fixtureDef);
		setFixture(headFixture);
		
		PolygonShape grandstand = new PolygonShape();
		grandstand.setAsBox(getWidth()*0.25f, 0, new Vector2(0.0f,(getHeight() / 2) / 2), 0);
		fixtureDef.filter.categoryBits = 4096;
		fixtureDef.filter.maskBits = 3328;
		fixtureDef.isSensor = true;
		fixtureDef.shape = grandstand;
		setFixture(getBody().createFixture(fixtureDef));
		
		getBody().setUserData(getComponent());
		
		// Box2D keeps its own copy of each shape in the fixture, so the shapes can be disposed
		// here.
		rectangle.dispose();
		bodyCircle.dispose();
		grandstand.dispose();
	}
	
	@Override
	public void onPhysicsStep(World world) {
		super.onPhysicsStep(world);
		if (hitBody != null) {
            world.destroyBody(hitBody);
            hitBody = null;
		}
	}
	
	public void createHitBody() {
		BodyDef hurtBodyDef = new BodyDef();
		hurtBodyDef.position.set(getX(), getY());
		// BodyDef defaults to a static body, so this sensor is moved only by setTransform in
		// updateLogic.
		hitBody = world.createBody(hurtBodyDef);
		FixtureDef fixtureDef = new FixtureDef();
		
		CircleShape bodyCircle = new CircleShape();
		bodyCircle.setRadius(getWidth() * 0.17f);
		bodyCircle.setPosition(new Vector2(0.0f, getHeight() * 0.6f));
		fixtureDef.filter.categoryBits = 64;
		fixtureDef.filter.maskBits = 138;
		fixtureDef.shape = bodyCircle;
		fixtureDef.isSensor = true;
		hitBody.createFixture(fixtureDef);
		hitBody.setUserData(getComponent());
		// It starts inactive and is enabled only by activateBody, at the end of a landing.
		hitBody.setActive(false);
		bodyCircle.dispose();
	}
	
	public void deactivateBody() {
		// The collision-off flag is true exactly while hitBody is active; the guards make repeated
		// calls do nothing.
		if (isCollisionOff()) {
			hitBody.setActive(false);
			setCollisionOff(false);
		}
	}
	
	public void activateBody() {
		if (!isCollisionOff()) {
			hitBody.setActive(true);
			setCollisionOff(true);
		}
	}
	
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);	
	}
	
	@Override
	public void takeDamage(int damage) {
		if (isCarriedNow() || isFlagA1()) return;
		// During the attack-1 flag, damage is ignored until the leap has started (state 2 or
		// more).
		if (isAttack1Active() && state < 2) return;
		SoundManager.instance.playRandomTrack(1,2,"Hit");
		getBody().setLinearVelocity(0,0);	
		getHealth().add(-damage);
		updateHud();
		setHurt(true);
		// At zero health all attack flags are cleared and the boss is set as carried, which stops
		// updateLogic and leads into the death handling.
		if (getHealth().getValue() <= 0) {
			deactivateBody();
			setNearDieState(false);
			setAttack1(false);
			setAttack2(false);
			setHitListener(null);
			setCarried(true, 1);
			setDeadFlagValue(false);
		}
	}
	
	@Override
	public void onPlayerExit(Player other) {
		// A stomp counts only during the attack-1 flag from leap state 2 onward, and only on a
		// player who is not hurt or dead.
		if (isCarriedNow() || other.getBodyState().isHurt()  || other.getBodyState().isDead() || !isAttack1Active() ||
				(isAttack1Active() && state < 2)) return;
		getBody().setLinearVelocity(0,0);
		other.stompEnemy(10);
		setHurt(true);
		// Each stomp costs a fixed 50, so a boss with 200 health falls to four stomps, while the
		// player bounces with 10.
		getHealth().add(-50);
		updateHud();
		if (getHealth().getValue() <= 0) {
			deactivateBody();
			setNearDieState(false);
			setAttack1(false);
			setAttack2(false);
			setHitListener(null);
			setCarried(true, 1);
			setDeadFlagValue(false);
		}
	}
	@Override
	public void onAttack1Update(float delta) {
		super.onAttack1Update(delta);
		// Before an animation is running, moveX counts down the pause between volleys; then each
		// remaining hitIndex plays one Shoot, and at zero the volley ends with facing locked
		// again.
		if (!isRunningState()) {
			if (getMoveX() > 0) { setMoveX(getMoveX() - delta);
				setHurtBox(true);
			}
			else { if (getHitIndex() > 0){
					getSpineRef().setAnim("Shoot", false);
					setHitListener(getSpineRef().mySpine.state.getCurrent(0));
					attackPhase = 1;
					setDeadFlagValue(true);
				}
				else { setDeadFlagValue(false);
					setHitListener(null);
					setNearDieState(false);
					setFacingLock(true);
				}
			}	
		}
		if (isRunningState()) {
		// two shots per "Shoot" animation, fired at fixed points of its progress
		if (attackPhase == 1 && getLayer().getTrackTime() >= getLayer().getAnimationEnd() * 0.2f) {
			// Facing left (scale -1) puts the first shot at 0.7 of the width and the second at
			// 0.3; facing right swaps them, and each Fireball gets -scaleX as its direction.
			boolean s = getScaleX() == 1 ? false : true;
			shotPosition.y = getY() + (getHeight() * 0.55f);
			if (s) { shotPosition.x = getX() + (getWidth() * 0.7f); }
			else { shotPosition.x = getX() + (getWidth() * 0.3f); }
			SoundManager.instance.playTrack("Turret_s");
			screen.spawnParticle("Shoot_Par", new Vector3(shotPosition,0), false, false, 1, true);
			new Fireball(screen, shotPosition, extraData, (int)-getScaleX(), 1, this);
			attackPhase = 2;
			}
		if (attackPhase == 2 
				&& getLayer().getTrackTime() >= getLayer().getAnimationEnd() *0.65f) {
			boolean s = getScaleX() == 1 ? false : true;
			shotPosition.y = getY() + (getHeight() * 0.4f);
			if (s) { shotPosition.x = getX() + (getWidth() * 0.3f); }
			else { shotPosition.x = getX() + (getWidth() * 0.7f); }
			SoundManager.instance.playTrack("Turret_s");
			screen.spawnParticle("Shoot_Par", new Vector3(shotPosition,0), false, false, 1, true);
			new Fireball(screen, shotPosition, extraData, (int)-getScaleX(), 1, this);
			attackPhase = 3;
			// One volley is used up, and moveX is reloaded with runSpeed (timeAT_1) as the pause
			// before the next Shoot.
			setHitIndex(getHitIndex() - 1);
			getSpineRef().mySpine.cur_animation = "";
			getSpineRef().setAnim("Idle", true);
			setMoveX(getRunSpeed());
			setDeadFlagValue(false);
		}
	}
	}
	
	@Override
	public void onAttack2Update(float delta) {
		super.onAttack2Update(delta);
		if (!isRunningState()) {
		if (state == 1) {
			getSpineRef().setAnim("Jump", false);
			setHitListener(getSpineRef().mySpine.state.getCurrent(0));
			// Aims from the boss centre to the player's current x, and the resulting path points
			// are followed in state 3; the Jump animation plays at 1.5 times speed.
			jumpTarget.x = getPlayer().getCenterBody().x; aimAt(jumpTarget, getCenterBody(), 65);
			getLayer().setTimeScale(1.5f);
			state = 2;
		}
		if (state == 2) {
		// Takeoff happens halfway through Jump; paused is set so that onFalling leaves gravity
		// alone and the path loop below runs.
		if (getLayer() != null && getLayer().getTrackTime() >= getLayer().getAnimationEnd() * 0.5f) {
		screen.spawnParticle("BJump", new Vector3(getCenterBody().x, getY() - (getHeight() * 0.05f), 0), false, false, 1, true);
		getBody().setGravityScale(1.0f);
		paused = true;
		setHurtBox(false);
		state = 3; }
		}
		if (state == 3) {
			// follow the jump path point by point
			if (stepCount < getPoints().length && paused) {
				
			Vector2 moveDir = GDX.MoveTowards(getCenterBody(), getPoints()[stepCount], 5.0f * delta);
			getBody().setTransform(moveDir.x, moveDir.y - (getHeight() / 2), 0f);	
			Vector2 verticalDist = getCenterBody().sub(getPoints()[stepCount]);
			float hypotenuse = GDX.magnitude(verticalDist.x, verticalDist.y);
			
			if (hypotenuse < 0.5f) {
				stepCount += 1; }				
			} else { state = 4; setDeadFlagValue(true); }
		}
		}
		if (getLayer() != null) {
		if (isRunningState()) {
			if (state == 4) {
				getAxisDistance(jumpTarget,new Vector2(getCenterBody().x,getY()));
				// A landing is detected when the vertical velocity is exactly zero; a player
				// within 1.6 horizontally who is not dying is grabbed.
				if (getBody().getLinearVelocity().y == 0) {
					screen.clearHeroMotion();
					if (getAxisDistance(getCenterBody(),getPlayer().getCenterBody()).x <= 1.6f && !getPlayer().isDying()) {
						getPlayer().attachCarrying(this);
					}
					getSpineRef().setAnim("Land", false);
					setHitListener(getSpineRef().mySpine.state.getCurrent(0));
					state = 5;
					screen.spawnParticle("BLanding", new Vector3(getCenterBody().x, getY() - (getHeight() * 0.11f), 0), false, false, 1, true);
				}
			}
			if (state == 5) { if (getBody().getLinearVelocity().y == 0) { getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
				
				if (getLayer().getTrackTime() >= getLayer().getAnimationEnd()) {
				// Above level 25 the tired fall happens with a 1 in 2 chance; at level 25 or below
				// it always happens, and in both cases an invincible player ends the leap instead.
				if (screen.getLevelNumber() > 25) {
					if (GDX.RandomInt(1, 2) == 2) {
						if (!getPlayer().getBodyState().isInvincible()) {
						// Turning on hitBody here makes the boss's head hittable during Fall and
						// the tired phase.
						activateBody();
						getSpineRef().setAnim("Fall", false);
						setHitListener(getSpineRef().mySpine.state.getCurrent(0));
						setDeadFlagValue(true);
						state = 7;
					} else { deactivateBody();
						setHitListener(null);
						setDeadFlagValue(false);
						setAttack1(false);
						setFacingLock(true); }
					} else { deactivateBody();
						setHitListener(null);
						setDeadFlagValue(false);
						setAttack1(false);
						setFacingLock(true); }
				} else { if (!getPlayer().getBodyState().isInvincible()) { activateBody();
						getSpineRef().setAnim("Fall", false);
						setHitListener(getSpineRef().mySpine.state.getCurrent(0));
						setDeadFlagValue(true);
						state = 7;
					} else { deactivateBody();
						setHitListener(null);
						setDeadFlagValue(false);
						setAttack1(false);
						setFacingLock(true); }
				}
				}
			}}
			if (state == 7) { if (getLayer().getTrackTime() >= getLayer().getAnimationEnd()) {
								getBody().setLinearVelocity(getBody().getLinearVelocity().x, -5.0f);
								setAttackX(getAttackX() - delta);
								getSpineRef().setAnim("Fall_Tired", true);
								setHitListener(getSpineRef().mySpine.state.getCurrent(0));
								turnAtPoint(getPlayer().getCenterBody());
								state = 8; 
			}}
			// Holds the body down at 5 units per second until attackX runs out, then plays Fall_Up
			// with hitBody off and clears the leap once that animation ends.
			if (state == 8) {
				getBody().setLinearVelocity(getBody().getLinearVelocity().x, -5.0f);
				if (getAttackX() > 0) setAttackX(getAttackX() - delta);
				else {
					if (isCollisionOff()) {
						getSpineRef().setAnim("Fall_Up", false);
						setHitListener(getSpineRef().mySpine.state.getCurrent(0));
						deactivateBody();
					}
					if (!isCollisionOff() && getLayer() != null && getLayer().getTrackTime() >= getLayer().getAnimationEnd()) {
						setHitListener(null);
						setDeadFlagValue(false);
						setAttack1(false);
						setFacingLock(true);
					}
					
				}
			}
		}
		}
	}
	
	@Override
	public void onAttack3Update(float delta) {
		super.onAttack3Update(delta);
		// Chop starts facing the player, and the player is grabbed only from 55 percent of the
		// animation onward if within 0.65 of the width and 0.6 of the height.
		if (!isRunningState()) {
			turnAtPoint(getPlayer().getCenterBody());
			getSpineRef().setAnim("Chop", false);
			setHitListener(getSpineRef().mySpine.state.getCurrent(0));
			setDeadFlagValue(true);
			SoundManager.instance.playTrack("ThrowArrow");
		}
		if (getLayer() != null && !attackDone && isRunningState()) {
			Vector2 dist = getAxisDistance(getCenterBody(),getPlayer().getCenterBody());
			if (getLayer().getTrackTime() >= getLayer().getAnimationEnd() * 0.55f) {
				if ( dist.x <= getWidth() * 0.65f && dist.y <= getHeight() * 0.60f) {
					getPlayer().attachCarrying(this);
				}
			}
			if (getLayer().getTrackTime() >= getLayer().getAnimationEnd()) {
				attackDone = true;
			}
		}
		// After the chop ends, the boss walks and waits deadSpeed seconds before the next
		// decision.
		if (attackDone && getLayer() != null && isRunningState()) {
			if (getLayer().getTrackTime() >= getLayer().getAnimationEnd()) { 
				if (isRunningState()) {
					setAttack2(false);
					setVerticalOffset(getDeadSpeed());
					setFacingLock(true);
					getSpineRef().setAnim("Walk", true);
					attackDone = false;
				}
			}
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onFly() {
		super.onFly();	
		setAirborne(true);
		setSpineName(getStringProperty("DataTexture"));
		extraData = getStringProperty("ExtraData_1");
		int health = 0;
		// The platform value is used when it is nonzero; a negative one is then replaced by the
		// Heath property, so 0 or less always falls back to the map.
		if (MainGame.platform.getInt("health_boss_6", getIntProperty("Heath")) != 0) { health = MainGame.platform.getInt("health_boss_6", getIntProperty("Heath")); }
		if (health <= 0) { health = getIntProperty("Heath"); }
		getHealth().setValue(health);
		int countAT = getIntProperty("countAT_1");
		float timeAT = getFloatProperty("timeAT_1");
		
		setCenterOffset(new Vector2(getSignedWidth(), 0));
		// countAT_1 is the number of volleys and timeAT_1 is the pause between them, used by
		// onAttack1Update.
		setFrameIndex(countAT);
		setHitIndex(getFrameIndex());
		setRunSpeed(timeAT);
		
        countAT = getIntProperty("countAT_2");
		timeAT = getFloatProperty("timeAT_2");
		setFrameCount(countAT);
		setLoopCount(getFrameCount());
		setAttackSpeedValue(timeAT);
		setAttackX(getAttackSpeedValue());
		setLoopIndex(1);
		setHitCount(getLoopIndex());
		setJumpSpeedValue(6f);
		setJumpX(getJumpSpeedValue());
		setHurtSpeed(1f);
		setHurtX(getHurtSpeed());
		// This is the 3-second wait between decisions that updateLogic counts down.
		setDeadSpeed(3.0f);

	}
	
	@Override
	public void update() {
		super.update();
		// Faces the camera centre each update.
		turnAtPoint(screen.getCameraCenter());
	}
	

	
	@Override
	public void onDead1Update() {
		super.onDead1Update();
		// While the running flag is off and the body is still active with no animation, the boss
		// keeps calling onSpawn, settling until it starts running.
		if (!isActivated() && getBody().isActive() && !isRunningState() ) { onSpawn(); }
		else {
		// Death reward: +1000 message, a coin burst above the boss and the Die animation, started
		// only once because a layer then exists.
		if (!isRunningState() && getLayer() == null && isActivated()) {
			getBody().setActive(false);
			screen.showMessage("+1000", getBody().getWorldCenter(), Color.WHITE);
			GameManager.instance.setSoundVolume(1000);
			new CoinBurst(screen, 10, 10, new Vector2(getX() + getWidth()/2, getY()+getHeight()), 1);
			getSpineRef().setAnim("Die", false);
			setHitListener(getSpineRef().mySpine.state.getCurrent(0));
			setDeadFlagValue(true);
		}
		if (getLayer() != null && getLayer().getTrackTime() >= getLayer().getAnimationEnd()) {
		if (isRunningState() && isActivated()) {
			// Changing the body while the world is locked is deferred through setPendingBodyType;
			// otherwise the body is re-enabled and idle starts immediately.
			if (screen.isWorldLocked() && getBody().isActive()) setPendingBodyType(true, false, BodyDef.BodyType.DynamicBody);
			else { getBody().setActive(true);
				   startIdle(true); }
			setDeadFlagValue(false);
		}}}
	}
	
	@Override
	public void checkFall() {
		super.checkFall();
		// A boss that falls below its spawn height loses all its health.
		if (getBody().getLinearVelocity().y < 0 && getCenterBody().y < getBodyOffsetB().y) {
			getHealth().add(-getHealth().getValue());
		}
		updateHud();
	}
	
	@Override
	public void onFalling() {
		super.onFalling();
		if (isActivated()) setHurtBox(false);
		// Gravity stays at 5 after the first fall, and it is left alone while paused so that the
		// leap path is not disturbed.
		if (getBody().getGravityScale() == 5.0f || paused) return;
		getBody().setGravityScale(5.0f);
	}
	
	@Override
	public void onJumpingUpdate() {
		super.onJumpingUpdate();
	}

	// This boss calls the shared boss members under its own names; each one below is the member
	// its sibling bosses call in the same place.

	public void setCanTakeDamage(boolean b) {
		setBoss(b);
	}

	/**
	 * Gates turning toward the player and the death sequence.
	 */
	public boolean isActivated() {
		return isRunningFlagNow();
	}

	public void setHitBox(boolean b) {
		setHurtBox(b);
	}
}
