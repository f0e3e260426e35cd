/*
 * Lets a remote client read, and optionally clear, the stored refresh-loader recovery SQL for one
 * schema and table. The client fills Request with the schema, the table and a clear flag, and
 * getHandler returns a new Handler for it. handleRequest checks authentication, reads the SQL
 * through RepairSqlUtils, then sets it to null when clear is 1. It replies with a Response that
 * carries the SQL as it was before any clearing. A SQLException is traced and rethrown as
 * AgentException, and getErrorReplyMessage builds the failure Response.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.target.apply.RepairSqlUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;
import java.sql.SQLException;

public class MsgViewRepairSql extends CustomMessage {

    public static class Request extends CustomMessageRequest
    {
        private static final long serialVersionUID = 1L;

        private String schema;
        private String tableName;
        /**
         * Only the value 1 clears the stored SQL; any other value, including the default 0, leaves
         * it unchanged.
         */
        private int clear;

        public void setClear(int clear) {
            this.clear = clear;
        }
        public void setTableName(String tableName) {
            this.tableName = tableName;
        }
        public void setSchema(String schema) {
            this.schema = schema;
        }

        @Override
        public CustomMessageHandler getHandler() {
            return new Handler();
        }
    }

    public static class Response implements Serializable
    {
        private static final long serialVersionUID = 1L;
        /**
         * Holds the value read before any clearing, so a clear request still returns what had been
         * stored.
         */
        private String refreshLoaderRecoverSql;
        private boolean success;
        private LocalizableString errorMessage = null;

        public boolean isSuccess() {
            return success;
        }

        public LocalizableString getErrorMessage() {
            return errorMessage;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setErrorMessages(LocalizableString errorMessage) {
            this.errorMessage = errorMessage;
        }

        public final String getRefreshLoaderRecoverSql() {
            return refreshLoaderRecoverSql;
        }

        public final void setRefreshLoaderRecoverSql(String refreshLoaderRecoverSql) {
            this.refreshLoaderRecoverSql = refreshLoaderRecoverSql;
        }
    }

    public static class Handler extends CustomMessageHandler {

        /**
         * Set on each handleRequest call; since getHandler creates a new Handler per request, the
         * field is not shared between requests.
         */
        private Request request;

        @Override
        public void handleRequest(MsgTsjavaTools message,
                                  Object requestObj,
                                  AgentExecutive agentExecutive) throws AgentException {
            // Runs before the request is read, so no database call is made until authentication
            // has been checked.
            agentExecutive.ensureAuthenticated();
            request = (Request) requestObj;
            Response response = new Response();
            String schema = request.schema;
            String tableName = request.tableName;
            int clear = request.clear;
            String recoverSql = null;
            try {
                // The read must come before the update so the reply holds the old value; in the
                // reverse order a clear request would always return null.
                recoverSql = RepairSqlUtils.getRefreshLoaderRecoverSql(null, schema, tableName);
                if (clear == 1) {
                    RepairSqlUtils.updateRefreshLoaderRecoverSql(null, schema, tableName, null);
                }
            } catch (SQLException e) {
                Trace.traceAlways(e);
                // Because the exception escapes, success is set to true only on the path where
                // both database calls returned.
                throw new AgentException(e);
            }
            response.setSuccess(true);
            response.setRefreshLoaderRecoverSql(recoverSql);
            agentExecutive.sendReply(message, response);
        }

        @Override
        public Serializable getErrorReplyMessage(String localizedError) {
            Response response = new Response();
            response.setSuccess(false);
            return response;
        }
    }
}
