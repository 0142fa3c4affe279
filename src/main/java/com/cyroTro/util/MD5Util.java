package com.cyroTro.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {
	/**转换为 stream对象为md5对象*/
	public static String getInputStreamMd5(final InputStream is) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			int len = -1;
			final byte[] buf = new byte[1024];
			// The whole stream is held in memory before hashing; a read error gives no digest, the
			// empty string, as when MD5 is unavailable.
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (final Exception e) {
			return "";
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (final Exception e) {

			}
		}
		return MD5Util.getMd5(out.toByteArray());
	}
	/**返回32位的md5字符串*/
	public static String getMd5(final byte[] input) {
		final StringBuilder md5 = new StringBuilder();
		try {
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(input);
			final byte[] result = digest.digest();
			final int len = result.length;
			for (int i = 0; i < len; i++) {
				// Masking keeps negative bytes from printing as ffffffxx, and the padding turns
				// 0x0a into "0a", so the result is 32 characters; it is empty if MD5 is
				// unavailable.
				final int temp = result[i] & 0xFF;
				final String str = Integer.toHexString(temp);
				if (str.length() == 1) {
					md5.append("0");
				}
				md5.append(str);
			}

		} catch (final Exception e) {

		}

		return md5.toString();
	}
	/**返回字符串对应的 32位的md5码*/
	public static String getStringMd5(final String string) {

		// Uses the platform default charset, so the digest depends on it.
		return getMd5(string.getBytes());
	}
}
