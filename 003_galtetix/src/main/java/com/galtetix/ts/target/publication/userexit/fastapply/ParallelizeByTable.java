/*
 * Turns on the parallelize-by-table apply optimizer and reads up to three numbers from the user
 * parameter, split at its first and last colons. Each part that is absent, empty or not an integer
 * falls back: appliers to 4, the threshold and image builders to the configured properties.
 */
package com.galtetix.ts.target.publication.userexit.fastapply;

import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.optimizer.ApplyOptimizer;
import com.galtetix.ts.target.publication.optimizer.ApplyOptimizerParallelizeByTable;

/**
 * See <code>{@link com.galtetix.ts.target.publication.optimizer.ApplyOptimizerParallelizeByTable}</code>.
 */
public class ParallelizeByTable extends AdvancedSubscriptionUserExitBase {

	/* The user parameter has the form appliers:uowThreshold:imageBuilders,
	 * for example:  4:2:2
	 */
	@Override
	public ApplyOptimizer applyOptimizer() {
		// A fresh optimizer on each call.
		return new ApplyOptimizerParallelizeByTable();
	}

	@Override
	public boolean useOptimizer() {
		return true;
	}

	@Override
	public int numAppliesForMirror() {
		int retVal;
		try {
			// The text before the first colon, or the whole parameter when it has none; "6" gives
			// 6 appliers.
			retVal = new Integer(numAppliesPart());
		} catch (NumberFormatException e) {
			retVal = 4; // default number of appliers
		}
		return retVal;
	}

	@Override
	public int unitOfWorkReadyThreshold() {
		int retVal;
		try {
			retVal = new Integer(thresholdPart());
		} catch (NumberFormatException e) {
			retVal = TsProperties.getTargetOptimizerUowReadyThreshold();
		}
		return retVal;
	}

	@Override
	public int numImageBuilderThreadsForMirror() {
		int retVal;
		try {
			retVal = new Integer(numImageBuildersPart());
		} catch (NumberFormatException e) {
			// the user parameter may not have an image builder part, 
			// for example:  3:2.
			retVal = super.numImageBuilderThreadsForMirror();
		}
		return retVal;
	}

	private String numAppliesPart() {
		if (userParameter == null) {
			return "";
		}
		int index = userParameter.indexOf(":");
		if (index != -1) {
			return userParameter.substring(0, index);
		} else {
			return userParameter;
		}
	}

	private String thresholdPart() {
		if (userParameter == null) {
			return "";
		}
		int index = userParameter.indexOf(":");
		int lastIndex = userParameter.lastIndexOf(":");
		// For "4:2:2" the first and last colons are at 1 and 3, giving "2"; for "4:2:3:5" the
		// middle is "2:3", which fails to parse and falls back.
		if (index != -1 && index + 1 < userParameter.length()) {
			if (index == lastIndex) {
				// just number of appliers:uow
				return userParameter.substring(index + 1);
			} else {
				// number of appliers:uow:image
				return userParameter.substring(index + 1, lastIndex);			
			}
		} else {
			return "";
		}
	}

	private String numImageBuildersPart() {
		if (userParameter == null) {
			return "";
		}
		int index = userParameter.indexOf(":");
		int lastIndex = userParameter.lastIndexOf(":");
		// Needs two distinct colons and text after the last: "4:2:2" gives "2", while "3:2" and
		// "4:2:" give the default.
		if (index != lastIndex && lastIndex != -1 && lastIndex + 1 < userParameter.length()) {
			return userParameter.substring(lastIndex + 1);
		} else {
			return "";
		}
	}
}
