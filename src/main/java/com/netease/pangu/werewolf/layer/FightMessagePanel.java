/*
 * Manages a chat panel for one conversation shown inside a container. attach must come first: it
 * inflates the layout, creates the message list and the reply panel, and registers a friend
 * listener with the current IM client. detach removes that listener. Incoming records for the
 * bound account are added to the list and refresh an unread badge. chatMode and isApprentice
 * control whether the send or the invite control is shown and enabled. Sending is checked through
 * the IM client's permission call before it goes out.
 */
package com.netease.pangu.werewolf.layer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.k.util.UserListUtil;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.im.ui.fight.FightListHelper;
import com.netease.pangu.werewolf.im.provider.fight.FightListAdapter;
import com.netease.pangu.werewolf.im.session.panel.ReplyDraft;
import com.netease.pangu.werewolf.im.session.panel.ReplyInvitePanel;
import com.netease.pangu.werewolf.im.session.panel.ReplyPanelController;
import com.netease.pangu.werewolf.service.game.PlayerState;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.ww.chat.kit.listener.FriendListener;
import com.netease.pangu.ww.chat.kit.filter.MessageFilter;
import com.netease.pangu.ww.chat.kit.notice.ChatRecord;
import com.netease.pangu.ww.chat.kit.notice.MessageType;
import com.netease.pangu.ww.keyboard.widget.YXReplyPanelLayout;

import im.yixin.log.LogUtils;

public class FightMessagePanel {
    /**
     * Used for the unread count and markRead. This is separate from the account the message list
     * is bound to in setTarget.
     */
    private final String sessionId;
    private final boolean isApprentice;
    /**
     * Starts as OFFLINE, so the send button stays disabled until setChatMode sets NORMAL.
     */
    private PlayerState chatMode = PlayerState.OFFLINE;

    private ReplyPanelController chatPanel;

    private FightListHelper messageList;

    private TextView statusText;

    /**
     * Set together with statusText in bindStatus. updateUnread calls it whenever statusText is
     * non-null, so it must be supplied along with the text view.
     */
    private VisibilityGate hideGate;

    private View closeButton;

    private ViewGroup panelView;

    public interface VisibilityGate {
        boolean isHidden();
    }

    private FriendListener sessionListener = new FriendListener() {
        @Override
        public void onMessageRemoved(MessageType type, long msgId) {
            // messageList is null until attach runs. Events arriving before that are dropped.
            if (messageList != null) {
                messageList.removeItem(type, msgId);
            }
        }

        @Override
        public void onMessageReceived(ChatRecord record) {
            // Records for any account other than the one bound in setTarget are ignored, and the
            // badge is left unchanged.
            if (messageList != null && TextUtils.equals(messageList.getAccount(), record.getAccount())) {
                messageList.onNewItem(record);
                updateUnread();
            }
        }

        @Override
        public boolean accept(MessageType type) {
            return messageList != null && messageList.acceptsType(type);
        }
    };

    public FightMessagePanel(String sessionId, boolean isApprentice) {
        this.sessionId = sessionId;
        this.isApprentice = isApprentice;
    }

    public void setCloseListener(View.OnClickListener listener) {
        // closeButton is only assigned in attach, so this must be called after attach.
        closeButton.setOnClickListener(listener);
    }

