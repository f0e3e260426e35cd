package com.galtetix.ts.scrapers.postgresqlscraper;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.bookmark.builders.PostgreSQLBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.history.LogEntryPreFilterById;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.PostgreSQLLogFormat;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.PostgreSQLLogRecordRegion;
import com.galtetix.ts.scrapers.postgresqlscraper.reader.PostgreSQLLogReaderManager;
import com.galtetix.ts.scrapers.postgresqlscraper.reader.SlotRestartLSNProvidable;
import com.galtetix.ts.scrapers.postgresqlscraper.reader.SlotRestartLSNProvider;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.postgresql.PGConnection;
import org.postgresql.PGProperty;
import org.postgresql.replication.LogSequenceNumber;
import org.postgresql.replication.PGReplicationStream;

/**
 * Streams logical decoding messages from one replication slot, turns each into a log entry and
 * queues it. The stream and its connection are kept open across readLog calls.
 */
public class PostgreSQLLogicalLogReaderImpl implements PostgreSQLLogReaderInterface {
	
	protected LogEntryPreFilterById preFilter;
	private PGConnection postgrePGConnectionWrapper;
	private Connection postgresSQLConnection;
	private final PostgreSQLLogReader postgreSQLLogReader;
	private PostgreSQLRecordReader recordReader;
	private boolean isStartupCheckDone;
	private PGReplicationStream stream;
	private PostgreSQLLogReaderManager postgreSQLLogReaderManager;
	private SlotRestartLSNProvidable slotRestrtLSNProvidable;
	private PostgreSQLLogRecordRegion logRecordregion;
	private PostgreSQLLogFormat logRecordFormat = new PostgreSQLLogFormat();
	private long physicalBytesRead = 0;
	
	/**
	 * The manager is given this reader and the slot restart LSN provider, so both exist before any
	 * read starts.
	 */
	PostgreSQLLogicalLogReaderImpl(PostgreSQLLogReader pgLogReader) {
		this.postgreSQLLogReader = pgLogReader;
		slotRestrtLSNProvidable = new SlotRestartLSNProvider();
		postgreSQLLogReaderManager = new PostgreSQLLogReaderManager(this,slotRestrtLSNProvidable);
	}
	
	@Override
	public long getPhysicalBytesRead() {
		return physicalBytesRead;
	}
	
	/**
	 * The streaming connection is opened before the record reader is built. A connection failure
	 * is rethrown as StopOnErrorException.
	 */
	@Override
	public void initializeSpecificLogReader() throws StopOnErrorException, StopComponentImmediateAbortException
	{
		try{
			openCustomerDatabasePGConnection(MetadataManager.getMetadataManager().getCurrentCustomerDatabaseParams(), "PostgresLogReaderStreamConnection");
			recordReader = new PostgreSQLRecordReader(postgreSQLLogReader, this);
			postgreSQLLogReader.checkImmediateAbortStopRequested();
		}catch(EnvironmentUserException e) {
			throw new StopOnErrorException(e);
		}
	}
	
