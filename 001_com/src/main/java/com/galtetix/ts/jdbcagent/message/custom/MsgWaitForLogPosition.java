/*
 * Blocks a tools request until a running subscription's target has processed a given source log
 * position for a set of tables, then replies with a numeric return code. A Request carries the
 * subscription, the position (hex text or "HOL"), the tables (a comma list or a file), a timeout
 * and a unique flag, and getHandler gives a fresh Handler for it. The handler validates in stages,
 * and each stage runs only while the code is still SUCCESS: the subscription is running,
 * log-position sending is enabled, the table set parses, the tables are active or known, and the
 * position bytes build. It then registers a WaitForLogPositionRequest with the subscription's
 * manager and waits on that object's monitor until another thread sets its return code or the
 * timeout expires. The error text, the table set and the metadata model live in Handler fields
 * shared by these steps.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.common.util.Utils;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.model.NotSynchronizedMetadataModel;
import com.galtetix.ts.metadata.model.TsSourcesModel;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.WaitForLogPositionException;
import com.galtetix.ts.target.publication.WaitForLogPositionManager;
import com.galtetix.ts.target.publication.WaitForLogPositionRequest;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;

/**
 * Groups the request, response, return-code enum and handler for this message, plus static helpers
 * that turn a hex position into bytes and read the HOL position.
 */
public class MsgWaitForLogPosition extends CustomMessage
{
	public MsgWaitForLogPosition ()
	{
	}
	
	/************************/
	/*** Message Handling ***/
	/************************/
	
	
	public static class Request extends CustomMessageRequest
	{
		static final long serialVersionUID = 1L;

		/**
		 * Subscription name; the handler looks up the running TargetPublisherProxy by it, and on a
		 * miss looks up the source-system metadata row.
		 */
		private String subName = null;
		/**
		 * Either the literal "HOL", matched case-sensitively, or an even-length hex string that
		 * getByteArrayFromHexString turns into bytes.
		 */
		private String logPosition = null;
		/**
		 * Passed unchanged into the WaitForLogPositionRequest; what it changes is decided where
		 * that request is processed.
		 */
		private boolean isUnique = false;
		/**
		 * -1 waits indefinitely; any other value goes to Object.wait as milliseconds, and there 0
		 * also means waiting until notified.
		 */
		private int timeout = 0;
		/**
		 * Comma-separated schema-qualified names; when non-empty these take precedence and
		 * fileName is ignored.
		 */
		private String tableNames = null;
		/**
		 * Path of a UTF-8 file with one qualified table name per line, read only when tableNames
		 * is null or empty.
		 */
		private String fileName = null;
		
		public Request (String sub, String logPosition, boolean isUnique, int timeout, String tableName, String fileName)
		{
			subName = sub;
			this.logPosition = logPosition;
			this.isUnique = isUnique;
			this.timeout = timeout;
			tableNames = tableName;
			this.fileName = fileName;
		}
		
		public String getSubName()
		{
			return subName;
		}
		
		public String getLogPosition()
		{
			return logPosition;
		}
		
		public boolean isUnique()
		{
			return isUnique;
		}
		
		/**
		 * Get the timeout value. A value of -1 denotes infinite timeout.
		 * @return timeout
		 */
		public int getTimeout()
		{
			return timeout;
		}
		
		public String getTableNames()
		{
			return tableNames;
		}

		public String getFileName()
		{
			return fileName;
		}
		
	    /**
	     * Returns a custom message handler for the embedded request.
	     * @return A Handler for this request.
	     */
		@Override
	    public CustomMessageHandler getHandler()
	    {
	    	// A new Handler per call, so its per-request fields (errorMessage, tableSet) start
	    	// empty.
	    	return new MsgWaitForLogPosition.Handler();
	    }
	}
	
	public static class Response extends BasicResponse
	{
		static final long serialVersionUID = 1L;
		
		/**
		 * The numeric ReturnCodeEnum value sent back; it defaults to 0, the SUCCESS value.
		 */
		private int rc = 0;

		public void setRC(int rc)
		{
			this.rc = rc;
		}
		public int getRC()
		{
			return rc;
		}
	}
		
