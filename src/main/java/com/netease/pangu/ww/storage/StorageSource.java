package com.netease.pangu.ww.storage;

/**
 * Kinds of files kept under the storage root, each in its own directory and each needing a
 * minimum of free space before a path is handed out.
 */
public enum StorageSource {
    /** Short-lived files such as a camera shot before it is cropped. */
    TYPE_TEMP("temp", 10L * 1024 * 1024);

    private final String directory;
    private final long requiredSpace;

    StorageSource(String directory, long requiredSpace) {
        this.directory = directory;
        this.requiredSpace = requiredSpace;
    }

    public String getDirectory() {
        return directory;
    }

    /**
     * @return free bytes needed before a file of this kind may be written
     */
    public long getRequiredSpace() {
        return requiredSpace;
    }
}
