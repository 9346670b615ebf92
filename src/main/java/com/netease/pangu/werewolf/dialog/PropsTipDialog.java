/*
 * Tip dialog with a title, a description whose chosen characters are replaced by inline prop
 * icons, and confirm and cancel buttons. Each props entry pairs a drawable resource id with a
 * character index in the description, and fillDescription covers that one character with the
 * image. Confirm runs the optional listener and then dismisses; cancel only dismisses.
 * createDefaultProps supplies a single entry: the small gold icon at index 3.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.widget.GameButton;

import java.util.ArrayList;
import java.util.List;

public class PropsTipDialog extends WWDialog {

    private TextView          descView;
    private String            title, desc, confirmText;
    /**
     * Each pair is (drawable resource id, index of the character in desc that the icon covers).
     */
    private List<Pair<Integer, Integer>> propsList;
    private View.OnClickListener confirmListener;


    /**
     * Only stores values; views are looked up later in onDialogCreated.
     */
    public PropsTipDialog(
             String title
            ,String desc
            ,List<Pair<Integer, Integer>> propsList
            ,String confirmText
            ,View.OnClickListener confirmListener
            ,View.OnClickListener cancelListener) {
        super("PropsTipDialog");
        this.title = title;
        this.desc = desc;
        this.propsList = propsList;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
    }


    @Override
    public void onSessionCode(int i) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_props_tips;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        TextView titleView  = (TextView) dialog.findViewById(R.id.tv_title);
        // Kept in a field because fillDescription, called just below, writes to it.
        descView            = (TextView) dialog.findViewById(R.id.tv_desc);
        GameButton cancelBtn = (GameButton) dialog.findViewById(R.id.btn_cancel);
        GameButton confirmBtn  = (GameButton) dialog.findViewById(R.id.btn_confirm);

        titleView.setText(title);
        fillDescription();
        confirmBtn.setText(confirmText);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm listener may be null; the dialog is dismissed either way, after the
                // listener has run.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismissDialog();
            }
        });

    }


    /**
     * Builds a SpannableString from desc and lays one ImageSpan per usable pair. Example: for desc
     * "cost X gold" and pair (icon, 5), the span covers [5, 6), so the icon replaces 'X'. Pairs
     * that are null, have a null or zero resource id, or a null index are skipped, and a null list
     * leaves plain text. Indices must lie inside desc for setSpan to accept them.
     */
    private void fillDescription() {
        SpannableString ss = new SpannableString(desc);
        int size = propsList == null ? 0 : propsList.size();
        for (int i = 0; i < size; i++) {
            Pair<Integer, Integer> propsPair = propsList.get(i);
            if (propsPair == null || propsPair.first == null || propsPair.first == 0 || propsPair.second == null) {
                continue;
            }
            Drawable d = ContextCompat.getDrawable(getContext2(), propsPair.first);
            // ImageSpan draws nothing without bounds, so they are set to the drawable's intrinsic
            // size.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
            //因为是一个个道具排版，所以位置是连续的
            ss.setSpan(span, propsPair.second, propsPair.second + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        descView.setText(ss);
    }

    @Override
    protected boolean interceptBack() {
        return super.interceptBack();
    }

    /**
     * 默认图标
     */
    public static List<Pair<Integer, Integer>> createDefaultProps() {
        List<Pair<Integer,Integer>> list = new ArrayList<>();
        // The icon sits on the character at index 3 of the description, so desc must be at least
        // four characters long.
        list.add(Pair.create(R.drawable.icon_gold_small, 3));
        return list;
    }

    @Override
    protected boolean isShowBackground() {
        // Shown without the WWDialog background layer; getImageRadius reports 3 to the base class.
        return false;
    }

    @Override
    protected int getImageRadius() {
        return 3;
    }
}
