package app.actor.enemy;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import app.enemy.EnemyBase;
import app.chest.BrickBase;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import app.physics.PhysicsActor;
import game.actor.Player;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import l.d.b.b0.a.e_2;
import l.d.b.x.f_2;
import l.d.b.y.s_2;
import l.d.b.y.t_2;
import app.ads.h_2;

import app.scene.GameLevel;

/**
 * Sleeps kinematic at its start point and turns dynamic when the player's .e distance is within
 * half its width. After a drop it rises back and sleeps again.
 */
public class RockDropperEnemy extends EnemyBase {

	public RockDropperEnemy(GameLevel level, s_2 spawnPosition,
			f_2 config) {
		super(level, spawnPosition, config);
		// onFly runs here so that gravityDrop is read before createBody uses it in activate.
		onFly();
		dispose();
	}

	@Override
	public void activate() {
		super.activate();
		createVisuals();
		createBody();
		// The start point is taken from the body after createBody, and returningToSleep moves back
		// to it.
		setBodyOffsetB(new s_2(getBody().k().e,getBody().k().f));
		setBodyOffset(new s_2(getCenterOffset()));
		setJumpScale(getScaleX());
		setMovingFlag(true);
		loadGraphic("DropRock", 3);
		setOrigin(1);
		getSpineRef().setAnim("Sleep", false);
		setFlipped(true);
		setPaused(true);
	}

	public boolean awake = false,
			returningToSleep = false;

	public void createBody() {
		// Prepara um objeto de definição física:
		l.d.b.b0.a.a bDef = new l.d.b.b0.a.a();
		bDef.b.n(getX(), getY());
		bDef.a_4 = l.d.b.b0.a.a.a_2.KinematicBody;
		setBody(Physics.g(bDef));
		getBody().s(gravityDrop);

		// Preparação de formatos físicos:
		l.d.b.b0.a.f_2 def = new l.d.b.b0.a.f_2();
		PolygonShape s = new PolygonShape();
			float width = getWidth() * 0.45f;
			float height = getHeight() * 0.45f;
			s.e(width, height);
			def.f.a = 16;
			def.f.b = 258;
			def.a = s;
			def.b = 1f;
			setMainFixture(getBody().c(def));
		getBody().z(getComponent());
		
		PolygonShape s2 = new PolygonShape();
			width = (float) h_2.c * 0.5f / 100f;
			height = 0f;
			s2.f(width, height,
					new s_2(0,-getHeight()*0.55f), 0);
			def.f.a = 32;
			def.f.b = 1280;
			def.a = s2;
			def.e = true;
			getBody().c(def).i(getComponent());
		getBody().z(getComponent());
		s.a();
		s2.a();
	}

	public boolean shielded = false;
	public void raiseShield() {
		// Filtro de colisão:
		e_2 filter = new e_2();
		filter.a = 16;
		filter.b = 256;
		getBody().e().get(0).f(1.0f);
		getBody().e().get(0).e(filter);
		shielded = true;
	}
	/**
	 * Puts back the 16/258 pair that createBody gives the first shape; raiseShield uses 256
	 * instead of 258.
	 */
	public void lowerShield() {
		// Filtro de colisão:
		e_2 filter = new e_2();
		filter.a = 16;
		filter.b = 258;
		getBody().e().get(0).f(1.0f);
		getBody().e().get(0).e(filter);
		shielded = false;
	}


	@Override
	public void dispose() {
		super.dispose();
		Loader.unLoad(GNode.Kind.spine, getDataTexture());
	}

