/*
 * Flag enum used for products other than TSUDB; its single constant DUMMY occupies bit 0 of the
 * mask.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

public enum CdcColumnFlags implements ColumnFlagsIf {
    DUMMY(0)
    ;

    private int shiftValue;

    CdcColumnFlags(int shieldValue) {
        this.shiftValue = shieldValue;
    }

    public int getShiftValue() {
        return shiftValue;
    }

}
