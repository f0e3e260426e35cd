/*
 * Answers a request for the table names in one schema of a named JDBC connection. handleMessage
 * checks the login, then hands the request's connection and user names to retrieveDBTables. That
 * method opens a connection through EsAgentUtils, reads the driver's table metadata, appends the
 * names straight into the response's list and closes the connection. On success the reply carries
 * status 0 and one empty status entry; an SQLException is rethrown as an AgentException, and
 * createErrorReply builds the status-1 form of the same message.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlGetDbTables;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.EsAgentUtils;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

public final class MsgXmlGetDbTablesHandler extends MessageHandler {
    
    /** Tables that are in the staging DB but that are not listed. */
    private static final ArrayList<String> TABLES_IGNORE = new ArrayList( 
      Arrays.asList( new String[] { "TS_AUTH", "TS_BOOKMARK", "TS_CONFAUD", "TS_DIRECTCONNECT",
                  "TS_FLATFILE", "TS_HDFS", "TS_CLOUDANT", "TS_WEB_HDFS" } ) );

    public void handleMessage(final MsgXmlGetDbTables message, final AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();

	    final MsgXmlGetDbTables.Request request = message.getRequest();
	    final MsgXmlGetDbTables.Response response = message.getResponse();

	    final String connectionName = request.getConnectionName();
        final String userName = request.getUserName();
        final MetadataModel metadataModel = agentExecutive.getMetadataModel();

		try {
            // The request's user name serves as the schema pattern, and names go directly into the
            // response list, so nothing is sent from here if the lookup throws.
            retrieveDBTables(connectionName, userName, response.getTableNames(), metadataModel);
        }
        catch ( SQLException e ) {
            // Wrapping keeps JDBC failures within the AgentException that handleMessage declares.
            throw new AgentException(e);
        }
        
        // Status 0 with an empty info entry mirrors createErrorReply, which puts the localized
        // error in the same slot with status 1.
        response.setStatus(0);
        response.getStatusInfo().add( "" );

        agentExecutive.sendReply(message);
    }

    private void retrieveDBTables(String connectionName, String schema, ArrayList<String> result, MetadataModel metadataModel)
            throws AgentException, SQLException {
        EsAgentUtils.JdbcConnectionInfo connInfo = EsAgentUtils.newJdbcConnection(connectionName, metadataModel);
        // A null result means the metadata model knows no connection by that name, reported with
        // the connectionNotFound key.
        if (connInfo == null) {
            throw new AgentException(new LocalizableString(ResourceKey.DMXmlMDAccessLayer_connectionNotFound, connectionName));
        }

        Connection dbConn = connInfo.getConnection();
        try {
            
            // Only ordinary and global temporary tables are requested, so views and other table
            // types are left out by the driver.
            String[] tableTypes = new String[2];
            tableTypes[0] = "TABLE";
            tableTypes[1] = "GLOBAL TEMPORARY";
 
            // "%" matches every table name, and a null catalog means the catalog does not narrow
            // the search.
            final String table = "%";
            final String catalog = null;
            
            final DatabaseMetaData metadata = dbConn.getMetaData();
            // Escaping with the driver's escape string makes wildcard characters in the schema
            // match literally; without it, "MY_SCHEMA" would also match "MYXSCHEMA".
            final String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern( schema, metadata.getSearchStringEscape() );
            
            ResultSet resultSet = metadata.getTables( catalog, escapedSchemaName, table, tableTypes);
            while (resultSet.next()) {
                String tableName = resultSet.getString("TABLE_NAME");
                // Falls back to a NAME column when TABLE_NAME is null.
                if (tableName == null) {
                    tableName = resultSet.getString("NAME");
                }

                // Ignore tables from the staging DB
                if( connectionName.equals( "Staging Database" ) && 
                        TABLES_IGNORE.contains( tableName ) ) {
                    continue;
                }

                result.add(tableName);
            }

        }
        finally {
            // Runs whether the loop completes or throws, so the connection opened above is closed
            // on every path.
            DbUtils.closeConnection( dbConn );
        }
    }

    /**
     * Builds a new message rather than reusing the request, with the localized error as its only
     * status entry.
     */
    public EaMessage createErrorReply(final String localizedError) {
	    final MsgXmlGetDbTables message = new MsgXmlGetDbTables();
	    final MsgXmlGetDbTables.Response response = message.getResponse();

        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
