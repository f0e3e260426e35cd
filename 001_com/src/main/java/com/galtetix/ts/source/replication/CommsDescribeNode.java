/*
 * Runs the describe phase of a replication session over the comms channel. It builds engine
 * messages for the start of the describe, skipped tables, each table's start and end, each column,
 * and the end of the describe. Each message goes out through the moderator's replication session,
 * and the same values are recorded in the SrcDescribedTables and SrcDescribedColumns metadata
 * rows. State is shared through the moderator: every send method returns at once when
 * moderator.success is false and stores its own send result back into it, so one failure silences
 * every later send. Column descriptions follow one of two paths, depending on whether MBCS
 * automapping applies; that depends on the replication properties and on the subscriber proxy's
 * subscription state. Two methods also read replies from the data queue and check their order, and
 * the post-describe actions save the resulting MBCS state to the metadata model.
 */
package com.galtetix.ts.source.replication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.enginemsg.generated.ColumnDescribeMessageBuilder;
import com.galtetix.ts.enginemsg.generated.EndDescribeMessageBuilder;
import com.galtetix.ts.enginemsg.generated.EndSkipTableDescribeMessageBuilder;
import com.galtetix.ts.enginemsg.generated.EndTableDescribeMessageBuilder;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.enginemsg.generated.SkipTableDescribeMessageBuilder;
import com.galtetix.ts.enginemsg.generated.StartDescribeMessageBuilder;
import com.galtetix.ts.enginemsg.generated.StartSkipTableDescribeMessageBuilder;
import com.galtetix.ts.enginemsg.generated.StartTableDescribeMessageBuilder;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.CdcColumnFlagUtils;
import com.galtetix.ts.metadata.generated.SrcDescribedColumns;
import com.galtetix.ts.metadata.generated.SrcDescribedTables;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.SubscriptionState;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.source.subscription.CommsSubscriberProxy;
import com.galtetix.ts.source.subscription.MbcsAutoMappingCharacterTranslation;
import com.galtetix.ts.source.subscription.SubscribedColumnIF;
import com.galtetix.ts.source.subscription.SubscribedColumnTranslation;
import com.galtetix.ts.source.subscription.SubscribedDbColumn;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.UserActionException;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
 * DescribeNode used for comms subscriptions. It holds no state of its own beyond the moderator and
 * a date formatter.
 */
public class CommsDescribeNode implements DescribeNode {
	/**
	 * Shared with the describe driver. It supplies replicationSession, the subscriber proxy,
	 * chooseDescribedName and the success flag that gates every send in this class.
	 */
	private DescribeModerator moderator; 
    /**
     * Formats table versions for the skip-table message. The NNN after the millisecond field is
     * paired with the nanosecond value passed to ExtendedTimestamp in
     * sendSkipTableDescribeMessage.
     */
    private ExtendedDateFormat m_extendedDateFormat = new ExtendedDateFormat("yyyy-MM-dd HH:mm:ss.SSSNNN");

	public CommsDescribeNode(DescribeModerator moderator) {
		this.moderator = moderator;		
	}
	
	/**
	 * Opens the skip-table section. As with every send here, success holds only when
	 * sendDataMessage returns a positive count.
	 */
	@Override
    public void sendStartSkipTableDescribe() {
        if (!moderator.success)
            return;
        StartSkipTableDescribeMessageBuilder startSkipTableDescribeMessage = new StartSkipTableDescribeMessageBuilder(0);
        moderator.success = moderator.replicationSession.sendDataMessage(startSkipTableDescribeMessage) > 0;
    }

