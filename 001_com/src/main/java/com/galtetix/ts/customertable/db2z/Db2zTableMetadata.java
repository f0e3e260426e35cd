/*
 * Db2z table metadata holding Db2zColumnMetadata columns. It adds only a Db2z-typed column copy to
 * the generic TableMetadata.
 */
package com.galtetix.ts.customertable.db2z;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.util.DbTableName;

import java.util.List;

/**
 * Overrides the TableMetadata class. This represents the metadata for a
 * specific table.
 * 
 * 
 */
public class Db2zTableMetadata extends TableMetadata<Db2zColumnMetadata> {

	public Db2zTableMetadata(long dbObjectId,
			DbTableName dbTableName,
			List<Db2zColumnMetadata> allColumns,
			List<IndexMetadata> indexes,
			List<ObjectId> children,
			int flags)
	{
		super(dbObjectId, dbTableName, allColumns, indexes, children, flags);
	}

	/**
	 * It builds the copy through the Db2z copy constructor, so copied columns keep their
	 * Db2zColumnMetadata type.
	 */
	@Override
	protected Db2zColumnMetadata createColumnCopy(Db2zColumnMetadata column, boolean createKey, int allColumnIndex, int scrapedColumnIndex) {
		return new Db2zColumnMetadata(column, createKey, allColumnIndex, scrapedColumnIndex);
	}

}
