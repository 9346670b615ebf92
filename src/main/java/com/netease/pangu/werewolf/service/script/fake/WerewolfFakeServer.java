/*
 * Plays one fixed script in six-player mode, using reply files under script1/ in the assets. A
 * start request gets the join and game-start replies, while prophet checks and votes get canned
 * replies carrying the request's transaction id. Fake command requests choose a WolfEventType;
 * that phase sends some replies at once and queues the rest as timed tasks. The story moves
 * forward only as fake command requests with the next event code arrive.
 */
package com.netease.pangu.werewolf.service.script.fake;

import android.content.Context;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.method.fake.request.FakeCmdRequest;
import com.netease.pangu.werewolf.service.method.fake.request.FakeInitRequest;
import com.netease.pangu.werewolf.service.method.game.action.ProphetCheckMethod;
import com.netease.pangu.werewolf.service.method.game.action.VoteMethod;
import com.netease.pangu.werewolf.service.method.main.api.WerewolfStart;
import com.netease.pangu.werewolf.service.timing.DelayedTask;

public class WerewolfFakeServer extends FakeServerBase {

    /**
     * Event codes carried by FakeCmdRequest; codes 1 to 6 each select one scripted phase.
     */
    public static enum WolfEventType {
        Unknown(0),
        CloseEye1(1),
        LastNightDeadTalk1(2),
        DayTalk1A(3),
        DayTalk1B(4),
        VoteResult(5),
        LastNightDeadTalk2(6);

        private int code;

        WolfEventType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * A linear search over values(). Code 0 maps to Unknown directly, and any unmatched code,
         * such as 7, falls back to it. scheduleNightEvents has no case for Unknown, so such a
         * request does nothing.
         */
        public static WolfEventType fromCode(int code) {
            for (WolfEventType type : WolfEventType.values()) {
                if (type.getCode() == code) {
                    return type;
                }
            }
            return WolfEventType.Unknown;
        }
    }

    /**
     * Role script steps; roleCmd encodes their codes into the content of command replies.
     */
    public static enum WolfRoleScript {
        Unknown(0),
        NShowRole(1),
        NCloseEye1(2),
        NLastNightDeadTalk1(3),
        NCloseEye2(4),
        NLastNightDeadTalk2(5);

        private int code;

        WolfRoleScript(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Same lookup as WolfEventType.fromCode, returning Unknown for unmatched codes.
         */
        public static WolfRoleScript fromCode(int code) {
            for (WolfRoleScript type : WolfRoleScript.values()) {
                if (type.getCode() == code) {
                    return type;
                }
            }
            return WolfRoleScript.Unknown;
        }
    }

    public WerewolfFakeServer(Context context) {
        super(context);
    }

    @Override
    protected void onScriptEvent(String content, RpcRequest request, long timestamp, int round) {
        if (request instanceof WerewolfStart) { // 游戏开始
            // The join is sent before the start because WerewolfScriptService ignores a start that
            // arrives while it has no game yet.
            sendResponse(readScript("script1/", "100001_recv__room_private_join.txt"));
            sendResponse(readScript("script1/", "100005_recv__room_private_wolf_start.txt"));
        } else if (request instanceof ProphetCheckMethod) {
            // round is the day count, so 0 means the first night. Any other value, including -1
            // before a join, selects the second-night reply.
            if (round == 0) {
                // Here timestamp holds the request's transaction id, so the reply's mId matches
                // the request.
                sendResponse(readScript("script1/", "100011_recv__werewolf_prophetcheck.txt"), timestamp);
            } else {
                sendResponse(readScript("script1/", "100033_recv__werewolf_prophetcheck.txt"), timestamp);
            }
        } else if (request instanceof VoteMethod) { // 玩家用户投票
            sendResponse(readScript("script1/", "100027_recv__werewolf_vote.txt"), timestamp);
        }
        // 上报模拟动作
        else if (request instanceof FakeInitRequest) {
            // The initial fake request is answered at once with the show-role command, under
            // transaction id 0.
            sendResponse(roleCmd(WolfRoleScript.NShowRole));
        } else if (request instanceof FakeCmdRequest) {
            FakeCmdRequest fakeCmdRequest = (FakeCmdRequest) request;
            scheduleNightEvents(fakeCmdRequest.getRequest());
        }
    }

