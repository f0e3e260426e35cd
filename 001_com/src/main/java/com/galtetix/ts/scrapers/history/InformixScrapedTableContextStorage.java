/*
 * Adapts the generic scraped-table-context storage to Informix. It builds table contexts from live
 * catalog metadata, rebuilds table and column contexts from history rows, and hands table capture
 * to the base class's non-versioned path. Tables have no version here, so getTableVersion never
 * opens a connection. The base class calls these methods as hooks during capture and when loading
 * history.
 */
package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.informix.InformixColumnMetadata;
import com.galtetix.ts.customertable.informix.InformixTableMetadata;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.informixscraper.InformixScrapedTableContext;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;
import java.util.ArrayList;

public class InformixScrapedTableContextStorage
		extends
		ScrapedTableContextStorage<InformixScrapedTableContext, InformixColumnMetadata> {

	@Override
	protected InformixScrapedTableContext queryTableStructure(
			Connection connection, DbTableName dbTableName, String subName)
			throws TableNotFoundException, TableCaptureException,
			CdcException {

		// Only the table object type is fetched. The cast requires the factory to return Informix
		// metadata for this connection; otherwise a ClassCastException is thrown.
		InformixTableMetadata tableMetadata = (InformixTableMetadata) TableMetadataFactory.getInstance()//
				.queryTableStructure(connection, custDbParams, dbTableName, subName,
									 TableMetadata.ObjectTypeRetrieval.TABLE_TYPE_ONLY);

		return new InformixScrapedTableContext(tableMetadata);
	}

	@Override
	protected ScrapedTableContextStorage<InformixScrapedTableContext, InformixColumnMetadata>.CapturedTable captureTableStructure(
			Connection conn, DbTableName dbTableName, String subName,
			MetadataModel subMetadataModel, MultiJournalBookmark mjBookmark,
			LatestBookmarkContext latestBookmarkContext)
			throws TableNotFoundException, TableCaptureException, CdcException {
		// Capture takes the non-versioned path, which matches getTableVersion returning no
		// version.
		return captureNonVersionedTableStructure(conn, dbTableName, subName,
												 subMetadataModel, mjBookmark,
												 latestBookmarkContext);
	}

	@Override
	public Object getTableVersion(DbTableName dbTableName, String subName) {
		// Always returns null without touching the database, and unlike the other storages it
		// declares no checked exceptions.
		return null;
	}

	@Override
	protected InformixScrapedTableContext createScrapedTableContextFromHistory(
			long objectId, DbTableName dbTableName,
			ArrayList<InformixColumnMetadata> columns,
			ArrayList<IndexMetadata> indexes, ArrayList<ObjectId> children,
			int compression) {
		// Unlike Db2z, the Informix context keeps the compression value from history.
		return new InformixScrapedTableContext(objectId, dbTableName, columns,
											   indexes, children, compression);
	}

	@Override
	final protected MultiJournalBookmark captureSchemasForReplicationImpl(
			Connection conn, ScopeCheckingRules rules) throws CdcException {

		throw new NecessityException("not implemented");
	}

	@Override
	protected InformixColumnMetadata createScrapedColumnContextFromHistory(
			int columnIndex, String name, String comment, int datatype,
			boolean key, String encoding, boolean computed, boolean nullable,
			boolean hidden, int length, int length2, int precision, int scale,
			int flags, int dbSpecific1, int dbSpecific2, int physicalPosition,
			int sizeInLog, int offsetInLog, int maxInlineLength,
			String initialDefaultValue, String currentDefaultValue) {
		// The datatype id is turned into a datatype through the registry. Only length, length2,
		// scale, encoding, the key, nullable, computed and hidden flags and the current default
		// reach the column. Every other history field, including precision, flags and the log
		// sizes and offsets, is ignored.
		return new InformixColumnMetadata(columnIndex, name, comment,
										  TsDatatypeRegistry.getDatatypeById(datatype),
										  length, length2, scale, encoding,
										  key, nullable, computed, hidden,
										  currentDefaultValue);
	}

	@Override
	protected InformixScrapedTableContext createUncertainScrapedTableContext(
			InformixScrapedTableContext scrapedTableContext) {
		// The context itself creates its uncertain variant.
		return scrapedTableContext.createUncertainTableContext();
	}

	@Override
	protected boolean keepTrackOfSchemas() {
		// Opts into the base class's schema tracking.
		return true;
	}

	public static InformixScrapedTableContextStorage getInstance() {
		// The cast assumes the shared base-class instance is an Informix storage; any other
		// subclass makes it throw a ClassCastException.
		return (InformixScrapedTableContextStorage) getUntypedInstance();
	}
}
