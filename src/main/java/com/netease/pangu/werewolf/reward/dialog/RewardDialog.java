/*
 * Hosts the reward panel dialog and turns reward clicks into actions. onDialogCreated builds a
 * RewardDialogHelper on the dialog's root view and wires the close button. While the dialog is
 * shown it is registered on the default EventBus, so daily, achievement and mentor click events
 * arrive on the main thread. Each click either follows the item's action link or sends a claim RPC
 * whose reply marks the item read in the helper. Music, sound and video change events toggle the
 * helper's red dots.
 */
package com.netease.pangu.werewolf.reward.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.reward.event.AchieveRewardClickEvent;
import com.netease.pangu.werewolf.reward.event.DailyRewardClickEvent;
import com.netease.pangu.werewolf.reward.event.MentorRewardClickEvent;
import com.netease.pangu.werewolf.reward.event.MusicChangedEvent;
import com.netease.pangu.werewolf.reward.event.SoundChangedEvent;
import com.netease.pangu.werewolf.reward.event.VideoChangedEvent;
import com.netease.pangu.werewolf.reward.panel.RewardDialogHelper;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.method.main.api.WolfActivityReceive;
import com.netease.pangu.werewolf.service.method.main.api.WolfGradeRewardReceive;
import com.netease.pangu.werewolf.service.method.main.api.WolfStRewardReceive;
import com.netease.pangu.werewolf.service.method.main.result.ActivityReceive;
import com.netease.pangu.werewolf.service.method.main.result.GradeRewardReceive;
import com.netease.pangu.werewolf.service.method.main.result.StRewardReceive;
import com.netease.pangu.werewolf.service.method.parse.ActivityInfo;
import com.netease.pangu.werewolf.service.method.parse.BaseResult;
import com.netease.pangu.werewolf.service.method.parse.GradeRecord;
import com.netease.pangu.werewolf.service.method.parse.RewardRecord;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.webview.router.UrlRouter;

