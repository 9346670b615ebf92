/*
 * A text watcher for a phone EditText that forwards every callback to an optional delegate. When
 * the text fails PhoneUtils.matchesPhoneFormat, it rewrites the text through PhoneUtils and
 * repositions the cursor. onTextChanged records whether the edit removed characters, and
 * afterTextChanged uses that to decide which way the cursor steps. The watcher detaches itself
 * around setText so the rewrite does not re-enter it.
 */
package com.netease.pangu.werewolf.login.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import im.yixin.util2.PhoneUtils;

public class PhoneNumberFormatter implements TextWatcher {
    private EditText editText;
    private TextWatcher delegate;
    /**
     * Set on every onTextChanged: true when fewer characters were inserted than were replaced.
     */
    boolean deleting = false;

    public PhoneNumberFormatter(EditText editText) {
        this.editText = editText;
    }

    public void setDelegate(TextWatcher delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        deleting = count < before;
        if (delegate != null) {
            delegate.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (delegate != null) {
            delegate.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() != 0) {
            editText.setError(null);
            String orig = editable.toString();
            if (!PhoneUtils.matchesPhoneFormat(orig)) {
                // The watcher is detached before setText and reattached afterwards; otherwise
                // setText would trigger afterTextChanged again.
                editText.removeTextChangedListener(this);
                int selection = editText.getSelectionEnd();
                String raw = PhoneUtils.stripCountryPrefix(orig);
                // The stripped text is capped at 17 characters before formatting.
                raw = raw.length() > 17 ? raw.substring(0, 17) : raw;
                String target = PhoneUtils.formatWithSpaces(raw);
                // At position 0 the cursor jumps to the end. At 4, 9 or 14 it steps back one when
                // deleting and forward one otherwise. Elsewhere, for texts under 20 characters and
                // not at 3, 8 or 13, it shifts by the length change; for example, cursor 5 with 10
                // characters becoming 11 moves to 6.
                if (selection == 0) {
                    selection = target.length();
                } else if (selection == 4 || selection == 9 || selection == 14) {
                    if (deleting) {
                        selection--;
                    } else {
                        selection++;
                    }
                } else if (editable.length() < 20 && selection != 13 && selection != 3 && selection != 8) {
                    selection += target.length() - editable.length();
                }

                // The result is clamped to 0 through the target length, and again to the actual
                // text length after setText.
                if (selection > target.length()) {
                    selection = target.length();
                }
                if (selection < 0) {
                    selection = 0;
                }

                editText.setText(target);
                selection = Math.min(selection, editText.getText().length());
                editText.setSelection(selection);
                editText.addTextChangedListener(this);
            }
        }
        // The delegate always receives the EditText's final text, reformatted or not, including
        // when the text is empty.
        if (delegate != null) {
            delegate.afterTextChanged(editText.getText());
        }
    }
}
