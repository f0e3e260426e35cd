/*
 * Serializable row holder that names one table by a schema name and a table name, each declared
 * with a 50-character maximum that its setter does not check. The setters assert only that the
 * value is non-null, and that check runs only with assertions enabled.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class TsAgedTables extends MetadataPbTable implements Serializable {

	private static final long serialVersionUID = 1L;


	public static final int SCHEMANAME_MAX_LENGTH = 50;
	private String schemaname;

	public String getSchemaname() {
		return schemaname;
	}
	public void setSchemaname(String schemaname) {
		assert schemaname != null;
		this.schemaname = schemaname;
	}


	public static final int TABLENAME_MAX_LENGTH = 50;
	private String tablename;

	public String getTablename() {
		return tablename;
	}
	public void setTablename(String tablename) {
		assert tablename != null;
		this.tablename = tablename;
	}

}
