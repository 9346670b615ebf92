/*
 * Base for a room dialog that shows the room's members, the mode's roles and mode hints that
 * appear on tap. setMode must be called before the view is created, because initRoleList and the
 * mode switch both read mode. While shown, the dialog listens to the room manager of the service
 * captured at construction and feeds an unread badge from the IM client; both listeners are
 * removed on dismissal. A RequestStartA event closes the dialog through the parent's onExit.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.ww.debug.Environment2;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.im.widget.badge.UnreadBadgeListener;
import com.netease.pangu.werewolf.im.event.NoticeEvent;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.GameMode.RoleCount;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.request.RequestStartA;
import com.netease.pangu.werewolf.sound.EventBusDialog;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.widget.CreateRoomRoleAdapter;
import com.netease.pangu.werewolf.widget.FormAdapter;
import com.netease.pangu.werewolf.widget.FormLayout;
import com.netease.pangu.werewolf.widget.GameTextView;
import com.netease.pangu.werewolf.widget.frametext.MarqueeTextView;
import im.yixin.device.util.ScreenUtil;
import im.yixin.util.ToastUtils;

public abstract class RoomDialog extends EventBusDialog implements Listener {

    protected FormLayout memberLayout;
    private FormLayout roleLayout;
    protected FormAdapter adapter;
    protected TextView titleView, memberCount;
    protected View closeButton;
    private GameMode mode;
    /**
     * Stays UNKNOWN unless a role is tapped in a test environment.
     */
    protected Role selectedRole = Role.UNKNOWN;
    private RoomTipPresenter roomContainerPresenter;
    private UnreadBadgeListener redPointHelper;

    public void setMode(GameMode mode) {
        this.mode = mode;
    }

    public GameMode getMode() {
        return mode;
    }


    protected MarqueeTextView marqueeText;
    protected BaseWerewolfService gameService;

    /**
     * The service is captured once here and is not refreshed anywhere in this class.
     */
    public RoomDialog(String tag) {
        super(tag);
        setCancelable(false);
        gameService = WWServiceManager.getCurrentService();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_room;
    }

    @Override
    protected void onDialogCreated(final Dialog dialog) {
        // Runs first; mode must already be set, since initRoleList reads mode.getRoleList().
        initRoleList(dialog);
        memberLayout = (FormLayout) dialog.findViewById(R.id.dialog_room_members);
        memberCount = (TextView) dialog.findViewById(R.id.dialog_room_num);
        roomContainerPresenter = new RoomTipPresenter((RoomContainer) dialog.findViewById(R.id.dialog_room_container));
        GameTextView hintView;
        hintView = (GameTextView) dialog.findViewById(R.id.room_mode_tu).findViewById(R.id.room_mode_mode_text);
        closeButton = dialog.findViewById(R.id.dialog_room_close);
        final ViewGroup group = (ViewGroup) dialog.findViewById(R.id.room_mode_tu);
        final View exclamationView = group.findViewById(R.id.dialog_room_exclamation);
        // This account string names the owner of the unread badge and is the one carried by the
        // NoticeEvent sent from the message button.
        final String accId = gameService.getUserInfo().getAccount();
        redPointHelper = new UnreadBadgeListener(dialog.findViewById(R.id.dialog_room_message_red_point), accId);
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mode is read at tap time, so the hint follows whatever mode is current.
                String tip = dialog.getContext().getResources().getString(mode.getDescResId());
                roomContainerPresenter.show(tip, exclamationView);
            }
        });
        dialog.findViewById(R.id.dialog_room_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WWServiceManager.addCallback(Session.currentAccountId(), new NoticeEvent(accId));
            }
        });
        // Only SIX, NINE and TWELVE are handled; any other mode leaves the second hint panel as
        // the layout defines it. NINE and TWELVE share a 247dp-wide member grid with 10dp vertical
        // gaps and differ only in columns: 3 versus 4.
        switch (mode) {
            case SIX:
                hintView.setText(R.string.mode_des_simple_6);
                dialog.findViewById(R.id.room_mode_pai).setVisibility(View.VISIBLE);
                hintView = (GameTextView) dialog.findViewById(R.id.room_mode_pai).findViewById(R.id.room_mode_mode_text);
                hintView.setText(R.string.mode_card_open);
                bindModeHint(dialog, R.string.mode_des_6_pai);
                break;
            case NINE:
                hintView.setText(R.string.mode_des_simple_12);
                dialog.findViewById(R.id.room_mode_pai).setVisibility(View.VISIBLE);
                hintView = (GameTextView) dialog.findViewById(R.id.room_mode_pai).findViewById(R.id.room_mode_mode_text);
                hintView.setText(R.string.mode_role);
                bindModeHint(dialog, R.string.mode_des_9_role);
                memberLayout.setIntervalVer(ScreenUtil.dpToPx(10f));
                memberLayout.getLayoutParams().width = ScreenUtil.dpToPx(247f);
                memberLayout.setItemPerRow(3);
                break;
            case TWELVE:
                hintView.setText(R.string.mode_des_simple_12);
                dialog.findViewById(R.id.room_mode_pai).setVisibility(View.VISIBLE);
                hintView = (GameTextView) dialog.findViewById(R.id.room_mode_pai).findViewById(R.id.room_mode_mode_text);
                hintView.setText(R.string.mode_role);
                bindModeHint(dialog, R.string.mode_des_12_role);
                memberLayout.setIntervalVer(ScreenUtil.dpToPx(10f));
                memberLayout.getLayoutParams().width = ScreenUtil.dpToPx(247f);
                memberLayout.setItemPerRow(4);
                break;
        }
    }

    @Override
    protected void onDialogShown(WWDialog dialog) {
        super.onDialogShown(dialog);
        ChatKit client = Session.currentImClient();
        if (client != null) {
            client.addSessionListener(redPointHelper);
        }
        if(gameService != null) {
            gameService.getRoomManager().addListener(this);
        }
    }

    @Override
    protected void onDialogDismissed(WWDialog dialog) {
        super.onDialogDismissed(dialog);
        ChatKit client = Session.currentImClient();
        if (client != null) {
            client.removeSessionListener(redPointHelper);
        }
        if(gameService != null) {
            gameService.getRoomManager().removeListener(this);
        }
    }

    /**
     * Wires the second hint panel: a tap resolves the string resource text and shows it next to
     * that panel's exclamation view.
     */
    private void bindModeHint(final Dialog dialog, final int text) {
        final ViewGroup group = (ViewGroup) dialog.findViewById(R.id.room_mode_pai);
        final View exclamationView = group.findViewById(R.id.dialog_room_exclamation);
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tip = dialog.getContext().getResources().getString(text);
                roomContainerPresenter.show(tip, exclamationView);
            }
        });
    }

    private void initRoleList(final Dialog dialog) {
        roleLayout = (FormLayout) dialog.findViewById(R.id.dialog_room_roles);
        FormAdapter<RoleCount> adapter = new CreateRoomRoleAdapter() {
            @Override
            protected void onRoleClicked(Role role) {
                if (Environment2.isTest()) {
                    ToastUtils.showText("已选择:" + role.name());
                    selectedRole = role;
                }
            }
        };
        roleLayout.setAdapter(adapter);
        adapter.getItems().addAll(mode.getRoleList());
        adapter.notifyLayoutChanged();
    }

    public Role getSelectedRole() {
        return selectedRole;
    }

    @Override
    public void onEvent(Event2 event) {
        // Other events are ignored. super.onExit runs the parent's implementation even if a
        // subclass overrides onExit.
        if(event instanceof RequestStartA) {
            super.onExit();
        }
    }
}
