/*
 * A stompable enemy driven by the State field. onPlayerExit stomps it: FLY becomes WALKING through
 * the Change animation, WALKING or MOVING_SHELL become STANDING_SHELL, and STANDING_SHELL becomes
 * MOVING_SHELL. checkAttacks also launches a standing shell when a kicking player touches it.
 * updateMovement sets the velocity for each state and uses fallSpeed as a timer that returns
 * shells to WALKING. A moving shell deals 50 damage through handleContacts and checkAttacks.
 * Subclasses set the spine name in onFly, which the constructor calls, and call createBodies in
 * activate.
 */
package app.enemy4;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import game.actor.Player;
import app.chest.Brick;
import app.chest.BrickItem;
import app.chest.PhysicsActor;
import app.enemy.EnemyBase;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import game.GameManager;
import app.ui.SoundManager;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import app.scene.GameLevel;

public abstract class ShellEnemy extends EnemyBase {
	public enum State {
		WALKING, FLY, MOVING_SHELL, STANDING_SHELL,
	}

	/**
	 * Subclasses set this to WALKING in activate and onReset.
	 */
	public State state;
	/**
	 * Sign of the vertical velocity while in FLY; it flips at the turn distance.
	 */
	public int moveDirection = 1;
	public float turnDistance = 0;
	/**
	 * Seconds that must pass between FLY reversals; it is reset to 0.5 at each reversal.
	 */
	public float flyTimer = 0.5f;
	public float turnSpeed = 0;
	/**
	 * Horizontal speed recorded when a stomp turns the enemy into a standing shell.
	 */
	public float savedSpeed = 0;
	/**
	 * Animation played on becoming a standing shell; subclasses can replace it through
	 * setIdleAnim.
	 */
	public String idleAnim = "In";

	public ShellEnemy(GameLevel s, Vector2 loc, MapObject config) {
		super(s, loc, config);
		// onFly can be overridden and runs here, so a subclass override executes before that
		// subclass's constructor body.
		onFly();

		this.setSpawnPosition(new Vector2(loc.x, loc.y));

	}

	/**
	 * The flag resets happen on every call, but movement starts only from STANDING_SHELL. The
	 * impulse pushes away from the player: a player to the right of the body gives -12. The speed
	 * becomes 8 in the player's facing direction, and the sprite is mirrored when its scale equals
	 * the player's.
	 */
	public void kickShell(Player playerRef) {
		float dir = playerRef.getScaleX();
		float playerX = playerRef.getX();
		setFallSpeed(0);
		setHitListener(null);
		setDeadFlagValue(false);
		setNearDieState(false);

		if (state == State.STANDING_SHELL) {
			this.setDead(false);
			getBody().applyLinearImpulse(
					new Vector2(playerX > getBody().getPosition().x ? -12 : 12, 0), getBody().getWorldCenter(), true);
			if (getScaleX() == dir) {
				this.setScaleX(-getScaleX());
			}
			this.getCenterOffset().x = 8 * dir;
			state = State.MOVING_SHELL;
		}
	}

	public void onCollide(PhysicsActor cb) {
		// The effect spawner is set only while none is stored. Gravity goes back to 1 after the 5
		// set by onFalling.
		if (cb != null && getEffectSpawner() == null) {
			setEffectSpawner(cb);
		}
		if (cb != null && (cb instanceof Brick || cb instanceof BrickItem)) {
			cb.setOwner(this);
		}
		if (getBody().getGravityScale() != 1) {
			getBody().setGravityScale(1);
		}
		this.setHurtBox(true);
		if (state == State.WALKING) {
			this.getSpineRef().setAnim("Walk", true);
		}
	}

