/*
 * Turns chat UI events into dialogs and actions. onEvent first requires a current IM client, then
 * picks a branch by the event's runtime type; most branches hand a new dialog to the DialogManager
 * given at construction. Contact-bind events build a share of the contact's room through
 * ShareHelper. User-id events are stored in one reused callback object and passed to
 * dispatchCallback. The share and profile branches read the activity set through setActivity, so
 * setActivity has to run before those events arrive; events of any other type are ignored.
 */
package com.netease.pangu.werewolf.im;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.home.RoomJoinHelper;
import com.netease.pangu.werewolf.home.action.HomeActionCallback;
import com.netease.pangu.werewolf.im.dialog2.ChatMoreDialog;
import com.netease.pangu.werewolf.im.ui.invite.InviteDialog;
import com.netease.pangu.werewolf.im.dialog.ImMsgDialog;
import com.netease.pangu.werewolf.im.dialog.TeamMsgDialog;
import com.netease.pangu.werewolf.im.event.BuddyStateEvent;
import com.netease.pangu.werewolf.im.event.NoticeEvent;
import com.netease.pangu.werewolf.im.event.BuddyFlagEvent;
import com.netease.pangu.werewolf.im.event.ContactEvent;
import com.netease.pangu.werewolf.im.event.ContactBindEvent;
import com.netease.pangu.werewolf.im.event.UserIdEvent;
import com.netease.pangu.werewolf.im.event.TextEvent;
import com.netease.pangu.werewolf.im.list.contact.ContactItem;
import com.netease.pangu.werewolf.myself.MyselfDialog;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.third.platform.PlatformType;
import com.netease.pangu.werewolf.third.share.ShareHelper;
import com.netease.pangu.werewolf.third.share.ShareTarget;
import com.netease.pangu.werewolf.webview.router.WebUrlHandler;
import com.netease.pangu.chat.kit.ChatKit;

import im.yixin.util.ToastUtils;
import im.yixin.device.util.ScreenUtil;

public class ChatEventHandler implements Listener {

    /**
     * Receives every dialog built in onEvent; set once in the constructor.
     */
    private final DialogManager listener;    

    /**
     * Null until setActivity runs; the contact-bind and text branches pass it on.
     */
    private Activity activity;
    
    public ChatEventHandler(DialogManager sender) {
        this.listener = sender;
    }

    @Override
    public void onEvent(Event2 event) {
        // Without a current IM client every event is dropped, including branches that never use
        // the client.
        ChatKit client = Session.currentImClient();
        if ( client == null) {
            return;
        }
        // The session named by the notice text is removed before any dialog opens; empty text
        // opens ImMsgDialog, any other text opens TeamMsgDialog.
        if (event instanceof NoticeEvent) {
            String id = ((NoticeEvent) event).getText();
            client.removeSession(id);
            if (TextUtils.isEmpty(id)) {
                listener.showDialog(new ImMsgDialog(id));
            } else {
                listener.showDialog(new TeamMsgDialog(id));
            }
        } else if (event instanceof ContactEvent) {
            ContactEvent e = (ContactEvent) event;
            listener.showDialog(new InviteDialog(e.getContact()));
        } else if (event instanceof ContactBindEvent) {
            ContactBindEvent e = (ContactBindEvent) event;
            // The event's platform, share target and contact decide the share link and text.
            shareGameResult(activity, e.getBuddy(), e.getExtra(), e.getContact());
        } else if (event instanceof UserIdEvent) {
            UserIdEvent e = (UserIdEvent) event;
            // The one shared callback keeps only the latest event, so a later UserIdEvent replaces
            // the earlier one before dispatch.
            callback.setMessage(e);
            dispatchCallback(callback);
        } else if (event instanceof TextEvent) {
            TextEvent e = (TextEvent) event;
            // The text must be a decimal number, or Long.valueOf throws NumberFormatException and
            // no dialog is shown.
            listener.showDialog(new MyselfDialog(activity, Long.valueOf(e.getText())));
        } else if (event instanceof BuddyStateEvent) {
            BuddyStateEvent e = (BuddyStateEvent) event;
            // Arguments fill ChatMoreDialog's x, y and height in that order: a fixed 70 dp
            // horizontal offset, the event's position as the vertical anchor, and its type as the
            // anchor height.
            listener.showDialog(ChatMoreDialog.createFriendMenu(e.getContactModel(), ScreenUtil.dpToPx(70), e.getPosition(), e.getType()));
        } else if (event instanceof BuddyFlagEvent) {
            BuddyFlagEvent e = (BuddyFlagEvent) event;
            // Checked opens the mode 2 menu through createStudentMenu; unchecked opens the mode 1
            // menu through createMentorMenu.
            if (e.isChecked()) {
                listener.showDialog(ChatMoreDialog.createStudentMenu(e.getContactModel(), ScreenUtil.dpToPx(70), e.getPosition(), e.getType()));
            } else {
                listener.showDialog(ChatMoreDialog.createMentorMenu(e.getContactModel(), ScreenUtil.dpToPx(70), e.getPosition(), e.getType()));
            }
        }
    }

