/*
 * Shared base for the Oracle storages. It provides the versioned capture path, a table version
 * lookup on each call, and the schema snapshot taken when replication starts. The snapshot reads
 * in-scope users, takes the head of the log, then reads the user ids again, and saves only the
 * users seen both times together with that bookmark.
 */
package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.oracle.OracleColumnMetadata;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.oraclescraper.OracleScrapedTableContext;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

public abstract class OracleScrapedTableContextStorage<TableType extends OracleScrapedTableContext<ColumnType>,ColumnType extends OracleColumnMetadata>
extends ScrapedTableContextStorage<TableType,ColumnType> {
	@Override
	protected ScrapedTableContextStorage<TableType,ColumnType>.CapturedTable captureTableStructure(final Connection conn, final DbTableName dbTableName, final String tableName, final MetadataModel subMetadataModel, final MultiJournalBookmark mjBookmark) throws TableNotFoundException, TableCaptureException, CdcException {
		return captureVersionedTableStructure(conn, dbTableName, tableName, subMetadataModel, mjBookmark);
	}
	
	/**
	 * Uses its own customer connection, closed in finally whether the query succeeds or throws; an
	 * SQLException becomes a TableCaptureException carrying the full table name.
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
	
	/**
	 * The order matters: names are filtered before the bookmark and ids are rechecked after it, so
	 * a user dropped in between is left out. Example: users 5 and 9 are in scope at first and user
	 * 9 is dropped before the second query, so only 5 is saved. A user created after the first
	 * query is never in usersBefore and is skipped, and a renamed user keeps its earlier name.
	 */
	@Override
	protected final MultiJournalBookmark captureSchemasForReplicationImpl(final Connection conn, final ScopeCheckingRules rules) throws CdcException {
		Statement statement = null;
		try {
			// One statement serves both queries; each result set is closed before the next
			// executeQuery, and the statement itself is closed in finally.
			statement = conn.createStatement();
			// Read the in-scope users before taking the head of the log
			final HashMap<Long, String> usersBefore = new HashMap<Long, String>();
			ResultSet resultSet = statement.executeQuery("select username, user_id from dba_users");
		    while (resultSet.next()) {
		    	final String name = resultSet.getString(1);
		        final long id = resultSet.getLong(2);
		        if (rules.isSchemaInScope(name))
		        	usersBefore.put(id, name);
		    }
		    resultSet.close();
		    
			final MultiJournalBookmark effectiveBookmark = getHeadOfLog(conn);
			final HashMap<Long, String> users = new HashMap<Long, String>();
			resultSet = statement.executeQuery("select user_id from dba_users");
		    while (resultSet.next()) {
		        final long id = resultSet.getLong(1);
		        final String nameBefore = usersBefore.get(id);
		        if (nameBefore != null) // user existed before the head of the log was taken
		        	users.put(id, nameBefore);
		    }
		    resultSet.close();
		    
		    saveCapturedSchemaHistory(users, effectiveBookmark);
			return effectiveBookmark;
		} catch (final SQLException e) {
			// Any SQL failure from either query is reported as a schema capture error with no
			// message parameters.
			throw new ObjectHistoryException(ResourceKey.CaptureSchemasCdcException, null, e);
		}
		finally {
			DbUtils.closeStatement(statement);
		}
	}
}
