/*
 * Maps attachment groups to fixed string values; fromValue scans every constant and returns
 * Unknown for any unmatched or null value.
 */
package com.netease.pangu.ww.message.attachment;

import android.text.TextUtils;

public enum AttachmentCategory {
    Official("ex_10000"),
    Mentor("ex_10001"),
    FightMsg("ex_10002"),
    Unknown("ex_99999");

    private String value;
    AttachmentCategory(String value){
       this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static AttachmentCategory fromValue(String value){
        for(AttachmentCategory t : values()){
            if(TextUtils.equals(t.value, value)){
                return t;
            }
        }
        // Callers of fromValue therefore never receive null.
        return Unknown;
    }
}
