/*
 * Declares the write side of a refresh-row operation message, covering the same nine fields the
 * parser interface reads. Each field gets a typed put, three raw puts and a reserve method taking
 * a byte length and a region. The raw puts take a ByteArrayRegion, a byte slice or a whole array.
 * Array fields add a put over a run of elements, text fields take an EncodingScheme, and the
 * timestamp takes a Calendar.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Nothing in this interface requires the after image, timestamp or table identifier, even though
 * RefreshRecordMessageParser rejects a message without them.
 */
public interface RefreshRowOperationMessageBuilder extends EngineMessageBuilder {
    void putAfterImage(byte[][] fromArray);

    /**
     * sourceIndex and arrayLength select a run of elements from fromArray instead of the whole
     * array.
     */
    void putAfterImage(byte[][] fromArray, int sourceIndex, int arrayLength);

    void putAfterImageRaw(ByteArrayRegion region);

    void putAfterImageRaw(byte[] bytes, int offset, int length);

    void putAfterImageRaw(byte[] bytes);

    /**
     * Takes a byte length and a ByteArrayRegion instead of data; every field has one such reserve
     * method.
     */
    void reserveAfterImage(int byteLength, ByteArrayRegion into);

    void putColumnFlags(byte[] fromArray);

    void putColumnFlags(byte[] fromArray, int sourceIndex, int arrayLength);

    void putColumnFlagsRaw(ByteArrayRegion region);

    void putColumnFlagsRaw(byte[] bytes, int offset, int length);

    void putColumnFlagsRaw(byte[] bytes);

    void reserveColumnFlags(int byteLength, ByteArrayRegion into);

    void putLobDataLength(int[] fromArray);

    void putLobDataLength(int[] fromArray, int sourceIndex, int arrayLength);

    void putLobDataLengthRaw(ByteArrayRegion region);

    void putLobDataLengthRaw(byte[] bytes, int offset, int length);

    void putLobDataLengthRaw(byte[] bytes);

    void reserveLobDataLength(int byteLength, ByteArrayRegion into);

    void putMember(String str, EncodingScheme encodingScheme);

    void putMemberRaw(ByteArrayRegion region);

    void putMemberRaw(byte[] bytes, int offset, int length);

    void putMemberRaw(byte[] bytes);

    void reserveMember(int byteLength, ByteArrayRegion into);

    void putProgram(String str, EncodingScheme encodingScheme);

    void putProgramRaw(ByteArrayRegion region);

    void putProgramRaw(byte[] bytes, int offset, int length);

    void putProgramRaw(byte[] bytes);

    void reserveProgram(int byteLength, ByteArrayRegion into);

    /**
     * The relative record number and the table identifier are both put as longs, matching the long
     * getters on the parser side.
     */
    void putRelativeRecordNumber(long from);

    void putRelativeRecordNumberRaw(ByteArrayRegion region);

    void putRelativeRecordNumberRaw(byte[] bytes, int offset, int length);

    void putRelativeRecordNumberRaw(byte[] bytes);

    void reserveRelativeRecordNumber(int byteLength, ByteArrayRegion into);

    void putTableIdentifier(long from);

    void putTableIdentifierRaw(ByteArrayRegion region);

    void putTableIdentifierRaw(byte[] bytes, int offset, int length);

    void putTableIdentifierRaw(byte[] bytes);

    void reserveTableIdentifier(int byteLength, ByteArrayRegion into);

    /**
     * The Calendar is passed alongside the Timestamp, mirroring getTimestamp(Calendar) on the
     * parser side.
     */
    void putTimestamp(Timestamp from, Calendar useCal);

    void putTimestampRaw(ByteArrayRegion region);

    void putTimestampRaw(byte[] bytes, int offset, int length);

    void putTimestampRaw(byte[] bytes);

    void reserveTimestamp(int byteLength, ByteArrayRegion into);

    void putUser(String str, EncodingScheme encodingScheme);

    void putUserRaw(ByteArrayRegion region);

    void putUserRaw(byte[] bytes, int offset, int length);

    void putUserRaw(byte[] bytes);

    void reserveUser(int byteLength, ByteArrayRegion into);

}
