/*
 * Builds alert dialogs that can collect several dismiss listeners, and manages one loading dialog
 * held in a static field. show2 reuses that dialog when the context is the same, and replaces it
 * when the context differs. showLoading, showMessage and showResMessage all go through show2 as
 * non-cancelable with no cancel listener. dismiss closes the shared dialog but keeps the
 * reference, so it can be shown again.
 */
package com.netease.pangu.werewolf.ui.diag;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.netease.pangu.werewolf.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 弹框控制类
 */
public class DialogMaker {

    /**
     * 创建弹框
     *
     * @param context {@link android.content.Context}
     * @return 弹框Builder
     */
    public static AlertDialog.Builder builder(Context context) {
        // Returns a builder subclass so that repeated setOnDismissListener calls add listeners
        // instead of replacing the earlier one.
        return new DismissListenerBuilder(context);
    }

    /**
     * The one loading dialog shared by every show2 call. It keeps the context it was created with
     * until it is replaced.
     */
    private static LoadingDialog instance;

    /**
     * 显示加载进度圈 弹框
     * 复用对话框
     *
     * @param context             上下文
     * @param message             提示信息
     * @param cancelable          是否可取消
     * @param canceledOnTouchOut  点击外部区域是否消失
     * @param onCancelListener    取消时的监听器
     */
    public static void show2(Context context, String message, boolean cancelable,
                             boolean canceledOnTouchOut, android.content.DialogInterface.OnCancelListener onCancelListener) {
        // On first use, LoadingDialog.create builds, configures and shows the dialog in one step.
        if(instance == null){
            instance = LoadingDialog.create(context, message, cancelable, canceledOnTouchOut, onCancelListener);
        }  else if(instance.getContext() != context){
            im.yixin.log.LogUtils.warn("DialogMaker", "there is a leaked window here,orign context: "+instance.getContext()+" now: "+context);
            dismiss();
            instance = LoadingDialog.create(context, message, cancelable, canceledOnTouchOut, onCancelListener);
        }else {
            instance.setCancelable(cancelable);
            instance.setCanceledOnTouchOutside(canceledOnTouchOut);
            instance.setOnCancelListener(onCancelListener);
            instance.setMessage(message);
            if(! instance.isShowing()){
                instance.show();
            }
        }
    }

    /**
     * 显示网络异常提示
     *
     * @param context Context
     */
    public static void showNetworkError(Context context) {
        // Message, positive button, then create.
        builder(context).setMessage(R.string.network_is_not_available).setPositiveButton(R.string.confirm, null).create().show();
    }

    /**
     * 显示加载圈
     *
     * @param context 上下文
     */
    public static void showLoading(Context context) {
        // A null message makes LoadingDialog hide its text line, leaving only the loading view and
        // cancel button.
        showMessage(context, null);
    }

    /**
     * 根据指定信息显示弹框
     *
     * @param context 上下文
     * @param msg     message
     */
    public static void showMessage(Context context, String msg) {
        show2(context, msg, false, false, null);
    }

    /**
     * 根据指定信息显示弹框
     *
     * @param context 上下文
     * @param resId   resId
     */
    public static void showResMessage(Context context, int resId) {
        // Resolves the string through the same context before passing it to show2.
        show2(context, context.getString(resId), false, false, null);
    }

    /**
     * 强制关闭对话框
     */
    public static void dismiss() {
        // Drops the cancel listener before closing, and ignores any exception from dismiss. The
        // instance field is kept, so a later show2 with the same context reshows this dialog.
        if (instance != null && instance.isShowing()) {
            instance.setOnCancelListener(null);
            try {
                instance.dismiss();
            } catch (java.lang.Exception e) { }
        }
    }

    /**
     * Builder that keeps a list of dismiss listeners and registers one dispatcher that calls them
     * in the order they were added.
     */
    private static class DismissListenerBuilder extends AlertDialog.Builder {

        private List<android.content.DialogInterface.OnDismissListener> dismissListeners;

        @Override
        @Deprecated
        public AlertDialog.Builder setOnDismissListener(android.content.DialogInterface.OnDismissListener onDismissListener) {
            // Each call appends to the list instead of replacing the single listener.
            return addDismissListenerCompat(onDismissListener);
        }

        public DismissListenerBuilder(Context context) {
            super(context);
        }

        /**
         * 添加监听
         *
         * @param onDismissListener 关闭监听
         * @return 当前Builder
         */
        @Deprecated
        public DismissListenerBuilder addDismissListenerCompat(android.content.DialogInterface.OnDismissListener onDismissListener) {
            addDismissListener(onDismissListener);
            return this;
        }

        private void registerDismissDispatcher() {
            // Calls super so the registration does not go back through the overridden setter,
            // which would add the dispatcher to its own list.
            super.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(android.content.DialogInterface dialogInterface) {
                    for (android.content.DialogInterface.OnDismissListener onDismissListener : dismissListeners) {
                        onDismissListener.onDismiss(dialogInterface);
                    }
                }
            });
        }

        /**
         * 添加监听
         *
         * @param onDismissListener 关闭监听
         * @return 当前Builder
         */
         public DismissListenerBuilder addDismissListener(android.content.DialogInterface.OnDismissListener onDismissListener) {
            // The list and the dispatcher are created on the first add only. A builder that never
            // gets a listener registers nothing.
            if (dismissListeners == null) {
                dismissListeners = new LinkedList<android.content.DialogInterface.OnDismissListener>();
                registerDismissDispatcher();
            }

            dismissListeners.add(onDismissListener);
            return this;
        }
    }

}
