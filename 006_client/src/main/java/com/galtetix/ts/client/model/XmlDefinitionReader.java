/*
 * Holds the reader section of a definition: the constructor seeds default properties and creates
 * four child objects, each with this object as parent. writeMemento writes this object's
 * properties through the superclass and then appends each non-null child in a fixed order: query,
 * source table, journal fields, query tree. readMemento restores only properties whose keys were
 * seeded in the constructor. It then reads the query and query-tree child nodes, so the query must
 * be read before its statements are handed to the query tree.
 */
package com.galtetix.ts.client.model;

import java.util.Iterator;

import org.eclipse.ui.IMemento;

public class XmlDefinitionReader extends XmlModelObject {

	private XmlDefinitionQuery query;
	private XmlDefinitionQueryTree queryTree;
	private XmlDefinitionSourceTable sourceTable;
	private XmlDefinitionJournalFields journalFields;
	
	public XmlDefinitionReader(ModelObject parent, PropertyMap input) {
		super(parent, input);
		// These defaults also decide which attributes readMemento restores, because it looks up
		// only keys already in the map. A new reader attribute needs a default here or it is never
		// read back.
		input.put("tag", "sxtdb:reader");
        input.put("xmlns", "http://www.provider.example/xtrans/xtranseng/db");
        input.put("xmlns:sxtdb", "http://www.provider.example/xtrans/xtranseng/db");
        input.put("reader-version", "2");
        input.put("connection-name", "");
        input.put("driver", "");
        input.put("password", "");
        input.put("url", "");
        input.put("user", "");
        
        // Each child gets its own empty PropertyMap, so the children share no properties with this
        // reader.
        sourceTable = new XmlDefinitionSourceTable(this, new PropertyMap());
        journalFields = new XmlDefinitionJournalFields(this, new PropertyMap());
        query = new XmlDefinitionQuery(this, new PropertyMap());
        queryTree = new XmlDefinitionQueryTree(this, new PropertyMap());
	}
	
	public XmlDefinitionSourceTable getSourceTable() {
		return sourceTable;
	}

	public void setSourceTable(XmlDefinitionSourceTable sourceTable) {
		this.sourceTable = sourceTable;
	}

	public XmlDefinitionJournalFields getJournalFields() {
		return journalFields;
	}

	public void setJournalFields(XmlDefinitionJournalFields journalFields) {
		this.journalFields = journalFields;
	}

	public XmlDefinitionQuery getQuery() {
		return query;
	}
	
	public void setQuery(XmlDefinitionQuery query) {
		this.query = query;
	}
	
	public XmlDefinitionQueryTree getQueryTree() {
		return queryTree;
	}
	
	public void setQueryTree(XmlDefinitionQueryTree queryTree) {
		this.queryTree = queryTree;
	}
	
	/**
	 * A "query" property is forwarded to the query child under the same key, so it lands in the
	 * query's map instead of this reader's map.
	 */
	public void put(String name, Object object) {
		if (name.equals("query"))
			getQuery().put(name, object);
		else
			super.put(name, object);
	}
    
	public IMemento writeMemento(IMemento parentMemento) {
		// The superclass creates this reader's node under the parent; the children below are then
		// written inside it.
		IMemento readerMemento = super.writeMemento(parentMemento);
		if (query != null)
			query.writeMemento(readerMemento);
		if (sourceTable != null)
			sourceTable.writeMemento(readerMemento);
		if (journalFields != null)
			journalFields.writeMemento(readerMemento);
		if (queryTree != null)
			queryTree.writeMemento(readerMemento);
		return readerMemento;
	}

	public void readMemento(IMemento root) {
		PropertyMap input = getProperties();
		// Each seeded key is looked up in the memento; attributes in the memento that have no
		// default here are ignored.
		Iterator it = input.keySet().iterator();
		while (it.hasNext()) {
			String name = (String)it.next();
			String value = root.getString(name);
			// A null means the attribute is absent, so the default value stays in place.
			if (value != null)
				input.put(name, value);
		}
		
		//process child nodes -------------------------------
		if (query != null) {
			IMemento child = root.getChild("sxtdb:query");
			if (child != null)
				query.readMemento(child);
		}
		if (queryTree != null) {
			IMemento child = root.getChild("sxtdb:querytree");
			if (child != null) {
				// The statements are copied only after the query block above has run, so the query
				// tree receives the statements just read rather than the constructor defaults.
				queryTree.readMemento(child);
				if (query != null)
					queryTree.setStatements(query.getStatements());
			}
				
		}
	}
}
