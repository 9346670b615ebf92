/*
 * Row that shows a looping frame animation while a contact list loads; it builds the animation
 * once in the constructor and ignores any bound data.
 */
package com.netease.pangu.werewolf.im.list2;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

/**
 * 加载动画
 */

public class LoadingViewHolder extends BaseViewHolder<Object>{

    public LoadingViewHolder(ViewGroup parent) {
        super(parent, R.layout.dialog_im_vh_loading);

        startLoadingAnimation((ImageView) itemView.findViewById(R.id.loading_image));
    }

    private void startLoadingAnimation(ImageView iv) {
        AnimationDrawable ad = new AnimationDrawable();
        // Builds 26 frames, i from 1 to 26, each shown 32 ms, so one loop lasts 832 ms; i = 5
        // looks up tou_00005 and i = 12 looks up tou_00012.
        for (int i = 1; i < 27; i++) {
            Context mContext = im.yixin.app.AppContext.getContext();
            int resId = mContext.getResources().getIdentifier("tou_000" + formatIndex(i), "drawable", mContext.getPackageName());
            Drawable drawable = mContext.getResources().getDrawable(resId);
            ad.addFrame(drawable, 32);
        }
        ad.setOneShot(false);
        iv.setImageDrawable(ad);
        ad.start();
    }

    /**
     * Zero-pads 1 to 9 to two digits and returns 10 and above as is.
     */
    private String formatIndex(int i) {
        if (i < 10) {
            String s = "0" + i;
            return s;

        } else {
            String s = "" + i;
            return s;
        }
    }

    @Override
    protected void onDataBound() {
        // empty
    }
}
