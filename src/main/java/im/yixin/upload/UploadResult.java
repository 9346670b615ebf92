/*
 * Outcome of uploadBlocking: whether it succeeded, and the URL reported on success.
 */
package im.yixin.upload;

public class UploadResult {

    /**
     * Stays empty unless a success sets it, so a failed result has an empty URL.
     */
    private String url = "";

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    private boolean success = false;

    public boolean getSuccess()
    {
        return success;
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
    }
}
