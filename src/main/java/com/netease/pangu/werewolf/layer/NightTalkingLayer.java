/*
 * Provides a push-to-talk control for talk between a player and their mentor or apprentice at
 * night. The constructor subscribes to volume updates from the call session and adds a listener to
 * the eye phase. RequestPlain and RequestStartB events raise and clear a someone-talking flag.
 * IdListEvent enables talking for certain killed ids. SpeakFlagEvent updates the button label and
 * state and dispatches a duration or timeout request. Pressing the enabled button sends a hold
 * request and releasing it sends a release request. onRefresh derives the visibility of the button
 * and microphone from these flags, the show condition, whether the player is alive and the wolf
 * phase.
 */
package com.netease.pangu.werewolf.layer;

import com.netease.pangu.werewolf.service.event.Event2;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.av.AVService;
import com.netease.pangu.werewolf.av.Participant;
import com.netease.pangu.werewolf.av.VideoCallSession;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.IdListEvent;
import com.netease.pangu.werewolf.service.event.speak.SpeakFlagEvent;
import com.netease.pangu.werewolf.service.request.RequestDuration;
import com.netease.pangu.werewolf.service.request.RequestStartB;
import com.netease.pangu.werewolf.service.request.RequestPlain;
import com.netease.pangu.werewolf.service.request.RequestTimeout;
import com.netease.pangu.werewolf.service.method.mentor.request.HoldStSpeakRequest;
import com.netease.pangu.werewolf.service.method.mentor.request.ReleaseStSpeakRequest;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.sound.ViewComponent;
import com.netease.pangu.werewolf.widget.GameMicrophone2;
import com.netease.pangu.werewolf.widget.PressGameButton;

import java.util.Map;

import im.yixin.log.LogUtils;

public class NightTalkingLayer extends ViewComponent implements AVService.VolumeListener {

    /**
     * The level for the id from getTeacherAccIdOrZero. It is stored by onVolumesChanged and only
     * applied to the microphone in onRefresh.
     */
    private float volume;
    private Map<Long, Participant> micVolumes;
    private final WerewolfGame game;
    private final BaseWerewolfService service;
    private PressGameButton talkButton;
    private GameMicrophone2 microphone;

    /**
     * Changes only on presses of an enabled button. It decides whether onRefresh shows the
     * microphone.
     */
    private boolean holding = false;
    /**
     * When true, onRefresh hides both controls before checking anything else.
     */
    private boolean someoneTalking = false;
    /**
     * Checked in onRefresh together with game.isAlive(). If either is false, both controls are
     * hidden.
     */
    private ShowCondition condition;

