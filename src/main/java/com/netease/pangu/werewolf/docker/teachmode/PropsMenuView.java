/*
 * Drives the prop menu of a game screen: it looks up the menu's views once, shows either the night
 * or the day prop groups on each refresh, and turns taps on the add-time, vote-ticket and beauty
 * props into calls on a DockerPresenter. That presenter must be set through setController before
 * refresh or any tap. Buying a prop always follows one path: ask the presenter for the coin
 * balance, compare it with the prop's price, show a PropsTipDialog, and act only on confirm. The
 * rotating hint text and a one-time hint bubble live in fields shared between refresh and the
 * ticket dialog's dismiss handler.
 */
package com.netease.pangu.werewolf.docker.teachmode;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.Callback2;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.home.dialog.ReviewTipsPopup;
import com.netease.pangu.werewolf.d.PropItem;
import com.netease.pangu.werewolf.service.base.ResultCode;
import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.method.game.room.AddTimeMethod;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.storage.impl.UserStorage;
import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.sound.Scene;
import com.netease.pangu.werewolf.dialog.MultiVoteResultDialog;
import com.netease.pangu.werewolf.dialog.PropsTipDialog;
import com.netease.pangu.werewolf.role.RoleFactory.RoleHints;
import com.netease.pangu.ww.debug.Environment2;

import im.yixin.util.ToastUtils;
import im.yixin.log.LogUtils;

import java.util.Locale;

/**
 * 道具菜单
 */
public class PropsMenuView implements View.OnClickListener {
    private static final String TAG = "PropsMenuView";

    /**
     * Time of the last hint change in epoch milliseconds; it starts at 0, so the first refreshTip
     * always picks a hint.
     */
    private long lastRefreshTime;
    /**
     * Hint picked at lastRefreshTime, reused until more than 20 seconds have passed.
     */
    private String cachedTip;
    private View root;
    /**
     * Hosts every dialog this menu opens; when it is null, ticket taps do nothing at all.
     */
    private Scene dialogHost;

    /**
     * Null until setController is called; refresh and most click handlers dereference it.
     */
    private DockerPresenter controller;

    private ViewGroup ticketNightLayout;
    private ImageView beautyIcon;
    private ImageView timeCountIcon;
    private ImageView boardIcon;
    private ImageView timeCountPriceIcon;
    private ViewGroup beautyLayout;
    private ViewGroup timeCountLayout;
    private ImageView ticketNightPriceIcon;
    private ImageView ticketIcon;
    private ImageView ticketNightIcon;
    private ViewGroup ticketLayout;
    private View hitArea;
    private TextView tipsText;
    private ImageView ticketPurchaseIcon;
    private TextView ticketPriceText;
    private TextView timeCountPriceText;
    private ImageView ticketPriceIcon;
    private TextView ticketNightPriceText;

    /**
     * Built lazily by ensureDayInfo; while it stays null no hint is shown, and the build is
     * retried on the next refresh.
     */
    private RoleHints role;

    private ReviewTipsPopup tipBubble;
    /**
     * 0 until the hint bubble is shown, then 1 if it was shown while isFighting was true or 2 if
     * it was false, so updateTipBubble can dismiss it once the phase no longer matches.
     */
    private int pendingTipState = 0;

    /**
     * Last value given to setTimeCountEnabled; onTimeCountClick checks it before making any
     * request.
     */
    private boolean timeCountEnabled = true;

