// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdlssoft.perm.util;

import java.util.Map;

/**
 * 替代件（stand-in）：权限平台的变更监听接口。
 */
public interface IUpdatedListener {
	void onUpdated(Map admcode, String mappingAction);
}
