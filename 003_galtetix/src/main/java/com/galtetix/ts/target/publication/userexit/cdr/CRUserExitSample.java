/*
 * Resolves a replication conflict for one numeric column by folding the incoming values into the
 * target row's value. resolveConflict branches on the control's operation and conflict type codes,
 * reads doubles through getValue, writes the merged result into the desired image through
 * setValue, and returns whether resolution is performed. Both helpers rewrap data-type and
 * set-data failures as ConflictResolutionUserExitException.
 */
package com.galtetix.ts.target.publication.userexit.cdr;

import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.InvalidSetDataException;

/**
 * Demo CR user exit.  This sample resolves conflicts by merging the
 * numeric value of the column at COL_INDEX.
 */
public class CRUserExitSample implements ConflictResolutionUserExit {
    /**
     * The single column that every merging branch reads and writes.
     */
    private static final int COL_INDEX = 1;

	private double getValue(DataRecordIF image, int column) throws ConflictResolutionUserExitException {
		try {
			return image.getDouble(column);
		} catch (DataTypeConversionException exc) {
			throw new ConflictResolutionUserExitException(exc.getMessage());
		}
	}

	private void setValue(DataRecordIF image, int column, double value) throws ConflictResolutionUserExitException {
		try {
			image.setDouble(column, value);
		}
		catch (DataTypeConversionException exc) {
			throw new ConflictResolutionUserExitException(exc.getMessage());
		} catch (InvalidSetDataException exc) {
			throw new ConflictResolutionUserExitException(exc.getMessage());
		}
	}

	/**
	 * Sets the desired image value depending on the operation and conflict type
	 *  
	 */
	@Override
	public boolean resolveConflict(
			ConflictResolutionUserExitControl control,
			DataRecordIF beforeImage, DataRecordIF afterImage,
			DataRecordIF targetImage, DataRecordIF desiredImage) throws ConflictResolutionUserExitException {
		boolean performResolution = false;
		// These stay 0 when an image or its column is null, so a missing value counts as zero;
		// e.g. after 5 with a null target writes 5.
		double before = 0;
		double after = 0;
		double target = 0;

	    // Operation code 1 writes after + target; e.g. after 3 and target 10 gives 13.
	    if (control.getOperationType() == 1) {
		//sum values coming in against target value
		if (afterImage != null && ! afterImage.isNull(COL_INDEX)) {
			after = getValue(afterImage, COL_INDEX);
		}
		if (targetImage != null && ! targetImage.isNull(COL_INDEX)) {
			target = getValue(targetImage, COL_INDEX);
		}
		if (desiredImage != null) {
			setValue(desiredImage, COL_INDEX, after + target);
		}
		performResolution = true;
	    } else if (control.getOperationType() == 2 &&
		control.getConflictType() == 3) {
		// Applies the change delta to the target; e.g. before 4, after 7 and target 10 gives 7 - 4
		// + 10 = 13.
		if (beforeImage != null && ! beforeImage.isNull(COL_INDEX)) {
			before = getValue(beforeImage, COL_INDEX);
		}
		if (afterImage != null && ! afterImage.isNull(COL_INDEX)) {
			after = getValue(afterImage, COL_INDEX);
		}
		if (targetImage != null && ! targetImage.isNull(COL_INDEX)) {
			target = getValue(targetImage, COL_INDEX);
		}
		if (desiredImage != null) {
			setValue(desiredImage, COL_INDEX, after - before + target);
		}
		performResolution = true;
		} else if (control.getOperationType() == 2 &&
				control.getConflictType() == 2) {
				// This branch and the two below write nothing; only the returned flag differs, and
				// any unmatched code combination returns false.
				performResolution = true;
		} else if (control.getOperationType() == 3 &&
			control.getConflictType() == 3) {
				performResolution = true;
		} else if (control.getOperationType() == 3 &&
			control.getConflictType() == 2) {
				performResolution = false;
		}
		return performResolution;
	}
}
