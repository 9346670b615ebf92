/*
 * Limits a text field to a weighted length in which each ideograph in the range U+4E00 to U+9FA5
 * counts as two and every other char counts as one. An edit that would push the weighted length
 * past the limit is rejected whole rather than truncated.
 */
package com.netease.pangu.werewolf.widget;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChineseAwareLengthFilter implements InputFilter {
    private static String CHINESE_PATTERN = "[\\u4e00-\\u9fa5]";
    private int maxLength;

    public ChineseAwareLengthFilter(int length) {
        maxLength = length;
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = source;
        // Resulting weight equals the current text, minus the replaced span, plus the incoming
        // text. For example, with limit 10 and dest "ab" (weight 2), typing two ideographs (weight
        // 4) gives 6 and is accepted, while pasting five ideographs (weight 10) gives 12 and is
        // rejected.
        if((countLength(dest) - countLength(dest.subSequence(dstart, dend)) + countLength(source)) > maxLength) {
            // An empty result discards the whole insertion.
            result = "";
        }

        return result;
    }

    public static int countLength(CharSequence cs) {
        return cs.toString().length() + countChineseChars(cs.toString());
    }

    private static int countChineseChars(CharSequence cs) {
        Pattern chinesePattern = Pattern.compile(CHINESE_PATTERN);
        Matcher m = chinesePattern.matcher(cs);
        int loops = 0;
        while(m.find()) {
            // The pattern has no groups, so groupCount() is 0 and each match adds exactly one.
            for(int i = 0; i <= m.groupCount(); i++) {
                loops++;
            }
        }

        return loops;
    }
}
