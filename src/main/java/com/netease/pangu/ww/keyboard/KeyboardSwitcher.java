/*
 * Keeps panels in a SparseArray keyed by their ids and tracks the current one, with -1 meaning
 * none. show(id) initialises the panel if needed, hides every other panel, shows this one and
 * records it. onCurrentChanged reports each change of the current id.
 */
package com.netease.pangu.ww.keyboard;

import android.util.SparseArray;

/**
 * 自由切换监控类
 */
public class KeyboardSwitcher {

    private int currentId = -1;
    private SparseArray<KeyboardPanel> keyboards = new SparseArray<>(5);

    public void register(KeyboardPanel panelItem) {
        // Registering an id a second time replaces the earlier panel.
        keyboards.append(panelItem.getKeyboardId(), panelItem);
    }

    public void show(int id) {
        KeyboardPanel panel = keyboards.get(id);
        if (panel == null)
            throw new RuntimeException("no such keyboard id!");

        panel.show();
        // Other panels are hidden before onShow, so a panel that posts its hide cancels nothing
        // belonging to the panel being shown.
        hideOthers(id);
        panel.onShow();
        setCurrentId(id);
    }

    private void setCurrentId(int id) {
        this.currentId = id;
        onCurrentChanged(id);
    }

    public void hideOthers(int id) {
        int len = keyboards.size();
        for (int i = 0; i < len; ++i) {
            KeyboardPanel p = keyboards.valueAt(i);
            if (p.getKeyboardId() != id)
                p.onHide();
        }

        // When switching to a different id, the current id is first reset to -1, so
        // onCurrentChanged sees -1 before show() sets the new id.
        if (currentId != id)
            setCurrentId(-1);
    }

    public void hideAll() {
        int len = keyboards.size();
        for (int i = 0; i < len; ++i) {
            keyboards.valueAt(i).onHide();
        }

        setCurrentId(-1);
    }

    /** 隐藏键盘并且消费事件 */
    public boolean dismiss() {
        // Returns true only when some panel was current, in which case every panel is hidden.
        if (currentId != -1) {
            hideAll();
            return true;
        }
        return false;
    }

    public int getCurrentId() {
        return currentId;
    }

    /**
     * 设置当前键盘id时调用
     * 参数为-1表示没有键盘
     */
    protected void onCurrentChanged(int id) {

    }
}
