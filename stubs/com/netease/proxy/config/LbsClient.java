// Stand-in for the NOS upload SDK's address look-up client (com.netease.proxy.config.LbsClient),
// written from its callers in com.netease.proxy.config: only the log tag QueryWaiter writes under.
package com.netease.proxy.config;

import com.netease.proxy.util.Logger;

public final class LbsClient {
    public static final String LOG_TAG = Logger.getTag(LbsClient.class);

    private LbsClient() {
    }
}
