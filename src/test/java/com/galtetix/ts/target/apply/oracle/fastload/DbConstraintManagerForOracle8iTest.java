package com.galtetix.ts.target.apply.oracle.fastload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * The constraint commands that the fast load runs against an Oracle 8i target.
 */
class DbConstraintManagerForOracle8iTest
{
    @Test
    void disablingUsesTheFormWithoutKeepIndex() throws Exception
    {
        ArrayList<String> disable = new DbConstraintManagerForOracle8i("SCOTT", "EMP").getEnableObjectSQL("SCOTT", "PK_EMP", false);

        assertEquals(1, disable.size());
        assertFalse(disable.get(0).contains("KEEP INDEX"), disable.get(0));
    }
}
