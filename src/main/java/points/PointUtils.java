package points;

import android.graphics.Point;

public final class PointUtils {

    private PointUtils() {
    }

    /**
     * The straight-line distance between two points.
     */
    public static double distance(Point a, Point b) {
        // hypot avoids overflow in the squared sum. From (0,0) to (3,4) it gives 5.0.
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
