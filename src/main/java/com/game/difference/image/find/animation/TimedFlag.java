/*
 * Holds a boolean flag together with a millisecond timestamp that callers set and read separately.
 */
package com.game.difference.image.find.animation;

public class TimedFlag {

    /////////////////   instance Fields  ///////////////////////////////
    private long timestamp;
    private boolean flag;

    /**
     * No argument constructor
     */
    public TimedFlag() {
        flag = false;
        // The timestamp starts as the creation time in epoch milliseconds. setFlag does not
        // refresh it, so callers must call setTimestamp themselves.
        timestamp = System.currentTimeMillis();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
