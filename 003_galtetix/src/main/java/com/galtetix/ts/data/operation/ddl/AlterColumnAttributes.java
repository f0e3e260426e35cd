/*
 * Records, as bits in one int, which column properties an alter-column DDL changes: length,
 * default and nullability. Each setter sets or clears only its own bit and returns this for
 * chaining, and each is* query tests that bit.
 */
package com.galtetix.ts.data.operation.ddl;

/**
 * With the DDL attributes the modification and use of the Alter Column DDL is localized.
 */
public class AlterColumnAttributes implements DdlAttributes {

    /**
     * Distinct powers of two so all three flags can be held at once; e.g. lengthen plus nullable
     * gives flags 5.
     */
    private static final int LENGTHEN_COLUMN_BIT = 1;
    private static final int SET_DEFAULT_BIT = 2;
    private static final int SET_NULLABLE_BIT = 4;

    private int flags = 0;

    public AlterColumnAttributes setLengthenColumn(boolean shouldLengthenColumn) {
        if(shouldLengthenColumn) {
            flags |= LENGTHEN_COLUMN_BIT;
        }
        else {
            // Clearing with the complement leaves the other two bits untouched.
            flags &= ~LENGTHEN_COLUMN_BIT;
        }

        return this;
    }

    public AlterColumnAttributes setDefault(boolean shouldSetDefault) {
        if(shouldSetDefault) {
            flags |= SET_DEFAULT_BIT;
        }
        else {
            flags &= ~SET_DEFAULT_BIT;
        }
        return this;
    }

    public AlterColumnAttributes setNullableColumn(boolean shouldSetNullColumn) {
        if(shouldSetNullColumn) {
            flags |= SET_NULLABLE_BIT;
        }
        else {
            flags &= ~SET_NULLABLE_BIT;
        }
        return this;
    }

    public boolean isDefaultToBeSet() {
        return (flags & SET_DEFAULT_BIT) > 0;
    }

    public boolean isLengthToBeModified() {
        return (flags & LENGTHEN_COLUMN_BIT) > 0;
    }

    public boolean isNullableToBeModified() {
        return (flags & SET_NULLABLE_BIT) > 0;
    }
}
