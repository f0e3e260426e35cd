/*
 * Presents a CdcConnection to JDBC callers as a java.sql.Connection: each method forwards to the
 * CdcConnection set by initialize, and statements, prepared statements, metadata and SQLXML
 * objects are wrapped once more by abstract factories into JDBC-facing types. The concrete
 * subclass is chosen when this class loads, based on the running Java version. One instance of
 * that subclass serves as a prototype whose newInstance makes each new wrapper. createConnection
 * builds a wrapper and initializes it in one step; a wrapper made any other way needs initialize
 * before any other call.
 */
package com.galtetix.ts.jdbc;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;

/**
 * Common, Java version independent implementation of the JDBC interface.
 * Delegates to CdcConnection.
 */

public abstract class CdcJdbcConnection implements Connection {

    /**
     * Null until initialize runs; every forwarding method dereferences it.
     */
    private CdcConnection connectionDelegate;

    protected CdcJdbcConnection() {
    }

    /**
     * Replaces any earlier delegate if called again; createConnection calls it once, right after
     * construction.
     */
    public final void initialize(CdcConnection connection) {
        this.connectionDelegate = connection;
    }

    @Override
    public void clearWarnings() throws SQLException {
        connectionDelegate.clearWarnings();
    }

    @Override
    public void close() throws SQLException {
        // Tracing of close, commit and rollback happens in CdcConnection, so nothing is traced at
        // this level.
        connectionDelegate.close();
    }

    @Override
    public void commit() throws SQLException {
        connectionDelegate.commit();
    }

    @Override
    public Statement createStatement() throws SQLException {
        // The CdcStatement, not the driver statement, goes to the factory, so the returned JDBC
        // Statement sits two wrappers above the driver's.
        return delegate_new_Statement(connectionDelegate.createStatement());
    }

    @Override
    public Statement createStatement(int resultSetType,
                                     int resultSetConcurrency,
                                     int resultSetHoldability) throws SQLException {
        CdcStatement statement = connectionDelegate.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
        // A null from CdcConnection is returned as null instead of being passed to the factory.
        return statement == null ? null : delegate_new_Statement(statement);
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        CdcStatement statement = connectionDelegate.createStatement(resultSetType, resultSetConcurrency);
        return statement == null ? null : delegate_new_Statement(statement);
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        // SQLXML has no Cdc wrapper of its own, so the driver's object from createSqlxml goes
        // straight to the subclass factory.
        return delegate_new_SQLXML(connectionDelegate.createSqlxml());
    }

    /**
     * Subclass factory that turns the driver's SQLXML into the object handed to callers; it is
     * public, unlike the other factories.
     */
    public abstract SQLXML delegate_new_SQLXML(SQLXML createSqlxml) throws SQLException;
    
    protected abstract CdcJdbcStatement delegate_new_Statement(CdcStatement statement) throws SQLException;

    @Override
    public boolean getAutoCommit() throws SQLException {
        return connectionDelegate.getAutoCommit();
    }

    @Override
    public String getCatalog() throws SQLException {
        return connectionDelegate.getCatalog();
    }

    @Override
    public int getHoldability() throws SQLException {
        return connectionDelegate.getHoldability();
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        CdcDatabaseMetaData metaData = connectionDelegate.getMetaData();
        return metaData == null ? null : delegate_new_DatabaseMetaData(metaData);
    }
    
    /**
     * Subclass factory for JDBC-facing metadata; getMetaData calls it only with non-null metadata.
     */
    protected abstract CdcJdbcDatabaseMetaData delegate_new_DatabaseMetaData(CdcDatabaseMetaData metaData) throws SQLException;

    @Override
    public int getTransactionIsolation() throws SQLException {
        return connectionDelegate.getTransactionIsolation();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return connectionDelegate.getWarnings();
    }

