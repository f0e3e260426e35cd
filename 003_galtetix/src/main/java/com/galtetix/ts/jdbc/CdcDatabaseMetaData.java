/*
 * Presents a driver's database metadata through the wrapper layer, holding the driver object and
 * the owning wrapper connection, both fixed at construction. Answers that are booleans, numbers or
 * strings go to the driver and come back unchanged, with any SQLException passing straight
 * through. Every catalog query that yields a ResultSet sends the driver's result through the
 * abstract factory method, so the subclass picks the wrapper type the caller gets. getConnection
 * hands back the wrapper connection instead of asking the driver. Nothing is cached or mutated
 * after construction, so no call order is needed beyond building the object.
 */
package com.galtetix.ts.jdbc;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Wrapper over a driver DatabaseMetaData. Subclasses wrap the result sets it returns and may
 * adjust what a database reports; CdcJdbcDatabaseMetaData exposes it as a
 * java.sql.DatabaseMetaData.
 */
public abstract class CdcDatabaseMetaData {

	/**
	 * Driver metadata that every method here forwards to; it is final and is never replaced, so
	 * one instance always reports on the same driver object.
	 */
	protected final DatabaseMetaData delegate;
	/**
	 * Wrapper connection returned by getConnection; the constructor does not check it, so a null
	 * passed in comes back from getConnection as null.
	 */
	protected final CdcConnection connection;

	/**
	 * Protected so only subclasses can build one; they must also supply the factory that wraps
	 * result sets.
	 */
	protected CdcDatabaseMetaData(CdcConnection connection, DatabaseMetaData delegate) {
		// Runs only when the JVM has assertions enabled; otherwise a null delegate is accepted
		// here and fails with a NullPointerException on the first forwarded call.
		assert delegate != null;
		this.connection = connection;
		this.delegate = delegate;
	}

	/**
	 * Every result-set query in this class calls this with a non-null driver result, because each
	 * caller tests for null first. The subclass decides which wrapper comes back and what it
	 * adjusts.
	 */
	protected abstract CdcResultSet delegate_new_ResultSet(ResultSet resultSet);

	/**
	 * The driver is queried on every call and nothing is stored, so the answer is always the
	 * driver's current one.
	 */
	public boolean allProceduresAreCallable() throws SQLException {
		return delegate.allProceduresAreCallable();
	}

