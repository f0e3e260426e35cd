/*
 * Checks that parseTnsDescription pulls the host, port and SID out of a nested TNS description,
 * with the port returned as text.
 */
package com.galtetix.ts.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

class TsOracleConfigTest {

    @Test
    void tnsDescriptionGivesItsHostPortAndSid() {
        TsOracleConfig.TnsEntry tns = TsOracleConfig.parseTnsDescription(
                "(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=dbhost)(PORT=1521))(CONNECT_DATA=(SID=ORCL)))");
        assertNotNull(tns);
        assertEquals("dbhost", tns.getHost());
        assertEquals("1521", tns.getPort());
        assertEquals("ORCL", tns.getSid());
    }
}
