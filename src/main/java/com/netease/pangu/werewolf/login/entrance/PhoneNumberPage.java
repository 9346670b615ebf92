/*
 * Shows the phone-number entry screen. The user types a number, the page validates it for country
 * "86" and asks the account service to send a verification code; on success it tells the host to
 * move on, with the number in a bundle. A PhoneNumberFormatter wraps the edit box and forwards
 * text changes to this page's TextWatcher methods, which clear the error line and enable submit
 * once the formatted text is long enough. onCreate attaches that formatter and prefills the
 * number, and onDestroy detaches it. submitPhone, sendVerifyCodeRequest and buildVerifyArgs are
 * protected so subclasses can change what submission does.
 */
package com.netease.pangu.werewolf.login.entrance;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.login.LoginNavigator;
import com.netease.pangu.werewolf.login.LoginType;
import com.netease.pangu.werewolf.login.util.KeyboardUtils;
import com.netease.pangu.werewolf.login.util.LoginArgs;
import com.netease.pangu.werewolf.login.util.LoginViewUtils;
import com.netease.pangu.werewolf.login.util.PhoneNumberFormatter;
import com.netease.pangu.werewolf.login.widget.PhoneNumberEditText;
import com.netease.pangu.werewolf.service.AccountService;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.ui.diag.DialogMaker;
import com.netease.pangu.ww.ui.base.BaseActivity;

import im.yixin.util.NetworkUtils;
import im.yixin.util.ToastUtils;
import im.yixin.util2.PhoneUtils;

/**
 * 验证手机号页面
 */
public class PhoneNumberPage extends BasePage implements TextWatcher, View.OnClickListener {

    protected View inputLayout;
    protected PhoneNumberEditText phoneInput;      // 手机号编辑框
    private TextView errorText;
    private TextView actionButton;                 // 提交按钮
    private TextView tipText;

    private PhoneNumberFormatter phoneWatcher;     // 手机号TextWatcher

    public PhoneNumberPage(BaseActivity activity, EntranceHost host, ViewGroup container) {
        super(activity, host, container);
    }

    /* ---------------- 页面属性 ---------------- */

    @Override
    protected int getLayoutId() {
        return R.layout.entrance_phone_number_layout;
    }

    @Override
    protected void initViews(View rootView) {
        inputLayout = rootView.findViewById(R.id.phone_number_input_layout);
        phoneInput = (PhoneNumberEditText) rootView.findViewById(R.id.phone_number_edittext);
        errorText = (TextView) rootView.findViewById(R.id.error);
        actionButton = (TextView) rootView.findViewById(R.id.action_button);
        tipText = (TextView) rootView.findViewById(R.id.tip);
        actionButton.setOnClickListener(this);   // 按钮回调
        setupAgreementTip();
        // 手机号格式化监听，文本变化转发给本页面
        phoneWatcher = new PhoneNumberFormatter(phoneInput);
        phoneWatcher.setDelegate(this);
    }

    @Override
    public PageType getPageType() {
        return PageType.PHONE_NUMBER;
    }

