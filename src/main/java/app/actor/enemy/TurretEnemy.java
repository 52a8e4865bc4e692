package app.actor.enemy;

import app.enemy.EnemyBase;
import game.actor.Player;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;

import l.d.b.x.f_2;
import l.d.b.y.s_2;
import l.d.b.y.t_2;

import app.scene.GameLevel;

/**
 * Enemy that ignores damage. On player enter it spawns the "exBulletTurret" effect, and it can
 * turn back after travelling distMove.
 */
public class TurretEnemy extends EnemyBase {

	/**
	 * onFly must run before activate, because activate reads the center offset that onFly sets.
	 * bodyOffsetB gets a new vector built from spawnPosition's fields, so shouldTurn measures from
	 * the spawn point.
	 */
	public TurretEnemy(GameLevel level, s_2 spawnPosition,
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
		setScale(0.6f);
		if(getCenterOffset().e > 0){
			setScaleX(-getScaleX());	
			setMoveRight(true);
		}
		setPosition(getBody().k().e - getWidth()/2, getBody().k().f);
		
		setBodyOffset(new s_2(getCenterOffset()));
		setJumpScale(getScaleX());
		setMovingFlag(true);
		setOrigin(1);
	}
	
	public float distMove;
	
	/**
	 * True only when one component of getBody().h() is zero and the other is not, and the distance
	 * on that axis exceeds distMove. The center must also be on the side of the spawn point that
	 * matches getScaleX() or the sign of getCenterOffset().f.
	 */
	public boolean shouldTurn(){
		boolean a = 
			(getBody().h().e != 0 && getBody().h().f == 0) &&
			getDistanceToTarget().e > distMove &&
			((getCenterBody().e < getBodyOffsetB().e && getScaleX() == 1) ||
			(getCenterBody().e > getBodyOffsetB().e && getScaleX() == -1));
		boolean b = 
			(getBody().h().e == 0 && getBody().h().f != 0) &&
		getDistanceToTarget().f > distMove &&
		((getCenterBody().f < getBodyOffsetB().f && getCenterOffset().f < 0) ||
		(getCenterBody().f > getBodyOffsetB().f && getCenterOffset().f > 0));
		return a||b;
	}

	public void createBody() {
		// Prepara um objeto de definição física:
		l.d.b.b0.a.a bDef = new l.d.b.b0.a.a();
		bDef.b.n(getX(), getY());
		bDef.a_4 = l.d.b.b0.a.a.a_2.DynamicBody;
		setBody(Physics.g(bDef));
		getBody().s(0);

		// Preparação de formatos físicos:
		l.d.b.b0.a.f_2 def = new l.d.b.b0.a.f_2();
		Shape s = new CircleShape();
			// A quarter of the width, so a width of 1.2 gives a radius of 0.3.
			float radius = (float) (getWidth()/2)/2f;
			((CircleShape) s).b(radius);
			def.f.a = 16;
			def.f.b = 130;
			def.a = s;
			def.e = true;
			getBody().c(def).i(getComponent());
		getBody().z(getComponent());
		s.a();
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public void updateMovement(float delta) {
		if (isAttackLocked()) {
			return;
		}
		
		if (shouldTurn()){
			mirrorBody(true, true);
		}
		
		getBody().u(getCenterOffset());

		// Ajuste de posição para refletir a física:
		setPosition(getBody().k().e - getWidth()/2, getBody().k().f - getWidth()/2);
	}

	@Override
	public void reset() {
		super.reset();
	}

	/**
	 * Damage is ignored here.
	 */
	@Override
	public void takeDamage(int amount) {
		return;
	}

	@Override
	public void onPlayerEnter(Player player) {
		// Once carried, further entries do nothing, so the effect spawns only once.
		if (isCarriedNow())
			return;
			Effects.spawnEffect(
					"exBulletTurret",
					new t_2(getX(1), getY(1), 0),
					false, false, 1, true);
			setCarried(true, 2);
			setDeadFlagValue(false);
			setFlying(false);
		startIdle(true);
	}

	@Override
	public void onPlayerExit(Player player) {
		return;
	}
	
	@Override
	public void onFly() {
		super.onFly();
		setTurning(true);
		setDataTexture(getStringProperty("DataTexture"));
		setMoveRight(getBooleanProperty("IsMoveRight"));
		distMove = getFloatProperty("DistMove");
		setCenterOffset(new s_2(0,getSignedHeight()));
	}

	@Override
	public void onDead1Update() {

	}
}
