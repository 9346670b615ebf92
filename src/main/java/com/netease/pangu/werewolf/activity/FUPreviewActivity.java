/*
 * Camera preview with a face beauty filter and an adjustment panel. onCreate asks for the camera
 * permission, and the engine, tracking listener and panel are only built once the permission
 * callback reports success; a refusal closes the screen. onPause, onResume and onDestroy check the
 * engine for null because it does not exist until that callback has run.
 */
package com.netease.pangu.werewolf.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.av.FilteredAVService;
import com.netease.pangu.werewolf.d.BeautyCallback;
import com.netease.pangu.werewolf.d.BeautyPanel;
import com.netease.pangu.werewolf.d.LiteBeautyPanel;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.util.WindowUtil;
import im.yixin.util.ToastUtils;

public class FUPreviewActivity extends BaseDialogActivity {

	/**
	 * Permission set passed with request code 4644.
	 */
	public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

	private BeautyPanel faceUnityController;

	private FilteredAVService beautifyEngine;

	private View previewView;

	private TextView trackingText;

	public static void start(Context context) {
		context.startActivity(new Intent(context, FUPreviewActivity.class));
	}

	@Override
	protected DialogManager createDialogManager() {
		return new DialogManager(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The transparent status bar is set before super.onCreate so it applies to the window
		// before any content is attached.
		WindowUtil.enableTransparentStatus(getWindow());
		super.onCreate(savedInstanceState);
		previewView = View.inflate(this, R.layout.activity_fu_preview, null);
		setContentView(previewView);
		initViews();
		requestCameraPermission();
	}

	private void initViews() {
		trackingText = (TextView) findViewById(R.id.face_u_tracking);
		findViewById(R.id.title_bar_back_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void requestCameraPermission() {
		WindowUtil.setFullScreenFlag(getWindow());
		// The code 4644 must match the check in onHelperCallback, or the result is never handled.
		requestPermissionsCompat(4644, CAMERA_PERMISSIONS);
	}

	@Override
	protected void onHelperCallback(int method, boolean result) {
		if (method == 4644) {
			if (!result) {
				// Without the camera the preview cannot run, so the screen closes and a toast asks
				// the user to enable the camera.
				finish();
				ToastUtils.showText("请开启摄像头权限");
			} else {
				setupBeautify();
			}
		}
	}

	private void setupBeautify() {
		// The anonymous subclass forces isFilterEnabled to true, so this preview always renders
		// with the filter on.
		beautifyEngine = new FilteredAVService(this, 0L) {
			@Override
			protected boolean isFilterEnabled() {
				return true;
			}
		};
		beautifyEngine.start();
		Analytics.getInstance().trackEventWithValue("Beautify", "EnterBeautify", "Refer", "首页进入");
		// The callback comes from the engine, so the listener and the panel below act on the same
		// running engine.
		BeautyCallback beautyCallback = beautifyEngine.getAppKey();
		beautyCallback.setTrackingListener(new BeautyCallback.TrackingListener() {
			@Override
			public void onTrackingChanged(final int state) {
				if (trackingText != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Tracking state 0 shows the hint text and any other state hides it.
							// The listener may fire off the UI thread, so the view change is
							// posted with runOnUiThread.
							trackingText.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
						}
					});
				}
			}
		});
		faceUnityController = LiteBeautyPanel.create(this, beautyCallback, previewView, Session.currentAccountId());
		beautifyEngine.setPreviewContainer((ViewGroup) findViewById(R.id.layout_preview));
		beautifyEngine.setPreviewUser(0L);
		// onResume may already have run while the engine was still null, in which case the engine
		// has not been resumed yet. It is resumed here only if isCurrentActivity reports true.
		if (isCurrentActivity()) {
			beautifyEngine.resume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both objects stay null when permission was refused, so each is released only if it was
		// built.
		if (beautifyEngine != null) {
			beautifyEngine.destroy();
		}
		if (null != faceUnityController) {
			faceUnityController.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing also stops the preview, and onResume restarts both in the same order.
		if (null != beautifyEngine) {
			beautifyEngine.pause();
			beautifyEngine.stopPreview();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (null != beautifyEngine) {
			beautifyEngine.resume();
			beautifyEngine.startPreview();
		}
	}
}
