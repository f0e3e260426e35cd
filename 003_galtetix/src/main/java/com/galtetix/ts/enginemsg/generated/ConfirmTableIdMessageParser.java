/*
 * Reads a CONFIRM_TABLE_ID engine message from a byte range and exposes its five fields through
 * typed getters, raw copies and raw lengths. The base class collects the arrived fields as
 * parallel id, offset and length arrays, and arrangeMessageFields then reorders them so each known
 * field sits in a fixed slot. Every accessor reads by its (field id, slot) pair. Acknowledgement,
 * audit flag and table identifier fill slots 0 to 2 and must arrive, or parsing fails. Replication
 * history and JCF requirement fill slots 3 and 4 and may be absent, so only their availability is
 * asked of the base. toXml renders the fields in slot order inside the message tag.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;

public final class ConfirmTableIdMessageParser extends EngineMessageParserBase
    implements MessageWithAcknowledgementParser, MessageWithAuditFlagParser,
      MessageWithTableIdentifierParser, MessageWithReplHistParser,
      MessageWithJcfRequiredParser 
{
    /**
     * The id goes to the base constructor to tag the parsed message; the name string below is used
     * only in XML output and in error texts.
     */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.CONFIRM_TABLE_ID_ID;
    private static final String MESSAGE_NAME = "CONFIRM_TABLE_ID";
    
    /**
     * Each field has a wire id, the number carried in the message, and a slot, the index
     * arrangeMessageFields moves it to; the two differ, e.g. id 74 lives in slot 2.
     */
    private static final int ACKNOWLEDGEMENT_FIELD_ID = 1;
    private static final int ACKNOWLEDGEMENT_FIELD_POSITION = 0;
    private static final String ACKNOWLEDGEMENT_FIELD_NAME = "ACKNOWLEDGEMENT";
    
    private static final int AUDIT_FLAG_FIELD_ID = 4;
    private static final int AUDIT_FLAG_FIELD_POSITION = 1;
    private static final String AUDIT_FLAG_FIELD_NAME = "AUDIT_FLAG";
    
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 2;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
    
    /**
     * Slots 3 and 4 are optional: the checks after arranging skip them, and their availability
     * methods ask the base instead of returning true.
     */
    private static final int REPL_HIST_FIELD_ID = 155;
    private static final int REPL_HIST_FIELD_POSITION = 3;
    private static final String REPL_HIST_FIELD_NAME = "REPL_HIST";
    
    private static final int JCF_REQUIRED_FIELD_ID = 166;
    private static final int JCF_REQUIRED_FIELD_POSITION = 4;
    private static final String JCF_REQUIRED_FIELD_NAME = "JCF_REQUIRED";
    
    
    /**
     * The byte range goes to the base unchanged, paired with this message's id; being protected,
     * the constructor is reachable only from this package or subclasses.
     */
    protected ConfirmTableIdMessageParser (byte[] bytes, int offset, int length) {
        super (MESSAGE_ID, bytes, offset, length);
    }
    
    @Override
    public byte getAcknowledgement() {
        return super.getByte (ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
    }
    
    /**
     * Always true, because arrangeMessageFields throws unless id 1 ends up in slot 0, so any
     * parser whose fields were arranged has this field.
     */
    @Override
    public boolean isAcknowledgementAvailable() {
        return true;
    }
    
    @Override
    public byte[] getAcknowledgementRaw() {
        return super.getRaw (ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
    }
    
    @Override
    public void extractAcknowledgementRaw (byte[] bytes) {
        super.extractRaw (ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION, bytes);
    }
    
    @Override
    public void extractAcknowledgementRaw (byte[] bytes, int offset) {
        super.extractRaw (ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION, bytes, offset);
    }
    
    @Override
    public void extractAcknowledgementRaw (com.galtetix.ts.util.ByteArrayRegion result) {
        super.extractRaw (ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION, result);
    }
    
    @Override
    public int getAcknowledgementRawLength() {
        return super.getRawLength (ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
    }
    
    
    @Override
    public byte getAuditFlag() {
        return super.getByte (AUDIT_FLAG_FIELD_ID, AUDIT_FLAG_FIELD_POSITION);
    }
    
    @Override
    public boolean isAuditFlagAvailable() {
        return true;
    }
    
    @Override
    public byte[] getAuditFlagRaw() {
        return super.getRaw (AUDIT_FLAG_FIELD_ID, AUDIT_FLAG_FIELD_POSITION);
    }
    
    @Override
    public void extractAuditFlagRaw (byte[] bytes) {
        super.extractRaw (AUDIT_FLAG_FIELD_ID, AUDIT_FLAG_FIELD_POSITION, bytes);
    }
    
    @Override
    public void extractAuditFlagRaw (byte[] bytes, int offset) {
        super.extractRaw (AUDIT_FLAG_FIELD_ID, AUDIT_FLAG_FIELD_POSITION, bytes, offset);
    }
    
    @Override
    public void extractAuditFlagRaw (com.galtetix.ts.util.ByteArrayRegion result) {
        super.extractRaw (AUDIT_FLAG_FIELD_ID, AUDIT_FLAG_FIELD_POSITION, result);
    }
    
    @Override
    public int getAuditFlagRawLength() {
        return super.getRawLength (AUDIT_FLAG_FIELD_ID, AUDIT_FLAG_FIELD_POSITION);
    }
    
    
    /**
     * The value comes from the base's getInt for slot 2 and is handed back as a long.
     */
    @Override
    public long getTableIdentifier() {
        return super.getInt (TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }
    
    /**
     * True for the same reason as acknowledgement: slot 2 is enforced after arranging.
     */
    @Override
    public boolean isTableIdentifierAvailable() {
        return true;
    }
    
    @Override
    public byte[] getTableIdentifierRaw() {
        return super.getRaw (TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }
    
    @Override
    public void extractTableIdentifierRaw (byte[] bytes) {
        super.extractRaw (TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes);
    }
    
    @Override
    public void extractTableIdentifierRaw (byte[] bytes, int offset) {
        super.extractRaw (TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes, offset);
    }
    
    @Override
    public void extractTableIdentifierRaw (com.galtetix.ts.util.ByteArrayRegion result) {
        super.extractRaw (TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
    }
    
    @Override
    public int getTableIdentifierRawLength() {
        return super.getRawLength (TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }
    
    
    @Override
    public byte getReplHist() {
        return super.getByte (REPL_HIST_FIELD_ID, REPL_HIST_FIELD_POSITION);
    }
    
    /**
     * This field may be missing, so the base is asked; what getReplHist and the raw methods do for
     * an absent field is left to the base, so check this first when absence matters.
     */
    @Override
    public boolean isReplHistAvailable() {
        return super.isAvailable (REPL_HIST_FIELD_ID, REPL_HIST_FIELD_POSITION);
    }
    
    @Override
    public byte[] getReplHistRaw() {
        return super.getRaw (REPL_HIST_FIELD_ID, REPL_HIST_FIELD_POSITION);
    }
    
    @Override
    public void extractReplHistRaw (byte[] bytes) {
        super.extractRaw (REPL_HIST_FIELD_ID, REPL_HIST_FIELD_POSITION, bytes);
    }
    
    @Override
    public void extractReplHistRaw (byte[] bytes, int offset) {
        super.extractRaw (REPL_HIST_FIELD_ID, REPL_HIST_FIELD_POSITION, bytes, offset);
    }
    
    @Override
    public void extractReplHistRaw (com.galtetix.ts.util.ByteArrayRegion result) {
        super.extractRaw (REPL_HIST_FIELD_ID, REPL_HIST_FIELD_POSITION, result);
    }
    
    @Override
    public int getReplHistRawLength() {
        return super.getRawLength (REPL_HIST_FIELD_ID, REPL_HIST_FIELD_POSITION);
    }
    
    
    /**
     * Read like the table identifier, via getInt as a long, but from optional slot 4, so pair it
     * with isJcfRequiredAvailable.
     */
    @Override
    public long getJcfRequired() {
        return super.getInt (JCF_REQUIRED_FIELD_ID, JCF_REQUIRED_FIELD_POSITION);
    }
    
    @Override
    public boolean isJcfRequiredAvailable() {
        return super.isAvailable (JCF_REQUIRED_FIELD_ID, JCF_REQUIRED_FIELD_POSITION);
    }
    
    @Override
    public byte[] getJcfRequiredRaw() {
        return super.getRaw (JCF_REQUIRED_FIELD_ID, JCF_REQUIRED_FIELD_POSITION);
    }
    
    @Override
    public void extractJcfRequiredRaw (byte[] bytes) {
        super.extractRaw (JCF_REQUIRED_FIELD_ID, JCF_REQUIRED_FIELD_POSITION, bytes);
    }
    
    @Override
    public void extractJcfRequiredRaw (byte[] bytes, int offset) {
        super.extractRaw (JCF_REQUIRED_FIELD_ID, JCF_REQUIRED_FIELD_POSITION, bytes, offset);
    }
    
    @Override
    public void extractJcfRequiredRaw (com.galtetix.ts.util.ByteArrayRegion result) {
        super.extractRaw (JCF_REQUIRED_FIELD_ID, JCF_REQUIRED_FIELD_POSITION, result);
    }
    
    @Override
    public int getJcfRequiredRawLength() {
        return super.getRawLength (JCF_REQUIRED_FIELD_ID, JCF_REQUIRED_FIELD_POSITION);
    }
    
    
    /**
     * Moves each known field into its fixed slot by swapping entries of the three parallel arrays
     * in step, then checks the mandatory slots. Unknown ids are left wherever the swaps put them.
     * Example with ids [74, 1, 4]: at i=0, 74 goes to slot 2, giving [4, 1, 74]. i=0 is run again
     * and 4 goes to slot 1, giving [1, 4, 74]. After that every entry already matches its slot and
     * the loop ends. Every path that returns gives -1.
     */
    @Override
    protected int arrangeMessageFields (int[] fieldIds, int[] fieldOffsets,
        int[] fieldLengths, int numberOfFieldsArrived)
    {
        for (int i = 0; i < numberOfFieldsArrived; ++i) {
            final int fieldPosition;
            final int id = fieldIds[i];
            // An id this message does not know skips straight to the next index without moving
            // anything.
            switch (id) {
                case ACKNOWLEDGEMENT_FIELD_ID:
                    fieldPosition = ACKNOWLEDGEMENT_FIELD_POSITION;
                    break;
                case AUDIT_FLAG_FIELD_ID:
                    fieldPosition = AUDIT_FLAG_FIELD_POSITION;
                    break;
                case TABLE_IDENTIFIER_FIELD_ID:
                    fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION;
                    break;
                case REPL_HIST_FIELD_ID:
                    fieldPosition = REPL_HIST_FIELD_POSITION;
                    break;
                case JCF_REQUIRED_FIELD_ID:
                    fieldPosition = JCF_REQUIRED_FIELD_POSITION;
                    break;
                default:
                    continue;
            }
            
            // When the slot already holds the same id, as with a duplicate, nothing moves and the
            // copy stays at i; without that test two equal ids would swap back and forth forever.
            // Arrays need an index 4 whenever a JCF_REQUIRED field arrives, since its slot is read
            // here.
            if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i]) {
                int tempFieldId = fieldIds[fieldPosition];
                int tempFieldOffset = fieldOffsets[fieldPosition];
                int tempFieldLength = fieldLengths[fieldPosition];
                
                fieldIds[fieldPosition] = fieldIds[i];
                fieldOffsets[fieldPosition] = fieldOffsets[i];
                fieldLengths[fieldPosition] = fieldLengths[i];
                
                fieldIds[i] = tempFieldId;
                fieldOffsets[i] = tempFieldOffset;
                fieldLengths[i] = tempFieldLength;
                
                // This cancels the coming ++i so the entry just swapped into index i is mapped on
                // the next pass; otherwise it would be skipped and could stay out of its slot.
                --i;
            }
        }
        
        // Only slots 0 to 2 are enforced. A failure names message and field, e.g. "Mandatory field
        // has not arrived: CONFIRM_TABLE_ID/AUDIT_FLAG".
        if (fieldIds[ACKNOWLEDGEMENT_FIELD_POSITION] != ACKNOWLEDGEMENT_FIELD_ID) {
            throw new AssertionError ("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + ACKNOWLEDGEMENT_FIELD_NAME);
        }
        if (fieldIds[AUDIT_FLAG_FIELD_POSITION] != AUDIT_FLAG_FIELD_ID) {
            throw new AssertionError ("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + AUDIT_FLAG_FIELD_NAME);
        }
        if (fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID) {
            throw new AssertionError ("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_IDENTIFIER_FIELD_NAME);
        }
        return -1;
    }
    
    
    /**
     * Opens the tag with header text from headerToXml, then appends every field in slot order,
     * passing id and slot just as the getters do. The optional fields are appended here too,
     * without an availability check in this method.
     */
    @Override
    public String toXml() {
        final StringBuilder text = new StringBuilder();
        
        text.append ("<").append (MESSAGE_NAME);
        headerToXml (text);
        text.append (">");
        
        /* Acknowledgement (Byte) */
        super.appendByte (text, ACKNOWLEDGEMENT_FIELD_NAME, ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
        /* Audit Flag (Byte) */
        super.appendByte (text, AUDIT_FLAG_FIELD_NAME, AUDIT_FLAG_FIELD_ID, AUDIT_FLAG_FIELD_POSITION);
        /* Table Identifier (Integer) */
        super.appendInt (text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
        /* Repl Hist (Byte) */
        super.appendByte (text, REPL_HIST_FIELD_NAME, REPL_HIST_FIELD_ID, REPL_HIST_FIELD_POSITION);
        /* JCF Required (Integer) */
        super.appendInt (text, JCF_REQUIRED_FIELD_NAME, JCF_REQUIRED_FIELD_ID, JCF_REQUIRED_FIELD_POSITION);
        
        text.append ("</").append (MESSAGE_NAME).append (">");
        return text.toString();
    }
}
