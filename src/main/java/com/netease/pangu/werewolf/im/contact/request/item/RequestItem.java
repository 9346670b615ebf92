/*
 * Base model for one incoming social request row. It wraps a ChatRecord and exposes it as a
 * UserProfile with a stable item id. create picks the subclass from the record type: teacher and
 * student applications become mentor and apprentice items, and every other type becomes a friend
 * request. Subclasses implement the two server actions and call markHandled on success, which
 * passes the row position and the original record to the RequestActionHandler.
 */
package com.netease.pangu.werewolf.im.contact.request.item;

import android.content.Context;
import android.text.TextUtils;

import com.netease.pangu.werewolf.im.contact.request.RequestActionHandler;
import com.netease.pangu.werewolf.k.friendrequest.profile.UserProfile;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.ww.chat.kit.notice.ChatRecord;
import com.netease.pangu.ww.ui.base.recycler.adapter.ItemIdProvider;

public abstract class RequestItem implements UserProfile, ItemIdProvider {
    private final RequestActionHandler actionHandler;
    private final WerewolfGame friendService;
    private final ChatRecord requestInfo;
    private final String source;

    /**
     * body must be non-null because its type is read directly; unknown types fall to the friend
     * branch.
     */
    public static RequestItem create(ChatRecord body, RequestActionHandler actionHandler, WerewolfGame friendService, String source) {
        switch (body.getType()) {
            case APPLY_TEACHER:
                return new MentorRequestItem(body, actionHandler, friendService, source);
            case APPLY_STUDENT:
                return new ApprenticeRequestItem(body, actionHandler, friendService, source);
            default:
                return new FriendRequestItem(body, actionHandler, friendService, source);
        }
    }

    RequestItem(ChatRecord requestInfo, RequestActionHandler actionHandler, WerewolfGame friendService, String source) {
        this.requestInfo = requestInfo;
        this.actionHandler = actionHandler;
        this.friendService = friendService;
        this.source = source;
    }

    @Override
    public String getAccount() {
        // A null record gives an empty account, which getPlayerLabel treats as having no seat.
        return requestInfo != null ? requestInfo.getAccount() : "";
    }

    protected String getPlayerLabel() {
        if (friendService != null) {
            String account = getAccount();
            if (!TextUtils.isEmpty(account)) {
                // The account must be numeric, since Long.parseLong throws NumberFormatException
                // otherwise; a result of -1 is treated as not found.
                int loc = friendService.indexOfAccId(Long.parseLong(account));
                if (loc != -1)
                    return loc + 1 + "号玩家";
            }
        }
        return null;
    }

    @Override
    public String getIntro() {
        return null;
    }

    public abstract void sendRequest(Context context, String account, int notifyPos);

    public abstract void acceptRequest(Context context, String account, int notifyPos);

    public abstract String getActionLabel();

    public abstract int getIconRes();

    public abstract int getLabelRes();

    public void markHandled(int position) {
        // actionHandler is used without a null check, so any item whose action can succeed needs a
        // handler.
        actionHandler.handle(position, requestInfo);
    }

    @Override
    public long getItemId() {
        // -1 marks a missing record.
        return requestInfo != null ? requestInfo.getId() : -1L;
    }

    protected String getSource() {
        return source;
    }
}
