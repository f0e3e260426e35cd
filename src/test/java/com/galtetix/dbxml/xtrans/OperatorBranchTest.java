/*
 * Checks that building a second OperatorBranch leaves the first with one child for each shared
 * static operator and token node.
 */
package com.galtetix.dbxml.xtrans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The operator branch of the expression editor and the one of the expression validator are built
 * from the same static operator and token nodes.
 */
class OperatorBranchTest {

    @Test
    void secondBranchLeavesTheFirstItsOperators() {
        OperatorBranch first = new OperatorBranch();
        // Only the side effect of construction matters here, so the instance is dropped.
        new OperatorBranch();
        assertEquals(OperatorBranch.operatorNodes.length + OperatorBranch.xpathTokenNodes.length,
            first.getChildCount());
    }
}
