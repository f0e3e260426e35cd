/*
 * Declares the read side of a refresh-row operation message, with one group of methods for each of
 * nine fields. Each group has a decoded getter, an availability check, and the raw bytes. The raw
 * bytes come back as a byte array or are copied into a caller array, at an offset within one, or
 * into a ByteArrayRegion, and each group also reports the raw length. Array fields add an element
 * count and a copy into a caller's array. RefreshRecordMessageParser implements all of it with
 * fixed field slots.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * The string getters take an EncodingScheme and the timestamp getter takes a Calendar, so the
 * decoded values depend on what the caller passes.
 */
public interface RefreshRowOperationMessageParser extends EngineMessageParser {
    byte[][] getAfterImage();

    void extractAfterImage(byte[][] targetArray);

    int getAfterImageArraySize();

    /**
     * Only the after image, an array of byte arrays, exposes per-element sizes, either by index or
     * all at once into targetArray.
     */
    void extractAfterImageArrayElementSize(int[] targetArray);

    int getAfterImageArrayElementSize(int arrayIndex);

    /**
     * In RefreshRecordMessageParser this check and those for timestamp and table identifier return
     * true unconditionally. The other six ask the base parser.
     */
    boolean isAfterImageAvailable();

    byte[] getAfterImageRaw();

    void extractAfterImageRaw(byte[] target);

    void extractAfterImageRaw(byte[] target, int dstOffset);

    void extractAfterImageRaw(ByteArrayRegion target);

    int getAfterImageRawLength();

    byte[] getColumnFlags();

    void extractColumnFlags(byte[] targetArray);

    int getColumnFlagsArraySize();

    boolean isColumnFlagsAvailable();

    byte[] getColumnFlagsRaw();

    void extractColumnFlagsRaw(byte[] target);

    void extractColumnFlagsRaw(byte[] target, int dstOffset);

    void extractColumnFlagsRaw(ByteArrayRegion target);

    int getColumnFlagsRawLength();

    /**
     * The LOB data length is the only int-array field; its element count comes from
     * getLobDataLengthArraySize.
     */
    int[] getLobDataLength();

    void extractLobDataLength(int[] targetArray);

    int getLobDataLengthArraySize();

    boolean isLobDataLengthAvailable();

    byte[] getLobDataLengthRaw();

    void extractLobDataLengthRaw(byte[] target);

    void extractLobDataLengthRaw(byte[] target, int dstOffset);

    void extractLobDataLengthRaw(ByteArrayRegion target);

    int getLobDataLengthRawLength();

    String getMember(EncodingScheme encodingScheme);

    boolean isMemberAvailable();

    byte[] getMemberRaw();

    void extractMemberRaw(byte[] target);

    void extractMemberRaw(byte[] target, int dstOffset);

    void extractMemberRaw(ByteArrayRegion target);

    int getMemberRawLength();

    String getProgram(EncodingScheme encodingScheme);

    boolean isProgramAvailable();

    byte[] getProgramRaw();

    void extractProgramRaw(byte[] target);

    void extractProgramRaw(byte[] target, int dstOffset);

    void extractProgramRaw(ByteArrayRegion target);

    int getProgramRawLength();

    /**
     * The relative record number and the table identifier both come back as long.
     */
    long getRelativeRecordNumber();

    boolean isRelativeRecordNumberAvailable();

    byte[] getRelativeRecordNumberRaw();

    void extractRelativeRecordNumberRaw(byte[] target);

    void extractRelativeRecordNumberRaw(byte[] target, int dstOffset);

    void extractRelativeRecordNumberRaw(ByteArrayRegion target);

    int getRelativeRecordNumberRawLength();

    long getTableIdentifier();

    boolean isTableIdentifierAvailable();

    byte[] getTableIdentifierRaw();

    void extractTableIdentifierRaw(byte[] target);

    void extractTableIdentifierRaw(byte[] target, int dstOffset);

    void extractTableIdentifierRaw(ByteArrayRegion target);

    int getTableIdentifierRawLength();

    Timestamp getTimestamp(Calendar useCal);

    boolean isTimestampAvailable();

    byte[] getTimestampRaw();

    void extractTimestampRaw(byte[] target);

    void extractTimestampRaw(byte[] target, int dstOffset);

    void extractTimestampRaw(ByteArrayRegion target);

    int getTimestampRawLength();

    String getUser(EncodingScheme encodingScheme);

    boolean isUserAvailable();

    byte[] getUserRaw();

    void extractUserRaw(byte[] target);

    void extractUserRaw(byte[] target, int dstOffset);

    void extractUserRaw(ByteArrayRegion target);

    int getUserRawLength();

}
