/*
 * Event reporting a long value for a user, created only through ofValue or ofInfo. ofValue stores
 * the value directly with no record and sets direct to true. ofInfo takes the value from the
 * GameRecord's id, keeps the record and sets direct to false, so isDirect tells callers whether
 * getInfo is null.
 */
package com.netease.pangu.werewolf.service.event3;

import com.netease.pangu.werewolf.service.bean.GameRecord;
import com.netease.pangu.werewolf.service.event.Event2;

public class Result extends Event2 {
    private boolean direct;
    private final long userId;
    private final long value;
    private final GameRecord info;

    /**
     * The Long userId is unboxed into a long field, so a null id throws NullPointerException.
     */
    private Result(Long userId, long value) {
        this.userId = userId;
        this.value = value;
        this.info = null;
    }

    /**
     * info must be non-null, because its getId supplies value.
     */
    private Result(Long userId, GameRecord info) {
        this.userId = userId;
        this.value = info.getId();
        this.info = info;
    }

    public static Result ofValue(Long userId, long value) {
        Result result = new Result(userId, value);
        result.direct = true;
        return result;
    }

    public static Result ofInfo(Long userId, GameRecord info) {
        Result result = new Result(userId, info);
        result.direct = false;
        return result;
    }

    public long getValue() {
        return value;
    }

    public long getUserId() {
        return userId;
    }

    public GameRecord getInfo() {
        return info;
    }

    public boolean isDirect() {
        return direct;
    }
}
