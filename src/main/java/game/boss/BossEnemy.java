/*
 * Runs a boss actor in a Box2D level. It builds its body from edge, circle and box fixtures, reads
 * its health and timing values from map properties, and, while idle and facing-locked, picks one
 * of three attacks at random: jump, fire or spin. The attack logic is spread over the update
 * callbacks, which step through shared counters (aState, jState, stepCount, hitCount2, stateTime)
 * and wait on animation-track progress. Damage comes in through takeDamage and onPlayerExit, and a
 * zero health value sends the boss into the carried state that onDead1Update plays out.
 */
package game.boss;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import game.GameManager;
import app.ui.SoundManager;
import app.ads.MainGame;
import game.actor.Player;
import app.chest.CoinBurst;
import app.chest.PhysicsActor;
import app.enemy2.MovingPlatform;
import com.badlogic.gdx.maps.MapObject;
import app.scene.GameLevel;

public class BossEnemy extends PlayerActor
{
    /**
     * The two circle fixtures made in createBodyAndFixtures. Attacks switch both to sensors and
     * back together.
     */
    public Fixture headFixture, legFixture;

	/**
	 * Reused for every shot and recomputed just before each one.
	 */
	public Vector2 firePosition = new Vector2(0, 0);
	/**
	 * Taken from the ExtraData_1 property and handed to every MovingPlatform the boss spawns.
	 */
	public String extraData = "";
	/**
	 * Counts flipDirection calls while attack1 is active. onAttack2Update ends the spin dash once
	 * it reaches 5.
	 */
	public int hitCount2 = 0;
	public float spinScale = 0;
	/**
	 * aState tracks the spin phases (1 slow down, 2 choose, 3 tired countdown). jState tracks the
	 * jump phases 1 to 5.
	 */
	public int aState = 1;
	public int jState = 1;
    /**
     * spinRadius is eased from spinStart to spinMax over spinTime seconds of stateTime. It is used
     * as a horizontal speed, not as a radius.
     */
    public float spinStart, spinRadius = 0, stateTime;
	public float spinMax = 10, spinTime = 6;
	public int spinDir = 1;
	/**
	 * Stays null until the first onHitTarget. onAttack3Update writes its x without a null check,
	 * so a jump needs onHitTarget to have run first.
	 */
	public Vector2 jumpOrigin;

