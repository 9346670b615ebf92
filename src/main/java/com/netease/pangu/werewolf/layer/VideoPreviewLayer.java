/*
 * Shows a small local-camera preview frame during speaking turns. After binding it gives the
 * preview container to the VideoCallSession and listens on the eye phase. An enabled
 * AccountSession shows the layer when the room has no mentor, with the inner preview visible only
 * for the account matching getStartTime. Any AccountEvent or disabled session hides the layer.
 * onRefresh does nothing, so visibility changes only through these events.
 */
package com.netease.pangu.werewolf.layer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.av.AVService;
import com.netease.pangu.werewolf.av.VideoCallSession;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.AccountEvent;
import com.netease.pangu.werewolf.service.event2.AccountSession;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.sound.ViewComponent;

/**
 * 视频预览Layer
 * 
 */
public class VideoPreviewLayer extends ViewComponent {

	private final BaseWerewolfService serviceHub;
	private final VideoCallSession videoController;
	private final WerewolfGame gameState;
	private View previewLayout;

	public VideoPreviewLayer(BaseWerewolfService scene, AVService videoController) {
		this.serviceHub = scene;
		this.videoController = (VideoCallSession) videoController;
		this.gameState = scene.getRoom();
	}

	@Override
	protected View onCreateView(Context context, ViewGroup parent) {
		return inflateView(context, parent, R.layout.layer_video_holder_preview);
	}

	@Override
	protected void onBindView(View view) {
		previewLayout = view.findViewById(R.id.layer_video_preview_layout);
		// Hidden until an event shows it.
		getView().setVisibility(View.GONE);
		setupPreview();
	}

	@Override
	protected void onRefresh() {

	}

	private void setupPreview() {
		// With no VideoCallSession no listener is added and the layer stays hidden.
		if (videoController != null) {
			videoController.setPreviewContainer((ViewGroup) getView().findViewById(R.id.layer_video_preview));
			serviceHub.getRoom().getEyePhase().addListener(new PlayerListener() {

				@Override
				public void onEvent(Event2 event, PhaseController controller) {
					if (event instanceof AccountSession) {
						AccountSession session = (AccountSession) event;
						onSpeakStarted(session);
					} else if (event instanceof AccountEvent) {
						AccountEvent accountEvent = (AccountEvent) event;
						onSpeakEnded(accountEvent);
					}
				}
			});
		}
	}

	/**
	 * Any AccountEvent hides the whole layer, whichever account it names.
	 */
	private void onSpeakEnded(AccountEvent accountEvent) {
		getView().setVisibility(View.GONE);
	}

	private void onSpeakStarted(AccountSession session) {
		long myAccId = serviceHub.getAccId();
		// Example: when an enabled session's getStartTime equals the local account id, the frame
		// and preview both show; for any other account the frame shows with the preview hidden.
		if (session.isEnabled() && !gameState.hasMentor()) {
			getView().setVisibility(View.VISIBLE);
			setPreviewVisible(myAccId == session.getStartTime());
		} else {
			getView().setVisibility(View.GONE);
		}
	}

	private void setPreviewVisible(boolean visible) {
		previewLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

}
