// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 替代件（stand-in）：从应用自带的 Spring 配置 applicationContext.xml 取 Bean。
 */
public class SpringManager {
	private static final SpringManager INSTANCE = new SpringManager();

	private ApplicationContext context;

	public static SpringManager getInstance() {
		return INSTANCE;
	}

	public synchronized Object getBean(String name) {
		if (context == null) {
			context = new ClassPathXmlApplicationContext("applicationContext.xml");
		}
		return context.getBean(name);
	}
}
