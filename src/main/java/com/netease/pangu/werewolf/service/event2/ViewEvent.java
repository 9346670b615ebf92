/*
 * Event carrying an Android View reference, stored as given and returned by getView.
 */
package com.netease.pangu.werewolf.service.event2;

import android.view.View;

import com.netease.pangu.werewolf.service.event.Event2;

public class ViewEvent extends Event2 {
    private View view;

    public ViewEvent(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
