/*
 * Drives a kinematic Box2D platform, configured from a comma-separated data string or from map
 * properties and built on activate. Each frame updateVisibility either runs a downward "turning"
 * drop or calls updateMovement. That method picks a mode: back-and-forth swings around origin,
 * one-direction runs, or rides along a two-point vertical path that report progress to a PathTrap
 * marker. Player contact from updatePlayerContact locks the hero and can start motion. Linked
 * platforms start, drop and stop together with a partner, and onReset returns the body to origin
 * and rebuilds velocity.
 */
package app.chest;

import CalmeVo.loader.Loader;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;

import app.ads.MainGame;
import app.scene.GameLevel;
import game.GameManager;

public class MovingPlatform extends PhysicsActor {

	/**
	 * Signed speed. applyTexture and onReset turn it into a vertical velocity when runDown is set,
	 * otherwise a horizontal one.
	 */
	public float speed;
	public Vector2 velocity = new Vector2(0, 0);

	public boolean moving = false;
	public boolean linked = false;
	public boolean turning = false;
	public boolean moveStand = false;
	public boolean scaleLinePath = false;
	public boolean standby = false;

	/**
	 * Path rides read points 0 and 1; pathLength is the distance between them.
	 */
	public Array<Vector2> path = new Array<Vector2>();
	public int pathIndex = 0;
	public int direction = 1;
	public PathTrap controller;

	/**
	 * Distance from origin at which a swinging platform stops to wait or reverse.
	 */
	public float distMove = 0;
	public float pathLength = 0;
	/**
	 * Cooldown in seconds after a reversal. Just after flipping, dp is still at least distMove, so
	 * without it the platform would stop again at once.
	 */
	public float timer = .5f;
   public float turnTimer = 0;
   public int counter = 0;
	public float offset;
	/**
	 * Seconds the platform waits at the end of a swing before reversing.
	 */
	public float turnTime = 1.0f;
	public Vector2 origin;
	/**
	 * Set once a path ride starts; it switches updateMovement to the path branch.
	 */
	public boolean initialized = false;
	public boolean moveOneDir = false;
	public boolean oneDirChangeDist;
	public boolean waitForPlayer = false;

	public boolean dropStand, reversing, waiting;
	public boolean needsReset = false;
	public boolean runDown = false;
	public boolean enabled = false;
	public boolean pathReversed = false;
	public Vector2 initialSpeed = new Vector2();
	public boolean hadContact;
	
	public int controllerIndex = 0;

	public String dataString = "";
	/**
	 * Sign applied to speed for linked rides and the turning drop. reverseDirection sets it
	 * opposite to the sign of speed.
	 */
	public int dirSign = -1;
	public MovingPlatform partner;

	/**
	 * parseData runs before origin is set because it only reads the data string.
	 */
	public MovingPlatform(GameLevel scene, Vector2 origin, String dataString) {
		super(scene);
		this.dataString = dataString;
		parseData();
		this.origin = new Vector2(origin);
	}

	/**
	 * readProperties needs the map properties handed to the superclass first.
	 */
	public MovingPlatform(GameLevel scene, Vector2 origin, com.badlogic.gdx.maps.MapObject properties) {
		super(scene, properties);
		this.origin = new Vector2(origin.x, origin.y);
		readProperties();
		loadAssets();
	}

	@Override
	public void activate() {
		// applyTexture must come first because createBody sizes the box from the texture. The body
		// is created at origin, then the actor is moved so it is centred on the body.
		super.activate();
		applyTexture();
		this.setPosition(origin.x, origin.y);
		this.createBody();
		this.setPosition(getBody().getPosition().x - this.getWidth() / 2, getBody().getPosition().y - this.getHeight() / 2);
		this.setAlive(true);
		if(controller!=null) controller.setMarkerZIndex(this);
	}
	@Override
	public void onOverlapStay() {
		super.onOverlapStay();
		// Consumed by updateVisibility, which decides whether to release the hero.
		hadContact = true;
	}
	@Override
	public void loadAssets() {

		super.loadAssets();

	}
	@Override
	public void updateGround() {
		super.updateGround();
	}

