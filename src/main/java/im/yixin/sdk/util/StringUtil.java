/*
 * Static string helpers: blank tests, truncation by character count or by display width (non-ASCII
 * counts double), newline flattening, and parsing of URL query and fragment parameters into a
 * Bundle, which AuthDialog uses to read its redirect.
 */
package im.yixin.sdk.util;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class StringUtil {

	/**
	 * 判断是否空白
	 */
	public static boolean isBlank(CharSequence str) {
		// Null, empty and all-whitespace input all return true.
		if (null != str) {
			int len = str.length();
			if (len != 0) {
				for (int i = 0; i < len; i++) {
					if (!Character.isWhitespace(str.charAt(i))) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 判断是否不是空白
	 */
	public static boolean isNotBlank(CharSequence str) {
		return !isBlank(str);
	}

	/**
	 * 按显示宽度截取字符串并加上...
	 * 
	 * @param length
	 *            显示宽度
	 * @param appendEllipsis
	 *            是否加上...
	 */
	public static String truncateByWidth(String str, int length, boolean appendEllipsis) {
		boolean truncated = false;
		if (null != str) {
			// Newlines become spaces before widths are counted.
			str = removeNewlines(str);
			StringBuilder buf = new StringBuilder();
			char[] chars = str.toCharArray();
			int asccNum = 0;
			for (int i = 0; i < chars.length; i++) {
				// Characters above 0x7f count as width 2. With length 5, "ab中文" reaches 6 at 文,
				// giving "ab中", or "ab中..." with the ellipsis, which is not counted.
				boolean isAsc = chars[i] > 0x7f ? false : true;
				asccNum += isAsc ? 1 : 2;
				if (asccNum > length) {
					truncated = true;
					break;
				}
				buf.append(chars[i]);
			}
			if (appendEllipsis && truncated) {
				buf.append("...");
			}
			str = buf.toString();
		} else {
			str = "";
		}
		return str;
	}

	/**
	 * 截取字符串并加上...
	 * 
	 * @param length
	 *            显示内容数量
	 * @param appendEllipsis
	 *            是否加上...
	 */
	public static String truncate(String str, int length, boolean appendEllipsis) {
		String trun = null;
		if (null == str) {
			trun = "";
		} else {
			int len = str.length();
			// Counts UTF-16 chars, and a string exactly length long is returned without an
			// ellipsis.
			if (len > length) {
				trun = str.substring(0, length);
				if (appendEllipsis) {
					trun += "...";
				}
			} else {
				trun = str;
			}
		}
		return trun;
	}

	public static String removeNewlines(String source) {
		if (null == source) {
			source = "";
		}
		// Only \n is replaced; \r stays in the text.
		return source.replaceAll("\\n", " ");
	}

	public static Bundle parseUrlParams(String urlStr) {
		Bundle b = null;
		try {
			URL u = new URL(urlStr);
			b = parseQueryParams(u.getQuery());
			// Fragment pairs are merged after the query pairs and win on duplicate keys. A
			// malformed URL gives an empty Bundle, so callers never get null.
			b.putAll(parseQueryParams(u.getRef()));
		} catch (MalformedURLException e) {
			b = new Bundle();
		}
		return b;
	}

	public static Bundle parseQueryParams(String query) {
		Bundle params = new Bundle();
		if (query != null) {
			String array[] = query.split("&");
			for (String parameter : array) {
				// A pair with no '=' or with an empty value has no v[1] and is kept with "".
				String v[] = parameter.split("=");
				try {
					params.putString(URLDecoder.decode(v[0], "UTF-8"), v.length > 1 ? URLDecoder.decode(v[1], "UTF-8") : "");
				} catch (UnsupportedEncodingException e) {
					// A pair that fails to decode is skipped, and parsing continues with the next
					// one.
					e.printStackTrace();
				}
			}
		}
		return params;
	}
}
