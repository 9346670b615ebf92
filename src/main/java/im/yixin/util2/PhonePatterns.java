package im.yixin.util2;

import java.util.regex.Pattern;

final class PhonePatterns {
    /** A mainland mobile number of digits only, optionally led by the 86 country code or a 0. */
    static final Pattern MOBILE = Pattern.compile("^(86|0)?1\\d{10}$");
    static final Pattern NON_DIGITS = Pattern.compile("[^0-9]");

    private PhonePatterns() {
    }
}
