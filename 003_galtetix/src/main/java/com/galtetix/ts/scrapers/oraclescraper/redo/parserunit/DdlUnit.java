/*
 * Gathers the text of one DDL statement from a run of DdlEntry logical log entries fed to add in
 * order. The first accepted entry fixes the nesting level, the action and the entry used for
 * schema and object id. Later entries at that level or a shallower one append their byte chunks,
 * and deeper ones are skipped. The unit counts as complete once an accepted entry's unit element
 * marks the unit end. Text is held as bytes and converted to and from strings with the default
 * encoding scheme of the current customer database.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoScrapedTableContext;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.DdlEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.LogicalLogEntry;

public class DdlUnit extends OracleRedoOperationUnit {
    private OracleRedoScrapedTableContext preDDLTableContext = null;
    protected boolean isComplete = false;
    private DdlEntry firstDdlEntry = null;
    private byte[] ddlText = null;
    private TsDdlStatementTypes ddlStmtType = TsDdlStatementTypes.UNKNOWN;
    private long commitTimeInMilliseconds;
    /**
     * Starts at Long.MAX_VALUE so the early-return test in add can never reject the first entry.
     */
    private long nestingLevel = Long.MAX_VALUE;
    private DdlEntry.Action action = DdlEntry.Action.UNKNOWN;
    /**
     * Static, so the database name is looked up once at class load and shared by every instance;
     * the encoding scheme below is looked up per instance from it.
     */
    private static final String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
    private EncodingScheme DEFAULT_ENCODING_SCHEME = MetadataManager.getMetadataManager()
            .getDatabaseDefaultEncodingScheme(dbName);

    public char getOperationType() {
        // DDL units carry no operation type character, so this returns the char 0.
        return 0;
    }

    public int getUnitType() {
        return 4;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DDL Unit: {" + getDdlText()).append("} ");
        builder.append("isComplete: {").append(String.valueOf(isComplete)).append("} ");
        builder.append("firstDdlEntry: {").append(firstDdlEntry.toString()).append("} ");
        return builder.toString();
    }

    public boolean isComplete() {
        return isComplete;
    }

    /**
     * Example: entries at levels 1, 2 and 1 with chunks "CREATE ", "x" and "TABLE t" give the text
     * "CREATE TABLE t", because the level-2 entry is dropped. A skipped entry returns before the
     * unit-end check, so its end mark never completes the unit.
     */
    public void add(LogicalLogEntry logicalLogEntry) throws LogParserException {
        DdlEntry ddlEntry = (DdlEntry) logicalLogEntry.entry;
        if (nestingLevel < ddlEntry.getNestingLevel()) {
            return;
        } else {
            if (null != firstDdlEntry && nestingLevel >= ddlEntry.getNestingLevel()) {
                DdlEntry nextDdlEntry = (DdlEntry) ddlEntry;
                byte[] nextChunk = nextDdlEntry.getDdlText();
                // Each appended chunk allocates a new array of the combined length and copies both
                // parts into it.
                byte[] newDdlText = new byte[ddlText.length + nextChunk.length];
                System.arraycopy(ddlText, 0, newDdlText, 0, ddlText.length);
                System.arraycopy(nextChunk, 0, newDdlText, ddlText.length, nextChunk.length);
                ddlText = newDdlText;
            } else {
                firstDdlEntry = (DdlEntry) ddlEntry;
                ddlText = firstDdlEntry.getDdlText();
                nestingLevel = ddlEntry.getNestingLevel();
                action = ddlEntry.getAction();
            }
        }

        if (logicalLogEntry.unitElement.isUnitEnd()) {
            isComplete = true;
        }
    }

    public long getNestingLevel() {
        return nestingLevel;
    }

    public String getDdlText() {
        return DEFAULT_ENCODING_SCHEME.byteToString(ddlText);
    }

    /**
     * Encodes the statement with the default scheme and keeps a copy of the encoded bytes. Nesting
     * level, action and the first entry stay as they were.
     */
    public void replaceDdlText(String newStatement) {
        byte[] newDdlText = DEFAULT_ENCODING_SCHEME.stringToByteArray(newStatement);
        ddlText = new byte[newDdlText.length];
        System.arraycopy(newDdlText, 0, ddlText, 0, newDdlText.length);
    }

    /**
     * Needs a prior add call, since it reads the first stored entry.
     */
    public String getDefaultSchema() {
        return DEFAULT_ENCODING_SCHEME.byteToString(firstDdlEntry.getDefaultSchema());
    }

    public long getBaseObjectId() {
        return firstDdlEntry.getBaseObjectId();
    }

    public DdlEntry.Action getAction() {
        return action;
    }

    public TsDdlStatementTypes getDdlStmtType() {
        return ddlStmtType;
    }

    public void setDdlStmtType(TsDdlStatementTypes ddlStmtType) {
        this.ddlStmtType = ddlStmtType;
    }

    public long getCommitTimeInMilliseconds() {
        return commitTimeInMilliseconds;
    }

    public void setCommitTimeInMilliseconds(long commitTimeInMilliseconds) {
        this.commitTimeInMilliseconds = commitTimeInMilliseconds;
    }

    public OracleRedoScrapedTableContext getPreDDLTableContext() {
        return preDDLTableContext;
    }

    public void setPreDDLTableContext(OracleRedoScrapedTableContext tableContext) {
        preDDLTableContext = tableContext;
    }

    /**
     * Counts a boolean, two longs, two ints and two references, plus the DDL bytes or only the
     * array overhead when there is no text. The value is cached, so text appended after the first
     * call is not added to it.
     */
    public long getMemoryEstimate() {
        if (memoryEstimate == -1) {
            int computedSize =
                    (int) (super.getMemoryEstimate() + MemoryEstimater.Primitive.BOOLEAN
                            + 2 * MemoryEstimater.Primitive.LONG + 2 * MemoryEstimater.Primitive.INT + 2
                            * memoryEstimater.getObjectReferenceSize());
            if (ddlText != null)
                computedSize += memoryEstimater.getByteArrayMemoryEstimate(ddlText.length);
            else
                computedSize += memoryEstimater.getArrayOverhead();
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }
}
