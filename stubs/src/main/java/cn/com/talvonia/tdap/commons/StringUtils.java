// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.talvonia.tdap.commons;

/**
 * 替代件（stand-in）：字符串工具。
 */
public class StringUtils {
	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
