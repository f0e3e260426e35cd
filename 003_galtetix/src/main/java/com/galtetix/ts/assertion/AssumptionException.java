package com.galtetix.ts.assertion;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.i18n.LocalizableString;

/**
 * This exception is thrown when an Assumption has failed, when the
 * stop-on-assumption-failed property has been turned on.
 */
public final class AssumptionException extends CdcUncheckedException
{
	private static final long serialVersionUID = 1;

    /**
     * Do not allow this constructor to be called publicly.
     */
    AssumptionException( final Object[] params, final LocalizableString message, final EventAgentType evtAgtType, final String subscription, final byte[] bookmark)
    {
        // No cause is passed, so getCause() is always null for this exception.
        super( params, message, evtAgtType, subscription, bookmark);
    }

	@Override
    protected EventType getEventType()
	{
		// Marks this as an assumption failure, distinct from NECESSITY_FAILED.
		return EventType.ASSUMPTION_FAILED;
	}
}
