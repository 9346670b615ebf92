/*
 * Lists teams in a dialog. onDialogCreated sets up pull-to-refresh and the recycler, builds a
 * status layout over the list, shows loading and calls loadTeams. loadTeams sends a TeamList
 * request through the service captured at construction. A successful AllTeams response replaces
 * teams and calls refreshViews, which updates the status layout and passes the list to
 * TeamListAdapter. Pull-down refresh reruns the same request, and pull-up is turned off.
 */
package com.netease.pangu.werewolf.home.team;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import thirdparty.android.ui.scroll.overscroll.OverScrollHelper;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.bean.TeamInfo;
import com.netease.pangu.werewolf.service.method.match.team.TeamList;
import com.netease.pangu.werewolf.service.method.team.AllTeams;
import com.netease.pangu.werewolf.widget.BaseStatusLayout;
import com.netease.pangu.werewolf.widget.pullup.PullUpManager;
import com.netease.pangu.werewolf.widget.ptr.YXFPtrLayout;
import com.netease.pangu.ww.ui.base.BaseActivity;

import im.yixin.util.ToastUtils;
import im.yixin.log.LogUtils;

import java.util.List;

/**
 * Team list dialog.<br>
 */
public class HomeRoomDialogAction
        extends WWDialog {

    private PullUpManager recyclerAdapter;
    private TeamListAdapter teamAdapter;
    private RecyclerView recyclerView;
    private YXFPtrLayout ptrLayout;

    /**
     * Game session.
     */
    private BaseWerewolfService gameSession;

    private List<TeamInfo> teams;

    /**
     * Status view for loading, empty and error states.
     */
    private BaseStatusLayout statusLayout;

    /**
     * 上下文.
     */
    private BaseActivity uiContext;


    /**
     * Constructor.
     */
    public HomeRoomDialogAction(BaseActivity uiContext) {
        super("TeamListDialog");
        this.uiContext = uiContext;
        // The service is read once, here. loadTeams calls it without a null check, so a current
        // service must exist when the dialog is built.
        this.gameSession = WWServiceManager.getCurrentService();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_team_list;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {

        dialog.findViewById(R.id.dialog_teamlist_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        ptrLayout = (YXFPtrLayout) dialog.findViewById(R.id.team_list_ptr);
        recyclerView = (RecyclerView) dialog.findViewById(R.id.team_list_recycler_view);

        setupPtrLayout();
        // setupRecycler must run before loadTeams, because the response path calls
        // teamAdapter.updateTeams. It must also run after setupPtrLayout, because PullUpManager is
        // given ptrLayout.
        setupRecycler();

        statusLayout = TeamListStatusLayout.createStatusView((ViewGroup) dialog.findViewById(R.id.layer_view_status))
                .setContentView(dialog.findViewById(R.id.team_list_ptr))
                .setHideOnEmpty(true).build();
        // Loading shows until the first response arrives; a failed call switches the status layout
        // to its error view.
        statusLayout.showLoading();

        loadTeams();

    }

    private void setupPtrLayout() {
        ptrLayout.setPullUpEnable(false);
        ptrLayout.setPullDownEnable(true);
        ptrLayout.setOnRefreshListener(new YXFPtrLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTeams();
            }

            @Override
            public void onLoadMore() {
                // ignore
            }
        });
    }

    private void loadTeams() {
        gameSession.sendRequest(new TeamList(new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                // The refresh indicator is stopped on every response, successful or not, but not
                // in onError.
                ptrLayout.refreshComplete();
                if (response.isSuccess()) {
                    AllTeams allTeams = (AllTeams) response;
                    teams = allTeams.getTeams();

                    refreshViews();
                } else {
                    String code = response.getCode().toString();
                    ToastUtils.showText(code);
                    LogUtils.error("TeamListDialog", code);
                }
            }

            @Override
            public void onError(CallError error) {
                statusLayout.showError(error.getCode(), null);
            }
        }));
    }

    private void refreshViews() {
        // Null and empty lists both count as empty, and the adapter still receives them so it can
        // add its empty row.
        boolean isEmpty = teams == null || teams.isEmpty();

        statusLayout.showContent(isEmpty);

        teamAdapter.updateTeams(teams);
    }

    private void setupRecycler() {
        teamAdapter = new TeamListAdapter(uiContext);

        LinearLayoutManager linearLayout = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(linearLayout);

        // The RecyclerView sees the PullUpManager, which wraps the team adapter together with the
        // ptr layout.
        recyclerAdapter = new PullUpManager(teamAdapter, ptrLayout);
        recyclerView.setAdapter(recyclerAdapter);
        OverScrollHelper.setUpOverScroll(recyclerView, 0);

    }

    @Override
    public void onSessionCode(int statusMsg) {
    }
}
