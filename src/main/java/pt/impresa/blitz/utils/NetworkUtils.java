/*
 * Reads connectivity from the injected ConnectivityManager and turns each CONNECTIVITY_ACTION
 * broadcast into a dispatch of the active NetworkInfo. The receiver is registered in the
 * constructor. Handlers run on the thread that delivers the broadcast, which is the main thread by
 * default.
 */
package pt.impresa.blitz.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.signal.SignalFactory;

/**
 * Network state, and a signal of the network info each time the connectivity broadcast arrives.
 */
@Singleton
public class NetworkUtils {

    private final ConnectivityManager _connectivityManager;
    private final SignalFactory.SignalImpl<NetworkInfo> _networkChangedSignal;

    @Inject
    public NetworkUtils(Context context, ConnectivityManager connectivityManager, SignalFactory signalFactory) {
        _connectivityManager = connectivityManager;
        // The signal is created before the receiver is registered, so a broadcast that arrives at
        // once finds it set.
        _networkChangedSignal = signalFactory.createSignal();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The info is read when the broadcast is delivered and may be null when no network
                // is active.
                _networkChangedSignal.dispatch(getNetworkInfo());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public NetworkInfo getNetworkInfo() {
        return _connectivityManager.getActiveNetworkInfo();
    }

    public boolean isOnline() {
        NetworkInfo info = getNetworkInfo();
        // A null info, meaning no active network, counts as offline; so does a network that is
        // still connecting.
        return info != null && info.isConnected();
    }

    public Signal<NetworkInfo> getNetworkChangedSignal() {
        return _networkChangedSignal;
    }
}
