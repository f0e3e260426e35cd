/*
 * Presents one row of a grouped refresh record message as a standalone refresh record message,
 * through the single-record parser interfaces. The row's own data is the two constructor values: a
 * relative record number and a raw after-image byte array. The element count stored at the start
 * of that array sets the after-image size, and the synthesized column flags follow it.
 * Message-wide attributes such as member, program, user, timestamp, table identifier, request id,
 * request tag and XML form are forwarded to the wrapped group parser. Every surrogate built over
 * the same group parser therefore reports identical values for them. The memory estimate is
 * computed on the first request and cached afterwards.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.enginemsg.EngineMessageUtils;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.enginemsg.generated.GroupRefreshRecordMessageParser;
import com.galtetix.ts.enginemsg.generated.MessageWithAfterImageParser;
import com.galtetix.ts.enginemsg.generated.MessageWithColumnFlagsParser;
import com.galtetix.ts.enginemsg.generated.MessageWithLobDataLengthParser;
import com.galtetix.ts.enginemsg.generated.MessageWithMemberParser;
import com.galtetix.ts.enginemsg.generated.MessageWithProgramParser;
import com.galtetix.ts.enginemsg.generated.MessageWithRelativeRecordNumberParser;
import com.galtetix.ts.enginemsg.generated.MessageWithTableIdentifierParser;
import com.galtetix.ts.enginemsg.generated.MessageWithTimestampParser;
import com.galtetix.ts.enginemsg.generated.MessageWithUserParser;
import com.galtetix.ts.enginemsg.generated.RefreshRowOperationMessageParser;
import com.galtetix.ts.enginemsg.generated.RowDataOperationMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Callers that expect a single refresh record, or a row data operation, can consume one row
 * through these interfaces without unpacking the group message themselves.
 */
