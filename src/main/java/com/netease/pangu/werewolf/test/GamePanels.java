/*
 * Builds a debug board of panels for one werewolf game and repaints them from a WerewolfGame
 * snapshot. The constructor finds each panel inside a container view, and bindState then pushes
 * the whole-game, wolf, prophet, hunter, room and per-seat state into them. A panel whose phase
 * object is null is hidden, not cleared. Each seat view opens a context menu whose entries a
 * subclass supplies through fillActions. The slot that opened the menu is kept in selectedIndex
 * until handleMenuItem passes the chosen title to onActionSelected.
 */
package com.netease.pangu.werewolf.test;

import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.bean.AvatarUser;
import com.netease.pangu.werewolf.service.bean.GroupInfo;
import com.netease.pangu.werewolf.service.game.Judgement;
import com.netease.pangu.werewolf.service.game.JudgementMap;
import com.netease.pangu.werewolf.service.game.PlayerState;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.game2.CountdownState;
import com.netease.pangu.werewolf.service.game2.DayPhase;
import com.netease.pangu.werewolf.service.game2.ProphetRole;
import com.netease.pangu.werewolf.service.game2.VoteRecord2;
import com.netease.pangu.werewolf.service.game2.VoteState;
import com.netease.pangu.werewolf.service.game2.WolfRole;

import java.util.ArrayList;
import java.util.List;

public abstract class GamePanels {
    /**
     * The position in this array is the seat slot index (0 to 5) that is used by fillActions,
     * onActionSelected and bindState, so reordering the ids renumbers the seats.
     */
    private static final int[] avatarIds = { R.id.panel_avatar1, R.id.panel_avatar2, R.id.panel_avatar3, R.id.panel_avatar4, R.id.panel_avatar5, R.id.panel_avatar6 };
    private final PlayPanel playPanel;
    private final AllPanel allPanel;
    private final WolfPanel wolfPanel;
    private final ProphetPanel prophetPanel;
    private final HunterPanel hunterPanel;
    private final RoomPanel roomPanel;
    private final List<PlayerPanel> avatarPanels;
    private final VideoPanel videoPanel;
    /**
     * Holds the seat slot whose context menu last showed entries, or -1 when no choice is pending;
     * the menu listener writes it and handleMenuItem reads and clears it.
     */
    private int selectedIndex = -1;

    /**
     * The container must hold every panel id looked up here, and panel_video must be a ViewGroup
     * because the cast fails otherwise.
     */
    public GamePanels(View container) {
        playPanel = createPlayPanel(container.findViewById(R.id.panel_play));
        allPanel = createAllPanel(container.findViewById(R.id.panel_all));
        wolfPanel = createWolfPanel(container.findViewById(R.id.panel_wolf));
        prophetPanel = createProphetPanel(container.findViewById(R.id.panel_prophet));
        hunterPanel = createHunterPanel(container.findViewById(R.id.panel_hunter));
        roomPanel = createRoomPanel(container.findViewById(R.id.panel_room));
        avatarPanels = new ArrayList<>(avatarIds.length);
        for (int i = 0; i < avatarIds.length; i++) {
            avatarPanels.add(createAvatarPanel(i, container.findViewById(avatarIds[i])));
        }
        videoPanel = createVideoPanel((ViewGroup) container.findViewById(R.id.panel_video));
    }

    private PlayPanel createPlayPanel(View container) {
        return new PlayPanel(container);
    }

    private AllPanel createAllPanel(View container) {
        return new AllPanel(container);
    }

    private WolfPanel createWolfPanel(View container) {
        return new WolfPanel(container);
    }

    private ProphetPanel createProphetPanel(View container) {
        return new ProphetPanel(container);
    }

    private HunterPanel createHunterPanel(View container) {
        return new HunterPanel(container);
    }

    private RoomPanel createRoomPanel(View container) {
        return new RoomPanel(container);
    }

    /**
     * Binds a context-menu listener to the seat view with its own slot index, so a menu can report
     * which seat it was opened on.
     */
    private PlayerPanel createAvatarPanel(int index, View container) {
        final PlayerPanel panel = new PlayerPanel(container, index);
        attachContextMenu(container, index);
        return panel;
    }

