// Stand-in for the WeChat SDK's Base64 helper (com.tencent.mm.algorithm.Base64), which the app's
// webview/bridge/JsBridge imports; the WeChat SDK cannot be had. Only the member it calls.
package com.tencent.mm.algorithm;

public final class Base64 {
    private Base64() {
    }

    /**
     * Standard Base64 (line breaks and padding tolerated).
     *
     * @throws IllegalArgumentException when the text is not Base64
     */
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
