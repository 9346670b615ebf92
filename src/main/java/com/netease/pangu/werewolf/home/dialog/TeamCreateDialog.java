/*
 * Lets the user pick a six, nine or twelve player mode and create a room for it. Radio buttons and
 * modes are kept in two lists filled in the same order, so a button's index is also its mode's
 * index. Selecting a button updates mode, and refreshMode redraws the role list and the mode
 * picture. The create button resets team settings and starts a match for the chosen mode. When
 * built with a mode, the dialog listens to the room manager, closes itself on a successful waiting
 * RoomInfo event, and unregisters on dismiss.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Dialog;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.analytics.AttrFactory;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.service.event3.RoomInfo;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.widget.CreateRoomRoleAdapter;
import com.netease.pangu.werewolf.widget.FormAdapter;
import com.netease.pangu.werewolf.widget.FormLayout;
import com.netease.pangu.ww.font.FontUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 创建房间对话框
 */
public class TeamCreateDialog extends WWDialog implements Listener {

    private FormAdapter rolesAdapter;
    /**
     * Default used by the no-argument constructor.
     */
    private GameMode mode = GameMode.SIX;

    /**
     * Kept only so the listener added in the constructor can be removed on dismiss.
     */
    private BaseWerewolfService service;

    private ImageView modeImage;

    /**
     * Parallel to modes: the button at index i selects the mode at index i.
     */
    private List<RadioButton> radioButtons = new LinkedList<RadioButton>();

    private List<GameMode> modes = new LinkedList<GameMode>();


    public TeamCreateDialog() {
        super("TeamCreateDialog");
    }

    /**
     * Only this constructor registers for events and sets the service field. The no-argument
     * constructor leaves service null, so that dialog never closes itself when the room is created.
     */
    public TeamCreateDialog(GameMode mode) {
        super("TeamCreateDialog");
        this.mode = mode;
        service = WWServiceManager.getCurrentService();
        if (service != null) {
            service.getRoomManager().addListener(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_create_room;
    }

    @Override
    protected void onDialogCreated(final Dialog dialog) {
        FormLayout rolesLayout = (FormLayout) dialog.findViewById(R.id.d_create_room_roles);
        rolesAdapter = new CreateRoomRoleAdapter();
        rolesLayout.setAdapter(rolesAdapter);
        // Fills the roles for the starting mode directly, before any radio handling.
        rolesAdapter.getItems().addAll(mode.getRoleList());
        rolesAdapter.notifyLayoutChanged();
        RadioGroup group = (RadioGroup) dialog.findViewById(R.id.d_create_room_radio_group);
        // This order must match the order of modes.add below, or buttons would select the wrong
        // mode.
        radioButtons.add((RadioButton)dialog.findViewById(R.id.d_create_room_six));
        radioButtons.add((RadioButton)dialog.findViewById(R.id.d_create_room_nine));
        radioButtons.add((RadioButton)dialog.findViewById(R.id.d_create_room_twelve));
        modes.add(GameMode.SIX);
        modes.add(GameMode.NINE);
        modes.add(GameMode.TWELVE);
        // Applies the default typeface to every button collected above.
        initRadioFonts();
        modeImage = (ImageView) dialog.findViewById(R.id.d_create_mode);
        // For example, NINE gives index 1, so the second button is checked. The button is checked
        // before the change listener is attached, so refreshMode is called directly. A mode
        // outside the three leaves no button checked and skips refreshMode.
        int selectedIndex = modes.indexOf(mode);
        if (selectedIndex != -1) {
            radioButtons.get(selectedIndex).setChecked(true);
            refreshMode();
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) dialog.findViewById(checkedId);
                int setIndex = radioButtons.indexOf(rb);
                int index = modes.indexOf(mode);
                // Ignores a button not in the list, a current mode not in the list, and a tap on
                // the mode already selected.
                if (setIndex != -1 && index != -1 && index != setIndex) {
                    mode = modes.get(setIndex);
                    refreshMode();
                }
            }
        });
        dialog.findViewById(R.id.d_create_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackEvent("Room", "ClickRoom", AttrFactory.typeAttr(mode));
                // Looks up the current service at click time rather than using the field, so
                // creation also works for a dialog built without a mode.
                BaseWerewolfService service = WWServiceManager.getCurrentService();
                if(service != null) {
                    // The team state is reset before the room is created. The dialog stays open
                    // until a successful RoomInfo (waiting) event closes it.
                    service.getSettings().reset();
                    service.createTask().startMatch(mode);
                }
            }
        });
        dialog.findViewById(R.id.d_create_room_cancel).setOnClickListener(
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


    }

    private void initRadioFonts() {
        Typeface typeface = FontUtils.loadDefaultTypeface(getContext2());
        for (RadioButton button : radioButtons) {
            button.setTypeface(typeface);
        }
    }

    /**
     * Requires rolesAdapter and modeImage, which are set in onDialogCreated.
     */
    private void refreshMode() {
        rolesAdapter.setItems(mode.getRoleList());
        modeImage.setImageDrawable(ContextCompat.getDrawable(getContext2(), mode.getTeamPicResId()));
    }

    @Override
    public void onSessionCode(int code) {

    }


    @Override
    protected void onDialogDismissed(WWDialog dialog) {
        // Does nothing when service is null, which matches the constructor that never registered.
        super.onDialogDismissed(dialog);
        if (service != null) {
            service.getRoomManager().removeListener(this);
        }
    }

    @Override
    public void onEvent(Event2 event) {
        // Closes only when the owner result is successful and the settings report a waiting state;
        // any other event is ignored.
        if (event instanceof RoomInfo && ((RoomInfo) event).getOwner().isSuccess()
                && ((RoomInfo) event).getSettings().isWaiting()) {
            dismissDialog();
        }
    }
}
