/*
 * Sorts files by last-modified time, oldest first; a missing file reports 0 and so sorts before
 * all others.
 */
package app.telemetry.core;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files oldest first by last modification.
 */
public class CreateTimeComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        return Long.compare(a.lastModified(), b.lastModified());
    }
}
