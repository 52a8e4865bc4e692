/*
 * Draws a RadialSprite over the group's children, with its angle set from a progress fraction.
 */
package app.ui2;

import CalmeVo.RadialSprite;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

public class RadialGauge extends GGroup {
	public float gaugeWidth;
	public float gaugeHeight;
	public RadialSprite sprite;

	public RadialGauge(TextureRegion region, float gaugeWidth, float gaugeHeight) {
		super();
		sprite = new RadialSprite(region);
		this.gaugeWidth = gaugeWidth;
		this.gaugeHeight = gaugeHeight;
		// The sprite is flipped vertically and pivots about the middle of its right edge.
		sprite.setOrigin(gaugeWidth, gaugeHeight / 2);
		sprite.setScale(1, -1);
	}

	public void setProgress(float progress) {
		// Progress is clamped to 0..1 and mapped to a negative angle; for example, 0.25 becomes
		// -90 degrees.
		progress = MathUtils.clamp(progress, 0, 1);
		sprite.setAngle(-progress * 360);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		sprite.draw(batch, 0, 0, gaugeWidth, gaugeHeight);
	}
}
