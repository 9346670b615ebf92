/*
 * Debug screen that lists the app version, version code, server environment, build type, channel,
 * current account id and server pv setting as one block of text. Two buttons switch the stored pv
 * setting and redraw the text so the new value shows at once.
 */
package com.netease.pangu.werewolf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.ww.debug.AppInfo;
import com.netease.pangu.ww.debug.Environment2;
import com.netease.pangu.ww.ui.base.BaseActivity;

/**
 * Shows the app version, server, build type, channel, uuid and pv mode for testing.
 */
public class BuildInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full screen is set before the layout is inflated, so the info text gets the whole
		// display.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_build_info);
		findViewById(R.id.pv_qa).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The click writes the pv setting first and then rebuilds the text, so the "pv"
				// line reads back the value just stored.
				AppStorage.getInstance().getSettingsStorage().setServerPvEnabled(true);
				isDestroyedCompat();
			}
		});
		findViewById(R.id.pv_normal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppStorage.getInstance().getSettingsStorage().setServerPvEnabled(false);
				isDestroyedCompat();
			}
		});
		// The pv buttons are hidden whenever Environment2 reports the online environment, so pv
		// can only be switched off that environment.
		findViewById(R.id.pv_setting).setVisibility(Environment2.isOnline() ? View.GONE : View.VISIBLE);

		// The text is filled once here and again after each pv click.
		isDestroyedCompat();
	}

	/**
	 * Builds a label line, a value line and a blank line for each entry, then sets the whole
	 * string on the single TextView. Every value is read fresh on each call.
	 */
	private void isDestroyedCompat() {
		TextView tv = (TextView) findViewById(R.id.build_info_text1);
		StringBuilder sb = new StringBuilder();
		sb.append("version").append("\n").append(AppInfo.getVersionName()).append("\n\n");
		sb.append("version code").append("\n").append(AppInfo.getVersionCode()).append("\n\n");
		sb.append("server").append("\n").append(Environment2.getEnv()).append("\n\n");
		sb.append("build type").append("\n").append(AppInfo.getBuildType()).append("\n\n");
		sb.append("channel").append("\n").append(AppInfo.getChannel()).append("\n\n");
		sb.append("uuid").append("\n").append(Session.currentAccountId()).append("\n\n");
		sb.append("pv").append("\n").append(AppStorage.getInstance().getSettingsStorage().getServerPv()).append("\n\n");
		tv.setText(sb.toString());
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, BuildInfoActivity.class);
		context.startActivity(intent);
	}

}
