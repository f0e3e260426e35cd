package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.AgentMessage;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Reads the JDBC PB system catalog tables to answer metadata questions for a JDBCPBConnection.
 */
public class JDBCPBMetadataLayer extends DBMetadataLayer {

    /**
     * This is the result-set column name that getMsgVector checks when filtering rows by schema.
     */
    private final static String SCHEMA = "TABLE_SCHEM";

    /**
     * Constructor.
     *
     * @param conn
     */
    public JDBCPBMetadataLayer(DBConnectionLayer conn) {
        super(conn);
    }

    /**
     * Get column names array list from table by specified schema
     * name
     *
     * @param p_Schema
     * @param p_Table
     * @return ArrayList
     * @throws AgentException Agent error
     */
    public ArrayList getDBColumnNames(String p_Schema, String p_Table)
            throws AgentException {

        String select = "SELECT SYSCOLUMNS.COLUMNNAME FROM SYSCOLUMNS, "
                + "SYSTABLES, SYSSCHEMATA WHERE SYSTABLES.TABLENAME = ? AND "
                + "SYSSCHEMATA.SCHEMANAME = ? AND SYSTABLES.SCHEMAID = "
                + "SYSSCHEMATA.SCHEMAID AND SYSCOLUMNS.TABLEID=SYSTABLES.TABLEID";

        PreparedStatement selectStmt = null;
        ResultSet resultSet = null;
        try {
            selectStmt = dbConnection.getConnection().prepareStatement(select);
            TSUtils.setQueryTimeOut(selectStmt);
            selectStmt.setObject(1, p_Table);
            // A null schema is looked up as PUBLIC. Here the table name binds first and the schema
            // second, matching the order of the query's placeholders.
            if (p_Schema == null) {
                selectStmt.setObject(2, "PUBLIC");
            } else {
                selectStmt.setObject(2, p_Schema);
            }
            resultSet = selectStmt.executeQuery();
            return this.getMsgVector(resultSet);
        } catch (final SQLException e) {
            throw new AgentException(new LocalizableString(ResourceKey.DBMetadataLayer_jdbc_get_column_names_error), e);
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(selectStmt);
        }
    }

    /**
     * Get primary key list by table name and schema
     *
     * @param p_Schema
     * @param p_Table
     * @return ArrayList of primary key columns
     * @throws AgentException Agent error
     */
    public ArrayList getDBPrimaryKeyColumnNames(String p_Schema, String p_Table)
            throws AgentException {

        String select = "SELECT SYSCOLUMNS.COLUMNNAME FROM SYSCOLUMNS INNER JOIN SYSTABLES ON SYSTABLES.TABLEID=SYSCOLUMNS.TABLEID INNER JOIN SYSSCHEMATA ON SYSSCHEMATA.SCHEMAID=SYSTABLES.SCHEMAID INNER JOIN SYSTABLECONSTRAINTS ON SYSTABLES.SCHEMAID = SYSTABLECONSTRAINTS.SCHEMAID  AND SYSTABLES.TABLEID = SYSTABLECONSTRAINTS.TABLEID INNER JOIN SYSKEYCONSTRAINTCOLUMNS ON SYSTABLECONSTRAINTS.SCHEMAID = SYSKEYCONSTRAINTCOLUMNS.CONSTRAINTSCHEMAID AND SYSTABLECONSTRAINTS.TABLEID = SYSKEYCONSTRAINTCOLUMNS.CONSTRAINTTABLEID AND SYSTABLECONSTRAINTS.CONSTRAINTID = SYSKEYCONSTRAINTCOLUMNS.CONSTRAINTID AND SYSKEYCONSTRAINTCOLUMNS.COLUMNID = SYSCOLUMNS.COLUMNID WHERE SYSSCHEMATA.SCHEMANAME = ? AND SYSTABLES.TABLENAME = ? AND SYSTABLECONSTRAINTS.TYPE = 'P'";

        ResultSet resultSet = null;
        PreparedStatement selectStmt = null;
        try {
            selectStmt = dbConnection.getConnection().prepareStatement(select);
            TSUtils.setQueryTimeOut(selectStmt);
            // The placeholder order is reversed from getDBColumnNames, with the schema first, and
            // a null schema again means PUBLIC.
            if (p_Schema == null) {
                selectStmt.setObject(1, "PUBLIC");
            } else {
                selectStmt.setObject(1, p_Schema);
            }
            selectStmt.setObject(2, p_Table);
            resultSet = selectStmt.executeQuery();
            return this.getMsgVector(resultSet);
        } catch (final SQLException e) {
            throw new AgentException(new LocalizableString(ResourceKey.DBMetadataLayer_jdbc_get_keycolumn_names_error), e);
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(selectStmt);
        }
    }

