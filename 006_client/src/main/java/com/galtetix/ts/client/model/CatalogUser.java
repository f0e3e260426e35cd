/*
 * Represents a catalog user whose parent is either a CatalogDatabase or the Catalog itself, and
 * holds the tables under it in a list created on first use. Looking up the catalog and data store
 * takes one extra step through the database when there is one. Disposal disposes each table,
 * removes the user from the ModelRoot catalog-user or database-user list depending on the catalog
 * type, and marks it uninitialized.
 */
package com.galtetix.ts.client.model;

import com.galtetix.ts.client.messaging.common.XMLMementoForFormatting;

import java.util.ArrayList;

public class CatalogUser extends CatalogItem {
	public static String XML_NAME = "catalogUser";

	/**
	 * Null until first needed; dispose skips the child loop when it was never created.
	 */
	private ModelList itemList;

	public CatalogUser(ModelObject parent, PropertyMap properties) {
		super(parent, properties);
	}

	public String getName() {
		return (getString("catalogUserName"));
	}

	public String getAlias() {
		return (getString("catalogUserAlias"));
	}

	/**
	 * Returns null when the user sits directly under a Catalog, which CatalogTable treats as
	 * having no database.
	 */
	public CatalogDatabase getDatabase() {
		CatalogDatabase database = null;

		if (getParent() instanceof CatalogDatabase) {
			database = (CatalogDatabase) (getParent());
		}

		return (database);
	}

	/**
	 * Any parent that is not a CatalogDatabase is cast to Catalog, so other parent types throw
	 * ClassCastException.
	 */
	public Catalog getCatalog() {
		Catalog catalog = null;

		if (getParent() instanceof CatalogDatabase) {
			catalog = ((CatalogDatabase) (getParent())).getCatalog();
		} else {
			catalog = ((Catalog) (getParent()));
		}

		return (catalog);
	}

	public DataStore getDataStore() {
		DataStore dataStore = null;
		dataStore = getCatalog().getDataStore();
		return (dataStore);
	}

	public ArrayList getItems() {
		return (getItemList());
	}

	public void addCatalogItem(CatalogItem item) {

		getItemList().add(item);
	}

	public void dispose() {

		if (itemList != null) {
			int cnt = itemList.size();
			for (int i = 0; i < cnt; i++) {
				CatalogItem item = (CatalogItem) (itemList.get(i));
				item.dispose();
			}
			itemList.clear();
		}
		
		// get owning catalog
		Catalog catalog = getCatalog();

		// first level catalog?
		if (catalog.isCatalog()) {
			// remove from global list
			ModelRoot.getInstance().getCatalogUserList().remove(this);
		}

		// DB catalog?
		else if (catalog.isDbCatalog()) {
			// remove from global list
			ModelRoot.getInstance().getDatabaseUserList().remove(this);
		}

		// set object state
		setState(ModelObject.UNINITIALIZED);
	}

	public String toString() {
		return (getName());
	}

	public CatalogItem findCatalogItem(String name) {
		ModelList list = getItemList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof CatalogItem) {
				CatalogItem item = (CatalogItem) (list.get(i));
				if (item.getName().equals(name)) {
					return (item);
				}
			}
		}
		return (null);
	}

	/**
	 * The same first-match linear search as findCatalogItem but case-insensitive; with tables
	 * Orders and ORDERS, a search for orders returns whichever was added first.
	 */
	public CatalogItem findCatalogItemIgnoreCase(String name) {
		ModelList list = getItemList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof CatalogItem) {
				CatalogItem item = (CatalogItem) (list.get(i));
				if (item.getName().equalsIgnoreCase(name)) {
					return (item);
				}
			}
		}
		return (null);
	}

	private ModelList getItemList() {
		if (itemList == null) {
			itemList = new ModelList();
		}

		return (itemList);
	}

	protected String getNameForXml() {
		return (XML_NAME);
	}

	/*
	 * Creates a new XMLMemento with the description of the object, adds it to
	 * the specified parent, and calls createChildXMLMemento
	 * for each of the children of this object
	 */
	public XMLMementoForFormatting createChildXMLMemento(
			XMLMementoForFormatting parent) {
		XMLMementoForFormatting thisNode;

		// call the super class
		thisNode = super.createChildXMLMemento(parent);

		// Each child is cast to CatalogTable, and nothing below the user is written unless it is
		// READY.
		if (getState() == ModelObject.READY) {

			ArrayList tables = getItems();
			int kcnt = tables.size();

			for (int i = 0; i < kcnt; i++) {
				CatalogTable table = (CatalogTable) (tables.get(i));
				table.createChildXMLMemento(thisNode);
			}
		}

		return (thisNode);
	}
}