    public NightTalkingLayer(BaseWerewolfService service, VideoCallSession session, ShowCondition condition) {
        this.service = service;
        this.game = service.getRoom();
        this.condition = condition;
        // The layer subscribes before any view exists. onVolumesChanged only stores values, so
        // early updates are harmless.
        session.addVolumeListener(this);

        game.getEyePhase().addListener(new PlayerListener() {
            @Override
            public void onEvent(Event2 event, PhaseController phaseController) {
                // onRefresh() here only recomputes visibility. It uses talkButton and microphone,
                // which are set in onBindView, so it is skipped for an event arriving before binding.
                if (event instanceof RequestPlain) {
                    //有人正在发言,隐藏对讲的入口
                    someoneTalking = true;
                    if (talkButton != null) {
                        onRefresh();
                    }
                } else if (event instanceof RequestStartB) {
                    //有人正在发言结束
                    someoneTalking = false;
                    if (talkButton != null) {
                        onRefresh();
                    }
                }

                // This check is separate from the RequestPlain/RequestStartB chain above, so each
                // event is tested against both chains.
                if (event instanceof IdListEvent) {
                    LogUtils.debug("NightTalkingLayer", "KilledAction,someone is killed");
                    for (Long id : ((IdListEvent) event).getIds()) {
                        // With a mentor, talking is enabled when the mentor's avatar id is in the
                        // list. Without one, it is enabled when the player's own id is. Other ids
                        // change nothing, and this path never disables.
                        if (game.hasMentor() && id == game.getMentorAvatarId()) {
                            //师父死亡,可对讲
                            setTalkEnabled(true);
                            LogUtils.debug("NightTalkingLayer", "KilledAction,my mentor is killed,studentAvatarId:" + game.getMentorAvatarId());
                        } else if (!game.hasMentor() && game.getMyAvatarId() == id) {
                            LogUtils.debug("NightTalkingLayer", "KilledAction,i am killed");
                            setTalkEnabled(true);
                        }
                    }
                } else if (event instanceof SpeakFlagEvent) {
                    SpeakFlagEvent speakStateEvent = (SpeakFlagEvent) event;
                    // Decides whether the event is handled as the player's own speech or the other
                    // side's.
                    boolean isMe = speakStateEvent.getAvatarId() == game.getMyAvatarId();
                    LogUtils.debug("NightTalkingLayer", "speak state change,avatarId:" + speakStateEvent.getAvatarId() + ",isTeacher:" + speakStateEvent.isTeacher() + ",isHoldOn:" + speakStateEvent.isHoldOn()
                            + ",isMe:" + isMe);
                    if (isMe) {
                        handleSelfSpeak(speakStateEvent);
                    } else {
                        handleOppositeSpeak(speakStateEvent);
                    }
                }
            }
        });
    }

    private void handleSelfSpeak(SpeakFlagEvent event) {
        LogUtils.debug("NightTalkingLayer", "handleSelfAction, isHoldOn:" + event.isHoldOn() + ",isTeacher:" + event.isTeacher() + "avatarId:" + event.getAvatarId()
                + ",MyAvatarId:" + game.getMyAvatarId());
        // Both branches enable the button. They differ only in which label is set.
        if (game.hasMentor()) {
            talkButton.setText("按住与徒弟交流");
            setTalkEnabled(true);
        } else {
            talkButton.setText("按住与师父交流");
            setTalkEnabled(true);
        }
        // Holding on dispatches RequestDuration and releasing dispatches RequestTimeout, both for
        // getTeacherAccIdOrZero. The opposite-side handler uses getMentorAccId instead.
        if (event.isHoldOn()) {
            game.getEyePhase().dispatchEvent(new RequestDuration(game.getTeacherAccIdOrZero()));
        } else {
            game.getEyePhase().dispatchEvent(new RequestTimeout(game.getTeacherAccIdOrZero()));
        }
    }

    private void handleOppositeSpeak(SpeakFlagEvent event) {
        LogUtils.debug("NightTalkingLayer", "handOppositeAction, isHoldOn:" + event.isHoldOn() + ",isTeacher:" + event.isTeacher() + "avatarId:" + event.getAvatarId()
                + ",MyAvatarId:" + game.getMyAvatarId());
        if (game.hasMentor()) {
            talkButton.setText(event.isHoldOn() ? "徒弟正在说话中" : "按住与徒弟交流");
            // The button is disabled while the other side holds the floor and enabled again when
            // they release.
            setTalkEnabled(!event.isHoldOn());
        } else {
            talkButton.setText(event.isHoldOn() ? "师父正在说话中" : "按住与师父交流");
            setTalkEnabled(!event.isHoldOn());
        }
        if (event.isHoldOn()) {
            game.getEyePhase().dispatchEvent(new RequestDuration(game.getMentorAccId()));
        } else {
            game.getEyePhase().dispatchEvent(new RequestTimeout(game.getMentorAccId()));
        }
    }

    @Override
    protected View onCreateView(Context context, ViewGroup parent) {
        return inflateView(context, parent, R.layout.layer_night_talking);
    }

