/*
 * Pairs a list of net-effect operations with the latch that whoever processes the list counts
 * down. The splitter uses it for the batches it reads and for the sub-batches it emits.
 */
package com.galtetix.ts.target.publication.neteffect;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class NetEffectOperationBatch
{
    private final ArrayList<NetEffectOperation> operations;
    /**
     * In sub-batches made by the splitter, every batch from one split shares this same latch.
     */
    private final CountDownLatch countDownLatch;
    
    public NetEffectOperationBatch(ArrayList<NetEffectOperation> operations, CountDownLatch countDownLatch)
    {
        this.operations = operations;
        this.countDownLatch = countDownLatch;
    }

    public ArrayList<NetEffectOperation> getOperations()
    {
        return operations;
    }

    public CountDownLatch getCountDownLatch()
    {
        return countDownLatch;
    }

}
