/*
 * Shows the after-game review: a scrolling list of log lines built from the review source's
 * history, a play-again button, a push-to-talk button and a status layout for loading, error and
 * content. onRefresh reads the source's state and, once it is loaded, rebuilds the whole list
 * through GameLogBuilder with a holder chosen by line class. While a user preference is unset, a
 * tips popup is anchored to the again button once it has been laid out, and the preference is then
 * stored.
 */
package com.netease.pangu.werewolf.layer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.sound.ViewComponent;
import com.netease.pangu.werewolf.page.ReviewScene;
import com.netease.pangu.werewolf.review.SpannableTextOne;
import com.netease.pangu.werewolf.review.GameLogBuilder;
import com.netease.pangu.werewolf.review.LogLine;
import com.netease.pangu.werewolf.review.SpannableTextTwo;
import com.netease.pangu.werewolf.review.SpannableTextFour;
import com.netease.pangu.werewolf.review.SpannableTextThree;
import com.netease.pangu.werewolf.review.ReviewHolderFactory;
import com.netease.pangu.werewolf.review.holder.ReviewHolder;
import com.netease.pangu.werewolf.review.holder.layer.LayerReviewContentHolder;
import com.netease.pangu.werewolf.review.holder.layer.LayerReviewLineHolder;
import com.netease.pangu.werewolf.home.dialog.ReviewTipsPopup;
import com.netease.pangu.werewolf.widget.BaseStatusLayout;
import com.netease.pangu.werewolf.widget.GameStatusLayout;
import com.netease.pangu.werewolf.widget.PressGameButton;

import thirdparty.android.ui.scroll.overscroll.OverScrollHelper;

import java.util.List;

public class ReviewLayer extends ViewComponent {

    /**
     * Holds the rendered review lines; buildReviewList empties and refills it.
     */
    private ViewGroup contentContainer;

    private ReviewScene.ReviewState reviewSource;
    private BaseStatusLayout statusGuide;
    /**
     * Set through setTalkListener and read at press time, so it may stay null or be replaced after
     * binding; a null listener just drops presses.
     */
    private PressGameButton.PressListener talkListener;
    private ShowCondition gameHost;
    private View againButton;
    private ReviewTipsPopup reviewDialog;

    public ReviewLayer(ShowCondition gameHost, ReviewScene.ReviewState reviewSource) {
        this.reviewSource = reviewSource;
        this.gameHost = gameHost;
    }

    @Override
    protected View onCreateView(Context context, ViewGroup container) {
        return inflateView(context, container, R.layout.layer_review);
    }

    @Override
    protected void onBindView(View view) {
        contentContainer = (ViewGroup) view.findViewById(R.id.layer_review_content);

        ScrollView scrollView = (ScrollView) view.findViewById(R.id.layer_review_scroll);
        OverScrollHelper.setUpOverScroll(scrollView);

        //再来一局按钮
        againButton = view.findViewById(R.id.layer_review_btn_again);
        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onAgain is empty in this class, so the button does nothing unless a subclass
                // overrides it.
                onAgain();
            }
        });
        reviewDialog = new ReviewTipsPopup(getContext());



        //说话按钮
        PressGameButton talkButton = (PressGameButton) view.findViewById(R.id.layer_review_btn_talk);
        talkButton.setCallback(new PressGameButton.PressListener() {
            @Override
            public void onPressChanged(boolean pressed) {
                if (talkListener != null)
                    talkListener.onPressChanged(pressed);
            }
        });

        //背景图片
        ImageView bg = (ImageView) view.findViewById(R.id.layer_review_bg);
        if (gameHost.isEnabled())
            ;

        // The same background is set whatever gameHost reports.
        bg.setBackgroundResource(R.drawable.game_review_bg_fupan);

        // This local names the status container and shadows the contentContainer field, which
        // still holds the review list.
        ViewGroup contentContainer = (ViewGroup) view.findViewById(R.id.layer_view_status);
        // statusGuide has to exist before onRefresh runs, since every state branch there calls it.
        statusGuide = GameStatusLayout.create(contentContainer)
                .setContentView(view.findViewById(R.id.layer_review))
                .setHideOnEmpty(true)
                .build();

        //显示状态提示
        showGuideWhenReady();
    }

    // 显示提示
    private void showGuideWhenReady() {
        final WerewolfPrefsManager prefs = Session.currentGameService();
        // Skipped once the preference flag is set; the flag is written only after the popup has
        // actually been shown.
        if (!prefs.getUserPrefs().isHasShownAginTips()) {
            againButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int[] location = new int[2];
                    againButton.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];

                    //等待按钮布局到屏幕上
                    if (x != 0 && y != 0) {
                        // Removed first so later layout passes do not queue the popup again.
                        againButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Posting defers the show to a later message on the UI thread, after the
                        // current layout callback returns.
                        againButton.post(new Runnable() {
                            @Override
                            public void run() {
                                reviewDialog.show(againButton);
                                prefs.getUserPrefs().setHasShownAginTips(true);
                            }
                        });
                    }
                }
            });
        }
    }

    protected void onAgain() {
    }

    @Override
    protected void onRefresh() {
        // Exactly one branch runs per state; a source in none of the three states leaves the
        // status layout as it was.
        if (reviewSource.isLoading()) {
            statusGuide.showLoading();
        } else if (reviewSource.isLoaded()) {
            // Every loaded refresh rebuilds the list from scratch rather than appending.
            statusGuide.showContent(false);
            buildReviewList();
        } else if (reviewSource.isFailed()) {
            // Retry calls onRefresh; the new state appears only on the next onRefresh.
            statusGuide.showError(Integer.valueOf(0), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reviewSource.onRefresh();
                }
            });
        }
    }

    public void setTalkListener(PressGameButton.PressListener talkListener) {
        this.talkListener = talkListener;
    }

    private void buildReviewList() {
        // A null history leaves whatever list is already shown.
        if (reviewSource.getHistory() != null) {
            contentContainer.removeAllViews();

            List<LogLine> lines = GameLogBuilder.buildLog(reviewSource.getHistory(), true);
            GameLogBuilder.renderLog(contentContainer, lines, new ReviewHolderFactory() {
                @Override
                protected ReviewHolder createHolder(ViewGroup parent, LogLine line) {
                    // The checks run in this order and the first match picks the title layout; any
                    // other line uses the plain line holder.
                    if (line instanceof SpannableTextTwo)
                        return new LayerReviewContentHolder(parent, R.layout.layer_review_title_night);
                    else if (line instanceof SpannableTextOne)
                        return new LayerReviewContentHolder(parent, R.layout.layer_review_title_day);
                    else if (line instanceof SpannableTextThree)
                        return new LayerReviewContentHolder(parent, R.layout.layer_review_title_result);
                    else if (line instanceof SpannableTextFour)
                        return new LayerReviewContentHolder(parent, R.layout.layer_review_title_police);
                    return new LayerReviewLineHolder(parent);
                }
            });
        }
    }
}
