/*
 * Declares the read side of a DML operation message and covers the same eighteen fields as
 * DmlOperationMessageBuilder. For each field it offers a typed getter, an availability test, the
 * raw bytes as an array, their length, and three overloads that copy those raw bytes into caller
 * storage. The availability test lets a caller check for a field before reading it, because this
 * interface does not say what a getter yields for an absent field. String getters take an
 * EncodingScheme and the timestamp getter takes a Calendar, the same extra arguments the builder's
 * typed puts take.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Extends EngineMessageParser. Beyond that base contract it adds only the per-field readers below.
 */
public interface DmlOperationMessageParser extends EngineMessageParser {

    /**
     * Returns the field value as bytes with no EncodingScheme argument, matching
     * putBookmark(byte[]) on the builder.
     */
    byte[] getBookmark();

    /**
     * Test this before calling getBookmark, since the interface leaves the getter's result for a
     * missing bookmark unstated.
     */
    boolean isBookmarkAvailable();

    byte[] getBookmarkRaw();

    /**
     * Lets a caller size the destination for the extract overloads below without first fetching
     * the array through getBookmarkRaw.
     */
    int getBookmarkRawLength();

    /**
     * Writes into a caller-owned array at destAfterEncodingOffset and returns nothing. The number
     * of bytes involved is therefore known only through getBookmarkRawLength.
     */
    void extractBookmarkRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    /**
     * Takes no offset, so the position inside destAfterEncodingData is not chosen by the caller.
     */
    void extractBookmarkRaw(byte[] destAfterEncodingData);

    /**
     * Region form of the copy. The ByteArrayRegion alone names where the raw bytes go.
     */
    void extractBookmarkRaw(ByteArrayRegion destAfterEncodingRegion);

    /**
     * The scheme is supplied per read. Decoding with a different scheme than the one given to
     * putCode can produce different text from the text that was put.
     */
    String getCode(EncodingScheme encoding);

    boolean isCodeAvailable();

    byte[] getCodeRaw();

    int getCodeRawLength();

    void extractCodeRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    void extractCodeRaw(byte[] destAfterEncodingData);

    void extractCodeRaw(ByteArrayRegion destAfterEncodingRegion);

    /**
     * Like the bookmark, column flags are byte[] from both the plain getter and the Raw getter.
     */
    byte[] getColumnFlags();

    boolean isColumnFlagsAvailable();

    byte[] getColumnFlagsRaw();

    int getColumnFlagsRawLength();

    void extractColumnFlagsRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    void extractColumnFlagsRaw(byte[] destAfterEncodingData);

    void extractColumnFlagsRaw(ByteArrayRegion destAfterEncodingRegion);

    /**
     * This is the only extract whose parameter is named destBeforeEncodingData, and it has no
     * offset or region overloads.
     */
    void extractColumnFlags(byte[] destBeforeEncodingData);

    /**
     * No other field declares a size method like this one. A caller can use it to size the array
     * passed to extractColumnFlags.
     */
    int getColumnFlagsArraySize();

    /**
     * Typed as long, the same type putCommitCycleIdentifier takes on the builder.
     */
    long getCommitCycleIdentifier();

    boolean isCommitCycleIdentifierAvailable();

    byte[] getCommitCycleIdentifierRaw();

    int getCommitCycleIdentifierRawLength();

    void extractCommitCycleIdentifierRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    void extractCommitCycleIdentifierRaw(byte[] destAfterEncodingData);

    void extractCommitCycleIdentifierRaw(ByteArrayRegion destAfterEncodingRegion);

    String getEntryType(EncodingScheme encoding);

    boolean isEntryTypeAvailable();

    byte[] getEntryTypeRaw();

    int getEntryTypeRawLength();

    void extractEntryTypeRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    void extractEntryTypeRaw(byte[] destAfterEncodingData);

    void extractEntryTypeRaw(ByteArrayRegion destAfterEncodingRegion);

    String getJob(EncodingScheme encoding);

    boolean isJobAvailable();

    byte[] getJobRaw();

    int getJobRawLength();

    void extractJobRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    void extractJobRaw(byte[] destAfterEncodingData);

    void extractJobRaw(ByteArrayRegion destAfterEncodingRegion);

    String getJobNumber(EncodingScheme encoding);

    boolean isJobNumberAvailable();

    byte[] getJobNumberRaw();

    int getJobNumberRawLength();

    void extractJobNumberRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    void extractJobNumberRaw(byte[] destAfterEncodingData);

    void extractJobNumberRaw(ByteArrayRegion destAfterEncodingRegion);

