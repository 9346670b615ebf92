package com.netease.pangu.werewolf.login.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Phone number field: shows the number as typed (with the formatter's spaces) and gives it back
 * either as shown or as digits only.
 */
public class PhoneNumberEditText extends EditText {
    public PhoneNumberEditText(Context context) {
        this(context, null);
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_PHONE);
        setSingleLine(true);
    }

    /** The number as displayed. */
    public String getPhoneNumber() {
        return getText() == null ? "" : getText().toString().trim();
    }

    /** The number with everything but its digits taken out. */
    public String getCanonicalPhoneNumber() {
        String shown = getPhoneNumber();
        StringBuilder sb = new StringBuilder(shown.length());
        for (int i = 0; i < shown.length(); i++) {
            char c = shown.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
