/*
 * Checks whether a table exists by querying the DBC.Tables catalog view for a matching database
 * and table name through the connection layer's JDBC connection.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.TSUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class JDBCTDMetadataLayer extends DBMetadataLayer {

    public JDBCTDMetadataLayer(DBConnectionLayer connection) {

            super(connection);
    }

    @Override
    public boolean isTableExist(String schema, String table) throws AgentException {
        String select = "SELECT TableName FROM DBC.Tables WHERE DatabaseName = ? AND TableName = ?";
        try (PreparedStatement selectStmt = dbConnection.getConnection().prepareStatement(select)) {
            TSUtils.setQueryTimeOut(selectStmt);
        // A null schema is looked up as database PUBLIC.
        if (schema == null)
                selectStmt.setObject(1, "PUBLIC");
            else
                selectStmt.setObject(1, schema);
            selectStmt.setObject(2, table);

            ResultSet resultSet = selectStmt.executeQuery();

            // Any matching row means the table exists; the ResultSet closes with the statement
            // when the try-with-resources block ends.
            if (resultSet.next() == false) {
                return false;
            } else {
                return true;
            }
        } catch (SQLException e) {
            // Failures from prepare, timeout setup or the query are all wrapped with the same
            // error key.
            throw new AgentException(new LocalizableString(
                ResourceKey.DBMetadataLayer_jdbc_table_exists_error), e);
        }
    }
}
