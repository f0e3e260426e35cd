/*
 * Holds a transaction id made of USN, slot and sequence, plus a root DBA, a current DBA, a thread
 * id and an entry type. It converts this id to and from a 24-byte big-endian array, a
 * ByteArrayDecoderBE stream, a packed long and an OraTxnIdStruct. USN, slot, sequence and the two
 * DBAs can each hold a sentinel meaning unknown; the constructors count these sentinels, and
 * updateUnknownFields fills them in from another id. Equality goes through match. match needs the
 * slots to agree and any USN or sequence known on both sides to agree. Unless all three are known
 * on both sides, it then decides on the root DBA, else on the current DBA.
 */
package com.galtetix.ts.scrapers;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.oraclescraper.redo.OraTxnIdStruct;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.TsOracleRedoEnvironment;
import com.galtetix.ts.util.trace.CompatibleTrace;

/**
 * This is a holder for a transaction Id.
 * 
 */
public class OracleRedoTransactionId extends TransactionId {

   // These are considered unknown.
   public static final int  UNKNOWN_USN      = 0xffff;
   public static final int  UNKNOWN_SLOT     = 0xffff;
   public static final long UNKNOWN_SEQUENCE = 0xffffffffL;
   public static final int  UNKNOWN_THREAD_ID = 0xffff;
   /**
    * A zero DBA counts as unknown, so the DBAs zeroed by the long constructor are counted as
    * unknown.
    */
   public static final long UNKNOWN_DBA = 0L;
   public static final int UNKNOWN_FILEID = 0;
   public static final char UNKNOWN_ENTRY = 0;

   private static final MemoryEstimater memoryEstimater =
                          MemoryEstimater.getMemoryEstimater();
   private char entryType;
   private int xidUsn;
   private int xidSlot;
   private long xidSqn;

   // rootDba contains the undo root DBA as supplied from the update record.
   private long rootDba;
   // currDba is the DBA that appeared in the update record.
   private long currDba;
   private int threadId;
   /**
    * Counts how many of currDba, rootDba, USN, sequence and slot hold their unknown value;
    * threadId and entryType are never counted. Only initNumUnknownFields and updateUnknownFields
    * change it, so the two update*Dba setters leave it as it was.
    */
   private short numUnknownFields = 0;

   /**
    * Encoded layout in bytes: USN 2, slot 2, sequence 4, root DBA 6, current DBA 6, thread id 2,
    * entry type 2, giving 24.
    */
   protected static final int VALUE_LENGTH = 24;
   /**
    * The primitive counts mirror the fields: three ints (USN, slot, threadId), three longs
    * (sequence and both DBAs), one short and one char.
    */
   protected static final int MEMORY_ESTIMATE =
      memoryEstimater.getRoundedMemoryEstimate(
        memoryEstimater.getObjectOverhead() +
        3*MemoryEstimater.Primitive.INT +
        3*MemoryEstimater.Primitive.LONG +
        MemoryEstimater.Primitive.SHORT +
        MemoryEstimater.Primitive.CHAR);

