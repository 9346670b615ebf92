/*
 * Test home screen whose buttons open the game, test board and entrance screens, exercise the
 * sound player and open a share sheet. The sound player is created in onCreate and paused, resumed
 * and released along with the activity lifecycle.
 */
package com.netease.pangu.werewolf.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.login.activity.EntranceActivity;
import com.netease.pangu.werewolf.sound.GameSoundEffects;
import com.netease.pangu.werewolf.test.TestBoardActivity;
import com.netease.pangu.werewolf.third.share.ShareHelper;
import com.netease.pangu.ww.ui.base.BaseActivity;

public class HomeActivityOld extends BaseActivity {

	private GameSoundEffects soundPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home2);
		// initialize must run before the buttons below can play anything; onDestroy releases it.
		soundPlayer = new GameSoundEffects(this);
		soundPlayer.initialize();
		isDestroyedCompat();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPlayer.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		soundPlayer.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		soundPlayer.pause();
	}

	private void isDestroyedCompat() {
		findViewById(R.id.btn_game).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Always starts GameActivity with account id 0.
				GameActivity.start(HomeActivityOld.this, 0L);
			}
		});
		final TextView phoneView = (TextView) findViewById(R.id.text_phone);
		// The prefilled value has exactly 10 characters, so it passes the length check below.
		phoneView.setText("1234567890");
		findViewById(R.id.btn_test_board).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String phone = String.valueOf(phoneView.getText());
				// Text that is empty or shorter than 10 characters is ignored; for example
				// "123456789" (9 characters) does nothing.
				if (TextUtils.isEmpty(phone) || phone.length() < 10) {
					return;
				}
				TestBoardActivity.start(HomeActivityOld.this, phone);
			}
		});
		findViewById(R.id.btn_entrance).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EntranceActivity.start(HomeActivityOld.this);
			}
		});
		findViewById(R.id.btn_sound1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts the common background music; the pause, resume and stop buttons below act
				// on the same player.
				soundPlayer.startCommBgMusic();
			}
		});
		findViewById(R.id.btn_sound2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Plays the failure sound effect.
				soundPlayer.playFailed();
			}
		});
		findViewById(R.id.btn_sound_pause).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				soundPlayer.pause();
			}
		});
		findViewById(R.id.btn_sound_resume).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				soundPlayer.resume();
			}
		});
		findViewById(R.id.btn_sound_stop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				soundPlayer.stopCommBgMusic();
			}
		});
		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Builds a web page share with url2 from ServerUrls, a sample title, an image URL
				// with thumbnail and quality query options and a description, then shows the share
				// UI over this activity.
				ShareHelper.createWebPageContent().setUrl2(ServerUrls.getLrsUrl()).setTitle("示例标题").setUrl("http://cdn.example" +
						"/sample.jpeg?imageView&thumbnail=380y187&quality=85")
						.setDescription("示例描述").show(HomeActivityOld.this);
			}
		});
	}
}
