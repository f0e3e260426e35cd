/*
 * Copies journal control field values from parsed engine messages into the journal-control columns
 * of a target DML operation. The static extractJournalControlFields is the entry point: it reads
 * the preserved before-image and after-image field lists from the mapping context, gets the
 * pipeline thread's converter and reusable byte region, then calls
 * extractBeforeJournalControlField for updates and extractJournalControlField for every operation.
 * A field is read from the current message when that message's parser type offers it and reports
 * it available; some fields then fall back to the transaction message, others to a constant value,
 * and the rest are marked not present. One ByteArrayRegion is refilled for every raw value before
 * it is handed to the DML setter. JOBUSER handling also compares against a default value that is
 * encoded lazily and kept in instance state.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.DatetimeDataNetworkConverter;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.enginemsg.generated.DmlOrClearOperationMessageParser;
import com.galtetix.ts.enginemsg.generated.MessageWithCodeParser;
import com.galtetix.ts.enginemsg.generated.MessageWithCommitCycleIdentifierParser;
import com.galtetix.ts.enginemsg.generated.MessageWithEntryTypeParser;
import com.galtetix.ts.enginemsg.generated.MessageWithJobNumberParser;
import com.galtetix.ts.enginemsg.generated.MessageWithJobParser;
import com.galtetix.ts.enginemsg.generated.MessageWithJournalIdParser;
import com.galtetix.ts.enginemsg.generated.MessageWithJournalNoParser;
import com.galtetix.ts.enginemsg.generated.MessageWithJournalSequenceNumberBeforeParser;
import com.galtetix.ts.enginemsg.generated.MessageWithJournalSequenceNumberParser;
import com.galtetix.ts.enginemsg.generated.MessageWithMemberParser;
import com.galtetix.ts.enginemsg.generated.MessageWithProgramParser;
import com.galtetix.ts.enginemsg.generated.MessageWithRelativeRecordNumberParser;
import com.galtetix.ts.enginemsg.generated.MessageWithSystemParser;
import com.galtetix.ts.enginemsg.generated.MessageWithTablePartitionNumberBeforeParser;
import com.galtetix.ts.enginemsg.generated.MessageWithTablePartitionNumberParser;
import com.galtetix.ts.enginemsg.generated.MessageWithTimestampParser;
import com.galtetix.ts.enginemsg.generated.MessageWithUserParser;
import com.galtetix.ts.enginemsg.generated.MessageWithUserProfileParser;
import com.galtetix.ts.enginemsg.generated.UpdateMessageParser;
import com.galtetix.ts.jrncontrol.JournalControlField;
import com.galtetix.ts.jrncontrol.JournalControlFieldDef;
import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;
import com.galtetix.ts.jrncontrol.PreservedJournalControlField;
import com.galtetix.ts.primitive.mbcs.EncodingConverter;
import com.galtetix.ts.util.ByteArrayRegion;

import java.util.List;
import java.util.Map;

/**
 * Engine-specific component to handle all known and implemented journal control fields from the incoming before and after image
 * of a txn operation such as insert, delete, update, or truncate.
 */
public class JournalControlFieldNetworkConverter {

    /**
     * Maps a journal number to its journal identifier bytes. The JOURNAL case reads it only when
     * the map holds exactly one entry.
     */
    private final Map<Integer, byte[]> mappingDynamicJournalID;
    /**
     * Computed once in the constructor. An empty map or one with two or more entries gives false,
     * and the JOURNAL column is then always marked not present.
     */
    private final boolean isSingleJournal;

    //optimization for JOBUSER; null as long as it is not initialized yet; holds the encoded default JOBUSER value
    private final ByteArrayRegion jobUserSourceOptimizationRegion;

    /**
     * The map must be non-null because size() is called on it here. It is kept by reference, not
     * copied.
     */
    public JournalControlFieldNetworkConverter(Map<Integer, byte[]> mappingDynamicJournalID) {
        this.mappingDynamicJournalID = mappingDynamicJournalID;
        this.isSingleJournal = mappingDynamicJournalID.size() == 1;
        // Starts empty, so isNull() reports true until the first JOBUSER extraction fills it
        // through lazyInitJobUserOptimizationByteArray. After that the same encoded bytes are
        // reused for every later comparison on this instance.
        this.jobUserSourceOptimizationRegion = new ByteArrayRegion(); //not initialized
    }

