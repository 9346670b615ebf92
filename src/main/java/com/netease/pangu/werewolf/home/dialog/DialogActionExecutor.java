/*
 * Turns incoming service events into dialogs. onEvent checks the event's concrete type and shows
 * the matching dialog through the host that the subclass supplies; getActivity is used only on the
 * logout path. Notice, Chat, Result, StateMessage and UserInfoEvent each map to one dialog, and
 * any other event type is ignored.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Activity;
import android.view.View;

import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.dialog.AuthKickDialog;
import com.netease.pangu.werewolf.dialog.UserBriefDialog;
import com.netease.pangu.werewolf.home.RoomJoinHelper;
import com.netease.pangu.werewolf.im.event.UserInfoEvent;
import com.netease.pangu.werewolf.im.ui.invite.InviteRecvDialog;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.service.event3.Chat;
import com.netease.pangu.werewolf.service.event3.Notice;
import com.netease.pangu.werewolf.service.event3.Result;
import com.netease.pangu.werewolf.service.event3.StateMessage;
import com.netease.pangu.werewolf.session.SessionManager;

public abstract class DialogActionExecutor implements Listener {
    @Override
    public void onEvent(Event2 event) {
        DialogManager dialogHost = getDialogHost();
        // A null host drops the event; it is not queued or retried later.
        if (dialogHost == null) {
            return;
        }

        if (event instanceof Notice) {
            Notice notice = (Notice) event;
            dialogHost.showDialog(new ReceiveInvitationDialog(notice.getText(), notice.getTime()));
        } else if (event instanceof Chat) {
            // Open dialogs are cleared first so the kick dialog stands alone. Its button logs out
            // and exits through the activity read at click time, and does nothing if getActivity
            // then returns null.
            dialogHost.dismissAll();
            dialogHost.showDialog(new AuthKickDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        SessionManager.getInstance().logoutAndExit(activity);
                    }
                }
            }));
        } else if (event instanceof Result) {
            Result result = (Result) event;

            // Only non-direct results open a review dialog; direct ones are dropped here.
            if (!result.isDirect()) {
                dialogHost.showDialog(new ReviewDialog(result.getUserId(), result.getValue(), result.getInfo()));
            }
        } else if (event instanceof StateMessage) {
            // The user brief dialog needs the current service, so without one the state message is
            // dropped.
            BaseWerewolfService service = WWServiceManager.getCurrentService();

            if (service != null) {
                StateMessage sm = (StateMessage) event;
                dialogHost.showDialog(new UserBriefDialog(service, sm.getState()) {
                    @Override
                    protected void openSubDialog(WWDialog dialog) {
                        // Sub-dialogs read the host again when they open instead of reusing
                        // dialogHost. They go to whatever host the subclass returns at that
                        // moment, and are dropped if it is null.
                        DialogManager subHost = getDialogHost();
                        if (subHost != null) {
                            subHost.showDialog(dialog);
                        }
                    }
                });
            }
        }
          else if (event instanceof UserInfoEvent) {
            final UserInfoEvent userInfoEvent = (UserInfoEvent) event;
            dialogHost.showDialog(new InviteRecvDialog(userInfoEvent.getUserInfo(), userInfoEvent.getContact()) {
                @Override
                protected void onAccept(View v) {
                    // The contact's room id is cast to int for joinRoomSequence, and the join
                    // starts from the clicked view's context.
                    RoomJoinHelper.joinRoomSequence(v.getContext(), (int) userInfoEvent.getContact().getRoomId());
                }
            });
        }
    }

    protected abstract DialogManager getDialogHost();
    protected abstract Activity getActivity();

}
