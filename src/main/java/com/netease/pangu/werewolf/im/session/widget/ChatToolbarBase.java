/*
 * Builds a toolbar from one shared layout: a back icon on the left and two empty slots, center and
 * right, that subclasses fill. Each constructor runs setupLayout. It inflates the layout, finds
 * the two slots and the icon, wires the icon to the activity's back action, and then calls
 * initViews as the subclass hook. Because initViews runs inside this constructor, any subclass
 * field it assigns must have no initializer, or the subclass constructor would reset that field
 * afterwards.
 */
package com.netease.pangu.werewolf.im.session.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.pangu.werewolf.R;

public class ChatToolbarBase extends RelativeLayout {

    private FrameLayout centerContainer;
    private FrameLayout rightContainer;
    private ImageView leftIcon;

    public ChatToolbarBase(Context context) {
        super(context);
        setupLayout();
    }

    public ChatToolbarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    public ChatToolbarBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupLayout();
    }

    public ChatToolbarBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupLayout();
    }

    private void setupLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.im_chat_widget_toolbar, this, true);

        centerContainer = (FrameLayout) findViewById(R.id.widget_chat_toolbar_center);
        rightContainer = (FrameLayout) findViewById(R.id.widget_chat_toolbar_right);

        leftIcon = (ImageView) findViewById(R.id.widget_chat_toolbar_left);
        // The cast below needs the view's own context to be an AppCompatActivity.
        leftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatActivity activity = (AppCompatActivity) ChatToolbarBase.this.getContext();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });

        // Called last so that overrides can use inflateCenter, inflateRight and setLeftIcon, which
        // all depend on the containers and icon found above.
        initViews();
    }

    protected void initViews() {

    }

    /**
     * Inflates with attachToRoot false so the slot's layout params apply, then adds the view
     * itself. Repeated calls stack several views in the same slot. Returns the inflated root so
     * the caller can look up children in it.
     */
    public View inflateCenter(int layoutId) {
        View contentView = LayoutInflater.from(getContext()).inflate(layoutId, centerContainer, false);
        centerContainer.addView(contentView);
        return contentView;
    }

    /**
     * Works like inflateCenter, but fills the right slot.
     */
    public View inflateRight(int layoutId) {
        View contentView = LayoutInflater.from(getContext()).inflate(layoutId, rightContainer, false);
        rightContainer.addView(contentView);
        return contentView;
    }

    protected void setLeftIcon(int resourceId) {
        leftIcon.setImageResource(resourceId);
    }
}
