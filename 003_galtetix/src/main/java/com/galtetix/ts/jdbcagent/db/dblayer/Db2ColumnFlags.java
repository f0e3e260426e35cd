/*
 * Column flag bits used under TSUDB, occupying bits 1 through 10 of an int mask; isSet and set
 * read and change one constant's bit.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

public enum Db2ColumnFlags implements ColumnFlagsIf {
    ROW_BEGIN(1)
    , ROW_END(2)
    , TRANSACTIONID_COLUMN(3)
    , BUS_BEGIN(4)
    , BUS_END(5)
    , GENERATED_BY_DEFAULT(6)
    , GENERATED_ALWAYS(7)
    , USER_DEFINED_TYPE(8)
    , IMPLICITLY_HIDDEN(9)
    , UNPARSABLE(10)
    ;

    private int shiftValue;

    Db2ColumnFlags(int shieldValue) {
        this.shiftValue = shieldValue;
    }

    public int getShiftValue() {
        return shiftValue;
    }

    public boolean isSet(int flags) {
        return ((flags >> shiftValue) & 1) != 0;
    }

    /**
     * Returns flags with this constant's bit changed. For example, with ROW_END (shift 2), setting
     * on 0 gives 4, and clearing from 6 gives 2.
     */
    public int set(int flags, boolean value) {
        if (value) {
            flags = flags | (1 << shiftValue);
        } else {
            flags = flags & ~(1 << shiftValue);
        }
        return flags;
    }
}