    /**
     * Maps the command code to a phase and sends or schedules its replies. Start times are
     * absolute (now plus an offset in ms), and every reply carries transaction id 0.
     */
    private void scheduleNightEvents(int requestCode) {
        WolfEventType eventType = WolfEventType.fromCode(requestCode);
        switch (eventType) {
            case CloseEye1:
                sendResponse(readScript("script1/", "100008_recv__room_broadcast_wolf_close_eye.txt"));
                sendResponse(roleCmd(WolfRoleScript.NCloseEye1));
                // The prophet-check prompt follows the close-eye broadcast 2 s later.
                addTask(new DelayedFileTask(2000 + System.currentTimeMillis(), "100009_recv__room_private_wolf_prophet_check.txt", 0));
                break;
            case LastNightDeadTalk1:
                sendResponse(roleCmd(WolfRoleScript.NLastNightDeadTalk1));
                sendResponse(readScript("script1/", "100012_recv__room_broadcast_wolf_open_eye.txt"));
                // After the open-eye broadcast, the kill result comes at 3 s and the dead talk at
                // 8 s.
                addTask(new DelayedFileTask(3000 + System.currentTimeMillis(), "100013_recv__room_broadcast_wolf_night_kill_result.txt", 0));
                addTask(new DelayedFileTask(8000 + System.currentTimeMillis(), "100014_recv__room_broadcast_wolf_deadtalk.txt", 0));
                break;
            case DayTalk1A:
                // Three talk broadcasts come at 3, 10 and 15 s; nothing more happens until a
                // DayTalk1B code arrives.
                addTask(new DelayedFileTask(3000 + System.currentTimeMillis(), "100015_recv__room_broadcast_wolf_talk.txt", 0));
                addTask(new DelayedFileTask(10000 + System.currentTimeMillis(), "100016_recv__room_broadcast_wolf_talk.txt", 0));
                addTask(new DelayedFileTask(15000 + System.currentTimeMillis(), "100020_recv__room_broadcast_wolf_talk.txt", 0));
                break;
            case DayTalk1B:
                addTask(new DelayedFileTask(1000 + System.currentTimeMillis(), "100022_recv__room_broadcast_wolf_talk.txt", 0));
                addTask(new DelayedFileTask(6000 + System.currentTimeMillis(), "100024_recv__room_broadcast_wolf_talk.txt", 0));
                // The vote broadcast comes last, 10 s after the command.
                addTask(new DelayedFileTask(10000 + System.currentTimeMillis(), "100025_recv__room_broadcast_wolf_vote.txt", 0));
                break;
            case VoteResult: {
                addTask(new DelayedFileTask(1000 + System.currentTimeMillis(), "100028_recv__room_broadcast_wolf_vote_result.txt", 0));
                addTask(new DelayedFileTask(11000 + System.currentTimeMillis(), "100029_recv__room_broadcast_wolf_deadtalk.txt", 0));
                addTask(new DelayedFileTask(15000 + System.currentTimeMillis(), "100021_recv__room_broadcast_wolf_finish_talk.txt", 0));
                // The second close-eye command and broadcast share one time 16 s out, and the
                // prophet check follows 2 s later. For example, if now is 1,000,000 ms, they fire
                // at 1,016,000 and 1,018,000.
                long eventTime = 16000 + System.currentTimeMillis();
                addTask(new DelayedScriptTask(eventTime, WolfRoleScript.NCloseEye2, 0));
                addTask(new DelayedFileTask(eventTime, "100030_recv__room_broadcast_wolf_close_eye.txt", 0));
                addTask(new DelayedFileTask(eventTime + 2000, "100031_recv__room_private_wolf_prophet_check.txt", 0));
            }
            break;
            case LastNightDeadTalk2:
                sendResponse(roleCmd(WolfRoleScript.NLastNightDeadTalk2));
                // Reuses the first night's open-eye broadcast file.
                sendResponse(readScript("script1/", "100012_recv__room_broadcast_wolf_open_eye.txt"));
                addTask(new DelayedFileTask(3000 + System.currentTimeMillis(), "100035_recv__room_broadcast_wolf_night_kill_result.txt", 0));
                // The hunter shot comes at 8 s, its result at 18 s, and the game-over reply at 28
                // s closes the script.
                addTask(new DelayedFileTask(8000 + System.currentTimeMillis(), "100036_recv__room_broadcast_wolf_hunter_shoot.txt", 0));
                addTask(new DelayedFileTask(18000 + System.currentTimeMillis(), "100037_recv__room_broadcast_wolf_hunter_shoot_result.txt", 0));
                addTask(new DelayedFileTask(28000 + System.currentTimeMillis(), "100038_recv__room_private_wolf_gameover.txt", 0));
                break;
        }
    }

    @Override
    public GameMode getGameMode() {
        // WerewolfScriptService reads this once in its constructor to set its game mode.
        return GameMode.SIX;
    }

    @Override
    public int getPlayerCount() {
        // WerewolfScriptService passes this count to getAvatar when a join arrives.
        return 4;
    }

    private String roleCmd(WolfRoleScript script) {
        return getRoleName(script.getCode());
    }

    /**
     * When its start time comes, this task reads fileName from script1/ and sends it under the
     * stored transaction id.
     */
    private class DelayedFileTask extends DelayedTask {
        private String fileName;
        private long transactionId;

        DelayedFileTask(long startTime, long expireTime, String fileName, long transactionId) {
            super(startTime, expireTime);
            this.fileName = fileName;
            this.transactionId = transactionId;
        }

        DelayedFileTask(long startTime, String fileName, long transactionId) {
            // The short form passes an expire time of 0 to DelayedTask.
            this(startTime, 0, fileName, transactionId);
        }

        @Override
        protected void onStart() {
            sendResponse(readScript("script1/", fileName), transactionId);
        }
    }

    /**
     * Works like DelayedFileTask but sends an encoded role script command instead of a file. It is
     * used for the timed second close-eye step.
     */
    private class DelayedScriptTask extends DelayedTask {
        private WolfRoleScript script;
        private long transactionId;

        DelayedScriptTask(long startTime, long expireTime, WolfRoleScript script, long transactionId) {
            super(startTime, expireTime);
            this.script = script;
            this.transactionId = transactionId;
        }

        DelayedScriptTask(long startTime, WolfRoleScript script, long transactionId) {
            this(startTime, 0, script, transactionId);
        }

        @Override
        protected void onStart() {
            sendResponse(roleCmd(script), transactionId);
        }
    }
}