    /**
     * Does nothing here, so the callback filled in by the UserIdEvent branch goes no further
     * unless a subclass overrides this.
     */
    protected void dispatchCallback(HomeActionCallback callback) {
    }

    /**
     * Created along with the handler, so it already exists when onEvent first runs even though it
     * is declared below.
     */
    private ActionCallback callback = new ActionCallback();

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void reset() {
    }

    /**
     * The room id and mode are read from contact first, and the thumbnail is decoded from activity
     * resources, so neither may be null.
     */
    private static void shareGameResult(Activity activity, PlatformType buddy, ShareTarget extra, ContactItem contact) {

        long roomId = contact.getRoomId();
        GameMode mode = contact.getGameMode();

        // The default link carries the session user's details; QQ shares get the plain room link
        // instead.
        String url = WebUrlHandler.JoinActionHandler.buildJoinUrlWithUser(ServerUrls.getLrsUrl(), roomId, mode, SessionManager.getInstance().getSession().getUser());
        if(buddy == PlatformType.QQ) {
            url = WebUrlHandler.JoinActionHandler.buildJoinUrl(ServerUrls.getLrsUrl(), roomId);
        }
        // Both stay null for share targets other than SESSION and TIMELINE; TIMELINE sets only the
        // title, so its description stays null.
        String title = null, desc = null;

        // As with any enum switch, a null target throws NullPointerException here. For example,
        // roomId 1234 with a 12-player mode gives a TIMELINE title naming room 1234 and a
        // 12-person game.
        switch (extra) {
            case SESSION:
                title = String.format("房间号%d，我在“奇幻狼人杀”建好房间，一起开黑啊！", roomId);
                desc = String.format("我正在玩%s，来来来，让我们一起尽情地表演吧！", mode.getSimpleName());
                break;
            case TIMELINE:
                title = String.format("奇幻狼人杀！%d号房间，%d人局，全场唯一真预言家，不服来战！", roomId, mode.getPlayerCount());
                break;
        }

        // Builds a web-page share with the launcher icon as thumbnail, aimed at the chosen target,
        // and sends it through the chosen platform.
        ShareHelper.createWebPageContent().setUrl2(url).setTitle(title).setDescription(desc)
                .setThumbnail(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher))
                .setActivity(activity)
                .setTarget(extra).shareVia(buddy);
    }

    /**
     * Holds the last UserIdEvent until onAvailable, where its user id drives the room-join
     * sequence.
     */
    private static class ActionCallback implements HomeActionCallback {

        private UserIdEvent message;

        @Override
        public void onAvailable(DialogManager actionSender) {
            // If no event has been stored yet, onAvailable does nothing.
            if (message != null) {
                // Joins using the context of the DialogManager that reports availability.
                RoomJoinHelper.joinRoomSequence(actionSender.getContext(), (int) message.getUserId());
            }
        }

        @Override
        public void onRefuse() {

        }

        @Override
        public void onError() {
            ToastUtils.showText("");
        }

        public void setMessage(UserIdEvent message) {
            this.message = message;
        }
    }
}
