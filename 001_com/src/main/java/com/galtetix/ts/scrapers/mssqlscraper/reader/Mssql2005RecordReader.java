/*
 * Decodes SQL Server transaction log records from a byte buffer and turns the ones the scraper
 * needs into MssqlLogEntry objects. The constructor first looks up the bookmark table's object id
 * and loads a cache of monitored system tables, using the log reader's connection.
 * readAndBufferLogRecord measures a record with the structure analyzer, decodes its header region,
 * and checks for the end of a sector group. It then builds an entry, passes any non-null entry to
 * the legacy reader interface, and moves the buffer past the record. Partition ids are mapped to
 * table ids through the reader's pre-filter, which sysrowsets changes also update.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.LogEntryPreFilterById;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlConstants;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlLogEntry;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.MssqlLogFormat;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.MssqlLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SysRowsetsLogDataRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.TextInfoLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.TextValueLogRecordRegion;
import com.galtetix.ts.scrapers.mssqlscraper.system.MssqlSystemTableCache;
import com.galtetix.ts.scrapers.mssqlscraper.system.MssqlSystemTableInfo;
import com.galtetix.ts.scrapers.mssqlscraper.system.MssqlSystemTables;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.BinaryTraceData;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.TimeZone;

public class Mssql2005RecordReader extends RecordReader implements MssqlConstants {
	/**
	 * Supplies each record's length and the per-element offset and length arrays; the construct
	 * methods read those arrays only after getRecordLength has been called for the same record.
	 */
	private Mssql2005RecordStructureAnalyzer recordAnalyzer;
    /**
     * Object id of the bookmark table, queried once at construction; ordinary insert or delete
     * records with flag bits 2 or 18 are kept only when they belong to this table.
     */
    private long bookmarkTableId;
    /**
     * Monitored system tables, looked up by object id or by partition id; sysrowsets is the only
     * kind the construct logic accepts.
     */
    private MssqlSystemTableCache monitoredSystemTabesCache;
   
    /**
     * Decodes the header region (lop code, context, flag bits, LSNs, transaction id) of the record
     * at a given offset and length.
     */
    private MssqlLogFormat logRecordFormat = new MssqlLogFormat();
    
    /**
     * Uses a freshly created structure analyzer.
     */
    public Mssql2005RecordReader(MssqlLogReader logReader, MssqlLogReaderInterface mssqlLogReaderInterface)
			throws StopOnErrorException {
        this(logReader, mssqlLogReaderInterface, new Mssql2005RecordStructureAnalyzer());
    }

    /**
     * Lets a caller supply its own analyzer; both lookups below query the reader's connection, and
     * any SQLException becomes a StopOnErrorException carrying its error code, SQL state and
     * message.
     */
    protected Mssql2005RecordReader(MssqlLogReader logReader, MssqlLogReaderInterface mssqlLogReaderInterface, Mssql2005RecordStructureAnalyzer recordStructureAnalyzer)
			throws StopOnErrorException {
    	// The inherited reader fields must be set before the try block, because the connection is
    	// taken from myLogReader.
    	myLogReader = logReader;
    	myLogReaderInterface = mssqlLogReaderInterface;
        this.recordAnalyzer = recordStructureAnalyzer;

        try {
            Connection connection = myLogReader.getConnection();
            this.bookmarkTableId = this.findTsBookmarkId(connection);
            this.monitoredSystemTabesCache = MssqlSystemTables.createSystemTableCache(connection);
        } catch (SQLException sqe) {
        	Object parms[] = {sqe.getErrorCode(), sqe.getSQLState(), sqe.getMessage() };
            LocalizableString ls = new LocalizableString(ResourceKey.Mssql2005RecordReader_SQLException, parms);
        	throw new StopOnErrorException(ls, sqe);
        }
    }

    /**
     * Resolves the bookmark table through OBJECT_ID on its escaped full name; through JDBC
     * getLong, a SQL NULL reads as 0, so the exception is raised only when no row comes back at
     * all.
     */
    private long findTsBookmarkId(Connection connection) throws SQLException {
        DbTableName bookmarkTable = TsEnvironment.getEnvironment().getBookmarkTable(
                MetadataManager.getMetadataManager().getCustomerDatabaseParams());
        Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        try {
            resultSet = statement.executeQuery("select OBJECT_ID(N'" + bookmarkTable.getFullTableNameEscaped() + "')");
            if (resultSet.next())
                return resultSet.getLong(1);
            throw new NecessityException("TS_BOOKMARK table does not exist");
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
        }
    }

    /**
     * Moves over one record without building an entry; the region is decoded only for the trace
     * line. Example: position 0x200 with length 0x40 leaves the buffer at 0x240 and returns 0x40.
     */
    @Override
	public long skipLogRecord(ByteBuffer buffer, CurrentPositionMeta currentPositionMeta )  throws HeadOfSectorGroupException
    {
    	final int initialPos = buffer.position();
        int logRecordLength = recordAnalyzer.getRecordLength(buffer);
		
		final int endOfRecordPosition = initialPos + logRecordLength;

	    MssqlLogRecordRegion logRecordRegion = logRecordFormat.nextRegion(buffer, initialPos, logRecordLength);

		Trace.traceAlways("Current position: "+currentPositionMeta.toString() + " Skipping log record: "+ logRecordRegion.toString());
	    
		buffer.position(endOfRecordPosition);
		return logRecordLength;
    }

    
    /**
     * Returns the record length on success and leaves the buffer just after the record; the
     * end-of-group and unknown-record cases leave by exception instead.
     */
    @Override
	public long readAndBufferLogRecord(CurrentPosition currentPositionParam, ByteBuffer buffer) throws HeadOfSectorGroupException, UnknownRecordException, StopOnErrorException 
    {
        int recordOffset = buffer.position();
        int recordLength = this.recordAnalyzer.getRecordLength(buffer);

        MssqlLogRecordRegion logRecordRegion = logRecordFormat.nextRegion(buffer, recordOffset, recordLength);
        
        // A zero length may be padding at the end of a sector group, so the buffer is moved back
        // to the region offset and the end validator decides; a real end throws
        // HeadOfSectorGroupException.
        if (0== recordLength){
        	
            LogicalEndValidator endValidator = this.recordAnalyzer.getEndValidator();
            buffer.position(logRecordRegion.getOffset());
            testEndOfSectorGroup(buffer, endValidator, "recordInfo.length = 0");
        }
        
        // A negative length means the analyzer could not recognize the data. The message holds up
        // to 100 hex bytes, and the trace holds up to 0x80000 bytes on each side. Example: offset
        // 0x10 in a 0x1000-byte array gives 100 bytes in the message, 0x10 bytes before and 0xFF0
        // after.
        if (recordLength < 0) {
            StringBuilder message = new StringBuilder();
            final int bytesLeftInBuffer = buffer.array().length - recordOffset;
            final int sizeOfDataAtFailure = Math.min(bytesLeftInBuffer, 100);
            message.append("Unknown data encountered! First " + sizeOfDataAtFailure + " bytes");
            message.append("Bytes:");
            message.append(Utils.hex(buffer.array(), recordOffset, sizeOfDataAtFailure));
            final int maxTraceData = 0x80000;
            int sizeOfDataTracedAfterProblem = Math.min(maxTraceData, bytesLeftInBuffer);
            int sizeOfDataTracedBeforeProblem = Math.min(maxTraceData, recordOffset);
            Trace.traceErrorAlways("Unknown record type encountered! " + message.toString() 
            		+"Curent position in recordBuf = '" + Integer.toHexString(recordOffset) + "' current position in printed buffer '" + Integer.toHexString(sizeOfDataTracedBeforeProblem)  +"' recordBuf " + Utils.hex(buffer.array(), recordOffset -sizeOfDataTracedBeforeProblem, sizeOfDataTracedBeforeProblem + sizeOfDataTracedAfterProblem));

            throw new UnknownRecordException(message.toString());
        }

        // The fields are copied into final locals so the anonymous writer can use them; their
        // write order must match what the decoder named by DECODER_CLASS_NAME reads back.
        if (Trace.isOn()) {
        	final byte[] previousPosition = logRecordRegion.getPreviousLsn().getBytes();
        	final byte[] currentPosition = currentPositionParam.getBytes();
        	final int bufferPosition = logRecordRegion.getOffset();
        	final int length = logRecordRegion.getLength();
        	final int operation = logRecordRegion.getLopCode();
        	final int context = logRecordRegion.getContext();
        	final byte[] transactionId = logRecordRegion.getTransactionId().getValue();
        	final int flags = logRecordRegion.getFlagBits();
        	
        	Trace.traceBinary(new BinaryTraceData() {
                @Override
                protected byte[] getUtf8DecoderClassName() {
                    return MssqlRecordInfoDecoder.DECODER_CLASS_NAME;
                }

                @Override
                protected void write(OutputStream os) throws IOException {
                    writeByteArray(os, previousPosition);
                    writeByteArray(os, currentPosition);
                    writeInt(os, bufferPosition);
                    writeInt(os, length);
                    writeInt(os, operation);
                    writeInt(os, context);
                    writeByteArray(os, transactionId);
                    writeInt(os, flags);
                }
            });
        }
        
        // Lop code 0 is treated like a zero length: the buffer is reset to the record start and
        // the end of the sector group is tested.
        if (logRecordRegion.getLopCode() == 0) {
            LogicalEndValidator endValidator = this.recordAnalyzer.getEndValidator();
            buffer.position(recordOffset);
            testEndOfSectorGroup(buffer, endValidator, "operation == 0");
        }

        // A record ending at or past capacity is treated as the head of a sector group. Example:
        // capacity 0x2000, offset 0x1FC0 and length 0x40 give an end of 0x2000, which still
        // throws.
        final int endOfRecordPosition = recordOffset + recordLength;
        if (buffer.capacity() <= endOfRecordPosition) {
        	if (Trace.isOn())
        	{
        		Trace.traceError("buffer.capacity() <= endOfRecordPosition. This is unclear case. It can only be valid if "
        				+ " the sector group has garbage at the end as in the case of MS SQL2000 VLF, where the end would not always be padded with 00, but may be some part of older data and we may be reading somewhere in the middle of the record. "
        				+ " Curent position in recordBuf = '"
        		        + Integer.toHexString(recordOffset) + "' recordInfo.length " + Integer.toHexString(recordLength)  +" recordInf " + logRecordFormat.toString() + " recordBuf " + Utils.hex(buffer.array()));
        	}
            throw new HeadOfSectorGroupException("buffer.capacity() <= endOfRecordPosition");
        }
        
        
        // Counters are bumped only after all the checks above have passed.
        this.myLogReader.NumRecordsRead++;
        this.myLogReader.NumBytesProcessed += recordLength;

        // A null entry means the record was filtered out. Buffering needs the interface to be the
        // legacy implementation, or the cast fails.
        MssqlLogEntry newEntry = this.constructLogEntryFromRecordInfo(buffer, logRecordRegion, currentPositionParam);

        if (newEntry != null) {
            ((MssqlLogReaderLegacyImpl)this.myLogReaderInterface).addToBufferWithOptimization(newEntry);
        }

        // The construct methods move the position while copying images, so the final position is
        // set here, after them.
        buffer.position(endOfRecordPosition);

        return recordLength;
    }

    /**
     * Ends by exception when the validator confirms an end of group; otherwise it traces the whole
     * buffer and reports a necessity failure about the assumed end.
     */
    private void testEndOfSectorGroup(ByteBuffer buffer, LogicalEndValidator endValidator, String message)
            throws HeadOfSectorGroupException {
        // The position is captured first because the validator may move the buffer before the
        // trace uses it.
        final int position = buffer.position();
        if (endValidator.isEndOfSectorGroup(buffer)) {
            throw new HeadOfSectorGroupException(message);
        } 

        Trace.traceErrorAlways("Curent position in recordBuf = '" + Integer.toHexString(position) + "' recordBuf " + Utils.hex(buffer.array()));
        Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage,new Object[] {"Invalid assumption about the end of sector group."} ));
    }

    /**
     * Routes a record by its lop code, context and flag bits. Text and row-overflow patterns go to
     * constructRowOverFlowLogEntry, the begin, commit, abort, partition and row patterns go to
     * constructLogEntry, and every other record yields null. Lop code 3 goes one way with context
     * 5 and flag bits 6, the other with contexts 1, 2 or 19.
     */
    MssqlLogEntry constructLogEntryFromRecordInfo(ByteBuffer buffer, MssqlLogRecordRegion logRecordRegion, CurrentPosition currentPosition)
    		throws StopOnErrorException 
    {
    	MssqlLogEntry newEntry = null;

    	int lopCode = logRecordRegion.getLopCode();
    	int context = logRecordRegion.getContext();
    	int flagBits = logRecordRegion.getFlagBits();
    	try
    	{
    		if (
    			(lopCode == 204 && context == 0 && flagBits == 6	)
    					|| (lopCode == 205 && context == 0 && flagBits == 6	)
    					|| (lopCode == 4 && context==5 && flagBits == 6				 )
    					|| (lopCode == 3 && context == 5 && flagBits == 6				)
    					|| ( lopCode == 207 && context == 0)
    			){
    			newEntry = constructRowOverFlowLogEntry(logRecordRegion, buffer, currentPosition);
    		}
    		else if(
    				(lopCode == 128 && context == 0 && flagBits == 2)
    				|| (lopCode == 129)
    				|| (lopCode == 130)
    				|| (lopCode == 137)
    				|| (lopCode == 2 && (context == 2 ||  context == 1) && (flagBits == 22 || flagBits == 18||  flagBits == 3 || flagBits == 54))
    				|| (lopCode == 3 && (context == 2 ||  context == 1 || context == 19) && (flagBits == 22 || flagBits == 18||  flagBits == 3 || flagBits == 54))
    		){
    			newEntry = constructLogEntry(logRecordRegion, buffer, currentPosition); 
    		}
    	}
    	catch(EnvironmentUserException e){
    		throw new StopOnErrorException(e);
    	}
   		return newEntry;
    	
        
    }

    /**
     * Builds a row-level entry, and its opCode letter decides whether any entry is created. Begin
     * records copy element 1 as the image, and commits record their end time. Partition records
     * map to their table, and insert and delete records are filtered by scope before their image
     * is copied.
     */
    protected MssqlLogEntry constructLogEntry(MssqlLogRecordRegion logRecordRegion, ByteBuffer buffer, CurrentPosition currentPosition)
            throws EnvironmentUserException, StopOnErrorException {
        long objectID = 0;
        byte[] rawDataImageArray = null;
        char opCode = 0;
        long utcTimeMillis = 0;
        MssqlLogEntry newEntry = null;
        final int recordStartOffset = logRecordRegion.getOffset();
        final int lopCode = logRecordRegion.getLopCode();
        final int flagBits = logRecordRegion.getFlagBits();
        final int context = logRecordRegion.getContext();
        
		// Lop code 128: element 1 of the record is copied as the raw image and the entry is tagged
		// 'B'.
		if (lopCode == 128 ) {
            buffer.position(recordStartOffset + recordAnalyzer.curRecordElementOffsetArray[1]);
            rawDataImageArray = new byte[recordAnalyzer.curRecordElementLengthArray[1]];
            opCode = 'B';
            buffer.get(rawDataImageArray);
        }
        else if (lopCode == 129) {
            opCode = 'C';
            this.myLogReader.CommitCount++;

            // The commit time and position are kept on the reader as the latest commit seen.
            utcTimeMillis = logRecordRegion.getTransactionEndTime(TimeZone.getDefault());
            this.lastCommitReadTimeInMillis = utcTimeMillis;
            this.lastCommitReadCurrentPosition = currentPosition;
        }
        
        else if (lopCode == 130) {
        	// Lop code 130 builds its 'A' entry directly; opCode stays 0, so the shared
        	// construction below is skipped and this entry is returned.
        	newEntry = new MssqlLogEntry(logRecordRegion.getTransactionId(), currentPosition, logRecordRegion.getPreviousPosition(),'A');
        }
        
        else if (lopCode == 137) {
        	// Lop code 137: the partition id is mapped to its parent table through the pre-filter,
        	// and the record is dropped when the pre-filter finds no in-scope table.
        	long partitionId = logRecordRegion.getPartitionId();

            ObjectId inScopeObjectId = myLogReader.getLogEntryPreFilterById().isLikelyInScope(partitionId, ObjectIdType.PARTITIONID);
            if (inScopeObjectId == null)
            	return null;
            objectID = inScopeObjectId.getParentObjectId().getObjectId();
            opCode = 'L';
        }
        else if (lopCode == 2 || lopCode == 3) {
        	boolean isInScopeSystemMoniteredObject = false;
        	MssqlSystemTableInfo systemMonitoredObject = null;
        	// Outside revert records, the object id is read 6 bytes into element 2 for inserts and
        	// element 1 for deletes; revert records instead resolve the system table through their
        	// partition id.
        	if (!logRecordRegion.getFlagBitsFormat().isRevert()){
	        	if (lopCode == 2){
	            	buffer.position(recordStartOffset + recordAnalyzer.curRecordElementOffsetArray[2] + 6);
	            	
	        	}else if(lopCode == 3){
	        		buffer.position(recordStartOffset + recordAnalyzer.curRecordElementOffsetArray[1] + 6);
	        	} 
	            // object id is stored as an unsigned 32-bit value
	            objectID = (long)buffer.getInt() & 0xFFFFFFFFL;
	            systemMonitoredObject = monitoredSystemTabesCache.findSystemTableByObjectId(objectID);
	            if (systemMonitoredObject != null) {
	                // Checked only when assertions are enabled: a system object id must also match
	                // a system partition id.
	                assert null != monitoredSystemTabesCache.findSystemTableByPartitionId(logRecordRegion.getPartitionId()): "The partition id " + logRecordRegion.getPartitionId() + " does not correspond to a system object but the object id " + objectID + " corresponds to a system object " + systemMonitoredObject;
	            }
        	}else {
        		long partitionId = logRecordRegion.getPartitionId();
        		systemMonitoredObject = monitoredSystemTabesCache.findSystemTableByPartitionId(partitionId);
        		if (systemMonitoredObject != null) {
        			objectID = systemMonitoredObject.getObjectId();
        		}
        	}
        	// A monitored system row must be sysrowsets. Element 0 is parsed as a sysrowsets row
        	// to learn which table and partition it changes, and rows of out-of-scope tables are
        	// dropped.
        	if (systemMonitoredObject != null) {
        		if (!systemMonitoredObject.isSysRowsets()) {
        			throw new NecessityException("Add support for monitoring the system object " + systemMonitoredObject);
        		}
        		SysRowsetsLogDataRegion rowsetsLogDataRegion = (SysRowsetsLogDataRegion)systemMonitoredObject.getDataFormat();
        		assert (lopCode == 2 && context == 2) || (lopCode == 3 && context == 19) : "Unexpected sysrowset record: opcode " + lopCode + " context " + context;

                rowsetsLogDataRegion.setRegion(
                		buffer,
                		recordStartOffset + recordAnalyzer.getOffsetForElement(0),
                		recordAnalyzer.getLengthForElement(0));
                final long modifiedObjectID = rowsetsLogDataRegion.getModifiedObjectId();
                final long modifiedPartitionID = rowsetsLogDataRegion.getPartitionId();

            	if (!isInScope(modifiedObjectID, currentPosition, true))
            		return null;
            	
                // keep the partition to table mapping of the pre-filter in sync with sysrowsets changes
                ObjectId parent = new ObjectId(modifiedObjectID, ObjectIdType.TABLEID);
                ObjectId child = new ObjectId(modifiedPartitionID, ObjectIdType.PARTITIONID, parent);
                // Inserts (context 2) add the partition to the pre-filter and deletes (context 19)
                // remove it; the filter returned by the call is stored back on the reader.
                if (lopCode == 2 && context == 2) {
                	LogEntryPreFilterById preFilterCache =  myLogReader.getLogEntryPreFilterById().childAdded(child);
        	        myLogReader.setLogEntryPreFilterById(preFilterCache);
                }
                else if (lopCode == 3 && context == 19) {
                	LogEntryPreFilterById preFilterCache =  myLogReader.getLogEntryPreFilterById().childRemoved(child);
        	        myLogReader.setLogEntryPreFilterById(preFilterCache);
                }
                
                isInScopeSystemMoniteredObject = true;
        	}
            
            // With no object id, only flag bits 3 records continue.
            if (flagBits!=3 && objectID == 0)
            	return null;
        	// Flag bits 3 gives an 'R' entry; the element 0 image is copied only for an in-scope
        	// system row and is otherwise null.
        	if (flagBits==3){
                if (isInScopeSystemMoniteredObject) {
                    buffer.position(recordStartOffset + recordAnalyzer.curRecordElementOffsetArray[0]);
                    rawDataImageArray = new byte[recordAnalyzer.curRecordElementLengthArray[0]];
                    buffer.get(rawDataImageArray);
                }
                else {
                	rawDataImageArray = null;
                }
                opCode = 'R';
            } else {
                long partitionId = logRecordRegion.getPartitionId();
            	
            	// When the object id is not in scope, the partition id gets a second chance
            	// through the pre-filter; a failed lookup still keeps a system row, and a
            	// successful one replaces the object id with the parent table id.
            	if (!isInScope(objectID, currentPosition, true)) {
                    ObjectId inScopeObjectId = myLogReader.getLogEntryPreFilterById().isLikelyInScope(partitionId, ObjectIdType.PARTITIONID);
                    if (inScopeObjectId == null){
                    	if (!isInScopeSystemMoniteredObject)
                    		return null;
                	}
                    else
                    	objectID = inScopeObjectId.getParentObjectId().getObjectId();
                }
        	
                if (!isInScopeSystemMoniteredObject) {
	                // For ordinary tables, flag bits 2 or 18 are kept only for the bookmark table.
	                if (flagBits == 2 || flagBits == 18){
	            		if (objectID != this.bookmarkTableId)
	            			return null;
	                }
                }
                
                int updateFlag = logRecordRegion.getUpdateFlags();
 
                buffer.position(recordStartOffset + this.recordAnalyzer.curRecordElementOffsetArray[0]);
                rawDataImageArray = new byte[this.recordAnalyzer.curRecordElementLengthArray[0]];
                buffer.get(rawDataImageArray);
                // Bits 1 to 3 of the first image byte select the record type, and only types 0 and
                // 2 yield an entry. Bit 0 set stops processing with a compression error. Example:
                // 0x30 masks to 0 and passes; 0x31 throws.
                int tagA = rawDataImageArray[0] & 0xFF;
                int recordTypeBitMask = tagA & 0x0E;

                    if (recordTypeBitMask == 0 || recordTypeBitMask == 2) {
                    	
                    	if ((tagA & 0x01) != 0) {
                            String tableName = getTableName(objectID);
                            throw new StopOnErrorException(new LocalizableString(ResourceKey.Mssql2005RecordReader_CompressionNotSupported, new Object[]{tableName, currentPosition.toString(), TransformationServerProduct.getProductName()}));
                        }


                   // Update flags 0 or 2 give the plain insert or delete code ('I', 'D'), and 1 or
                   // 3 give 'a' or 'b'. 'b' is the only one that bumps no counter, and any other
                   // flag value leaves opCode 0, so no entry is built.
                   if (lopCode==2 && (updateFlag==0 || updateFlag==2)){
                        opCode = 'I';
                        this.myLogReader.InsertCount++;
                    }
                    else if (lopCode==2 && (updateFlag==1 || updateFlag==3)){
                        opCode = 'a';
                        this.myLogReader.UpdateCount++;
                    }
                    else if (lopCode == 3 && (updateFlag== 0 || updateFlag== 2)){
                        opCode = 'D';
                        this.myLogReader.DeleteCount++;
                    }
                    else if (lopCode==3 && (updateFlag==1 || updateFlag==3)){
                        opCode = 'b';
                    }
                    }
            } 
            
        }


        // Shared construction for every path that set an opCode; the table name is null and the
        // text pointer is 0.
        if (opCode != 0) {

	    	newEntry = new MssqlLogEntry(logRecordRegion.getTransactionId(), currentPosition, logRecordRegion.getPreviousPosition(),opCode, objectID, null, rawDataImageArray, utcTimeMillis,"",0);
        }

        return newEntry;
    }

    /**
     * Builds entries for text and row-overflow records. Each branch maps the record's partition id
     * to its parent table through the pre-filter and returns null when nothing is in scope;
     * utcTimeMillis stays 0 throughout.
     */
    protected MssqlLogEntry constructRowOverFlowLogEntry(MssqlLogRecordRegion logRecordRegion, ByteBuffer buffer, CurrentPosition currentPosition)
            throws EnvironmentUserException {
        long objectID = 0;
        byte[] rawDataImageArray = null;
        long utcTimeMillis = 0;
        MssqlLogEntry newEntry = null;
        char opCode = 0;
        long textPtr = 0;
        int lopCode = logRecordRegion.getLopCode();
        
        // Lop code 204 requires the region to be a TextInfoLogRecordRegion. It yields 'u' with the
        // begin image and the text pointer, which is the only path that gives a non-zero textPtr.
        if (lopCode == 204 ) {
        	TextInfoLogRecordRegion textInfoRegion = (TextInfoLogRecordRegion) logRecordRegion;
            Long         partitionId =  textInfoRegion.getPartitionId();
            textPtr = textInfoRegion.getTextPtr();

            ObjectId inScopeObjectId = myLogReader.getLogEntryPreFilterById().isLikelyInScope(
            		partitionId, ObjectIdType.PARTITIONID);
            
            if (inScopeObjectId == null){
            	return null;
            }
            objectID =  inScopeObjectId.getParentObjectId().getObjectId();
            rawDataImageArray = textInfoRegion.getTextInfoBeginImage();
            opCode = 'u';
        } else if (lopCode == 205) {
            TextInfoLogRecordRegion textInfoRegion = (TextInfoLogRecordRegion) logRecordRegion;
            long partitionId = textInfoRegion.getPartitionId();

            ObjectId inScopeObjectId = myLogReader.getLogEntryPreFilterById().isLikelyInScope(partitionId,
            		ObjectIdType.PARTITIONID);
         if (inScopeObjectId == null)
        	 		return null;
         objectID =  inScopeObjectId.getParentObjectId().getObjectId();
            rawDataImageArray = null;
            opCode = 'w';
        }
        else if (lopCode == 4 || lopCode == 3) {
        	long partitionId = logRecordRegion.getPartitionId();
            ObjectId inScopeObjectId = this.myLogReader.getLogEntryPreFilterById().isLikelyInScope(partitionId, ObjectIdType.PARTITIONID);
            if (inScopeObjectId == null)
            	return null;
            objectID =  inScopeObjectId.getParentObjectId().getObjectId();
            int imageOffset = 0;
            int imageLength = 0;
            if (lopCode == 4) {
            	
            	imageOffset = this.recordAnalyzer.getOffsetForElement(1);
            	imageLength = this.recordAnalyzer.getLengthForElement(1);
            } else {
            	imageOffset = this.recordAnalyzer.getOffsetForElement(0) + 14;
            	imageLength = this.recordAnalyzer.getLengthForElement(0) - 14 ;
            }
            rawDataImageArray = new byte[imageLength];
            buffer.position(logRecordRegion.getOffset() + imageOffset);
            buffer.get(rawDataImageArray);
            opCode = 'v';
        
        } else if ( lopCode == 207 ) {
            long partitionId = ((TextValueLogRecordRegion)logRecordRegion).getPartitionId();

            ObjectId inScopeObjectId = myLogReader.getLogEntryPreFilterById().isLikelyInScope(
            		partitionId, ObjectIdType.PARTITIONID);
            if (inScopeObjectId == null)
            	return null;
            objectID =  inScopeObjectId.getParentObjectId().getObjectId();
            int imageOffset = this.recordAnalyzer.getOffsetForElement(0);
            int imageLength = this.recordAnalyzer.getLengthForElement(0);
            rawDataImageArray = new byte[imageLength];
            buffer.position(logRecordRegion.getOffset() + imageOffset);
            buffer.get(rawDataImageArray);
            opCode = 'v';
        } 

        if (opCode != 0) {
        newEntry =  new MssqlLogEntry(logRecordRegion.getTransactionId(), currentPosition, logRecordRegion.getPreviousPosition(), opCode, objectID, null, rawDataImageArray, utcTimeMillis, "", textPtr);
        }
        return newEntry;
    }

    protected Mssql2005RecordStructureAnalyzer getRecordAnalyzer() {
        return this.recordAnalyzer;
    }

    /**
     * Used for the compression error message. The decimal object id is returned when the query
     * fails or returns no row; through getString, a SQL NULL name comes back as null.
     */
    protected String getTableName(long objectID) {
        String tableName = Long.toString(objectID);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sql = "SELECT OBJECT_NAME(?)";
            stmt = this.myLogReader.getConnection().prepareStatement(sql);
            stmt.setLong(1, objectID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                tableName = rs.getString(1);
            }
        }
        catch (SQLException e) {
            // A failed lookup is only traced, so building the error message never throws.
            Trace.traceAlways("Failed to get table name for object ID " + objectID, e);
        }finally{
        	DbUtils.closeResultSet(rs);
        	DbUtils.closeStatement(stmt);
        }
        return tableName;
    }

}
