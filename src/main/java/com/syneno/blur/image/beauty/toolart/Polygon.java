/*
 * Copies corner points into float arrays and answers point-in-polygon tests for touch hit-testing.
 */
package com.syneno.blur.image.beauty.toolart;

import android.graphics.Point;

import java.util.List;

public class Polygon {
    private float[] xs;
    private float[] ys;
    private int count;


    public Polygon(List<Point> points) {
        this.count = points.size();
        xs = new float[this.count];
        ys = new float[this.count];

        for (int i = 0; i < this.count; i++) {
            xs[i] = points.get(i).x;
            ys[i] = points.get(i).y;
        }
    }

    /**
     * An even-odd ray cast in which each edge that straddles y and crosses it left of x flips the
     * result. For the square from 0,0 to 100,100 and the point 50,50, only the edge at x 0
     * qualifies, so the result is true.
     */
    public boolean contains(float x, float y) {
        boolean result = false;
        int i, j;
        for (i = 0, j = this.count - 1; i < this.count; j = i++) {
            boolean condition = ((ys[i] < y) && (ys[j] >= y)) ||
                    ((ys[j] < y) && (ys[i] >= y));

            if (condition && ((xs[i] + (y - ys[i]) / (ys[j] - ys[i]) *
                    (xs[j] - xs[i])) < x)) {
                result = !result;
            }
        }
        return result;
    }

}