   /**
    * Needs at least 24 bytes, or indexing past the end throws. Each byte is masked with 0xff
    * before shifting so that a byte such as 0x80 is not sign-extended into a negative value.
    */
   protected OracleRedoTransactionId (byte[] byteArrayValue) {

      this.xidUsn    = ((int) byteArrayValue[0] & 0xff) << 8 | 
                       ((int) byteArrayValue[1]) & 0xff;
      this.xidSlot   = ((int) byteArrayValue[2] & 0xff) << 8 | 
                       ((int) byteArrayValue[3]) & 0xff;
      // The final mask to long keeps a sequence of 0xffffffff as 4294967295 rather than -1, so it
      // can equal UNKNOWN_SEQUENCE.
      this.xidSqn    = (((int) byteArrayValue[4] & 0xff) << 24 | 
                        ((int) byteArrayValue[5] & 0xff) << 16 | 
                        ((int) byteArrayValue[6] & 0xff) << 8 | 
                        ((int) byteArrayValue[7] & 0xff))&0xffffffffL;

      // Six bytes give the low 48 bits of the DBA. For example, bytes 00 05 00 00 12 34 give
      // 0x0005_0000_1234.
      this.rootDba   = ((long) byteArrayValue[8] & 0xff) << 40 |
                       ((long) byteArrayValue[9] & 0xff) << 32 |
                       ((long) byteArrayValue[10] & 0xff) << 24 | 
                       ((long) byteArrayValue[11] & 0xff) << 16 | 
                       ((long) byteArrayValue[12] & 0xff) << 8 | 
                       ((long) byteArrayValue[13] & 0xff);
      this.currDba   = ((long) byteArrayValue[14] & 0xff) << 40 |
                       ((long) byteArrayValue[15] & 0xff) << 32 |
                       ((long) byteArrayValue[16] & 0xff) << 24 | 
                       ((long) byteArrayValue[17] & 0xff) << 16 | 
                       ((long) byteArrayValue[18] & 0xff) << 8 | 
                       ((long) byteArrayValue[19] & 0xff);

      this.threadId = ((int) byteArrayValue[20] & 0xff) << 8 | 
                      ((int) byteArrayValue[21] & 0xff);
      this.entryType = (char) (((int) byteArrayValue[22] & 0xff) << 8 | 
                       ((int) byteArrayValue[23]) & 0xff);

      initNumUnknownFields();
   }

   /**
    * Inverse of getValueAsLong: 0x0003_0010_0000_0ABC gives USN 3, slot 16 and sequence 0xABC.
    * Both DBAs become 0 and so count as unknown, and the thread id is set to its unknown value.
    */
   protected OracleRedoTransactionId (long longValue) {

      this.xidUsn =  (int) (longValue >> 48 & 0xffffL);
      this.xidSlot = (int) (longValue >> 32 & 0xffffL);
      this.xidSqn =         (longValue & 0xffffffffL);

      this.rootDba = 0L;
      this.currDba = 0L;
      this.threadId = (int) 0xffff;
      this.entryType = 0;

      initNumUnknownFields();
   }

   /**
    * Reads the fields in the order writeObject writes them, so the two must change together.
    */
   protected OracleRedoTransactionId (ByteArrayDecoderBE bufferValue) {

      this.xidUsn    = ((int) bufferValue.getShort() & 0xffff);
      this.xidSlot   = ((int) bufferValue.getShort() & 0xffff);
      this.xidSqn    = ((int) bufferValue.getInt() & 0xffffffffL);

      // A DBA is stored as a 16-bit high part and a 32-bit low part, rejoined here as high << 32 |
      // low.
      this.rootDba   = ((long) bufferValue.getShort() & 0xffff) << 32;
      this.rootDba   |= ((long) bufferValue.getInt() & 0xffffffffL);

      this.currDba   = ((long) bufferValue.getShort() &0xffff) << 32;
      this.currDba   |= ((long) bufferValue.getInt() &0xffffffffL);

      this.threadId = ((int) bufferValue.getShort() & 0xffff);
      this.entryType = (char) bufferValue.getChar();

      initNumUnknownFields();
   }

   /**
    * The file id goes into the upper 32 bits of each DBA and the block address into the lower
    * bits, the split that fillNativeStructure reverses.
    */
   protected OracleRedoTransactionId (final char entryType,
                                      final OraTxnIdStruct txid) {

      this.xidUsn = txid.xidUsn;
      this.xidSlot = txid.xidSlot;
      this.xidSqn = txid.xidSqn;

      this.rootDba = ((long)txid.rootFileId  & 0xffffffffL) << 32;
      this.rootDba |= txid.rootDba;

      this.currDba = ((long)txid.currFileId  & 0xffffffffL) << 32;
      this.currDba |= txid.currDba;
      this.threadId = txid.threadId;

      this.entryType = entryType;

      initNumUnknownFields();
   }
   
