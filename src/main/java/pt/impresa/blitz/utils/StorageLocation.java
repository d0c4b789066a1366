/*
 * Answers whether folios can be written under one root folder.
 */
package pt.impresa.blitz.utils;

import java.io.File;

/**
 * A storage volume that folios can live on.
 */
public class StorageLocation {

    private final File _root;

    public StorageLocation(File root) {
        _root = root;
    }

    public boolean canWrite() {
        // Creates a folder that is not there yet first; a null root or a failed mkdirs gives
        // false.
        return _root != null && (_root.isDirectory() || _root.mkdirs()) && _root.canWrite();
    }
}