	@Override
	public void updatePlayerContact() {
		// hadContact is cleared here and set again by onOverlapStay while the overlap continues.
		super.updatePlayerContact();
		hadContact = false;
		if (velocity.x != 0)
			needsReset = true;
		// True only when the player body's y is within 0.1 of the platform top, i.e. the player is
		// standing on it.
		if (Math.abs(this.getY() + this.getHeight() - getGame().getBody().getPosition().y) <= .1f) {
			getGame().getHeroController().setLocked(true, origin.x);
			getGame().refreshState();
			if (dropStand) {
				moveStand = true;
			}
			// One-direction platforms without a return leg restore their starting velocity,
			// because the waitForPlayer reset zeroes it.
			if (moveStand && moveOneDir && !oneDirChangeDist) {
				velocity.set(new Vector2(initialSpeed));
			}
			if (moveStand) {
				if (!moving && !dropStand && !waiting)
					moving = true;
			}
			// A dropStand platform that is not moving starts the turning drop instead of moving.
			if (moveStand) {				
				if (!moving && dropStand) {
					this.reverseDirection();
				}
			}
			// Starts this platform downward (dirSign −1) and, through startMoving, the partner
			// with dirSign 1.
			if (linked) {
				this.startMoving(true, -1);
			}
		}
	}

	@Override
	public void dispose() {
		super.dispose();

	}
	@Override
	public void onEnable() {
		if(controller!= null) this.controller.onEnable();
		super.onEnable();
	}
	/**
	 * With no path ride, dp is the distance from body centre to origin. That distance drives
	 * turning in swing mode and the return in oneDirChangeDist mode.
	 */
	public final void updateMovement(float deltaTime) {
		if (!initialized) {
			// While waiting, the body is held still until turnTimer runs out, then motion resumes
			// with reversing set so the next distance check flips velocity.
			if (waiting) {
				if (turnTimer > 0) {
					this.getBody().setLinearVelocity(0, 0);
					turnTimer -= deltaTime;
				} else {
					reversing = true;
					waiting = false;
					moving = true;
				}
			}
			if (moving) {
				float dp = GameManager.distance(getCenterBody(), origin);
				// Carries the player sideways with the platform unless the player is swimming,
				// climbing or rising. A rising player has x velocity zeroed and needsReset
				// cleared.
				if (needsReset) {
					if (!this.getGame().getHeroController().isSwimming() && !this.getGame().getHeroController().isClimbing())
						if (this.getGame().getBody().getLinearVelocity().y <= 0) {
							screen.getPlayer().getBody().setLinearVelocity(velocity.x, getGame().getBody().getLinearVelocity().y);
						}
					if (this.getGame().getBody().getLinearVelocity().y > 0) {
						this.getGame().getBody().setLinearVelocity(0, this.getGame().getBody().getLinearVelocity().y);
						this.needsReset = false;
					}
				}

				// Wraps vertically between 0 and screenHeight/100 (pixels to world units at 100
				// per unit). A falling platform reappears at the top and a rising one at the
				// bottom.
				if (runDown) {
					if (speed < 0) {
						if (getBody().getPosition().y < 0)
							getBody().setTransform(getBody().getPosition().x, MainGame.screenHeight / 100f, 0);
					} else if (getBody().getPosition().y >= MainGame.screenHeight / 100f)
						getBody().setTransform(getBody().getPosition().x, 0, 0);
					getBody().setLinearVelocity(velocity);
				} else {
					// In oneDirChangeDist mode the timer counts down inside that branch instead.
					if (timer > 0 && !(moveOneDir && oneDirChangeDist))
						timer -= deltaTime;
					if (!moveOneDir) {
						// With distMove 3 and speed 2, the platform travels 3 units out, waits
						// turnTime, flips to −2, then passes origin and stops 3 units on the other
						// side. It therefore swings within origin ± distMove.
						if ((dp >= distMove) && reversing && timer <= 0) {
							timer = .5f;
							velocity.x = -velocity.x;
							reversing = false;
						}
						else if ((dp >= distMove) && !reversing && timer <= 0) {
							turnTimer = turnTime;
							moving = false;
							waiting = true;
							if (needsReset)
								screen.getPlayer().getBody().setLinearVelocity(0, 0);
						}
					} else if (oneDirChangeDist) {
						if (timer > 0)
							timer -= deltaTime;
						if ((velocity.x == speed) && (dp >= distMove) && reversing && timer <= 0) {
							timer = 1f;
							velocity.x = -velocity.x;
							reversing = false;
						} else if ((velocity.x != speed) && (dp <= .1f) && reversing && timer <= 0) {
							timer = 1f;
							velocity.x = speed;
							reversing = false;
						}
						//stop&reset
						else if ((velocity.x == speed) && (dp >= distMove) && !reversing && timer <= 0 || (velocity.x != speed) && (dp <= .1f) && !reversing && timer <= 0) {
							turnTimer = turnTime;
							moving = false;
							waiting = true;
							if (needsReset)
								this.getGame().getBody().setLinearVelocity(0, 0);
						}
					} else if (this.waitForPlayer) {
						if (getX() > screen.getContext().getRightLimit()) {
							this.getBody().setLinearVelocity(0, 0);
							this.getBody().setTransform(origin, 0);
							this.velocity.set(0, 0);
							if (moveStand)
								moving = false;
						}

					} else if (getX() + getWidth() < 0) {
						moving = false;
						this.velocity.set(0, 0);
						this.getBody().setLinearVelocity(0, 0);
						this.getBody().setTransform(origin, 0);
					}
					getBody().setLinearVelocity(velocity);
				}
			}

		} else {
			if (moving) {
				// A reversed ride shuttles between the two points. The marker reads −direction ×
				// (1 − distance/pathLength), e.g. pathLength 4, distance 1 and direction 1 give
				// −0.75. Within 0.15 of the target, pathIndex swaps and direction flips.
				if (!this.pathReversed) {

					this.updateLinearPath(deltaTime);
				} else {
					float distance = 0;
					Vector2 middlePoint = getCenterBody();
					distance = GameManager.distance(path.get(pathIndex), middlePoint);

					float pos = (float) -direction * (1 - distance / pathLength);
					if (distance > .15f) {
						controller.moveMarker(controllerIndex, pos, 0);
						velocity.y = speed * (float) direction;
						getBody().setLinearVelocity(0, velocity.y);
					} else {
						getBody().setLinearVelocity(0, 0);
						if (pathIndex == 0 && direction == 1)
							pathIndex = 1;
						if (pathIndex > 0 && direction == -1)
							pathIndex = 0;
						direction = -direction;
					}
				}
			}

		}
	}

