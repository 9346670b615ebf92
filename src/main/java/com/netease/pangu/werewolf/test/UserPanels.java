/*
 * Shows the members of one team in six fixed slots and highlights the slot holding the team
 * leader. update pulls each slot's member from a TeamManager and pairs it with an isCaptain check
 * before binding it to that slot's UserPanel.
 */
package com.netease.pangu.werewolf.test;

import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.TeamManager;
import com.netease.pangu.werewolf.service.bean.UserInfo;

public class UserPanels {
    /**
     * The order of the ids sets the slot index used by getMemberAt and isCaptain.
     */
    private static final int[] panelIds = { R.id.panel_user1, R.id.panel_user2, R.id.panel_user3, R.id.panel_user4, R.id.panel_user5, R.id.panel_user6 };
    /**
     * One panel per id, with the same indices as panelIds.
     */
    private final UserPanel[] panels = new UserPanel[panelIds.length];

    public UserPanels(View container) {
        for (int i = 0; i < panelIds.length; i++) {
            panels[i] = createPanel(i, container.findViewById(panelIds[i]));
        }
    }

    private UserPanel createPanel(int index, View view) {
        return new UserPanel(view, index);
    }

    public final void update(TeamManager manager) {
        // A null manager leaves every slot showing what it showed before.
        if (manager != null) {
            for (int i = 0; i < panels.length; i++) {
                panels[i].bind(manager.getMemberAt(i), isCaptain(manager, i));
            }
        }
    }

    /**
     * The captain is the team leader; an empty seat or a team without room info has none.
     */
    private static boolean isCaptain(TeamManager manager, int pos) {
        UserInfo user = manager.getMemberAt(pos);
        // Compares the leader's account id with the member's, so a seat is captain only when both
        // the member and the room info exist.
        return user != null && manager.getRoomInfo() != null && manager.getRoomInfo().getLeader() == user.getAccId();
    }

    public static final class UserPanel {
        private final int index;
        private View container;
        private TextView accountIdText;
        private TextView displayText;

        public UserPanel(View container, int index) {
            this.container = container;
            this.index = index;
            this.accountIdText = (TextView) container.findViewById(R.id.account_id);
            this.displayText = (TextView) container.findViewById(R.id.display);
        }

        public final void bind(UserInfo userInfo, boolean captain) {
            // The captain color marks the leader, and every other slot gets the default color.
            container.setBackgroundColor(captain ? 0xFFFF0000 : 0xFFFFFFFF);
            // An empty slot shows "N/A" in both fields.
            accountIdText.setText(userInfo != null ? (userInfo.getAccId() + "") : "N/A");
            displayText.setText(userInfo != null ? (userInfo.getPhone()) : "N/A");
        }
    }
}
