/*
 * Sorts the active connection into one NetworkType and passes changes of that type on to
 * registered listeners. getNetworkType reads ConnectivityManager through getActiveNetworkInfo and
 * maps mobile subtypes to 2G, 3G or 4G. The receiver compares each connectivity broadcast's type
 * with lastType, which registration seeds, and calls every listener only when the type differs.
 * Register and unregister are synchronized on the class. The receiver and the manager both come
 * from the app context in Utils, so Utils.init must run before either is used.
 */
package com.belrotec.android.yosemite.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Network type from the ConnectivityManager, and listeners told when it changes. The receiver is
 * registered with the first listener and unregistered with the last.
 */
public class NetworkUtils {

    public enum NetworkType {
        NETWORK_ETHERNET,
        NETWORK_WIFI,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    public interface NetworkStatusListener {
        void onNetworkChanged(NetworkType networkType);

        void onNoNetwork();
    }

    /**
     * Copy-on-write lets the receiver iterate while register or unregister changes the list. The
     * contains check in register keeps each listener in it at most once.
     */
    private static final List<NetworkStatusListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Holds the type from the last notification or registration, and is null before the first
     * registration. The receiver compares it by identity, which works for enum constants.
     */
    private static NetworkType lastType;

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other intent delivered to this receiver is ignored.
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            NetworkType type = getNetworkType();
            // The sticky broadcast delivered on registration repeats the current type: skip it.
            if (type == lastType) {
                return;
            }
            lastType = type;
            for (NetworkStatusListener listener : listeners) {
                // NETWORK_NO goes only to onNoNetwork. Every other type, NETWORK_UNKNOWN included,
                // goes to onNetworkChanged.
                if (type == NetworkType.NETWORK_NO) {
                    listener.onNoNetwork();
                } else {
                    listener.onNetworkChanged(type);
                }
            }
        }
    };

    /**
     * This check is stricter than getNetworkType, which only asks isAvailable. A network that is
     * available but still connecting gets a type here yet gives false.
     */
    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static NetworkType getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // A null active network, whether there is no connection or no ConnectivityManager, counts
        // as NETWORK_NO. The checks then run in order: ethernet, wifi, mobile.
        if (info == null || !info.isAvailable()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetworkType.NETWORK_ETHERNET;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // Mobile subtypes are grouped by generation. For example, TYPE_MOBILE with
        // NETWORK_TYPE_HSPA gives NETWORK_3G, and a subtype not listed, such as
        // NETWORK_TYPE_UNKNOWN, gives NETWORK_UNKNOWN.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                // 5G counts with 4G as the fastest mobile type.
                return NetworkType.NETWORK_4G;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /**
     * Null and duplicate listeners are ignored. Only the first listener seeds lastType and
     * registers the receiver; later ones share it and get no callback until the type next changes.
     */
    public static synchronized void registerNetworkStatusChangedListener(NetworkStatusListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            // lastType is seeded before registering, so the broadcast that arrives on registration
            // compares equal and is skipped.
            lastType = getNetworkType();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            Utils.getAppContext().registerReceiver(receiver, filter);
        }
    }

    public static synchronized void unregisterNetworkStatusChangedListener(NetworkStatusListener listener) {
        // A listener that was never registered makes remove return false and leaves early, so
        // unregisterReceiver only runs when the last real listener goes. Unregistering leaves
        // lastType as it is; the next first registration overwrites it.
        if (listener == null || !listeners.remove(listener)) {
            return;
        }
        if (listeners.isEmpty()) {
            Utils.getAppContext().unregisterReceiver(receiver);
        }
    }

    /**
     * Without a ConnectivityManager this yields null, which getNetworkType maps to NETWORK_NO and
     * isConnected to false.
     */
    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) Utils.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
