/*
 * Runs a client-supplied SQL query on the customer database connection and returns the result as a
 * flat list of strings in the reply. handleMessage delegates to handleMessageImpl, which checks
 * login, presets a success SQL code and state, then calls handleSqlExecution. An SQLException is
 * written into the response as status 1 with the driver's code, state and message, and the reply
 * is still sent. Any other exception is rethrown as AgentException without a reply.
 * handleSqlExecution commits after reading, so the query ends its transaction, and it rolls back
 * on any failure before the commit.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSolidSqlRead;
import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedList;

public final class MsgSolidSqlReadHandler extends MessageHandler
{
    /**
     * Upper bound on rows copied into the reply; a further row past this sets the overflow flag
     * instead of being returned.
     */
    private static final int MAX_RESULT_ROW_COUNT = 1000;
    /**
     * Success values written before execution, so a run that hits no SQLException reports code 0
     * and this state.
     */
    private static final int DEFAULT_SQL_CODE = 0;
    private static final String DEFAULT_SQL_STATE = "00000";

    /**
     * The reply is sent only when handleMessageImpl returns normally; a caught SQLException counts
     * as normal, since it is already folded into the response.
     */
    public void handleMessage(MsgSolidSqlRead message, AgentExecutive agentExecutive) throws AgentException
    {
        try
        {
            handleMessageImpl(message, agentExecutive);
        }
        catch (AgentException e)
        {
            // Rethrown as is, so the general catch below does not wrap it a second time.
            throw e;
        }
        catch (Exception e)
        {
            throw new AgentException(e);
        }

        agentExecutive.sendReply(message);
    }

    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        // Fresh message with status 1 and the given text, where null becomes an empty string; the
        // SQL code and state keep the success defaults because no driver error is attached.
        MsgSolidSqlRead message = new MsgSolidSqlRead();

        MsgSolidSqlRead.Response response = message.getResponse();
        response.setStatus((byte)1);
        response.getStatusInfo().add(localizedError==null?"":localizedError);
        response.setSqlErrorCode(DEFAULT_SQL_CODE);
        response.setSqlErrorState(DEFAULT_SQL_STATE);

        return message;
    }

    private void handleMessageImpl(MsgSolidSqlRead message, AgentExecutive agentExecutive) throws AgentException
    {
        // Login is checked before a connection is fetched, so a failure here throws without
        // touching the database.
        agentExecutive.ensureLoggedIn();

        // Set first so the SQLException branch below can overwrite them with the driver's values.
        message.getResponse().setSqlErrorCode(DEFAULT_SQL_CODE);
        message.getResponse().setSqlErrorState(DEFAULT_SQL_STATE);

        CustomerDbConnectionLayer custDbCon = agentExecutive.getDbConnection();
        Connection jdbcCon = custDbCon.getConnection();

        try 
        {
            // Handle the SQL
            handleSqlExecution(jdbcCon, message);            
        }
        catch (SQLException e) 
        {
            MsgSolidSqlRead.Response response = message.getResponse();
            response.setStatus((byte)1);
            // Null message and SQL state become empty strings, so these response fields never
            // receive null.
            response.getStatusInfo().add(e.getLocalizedMessage()==null?"":e.getLocalizedMessage());
            response.setSqlErrorCode(e.getErrorCode());
            response.setSqlErrorState(e.getSQLState()==null?"":e.getSQLState());
        }
    }


    // Execute the SQL.  Throws if an error.  The given Connection is guaranteed non-null.
    private void handleSqlExecution(Connection jdbcCon, MsgSolidSqlRead message) throws SQLException
    {
        // Stays false until commit succeeds; the finally block rolls back while it is false,
        // including when executeQuery, reading or commit itself throws.
        boolean haveCommitted = false;
        Statement statement = jdbcCon.createStatement();

        try
        {
            int rowCount = 0;

            // Names and cells are gathered locally and copied into the response only after commit,
            // so a failure part-way leaves the response's column and cell lists empty.
            LinkedList<String> columnNames = new LinkedList<String>();
            LinkedList<String> dataCells = new LinkedList<String>();

            ResultSet resultSet = statement.executeQuery(message.getRequest().getSqlStatement());

            try
            {
                ResultSetMetaData metaData = resultSet.getMetaData();
                int columnCount = metaData.getColumnCount();

                // JDBC columns are 1-based, so the loop runs from 1 to columnCount.
                for (int i = 1; i <= columnCount; i++)
                {
                    String colName = metaData.getColumnName(i);
                    colName = colName==null?"":colName;
                    columnNames.addLast(colName);
                }

                // rowCount is tested first so next() is not called once the limit is held. Cells
                // are stored row by row: 3 columns and 2 rows give 6 strings, row 1's three values
                // then row 2's. Null values become empty strings, so SQL NULL and an empty string
                // look alike.
                while (rowCount < MAX_RESULT_ROW_COUNT && resultSet.next())
                {
                    for (int i = 1; i <= columnCount; i++)
                    {
                        String value = resultSet.getString(i);
                        value = value==null?"":value;
                        dataCells.addLast(value);
                    }

                    rowCount++;
                }

                // After exactly 1000 rows the cursor has not moved past them, so one more next()
                // probes for a further row; a result of exactly 1000 rows leaves the flag unset.
                if (rowCount >= MAX_RESULT_ROW_COUNT && resultSet.next())
                {
                    message.getResponse().setOverflowFlag((byte)1);
                }

            }
            finally
            {
                // Closed before the commit, whether reading succeeds or throws.
                DbUtils.closeResultSet(resultSet);
            }

            jdbcCon.commit();
            haveCommitted = true;

            MsgSolidSqlRead.Response response = message.getResponse();
            ArrayList<String> responseColumnNames = response.getColumnNames();
            ArrayList<String> responseDataCells = response.getDataCells();

            responseColumnNames.ensureCapacity(columnNames.size());
            responseDataCells.ensureCapacity(dataCells.size());

            responseColumnNames.addAll(columnNames);
            responseDataCells.addAll(dataCells);
        }
        finally
        {
            if (!haveCommitted)
            {
                tryRollback(jdbcCon);
            }

            DbUtils.closeStatement(statement);
        }
    }

    /**
     * Rollback failures are traced and swallowed so they cannot replace the exception already
     * leaving handleSqlExecution.
     */
    private void tryRollback(Connection con)
    {
        if (con != null)
        {
            try
            {
                con.rollback();
            }
            catch (Exception e)
            {
                Trace.traceAlways(e);

                // ignore the exception
            }
        }
    }

}
