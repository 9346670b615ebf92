/*
 * Runs a shorter, single-step version of the same prompt flow as the first-night layer. Binding
 * creates a manual scheduler, listens to the EYE_STAGE timer and the prophet phase, and dispatches
 * a NoopSignal. An idle PROPHET_CHECK task queues one step 1 s later. That step shows the check
 * prompt, highlights seat 5's avatar and pauses both stage timers right away. A CardTimeoutEvent
 * resumes both timers, stops the scheduler and hides the prompt, with no sound or music. Eye stage
 * expiry removes the layer, and onDetach unregisters both listeners.
 */
package com.netease.pangu.werewolf.layer;

import com.netease.pangu.werewolf.service.event.Event2;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.CardTimeoutEvent;
import com.netease.pangu.werewolf.service.event2.NoopSignal;
import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.event2.ViewEvent;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.game2.GameEvents;
import com.netease.pangu.werewolf.service.game2.MatchRoom;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.service.timing.DelayedTask;
import com.netease.pangu.werewolf.service.timing.ManualTaskScheduler;
import com.netease.pangu.werewolf.sound.ViewComponent;
import com.netease.pangu.werewolf.layer.seat.AvatarLayer;

public class FakeNight2Layer extends ViewComponent {

    private WerewolfGame game;
    private final BaseWerewolfService service;
    private ManualTaskScheduler scheduler;

    /**
     * Bound to EYE_STAGE. Its onReady polls are the only thing that lets the queued step start.
     */
    private MatchRoom.MatchListener timeListener = new MatchRoom.MatchListenerAdapter(GameEvents.EYE_STAGE) {
        @Override
        protected void onReady(MatchRoom.Ability ability) {
            scheduler.poll();
        }

        @Override
        protected void onExpired(MatchRoom room, MatchRoom.Ability ability) {
            // Posting defers the removal to the UI thread instead of doing it inside the
            // controller callback.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    getOwner().removeLayer(FakeNight2Layer.this);
                    onStepFinished();
                }
            });
        }
    };

    private PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onEvent(Event2 event, PhaseController phaseController) {
            // Undoes the pauses made in the scheduled step's onStart, so both stage timers run
            // again once the result arrives.
            if (event instanceof CardTimeoutEvent) {
                game.getProphetPhase().getController().resumeAbility(GameEvents.PROPHET_STAGE);
                game.getEyePhase().getController().resumeAbility(GameEvents.EYE_STAGE);
                scheduler.stop();
                getView().findViewById(R.id.fake_layer_check_p2).setVisibility(View.GONE);
                game.getEyePhase().dispatchEvent(new NoopSignal());
            } else if (event instanceof PhasedTask) {
                PhasedTask task = (PhasedTask) event;
                if (task.getTarget() == ActionType.PROPHET_CHECK) {
                    scheduleProphetCheck(task);
                }
            }
        }
    };

    public FakeNight2Layer(BaseWerewolfService service) {
        this.service = service;
        this.game = service.getRoom();
    }

    @Override
    protected View onCreateView(Context context, ViewGroup parent) {
        return inflateView(context, parent, R.layout.fake_layer_s1_night2);
    }

    @Override
    protected void onBindView(View view) {
        scheduler = new ManualTaskScheduler();

        game.getEyePhase().getController().addListener(timeListener);
        game.getProphetPhase().addListener(playerListener);
        game.getEyePhase().dispatchEvent(new NoopSignal());
    }

    /**
     * Empty hook for subclasses, run after this layer has been removed from its owner.
     */
    protected void onStepFinished() {
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        scheduler.stop();
        game.getEyePhase().getController().removeListener(timeListener);
        game.getProphetPhase().removeListener(playerListener);
    }

    @Override
    protected void onRefresh() {

    }

    private void scheduleProphetCheck(final PhasedTask task) {
        // Any task that is not idle is ignored.
        if (!task.isIdle()) return;

        // A single step starts one poll at or after now+1000 ms. Its second argument is 0, unlike
        // the 6000 used by the first-night layer.
        long startTime = System.currentTimeMillis() + 1000L;
        scheduler.addTask(new DelayedTask(startTime, 0) {
            @Override
            protected void onStart() {
                getView().findViewById(R.id.fake_layer_check_p2).setVisibility(View.VISIBLE);
                // Seat 5's avatar is looked up by tag in the owner's container and sent to the eye
                // phase as a ViewEvent.
                View avatar = getOwner().getContainer().findViewWithTag(AvatarLayer.avatarName(5));

                game.getEyePhase().dispatchEvent(new ViewEvent(avatar));
                // The pauses happen as the prompt appears, not on expiry. The timers stay held
                // until a CardTimeoutEvent resumes them.
                game.getEyePhase().getController().pauseAbility(GameEvents.EYE_STAGE);
                game.getProphetPhase().getController().pauseAbility(GameEvents.PROPHET_STAGE);
            }
        });
    }
}