	/**
	 * Closes the skip-table section, then reads the data queue until the engine's table-describe
	 * request sequence ends. The expected order is one START_REQUEST_TABLE_DESCRIBE, any number of
	 * REQUEST_TABLE_DESCRIBE, then END_REQUEST_TABLE_DESCRIBE, and each accepted message is
	 * dispatched to the session's handlers. Any other message or order raises UserActionException,
	 * which is caught here: it clears success and logs E_REQUEST_TABLE_DESCRIBE rather than
	 * propagating. ForcefulTerminationException is not caught and reaches the caller.
	 */
	@Override
    public void sendEndSkipTableDescribe() throws ForcefulTerminationException {
        if (!moderator.success)
            return;
        EndSkipTableDescribeMessageBuilder endSkipTableDescribeMessage = new EndSkipTableDescribeMessageBuilder(0);
        moderator.success = moderator.replicationSession.sendDataMessage(endSkipTableDescribeMessage) > 0;
        if (moderator.success) {
            try {
                // start records that the opening request was seen; exit stops the loop once the
                // closing request has been handled.
                boolean start = false;
                boolean exit = false;
                EngineMessageParser dynMsg = null;
                EngineMessageId msgid = null;
                while (!exit) {
                    // Each pass takes one message off the session's data queue, so the loop
                    // consumes exactly the messages of this sequence and nothing after END.
                    dynMsg = moderator.replicationSession.readDataQueue();

                    msgid = dynMsg.getMessageId();
                    switch (msgid) {
                        case START_REQUEST_TABLE_DESCRIBE_ID:
                            // A second start is rejected; for example START, REQUEST, START fails
                            // on the third message.
                            if (start) {
                                throw new UserActionException(new LocalizableString(
                                        ResourceKey.DescribeModerator_ReceivedDuplicateStart));
                            }
                            start = true;
                            moderator.replicationSession.dispatchDynamicMessage(dynMsg);
                            break;
                        case REQUEST_TABLE_DESCRIBE_ID:
                            // A request that arrives before START means the sequence is out of
                            // order.
                            if (!start) {
                                throw new UserActionException(
                                        new LocalizableString(
                                                ResourceKey.DescribeModerator_ReceivedRequestDesc_noStartRequest));
                            }
                            moderator.replicationSession.dispatchDynamicMessage(dynMsg);
                            break;
                        case END_REQUEST_TABLE_DESCRIBE_ID:
                            // An END without a preceding START is also rejected, so the sequence
                            // END alone fails on its first message.
                            if (!start) {
                                throw new UserActionException(
                                        new LocalizableString(ResourceKey.DescribeModerator_ReceivedEnd_noStart));
                            }
                            moderator.replicationSession.dispatchDynamicMessage(dynMsg);
                            // The END message is dispatched before the loop stops, so its handler
                            // still runs.
                            exit = true;
                            break;
                        default:
                            // Any other message id aborts the whole sequence, even after a valid
                            // START.
                            throw new UserActionException(
                                    new LocalizableString(ResourceKey.DescribeModerator_NotReceiveExpectedMsg));
                    }
                }
            } catch (UserActionException ex) {
                // Recording the failure on the shared flag makes every later send in this class
                // return without sending.
                moderator.success = false;
                EventLogger.logSourceEvent(EventType.E_REQUEST_TABLE_DESCRIBE, null, ex.getLocalizableMessage(),
                        moderator.getSubscriberProxy().getTgtName(), ex, this.getClass());
            }
        }
    }

	/**
	 * Begins the describe. It tells the engine which MBCS mode this describe uses and, when the
	 * session supports temporal tables, the subscription's temporal type.
	 */
	@Override
    public void sendBeginMessage() {
        if (!moderator.success)
            return;
        StartDescribeMessageBuilder startDescribeMessage = new StartDescribeMessageBuilder(0);
        byte describeType = 0;

        // The same isMbcsAutomappingDescribe decision later picks the column describe path, so the
        // announced mode matches the column messages that follow.
        if (isMbcsAutomappingDescribe()) {
            describeType = SubscriptionState.MBCS_AUTOMAPPING.toByteValue();

        } else {
            describeType = SubscriptionState.MANUAL_MBCS.toByteValue();
        }
        startDescribeMessage.putMbcsState(describeType);
        // The ReplHist field is written only when the session supports temporal tables; otherwise
        // the message carries the MBCS state alone.
        if (moderator.replicationSession.getReplicationProperties().isTemporalTableSupported()) {
            int temporalType = 0;

            // Maps the temporal type to its wire code: NOT_SPECIFIED becomes 0, SOURCE_HIST
            // becomes 1 and TARGET_HISTORY becomes 2. Any other value leaves the initial 0.
            switch (moderator.getSubscriberProxy().getTemporalType()) {
                case NOT_SPECIFIED:
                    temporalType = 0;
                    break;
                case SOURCE_HIST:
                    temporalType = 1;
                    break;
                case TARGET_HISTORY:
                    temporalType = 2;
                    break;
                default:
                    break;
            }
            startDescribeMessage.putReplHist((byte) temporalType);
        }
        moderator.success = moderator.replicationSession.sendDataMessage(startDescribeMessage) > 0;
    }

