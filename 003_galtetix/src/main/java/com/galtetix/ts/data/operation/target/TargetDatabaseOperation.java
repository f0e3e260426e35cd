package com.galtetix.ts.data.operation.target;

/**
 * Base for operations that carry a bookmark and its journal name. It reserves two fields directly
 * after those of TargetOperation, and subclasses start their fields after NUM_CLASS_FIELDS.
 */
public abstract class TargetDatabaseOperation extends TargetOperation {

    /**
     * Index of the first field used by this class.
     */
    public static final int FIRST_FIELD_OFFSET = TargetOperation.FIRST_FIELD_OFFSET + TargetOperation.NUM_CLASS_FIELDS;

    /** use this when adding inheriting fields to our fixed field array */
    private static int fieldOffset = FIRST_FIELD_OFFSET;

    /**
     * The bookmark that will come before this operation
     */
    private static final int OPERATION_BOOKMARK_POSITION = fieldOffset++;

    /**
     * The journal name in which the bookmark belongs
     */
    public static final int JOURNAL_NAME_POSITION = fieldOffset++;

    /**
     * Field {@value com.galtetix.ts.data.operation.target.TargetDatabaseOperation#NUM_CLASS_FIELDS}.
     * identifies the number of fields used in this class.
     */
    public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;

    /**
     * Fixed memory estimate for the data held by this class.
     */
    private static final int actualDataFixedEstimate =  0;

    protected TargetDatabaseOperation(int fieldCount, byte[] bookmark, String bookmarkJournalName) {
        // The subclass's own field count is added to this class's two fields, so that one fixed
        // array holds every level.
        super(fieldCount + NUM_CLASS_FIELDS);

        // A null bookmark is stored as a null field so that isBookmarkNull() and toString() can
        // report it as NULL.
        if (null == bookmark) {
            putNull(OPERATION_BOOKMARK_POSITION);
        } else {
            putBinary(OPERATION_BOOKMARK_POSITION, bookmark);
        }

        // A null journal name leaves the field unset, and getJournalNameForBookmark() then falls
        // back to "JOURNAL".
        if (bookmarkJournalName != null) {
            putUtf16String(JOURNAL_NAME_POSITION, bookmarkJournalName);
        }
    }

    public byte[] getBookmark() {
        return takeByteArray(OPERATION_BOOKMARK_POSITION);
    }

    public boolean isBookmarkNull() {
        return isNull(OPERATION_BOOKMARK_POSITION);
    }

    public String getJournalNameForBookmark() {
        String journalName = takeUtf16String(JOURNAL_NAME_POSITION);
        if (journalName == null) {
            journalName = "JOURNAL";
        }
        return journalName;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(super.toString());
        builder.append(" Bookmark {");
        if (isNull(OPERATION_BOOKMARK_POSITION)) {
            builder.append("NULL");
        } else {
            builder.append(bytesToString(getBookmark()));
        }
        builder.append("}");
        return builder.toString();
    }

    @Override
    public long getMemoryEstimate() {
        // -1 means not yet computed; the estimate is computed once and then cached.
        if (memoryEstimate  == -1) {

            int computedSize = (int) super.getMemoryEstimate();

            computedSize += actualDataFixedEstimate;
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }
}