    /**
     * Converts a result set into a list of Agent messages, one per row
     *
     * @param p_ResultSet result Set to convert it to an array of Agent messages
     * @return result Set as an array of Agent messages
     * @throws AgentException Agent error
     */
    private ArrayList getMsgVector(ResultSet p_ResultSet)
            throws AgentException {
        final ArrayList result;
        final AgentMessage msgTemplate;
        AgentMessage msg;
        ResultSetMetaData metadata;
        int colCount, i;
        final String[] colNames;

        result = new ArrayList();                  // Init Messages Vector
        msgTemplate = new AgentMessage();              // Init Column name template
        msg = null;
        try {
            metadata = p_ResultSet.getMetaData(); // Get metaData-object
            colCount = metadata.getColumnCount();       // Get number of columns in resultSet
            colNames = new String[colCount];
            // Обработка имени колонки и её типа
            for (i = 0; i < colCount; i += 1) {
                colNames[i] = metadata.getColumnName(i + 1);
                // Add a field to message (name, type, value)
                msgTemplate.addField(colNames[i], metadata.getColumnType(i + 1), null);
            }
            // Returns one AgentMessage per row, each holding every column of the result set. An
            // empty result gives an empty list.
            while (p_ResultSet.next()) {
                boolean isAvailable;
                try {
                    msg = (AgentMessage) msgTemplate.clone();
                    isAvailable = false;
                    i = 0;
                } catch (final CloneNotSupportedException e) {
                    throw new AgentException(new LocalizableString(ResourceKey.DBMetadataLayer_clone_not_support), e);
                }
                // When a row is filtered out, the loop stops early. That message is then dropped,
                // so its partly filled fields are never seen.
                for (; i < colCount; i++) {
                    // product 5 only lists rows from the STAGE schema
                    if (colNames[i].equals(SCHEMA) && TransformationServerProduct.getProduct() == TransformationServerProduct.TSES) {
                        if (!p_ResultSet.getObject(i + 1).toString().equalsIgnoreCase("STAGE")) {
                            isAvailable = true;
                            break;
                        }
                    }
                    msg.set(colNames[i], p_ResultSet.getObject(i + 1));
                }
                // isAvailable being true means the row is excluded from the result.
                if (!isAvailable) {
                    result.add(msg);                // Add message to result vector
                }
            }
            return result;
        } catch (final SQLException e) {
            throw new AgentException(new LocalizableString(ResourceKey.DBMetadataLayer_jdbc_results_set), e);
        }
    }

    @Override
    public boolean isTableExist(String p_Schema, String p_Table)
            throws AgentException {

        // The :NAME: placeholders use the parameter syntax that execSQLStatement rewrites to '?'.
        // The field names below must match them exactly.
        final String select
                = "SELECT * FROM SYSTABLES, SYSSCHEMATA "
                + "WHERE SCHEMANAME = :SCHNAME: AND TABLENAME = :TABLENAME: "
                + "AND SYSTABLES.SCHEMAID = SYSSCHEMATA.SCHEMAID";

        final AgentMessage whereClause = new AgentMessage();
        // As in the other lookups, a null schema is replaced with PUBLIC.
        whereClause.addField("SCHNAME", java.sql.Types.VARCHAR, p_Schema == null ? "PUBLIC" : p_Schema);
        whereClause.addField("TABLENAME", java.sql.Types.VARCHAR, p_Table);
        final ArrayList result;
        result = dbConnection.execSQLStatement(select, whereClause);

        // Build the result.
        if (result.size() > 0) {
            return true;
        }
        return false;
    }
}
