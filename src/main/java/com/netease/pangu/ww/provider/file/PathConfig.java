package com.netease.pangu.ww.provider.file;

import android.content.Context;

/**
 * Receives the directories a file provider may share.
 */
interface PathConfig {
    /**
     * @param type one of "root-path", "files-path", "cache-path", "external-path",
     *             "external-files-path", "external-cache-path": the base the path is relative to
     * @param name the name the directory goes by in content URIs
     * @param path the directory, relative to the base; null is ignored
     */
    void addPath(Context context, String type, String name, String path);
}
