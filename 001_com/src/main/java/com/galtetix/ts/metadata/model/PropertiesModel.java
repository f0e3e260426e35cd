/*
 * Stores and reads properties in the properties metadata table, converting between
 * TsPropertyKey/TsPropertyValue objects and flat rows of name, subscription, schema, table and
 * value. A null subscription or table on a key is written as empty strings, and loadProperties
 * turns empty strings back into null, so the two directions mirror each other. saveProperty
 * deletes any row for the key before inserting, so saving an existing key replaces it.
 * Construction is refused unless the metadata model is the TsProperties one.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.Properties;
import com.galtetix.ts.metadata.generated.PropertiesPersistence;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyKey;
import com.galtetix.ts.properties.TsPropertyValue;
import com.galtetix.ts.util.DbTableName;

import java.util.ArrayList;
import java.util.List;

public class PropertiesModel extends PropertiesPersistence
{
	public PropertiesModel(MetadataModel metadataModel)
	{
		super(metadataModel);
		// The check can only run after super(...), which Java requires first, so the persistence
		// base is already built when the exception is thrown.
		if (!(metadataModel instanceof TsProperties.PropertiesMetadataModel))
		{
			throw new NecessityException("only TsProperties class can access properties table directly");
		}
	}

	public void saveProperty(TsPropertyValue propertyValue)
	{
		TsPropertyKey propertyKey = propertyValue.getKey();
		DbTableName table = propertyKey.getTable();
		String subscription = propertyKey.getSubscription();

		// Deleting first means a second save with the same key replaces the row instead of adding
		// another; it relies on removeProperty filling the key columns exactly as below.
		removeProperty(propertyKey);

		Properties row = new Properties();
		row.setName(propertyKey.getName());
		// Empty string stands for "no subscription"; loadProperties maps it back to null.
		row.setSubscription(subscription != null ? subscription : "");
		row.setSchema(table != null ? table.getSchemaName() : "");
		row.setTable(table != null ? table.getTableName() : "");
		row.setValue(propertyValue.getValue());

		insert(row);
	}

	/**
	 * Builds a row with only the key columns set, normalised the same way as saveProperty, and
	 * passes it to delete; the value column is left unset.
	 */
	public void removeProperty(TsPropertyKey propertyKey)
	{
		String subscription = propertyKey.getSubscription();
		DbTableName table = propertyKey.getTable();

		Properties row = new Properties();
		row.setName(propertyKey.getName());
		row.setSubscription(subscription != null ? subscription : "");
		row.setSchema(table != null ? table.getSchemaName() : "");
		row.setTable(table != null ? table.getTableName() : "");
		
		delete(row);
	}

	public List<TsPropertyValue> loadProperties()
	{
		ArrayList<TsPropertyValue> properties = new ArrayList<TsPropertyValue>();
		ArrayList<Properties> allProps = queryAll();

		for (Properties prop : allProps)
		{
			String name = prop.getName();
			String subscription = prop.getSubscription();
			String schema = prop.getSchema();
			String table = prop.getTable();
			String value = prop.getValue();

			subscription = (!subscription.equals("") ? subscription : null);

			DbTableName tableName;
			// The database name is not stored, so it is derived: the current customer database, or
			// for a row with subscription "x" the target database of "x".
			if (!schema.equals("") && !table.equals(""))
			{
				String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
				if (subscription != null)
				{
					dbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(subscription);
				}
				tableName = DbTableName.getDbTableName(dbName, schema, table);
			}
			else
			{
				// A half-filled pair, such as schema "s" with table "", reaches this branch and
				// trips the second assert; with assertions disabled it silently yields a null
				// table.
				assert (schema.equals(""));
				assert (table.equals(""));
				tableName = null;
			}

			TsPropertyKey propertyKey = new TsPropertyKey(name, subscription, tableName);
			TsPropertyValue propertyValue = new TsPropertyValue(propertyKey, value);
			properties.add(propertyValue);
		}

		return properties;
	}
}
