/*
 * Builds the list of published tables whose supplemental logging is still judged sufficient. For
 * each table returned by queryByTableType(0, "P") whose supplemental log name equals
 * CDC_SUPP_CAN_DISABLE ignoring case, the Handler asks an Oracle redo log configuration whether
 * its logging suffices. Sufficient tables go into the reply; insufficient ones have the name
 * cleared and the change committed to metadata. A checked exception from the check still lists the
 * table, while runtime exceptions end the request.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogConfig;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DefaultDb;

import java.io.Serializable;
import java.util.ArrayList;

public class MsgSupplementalLogEvalList extends CustomMessage {
	public static class Request extends CustomMessageRequest {
		private static final long serialVersionUID = 1L;

		public Request() {
		}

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
		 * Null until setResult; the handler sets a list, possibly empty, before replying.
		 */
		private ArrayList<String> tableNames = null;

		public Response() {
		}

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
			tableNames = result;
		}

		public ArrayList<String> getResult() {
			return tableNames;
		}
	}

	public static class Handler extends CustomMessageHandler {
		@Override
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive)
				throws AgentException {

			agentExecutive.ensureLoggedIn();

			Response response = new Response();
			response.setSuccess(true);

			MetadataModel metadataModel = agentExecutive.getMetadataModel();
			ArrayList<String> reply = new ArrayList<String>();

			ArrayList<TsTables> allPubTables = metadataModel.getTsTablesModel().queryByTableType(0, "P");

			for (TsTables pubTable : allPubTables) {

				String supLogName = pubTable.getSuppllogname();
				if (supLogName != null && supLogName.equalsIgnoreCase("CDC_SUPP_CAN_DISABLE")) {

					// The name combines the default database with the row's schema and table name
					// for the logging check.
					DbTableName tableName = DbTableName.getDbTableName(DefaultDb.DEFAULTDB, pubTable.getSchemaname(),
							pubTable.getTablename());
					// A log configuration is built for each matching table, and the cast means the
					// check expects an Oracle redo configuration.
					OracleRedoLogConfig logConfig = (OracleRedoLogConfig) LogConfigFactory.getLogConfig(agentExecutive.getDbConnection().getCustomerDatabaseParams(),
							null, true);

					try {
						if (logConfig.isSupplementalLoggingSufficient(tableName, true)) {
							reply.add(pubTable.getTablename());
						} else {
							// Logging is not sufficient: clear the supplemental log name
							pubTable.setSuppllognameNull();
							// Each cleared table is committed on its own, so earlier updates stay
							// committed even if a later table throws.
							metadataModel.getTsTablesModel().update(pubTable);
							metadataModel.commit();
						}
					} catch (RuntimeException e) {
						throw e; 
					} catch (Exception e) {
						reply.add(pubTable.getTablename());
					}
				}
			}

			response.setResult(reply);
			agentExecutive.sendReply(message, response);
		}
		
		@Override
		public Serializable getErrorReplyMessage(String error) {
			// Failure reply with the error text and a null table list.
			Response response = new Response();
			response.setSuccess(false);
			response.setError(error);
			return response;
		}

	}
}
