/*
 * Sets the Oracle column types for the customer metadata tables: NVARCHAR2(2000) image columns,
 * VARCHAR(1024) property values and TIMESTAMP time columns.
 */
package com.galtetix.ts.metadata.oracle;

import com.galtetix.ts.metadata.CustomerDbMetadataTypes;

public class OracleCustomerDbMetadataTypes extends CustomerDbMetadataTypes
{
    public OracleCustomerDbMetadataTypes(String schema)
    {
        super(schema);
        imagesDataType = "NVARCHAR2(2000)";
        imagesDataLen = 2000;
        propValueDataType = "VARCHAR(1024)";
        timestampDataType = "TIMESTAMP";
    }
}
