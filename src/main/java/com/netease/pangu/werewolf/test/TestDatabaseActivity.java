/*
 * Wires four buttons to the current game service's preference stores: query logs the keys of the
 * IM prefs, add stores a random id with value 12, get shows the user pref in a toast, and set
 * writes true to it. Every handler does nothing when no game service is current.
 */
package com.netease.pangu.werewolf.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.session.Session;

import im.yixin.util.ToastUtils;
import im.yixin.log.LogUtils;

public class TestDatabaseActivity extends android.support.v7.app.AppCompatActivity {

	public static void start(Context context) {
		Intent intent = new Intent(context, TestDatabaseActivity.class);

		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_test_db);

		findViewById(R.id.query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Fetched on each click rather than cached, so the buttons follow whatever service
				// Session holds at that moment.
				WerewolfPrefsManager service = Session
						.currentGameService();
				if (service != null) {
					LogUtils.debug("TestDatabaseActivity", "result:" + service.getImPrefs().getFromKeys());

				}
			}
		});

		findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WerewolfPrefsManager service = Session.currentGameService();
				if (service != null) {
					// Math.random() is in [0, 1), so the offset is 0 to 99 and rid falls in 12700
					// to 12799; it is stored as its decimal string.
					long rid = 12700L + (int) (Math.random() * 100);
					service.getImPrefs().setFromTs(String.valueOf(rid), 12);
				}
			}
		});

		findViewById(R.id.get).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				WerewolfPrefsManager service = Session.currentGameService();

				if (service != null) {
					ToastUtils.showText(TestDatabaseActivity.this, "value:"
							+ service.getUserPrefs().getValue());

				}

			}
		});

		findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				WerewolfPrefsManager service = Session.currentGameService();

				if (service != null) {
					service.getUserPrefs().setValue(true);
				}

			}
		});
	}
}
