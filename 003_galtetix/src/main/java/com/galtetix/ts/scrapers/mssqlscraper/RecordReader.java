package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.reader.UnknownRecordException;

import java.nio.ByteBuffer;

/**
 * RecordReader: This is a base class for the different reader types used by the LogParser.
 */
public abstract class RecordReader
{
  
   /**
    * MssqlLogReader object allows access to all functions
    * required to read records from the database Transaction
    *  Log.
    */
   protected MssqlLogReader myLogReader = null;
   
   /**
    * Set by subclasses while reading commit records. They hold the last commit's time and its log
    * position.
    */
   protected long lastCommitReadTimeInMillis;
   protected CurrentPosition lastCommitReadCurrentPosition;

   public abstract long skipLogRecord(ByteBuffer buffer) throws HeadOfSectorGroupException;

   public abstract long readAndBufferLogRecord(CurrentPosition position, ByteBuffer buffer) throws HeadOfSectorGroupException, UnknownRecordException, StopOnErrorException;

   protected long getLastCommitReadTimeInMillis()
   {
      return lastCommitReadTimeInMillis;
   }
   
   protected CurrentPosition getLastCommitReadCurrentPosition()
   {
      return lastCommitReadCurrentPosition;
   }

   /**
    * Scope is decided by the object ID alone, checked as a table ID. myLogReader must be set
    * before this is called, since it starts as null.
    */
   protected final boolean isInScope(long objectID, CurrentPosition position, boolean beforeChange) {
      return myLogReader.getLogEntryPreFilterById().isLikelyInScope( objectID, ObjectIdType.TABLEID ) != null;
   }
}
