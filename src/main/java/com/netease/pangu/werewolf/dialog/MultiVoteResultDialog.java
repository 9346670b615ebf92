/*
 * Shows a list of vote results that cannot be cancelled, with animated entry and exit. When the
 * dialog is shown, loadTask pulls the results from the provider into the RecyclerView or reveals
 * the empty view, and showTask then runs the entrance animation; both are queued on one Handler,
 * so they run in that order. The close button, the empty view's back button and the back key all
 * go through playHideAnimation, whose final fade calls dismissDialog. onDialogDismissed then
 * notifies the optional listener and drops any still-queued tasks. Both animations share the
 * animating flag, so neither starts while the other runs.
 */
package com.netease.pangu.werewolf.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import thirdparty.android.ui.scroll.overscroll.OverScrollHelper;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.widget.vote.VoteItemView;
import com.netease.pangu.ww.ui.base.recycler.adapter.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class MultiVoteResultDialog extends WWDialog {

    private ImageView resultImage, flagImage, backgroundImage2, closeButton;
    private View emptyView, contentView;

    private RecyclerView resultList;

    private VoteResultAdapter adapter;
    private LinearLayoutManager layoutManager;

    private VoteResultProvider provider;

    /**
     * Created along with the dialog, so it posts to the looper of the thread that built this
     * dialog.
     */
    private Handler handler = new Handler();

    /**
     * Set when an entrance or exit animation starts and cleared in its end listener; while it is
     * true, further show or hide requests are ignored, which also stops repeated close taps from
     * starting a second exit.
     */
    private boolean animating = false;

    /**
     * Starting translationY, in pixels, of the bounce that settles the flag and the background;
     * read from resources in onDialogCreated.
     */
    private float boundOffset;

    /**
     * May be null; when set, it is called on dismissal with a null DialogInterface.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public MultiVoteResultDialog(VoteResultProvider voteResultProvider,
                                 DialogInterface.OnDismissListener dismissListener) {
        super("MultiVoteResultDialog");
        this.provider = voteResultProvider;
        this.setCancelable(false);
        this.dismissListener = dismissListener;
    }

    public MultiVoteResultDialog(VoteResultProvider voteResultProvider){
        this(voteResultProvider, null);
    }

    private Runnable showTask = new Runnable() {
        @Override
        public void run() {
            playShowAnimation();
        }
    };

    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            // A missing provider is treated like an empty result list.
            List<VoteResult> voteResults = provider == null ? null : provider.getResults();
            if (voteResults == null || voteResults.size() == 0) {
                resultList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                resultList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.setResults(voteResults);
                // The scroll is posted to the list so it runs after the new items are applied; it
                // puts the last item at the top edge of the list.
                resultList.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.scrollToPositionWithOffset(resultList.getAdapter().getItemCount() - 1, 0);
                    }
                });
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_multi_vote_result;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        resultList = (RecyclerView) dialog.findViewById(R.id.rv);
        emptyView = dialog.findViewById(R.id.view_vote_empty);
        backgroundImage2 = (ImageView) dialog.findViewById(R.id.iv_bg);
        resultImage = (ImageView) dialog.findViewById(R.id.iv_result);
        closeButton = (ImageView) dialog.findViewById(R.id.iv_close);

        contentView = dialog.findViewById(R.id.content);
        flagImage = (ImageView) dialog.findViewById(R.id.iv_flag);

        layoutManager = new LinearLayoutManager(getContext2());
        resultList.setLayoutManager(layoutManager);
        adapter = new VoteResultAdapter();
        // The delegate is wrapped in MultiTypeAdapter, and the delegate's setResults later fills
        // that wrapper.
        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(adapter);
        resultList.setAdapter(multiTypeAdapter);

        OverScrollHelper.setUpOverScroll(resultList, 0);

        emptyView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playHideAnimation();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playHideAnimation();
            }
        });

        boundOffset = getContext2().getResources().getDimensionPixelSize(R.dimen.offset_bound_position);
    }

    @Override
    protected void onDialogShown(WWDialog currentDialog) {
        super.onDialogShown(currentDialog);
        // Load is queued before show, so the list or the empty view is chosen before the entrance
        // animation runs.
        handler.post(loadTask);
        handler.post(showTask);
    }

    @Override
    protected void onDialogDismissed(WWDialog currentDialog) {
        super.onDialogDismissed(currentDialog);

        if(dismissListener != null){
            // The listener receives null rather than a DialogInterface, so it must not use its
            // argument.
            dismissListener.onDismiss(null);
        }

        // Removing both tasks keeps a quickly dismissed dialog from loading or animating after it
        // is gone.
        handler.removeCallbacks(loadTask);
        handler.removeCallbacks(showTask);
    }

    @Override
    public void onSessionCode(int index) {

    }

    @Override
    protected boolean interceptBack() {
        // The back key starts the same exit animation as the close buttons; dismissal then comes
        // from that animation's end listener, not from here.
        playHideAnimation();
        return true;
    }

    /**
     * One block of results: a title, a subtitle and groups, each pairing one vote item with the
     * list of items grouped under it.
     */
    public static class VoteResult {
        private String title;
        private String subtitle;
        private List<Pair<VoteItemView.VoteItem, List<VoteItemView.VoteItem>>> votes;

        public VoteResult() {
            votes = new ArrayList<>();
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public List<Pair<VoteItemView.VoteItem, List<VoteItemView.VoteItem>>> getVotes() {
            return votes;
        }

        public void addVoteGroup(VoteItemView.VoteItem voteItem, List<VoteItemView.VoteItem> voteItems) {
            if (voteItems != null && voteItems.size() != 0) {
                // Groups with a null or empty list are dropped, so every stored pair holds at
                // least one item in its list.
                votes.add(Pair.create(voteItem, voteItems));
            }
        }
    }

    /**
     * Asked for results each time loadTask runs; null or an empty list shows the empty view.
     */
    public interface VoteResultProvider {
        List<VoteResult> getResults();
    }

    private void playHideAnimation() {
        // Ignored while any animation runs; the flag is also made visible, which makes any later
        // playShowAnimation call return early.
        if (animating) return;
        animating = true;

        //播放结果消失动画//////////////////////////////////////////////////////////////////////////////////////////////
        flagImage.setVisibility(View.VISIBLE);

        // dy and the dx below are the pixel offsets that the flag and close button slide out to;
        // the entrance uses the same offsets in reverse.
        int dy = getContext2().getResources().getDimensionPixelSize(R.dimen.offset_y_position);
        PropertyValuesHolder translationY = PropertyValuesHolder
                .ofFloat(View.TRANSLATION_Y, 0, dy);
        PropertyValuesHolder alpha = PropertyValuesHolder
                .ofFloat(View.ALPHA, 1, 0.5f);
        PropertyValuesHolder scaleX = PropertyValuesHolder
                .ofFloat(View.SCALE_X, 1, 0.7f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(flagImage,
                translationY, alpha, scaleX);
        objectAnimator.setDuration(400);
        objectAnimator.start();

        //播放关闭按钮消失动画//////////////////////////////////////////////
        int dx = getContext2().getResources().getDimensionPixelSize(R.dimen.offset_x_position);
        PropertyValuesHolder translationX = PropertyValuesHolder
                .ofFloat(View.TRANSLATION_X, 0, dx);
        // The close button reuses the flag's translationY and alpha holders, so it sinks and fades
        // in step with the flag while also sliding dx sideways.
        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(closeButton,
                translationY, alpha, translationX);
        objectAnimator.setDuration(400);
        objectAnimator.start();

        //播放背景消失动画////////////////////////////////////////////////////
        backgroundImage2.setVisibility(View.VISIBLE);
        PropertyValuesHolder scaleY = PropertyValuesHolder
                .ofFloat(View.SCALE_Y, 1, 0.3f);
        // The background reuses alpha and scaleX and adds scaleY, shrinking to 0.7 by 0.3 of its
        // size at half opacity.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(backgroundImage2,
                alpha, scaleX, scaleY);
        objectAnimator2.setDuration(400);
        objectAnimator2.start();

        //播放内容消失动画/////////////////////////////////////////////////////////////////////
        contentView.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(contentView,
                View.ALPHA, 1, 0.4f);
        objectAnimator3.setDuration(400);
        objectAnimator3.start();

        //结果消失动画//////////////////////////////////////////////////////////////////////
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(resultImage,
                View.ALPHA, 1, 0f);
        objectAnimator4.setDuration(400);
        // Every exit animator runs 400ms, so the end of this fade marks the end of the whole exit;
        // only then is animating cleared and the dialog dismissed.
        objectAnimator4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                dismissDialog();
            }
        });

        //空内容消失动画///////////////////////////////////////////////////////////////////
        if (emptyView.getVisibility() == View.VISIBLE) {
            ObjectAnimator objectAnimator5 = ObjectAnimator.ofPropertyValuesHolder(
                    emptyView, alpha, scaleX, scaleY);
            objectAnimator5.setDuration(400);
            objectAnimator5.start();
        }

        // Started last, after its listener is attached and the optional empty-view animator has
        // begun.
        objectAnimator4.start();
    }

    private void playShowAnimation() {
        // A visible flag means the entrance already ran or the exit is under way, so nothing is
        // replayed.
        if (flagImage.getVisibility() == View.VISIBLE) return;
        if (animating) return;
        animating = true;

        //播放结果显示动画//////////////////////////////////////////////////////////////////////////////////////////////
        flagImage.setVisibility(View.VISIBLE);

        int dy = getContext2().getResources().getDimensionPixelSize(R.dimen.offset_y_position);
        PropertyValuesHolder translationY = PropertyValuesHolder
                .ofFloat(View.TRANSLATION_Y, dy, 0);
        PropertyValuesHolder alpha = PropertyValuesHolder
                .ofFloat(View.ALPHA, 0.5f, 1);
        PropertyValuesHolder scaleX = PropertyValuesHolder
                .ofFloat(View.SCALE_X, 0.7f, 1);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(flagImage,
                translationY, alpha, scaleX);
        objectAnimator.setDuration(400);
        // When the flag's slide ends, the flag gets a bounce and animating is cleared, though the
        // background and result animators may still be running at that point.
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bounceIn(flagImage);
                animating = false;
            }
        });

        objectAnimator.start();

        //播放关闭按钮渐现动画//////////////////////////////////////////////
        int dx = getContext2().getResources().getDimensionPixelSize(R.dimen.offset_x_position);
        PropertyValuesHolder translationX = PropertyValuesHolder
                .ofFloat(View.TRANSLATION_X, dx, 0);
        closeButton.setVisibility(View.VISIBLE);
        // As in the exit, the close button shares the flag's translationY and alpha holders and
        // adds a slide from dx back to 0.
        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(closeButton,
                translationY, alpha, translationX);
        objectAnimator.setDuration(400);
        objectAnimator.start();

        //播放背景渐现动画////////////////////////////////////////////////////
        backgroundImage2.setVisibility(View.VISIBLE);
        // alpha is replaced here, so the background first fades only to 0.8 and reaches 1 after
        // this animator ends; scaleX is still the flag's 0.7-to-1 holder.
        alpha = PropertyValuesHolder
                .ofFloat(View.ALPHA, 0.5f, 0.8f);
        PropertyValuesHolder scaleY = PropertyValuesHolder
                .ofFloat(View.SCALE_Y, 0.3f, 1);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(backgroundImage2,
                alpha, scaleX, scaleY);
        objectAnimator2.setDuration(400);

        //播放内容渐现动画/////////////////////////////////////////////////////////////////////
        contentView.setVisibility(View.INVISIBLE);
        objectAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                contentView.setVisibility(View.VISIBLE);

                ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(contentView,
                        View.ALPHA, 0.1f, 1);
                objectAnimator3.setDuration(200);
                objectAnimator3.start();

                ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(backgroundImage2,
                        View.ALPHA, 0.8f, 1);
                objectAnimator4.setDuration(200);
                objectAnimator4.start();

                // The background bounces down from boundOffset while its last fade runs.
                bounceIn(backgroundImage2);
            }
        });

        //结果渐现动画//////////////////////////////////////////////////////////////////////
        resultImage.setVisibility(View.INVISIBLE);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(resultImage,
                View.ALPHA, 0, 1);
        objectAnimator4.setDuration(400);
        objectAnimator4.setStartDelay(200);
        objectAnimator4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                resultImage.setVisibility(View.VISIBLE);
            }
        });

        objectAnimator4.start();
        objectAnimator2.start();
    }

    private void bounceIn(View view) {
        // Moves the view from boundOffset pixels below its place back to 0 with a bounce over
        // 300ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, boundOffset, 0);
        objectAnimator.setInterpolator(new BounceInterpolator());
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }
}