    /**
     * Extract a preserved before journal control field from the update message and place this value into a journal control field
     * of the dmlOp.
     *
     * @param dmlOp The DML operation (INSERT, UPDATE, BEFORE, ...)
     * @param journalControlField The preserved journal control field and its column index
     * @param currentMessage update message
     * @param transactionMessage The txn surrounding operation
     * @param networkMessageByteRegion A reusable byte array region for the zero-copy extraction of raw byte fields
     */
    public void extractBeforeJournalControlField(TargetDataManipulationOperation dmlOp, PreservedJournalControlField journalControlField,
            EngineMessageParser currentMessage,
            DmlOrClearOperationMessageParser transactionMessage, ByteArrayRegion networkMessageByteRegion) {
        // The definition carries the field id used for dispatch, and the preserved field carries
        // the target column index.
        JournalControlFieldDef journalControlFieldDefinition = journalControlField.getJournalControlField();
        int columnIndex = journalControlField.getJournalControlFieldIndex();
        final JournalControlField journalControlFieldId = journalControlFieldDefinition.getId();
        // Every value written by this method goes to the before-image slot of the column, separate
        // from the JOURNAL_CONTROL slot used by extractJournalControlField.
        final ImageType imageType = ImageType.JOURNAL_CONTROL_BEFORE;
        // Only ENTTYP, SEQNO and PARTITION have before values. When a value is unavailable the
        // column is left untouched, unlike the after-image method, which calls setNotPresent.
        switch (journalControlFieldId) {
            case ENTTYP:
                // Only an UpdateMessageParser carries a before entry type. Any other message type,
                // or an unavailable value, skips the write.
                if (currentMessage instanceof UpdateMessageParser && ((UpdateMessageParser) currentMessage).isEntryTypeBeforeAvailable()) {
                    ((UpdateMessageParser) currentMessage).extractEntryTypeBeforeRaw(networkMessageByteRegion);
                    // The region was filled by the extract call just above, so its bytes belong to
                    // this field.
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                }
                break;
            case SEQNO:
                if (currentMessage instanceof MessageWithJournalSequenceNumberBeforeParser &&
                        ((MessageWithJournalSequenceNumberBeforeParser) currentMessage).isJournalSequenceNumberBeforeAvailable()) {
                    // The sequence number comes back as a long and is stored through setInt with
                    // no narrowing.
                    long seqNoBefore = ((MessageWithJournalSequenceNumberBeforeParser) currentMessage).getJournalSequenceNumberBefore();
                    dmlOp.setInt(columnIndex, imageType, seqNoBefore);
                }
                break;
            case PARTITION:
                if (currentMessage instanceof MessageWithTablePartitionNumberBeforeParser &&
                        ((MessageWithTablePartitionNumberBeforeParser) currentMessage).isTablePartitionNumberBeforeAvailable()) {
                    // Same pattern as SEQNO: type check, availability check, then a long stored
                    // through setInt.
                    long partitionNumberBefore = ((MessageWithTablePartitionNumberBeforeParser) currentMessage).getTablePartitionNumberBefore();
                    dmlOp.setInt(columnIndex, imageType, partitionNumberBefore);
                }
                break;
            // Add more journal control fields if needed
            default:
                // Any other field id in the preserved before list, for example CCID, stops
                // processing with a NecessityException.
                throw new NecessityException("Add support for journal control field " + journalControlFieldId);
        }
    }

