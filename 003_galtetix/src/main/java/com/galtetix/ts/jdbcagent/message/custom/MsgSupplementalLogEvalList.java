/*
 * Checks supplemental logging for the default database's tables of type "P" whose supplemental log
 * name is CDC_SUPP_CAN_DISABLE. Each such table is tested against the Oracle redo log
 * configuration for the agent's connection. Tables with sufficient logging are returned by bare
 * table name, without schema. The rest have the log name cleared in metadata, committed one table
 * at a time.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogConfig;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DefaultDb;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Evaluates whether the published tables marked CDC_SUPP_CAN_DISABLE
 * have sufficient supplemental logging defined.
 */
public class MsgSupplementalLogEvalList extends CustomMessage {

    public static class Request extends CustomMessageRequest {
        private static final long serialVersionUID = 1L;

        @Override
        public CustomMessageHandler getHandler() {
            return new Handler();
        }
    }

    public static class Response implements Serializable {
        private static final long serialVersionUID = 1L;
        private boolean success;
        private String error;
        /**
         * Null until setResult; handleRequest always sets a list, which is empty when no table
         * qualifies.
         */
        private ArrayList<String> tableNames = null;

        void setSuccess(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getError() {
            return error;
        }

        void setResult(ArrayList<String> result) {
            this.tableNames = result;
        }

        public ArrayList<String> getResult() {
            return tableNames;
        }

    }

    public static class Handler extends CustomMessageHandler {

        @Override
        public void handleRequest(MsgTsjavaTools message, Object request, AgentExecutive agentExecutive)
                throws AgentException {
            agentExecutive.ensureLoggedIn();
            Response response = new Response();
            // Success is set before any work; error replies come only from getErrorReplyMessage.
            response.setSuccess(true);
            MetadataModel metadataModel = agentExecutive.getMetadataModel();
            ArrayList<String> reply = new ArrayList<String>();
            // Only rows of table type "P" in the default database are examined.
            ArrayList<TsTables> allPubTables = metadataModel.getTsTablesModel().queryByTableType(CustomerDatabaseParams.DEFAULT_DATABASE_ID, "P");
            for (TsTables pubTable : allPubTables) {
            	String supLogName = pubTable.getSuppllogname();
				// Skips tables whose log name is null or anything other than CDC_SUPP_CAN_DISABLE;
				// the match ignores case.
				if (supLogName == null || !supLogName.equalsIgnoreCase("CDC_SUPP_CAN_DISABLE")) {
					continue;
				}
                DbTableName tableName = DbTableName.getDbTableName(DefaultDb.DEFAULTDB, pubTable.getSchemaname(), pubTable.getTablename());
				// Obtained again for each table. The cast requires the factory to return an
				// OracleRedoLogConfig for the current connection's parameters, and because it sits
				// outside the try, a failure here ends the whole request.
				OracleRedoLogConfig logConfig = (OracleRedoLogConfig) LogConfigFactory.getLogConfig(agentExecutive.getDbConnection().getCustomerDatabaseParams(), null, true);
				
                try {
                	// A table with sufficient logging keeps its marker and is listed in the reply.
                	if (logConfig.isSupplementalLoggingSufficient(tableName, true)){
                		reply.add(pubTable.getTablename());
                	} else {
                		// Insufficient logging clears the marker and commits right away, so
                		// updates to earlier tables stay committed even if a later table fails.
                		pubTable.setSuppllognameNull();
                    	metadataModel.getTsTablesModel().update(pubTable);
                    	metadataModel.commit();
                	}
                } catch (Exception e) {
                	// Any exception from the check, update or commit counts the table as kept, so
                	// it is listed as if its logging were sufficient.
                	reply.add(pubTable.getTablename());
                }
            }
            response.setResult(reply);
            agentExecutive.sendReply(message, response);
        }
        @Override
        public Serializable getErrorReplyMessage(String error) {
            // Error reply: success false with the localized text and a null result list.
            Response response = new Response();
            response.setSuccess(false);
            response.setError(error);
            return response;
        }
    }
}
