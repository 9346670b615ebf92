/*
 * Defines the shared base for one screen of the phone login flow: the constructor inflates the
 * page's layout and passes it to initViews, and onCreate, onSubmit, handleBack, onActivityResult
 * and onDestroy are default hooks that subclasses override. Subclasses supply the layout, view
 * setup and page type. They navigate through the EntranceHost and reach the account service
 * through the same host cast to BaseLoginFragment. The progress helpers at the end wrap
 * DialogMaker for every page.
 */
package com.netease.pangu.werewolf.login.entrance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.login.fragment.BackHandler;
import com.netease.pangu.werewolf.login.fragment.BaseLoginFragment;
import com.netease.pangu.werewolf.ui.diag.DialogMaker;
import com.netease.pangu.ww.ui.base.BaseActivity;

/**
 * 入口基础页面
 */
public abstract class BasePage implements BackHandler {

    /* ---------------- 页面类型列表 ---------------- */

    public enum PageType {
        PHONE_NUMBER,                   // 手机号输入页面
        VERIFY_CODE,                    // 验证码输入页面
        NICKNAME_PWD,                   // 昵称+密码页面
    }

    private EntranceHost host;          // 宿主

    private Bundle arguments;           // 页面参数

    private View rootView;

    private BaseActivity activity;

    public BasePage(BaseActivity activity, EntranceHost host, ViewGroup container) {
        this.activity = activity;
        this.host = host;
        // attachToRoot is false, so the view is not added to container here; getView exposes it to
        // whoever places it. initViews runs inside this constructor, before a subclass constructor
        // body, so subclass view setup must not depend on fields assigned in that body.
        this.rootView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), container, false);
        initViews(rootView);
    }

    public View getView() {
        return rootView;
    }

    /**
     * 页面宿主
     */
    protected EntranceHost getHost() {
        return host;
    }

    protected BaseLoginFragment getController() {
        // The host must also be a BaseLoginFragment; any other EntranceHost makes this cast throw
        // ClassCastException.
        return (BaseLoginFragment) host;
    }

    /**
     * 页面所在的宿主Activity
     */
    public BaseActivity getActivity() {
        return activity;
    }

    /* ---------------- 页面生命周期 ---------------- */

    public void onCreate(Bundle bundle) {
        // A subclass that overrides onCreate keeps these arguments only if it calls super.
        this.arguments = bundle;
    }

    public void onDestroy() {
    }

    public void onSubmit() {
    }

    @Override
    public boolean handleBack() {
        // By default a page does not consume the back press.
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /* ---------------- 页面视图获取 ---------------- */

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView);

    public abstract PageType getPageType();

    /* ---------------- 等待指示器 ---------------- */

    void showDefaultProgress() {
        showProgress("");
    }

    protected void showProgress(String message) {
        DialogMaker.showMessage(getActivity(), message);
    }

    void hideProgress() {
        // Dismissal goes through DialogMaker without a reference to this page, so each show should
        // be paired with one hide on every outcome.
        DialogMaker.dismiss();
    }
}
