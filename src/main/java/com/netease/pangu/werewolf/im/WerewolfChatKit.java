/*
 * Adapts the generic chat kit to the app: avatars are loaded with Glide or picked by notice
 * category, chat records come from the user's preferences database, system messages become friend
 * request records, and mentor and apprentice requests and their answers go out as JSON notices.
 * The relation manager built in createRelationManager is kept in a field because the request
 * methods send through it, so it must exist before any of them is called. An answer is sent first,
 * and only on success is sendMessage called with the original request type, followed by the
 * caller's success callback.
 */
package com.netease.pangu.werewolf.im;

import android.content.Context;
import android.widget.ImageView;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.chat.kit.FailureCallback;
import com.netease.pangu.werewolf.R;
import com.bumptech.glide.Glide;
import com.netease.pangu.werewolf.k.friendrequest.FriendRequestMessage;
import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.storage.StorageFactory;
import com.netease.pangu.ww.chat.kit.notice.ChatRecord;
import com.netease.pangu.ww.chat.kit.notice.ChatRecordDao;
import com.netease.pangu.ww.chat.kit.notice.MessageType;
import com.netease.pangu.ww.e.b.recent.RecentContactManager;
import com.netease.pangu.ww.im.uikit.relation.RelationManager;
import com.netease.pangu.ww.message.attachment.AttachmentCategory;

import im.yixin.json.JsonObjectWrapper;

/**
 * The app's IM client: the chat kit over the IM service, with the notice records kept in the
 * user's preferences database, friend requests read from system messages and the mentor
 * applications and answers sent as notices.
 */
public class WerewolfChatKit extends ChatKit {

    /**
     * Set only in createRelationManager and null until then.
     */
    private RelationManager relations;

    public WerewolfChatKit() {
        // Registers this object through ChatKit's setInstance as the kit in use.
        setInstance(this);
    }

    @Override
    protected void renderAvatar(ImageView view, String url) {
        // The default avatar shows while loading and when the load fails; dontAnimate drops
        // Glide's fade so reused views switch at once.
        Glide.with(view.getContext())
                .load(url)
                .placeholder(R.drawable.home_avatar_def)
                .error(R.drawable.home_avatar_def)
                .dontAnimate()
                .into(view);
    }

    @Override
    protected void renderAvatar(ImageView view, AttachmentCategory category) {
        // Official and mentor notices get fixed icons; every other category gets the default
        // avatar.
        switch (category) {
            case Official:
                view.setImageResource(R.drawable.im_chat_icon_sysytem_message);
                break;
            case Mentor:
                view.setImageResource(R.drawable.pic_mentor_head);
                break;
            default:
                view.setImageResource(R.drawable.home_avatar_def);
                break;
        }
    }

    @Override
    protected RelationManager createRelationManager() {
        relations = new RelationManager() {
            // Each relation manager owns one storage factory, opened per account in openRecords
            // and closed in closeRecords.
            private final StorageFactory storage = new StorageFactory();

            @Override
            protected ChatRecordDao openRecords(Context context, String account) {
                storage.open(context, account);
                // The cast requires the opened store to be the app's preferences manager, which
                // holds the notice records.
                return ((WerewolfPrefsManager) storage.getStore()).getMsgStore();
            }

            @Override
            protected void closeRecords() {
                storage.close();
            }

            @Override
            protected ChatRecord fromSystemMessage(SystemMessage message) {
                return new FriendRequestMessage(message);
            }
        };
        return relations;
    }

    @Override
    protected RecentContactManager createSessionManager() {
        return new RecentContactManager();
    }

    /**
     * Asks the account to be this user's mentor.
     */
    @Override
    public void queryMessages(String account, String remote, String local, FailureCallback<Void> callback) {
        // The local argument becomes the notice text and remote becomes its source, following
        // sendApplication's parameter order.
        sendApplication(account, MessageType.APPLY_TEACHER, local, remote, callback);
    }

    /**
     * Asks the account to be this user's apprentice.
     */
    @Override
    public void queryRemoteMessages(String account, String remote, String local, FailureCallback<Void> callback) {
        sendApplication(account, MessageType.APPLY_STUDENT, local, remote, callback);
    }

    /**
     * Answers the account's request to be this user's mentor.
     */
    @Override
    public void setSessionStick(String account, boolean accept, FailureCallback<Void> callback) {
        sendAnswer(account, MessageType.APPLY_TEACHER,
                accept ? MessageType.ACCEPT_TEACHER_APPLY : MessageType.DENY_TEACHER_APPLY, callback);
    }

    /**
     * Answers the account's request to be this user's apprentice.
     */
    @Override
    public void setSessionMute(String account, boolean accept, FailureCallback<Void> callback) {
        sendAnswer(account, MessageType.APPLY_STUDENT,
                accept ? MessageType.ACCEPT_STUDENT_APPLY : MessageType.DENY_STUDENT_APPLY, callback);
    }

    private void sendApplication(String account, MessageType type, String text, String source,
                                 RequestCallback<Void> callback) {
        // The notice body is {"type": code, "content": {"text": ..., "source": ...}}, turned into
        // a string for the relation manager.
        JsonObjectWrapper content = new JsonObjectWrapper();
        content.put("text", text);
        content.put("source", source);
        JsonObjectWrapper json = new JsonObjectWrapper();
        json.put("type", type.getCode());
        json.put("content", content);
        relations.sendNotice(account, json.toJsonString(), callback);
    }

    private void sendAnswer(final String account, final MessageType request, MessageType answer,
                            final FailureCallback<Void> callback) {
        // Answers carry empty text and no source, so only the type code tells accept from deny.
        JsonObjectWrapper content = new JsonObjectWrapper();
        content.put("text", "");
        JsonObjectWrapper json = new JsonObjectWrapper();
        json.put("type", answer.getCode());
        json.put("content", content);
        // The caller's callback is wrapped so the follow-up step runs only after the answer was
        // sent; failures and exceptions pass through unchanged.
        relations.sendNotice(account, json.toJsonString(), new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The answered request leaves the list.
                sendMessage(account, request);
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
    }
}
