/*
 * Binds a RequestItem into a request row and forwards the accept and refuse taps to that item,
 * passing the requester's account and the row's adapter position. Two factories pick a dark or a
 * light layout, and subclasses may supply other layouts. The icon and label views are optional, so
 * a layout without them still binds.
 */
package com.netease.pangu.werewolf.im.list.status;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.contact.request.item.RequestItem;
import com.netease.pangu.werewolf.im.list2.ContactViewHolder;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

/**
 * A pending request row (friend, mentor or apprentice): who asks, what for, and accept / refuse
 * buttons. Answering it lets the request item tell its handler, which drops the row.
 */
public class BuddyFilterViewHolder extends BaseViewHolder<RequestItem> {

    private ContactViewHolder contactHolder;
    private ImageView iconView;
    private TextView labelView;
    private View acceptView;
    private View refuseView;

    public static BuddyFilterViewHolder createDark(ViewGroup parent) {
        return new BuddyFilterViewHolder(parent, R.layout.dialog_im_vh_request_dark);
    }

    public static BuddyFilterViewHolder createLight(ViewGroup parent) {
        return new BuddyFilterViewHolder(parent, R.layout.dialog_im_vh_request_light);
    }

    protected BuddyFilterViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        // The contact holder later takes the request item itself wherever a profile is expected,
        // for nick, sex and grade.
        contactHolder = new ContactViewHolder(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.im_request_icon);
        labelView = (TextView) itemView.findViewById(R.id.im_request_label);
        acceptView = itemView.findViewById(R.id.im_request_accept);
        refuseView = itemView.findViewById(R.id.im_request_refuse);
        setClickListeners(acceptView, refuseView);
    }

    @Override
    public boolean onViewClicked(View view) {
        RequestItem request = getData();
        // With no bound request there is nothing to answer, so the click is reported as not
        // handled.
        if (request == null) {
            return false;
        }
        // getAdapterPosition returns NO_POSITION (-1) when the row is not laid out, such as during
        // an update, and the request item receives that value as is.
        int position = getAdapterPosition();
        switch (view.getId()) {
            case R.id.im_request_accept:
                request.acceptRequest(getContext(), request.getAccount(), position);
                return true;
            case R.id.im_request_refuse:
                // sendRequest answers the request with a refusal
                request.sendRequest(getContext(), request.getAccount(), position);
                return true;
            default:
                return super.onViewClicked(view);
        }
    }

    @Override
    protected void onDataBound() {
        RequestItem request = getData();
        contactHolder.bindNick(request);
        contactHolder.bindSex(request, View.VISIBLE);
        contactHolder.bindGrade(request, View.VISIBLE);
        contactHolder.bindSubtitle(request.getActionLabel());
        // These null checks let layouts that lack the icon or the label view reuse this holder.
        if (iconView != null) {
            iconView.setImageResource(request.getIconRes());
        }
        if (labelView != null) {
            labelView.setText(request.getLabelRes());
        }
    }
}
