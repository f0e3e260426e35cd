/*
 * Declares the read side for the same fifteen fields that DmlOrClearOperationMessageBuilder
 * writes. Each field has a typed getter, an availability test, getters for the raw bytes and their
 * length, and three overloads that copy the raw bytes into caller storage. Column flags, and
 * therefore extractColumnFlags and getColumnFlagsArraySize, are absent. The same is true of the
 * journal sequence number and table partition number. The getters for the shared fields have the
 * same signatures as in DmlOperationMessageParser, but the two interfaces are unrelated except
 * through EngineMessageParser.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Its only declared supertype is EngineMessageParser, so it cannot stand in for
 * DmlOperationMessageParser.
 */
public interface DmlOrClearOperationMessageParser extends EngineMessageParser {

    /**
     * The bookmark value comes back as bytes, and no EncodingScheme is needed to read it.
     */
    byte[] getBookmark();

    /**
     * Check this before getBookmark, because this interface leaves unstated what the getter
     * returns when the bookmark is absent.
     */
    boolean isBookmarkAvailable();

    byte[] getBookmarkRaw();

    /**
     * Gives the raw byte count. That is enough to size a destination for the extract overloads
     * below without first calling getBookmarkRaw.
     */
    int getBookmarkRawLength();

    /**
     * Copies into a caller-owned array starting at destAfterEncodingOffset. Nothing is returned,
     * so the amount copied is known through getBookmarkRawLength.
     */
    void extractBookmarkRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    /**
     * Has no offset argument, so the caller does not choose where in the array the copy lands.
     */
    void extractBookmarkRaw(byte[] destAfterEncodingData);

    void extractBookmarkRaw(ByteArrayRegion destAfterEncodingRegion);

    /**
     * The scheme is passed on every read. If it differs from the scheme given to putCode, the
     * decoded text can differ from what was put.
     */
    String getCode(EncodingScheme encoding);

    boolean isCodeAvailable();

    byte[] getCodeRaw();

    int getCodeRawLength();

    void extractCodeRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    void extractCodeRaw(byte[] destAfterEncodingData);

    void extractCodeRaw(ByteArrayRegion destAfterEncodingRegion);

    /**
     * Typed as long, matching putCommitCycleIdentifier on the builder.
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
     * Returns a single byte, while the Raw getter for the same field returns an array.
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

    /**
     * This is the last long-typed field before the timestamp, since there is no table partition
     * number here.
     */
    long getTableIdentifier();

    boolean isTableIdentifierAvailable();

    byte[] getTableIdentifierRaw();

    int getTableIdentifierRawLength();

    void extractTableIdentifierRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    void extractTableIdentifierRaw(byte[] destAfterEncodingData);

    void extractTableIdentifierRaw(ByteArrayRegion destAfterEncodingRegion);

    /**
     * Takes a Calendar, as putTimestamp does, so the caller chooses the calendar for both writing
     * and reading.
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
     * The user profile is the last of the fifteen fields, and like the others it has a getter, an
     * availability test, the Raw getter, its length and three extract overloads.
     */
    String getUserProfile(EncodingScheme encoding);

    boolean isUserProfileAvailable();

    byte[] getUserProfileRaw();

    int getUserProfileRawLength();

    void extractUserProfileRaw(byte[] destAfterEncodingData, int destAfterEncodingOffset);

    void extractUserProfileRaw(byte[] destAfterEncodingData);

    void extractUserProfileRaw(ByteArrayRegion destAfterEncodingRegion);

}
