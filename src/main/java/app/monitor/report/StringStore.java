/*
 * Keeps insertion-ordered samples and rebuilds a joined text view on every put and clear.
 */
package app.monitor.report;

import java.util.LinkedHashMap;

/**
 * Main-thread stack samples of the message being timed, keyed by a hash of the stack so a repeated
 * stack is kept once. currentPage holds the distinct stacks joined, oldest first: the block info
 * of a stutter or ANR report.
 */
public class StringStore<K, V> extends LinkedHashMap<K, V> {
    /**
     * volatile so other threads see the latest joined text without taking the lock; null after
     * clear, not empty.
     */
    public volatile String currentPage;

    @Override
    public synchronized V put(K key, V value) {
        // Re-putting an existing key replaces its value but keeps its first position, since the
        // map keeps insertion order.
        V old = super.put(key, value);
        StringBuilder sb = new StringBuilder();
        for (V v : values()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(v);
        }
        currentPage = sb.toString();
        return old;
    }

    @Override
    public synchronized void clear() {
        super.clear();
        currentPage = null;
    }
}