	/**
	 * Codes travel as plain ints in Response.rc; UNKNOWN marks a WaitForLogPositionRequest that no
	 * thread has resolved yet, which is what the wait loops test for.
	 */
	public enum ReturnCodeEnum
	{
		UNKNOWN(-1),
		SUCCESS(0),
		SUB_NOT_MIRRORING (1),
		HELP_REQUESTED (2),
		TABLE_NOT_ACTIVE (3),
		ERROR (4),
		TIMEOUT(5),
		NO_TABLES_SPECIFIED (6),
		FILE_ERROR(7),
		INVALID_TABLE_NAME (8),
		TABLE_NOT_FOUND (9),
		NOT_SUPPORTED (10),
		SUB_NOT_EXIST (11)
		;
		
        private final int returnCode;
        
		private ReturnCodeEnum(int value)
		{
			this.returnCode= value;
		}
		
		public int getValue()
		{
			return returnCode;
		}
		
		public boolean isSuccess()
		{
			if ( this == SUCCESS)
			{
				return true;
			}
			return false;
		}
		
		/**
		 * Linear scan of values(); an unmatched int such as 12 raises a RuntimeException whose
		 * message is just that number.
		 */
		public static ReturnCodeEnum fromValue(int returnCode)
		{
	        for (ReturnCodeEnum e : ReturnCodeEnum.values()) 
	        {
	            if (e.getValue() == returnCode)
	            {
	                return e;
	            }
	        }
	        throw new RuntimeException(String.valueOf(returnCode));
		}
	}

    /**
     * Instantiates a handler to support the
     * dmwaitforlogposition message.
     */
    public static class Handler extends CustomMessageHandler
    {
    	/**
    	 * Taken from the subscription's proxy once the first checks pass; it supplies request ids,
    	 * registers the request and removes it on timeout.
    	 */
    	private WaitForLogPositionManager waitForLogPositionManager = null;
    	/**
    	 * Latest error text from any validation step, localized before it is put in the response;
    	 * a later step overwrites earlier text.
    	 */
    	private String errorMessage = null;
    	/**
    	 * Tables to wait for, filled by createTableSet; being a HashSet, a table named twice is
    	 * kept once.
    	 */
    	private HashSet<DbTableName> tableSet = new HashSet<DbTableName>();
    	/**
    	 * Opened at the start of every handleRequest call and closed in its finally block;
    	 * checkForNotActiveTables reads it, so it must stay open until after that check.
    	 */
    	private NotSynchronizedMetadataModel metadataModel = null;
    	
