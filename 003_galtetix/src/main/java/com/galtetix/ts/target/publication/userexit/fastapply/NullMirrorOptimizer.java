package com.galtetix.ts.target.publication.userexit.fastapply;

/**
 * This user exit uses no apply optimizer. If the user parameter is a number,
 * it sets the number of image builder threads for the mirror; otherwise the
 * default is used.
 */
public class NullMirrorOptimizer extends AdvancedSubscriptionUserExitBase {

	@Override
	public int numImageBuilderThreadsForMirror() {
		int retVal;
		// The whole parameter must be a number, e.g. "6". Values like "6:2" or " 6" fall back to
		// the default.
		if (userParameter == null) {
			retVal = super.numImageBuilderThreadsForMirror();
		} else {
			try {
				retVal = new Integer(userParameter);
			} catch (NumberFormatException e) {
				retVal = super.numImageBuilderThreadsForMirror();
			}
		}
		return retVal;
	}
}
