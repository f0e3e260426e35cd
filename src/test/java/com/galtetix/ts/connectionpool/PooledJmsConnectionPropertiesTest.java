/*
 * Checks that two JMS connection property sets, parsed from semicolon-separated key=value strings,
 * do not match when only the connectFactory name differs.
 */
package com.galtetix.ts.connectionpool;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;

class PooledJmsConnectionPropertiesTest {

    @Test
    void jndiPropertiesWithOtherFactoryNameDoNotMatch() throws Exception {
        PooledJmsConnectionProperties first = PooledJmsConnectionProperties.getConnProp("initContext=C;url=U;connectFactory=F1", true);
        PooledJmsConnectionProperties second = PooledJmsConnectionProperties.getConnProp("initContext=C;url=U;connectFactory=F2", true);
        // initContext and url are equal, so the mismatch can only come from connectFactory.
        assertFalse(first.isMatch(second));
    }
}