    public void setTarget(String sessionId, String sessionName) {
        LogUtils.debug("FightMessagePanel", "setTarget sessionId:" + sessionId + ",tag:" + sessionName);
        // The bind happens only if both values are non-empty and attach has run. Otherwise the
        // call only logs.
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(sessionName) && messageList != null) {
            messageList.bind(sessionId, sessionName);
        }
    }

    public void bindStatus(TextView statusText, VisibilityGate visibilityGate) {
        this.statusText = statusText;
        this.hideGate = visibilityGate;
    }

    public void hideStatus() {
        if (statusText != null) {
            statusText.setVisibility(View.GONE);
        }
    }

    public void refreshPanel() {
        updateUnread();
        if (chatPanel != null) {
            // The unread badge is refreshed first, then the reply panel is asked to handle a back
            // action.
            chatPanel.handleBack();
        }
    }

    public void setChatMode(PlayerState chatMode) {
        // updateSendEnabled reads this field. The new mode shows up whenever the panel next
        // recomputes its send state.
        this.chatMode = chatMode;
        if (chatPanel != null) {
            chatPanel.refreshSendState();
        }
    }

    public void attach(ViewGroup container) {
        Context context = container.getContext();
        panelView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.im_chat_fight_panel, container, false);
        container.addView(panelView);

        closeButton = panelView.findViewById(R.id.im_close);

        // Accepts every record, so any filtering comes from the list helper and the listener's
        // account check.
        final MessageFilter<ChatRecord> filter = new MessageFilter<ChatRecord>() {
            @Override
            public boolean accept(ChatRecord item) {
                return true;
            }
        };
        messageList = new FightListHelper(container, filter, new FightListAdapter());

        chatPanel = new ReplyInvitePanel((YXReplyPanelLayout) panelView.findViewById(R.id.im_chat_reply)) {
            @Override
            protected boolean onDraftSend(ReplyDraft draft) {
                boolean allow = true;
                ChatKit chat = Session.currentImClient();
                messageList.logState();
                // With no IM client or no bound account, the draft is refused outright. Otherwise
                // the client's permission check decides.
                if (chat != null && messageList.hasAccount()) {
                    allow = chat.checkPermission(messageList.getAccount(), draft.getText(), messageList.getBoxId());
                } else {
                    LogUtils.debug("FightMessagePanel", "onSendCommit is invalid");
                    allow = false;
                }

                return allow;
            }

            @Override
            protected void onInviteClick(View v) {
                FightMessagePanel.this.onReplyClick(v);
            }

            @Override
            protected void updateSendEnabled(EditText editText) {
                // Enabled only when there is text and the mode is NORMAL. For example, typed text
                // while OFFLINE still leaves it disabled.
                boolean onlyAlive = !TextUtils.isEmpty(editText.getText()) && chatMode == PlayerState.NORMAL;
                getSendButton().setEnabled(onlyAlive);
                // For an apprentice the send button is always shown and the invite button always
                // hidden, whatever the mode.
                if (isApprentice) {
                    getSendButton().setVisibility(View.VISIBLE);
                    getInviteButton().setVisibility(View.GONE);
                } else {
                    // For a non-apprentice in the GONE state, the send button is swapped for the
                    // view from getInviteButton().
                    boolean allowChat = chatMode != PlayerState.GONE;
                    getInviteButton().setVisibility(allowChat ? View.GONE : View.VISIBLE);
                    getSendButton().setVisibility(allowChat ? View.VISIBLE : View.GONE);
                }
            }
        };

        ReplyDraft draft = new ReplyDraft();
        // The hint string is chosen by isApprentice.
        draft.setHintResId(isApprentice ? R.string.fight_chat_with_apprentice : R.string.fight_chat_with_mentor);
        chatPanel.setDraft(draft);

        ChatKit chat = Session.currentImClient();
        // With no client at attach time, no listener is registered, so the list receives no live
        // records.
        if (chat != null) {
            chat.addFriendListener(sessionListener);
        }
    }

    /**
     * Empty hook that subclasses override. The reply panel's invite click is forwarded here.
     */
    protected void onReplyClick(View v) {

    }

    public void detach() {
        ChatKit chat = Session.currentImClient();
        if (chat != null) {
            chat.removeFriendListener(sessionListener);
        }
    }

    private void updateUnread() {
        if (messageList != null && statusText != null) {
            ChatKit chat = Session.currentImClient();
            if (chat != null) {
                // The badge number is the value returned by getRelationType for sessionId.
                int count = chat.getRelationType(sessionId);
                // Example with a count of 3: if the gate reports hidden, the session is marked
                // read and the badge stays GONE. If it is not hidden, the badge shows the
                // formatted 3.
                if (count > 0 && hideGate.isHidden()) {
                    chat.markRead(sessionId);
                }

                statusText.setText(UserListUtil.formatBadgeCount(count));
                statusText.setVisibility((!hideGate.isHidden() && count > 0) ? View.VISIBLE : View.GONE);
            }
        }
    }
}
