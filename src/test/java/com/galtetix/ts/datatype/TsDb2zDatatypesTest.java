/*
 * Checks that a JDBC VARBINARY column whose type name is VARCHAR FOR BIT DATA, with length 20,
 * maps to a binary datatype.
 */
package com.galtetix.ts.datatype;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Types;

import org.junit.jupiter.api.Test;

class TsDb2zDatatypesTest {

    @Test
    void varcharForBitDataIsBinary() {
        assertTrue(new TsDb2zDatatypes().getDatatypeForJdbcInfo(Types.VARBINARY, "VARCHAR FOR BIT DATA", 20).isBinary());
    }
}
