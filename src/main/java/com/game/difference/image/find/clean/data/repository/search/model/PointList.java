/*
 * Builds an ordered point list; addPoint inserts at index count and then increments it, so points
 * land at the end in call order.
 */
package com.game.difference.image.find.clean.data.repository.search.model;

import java.util.ArrayList;
import java.util.List;

public class PointList {
    private List<Point> points;
    private int count = 0;

    public PointList(){
        points = new ArrayList<>();
    }

    public void addPoint(int x, int y){
        points.add(count,new Point(x,y));
        count++;
    }

    public List<Point> getPoints(){
        return points;
    }
}
