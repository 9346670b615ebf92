/*
 * Base for the game's dialogs, each identified by a tag that DialogManager uses as its key. attach
 * builds the platform dialog with a full-window frame, the subclass layout and, for a BaseActivity
 * context, a tappable backdrop, and show and dismiss then go through it. A dismissal fires the
 * manager callback, then every added dismiss listener, then onDialogDismissed. bindSession can tie
 * the dialog to a timed ability of a match room: ready reports feed onSessionCode, expiry
 * dismisses the dialog, and dismissal unregisters the room listener.
 */
package com.netease.pangu.werewolf.sound;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.image.ImageLoader;
import com.netease.pangu.werewolf.service.base.TimeUtils;
import com.netease.pangu.werewolf.service.game2.MatchRoom;
import com.netease.pangu.werewolf.util.ScreenShot;
import com.netease.pangu.werewolf.util.WindowUtil;
import com.netease.pangu.ww.ui.base.BaseActivity;

import im.yixin.audio.VolumeKeyHandler;
import im.yixin.log.LogUtils;

import java.util.LinkedList;
import java.util.List;

public abstract class WWDialog {
    private final String tag;
    /**
     * Remaining seconds of the session at bind time; 0 for a dialog that was never bound.
     */
    private int priority;
    /**
     * Single callback set by DialogManager; the dismiss listener calls it without a null check, so
     * it must be set before the dialog can be dismissed.
     */
    private DismissListener dismissCallback;
    /**
     * Only decides whether tapping the background image dismisses; back presses go through
     * interceptBack.
     */
    private boolean cancelable = true;
    private BackInterceptor backInterceptor;
    private final List<DismissListener> dismissListeners  = new LinkedList<>();

    /**
     * A keep-alive dialog survives DialogManager.dismissAll() but not the forced dismissal of
     * pauseAll.
     */
    private boolean keepAlive;
    private boolean fullScreen;
    private boolean showBackground = true;

    protected Context context;
    private MatchRoom.Ability session;

    protected ViewGroup contentLayout;
    protected ImageView backgroundImage;

    /**
     * Created only by attach; a second attach replaces it with a new instance.
     */
    private android.support.v7.app.AppCompatDialog dialog;

    public WWDialog(String tag) {
        this.tag = tag;
    }

    public void setFullScreen() {
        if (dialog != null) {
            // fullScreen is read in onCreate, so it must be set before attach builds the dialog,
            // and any later change is refused.
            throw new IllegalStateException("should call before WWDialog setup");
        }
        fullScreen = true;
    }

