/*
 * A timer task that, on each run, calls Monitor.execute with the stored context and the monitor
 * config.
 */
package com.netease.cloud.nos.android.monitor;

import android.content.Context;

import java.util.TimerTask;

import com.netease.cloud.nos.android.core.GlobalConfig;
import com.netease.cloud.nos.android.utils.Logger;

public class MonitorTask extends TimerTask {

	private static final String TAG = Logger.getTag(MonitorTask.class);

	private Context context;

	public MonitorTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void run() {
		Logger.log(TAG, "run MonitorTask");
		// The config is read from GlobalConfig on every run, so a change made between runs applies
		// from the next run.
		Monitor.execute(context, GlobalConfig.getInstance().getMonitorConfig());
	}

}
