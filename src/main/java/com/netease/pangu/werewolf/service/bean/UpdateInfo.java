/*
 * Builds an update descriptor from a DataMap, reading the keys min, now, desc, md5 and url into
 * fields that are exposed only through getters.
 */
package com.netease.pangu.werewolf.service.bean;

import com.netease.pangu.werewolf.service.DataMap;

import java.util.List;

public class UpdateInfo {
	private int minVersion;
	private int currentVersion;
	private List<String> descriptions;
	private String md5;
	private String url;
	/**
	 * dm is used without a null check, so a null DataMap throws; values are taken as given, so a
	 * min above now is kept unchanged.
	 */
	public static UpdateInfo parse(DataMap dm){
		UpdateInfo info = new UpdateInfo();
		info.minVersion = dm.getInt("min");
		info.currentVersion = dm.getInt("now");
		info.descriptions = dm.getStringList("desc");
		info.md5 = dm.getString("md5");
		info.url = dm.getString("url");
		return info;
	}
	
	public int getMinVersion() {
		return minVersion;
	}
	public int getCurrentVersion() {
		return currentVersion;
	}
	public List<String> getDescriptions() {
		return descriptions;
	}
	public String getMd5() {
		return md5;
	}
	public String getUrl() {
		return url;
	}
	
}
