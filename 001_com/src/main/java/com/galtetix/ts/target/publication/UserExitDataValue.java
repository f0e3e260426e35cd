/*
 * Wraps one column value of a data-manipulation operation, for one image type, so that it can be
 * read into a reusable wrapper when needed. createDataValues builds one instance per wrapper in
 * the list. Position i is paired with source column i for source images, or with target column i
 * otherwise, and the operation's identity and read-only flags are worked out once at creation.
 * loadValue later passes the stored index, image type, column and flags back to the operation's
 * readReusableDataWrapper, which fills whatever wrapper is set at that time.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.SourceColumn;

import java.util.List;

public final class UserExitDataValue {
	private final TargetDataManipulationOperation dmlOp;
	private final int columnIndex;
	private final ImageType imageType;
	private final SourceColumn sourceColumn;
	private final Column targetColumn;
	/**
	 * This is the only non-final field: setDataWrapper may swap it between loads, and loadValue
	 * always fills the wrapper held at the moment of the call.
	 */
	private ReusableDataWrapper dataWrapper;
	private final boolean isTgtIdenticalToSrc;
	private final boolean isAfterIdenticalToBefore;
	private final boolean isReadOnly;

	public UserExitDataValue(TargetDataManipulationOperation dmlOp, int columnIndex, ImageType imageType, 
			SourceColumn sourceColumn, Column targetColumn, ReusableDataWrapper dataWrapper, boolean isTgtIdenticalToSrc,
			boolean isAfterIdenticalToBefore, boolean isReadOnly) {
		this.dmlOp = dmlOp;
		this.columnIndex = columnIndex;
		this.imageType = imageType;
		this.sourceColumn = sourceColumn;
		this.targetColumn = targetColumn;
		this.dataWrapper = dataWrapper;
		this.isTgtIdenticalToSrc = isTgtIdenticalToSrc;
		this.isAfterIdenticalToBefore = isAfterIdenticalToBefore;
		this.isReadOnly = isReadOnly;
	}
	
	/**
	 * The array has exactly dataWrappers.size() entries, and the column list is indexed by the
	 * same position. The context's source or target column list must therefore hold at least that
	 * many columns, or get(i) throws.
	 */
	public static UserExitDataValue[] createDataValues(
			List<ReusableDataWrapper> dataWrappers, TargetDataManipulationOperation dmlOp, ImageType imageType) {
		int numColumns = dataWrappers.size();
		UserExitDataValue[] dataValues = new UserExitDataValue[numColumns];
		
		boolean isSource = imageType.isSourceImage();
		boolean isTarget = imageType.isTargetImage();
		List<SourceColumn> sourceColumns = null;
		List<Column> targetColumns = null;
		// Only one of the two column lists is fetched and the other stays null; the branches below
		// read only the list fetched here.
		if (isSource) {
			sourceColumns = dmlOp.getTargetMappingContext().getSourceColumns();
		} else {	// Both isTarget and isInvalid are covered by this
			targetColumns = dmlOp.getTargetMappingContext().getTargetColumns();
		}

		for (int i = 0; i < numColumns; i++) {
			ReusableDataWrapper dataWrapper = dataWrappers.get(i);
			
			//Target Metadata dependent variables:
			SourceColumn sourceColumn = null;	//Gotten from the context
			Column targetColumn = null;
			boolean isTgtIdenticalToSrc = false;
			boolean isAfterIdenticalToBefore = false;
			boolean isReadOnly = false;
			
			if(isSource) {
				sourceColumn = sourceColumns.get(i);
				isAfterIdenticalToBefore = dmlOp.isAfterIdenticalToBefore(i, imageType);
				//isReadOnly is not influential here
				isReadOnly = false;
			} else if (isTarget) {
				// For a target image, all three flags come from the operation, and sourceColumn
				// stays null.
				targetColumn = targetColumns.get(i);
				
				isTgtIdenticalToSrc = dmlOp.isTgtIdenticalToSrc(i, imageType);
				isAfterIdenticalToBefore = dmlOp.isAfterIdenticalToBefore(i, imageType);
				isReadOnly = dmlOp.isConsideredReadOnly(targetColumn);
			} else {	// isInvalid is covered by this
				// This covers an image that is neither source nor target. sourceColumn stays null,
				// both identity flags stay false, and only the read-only flag is computed.
				targetColumn = targetColumns.get(i);
				
				//sourceColumn & isTgtIdenticalToSrc are N/A
				//isAfterIdenticalToBefore is left false in this case
				isReadOnly = dmlOp.isConsideredReadOnly(targetColumn);
			}
			
			UserExitDataValue dataValue = new UserExitDataValue(dmlOp, i, imageType, sourceColumn, targetColumn, dataWrapper, isTgtIdenticalToSrc, 
					isAfterIdenticalToBefore, isReadOnly);
			
			dataValues[i] = dataValue;
		}
		
		return dataValues;
	}
	
	public boolean isReadOnly() {
		return this.isReadOnly;
	}
	
	public ReusableDataWrapper getDataWrapper() {
		return this.dataWrapper;
	}
	
	public void setDataWrapper(ReusableDataWrapper wrapper) {
		this.dataWrapper = wrapper;
	}
	
	/**
	 * For an INVALID image nothing is read, so the wrapper keeps whatever it held before.
	 */
	public void loadValue() {
		if (imageType != ImageType.INVALID) {
			dmlOp.readReusableDataWrapper(columnIndex, imageType, sourceColumn, targetColumn, 
					dataWrapper, isTgtIdenticalToSrc, isAfterIdenticalToBefore);
		}
	}
}