	public BossEnemy(GameLevel layer, Vector2 pos, MapObject attributes)
	{
		// onFly must run after super so the map properties are readable. dispose then loads the
		// spine name that onFly has just set.
		super(layer, pos, attributes);
		setHurtFlag(true);
		onFly();
		dispose();
	}
	@Override
	public void activate()
	{
		super.activate();
		// createVisuals must come first, because the fixture sizes below read getWidth and
		// getHeight.
		createVisuals();
		createBodyAndFixtures();

		// Recentres the actor on the new body, which was created at the actor's own x and y.
		setOrigin(1);
		setPosition(getBody().getPosition().x - getWidth() / 2,
				getBody().getPosition().y - getHeight() / 2);

		// Records the spawn body position. checkFall compares against its y to kill a boss that
		// falls below where it started.
		setBodyOffsetB(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
		// Saves the starting offset and scale so spawnEffects can restore them on respawn.
		setBodyOffset(new Vector2(getCenterOffset()));
		setJumpScale(getScaleX());
		firePosition = new Vector2(getX() - 0, getY() + getHeight());
		setMovingFlag(true);
		setBlocked(true);
		// spawnEffects stops this effect, so it must be assigned before spawnEffects is called.
		colorEffect = getSpineRef().addListSpineFadeColor("dau", Color.BLACK, Color.YELLOW, "", "dau", false);
		spawnEffects();
		getSpineRef().setAnim("Idle", true);
	}
	@Override
	public void updateLogic(float dt)
	{
		super.updateLogic(dt);
		// Once carried (set on death through setCarried(true, 1)), the boss makes no decisions.
		if (isCarriedNow()) return;
		// --- Smart state transitions ---

		if (isRunningFlagNow() && !isAttack3Active() && !isAttack1Active() && !paused)
		{
			turnAtPoint(getPlayer().getCenterBody());
		}

		// Decision gate. It is open only when facing is locked, flagA1 is clear and no attack lock
		// holds.
		if (isFacingLocked2() && !isFlagA1() && !isAttackLocked())
		{
			// getDeadY is an idle wait that counts down by dt each frame while the boss walks.
			// Each branch below re-arms it to getDeadSpeed (3).
			if (getDeadY() > 0)
			{
				setVerticalOffset(getDeadY() - dt);
				setHurtBox(true);
				playAnimation(dt, "Walk");
			}
			else
			{
				// A roll of 3 jumps only if the player is at least 40% of the view width away. For
				// example, with a view width of 20 that means area.x >= 8. A roll of 1 fires, and
				// anything else (including a 3 when the player is near) spins.
				float rand = GDX.RandomInt(1, 3);
				Vector2 area = getAxisDistance(getCenterBody(), getPlayer().getCenterBody());

				if (rand == 3 && area.x >= screen.getViewWidth() * 0.4f)
				{
					// Jump
					setVerticalOffset(getDeadSpeed());
					setJumpX(getJumpSpeedValue());
					// Reloads the working counters from their base values set in onFly. stepCount
					// 0 and jState 1 restart the jump path from its first point.
					setHitCount(getLoopIndex());
					setDeadFlagValue(false);
					setFacingLock(false);
					setAttack2(true);
					setHitListener(null);
					stepCount = 0;
					jState = 1;
				}
				else if (rand == 1)
				{
					// Fire
					headFixture.setSensor(false);
					legFixture.setSensor(false);
					setVerticalOffset(getDeadSpeed());
					setMoveX(0);
					// hitIndex is reloaded to frameIndex (5). onJumpingUpdate takes one off per
					// shot, so this allows up to five shots.
					setHitIndex(getFrameIndex());
					setDeadFlagValue(false);
					setHitListener(null);
					setNearDieState(false);
					setMoving(true);
					setFacingLock(false);
				}
				else
				{
					// Spin
					headFixture.setSensor(false);
					legFixture.setSensor(false);
					setVerticalOffset( getDeadSpeed());
					// attackX is reloaded to 4. It is the tired-phase countdown in
					// onAttack2Update.
					setAttackX(getAttackSpeedValue());
					setLoopCount(getFrameCount());
					setHitListener(null);
					setDeadFlagValue(false);
					setFacingLock(false);
					// Clears the spin counters so each spin eases up from the start.
					hitCount2 = 0;
					stateTime = 0;
					spinRadius = 0;
					aState = 1;
					setAttack1(true);

				}
			}
		}

		// --- Physics and position updates ---
		if (isAttack1Active() && ((getX() + getWidth() > screen.getRightEdge().x && getCenterOffset().x > 0) || (getX() <= screen.getLeftEdge().x + 0.8f && getCenterOffset().x < 0)))
		{
			flipDirection();
		}
		// The body origin sits at the feet edge (local y 0), so only x is centred.
		setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);
	}

	@Override
	public void spawnEffects()
	{
		if (getBody() != null)
		{
			// Undoes the sensor that onDead1Update puts on the fixture at index 1.
			if (getBody().getFixtureList().get(1).isSensor())
			{
				getBody().getFixtureList().get(1).setSensor(false);
			}
		}
		// Fixture group 7 is disabled while the boss is tired and re-enabled here on respawn.
		enableFixture(7);
		getHealth().reset();
		setFlying(true);
		getSpineRef().setAnim("Idle", true);
		setCenterOffset(new Vector2(getBodyOffset()));
		setScaleX(getJumpScale());
		// While flagA1 is set, takeDamage ignores hits and updateLogic makes no attack choice.
		setFlagA1(true);
		setVerticalOffset(getDeadSpeed());
		setFacingLock(true);
		colorEffect.stopColor();
		headFixture.setSensor(false);
		legFixture.setSensor(false);
	}

