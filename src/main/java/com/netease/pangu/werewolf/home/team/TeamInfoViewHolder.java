/*
 * Renders one team row and joins that team on tap. onDataBound maps the team's sId to a GameMode
 * for the icon and player count, then fills the description and size lines from string templates.
 */
package com.netease.pangu.werewolf.home.team;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.bean.TeamInfo;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.widget.GameTextView;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

public class TeamInfoViewHolder extends BaseViewHolder<TeamInfo> {
    private ImageView avatarView;
    private GameTextView describeView;
    private GameTextView detailView;


    public TeamInfoViewHolder(ViewGroup parent) {
        super(parent, R.layout.team_info);
        this.avatarView = (ImageView) itemView.findViewById(R.id.team_info_game_iv);
        this.describeView = (GameTextView) itemView.findViewById(R.id.team_describe);
        this.detailView = (GameTextView) itemView.findViewById(R.id.team_detail);
    }

    @Override
    protected void onDataBound() {
        GameMode gameMode = GameMode.fromId(data.getSId());
        avatarView.setImageResource(gameMode.getIconResId());

        // team_list_describe takes the team id and then the mode's player count, for example team
        // 42 in an 8-player mode. team_list_detail takes data.getSize().
        describeView.setText(String.format(getContext().getString(R.string.team_list_describe),
                data.getTeamId(), gameMode.getPlayerCount()));

        detailView.setText(String.format(getContext().getString(R.string.team_list_detail),
                data.getSize()));

    }

    @Override
    public void onItemClick(View v) {
        BaseWerewolfService service = WWServiceManager.getCurrentService();
        // With a team id of 0 or no current service, the tap does nothing.
        if (service != null && data.getTeamId() != 0) {
            // A personal match is cancelled before joining. Each of the two calls builds its own
            // task through createTask().
            if (service.getSessionInfo().isPersonalMatch()) {
                service.createTask().cancelQuickMatch();
            }
            service.createTask().joinTeam(data.getTeamId());
        }
    }
}
