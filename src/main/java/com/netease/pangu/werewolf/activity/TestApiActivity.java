/*
 * Test screen for mentor and friend RPCs run against the currently active service. When a session
 * exists, it shows the session's URL, account id and token, and wires three buttons that read a
 * target account id from the text field. It also wires a button that sends a relation query and
 * three checkboxes that each send their new checked state as a shield flag. Every callback only
 * logs on a success response of the expected type and ignores errors. With no session, it only
 * logs, and none of the controls get listeners.
 */
package com.netease.pangu.werewolf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.method.friend.request.ShieldFriendRequest;
import com.netease.pangu.werewolf.service.method.friend.response.ShieldFriendResponse;
import com.netease.pangu.werewolf.service.method.mentor.request.GameAcceptRequest;
import com.netease.pangu.werewolf.service.method.mentor.request.MimeRequest;
import com.netease.pangu.werewolf.service.method.mentor.request.StudentApplyShieldRequest;
import com.netease.pangu.werewolf.service.method.mentor.request.TeacherApplyShieldRequest;
import com.netease.pangu.werewolf.service.method.stlifecycle.GameAccept;
import com.netease.pangu.werewolf.service.method.stlifecycle.StudentShieldApply;
import com.netease.pangu.werewolf.service.method.stlifecycle.TeacherAccept;
import com.netease.pangu.werewolf.service.method.stlifecycle.TeacherApply;
import com.netease.pangu.werewolf.service.method.stlifecycle.TeacherShieldApply;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;

import im.yixin.util.ToastUtils;
import im.yixin.log.LogUtils;

