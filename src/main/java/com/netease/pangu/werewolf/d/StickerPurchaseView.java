/*
 * Drives the panel that shows a selected sticker's ownership status and the coin balance, and
 * carries out purchases against the werewolf service. Balance reads go through refreshCoins with a
 * WolfBrief request. Purchases go through confirmPurchase, which first reads the balance again and
 * shows a confirmation dialog; doPurchase then sends WolfBeautify. On success the prop is marked
 * and the caller's PurchaseCallback runs, followed by a toast or a sticker animation. unlockMode
 * changes how bind and the purchase outcome behave and how PropsDelegate validates selections.
 */
package com.netease.pangu.werewolf.d;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.dialog.PropsTipDialog;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.method.main.api.WolfBeautify;
import com.netease.pangu.werewolf.service.method.main.api.WolfBrief;
import com.netease.pangu.werewolf.service.method.main.api.WolfCards;
import com.netease.pangu.werewolf.service.method.main.result.RBeautify;
import com.netease.pangu.werewolf.service.method.main.result.RExploit;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.widget.GameButton;
import com.netease.pangu.werewolf.widget.StickerAnimView;

import im.yixin.util.ToastUtils;

import java.util.Locale;

class StickerPurchaseView {

    private View rootView;
    private TextView statusText;
    private TextView expireText;
    private GameButton purchaseButton;
    private TextView balanceText;
    private StickerAnimView animView;
    private ViewGroup balanceGroup;
    private ViewGroup statusGroup;
    private BaseWerewolfService service;
    private DialogManager dialogs;
    /**
     * The item last passed to bind outside unlock mode; the purchase button buys this one.
     */
    private PropItem selectedProp;
    /**
     * Cached balance, overwritten on each successful balance read and lowered locally after a
     * purchase.
     */
    private int coins;
    private Session account;
    /**
     * Used only by the purchase button; delegates pass their own callback to confirmPurchase
     * instead.
     */
    private PurchaseCallback purchaseCallback;

    /**
     * When true, bind does nothing, purchases end with a toast instead of an animation, and
     * PropsDelegate requires an item to be equipped or bought before it is selected.
     */
    private boolean unlockMode = false;

    StickerPurchaseView(View view, long channelId) {
        this.rootView = view;
        this.statusText = (TextView) rootView.findViewById(R.id.tv_status);
        this.expireText = (TextView) rootView.findViewById(R.id.tv_expire);
        this.purchaseButton = (GameButton) rootView.findViewById(R.id.btn_purchase);
        this.balanceText = (TextView) rootView.findViewById(R.id.tv_balance);
        this.animView = (StickerAnimView) rootView.findViewById(R.id.iv_anim);
        this.balanceGroup = (ViewGroup) rootView.findViewById(R.id.vg_balance);
        this.statusGroup = (ViewGroup) rootView.findViewById(R.id.vg_status);
        // init must run after the views are looked up, since the button listener and the balance
        // display use them.
        init(channelId);
    }

    public void setPurchaseCallback(PurchaseCallback callback) {
        this.purchaseCallback = callback;
    }

    void setUnlockMode(boolean unlock) {
        this.unlockMode = unlock;
    }

    boolean isUnlockMode() {
        return unlockMode;
    }

