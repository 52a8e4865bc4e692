/*
 * An enemy configured from map object properties that walks, moves out from its spot and throws
 * Turtle objects at the player. The constructor runs onFly, which reads the properties and sets
 * the spine name, and only then runs loadAssets to queue that skeleton. activate then builds the
 * visuals, the physics body and the health bar. Each frame, once a countdown runs out,
 * updateMovement picks partly at random between two branches. One starts movement, which
 * onJumpingUpdate later ends. The other seeds the attack counter that onAttack1Update spends on a
 * run of Attack animations, each spawning a Turtle.
 */
package app.enemy4;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import game.actor.Player;
import app.chest.Brick;
import app.chest.BrickItem;
import app.chest.PhysicsActor;
import app.enemy.EnemyBase;
import app.enemy2.Turtle;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import game.GameManager;
import app.ui.SoundManager;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import app.ads.MainGame;
import app.scene.GameLevel;

public class BuaLuaEnemy extends EnemyBase {

	public float attackCooldown = 0;
	/**
	 * Cleared after each throw in onAttack1Update.
	 */
	public boolean throwing = false;
	/**
	 * ScaleX at the moment of the last throw; it picks the spawn point and, negated, gives the
	 * Turtle's direction.
	 */
	public float facing = 1;
	/**
	 * Value of the ExtraData map property, passed to each Turtle spawned.
	 */
	public String extraData = "";
	/**
	 * Candidate Turtle spawn points; activate gives starting values, but onAttack1Update
	 * recomputes both at the body centre plus or minus half a width just before using them.
	 */
	public Vector2 leftPoint;

	public Vector2 rightPoint;
	/**
	 * Chooses between an upward impulse (false) and dropDown (true) for the next jump; it is
	 * toggled when a jump lands and reset to false by onReset.
	 */
	public boolean turnedAround = false;
	/**
	 * NotJump map property; when true, updateMovement always takes the attack branch.
	 */
	public boolean noJump = false;

	public BuaLuaEnemy(GameLevel s, Vector2 loc,
			MapObject cs) {
		super(s, loc,
				cs);
		// onFly must come before loadAssets so that getSpineName is set.
		onFly();
		loadAssets();
	}

	@Override
	public void activate() {
		super.activate();

		createVisuals();
		createBody();
		createHealthBar(getWidth() / 2, getHeight() * 1.1f);

		// A positive horizontal speed from onFly means the enemy starts moving right, so the
		// sprite is mirrored and the move-right flag is set.
		if (getCenterOffset().x > 0) {
			setScaleX(-getScaleX());
			setMoveRight(true);
		}
		// The spawn position is read from the body just created, so createBody must run before
		// this.
		this.setSpawnPosition(new Vector2(getBody().getPosition().x,
				getBody().getPosition().y));

		// A copy is stored, so later changes to centerOffset leave the saved speed intact.
		setBodyOffset(new Vector2(getCenterOffset()));
		setJumpScale(getScaleX());
		setMovingFlag(true);
		setFacingLock(true);
		setOrigin(1);

		setAlwaysActive(true);
		setAlwaysVisible(true);
		leftPoint = new Vector2(getX() - getWidth() / 2,
				getCenterBody().y + getHeight() * 0.3f);

		rightPoint = new Vector2(getCenterBody().x,
				getCenterBody().y + getHeight() * 0.3f);

		// Requires the skeleton to have a slot named Riu holding a region attachment; with width
		// and height zeroed, updateOffset gives the quad no area, so that part draws nothing.
		RegionAttachment riu = (RegionAttachment) getSpineRef().mySpine.skeleton
				.findSlot("Riu").getAttachment();
		riu.setScaleX(0.6f);
		riu.setScaleY(0.6f);
		riu.setWidth(0);
		riu.setHeight(0);
		riu.updateOffset();
	}

	/**
	 * Called from checkAttacks for category-32 contacts whose ContactConfig has maxContacts 4. It
	 * makes this enemy the owner of any brick it touches and sets the gravity scale back to 1
	 * after the 5 that onFalling applies.
	 */
	public void hitByObject(PhysicsActor cb) {
		setEffectSpawner(cb);
		if (cb != null && (cb instanceof Brick || cb instanceof BrickItem)) {
			cb.setOwner(this);
		}
		if (getBody().getGravityScale() != 1) {
			getBody().setGravityScale(1);
		}
		setHurtBox(true);
	}

