/*
 * Writes and reads the register type and phone number in login argument bundles, creating a new
 * bundle when given null.
 */
package com.netease.pangu.werewolf.login.util;

import android.os.Bundle;

import com.netease.pangu.werewolf.login.LoginType;

public class LoginArgs {

    /**
     * Returns the same bundle it was given, so calls can be chained.
     */
    public static Bundle withRegisterType(Bundle args, LoginType type) {
        if (args == null) {
            args = new Bundle();
        }
        args.putSerializable("REGISTER_TYPE", type);
        return args;
    }

    public static LoginType getRegisterType(Bundle args) {
        if (args == null) {
            return null;
        }
        return (LoginType) args.getSerializable("REGISTER_TYPE");
    }

    public static Bundle withPhoneNumber(Bundle args, String phoneNumber) {
        if (args == null) {
            args = new Bundle();
        }
        args.putString("PHONE_NUMBER", phoneNumber);
        return args;
    }

    public static Bundle createPhoneNumberBundle(String phoneNumber) {
        return withPhoneNumber(null, phoneNumber);
    }

    /**
     * A null bundle gives an empty string, but a bundle without the key gives null.
     */
    public static String getPhoneNumber(Bundle args) {
        if (args == null) {
            return "";
        }
        return args.getString("PHONE_NUMBER");
    }
}
