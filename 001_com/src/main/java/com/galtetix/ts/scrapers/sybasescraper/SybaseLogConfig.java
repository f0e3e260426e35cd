/*
 * Configures Sybase change capture for source tables and computes the starting bookmark for a
 * journal. setTableDataCapture either checks the supplemental logging a table already has or, when
 * auto-configuration is on, enables a replication flag or an empty trigger. It records which one
 * it used in the table's TsTables row, so removeSupplementalLogging can undo that same choice
 * later. getBookmark opens a transaction and finds its begin record in the online log through
 * systransactions. It then walks forward to the next checkpoint and to that transaction's end
 * record to build restart, commit and current positions, repeating everything if a log dump
 * happens during the walk.
 */
package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.bookmark.builders.SybaseBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.handlers.SybaseBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.sybasescraper.onlinelog.SybaseOnlineLogReader;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.ResourceAdapter;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Random;

/**
 * Sybase-specific methods dealing with SourceLog
 * 
 *
 */
public class SybaseLogConfig extends LogConfig implements SybaseConstants
{
    /**
     * One generator per instance, used only by generateTriggerName.
     */
    private final Random random = new Random();
    
    public SybaseLogConfig(String subName, CustomerDatabaseParams customerDatabaseParams) 
    {
        super(subName, customerDatabaseParams);
    }

