/*
 * Carries a private fake command. unpackResults reads the int cmd from the result map, and
 * encodeCmd builds matching JSON text under the same method name that getName returns.
 */
package com.netease.pangu.werewolf.service.method.fake.privatecmd;

import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.DataMap;
import im.yixin.json.JsonObjectWrapper;

public class PrivateFakeCmdMessage extends RpcResponse {

    private int cmd;

    @Override
    public String getName() {
        return "/private/fake/cmd";
    }

    @Override
    public void unpackResults(DataMap results) {
        // Reads the key cmd, which is the same key encodeCmd nests inside content.
        cmd = results.getInt("cmd");
    }

    public int getCmd() {
        return cmd;
    }

    // Builds the JSON payload of a private fake command message.
    public static String encodeCmd(int cmd) {
        // For cmd 3 the text is an object whose rpcMethod is /private/fake/cmd and whose content
        // object holds cmd 3.
        JsonObjectWrapper root = new JsonObjectWrapper();
        root.put("rpcMethod", "/private/fake/cmd");
        JsonObjectWrapper content = new JsonObjectWrapper();
        content.put("cmd", cmd);
        root.put("content", content);
        return root.toJsonString();
    }
}