	/**
	 * Builds one dynamic body with four fixtures from one reused FixtureDef, so the order matters:
	 * both solid circles are added before isSensor is switched on, and each filter is overwritten
	 * just before its fixture. Box2D copies each shape into its fixture, so reusing the circle and
	 * disposing the shapes at the end leaves the fixtures intact.
	 */
	public void createBody() {

		FixtureDef fdef = new FixtureDef();
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(getX(),
				getY());
		bodyDef.type = BodyDef.BodyType.DynamicBody;

		setBody(world.createBody(bodyDef));

		CircleShape shape = new CircleShape();
		// The main circle's radius is a quarter of the width and it is centred on the body origin;
		// updateMovement subtracts the same quarter width when placing the actor.
		shape.setRadius(getWidth() / 2 / 2);
		fdef.filter.categoryBits = 16;
		fdef.filter.maskBits = 1426;
		fdef.shape = shape;
		getBody().createFixture(fdef).setUserData(getUserData());

		// The second circle has radius 0.2 times the width and sits half the height above the
		// origin; the shape can be changed here because the first fixture already holds its own
		// copy.
		shape.setRadius(getWidth() * 0.2f);
		shape.setPosition(new Vector2(0,
				getHeight() / 2));
		getBody().createFixture(fdef).setUserData(getUserData());
		// Ground check edge
		EdgeShape edge = new EdgeShape();
		edge.set(-0.5f, 0.03f, 0.5f, 0.03f);
		fdef.filter.categoryBits = 4096;
		fdef.filter.maskBits = 4352;
		fdef.shape = edge;
		fdef.isSensor = true;
		getBody().createFixture(fdef).setUserData(getUserData());

		// A box with half width tileWidth times 0.5 / 100 and zero half height, centred a quarter
		// width below the origin, which is the bottom of the main circle.
		PolygonShape attackHit = new PolygonShape();
		attackHit.setAsBox(MainGame.tileWidth * 0.5f / 100, 0,
				new Vector2(0, -getWidth() / 2 / 2), 0);

		fdef.filter.categoryBits = 32;
		fdef.filter.maskBits = 1360;
		fdef.shape = attackHit;
		fdef.isSensor = true;
		getBody().createFixture(fdef).setUserData(getUserData());

		getBody().setUserData(getUserData());

		attackHit.dispose();
		shape.dispose();
		edge.dispose();
	}

	@Override
	public void loadAssets() {
		super.loadAssets();
		Loader.loadForLevel(GNode.Kind.spine, getSpineName());
	}

	@Override
	public void updateMovement(float dt) {
		// Nothing happens while attack-locked. When isFacingLocked2 holds and the player is alive,
		// the value read through getDeadY counts down by dt. A new action is chosen only once it
		// is no longer positive, and both branches refill it with getDeadSpeed (3, set in onFly).
		if (isAttackLocked()) {
			return;
		}
		if (isFacingLocked2()) {
			if (!getPlayer().getStatus().isDead()) {

				if (getDeadY() > 0) {
					setVerticalOffset(getDeadY() - dt);

				} else {
					getBody().setLinearVelocity(0,
							getBody().getLinearVelocity().y);
					float distX = getDelta(getCenterBody(),
							getBodyOffsetB()).x;
					float distOfPlayer = getDelta(getCenterBody(),
							getPlayer().getCenterBody()).x;

					// rand starts as GDX.RandomInt(1, 2). It is forced to 1 when the player stands
					// at least 1.5 heights higher, and to 2 by noJump, which wins because it is
					// checked last.
					int rand = GDX.RandomInt(1, 2);

					// Player is well above: prefer jumping
					if (getPlayer().getY() >= getY() + getHeight() * 1.5) {
						rand = 1;
					}
					if (noJump) {
						rand = 2;
					}

					// The first branch runs when rand is 1 and the horizontal distance to the
					// body-offset point is at most 0.8 times attackSpeed, or when rand is 2 and
					// the player is more than half a view width away. It never runs with noJump
					// set. Example: DistMove 5 gives a threshold of 4.
					if ((rand == 1 && distX <= getAttackSpeed() * 0.8f)
							|| (rand != 1 && !noJump && distOfPlayer > screen.getViewWidth() * 0.5f)) {

						setDeadFlagValue(false);
						setFacingLock(false);
						setHitListener(null);
						setMoving(true);
						setVerticalOffset(getDeadSpeed());
					} else {

						setDeadFlagValue(false);
						// In the attack branch, moveX (runSpeed 0.5) is a delay that
						// onAttack1Update counts down before the first Attack, and hitIndex takes
						// frameIndex (3) as the number of Attack plays.
						setMoveX(getRunSpeed());

						getBody().setLinearVelocity(0,
								getBody().getLinearVelocity().y);

						setHitIndex(getFrameIndex());
						setNearDieState(true);
						setHitListener(null);
						setFacingLock(false);

						setVerticalOffset(getDeadSpeed());
					}
				}
			}
			// Runs whenever isFacingLocked2 holds, after the zeroing above, so the horizontal
			// speed ends up as centerOffset.x.
			getBody().setLinearVelocity(getCenterOffset().x,
					getBody().getLinearVelocity().y);
		}

		// The actor is placed half a width left of the body and a quarter width below it, at the
		// bottom of the main circle.
		this.setPosition(getBody().getPosition().x - getWidth() / 2,
				getBody().getPosition().y - getWidth() / 2 / 2);
	}

