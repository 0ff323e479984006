/*
 * A mutable bean for one difference: its pointX and pointY coordinates in the picture, and the
 * visible flag that LevelInteractor.revealNextPoint sets. The no-argument constructor leaves it at
 * (0, 0), not found.
 */
package com.game.difference.image.find.model;

/**
 * One difference of a level: its place in the picture and whether the player has found it.
 */
public class PointDifference {

    private int pointX;
    private int pointY;
    private boolean visible;

    public PointDifference() {
    }

    public PointDifference(int pointX, int pointY, boolean visible) {
        this.pointX = pointX;
        this.pointY = pointY;
        this.visible = visible;
    }

    public int getPointX() {
        return pointX;
    }

    public void setPointX(int pointX) {
        this.pointX = pointX;
    }

    public int getPointY() {
        return pointY;
    }

    public void setPointY(int pointY) {
        this.pointY = pointY;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        // Renders as, for example, "(120, 45, found)" for a found point and "(120, 45)" otherwise.
        return "(" + pointX + ", " + pointY + (visible ? ", found" : "") + ")";
    }
}
