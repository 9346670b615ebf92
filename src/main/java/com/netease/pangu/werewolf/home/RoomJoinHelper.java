/*
 * Joins a team room by number after checking that the player is not already in a room, another
 * team or a match. joinRoom refuses in those cases and sends a single join. joinRoomSequence
 * cancels a personal match and leaves the old team as needed, then joins, handing the requests in
 * order to SequenceCalls. Both show a DialogMaker progress dialog until the outcome arrives.
 */
package com.netease.pangu.werewolf.home;

import android.content.Context;

import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.TeamManager;
import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.base.call.SequenceCalls;
import com.netease.pangu.werewolf.service.ready.ReadyRequestA;
import com.netease.pangu.werewolf.service.method.match.team.QuickMatchCancel;
import com.netease.pangu.werewolf.service.method.match.team.TeamJoin;
import com.netease.pangu.werewolf.service.method.match.team.TeamLeave;
import com.netease.pangu.werewolf.ui.diag.DialogMaker;
import im.yixin.util.ToastUtils;

import java.util.LinkedList;

public class RoomJoinHelper {

    public static void joinRoom(Context context, int roomId) {
        final BaseWerewolfService currentService = WWServiceManager.getCurrentService();
        if (currentService == null) {
            return;
        }
        TeamManager team = currentService.getSettings(); // room service
        // Already in a team: a different number gets a toast and the same number returns silently;
        // with no team, leftover team state is reset before joining.
        if (team != null) {
            if (team.getRoomInfo() != null) {
                if (team.getRoomInfo().getTeamId() != roomId) {
                    ToastUtils.showText(context, "你正在别的房间游戏\n无法加入新房间");
                }

                return;
            }
            team.reset();
        }

        if (currentService.getRoom() != null) {
            ToastUtils.showText(context, "加入失败");
            return;
        }

        if (currentService.getSessionInfo().isMatching()) {
            ToastUtils.showText(context, "你正在匹配\n无法加入房间");
            return;
        }

        // A room number of 0 or below does nothing, with no toast.
        if (roomId > 0) {
            DialogMaker.show2(context, "正在加入房间" + roomId + "号房间", true, true, null);
            // The progress dialog closes on any response or error, and neither outcome is reported
            // here beyond that.
            currentService.createTask().joinTeam((long) roomId, new AsyncCallback() {
                @Override
                public void onResponse(RpcResponse response) {
                    DialogMaker.dismiss();
                }

                @Override
                public void onError(CallError ex) {
                    DialogMaker.dismiss();
                }
            });
        }
    }

    public static void joinRoomSequence(Context context, int roomId) {
        final BaseWerewolfService currentService = WWServiceManager.getCurrentService();
        if (currentService == null) {
            return;
        }

        // Requests are handed to SequenceCalls in the order added; for example, during a personal
        // match while in team 5, joining 8 gives QuickMatchCancel, TeamLeave, TeamJoin(8).
        LinkedList<RpcRequest> requests = new LinkedList<>();
        if (currentService.getRoom() != null) {
            ToastUtils.showText(context, "加入失败");
            return;
        }

        if (roomId <= 0) {
            ToastUtils.showText(context, "房间号有误");
            return;
        }

        if (currentService.getSessionInfo().isPersonalMatch()) {
            requests.add(new QuickMatchCancel());
        }

        final TeamManager team = currentService.getSettings(); // room service
        if (team != null) {
            if (team.getRoomInfo() != null) {
                if (team.getRoomInfo().getTeamId() != roomId) {
                    // ReadyRequestA is posted on any leave response, which closes the room dialog
                    // through the listener HomeDelegate registers on this stream, if that listener
                    // is registered.
                    requests.add(new TeamLeave(new AsyncCallback() {
                        @Override
                        public void onResponse(RpcResponse response) {
                            team.getStats().post(new ReadyRequestA());
                        }

                        @Override
                        public void onError(CallError ex) {

                        }
                    }));
                } else {
                    // Same team: the toast shows and nothing is sent.
                    ToastUtils.showText(context, "你正在别的此房间");
                    return;
                }
            } else {
                team.reset();
            }
        }

        requests.add(new TeamJoin(roomId));

        DialogMaker.show2(context, "正在加入房间" + roomId + "号房间", true, true, null);
        new SequenceCalls(requests, currentService, new SequenceCalls.SequenceListener() {

            @Override
            public void onSucceeded(RpcResponse response) {
                DialogMaker.dismiss();
            }

            @Override
            public void onFailed() {
                ToastUtils.showText("加入失败");
                DialogMaker.dismiss();
            }
        }).startAll();
    }
}
