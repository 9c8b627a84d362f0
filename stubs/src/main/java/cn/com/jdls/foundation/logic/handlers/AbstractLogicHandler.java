// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.logic.handlers;

import cn.com.jdls.foundation.action.BaseVO;

import java.util.ArrayList;

/**
 * 替代件（stand-in）：逻辑处理器基类，configStr 为该逻辑在逻辑配置中的 XML。
 */
public abstract class AbstractLogicHandler {

	public abstract void handle(String configStr, BaseVO vo);

	/**
	 * 按名称列表（逗号分隔）依次取 vo 中的值，作为任务第 i 条 SQL 的参数
	 */
	public ArrayList getDaoParamList(BaseVO vo, String paramNameList, String taskName, int i) {
		ArrayList params = new ArrayList();
		if (paramNameList == null || paramNameList.length() == 0) {
			return params;
		}
		for (String name : paramNameList.split(",")) {
			params.add(vo.getRequestObject(name.trim()));
		}
		return params;
	}
}
