/*
 * Base for index handlers bound to one table: a subclass builds the table's index scripts from the
 * customer database, then saves, loads, empties or removes them in a file whose name this class
 * builds from the fast-load path.
 */
package com.galtetix.ts.target.apply.constraint;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbTableName;

public abstract class TableIndex {

	private DbTableName dbTableName;
	private static final String INDEX_FILE_EXT = "sql";

	public TableIndex(DbTableName dbTableName) {
		this.dbTableName = dbTableName;
	}
	
	protected DbTableName getDbTableName() {
		return dbTableName;
	}
	
	public abstract TableIndexInfo generateIndexes(CustomerDatabaseParams customerDatabaseParams) throws IndexManipulationException;

	public abstract void persist(String fastLoadPath, TableIndexInfo tableIndexInfo) throws IndexManipulationException;

	public abstract TableIndexInfo load(String fastLoadPath) throws IndexManipulationException;
	
	public abstract boolean isPersistedIndexAvailable(String fastLoadPath) throws IndexManipulationException;
	
	public abstract void reWrite(String fastLoadPath) throws IndexManipulationException;
	
	public abstract void delete(String fastLoadPath) throws IndexManipulationException;
	
	public String getFileName(String fastLoadPath){
		// Joins the parts with no separator: path "C:/fl/" and full table name "dbo.orders" give
		// "C:/fl/dbo.orderssql", so fastLoadPath must end with its own separator and the extension
		// has no dot.
		return new StringBuilder(fastLoadPath).append(getDbTableName().getFullTableName()).append(INDEX_FILE_EXT).toString();
	}
}
