/*
 * Turns request text into UTF-8 bytes, encrypts them with XXTEA under the fixed KEY, and encodes
 * them as URL-safe Base64. Responses go through the same steps in reverse.
 */
package com.welvemex.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 接口参数加密和返回数据解密: XXTEA(KEY)后做URL安全的Base64(不换行、不补=)
 */
public class XXTEAUtil {

	/** 与服务器约定的密钥 **/
	public static final String KEY = "Welvemex#Coupon8";

	private static final String CHARSET = "UTF-8";
	/**
	 * The single-type import of android.util.Base64 shadows the same-package Base64 class, so
	 * these flags belong to the platform encoder.
	 */
	private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	private XXTEAUtil() {
	}

	/** 加密请求参数明文 **/
	public static String getParamsEncypt(String plain) {
		try {
			byte[] data = XXTEA.encrypt(plain.getBytes(CHARSET), KEY.getBytes(CHARSET));
			return Base64.encodeToString(data, BASE64_FLAGS);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** 解密服务器返回的密文, 不是有效密文时返回"" **/
	public static String getResponseDecrypt(String cipher) {
		if (cipher == null) {
			return "";
		}
		try {
			// Trimming drops surrounding whitespace before decoding; XXTEA.decrypt returns null
			// when the recovered length is out of range, which becomes "".
			byte[] data = XXTEA.decrypt(Base64.decode(cipher.trim(), BASE64_FLAGS), KEY.getBytes(CHARSET));
			return data == null ? "" : new String(data, CHARSET);
		} catch (IllegalArgumentException e) {
			// 不是有效的Base64
			return "";
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