    @Override
    public boolean isClosed() throws SQLException {
        return connectionDelegate.isClosed();
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        return connectionDelegate.isReadOnly();
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        return connectionDelegate.nativeSQL(sql);
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType,
                                         int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        // Callable statements stay the driver's own objects at this level too.
        return connectionDelegate.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        return connectionDelegate.prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        return connectionDelegate.prepareCall(sql);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType,
                                              int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        // The SQL is not passed on here, because the CdcPreparedStatement already received it from
        // CdcConnection.
        CdcPreparedStatement statement = connectionDelegate.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        return statement == null ? null : delegate_new_PreparedStatement(statement);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        CdcPreparedStatement statement = connectionDelegate.prepareStatement(sql, resultSetType, resultSetConcurrency);
        return statement == null ? null : delegate_new_PreparedStatement(statement);        
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
            throws SQLException {
        CdcPreparedStatement statement = connectionDelegate.prepareStatement(sql, autoGeneratedKeys);
        return statement == null ? null : delegate_new_PreparedStatement(statement);        
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        CdcPreparedStatement statement = connectionDelegate.prepareStatement(sql, columnIndexes);
        return statement == null ? null : delegate_new_PreparedStatement(statement);        
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        CdcPreparedStatement statement = connectionDelegate.prepareStatement(sql, columnNames);
        return statement == null ? null : delegate_new_PreparedStatement(statement);        
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        CdcPreparedStatement statement = connectionDelegate.prepareStatement(sql);
        return statement == null ? null : delegate_new_PreparedStatement(statement);        
    }
    
    /**
     * Subclass factory that wraps a CdcPreparedStatement for JDBC callers.
     */
    protected abstract CdcJdbcPreparedStatement delegate_new_PreparedStatement(CdcPreparedStatement statement) throws SQLException;

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        connectionDelegate.releaseSavepoint(savepoint);
    }

    @Override
    public void rollback() throws SQLException {
        connectionDelegate.rollback();
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        connectionDelegate.rollback(savepoint);
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        connectionDelegate.setAutoCommit(autoCommit);
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {
        connectionDelegate.setCatalog(catalog);
    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        connectionDelegate.setHoldability(holdability);
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        connectionDelegate.setReadOnly(readOnly);
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        return connectionDelegate.setSavepoint();
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        return connectionDelegate.setSavepoint(name);
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        connectionDelegate.setTransactionIsolation(level);
    }

    /**
     * Prototype of the version-specific subclass, created once in the static block below; it
     * serves only to call newInstance and is never initialized itself.
     */
    private static final CdcJdbcConnection connectionFactory;

    /**
     * Each call yields a fresh wrapper, so two calls with the same CdcConnection give two distinct
     * objects sharing one delegate.
     */
    public static CdcJdbcConnection createConnection(CdcConnection connection) {
        CdcJdbcConnection wrapper = connectionFactory.newInstance();
        wrapper.initialize(connection);
        return wrapper;
    }

    protected abstract CdcJdbcConnection newInstance();

    static {
        try {
            // A value starting with 1.6 selects the jdbc4 class; every other value selects the
            // jdbc41 class.
            String javaVersion = System.getProperty("java.version");

            Class<?> clazz = null;

            if (javaVersion.startsWith("1.6")) {
                clazz = Class.forName("com.galtetix.ts.jdbc.jdbc4.CdcJdbc4Connection");
            } else {
                clazz = Class.forName("com.galtetix.ts.jdbc.jdbc41.CdcJdbc41Connection");
            }
            // Class.newInstance needs a no-argument constructor reachable from here. Because
            // AssertionError is an Error thrown from a static initializer, it propagates as is,
            // the class is left uninitialized, and later uses of it fail with
            // NoClassDefFoundError.
            connectionFactory = (CdcJdbcConnection) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            // A missing version-specific class keeps its ClassNotFoundException as the cause; the
            // two catches below throw AssertionError without a cause.
            throw new AssertionError(e);
        } catch (InstantiationException e) {
            // Should never happen
            throw new AssertionError();
        } catch (IllegalAccessException e) {
            // Should never happen
            throw new AssertionError();
        }
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return connectionDelegate.getTypeMap();
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        connectionDelegate.setTypeMap(map);
    }

    /**
     * Exposes the inner CdcConnection, which is null before initialize.
     */
    public CdcConnection getConnectionDelegate() {
        return connectionDelegate;
    }

    @Override
    public String toString() {
        // Same name[id] form as the CdcConnection trace lines; getConnectionName and
        // getConnectionId are protected, and this class can call them because it is in the same
        // package.
        return connectionDelegate.getConnectionName() +
                "[" + connectionDelegate.getConnectionId() + "]";
    }
}
