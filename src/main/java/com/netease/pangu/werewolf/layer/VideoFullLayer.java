/*
 * Shows the speaker's video full screen during speaking turns, with tips for missing video, an
 * absent player or a poor network. After binding, it hands its container to the VideoCallSession
 * and listens on the eye phase. AccountSession events start or end a turn, acquiring or releasing
 * fullscreen and preview streams and storing the speaker's seat, while AccountEvent events release
 * a preview that is not the current channel. onRefresh then re-evaluates the tip, the network text
 * and the face-tracking view against that seat.
 */
package com.netease.pangu.werewolf.layer;

import static com.netease.pangu.werewolf.service.game.PlayerState.NORMAL;
import com.netease.pangu.werewolf.service.game.PlayerState;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.av.AVService;
import com.netease.pangu.werewolf.av.Participant;
import com.netease.pangu.werewolf.av.VideoCallSession;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.AccountEvent;
import com.netease.pangu.werewolf.service.event2.AccountSession;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.sound.ViewComponent;
import com.netease.pangu.werewolf.storage.AppStorage;

import im.yixin.log.LogUtils;

/**
 * 视频全屏
 * 
 */
public class VideoFullLayer extends ViewComponent {

	private TipView tip;
	/**
	 * Until this time the tip stays hidden; set to 1500 ms after a turn starts.
	 */
	private long speakEndTime;
	/**
	 * Seat index of the current speaker, taken from the AccountSession type; -1 before any turn.
	 */
	private int speakerSeat = -1;
	private View trackingFace;
	private TextView networkStateText;
	private final VideoCallSession videoController;
	private final WerewolfGame gameState;
	private final BaseWerewolfService serviceHub;

	public VideoFullLayer(BaseWerewolfService serviceHub, AVService videoController) {
		this.serviceHub = serviceHub;
		// The AVService is cast to VideoCallSession; a null one leaves the layer without a
		// listener.
		this.videoController = (VideoCallSession) videoController;
		this.gameState = serviceHub.getRoom();
	}

	@Override
	protected View onCreateView(Context context, ViewGroup parent) {
		return inflateView(context, parent, R.layout.layer_video_holder_full);
	}

	@Override
	protected void onBindView(View view) {
		tip = new TipView(view.findViewById(R.id.layer_video_tip));
		networkStateText = (TextView) view.findViewById(R.id.layer_video_tip_network_state);
		trackingFace = view.findViewById(R.id.face_u_tracking);
		// Hidden until a speaking turn starts.
		getView().setVisibility(View.GONE);
		setupVideoListener();
	}

	private void setupVideoListener() {
		if (videoController != null) {
			videoController.setFullscreenContainer((ViewGroup) getView().findViewById(R.id.layer_video_fullscreen));
			serviceHub.getRoom().getEyePhase().addListener(new PlayerListener() {

				@Override
				public void onEvent(Event2 event, PhaseController controller) {
					if (event instanceof AccountSession) {
						AccountSession session = (AccountSession) event;
						handleSpeakAction(session);
					} else if (event instanceof AccountEvent) {
						AccountEvent accountEvent = (AccountEvent) event;
						onNextSpeakerChanged(accountEvent);
					}
				}
			});
		}
	}

	private void onNextSpeakerChanged(AccountEvent accountEvent) {
		long accId = accountEvent.getAccId();
		// Only previews other than the current fullscreen channel are released.
		if (accId != videoController.getChannelId()) {
			videoController.releasePreview(accId);
			videoController.stopPreview();
		}
	}

