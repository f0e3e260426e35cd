/*
 * Sets the customer metadata column types for this platform: VARCHAR(511) image columns and
 * VARCHAR(1024) property values.
 */
package com.galtetix.ts.metadata.pb;

import com.galtetix.ts.metadata.CustomerDbMetadataTypes;

public class PbCustomerDbMetadataTypes extends CustomerDbMetadataTypes {

	public PbCustomerDbMetadataTypes(String schema)
	{
		super(schema);
		imagesDataType = "VARCHAR(511)";
		imagesDataLen = 511;
		propValueDataType = "VARCHAR(1024)";
	}
}
