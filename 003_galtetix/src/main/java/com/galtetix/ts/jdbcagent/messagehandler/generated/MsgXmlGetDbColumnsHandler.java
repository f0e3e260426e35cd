package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlGetDbColumns;
import com.galtetix.dbxml.xtrans.dbxml.Meta4JTable;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.DbPrimaryKeyColumn;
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
import java.util.HashMap;
import java.util.Vector;

/**
 * Handler for MsgXmlGetDbColumns messages.
 *
 * Gets the columns information from RDBMS.
 *
 */
public final class MsgXmlGetDbColumnsHandler extends MessageHandler
{


    public MsgXmlGetDbColumnsHandler()
    {
        super();
    }

    /**
     * Handles incoming messages of type: MsgXmlGetDbColumns
     */
    public void handleMessage(MsgXmlGetDbColumns message, AgentExecutive agentExecutive) throws AgentException
    {
        agentExecutive.ensureLoggedIn();

        MsgXmlGetDbColumns.Request request = message.getRequest();

        MsgXmlGetDbColumns.Response response = message.getResponse();

        String connectionName = request.getConnectionName();
        String userName = request.getUserName();
        String tableName = request.getTableName();

        MetadataModel metadataModel = agentExecutive.getMetadataModel();

        // The request's user name is used as the schema for both metadata lookups.
        try
        {
            // Retrieve the DB columns information for a single table.
            retrieveDBColumnsInfo(connectionName, userName, tableName, response.getColumns(), metadataModel);
        }
        catch (SQLException e)
        {
            // Driver errors are wrapped so they leave through the same AgentException path as
            // every other failure.
            throw new AgentException(e);
        }

        response.setStatus(0);
        response.getStatusInfo().add("");

        agentExecutive.sendReply(message);
    }


