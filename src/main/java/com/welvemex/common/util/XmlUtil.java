/*
 * Reads the trimmed text of the first element with a given tag name found under a DOM element.
 */
package com.welvemex.common.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM取值
 */
public class XmlUtil {

	/**
	 * 元素下第一个名为tagName的子元素的文本(去首尾空白), 没有时返回""
	 */
	public static String getString(Element element, String tagName) {
		if (element == null) {
			return "";
		}
		// getElementsByTagName searches all descendants in document order, not only direct
		// children.
		NodeList list = element.getElementsByTagName(tagName);
		if (list == null || list.getLength() == 0) {
			return "";
		}
		Node node = list.item(0);
		String text = node.getTextContent();
		return text == null ? "" : text.trim();
	}
}
