/*
 * Adapts the generic scraped-table history storage to SQL Server tables. Live structure is read
 * through the shared metadata factory, limited to table objects, and wrapped in a scraped context.
 * Capture goes through the inherited versioned path, and table versions are looked up on a
 * connection that is opened and closed on each call. Column metadata makes a round trip:
 * populateDatabaseSpecificFields packs SQL Server specifics into the generic history row, and
 * createScrapedColumnContextFromHistory rebuilds a column from those values, so both must agree on
 * which slot holds what.
 */
package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.mssql.MssqlColumnMetadata;
import com.galtetix.ts.customertable.mssql.MssqlTableMetadata;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.SrcHistoryColumns;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlScrapedTableContext;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class MssqlScrapedTableContextStorage
extends ScrapedTableContextStorage<MssqlScrapedTableContext,MssqlColumnMetadata> {
	@Override
	protected MssqlScrapedTableContext queryTableStructure(final Connection connection, final DbTableName dbTableName, final String fullTableName) throws TableNotFoundException, TableCaptureException, CdcException {
		// The cast holds only if the factory returns SQL Server metadata for this connection; any
		// other metadata subtype fails here with ClassCastException.
		final MssqlTableMetadata tableMetadata = (MssqlTableMetadata) TableMetadataFactory.getInstance().queryTableStructure(connection, custDbParams, dbTableName, fullTableName, TableMetadata.ObjectTypeRetrieval.TABLE_TYPE_ONLY);
		return new MssqlScrapedTableContext(tableMetadata);
	}
	
	@Override
	protected ScrapedTableContextStorage<MssqlScrapedTableContext,MssqlColumnMetadata>.CapturedTable captureTableStructure(final Connection conn, final DbTableName dbTableName, final String tableName, final MetadataModel subMetadataModel, final MultiJournalBookmark mjBookmark) throws TableNotFoundException, TableCaptureException, CdcException {
		return captureVersionedTableStructure(conn, dbTableName, tableName, subMetadataModel, mjBookmark);
	}
	
	/**
	 * Opens its own customer connection rather than using one from the caller, and closes it in
	 * finally whether the query succeeds or throws; an SQLException is rethrown as a
	 * TableCaptureException naming the full table.
	 */
	@Override
	public Object getTableVersion(final DbTableName dbTableName, final String tableName) throws TableNotFoundException, TableCaptureException, CdcException {
		Connection dbConn = null;
		try {
			dbConn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(custDbParams, "ScrapedTableContextStorage");
			return TableMetadataFactory.getInstance().queryTableVersion(dbConn, dbTableName);
		}
		catch (final SQLException sqe) {
			throw new TableCaptureException(new LocalizableString(ResourceKey.CaptureTableStructureCdcException, new Object[] {dbTableName.getFullTableName()}), sqe);
		}
		finally {
			DbUtils.closeConnection(dbConn);
		}
	}

	@Override
	protected MssqlScrapedTableContext createScrapedTableContextFromHistory(final long i_objectId, final DbTableName dbTableName, final ArrayList<MssqlColumnMetadata> columns, final ArrayList<IndexMetadata> indexes, final ArrayList<ObjectId> children, final int numReplicatedIndexKeys) {
		return new MssqlScrapedTableContext(i_objectId, dbTableName, columns, indexes, children, numReplicatedIndexKeys);
	}

	@Override
	protected final MultiJournalBookmark captureSchemasForReplicationImpl(final Connection conn, final ScopeCheckingRules rules) throws CdcException {
		throw new NecessityException("not implemented");
	}

	/**
	 * Only part of the stored values reach the constructor: precision, physicalPosition, sizeInLog
	 * and initialDefaultValue are ignored. The value stored in length2, the declared byte length,
	 * is passed right after length, and the stored datatype id is resolved back to a datatype
	 * object through the registry.
	 */
	@Override
	protected MssqlColumnMetadata createScrapedColumnContextFromHistory(final int apiColumnIndex, final String columnName, final String columnComment, final int tsDatatypeId, final boolean isPrimaryIndexColumn, final String jdbcEncoding, final boolean isComputed, final boolean isNull, final boolean isHidden, final int length, final int length2, final int precision, final int scale, final int flags, final int dbSpecific1, final int dbSpecific2, final int physicalPosition, final int sizeInLog, final int offsetInLog, final int maxInlineLength, final String initialDefaultValue, final String defaultValue) {
		return new MssqlColumnMetadata(apiColumnIndex, columnName, columnComment, TsDatatypeRegistry.getDatatypeById(tsDatatypeId), length, length2, maxInlineLength, scale, offsetInLog, jdbcEncoding, isPrimaryIndexColumn, isNull, isComputed, isHidden, flags, dbSpecific1, dbSpecific2, defaultValue);		
	}

	@Override
	protected MssqlScrapedTableContext createUncertainScrapedTableContext(final MssqlScrapedTableContext scrapedTableContext) {
		return scrapedTableContext.createUncertainTableContext();
	}
	
	/**
	 * Always true for SQL Server, matching the redo Oracle storage and unlike the trigger-based
	 * one.
	 */
	@Override
	protected boolean keepTrackOfSchemas() {
		return true;
	}
	
	/**
	 * Casts the single base-class instance, so calling it while the shared instance is another
	 * storage subtype throws ClassCastException.
	 */
	public static MssqlScrapedTableContextStorage getInstance() {
		return (MssqlScrapedTableContextStorage) ScrapedTableContextStorage.getUntypedInstance();
	}
	
	/**
	 * The slot mapping here must match the reading side: the leaf null bit goes to dbSpecific1,
	 * the leaf bit position to dbSpecific2, the declared byte length to length2 and the column
	 * index to physical position. Precision is always written as 0.
	 */
	@Override
	protected void populateDatabaseSpecificFields(MssqlColumnMetadata column, SrcHistoryColumns newColumnRow) {
		newColumnRow.setDatatype(column.getTsDatatype().getId());		
		newColumnRow.setComputed(column.isComputed());
		newColumnRow.setLength(column.getLength());
		newColumnRow.setScale(column.getScale());
		newColumnRow.setColumnFlags(column.getFlags());
		newColumnRow.setColumnPhysicalPosition(column.getIndex());
		newColumnRow.setDbSpecific1(column.getLeafNullBit());
		newColumnRow.setDbSpecific2(column.getLeafBitPosition());
		newColumnRow.setLength2(column.getDeclaredLengthInBytes());
		newColumnRow.setPrecision(0);
	}
}
