/*
 * Moves the product's metadata store from the layout handled by Migration195 into a schema owned
 * by the V196 account. The chain runs through nextMigration: its migrate() supplies an open source
 * connection, and the private migrate copies each metadata table into the target. It then applies
 * a fix for the product variant and migrates the customer-database metadata, and the target is
 * committed only after that. The inherited customerDatabaseParamsSet is shared state; the
 * constructor fills it when the caller passes null. There are two paths. A V5 migration clears and
 * refills an existing V196 store, while the normal path builds the V196 store only when it cannot
 * open one.
 */
package com.galtetix.ts.metadata.migration;

import com.galtetix.common.util.Encryptor;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParamsSet;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * A single migration step whose public entry point is migrate(). The step keeps a Migration195
 * instance and delegates to it for the source data, connection helpers, schema creation and
 * cleanup of the older store.
 */
final public class Migration196 extends Migration {

	/**
	 * Account name used to open or create the V196 store. It is also the target schema name passed
	 * to every migrateTable call and the value written to the customer_database_user property in
	 * fixUserNameForTSDS.
	 */
	final static String USER = "V196";
	/**
	 * Password paired with USER in every newConnection and initMetadata call in this class;
	 * changing it breaks the probe that detects an existing V196 store.
	 */
	final static String USER_PASSWORD = "DM330";
	/**
	 * Role name handed to initMetadata when the V196 store is created from the SQL script; it is
	 * not used on the V5 path, which writes into an existing store.
	 */
	private static final String MD_MANAGER_ROLE = "MDMANAGER";

	/**
	 * The step this class migrates from, even though the field is called nextMigration. Its
	 * migrate() yields the source connection, its customer-database params are the fallback when
	 * no V196 store exists, and deleteMetadata and deleteTempMetadata cascade into it.
	 */
	private final Migration195 nextMigration;

	public Migration196(
			CustomerDatabaseParamsSet customerDatabaseParamsSet,
			boolean isMigratingFromV5) {
		// The superclass keeps the params set and the V5 flag. Later code reads them as the
		// customerDatabaseParamsSet and isMigratingFromV5 fields.
		super(customerDatabaseParamsSet, isMigratingFromV5);
		// The older step is built with the same arguments, so both steps share the caller's params
		// and V5 flag from the start.
		nextMigration = new Migration195(customerDatabaseParamsSet, isMigratingFromV5);
		
		// A null params set means the caller does not know the customer database settings yet.
		// They are resolved now, so migrate() and migrateCustomerDatabaseMetadata later see a
		// filled field whenever one of the stores has them.
		if (customerDatabaseParamsSet == null) {
			retrieveCustomerDatabaseParams();
		}
	}

	/**
	 * Fills customerDatabaseParamsSet from the V196 store if it can be opened, otherwise from the
	 * older store. The field stays null when neither source yields params.
	 */
	private void retrieveCustomerDatabaseParams() {
		// Precondition: only the constructor calls this, and only when it was given no params, so
		// an existing set is never overwritten.
		assert customerDatabaseParamsSet == null;
		// Clears temporary metadata for USER through the inherited helper before the V196 store is
		// probed.
		deleteTempMetadata();
		
		// A null connection is how this class detects that no V196 store exists yet; migrate()
		// relies on the same check.
		Connection pbConnection = newConnection(USER, USER_PASSWORD);
		if (pbConnection == null) {
			// No V196 store exists, so the params come from the older step. They are passed
			// through migrateCustomerDatabaseParams only when that step actually had some.
			customerDatabaseParamsSet = nextMigration.getCustomerDatabaseParamsSet();
			if (customerDatabaseParamsSet != null) {
				customerDatabaseParamsSet = migrateCustomerDatabaseParams(customerDatabaseParamsSet);
			}
		}
		else {
			// A V196 store exists, so the params are read from it directly. The true flag is the
			// closeConnection argument, so this probe connection is not kept.
			customerDatabaseParamsSet = readCustomerDatabaseParamsSet(pbConnection, true);
		}
	}

	/**
	 * Per-version conversion point for customer-database params. For this step it returns the same
	 * instance, so params from the older store are used unchanged.
	 */
	private CustomerDatabaseParamsSet migrateCustomerDatabaseParams(
			CustomerDatabaseParamsSet customerDatabaseParamsSet) {
		return customerDatabaseParamsSet;
	}

	/**
	 * Package-level entry point so other code can read params from a V196 connection. The reading
	 * logic is shared with Migration195, and closeConnection is passed straight through.
	 */
	static CustomerDatabaseParamsSet readCustomerDatabaseParamsSet(Connection pbConnection, boolean closeConnection) {
		return Migration195.readCustomerDatabaseParamsSet(pbConnection, closeConnection);
	}

	/**
	 * Returns the connection to the V196 store after any needed migration. On the V5 path the
	 * older chain is migrated first, the target store is opened and cleared, the data is copied,
	 * and the result is committed. On the normal path an existing V196 store is returned as-is,
	 * and the older chain is migrated only when that store is missing. That path returns null when
	 * neither this store nor the older chain yields a connection.
	 */
	@Override
	public Connection migrate() throws CustomerDatabaseException, MigrationException {
		Connection tgtConnection = null;
		
		if (isMigratingFromV5) {
			Trace.traceAlways("Migrating from V5");
			// The whole older chain is migrated first so that this step copies from its output.
			// The source connection is closed inside the private migrate.
			Connection srcConnection = nextMigration.migrate();
			assert srcConnection != null;

			// The V5 path expects the V196 store to already exist, as the assertion states, so it
			// is opened rather than created with initMetadata.
			tgtConnection = newConnection(USER, USER_PASSWORD);
			assert tgtConnection != null;

			// Rows that would collide with the copied data are removed before the copy.
			// clearTables needs both connections because PROPERTIES rows are matched by the names
			// found in the source.
			clearTables(tgtConnection, srcConnection);
			migrate(srcConnection, tgtConnection);
			// Runs only after all tables and fixes have been applied, so a failure in migrate
			// skips this commit call.
			commitPbConnection(tgtConnection);
		}
		else {
			// Temporary metadata for USER is cleared before the probe, matching the order used in
			// retrieveCustomerDatabaseParams.
			deleteTempMetadata();
			
			tgtConnection = newConnection(USER, USER_PASSWORD);
			// Reaching this branch means the V196 store could not be opened, so it must be built
			// from the older store. If the V196 store already exists, no migration work is done at
			// all.
			if (tgtConnection == null) {
				Connection srcConnection = nextMigration.migrate();
				// A null source means the older chain has no store either. The method then returns
				// null and creates nothing.
				if (srcConnection != null) {
					// Creates the V196 account and tables from SQL and grants MD_MANAGER_ROLE
					// through the shared Migration195 helper. The returned connection becomes both
					// the copy target and this method's result.
					tgtConnection = initMetadata(USER, USER_PASSWORD, SQL, MD_MANAGER_ROLE);
					migrate(srcConnection, tgtConnection);
					commitPbConnection(tgtConnection);
				}
			}

			// On the normal path the older step's temporary metadata is always removed, whether or
			// not a migration ran.
			nextMigration.deleteTempMetadata();
		}
				
		// The target connection is not closed here; the caller owns it, while the source
		// connection was already closed in the private migrate.
		return tgtConnection;
	}
	
	/**
	 * Removes the V196 store first and then asks the older step to remove its own, so one call
	 * clears every store reachable through nextMigration.
	 */
	public void deleteMetadata() {
		deleteMetadata(USER);
		nextMigration.deleteMetadata();
	}

	/**
	 * Runs the copy for one step in a fixed order: table data and product fixes, then the (empty)
	 * transformation hook, then customer-database metadata using the params resolved in the
	 * constructor. The trace lines bracket the run so logs show whether it finished.
	 */
	private void migrate(Connection srcConnection,
			Connection tgtConnection) throws CustomerDatabaseException, MigrationException {
		try{
			Trace.traceAlways("V195 to 196 migration started.");
			migratePointbaseMetadata(srcConnection, tgtConnection);
			addCustomerDatabaseTransformations();
			migrateCustomerDatabaseMetadata(this.customerDatabaseParamsSet);
			Trace.traceAlways("V195 to 196 migration ended.");
		}
		catch (MigrateTableException e) {
			throw new MetadataPbException( e.getSqlException());
		}
		finally {
			// The source connection is closed on success and on failure. Callers must not use the
			// connection they passed in after this returns, while the target stays open for
			// commit.
			DbUtils.closeConnection(srcConnection);
		}
	}

