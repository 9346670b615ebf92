/*
 * Scripts the first-day discussion. Eye-phase events queue timed tasks on a HandlerTaskScheduler
 * that play voice clips, pause and resume the talk ability, and show or hide prompt views in the
 * layout. onBindView creates the scheduler and registers both listeners, and onDetach stops the
 * scheduler and removes them, so scripting runs only while the layer is attached. A PhaseEvent
 * removes the layer from its owner. onDeadTalkEnd, onTalkFinished and onMatchChanged are empty
 * protected hooks called at the end of each script step.
 */
package com.netease.pangu.werewolf.ui.layer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.layer.seat.AvatarLayer;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event.game.PlayMusicEvent;
import com.netease.pangu.werewolf.service.event.game.PlaySoundEvent;
import com.netease.pangu.werewolf.service.event2.NoopSignal;
import com.netease.pangu.werewolf.service.event2.PhaseEvent;
import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.event2.PlayersEvent;
import com.netease.pangu.werewolf.service.event2.RoomSeatEvent;
import com.netease.pangu.werewolf.service.event2.SeatedRoomEvent;
import com.netease.pangu.werewolf.service.event2.ViewEvent;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.game2.GameEvents;
import com.netease.pangu.werewolf.service.game2.MatchRoom;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.service.timing.DelayedTask;
import com.netease.pangu.werewolf.service.timing.HandlerTaskScheduler;
import com.netease.pangu.werewolf.sound.ViewComponent;

/**
 * 第一天自由讨论流程
 */
public class FakeDay1TalkLayer extends ViewComponent {

    private final BaseWerewolfService service;

    private WerewolfGame game;
    /**
     * Created in onBindView before the listeners are added, so every handled event finds a
     * scheduler.
     */
    private HandlerTaskScheduler handlerScheduler;

    /**
     * Watches the controller for DAY_TALK expiry and forwards it to onMatchChanged.
     */
    private MatchRoom.MatchListener gameEventListener = new MatchRoom.MatchListenerAdapter(GameEvents.DAY_TALK) {
        @Override
        protected void onExpired(MatchRoom room, MatchRoom.Ability ability) {
            onMatchChanged();
        }
    };

    private PlayerListener eventListener = new PlayerListener() {
        @Override
        public void onEvent(Event2 event, PhaseController controller) {
            if (event instanceof PlayersEvent) {
                // Plays the death-report clip with no account id.
                game.getEyePhase().dispatchEvent(new PlayMusicEvent(R.raw.fake_s1_day1_dead));
            } else if (event instanceof RoomSeatEvent) {
                RoomSeatEvent roomSeatEvent = (RoomSeatEvent) event;
                final MatchRoom.Ability ability = roomSeatEvent.getRoom();
                // Seats are matched as literals. RoomSeatEvent seat 1 starts the death report;
                // SeatedRoomEvent seat 4 is my turn, and seats 0 and 3 play scripted clips for the
                // accounts at those seats.
                if (roomSeatEvent.getSeat() == 1) {
                    scheduleDeathReport(ability, roomSeatEvent.getSeat());
                }
            } else if (event instanceof SeatedRoomEvent) {
                final SeatedRoomEvent vse = (SeatedRoomEvent) event;
                if (vse.getSeat() == 4) { //轮到我发言
                    scheduleMyTurn(vse.getRoom(), vse.getSeat());
                }
                else if (vse.getSeat() == 0) {
                    // Starts now with a 5.5 s span. onStart sends PlayMusicEvent and onExpire
                    // sends PlaySoundEvent, both for the same clip and account.
                    long expire = System.currentTimeMillis();
                    handlerScheduler.addTask(new DelayedTask(expire, 5500) {
                        @Override
                        protected void onStart() {
                            game.getEyePhase().dispatchEvent(new PlayMusicEvent(R.raw.fake_s1_day1_talk_3, accIdAt(vse.getSeat())));

                        }

                        @Override
                        protected void onExpire() {
                            game.getEyePhase().dispatchEvent(new PlaySoundEvent(R.raw.fake_s1_day1_talk_3, accIdAt(vse.getSeat())));
                        }
                    });
                } else if (vse.getSeat() == 3) {
                    // Same music-then-sound pattern with a different clip and a 2.5 s span.
                    long expire = System.currentTimeMillis();
                    handlerScheduler.addTask(new DelayedTask(expire, 2500) {
                        @Override
                        protected void onStart() {
                            game.getEyePhase().dispatchEvent(new PlayMusicEvent(R.raw.fake_s1_day1_talk_6, accIdAt(vse.getSeat())));
                        }

                        @Override
                        protected void onExpire() {
                            game.getEyePhase().dispatchEvent(new PlaySoundEvent(R.raw.fake_s1_day1_talk_6, accIdAt(vse.getSeat())));
                        }
                    });
                }
            } else if (event instanceof PhasedTask) {
                PhasedTask task = (PhasedTask) event;
                // Only VOTE tasks are scripted; PhasedTasks with other targets are ignored.
                if (task.getTarget() == ActionType.VOTE) {
                    scheduleVote(task);
                }
            } else if (event instanceof PhaseEvent) {
                //结束
                getOwner().removeLayer(FakeDay1TalkLayer.this);
            }
        }
    };

