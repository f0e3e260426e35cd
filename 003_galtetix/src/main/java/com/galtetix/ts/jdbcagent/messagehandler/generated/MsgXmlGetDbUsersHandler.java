/*
 * Lists the schema names reachable through a named JDBC connection, returned in the response's
 * user-name list. handleMessage checks the login and delegates to retrieveDbUsers, which opens the
 * connection via EsAgentUtils, walks the driver's schema metadata and closes the connection when
 * done. Each schema passes one of two exclusive filters: for the staging connection a fixed ignore
 * list, for any other connection the connection's own schema filter if it has one. Success replies
 * with status 0; SQL failures become AgentException, and createErrorReply gives the status-1
 * reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlGetDbUsers;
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

public final class MsgXmlGetDbUsersHandler extends MessageHandler {
    
    /** Schemas that are in the staging DB but that are not listed. */
    private static final ArrayList<String> SCHEMAS_IGNORE = new ArrayList( 
      Arrays.asList( new String[] { "PBPUBLIC", "POINTBASE" } ) );

    public void handleMessage(final MsgXmlGetDbUsers message, final AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();

	    final MsgXmlGetDbUsers.Request request = message.getRequest();
	    final MsgXmlGetDbUsers.Response response = message.getResponse();

	    final String connectionName = request.getConnectionName();
	    final MetadataModel metadataModel = agentExecutive.getMetadataModel();

        try {
            // Schemas are written into the response's user-name list, and the request supplies
            // only the connection name.
            retrieveDbUsers(connectionName, response.getUserNames(), metadataModel);
        }
        catch (SQLException e) {
            throw new AgentException(e);
        }
        
        response.setStatus(0);
        response.getStatusInfo().add( "" );

        agentExecutive.sendReply(message);
    }
    
    private void retrieveDbUsers(String connectionName, ArrayList<String> result, MetadataModel metadataModel) throws SQLException, AgentException {
        EsAgentUtils.JdbcConnectionInfo connInfo = EsAgentUtils.newJdbcConnection(connectionName, metadataModel);
        // Null means no connection of that name exists in the metadata model.
        if (connInfo == null) {
            throw new AgentException(new LocalizableString(ResourceKey.DMXmlMDAccessLayer_connectionNotFound, connectionName));
        }

        Connection dbConn = connInfo.getConnection();
        try {
            
            DatabaseMetaData metaData = dbConn.getMetaData();
            // Every schema the driver reports is read; all filtering happens in the loop below.
            ResultSet resultSet = metaData.getSchemas();
            while (resultSet.next()) {
                String schema = resultSet.getString("TABLE_SCHEM");
                /*
                 * On Sybase the schema may not be in "TABLE_SCHEM"; use "name" instead.
                 */
                if (schema == null && isSybase(connInfo)) {
                    // The URL check runs only for rows whose TABLE_SCHEM is null, so rows with a
                    // standard schema column never reach it.
                    schema = resultSet.getString("name");
                }
                
                
                // Rows with no name in either column are skipped instead of adding null to the
                // list.
                if( schema == null ) {
                    continue;                    
                }
                
                // Ignore schemas from the staging DB
                if( connectionName.equals( "Staging Database" ) ) {
                    // The staging branch never looks at a schema filter.
                    if( !SCHEMAS_IGNORE.contains( schema ) ) {
                        result.add(schema);                        
                    }  
                }
                else {
                    // If a schema filter is set then only list schemas from the filter list
                    String[] schemaFilter = connInfo.getSchemaFilter();
                    // A null or empty filter means no restriction. Entries are trimmed but the
                    // schema is not, and matching is case-sensitive: filter {" SALES ", "hr"}
                    // keeps "SALES" but drops "HR". The break stops duplicate filter entries from
                    // adding a schema twice.
                    if (schemaFilter != null && schemaFilter.length > 0) {
                        for (int i = 0; i < schemaFilter.length; i++) {
                            if (schema.equals(schemaFilter[i].trim())) {
                                result.add(schema);
                                break;
                            }
                        }
                    }
                    else {
                        // filter not set, list all schemas
                        result.add(schema);
                    }
                }
            }
        }
        finally {
            // Closes the connection on every path, including exceptions thrown inside the loop.
            DbUtils.closeConnection( dbConn );
        }
    }

    /**
     * @param connInfo the connection to check
     * @return true if the connection URL refers to Sybase
     */
    private boolean isSybase(EsAgentUtils.JdbcConnectionInfo connInfo) {
        // A case-insensitive substring test, so "sybase" anywhere in the URL, not only in the
        // driver prefix, gives true.
        String url = connInfo.getUrl();
        return (url.toLowerCase().indexOf("sybase") != -1);
    }

    /**
     * Builds a fresh status-1 message whose only status entry is the localized error.
     */
    public EaMessage createErrorReply(final String localizedError) {
	    final MsgXmlGetDbUsers message = new MsgXmlGetDbUsers();
	    final MsgXmlGetDbUsers.Response response = message.getResponse();

        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }


}
