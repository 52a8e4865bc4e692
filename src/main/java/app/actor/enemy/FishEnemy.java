/*
 * Drives a swimming enemy on a kinematic Box2D body that darts in short bursts and then drifts.
 * chooseTarget picks a launch direction and records the start point, and onAttack1Update sets
 * launchPending once the attack animation is 60% through. updateMovement then launches the fish
 * and flies it until it is 5 units from the start or near the top of the view. It then rests while
 * sinking for a random 1.5 to 3.5 seconds and calls chooseTarget again. The flags launchPending,
 * airborne and resting carry this cycle between frames, and the bubble emitter built in activate
 * must exist before reset or update runs.
 */
package app.actor.enemy;

import CalmeVo.GDX;
import CalmeVo.Particle;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import app.enemy.EnemyBase;
import game.actor.Player;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import game.GameManager;
import app.ui.SoundManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import app.ads.MainGame;

import app.scene.GameLevel;

public class FishEnemy extends EnemyBase {
	
	/**
	 * Bubble emitter; it stays null until activate creates it, so reset and update rely on
	 * activate having run first.
	 */
	public Particle bubbles;
	/**
	 * onFly reads the map properties before dispose passes the DataTexture name to
	 * Loader.loadForLevel; the spawn point is kept as body offset B.
	 */
	public FishEnemy(GameLevel level, Vector2 spawnPosition,
			MapObject config) {
		super(level, spawnPosition, config);
		onFly();
		dispose();
		setBodyOffsetB(new Vector2(spawnPosition.x,spawnPosition.y));
	}

	@Override
	public void activate() {
		super.activate();
		createVisuals();
		createBody();
		setBodyOffset(new Vector2(getCenterOffset()));
		// Mirrors the fish with scale -1 and stores that scale as the jump scale.
		setScaleX(-1);
		setJumpScale(getScaleX());
		setMovingFlag(true);
		setOrigin(1);
		setBlocked(true);
		getSpineRef().setAnim("Swim", true);
		chooseTarget();
		// The emitter sits at the horizontal centre, 60% up the sprite, and loops.
		bubbles = new Particle("Bubble_2",this,
				getWidth()/2, getHeight()*0.6f);
		bubbles.setPOS(getWidth()/2, getHeight()*0.6f, 0);
		bubbles.Loop(true);
		bubbles.setScaleE(1f);
		bubbles.Start(true);
		setMoving(true);
		getSpineRef().setAnim("Swim", true);
		setFlipped(true);
	}
	
	/**
	 * Dash start point: chooseTarget sets it to the body centre at that moment, so
	 * distanceToTarget measures how far the current dash has gone.
	 */
	public Vector2 target2 = new Vector2(0,0);
	/**
	 * Direction of the next dash; updateMovement normalises it in place with nor(), so only its
	 * direction matters.
	 */
	public Vector2 launchVelocity = new Vector2(0,0);
	
	public void chooseTarget(){
		// True when the player is to the right of the fish.
		boolean isPlayerTower = 
				getPlayer().getCenterBody().x > getCenterBody().x;
		int random2 = GDX.RandomInt(1, 2);
		Vector2 upV = new Vector2(getCenterBody().x,
					getCenterBody().y+1);
		Vector2 forwV = new Vector2(getCenterBody().x-1, 
				getCenterBody().y);
		Vector2 rightV = new Vector2(getCenterBody().x+1,
					getCenterBody().y);
		target2 = new Vector2(getCenterBody().x,
				getCenterBody().y);
		// A second coin flip biases the choice. With the player to the left, up (1) survives only
		// half the time, so forward (2) wins 3 times in 4. With the player to the right, up wins 3
		// times in 4.
		if(!isPlayerTower && random2 == 1){
			if(GDX.RandomInt(1, 2) == 2)
				random2 = 2;
		} else 
			if(isPlayerTower && random2 == 2){
				if(GDX.RandomInt(1, 2) == 1)
					random2 = 1;
			}
		if(random2 == 1){
			// target up
			int rx = GDX.RandomInt((int)(upV.x - target2.x), (int)(rightV.x - target2.x));
			int ry = GDX.RandomInt((int)(rightV.y - target2.y), (int)(upV.y - target2.y));
			launchVelocity = new Vector2(rx, ry);
			if(launchVelocity.x == 0)
				launchVelocity.x = 1;
			if(launchVelocity.y == 0)
				launchVelocity.y = 1;
		} else {
			// target forward
			int rx = GDX.RandomInt((int)(forwV.x - target2.x), (int)(upV.x - target2.x));
			int ry = GDX.RandomInt((int)(forwV.y - target2.y), (int)(upV.y - target2.y));
			launchVelocity = new Vector2(rx, ry);
			if(launchVelocity.x > 0)
			launchVelocity.x *= -1;
			if(launchVelocity.x == 0)
				launchVelocity.x = -1;
			if(launchVelocity.y == 0)
				launchVelocity.y = 1;
		}
		// launchPending is not set here, so the next dash waits for onAttack1Update to arm it.
		idleTime = 0;
		setDeadFlagValue(false);
		setHitListener(null);
		setNearDieState(true);
	}

