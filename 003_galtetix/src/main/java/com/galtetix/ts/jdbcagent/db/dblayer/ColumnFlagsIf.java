/*
 * Lets a flag enum report the bit position each of its constants occupies in an int mask.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

public interface ColumnFlagsIf {
    int getShiftValue();
}
