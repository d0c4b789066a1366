/*
 * File helpers: createFile joins a parent and a name, and recursiveDelete removes a tree depth
 * first.
 */
package pt.impresa.blitz.utils;

import java.io.File;
import java.io.FileFilter;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FileUtils {

    @Inject
    public FileUtils() {
    }

    public File createFile(File parent, String name) {
        return new File(parent, name);
    }

    /**
     * Deletes the file, or the folder with all it holds. With a filter, only what it accepts is
     * deleted, and a folder only once it is empty. Returns whether everything asked for is gone.
     */
    public boolean recursiveDelete(File file, FileFilter filter) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean deleted = true;
        // listFiles gives null for a plain file, so only folders recurse. Children go first
        // because a non-empty folder cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // The non-short-circuit &= keeps deleting the other children after one fails.
                deleted &= recursiveDelete(child, filter);
            }
        }
        if (filter == null || filter.accept(file)) {
            deleted &= file.delete();
        }
        return deleted;
    }
}
