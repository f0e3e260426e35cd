/*
 * Writes a UTF-8 DSX text file: a header with character set, date and time, then one DSRECORD per
 * published table, each holding one DSSUBRECORD per DSXColumn. The lists publishedTableNames,
 * publishedTablePaths and columnLists are read in step by index, so they must have the same length
 * and order. Every property line goes through property, which indents it by depth and quotes and
 * escapes the value. A failure comes back as a message string instead of an exception, and null
 * means the file was written.
 */
package com.galtetix.datastage.exporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Writes the published tables of a subscription as a DataStage export file (DSX) of table
 * definitions, one for each table, in the category CDC\source datastore\subscription, so that the
 * DataStage jobs reading the subscription's rows can take their column definitions from it.
 */
public class DSXExporter {

    /**
     * DSX lines end in carriage return and line feed on every platform, so the writer never uses
     * println, whose separator depends on the system.
     */
    private static final String NEW_LINE = "\r\n"; //$NON-NLS-1$

    /**
     * @param columnLists for each table, the list of its DSXColumns.
     * @param publishedTableNames the name of each table.
     * @param publishedTablePaths the path (database and owner) of each table.
     * @return null when the file is written, else the reason it was not.
     */
    public String exportToDSXFile(String subscriptionName, String sourceDataStoreName, String targetDataStoreName,
            File file, ArrayList columnLists, ArrayList userExitPaths, ArrayList publishedTableNames,
            ArrayList javaParameters, String fileSeparator, String installDirectory, String tempInstanceDirectory,
            ArrayList publishedTablePaths, boolean isDirectConnect, Map properties) {
        // One timestamp serves the header and every record, so all tables show the same modified
        // date and time even if writing crosses a second.
        Date now = new Date();
        String date = new SimpleDateFormat("yyyy-MM-dd").format(now); //$NON-NLS-1$
        String time = new SimpleDateFormat("HH.mm.ss").format(now); //$NON-NLS-1$
        PrintWriter out = null;
        try {
            // The writer's encoding must match the CharacterSet property written below; a file
            // that cannot be opened raises an IOException here, which is caught and returned as
            // its message.
            out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8")); //$NON-NLS-1$
            out.print("BEGIN HEADER" + NEW_LINE); //$NON-NLS-1$
            property(out, 1, "CharacterSet", "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
            property(out, 1, "Date", date); //$NON-NLS-1$
            property(out, 1, "Time", time); //$NON-NLS-1$
            out.print("END HEADER" + NEW_LINE); //$NON-NLS-1$
            out.print("BEGIN DSTABLEDEFS" + NEW_LINE); //$NON-NLS-1$
            // The table count comes from publishedTableNames, and every index i must also exist in
            // publishedTablePaths and columnLists.
            for (int i = 0; i < publishedTableNames.size(); i++) {
                String tableName = (String) publishedTableNames.get(i);
                out.print("   BEGIN DSRECORD" + NEW_LINE); //$NON-NLS-1$
                // For source S1, subscription SUB and table T the identifier is CDC\S1\SUB\T, and
                // property doubles each backslash when it writes the value.
                property(out, 2, "Identifier", "CDC\\" + sourceDataStoreName + "\\" + subscriptionName + "\\" + tableName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                property(out, 2, "DateModified", date); //$NON-NLS-1$
                property(out, 2, "TimeModified", time); //$NON-NLS-1$
                property(out, 2, "OLEType", "CMetaTable"); //$NON-NLS-1$ //$NON-NLS-2$
                property(out, 2, "Readonly", "0"); //$NON-NLS-1$ //$NON-NLS-2$
                // The path and the table name are joined with a dot, so path P and table T give
                // P.T.
                property(out, 2, "ShortDesc", publishedTablePaths.get(i) + "." + tableName); //$NON-NLS-1$ //$NON-NLS-2$
                property(out, 2, "Description", "Subscription " + subscriptionName + " from " + sourceDataStoreName //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        + " to " + targetDataStoreName); //$NON-NLS-1$
                property(out, 2, "Columns", "CMetaColumn"); //$NON-NLS-1$ //$NON-NLS-2$
                ArrayList columns = (ArrayList) columnLists.get(i);
                // Key positions restart for each table; non-key columns get 0.
                int keyPosition = 0;
                for (int j = 0; j < columns.size(); j++) {
                    DSXColumn column = (DSXColumn) columns.get(j);
                    out.print("      BEGIN DSSUBRECORD" + NEW_LINE); //$NON-NLS-1$
                    property(out, 3, "Name", column.getName()); //$NON-NLS-1$
                    property(out, 3, "Description", column.getDescription()); //$NON-NLS-1$
                    property(out, 3, "SqlType", Integer.toString(column.getSqlType())); //$NON-NLS-1$
                    property(out, 3, "Precision", Integer.toString(column.getPrecision())); //$NON-NLS-1$
                    property(out, 3, "Scale", Integer.toString(column.getScale())); //$NON-NLS-1$
                    property(out, 3, "Nullable", column.isNullable() ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    // The pre-increment gives the first key column 1, so key columns at list
                    // positions 2 and 5 get key positions 1 and 2.
                    property(out, 3, "KeyPosition", Integer.toString(column.isKey() ? ++keyPosition : 0)); //$NON-NLS-1$
                    out.print("      END DSSUBRECORD" + NEW_LINE); //$NON-NLS-1$
                }
                out.print("   END DSRECORD" + NEW_LINE); //$NON-NLS-1$
            }
            out.print("END DSTABLEDEFS" + NEW_LINE); //$NON-NLS-1$
            // PrintWriter swallows IOExceptions, so the flush pushes out buffered text and
            // checkError is the only way to learn whether any write, including this flush, failed.
            out.flush();
            if (out.checkError()) {
                return "Cannot write " + file.getPath(); //$NON-NLS-1$
            }
            return null;
        } catch (IOException e) {
            // Only the constructors above can throw IOException here, since the PrintWriter calls
            // report their errors through checkError.
            return e.getMessage();
        } finally {
            // out stays null when opening failed, so close runs only on a writer that was made;
            // closing it also closes the file stream beneath.
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Writes a quoted property; a backslash or quote in the value is escaped by a backslash.
     */
    private static void property(PrintWriter out, int depth, String name, String value) {
        // Depth 1, 2 and 3 indent by 3, 6 and 9 spaces, one level inside the BEGIN lines, which
        // the literals indent by 0, 3 and 6.
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("   "); //$NON-NLS-1$
        }
        line.append(name).append(" \""); //$NON-NLS-1$
        // A null value, such as a column without a description, is written as an empty quoted
        // string.
        String text = value == null ? "" : value; //$NON-NLS-1$
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Escaping keeps the closing quote unambiguous: the value a"b is written as a\"b and
            // the value a\b as a\\b.
            if (c == '\\' || c == '"') {
                line.append('\\');
            }
            line.append(c);
        }
        out.print(line.append('"').append(NEW_LINE));
    }
}
