/*
 * Adapts the generic scraped-table-context storage to MSSQL. It builds table contexts from live
 * metadata and captures structures through the base class's versioned path, reading each table's
 * version over a connection that it opens and closes itself. It also maps column metadata to and
 * from history rows: populateDatabaseSpecificFields writes the MSSQL-specific values into a row,
 * and createScrapedColumnContextFromHistory reads them back when history is loaded. The two
 * methods must stay in step, so that what is saved is restored.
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
import com.galtetix.ts.scrapers.LatestBookmarkContext;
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
		extends
		ScrapedTableContextStorage<MssqlScrapedTableContext, MssqlColumnMetadata> {

	@Override
	protected MssqlScrapedTableContext queryTableStructure(
			Connection connection, DbTableName dbTableName, String subName)
			throws TableNotFoundException, TableCaptureException,
			CdcException {

		// Only the table object type is requested. The cast needs MSSQL metadata from the factory;
		// any other type throws a ClassCastException.
		MssqlTableMetadata tableMetadata = (MssqlTableMetadata) TableMetadataFactory.getInstance()//
				.queryTableStructure(connection, custDbParams, dbTableName, subName,
									 TableMetadata.ObjectTypeRetrieval.TABLE_TYPE_ONLY);

		return new MssqlScrapedTableContext(tableMetadata);
	}

	@Override
	protected ScrapedTableContextStorage<MssqlScrapedTableContext, MssqlColumnMetadata>.CapturedTable captureTableStructure(
			Connection conn, DbTableName dbTableName, String subName,
			MetadataModel subMetadataModel, MultiJournalBookmark mjBookmark,
			LatestBookmarkContext latestBookmarkContext)
			throws TableNotFoundException, TableCaptureException, CdcException {
		// MSSQL uses the versioned capture path, and getTableVersion supplies the version value.
		return captureVersionedTableStructure(conn, dbTableName, subName,
											  subMetadataModel, mjBookmark,
											  latestBookmarkContext);
	}

	@Override
	public Object getTableVersion(DbTableName dbTableName, String subName)
			throws TableNotFoundException, TableCaptureException, CdcException {
		// Starts as null so the finally block can be reached even when opening the connection
		// fails.
		Connection dbConn = null;

		try {
			// A new customer connection is opened for each call and labelled with the base class's
			// simple name.
			dbConn = TsEnvironment.getEnvironment()
								  .openCustomerDatabaseConnection(custDbParams, //
						ScrapedTableContextStorage.class.getSimpleName());
			return TableMetadataFactory.getInstance().queryTableVersion(dbConn, dbTableName);
		} catch (SQLException sqe) {
			// The SQLException is wrapped as a TableCaptureException. The full table name is the
			// message parameter and the SQL error is kept as the cause.
			throw new TableCaptureException(new LocalizableString(ResourceKey.CaptureTableStructureCdcException, new Object[] { dbTableName.getFullTableName() } ), sqe);
		} finally {
			// Closes the connection on both the success path and the failure path.
			DbUtils.closeConnection(dbConn);
		}
	}

	@Override
	protected MssqlScrapedTableContext createScrapedTableContextFromHistory(
			long objectId, DbTableName dbTableName,
			ArrayList<MssqlColumnMetadata> columns,
			ArrayList<IndexMetadata> indexes, ArrayList<ObjectId> children,
			int compression) {
		// The compression value from history is passed to the MSSQL context.
		return new MssqlScrapedTableContext(objectId, dbTableName, columns,
											indexes, children, compression);
	}

	@Override
	final protected MultiJournalBookmark captureSchemasForReplicationImpl(
			Connection conn, ScopeCheckingRules rules) throws CdcException {

		throw new NecessityException("not implemented");
	}

	@Override
	protected MssqlColumnMetadata createScrapedColumnContextFromHistory(
			int columnIndex, String name, String comment, int datatype,
			boolean key, String encoding, boolean computed, boolean nullable,
			boolean hidden, int length, int length2, int precision, int scale,
			int flags, int dbSpecific1, int dbSpecific2, int physicalPosition,
			int sizeInLog, int offsetInLog, int maxInlineLength,
			String initialDefaultValue, String currentDefaultValue) {
		// Rebuilds a column from a history row. The flags, dbSpecific1 and dbSpecific2 values that
		// populateDatabaseSpecificFields saved from getFlags, getLeafNullBit and
		// getLeafBitPosition are passed back here. maxInlineLength and offsetInLog are also passed
		// on. Precision, physicalPosition, sizeInLog and initialDefaultValue are not used.
		return new MssqlColumnMetadata(columnIndex, name, comment,
									   TsDatatypeRegistry.getDatatypeById(datatype),
									   length, length2, maxInlineLength, scale,
									   offsetInLog, encoding, key, nullable,
									   computed, hidden, flags, dbSpecific1,
									   dbSpecific2, currentDefaultValue);
	}

	@Override
	protected MssqlScrapedTableContext createUncertainScrapedTableContext(
			MssqlScrapedTableContext scrapedTableContext) {
		// The context creates its own uncertain variant.
		return scrapedTableContext.createUncertainTableContext();
	}

	@Override
	protected boolean keepTrackOfSchemas() {
		// Opts into the base class's schema tracking.
		return true;
	}

	public static MssqlScrapedTableContextStorage getInstance() {
		// The cast fails with a ClassCastException if the shared instance is not an MSSQL storage.
		return (MssqlScrapedTableContextStorage) getUntypedInstance();
	}

	/**
	 * Copies the MSSQL-specific parts of a column into a new history row. The leaf null bit and
	 * the leaf bit position go into the two generic dbSpecific slots, and the declared byte length
	 * goes into length2. For example, a column with leaf null bit 3 and leaf bit position 5 is
	 * stored as dbSpecific1 = 3 and dbSpecific2 = 5.
	 */
	@Override
	protected void populateDatabaseSpecificFields(
			MssqlColumnMetadata column, SrcHistoryColumns newColumnRow) {
		newColumnRow.setDatatype(column.getTsDatatype().getId());
		newColumnRow.setComputed(column.isComputed());
		newColumnRow.setLength(column.getLength());
		newColumnRow.setScale(column.getScale());
		newColumnRow.setColumnFlags(column.getFlags());
		// The physical position is taken from the column's index.
		newColumnRow.setColumnPhysicalPosition(column.getIndex());
		newColumnRow.setDbSpecific1(column.getLeafNullBit());
		newColumnRow.setDbSpecific2(column.getLeafBitPosition());
		newColumnRow.setLength2(column.getDeclaredLengthInBytes());
		// Precision is always stored as 0, and createScrapedColumnContextFromHistory never reads
		// it back.
		newColumnRow.setPrecision(0);
	}

}