    public FakeDay1TalkLayer(BaseWerewolfService service) {
        this.service = service;
        this.game = service.getRoom();
    }

    @Override
    protected View onCreateView(Context context, ViewGroup parent) {
        return inflateView(context, parent, R.layout.fake_layer_s1_day1_talk);
    }

    @Override
    protected void onRefresh() {

    }

    @Override
    protected void onBindView(View v) {
        handlerScheduler = new HandlerTaskScheduler();
        game.getEyePhase().addListener(eventListener);
        game.getEyePhase().getController().addListener(gameEventListener);
    }

    @Override
    protected void onDetach() {
        super.onDetach();

        handlerScheduler.stop();
        game.getEyePhase().removeListener(eventListener);
        game.getEyePhase().getController().removeListener(gameEventListener);
    }

    /**
     * getAccIdAt returns a boxed Long. A null (no account at that seat) becomes 0, so clip events
     * get a plain long.
     */
    private long accIdAt(int seat) {
        Long id = game.getAccIdAt(seat);
        return id == null?0:id;
    }

    private void scheduleVote(PhasedTask task) {
        // An idle vote starts the vote voice after 1 s. After 10 s it holds the vote timer and points
        // the touch target at avatar 0. A running vote undoes this and clears the target with a
        // NoopSignal.
        if (task.isIdle()) {
            handlerScheduler.addTask(new DelayedTask(System.currentTimeMillis() + 1000, 10000) {
                @Override
                protected void onStart() {
                    game.getEyePhase().dispatchEvent(new PlayMusicEvent(R.raw.fake_s1_vote));
                }

                @Override
                protected void onExpire() {
                    game.getEyePhase().getController().pauseAbility(GameEvents.DAY_TALK);
                    // The avatar view is found by its tag AvatarLayer.avatarName(0) in the owner's
                    // container. The ViewEvent hands it to FakeHollowLayer, which makes it the
                    // touch target.
                    View child = getOwner().getContainer().findViewWithTag(AvatarLayer.avatarName(0));
                    game.getEyePhase().dispatchEvent(new ViewEvent(child));
                    getView().findViewById(R.id.fake_layer_vote).setVisibility(View.VISIBLE);
                }
            });
        } else if (task.isRunning()) {
            game.getEyePhase().getController().resumeAbility(GameEvents.DAY_TALK);
            getView().findViewById(R.id.fake_layer_vote).setVisibility(View.GONE);
            game.getEyePhase().dispatchEvent(new NoopSignal());
        }
    }


