/*
 * Base for one reward tab's content. The constructor finds the tab's container, list and
 * empty-state views. Later, loadData wires a fresh adapter into the list and fetches data.
 * Subclass requestData callbacks then switch between showList and showEmpty, and the empty
 * layout's button re-runs requestData as a retry.
 */
package com.netease.pangu.werewolf.reward.panel;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import thirdparty.android.ui.scroll.overscroll.OverScrollHelper;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.reward.adapter.RewardListAdapter;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.widget.GameButton;
import com.netease.pangu.ww.ui.base.recycler.adapter.MultiTypeAdapter;

abstract class RewardPanel {
    protected Activity activity;
    protected BaseWerewolfService service;
    private View container;

    private RecyclerView recyclerView;
    protected View emptyLayout;
    protected GameButton actionButton;
    private TextView messageText;

    protected MultiTypeAdapter listAdapter;
    protected RewardListAdapter adapter;

    public RewardPanel(final Activity activity, View root, BaseWerewolfService service){
        this.activity = activity;
        this.service = service;

        // getLayoutId is called from this constructor before subclass fields are assigned, so
        // overrides must return a constant.
        container = root.findViewById(getLayoutId());
        recyclerView = (RecyclerView)container.findViewById(R.id.dialog_reward_rl);
        emptyLayout = container.findViewById(R.id.dialog_reward_empty_layout);
        messageText = (TextView)emptyLayout.findViewById(R.id.btn_text);
        actionButton = (GameButton)emptyLayout.findViewById(R.id.btn_back);
        // showEmpty(false) makes this button visible and showEmpty(true) hides it.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }

    abstract int getLayoutId();

    public void hide() {
        container.setVisibility(View.GONE);
    }

    public void show(){
        container.setVisibility(View.VISIBLE);
    }

    public void loadData(){
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        OverScrollHelper.setUpOverScroll(recyclerView, 0);

        // Each call builds a new adapter and wrapper, dropping items the previous adapter held.
        // requestData must come after, because its callback uses this adapter.
        adapter = createAdapter();
        listAdapter = new MultiTypeAdapter(adapter);
        recyclerView.setAdapter(listAdapter);
        requestData();
    }

    protected void showEmpty(boolean isEmpty){
        // true selects the no-items text and hides the button; false selects the failure text and
        // shows the retry button.
        messageText.setText(isEmpty ? "暂无任务" : "加载失败");
        actionButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    protected void showList(){
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Ignores read marks by default; all three panels override it.
     */
    public void onItemRead(long itemId){
    }

    protected abstract RewardListAdapter createAdapter();

    protected abstract void requestData();
}
