/*
 * Adapts a CdcDatabaseMetaData to the java.sql.DatabaseMetaData interface by forwarding each call
 * to the wrapped object. Booleans, ints and strings come back exactly as the delegate gives them.
 * Any SQLException the delegate throws passes straight through, because no method here catches
 * anything. Methods that return rows take the CdcResultSet from the delegate and hand it to the
 * abstract factory delegate_new_ResultSet, which a concrete subclass implements to build the
 * result set callers receive. The only state is the two final references set in the constructor,
 * and nothing in this class depends on the order of calls.
 */
package com.galtetix.ts.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A CdcDatabaseMetaData seen as a java.sql.DatabaseMetaData. The JDBC 4 and later methods are
 * left to the subclass of the JDBC level in use.
 */
public abstract class CdcJdbcDatabaseMetaData implements DatabaseMetaData {

	/**
	 * The wrapped metadata object that every query is forwarded to. It is protected so that a
	 * subclass for a later JDBC level can forward the extra interface methods to the same object.
	 * Because it is final, it cannot be swapped after construction, so every answer from one
	 * instance comes from one delegate.
	 */
	protected final CdcDatabaseMetaData delegate;
	/**
	 * The JDBC-facing connection that getConnection returns. It is kept apart from the delegate
	 * because callers of the java.sql interface expect a java.sql.Connection. It is private, so
	 * subclasses reach it only through getConnection.
	 */
	private final CdcJdbcConnection connection;

	/**
	 * Stores both references as given, with no null check on either. A null delegate would make
	 * every forwarding method below throw NullPointerException on first use. A null connection
	 * would simply be handed back by getConnection.
	 */
	protected CdcJdbcDatabaseMetaData(CdcJdbcConnection connection, CdcDatabaseMetaData delegate) {
		this.connection = connection;
		this.delegate = delegate;
	}

	/**
	 * Factory hook that turns a non-null CdcResultSet into the object returned to callers. Every
	 * row-returning method below calls it only after testing for null, so implementations never
	 * receive null from this class. Its result is returned where a java.sql.ResultSet is declared,
	 * which compiles only because CdcJdbcResultSet is assignable to that interface.
	 */
	protected abstract CdcJdbcResultSet delegate_new_ResultSet(CdcResultSet resultSet);

	@Override
	public boolean allProceduresAreCallable() throws SQLException {
		// Plain forwarding: the delegate's answer is returned unchanged and nothing is cached, so
		// each call reaches the delegate again.
		return delegate.allProceduresAreCallable();
	}

	@Override
	public boolean allTablesAreSelectable() throws SQLException {
		return delegate.allTablesAreSelectable();
	}

