package com.galtetix.ts.scrapers.informixscraper;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.InformixBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.metainfo.RowMetaInfo;
import com.galtetix.ts.scrapers.cdc.metainfo.RowMetaInfoBuilder;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Reads physical data records in transaction log buffers and
 * - parse them to meaningful logs if they will be finally processed, and
 * - pass them to log parser
 */
public class InformixLogRecordReader
	implements InformixConstants
{
	private InformixLogApi api = null;

	private CurrentPosition curLogPositionParam = BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition();
	private CurrentPosition prevLogPositionParam = BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition();
	private CurrentPosition restartPositionParam = BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition();
	private InformixLogReader logReader;
	/**
	 * Parses the fixed 16-byte common header and the type-specific header that follows it.
	 */
	private InformixLogHeaderReader hReader = null;

	//
	// Transaction id and rowMetaInfo are kept per tx_id so that every record
	// of a transaction carries the same basic info such as timestamp and transaction id.
	//
	private HashMap<Integer, TransactionId> txIdMap = new HashMap<>();
	private HashMap<Integer, RowMetaInfo> rowMetaInfoMap = new HashMap<>();

	public InformixLogRecordReader(InformixLogReader informixLogReader, InformixLogApi api)
	{
		logReader = informixLogReader;
		hReader = new InformixLogHeaderReader();

		this.api = api;
		// Entry 0 supplies the fixed transaction id used by time-out and error records.
		txIdMap.put(0, TransactionIdFactory.createTransactionId((long) 0));	// for time-out record
	}

	/**
	 * Get one usable log record 
	 * 
	 * @return One usable log record
	 * @throws EnvironmentUserException
	 */
	public InformixLogEntry readOneRecord() throws EnvironmentUserException
	{
		ByteBuffer bbuf = null;
		byte [] byteData = null;

		InformixLogEntry log = null;

		int header_size = 0;
		int payload_size = 0;

		// read main header
		byteData = api.getByteData(16);
		// Every record starts with a 16-byte common header that gives the full header size and the
		// payload size. header_size must therefore be at least 16.
		bbuf = ByteBuffer.wrap(byteData);
		hReader.analyzeCommonHeader(bbuf);
		header_size = hReader.getHeader_size();
		payload_size = hReader.getPayload_size();

		// read rest of header
		byteData = api.getByteData(header_size - 16);
		// The rest of the header is header_size - 16 bytes; for example, a 40-byte header leaves
		// 24.
		bbuf = ByteBuffer.wrap(byteData);
		hReader.analyzeSpecificHeader(bbuf);

		RowMetaInfo rowMetaInfo = null;
		TransactionId txnIdParam = null;
		int tx_id;
		long LSN = 0L;
		int recordType = hReader.getRecordType();
		char opParam = hReader.getOperation();
		int objectIdParam = 0;	// table id of the record

		switch (recordType)
		{
			// These types share the transaction bookkeeping below. Type 1 starts a new transaction
			// id. Types 2 and 501 set the commit time and count as commits. Types 2, 3, 501 and
			// 502 drop the tx_id's map entries.
			case 1:
			case 2:
			case 3:
			case 501:
			case 502:
				// All the log info related to the same tx_id will be collected according to 
				// the tx_id once the BEGIN is encountered or the very first record was encountered.
				tx_id = hReader.getTx_id();

				prevLogPositionParam = curLogPositionParam;	// save the prev for bookmark
				 
				LSN = hReader.getLSN();
				curLogPositionParam = new CurrentPosition(InformixBookmarkBuilder.constructPosition(LSN));
				rowMetaInfo = getRowMetaInfo(tx_id,recordType);
				txnIdParam = getTxnIdParam(tx_id,recordType,LSN);

				if (recordType == 1)
				{
					rowMetaInfo.setUserName(getUserName(hReader.getUser_id()));
				}
				else
				{
					if ((recordType == 2) || (recordType == 501))
					{
						long currentTime = hReader.getUtc_time();
						// CurrentTimestamp only moves forward, so an older commit time leaves it
						// unchanged.
						if (currentTime > logReader.CurrentTimestamp)
						{
							logReader.CurrentTimestamp = currentTime;
						}
						rowMetaInfo.setTimeInMilliseconds(currentTime);
					}

					// The transaction ends here, so its entries are removed.
					txIdMap.remove( new Integer(tx_id) );
					rowMetaInfoMap.remove( new Integer(tx_id) );

					if (recordType == 501 ||
						recordType == 502)
					{
						// Track the restart position.
						restartPositionParam = new CurrentPosition(InformixBookmarkBuilder.constructPosition(hReader.getRestartLSN()));
					}
				}

    			// The entry holds its own references to the transaction id and rowMetaInfo, so
    			// removing them from the maps above does not affect it.
    			log = new InformixLogEntry(
    					txnIdParam,
    					tx_id,
    					curLogPositionParam,
    					prevLogPositionParam,
    					restartPositionParam,
    					opParam,
    					0,
    					null,
    					null,
    					rowMetaInfo
    				);
    			if (recordType == 2 ||
    				recordType == 501)
    			{
    	    		logReader.CommitCount++;
    			}
				break;

			// Support for logging insert/delete/update operations
			case 40:
			case 41:
			case 42:
			case 43:
			case 119:
				tx_id = hReader.getTx_id();

				prevLogPositionParam = curLogPositionParam;	// save the prev for bookmark
				
				LSN = hReader.getLSN();
				curLogPositionParam = new CurrentPosition(InformixBookmarkBuilder.constructPosition(LSN));
				objectIdParam = hReader.getTable_id();
				
				// Get the transaction id from existing map/hash
				txnIdParam = getTxnIdParam(tx_id,recordType,LSN);
				//
				// Pull out the existing rowMetaInfo as we progress through the operations in
				// this transaction.
				//
				rowMetaInfo = getRowMetaInfo(tx_id,recordType);

				// Deletes, inserts and updates read the payload_size bytes of row data that
				// follow the header; other operations skip them and carry no row data.
				switch(opParam)
				{
				case 'D': // delete
					logReader.DeleteCount++;
					byteData = api.getByteData(payload_size); // read all the rest data
					break;
				case 'I': // insert
					logReader.InsertCount++;
					byteData = api.getByteData(payload_size); // read all the rest data
					break;
				case 'U': // update
					logReader.UpdateCount++;
					byteData = api.getByteData(payload_size); // read all the rest data
					break;
				default:
					if (payload_size > 0)
						api.getByteData(payload_size); // skip the rest data
					byteData = null;
					break;
				}
				log = new InformixLogEntry(
						txnIdParam,
						tx_id,
						curLogPositionParam,
						prevLogPositionParam,
						restartPositionParam,
						opParam,
						objectIdParam,
						null,
						byteData,
						rowMetaInfo
				);
				break;

			case 62:
				tx_id = hReader.getTx_id();
				LSN = hReader.getLSN();
				// This record's LSN becomes the previous position. The current position stays as
				// it was unless none is valid yet.
				prevLogPositionParam = new CurrentPosition(InformixBookmarkBuilder.constructPosition(LSN));

				// Use the record position if there is no valid current position yet
				if(!curLogPositionParam.isValid())
				{
					curLogPositionParam=prevLogPositionParam;
				}

				txnIdParam = getTxnIdParam(tx_id,recordType,LSN);
				//
				// Pull out the existing rowMetaInfo as we progress through the operations in
				// this transaction.
				//
				rowMetaInfo = getRowMetaInfo(tx_id,recordType);

				log = new InformixLogEntry(
						txnIdParam,
						tx_id,
						curLogPositionParam,
						prevLogPositionParam,
						restartPositionParam,
						opParam,
						0,
						null,
						null,
						rowMetaInfo
					);
				break;

			case 201:
			case 503:
				prevLogPositionParam = curLogPositionParam;	// save the prev for bookmark
				LSN = hReader.getLSN();
				curLogPositionParam = new CurrentPosition(InformixBookmarkBuilder.constructPosition(LSN));

				// These records get fresh metadata stamped with the local clock rather than a time
				// from the log.
				rowMetaInfo = RowMetaInfoBuilder.getNewRowMetaInfo();
				rowMetaInfo.setTimeInMilliseconds(Clock.currentTimeMillis());

				// These records use the fixed transaction id stored under 0.
				txnIdParam = txIdMap.get(new Integer(0));

				if (recordType == 503)
				{
					// Track the restart position.
					restartPositionParam = new CurrentPosition(InformixBookmarkBuilder.constructPosition(hReader.getRestartLSN()));
				}

    			log = new InformixLogEntry(
    					txnIdParam,
    					0,	// does not apply to the DbmsRunning record
    					curLogPositionParam,
    					prevLogPositionParam,
    					restartPositionParam,
    					opParam,
    					0,
    					null,
    					null,
    					rowMetaInfo
    				);
				break;

			case 202:
				rowMetaInfo = RowMetaInfoBuilder.getNewRowMetaInfo();
				//
				// The log positions are not advanced for an error record; the entry
				// only carries the error code.
				//
				txnIdParam = txIdMap.get(new Integer(0)); // We use a fixed value

				Trace.traceErrorAlways("ErrorCode = <" + hReader.getErr_type()
						+ "> flags = <" + hReader.getFlags()
						+ "> RecordType = <" + recordType
						+ ">. prevLogPositionParam=<" + prevLogPositionParam + ">"
						+ " curLogPositionParam=<" + curLogPositionParam + ">"
				);
    			log = new InformixLogEntry(
    					txnIdParam,
    					0,	// -- tx_id, does not apply to the error record
    					curLogPositionParam,
    					prevLogPositionParam,
    					restartPositionParam,
    					opParam,
    					0,
    					(DbTableName) null,
    					(byte []) null,
    					rowMetaInfo
    				);
    			log.setErrorCode(hReader.getErr_type());
    			log.setFlags(hReader.getFlags());
    			break;

			// Any other record type stops reading with an error naming the type, LSN and table id.
			default: // handle unknown record types
				prevLogPositionParam = curLogPositionParam;	// save the prev for bookmark
				LSN = hReader.getLSN();
				objectIdParam = hReader.getTable_id();

				if (opParam == 'Y') {
					Trace.traceErrorAlways("RecordType = <" + recordType + ">. Unparsable Operation:" + hReader.getOperation() + " LSN=" + LSN);
				} else {
					Trace.traceErrorAlways("RecordType = <" + recordType + ">. UNKNOWN Operation: Operation:" + hReader.getOperation() + " LSN=" + LSN + " tableId = " + objectIdParam);
				}

				throw new EnvironmentUserException(new LocalizableString(ResourceKey.InformixLogReader_unknownOperation,
						new String[] {
						recordType + "",
						LSN + "",
						objectIdParam + ""}));
		}

		// The caller recognises time-out records by this raw record type.
		log.setInformixOpCode(recordType);

		return log;
	}


	/**
	 * Type 1 always creates a new transaction id, replacing any id kept for that tx_id. Other
	 * types reuse the kept id, or create one from the current LSN when the transaction began
	 * before reading started.
	 */
	private TransactionId getTxnIdParam(int tx_id, int recordType, long LSN)
	{
		TransactionId txnIdParam = null;

		if ( recordType != 1 )
		{
			txnIdParam = txIdMap.get(tx_id);
			if ( txnIdParam != null )
			{
				return txnIdParam;
			}
		}

		//
		// At this point we need to create a new one, since the txIdMap did not find a matching
		// tx id for a partial transaction.
		//
		txnIdParam = TransactionIdFactory.createTransactionId(LSN);
		txIdMap.put( new Integer(tx_id), txnIdParam );

		if (Trace.isOn())
		{
			if ( recordType != 1 )
			{
				Trace.traceAlways("For partial transaction, put in <" + tx_id + "," + txnIdParam + ">");
			}
			else
			{
				Trace.traceAlways("For begin transaction, put in <" + tx_id + "," + txnIdParam + ">");
			}
		}

		return txnIdParam;
	}

	/**
	 * Follows the same rule as getTxnIdParam. Type 1 always gets a fresh RowMetaInfo, and other
	 * types reuse the one kept for the tx_id or create it.
	 */
	private RowMetaInfo getRowMetaInfo(int tx_id, int recordType)
	{
		RowMetaInfo rowMetaInfo = null;

		if ( recordType != 1 )
		{
			rowMetaInfo = rowMetaInfoMap.get(tx_id);
			if ( rowMetaInfo != null )
			{
				return rowMetaInfo;
			}
		}

		//
		// At this point we need to create a new one, since the rowMetaInfoMap did not find a matching
		// tx id for a partial transaction.
		//
		rowMetaInfo = RowMetaInfoBuilder.getNewRowMetaInfo();
		rowMetaInfoMap.put( new Integer(tx_id), rowMetaInfo );

		if (Trace.isOn())
		{
			if ( recordType != 1 )
			{
				Trace.traceBinary("For partial transaction, put in -- put in <" + tx_id + "," + rowMetaInfo + ">");
			}
		}

		return rowMetaInfo;
	}

	/**
	 * The user is reported by numeric id, so 1001 becomes "1001".
	 */
	private String getUserName(int userId)
	{
		return userId + "";
	}
}
