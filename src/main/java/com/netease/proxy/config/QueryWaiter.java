/*
 * Hands an asynchronous query's response to a waiting thread through slot 0 of a shared array,
 * then releases that thread by counting down the latch.
 */
package com.netease.proxy.config;

import com.netease.proxy.http.HttpResponse;
import com.netease.proxy.util.Logger;
import com.netease.proxy.util.ThreadUtil;
import java.util.concurrent.CountDownLatch;

final class QueryWaiter implements QueryListener {
    final HttpResponse[] results;
    final CountDownLatch doneLatch;

    QueryWaiter(HttpResponse[] results, CountDownLatch doneLatch) {
        this.results = results;
        this.doneLatch = doneLatch;
    }

    @Override
    public void onQueryFinished(HttpResponse result) {
        // A status other than 200 is only logged; the response is stored either way.
        if (result.getStatusCode() != 200) {
            Logger.warn(LbsClient.LOG_TAG, "http query failed status code: " + result.getStatusCode());
        } else {
            Logger.debug(LbsClient.LOG_TAG, "http query success");
        }

        // Stored before the count-down, so a thread released by the latch reads it.
        results[0] = result;
        ThreadUtil.countDown(doneLatch);
    }

}
