/*
 * Static helpers for the upgrade flow. They verify a downloaded package by MD5 and by signing
 * certificate, and they forward start and reset calls to the UpgradeManager singleton.
 * UpgradeNotifier runs both checks before installing, so a file passes only if it matches the
 * expected hash and shares a signature with the running app. The forwarding methods throw if
 * UpgradeManager.init has not been called.
 */
package com.netease.pangu.werewolf.upgrade;

import android.content.Context;
import android.content.pm.Signature;
import android.text.TextUtils;

import im.yixin.log.LogUtils;
import im.yixin.util.SignatureUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.Set;

/**
 * 升级服务类,用来检查升级及执行升级
 */
public class UpgradeHelper {

    // 静态变量注意不要引用Context给导致Context无法被回收

    public static void startUpgrade(Context context) {
        // The context must be an Activity, because UpgradeManager later casts it to one.
        UpgradeManager.getInstance().start(context);
    }

    private final static char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    // 检查md5
    public static boolean checkMd5(String md5, File file) {
        boolean valid = false;
        // An empty expected hash, a null file or a missing file fails without any hashing.
        if (!TextUtils.isEmpty(md5) && file != null && file.exists()) {
            String md5Local = computeMd5(file);
            // computeMd5 returns upper-case hex, so the comparison ignores case. A null result
            // from a read error never equals the expected value.
            if (md5.equalsIgnoreCase(md5Local)) {
                valid = true;
            }
        }
        if (!valid) {
            LogUtils.error("UpgradeHelper", "check md5 -> false");
        }
        return valid;
    }

    private static String computeMd5(File file) {
        try {
            final int BUFFER_SIZE = 1024;
            byte[] buffer = new byte[BUFFER_SIZE];
            BufferedInputStream fis = new BufferedInputStream(new FileInputStream(file));
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead;
            // read returns -1 at the end of the file, which ends the loop.
            while ((numRead = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, numRead);
            }
            fis.close();
            return toHex(digest.digest());
        } catch (Exception e) {
            LogUtils.error("UpgradeHelper", "" + e.getMessage());
        }
        return null;
    }

    private static String toHex(byte[] bytes) {
        final int len = bytes.length;
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            // Each byte becomes two hex digits, high nibble first, and the masks strip the sign
            // extension of negative bytes. For example, byte 0xA7 (-89) gives index 0xA and then
            // 0x7, appending A7. A 16-byte MD5 digest gives 32 characters.
            sb.append(HEX_CHARS[(bytes[i] & 0xF0) >>> 4]);
            sb.append(HEX_CHARS[bytes[i] & 0xF]);
        }
        return sb.toString();
    }

    // 检查签名
    public static boolean checkSignature(Context context, File file) {
        boolean pass = false;
        if (file != null) {
            Set<Signature> sigsAPK = SignatureUtils.readSignatures(file);
            Set<Signature> sigsCurrent = SignatureUtils.getSignatures(context);
            // The do-while(false) body runs once. The inner break leaves the loop over current
            // signatures and the pass check leaves the outer loop, so the search stops at the
            // first match.
            do {
                for (Signature s1 : sigsAPK) {
                    for (Signature s2 : sigsCurrent) {
                        // A single shared signature is enough to pass; a null file or empty sets
                        // leave pass false.
                        if (s1.equals(s2)) {
                            pass = true;
                            break;
                        }
                    }
                    if (pass) {
                        break;
                    }
                }
            } while (false);
        }
        if (!pass) {
            LogUtils.error("UpgradeHelper", "check signature -> false");
        }
        return pass;
    }

    // 重置版本检查时间
    public static void resetCheckTime() {
        UpgradeManager.getInstance().resetCheckTime();
    }
}
