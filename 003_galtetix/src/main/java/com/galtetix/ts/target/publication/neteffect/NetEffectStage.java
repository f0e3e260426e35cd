/*
 * Collapses a stream of row operations, each carrying a before key and an after key, into the
 * smallest equivalent set by merging each new operation with what is already pending for the same
 * keys. Two maps hold the pending operations, one indexed by before key and one by after key, and
 * one operation object may sit in both. addOperation routes each input by its original type to
 * insert, update or delete handlers that rewrite effective types, link earlier operations and move
 * map entries. Inconsistent sequences, such as a second insert for a key that is still pending,
 * end in ApplyException. getEffectiveOperations reads the merged result from both maps and clear
 * empties them for the next batch, while a running count and an optional statistics monitor track
 * how many operations were folded away.
 */
package com.galtetix.ts.target.publication.neteffect;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.HashMap;

public class NetEffectStage {

    /**
     * Optional; every use is guarded by a null check, so a stage can run without statistics.
     */
    private final NetEffectStageStatisticsMonitor statisticsMonitor;

    /**
     * Net number of pending operations: raised by one for each added operation and lowered by one
     * each time a merge drops an operation. Only clear resets it.
     */
    private long currentNumberOfOperations;

    public NetEffectStage(NetEffectStageStatisticsMonitor statisticsMonitor) {
        this.statisticsMonitor = statisticsMonitor;
    }

    /**
     * Counts the operation before dispatching, so if a handler throws, the count already includes
     * the rejected operation. Dispatch uses the original type, while the handlers compare against
     * the effective type of pending operations, which earlier merges may have rewritten. A null
     * type fails in the switch itself.
     */
    public void addOperation(NetEffectOperation operation) throws ApplyException {

        OperationType originalOperationType = operation.getOriginalOperationType();

        currentNumberOfOperations++;
        switch (originalOperationType) {
            case INSERT:
                processInsertOperation(operation);
                break;
            case UPDATE:
                processUpdateOperation(operation);
                break;
            case DELETE:
                processDeleteOperation(operation);
                break;
            default:
                // Any other operation type is rejected without touching the maps, though the
                // counter has already been raised.
                throw new UnsupportedOperationException();
        }

    }

    /**
     * Records that one pending operation was merged away: the monitor sees one more removal and
     * the running count drops by one.
     */
    private void incrementNetEffectRemoval() {
        if (statisticsMonitor != null) {
            statisticsMonitor.incrementNetEffectRemoval();
        }
        currentNumberOfOperations--;
    }

    /**
     * Undoes one earlier removal. It is used when a delete that had been absorbed must come back
     * as its own operation.
     */
    private void decrementNetEffectRemoval() {
        if (statisticsMonitor != null) {
            statisticsMonitor.decrementNetEffectRemoval();
        }
        currentNumberOfOperations++;
    }

    /**
     * The insert's key is looked up in the before map, where a pending delete or key-changing
     * update may have vacated that key. If nothing is there, this step does nothing and the
     * after-map step stores the insert.
     */
    private void processBeforeHashMapForInsertOperation(String key, NetEffectOperation newOperation) throws ApplyException {

        NetEffectOperation existingBeforeOperation = netEffectOperationsWithBeforeKey.get(key);
        if (existingBeforeOperation != null) {

            if (Trace.isOn()) {
                Trace.traceBinary("NetEffectStage processBeforeHashMapForInsertOperation existingBeforeOperation:" + existingBeforeOperation + " newOperation:" + newOperation);
            }

            OperationType existingOperationType = existingBeforeOperation.getEffectiveOperationType();
            switch (existingOperationType) {
                case INSERT:
                    Trace.traceAlways("Found existing operations in the BEFORE HashMap when processing INSERT. Existing operation" + existingBeforeOperation + " new operation:" + newOperation);
                    throw new ApplyException(new LocalizableString(ResourceKey.NetEffectStageError));
                case UPDATE:
                    // A same-key update means the row at this key still exists, so inserting it
                    // again is inconsistent.
                    if (existingBeforeOperation.isBeforeAfterKeyTheSame()) {
                        Trace.traceAlways("Found existing operations in the BEFORE HashMap when processing INSERT. Existing operation" + existingBeforeOperation + " new operation:" + newOperation);
                        throw new ApplyException(new LocalizableString(ResourceKey.NetEffectStageError));
                    }
                    //UPDATE(K1 ->K2) INSERT(K2)
                    netEffectOperationsWithBeforeKey.remove(key);
                    // The earlier key-changing update leaves the before map and is marked INSERT,
                    // and the new insert becomes an UPDATE filed under this key in both maps. No
                    // removal is counted, since neither operation is discarded.
                    existingBeforeOperation.setEffectiveOperationType(OperationType.INSERT);
                    newOperation.setEffectiveOperationType(OperationType.UPDATE);
                    netEffectOperationsWithAfterKey.put(key, newOperation);
                    netEffectOperationsWithBeforeKey.put(key, newOperation);
                    break;
                case DELETE:
                    // DELETE(K) INSERT(K) ->  UPDATE(K1 ->K)
                    netEffectOperationsWithBeforeKey.remove(key);
                    // The pending delete is dropped and the insert turns into an UPDATE of the
                    // same key, stored in both maps. Example: DELETE(K) then INSERT(K) raise the
                    // count to 2, and one removal leaves 1.
                    newOperation.setEffectiveOperationType(OperationType.UPDATE);
                    netEffectOperationsWithAfterKey.put(key, newOperation);
                    netEffectOperationsWithBeforeKey.put(key, newOperation);
                    incrementNetEffectRemoval();
                    break;
            }

        }
    }

