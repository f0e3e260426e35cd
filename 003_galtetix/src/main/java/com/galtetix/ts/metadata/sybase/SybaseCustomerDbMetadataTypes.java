/*
 * Sybase column types for the metadata tables, assigned after super(schema) so they override any
 * value the base constructor sets.
 */
package com.galtetix.ts.metadata.sybase;

import com.galtetix.ts.metadata.CustomerDbMetadataTypes;

public class SybaseCustomerDbMetadataTypes extends CustomerDbMetadataTypes {

    public SybaseCustomerDbMetadataTypes(String schema) {
        super(schema);
        imagesDataType = "UNIVARCHAR(850)";
        imagesDataLen = 850;
        propValueDataType = "UNIVARCHAR(1024)";
        timestampDataType = "DATETIME";
    }

}
