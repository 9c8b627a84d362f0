// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.log;

import org.apache.commons.logging.LogFactory;

/**
 * 替代件（stand-in）：框架日志，转给 commons-logging。
 */
public class LogMgr {
	public static void debug(Class<?> clazz, String message) {
		LogFactory.getLog(clazz).debug(message);
	}
}
