/*
 * Supplies the PostgreSQL pieces of a ScrapedTableContextStorage by turning live table metadata,
 * and rows read back from history, into PostgreSQLScrapedTableContext and PostgreSQLColumnMetadata
 * objects. Structure capture goes through the base class's non-versioned path. Asking for a table
 * version, or capturing schemas for replication, throws NecessityException. getInstance casts the
 * base class's shared untyped instance, so it works only when that instance is this subclass.
 */
package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.postgresql.PostgreSQLColumnMetadata;
import com.galtetix.ts.customertable.postgresql.PostgreSQLTableMetadata;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.postgresqlscraper.dto.PostgreSQLScrapedTableContext;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;
import java.util.ArrayList;

public class PostgreSQLScrapedTableContextStorage extends ScrapedTableContextStorage<PostgreSQLScrapedTableContext, PostgreSQLColumnMetadata>
{
	@Override
	protected CapturedTable captureTableStructure(final Connection conn, final DbTableName dbTableName, final String subName,
			final MetadataModel subMetadataModel, final MultiJournalBookmark mjBookmark, final LatestBookmarkContext latestBookmarkContext)
					throws TableNotFoundException, TableCaptureException, CdcException
	{
		
		// Always takes the non-versioned capture path, since no version object is produced for
		// PostgreSQL tables.
		return captureNonVersionedTableStructure(conn, dbTableName, subName, subMetadataModel, mjBookmark, latestBookmarkContext);
	}
	
	@Override
	public Object getTableVersion(final DbTableName dbTableName, String subName) throws CdcException
	{
		// Throws instead of returning a version, so callers must not ask for a table version
		// through this storage.
		throw new NecessityException("Not supported");
	}

	@Override
	protected PostgreSQLScrapedTableContext queryTableStructure(final Connection connection, final DbTableName dbTableName, String subName)
			throws CdcException
	{
		// The cast assumes the factory returns PostgreSQL metadata for this connection, and fails
		// with ClassCastException otherwise; custDbParams is inherited from the base storage.
		final PostgreSQLTableMetadata tableMetadata = (PostgreSQLTableMetadata) TableMetadataFactory.getInstance().queryTableStructure(connection, custDbParams, dbTableName, subName,
				TableMetadata.ObjectTypeRetrieval.TABLE_TYPE_ONLY);

		return new PostgreSQLScrapedTableContext(tableMetadata);
	}
	
	@Override
	protected PostgreSQLScrapedTableContext createUncertainScrapedTableContext(final PostgreSQLScrapedTableContext scrapedTableContext)
	{
		return scrapedTableContext.createUncertainTableContext();
	}
	
	@Override
	protected PostgreSQLScrapedTableContext createScrapedTableContextFromHistory(final long objectId, final DbTableName dbTableName,
			final ArrayList<PostgreSQLColumnMetadata> columns, final ArrayList<IndexMetadata> indexes,
			final ArrayList<ObjectId> children, final int compression)
	{
		// The compression value read from history is dropped, because PostgreSQL contexts are
		// built without it.
		return new PostgreSQLScrapedTableContext(objectId, dbTableName, columns, indexes, children);
	}

	@Override
	protected PostgreSQLColumnMetadata createScrapedColumnContextFromHistory(final int columnIndex, final String name,
			final String comment, final int datatype, final boolean key, final String encoding, final boolean computed,
			final boolean nullable, final boolean hidden, final int length, final int length2, final int precision,
			final int scale, final int flags, final int dbSpecific1, final int dbSpecific2, final int physicalPosition,
			final int sizeInLog, final int offsetInLog, final int maxInlineLength, final String initialDefaultValue,
			final String currentDefaultValue)
	{
		// Only part of the history row is used: length2, precision, flags, both dbSpecific values,
		// physical position, log size and offset, maxInlineLength and initialDefaultValue are
		// ignored. The sixth argument is the fixed value -1, where the Sybase storage passes
		// length2.
		return new PostgreSQLColumnMetadata(columnIndex, 
				name, 
				comment, 
				TsDatatypeRegistry.getDatatypeById(datatype), 
				length, 
				-1, 
				scale, 
				encoding,
				key,
				nullable,
				computed,
				hidden,
				currentDefaultValue);
	}

	@Override
	protected boolean keepTrackOfSchemas()
	{
		// Returns true to tell the base storage that schemas are tracked for this database.
		return true;
	}

	@Override
	protected MultiJournalBookmark captureSchemasForReplicationImpl(final Connection conn, final ScopeCheckingRules rules)
			throws CdcException
	{
		// Throws NecessityException rather than returning a bookmark.
		throw new NecessityException("not implemented");
	}

	public static PostgreSQLScrapedTableContextStorage getInstance()
	{
		// Throws ClassCastException if the shared instance was created as a different storage
		// subclass.
		return (PostgreSQLScrapedTableContextStorage) getUntypedInstance();
	}
}
