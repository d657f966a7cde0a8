/*
 * Maps the active network to a short label. Not connected gives an empty string and Wi-Fi gives
 * WIFI. A mobile link is sorted by radio subtype into a generation, and any other kind returns the
 * platform's type name.
 */
package cn.bravoto.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of network the device is on: "WIFI", "2G", "3G", "4G", "5G", "MOBILE" (another
 * mobile kind), another network's type name, or "" when offline.
 */
public class DeviceUtil {

    /**
     * Before x.Ext.init has run there is no Application; the lookup then fails inside the catch
     * and the answer is an empty string.
     */
    public static String getNetWork() {
        return getNetWork(x.app());
    }

    public static String getNetWork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo is null when there is no default network, and a network that is
            // still connecting counts as offline too.
            if (info == null || !info.isConnected()) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return info.getTypeName();
            }
            // For example, a mobile network with subtype LTE returns 4G, and a subtype not listed
            // here returns MOBILE.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    return "MOBILE";
            }
        } catch (Exception e) {
            // Any failure, such as a missing network-state permission, is reported as offline.
            return "";
        }
    }
}