   /**
    * Splits each DBA back into its low 32 bits and its file id; entryType is not copied into the
    * structure.
    */
   public void fillNativeStructure(OraTxnIdStruct oraTxnIdStruct){
      oraTxnIdStruct.xidUsn  = xidUsn;
      oraTxnIdStruct.xidSlot = xidSlot;
      oraTxnIdStruct.xidSqn  = xidSqn;
      oraTxnIdStruct.rootDba  = rootDba & 0xffffffffL;
      oraTxnIdStruct.rootFileId  = (int) ((rootDba >> 32)& 0xffffffffL);
      oraTxnIdStruct.currDba = currDba & 0xffffffffL;
      oraTxnIdStruct.currFileId = (int) ((currDba >> 32)& 0xffffffffL);
      oraTxnIdStruct.threadId = threadId;
   }

   public int getUsn ()
   {
     return xidUsn;
   }

   public int getSlot ()
   {
     return xidSlot;
   }

   public long getSqn ()
   {
     return xidSqn;
   }

   public long getRootDba ()
   {
     return rootDba;
   }

   public long getCurrentDba ()
   {
     return currDba;
   }

   public int getThreadId ()
   {
     return threadId;
   }

   public void updateCurrentDba (long currDba)
   {
     this.currDba = currDba;
   }

   public void updateRootDba (long undoDba)
   {
     this.rootDba = undoDba;
   }

   /**
    * Inverse of the byte[] constructor; only bits 0 to 47 of each DBA survive the encoding.
    */
   @Override
   public byte [] getValue() {
      byte [] fullValue = new byte [VALUE_LENGTH];

      fullValue[0] = (byte) (xidUsn >> 8 & 0xff);
      fullValue[1] = (byte) (xidUsn & 0xff);
      fullValue[2] = (byte) (xidSlot >> 8 & 0xff);
      fullValue[3] = (byte) (xidSlot & 0xff);
      fullValue[4] = (byte) (xidSqn >> 24 & 0xff);
      fullValue[5] = (byte) (xidSqn >> 16 & 0xff);
      fullValue[6] = (byte) (xidSqn >> 8 & 0xff);
      fullValue[7] = (byte) (xidSqn & 0xff);

      fullValue[8]  = (byte) (rootDba >> 40 & 0xff);
      fullValue[9] = (byte) (rootDba >> 32 & 0xff);
      fullValue[10] = (byte) (rootDba >> 24 & 0xff);
      fullValue[11] = (byte) (rootDba >> 16 & 0xff);
      fullValue[12] = (byte) (rootDba >> 8 & 0xff);
      fullValue[13] = (byte) (rootDba & 0xff);

      fullValue[14]  = (byte) (currDba >> 40 & 0xff);
      fullValue[15] = (byte) (currDba >> 32 & 0xff);
      fullValue[16] = (byte) (currDba >> 24 & 0xff);
      fullValue[17] = (byte) (currDba >> 16 & 0xff);
      fullValue[18] = (byte) (currDba >> 8 & 0xff);
      fullValue[19] = (byte) (currDba & 0xff);

      fullValue[20] = (byte) (threadId >> 8 & 0xff);
      fullValue[21] = (byte) (threadId & 0xff);
      fullValue[22] = (byte) (entryType >> 8 & 0xff);
      fullValue[23] = (byte) (entryType & 0xff);

      return fullValue;
   }

   @Override
   public int getStorageSize ()
   {
     return VALUE_LENGTH;
   }

   @Override
   public long getValueAsLong ()
   {
      // Keeps only the XID parts, so the DBAs, thread id and entry type are lost on a round trip
      // through the long constructor.
      return (xidUsn & 0xffffL)<<48 |
                   (xidSlot & 0xffffL) << 32 |
                   (xidSqn & 0xffffffffL);
   }

   @Override
   public void writeObject (ByteArrayDecoderBE outBuffer)
   {
      // Same field order as the buffer constructor; each DBA is written as its 16-bit high part
      // and then its 32-bit low part.
      outBuffer.putShort((short) xidUsn);
      outBuffer.putShort((short) xidSlot);
      outBuffer.putInt((int) xidSqn);
      outBuffer.putShort((short)((rootDba >> 32) & 0xffffL));
      outBuffer.putInt((int) (rootDba & 0xffffffffL));
      outBuffer.putShort((short)((currDba >> 32) & 0xffffL));
      outBuffer.putInt((int) (currDba & 0xffffffffL));
      outBuffer.putShort((short) threadId);
      outBuffer.putChar(entryType);
   }