public class SurrogateRefreshRecordMessageParser implements MessageWithAfterImageParser, MessageWithTimestampParser,
      MessageWithTableIdentifierParser, MessageWithColumnFlagsParser, MessageWithLobDataLengthParser, 
      MessageWithMemberParser, MessageWithProgramParser, MessageWithRelativeRecordNumberParser, MessageWithUserParser, RowDataOperationMessageParser,
      RefreshRowOperationMessageParser
{
   /**
    * Every instance reports this same id, whatever id the wrapped group message carries.
    */
   private final static EngineMessageId MESSAGE_ID = EngineMessageId.REFRESH_RECORD_ID;
   
   /**
    * Obtained once during class initialization and shared by all instances and subclasses. The
    * static size constants below and getMemoryEstimate both use it.
    */
   protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
   private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead(); 
   // number of members that hold objects
   private static final int actualDataFixedEstimate = 
      8 + memoryEstimater.getObjectReferenceSize() * 2;
   /**
    * Footprint of an instance itself, not counting what its references point to: object overhead
    * plus the constant 8 plus two reference sizes. For example, with a 16-byte overhead and 8-byte
    * references this is 16 + 8 + 16 = 40.
    */
   private static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
   /**
    * -1 means "not yet computed". getMemoryEstimate replaces it with the rounded total on its
    * first call.
    */
   private int memoryEstimate = -1; 

   /**
    * Source of every message-wide attribute. The constructor stores it without checking; the
    * delegating methods dereference it directly, while getMemoryEstimate allows it to be null.
    */
   private final GroupRefreshRecordMessageParser groupRefreshMessage;
   private final int rrn;
   /**
    * Encoded array of column values whose element count is read from offset 0. It is held by
    * reference, so later changes the caller makes to it are visible through this parser.
    */
   private final byte[] afterImageRaw;
   
   /**
    * Only stores the three values and parses nothing, so the contents of the after image are first
    * read when a method such as getAfterImageArraySize needs them.
    */
   public SurrogateRefreshRecordMessageParser(GroupRefreshRecordMessageParser groupRefreshMessage, int rrn, 
                byte[] afterImageRaw)
   {
      this.groupRefreshMessage = groupRefreshMessage;
      this.rrn = rrn;
      this.afterImageRaw = afterImageRaw;
   }

   public EngineMessageId getMessageId()
   {
      return MESSAGE_ID;
   }

   public void extractAfterImage(byte[][] afterImage)
   {
      throw new AssertionError("not implemented");
   }
   
   public void extractAfterImageArrayElementSize(int result[])
   {
      // Decoding starts at offset 0, the same position from which getAfterImageArraySize reads the
      // element count.
      EngineMessageUtils.extractIntArray(afterImageRaw, 0, result);
   }

   public void extractAfterImageRaw(byte[] bytes)
   {
      throw new AssertionError("not implemented");
   }

   public void extractAfterImageRaw(byte[] bytes, int offset)
   {
      throw new AssertionError("not implemented");
   }

   public void extractAfterImageRaw(ByteArrayRegion result)
   {
      throw new AssertionError("not implemented");
   }

   public void extractColumnFlags(byte[] columnFlags)
   {
      // Gives every column of this row the same flag value, one entry per after-image element. For
      // a 3-element image, indexes 0 to 2 become 4 and later entries keep their old contents.
      // Arrays.fill throws ArrayIndexOutOfBoundsException if columnFlags is shorter than the
      // count.
      Arrays.fill(columnFlags, 0, getAfterImageArraySize(), (byte) 4);
   }

   public void extractColumnFlagsArrayElementSize(int[] result)
   {
      throw new AssertionError("not implemented");
   }

   public void extractColumnFlagsRaw(byte[] bytes)
   {
      throw new AssertionError("not implemented");
   }

   public void extractColumnFlagsRaw(byte[] bytes, int offset)
   {
      throw new AssertionError("not implemented");
   }

   public void extractColumnFlagsRaw(ByteArrayRegion result)
   {
      throw new AssertionError("not implemented");
   }

   public void extractLobDataLength(int[] lobDataLength)
   {
      throw new AssertionError("not implemented");
   }

   public void extractLobDataLengthArrayElementSize(int[] result)
   {
      throw new AssertionError("not implemented");
   }

   public void extractLobDataLengthRaw(byte[] bytes)
   {
      throw new AssertionError("not implemented");
   }

   public void extractLobDataLengthRaw(byte[] bytes, int offset)
   {
      throw new AssertionError("not implemented");
   }

   public void extractLobDataLengthRaw(ByteArrayRegion result)
   {
      throw new AssertionError("not implemented");
   }

   public void extractMemberRaw(byte[] bytes)
   {
      // Member, program, timestamp and user extraction all copy from the group message, so every
      // row wrapped over it yields the same bytes.
      groupRefreshMessage.extractMemberRaw(bytes);
   }

   public void extractMemberRaw(byte[] bytes, int offset)
   {
      groupRefreshMessage.extractMemberRaw(bytes, offset);
   }

   public void extractMemberRaw(ByteArrayRegion result)
   {
      groupRefreshMessage.extractMemberRaw(result);
   }

   public void extractProgramRaw(byte[] bytes)
   {
      groupRefreshMessage.extractProgramRaw(bytes);
   }

   public void extractProgramRaw(byte[] bytes, int offset)
   {
      groupRefreshMessage.extractProgramRaw(bytes, offset);
   }

   public void extractProgramRaw(ByteArrayRegion result)
   {
      groupRefreshMessage.extractProgramRaw(result);
   }

   public void extractRelativeRecordNumberRaw(byte[] bytes)
   {
      throw new AssertionError("not implemented");
   }

   public void extractRelativeRecordNumberRaw(byte[] bytes, int offset)
   {
      throw new AssertionError("not implemented");
   }

   public void extractRelativeRecordNumberRaw(ByteArrayRegion result)
   {
      throw new AssertionError("not implemented");
   }

   public void extractTableIdentifierRaw(byte[] bytes)
   {
      throw new AssertionError("not implemented");
   }

   public void extractTableIdentifierRaw(byte[] bytes, int offset)
   {
      throw new AssertionError("not implemented");
   }

   public void extractTableIdentifierRaw(ByteArrayRegion result)
   {
      throw new AssertionError("not implemented");
   }

   public void extractTimestampRaw(byte[] bytes)
   {
      groupRefreshMessage.extractTimestampRaw(bytes);
   }

   public void extractTimestampRaw(byte[] bytes, int offset)
   {
      groupRefreshMessage.extractTimestampRaw(bytes, offset);
   }

   public void extractTimestampRaw(ByteArrayRegion result)
   {
      groupRefreshMessage.extractTimestampRaw(result);
   }

   public void extractUserRaw(byte[] bytes)
   {
      groupRefreshMessage.extractUserRaw(bytes);
   }

   public void extractUserRaw(byte[] bytes, int offset)
   {
      groupRefreshMessage.extractUserRaw(bytes, offset);
   }

   public void extractUserRaw(ByteArrayRegion result)
   {
      groupRefreshMessage.extractUserRaw(result);
   }

   public byte[][] getAfterImage()
   {
      throw new AssertionError("not implemented");
   }

   public int getAfterImageArraySize()
   {
      // The count is decoded again on each call rather than cached, so extractColumnFlags pays for
      // one decode each time it runs.
      return EngineMessageUtils.getNumberOfElements(afterImageRaw, 0);
   }

   public byte[] getAfterImageRaw()
   {
      // Returns the stored array itself, not a copy, so a caller that writes into it changes what
      // later calls and the memory estimate see.
      return afterImageRaw;
   }

   public int getAfterImageRawLength()
   {
      throw new AssertionError("not implemented");
   }

   public byte[] getColumnFlags()
   {
      throw new AssertionError("not implemented");
   }

   public int getColumnFlagsArraySize()
   {
      throw new AssertionError("not implemented");
   }

   public byte[] getColumnFlagsRaw()
   {
      throw new AssertionError("not implemented");
   }

   public int getColumnFlagsRawLength()
   {
      throw new AssertionError("not implemented");
   }

   public int[] getLobDataLength()
   {
      throw new AssertionError("not implemented");
   }

   public int getLobDataLengthArraySize()
   {
      throw new AssertionError("not implemented");
   }

   public byte[] getLobDataLengthRaw()
   {
      throw new AssertionError("not implemented");
   }

   public int getLobDataLengthRawLength()
   {
      throw new AssertionError("not implemented");
   }

   public String getMember(EncodingScheme encodingScheme)
   {
      return groupRefreshMessage.getMember(encodingScheme);
   }

   public byte[] getMemberRaw()
   {
      throw new AssertionError("not implemented");
   }

   public int getMemberRawLength()
   {
      throw new AssertionError("not implemented");
   }

   public String getProgram(EncodingScheme encodingScheme)
   {
      return groupRefreshMessage.getProgram(encodingScheme);
   }

   public byte[] getProgramRaw()
   {
      return groupRefreshMessage.getProgramRaw();
   }

   public int getProgramRawLength()
   {
      return groupRefreshMessage.getProgramRawLength();
   }

   public long getRelativeRecordNumber()
   {
      // The stored int is widened to long; the matching availability check reports true because
      // every instance is constructed with a record number.
      return rrn;
   }

   public byte[] getRelativeRecordNumberRaw()
   {
      throw new AssertionError("not implemented");
   }

   public int getRelativeRecordNumberRawLength()
   {
      throw new AssertionError("not implemented");
   }

   public long getTableIdentifier()
   {
      // The table identifier belongs to the group message, so all rows wrapped over one group
      // report the same table.
      return groupRefreshMessage.getTableIdentifier();
   }

   public byte[] getTableIdentifierRaw()
   {
      throw new AssertionError("not implemented");
   }

   public int getTableIdentifierRawLength()
   {
      throw new AssertionError("not implemented");
   }

   public String getTimestamp(EncodingScheme encodingScheme)
   {
      throw new AssertionError("not implemented");
   }

   public byte[] getTimestampRaw()
   {
      throw new AssertionError("not implemented");
   }

   public int getTimestampRawLength()
   {
      throw new AssertionError("not implemented");
   }

   public String getUser(EncodingScheme encodingScheme)
   {
      return groupRefreshMessage.getUser(encodingScheme);
   }

   public byte[] getUserRaw()
   {
      return groupRefreshMessage.getUserRaw();
   }

   public int getUserRawLength()
   {
      return groupRefreshMessage.getUserRawLength();
   }

   public boolean isAfterImageAvailable()
   {
      throw new AssertionError("not implemented");
   }

   public boolean isColumnFlagsAvailable()
   {
      // Always true because extractColumnFlags builds the flags from the after-image count instead
      // of reading them from message bytes.
      return true;
   }

   public boolean isLobDataLengthAvailable()
   {
      throw new AssertionError("not implemented");
   }

   public boolean isMemberAvailable()
   {
      return groupRefreshMessage.isMemberAvailable();
   }

   public boolean isProgramAvailable()
   {
      return groupRefreshMessage.isProgramAvailable();
   }

   public boolean isRelativeRecordNumberAvailable()
   {
      return true;
   }

   public boolean isTableIdentifierAvailable()
   {
      return groupRefreshMessage.isTableIdentifierAvailable();
   }

   public boolean isTimestampAvailable()
   {
      return groupRefreshMessage.isTimestampAvailable();
   }

   public boolean isUserAvailable()
   {
      return groupRefreshMessage.isUserAvailable();
   }

   public Integer getOptionalRequestId()
   {
      // Request id and tag are those of the group message and are identical for every row built
      // over it.
      return groupRefreshMessage.getOptionalRequestId();
   }

   public int getRequestTag()
   {
      return groupRefreshMessage.getRequestTag();
   }

   public void setResponseQTag(Integer origTag)
   {
      throw new AssertionError("not implemented");
   }

   public String toXml()
   {
      // The XML describes the whole group message, not just this row's record number and after
      // image.
      return groupRefreshMessage.toXml();
   }

   public Timestamp getTimestamp(Calendar calendar)
   {
      // Converted by the group parser with the supplied calendar, so all rows share the same
      // instant.
      return groupRefreshMessage.getTimestamp(calendar);
   }

   public Integer getResponseQTag()
   {
      throw new AssertionError("not implemented");
   }

   public int getAfterImageArrayElementSize(int arrayElement)
   {
      throw new AssertionError("not implemented");
   }

   public long getMemoryEstimate()
   {
      // Only the first call computes; later calls return the cached value, because every input
      // comes from final fields set in the constructor.
      if (memoryEstimate == -1) {
         int computedSize = fixedOverhead;
         if (groupRefreshMessage != null) {
            // The group's full estimate is added, so each surrogate wrapping the same group counts
            // the whole group again. The cast narrows the long estimate to int.
            computedSize += (int) groupRefreshMessage.getMemoryEstimate();
         }
         if (afterImageRaw != null) {
            // Adds only the array's footprint as sized by its length. Contents are not inspected,
            // so a zero-length array still contributes whatever the estimater charges for an empty
            // array.
            computedSize += memoryEstimater.getByteArrayMemoryEstimate(afterImageRaw.length);
         }
         // For example, a fixed 40 plus a group estimate of 200 plus an array estimate of 56 gives
         // 296, which the estimater then rounds before it is cached.
         memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
      }
      // The int cache is widened to long for the interface's return type.
      return memoryEstimate;
   }

}
