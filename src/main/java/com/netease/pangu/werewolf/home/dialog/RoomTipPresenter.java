/*
 * Shows a text tip inside a RoomContainer. show sets the body text, anchors the container to the
 * given view and makes the mode tip visible.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;

public class RoomTipPresenter {

    private RoomContainer container;

    private TextView bodyText;

    private View modeTip;



    /**
     * Both views are looked up once, from the container passed in.
     */
    public RoomTipPresenter(RoomContainer container) {
        this.container = container;
        this.bodyText = (TextView)container.findViewById(R.id.dialog_room_tip_body);
        this.modeTip = container.findViewById(R.id.dialog_room_mode_tip);
    }


    public void show(String text, View anchor) {
        bodyText.setText(text);
        container.setAnchor(anchor);
        modeTip.setVisibility(View.VISIBLE);
    }




}
