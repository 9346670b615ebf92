/*
 * Builds the chat toolbar with two tabs, messages and contacts, each with an unread badge, plus a
 * switch indicator that slides between them. initViews fills the center slot, finds those views,
 * works out how far the switch may travel, hides both badges and sets the back icon. Callers get
 * the tab buttons to attach handlers, call moveSwitch when the selected panel changes, and push in
 * unread counts.
 */
package com.netease.pangu.werewolf.im.session.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;

public class IMChatToolbar extends ChatToolbarBase {

    private View messageBtn;
    private TextView messageUnread;
    private View contactBtn;
    private TextView contactUnread;
    private View switchBtn;

    /**
     * Horizontal travel of the switch in pixels: the tab background width minus the button width,
     * each cut to an int before subtracting.
     */
    private int tabOffsetRange;

    public IMChatToolbar(Context context) {
        super(context);
    }

    public IMChatToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMChatToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IMChatToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initViews() {
        View view = inflateCenter(R.layout.im_chat_widget_toolbar_im_tab);

        messageBtn = view.findViewById(R.id.im_chat_toolbar_message);
        messageUnread = (TextView) view.findViewById(R.id.im_unread_msg);
        contactBtn = view.findViewById(R.id.im_chat_toolbar_contact);
        contactUnread = (TextView) view.findViewById(R.id.im_unread_contact);
        switchBtn = view.findViewById(R.id.im_chat_toolbar_switch);

        tabOffsetRange = (int) getContext().getResources().getDimension(R.dimen.im_chat_toolbar_tab_bg_width)
                - (int) getContext().getResources().getDimension(R.dimen.im_chat_toolbar_tab_btn_width);

        // Starting at zero hides both badges until a count arrives.
        setMessageUnread(0);
        setContactUnread(0);

        setLeftIcon(R.drawable.im_chat_back_to_room);
    }

    public View getMessageBtn() {
        return messageBtn;
    }

    public View getContactBtn() {
        return contactBtn;
    }

    public void moveSwitch(int index, int panelCount) {
        // Splits the travel into panelCount - 1 equal integer steps, so panelCount must be at
        // least 2; a value of 1 would divide by zero. With a travel of 121 px and 3 panels the
        // step is 60, so index 2 moves the switch 120 px.
        int offset = (tabOffsetRange / (panelCount - 1)) * index;
        switchBtn.setTranslationX(offset);
    }

    public void setMessageUnread(int unread) {
        messageUnread.setText(com.netease.pangu.werewolf.k.util.UserListUtil.formatBadgeCount(unread));
        // A count of zero hides the badge. Any other value, negative ones included, shows the
        // formatted text.
        messageUnread.setVisibility(unread == 0 ? GONE : VISIBLE);
    }

    public void setContactUnread(int unread) {
        contactUnread.setText(com.netease.pangu.werewolf.k.util.UserListUtil.formatBadgeCount(unread));
        contactUnread.setVisibility(unread == 0 ? GONE : VISIBLE);
    }
}
