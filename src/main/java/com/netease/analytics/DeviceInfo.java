/*
 * Static helpers that read device, OS, screen and network facts from platform services and Build
 * fields; each call queries afresh and nothing is cached or shared. Reads guarded by a permission
 * check return an empty string or null, rather than throwing, when the app lacks the permission.
 * getDeviceId2 ties several of them together by hashing IMEI, ANDROID_ID, MAC address and model
 * into one hex string.
 */
package com.netease.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.netease.datracker.log.Logger;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DeviceInfo {
    public static String getSdkVersion() {
    	return "2.1";
    }
    
    /**
     * Pieces missing for lack of permission add nothing, so the result changes once a permission
     * is granted; identical inputs always give the same hash.
     */
    public static String getDeviceId2(Context context) {
    	String imei = getDeviceImei(context);
    	String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    	// toLowerCase cannot change emptiness, so this only turns null into an empty string.
    	if (null == androidId || androidId.toLowerCase().equals("")) {
    		androidId = "";
    	}
    	String mac = getMacAddress(context);
    	if (null == mac) {
    		mac = "";
    	}
    	
    	// Plain concatenation with no separators, in the order IMEI, ANDROID_ID, MAC, model.
    	String seed = imei + androidId + mac + getModel();
        return sha1Hex(seed);
    }
    
    static String sha1Hex(String utf8String) {
        try {
            // "SHA" names SHA-1 in the standard Java providers, which gives a 20-byte digest.
            MessageDigest md = MessageDigest.getInstance("SHA");
            byte[] utf8Bytes = utf8String.getBytes("UTF-8");
            byte[] digest = md.digest(utf8Bytes);
            // Signum 1 reads the digest as a positive number. toString(16) drops leading zeros, so
            // the hex can be shorter than 40 characters; e.g. a digest starting with byte 0x0A
            // yields a string starting with "a".
            BigInteger bi = new BigInteger(1, digest);
            return bi.toString(16);
        } catch(final NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown unchecked, so callers see a RuntimeException.
            throw new RuntimeException(e);
        } catch(final UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
    
    public static String getPlatformName() {
        return "nativeAndroid";
    }
    
    public static String getDeviceImei(Context context) {
    	PackageManager pm = context.getPackageManager();
    	// The permission is checked through PackageManager for this package before the service is
    	// touched.
    	boolean permissionGranted = pm.checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    	// Stays empty when the permission is missing.
    	String imei = "";
    	if (permissionGranted) {
    		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    		imei = tm.getDeviceId();
    	}
    	return imei; 
    }
    
    public static String getNullValue() {
    	return null;
    }
    
    public static String getDeviceType(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels divided by dots per inch gives each side in inches, and the diagonal follows by
        // Pythagoras; e.g. 1080x1920 at 400 dpi gives 2.7 and 4.8 inches and a diagonal of about
        // 5.5, so Phone.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        // Only strictly above 9 inches counts as Tablet; exactly 9 is Phone.
        if (screenInches > 9) {
            return "Tablet";
        }
        return "Phone";
    }
    
    public static String getOsName() {
        return "Android";
    }
    
    public static String getMacAddress(Context context) {
    	PackageManager pm = context.getPackageManager();
     	boolean permissionGranted = pm.checkPermission("android.permission.ACCESS_WIFI_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    
    	// Null comes back in three cases: no permission, an exception from getConnectionInfo, or
    	// no connection info.
    	if (permissionGranted) {
    	    WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    		WifiInfo info = null;
    		try {
    			info = wm.getConnectionInfo();
    		} catch (Exception e) {
    			Logger.debug(DeviceInfo.class.getSimpleName(), "Failed to getConnectionInfo");
    		}
    		
    		if (null == info) {
    			return null;
    		}
    		else {
    			return info.getMacAddress();
    		}
    	}
    	else {
    		Logger.debug(DeviceInfo.class.getSimpleName(),
    			"Failed to get mac address due to Application does not have permission ACCESS_WIFI_STATE.");
    	}
    	return null;
    }

    public static String getOsInfo() {
    	// Name and release joined by one space.
    	return String.format("%s %s", getOsName(), Build.VERSION.RELEASE);
    }
    
    public static String getScreenSize(Context context) {
        // "window" is the value of Context.WINDOW_SERVICE; the result is the default display's
        // pixel size as width x height, e.g. 1080x1920.
        Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);
        String width = metric.widthPixels + "";
        String height = metric.heightPixels + "";
        String screenSize = width + "x" + height;
        return screenSize;
    }
    
    public static String getModel() {
        String deviceModel = Build.MODEL;
        return deviceModel;
    }
    
    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mc = tm.getNetworkOperatorName(); // 运营商名字
        return mc;
    }
    
    public static String getLanguage() {
        // Display name in the default locale's language, e.g. "English" for en_US; getCountry
        // likewise gives "United States".
        String language = Locale.getDefault().getDisplayLanguage();
        return language;
    }
    
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi wins whenever it is connected or connecting, before any mobile type is looked at.
        if (manager != null) {
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && info.isConnectedOrConnecting()) {
                return "wifi";
            }
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // Every listed mobile type returns an empty string; unknown or unlisted types fall
            // through to "unreachable", as does a missing TelephonyManager.
            switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_LTE:// network_type_lte
                return "";
            case TelephonyManager.NETWORK_TYPE_EHRPD:// network_type_ehrpd
                return "";
            case TelephonyManager.NETWORK_TYPE_IDEN:// network_type_iden
                return "";
            case TelephonyManager.NETWORK_TYPE_HSPAP:// network_type_hspap
            case TelephonyManager.NETWORK_TYPE_HSPA:// network_type_hspa.
            case TelephonyManager.NETWORK_TYPE_HSDPA:// network_type_hsdpa
            case TelephonyManager.NETWORK_TYPE_HSUPA:// network_type_hsupa
            case TelephonyManager.NETWORK_TYPE_UMTS:// network_type_umts
                return "";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:// network_type_evdo_0
            case TelephonyManager.NETWORK_TYPE_EVDO_A:// network_type_evdo_a
            case TelephonyManager.NETWORK_TYPE_EVDO_B:// network_type_evdo_b
                return "";
            case TelephonyManager.NETWORK_TYPE_CDMA:// network_type_cdma
                // cdma
                return "";
            case TelephonyManager.NETWORK_TYPE_1xRTT:// network_type_1xrtt
            case TelephonyManager.NETWORK_TYPE_GPRS:// network_type_gpr
            case TelephonyManager.NETWORK_TYPE_EDGE:// network_type_edge
                // gprs
                // edge
                return "";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:// network_type_unknown
            default:
                break;
            }
        }
        return "unreachable";
    }
    
    static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }
    
    public static String getCountry() {
        String country = Locale.getDefault().getDisplayCountry();
        return country;
    }
    
    public static String getWifiSsid(Context context) {
        WifiInfo info = getWifiInfo(context);
        // An empty string is returned when no connection info is available.
        if (info != null) {
            return info.getSSID();
        }
        return "";
    }

    public static String getWifiBssid(Context context) {
        WifiInfo info = getWifiInfo(context);
        if (info != null) {
            return info.getBSSID();
        }
        return "";
    }
}
