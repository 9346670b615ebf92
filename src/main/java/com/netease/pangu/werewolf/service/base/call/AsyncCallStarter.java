/*
 * Starts an AsyncCall through a static entry point.
 */
package com.netease.pangu.werewolf.service.base.call;

public class AsyncCallStarter {

    public static void start(AsyncCall call) {
        call.start();
    }
}
