/*
 * Defines the request, reply and status codes for checking configuration settings. The Request
 * names one check by an int code and carries database parameters plus Oracle archive, log-shipping
 * and ASM settings. The Response reports a status from the STATUS_ constants, an error text,
 * warnings and whether the database connection is remote. The Handler's error reply always carries
 * STATUS_ERROR together with the localized error text.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleRedoEnvironment;

import java.io.Serializable;

/**
 * Checks the configuration parameters.
 */
public class MsgConfigVerification extends CustomMessage {
	public static class Request extends CustomMessageRequest {
		private static final long serialVersionUID = 1L;
		/**
		 * Used to check if asm connection is good
		 */
		public static final int verifyAsmConnection = 1;
		/**
		 * Codes stored in configurationToVerify through verifyAsmConnection(int).
		 */
		public static final int verifyIsDbConnectionRemote = 2;
		public static final int verifylogShipping = 3;
		public static final int verifyRemoteLogReading = 4;

		/**
		 * Holds one of the verify codes above; 0, the default, matches none of them.
		 */
		private int configurationToVerify;
		private CustomerDatabaseParams customerDatabaseParams;
		
		
		/**
		 * Each of these stays null, 0 or false until its setter is called.
		 */
		private String oraArchiveDir;
		private String oraArchiveLogPathUserExit;
		private int oraArchiveDestinationId;
		private boolean oraLogShippingbyDataGuard;
		private String oraAsmSid;		
		

		public void verifyAsmConnection(int configurationToVerify) {
			this.configurationToVerify = configurationToVerify;
		}
		
		public void setCustomerDatabaseParams(CustomerDatabaseParams customerDatabaseParams) {
			this.customerDatabaseParams = customerDatabaseParams;
		}		
		
		public void setOraArchiveDir(String oraArchiveDir) {
			this.oraArchiveDir = oraArchiveDir;
		}
		
		public void setOraArchiveLogPathUserExit(String oraArchiveLogPathUserExit) {			
			this.oraArchiveLogPathUserExit = oraArchiveLogPathUserExit;
		}	
		
		public void setOraArchiveDestinationId(int oraArchiveDestinationId) {
			this.oraArchiveDestinationId = oraArchiveDestinationId;
		}
		
		public void setOraLogShippingbyDataGuard(boolean oraLogShippingbyDataGuard) {
			this.oraLogShippingbyDataGuard = oraLogShippingbyDataGuard;
		}
		
		public void setAsmSid(String asmSid) {
			this.oraAsmSid = asmSid;
		}

		@Override
		public CustomMessageHandler getHandler() {
			return new Handler();
		}
	}
	
	public static class Response implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * One of the STATUS_ constants below; 0, which is STATUS_OK, until set.
		 */
		private int status;
		private String error;
		/**
		 * Null until setWarnings is called.
		 */
		private String [] warnings;
		private boolean isDbConnectionRemote;

		public String getError() {
			return error;
		}
		public void setError(String error) {
			this.error = error;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int i) {
			status = i;
		}
		public String[] getWarnings() {
			return warnings;
		}
		public void setWarnings(String[] warnings) {
			this.warnings = warnings;
		}
		
		public void setIsDbConnectionRemote(boolean remoteOrLocal){
			isDbConnectionRemote = remoteOrLocal;
		}
		
		public boolean getIsDbConnectionRemote(){
			return isDbConnectionRemote;
		}
	}
	/**
	 * Handler of the configuration verification request.
	 */
	public static class Handler extends CustomMessageHandler {
		
		private Request request;


		/**
		 * Requires the current environment to be a TsOracleRedoEnvironment: this cast runs every
		 * time a Handler is constructed, including through getHandler.
		 */
		TsOracleRedoEnvironment oraEnv = (TsOracleRedoEnvironment) TsEnvironment.getEnvironment();
		
		private String sqlForDbHost = "select HOST_NAME from V$INSTANCE";
		/**
		 * Takes the destination id as its single bind parameter.
		 */
		private static final String GETARCHIVELOGDESTINATION = "SELECT TARGET, DESTINATION from V$ARCHIVE_DEST where DEST_ID = ?";
		private static final String LOG_SHIPPING_STANDBY_MODE = "STANDBY";
		private boolean retVal = false;
		
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException {
			throw new NecessityException("Not implemented. doesFileExist does not seem to perform correctly.");
		}
		
		@Override
		public Serializable getErrorReplyMessage(String localizedError) {
			// Warnings and the remote flag keep their defaults, null and false.
			Response response = new Response();
			response.setStatus(MsgConfigVerification.STATUS_ERROR);
			response.setError(localizedError);
	        return response;
		}
	}
	
	
	/**
	 * Values for Response.status.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_ERROR = 1;
	public static final int STATUS_DB_CONNECTION_IS_REMOTE = 2;
	public static final int STATUS_CANCELLED = 3;
}