	@Override
	public void checkAttacks() {
		super.checkAttacks();
		// Scans the contacts from getContactMap(1, true). The cast passed to hitByObject requires
		// the target to be an app.chest.PhysicsActor.
		for (ContactEntry inter : contactHandler.getContactMap(1,
				true).values()) {
			Entity interEnt = inter.getOwner();
			short categoryBits = inter.getCategoryBits();
			short maskBits = inter.getMaskBits();

			ContactConfig ccom = interEnt.getComponent(
					ContactConfig.class);
			app.physics.PhysicsActor target = interEnt.getComponent(ContactHandler.class).getActor();

			if (categoryBits == 32) {

				if (ccom.maxContacts == 4) {
					hitByObject((PhysicsActor) target);
				}
			} else
			if (categoryBits == 4096
					&& (maskBits == 16
							||
							maskBits == 256
							||
							maskBits == 4096)) {

				// The ground sensor reacts only on frames where the vertical velocity is exactly
				// 0, so contacts while rising or falling are ignored.
				if (getBody().getLinearVelocity().y == 0) {
					reactToTarget(target);
				}
			}
		}

	}

	@Override
	public void onReset() {
		super.onReset();
		updateHealthBar();
		setVerticalOffset(getDeadSpeed());
		setFacingLock(true);

		getSpineRef().setAnim("Walk", true);
		// So the next jump starts with the upward impulse.
		turnedAround = false;
	}

	@Override
	public void takeDamage(int damage) {
		// in Carry
		if (isCarriedNow()) {
			return;
		}
		// Every hit that is not ignored halts the body. With the 150 maximum from onFly, three
		// hits of 50 bring health to 0 and start the carried and idle path.
		getBody().setLinearVelocity(0, 0);

		getStatus().addHealth(-damage);
		updateHealthBar();
		setHurt(true);
		if (getStatus().getHealth() <= 0) {

			setCarried(true, (1));
			startIdle(true);
			setDeadFlagValue(false);
		}
	}

	@Override
	public void onAttack1Update(float dt) {
		super.onAttack1Update(dt);

		// On entry, hitIndex decides what happens. While it is positive, the moveX delay runs down
		// by dt, then the enemy turns if needed, plays Attack once and records its track entry.
		// When it reaches 0, the enemy returns to Walk and the facing lock is restored.
		if (!isRunningState()) {

			if (getHitIndex() > 0) {

				if (getMoveX() > 0) {
					setMoveX(getMoveX() - dt);
				} else {

					// Turns only when scaleX is exactly -1 with the player to the left, or exactly
					// 1 with the player to the right.
					if (
					// Player on the left while facing left
					(getPlayer().getX() < this.getX()
							&& this.getScaleX() == -1)
							||
							// Player on the right while facing right
							(getPlayer().getX() > this.getX()
									&& this.getScaleX() == 1)) {
						this.flipDirection();
					}

					this.getSpineRef().setAnim("Attack", false);
					setHitListener(
							getSpineRef().mySpine.state.getCurrent(0));
					setHitIndex(getHitIndex() - 1);
					setDeadFlagValue(true);
				}
			} else {
				getSpineRef().setAnim("Walk", true);
				setDeadFlagValue(false);
				setNearDieState(false);
				setFacingLock(true);

			}
		}

		// The throw happens once the track time reaches 70% of the animation end; for example, a 1
		// s Attack throws at 0.7 s.
		if (getLayer() != null && getLayer().getTrackTime() >= getLayer().getAnimationEnd() * 0.7f) {
			if (isRunningState()) {

				leftPoint = new Vector2(
						getCenterBody().x - getWidth() / 2,
						getCenterBody().y + getHeight() * 0.1f);

				rightPoint = new Vector2(
						getCenterBody().x + getWidth() / 2,
						getCenterBody().y + getHeight() * 0.1f);

				SoundManager.instance.playTrack("Throw");
				facing = this.getScaleX();

				// With scaleX 1 the Turtle starts at leftPoint and gets direction -1; with -1 it
				// starts at rightPoint and gets direction 1.
				Vector2 out = facing > 0 ? leftPoint : rightPoint;

				screen.spawnParticle("BTFire", new com.badlogic.gdx.math.Vector3(out.x, this.getY() + getHeight() * 0.3f,
						0), false, false, 1, true);

				// The Turtle receives extraData and this enemy, then is scaled to half size; no
				// reference to it is kept here.
				new Turtle(screen,
						out, extraData, (int) -facing,
						this).setScale(0.5f);

				setDeadFlagValue(false);
				getSpineRef().setAnim("Walk", true);
				throwing = false;

			}
		}
	}

