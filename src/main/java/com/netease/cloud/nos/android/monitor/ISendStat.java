/*
 * Binder contract that carries a stat record or a config update from the app to another process.
 */
package com.netease.cloud.nos.android.monitor;

import android.os.IInterface;
import android.os.RemoteException;

public interface ISendStat extends IInterface {
	boolean sendStat(StatData statData) throws RemoteException;
	
	void updateConfig(ProxyConfig proxyConfig) throws RemoteException;
	
}
