/*
 * Checks that the transaction queues refuse an operation whose memory estimate cannot fit under
 * the global memory limit. The step runs through InFreshClasses in a temporary install directory
 * with fresh copies of the classes, and sets up an instance, its conf directory and the metadata
 * database before it queues one operation.
 */
package com.galtetix.ts.target.publication.optimizer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.util.InFreshClasses;
import com.galtetix.ts.util.TSUtils;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TargetTransactionQueuesTest
{
    @TempDir
    static Path install;

    @Test
    void anOperationBeyondTheGlobalMemoryLimitIsRefused() throws Exception
    {
        // The step returns the queue's answer directly, and FALSE is expected because the
        // operation is refused.
        assertEquals(Boolean.FALSE, InFreshClasses.run(install, "PB", Steps.class, "queueOneLargeOperation"));
    }

    public static class Steps
    {
        public static Boolean queueOneLargeOperation() throws Exception
        {
            TSUtils.setInstance("queues1");
            new File(TSUtils.getInstanceDir(), "conf").mkdirs();
            MetadataManager manager = MetadataManager.getMetadataManager();
            // The metadata database started here is shut down in the finally block whether
            // queueing returns or throws.
            manager.startDatabase(false);
            try
            {
                // no memory is left for transaction queues
                MemoryManager.getMemoryManager().setMaxNumInMemoryGlobalBytes(0);
                // an insert whose estimate is 1 GB, far above one memory batch
                TargetDmlOpIf op = (TargetDmlOpIf) Proxy.newProxyInstance(TargetDmlOpIf.class.getClassLoader(),
                        new Class<?>[] {TargetDmlOpIf.class}, (proxy, method, args) ->
                                method.getName().equals("getMemoryEstimate") ? Long.valueOf(1L << 30) : null);
                // On the proxy only getMemoryEstimate gives a value, 1 << 30 = 1,073,741,824
                // bytes, against a global limit of 0; any other call on it returns null.
                return new TargetTransactionQueues("SUB1").putTargetOperationIntoTxQueue(op, 7L, null);
            }
            finally
            {
                manager.shutdownDatabase();
            }
        }
    }
}
