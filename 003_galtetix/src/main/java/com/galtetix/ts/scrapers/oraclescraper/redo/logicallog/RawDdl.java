/*
 * Decodes one piece of a DDL record from a redo entry's parts list and exposes it both as a DDL
 * entry and as a unit element. The constructor first registers the object on the redo's logical
 * log entry. It then reads the piece number and total piece count, and that piece number decides
 * what else is parsed. The first piece also reads nesting level, default schema, action and base
 * object id, and takes its text from part (0,7); later pieces take their text from part (0,1).
 * Unit start and end come from comparing the piece number with the total.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.trace.Trace;

/**
 * Represents a raw DDL at the level of OracleOperationList
 */
public class RawDdl   extends RawRedoImpl
                      implements DdlEntry, UnitElement
{
   /**
    * Shared estimater; only its object overhead is used, to derive fixedOverhead.
    */
   protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
   protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
   /**
    * -1 marks the estimate as not yet computed; getMemoryEstimate fills it on first call.
    */
   protected int memoryEstimate = -1;

   protected RawRedo rawRedo = null;
   boolean isInternalOp = false;
   /**
    * Set by readFirstPieceInfo when the nesting-level part has an unexpected length;
    * shouldIgnore() ORs it with isInternalOp.
    */
   boolean shouldIgnore = false;

   private int pieceNum = 0;
   private int totalPieces = 0;
   /**
    * Stays -1 for any piece other than the first, since only readFirstPieceInfo assigns it.
    */
   private long nestingLevel = -1;
   private byte[] ddlText = null;
   private byte[] defaultSchema = null;
   /**
    * -1 means no base object id was read: not the first piece, unexpected nesting-level length, or
    * an unexpected length for part 11.
    */
   private long baseObjectId = -1;
   private int action = 0;

   RawRedo.PartsList parts = null;

   protected static final int actualDataFixedEstimate = -1;
   protected static final int fixedOverhead = thisObjectOverhead - 1;

   public RawDdl(RawRedo rawRedo) throws LogParserException 
   {
      this.rawRedo = rawRedo;
      // The entry is registered as both the log entry and the unit element before any parsing, so
      // the logical log entry points at this object.
      rawRedo.logicalLogEntry.entry = this;
      rawRedo.logicalLogEntry.unitElement = this;

      isInternalOp = false;

      parts = rawRedo.getPartsList();
      // Must run first, because pieceNum, read here, selects which parts are parsed next.
      readXidPartFromBuffer();
      
      // Example: piece 1 of 3 reads the first-piece fields and its text from part (0,7), while
      // piece 2 of 3 reads only text from part (0,1).
      if ( 1 == pieceNum)
      {
         readFirstPieceInfo();
         ddlText = parts.getBytes(0, 7);
         
      }
      else
      {
         ddlText = parts.getBytes(0, 1);
      }
   }

   //
   // This method should be called from the constuctor as a requirement
   // for any future processing
   private void readXidPartFromBuffer()
   {
      ByteArrayDbOrderDecoder changeBuffer = parts.get(0, 0);
      int partStartOffset = changeBuffer.position();
      // Skips the first 18 bytes of the part to reach the piece counters.
      changeBuffer.position(partStartOffset + 18);

      // Masking with 0xffff reads the short as unsigned, so 0xFFFF gives 65535 rather than -1.
      pieceNum = changeBuffer.getShort() & 0xffff;
      totalPieces = changeBuffer.getShort() & 0xffff;
   }

   private void readFirstPieceInfo() 
   {
      // Each moveToPart below selects a part of the shared changeData decoder; parts.length then
      // holds that part's size, and reads continue from it.
      ByteArrayDbOrderDecoder changeBuffer = parts.changeData;
      parts.moveToPart(0, 5);
      // Nesting level is stored in 2 or 4 bytes. Any other length sets shouldIgnore and returns
      // early, leaving schema, action and base object id at their defaults.
      if (2 == parts.length)
      {
         nestingLevel = changeBuffer.getShort() & 0xffff;
      }
      else if (4 == parts.length)
      {
         // Masking with 0xffffffffL widens the int as unsigned, so a stored -1 becomes 4294967295.
         nestingLevel = changeBuffer.getInt() & 0xffffffffL;
      }
      else
      {
         shouldIgnore = true;
         return;
      }

      defaultSchema = parts.getBytes(0, 2);
      parts.moveToPart(0, 10);
      // Action is read only when part 10 is longer than 5 bytes, as the short after its first 4
      // bytes; otherwise action stays 0.
      if (5 < parts.length)
      {
         changeBuffer.position(changeBuffer.position() + 4);
         action = changeBuffer.getShort() & 0xffff;
      }
      
      parts.moveToPart(0, 11);
      // A 4-byte part holds the id directly; an 8-byte part holds it in its second 4 bytes; any
      // other length leaves -1 and, when tracing, logs that the DDL is out of scope.
      if (4 == parts.length)
      {
         baseObjectId = changeBuffer.getInt() & 0xffffffffL;
      }
      else if (8 == parts.length)
      {
         changeBuffer.position(changeBuffer.position() + 4);
         baseObjectId = changeBuffer.getInt() & 0xffffffffL;
      }
      else
      {
         if (Trace.isOn())
         {
            Trace.trace("DDL with part length of " + parts.length +" at " + rawRedo.logicalLogEntry.firstLogEntryCurPos.toString() + " will be out-of-scope");
         }
         baseObjectId = -1;
      }
   }
   @Override
   public long getNestingLevel() {
      return this.nestingLevel;
   }
   @Override
   public void addMoreLogEntry(ByteArrayDbOrderDecoder data) throws LogParserException {
      // A DDL piece accepts no further log entries, so this always traces and throws.
      Trace.traceAlways("Cannot add more log entry.  Expecting RawData");
      throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError, 
                                                         new Object[] { this.rawRedo.logicalLogEntry.toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}));
   }


   @Override
   public int getLinkType() {
      return 6;
   }
   @Override
   public boolean isUnitStart() {
      return pieceNum == 1;
   }
   @Override
   public boolean isUnitEnd() {
      // A single-piece DDL (1 of 1) is both unit start and unit end.
      return pieceNum == totalPieces;
   }

   @Override
   public long getMemoryEstimate() {
      // Computed lazily once and always equal to the fixed overhead; text and schema sizes are not
      // counted.
      if ( -1 == memoryEstimate)
      {
         memoryEstimate = fixedOverhead ;
      }
      return memoryEstimate;
   }
   @Override
   public String toString() {
      return "DDL at nesting level " 
            + this.nestingLevel + " piece " + pieceNum + "of " + totalPieces
            + ". Default Schema = " + (this.defaultSchema == null ? "null" : new String(this.defaultSchema)) + " baseObjectId = " + baseObjectId + " action = " + getAction() + " - [ " + new String(this.ddlText) + " ]";
   }
   @Override
   public boolean isOracleInternalOp() {
      return isInternalOp;
   }

   @Override
   public boolean shouldIgnore() {
      // True when either the internal-op flag or the parse-time ignore flag is set.
      return isInternalOp || shouldIgnore;
   }

   public boolean isDml() {
      
      return false;
   }

   @Override
   public boolean isComplete() {
      return true;
   }
   @Override
   public boolean mayNotEndUnitCorrectly() {
      return false;
   }


   @Override
   public boolean isInternalOp() {
      return this.isInternalOp;
   }
   
   @Override
   public byte[] getDdlText() {
      return this.ddlText;
   }

   @Override
   public byte[] getDefaultSchema() {
      return this.defaultSchema;
   }

   @Override
   public long getBaseObjectId() {
      return this.baseObjectId;
   }
   @Override
   public Action getAction()
   {
      return Action.intToAction(action);
   }

   @Override
   public boolean isMultiRow()
   {
      return false;
   }
}
