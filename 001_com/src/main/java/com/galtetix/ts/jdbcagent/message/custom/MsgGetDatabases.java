/*
 * Lists the database names on the customer's database server for a client request. The Request
 * carries the connection parameters, and the Handler opens a connection with them, reads every
 * name from master.dbo.sysdatabases and replies with the names as an array. SQL failures come back
 * as an unsuccessful Response carrying a localizable error. Environment errors are rethrown as
 * AgentException for the caller to report.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Lists databases.
 */
public class MsgGetDatabases  extends CustomMessage
{
    public static class Request extends CustomMessageRequest
    {
        private static final long serialVersionUID = 1L;
        /**
         * Has only a setter; the Handler, as a nested class, reads the field directly.
         */
        private CustomerDatabaseParams customerDatabaseParams;

        public Request()
        {
        }

        public void setCustomerDatabaseParams(CustomerDatabaseParams customerDatabaseParams)
        {
            this.customerDatabaseParams = customerDatabaseParams;
        }

        @Override
        public CustomMessageHandler getHandler()
        {
            return new Handler();
        }
    }

    public static class Response implements Serializable
    {
        private static final long serialVersionUID = 1L;
        private String[] databases;
        private boolean success;
        /**
         * Stays null on success; the error is kept as a LocalizableString so that whoever reads it
         * can localize it.
         */
        private LocalizableString errorMessage = null;

        public Response()
        {
        }

        public boolean isSuccessful()
        {
            return this.success;
        }

        public LocalizableString getErrorMessage()
        {
            return this.errorMessage;
        }

        public void setSuccess(boolean success)
        {
            this.success = success;
        }

        public void setErrorMessages(LocalizableString errorMessage)
        {
            this.errorMessage = errorMessage;
        }

        public final String[] getDatabases()
        {
            return this.databases;
        }

        public final void setDatabases(String[] databases)
        {
            this.databases = databases;
        }
    }

    public static class Handler extends CustomMessageHandler
    {
        private Request request;

        public Handler()
        {
        }

        @Override
        public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException
        {
            agentExecutive.ensureAuthenticated();
            request = (Request)requestObj;
            Response response = new Response();
            ArrayList<String> result = new ArrayList<String>();

            TsEnvironment environment = TsEnvironment.getEnvironment();
            CustomerDatabaseParams customerDatabaseParams = request.customerDatabaseParams;
            // The parameters are required, but this check runs only when assertions are enabled.
            assert(customerDatabaseParams != null);

            Connection connection = null;
            Statement stmt = null;
            ResultSet resultSet = null;

            try
            {
                connection =
                    environment.openCustomerDatabaseConnection(customerDatabaseParams, "Get Databases");

                // The query below reads master.dbo.sysdatabases, so with assertions enabled this
                // check requires the Sybase product.
                assert(TransformationServerProduct.getProduct() == TransformationServerProduct.TSSYBASE);
                stmt = connection.createStatement();
                resultSet = stmt.executeQuery("SELECT name FROM master.dbo.sysdatabases");

                // Names are collected in the order the server returns them; the query has no ORDER
                // BY, so it does not fix that order.
                while (resultSet.next())
                {
                    String db = resultSet.getString(1);
                    result.add(db);
                }
            }
            catch (SQLException e)
            {
                // The reply reports the vendor error code, SQL state and message. The return skips
                // the success reply, and the finally block still closes the resources.
                Trace.traceAlways(e);
                response.setSuccess(false);
                response.setErrorMessages(new LocalizableString(
                        ResourceKey.MsgGetDatabases_SQLException, new Object[]{e.getErrorCode(),
                        e.getSQLState(), e.getMessage()}));
                agentExecutive.sendReply(message, response);
                return;
            }
            catch (EnvironmentUserException e)
            {
                throw new AgentException(e.getLocalizableMessage(), e);
            }
            finally
            {
                // Closed in reverse order of opening: result set, statement, then connection. Any
                // of them may still be null if an earlier step failed.
                DbUtils.closeResultSet(resultSet);
                DbUtils.closeStatement(stmt);
                DbUtils.closeConnection(connection);
            }
            response.setSuccess(true);
            // An empty server list gives an empty array with success true, not a failure.
            response.setDatabases((String[])result.toArray(new String[result.size()]));
            agentExecutive.sendReply(message, response);
        }

        @Override
        public Serializable getErrorReplyMessage(String localizedError)
        {
            // Carries only success false: localizedError is not stored, so errorMessage and
            // databases stay null.
            Response response = new Response();
            response.setSuccess(false);
            return response;
        }
    }
}