    /**
     * Runs after the before-map step. If that step already filed the new operation under this key,
     * the lookup returns the same object and the identity check lets it pass. Any other pending
     * operation with this after key means the row already exists there, so the insert is rejected.
     */
    private void processAfterHashMapForInsertOperation(String key, NetEffectOperation newOperation) throws ApplyException {

        NetEffectOperation existingAfterOperation = netEffectOperationsWithAfterKey.get(key);
        if (existingAfterOperation == null) {
            netEffectOperationsWithAfterKey.put(key, newOperation);
        } else {
            if (Trace.isOn()) {
                Trace.traceBinary("NetEffectStage processAfterHashMapForInsertOperation existingBeforeOperation:" + existingAfterOperation + " newOperation:" + newOperation);
            }

            OperationType existingOperationType = existingAfterOperation.getEffectiveOperationType();
            switch (existingOperationType) {
                case INSERT:
                case UPDATE:
                case DELETE:
                    if (existingAfterOperation != newOperation) {
                        Trace.traceAlways("Found existing operations in the AFTER HashMap when processing INSERT. Existing operation" + existingAfterOperation + " new operation:" + newOperation);
                        throw new ApplyException(new LocalizableString(ResourceKey.NetEffectStageError));
                    }
                    break;
            }
        }
    }

    /**
     * Every operation type, deletes and inserts included, must carry both keys. A missing key
     * raises AssertionError rather than ApplyException, so callers that catch only ApplyException
     * will not see it.
     */
    private void checkForBothKeys(NetEffectOperation newOperation) {
        String afterKey = newOperation.getAfterKey();
        String beforeKey = newOperation.getBeforeKey();

        if (afterKey == null || beforeKey == null) {
            Trace.traceAlways("NetEffectOperation requires both key to be presnet. beforeKey:" + beforeKey + " afterKey:" + afterKey);
            throw new AssertionError();
        }

    }

    /**
     * Insert handling uses only the after key. The before-map step must come first because it may
     * put the new operation into the after map, which the second step then recognises by identity.
     */
    private void processInsertOperation(NetEffectOperation newOperation) throws ApplyException {

        checkForBothKeys(newOperation);

        String key = newOperation.getAfterKey();

        processBeforeHashMapForInsertOperation(key, newOperation);
        processAfterHashMapForInsertOperation(key, newOperation);
    }

