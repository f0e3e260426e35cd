/*
 * Holds the top-level items of one catalog under a data store parent, and tells from its catalog
 * type whether it is a first-level catalog (type 1) or a database catalog (type 2). Items enter
 * through addCatalogItem, which checks for duplicate names when model assertions are on. Disposal
 * cascades to each item, and the database and user dispose methods use this catalog's type to
 * choose which ModelRoot global list to leave. XML export writes this node and, only in READY
 * state, one child node per item.
 */
package com.galtetix.ts.client.model;

import com.galtetix.ts.client.messaging.common.XMLMementoForFormatting;

import java.util.ArrayList;

public class Catalog extends ModelObject {

	public static String XML_NAME = "catalog";
	public static String XML_NAME_DB_CATALOG = "dbCatalog";

	private ModelList itemList = new ModelList();
	/**
	 * isCatalog tests for 1 and isDbCatalog for 2; any other value makes both false, and
	 * addCatalogItem then checks the global database list.
	 */
	private int catalogType;

	public Catalog(ModelObject parent, PropertyMap properties,
			int catalogType) {

		super(parent, properties);
		this.catalogType = catalogType;
	}

	/**
	 * Casts the parent, so a catalog built under anything other than a DataStore throws
	 * ClassCastException here.
	 */
	public DataStore getDataStore() {
		DataStore dataStore;
		dataStore = (DataStore) getParent();
		return dataStore;
	}

	/**
	 * Returns the live list itself, so callers that change it change this catalog.
	 */
	public ArrayList getItems() {
		return itemList;
	}

	/**
	 * The duplicate checks run only when ModelUtilities reports assertions enabled, and the assert
	 * statements also need JVM assertions switched on; otherwise the item is appended unchecked.
	 * For example, a CatalogUser named SALES is looked up by catalogUserName in the chosen global
	 * list and then in this catalog before it is added.
	 */
	public void addCatalogItem(CatalogItem item) {
		if (ModelUtilities.isAssertEnabled()) {
			String key = null;
			String value = null;
			ModelObject object = null;
			if (item instanceof CatalogDatabase) {
				key = "catalogDatabase";
				value = ((CatalogDatabase)item).getName();
			}
			else if (item instanceof CatalogUser) {
				key = "catalogUserName";
				value = ((CatalogUser)item).getName();
			}
			else {
				assert (false) : "Invalid object added to the catalog: " + item;
			}
			// make sure it does not exist in the top level tree
			if (catalogType == 1) {
				ModelList databaseList = ModelRoot.getInstance().getCatalogDatabaseList();
				object = databaseList.find(this, key, value);
				assert (object == null) :
					value + " already exists in CatalogDatabaseList";
			}
			else {
				ModelList databaseList = ModelRoot.getInstance().getDatabaseList();
				object = databaseList.find(this, key, value);
				assert (object == null) :
					value + " already exists in DatabaseList";
			}
			// make sure it does not exist in this catalog
			object = itemList.find(this, key, value);
			assert (object == null) :
				value + " already exists in Catalog";
		}
		itemList.add(item);
	}

	public void dispose() {

		if (itemList != null) {
			// The size is read once; the database and user dispose methods remove items from
			// ModelRoot lists, not from this list, so the count stays valid.
			int cnt = itemList.size();
			for (int i = 0; i < cnt; i++) {
				CatalogItem item = (CatalogItem) (itemList.get(i));
				item.dispose();
			}
			itemList.clear();
		}

		// disposed state
		setState(ModelObject.UNINITIALIZED);
	}

	public boolean isDbCatalog() {
		if (catalogType == 2) {
			return true;
		}

		return false;
	}

	public boolean isCatalog() {

		if (catalogType == 1) {
			return true;
		}

		return false;
	}

	/*
	 * Find the catalog database with the specified name
	 */
	public CatalogDatabase findCatalogDatabase(String name) {

		CatalogDatabase item = null;

		for (int i = 0; i < itemList.size(); i++) {
			if (itemList.get(i) instanceof CatalogDatabase) {
				CatalogDatabase nextDatabase = (CatalogDatabase) (itemList.get(i));
				if (nextDatabase.getName().equals(name)) {
					item = nextDatabase;
					break;
				}
			}
		}

		return item;
	}

	/*
	 * Find the catalog user with the specified name
	 */
	public CatalogUser findCatalogUser(String name) {

		CatalogUser item = null;

		for (int i = 0; i < itemList.size(); i++) {
			if (itemList.get(i) instanceof CatalogUser) {
				CatalogUser nextUser = (CatalogUser) (itemList.get(i));
				if (nextUser.getName().equals(name)) {
					item = nextUser;
					break;
				}
			}
		}

		return item;
	}

	/*
	 * Find the catalog item with the specified name
	 */
	public CatalogItem findCatalogItem(String name) {

		for (int i = 0; i < itemList.size(); i++) {
			if (itemList.get(i) instanceof CatalogItem) {
				CatalogItem item = (CatalogItem) (itemList.get(i));
				if (item.getName().equals(name)) {
					return item;
				}
			}
		}

		return null;
	}

	protected String getNameForXml() {
		if (isDbCatalog()) {
			return Catalog.XML_NAME_DB_CATALOG;
		}
		else {
			return Catalog.XML_NAME;
		}
	}

	/*
	 * Creates a new XMLMemento with the description of the object, adds it to the specified parent, and
	 * calls createChildXMLMemento for each of the children of this object
	 */
	public XMLMementoForFormatting createChildXMLMemento(XMLMementoForFormatting parent) {
		XMLMementoForFormatting thisNode;
		// call the super class
		thisNode = super.createChildXMLMemento(parent);

		// Children are written only in READY state, so an unloaded or disposed catalog exports as
		// a bare node.
		if (getState() == ModelObject.READY) {
			ArrayList items = getItems();
			int jcnt = items.size();
			for (int j = 0; j < jcnt; j++) {
				ModelObject item = (ModelObject) (items.get(j));
				item.createChildXMLMemento(thisNode);
			}
		}
		
		return thisNode;
		
	}

}
