/*
 * Pairs a position with an index; the vector is kept by reference, not copied.
 */
package app.chest;

import com.badlogic.gdx.math.Vector2;

public class SpawnPoint {
    public Vector2 position;
    public int index = 0;

    public SpawnPoint(Vector2 _p, int _i) {
        this.position = _p;
        this.index = _i;
    }

    public Vector2 getPosition() {
        return this.position;
    }

    public int getIndex() {
        return this.index;
    }
}