    /**
     * The key here is the shared before/after key. Only an empty slot or a pending same-key update
     * is acceptable; in the second case the new update replaces the old one and one removal is
     * counted, so UPDATE(K) then UPDATE(K) leaves a count of 1. A pending insert, delete or
     * key-changing update under this before key makes the sequence inconsistent.
     */
    private void processUpdateOperationWithoutKeyChangeInBeforeHashMap(NetEffectOperation newOperation) throws ApplyException {

        String key = newOperation.getBeforeKey();
        NetEffectOperation existingOperationInBefore = netEffectOperationsWithBeforeKey.get(key);
        if (existingOperationInBefore == null) {
            netEffectOperationsWithBeforeKey.put(key, newOperation);
        } else {

            if (Trace.isOn()) {
                Trace.traceBinary("NetEffectStage  processUpdateOperationWithoutKeyChangeInBeforeHashMap existingBeforeOperation:" + existingOperationInBefore + " newOperation:" + newOperation);
            }

            OperationType existingOpType = existingOperationInBefore.getEffectiveOperationType();
            switch (existingOpType) {
                case INSERT:
                    Trace.traceAlways("Found existing operations in the BFORE HashMap when processing UPDATE. Existing operation" + existingOperationInBefore + " new operation:" + newOperation);
                    throw new ApplyException(new LocalizableString(ResourceKey.NetEffectStageError));
                case UPDATE:
                    if (existingOperationInBefore.isBeforeAfterKeyTheSame()) {
                        netEffectOperationsWithBeforeKey.remove(key);
                        netEffectOperationsWithBeforeKey.put(key, newOperation);
                        incrementNetEffectRemoval();
                    } else {
                        Trace.traceAlways("Found existing operations in the BFORE HashMap when processing UPDATE. Existing operation" + existingOperationInBefore + " new operation:" + newOperation);
                        throw new ApplyException(new LocalizableString(ResourceKey.NetEffectStageError));
                    }
                    break;
                case DELETE:
                    Trace.traceAlways("Found existing operations in the BFORE HashMap when processing UPDATE. Existing operation" + existingOperationInBefore + " new operation:" + newOperation);
                    throw new ApplyException(new LocalizableString(ResourceKey.NetEffectStageError));
            }
        }
    }

    /**
     * Runs after the before-map step, which has already stored the new update under this key in
     * the before map. The after map then decides what the update really becomes.
     */
    private void processUpdateOperationWithoutKeyChangeInAfterHashMap(NetEffectOperation newOperation) throws ApplyException {

        String key = newOperation.getAfterKey();
        NetEffectOperation existingOperationInAfter = netEffectOperationsWithAfterKey.get(key);
        if (existingOperationInAfter == null) {
            netEffectOperationsWithAfterKey.put(key, newOperation);
        } else {
            if (Trace.isOn()) {
                Trace.traceBinary("NetEffectStage  processUpdateOperationWithoutKeyChangeInAfterHashMap existingOperationInAfter:" + existingOperationInAfter + " newOperation:" + newOperation);
            }

            OperationType existingOpType = existingOperationInAfter.getEffectiveOperationType();
            switch (existingOpType) {
                case INSERT:
                    //INSERT(K1) UPDATE(K1) = INSERT(K1)
                    netEffectOperationsWithAfterKey.remove(key);
                    // The before-map entry removed here is the new update that the before-map step
                    // just stored, so the result is a single INSERT in the after map. Example:
                    // INSERT(K1) then UPDATE(K1) raise the count to 2, and one removal brings it
                    // back to 1.
                    netEffectOperationsWithBeforeKey.remove(key);
                    newOperation.setEffectiveOperationType(OperationType.INSERT);
                    netEffectOperationsWithAfterKey.put(key, newOperation);
                    incrementNetEffectRemoval();
                    break;
                case UPDATE:
                    // The before-map step already swapped the same-key update and counted its
                    // removal, so here it is only replaced in the after map.
                    if (existingOperationInAfter.isBeforeAfterKeyTheSame()) {
                        netEffectOperationsWithAfterKey.remove(key);
                        netEffectOperationsWithAfterKey.put(key, newOperation);
                    } else {
                        // UPDATE(K1 -> K2) UPDATE(K2) -> converted to DELETE(K1) UPDATE(K2)
                        netEffectOperationsWithAfterKey.remove(key);
                        // The earlier key-changing update stops occupying this after key and is
                        // marked DELETE.
                        existingOperationInAfter.setEffectiveOperationType(OperationType.DELETE);
                        NetEffectOperation previousDeleteOperation = existingOperationInAfter.getPreviousDeleteOperation();
                        // Without an absorbed delete, the new update's before-map entry is dropped
                        // and it becomes a plain INSERT of this key, so UPDATE(K0 -> K) then
                        // UPDATE(K) yields DELETE(K0) and INSERT(K). When the earlier update had
                        // absorbed a delete of this key, the new operation stays an UPDATE in both
                        // maps. No removal is counted in either case.
                        if (previousDeleteOperation == null) {
                            netEffectOperationsWithBeforeKey.remove(key);
                            newOperation.setEffectiveOperationType(OperationType.INSERT);
                            netEffectOperationsWithAfterKey.put(key, newOperation);
                        } else {
                            netEffectOperationsWithAfterKey.put(key, newOperation);
                        }

                    }
                    break;
                case DELETE:
                    Trace.traceAlways("Found existing operations in the AFTER HashMap when processing UPDATE. Existing operation" + existingOperationInAfter + " new operation:" + newOperation);
                    throw new ApplyException(new LocalizableString(ResourceKey.NetEffectStageError));

            }
        }
    }