	@Override
	public void onHitTarget(PhysicsActor target)
	{
		// Keeps only the first non-null target as the effect spawner.
		if (target != null && getEffectSpawner() == null)
		{
			setEffectSpawner(target);
		}
		// Drops the gravity back to 1, because onFalling raises it to 5.
		if (getBody().getGravityScale() != 1)
		{
			getBody().setGravityScale(1);
		}
		setHurtBox(true);
		if (jumpOrigin == null)
		{
			// The y is fixed at the first hit. Each jump overwrites only x with the player's
			// position.
			jumpOrigin = new Vector2(getPlayer().getCenterBody().x, getY());
		}
		// Clearing paused lets the boss turn toward the player again and lets onFalling raise
		// gravity.
		paused = false;
	}
	@Override
	public void flipDirection()
	{
        if (isAttack1Active())
        {
			// Counted even when isNear stops the actual flip below.
			hitCount2 ++;
        }
		if (!isNear()) super.flipDirection();
	}

	@Override
	public void updateTimers(float dt)
	{
		super.updateTimers(dt);
		respawn(dt);
	}

	@Override
	public void dispose()
	{
		super.dispose();
		Loader.loadForLevel(GNode.Kind.spine, getSpineName());
	}
	@Override
	public void reset(float delay){
		super.reset(delay);
		enableFixture(7);

		// Only the head is tested because the two fixtures are always switched together.
		if(headFixture.isSensor()){
			headFixture.setSensor(false);
			legFixture.setSensor(false);
		}
	}
	public void createBodyAndFixtures()
	{
		// Body
		BodyDef bd = new BodyDef();
		bd.position.set(getX(), getY());
		bd.type = BodyDef.BodyType.DynamicBody;
		setBody(world.createBody(bd));
		FixtureDef fd = new FixtureDef();

		// Feet
		EdgeShape shape = new EdgeShape();
		// half is 0.35. The four edges outline a 0.7 by 0.05 box at the feet.
		float half  = 0.7f / 2;
		shape.set(new Vector2(-half, 0f), new Vector2(half, 0f));
		// Box2D lets two fixtures collide only when each one's category bits overlap the other's
		// mask. The feet use bit 5 against bits 10 and 8.
		fd.filter.categoryBits = (short) (1 << 5);
		fd.filter.maskBits = (short) (1 << 10 | 1 << 8);
		fd.shape = shape;
		setFixture(getBody().createFixture(fd));
		shape.set(new Vector2(-half, 0.05f), new Vector2(half, 0.05f));
		setFixture(getBody().createFixture(fd));
		shape.set(new Vector2(-half, 0f), new Vector2(-half, 0.05f));
		setFixture(getBody().createFixture(fd));
		shape.set(new Vector2(half, 0f), new Vector2(half, 0.05f));
		setFixture(getBody().createFixture(fd));
		CircleShape circleShape = new CircleShape();
		// The radius is half a tile in world units. For example, tileWidth 64 gives 0.32.
		circleShape.setRadius((MainGame.tileWidth / 2) / 100f);
		// The head circle sits at 55% of the height. The leg below uses the same radius at 25%.
		Vector2 position = new Vector2(0, getHeight() * 0.55f);
		circleShape.setPosition(position);
		fd.filter.categoryBits = (short) (1 << 4);
		fd.filter.maskBits = (short) (1 << 8 | 1 << 1 | 1 << 7);
		fd.friction = 1.0f;
		fd.shape = circleShape;
		headFixture = getBody().createFixture(fd);
		setFixture(headFixture);
		// fd is reused, so the leg gets the head's filter and friction of 1.
		circleShape.setRadius((MainGame.tileWidth / 2) / 100f);
		circleShape.setPosition(new Vector2(0, getHeight() / 2f / 2));
		legFixture = getBody().createFixture(fd);
		setFixture(legFixture);
		// Block sensor
		PolygonShape blockShape = new PolygonShape();
		blockShape.setAsBox(getWidth() * 0.25f, 0f, new Vector2(
				0, getHeight() / 2f / 2), 0.0f);
		fd.filter.categoryBits = (short) (1 << 12);
		fd.filter.maskBits = (short) (1 << 8 | 1 << 10 | 1 << 11);
		// isSensor stays true in fd, so the next fixture is a sensor as well.
		fd.isSensor = true;
		fd.shape = blockShape;
		setFixture(getBody().createFixture(fd));
		getBody().setUserData(getComponent());
		//sensor
		PolygonShape sensorShape = new PolygonShape();
		// Half-sizes of 40% by 20% centred at (-15%, 80%) of the sprite cover its top fifth. It is
		// masked to bit 1 only.
		sensorShape.setAsBox(getWidth() * 0.4f, getHeight() * 0.2f, new Vector2(
				-getWidth() * 0.15f, getHeight() * 0.8f), 0.0f);
		fd.filter.categoryBits = (short) (1 << 6);
		fd.filter.maskBits = (short) (1 << 1);
		fd.shape = sensorShape;
		fd.isSensor = true;
		getBody().createFixture(fd).setUserData(getComponent());
		getBody().setUserData(getComponent());

		// Box2D copies a shape into each fixture, so the shapes can be freed once all fixtures
		// exist.
		shape.dispose();
		circleShape.dispose();
		blockShape.dispose();
		sensorShape.dispose();
	}
	@Override
	public void draw(Batch batch, float alpha)
	{
		super.draw(batch, alpha);
	}
	@Override
	public void takeDamage(int amount)
	{
		// Hits are ignored while carried or while flagA1 is set. During attack1 they are also
		// ignored until aState reaches 2.
		if (isCarriedNow() || isFlagA1()) return;
		if (isAttack1Active() && aState < 2) return;
		SoundManager.instance.playRandomTrack(1, 2, "Hit");
		getBody().setLinearVelocity(0, 0);
		getHealth().changeHealth(-amount);
		updateHud();
		setHurt(true);
		// At zero health, all attacks are cleared and the boss enters the carried state that
		// onDead1Update plays out.
		if (getHealth().getValue() <= 0)
		{
			setNearDieState(false);
			setAttack1(false);
			setAttack2(false);
			setHitListener(null);
			setCarried(true, 1);
			setDeadFlagValue(false);
		}
	}
	@Override
	public void onPlayerExit(Player player)
	{
		if (!isCarriedNow() && !player.getBodyState().isDead() && !player.getBodyState().isInvincible())
		{
			// A stomp counts only while attack1 is active and aState is at least 2. It does a
			// fixed 50 damage and passes 10 to stompEnemy.
			if(isAttack1Active() && (!isAttack1Active() || aState >= 2)) {
				getBody().setLinearVelocity(0, 0);
				player.stompEnemy(10);
				setHurt(true);
				getHealth().changeHealth(-50);
				updateHud();
				if (getHealth().getValue() <= 0) {
					setNearDieState(false);
					setAttack1(false);
					setAttack2(false);
					setHitListener(null);
					setCarried(true, 1);
					setDeadFlagValue(false);
				}
			}
		}
	}
	@Override
	public void onPlayerEnter(Player player)
	{

	}
	@Override
	public void onAttack1Update(float dt)
	{
		super.onAttack1Update(dt);

		if (isAttackLocked()) return;
		getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
		if (!isRunningState())
		{
			// The hit listener holds the current spine track entry, which the getLayer checks
			// elsewhere read.
			setHitListener(getSpineRef().mySpine.state.getCurrent(0));

			// A flipped scale fires from 85% of the width, otherwise from 25%. With a width of 2
			// that gives x + 1.7 or x + 0.5.
			boolean dir = getScaleX() != 1;
			firePosition.y = getY() + getHeight() * 0.5f;
			if (dir)
			{
				firePosition.x = getX() + getWidth() * 0.85f;
			}
			else
			{
				firePosition.x = getX() + getWidth() * 0.25f;
			}

			screen.spawnParticle("BFire", new Vector3(firePosition.x, firePosition.y, 0), false, false, 1, true);
			// The projectile gets the negated integer scale as its direction, so a scale of 1
			// gives -1.
			new MovingPlatform(screen, firePosition, extraData, -(int) getScaleX(), this);
			setDeadFlagValue(true);
		}
		if (isRunningState())
		{
			getSpineRef().resetNameAnm();
			setDeadFlagValue(false);
			setNearDieState(false);
			setMoving(true);
			setHitListener(null);
		}
	}
	@Override
	public void onAttack2Update(float dt)
	{
		super.onAttack2Update(dt);

		if (!isRunningState())
		{
			// With no track yet, the boss starts Hide and turns its circles into sensors so it
			// passes through.
			if (getLayer() == null)
			{
				headFixture.setSensor(true);
				legFixture.setSensor(true);
				getSpineRef().setAnim("Hide", false);
				setHitListener(getSpineRef().mySpine.state.getCurrent(0));
			}
			// The spin starts once Hide is 70% played.
			if (getLayer() != null && getLayer().getTrackTime() >= getLayer().getAnimationEnd() * 0.7f)
			{
				getSpineRef().setAnim("Spin", true);
				setHitListener(getSpineRef().mySpine.state.getCurrent(0));
				// The ease fraction is stateTime / spinTime. For example, 3 s into a 6 s ramp
				// gives 0.5.
				spinRadius = GDX.SmoothStep(spinStart, spinMax, stateTime / spinTime);
				spinScale = GDX.SmoothStep(1, 3, stateTime / 4f);
				spinDir = getCenterOffset().x > 0 ? 1 : -1;
				// Moves the body directly by spinRadius * dt each frame. With spinRadius 10 and dt
				// 1/60 that is about 0.17 units.
				float newX = getBody().getPosition().x + spinDir * (spinRadius * dt);
				getBody().setLinearVelocity(0, -10);
				getBody().setTransform(newX, getBody().getPosition().y, 0);
				getLayer().setTimeScale(spinScale);
				stateTime += dt;
				// After five edge flips, the boss dashes at three times centerOffset.x. An offset
				// of 2 gives a velocity of 6.
				if (hitCount2 >= 5)
				{
					setDeadFlagValue(true);
					float vel = getCenterOffset().x * 3;
					getBody().setLinearVelocity(vel, 0);
				}
			}
		}
		if (getLayer() != null && isRunningState())
		{
			if (aState == 1)
			{
				// Eases the animation speed back from 3 to 1 and waits for the horizontal velocity
				// to reach 0 before choosing.
				spinScale = GDX.SmoothStep(3, 1, stateTime / 2f);
				getLayer().setTimeScale(spinScale);

				if (getBody().getLinearVelocity().x == 0)
				{
					aState = 2;
				}
			}

			if (aState == 2)
			{
				// Above level 25, a coin flip picks between tiring and ending the spin at once. At
				// level 25 or below it always tires.
				if (screen.getLevelNumber() > 25)
				{
					if (GDX.RandomInt(1, 2) == 2)
					{
						disableFixture(7);
						getSpineRef().setAnim("Tired", true);
						setHitListener(getSpineRef().mySpine.state.getCurrent(0));
						setDeadFlagValue(true);
						aState = 3;
					}
					else
					{
						enableFixture(7);
						headFixture.setSensor(false);
						legFixture.setSensor(false);
						setHitListener(null);
						setDeadFlagValue(false);
						setAttack1(false);
						setFacingLock(true);
					}
				}
				else
				{
					disableFixture(7);
					getSpineRef().setAnim("Tired", true);
					setHitListener(getSpineRef().mySpine.state.getCurrent(0));
					setDeadFlagValue(true);
					aState = 3;
				}
			}
			if (aState == 3)
			{
				// Holds the boss down at -20 while attackX counts down from 4 by dt.
				getBody().setLinearVelocity(getBody().getLinearVelocity().x, -20);
				if (getAttackX() > 0)
				{
					setAttackX(getAttackX()-dt);
				}
				else
				{
					// Ending the spin restores the fixtures and sets the facing lock, which
					// reopens the decision gate in updateLogic.
					enableFixture(7);
					headFixture.setSensor(false);
					legFixture.setSensor(false);
					setHitListener(null);
					setDeadFlagValue(false);
					setAttack1(false);
					setFacingLock(true);
				}
			}
		}
	}

