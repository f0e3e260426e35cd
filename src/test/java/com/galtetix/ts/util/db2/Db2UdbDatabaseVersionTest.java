/*
 * Checks isDb2Udb1012AndUp on version, release and modification numbers: 10.1.2 qualifies and
 * 10.1.0 does not.
 */
package com.galtetix.ts.util.db2;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class Db2UdbDatabaseVersionTest {

    @Test
    void tenOneFixPackTwoIsTenOneTwoAndUp() {
        // a 10.1 server reporting product version SQL10012 gives release 2
        assertTrue(new Db2UdbDatabaseVersion(10, 1, 2).isDb2Udb1012AndUp());
        assertFalse(new Db2UdbDatabaseVersion(10, 1, 0).isDb2Udb1012AndUp());
    }
}
