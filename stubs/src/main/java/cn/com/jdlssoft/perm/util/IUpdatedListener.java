package cn.com.jdlssoft.perm.util;

import java.util.Map;

/**
 * 替代件（stand-in）：权限平台的变更监听接口。
 */
public interface IUpdatedListener {
	void onUpdated(Map admcode, String mappingAction);
}
