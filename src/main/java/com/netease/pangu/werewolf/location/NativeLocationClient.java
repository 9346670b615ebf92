/*
 * Gets a location from the platform LocationManager by registering one listener for both the GPS
 * and network providers. The first fix from either provider goes to dispatchResult. That call
 * stops the client, removing updates from both providers, and passes the listener a map of
 * altitude, latitude and longitude. A fix that arrives while no listener is set is dropped and
 * does not stop updates.
 */
package com.netease.pangu.werewolf.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import im.yixin.log.LogUtils;

import java.util.HashMap;

@SuppressLint("MissingPermission")
public class NativeLocationClient extends BaseLocationClient<Location> {

    private LocationManager locationManager;
    private Context context;
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LogUtils.debug("AbstractLocationClient", "onLocationChanged");
            dispatchResult(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtils.debug("AbstractLocationClient", "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtils.debug("AbstractLocationClient", "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtils.debug("AbstractLocationClient", "onProviderDisabled");
        }
    };

    public NativeLocationClient(Context context) {
        super();
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public boolean start() {
        // Returns false only when neither location permission is granted. It returns true even if
        // no provider is enabled, in which case no fix arrives.
        boolean state = false;

        if(!hasLocationPermission(this.context)) {
            return state;
        }

        state = true;

        LogUtils.debug("AbstractLocationClient", "NativeLocationClient start");

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            LogUtils.debug("AbstractLocationClient", "gps start");
            // Zero minimum time and distance request updates as often as the provider gives them.
            // Because both providers share one listener, whichever reports first wins.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        }

        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            LogUtils.debug("AbstractLocationClient", "network start");
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }

        return state;
    }

    @Override
    public HashMap<String, ?> toMap(Location result) {
        return extractLocation(result);
    }

    public HashMap<String, ?> extractLocation(Location location) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("Altitude", location.getAltitude());
        data.put("Latitude", location.getLatitude());
        data.put("Longitude", location.getLongitude());
        return data;
    }

    @Override
    public void stop() {
        // Without permission, removeUpdates is skipped. With it, updates from both providers end,
        // since they share one listener.
        if(!hasLocationPermission(this.context)){
            return;
        }

        locationManager.removeUpdates(this.locationListener);
    }

}
