/*
 * Drives one account's graduation task list. bindViews looks up the refresh layout and the
 * recycler, wires them to a PullUpManager over the GraduateRewardAdapter, then requests the list
 * over RPC. The adapter and the manager are shared state: the adapter adds and removes typed rows
 * in the manager. Whether the list is the current user's own decides both which request is sent
 * and whether a user header or a spacer heads the list.
 */
package com.netease.pangu.werewolf.reward.graduate.list;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import thirdparty.android.ui.scroll.overscroll.OverScrollHelper;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.k.friendrequest.profile.PendingProfile;
import com.netease.pangu.werewolf.k.friendrequest.profile.UserProfile;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.reward.graduate.adapter.GraduateRewardAdapter;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.method.mentor.request.ChushiListRequest;
import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.method.parse.TaskList;
import com.netease.pangu.werewolf.service.method.stlifecycle.ChushiList;
import com.netease.pangu.werewolf.widget.pullup.PullUpManager;
import com.netease.pangu.werewolf.widget.ptr.YXFPtrLayout;

public class GraduateListPresenter {
    private YXFPtrLayout ptrLayout;
    private RecyclerView recyclerView;
    /**
     * The PullUpManager set as the recycler's adapter; it is null until initRecyclerView runs, and
     * every adapter state method receives it.
     */
    private PullUpManager rewardAdapter;
    private GraduateRewardAdapter graduateAdapter;
    private ViewGroup rootView;
    private long accId;
    /**
     * A PendingProfile built from the account id, handed to the header row when the list belongs
     * to another account.
     */
    private UserProfile dataSource;

    public GraduateListPresenter(ViewGroup rootView, GraduateRewardAdapter adapter, long accId) {
        this.graduateAdapter = adapter;
        this.rootView = rootView;
        this.accId = accId;
        this.dataSource = new PendingProfile(String.valueOf(accId));
    }

    /**
     * Order matters: initRecyclerView needs ptrLayout to build the PullUpManager, and loadRewards
     * needs that manager to show the loading row.
     */
    public void bindViews() {
        this.ptrLayout = (YXFPtrLayout) rootView.findViewById(R.id.im_ptr);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.im_recycler_view);
        initRefresh();
        initRecyclerView();
        loadRewards();
    }

    private void initRefresh() {
        // Both pull gestures are off, and the load-more callback only forwards to the empty
        // onRefresh.
        ptrLayout.setPullUpEnable(false);
        ptrLayout.setPullDownEnable(false);
        ptrLayout.setOnRefreshListener(new YXFPtrLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                GraduateListPresenter.this.onRefresh();
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        rewardAdapter = new PullUpManager(graduateAdapter, ptrLayout);
        recyclerView.setAdapter(rewardAdapter);
        OverScrollHelper.setUpOverScroll(recyclerView,0);
    }


    private void onRefresh() {
    }

    private void loadRewards() {
        // The loading row goes in before the service check, so with no current service no request
        // is sent and the loading row stays.
        graduateAdapter.showLoadingState(rewardAdapter);
        BaseWerewolfService service = WWServiceManager.getCurrentService();
        if(service == null) return;
        requestGraduateList(service);
    }

    private void requestGraduateList(BaseWerewolfService service) {
        AsyncCallback callback = new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                // An unsuccessful reply, a reply of another type and a call error all fall back to
                // the empty state, which only removes the loading row.
                if((!response.isSuccess()) || (!(response instanceof ChushiList))){
                    graduateAdapter.showEmptyState(rewardAdapter);
                }else{
                    TaskList taskList = ((ChushiList) response).getChushi();
                    // The list may be null, in which case showGraduateList shows only the header
                    // or spacer.
                    graduateAdapter.showGraduateList(rewardAdapter, taskList.getList(),isSelf(),dataSource);
                }
            }

            @Override
            public void onError(CallError error) {
                graduateAdapter.showEmptyState(rewardAdapter);
            }
        };

        // For the user's own list only the account id is sent; otherwise the current account goes
        // first and the viewed account second.
        if(isSelf()) {
            RpcRequest request = ChushiListRequest.forAccid(accId, callback);
            service.send(request);
        }else{
            RpcRequest request = ChushiListRequest.forAccidAndStudent(Session.currentAccountId(), accId, callback);
            service.send(request);
        }
    }

    /**
     * The list is the user's own when the account id equals the current session account; this is
     * read again on each call rather than cached.
     */
    private boolean isSelf() {
        return accId == Session.currentAccountId();
    }

}
