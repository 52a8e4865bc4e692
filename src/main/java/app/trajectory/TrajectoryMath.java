/*
 * Computes projectile launch speeds and samples ballistic paths, with angles in radians as
 * Math.sin and Math.cos take them.
 */
package app.trajectory;

import com.badlogic.gdx.math.Vector2;

public class TrajectoryMath {

    public static float launchSpeed(float minX, float maxX, float gravity, float npass) {
        // A negative value under a square root or a zero denominator yields NaN or infinity, not
        // an exception.
        return (float) ((minX * Math.sqrt(gravity) * Math.sqrt((1 / Math.cos(npass)))) / Math.sqrt(2.0f * minX * Math.sin(npass) + 2.0f * maxX * Math.cos(npass)));
    }

    // samples the projectile path at evenly spaced horizontal distances
    public static Vector2[] buildPoints(Vector2 startPoint, int steps, float  baseSpeed, float distanceX, float gravity, float angle,int direction) {
        float distanceStep;
        float x;
        float t;
        double y;
        distanceStep = distanceX / steps;
        // The array has steps+1 points so that both the start and the point at distanceX are
        // included: steps 4 and distanceX 8 sample x = 0, 2, 4, 6 and 8.
        Vector2[] points = new Vector2[steps +1];
        for (int i = 0; i <= steps; i++) {
            x = distanceStep * i;
            // Time comes from the horizontal speed baseSpeed*cos(angle). steps must be positive,
            // because 0 makes distanceStep infinite and x NaN.
            t = (float) (x / ( baseSpeed * Math.cos(angle)));
            y = -0.5f * gravity * (t * t) + baseSpeed * Math.sin(angle) * t;
            // direction multiplies only the horizontal offset, so -1 mirrors the path to the left
            // of startPoint.
            x=startPoint.x+direction*x;
            y=startPoint.y+(float) y;
            points[i] =  new Vector2((float) x, (float) y);
        }
        return points;
    }
}
