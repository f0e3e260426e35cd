/*
 * Reads a table's live structure through the shared metadata factory and wraps it in a Sybase
 * table context, and rebuilds Sybase contexts and column metadata from stored history rows.
 * populateDatabaseSpecificFields writes a column's Sybase fields into a history row, and
 * createScrapedColumnContextFromHistory builds a column back from such values. Tables are captured
 * without versions and getTableVersion returns null. Schema capture for replication throws.
 * getInstance returns the base class's shared instance cast to this type.
 */
package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.sybase.SybaseColumnMetadata;
import com.galtetix.ts.customertable.sybase.SybaseTableMetadata;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.generated.SrcHistoryColumns;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.sybasescraper.SybaseScrapedTableContext;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;
import java.util.ArrayList;

public class SybaseScrapedTableContextStorage extends ScrapedTableContextStorage<SybaseScrapedTableContext, SybaseColumnMetadata>   {
	
	@Override
	protected SybaseScrapedTableContext queryTableStructure(Connection connection, DbTableName dbTableName, String subName) throws TableNotFoundException, TableCaptureException {
		// The cast requires the factory to return Sybase metadata for this connection; any other
		// metadata type raises ClassCastException.
		final SybaseTableMetadata tableMetadata = (SybaseTableMetadata) TableMetadataFactory.getInstance()
				.queryTableStructure(connection, custDbParams, dbTableName, subName, TableMetadata.ObjectTypeRetrieval.TABLE_TYPE_ONLY);
        return new SybaseScrapedTableContext(tableMetadata);
    }
	
	@Override
	protected CapturedTable captureTableStructure(
			Connection conn, DbTableName dbTableName, String subName,
			MetadataModel subMetadataModel,
			MultiJournalBookmark mjBookmark) throws TableNotFoundException, TableCaptureException, CdcException {
		return captureNonVersionedTableStructure(conn, dbTableName, subName, subMetadataModel, mjBookmark); // Sybase is not using versions
	}

	@Override
	public Object getTableVersion(DbTableName tableName, String subscriptionName) {
		return null;
	}
	

	@Override
	protected SybaseScrapedTableContext createScrapedTableContextFromHistory(long objectId, DbTableName dbTableName, ArrayList<SybaseColumnMetadata> columns, ArrayList<IndexMetadata> indexes, ArrayList<ObjectId> children, int compression) {
		return new SybaseScrapedTableContext(objectId, dbTableName, columns, indexes, children, compression);
	}

	@Override
	protected final MultiJournalBookmark captureSchemasForReplicationImpl(Connection conn, ScopeCheckingRules rules) throws CdcException {
		// Throws on every call, so replication schema capture cannot go through this storage.
		throw new NecessityException("not implemented");
  	}

	@Override
	protected SybaseColumnMetadata createScrapedColumnContextFromHistory(int columnIndex, String name, String comment,	int datatype, boolean key, String	encoding, boolean computed, boolean nullable, boolean hidden,	int length, int length2,int precision, int scale, int flags, int status, int userType, int physicalPosition, int sizeInLog, int offsetInLog, int intLobSize, 	String initialDefaultValue, String updateDefaultValue) {
		// The registry turns the stored datatype id back into a datatype. Of the history values,
		// flags, userType, physicalPosition, intLobSize and initialDefaultValue are not passed on.
		// The constructor is positional, so reordering arguments silently swaps values.
		return new SybaseColumnMetadata(columnIndex, name, comment, TsDatatypeRegistry.getDatatypeById(datatype), length, length2, scale,sizeInLog, offsetInLog, encoding, key, nullable, computed, hidden, precision, status, updateDefaultValue);
	}
	
	@Override
	protected SybaseScrapedTableContext createUncertainScrapedTableContext(SybaseScrapedTableContext scrapedTableContext) {
		return scrapedTableContext.createUncertainTableContext();
	}
	
	@Override
	protected boolean keepTrackOfSchemas() {
		return true;
	}

	public static SybaseScrapedTableContextStorage getInstance() {
		// Works only when the base class's shared instance is this subclass; otherwise the cast
		// fails with ClassCastException.
		return (SybaseScrapedTableContextStorage)ScrapedTableContextStorage.getUntypedInstance();
	}
	
	@Override
	protected void populateDatabaseSpecificFields(SybaseColumnMetadata column, SrcHistoryColumns columnRowModel) {
		columnRowModel.setDatatype(column.getTsDatatype().getId());
		columnRowModel.setComputed(column.isComputed());
		columnRowModel.setLength(column.getLength());
		columnRowModel.setScale(column.getScale());
		columnRowModel.setColumnFlags(column.getFlags());
		// Physical position is written from the column index, and length2 from the declared length
		// in bytes.
		columnRowModel.setColumnPhysicalPosition(column.getIndex());
		// The column status is kept in dbSpecific1, and dbSpecific2 is always written as -1.
		columnRowModel.setDbSpecific1(column.getStatus());
		columnRowModel.setDbSpecific2(-1);
		columnRowModel.setLength2(column.getDeclaredLengthInBytes());
		columnRowModel.setPrecision(column.getPrecision());
	}
}
