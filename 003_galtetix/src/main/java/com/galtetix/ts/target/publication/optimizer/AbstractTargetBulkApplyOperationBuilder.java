/*
 * Abstract factory that turns one target data-manipulation operation, together with its image
 * type, bulk-apply options and operation type, into a bulk-apply operation; each subclass decides
 * how the operation is built and may fail with NativeApplyException.
 */
package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.apply.netezza.fastload.BulkApplyOptions;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperation;

public abstract class AbstractTargetBulkApplyOperationBuilder {

    public abstract TargetBulkApplyOperation createTargetBulkApplyOperation(TargetDataManipulationOperation targetOp, ImageType imageType,
                                                                     BulkApplyOptions bulkApplyOptions, OperationType operationType)
            throws NativeApplyException;

}