    /**
     * Runs last among the key-change checks. Updating from a key that has a pending delete is
     * inconsistent. If the target key has a pending delete, the update absorbs it: the delete
     * leaves the before map and is remembered as the previous delete, the update is filed under
     * both keys, and one removal is counted. Returns true only in that case, and the caller then
     * skips its plain insertion.
     */
    private boolean checkForExistingDeleteOperationForUpdateWithKeyChange(NetEffectOperation newOperation) throws ApplyException {
        String beforeKey = newOperation.getBeforeKey();
        String afterKey = newOperation.getAfterKey();

        // can not have delete with before Key
        NetEffectOperation existingDelete = netEffectOperationsWithBeforeKey.get(beforeKey);
        if (existingDelete != null && existingDelete.getEffectiveOperationType() == OperationType.DELETE) {
            Trace.traceAlways("Found existing operations in the BEFORE HashMap when processing UPDATE. Existing operation" + existingDelete + " new operation:" + newOperation);
            throw new ApplyException(new LocalizableString(ResourceKey.NetEffectStageError));
        }

        // could have delete with afterKey from a previous update that swtich back to before key
        // UPDATE (k1 - > k2) UPDATE (k2 - > k1)
        NetEffectOperation exstingDeleteWithAfterKey = netEffectOperationsWithBeforeKey.get(afterKey);
        if (exstingDeleteWithAfterKey != null && exstingDeleteWithAfterKey.getEffectiveOperationType() == OperationType.DELETE) {
            if (Trace.isOn()) {
                Trace.traceBinary("NetEffectStage checkForExistingDeleteOperationForUpdateWithKeyChange existingOperationInAfter:" + exstingDeleteWithAfterKey + " newOperation:" + newOperation);
            }

            netEffectOperationsWithBeforeKey.remove(afterKey);
            newOperation.setPreviousDeleteOperation(exstingDeleteWithAfterKey);
            netEffectOperationsWithBeforeKey.put(beforeKey, newOperation);
            netEffectOperationsWithAfterKey.put(afterKey, newOperation);
            incrementNetEffectRemoval();
            return true;
        }

        return false;

    }

