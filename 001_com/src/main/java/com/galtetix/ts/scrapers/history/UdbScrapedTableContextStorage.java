/*
 * Captures and restores DB2 LUW table structures and schema lists for the scraper's object
 * history, filling in the database-specific overrides of ScrapedTableContextStorage. Live
 * structures are read through TableMetadataFactory and wrapped in UdbScrapedTableContext. Stored
 * history rows are rebuilt through the two create…FromHistory factories. Writes to history take
 * the inherited lock. Schema capture reads the catalog, filters the schemas by scope rules and
 * saves the list at the current head of the log.
 */
package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.db2luw.UdbLuwColumnMetadata;
import com.galtetix.ts.customertable.db2luw.UdbLuwTableMetadata;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.db2udbscraper.UdbScrapedTableContext;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class UdbScrapedTableContextStorage extends ScrapedTableContextStorage<UdbScrapedTableContext, UdbLuwColumnMetadata> {

	@Override
	protected UdbScrapedTableContext queryTableStructure(Connection conn, DbTableName dbTableName, String subName) throws TableNotFoundException, TableCaptureException {
		// The cast requires the factory to return DB2 LUW metadata for these connection
		// parameters; any other metadata type fails here with ClassCastException.
		UdbLuwTableMetadata tableMetadata = (UdbLuwTableMetadata) TableMetadataFactory.getInstance().queryTableStructure(conn, custDbParams, dbTableName, subName, TableMetadata.ObjectTypeRetrieval.TABLE_TYPE_ONLY);
		return new UdbScrapedTableContext(tableMetadata);
	}

	@Override
	protected CapturedTable captureTableStructure(Connection conn, DbTableName dbTableName, String subName, MetadataModel subMetadataModel, MultiJournalBookmark mjBookmark,
			LatestBookmarkContext latestBookmarkContext) throws TableNotFoundException, TableCaptureException, CdcException {
		// Every DB2 LUW capture goes through the inherited non-versioned path, whatever version
		// the table reports.
		return captureNonVersionedTableStructure(conn, dbTableName, subName, subMetadataModel, mjBookmark, latestBookmarkContext);
	}

	/**
	 * Saves a fake table context in the table history at the given bookmark.
	 */
	public void saveFakeTableContextInHistory(UdbScrapedTableContext tableContext, MultiJournalBookmark mjb) throws CdcException {
		// Synchronizing on the inherited lock keeps this history write from interleaving with
		// other code that holds the same lock.
		synchronized (lock) {
			CapturedTable capturedTab = new CapturedTable(tableContext, mjb);
			saveCapturedTableHistory(capturedTab, false);
		}
	}

	/**
	 * Gets table version number.
	 */
	@Override
	public Object getTableVersion(DbTableName dbTableName, String subName) throws TableNotFoundException, TableCaptureException, CdcException {
		Connection dbConn = null;
		try {
			// Opens a dedicated connection instead of taking one from the caller, and the finally
			// block closes it on both success and failure.
			dbConn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(custDbParams, "ScrapedTableContextStorage");
			return TableMetadataFactory.getInstance().queryTableVersion(dbConn, dbTableName);
		} catch (SQLException sqe) {
			// SQL failures surface as TableCaptureException naming the full table, with the
			// SQLException kept as the cause.
			throw new TableCaptureException(new LocalizableString(ResourceKey.CaptureTableStructureCdcException,
					new Object[] { dbTableName.getFullTableName() }), sqe);
		} finally {
			DbUtils.closeConnection(dbConn);
		}
	}

	@Override
	protected UdbScrapedTableContext createScrapedTableContextFromHistory(long objectId, DbTableName dbTableName, ArrayList<UdbLuwColumnMetadata> columns, ArrayList<IndexMetadata> indexes,
			ArrayList<ObjectId> children, int compression) {
		// compression is accepted for the base signature but not passed on; a DB2 LUW context is
		// built from id, name, columns, indexes and children only.
		return new UdbScrapedTableContext(objectId, dbTableName, columns, indexes, children);
	}

	@Override
	protected final MultiJournalBookmark captureSchemasForReplicationImpl(Connection conn, ScopeCheckingRules rules) throws CdcException {
		Statement statement = null;
		ResultSet resultSet = null;

		try {
			statement = conn.createStatement();
			ArrayList<String> schemas = new ArrayList<String>();
			// Ordering by name in the query means the saved schema list is already sorted.
			resultSet = statement.executeQuery("select schemaname from syscat.schemata order by schemaname");

			while (resultSet.next()) {
				// Trimming before the scope check means the check and the saved list see the same
				// name without surrounding blanks.
				String name = resultSet.getString(1).trim(); // Remember to trim.
				// A null rules object disables filtering, so every catalog schema is kept.
				if ((rules != null) && !rules.isSchemaInScope(name)) {
					continue;
				}
				schemas.add(name);
			}

			LatestBookmarkContextFactory latestBookmarkContextFactory = new LatestBookmarkContextFactory();
			LatestBookmarkContext latestBookmarkContext = latestBookmarkContextFactory.createContext(LatestBookmarkEvent.CAPTURE_SCHEMA_HISTORY);
			// The log head is read after the list is built; that one bookmark both tags the saved
			// list and is returned, telling the caller which log position the snapshot belongs to.
			MultiJournalBookmark effectiveBookmark = getHeadOfLog(conn, latestBookmarkContext);

			saveCapturedSchemaHistory(schemas, effectiveBookmark);
			return effectiveBookmark;
		} catch (SQLException e) {
			throw new ObjectHistoryException(ResourceKey.CaptureSchemasCdcException, null, e);
		} finally {
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(statement);
			// The commit runs in finally, so it happens after a failed query as well as after a
			// successful save.
			DbUtils.commitConnection(conn);
		}
	}

	@Override
	protected UdbLuwColumnMetadata createScrapedColumnContextFromHistory(int columnIndex, String name, String comment, int datatype, boolean key, String encoding, boolean computed,
			boolean nullable, boolean hidden, int length, int length2, int precision, int scale, int flags, int dbSpecific1, int dbSpecific2, int physicalPosition, int sizeInLog,
			int offsetInLog, int maxInlineLength, String initialDefaultValue, String currentDefaultValue) {
		// Only some history fields reach the constructor. precision, dbSpecific1, dbSpecific2,
		// physicalPosition, offsetInLog and maxInlineLength are dropped. sizeInLog is passed in
		// the slot after length2. The argument order differs from the parameter order (key,
		// nullable, computed, hidden).
		return new UdbLuwColumnMetadata(columnIndex,
				name,
				comment, TsDatatypeRegistry.getDatatypeById(datatype),
				length,
				length2,
				sizeInLog,
				scale,
				encoding,
				key,
				nullable,
				computed,
				hidden,
				flags, initialDefaultValue, currentDefaultValue);
	}

	@Override
	protected UdbScrapedTableContext createUncertainScrapedTableContext(UdbScrapedTableContext scrapedTableContext) {
		return scrapedTableContext.createUncertainTableContext();
	}

	@Override
	protected boolean keepTrackOfSchemas() {
		// Returning true reports that schema lists are tracked for this database type, which pairs
		// with captureSchemasForReplicationImpl above.
		return true;
	}

	public static UdbScrapedTableContextStorage getInstance() {
		// The shared instance is held untyped by the base class; if it is not this subclass, the
		// cast throws ClassCastException.
		return (UdbScrapedTableContextStorage) getUntypedInstance();
	}
}
