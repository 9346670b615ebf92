/*
 * Hosts one chat conversation. The fragment inflates the message layout and reads the peer
 * account, session type, anchor message and customization from its arguments. It then wires a
 * message list, a reply panel and a not-friend tip bar to that data. Incoming messages and read
 * receipts from the NIM observer service go to the message list, and contact changes that include
 * the peer re-evaluate the reply bar. Drafts become text messages through sendMessage2. The peer
 * is marked as the chatting account in onResume and cleared in onPause, and observers registered
 * in onViewCreated are released in onDestroyView.
 */
package com.netease.pangu.werewolf.im.session.chat;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.im.session.SessionState;
import com.netease.pangu.werewolf.im.session.panel.NotFriendBar;
import com.netease.pangu.werewolf.im.session.panel.ReplyDraft;
import com.netease.pangu.werewolf.im.session.panel.ReplyPanelController;
import com.netease.pangu.werewolf.im.session.info.SessionCallback;
import com.netease.pangu.werewolf.im.session.info.SessionParams;
import com.netease.pangu.werewolf.im.session.module.list.MessageListView;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.ww.chat.kit.contact.ContactManager;
import com.netease.pangu.ww.keyboard.widget.YXReplyPanelLayout;
import com.netease.pangu.ww.ui.base.BaseFragment;

import java.util.List;

/**
 * 会话窗口
 */
public class ChatFragment extends BaseFragment implements SessionCallback {
    /**
     * Filled by initArguments at the start of every onViewCreated, so these are valid only once
     * the view exists.
     */
    protected String sessionAccount;
    protected String myAccount;
    protected SessionTypeEnum sessionType;

    private View rootView;
    /**
     * May be null when no customization argument was passed; a non-null value with enabled set
     * forces the reply bar to show.
     */
    private SessionState customization;

    protected MessageListView messageList;
    protected ReplyPanelController replyPanel;
    private NotFriendBar tipBar;

    private SessionParams dataSource;
    /**
     * Bundle.getSerializable returns null when no "anchor" argument exists, and the list receives
     * that null as is.
     */
    private IMMessage anchorMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initArguments();

        // The list survives view recreation because onDestroyView calls onDestroy but keeps the
        // reference, so a second pass resets it with the new parameters instead of rebuilding it.
        if (messageList == null) {
            messageList = new MessageListView(dataSource, rootView, anchorMessage, false, false);
        } else {
            messageList.reset(dataSource, anchorMessage);
        }

        // replyPanel and tipBar are nulled in onDestroyView, so both are rebuilt against the new
        // root view each time the view is created.
        if (replyPanel == null) {
            replyPanel = new ReplyPanelController((YXReplyPanelLayout) rootView.findViewById(R.id.im_chat_reply)) {
                @Override
                protected boolean onDraftSend(ReplyDraft draft) {
                    IMMessage msg = MessageBuilder.createTextMessage(sessionAccount, sessionType, draft.getText());
                    if (sendMessage2(msg)) {
                        clearText();
                    }
                    // Returns false whatever happened; the text is cleared only when sendMessage2
                    // accepted the message.
                    return false;
                }
            };
            replyPanel.setDraft(new ReplyDraft());
            replyPanel.setPanelListener(new ReplyPanelController.PanelListener() {
                @Override
                public void onShow() {
                    // Showing the panel scrolls the list to the bottom, passing 200 to
                    // scrollToBottom.
                    dismissLoading();
                }

                @Override
                public void onHide() {
                }
            });
        }

        if (tipBar == null) {
            tipBar = new NotFriendBar(rootView, sessionAccount);
        }