    public void init(long channelId) {
        dialogs = new DialogManager(rootView.getContext());
        service = WWServiceManager.getService(channelId);
        // Without a service, no click listener or session is set and no balance is requested.
        if (service == null) {
            return;
        }
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedProp != null) {
                    confirmPurchase(selectedProp, purchaseCallback);
                }
            }
        });
        this.account = SessionManager.getInstance().getSession();
        // Passing null only updates the balance text.
        refreshCoins(null);

    }

    void confirmPurchase(final PropItem prop, final PurchaseCallback callback) {
        // The balance is fetched again rather than taken from the cached coins, so the check uses
        // the server value; nothing happens if that request fails.
        refreshCoins(new CoinCallback() {
            @Override
            public void onCoinChanged(int coins) {
                // A balance equal to the price is enough, e.g. 100 coins buys a 100-coin card.
                if (coins < prop.getCoin()) {
                    ToastUtils.showText(rootView.getContext(), unlockMode ? "金币余额不足" : "金币余额不足，可以去奖励中心赚取更多");
                } else {
                    // The message fills in the price, balance, card name and the purchase time
                    // from getTimeText; the purchase is sent only when the dialog's button is
                    // tapped.
                    PropsTipDialog dialog = new PropsTipDialog("美颜特权", String.format(Locale.CHINA, "是否花 %s(余额:%s)购买%s美颜特权?(有效期%s)",
                            prop.getCoinText(), String.valueOf(coins), prop.getCardName(), prop.getTimeText()),
                            PropsTipDialog.createDefaultProps(), "购买", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doPurchase(prop, callback);
                        }
                    }, null);
                    dialogs.showDialog(dialog);
                }
            }
        });
    }

    private void doPurchase(final PropItem prop, final PurchaseCallback callback) {
        if (prop != null) {
            AsyncCallback responseCallback = new AsyncCallback() {
                @Override
                public void onResponse(RpcResponse response) {
                    // A failed response shows the server's error message and skips the callback.
                    if (response instanceof RBeautify) {
                        if (!response.isSuccess()) {
                            ToastUtils.showText(response.getCode().getMessage());
                        } else {
                            // The price is subtracted locally so the balance changes at once, then
                            // refreshCoins replaces it with the server value.
                            coins -= prop.getCoin();
                            updateBalance();
                            refreshCoins(null);
                            // The exploit data is marked stale, and the prop's remaining time is set
                            // below its purchase time, before the callback and the animation run.
                            service.getRoomManager().markExploitPending();
                            prop.expireNow();
                            if (callback != null) {
                                callback.onPurchased();
                            }
                            onPurchaseDone(prop);
                        }
                    }
                }

                @Override
                public void onError(CallError error) {

                }
            };
            service.send(new WolfBeautify(prop.getId(), responseCallback));
        }
    }

    private void onPurchaseDone(PropItem prop) {
        if (unlockMode) {
            ToastUtils.showText(rootView.getContext(), "解锁成功");
        } else {
            // Items without animation frames, where animRes is 0, finish without an animation.
            if (prop == null || prop.getAnimRes() == 0) {
                return;
            }
            animView.setFrames(prop.getAnimRes(), prop.getAnimWhiteRes()).start();
        }
    }

    private void refreshCoins(final CoinCallback callback) {
        service.send(new WolfBrief(account.getAccountId(), new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                if (response instanceof RExploit && response.isSuccess()) {
                    final RExploit brief = (RExploit) response;
                    // The long coin value is narrowed to int.
                    coins = (int) brief.getCoin();
                    if (callback != null) {
                        callback.onCoinChanged(coins);
                    }
                    // The callback sees the new balance before the text is updated.
                    updateBalance();
                }
            }

            @Override
            public void onError(CallError error) {

            }
        }));
    }

    /**
     * The caller handles the response, as PropsDelegate.loadFromServer does.
     */
    void queryStickers(AsyncCallback callback) {
        service.send(new WolfCards(callback));
    }

    private void updateBalance() {
        balanceText.setText(String.valueOf(coins));
    }

    public void bind(PropItem item) {
        // ignored in unlock mode
        if (!unlockMode) {
            this.selectedProp = item;
            // A null item clears the selection, so the purchase button then does nothing.
            if (item == null) {
                return;
            }
            // Invalid items, such as the id -1 placeholder, hide the whole panel.
            if (item.isValid()) {
                rootView.setVisibility(View.VISIBLE);
            } else {
                rootView.setVisibility(View.GONE);
                return;
            }

            if (item.isEquipped()) {
                statusText.setText("已装扮");
                expireText.setVisibility(View.VISIBLE);
                // Permanent items show fixed text; others show the remaining time from
                // getLeftTimeText followed by a suffix.
                if (item.isPermanent()) {
                    expireText.setText("有效期：永久");
                } else {
                    expireText.setText(item.getLeftTimeText());
                    expireText.append("后过期");
                }
                purchaseButton.setVisibility(View.GONE);
                balanceGroup.setVisibility(View.GONE);
            } else {
                // Not equipped: the sticker is on trial, so the buy button and balance appear.
                expireText.setVisibility(View.GONE);
                statusText.setText("贴纸试用中");
                purchaseButton.setVisibility(View.VISIBLE);
                balanceGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setGroupVisibility(int visibility) {
        // Applies one visibility to the balance, status and button, leaving rootView as it is.
        balanceGroup.setVisibility(visibility);
        statusGroup.setVisibility(visibility);
        purchaseButton.setVisibility(visibility);
    }

    interface CoinCallback {
        void onCoinChanged(int coins);
    }

    interface PurchaseCallback {
        void onPurchased();
    }
}