	@Override
	public void onReset() {
		// Besides returning to origin, a path ride is restarted so initialized, origin and the
		// marker are rebuilt.
		super.onReset();
		turning = false;
		waiting = false;
		turnTimer = 0;
		if (linked) {
			stopMoving();
			partner.stopMoving();
		}

		getBody().setLinearVelocity(0, 0);
		if (moveStand) moving = false;
		if (runDown)
			velocity = new Vector2(0, speed);
		else
			velocity = new Vector2(speed, 0);
		getBody().setTransform(origin.x, origin.y, 0);
		if (scaleLinePath && !pathReversed)
			startPathRide(true, path, controller);
		if (scaleLinePath && pathReversed)
			startReversePath(path, controller);
	}

	/**
	 * Returns true once the player has left the platform. That means being right of centre by more
	 * than half the width, left of it by half the width plus the player's width, or more than 0.4
	 * below or above the top.
	 */
	public final boolean isPlayerNear() {
		boolean distX = (this.getGame().getX() > this.getX() + this.getWidth() / 2 && distanceToPlayerX() > this.getWidth() * .5f)
				|| (this.getGame().getX() < (this.getX() + this.getWidth() / 2) && distanceToPlayerX() > this.getWidth() / 2 + this.getGame().getWidth());
		boolean distY = (distanceToPlayerY() > .4f);
		return distX || distY;
	}