   @Override
   public long getMemoryEstimate ()
   {
     return MEMORY_ESTIMATE;
   }

   @Override
   public int hashCode() {
     // Uses only sequence, USN and slot; the DBAs, thread id and entry type do not affect the
     // hash.
     return (int) xidSqn ^ (xidUsn << 16 | xidSlot);
   }

   @Override
   public String toString() {
      // Prints, for example, "T: 3.16.2748 0;0;65535", the entryType char followed by
      // USN.slot.sequence and then rootDba;currDba;threadId.
      return entryType + ": " + xidUsn + "." + xidSlot + "." + xidSqn +
             " " + rootDba + ";" + currDba +
             ";" + threadId;
   }

   @Override
   public boolean equals(Object other) {
      boolean isEqual = false;

     // If exactly the same then say it is.
      if (this == other)
         isEqual = true;
      else
         // Otherwise type check to see if this is an OracleRedoTransactionId.
         // If not then return false.
         if (other instanceof OracleRedoTransactionId) {

            OracleRedoTransactionId orOther = (OracleRedoTransactionId) other;
            if (match(orOther))
               isEqual = true;
         }
      return isEqual;
  }

   /**
    * Fills every one of the 24 bytes with 0xff, which, read through this class's layout, gives the
    * unknown USN, slot and sequence.
    */
   protected static TransactionId constructInvalidTransactionId() {
      ByteArrayDecoderBE buffer = ByteArrayDecoderBE.allocateBE(VALUE_LENGTH);

      for (int i = 0; i < VALUE_LENGTH; i++)
         buffer.put((byte) 0xff);

      // The puts left the position at the end, so rewinding lets the factory read from the first
      // byte.
      buffer.rewind();
      return TransactionIdFactory.createTransactionId(buffer);
  }

   protected static TransactionId constructZeroTransactionId() {
      ByteArrayDecoderBE buffer = ByteArrayDecoderBE.allocateBE(VALUE_LENGTH);

      for (int i = 0; i < VALUE_LENGTH; i++)
         buffer.put((byte) 0x0);

      buffer.rewind();
      return TransactionIdFactory.createTransactionId(buffer);
   }

   public boolean hasUnknownFields() {

      if (numUnknownFields == 0)
        return false;
      else
        return true;
   }

   /**
    * True when nothing is unknown, or when USN, sequence and slot are all known even though a DBA
    * is not.
    */
   public boolean hasSlotUsnSqn() {

      if (numUnknownFields == 0)
        return true;

      if (xidUsn != UNKNOWN_USN
         && xidSqn != UNKNOWN_SEQUENCE
         && xidSlot != UNKNOWN_SLOT) {
       return true;
      }
      return false;
  }

   /**
    * Besides the case where nothing is unknown, this needs a nonzero root DBA and a known slot.
    */
   public boolean hasSlotRootDba() {

      if (numUnknownFields == 0)
        return true;

      if (rootDba != 0L && xidSlot != UNKNOWN_SLOT)
        return true;

      return false;
  }

   // Here we require the slot number match and then check if we have USN and/or
   // sequence. 3 is the return value if we have a full match. Otherwise we can
   // return 1 and 2 if the USN and/or sequence matched. We return 0
   // if we fail the match.
   public int matchXID( OracleRedoTransactionId entryId) {

      // For example, with equal slots, this USN unknown and equal known sequences, the USN check
      // is skipped and the result is 2.
      int numberOfHits = 0;

      if (xidSlot != entryId.xidSlot) {
         if (CompatibleTrace.isOn())
            CompatibleTrace.trace("Slots do not match");
         return 0;
      }
      numberOfHits++;

      // When either side has an unknown USN, the USN is neither compared nor counted.
      if (UNKNOWN_USN != entryId.xidUsn && UNKNOWN_USN != xidUsn) {
         if (xidUsn != entryId.xidUsn) {
            if (CompatibleTrace.isOn())
               CompatibleTrace.trace("USN do not match");
            return 0;
         }
         numberOfHits++;
      }

      if (UNKNOWN_SEQUENCE != entryId.xidSqn 
          && UNKNOWN_SEQUENCE != xidSqn) {
         if (xidSqn != entryId.xidSqn) {
            if (CompatibleTrace.isOn())
               CompatibleTrace.trace("Sequence do not match");
            return 0;
         }
         numberOfHits++;
      }

      return numberOfHits;
  }

