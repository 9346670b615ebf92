/*
 * Scripts the second-day hunter step while the layer is attached. A suspended HUNTER_SHOOT task
 * schedules the first hunter clip 1 s later. A DelayEvent plays the follow-up clip at once. The
 * scheduler is created and the listener added in onBindView, and both are undone in onDetach; no
 * views are toggled.
 */
package com.netease.pangu.werewolf.ui.layer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.DelayEvent;
import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.event.game.PlayMusicEvent;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.service.timing.DelayedTask;
import com.netease.pangu.werewolf.service.timing.HandlerTaskScheduler;
import com.netease.pangu.werewolf.sound.ViewComponent;

/**
 * 第2天猎人开枪流程
 */
public class FakeDay2TalkLayer extends ViewComponent {

    private final BaseWerewolfService service;

    private WerewolfGame game;
    private HandlerTaskScheduler handlerScheduler;

    private PlayerListener eventListener = new PlayerListener() {
        @Override
        public void onEvent(Event2 event, PhaseController controller) {
            if (event instanceof PhasedTask) {
                PhasedTask task = (PhasedTask) event;
                // Only HUNTER_SHOOT tasks are handled; scheduleHunterTalk then keeps only
                // suspended ones.
                if (task.getTarget() == ActionType.HUNTER_SHOOT) {
                    scheduleHunterTalk(task);
                }
            } else if (event instanceof DelayEvent) {
                // Any DelayEvent plays the second hunter clip with no account id, whether or not a
                // hunter task is pending.
                game.getEyePhase().dispatchEvent(new PlayMusicEvent(R.raw.fake_s1_day2_dead_talk_4b));
            }
        }
    };

    public FakeDay2TalkLayer(BaseWerewolfService service) {
        this.service = service;
        this.game = service.getRoom();
    }

    @Override
    protected View onCreateView(Context context, ViewGroup parent) {
        return inflateView(context, parent, R.layout.fake_layer_s1_day2_talk);
    }

    @Override
    protected void onRefresh() {

    }

    @Override
    protected void onBindView(View v) {
        handlerScheduler = new HandlerTaskScheduler();
        game.getEyePhase().addListener(eventListener);
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        handlerScheduler.stop();
        game.getEyePhase().removeListener(eventListener);
    }

    private void scheduleHunterTalk(PhasedTask task) {
        // Only a suspended task queues the clip; other states do nothing. The task starts 1 s from
        // now with a 10000 span, and only onStart is overridden here.
        if (task.isSuspended()) {
            handlerScheduler.addTask(new DelayedTask(System.currentTimeMillis() + 1000, 10000) {
                @Override
                protected void onStart() {
                    game.getEyePhase().dispatchEvent(new PlayMusicEvent(R.raw.fake_s1_day2_dead_talk_4a));
                }
            });
        }
    }
}
