/*
 * MySQL variant of the customer database metadata types. It adds no behavior of its own to the
 * SQL92 version, so a MySQL-specific difference would be added here as an override.
 */
package com.galtetix.ts.metadata.mysql;

import com.galtetix.ts.metadata.sql92.Sql92CustomerDbMetadataTypes;
import com.galtetix.ts.util.CachedDatabaseMetadata;

/**
 * Definitions specific to MySQL that are used for default metadata definitions. They are those of
 * SQL92, which also gets the cached database metadata: VARCHAR(1024) images and property values,
 * and unqualified table names when the database reports neither schemas nor catalogs.
 */
public class MysqlCustomerDbMetadataTypes extends Sql92CustomerDbMetadataTypes {

    public MysqlCustomerDbMetadataTypes(String schema, CachedDatabaseMetadata cachedDatabaseMetadata) {
        // Both arguments go unchanged to the SQL92 constructor.
        super(schema, cachedDatabaseMetadata);
    }
}
