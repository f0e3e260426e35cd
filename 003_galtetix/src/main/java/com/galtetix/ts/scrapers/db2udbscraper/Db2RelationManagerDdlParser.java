package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.util.DbTableName;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses relation-manager DDL log records and pulls the table name out of CREATE TABLE text.
 */
public class Db2RelationManagerDdlParser {

    static class RelationManagerRecordHeader {
        int componentID;
        int functionID;
        int tblSpaceID;
        int tableID;

        public RelationManagerRecordHeader(ByteBuffer buffer) {
            // Masking maps the signed byte to 0..255. The two shorts below are not masked, so
            // values above 32767 come out negative.
            this.componentID = (buffer.get() & 0xff); // Get rid of negative values.
            this.functionID = (buffer.get() & 0xff); // Get rid of negative values.
            this.tblSpaceID = buffer.getShort();
            this.tableID = buffer.getShort();
        }
    }

    protected static void parseDdlStatementLogRecord(ByteBuffer buffer) {
        // Skips 18 bytes of fixed fields, then consumes the length-prefixed UTF-8 DDL. The buffer
        // ends just past the statement.
        buffer.getShort(); // undo operation flag
        buffer.getShort(); // schema identifier length
        buffer.getShort(); // table identifier length
        buffer.getShort(); // DDL statement length
        buffer.getInt(); // undo next lsn component
        buffer.getInt(); // undo next lsn component
        buffer.getShort(); // command action type

        short ddlInUTF8Length = buffer.getShort();
        // A negative length throws NegativeArraySizeException.
        byte ddlInUTF8[] = new byte[ddlInUTF8Length];
        buffer.get(ddlInUTF8);
    }

    public static DbTableName parseTableName(String dbName, String ddlStatement, String defaultSchema) {

        List<String> tokens = processStatement(ddlStatement.trim());

        // Drops the verb. An empty statement makes these removes throw IndexOutOfBoundsException.
        // Any second token other than "table" returns null.
        tokens.remove(0);
        String tableStr = tokens.remove(0);
        if (!tableStr.trim().equalsIgnoreCase("table")) { // if not 'TABLE', this is not a 'CREATE TABLE' case
            return null;
        }

        String schemaName = defaultSchema;
        String tableName = null;
        // Three-part table name "x.schema.tablename"
        if ((tokens.size() > 3) && ".".equals(tokens.get(1)) && ".".equals(tokens.get(3))) {
            schemaName = tokens.get(2);
            tableName = tokens.get(4);
        }
        // Qualified table name "schema.tablename"
        else if ((tokens.size() > 1) && ".".equals(tokens.get(1))) {
            schemaName = tokens.get(0);
            tableName = tokens.get(2);
        }
        // Unqualified table name "tablename"
        else {
            tableName = tokens.get(0);
        }

        // For example, "My""T" becomes My"T, while emp becomes EMP.
        schemaName = formalizeName(schemaName);
        tableName = formalizeName(tableName);

        return DbTableName.getDbTableName(dbName, schemaName, tableName);
    }

    /**
     * Formalize table name or schema
     * 1. if it is quoted, discard the quotes, replace any doubled-up quotes to single quote
     * 2. if not quoted, uppercase the name
     * 
     * @param name
     * @return the formalized name
     */
    private static String formalizeName(String name) {
        String formalName = null;
        if (name.startsWith("\"") && name.endsWith("\"")) {
            formalName = name.substring(1, name.length() - 1);
            // Replace internal doubled up quotes with single quote.
            formalName = formalName.replaceAll("\"\"", "\"");
        }
        else {
            formalName = name.toUpperCase();
        }
        return formalName;
    }

    /**
     * Processes the sql statement by breaking out the various tokens.<br>
     * Examples:<br>
     * <i> create table emp_photo ("I.D." char, data blob(0x800)) </i><br>
     * <br>
     * <i> create table emp_photo ("I.D." char, data blob(0x800)) </i><br>
     * <br/>
     * */
    private static List<String> processStatement(String stmt) {
        // Watch for any quoted strings and whitespace
        int i = 0;
        // Splits on whitespace, dots and open parentheses outside quotes. A quoted identifier
        // stays one token, quotes included, so the dots in "I.D." do not split it.
        List<String> tokens = new ArrayList<String>();
        boolean inQuotes = false; // We assume we don't start out inside a quoted identifier
        int start = 0;
        while (i < stmt.length()) {
            char c = stmt.charAt(i);

            // Quoted string here
            if (c == '"') {
                // We are in a quoted string and because we have two quotes in a row it's an escaped
                // quote inside the name, so skip the second one.
                if (inQuotes && (i + 1 < stmt.length()) && (stmt.charAt(i + 1) == '"')) {
                    // Skips the second quote of an escaped pair so the quoted state does not
                    // toggle.
                    i++;
                } else {
                    // Otherwise we are just going in and out of the quotes and we are good to go
                    inQuotes = !inQuotes;
                    if (!inQuotes) {
                        // Just got out of the quotes store in token
                        tokens.add(stmt.substring(start, i + 1).trim());
                        start = i + 1;
                    }
                }
            }
            // Dot here
            else if ((c == '.') && !inQuotes) {
                // Add our current token in case there is one.
                if (stmt.substring(start, i).trim().length() > 0) {
                    tokens.add(stmt.substring(start, i).trim());
                }
                // Add the dot and advance
                tokens.add(".");
                start = i + 1;
            }
            // Paren here
            else if ((c == '(') && !inQuotes) {
                // Add our current token.
                tokens.add(stmt.substring(start, i).trim());
                // Add the paren and advance
                tokens.add("(");
                start = i + 1;
            }
            // Whitespace here
            else if (!inQuotes && Character.isWhitespace(c)) {
                String segment = stmt.substring(start, i).trim();
                if (segment.length() > 0) {
                    tokens.add(segment);
                }
                start = i + 1;
            }
            i++;
        }
        // The remaining text is added untrimmed as the last token, for example "int)".
        if (start < i) {
            tokens.add(stmt.substring(start, i));
        }
        return tokens;
    }
}
