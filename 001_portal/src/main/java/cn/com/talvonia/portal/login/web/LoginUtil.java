/*
 * Flattens a UserBean into a map of its JavaBean properties, used for the session and for the text
 * response. Introspection lists every property, and all except "class" are read through their
 * getters. A property whose value is a Map is merged key by key instead of being nested. Its
 * entries can then overwrite, or be overwritten by, properties with the same name, depending on
 * descriptor order.
 */
package cn.com.talvonia.portal.login.web;

import cn.com.talvonia.portal.permapi.UserBean;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LoginUtil {
	// 日志
    private static final Log LOGGER = LogFactory.getLog(LoginUtil.class.getName());
	/**
	 * 将javabean转化为Map对象
	 * @param user
	 *            用户对象
	 * @return Map
	 */
	public static Map transBean2Map(UserBean user) {
		Map returnMap = new HashMap();
		try {
			Class type = user.getClass();
			BeanInfo beanInfo = Introspector.getBeanInfo(type);
			PropertyDescriptor[] propertyDescriptors = beanInfo
					.getPropertyDescriptors();
			for (int i = 0; i < propertyDescriptors.length; i++) {
				PropertyDescriptor descriptor = propertyDescriptors[i];
				String propertyName = descriptor.getName();
				if (!propertyName.equals("class")) {
					// A property without a getter has a null read method, so invoke fails. The
					// catch below turns that into the RuntimeException.
					Method readMethod = descriptor.getReadMethod();
					Object result = readMethod.invoke(user);
					if (result instanceof Map) {
						returnMap.putAll((Map) result);
					} else {
						returnMap.put(propertyName, result);
					}
				}
			}
			return returnMap;
		} catch (Exception e) {
			LOGGER.debug("该用户【"+user.getUserid()+"】信息转换失败。",e);
			// The cause is only logged at debug level; the thrown exception carries just the
			// message.
			throw new RuntimeException("该用户【"+user.getUserid()+"】信息转换失败。");
		}
	}
}
