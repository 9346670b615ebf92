/*
 * Shared base for the mentor and disciple list providers: it owns the device location flow and the
 * profile dialog, leaving list loading and most page texts to subclasses. startLocate arms an
 * 8-second timeout and starts the location clients. onResult cancels that timeout, passes the
 * coordinates to LocationFetcher for a reverse lookup and shows the province and city on the page.
 * The timeout or a location failure stops the clients and hides the message. The page given to
 * setView is used by the location callbacks, so it must be set before startLocate.
 */
package com.netease.pangu.werewolf.im.session.ui.mentor;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.myself.MyselfDialog;
import com.netease.pangu.werewolf.home.stage.HomeStageIdle;
import com.netease.pangu.werewolf.location.AddressInfo;
import com.netease.pangu.werewolf.location.ClientType;
import com.netease.pangu.werewolf.location.LocationClientManager;
import com.netease.pangu.werewolf.location.LocationRequester;
import com.netease.pangu.werewolf.location.LocationResultListener;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.method.main.result.UserUpdateResult;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.sound.DialogManager;

import im.yixin.util.ToastUtils;
import im.yixin.log.LogUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public abstract class AbstractMentorProvider implements LocationResultListener, MentorContract<MentorshipPage> {
    /**
     * Created with the no-argument constructor, so it posts to the looper of the constructing
     * thread; MentorshipActivity builds providers in onCreate, so the timeout runs on the main
     * thread.
     */
    private Handler handler = new Handler();
    private MentorshipPage view;
    /**
     * Filled lazily by getService; stays null until a current service exists.
     */
    private BaseWerewolfService service;
    protected DialogManager helper;
    private AsyncCallback updateCallback = new AsyncCallback() {
        @Override
        public void onResponse(RpcResponse response) {
            if (response.isSuccess()) {
                LogUtils.debug("AbstractContentProvider", "update to server success");
                UserInfo info = ((UserUpdateResult) response).getUserInfo();
                service.setUserInfo(info);
                SessionManager.getInstance().updateUserInfo(service.getAccId(), info);
                EventBus.getDefault().post(new HomeStageIdle());
            }
        }

        @Override
        public void onError(CallError error) {
            LogUtils.error("AbstractContentProvider", error.toString());
            ToastUtils.showText("保存失败");
        }
    };
    private LocationRequester<AddressInfo> locationFetcher;
    private Context context;

    // Treats a location that has not arrived in time as a failure
    private Runnable locationTimeout = new Runnable() {
        @Override
        public void run() {
            onLocationFail(-1);
        }
    };

    /**
     * Registers the native location client with the shared manager and sets this provider as its
     * listener, so location results arrive in onResult.
     */
    public AbstractMentorProvider(Context context, DialogManager helper) {
        this.context = context;
        this.helper = helper;
        this.locationFetcher = new LocationFetcher();
        LocationClientManager.getInstance().register(context, ClientType.Native);
        LocationClientManager.getInstance().setListener(this);
    }

    @Override
    public void startLocate() {
        // Removing first keeps a single timeout pending, so a repeat call restarts the 8000 ms
        // window instead of stacking a second failure.
        handler.removeCallbacks(locationTimeout);
        handler.postDelayed(locationTimeout, 8000L);
        LocationClientManager.getInstance().startAll();
    }

    protected BaseWerewolfService getService() {
        // A null result is not cached, so the lookup is tried again on the next call.
        if (service == null) {
            service = WWServiceManager.getCurrentService();
        }
        return service;
    }

    public void setView(MentorshipPage view) {
        this.view = view;
    }

    @Override
    public void onResult(HashMap<String, ?> h) {
        handler.removeCallbacks(locationTimeout);
        LogUtils.debug("AbstractContentProvider", "acquired location, result:" + h);
        // The result map must hold Double values under these keys; they are narrowed to float for
        // the lookup request.
        float longitude = ((Double) h.get("Longitude")).floatValue();
        float latitude = ((Double) h.get("Latitude")).floatValue();
        locationFetcher.requestLocation(longitude, latitude, new LocationRequester.Callback2<AddressInfo>() {
            @Override
            public void onSuccess(AddressInfo addressInfo) {
                // A nonzero status counts as a failed lookup even though the request itself
                // succeeded.
                if (addressInfo.getStatus() != 0) {
                    view.hideMessage();
                    ToastUtils.showText("获取地址失败");
                } else {
                    LogUtils.debug("AbstractContentProvider", addressInfo.toString());
                    view.showMessage(addressInfo.getProvince(), addressInfo.getCity());
                }
            }

            @Override
            public void onError(int i) {
                view.hideMessage();
                ToastUtils.showText("获取地址失败");
            }
        });
    }

    public void onLocationFail(int i) {
        // Also reached from the timeout with code -1; cancelling the callback here keeps an
        // explicit failure from being followed by a second one.
        LocationClientManager.getInstance().stopAll();
        handler.removeCallbacks(locationTimeout);
        view.hideMessage();
        LogUtils.debug("AbstractContentProvider", " location fail code:" + i);
    }

    @Override
    public void stopLocate() {
        LocationClientManager.getInstance().stopAll();
        handler.removeCallbacks(locationTimeout);
    }

    @Override
    public void showUserProfile(Context context, UserInfo userInfo) {
        // The context is cast to Activity, so callers must pass one.
        helper.showDialog(new MyselfDialog((Activity) context, Long.valueOf(userInfo.getAccount())));
    }

    @Override
    public String getIcon() {
        return "筛选后无结果，试试其他条件吧~";
    }
}
