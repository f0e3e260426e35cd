/*
 * Packs sets of column flag enum constants into an int bit mask and unpacks them again, using each
 * constant's shift value as its bit position. When unpacking, the enum type is chosen from the
 * current product.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.TransformationServerProduct;

import java.util.EnumSet;

public class CdcColumnFlagUtils {

    public CdcColumnFlagUtils() {
    }

    /**
     * Sets bit getShiftValue() for each element. A null set gives 0, and every element must
     * implement ColumnFlagsIf. For example, ROW_BEGIN (shift 1) and BUS_BEGIN (shift 4) give 2 |
     * 16 = 18.
     */
    public static final int convertToInt(EnumSet<?> flags) {
        if (flags == null) {
            return 0;
        }

        int result = 0;
        for (var flag : flags) {
            ColumnFlagsIf ef = (ColumnFlagsIf) flag;
            result |= 1 << ef.getShiftValue();
        }
        return result;
    }

    /**
     * Under TSUDB, 18 unpacks to {ROW_BEGIN, BUS_BEGIN}. Under any other product only bit 0 has a
     * constant, so 18 gives an empty set. Bits with no matching constant are dropped.
     */
    public static final EnumSet<?> convertToColumnFlags(int value) {
        EnumSet flags;
        Class<?> enumClass;

        switch (TransformationServerProduct.getProduct()) {
            case TransformationServerProduct.TSUDB:
                enumClass = Db2ColumnFlags.class;
                flags = EnumSet.noneOf(Db2ColumnFlags.class);
                break;
            default:
                enumClass = CdcColumnFlags.class;
                flags = EnumSet.noneOf(CdcColumnFlags.class);
                break;
        }

        for (var value1 : enumClass.getEnumConstants()) {
            int shift = ((ColumnFlagsIf) value1).getShiftValue();
            if (((value >> shift) & 1) != 0) {
                flags.add(value1);
            }
        }
        return flags;
    }

}
