/*
 * Shows a friend's nick, sex, grade and state, and sends a team invite when the button is tapped.
 * A successful reply adds a room-and-account key to a static set shared by every holder.
 * bindInviteState reads that set on each bind, so the button stays disabled and labelled as
 * invited even after the view is recycled and rebound.
 */
package com.netease.pangu.werewolf.im.list.contact;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.im.list2.ContactViewHolder;
import com.netease.pangu.werewolf.k.friendrequest.profile.UserProfile;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

import java.util.HashSet;
import java.util.Set;

import im.yixin.util.ToastUtils;

/**
 * A friend in the invite list, with a button that invites the friend to the room; the bound pair
 * holds the friend and the room.
 */
public class ContactItemViewHolder extends BaseViewHolder<Pair<UserProfile, ContactItem>> {

    /**
     * Accounts invited to a room in this run, keyed "room:account", so a row scrolled back into
     * view still shows as invited.
     */
    private static final Set<String> invited = new HashSet<>();

    private ContactViewHolder contactHolder;
    private TextView inviteView;

    public ContactItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.dialog_im_vh_contact_invite);
        contactHolder = new ContactViewHolder(itemView);
        inviteView = (TextView) itemView.findViewById(R.id.im_invite);
        // Only the invite button is wired; a tap elsewhere on the row goes through the base click
        // handling.
        setClickListeners(inviteView);
    }

    private static String keyOf(UserProfile profile, ContactItem room) {
        // A null room falls back to 0, so room 52 with account abc gives the key 52:abc, and no
        // room gives 0:abc.
        return (room != null ? room.getRoomId() : 0) + ":" + profile.getAccount();
    }

    @Override
    public boolean onViewClicked(View view) {
        Pair<UserProfile, ContactItem> data = getData();
        if (data == null || view.getId() != R.id.im_invite) {
            return super.onViewClicked(view);
        }
        BaseWerewolfService service = WWServiceManager.getCurrentService();
        // Without a current service no request is sent, but the tap still counts as handled after
        // the toast.
        if (service == null) {
            ToastUtils.showText(getContext(), "网络未连接，请稍后重试");
            return true;
        }
        // The key and profile are captured now because the holder may be rebound to another friend
        // before the reply arrives.
        final String key = keyOf(data.first, data.second);
        final UserProfile profile = data.first;
        service.createTask().inviteTeam(profile.getAccount(), new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                if (response.isSuccess()) {
                    invited.add(key);
                    ToastUtils.showText(getContext(), "已邀请" + profile.getNickname());
                    // This re-reads the holder's current data, so if the holder was rebound in the
                    // meantime it shows that friend's state rather than the invited one's.
                    bindInviteState();
                } else {
                    ToastUtils.showText(getContext(), "邀请失败，请稍后重试");
                }
            }

            @Override
            public void onError(CallError error) {
                ToastUtils.showText(getContext(), "邀请失败，请稍后重试");
            }
        });
        return true;
    }

    private void bindInviteState() {
        Pair<UserProfile, ContactItem> data = getData();
        boolean done = data != null && invited.contains(keyOf(data.first, data.second));
        inviteView.setEnabled(!done);
        inviteView.setText(done ? "已邀请" : "邀请");
    }

    @Override
    protected void onDataBound() {
        UserProfile profile = getData().first;
        contactHolder.bindNick(profile);
        contactHolder.bindSex(profile, View.VISIBLE);
        contactHolder.bindGrade(profile, View.VISIBLE);
        contactHolder.bindState(profile, View.VISIBLE);
        bindInviteState();
    }
}
