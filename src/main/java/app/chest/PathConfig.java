/*
 * Holds settings for a curve: anchor, smoothing, speed limit, scale, step count, tolerance and
 * reusable scratch vectors. curve starts as a placeholder whose methods return null or zero.
 * setPoints replaces it with a quadratic Bezier. The constructor creates the ShapeRenderer and
 * derives scaledDpi from display density.
 */
package app.chest;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;

public class PathConfig {
 
    public Vector2 anchor = new Vector2();
    public float smoothing = 1;
    public float maxSpeed = 4;
    public boolean changed = false;
    public ShapeRenderer shapeRenderer;

    public com.badlogic.gdx.scenes.scene2d.Stage owner;

    public Path getCurve() {
        return curve;
    }

    /**
     * Until setPoints runs, valueAt and derivativeAt return null and every length or locate call
     * returns 0.
     */
    public Path<Vector2> curve = new Path<Vector2>() {
        @Override
        public Vector2 valueAt(Vector2 out, float t) {
           
            return null;
        }
        @Override
        public Vector2 derivativeAt(Vector2 out, float t) {
            return null;
        }
        @Override
        public float approximate(Vector2 v) {
            return 0;
        }
        @Override
        public float locate(Vector2 v) {
            return 0;
        }
        @Override
        public float approxLength(int samples) {
            return 0;
        }
    };
    public int mode;
    public float scaledDpi;
    public float scale = 1;
    public int steps = 100;
    public float tolerance;

    public final Vector2 scratchA = new Vector2();
    public final Vector2 scratchB = new Vector2();
    public final Vector2 scratchC = new Vector2();
    public final Vector2 scratchD = new Vector2();

    public Vector2 offset = new Vector2(4, 0);
    public boolean flipped = false;
    public boolean closed = false;

    public void setPoints(Vector2 p0, Vector2 p1, Vector2 p2) {
        // Copies the three points, so later changes to the arguments do not move the curve.
        curve = new Bezier<Vector2>(new Vector2[]{new Vector2(p0.x, p0.y), new Vector2(p1.x, p1.y), new Vector2(p2.x, p2.y)});
    }

    {

       // Instance initializers run before the constructor body; with steps 100, tolerance is
       // 0.0035.
       tolerance = 0.35f / steps;

    }

    public PathConfig(com.badlogic.gdx.scenes.scene2d.Stage owner) {

        this.owner = owner;
        this.mode = 0;
        shapeRenderer = new ShapeRenderer();
        // Display density scaled by 96; the ShapeRenderer is created and owned here.
        scaledDpi = Gdx.graphics.getDensity() * 96;
    }
}
