/*
 * Abstract generic base for the Oracle table-context storages, shared by subclasses that fix the
 * concrete table and column types. Table capture goes through the base class's versioned path, and
 * table versions are read over a connection opened only for the lookup. Schema capture reads the
 * in-scope users, takes the head-of-log bookmark, then reads the user ids again. It saves only the
 * users seen in both reads, tied to that bookmark.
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
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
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

public abstract class OracleScrapedTableContextStorage<TableType extends OracleScrapedTableContext<ColumnType>, ColumnType extends OracleColumnMetadata>
		extends ScrapedTableContextStorage<TableType, ColumnType> {

	@Override
	protected CapturedTable captureTableStructure(Connection conn,
			DbTableName dbTableName, String subName,
			MetadataModel subMetadataModel, MultiJournalBookmark mjBookmark,
			LatestBookmarkContext latestBookmarkContext)
			throws TableNotFoundException, TableCaptureException, CdcException {
		// Oracle captures through the versioned path, using the version that getTableVersion
		// returns.
		return captureVersionedTableStructure(conn, dbTableName, subName,
											  subMetadataModel, mjBookmark,
											  latestBookmarkContext);
	}

	@Override
	public Object getTableVersion(DbTableName dbTableName, String subName)
			throws TableNotFoundException, TableCaptureException, CdcException {
		// Kept as null until the connection opens, so the finally block always has a value to
		// close.
		Connection dbConn = null;
		try {
			dbConn = TsEnvironment.getEnvironment()
								  .openCustomerDatabaseConnection(custDbParams, //
						ScrapedTableContextStorage.class.getSimpleName());
			return TableMetadataFactory.getInstance()
									   .queryTableVersion(dbConn, dbTableName);
		} catch (SQLException sqe) {
			// Wraps the SQL failure in a TableCaptureException that carries the full table name,
			// with the SQLException as the cause.
			throw new TableCaptureException(new LocalizableString(ResourceKey.CaptureTableStructureCdcException,
																  new Object[] { dbTableName.getFullTableName() }),
											sqe);
		} finally {
			// The connection exists only for this lookup and is closed on every path.
			DbUtils.closeConnection(dbConn);
		}
	}

	@Override
	final protected MultiJournalBookmark captureSchemasForReplicationImpl(
			Connection conn, ScopeCheckingRules rules) throws CdcException {
		Statement statement = null;
		try {
			statement = conn.createStatement();
			// First pass: records the id and name of every user whose name the scope rules accept.
			// Users out of scope are never stored, so they cannot appear in the result.
			HashMap<Long, String> usersBefore = new HashMap<Long, String>();
			ResultSet resultSet = statement.executeQuery("select username, user_id from dba_users");
			while (resultSet.next()) {
				String name = resultSet.getString(1);
				long id = resultSet.getLong(2);
				if (rules.isSchemaInScope(name)) {
					usersBefore.put(id, name);
				}
			}
			resultSet.close();
			LatestBookmarkContext latestBookmarkContext = new LatestBookmarkContextFactory()
					.createContext(LatestBookmarkEvent.CAPTURE_SCHEMA_HISTORY);
			// The head-of-log bookmark is taken between the two passes, so the saved schema set is
			// tied to that point in the log.
			MultiJournalBookmark effectiveBookmark = getHeadOfLog(conn,
																  latestBookmarkContext);
			HashMap<Long, String> users = new HashMap<Long, String>();
			// Second pass: keeps only the ids that were already recorded in the first pass, with
			// the names read then. For example, if the first pass holds {10: A, 11: B} and the
			// second read returns ids 10 and 12, only {10: A} is saved. User 11 was dropped in
			// between, and user 12 was not in the first pass.
			resultSet = statement.executeQuery("select user_id from dba_users");
			while (resultSet.next()) {
				long id = resultSet.getLong(1);
				String nameBefore = usersBefore.get(id);
				if (nameBefore != null) {
					users.put(id, nameBefore);
				}
			}

			resultSet.close();
			// Saves the surviving users against the bookmark taken between the passes. The same
			// bookmark is returned, so the caller knows where the history applies.
			saveCapturedSchemaHistory(users, effectiveBookmark);
			return effectiveBookmark;
		} catch (SQLException e) {
			// Any SQL failure becomes an ObjectHistoryException with no message parameters and the
			// SQLException as its cause.
			throw new ObjectHistoryException(ResourceKey.CaptureSchemasCdcException,
											 null, e);
		} finally {
			// The result sets are closed explicitly on the success path. Closing the statement
			// here also releases any result set still open after a failure.
			DbUtils.closeStatement(statement);
		}
	}

}
