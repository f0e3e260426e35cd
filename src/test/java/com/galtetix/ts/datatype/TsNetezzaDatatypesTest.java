/*
 * Takes the first target datatype that the TsNetezzaDatatypes map pairs with the PACKED network
 * type, and checks that a length of 16 is described as 9.
 */
package com.galtetix.ts.datatype;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TsNetezzaDatatypesTest {

    private final TsNetezzaDatatypes datatypes = new TsNetezzaDatatypes();

    @Test
    void packedDecimalIsDescribedLikeNumeric() {
        TsDatatype decimal = Arrays.stream(datatypes.getMapEntries())
                .filter(entry -> entry.getNetworkDatatype() == NetworkDatatype.PACKED).findFirst().get().getTargetDatatype();
        assertEquals(9, datatypes.calculateDescribedLength(decimal, 16));
    }
}
