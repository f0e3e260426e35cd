/*
 * Keeps a list of distinct table names whose positions are the indexes written into the buffer,
 * plus a map from name to position for lookup while writing. The list and the map always agree:
 * entry i of the list maps to i. While writing, putDbTableName grows both, and writeToBuffer must
 * come after the last put so the table holds every index used. While reading, readFromBuffer must
 * come before any getDbTableName, since the list starts empty.
 */
package com.galtetix.ts.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Saves space when many serialized operations name the same tables: each table name is written
 * once into a table of common names, and the operations write only its index into that table.
 * <p>
 * Writing: operations call {@link #putDbTableName}, and after the last operation
 * {@link #writeToBuffer} appends the table. Reading: {@link #readFromBuffer} loads the table
 * from where it was written, then operations call {@link #getDbTableName}.
 * <p>
 * An instance serves one block of operations and is not thread safe.
 */
public class OptimizedStringReaderWriter
{
    /** Index written in place of a null table name. */
    private static final int NULL_INDEX = -1;

    private final List<DbTableName> tableNames = new ArrayList<DbTableName>();

    /**
     * Lookup relies on the equals and hashCode of DbTableName, so two equal names share one index.
     */
    private final Map<DbTableName, Integer> tableIndexes = new HashMap<DbTableName, Integer>();

    public OptimizedStringReaderWriter()
    {
    }

    /**
     * Writes the index of the table name, adding the name to the common names first if it is
     * new.
     * 
     * @param buf the buffer to write into.
     * @param dbTableName the table name, may be null.
     */
    public void putDbTableName(ByteArrayDecoderBE buf, DbTableName dbTableName)
    {
        if (dbTableName == null)
        {
            // -1 can never be a real index, since indexes start at 0.
            buf.putInt(NULL_INDEX);
            return;
        }
        Integer index = tableIndexes.get(dbTableName);
        // First sight of the name: it takes the next free index. Writing A, B, A gives 0, 1, 0 and
        // a table of two names.
        if (index == null)
        {
            index = Integer.valueOf(tableNames.size());
            tableNames.add(dbTableName);
            tableIndexes.put(dbTableName, index);
        }
        buf.putInt(index.intValue());
    }

    /**
     * Reads an index written by {@link #putDbTableName} and returns the table name it stands
     * for.
     * 
     * @param buf the buffer to read from.
     * @return the table name, or null if null was written.
     */
    public DbTableName getDbTableName(ByteArrayDecoderBE buf)
    {
        int index = buf.getInt();
        if (index == NULL_INDEX)
        {
            return null;
        }
        // An index outside the loaded table, or any index before readFromBuffer has run, throws
        // IndexOutOfBoundsException from the list.
        return tableNames.get(index);
    }

    /**
     * Writes the common table names at the buffer's position: their count, then for each the
     * database, schema and table name as strings.
     * 
     * @param buf the buffer to write into.
     */
    public void writeToBuffer(ByteArrayDecoderBE buf)
    {
        // The count comes first, so readFromBuffer knows how many triples of strings to read.
        buf.putInt(tableNames.size());
        for (DbTableName name : tableNames)
        {
            TSUtils.putStringToByteBuffer(buf, name.getDbName());
            TSUtils.putStringToByteBuffer(buf, name.getSchemaName());
            TSUtils.putStringToByteBuffer(buf, name.getTableName());
        }
    }

    /**
     * Reads the common table names that {@link #writeToBuffer} wrote at the given offset. The
     * buffer's position is left as it was.
     * 
     * @param buf the buffer to read from.
     * @param offset where the common table names start.
     * @param length the number of bytes they take.
     */
    public void readFromBuffer(ByteArrayDecoderBE buf, int offset, int length)
    {
        // Saved so the caller can go on reading operations from where it was once the table,
        // stored elsewhere in the buffer, is loaded.
        int savedPosition = buf.position();
        // Clearing drops the names of a previous block, so the same instance can be reused.
        tableNames.clear();
        tableIndexes.clear();
        buf.position(offset);
        int count = buf.getInt();
        for (int index = 0; index < count; index++)
        {
            String dbName = TSUtils.getStringFromByteBuffer(buf);
            String schemaName = TSUtils.getStringFromByteBuffer(buf);
            String tableName = TSUtils.getStringFromByteBuffer(buf);
            // The three strings are read in the order writeToBuffer wrote them and rebuilt into a
            // name.
            DbTableName name = DbTableName.getDbTableName(dbName, schemaName, tableName);
            tableNames.add(name);
            // The map is refilled too, so a putDbTableName after a read reuses these indexes.
            tableIndexes.put(name, Integer.valueOf(index));
        }
        buf.position(savedPosition);
    }
}
