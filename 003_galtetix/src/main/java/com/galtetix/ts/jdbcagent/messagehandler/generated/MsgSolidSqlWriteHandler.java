/*
 * Runs a client-supplied SQL update statement on the customer database connection and returns the
 * affected row count. handleMessage calls handleMessageImpl, which checks login, presets success
 * SQL code and state, and runs handleSqlExecution. An SQLException is written into the response
 * with status 1 and the driver's code, state and message, and the reply is still sent; other
 * exceptions become AgentException with no reply. The statement is committed right after it runs
 * and rolled back if anything fails before the commit completes.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSolidSqlWrite;
import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public final class MsgSolidSqlWriteHandler extends MessageHandler
{
    /**
     * Success values preset on every response; replaced only when an SQLException is caught.
     */
    private static final int DEFAULT_SQL_CODE = 0;
    private static final String DEFAULT_SQL_STATE = "00000";

    /**
     * The reply goes out only after handleMessageImpl returns; SQLExceptions are absorbed there,
     * so only other failures skip it.
     */
    public void handleMessage(MsgSolidSqlWrite message, AgentExecutive agentExecutive) throws AgentException
    {
        try
        {
            handleMessageImpl(message, agentExecutive);
        }
        catch (AgentException e)
        {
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
        // Failure reply built from scratch: status 1, the text with null turned into an empty
        // string, and the success SQL defaults since no driver error is known.
        MsgSolidSqlWrite message = new MsgSolidSqlWrite();

        MsgSolidSqlWrite.Response response = message.getResponse();
        response.setStatus((byte)1);
        response.getStatusInfo().add(localizedError==null?"":localizedError);
        response.setSqlErrorCode(DEFAULT_SQL_CODE);
        response.setSqlErrorState(DEFAULT_SQL_STATE);

        return message;
    }

    private void handleMessageImpl(MsgSolidSqlWrite message, AgentExecutive agentExecutive) throws AgentException
    {
        // Checked before the connection is fetched, so a failure here never reaches the database.
        agentExecutive.ensureLoggedIn();

        message.getResponse().setSqlErrorCode(DEFAULT_SQL_CODE);
        message.getResponse().setSqlErrorState(DEFAULT_SQL_STATE);

        CustomerDbConnectionLayer custDbCon = agentExecutive.getDbConnection();
        Connection jdbcCon = custDbCon.getConnection();

        try
        {
            handleSqlExecution(jdbcCon, message);
        }
        catch (SQLException e)
        {
            MsgSolidSqlWrite.Response response = message.getResponse();
            response.setStatus((byte)1);
            // Null message and state become empty strings, so the response gets no null text.
            response.getStatusInfo().add(e.getLocalizedMessage()==null?"":e.getLocalizedMessage());
            response.setSqlErrorCode(e.getErrorCode());
            response.setSqlErrorState(e.getSQLState()==null?"":e.getSQLState());
        }
    }

    // Execute the SQL.  Throws if an error.  The given Connection is guaranteed non-null.
    private void handleSqlExecution(Connection jdbcCon, MsgSolidSqlWrite message) throws SQLException
    {
        // Created outside both try blocks, so the outer finally closes it on every path once it
        // exists.
        Statement statement = jdbcCon.createStatement();

        try
        {
            // The inner try/finally rolls back before the outer finally closes the statement, so
            // rollback happens while the statement is still open.
            boolean haveCommitted = false;

            try
            {
                int rowsAffected = statement.executeUpdate(message.getRequest().getSqlStatement());
                // Set before commit: if commit then throws, the response keeps this count
                // alongside the error status.
                message.getResponse().setRowsAffected(rowsAffected);

                jdbcCon.commit();
                haveCommitted = true;
            }
            finally
            {
                if (!haveCommitted)
                {
                    tryRollback(jdbcCon);
                }
            }
        }
        finally
        {
            DbUtils.closeStatement(statement);
        }
    }


    /**
     * Best-effort rollback: failures are traced and ignored so they cannot mask the exception
     * already propagating.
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
