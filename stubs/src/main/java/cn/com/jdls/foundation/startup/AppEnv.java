// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.startup;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 替代件（stand-in）：应用参数，读自类路径上的 appenv.properties；没有该参数时返回 null。
 */
public class AppEnv {
	private static Properties params;

	public static synchronized String getParameter(String name) {
		if (params == null) {
			params = new Properties();
			InputStream in = AppEnv.class.getClassLoader().getResourceAsStream("appenv.properties");
			if (in != null) {
				try {
					params.load(in);
					in.close();
				} catch (IOException e) {
					throw new IllegalStateException("appenv.properties 读取失败。", e);
				}
			}
		}
		return params.getProperty(name);
	}
}
