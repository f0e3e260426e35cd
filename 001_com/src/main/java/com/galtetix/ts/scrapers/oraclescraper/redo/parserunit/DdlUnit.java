/*
 * Collects the text of one DDL statement from the redo log, which may arrive as several chunks:
 * add appends each chunk's bytes until the log marks the unit's end. The first chunk fixes the
 * nesting level, action, default schema and base object id, and chunks nested deeper than it are
 * ignored. The bytes are stored raw and are decoded or re-encoded with the default encoding scheme
 * of the current customer database. Callers can attach the statement type, commit time and the
 * table context from before the DDL.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoScrapedTableContext;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.DdlEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.LogicalLogEntry;

public class DdlUnit extends OracleRedoOperationUnit {
    private OracleRedoScrapedTableContext preDDLTableContext = null;
    protected boolean isComplete = false;

    // First ddl chunk of the statement.
    private DdlEntry firstDdlEntry = null;
    // This can contain values of a single ddl chunk or after an append of several ddl chunks.
    private byte[] ddlText = null;

    // Ddl statement type like ALTER_TABLE, CREATE_TABLE,...
    private TsDdlStatementTypes ddlStmtType = TsDdlStatementTypes.UNKNOWN;
    // commit time of transaction containing the DDL statement
    private long commitTimeInMilliseconds;

    /* nesting level of the first ddl chunk; deeper chunks are skipped */
    private long nestingLevel = Long.MAX_VALUE;
    private DdlEntry.Action action = DdlEntry.Action.UNKNOWN;
    /**
     * Looked up once when the class loads, so every instance uses the same database name; the
     * encoding scheme is then fetched for each new instance.
     */
    private static final String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
    private EncodingScheme DEFAULT_ENCODING_SCHEME = MetadataManager.getMetadataManager()
            .getDatabaseDefaultEncodingScheme(dbName);

    @Override
    public int getUnitType() {
        return 4;
    }

    @Override
    public char getOperationType() {
        return '\0';
    }

    public String toString() {
        StringBuilder retVal = new StringBuilder();
        retVal.append("DDL Unit: {" + getDdlText()).append("} ");
        retVal.append("isComplete: {").append(String.valueOf(isComplete)).append("} ");
        // Reads firstDdlEntry directly, so this expects add to have run at least once.
        retVal.append("firstDdlEntry: {").append(this.firstDdlEntry.toString()).append("} ");
        return retVal.toString();
    }

    @Override
    public boolean isComplete() {
        return isComplete;
    }

    @Override
    public void add(LogicalLogEntry logicalLogEntry) throws LogParserException {
        DdlEntry ddlEntry = (DdlEntry) logicalLogEntry.entry;

        // nestingLevel starts at Long.MAX_VALUE, so the first entry is never skipped. Once a first
        // chunk at level 0 is stored, a chunk at level 1 returns here and adds no text. It also
        // does not mark the unit complete, even if it carries the end flag.
        if (nestingLevel < ddlEntry.getNestingLevel()) {
            /* skip embedded DDLs */
            return;
        }
        // Later chunks at the same or a shallower level go onto the end of the stored text.
        if ((null != this.firstDdlEntry) && (nestingLevel >= ddlEntry.getNestingLevel())) {
            /* if you already have the first LCR entry, append current ddl text to the ddlText buffer. */
            DdlEntry nextDdlEntry = ddlEntry;

            // Get next chunk of ddl text.
            byte[] nextChunk = nextDdlEntry.getDdlText();

            // Append new chunk to existing ddl text.
            byte[] newDdlText = new byte[this.ddlText.length + nextChunk.length];

            System.arraycopy(ddlText, 0, newDdlText, 0, this.ddlText.length);
            System.arraycopy(nextChunk, 0, newDdlText, this.ddlText.length, nextChunk.length);
            this.ddlText = newDdlText;
        } else {
            this.firstDdlEntry = ddlEntry;
            this.ddlText = firstDdlEntry.getDdlText();

            /* nesting level and action are taken from the first ddl chunk */
            nestingLevel = ddlEntry.getNestingLevel();
            action = ddlEntry.getAction();
        }

        // The end flag is checked after the chunk is stored, so the final chunk's text is
        // included.
        if (logicalLogEntry.unitElement.isUnitEnd()) {
            this.isComplete = true;
        }
    }

    public long getNestingLevel() {
        return nestingLevel;
    }

    public String getDdlText() {
        // Decodes the combined bytes of every chunk appended so far.
        return DEFAULT_ENCODING_SCHEME.byteToString(ddlText);
    }

    /**
     * Encodes the replacement with the same scheme getDdlText decodes with, then stores a separate
     * copy of the encoded bytes.
     */
    public void replaceDdlText(String newStatement) {
        byte[] newDdlText = DEFAULT_ENCODING_SCHEME.stringToByteArray(newStatement);

        this.ddlText = new byte[newDdlText.length];
        System.arraycopy(newDdlText, 0, ddlText, 0, newDdlText.length);
    }

    /**
     * Schema and base object id always come from the first chunk, not from later ones.
     */
    public String getDefaultSchema() {
        return DEFAULT_ENCODING_SCHEME.byteToString(this.firstDdlEntry.getDefaultSchema());
    }

    public long getBaseObjectId() {
        return this.firstDdlEntry.getBaseObjectId();
    }

    public DdlEntry.Action getAction() {
        return this.action;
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
        this.preDDLTableContext = tableContext;
    }

    @Override
    public long getMemoryEstimate() {
        if (memoryEstimate == -1) {
            // The result is cached once memoryEstimate leaves -1, so it reflects ddlText as it was
            // at the first call. It adds fixed field sizes, two references and the byte array, or
            // only the array overhead when no text is stored.
            int computedSize = (int) (super.getMemoryEstimate() + 4L + 16L + 8L
                    + 2 * memoryEstimater.getObjectReferenceSize()
            );
            if (ddlText != null) {
                computedSize += memoryEstimater.getByteArrayMemoryEstimate(ddlText.length);
            } else {
                computedSize += memoryEstimater.getArrayOverhead();
            }

            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);

        }
        return memoryEstimate;
    }
}
