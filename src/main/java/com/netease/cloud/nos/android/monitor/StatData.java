/*
 * Parcelable record of one network measurement report. It holds the platform, app, SDK version,
 * device, network type, time span, host, request and success counts, ping settings, error code,
 * retry count, IP type, extra info and report interval. Callers fill it through setters or the
 * full constructor. SendStatProxy.sendStat parcels it, and SendStatStub rebuilds it through
 * CREATOR on the far side.
 */
package com.netease.cloud.nos.android.monitor;

import android.os.Parcel;
import android.os.Parcelable;

public class StatData implements Parcelable  {
	
    /**
     * The reader behind CREATOR must take all eighteen fields in exactly the order that
     * writeToParcel writes them, or every later field will be misread.
     */
    public static final Parcelable.Creator<StatData> CREATOR = new StatDataCreator();

    /**
     * These defaults hold only with the no-arg constructor. The full constructor overwrites every
     * field, including platform and sdkVersion.
     */
    private String platform = "android";  //平台
    
    private String appId;  //appid
    
    private String sdkVersion = "2.0";   //sdk版本 
    
    private String deviceId;  //设备号

	private String networkType; // 网络状况
    
    private long startTime; //时间戳
    
    private String host; //域名
    
    /**
     * Pairs with startTime. Nothing here derives duration from the two times, so callers set all
     * three themselves.
     */
    private long endTime; 
    
    private long duration; //响应时间
    
    /**
     * Both counts start at 0. The setters store whatever they are given, with no check that
     * successCount stays within requestCount.
     */
    private int requestCount = 0; //请求次数
    
    private int successCount = 0; //成功次数
    
    private int pingCount = 200; //每一次请求ping包个数
    
    private int packetSize = 200; //ping包最小字节
    
    private int errorCode = 0; //错误码
    
    private int retryCount = 0; //重连次数
    
    private int ipType = 0; //ip类型
    
    private String extraInfo; //扩展信息
    
    private int reportInterval = 1000; //每瞬时上报间隔
    
	/**
	 * Leaves appId, deviceId, networkType, host and extraInfo null, and startTime, endTime and
	 * duration at 0, until the setters run.
	 */
	public StatData() {
		
	}
	
	/**
	 * Takes every field in the same order that writeToParcel writes them. A null platform or
	 * sdkVersion passed here replaces the default.
	 */
	public StatData(String platform, String appId, String sdkVersion, String deviceId, String networkType,
			long startTime, String host, long endTime, long duration,
			int requestCount, int successCount, int pingCount, int packetSize, int errorCode,
			int retryCount, int ipType, String extraInfo, int reportInterval) {
		this.platform = platform;
		this.appId = appId;
		this.sdkVersion = sdkVersion;
		this.deviceId = deviceId;
		this.networkType = networkType;
		this.startTime = startTime;
		this.host = host;
		this.endTime = endTime;
		this.duration = duration;
		this.requestCount = requestCount;
		this.successCount = successCount;
		this.pingCount = pingCount;
		this.packetSize = packetSize;
		this.errorCode = errorCode;
		this.retryCount = retryCount;
		this.ipType = ipType;
		this.extraInfo = extraInfo;
		this.reportInterval = reportInterval;
	}

	public String getAppId() {
		return appId;
	}

	/**
	 * Setters store values as given and check no range, so a negative count or interval is kept as
	 * it is.
	 */
	public void setRequestCount(int requestCount) {
		this.requestCount = requestCount;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setSuccessCount(int successCount) {
		this.successCount = successCount;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setPingCount(int pingCount) {
		this.pingCount = pingCount;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setPacketSize(int packetSize) {
		this.packetSize = packetSize;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getHost() {
		return host;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public long getDuration() {
		return duration;
	}

	public void setIpType(int ipType) {
		this.ipType = ipType;
	}

	public int getRequestCount() {
		return requestCount;
	}

	public void setReportInterval(int reportInterval) {
		this.reportInterval = reportInterval;
	}

	public int getSuccessCount() {
		return successCount;
	}

	public int getPingCount() {
		return pingCount;
	}

	public int getPacketSize() {
		return packetSize;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getPlatform() {
		return platform;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public int getIpType() {
		return ipType;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public int getReportInterval() {
		return reportInterval;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The layout is five strings, a long, a string, two longs, seven ints, a string and an int.
	 * Null strings are written as null and read back as null.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(platform);
		out.writeString(appId);
		out.writeString(sdkVersion);
		out.writeString(deviceId);
		out.writeString(networkType);
		out.writeLong(startTime);
		out.writeString(host);
		out.writeLong(endTime);
		out.writeLong(duration);
		out.writeInt(requestCount);
		out.writeInt(successCount);
		out.writeInt(pingCount);
		out.writeInt(packetSize);
		out.writeInt(errorCode);
		out.writeInt(retryCount);
		out.writeInt(ipType);
		out.writeString(extraInfo);
		out.writeInt(reportInterval);
	}

}
