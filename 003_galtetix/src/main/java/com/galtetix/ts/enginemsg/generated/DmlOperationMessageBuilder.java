/*
 * Declares the write side of a DML operation message. Each of its eighteen fields gets a typed
 * put, three Raw put overloads and a reserve method. Typed puts take Java values: long for the
 * numeric identifiers, a byte for the refresh flag, a String plus an EncodingScheme for text, a
 * Timestamp plus a Calendar, and bytes for the bookmark and column flags. Raw puts take bytes or a
 * ByteArrayRegion whose parameter names mark them as already past encoding. Reserve takes a length
 * and a placeholder region. The interface itself states no required order among the field calls.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Extends EngineMessageBuilder, so an instance carries that base contract as well; this type adds
 * only the per-field setters below.
 */
public interface DmlOperationMessageBuilder extends EngineMessageBuilder {

    /**
     * The bookmark is bytes in both its typed and Raw forms, and unlike the String fields its
     * typed put takes no EncodingScheme.
     */
    void putBookmark(byte[] data);

    /**
     * The offset and length select the slice data[offset, offset + length) to write, so offset +
     * length is expected to stay within data.length.
     */
    void putBookmark(byte[] data, int offset, int length);

    void putBookmarkRaw(byte[] data);

    void putBookmarkRaw(byte[] data, int offset, int length);

    /**
     * Region form of the Raw put: the source bytes arrive as one ByteArrayRegion argument instead
     * of an array with explicit bounds.
     */
    void putBookmarkRaw(ByteArrayRegion afterEncodingSrcRegion);

    /**
     * Returns nothing, so any handle on the reserved space can reach the caller only through the
     * destAfterEncodingPlaceHolder region the caller passes in.
     */
    void reserveBookmark(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

    /**
     * The EncodingScheme is chosen per call, so two text fields in one message can be written with
     * different schemes. The Raw overloads below take no scheme.
     */
    void putCode(String code, EncodingScheme encoding);

    void putCodeRaw(byte[] data);

    void putCodeRaw(byte[] data, int offset, int length);

    void putCodeRaw(ByteArrayRegion afterEncodingSrcRegion);

    void reserveCode(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

    /**
     * Column flags, like the bookmark, are accepted as bytes in the typed pair as well as the Raw
     * overloads.
     */
    void putColumnFlags(byte[] data);

    void putColumnFlags(byte[] data, int offset, int length);

    void putColumnFlagsRaw(byte[] data);

    void putColumnFlagsRaw(byte[] data, int offset, int length);

    void putColumnFlagsRaw(ByteArrayRegion afterEncodingSrcRegion);

    void reserveColumnFlags(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

    /**
     * Numeric identifiers such as this one are typed as long. The Raw overloads let a caller
     * supply the field's bytes directly instead.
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

    void putJournalNo(long journalNo);

    void putJournalNoRaw(byte[] data);

    void putJournalNoRaw(byte[] data, int offset, int length);

    void putJournalNoRaw(ByteArrayRegion afterEncodingSrcRegion);

    void reserveJournalNo(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

    /**
     * Journal sequence number is one of the three fields that DmlOrClearOperationMessageBuilder
     * does not declare; column flags and table partition number are the other two.
     */
    void putJournalSequenceNumber(long journalSeqNumber);

    void putJournalSequenceNumberRaw(byte[] data);

    void putJournalSequenceNumberRaw(byte[] data, int offset, int length);

    void putJournalSequenceNumberRaw(ByteArrayRegion afterEncodingSrcRegion);

    void reserveJournalSequenceNumber(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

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
     * In its typed form the refresh-while-active flag is a single byte, while its Raw overloads
     * still take an array, a slice or a region.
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

    void putTableIdentifier(long datastreamTableId);

    void putTableIdentifierRaw(byte[] data);

    void putTableIdentifierRaw(byte[] data, int offset, int length);

    void putTableIdentifierRaw(ByteArrayRegion afterEncodingSrcRegion);

    void reserveTableIdentifier(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

    /**
     * The partition number is typed as long, like the table identifier above it.
     */
    void putTablePartitionNumber(long tablePartitionNum);

    void putTablePartitionNumberRaw(byte[] data);

    void putTablePartitionNumberRaw(byte[] data, int offset, int length);

    void putTablePartitionNumberRaw(ByteArrayRegion afterEncodingSrcRegion);

    void reserveTablePartitionNumber(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

    /**
     * The Calendar is passed together with the Timestamp, so the caller chooses the calendar
     * rather than the builder.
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

    /**
     * The user profile is the last field. A new field would follow the same group of typed put,
     * three Raw puts and reserve.
     */
    void putUserProfile(String userProfile, EncodingScheme encoding);

    void putUserProfileRaw(byte[] data);

    void putUserProfileRaw(byte[] data, int offset, int length);

    void putUserProfileRaw(ByteArrayRegion afterEncodingSrcRegion);

    void reserveUserProfile(int length, ByteArrayRegion destAfterEncodingPlaceHolder);

}