    /**
     * Describes one column under MBCS automapping. The network type comes from the TsDatatype with
     * automapping ON and the user's data-handling override, the encoding name comes from the
     * column's automapping translation, and the code page stays empty. Size and precision start as
     * the column's byte size and length and are adjusted per type below.
     */
    public void sendColumnDescribeMbcsAutomappingMessage(SubscribedTableContext p_Table, SubscribedColumnIF p_Column,
            SrcDescribedColumns describedColumn, int p_RelativePosition) {

        if (!moderator.success)
            return;

        // The builder gets the fields common to both paths first (table id, name, position,
        // comment); the type-specific fields are added by sendColumnDescribeMessage.
        ColumnDescribeMessageBuilder columnDescribeMessage = new ColumnDescribeMessageBuilder(0);
        addColumnCommonInformation(p_Table, p_Column, p_RelativePosition, describedColumn, columnDescribeMessage);
        MbcsAutoMappingCharacterTranslation mbcsAutoMappingCharacterTranslation = p_Column
                .getMbcsAutoMappingCharacterTranslation();
        int ntype;
        int sizeInBytes;
        int prec;
        String encodingName;
        String codePage = "";
        TsDatatype tsDatatype = p_Column.getTsDatatype();
        ntype = tsDatatype.getNetworkDatatype(MbcsAutoMapping.ON,
                mbcsAutoMappingCharacterTranslation.getUserOverriddenMbcsAutomappingDataHandling());

        encodingName = mbcsAutoMappingCharacterTranslation.getDataEncoding();
        sizeInBytes = p_Column.getSizeInBytes();
        prec = p_Column.getLength();
        int scale = p_Column.getScale();
        // DATE, PACKED and ZONED report the datatype's described length for the column length
        // instead of the stored byte size.
        switch (ntype) {
            case NetworkDatatype.DATE:
            case NetworkDatatype.PACKED:
            case NetworkDatatype.ZONED:
                sizeInBytes = tsDatatype.getDescribedLength(p_Column.getLength());
                break;
            case NetworkDatatype.DATETIME:
                sizeInBytes = tsDatatype.getDescribedLength(p_Column.getLength());
                // With data-format negotiation off, precision is overwritten with the described
                // length, so both fields carry the same value.
                if (!moderator.replicationSession.getReplicationProperties().isDataFormatNegotiationEnabled()) {
                    prec = sizeInBytes;
                }
                break;
            case NetworkDatatype.DATETIMETZ:
                // If the engine lacks the OPTION_DATETIMETZ capability, the column is sent as
                // DATETIME with a fixed size of 29.
                if (!moderator.replicationSession.getReplicationProperties()
                        .getBooleanCapability(EngineCapability.OPTION_DATETIMETZ)) {
                    // fall back to a plain timestamp
                    ntype = NetworkDatatype.DATETIME;
                    sizeInBytes = 29;
                }
                // This runs after the fallback. With negotiation off, the 29 is replaced by the
                // described length and precision matches it; with negotiation on, a capable engine
                // keeps the column's stored byte size.
                if (!moderator.replicationSession.getReplicationProperties().isDataFormatNegotiationEnabled()) {
                    sizeInBytes = tsDatatype.getDescribedLength(p_Column.getLength());
                    prec = sizeInBytes;
                }
                break;
            default:
                break;
        }

        // The flags reach the engine only when temporal tables are supported; see
        // sendColumnDescribeMessage.
        int flags = CdcColumnFlagUtils.convertToInt(p_Column.getFlags());
        sendColumnDescribeMessage(p_Column, columnDescribeMessage, describedColumn, ntype, codePage, encodingName,
                sizeInBytes, prec, scale, flags);

    }

