/*
 * Location source contract: start reports success, stop ends updates, and the listener receives
 * converted results.
 */
package com.netease.pangu.werewolf.location;

public interface LocationClient<T> extends MapConverter<T> {

    boolean start();

    void stop();

    void setListener(LocationResultListener listener);


}