	@Override
	public void updateMovement(float delta) {
		if (isAttackLocked()) {
			return;
		}
		updateShield();
		s_2 distance = distanceBetween(getCenterBody(), getPlayer().getCenterBody());
		// Wakes only when not already awake, and never while the player is dead.
		if(distance.e <= getWidth()/2 && !awake &&
				!getPlayer().getStatus().isDead()){
			if(getMainFixture().c()){ getMainFixture().h(false);}
			setFacingLock(false);
			awake = true;
		}
		// The returningToSleep check keeps the body from turning dynamic again while it rises
		// back.
		if(awake && getBody().m() == l.d.b.b0.a.a.a_2.KinematicBody &&
				!returningToSleep){
			getBody().y(l.d.b.b0.a.a.a_2.DynamicBody);
			getSpineRef().setAnim("WakeUp", false);
		}
		// After dropRock, counts getDeadY() down by delta. At zero or below, the body goes
		// kinematic and starts rising.
		if(isFacingLocked2()){
			if(getDeadY() > 0)
				setVerticalOffset(getDeadY()-delta);
			else{
				if(!getMainFixture().c()) getMainFixture().h(true);
				setFacingLock(false);
				getBody().y(l.d.b.b0.a.a.a_2.KinematicBody);
				returningToSleep = true;
			}
		}
		if(returningToSleep){
			getSpineRef().setAnim("Sleep", false);
			// Rises until .f reaches the recorded start, then snaps to it and clears both flags so
			// it can wake again.
			if(getBody().k().f < getBodyOffsetB().f)
				getBody().t(0, 2);
			else{
				if(getMainFixture().c()) getMainFixture().h(false);
				getBody().t(0,0);
				getBody().x(getBodyOffsetB(), 0);
				returningToSleep = false;
				awake = false;
			}
		}
		// Always uses the start .e recorded in activate, paired with the current .f.
		getBody().w(getBodyOffsetB().e, getBody().k().f, 0);

		// Ajuste de posição para refletir a física:
		setPosition(getBody().k().e - getWidth()/2, getBody().k().f - getHeight()/2);
	}
	
	public int gravityDrop = 0;
	@Override
	public void onFly() {
		super.onFly();
		setAirborne(true);
		setDataTexture(getStringProperty("DataTexture"));
		setDeadSpeed(2);
		gravityDrop = getIntProperty("GravityDrop");
		setVerticalOffset(getDeadSpeed());
	}
	
	/**
	 * The shielded flag makes each filter change apply once per change in the player's status.
	 */
	public final void updateShield(){
		if((getPlayer().getStatus().isInvincible() || 
				getPlayer().getStatus().isRecovering())
				&& !shielded)
			raiseShield();
		else if(!getPlayer().getStatus().isInvincible() &&
				!getPlayer().getStatus().isRecovering()
				&& shielded)
			lowerShield();
	}

	@Override
	public void checkCollisions() {
		super.checkCollisions();
		for (ContactEntry entry : Layout.getContactMap(1,true).values()) {
			l.d.a.a.e_2 entity = entry.getOwner();
			short category = entry.getCategoryBits();
			short mask = entry.getMaskBits();
			ContactConfig lc = entity
					.d(ContactConfig.class);
			ContactHandler hl = entity
					.d(ContactHandler.class);
			PhysicsActor actor = hl.getActor();
			if (category == 32 && lc.maxContacts == 4){
				dropRock((BrickBase) actor);
			}
		}
	}

	@Override
	public void reset() {
		super.reset();
		returningToSleep = false;
		awake = false;
		getBody().y(l.d.b.b0.a.a.a_2.KinematicBody);
		setFacingLock(false);
		getSpineRef().setAnim("Sleep", false);
		// Only isInvincible is checked here; the next updateShield also weighs isRecovering.
		if(getPlayer().getStatus().isInvincible() && !shielded)
			raiseShield();
		else if(!getPlayer().getStatus().isInvincible() && shielded)
			lowerShield();
	}

	@Override
	public void takeDamage(int amount) {
		return;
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
	public void flipDirection(){
		return;
	}
	
	/**
	 * Ignored unless awake, not locked and not returning, which allows one drop per wake cycle.
	 */
	public void dropRock(final BrickBase actor){
		if(!awake || isFacingLocked2() ||
				returningToSleep)
			return;
		getTextGraphic().a();
		Effects.spawnEffect("Thomp",
				new t_2(getCenterBody().e, getCenterBody().f - getHeight()/2, 0),
				false, false, 1, true);
		setVerticalOffset(getDeadSpeed());
		setFacingLock(true);
	}
}