    /* ---------------- 页面生命周期 ---------------- */

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 自动显示软键盘
        KeyboardUtils.focusAndShowKeyboard(getActivity(), phoneInput);
        // Sets the initial button state for the still-empty box, before any text event has fired.
        updateButtonState();
        // The formatter is attached before the number is filled, so the prefilled text passes
        // through it and, via the delegate, through afterTextChanged.
        attachInputWatcher();
        fillPhoneNumber();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消回调
        phoneInput.removeTextChangedListener(phoneWatcher);
    }

    @Override
    public void onSubmit() {
        validateAndSubmit();
    }

    /* ---------------- 注册协议控件的可点击区域 ---------------- */

    private void setupAgreementTip() {
        if (tipText != null) {
            String tipString = getActivity().getString(R.string.register_agree_service_agreement_tip);
            String titleString = getActivity().getString(R.string.register_service_agreement);
            // The tip string must contain the agreement title, because indexOf returns -1
            // otherwise and setSpan rejects a negative start. For example, a title of length 6
            // found at index 12 gives the span [12, 18).
            int s = tipString.indexOf(titleString);
            int e = s + titleString.length();
            SpannableString spannableString = new SpannableString(tipString);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    // Draws the link text without an underline and in the 40-ffffff color
                    // resource, instead of the default link style.
                    ds.setColor(getActivity().getResources().getColor(R.color.color_40_ffffff));
                }

                @Override
                public void onClick(View view) {
                    LoginNavigator.openLegalPage(getActivity());
                }
            }, s, e, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tipText.setText(spannableString);
            // LinkMovementMethod routes taps inside the span to its onClick; without it the text
            // shows but is not clickable.
            tipText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /* ---------------- 页面动作 ---------------- */

    /**
     * 在编辑框中显示参数的手机号
     */
    protected void fillPhoneNumber() {
        Bundle arguments = getHost().getArguments2();
        // The host bundle is used whenever it is non-null. Only a null bundle falls back to the
        // last mobile that VerifyCodePage saves after a successful login.
        String phone = arguments != null ?
                LoginArgs.getPhoneNumber(arguments) :
                AppStorage.getInstance().getAuthStorage().getLastAuthedMobile();
        phoneInput.setText(phone);
    }

    /**
     * 验证手机号并提交请求
     */
    private void validateAndSubmit() {
        // The canonical form is what gets validated and sent, while buildVerifyArgs passes the
        // displayed form on to the next page.
        String phoneNumber = phoneInput.getCanonicalPhoneNumber();
        phoneInput.clearFocus();
        if (!PhoneUtils.isValidForCountry("86", phoneNumber)) {
            errorText.setText(R.string.register_mobile_float_err);
            // An invalid number shows the error and shakes the input row. The keyboard is not
            // hidden in this branch, so the user can correct the number at once.
            LoginViewUtils.shakeView(inputLayout, 3, null);
        } else {
            // 隐藏软键盘
            KeyboardUtils.toggleKeyboard(getActivity(), false);
            // 网络请求
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                // Without a connection only the network-error dialog appears; no request is sent
                // and no progress dialog is opened.
                DialogMaker.showNetworkError(getActivity());
            } else {
                submitPhone();
            }
        }
    }

    /**
     * 提交手机号
     */
    protected void submitPhone() {
        // Hook for subclasses; by default, submitting means requesting a verification code for the
        // entered number.
        sendVerifyCodeRequest();
    }

    /**
     * 请求发送验证码
     */
    protected void sendVerifyCodeRequest() {
        final String number = phoneInput.getCanonicalPhoneNumber();
        // The progress dialog opened here is closed on every outcome of the callback below:
        // success, failure, or a page that is no longer active.
        showDefaultProgress();
        LoginType.forgetFlagOf(getHost().getLoginMode());
        getController().getAccountService().sendCaptcha(number, new AccountService.CaptchaCallback() {
            @Override
            public void onCaptchaSent(boolean succeed) {
                // Results that arrive after the page is hidden or detached are dropped, and
                // only the progress dialog is closed so the user can submit again.
                if (getController().isVisibleActive()) {
                    if (succeed) {
                        onVerifySuccess();
                    } else {
                        onVerifyFailed();
                    }
                } else {
                    hideProgress();
                }
            }
        });
    }

    /* ---------------- 输入View交互 ---------------- */

    /**
     * 设置编辑框的回调函数
     */
    private void attachInputWatcher() {
        // 绑定手机号watcher
        LoginViewUtils.bindPhoneWatcher(phoneInput, true, phoneWatcher);
        // 移除本页面直接挂载的watcher
        phoneInput.removeTextChangedListener(this);
    }

    private void clearError() {
        errorText.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Any edit wipes the previous validation error, so a stale message never sits under a
        // changed number.
        clearError();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateButtonState();
    }

    /**
     * 更新提交按钮的状态，根据当前手机号的长度
     */
    private void updateButtonState() {
        int length = phoneInput.getText().length();
        // 13 is the length of an 11-digit number formatted with two spaces, e.g. "130 0000 0007"
        // (3 + 1 + 4 + 1 + 4). Anything shorter keeps submit disabled.
        boolean enable = length >= 13;
        actionButton.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        if (actionButton == v) {
            onSubmit();
        }
    }

    /* ---------------- 发送request后的回调 ---------------- */

    /**
     * 验证码发送成功
     */
    private void onVerifySuccess() {
        // The progress dialog is closed before navigating, so it does not stay over the
        // verification page.
        hideProgress();
        // 跳转到下一个页面
        getHost().navigateTo(getPageType(), buildVerifyArgs());
    }

    /**
     * 验证码发送失败
     */
    private void onVerifyFailed() {
        // The user stays on this page with the number intact and can submit again.
        hideProgress();
        // 验证码发送失败
        ToastUtils.showResource(getActivity(), R.string.send_verify_code_failed);
    }

    /**
     * 设置验证码页面参数
     */
    protected Bundle buildVerifyArgs() {
        // This passes getPhoneNumber, not the canonical form. VerifyCodePage shows it as given in
        // its tip and strips the spaces before each server request.
        return LoginArgs.createPhoneNumberBundle(phoneInput.getPhoneNumber());
    }
}
