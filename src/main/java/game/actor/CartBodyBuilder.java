/*
 * Builds Box2D bodies for the Player held in cart, in three layouts made only of edge fixtures:
 * rebuild (sized from tileMargin and buttonWidth), buildAt (from tilePadding and buttonHeight) and
 * buildMoving (from tileWidth and tileHeight, with an extra frame below the origin). Each layout
 * creates a dynamic body and fills one FixtureDef kept on the cart's PhysicsBody. It reuses that
 * def for every fixture, so filter, shape, friction and sensor values carry over to later fixtures
 * until they are reassigned. Each fixture goes through addFixture and each finished body gets
 * cartStage as user data. start, stop, play and restore wrap the builds and clear the matching
 * ActorState flag.
 */
package game.actor;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;

import app.ads.MainGame;
import app.physics.PhysicsBody;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.math.Vector2;

public class CartBodyBuilder {

	public Player cart;
	public World world;

	public float offset = 0;

	/**
	 * The Entity read once from the Player in the constructor and set as user data on every body
	 * built here.
	 */
	public Entity cartStage;

	public CartBodyBuilder(Player handler, World world) {
		cart = handler;
		this.world = world;
		cartStage = cart.getComponent();
	}

	/**
	 * Returns the Player's PhysicsBody, which holds the shared FixtureDef (getSystem) and, for
	 * buildMoving, the BodyDef (getEntity).
	 */
	public final PhysicsBody getBodyDef() {
		return cart.getPhysics();
	}

	public final ActorState getController() {
		return cart.getBodyState();
	}

	public final void setBody(Body body) {
		cart.setBody(body);
	}

	public final void setSize(float width, float height) {
		cart.setSize(width, height);
	}

	public final void addFixture(Fixture fixture) {
		cart.setFixture(fixture);
	}

	public final Body getBody() {
		return cart.getBody();
	}

	public void rebuild() {
		// Destroys the current body first, so getBody() must not be null here; the new body is
		// placed at the vector stored by setVelocity, which start() fills with the old body
		// position.
		world.destroyBody(getBody());
		setBody(null);

		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(getController().getVelocity());
		bodyDef.type = BodyDef.BodyType.DynamicBody;

		setBody(world.createBody(bodyDef));

		// A fresh FixtureDef per build, so values left from an earlier build do not leak in;
		// within one build they do carry over.
		getBodyDef().setSystem(new FixtureDef());

		EdgeShape shape = new EdgeShape();

		getBodyDef().getSystem().filter.categoryBits = 8;
		getBodyDef().getSystem().filter.maskBits = 1376;
		getBodyDef().getSystem().shape = shape;
		getBodyDef().getSystem().friction = 0;

		// The first four edges outline a 0.36 by 0.09 rectangle from (-0.18, 0) to (0.18, 0.09) in
		// body coordinates. Box2D copies the shape into each fixture, so set() can reshape the
		// same EdgeShape for the next one.
		shape.set(new Vector2(-0.18f, 0), new Vector2(0.18f, 0));

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		shape.set(new Vector2(-0.18f, 0.09f), new Vector2(0.18f, 0.09f));

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		shape.set(new Vector2(-0.18f, 0), new Vector2(-0.18f, 0.09f));

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		shape.set(new Vector2(0.18f, 0), new Vector2(0.18f, 0.09f));

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		EdgeShape shape2 = new EdgeShape();

		// Pixel constants divided by 100. For example, a buttonWidth of 45 puts the top edge at
		// 0.40 and the sensor at 0.45.
		shape2.set(-MainGame.tileMargin / 100f, 0.09f,
			MainGame.tileMargin / 100f, 0.09f);

		// This second group of four edges is created after the frame, so it takes fixture indices
		// 4 to 7, which disableCollisions rewrites.
		getBodyDef().getSystem().filter.categoryBits = 2;
		getBodyDef().getSystem().filter.maskBits = 3840;
		getBodyDef().getSystem().shape = shape2;
		getBodyDef().getSystem().friction = 0;

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		shape2.set(MainGame.tileMargin / 100f, (MainGame.buttonWidth - 5) / 100f,
			MainGame.tileMargin / 100f, 0.09f);

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		shape2.set(-MainGame.tileMargin / 100f, 0.09f,
			-MainGame.tileMargin / 100f, (MainGame.buttonWidth - 5) / 100f);

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		shape2.set(-MainGame.tileMargin / 100f, (MainGame.buttonWidth - 5) / 100f,
			MainGame.tileMargin / 100f, (MainGame.buttonWidth - 5) / 100f);

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		EdgeShape shape3 = new EdgeShape();

		shape3.set(new Vector2(-MainGame.tileMargin / 100f, MainGame.buttonWidth / 100f),
			new Vector2(MainGame.tileMargin / 100f, MainGame.buttonWidth / 100f));

		// maskBits is not reassigned here, so this sensor keeps the 3840 mask from the group
		// above.
		getBodyDef().getSystem().filter.categoryBits = 4;
		getBodyDef().getSystem().shape = shape3;
		getBodyDef().getSystem().isSensor = true;

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		// The width is 0.58 whatever the fixtures span; the height follows buttonWidth in world
		// units.
		setSize(0.58f, MainGame.buttonWidth / 100f);

		getBody().setUserData(cartStage);

		getController().setCarried(false);
	}

