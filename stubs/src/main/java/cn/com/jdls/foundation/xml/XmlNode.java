// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.xml;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 替代件（stand-in）：XML 元素。
 */
public class XmlNode {
	private final Element element;

	public XmlNode(Element element) {
		this.element = element;
	}

	/**
	 * 属性值，没有该属性时为 null
	 */
	public String getAttribute(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/**
	 * 元素内部的 XML 文本
	 */
	public String getValueStr() {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			NodeList children = element.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				transformer.transform(new DOMSource(child), new StreamResult(out));
			}
			return out.toString();
		} catch (Exception e) {
			throw new IllegalStateException("XML 输出失败。", e);
		}
	}
}