	/**
	 * Reads pending messages from startPosition until nothing is pending or continuous reading
	 * stops, and returns the position of the last message read. The error handlers log and stop
	 * the reader, and the last good position is still returned.
	 */
	@Override
	public CurrentPosition readLog(CurrentPosition startPosition)
	{
		CurrentPosition curPosition = null;
		String slotName = postgreSQLLogReader.getSlotName();
		String encoding = ""; // declared here so it can be used in the exception handling too
        LogSequenceNumber startLsn = LogSequenceNumber.valueOf(startPosition.toString());	// start position is the current position here

        
		Trace.traceAlways("Starting streaming from LSN '{}'" + startLsn.asString());
		try{
			
			// The stream is created only once and then reused. Later calls keep reading where the
			// server stream stands; startLsn only takes effect when the stream is created.
			if(stream == null) {
				Trace.traceAlways("stream object not initialise ..It will be done now.");
				stream = getPGReplicationStream(slotName,startLsn);
			}
			// Startup checks run only once, on the first call that gets a stream.
			if(!isStartupCheckDone){
				checkStartupLogReader(startPosition, slotName);
				isStartupCheckDone=true;
			}
			// Stays invalid until a message with a non-zero receive LSN moves curPosition here.
			CurrentPosition previousEntryCurrentPosition = CurrentPosition.getInvalidPosition();
			curPosition = PostgreSQLBookmarkBuilder.constructCurrentPosition(startLsn.asString()); // start position here as an LSN
			while (postgreSQLLogReader.isContinuousLogReading())
	        {
	            // readPending does not block; null means no message is waiting.
	            ByteBuffer msg = stream.readPending();
	            if (msg == null)
	            {
	            	// Sends a status update now, so the server learns the confirmed position even
	            	// while the stream is idle.
	            	stream.forceUpdateStatus();
	            	return handleHeadOfLog(curPosition);//Reached the head of the log stream
	            }
	            
	            int offset = msg.arrayOffset();
	            byte[] source = msg.array();
	            int length = source.length - offset;
	            
	            // Counts the buffer capacity, which can be larger than the bytes decoded.
	            physicalBytesRead += msg.capacity();
	            encoding = TsEnvironment.getEnvironment().getDbEncoding(
						MetadataManager.getMetadataManager().getCustomerDatabaseParams(), new ArrayList<>());
	            String data = new String(source, offset, length, encoding);
	            
	            logRecordregion = this.logRecordFormat.nextRegion(data, 0, length);
	            PostgreSQLLogEntry postgreSQLLogEntry = null;
				// A receive LSN of 0 carries no position, so curPosition is not advanced for that
				// message.
				if(!stream.getLastReceiveLSN().equals(LogSequenceNumber.valueOf("0"))) {
					previousEntryCurrentPosition = curPosition;  // update the previous Currentposition
					startLsn = stream.getLastReceiveLSN();
					curPosition = PostgreSQLBookmarkBuilder.constructCurrentPosition(startLsn.asString());  // create next Currentposition now
					postgreSQLLogEntry = constructLogEntry(logRecordregion, curPosition, previousEntryCurrentPosition);
					// Only commit messages confirm an LSN, so the slot is never acknowledged past
					// a transaction that is only partly read.
					if(data.charAt(0) == 'C') {
						stream.setAppliedLSN(startLsn); //when commit message is published, only then latest message is confirmed
						stream.setFlushedLSN(startLsn); // when commit message is published, the flushed position moves to the commit position
					}
				}
				else {
					// else part is there for to maintain both Prev and Cur currentPosition for data entries 
					// earlier currents Position will not get set as prev if it is a b entry or T entry (suppose start entry was B entry, in that case prev time receive lsn is 0)
					postgreSQLLogEntry = constructLogEntry(logRecordregion, curPosition, previousEntryCurrentPosition);
					previousEntryCurrentPosition = curPosition; // update the previous Currentposition
				}
	            
				// A null entry is a record outside the scope and is dropped.
				if (postgreSQLLogEntry != null ){   
					writeLogEntryToQueue(postgreSQLLogEntry);
				}
            }
			return curPosition;
			}catch (SQLException e)
	        {   // Handling Connection Exception
				// SQL state 08006 is a connection failure. The connection and stream are reopened
				// from startLsn, the last LSN received.
				if("08006".equals(e.getSQLState())) {
					Trace.traceAlways("got 08006 error : retrying the connection again."+e.getMessage());
					try {
						postgresSQLConnection.close();
						openCustomerDatabasePGConnection(MetadataManager.getMetadataManager().getCurrentCustomerDatabaseParams(),"retry");
						stream.close();
						stream = getPGReplicationStream(slotName,startLsn);
					} catch (SQLException | EnvironmentUserException e1) {
						Trace.traceAlways(e);
						
					}
				}else {
					postgreSQLLogReader.delegateAddProgressPositionEntry(curPosition,System.currentTimeMillis());Trace.traceAlways(e);
					handleLogReadSQLException(e);
				}
	        }
			catch (ParseException e)
	       {
	            Trace.traceAlways(e);
	            handleParseException(e);
	       }
	        catch (EnvironmentUserException e)
	        {
	            Trace.traceAlways(e);
	            handleEnvironmentUserException(e);
	        }
	        catch (StopOnErrorException e)
	        {
	            Trace.traceAlways(e);
	            handleCdcException(e);
	        }catch (UnsupportedEncodingException e)
	        {
		        throw new AssertionError(new LocalizableString(ResourceKey.StringData_UnvalidatedEncoding, new String[]{encoding}).getEnglishString());
	        }			
			// Reached after a handled exception, with the position of the last message taken from
			// the stream.
			return curPosition;	
	}
	
	/**
	 * The stream is closed before the connection that carries it.
	 */
	@Override
	public void cleanup() throws EnvironmentUserException
	{
		try {
			stream.close();
			postgresSQLConnection.close();
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		}	
	}
	
	/*Opens the replication-enabled JDBC connection used for streaming changes*/
	public final PGConnection openCustomerDatabasePGConnection(CustomerDatabaseParams customerDatabaseParams, String connectionName) throws EnvironmentUserException
	{
		String url = TsEnvironment.getEnvironment().buildDbUrl(customerDatabaseParams);
		String user = customerDatabaseParams.getUser();
		String password = customerDatabaseParams.getPassword();
		Properties connectionProperties = new Properties();
		PGProperty.USER.set(connectionProperties, user);
		PGProperty.PASSWORD.set(connectionProperties, password);
		PGProperty.ASSUME_MIN_SERVER_VERSION.set(connectionProperties, "9.6");
		// Logical replication streams need a "database" replication connection, and that
		// connection only accepts the simple query protocol.
		PGProperty.REPLICATION.set(connectionProperties, "database");
		PGProperty.PREFER_QUERY_MODE.set(connectionProperties, "simple");
		try {
			// Replaces the instance fields, so after a reconnect getPGConnection returns the new
			// connection.
			postgresSQLConnection = DriverManager.getConnection(url, connectionProperties);
			postgrePGConnectionWrapper = postgresSQLConnection.unwrap(PGConnection.class);
		} catch (SQLException e) {
			 EventLogger.logSourceEvent(EventType.DATABASE_CONNECTION_FAILURE, null, 
					 					new LocalizableString(ResourceKey.PostgreSQLEnvironment_DatabaseConnectionFailure,
							 					new Object[]{TransformationServerProduct.getProductName(), e.getLocalizedMessage()}), 
					 					null, this.getClass());
			 throw new EnvironmentUserException(e);
		}
		return postgrePGConnectionWrapper;
	}
	
