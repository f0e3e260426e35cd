/*
 * Represents a database entry in a catalog and holds the catalog users under it in a list created
 * on first use. Its parent must be a Catalog, through which it reaches the data store. Disposal
 * disposes each child, then removes this database from the ModelRoot catalog-database list or
 * database list, depending on the owning catalog's type, and marks it uninitialized.
 */
package com.galtetix.ts.client.model;

import com.galtetix.ts.client.messaging.common.XMLMementoForFormatting;

import java.util.ArrayList;

public class CatalogDatabase extends CatalogItem {
	public static String XML_NAME = "catalogDatabase";

	/**
	 * Null until getItemList first runs; dispose checks for null, so a database that never had
	 * children skips the child loop.
	 */
	private ModelList itemList;

	public CatalogDatabase(ModelObject parent, PropertyMap properties) {
		super(parent, properties);
	}

	public String getName() {

		return (getString("catalogDatabase"));
	}

	public Catalog getCatalog() {
		Catalog catalog = null;
		catalog = (Catalog) (getParent());
		return (catalog);
	}

	public DataStore getDataStore() {
		DataStore dataStore = null;
		dataStore = ((Catalog) (getParent())).getDataStore();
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
			ModelRoot.getInstance().getCatalogDatabaseList().remove(this);
		}

		// DB catalog?
		else if (catalog.isDbCatalog()) {
			// remove from global list
			ModelRoot.getInstance().getDatabaseList().remove(this);
		}

		// set object state
		setState(ModelObject.UNINITIALIZED);
	}

	public String toString() {
		return (getName());
	}

	/**
	 * Linear search that returns the first child whose name matches exactly, or null when none
	 * matches or the list is empty.
	 */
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

	public CatalogUser findCatalogUser(String name) {
		CatalogUser item = null;

		// getItemList in the loop condition creates the list on first use, so the direct field
		// reads below it are not null.
		for (int i = 0; i < getItemList().size(); i++) {
			if (itemList.get(i) instanceof CatalogUser) {
				CatalogUser nextUser = (CatalogUser) (itemList.get(i));

				if (nextUser.getName().equals(name)) {
					item = nextUser;
					break;
				}
			}
		}

		return (item);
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

		// Each child is cast to CatalogUser, so only users may be added here if the database is to
		// be exported; children are written only in READY state.
		if (getState() == ModelObject.READY) {

			ArrayList users = getItems();
			int ncnt = users.size();

			for (int i = 0; i < ncnt; i++) {
				CatalogUser user = (CatalogUser) (users.get(i));
				user.createChildXMLMemento(thisNode);
			}
		}

		return (thisNode);
	}
}