    @Override
    public void onReset() {
        super.onReset();
    }

    @Override
    public void onAttack3Update(float dt)
	{
		super.onAttack3Update(dt);
		// Move to player position
		if (!isRunningState())
		{
			if (jState == 1)
			{
				getSpineRef().setAnim("Jump", false);
				setHitListener(getSpineRef().mySpine.state.getCurrent(0));
				// Aims at the player's current x at the height stored by onHitTarget.
				jumpOrigin.x = getPlayer().getCenterBody().x;

				aimAt(jumpOrigin, getCenterBody(), 60);
				getLayer().setTimeScale(1.5f);
				jState = 2;
			}
			if (jState == 2 && getLayer() != null)
			{
				// Halfway through Jump, the boss lifts off. paused then stops updateLogic turning
				// it and stops onFalling raising gravity.
				if (getLayer().getTrackTime() >= getLayer().getAnimationEnd() * 0.5f)
				{
					screen.spawnParticle("BJump", new Vector3(getCenterBody().x, getY() - getHeight() * 0.05f, 0), false, false, 1, true);
					getBody().setGravityScale(1);
					paused = true;
					jState = 3;
				}
			}
			if (jState == 3)
			{
				// Walks the getPoints path at 5 * dt per frame and advances when within 0.5 of a
				// point. An empty path goes straight to phase 4.
				if (stepCount < getPoints().length && paused)
				{
					Vector2 stepPos = GDX.MoveTowards(getCenterBody(), getPoints()[stepCount], 5 * dt);
					// setTransform takes the body origin, so half the height is taken off the
					// centre y.
					getBody().setTransform(stepPos.x, stepPos.y - getHeight() / 2, 0);
					Vector2 dis = getCenterBody().sub(getPoints()[stepCount]);
					if (GDX.magnitude(dis.x, dis.y) < 0.5f)
					{
						stepCount++;
					}
				}
				else
				{
					jState = 4;
					setDeadFlagValue(true);
				}
			}
		}
		if (getLayer() != null && isRunningState())
		{
			if (jState == 4)
			{
				getAxisDistance(jumpOrigin, new Vector2(getCenterBody().x, getY()));
				if (getBody().getLinearVelocity().y == 0)
				{
					// Once landed, the boss grabs the player if they are within 1.6 horizontally
					// and not dying.
					screen.clearHeroMotion();
					Vector2 distance = getAxisDistance(getCenterBody(), getPlayer().getCenterBody());

					if (distance.x <= 1.6f && !getPlayer().isDying())
					{
						getPlayer().attachCarrying(this);
					}
					getSpineRef().setAnim("Land", false);
					setHitListener(getSpineRef().mySpine.state.getCurrent(0));
					jState = 5;
					screen.spawnParticle("BLanding", new Vector3(getCenterBody().x, getY() - getHeight() * 0.11f, 0), false, false, 1, true);
				}
			}
			if (jState == 5 && getBody().getLinearVelocity().y == 0)
			{
				getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
				// Frees the boss only once the Land animation has fully played.
				if (getLayer().getTrackTime() >= getLayer().getAnimationEnd())
				{
					setDeadFlagValue(false);
					setHitListener(null);
					setAttack2(false);
					setFacingLock(true);
				}
			}
		}
	}
	@Override
	public void onFly()
	{
		super.onFly();
		setAirborne(true);
		// Reads the spine name and the projectile data from map properties.
		setSpineName(getStringProperty("DataTexture"));
		extraData = getStringProperty("ExtraData_1");
		int DefaultHeath = 0;
		// Uses the platform value under health_boss_6, with the map's Heath as its default. A
		// result of 0 or less falls back to Heath.
		if(MainGame.platform.getInt("health_boss_6", getIntProperty("Heath")) != 0){
			DefaultHeath = MainGame.platform.getInt("health_boss_6", getIntProperty("Heath"));
		}
		if(DefaultHeath <= 0){
			DefaultHeath = getIntProperty("Heath");
		}
		getHealth().setHealth(DefaultHeath);
		// The sign of x gives the facing and spin direction, and y is kept at 4.
		setCenterOffset(new Vector2(getSignedWidth(), 4f));
		// Each base value is copied into its working counter, so the attacks can later reload the
		// counter from the base.
		setFrameIndex(5);setHitIndex(getFrameIndex());
		setRunSpeed(1.5f);
		setFrameCount(1);setLoopCount(getFrameCount());
		setAttackSpeedValue(4);setAttackX(getAttackSpeedValue());
		setLoopIndex(1);setHitCount(getLoopIndex());
		setJumpSpeedValue(6);setJumpX(getJumpSpeedValue());
		setHurtSpeed(1);setHurtX(getHurtSpeed());
		setDeadSpeed(3);
	}

