/*
 * Reads hardware identifiers (MAC address, IMEI or MEID, Android ID), choosing an API by Android
 * version and falling back to "unknown" where a value can't be read. getImei caches its first
 * result through DeviceStore, so later calls return the saved value without querying telephony.
 * getDeviceUid hashes the three identifiers into one MD5 id, and getDeviceInfo gathers them with
 * manufacturer, model and OS version into a sorted map. Exceptions from permission-guarded calls
 * are caught and printed rather than thrown.
 */
package com.k9h5.gamesdk.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.k9h5.gamesdk.util.Md5Util;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.TreeMap;

public class DeviceInfoUtil {

    /**
     * On Android 6.0+ it formats every interface's address but keeps only the one named wlan0, the
     * last if several match; before 6.0 it asks WifiManager for the connected Wi-Fi's MAC.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getMacAddress(Context context) {
        String macAddress = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces(); //获取到所有的网络接口
                while (all.hasMoreElements()) {
                    NetworkInterface networkInterface = all.nextElement(); //取出下一个网络接口
                    byte[] bytes = networkInterface.getHardwareAddress();
                    if (bytes == null || bytes.length == 0) {
                        continue;
                    }

                    StringBuilder buf = new StringBuilder();
                    for (byte b : bytes) {
                        // Each byte becomes two uppercase hex digits and a colon, with negative
                        // bytes printed unsigned: {0x0A, -1} gives "0A:FF:", and the trailing
                        // colon is removed below to give "0A:FF".
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    String address = buf.toString();
                    if (networkInterface.getName().equals("wlan0")) { //判断网络接口名称
                        macAddress = address;
                    }
                }
            } else {
                WifiManager wifi = (WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    WifiInfo info = wifi.getConnectionInfo();
                    macAddress = info.getMacAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = "unknown";
        }
        return macAddress;
    }

    public static String getSavedImei(Context context) {
        return DeviceStore.get(context, "sp_saveImei", "");
    }

    /**
     * Order: the saved value, then getImei(0) on 8.0+, device ids on 6.0–7.x, the single device id
     * before that, and finally the Android ID.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei(Context context) {
        String imei = getSavedImei(context);
        if (TextUtils.isEmpty(imei)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        imei = tm.getImei(0);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        imei = tm.getDeviceId(0);
                        // Slot 0 is kept only with exactly 15 characters; otherwise slot 1 is used
                        // whatever its length.
                        if (TextUtils.isEmpty(imei) || 15 != imei.length()) {
                            imei = tm.getDeviceId(1);
                        }
                    } else {
                        imei = tm.getDeviceId();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // getAndroidId never returns empty, so the saved value is non-empty and later calls
            // return it from the cache.
            if (TextUtils.isEmpty(imei)) {
                imei = getAndroidId(context);
            }
            DeviceStore.put(context, "sp_saveImei", imei);
        }
        return imei;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(androidId)) {
            androidId = "unknown";
        }
        return androidId;
    }

    /**
     * A stable id of this device: the MD5 of the saved IMEI, the Android ID and the MAC address.
     */
    public static String getDeviceUid(Context context) {
        // The IMEI part is pinned by the cache, while the Android ID and MAC are read fresh on
        // each call.
        return Md5Util.md5(getImei(context) + getAndroidId(context) + getMacAddress(context));
    }

    /**
     * "mac" holds the MD5 of the raw MAC, which is also kept as ori_mac.
     */
    public static TreeMap<String, String> getDeviceInfo(Context context) {
        TreeMap<String, String> info = new TreeMap<String, String>();
        String oriMac = DeviceInfoUtil.getMacAddress(context);
        String androidId = DeviceInfoUtil.getAndroidId(context);
        info.put("ori_mac", oriMac);
        info.put("mac", Md5Util.md5(oriMac));
        info.put("androidid", androidId);
        try {
            info.put("phoneCompany", Build.MANUFACTURER);
            info.put("phoneType", Build.MODEL);
            info.put("androidSystemVersion", Build.VERSION.RELEASE);
            info.putAll(getDualImei(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * @return 双imei
     */
    @SuppressLint("MissingPermission")
    public static TreeMap<String, String> getDualImei(Context context) {
        TreeMap<String, String> info = new TreeMap<String, String>();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //8.0以上可以直接使用getImei和getMeid
                    info.put("imei1", tm.getImei(0));
                    info.put("imei2", tm.getImei(1));
                    info.put("meid", tm.getMeid());
                } else {
                    //8.0以下就反射调用
                    Method m1 = tm.getClass().getMethod("getDeviceId", int.class);
                    String number1 = (String) m1.invoke(tm, 0);
                    // Below 8.0 a 14-character number is filed under meid and any other under
                    // imei1 or imei2; if both slots have 14 characters, slot 1 overwrites slot 0's
                    // meid.
                    info.put(14 == number1.length() ? "meid" : "imei1", number1);
                    String number2 = (String) m1.invoke(tm, 1);
                    info.put(14 == number2.length() ? "meid" : "imei2", number2);
                }
            }
        } catch (Exception e) {
            // Entries put before an exception stay in the returned map, so a failure on slot 1
            // still leaves slot 0's value.
            e.printStackTrace();
        }
        return info;
    }

}
