/*
 * Holds the latest sampled projectile path, which computePath rebuilds with TrajectoryMath.
 */
package app.trajectory;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

public class TrajectoryPath {

    public ShapeRenderer drawer;

    public int steps;
    public Vector2 [] points;
    public TrajectoryPath(ShapeRenderer drawer) {
        steps=20;
        this.drawer=drawer;
    }

    public void computePath(Vector2 startPoint, float baseSpeed, float distanceX, float gravity,  float angle, Vector2 endPoint,  boolean flip, int direction) {
        // There is one sample per whole unit of distance: distanceX 12.7 gives 12 steps and 13
        // points, and a value below 1 falls back to a single copy of startPoint.
        steps= (int) distanceX;
        if (steps == 0) {
            points = new Vector2[] { new Vector2(startPoint) };
            return;
        }
        Vector2 [] inputPoints = TrajectoryMath.buildPoints( startPoint,  steps,  baseSpeed,  distanceX,  gravity, angle, direction);
        points = new Vector2[inputPoints.length];
        for (int i = 0; i < inputPoints.length; i++) {
            // Points are copied into new vectors, so the stored path shares no objects with the
            // array the builder returned.
            points[i] = new Vector2(inputPoints[i].x, inputPoints[i].y);
        }
    }

    public Vector2[] getPoints() {
        // Returns the stored array itself, which is null until computePath first runs.
        return points;
    }
}
