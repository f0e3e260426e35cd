/*
 * Storage variant for Oracle tables captured through triggers. It reads live structure limited to
 * tables and rebuilds columns from history using a datatype id resolved through the registry. It
 * reports that schemas are not tracked, which sets it apart from the log-based storages.
 */
package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.oracle.trigger.OracleTriggerColumnMetadata;
import com.galtetix.ts.customertable.oracle.trigger.OracleTriggerTableMetadata;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.scrapers.oraclescraper.trigger.OracleTriggerScrapedTableContext;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;
import java.util.ArrayList;

public class OracleTriggerScrapedTableContextStorage 
extends OracleScrapedTableContextStorage<OracleTriggerScrapedTableContext, OracleTriggerColumnMetadata> {
	@Override
	protected OracleTriggerScrapedTableContext queryTableStructure(final Connection connection, final DbTableName dbTableName, final String fullTableName) throws TableNotFoundException, TableCaptureException {
		// The cast requires the factory to return trigger metadata for this connection; otherwise
		// it throws ClassCastException.
		final OracleTriggerTableMetadata tableMetadata = (OracleTriggerTableMetadata) TableMetadataFactory.getInstance().queryTableStructure(connection, custDbParams, dbTableName, fullTableName, TableMetadata.ObjectTypeRetrieval.TABLE_TYPE_ONLY);		
		return new OracleTriggerScrapedTableContext(tableMetadata);
	}
	
	@Override
	protected OracleTriggerScrapedTableContext createScrapedTableContextFromHistory(final long i_objectId, final DbTableName dbTableName, final ArrayList<OracleTriggerColumnMetadata> columns, final ArrayList<IndexMetadata> indexes, final ArrayList<ObjectId> children, final int numReplicatedIndexKeys) {
		return new OracleTriggerScrapedTableContext(i_objectId, dbTableName, columns, indexes, children, numReplicatedIndexKeys);
	}
	
	/**
	 * Only the general column attributes survive the rebuild: length, length2, scale, encoding,
	 * nullability, the key, computed and hidden flags, and the default. Precision, flags, the
	 * dbSpecific slots, physical position, log layout values and initialDefaultValue are dropped.
	 */
	@Override
	protected OracleTriggerColumnMetadata createScrapedColumnContextFromHistory(final int apiColumnIndex, final String columnName, final String columnComment, final int tsDatatypeId, final boolean isPrimaryIndexColumn, final String jdbcEncoding, final boolean isComputed, final boolean isNull, final boolean isHidden, final int length, final int length2, final int precision, final int scale, final int flags, final int dbSpecific1, final int dbSpecific2, final int physicalPosition, final int sizeInLog, final int offsetInLog, final int maxInlineLength, final String initialDefaultValue, final String defaultValue) {
		return new OracleTriggerColumnMetadata(apiColumnIndex, columnName, columnComment, TsDatatypeRegistry.getDatatypeById(tsDatatypeId), length, length2, scale, jdbcEncoding, isPrimaryIndexColumn, isNull, isComputed, isHidden, defaultValue);
	}
	
	@Override
	protected OracleTriggerScrapedTableContext createUncertainScrapedTableContext(final OracleTriggerScrapedTableContext scrapedTableContext) {
		return scrapedTableContext.createUncertainTableContext();
	}
	
	/**
	 * False for trigger capture, unlike the redo and SQL Server storages, which return true.
	 */
	@Override
	protected boolean keepTrackOfSchemas() {
		return false;
	}
	
	/**
	 * Casts the shared base-class instance and throws ClassCastException if that instance belongs
	 * to another storage type.
	 */
	public static OracleTriggerScrapedTableContextStorage getInstance() {
		return (OracleTriggerScrapedTableContextStorage) ScrapedTableContextStorage.getUntypedInstance();
	}
}
