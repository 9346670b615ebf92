/*
 * Shows the current speaker's name and id plus a day/night counter, and reacts to TimedEvent on
 * the eye phase with a toast and a fading add-time icon. The listener is registered in the
 * constructor, but it uses addTimeIcon and addTimeCountIcon, which onBindView assigns, so binding
 * must happen before any TimedEvent arrives. onRefresh checks three phase controllers in priority
 * order (other, side, eye) and writes the first non-empty speaker name and its id into the views.
 */
package com.netease.pangu.werewolf.ui.layer;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.review.GameLogBuilder;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.TimedEvent;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.sound.ViewComponent;
import im.yixin.log.LogUtils;
import im.yixin.util.ToastUtils;

public class CounterLayer extends ViewComponent {

    private final WerewolfGame game;

    /**
     * Holds the last title that was logged, so logTitle runs only when the shown speaker name
     * changes.
     */
    private String lastTitle;
    private TextView timeText;
    private TextView forwardText;
    private TextView dateText;
    private View timeLayout;
    private ImageView addTimeIcon;
    private ImageView addTimeCountIcon;

    public CounterLayer(final WerewolfGame game) {
        this.game = game;
        game.getEyePhase().addListener(new PlayerListener() {

            @Override
            public void onEvent(Event2 evt, PhaseController controller) {
                if (evt instanceof TimedEvent){
                    TimedEvent event = (TimedEvent) evt;
                    LogUtils.debug("CounterLayer", "add speak time cardOwn:" + event.getEndTime() + ",current accId:" + game.getTeacherAccIdOrZero() + ",current:" + game.getMyAvatarId());
                    // When getDuration equals getEndTime, the toast shows only the seconds from
                    // getStartSeconds.
                    if (event.getDuration() == event.getEndTime()){
                        //加时给自己的
                        ToastUtils.showText("加时" + event.getStartSeconds() + "秒");
                    }else {
                        // Otherwise, if the duration value matches my avatar id, the toast tries
                        // to name the player by seat. The seat comes from indexOfAvatar on
                        // getEndTime; a result of -1 falls back to the plain toast and logs a
                        // warning.
                        if (game.getMyAvatarId() == event.getDuration()) {

                            int pos = game.indexOfAvatar(event.getEndTime());
                            //这个地方cardOwn 为accid
                            if (pos == -1){
                                ToastUtils.showText("加时" + event.getStartSeconds() + "秒");
                                LogUtils.warn("CounterLayer", "the position is illegal,pos:" + pos + ",cardOwnId:" + event.getEndTime());
                            }else {
                                // pos is zero-based, so index 2 is shown as the Chinese number for
                                // 3.
                                ToastUtils.showText(GameLogBuilder.toChineseNumber(pos+1) + "号玩家为你增加" + event.getStartSeconds() + "秒发言时间");
                            }
                        }else {
                            ToastUtils.showText("加时" + event.getStartSeconds() + "秒");
                        }
                    }
                    // Both icons are made visible and reset to alpha 1 on each event. The count
                    // icon is shown only when getSeat() is 2 and is GONE otherwise.
                    addTimeIcon.setVisibility(View.VISIBLE);
                    addTimeCountIcon.setVisibility(event.getSeat() == 2 ? View.VISIBLE : View.GONE);
                    addTimeIcon.setAlpha(1f);
                    addTimeCountIcon.setAlpha(1f);
                    // After 1.5 s both icons fade from alpha 1 to 0 over 800 ms, using one shared
                    // holder. They stay VISIBLE at alpha 0 rather than being hidden.
                    addTimeIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PropertyValuesHolder holder = PropertyValuesHolder.ofFloat(View.ALPHA, 1f,0f);
                            ObjectAnimator.ofPropertyValuesHolder(addTimeIcon,holder).setDuration(800).start();
                            ObjectAnimator.ofPropertyValuesHolder(addTimeCountIcon,holder).setDuration(800).start();
                        }
                    }, 1500);
                }
            }
        });
    }

    @Override
    protected View onCreateView(Context context, ViewGroup parent) {
        return inflateView(context, parent, R.layout.layer_counter);
    }

    @Override
    protected void onBindView(View v) {
        timeLayout = v.findViewById(R.id.layer_counter_time_layout);
        timeText = (TextView) v.findViewById(R.id.layer_counter_time);
        forwardText = (TextView) v.findViewById(R.id.layer_counter_forward);
        dateText = (TextView) v.findViewById(R.id.layer_counter_date);
        addTimeIcon = (ImageView) v.findViewById(R.id.iv_add_time);
        addTimeCountIcon = (ImageView) v.findViewById(R.id.iv_add_time_count);
    }

    @Override
    protected void onRefresh() {
        // otherCtrl is null-checked below, but sideCtrl and eyeCtrl are used directly, so both
        // must be non-null here.
        PhaseController eyeCtrl = game.getEyePhase();
        PhaseController sideCtrl = game.getSidePhase();
        PhaseController otherCtrl = game.getOtherPhase();

        String title = null;
        String time = null;
        // A lower-priority controller is consulted only when the title so far is null or empty.
        // time always comes from the same controller as title.
        if (otherCtrl != null) {
            title = otherCtrl.getSpeechTracker().getSpeakerName();
            time = otherCtrl.getSpeechTracker().getSpeakerId();
        }
        if (TextUtils.isEmpty(title)) {
            title = sideCtrl.getSpeechTracker().getSpeakerName();
            time = sideCtrl.getSpeechTracker().getSpeakerId();
        }
        if (TextUtils.isEmpty(title)) {
            title = eyeCtrl.getSpeechTracker().getSpeakerName();
            time = eyeCtrl.getSpeechTracker().getSpeakerId();
        }

        // A null lastTitle also triggers logging, even when the new title is null too.
        if (lastTitle==null || !TextUtils.equals(lastTitle, title)) {
            lastTitle = title;
            logTitle();
        }

        //same as log
        forwardText.setText(title);
        timeText.setText(time);
        // INVISIBLE rather than GONE keeps the layout's space when there is no speaker id.
        timeLayout.setVisibility(TextUtils.isEmpty(time)? View.INVISIBLE : View.VISIBLE);
        //same as log
        String dayCount = GameLogBuilder.toChineseNumber(game.getDayCount() + 1);
        dateText.setText(String.format("第%s%s", dayCount, game.isEyesClosed() ? "夜" : "天"));
    }

    private void logTitle() {
        LogUtils.debug("CounterLayer", lastTitle);
    }
}