    /**
     * Describes one column without automapping. It starts from the column's own network type, byte
     * size and length, then rewrites character types according to the source and target encoding
     * methods of the column's character translation. Finally it derives a code page from whichever
     * encoding name was chosen.
     */
    public void sendColumnDescribeManualMbcsMessage(SubscribedTableContext p_Table, SubscribedColumnIF p_Column,
            SrcDescribedColumns describedColumn, int p_RelativePosition) {
        if (!moderator.success) {
            return;
        }
        ColumnDescribeMessageBuilder columnDescribeMessage = new ColumnDescribeMessageBuilder(0);
        addColumnCommonInformation(p_Table, p_Column, p_RelativePosition, describedColumn, columnDescribeMessage);
        int ntype;
        int sizeInBytes;
        int length;
        int prec;
        int scale;
        String encodingName;
        String codePage = "";

        ntype = p_Column.getNetworkDataType();
        TsDatatype tsDatatype = p_Column.getTsDatatype();
        // encodingName starts empty and stays empty unless a branch below sets it, in which case
        // the final code page lookup also leaves codePage empty.
        encodingName = "";
        sizeInBytes = p_Column.getSizeInBytes();
        length = p_Column.getLength();
        prec = p_Column.getLength();

        scale = p_Column.getScale();

        switch (ntype) {
            case NetworkDatatype.ALTCHAR:
            case NetworkDatatype.BINARY:
            case NetworkDatatype.CHAR:
            case NetworkDatatype.VARCHAR:
                // For the SQL_VARIANT datatype, when the product check matches, the column's own
                // type and sizes are sent unchanged and no character translation is consulted.
                if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL && tsDatatype.getId() == TsMssqlDatatypes.SQL_VARIANT) {
                    // should be set by subscribedColumn but just in case
                    // not we keep what we get from the column
                    break;
                }

                SubscribedColumnTranslation characterTranslation = p_Column.getCharacterTranslation();
                int sourceEncodingMethod = characterTranslation.getSourceEncodingMethod();
                int targetEncodingMethod = characterTranslation.getTargetEncodingMethod();
                /*
                 * do not compress the data type if source and target encoding
                 * is not MBCS eventually we can compress as well as long as
                 * source precision >= 2 * target precision
                 */
                if (sourceEncodingMethod == 2
                        && targetEncodingMethod == 2) // SBCS ->SBCS

                {
                    // SBCS to SBCS: only an ALTCHAR is narrowed to CHAR or VARCHAR and sized by
                    // its length; other character types keep the column's values.
                    if (ntype == NetworkDatatype.ALTCHAR) {
                        ntype = getCharType(p_Column);
                        sizeInBytes = length;
                    }

                } else if (sourceEncodingMethod == 3
                        && targetEncodingMethod == 2) // MBCS -> SBCS
                {
                    // MBCS to SBCS: the column is always narrowed to CHAR or VARCHAR with byte
                    // size equal to the column length. For example, length 10 gives size 10
                    // whatever byte size was stored.
                    ntype = getCharType(p_Column);
                    sizeInBytes = length;

                } else if ((sourceEncodingMethod == 2 // SBCS / MBCS
                        || sourceEncodingMethod == 3)
                        && targetEncodingMethod == 3) // ->MBCS
                {
                    // Any SBCS or MBCS source going to an MBCS target is sent as ALTCHAR carrying
                    // the target CCSID and encoding name; size and precision stay as stored.
                    ntype = NetworkDatatype.ALTCHAR;
                    codePage = characterTranslation.getTargetEncodingCcsid();
                    encodingName = characterTranslation.getTargetEncodingName();

                } else if (sourceEncodingMethod == 4) { // Unicode
                    int unicodeHandling = characterTranslation.getUnicodeHandling();

                    // Unicode handling 2 on an ALTCHAR is resolved from the system-wide property.
                    // It becomes 3 only when that property is 3 and the column is a
                    // SubscribedDbColumn; otherwise it becomes 4.
                    if ((ntype == NetworkDatatype.ALTCHAR) && unicodeHandling == 2) {
                        // Determine which variant of UTF16 is appropriate by
                        // examining the TSPROPERTY that gets set during source
                        // agent startup. All text columns get converted
                        // to the same Unicode variant.
                        int systemUnicodeHandling = TsProperties.getUnicodeHandling();
                        if (systemUnicodeHandling == 3
                                && (p_Column instanceof SubscribedDbColumn)) {
                            unicodeHandling = 3;
                        } else {
                            unicodeHandling = 4;
                        }
                    }

                    // Handling 3 narrows the column to CHAR or VARCHAR sized by its length. Any
                    // other value keeps ALTCHAR with the column's encoding name, which then drives
                    // the code page lookup below.
                    if (unicodeHandling == 3) {
                        ntype = getCharType(p_Column);
                        sizeInBytes = length;

                    } else {
                        ntype = NetworkDatatype.ALTCHAR; // variable
                                   // length
                                   // characters to be
                                   // used with one of
                                   // the UTF8 formats
                        encodingName = p_Column.getEncodingName();

                    }
                } else {
                    // Any other encoding combination ends the describe. For example, source 2 with
                    // target 4 misses every branch above, is traced, and throws an AssertionError
                    // that this class does not catch.
                    String message = "The character translation combination is invalid during describe."
                            + p_Column.getColumnName() + " " + "sourceEncodingMethod " + sourceEncodingMethod + " "
                            + "targetEncodingMethod " + targetEncodingMethod;
                    Trace.traceAlways(message);

                    throw new AssertionError(message);
                }
                break;

            // ALTCLOB keeps its type and sizes but carries the column's encoding name, so the
            // lookup below can give it a code page.
            case NetworkDatatype.ALTCLOB:
                encodingName = p_Column.getEncodingName();
                break;

            case NetworkDatatype.DATE:
            case NetworkDatatype.PACKED:
            case NetworkDatatype.ZONED:
                sizeInBytes = tsDatatype.getDescribedLength(p_Column.getLength());
                break;

            case NetworkDatatype.DATETIME:
                // A zero precision takes the stored byte size before sizeInBytes is replaced by
                // the described length, so swapping these two steps would change the precision
                // sent.
                if (prec == 0) {
                    prec = sizeInBytes;
                }
                sizeInBytes = tsDatatype.getDescribedLength(p_Column.getLength());
                break;

            case NetworkDatatype.DATETIMETZ:
                if (!moderator.replicationSession.getReplicationProperties()
                        .getBooleanCapability(EngineCapability.OPTION_DATETIMETZ)) {
                    // This is the same fallback as the automapping path, but no described-length
                    // adjustment follows. With a zero precision, the fallback size 29 then becomes
                    // the precision.
                    ntype = NetworkDatatype.DATETIME;
                    sizeInBytes = 29;
                }
                // capture the size even if DateTimeTZ is not supported
                if (prec == 0) {
                    prec = sizeInBytes;
                }
                break;

            default:
                break;
        } // end switch

        // Only these three encoding names map to a fixed code page. This runs after the switch, so
        // it also replaces a CCSID taken from the target translation whenever the target encoding
        // name is one of them.
        if (encodingName.equals("UTF-16BE")) {
            codePage = "13488";
        } else if (encodingName.equals("UTF-16LE")) {
            codePage = "01200";
        } else if (encodingName.equals("UTF-8")) {
            codePage = "01208";
        }

