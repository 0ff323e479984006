/*
 * Immutable integer x/y pair, one pixel position in the lists PointFinder clusters.
 */
package com.game.difference.image.find.clean.data.repository.search.model;

public class Point {
    private int x;
    private int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