	/**
	 * Copies every metadata table and then applies one product-specific fix.
	 * TransformationServerProduct.isDataStage() rewrites the stored customer database user.
	 * TransformationServerProduct.isOracleRedo() removes the history rows for a fixed set of
	 * system tables. Any other product gets only the plain copy.
	 */
	private void migratePointbaseMetadata(Connection srcConnection, Connection tgtConnection) throws CustomerDatabaseException, MigrationException, MigrateTableException {
		
		migrateTables(srcConnection, tgtConnection);
		if (TransformationServerProduct.isDataStage()) {
			fixUserNameForTSDS(USER, tgtConnection);
		}
		else if (TransformationServerProduct.isOracleRedo()) {
			// The fixed schema and table names are matched exactly against
			// SRC_HISTORY_SCHEMA_NAMES.NAME and SRC_HISTORY_TABLE_NAMES.NAME. Names stored with
			// different spelling or case are not removed.
			String systemTablesSchema = "SYS";
			String[] systemTables = new String[] {"OBJ$", "TAB$", "COL$", "USER$", "IND$", "ICOL$", 
												  "TABPART$", "TABCOMPART$", "TABSUBPART$", "SEG$"};
			// Runs after migrateTables, so the deletes apply to the copied rows in the target
			// store and leave the source store untouched.
			removeSystemTableDDLHistory(tgtConnection, systemTablesSchema, systemTables);
		}
	}

	/**
	 * Remove DDL history for some system tables
	 * 
	 * @param systemTablesSchema
	 *            Name of schema for system tables
	 * @param systemTables
	 *            array of system table names
	 * @throws MigrationException
	 */
	private void removeSystemTableDDLHistory(Connection tgtConnection,
											 String systemTablesSchema,
											 String[] systemTables) throws MigrationException {
		try {
			// getSchemaId returns -1 when the schema name is absent. The schemaId > 0 test
			// therefore skips the whole cleanup in that case, and also for a stored id of 0 or
			// below.
			int schemaId = getSchemaId(tgtConnection, systemTablesSchema);

			if (schemaId > 0) {
				// Only tables of the given names that belong to this schema are selected. An empty
				// result means none of them have history, and nothing is deleted.
				List<Integer> tableNameIds = getTableNameIds(tgtConnection, schemaId, systemTables);
				if (tableNameIds.size() > 0) {
					Trace.traceAlways("Deleting source history for Oracle system tables. Please see metadata backup for original system table data.");

					// Version ids are read from SRC_HISTORY_TABLES before deleteTableHistory
					// removes those same rows. Moving this call after that delete would leave the
					// SRC_HISTORY_INTERVAL rows behind.
					List<Integer> versionIds = getTableVersionIds(tgtConnection, tableNameIds);
					// The single-element list lets the schema-level deletes reuse deleteFromTable,
					// which takes a list of ids.
					List<Integer> schemas = new ArrayList<>();
					schemas.add(schemaId);
					// Example: if the schema id is 7 and two tables have name ids 12 and 15, this
					// call deletes SRC_HISTORY_SCHEMAS rows with SCHEMA_NAME_ID = 7. The next call
					// deletes the SRC_HISTORY_SCHEMA_NAMES row with ID = 7. Each table-level call
					// then deletes rows keyed by 12 or 15.
					deleteSchemaHistory(tgtConnection, schemas);
					deleteSchemaNameHistory(tgtConnection, schemas);
					deleteTableNamesHistory(tgtConnection, tableNameIds);
					deleteColumnNameHistory(tgtConnection, tableNameIds);
					deleteCommentsHistory(tgtConnection, tableNameIds);
					deleteCurrentDefaultHistory(tgtConnection, tableNameIds);
					deleteInitialDefaultHistory(tgtConnection, tableNameIds);
					// Removes interval rows for every version of the selected tables, using the
					// ids captured before the table history is deleted.
					deleteIntervalVersions(tgtConnection, versionIds);
					deleteTableHistory(tgtConnection, tableNameIds);
					deleteColumnHistory(tgtConnection, tableNameIds);
					deleteIndexHistory(tgtConnection, tableNameIds);
					deleteIndexColumnHistory(tgtConnection, tableNameIds);
					deleteChildrenHistory(tgtConnection, tableNameIds);
				}
			}
		} catch (SQLException e) {
			// Any SQL failure during lookup or deletion is rethrown as MigrationException, so the
			// caller skips the commit that follows a successful run.
			throw new MigrationException(e);
		}
	}

	/**
	 * Delete records from SRC_HISTORY_SCHEMA_NAMES table
	 * 
	 * @param schemaIds
	 * @throws SQLException
	 */
	private void deleteSchemaNameHistory(Connection tgtConnection, List<Integer> schemaIds) throws SQLException {
		// Keyed on ID, not a foreign key, so this removes the schema name row itself rather than
		// rows that refer to it.
		String table = "SRC_HISTORY_SCHEMA_NAMES";
		String key = "ID";
		deleteFromTable(tgtConnection, table, schemaIds, key);
	}

	/**
	 * Delete records from SRC_HISTORY_SCHEMAS table
	 * 
	 * @param schemaIds
	 * @throws SQLException
	 */
	private void deleteSchemaHistory(Connection tgtConnection, List<Integer> schemaIds) throws SQLException {
		// Keyed on SCHEMA_NAME_ID, so every version row recorded for the schema is removed, not
		// just the rows for the selected tables.
		String table = "SRC_HISTORY_SCHEMAS";
		String key = "SCHEMA_NAME_ID";
		deleteFromTable(tgtConnection, table, schemaIds, key);
	}

	/**
	 * Delete records from SRC_HISTORY_COLUMN_NAMES table
	 * 
	 * @param tableNameIds
	 * @throws SQLException
	 */
	private void deleteColumnNameHistory(Connection tgtConnection, List<Integer> tableNameIds) throws SQLException {
		String table = "SRC_HISTORY_COLUMN_NAMES";
		// Column-name rows carry the owning table's name id in TABLE_NAME_ID, so the table name
		// ids select every column name of those tables.
		String key = "TABLE_NAME_ID";
		deleteFromTable(tgtConnection, table, tableNameIds, key);
	}

	/**
	 * Delete records from SRC_HISTORY_COLUMN_INITIAL_DEFAULT table
	 * 
	 * @param tableNameIds
	 * @throws SQLException
	 */
	private void deleteInitialDefaultHistory(Connection tgtConnection, List<Integer> tableNameIds) throws SQLException {
		String table = "SRC_HISTORY_COLUMN_INITIAL_DEFAULT";
		// Matched by TABLE_NAME_ID, so all initial-default values recorded for the selected tables
		// are removed.
		String key = "TABLE_NAME_ID";
		deleteFromTable(tgtConnection, table, tableNameIds, key);
	}

	/**
	 * Delete records from SRC_HISTORY_COLUMN_CURRENT_DEFAULT table
	 * 
	 * @param tableNameIds
	 * @throws SQLException
	 */
	private void deleteCurrentDefaultHistory(Connection tgtConnection, List<Integer> tableNameIds) throws SQLException {
		String table = "SRC_HISTORY_COLUMN_CURRENT_DEFAULT";
		// Matched by TABLE_NAME_ID, so all current-default values recorded for the selected tables
		// are removed.
		String key = "TABLE_NAME_ID";
		deleteFromTable(tgtConnection, table, tableNameIds, key);
	}

	/**
	 * Delete records from SRC_HISTORY_COLUMN_COMMENTS table
	 * 
	 * @param tableNameIds
	 * @throws SQLException
	 */
	private void deleteCommentsHistory(Connection tgtConnection, List<Integer> tableNameIds) throws SQLException {
		String table = "SRC_HISTORY_COLUMN_COMMENTS";
		// Matched by TABLE_NAME_ID, so all column comments recorded for the selected tables are
		// removed.
		String key = "TABLE_NAME_ID";
		deleteFromTable(tgtConnection, table, tableNameIds, key);
	}

