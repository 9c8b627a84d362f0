// 替代件（stand-in）：代替无法获得的外部代码，见 README。
package cn.com.jdls.foundation.util;

import cn.com.jdls.foundation.xml.XmlNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 替代件（stand-in）：在一段 XML 文本（可有多个根元素）中按标签名查找元素。
 */
public class XmlUtil {
	public static XmlNode getFirstElementNode(String xml, String tag) {
		XmlNode[] nodes = getElementNodeList(xml, tag);
		return nodes.length == 0 ? null : nodes[0];
	}

	public static XmlNode[] getElementNodeList(String xml, String tag) {
		NodeList list = parse(xml).getElementsByTagName(tag);
		XmlNode[] nodes = new XmlNode[list.getLength()];
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = new XmlNode((Element) list.item(i));
		}
		return nodes;
	}

	/**
	 * 读类路径上的 XML 文件（去掉 XML 声明），没有该文件时返回 null
	 */
	public static String readResource(String name) {
		InputStream in = XmlUtil.class.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			return null;
		}
		try {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
			return text.replaceFirst("^\\s*<\\?xml[^>]*\\?>", "");
		} catch (IOException e) {
			throw new IllegalStateException(name + " 读取失败。", e);
		}
	}

	private static Element parse(String xml) {
		try {
			String text = "<xml-root>" + (xml == null ? "" : xml) + "</xml-root>";
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(text))).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalArgumentException("XML 解析失败：" + xml, e);
		}
	}
}
