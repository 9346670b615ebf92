package com.netease.pangu.werewolf.im.session;

import java.io.Serializable;

/**
 * Per-chat options handed to the chat screen in its intent; enabled keeps the reply bar shown.
 */
public class SessionState implements Serializable {

    public boolean enabled;
}
