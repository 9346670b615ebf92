/*
 * Shows a team lobby of six player seats for the account whose id arrives in the launching intent.
 * onCreate reads that id, looks up the matching service, shows the team id from the service
 * settings, then loads members and their ready flags and draws them into the seats. The order
 * matters: isDestroyedCompat must set accId before getService is called, and initViews must build
 * the seat holders before onSuccess binds into them. The start button hands off to the service to
 * start the game.
 */
package com.netease.pangu.werewolf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.TeamManager;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.ww.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TeamActivity extends BaseActivity {

    /**
     * Pairs a seat's user with a ready flag, which is true when that user's account id was in the
     * team's ready id set at load time.
     */
    static class TeamMember {
        UserInfo user;
        boolean ready;

        TeamMember(UserInfo user, boolean ready) {
            this.user = user;
            this.ready = ready;
        }
    }

    /**
     * Caches the four text views of one seat layout, so each root found from playerIds must
     * contain all four child ids.
     */
    static class PlayerViewHolder {
        TextView accIdView;
        TextView nickView;
        TextView readyView;
        TextView phoneView;

        public PlayerViewHolder(View root) {
            accIdView = (TextView) root.findViewById(R.id.room_player_accid);
            nickView = (TextView) root.findViewById(R.id.room_player_nick);
            readyView = (TextView) root.findViewById(R.id.room_player_ready);
            phoneView = (TextView) root.findViewById(R.id.room_player_phone);
        }

        public void bind(TeamMember member) {
            UserInfo user = member.user;
            accIdView.setText(String.valueOf(user.getAccId()));
            nickView.setText(user.getNick());
            phoneView.setText(user.getPhone());
            readyView.setText(member.ready ? "已准备" : "未准备");
        }

        /**
         * Resets every field to N/A, so a seat emptied since the last render does not keep the
         * previous player's data.
         */
        public void showEmpty() {
            accIdView.setText("N/A");
            nickView.setText("N/A");
            phoneView.setText("N/A");
            readyView.setText("N/A");
        }
    }

    private BaseWerewolfService service;
    private long accId;

    /**
     * Seat view ids in display order: addPlayerSlot appends holders in this order, so index i here
     * is holder i in playerViews and receives member i.
     */
    private int[] playerIds = new int[]{R.id.room_player0, R.id.room_player1,
            R.id.room_player2, R.id.room_player3, R.id.room_player4, R.id.room_player5};
    /**
     * Filled once by initViews, so it holds exactly six holders for the activity's lifetime.
     */
    private List<PlayerViewHolder> playerViews = new ArrayList<>(6);
    private List<TeamMember> members = new ArrayList<>(6);

    private TextView teamIdView;
    private Button startButton;

    public static void start(Context context, long accId) {
        Intent starter = new Intent(context, TeamActivity.class);
        starter.putExtra("ACC_ID", accId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        // Despite its name, this only copies the ACC_ID extra into accId, with 0 when the extra is
        // absent, and must run before getService below reads accId.
        isDestroyedCompat();
        // Builds the seat holders and the start button listener, which must exist before onSuccess
        // binds members into them.
        initViews();

        service = WWServiceManager.getService(accId);
        long teamId = service.getSettings().getRoomInfo().getTeamId();
        teamIdView.setText("队伍号" + String.valueOf(teamId));
        onSuccess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void isDestroyedCompat() {
        accId = getIntent().getLongExtra("ACC_ID", 0);
    }

    private void onSuccess() {
        // Rebuilds the member list from the service before the render step redraws every seat.
        loadMembers();
        onFailure();
    }

    private void onFailure() {
        // Clears all seats first, then binds members in order: with four members, seats 0 to 3
        // show players and seats 4 and 5 stay N/A.
        for (PlayerViewHolder playerView : playerViews) {
            playerView.showEmpty();
        }
        // Member i binds to holder i, so the member list must hold no more entries than the six
        // holders.
        for (int i = 0; i < members.size(); i++) {
            playerViews.get(i).bind(members.get(i));
        }
    }

    private void loadMembers() {
        TeamManager manager = service.getSettings();
        UserInfo[] mems = manager.getMembers();
        // Ready state is a membership test of each user's account id against this set.
        Set<Long> readys = manager.getMemberIds();
        // Cleared first so that a repeated load replaces the list and does not append duplicates.
        members.clear();
        for (int i = 0; i < mems.length; i++) {
            // the team's array has a null for each empty seat: the list holds the members only
            if (mems[i] == null) {
                continue;
            }
            boolean ready = readys.contains(mems[i].getAccId());
            members.add(new TeamMember(mems[i], ready));
        }
    }

    private void initViews() {
        teamIdView = (TextView) findViewById(R.id.team_id);
        startButton = (Button) findViewById(R.id.team_start);
        for (int id : playerIds) {
            addPlayerSlot(id);
        }

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the service for a new task and starts the game with it. Nothing on this
                // screen changes after the call.
                service.createTask().startGame();
            }
        });
    }

    private void addPlayerSlot(int viewId) {
        View root = findViewById(viewId);
        PlayerViewHolder player = new PlayerViewHolder(root);
        playerViews.add(player);
    }

}
