/*
 * A single shared registry that keeps at most one location client per ClientType. The stored
 * listener is pushed to clients already registered and given to each one registered later, so
 * setListener and register can be called in either order. startAll and stopAll walk a HashMap,
 * whose iteration order is unspecified.
 */
package com.netease.pangu.werewolf.location;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LocationClientManager {

    private static LocationClientManager instance = new LocationClientManager();
    private HashMap<ClientType, LocationClient> clients = new HashMap<ClientType, LocationClient>();
    private LocationResultListener listener;

    public void setListener(LocationResultListener listener) {
        this.listener = listener;
        Iterator<Map.Entry<ClientType, LocationClient>> iterator = clients.entrySet().iterator();
        LocationClient locationClient;
        while(iterator.hasNext()) {
            locationClient = iterator.next().getValue();
            locationClient.setListener(listener);
        }
    }

    public static LocationClientManager getInstance() {
        return instance;
    }

    /**
     * Only Native creates a client. Registering the same type again replaces the earlier map
     * entry.
     */
    public void register(Context context, ClientType clientType) {
        if(clientType == ClientType.Native) {
            NativeLocationClient nativeClient = new NativeLocationClient(context.getApplicationContext());
            nativeClient.setListener(listener);
            this.clients.put(clientType, nativeClient);
        }
    }

    public void startAll() {
        boolean state = false;
        Iterator<Map.Entry<ClientType, LocationClient>> iterator = clients.entrySet().iterator();
        LocationClient locationClient;
        while(iterator.hasNext()) {
            locationClient = iterator.next().getValue();
            // Stops at the first client whose start returns false, for example one without
            // location permission, so later clients are not started. The overall outcome is not
            // returned.
            state = locationClient.start();
            if(!state) {
                break;
            }
        }
    }

    public void stopAll() {
        Iterator<Map.Entry<ClientType, LocationClient>> iterator = clients.entrySet().iterator();
        LocationClient locationClient;
        while(iterator.hasNext()) {
            locationClient = iterator.next().getValue();
            locationClient.stop();
        }
    }
}
