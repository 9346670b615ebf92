/*
 * Contract for resolving coordinates x and y to a T, reported through Callback2.
 */
package com.netease.pangu.werewolf.location;

public interface LocationRequester<T> {

    void requestLocation(float x, float y, Callback2<T> callback);

    interface Callback2<T> {
        void onSuccess(T addressInfo);
        void onError(int status);
    }

}
