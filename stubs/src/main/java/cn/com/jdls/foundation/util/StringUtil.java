package cn.com.jdls.foundation.util;

/**
 * 替代件（stand-in）：字符串工具。
 */
public class StringUtil {
	public static boolean isNullString(String s) {
		return s == null || s.trim().length() == 0;
	}
}
