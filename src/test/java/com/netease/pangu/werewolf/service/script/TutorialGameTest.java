package com.netease.pangu.werewolf.service.script;

import android.app.Application;

import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.TimerFactories;
import com.netease.pangu.werewolf.service.base.TimerFactory;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.RoomSnapshotEvent;
import com.netease.pangu.werewolf.service.game.Faction;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.game2.HandlerRegistry;
import com.netease.pangu.werewolf.service.game2.PhaseController;
import com.netease.pangu.werewolf.service.method.game.privatewolf.GameOverMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.WolfStartMethod;
import com.netease.pangu.werewolf.service.method.main.privateroom.PrivateJoin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The tutorial's script played into a WerewolfGame through its message handlers, from the seats
 * to game over: every broadcast handler runs through the phase classes without throwing, and the
 * day phase reports the good side's win.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TutorialGameTest {

    @Test
    public void theTutorialGamePlaysFromSeatsToGameOver() throws Exception {
        TutorialScriptTest.Receiver service = new TutorialScriptTest.Receiver();
        String[] files = TutorialScriptTest.DIR.list();
        assertNotNull(files);
        Arrays.sort(files);

        PrivateJoin join = (PrivateJoin) service.feed(files[0]);
        TimerFactory timers = TimerFactories.create();
        timers.start();
        WerewolfGame game = WerewolfGame.createFromJoin(join.getAvatarId(), timers, -10001L, join, GameMode.SIX);

        final List<RoomSnapshotEvent> endings = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        boolean listening = false;
        for (int i = 1; i < files.length; i++) {
            RpcResponse message = service.feed(files[i]);
            // As WerewolfScriptService does: the start builds the phases, game over is applied
            // and then dispatched like every other message.
            if (message instanceof WolfStartMethod) {
                game.startWolf((WolfStartMethod) message, null, null);
            } else {
                if (message instanceof GameOverMethod) {
                    game.applyGameOver((GameOverMethod) message, true);
                }
                if (!HandlerRegistry.dispatch(game, message, null) && hasHandler(game, message)) {
                    failed.add(files[i]);
                }
            }
            if (!listening && game.getEyePhase() != null) {
                listening = true;
                game.getEyePhase().addListener(new PlayerListener() {
                    @Override
                    public void onEvent(Event2 event, PhaseController player) {
                        if (event instanceof RoomSnapshotEvent) {
                            endings.add((RoomSnapshotEvent) event);
                        }
                    }
                });
            }
        }

        assertTrue("handlers failed: " + failed, failed.isEmpty());
        assertEquals(Role.PROPHET, game.getMyRole());
        assertEquals(1, endings.size());
        assertTrue(Faction.fromCode(endings.get(0).getPlayerCount()).isGood());
        assertEquals(Role.PROPHET, endings.get(0).getPlayersById().get(2447L));
    }

    // A message the game has no handler for is not a failure, nor is a reply whose handler also
    // takes the request this client sent; a broadcast with a handler must run.
    private static boolean hasHandler(WerewolfGame game, RpcResponse message) {
        for (java.lang.reflect.Method m : WerewolfGame.class.getDeclaredMethods()) {
            if (m.getAnnotation(com.netease.pangu.werewolf.service.game2.MessageHandler.class) != null
                    && m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == message.getClass()) {
                return true;
            }
        }
        return false;
    }
}
