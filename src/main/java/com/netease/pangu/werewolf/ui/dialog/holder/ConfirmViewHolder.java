/*
 * Inflates a cancel/confirm button row and sends clicks from both buttons to one listener given by
 * the caller. The caller can then change each button's text and visibility.
 */
package com.netease.pangu.werewolf.ui.dialog.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;

public class ConfirmViewHolder {

    protected final View view;

    private final TextView cancelButton;
    private final TextView confirmButton;

    public TextView getConfirmButton() {
        return confirmButton;
    }

    /**
     * Because one listener serves both buttons, it must tell them apart by the clicked view, for
     * example by comparing it with getConfirmButton().
     */
    public ConfirmViewHolder(ViewGroup parent, View.OnClickListener listener) {
        this.view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_confirm_vh_action, parent, false);

        this.cancelButton = (TextView) view.findViewById(R.id.dialog_cancel);
        this.confirmButton = (TextView) view.findViewById(R.id.dialog_confirm);

        this.cancelButton.setOnClickListener(listener);
        this.confirmButton.setOnClickListener(listener);
    }

    /**
     * Returns the same TextView as getConfirmButton().
     */
    public TextView getConfirmLabel() {
        return this.confirmButton;
    }

    public void setConfirmText(String info) {
        this.confirmButton.setText(info);
    }

    public void setCancelText(String info) {
        this.cancelButton.setText(info);
    }

    /**
     * Takes a View visibility constant. View.GONE also removes the button's space from the row.
     */
    public void setCancelVisibility(int visibility) {
        this.cancelButton.setVisibility(visibility);
    }

    public void setConfirmVisibility(int visibility) {
        this.confirmButton.setVisibility(visibility);
    }

    public View getView() {
        return view;
    }
}
