/*
 * Runs a scripted sequence of fake-server commands. Each incoming PrivateFakeCmdMessage is mapped
 * to a WolfRoleScript value and handled by showing the role dialog or adding a layer to the host
 * scene. The dialog and the layers, through overridden callbacks, send WolfEventType codes back
 * through the service as FakeCmdRequests. The handler keeps no state between commands, so the
 * order of the steps comes only from which commands arrive and when the callbacks fire.
 */
package com.netease.pangu.werewolf.phase;

import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.PlayerPredicate;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.service.method.fake.privatecmd.PrivateFakeCmdMessage;
import com.netease.pangu.werewolf.service.method.fake.request.FakeCmdRequest;
import com.netease.pangu.werewolf.service.script.fake.WerewolfFakeServer.WolfEventType;
import com.netease.pangu.werewolf.service.script.fake.WerewolfFakeServer.WolfRoleScript;
import com.netease.pangu.werewolf.sound.ResourceSoundPlayer;
import com.netease.pangu.werewolf.sound.Scene;
import com.netease.pangu.werewolf.dialog.FakeRoleShowDialog;
import com.netease.pangu.werewolf.ui.layer.FakeDay2TalkLayer;
import com.netease.pangu.werewolf.ui.layer.FakeDay1TalkLayer;
import com.netease.pangu.werewolf.layer.FakeNight1Layer;
import com.netease.pangu.werewolf.layer.FakeNight2Layer;

public class NightPhaseHandler extends PhaseHandler {

	public NightPhaseHandler(BaseWerewolfService service, Scene host, ResourceSoundPlayer controller) {
		super(service, host, controller);
	}

	private void handleRoleScript(WolfRoleScript roleScript) {
		switch (roleScript) {
		case NShowRole:
			showRole();
			break;

		case NCloseEye1:
			// The anonymous subclass sends LastNightDeadTalk1 when the first night layer reports
			// its step finished.
			getHost().addChild(new FakeNight1Layer(getService()) {
				@Override
				protected void onStepFinished() {
					sendAction(WolfEventType.LastNightDeadTalk1);
				}
			});
			break;
		case NLastNightDeadTalk1:
			// Each of the three callbacks sends a different event: the end of the dead player's
			// talk, the end of the talk and a match change.
			getHost().addChild(new FakeDay1TalkLayer(getService()) {
				@Override
				protected void onDeadTalkEnd() {
					sendAction(WolfEventType.DayTalk1A);
				}

				@Override
				protected void onTalkFinished() {
					sendAction(WolfEventType.DayTalk1B);
				}

				@Override
				protected void onMatchChanged() {
					sendAction(WolfEventType.VoteResult);
				}
			});
			break;
		case NCloseEye2:
			// Mirrors the first night: when its step is finished, it sends LastNightDeadTalk2.
			getHost().addChild(new FakeNight2Layer(getService()) {
				@Override
				protected void onStepFinished() {
					sendAction(WolfEventType.LastNightDeadTalk2);
				}
			});
			break;

		case NLastNightDeadTalk2:
			// No callbacks are overridden, so this step sends no further event from here.
			getHost().addChild(new FakeDay2TalkLayer(getService()));
			break;
		default:
			break;
		}
	}

	private void showRole() {
		WerewolfGame mGame = getService().getRoom();
		// The dialog is built from the local role and the game config and passed to showAt with
		// the value 31000. On dismissal, the base dismissal runs first and CloseEye1 is sent after
		// it.
		showAt(new FakeRoleShowDialog(mGame.getMyRole(), mGame.getConfig(), getController()) {
			@Override
			protected void dismissAndContinue() {
				super.dismissAndContinue();
				sendAction(WolfEventType.CloseEye1);
			}

			@Override
			protected void onContinueClicked() {
				NightPhaseHandler.this.getHost().isTransparent();
			}
		}, 31000);
	}

	@Override
	public void handleEvent(PrivateFakeCmdMessage cmdMessage) {
		// The command code is mapped to a script value, and values with no matching case are
		// dropped.
		handleRoleScript(WolfRoleScript.fromCode(cmdMessage.getCmd()));
	}

	@Override
	protected void onEvent(PlayerPredicate id, PhaseController phase) {
	}

	private void sendAction(WolfEventType requestCode) {
		// Each call sends a new request that carries only the event's numeric code.
		getService().send(new FakeCmdRequest(requestCode.getCode()));
	}

}
