/*
 * Runs a timed prompt sequence over the eye and prophet stages. Binding creates a scheduler,
 * listens to the eye stage controller for EYE_STAGE and to the prophet phase, then dispatches a
 * NoopSignal. An idle PROPHET_CHECK task queues two delayed steps, which only advance when the eye
 * stage's onReady polls the scheduler. The second step pauses both stage timers when it expires. A
 * CardTimeoutEvent resumes them, stops the scheduler and plays the closing sound and music. When
 * the eye stage expires the layer removes itself from its owner, and onDetach undoes every
 * registration.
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
import com.netease.pangu.werewolf.service.event.game.PlayMusicEvent;
import com.netease.pangu.werewolf.service.event.game.PlaySoundEvent;
import com.netease.pangu.werewolf.service.event2.ViewEvent;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.game2.GameEvents;
import com.netease.pangu.werewolf.service.game2.MatchRoom;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.service.timing.DelayedTask;
import com.netease.pangu.werewolf.service.timing.ManualTaskScheduler;
import com.netease.pangu.werewolf.sound.ViewComponent;
import com.netease.pangu.werewolf.layer.seat.AvatarLayer;

public class FakeNight1Layer extends ViewComponent {

    /**
     * Taken from the service in the constructor and shared by both listeners and the scheduled
     * tasks.
     */
    private WerewolfGame game;
    private final BaseWerewolfService service;
    /**
     * Null until onBindView runs. Both listeners and onDetach call it, so they rely on the view
     * having been bound first.
     */
    private ManualTaskScheduler scheduler;

    /**
     * The adapter is built for EYE_STAGE only, so onReady and onExpired fire just for that stage
     * of the eye phase controller.
     */
    private MatchRoom.MatchListener timeListener = new MatchRoom.MatchListenerAdapter(GameEvents.EYE_STAGE) {
        @Override
        protected void onReady(MatchRoom.Ability ability) {
            // The scheduler is manual, so its tasks start and expire only on these polls, not on
            // their own.
            scheduler.poll();
        }

        @Override
        protected void onExpired(MatchRoom room, MatchRoom.Ability ability) {
            // The removal is posted to the view's message queue, so it runs on the UI thread after
            // this controller callback has returned.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    getOwner().removeLayer(FakeNight1Layer.this);
                    // Empty hook for subclasses. It is called after the layer has been taken off
                    // its owner.
                    onStepFinished();
                }
            });
        }
    };

    private PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onEvent(Event2 e, PhaseController phaseController) {
            // On the check result the script is cut short: the held prophet and eye stage timers
            // resume and pending tasks are stopped before the closing prompts play.
            if (e instanceof CardTimeoutEvent) {
                game.getProphetPhase().getController().resumeAbility(GameEvents.PROPHET_STAGE);
                game.getEyePhase().getController().resumeAbility(GameEvents.EYE_STAGE);
                game.getEyePhase().dispatchEvent(new PlaySoundEvent(R.raw.fake_s1_night1_wolf_kill));
                scheduler.stop();
                getView().findViewById(R.id.fake_layer_check_p1).setVisibility(View.GONE);
                game.getEyePhase().dispatchEvent(new NoopSignal());
                game.getEyePhase().dispatchEvent(new PlayMusicEvent(R.raw.fake_s1_night1_check_wolf));
            } else if (e instanceof PhasedTask) {
                PhasedTask task = (PhasedTask) e;
                // Only PROPHET_CHECK tasks start the sequence. Any other PhasedTask target is
                // ignored.
                if (task.getTarget() == ActionType.PROPHET_CHECK) {
                    scheduleProphetCheck(task);
                }
            }
        }
    };

    public FakeNight1Layer(BaseWerewolfService service) {
        this.service = service;
        this.game = service.getRoom();
    }

    @Override
    protected View onCreateView(Context context, ViewGroup parent) {
        return inflateView(context, parent, R.layout.fake_layer_s1_night1);
    }

    @Override
    protected void onBindView(View view) {
        scheduler = new ManualTaskScheduler();

        game.getEyePhase().getController().addListener(timeListener);
        game.getProphetPhase().addListener(playerListener);
        game.getEyePhase().dispatchEvent(new NoopSignal());
    }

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
        // A task that is not idle is dropped, and nothing is queued for it.
        if (!task.isIdle())return;

        // Start times are measured from now, T. The first step starts at T+5000 ms and the second
        // at T+11000 ms, which is the first start plus the 6000 passed to the first task.
        long startTime = System.currentTimeMillis() + 5000L;
        scheduler.addTask(new DelayedTask(startTime, 6000L) {
            @Override
            protected void onStart() {
                game.getEyePhase().dispatchEvent(new PlayMusicEvent(R.raw.fake_s1_night1_wolf_kill));
                // This view is hidden again in onExpire, when the next step's start time arrives.
                getView().findViewById(R.id.fake_layer_you_are_here).setVisibility(View.VISIBLE);
            }

            @Override
            protected void onExpire() {
                getView().findViewById(R.id.fake_layer_you_are_here).setVisibility(View.GONE);
            }
        });
        scheduler.addTask(new DelayedTask(startTime + 6000L, 6000L) {
            @Override
            protected void onStart() {
                getView().findViewById(R.id.fake_layer_check_p1).setVisibility(View.VISIBLE);
                // Seat 0's avatar is found by its tag in the owner's container. The ViewEvent
                // carries that view to the eye phase.
                View avatar = getOwner().getContainer().findViewWithTag(AvatarLayer.avatarName(0));
                game.getEyePhase().dispatchEvent(new ViewEvent(avatar));
            }

            @Override
            protected void onExpire() {
                // Once the check highlight expires both stage timers hold until the check result
                // arrives, which resumes them.
                game.getEyePhase().getController().pauseAbility(GameEvents.EYE_STAGE);
                game.getProphetPhase().getController().pauseAbility(GameEvents.PROPHET_STAGE);
            }
        });
    }
}
