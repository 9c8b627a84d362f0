// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.util;

/**
 * 替代件（stand-in）：字符串工具。
 */
public class StringUtil {
	public static boolean isNullString(String s) {
		return s == null || s.trim().length() == 0;
	}
}
