/*
 * A mutable bean that callers change in place and then hand to the repository layer to save.
 * Nothing in it persists on its own.
 */
package com.game.difference.image.find.model;

/**
 * A level as the levels table stores it: its number, progress flags and five difference points.
 * Server levels may hold null points.
 */
public class Level {

    private int levelNumber;
    private boolean complete;
    /**
     * Set to true by LevelInteractor.openLevel and openFirstLockedLevel. A level that is not open
     * counts as locked.
     */
    private boolean open;
    /**
     * The array itself is stored and returned, not copied. Calling setVisible on one of its
     * elements therefore changes this level, and any entry may be null.
     */
    private PointDifference[] points;
    private boolean fromServer;
    private boolean levelVisible;
    private String packId;

    public int getLevelNumber() {
        return levelNumber;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public PointDifference[] getPoints() {
        return points;
    }

    public void setPoints(PointDifference[] points) {
        this.points = points;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }

    public boolean isLevelVisible() {
        return levelVisible;
    }

    public void setLevelVisible(boolean levelVisible) {
        this.levelVisible = levelVisible;
    }

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }
}
