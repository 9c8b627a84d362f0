// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdlssoft.perm.util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 替代件（stand-in）：权限平台的变更通知。登记的监听器在 notifyUpdated 时被调用。
 */
public class PermWebUtil {
	private static final List<IUpdatedListener> LISTENERS = new CopyOnWriteArrayList<IUpdatedListener>();

	public static void addUpdatedListener(IUpdatedListener listener) {
		LISTENERS.add(listener);
	}

	/**
	 * 权限平台发出的变更通知
	 */
	public static void notifyUpdated(Map admcode, String mappingAction) {
		for (IUpdatedListener listener : LISTENERS) {
			listener.onUpdated(admcode, mappingAction);
		}
	}
}
