/*
 * Job queued by ShareManager that runs one share on the job manager's thread. It checks that the
 * handler is ready, passes the content to the handler, and shows and hides a progress dialog
 * around the call. Failures route to onError, which shows an install prompt for AuthException and
 * a toast otherwise.
 */
package com.netease.pangu.werewolf.third.share;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.third.error.AuthException;
import com.netease.pangu.werewolf.third.platform.InstallPrompt;
import com.netease.pangu.werewolf.third.platform.PlatformApi;
import com.netease.pangu.werewolf.ui.diag.DialogMaker;

/**
 * 分享任务
 */
public class ShareJob extends im.yixin.job.Job {
    private ShareContent content;
    private PlatformApi platform;

    ShareJob(ShareContent content, PlatformApi platform) {
        this.content = content;
        this.platform = platform;
    }

    @Override
    public void onAdded() {
        if(shouldShowDialog()) {
            // runOnUiThread posts the dialog to the UI thread when called from another thread.
            content.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogMaker.showResMessage(content.getActivity(), R.string.begin_share);
                }
            });

        }
    }

    @Override
    public void onRun() throws AuthException, ShareException, InterruptedException {
        // A handler that is not ready counts as unauthorized, which onError turns into the install
        // prompt.
        if(!platform.getShareHandler().isReady()) {
            throw new AuthException();
        }

        if(shouldShowDialog()) {
            // The 500 ms pause happens only when the progress dialog is shown.
            Thread.sleep(500);
        }
        platform.getShareHandler().share(content);
        if(shouldShowDialog()) {
            DialogMaker.dismiss();
        }
    }

    /**
     * Requires a live activity, content with a URL (always true for images) and a ready handler,
     * and is evaluated anew on each call.
     */
    private boolean shouldShowDialog() {
        return content.getActivity() != null && content.hasUrl() && platform.getShareHandler().isReady();
    }

    @Override
    public boolean shouldRetry(Exception cause) {
        // Neither retry nor requeue is allowed, so each share runs once.
        return false;
    }

    @Override
    public boolean shouldRequeue(Exception cause) {
        return false;
    }

    @Override
    public void onProgress(im.yixin.job.JobProgress jobProgress) {

    }

    @Override
    public void onError(Exception error) {
        im.yixin.log.LogUtils.errorThrowable("Share", "share error", error);
        if(shouldShowDialog()) {
            DialogMaker.dismiss();
        }
        if(error instanceof AuthException && content.getActivity() != null) {// 未授权/未安装,提示安装客户端
            // Uses the application context, so the prompt does not hold on to the activity.
            InstallPrompt.show(content.getActivity().getApplicationContext(), platform);
        } else {
            im.yixin.util.ToastUtils.showResource(im.yixin.app.AppContext.getContext(), R.string.share_failed);
        }
    }

    @Override
    public void onCancel() {

    }
}