        // Must be balanced by registerObservers(false) in onDestroyView so the same observer
        // instances are removed.
        registerObservers(true);
        refreshReplyPanel();
    }

    /**
     * Without an IM client nothing changes. For a P2P stranger the tip is visible and the bar
     * shown. For a friend the bar is hidden unless customization.enabled is true; any other
     * combination shows the bar.
     */
    private void refreshReplyPanel() {
        ChatKit chatKit = Session.currentImClient();
        if (chatKit != null) {
            boolean p2p = sessionType == SessionTypeEnum.P2P;
            boolean isFriend = chatKit.getContactStore().isFriend(sessionAccount);
            tipBar.setVisibility(p2p && !isFriend ? View.VISIBLE : View.GONE);

            boolean keyboardDisabled = customization != null && customization.enabled;
            if (!keyboardDisabled && isFriend) {
                replyPanel.hideBar();
            } else {
                replyPanel.showBar();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the chatting account set in onResume, so the SDK no longer treats this peer as
        // the open conversation.
        NIMClient.getService(MsgService.class).setChattingAccount(
                MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        messageList.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        messageList.onResume();

        NIMClient.getService(MsgService.class).setChattingAccount(sessionAccount, sessionType);
        // While this fragment is resumed, the volume keys drive the voice-call stream.
        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        messageList.onDestroy();
        registerObservers(false);
        replyPanel = null;
        tipBar = null;
    }

    public boolean refreshView() {
        // Back handling: the panel gets the first chance, and the list is asked only when the
        // panel did not consume it. True means the press was handled.
        return replyPanel.handleBack() || messageList.onBackPressed();
    }

    private void initArguments() {
        // getArguments must be non-null and use these keys; a missing "type" leaves sessionType
        // null.
        sessionAccount = getArguments().getString("account");
        myAccount = getArguments().getString("account_myself");
        sessionType = (SessionTypeEnum) getArguments().getSerializable("type");
        anchorMessage = (IMMessage) getArguments().getSerializable("anchor");
        customization = (SessionState) getArguments().getSerializable("customization");

        // Passes this fragment as the SessionCallback, so onClose and isClosable below answer for
        // the data source.
        dataSource = new SessionParams(getActivity(), sessionAccount, myAccount, sessionType, this);
    }

    /**
     * ***************************************** 消息发送 ***********************************
     */

    protected boolean canSendMessage(IMMessage message) {
       // Veto hook run before every send; the base class always allows.
       return true;
    }

    /**
     * **************************** 消息接收 *********************************
     */

    private void registerObservers(boolean register) {
        // The same flag adds or removes all three listeners, keeping registration symmetric.
        MsgServiceObserve service = (MsgServiceObserve) NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(messageObserver, register);
        service.observeMessageReceipt(receiptObserver, register);

        ChatKit chatKit = Session.currentImClient();
        // Without an IM client the contact listener is neither added nor removed.
        if (chatKit != null) {
            if (register) {
                chatKit.addEventListener(onlineListener);
            } else {
                chatKit.removeEventListener(onlineListener);
            }
        }
    }


    /**
     * Raw Observer, so the event is cast; null or empty batches are ignored.
     */
    Observer<List<IMMessage>> messageObserver = new Observer() {
        @Override
        public void onEvent(Object o) {
            handleMessages((List<IMMessage>) o);
        }

        public void handleMessages(List<IMMessage> messages) {
            if (messages != null && !messages.isEmpty()) {
                messageList.onIncomingMessage(messages);
                refreshMessageList();
            }
        }
    };

    /**
     * The receipt contents are ignored; any batch refreshes all receipts in the list.
     */
    private Observer<List<MessageReceipt>> receiptObserver = new Observer() {
        @Override
        public void onEvent(Object o) {
            handleReceipts((List<MessageReceipt>) o);
        }

        public void handleReceipts(List<MessageReceipt> messageReceipts) {
            refreshReceipts();
        }
    };

    /**
     * ****************************** 发送消息 **********************************
     */

    public boolean sendMessage2(IMMessage message) {
        // Order matters: veto check, the beforeSend hook, the SDK send, then the local list
        // update. Returns false only on a veto.
        if (!canSendMessage(message)) {
            return false;
        }

        // send message to server
        beforeSend(message);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        messageList.onMsgSend(message);

        return true;
    }

    /**
     * Empty hook called just before each message is handed to the SDK.
     */
    private void beforeSend(IMMessage message) {
    }

    public void dismissLoading() {
        messageList.scrollToBottom(200L);
    }

    /**
     * SessionCallback
     */

    @Override
    public void onClose() {
        // Closing the session dismisses the reply panel.
        replyPanel.dismiss();
    }

    @Override
    public boolean isClosable() {
        return true;
    }

    /**
     * **************************** SessionActivityResult ****************************
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        messageList.onActivityResult(requestCode, resultCode, data);
    }


    private void refreshMessageList() {
        messageList.refreshMessageList();
    }

    public void refreshReceipts() {
        messageList.refreshReceipts();
    }
    /**
     * Only changes whose account list contains the current peer refresh the panel; a null list is
     * ignored.
     */
    private ContactManager.EventListener onlineListener = new ContactManager.EventAdapter() {
        @Override
        protected void onAccountsChanged(List<String> accounts) {
            if (accounts != null) {
                if (accounts.contains(sessionAccount)) {
                    refreshReplyPanel();
                }
            }
        }
    };
}
