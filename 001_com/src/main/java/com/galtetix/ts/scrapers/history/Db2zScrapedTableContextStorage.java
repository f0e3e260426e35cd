/*
 * Adapts the generic scraped-table-context storage to Db2z. It builds table contexts from live
 * catalog metadata and rebuilds table and column contexts from stored history rows. It can also
 * save a context that the caller supplies straight into history, and it reads a table's version
 * over a connection that it opens and closes itself. The base class drives capture and history
 * loading and calls these overrides as hooks. Table capture uses the base class's non-versioned
 * path.
 */
package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.db2z.Db2zColumnMetadata;
import com.galtetix.ts.customertable.db2z.Db2zTableMetadata;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.db2zscraper.dto.Db2zScrapedTableContext;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class Db2zScrapedTableContextStorage
		extends
		ScrapedTableContextStorage<Db2zScrapedTableContext, Db2zColumnMetadata> {

	@Override
	protected Db2zScrapedTableContext queryTableStructure(Connection connection,
			DbTableName dbTableName, String subName)
			throws TableNotFoundException, TableCaptureException {

		// Only the table object type is fetched. The cast assumes that the factory returns Db2z
		// metadata for this connection; any other metadata type causes a ClassCastException here.
		Db2zTableMetadata tableMetadata = (Db2zTableMetadata) TableMetadataFactory.getInstance()//
				.queryTableStructure(connection, custDbParams, dbTableName, subName,
									 TableMetadata.ObjectTypeRetrieval.TABLE_TYPE_ONLY);

		return new Db2zScrapedTableContext(tableMetadata);
	}

	@Override
	protected ScrapedTableContextStorage<Db2zScrapedTableContext, Db2zColumnMetadata>.CapturedTable captureTableStructure(
			Connection conn, DbTableName dbTableName, String subName,
			MetadataModel subMetadataModel, MultiJournalBookmark mjBookmark,
			LatestBookmarkContext latestBookmarkContext)
			throws TableNotFoundException, TableCaptureException, CdcException {
		// Db2z uses the base class's non-versioned capture path, unlike the MSSQL and Oracle
		// storages, which use the versioned one.
		return captureNonVersionedTableStructure(conn, dbTableName, subName,
												 subMetadataModel, mjBookmark,
												 latestBookmarkContext);
	}

	/**
	 * Writes a caller-built context into history under the given bookmark without querying the
	 * database. It wraps the context in a CapturedTable and saves it while holding the base
	 * class's lock, so the write cannot interleave with other history writes that use the same
	 * lock.
	 */
	public void saveFakeTableContextInHistory(
			Db2zScrapedTableContext tableContext, MultiJournalBookmark mjb)
			throws CdcException {
		synchronized (lock) {
			CapturedTable capturedTab = new CapturedTable(tableContext, mjb);
			saveCapturedTableHistory(capturedTab, false);
		}
	}

	@Override
	public Object getTableVersion(DbTableName dbTableName, String subName)
			throws TableNotFoundException, TableCaptureException, CdcException {
		// Initialised to null so the finally block has a value to pass even if opening the
		// connection throws.
		Connection dbConn = null;
		try {
			// Each call opens its own customer connection. The connection is labelled with the
			// base class's simple name, not this subclass's name.
			dbConn = TsEnvironment.getEnvironment()
								  .openCustomerDatabaseConnection(custDbParams, //
																  ScrapedTableContextStorage.class.getSimpleName());
			return TableMetadataFactory.getInstance()
									   .queryTableVersion(dbConn, dbTableName);
		} catch (SQLException sqe) {
			// The SQL failure is rethrown as a TableCaptureException. Its message takes the full
			// table name as a parameter, and the SQLException is kept as the cause.
			throw new TableCaptureException(new LocalizableString(ResourceKey.CaptureTableStructureCdcException,
																  new Object[] { dbTableName.getFullTableName() }),
											sqe);
		} finally {
			// Runs on success and on failure, so the connection opened for this single lookup
			// never outlives the call.
			DbUtils.closeConnection(dbConn);
		}
	}

	@Override
	protected Db2zScrapedTableContext createScrapedTableContextFromHistory(
			long objectId, DbTableName dbTableName,
			ArrayList<Db2zColumnMetadata> columns,
			ArrayList<IndexMetadata> indexes, ArrayList<ObjectId> children,
			int compression) {
		// The compression value read from history is dropped because the Db2z context constructor
		// has no parameter for it.
		return new Db2zScrapedTableContext(objectId, dbTableName, columns,
										   indexes, children);
	}

	@Override
	final protected MultiJournalBookmark captureSchemasForReplicationImpl(
			Connection conn, ScopeCheckingRules rules) throws CdcException {

		throw new NecessityException("Not implemented");
	}

	@Override
	protected Db2zColumnMetadata createScrapedColumnContextFromHistory(
			int columnIndex, String name, String comment, int datatype,
			boolean key, String encoding, boolean computed, boolean nullable,
			boolean hidden, int length, int length2, int precision, int scale,
			int flags, int dbSpecific1, int dbSpecific2, int physicalPosition,
			int sizeInLog, int offsetInLog, int maxInlineLength,
			String initialDefaultValue, String currentDefaultValue) {
		// The datatype id is resolved through the registry. Only some history fields reach the
		// Db2z column: precision, flags, dbSpecific1, dbSpecific2, physicalPosition, offsetInLog,
		// maxInlineLength and initialDefaultValue are ignored. sizeInLog is passed in the slot
		// that follows length2.
		return new Db2zColumnMetadata(columnIndex, name, comment,
									  TsDatatypeRegistry.getDatatypeById(datatype),
									  length, length2, sizeInLog, scale,
									  encoding, key, nullable, computed, hidden,
									  currentDefaultValue);
	}

	@Override
	protected Db2zScrapedTableContext createUncertainScrapedTableContext(
			Db2zScrapedTableContext scrapedTableContext) {
		// Creating the uncertain variant is left to the context itself.
		return scrapedTableContext.createUncertainTableContext();
	}

	@Override
	protected boolean keepTrackOfSchemas() {
		// Returning true opts this storage into the base class's schema tracking.
		return true;
	}

	public static Db2zScrapedTableContextStorage getInstance() {
		// The shared instance comes back typed as the base class. The cast throws a
		// ClassCastException if that instance is some other storage subclass.
		return (Db2zScrapedTableContextStorage) getUntypedInstance();
	}

}
