package com.f.a.codec;

/**
 * 字符串加解密操作
 */
public class StringCipher {
	private String key = "";

	/**
	 * Constructor
	 * 初始化
	 */
	public StringCipher() {
		key = com.crypt.text.core.util.Base64Util.encodeToString(key.getBytes(), 0); 	// 加密金鑰
	}

	/**
	 * 加密
	 * @param text plain text
	 * @return encrypted string
	 */
	public String encrypt(String text) {
		// 加密訊息
		return com.crypt.text.core.util.CipherUtil.process(key, text);
	}

	/**
	 * 解密
	 * @param text encrypted string
	 * @return decrypted string
	 */	
	public String decrypt(String text) {
		// 解密訊息
		String result = com.crypt.text.core.util.CipherUtil.process(key, text);

		// 如果為空, 直接傳回 null
		if (com.crypt.text.core.util.TextUtil.isEmpty(result))
			return null;

		String value = null;

		try {
			byte[] bytes = com.crypt.text.core.util.Base64Util.decode(result, 0);
			value = new String(bytes);
		} catch (IllegalArgumentException e) {
			// 不是 Base64 的字串
		}
		return value;
	}
}
