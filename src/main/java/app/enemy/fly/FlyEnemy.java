/*
 * Drives a floating enemy that moves toward the player through a zero-gravity sensor body. The
 * constructor reads map properties in onFly and loads the spine they name, and activate then
 * builds the visuals, the body and the facing. In updateMovement the enemy does one of three
 * things. It parks while it faces the same way as the player. It fades out with its body disabled
 * while a script runs or the player attacks. Otherwise it steers toward the player with a random
 * vertical flap at a fixed interval. respawn undoes the fade and restores the CheckOutCamera flag.
 */
package app.enemy.fly;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.Random;

import app.enemy.EnemyBase;
import app.scene.GameLevel;
import game.actor.Player;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

public class FlyEnemy extends EnemyBase {

	/**
	 * Seconds gathered toward the next flap. The interval is subtracted rather than the timer
	 * reset, so leftover time carries into the next interval.
	 */
	public float flapTimer = 0f;
	/**
	 * These flap settings are static, so every FlyEnemy shares them and changing one affects all
	 * instances. Each flap adds a vertical amount between flapMinForce and flapMaxForce, with a
	 * random sign.
	 */
	public static float flapInterval = 0.2f;
	public static float flapMinForce = 0.1f;
	public static float flapMaxForce = 0.2f;

	/**
	 * Opacity applied to the spine during the fade. fadeTimer counts seconds since the fade began,
	 * and fadedOut stays true until respawn, which halts movement.
	 */
	public float alpha = 1;
	public float fadeTimer = 0;
	public boolean fadedOut;

	/**
	 * While true, updateMovement does nothing as long as the enemy is attack-locked. It clears
	 * itself on the first call where the lock is off.
	 */
	public boolean checkOutCamera = false;
	// Value read from map data, restored on respawn
	public boolean	checkOutCameraAtStart;

	/**
	 * One generator shared by all instances for flap size and sign.
	 */
	public static Random random = new Random();

	/**
	 * onFly runs before loadAssets, so getSpineName already holds the DataTexture value when
	 * that spine is loaded.
	 */
	public FlyEnemy(GameLevel screen, Vector2 pos, MapObject cfg) {
		super(screen, pos, cfg);
		onFly();

		loadAssets();
	}

	@Override
	public void activate() {
		super.activate();

		createVisuals();
		createBody();

		// Mirrors the current horizontal scale. The result is saved as the jump scale a few lines
		// down.
		setScaleX(-getScaleX());

		setMoveRight(true);

		// Captures the spawn position before setPosition below moves the actor.
		setBodyOffsetB(new Vector2(getX(), getY()));
		setPosition(getBody().getPosition().x - getWidth()/2, getBody().getPosition().y);

		getSpineRef().setAnim("Fly", true);

		// Stores a copy, because updateMovement changes the center offset's y in place when it
		// flaps.
		setBodyOffset(new Vector2(getCenterOffset()));

		setJumpScale(getScaleX());

		setMovingFlag(true);

		setOrigin(1);

		setFlipped(true);
	}

	/**
	 * Reads getWidth() and getHeight(), which is why activate calls createVisuals first.
	 * Half-extents of 40% give a box 80% of the actor's size. Zero gravity scale keeps it from
	 * falling, and as a sensor it reports contacts without colliding.
	 */
	public void createBody() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(getX(), getY());
		bodyDef.type = BodyDef.BodyType.DynamicBody;

		setBody(world.createBody(bodyDef));

		getBody().setGravityScale(0f);

		FixtureDef fixtureDef = new FixtureDef();

		PolygonShape shape0 = new PolygonShape();
		shape0.setAsBox(getWidth() * 0.4f , getHeight() * 0.4f );

		fixtureDef.filter.categoryBits = 16;
		fixtureDef.filter.maskBits = 18;
		fixtureDef.shape = shape0;
		fixtureDef.isSensor = true;

		getBody().createFixture(fixtureDef).setUserData(getComponent());

		getBody().setUserData(getComponent());