	public boolean allTablesAreSelectable() throws SQLException {
		return delegate.allTablesAreSelectable();
	}

	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		return delegate.dataDefinitionCausesTransactionCommit();
	}

	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		return delegate.dataDefinitionIgnoredInTransactions();
	}

	/**
	 * The type argument is one of the ResultSet TYPE_ constants and goes to the driver unchecked;
	 * an unsupported value gets whatever answer or exception the driver gives.
	 */
	public boolean deletesAreDetected(int type) throws SQLException {
		return delegate.deletesAreDetected(type);
	}

	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		return delegate.doesMaxRowSizeIncludeBlobs();
	}

	/**
	 * Pattern arguments use JDBC LIKE syntax, with % and _ as wildcards. They are handed over
	 * unmodified, so escaping with getSearchStringEscape is the caller's job.
	 */
	public CdcResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
		ResultSet resultSet = delegate.getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern);
		// A null from the driver stays null instead of being wrapped.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	/**
	 * scope and nullable reach the driver as given; the result columns come from the driver and
	 * are wrapped, not rebuilt.
	 */
	public CdcResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
		ResultSet resultSet = delegate.getBestRowIdentifier(catalog, schema, table, scope, nullable);
		// A null from the driver stays null instead of being wrapped.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	public String getCatalogSeparator() throws SQLException {
		return delegate.getCatalogSeparator();
	}

	public String getCatalogTerm() throws SQLException {
		return delegate.getCatalogTerm();
	}

	/**
	 * Takes no arguments, so the only difference from the raw driver call is that the result is
	 * wrapped.
	 */
	public CdcResultSet getCatalogs() throws SQLException {
		ResultSet resultSet = delegate.getCatalogs();
		// A null from the driver stays null instead of being wrapped.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	public CdcResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
		ResultSet resultSet = delegate.getColumnPrivileges(catalog, schema, table, columnNamePattern);
		// A null from the driver stays null instead of being wrapped.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	/**
	 * JDBC gives null and "" different meanings for catalog and schema: null does not filter, and
	 * "" matches items with none. Both reach the driver unaltered. For example getColumns(null,
	 * "sales", "ORDER%", null) asks the driver for exactly that and wraps one result.
	 */
	public CdcResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		ResultSet resultSet = delegate.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
		// A null from the driver stays null instead of being wrapped.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	/**
	 * Returns the stored wrapper, not delegate.getConnection(), so callers stay inside the wrapper
	 * layer and never receive the driver's raw connection from here.
	 */
	public CdcConnection getConnection() throws SQLException {
		return connection;
	}

	/**
	 * The six names pair up as the parent side, which holds the referenced key, and the foreign
	 * side, which holds the referencing key. Swapping the two groups asks about the opposite
	 * relationship.
	 */
	public CdcResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
		ResultSet resultSet = delegate.getCrossReference(parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable);
		// A null from the driver stays null instead of being wrapped.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	/**
	 * Version numbers are the driver's report of the connected database, passed on unchanged.
	 */
	public int getDatabaseMajorVersion() throws SQLException {
		return delegate.getDatabaseMajorVersion();
	}

	public int getDatabaseMinorVersion() throws SQLException {
		return delegate.getDatabaseMinorVersion();
	}

	public String getDatabaseProductName() throws SQLException {
		return delegate.getDatabaseProductName();
	}

	public String getDatabaseProductVersion() throws SQLException {
		return delegate.getDatabaseProductVersion();
	}

	/**
	 * The result is one of the Connection TRANSACTION_ constants, as reported by the driver.
	 */
	public int getDefaultTransactionIsolation() throws SQLException {
		return delegate.getDefaultTransactionIsolation();
	}

	/**
	 * Unlike most methods here, this and getDriverMinorVersion declare no SQLException, matching
	 * the java.sql.DatabaseMetaData signatures they mirror.
	 */
	public int getDriverMajorVersion() {
		return delegate.getDriverMajorVersion();
	}

	public int getDriverMinorVersion() {
		return delegate.getDriverMinorVersion();
	}

	public String getDriverName() throws SQLException {
		return delegate.getDriverName();
	}

	public String getDriverVersion() throws SQLException {
		return delegate.getDriverVersion();
	}

	/**
	 * Exported keys are foreign keys in other tables that point at this table's primary key.
	 * getImportedKeys answers the reverse question.
	 */
	public CdcResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		ResultSet resultSet = delegate.getExportedKeys(catalog, schema, table);
		// A null from the driver stays null instead of being wrapped.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	public String getExtraNameCharacters() throws SQLException {
		return delegate.getExtraNameCharacters();
	}

	public String getIdentifierQuoteString() throws SQLException {
		return delegate.getIdentifierQuoteString();
	}

	/**
	 * Lists the primary keys that this table's foreign keys refer to. Schema and table are plain
	 * names here, not patterns.
	 */
	public CdcResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		ResultSet resultSet = delegate.getImportedKeys(catalog, schema, table);
		// A null from the driver stays null instead of being wrapped.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	/**
	 * With unique true, only unique indexes are returned. With approximate true, the driver may
	 * report cached rather than exact statistics. Both flags go to the driver as given.
	 */
	public CdcResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
		ResultSet resultSet = delegate.getIndexInfo(catalog, schema, table, unique, approximate);
		// A null from the driver stays null instead of being wrapped.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	public int getJDBCMajorVersion() throws SQLException {
		return delegate.getJDBCMajorVersion();
	}

	public int getJDBCMinorVersion() throws SQLException {
		return delegate.getJDBCMinorVersion();
	}

	/**
	 * Under JDBC, this and the other getMax methods return 0 when there is no limit or it is
	 * unknown. The value is forwarded as is, so callers must treat 0 that way and not as a limit
	 * of zero.
	 */
	public int getMaxBinaryLiteralLength() throws SQLException {
		return delegate.getMaxBinaryLiteralLength();
	}

	public int getMaxCatalogNameLength() throws SQLException {
		return delegate.getMaxCatalogNameLength();
	}

	public int getMaxCharLiteralLength() throws SQLException {
		return delegate.getMaxCharLiteralLength();
	}

	public int getMaxColumnNameLength() throws SQLException {
		return delegate.getMaxColumnNameLength();
	}

	public int getMaxColumnsInGroupBy() throws SQLException {
		return delegate.getMaxColumnsInGroupBy();
	}

	public int getMaxColumnsInIndex() throws SQLException {
		return delegate.getMaxColumnsInIndex();
	}

	public int getMaxColumnsInOrderBy() throws SQLException {
		return delegate.getMaxColumnsInOrderBy();
	}

	public int getMaxColumnsInSelect() throws SQLException {
		return delegate.getMaxColumnsInSelect();
	}

	public int getMaxColumnsInTable() throws SQLException {
		return delegate.getMaxColumnsInTable();
	}

	public int getMaxConnections() throws SQLException {
		return delegate.getMaxConnections();
	}

	public int getMaxCursorNameLength() throws SQLException {
		return delegate.getMaxCursorNameLength();
	}

	public int getMaxIndexLength() throws SQLException {
		return delegate.getMaxIndexLength();
	}

	public int getMaxProcedureNameLength() throws SQLException {
		return delegate.getMaxProcedureNameLength();
	}

	public int getMaxRowSize() throws SQLException {
		return delegate.getMaxRowSize();
	}

	public int getMaxSchemaNameLength() throws SQLException {
		return delegate.getMaxSchemaNameLength();
	}

	public int getMaxStatementLength() throws SQLException {
		return delegate.getMaxStatementLength();
	}

	public int getMaxStatements() throws SQLException {
		return delegate.getMaxStatements();
	}

	public int getMaxTableNameLength() throws SQLException {
		return delegate.getMaxTableNameLength();
	}

	public int getMaxTablesInSelect() throws SQLException {
		return delegate.getMaxTablesInSelect();
	}

	public int getMaxUserNameLength() throws SQLException {
		return delegate.getMaxUserNameLength();
	}

	/**
	 * JDBC defines this and the other function lists as comma-separated names, passed on as the
	 * driver's string.
	 */
	public String getNumericFunctions() throws SQLException {
		return delegate.getNumericFunctions();
	}

	/**
	 * The result is wrapped like every other catalog query; the column layout is the driver's.
	 */
	public CdcResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		ResultSet resultSet = delegate.getPrimaryKeys(catalog, schema, table);
		// A null from the driver stays null instead of being wrapped.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	public CdcResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
		ResultSet resultSet = delegate.getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern);
		// A null from the driver stays null instead of being wrapped.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	public String getProcedureTerm() throws SQLException {
		return delegate.getProcedureTerm();
	}

	public CdcResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
		ResultSet resultSet = delegate.getProcedures(catalog, schemaPattern, procedureNamePattern);
		// A null from the driver stays null instead of being wrapped.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	/**
	 * The answer is ResultSet.HOLD_CURSORS_OVER_COMMIT or CLOSE_CURSORS_AT_COMMIT, as the driver
	 * reports it.
	 */
	public int getResultSetHoldability() throws SQLException {
		return delegate.getResultSetHoldability();
	}

	public String getSQLKeywords() throws SQLException {
		return delegate.getSQLKeywords();
	}

	/**
	 * Tells whether SQLState values in this driver's exceptions follow the X/Open or the SQL
	 * convention, as the sqlStateXOpen or sqlStateSQL constant.
	 */
	public int getSQLStateType() throws SQLException {
		return delegate.getSQLStateType();
	}

	public String getSchemaTerm() throws SQLException {
		return delegate.getSchemaTerm();
	}

	/**
	 * Only the no-argument form is declared here, so all schemas are listed and no filtering
	 * happens at this layer.
	 */
	public CdcResultSet getSchemas() throws SQLException {
		ResultSet resultSet = delegate.getSchemas();
		// A null from the driver stays null instead of being wrapped.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	/**
	 * This string escapes % and _ in the pattern arguments of the catalog queries here; those
	 * methods pass patterns on without adding it.
	 */
	public String getSearchStringEscape() throws SQLException {
		return delegate.getSearchStringEscape();
	}

	public String getStringFunctions() throws SQLException {
		return delegate.getStringFunctions();
	}

	public CdcResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		ResultSet resultSet = delegate.getSuperTables(catalog, schemaPattern, tableNamePattern);
		// A null from the driver stays null instead of being wrapped.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	public CdcResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
		ResultSet resultSet = delegate.getSuperTypes(catalog, schemaPattern, typeNamePattern);
		// A null from the driver stays null instead of being wrapped.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	public String getSystemFunctions() throws SQLException {
		return delegate.getSystemFunctions();
	}

	public CdcResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		ResultSet resultSet = delegate.getTablePrivileges(catalog, schemaPattern, tableNamePattern);
		// A null from the driver stays null instead of being wrapped.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	public CdcResultSet getTableTypes() throws SQLException {
		ResultSet resultSet = delegate.getTableTypes();
		// A null from the driver stays null instead of being wrapped.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	/**
	 * A null types array means every table type, and it reaches the driver as null. For example
	 * getTables(null, null, "%", new String[] {"TABLE"}) keeps only rows of that type, filtered by
	 * the driver.
	 */
	public CdcResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		ResultSet resultSet = delegate.getTables(catalog, schemaPattern, tableNamePattern, types);
		// A null from the driver stays null instead of being wrapped.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	public String getTimeDateFunctions() throws SQLException {
		return delegate.getTimeDateFunctions();
	}

	/**
	 * Each row describes one data type the database supports; the rows are the driver's, wrapped
	 * by the subclass factory.
	 */
	public CdcResultSet getTypeInfo() throws SQLException {
		ResultSet resultSet = delegate.getTypeInfo();
		// A null from the driver stays null instead of being wrapped.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	/**
	 * Unlike getTables, the types filter holds java.sql.Types codes as ints; null again means no
	 * filtering.
	 */
	public CdcResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
		ResultSet resultSet = delegate.getUDTs(catalog, schemaPattern, typeNamePattern, types);
		// A null from the driver stays null instead of being wrapped.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	/**
	 * JDBC allows a null result when the URL cannot be produced, and that null is returned
	 * unchanged.
	 */
	public String getURL() throws SQLException {
		return delegate.getURL();
	}

	public String getUserName() throws SQLException {
		return delegate.getUserName();
	}

	public CdcResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
		ResultSet resultSet = delegate.getVersionColumns(catalog, schema, table);
		// A null from the driver stays null instead of being wrapped.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	/**
	 * Reports whether ResultSet.rowInserted can detect an inserted row for the given result set
	 * type.
	 */
	public boolean insertsAreDetected(int type) throws SQLException {
		return delegate.insertsAreDetected(type);
	}

	public boolean isCatalogAtStart() throws SQLException {
		return delegate.isCatalogAtStart();
	}

	public boolean isReadOnly() throws SQLException {
		return delegate.isReadOnly();
	}

	public boolean locatorsUpdateCopy() throws SQLException {
		return delegate.locatorsUpdateCopy();
	}

	public boolean nullPlusNonNullIsNull() throws SQLException {
		return delegate.nullPlusNonNullIsNull();
	}

	public boolean nullsAreSortedAtEnd() throws SQLException {
		return delegate.nullsAreSortedAtEnd();
	}

	public boolean nullsAreSortedAtStart() throws SQLException {
		return delegate.nullsAreSortedAtStart();
	}

	public boolean nullsAreSortedHigh() throws SQLException {
		return delegate.nullsAreSortedHigh();
	}

	public boolean nullsAreSortedLow() throws SQLException {
		return delegate.nullsAreSortedLow();
	}

	/**
	 * The others methods report changes made by other transactions. The own methods below report
	 * changes made through the same result set. All take a ResultSet TYPE_ constant.
	 */
	public boolean othersDeletesAreVisible(int type) throws SQLException {
		return delegate.othersDeletesAreVisible(type);
	}

	public boolean othersInsertsAreVisible(int type) throws SQLException {
		return delegate.othersInsertsAreVisible(type);
	}

	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		return delegate.othersUpdatesAreVisible(type);
	}

	public boolean ownDeletesAreVisible(int type) throws SQLException {
		return delegate.ownDeletesAreVisible(type);
	}

	public boolean ownInsertsAreVisible(int type) throws SQLException {
		return delegate.ownInsertsAreVisible(type);
	}

	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		return delegate.ownUpdatesAreVisible(type);
	}

	/**
	 * This group and the supportsMixedCase methods tell callers how the database folds unquoted
	 * and quoted identifiers. That matters when building catalog query arguments, because the
	 * driver matches names as stored.
	 */
	public boolean storesLowerCaseIdentifiers() throws SQLException {
		return delegate.storesLowerCaseIdentifiers();
	}

	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		return delegate.storesLowerCaseQuotedIdentifiers();
	}

	public boolean storesMixedCaseIdentifiers() throws SQLException {
		return delegate.storesMixedCaseIdentifiers();
	}

	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		return delegate.storesMixedCaseQuotedIdentifiers();
	}

	public boolean storesUpperCaseIdentifiers() throws SQLException {
		return delegate.storesUpperCaseIdentifiers();
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		return delegate.storesUpperCaseQuotedIdentifiers();
	}

	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		return delegate.supportsANSI92EntryLevelSQL();
	}

	public boolean supportsANSI92FullSQL() throws SQLException {
		return delegate.supportsANSI92FullSQL();
	}

	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		return delegate.supportsANSI92IntermediateSQL();
	}

	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		return delegate.supportsAlterTableWithAddColumn();
	}

	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		return delegate.supportsAlterTableWithDropColumn();
	}

	public boolean supportsBatchUpdates() throws SQLException {
		return delegate.supportsBatchUpdates();
	}

	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		return delegate.supportsCatalogsInDataManipulation();
	}

	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		return delegate.supportsCatalogsInIndexDefinitions();
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		return delegate.supportsCatalogsInPrivilegeDefinitions();
	}

	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		return delegate.supportsCatalogsInProcedureCalls();
	}

	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		return delegate.supportsCatalogsInTableDefinitions();
	}

	public boolean supportsColumnAliasing() throws SQLException {
		return delegate.supportsColumnAliasing();
	}

	/**
	 * The no-argument form asks about CONVERT in general; the overload below asks about one pair
	 * of java.sql.Types codes.
	 */
	public boolean supportsConvert() throws SQLException {
		return delegate.supportsConvert();
	}

	public boolean supportsConvert(int fromType, int toType) throws SQLException {
		return delegate.supportsConvert(fromType, toType);
	}

	public boolean supportsCoreSQLGrammar() throws SQLException {
		return delegate.supportsCoreSQLGrammar();
	}

	public boolean supportsCorrelatedSubqueries() throws SQLException {
		return delegate.supportsCorrelatedSubqueries();
	}

	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		return delegate.supportsDataDefinitionAndDataManipulationTransactions();
	}

	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		return delegate.supportsDataManipulationTransactionsOnly();
	}

	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		return delegate.supportsDifferentTableCorrelationNames();
	}

	public boolean supportsExpressionsInOrderBy() throws SQLException {
		return delegate.supportsExpressionsInOrderBy();
	}

	public boolean supportsExtendedSQLGrammar() throws SQLException {
		return delegate.supportsExtendedSQLGrammar();
	}

	public boolean supportsFullOuterJoins() throws SQLException {
		return delegate.supportsFullOuterJoins();
	}

	public boolean supportsGetGeneratedKeys() throws SQLException {
		return delegate.supportsGetGeneratedKeys();
	}

	public boolean supportsGroupBy() throws SQLException {
		return delegate.supportsGroupBy();
	}

	public boolean supportsGroupByBeyondSelect() throws SQLException {
		return delegate.supportsGroupByBeyondSelect();
	}

	public boolean supportsGroupByUnrelated() throws SQLException {
		return delegate.supportsGroupByUnrelated();
	}

	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		return delegate.supportsIntegrityEnhancementFacility();
	}

	public boolean supportsLikeEscapeClause() throws SQLException {
		return delegate.supportsLikeEscapeClause();
	}

	public boolean supportsLimitedOuterJoins() throws SQLException {
		return delegate.supportsLimitedOuterJoins();
	}

	public boolean supportsMinimumSQLGrammar() throws SQLException {
		return delegate.supportsMinimumSQLGrammar();
	}

	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		return delegate.supportsMixedCaseIdentifiers();
	}

	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		return delegate.supportsMixedCaseQuotedIdentifiers();
	}

	public boolean supportsMultipleOpenResults() throws SQLException {
		return delegate.supportsMultipleOpenResults();
	}

	public boolean supportsMultipleResultSets() throws SQLException {
		return delegate.supportsMultipleResultSets();
	}

	public boolean supportsMultipleTransactions() throws SQLException {
		return delegate.supportsMultipleTransactions();
	}

	public boolean supportsNamedParameters() throws SQLException {
		return delegate.supportsNamedParameters();
	}

	public boolean supportsNonNullableColumns() throws SQLException {
		return delegate.supportsNonNullableColumns();
	}

	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		return delegate.supportsOpenCursorsAcrossCommit();
	}

	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		return delegate.supportsOpenCursorsAcrossRollback();
	}

	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		return delegate.supportsOpenStatementsAcrossCommit();
	}

	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		return delegate.supportsOpenStatementsAcrossRollback();
	}

	public boolean supportsOrderByUnrelated() throws SQLException {
		return delegate.supportsOrderByUnrelated();
	}

	public boolean supportsOuterJoins() throws SQLException {
		return delegate.supportsOuterJoins();
	}

	public boolean supportsPositionedDelete() throws SQLException {
		return delegate.supportsPositionedDelete();
	}

	public boolean supportsPositionedUpdate() throws SQLException {
		return delegate.supportsPositionedUpdate();
	}

	/**
	 * Both arguments are JDBC constants, a ResultSet TYPE_ and a CONCUR_ value, and are forwarded
	 * without validation.
	 */
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
		return delegate.supportsResultSetConcurrency(type, concurrency);
	}

	public boolean supportsResultSetHoldability(int holdability) throws SQLException {
		return delegate.supportsResultSetHoldability(holdability);
	}

	public boolean supportsResultSetType(int type) throws SQLException {
		return delegate.supportsResultSetType(type);
	}

	public boolean supportsSavepoints() throws SQLException {
		return delegate.supportsSavepoints();
	}

	public boolean supportsSchemasInDataManipulation() throws SQLException {
		return delegate.supportsSchemasInDataManipulation();
	}

	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		return delegate.supportsSchemasInIndexDefinitions();
	}

	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		return delegate.supportsSchemasInPrivilegeDefinitions();
	}

	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		return delegate.supportsSchemasInProcedureCalls();
	}

	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		return delegate.supportsSchemasInTableDefinitions();
	}

	public boolean supportsSelectForUpdate() throws SQLException {
		return delegate.supportsSelectForUpdate();
	}

	public boolean supportsStatementPooling() throws SQLException {
		return delegate.supportsStatementPooling();
	}

	public boolean supportsStoredProcedures() throws SQLException {
		return delegate.supportsStoredProcedures();
	}

	public boolean supportsSubqueriesInComparisons() throws SQLException {
		return delegate.supportsSubqueriesInComparisons();
	}

	public boolean supportsSubqueriesInExists() throws SQLException {
		return delegate.supportsSubqueriesInExists();
	}

	public boolean supportsSubqueriesInIns() throws SQLException {
		return delegate.supportsSubqueriesInIns();
	}

	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		return delegate.supportsSubqueriesInQuantifieds();
	}

	public boolean supportsTableCorrelationNames() throws SQLException {
		return delegate.supportsTableCorrelationNames();
	}

	/**
	 * level is one of the Connection TRANSACTION_ constants; the answer is the driver's.
	 */
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
		return delegate.supportsTransactionIsolationLevel(level);
	}

	public boolean supportsTransactions() throws SQLException {
		return delegate.supportsTransactions();
	}

	public boolean supportsUnion() throws SQLException {
		return delegate.supportsUnion();
	}

	public boolean supportsUnionAll() throws SQLException {
		return delegate.supportsUnionAll();
	}

	/**
	 * Pairs with insertsAreDetected and deletesAreDetected, and reports whether
	 * ResultSet.rowUpdated can see changes for the given type.
	 */
	public boolean updatesAreDetected(int type) throws SQLException {
		return delegate.updatesAreDetected(type);
	}

	public boolean usesLocalFilePerTable() throws SQLException {
		return delegate.usesLocalFilePerTable();
	}

	/**
	 * Like every remaining method, a straight pass-through; a subclass that needs different
	 * answers must override it.
	 */
	public boolean usesLocalFiles() throws SQLException {
		return delegate.usesLocalFiles();
	}
}