        @Override
        public void handleRequest(MsgTsjavaTools message, 
        		Object requestObj, AgentExecutive agentExecutive)
            throws AgentException
        {
        	// Created before the try so the finally block always has a model to close.
        	metadataModel = new NotSynchronizedMetadataModel();
        	try
        	{
        		// throw AgentException if not authenticated
        		agentExecutive.ensureLoggedIn();
	
        		Request request = (Request)requestObj;
        		Response response = new Response();
        		int rc = 0;
        		ReturnCodeEnum returnCode = ReturnCodeEnum.SUCCESS;
        		WaitForLogPositionRequest waitForLogPositionRequest = null;
        		String subName = request.getSubName();
        		// A null proxy means the subscription is not running here, and the reply depends
        		// on whether its metadata exists.
        		TargetPublisherProxy targetPublisherProxy = TargetPublisherProxy.getTargetPublisherProxy(subName);
        		if ( targetPublisherProxy == null)
        		{
        			Trace.traceAlways("dmwaitforlogposition arrived. Subscription: " + subName + ", timeout: " + request.getTimeout() + ", log position to wait for: " + request.getLogPosition());
        			// externalize the error and throw an exception
        			TsSourcesModel sourcesModel = metadataModel.getTsSourcesModel();
        			TsSources sources = sourcesModel.queryBySrcSysId(subName);
        			// Separates a subscription that does not exist (rc 11, SUB_NOT_EXIST) from one
        			// that exists but is not mirroring (rc 1, SUB_NOT_MIRRORING).
        			if (sources == null)                    	
        			{
        				rc = 11;
        				response.setSuccess(false);
        				response.setRC(rc);
        				// The reply carrying the rc goes out before the exception, so the client
        				// gets the specific code and not only a generic error reply.
        				agentExecutive.sendReply(message, response);
        				throw new AgentException(ResourceKey.SubscriptionNotFoundException_subscriptionNotFound, subName);
                    	
        			}
        			rc = 1;
        			response.setSuccess(false);
        			response.setRC(rc);
        			agentExecutive.sendReply(message, response);
        			throw new AgentException ( ResourceKey.SubscriptionNotRunningException, subName);
        		}
        		ReplicationSession replSession = targetPublisherProxy.getReplicationSession();
        		// When disabled, the code becomes NOT_SUPPORTED and every later stage is skipped,
        		// but the reply is still sent at the end.
        		if (!replSession.getReplicationProperties().isSendLogPositionEnabled())
        		{
        			Trace.traceAlways("dmwaitforlogposition arrived. Subscription: " + subName + ", timeout: " + request.getTimeout() + ", log position to wait for: " + request.getLogPosition());
        			errorMessage = "Source does not support, or the system parameter to enable dmwaitforlogposition is not set to true. ";
        			Trace.traceAlways("WaitForLogPosition: " + errorMessage);
        			LocalizableString localizableString = new LocalizableString( ResourceKey.WaitForLogPositionException_Message, errorMessage);
        			String localizedString = localizableString.getLocalizedString();
        			errorMessage = localizedString;
        			returnCode = ReturnCodeEnum.NOT_SUPPORTED;
        		}
        		// Each stage below runs only while returnCode is still SUCCESS, so the first
        		// failing stage decides the code and message sent.
        		if (returnCode.isSuccess())
        		{
        			waitForLogPositionManager = targetPublisherProxy.getWaitForLogPositionManager();
        			returnCode = createTableSet(request); // sets errorMessage and fills in tableSet
        		}
        		if ( returnCode.isSuccess())
        		{
        			// The "arrived" line is traced here only on success, because createTableSet
        			// traces its own copy when it fails, so each path logs it once.
        			Trace.traceAlways("dmwaitforlogposition arrived. Subscription: " + subName + ", timeout: " + request.getTimeout() + ", log position to wait for: " + request.getLogPosition() + ", tables to wait for: " + getTableSetAsAString() + ", isUnique: " + request.isUnique());
        			returnCode = checkForNotActiveTables ( tableSet, targetPublisherProxy); // sets errorMessage and returns an error code if any table is not active or not found
        		}
        		byte[] logPositionBytes = null;
        		// create the byte array of the log position
        		if ( returnCode.isSuccess())
        		{
        			String logPosition = request.getLogPosition();
        			if ( logPosition.equals("HOL") )
        			{
        				// getHOL returns an empty array if reading the bookmark fails, and that
        				// array is then used as the position.
        				logPositionBytes = MsgWaitForLogPosition.getHOL();
        			}
	        		else 
	        		{
	        			try
	        			{
	        				// For example "0a1f" becomes {0x0A, 0x1F}; an odd-length string ends
	        				// as ERROR with the exception's localized text.
	        				logPositionBytes = getByteArrayFromHexString(logPosition);
	        			}
	        			catch ( WaitForLogPositionException we )
	        			{
	        				String localizedString = we.getLocalizableMessage().getLocalizedString();
	        				errorMessage = localizedString;
	        				returnCode = ReturnCodeEnum.ERROR;
	        			}
	        		}
        		}
        		
        		if (returnCode.isSuccess())
        		{
        			// generate unique identifier
        			// construct the WaitForLogPositionRequest
        			int requestId = waitForLogPositionManager.getNextRequestId();
        			waitForLogPositionRequest = createWaitForLogPositionRequest(requestId , logPositionBytes, request.isUnique(), tableSet);
        		}
        		if (returnCode.isSuccess())
        		{
        			// Registered before waiting so the dispatcher can resolve and notify it; both
        			// wait methods check the return code under the lock first, so a resolution
        			// that lands before the wait starts is not missed.
        			waitForLogPositionManager.addRequest(waitForLogPositionRequest);
        			// wait until it is completed or timed out
        			int timeout = request.getTimeout();
        			if ( timeout == -1)
        			{
        				waitUntilDone( waitForLogPositionRequest);
        			}
        			else 
        			{
        				waitUntilDoneOrTimeout( waitForLogPositionRequest, timeout);
        			}
        			// determine what was the result of the wait
        			returnCode = waitForLogPositionRequest.getReturnCode();
        			if ( waitForLogPositionRequest.getErrorMessage() != null)
        			{
        				errorMessage = waitForLogPositionRequest.getErrorMessage();
        			}
        		}
        		Trace.traceAlways("dmwaitforlogposition request completed. Subscription: " + subName + ", log position waited for: " + request.getLogPosition() + ", return code: " + returnCode);

        		// success is true only for SUCCESS; rc always carries the specific value.
        		response.setSuccess(returnCode.isSuccess());
    			response.setRC(returnCode.getValue());
    			if ( errorMessage != null)
    			{
    				response.setErrorMessages(errorMessage);
    			}
				agentExecutive.sendReply(message, response);
        	}
        	finally
        	{
        		metadataModel.close();
        	}
        }
		
