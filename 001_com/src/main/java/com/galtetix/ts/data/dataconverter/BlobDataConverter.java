/*
 * Routes binary values into a BLOB column by copying them into its own BlobDataWrapper and handing
 * that wrapper, not the caller's, to the inherited binary path.
 */
package com.galtetix.ts.data.dataconverter;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.BlobDataWrapper;
import com.galtetix.ts.data.datawrapper.DataOrigin;
import com.galtetix.ts.data.defaultvalue.DefaultValue;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.Column;

import java.util.List;

/**
 * Implicit conversion for a BLOB.
 */
public class BlobDataConverter extends BinaryDataConverter {

	/**
	 * Wrapper to keep the specialized data (BLOB).
	 */
	private BlobDataWrapper blobDataWrapper;

	/**
	 * Both constructors mark the wrapper's origin as OTHER; this one gives the wrapper no default
	 * value.
	 */
	public BlobDataConverter() {
		super();
		blobDataWrapper = new BlobDataWrapper(DataOrigin.OTHER);
	}

	/**
	 * The default value is handed to the wrapper, not kept by the converter itself.
	 */
	public BlobDataConverter(DefaultValue defaultValue) {
		super();
		blobDataWrapper = new BlobDataWrapper(defaultValue, DataOrigin.OTHER);
	}

	@Override
	public void setBinary(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, BinaryDataWrapper value) throws ConversionException {
		// A null input is mirrored as null; otherwise the byte array is passed across, and in both
		// cases the blob wrapper goes on to the parent.
		if (value.isNull()) {
			blobDataWrapper.setNull();
		} else {
			blobDataWrapper.setBytes(value.getBytes());
		}
		super.setBinary(targetColumn, dmlOp, imageType, implicitTransformationsWarning, blobDataWrapper);
	}


}
