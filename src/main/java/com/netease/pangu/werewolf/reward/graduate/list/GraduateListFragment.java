/*
 * Hosts one account's graduation task list. It inflates the layout, then passes the root view, a
 * new GraduateRewardAdapter and the account id from its arguments to GraduateListPresenter, which
 * loads and shows the tasks. It also sets a tip line about the weekly coin cap.
 */
package com.netease.pangu.werewolf.reward.graduate.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.UserManager;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.reward.graduate.adapter.GraduateRewardAdapter;
import com.netease.pangu.ww.ui.base.BaseFragment;

public class GraduateListFragment extends BaseFragment {

    private GraduateListPresenter presenter;

    public GraduateListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reward_graduate_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup rootView = (ViewGroup) view;
        Bundle bundle = getArguments();
        // The account id comes from the "accId" argument, so arguments must be set before the view
        // is created.
        long accId = bundle.getLong("accId");
        presenter = new GraduateListPresenter(rootView, new GraduateRewardAdapter(), accId);
        presenter.bindViews();
        TextView tip = (TextView)view.findViewById(R.id.im_tip);
        // The tip is hidden on the user's own list and shown when viewing another account.
        int visible = accId == Session.currentAccountId() ? View.GONE : View.VISIBLE;
        tip.setVisibility(visible);
        // The tip reads "*weekly cap on coins earned through graduation tasks: N", where N is the
        // current user's max week score.
        tip.setText(String.format("*每周通过出师任务获取金币上限：%d", UserManager.getInstance().getUser().getMaxWeekScore()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
