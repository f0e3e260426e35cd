package com.galtetix.ts.customertable.db2z.dao;

import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.db2z.dto.Db2zColumnMetadataSet;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;

/**
 * this interface is used to fetch the Table Definition of the table.
 * 
 * The fetching process is done differently depending on the database version.
 * This separate class will allow this to be inherited with the specific version
 * implementation to make the call.
 * 
 */
public interface Db2zSysibmSyscolumnsDAOable {
	/***
	 * Extracts column metadata from the DBMS
	 * 
	 * @param customerDatabaseConnection
	 * @param dbTableName
	 * @return ColumnMetadataSet that represents the database table structure
	 * @throws TableCaptureException
	 */
	Db2zColumnMetadataSet extractTableDefinition(Connection customerDatabaseConnection, DbTableName dbTableName)
			throws TableCaptureException;
}
