/*
 * Static helpers over libGDX for scene2d actors, textures and atlases, random numbers, pointer
 * deltas and frame time. Overloads taking a region name resolve it through Loader.getRegion and
 * then delegate to the TextureRegion version. Width and height helpers scale and truncate to int.
 * The scale and rotation helpers default to alignment 1, which libGDX defines as center. The
 * fit_label overloads shrink a wrapped label's font until its text fits the label height.
 */
package CalmeVo;

import CalmeVo.loader.Loader;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class LogicGDX {
	public static Drawable drawable(String region) {
		return drawable(Loader.getRegion(region));
	}

	public static boolean even(int min, int max) {
		// MathUtils.random(int, int) includes both ends, so even(1, 3) picks from 1, 2, 3 and
		// returns true about one time in three.
		return rdInt(min, max) % 2 == 0;
	}

	public static void fit_NoWrap(com.badlogic.gdx.scenes.scene2d.ui.Label txt) {
		fit_label(txt, false);
	}

	public static void fit_Wrap(com.badlogic.gdx.scenes.scene2d.ui.Label txt) {
		fit_label(txt, true);
	}

	/**
	 * The font scale is set to ScaleX first. Without wrap, or with zero height, no fitting is done
	 * and the label keeps that scale.
	 */
	public static void fit_label(com.badlogic.gdx.scenes.scene2d.ui.Label txt, boolean wrap, float ScaleX) {
		try {
			txt.setFontScale(ScaleX);
			txt.setWrap(wrap);
			if (txt.getHeight() == 0 || !wrap) {
				float pref = txt.getPrefWidth();
				float tmpW = txt.getWidth();
				return;
			}

			float pref = txt.getPrefHeight();
			if (pref <= txt.getHeight())
				return;
			// shrink the font scale step by step until the text fits the height
			for (int i = 10; i > 0; i--) {
				txt.setFontScale(i * 0.1f * ScaleX);

				pref = txt.getPrefHeight();

				if (pref <= txt.getHeight())
					return;
			}
		} catch (Exception ex) {
		}

	}

	public static void fit_label(com.badlogic.gdx.scenes.scene2d.ui.Label txt, boolean wrap) {
		// The current font scale becomes the base, so calling again after a shrink starts from the
		// already reduced scale.
		fit_label(txt, wrap, txt.getFontScaleX());
	}

	public static float getDelta() {
		// Caps the frame time at 1/30 s, so a 0.1 s stall advances logic by only about 0.033 s.
		return Math.min(1f / 30f, Gdx.graphics.getDeltaTime());
	}

	public static int getH(String region) {
		return getH(Loader.getRegion(region));

	}

	public static float getMouse() {
		float dx = com.badlogic.gdx.Gdx.input.getDeltaX();
		float dy = com.badlogic.gdx.Gdx.input.getDeltaY();
		// Length of the pointer movement since the last frame, for example dx 3 and dy 4 give 5.
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public static float getMouseX() {

		return com.badlogic.gdx.Gdx.input.getDeltaX();

	}

	public static float getMouseY() {
		return com.badlogic.gdx.Gdx.input.getDeltaY();
	}

	public static Pixmap getPixmap(byte[] data) {
		// Decodes encoded image bytes such as PNG or JPEG, not raw pixel data.
		return new Pixmap(data, 0, data.length);
	}

	public static Vector2 getPosActor(Actor image) {
		// Converts the actor's local origin, its bottom-left corner, into stage coordinates.
		return image.localToStageCoordinates(new Vector2());
	}

	public static int getW(String region) {
		return getW(Loader.getRegion(region));
	}

	public static float getXActor(Actor image) {

		return getPosActor(image).x;
	}

	public static float getYActor(Actor image) {

		return getPosActor(image).y;
	}

	public static TextureAtlas newAtlas_Name(String region) {
		// A name such as "ui" loads the internal file "atlas/ui.atlas".
		return newAtlas_Path("atlas/" + region + ".atlas");
	}

	public static TextureAtlas newAtlas_Path(String region) {
		return new TextureAtlas(region);
	}

	public static TextureRegion newRegion(FileHandle file) {
		return new TextureRegion(newTexture(file));
	}

	public static Texture newTexture(FileHandle file) {
		return new Texture(file);
	}

	public static void quit() {
		com.badlogic.gdx.Gdx.app.exit();
	}

	public static float rdFloat(float min, float max) {
		return MathUtils.random(min, max);
	}

	public static int rdInt(int min, int max) {
		return MathUtils.random(min, max);
	}

	public static long rdLong(long min, long max) {
		return MathUtils.random(min, max);
	}

	public static void removeChild(Group group) {
		// Walks backwards because each remove() shrinks the children array; walking forwards would
		// skip every other child.
		for (int i = group.getChildren().size - 1; i >= 0; i--) {
			group.getChild(i).remove();
		}
	}

	public static Runnable run(Runnable run) {
		if (run != null)
			run.run();
		// Runs the runnable if present and hands the same object back; null passes through.
		return run;
	}

	public static void setCenter_Pos(Actor image1, Actor image2) {
		// Puts image1's center on image2's center, both in parent coordinates, so the two should
		// share a parent.
		image1.setPosition(image2.getX(1), image2.getY(1), 1);
	}

	public static void setCenter_Size(Actor image1, Actor image2) {
		// Centers image1 inside image2's own bounds, which suits image1 being a child of image2.
		image1.setPosition(image2.getWidth() / 2, image2.getHeight() / 2, 1);
	}

	public static void setFilter(Texture texture) {
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	public static void setFilters(Array<TextureAtlas.AtlasRegion> reg) {
		for (TextureAtlas.AtlasRegion item : reg) {
			// Regions sharing one texture set the same filter repeatedly, which has no further
			// effect.
			setFilter(item);
		}
	}

	public static void setRotate(Actor image, float f, int alig) {
		// Setting the origin first makes the rotation pivot at the chosen alignment point.
		image.setOrigin(alig);
		image.setRotation(f);
	}

	public static void setScale(Actor image, float f0, float f1, int alig) {
		image.setOrigin(alig);
		image.setScale(f0, f1);
	}

	public static void setScaleX(Actor image, float Scale, int alig) {
		setScale(image, Scale, image.getScaleY(), alig);
	}

	public static void setScaleY(Actor image, float Scale, int alig) {
		setScale(image, image.getScaleX(), Scale, alig);
	}

	public static Drawable drawable(TextureRegion region) {
		return new TextureRegionDrawable(region);
	}

	public static int getH(String region, float f) {
		// The int cast truncates, for example a 101-pixel region at 0.5 gives 50.
		return (int) (getH(region) * f);
	}

	public static int getW(String region, float f) {
		return (int) (getW(region) * f);
	}

	public static TextureRegion newRegion(String region) {
		return newRegion(com.badlogic.gdx.Gdx.files.internal(region));
	}

	public static void removeChild(Array<Actor> child) {
		for (int i = child.size - 1; i >= 0; i--) {
			child.get(i).remove();
		}
	}

	public static void setFilter(TextureRegion region) {
		setFilter(region.getTexture());
	}

	public static void setRotate(Actor image, float f) {
		setRotate(image, f, 1);
	}

	public static void setScale(Actor image, float f, int alig) {
		setScale(image, f, f, alig);
	}

	public static void setScaleX(Actor image, float Scale) {
		setScaleX(image, Scale, 1);
	}

	public static void setScaleY(Actor image, float Scale) {
		setScaleY(image, Scale, 1);
	}

	public static int getH(TextureRegion region) {
		return region.getRegionHeight();
	}

	public static int getW(TextureRegion region) {
		return region.getRegionWidth();
	}

	public static void setScale(Actor image, float f) {
		setScale(image, f, f);
	}

	public static int getH(Actor image, float f) {
		return (int) (image.getHeight() * f);
	}

	public static int getW(Actor image, float f) {
		return (int) (image.getWidth() * f);
	}

	public static void setScale(Actor image, float f0, float f1) {
		setScale(image, f0, f1, 1);
	}

	public static int getH(Actor image) {
		return getH(image, 1);
	}

	public static int getW(Actor image) {
		return getW(image, 1);
	}
}