	@Override
	public void update()
	{
		super.update();
		// Turns toward the camera centre on every update.
		turnAtPoint(screen.getCameraCenter());
	}

	@Override
	public void onDead1Update()
	{
		super.onDead1Update();
		// Makes fixture index 1 a sensor while dying. spawnEffects undoes this.
		if(getBody() != null && !getBody().getFixtureList().get(1).isSensor())
		{
			getBody().getFixtureList().get(1).setSensor(true);
		}
		if (!isRunningState() && getLayer() == null)
		{
			if (isRunningFlagNow())
			{
				// Starts the death once: the body is deactivated, the score text and coins are
				// shown above the head, and Die is played.
				getBody().setActive(false);
				screen.showMessage("+1000", getBody().getWorldCenter(), Color.WHITE);
				GameManager.instance.setSoundVolume(1000);

				new CoinBurst(screen, 10, 10,
						new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);
				getSpineRef().setAnim("Die", false);
				setHitListener(getSpineRef().mySpine.state.getCurrent(0));
				setDeadFlagValue(true);
			}
		}

		if (getLayer() != null && getLayer().getTrackTime() >= getLayer().getAnimationEnd())
		{
			if (isRunningState() && isRunningFlagNow())
			{
				// Box2D forbids changing bodies while the world is stepping, so a locked world
				// defers the change through setPendingBodyType.
				if (screen.isWorldLocked() && getBody().isActive())
				{
					setPendingBodyType(true, false, BodyDef.BodyType.DynamicBody);
				}
				else
				{
					getBody().setActive(true);
					setAwakeFlag(true);
				}
				setDeadFlagValue(false);
			}
		}
	}

