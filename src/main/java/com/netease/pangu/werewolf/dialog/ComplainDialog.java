/*
 * Lets the user report another player. The constructor builds a fixed list of five reason items,
 * and onDialogCreated fills the header from the UserCardSource and hands the items to a FormLayout
 * adapter. Tapping an item toggles it and rebuilds the selected list, which both styles the submit
 * button and becomes the payload. Submit refuses an empty selection or a send already in flight,
 * shows a cancellable progress dialog and sends a UserComplain RPC. Its callbacks clear the flag,
 * hide the progress dialog and show a toast, and only a successful response closes this dialog.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.image.ImageLoader;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.method.main.api.UserComplain;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.ui.diag.DialogMaker;
import com.netease.pangu.werewolf.widget.FormAdapter;
import com.netease.pangu.werewolf.widget.FormLayout;
import com.netease.pangu.werewolf.widget.GameButton;
import im.yixin.util.ToastUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 玩家举报对话框
 */
public class ComplainDialog extends WWDialog {

    /**
     * Supplies the avatar, seat, nick, account id and room id of the reported player.
     */
    private UserBriefDialog.UserCardSource target;

    private FormAdapter<ReasonItem> adapter;
    private List<ReasonItem> reasons = new LinkedList<>();
    /**
     * Derived from reasons by refreshSubmitState; it holds the reason text of each selected item
     * in list order, not the reason ids.
     */
    private List<String> selectedReasons = new LinkedList<>();
    private GameButton submitButton;
    private BaseWerewolfService session;
    /**
     * Set when a request starts and cleared by either callback or by cancelling the progress
     * dialog; while set, further submit taps are ignored.
     */
    private boolean submitting;

    public ComplainDialog(BaseWerewolfService session, UserBriefDialog.UserCardSource target) {
        super("");
        this.target = target;
        this.session = session;


        // Reason ids run 0 to 4 in list order; reasonId is stored, but submit sends only the
        // reason text.
        reasons.add(new ReasonItem("", 0));
        reasons.add(new ReasonItem("", 1));
        reasons.add(new ReasonItem("", 2));
        reasons.add(new ReasonItem("", 3));
        reasons.add(new ReasonItem("", 4));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_complain;
    }


    @Override
    protected void onDialogCreated(Dialog dialog) {
        ImageView avatarIv = (ImageView) dialog.findViewById(R.id.dialog_complain_avatar);
        TextView nicknameTv = (TextView) dialog.findViewById(R.id.dialog_complain_nick);
        TextView posTv = (TextView) dialog.findViewById(R.id.dialog_complain_position);

        ImageLoader.load(avatarIv, target.getAvatarUrl());
        // getPos is zero-based and the integer addition happens before concatenation, so position
        // 2 is shown as 3.
        posTv.setText(target.getPos() + 1 + "");
        nicknameTv.setText(target.getNick());

        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // bindView copies each item's selected flag onto its TextView and makes the item its own
        // click listener, so the view follows the flag after every notifyLayoutChanged.
        adapter = new FormAdapter<ReasonItem>() {
            @Override
            protected int getLayoutId() {
                return R.layout.dialog_complain_reason_form_vh;
            }

            @Override
            public void bindView(View v, ReasonItem data) {
                TextView tv = (TextView) v;
                tv.setText(data.reason);
                tv.setSelected(data.selected);
                tv.setOnClickListener(data);
            }
        };
        FormLayout reasonForm = (FormLayout) dialog.findViewById(R.id.dialog_complain_reason_form);
        reasonForm.setAdapter(adapter);

        submitButton = (GameButton) dialog.findViewById(R.id.dialog_complain_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        adapter.setItems(reasons);
        // Must run after submitButton is assigned, since refreshSubmitState styles that button.
        refreshSubmitState();

    }

    private void submit() {
        // The button is only restyled when nothing is selected, so this check is what actually
        // stops an empty report.
        if (selectedReasons.size() == 0) return;

        if (submitting) return;
        submitting = true;
        // Cancelling the progress dialog clears the flag so the user can try again; the request
        // already sent is not withdrawn and its callback still runs.
        DialogMaker.show2(getContext2(), "", true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                submitting = false;
            }
        });
        session.send(new UserComplain(target.getAccId(), target.getRoomId(), selectedReasons, new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                submitting = false;
                DialogMaker.dismiss();
                // On failure the dialog stays open with the selections kept, so the same reasons
                // can be resent.
                if (response.isSuccess()) {
                    ToastUtils.showText(getContext2(), "");
                    dismissDialog();
                } else {
                    ToastUtils.showText(getContext2(), "");
                }
            }

            @Override
            public void onError(CallError error) {
                submitting = false;
                ToastUtils.showText(getContext2(), "");
                DialogMaker.dismiss();
            }
        }));
    }

    /**
     * Ignored here; VoteResultDialog uses the same hook to show a number in its counter.
     */
    @Override
    public void onSessionCode(int sessionCode) {

    }


    /**
     * A non-static inner class, so its onClick can reach the dialog's adapter and
     * refreshSubmitState.
     */
    private class ReasonItem implements View.OnClickListener {
        private String reason;
        private boolean selected;
        private int reasonId;

        public ReasonItem(String reason, int reasonId) {
            this.reason = reason;
            this.reasonId = reasonId;
        }

        @Override
        public void onClick(View v) {
            selected = !selected;
            // Button state is refreshed first, then the form is redrawn so the toggled item's
            // selected look updates.
            refreshSubmitState();
            if (adapter != null) adapter.notifyLayoutChanged();
        }
    }

    /**
     * Rebuilds selectedReasons from scratch on each call, so repeated calls never duplicate
     * entries. An empty selection gives the disabled style, and any selection reapplies the normal
     * font styling.
     */
    private void refreshSubmitState() {
        selectedReasons.clear();
        for (ReasonItem reasonItem : reasons) {
            if (reasonItem.selected) selectedReasons.add(reasonItem.reason);
        }

        if (selectedReasons.size() == 0) {
            submitButton.setDisabledStyle();
        } else {
            submitButton.applyFontFamilyAttr();
        }
    }
}
