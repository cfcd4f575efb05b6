package app.telemetry.core;

import java.util.HashMap;

public class RateLimiter {
    /**
     * Shared by all callers and not synchronized; entries are never removed.
     */
    public static final HashMap<String, Long> lastTimes = new HashMap();

    /**
     * Returns true and records the current time if {@code key} was not accepted within the last {@code limit} ms.
     */
    public static boolean tryAcquire(String key, long limit) {
        if (key == null) {
            return false;
        }
        Long lastTime = lastTimes.get(key);
        // The check is inclusive, so a key accepted exactly limit ms ago is still refused.
        if (lastTime != null && System.currentTimeMillis() - lastTime.longValue() <= limit) {
            return false;
        }
        lastTimes.put(key, Long.valueOf(System.currentTimeMillis()));
        return true;
    }
}
