package CalmeVo;

import CalmeVo.loader.Loader;

import com.badlogic.gdx.utils.Array;

import l.d.b.c0.a.b_2;
import l.d.b.c0.a.e_2;
import l.d.b.c0.a.l.g_2;
import l.d.b.c0.a.l.n_2;
import l.d.b.i_2;
import l.d.b.u.a;
import l.d.b.v.k_2;
import l.d.b.v.m_2;
import l.d.b.v.s.o_2;
import l.d.b.v.s.p_2;
import l.d.b.y.j_2;
import l.d.b.y.s_2;

/**
 * Static helpers for randomness, sizing, scaling, positioning and asset creation.
 */
public class LogicGDX {
	public static g_2 drawable(String region) {
		return drawable(Loader.getRegion(region));
	}

	/**
	 * True when the rdInt result for the same bounds is even.
	 */
	public static boolean even(int min, int max) {
		return rdInt(min, max) % 2 == 0;
	}

	public static void fit_NoWrap(l.d.b.c0.a.k.g_2 txt) {
		fit_label(txt, false);
	}

	public static void fit_Wrap(l.d.b.c0.a.k.g_2 txt) {
		fit_label(txt, true);
	}

	/**
	 * Without wrap, or at zero height, only ScaleX and wrap are applied. Otherwise the first
	 * factor that brings the preferred height within the height is kept.
	 */
	public static void fit_label(l.d.b.c0.a.k.g_2 txt, boolean wrap, float ScaleX) {
		try {
			txt.h(ScaleX);
			txt.l(wrap);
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
				txt.h(i * 0.1f * txt.b());

				pref = txt.getPrefHeight();

				if (pref <= txt.getHeight())
					return;
			}
		} catch (Exception ex) {
		}

	}

	/**
	 * Starts from the value currently returned by txt.b().
	 */
	public static void fit_label(l.d.b.c0.a.k.g_2 txt, boolean wrap) {
		fit_label(txt, wrap, txt.b());
	}

	/**
	 * Capped at 1/30 ≈ 0.0333, so a reading of 0.1 yields 0.0333 and one long frame counts as at
	 * most one 30 fps step.
	 */
	public static float getDelta() {
		return Math.min(1f / 30f, i_2.b.f());
	}

	public static int getH(String region) {
		return getH(Loader.getRegion(region));

	}

	/**
	 * Length of the (d, e) pair: 3 and 4 give 5.
	 */
	public static float getMouse() {
		float dx = l.d.b.i_2.d.d();
		float dy = l.d.b.i_2.d.e();
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public static float getMouseX() {

		return l.d.b.i_2.d.d();

	}

	public static float getMouseY() {
		return l.d.b.i_2.d.e();
	}

	public static k_2 getPixmap(byte[] data) {
		return new k_2(data, 0, data.length);
	}

	public static s_2 getPosActor(b_2 image) {
		return image.localToStageCoordinates(new s_2());
	}

	public static int getW(String region) {
		return getW(Loader.getRegion(region));
	}

	public static float getXActor(b_2 image) {

		return getPosActor(image).e;
	}

	public static float getYActor(b_2 image) {

		return getPosActor(image).f;
	}

	public static o_2 newAtlas_Name(String region) {
		return newAtlas_Path("atlas/" + region + ".atlas");
	}

	public static o_2 newAtlas_Path(String region) {
		return new o_2(region);
	}

	public static p_2 newRegion(a file) {
		return new p_2(newTexture(file));
	}

	public static m_2 newTexture(a file) {
		return new m_2(file);
	}

	public static void quit() {
		l.d.b.i_2.a.f();
	}

	public static float rdFloat(float min, float max) {
		return j_2.m(min, max);
	}

	public static int rdInt(int min, int max) {
		return j_2.o(min, max);
	}

	public static long rdLong(long min, long max) {
		return j_2.p(min, max);
	}

	public static void removeChild(e_2 group) {
		// Each removal shrinks the children list, so walking from the end keeps the remaining
		// indices valid.
		for (int i = group.getChildren().size - 1; i >= 0; i--) {
			group.getChild(i).remove();
		}
	}

	/**
	 * A null is accepted and simply returned.
	 */
	public static Runnable run(Runnable run) {
		if (run != null)
			run.run();
		return run;
	}

	public static void setCenter_Pos(b_2 image1, b_2 image2) {
		image1.setPosition(image2.getX(1), image2.getY(1), 1);
	}

	/**
	 * Uses half of image2's size with no offset, so the point is relative to image2's own origin
	 * and not to its position.
	 */
	public static void setCenter_Size(b_2 image1, b_2 image2) {
		image1.setPosition(image2.getWidth() / 2, image2.getHeight() / 2, 1);
	}

	public static void setFilter(m_2 texture) {
		texture.L(m_2.b_2.Linear, m_2.b_2.Linear);
	}

	public static void setFilters(Array<o_2.a> reg) {
		for (o_2.a item : reg) {
			setFilter(item);
		}
	}

	/**
	 * The origin is set before rotating so the rotation pivots on the given alignment.
	 */
	public static void setRotate(b_2 image, float f, int alig) {
		image.setOrigin(alig);
		image.setRotation(f);
	}

	public static void setScale(b_2 image, float f0, float f1, int alig) {
		image.setOrigin(alig);
		image.setScale(f0, f1);
	}

	public static void setScaleX(b_2 image, float Scale, int alig) {
		setScale(image, Scale, image.getScaleY(), alig);
	}

	public static void setScaleY(b_2 image, float Scale, int alig) {
		setScale(image, image.getScaleX(), Scale, alig);
	}

	public static g_2 drawable(p_2 region) {
		return new n_2(region);
	}

	/**
	 * The cast truncates toward zero: 101 * 0.5 = 50.5 gives 50.
	 */
	public static int getH(String region, float f) {
		return (int) (getH(region) * f);
	}

	public static int getW(String region, float f) {
		return (int) (getW(region) * f);
	}

	public static p_2 newRegion(String region) {
		return newRegion(l.d.b.i_2.e.a(region));
	}

	public static void removeChild(Array<b_2> child) {
		// Walks from the end so indices stay valid if removal also shrinks this array.
		for (int i = child.size - 1; i >= 0; i--) {
			child.get(i).remove();
		}
	}

	public static void setFilter(p_2 region) {
		setFilter(region.f());
	}

	public static void setRotate(b_2 image, float f) {
		setRotate(image, f, 1);
	}

	public static void setScale(b_2 image, float f, int alig) {
		setScale(image, f, f, alig);
	}

	public static void setScaleX(b_2 image, float Scale) {
		setScaleX(image, Scale, 1);
	}

	public static void setScaleY(b_2 image, float Scale) {
		setScaleY(image, Scale, 1);
	}

	public static int getH(p_2 region) {
		return region.b();
	}

	public static int getW(p_2 region) {
		return region.c();
	}

	public static void setScale(b_2 image, float f) {
		setScale(image, f, f);
	}

	public static int getH(b_2 image, float f) {
		return (int) (image.getHeight() * f);
	}

	public static int getW(b_2 image, float f) {
		return (int) (image.getWidth() * f);
	}

	public static void setScale(b_2 image, float f0, float f1) {
		setScale(image, f0, f1, 1);
	}

	public static int getH(b_2 image) {
		return getH(image, 1);
	}

	public static int getW(b_2 image) {
		return getW(image, 1);
	}
}
