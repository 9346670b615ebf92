/*
 * Parcelable settings for the monitor: a probe URL, connect and read timeouts in milliseconds, and
 * the interval between task runs. SendStatProxy.updateConfig parcels it and sends it to the remote
 * service.
 */
package com.netease.cloud.nos.android.monitor;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.cloud.nos.android.utils.Logger;

public class ProxyConfig implements Parcelable  {
	
	private static final String TAG = Logger.getTag(ProxyConfig.class);
	
    /**
     * ProxyConfigCreator rebuilds instances and must read the fields in the same order that
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<ProxyConfig> CREATOR = new ProxyConfigCreator();

	private String url = "http://monitor.example";  //检测点
	
	private int connectTimeout = 10 * 1000; //ping连接超时时间，单位ms
	
	private int readTimeout = 30 * 1000; //ping读超时时间，单位ms
	
	/**
	 * The default of 2 * 60 * 1000 is 120000 ms, which is two minutes.
	 */
	private long interval = 2 * 60 * 1000;//任务周期执行间隔
		
	public ProxyConfig(){}

	public ProxyConfig(String url, int connectTimeout, int readTimeout, long interval) {
		this.url = url;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		this.interval = interval;
	}

	public String getUrl() {
		return url;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}


	public int getReadTimeout() {
		return readTimeout;
	}


	public long getInterval() {
		return interval;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The layout is a string, an int, an int and a long. Any change here needs the same change in
	 * ProxyConfigCreator.parseConfig.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(url);
		out.writeInt(connectTimeout);
		out.writeInt(readTimeout);
		out.writeLong(interval);
	}

	
}
