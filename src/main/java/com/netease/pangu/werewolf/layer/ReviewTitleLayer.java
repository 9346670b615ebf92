/*
 * Inflates the static review title layout; it binds no views and does nothing on refresh, so
 * everything shown comes from the layout resource.
 */
package com.netease.pangu.werewolf.layer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.ViewComponent;

public class ReviewTitleLayer extends ViewComponent {



    @Override
    protected View onCreateView(Context context, ViewGroup container) {
        return inflateView(context, container, R.layout.layer_review_title);
    }

    @Override
    protected void onBindView(View view) {


    }



    @Override
    protected void onRefresh() {
    }
}
