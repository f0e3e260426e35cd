package com.galtetix.ts.monitoragent.statistics;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * A condition has occurred which prevents the request from being honored by the data collector.
 * This may be used to indicate a request should be ignored.
 */
public class InvalidStatisticsRequestException extends CdcException {

	/**
	 * Carries a resource key, with optional parameters, or an already built localizable message,
	 * for the text shown for the ignored request.
	 */
	public InvalidStatisticsRequestException(
			ResourceKey rkey) {
		super(rkey);
	}

	public InvalidStatisticsRequestException(
			ResourceKey rkey,
			Object[] parms) {
		super(rkey, parms);
	}

	public InvalidStatisticsRequestException(
			LocalizableString message) {
		super(message);
	}

	private static final long serialVersionUID = 7807802813331812688L;

}
