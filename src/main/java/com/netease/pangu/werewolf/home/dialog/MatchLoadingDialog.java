/*
 * A full-screen loading dialog shown during matchmaking. setMatchMessage records the mode, the
 * estimate and the start time. show then fills the views. With no mode or a zero estimate, the
 * texts and the cancel button are hidden. Otherwise it animates the matched count, starts a timer
 * showing elapsed time once a second, schedules a tip after the mode's duration and shows the
 * estimate. dismiss stops both runnables and records the stop time, which pauseCountdown uses to
 * move the start time forward.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.widget.GameButton;

import im.yixin.util.DateUtils;
import im.yixin.log.LogUtils;

import java.util.Locale;

public class MatchLoadingDialog extends android.support.v7.app.AppCompatDialog {
    /**
     * Bound to the looper of the thread that builds the dialog; both runnables update views
     * through it.
     */
    private Handler handler = new Handler();
    private long startTime;
    private long stopTime;
    private GameMode matchMode;
    private int estimateSeconds;
    private View contentView;
    private TextView estimateText;
    private TextView memberText;
    private TextView countdownText;
    private GameButton cancelButton;

    private Runnable estimateTipRunnable = new Runnable() {
        @Override
        public void run() {
            // Replaces the estimate text once, after the delay set in fillView.
            estimateText.setText("当前匹配人数过少,欢迎加入官方QQ群(100200300),一起开黑.");
        }
    };

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Elapsed milliseconds since startTime. The runnable posts itself again every 1000 ms
            // until dismiss removes it; the first run happens at once through post.
            long current = System.currentTimeMillis() - startTime;
            countdownText.setText(DateUtils.formatDuration((int) current));
            handler.postDelayed(this, 1000);
        }
    };

    private MatchLoadingDialog(Context context) {
        this(context, R.style.loadingDialog);
    }

    private MatchLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public MatchLoadingDialog(Context context, DialogInterface.OnCancelListener listener) {
        this(context);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(listener);
    }

    public void setMatchMessage(GameMode gameMode, int estimateSeconds) {
        LogUtils.debug("MatchLoadingDialog", "setMatchMessage mode:" + gameMode + ",estimate:" + estimateSeconds);
        matchMode = gameMode;
        this.estimateSeconds = estimateSeconds;
        this.startTime = System.currentTimeMillis();
    }

    // Shifts the start time by the time spent dismissed.
    public void pauseCountdown() {
        // Example: dismissed at stopTime 10,000 and shown again at 25,000, so startTime moves
        // forward by 15,000 and the elapsed time carries on from where it stopped.
        startTime += System.currentTimeMillis() - stopTime;
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, which binds the views that fillView needs.
        super.show();
        fillView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are inflated and the content set before the base onCreate runs, and cancelButton
        // must exist before bindCancel attaches its listener.
        bindViews();
        bindCancel();
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // Hides the status bar and sizes the window to the full display in pixels.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setLayout(
                    getContext().getResources().getDisplayMetrics().widthPixels,
                    getContext().getResources().getDisplayMetrics().heightPixels);
        }
    }

    private void fillView() {
        LogUtils.debug("MatchLoadingDialog", "fillView" + " mode:" + matchMode + ",estimate:" + estimateSeconds);
        // A zero estimate is treated the same as having no match data.
        if (matchMode == null || estimateSeconds == 0) {
            estimateText.setVisibility(View.INVISIBLE);
            memberText.setVisibility(View.INVISIBLE);
            countdownText.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            return;
        }

        ((ViewGroup) contentView.getParent()).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        estimateText.setVisibility(View.VISIBLE);
        memberText.setVisibility(View.VISIBLE);
        countdownText.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        // The tip delay is the mode's duration in seconds times 1000. It is posted again on each
        // show and removed by dismiss.
        handler.postDelayed(estimateTipRunnable, matchMode.getDurationSeconds() * 1000);
        // Counts up with easing from 1 to a random size chosen by the mode over 1.5 seconds.
        // Example: pickRandomSize returns 6 and getPlayerCount returns 12, so the text runs from
        // 1/12 to 6/12.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, matchMode.pickRandomSize());
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(1500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                memberText.setText(String.format(Locale.CHINA, "已匹配%1$d/%2$d人", value, matchMode.getPlayerCount()));

            }
        });
        valueAnimator.start();
        // Removing first keeps a repeated show from starting a second timer chain that ticks in
        // parallel.
        handler.removeCallbacks(countdownRunnable);
        handler.post(countdownRunnable);

        // formatDuration takes milliseconds, so the seconds are multiplied by 1000.
        estimateText.setText(String.format(Locale.CHINA, "预估时间 %s", DateUtils.formatDuration(estimateSeconds * 1000)));
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(countdownRunnable);
        handler.removeCallbacks(estimateTipRunnable);
        // Saved for pauseCountdown, which measures how long the dialog stayed dismissed.
        stopTime = System.currentTimeMillis();
        super.dismiss();
    }

    private void bindCancel() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls cancel rather than dismiss, so the OnCancelListener given to the
                // constructor fires before the dialog closes.
                cancel();
            }
        });
    }

    private void bindViews() {
        // Inflated with no parent; fillView later sets the parent's height to MATCH_PARENT.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_match_loading, null);
        estimateText = (TextView) contentView.findViewById(R.id.tv_estimate_time);
        memberText = (TextView) contentView.findViewById(R.id.tv_member);
        countdownText = (TextView) contentView.findViewById(R.id.tv_count_down);
        cancelButton = (GameButton) contentView.findViewById(R.id.cancel_btn);
        setContentView(contentView);
    }
}
