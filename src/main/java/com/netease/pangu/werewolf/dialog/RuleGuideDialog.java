/*
 * Rule explanation dialog for a game mode, plus a static helper that decides whether it should
 * appear. Instances come only from RuleGuideDialogBuilder, which passes in the mode and the click
 * listener. RuleGuideManager.checkShown passes true to its callback when the mode is null, no
 * preference store is available, the guide is already marked shown locally, or the account has
 * played that mode; otherwise it passes false. markShown records the local flag.
 */
package com.netease.pangu.werewolf.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.sound.WWDialog;
import im.yixin.log.LogUtils;

/**
 * 规则说明弹窗
 */
public class RuleGuideDialog extends WWDialog {

    private View.OnClickListener listener;
    private GameMode mode;

    /**
     * Private so that instances come only from the builder.
     */
    private RuleGuideDialog(GameMode mode) {
        super("RuleGuideDialog");
        this.mode = mode;
    }

    /**
     * 对外只允许用builder声明
     */
    public static class RuleGuideDialogBuilder {

        private GameMode mode;
        private View.OnClickListener listener;

        public RuleGuideDialogBuilder setListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public RuleGuideDialogBuilder setMode(GameMode mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Builder fields may stay null: a null mode makes the dialog dismiss itself on creation,
         * and a null listener leaves the confirm button without effect.
         */
        public WWDialog build() {
            RuleGuideDialog dialog = new RuleGuideDialog(mode);
            dialog.setListener(listener);
            return dialog;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rule_guide;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSessionCode(int i) {
        //do nothing
    }

    @Override
    protected void onDialogCreated(final Dialog dialog) {

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // Without a mode there is nothing to show, so the dialog closes right after creation, with
        // only the close button wired.
        if (this.mode == null) {
            dismissDialog();
        } else {
            TextView tvRuleDetail = (TextView) dialog.findViewById(R.id.tv_rule_detail);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_rule_title);
            tvTitle.setText(this.mode.getRuleTitle());
            tvRuleDetail.setText(mode.getRuleDescription());

            dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm runs the listener and then dismisses; with no listener the click
                    // does nothing, and only the close button dismisses.
                    if (listener != null) {
                        listener.onClick(v);
                        dismissDialog();
                    }
                }
            });
        }
    }

    /**
     * 规则指引显示管理类
     */
    public static class RuleGuideManager {

        /**
         * The callback runs synchronously on every path. Its argument is also true in the fallback
         * cases (null mode, no preferences, already shown), so a caller that treats true as "skip
         * the guide" skips it whenever the check cannot be made.
         */
        public static void checkShown(GameMode strategyMode, RuleGuideCallback callback) {
            if (strategyMode == null) {
                LogUtils.debug("RuleGuideManager", "illegal argument strategyMode:null");
                callback.onResult(true);
                return;
            }
            // currentGameService() serves as the preference store here; without it the guide
            // counts as already seen.
            WerewolfPrefsManager prefsManager = Session.currentGameService();
            if (prefsManager == null) {
                LogUtils.debug("RuleGuideManager", "illegal argument db null");
                callback.onResult(true);
                return;
            }

            if (prefsManager.getUserPrefs().isRuleGuideShown(strategyMode)) {
                LogUtils.debug("RuleGuideManager", "is shown in local");
                callback.onResult(true);
                return;
            }

            //查看是否玩过此类型的模式
            LogUtils.debug("RuleGuideManager", "check shown state from server");
            Session session = SessionManager.getInstance().getSession();
            int count;
            // NINE and SIX have their own counters, and every other mode falls back to
            // getCountTwl. Example: SIX with a count of 0 gives onResult(false), so the guide
            // should be shown.
            if (strategyMode == GameMode.NINE) {
                count = session.getExploit().getCountNine();
            } else if (strategyMode == GameMode.SIX) {
                count = session.getExploit().getCountSix();
            } else {
                count = session.getExploit().getCountTwl();
            }
            LogUtils.debug("RuleGuideManager", strategyMode + " play count:" + count);
            callback.onResult(count > 0);
        }

        public static void markShown(GameMode strategyMode) {
            if (strategyMode == null) {
                return;
            }
            WerewolfPrefsManager prefsManager = Session.currentGameService();
            // Returns quietly when the mode or the preferences are missing, and nothing is
            // recorded then.
            if (prefsManager == null || prefsManager.getUserPrefs() == null) {
                return;
            }
            prefsManager.getUserPrefs().setRuleGuideShown(strategyMode, true);
        }
    }

    /**
     * 规则指引检查结果回调
     */
    public interface RuleGuideCallback {

        /**
         * @param playedBefore 玩家是否玩过此模式游戏
         */
        void onResult(boolean playedBefore);
    }
}
