/*
 * Reads and writes single bits in an int flag word; each constant owns one bit position, DROPPED
 * bit 1 and UNIQUEFIER bit 2.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

public enum MssqlColumnFlags {

    DROPPED(1), UNIQUEFIER(2);

    private int shiftValue;

    private MssqlColumnFlags(int shiftValue) {
        this.shiftValue = shiftValue;
    }

    public boolean isSet(int flags) {
        return ((flags >> shiftValue) & 1) != 0;
    }

    /**
     * Returns the changed word; UNIQUEFIER.set(0, true) gives 4, and DROPPED.set(6, false) gives
     * 4.
     */
    public int set(int flags, boolean value) {
        if (value) {
            flags |= (1 << shiftValue);
        } else {
            flags &= ~(1 << shiftValue);
        }
        return flags;
    }
}
