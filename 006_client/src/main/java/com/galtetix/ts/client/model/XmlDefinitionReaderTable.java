/*
 * Models a table node in a tree of tables and fields. Children join the list through their
 * constructors, which call add when the parent is a reader table. writeMemento writes all field
 * children before any nested table, whatever order they were added in. readMemento rebuilds fields
 * and nested tables from FieldNode and TableNode children and appends them to any children already
 * present.
 */
package com.galtetix.ts.client.model;

import java.util.ArrayList;

import org.eclipse.ui.IMemento;

public class XmlDefinitionReaderTable extends XmlModelObject {

	/**
	 * Mixed list of fields and nested tables, created on the first add, so it is null until a
	 * child registers.
	 */
	private ArrayList children;

	public XmlDefinitionReaderTable(ModelObject parent, PropertyMap input) {
		super(parent, input);
		if (parent instanceof XmlDefinitionReaderTable)
			((XmlDefinitionReaderTable)parent).add(this);
		input.put("tag", "TableNode");
		input.put("Name", "");
		input.put("RealName", "");
		input.put("Where", "");
		input.put("GroupBy", "");
		input.put("OrderBy", "");
		input.put("originalName", "");
	}

	public void add(XmlModelObject child) {
		if (children == null)
			children = new ArrayList();
		children.add(child);
	}

	public String getName() {
		return getProperties().getString("Name");
	}

	public String getRealName() {
		return getProperties().getString("RealName");
	}

	/**
	 * Returns null, not an empty list, when no child has been added.
	 */
	public ArrayList getChildren() {
		return children;
	}

	/**
	 * Filters out fields and always returns a new list, empty when there are no children.
	 */
	public ArrayList getChildTables() {
		ArrayList array = new ArrayList();
		if (children != null) {
			for (int i=0; i<children.size(); i++) {
				Object object = children.get(i);
				if (object instanceof XmlDefinitionReaderTable) {
					array.add(object);
				}
			}
			return array;
		}
		else
			return array;
	}

	public IMemento writeMemento(IMemento parentMemento) {
		IMemento tableMemento = super.writeMemento(parentMemento);
		if (children != null) {
			int count = children.size();
			//field first
			for (int i=0; i<count; i++) {
				Object object = children.get(i);
				if (object instanceof XmlDefinitionReaderField) {
					XmlDefinitionReaderField field = (XmlDefinitionReaderField)object;
					field.writeMemento(tableMemento);
				}
			}
			//then child table
			for (int i=0; i<count; i++) {
				Object object = children.get(i);
				if (object instanceof XmlDefinitionReaderTable) {
					XmlDefinitionReaderTable childTable = (XmlDefinitionReaderTable)object;
					childTable.writeMemento(tableMemento);
				}
			}
		}
		return tableMemento;
	}

	public void readMemento(IMemento root) {
		// The superclass restores this table's own properties before its children are rebuilt.
		super.readMemento(root);
		// read fields
		IMemento[] mementos = root.getChildren("FieldNode");
		if (mementos != null) {
			for (int i=0; i<mementos.length; i++) {
				// The constructor adds the new field to this table, so no explicit add is needed
				// here.
				XmlDefinitionReaderField field = new XmlDefinitionReaderField(this, new PropertyMap());
				field.readMemento(mementos[i]);
			}
		}

		// read tables
		mementos = root.getChildren("TableNode");
		if (mementos != null) {
			for (int i=0; i<mementos.length; i++) {
				// The nested table is added to this table by its constructor, then reads its own
				// subtree recursively.
				XmlDefinitionReaderTable table = new XmlDefinitionReaderTable(this, new PropertyMap());
				table.readMemento(mementos[i]);
			}
		}
	}
	
	public String getQuery() {
		// "query" is not among the defaults seeded in the constructor, so this returns whatever
		// setQuery stored.
		return getProperties().getString("query");
	}
	
	public void setQuery(String query) {
		getProperties().put("query", query);
	}
}