	public void createBody() {
		// Prepara um objeto de definição física:
		com.badlogic.gdx.physics.box2d.BodyDef bDef = new com.badlogic.gdx.physics.box2d.BodyDef();
		bDef.position.set(getX(), getY());
		bDef.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.KinematicBody;
		setBody(world.createBody(bDef));

		// Preparação de formatos físicos:
		com.badlogic.gdx.physics.box2d.FixtureDef def = new com.badlogic.gdx.physics.box2d.FixtureDef();
		PolygonShape s = new PolygonShape();
			float width = getWidth() * 0.3f;
			float height = getHeight() * 0.3f;
			// setAsBox takes half extents, so the box covers 60% of the sprite's width and height;
			// category 16, mask 130.
			s.setAsBox(width, height);
			def.filter.categoryBits = 16;
			def.filter.maskBits = 130;
			def.shape = s;
			getBody().createFixture(def).setUserData(getComponent());
		getBody().setUserData(getComponent());
		// Box2D copies the shape into the fixture, so the shape can be disposed here.
		s.dispose();
	}
	
	/**
	 * Euclidean distance from the body centre to the dash start point.
	 */
	public double distanceToTarget(){
		double dist = Math.sqrt(
				Math.pow(getCenterBody().x - target2.x, 2) +
				Math.pow(getCenterBody().y - target2.y, 2));
		return dist;
	}
	
	public boolean launchPending = false,
		airborne = false,
		resting = false;
	public float restTimer = 0;
	
	@Override
	public void dispose() {
		super.dispose();
		Loader.loadForLevel(GNode.Kind.spine, getDataTexture());
	}

	@Override
	public void updateMovement(float delta) {
		if (isAttackLocked()) {
			return;
		}
		if(launchPending){
			// nor() normalises launchVelocity in place and 50*delta is added to each axis. For
			// (1,1) at delta 1/60 this gives about 0.71+0.83, i.e. (1.54, 1.54).
			getBody().setLinearVelocity(launchVelocity.nor().x + 50*delta, 
					launchVelocity.nor().y + 50*delta);
			launchPending = false;
			airborne = true;
		}
		if(airborne){
			float dist = (float) distanceToTarget();
			// If the body stalls mid-dash, it replays Attack and gets the launch velocity again.
			if(getBody().getLinearVelocity().x == 0 && getBody().getLinearVelocity().y == 0){
				getSpineRef().setAnim("Attack", false);
				getBody().setLinearVelocity(launchVelocity.nor().x + 50*delta, 
						launchVelocity.nor().y + 50*delta);
			}
			// The dash ends 5 units from the start point or one tile (tileWidth/100) below the top
			// of the view; the fish then sinks at 2 units/s for a random rest time.
			if(dist >= 5 || 
					getBody().getPosition().y >= screen.getViewHeight()-MainGame.tileWidth/100f){
				getBody().setLinearVelocity(0, 0);
				getBody().setLinearVelocity(0, -2);
				restTimer = GDX.RandomFloat(1.5f, 3.5f);
				airborne = false;
				resting = true;
				getSpineRef().setAnim("Swim", true);
			}
		}
		if(resting){
			// The rest timer counts down in seconds, while the checks below push the fish away
			// from the top and left edges.
			if(restTimer > 0)
				restTimer -= 1*delta;
			if(getBody().getPosition().y >= screen.getViewHeight()-0.1f)
				getBody().setLinearVelocity(0, -1);
			if(getBody().getPosition().x <= 0.5f){
				getBody().setLinearVelocity(1.5f, 0);
			}
			// Rest ends when the timer runs out, when the fish sinks to y 0.32, or when it reaches
			// 200 pixels before the level's right end (scaled by /100); a new dash is then chosen.
			if(restTimer <= 0 || 
					getBody().getPosition().y <= 0.32f || getBody().getPosition().x >= (screen.getLevelRunner().getPixelWidth()-200f)/100f){
				getBody().setLinearVelocity(0, 0);
				resting = false;
				chooseTarget();
			}
		}
		
		// Ajuste de posição para refletir a física:
		setPosition(getBody().getPosition().x - getWidth()/2, getBody().getPosition().y);
	}

