/*
 * Declares setters for fifteen fields, which are the eighteen of DmlOperationMessageBuilder minus
 * column flags, journal sequence number and table partition number. Each field has a typed put,
 * three Raw put overloads and a reserve method that takes a length and a placeholder region. The
 * method signatures for the shared fields are identical to those in DmlOperationMessageBuilder.
 * Neither interface extends the other, so code that fills the common fields has to be written
 * against each type separately.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Its only declared supertype is EngineMessageBuilder, the same as DmlOperationMessageBuilder.
 */
public interface DmlOrClearOperationMessageBuilder extends EngineMessageBuilder {

    /**
     * The bookmark is taken as raw bytes with no EncodingScheme. The offset overload below writes
     * only the slice data[offset, offset + length).
     */
    void putBookmark(byte[] data);

    void putBookmark(byte[] data, int offset, int length);

    void putBookmarkRaw(byte[] data);

    void putBookmarkRaw(byte[] data, int offset, int length);

    void putBookmarkRaw(ByteArrayRegion afterEncodingSrcRegion);

    /**
     * Returns nothing. Any reference to the reserved bytes can reach the caller only through the
     * destAfterEncodingPlaceHolder region it supplies.
     */
    void reserveBookmark(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

    /**
     * The text fields take their EncodingScheme on each call, so the scheme is not fixed for the
     * whole builder.
     */
    void putCode(String code, EncodingScheme encoding);

    void putCodeRaw(byte[] data);

    void putCodeRaw(byte[] data, int offset, int length);

    void putCodeRaw(ByteArrayRegion afterEncodingSrcRegion);

    void reserveCode(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

    /**
     * Commit cycle identifier is the first of the long-typed fields. The Raw overloads accept its
     * bytes directly instead.
     */
    void putCommitCycleIdentifier(long cmtCycleId);

    void putCommitCycleIdentifierRaw(byte[] data);

    void putCommitCycleIdentifierRaw(byte[] data, int offset, int length);

    void putCommitCycleIdentifierRaw(ByteArrayRegion afterEncodingSrcRegion);

    void reserveCommitCycleIdentifier(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

    void putEntryType(String entryType, EncodingScheme encoding);

    void putEntryTypeRaw(byte[] data);

    void putEntryTypeRaw(byte[] data, int offset, int length);

    void putEntryTypeRaw(ByteArrayRegion afterEncodingSrcRegion);

    void reserveEntryType(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

    void putJob(String job, EncodingScheme encoding);

    void putJobRaw(byte[] data);

    void putJobRaw(byte[] data, int offset, int length);

    void putJobRaw(ByteArrayRegion afterEncodingSrcRegion);

    void reserveJob(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

    void putJobNumber(String jobNumber, EncodingScheme encoding);

    void putJobNumberRaw(byte[] data);

    void putJobNumberRaw(byte[] data, int offset, int length);

    void putJobNumberRaw(ByteArrayRegion afterEncodingSrcRegion);

    void reserveJobNumber(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

    /**
     * The journal number is present here, but the journal sequence number that follows it in
     * DmlOperationMessageBuilder is not.
     */
    void putJournalNo(long journalNo);

    void putJournalNoRaw(byte[] data);

    void putJournalNoRaw(byte[] data, int offset, int length);

    void putJournalNoRaw(ByteArrayRegion afterEncodingSrcRegion);

    void reserveJournalNo(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

    void putMember(String member, EncodingScheme encoding);

    void putMemberRaw(byte[] data);

    void putMemberRaw(byte[] data, int offset, int length);

    void putMemberRaw(ByteArrayRegion afterEncodingSrcRegion);

    void reserveMember(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

    void putProgram(String program, EncodingScheme encoding);

    void putProgramRaw(byte[] data);

    void putProgramRaw(byte[] data, int offset, int length);

    void putProgramRaw(ByteArrayRegion afterEncodingSrcRegion);

    void reserveProgram(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

    /**
     * The typed form takes a single byte, while the Raw forms take an array, a slice or a region.
     */
    void putRefreshWhileActiveFlag(byte refreshWhileActive);

    void putRefreshWhileActiveFlagRaw(byte[] data);

    void putRefreshWhileActiveFlagRaw(byte[] data, int offset, int length);

    void putRefreshWhileActiveFlagRaw(ByteArrayRegion afterEncodingSrcRegion);

    void reserveRefreshWhileActiveFlag(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

    void putRelativeRecordNumber(long relativeRecNumber);

    void putRelativeRecordNumberRaw(byte[] data);

    void putRelativeRecordNumberRaw(byte[] data, int offset, int length);

    void putRelativeRecordNumberRaw(ByteArrayRegion afterEncodingSrcRegion);

    void reserveRelativeRecordNumber(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

    /**
     * After the table identifier comes the timestamp directly, because this interface has no table
     * partition number.
     */
    void putTableIdentifier(long datastreamTableId);

    void putTableIdentifierRaw(byte[] data);

    void putTableIdentifierRaw(byte[] data, int offset, int length);

    void putTableIdentifierRaw(ByteArrayRegion afterEncodingSrcRegion);

    void reserveTableIdentifier(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

    /**
     * The Calendar arrives with the Timestamp, so the caller decides which calendar applies.
     */
    void putTimestamp(Timestamp timestamp, Calendar calendar);

    void putTimestampRaw(byte[] data);

    void putTimestampRaw(byte[] data, int offset, int length);

    void putTimestampRaw(ByteArrayRegion afterEncodingSrcRegion);

    void reserveTimestamp(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

    void putUser(String user, EncodingScheme encoding);

    void putUserRaw(byte[] data);

    void putUserRaw(byte[] data, int offset, int length);

    void putUserRaw(ByteArrayRegion afterEncodingSrcRegion);

    void reserveUser(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

    void putUserProfile(String userProfile, EncodingScheme encoding);

    void putUserProfileRaw(byte[] data);

    void putUserProfileRaw(byte[] data, int offset, int length);

    void putUserProfileRaw(ByteArrayRegion afterEncodingSrcRegion);

    /**
     * Last reserve method. Like every reserve method here, it pairs a length with a
     * caller-supplied placeholder region.
     */
    void reserveUserProfile(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

}