	/**
	 * Creates a body without destroying one, so a caller already holding a body must destroy it
	 * first, as resetPosition does. Fixture order matches rebuild: four frame edges of category 8,
	 * four edges of category 2, then one sensor of category 4 with mask 1024.
	 */
	public void buildAt(float x, float y) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(x, y);
		bodyDef.type = BodyDef.BodyType.DynamicBody;

		setBody(world.createBody(bodyDef));

		getBodyDef().setSystem(new FixtureDef());

		EdgeShape shape = new EdgeShape();

		shape.set(new Vector2(-0.18f, 0), new Vector2(0.18f, 0));

		getBodyDef().getSystem().filter.categoryBits =
			8;

		getBodyDef().getSystem().filter.maskBits =
			1376;

		getBodyDef().getSystem().shape = shape;

		getBodyDef().getSystem().friction = 0;

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		shape.set(new Vector2(-0.18f, 0), new Vector2(-0.18f, 0.09f));

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		shape.set(new Vector2(-0.18f, 0.09f), new Vector2(0.18f, 0.09f));

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		shape.set(new Vector2(0.18f, 0.09f), new Vector2(0.18f, 0));

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		EdgeShape shape2 = new EdgeShape();

		shape2.set(-MainGame.tilePadding / 100f, 0.09f,
			MainGame.tilePadding / 100f, 0.09f);

		getBodyDef().getSystem().filter.categoryBits = 2;
		getBodyDef().getSystem().filter.maskBits = 3840;
		getBodyDef().getSystem().shape = shape2;
		getBodyDef().getSystem().friction = 0;

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		// With tilePadding and buttonHeight of, for example, 20 and 40, these edges run from x =
		// -0.2 to 0.2 and from y = 0.09 up to 0.4.
		shape2.set(MainGame.tilePadding / 100f, MainGame.buttonHeight / 100f, MainGame.tilePadding / 100f, 0.09f);

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		shape2.set(-MainGame.tilePadding / 100f, 0.09f, -MainGame.tilePadding / 100f, MainGame.buttonHeight / 100f);

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		shape2.set(-MainGame.tilePadding / 100f, MainGame.buttonHeight / 100f, MainGame.tilePadding / 100f,
			MainGame.buttonHeight / 100f);

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		EdgeShape shape3 = new EdgeShape();

		shape3.set(new Vector2(-MainGame.tilePadding / 100f, MainGame.buttonHeight / 100f),
			new Vector2(MainGame.tilePadding / 100f, MainGame.buttonHeight / 100f));

		getBodyDef().getSystem().filter.categoryBits = 4;
		getBodyDef().getSystem().filter.maskBits = 1024;
		getBodyDef().getSystem().shape = shape3;
		getBodyDef().getSystem().isSensor = true;

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		setSize(0.58f, MainGame.buttonHeight / 100f);

