/*
 * A Path that also keeps its corner points in a list created on the first addPoint, so the same
 * shape can be hit-tested as a Polygon.
 */
package com.syneno.blur.image.beauty.toolart;

import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class PointPath extends Path {

    public List<Point> points;

    public Polygon toPolygon() {
        return new Polygon(this.points);
    }

    public void addPoint(Point point) {

        if (null == this.points) {
            this.points = new ArrayList<>();
        }
        this.points.add(point);
    }
}
