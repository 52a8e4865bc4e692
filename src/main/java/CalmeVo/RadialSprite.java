package CalmeVo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

/**
 * A region drawn as a pie: the part swept from twelve o'clock by the angle (negative angles sweep
 * clockwise) is shown. Origin and scale transform the drawn rectangle like a Sprite's.
 */
public class RadialSprite {
	public TextureRegion region;
	public float angle;
	public float originX, originY;
	public float scaleX = 1, scaleY = 1;
	public Color color = new Color(Color.WHITE);
	public float[] vertices = new float[20];

	public RadialSprite(TextureRegion region) {
		this.region = region;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setOrigin(float originX, float originY) {
		this.originX = originX;
		this.originY = originY;
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void draw(Batch batch, float x, float y, float width, float height) {
		float sweep = MathUtils.clamp(angle, -360, 360);
		if (sweep == 0) return;
		float start = 90, end = 90 + sweep, dir = Math.signum(sweep);
		// The corners split the sweep, so every triangle's far edge lies on one side of the box.
		float corner = MathUtils.atan2(height, width) * MathUtils.radiansToDegrees;
		float[] corners = {corner, 180 - corner, 180 + corner, 360 - corner, 360 + corner, 540 - corner, -corner, -180 + corner, -180 - corner};
		java.util.ArrayList<Float> cuts = new java.util.ArrayList<Float>();
		cuts.add(start);
		for (float c : corners)
			if ((c - start) * dir > 0 && (end - c) * dir > 0) cuts.add(c);
		cuts.add(end);
		java.util.Collections.sort(cuts);
		float cx = width / 2, cy = height / 2;
		for (int i = 0; i + 1 < cuts.size(); i++) {
			float a = cuts.get(i), b = cuts.get(i + 1);
			put(0, x, y, width, height, cx, cy);
			put(1, x, y, width, height, edgeX(a, cx, cy), edgeY(a, cx, cy));
			put(2, x, y, width, height, edgeX(b, cx, cy), edgeY(b, cx, cy));
			put(3, x, y, width, height, edgeX(b, cx, cy), edgeY(b, cx, cy));
			batch.draw(region.getTexture(), vertices, 0, 20);
		}
	}

	private float edgeX(float deg, float cx, float cy) {
		float c = MathUtils.cosDeg(deg), s = MathUtils.sinDeg(deg);
		float t = Math.min(Math.abs(c) > 1e-6f ? cx / Math.abs(c) : Float.MAX_VALUE, Math.abs(s) > 1e-6f ? cy / Math.abs(s) : Float.MAX_VALUE);
		return cx + c * t;
	}

	private float edgeY(float deg, float cx, float cy) {
		float c = MathUtils.cosDeg(deg), s = MathUtils.sinDeg(deg);
		float t = Math.min(Math.abs(c) > 1e-6f ? cx / Math.abs(c) : Float.MAX_VALUE, Math.abs(s) > 1e-6f ? cy / Math.abs(s) : Float.MAX_VALUE);
		return cy + s * t;
	}

	/**
	 * Writes vertex i for the local point (lx, ly) of the width by height box at (x, y).
	 */
	private void put(int i, float x, float y, float width, float height, float lx, float ly) {
		int o = i * 5;
		vertices[o] = x + originX + (lx - originX) * scaleX;
		vertices[o + 1] = y + originY + (ly - originY) * scaleY;
		vertices[o + 2] = color.toFloatBits();
		vertices[o + 3] = region.getU() + (region.getU2() - region.getU()) * lx / width;
		vertices[o + 4] = region.getV2() + (region.getV() - region.getV2()) * ly / height;
	}
}
