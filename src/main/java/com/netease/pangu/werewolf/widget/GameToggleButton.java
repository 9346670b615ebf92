/*
 * A two-state switch built from an inflated layout: a "close" view fades in or out while an icon
 * slides between the left edge and the right edge. A click asks the listener whether the toggle is
 * allowed. Only a true answer flips the state, animates it and reports onCheckedChanged.
 * setDefault sets the state without animation or a callback.
 */
package com.netease.pangu.werewolf.widget;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.pangu.werewolf.R;

public class GameToggleButton extends FrameLayout {

    /**
     * The first method is a veto: the listener is asked before each click-driven change and can
     * refuse it.
     */
    public interface ToggleListener {

        /**
         * 切换状态按钮是否触发状态切换
         *
         * @param checked 请求切换到的状态
         * @return false则拦截事件，true则触发状态切换
         */
        boolean onToggleRequested(GameToggleButton toggle, boolean checked);

        /**
         * @param checked 切换后的状态
         */
        void onCheckedChanged(boolean checked);
    }

    private int iconOnRes;
    private int iconOffRes;

    /**
     * The current state. It only changes through applyChecked or setDefault, which then redraw it
     * through refreshState.
     */
    private boolean checked;

    private View closeView;
    private View openView;
    private ImageView iconView;
    private ValueAnimator animator;

    private ToggleListener listener;

    public GameToggleButton(Context context) {
        super(context);
        init();
    }

    public GameToggleButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public GameToggleButton(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        init();
    }

    @TargetApi(21)
    public GameToggleButton(Context context, AttributeSet attributeSet, int style, int styleRes) {
        super(context, attributeSet, style, styleRes);
        init();
    }

    private void init() {
        // The inflated layout must contain the close view, the open view and an ImageView with
        // these ids, or the later casts and uses fail.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_toggle_button, this);
        closeView = findViewById(R.id.widget_tb_close);
        openView = findViewById(R.id.widget_tb_open);
        iconView = (ImageView) findViewById(R.id.widget_tb_icon);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks never toggle. Otherwise the requested state is the
                // opposite of the current one and is applied only if the listener returns true.
                if (listener != null && listener.onToggleRequested(GameToggleButton.this, !checked)) {
                    applyChecked(!checked);
                }
            }
        });

        // init
        refreshState(false);
    }

    /**
     * Animates to the given state and calls onCheckedChanged even when the state has not changed.
     */
    public void applyChecked(boolean checked) {
        setChecked(checked);
        refreshState(true);
        if (listener != null) {
            listener.onCheckedChanged((checked));
        }
    }

    /**
     * Sets the initial state with no animation and no listener callback.
     */
    public void setDefault(boolean checked) {
        setChecked(checked);
        refreshState(false);
    }

    private void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
        }
    }

    /**
     * Maps the state to a position. Checked: close view alpha 0 and icon at the right edge.
     * Unchecked: alpha 1 and icon at 0. The matching icon resource is shown as well.
     */
    private void refreshState(boolean anim) {
        if (checked) {
            // The target uses measured widths. For example, a width of 200 and an icon width of 60
            // give a translation of 140. Before layout both widths are 0, so the target is 0.
            animateTo(0f, getMeasuredWidth() - iconView.getMeasuredWidth(), anim);
            setIcon(iconOnRes);
        } else {
            animateTo(1f, 0, anim);
            setIcon(iconOffRes);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs again once the real size is known, so that a checked state set before layout moves
        // the icon to the actual right edge.
        refreshState(false);
    }

    private void animateTo(float alpha, int translationX, boolean animate) {
        final View close = closeView;
        final View icon = iconView;

        // A running animation is stopped, and its update listener is removed first so that it
        // cannot write old values after the new target is applied.
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }

        // The target is already reached, so no animation is created.
        if (close.getAlpha() == alpha && translationX == icon.getTranslationX()) {
            return;
        }

        if (!animate) {
            close.setAlpha(alpha);
            icon.setTranslationX(translationX);
        } else {
            // The animation starts from the current alpha and translation, so a toggle that
            // interrupts an earlier animation continues from where that one stopped.
            animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("alpha", close.getAlpha(),
                    alpha), PropertyValuesHolder.ofFloat("translationX", icon.getTranslationX(), translationX));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float alpha = (Float) animation.getAnimatedValue("alpha");
                    final float translationX = (Float) animation.getAnimatedValue("translationX");
                    close.setAlpha(alpha);
                    icon.setTranslationX(translationX);
                }
            });
            animator.start();
        }
    }

    public void setIconOn(int res) {
        iconOnRes = res;
    }

    public void setIconOff(int res) {
        iconOffRes = res;
    }

    private void setIcon(int res) {
        // Resource 0 means no icon was set, and the current image is kept.
        if (res != 0) {
            iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), res));
        }
    }

    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }

}
