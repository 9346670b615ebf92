/*
 * Shows a tutorial tip with an image placed near an anchor view; the dialog is built through the
 * nested builder, which copies its four settings. Tapping the background dismisses it. With an
 * anchor, the image is moved to the anchor's summed top offset minus a small dimension, and
 * tapping it dismisses and then runs the next listener. Every dismissal saves the highlight id as
 * a completed tutorial.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.home.HomeDialogHelper;

public class TutorialGuideDialog extends WWDialog {
    private String tipText;
    private View anchorView;
    private int highlightId;
    private View.OnClickListener nextListener;

    /**
     * Settings left unset stay null or 0; a missing anchor disables the image placement and the
     * next action.
     */
    public static class TutorialGuideBuilder {
        private String tipText;
        private View anchorView;
        private int highlightId;
        private View.OnClickListener nextListener;

        public TutorialGuideBuilder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public TutorialGuideBuilder setHighlightId(int id) {
            this.highlightId = id;
            return this;
        }

        public TutorialGuideBuilder setTipText(String tipText) {
            this.tipText = tipText;
            return this;
        }

        public TutorialGuideBuilder setNextListener(View.OnClickListener nextListener) {
            this.nextListener = nextListener;
            return this;
        }

        public TutorialGuideDialog build() {
            return new TutorialGuideDialog(this);
        }
    }

    /**
     * Private, so instances come only from the builder.
     */
    private TutorialGuideDialog(TutorialGuideBuilder builder) {
        super("TutorialGuideDialog");
        anchorView = builder.anchorView;
        tipText = builder.tipText;
        highlightId = builder.highlightId;
        nextListener = builder.nextListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tutorial_guide;
    }

    @Override
    protected int getImageRadius() {
        return 2;
    }

    @Override
    public void onSessionCode(int code) {

    }

    @Override
    protected void onDialogCreated(final Dialog dialog) {
        ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_main);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        TextView textView = (TextView) dialog.findViewById(R.id.tv_tips);
        textView.setText(tipText);
        View clickView = dialog.findViewById(R.id.vg_root);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // Without an anchor, the image keeps its layout position and gets no click handler, so
        // only the background tap closes the dialog and nextListener never runs.
        if (anchorView != null) {
            int top = computeTop(anchorView);
            // Shifts the image up by the size_4_dp dimension from the anchor's computed top.
            top = (int) (top - dialog.getContext().getResources().getDimension(R.dimen.size_4_dp));
            layoutParams.setMargins(layoutParams.leftMargin, top, layoutParams.rightMargin, layoutParams.bottomMargin);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before calling nextListener, so the tutorial is saved before the
                    // next step starts.
                    dismissDialog();
                    if (nextListener != null) {
                        nextListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Sums getTop of the view and at most three ancestors. For example, tops of 10, 20, 30, 40 and
     * 50 up the chain give 10+20+30+40 = 100; the fourth ancestor is not counted. A null view
     * gives 0.
     */
    private int computeTop(View view) {
        if (view != null) {
            int top = view.getTop();
            int parentCount = 0;
            while (view.getParent() != null && parentCount < 3) {
                view = (View) view.getParent();
                top += view.getTop();
                parentCount++;
            }
            return top;
        }
        return 0;
    }

    @Override
    protected void onDialogDismissed(WWDialog dialog) {
        super.onDialogDismissed(dialog);
        // Runs on every dismissal, whichever tap caused it, and marks highlightId as shown.
        HomeDialogHelper.getInstance().getDialogManager().saveTutorial(highlightId, true);
    }
}
