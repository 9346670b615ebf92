/*
 * Base for scripted servers that answer a client's requests with canned JSON read from app assets.
 * Requests enter through dispatchScriptEvent and reach the subclass's onScriptEvent. Replies are
 * loaded with readScript, stamped with an mId in sendResponse and pushed to the one registered
 * listener. That happens either at once or later, through DelayedTask objects queued on a
 * HandlerTaskScheduler that stopTasks halts.
 */
package com.netease.pangu.werewolf.service.script.fake;

import android.content.Context;
import android.text.TextUtils;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.method.fake.privatecmd.PrivateFakeCmdMessage;
import com.netease.pangu.werewolf.service.timing.DelayedTask;
import com.netease.pangu.werewolf.service.timing.HandlerTaskScheduler;
import im.yixin.json.JsonObjectWrapper;
import im.yixin.log.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class FakeServerBase {
    private Context context;
    private HandlerTaskScheduler scriptPlayer;

    /**
     * The constructor is package-private, so only subclasses in this package can be created.
     */
    FakeServerBase(Context context) {
        this.context = context;
        this.scriptPlayer = new HandlerTaskScheduler();
    }

    public abstract int getPlayerCount();
    public abstract GameMode getGameMode();
    protected abstract void onScriptEvent(String content, RpcRequest request, long timestamp, int round);

    /**
     * Final, so every request passes through this single entry. The round argument is the caller's
     * day count, which is -1 before a game exists.
     */
    public final void dispatchScriptEvent(String content, RpcRequest request, long timestamp, int round) {
        onScriptEvent(content, request, timestamp, round);
    }

    protected final void sendResponse(String content) {
        sendResponse(content, 0);
    }

    /**
     * Null or empty content is logged and not sent. Otherwise the JSON gets an mId equal to
     * transactionId (0 through the one-argument form), and the listener is called with the current
     * time. If no listener is set, the reply is silently dropped.
     */
    protected final void sendResponse(String content, long transactionId) {
        if (TextUtils.isEmpty(content)) {
            LogUtils.error("FakeServer", "response is null!");
        } else {
            JsonObjectWrapper wrapper = JsonObjectWrapper.parse(content); // 添加 mId 字段
            wrapper.put("mId", transactionId);
            if(listener != null){
                listener.onResponse(wrapper.toJsonString(), System.currentTimeMillis());
            }
        }
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    private ResponseListener listener;

    public interface ResponseListener {
        void onResponse(String response, long timestamp);
    }

    /**
     * Reads the asset at path + fileName, for example "script1/" +
     * "100027_recv__werewolf_vote.txt", and joins its lines with no line breaks. Any IOException
     * yields null, which sendResponse then logs instead of sending.
     */
    String readScript(String path, String fileName) {
        String ret = null;
        try {
            InputStream inputStream = context.getAssets().open(path + fileName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            StringBuilder json = new StringBuilder();
            while((line = bufferedReader.readLine()) != null){
                json.append(line);
            }
            ret = json.toString();
        } catch (IOException e) {
        }
        return ret;
    }

    protected void addTask(DelayedTask task) {
        scriptPlayer.addTask(task);
    }

    public void stopTasks() {
        scriptPlayer.stop();
    }

    /**
     * Turns a role script code into reply content through PrivateFakeCmdMessage.encodeCmd.
     */
    String getRoleName(int roleCode) {
        return PrivateFakeCmdMessage.encodeCmd(roleCode);
    }
}