	@Override
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		return delegate.dataDefinitionCausesTransactionCommit();
	}

	@Override
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		return delegate.dataDefinitionIgnoredInTransactions();
	}

	@Override
	public boolean deletesAreDetected(int type) throws SQLException {
		// The int result-set type is passed through as given; no range check is made here, so an
		// out-of-range value reaches the delegate unchanged.
		return delegate.deletesAreDetected(type);
	}

	@Override
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		return delegate.doesMaxRowSizeIncludeBlobs();
	}

	@Override
	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
		// Shows the wrapping used by every row-returning method. If the delegate yields a
		// CdcResultSet r, the caller receives delegate_new_ResultSet(r). If it yields null, null
		// is returned and the factory is not called. The four pattern strings are forwarded in the
		// same order and are not altered or escaped here.
		CdcResultSet resultSet = delegate.getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern);
		// The null test keeps a null from the delegate away from the factory; without it, every
		// subclass implementation would have to handle a null argument itself.
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	@Override
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
		// The scope int and nullable flag are forwarded unchanged alongside the three name
		// arguments; this method does no filtering of its own.
		CdcResultSet resultSet = delegate.getBestRowIdentifier(catalog, schema, table, scope, nullable);
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	@Override
	public String getCatalogSeparator() throws SQLException {
		return delegate.getCatalogSeparator();
	}

	@Override
	public String getCatalogTerm() throws SQLException {
		return delegate.getCatalogTerm();
	}

	@Override
	public ResultSet getCatalogs() throws SQLException {
		// Takes no filter arguments, so the rows depend only on the delegate; the same
		// null-or-wrap rule applies.
		CdcResultSet resultSet = delegate.getCatalogs();
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	@Override
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
		CdcResultSet resultSet = delegate.getColumnPrivileges(catalog, schema, table, columnNamePattern);
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	@Override
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		CdcResultSet resultSet = delegate.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	@Override
	public Connection getConnection() throws SQLException {
		// Returns the connection passed to the constructor rather than asking the delegate. The
		// caller therefore gets the java.sql-level connection, and the same object on every call.
		return connection;
	}

	@Override
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
		// All six arguments are Strings, so the compiler cannot catch a swapped pair; the parent
		// triple and then the foreign triple must stay in the positions the delegate's signature
		// expects.
		CdcResultSet resultSet = delegate.getCrossReference(parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable);
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	@Override
	public int getDatabaseMajorVersion() throws SQLException {
		// Version numbers are forwarded as ints with no mapping, so they come straight from the
		// delegate.
		return delegate.getDatabaseMajorVersion();
	}

	@Override
	public int getDatabaseMinorVersion() throws SQLException {
		return delegate.getDatabaseMinorVersion();
	}

	@Override
	public String getDatabaseProductName() throws SQLException {
		return delegate.getDatabaseProductName();
	}

	@Override
	public String getDatabaseProductVersion() throws SQLException {
		return delegate.getDatabaseProductVersion();
	}

	@Override
	public int getDefaultTransactionIsolation() throws SQLException {
		return delegate.getDefaultTransactionIsolation();
	}

	@Override
	public int getDriverMajorVersion() {
		// Unlike most methods here, this one declares no SQLException, as the interface requires.
		// It therefore compiles only because the delegate's getDriverMajorVersion declares no
		// checked SQLException either, and the same holds for getDriverMinorVersion below.
		return delegate.getDriverMajorVersion();
	}

	@Override
	public int getDriverMinorVersion() {
		return delegate.getDriverMinorVersion();
	}

	@Override
	public String getDriverName() throws SQLException {
		return delegate.getDriverName();
	}

	@Override
	public String getDriverVersion() throws SQLException {
		return delegate.getDriverVersion();
	}

	@Override
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		// Exact catalog, schema and table names are forwarded as given, with the same null-or-wrap
		// handling; getImportedKeys, getPrimaryKeys and getVersionColumns follow the same
		// three-argument shape.
		CdcResultSet resultSet = delegate.getExportedKeys(catalog, schema, table);
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	@Override
	public String getExtraNameCharacters() throws SQLException {
		return delegate.getExtraNameCharacters();
	}

	@Override
	public String getIdentifierQuoteString() throws SQLException {
		return delegate.getIdentifierQuoteString();
	}

	@Override
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		CdcResultSet resultSet = delegate.getImportedKeys(catalog, schema, table);
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	@Override
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
		// The unique and approximate flags are forwarded unchanged; this method does not filter or
		// trim the returned rows.
		CdcResultSet resultSet = delegate.getIndexInfo(catalog, schema, table, unique, approximate);
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	@Override
	public int getJDBCMajorVersion() throws SQLException {
		// The JDBC level numbers come from the delegate unless a subclass overrides these methods;
		// nothing here ties them to the subclass chosen for the JDBC level.
		return delegate.getJDBCMajorVersion();
	}

	@Override
	public int getJDBCMinorVersion() throws SQLException {
		return delegate.getJDBCMinorVersion();
	}

	@Override
	public int getMaxBinaryLiteralLength() throws SQLException {
		// Each getMax limit below is returned as the delegate reports it; a value of zero or any
		// other number is neither interpreted nor translated here.
		return delegate.getMaxBinaryLiteralLength();
	}

	@Override
	public int getMaxCatalogNameLength() throws SQLException {
		return delegate.getMaxCatalogNameLength();
	}

	@Override
	public int getMaxCharLiteralLength() throws SQLException {
		return delegate.getMaxCharLiteralLength();
	}

	@Override
	public int getMaxColumnNameLength() throws SQLException {
		return delegate.getMaxColumnNameLength();
	}

	@Override
	public int getMaxColumnsInGroupBy() throws SQLException {
		return delegate.getMaxColumnsInGroupBy();
	}

	@Override
	public int getMaxColumnsInIndex() throws SQLException {
		return delegate.getMaxColumnsInIndex();
	}

	@Override
	public int getMaxColumnsInOrderBy() throws SQLException {
		return delegate.getMaxColumnsInOrderBy();
	}

	@Override
	public int getMaxColumnsInSelect() throws SQLException {
		return delegate.getMaxColumnsInSelect();
	}

	@Override
	public int getMaxColumnsInTable() throws SQLException {
		return delegate.getMaxColumnsInTable();
	}

	@Override
	public int getMaxConnections() throws SQLException {
		return delegate.getMaxConnections();
	}

	@Override
	public int getMaxCursorNameLength() throws SQLException {
		return delegate.getMaxCursorNameLength();
	}

	@Override
	public int getMaxIndexLength() throws SQLException {
		return delegate.getMaxIndexLength();
	}

	@Override
	public int getMaxProcedureNameLength() throws SQLException {
		return delegate.getMaxProcedureNameLength();
	}

	@Override
	public int getMaxRowSize() throws SQLException {
		return delegate.getMaxRowSize();
	}

	@Override
	public int getMaxSchemaNameLength() throws SQLException {
		return delegate.getMaxSchemaNameLength();
	}

	@Override
	public int getMaxStatementLength() throws SQLException {
		return delegate.getMaxStatementLength();
	}

	@Override
	public int getMaxStatements() throws SQLException {
		return delegate.getMaxStatements();
	}

	@Override
	public int getMaxTableNameLength() throws SQLException {
		return delegate.getMaxTableNameLength();
	}

	@Override
	public int getMaxTablesInSelect() throws SQLException {
		return delegate.getMaxTablesInSelect();
	}

	@Override
	public int getMaxUserNameLength() throws SQLException {
		return delegate.getMaxUserNameLength();
	}

	@Override
	public String getNumericFunctions() throws SQLException {
		return delegate.getNumericFunctions();
	}

	@Override
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		CdcResultSet resultSet = delegate.getPrimaryKeys(catalog, schema, table);
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	@Override
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
		CdcResultSet resultSet = delegate.getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern);
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	@Override
	public String getProcedureTerm() throws SQLException {
		return delegate.getProcedureTerm();
	}

	@Override
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
		// The procedure name and schema patterns are handed on untouched, so pattern syntax and
		// escaping are entirely the delegate's concern.
		CdcResultSet resultSet = delegate.getProcedures(catalog, schemaPattern, procedureNamePattern);
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		// Holdability is forwarded as the raw int constant, with no mapping between constant sets.
		return delegate.getResultSetHoldability();
	}

	@Override
	public String getSQLKeywords() throws SQLException {
		return delegate.getSQLKeywords();
	}

	@Override
	public int getSQLStateType() throws SQLException {
		return delegate.getSQLStateType();
	}

	@Override
	public String getSchemaTerm() throws SQLException {
		return delegate.getSchemaTerm();
	}

	@Override
	public ResultSet getSchemas() throws SQLException {
		// Uses the no-argument form only; a filtered form is not declared in this class.
		CdcResultSet resultSet = delegate.getSchemas();
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	@Override
	public String getSearchStringEscape() throws SQLException {
		return delegate.getSearchStringEscape();
	}

	@Override
	public String getStringFunctions() throws SQLException {
		return delegate.getStringFunctions();
	}

	@Override
	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		CdcResultSet resultSet = delegate.getSuperTables(catalog, schemaPattern, tableNamePattern);
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	@Override
	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
		CdcResultSet resultSet = delegate.getSuperTypes(catalog, schemaPattern, typeNamePattern);
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	@Override
	public String getSystemFunctions() throws SQLException {
		return delegate.getSystemFunctions();
	}

	@Override
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		CdcResultSet resultSet = delegate.getTablePrivileges(catalog, schemaPattern, tableNamePattern);
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	@Override
	public ResultSet getTableTypes() throws SQLException {
		CdcResultSet resultSet = delegate.getTableTypes();
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	@Override
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		// The types array is handed on by reference and is not copied here. A null array, or one
		// the caller changes, reaches the delegate as is.
		CdcResultSet resultSet = delegate.getTables(catalog, schemaPattern, tableNamePattern, types);
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	@Override
	public String getTimeDateFunctions() throws SQLException {
		return delegate.getTimeDateFunctions();
	}

	@Override
	public ResultSet getTypeInfo() throws SQLException {
		CdcResultSet resultSet = delegate.getTypeInfo();
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	@Override
	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
		// As with getTables, the int array of type codes is passed by reference with no check on
		// its contents or length.
		CdcResultSet resultSet = delegate.getUDTs(catalog, schemaPattern, typeNamePattern, types);
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	@Override
	public String getURL() throws SQLException {
		// The URL and user name are read from the delegate on each call, not from the connection
		// field, so they reflect whatever the delegate reports.
		return delegate.getURL();
	}

	@Override
	public String getUserName() throws SQLException {
		return delegate.getUserName();
	}

	@Override
	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
		CdcResultSet resultSet = delegate.getVersionColumns(catalog, schema, table);
		return resultSet == null ? null : delegate_new_ResultSet(resultSet);
	}

	@Override
	public boolean insertsAreDetected(int type) throws SQLException {
		return delegate.insertsAreDetected(type);
	}

	@Override
	public boolean isCatalogAtStart() throws SQLException {
		return delegate.isCatalogAtStart();
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		// Read-only status comes from the delegate alone; the connection field is not consulted.
		return delegate.isReadOnly();
	}

	@Override
	public boolean locatorsUpdateCopy() throws SQLException {
		return delegate.locatorsUpdateCopy();
	}

	@Override
	public boolean nullPlusNonNullIsNull() throws SQLException {
		// The null-handling queries here and the four nullsAreSorted methods after them are
		// independent passthroughs; this class does not reconcile their answers with one another.
		return delegate.nullPlusNonNullIsNull();
	}

	@Override
	public boolean nullsAreSortedAtEnd() throws SQLException {
		return delegate.nullsAreSortedAtEnd();
	}

	@Override
	public boolean nullsAreSortedAtStart() throws SQLException {
		return delegate.nullsAreSortedAtStart();
	}

	@Override
	public boolean nullsAreSortedHigh() throws SQLException {
		return delegate.nullsAreSortedHigh();
	}

	@Override
	public boolean nullsAreSortedLow() throws SQLException {
		return delegate.nullsAreSortedLow();
	}

	@Override
	public boolean othersDeletesAreVisible(int type) throws SQLException {
		// Each of the visibility queries for others and own inserts, updates and deletes forwards
		// the int result-set type unchanged to the matching delegate method.
		return delegate.othersDeletesAreVisible(type);
	}

	@Override
	public boolean othersInsertsAreVisible(int type) throws SQLException {
		return delegate.othersInsertsAreVisible(type);
	}

	@Override
	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		return delegate.othersUpdatesAreVisible(type);
	}

	@Override
	public boolean ownDeletesAreVisible(int type) throws SQLException {
		return delegate.ownDeletesAreVisible(type);
	}

	@Override
	public boolean ownInsertsAreVisible(int type) throws SQLException {
		return delegate.ownInsertsAreVisible(type);
	}

	@Override
	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		return delegate.ownUpdatesAreVisible(type);
	}

	@Override
	public boolean storesLowerCaseIdentifiers() throws SQLException {
		// The six identifier-case queries forward one to one; nothing here derives one answer from
		// another, such as treating the quoted form as implied by the unquoted one.
		return delegate.storesLowerCaseIdentifiers();
	}

	@Override
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		return delegate.storesLowerCaseQuotedIdentifiers();
	}

	@Override
	public boolean storesMixedCaseIdentifiers() throws SQLException {
		return delegate.storesMixedCaseIdentifiers();
	}

	@Override
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		return delegate.storesMixedCaseQuotedIdentifiers();
	}

	@Override
	public boolean storesUpperCaseIdentifiers() throws SQLException {
		return delegate.storesUpperCaseIdentifiers();
	}

	@Override
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		return delegate.storesUpperCaseQuotedIdentifiers();
	}

	@Override
	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		// The long run of supports methods from here on are pure passthroughs. A change in what
		// callers see must be made in the delegate or in a subclass override.
		return delegate.supportsANSI92EntryLevelSQL();
	}

	@Override
	public boolean supportsANSI92FullSQL() throws SQLException {
		return delegate.supportsANSI92FullSQL();
	}

	@Override
	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		return delegate.supportsANSI92IntermediateSQL();
	}

	@Override
	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		return delegate.supportsAlterTableWithAddColumn();
	}

	@Override
	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		return delegate.supportsAlterTableWithDropColumn();
	}

	@Override
	public boolean supportsBatchUpdates() throws SQLException {
		return delegate.supportsBatchUpdates();
	}

	@Override
	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		return delegate.supportsCatalogsInDataManipulation();
	}

	@Override
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		return delegate.supportsCatalogsInIndexDefinitions();
	}

	@Override
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		return delegate.supportsCatalogsInPrivilegeDefinitions();
	}

	@Override
	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		return delegate.supportsCatalogsInProcedureCalls();
	}

	@Override
	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		return delegate.supportsCatalogsInTableDefinitions();
	}

	@Override
	public boolean supportsColumnAliasing() throws SQLException {
		return delegate.supportsColumnAliasing();
	}

	@Override
	public boolean supportsConvert() throws SQLException {
		// The no-argument overload forwards to the delegate's no-argument overload and is kept
		// separate from the two-argument form below.
		return delegate.supportsConvert();
	}

	@Override
	public boolean supportsConvert(int fromType, int toType) throws SQLException {
		// Both type codes are ints and are passed fromType first; swapping them would compile, so
		// their order must match the delegate's parameters.
		return delegate.supportsConvert(fromType, toType);
	}

	@Override
	public boolean supportsCoreSQLGrammar() throws SQLException {
		return delegate.supportsCoreSQLGrammar();
	}

	@Override
	public boolean supportsCorrelatedSubqueries() throws SQLException {
		return delegate.supportsCorrelatedSubqueries();
	}

	@Override
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		return delegate.supportsDataDefinitionAndDataManipulationTransactions();
	}

	@Override
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		return delegate.supportsDataManipulationTransactionsOnly();
	}

	@Override
	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		return delegate.supportsDifferentTableCorrelationNames();
	}

	@Override
	public boolean supportsExpressionsInOrderBy() throws SQLException {
		return delegate.supportsExpressionsInOrderBy();
	}

	@Override
	public boolean supportsExtendedSQLGrammar() throws SQLException {
		return delegate.supportsExtendedSQLGrammar();
	}

	@Override
	public boolean supportsFullOuterJoins() throws SQLException {
		return delegate.supportsFullOuterJoins();
	}

	@Override
	public boolean supportsGetGeneratedKeys() throws SQLException {
		return delegate.supportsGetGeneratedKeys();
	}

	@Override
	public boolean supportsGroupBy() throws SQLException {
		return delegate.supportsGroupBy();
	}

	@Override
	public boolean supportsGroupByBeyondSelect() throws SQLException {
		return delegate.supportsGroupByBeyondSelect();
	}

	@Override
	public boolean supportsGroupByUnrelated() throws SQLException {
		return delegate.supportsGroupByUnrelated();
	}

	@Override
	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		return delegate.supportsIntegrityEnhancementFacility();
	}

	@Override
	public boolean supportsLikeEscapeClause() throws SQLException {
		return delegate.supportsLikeEscapeClause();
	}

	@Override
	public boolean supportsLimitedOuterJoins() throws SQLException {
		return delegate.supportsLimitedOuterJoins();
	}

	@Override
	public boolean supportsMinimumSQLGrammar() throws SQLException {
		return delegate.supportsMinimumSQLGrammar();
	}

	@Override
	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		return delegate.supportsMixedCaseIdentifiers();
	}

	@Override
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		return delegate.supportsMixedCaseQuotedIdentifiers();
	}

	@Override
	public boolean supportsMultipleOpenResults() throws SQLException {
		return delegate.supportsMultipleOpenResults();
	}

	@Override
	public boolean supportsMultipleResultSets() throws SQLException {
		return delegate.supportsMultipleResultSets();
	}

	@Override
	public boolean supportsMultipleTransactions() throws SQLException {
		return delegate.supportsMultipleTransactions();
	}

	@Override
	public boolean supportsNamedParameters() throws SQLException {
		return delegate.supportsNamedParameters();
	}

	@Override
	public boolean supportsNonNullableColumns() throws SQLException {
		return delegate.supportsNonNullableColumns();
	}

	@Override
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		return delegate.supportsOpenCursorsAcrossCommit();
	}

	@Override
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		return delegate.supportsOpenCursorsAcrossRollback();
	}

	@Override
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		return delegate.supportsOpenStatementsAcrossCommit();
	}

	@Override
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		return delegate.supportsOpenStatementsAcrossRollback();
	}

	@Override
	public boolean supportsOrderByUnrelated() throws SQLException {
		return delegate.supportsOrderByUnrelated();
	}

	@Override
	public boolean supportsOuterJoins() throws SQLException {
		return delegate.supportsOuterJoins();
	}

	@Override
	public boolean supportsPositionedDelete() throws SQLException {
		return delegate.supportsPositionedDelete();
	}

	@Override
	public boolean supportsPositionedUpdate() throws SQLException {
		return delegate.supportsPositionedUpdate();
	}

	@Override
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
		// The type and concurrency ints are forwarded in that order; like the convert pair, a swap
		// would not be caught at compile time.
		return delegate.supportsResultSetConcurrency(type, concurrency);
	}

	@Override
	public boolean supportsResultSetHoldability(int holdability) throws SQLException {
		// The holdability int is checked only by the delegate; this wrapper accepts any value.
		return delegate.supportsResultSetHoldability(holdability);
	}

	@Override
	public boolean supportsResultSetType(int type) throws SQLException {
		return delegate.supportsResultSetType(type);
	}

	@Override
	public boolean supportsSavepoints() throws SQLException {
		return delegate.supportsSavepoints();
	}

	@Override
	public boolean supportsSchemasInDataManipulation() throws SQLException {
		return delegate.supportsSchemasInDataManipulation();
	}

	@Override
	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		return delegate.supportsSchemasInIndexDefinitions();
	}

	@Override
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		return delegate.supportsSchemasInPrivilegeDefinitions();
	}

	@Override
	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		return delegate.supportsSchemasInProcedureCalls();
	}

	@Override
	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		return delegate.supportsSchemasInTableDefinitions();
	}

	@Override
	public boolean supportsSelectForUpdate() throws SQLException {
		return delegate.supportsSelectForUpdate();
	}

	@Override
	public boolean supportsStatementPooling() throws SQLException {
		return delegate.supportsStatementPooling();
	}

	@Override
	public boolean supportsStoredProcedures() throws SQLException {
		return delegate.supportsStoredProcedures();
	}

	@Override
	public boolean supportsSubqueriesInComparisons() throws SQLException {
		return delegate.supportsSubqueriesInComparisons();
	}

	@Override
	public boolean supportsSubqueriesInExists() throws SQLException {
		return delegate.supportsSubqueriesInExists();
	}

	@Override
	public boolean supportsSubqueriesInIns() throws SQLException {
		return delegate.supportsSubqueriesInIns();
	}

	@Override
	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		return delegate.supportsSubqueriesInQuantifieds();
	}

	@Override
	public boolean supportsTableCorrelationNames() throws SQLException {
		return delegate.supportsTableCorrelationNames();
	}

	@Override
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
		// The isolation level int is forwarded without mapping, so the delegate receives the
		// caller's constant unchanged.
		return delegate.supportsTransactionIsolationLevel(level);
	}

	@Override
	public boolean supportsTransactions() throws SQLException {
		return delegate.supportsTransactions();
	}

	@Override
	public boolean supportsUnion() throws SQLException {
		return delegate.supportsUnion();
	}

	@Override
	public boolean supportsUnionAll() throws SQLException {
		return delegate.supportsUnionAll();
	}

	@Override
	public boolean updatesAreDetected(int type) throws SQLException {
		return delegate.updatesAreDetected(type);
	}

	@Override
	public boolean usesLocalFilePerTable() throws SQLException {
		// Last of the forwarders; like the rest, it adds no behaviour of its own and keeps no
		// state between calls.
		return delegate.usesLocalFilePerTable();
	}

	@Override
	public boolean usesLocalFiles() throws SQLException {
		return delegate.usesLocalFiles();
	}
}