    /**
     * Looks for a pending UPDATE whose after key is this update's before key, a chain such as (K3
     * -> K1) then (K1 -> K2). Returns true whenever such an update is found, even when no removal
     * results, so the caller stops searching.
     */
    private boolean checkForExistingUpdateOperationForUpdate(NetEffectOperation newOperation) throws ApplyException {
        String beforeKey = newOperation.getBeforeKey();
        String afterKey = newOperation.getAfterKey();

        //sUpdateOperation (k3-> k1) Update (k1-> k2)
        NetEffectOperation updateOperation = netEffectOperationsWithAfterKey.get(beforeKey);
        if (updateOperation == null || updateOperation.getEffectiveOperationType() != OperationType.UPDATE) {
            return false;
        }
        if (updateOperation.isBeforeAfterKeyTheSame()) {

            if (Trace.isOn()) {
                Trace.traceBinary("NetEffectStage checkForExistingUpdateOperationForUpdate same key updateOperation:" + updateOperation + " newOperation:" + newOperation);
            }

            //UPDATE(K1) UPDATE(K1 -> K2) = DELETE(K1) INSERT(K2)
            netEffectOperationsWithBeforeKey.remove(beforeKey);
            // The earlier same-key update is dropped from both maps, and the new key-changing
            // update takes its place.
            netEffectOperationsWithAfterKey.remove(beforeKey);

            // A pending delete of the target key is absorbed as the previous delete, costing one
            // more removal. Example: UPDATE(K1), DELETE(K2), UPDATE(K1 -> K2) count 3, and two
            // removals leave 1.
            NetEffectOperation deleteOperation = netEffectOperationsWithBeforeKey.get(afterKey);
            if (deleteOperation != null) {
                if (deleteOperation.getEffectiveOperationType() == OperationType.DELETE) {
                    if (Trace.isOn()) {
                        Trace.traceBinary("NetEffectStage checkForExistingUpdateOperationForUpdate same key deleteOperation:" + deleteOperation + " newOperation:" + newOperation);
                    }

                    netEffectOperationsWithBeforeKey.remove(afterKey);
                    newOperation.setPreviousDeleteOperation(deleteOperation);
                    incrementNetEffectRemoval();
                }
            }

            netEffectOperationsWithBeforeKey.put(beforeKey, newOperation);
            netEffectOperationsWithAfterKey.put(afterKey, newOperation);
            incrementNetEffectRemoval();

        } else {

            if (Trace.isOn()) {
                Trace.traceBinary("NetEffectStage checkForExistingUpdateOperationForUpdate different key updateOperation:" + updateOperation + " newOperation:" + newOperation);
            }

            // Swap back: the earlier update's before key equals this one's after key.
            if (updateOperation.getBeforeKey().equals(afterKey) && updateOperation.getAfterKey().equals(beforeKey)) {
                //Update k1 -> K2 followed by K2->K1 = Delete (k2) and delete (k1) will be during processing.. no need to keep them
                if (Trace.isOn()) {
                    Trace.traceBinary("NetEffectStage checkForExistingUpdateOperationForUpdate k1 -> K2 then K2 -> K1 updateOperation:" + updateOperation + " newOperation:" + newOperation);
                }

                // Both entries of the earlier update are dropped, and it is kept only as the
                // previous update of the new operation, which is filed under the opposite keys;
                // one removal is counted. processAfterHashMapForDeleteOperation checks this link.
                netEffectOperationsWithAfterKey.remove(updateOperation.getAfterKey());
                netEffectOperationsWithBeforeKey.remove(updateOperation.getBeforeKey());

                newOperation.setPreviousUpdateOperation(updateOperation);

                netEffectOperationsWithAfterKey.put(afterKey, newOperation);
                netEffectOperationsWithBeforeKey.put(beforeKey, newOperation);
                incrementNetEffectRemoval();
            } else {

                if (Trace.isOn()) {
                    Trace.traceBinary("NetEffectStage checkForExistingUpdateOperationForUpdate k1 -> K2 then K2 -> K3 updateOperation:" + updateOperation + " newOperation:" + newOperation);
                }

                // Chain to a third key: the earlier update becomes a DELETE and keeps whatever
                // before-map entry it has, while the new update becomes an INSERT found only in
                // the after map. Example: UPDATE(K3 -> K1) then UPDATE(K1 -> K2) gives DELETE(K3)
                // and INSERT(K2), with no removal counted.
                updateOperation.setEffectiveOperationType(OperationType.DELETE);
                netEffectOperationsWithAfterKey.remove(beforeKey);

                newOperation.setEffectiveOperationType(OperationType.INSERT);
                netEffectOperationsWithAfterKey.put(afterKey, newOperation);

                //If there was a DELETE associated to the update before, make sure it is still rememberedd
                NetEffectOperation previousDeleteOperation = updateOperation.getPreviousDeleteOperation();
                // An absorbed delete of the middle key comes back as its own operation under this
                // before key. decrementNetEffectRemoval undoes the removal that was counted when
                // the delete was absorbed.
                if (previousDeleteOperation != null) {
                    netEffectOperationsWithBeforeKey.put(beforeKey, previousDeleteOperation);
                    decrementNetEffectRemoval();
                }

            }


        }

        return true;

    }

