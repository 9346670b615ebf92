/*
 * Hosts the login flow: one container holds the entrance, login-form and verify fragments, which
 * are switched by their class-name tags, and currentTag records the last one committed. A fresh
 * start or a new intent shows the entrance fragment. When the intent carries a third-party auth
 * result, it starts a WeChat or QQ login through AccountService, and loginCallback opens home on
 * success. Fragments call back through EntranceListener, and both the back key and the toolbar up
 * arrow lead back to the entrance fragment. Toolbar and status-bar visibility are recomputed after
 * every fragment change and whenever actionTask runs.
 */
package com.netease.pangu.werewolf.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.activity.BaseDialogActivity;
import com.netease.pangu.werewolf.home.HomeActivity;
import com.netease.pangu.werewolf.login.LoginNavigator;
import com.netease.pangu.werewolf.login.LoginType;
import com.netease.pangu.werewolf.login.fragment.BackHandler;
import com.netease.pangu.werewolf.login.fragment.BaseLoginFragment;
import com.netease.pangu.werewolf.login.fragment.EntranceFragment;
import com.netease.pangu.werewolf.login.fragment.LoginFormFragment;
import com.netease.pangu.werewolf.login.fragment.VerifyFragment;
import com.netease.pangu.werewolf.upgrade.UpgradeHelper;
import com.netease.pangu.werewolf.service.AccountService;
import com.netease.pangu.werewolf.service.bean.LinkInfo;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.third.auth.AuthHandler;
import com.netease.pangu.werewolf.third.auth.AuthManager;
import com.netease.pangu.werewolf.third.auth.AuthResult;
import com.netease.pangu.werewolf.ui.diag.DialogMaker;
import com.netease.pangu.werewolf.util.WindowUtil;
import com.netease.pangu.werewolf.widget.WWCompactToolbar;
import com.netease.pangu.ww.crash.ActionTask;

import im.yixin.log.LogUtils;
import im.yixin.util.NetworkUtils;
import im.yixin.util.ToastUtils;

import java.util.List;

public class EntranceActivity extends BaseDialogActivity implements EntranceListener {
    private ViewGroup container;
    private WWCompactToolbar toolbar;
    private View statusBar;

    /**
     * Tag (a fragment class name) of the last successfully committed fragment. It is null until
     * the first switch and drives back handling, toolbar and status bar.
     */
    private String currentTag;
    private AccountService loginService;
    private ActionTask actionTask;

    public static void start(Context c) {
        c.startActivity(new Intent(c, EntranceActivity.class));
    }

    /**
     * Transparent status is set before super.onCreate. A restored instance (non-null bundle) skips
     * the login UI, opening home and finishing. A fresh start builds views, then services, then
     * handles the intent, because handleIntent needs the container and loginService to exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.debug("EntranceActivity", "EntranceActivity onCreate:" + this);
        WindowUtil.enableTransparentStatus(getWindow());
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            LogUtils.debug("EntranceActivity", "has savedInstanceState,to home");
            HomeActivity.start(EntranceActivity.this);
            finish();
        } else {
            setContentView(R.layout.activity_entrance);
            WindowUtil.setFullScreenFlag(getWindow());
            initViews();
            initServices();
            handleIntent();
            UpgradeHelper.startUpgrade(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
    }

    /**
     * The activity is handed to actionTask on resume and pause; its execute refreshes the status
     * bar.
     */
    @Override
    protected void onResume() {
        super.onResume();
        actionTask.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        actionTask.onPause(this);
    }

    /**
     * The toolbar is made fully transparent, untitled and without its divider line.
     */
    private void initViews() {
        toolbar = (WWCompactToolbar) findViewById(R.id.compact_toolbar);
        toolbar.setDisplayHomeAsUpEnabled(true);
        toolbar.getLine().setVisibility(View.GONE);
        toolbar.setBackgroundAlpha(0.0f);
        toolbar.setTitle("");
        statusBar = findViewById(R.id.status_bar);
        container = (ViewGroup) findViewById(R.id.container);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        // The up arrow goes through onBackPressed, so it behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    private void initServices() {
        loginService = new AccountService(this);
        // execute only calls updateStatusBar, so each run rechecks network availability and the
        // current page.
        actionTask = new ActionTask() {
            @Override
            protected void execute() {
                updateStatusBar();
            }
        };
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // The entrance fragment is always shown first. With replace false, this does nothing when
        // it is already current, so a repeated intent does not rebuild it.
        showLoginFragment();
        if (intent.hasExtra("REGISTER_TYPE")) {
            handleThirdAuthResult(intent.getExtras());
        }
    }

    /**
     * Returns true for any THIRD_AUTH register type, whether or not a login actually starts, and
     * false for every other type.
     */
    private boolean handleThirdAuthResult(Bundle extras) {
        boolean processed = false;

        LoginType registerType = (LoginType) extras.getSerializable("REGISTER_TYPE");
        if (registerType == LoginType.THIRD_AUTH) {
            processed = true;

            // Any open dialog is dismissed and the auth manager reset before the current handler
            // is read.
            DialogMaker.dismiss();
            AuthManager.getInstance().reset();

            AuthHandler authHandler = AuthManager.getInstance().getCurrentHandler();

            // With no handler there is no token type to dispatch on, so it stops without a toast.
            if (authHandler == null) {
                return true;
            }

            AuthResult result = (AuthResult) extras
                    .getSerializable("AUTH_RESULT");
            
            // A missing or unauthorized result only shows the auth-failed toast.
            if (result == null || !result.isAuthorized()) {
                ToastUtils.showResource(this, R.string.auth_failed);
                return true;
            }

            // The logining dialog stays up until loginCallback dismisses it. Only WeChat and QQ
            // token types start a login.
            DialogMaker.showResMessage(this, R.string.logining);
            switch (authHandler.getTokenType()) {
                case TOKEN_WECHAT:
                    loginService.loginByWechat(result.getTokenValue(), loginCallback);
                    break;
                case TOKEN_QQ:
                    loginService.loginByQq(result.getTokenValue(), loginCallback);
                    break;
                default:
                    break;
            }
        }

        return processed;
    }

