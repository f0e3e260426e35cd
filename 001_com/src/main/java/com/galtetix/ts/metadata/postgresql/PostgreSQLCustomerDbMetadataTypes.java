package com.galtetix.ts.metadata.postgresql;

import com.galtetix.ts.metadata.CustomerDbMetadataTypes;

public class PostgreSQLCustomerDbMetadataTypes extends CustomerDbMetadataTypes {
	/**
	 * Sets the PostgreSQL data types of the metadata columns
	 * @param schema
	 */
	public PostgreSQLCustomerDbMetadataTypes(String schema) {
		super(schema);
		// Image columns use the same type as property values, and imagesDataLen matches its 1024
		// length.
		propValueDataType = "VARCHAR(1024)";
		imagesDataType = propValueDataType;
		imagesDataLen = 1024;
	}

}
