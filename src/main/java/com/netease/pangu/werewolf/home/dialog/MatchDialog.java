/*
 * A room dialog for a matched team that is waiting to get ready. The constructor reads the
 * MatchService once from the inherited gameService and logs the roster. onDialogCreated shows the
 * roster, hides the action and AI views, turns the title into a ready button and blocks the close
 * button with a toast. Each session tick drains a progress bar, shows the remaining seconds and
 * plays a tick sound in the last ten seconds. Session request events rebuild the roster, title and
 * tip based on whether the local player is a member.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.home.HomeSoundPlayer;
import com.netease.pangu.werewolf.home.roster.PlayerInfo;
import com.netease.pangu.werewolf.home.roster.RosterBuilder;
import com.netease.pangu.werewolf.service.MatchService;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.service.session.SessionRequestBase;
import com.netease.pangu.werewolf.dialog.RoomPlayerItemView;
import com.netease.pangu.werewolf.widget.WWProgress;
import com.netease.pangu.werewolf.widget.frametext.MarqueeTextView;

import im.yixin.util.ToastUtils;
import im.yixin.log.LogUtils;

import java.util.List;

public class MatchDialog extends RoomDialog implements Listener {

    private int lastSecond;

    private WWProgress progressView;

    private TextView progressText;

    private final HomeSoundPlayer matchCallback;

    private final MatchService matchService;

    public MatchDialog(HomeSoundPlayer matchCallback) {
        super("MatchDialog");
        this.matchCallback = matchCallback;
        // The service is captured once here; every later roster rebuild reads from this same
        // instance.
        this.matchService = gameService.getPlayers();
        setMode(matchService.getRoomInfo().getStrategy());
        logTeam(RosterBuilder.buildRoster(matchService, null));
    }

    @Override
    protected boolean interceptBack() {
        return true;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);

        // After the base setup, the adapter is replaced with a new RoomPlayerItemView and filled
        // with a fresh roster.
        adapter = new RoomPlayerItemView(true);
        memberLayout.setAdapter(adapter);
        adapter.setItems(RosterBuilder.buildRoster(matchService, null));
        memberCount.setVisibility(View.GONE);

        View matchContainer = dialog.findViewById(R.id.dialog_room_match);
        matchContainer.setVisibility(View.VISIBLE);
        View actionContainer = dialog.findViewById(R.id.dialog_action);
        actionContainer.setVisibility(View.GONE);
        View progressContainer = dialog.findViewById(R.id.dialog_room_progress);
        progressContainer.setVisibility(View.VISIBLE);
        titleView = (TextView) dialog.findViewById(R.id.dialog_room_game_start);
        titleView.setText("点击准备");
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gameService.createTask().readyMatch();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showText("匹配中无法离开");
            }
        });

        View ai = dialog.findViewById(R.id.dialog_room_ai);
        ai.setVisibility(View.GONE);

        progressView = (WWProgress) dialog.findViewById(R.id.dialog_room_pre);
        progressText = (TextView) dialog.findViewById(R.id.dialog_room_progress_tv);
        marqueeText = (MarqueeTextView) dialog.findViewById(R.id.dialog_room_unready_tip);
        marqueeText.setVisibility(View.VISIBLE);
        // The bar starts full, and updateProgress drains it as time runs out.
        progressView.setProgressByPercent(1);
    }

    @Override
    public void onSessionCode(int remainTime) {
        // Multiplying by 1f makes the division floating point; integer division would give 0 until
        // time ran out. Example: if getTotalSeconds returns 30 and remainTime is 12, percent is
        // 18/30 = 0.6, so the bar is set to 0.4 and the text shows 12 seconds.
        updateProgress((getTotalSeconds() - remainTime) * 1f / getTotalSeconds(), remainTime);
        notifyCountdown(remainTime);
    }

    //10秒倒计时
    private void notifyCountdown(int currentSecond) {
        // A sound plays only when the second changes and is at most 10, so repeated ticks for the
        // same second play once. Example: 11 plays nothing, 10 plays tick 10, and a second 10
        // plays nothing. lastSecond starts at 0, so a first tick of 0 is silent.
        if (lastSecond != currentSecond) {
            if (currentSecond <= 10) {
                matchCallback.playTick(currentSecond);
            }
        }
        lastSecond = currentSecond;
    }

    @Override
    public void onEvent(Event2 event) {
        super.onEvent(event);
        // Other event types reach only the base class handler.
        if (event instanceof SessionRequestBase) {
            refreshTeam();
        }
    }
    private void updateProgress(float percent, long currentSecond) {
        progressView.setProgressByPercent(1 - percent);
        progressText.setText(currentSecond + "秒");
    }

    private void refreshTeam() {
        List<PlayerInfo> list = RosterBuilder.buildRoster(matchService, null);
        logTeam(list);
        adapter.setItemsSilently(list);
        // Both the title and the tip follow isSelfMember: one pair of texts for a member and
        // another for a non-member.
        titleView.setText(matchService.isSelfMember()? "已准备": "点击准备");
        marqueeText.setPlainText(matchService.isSelfMember()? "游戏即将开始": "若不准备，将自动离开该队伍");
    }

    /**
     * Writes each player's string form, padded with spaces, on a single debug line.
     */
    private void logTeam(List<PlayerInfo> datas) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < datas.size(); i++) {
            builder.append(" ").append(datas.get(i)).append(" ");
        }
        LogUtils.debug("MatchDialog", "TeamMemberModel: " + builder);
    }

}