		// Box2D copies the shape into the fixture, so the native shape can be freed right away.
		shape0.dispose();
	}

	@Override
	public void loadAssets() {
		super.loadAssets();
		Loader.loadForLevel(GNode.Kind.spine, getSpineName());
	}

	@Override
	public void updateMovement(float dt) {

		// Returns before the position sync at the end, so the actor stays where it is while
		// locked.
		if(checkOutCamera && this.isAttackLocked())return;

		if(checkOutCamera && !this.isAttackLocked())
			checkOutCamera = false;

		if(!getPlayer().getBodyState().isInvincible() && !getPlayer().getBodyState().isHurt())
            flipIfPassedTarget(getPlayer().getCenterBody());

		// Equal horizontal scales mean both face the same way. The enemy then stops and plays
		// Masked once instead of moving.
		if(getScaleX() == getPlayer().getScaleX())
		{
			getBody().setLinearVelocity(0f,0f);
			getSpineRef().setAnim("Masked",false);
		}
		else {
			// Fade branch, taken while a script runs or while the player attacks before the fade
			// has finished.
			if((getBody() != null && screen.isScriptActive())
					||(getPlayer().getBodyState().isAttacking() && !fadedOut)
					) {
				// The step value is fadeTimer divided by 2, so 1 second into the fade passes 0.5.
				// The body stays inactive for the whole fade, and the return skips the position
				// sync.
				alpha = GDX.SmoothStep(1f, 0f, fadeTimer/ 2.0f);
				getSpineRef().mySpine.setRBGColorA(new Color(1,1,1,alpha));
				if (getBody().isActive()) getBody().setActive(false);
				if(alpha <= 0) {
					getBody().setLinearVelocity(0f,0f);
					fadedOut = true;
				}
				fadeTimer += dt;
				return;
			}
			// Once faded, movement stays halted until respawn clears fadedOut.
			if(fadedOut)return;

			// Center-to-center vector from this enemy to the player. dir is derived from it and
			// its magnitude.
			Vector2 enemyToPlayer = getPlayer().getCenterBody().sub(getCenterBody());
			Vector2 dir = GDX.ChiaFloatVect(GDX.magnitude(enemyToPlayer.x, enemyToPlayer.y), enemyToPlayer);

			// Example: a signed width of -1.5 gives 1.5 + 0.2 = 1.7. With the attack lock on, it
			// becomes 11.7.
			float speed = Math.abs(getSignedWidth()) + 0.2f + (isAttackLocked()? 10:0);

			// Chases unless the player is invincible, or the player is dying with an x gap of 2.4
			// or less. In those cases it drifts with a fixed offset of (scaleX, 0.5).
			if (!getPlayer().getBodyState().isInvincible()
					&& (!getPlayer().isDying() || !(enemyToPlayer.x <= 2.4f))) {

				setCenterOffset(GDX.NhanFloatVect(speed, dir));

			}
			else {
				setCenterOffset(new Vector2(getScaleX(), 0.5f));
			}

			getSpineRef().setAnim("Fly", true);

			// Random vertical jitter, like flapping wings
			flapTimer += dt;
			// At most one flap fires per call, even if dt spans several intervals. Example: with
			// dt 0.25 the timer reaches 0.25, one flap fires and 0.05 carries over.
			if (flapTimer >= flapInterval) {
				flapTimer -= flapInterval;

				float range = flapMaxForce - flapMinForce;
				float flap = flapMinForce + random.nextFloat() * range;

				if (random.nextBoolean())
					flap = -flap;

				getCenterOffset().y += flap;
			}

			if ((getBody() != null && !screen.isScriptActive())
					|| !getPlayer().getBodyState().isAttacking()
			)
				getBody().setLinearVelocity(getCenterOffset());
		}

		// Centers the actor on the body on both axes.
		setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
	}

	@Override
	public void onPlayerEnter(Player player) {
	}

	@Override
	public void onPlayerExit(Player player) {

	}

	/**
	 * Empty, so damage passed here has no effect on this enemy.
	 */
	@Override
	public void takeDamage(int amount) {
	}

	@Override
	public void respawn() {
		super.respawn();

		fadedOut = false;
		alpha = 1;
		fadeTimer = 0;
		if (!getBody().isActive()) getBody().setActive(true);
		getSpineRef().mySpine.setRBGColorA(Color.WHITE);
		// Plays the animation named by the spine name plus the _di suffix.
		getSpineRef().setAnim(getSpineName()+"_di", true);

		checkOutCamera = checkOutCameraAtStart;
	}


	@Override
	public void onFly() {
		super.onFly();

		setAirborne(true);

		setSpineName(getStringProperty("DataTexture"));

		// The map value is kept in checkOutCameraAtStart so that respawn can restore it after
		// updateMovement clears the flag.
		checkOutCamera = getBooleanProperty("CheckOutCamera");

		checkOutCameraAtStart = checkOutCamera;
	}

}