    /**
     * Acts only when targetTag differs from currentTag or replace is set. For example, switching
     * to the current tag with replace false does nothing, while replace true rebuilds that
     * fragment.
     */
    private void switchFragment(String targetTag, boolean replace) {
        if (!TextUtils.equals(targetTag, currentTag) || replace) {
            FragmentManager manager = getSupportFragmentManager();
            BaseLoginFragment targetFragment = (BaseLoginFragment) manager
                    .findFragmentByTag(targetTag);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // clear top
            if (targetFragment != null && replace) {
                // Removing and re-adding in the same transaction gives the target a fresh instance
                // with fresh state.
                transaction.remove(targetFragment);
                targetFragment = null;
            }

            if (targetFragment == null) {
                targetFragment = createFragment(targetTag);
                transaction.add(R.id.container, targetFragment, targetTag);
            }

            // show the target fragment and hide every other visible one
            List<Fragment> fragments = manager.getFragments();
            // One pass shows the target if it is hidden and hides every other visible fragment, so
            // only the target is left showing among the listed ones.
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    if (fragment == targetFragment && !fragment.isVisible()) {
                        transaction.show(fragment);
                    } else if (fragment != null && fragment != targetFragment && fragment.isVisible()) {
                        transaction.hide(fragment);
                    }
                }
            }

            // commit can throw, for example after instance state is saved. The exception is
            // swallowed, leaving currentTag, the toolbar and the status bar unchanged.
            try {
                transaction.commit();
                currentTag = targetTag;
                onFragmentChanged();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Maps a fragment class name to a new instance, with this activity as its presenter; any other
     * tag yields null.
     */
    private BaseLoginFragment createFragment(String tag) {
        BaseLoginFragment result = null;
        if (EntranceFragment.class.getName().equals(tag)) {
            result = new EntranceFragment();
        } else if (LoginFormFragment.class.getName().equals(tag)) {
            result = new LoginFormFragment();
        } else if (VerifyFragment.class.getName().equals(tag)) {
            result = new VerifyFragment();
        }
        
        if(result != null){
            result.setPresenter(this);
        }
        return result;
    }
    
    @Override
    protected DialogManager createDialogManager() {
    	return new DialogManager(this);
    }

    private void showLoginFragment() {
        // container is null before initViews, so nothing is switched until the layout exists.
        if (container != null) {
            switchFragment(EntranceFragment.class.getName(), false);
        }
    }

    /**
     * On the entrance fragment, back falls through to the default. Elsewhere a BackHandler
     * fragment handles it first, and a true from handleBack means it consumed the press.
     * Otherwise, and for any fragment without BackHandler (including none found), the entrance
     * fragment is shown again.
     */
    @Override
    public void onBackPressed() {
        if (EntranceFragment.class.getName().equals(currentTag)) {
            super.onBackPressed();
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentTag);
            if (fragment instanceof BackHandler
                    && !((BackHandler) fragment).handleBack()) {
                switchFragment(EntranceFragment.class.getName(), false);
            } else if (!(fragment instanceof BackHandler)) {
                switchFragment(EntranceFragment.class.getName(), false);
            }
        }
    }

    @Override
    public void onEntrance(Bundle args) {
        // Always builds a new VerifyFragment, since replace drops any existing one.
        switchFragment(VerifyFragment.class.getName(), true);
    }

    /**
     * The toolbar is hidden on the entrance page and shown on every other fragment, then the
     * status bar is recomputed.
     */
    public void onFragmentChanged() {
    	LogUtils.debug("EntranceActivity", "onFragmentChange:"+isLoginPageShown());
        if (isLoginPageShown()) {
            toolbar.setToolbarVisibility(View.GONE);
        } else {
            toolbar.setToolbarVisibility(View.VISIBLE);
        }

        updateStatusBar();
    }

    /**
     * The status bar is visible only off the entrance page with no network. For example, it is
     * VISIBLE on the verify page offline and GONE on the entrance page offline.
     */
    private void updateStatusBar() {
        boolean showEntranceStatusBar = !isLoginPageShown() && !NetworkUtils.isNetworkAvailable(this);

        int statusBarVisibility;
        if (showEntranceStatusBar) {
            statusBarVisibility = View.VISIBLE;
        } else {
            statusBarVisibility = View.GONE;
        }
        statusBar.setVisibility(statusBarVisibility);
    }

    private boolean isLoginPageShown() {
        return EntranceFragment.class.getName().equals(currentTag);
    }

    /**
     * Success dismisses the logining dialog, finishes this activity and opens home. Errors dismiss
     * the dialog and toast res and errMsg, leaving the user on the current fragment.
     */
    private AccountService.LoginCallback loginCallback = new AccountService.LoginCallback() {
        @Override
        public void onLoggedIn(UserInfo userInfo, LinkInfo linkInfo) {
        	DialogMaker.dismiss();
            finish();
            LoginNavigator.openHome(EntranceActivity.this);
        }

        @Override
        public void onError(int errorCode, int res, String errMsg) {
        	DialogMaker.dismiss();
            ToastUtils.showText("code:" + res + ", msg:" + errMsg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to AuthManager for the pending auth handler.
        AuthManager.getInstance().dispatchActivityResult(requestCode, resultCode, data);
    }
}