	/**
	 * Creates the body and three fixtures in a fixed order; index 2, the top sensor, is fetched by
	 * position in onAttack1Update. The FixtureDef is reused, so isSensor must be switched off for
	 * the circle, and friction 0 carries over into the sensor after it. Shapes are copied into
	 * fixtures, so disposing them at the end leaves the body intact.
	 */
	public void createBodies() {
		FixtureDef fdef = new FixtureDef();
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(getX(),
				getY());
		bodyDef.type = BodyDef.BodyType.DynamicBody;

		setBody(world.createBody(bodyDef));
		MassData bodyData = getBody().getMassData();
		bodyData.mass = 5;
		// All fixtures keep the default density of 0, so Box2D does not recompute the mass as they
		// are added and this mass of 5 stays.
		getBody().setMassData(bodyData);
		// Ground check sensor
		PolygonShape groundCheckShape = new PolygonShape();
		// Zero half height and half width tileWidth times 0.25 / 100, centred on the body origin.
		groundCheckShape.setAsBox(app.ads.MainGame.tileWidth * 0.25f / 100f, 0,
				new Vector2(0, 0), 0);
		fdef.filter.categoryBits = 32;
		fdef.filter.maskBits = 1368;

		fdef.shape = groundCheckShape;
		fdef.isSensor = true;

		getBody().createFixture(fdef).setUserData(getUserData());

		// Body Shape
		CircleShape shape = new CircleShape();
		// Radius and centre height are both a quarter tile height / 100, so the circle's bottom
		// touches the origin and updateMovement can use the body y as the actor's y.
		shape.setRadius(app.ads.MainGame.tileHeight / 2 / 2 / 100f);
		shape.setPosition(new Vector2(0, app.ads.MainGame.tileHeight / 2 / 2 / 100f));
		fdef.filter.categoryBits = 16;
		fdef.filter.maskBits = 1426;
		fdef.shape = shape;
		fdef.friction = 0;
		fdef.isSensor = false;
		getBody().createFixture(fdef).setUserData(getUserData());
		// Top sensor
		PolygonShape foot = new PolygonShape();
		foot.setAsBox(getWidth() / 2,
				app.ads.MainGame.tileHeight / 2 / 2 / 100f, new Vector2(0, getHeight() * 0.7f), 0);
		fdef.filter.categoryBits = 64;
		fdef.filter.maskBits = 136;

		fdef.shape = foot;
		fdef.isSensor = true;
		fdef.friction = 0;
		getBody().createFixture(fdef).setUserData(getUserData());
		getBody().setUserData(getUserData());

		foot.dispose();
		groundCheckShape.dispose();
		shape.dispose();
	}

	public State getState() {
		return state;
	}

	public void setIdleAnim(String s) {
		idleAnim = s;
	}

	@Override
	public void flipDirection() {
		// A standing shell never turns; only the blocked and invincible flags are cleared.
		if (state == State.STANDING_SHELL) {
			setBlockedState(false);
			setInvincibleFlag(false);
			return;
		}
		super.flipDirection();
	}

	@Override
	public void updateMovement(float dt) {
		if (isAttackLocked()) {
			return;
		}
		// Invulnerable exactly while in FLY.
		if (state == State.FLY) {
			if (!isInvulnerable()) {
				setInvulnerable(true);
			}
		} else {
			if (isInvulnerable()) {
				setInvulnerable(false);
			}
		}
		// fallSpeed accumulates dt in both shell states. A standing shell walks again after 5 s
		// and a moving one after 7 s; stomps and kicks reset it to 0.
		if (state == State.STANDING_SHELL || state == State.MOVING_SHELL) {
			setFallSpeed(getFallSpeed() + dt);
		}

		if (state == State.STANDING_SHELL && getFallSpeed() > 5f) {
			getBody().setLinearVelocity(0, 0);
			state = State.WALKING;
			setNearDieState(true);
		}
		if (state == State.MOVING_SHELL && getFallSpeed() > 7f) {
			state = State.WALKING;
			getBody().setLinearVelocity(0, 0);
			setNearDieState(true);
		}

		if (state == State.FLY) {
			if (flyTimer > 0) {
				flyTimer -= dt;
			}
			// A reversal needs the vertical distance from the body-offset point to reach
			// turnDistance and flyTimer to be used up. The two alternatives together cover every
			// speed, so only the timer and distance decide.
			if (getDelta(getCenterBody(), getBodyOffsetB()).y >= turnDistance) {

				if (moveDirection * getCenterOffset().y == turnSpeed && flyTimer <= 0
						|| moveDirection * getCenterOffset().y != turnSpeed && flyTimer <= 0) {
					moveDirection = -moveDirection;
					flyTimer = 0.5f;
				}
			}

			getBody().setLinearVelocity(0, moveDirection * getCenterOffset().y);
		} else {

			// Outside FLY and MOVING_SHELL, a grounded enemy that is not near and moves faster
			// than getScaleX2 in its move direction is scaled back to that speed. Example:
			// velocity (4, 0) with a limit of 2 becomes (2, 0).
			if ((state != State.MOVING_SHELL && this.isMoveRight()
					&& getBody().getLinearVelocity().x > getScaleX2())
					||
					(state != State.MOVING_SHELL && !this.isMoveRight()
							&& getBody().getLinearVelocity().x < -getScaleX2())) {
				if (getBody().getLinearVelocity().y == 0 && !this.isNear()) {
					getBody().setLinearVelocity(getBody().getLinearVelocity().nor().scl(getScaleX2()));
				}
			} else {
				// Otherwise a grounded enemy moves at centerOffset.x. A moving shell always lands
				// here, so it keeps the plus or minus 8 set when it was launched.
				if (getBody().getLinearVelocity().y == 0 && !isNear()) {
					getBody().setLinearVelocity(getCenterOffset().x, 0);
				}
			}
		}
		// Centred horizontally on the body, with the actor's bottom at the body origin.
		this.setPosition(getBody().getPosition().x - getWidth() / 2,
				getBody().getPosition().y);
	}

