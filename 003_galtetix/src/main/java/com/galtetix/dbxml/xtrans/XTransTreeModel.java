/*
 * Keeps a Swing tree of DefNode objects in step with the element and attribute definitions it
 * displays. Inserts add the def to its parent ElementDef's attributes or childElements list and
 * also insert a tree node, with attribute nodes placed ahead of child element nodes. Renames go
 * through valueForPathChanged, which checks the name, rejects duplicates among siblings of the
 * same kind, and copies column type data when the value is a DBItemWrapper.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.util.DBMeta;
import com.galtetix.dbxml.util.XmlUtils;
import com.galtetix.dbxml.xtrans.eng.DBWriterDef;
import com.galtetix.dbxml.xtrans.eng.doc.AttrDef;
import com.galtetix.dbxml.xtrans.eng.doc.BaseDef;
import com.galtetix.dbxml.xtrans.eng.doc.DocumentDef;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;

import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.xerces.util.XMLChar;

/**
 * A tree model to manage Defs
 * 
 */
public class XTransTreeModel extends DefaultTreeModel {

	/** A lookup table for querying character types. */
	public static final byte[] CHARS = new byte[Character.MAX_VALUE + 1];

	/** Valid name start character mask. */
	static final int MASK_NAME_START = 0x04;

	/** Valid name character mask. */
	static final int MASK_NAME = 0x08;

	/**
	 * Root definition. valueForPathChanged casts it to DocumentDef to reach the writer definition.
	 */
	private BaseDef m_def;

	public XTransTreeModel(BaseDef def) {
		super(new DefNode(def));
		m_def = def;
	}

	/**
	 * Only adds the tree node: callers must first add newDef to the parent's list. For an AttrDef,
	 * index is the last attribute slot, so with two existing attributes the list size becomes 3
	 * and the node goes at 2, just after them. Any other kind goes at 0.
	 */
	DefNode insertDef(DefNode parent, BaseDef newDef) {
		ElementDef parentDef = (ElementDef) parent.getDef();
		DefNode newNode = new DefNode(newDef);
		int index = 0;
		if (newDef instanceof ElementDef) {
			index = parent.getChildCount();
		} else if (newDef instanceof AttrDef) {
			index = parentDef.attributes.size() - 1;
		}
		insertNodeInto(newNode, parent, index);
		return newNode;
	}

	DefNode insertElement(DefNode parent) {
		return insertElement(parent, "New Element");
	}

	DefNode insertElement(DefNode parent, String name) {
		ElementDef parentDef = (ElementDef) parent.getDef();

		ElementDef newDef = new ElementDef(parentDef);
		newDef.name = name;
		parentDef.childElements.add(newDef);
		return insertDef(parent, newDef);
	}

	DefNode insertAttr(DefNode parent) {
		return insertAttr(parent, "New Attribute");
	}

	/**
	 * The label passes through XmlUtils.createNameToken, while the raw name is kept as the true
	 * name.
	 */
	DefNode insertAttr(DefNode parent, String name) {
		ElementDef parentDef = (ElementDef) parent.getDef();

		Vector attributeNames = new Vector();
		for (int i = 0; i < parent.getChildCount(); i++) {
			DefNode kid = (DefNode) parent.getChildAt(i);
			if (kid.getDef() instanceof AttrDef) {
				attributeNames.add(kid.toString());
			}
		}

		String polishedName = XmlUtils.createNameToken(name);

		String newName = polishedName;
		// Adds a counter until the label is unique among attribute nodes: if "id" and "id1" exist,
		// the result is "id2".
		for (int count = 1; attributeNames.contains(newName); count++) {
			newName = polishedName + String.valueOf(count);
		}
		AttrDef newDef = new AttrDef(parentDef);
		newDef.name = newName;
		newDef.setTrueName(name);
		parentDef.attributes.add(newDef);
		return insertDef(parent, newDef);
	}

	/**
	 * A DBItemWrapper supplies its own XML name and skips the XMLChar check, while typed text must
	 * be a valid XML Name. On any rejection the method returns before nodeChanged, so the old
	 * label stays. Exceptions, such as a failed cast, are printed rather than passed on.
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		try {
			DefNode node = (DefNode) path.getLastPathComponent();
			String tagname;
			if (newValue instanceof DBItemWrapper) {
				tagname = ((DBItemWrapper) newValue).getXMLName();
			} else {
				tagname = newValue.toString();
				// user input, validate the input as an xml element Name
				if (!XMLChar.isValidName(tagname)) {
					DialogError.show(null, "Warning", "Invalid name");
					return;
				}
			}

			// verify that no sibling tags
			// have the same name
			if (((DocumentDef) m_def).m_writerDef instanceof DBWriterDef
					&& node.getDef() instanceof ElementDef) {
				// Sibling element names are compared only when the document writes through a
				// DBWriterDef.
				DefNode parent = (DefNode) node.getParent();
				for (int i = 0; i < parent.getChildCount(); i++) {
					DefNode kid = (DefNode) parent.getChildAt(i);
					if (kid.getDef() instanceof ElementDef) {
						String name = kid.toString();
						if (name.equals(tagname) && kid != node) {
							DialogError.show(null, "Warning",
									"Duplicate attribute name is not allowed");
							return;
						}
					}
				}
			}
			// verify that no sibling attributes have the same name
			if (node.getDef() instanceof AttrDef) {
				DefNode parent = (DefNode) node.getParent();
				for (int i = 0; i < parent.getChildCount(); i++) {
					DefNode kid = (DefNode) parent.getChildAt(i);
					if (kid.getDef() instanceof AttrDef) {
						String name = kid.toString();
						if (name.equals(tagname) && kid != node) {
							DialogError.show(null, "Warning",
									"Duplicate attribute name is not allowed");
							return;
						}
					}
				}
			}

			if (node != null) {
				node.getDef().name = tagname;
				if (newValue instanceof DBItemWrapper) {
					DBItemWrapper wrapper = (DBItemWrapper) newValue;
					node.getDef().setTrueName(wrapper.getTrueName());

					DocumentDef docDef = (DocumentDef) m_def;

					// Type, type name, length and scale are copied only for attributes, and only
					// once m_dataTypeReady is set. The wrapper's DB object is treated as a column.
					if (node.getDef() instanceof AttrDef
							&& ((DBWriterDef) docDef.m_writerDef).m_dataTypeReady) {
						AttrDef attrdef = (AttrDef) node.getDef();
						DBMeta.Column column = (DBMeta.Column) wrapper
								.getDBObject();
						attrdef.setJavaType(column.getType());
						attrdef.setTypeName(column.getTypeName());
						attrdef.setLength(column.getLength());
						attrdef.setScale(column.getScale());
					}
				}
			}
			super.nodeChanged(node);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Index counts all children, and attributes fill the first attributes.size() positions. So an
	 * element at node index 5 with 2 attributes goes to childElements slot 3, while an attribute's
	 * node index is used directly.
	 */
	public void insertNode(DefNode newChild, DefNode parent, int index) {
		super.insertNodeInto(newChild, parent, index);
		ElementDef parentDef = (ElementDef) parent.getDef();
		if (newChild.getDef() instanceof ElementDef) {
			parentDef.childElements.add(index - parentDef.attributes.size(),
					(ElementDef) newChild.getDef());
		} else if (newChild.getDef() instanceof AttrDef) {
			parentDef.attributes.add(index, (AttrDef) newChild.getDef());
		}
	}

}
