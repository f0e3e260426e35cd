/*
 * Holds one alias entry read from a DOM element: the inherited Name and originalName attributes, a
 * Value attribute, and one BeforeImage and one AfterImage child definition. readFromDOM fills
 * these from the element and its direct children, writeToDOM writes the same attributes and two
 * child elements, and clone returns a copy whose image definitions are separate objects.
 */
package com.galtetix.dbxml.xtrans.eng;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

//-----------------------------------------------------------------
// 文件: TQTSAliasDef.java
// 输出: Alias 节点的抽象连接类
// 输入: XML 的 Node 信息
//-----------------------------------------------------------------

public class TQTSAliasDef extends TQBaseDef {

	// -----------------------------------------------------
	// 属性定义
	// -----------------------------------------------------
	public String m_value;               // 真名字
	public TQAfterImgDef m_afterImgDef;   // 子节点 AfterImage
	public TQBeforeImgDef m_beforeImgDef; // 子节点 BeforeImage

	// -----------------------------------------------------
	// 常量, 属性和元素定义
	// -----------------------------------------------------
	public static final String ATTRIBUTE_VALUE 		= "Value";
	public static final String ELEMENT_AFTERNODE 	= "AfterImage";
	public static final String ELEMENT_BEFORENODE	= "BeforeImage";
	public static final String OTHER_IMAGE_IF_NULL	= ".OTHER_IMAGE_IF_NULL";

	// -----------------------------------------------------
	// 方法定义
	// -----------------------------------------------------
	public TQTSAliasDef() {

		// Both image definitions start as empty instances, so writeToDOM and clone can use them
		// even when the element that was read had no image children; m_value stays null until
		// readFromDOM runs.
		m_value = null;
		m_afterImgDef = new TQAfterImgDef();
		m_beforeImgDef = new TQBeforeImgDef();
	}

	/**
	 * 从 DOM 中读某个节点信息
	 *
	 * @param xmlnode
	 *            DOM 的 Node 接口
	 */
	public void readFromDOM(Node xmlnode) throws Exception {
		super.readFromDOM(xmlnode);

		Element e = (Element) xmlnode;
		m_value = e.getAttribute(ATTRIBUTE_VALUE);

		Node next;
		// Only direct children are visited; an image element replaces the current instance, so
		// with two AfterImage children the last one wins, and a missing child leaves the earlier
		// definition in place.
		for (Node node = xmlnode.getFirstChild(); node != null; node = next) {
			next = node.getNextSibling();
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;
				if (element.getNodeName().equals(ELEMENT_AFTERNODE)) {
					m_afterImgDef = new TQAfterImgDef();
					m_afterImgDef.readFromDOM(node);
				}else if (element.getNodeName().equals(ELEMENT_BEFORENODE)) {
					m_beforeImgDef = new TQBeforeImgDef();
					m_beforeImgDef.readFromDOM(node);
				}
			}
		}
	}

	/**
	 * 把节点信息写入 DOM
	 *
	 * @param xmlnode
	 *            DOM 的 Node 接口
	 */
	public void writeToDOM(Node xmlnode) throws Exception {
		super.writeToDOM(xmlnode);

		Document xmldoc = xmlnode.getOwnerDocument();
		Element element = (Element) xmlnode;

		element.setAttribute(ATTRIBUTE_VALUE, m_value);

		// BeforeImage is always appended before AfterImage, whatever their order was in the
		// element that was read.
		Element beforeImgElement = xmldoc.createElement(ELEMENT_BEFORENODE);
		m_beforeImgDef.writeToDOM(beforeImgElement);
		xmlnode.appendChild(beforeImgElement);

		Element afterImgElement = xmldoc.createElement(ELEMENT_AFTERNODE);
		m_afterImgDef.writeToDOM(afterImgElement);
		xmlnode.appendChild(afterImgElement);
	}

	/**
	 * Clone 方法
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		TQTSAliasDef newObj = (TQTSAliasDef) super.clone();

		newObj.m_value = m_value;
		// The image definitions are cloned, not shared, so editing the copy's images leaves this
		// object's images unchanged.
		newObj.m_beforeImgDef = (TQBeforeImgDef) m_beforeImgDef.clone();
		newObj.m_afterImgDef = (TQAfterImgDef) m_afterImgDef.clone();

		return newObj;
	}
}
