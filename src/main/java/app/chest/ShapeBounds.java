package app.chest;

import l.d.b.x.i.e_2;

public class ShapeBounds {
	public e_2 key;
	public float left;
	public float right;
	public float bottom;
	public float top;

	public float getTop() { return top; }
	public float getBottom() { return bottom; }
	public float getLeft() { return left; }
	public float getRight() { return right; }
	/**
	 * key must be set before this is called.
	 */
	public boolean matches(e_2 otherKey) { return this.key.equals(otherKey); }
}
