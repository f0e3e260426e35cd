/*
 * Sets the Netezza column types for the default metadata tables by overwriting fields of
 * CustomerDbMetadataTypes after its constructor has run; timestampDataType keeps its inherited
 * value.
 */
package com.galtetix.ts.metadata.netezza;

import com.galtetix.ts.metadata.CustomerDbMetadataTypes;

/**
 * Definitions specific to Netezza that are used for default metadata definitions
 */
public class NetezzaCustomerDbMetadataTypes extends CustomerDbMetadataTypes {

    public NetezzaCustomerDbMetadataTypes(String schema) {
        super(schema);
        // The 1024 in the declared type must stay equal to imagesDataLen.
        imagesDataType = "NVARCHAR(1024)";
        imagesDataLen = 1024;
        propValueDataType = "NVARCHAR(1024)";
    }
}
