/*
 * Holds one key/value parameter pair whose ordering, equality and hash use only the key, so two
 * entries with the same key but different values count as equal and sort together.
 */
package com.mivaro.openplatform.sdk.net.utils;

/**
 * @Description: 封装参数
 */

public class VolleParamsEntry implements Comparable {
    public String key;
    public String value;

    public VolleParamsEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override public int compareTo(Object another) {
        VolleParamsEntry temp = (VolleParamsEntry) another;
        // A null key sorts before everything; otherwise String.compareTo orders the keys, e.g. "a"
        // before "b".
        return key == null ? -1 : key.compareTo(temp.key);
    }

    @Override public boolean equals(Object o) {
        if (o instanceof VolleParamsEntry) {
            return key.equals(((VolleParamsEntry) o).key);
        }
        return super.equals(o);
    }

    @Override public int hashCode() {
        return key.hashCode();
    }
}
