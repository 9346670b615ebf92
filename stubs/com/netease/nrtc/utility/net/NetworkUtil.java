// Stand-in for the NetEase NRTC SDK's network type probe (com.netease.nrtc.utility.net.NetworkUtil);
// the vendor library cannot be had. Only the members the in-tree NRtcImpl calls.
package com.netease.nrtc.utility.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkUtil {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_2G = 10;
    public static final int TYPE_3G = 20;
    public static final int TYPE_4G = 30;
    public static final int TYPE_WIFI = 40;
    public static final int TYPE_ETHERNET = 50;

    private NetworkUtil() {
    }

    /**
     * @return one of the TYPE_* codes; TYPE_NONE when not connected or unknown
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return TYPE_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return TYPE_2G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return TYPE_4G;
                    default:
                        return TYPE_3G;
                }
            default:
                return TYPE_NONE;
        }
    }
}
