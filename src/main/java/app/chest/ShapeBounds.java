/*
 * Holds four edge values tied to a map object; matches compares objects with equals, so key must
 * be set before calling it.
 */
package app.chest;

import com.badlogic.gdx.maps.objects.TextureMapObject;

public class ShapeBounds {
	public TextureMapObject key;
	public float left;
	public float right;
	public float bottom;
	public float top;

	public float getTop() { return top; }
	public float getBottom() { return bottom; }
	public float getLeft() { return left; }
	public float getRight() { return right; }
	public boolean matches(TextureMapObject otherKey) { return this.key.equals(otherKey); }
}
