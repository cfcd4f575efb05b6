/*
 * Keeps a bounded, time-ordered buffer of touch records. Hooked views add records with dispatch,
 * and Collector reads a snapshot through getRecords. One lock guards both sides.
 */
package com.mivaro.mmds;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the latest MAX_RECORDS touch records for the Collector.
 */
public class EventDispatcher {

    static final int MAX_RECORDS = 50;
    private static final EventDispatcher INSTANCE = new EventDispatcher();
    private final LinkedList<TouchRecord> records = new LinkedList<>();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void dispatch(TouchRecord record) {
        records.addLast(record);
        // The buffer is bounded: the 51st record pushes out the oldest, leaving the latest 50 in
        // arrival order.
        if (records.size() > MAX_RECORDS) {
            records.removeFirst();
        }
    }

    public synchronized List<TouchRecord> getRecords() {
        // Returns a copy, so callers iterate without the lock and cannot change the buffer.
        return new ArrayList<>(records);
    }
}
