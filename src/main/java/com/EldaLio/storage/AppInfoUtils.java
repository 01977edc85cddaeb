/*
 * Static helpers that read manifest meta-data, check mobile numbers, and find the Wi-Fi MAC and
 * the first IPv4 address. The lookups fall back to an empty string.
 */
package com.EldaLio.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * 应用与设备信息：manifest 的 meta-data、手机号校验、mac 与 ip 地址。
 */
public class AppInfoUtils {
    // 国内手机号：1 开头，第二位 3-9，共 11 位
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 读取 application 下的 meta-data，没有时返回空串
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // String.valueOf turns non-text values into text; for example, an integer
                // meta-data value of 100 gives "100".
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isMobileNumber(String mobile) {
        // Empty or null input fails first. Otherwise surrounding spaces are trimmed, so "
        // 13912345678 " passes while "12912345678" fails on its second digit.
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean isValidPhone(String phone) {
        // Same check as isMobileNumber.
        return isMobileNumber(phone);
    }

    public static String getMacAddress(Context context) {
        try {
            // The application context is used, so the service lookup does not depend on the
            // calling activity.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null && info.getMacAddress() != null) {
                    return info.getMacAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getIpAddress(Context context) {
        try {
            // Returns the first non-loopback IPv4 address in enumeration order. IPv6 addresses are
            // skipped, and the result is empty when none is found.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here, including one from a null interface list, ends in an empty
            // result.
            e.printStackTrace();
        }
        return "";
    }
}
