/*
 * Phone-number and password login form. On view creation it finds the widgets and pre-fills the
 * number, from the fragment arguments or, when there are none, from the last authenticated mobile
 * in storage; it then focuses the first empty field. Both fields report edits to this fragment,
 * which clears the error text on each change and enables the action button only while both are
 * non-empty. The action button checks the network, clears the error, hides the keyboard and shows
 * a logging-in dialog. The forget-password link builds arguments for the FORGET_PASSWORD flow.
 */
package com.netease.pangu.werewolf.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.login.LoginType;
import com.netease.pangu.werewolf.login.util.KeyboardUtils;
import com.netease.pangu.werewolf.login.util.LoginArgs;
import com.netease.pangu.werewolf.login.util.PhoneNumberFormatter;
import com.netease.pangu.werewolf.login.widget.PhoneNumberEditText;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.ui.diag.DialogMaker;

import im.yixin.util.NetworkUtils;
import im.yixin.util.ToastUtils;
import im.yixin.util2.PhoneUtils;
import im.yixin.util.region.RegionCodes;

public class LoginFormFragment extends BaseLoginFragment implements TextWatcher, View.OnClickListener,
        BackHandler {
    private PhoneNumberEditText phoneNumberEdit;

    private EditText passwordEdit;

    private View loginForm;

    private TextView errorText;

    private TextView actionButton;

    private TextView accountAreaTip;

    private PhoneNumberFormatter phoneNumberHelper;

    /**
     * Region used to validate the number before it is carried into the forget-password arguments.
     */
    private String defaultRegion = RegionCodes.DEFAULT_REGION;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Runs after initViews so the edit fields exist when the number is filled and focus is
        // chosen.
        fillFromArguments();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 切换回登录表单页时, 自动聚焦第一个没有填写的字段
            focusEmptyField();
        }
    }

    private void initViews(View view) {
        loginForm = view.findViewById(R.id.login_form);
        phoneNumberEdit = (PhoneNumberEditText) view.findViewById(R.id.phone_number_edittext);
        passwordEdit = (EditText) view.findViewById(R.id.password);
        errorText = (TextView) view.findViewById(R.id.error);
        actionButton = (TextView) view.findViewById(R.id.action_button);
        accountAreaTip = (TextView) view.findViewById(R.id.account_area_tip);

        // 初始化辅助类
        phoneNumberHelper = new PhoneNumberFormatter(phoneNumberEdit);
        // 监听账号和密码的内容是否填写完成
        phoneNumberEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);

        view.findViewById(R.id.forget_password).setOnClickListener(this);
        actionButton.setOnClickListener(this);
        accountAreaTip.setOnClickListener(this);
    }

    private void fillFromArguments() {
        Bundle bundle = getArguments();
        fillPhoneNumber(bundle);
    }

    private void fillPhoneNumber(Bundle args) {
        // A non-null arguments bundle wins even if it carries no number; storage is read only when
        // the fragment has no arguments at all.
        String phoneNumber = args != null ? LoginArgs.getPhoneNumber(args) :
                AppStorage.getInstance().getAuthStorage().getLastAuthedMobile();
        phoneNumberEdit.setText(phoneNumber);
        focusEmptyField();
    }

    /**
     * The phone field takes priority over the password field. When both already have text, focus
     * and keyboard are left as they are.
     */
    private void focusEmptyField() {
        if (TextUtils.isEmpty(phoneNumberEdit.getText())) {
            KeyboardUtils.focusAndShowKeyboard(getActivity(), phoneNumberEdit);
        } else if (TextUtils.isEmpty(passwordEdit.getText())) {
            KeyboardUtils.focusAndShowKeyboard(getActivity(), passwordEdit);
        }
    }

    @Override
    public void onClick(View v) {
        if (actionButton == v) {
            submitLogin();
        } else if (v.getId() == R.id.forget_password) {
            forgotPassword();
        } else if (accountAreaTip == v) {
        }
    }

    private void submitLogin() {
        Context context = getActivity();
        // The network check comes first, so an offline tap only shows a toast and leaves the form
        // and the error text unchanged.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showResource(getContext(), R.string.network_is_not_available);
            return;
        }
        clearError();

        String phoneNumber = phoneNumberEdit.getCanonicalPhoneNumber();
        String password = passwordEdit.getText().toString();
        // The keyboard is hidden before the logging-in dialog appears.
        KeyboardUtils.toggleKeyboard(getActivity(), false);
        DialogMaker.showResMessage(getContext(), R.string.logining);
    }

    private boolean isFormFilled() {
        // Checks emptiness only, not format; for example, one digit and one password character
        // already count as filled.
        return phoneNumberEdit.getText().length() != 0 && passwordEdit.getText().length() != 0;
    }

    private void forgotPassword() {
        String phoneNumber = phoneNumberEdit.getPhoneNumber();
        // A number not valid for defaultRegion is replaced by an empty string, so the
        // forget-password arguments carry a blank number.
        if (!PhoneUtils.isValidForCountry(defaultRegion, phoneNumber)) {
            phoneNumber = "";
        }
        Bundle args = LoginArgs.createPhoneNumberBundle(phoneNumber);
        LoginArgs.withRegisterType(args, LoginType.FORGET_PASSWORD);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields share this watcher, so any edit in either one hides the previous error.
        clearError();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Recomputed after every edit of either field, so deleting the last character of one field
        // disables the button again.
        setActionEnabled(isFormFilled());
    }

    private Boolean pendingState = null;

    private void setActionEnabled(boolean enabled) {
        actionButton.setEnabled(enabled);
    }


    private void clearError() {
        errorText.setText("");
        errorText.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean handleBack() {
        KeyboardUtils.toggleKeyboard(getActivity(), false);
        return false;
    }
}