        /**
         * Builds a failed Response with only the localized text; rc keeps its default of 0.
         */
        @Override
	    public Serializable getErrorReplyMessage ( String localizedError)
	    {
    		Response response = new Response();
    		response.setSuccess(false);
    		response.setErrorMessages(localizedError);
	        return response;
	    }

        private WaitForLogPositionRequest createWaitForLogPositionRequest(int requestId, byte[] logPositionBytes, boolean isUnique, HashSet<DbTableName> hashSet)
		{
			return new WaitForLogPositionRequest(requestId, logPositionBytes, isUnique, hashSet);
		}

		/**
		 * Create a table set from the input tables or from input file.
		 * On any error, an appropriate trace message is written and an error message is set.
		 * @param request The wrapper for the parameters of the request.
		 * @return ReturnCodeEnum: SUCCESS: Success; all other: Error.
		 */
		private ReturnCodeEnum createTableSet(Request request)
		{
			String tableNames = request.getTableNames();
			String fileName = request.getFileName();
			String traceMessage = null;
			ReturnCodeEnum returnCode = ReturnCodeEnum.SUCCESS;
			DbTableName dbTableName = null;
			if (tableNames != null && !tableNames.isEmpty() )
			{
				// Names are not trimmed here, unlike file lines; "s1.t1,s2.t2" gives two entries.
				// Valid names are still added after an invalid one, and each invalid name
				// overwrites errorMessage, so the last one is reported.
				String[] tableNamesArray = tableNames.split(",");
				for (String tableName : tableNamesArray)
				{
					dbTableName = getDbTableName(tableName);
					if (dbTableName != null)
					{
						tableSet.add(dbTableName);
					}
					else
					{
						errorMessage = "Table name " + tableName + " does not specify the schema name or is invalid. ";
						traceMessage = "WaitForLogPosition: " + errorMessage;
						returnCode = ReturnCodeEnum.INVALID_TABLE_NAME;
					}
				}
			}
			else if ( fileName != null && ! fileName.isEmpty() && returnCode.isSuccess())
			{
				try
				{
					BufferedReader inputFileReader;
					inputFileReader = new BufferedReader(new InputStreamReader( new FileInputStream( new File(fileName)), CharsetRegistry.getUtf8CharsetCharacteristics().getCharset()));
					String line;
					// The loop condition checks returnCode, so reading stops at the first invalid
					// line.
					while ((line = inputFileReader.readLine())!= null && returnCode.isSuccess())
					{
						// Trimming first means indented "#" lines and whitespace-only lines are
						// both skipped.
						line = line.trim();
						// skip blank and commented out lines
						if (line.isEmpty() || line.charAt(0) == '#' )
						{
							continue;
						}
	    				dbTableName = getDbTableName(line);
	    				if(dbTableName != null)
	    				{
	    					tableSet.add(dbTableName);
	    				}
	    				else
	    				{
	    					errorMessage = "Table name " + line + " does not specify the schema name or is invalid. ";
	    					traceMessage = "WaitForLogPosition: " + errorMessage;
	    					returnCode = ReturnCodeEnum.INVALID_TABLE_NAME;
	    				}
					}
					inputFileReader.close();
				}
				catch (FileNotFoundException fnfe)
				{
					// A missing file is reported as FILE_ERROR, with the exception appended only
					// to the trace text.
					errorMessage = "File " + fileName + " that contains the table names was not found. ";
    				traceMessage = "WaitForLogPosition: " + errorMessage + fnfe;
    				returnCode =ReturnCodeEnum.FILE_ERROR;
				}
				catch (IOException ioe)
				{
					errorMessage = "IOException on file " + fileName + " that contains the table names. ";
    				traceMessage = "WaitForLogPosition: " + errorMessage + ioe;
    				returnCode = ReturnCodeEnum.FILE_ERROR;
				}
			}
			// Also reached when neither tables nor a file were given, or the file holds only blank
			// or "#" lines.
			if ( returnCode.isSuccess() && tableSet.isEmpty())
			{
				errorMessage = "No tables specified. ";
				traceMessage = "WaitForLogPosition: " + errorMessage;
				returnCode = ReturnCodeEnum.NO_TABLES_SPECIFIED;
			}
			// Localized once here, which covers every error branch above, including the file
			// errors.
			if (errorMessage != null)
			{
				LocalizableString localizableString = new LocalizableString(ResourceKey.WaitForLogPositionException_Message, errorMessage);
    			String localizedString = localizableString.getLocalizedString();
    			errorMessage = localizedString;
			}
			// A trace message exists only on failure, and then the arrival line is traced too,
			// because handleRequest skips its own success trace.
			if ( traceMessage != null)
			{
				Trace.traceAlways("dmwaitforlogposition arrived. Subscription: " + request.getSubName() + ", timeout: " + request.getTimeout() + ", log position to wait for: " + request.getLogPosition());
				Trace.traceAlways(traceMessage);
			}
			return returnCode;
		}
		
