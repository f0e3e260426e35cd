package com.galtetix.ts.customertable.db2z;

/**
 * Selects where a column's sizeInLog value is taken from.
 */
public enum Db2zSizeInLogDataSource {
	LOG,  // Extract sizeInLog from the Db2z Database.
	JDBC; // Set sizeInLog to be equal to the declared type length.
}
