package com.galtetix.ts.target.apply.udb;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.target.apply.NoRowFoundException;
import com.galtetix.ts.util.DbUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Keeps SYSTOOLS.REPL_MQT_LATENCY current. Each statement is prepared on first use on the
 * session's connection and reused until close().
 */
public class MqtLatencyTableMaintenance {

    private final static String INSERT_STATEMENT =
            "INSERT INTO \"SYSTOOLS\".\"REPL_MQT_LATENCY\" (\"COMMIT_POINT\", \"DELAY_OFFSET\") values (?, ?)";

    /**
     * There is no WHERE clause, so every row gets the same values. The table is treated as a
     * single row, and zero updated rows means it is empty.
     */
    private final static String UPDATE_STATEMENT =
            "UPDATE \"SYSTOOLS\".\"REPL_MQT_LATENCY\" SET \"COMMIT_POINT\" = ?, \"DELAY_OFFSET\" = ?";

    private final MetaDataSession session;
    private PreparedStatement insertStmt;
    private PreparedStatement updateStmt;

    public MqtLatencyTableMaintenance(MetaDataSession session) {
        this.session = session;
    }

    /**
     * Inserts the maintenance information (commit point and current delay
     * offset).
     * 
     * @throws MqtLatencyMaintenanceApplyException
     */
    public void insert(MqtLatencyInfo mqtLatencyInfo) throws MqtLatencyMaintenanceApplyException {
        if (!isInsertStmtPrepared()) {
            prepareInsertStmt();
        }
        executeInsert(mqtLatencyInfo);
    }

    /**
     * Updates the maintenance information (commit point and current delay
     * offset).
     * 
     * @throws MqtLatencyMaintenanceApplyException
     */
    public void update(MqtLatencyInfo mqtLatencyInfo) throws MqtLatencyMaintenanceApplyException, NoRowFoundException {
        if (!isUpdateStmtPrepared()) {
            prepareUpdateStmt();
        }
        executeUpdate(mqtLatencyInfo);
    }

    /**
     * Updates the maintenance information, or inserts it if no row exists yet.
     * 
     * @throws MqtLatencyMaintenanceApplyException
     */
    public void upsert(MqtLatencyInfo mqtLatencyInfo) throws MqtLatencyMaintenanceApplyException {
        // Update comes first; an insert is tried only when the update found no row to change.
        try {
            update(mqtLatencyInfo);
        } catch (NoRowFoundException e) {
            insert(mqtLatencyInfo);
        }
    }

    /**
     * Method that closes the statements of this maintainer.
     */
    public void close() {
        // Either statement may still be null if that operation never ran.
        DbUtils.closeStatement(insertStmt);
        DbUtils.closeStatement(updateStmt);
    }

    /**
     * Execute prepared insert statement.
     * 
     * @param mqtLatencyInfo
     * @throws MqtLatencyMaintenanceApplyException
     */
    private void executeInsert(MqtLatencyInfo mqtLatencyInfo) throws MqtLatencyMaintenanceApplyException {
        try {
            // Parameter positions follow the column order in INSERT_STATEMENT: 1 is the commit
            // point, 2 is the delay offset.
            insertStmt.setLong(1, mqtLatencyInfo.getCommitPoint());
            insertStmt.setLong(2, mqtLatencyInfo.getDelayOffset());

            int rowsInserted = insertStmt.executeUpdate();
            insertStmt.clearParameters();

            // Exactly one row must be inserted; any other count is reported with the product name
            // and the count.
            if (rowsInserted != 1) {
                throw new MqtLatencyMaintenanceApplyException(new LocalizableString(
                        ResourceKey.MqtLatencyMaintenance_InsertNoRowsInserted,
                        new String[] { TransformationServerProduct.getProductName(), String.valueOf(rowsInserted) }));
            }
        } catch (SQLException e) {
            throw new MqtLatencyMaintenanceApplyException(e);
        }
    }

