/*
 * Shows a web page in its own activity: start puts the url into the intent extras, and when the
 * base class needs a fragment, createFragment builds a WebViewFragment whose arguments carry that
 * url under the same "url" key.
 */
package com.netease.pangu.werewolf.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.DialogManager;

public class GlobalWebViewActivity extends BaseWebViewActivity {
    public static void start(Context context,String url){
        Intent intent=new Intent(context,GlobalWebViewActivity.class);
        intent .putExtra("url",url);
        context.startActivity(intent );
    }
    @Override
    protected int getLayoutId() {

        return R.layout.base_jsapi_webview_activity;
    }


    @Override
    protected DialogManager createDialogManager() {
        return new DialogManager(this);
    }

     protected WebViewFragment createDefaultFragment() {
        WebViewFragment fragment = new WebViewFragment();

        Bundle bundle = new Bundle();
        // If the activity was launched without start, the extra is missing and a null url is
        // passed to the fragment.
        bundle.putString("url", getIntent().getStringExtra("url"));
        fragment.setArguments(bundle);

        return fragment;
    }
    @Override
    protected BaseJsApiWebViewFragment createFragment() {
        WebViewFragment fragment = createDefaultFragment();
        return fragment;
    }
}
