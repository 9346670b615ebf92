/*
 * Callbacks for one download; onProgress gets the bytes read so far and the reported total length.
 */
package com.netease.pangu.werewolf.upgrade;

public interface DownloadListener2 {

    void onStart();

    void onProgress(long currentBytes, long totalBytes);

    void onSuccess();

    void onFailure2();

}
