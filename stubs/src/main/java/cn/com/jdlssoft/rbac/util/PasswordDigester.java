// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdlssoft.rbac.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 替代件（stand-in）：口令摘要为 SHA-256 的十六进制串。
 */
public class PasswordDigester {
	/**
	 * 对输入口令求摘要，与已存放的摘要比较
	 */
	public static boolean compareHash(String savedHash, String input) {
		if (savedHash == null || input == null) {
			return false;
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString().equalsIgnoreCase(savedHash);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
