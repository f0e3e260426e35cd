/*
 * Saves and restores a reader's query tree through Eclipse mementos, and hands statements out to
 * its table nodes. Only readMemento ever creates the root table node. Until a memento with a
 * TableNode child has been read, writeMemento writes just this node and setStatements does
 * nothing.
 */
package com.galtetix.ts.client.model;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.ui.IMemento;

/**
 * The query tree of a reader: the table node of the query and the nodes of its nested queries,
 * each with the fields of its result.
 */
public class XmlDefinitionQueryTree extends XmlModelObject {

	private XmlDefinitionReaderTable rootTable;

	public XmlDefinitionQueryTree(ModelObject parent, PropertyMap input) {
		super(parent, input);
		input.put("tag", "sxtdb:querytree");
	}

	public IMemento writeMemento(IMemento parentMemento) {
		IMemento treeMemento = super.writeMemento(parentMemento);
		if (rootTable != null)
			rootTable.writeMemento(treeMemento);
		return treeMemento;
	}

	public void readMemento(IMemento memento) {
		super.readMemento(memento);
		IMemento child = memento.getChild("TableNode");
		if (child != null) {
			// A new table node is built on every read, so reading a second memento replaces the
			// earlier tree rather than merging into it.
			rootTable = new XmlDefinitionReaderTable(this, new PropertyMap());
			rootTable.readMemento(child);
		}
	}

	/**
	 * Gives each table node the statement of the query its name is the alias of.
	 */
	public void setStatements(Map<String, String> statements) {
		if (rootTable != null)
			setStatements(rootTable, statements);
	}

	private void setStatements(XmlDefinitionReaderTable table, Map<String, String> statements) {
		// Walks the tree depth first, parent before children. A name that is not in the map leaves
		// that node's query as it was. For example, with only A mapped, root A gets its statement,
		// its child B keeps its own, and B's children are still visited.
		String statement = statements.get(table.getName());
		if (statement != null)
			table.setQuery(statement);
		ArrayList childTables = table.getChildTables();
		for (int i = 0; i < childTables.size(); i++)
			setStatements((XmlDefinitionReaderTable) childTables.get(i), statements);
	}
}
