/*
 * Builds a transformation definition reading XML and writing to a database, with a fixed root
 * element named Database under which table elements are added from source table info.
 * generateDefaultMapping then makes the first table a group under /Database and its descendants
 * groups under /Database/OtherTables, giving every column an expression that reads its AfterImage
 * attribute. findTgtTable and findTgtColumn search that tree by case-insensitive name.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.dbxml.xtrans.eng.doc.AttrDef;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;

public class XML2DBTransDef extends TransDef {
	
	private ElementDef rootElement=null;
	private static final String DATABASE_NAME = "Database";
	private static final String OTHER_SOURCE_NAME = "OtherTables";
	
	public XML2DBTransDef() throws Exception {
		super();
		docDef.m_readerDef= new XMLReaderDef();
		docDef.m_writerDef=new DBWriterDef();

        rootElement=new ElementDef(docDef);
        rootElement.name=DATABASE_NAME;
        docDef.childElements.add(rootElement);
	}
	
	/**
	 * Generate Default mapping for the added tables
	 * @throws Exception
	 */
	public void generateDefaultMapping() throws Exception {
		// With no tables added there is nothing to map.
		if (rootElement.childElements == null || rootElement.childElements.size() <=0 ) {
			return ;
		}
		ElementDef firstElement = (ElementDef) rootElement.childElements.elementAt(0);
		firstElement.isGroup = true;
		firstElement.groupElement = "/" + DATABASE_NAME + "/" + firstElement.name;
		for (int i=0; i<firstElement.attributes.size(); i++) {
			AttrDef attr = (AttrDef) firstElement.attributes.elementAt(i);
			// E.g. table ORDERS, column ID gives "/Database/ORDERS/ID/@AfterImage".
			attr.setValue(firstElement.groupElement +"/" + attr.name + "/@"+ "AfterImage");
		}
		// Only children of the first table are mapped; further top-level tables keep their columns
		// unmapped.
		for (int i=0; i<firstElement.childElements.size(); i++) {
			ElementDef elem = (ElementDef) firstElement.childElements.elementAt(i);
			elem.isGroup = true;
			// E.g. child CUST gives "/Database/OtherTables/CUST", and its child ADDR then gives
			// "/Database/OtherTables/CUST/ADDR" in nodeMapping.
			elem.groupElement = "/" + DATABASE_NAME + "/" + OTHER_SOURCE_NAME + "/" + elem.name;
			nodeMapping(elem);
		}
	}
	
	private void nodeMapping(ElementDef elem) throws Exception {
		for (int i=0; i<elem.attributes.size(); i++) {
			AttrDef attr = (AttrDef) elem.attributes.elementAt(i);
			attr.setValue(elem.groupElement +"/" + attr.name + "/@"+ "AfterImage");
		}
		for (int i=0; i<elem.childElements.size(); i++) {
			ElementDef childElem = (ElementDef) elem.childElements.elementAt(i);
			childElem.isGroup = true;
			childElem.groupElement = elem.groupElement + "/" + childElem.name;
			nodeMapping(childElem);
		}
	}
/**
 * Find the target element for the given table
 */
	public ElementDef findTgtTable(String table) {
		return searchTable(rootElement, table);
	}
	
	/**
	 * Depth-first search from elem itself, returning the first case-insensitive name match or null
	 * when none is found.
	 */
	private ElementDef searchTable(ElementDef elem, String table) {
		ElementDef result = null;
		if (!elem.name.equalsIgnoreCase(table)) {
			if (elem.childElements.size()>0) {
				for (int i=0; i<elem.childElements.size(); i++) {
					ElementDef child = (ElementDef) elem.childElements.elementAt(i);
					result = searchTable(child, table);
					if (result!=null)
						break;
				}
				return result;
			}
		}
		else {
			result = elem;
		}
		return result;
	}

	/**
	 * Find the Target Column for the given table and column
	 */
	public AttrDef findTgtColumn(String table, String column) {
		// The table must exist in the tree, since findTgtTable returns null otherwise.
		ElementDef element = findTgtTable(table);
		return element.findAttrDef(column);
	}

	/**
	 * Add new Tables under rootElement
	 */
	public void addElement(TSSourceTableInfo table) {
		addElement(rootElement, table);
	}

	/**
	 * Add new Tables under parentElement
	 */
	public void addElement(ElementDef parentElement, TSSourceTableInfo table) {
		ElementDef newElement = new ElementDef(parentElement);
		newElement.name = table.m_tableName;
		// The type, java type and length arrays are read at the same index as m_columns and must
		// be at least as long.
		for (int i=0; i<table.m_columns.length; i++) {
			AttrDef attribute = new AttrDef(newElement);
			attribute.name=table.m_columns[i];
			attribute.setTypeName(table.m_datatypes[i]);
			attribute.setJavaType(table.m_javatypes[i]);
			attribute.setLength(table.m_lengths[i]);
			newElement.attributes.add(attribute);
		}
		parentElement.childElements.add(newElement);
	}
}
