/*
 * Shows a loading layout whose title text is fixed when the layer is constructed.
 */
package com.netease.pangu.werewolf.layer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.ViewComponent;

public class LoadingLayer extends ViewComponent {

    private final String title;

    public LoadingLayer(String title) {
        this.title = title;
    }

    @Override
    protected View onCreateView(Context context, ViewGroup parent) {
        return inflateView(context, parent, R.layout.layer_loading);
    }

    @Override
    protected void onBindView(View view) {
        TextView textView = (TextView) view.findViewById(R.id.dialog_title);
        // The title passed to the constructor is written into the dialog_title view once, at bind
        // time.
        textView.setText(title);
    }

    @Override
    protected void onRefresh() {

    }
}
