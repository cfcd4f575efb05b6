/*
 * An inclusive window of item indexes, from first to first plus count minus one, that WheelRecycle
 * uses to decide which children to keep.
 */
package com.mivaro.supplychain.componentwiget.picktime.view;

public class ItemsRange {

    private int first;
    private int count;

    public ItemsRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public boolean contains(int index) {
        return index >= first && index <= getLast();
    }

    public int getFirst() {
        return first;
    }

    public int getCount() {
        return count;
    }

    /**
     * For first 3 and count 4 the last index is 6; with count 0 the last index is first minus 1,
     * so contains is false for every index.
     */
    public int getLast() {
        return first + count - 1;
    }
}
