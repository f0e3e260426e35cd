/*
 * Copies journal control field values for one row operation from parsed engine messages into the
 * columns of a TargetDataManipulationOperation. The static extractJournalControlFields is the
 * entry point. It reads the preserved field lists from the operation's mapping context and takes
 * this pipeline thread's converter and reusable byte region. For updates it fills the before-image
 * columns first, then the journal-control image columns for each preserved field. Each field id
 * picks its value from the current message when that parser offers it, from the saved transaction
 * message for some fields, or else marks the column not present or uses a constant. The one byte
 * region is overwritten by each raw extraction and handed to the operation right away, before the
 * next field reuses it.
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
import com.galtetix.ts.jrncontrol.PreservedJournalControlField;
import com.galtetix.ts.util.ByteArrayRegion;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instance state is fixed at construction: the journal number to name map and whether it describes
 * exactly one journal. That single-journal flag decides whether the JOURNAL column can be filled
 * at all.
 */
public class JournalControlFieldNetworkConverter
{
    /**
     * Keys are journal numbers and values are journal name bytes. The JOURNAL case looks these up
     * with the message's journal number cast to int.
     */
    private final Map<Integer, byte[]> mappingDynamicJournalID;
    /**
     * True only when the map holds exactly one entry. In every other case, including an empty map,
     * the JOURNAL column is set not present.
     */
    private final boolean isSingleJournal;
    /**
     * Holds the value of the sole map entry in single-journal mode and null otherwise.
     */
    private final byte[] singleJournalName;

    /**
     * The map must be non-null because size() is called on it directly. An empty map gives
     * isSingleJournal false and a null singleJournalName, the same as a map with several journals.
     */
    public JournalControlFieldNetworkConverter(Map<Integer, byte[]> mappingDynamicJournalID)
    {
        this.mappingDynamicJournalID = mappingDynamicJournalID;
        isSingleJournal = mappingDynamicJournalID.size() == 1;
        // Extract singleJournalName if is single Journal
        if (isSingleJournal)
        {
            // With exactly one key, the first iterator element is that key. For example, a map {7
            // -> name bytes} yields key 7 and its name bytes.
            Set<Integer> keySet = mappingDynamicJournalID.keySet();
            Integer singleJournalKey = keySet.iterator().next();
            singleJournalName = mappingDynamicJournalID.get(singleJournalKey);
        }
        else
            singleJournalName = null;
    }

    /**
     * Fills JOURNAL_CONTROL_BEFORE columns and supports only ENTTYP, SEQNO and PARTITION. When the
     * message lacks the value, the column is left untouched, with no setNotPresent call as in
     * extractJournalControlField. Any other field id throws NecessityException, so only these
     * three may be configured as preserved before fields.
     */
    public void extractBeforeJournalControlField(   TargetDataManipulationOperation dmlOp,
                                                    PreservedJournalControlField journalControlField,
                                                    EngineMessageParser currentMessage,
                                                    DmlOrClearOperationMessageParser transactionMessage,
                                                    ByteArrayRegion networkMessageByteRegion)
    {
        // The column index comes from the preserved field and the switch key from its definition.
        // The same pair drives the after-image method.
        JournalControlFieldDef journalControlFieldDefinition = journalControlField.getJournalControlField();
        int columnIndex = journalControlField.getJournalControlFieldIndex();
        JournalControlField journalControlFieldId = journalControlFieldDefinition.getId();
        final ImageType imageType = ImageType.JOURNAL_CONTROL_BEFORE;

        switch (journalControlFieldId)
        {
            // The before entry type is read only from an UpdateMessageParser, which checks its own
            // availability flag. Other message kinds, even ones carrying a current entry type,
            // give nothing here.
            case ENTTYP:
            {
                // entry type
                if (currentMessage instanceof UpdateMessageParser
                    && ((UpdateMessageParser) currentMessage).isEntryTypeBeforeAvailable())
                {
                    ((UpdateMessageParser) currentMessage).extractEntryTypeBeforeRaw(networkMessageByteRegion);
                    // The region now holds the raw before entry type just extracted. It is passed
                    // to the column before any later field reuses the region.
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                }

                break;
            }
            case SEQNO:
            {
                // journal sequence number
                if (currentMessage instanceof MessageWithJournalSequenceNumberBeforeParser
                    && ((MessageWithJournalSequenceNumberBeforeParser) currentMessage)
                        .isJournalSequenceNumberBeforeAvailable())
                {
                    long seqNoBefore =
                        ((MessageWithJournalSequenceNumberBeforeParser) currentMessage)
                            .getJournalSequenceNumberBefore();
                    // The before sequence number is stored as an integer column through the
                    // long-valued setInt.
                    dmlOp.setInt(columnIndex, imageType, seqNoBefore);
                }

                break;
            }
            // The before partition number follows the same test-then-read pattern as SEQNO: the
            // message must implement the before parser and report the value available.
            case PARTITION:
                if (currentMessage instanceof MessageWithTablePartitionNumberBeforeParser
                    && ((MessageWithTablePartitionNumberBeforeParser) currentMessage)
                        .isTablePartitionNumberBeforeAvailable())
                {
                    long partitionNumberBefore =
                        ((MessageWithTablePartitionNumberBeforeParser) currentMessage)
                            .getTablePartitionNumberBefore();
                    dmlOp.setInt(columnIndex, imageType, partitionNumberBefore);
                }
                break;
            default:
                // Reached for any field id other than the three above, so a misconfigured before
                // field stops processing instead of being skipped.
                throw new NecessityException("Add support for journal control field " + journalControlFieldId);
        }
    }

