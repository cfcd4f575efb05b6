/*
 * Gives one shared UTF-8 Charset so callers need not look it up by name.
 */
package app.stats.task.common;

import java.nio.charset.Charset;

/**
 * The charset the SDK encodes its text with.
 */
public final class Charsets {
    public static final Charset DEFAULT = Charset.forName("UTF-8");

    private Charsets() {
    }
}
