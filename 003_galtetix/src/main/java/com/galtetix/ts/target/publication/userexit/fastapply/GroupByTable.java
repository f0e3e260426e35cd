/*
 * Turns on the group-by-table apply optimizer and reads two optional numbers from the user
 * parameter, written threshold:imageBuilders. A part that is missing or not an integer falls back
 * to the configured default.
 */
package com.galtetix.ts.target.publication.userexit.fastapply;

import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.optimizer.ApplyOptimizer;
import com.galtetix.ts.target.publication.optimizer.ApplyOptimizerGroupByTable;

/**
 * See {com.galtetix.ts.target.publication.optimizer.ApplyOptimizerGroupByTable}.
 */
public class GroupByTable extends AdvancedSubscriptionUserExitBase {

	@Override
	public ApplyOptimizer applyOptimizer() {
		return new ApplyOptimizerGroupByTable();
	}

	@Override
	public boolean useOptimizer() {
		return true;
	}

	@Override
	public int unitOfWorkReadyThreshold() {
		int retVal;
		try {
			// For "50:3" this gives 50; for ":3" the empty part throws NumberFormatException and
			// the property default is used.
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
			retVal = super.numImageBuilderThreadsForMirror();
		}
		return retVal;
	}

	private String thresholdPart() {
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

	private String numImageBuildersPart() {
		if (userParameter == null) {
			return "";
		}
		int index = userParameter.indexOf(":");
		// "50:" ends in the colon, so it yields the default; "5:3:2" yields "3:2", which fails to
		// parse and also falls back.
		if (index != -1 && index + 1 < userParameter.length()) {
			return userParameter.substring(index + 1);
		} else {
			return "";
		}
	}
}