    private VideoPanel createVideoPanel(ViewGroup container) {
        return new VideoPanel(container);
    }

    private void attachContextMenu(View container, final int index) {
        container.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The action list is rebuilt each time the menu opens, so it reflects whatever
                // fillActions sees in the current game state.
                List<String> actions = new ArrayList<>();
                fillActions(index, actions);
                if (!actions.isEmpty()) {
                    menu.setGroupCheckable(0, true, true);
                    menu.setHeaderTitle("actions");
                    for (int i = 0; i < actions.size(); i++) {
                        String title = actions.get(i);
                        // The item id is the title's hash and the order is the list position,
                        // which keeps the order from fillActions; handleMenuItem matches on the
                        // title, so two titles with the same hash still resolve correctly.
                        menu.add(0, title.hashCode(), i, title);
                    }
                    // Set only when at least one action was added, so an empty action list leaves
                    // any earlier pending selection as it was.
                    selectedIndex = index;
                }
            }
        });
    }

    protected abstract void fillActions(int index, List<String> actions);

    /**
     * Reads the pending slot and resets it before dispatching, so one menu opening can produce at
     * most one onActionSelected call; an item with an empty title is dropped after the reset.
     */
    public final void handleMenuItem(MenuItem item) {
        int index = selectedIndex;
        selectedIndex = -1;
        if (index != -1) {
            String title = item.getTitle().toString();
            if (!TextUtils.isEmpty(title)) {
                onActionSelected(index, title);
            }
        }
    }

    protected abstract void onActionSelected(int index, String action);

    /**
     * Requires a non-null game; each phase getter may return null, and the matching panel then
     * hides itself.
     */
    public final void bindState(WerewolfGame game) {
        playPanel.bind(game);
        allPanel.bind(game.getEyePhase());
        wolfPanel.bind(game.getWolfPhase());
        prophetPanel.bind(game.getProphetPhase());
        hunterPanel.bind(game.getHunterPhase());
        roomPanel.bind(game.getGameInfo());
        // Binds only as many seats as there are panels; for example 8 avatars bind slots 0 to 5,
        // and with 4 avatars slots 4 and 5 keep whatever they showed before.
        for (int i = 0; i < game.getAvatarCount(); i++) {
            if (i < avatarPanels.size()) {
                // The effective flag is always true from here, so a seat with no known role gets
                // the effective color and not the default one.
                avatarPanels.get(i).bind(game.getAvatar(i), true, game.hasRoleAt(i), game.getRoleAt(i), game.getRoleInfoAt(i));
            }
        }
    }

    public final void addVideo(View avatarView) {
        videoPanel.attach(avatarView);
    }

    public static final class VideoPanel {
        private ViewGroup container;

        public VideoPanel(ViewGroup container) {
            this.container = container;
        }

        /**
         * Each call adds one more child to the video container; the platform's addView throws if
         * the view already has a parent.
         */
        public final void attach(View avatarView) {
            container.addView(avatarView);
        }
    }

    public static final class PlayerPanel {
        private final int index;
        private View view;
        private TextView roleText;
        private TextView idsText;
        private TextView stateText;

        public PlayerPanel(View container, int avatarId) {
            this.view = container;
            this.index = avatarId;
            this.roleText = (TextView) container.findViewById(R.id.role);
            this.idsText = (TextView) container.findViewById(R.id.ids);
            this.stateText = (TextView) container.findViewById(R.id.state);
        }

        public final void bind(AvatarUser user, boolean effective, boolean roleKnown, Role role, Judgement judgement) {
            // The roleKnown color wins over the effective color, which wins over the default.
            view.setBackgroundColor(roleKnown ? 0xFF00FFFF : (effective ? 0xFFFF0000 : 0xFFFFFFFF));
            // Falls back from the role to the judgement and then to "N/A", so a seat with no known
            // role but a judgement shows the judgement.
            roleText.setText(role != null ? role.toString() : (judgement != null ? judgement.toString() : "N/A"));
            idsText.setText(user != null ? (user.getAvatarId() + "/" + user.getAccid()) : "N/A");
            PlayerState state = user != null ? user.getAvatarStatus() : null;
            stateText.setText(state != null ? state.toString() : "N/A");
        }
    }

    public static final class RoomPanel {
        private TextView roomIdText;
        private TextView sizeText;
        private TextView stateText;

        public RoomPanel(View container) {
            roomIdText = (TextView) container.findViewById(R.id.room_id);
            sizeText = (TextView) container.findViewById(R.id.size_info);
            stateText = (TextView) container.findViewById(R.id.state);
        }

        public final void bind(GroupInfo info) {
            // A null GroupInfo clears all three fields so no stale room data remains visible.
            if (info == null) {
                roomIdText.setText("");
                sizeText.setText("");
                stateText.setText("");
            } else {
                roomIdText.setText(info.getId() + "");
                // Shows occupancy as count over capacity, for example "3/6".
                sizeText.setText(info.getCount() + "/" + info.getMaxSize());
                stateText.setText(info.getState() + "");
            }
        }
    }

    public static final class HunterPanel {
        private View view;
        private TextView countdownText;

        public HunterPanel(View container) {
            this.view = container;
            countdownText = (TextView) container.findViewById(R.id.countdowns);
        }

        public final void bind(CountdownState state) {
            // The text is updated only for a non-null state; when it is null the old countdown
            // text stays but is hidden with INVISIBLE, which keeps the layout space.
            if (state != null) {
                countdownText.setText(state.getController().describeAll());
                view.setBackgroundColor(state.isArmed() ? 0xFF00FFFF : 0xFFFFFFFF);
            }
            view.setVisibility(state != null ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static final class PlayPanel {
        private View view;
        private TextView playText;

        public PlayPanel(View container) {
            this.view = container;
            this.playText = (TextView) container.findViewById(R.id.play);
        }

        public final void bind(WerewolfGame game) {
            Role myRole = game.getMyRole();
            playText.setText((myRole != null ? myRole.toString() : "N/A") + " " + game.getMyAvatarId());
            // Being alive takes precedence; the eyes-closed color applies only when the player is
            // not alive.
            view.setBackgroundColor(game.isAlive() ? 0xFF00FFFF : (game.isEyesClosed() ? 0xFF000000 : 0xFFFFFFFF));
        }
    }

    public static final class ProphetPanel {
        private View view;
        private TextView countdownText;
        private TextView checksText;

        public ProphetPanel(View container) {
            this.view = container;
            countdownText = (TextView) container.findViewById(R.id.countdowns);
            checksText = (TextView) container.findViewById(R.id.checks);
        }

        public final void bind(ProphetRole role) {
            // Updates the countdowns and the formatted check results together, then shows the
            // panel only while a prophet role exists.
            if (role != null) {
                countdownText.setText(role.getController().describeAll());
                checksText.setText(JudgementMap.format(role.getStore()));
            }
            view.setVisibility(role != null ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static final class WolfPanel {
        private View view;
        private TextView countdownText;
        private TextView votesText;

        public WolfPanel(View container) {
            this.view = container;
            countdownText = (TextView) container.findViewById(R.id.countdowns);
            votesText = (TextView) container.findViewById(R.id.votes);
        }

        public final void bind(WolfRole role) {
            // Same pattern as the prophet panel, with the vote record text in place of the checks.
            if (role != null) {
                countdownText.setText(role.getController().describeAll());
                votesText.setText(VoteRecord2.describe(role.getVoteRecord()));
            }
            view.setVisibility(role != null ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static final class AllPanel {
        private View view;
        private TextView countdownText;
        private TextView votesText;

        public AllPanel(View container) {
            this.view = container;
            countdownText = (TextView) container.findViewById(R.id.countdowns);
            votesText = (TextView) container.findViewById(R.id.votes);
        }

        public final void bind(DayPhase room) {
            // The day phase feeds the shared countdowns and the speaker vote state; a null phase
            // hides the panel.
            if (room != null) {
                countdownText.setText(room.getController().describeAll());
                votesText.setText(VoteState.describe(room.getSpeakerState()));
            }
            view.setVisibility(room != null ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
