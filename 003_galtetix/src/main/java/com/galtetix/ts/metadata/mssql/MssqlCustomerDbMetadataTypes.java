/*
 * Sets the SQL Server column types used for the default metadata tables by overwriting fields of
 * CustomerDbMetadataTypes once its constructor has run with the schema.
 */
package com.galtetix.ts.metadata.mssql;

import com.galtetix.ts.metadata.CustomerDbMetadataTypes;

/**
 * Definitions specific to SQL Server that are used for default metadata definitions
 */
public class MssqlCustomerDbMetadataTypes extends CustomerDbMetadataTypes {

    public MssqlCustomerDbMetadataTypes(String schema) {
        super(schema);
        // The 1024 in the declared type must stay equal to imagesDataLen.
        imagesDataType = "NVARCHAR(1024)";
        imagesDataLen = 1024;
        // Property values share the same column type as images.
        propValueDataType = "NVARCHAR(1024)";
        // TIMESTAMP is a row version on SQL Server, not a date and time.
        timestampDataType = "DATETIME";
    }
}