	/* LOG READER UTILITY METHODS */
	/**
	 * Performs operations when the reader reaches head of log.
	 * @param currentPosition  CurrentPosition object.
	 * @return CurrentPosition object.
	 */
	private CurrentPosition handleHeadOfLog(CurrentPosition currentPosition) {
			// The same position is returned, so the caller resumes from it.
			postgreSQLLogReaderManager.handleHeadOfLog(currentPosition);
		return currentPosition;
	}
	
	/**
	 * Performs checks at startup of the log reader.
	 * @throws SQLException In case of exception while reading records.
	 * @param startPosition Start position of the reader as CurrentPosition object.
	 * @param slotName Name of the Replication slot.
	 */
	private void checkStartupLogReader(CurrentPosition startPosition, String slotName) throws EnvironmentUserException, SQLException {
		postgreSQLLogReaderManager.checkStartupLogReader(startPosition,postgreSQLLogReader.getDbConnection(), slotName);
	}


	/**
	 * Perform actions in response to the EnvironmentUserException
	 * @param exception
	 */
	private void handleEnvironmentUserException(EnvironmentUserException exception) {
		EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, null,
									exception.getLocalizedMessage(), exception, this.getClass());
		postgreSQLLogReader.stopOnError();
	}

	/**
	 * Perform actions in response to the CdcException
	 * @param exception
	 */
	private void handleCdcException(CdcException exception) {
		EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, null,
									exception.getLocalizableMessage(), postgreSQLLogReader.getSubscriptionName(), 
									exception, this.getClass());
		postgreSQLLogReader.stopOnError();
	}

	/**
	 * Perform actions in response to the ParseException
	 * @param exception
	 */
	private void handleParseException(ParseException exception) {
		EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, null,
									exception.getLocalizedMessage(), exception, this.getClass());
		postgreSQLLogReader.stopOnError();
	}

	/**
	 * Perform actions in response to the SQLException
	 * @param exception
	 */
	private void handleLogReadSQLException(SQLException exception) {
		final String sqlState = exception.getSQLState();
		final int sqlCode = exception.getErrorCode();
		final LocalizableString cause = new LocalizableString(
				ResourceKey.PostgreSQLLogReader_SQLException,
				new Object[] { sqlCode, sqlState, exception.getMessage() });
		EventLogger.logSourceEvent(EventType.E_CDC_LOG_READER_EXCEPTION, null,
									cause, postgreSQLLogReader.getSubscriptionName(),  exception, this.getClass());
		postgreSQLLogReader.stopOnError();
	}
	
	/*Create Replication stream which will be consumed to read the changes */
	private PGReplicationStream getPGReplicationStream(String slotName, LogSequenceNumber lsn) throws SQLException {
		// include-xids puts transaction ids on begin records, and skip-empty-xacts drops
		// begin/commit pairs with no changes. Status is sent to the server every 20 seconds.
		return postgrePGConnectionWrapper.getReplicationAPI()
				.replicationStream()
				.logical()
				.withSlotName(slotName)
				.withStartPosition(lsn)
				.withSlotOption("include-xids",true)
				.withSlotOption("include-timestamp", true) // includes time stamp for every commit records
				.withSlotOption("skip-empty-xacts", true)
				.withStatusInterval(20, TimeUnit.SECONDS)
				.start();
	}

	public PGConnection getPGConnection() {
		return postgrePGConnectionWrapper;
	}
	
	public PostgreSQLLogReader getPostgreSQLLogReader() {
		return postgreSQLLogReader;
	}

	
	private PostgreSQLLogEntry constructLogEntry(PostgreSQLLogRecordRegion logRecordRegion, CurrentPosition currentPostion, CurrentPosition previousPosition) throws EnvironmentUserException, StopOnErrorException, ParseException, UnsupportedEncodingException {
		return recordReader.createLogEntry(logRecordRegion, currentPostion, previousPosition);
	}
	
	
	/**
	* Write the in-transaction entry to the log entry queue.
	* @param logEntry LogEntry for in-transaction entries.
	*/
	
	private void writeLogEntryToQueue(PostgreSQLLogEntry logEntry) {
		// The entry is queued first and then counted. CurrentTimestamp only advances when the row
		// time is positive.
		LogEntry log = logEntry;
		postgreSQLLogReader.putInLogEntryQueue(log);
		if(log.getRowMetaInfo() != null) {
			if(log.getRowMetaInfo().getTimeInMilliseconds() > 0) {
				postgreSQLLogReader.CurrentTimestamp = log.getRowMetaInfo().getTimeInMilliseconds();
			}
		}
		postgreSQLLogReader.NumRecordsSentToParser ++;
		postgreSQLLogReader.NumBytesSentToParser += log.getRawImageSize();
	}
}