    /**
     * Execute prepared update statement.
     * 
     * @param mqtLatencyInfo
     * @throws MqtLatencyMaintenanceApplyException
     */
    private void executeUpdate(MqtLatencyInfo mqtLatencyInfo)
            throws MqtLatencyMaintenanceApplyException, NoRowFoundException {
        try {
            // Parameter positions follow UPDATE_STATEMENT: 1 is the commit point, 2 is the delay
            // offset.
            updateStmt.setLong(1, mqtLatencyInfo.getCommitPoint());
            updateStmt.setLong(2, mqtLatencyInfo.getDelayOffset());
            int rowsUpdated = updateStmt.executeUpdate();
            updateStmt.clearParameters();

            // Zero rows is the signal upsert uses to fall back to insert; any positive count,
            // including more than one, is accepted.
            if (rowsUpdated == 0) {
                throw new NoRowFoundException();
            }
        } catch (SQLException e) {
            throw new MqtLatencyMaintenanceApplyException(e);
        }
    }

    /**
     * Method that returns if the insert statement is prepared or not.
     * 
     * @return true if the insert statement is prepared else false.
     */
    private boolean isInsertStmtPrepared() {
        return insertStmt != null;
    }

    /**
     * Method that returns if the update statement is prepared or not.
     * 
     * @return true if the update statement is prepared else false.
     */
    private boolean isUpdateStmtPrepared() {
        return updateStmt != null;
    }

    /**
     * Method that returns if the insert and update statements are prepared or
     * not.
     * 
     * @return true if all statements are prepared else false.
     */
    private boolean isStatementsPrepared() {
        return isInsertStmtPrepared() && isUpdateStmtPrepared();
    }

    /**
     * Delegates to the getter, which prepares only while the field is null; its return value is
     * not needed here.
     */
    private void prepareInsertStmt() throws MqtLatencyMaintenanceApplyException {
        getPreparedInsertStmt();
    }

    private void prepareUpdateStmt() throws MqtLatencyMaintenanceApplyException {
        getPreparedUpdateStmt();
    }

    /**
     * Method that returns the insert prepared statement and prepares it if
     * necessary.
     * 
     * @return the PreparedStatement.
     * @throws MqtLatencyMaintenanceApplyException
     */
    private PreparedStatement getPreparedInsertStmt() throws MqtLatencyMaintenanceApplyException {
        // The connection is taken from the session only when the statement is first prepared.
        if (!isInsertStmtPrepared()) {
            Connection customerDatabaseConnection = session.getDbConnection();

            prepareInsertStmt(customerDatabaseConnection);
        }

        return insertStmt;
    }

    /**
     * Method that returns the update prepared statement and prepares it if
     * necessary.
     * 
     * @return the PreparedStatement.
     * @throws MqtLatencyMaintenanceApplyException
     */
    private PreparedStatement getPreparedUpdateStmt() throws MqtLatencyMaintenanceApplyException {
        if (!isUpdateStmtPrepared()) {
            Connection customerDatabaseConnection = session.getDbConnection();

            prepareUpdateStmt(customerDatabaseConnection);
        }

        return updateStmt;

    }

    /**
     * Method that obtains a connection to the customer and prepares all the
     * statements necessary, using this connection.
     * 
     * @throws MqtLatencyMaintenanceApplyException
     */
    private void prepareApplyStatements() throws MqtLatencyMaintenanceApplyException {
        Connection customerDatabaseConnection = session.getDbConnection();
        prepareInsertStmt(customerDatabaseConnection);
        prepareUpdateStmt(customerDatabaseConnection);
    }

    /**
     * Method that prepares the insert statement for the specified Connection.
     * 
     * @param customerDatabaseConnection
     *            The given <code>Connection</code> to the customers database.
     * @throws MqtLatencyMaintenanceApplyException
     */
    private void prepareInsertStmt(Connection customerDatabaseConnection) throws MqtLatencyMaintenanceApplyException {
        try {
            // This overload does not check the field; the getter guards against preparing twice.
            insertStmt = customerDatabaseConnection.prepareStatement(INSERT_STATEMENT);
        } catch (SQLException e) {
            throw new MqtLatencyMaintenanceApplyException(e);
        }
    }

    /**
     * Method that prepares the update statement for the specified Connection.
     * 
     * @param customerDatabaseConnection
     *            The given <code>Connection</code> to the customers database.
     * @throws MqtLatencyMaintenanceApplyException
     */
    private void prepareUpdateStmt(Connection customerDatabaseConnection) throws MqtLatencyMaintenanceApplyException {
        try {
            updateStmt = customerDatabaseConnection.prepareStatement(UPDATE_STATEMENT);
        } catch (SQLException e) {
            throw new MqtLatencyMaintenanceApplyException(e);
        }
    }

}
