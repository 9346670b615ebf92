/*
 * Hosts a single web view fragment inside an activity whose layout comes from subclasses. onCreate
 * sets the content view, runs the initViews and setupActionBar hooks, then reuses a fragment
 * already in the jsapi_webview_fragment container or attaches a new one from createFragment. The
 * fragment field is the shared state: back presses are offered to it first, and activity results
 * are forwarded to it after the superclass sees them.
 */
package com.netease.pangu.werewolf.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.activity.BaseDialogActivity;

public abstract class BaseWebViewActivity<T extends BaseJsApiWebViewFragment> extends BaseDialogActivity {


    protected T fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        initViews();
        setupActionBar();

        // When the activity is recreated, the fragment manager restores the earlier fragment, so
        // looking it up first avoids adding a second one to the same container.
        fragment = findFragment();
        if (null == fragment) {
            T defaultFragment = createFragment();
            attachFragment(defaultFragment);
        }
    }


    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean consumed = false;

        switch (item.getItemId()) {
            // The up arrow enabled in setupActionBar acts like the back key; any other item is
            // reported as not consumed.
            case android.R.id.home:
                onBackPressed();
                consumed = true;
                break;
            default:

                break;
        }

        return consumed;
    }

    protected T findFragment() {
        // Returns the cached field when set; otherwise the unchecked cast assumes whatever sits in
        // the container is of type T.
        if (null != fragment) {
            return fragment;
        }

        Fragment f = getSupportFragmentManager().findFragmentById(R.id.jsapi_webview_fragment);
        return (T) (null == f ? null : f);
    }

    protected abstract T createFragment();

    protected void attachFragment(T fragment) {
        if (null == fragment) {
            return;
        }

        // Stored before the transaction because commit runs later, so back presses and results can
        // reach the fragment right away.
        this.fragment = fragment;

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.jsapi_webview_fragment, this.fragment)
                .commit();
    }

    // The fragment gets the first chance to consume the back press.
    @Override
    public void onBackPressed() {
        if (fragment == null || !fragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (null != fragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


}
