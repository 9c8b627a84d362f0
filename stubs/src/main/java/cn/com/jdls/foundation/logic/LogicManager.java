// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.logic;

import cn.com.jdls.foundation.action.BaseVO;
import cn.com.jdls.foundation.logic.handlers.AbstractLogicHandler;
import cn.com.jdls.foundation.util.XmlUtil;
import cn.com.jdls.foundation.xml.XmlNode;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 替代件（stand-in）：按逻辑名在类路径上的 logic-config.xml 中查找
 * &lt;logic name class&gt;，把该逻辑的内部 XML 作为 configStr 交给处理器。
 */
public class LogicManager {
	private static final Log LOG = LogFactory.getLog(LogicManager.class);
	private static final LogicManager INSTANCE = new LogicManager();

	private Map<String, XmlNode> logics;
	private final Map<String, AbstractLogicHandler> handlers = new HashMap<String, AbstractLogicHandler>();

	public static LogicManager getInstance() {
		return INSTANCE;
	}

	public void handle(String logicName, BaseVO vo) {
		XmlNode logic = getLogics().get(logicName);
		if (logic == null) {
			LOG.error("逻辑[" + logicName + "]未配置。");
			vo.setResponseObject("error", "逻辑[" + logicName + "]未配置。");
			return;
		}
		getHandler(logic.getAttribute("class")).handle(logic.getValueStr(), vo);
	}

	private synchronized AbstractLogicHandler getHandler(String className) {
		AbstractLogicHandler handler = handlers.get(className);
		if (handler == null) {
			try {
				handler = (AbstractLogicHandler) Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("逻辑处理器[" + className + "]加载失败。", e);
			}
			handlers.put(className, handler);
		}
		return handler;
	}

	private synchronized Map<String, XmlNode> getLogics() {
		if (logics == null) {
			logics = new HashMap<String, XmlNode>();
			String config = XmlUtil.readResource("logic-config.xml");
			if (config != null) {
				for (XmlNode node : XmlUtil.getElementNodeList(config, "logic")) {
					logics.put(node.getAttribute("name"), node);
				}
			}
		}
		return logics;
	}
}