        int flags = CdcColumnFlagUtils.convertToInt(p_Column.getFlags());
        sendColumnDescribeMessage(p_Column, columnDescribeMessage, describedColumn, ntype, codePage, encodingName,
                sizeInBytes, prec, scale, flags);
    }

    /**
     * Writes the resolved type, size, precision, scale, nullability, native type, code page and
     * encoding name into both the outgoing message and the SrcDescribedColumns row, so the
     * metadata records what the engine was told. It then sends the message and stores the result
     * in success. Unlike the public entry points, it does not check success before sending.
     */
    public void sendColumnDescribeMessage(SubscribedColumnIF p_Column,
            ColumnDescribeMessageBuilder columnDescribeMessage, SrcDescribedColumns describedColumn, int ntype,
            String codePage, String encodingName, int sizeInBytes, int prec, int scale, int flags) {

        columnDescribeMessage.putDataType(ntype);
        describedColumn.setNetworkDatatype(ntype);
        columnDescribeMessage.putLength(sizeInBytes);
        describedColumn.setLength(sizeInBytes);
        columnDescribeMessage.putPrecision(prec);
        describedColumn.setPrecision(prec);
        columnDescribeMessage.putScale(scale);
        describedColumn.setScale(scale);
        boolean nullable = p_Column.isNullable();
        columnDescribeMessage.putNullable(nullable ? (byte) 1 : (byte) 0);
        describedColumn.setNullable(nullable);

        // native type information
        String nativeDatatype = p_Column.getNativeType();
        // Every string field is encoded with the session's conversation encoding scheme.
        columnDescribeMessage.putNativeType(nativeDatatype,
                moderator.replicationSession.getConversationEncodingScheme());
        describedColumn.setNativeDatatype(nativeDatatype);

        // the column length is always reported as known
        columnDescribeMessage.putColumnLengthKnown((byte) 1);
        describedColumn.setLobLengthKnown(true);

        columnDescribeMessage.putCodePageId(codePage, moderator.replicationSession.getConversationEncodingScheme());
        describedColumn.setCcsid(codePage);

        columnDescribeMessage.putEncodingName(encodingName,
                moderator.replicationSession.getConversationEncodingScheme());
        describedColumn.setEncodingName(encodingName);

        // Flags are sent as the column subtype only when temporal tables are supported, and they
        // are never stored on describedColumn.
        if (moderator.replicationSession.getReplicationProperties().isTemporalTableSupported()) {
            // set the bit for a system period column
            columnDescribeMessage.putColumnSubType(flags);
        }

        moderator.success = moderator.replicationSession.sendDataMessage(columnDescribeMessage) > 0;
    }

    /**
     * Fills the fields shared by both column paths: table id, described name, relative position,
     * and a comment cut to 50 bytes. Each value goes to both the message and the metadata row.
     */
    private void addColumnCommonInformation(SubscribedTableContext p_Table, SubscribedColumnIF p_Column,
            int p_RelativePosition, SrcDescribedColumns describedColumn,
            ColumnDescribeMessageBuilder columnDescribeMessage) {
        // column TableIdentifier

        int tableId = p_Table.getTableID();
        columnDescribeMessage.putTableIdentifier(tableId);
        String columnName = p_Column.getColumnName();

        String columnAlias = p_Column.getShortName();
        // chooseDescribedName picks between the real name and the short name under the engine's
        // column-name limit. When the result differs, an info event records the full table.column
        // name and its replacement.
        String describedName = moderator.chooseDescribedName(columnName, columnAlias,
                EngineCapability.LIMIT_COLUMNNAME);
        describedColumn.setTableId(tableId);
        if (!describedName.equals(columnName)) {
            String[] params = new String[2];

            params[0] = p_Table.getTable().getDbTableName().getFullTableName() + '.' + columnName;
            params[1] = describedName;
            EventLogger.logSourceEvent(EventType.I_DESCRIBE_COLUMN_ALIAS_CHANGE, params, null,
                    moderator.getSubscriberProxy().getTgtName(), this.getClass());
        }

        EncodingScheme conversationEncodingScheme = moderator.replicationSession.getConversationEncodingScheme();
        columnDescribeMessage.putColumnName(describedName, conversationEncodingScheme);
        describedColumn.setDescribedName(describedName);

        columnDescribeMessage.putColumnPosition(p_RelativePosition);
        describedColumn.setColumnPosition(p_RelativePosition);

        String describedComment = p_Column.getDescription();
        // The limit counts bytes in the conversation encoding, not characters.
        int limitInBytes = 50;
        describedComment = truncateToLimitInBytes(describedComment, conversationEncodingScheme, limitInBytes);
        columnDescribeMessage.putColumnDescription(describedComment, conversationEncodingScheme);
        describedColumn.setDescribedComment(describedComment);
    }

    /**
     * Returns the original string when its encoded form fits the limit. Otherwise it decodes just
     * the first limitInBytes bytes with the scheme's charset; for example, a 60-byte comment in an
     * encoding with one byte per character keeps its first 50 characters.
     */
    private String truncateToLimitInBytes(String describedComment, EncodingScheme conversationEncodingScheme,
            int limitInBytes) {
        byte[] result = conversationEncodingScheme.stringToByteArray(describedComment);
        if (result.length <= limitInBytes) {
            return describedComment;
        }
        return new String(result, 0, limitInBytes, conversationEncodingScheme.getCharsetCharacteristics().getCharset());
    }

    /**
     * Narrowed character columns become VARCHAR when variable length, otherwise CHAR.
     */
    private int getCharType(SubscribedColumnIF p_Column) {
        int charType;
        if (p_Column.isVariableLength()) {
            charType = NetworkDatatype.VARCHAR;
        } else {
            charType = NetworkDatatype.CHAR;
        }
        return charType;
    }

	/**
	 * Closes the whole describe after all tables have been sent; it is skipped if any earlier step
	 * failed.
	 */
	@Override
    public void sendEndMessage() {
        if (!moderator.success)
            return;
        EndDescribeMessageBuilder endDescribeMessage = new EndDescribeMessageBuilder(0);
        moderator.success = moderator.replicationSession.sendDataMessage(endDescribeMessage) > 0;
    }

	 /**
	  * Ends one table's describe, then waits for exactly one reply, which must be
	  * CONFIRM_END_TABLE_DESCRIBE. Any other message clears success and logs
	  * E_CONFIRM_END_TABLE_DESCRIBE with the table's full name; that message is consumed but not
	  * dispatched.
	  */
	 @Override
	    public void sendEndTableDescribeMessage(SubscribedTableContext p_Table) throws ForcefulTerminationException {
	        if (!moderator.success)
	            return;
	        EndTableDescribeMessageBuilder EndTableDescribeMessage = new EndTableDescribeMessageBuilder(0);
	        int tableID = p_Table.getTableID();
	        EndTableDescribeMessage.putTableIdentifier(tableID);
	        moderator.success = moderator.replicationSession.sendDataMessage(EndTableDescribeMessage) > 0;

	        if (moderator.success) {
	            try {
	                EngineMessageParser dynMsg = moderator.replicationSession.readDataQueue();
	                EngineMessageId msgid = dynMsg.getMessageId();
	                if (msgid != EngineMessageId.CONFIRM_END_TABLE_DESCRIBE_ID) {
	                    throw new EnvironmentUserException(
	                            new LocalizableString(ResourceKey.DescribeModerator_NotReceiveConfirmEnd));
	                }
	                // The confirmation is dispatched only after its id has been checked.
	                moderator.replicationSession.dispatchDynamicMessage(dynMsg);
	            } catch (EnvironmentUserException ex) {
	                moderator.success = false;
	                String[] parm = new String[1];
	                parm[0] = p_Table.getTable().getDbTableName().getFullTableName();
	                EventLogger.logSourceEvent(EventType.E_CONFIRM_END_TABLE_DESCRIBE, parm,
	                        ex.getLocalizableMessage(), moderator.getSubscriberProxy().getTgtName(), ex, this.getClass());
	            }

	        }
	        if (!moderator.success) {
	            return;
	        }

	    }
	 
	/**
	 * Sends one message with three parallel lists, one entry per table in the keep list: described
	 * table name, described schema name and formatted latest version. An empty list sends nothing
	 * and leaves success unchanged.
	 */
	@Override
    public void sendSkipTableDescribeMessage(ArrayList<SubscribedTableContext> p_KeepItemVector) {
        if (!moderator.success)
            return;
        // we have to consider unpublished, but described tables:
        // if the object has not been published, it shall not be described,
        // which means the situation is exactly as if the item were deleted
        int l_itemsToKeep = p_KeepItemVector.size();

        if (p_KeepItemVector.size() > 0) {
            String[] skipTableNameList = new String[l_itemsToKeep];
            String[] checkSumList = new String[l_itemsToKeep];
            String[] skipTablePathList = new String[l_itemsToKeep];
            SkipTableDescribeMessageBuilder skipTableDescribeMessage = new SkipTableDescribeMessageBuilder(0);
            // Lists and enumeration share one order, and idx keeps the three arrays aligned entry
            // by entry.
            Enumeration<SubscribedTableContext> e = Collections.enumeration(p_KeepItemVector);

            int idx = 0;
            while (e.hasMoreElements()) {
                SubscribedTableContext currentTable = e.nextElement();
                Table table = currentTable.getTable();
                String tableName = table.getDbTableName().getTableName();
                // The same chooseDescribedName calls as sendStartTableDescribeMessage, so skipped
                // names match the names a full describe would send.
                String describedTableName = moderator.chooseDescribedName(tableName, table.getNameAlias(),
                        EngineCapability.LIMIT_TABLENAME);

                String schemaName = table.getDbTableName().getSchemaName();
                String describedSchemaName = moderator.chooseDescribedName(schemaName, table.getSchemaAlias(),
                        EngineCapability.LIMIT_TABLEPATHNAME);

                skipTableNameList[idx] = describedTableName;
                Timestamp latestVersion = currentTable.getLatestVersion();
                // The nanos are multiplied by 1000 before being passed; for example, nanos
                // 123456789 passes 123456789000. The multiplication is done in long arithmetic, so
                // it cannot overflow an int.
                ExtendedTimestamp extendedTimestamp = new ExtendedTimestamp(latestVersion.getTime(),
                        latestVersion.getNanos() * 1000L);
                // Although the array is named checkSumList, each entry is the formatted version
                // timestamp, sent as the table version list.
                checkSumList[idx] = m_extendedDateFormat.format(extendedTimestamp);

                skipTablePathList[idx] = describedSchemaName;
                idx++;
            }
            skipTableDescribeMessage.putTableNameList(skipTableNameList,
                    moderator.replicationSession.getConversationEncodingScheme());
            skipTableDescribeMessage.putTablePathList(skipTablePathList,
                    moderator.replicationSession.getConversationEncodingScheme());
            skipTableDescribeMessage.putTableVersionList(checkSumList,
                    moderator.replicationSession.getConversationEncodingScheme());

            moderator.success = moderator.replicationSession.sendDataMessage(skipTableDescribeMessage) > 0;
        }
    }

	/**
	 * Opens one table's describe. It sends the described table and schema names, table id, version
	 * and description, and records them, along with fixed flags, in SrcDescribedTables.
	 */
	@Override
    public void sendStartTableDescribeMessage(SubscribedTableContext p_Table, SrcDescribedTables describedTable) {
        if (!moderator.success)
            return;

        SubscribedTableContext publishedTable = p_Table;

        Table table = publishedTable.getTable();
        StartTableDescribeMessageBuilder startTableDescribeMessage = new StartTableDescribeMessageBuilder(0);
        // add table name to message

        String tableName = table.getDbTableName().getTableName();
        String schemaName = table.getDbTableName().getSchemaName();
        String describedTableName = moderator.chooseDescribedName(tableName, table.getNameAlias(),
                EngineCapability.LIMIT_TABLENAME);
        String describedSchemaName = moderator.chooseDescribedName(schemaName, table.getSchemaAlias(),
                EngineCapability.LIMIT_TABLEPATHNAME);

        // An info event reports alias changes. Which of two event types is used depends only on
        // whether the original full name is longer than the described schema.table string.
        if (!describedTableName.equals(tableName) || !describedSchemaName.equals(schemaName)) {
            String[] params = new String[2];

            params[0] = table.getDbTableName().getFullTableName();
            params[1] = describedSchemaName + "." + describedTableName;
            if (params[0].length() > params[1].length()) {
                EventLogger.logSourceEvent(EventType.I_DESCRIBE_TABLE_ALIAS_CHANGE, params, null,
                        moderator.getSubscriberProxy().getTgtName(), this.getClass());
            } else {
                EventLogger.logSourceEvent(EventType.I_DESCRIBE_TABLE_ALIAS_CHANGE_1, params, null,
                        moderator.getSubscriberProxy().getTgtName(), this.getClass());
            }
        }

        startTableDescribeMessage.putTableName(describedTableName,
                moderator.replicationSession.getConversationEncodingScheme());
        describedTable.setDescribedTableName(describedTableName);
        startTableDescribeMessage.putTablePath(describedSchemaName,
                moderator.replicationSession.getConversationEncodingScheme());
        describedTable.setDescribedSchemaName(describedSchemaName);

        int tableId = publishedTable.getTableID(); // get the new assigned
        // table id
        startTableDescribeMessage.putTableIdentifier(tableId);
        describedTable.setTableId(tableId);

        Timestamp latestVersion = p_Table.getLatestVersion();
        // The version goes on the wire through a calendar from TSDateTimeUtils, while the metadata
        // stores Timestamp.toString of the same value.
        startTableDescribeMessage.putTableVersion(latestVersion, TSDateTimeUtils.createCalendar());
        describedTable.setDescribedVersion(latestVersion.toString());

        startTableDescribeMessage.putTableDescription(table.getDescription(),
                moderator.replicationSession.getConversationEncodingScheme());
        describedTable.setDescribedComment(table.getDescription());

        // define source table type: 1 = regular table, 2 = history table
        int startTableType = 1;
        // The source table type is sent only when temporal tables are supported, but the metadata
        // row always gets it. The value is 1 when unsupported, and any temporal type other than
        // REGULAR_TABLE becomes 2.
        if (moderator.replicationSession.getReplicationProperties().isTemporalTableSupported()) {
            TsTables.Temporaltabletype tableType = publishedTable.getTable().getTemporalTableType();
            startTableType = tableType == TsTables.Temporaltabletype.REGULAR_TABLE
                    ? 1
                    : 2;
            startTableDescribeMessage.putSourceTableType(startTableType);
        }
        describedTable.setSourceTableType(startTableType);

        // Fixed metadata values for every table described here: before-image flag true,
        // multi-member false, replication method -1.
        boolean inclSkippedColumns = true;
        describedTable.setBeforeImageFlag(inclSkippedColumns);
        describedTable.setMultiMemberFlag(false);
        describedTable.setReplicationMethod(-1);

        moderator.success = moderator.replicationSession.sendDataMessage(startTableDescribeMessage) > 0;
    }

	/**
	 * Registers the passed moderator as both the describe handler and the replication-source
	 * handler on the session's message dispatcher. The argument is used rather than the stored
	 * moderator.
	 */
	@Override
    public void setMsgHandlers(DescribeModerator describeModerator) {
        moderator.replicationSession.getMessageDispatcher().setDescribeHandler(describeModerator);
        moderator.replicationSession.getMessageDispatcher().setReplicationSourceHandler(describeModerator);

    }

	/**
	 * Nothing needs to happen here when the describe finishes for this node type.
	 */
	@Override
	public void setDescribeDone() {
	}
	
	/**
	 * True when the subscription already uses MBCS automapping and the current command is an
	 * automapping upgrade describe; checkMbcAutoMapping uses it to report a repeated upgrade.
	 */
	private boolean isUpgradeInvokedOnUpgradedSubscription() {
        // The subscriber proxy must be a CommsSubscriberProxy, or this cast throws
        // ClassCastException; the same holds in the methods below that cast it.
        CommsSubscriberProxy subscriberProxy = (CommsSubscriberProxy) moderator.getSubscriberProxy();

        return subscriberProxy.getSubscriptionState() == SubscriptionState.MBCS_AUTOMAPPING
                && subscriberProxy.isMbcsAutomappingUpgradeDescribeCommand();
    }

    /**
     * Persists the subscription's MBCS state only on a first describe (state UNKNOWN) or an
     * upgrade describe, and otherwise leaves it alone. The stored state follows the same
     * isMbcsAutomappingDescribe decision that shaped the begin and column messages, and it is
     * committed immediately.
     */
    @Override
    public void executePostSubscriptionMbcsAutomappingActions() {
        MetadataModel metadataModel = moderator.getModeratorComponent().getMetadataModel();
		CommsSubscriberProxy subscriberProxy = (CommsSubscriberProxy) moderator.getSubscriberProxy();

		if (!(subscriberProxy.getSubscriptionState() == SubscriptionState.UNKNOWN
                || subscriberProxy.isMbcsAutomappingUpgradeDescribeCommand())) {
            return;
        }

        SubscriptionState subscriptionState = SubscriptionState.MANUAL_MBCS;
        if (isMbcsAutomappingDescribe()) {
            subscriptionState = SubscriptionState.MBCS_AUTOMAPPING;
        }
        subscriberProxy.setSubscriptionState(subscriptionState);
        subscriberProxy.save(metadataModel);
        metadataModel.commit();

    }

    /**
     * Automapping applies only when the session properties enable it and the subscription is new,
     * already automapped, or being upgraded. For example, enabled properties with state
     * MANUAL_MBCS and no upgrade command give false, so existing manual subscriptions keep manual
     * describes.
     */
    public boolean isMbcsAutomappingDescribe() {
		CommsSubscriberProxy subscriberProxy = (CommsSubscriberProxy) moderator.getSubscriberProxy();

		return (moderator.replicationSession.getReplicationProperties().isMbcsAutomappingEnabled())
                && (subscriberProxy.getSubscriptionState() == SubscriptionState.UNKNOWN
                || subscriberProxy.getSubscriptionState() == SubscriptionState.MBCS_AUTOMAPPING
                || subscriberProxy.isMbcsAutomappingUpgradeDescribeCommand());
    }

    /**
     * Marks one table as automapped or not, using the same decision as the columns just sent, and
     * commits the metadata model right away.
     */
    @Override
    public void executePostTableMbcsAutomappingActions(MetadataModel metadataModel, SubscribedTableContext currentTable) {
        MbcsAutoMapping mbcsAutoMapping = MbcsAutoMapping.OFF;
        if (isMbcsAutomappingDescribe()) {
            mbcsAutoMapping = MbcsAutoMapping.ON;
        }
        currentTable.setMbcsAutoMapping(mbcsAutoMapping);
        currentTable.save(metadataModel);
        metadataModel.commit();
    }

    /**
     * Returns true, after logging an info event with the source system id, in the two cases the
     * inner comment names; otherwise it returns false. The checks run in order: an upgrade on an
     * already-automapped subscription is caught by the first case, whose first condition also
     * requires automapping to be enabled, so the second case covers only upgrades where it is
     * disabled.
     */
    @Override
    public boolean checkMbcAutoMapping() {
        // either an upgrade on a subscription that already uses mbcs automapping,
        // or an upgrade requested against a target that is not capable of it
        if (isMbcsAutomappingDescribe() && isUpgradeInvokedOnUpgradedSubscription()) {
            EventLogger.logSourceEvent(EventType.I_MBCS_AUTOMAPPING_DESCRIBE_ALREADY_DONE,
                    new Object[] { moderator.getSubscriberProxy().getSrcSysID() }, null,
                    moderator.getSubscriberProxy().getTgtName(), this.getClass());
            return true;

        } else if (moderator.getSubscriberProxy().isMbcsAutomappingUpgradeDescribeCommand()
                && !(moderator.replicationSession.getReplicationProperties().isMbcsAutomappingEnabled())) {
            EventLogger.logSourceEvent(EventType.I_MBCS_AUTOMAPPING_TARGET_NOT_CAPABLE,
                    new Object[] { moderator.getSubscriberProxy().getSrcSysID() }, null,
                    moderator.getSubscriberProxy().getTgtName(), this.getClass());
            return true;
        }
        return false;
    }

    /**
     * Chooses the column path from isMbcsAutomappingDescribe, the same decision sendBeginMessage
     * announced, so each column matches the MBCS state in the start message.
     */
    @Override
    public void sendColumnDescribeMessage(SubscribedTableContext currentTable, SubscribedColumnIF curColumn,
            SrcDescribedColumns describedColumn, int relativePosition) {
        if (isMbcsAutomappingDescribe()) {
            sendColumnDescribeMbcsAutomappingMessage(currentTable, curColumn, describedColumn, relativePosition);
        } else {
            sendColumnDescribeManualMbcsMessage(currentTable, curColumn, describedColumn, relativePosition);
        }
    }

}
