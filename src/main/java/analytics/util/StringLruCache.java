/*
 * Weighs each cached string as 40 plus two per character, so "abc" costs 46.
 */
package analytics.util;

import android.support.v4.util.LruCache;

public class StringLruCache extends LruCache<String, String> {
    public StringLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public int sizeOf(String key, String value) {
        // 每个字符按 2 字节计算，另加固定开销
        return 20 * 2 + value.length() * 2;
    }
}
