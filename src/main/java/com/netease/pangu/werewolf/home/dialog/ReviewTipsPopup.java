/*
 * Shows a tip bubble with an arrow above a given anchor view, using a PopupWindow built once in
 * the constructor. setTip changes the text, showAt measures the content and places the window, and
 * dismiss hides it.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;

public class ReviewTipsPopup {

    private Context context;
    private PopupWindow popup;
    private TextView bodyText;
    private View arrowView;

    public ReviewTipsPopup(Context context) {
        this.context = context;
        initView();
    }

    /**
     * The content is inflated without a parent, so showAt measures it by hand. The transparent
     * background and outside touch let a tap outside close the popup. setFocusable(false)
     * overrides the focusable flag passed to the constructor.
     */
    private void initView() {
        View content = LayoutInflater.from(context).inflate(R.layout.layer_review_tips, null);
        bodyText = (TextView) content.findViewById(R.id.layer_review_tip_body);
        arrowView = content.findViewById(R.id.layer_review_tip_tri);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setFocusable(false);
        popup.setOutsideTouchable(true);
    }

    /**
     * Null or empty text is ignored, and the previous tip stays.
     */
    public void setTip(String text) {
        if (!TextUtils.isEmpty(text)) {
            bodyText.setText(text);
        }
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public void show(View anchor) {
        showAt(anchor, 0);
    }

    public void showAt(View anchor, int offset) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // offset moves only the arrow sideways; the bubble stays centred on the anchor.
        arrowView.setTranslationX(offset);
        View content = popup.getContentView();
        // Both views are measured unconstrained so their sizes are known before the window is
        // placed. The bubble's width comes from bodyText and its height from the whole content.
        content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        bodyText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // x centres the body on the anchor. For example, anchor at x=100, width 40, and body width
        // 200 give 100+20-100=20. y puts the bubble's bottom edge at the anchor's top edge.
        popup.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, location[0] + anchor.getWidth() / 2 - bodyText.getMeasuredWidth() / 2, location[1] - content.getMeasuredHeight());
    }


}
