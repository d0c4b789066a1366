/*
 * Maps volume ids to StorageLocation roots and turns media broadcasts into one signal that
 * listeners subscribe to. The constructor registers the receiver, so the signal fires from the
 * moment the singleton is built. getLocation makes a new StorageLocation on every call and keeps
 * none.
 */
package pt.impresa.blitz.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.signal.SignalFactory;

/**
 * The storage volumes folios live on: "internal" is the app's files folder, "external" its folder
 * on external storage. The changed signal fires when media is mounted or removed.
 */
@Singleton
public class StorageUtils {

    public static final String INTERNAL = "internal";
    public static final String EXTERNAL = "external";

    private final Context _context;
    private final SignalFactory.SignalImpl<Void> _storageChangedSignal;

    @Inject
    public StorageUtils(Context context, SignalFactory signalFactory) {
        _context = context;
        _storageChangedSignal = signalFactory.createSignal();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media broadcasts carry a file: data URI, and an IntentFilter with actions but no data
        // scheme matches no intent that has data.
        filter.addDataScheme("file");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // All four actions fire the same empty signal, so a listener must call getLocation
                // again to learn what changed.
                _storageChangedSignal.dispatch(null);
            }
        }, filter);
    }

    /**
     * Null for an unknown volume, or external storage that is not there.
     */
    public StorageLocation getLocation(String volumeId) {
        if (INTERNAL.equals(volumeId)) {
            return new StorageLocation(_context.getFilesDir());
        } else if (EXTERNAL.equals(volumeId) && _context.getExternalFilesDir(null) != null) {
            return new StorageLocation(_context.getExternalFilesDir(null));
        }
        return null;
    }

    public Signal<Void> getStorageChangedSignal() {
        return _storageChangedSignal;
    }
}
