/*
 * A rideable cart actor: activate() loads its texture, sizes the actor from region pixels divided
 * by 100, builds a one-box dynamic body centred on it, adds four Wheel children and fetches a
 * looping sound. Each frame updateVisibility, while standing, links the cart to the game object
 * once, runs the state machine when on the track, and moves the actor to follow the body. drive()
 * and jump(power) feed the machine, and contacts of category 256 from DisappearingGround switch it
 * to LANDING. setOnTrack and setRiding change state, draw layers and sound; onReset and onEnable
 * return the cart to its spawn point or detach it.
 */
package game.minecart;

import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.chest.AudioClip;
import app.chest.DisappearingGround;
import app.chest.PhysicsActor;
import app.scene.GameLevel;
import app.ui.SoundManager;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class MineCart extends PhysicsActor {
	
	/**
	 * resolveState itself produces only STOP, JUMP and FALLING; LANDING comes from a ground
	 * contact and MOVE from setOnTrack or from LANDING while on the track.
	 */
	public enum CartState {
		LANDING,
		MOVE,
		JUMP,
		FALLING,
		STOP
	}

	// ======================
	// SOUND
	// ======================
	public AudioClip loopSound;

	public CartState state;

	// ======================
	// WHEELS
	// ======================
	public Wheel wheelOne;
	public Wheel wheelTwo;
	public Wheel wheelThree;
	public Wheel wheelFour;

	public boolean onTrack;
	public boolean riding = false;

	// ======================
	// MOVEMENT
	// ======================
	public Vector2 inputVelocity = new Vector2();
	/**
	 * drive copies the input here, MOVE refreshes x from inputVelocity, STOP zeroes it, and steer
	 * multiplies x by 3.5.
	 */
	public Vector2 velocity = new Vector2();

	/**
	 * Either 1 or -1; drive also writes it to the actor's scaleX to flip the sprite.
	 */
	public int direction = 1;
	public float maxSpeed = 4f;

	public boolean jumpRequested = false;
	/**
	 * The vertical impulse used by jump(); each accepted jump(power) call sets it.
	 */
	public float jumpPower = 1;
	public boolean braking = false;
	public float smokeTimer = 0.15f;
	/**
	 * True once this cart has been linked to the game object; onEnable clears it.
	 */
	public boolean attached2 = false;

	// ======================
	// INIT
	// ======================
	public MineCart(GameLevel screen, Vector2 point, MapObject data) {
		super(screen, data);
		// The spawn point is stored before loadAssets(). activate() later replaces it with the body
		// centre, and placeAt() treats it as a centre.
		savedPosition.set(point.x, point.y);
		loadAssets();
		readProperties();
	}

	@Override
	public void readProperties() {
		super.readProperties();
		// The texture name is read here and resolved in activate().
		textureName = getStringProperty("DataTexture");
		getStringProperty("ExtraData");
	}

	// ======================
	// ACTIVATE
	// ======================
	@Override
	public void activate() {
		super.activate();

		setRegion(new TextureRegion(Loader.getRegion(textureName)));

		// Pixel size divided by 100 gives world units, so a 120 by 80 region makes a 1.2 by 0.8
		// actor.
		setSize(getRegion().getRegionWidth() / 100f, getRegion().getRegionHeight() / 100f);

		setRegionAndSize(getRegion(), getWidth() * 100, getHeight() * 100);

		setPosition(savedPosition.x, savedPosition.y);

		// 1 = center
		setOrigin(1);

		createBody();

		// The body centre is the actor's lower-left corner plus half its size, with angle 0.
		getBody().setTransform(getX() + getWidth() / 2, getY() + getHeight() / 2, 0);

		savedPosition =
			new Vector2(
				getBody().getPosition().x,
				getBody().getPosition().y
			);

		// Lifts the image by a quarter of the actor height inside the group.
		getImage().setY(getHeight() * 0.25f);
		getImage().setOrigin(1);

		// Wheels come after sizing because their offsets are fractions of the width.
		createWheels();

		loopSound = SoundManager.instance.findTrack("mineCartLoop", 2);
		// findTrack can give null; setLoopPlaying then returns early.
		setLoopPlaying(false, true);
	}

	// ======================
	// WHEELS
	// ======================
	public void createWheels() {

		// Wheel offsets along the bottom edge are 0.18, 0.6, 0.3 and 0.7 of the width, and 100
		// scales their pixel images to world units like the cart texture. Each Wheel adds itself
		// to this cart.
		wheelOne = new Wheel(
			"banhxe1",
			this,
			new Vector2(
				getWidth() * 0.18f,
				0
			),
			100
		);

		wheelTwo = new Wheel(
			"banhxe1",
			this,
			new Vector2(
				getWidth() * 0.6f,
				0
			),
			100
		);

		wheelThree = new Wheel(
			"banhxe2",
			this,
			new Vector2(
				getWidth() * 0.3f,
				0
			),
			100
		);

		// Z index 0 draws this wheel before the cart's other children, so it appears behind them.
		wheelThree.setZIndex(0);

		wheelFour = new Wheel(
			"banhxe2",
			this,
			new Vector2(
				getWidth() * 0.7f,
				0
			),
			100
		);

		wheelFour.setZIndex(0);
	}

	// ======================
	// BODY
	// ======================
	public void createBody() {

		BodyDef bodyDef =
			new BodyDef();

		bodyDef.position.set(
			getX() + getWidth() / 2,
			getY() + getHeight() / 2
		);

		bodyDef.type =
			BodyDef.BodyType.DynamicBody;

		setBody(world.createBody(bodyDef));

		FixtureDef fixtureDef =
			new FixtureDef();

		PolygonShape shape =
			new PolygonShape();

		// setAsBox takes half extents, so the box equals the actor size.
		shape.setAsBox(
			getWidth() / 2,
			getHeight() / 2
		);

		fixtureDef.filter.categoryBits =
			1024;

		// Mask 1280 is 1024 plus 256, so the box collides with fixtures of category 1024 or 256
		// whose own mask includes 1024.
		fixtureDef.filter.maskBits =
			1280;

		fixtureDef.shape = shape;
		// Density 0 leaves the dynamic body with Box2D's default mass of 1, so impulses change
		// velocity one for one.
		fixtureDef.density = 0;
		fixtureDef.restitution = 0;
		fixtureDef.friction = 0;

		setFixture(getBody().createFixture(fixtureDef));

		getBody().setUserData(getComponent());

		// createFixture has already copied the shape, so disposing it here frees only the native
		// shape used for building.
		shape.dispose();
	}

	public Vector2 getLinearVelocity() {
		return getBody().getLinearVelocity();
	}

	// ======================
	// UPDATE
	// ======================
	@Override
	public void updateVisibility(float dt) {

		// standing is inherited; while it is false the body still moves, but the actor, the state
		// and the link are not updated.
		if (!standing) {
			return;
		}

		// The flag is set before setCart, so linking happens once. It only happens when the game,
		// its body and its body builder all exist.
		if (!attached2 && getGame() != null
			&& getGame().getBody() != null
			&& getGame().getController() != null) {

			attached2 = true;
			getGame().setCart(true, false, this);
		}

		// The state runs only on the track, but the actor follows the body every frame: a body at
		// (5, 2) with a 1.2 by 0.8 actor puts the actor at (4.4, 1.56).
		if (isOnTrack()) {
			updateState(dt);
		}

		setPosition(
			getBody().getPosition().x - getWidth() / 2,
			getBody().getPosition().y - getHeight() * 0.55f
		);
	}

	// ======================
	// STATE
	// ======================
	public final CartState resolveState() {

		// Leaving the track or the view takes priority and gives STOP even while a jump is
		// pending.
		if (isOutOfBounds()) {
			return CartState.STOP;
		}

		if (jumpRequested) {
			return CartState.JUMP;
		}

		// Gravity scale 2 is set by jump() and by the check after the switch, so FALLING follows
		// JUMP once the body moves vertically.
		if (state == CartState.JUMP
			&& getBody().getGravityScale() == 2
			&& getBody().getLinearVelocity().y != 0) {

			return CartState.FALLING;
		}

		return state;
	}

	public final void updateState(float dt) {

		state = resolveState();

		switch (state) {

			case STOP:

				setLoopPlaying(false, true);

				velocity.x = 0;

				break;

			case JUMP:

				setLoopPlaying(false, true);
				jump();

				break;

			case FALLING:

				setLoopPlaying(false, true);

				break;

			case LANDING:

				// Landing restores normal gravity and clears vertical speed; MOVE follows in the
				// same call when the cart is on the track.
				getBody().setGravityScale(1);

				getBody().setLinearVelocity(
					getBody().getLinearVelocity().x,
					0
				);

				if (isOnTrack()) {
					state = CartState.MOVE;
				}

				break;

			case MOVE:

				setLoopPlaying(true, true);

				// The timer counts down by dt and a puff spawns once it is no longer positive; at
				// 60 frames per second, 0.15 seconds is about nine frames between puffs.
				if (smokeTimer > 0) {
					smokeTimer -= dt;
				} else {

					float mouthX =
						getX() + getWidth() * 0.2f;

					screen.spawnParticle(
						"CarSmoke",
						new Vector3(
							mouthX,
							getBody().getPosition().y,
							0
						),
						false,
						false,
						1,
						true
					);

					smokeTimer = 0.15f;
				}

				velocity.x =
					inputVelocity.x;

				break;
		}

		// The non-short-circuit & evaluates both sides. Any vertical motion with gravity not at 2
		// doubles it; LANDING zeroes vertical speed first, so the body keeps scale 1 in that call.
		if (getBody().getLinearVelocity().y != 0
			& getBody().getGravityScale() != 2) {

			getBody().setGravityScale(2);
		}

		// Wheels and steering run in every state, including STOP.
		spinWheels(dt);
		steer(dt);
	}

	public final void jump() {

		getBody().applyLinearImpulse(
			new Vector2(
				0,
				jumpPower
			),
			getBody().getWorldCenter(),
			true
		);

		// With the default mass of 1, a jumpPower of 1 adds 1 to the vertical speed.
		getBody().setGravityScale(2);

		// Clearing the request means JUMP is entered once per jump(power) call.
		jumpRequested = false;
	}

	// ======================
	// COLLISIONS
	// ======================
	@Override
	public void onOtherContact(short C, app.physics.PhysicsActor A) {

		super.onOtherContact(C, A);

		// Only contacts of category 256 with a live body are handled, and those actors must be
		// DisappearingGround or the cast throws ClassCastException.
		if (C != 256
			|| A.getBody() == null) {

			return;
		}

		DisappearingGround ground =
			(DisappearingGround) A;

		float groundTop =
			ground.getY()
				+ ground.getHeight();

		// The bottom is 5% of the height above the actor's y; with ground at y 1 and height 0.5
		// (top 1.5), a cart at y 1.48 and height 0.8 has bottom 1.52 and lands.
		float bottom =
			getY()
				+ getHeight() * 0.05f;

		if (bottom >= groundTop) {

			if (state != CartState.LANDING) {
				state = CartState.LANDING;
			}
		}
	}

	// ======================
	// MOVEMENT
	// ======================
	public final void steer(float dt) {

		// While the body is below +maxSpeed going right or above -maxSpeed going left, its x speed
		// becomes velocity.x times 3.5 with y kept: a drive x of 1 gives 3.5, under the target of
		// 4, so it is rewritten every frame.
		float target =
			direction * maxSpeed;

		float baseAccel = 3.5f;

		boolean below =
			direction == 1
				&& getBody().getLinearVelocity().x < target;

		boolean above =
			direction == -1
				&& getBody().getLinearVelocity().x > target;

		if (below || above) {

			getBody().setLinearVelocity(
				velocity.x * baseAccel,
				getBody().getLinearVelocity().y
			);

		} else if (
			direction == 1
				&& getBody().getLinearVelocity().x > maxSpeed
		) {

		} else if (direction == -1) {

			float speed =
				getBody().getLinearVelocity().x;
		}
	}

	// ======================
	// WHEELS / SOUND
	// ======================
	public final void spinWheels(float dt) {

		// Moving right turns the wheels by negative degrees, anything else by positive ones; the
		// step is maxSpeed times dt times 180, so 12 degrees at 1/60 second, whatever the actual
		// speed.
		float dir =
			getBody().getLinearVelocity().x > 0
				? -1
				: 1;

		float rotation =
			dir
				* maxSpeed
				* (dt * 180f);

		wheelOne.spin(rotation);
		wheelTwo.spin(rotation);
		wheelThree.spin(rotation);
		wheelFour.spin(rotation);
	}

	/**
	 * Does nothing when the clip is null or already in the requested state; force is used only as
	 * the looping flag when starting.
	 */
	public final void setLoopPlaying(boolean play, boolean force) {

		if (loopSound == null) {
			return;
		}

		if (play && !loopSound.isPlaying()) {

			loopSound.play();
			loopSound.setLooping(force);
		}

		if (!play && loopSound.isPlaying()) {

			loopSound.stop();
		}
	}

	// ======================
	// RESPAWN
	// ======================
	@Override
	public void onReset() {
		super.onReset();
		setLoopPlaying(false, true);
		setAbandoned(false);
		// Puts the body back at the stored centre and, with slam true, has the game update its
		// carried position; the state is set to STOP afterwards.
		placeAt(savedPosition, true);

		state = CartState.STOP;
	}

	@Override
	public void onEnable() {
		setLoopPlaying(false, false);
		// Detaches from the game object and clears attached2 so that updateVisibility can link
		// again.
		getGame().setCart(false, false, null);
		attached2 = false;
		super.onEnable();
	}

	public final boolean isOutOfBounds() {

		// Being off the track counts as out of bounds; otherwise the actor's left or right edge
		// must reach the view's edge.
		return !isOnTrack() || (
			getX()
				<= screen.getView().getLeft()
				|| getX() + getWidth()
				>= screen.getView().getRight()
		);
	}

	// ======================
	// FLAGS
	// ======================

	// Off the track and not moving vertically while stopped or landed.
	public boolean isParked() {
		if (!isOnTrack()) {
			CartState state = this.state;
			if ((state == CartState.STOP || state == CartState.LANDING)
				&& getBody().getLinearVelocity().y == 0) {
				return true;
			}
		}
		return false;
	}

	public boolean isWrecked() {
		return braking;
	}

	public void setAbandoned(boolean value) {
		braking = value;
	}

	public boolean isOnTrack() {
		return onTrack;
	}

	public void setOnTrack(boolean value) {
		// A change from false to true enters MOVE; going off the track always stops the sound,
		// sets STOP and zeroes x speed while keeping y.
		if (!onTrack
			&& value) {
			state = CartState.MOVE;
		}

		onTrack = value;

		if (!onTrack) {
			setLoopPlaying(false, true);
			state = CartState.STOP;
		}

		if (!isOnTrack()) {
			getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
		}
	}

	public void setRiding(boolean value) {

		riding = value;

		// Mounting puts the game object on layer 21 and the cart on layer 2; dismounting swaps
		// them back, resets scale and takes the cart off the track. The game object's layer is
		// left alone while it is hidden.
		if (value) {

			if (!getGame().getBodyState().isHidden()) {
				screen.getView().setLayer(21, getGame());
			}

			screen.getView().setLayer(2, this);

		} else {

			setLoopPlaying(
				false,
				true
			);

			velocity.set(
				0,
				0
			);

			getImage().setScaleX(1);
			setScaleX(1);

			if (!getGame().getBodyState().isHidden()) {
				screen.getView().setLayer(2, getGame());
			}

			screen.getView().setLayer(21, this);
			setOnTrack(false);
		}
	}

	public void stopEngine() {
		setLoopPlaying(false, false);
	}

	// ======================
	// INPUT
	// ======================
	public void jump(float power) {

		// Only MOVE accepts a request; the impulse is applied on the next updateState, when
		// resolveState returns JUMP.
		if (state != CartState.MOVE) {
			return;
		}

		jumpPower = power;
		jumpRequested = true;
	}

	public void drive(float x, float y, int direction) {

		// direction as scaleX flips the actor; y is stored too, but steer reads only x.
		if (getScaleX() !=
			direction) {

			setScaleX(direction);
		}

		this.direction = direction;

		inputVelocity.set(x, y);

		velocity.set(inputVelocity);
	}

	public void placeAt(Vector2 point, boolean slam) {

		// point is the body centre; the actor is repositioned with the same offsets as in
		// updateVisibility, and a velocity of (0, -1) starts the body moving down.
		getBody().setTransform(point, 0);

		setPosition(
			getBody().getPosition().x
				- getWidth() / 2,
			getBody().getPosition().y
				- getHeight() * 0.55f
		);

		getBody().setLinearVelocity(0, -1);
		setScale(1);

		if (slam) {
			getGame().updateCarriedPosition();
		}
	}

}
