/*
 * Builds and drives the three-tab reward dialog. The daily, grade and mentor tabs each own one
 * panel, a tab view and a dot view, all found under rootView. The order in which the tabs are
 * added fixes the indices 0, 1 and 2 that the read-mark and dot methods use. Read marks go to the
 * matching panel's adapter and set a flag. refresh only asks the room manager to re-check once
 * such a mark has happened.
 */
package com.netease.pangu.werewolf.reward.panel;

import android.app.Activity;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.ww.ui.base.tab.TabController;

import java.util.List;

public class RewardDialogHelper {
    /**
     * Set to true by the first read mark and never reset; it gates refresh.
     */
    private boolean initialized = false;

    private Activity activity;
    private View rootView;
    private BaseWerewolfService service;
    private TabController<View, RewardPanel> tabs;

    public RewardDialogHelper(View rootView, Activity activity) {
        this.rootView = rootView;
        this.activity = activity;
        setupTabs();
    }

    private void setupTabs() {
        // The service is fetched once here and shared by all three panels.
        service = WWServiceManager.getCurrentService();
        tabs = new TabController<View, RewardPanel>("reward") {
            @Override
            protected void populateTabs(List<Tab<View, RewardPanel>> tabs) {
                tabs.add(new RewardTab(rootView.findViewById(R.id.dialog_reward_daily_dot)) {
                    // Assigned by the instance initializer below during construction, so it is set
                    // before createView or loadData can run.
                    private RewardPanel panel;

                    @Override
                    protected View createView(int index) {
                        // Building the tab view also loads the panel: it wires the list and sends
                        // the first request.
                        return findDailyView(index);
                    }

                    @Override
                    protected RewardPanel loadData(int index) {
                        // The panel is the tab data that getTabData returns and that RewardTab
                        // shows or hides.
                        return getPanel(index);
                    }

                    {
                        panel = new DailyRewardPanel(activity, rootView, service);
                    }

                    protected RewardPanel getPanel(int index) {
                        return panel;
                    }

                    protected View findDailyView(int index) {
                        panel.loadData();
                        return rootView.findViewById(R.id.dialog_reward_daily);
                    }
                });
                tabs.add(new RewardTab(rootView.findViewById(R.id.dialog_reward_grade_dot)){
                    private RewardPanel panel;

                    @Override
                    protected View createView(int index) {
                        return findGradeView(index);
                    }

                    @Override
                    protected RewardPanel loadData(int index) {
                        return getPanel(index);
                    }

                    {
                        panel = new GradeRewardPanel(activity, rootView, service);
                    }

                    protected RewardPanel getPanel(int index) {
                        return panel;
                    }

                    protected View findGradeView(int index) {
                        panel.loadData();
                        return rootView.findViewById(R.id.dialog_reward_grade);
                    }
                });
                tabs.add(new RewardTab(rootView.findViewById(R.id.dialog_reward_mentor_dot)){
                    private RewardPanel panel;

                    @Override
                    protected View createView(int index) {
                        return findMentorView(index);
                    }

                    @Override
                    protected RewardPanel loadData(int index) {
                        return getPanel(index);
                    }

                    {
                        panel = new MentorRewardPanel(activity, rootView, service);
                    }

                    protected RewardPanel getPanel(int index) {
                        return panel;
                    }

                    protected View findMentorView(int index) {
                        panel.loadData();
                        return rootView.findViewById(R.id.dialog_reward_mentor);
                    }
                });
            }
        };
        // Called once all tabs exist, with no saved state and index 0.
        tabs.restoreState(null, 0);
    }

    public void markDailyRead(long count) {
        initialized = true;
        // Index 0 is the daily panel; the count is matched against the item counts in its adapter.
        tabs.getTabData(0).onItemRead(count);
    }

    public void markGradeRead(int step) {
        initialized = true;
        // The int step is widened to long and matched against the grade record counts.
        tabs.getTabData(1).onItemRead(step);
    }

    public void markMentorRead(int rewardId) {
        initialized = true;
        tabs.getTabData(2).onItemRead(rewardId);
    }

    public void refresh() {
        // Does nothing before any read mark. After one, the exploit is marked pending before
        // checkExploit is called with the same service.
        if (initialized) {
            service.getRoomManager().markExploitPending();
            service.getRoomManager().checkExploit(service);
        }
    }

    /**
     * The cast holds because every tab added in populateTabs is a RewardTab.
     */
    public void setDailyDotVisible(boolean visible) {
        ((RewardTab)tabs.getTab(0)).setDotVisible(visible);
    }

    public void setGradeDotVisible(boolean visible) {
        ((RewardTab)tabs.getTab(1)).setDotVisible(visible);
    }

    public void setMentorDotVisible(boolean visible) {
        ((RewardTab)tabs.getTab(2)).setDotVisible(visible);
    }

    /**
     * Tab base that adds a dot view and ties the selection state to its panel's visibility.
     */
    private static abstract class RewardTab
            extends TabController.Tab<View, RewardPanel> {

        private View dot;

        public RewardTab(View dot){
            this.dot = dot;
        }

        void setDotVisible(boolean visible){
            // Uses GONE, so a hidden dot takes no layout space.
            dot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void bindClickListener(View view,
                                         View.OnClickListener onClick) {
            view.setOnClickListener(onClick);
        }

        @Override
        protected void onSelected(int oldIndex, boolean isFirst) {
            super.onSelected(oldIndex, isFirst);
            getView().setSelected(true);
            // getData is null-checked because the tab data may not be loaded yet when selection
            // happens.
            if (getData() != null){
                getData().show();
            }
        }

        @Override
        protected void onDeselected() {
            super.onDeselected();
            getView().setSelected(false);
            if (getData() != null) {
                getData().hide();
            }
        }
    }
}
