/*
 * Compares files by name alone, character by character; with fixed-width time prefixes this
 * lexical order is also creation order.
 */
package app.log;

import java.io.File;
import java.util.Comparator;

/**
 * Orders log zips oldest first: their names start with the yyyyMMddHHmmssSSS time they were made.
 */
public class ZipFileComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        return a.getName().compareTo(b.getName());
    }
}
