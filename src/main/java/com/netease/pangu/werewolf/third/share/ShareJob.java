package com.netease.pangu.werewolf.third.share;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.third.error.AuthException;
import com.netease.pangu.werewolf.third.platform.InstallPrompt;
import com.netease.pangu.werewolf.third.platform.PlatformApi;
import com.netease.pangu.werewolf.ui.diag.DialogMaker;

/**
 * 分享任务
 */
public class ShareJob extends im.yixin.c.a_2 {
    private ShareContent content;
    private PlatformApi platform;

    /**
     * Runs one share in the background; it checks that the platform is ready before sending.
     */
    ShareJob(ShareContent content, PlatformApi platform) {
        super(im.yixin.c.d.d().a());
        this.content = content;
        this.platform = platform;
    }

    @Override
    public void a() {
        if(shouldShowDialog()) {
            content.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogMaker.showResMessage(content.getActivity(), R.string.begin_share);
                }
            });

        }
    }

    @Override
    public void b() throws AuthException, ShareException, InterruptedException {
        if(!platform.getShareHandler().isReady()) {
            throw new AuthException();
        }

        // When the dialog is showing, waits 500 ms first so it stays visible before the share
        // starts.
        if(shouldShowDialog()) {
            Thread.sleep(500);
        }
        platform.getShareHandler().share(content);
        if(shouldShowDialog()) {
            DialogMaker.dismiss();
        }
    }

    /**
     * Checked again at each step, so dismiss may be skipped if readiness changes along the way.
     */
    private boolean shouldShowDialog() {
        return content.getActivity() != null && content.hasUrl() && platform.getShareHandler().isReady();
    }

    @Override
    public boolean a(Exception cause) {
        return false;
    }

    @Override
    public boolean b(Exception cause) {
        return false;
    }

    @Override
    public void a(im.yixin.c.b.c_2 jobProgress) {

    }

    @Override
    public void c(Exception error) {
        im.yixin.h.c.b_2.b("Share", "share error", error);
        if(shouldShowDialog()) {
            DialogMaker.dismiss();
        }
        // An AuthException with an activity leads to an install prompt. Every other error shows a
        // toast.
        if(error instanceof AuthException && content.getActivity() != null) {// 未授权/未安装,提示安装客户端
            InstallPrompt.promptInstall(content.getActivity().getApplicationContext(), platform);
        } else {
            im.yixin.h.m.a(im.yixin.b.b_2.d(), R.string.share_failed);
        }
    }

    @Override
    public void c() {

    }
}