	/**
	 * Runs from the constructor before loadAssets and reads the DataTexture, IsMoveRight,
	 * CheckOutPlatf, DistMove, ExtraData and NotJump map properties. centerOffset.x gets the
	 * signed width, the countdown is primed with deadSpeed 3, and health is set to its maximum of
	 * 150.
	 */
	@Override
	public void onFly() {
		super.onFly();
		setAirborne(true);
		setSoundName(getStringProperty("DataTexture"));
		setSpineName("Rua_BuaLua");

		this.setMoveRight(getBoolProperty("IsMoveRight"));
		this.setCenterOffset(new Vector2(getSignedWidth(), 0));
		this.setDead(getBoolProperty("CheckOutPlatf"));
		setAttackSpeed(getNumberProperty("DistMove"));
		extraData = getStringProperty("ExtraData");
		noJump = getBoolProperty("NotJump");
		setDeadSpeed(3);
		setVerticalOffset(getDeadSpeed());
		setRunSpeed(0.5f);
		setFrameIndex(3);
		getStatus().setMaxHealth(150);
		getStatus().resetHealth();
	}

	@Override
	public void onDead1Update() {
		super.onDead1Update();

		// On entry it plays a sound, drops six coins at the top centre, shows +500 and plays Die.
		// 0.99 s later a Timer task clears isDying and calls setFlying(false).
		if (!isRunningState()) {
			isDying = true;
			SoundManager.instance.playTrack("enemy_die");
			screen.spawnCoins(6,
					new Vector2(this.getX() + getWidth() / 2, this.getY() + getHeight()));
			screen.showMessage("+500",
					getBody().getWorldCenter(), com.badlogic.gdx.graphics.Color.WHITE);
			GameManager.instance.setSoundVolume(500);
			this.getSpineRef().setAnim("Die", false);
			setDeadFlagValue(true);

			Timer.schedule(
					new Timer.Task() {
						@Override
						public void run() {
							isDying = false;
							setFlying(false);

						}
					},
					0.99f);
		}
	}

	@Override
	public void onFalling() {
		super.onFalling();
		if (isRunningFlagNow()) {
			setHurtBox(false);
		}
		// While falling the gravity scale is 5 unless isAttack2Now holds; hitByObject sets it back
		// to 1.
		if (getBody().getGravityScale() != 5 && !isAttack2Now()) {

			getBody().setGravityScale(5);
		}
	}

	@Override
	public void onJumpingUpdate() {
		super.onJumpingUpdate();

		// On entry the jump is either an upward impulse of 9 at the world centre or dropDown,
		// depending on turnedAround.
		if (!isRunningState()) {

			if (turnedAround == false) {
				getBody().applyLinearImpulse(new Vector2(0, 9), getBody().getWorldCenter(), true);
			} else {
				dropDown();
			}
			setDeadFlagValue(true);
		}

		// The condition holds whenever the vertical velocity is exactly 0. The enemy then walks
		// again, relocks its facing, and turnedAround flips so the next jump uses the other kind.
		if (
		(isRunningState()
				&& isRunningFlagNow()
				&& getBody().getLinearVelocity().y == 0)
				|| getBody().getLinearVelocity().y == 0) {

			setMoving(false);
			setFacingLock(true);
			getSpineRef().setAnim("Walk", true);
			turnedAround = !turnedAround;

		}
	}

	/**
	 * Empty, so player contact causes no reaction here, unlike ShellEnemy, which stops or stomps.
	 */
	@Override
	public void onPlayerEnter(Player playerActor) {

	}

	@Override
	public void onPlayerExit(Player playerActor) {

	}

}