    @Override
    public void setTableDataCapture(String schema, String tableName, 
    		                        boolean captureOn) throws SQLException, 
    		                        		  				  EnvironmentUserException
    {
    	Connection tmpDbConnection = null;
		MetadataModel metadataModel = new MetadataModel();
        Statement repServerExistString = null;
        ResultSet rs = null;
		
        try
        {
	        // The customer connection is opened here and closed in the finally block, including on
	        // the early return for the check-only path.
	        tmpDbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "SybaseLogConfig");
	
	        if (captureOn)
	        {
                // A null result means no supplemental logging was found; each branch below treats
                // null the same as both flags being false.
                Utility.SupplementalLogging logging = Utility.getAvailableSupplementalLogging(tmpDbConnection, schema, tableName);
                
	    		// Check for nologging status and fail if nologging is on. 
	    		// Either enable data capture manually or set the parameter auto_configure_supplemental_logging to true
				if (!TsProperties.autoConfigureSupplementalLogging())
				{
                    // Check-only mode: the table passes if it has either a replication flag or an
                    // update trigger, and nothing in the metadata is changed.
                    if (logging == null || (!(logging.hasReplFlag || logging.hasUpdTrig)))
                    {
                        throw new EnvironmentUserException(new LocalizableString
    							(ResourceKey.SybaseLogConfig_noReplication, schema, tableName));
                    }
                    // Returning here skips metadataModel.commit, which is harmless because this
                    // path made no metadata changes; the finally block still closes everything.
                    return;
				}
				else
				{
					int loggingMethodByUser = TsProperties.getSupplementalLoggingMethod();
					
					boolean repServerExist = false;
					// 1: automatic supplemental logging method
					if (loggingMethodByUser == 1)
					{
					    // Only method 1 queries the server. For any other method repServerExist
					    // stays false, so the choice below rests on the method alone.
					    repServerExistString = tmpDbConnection.createStatement();
					    rs = repServerExistString.executeQuery(SQL_STATEMENTS.get("CDC_SYB_CHECK_REP_SERVER_EXIST"));
						if (rs.next())
						{
							// Only the exact value 3 counts as a match; no row or any other value
							// leaves repServerExist false.
							repServerExist = (rs.getInt(1) == 3) ? true: false;
						}
						// The result set is closed here and again by DbUtils in finally; the
						// second close is on an already closed set.
						rs.close();
				    }
					
					// 2: supplemental logging with trigger
					if ((loggingMethodByUser == 2) || repServerExist)
					{
						// Auto creating a trigger
						if (logging == null || !logging.hasUpdTrig)
						{
                            // Runs only when no update trigger exists yet, so calling with capture
                            // on a second time does not create a duplicate trigger.
                            createTrigger(tmpDbConnection, metadataModel, schema, tableName);
						}
					}
					else
					{
						// Create replication flag
						if (logging == null || !logging.hasReplFlag)
						{
						    Statement stmt = tmpDbConnection.createStatement();
						    // Table and schema are quote-escaped because they are placed inside a
						    // single SQL string literal.
						    stmt.execute("sp_setreptable '" + escapeQuotes(schema) + "." + escapeQuotes(tableName) + "', 'true'");
						    stmt.close();
		   				    // The name "3" marks the replication-flag path;
		   				    // removeSupplementalLogging compares against the same string to decide
		   				    // whether to clear the flag or drop a trigger.
		   				    updateSupplementalLogName(metadataModel, schema, tableName, Integer.toString(3));						
						}
					}
				}
	        }
	        else // !captureOn
	        {
	    		// Remove the replication flag or trigger
	    		removeSupplementalLogging(tmpDbConnection, metadataModel, schema, tableName);
	        }

    		// Metadata updates made by the helpers become durable only at this commit. The DDL
    		// above has already run on the separate customer connection.
    		metadataModel.commit();
        }
        finally
        {
        	metadataModel.close();        	
        	DbUtils.closeResultSet(rs);
        	DbUtils.closeStatement(repServerExistString);
        	DbUtils.closeConnection(tmpDbConnection);
        }
    }
    
    /**
     * Double single quotes so the value can be placed inside a SQL string literal.
     */
    private static String escapeQuotes(String value)
    {
        // Example: a'b becomes a''b. Null passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }
    
    private void createTrigger(Connection dbConn, MetadataModel metadataModel, 
    							String schema, String tableName) throws SQLException
    {
        // Names are "CDC_" plus a number from 0 to 999999999. The cap below keeps the name at 28
        // characters or fewer.
        String tsTriggerName = generateTriggerName();
		if (tsTriggerName.length() > 28)
        {
            tsTriggerName = tsTriggerName.substring(0, 28);
        }
        
        // The order of the arguments matches the {0} trigger, {1} schema and {2} table
        // placeholders of the template.
        Object[] arguments =
        {
        	DbUtils.escape(tsTriggerName, customerDatabaseParams.getName()),
			DbUtils.escapeSchema(schema, customerDatabaseParams.getName()),
			DbUtils.escape(tableName, customerDatabaseParams.getName())
		};

        String createTriggerString = SQL_STATEMENTS.get("CDC_SYB_CREATE_EMPTY_TRIGGER");
        createTriggerString = MessageFormat.format(createTriggerString, arguments);        

        Statement createTriggerStmt = dbConn.createStatement();
        
        try
        {
            // The trigger is created through the deadlock retry, so a deadlock is retried up to
            // four more times before the error reaches the catch below.
            executeWithDeadlockRetry(createTriggerStmt, createTriggerString);
        }
        catch (SQLException e)
        {
            // A failure here is printed and rethrown, so the trigger name is not recorded.
            e.printStackTrace();
            throw e;
        }
        finally
        {
            createTriggerStmt.close();
        }
        // Runs only after the create succeeded, so the row never names a trigger that was not
        // created.
        updateSupplementalLogName(metadataModel, schema, tableName, tsTriggerName);
    }

    
    private void removeSupplementalLogging(Connection dbConn, MetadataModel metadataModel, String schema, String tableName) throws SQLException
    {
        // No row, or a row with no recorded name, means nothing was configured through this class,
        // so there is nothing to remove.
        TsTables tsTable = metadataModel.getTsTablesModel().queryByDbTableName(0, schema, tableName, "P");
        if (tsTable == null || tsTable.isSuppllognameNull())
        {
            return;
        }
        
        String supplementalLogName = tsTable.getSuppllogname();
        // Any value other than "3" is taken to be the trigger name written by createTrigger, and
        // that trigger is dropped.
        if (supplementalLogName.equals(Integer.toString(3)))
        {
            Statement stmt = null;
            try
            {
                stmt = dbConn.createStatement();
                stmt.execute("sp_setreptable '" + escapeQuotes(schema) + "." + escapeQuotes(tableName) + "', 'false'");
            }
            finally
            {
                DbUtils.closeStatement(stmt);
            }
        }
        else
		{
			Object[] sqlArguments =
			{
				DbUtils.escape(supplementalLogName, customerDatabaseParams.getName()),
				DbUtils.escapeSchema(schema, customerDatabaseParams.getName()),
				DbUtils.escape(tableName, customerDatabaseParams.getName())
			};
			
			String dropTriggerString = SQL_STATEMENTS.get("CDC_SYB_DROP_EMPTY_TRIGGER");
			dropTriggerString = MessageFormat.format(dropTriggerString, sqlArguments);

			Statement dropTriggerStmt = null;
			try
			{
                dropTriggerStmt = dbConn.createStatement();
				// A table-not-found state from the drop is treated as success by
				// executeWithDeadlockRetry, so removal can still continue to clear the name.
				executeWithDeadlockRetry(dropTriggerStmt, dropTriggerString);
			}
			finally
			{
				DbUtils.closeStatement(dropTriggerStmt);
			}
		}

        // Clearing the name to null makes a later call return at the isSuppllognameNull check.
        updateSupplementalLogName(metadataModel, schema, tableName, null);
    }

    private void updateSupplementalLogName(MetadataModel metadataModel, String schema, String tableName, String supplementalLogName) throws SQLException
    {
        // Uses the same lookup arguments as removeSupplementalLogging, so both methods read and
        // write the same row.
        TsTables tsTable = metadataModel.getTsTablesModel().queryByDbTableName(0, schema, tableName, "P");
        if (tsTable == null)
        {
            // A missing row is only traced, not thrown, so enabling capture still succeeds without
            // the name being recorded.
            Trace.traceAlways("UPDATE TS_TABLES failed to update one row.");
            return;
        }
        tsTable.setSuppllogname(supplementalLogName);            
        metadataModel.getTsTablesModel().update(tsTable);
    }
    
    /**
     * Each form of the xactkey query is polled up to 20 times at 100 ms intervals, about two
     * seconds per form, before getBookmark moves on.
     */
    public static final int RETRY_COUNT = 20;

    /**
     * Generate a random trigger name.
     * 
     */
	private String generateTriggerName() {
		// nextInt(1000000000) gives 0 to 999999999, so the name is at most 13 characters long.
		int randomNumber = random.nextInt(1000000000);
        String triggerName = "CDC_"; 
        triggerName += Integer.toString(randomNumber);
        return triggerName;
	}
    
    /**
     * Intentionally empty: nothing is done for Sybase.
     */
    @Override
    public void setTableDataCaptureNoLogging(DbTableName[] fullTableNames,
    		MultiJournalCurrentPosition logReaderResumePosition) throws CdcException, SQLException
    {
    	// not used in Sybase
    }
    
    @Override
    public JournalBookmark getBookmark(Connection dbConnection, SrcJournal journal, LatestBookmarkContext latestBookmarkContext) throws SQLException, 
    		   EnvironmentUserException
    {
    	SybaseOnlineLogReader onlineLogReader = null;
    	PreparedStatement dumpDetectionStatement = null;
    	
		RestartPosition fullRestartPosition;
		CurrentPosition currentPosition;
		CommitPosition commitPosition;

        try
        {
            // Dbid and page size are read once and reused across every retry of the outer loop.
            int dbid = Utility.getDbid(dbConnection);
            int pageSize = Utility.getPageSize(dbConnection);
            
            dumpDetectionStatement = Utility.prepareDumpIdStatement(dbConnection, dbid);
            // This is the baseline for detecting a transaction log dump; it is compared again
            // after each log walk.
            SybaseLogDumpId dumpIdBefore = Utility.getDumpId(dumpDetectionStatement);
            
            
            // Each pass either returns a bookmark, throws, or repeats because the dump id changed.
            while (true) {
            	
    			// get xactkey
            	Statement statement = dbConnection.createStatement();
            	byte[] xactKey = null;
            	
            	int totalTries = 0;
            	boolean queryByDbId = false;
            	
            	do
        		{
            		// Rolling back ends any open transaction, so the next statement runs in a
            		// fresh one whose begin record is the one searched for.
            		dbConnection.rollback();
            		
            		// The checkpoint is issued inside that transaction, which is what makes this
            		// session show up in systransactions.
            		statement.execute("checkpoint");
            		
            		String sqlStmt = null;
            		ResultSet resultSet = null;
            		if (queryByDbId)
            		{
            			// Fallback form: the row is found by database id instead of by this
            			// session's spid.
            			sqlStmt = SQL_GET_XACTKEY_BY_DBID + dbid;
            		}
            		else
            		{
            			sqlStmt = SQL_GET_XACTKEY_BY_SPID;
            		}
            		
                    resultSet = statement.executeQuery(sqlStmt);
                    
            		if (resultSet.next())
            		{
            			// A row whose key is all zeros is not accepted; the do-while condition
            			// runs the loop again.
            			xactKey = resultSet.getBytes(1);
            			resultSet.close();
            		}
            		else
            		{
            			if (totalTries < RETRY_COUNT)
            			{
            				// Wait for 100 millisecond and retry.
                            Trace.traceAlways("systransactions has no row for our transaction, sleep a bit and try again");
            				totalTries++;
            				resultSet.close();
            				try {
            					Thread.sleep(100);
            				} catch (InterruptedException ignored) {
            					
            				}
            			}
            			else
            			{
            				if (queryByDbId)
            				{
                                throw new AssertionError("systransactions has no row for our transaction, which we are holding open");
            				}
            				// After 20 empty polls by spid, polling switches to dbid with the
            				// counter reset. Another 20 empty polls by dbid raise an
            				// AssertionError.
            				queryByDbId = true; // systransactions had no row for our open transaction after RETRY_COUNT tries. try querying on dbid
            				totalTries = 0;
            				resultSet.close();
            			}
            		}
        		}
                while (allZeros(xactKey));
            	statement.close();
            	// The commit ends the transaction whose begin position is now held in xactKey; the
            	// log walk below only reads that position.
            	dbConnection.commit();
     
                Throwable logReadingError;

        		try
        		{
                    // A new reader is built on every pass; a reader from a dump-invalidated pass
                    // is closed before the loop repeats.
                    onlineLogReader = new SybaseOnlineLogReader(null, dbConnection, dbid, pageSize, new ResourceAdapter("com.galtetix.ts.scrapers.sybasescraper.sqlstatements"));
                    
                    // The positions are reset so no value from an invalidated pass can reach the
                    // returned bookmark.
                    fullRestartPosition = null;
            		currentPosition = null;
            		commitPosition = null;
                                
            		logReadingError = null;
        		}
        		catch (LogIOException e1)
        		{
        			throw new EnvironmentUserException(e1);
        		}
        			
        		try
        		{
        			// The transaction found in systransactions is in the online log, so we can start with it.
        			CurrentPosition beginTxPosition = new CurrentPosition(createPositionFromXactKey(xactKey));
        			SybaseLogPage page = onlineLogReader.pageAt(beginTxPosition);
                    // The record number is taken from the position, while the page number is taken
                    // from the page actually read, and both identify the begin record.
                    int recNo = SybaseBookmarkHandler.getRecordNo(beginTxPosition);

        			long beginTxPageNo = page.getPageNo();
        			int beginTxRecNo = recNo;
        			
        			// Travel forward in the log to find the next checkpoint (record type 17)
        	    	SybaseLogRecord record = findRecord(onlineLogReader, page, recNo, 17);
        	    	page = record.getPage();
        	    	recNo = record.getRecordNo();

        			// We have found the checkpoint. From now on we consider this to be the restart position we're currently at.
                    CurrentPosition restartPosition = new CurrentPosition(createRestartPositionFromCheckpoint(record));
                    record.discard();
                    
                    // Time to find the commit position. This is the first end-transaction record (record type 30)
                    // of the transaction we've found above in systransactions. Only the online log is searched.
                    // If a log dump occurs meanwhile, we start all over.
                    while (true)
                    {
                    	record = findRecord(onlineLogReader, page, recNo, 30);
                    	page = record.getPage();
                    	recNo = record.getRecordNo();
    
                    	// End records are matched by the begin record they point to; end records
                    	// of other transactions are discarded and the search goes on after them.
                    	if (record.getBeginTxPageNo() == beginTxPageNo && record.getBeginTxRecNo() == beginTxRecNo)
                    	{
                    		// We've found the commit.
                        	byte[] positionBytes = SybaseBookmarkBuilder.constructPosition(page.getTimestamp(), recNo, page.getPageNo());
                        	currentPosition = new CurrentPosition(positionBytes);
                        	commitPosition = new CommitPosition(positionBytes);
                        	
                        	page.discard();
                        	record.discard();
                    		break;
                    	}
                    	record.discard();
                    }
                    
                    // Get page timestamp of restart position
					page = onlineLogReader.pageAt(restartPosition);
                    byte[] restartPositionBytes = SybaseBookmarkBuilder.constructPosition(page.getTimestamp(), 
                        			                                        SybaseBookmarkHandler.getRecordNo(restartPosition), page.getPageNo());
                	fullRestartPosition = new RestartPosition(restartPositionBytes);
                    
                	page.discard();
        		}
        		catch (Throwable e)
        		{
        			// Errors are held back until the dump id is checked, because a log dump during
        			// the walk explains a failure and only calls for another pass.
        			logReadingError = e;
        		}
                
                       
                SybaseLogDumpId dumpIdAfter = Utility.getDumpId(dumpDetectionStatement);
                // If the dump id has changed, a transaction log dump occurred and the current bookmark is invalid. Try again.
                if (!dumpIdBefore.equals(dumpIdAfter))
                {
                	dumpIdBefore = dumpIdAfter;
                	// Only the reader is closed before the next pass; dumpDetectionStatement stays
                	// open for reuse.
                	onlineLogReader.close();
                }
                else
                {
    				if (logReadingError != null)
    				{
    					// This should not happen, it's probably a bug
    					throw new AssertionError(logReadingError);
    				}
                    // Dump id hasn't changed, it is now safe to return the bookmark.
					return JournalBookmark.buildBookmarkFromPositions(fullRestartPosition, commitPosition, currentPosition);
                }
            }
    	}
        finally
        {
        	if (onlineLogReader != null)
        	{
        		// On a normal return or a throw, this closes the reader from the last pass.
        		onlineLogReader.close();        
        	}
            DbUtils.closeStatement(dumpDetectionStatement);        	
        }
	}
    
    private byte[] createRestartPositionFromCheckpoint(SybaseLogRecord record)
    {
    	long pageNo = record.getOldestActiveXactMarkerPageNo();
        int recNo = record.getOldestActiveXactMarkerRecordNo();
        
        // The timestamp is 0 here; getBookmark fills in the page timestamp later from
        // onlineLogReader.pageAt.
        return SybaseBookmarkBuilder.constructPosition(0, recNo, pageNo);
    }
    
    private SybaseLogRecord findRecord(SybaseOnlineLogReader onlineLogReader, SybaseLogPage page, int recNo, int recordType) throws AssertionError, SQLException, LogIOException
    {
    	// The search starts after the given record, so the starting record itself is never
    	// returned; this is how the end-record loop moves past each non-matching match.
    	recNo = recNo + 1;
    	
        while (page != null)
        {
        	// Non-matching records are discarded as they are passed. A returned record is not
        	// discarded, so the caller must discard it.
        	while(recNo < page.records()) 
        	{
            	SybaseLogRecord record = page.getRecord(recNo);
            	if (record.getOpCode() == recordType)
                {
            		return record;
                }
            	else
                {
            		record.discard();
                }
                
            	recNo++;
        	}
			
			page.discard();
			// The scan continues with whatever the reader returns next, so the caller must already
			// have positioned the reader on this page.
			page = onlineLogReader.nextPage();
			recNo = 0;
        }
        
        // Null means the reader ran out of pages before a record of the wanted type appeared.
        return null;
    }
    
	/**
	 * Check if all the bytes in the array are 0.
	 */
	private boolean allZeros(byte[] xactKey)
	{
		// A null key is treated as all zeros; an empty array also gives true.
		if (null != xactKey)
		{
			for (int i = 0; i < xactKey.length; i++)
			{
				if (xactKey[i] != 0)
				{
					return false;
				}
			}
		}
		return true;
	}
	
    /**
     * The xactkey starts with 4 bytes page id followed by 2 bytes row id,
     * both in native byte order.
     */
    private byte[] createPositionFromXactKey(byte[] xactkey)
    {
    	// Needs at least six bytes: four for the page id and two for the row id.
    	ByteBuffer buffer = ByteBuffer.wrap(xactkey);
    	buffer.order(ByteOrder.nativeOrder());

    	// Both reads are masked to unsigned values, so a row id read as -1 becomes 65535 instead
    	// of a negative number.
    	long pageNo = buffer.getInt() & 0xFFFFFFFFL;
    	int recNo = buffer.getShort() & 0xFFFF;

    	// The timestamp is 0 because the xactkey holds no timestamp.
    	return SybaseBookmarkBuilder.constructPosition(0, recNo, pageNo);
    }
    
    public static final String SQL_GET_XACTKEY_BY_SPID = "select xactkey from  master..systransactions where spid = @@spid";
    /**
     * The dbid is appended directly to this string, which ends with "masterdbid = ".
     */
    public static final String SQL_GET_XACTKEY_BY_DBID = "select xactkey from  master..systransactions where masterdbid = ";
    public static final int SQL_GET_XACTKEY_METHOD_BY_SPID = 0;
    public static final int SQL_GET_XACTKEY_METHOD_BY_DBID = 1;
    /**
     * Index 0 is the spid query and index 1 is the dbid query, matching the two method constants
     * above.
     */
    public static final String[] SQL_GET_XACTKEY_STMTS = {SQL_GET_XACTKEY_BY_SPID, SQL_GET_XACTKEY_BY_DBID};
    
	 private static void executeWithDeadlockRetry(Statement pstmt, String query)
			 throws SQLException
			{
				// Number of attempts made when the database reports a deadlock.
		        int numTries = 5;

				// Example: deadlocks on tries 1 to 4 and success on try 5 returns normally after
				// about four seconds of sleeps; a fifth deadlock rethrows.
				int tryNum = 1;
				while (tryNum <= numTries)
				{
					try
					{
						// The same statement object is reused for each attempt.
						pstmt.execute(query);
						// If we got here then we succeeded, break out of the loop.
						break;
					}
					catch (SQLException e)
					{
						// 40001: deadlock
						if ("40001".equals(e.getSQLState()))
						{
							if (tryNum < numTries)
							{
								Trace.traceAlways("Database deadlocked.  Trying again.");
								try
								{
									Thread.sleep(1000);
								}
								catch (InterruptedException ie)
								{
									// Swallow it.  An early wakeup just means
									// we go around again sooner.
								}
								tryNum++;
							}
							else
							{
								Trace.traceAlways("Database deadlocked.  Reached retry limit.");
								throw e;
							}
						}
						else
						{
							// 42S02: table not found
							if ("42S02".equals(e.getSQLState()))
							{
								// A missing table ends the loop with no retry and no exception, so
								// a drop against a table that no longer exists counts as done.
								break;
							}
							else
							{
								// Looks like this was something else.  Rethrow the original
								// exception, it's not our business at the moment.
								throw e;
							}
						}
					}
				}
			}
}
