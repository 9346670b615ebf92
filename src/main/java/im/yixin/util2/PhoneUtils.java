/*
 * Formats, validates and normalizes phone number strings; the mobile checks and prefix stripping
 * rely on the MOBILE and NON_DIGITS patterns from PhonePatterns.
 */
package im.yixin.util2;

import android.text.TextUtils;

import im.yixin.util.country.CountryCodeChecker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {

	/**
	 * 格式化手机号, 并添加空格 </br>
	 */
	public static final String formatWithSpaces(String aPhone) {
		if (TextUtils.isEmpty(aPhone)) {
			return "";
		}
		String phone = "";

		for (int i = 0; i < aPhone.length(); i++) {
			// Spaces go before indices 3, 7 and 11: "13812345678" becomes "138 1234 5678", and a
			// 13-character input gets a third space before its last two characters.
			if (i == 3 || i == 7 || i == 11) {
				phone += " ";
			}
			phone += aPhone.charAt(i);
		}
		return phone;
	}

    public final static boolean isMobileNumber(String aNumber){
    	if (TextUtils.isEmpty(aNumber)) return false;
    	Matcher matcher = PhonePatterns.MOBILE.matcher(aNumber);

    	return matcher.matches();
    }

    public final static String stripNonDigits(String aPhoneNumber){
    	if (TextUtils.isEmpty(aPhoneNumber)) return aPhoneNumber;
    	aPhoneNumber = PhonePatterns.NON_DIGITS.matcher(aPhoneNumber).replaceAll("");
    	return aPhoneNumber;
    }

    public final static boolean isValidForCountry(String code, String number) {

    	// Only domestic codes get the mobile-pattern check; any other code is accepted as it is.
    	if (CountryCodeChecker.isDomesticCode(code)) {
    		return isMobileNumber(number);
    	}

    	return true;
    }

    public final static String stripCountryPrefix(String aPhone) {
		if (!TextUtils.isEmpty(aPhone)) {
			aPhone = PhonePatterns.NON_DIGITS.matcher(aPhone).replaceAll("");
			aPhone = aPhone.trim();
			// Prefix stripping happens only when the digit-only string matches MOBILE; it then
			// removes one leading "86", or else one leading "0".
			if (PhonePatterns.MOBILE.matcher(aPhone).matches()) {
				if (aPhone.startsWith("86")) {
					aPhone = aPhone.substring("86".length());
				}
				else if (aPhone.startsWith("0")) {
					aPhone = aPhone.substring("0".length());
				}
			}
		}
		return aPhone;
	}

    /**
     * 判断是否是手机号码格式.
     */
    public static boolean matchesPhoneFormat(String phone) {

        if (!TextUtils.isEmpty(phone)) {
            // Each branch accepts the spaced layout that formatWithSpaces produces at that length,
            // e.g. "138 1234 5678" (13 characters) matches the third; a 4-character input like
            // "123 " fails because a digit must follow the space, and 20 or more characters are
            // rejected.
            String regExp = "";
            // the pattern depends on the length of the input
            if (phone.length() < 4) {
                regExp = "\\d{1,3}";
            } else if (phone.length() < 9) {
                regExp = "\\d{3} \\d{1,4}";
            } else if (phone.length() < 14) {
                regExp = "\\d{3} \\d{4} \\d{1,4}";
            } else if (phone.length() < 20) {
                regExp = "\\d{3} \\d{4} \\d{4} \\d{1,5}";
            } else {
                return false;
            }

            return Pattern.matches(regExp, phone);
        }

        return false;
    }

}
