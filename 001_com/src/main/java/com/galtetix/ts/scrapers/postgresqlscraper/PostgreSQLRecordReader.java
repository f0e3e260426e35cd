/*
 * Turns each parsed change-stream region into a PostgreSQLLogEntry. createLogEntry hands off to
 * constructLogEntry, which branches on the region's operation code. Begin records store the
 * transaction id in a static field, so that later change and commit entries carry it. Commit
 * records raise the reader's commit count and store the commit time. Row-change records get their
 * table name, payload bytes and a scope check. Null is returned for out-of-scope rows and for
 * unrecognized row-change codes, and any other operation code throws.
 */
package com.galtetix.ts.scrapers.postgresqlscraper;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.PostgreSQLLogFormat;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.PostgreSQLLogRecordRegion;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DefaultDb;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * The PostgreSQL-specific implementation for reading log records and creating the corresponding 
 * LogEntry objects.
 * 
 */
public class PostgreSQLRecordReader extends RecordReader implements PostgreSQLConstants
{
    /***********************************************************************
     * 
     * Variables
     * 
     **********************************************************************/

	protected int[]     curRecordElementLengthArray;

	private PostgreSQLLogFormat logRecordFormat = new PostgreSQLLogFormat();
	/**
	 * Static, so the id from the latest begin record is shared by every instance and stamps each
	 * change and commit entry until the next begin; it is null before any begin is seen.
	 */
	private static TransactionId txnId = null;

	public PostgreSQLRecordReader(PostgreSQLLogReader logReader,PostgreSQLLogReaderInterface plLogReaderInterface) throws StopOnErrorException
	{
		// Only the log reader is kept, in the inherited field; the commit counter and the table
		// filter used by isInScope are both reached through it.
		this.pgLogReader = logReader;
	}


	/**
	 * Create a log entry from the current log record. If a log entry is not created
	 *     for any reason (e.g. change of a record not in the publication), null is
	 *     returned.
	 *
	 */
	protected PostgreSQLLogEntry createLogEntry(PostgreSQLLogRecordRegion logRecordRegion, CurrentPosition currentPosition, CurrentPosition previousPositon) throws EnvironmentUserException, StopOnErrorException, ParseException, UnsupportedEncodingException
	{
		PostgreSQLLogEntry logEntry = null;
		logEntry=constructLogEntry(logRecordRegion,currentPosition, previousPositon);
		return logEntry;
	}	
		
	/*Creating log entry based on different operations*/
	protected PostgreSQLLogEntry constructLogEntry(PostgreSQLLogRecordRegion logRecordRegion, CurrentPosition currentPosition, CurrentPosition previousPositon) throws EnvironmentUserException, StopOnErrorException, ParseException, UnsupportedEncodingException
	{
		String buffer = logRecordRegion.getDataBuffer();
		String encoding = "";
		CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
		byte[] data = null;
		char char_op = 0x0000; // no entry is created while the operation code stays unset
		long commitTimeInMilliSeconds = 0;
		PostgreSQLLogEntry logEntry = null;
		DbTableName dbTableName = null;
		char operationCode = logRecordRegion.getOperationCode();
		// Begin and commit records are never filtered; only row-change records replace this with
		// the result of the table filter.
		boolean isInScope = true;
		if(operationCode ==  'B'      ){
			char_op = 'B';
			txnId = logRecordRegion.getTransactionId();
			}
		else if (operationCode == 'C'    ){
			char_op = 'C';	
			// Counts each commit record that reaches this method, whether or not its transaction
			// held in-scope rows.
			pgLogReader.CommitCount++;
			commitTimeInMilliSeconds = logRecordRegion.getTransactionCommitTimeInMillis();
			// Stored in the inherited field, so getLastCommitReadTimeInMillis reports the most
			// recent commit time.
			lastCommitReadTimeInMillis = commitTimeInMilliSeconds;
		}
		else if (operationCode == 't'     )
		{
			int dmlOpCode = logRecordRegion.getDmlOperationType(); 

			// A code other than I, U or D leaves char_op unset, so the row is still parsed and
			// scope-checked but no entry is returned.
			if(dmlOpCode == 'I')          
			{
				char_op = 'I';
			}
			else if(dmlOpCode == 'U')     
			{
				char_op = 'U';
			}
			else if(dmlOpCode == 'D')     
			{
				char_op = 'D';
			}
			encoding = TsEnvironment.getEnvironment().getDbEncoding(customerDatabaseParams, new ArrayList<>());
			// The payload is everything after the operation marker; for example, a 40-char buffer
			// whose marker ends at offset 25 yields chars 25 to 39.
			String data_string = buffer.substring(logRecordRegion.getDmlOperationEndOffset(), buffer.length());
			// An unsupported encoding name raises UnsupportedEncodingException to the caller.
			data = data_string.getBytes(encoding);
			String schemaName = logRecordRegion.getSchemaName();
			String tableName = logRecordRegion.getTableName();

			// Without both names the table cannot be resolved, so parsing stops with the raw
			// buffer in the message.
			if(schemaName == null || tableName == null) {
				throw new NecessityException("Unable to parse the schema and table names from the record "+ logRecordRegion.getDataBuffer());
			}
			dbTableName = DbTableName.getDbTableName(DefaultDb.DEFAULTDB, schemaName, tableName);	

			// An out-of-scope row yields null instead of an entry.
			isInScope = isInScope(dbTableName, currentPosition, true);
		}
		else
		{
			// Any operation code other than B, C or t is treated as an unrecoverable parse error.
			throw new NecessityException(new StringBuffer("Unknown record type. Opcode = ")
			.append(operationCode).toString());
		}
		if (char_op != 0x0000 && isInScope == true){
			// Begin and commit entries carry null table name and data; the trailing zeros and
			// empty string are the same for every entry.
			logEntry = new PostgreSQLLogEntry(txnId, currentPosition,
					previousPositon, char_op, 0, dbTableName, data,
					commitTimeInMilliSeconds, "", 0);
		}
		return logEntry;
	}

	/**
	 * Returns the log record format.
	 * 
	 * @return the log record format.
	 */
	public PostgreSQLLogFormat getPostgreSQLLogFormat()
	{
		return logRecordFormat;
	}


}
