package app.actor.enemy;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import app.enemy.EnemyBase;
import app.chest.Brick;
import app.chest.BrickBase;
import app.chest.BrickItem;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import app.physics.PhysicsActor;
import game.actor.Player;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import game.GameManager;
import app.ui.SoundManager;

import l.d.b.v.b_2;
import l.d.b.x.f_2;
import l.d.b.y.s_2;
import app.ads.h_2;

import app.scene.GameLevel;

/**
 * Walking enemy that takes damage, claims bricks it touches and reacts to targets found in
 * checkCollisions.
 */
public class WalkerEnemy extends EnemyBase {
	
	public WalkerEnemy(GameLevel level, s_2 spawnPosition,
			f_2 config) {
		super(level, spawnPosition, config);
		onFly();
		dispose();
		setBodyOffsetB(new s_2(spawnPosition.e,spawnPosition.f));
	}

	@Override
	public void activate() {
		super.activate();
		createVisuals();
		createBody();
		getSpineRef().setScaleX(-getSpineRef().getScaleX());
		if(getCenterOffset().e > 0){
			setScaleX(-getScaleX());	
			setMoveRight(true);
		}
		setPosition(getBody().k().e - getWidth()/2, getBody().k().f);
		
		// reset restores the center offset from bodyOffset and getScaleX() from getJumpScale().
		// The flip above must therefore come before these are saved.
		setBodyOffset(new s_2(getCenterOffset()));
		setJumpScale(getScaleX());
		setMovingFlag(true);
		setOrigin(1);
	}
	
	/**
	 * The first brick seen becomes the effect spawner and is never replaced. Only Brick and
	 * BrickItem take this enemy as owner. A null actor skips both steps but still runs the rest.
	 */
	public void onPlayerContact(BrickBase actor){
		if(actor != null && getEffectSpawner() == null)
			{
				setEffectSpawner(actor);
			}
		if(actor != null){
			if(actor instanceof Brick || actor instanceof BrickItem){
				actor.setOwner(this);
			}
		}
		if (getBody().f() != 1)
			getBody().s(1);
		setHurtBox(true);
	}

	public void createBody() {
		// Prepara um objeto de definição física:
		l.d.b.b0.a.a bDef = new l.d.b.b0.a.a();
		bDef.b.n(getX(), getY());
		bDef.a_4 = l.d.b.b0.a.a.a_2.DynamicBody;
		setBody(Physics.g(bDef));
		getBody().s(1);

		// Preparação de formatos físicos:
		l.d.b.b0.a.f_2 def = new l.d.b.b0.a.f_2();

		PolygonShape s1 = new PolygonShape();
			float width = (float) h_2.c * 0.25f / 100f ;
			// Always 0, since the factor is 0.
			float height = (float) h_2.c * 0.0f / 100f;
			s1.f(width, height, new s_2(0,0), 0);
			// The 32 here and the 4096 below match the values checkCollisions compares with
			// getCategoryBits(). Keep them in step.
			def.f.a = 32;
			def.f.b = 1280;
			def.a = s1;
			def.e = true;
			getBody().c(def).i(getComponent());
			
		CircleShape s2 = new CircleShape();
			float radius = (float)(h_2.d/2/2)/100f;
			s2.b(radius);
			s2.c(new s_2(0, radius));
			def.f.a = 16;
			def.f.b = 1410;
			def.a = s2;
			def.b = 0;
			def.e = false;
			getBody().c(def).i(getComponent());
			
		PolygonShape s3 = new PolygonShape();
			width = (float) h_2.c * 0.5f / 100f;
			// Always 0, whatever the height.
			height = (float) getHeight() * 0f;
			s3.f(width, height,new s_2(0,(float)(h_2.d/2/2)/100f), 0);
			def.f.a = 4096;
			def.f.b = 4352;
			def.a = s3;
			def.e = true;
			getBody().c(def).i(getComponent());
		getBody().z(getComponent());
		s1.a();
		s2.a();
		s3.a();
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
		
		if(getBody().h().f == 0)
			getBody().u(getCenterOffset());

		// Ajuste de posição para refletir a física:
		setPosition(getBody().k().e - getWidth()/2, getBody().k().f);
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
			// The cast assumes every owner with category 32 and maxContacts 4 is a BrickBase. Any
			// other type throws ClassCastException.
			if (category == 32 && lc.maxContacts == 4){
				onPlayerContact((BrickBase) actor);
			}
			// Only entries with category 4096 and mask 16 or 256 count as targets.
			if (category == 4096 && 
					(mask == 16 || mask == 256)) {
				reactToTarget(actor);
			}
		}
	}

	@Override
	public void reset() {
		super.reset();
		setDeadFlagValue(false);
		getSpineRef().setAnim("Walk", true);
		// Ajest de centro
		setCenterOffset(new s_2(getBodyOffset()));
		setScaleX(getJumpScale());
	}

	@Override
	public void takeDamage(int amount) {
		// A carried enemy ignores damage, so the death steps run once. Health at or below zero
		// after the hit triggers them.
		if (isCarriedNow())
			return;
		getHealth().add(-amount);
		if (getHealth().getValue() > 0)
			return;
		setCarried(true, 1);
		startIdle(true);
		SoundManager.instance.playTrack("enemy_die");
		Effects.showFloatingText(
				"+100",
				getBody().o(),
				b_2.a);
		getSpineRef().setAnim("Die", false);
		GameManager.instance.setSoundVolume(100);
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
		setDataTexture(getStringProperty("DataTexture"));
		setMoveRight(getBooleanProperty("IsMoveRight"));
		setCenterOffset(new s_2(getSignedWidth(),0));
		setCheckOutPlatform(getBooleanProperty("CheckOutPlatf"));
		setAttackSpeed(getFloatProperty("DistMove"));
	}

	@Override
	public void onFalling() {
		super.onFalling();
		if(isRunningFlagNow())
			setHurtBox(false);
		if (getBody().f() != 5)
			getBody().s(5);
	}

}
