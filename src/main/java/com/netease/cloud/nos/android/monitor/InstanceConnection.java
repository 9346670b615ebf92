/*
 * Links an owning StatManager to the bound stats service. On connect it stores the service handle
 * on the owner, then pushes the remote config, sends the cached stats and starts monitoring, in
 * that order. On disconnect it clears the handle.
 */
package com.netease.cloud.nos.android.monitor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.netease.cloud.nos.android.utils.Logger;

class InstanceConnection implements ServiceConnection {
	
	final StatManager owner;
	
	InstanceConnection(StatManager statManager) {
		this.owner = statManager;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		owner.instSendStat = SendStatStub.asInterface(service);
		
		Logger.log(StatManager.TAG, "Stat onServiceConnected, instSendStat="
				+ String.valueOf(owner.instSendStat));
		
		// The config goes out before the cached stats, and monitoring starts only after both have
		// been sent.
		owner.updateRemoteConfig();
		
		owner.sendCachedStats();
		
		owner.startMonitor();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		owner.instSendStat = null;
	}
	

	
}