    /**
     * Every looked-up child must exist in root's layout, since each is cast and used without a
     * null check.
     */
    PropsMenuView(View root, Scene scene) {
        this.root = root;
        this.dialogHost = scene;

        ticketNightLayout = (ViewGroup) root.findViewById(R.id.vg_ticket_night);
        beautyIcon = (ImageView) root.findViewById(R.id.iv_beauty);
        timeCountIcon = (ImageView) root.findViewById(R.id.iv_time_count);
        boardIcon = (ImageView) root.findViewById(R.id.iv_board);
        timeCountPriceIcon = (ImageView) root.findViewById(R.id.iv_time_count_price);
        beautyLayout = (ViewGroup) root.findViewById(R.id.vg_beauty);
        timeCountLayout = (ViewGroup) root.findViewById(R.id.vg_time_count);
        ticketNightPriceIcon = (ImageView) root.findViewById(R.id.iv_ticket_night_price);
        ticketIcon = (ImageView) root.findViewById(R.id.iv_ticket);
        ticketNightIcon = (ImageView) root.findViewById(R.id.iv_ticket_night);
        ticketLayout = (ViewGroup) root.findViewById(R.id.vg_ticket);
        hitArea = root.findViewById(R.id.hit_area);
        tipsText = (TextView) root.findViewById(R.id.tv_tips);
        ticketPurchaseIcon = (ImageView) root.findViewById(R.id.iv_ticket_purchase);
        ticketPriceText = (TextView) root.findViewById(R.id.tv_ticket_price);
        timeCountPriceText = (TextView) root.findViewById(R.id.tv_time_count_price);
        ticketPriceIcon = (ImageView) root.findViewById(R.id.iv_ticket_price);
        ticketNightPriceIcon=(ImageView)root.findViewById(R.id.iv_ticket_night_price);
        ticketNightPriceText = (TextView) root.findViewById(R.id.tv_ticket_night_price);

        tipsText.setVisibility(View.GONE);

        // This one instance listens on all four prop groups and on the hint text; onClick routes
        // by view id.
        tipsText.setOnClickListener(this);
        beautyLayout.setOnClickListener(this);
        ticketNightLayout.setOnClickListener(this);
        ticketLayout.setOnClickListener(this);
        timeCountLayout.setOnClickListener(this);

        // Test builds only: a developer button that adds coins through the presenter, which must
        // be set by the time it is tapped.
        if (Environment2.isTest()) {
            View addCoinView = root.findViewById(R.id.iv_dev_add_coin);
            addCoinView.setVisibility(View.VISIBLE);
            addCoinView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.addTestCoins();
                }
            });
        }

        // Created once with fixed text; it is only shown from the ticket dialog's dismiss handler,
        // after the first vote-result view.
        tipBubble = new ReviewTipsPopup(root.getContext());
        tipBubble.setTip("点击查看投票结果");
    }

    /**
     * 发言时间道具信息
     */
    void setTimeCountPrice(int coin) {
        timeCountPriceText.setText(String.valueOf(coin));
    }

    /**
     * 示票道具信息
     */
    void setTicketPrice(int coin) {
        // Day and night ticket groups share one price, so both labels get the same value.
        ticketPriceText.setText(String.valueOf(coin));
        ticketNightPriceText.setText(String.valueOf(coin));
    }

    void showPurchaseButton() {
        // Swaps the price icons and labels of both ticket groups for the single purchase icon; no
        // method here shows the prices again.
        ticketPriceIcon.setVisibility(View.GONE);
        ticketPriceText.setVisibility(View.GONE);
        ticketNightPriceIcon.setVisibility(View.GONE);
        ticketNightPriceText.setVisibility(View.GONE);
        ticketPurchaseIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 是否可用美颜
     */
    void setBeautyEnabled(boolean enable) {
        beautyIcon.setImageResource(enable ? R.drawable.icon_beautiful : R.drawable.icon_beautiful_disable);
    }

    /**
     * 是否可用加时道具
     */
    void setTimeCountEnabled(boolean enable) {
        // Stored so onTimeCountClick can refuse the tap with a toast instead of querying the
        // presenter.
        timeCountEnabled = enable;
        timeCountIcon.setImageResource(enable ? R.drawable.icon_time : R.drawable.icon_time_disable);
        timeCountPriceIcon.setImageResource(enable ? R.drawable.coin : R.drawable.coin_disable);
        // The disabled state also greys the price text with a fixed color instead of white.
        timeCountPriceText.setTextColor(enable ? Color.WHITE : Color.parseColor("#918985"));
    }

    public void showToast(String tip) {
        ToastUtils.showText(root.getContext(), tip);
    }

    //夜晚
    private void showNightLayout() {
        // Night shows only the night ticket group and the hit area, and hides every day prop.
        ticketNightLayout.setVisibility(View.VISIBLE);
        hitArea.setVisibility(View.VISIBLE);
        hideDayProps();
    }

    private void hideNightLayout() {
        // Leaving night also hides the hint text, then restores the day props; refresh may hide
        // them again right after when the player is not active.
        tipsText.setVisibility(View.GONE);
        ticketNightLayout.setVisibility(View.GONE);
        hitArea.setVisibility(View.GONE);
        showDayProps();
    }

    //白天
    private void hideDayProps() {
        boardIcon.setVisibility(View.INVISIBLE);
        timeCountLayout.setVisibility(View.GONE);
        beautyLayout.setVisibility(View.GONE);
        ticketLayout.setVisibility(View.GONE);
    }

    private void showDayProps() {
        boardIcon.setVisibility(View.VISIBLE);
        timeCountLayout.setVisibility(View.VISIBLE);
        beautyLayout.setVisibility(View.VISIBLE);
        ticketLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Both ticket groups lead to the same handler and differ only in the analytics event; a
        // tap on the hint text goes to the presenter.
        switch (v.getId()) {
            case R.id.vg_time_count:
                onTimeCountClick();
                break;
            case R.id.vg_ticket:
                Analytics.getInstance().trackEvent("Item", "DayCheckVote");
                onTicketClick();
                break;
            case R.id.vg_ticket_night:
                Analytics.getInstance().trackEvent("Item", "NightCheckVote");
                onTicketClick();
                break;
            case R.id.vg_beauty:
                onBeautyClick();
                break;
            case R.id.tv_tips:
                controller.onFireClick();
                break;
            default:
        }
    }

    public void setController(DockerPresenter dockerController) {
        this.controller = dockerController;
    }

    /**
     * Recomputes the menu's visible state from the presenter; each call may also rotate the hint
     * text.
     */
    public void refresh() {
        refreshTip();

        PhasedTask inventory = controller.getInventory();

        boolean police = inventory != null && inventory.getTarget() == ActionType.WOLF_VOTE;
        // The whole menu is hidden while the face-effect panel is open, and shown otherwise.
        root.setVisibility(controller.isConnected() ? View.GONE : View.VISIBLE);

        // Fighting or master state takes the night layout; otherwise day props show only when the
        // presenter reports the player active, e.g. isFighting false, isMaster false and isActive
        // false leave the night group and every day prop hidden.
        if (controller.isFighting() || controller.isMaster()) {
            showNightLayout();
        } else {
            hideNightLayout();
            if (controller.isActive()) {
                showDayProps();
            } else {
                hideDayProps();
            }
        }

        tipsText.setVisibility(View.GONE);

        // Runs last so the bubble is checked against the phase just applied.
        updateTipBubble();
    }

    /**
     * Sets the hint text: a role hint that changes at most once per 20 seconds, or a fixed guide
     * prompt when the guide-tip setting is on, followed in either case by " >".
     */
    private void refreshTip() {
        ensureDayInfo();
        if (role == null) {
            tipsText.setVisibility(View.GONE);
            return;
        }

        String tip = null;
        long currentTime = System.currentTimeMillis();
        // 提示文案每 20 秒换一条
        if (currentTime - lastRefreshTime > 20 * 1000) {
            // For example, with a hint picked at t=100000 ms, calls up to t=120000 reuse it, and
            // the first call after that picks a new one.
            lastRefreshTime = currentTime;
            cachedTip = role.randomHint();
        }
        tip = cachedTip;

        UserStorage storage = AppStorage.getInstance();
        // The guide prompt only replaces what is shown; the cached hint and its timer are left as
        // they are.
        if (storage.getSettingsStorage().isGuideTipEnabled()) {
            tip = "查看攻略";
        }

        tipsText.setText(tip);
        // append follows the setText just made, so the arrow is not doubled across refreshes.
        tipsText.append(" >");
    }

    private void ensureDayInfo() {
        if (role == null) {
            role = controller.buildDockerInfo();
        }
    }

    private void updateTipBubble() {
        boolean fighting = controller.isFighting();
        // Dismisses only when the current phase differs from the one the bubble was shown in;
        // pendingTipState is not reset here, so later refreshes in the other phase call dismiss
        // again.
        if ((fighting && pendingTipState == 2) || (!fighting && pendingTipState == 1)) {
            tipBubble.dismiss();
        }
    }

    private void onBeautyClick() {
        // Beauty works only while the presenter reports the player online; the menu hides itself
        // before asking the presenter to refresh.
        if (controller.isOnline()) {
            root.setVisibility(View.GONE);
            controller.sendRefresh();
        } else {
            ToastUtils.showText("你发言时才可使用美颜哦");
        }
    }

    private void onTicketClick() {
        // runnable holds the vote-result step so that both the owned path and the purchase confirm
        // below can run it.
        if (dialogHost != null) {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Asks the presenter for the vote data and shows it in a MultiVoteResultDialog
                    // once the provider arrives.
                    controller.requestTeachAction(new DockerPresenter.ValueCallback<MultiVoteResultDialog.VoteResultProvider>() {
                        @Override
                        public void onValue(MultiVoteResultDialog.VoteResultProvider provider) {
                            dialogHost.showDialog(new MultiVoteResultDialog(provider,
                                    new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // On dismiss, the first-view hint bubble is shown at
                                            // most once per user, because the prefs flag is set
                                            // before showing it.
                                            WerewolfPrefsManager service = Session.currentGameService();
                                            if (service == null) {
                                                return;
                                            }
                                            boolean notEnabledTicket = !service.getUserPrefs().isKeyTicketTipsShown();
                                            // A zero width or height means the icons are not laid
                                            // out yet; the flag then stays unset, so a later
                                            // dismiss can try again.
                                            if (notEnabledTicket && ticketNightIcon.getWidth() != 0 && ticketNightIcon.getHeight() != 0 && ticketIcon.getHeight() != 0 && ticketIcon.getWidth() != 0) {
                                                service.getUserPrefs().setKeyTicketTipsShown(true);
                                                boolean isFighting = controller.isFighting();
                                                pendingTipState = isFighting ? 1 : 2;
                                                // At night the bubble anchors at the night icon with
                                                // an offset of that icon's width; by day it anchors
                                                // at the day icon with offset 0.
                                                tipBubble.showAt(isFighting ? ticketNightIcon : ticketIcon, isFighting ? ticketNightIcon.getWidth() : 0);
                                            }
                                        }
                                    }));
                        }
                    });
                }
            };

            // ensureLoaded reports whether the ticket prop is already owned; only non-owners go
            // through the purchase path.
            controller.ensureLoaded(new Callback2<Boolean>() {
                @Override
                public void onResult(Boolean t) {
                    boolean isOwn = t;
                    if (isOwn) {
                        runnable.run();
                    } else {
                        // A master cannot buy it, so only a toast is shown.
                        final boolean isMaster = controller.isMaster();
                        if (isMaster) {
                            ToastUtils.showText("徒弟买了才能用哦");
                        } else {
                            // requestExploit delivers the coin balance; its failure callback is
                            // empty, so nothing is shown on error.
                            controller.requestExploit(new DockerPresenter.DockerCallback() {
                                @Override
                                public void onCoinChanged(int coin) {
                                    PropItem card = controller.getPartnerProfile();
                                    if (card == null) {
                                        LogUtils.error(TAG, "add speak time prop initialized fail");
                                        return;
                                    }
                                    // The balance must be at least the partner profile's price,
                                    // e.g. balance 5 against price 10 shows the low-balance toast
                                    // and no dialog.
                                    if (coin < card.getCoin()) {
                                        ToastUtils.showText("金币余额不足");
                                        return;
                                    }

                                    PropsTipDialog confirmDialog = new PropsTipDialog("示票", String.format(Locale.CHINA, "是否花 %s(余额:%s)开启本局游戏的示票功能?", card.getCoinText(), String.valueOf(coin)),
                                            PropsTipDialog.createDefaultProps(), "开启",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Analytics.getInstance().trackEvent("Item", "VoteWindowBuy");
                                                    // Confirm leads straight into the same vote-result
                                                    // step an owner gets.
                                                    runnable.run();
                                                }
                                            }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Analytics.getInstance().trackEvent("Item", "VoteWindowCancel");
                                        }
                                    }
                                    );
                                    dialogHost.showDialog(confirmDialog);
                                }

                                @Override
                                public void onFailed(ResultCode error) {
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    private void onTimeCountClick() {
        Analytics.getInstance().trackEvent("Item", "AddTime");
        // Checked before any request, so no count query is made outside speaking time.
        if (!timeCountEnabled) {
            showToast("非发言环节不可使用");
            return;
        }
        // queryCount returns how many add-time cards are already used in this speech; 0 or 1 opens
        // the dialog, while 2 or more hits the two-card cap.
        controller.queryCount(new DockerPresenter.ValueCallback<Integer>() {
            @Override
            public void onValue(Integer t) {
                Integer count = t;
                LogUtils.debug(TAG, "have used " + count + " piece of add time card");
                if (count > 1) {
                    showToast("每次发言最多可使用2张");
                    return;
                }
                showAddTimeDialog();
            }
        });
    }

    private void showAddTimeDialog() {
        // Same balance-then-confirm path as the ticket purchase, but priced from getSelfProfile.
        controller.requestExploit(new DockerPresenter.DockerCallback() {
            @Override
            public void onFailed(ResultCode error) {
            }

            @Override
            public void onCoinChanged(int coin) {
                PropItem card = controller.getSelfProfile();
                if (card == null) {
                    LogUtils.error(TAG, "add speak time prop initialized fail");
                    return;
                }
                if (coin < card.getCoin()) {
                    ToastUtils.showText("金币余额不足");
                    return;
                }
                // The prompt depends on who gets the 30 seconds: the player while online,
                // otherwise the current speaker.
                String prompt = controller.isOnline() ? "是否花 %s(余额:%s)增加30秒发言时间?" : "是否花 %s(余额:%s)为当前发言玩家增加30秒发言时间?";
                PropsTipDialog confirmDialog = new PropsTipDialog("加时卡", String.format(Locale.CHINA, prompt, card.getCoinText(), String.valueOf(coin)),
                        PropsTipDialog.createDefaultProps(), "加时",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Analytics.getInstance().trackEvent("Item", "TimeWindowBuy");
                                // Only failures are reported to the user; a success shows nothing
                                // here.
                                controller.requestDockerStatus(new DockerPresenter.ValueCallback<AddTimeMethod>() {
                                    @Override
                                    public void onValue(AddTimeMethod t) {
                                        if (!t.isSuccess()) {
                                            // Code 30002 gets a fixed message saying the speech
                                            // has ended, and any other failure shows the message
                                            // carried by the result code.
                                            if (t.getCode().getCode() == 30002) {
                                                ToastUtils.showText("发言已结束，购买失败");
                                            } else {
                                                ToastUtils.showText(t.getCode().getMessage());
                                            }
                                        }
                                    }
                                });
                            }
                        }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.getInstance().trackEvent("Item", "TimeWIndowCancel");
                    }
                }
                );

                dialogHost.showDialog(confirmDialog);
            }
        });
    }

}