   // If we have a USN, sequence and slot then compare them.
   // Otherwise use the root dba or the current dba.
   public boolean match( OracleRedoTransactionId entryId) {

      // Read on every call; it decides further down whether whole current DBAs or only their low
      // 32 bits are compared.
      boolean isBigFileUndo = TsOracleRedoEnvironment.isBigFileUndoTableSpace();
      if (CompatibleTrace.isOn())
         CompatibleTrace.trace(toString()+ " vs " + entryId.toString());

      int xidMatches = matchXID(entryId);
      if (xidMatches == 0)
         return false;

      // This is the case, where we have USN, sequence and slot from both entries.
      if (xidMatches == 3)
         return true;

      // A root DBA known on both sides decides the match.
      if (0L != entryId.rootDba && 0L != rootDba) {
         if (rootDba != entryId.rootDba) {
            if (CompatibleTrace.isOn())
               CompatibleTrace.trace("Root DBA do not match");
            return false;
         }
         return true;
      }

      // Used only when the root DBA is unknown on at least one side.
      if (0L != entryId.currDba && 0L != currDba){

         if (isBigFileUndo){
            if (currDba != entryId.currDba){
               if (CompatibleTrace.isOn())
                  CompatibleTrace.trace("currDba do not match");
               return false;
            }
            return true;
         }

         // Without big file undo only the lower 32 bits are compared.
         long currDba1 = currDba & 0xffffffffL;
         // For example, 0x0005_0000_1234 and 0x0007_0000_1234 differ only above bit 31, so they
         // match here.
         long currDba2 = entryId.currDba & 0xffffffffL;
         if (currDba1 != currDba2) {
            if (CompatibleTrace.isOn())
               CompatibleTrace.trace("currDba do not match");
            return false;
         }
         return true;
      }
   
      // A slot match alone, with no DBA pair known on both sides, is not enough.
      return false;
   }

   /**
    * Must run after every field is assigned, because it counts the sentinels already in place.
    */
   private void initNumUnknownFields() {

       numUnknownFields = 0;

       if (currDba == UNKNOWN_DBA) ++numUnknownFields;
       if (rootDba == UNKNOWN_DBA) ++numUnknownFields;
       if (xidUsn == UNKNOWN_USN) ++numUnknownFields;
       if (xidSqn == UNKNOWN_SEQUENCE) ++numUnknownFields;
       if (xidSlot == UNKNOWN_SLOT) ++numUnknownFields;
  }

   /**
    * Copies each unknown field that otherId knows and lowers the count for each copy. Fields that
    * are unknown on both sides stay unknown.
    */
   public void updateUnknownFields(OracleRedoTransactionId otherId) {

      if (numUnknownFields == 0)
         return;

      if (currDba == UNKNOWN_DBA && otherId.currDba != UNKNOWN_DBA) {
         currDba = otherId.currDba;
         --numUnknownFields;
      }

      if (rootDba == UNKNOWN_DBA && otherId.rootDba != UNKNOWN_DBA) {
         rootDba = otherId.rootDba;
         --numUnknownFields;
      }

      if (xidUsn == UNKNOWN_USN && otherId.xidUsn != UNKNOWN_USN) {
         xidUsn = otherId.xidUsn;
         --numUnknownFields;
      }

      if (xidSqn == UNKNOWN_SEQUENCE && otherId.xidSqn != UNKNOWN_SEQUENCE) {
         xidSqn = otherId.xidSqn;
         --numUnknownFields;
      }

      if (xidSlot == UNKNOWN_SLOT && otherId.xidSlot != UNKNOWN_SLOT) {
         xidSlot = otherId.xidSlot;
         --numUnknownFields;
      }

  }

}
