/*
 * Checks that the net-effect stage folds a chain of operations on two keys into their combined
 * result. A minimal operation type holds the keys, the original type and the fields the stage may
 * change: the effective type and links to an earlier delete and update. The test adds four
 * operations in order and then reads back what the stage reports as effective.
 */
package com.galtetix.ts.target.publication.neteffect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.data.operation.OperationType;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class NetEffectStageTest {

    /**
     * Only the effective type and the two previous-operation links can change after construction,
     * so any rewriting the stage does shows up through those setters.
     */
    private static final class Op implements NetEffectOperation {
        private final String beforeKey;
        private final String afterKey;
        private final OperationType originalType;
        private OperationType effectiveType;
        private NetEffectOperation previousDelete;
        private NetEffectOperation previousUpdate;

        Op(OperationType type, String beforeKey, String afterKey) {
            this.originalType = type;
            this.effectiveType = type;
            this.beforeKey = beforeKey;
            this.afterKey = afterKey;
        }

        public String getAfterKey() { return afterKey; }
        public String getBeforeKey() { return beforeKey; }
        public OperationType getOriginalOperationType() { return originalType; }
        public OperationType getEffectiveOperationType() { return effectiveType; }
        public void setEffectiveOperationType(OperationType type) { effectiveType = type; }
        /**
         * Throws NullPointerException if the before key is null; every operation in this test has
         * non-null keys.
         */
        public boolean isBeforeAfterKeyTheSame() { return beforeKey.equals(afterKey); }
        public void setPreviousDeleteOperation(NetEffectOperation op) { previousDelete = op; }
        public NetEffectOperation getPreviousDeleteOperation() { return previousDelete; }
        public void setPreviousUpdateOperation(NetEffectOperation op) { previousUpdate = op; }
        public NetEffectOperation getPreviousUpdateOperation() { return previousUpdate; }
    }

    @Test
    void rowsOneAndTwoAreBothDeletedAfterMovingOneOntoTwo() throws Exception {
        NetEffectStage stage = new NetEffectStage(null);
        // The sequence is: K2 deleted, K1 updated in place, the row at K1 moved onto K2, and then
        // K2 deleted. The row from K1 ends deleted at its new key, and K2 was deleted already, so
        // both keys must come out as deletes.
        stage.addOperation(new Op(OperationType.DELETE, "K2", "K2"));
        stage.addOperation(new Op(OperationType.UPDATE, "K1", "K1"));
        stage.addOperation(new Op(OperationType.UPDATE, "K1", "K2"));
        stage.addOperation(new Op(OperationType.DELETE, "K2", "K2"));

        List<String> deletedKeys = new ArrayList<>();
        // Every surviving operation must have become a delete; their before keys are collected to
        // see which rows are gone.
        for (NetEffectOperation op : stage.getEffectiveOperations()) {
            assertEquals(OperationType.DELETE, op.getEffectiveOperationType());
            deletedKeys.add(op.getBeforeKey());
        }
        // The stage's output order is not under test, so the keys are sorted in natural order
        // before the comparison.
        deletedKeys.sort(null);
        assertEquals(List.of("K1", "K2"), deletedKeys);
    }
}