    /**
     * Runs first among the key-change checks. A pending INSERT at this update's before key is
     * merged into the update, which becomes an INSERT of the after key. If the before map also
     * holds anything under the after key, that entry is discarded too and two removals are
     * counted: INSERT(K1), DELETE(K2), UPDATE(K1 -> K2) count 3 and end as one INSERT(K2).
     */
    private boolean checkForExistingInsertOperationForUpdate(NetEffectOperation newOperation) throws ApplyException {

        String beforeKey = newOperation.getBeforeKey();
        String afterKey = newOperation.getAfterKey();

        NetEffectOperation existingInsert = netEffectOperationsWithAfterKey.get(beforeKey);
        if (existingInsert != null) {
            if (existingInsert.getEffectiveOperationType() == OperationType.INSERT) {

                NetEffectOperation existingDelete = netEffectOperationsWithBeforeKey.get(afterKey);
                if (existingDelete != null) {
                    //INSERT(K1) followed by DELETE(k2) UPDATE(k2 -> k1) => INSERT(K1)

                    if (Trace.isOn()) {
                        Trace.traceBinary("NetEffectStage checkForExistingInsertOperationForUpdate with existing delete: " + existingDelete + " existingInsert:" + existingInsert + " newOperation:" + newOperation);
                    }

                    netEffectOperationsWithAfterKey.remove(beforeKey);
                    netEffectOperationsWithBeforeKey.remove(afterKey);

                    newOperation.setEffectiveOperationType(OperationType.INSERT);
                    netEffectOperationsWithAfterKey.put(afterKey, newOperation);
                    incrementNetEffectRemoval();
                    incrementNetEffectRemoval();
                } else {
                    //INSERT Followed by UPDATE(k1 -> k2) => INSERT(K2)

                    if (Trace.isOn()) {
                        Trace.traceBinary("NetEffectStage checkForExistingInsertOperationForUpdate  existingInsert:" + existingInsert + " newOperation:" + newOperation);
                    }

                    // Example: INSERT(K1) then UPDATE(K1 -> K2) count 2, and one removal leaves
                    // INSERT(K2).
                    netEffectOperationsWithAfterKey.remove(beforeKey);
                    newOperation.setEffectiveOperationType(OperationType.INSERT);
                    netEffectOperationsWithAfterKey.put(afterKey, newOperation);
                    incrementNetEffectRemoval();
                }
                return true;
            }
        }

        // No pending insert to merge with. An update onto a key whose row is a pending INSERT
        // would create the same row twice, so it is rejected.
        NetEffectOperation exstingInsertWithAfterKey = netEffectOperationsWithAfterKey.get(afterKey);
        if (exstingInsertWithAfterKey != null) {
            if (exstingInsertWithAfterKey.getEffectiveOperationType() == OperationType.INSERT) {
                Trace.traceAlways("Found existing operations in the AFTER HashMap when processing UPDATE. Existing operation" + exstingInsertWithAfterKey + " new operation:" + newOperation);
                throw new ApplyException(new LocalizableString(ResourceKey.NetEffectStageError));
            }
        }

        return false;

    }

    /**
     * Tries the merges in a fixed order and stops at the first that returns true: a pending insert
     * at the before key, then a pending update ending at the before key, then pending deletes. The
     * insert check also throws for a pending insert at the after key, before the other checks run.
     * The initial false makes the first test always run.
     */
    private void processUpdateOperationWithKeyChange(NetEffectOperation newOperation) throws ApplyException {

        boolean previousOperationExist = false;

        if (!previousOperationExist) {
            previousOperationExist = checkForExistingInsertOperationForUpdate(newOperation);
        }

        if (!previousOperationExist) {
            previousOperationExist = checkForExistingUpdateOperationForUpdate(newOperation);

        }

        if (!previousOperationExist) {
            previousOperationExist = checkForExistingDeleteOperationForUpdateWithKeyChange(newOperation);
        }


        // No pending operation to merge with, so the update is filed under both keys and stays an
        // UPDATE.
        if (!previousOperationExist) {
            String beforeKey = newOperation.getBeforeKey();
            String afterKey = newOperation.getAfterKey();

            netEffectOperationsWithBeforeKey.put(beforeKey, newOperation);
            netEffectOperationsWithAfterKey.put(afterKey, newOperation);
        }

    }

    /**
     * Updates that keep their key go through both maps in turn, before map first. Key-changing
     * updates go through the ordered merge checks instead.
     */
    private void processUpdateOperation(NetEffectOperation newOperation) throws ApplyException {

        checkForBothKeys(newOperation);

        if (newOperation.isBeforeAfterKeyTheSame()) {
            //Update Without Keys
            processUpdateOperationWithoutKeyChangeInBeforeHashMap(newOperation);
            processUpdateOperationWithoutKeyChangeInAfterHashMap(newOperation);
        } else {
            //Update With Keys
            processUpdateOperationWithKeyChange(newOperation);

        }

    }