	private void handleSpeakAction(AccountSession session) {
		long myAccId = serviceHub.getAccId();
		LogUtils.debug(
				"VideoFullLayer",
				"onSpeakAction: now=" + session.getAccId() + ", next=" + session.getStartTime() + ", isStart="
						+ session.isEnabled());
		// Turn start: the speaker becomes the channel and fullscreen stream, the local preview is
		// acquired only when the local account equals getStartTime, and the camera preview runs
		// when the local account is either that one or the speaker.
		if (session.isEnabled()) {
			videoController.setChannelId(session.getAccId());
			videoController.acquireFullscreen(session.getAccId());
			videoController.acquirePreview(myAccId == session.getStartTime() ? myAccId : -1);
			if (myAccId == session.getStartTime() || myAccId == session.getAccId()) {
				videoController.startPreview();
			} else {
				videoController.stopPreview();
			}
			speakerSeat = session.getType();
			getView().setVisibility(View.VISIBLE);
			// Example: a turn starting at 10,000 ms sets 11,500, so a refresh at 11,000 keeps the
			// tip hidden and one at 12,000 evaluates it.
			speakEndTime = System.currentTimeMillis() + 1500L;
			refreshTip();
		} else {
			// Turn end mirrors the start: the channel is reset to -1, fullscreen is released, and
			// the preview stops unless the local account equals getStartTime.
			videoController.setChannelId(-1L);
			videoController.releaseFullscreen(session.getAccId());
			videoController.releasePreview(myAccId == session.getStartTime() ? myAccId : -1);
			if (myAccId != session.getStartTime()) {
				videoController.stopPreview();
			}
			getView().setVisibility(View.GONE);
			tip.hide();
		}
	}

	private boolean isCurrentSpeaker() {
		// Compares the local avatar's seat index with the stored speaker seat.
		return gameState.indexOfAvatar(gameState.getMyAvatarId()) == speakerSeat;
	}

	private void refreshTip() {
		if (tip != null) {
			// Checks run in order: grace period, a non-NORMAL player state, no account at the
			// seat, video on; only when all fail is a no-video tip shown, worded differently for
			// the local player.
			if (System.currentTimeMillis() < speakEndTime) {
				this.tip.hide();
				return;
			}
			PlayerState skill = gameState.getSkillAt(speakerSeat);
			if (skill != null && skill != NORMAL) {
				this.tip.show("该玩家暂时离开", "");
			} else {
				Long accId = gameState.getAccIdAt(speakerSeat);
				if (accId == null) {
					this.tip.hide();
				} else {
					
					Participant participant = videoController.getParticipant(accId.longValue());
					if (participant != null && participant.isVideoOn()) {
						this.tip.hide();
					} else {
						if (isCurrentSpeaker()) {
							this.tip.show("未开启视频", "");
						} else {
							this.tip.show("该玩家比较害羞", "未开启视频");
						}
					}
				}
			}
		}
	}

	@Override
	protected void onRefresh() {
		if (videoController != null) {
			// The network text is filled in only when the fullscreen stream is poor; its
			// visibility is set below, once the tip state is known.
			int tipNetworkVisibility = videoController.isFullscreenNetworkPoor() ? View.VISIBLE : View.GONE;
			if (tipNetworkVisibility == View.VISIBLE) {
				if (isCurrentSpeaker()) {
					networkStateText.setText("你的网络不太稳定");
				} else {
					networkStateText.setText("该玩家网络不太稳定");
				}
			}

			refreshTip();
			
			// Face tracking needs the video setting, the local player speaking and an unpaused
			// room; INVISIBLE keeps its layout space.
			boolean showTracking = AppStorage.getInstance().getSettingsStorage().isVideoEnabled() && isCurrentSpeaker() && !serviceHub.getRoomManager().isPaused() ;
			trackingFace.setVisibility(showTracking ? View.VISIBLE : View.INVISIBLE);
			// The network warning never shows while a tip is visible.
			networkStateText.setVisibility(tip.isHidden() ? tipNetworkVisibility : View.GONE);
		}
	}

	/**
	 * Wraps the tip view with a title line and a subtitle line.
	 */
	private static class TipView {

		private View root;
		private TextView title;
		private TextView subtitle;

		public TipView(View root) {
			this.root = root;
			this.title = (TextView) root.findViewById(R.id.layer_video_tip_txt1);
			this.subtitle = (TextView) root.findViewById(R.id.layer_video_tip_txt2);
		}

		public void hide() {
			root.setVisibility(View.GONE);
		}

		/**
		 * Empty texts hide their line, so show(text, "") gives a one-line tip.
		 */
		public void show(String titleText, String subtitleText) {
			root.setVisibility(View.VISIBLE);
			this.title.setText(titleText);
			this.title.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
			this.subtitle.setText(subtitleText);
			this.subtitle.setVisibility(TextUtils.isEmpty(subtitleText) ? View.GONE : View.VISIBLE);
		}

		public boolean isHidden() {
			return root.getVisibility() == View.GONE;
		}

	}

}
