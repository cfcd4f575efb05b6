/*
 * Fixed-capacity FIFO of elements kept in a LinkedList, with every method synchronized on the
 * instance. When adding to a full list, the oldest element is evicted first. Lookups swallow
 * exceptions and log them through MapUtils, returning null or false instead. snapshot gives
 * callers a separate ArrayList to iterate outside the lock.
 */
package app.telemetry.core;

import com.alibaba.android.arouter.utils.MapUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class BoundedList<E> {
    public LinkedList<E> items = new LinkedList<>();
    public int length;

    public BoundedList(int length) {
        this.length = length;
    }

    public synchronized E get(int index) {
        E e = null;
        // A negative index (such as the -1 that indexOf yields in find) returns null without
        // touching the list; an index past the end is logged and also yields null.
        if (index > -1) {
            try {
                e = items.get(index);
            } catch (Exception e2) {
                MapUtils.logError(e2);
            }
        }
        return e;
    }

    /**
     * Appends an element, dropping the oldest one when the list is full.
     */
    public synchronized void add(E e) {
        // This keeps size at most length once positive; with length 0, poll on the empty list does
        // nothing and the list then holds one element.
        if (items.size() >= this.length) {
            items.poll();
        }
        items.offer(e);
    }

    public synchronized boolean remove(E e) {
        boolean remove = false;
        try {
            remove = items.remove(e);
        } catch (Exception e2) {
            MapUtils.logError(e2);
        }
        return remove;
    }

    /**
     * Returns the stored element equal to e (not e itself), or null when none matches.
     */
    public synchronized E find(E e) {
        return get(items.indexOf(e));
    }

    public synchronized void clear() {
        items.clear();
    }

    public synchronized ArrayList<E> snapshot() {
        return new ArrayList<>(items);
    }
}