	@Override
	public void reset() {
		// Clears resting but leaves airborne and launchPending as they are, restarts the bubbles
		// and picks a fresh dash.
		super.reset();
		setFlying(true);
		resting = false;
		bubbles.Start(true);
		getSpineRef().setAnim("Swim", true);
		chooseTarget();
	}

	@Override
	public void takeDamage(int amount) {
		// Ignored while carried; the death steps run only once health reaches zero or below.
		if (isCarriedNow())
			return;
		getHealth().add(-amount);
		if (getHealth().getValue() > 0)
			return;
		setCarried(true, 2);
		screen.showFloatingText(
				"+100",
				getBody().getWorldCenter(),
				Color.WHITE);
		GameManager.instance.setSoundVolume(100);
		startIdle(true);
		SoundManager.instance.playTrack("enemy_die");
		setDead(true);
	}

	@Override
	public void onPlayerEnter(Player player) {
		return;
	}

	@Override
	public void onPlayerExit(Player player) {
		return;
	}
	
	@Override
	public void onFly() {
		super.onFly();
		setAirborne(true);
		// The centre offset is built from the signed width and height.
		setDataTexture(getStringProperty("DataTexture"));
		setMoveRight(getBooleanProperty("IsMoveRight"));
		setCenterOffset(new Vector2(getSignedWidth(),getSignedHeight()));
	}

	public float idleTime = 0;
	@Override
	public void onAttack1Update(float delta) {
		super.onAttack1Update(delta);
		// Until the attack is running, it starts Attack once and hooks that animation's track
		// entry as the hit listener.
		if(!isRunningState()){
			getSpineRef().setAnim("Attack", false);
			setHitListener(getSpineRef().mySpine.state.getCurrent(0));
			setDeadFlagValue(true);
		}
		if(getLayer() != null){
		// At 60% of the attack animation the dash is armed; this flag is what starts the next
		// flight in updateMovement.
		if(getLayer().getTrackTime() >= getLayer().getAnimationEnd()*0.6f &&
				isRunningState()){
			launchPending = true;
			idleTime = 0;
			setDeadFlagValue(false);
			setNearDieState(false);
		}
		}
	}

	@Override
	public void onStopped() {
		super.onStopped();
		// If a dash stalls at zero velocity, it is re-armed so that updateMovement relaunches it.
		if(airborne){
			if(getBody().getLinearVelocity().x == 0 && getBody().getLinearVelocity().y == 0){
				idleTime = 0;
				launchPending = true;
			}
		}
	}
	
	@Override
	public void flipDirection() {
		return;
	}

	@Override
	public void update() {
		super.update();
		// After the base update the body velocity is zeroed and the bubble emitter gets
		// Start(false).
		getBody().setLinearVelocity(0, 0);
		bubbles.Start(false);
	}

}
