/*
 * Checks that a DB2 mapping context of history-table type builds its system-temporal key from the
 * row-begin and row-end columns alone, leaving the plain ID column out.
 */
package com.galtetix.ts.target.publication;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.galtetix.ts.jdbcagent.db.dblayer.Db2ColumnFlags;
import com.galtetix.ts.primitive.Column;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class Db2TargetMappingContextTest {

    /**
     * Only position, name and the DB2 flag set vary between columns; every other constructor
     * argument is the same for all of them.
     */
    private static Column column(int position, String name, EnumSet<?> flags) {
        return new Column(1, position, position, null, null, name, null, null, 0, 4, 4, 13, false, false, false, null, '.', 0,
                null, flags);
    }

    @Test
    void historyTableKeyHoldsOnlyItsPeriodColumns() {
        List<Column> columns = Arrays.asList(
                column(1, "ID", EnumSet.noneOf(Db2ColumnFlags.class)),
                column(2, "SYS_START", EnumSet.of(Db2ColumnFlags.ROW_BEGIN)),
                column(3, "SYS_END", EnumSet.of(Db2ColumnFlags.ROW_END)));
        TargetTableKeys keys = new TargetTableKeys();
        new Db2TargetMappingContext(null, null, Db2TargetMappingContext.ContextType.HISTORY_TABLE)
                .addContextSpecificKeys(columns, keys);

        // SYS_START and SYS_END were given positions 2 and 3 and come back as 1 and 2, so each key
        // entry is one less than the position; ID is absent.
        assertArrayEquals(new int[] { 1, 2 }, keys.getKeys(TargetTableKeys.SYSTEM_TEMPORAL_TABLE_KEY));
    }
}
