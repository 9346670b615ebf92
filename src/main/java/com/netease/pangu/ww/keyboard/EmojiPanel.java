/*
 * Provides an emoji panel with id 1 whose view comes from a PanelProvider. On each show it focuses
 * the EditText and points the provider's input listener at an inserter. The inserter turns the
 * "/DEL" sign into a DEL key press. Any other sign replaces the current selection in the EditText.
 */
package com.netease.pangu.ww.keyboard;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.netease.pangu.ww.keyboard.widget.PanelProvider;

public class EmojiPanel extends BasePanel {
    private EditText editText;
    private PanelProvider panelProvider;
    private PanelProvider.InputListener inserter;

    public EmojiPanel(ViewGroup container, EditText editText, PanelProvider panelProvider) {
        super(container);
        this.editText = editText;
        this.panelProvider = panelProvider;
        this.inserter = new EmojiInserter(editText);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return panelProvider.inflatePanel(inflater, container);
    }

    @Override
    public int getKeyboardId() {
        return 1;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Focus is requested on every show, so inserted signs and DEL presses land in this
        // EditText.
        editText.requestFocus();
        // The listener is set again on every show, because the provider holds only one listener at
        // a time.
        panelProvider.setInputListener(inserter);
    }

    private class EmojiInserter implements PanelProvider.InputListener {
        private EditText editText;

        private EmojiInserter(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onInput(String sign) {
            // Deletion is sent as a key-down DEL event, so it goes through the EditText's normal
            // key handling instead of editing the text directly.
            if (sign.equals("/DEL")) {
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                Editable editable = editText.getText();
                int start = editText.getSelectionStart();
                int end = editText.getSelectionEnd();
                // Negative selection offsets are clamped to 0, so the sign is then inserted at the
                // start of the text.
                if (start < 0) start = 0;
                if (end < 0) end = 0;
                // Start can exceed end when a selection was made backwards, so the smaller offset
                // goes first: with start 5 and end 2, the range 2..5 is replaced.
                if (end >= start)
                    editable.replace(start, end, sign);
                else
                    editable.replace(end, start, sign);
            }
        }
    }
}
