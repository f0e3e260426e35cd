/*
 * Holds captured MySQL table metadata on top of the generic TableMetadata, typed to
 * MysqlColumnMetadata columns. The constructor forwards its arguments and passes 0 as the base
 * class's last argument.
 */
package com.galtetix.ts.customertable.mysql;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.util.DbTableName;

import java.util.List;

public class MysqlTableMetadata extends TableMetadata<MysqlColumnMetadata> {

	/**
	 * Protected, so only code in this package or subclasses can construct it.
	 */
	protected MysqlTableMetadata(
			long dbObjectId, 
			DbTableName dbTableName, 
			List<MysqlColumnMetadata> allColumns,
			List<IndexMetadata> indexes,
			List<ObjectId> children
	) {
		super(dbObjectId, dbTableName, allColumns, indexes, children, 0);
	}

	@Override
	protected MysqlColumnMetadata createColumnCopy(MysqlColumnMetadata column, boolean isKey, int ordinalPosition,
			int scrapedColumnIndex) {
		throw new NecessityException("This needs to be implemented");
	}

	
}