    /**
     * My turn: after 1 s the ability's timer holds and a prompt shows. After 7 s a button appears,
     * and pressing it resumes the timer and starts my scripted talk.
     */
    private void scheduleMyTurn(final MatchRoom.Ability ability, final int seat) {
        long expire = System.currentTimeMillis();

        expire += 1000;
        // The account id is read once, when the turn is scheduled, and then passed unchanged to
        // scheduleTalk.
        final long accId = accIdAt(seat);
        handlerScheduler.addTask(new DelayedTask(expire, 7000) {
            @Override
            protected void onStart() {
                ability.pause();
                game.getEyePhase().dispatchEvent(new PlayMusicEvent(R.raw.fake_s1_day1_talk_me));
                getView().findViewById(R.id.fake_layer_my_turn).setVisibility(View.VISIBLE);
            }

            @Override
            protected void onExpire() {
                getView().findViewById(R.id.fake_layer_my_turn_btn).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.fake_layer_my_turn_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resuming comes before scheduleTalk, which queues the talk clip 1 s
                        // later.
                        ability.resume();
                        getView().findViewById(R.id.fake_layer_my_turn).setVisibility(View.GONE);
                        scheduleTalk(ability, accId);
                    }
                });
            }
        });
    }

    /**
     * Plays my scripted talk clip with a talking indicator, starting 1 s from now with a 7000
     * span, then swaps to a finish prompt.
     */
    private void scheduleTalk(final MatchRoom.Ability ability, final long accId) {
        long expire = System.currentTimeMillis();
        expire += 1000;
        handlerScheduler.addTask(new DelayedTask(expire, 7000) {
            @Override
            protected void onStart() {
                game.getEyePhase().dispatchEvent(new PlayMusicEvent(R.raw.fake_s1_day1_talk_5, accId));
                getView().findViewById(R.id.fake_layer_talking).setVisibility(View.VISIBLE);
            }

            @Override
            protected void onExpire() {
                // The ability's timer holds again while the finish button is shown; pressing it
                // resumes the timer before onTalkFinished.
                ability.pause();
                game.getEyePhase().dispatchEvent(new PlaySoundEvent(R.raw.fake_s1_day1_talk_5, accId));
                getView().findViewById(R.id.fake_layer_talking).setVisibility(View.GONE);
                getView().findViewById(R.id.fake_layer_my_finish_talk).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.fake_layer_my_finish_talk_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ability.resume();
                        getView().findViewById(R.id.fake_layer_my_finish_talk).setVisibility(View.GONE);
                        onTalkFinished();
                    }
                });
            }
        });
    }

    /**
     * Queues two tasks back to back. The rule task pauses the ability and shows the dead avatar
     * for its 11000 span. The last-words task is queued at expire + 11000: with now = T and expire
     * = T + 1000, it is queued at T + 12000, where the rule span ends.
     */
    private void scheduleDeathReport(final MatchRoom.Ability ability, final int seat) {
        // first say rule
        long expire = System.currentTimeMillis();
        expire += 1000;
        handlerScheduler.addTask(new DelayedTask(expire, 11000) {

            @Override
            protected void onStart() {
                ability.pause();
                getView().findViewById(R.id.fake_layer_dead_avatar).setVisibility(View.VISIBLE);
                game.getEyePhase().dispatchEvent(new PlayMusicEvent(R.raw.fake_s1_day1_rule));
            }

            @Override
            protected void onExpire() {
                ability.resume();
                getView().findViewById(R.id.fake_layer_dead_avatar).setVisibility(View.GONE);
            }
        });

        // then say last words
        handlerScheduler.addTask(new DelayedTask(expire + 11000, 5000) {
            @Override
            protected void onStart() {
                game.getEyePhase().dispatchEvent(new PlayMusicEvent(R.raw.fake_s1_day1_dead_talk_2, accIdAt(seat)));
            }

            @Override
            protected void onExpire() {
                game.getEyePhase().dispatchEvent(new PlaySoundEvent(R.raw.fake_s1_day1_dead_talk_2, accIdAt(seat)));
                // Runs after the last-words sound event, so subclasses can continue the script
                // once the dead player's speech ends.
                onDeadTalkEnd();
            }
        });
    }

    /**
     * Hook called at the end of the last-words task; empty here.
     */
    protected void onDeadTalkEnd() {
    }

    /**
     * Hook called after the finish-talk button is pressed and the ability resumes; empty here.
     */
    protected void onTalkFinished() {

    }

    /**
     * Hook called when the DAY_TALK ability expires; empty here.
     */
    protected void onMatchChanged() {

    }
}
