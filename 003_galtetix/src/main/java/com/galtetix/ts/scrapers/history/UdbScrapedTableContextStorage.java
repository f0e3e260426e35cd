/*
 * Builds UDB table contexts from live metadata or from history rows, and records table and schema
 * history for a DB2 LUW source. Tables are captured without versions, but getTableVersion opens
 * its own connection to query the current version. captureSchemasForReplicationImpl lists the
 * in-scope schemas from the catalog. It reads the head of the log and saves both as schema
 * history. saveFakeTableContextInHistory stores a given context under the base class lock without
 * reading the database.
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

public class UdbScrapedTableContextStorage extends ScrapedTableContextStorage<UdbScrapedTableContext, UdbLuwColumnMetadata>   {
	
	@Override
	protected UdbScrapedTableContext queryTableStructure(Connection connection, DbTableName dbTableName, String subName) throws TableNotFoundException, TableCaptureException {
		// The cast requires UDB LUW metadata from the factory; any other type raises
		// ClassCastException.
		final UdbLuwTableMetadata tableMetadata =  (UdbLuwTableMetadata) TableMetadataFactory.getInstance()
				.queryTableStructure(connection, custDbParams, dbTableName, subName, TableMetadata.ObjectTypeRetrieval.TABLE_TYPE_ONLY);
		return new UdbScrapedTableContext(tableMetadata);
    }
	
	@Override
	protected CapturedTable captureTableStructure(Connection conn,
			DbTableName dbTableName, String subName,
			MetadataModel subMetadataModel,
			MultiJournalBookmark mjBookmark) throws TableNotFoundException, TableCaptureException, CdcException {
		return captureNonVersionedTableStructure(conn, dbTableName, subName, subMetadataModel, mjBookmark);
	}

	public void saveFakeTableContextInHistory(UdbScrapedTableContext tableContext, MultiJournalBookmark mjb) throws CdcException  {
		// Holding the base class lock keeps this save from interleaving with other history writes
		// that use the same lock.
		synchronized (lock) {
			CapturedTable capturedTab = new CapturedTable(tableContext, mjb);
			saveCapturedTableHistory(capturedTab, false);
		}
	}

    @Override
	public Object getTableVersion(DbTableName dbTableName, String subName) throws TableNotFoundException, TableCaptureException, CdcException {
    	// Each call opens and closes a fresh connection. A SQLException becomes a
    	// TableCaptureException that carries the table's full name.
    	Connection dbConn = null;
        try {
            dbConn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(custDbParams, "ScrapedTableContextStorage");
            return TableMetadataFactory.getInstance().queryTableVersion(dbConn, dbTableName);        
        } catch (SQLException sqe) {
            throw new TableCaptureException(new LocalizableString(ResourceKey.CaptureTableStructureCdcException, new Object[]{dbTableName.getFullTableName()}), sqe);
        } finally {
            DbUtils.closeConnection(dbConn);
        }
    }

	
	@Override
	protected UdbScrapedTableContext createScrapedTableContextFromHistory(long objectId, DbTableName dbTableName, ArrayList<UdbLuwColumnMetadata> columns, ArrayList<IndexMetadata> indexes, ArrayList<ObjectId> children, int compression) {
		// The compression value from history is not passed to the UDB context.
		return new UdbScrapedTableContext(objectId, dbTableName, columns, indexes, children);
	}
	
	@Override
	protected final MultiJournalBookmark captureSchemasForReplicationImpl(Connection conn, ScopeCheckingRules rules) throws CdcException {
        Statement statement = null;
        ResultSet resultSet = null;
		try {
			statement = conn.createStatement();
	        ArrayList<String> schemas = new ArrayList<>();
			resultSet = statement.executeQuery("select schemaname from syscat.schemata order by schemaname");
			while (resultSet.next()) {
				String name = resultSet.getString(1).trim();
	 			// With null rules every schema is kept. Names are trimmed first so the scope check
	 			// and the saved list see the same text.
	 			if (rules != null && !rules.isSchemaInScope(name)) {
	 				continue;
	 			}
				schemas.add(name);
			}
	        // The head of the log is read after the schema list is collected. That bookmark is
	        // both saved with the list and returned.
	        MultiJournalBookmark effectiveBookmark = getHeadOfLog(conn);
	        saveCapturedSchemaHistory(schemas, effectiveBookmark);
	        return effectiveBookmark;
		}
		catch (SQLException e) {
			throw new ObjectHistoryException(ResourceKey.CaptureSchemasCdcException, null, e);
		} finally {
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(statement);
			// Runs on success and on failure, so the catalog read never leaves the transaction
			// open.
			DbUtils.commitConnection(conn);		// End read lock.
		}
	}

	@Override
	protected UdbLuwColumnMetadata createScrapedColumnContextFromHistory(
			int columnIndex, String name, String comment,
			int datatype, boolean key, String	encoding, boolean computed, 
			boolean nullable, boolean hidden,	int length, int length2,
			int precision, int scale, int flags, int status, int userType, int physicalPosition,  
			int sizeInLog, int offsetInLog, int intLobSize, String initialDefaultValue, String updateDefaultValue) {
		// Here sizeInLog comes before scale in the argument order. Precision, status, userType,
		// physicalPosition, offsetInLog and intLobSize are not passed to the UDB column.
		return new UdbLuwColumnMetadata(columnIndex, name, comment, TsDatatypeRegistry.getDatatypeById(datatype), length, length2, sizeInLog, scale, encoding, key, nullable, computed, hidden, flags, initialDefaultValue, updateDefaultValue);
	}

	@Override
	protected UdbScrapedTableContext createUncertainScrapedTableContext(UdbScrapedTableContext scrapedTableContext) {
		return scrapedTableContext.createUncertainTableContext();
	}

	@Override
	protected boolean keepTrackOfSchemas() {
		return true;
	}
	
	public static UdbScrapedTableContextStorage getInstance() {
		// The cast fails with ClassCastException unless the base class's shared instance is this
		// subclass.
		return (UdbScrapedTableContextStorage)ScrapedTableContextStorage.getUntypedInstance();
	}
}