		/**
		 * Joins the full names with commas, in HashSet iteration order, only for the trace line.
		 */
		private String getTableSetAsAString()
		{
			StringBuilder stringBuilder = new StringBuilder(64);
			boolean firstTable = true;
			for ( DbTableName sourceDbTableName : tableSet)
			{
				String fullTableName = sourceDbTableName.getFullTableName();
				if (firstTable)
				{
					firstTable = false;
				}
				else
				{
					stringBuilder.append(",");
				}
				stringBuilder.append(fullTableName);
			}
			return stringBuilder.toString();
		}
				
		/**
		 * Check if the tables specified in the request are active in the subscription.
		 * If any table is not active or not found in the subscription, an error message is set.
		 * @param tableSet The set of tables to check against.
		 * @param targetPublisherProxy The target publisher proxy to use.
		 * @return SUCCESS if all tables are active, otherwise TABLE_NOT_ACTIVE or TABLE_NOT_FOUND.
		 */
		private ReturnCodeEnum checkForNotActiveTables(HashSet<DbTableName> tableSet, TargetPublisherProxy targetPublisherProxy)
		{
			ReturnCodeEnum returnCode = ReturnCodeEnum.SUCCESS;
			for (DbTableName sourceDbTableName : tableSet)
			{
				String schemaName = sourceDbTableName.getSchemaName();
				String tableName = sourceDbTableName.getTableName();
				String tablePath = schemaName;
				// The schema name is mapped to the subscription's table path, and the same path is
				// used for both the mapping lookup and the metadata query.
				tablePath = targetPublisherProxy.getTablePath(tablePath);
				TargetMappingContext mappingContext = targetPublisherProxy.getMappingContextIfExists(tablePath, tableName);
				if ( mappingContext != null)
				{
					// Stops at the first failing table; with several failing tables, which one is
					// reported depends on HashSet order.
					if ( mappingContext.isTableActive() == false)
					{
						returnCode = ReturnCodeEnum.TABLE_NOT_ACTIVE;
						errorMessage = "Table " + tableName + " is not active.";
						break;
					}
				}
				else
				{
					// no mapping context: the table must at least be in the subscription's source tables
					TsSrcTables row = metadataModel.getTsSrcTablesModel().queryBySrcidTablepathTablename(targetPublisherProxy.getSrcID(), tablePath, tableName);
					// A table with no mapping context but with a source-table row passes the
					// check.
					if (row == null)
					{
						returnCode = ReturnCodeEnum.TABLE_NOT_FOUND;
						errorMessage = "Table " + tableName + " cannot be found in the subscription.";
						break;
					}
				}
			}
			return returnCode;
		}
		
