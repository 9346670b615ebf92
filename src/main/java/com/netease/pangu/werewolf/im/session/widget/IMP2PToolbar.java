/*
 * Builds the one-to-one chat toolbar: a title and an online status line in the center slot, and a
 * row of action icons on the right. initViews fills both slots through the base class. After that,
 * callers set the two texts and append icons with their click handlers.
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

public class IMP2PToolbar extends ChatToolbarBase {

    private TextView titleView;
    private TextView onlineView;
    private LinearLayout actionContainer;

    private String title;

    public IMP2PToolbar(Context context) {
        super(context);
    }

    public IMP2PToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMP2PToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IMP2PToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initViews() {
        super.initViews();
        
        View view = inflateCenter(R.layout.im_chat_widget_toolbar_title_p2p);
        titleView = (TextView) view.findViewById(R.id.im_chat_widget_toolbar_title);
        onlineView = (TextView) view.findViewById(R.id.im_chat_widget_toolbar_online);
        // The right layout's root must be a LinearLayout for this cast to work.
        actionContainer = (LinearLayout) inflateRight(R.layout.im_chat_widget_toolbar_action);
    }

    /**
     * Each call adds one icon after the earlier ones, so the order of calls sets the order of
     * icons. The new view is returned so the caller can change it later.
     */
    public View addActionIcon(int resId, View.OnClickListener listener) {
        ImageView imageView = new GameImageView(getContext());
        imageView.setImageResource(resId);
        imageView.setOnClickListener(listener);
        actionContainer.addView(imageView);
        return imageView;
    }

    /**
     * The title is kept in a field and then copied into the view by updateTitle.
     */
    public void setTitle(String title) {
        this.title = title;
        updateTitle();
    }

    private void updateTitle() {
        titleView.setText(title);
    }

    /**
     * Written straight to the view without being stored.
     */
    public void setOnline(String online) {
        onlineView.setText(online);
    }

}