    public void attach(final Context context) {
        this.context = context;
        // Runs before the platform dialog exists, so getContext2 is still null inside this hook.
        onContextReady(context);
        // Only built here, so showDialog, dismissDialog and getContext2 do nothing or return
        // null until attach runs.
        dialog = new android.support.v7.app.AppCompatDialog(context, getThemeResId()) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                // Without full screen the status bar is made transparent before super.onCreate;
                // with it, FLAG_FULLSCREEN is added afterwards.
                if (!fullScreen) {
                    WindowUtil.enableTransparentStatus(getWindow());
                }
                super.onCreate(savedInstanceState);
                if (fullScreen && getWindow() != null) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                contentLayout = new FrameLayout(getContext());
                android.view.ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                setContentView(contentLayout, layoutParams);
                if (!fullScreen) {
                    WindowUtil.setFullScreenFlag(getWindow());
                }
                // Inflating with contentLayout as parent but not attached gives the view
                // FrameLayout.LayoutParams from its XML, which makes the cast below valid.
                View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), contentLayout, false);
                FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                // -1 is FrameLayout's unspecified gravity, so a layout that sets no gravity is
                // centered.
                if (contentLayoutParams.gravity == -1) {
                    contentLayoutParams.gravity = Gravity.CENTER;
                }
                contentLayout.addView(view, contentLayoutParams);
                // A clickable content view consumes taps on itself, so only taps outside it reach
                // the background image, which dismisses.
                view.setClickable(true);
                if (context instanceof BaseActivity) {
                    setupBackground((Activity) context);
                }
                onDialogCreated(this);
                // Volume keys pressed in this dialog adjust the music stream.
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }

            @Override
            protected void onStart() {
                super.onStart();
                WindowUtil.enableKeyboardFix(getWindow());
            }

            @Override
            protected void onStop() {
                super.onStop();
                WindowUtil.disableKeyboardFix(getWindow());
            }

            @Override
            public void onBackPressed() {
                if (!interceptBack()) {
                    super.onBackPressed();
                }
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                android.media.AudioManager audioManager = this.getAudioManager();
                int volume = this.getVolumeControlStream();
                // Returns true when VolumeKeyHandler consumed the key; otherwise the normal key
                // handling runs.
                return !VolumeKeyHandler.handle(audioManager, volume, keyCode, event)?super.onKeyDown(keyCode, event):true;
            }

            private AudioManager audioManager;

            private AudioManager getAudioManager() {
                if (this.audioManager == null) {
                    // The audio manager is fetched once per dialog and then cached.
                    this.audioManager = (AudioManager)this.getContext().getSystemService(Context.AUDIO_SERVICE);
                }

                return this.audioManager;
            }
        };

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                onDialogShown(WWDialog.this);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Order: the manager drops its entry first, then the added listeners run
                // (including the one bindSession adds), then the subclass hook.
                dismissCallback.onDismissed(WWDialog.this);
                for (DismissListener listener : dismissListeners) {
                    listener.onDismissed(WWDialog.this);
                }
                onDialogDismissed(WWDialog.this);
            }
        });
    }

    protected void onContextReady(Context context) {

    }

    protected final Activity getActivity() {
        return context != null && context instanceof Activity ? (Activity) context : null;
    }

    protected int getThemeResId() {
        return R.style.WWDialogStyle;
    }

    protected void onDialogShown(WWDialog dialog) {

    }

    protected void onDialogDismissed(WWDialog dialog) {

    }

    protected boolean interceptBack() {
        // Returns true when the back press should be swallowed; the dialog then stays open and the
        // platform back handling is skipped.
        return backInterceptor != null && backInterceptor.canGoBack(this);
    }

    protected void onExit() {
        if (backInterceptor != null) {
            backInterceptor.onReset();
        }
        dismissDialog();
    }

    protected void showDialog() {
        if (this.dialog != null) {
            LogUtils.debug("WWDialog","showdialog " + getTag());
            this.dialog.show();
        }
    }

    protected final void dismissDialog() {
        // Dismissing a dialog that is not showing does nothing, so repeated calls fire the dismiss
        // chain at most once per show.
        if (this.dialog != null && this.dialog.isShowing()) {
            LogUtils.debug("WWDialog","dismissdialog " + getTag());
            this.dialog.dismiss();
        }
    }

    public String getTag() {
        return this.tag;
    }

    public final void addDismissListener(DismissListener listener) {
        dismissListeners.add(listener);
    }

    public final void clearDismissListeners() {
        dismissListeners.clear();
    }

    private void setupBackground(final Activity activity) {
        View background = new View(getContext2());
        background.setBackgroundColor(getBackgroundColor());
        // Both views go to index 0, so the image added next ends up below this tint view, and the
        // content stays on top.
        contentLayout.addView(background, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        backgroundImage = new ImageView(getContext2());
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        contentLayout.addView(backgroundImage, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismissDialog();
                }
            }
        });
        if (isShowBackground()) {
            // The bitmap from ScreenShot.takeScreenshot is drawn into the image, rounded by
            // getImageRadius; a null bitmap leaves the image empty.
            Bitmap bitmap = ScreenShot.takeScreenshot(activity, fullScreen);
            if (bitmap != null) {
                ImageLoader.loadRounded(backgroundImage, bitmap, getImageRadius());
            }
        }
    }

    protected int getImageRadius() {
        return 8;
    }

    protected boolean isShowBackground() {
        return showBackground;
    }

    protected int getBackgroundColor() {
        // Translucent black in ARGB, with alpha 0x90 out of 0xFF.
        return 0x90000000;
    }

    protected abstract int getLayoutId();

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public abstract void onSessionCode(int code);

    public int getPriority() {
        return priority;
    }

    /**
     * Whole length of the bound session in seconds; 0 until bindSession has run.
     */
    protected int getTotalSeconds() {
        return session != null ? TimeUtils.toSeconds(session.getDuration()) : 0;
    }

    void bindSession(MatchRoom service, MatchRoom.Ability session) {
        // Priority records the remaining seconds once, at bind time, and is not updated as the
        // session runs.
        priority = session.getRemainingSeconds();
        final MatchRoom.MatchKey request = session.getKey();
        final MatchRoom.MatchListener listener = new MatchRoom.MatchListenerAdapter(request) {

            @Override
            protected void onReady(MatchRoom.Ability session) {
                // Each ready report calls onAbilityBound again and then passes the remaining
                // seconds to onSessionCode.
                onAbilityBound(session);
                // each tick shows the seconds left (and drives the dialogs that time by it)
                onSessionCode(session.getRemainingSeconds());
            }

            @Override
            protected void onExpired(MatchRoom service, MatchRoom.Ability session) {
                // Expiry closes the dialog, which runs the full dismiss chain.
                dismissDialog();
            }
        };
        // Unregisters the room listener when the dialog is dismissed; clearDismissListeners
        // removes this listener too.
        addDismissListener(new DismissListener() {
            @Override
            public void onDismissed(WWDialog dialog) {
                service.removeListener(listener);
            }
        });
        service.addListener(listener);
        this.session = session;
        // When reached through DialogManager this runs before attach, so the context and the views
        // are still null during this first call.
        onAbilityBound(session);
    }

    protected void onAbilityBound(MatchRoom.Ability ability) {
        // do nothing
    }

    public Context getContext2() {
        // Context of the built dialog, which wraps the theme from getThemeResId; null before
        // attach.
        return dialog != null ? dialog.getContext() : null;
    }

    void setDismissCallback(DismissListener dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void setBackInterceptor(BackInterceptor backInterceptor) {
        this.backInterceptor = backInterceptor;
    }

    protected abstract void onDialogCreated(Dialog dialog);

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /**
     * This method and the two below do nothing until bindSession has stored an ability.
     */
    protected void pauseSession() {
        if (session != null) {
            session.pause();
        }
    }

    protected void resumeSession() {
        if (session != null) {
            session.resume();
        }
    }

    protected void sendToSession(int what) {
        if (session != null) {
            session.addCount(what);
        }
    }

    /**
     * canGoBack returning true makes the dialog keep the back press; onReset runs from onExit
     * before the dialog closes.
     */
    public interface BackInterceptor {
        boolean canGoBack(WWDialog dialog);
        void onReset();
    }

    public interface DismissListener {
        void onDismissed(WWDialog dialog);
    }
}
