/*
 * Sends a list of requests one at a time through the dispatcher, each next request only after the
 * previous one answers with success. startAll attaches an index-carrying StepCallback to every
 * request before sending the first, so each reply knows its position. Success at the last index
 * goes to onSucceeded with that response, while any failed response or error calls onFailed and
 * sends nothing further.
 */
package com.netease.pangu.werewolf.service.base.call;

import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.RpcResponse;

import java.util.LinkedList;

import im.yixin.log.LogUtils;

public class SequenceCalls {

    private LinkedList<RpcRequest> calls;
    private BaseWerewolfService dispatcher;
    private SequenceListener listener;

    public SequenceCalls(LinkedList<RpcRequest> calls,
                         BaseWerewolfService dispatcher, SequenceListener listener) {
        this.calls = calls;
        this.dispatcher = dispatcher;
        this.listener = listener;
    }

    public void startAll() {
        for (int i = 0; i < calls.size(); i++) {
            RpcRequest call = calls.get(i);
            call.addListener(new StepCallback(i));
        }
        // Needs at least one request; get(0) on an empty list throws IndexOutOfBoundsException.
        dispatcher.send(calls.get(0));
    }

    private void onChainFailed() {
        listener.onFailed();
    }

    private void onStepDone(RpcResponse response, int index) {
        // With three requests, success at index 2 ends the chain, while success at index 0 or 1
        // sends the next request.
        if (index == calls.size() - 1) {
            listener.onSucceeded(response);
        } else {
            dispatcher.send(calls.get(index + 1));
        }
    }

    private void logSocketFail(CallError error) {
        LogUtils.debug("SequenceCalls", "onSocketFail " + error);
    }

    private class StepCallback implements AsyncCallback {

        private int index;

        public StepCallback(int index) {
            this.index = index;
        }

        @Override
        public void onResponse(RpcResponse rsp) {
            if (rsp.isSuccess()) {
                onStepDone(rsp, index);
            } else {
                onChainFailed();
            }
        }

        @Override
        public void onError(CallError error) {
            onChainFailed();
            logSocketFail(error);
        }
    }

    public static interface SequenceListener {
        void onSucceeded(RpcResponse rsp);

        void onFailed();
    }
}