	/**
	 * Delete records from SRC_HISTORY_TABLE_NAMES table
	 * 
	 * @param tableNameIds
	 * @throws SQLException
	 */
	private void deleteTableNamesHistory(Connection tgtConnection, List<Integer> tableNameIds) throws SQLException {
		String table = "SRC_HISTORY_TABLE_NAMES";
		// Keyed on ID, the primary key of SRC_HISTORY_TABLE_NAMES, so the name rows of the
		// selected tables themselves are removed.
		String key = "ID";
		deleteFromTable(tgtConnection, table, tableNameIds, key);
	}

	/**
	 * Delete records from SRC_HISTORY_INDEX_COLUMNS table
	 * 
	 * @param tableNameIds
	 * @throws SQLException
	 */
	private void deleteIndexColumnHistory(Connection tgtConnection, List<Integer> tableNameIds) throws SQLException {
		String table = "SRC_HISTORY_INDEX_COLUMNS";
		// Index-column rows store TABLE_NAME_ID directly, so they are removed without first
		// looking up index ids.
		String key = "TABLE_NAME_ID";
		deleteFromTable(tgtConnection, table, tableNameIds, key);
	}

	/**
	 * Delete records from SRC_HISTORY_TABLES table
	 * 
	 * @param tableNameIds
	 * @throws SQLException
	 */
	private void deleteTableHistory(Connection tgtConnection, List<Integer> tableNameIds) throws SQLException {
		String table = "SRC_HISTORY_TABLES";
		// Removes every version row of the selected tables. The VERSION_ID values needed for the
		// interval cleanup must already have been read.
		String key = "TABLE_NAME_ID";
		deleteFromTable(tgtConnection, table, tableNameIds, key);
	}

	/**
	 * Delete records from SRC_HISTORY_TABLE_CHILDREN table
	 * 
	 * @param tableNameIds
	 * @throws SQLException
	 */
	private void deleteChildrenHistory(Connection tgtConnection, List<Integer> tableNameIds) throws SQLException {
		String table = "SRC_HISTORY_TABLE_CHILDREN";
		// Matched by TABLE_NAME_ID, so all child-object rows recorded for the selected tables are
		// removed.
		String key = "TABLE_NAME_ID";
		deleteFromTable(tgtConnection, table, tableNameIds, key);
	}

	/**
	 * Execute a statement to delete records
	 * 
	 * @param tgtConnection
	 * @param tableName
	 * @param ids
	 * @param primaryKey
	 * @throws SQLException
	 */
	private void deleteFromTable(Connection tgtConnection,
								 String tableName,
								 List<Integer> ids,
								 String primaryKey) throws SQLException {
		
		// nothing to delete
		if (ids.isEmpty()) {
			// The early return is required, not just an optimisation. With an empty list oneLess
			// would be -1, and ids.get(-1) would throw before any SQL ran.
			return;
		}

		String sql = "DELETE FROM " + tableName + " WHERE ";
		// The loop appends every id except the last one followed by OR, and the last id is
		// appended without it, so the clause never ends in a dangling OR.
		int oneLess = ids.size() - 1;

		for (int i = 0; i < oneLess; i++) {
			sql = sql + " " + primaryKey + " = " + ids.get(i) + " OR ";
		}

		sql = sql + " " + primaryKey + " = " + ids.get(oneLess);
		
		Statement statement = null;
		try {
			statement = tgtConnection.createStatement();
			// Returns an update count that is ignored. Zero matching rows is not treated as an
			// error, so a table with no history for these ids is fine.
			statement.executeUpdate(sql);
		}
		finally{
			// The statement is closed whether or not executeUpdate succeeds. An SQLException from
			// the update still propagates to the caller.
			if (statement != null) {
				statement.close();
			}
		}
	}

	/**
	 * Delete records from SRC_HISTORY_INDEXES table
	 * 
	 * @param tableNameIds
	 * @throws SQLException
	 */
	private void deleteIndexHistory(Connection tgtConnection, List<Integer> tableNameIds) throws SQLException {
		// Matched by TABLE_NAME_ID, so every index defined on the selected tables is removed, in
		// any version.
		String table = "SRC_HISTORY_INDEXES";
		String key = "TABLE_NAME_ID";
		deleteFromTable(tgtConnection, table, tableNameIds, key);
	}

	/**
	 * Delete records for SRC_HISTORY_COLUMNS table
	 * 
	 * @param tableNameIds
	 * @throws SQLException
	 */
	private void deleteColumnHistory(Connection tgtConnection, List<Integer> tableNameIds) throws SQLException {
		// Matched by TABLE_NAME_ID, so the column definitions of every version of the selected
		// tables are removed.
		String table = "SRC_HISTORY_COLUMNS";
		String key = "TABLE_NAME_ID";
		deleteFromTable(tgtConnection, table, tableNameIds, key);
	}

	/**
	 * Deletes records for SRC_HISTORY_INTERVAL table
	 * 
	 * @param versionIds
	 * @throws SQLException
	 */
	private void deleteIntervalVersions(Connection tgtConnection, List<Integer> versionIds) throws SQLException {
		// Keyed on VERSION_ID, not a table name id, which is why this list comes from
		// getTableVersionIds.
		String table = "SRC_HISTORY_INTERVAL";
		String key = "VERSION_ID";
		deleteFromTable(tgtConnection, table, versionIds, key);
	}

	/**
	 * Execute select statement to return a list of version ids for the list of
	 * table name ids
	 * 
	 * @param tableNameIds
	 * @return
	 * @throws SQLException
	 */
	private List<Integer> getTableVersionIds(Connection tgtConnection, List<Integer> tableNameIds) throws SQLException {
		// Precondition: tableNameIds is non-empty. Unlike deleteFromTable there is no empty-list
		// guard, and the only caller checks the size before calling.
		String sql = "SELECT VERSION_ID FROM SRC_HISTORY_TABLES WHERE ";
		int oneLess = tableNameIds.size() - 1;

		for (int i = 0; i < oneLess; i++) {
			sql = sql + " TABLE_NAME_ID = " + tableNameIds.get(i) + " OR ";
		}

		// With ids [12, 15] the query ends "WHERE  TABLE_NAME_ID = 12 OR  TABLE_NAME_ID = 15" and
		// returns the VERSION_ID of every history row for both tables.
		sql = sql + " TABLE_NAME_ID = " + tableNameIds.get(oneLess);
		Statement statement = null;
		ResultSet rs = null;

		List<Integer> versionIds = new ArrayList<Integer>();
		try {
			statement = tgtConnection.createStatement();
			rs = statement.executeQuery(sql);
			while (rs.next()) {
				// VERSION_ID is the primary key of src_history_tables in SQL, so each returned id
				// is distinct.
				versionIds.add(rs.getInt(1));
			}
			// The ResultSet and Statement are closed in the finally block after the list is built;
			// the returned list holds plain values and needs neither.
			return versionIds;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (statement != null) {
				statement.close();
			}
		}
	}

	/**
	 * Execute a select statement to retrieve the table name ids to be returned
	 * as a List
	 * 
	 * @param schemaId
	 * @param systemTables
	 * @return
	 * @throws SQLException
	 */
	private List<Integer> getTableNameIds(Connection tgtConnection, int schemaId, String[] systemTables) throws SQLException {
		List<Integer> tableNameIds = new ArrayList<Integer>();

		// Precondition: systemTables has at least one entry, or systemTables[-1] would be read.
		// The opening parenthesis groups the name tests so that the AND on SCHEMA_NAME_ID applies
		// to every name, not only the last one.
		String sql = "SELECT ID FROM SRC_HISTORY_TABLE_NAMES WHERE (";
		int oneLess = systemTables.length - 1;

		for (int i = 0; i < oneLess; i++) {
			sql = sql + " NAME = '" + systemTables[i] + "' OR ";
		}
		// Example with {"A", "B"} and schema 7: "SELECT ID FROM SRC_HISTORY_TABLE_NAMES WHERE (
		// NAME = 'A' OR  NAME = 'B') AND SCHEMA_NAME_ID = 7". Names are quoted literals, so they
		// must not contain a single quote.
		sql = sql + " NAME = '" + systemTables[oneLess] + "')";
		sql = sql + " AND SCHEMA_NAME_ID = " + schemaId;
		Statement statement = null;
		ResultSet rs = null;
		try {
			statement = tgtConnection.createStatement();
			rs = statement.executeQuery(sql);
			while (rs.next()) {
				// The unique (schema_name_id, name) constraint in SQL allows at most one id per
				// name here. Names that are not present simply add nothing.
				tableNameIds.add(rs.getInt(1));
			}
			return tableNameIds;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (statement != null) {
				statement.close();
			}
		}
	}

