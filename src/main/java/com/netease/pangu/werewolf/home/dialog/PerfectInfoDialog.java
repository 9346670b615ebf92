/*
 * Lets the user complete their profile (nickname, gender and avatar) before continuing from the
 * home screen. onDialogCreated finds the views, wires the listeners and then fills the fields from
 * the UserInfo given to the constructor. Nickname length is checked locally against a minimum of 4
 * and a maximum of 16 units as counted by ChineseAwareLengthFilter, and it is checked with the
 * server for duplicates when the field loses focus. A new avatar arrives through a HeadImageEvent
 * on the event bus. Submitting sends a UserUpdate that holds only the changed fields, and
 * saveCallback stores the result and dismisses the dialog.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.home.stage.HomeStageIdle;
import com.netease.pangu.werewolf.image.ImageLoader;
import com.netease.pangu.werewolf.myself.HeadImageEvent;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.service.AccountService;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.game.Gender;
import com.netease.pangu.werewolf.service.method.main.api.UserUpdate;
import com.netease.pangu.werewolf.service.method.main.result.UserUpdateResult;
import com.netease.pangu.werewolf.sound.EventBusDialog;
import com.netease.pangu.werewolf.widget.ChineseAwareLengthFilter;
import com.netease.pangu.werewolf.widget.GameButton;
import com.netease.pangu.ww.util.imagepicker.ImagePicker;

import java.util.Locale;

import im.yixin.log.LogUtils;
import im.yixin.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PerfectInfoDialog extends EventBusDialog {

    /**
     * Profile as it was when the dialog opened. Both the duplicate check and fillUpdateRequest
     * compare the user's edits against it.
     */
    private UserInfo userInfo;
    private Activity activity;
    private AccountService accountService;
    private BaseWerewolfService gameService;

    private CheckBox maleBox;
    private CheckBox femaleBox;
    private TextView hintText;
    private ImageView changeAvatarView;
    private TextView nicknameLimitText;
    private EditText nicknameEdit;
    private GameButton confirmButton;
    private ImageView avatarView;

    /**
     * Set on the first text change so that the hint is cleared only once per dialog.
     */
    private boolean hintCleared;

    /**
     * URL of an avatar picked in this dialog, filled by onMessageEvent; it stays null until a
     * HeadImageEvent arrives.
     */
    private String avatarUrl;

    public PerfectInfoDialog(Activity activity, UserInfo info) {
        super("PerfectInfoDialog");
        this.userInfo = info;
        this.activity = activity;
        this.accountService = new AccountService(activity);
        this.gameService = WWServiceManager.getCurrentService();
        setCancelable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_perfect_info;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {

        avatarView = (ImageView) dialog.findViewById(R.id.iv_avatar);
        femaleBox = (CheckBox) dialog.findViewById(R.id.cb_female);
        maleBox = (CheckBox) dialog.findViewById(R.id.cb_male);
        hintText = (TextView) dialog.findViewById(R.id.tv_hint);

        changeAvatarView = (ImageView) dialog.findViewById(R.id.iv_change);
        nicknameLimitText = (TextView) dialog.findViewById(R.id.tv_nickname_limit);
        nicknameEdit = (EditText) dialog.findViewById(R.id.et_nickname);
        confirmButton = (GameButton) dialog.findViewById(R.id.btn_confirm);

        dialog.setCancelable(false);

        // The listeners are bound before applyUserInfo, so the setText there already fires the
        // TextWatcher: hintCleared becomes true and the counter is drawn from the prefilled
        // nickname.
        bindListeners();

        applyUserInfo();

    }

    private void applyUserInfo() {
        // The input filter caps entry at 16 units, which matches the "/16" in the counter.
        InputFilter[] filters = new InputFilter[]{new ChineseAwareLengthFilter(16)};
        nicknameEdit.setFilters(filters);
        if (userInfo != null) {
            ImageLoader.load(avatarView, userInfo.getHeadImg());
            nicknameEdit.setText(userInfo.getNick());
            // An unrecognised sex code leaves both boxes unchecked, and fillUpdateRequest then
            // reads that as Gender.UNKNOWN.
            Gender gender = Gender.fromCode(userInfo.getSex());
            if (gender == Gender.Male) {
                maleBox.setChecked(true);
            } else if (gender == Gender.Female) {
                femaleBox.setChecked(true);
            }
            updateNickCount();
        }
    }

    private void updateNickCount() {
        // The count is taken on the trimmed text. For example, a nickname counting 3 units shows
        // the too-short hint and "3/16", while one counting 5 clears the hint and shows "5/16".
        int cur = ChineseAwareLengthFilter.countLength(getNickname());
        if (cur < 4) {
            hintText.setText(R.string.nick_tip_too_short);
        } else {
            hintText.setText("");
        }
        nicknameLimitText.setText(String.format(Locale.CHINA, "%d/16", cur));
    }

    private String getNickname() {
        return nicknameEdit.getText().toString().trim();
    }

    private void bindListeners() {
        nicknameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // The server check runs only when focus leaves the field, not on every
                    // keystroke.
                    checkNicknameOnline();
                }
            }
        });

        nicknameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkNicknameOnline();
                    nicknameEdit.clearFocus();
                }
                // Returns false so the editor action is not reported as consumed.
                return false;
            }
        });

        changeAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAvatar();
            }
        });

        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the first change clears the hint. updateNickCount runs right after and may
                // set the too-short hint again.
                if (!hintCleared) {
                    hintCleared = true;
                    hintText.setText("");
                }
                updateNickCount();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        maleBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs. Clicking a checked
                // male box unchecks it, so the first branch re-checks it. Clicking an unchecked
                // one checks it, so the else branch clears female. Either way the two boxes act
                // like radio buttons.
                nicknameEdit.clearFocus();
                if (!maleBox.isChecked()) {
                    maleBox.setChecked(true);
                    femaleBox.setChecked(false);
                } else {
                    femaleBox.setChecked(!maleBox.isChecked());
                }
            }
        });

        femaleBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the male handler: the clicked box ends up checked and male ends up
                // unchecked.
                nicknameEdit.clearFocus();
                if (!femaleBox.isChecked()) {
                    maleBox.setChecked(false);
                    femaleBox.setChecked(true);
                } else {
                    maleBox.setChecked(!femaleBox.isChecked());
                }
            }
        });

    }

    @Override
    public void onSessionCode(int code) {

    }

    @Override
    protected int getThemeResId() {
        return R.style.WWDialogStyle_NoResize;
    }

    private void checkNicknameOnline() {
        LogUtils.debug("PerfectInfoDialog", "checkAvailableFromServer");
        String nickname = getNickname();
        final int nicknameLength = ChineseAwareLengthFilter.countLength(nicknameEdit.getText().toString());
        // Unlike updateNickCount, this length is counted on the untrimmed text, while the value
        // sent to the server is trimmed.
        if (nicknameLength < 4) {
            hintText.setText(R.string.nick_tip_too_short);
            return;
        }
        // No server round trip when the nickname equals the one already on the profile.
        if (TextUtils.equals(nickname, userInfo.getNick())) {
            return;
        }
        accountService.checkNickname(nickname, new AccountService.NicknameCheckCallback() {
            @Override
            public void onNicknameChecked(boolean availble) {
                // The hint shows a fixed duplicate-nickname message when the server reports the
                // name as taken, and is cleared otherwise.
                hintText.setText(availble ? "" : "该昵称已重复");
            }
        });
    }

    private void submit() {
        int cur = ChineseAwareLengthFilter.countLength(getNickname());
        // Submission is blocked locally below 4 units and only shows the hint. A long enough
        // nickname goes to the server, which handles all further checks through saveCallback.
        if (cur < 4) {
            hintText.setText(R.string.nick_tip_too_short);
        } else {
            UserUpdate request = new UserUpdate(saveCallback);
            fillUpdateRequest(request);
            gameService.send(request);
        }
    }

    /**
     * Fills the request only with fields that differ from userInfo, so unchanged values are left
     * unset. If userInfo is null, the request is sent with no fields.
     */
    private void fillUpdateRequest(UserUpdate request) {
        if (userInfo != null) {
            // Unlike getNickname, the nickname sent here is not trimmed.
            String nick = nicknameEdit.getText().toString();
            Gender gender;
            if (maleBox.isChecked()) {
                gender = Gender.Male;
            } else if (femaleBox.isChecked()) {
                gender = Gender.Female;
            } else {
                gender = Gender.UNKNOWN;
            }
            if (gender.getCode() != userInfo.getSex()) {
                request.setSex(gender.getCode());
            }
            if (!nick.equals(userInfo.getNick())) {
                request.setNick(nick);
            }
            if (!userInfo.getHeadImg().equals(avatarUrl)) {
                request.setHeadImg(avatarUrl);
            }
        }
    }

    /**
     * Delivered on the main thread, so the avatar view can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HeadImageEvent event) {
        avatarUrl = event.getHeadImgUrl();
        ImageLoader.load(avatarView, avatarUrl);
    }

    private void pickAvatar() {
        // Opens the shared image picker anchored to the activity's decor view. The chosen image
        // comes back through HeadImageEvent rather than through a return value.
        ImagePicker.showPickerMenu(activity, 1, activity.getWindow().getDecorView(), 720, 720, "设置头像");
    }

    /**
     * Created along with the dialog, so it is ready before any submit.
     */
    private AsyncCallback saveCallback = new AsyncCallback() {
        @Override
        public void onResponse(RpcResponse rpcResponse) {
            if (rpcResponse.isSuccess()) {
                // On success the response is cast to UserUpdateResult. Its UserInfo is then pushed
                // to the game service and the session store for the current account. HomeStageIdle
                // is posted on the default EventBus before the dialog closes.
                UserUpdateResult response = (UserUpdateResult) rpcResponse;
                UserInfo userInfo = response.getUserInfo();
                gameService.setUserInfo(userInfo);
                SessionManager.getInstance().updateUserInfo(gameService.getAccId(), userInfo);
                EventBus.getDefault().post(new HomeStageIdle());
                dismissDialog();
            } else {
                // A server-side rejection shows the result code's message in the hint and keeps
                // the dialog open so the user can edit and retry.
                hintText.setText(rpcResponse.getCode().getMessage());
            }
        }

        @Override
        public void onError(CallError error) {
            LogUtils.error("PerfectInfoDialog", error.toString());
            // A transport failure only logs the error and shows a toast; the dialog stays open.
            ToastUtils.showText("保存失败");
        }
    };
}