    /**
     * Only the delete's before key is used. An empty slot stores the delete, and a pending
     * same-key update is replaced by it, with the removal counted later by the after-map step.
     * Anything else pending under this key is inconsistent.
     */
    private void processBeforeHashMapForDeleteOperation(NetEffectOperation newOperation) throws ApplyException {


        String key = newOperation.getBeforeKey();

        NetEffectOperation existingBeforeOperation = netEffectOperationsWithBeforeKey.get(key);
        if (existingBeforeOperation == null) {
            netEffectOperationsWithBeforeKey.put(key, newOperation);
        } else {
            if (Trace.isOn()) {
                Trace.traceBinary("NetEffectStage processBeforeHashMapForDeleteOperation  existingBeforeOperation:" + existingBeforeOperation + " newOperation:" + newOperation);
            }

            OperationType existingOperationType = existingBeforeOperation.getEffectiveOperationType();
            switch (existingOperationType) {
                case INSERT:
                    Trace.traceAlways("Found existing operations in the BEFORE HashMap when processing DELETE. Existing operation" + existingBeforeOperation + " new operation:" + newOperation);
                    throw new ApplyException(new LocalizableString(ResourceKey.NetEffectStageError));
                case UPDATE:
                    if (existingBeforeOperation.isBeforeAfterKeyTheSame()) {
                        //UPDATE(K1 -> K1) DELETE(K1) ==> DELETE (K1)
                        netEffectOperationsWithBeforeKey.remove(key);
                        netEffectOperationsWithBeforeKey.put(key, newOperation);

                    } else {
                        Trace.traceAlways("Found existing operations in the BEFORE HashMap when processing DELETE. Existing operation" + existingBeforeOperation + " new operation:" + newOperation);
                        throw new ApplyException(new LocalizableString(ResourceKey.NetEffectStageError));
                    }
                    break;
                case DELETE:
                    Trace.traceAlways("Found existing operations in the BEFORE HashMap when processing DELETE. Existing operation" + existingBeforeOperation + " new operation:" + newOperation);
                    throw new ApplyException(new LocalizableString(ResourceKey.NetEffectStageError));
            }


        }

    }

    /**
     * Also uses the before key, here to find a pending operation that produced the row being
     * deleted. Runs after the before-map step, which has by then stored the delete under that key
     * or replaced a same-key update with it.
     */
    private void processAfterHashMapForDeleteOperation(NetEffectOperation newOperation) throws ApplyException {

        String key = newOperation.getBeforeKey();
        NetEffectOperation existingAfterOperation = netEffectOperationsWithAfterKey.get(key);
        if (existingAfterOperation == null) {
            //we should not add the delete operation for DELETE(K1) UPDATE (K1 -> K2) DELETE (K2), we need to make sure that
            //we are only sending down DELETE (k1) => In the lookup above, the first delete (K1) will be found, and with
            //the second delete, instead of finding K2, we will not find it
        } else {

            if (Trace.isOn()) {
                Trace.traceBinary("NetEffectStage processAfterHashMapForDeleteOperation  existingBeforeOperation:" + existingAfterOperation + " newOperation:" + newOperation);
            }

            OperationType existingOperationType = existingAfterOperation.getEffectiveOperationType();
            switch (existingOperationType) {
                case INSERT:
                    //INSERT(K) DELETE(K) ==> remove new operation
                    netEffectOperationsWithAfterKey.remove(key);
                    netEffectOperationsWithBeforeKey.remove(key);
                    incrementNetEffectRemoval();
                    incrementNetEffectRemoval();
                    break;
                case UPDATE:
                    //UPDATE(K2 -> K) DELETE(K) => DELETE(K2) when UPDATE are of the same Key
                    //UPDATE (K1 -> k2) DELETE(K2) ==> DELETE(k1)
                    if (existingAfterOperation.isBeforeAfterKeyTheSame()) {
                        // The before-map step already replaced the same-key update with the
                        // delete, so only the after entry is removed. The result is DELETE(K) with
                        // a count of 1.
                        netEffectOperationsWithAfterKey.remove(key);
                        incrementNetEffectRemoval();

                    } else {

                        netEffectOperationsWithAfterKey.remove(key); //remove the key 2
                        NetEffectOperation previousDelete = existingAfterOperation.getPreviousDeleteOperation();
                        NetEffectOperation previousUpdate = existingAfterOperation.getPreviousUpdateOperation();
                        // For a plain UPDATE(K1 -> K), the new delete is dropped and the earlier
                        // update, marked DELETE below, stands for DELETE(K1): the count goes from
                        // 2 to 1. If the earlier update had absorbed a delete or replaced a
                        // swapped update, the new delete stays under K beside it and nothing is
                        // removed.
                        if (previousDelete == null && previousUpdate == null) {
                            netEffectOperationsWithBeforeKey.remove(key); //Remove Key 1
                            incrementNetEffectRemoval();

                        }
                        //If the previous update has been split into a delete followed by an insert, when the delete is being applied
                        //and reset the existing update to a DELETE(K1)
                        existingAfterOperation.setEffectiveOperationType(OperationType.DELETE);
                        //previous update has been updated with a delete
                    }
                    break;
                case DELETE:
                    Trace.traceAlways("Found existing operations in the AFTER HashMap when processing DELETE. Existing operation" + existingAfterOperation + " new operation:" + newOperation);
                    throw new ApplyException(new LocalizableString(ResourceKey.NetEffectStageError));

            }
        }


    }