    /**
     * Appends one entry per column of schemaName.tableName. The JDBC connection opened here is
     * always closed in the finally block, including when an exception is thrown.
     */
    private void retrieveDBColumnsInfo(String connectionName, String schemaName, String tableName, java.util.ArrayList<MsgXmlGetDbColumns.Response.Columns> result, MetadataModel metadataModel) throws AgentException, SQLException
    {
        // Obtain the jdbc connection for the specified connection name.
        // Returns null if connection is not found.

        EsAgentUtils.JdbcConnectionInfo connInfo = EsAgentUtils.newJdbcConnection(connectionName, metadataModel);

        // Null means no connection is stored under that name, so nothing has been opened yet and
        // there is nothing to close.
        if (connInfo == null)
        {
            throw new AgentException(new LocalizableString(ResourceKey.DMXmlMDAccessLayer_connectionNotFound, connectionName));
        }
        Connection dbConn = connInfo.getConnection();

        try
        {
            // A null catalog means the catalog is not used to narrow the search.
            String catalog = null;
            DatabaseMetaData metaData = dbConn.getMetaData();

            // Build primary key dictionary for this table we are looking at
            HashMap<String, DbPrimaryKeyColumn> keysName = new HashMap<String, DbPrimaryKeyColumn>(); // HashTable of key (column name), element DbPrimaryKeyColumn object
            // Maps column name to KEY_SEQ, which is the 1-based position in the primary key.
            // Matching later uses exact string equality on the name.
            ResultSet rs = metaData.getPrimaryKeys(catalog, schemaName, tableName);
            try
            {
                while (rs.next())
                {
                    DbPrimaryKeyColumn col = new DbPrimaryKeyColumn();
                    col.setColumnName(rs.getString("COLUMN_NAME"));
                    col.setKeySequence(rs.getInt("KEY_SEQ"));
                    keysName.put(col.getColumnName(), col);
                }
            }
            finally
            {
                // Closed even if reading a row throws, before the column query opens its own
                // results.
                DbUtils.closeResultSet(rs);
            }

            /*
             * Get the column information from the database metadata.
             */
            Vector rowData = Meta4JTable.getColumnsInfo(metaData, schemaName, tableName);
            // Row 0 of rowData holds the headings, and data rows start at index 1. If only the
            // heading row exists, result stays empty.
            Vector head = (Vector )rowData.get(0);
            // Start from i = 1 to exclude the heading.
            String colName, columnType;
            int columnSize, dataType, isNull;
            String scaleStr;
            int   scale;

            if (rowData.size() > 1)
            {
                for (int i = 1; i < rowData.size(); i++)
                {
                    MsgXmlGetDbColumns.Response.Columns currMsg = new MsgXmlGetDbColumns.Response.Columns();

                    Vector currentRow = (Vector )rowData.get(i);
                    /*
                     * If the heading has no "COLUMN_NAME" column, the column name
                     * is taken from position 3, after the "CATALOG", "OWNER" and
                     * "TABLE NAME" elements.
                     */

                    int columnNamePosition = head.indexOf("COLUMN_NAME");
                    if (columnNamePosition == -1)
                    {
                        // Fallback for a heading row without "COLUMN_NAME": index 3, counted from
                        // zero after the catalog, owner and table name.
                        columnNamePosition = 3;
                    }

                    // Retrieve the necessary Column information
                    colName = currentRow.elementAt(columnNamePosition).toString();
                    // TYPE_NAME, DATA_TYPE, COLUMN_SIZE, DECIMAL_DIGITS and NULLABLE have no
                    // fallback position, so each must appear in the heading row.
                    columnType = currentRow.elementAt(head.indexOf("TYPE_NAME")).toString();

                    dataType = Integer.parseInt(currentRow.elementAt(head.indexOf("DATA_TYPE")).toString());

                    currMsg.setName(colName);
                    currMsg.setColumnType(dataType);
                    currMsg.setColumnTypeName(columnType);

                    // Determine what type of key this column represents, if any.
                    if (keysName.containsKey(colName))
                    {
                        DbPrimaryKeyColumn colMessage = keysName.get(colName);
                        int keySeq = colMessage.getKeySequence();
                        // The key sequence is sent as a byte. For example, the second column of a
                        // two-column key gets 2. Zero means the column is not part of the primary
                        // key.
                        currMsg.setKey((byte )keySeq);
                    }
                    else
                    {
                        // This column does not represent any primary key information.
                        currMsg.setKey( (byte )0);
                    }

                    columnSize = Integer.parseInt(currentRow.elementAt(head.indexOf("COLUMN_SIZE")).toString());
                    scaleStr = currentRow.elementAt(head.indexOf("DECIMAL_DIGITS")).toString();
                    // Any other text that is not a number throws NumberFormatException from
                    // parseInt.
                    if (scaleStr.equals(""))
                    {
                        // Some driver may not provide information on scale value
                        // if it does not apply to that particular data type
                        scale = 0;
                    }
                    else
                    {
                        scale = Integer.parseInt(scaleStr);
                    }
                    // Boolean.valueOf gives true only for the text "true", ignoring case. Every
                    // other value yields 0.
                    isNull = (Boolean.valueOf(currentRow.elementAt(head.indexOf("NULLABLE")).toString()).booleanValue()) ? 1 : 0;

                    // COLUMN_SIZE is reported as the column's precision.
                    currMsg.setPrecision(columnSize);
                    currMsg.setScale(scale);
                    if (isNull == 1)
                    {
                        currMsg.setNullable( (byte )1);
                    }
                    else
                    {
                        currMsg.setNullable( (byte )0);
                    }

                    // At this point, we have obtain all the information needed
                    // for the current column.  We can now append the information at
                    // the end of the result vector.
                    result.add(currMsg);
                }
            }
        }
        finally
        {
            // Closes the connection obtained above on every path, whether the method returns
            // normally or throws.
            DbUtils.closeConnection(dbConn);
        }
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#createErrorReply(java.lang.String)
     */
    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        MsgXmlGetDbColumns message = new MsgXmlGetDbColumns();
        MsgXmlGetDbColumns.Response response = message.getResponse();

        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
