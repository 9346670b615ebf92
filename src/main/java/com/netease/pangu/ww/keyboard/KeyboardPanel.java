/*
 * Serves as the base for a switchable keyboard panel. show() runs onInit only on the first call
 * and then marks the panel as shown, which subclasses read through isShown(). show() itself never
 * calls onShow.
 */
package com.netease.pangu.ww.keyboard;

public abstract class KeyboardPanel {
    /** 是否已经show出来过，第一次show的时候会执行初始化方法 */
    private boolean shown;

    public void show() {
        if (!shown) {
            onInit();
            shown = true;
        }
    }

    public boolean isShown() {
        return shown;
    }

    /** 键盘面板显示的时候的回调，仅执行一次 */
    protected abstract void onInit();
    /** 键盘面板已经显示的回调，可多次调用 */
    public abstract void onShow();
    /** 键盘面板已经隐藏的回调，可多次调用 */
    public abstract void onHide();
    /** 当前键盘面板的id */
    public abstract int getKeyboardId();

}