	/**
	 * Execute a select statement to retrieve a schema id from a schema name
	 * 
	 * @param tgtConnection
	 * @param systemTablesSchema
	 * @return
	 * @throws SQLException 
	 */
	private int getSchemaId(Connection tgtConnection, String systemTablesSchema) throws SQLException {
		// The name is embedded as a quoted literal. The unique constraint on
		// SRC_HISTORY_SCHEMA_NAMES.NAME in SQL means at most one row can match.
		String sql = "SELECT ID FROM SRC_HISTORY_SCHEMA_NAMES WHERE NAME = '" + systemTablesSchema + "'";
		Statement statement = null;
		ResultSet results = null;
		// The -1 sentinel is returned when no row matches; the caller's schemaId > 0 check relies
		// on it.
		int id = -1;
		try {
			statement = tgtConnection.createStatement();
			results = statement.executeQuery(sql);
			if (results.next()) {
				id = results.getInt(1);
			}
			return id;
		} finally {
			if (results != null) {
				results.close();
			}
			if (statement != null) {
				statement.close();
			}
		}
	}

	/**
	 * Empty hook called between the table copy and the customer-database step; this migration adds
	 * no transformations.
	 */
	private void addCustomerDatabaseTransformations() {
	}

	/**
	 * Shared with Migration195. In this class a null return means the account's store could not be
	 * opened, and that result decides the creation and fallback branches.
	 */
	static Connection newConnection(String user, String password) {
		return Migration195.newConnection(user, password);
	}

	/**
	 * Package-visible so a later migration step can clear this step's temporary metadata, as this
	 * class does with nextMigration.deleteTempMetadata().
	 */
	void deleteTempMetadata() {
		deleteTempMetadata(USER);
	}	
	
