package pt.impresa.blitz.utils;

import java.io.File;

/**
 * A storage volume that folios can live on.
 */
public class StorageLocation {

    private final String _volumeId;
    private final File _root;

    public StorageLocation(String volumeId, File root) {
        _volumeId = volumeId;
        _root = root;
    }

    public String getVolumeId() {
        return _volumeId;
    }

    public File getRoot() {
        return _root;
    }

    public boolean canWrite() {
        return _root != null && (_root.isDirectory() || _root.mkdirs()) && _root.canWrite();
    }
}
