/*
 * Supplies a panel's view in two steps, create then bind, which the final inflatePanel always runs
 * back to back. It also accepts a single listener that receives each input as a string sign.
 */
package com.netease.pangu.ww.keyboard.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class PanelProvider {
    protected abstract View createView(LayoutInflater inflater, ViewGroup container);
    protected abstract void bindView(View view);

    public final View inflatePanel(LayoutInflater inflater, ViewGroup container) {
        View view = createView(inflater, container);
        bindView(view);
        return view;
    }

    public abstract void setInputListener(InputListener inputListener);

    public interface InputListener {
        /**
         * 当面板接收到输入
         * 参数包括输入的键值或操作信息，由调用者自行把握和处理
         */
        void onInput(String sign);
    }
}
