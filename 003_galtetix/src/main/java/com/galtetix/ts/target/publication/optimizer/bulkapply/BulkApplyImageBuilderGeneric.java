/*
 * Builds the bulk-apply form of one target row change: the operation's text rendering becomes the
 * image bytes, every operation gets a key with hash 0 and no key image, and the original operation
 * type is recorded. For a delete on a non-audit mapping whose key columns are nullable, it also
 * flags the operation when any target column is null in the chosen image.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.apply.netezza.fastload.BulkApplyOptions;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetBulkApplyOperationBuilder;

import java.util.List;

public class BulkApplyImageBuilderGeneric extends AbstractTargetBulkApplyOperationBuilder {

  @Override
  public TargetBulkApplyOperation createTargetBulkApplyOperation(TargetDataManipulationOperation dmlOp, ImageType imageType, BulkApplyOptions options, OperationType operationType)
      throws NativeApplyException {
    TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
    List<Column> targetColumns = mappingContext.getTargetColumns();
    // Every operation built here gets this same key, so none carries key column bytes for
    // getKeyColumnsImage to return.
    TargetBulkApplyOperationHashKey hashKey = new TargetBulkApplyOperationHashKey(0, null);
    // getBytes() uses the platform default charset, and TargetBulkApplyOperation.toString decodes
    // the image the same way.
    TargetBulkApplyOperation operation = new TargetBulkApplyOperation(hashKey, dmlOp.toString().getBytes());
    operation.setOrgOperationType(operationType);

    if (mappingContext.isKeyColumnNullable() && mappingContext.getAssignmentType() != TsAssignment.Assigntype.AUDIT && operationType == OperationType.DELETE) {
      int numTargetColumns = targetColumns.size();
      for (int columnIndex=0; columnIndex<numTargetColumns; ++columnIndex) {
        Column targetColumn = targetColumns.get(columnIndex);
        // The scan stops at the first null column; with three columns where only the second is
        // null, the flag is set after two checks and the third is never examined.
        if (dmlOp.isNull(targetColumn, imageType)) {
          operation.setDeleteWithNullKeyValue(true);
          return operation;
        }
      }
    }
    return operation;
  }
}
