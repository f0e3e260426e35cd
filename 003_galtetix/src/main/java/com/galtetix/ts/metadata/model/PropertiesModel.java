/*
 * Saves, removes and loads property values in the properties table, converting between
 * TsPropertyKey/TsPropertyValue objects and stored rows. A key's null subscription or table is
 * stored as empty strings, and loadProperties turns empty strings back into null, so a saved key
 * loads back with the same shape. Saving is a delete of the matching row followed by an insert.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.Properties;
import com.galtetix.ts.metadata.generated.PropertiesPersistence;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyFileRecoveredException;
import com.galtetix.ts.properties.TsPropertyKey;
import com.galtetix.ts.properties.TsPropertyValue;
import com.galtetix.ts.util.DbTableName;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the persistence to add any additional methods or to 
 * override any behavior.
 */
public class PropertiesModel extends PropertiesPersistence
{
    public PropertiesModel(MetadataModel metadataModel)
    {
        super(metadataModel);
        // The check runs after super, so construction fails with NecessityException for any other
        // MetadataModel, including a plain one.
        if (!(metadataModel instanceof TsProperties.PropertiesMetadataModel))
            throw new NecessityException("only TsProperties class can access properties table directly");
    }

    public void saveProperty(final TsPropertyValue propertyValue)
    {
        final TsPropertyKey propertyKey = propertyValue.getKey();
        final DbTableName table = propertyKey.getTable();
        String subscription = propertyKey.getSubscription();
        // Removal applies the same key normalization as the insert below, so the row deleted and
        // the row inserted carry identical name, subscription, schema and table values.
        removeProperty(propertyKey);
        // Insert new property.
        Properties row = new Properties();
        row.setName(propertyKey.getName());
        row.setSubscription(subscription != null ? subscription : "");
        row.setSchema(table != null ? table.getSchemaName() : "");
        row.setTable(table != null ? table.getTableName() : "");
        row.setValue(propertyValue.getValue());
        insert(row);
    }

    public void removeProperty(final TsPropertyKey propertyKey)
    {
        String subscription = propertyKey.getSubscription();
        DbTableName table = propertyKey.getTable();
        // Delete the property.
        Properties row = new Properties();
        // No value is set: only the key fields are filled, in the form saveProperty stores them.
        // For example, a key with no table gives schema "" and table "".
        row.setName(propertyKey.getName());
        row.setSubscription(subscription != null ? subscription : "");
        row.setSchema(table != null ? table.getSchemaName() : "");
        row.setTable(table != null ? table.getTableName() : "");
        delete(row);
    }

    public List<TsPropertyValue> loadProperties() throws TsPropertyFileRecoveredException
    {
        ArrayList<TsPropertyValue> properties = new ArrayList<>();

        // Read all stored property rows.
        ArrayList<Properties> allProps = queryAll();
        for (Properties prop : allProps)
        {
            String name = prop.getName();
            String subscription = prop.getSubscription();
            String schema = prop.getSchema();
            String table = prop.getTable();
            String value = prop.getValue();

            if (subscription.equals(""))
                subscription = null;
            DbTableName tableName;
            // An empty schema or table means the property has no table. The assert expects both to
            // be empty together, which is how saveProperty writes them.
            if (schema.equals("") || table.equals(""))
            {
                assert schema.equals("") && table.equals("");
                tableName = null;
            }
            else
            {
                // Stored rows keep only schema and table, so the database name is rebuilt at load
                // time. It is the current customer database, or the subscription's target database
                // when a subscription is set.
                String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
                if (subscription != null)
                    dbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(subscription);
                tableName = DbTableName.getDbTableName(dbName, schema, table);
            }
            TsPropertyKey propertyKey = new TsPropertyKey(name, subscription, tableName);
            TsPropertyValue propertyValue = new TsPropertyValue(propertyKey, value);

            properties.add(propertyValue);
        }

        return properties;
    }
}