    /**
     * Extract a JCF from the currentMessage or transactionMessage and place this value into a journal control field
     * of the dmlOp.
     *
     * @param dmlOp The DML operation (INSERT, UPDATE, BEFORE, ...)
     * @param journalControlField The preserved journal control field and its column index
     * @param currentMessage the message of the operation
     * @param transactionMessage The txn surrounding operation that provides optional fallback values for CCID, JOB, JOBNO,
     * JOBUSER, PROGRAM, TIMSTAMP, UTC_TIMESTAMP and USER
     * @param networkMessageByteRegion A reusable byte array region for the zero-copy extraction of raw byte fields
     */
    public void extractJournalControlField(TargetDataManipulationOperation dmlOp, PreservedJournalControlField journalControlField,
            EngineMessageParser currentMessage,
            DmlOrClearOperationMessageParser transactionMessage, ByteArrayRegion networkMessageByteRegion) {
        JournalControlFieldDef journalControlFieldDefinition = journalControlField.getJournalControlField();
        int columnIndex = journalControlField.getJournalControlFieldIndex();
        final JournalControlField journalControlFieldId = journalControlFieldDefinition.getId();
        // All values here go to the regular journal control image. Every supported case either
        // writes a value, writes a constant, or marks the column not present.
        final ImageType imageType = ImageType.JOURNAL_CONTROL;
        switch (journalControlFieldId) {
            case ENTTYP:
                // The value is taken only when the message implements the entry-type parser and
                // reports the value available; otherwise the column is marked not present.
                if (currentMessage instanceof MessageWithEntryTypeParser && ((MessageWithEntryTypeParser) currentMessage).isEntryTypeAvailable()) {
                    ((MessageWithEntryTypeParser) currentMessage).extractEntryTypeRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                } else {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            case SEQNO:
                if (currentMessage instanceof MessageWithJournalSequenceNumberParser &&
                        ((MessageWithJournalSequenceNumberParser) currentMessage).isJournalSequenceNumberAvailable()) {
                    long seqNo = ((MessageWithJournalSequenceNumberParser) currentMessage).getJournalSequenceNumber();
                    dmlOp.setInt(columnIndex, imageType, seqNo);
                } else {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            case PARTITION:
                if (currentMessage instanceof MessageWithTablePartitionNumberParser &&
                        ((MessageWithTablePartitionNumberParser) currentMessage).isTablePartitionNumberAvailable()) {
                    long partitionNumber = ((MessageWithTablePartitionNumberParser) currentMessage).getTablePartitionNumber();
                    dmlOp.setInt(columnIndex, imageType, partitionNumber);
                } else {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            // CCID tries two sources in order: the current message first, then the transaction
            // message when one was passed and it has the value. For example, a message type
            // without a commit cycle identifier inside a transaction that has one gets the
            // transaction's CCID.
            case CCID:
                if (currentMessage instanceof MessageWithCommitCycleIdentifierParser &&
                        ((MessageWithCommitCycleIdentifierParser) currentMessage).isCommitCycleIdentifierAvailable()) {
                    long ccid = ((MessageWithCommitCycleIdentifierParser) currentMessage).getCommitCycleIdentifier();
                    dmlOp.setInt(columnIndex, imageType, ccid);
                } else if (transactionMessage != null && transactionMessage.isCommitCycleIdentifierAvailable()) {
                    long ccid = transactionMessage.getCommitCycleIdentifier();
                    dmlOp.setInt(columnIndex, imageType, ccid);
                } else {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            // The relative record number is stored as an integer column value, with no fallback to
            // the transaction message.
            case CNTRRN:
                if (currentMessage instanceof MessageWithRelativeRecordNumberParser &&
                        ((MessageWithRelativeRecordNumberParser) currentMessage).isRelativeRecordNumberAvailable()) {
                    long cntrrn = ((MessageWithRelativeRecordNumberParser) currentMessage).getRelativeRecordNumber();
                    dmlOp.setInt(columnIndex, imageType, cntrrn);
                } else {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            case CODE:
                if (currentMessage instanceof MessageWithCodeParser && ((MessageWithCodeParser) currentMessage).isCodeAvailable()) {
                    ((MessageWithCodeParser) currentMessage).extractCodeRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                } else {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            case JOB:
                // JOB, JOBNO and PROGRAM follow the same order as CCID but copy raw bytes through
                // the shared region rather than a numeric value.
                if (currentMessage instanceof MessageWithJobParser && ((MessageWithJobParser) currentMessage).isJobAvailable()) {
                    ((MessageWithJobParser) currentMessage).extractJobRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                } else if (transactionMessage != null && transactionMessage.isJobAvailable()) {
                    transactionMessage.extractJobRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                } else {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            case JOBNO:
                if (currentMessage instanceof MessageWithJobNumberParser && ((MessageWithJobNumberParser) currentMessage).isJobNumberAvailable()) {
                    ((MessageWithJobNumberParser) currentMessage).extractJobNumberRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                } else if (transactionMessage != null && transactionMessage.isJobNumberAvailable()) {
                    transactionMessage.extractJobNumberRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                } else {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            case JOBUSER:
                // JOBUSER reads the raw user value into the region, and
                // extractJobUserWithOptimization then decides whether to store it or to replace it
                // with the USER-profile value.
                if (currentMessage instanceof MessageWithUserParser && ((MessageWithUserParser) currentMessage).isUserAvailable()) {
                    ((MessageWithUserParser) currentMessage).extractUserRaw(networkMessageByteRegion);
                    extractJobUserWithOptimization(dmlOp, currentMessage, transactionMessage, networkMessageByteRegion, columnIndex, imageType);
                } else if (transactionMessage != null && transactionMessage.isUserAvailable()) {
                    transactionMessage.extractUserRaw(networkMessageByteRegion);
                    extractJobUserWithOptimization(dmlOp, currentMessage, transactionMessage, networkMessageByteRegion, columnIndex, imageType);
                } else {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            case JOURNAL:
                // The journal is filled only in single-journal mode; with two mapped journals the
                // column is not present even when the message carries a journal number.
                if (isSingleJournal) {
                    if (currentMessage instanceof MessageWithJournalNoParser &&
                            ((MessageWithJournalNoParser) currentMessage).isJournalNoAvailable()) {
                        // The long journal number is narrowed to int so it can be boxed as the
                        // Integer map key.
                        int journalNo = (int) ((MessageWithJournalNoParser) currentMessage).getJournalNo();
                        // The lookup result is passed straight to setBinary as the column value.
                        byte[] journal = mappingDynamicJournalID.get(journalNo);
                        dmlOp.setBinary(columnIndex, imageType, journal);
                    } else if (currentMessage instanceof MessageWithJournalIdParser &&
                            ((MessageWithJournalIdParser) currentMessage).isJournalIdAvailable()) {
                        ((MessageWithJournalIdParser) currentMessage).extractJournalIdRaw(networkMessageByteRegion);
                        dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                    } else {
                        // setConstantJcfField takes the field id rather than an image type, and is
                        // given the region and the current message to build the value.
                        dmlOp.setConstantJcfField(journalControlFieldId, columnIndex, networkMessageByteRegion,
                                currentMessage);
                    }
                } else {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            case LIBRARY:
                // LIBRARY is never read from a message field; it always goes through the constant
                // path.
                dmlOp.setConstantJcfField(journalControlFieldId, columnIndex, networkMessageByteRegion, currentMessage);
                break;
            case MEMBER:
                if (currentMessage instanceof MessageWithMemberParser && ((MessageWithMemberParser) currentMessage).isMemberAvailable()) {
                    ((MessageWithMemberParser) currentMessage).extractMemberRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                } else {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            case OBJECT:
                // OBJECT uses the same member-parser check as MEMBER but falls back to the
                // constant value instead of marking the column not present.
                if (currentMessage instanceof MessageWithMemberParser && ((MessageWithMemberParser) currentMessage).isMemberAvailable()) {
                    // OBJECT takes the member value when the message carries one
                    ((MessageWithMemberParser) currentMessage).extractMemberRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                } else {
                    dmlOp.setConstantJcfField(journalControlFieldId, columnIndex, networkMessageByteRegion, currentMessage);
                }
                break;
            case PROGRAM:
                if (currentMessage instanceof MessageWithProgramParser && ((MessageWithProgramParser) currentMessage).isProgramAvailable()) {
                    ((MessageWithProgramParser) currentMessage).extractProgramRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                } else if (transactionMessage != null && transactionMessage.isProgramAvailable()) {
                    transactionMessage.extractProgramRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                } else {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            case SYSTEM:
                if (currentMessage instanceof MessageWithSystemParser && ((MessageWithSystemParser) currentMessage).isSystemAvailable()) {
                    ((MessageWithSystemParser) currentMessage).extractSystemRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                } else {
                    // SYSTEM also falls back to the constant value rather than not present.
                    dmlOp.setConstantJcfField(journalControlFieldId, columnIndex, networkMessageByteRegion, currentMessage);
                }
                break;
            // TIMSTAMP and UTC_TIMESTAMP read the same raw timestamp from the same sources, so
            // both columns get the same decoded value.
            case TIMSTAMP:
            case UTC_TIMESTAMP:
                // The region is reset first so that the isNull check below shows whether either
                // branch extracted a timestamp. Without this reset, bytes left from an earlier
                // field would be decoded as a timestamp.
                networkMessageByteRegion.setNull();
                if (currentMessage instanceof MessageWithTimestampParser && ((MessageWithTimestampParser) currentMessage).isTimestampAvailable()) {
                    ((MessageWithTimestampParser) currentMessage).extractTimestampRaw(networkMessageByteRegion);
                } else if (transactionMessage != null && transactionMessage.isTimestampAvailable()) {
                    transactionMessage.extractTimestampRaw(networkMessageByteRegion);
                } else {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                // In the not-present branch the region is still null after the reset, so the
                // conversion is skipped and the not-present mark stays.
                if (!networkMessageByteRegion.isNull()) { //on prev. if branches the region must have been set
                    //using the reusable timestamp wrapper of the pipeline context
                    copyTimestampDataToDml(dmlOp, columnIndex, imageType, networkMessageByteRegion);
                }
                break;
            case USER:
                // USER has its own helper because the JOBUSER path also calls it when the job user
                // equals the default.
                extractUserJournalControlField(dmlOp, currentMessage, transactionMessage, networkMessageByteRegion, columnIndex, imageType);
                break;
            // Add more journal control fields if needed
            default:
                throw new NecessityException("Add support for journal control field " + journalControlFieldId);
        }
    }

    /**
     * Stores the job user already placed in the region, unless its bytes match the encoded default
     * JOBUSER value. In that case the column gets the USER-profile value instead, or not present
     * when neither message has a profile.
     */
    private void extractJobUserWithOptimization(TargetDataManipulationOperation dmlOp, EngineMessageParser currentMessage,
            DmlOrClearOperationMessageParser transactionMessage, ByteArrayRegion networkMessageByteRegion, 
            int columnIndex, ImageType imageType) {
        //JOBUSER optimization: compare against the lazily encoded default value
        if (!isInitialized(jobUserSourceOptimizationRegion)) {
            // Encoding happens once per converter instance, on the first JOBUSER value, using the
            // charset of the DML operation that triggers it.
            lazyInitJobUserOptimizationByteArray(dmlOp, jobUserSourceOptimizationRegion);
        }
        // On a match the region is refilled by the user-profile extraction, which overwrites the
        // job user bytes just compared.
        if (networkMessageByteRegion.dataEquals(jobUserSourceOptimizationRegion)) { //value equals the default JOBUSER
            //important to use the user-method in that case
            extractUserJournalControlField(dmlOp, currentMessage, transactionMessage, networkMessageByteRegion, columnIndex, imageType);
        } else {
            // No match, so the job user bytes read by the caller are stored unchanged.
            dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
        }
    }

    /**
     * Specific handling of field USER: the raw user profile is taken from the current message, or else from the
     * transaction message; otherwise the field is marked as not present.
     */
    private void extractUserJournalControlField(TargetDataManipulationOperation dmlOp, EngineMessageParser currentMessage,
            DmlOrClearOperationMessageParser transactionMessage, ByteArrayRegion networkMessageByteRegion, 
            int columnIndex, ImageType imageType) {
        // The order is the same as in the other fallback fields: current message, then non-null
        // transaction message, then not present.
        if (currentMessage instanceof MessageWithUserProfileParser && ((MessageWithUserProfileParser)currentMessage).isUserProfileAvailable()) {
            ((MessageWithUserProfileParser)currentMessage).extractUserProfileRaw(networkMessageByteRegion);
            dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
        } else if (transactionMessage != null && transactionMessage.isUserProfileAvailable()) {
            transactionMessage.extractUserProfileRaw(networkMessageByteRegion);
            dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
        } else {
            dmlOp.setNotPresent(columnIndex, imageType);
        }
    }

    /**
     * Lets other code see whether the journal map had exactly one entry when this converter was
     * built.
     */
    public boolean isSingleJournal() {
        return isSingleJournal;
    }

    /**
     * Decodes the packed timestamp at the region's offset into the pipeline thread's reusable
     * wrapper, then writes its year-to-picosecond parts as one date-time value.
     */
    private void copyTimestampDataToDml(TargetDataManipulationOperation dmlOp, int columnIndex,
            ImageType imageType, ByteArrayRegion networkMessageByteRegion) {
        //using reusable structure
        TargetMappingContext.TargetPipelineSpecificContext pipelineContext = dmlOp.getTargetMappingContext().getPipelineThreadSpecificContext();
        TimestampDataWrapper timestampWrapper = pipelineContext.getReusableTimestampDataWrapper();
        // Only the byte array and start offset are passed; the unpacker reads the timestamp layout
        // from that offset onward.
        DatetimeDataNetworkConverter.unpack(networkMessageByteRegion.getBytes(), networkMessageByteRegion.getOffset(), timestampWrapper);
        dmlOp.setDateTime(columnIndex, imageType, timestampWrapper.getYear(), timestampWrapper.getMonth(), timestampWrapper.getDay(),
                timestampWrapper.getHour(), timestampWrapper.getMinute(), timestampWrapper.getSecond(), timestampWrapper.getPicos());
    }

    // Some helper methods

    /**
     * Extract all preserved journal control fields from the baseMessage; the before-image fields are only extracted
     * for update operations.
     */
    public static void extractJournalControlFields(TargetDataManipulationOperation dmlOp, DmlOrClearOperationMessageParser savedFirstTxnOp, EngineMessageParser baseMessage) {
        // Both lists come from the mapping context of this DML operation, and the before list is
        // only used for updates.
        TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
        List<PreservedJournalControlField> preservedBeforeJournalControlFields = mappingContext.getPreservedBeforeJournalControlFields();
        List<PreservedJournalControlField> preservedJournalControlFields = mappingContext.getPreservedJournalControlFields();
        TargetMappingContext.TargetPipelineSpecificContext pipelineThreadSpecificContext = null;
        ByteArrayRegion networkMessageByteRegion = null;
        JournalControlFieldNetworkConverter journalControlFieldNetworkConverter = null;
        // The pipeline context, region and converter are fetched only when at least one list is
        // non-empty. When both are empty they stay null, and neither loop runs, so they are never
        // used.
        if (preservedBeforeJournalControlFields.size() > 0 || preservedJournalControlFields.size() > 0) {
            pipelineThreadSpecificContext = mappingContext.getPipelineThreadSpecificContext();
            networkMessageByteRegion = pipelineThreadSpecificContext.getReusableByteArrayRegion();
            journalControlFieldNetworkConverter = pipelineThreadSpecificContext.getJournalControlFieldNetworkConverter();
        }
        // Insert, delete and other non-update operations skip the before-image fields entirely.
        if (dmlOp.isUpdate()) { // store value of before image
            for (PreservedJournalControlField preservedJournalControlField : preservedBeforeJournalControlFields) {
                // The converter comes from the pipeline thread context, so its JOBUSER default
                // cache is shared by every operation handled on that thread.
                journalControlFieldNetworkConverter.extractBeforeJournalControlField(dmlOp, preservedJournalControlField, baseMessage,
                    savedFirstTxnOp, networkMessageByteRegion);
            }
        }
        // After-image fields are processed for every operation type, after any before-image
        // fields, using the same reusable region.
        for (PreservedJournalControlField preservedJournalControlField : preservedJournalControlFields) {
            journalControlFieldNetworkConverter.extractJournalControlField(dmlOp, preservedJournalControlField, baseMessage,
                savedFirstTxnOp, networkMessageByteRegion);
        }
    }

    private void lazyInitJobUserOptimizationByteArray(TargetDataManipulationOperation dmlOp, ByteArrayRegion region) {
        // The registry default is cast to String, so a non-string default would fail here with a
        // ClassCastException.
        String jobUserSourceOptimization = (String) JournalControlFieldRegistry.JRN_CONTROL_JOBUSER.getDefaultValue();
        EncodingConverter encodingConverter = dmlOp.getDataChannelCharsetCharacteristics().getEncodingConverter();
        // The default is encoded with the data channel's converter, so the comparison in
        // extractJobUserWithOptimization works on bytes in the same encoding as the network
        // values.
        byte[] jobUserBytes = encodingConverter.convertToBytes(jobUserSourceOptimization);
        // Pointing the region at the whole encoded array is what makes isInitialized return true
        // from now on.
        region.setRegion(jobUserBytes, 0, jobUserBytes.length);
    }

    /**
     * An empty, never-filled region counts as not initialized; the region is filled once and never
     * reset afterward.
     */
    private boolean isInitialized(ByteArrayRegion region) {
        return !region.isNull();
    }
}