		/**
		 * Verify the validity of the table name that is specified. Valid table names are qualified with a schema name.
		 * Names without a dot, names starting with the last dot, and names whose schema part contains more than one dot
		 * are invalid, e.g. "mytable" or ".mytable".
		 * If the input table name is considered valid, then return the corresponding DbTableName.
		 * @param qualifiedName The possibly qualified table name.
		 * @return DbTableName if the input qualifiedName is valid. Otherwise null.
		 */
		private DbTableName getDbTableName(String qualifiedName)
		{
			// The database part is always "SOURCEDB"; only the schema and table come from the
			// input.
			String databaseName = "SOURCEDB";
			String schemaName = null;
			String tableName = null;
			if ( qualifiedName != null && ! qualifiedName.isEmpty())
			{
				// The last dot splits the schema from the table: "s.t" gives schema "s" and table
				// "t", while "t" (no dot) and ".t" (dot at 0) are rejected.
				int dotIdx = qualifiedName.lastIndexOf('.');
				if (dotIdx == -1)
				{
					return null;
				}
				if (dotIdx == 0)
				{
					return null;
				}
				// parse out the schema name and check that it contains at most one dot
				schemaName = qualifiedName.substring(0, dotIdx);
				// "db.sch.tab" gives schema "db.sch", whose first and last dots match, so it is
				// accepted; "a.b.c.t" gives schema "a.b.c", with dots at 1 and 3, so it is
				// rejected.
				int extraDotIdx = schemaName.indexOf('.');
				if (extraDotIdx != -1)
				{
					int lastDotIdxInSchema = schemaName.lastIndexOf('.');
					if ( extraDotIdx != lastDotIdxInSchema)
					{
						return null;
					}
				}
				tableName = qualifiedName.substring(dotIdx+1);
			}
			return DbTableName.getDbTableName( databaseName, schemaName, tableName);
		}
		
		/**
		 * This thread waits indefinitely until the WaitForLogPositionRequest is satisfied.
		 * @param waitForLogPositionRequest the request to wait for
		 */
		private ReturnCodeEnum waitUntilDone(WaitForLogPositionRequest waitForLogPositionRequest)
		{
			// Checks before the first wait so an already resolved request returns at once; the
			// loop keeps waiting through wakeups that leave the code UNKNOWN, and an
			// InterruptedException just goes on to the next check.
			boolean done = false;
			synchronized (waitForLogPositionRequest)
			{
				if ( waitForLogPositionRequest.getReturnCode() != ReturnCodeEnum.UNKNOWN)
				{
					done = true;
				}
				while (!done)
				{
					try { waitForLogPositionRequest.wait(); }
					catch (InterruptedException e) {}
					if ( waitForLogPositionRequest.getReturnCode() != ReturnCodeEnum.UNKNOWN)
					{
						done = true;
					}
				}
			}
			return waitForLogPositionRequest.getReturnCode();
		}

		/**
		 * This thread waits until the WaitForLogPositionRequest is either fulfilled or timeout occurs, which ever comes first.
		 * @param waitForLogPositionRequest the request to wait for
		 */
		private ReturnCodeEnum waitUntilDoneOrTimeout(WaitForLogPositionRequest waitForLogPositionRequest, int timeout)
		{
			// wait() takes the timeout in milliseconds
			int timeoutInMillis = timeout;
			ReturnCodeEnum returnCode = ReturnCodeEnum.UNKNOWN;
			// An already resolved request returns at once without waiting.
			synchronized (waitForLogPositionRequest)
			{
				if ( waitForLogPositionRequest.getReturnCode() != ReturnCodeEnum.UNKNOWN)
				{
					return waitForLogPositionRequest.getReturnCode();
				}
				// A single timed wait; after it, any code still UNKNOWN is handled as a timeout.
				try { waitForLogPositionRequest.wait(timeoutInMillis); }
				catch (InterruptedException e) {}
			}
			// This check runs outside the lock, and handleTimeout checks again under the lock,
			// because the dispatcher may resolve the request in between.
			if ( waitForLogPositionRequest.getReturnCode() == ReturnCodeEnum.UNKNOWN)
			{
				returnCode = handleTimeout(waitForLogPositionRequest);
			}
			else
			{
				returnCode = waitForLogPositionRequest.getReturnCode();
			}
			return returnCode;
		}