    /**
     * Fills JOURNAL_CONTROL columns for one preserved field. Most cases try the current message
     * first and then, for CCID, JOB, JOBNO, JOBUSER, PROGRAM, TIMSTAMP, UTC_TIMESTAMP and USER,
     * the transaction message. When neither has the value, the column is marked not present.
     * LIBRARY, and the fallbacks for JOURNAL, OBJECT and SYSTEM, use setConstantJcfField instead.
     * An unknown id throws NecessityException.
     */
    public void extractJournalControlField( TargetDataManipulationOperation dmlOp,
                                            PreservedJournalControlField journalControlField,
                                            EngineMessageParser currentMessage,
                                            DmlOrClearOperationMessageParser transactionMessage,
                                            ByteArrayRegion networkMessageByteRegion)
    {
        JournalControlFieldDef journalControlFieldDefinition = journalControlField.getJournalControlField();
        int columnIndex = journalControlField.getJournalControlFieldIndex();
        JournalControlField journalControlFieldId = journalControlFieldDefinition.getId();
        final ImageType imageType = ImageType.JOURNAL_CONTROL;

        switch (journalControlFieldId)
        {
            // The entry type comes only from the current message, with no transaction fallback.
            case ENTTYP:
            {
                // entry type
                if (currentMessage instanceof MessageWithEntryTypeParser
                    && ((MessageWithEntryTypeParser) currentMessage).isEntryTypeAvailable())
                {
                    ((MessageWithEntryTypeParser) currentMessage).extractEntryTypeRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                }
                else
                {
                    // Marks the column absent for this image when the message type lacks entry
                    // types or reports none.
                    dmlOp.setNotPresent(columnIndex, imageType);
                }

                break;
            }
            case SEQNO:
            {
                // journal sequence number
                if (currentMessage instanceof MessageWithJournalSequenceNumberParser
                    && ((MessageWithJournalSequenceNumberParser) currentMessage).isJournalSequenceNumberAvailable())
                {
                    long seqNo = ((MessageWithJournalSequenceNumberParser) currentMessage).getJournalSequenceNumber();
                    dmlOp.setInt(columnIndex, imageType, seqNo);
                }
                else
                {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }

                break;
            }
            case PARTITION:
                if (currentMessage instanceof MessageWithTablePartitionNumberParser
                    && ((MessageWithTablePartitionNumberParser) currentMessage).isTablePartitionNumberAvailable())
                {
                    long partitionNumber =
                        ((MessageWithTablePartitionNumberParser) currentMessage).getTablePartitionNumber();
                    dmlOp.setInt(columnIndex, imageType, partitionNumber);
                }
                else
                {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            // The commit cycle id prefers the current message. Otherwise it uses the transaction
            // message, which can be null and is checked before use.
            case CCID:
                if (currentMessage instanceof MessageWithCommitCycleIdentifierParser
                    && ((MessageWithCommitCycleIdentifierParser) currentMessage).isCommitCycleIdentifierAvailable())
                {
                    long ccid =
                        ((MessageWithCommitCycleIdentifierParser) currentMessage).getCommitCycleIdentifier();
                    dmlOp.setInt(columnIndex, imageType, ccid);
                }
                else if (transactionMessage != null && transactionMessage.isCommitCycleIdentifierAvailable())
                {
                    long ccid = transactionMessage.getCommitCycleIdentifier();
                    dmlOp.setInt(columnIndex, imageType, ccid);
                }
                else
                {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            case CNTRRN:
                if (currentMessage instanceof MessageWithRelativeRecordNumberParser
                    && ((MessageWithRelativeRecordNumberParser) currentMessage).isRelativeRecordNumberAvailable())
                {
                    // The relative record number is widened to long through a Long before being
                    // stored in the integer column.
                    long cntrrn = new Long(((MessageWithRelativeRecordNumberParser) currentMessage).getRelativeRecordNumber());
                    dmlOp.setInt(columnIndex, imageType, cntrrn);
                }
                else
                {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            // The code value is raw bytes from the current message only. It is marked not present
            // when absent.
            case CODE:
                if (currentMessage instanceof MessageWithCodeParser
                    && ((MessageWithCodeParser) currentMessage).isCodeAvailable())
                {
                    ((MessageWithCodeParser) currentMessage).extractCodeRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                }
                else
                {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            // The job name prefers the current message and then the transaction message. JOBNO and
            // JOBUSER below repeat this two-source order with their own accessors.
            case JOB:
                if (currentMessage instanceof MessageWithJobParser
                    && ((MessageWithJobParser) currentMessage).isJobAvailable())
                {
                    ((MessageWithJobParser) currentMessage).extractJobRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                }
                else if (transactionMessage != null && transactionMessage.isJobAvailable())
                {
                    transactionMessage.extractJobRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                }
                else
                {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            case JOBNO:
                if (currentMessage instanceof MessageWithJobNumberParser
                    && ((MessageWithJobNumberParser) currentMessage).isJobNumberAvailable())
                {
                    ((MessageWithJobNumberParser) currentMessage).extractJobNumberRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                }
                else if (transactionMessage != null && transactionMessage.isJobNumberAvailable())
                {
                    transactionMessage.extractJobNumberRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                }
                else
                {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            // JOBUSER reads the message's user field. The separate USER case reads the user
            // profile field.
            case JOBUSER:
                if (currentMessage instanceof MessageWithUserParser
                    && ((MessageWithUserParser) currentMessage).isUserAvailable())
                {
                    ((MessageWithUserParser) currentMessage).extractUserRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                }
                else if (transactionMessage != null && transactionMessage.isUserAvailable())
                {
                    transactionMessage.extractUserRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                }
                else
                {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            // The journal column is filled only in single-journal mode. With several journals, or
            // none, it is always set not present. Within single-journal mode, a journal number is
            // preferred over a raw journal id, with the constant as the last resort.
            case JOURNAL:
            {
                if (isSingleJournal)
                {
                    if (currentMessage instanceof MessageWithJournalNoParser
                        && ((MessageWithJournalNoParser) currentMessage).isJournalNoAvailable())
                    {
                        // The number is cast to int to match the Integer map keys. For example,
                        // journal number 7 looks up key 7 and stores that entry's name bytes as
                        // binary.
                        int journalNo = (int) ((MessageWithJournalNoParser) currentMessage).getJournalNo();
                        byte[] journal = mappingDynamicJournalID.get(journalNo);
                        dmlOp.setBinary(columnIndex, imageType, journal);
                    }
                    else if (currentMessage instanceof MessageWithJournalIdParser
                        && ((MessageWithJournalIdParser) currentMessage).isJournalIdAvailable())
                    {
                        ((MessageWithJournalIdParser) currentMessage).extractJournalIdRaw(networkMessageByteRegion);
                        dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                    }
                    else
                    {
                        // Neither a journal number nor a journal id is available, so the value
                        // comes from the operation's constant for this field id. That call
                        // receives the region and current message rather than the image type.
                        dmlOp.setConstantJcfField(journalControlFieldId, columnIndex,
                                networkMessageByteRegion, currentMessage);
                    }
                }
                else
                {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            }
            // The library is never read from the message. It always comes from the constant field
            // for this operation.
            case LIBRARY:
                dmlOp.setConstantJcfField(journalControlFieldId, columnIndex,
                        networkMessageByteRegion, currentMessage);
                break;
            case MEMBER:
                if (currentMessage instanceof MessageWithMemberParser
                    && ((MessageWithMemberParser) currentMessage).isMemberAvailable())
                {
                    ((MessageWithMemberParser) currentMessage).extractMemberRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                }
                else
                {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            // OBJECT is filled from the message's member value, the same source as MEMBER. It
            // falls back to the constant field rather than not present.
            case OBJECT:
                if (currentMessage instanceof MessageWithMemberParser
                    && ((MessageWithMemberParser) currentMessage).isMemberAvailable())
                {
                    ((MessageWithMemberParser) currentMessage).extractMemberRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                }
                else
                {
                    dmlOp.setConstantJcfField(journalControlFieldId, columnIndex,
                            networkMessageByteRegion, currentMessage);
                }
                break;
            case PROGRAM:
                if (currentMessage instanceof MessageWithProgramParser
                    && ((MessageWithProgramParser) currentMessage).isProgramAvailable())
                {
                    ((MessageWithProgramParser) currentMessage).extractProgramRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                }
                else if (transactionMessage != null && transactionMessage.isProgramAvailable())
                {
                    transactionMessage.extractProgramRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                }
                else
                {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            // The system name prefers the current message and otherwise uses the constant field,
            // not the transaction message.
            case SYSTEM:
                if (currentMessage instanceof MessageWithSystemParser
                    && ((MessageWithSystemParser) currentMessage).isSystemAvailable())
                {
                    ((MessageWithSystemParser) currentMessage).extractSystemRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                }
                else
                {
                    dmlOp.setConstantJcfField(journalControlFieldId, columnIndex,
                            networkMessageByteRegion, currentMessage);
                }
                break;

            case TIMSTAMP:
            case UTC_TIMESTAMP:
                // The region is cleared first so the isNull test below shows whether either source
                // wrote a timestamp. If neither did, the column is set not present and no
                // conversion runs.
                networkMessageByteRegion.setNull();
                if (currentMessage instanceof MessageWithTimestampParser
                    && ((MessageWithTimestampParser) currentMessage).isTimestampAvailable())
                    ((MessageWithTimestampParser) currentMessage).extractTimestampRaw(networkMessageByteRegion);
                else if (transactionMessage != null && transactionMessage.isTimestampAvailable())
                    transactionMessage.extractTimestampRaw(networkMessageByteRegion);
                else
                    dmlOp.setNotPresent(columnIndex, imageType);

                if (!networkMessageByteRegion.isNull())
                {
                    // Only a region that was filled by one of the two extractions reaches the
                    // unpacker. This keeps null or stale bytes away from the date conversion.
                    copyTimestampDataToDml(dmlOp, columnIndex, imageType, networkMessageByteRegion);
                }
                break;
            // The user profile uses the same current-then-transaction order as the job fields.
            case USER:
                if (currentMessage instanceof MessageWithUserProfileParser
                    && ((MessageWithUserProfileParser) currentMessage).isUserProfileAvailable())
                {
                    ((MessageWithUserProfileParser) currentMessage).extractUserProfileRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                }
                else if (transactionMessage != null && transactionMessage.isUserProfileAvailable())
                {
                    transactionMessage.extractUserProfileRaw(networkMessageByteRegion);
                    dmlOp.setByteArrayRegion(columnIndex, imageType, networkMessageByteRegion);
                }
                else
                {
                    dmlOp.setNotPresent(columnIndex, imageType);
                }
                break;
            // Any field id not listed above throws, so new field ids need a case here.
            default:
                throw new NecessityException("Add support for journal control field " + journalControlFieldId);
        }
    }

	/**
	 * Exposes the flag computed in the constructor from the map size.
	 */
	public boolean isSingleJournal()
	{
		return isSingleJournal;
	}
	/**
	 * Unpacks the packed date-time at the region's offset into this thread's reusable
	 * TimestampDataWrapper. It then stores year through picoseconds as one date-time value. The
	 * wrapper is shared per pipeline thread, so its contents hold only until the next unpack on
	 * that thread.
	 */
	private void copyTimestampDataToDml(TargetDataManipulationOperation dmlOp, int columnIndex,
                                        ImageType imageType, ByteArrayRegion networkMessageByteRegion)
	{
        TargetMappingContext.TargetPipelineSpecificContext pipelineContext = dmlOp.getTargetMappingContext().getPipelineThreadSpecificContext();
		TimestampDataWrapper dw = pipelineContext.getReusableTimestampDataWrapper();
		DatetimeDataNetworkConverter.unpack(networkMessageByteRegion.getBytes(), networkMessageByteRegion.getOffset(), dw);
		dmlOp.setDateTime(columnIndex, imageType, dw.getYear(), dw.getMonth(), dw.getDay(), dw.getHour(), dw.getMinute(), dw.getSecond(), dw.getPicos());
	}

    /**
     * Runs every preserved journal control field of the operation's mapping context against
     * baseMessage. savedFirstTxnOp is the transaction fallback source and may be null, since every
     * fallback checks it. Both the byte region and the converter come from the pipeline thread's
     * context, so the journal map used is the one held there.
     */
    public static void extractJournalControlFields(TargetDataManipulationOperation dmlOp,
            DmlOrClearOperationMessageParser savedFirstTxnOp, EngineMessageParser baseMessage)
    {

        TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();

        //
        // extract before journal control fields
        //

        List<PreservedJournalControlField> preservedBeforeJournalControlFields = mappingContext
                .getPreservedBeforeJournalControlFields();

        TargetMappingContext.TargetPipelineSpecificContext pipelineThreadSpecificContext =
                mappingContext.getPipelineThreadSpecificContext();
        // One reusable region serves every field. Each extraction overwrites it and hands it to
        // dmlOp before the next field is handled.
        ByteArrayRegion networkMessageByteRegion = pipelineThreadSpecificContext
                .getReusableByteArrayRegion();

        JournalControlFieldNetworkConverter journalControlFieldNetworkConverter =
                pipelineThreadSpecificContext.getJournalControlFieldNetworkConverter();
        // Before-image fields are extracted only for updates. For other operations their columns
        // stay unset.
        if (dmlOp.isUpdate())
        {
            for (PreservedJournalControlField preservedJournalControlField : preservedBeforeJournalControlFields)
            {
                journalControlFieldNetworkConverter.extractBeforeJournalControlField(dmlOp,
                        preservedJournalControlField, baseMessage, savedFirstTxnOp,
                        networkMessageByteRegion);
            }
        }

        //
        // extract after journal control fields
        //

        List<PreservedJournalControlField> preservedJournalControlFields = mappingContext
                .getPreservedJournalControlFields();

        // After-image fields are extracted for every operation type, after any before fields. Each
        // one ends set, marked not present or filled from a constant, unless its id throws.
        for (PreservedJournalControlField preservedJournalControlField : preservedJournalControlFields)
        {
            journalControlFieldNetworkConverter.extractJournalControlField(dmlOp,
                    preservedJournalControlField, baseMessage, savedFirstTxnOp,
                    networkMessageByteRegion);
        }
    }
}
