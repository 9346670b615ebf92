/*
 * Entrance screen that loops a background video on a SurfaceView and offers account login, WeChat
 * login and a QQ button. The video starts when the surface is created, and its MediaPlayer is
 * stopped and released when the surface is destroyed while playing. The account button hands off
 * to the presenter. The WeChat button starts third-party authorization through AuthManager and, if
 * that starts, shows a cancelable progress dialog whose cancel resets AuthManager.
 */
package com.netease.pangu.werewolf.login.fragment;

import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.third.auth.AuthManager;
import com.netease.pangu.werewolf.third.platform.PlatformRegistry;
import com.netease.pangu.werewolf.third.platform.PlatformType;
import com.netease.pangu.werewolf.ui.diag.DialogMaker;

import im.yixin.util.ToastUtils;

 public class EntranceFragment extends BaseLoginFragment implements
        SurfaceHolder.Callback, View.OnClickListener {

    private SurfaceView surfaceView;

    private View loginButton, wechatButton,qqButton;

    private SurfaceHolder surfaceHolder;

    private MediaPlayer mediaPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_entrance, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Must follow initViews, which looks up surfaceView. Registering this fragment as the
        // callback is what later triggers playVideo from surfaceCreated.
        initSurfaceHolder();
    }

    private void initSurfaceHolder() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    private void initViews(View view) {
        surfaceView = (SurfaceView) view.findViewById(R.id.entrance_surface);
        loginButton = view.findViewById(R.id.login);
        wechatButton = view.findViewById(R.id.third_login_wx);
        qqButton = view.findViewById(R.id.third_login_qq);
        loginButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        boolean wechatInstalled = PlatformRegistry.isInstalled(PlatformType.WECHAT);
        // Without WeChat installed the button is hidden with INVISIBLE, so it still keeps its
        // place in the layout.
        wechatButton.setVisibility(wechatInstalled ? View.VISIBLE : View.INVISIBLE);
    }

    private void showLoggingDialog() {
        DialogMaker.show2(getContext(), getContext().getString(R.string.logining), true, true,
                new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog abandons the pending authorization by resetting the shared
                // AuthManager.
                AuthManager.getInstance().reset();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            onLoginClicked();
        } else if (v == wechatButton) {
            // The dialog only appears when startAuth reports that authorization began.
            if (authorizeThirdParty(PlatformType.WECHAT)) {
                showLoggingDialog();
            }
        } else if(v == qqButton){
            // Shows a toast saying QQ login is not yet available; no authorization is started.
            ToastUtils.showText(v.getContext(),"暂未开放qq登录");
        }
    }

    private void onLoginClicked() {
        // Account login carries no auth result, so the presenter gets null.
        getPresenter().onEntrance(null);
    }

    /** 第三方授权 */
    private boolean authorizeThirdParty(PlatformType type) {
        return AuthManager.getInstance().startAuth(getContext(), type);
    }

    /**
     * Plays the raw entrance video, looping, on the surface. It reuses an existing player after
     * stop and reset, or creates one; prepare runs synchronously on the calling thread.
     */
    private void playVideo() {
        AssetFileDescriptor fd = getResources().openRawResourceFd(R.raw.entrance_video);
        if (fd == null) {
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        } else {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The display needs an already created surface, which is why this only runs from
            // surfaceCreated.
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        playVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Release happens only while the player is playing. mediaPlayer is nulled afterwards so
        // the next surfaceCreated builds a fresh one.
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