public class TestApiActivity extends AppCompatActivity {
    /**
     * Launches the screen with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, TestApiActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_api);
        // Final so the click listeners can read the field's current text each time they run.
        final EditText editText = (EditText) findViewById(R.id.edit_text);
        // Captured once at creation, so every request from this screen goes through this service
        // even if the current service changes later.
        final BaseWerewolfService service = WWServiceManager.getCurrentService();
        TextView tv = (TextView) findViewById(R.id.tv);
        Session session = SessionManager.getInstance().getSession();
        // Listeners are registered only in the else branch, so without a session every button and
        // checkbox on the screen does nothing.
        if (session == null) {
            LogUtils.debug("TestApiActivity", "user is empty");
        } else {
            tv.setText("url:" + session.getLinkInfo().getUrl() + "\naccid:" + session.getUser().getAccId() + "\ntoken:"
                    + session.getUser().getToken());

            findViewById(R.id.apply_mentor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read when the button is clicked, not when the screen is created.
                    String str = editText.getText().toString();
                    // Empty text shows a toast and sends nothing. Text that is not a valid long
                    // makes Long.valueOf throw NumberFormatException.
                    if (TextUtils.isEmpty(str)) {
                        ToastUtils.showText("请输入对方id");
                        return;
                    }
                    // The reason is a fixed string, and the parsed id is the account being asked.
                    String reason = "请求拜师";
                    service.sendRequest(new com.netease.pangu.werewolf.service.method.mentor.request.TeacherApplyRequest(
                            Long.valueOf(str).longValue(), reason, "", new AsyncCallback() {
                        @Override
                        public void onResponse(RpcResponse response) {
                            // Success is logged only when the response is a TeacherApply and
                            // isSuccess is true. Any other type, a failed response or an error
                            // produces no output.
                            if (response instanceof TeacherApply) {
                                if (response.isSuccess()) {
                                    LogUtils.debug("TestApiActivity", "apply mentor success");
                                }
                            }
                        }

                        @Override
                        public void onError(CallError error) {

                        }
                    }));
                }
            });
            findViewById(R.id.relation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both callbacks are empty, so the request is sent but its result is never
                    // shown or logged.
                    MimeRequest mimeRequest = new MimeRequest(new AsyncCallback() {
                        @Override
                        public void onResponse(RpcResponse response) {

                        }

                        @Override
                        public void onError(CallError error) {

                        }
                    });
                    service.sendRequest(mimeRequest);
                }
            });
            findViewById(R.id.accept_invite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str = editText.getText().toString();
                    if (TextUtils.isEmpty(str)) {
                        ToastUtils.showText("请输入对方id");
                        return;
                    }
                    // Accepts a game invitation from the account id typed in the field. The log
                    // line requires a successful GameAccept response.
                    GameAcceptRequest acceptRequest = new GameAcceptRequest(Long.valueOf(str).longValue(), new AsyncCallback() {
                        @Override
                        public void onResponse(RpcResponse response) {
                            if (response instanceof GameAccept && response.isSuccess()) {
                                LogUtils.debug("TestApiActivity", "accept invitation success");
                            }
                        }

                        @Override
                        public void onError(CallError error) {

                        }
                    });
                    service.sendRequest(acceptRequest);
                }
            });

            findViewById(R.id.accept_mentor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str = editText.getText().toString();
                    if (TextUtils.isEmpty(str)) {
                        ToastUtils.showText("请输入对方id");
                        return;
                    }
                    // Uses the fully qualified request class name, and logs only on a successful
                    // TeacherAccept response.
                    com.netease.pangu.werewolf.service.method.mentor.request.TeacherAcceptRequest request
                            = new com.netease.pangu.werewolf.service.method.mentor.request.TeacherAcceptRequest(
                            Long.valueOf(str).longValue(), new AsyncCallback() {
                        @Override
                        public void onResponse(RpcResponse response) {
                            if (response instanceof TeacherAccept && response.isSuccess()) {
                                LogUtils.debug("TestApiActivity", "accept mentor success");
                            }
                        }

                        @Override
                        public void onError(CallError error) {

                        }
                    });
                    service.sendRequest(request);
                }
            });

            // The listener fires on each change of the checkbox, not when it is registered, and
            // sends the new checked state as the shield flag.
            CheckBox checkBox = (CheckBox) findViewById(R.id.apply_apprentice_setting);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    StudentApplyShieldRequest request = new StudentApplyShieldRequest(isChecked, new AsyncCallback() {
                        @Override
                        public void onResponse(RpcResponse response) {
                            if (response instanceof StudentShieldApply && response.isSuccess()) {
                                LogUtils.debug("TestApiActivity", "shield success");
                            }
                        }

                        @Override
                        public void onError(CallError error) {

                        }
                    });
                    service.sendRequest(request);
                }
            });
            // The local variable is reused for the next checkbox. The listener already attached to
            // the previous box is not affected by the reassignment.
            checkBox = (CheckBox) findViewById(R.id.apply_mentor_setting);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    TeacherApplyShieldRequest request = new TeacherApplyShieldRequest(isChecked, new AsyncCallback() {
                        @Override
                        public void onResponse(RpcResponse response) {
                            if (response instanceof TeacherShieldApply && response.isSuccess()) {
                                LogUtils.debug("TestApiActivity", "shield success");
                            }
                        }

                        @Override
                        public void onError(CallError error) {

                        }
                    });
                    service.sendRequest(request);
                }
            });

            // Same pattern for the friend setting: the checked state is sent as the shield flag of
            // a ShieldFriendRequest.
            checkBox = (CheckBox) findViewById(R.id.apply_friend_setting);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ShieldFriendRequest request = new ShieldFriendRequest(isChecked, new AsyncCallback() {
                        @Override
                        public void onResponse(RpcResponse response) {
                            // All three shield callbacks log the same text, so the log does not
                            // show which setting succeeded.
                            if (response instanceof ShieldFriendResponse && response.isSuccess()) {
                                LogUtils.debug("TestApiActivity", "shield success");
                            }
                        }

                        @Override
                        public void onError(CallError error) {

                        }
                    });
                    service.sendRequest(request);
                }
            });
        }
    }
}