    long getJournalNo();

    boolean isJournalNoAvailable();

    byte[] getJournalNoRaw();

    int getJournalNoRawLength();

    void extractJournalNoRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    void extractJournalNoRaw(byte[] destAfterEncodingData);

    void extractJournalNoRaw(ByteArrayRegion destAfterEncodingRegion);

    /**
     * Journal sequence number, column flags and table partition number are declared here but not
     * in DmlOrClearOperationMessageParser.
     */
    long getJournalSequenceNumber();

    boolean isJournalSequenceNumberAvailable();

    byte[] getJournalSequenceNumberRaw();

    int getJournalSequenceNumberRawLength();

    void extractJournalSequenceNumberRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    void extractJournalSequenceNumberRaw(byte[] destAfterEncodingData);

    void extractJournalSequenceNumberRaw(ByteArrayRegion destAfterEncodingRegion);

    String getMember(EncodingScheme encoding);

    boolean isMemberAvailable();

    byte[] getMemberRaw();

    int getMemberRawLength();

    void extractMemberRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    void extractMemberRaw(byte[] destAfterEncodingData);

    void extractMemberRaw(ByteArrayRegion destAfterEncodingRegion);

    String getProgram(EncodingScheme encoding);

    boolean isProgramAvailable();

    byte[] getProgramRaw();

    int getProgramRawLength();

    void extractProgramRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    void extractProgramRaw(byte[] destAfterEncodingData);

    void extractProgramRaw(ByteArrayRegion destAfterEncodingRegion);

    /**
     * Returns one byte, matching the typed put, while getRefreshWhileActiveFlagRaw still returns
     * an array.
     */
    byte getRefreshWhileActiveFlag();

    boolean isRefreshWhileActiveFlagAvailable();

    byte[] getRefreshWhileActiveFlagRaw();

    int getRefreshWhileActiveFlagRawLength();

    void extractRefreshWhileActiveFlagRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    void extractRefreshWhileActiveFlagRaw(byte[] destAfterEncodingData);

    void extractRefreshWhileActiveFlagRaw(ByteArrayRegion destAfterEncodingRegion);

    long getRelativeRecordNumber();

    boolean isRelativeRecordNumberAvailable();

    byte[] getRelativeRecordNumberRaw();

    int getRelativeRecordNumberRawLength();

    void extractRelativeRecordNumberRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    void extractRelativeRecordNumberRaw(byte[] destAfterEncodingData);

    void extractRelativeRecordNumberRaw(ByteArrayRegion destAfterEncodingRegion);

    long getTableIdentifier();

    boolean isTableIdentifierAvailable();

    byte[] getTableIdentifierRaw();

    int getTableIdentifierRawLength();

    void extractTableIdentifierRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    void extractTableIdentifierRaw(byte[] destAfterEncodingData);

    void extractTableIdentifierRaw(ByteArrayRegion destAfterEncodingRegion);

    long getTablePartitionNumber();

    boolean isTablePartitionNumberAvailable();

    byte[] getTablePartitionNumberRaw();

    int getTablePartitionNumberRawLength();

    void extractTablePartitionNumberRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    void extractTablePartitionNumberRaw(byte[] destAfterEncodingData);

    void extractTablePartitionNumberRaw(ByteArrayRegion destAfterEncodingRegion);

    /**
     * Takes a Calendar, as putTimestamp does on the builder, so the caller chooses the calendar on
     * both the write side and the read side.
     */
    Timestamp getTimestamp(Calendar calendar);

    boolean isTimestampAvailable();

    byte[] getTimestampRaw();

    int getTimestampRawLength();

    void extractTimestampRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    void extractTimestampRaw(byte[] destAfterEncodingData);

    void extractTimestampRaw(ByteArrayRegion destAfterEncodingRegion);

    String getUser(EncodingScheme encoding);

    boolean isUserAvailable();

    byte[] getUserRaw();

    int getUserRawLength();

    void extractUserRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    void extractUserRaw(byte[] destAfterEncodingData);

    void extractUserRaw(ByteArrayRegion destAfterEncodingRegion);

    /**
     * The user profile is the last field. Every field in this interface follows the same
     * seven-method group, plus two extra methods for column flags.
     */
    String getUserProfile(EncodingScheme encoding);

    boolean isUserProfileAvailable();

    byte[] getUserProfileRaw();

    int getUserProfileRawLength();

    void extractUserProfileRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    void extractUserProfileRaw(byte[] destAfterEncodingData);

    void extractUserProfileRaw(ByteArrayRegion destAfterEncodingRegion);

}
