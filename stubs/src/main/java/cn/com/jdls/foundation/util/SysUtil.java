// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 替代件（stand-in）：系统工具。
 */
public class SysUtil {
	/**
	 * 当前时间，yyyy-MM-dd HH:mm:ss
	 */
	public static String getSysDate24() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 按分隔符拆分字符串；null 或空串得到空列表
	 */
	public static ArrayList<String> translateStringToArrayList(String s, String separator) {
		ArrayList<String> list = new ArrayList<String>();
		if (s == null || s.length() == 0) {
			return list;
		}
		for (String item : s.split(java.util.regex.Pattern.quote(separator))) {
			list.add(item);
		}
		return list;
	}

	public static String translateArrayListToString(ArrayList<String> list, String separator) {
		return String.join(separator, list);
	}
}
