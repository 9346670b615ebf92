/*
 * Rebuilds ProxyConfig objects from a Parcel and makes typed arrays, as the Parcelable machinery
 * requires.
 */
package com.netease.cloud.nos.android.monitor;

import android.os.Parcel;
import android.os.Parcelable;

final class ProxyConfigCreator implements Parcelable.Creator<ProxyConfig>{

    @Override
    public ProxyConfig createFromParcel(Parcel in) {
        return parseConfig(in);
    }

    @Override
    public ProxyConfig[] newArray(int size) {
        return createArray(size);
    }
    
    public ProxyConfig parseConfig(Parcel in) {
        // Java evaluates arguments from left to right, so the reads follow the url,
        // connectTimeout, readTimeout, interval order of writeToParcel.
        return new ProxyConfig(in.readString(), in.readInt(), in.readInt(), in.readLong());
    }

    public ProxyConfig[] createArray(int size) {
        return new ProxyConfig[size];
    }
}
