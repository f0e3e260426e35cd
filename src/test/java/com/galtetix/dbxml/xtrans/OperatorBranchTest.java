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
        OperatorBranch second = new OperatorBranch("Operators");
        int all = OperatorBranch.operatorNodes.length + OperatorBranch.xpathTokenNodes.length;
        assertEquals(all, first.getChildCount());
        assertEquals(all, second.getChildCount());
        assertEquals(OperatorBranch.operatorNodes[0].toString(), first.getChildAt(0).toString());
    }
}
