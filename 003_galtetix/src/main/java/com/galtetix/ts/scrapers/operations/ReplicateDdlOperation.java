/*
 * Carries a replicated DDL statement. On top of ReplicateDdlOperationBase's slots it stores the
 * statement text and default schema as UTF-16 strings, the statement type as a 4-byte integer and
 * a target-actions value as an 8-byte integer. The creating constructors write these four fields,
 * while the buffer constructors rebuild the operation through ReplicateDdlOperationBase. Each
 * getter reads a slot back with the same width it was written with. toString joins the fields with
 * the base class's position, table name and commit time.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

import java.sql.Timestamp;

public class ReplicateDdlOperation extends ReplicateDdlOperationBase {
    public static final int FIRST_FIELD_OFFSET = ReplicateDdlOperationBase.FIRST_FIELD_OFFSET + ReplicateDdlOperationBase.NUM_CLASS_FIELDS;
    /**
     * Declaration order fixes the slot numbers, so these four fields sit after the base class's
     * slots and NUM_CLASS_FIELDS is 4.
     */
    private static int fieldIndex = FIRST_FIELD_OFFSET;
    public static final int FIELD_DDL_STATEMENT = fieldIndex++;
    public static final int FIELD_DEFAULT_SCHEMA = fieldIndex++;
    public static final int FIELD_DDL_STATEMENT_TYPE = fieldIndex++;
    public static final int FIELD_TARGET_ACTIONS = fieldIndex++;
    public static final int NUM_CLASS_FIELDS = fieldIndex - FIRST_FIELD_OFFSET;

    public ReplicateDdlOperation(CurrentPosition currentPos,
                             TransactionContextOperation txnInfo,
                             DbTableName preDDLTableName,
                             ScrapedTableContext<? extends ColumnMetadata> tableContext,
                             String ddlStatement,
                             String defaultSchema,
                             TsDdlStatementTypes ddlStmtType,
                             long commitTimeInMilliseconds) {
        // Shorter form that stores 0 as the target-actions value.
        this(currentPos, txnInfo, preDDLTableName, tableContext, ddlStatement, defaultSchema, ddlStmtType, commitTimeInMilliseconds, 0);
    }

    public ReplicateDdlOperation(CurrentPosition currentPos,
                             TransactionContextOperation txnInfo,
                             DbTableName preDDLTableName,
                             ScrapedTableContext<? extends ColumnMetadata> tableContext,
                             String ddlStatement,
                             String defaultSchema,
                             TsDdlStatementTypes ddlStmtType,
                             long commitTimeInMilliseconds,
                             long targetActions) {
        super(0, currentPos, txnInfo, preDDLTableName, tableContext, commitTimeInMilliseconds, NUM_CLASS_FIELDS);
        putUtf16String(FIELD_DDL_STATEMENT, ddlStatement);
        putUtf16String(FIELD_DEFAULT_SCHEMA, defaultSchema);
        // ddlStmtType must be non-null; its integer form fits in 4 bytes, and getDdlStmtType
        // reverses this through fromInt.
        putInt(FIELD_DDL_STATEMENT_TYPE, 4, ddlStmtType.asInt());
        // Eight bytes hold the full long range, so getTargetActions returns the value unchanged.
        putInt(FIELD_TARGET_ACTIONS, 8, targetActions);
    }

    public ReplicateDdlOperation(ScrapedTableContextVersionCache scrapedTableContextCache, OptimizedStringReaderWriter spaceOptimizer, TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf)
    {
        super(scrapedTableContextCache, spaceOptimizer, txnInfo, inBuf);
    }

    public ReplicateDdlOperation(ScrapedTableContextVersionCache scrapedTableContextCache, TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf)
    {
        super(scrapedTableContextCache, txnInfo, inBuf);
    }

    @Override
    public char getOperationType() {
        return 'Z';
    }

    public String getDdlStatement() {
        return takeUtf16String(FIELD_DDL_STATEMENT);
    }

    public String getDefaultSchema() {
        return takeUtf16String(FIELD_DEFAULT_SCHEMA);
    }

    public TsDdlStatementTypes getDdlStmtType() {
        // The 4-byte width must match putInt in the constructor; the long that takeInt returns is
        // narrowed to int before lookup.
        return TsDdlStatementTypes.fromInt((int)takeInt(FIELD_DDL_STATEMENT_TYPE, 4));
    }

    public long getTargetActions() {
        return takeInt(FIELD_TARGET_ACTIONS, 8);
    }

    @Override
    public long getMemoryEstimate() {
        // Adds nothing because this class keeps no Java fields beyond the shared field slots.
        return super.getMemoryEstimate();
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(" CurrentPosition {").append(getCurrentPosition().toString()).append("}");
        builder.append(" DDL Statement {").append(getDdlStatement()).append("}");
        builder.append(" Default Schema {").append(getDefaultSchema()).append("}");
        // A missing table context is printed as a null table name instead of calling
        // getDbTableName.
        if (null == getScrapedTableContext()) {
            builder.append(" DBTableName {null}");
        } else {
            builder.append(" DBTableName {").append(getDbTableName().toString()).append("}");
        }
        builder.append(" Statement Type {").append(getDdlStmtType().toString()).append("}");
        // Commit time in milliseconds is formatted through java.sql.Timestamp for readability.
        builder.append(" Commit Time {").append(new Timestamp(getCommitTimeInMilliseconds()).toString()).append("}");
        builder.append(" Target Actions {").append(getTargetActions()).append("}");
        return builder.toString();
    }
}
