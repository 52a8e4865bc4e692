package app.trajectory;

import l.d.b.y.s_2;

public class TrajectoryMath {

    /**
     * npass is in radians. The result is NaN when either square root gets a negative argument.
     */
    public static float launchSpeed(float minX, float maxX, float gravity, float npass) {
        return (float) ((minX * Math.sqrt(gravity) * Math.sqrt((1 / Math.cos(npass)))) / Math.sqrt(2.0f * minX * Math.sin(npass) + 2.0f * maxX * Math.cos(npass)));
    }

    // samples the projectile path at evenly spaced horizontal distances
    public static s_2[] buildPoints(s_2 startPoint, int steps, float  baseSpeed, float distanceX, float gravity, float angle,int direction) {
        float distanceStep;
        float x;
        float t;
        double y;
        distanceStep = distanceX / steps;
        s_2[] points = new s_2[steps +1];
        for (int i = 0; i <= steps; i++) {
            x = distanceStep * i;
            t = (float) (x / ( baseSpeed * Math.cos(angle)));
            y = -0.5f * gravity * (t * t) + baseSpeed * Math.sin(angle) * t;
            x=startPoint.e+direction*x;
            y=startPoint.f+(float) y;
            points[i] =  new s_2((float) x, (float) y);
        }
        return points;
    }
}
