package com.bravatec.common.encryption.utils;

import cn.hutool.crypto.digest.DigestUtil;

/**
 * 
 * desc : MD5 摘要
 * 
 */
public final class Md5Util {

	/**
	 * @return 小写十六进制的 MD5
	 */
	public static String getMD5String(String str) {
		// Always 32 characters: two hex digits for each of MD5's 16 bytes.
		return DigestUtil.md5Hex(str);
	}
}
