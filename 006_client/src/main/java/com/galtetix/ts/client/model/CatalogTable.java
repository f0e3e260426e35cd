/*
 * Models one table under a catalog user, with its columns and its unique indexes each held in a
 * list created on first use. Lookups of the database, data store and catalog go through the parent
 * user, so the table must be created under a CatalogUser. equals and aliasEquals match a database,
 * user and table triple against this table by name or by alias, and getFullPathName builds a
 * delimited path from the same three names. Disposal clears the columns and indexes, then removes
 * the table from the global list chosen by the catalog's type.
 */
package com.galtetix.ts.client.model;

import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.XMLMementoForFormatting;

import java.util.ArrayList;

public class CatalogTable extends CatalogItem
{
	public static String XML_NAME = "catalogTable";

	private ModelList itemList;

	/**
	 * Created on the first getUniqueIndexes call; dispose empties it and marks it uninitialized
	 * but keeps the object.
	 */
	private ModelObjectList indexList; 

	public CatalogTable(ModelObject parent, PropertyMap properties)
	{
		super(parent, properties);
	}

	public String getName()
	{
		return (getString("catalogTableName"));
	}

	public String getAlias()
	{
		return (getString("catalogTableAlias"));
	}

	public CatalogUser getUser()
	{
		CatalogUser user;
		user = (CatalogUser) (getParent());
		return (user);
	}

	public CatalogDatabase getDatabase()
	{
		CatalogUser user = getUser();
		return (user.getDatabase());
	}

	public DataStore getDataStore()
	{
		CatalogUser user = getUser();
		return (user.getDataStore());
	}

	public Catalog getCatalog()
	{
		CatalogUser user = getUser();
		return (user.getCatalog());
	}

	public void addColumn(CatalogColumn column)
	{
		getItemList().add(column);
	}

	public ArrayList getColumns()
	{
		return (getItemList());
	}

	public ModelObject getColumn(String columnName)
	{
		// Looks up by the columnName property, the same key CatalogColumn.getName reads.
		return (getItemList().find(this, "columnName", columnName));
	}

	public PropertyMap[] getSuggestedSCKeyList()
	{
		return ((PropertyMap[]) get("suggestedKeyList"));
	}
	
	public ModelObjectList getUniqueIndexes()
	{
		return getIndexList();
	}

	public boolean isTemporalTable() {
		// Only a catalogTableType of exactly 1 counts as temporal.
		if (getByte("catalogTableType") == 1) {
			return true;
		}
		return false;
	}	

	/**
	 * The whole list is scanned without stopping, so when a column name appears more than once the
	 * last entry decides. For example, entries (ID, 0) then (ID, 2) give true for column ID, while
	 * a single (ID, 0) gives false.
	 */
	public boolean isColumnSuggestedSCKey(CatalogColumn column)
	{
		boolean value = false;
		PropertyMap[] keyList = getSuggestedSCKeyList();
		if (keyList == null) {
			return false;
		}		
		for (int i = 0; i < keyList.length; i++) {
			PropertyMap columnMap = keyList[i];
			String columnName = columnMap.getString("suggestedKeyColumnName");
			int index = columnMap.getInt("suggestedKeyIndex");
			if (columnName.equals( column.getName())) {
				value = (index > 0);
			}
		}		
		return value;
	}	
	
	public void dispose()
	{
		if (itemList != null) {
			int cnt = itemList.size();
			for (int i = 0; i < cnt; i++) {
				// Each entry is cast to CatalogColumn, so this list must hold only columns.
				CatalogItem item = (CatalogColumn) (itemList.get(i));
				item.dispose();
			}
			itemList.clear();
		}
		
		if (indexList != null)
		{
			indexList.getItems().clear();
			indexList.setState(ModelObject.UNINITIALIZED);
		}

		// get owning catalog
		Catalog catalog = getCatalog();

		// first level catalog?
		if (catalog.isCatalog()) {
			// remove from global list
			ModelRoot.getInstance().getCatalogTableList().remove(this);
		}

		// database catalog?
		else if (catalog.isDbCatalog()) {
			// remove from global list
			ModelRoot.getInstance().getDatabaseTableList().remove(this);
		}

		// set object state
		setState(ModelObject.UNINITIALIZED);
	}

