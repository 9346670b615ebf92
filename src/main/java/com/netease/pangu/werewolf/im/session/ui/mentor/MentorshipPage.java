/*
 * Runs the mentorship search screen. On creation it registers itself with the presenter, connects
 * the condition view's list to the adapter, and either shows the content at once or first plays a
 * ripple animation whose end reveals the list and calls enableAccepting. Choosing conditions
 * stores them in filters and loads the first page, and pull-up loads later pages offset by the
 * number of users already received. Each successful load is posted to the main-looper handler and
 * tracked in pendingTasks, so a newer result or onDestroy can drop one that has not run yet.
 */
package com.netease.pangu.werewolf.im.session.ui.mentor;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.analytics.TrackConstants;
import com.netease.pangu.werewolf.service.base.ResultCode;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.game.Gender;
import com.netease.pangu.werewolf.widget.ConditionScrollView;
import com.netease.pangu.werewolf.widget.RippleView;
import com.netease.pangu.werewolf.widget.ptr.YXFPtrLayout;
import com.netease.pangu.ww.ui.base.recycler.adapter.MultiTypeAdapter;

import im.yixin.permission.PermissionChecker;
import im.yixin.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class MentorshipPage {
    private MentorshipActivity activity;
    private ConditionScrollView conditionView;
    private View loadingView;

    /**
     * The current filter conditions. They are null after a reset and are passed unchanged to every
     * loadList call.
     */
    private HashMap<String, Object> filters;
    private TextView titleView;

    private View backView;

    private MentorshipAdapter adapter;
    private MentorContract<MentorshipPage> presenter;

    private View contentView;

    private TextView hintView;
    private TextView subtitleView;

    private AreaRippleAnimator areaAnimator;
    /**
     * Every user received so far, kept before infoMapper filtering. Its size is the offset for the
     * next page, so rows hidden by the filter never shift paging.
     */
    private List<UserInfo> users = new ArrayList<>();
    private ListFilter<UserInfo> infoMapper;

    /**
     * Load results are applied through this main-looper handler, so list updates run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Tasks are removed from this list only by cancelPendingTasks, not after they run.
     */
    private List<Runnable> pendingTasks = new ArrayList<>();
    /**
     * setView comes first, then the view lookups, because AreaRippleAnimator needs loadingView and
     * setupList and bindListeners need conditionView. refreshState runs last because it uses all
     * of them.
     */
    MentorshipPage(MentorshipActivity page, MentorContract<MentorshipPage> presenter) {
        this.activity = page;
        this.presenter = presenter;
        this.presenter.setView(this);

        conditionView = (ConditionScrollView) page.findViewById(R.id.view_condition);
        loadingView = page.findViewById(R.id.loading);
        titleView = (TextView) page.findViewById(R.id.tv_title);
        backView = page.findViewById(R.id.iv_back);
        contentView = page.findViewById(R.id.content);
        hintView = (TextView) page.findViewById(R.id.tv_hint);
        subtitleView = (TextView) page.findViewById(R.id.tv_subtitle);

        adapter = new MentorshipAdapter(presenter);
        areaAnimator = new AreaRippleAnimator(loadingView);
        infoMapper = new UserListFilter();
        setupList();
        bindListeners();

        refreshState();
    }

    /**
     * When the presenter is already accepting, the animation is skipped and the conditions are
     * submitted at once. Otherwise the hint texts are set and the animation starts from an idle
     * handler. That handler returns false, so it runs only once.
     */
    private void refreshState() {
        titleView.setText(presenter.getActionText());
        if (presenter.isAccepting()) {
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            conditionView.submit();
        } else {
            updateHint();
            loadingView.setVisibility(View.VISIBLE);
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    areaAnimator.start3();
                    areaAnimator.playAnimation();
                    return false;
                }
            });
            // playAnimation attaches this listener to the first area animator only. Its end
            // therefore stops the ripple, reveals the content and switches the presenter to
            // accepting, in that order.
            areaAnimator.setEndListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    areaAnimator.stop();
                    revealContent();
                    presenter.enableAccepting();
                }
            });
        }
    }

    private void updateHint() {
        hintView.setText(presenter.getNoticeText());
        subtitleView.setText(presenter.getLoadingText());
    }

    void showMessage(String provinceName, String cityName) {
        conditionView.setLocation(provinceName, cityName);
    }

    void hideMessage() {
        conditionView.showLocationFailed();
    }

    /**
     * The visibility guard makes the reveal happen once. Loading slides left by its own width
     * while the condition view slides in from its right edge, both over 400 ms. Loading is hidden
     * only after its slide ends.
     */
    private void revealContent() {
        if (contentView.getVisibility() != View.VISIBLE) {
            conditionView.submit();
            contentView.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(loadingView, View.TRANSLATION_X, 0f, -loadingView.getWidth());
            animator.setDuration(400L);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    loadingView.setVisibility(View.GONE);
                }
            });
            animator.start();
            ObjectAnimator.ofFloat(conditionView, View.TRANSLATION_X, conditionView.getWidth(), 0f).setDuration(400L).start();
        }
    }

    private void setupList() {
        // Pull-down is disabled, so first pages normally come from selecting conditions, while
        // pull-up drives onLoadMore.
        conditionView.getPtr().setPullDownEnable(false);
        conditionView.getPtr().setOnRefreshListener(new YXFPtrLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        MultiTypeAdapter listAdapter = new MultiTypeAdapter(adapter);
        conditionView.getRecyclerView().setAdapter(listAdapter);
    }

    /**
     * Requests 20 users from offset 0. On success, any earlier result still queued is cancelled
     * before the new one is posted, so only the latest replaces the list. The contentEmpty flag is
     * true when filters is non-null and non-empty; for example, filters holding "sex" plus an
     * empty result show the getIcon() empty row.
     */
    private void loadFirstPage() {
        presenter.loadList(0, 20, filters, new MentorContract.MentorCallback() {
            @Override
            public void onSuccess(final List<UserInfo> users) {
                cancelPendingTasks();
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // users keeps the unfiltered page, and only the filtered copy reaches the
                        // adapter.
                        MentorshipPage.this.users.clear();
                        MentorshipPage.this.users.addAll(users);
                        adapter.setData(infoMapper.filter(users), filters != null && !filters.isEmpty());
                        conditionView.getPtr().refreshComplete();
                    }
                };
                pendingTasks.add(task);
                handler.post(task);
            }

            // On failure the message is shown as a toast and the refresh indicator is stopped, and
            // the list keeps its current rows.
            @Override
            public void onError(ResultCode resultCode) {
                ToastUtils.showText(resultCode.getMessage());
                conditionView.getPtr().refreshComplete();
            }
        });
    }

    /**
     * The offset is users.size(). After a first page of 20 users, the next request starts at 20
     * even if the filter hid some of them. Failures here only end the loading indicator, with no
     * toast.
     */
    private void loadNextPage() {
        presenter.loadList(users.size(), 20, filters, new MentorContract.MentorCallback() {
            @Override
            public void onSuccess(final List<UserInfo> users) {
                cancelPendingTasks();
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        MentorshipPage.this.users.addAll(users);
                        adapter.appendData(infoMapper.filter(users));
                        conditionView.getPtr().refreshComplete();
                    }
                };
                pendingTasks.add(task);
                handler.post(task);
            }

            @Override
            public void onError(ResultCode resultCode) {
                conditionView.getPtr().refreshComplete();
            }
        });
    }

    private void bindListeners() {
        conditionView.setCityClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either fine or coarse permission is enough to start locating. Without both, the
                // activity is asked for both, and onLocationReady performs the same two locate
                // steps.
                if (hasLocationPermission()) {
                    presenter.startLocate();
                    conditionView.showLocating();
                } else {
                    activity.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
                }
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        conditionView.setOnConditionSelectListener(new ConditionScrollView.ConditionSelectListener() {
            @Override
            public void onReset() {
                // A reset only clears filters and does not reload by itself.
                filters = null;
            }

            @Override
            public void onSelected(HashMap<String, Object> condition) {
                // Stores the conditions before loading, so loadFirstPage and later pages use them.
                filters = condition;
                trackFilterEvents(condition);
                loadFirstPage();
            }
        });
    }

    /**
     * Reads "sex" as an Integer code and "loc" as a String. A gender event is sent only for the
     * male or female codes, and a location event only when "loc" is non-empty.
     */
    private void trackFilterEvents(HashMap<String, Object> condition) {
        if (condition != null) {
            Integer sex = (Integer) condition.get("sex");
            if (sex != null) {
                if (sex == Gender.Male.getCode()) {
                    Analytics.getInstance().trackEvent("Master", "ClickGender", getTrackPage(), TrackConstants.TrackAttributes.typeAttr1);
                } else if (sex == Gender.Female.getCode()) {
                    Analytics.getInstance().trackEvent("Master", "ClickGender", getTrackPage(), TrackConstants.TrackAttributes.typeAttr2);
                }
            }

            if (!TextUtils.isEmpty((String) condition.get("loc"))) {
                Analytics.getInstance().trackEvent("Master", "ClickLocation", getTrackPage());
            }
        }
    }

    /**
     * The refer attribute depends on the presenter's runtime type: referAttr5 for a
     * MentorProvider, referAttr6 otherwise.
     */
    private Pair<String, String> getTrackPage() {
        return presenter instanceof MentorProvider ? TrackConstants.TrackAttributes.referAttr5 : TrackConstants.TrackAttributes.referAttr6;
    }

    public void onLocationReady() {
        presenter.startLocate();
        conditionView.showLocating();
    }

    public void dismissHint() {
        hideMessage();
    }

    private boolean hasLocationPermission() {
        return PermissionChecker.getInstance().isPermissionGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionChecker.getInstance().isPermissionGranted(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Plays the searching animation: a ripple plus area views fading in and out. start3 must run
     * before playAnimation, which does nothing otherwise. Because playing is never reset, the
     * animation plays at most once per instance.
     */
    private static class AreaRippleAnimator {
        private View rootView;
        private List<View> areaViews;
        private AnimatorSet animatorSet;
        private RippleView ripple;

        private boolean started = false;
        private boolean playing = false;

        private AnimatorListenerAdapter endListener;

        AreaRippleAnimator(View rootView) {
            this.rootView = rootView;
            this.areaViews = new ArrayList<>();
            this.ripple = (RippleView) rootView.findViewById(R.id.ripple);
            findAreaViews();
        }

        /**
         * Guarded so the ripple is prepared only once, however often this is called.
         */
        void start3() {
            if (!started) {
                started = true;
                ripple.prepare();
            }
        }

        void setEndListener(AnimatorListenerAdapter listener) {
            endListener = listener;
        }

        /**
         * Looks up the ids area_1 to area_3 by name at run time and skips any that are not found.
         * Found views start fully transparent, so they stay hidden until they fade in.
         */
        private void findAreaViews() {
            for (int i = 1; i < 4; ++i) {
                int id = rootView.getResources().getIdentifier("area_" + i, "id", rootView.getContext().getPackageName());
                View view = rootView.findViewById(id);
                if (view != null) {
                    view.setAlpha(0f);
                    areaViews.add(view);
                }
            }
        }

        /**
         * Every area fades 0 to 1 to 0 over 4000 ms after a 200 ms delay, all together, so they
         * finish together. The end listener goes only on the first animator, so the end callback
         * fires once rather than once per area.
         */
        void playAnimation() {
            if (started && !playing) {
                ripple.startRipple();
                playing = true;
                animatorSet = new AnimatorSet();
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                List<Animator> animatorList = new ArrayList<>();
                boolean first = false;
                for (View view : areaViews) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f, 0f);
                    animator.setRepeatCount(0);
                    animator.setDuration(4000L);
                    animator.setStartDelay(200L);
                    if (!first) {
                        first = true;
                        animator.addListener(endListener);
                    }
                    animatorList.add(animator);
                }

                animatorSet.playTogether(animatorList);
                animatorSet.start();
            }
        }

        /**
         * Cancels the set if one was started; stopping the ripple does not reset started or
         * playing.
         */
        void stop() {
            ripple.stopRipple();
            if (animatorSet != null) {
                animatorSet.cancel();
            }
        }
    }

    /**
     * Drops queued load results, so none of them touch the views after teardown.
     */
    public void onDestroy() {
        cancelPendingTasks();
    }

    /**
     * Removing through the iterator allows the removal during the loop. removeCallbacks on a task
     * that has already run has no effect.
     */
    private void cancelPendingTasks() {
        for (Iterator<Runnable> iterator = pendingTasks.iterator(); iterator.hasNext();) {
            Runnable task = iterator.next();
            handler.removeCallbacks(task);
            iterator.remove();
        }
    }
}
