/*
 * Writes SQL null as the default, either for a column and image in a DML operation or directly
 * into a reusable data wrapper, so no type-specific cast is needed.
 */
package com.galtetix.ts.data.defaultvalue;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;

/**
 * Target value for columns having source datatypes not supported by the target.
 */
public class UnknownSourceDatatypeDefaultValue extends DefaultValue {
	@Override
	public void setDefaultValue(int columnIndex, TargetDataManipulationOperation dmlOp, ImageType imageType) {
		dmlOp.setNull(columnIndex, imageType);
	}

	@Override
	public void setDefaultValue(ReusableDataWrapper reusableDataWrapper) {
		reusableDataWrapper.setNull();
	}
}
