package im.yixin.util.country;

import android.text.TextUtils;

public final class CountryCodeChecker {
    /** Mainland China's calling code. */
    public static final String DOMESTIC_CODE = "86";

    private CountryCodeChecker() {
    }

    /** Whether the calling code (with or without a leading '+') is mainland China's. */
    public static boolean isDomesticCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        if (code.startsWith("+")) {
            code = code.substring(1);
        }
        return DOMESTIC_CODE.equals(code.trim());
    }
}
