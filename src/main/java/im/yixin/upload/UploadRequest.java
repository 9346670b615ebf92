/*
 * Names a local file to upload and the remote name sent with it; two requests are equal when both
 * strings match, nulls included, and FileUploadManager uses this equality as the key of
 * activeUploads.
 */
package im.yixin.upload;

public class UploadRequest{
    private String filePath;
    private String remoteName;

    public UploadRequest(String filePath, String remoteName) {
        this.filePath = filePath;
        this.remoteName = remoteName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getRemoteName() {
        return remoteName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UploadRequest)) return false;

        UploadRequest that = (UploadRequest) o;

        if (getFilePath() != null ? !getFilePath().equals(that.getFilePath()) : that.getFilePath() != null)
            return false;
        return getRemoteName() != null ? getRemoteName().equals(that.getRemoteName()) : that.getRemoteName() == null;

    }

    @Override
    public int hashCode() {
        // Example: with both fields null the hash is 0; otherwise it is 31 times the path's hash
        // plus the remote name's hash, where a null counts as 0.
        int result = getFilePath() != null ? getFilePath().hashCode() : 0;
        result = 31 * result + (getRemoteName() != null ? getRemoteName().hashCode() : 0);
        return result;
    }
}
