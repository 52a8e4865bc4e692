/*
 * Shows a lock image centered on a WorldCard and plays a staged unlock animation from act once
 * playUnlock(true) arms it. Each frame, act eases a value with GDX.SmoothStep from startScale to
 * targetScale over scaleTime. The buying and unlocked flags decide whether that value is the image
 * scale or its opacity. The stages run in order: shrink away, swap to the unlocked image and grow
 * back, then fade out and start the map's unlock animation.
 */
package app.planet;

import CalmeVo.GDX;
import CalmeVo.Particle;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import app.ui.SoundManager;

import java.util.Random;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.math.Vector3;

public class LockedPlanet extends GGroup {
	public Image image;
	public WorldCard map;
	public Particle particle;
	public float alpha = 0;

	public LockedPlanet(WorldCard map) {
		super();
		map.addActor(this);
		this.map = map;
		random = new Random();
		image = UI.NewImage(Loader.getRegion("lock_planet"), this);
		setSize(image.getWidth(), image.getHeight());
		image.setPosition(0, 0);
		setPosition(map.getWidth() / 2, map.getHeight() / 2, 1);
		image.setOrigin(1);
		image.setTouchable(Touchable.disabled);
		setTouchable(Touchable.disabled);

		setOrigin(1);

		// The particle sits at the group center and does not loop; it stays idle until the image
		// swap in act starts it.
		particle = new Particle("unlock_planet_s", this, getWidth() / 2, getHeight() / 2);
		particle.setPOS(getWidth() / 2, getHeight() / 2, 0);
		particle.Loop(false);
		particle.Start(false);

	}

	public Vector3 position = new Vector3();
	public float elapsed;
	public float duration;
	public float amplitude;
	public float angle;
	public Random random;

	public void startShake(float amplitude, float duration) {
		// Stores the center rather than the corner, because applyShake re-centers the group on
		// this point every frame.
		position.set(new Vector3(getX() + getWidth() / 2, getY() + getHeight() / 2, 0));
		this.elapsed = 0f;
		this.duration = duration;
		this.amplitude = amplitude;
		angle = random.nextFloat() % 360;
	}

	public float targetScale = 5;
	public float scaleTime = 5;
	public float startScale;
	public int stage = 1;
	public float time;

	@Override
	public void act(float delta) {
		super.act(delta);
		if (unlocking) {
			applyShake(delta);

			// Eased value between startScale and targetScale; for example, 1.5 s into a 3 s stage
			// from 1 to 0 it is at the midpoint of the curve.
			alpha = GDX.SmoothStep(startScale, targetScale, time / scaleTime);
			time += delta;

			if (buying || unlocked) {
				image.setScale(alpha);
			}
			if (!buying && !unlocked) {
				image.setColor(1, 1, 1, alpha);

				if (alpha <= 0) {
					map.startUnlockAnim(true);
					unlocking = false;
				}
			}

			// Stage change once the shrink reaches exactly scale 0: the new unlocked image grows
			// from 0 to 1 over 0.5 s, with a short shake, sound and particle burst.
			if (buying && (image.getScaleX() == 0)) {
				time = 0;
				startScale = 0;
				targetScale = 1;
				scaleTime = 0.5f;
				buying = false;
				unlocked = true;
				SoundManager.instance.playTrack("buyWeapon");
				particle.Start(true);
				image.setDrawable(new TextureRegionDrawable(Loader.getRegion("unlock_planet")));
				startShake(15, 0.25f);
			}
			// At full size unlocked is cleared, so from the next frame the eased value drives
			// opacity from 1 down to 0 over 2 s.
			if (unlocked && (image.getScaleX() == 1)) {
				time = 0;
				startScale = 1;
				targetScale = 0;
				scaleTime = 2f;
				unlocked = false;
			}
		}
	}

	public void applyShake(float delta) {
		if (elapsed < duration) {
			// First puts the corner on the stored center, so the centered placement below lands
			// the middle at that point minus the offset.
			setPosition(position.x, position.y);

			// Linear falloff; for example, amplitude 15, duration 3 and elapsed 1.5 give strength
			// 0.5, so each offset stays within plus or minus 3.75.
			float strength = (duration - elapsed) / duration;
			// start high but over time diminishing --> chaotic shaking
			float shakeX = (random.nextFloat() - 0.5f) * amplitude * strength;
			float shakeY = (random.nextFloat() - 0.5f) * amplitude * strength;

			setPosition(getX() - shakeX, getY() - shakeY, 1);
			elapsed += delta;
		}
	}

	public void reloadImages() {
		Loader.setDrawableImage(image, "lock_planet");

	}

	public boolean unlocking = false;
	public boolean buying;
	public boolean unlocked;

	public void playUnlock(boolean b) {
		unlocking = b;
		alpha = 0;
		buying = true;
		unlocked = false;
		time = 0;

		if (b) {
			startScale = 1;
			targetScale = 0;
			scaleTime = 3;
			startShake(15, 3);
		}
	}

}
