// Stand-in for the Xiaomi push SDK's command result (com.xiaomi.mipush.sdk.MiPushCommandMessage); the
// Xiaomi push SDK cannot be had. Only the members the in-tree com.netease.nimlib.mixpush.mi code calls.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String command;
    private final ArrayList<String> commandArguments;
    private final long resultCode;

    MiPushCommandMessage(String command, List<String> commandArguments, long resultCode) {
        this.command = command;
        this.commandArguments = new ArrayList<>(commandArguments);
        this.resultCode = resultCode;
    }

    /**
     * e.g. "register".
     */
    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    /**
     * 0 = success.
     */
    public long getResultCode() {
        return resultCode;
    }
}