	@Override
	public void handleContacts() {
		super.handleContacts();
		// Reads the contacts from getContactMap(1, false), while checkAttacks reads the map with
		// true.
		for (ContactEntry inter : contactHandler.getContactMap(1,
				false).values()) {

			Entity interEnt = inter.getOwner();
			short categoryBits = inter.getCategoryBits();
			short maskBits = inter.getMaskBits();

			ContactConfig ccom = interEnt.getComponent(
					ContactConfig.class);
			app.physics.PhysicsActor target = interEnt.getComponent(ContactHandler.class).getActor();
			if (categoryBits == 16 && (maskBits == 16
					|| maskBits == 256
					|| maskBits == 4096)) {
				// A moving shell deals 50 damage to targets whose ContactConfig has maxContacts 2,
				// and calls reactToTarget if more than 50 health remains.
				if (ccom.maxContacts == 2) {

					if (state == State.MOVING_SHELL) {

						target.getStateData().takeDamage(50);

						if (target.getStateData().getStatus().getHealth() > 50) {

							reactToTarget(target);
						}
					}
				}
				// Only a moving shell can skip here; it continues unless maskBits is 256, or the
				// target has maxContacts 2 and more than 50 health. In other states this step
				// always falls through.
				if (state == State.MOVING_SHELL &&
						(state != State.MOVING_SHELL
								|| maskBits != 256)
						&& (state != State.MOVING_SHELL
								|| (ccom.maxContacts != 2)
								|| (!(target.getStateData().getStatus().getHealth() > 50.0f)))) {
					continue;
				}
				// Reacts only when this enemy's y is below the target's top edge.
				if (this.getY() < (target.getY() + target.getHeight())) {
					reactToTarget(target);
				}
			}
		}
	}

	@Override
	public void checkAttacks() {
		super.checkAttacks();
		for (ContactEntry inter : contactHandler.getContactMap(1,
				true).values()) {

			Entity interEnt = inter.getOwner();
			short categoryBits = inter.getCategoryBits();
			short maskBits = inter.getMaskBits();

			ContactConfig ccom = interEnt.getComponent(
					ContactConfig.class);
			app.physics.PhysicsActor target = interEnt.getComponent(ContactHandler.class).getActor();
			// A kicking player touching a standing shell plays a random kick track and launches
			// the shell.
			if (categoryBits == 32
					&& maskBits == 8
					&& getPlayer().getStatus().isKicking()) {
				if (state == State.STANDING_SHELL) {
					SoundManager.instance.playRandomTrack(1, 8, "kick");

					kickShell(getPlayer());
				}
			}
			if (categoryBits == 32) {

				if (ccom.maxContacts == 4) {
					onCollide((PhysicsActor) target);
				}
			}

			// Deals the same 50 damage as handleContacts, here for category-32 contacts with
			// maxContacts 2.
			if (categoryBits == 32
					&& (maskBits == 16
							|| maskBits == 64)
					&& ccom.maxContacts == 2) {
				if (state == State.MOVING_SHELL) {
					target.getStateData().takeDamage(50);
				}
			}
		}
	}

	@Override
	public void takeDamage(int damage) {
		// in Carry
		if (isCarriedNow()) {
			return;
		}

		getStatus().addHealth(-damage);
		// Reaching 0 health shows +100, plays Die and sets the falling flag; velocity and the
		// health bar are left unchanged.
		if (getStatus().getHealth() <= 0) {

			setCarried(true, (1));
			startIdle(true);
			SoundManager.instance.playTrack("enemy_die");
			screen.showMessage("+100", getBody().getWorldCenter(),
					com.badlogic.gdx.graphics.Color.WHITE);
			this.getSpineRef().setAnim("Die", false);
			GameManager.instance.setSoundVolume(100);
			setFallingFlag(true);

		}
	}

	@Override
	public void onPlayerEnter(Player playerActor) {
		// Only horizontal motion stops; falling continues.
		getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
	}