	@Override
	public void checkFall()
	{
		super.checkFall();
		// Falling below the spawn height while moving down drains all remaining health.
		if (getBody().getLinearVelocity().y < 0)
		{
			if (getCenterBody().y < getBodyOffsetB().y)
			{
				getHealth().changeHealth(-getHealth().getValue());
			}
		}
		updateHud();
	}
	@Override
	public void onFalling()
	{
		super.onFalling();
		if (isRunningFlagNow())
		{
			setHurtBox(false);
		}
		// Falling is heavier at gravity 5, except while a jump path is being followed.
		if (getBody().getGravityScale() != 5 && !paused)
		{
			getBody().setGravityScale(5);
		}
	}

	@Override
	public void onJumpingUpdate()
	{
		super.onJumpingUpdate();
		getBody().setLinearVelocity(0, getBody().getLinearVelocity().y);
		if (!isRunningState() && (getBody().getLinearVelocity().y == 0 || isRunningFlagNow()))
		{

			// Between shots, moveX counts down by at most 1/30 per call. A runSpeed of 1.5 at 60
			// fps waits 90 calls.
			if (getHitIndex() > 0)
			{
				if (getMoveX() > 0)
				{
					getSpineRef().setAnim("Idle", true);
					setMoveX(getMoveX() - Math.min(1 / 30f, Gdx.graphics.getDeltaTime()));
				}
				else
				{
					setHitIndex(getHitIndex()-1);
					// Each shot adds an upward impulse of 6 at the body's centre of mass before
					// firing.
					float impulse = 6;
					getBody().applyLinearImpulse(new Vector2(0, impulse),
							getBody().getWorldCenter(), true);
					setHurtBox(false);
					setDeadFlagValue(true);

					boolean dir = getScaleX() != 1;
					firePosition.y = getY() + getHeight() * 0.5f;
					if (dir)
					{
						firePosition.x = getX() + getWidth() * 0.85f;
					}
					else
					{
						firePosition.x = getX() + getWidth() * 0.25f;
					}

					screen.spawnParticle("BFire", new Vector3(firePosition.x, firePosition.y, 0), false, false, 1, true);
					new MovingPlatform(screen, firePosition, extraData, -(int) getScaleX(), this);
				}
			}
			else
			{
				// With no shots left, the boss stops and locks facing so updateLogic can choose
				// again.
				setMoving(false);
				setNearDieState(false);
				setFacingLock(true);
				setHitListener(null);
			}
		}
		if (isRunningState())
		{
			getSpineRef().setAnim("Fire", false);
			// At or past the peak of the hop, moveX is reloaded with runSpeed so the next shot
			// waits.
			if (getBody().getLinearVelocity().y <= 0)
			{
				setMoveX(getRunSpeed());
				setDeadFlagValue(false);
				setNearDieState(true);
				setMoving(false);
			}
		}
	}


	public void setAwakeFlag(boolean b) {
		// Forwards the flag to startIdle.
		startIdle(b);
	}
}
