/*
 * Holds one immutable touch sample. toString produces the line that Collector puts into the
 * payload for each touch.
 */
package com.mivaro.mmds;

/**
 * One touch seen on a list: type 1 raw event, 3 single tap, 4 long press.
 */
public class TouchRecord {
    public final long timeStamp;
    public final int type;
    public final int action;
    public final int viewId;
    public final int rawX;
    public final int rawY;
    public final int position;

    public TouchRecord(long timeStamp, int type, int action, int viewId, int rawX, int rawY, int position) {
        this.timeStamp = timeStamp;
        this.type = type;
        this.action = action;
        this.viewId = viewId;
        this.rawX = rawX;
        this.rawY = rawY;
        this.position = position;
    }

    @Override
    public String toString() {
        // The seven fields are joined with commas, without spaces, in constructor order. For
        // example, type 3, action 1, view 7, at 120,450 with position 2, gives "…,3,1,7,120,450,2"
        // after the timestamp.
        return timeStamp + "," + type + "," + action + "," + viewId + "," + rawX + "," + rawY + "," + position;
    }
}
