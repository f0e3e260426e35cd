/*
 * Informix-specific storage for scraped table contexts, supplying the hooks of
 * ScrapedTableContextStorage. Live table structures are read through TableMetadataFactory and
 * wrapped into InformixScrapedTableContext. Captures use the base class's non-versioned path, in
 * line with getTableVersion always returning null. Stored history is turned back into table and
 * column contexts by the two factory methods, and uncertain contexts are derived from an existing
 * context.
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
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.informixscraper.InformixScrapedTableContext;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;
import java.util.ArrayList;

public class InformixScrapedTableContextStorage extends ScrapedTableContextStorage<InformixScrapedTableContext, InformixColumnMetadata>
{
	@Override
	protected InformixScrapedTableContext queryTableStructure(Connection connection, DbTableName dbTableName, String subName)
			throws TableNotFoundException, TableCaptureException, CdcException
			{
		// custDbParams comes from the base class; the result is cast to InformixTableMetadata, so
		// any other metadata type raises ClassCastException.
		final InformixTableMetadata tableMetadata =
				(InformixTableMetadata) TableMetadataFactory.getInstance().queryTableStructure(connection, custDbParams, dbTableName,
						subName, TableMetadata.ObjectTypeRetrieval.TABLE_TYPE_ONLY);
		return new InformixScrapedTableContext(tableMetadata);
			}

	@Override
	protected CapturedTable captureTableStructure(Connection conn, DbTableName dbTableName, String subName,
			MetadataModel subMetadataModel, MultiJournalBookmark mjBookmark)
	throws TableNotFoundException, TableCaptureException, CdcException 
	{
		// Uses the non-versioned capture because Informix tables carry no version, as
		// getTableVersion shows.
		return captureNonVersionedTableStructure(conn, dbTableName, subName, subMetadataModel, mjBookmark);
	}

	@Override
	public Object getTableVersion(DbTableName dbTableName, String subName)
	{
		// no table versions in Informix
		return null;
	}

	@Override
	protected InformixScrapedTableContext createScrapedTableContextFromHistory(
			long objectId,
			DbTableName dbTableName,
			ArrayList<InformixColumnMetadata> columns,
			ArrayList<IndexMetadata> indexes,
			ArrayList<ObjectId> children,
			int compression) {
		return new InformixScrapedTableContext(objectId, dbTableName, columns, indexes, children, compression);
	}
	
	@Override
	protected final MultiJournalBookmark captureSchemasForReplicationImpl(Connection conn, ScopeCheckingRules rules)
			throws CdcException
			{
		throw new NecessityException("not implemented");
			}

	@Override	
	protected InformixColumnMetadata createScrapedColumnContextFromHistory(int columnIndex, String name, String comment,
			int datatype, boolean key, String encoding, boolean computed, boolean nullable, boolean hidden, int length, int length2,
			int precision, int scale, int flags, int dbSpecific1, int dbSpecific2, int physicalPosition, int sizeInLog,
			int offsetInLog, int maxInlineLength, String initialDefaultValue, String currentDefaultValue)
	{
		// Only part of the stored values reaches the column: precision, flags, physicalPosition,
		// sizeInLog, offsetInLog, maxInlineLength, both dbSpecific values and initialDefaultValue
		// are not passed on. The datatype id is resolved through TsDatatypeRegistry, and
		// currentDefaultValue becomes the default.
		return new InformixColumnMetadata(columnIndex, name, comment, TsDatatypeRegistry.getDatatypeById(datatype), length, length2, scale, encoding, key, nullable, computed, hidden, currentDefaultValue);	
	}

	@Override
	protected InformixScrapedTableContext createUncertainScrapedTableContext(
			InformixScrapedTableContext scrapedTableContext)
	{
		return scrapedTableContext.createUncertainTableContext();
	}
	
	@Override
	protected boolean keepTrackOfSchemas()
	{
		return true;
	}
	
	public static InformixScrapedTableContextStorage getInstance()
	{
		// Returns the shared base-class instance cast to this type; the cast fails if the
		// registered instance is a different storage type.
		return (InformixScrapedTableContextStorage) getUntypedInstance();
	}
	
}