	/**
	 * Fields are texture, distMove and speed, then optional through, runDown, moveStand or
	 * "moveStand:dropStand", scaleLinePath, offset, moveOneDir and oneDirChangeDist. "plank,3,2"
	 * yields distMove 3 and speed 2, moving at once. Fewer than three fields throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final void parseData() {
		String[] parts = this.dataString.split(",");
		this.textureName = parts[0];
		this.distMove = Float.parseFloat(parts[1]);
		this.speed = Float.parseFloat(parts[2]);
		this.moving = true;
		if (parts.length > 3) {
			boolean phys = Boolean.parseBoolean(parts[3]);
			setTouching(phys);
			if (phys)
				contactHandler.setPassThrough(phys, 0);
		}
		if (parts.length > 4) {
			runDown = Boolean.parseBoolean(parts[4]);
		}
		if (parts.length > 5) {
			boolean moveStand = false;
			if (parts[5].contains(":")) {
				String[] parts1 = parts[5].split(":");
				moveStand = Boolean.parseBoolean(parts1[0]);
				dropStand = Boolean.parseBoolean(parts1[1]);
			} else
				moveStand = Boolean.parseBoolean(parts[5]);
			this.moveStand = moveStand;
			// Stand-triggered platforms start idle and begin on player contact.
			if(moveStand) moving = false;
		}
		if (parts.length > 6) {
			this.scaleLinePath = Boolean.parseBoolean(parts[6]);
		}
		if (parts.length > 7) {
			this.offset = Float.parseFloat(parts[7]);
		}
		if (parts.length > 8) {
			this.moveOneDir = Boolean.parseBoolean(parts[8]);
		}
		if (parts.length > 9) {
			this.oneDirChangeDist = Boolean.parseBoolean(parts[9]);
		}
		// applyTexture later overwrites initialSpeed with the speed-based velocity.
		initialSpeed.set(new Vector2(this.velocity));
		if (moveOneDir)
			this.setPassable(true);
	}

	/**
	 * dirSign × speed is always −|speed|, so with speed 2 the turning drop in updateVisibility
	 * moves at −4 until y < −3.6. Setting moving false keeps updateMovement idle meanwhile.
	 */
	public void reverseDirection() {
		if (speed < 0)
			dirSign = 1;
		else
			dirSign = -1;
		turning = true;
		moving = false;
		needsReset = false;
	}

	public void applyTexture() {
		region = new TextureRegion(Loader.getRegion(textureName));
		// Pixel sizes become world units at 100 per unit. Regions 19 px tall or less get a fixed
		// height of 0.33, so 128×16 becomes 1.28×0.33.
		this.setSize(region.getRegionWidth() / 100f, region.getRegionHeight() <= 19 ? .33f : region.getRegionHeight() / 100f);
		this.setRegionAndSize(region, this.getWidth() * 100f, this.getHeight() * 100f);
		if (runDown)
			velocity = new Vector2(0, speed);
		else
			velocity = new Vector2(speed, 0);
		// A runDown velocity has x = 0, so only horizontal rightward one-direction platforms wait
		// for the player.
		if (moveOneDir && velocity.x > 0)
			waitForPlayer = true;
		initialSpeed.set(new Vector2(velocity));
		this.standing = true;
		this.addChild(this,"MoveGround");
	}

