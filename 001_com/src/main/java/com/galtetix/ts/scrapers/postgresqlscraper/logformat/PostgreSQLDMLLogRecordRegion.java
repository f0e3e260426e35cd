/*
 * Locates the schema, table and operation character in a decoded DML record.
 * initializeVariableSlots scans the buffer on each setRegion and stores three slots, whose starts
 * become the offsets table. getSchemaName, getTableName and getDmlOperationType then cut from, or
 * read, the whole buffer using those slots.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.TransactionId;

/**
 * The PostgreSQLDMLLogRecordRegion works on decoded buffer and does not parse
 * byte information directly.
 *
 */
public class PostgreSQLDMLLogRecordRegion extends PostgreSQLLogRecordRegion {

    /**
     * Held per instance. Slot 0 is the schema, slot 1 the table, slot 2 the
     * one-character operation.
     */
    private Slot variableSlots[] = new Slot[3];

    public PostgreSQLDMLLogRecordRegion() {
        numberOfVariableLengthColumns = 3;
        offsets = new int[numberOfVariableLengthColumns];
    }

    @Override
    public int getDmlOperationType() {
        // Returns the character code, widened to int, of the first letter of the operation word.
        return buffer.charAt(variableSlots[2].getOffset());
    }

    @Override
    public int getDmlOperationEndOffset() {
        // For the buffer traced below, the operation starts at 21, so this returns 29, the
        // position just past "INSERT: ".
        return variableSlots[2].getOffset() + 8;
    }

    @Override
    public TransactionId getTransactionId() {
        return null;
    }

    @Override
    public void accept(PostgreSQLLogRegionVisitor v) {
        throw new NecessityException("not implemented");
    }

    @Override
    protected int extractLogRecordOffset(int slotId) {
        return variableSlots[slotId].getOffset();
    }

    @Override
    protected void initializeVariableSlots() {

        // Names start at offset 6. For a buffer such as "table public.orders: INSERT: ...", the
        // dot is at 12, so slot 0 is (6, 6). The table starts at 13 and the colon is at 19, so
        // slot 1 is (13, 6), and the operation slot is at 21.
        int schemaNameStartOffset = 6;
        int schemaNameEndOffset, tableNameStartOffset, tableNameEndOffset;
        // A quoted schema ends at its closing quote, so a quoted name keeps both quotes in its
        // slot, and the table then starts two characters later, past the dot.
        if (buffer.charAt(schemaNameStartOffset) == '"') {
            schemaNameEndOffset = buffer.indexOf('"', schemaNameStartOffset + 1);
            int dotDelimiterOffset = schemaNameEndOffset + 1;
            tableNameStartOffset = dotDelimiterOffset + 1;
            if (buffer.charAt(tableNameStartOffset) == '"') {
                tableNameEndOffset = buffer.indexOf('"', tableNameStartOffset + 1);
            } else {
                tableNameEndOffset = buffer.indexOf(":", tableNameStartOffset + 1) - 1;
            }
        } else {
            // Without a leading quote, the first dot and the first colon are searched from the
            // start of the buffer, not from the schema start.
            int dotDelimiterOffset = buffer.indexOf(".");
            schemaNameEndOffset = dotDelimiterOffset - 1;
            tableNameStartOffset = dotDelimiterOffset + 1;
            if (buffer.charAt(tableNameStartOffset) == '"') {
                tableNameEndOffset = buffer.indexOf('"', dotDelimiterOffset + 2);
            } else {
                tableNameEndOffset = buffer.indexOf(":") - 1;
            }
        }
        variableSlots[0] = new Slot(schemaNameStartOffset, schemaNameEndOffset - schemaNameStartOffset + 1);
        variableSlots[1] = new Slot(tableNameStartOffset, tableNameEndOffset - tableNameStartOffset + 1);
        variableSlots[2] = new Slot(tableNameEndOffset + 3, 1); // skips the ': ' separator after the table name
    }

    @Override
    public String getSchemaName() {
        return buffer.substring(
            variableSlots[0].getOffset(),
            variableSlots[0].getOffset() + variableSlots[0].getLength()
        );
    }

    @Override
    public String getTableName() {
        return buffer.substring(
            variableSlots[1].getOffset(),
            variableSlots[1].getOffset() + variableSlots[1].getLength()
        );
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(super.toString());
        sb.append(" ");

        sb.append("Schema name: ");
        sb.append(getSchemaName());
        sb.append(" ");

        sb.append("Table name: ");
        sb.append(getTableName());
        sb.append(" ");

        sb.append("DML operation type:");
        sb.append(getDmlOperationType());

        return sb.toString();
    }
}
