/*
 * Gathers device and app facts for requests. Each fact is read fresh from the platform on every
 * call, except the install id, which is made once and kept in the SDK preferences file. Most
 * readers catch their own failures and fall back to an empty string. The IMEI reader falls back to
 * the Android id, and the combined device id hashes the Android id together with the maker and
 * model.
 */
package cn.bravoto.framework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.bravoto.framework.utils.x;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Random;
import java.util.UUID;

/**
 * The device facts sent with every server request. A fact the device does not give (no
 * permission, no such hardware) is "".
 */
public class DeviceUtil {
    /**
     * The order store and the install flag use this same preferences file, so only the key tells
     * the values apart.
     */
    private static final String PREFS = "bravotoSdkData";
    private static final String KEY_DEVICE_ID = "bravotoDeviceId";

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) x.app().getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws without the phone-state permission; that lands in the catch and
            // gives an empty string.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The IMEI, or the Android id where the device hides the IMEI.
     */
    public static String getImeiTongJi() {
        String imei = getImei();
        return StringUtil.isEmpty(imei) ? getAndroid_Id() : imei;
    }

    /**
     * One id for this device from the Android id and the hardware model.
     */
    public static String getOneDeviceId() {
        // MD5Util.encode yields 32 lower-case hex characters, so the id has a fixed length
        // whatever the parts are.
        return MD5Util.encode(getAndroid_Id() + Build.MANUFACTURER + Build.MODEL);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroid_Id() {
        try {
            String id = Settings.Secure.getString(x.app().getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * An id made once for this install and kept in the SDK's preferences.
     */
    public static synchronized String getAppDwDeviceId() {
        // The method is synchronized, so two first callers in this process cannot each make and
        // store a different id.
        String id = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE, PREFS, KEY_DEVICE_ID, "");
        // The empty default marks a first run. A fresh UUID drops its four dashes, leaving 32 hex
        // characters, and is stored so that later calls return the same value.
        if (StringUtil.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, PREFS, KEY_DEVICE_ID, id);
        }
        return id;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getSystemRom() {
        return Build.DISPLAY;
    }

    /**
     * The wlan0 hardware address, as aa:bb:cc:dd:ee:ff.
     */
    public static String getMac() {
        try {
            // Only the interface named wlan0 counts, and the first one found decides the result. A
            // device without one ends with an empty string.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Masking with 0xff maps a negative byte into 0..255, so -1 prints as ff
                    // rather than a sign-extended value; the bytes 0x0a then 0xff give 0a:ff.
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            DWLogUtil.e("getMac", e);
        }
        return "";
    }

    /**
     * The SSID of the connected Wi-Fi network.
     */
    public static String getWifiId() {
        try {
            WifiManager wm = (WifiManager) x.app().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            String ssid = info == null ? null : info.getSSID();
            // The platform wraps a named SSID in double quotes; stripping them turns a quoted home
            // into plain home.
            return ssid == null ? "" : ssid.replace("\"", "");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * length random letters and digits.
     */
    public static String getStringRandom(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        // Each character is drawn uniformly from the 62 letters and digits; a length of zero or
        // less gives an empty string.
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static PackageInfo packageInfo() {
        try {
            // Flags 0 asks only for the basic record of this app's own package. A failure is
            // logged and becomes null, which both version readers turn into an empty string.
            return x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0);
        } catch (Exception e) {
            DWLogUtil.e("packageInfo", e);
            return null;
        }
    }
}