	@Override
	public void onPlayerExit(Player playerActor) {

		// No stomp happens while carried, or when the player is invincible or dead.
		if (isCarriedNow() || playerActor.getStatus().isInvincible()
				|| playerActor.getStatus().isDead()) {
		} else {
			// Align the player on top of this enemy
			if (playerActor.getBody().getLinearVelocity().y <= 0) {
				// Only when the player is falling or at rest does the enemy stop, and the player
				// body is moved to this enemy's top with angle 0.
				getBody().setLinearVelocity(0, 0);
				playerActor.getBody().setTransform(playerActor.getBody().getPosition().x,
						getY() + getHeight(), 0);
			}
			// A flying enemy passes 13 to stompEnemy; any other state passes 10.
			if (state != State.FLY) {
				playerActor.stompEnemy(10);
			} else {
				playerActor.stompEnemy(13);
			}
			// Case set state

			setFallSpeed(0);
			float dir = playerActor.getScaleX();
			setHitListener(null);
			setDeadFlagValue(false);
			setNearDieState(false);

			if (state == State.FLY) {
				SoundManager.instance.playTrack("enemy_fly_die");
				screen.showMessage("+200",
						getBody().getWorldCenter(),
						com.badlogic.gdx.graphics.Color.WHITE);
				GameManager.instance.setSoundVolume(200);
				state = State.WALKING;
				getBody().setGravityScale(1);
				setAttack1(true);
				getSpineRef().setAnim("Change", true);

			} else if (state == State.WALKING) {
				getBody().setLinearVelocity(0, 0);
				// The walking speed is saved and then zeroed, so the shell stays still in
				// updateMovement's grounded branch.
				savedSpeed = getCenterOffset().x;
				state = State.STANDING_SHELL;
				getSpineRef().setAnim(idleAnim, false);
				getCenterOffset().x = 0;
				setFallSpeed(0);
				getBody().setLinearVelocity(0, 0);
			} else if (state == State.MOVING_SHELL) {
				// The saved speed is bodyOffset.x with its sign set against scaleX.
				savedSpeed = -getScaleX() * getBodyOffset().x;
				state = State.STANDING_SHELL;
				getSpineRef().setAnim(idleAnim, false);
				getBody().setLinearVelocity(0, 0);
				getCenterOffset().x = 0;
				setFallSpeed(0);
			} else if (state == State.STANDING_SHELL) {
				state = State.MOVING_SHELL;
				this.setDead(false);

				if (getScaleX() == dir) {
					this.setScaleX(-getScaleX());
				}
				// The same launch rule as kickShell, but without the impulse: speed 8 in the
				// player's facing direction.
				this.getCenterOffset().x = 8 * dir;
			}
		}
	}

	@Override
	public void onAttack1Update(float dt) {
		super.onAttack1Update(dt);
		// Holds the enemy still every frame. On entry, Out plays and its track entry is recorded.
		// When the track reaches the animation end, the speed magnitude comes back from
		// bodyOffset.x and the sprite faces the new direction.
		getBody().setLinearVelocity(0, 0);
		if (!isRunningState()) {

			setHitListener(null);
			getSpineRef().setAnim("Out", false);
			setHitListener(getSpineRef().mySpine.state.getCurrent(0));
			setDeadFlagValue(true);
		}
		if (getLayer() != null && getLayer().getTrackTime() >= getLayer().getAnimationEnd()) {
			if (isRunningState()) {

				// Without moveRight the sign becomes the opposite of the current centerOffset
				// sign; with moveRight it is kept. Example: moveRight false, centerOffset.x 0.5
				// and bodyOffset.x 2 give -2.
				if (!isMoveRight()) {
					getCenterOffset().x =
							(getCenterOffset().x > 0 ? -1 : 1) * getBodyOffset().x;
				}

				if (isMoveRight()) {
					getCenterOffset().x =
							(getCenterOffset().x > 0 ? 1 : -1) * getBodyOffset().x;
				}

				// A positive speed mirrors the sprite to -1, matching the move-right flip in
				// activate.
				this.setScaleX(getCenterOffset().x > 0 ? -1 : 1);
				setFallSpeed(0);
				setNearDieState(false);
				setDeadFlagValue(false);
				((Fixture) getBody().getFixtureList().get(2)).getBody().setActive(false);
				((Fixture) getBody().getFixtureList().get(2)).getBody().setActive(true);
				getSpineRef().setAnim("Walk", true);
			}
		}
	}

	@Override
	public void onDead1Update() {
		super.onDead1Update();

	}

	@Override
	public void onDead2Update() {
		super.onDead2Update();
	}

	@Override
	public void onFalling() {
		super.onFalling();
		if (isRunningFlagNow()) {
			setHurtBox(false);
		}
		// Gravity scale 5 applies while falling except in FLY; onCollide and the FLY stomp set it
		// back to 1.
		if (getBody().getGravityScale() != 5 && state != State.FLY) {

			getBody().setGravityScale(5);
		}
	}

}
