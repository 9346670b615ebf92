/*
 * Draws an overlay that dims what lies behind it, cuts a clear circle around one target view, and
 * passes touches inside that view's rectangle through to it. setTouchEventTarget records the
 * target's rectangle and picks a half-transparent black background, or a transparent one when the
 * target is null. onDraw and onTouchEvent both read that state. An empty click listener swallows
 * taps everywhere else.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.netease.pangu.werewolf.R;

import im.yixin.device.util.ScreenUtil;

public class FakeHollowView extends View {
    private View touchTarget;
    private Paint paint;
    private Rect touchRect;
    private int bgColor;
    private boolean touching;

    public FakeHollowView(Context context) {
        super(context);
        initPaint();
    }

    public FakeHollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FakeHollowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public FakeHollowView(Context context, AttributeSet attrs, int defStyle, int defStyleAttr) {
        super(context, attrs, defStyle, defStyleAttr);
        initPaint();
    }

    /**
     * The rectangle is taken once, from the target's position at this call, in window coordinates.
     * onTouchEvent compares it with view-local event coordinates, so the two agree when this
     * view's top-left corner is at the window origin.
     */
    public void setTouchEventTarget(View touchTarget) {
        this.touchTarget = touchTarget;
        if (this.touchTarget != null) {
            int[] position = new int[2];
            touchTarget.getLocationInWindow(position);
            touchRect = new Rect(position[0], position[1], position[0] + touchTarget.getWidth(), position[1] + touchTarget.getHeight());
            setBgColor(R.color.black_alpha_50);
        } else {
            setBgColor(R.color.transparent);
        }
        invalidate();
    }

    private void initPaint() {
        paint = new Paint();
        // CLEAR erases whatever it is drawn over, and onDraw uses it to cut the hole. The empty
        // click listener makes the view clickable, so super.onTouchEvent consumes touches outside
        // the hole.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // consume clicks on the overlay
            }
        });
    }

    private void setBgColor(int color) {
        bgColor = getContext().getResources().getColor(color);
    }

    /**
     * Inside the rectangle, DOWN starts a pass-through gesture, and every event except MOVE is
     * sent to the target. If the finger leaves the rectangle mid-gesture, the event is turned into
     * CANCEL and sent, so the target ends its press. UP or CANCEL then clears touching, and the
     * event counts as handled while touching is true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchTarget == null) {
            touching = false;
            return super.onTouchEvent(event);
        } else {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (touchRect.contains(x, y)) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touching = true;
                }
                if (event.getAction() != MotionEvent.ACTION_MOVE && touchTarget != null) {
                    touchTarget.dispatchTouchEvent(event);
                }

            } else if (touching) {
                event.setAction(MotionEvent.ACTION_CANCEL);
                if (touchTarget != null) {
                    touchTarget.dispatchTouchEvent(event);
                }
            }

            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                touching = false;
            }
            return touching || super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touchTarget != null) {
            // saveLayer gives an offscreen layer, so CLEAR removes only the dim fill inside the
            // circle and not what was drawn beneath. The radius is half the target's shorter side
            // plus 12 dp; an 80 by 40 px target gets 20 px plus 12 dp.
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.drawColor(bgColor);
            int radius = Math.min(touchRect.width(), touchRect.height()) / 2 + ScreenUtil.dpToPx(12.0F);
            canvas.drawCircle(touchRect.centerX(), touchRect.centerY(), radius, paint);
            canvas.restoreToCount(saveCount);
        } else {
            canvas.drawColor(bgColor);
        }
    }
}
