/*
 * Base for skill-phase dialogs that share one layout. On creation it caches the content frame, the
 * countdown label and the title image view, then shows the dialog's priority as the first
 * countdown value. Subclasses call super.onDialogCreated first and then fill the frame and title.
 * Later session codes update the countdown text.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.widget.CharImageView;

public abstract class SkillDialog extends WWDialog {
    private ViewGroup frame;
    private CharImageView countdownView;
    private ImageView titleImage;

    public SkillDialog(String logTag) {
        super(logTag);
    }

    /**
     * Final, so every subclass uses the layout whose view IDs onDialogCreated looks up.
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.dialog_skill;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        frame = (ViewGroup) dialog.findViewById(R.id.dialog_frame);
        countdownView = (CharImageView) dialog.findViewById(R.id.dialog_counter);
        titleImage = (ImageView) dialog.findViewById(R.id.dialog_title_img);
        onSessionCode(getPriority());
    }

    protected ViewGroup getFrame() {
        return frame;
    }

    protected void setTitleImage(int imageId) {
        Drawable drawable = ContextCompat.getDrawable(titleImage.getContext(), imageId);
        titleImage.setImageDrawable(drawable);
    }

    @Override
    public void onSessionCode(int c) {
        // Guards against calls made before onDialogCreated has found the view. A code of 15 is
        // shown as "15S".
        if (countdownView != null) {
            countdownView.setText(String.valueOf(c) + "S");
        }
    }
}
