/*
 * Lays out a bar from the required rpl_layout resource and adds a hidden FrameLayout below it for
 * bottom panels. Each measure records the parent's nonzero height in a static set shared by all
 * instances. The gap between the smallest and largest recorded heights is treated as the height
 * the soft keyboard takes. While the bottom area is visible, its height is matched to that gap
 * through a posted Runnable. The bottomShown flag is only stored and read here and does not change
 * visibility.
 */
package com.netease.pangu.ww.keyboard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.netease.pangu.werewolf.R.styleable;
import im.yixin.device.util.ScreenUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class YXReplyPanelLayout extends LinearLayout {
    /**
     * The set is static, so heights recorded by one instance carry over to instances created
     * later.
     */
    private static Set<Integer> measuredHeights = new HashSet<>();

    private View barLayout;
    private ViewGroup bottomLayout;

    private int layoutResId;
    private boolean bottomShown;

    private HeightUpdater heightUpdater = new HeightUpdater();

    public YXReplyPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public YXReplyPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    public YXReplyPanelLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, styleable.YXReplyPanelLayout);
        layoutResId = a.getResourceId(styleable.YXReplyPanelLayout_rpl_layout, 0);
        a.recycle();
        setOrientation(LinearLayout.VERTICAL);

        // A missing rpl_layout attribute fails at construction instead of at the first inflation.
        if (layoutResId == 0)
            throw new RuntimeException("YXReplyPanelLayout rpl_layout can't be 0!");
    }

    public View getBarLayout() {
        ensureInflated();
        return barLayout;
    }

    public ViewGroup getBottomLayout() {
        ensureInflated();
        return bottomLayout;
    }

    private void ensureInflated() {
        if (barLayout == null) {
            // The bar is inflated with attachToRoot false so that its root layout params are kept,
            // and then it is added by hand.
            barLayout = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
            bottomLayout = new FrameLayout(getContext());
            addView(barLayout);
            // The initial height is the larger of the recorded gap and two fifths of the screen: a
            // 1920 px screen gives 768, which beats a 720 gap from heights 1920 and 1200.
            addView(bottomLayout, LayoutParams.MATCH_PARENT, computeHeightDelta(computeBottomHeight(getContext())));
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This is also called here, because the layout can be measured before anything asks for
        // the bar or the bottom area.
        ensureInflated();

        View parent = (View) getParent();
        // The parent's height is 0 until it has been laid out, and 0 is never recorded, so it
        // cannot widen the gap.
        if (parent.getHeight() != 0) {
            measuredHeights.add(parent.getHeight());
        }
        Log.d("YXKeepBottomLayout", "onMeasure:" + measuredHeights);

        // A default of 0 means no update happens until two distinct heights are known.
        int heightDelta = computeHeightDelta(0);
        // 软键盘出现带来的布局变化高度，底部面板可见时同步其高度。
        if (heightDelta != 0 && bottomLayout.getVisibility() != View.GONE) {
            if (bottomLayout.getLayoutParams().height != heightDelta) {
                heightUpdater.setHeight(heightDelta);
                // The change is posted rather than applied, because setLayoutParams requests a
                // layout while a measure pass is still running. The Runnable compares the heights
                // again before applying.
                post(heightUpdater);
            }
        }
    }

    private int computeBottomHeight(Context context) {
        // 2/5 for default
        return ScreenUtil.getScreenHeight(context) / 5 * 2;
    }

    private static int computeHeightDelta(int defaultValue) {
        // only the min and max heights are needed,
        // shrink the set to 2 entries
        if (measuredHeights.size() >= 2) {
            int max = Integer.MIN_VALUE;
            int min = Integer.MAX_VALUE;
            Iterator<Integer> iterator = measuredHeights.iterator();
            while (iterator.hasNext()) {
                Integer h = iterator.next();
                max = Math.max(h, max);
                min = Math.min(h, min);
            }
            // Keeping only min and max limits the set to two entries and still gives later calls
            // the same gap.
            measuredHeights.clear();
            measuredHeights.add(min);
            measuredHeights.add(max);
            // For example, heights {1920, 1200, 1500} shrink to {1200, 1920} and give 720, unless
            // defaultValue is larger.
            return Math.max(max - min, defaultValue);
        }
        return defaultValue;
    }

    /**
     * 标记底部面板为显示状态
     */
    public void showBottom() {
        this.bottomShown = true;
    }

    public void hideBottom() {
        this.bottomShown = false;
    }

    public boolean isBottomShown() {
        return bottomShown;
    }

    /**
     * One Runnable is reused, so a setHeight before a queued run overwrites the value and the
     * latest gap wins.
     */
    private class HeightUpdater implements Runnable {
        private int height;

        public void setHeight(int height) {
            this.height = height;
        }

        @Override
        public void run() {
            ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
            if (params.height != height) {
                params.height = height;
                bottomLayout.setLayoutParams(params);
            }
        }
    }
}
