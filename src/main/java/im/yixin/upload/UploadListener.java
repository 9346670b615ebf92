/*
 * Callbacks through which an upload reports progress and its outcome.
 */
package im.yixin.upload;

public interface UploadListener {

    void onUploadFailed();

    void onProgress(long current, long total);

    void onUploadSuccess(String url) ;

    void onUploadError();

    void onUploadCancelled();
}