    /**
     * Both steps key on the before key. Order matters because the after-map step removes or keeps
     * the entry that the before-map step just stored.
     */
    private void processDeleteOperation(NetEffectOperation newOperation) throws ApplyException {

        checkForBothKeys(newOperation);

        processBeforeHashMapForDeleteOperation(newOperation);
        processAfterHashMapForDeleteOperation(newOperation);

    }

    /**
     * Collects every pending operation once: first all before-map values, then the after-map
     * values not already listed. ArrayList.contains, which compares by equals, filters out
     * operations filed under both keys. Order follows HashMap iteration and is not defined. The
     * maps are left intact, so a second call without clear returns the same operations and adds
     * their counts to the monitor again. The contains check makes the cost grow with the square of
     * the result size.
     */
    public ArrayList<NetEffectOperation> getEffectiveOperations() throws ApplyException {
        ArrayList<NetEffectOperation> operations = new ArrayList<NetEffectOperation>();
        int insertCounter = 0;
        int updateCounter = 0;
        int deleteCounter = 0;

        for (NetEffectOperation value : netEffectOperationsWithBeforeKey.values()) {
            operations.add(value);
            OperationType operationType = value.getEffectiveOperationType();
            // Counts follow effective types, not original types. A type other than these three is
            // still listed but not counted.
            switch (operationType) {
                case INSERT:
                    insertCounter++;
                    break;
                case UPDATE:
                    updateCounter++;
                    break;
                case DELETE:
                    deleteCounter++;
                    break;
            }
        }

        for (NetEffectOperation value : netEffectOperationsWithAfterKey.values()) {
            if (!operations.contains(value)) {
                operations.add(value);
                OperationType operationType = value.getEffectiveOperationType();
                switch (operationType) {
                    case INSERT:
                        insertCounter++;
                        break;
                    case UPDATE:
                        updateCounter++;
                        break;
                    case DELETE:
                        deleteCounter++;
                        break;
                }
            }
        }

        if (statisticsMonitor != null) {
            statisticsMonitor.incrementInsertCount(insertCounter);
            statisticsMonitor.incrementUpdateCount(updateCounter);
            statisticsMonitor.incrementDeleteCount(deleteCounter);
        }

        return operations;
    }

    /**
     * Empties both maps and zeroes the count, ready for a new batch; the monitor's totals are not
     * touched. The trace line is written only when tracing is on.
     */
    public void clear() {
        if (Trace.isOn()) {
            Trace.traceAlways("Clearing " + currentNumberOfOperations + " from Net Effect");
        }
        this.currentNumberOfOperations = 0;
        netEffectOperationsWithBeforeKey.clear();
        netEffectOperationsWithAfterKey.clear();
    }

    /**
     * Tracks additions minus merged removals since the last clear, not the size of the maps, so it
     * can differ from the number getEffectiveOperations returns, for example after an operation
     * was rejected.
     */
    public long getCurrentNumberOfOperations() {
        return currentNumberOfOperations;
    }


    /**
     * Pending operations indexed by before key, mostly deletes and updates. An operation here may
     * also appear in the after map under its after key.
     */
    private final HashMap<String, NetEffectOperation> netEffectOperationsWithBeforeKey = new HashMap<String, NetEffectOperation>();
    /**
     * Pending operations indexed by after key. Sharing the same object with the before map is what
     * lets the insert path and getEffectiveOperations recognise one operation that is filed twice.
     */
    private final HashMap<String, NetEffectOperation> netEffectOperationsWithAfterKey = new HashMap<String, NetEffectOperation>();

}
