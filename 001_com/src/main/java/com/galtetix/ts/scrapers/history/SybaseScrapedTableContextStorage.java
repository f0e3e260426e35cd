/*
 * Supplies the Sybase pieces of a ScrapedTableContextStorage. It builds SybaseScrapedTableContext
 * objects from live metadata or from history rows, and it writes the Sybase column fields into
 * SrcHistoryColumns rows. populateDatabaseSpecificFields and createScrapedColumnContextFromHistory
 * form a round trip, so the history columns each one writes and reads must stay in step. No table
 * versions are used: getTableVersion returns null and capture goes through the non-versioned path.
 * getInstance casts the base class's shared untyped instance.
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
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.sybasescraper.SybaseScrapedTableContext;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;
import java.util.ArrayList;

public class SybaseScrapedTableContextStorage extends ScrapedTableContextStorage<SybaseScrapedTableContext, SybaseColumnMetadata>
{

	@Override
	protected SybaseScrapedTableContext queryTableStructure(final Connection connection, final DbTableName dbTableName, final String subName) throws TableNotFoundException, TableCaptureException
	{
		// The cast assumes the factory returns Sybase metadata for this connection, and fails with
		// ClassCastException otherwise.
		final SybaseTableMetadata tableMetadata = (SybaseTableMetadata) TableMetadataFactory.getInstance().queryTableStructure(
				connection, 
				custDbParams, 
				dbTableName, 
				subName,
				TableMetadata.ObjectTypeRetrieval.TABLE_TYPE_ONLY);
		
		return new SybaseScrapedTableContext(tableMetadata);
	}

	@Override
	protected CapturedTable captureTableStructure(final Connection conn, final DbTableName dbTableName, final String subName,
			final MetadataModel subMetadataModel, final MultiJournalBookmark mjBookmark, final LatestBookmarkContext latestBookmarkContext)
					throws TableNotFoundException, TableCaptureException, CdcException
	{
		// Always takes the non-versioned capture path, which matches getTableVersion having no
		// version to give.
		return captureNonVersionedTableStructure(conn, dbTableName, subName, subMetadataModel, mjBookmark, latestBookmarkContext);
	}

	@Override
	public Object getTableVersion(final DbTableName dbTableName, final String subName)
	{
		// Returns null instead of throwing, so callers see no version object for Sybase tables.
		return null;
	}

	@Override
	protected SybaseScrapedTableContext createScrapedTableContextFromHistory(final long objectId, final DbTableName dbTableName,
			final ArrayList<SybaseColumnMetadata> columns, final ArrayList<IndexMetadata> indexes,
			final ArrayList<ObjectId> children, final int compression)
	{
		// Unlike the PostgreSQL storage, this passes the compression value from history into the
		// context.
		return new SybaseScrapedTableContext(objectId, dbTableName, columns, indexes, children, compression);
	}

	@Override
	protected final MultiJournalBookmark captureSchemasForReplicationImpl(final Connection conn, final ScopeCheckingRules rules) throws CdcException
	{
		// Throws NecessityException rather than returning a bookmark, and is final so subclasses
		// cannot supply one.
		throw new NecessityException("not implemented");
	}

	@Override
	protected SybaseColumnMetadata createScrapedColumnContextFromHistory(final int columnIndex, final String name,
			final String comment, final int datatype, final boolean key, final String encoding, final boolean computed,
			final boolean nullable, final boolean hidden, final int length, final int length2, final int precision,
			final int scale, final int flags, final int dbSpecific1, final int dbSpecific2, final int physicalPosition, final int sizeInLog, final int offsetInLog, final int maxInlineLength,
			final String initialDefaultValue, final String currentDefaultValue)
	{
		// Reads back what populateDatabaseSpecificFields wrote: length2 carries the declared
		// length in bytes and dbSpecific1 carries the column status. Flags, dbSpecific2, physical
		// position, maxInlineLength and initialDefaultValue are not used here. Keep the argument
		// order in line with the SybaseColumnMetadata constructor.
		return new SybaseColumnMetadata(columnIndex, 
				name, 
				comment, 
				TsDatatypeRegistry.getDatatypeById(datatype), 
				length, 
				length2, 
				scale, 
				sizeInLog,
				offsetInLog,
				encoding,
				key,
				nullable,
				computed,
				hidden,
				precision,
				dbSpecific1,
				currentDefaultValue);
	}

	@Override
	protected SybaseScrapedTableContext createUncertainScrapedTableContext(final SybaseScrapedTableContext scrapedTableContext)
	{
		// Delegates to the context, which builds the uncertain copy itself.
		return scrapedTableContext.createUncertainTableContext();
	}
	@Override
	protected boolean keepTrackOfSchemas()
	{
		// Returns true to tell the base storage that schemas are tracked for this database.
		return true;
	}

	public static SybaseScrapedTableContextStorage getInstance()
	{
		// Throws ClassCastException if the shared instance was created as a different storage
		// subclass.
		return (SybaseScrapedTableContextStorage) getUntypedInstance();
	}

	@Override
	protected void populateDatabaseSpecificFields(final SybaseColumnMetadata column, final SrcHistoryColumns newColumnRow)
	{
		newColumnRow.setDatatype(column.getTsDatatype().getId());
		newColumnRow.setComputed(column.isComputed());
		newColumnRow.setLength(column.getLength());
		newColumnRow.setScale(column.getScale());
		newColumnRow.setColumnFlags(column.getFlags());
		// The physical position is taken from the column index;
		// createScrapedColumnContextFromHistory rebuilds the index from columnIndex instead.
		newColumnRow.setColumnPhysicalPosition(column.getIndex());
		// The column status goes into dbSpecific1 and comes back as the dbSpecific1 constructor
		// argument.
		newColumnRow.setDbSpecific1(column.getStatus());
		// This fixed value is never read back, because createScrapedColumnContextFromHistory
		// ignores dbSpecific2.
		newColumnRow.setDbSpecific2(-1);
		// length2 stores the declared length in bytes, kept apart from getLength, and is passed
		// back as its own constructor argument.
		newColumnRow.setLength2(column.getDeclaredLengthInBytes());
		newColumnRow.setPrecision(column.getPrecision());
	}
}
