/*
 * Treats an EditText as the panel with id 0, so showing and hiding just open or close the soft
 * keyboard for it through KeyboardUtils, and there is nothing to build in onInit.
 */
package com.netease.pangu.ww.keyboard;

import android.widget.EditText;

import im.yixin.util.KeyboardUtils;

public class EditTextPanel extends KeyboardPanel {
    private EditText editText;

    public EditTextPanel(EditText editText) {
        this.editText = editText;
    }

    @Override
    protected void onInit() {
    }

    @Override
    public void onShow() {
        KeyboardUtils.showKeyboard(editText);
    }

    @Override
    public void onHide() {
        KeyboardUtils.hideKeyboard(editText);
    }

    @Override
    public int getKeyboardId() {
        return 0;
    }
}
