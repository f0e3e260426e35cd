/*
 * Serializable row holder for one table_names_identity record: an int table id, an int db id, a
 * schema name, a table name and a table type string.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class TableNamesIdentity extends MetadataPbTable implements Serializable {

	private static final long serialVersionUID = 1L;


	private int tableId;

	public int getTableId() {
		return tableId;
	}
	public void setTableId(int tableId) {
		this.tableId = tableId;
	}


	private int dbId;

	public int getDbId() {
		return dbId;
	}
	public void setDbId(int dbId) {
		this.dbId = dbId;
	}


	/**
	 * This class never uses the *_MAX_LENGTH constants; the setters below check only that the
	 * value is non-null, and only when the JVM runs with assertions enabled.
	 */
	public static final int SCHEMA_NAME_MAX_LENGTH = 260;
	private String schemaName;

	public String getSchemaName() {
		return schemaName;
	}
	public void setSchemaName(String schemaName) {
		assert schemaName != null;
		this.schemaName = schemaName;
	}


	public static final int TABLE_NAME_MAX_LENGTH = 260;
	private String tableName;

	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		assert tableName != null;
		this.tableName = tableName;
	}


	/**
	 * Max length is 1
	 */
	public static final int TABLE_TYPE_MAX_LENGTH = 1;
	private String tableType;

	public String getTableType() {
		return tableType;
	}
	public void setTableType(String tableType) {
		assert tableType != null;
		this.tableType = tableType;
	}

}
