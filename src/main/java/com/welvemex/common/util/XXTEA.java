/*
 * Implements the XXTEA cipher on int arrays. Its byte-array entry points pack bytes into
 * little-endian ints and append the original length as an extra int before encrypting. After
 * decrypting, they use that length to cut off the padding. Keys shorter than four ints are padded
 * with zeros.
 */
package com.welvemex.common.util;

/**
 * XXTEA加解密 (与PHP版xxtea兼容的实现)
 */
public class XXTEA {

	/**
	 * Added to sum once per round and used to pick the key index each round.
	 */
	private static final int DELTA = 0x9E3779B9;

	private XXTEA() {
	}

	/** 用key加密data, data或key为空时原样返回data **/
	public static byte[] encrypt(byte[] data, byte[] key) {
		if (data == null || data.length == 0) {
			return data;
		}
		// The length int makes even a 1-byte input two ints long, so it clears the n < 1 check.
		return toByteArray(encrypt(toIntArray(data, true), toIntArray(key, false)), false);
	}

	/** 用key解密data, 数据不完整时返回null **/
	public static byte[] decrypt(byte[] data, byte[] key) {
		if (data == null || data.length == 0) {
			return data;
		}
		return toByteArray(decrypt(toIntArray(data, false), toIntArray(key, false)), true);
	}

	/** 加密int数组v, 密钥k不足4个int时补0 **/
	public static int[] encrypt(int[] v, int[] k) {
		int n = v.length - 1;
		if (n < 1) {
			return v;
		}
		k = fixKey(k);
		int z = v[n], y, sum = 0, e;
		// The round count depends on the int count, e.g. 3 ints give 6 + 52/3 = 23 rounds.
		int p, q = 6 + 52 / (n + 1);
		while (q-- > 0) {
			sum = sum + DELTA;
			e = sum >>> 2 & 3;
			for (p = 0; p < n; p++) {
				y = v[p + 1];
				z = v[p] += mx(sum, y, z, p, e, k);
			}
			y = v[0];
			// The loop leaves p equal to n, so the last word is mixed with p = n.
			z = v[n] += mx(sum, y, z, p, e, k);
		}
		return v;
	}

	/** 解密int数组v, 密钥k不足4个int时补0 **/
	public static int[] decrypt(int[] v, int[] k) {
		int n = v.length - 1;
		if (n < 1) {
			return v;
		}
		k = fixKey(k);
		int z, y = v[0], sum, e;
		int p, q = 6 + 52 / (n + 1);
		// Decryption starts from the sum after q rounds and subtracts DELTA once per round.
		// Because DELTA is odd, the wrapping int sum reaches 0 after exactly q rounds.
		sum = q * DELTA;
		while (sum != 0) {
			e = sum >>> 2 & 3;
			for (p = n; p > 0; p--) {
				z = v[p - 1];
				y = v[p] -= mx(sum, y, z, p, e, k);
			}
			z = v[n];
			// Here p is 0 after the loop, mirroring the order used in encryption.
			y = v[0] -= mx(sum, y, z, p, e, k);
			sum = sum - DELTA;
		}
		return v;
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k) {
		// Java binds + tighter than ^ and & tighter than ^, so this is (A + B) ^ (C + D), and the
		// key index (p & 3) ^ e is always 0 to 3.
		return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
	}

	private static int[] fixKey(int[] k) {
		if (k.length < 4) {
			int[] key = new int[4];
			System.arraycopy(k, 0, key, 0, k.length);
			return key;
		}
		return k;
	}

	/**
	 * byte数组转int数组(小端), includeLength为true时末尾多一个int存原长度
	 */
	public static int[] toIntArray(byte[] data, boolean includeLength) {
		// Rounds the byte count up to whole ints, e.g. 5 bytes need 2 ints, or 3 with the length
		// slot.
		int n = (((data.length & 3) == 0) ? (data.length >>> 2) : ((data.length >>> 2) + 1));
		int[] result;
		if (includeLength) {
			result = new int[n + 1];
			result[n] = data.length;
		} else {
			result = new int[n];
		}
		n = data.length;
		for (int i = 0; i < n; i++) {
			result[i >>> 2] |= (0x000000ff & data[i]) << ((i & 3) << 3);
		}
		return result;
	}

	/**
	 * int数组转byte数组(小端), includeLength为true时按末尾int记的长度截取, 长度不对返回null
	 */
	public static byte[] toByteArray(int[] data, boolean includeLength) {
		int n = data.length << 2;
		if (includeLength) {
			int m = data[data.length - 1];
			// The stored length must lie between n - 7 and n, e.g. 3 ints (n = 12) allow 5 to 12;
			// any other value returns null.
			if (m < n - 7 || m > n) {
				return null;
			} else {
				n = m;
			}
		}
		byte[] result = new byte[n];
		for (int i = 0; i < n; i++) {
			result[i] = (byte) ((data[i >>> 2] >>> ((i & 3) << 3)) & 0xff);
		}
		return result;
	}
}