	/**
	 * The kinematic body sits at the actor's current x and y, with a box of the actor's size and
	 * these collision filter bits. The shape is disposed once the fixture has copied it.
	 */
	public void createBody() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(getX(), getY());
		bodyDef.type = BodyDef.BodyType.KinematicBody;
		this.setBody(world.createBody(bodyDef));
		this.getBody().setGravityScale(0);
		FixtureDef fixtureDef = new FixtureDef();
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(this.getWidth() / 2, this.getHeight() / 2);
		fixtureDef.filter.categoryBits = 256;
		fixtureDef.filter.maskBits = 10;
		fixtureDef.shape = shape;
		this.setFixture(this.getBody().createFixture(fixtureDef));
		shape.dispose();
		this.getBody().setUserData(this.getComponent());
	}

	/**
	 * Absolute horizontal gap between the platform's centre and the game's x; 0 before a body
	 * exists.
	 */
	public double distanceToPlayerX() {
		if (getBody() == null)
			return 0;
		return (Math.sqrt(((this.getX() + this.getWidth() / 2) - this.getGame().getX()) * ((this.getX() + this.getWidth() / 2) - this.getGame().getX()) + 0f));
	}

	/**
	 * Absolute vertical gap between the platform's top and the game's y; 0 before a body exists.
	 */
	public double distanceToPlayerY() {
		if (this.getBody() == null)
			return 0;
		return (Math.sqrt(Math.pow(((this.getY() + this.getHeight()) - this.getGame().getY()), 2) + 0f));
	}

	public final void updateLinearPath(float deltaTime) {
     
		// Linked platforms move at dirSign × speed. Near the top point (0.25 short) or bottom
		// point (0.2 above), both this platform and its partner switch to the turning drop.
		if (linked) {
			this.getBody().setLinearVelocity(0, this.dirSign * speed);
			if (direction > 0 && getBody().getPosition().y > (path.get(1).y - .25f)) {
				this.reverseDirection();
				this.partner.reverseDirection();
			}
			if (direction < 0 && getBody().getPosition().y < (path.get(0).y + .2f)) {
				this.reverseDirection();
				this.partner.reverseDirection();
			}
		}
		// Moves while pathIndex still has a point to step toward in the current direction,
		// otherwise flips direction. An unlinked platform stops within 0.15 of the target and
		// steps pathIndex by −direction.
		if ((pathIndex < path.size - 1 && direction == -1) || (pathIndex > 0 && direction == 1)) {
			// While dirSign is negative, distance is measured from the bottom edge rather than the
			// centre.
			Vector2 middlePoint = new Vector2(getCenterBody().x, getCenterBody().y + ((dirSign < 0) ? (-getHeight() / 2) : 0));
			float distance = 0;
			distance = GameManager.distance(path.get(pathIndex), middlePoint);
			float pos = (float) direction * (1 - distance / pathLength);
			if (!linked) {
				if (distance <= .15f && direction > 0 || distance <= .15f && direction < 0) {
					getBody().setLinearVelocity(0, 0);
					pathIndex -= direction;
				} else {
					velocity.y = speed * (float) direction;
					getBody().setLinearVelocity(0, velocity.y);
				}
			}
			if (turning)
				pos = 0;
			if (!turning)
				controller.moveMarker(controllerIndex, pos, 0);
		} else {
			if (!linked)
				getBody().setLinearVelocity(0, 0);
			direction *= (-1);
		}

	}

	/**
	 * Starts a reversed ride with origin at point 0, lowering the body by offset × pathLength.
	 * With offset 0.25 and pathLength 4, the body drops 1 unit and the marker sits at −0.75;
	 * runDown then picks the initial direction and target point.
	 */
	public void startReversePath(Array<Vector2> pathPoints, PathTrap controller) {
		path = new Array<Vector2>(pathPoints);
		pathIndex = 1;
		float distance = 0;
		pathLength = GameManager.distance(path.get(pathIndex - 1), path.get(pathIndex));
		if (this.controller == null)
			this.controller = controller;
		this.controller.setMarkerZIndex(this);
		origin = new Vector2(path.get(0).x, path.get(0).y);
		getBody().setTransform(getBody().getPosition().x, (float) (getBody().getPosition().y) - offset * pathLength, 0);
		this.initialized = true;
		this.pathReversed = true;
		if (!moveStand && !linked) moving = true;

		Vector2 middlePoint = getBody().getWorldCenter();
		distance = GameManager.distance(path.get(pathIndex), middlePoint);
		float pos = -(1 - offset);
		controller.moveMarker(controllerIndex, pos, 0);
		direction = (runDown ? -1 : 1);
		pathIndex = (direction == 1) ? 0 : 1;

	}

	@Override
	public void cleanup() {
		super.cleanup();

	}
	@Override
	public void readProperties() {
		super.readProperties();
		this.distMove = (float)getFloatProperty("DistMove");
		this.speed = (float)getFloatProperty("Speed");
		this.textureName = getStringProperty("DataTexture");
		this.moving = true;
		this.setTouching(getBooleanProperty("Through"));
		if (this.isTouching())
			contactHandler.setPassThrough(this.isTouching(), 0);
		contactHandler.setPassThrough(this.isTouching(), 0);
		this.runDown = getBooleanProperty("RunDown");
		this.dropStand = getBooleanProperty("DropStand");
		this.moveStand = getBooleanProperty("MoveStand");
		if (moveStand) moving = false;
		this.scaleLinePath = getBooleanProperty("ScaleLinePath");
		this.offset = getFloatProperty("Offset");
		this.moveOneDir = getBooleanProperty("MoveOneDir");
		this.oneDirChangeDist = getBooleanProperty("OneDirChangeDist");
	    if(moveOneDir) setPassable(true);
	}

	/**
	 * moving stays false because this.linked is already set, so startPathRide does not start it.
	 * Motion waits for player contact via startMoving.
	 */
	public void initLinked(boolean linked, Array<Vector2> path, MovingPlatform partner, PathTrap controller, int index) {
		this.scaleLinePath = true;
		this.controllerIndex = index;
		this.controller = controller;
		this.partner = partner;
		this.path = new Array<Vector2>(path);
		this.initialized = true;
		this.linked = linked;
		this.velocity = new Vector2(0, 0);

		this.moving = false;
		startPathRide(true, path, controller);
	}

	/**
	 * origin is taken from the body centre before the offset shift, so onReset returns to the
	 * unshifted point. The marker starts at direction × (1 − distance/pathLength).
	 */
	public void startPathRide(boolean linked, Array<Vector2> path, PathTrap controller) {
		this.path = new Array<Vector2>(path);
		pathIndex = 0;
		float distance = 0;
		pathLength = GameManager.distance(path.get(pathIndex), path.get(pathIndex + 1));
		if (this.controller == null)
			this.controller = controller;
		this.origin = new Vector2(getBody().getWorldCenter().x, getBody().getWorldCenter().y);
		getBody().setTransform(getBody().getPosition().x, (float) (getBody().getPosition().y) - offset * pathLength, 0);
		this.initialized = true;
		if (!moveStand && !this.linked) moving = true;

		Vector2 middlePoint = getBody().getWorldCenter();
		distance = GameManager.distance(path.get(pathIndex), middlePoint);
		float pos = direction * (1 - distance / pathLength);

		controller.moveMarker(controllerIndex, pos, 0);
		this.controller.setMarkerZIndex(this);
	}

	@Override
	public void stopBody() {
		// One-direction platforms keep their velocity when the body is stopped.
		super.stopBody();
		if (!moveOneDir)
			this.getBody().setLinearVelocity(0, 0);
	}

	@Override
	public void updateVisibility(float deltaTime) {
		if (isOutOfView())
			return;
		if (this.turning) {
			if (this.controller != null)
				this.controller.moveMarker(controllerIndex, 0, 0);
			if (getBody().getPosition().y < -3.6f) {
				this.turning = false;
				this.getBody().setLinearVelocity(0, 0);
			} else
				this.getBody().setLinearVelocity(0, dirSign * speed * 2);
		}
		if (!this.turning)
			updateMovement(deltaTime);
		setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
		if(controller!=null) controller.setMarkerZIndex(this);
		if (hadContact) {
			// The hero is unlocked once the player leaves, is blocked or moves vertically away.
			// For a linked pair, a player with zero vertical velocity keeps it moving; otherwise
			// both platforms stop.
			if (isPlayerNear() || (getGame().isPlayerBlocked() |(runDown && speed > 0 && getGame().getBody().getLinearVelocity().y < 0) || (!runDown && this.getGame().getBody().getLinearVelocity().y > 0))) {
				needsReset = false;
				getGame().getHeroController().setLocked(false, origin.x);
				hadContact = false;
				if (linked) {
					if (this.getGame().getBody().getLinearVelocity().y == 0)
						return;
					else {
						stopMoving();
						partner.stopMoving();
					}
				}
			}

		}
	}

	/**
	 * Ignored during the turning drop. The partner is started with linked false, so it does not
	 * call back here.
	 */
	public void startMoving(boolean linked, int dir) {
		if (turning)
			return;
		dirSign = dir;
		if (linked)
			partner.startMoving(false, 1);
		moving = true;
	}

	public void stopMoving() {
		moving = false;
		getBody().setLinearVelocity(0, 0);
	}

	@Override
	public void setMoving(boolean moving) {
		needsReset = moving;
	}
}