	/**
	 * The database check accepts three cases: both sides null, a null argument against a database
	 * whose catalogDatabase property is empty, or equal names. For example, (null, "U", "T")
	 * matches table T under user U when U sits directly under the catalog or under a database with
	 * an empty name, but not when the database name is non-empty.
	 */
	public boolean equals(String database, String user, String table)
	{
		boolean result = false;

		// table name must exist
		if ((table != null) && (table.equals(getName())))
		{
			// check user name
			CatalogUser catalogUser = getUser();
			if ((user != null) && (user.equals(catalogUser.getName())))
			{
				// check database objects, either side may be null
				CatalogDatabase catalogDatabase = catalogUser.getDatabase();
				if ((database == null) && (catalogDatabase == null))
				{
					// no database on either side
					result = true;
				}
				else if ((database == null) && (catalogDatabase != null)
						&& (catalogDatabase.getString("catalogDatabase").length() == 0))
				{
					// database is empty on catalog side and no database on this
					// side
					result = true;
				}
				else if ((database != null) && (catalogDatabase != null)
						&& (database.equals(catalogDatabase.getName())))
				{
					result = true;
				}
			}
		}

		return(result);
	}

	/**
	 * Applies the same three database cases as equals, but compares the table and user against
	 * their alias properties instead of their names.
	 */
	public boolean aliasEquals(String database, String publishedUser, String publishedTable)
	{
		boolean result = false;

		// table alias name must exist
		if ((publishedTable != null) && (publishedTable.equals(getAlias())))
		{
			// check user alias
			CatalogUser catalogUser = getUser();
			if ((publishedUser != null) && (publishedUser.equals(catalogUser.getAlias())))
			{
				// check database objects, either side may be null
				CatalogDatabase catalogDatabase = catalogUser.getDatabase();
				if ((database == null) && (catalogDatabase == null))
				{
					// no database on either side
					result = true;
				}
				else if ((database == null) && (catalogDatabase != null)
						&& (catalogDatabase.getString("catalogDatabase").length() == 0))
				{
					// database is empty on catalog side and no database on this
					// side
					result = true;
				}
				else if ((database != null) && (catalogDatabase != null)
						&& (database.equals(catalogDatabase.getName())))
				{
					result = true;
				}
			}
		}

		return(result);
	}

	public String toString()
	{
		return (getName());
	}

	public String getFullPathName()
	{
		String name;
		String tableName;
		String userName;
		String dbName;

		tableName = getName();

		// add the user name
		name = tableName;
		CatalogUser dbUser = getUser();
		userName = dbUser.getName();
		// A user placed directly under a catalog has no database, so an empty database name is
		// passed on.
		CatalogDatabase db = null;
		dbName = "";
		db = dbUser.getDatabase();
		if (db != null)
		{
			dbName = db.getName();
		}

		name = DmUtilities.constructFullDelimitedTablePath(dbName, userName, tableName);

		return (name);
	}

	private ModelList getItemList()
	{
		if (itemList == null)
		{
			itemList = new ModelList();
		}

		return (itemList);
	}
	
	private ModelObjectList getIndexList()
	{
		if (indexList == null)
		{
			indexList = new ModelObjectList(this);
		}

		return (indexList);
	}	

	protected String getNameForXml()
	{
		return (XML_NAME);
	}

	/*
	 * Creates a new XMLMemento with the description of the object, adds it to
	 * the specified parent, and calls createChildXMLMemento
	 * for each of the children of this object
	 */
	public XMLMementoForFormatting createChildXMLMemento(XMLMementoForFormatting parent)
	{
		XMLMementoForFormatting thisNode;

		// call the super class
		thisNode = super.createChildXMLMemento(parent);
		
		//columns
		ArrayList columns = getColumns();
		int mcnt = columns.size();

		for (int i = 0; i < mcnt; i++)
		{
			CatalogColumn column = (CatalogColumn) (columns.get(i));
			column.createChildXMLMemento(thisNode);
		}	
		
		//indexes
		ModelObjectList indexModelObjectList = getUniqueIndexes();
		
		// Indexes are written only once the index list is READY, whereas the columns above are
		// written whatever the table's state.
		if (indexModelObjectList != null){
			if (indexModelObjectList.getState() == ModelObject.READY) {
	
				ArrayList indexes = indexModelObjectList.getItems();
				int pcnt = indexes.size();
	
				for (int p = 0; p < pcnt; p++)
				{
					CatalogTableIndex index = (CatalogTableIndex) (indexes.get(p));
					index.createChildXMLMemento(thisNode);
				}
			}	
		}				

		return (thisNode);
	}

}