import im.yixin.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RewardDialog extends WWDialog {

    /**
     * Created in onDialogCreated, so every event handler and onDialogDismissed rely on the dialog
     * having been created first.
     */
    private RewardDialogHelper rewardPresenter;

    private Activity activity;

    /**
     * The activity is kept only to hand to the reward helper when the dialog view is created.
     */
    public RewardDialog(Activity activity) {
        super("RewardDialog");
        this.activity = activity;
    }

    @Override
    public void onSessionCode(int code) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_reward;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        View root = dialog.findViewById(R.id.dialog_reward_root);
        rewardPresenter = new RewardDialogHelper(root,activity);
        dialog.findViewById(R.id.dialog_reward_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    @Override
    protected void onDialogShown(WWDialog dialog) {
        super.onDialogShown(dialog);
        // Registration is tied to visibility, so reward clicks and dot events are handled only
        // while the dialog is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDialogDismissed(WWDialog dialog) {
        super.onDialogDismissed(dialog);
        // This unregister pairs with the register in onDialogShown; the helper is refreshed after
        // the dialog closes.
        EventBus.getDefault().unregister(this);
        rewardPresenter.refresh();
    }

    /**
     * For daily items, interval 1000 routes to handleResult, which follows the item's action and
     * closes the dialog, and interval 1 sends a claim request; any other interval is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DailyRewardClickEvent event) {
        ActivityInfo reward = event.getReward();
        if(reward.getInterval() == 1000){
            handleResult(reward);
        }else if(reward.getInterval() == 1){
            claimCoinReward(reward);
        }
    }

    /**
     * Sends the claim with the item's count as the request argument, and on a successful
     * ActivityReceive marks that same count read in the helper. A missing service returns silently
     * with no toast; an unsuccessful reply, a reply of another type or a call error all show the
     * claim-failed toast.
     */
    private void claimCoinReward(final ActivityInfo info) {
        BaseWerewolfService service = WWServiceManager.getCurrentService();
        if(service==null) return;
        AsyncCallback asyncCallback = new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                if(!response.isSuccess() || !(response instanceof ActivityReceive)){
                    showClaimError();
                }else{
                    // For getReceiveCoin() of 50 the toast reads 金币+50 (coins +50).
                    ToastUtils.showText("金币+"+((ActivityReceive) response).getReceiveCoin());
                    rewardPresenter.markDailyRead((long) info.getCount());
                }
            }

            @Override
            public void onError(CallError error) {
                showClaimError();
            }
        };
        service.send(new WolfActivityReceive(info.getCount(),asyncCallback));
    }


    /**
     * Achievement clicks follow the same 1000/1 split as daily clicks, with claimItemReward doing
     * the claim.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AchieveRewardClickEvent event) {
        GradeRecord reward = event.getReward();
        if(reward.getInterval()==1000){
            handleResult(reward);
        }else if(reward.getInterval()==1){
            claimItemReward(reward);
        }
    }

    /**
     * Same flow as claimCoinReward but with the grade RPC; the item's count serves as the grade id
     * both in the request and when marking it read.
     */
    private void claimItemReward(final GradeRecord info){
        BaseWerewolfService service = WWServiceManager.getCurrentService();
        if(service==null) return;
        AsyncCallback asyncCallback = new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                if(!response.isSuccess() || !(response instanceof GradeRewardReceive)){
                    showClaimError();
                }else{
                    ToastUtils.showText("金币+"+((GradeRewardReceive) response).getReceiveCoin());
                    rewardPresenter.markGradeRead(info.getCount());
                }
            }

            @Override
            public void onError(CallError error) {
                showClaimError();
            }
        };
        int gradeId = info.getCount();
        service.send(new WolfGradeRewardReceive(gradeId,asyncCallback));
    }

    /**
     * Mentor clicks use the same 1000/1 split, with claimBonusReward doing the claim.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MentorRewardClickEvent event) {
        RewardRecord reward = event.getReward();
        if(reward.getInterval()==1000){
            handleResult(reward);
        }else if(reward.getInterval()==1){
            claimBonusReward(reward);
        }
    }


    /**
     * The item's count goes into the WolfStRewardReceive request and, on a successful
     * StRewardReceive, into markMentorRead.
     */
    private void claimBonusReward(final RewardRecord info) {
        BaseWerewolfService service = WWServiceManager.getCurrentService();
        if(service==null) return;
        AsyncCallback asyncCallback = new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                if(!response.isSuccess() || !(response instanceof StRewardReceive)){
                    showClaimError();
                }else{
                    ToastUtils.showText("金币+"+((StRewardReceive) response).getReceiveCoin());
                    rewardPresenter.markMentorRead(info.getCount());
                }
            }

            @Override
            public void onError(CallError error) {
                showClaimError();
            }
        };
        service.send(new WolfStRewardReceive(info.getCount(),asyncCallback));
    }

    /**
     * Shared failure path for all three claim methods; it toasts 领取失败 (claim failed) using the
     * dialog's context.
     */
    private void showClaimError() {
        ToastUtils.showText(getContext2(),"领取失败");
    }



    /**
     * Music, sound and video change events drive the daily, grade and mentor red dots in turn,
     * each taking its visibility straight from the event's enabled flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MusicChangedEvent event) {
        boolean enabled = event.getEnabled();
        rewardPresenter.setDailyDotVisible(enabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SoundChangedEvent event){
        boolean enabled = event.getEnabled();
        rewardPresenter.setGradeDotVisible(enabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VideoChangedEvent event){
        boolean enabled = event.getEnabled();
        rewardPresenter.setMentorDotVisible(enabled);
    }

    // opens the reward's action link, then closes the dialog
    private void handleResult(BaseResult result){
        // An empty action or a close flag skips link handling but still reaches dismissDialog.
        if (!TextUtils.isEmpty(result.getAction()) && !result.isClose()){
            Uri uri = Uri.parse(result.getAction());
            boolean isHttp = UrlRouter.getInstance().isHttpUrl(uri);
            // tryHandlers runs for every URI, http ones included; the http branch opens only what no handler took.
            boolean isHandled = UrlRouter.getInstance().tryHandlers(getContext2(), uri);
            // Example: an http link that no handler takes is opened by openUri; a non-http link
            // that no handler takes shows the upgrade toast (current version too old, please
            // upgrade and retry); a handled link of either kind needs nothing more.
            if (isHttp && !isHandled){
                UrlRouter.getInstance().openUri(getContext2(), uri);
            }else{
                if(!isHandled) {
                    ToastUtils.showText(getContext2(), "当前版本过低，请升级后再试");
                }
            }
        }
        // The dialog is dismissed whether or not a link was followed.
        dismissDialog();
    }

}
