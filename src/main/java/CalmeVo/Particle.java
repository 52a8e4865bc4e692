package CalmeVo;

import CalmeVo.ui.GGroup;

import game.GameManager;
import l.d.b.c0.a.e_2;
import l.d.b.v.s.b_2;
import l.d.b.v.s.h_2;
import l.d.b.v.s.i_2;
import l.d.b.v.s.m_2;

/**
 * Actor wrapping a pooled effect. It updates and draws only while isRun is set and isStop is not.
 */
public class Particle extends GGroup {

	private boolean isLoop = false;
	private boolean isRun = false;
	private boolean stopWhenComp = false;
	private float x;
	private float y;
	private h_2.a effect;
	private h_2 pool;
	public String Name;
	private float z = 90;
	public boolean isStop = false;

	/**
	 * A failure leaves effect null, which act and draw skip.
	 */
	public Particle(final String file, float X, float Y, final float ew, final boolean isLoop, final boolean isRun,
			final e_2 add, final int min, final int max) {
		setTransform(false);
		try {
			setPosition(X, Y, 1);
			Name = file;
			x = X;
			y = Y;
			this.isLoop = isLoop;
			this.isRun = isRun;
			if (add != null) {
				add.addActor(this);
			}
			pool = GParPool.getPool(file, min, max);

			effect = pool.obtain();
			effect.Y(ew);
			effect.a0(X, Y);
		} catch (Exception ex) {

		}
	}

	/**
	 * Attached to the parent only after the effect is obtained, so a failure never adds it.
	 */
	public Particle(final String file, final e_2 add, final float X, final float Y) {
		setTransform(false);
		setPosition(X, Y, 1);
		try {
			this.Name = file;
			this.x = X;
			this.y = Y;
			this.isLoop = isLoop;
			this.isRun = isRun;
			pool = GParPool.getPool(file, 2, 10);
			effect = pool.obtain();

			effect.X(true);
			effect.Y(1);
			effect.a0(X, Y);
			setRotation(z);
			if (add != null) {
				add.addActor(this);
			}
		} catch (Exception ex) {
			GDX.Show("Error Particle " + ex.getMessage() + "  " + file);
		}
	}

	/**
	 * Default pool bounds are 2 and 5.
	 */
	public Particle(final String file, float X, float Y, final float ew, final boolean isLoop, final boolean isRun,
			final e_2 add) {
		this(file, X, Y, ew, isLoop, isRun, add, 2, 5);
	}

	public void Draw(b_2 batch) {
		effect.g(batch);
	}

	public void Loop(boolean b) {
		isLoop = b;
	}

	public void ResetPart() {
		effect.W();
	}

	public void Start(boolean b) {
		isRun = b;
	}

	@Override
	public void act(float delta) {
		if (isStop)
			return;
		if (effect == null || !isRun()) {
			return;
		}
		if (effect == null || !isRun)
			return;
		// a finished one-shot effect goes back to the pool
		if (!isLoop && effect.i()) {
			pool.free(effect);
			this.remove();
			return;
		}
		// A looping effect restarts on completion. With stopWhenComp it stops running instead and
		// stays out of the pool.
		if (isLoop && effect.i() && isRun) {
			if (!isStopWhenComp())
				effect.b0();
			else
				Start(false);
		}
		effect.c0(delta);
	}

	@Override
	public void draw(b_2 batch, float a) {

		if (isStop)
			return;
		if (effect == null || !isRun)
			return;
		// Moves the effect to the actor's current position every frame.
		setPOS(getX(), getY(), 0);
		effect.g(batch);
		super.draw(batch, a);
	}

	public boolean isRun() {
		return isRun;
	}

	public boolean isStopWhenComp() {
		return stopWhenComp;
	}

	@Override
	public boolean remove() {
		// Every removal lowers the kill count by one, including the pool return and error paths.
		GameManager.instance.addKills(-1);
		return super.remove();
	}

	public void setPOS(float x, float y, float z) {
		try {
			for (i_2 item : effect.h()) {
				for (m_2 item2 : item.i()) {
					item2.M(z);
				}
			}
			effect.a0(x, y);
		} catch (Exception ex) {
			this.remove();
		}
	}

	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}

	public void setScaleB(float sc) {
		if (effect != null) {
			effect.X(true);
			effect.Y(sc);
		}
	}

	public void setScaleE(float sc) {
		if (effect != null) {
			effect.X(true);
			// Takes a percentage: 150 gives 1.5.
			effect.Y(sc / 100f);
		}
	}

	public void setSizeSprite(float x, float y) {
		try {
			for (i_2 item : effect.h()) {
				for (m_2 item2 : item.i()) {
					item2.P(x, y);
				}
			}
		} catch (Exception ex) {

			this.remove();
		}
	}

	public void setSizeWorld() {
		try {
			for (i_2 item : effect.h()) {
				// 1/100 = 0.01 per emitter.
				item.E(1f / 100f);

			}
		} catch (Exception ex) {

			this.remove();
		}
	}

	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

	public void setStopWhenComp(boolean stopWhenComp) {
		this.stopWhenComp = stopWhenComp;
	}

	@Override
	public void setX(float X) {
		super.setX(X);
		// Pairs the new X with the y captured at construction.
		effect.a0(X, y);
	}

	@Override
	public void setY(float Y) {
		super.setY(Y);
		effect.a0(x, Y);
	}

}
