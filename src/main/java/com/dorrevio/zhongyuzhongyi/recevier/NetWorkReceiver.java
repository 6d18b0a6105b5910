/*
 * Forwards each received broadcast to one listener and ignores the intent's contents, so the
 * listener must check the network state itself.
 */
package com.dorrevio.zhongyuzhongyi.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by the players for CONNECTIVITY_ACTION; tells its listener that the network changed.
 */
public class NetWorkReceiver extends BroadcastReceiver {

    private NetworkChangeListener networkChangeListener;

    public interface NetworkChangeListener {
        void onNetworkChanged();
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setNetworkChangeListener(NetworkChangeListener listener) {
        networkChangeListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before a listener is set are dropped.
        if (networkChangeListener != null) {
            networkChangeListener.onNetworkChanged();
        }
    }
}
