/*
 * Runs the verification-code screen that follows the phone page. It reads the number from the page
 * bundle, shows where the code was sent, and starts a countdown during which the resend button is
 * disabled. VerifyLayout calls onNextStep, which logs in with the space-stripped number and the
 * entered code, saves the number as the last authenticated mobile and tells the host that login
 * finished. Resend and the not-received dialog request a new code through the same account service
 * the phone page uses. Back is always consumed and asks whether to keep waiting or return to the
 * previous page.
 */
package com.netease.pangu.werewolf.login.entrance;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.login.LoginType;
import com.netease.pangu.werewolf.login.util.CountdownHider;
import com.netease.pangu.werewolf.login.util.KeyboardUtils;
import com.netease.pangu.werewolf.login.util.LoginArgs;
import com.netease.pangu.werewolf.login.widget.VerifyLayout;
import com.netease.pangu.werewolf.service.AccountService;
import com.netease.pangu.werewolf.service.bean.LinkInfo;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.ui.diag.DialogMaker;
import com.netease.pangu.ww.ui.base.BaseActivity;

import im.yixin.util.CountdownTimer;
import im.yixin.util.NetworkUtils;
import im.yixin.util.ToastUtils;

/**
 * 验证码验证页面
 */
public class VerifyCodePage extends BasePage implements View.OnClickListener, VerifyLayout.VerifyListener {

    private String phoneNumber;

    protected TextView tipText;
    protected VerifyLayout codeInput;                   // 验证码编辑框

    private TextView resendButton;                      // 重新发送按钮，60s倒计时后变为可点击
    private TextView callButton;                        // 电话联系按钮
    private CountdownHider countdown;                   // 倒计时

    public VerifyCodePage(BaseActivity activity, EntranceHost host, ViewGroup container) {
        super(activity, host, container);
    }

    /* ---------------- 页面属性 ---------------- */

    @Override
    protected int getLayoutId() {
        return R.layout.entrance_register_verify_code_layout;
    }

    @Override
    protected void initViews(View rootView) {
        tipText = (TextView) rootView.findViewById(R.id.verify_code_tip);
        codeInput = (VerifyLayout) rootView.findViewById(R.id.verify_code_layout);
        resendButton = (TextView) rootView.findViewById(R.id.re_fetch_verify_code);
        callButton = (TextView) rootView.findViewById(R.id.phone_request_verify);
        // 设置按钮回调
        resendButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        // 验证码输入框
        codeInput.init(getActivity());
    }

    @Override
    public PageType getPageType() {
        return PageType.VERIFY_CODE;
    }

    /* ---------------- 页面生命周期 ---------------- */

    @Override
    public void onCreate(Bundle bundle) {
        // The bundle must carry the number from PhoneNumberPage.buildVerifyArgs. It is kept in
        // displayed form with spaces, and later code strips the spaces only when sending.
        phoneNumber = LoginArgs.getPhoneNumber(bundle);
        codeInput.setWatcherLister(this);
        // In password-modify mode the keyboard is not raised automatically.
        if (getHost().getLoginMode() != LoginType.MODIFY_PASSWORD) {
            KeyboardUtils.focusAndShowKeyboard(getActivity(), codeInput.getChildAt(0));
        }
        // The call-for-code button starts hidden and is handed to the CountdownHider created in
        // startCountdown.
        callButton.setVisibility(View.INVISIBLE);
        startCountdown();
    }

    @Override
    public void onDestroy() {
        // Clearing the listener and stopping the timer keep VerifyLayout events and countdown
        // ticks from reaching a destroyed page. countdown is set because onCreate always calls
        // startCountdown.
        codeInput.reset();
        codeInput.setWatcherLister(null);
        countdown.stop();
    }

    /* ---------------- 手机号交互 ---------------- */

    /**
     * 更新验证码发送提示
     */
    private void setSentTipText() {
        // The number appears here in displayed form, with spaces.
        tipText.setText(String.format(getActivity().getString(R.string.register_verify_code_sent_to), phoneNumber));
    }

    /**
     * 刷新验证码发送提示
     */
    @Override
    public void refreshSentTip() {
        setSentTipText();
    }

    /**
     * 进入下一步：提交验证码
     */
    @Override
    public void onNextStep() {
        // 隐藏停留在验证码页面时的软键盘
        KeyboardUtils.toggleKeyboard(getActivity(), false);
        // 提交验证码，登录
        submitVerifyCode();
    }

