/*
 * Shared base for location clients: it stores one listener, checks location permission and
 * delivers results converted by toMap.
 */
package com.netease.pangu.werewolf.location;

import android.content.Context;
import android.content.pm.PackageManager;

abstract class BaseLocationClient<T> implements LocationClient<T> {

    private LocationResultListener listener = null;

    @Override
    public void setListener(LocationResultListener listener) {
        this.listener = listener;
    }

    protected boolean hasLocationPermission(Context context) {
        // Either fine or coarse permission is enough.
        return (
                android.support.v4.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                || android.support.v4.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED
        );
    }

    protected void dispatchResult(T result) {
        // A missing listener or result is dropped without stopping the client. Otherwise the
        // client stops before the listener runs, so one result ends a started session.
        if(listener == null || result == null) {
            return;
        }

        stop();

        listener.onResult(toMap(result));
    }


}
