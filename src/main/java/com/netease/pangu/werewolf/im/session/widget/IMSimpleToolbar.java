/*
 * Builds a plain toolbar with a title in the center slot and a row of action icons on the right.
 * Both are created in initViews through the base class inflate helpers, and callers then set the
 * title and append icons.
 */
package com.netease.pangu.werewolf.im.session.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.widget.GameImageView;

public class IMSimpleToolbar extends ChatToolbarBase {

    private TextView titleView;
    private LinearLayout actionContainer;

    private String title;

    public IMSimpleToolbar(Context context) {
        super(context);
    }

    public IMSimpleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMSimpleToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IMSimpleToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The root view of the title layout is itself the TextView, so the inflated root is used
        // directly.
        titleView = (TextView) inflateCenter(R.layout.im_chat_widget_toolbar_title);
        actionContainer = (LinearLayout) inflateRight(R.layout.im_chat_widget_toolbar_action);
    }

    /**
     * Adds one icon per call, in call order, each with its own click listener, and returns it.
     */
    public View addActionIcon(int resId, View.OnClickListener listener) {
        ImageView imageView = new GameImageView(getContext());
        imageView.setImageResource(resId);
        imageView.setOnClickListener(listener);
        actionContainer.addView(imageView);
        return imageView;
    }

    /**
     * Stores the title and then shows it through refreshTitle.
     */
    public void setTitle(String title) {
        this.title = title;
        refreshTitle();
    }

    private void refreshTitle() {
        titleView.setText(title);
    }
}
