/*
 * Table metadata for MSSQL columns that forwards all its constructor arguments to the generic
 * base. It supplies the hook the base class calls when it copies a column.
 */
package com.galtetix.ts.customertable.mssql;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.util.DbTableName;

import java.util.List;

public class MssqlTableMetadata extends TableMetadata<MssqlColumnMetadata>
{
	public MssqlTableMetadata(long dbObjectId, DbTableName dbTableName,
		List<MssqlColumnMetadata> allColumns, List<IndexMetadata> indexes, List<ObjectId> children,
		int compression)
	{
		super(dbObjectId, dbTableName, allColumns, indexes, children, compression);
	}

	/**
	 * The copy constructor keeps the source's leaf null bit and bit position while setting the new
	 * key status, ordinal position and scraped column index.
	 */
	@Override
	protected MssqlColumnMetadata createColumnCopy(MssqlColumnMetadata cm, boolean isKey, int ordinalPosition,
			int scrapedColumnIndex)
	{
		return new MssqlColumnMetadata(cm, isKey, ordinalPosition, scrapedColumnIndex);
	}
}
