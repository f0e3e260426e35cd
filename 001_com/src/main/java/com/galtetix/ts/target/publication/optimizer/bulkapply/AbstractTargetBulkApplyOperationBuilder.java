package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.apply.bulkapply.BulkApplyOptions;

/**
 * Creates operations from arriving data that are specific to the TargetBulkApplyOperation.
 */
public abstract class AbstractTargetBulkApplyOperationBuilder {
	/**
	 * Creates an instance of the specific TargetBulkApplyOperation for the given operation
	 * 
	 * @param dmlOp Incoming operation
	 * @param imageType Type of data image (BEFORE, AFTER)
	 * @param bulkApplyOptions Options for bulk apply.
	 * @param operationType Operation type that is queued.
	 *                                         
	 * @return an instance of TargetBulkApplyOperation
	 * @throws NativeApplyException in case there is formatting errors
	 */
	public abstract TargetBulkApplyOperation createTargetBulkApplyOperation(TargetDataManipulationOperation dmlOp,
			ImageType imageType,
			BulkApplyOptions bulkApplyOptions,
			OperationType operationType) throws NativeApplyException;
	
	/**
	 * Return ascii bytes for the specified string
	 * 
	 * @param data string to convert
	 * @return byte[] ascii byte array
	 */
	public abstract byte[] stringToAsciiBytes(String data);
}
