/*
 * Wraps a pooled libGDX particle effect in a scene2d group so it updates and draws with the actor
 * tree. Each constructor obtains an effect from GParPool, scales it and places it at the given
 * point. act advances the effect: a one-shot effect is returned to the pool and its actor removed
 * when complete, and a looping effect restarts or stops. draw moves the effect to the actor's
 * position each frame before drawing it. Every remove() also reports -1 to GameManager.addKills.
 */
package CalmeVo;

import CalmeVo.ui.GGroup;

import game.GameManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class Particle extends GGroup {

	private boolean isLoop = false;
	private boolean isRun = false;
	private boolean stopWhenComp = false;
	/**
	 * Position given at construction; setX and setY reuse it for the axis they do not change.
	 */
	private float x;
	private float y;
	private ParticleEffectPool.PooledEffect effect;
	private ParticleEffectPool pool;
	public String Name;
	private float z = 90;
	public boolean isStop = false;

	/**
	 * min and max size the pool GParPool keeps for this file. Errors are swallowed, which leaves
	 * effect null, and act and draw then do nothing.
	 */
	public Particle(final String file, float X, float Y, final float ew, final boolean isLoop, final boolean isRun,
			final Group add, final int min, final int max) {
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
			effect.scaleEffect(ew);
			effect.setPosition(X, Y);
		} catch (Exception ex) {

		}
	}

	public Particle(final String file, final Group add, final float X, final float Y) {
		setTransform(false);
		setPosition(X, Y, 1);
		try {
			this.Name = file;
			this.x = X;
			this.y = Y;
			this.isLoop = isLoop;
			this.isRun = isRun;
			// This overload prepares the effect before adding the actor to the group, and reports
			// any error through GDX.Show.
			pool = GParPool.getPool(file, 2, 10);
			effect = pool.obtain();

			effect.reset(true);
			effect.scaleEffect(1);
			effect.setPosition(X, Y);
			setRotation(z);
			if (add != null) {
				add.addActor(this);
			}
		} catch (Exception ex) {
			GDX.Show("Error Particle " + ex.getMessage() + "  " + file);
		}
	}

	public Particle(final String file, float X, float Y, final float ew, final boolean isLoop, final boolean isRun,
			final Group add) {
		this(file, X, Y, ew, isLoop, isRun, add, 2, 5);
	}

	public void Draw(Batch batch) {
		// Draws the effect directly, without the isStop and isRun checks that draw(Batch, float)
		// applies.
		effect.draw(batch);
	}

	public void Loop(boolean b) {
		isLoop = b;
	}

	public void ResetPart() {
		effect.reset();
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
		if (!isLoop && effect.isComplete()) {
			pool.free(effect);
			this.remove();
			return;
		}
		if (isLoop && effect.isComplete() && isRun) {
			// With stopWhenComp set, a finished loop clears isRun instead of restarting, so the
			// effect stays held and later act and draw calls skip it until it is restarted.
			if (!isStopWhenComp())
				effect.start();
			else
				Start(false);
		}
		effect.update(delta);
	}

	@Override
	public void draw(Batch batch, float a) {

		if (isStop)
			return;
		if (effect == null || !isRun)
			return;
		// Follows the actor's current position and sets every sprite's rotation to 0 before each
		// draw.
		setPOS(getX(), getY(), 0);
		effect.draw(batch);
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
		// Runs for every removal, including the automatic one in act and the error paths in
		// setPOS, setSizeSprite and setSizeWorld.
		GameManager.instance.addKills(-1);
		return super.remove();
	}

	public void setPOS(float x, float y, float z) {
		try {
			for (ParticleEmitter item : effect.getEmitters()) {
				for (Sprite item2 : item.getSprites()) {
					item2.setRotation(z);
				}
			}
			effect.setPosition(x, y);
		} catch (Exception ex) {
			this.remove();
		}
	}

	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}

	public void setScaleB(float sc) {
		if (effect != null) {
			effect.reset(true);
			effect.scaleEffect(sc);
		}
	}

	public void setScaleE(float sc) {
		if (effect != null) {
			effect.reset(true);
			// Takes a percentage, so 150 scales the effect by 1.5.
			effect.scaleEffect(sc / 100f);
		}
	}

	public void setSizeSprite(float x, float y) {
		try {
			for (ParticleEmitter item : effect.getEmitters()) {
				for (Sprite item2 : item.getSprites()) {
					item2.setSize(x, y);
				}
			}
		} catch (Exception ex) {

			this.remove();
		}
	}

	public void setSizeWorld() {
		try {
			for (ParticleEmitter item : effect.getEmitters()) {
				// Shrinks emitter sizes by 100, for example from pixel units to world units.
				item.scaleSize(1f / 100f);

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
		effect.setPosition(X, y);
	}

	@Override
	public void setY(float Y) {
		super.setY(Y);
		effect.setPosition(x, Y);
	}

}
