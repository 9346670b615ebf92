/*
 * Hosts a room dialog's mode tip, made of a triangle and a body, and keeps it under an anchor
 * view. onFinishInflate looks up the tip views, and setAnchor picks the anchor and resets the body
 * width. On each layout pass with the tip visible, the tip is aligned and its body may be widened
 * through a posted WidthUpdater. A touch-down anywhere in the container hides the tip.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.pangu.werewolf.R;

import im.yixin.util.ViewUtils;
import im.yixin.device.util.ScreenUtil;
import im.yixin.log.LogUtils;

public class RoomContainer extends FrameLayout {

    private WidthUpdater widthUpdater = new WidthUpdater(0);

    /** 提示框 */
    private ViewGroup modeTipView;

    /** 小三角 */
    private View tipTriangle;

    /** 提示内容 */
    private View tipBody;

    /** 地位显示位置 */
    private View anchor;

    /** 转换后 mode 能显示的位置  */
    private View square;

    public RoomContainer(Context context) {
        super(context);
    }

    public RoomContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The tip is hidden before the children see the down event, and super's result is returned
        // unchanged so the touch still reaches them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (modeTipView.getVisibility() == View.VISIBLE) {
                modeTipView.setVisibility(View.GONE);
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (modeTipView.getVisibility() == View.VISIBLE && anchor != null) {
            ViewUtils.alignBelow(modeTipView, anchor);
            ViewUtils.alignCenterHorizontal(tipTriangle, anchor);
            ViewUtils.alignCenterHorizontal(tipBody, square);

            int squareRt = ViewUtils.getX(tipBody) + tipBody.getWidth();
            int rt = ViewUtils.getX(anchor) + (anchor.getWidth() >> 1);
            // If the body's right edge falls short of the anchor's centre, the body is widened.
            // The gap is doubled because the body stays centred on square and grows on both sides.
            // For example, with a right edge of 260, a centre of 300, an anchor width of 80, 10 dp
            // = 30 px and a 200 px body, the width is ((300-260+40+30)<<1)+200 = 420.
            if (squareRt < rt) {
                LogUtils.debug("RoomContainer", squareRt + ">>" + rt);
                int newWidth = ((rt - squareRt + (anchor.getWidth() >> 1) + ScreenUtil.dpToPx(10.0F)) << 1) + tipBody.getWidth();
                widthUpdater.setWidth(newWidth);
                // The new width is applied in a posted runnable rather than inside onLayout, so
                // the change and its requestLayout run after this pass. The single WidthUpdater
                // keeps only the latest width.
                post(widthUpdater);
            }
        }
    }

    private void bindViews() {
        // Touch and layout use modeTipView without a null check, so the inflated children must
        // include this id.
        modeTipView = (ViewGroup) findViewById(R.id.dialog_room_mode_tip);
        tipTriangle = findViewById(R.id.dialog_room_tip_tri);
        tipBody = findViewById(R.id.dialog_room_tip_body);
        square = findViewById(R.id.dialog_room_square);
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
        // reset the width of the tip body.
        tipBody.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private class WidthUpdater implements Runnable {

        private int width;

        void setWidth(int width) {
            this.width = width;
        }

        WidthUpdater(int width) {
            this.width = width;
        }

        @Override
        public void run() {
            tipBody.getLayoutParams().width = width;
            tipBody.requestLayout();
        }
    }
}
