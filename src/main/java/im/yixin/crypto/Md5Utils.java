/*
 * Computes MD5 digests of byte arrays, strings and files. String input flows from digest4 to
 * digest3, which optionally trims and UTF-8 encodes it, then to digest2; digestHex turns that
 * result into hex through HexUtils. digestFile streams a file through its own MessageDigest. Each
 * method reports absent input or a failure by returning null rather than throwing.
 */
package im.yixin.crypto;

import im.yixin.util.BytePool;
import im.yixin.util2.HexUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	public static byte[] digest2(byte[] bytes) {
		byte[] ret = null;
		if (bytes != null) {
			try {
				// MD5 always yields 16 bytes; a null input skips this and returns null.
				ret = MessageDigest.getInstance("MD5").digest(bytes);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
	
		return ret;
	}

	public static byte[] digest4(String in) {
		return digest3(in, true);
	}

	public static byte[] digest3(String in, boolean trim) {
		byte[] ret = null;
	
		if (in != null) {
			if (trim) {
				in = in.trim();
				// With trimming, whitespace-only input such as "  " yields null instead of the
				// digest of an empty string.
				if (in.length() == 0) {
					return ret;
				}
			}
	
			try {
				ret = digest2(in.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	
		return ret;
	}
	
	/**
	 * String -> Md5Digest -> Hex String
	 */
	public static String digestHex(String in) {
		byte[] ret = digest4(in);	
		return ret != null ? HexUtils.toHex(ret) : null;
	}
	
	/**
	 * get md5 digest of file.
	 */
	public static String digestFile(String file){
		String digest = null;
		byte[] b = BytePool.obtain(4096);
		int len;
		BufferedInputStream is = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			 is = new BufferedInputStream(new FileInputStream(file));
			// read returns -1 at end of file, which ends the loop; any exception, such as a
			// missing file, leaves digest null.
			while((len = is.read(b)) > 0){
				messageDigest.update(b, 0, len);
			}
			is.close();
			byte[] d = messageDigest.digest();
			digest = HexUtils.toHex(d);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The pooled buffer goes back to BytePool even when reading fails.
			BytePool.recycle(b);
			if(is != null){
				try {
					is.close();
				} catch (Exception e2){
					e2.printStackTrace();
				}
			}
		}
		
		return digest;
	}
}
