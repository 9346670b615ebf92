package com.netease.pangu.werewolf.service.base;

import com.netease.pangu.werewolf.service.DataMap;

/**
 * One inbound message: a reply (carrying its request's mId and a code) or a push (mId 0, no
 * code, counted as success). The service sets code, mId, stage and receive time before
 * unpackResults reads "content".
 */
public abstract class RpcResponse {
    private ResultCode code = ResultCode.SUCCESS;
    private int stage;
    private boolean transaction;
    private long methodId;
    private long timestamp;

    public abstract String getName();

    public void unpackResults(DataMap data) {
    }

    public boolean trace() {
        return true;
    }

    public final boolean isSuccess() {
        return code.isSuccess();
    }

    public final ResultCode getCode() {
        return code;
    }

    public final void setCode(ResultCode code) {
        this.code = code;
    }

    public final int getStage() {
        return stage;
    }

    public final void setStage(int stage) {
        this.stage = stage;
    }

    public final void inTransaction(boolean transaction) {
        this.transaction = transaction;
    }

    public final boolean isInTransaction() {
        return transaction;
    }

    public final long getMethodId() {
        return methodId;
    }

    public final void setMethodId(long methodId) {
        this.methodId = methodId;
    }

    /**
     * Local receive time in ms.
     */
    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return getName() + "#" + methodId + "(" + code + ")";
    }
}