    /**
     * 提交验证码
     */
    protected void submitVerifyCode() {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            DialogMaker.showNetworkError(getActivity());
        } else {
            showDefaultProgress();
            String verifyCode = codeInput.getTextToString();
            // the number arrives as displayed ("130 0000 0007"); the server takes its digits
            String phone = phoneNumber.replace(" ", "");
            getController().getAccountService().loginByCaptcha(phone, verifyCode, new AccountService.LoginCallback() {
                @Override
                public void onLoggedIn(UserInfo loginInfo, LinkInfo linkInfo) {
                    // The number saved next is the displayed form, which PhoneNumberPage prefills
                    // whenever its host has no arguments.
                    onLoginSuccess();
                    // 保存phone
                    AppStorage.getInstance().getAuthStorage().setLastAuthedMobile(phoneNumber);
                }

                @Override
                public void onError(int errorType, int resultCode, String msg) {
                    // The progress dialog closes and a toast shows the result code and server
                    // message. The user stays on this page to retry.
                    onLoginFailed(resultCode, msg);
                }
            });
        }
    }

    /**
     * 登录成功
     */
    private void onLoginSuccess() {
        // 隐藏进度对话框
        hideProgress();
        // 通知宿主登录完成
        getHost().onLoginFinished();
    }

    /**
     * 登录失败
     */
    private void onLoginFailed(int code, String errorMessage) {
        // 隐藏进度对话框
        hideProgress();
        ToastUtils.showText("登录失败:" + code + "," + errorMessage);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (v == resendButton) {
            // A manual resend restarts the countdown; the dialog path passes false and leaves the
            // running countdown untouched.
            resendVerifyCode(true);
        } else if (v == callButton) {
            showNotReceivedDialog();
        }
    }

    /**
     * 重新发送验证码
     */
    protected void resendVerifyCode(boolean reset) {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            DialogMaker.showNetworkError(getActivity());
        } else {
            showDefaultProgress();
            LoginType.forgetFlagOf(getHost().getLoginMode());
            // This page keeps the number with spaces and strips them for each request, as
            // submitVerifyCode does.
            getController().getAccountService().sendCaptcha(phoneNumber.replace(" ", ""), new AccountService.CaptchaCallback() {
                @Override
                public void onCaptchaSent(boolean succeed) {
                    // As on the phone page, results for a page that is no longer visible are
                    // ignored and only the progress dialog is closed.
                    if (getController().isVisibleActive()) {
                        onCodeSent(succeed);
                    } else {
                        hideProgress();
                    }
                }
            });
            // The countdown restarts as soon as the request is issued, not when its result
            // arrives, and only when a connection exists.
            if (reset) {
                startCountdown();
            }
        }
    }

    /**
     * 验证码重发结果
     */
    private void onCodeSent(boolean succeed) {
        hideProgress();
        if (succeed) {
            // After a successful resend, focus returns to the first code cell so the new code can
            // be typed right away.
            KeyboardUtils.focusAndShowKeyboard(getActivity(), codeInput.getChildAt(0));
        } else {
            ToastUtils.showResource(getActivity(), R.string.send_verify_code_failed);
        }
    }

    /**
     * 显示接不到验证码对话框
     */
    private void showNotReceivedDialog() {
        AlertDialog.Builder builder = DialogMaker.builder(getActivity());
        builder.setTitle(R.string.not_receive_verify_code_title);
        builder.setMessage(R.string.phone_verify_tip);
        // The dialog is not cancelable, so the user must pick a button. Cancel does nothing, and
        // agree resends without resetting the countdown.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resendVerifyCode(false);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /* ---------------- 按钮CountDown ---------------- */

    /**
     * 开启倒计时，倒计时期间重新发送按钮不可点击
     */
    private void startCountdown() {
        setSentTipText();
        // The CountdownHider is created once and reused across resends; its anonymous listener
        // forwards each tick to onCountdownTick.
        if (countdown == null) {
            countdown = new CountdownHider(new CountdownTimer.TickListener() {
                @Override
                public void onTick(int ticks) {
                    onCountdownTick(ticks);
                }
            }, callButton);
        }
        // The running countdown is stopped before a new one starts, so a resend begins again from
        // the top.
        countdown.stop();
        countdown.start(60, 1000, 1000);
    }

    /**
     * 倒计时回调
     */
    private void onCountdownTick(int last) {
        // Ticks that arrive after the controlling fragment is detached are ignored, so no view or
        // resource is touched then.
        if (getController().isAdded()) {
            if (last > 0) {
                // While ticks remain, the button is disabled and shows the count: 42 left gives
                // the refetch label followed by " (42)". At 0 the button is re-enabled, shown bold
                // and without a count.
                String append = " (" + last + ")";
                String resendSuffix = TextUtils.join("", new String[]{getActivity().getString(R.string.login_refetch_verify_code), append});
                updateResendButton(false, resendSuffix);
            } else {
                updateResendButton(true, getActivity().getString(R.string.login_refetch_verify_code));
            }
        }
    }

    private void updateResendButton(boolean enabled, String text) {
        resendButton.setEnabled(enabled);
        // Bold marks the enabled, clickable state; normal weight goes with the disabled countdown.
        resendButton.setTypeface(enabled ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        resendButton.setText(text);
    }

    /* ---------------- Page相关视图 ---------------- */

    private void showWaitDialog() {
        AlertDialog.Builder builder = DialogMaker.builder(getActivity());
        builder.setMessage(R.string.wait_for_verify_code_tip);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                returnToPreviousPage();
            }
        });
        // A null positive listener only closes the dialog, so the user stays on this page and
        // keeps waiting.
        builder.setPositiveButton(R.string.yes, null);

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 返回到上一页
     */
    protected void returnToPreviousPage() {
        // No bundle is passed, so the host receives null args for the page it returns to.
        getHost().navigateBack(getPageType(), null);
    }

    /**
     * 控制返回按钮
     */
    @Override
    public boolean handleBack() {
        showWaitDialog();
        // Returning true marks the back press as consumed, so only the wait dialog's "no" button
        // actually leaves the page.
        return true;
    }

}