    @Override
    protected void onBindView(View view) {
        talkButton = (PressGameButton) view.findViewById(R.id.btn_talk);
        microphone = (GameMicrophone2) view.findViewById(R.id.game_micro_phone);
        talkButton.setCallback(new PressGameButton.PressListener() {
            @Override
            public void onPressChanged(boolean pressed) {
                // Presses on a disabled button are ignored. holding keeps its value and no request
                // is sent.
                if (!talkButton.isEnabled()) {
                    return;
                }
                holding = pressed;
                if (pressed) {
                    requestSpeak();
                } else {
                    releaseSpeak();
                }
            }
        });
        if (game.hasMentor()) {
            talkButton.setText("按住与徒弟交流");
        } else {
            talkButton.setText("按住与师父交流");
        }

        // The button starts disabled only when all three conditions hold. In every other case it
        // starts enabled, and a later IdListEvent can enable it.
        if (game.hasMentor()
                && game.getMentorPhase().isTeacherInWolfIds()
                && !game.isMyAvatarRecorded())
        {
            LogUtils.debug("NightTalkingLayer", "is mentor and student is wolf and student not killed");
            //师父,徒弟是狼,徒弟没有被刀,初始化不可对讲
            setTalkEnabled(false);
        } else {
            LogUtils.debug("NightTalkingLayer", "normal enable");
            setTalkEnabled(true);
        }
    }

    private void setTalkEnabled(boolean enable) {
        if (enable) {
            // Enabling and disabling also change the style and the background drawable. setEnabled
            // is what onPressChanged checks.
            talkButton.applyFontFamilyAttr();
            talkButton.setEnabled(true);
            talkButton.setBackgroundResource(R.drawable.yellow_btn);
        } else {
            talkButton.setDisabledStyle();
            talkButton.setEnabled(false);
            talkButton.setBackgroundResource(R.drawable.gray_btn);
        }
    }

    private void requestSpeak() {
        // The analytics label depends on hasMentor. The request sent afterwards is the same in
        // both cases.
        if (game.hasMentor()){
            Analytics.getInstance().trackEvent("Master", "ClickSpeakM");
        }else{
            Analytics.getInstance().trackEvent("Master", "ClickSpeakP");
        }
        service.send(new HoldStSpeakRequest());
    }

    private void releaseSpeak() {
        service.send(new ReleaseStSpeakRequest());
    }

    @Override
    protected void onRefresh() {
        // Checks run in order: someoneTalking, then the condition and being alive. After that, a
        // player with a mentor always gets the button. Without a mentor, the button shows only
        // when there is no wolf phase or it is voting. For example, no mentor with a wolf phase
        // that is not voting hides both controls.
        if (someoneTalking) {
            microphone.setVisibility(View.GONE);
            setButtonVisible(false);
            return;
        }
        if (condition.isEnabled() && game.isAlive()) {
            // Volume reaches the widget only here. onVolumesChanged does not call onRefresh, so
            // the shown level updates on the next refresh.
            microphone.setVolume(volume);
            microphone.setVisibility(holding ? View.VISIBLE : View.GONE);
            if (game.hasMentor()) {
                setButtonVisible(true);
            } else if (game.getWolfPhase() != null && !game.getWolfPhase().isVoting()) {
                microphone.setVisibility(View.GONE);
                setButtonVisible(false);
            } else {
                setButtonVisible(true);
            }
        } else {
            microphone.setVisibility(View.GONE);
            setButtonVisible(false);
        }
    }

    private void setButtonVisible(boolean visible) {
        talkButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onVolumesChanged(Map<Long, Participant> micVolumes) {
        this.micVolumes = micVolumes;
        // Only one participant's level is kept. A null map or a missing id gives 0.
        volume = volumeOf(game.getTeacherAccIdOrZero());
    }

    private float volumeOf(long accId) {
        if (micVolumes == null || !micVolumes.containsKey(accId)) {
            return 0;
        }
        return micVolumes.get(accId).getLevel();
    }
}