		getBody().setUserData(cartStage);
	}

	public void buildMoving() {
		float velocity = 0;
		boolean flag = false;

		// Only a non-zero horizontal speed is kept; a body standing still gets no impulse after
		// the rebuild.
		if (getBody().getLinearVelocity().x != 0) {
			velocity = getBody().getLinearVelocity().x;
			flag = true;
		}

		// The position is copied into the controller because libGDX reuses the vector
		// Body.getPosition returns, and the body is destroyed next.
		getController().setVelocity(getBody().getPosition().cpy());

		world.destroyBody(getBody());
		setBody(null);

		getBodyDef().setEntity(new BodyDef());
		// add(0, 0) changes nothing, so the new body starts exactly where the old one was.
		getBodyDef().getEntity().position.set(getController().getVelocity().add(0, 0));
		getBodyDef().getEntity().type = BodyDef.BodyType.DynamicBody;

		setBody(world.createBody(getBodyDef().getEntity()));
		getBodyDef().setSystem(new FixtureDef());

		EdgeShape fix = new EdgeShape();

		// Six edges of category 2 with mask 1872 span x = 0.15 to (tileWidth - 35)/100 and y = 0
		// to (tileHeight - 15)/100; a tileWidth of 80 and tileHeight of 60 give x 0.15 to 0.45 and
		// y 0 to 0.45.
		fix.set(0.15f, 0, (MainGame.tileWidth - 35) / 100f,
			0);

		getBodyDef().getSystem().filter.categoryBits = 2;
		getBodyDef().getSystem().filter.maskBits = 1872;
		getBodyDef().getSystem().shape = fix;
		getBodyDef().getSystem().friction = 0;

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		fix.set(0.15f, 0.08f, 0.15f, 0);

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		fix.set(0.15f, 0, 0.15f, (MainGame.tileHeight - 15) / 100f);

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		fix.set((MainGame.tileWidth - 35) / 100f, 0.08f, (MainGame.tileWidth - 35) / 100f,
			0);

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		fix.set((MainGame.tileWidth - 35) / 100f, 0, (MainGame.tileWidth - 35) / 100f,
			(MainGame.tileHeight - 15) / 100f);

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		fix.set(0.15f, (MainGame.tileHeight - 15) / 100f, (MainGame.tileWidth - 35) / 100f,
			(MainGame.tileHeight - 15) / 100f);

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		EdgeShape fix2 = new EdgeShape();

		fix2.set(new Vector2(0.15f, (MainGame.tileHeight - 14) / 100f),
			new Vector2((MainGame.tileWidth - 35) / 100f, (MainGame.tileHeight - 14) / 100f));

		// The sensor lies one hundredth above the top edge of the six-edge frame.
		getBodyDef().getSystem().filter.categoryBits = 4;
		getBodyDef().getSystem().filter.maskBits = 1024;
		getBodyDef().getSystem().shape = fix2;
		getBodyDef().getSystem().isSensor = true;

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		EdgeShape fix3 = new EdgeShape();

		fix3.set(new Vector2(0.14f, -0.08f), new Vector2((MainGame.tileWidth - 35) / 100f, -0.08f));

		// isSensor and maskBits still hold true and 1024 from the sensor step, so these four lower
		// edges, spanning y -0.08 to -0.2, are created as sensors too.
		getBodyDef().getSystem().filter.categoryBits = 8;
		getBodyDef().getSystem().shape = fix3;

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		fix3.set(new Vector2(0.14f, -0.2f), new Vector2((MainGame.tileWidth - 35) / 100f, -0.2f));

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		fix3.set(new Vector2(0.14f, -0.08f), new Vector2(0.14f, -0.2f));

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		fix3.set(new Vector2((MainGame.tileWidth - 35) / 100f, -0.08f),
			new Vector2((MainGame.tileWidth - 35) / 100f, -0.2f));

		addFixture(getBody().createFixture(getBodyDef().getSystem()));

		// Edge fixtures have no mass, so Box2D gives the body the default mass of 1, and an
		// impulse of the captured speed, say 2.5, sets the x speed back to 2.5.
		if (flag) {
			getBody().applyLinearImpulse(new Vector2(velocity, 0), getBody().getWorldCenter(), true);
		}

		getController().setLocked(false);
		setSize(0.58f, 0.45f);
		getBody().setUserData(cartStage);

	}

	public void resetPosition() {
		Vector2 pos = getController().getVelocity();

		world.destroyBody(getBody());
		setBody(null);

		buildAt(pos.x, pos.y);

		getController().setPaused(false);
		getController().attachBody(false, null);
	}

	public void disableCollisions() {
		// Fixture list order follows creation order, so in the rebuild and buildAt layouts indices
		// 4 to 7 are the four category-2 edges, and 3856 is their build-time mask 3840 plus 16.
		// The body needs at least eight fixtures or get(i) throws.
		for (int i = 4; i < 8; i += 1) {
			Filter filter = new Filter();
			filter.categoryBits = 2;
			filter.maskBits = 3856;
			getBody().getFixtureList().get(i).setFilterData(filter);

		}
	}

	/**
	 * Grow: the big body (rebuild) at the current position, once the grow request is taken.
	 */
	public void start() {
		// cpy() is needed because the returned vector is reused and the body is destroyed inside
		// rebuild, which then reads this copy as the new position.
		getController().setVelocity(getBody().getPosition().cpy());
		rebuild();
		// The flag is cleared only after the new body exists.
		getController().setSizeChanged(false);
	}

	/**
	 * Shrink and revive: the small body (buildAt through resetPosition) at the respawn point, which
	 * a hit (hitByActor) or the revive (respawnFromDeath) has just set.
	 */
	public void stop() {
		resetPosition();
		getController().setSizeChanging(false);
	}

	/**
	 * Power: the moving body, keeping the horizontal speed.
	 */
	public void play() {
		buildMoving();
		getController().setPowerRequested(false);
	}

	/**
	 * Ends the invincibility window: the side fixtures take enemy contacts (bit 16) again.
	 */
	public void restore() {
		disableCollisions();
	}
}
