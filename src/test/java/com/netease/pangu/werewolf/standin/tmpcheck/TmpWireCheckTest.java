package com.netease.pangu.werewolf.standin.tmpcheck;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.netease.pangu.werewolf.service.base.GameService;
import com.netease.pangu.werewolf.service.base.MapMessageFactory;
import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.GameOverMethod;
import com.netease.pangu.werewolf.service.method.game.privatewolf.WolfStartMethod;
import com.netease.pangu.werewolf.service.method.main.privateroom.PrivateJoin;
import com.netease.pangu.werewolf.service.method.main.result.UserAuthResult;
import com.netease.pangu.werewolf.service.method.match.broadcast2.MatchSuccBroadcast;
import com.netease.pangu.werewolf.service.method.team.CreateTeam;
import com.netease.pangu.werewolf.service.method.wolfevent.NightKillResultMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.TalkMethod;
import com.netease.pangu.werewolf.service.method.wolfevent.VoteResultMethod;
import com.netease.pangu.werewolf.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TmpWireCheckTest {
    static class Req extends RpcRequest {
        final String name; final Map<String, Object> p;
        Req(String name, Map<String, Object> p) { this.name = name; this.p = p; }
        public String getName() { return name; }
        public void packParams(Map<String, Object> params) { if (p != null) params.putAll(p); }
    }

    @Test
    public void wire() throws Exception {
        StandInServer server = StandInServer.start(0, 100);
        OkHttpClient c = new OkHttpClient();
        c.newCall(new Request.Builder().url(server.getBaseUrl() + "/account/captcha?phone=1&moduleId=0").build()).execute().body().string();
        String login = c.newCall(new Request.Builder().url(server.getBaseUrl() + "/account/login/captcha?phone=1&code=1234&moduleId=0").build()).execute().body().string();
        Map m = new Gson().fromJson(login, Map.class);
        Map p = (Map) m.get("payload");
        final String token = (String) ((Map) p.get("uinfo")).get("token");
        MapMessageFactory router = new MapMessageFactory();
        router.register("/user/auth", UserAuthResult.class);
        router.register("/match/team/create", CreateTeam.class);
        router.register("/broadcast/match/succ", MatchSuccBroadcast.class);
        router.register("/room/private/join", PrivateJoin.class);
        router.register("/room/private/wolf/start", WolfStartMethod.class);
        router.register("/room/broadcast/wolf/talk", TalkMethod.class);
        router.register("/room/broadcast/wolf/vote_result", VoteResultMethod.class);
        router.register("/room/broadcast/wolf/night_kill_result", NightKillResultMethod.class);
        router.register("/room/private/wolf/gameover", GameOverMethod.class);
        final List<RpcResponse> seen = new ArrayList<>();
        GameService s = new GameService(RuntimeEnvironment.getApplication(), 1, 2, router) {
            protected void onConnected2() { send(new Req("/user/auth", java.util.Collections.singletonMap("token", token))); }
            protected void onResponse(RpcResponse r, RpcRequest q) {
                seen.add(r);
                System.out.println("GOT " + r + (r instanceof TimedMethod ? " dur " + ((TimedMethod) r).getTimer().getDuration() : ""));
                if (r instanceof UserAuthResult) send(new Req("/match/team/create", null));
                if (r instanceof CreateTeam) { System.out.println("team " + ((CreateTeam) r).getTeam().getStrategy()); send(new Req("/match/team/match", null)); }
                if (r instanceof MatchSuccBroadcast) send(new Req("/match/team/readymatch", null));
                if (r instanceof PrivateJoin) System.out.println("join members " + ((PrivateJoin) r).getTeamInfo().getRoomDetail().getMembers().size() + " me " + ((PrivateJoin) r).getAvatarId());
                if (r instanceof WolfStartMethod) System.out.println("role " + ((WolfStartMethod) r).getStartInfo().getRole());
                if (r instanceof VoteResultMethod) System.out.println("vote " + ((VoteResultMethod) r).getVoteTally().getBeVoted());
                if (r instanceof GameOverMethod) System.out.println("over " + ((GameOverMethod) r).getWinner() + " roles " + ((GameOverMethod) r).getRoles().size());
            }
        };
        s.connect(server.getSocketUrl());
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            if (!seen.isEmpty() && seen.get(seen.size() - 1) instanceof GameOverMethod) break;
        }
        assertTrue(seen.get(seen.size() - 1) instanceof GameOverMethod);
        assertEquals(6, ((GameOverMethod) seen.get(seen.size() - 1)).getRoles().size());
        s.disconnect();
        server.stop();
    }
}