		/**
		 * This is a utility function to be called by waitUntilDoneOrTimeout(). The purpose is to remove the request
		 * from the map since the call has timed out. The state of the request is also updated as Timed-out.
		 * It is possible during the window between timeout and removing the request from the map, that the request is satisfied by
		 * the target side dispatcher. This function handles that situation. It just returns the state of the request.
		 * @param waitForLogPositionRequest the request that timed out
		 * @return If the request is no longer Unknown, then return that state. If it is Unknown, then return Timed out.
		 */
		private ReturnCodeEnum handleTimeout(WaitForLogPositionRequest waitForLogPositionRequest)
		{
			boolean requestTimedOut = false;	
			ReturnCodeEnum returnCode;
			// Under the lock, a request is either resolved by the dispatcher or marked TIMEOUT,
			// never both; whichever happens first wins.
			synchronized(waitForLogPositionRequest)
			{
				if ( waitForLogPositionRequest.getReturnCode() == ReturnCodeEnum.UNKNOWN)
				{
					// it hasn't been processed by the dispatcher
					waitForLogPositionRequest.setReturnCode(ReturnCodeEnum.TIMEOUT);
					LocalizableString localizableString = new LocalizableString(ResourceKey.Utility_Timeout_MSG);
	    			String localizedString = localizableString.getLocalizedString();
					waitForLogPositionRequest.setErrorMessage(localizedString);
					requestTimedOut = true; // leave it set to TIMEOUT
				}
				returnCode = waitForLogPositionRequest.getReturnCode();
			}
			// Only the thread that set TIMEOUT removes the request from the manager, and it does
			// so outside the request's lock.
			if ( requestTimedOut)
			{
				waitForLogPositionManager.removeRequest(waitForLogPositionRequest.getRequestId());
			}
			return returnCode;
		}
    } // class Handler
    
    public static byte[] getByteArrayFromHexString(String hexString) throws WaitForLogPositionException
    {
	    // Each pair of hex digits gives one byte: "ff00" has length 4 and gives two bytes; "abc"
	    // has odd length 3 and throws.
	    int len = hexString.length();
	    if ((len % 2) != 0) 
	    {
	    	String errorMsg = "Log position hex string length must be even. Hex string length: " + len + ". ";
	    	Trace.traceAlways("WaitForLogPosition: " + errorMsg);
			LocalizableString localizableString = new LocalizableString( ResourceKey.WaitForLogPositionException_Message, errorMsg);
			throw new WaitForLogPositionException(localizableString);
        }
	    byte[] byteArray = new byte[len/2];
	    for (int i = 0; i < len; i+=2)
	    {
	        // The first digit of the pair becomes the high nibble: "a5" gives (10 << 4) + 5 = 165,
	        // stored as (byte) -91.
	        byteArray[i/2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
	                             + Character.digit(hexString.charAt(i+1), 16));
	    }
	    return byteArray;
	}

    /**
     * This returns the source side HOL position as bytes.
     * It obtains the commit position of the last journal bookmark of the log's start bookmark.
     * @return The HOL position bytes if successful. If any error, then an empty array is returned.
     */
    private static byte [] getHOL()
    {
    	// Starts as an empty array, so any caught exception leaves an empty result.
    	byte[] holPosBytes = new byte[0];
    	Connection conn = null;
    	try
    	{
        	CustomerDatabaseParams custDbParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
        	conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(custDbParams, "MsgWaitForLogPosition");
           	LogConfig logConfig = LogConfigFactory.getLogConfig(custDbParams, "", false);
    		LatestBookmarkContext latestBookmarkContext = new LatestBookmarkContextFactory().createContext(LatestBookmarkEvent.INFO);
    		MultiJournalBookmark mjBookmark = logConfig.getStartBookMark(conn, latestBookmarkContext);
    		// The last journal bookmark, at index size-1, supplies the commit position used as
    		// HOL.
    		JournalBookmark journalBookmark = mjBookmark.getJournalBookmark( mjBookmark.getSize()-1);
    		CommitPosition commitPos = journalBookmark.getCommitPosition();
    		holPosBytes = commitPos.getBytes();
    		// The hex form is only traced; callers receive the raw bytes.
    		String holPos = (Utils.bytesToHexString(holPosBytes));
    		Trace.traceAlways("HOL position in hex: " + holPos);
    		
    	}
    	catch (CdcException e)
    	{
    		
    	}
    	catch (SQLException sqle)
    	{
    		
    	}
    	finally
    	{
    		// Closed in finally, so the connection is released on success and after the caught
    		// exceptions alike.
    		DbUtils.closeConnection(conn);
    	}
    	return holPosBytes;
    }
    
}
