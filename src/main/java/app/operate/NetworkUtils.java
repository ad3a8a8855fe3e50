/*
 * Device facts are captured once, when the class loads, and the active connection is sorted into a
 * short label that isCellular recognises. The build fields and dpi come from the system. ip is the
 * first non-loopback IPv4 address found on the network interfaces. getNetworkType reads
 * SdkContext's context on each call, so it needs SdkContext set up; the static fields do not.
 */
package app.operate;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device and network facts.
 */
public final class NetworkUtils {
    public static final int sdkInt = Build.VERSION.SDK_INT;
    public static final String model = Build.MODEL;
    public static final String version = Build.VERSION.RELEASE;
    public static final String label = Build.MANUFACTURER;
    public static final String NETWORK_PLATFORM = "android";
    /**
     * Read from the system resources rather than the SDK context, so it is available before
     * SdkContext is set.
     */
    public static String dpi = String.valueOf(Resources.getSystem().getDisplayMetrics().densityDpi);
    /**
     * Computed once at class load; a later change of network does not update it.
     */
    public static String ip = localIp();

    private NetworkUtils() {
    }

    /**
     * "NO NETWORK", "WIFI", "2G", "3G", "4G", "5G", or "MOBILE" for another mobile network;
     * the network's type name for any other network type.
     */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) SdkContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // Connection state is checked before type: only a connected network gets any other label.
        if (info == null || !info.isConnected()) {
            return "NO NETWORK";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // A connected network that is neither WiFi nor mobile, such as Ethernet, returns the
        // system's type name, and isCellular does not count it.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return info.getTypeName();
        }
        // The mobile subtype picks the generation: for example HSPAP gives "3G", LTE "4G", and any
        // subtype not listed, including unknown, gives "MOBILE".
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
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    /**
     * True for a mobile network type as returned by getNetworkType().
     */
    public static boolean isCellular(String type) {
        // The constant is on the left of each equals, so a null type gives false.
        return "2G".equals(type) || "3G".equals(type) || "4G".equals(type) || "5G".equals(type)
                || "MOBILE".equals(type);
    }

    private static String localIp() {
        try {
            // Interfaces and addresses are scanned in the order the system lists them, and the
            // first non-loopback IPv4 address wins. With both WiFi and mobile up, which address is
            // chosen depends on that order.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