	/**
	 * Copies each metadata table from the source connection's schema into the same-named table
	 * under USER, one migrateTable call per table. Every table named here is created by SQL, which
	 * also creates tmpdb, and tmpdb is not copied.
	 */
	private void migrateTables(Connection srcConnection, Connection tgtConnection)
			throws MigrateTableException, CustomerDatabaseException, MigrationException {

		String srcSchema;
		try {
			// The source tables are qualified by the user the source connection is logged in as.
			// The older store's tables must therefore live in that user's schema.
			srcSchema = srcConnection.getMetaData().getUserName();
		} catch (SQLException e) {
			// A failure reading connection metadata is rethrown as MetadataPbException before any
			// table is copied.
			throw new MetadataPbException(e);
		}
		
		migrateTable(srcSchema, "PROPERTIES", USER, "PROPERTIES", null, srcConnection, tgtConnection);
		
	    migrateTable(srcSchema, "TS_SYSTEM_PARM", USER, "TS_SYSTEM_PARM", null, srcConnection, tgtConnection);
	    migrateTable(srcSchema, "TS_ALERT_HANDLERS", USER, "TS_ALERT_HANDLERS", null, srcConnection, tgtConnection);
	    migrateTable(srcSchema, "TS_MESID_FILTER", USER, "TS_MESID_FILTER", null, srcConnection, tgtConnection);
	    
	    migrateTable(srcSchema, "TS_TABLES", USER, "TS_TABLES", null, srcConnection, tgtConnection);
	    migrateTable(srcSchema, "TS_COLUMNS", USER, "TS_COLUMNS", null, srcConnection, tgtConnection);
	    migrateTable(srcSchema, "TS_AGED_TABLES", USER, "TS_AGED_TABLES", null, srcConnection, tgtConnection);
	    migrateTable(srcSchema, "TS_ES_JDBC_CONNECTIONS", USER, "TS_ES_JDBC_CONNECTIONS", null, srcConnection, tgtConnection);
	    migrateTable(srcSchema, "TS_ADDITIONAL_LIBRARIES", USER, "TS_ADDITIONAL_LIBRARIES", null, srcConnection, tgtConnection);
	    migrateTable(srcSchema, "TS_XML_MQ_CONNECT", USER, "TS_XML_MQ_CONNECT", null, srcConnection, tgtConnection);
	    migrateTable(srcSchema, "TS_XML_MQ", USER, "TS_XML_MQ", null, srcConnection, tgtConnection);

		migrateTable(srcSchema, "TABLE_NAMES_IDENTITY", USER, "TABLE_NAMES_IDENTITY", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "UNIQUE_ID", USER, "UNIQUE_ID", null, srcConnection, tgtConnection);
	    migrateTable(srcSchema, "DATABASE_CONNECTION_INFO", USER, "DATABASE_CONNECTION_INFO", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "MSSQL_ARCHIVE_LOG_HOST", USER, "MSSQL_ARCHIVE_LOG_HOST", null, srcConnection, tgtConnection);

		migrateTable(srcSchema, "TS_TARGETS", USER, "TS_TARGETS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_SITES", USER, "TS_SITES", null, srcConnection, tgtConnection);
	    migrateTable(srcSchema, "TS_TGT_TABLES", USER, "TS_TGT_TABLES", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_TGT_COLUMNS", USER, "TS_TGT_COLUMNS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_DRV_COLUMNS", USER, "TS_DRV_COLUMNS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_CATALOG_TABLES", USER, "SRC_CATALOG_TABLES", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_CATALOG_COLUMNS", USER, "SRC_CATALOG_COLUMNS", null, srcConnection, tgtConnection);

		migrateTable(srcSchema, "SRC_SHARED_SCRAPE_PARTICIPANTS", USER, "SRC_SHARED_SCRAPE_PARTICIPANTS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_HEAD_OF_CHANGE_LOG", USER, "SRC_HEAD_OF_CHANGE_LOG", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_SLAP", USER, "SRC_SLAP", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_CREATED_TABLES", USER, "SRC_CREATED_TABLES", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_DESCRIBED_TABLES", USER, "SRC_DESCRIBED_TABLES", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_DESCRIBED_COLUMNS", USER, "SRC_DESCRIBED_COLUMNS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_JOURNAL", USER, "SRC_JOURNAL", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_SUBSCRIPTION_BOOKMARKS", USER, "SRC_SUBSCRIPTION_BOOKMARKS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_SUBSCRIPTION_RULE_SETS", USER, "SRC_SUBSCRIPTION_RULE_SETS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_SUBSCRIPTION_RULES", USER, "SRC_SUBSCRIPTION_RULES", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_SUBSCRIPTION_RULES_STATIC", USER, "SRC_SUBSCRIPTION_RULES_STATIC", null, srcConnection, tgtConnection);

		migrateTable(srcSchema, "SRC_HISTORY_CHECKPOINT_POSITIONS", USER, "SRC_HISTORY_CHECKPOINT_POSITIONS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_HISTORY_CHECKPOINT_VERSIONS", USER, "SRC_HISTORY_CHECKPOINT_VERSIONS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_HISTORY_CHECKPOINT_RULE_SETS", USER, "SRC_HISTORY_CHECKPOINT_RULE_SETS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_HISTORY_CHECKPOINT_RULES", USER, "SRC_HISTORY_CHECKPOINT_RULES", null, srcConnection, tgtConnection);

		migrateTable(srcSchema, "SRC_HISTORY_ENCODINGS", USER, "SRC_HISTORY_ENCODINGS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_HISTORY_SCHEMA_NAMES", USER, "SRC_HISTORY_SCHEMA_NAMES", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_HISTORY_TABLE_NAMES", USER, "SRC_HISTORY_TABLE_NAMES", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_HISTORY_COLUMN_NAMES", USER, "SRC_HISTORY_COLUMN_NAMES", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_HISTORY_COLUMN_COMMENTS", USER, "SRC_HISTORY_COLUMN_COMMENTS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_HISTORY_COLUMN_CURRENT_DEFAULT", USER, "SRC_HISTORY_COLUMN_CURRENT_DEFAULT", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_HISTORY_COLUMN_INITIAL_DEFAULT", USER, "SRC_HISTORY_COLUMN_INITIAL_DEFAULT", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_HISTORY_INTERVAL", USER, "SRC_HISTORY_INTERVAL", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_HISTORY_TABLES", USER, "SRC_HISTORY_TABLES", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_HISTORY_SCHEMAS", USER, "SRC_HISTORY_SCHEMAS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_HISTORY_COLUMNS", USER, "SRC_HISTORY_COLUMNS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_HISTORY_INDEXES", USER, "SRC_HISTORY_INDEXES", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_HISTORY_INDEX_COLUMNS", USER, "SRC_HISTORY_INDEX_COLUMNS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_HISTORY_TABLE_CHILDREN", USER, "SRC_HISTORY_TABLE_CHILDREN", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_HISTORY_BOOKMARK_TABLES", USER, "SRC_HISTORY_BOOKMARK_TABLES", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_SCRAPER_MODE", USER, "SRC_SCRAPER_MODE", null, srcConnection, tgtConnection);

		migrateTable(srcSchema, "SRC_DYNAMIC_REFRESH_TABLES", USER, "SRC_DYNAMIC_REFRESH_TABLES", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "SRC_DYNAMIC_PARKED_TABLES", USER, "SRC_DYNAMIC_PARKED_TABLES", null, srcConnection, tgtConnection);		

		migrateTable(srcSchema, "TS_RANGE_SQL", USER, "TS_RANGE_SQL", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_SYBASE_ARCHIVES", USER, "TS_SYBASE_ARCHIVES", null, srcConnection, tgtConnection);
		// TS_ORACLE_ARCHIVES is copied only when the product equals TSORACLE_REDO. For other
		// products the target's copy of that table gets no rows from the source, although SQL
		// still creates it.
		if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO){
			migrateTable(srcSchema, "TS_ORACLE_ARCHIVES", USER, "TS_ORACLE_ARCHIVES", null, srcConnection, tgtConnection);
		}
		migrateTable(srcSchema, "TS_ORACLE_READER_CONFIG", USER, "TS_ORACLE_READER_CONFIG", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "MOUNT_POINT_OVERRIDE", USER, "MOUNT_POINT_OVERRIDE", null, srcConnection, tgtConnection);

		migrateTable(srcSchema, "TS_SOURCES", USER, "TS_SOURCES", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_SRC_TABLES", USER, "TS_SRC_TABLES", null, srcConnection, tgtConnection);
	    migrateTable(srcSchema, "TS_SRC_COLUMNS", USER, "TS_SRC_COLUMNS", null, srcConnection, tgtConnection);
		// The VERSION table is copied like the others; this step writes no new version row itself.
		migrateTable(srcSchema, "VERSION", USER, "VERSION", null, srcConnection, tgtConnection);
		
		migrateTable(srcSchema, "TS_SQL_STATEMENT", USER, "TS_SQL_STATEMENT", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_USER_EXITS", USER, "TS_USER_EXITS", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_ASSIGNMENT", USER, "TS_ASSIGNMENT", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_MBR_ASSIGN", USER, "TS_MBR_ASSIGN", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_COL_ASSIGN", USER, "TS_COL_ASSIGN", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_TRANSLATION", USER, "TS_TRANSLATION", null, srcConnection, tgtConnection);
		migrateTable(srcSchema, "TS_VIRTUAL_BOOKMARK", USER, "TS_VIRTUAL_BOOKMARK", null, srcConnection, tgtConnection);

		migrateTable(srcSchema, "TS_DS_CONNECTION_INFO", USER, "TS_DS_CONNECTION_INFO", null, srcConnection, tgtConnection);

		migrateTable(srcSchema, "TS_XML_ASSIGNMENT", USER, "TS_XML_ASSIGNMENT", null, srcConnection, tgtConnection);
	    migrateTable(srcSchema, "TS_XML_TABLES", USER, "TS_XML_TABLES", null, srcConnection, tgtConnection);
	}


	/**
	 * Prepares an existing V196 store for the V5 copy. TS_SYSTEM_PARM is emptied completely, while
	 * PROPERTIES loses only rows whose names appear in the source. Target rows with other property
	 * names survive the copy.
	 */
	private void clearTables(Connection tgtConnection, Connection srcConnection) {
		try {
			Statement statement = tgtConnection.createStatement();
			// Deleting every parameter row lets the source's parameters be copied without
			// primary-key clashes on parmname.
			statement.executeUpdate("DELETE FROM TS_SYSTEM_PARM");
			statement.close();
		} catch (SQLException e) {
			// SQL errors become MetadataPbException, which this method throws without declaring,
			// so the V5 path stops before any copy.
			throw new MetadataPbException(e);
		}
		
		clearPropertiesTable(tgtConnection, srcConnection);
	}

	/**
	 * Removes from the target each PROPERTIES row whose NAME appears in the source. A name is
	 * unique per (name, subscription, schema, table), so one delete can remove several target rows
	 * for different subscriptions or tables.
	 */
	private void clearPropertiesTable(Connection tgtConnection, Connection srcConnection) {
		Statement selectStatement = null;
		PreparedStatement deleteStatement  = null;
		ResultSet resultSet = null;

		try {
			// Unqualified, so PROPERTIES resolves in the source connection's default schema, the
			// same schema migrateTables reads from.
			String selectSql = "SELECT NAME FROM PROPERTIES";
			selectStatement = srcConnection.createStatement();
			
			String deleteSql = "DELETE FROM PROPERTIES WHERE NAME = ?";
			// One prepared delete is reused for every name. Names that repeat in the source just
			// cause later deletes that affect no rows.
			deleteStatement = tgtConnection.prepareStatement(deleteSql);

			resultSet = selectStatement.executeQuery(selectSql);
			
			while (resultSet.next()) {
				deleteStatement.setString(1, resultSet.getString(1));
				deleteStatement.executeUpdate();
			}
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		}
		finally {
			// All three are released in the finally block, after both success and failure, through
			// the DbUtils helpers.
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(selectStatement);
			DbUtils.closeStatement(deleteStatement);
		}
	}
	
	/**
	 * Name of the PROPERTIES row that holds the customer database user; fixUserNameForTSDS
	 * rewrites its VALUE.
	 */
	private static final String MDALIAS_USER_PROPERTY = "customer_database_user";

	/**
	 * Sets the customer_database_user property to the encrypted and encoded form of the given
	 * user. Every PROPERTIES row with that name is changed, whatever its subscription, schema or
	 * table columns hold. No rows match when the property is absent, and nothing is inserted.
	 */
	private void fixUserNameForTSDS(String user, Connection tgtConnection) throws MigrationException {
		Statement updateStatement = null;

		// Encryptor.encryptAndEncode output is written inside single quotes. The update assumes
		// the encoded text contains no quote character.
		String newValue = Encryptor.encryptAndEncode(user);
		String updateSql = "UPDATE PROPERTIES " +
				   "SET VALUE='" + newValue + "' " +
				   "WHERE NAME='" + MDALIAS_USER_PROPERTY + "'";

		try {
			// The full update text is written with Trace.trace and a summary with
			// Trace.traceAlways.
			Trace.trace(updateSql);
			Trace.traceAlways("Updating user " + user + " as " + newValue);
			updateStatement = tgtConnection.createStatement();
			updateStatement.executeUpdate(updateSql);
		} catch (SQLException e) {
			// An SQL failure is reported as MigrationException, which propagates out of
			// migratePointbaseMetadata and skips the final commit.
			throw new MigrationException(e);
		}
		finally {
			DbUtils.closeStatement(updateStatement);
		}
	}

	/**
	 * DDL script that creates the V196 layout. initMetadata receives it when a new store is built.
	 * Statements are separated by semicolons and the script ends with commit. Each table copied in
	 * migrateTables must have a matching create table here with compatible columns. Adding a table
	 * therefore means editing both this script and the migrateTables list.
	 */
	final static private String SQL =
			"create table tmpdb(col integer);" +
			"create table properties (name varchar(80) not null,subscription varchar(128) not null,schema varchar(128) not null,table varchar(128) not null,value varchar(1024) not null,constraint properties_pk primary key (name,subscription,schema,table));" +
			"create index properties_i on properties (name);" +
			"create table ts_system_parm (parmname varchar(30) not null,parmvalue varchar(50) not null,constraint ts_system_parm_pk primary key (parmname));" +
			"create table ts_alert_handlers (zoneID integer not null,categoryID integer not null,agttype varchar(1) not null,subscription varchar(128) not null,channelid integer not null,isenabled varchar(1) not null,parameter varchar(512) null,constraint ts_alert_hdlrs_pk primary key (zoneID,categoryID,agttype,subscription,channelid));" +
			"create table ts_mesid_filter (selectstatus varchar(1) not null,agttype varchar(1) not null,messageID varchar(500) not null,part integer not null,constraint ts_mesid_filter_pk primary key (agttype,part));" +
			"create table ts_tables (tableid integer not null,dbid integer not null,description varchar(50) null,schemaalias varchar(30) null,tablealias varchar(30) null,schemaname varchar(260) not null,tablename varchar(260) not null,tabletype varchar(1) not null,checksum varchar(30) not null,codingscheme varchar(128) null,suppllogname varchar(128) null,journalPath varchar(45) null,rfrshldrrcvrsql clob(2147483647) null,temporaltablename varchar(260) not null,temporaltableschema varchar(260) not null,temporaltabletype integer not null,organization integer not null,property integer not null,constraint ts_tables_pk primary key (tableid),constraint ts_tables_b unique (dbid,schemaname,tablename,tabletype));" +
			"create table ts_columns (tableid integer not null,columnid integer not null,columnname varchar(255) not null,comment varchar(50) not null,columnalias varchar(30) not null,datatype integer not null,length integer not null,length_in_bytes integer not null,scale integer not null,uniquekeyseq integer not null,nullable varchar(1) not null,computed varchar(1) not null,variablelen varchar(1) not null,overridetype varchar(30) null,overrideformat varchar(13) null,datetimesep varchar(1) null,codingscheme varchar(128) null,flags integer not null,default_defined boolean not null,constraint ts_columns_pk primary key (tableid,columnid),constraint ts_columns_b unique (tableid,columnname));" +
			"create table ts_aged_tables (schemaname varchar(50) not null,tablename varchar(50) not null,constraint ts_aged_tables_pk primary key (schemaname,tablename));" +
			"create table ts_es_jdbc_connections (jdbcid integer not null,jdbcconnectname varchar(255) not null,description varchar(255) null,jdbcdriver varchar(255) not null,jdbcjar varchar(255) not null,jdbcurl varchar(255) not null,jdbcuserid varbinary(255) null,jdbcpassword varbinary(255) null,jdbcschema varchar(255) null,constraint ts_es_jdbc_connections primary key (jdbcconnectname));" +
			"create table ts_additional_libraries (location varchar(255) not null,type varchar(5) not null,column_order integer not null,constraint ts_additional_libraries primary key (location));" +
			"create table ts_xml_mq_connect (mqconnectid integer not null,mqconnectname varchar(255) not null,description varchar(255) null,destinationtype varchar(1) not null,jndiinitialcontext varchar(255) null,jndiurl varchar(255) null,jndiuserid varbinary(255) null,jndipassword varbinary(255) null,jmsfactoryname varchar(255) null,jmsfactoryclass varchar(255) null,jmsuserid varbinary(255) null,jmspassword varbinary(255) null,constraint ts_xml_mq_connect_pk primary key (mqconnectid));" +
			"create table ts_xml_mq (mqid integer not null,mqconnectid integer not null,mqname varchar(255) not null,description varchar(255) null,jmsdestqueue varchar(255) null,jmsreplyqueue varchar(255) null,persistent integer null,transacted integer null,jmstype varchar(30) null,jmspriority integer null,jmstimetolive integer null,constraint ts_xml_mq_pk primary key (mqid));" +
			"create table table_names_identity (table_id integer not null,db_id integer not null,schema_name varchar(260) not null,table_name varchar(260) not null,table_type varchar(1) not null,constraint src_table_names_identity_pk primary key (table_id),constraint table_names_identity_name_idx unique (db_id,schema_name,table_name,table_type));" +
			"create table unique_id (table_name varchar(100) not null,next_id integer not null,constraint unique_id_pk primary key (table_name));" +
			"create table database_connection_info (database_name varchar(255) not null,parameter_name varchar(80) not null,parameter_value varchar(1024) not null,constraint customer_database_params_i primary key (database_name,parameter_name));" +
			"create table mssql_archive_log_host (archive_log_host_id integer not null,host varchar(1024) not null,port integer not null,constraint MssqlArchiveLogHost_PK primary key (archive_log_host_id),constraint MssqlArchiveLogHost_HostPortUnique unique (host,port));" +
			"create table ts_targets (tgtid integer not null,tgtname varchar(128) not null,tgtsysdesc varchar(50) null,srcsysid varchar(128) not null,srcsysdesc varchar(50) not null,renamepending varchar(1) null,oldsrcsysid varchar(128) null,oldsrcsysdesc varchar(50) null,tgtsystype varchar(18) null,tgtversion varchar(10) null,tgtdbtype varchar(30) not null,tgtdbinstance varchar(255) not null,tgtdbuser varbinary(255) not null,tgtdbpassword varbinary(255) not null,nextseqid integer not null,commitlevel varchar(1) null,siteid integer not null,listenerid integer not null,relatedorig varchar(1024) not null,refwhileactive varchar(1) not null,dftrepltype varchar(1) not null,ispersistent varchar(1) not null,persistentstatus integer not null,workload integer not null,mbcs_state integer not null,ruleschanged boolean not null,temporaltype integer not null,commstype integer not null,minimizeNetworkLoad boolean not null,constraint ts_targets_pk primary key (tgtid),constraint ts_targets_b unique (tgtname));" +
			"create table ts_sites (siteid integer not null,localhost varchar(255) not null,localport integer not null,remotehost varchar(255) not null,remoteport integer not null,constraint ts_sites_pk primary key (siteid));" +
			"create table ts_tgt_tables (targetid integer not null,tableid integer not null,refreshgroup integer not null,refreshseq integer not null,selectiontype varchar(1) not null,expression varchar(3000) null,updatemethod varchar(1) not null,repltype varchar(1) not null,updatestatus varchar(1) not null,requiredescribe varchar(1) null,refwhileactive varchar(1) not null,version varchar(30) null,preventrecur varchar(1) not null,mbcs_automapping_on integer not null,constraint ts_tgt_tables_pk primary key (targetid,tableid));" +
			"create table ts_tgt_columns (targetid integer not null,tableid integer not null,columnid integer not null,selectiontype varchar(1) not null,unicode_is integer not null,srcencmtd integer not null,srcccsid varchar(128) not null,srcencnme varchar(128) not null,srcenctyp integer not null,src_mbcs_handling integer not null,tgtencmtd integer not null,tgtccsid varchar(128) not null,tgtencnme varchar(128) not null,tgtenctyp integer not null,constraint ts_tgt_columns_pk primary key (targetid,tableid,columnid));" +
			"create table ts_drv_columns (targetid integer not null,tableid integer not null,columnid integer not null,evalsequence integer not null,columnname varchar(128) not null,description varchar(50) not null,columnalias varchar(30) not null,datatype integer not null,length integer not null,scale integer not null,nullable varchar(1) not null,expression varchar(3000) not null,selectiontype varchar(1) not null,ordernumber integer null,constraint ts_drv_columns_pk primary key (targetid,tableid,columnid),constraint ts_drv_columns_b unique (targetid,tableid,columnname));" +
			"create table src_catalog_tables (id integer not null,history_table_id integer null,schemaalias varchar(30) null,tablealias varchar(30) null,checksum varchar(30) not null,suppllogname varchar(128) null,journalPath varchar(45) null,constraint ts_tables_pk primary key (id));" +
			"create table src_catalog_columns (table_id integer not null,column_position integer not null,columnalias varchar(30) not null,constraint ts_columns_pk primary key (table_id,column_position));" +
			"create table src_shared_scrape_participants (subscription_id integer not null,constraint src_shared_scrape_participants_pk primary key (subscription_id));" +
			"create table src_head_of_change_log (journal_id integer not null,journal_bookmark varbinary(256) not null,constraint src_head_of_change_log_pk primary key (journal_id));" +
			"create table src_slap (journal_id integer not null,journal_bookmark varbinary(256) not null,constraint src_slap_pk primary key (journal_id));" +
			"create table src_created_tables (subscription_id integer not null,table_id integer not null,constraint src_created_tables_pk primary key (subscription_id,table_id));" +
			"create table src_described_tables (subscription_id integer not null,table_id integer not null,described_schema_name varchar(260) not null,described_table_name varchar(260) not null,described_comment varchar(260) not null,described_version varchar(26) not null,before_image_flag boolean not null,multi_member_flag boolean not null,replication_method integer not null,source_table_type integer not null,constraint src_described_tables_pk primary key (subscription_id,table_id),constraint src_described_tables_i1 unique (subscription_id,described_schema_name,described_table_name));" +
			"create table src_described_columns (subscription_id integer not null,table_id integer not null,column_position integer not null,described_name varchar(260) not null,described_comment varchar(50) not null,ccsid varchar(128) not null,encoding_name varchar(128) not null,network_datatype integer not null,length integer not null,precision integer not null,scale integer not null,nullable boolean not null,lob_length_known boolean null,date_time_separator varchar(5) null,native_datatype varchar(50) null,flags integer not null,constraint src_described_columns_pk primary key (subscription_id,table_id,column_position));" +
			"create table src_journal (id integer not null,object_id bigint not null,name varchar(128) not null,deleted boolean not null,start_bookmark varbinary(256) not null,constraint src_journal_pk primary key (id),constraint src_journal_i1 unique (name));" +
			"create table src_subscription_bookmarks (subscription_id integer not null,bookmark_type integer not null,described_table_id integer not null,journal_id integer not null,journal_bookmark varbinary(256) not null,constraint src_repl_bookmarks_pk primary key (subscription_id,bookmark_type,described_table_id,journal_id));" +
			"create table src_subscription_rule_sets (id integer not null,subscription_id integer not null,current boolean not null,ruleset_name varchar(128) not null,ddl_only boolean not null,schema_name varchar(260) not null,constraint src_subscription_rules_pk primary key (id,current),constraint src_subscription_rules_i1 unique (subscription_id,current,ruleset_name));" +
			"create table src_subscription_rules (ruleset_id integer not null,subscription_id integer not null,current boolean not null,rule_type integer not null,rule_match integer not null,pattern varchar(260) not null);" +
			"create index src_subscription_rules_i1 on src_subscription_rules (ruleset_id,current);" +
			"create index src_subscription_rules_i2 on src_subscription_rules (subscription_id,current);" +
			"create table src_subscription_rules_static (subscription_id integer not null,table_id integer not null,current boolean not null,flag integer not null,constraint src_subscription_rules_static_pk primary key (subscription_id,current,table_id));" +
			"create table src_history_checkpoint_positions (scraper_id integer not null,journal_id integer not null,current_position varbinary(128) not null,commit_position varbinary(128) not null,constraint src_history_checkpoints_pk primary key (scraper_id,journal_id));" +
			"create table src_history_checkpoint_versions (scraper_id integer not null,version_id integer not null,constraint src_history_checkpoints_pk primary key (scraper_id,version_id));" +
			"create table src_history_checkpoint_rule_sets (id integer not null,scraper_id integer not null,schema_name varchar(260) not null,constraint src_subscription_rules_pk primary key (id));" +
			"create index src_subscription_rules_i1 on src_history_checkpoint_rule_sets (scraper_id);" +
			"create table src_history_checkpoint_rules (ruleset_id integer not null,rule_type integer not null,rule_match integer not null,pattern varchar(260) not null);" +
			"create index src_subscription_rules_i1 on src_history_checkpoint_rules (ruleset_id);" +
			"create table src_history_encodings (id integer not null,name varchar(128) not null,constraint src_history_encodings_pk primary key (id),constraint src_history_encodings_i1 unique (name));" +
			"create table src_history_schema_names (id integer not null,name varchar(260) not null,constraint src_history_schema_names_pk primary key (id),constraint src_history_schema_names_i1 unique (name));" +
			"create table src_history_table_names (id integer not null,schema_name_id integer not null,name varchar(260) not null,constraint src_history_table_names_pk primary key (id),constraint src_history_table_names_i1 unique (schema_name_id,name));" +
			"create table src_history_column_names (id integer not null,table_name_id integer not null,name varchar(260) not null,constraint src_history_column_names_pk primary key (id),constraint src_history_column_names_i1 unique (table_name_id,name));" +
			"create table src_history_column_comments (id integer not null,table_name_id integer not null,comment varchar(260) not null,constraint src_history_column_comments_pk primary key (id),constraint src_history_column_comments_i1 unique (table_name_id,comment));" +
			"create table src_history_column_current_default (id integer not null,table_name_id integer not null,default_value varchar(2048) not null,constraint src_history_column_current_default_pk primary key (id),constraint src_history_column_current_default_i1 unique (table_name_id,default_value));" +
			"create table src_history_column_initial_default (id integer not null,table_name_id integer not null,default_value varchar(2048) not null,constraint src_history_column_initial_default_pk primary key (id),constraint src_history_column_initial_default_i1 unique (table_name_id,default_value));" +
			"create table src_history_interval (version_id integer not null,journal_id integer not null,doubt_period_before boolean not null,from_current_position varbinary(128) not null,from_commit_position varbinary(128) not null,to_current_position varbinary(128) not null,to_commit_position varbinary(128) not null,from_position_time timestamp not null,to_position_time timestamp not null,doubt_period_after boolean not null,constraint src_history_interval_pk primary key (version_id,journal_id));" +
			"create table src_history_tables (version_id integer not null,object_id bigint not null,table_name_id integer not null,altered_from_version_id integer not null,created_in_version_id integer not null,next_version_id integer not null,compression integer not null,constraint src_history_tables_pk primary key (version_id));" +
			"create index src_history_tables_i1 on src_history_tables (object_id);" +
			"create index src_history_tables_i2 on src_history_tables (table_name_id);" +
			"create index src_history_tables_i3 on src_history_tables (altered_from_version_id);" +
			"create table src_history_schemas (version_id integer not null,object_id bigint not null,schema_name_id integer not null,next_version_id integer not null,constraint src_history_schemas_pk primary key (version_id));" +
			"create index src_history_schemas_i1 on src_history_schemas (object_id);" +
			"create index src_history_schemas_i2 on src_history_schemas (schema_name_id);" +
			"create table src_history_columns (table_name_id integer not null,from_table_version_id integer not null,to_table_version_id integer not null,column_name_id integer not null,column_position integer not null,column_physical_position integer not null,column_flags integer not null,hidden boolean not null,comment_id integer not null,current_default_id integer not null,initial_default_id integer not null,datatype integer not null,length integer not null,length2 integer not null,precision integer not null,scale integer not null,size_in_log integer not null,offset_in_log integer not null,max_inline_length integer not null,nullable boolean not null,computed boolean not null,key boolean not null,encoding_id integer not null,db_specific1 integer not null,db_specific2 integer not null,constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,column_name_id));" +
			"create table src_history_indexes (index_id integer not null,table_name_id integer not null,from_table_version_id integer not null,to_table_version_id integer not null,object_id bigint not null,is_primary boolean not null,is_unique boolean not null,is_disabled boolean not null,constraint src_history_indexes_pk primary key (index_id),constraint src_history_indexes_i1 unique (table_name_id,to_table_version_id,object_id));" +
			"create table src_history_index_columns (table_name_id integer not null,index_id integer not null,column_id integer not null,column_position integer not null);" +
			"create index src_history_index_columns_i1 on src_history_index_columns (table_name_id,index_id);" +
			"create table src_history_table_children (table_name_id integer not null,from_table_version_id integer not null,to_table_version_id integer not null,child_object_id bigint not null,child_object_type integer not null,constraint src_history_columns_pk primary key (table_name_id,to_table_version_id,child_object_id,child_object_type));" +
			"create table src_history_bookmark_tables (table_name_id integer not null,version_id integer not null,next_version_id integer not null,constraint src_history_bookmark_tables_pk primary key (version_id),constraint src_history_bookmark_tables_i1 unique (next_version_id));" +
			"create table src_scraper_mode (scraper_id integer not null,mode integer not null,constraint src_scraper_mode_pk primary key (scraper_id));" +
			"create table src_dynamic_refresh_tables (subscription_id integer not null,table_id integer not null,refreshgroup integer not null,refreshseq integer not null,refreshtype varchar(1) null,constraint src_dynamic_refresh_tables_pk primary key (subscription_id,table_id));" +
			"create table src_dynamic_parked_tables (subscription_id integer not null,current boolean not null,table_id integer not null,constraint src_dynamic_parked_tables_pk primary key (subscription_id,current,table_id));" +
			"create table ts_range_sql (tgtname varchar(260) not null,tgtid integer not null,path varchar(260) not null,tablename varchar(260) not null,tableid integer not null,srcsqlclause varchar(1000) null,tgtsqlclause varchar(1000) null,enablesql varchar(1) not null,constraint ts_range_sql_pk primary key (tgtname,path,tablename));" +
			"create table ts_sybase_archives (id integer not null,filename varchar(255) not null,fileLastModified bigint not null,valid boolean not null,fromPosition varchar(24) null,toPosition varchar(24) null,prevTruncTime varchar(16) null,truncTime varchar(16) null,fromTime timestamp null,toTime timestamp null,error_key varchar(500) null,error_params varbinary(3000) null,constraint ts_sybase_archives_i primary key (id));" +
			"create table ts_oracle_archives (id integer not null,threadId integer not null,archiveLog varchar(513) not null,sequence integer not null,firstChange integer not null,constraint ts_oracle_archives_pk primary key (id),constraint ts_oracle_archives_b unique (archiveLog));" +
			"create index sequence_thread on ts_oracle_archives (sequence,threadId);" +
			"create table ts_oracle_reader_config (name varchar(100) not null,host varchar(200) not null,engine_address varchar(200) null,port varchar(50) not null,oracle_home varchar(500) not null,tns varchar(100) not null,asm_home varchar(500) not null,asm_user varchar(100) not null,asm_password varchar(100) not null,constraint ts_oracle_reader_config_pk primary key (host,port));" +
			"create index ts_oracle_reader_config_i on ts_oracle_reader_config (name);" +
			"create table mount_point_override (mount_point varchar(256) not null,mount_point_override varchar(256) not null,constraint mount_point_pk primary key (mount_point));" +
			"create table ts_sources (srcid integer not null,srcsysid varchar(128) not null,srcsysdesc varchar(50) null,serialnum varchar(50) null,srcsystype varchar(18) null,callbackinfo varchar(255) null,callbacktype varchar(18) null,probthresh integer null,warnthresh integer null,latencyind varchar(1) null,dsthreshrows integer null,dsthreshseconds integer null,dstruncclob integer null,dstruncblob integer null,dsrecordcount boolean null,exitroutine varchar(255) null,exitparameter varchar(1024) null,temporaltype integer not null,targetdbname varchar(255) not null,fastapplystrategy integer not null,constraint ts_sources_pk primary key (srcid),constraint ts_sources_b unique (srcsysid));" +
			"create table ts_src_tables (srcid integer not null,srctableid integer not null,dbtype varchar(18) null,tablepath varchar(130) not null,tablename varchar(260) not null,description varchar(50) null,checksum varchar(13) null,srcconstraint varchar(255) null,repltype varchar(1) null,updatemethod varchar(1) null,mbcs_automapping_on integer not null,table_type integer not null,source_table_type integer not null,constraint ts_src_tables_pk primary key (srctableid),constraint ts_src_tables_name unique (srcid,tablepath,tablename));" +
			"create table ts_src_columns (srctableid integer not null,columnid integer not null,columnname varchar(255) not null,description varchar(50) null,nativetype varchar(30) null,networkdatatype integer not null,maxsize integer not null,length integer null,scale integer null,uniquekeyseq integer null,nullable varchar(1) not null,variablelen varchar(1) null,format varchar(13) null,datetimesep varchar(1) null,codingscheme varchar(128) null,columnalias varchar(30) null,flags integer not null,constraint ts_src_columns_pk primary key (srctableid,columnid),constraint ts_src_columns_b unique (srctableid,columnname));" +
			"create table version (srcid integer not null,srctableid integer not null,major integer not null,minor integer not null,fix_pack integer not null,tfe varchar(50) not null,label varchar(50) not null,timestamp timestamp not null,constraint version_pk primary key (srctableid));" +
			"create table ts_sql_statement (srctableid integer not null,tgttableid integer not null,statementtype integer not null,statement clob(2147483647) null,constraint ts_sql_statement_pk primary key (srctableid,tgttableid,statementtype));" +
			"create table ts_user_exits (srctableid integer not null,tgttableid integer not null,exitroutine varchar(255) not null,exitparameter varchar(1024) not null,publisheroperation varchar(1) not null,tsoperation varchar(1) null,point varchar(1) not null,msg varchar(1) null,constraint ts_user_exits_pk primary key (srctableid,tgttableid,publisheroperation,point));" +
			"create table ts_assignment (srctableid integer not null,tgttableid integer not null,rowid varchar(255) not null,assigntype integer not null,cdrresmtd integer not null,cdrvcc varchar(128) null,idxlib varchar(128) not null,idxname varchar(128) not null,idxmode integer not null,reassign_pending boolean not null,structureChanges integer not null,onStructureChangeError integer not null,onDMLChangeError integer not null,constraint ts_assignment_pk primary key (srctableid,tgttableid));" +
			"create table ts_mbr_assign (srctableid integer not null,tgttableid integer not null,membername varchar(10) not null,memberid varchar(255) not null,constraint ts_mbr_assign_pk primary key (srctableid,tgttableid,membername));" +
			"create table ts_col_assign (srctableid integer not null,tgttableid integer not null,columnid integer not null,mappingtype integer not null,srccolumnname varchar(255) null,expression varchar(3000) null,sumtype integer null,sckey integer not null,cdrdetind varchar(1) null,tgtcolencnme varchar(128) not null,tgtcol_mbcs_handling integer not null,constraint ts_col_assign_pk primary key (srctableid,tgttableid,columnid));" +
			"create table ts_translation (srctableid integer not null,tgttableid integer not null,columnid integer not null,valuetype varchar(18) not null,oldvalue varchar(128) not null,newvalue varchar(128) not null,constraint ts_translation_idx primary key (srctableid,tgttableid,columnid,oldvalue));" +
			"create table ts_virtual_bookmark (srcsysid varchar(128) not null,statustype varchar(18) not null,statusid varchar(90) not null,statusinfo varchar(254) null,constraint ts_virtual_bkpk primary key (srcsysid,statustype,statusid));" +
			"create table ts_xml_assignment (srctableid integer not null,tgttableid integer not null,retry integer null,waittime integer null,mqid integer not null,constraint ts_xml_assignment_pk primary key (srctableid,tgttableid));" +
			"create table ts_xml_tables (tableid integer not null,datemodified timestamp null,mapfile clob(2147483647) null,constraint ts_xml_tables_pk primary key (tableid));" +
			"create table ts_ds_connection_info (srcsysid varchar(128) not null,project_name varchar(54) null,job_name varchar(255) null,connection_method integer not null,connection_key varchar(120) null,time_out integer null,threshold_rows integer null,threshold_seconds integer null,truncate_clob integer null,truncate_blob integer null,record_count boolean null,auto_start boolean not null,web_hdfs_auth_type integer not null,connection_url varchar(255) null,connection_user varchar(255) null,connection_pwd varchar(255) null,connection_keytab varchar(255) null,constraint ts_ds_connection_info_pk primary key (srcsysid));" +
			"commit;";

	/**
	 * Shared with Migration195: creates the account, runs the statements and applies the role,
	 * then returns the new store's connection, which migrate() uses as the copy target and its
	 * result.
	 */
	static final Connection initMetadata(String user, String password, String statements, String mdManagerRole) {
		return Migration195.initMetadata(user, password, statements, mdManagerRole);
	}
}
