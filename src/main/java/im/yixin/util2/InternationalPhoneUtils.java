/*
 * Prefixes a number with "+code-" unless the code is empty or CountryCodeChecker calls it
 * domestic; e.g. a non-domestic "44" with "2071234567" gives "+44-2071234567".
 */
package im.yixin.util2;

import android.text.TextUtils;

import im.yixin.util.country.CountryCodeChecker;

public class InternationalPhoneUtils {

    public static final String withCountryCode(String code, String number) {
        return (TextUtils.isEmpty(code) || CountryCodeChecker.isDomesticCode(code))
                ? number : "+" + code + "-" + number;
    }


}
