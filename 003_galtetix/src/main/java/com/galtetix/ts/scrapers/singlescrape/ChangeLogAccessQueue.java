/*
 * Serves a subscription's source operations from the shared change log through the logical queue
 * interface. Each getEntry asks the reading pointer for the next in-scope operation; when none
 * comes, it returns a stop for an immediate or abort request, a switch to private scraping once
 * the pointer is invalid, and otherwise null. bindOutputStopRequestState must run before getEntry,
 * which dereferences the pointer and stop state it sets.
 */
package com.galtetix.ts.scrapers.singlescrape;

import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.scrapers.operations.SharedToPrivateScrapeOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.StopOperation;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.queue.AbstractLogicalQueue;

public class ChangeLogAccessQueue extends AbstractLogicalQueue<SourceOperation>
{
    private static final int NO_USER_TIMEOUT_SPECIFIED = -1;
    
    private SingleScrapeSubscriptionContext subContext = null;
    private StopRequestState subStopRequestState = null;
    private ChangeLogPointer clp = null;


    public ChangeLogAccessQueue(SingleScrapeSubscriptionContext subContext)
    {
        super("Change Log Access Queue: " + subContext.getSubscriptionName());
        this.subContext = subContext;
    }


    @Override
    public void bindOutputStopRequestState (StopRequestState outputStopRequestState)
    {
        this.clp = subContext.getReadingPointer();
        this.subStopRequestState = outputStopRequestState;
        // The pointer gets the same stop state so its blocking waits end on the same stop request.
        clp.setSubStopRequestState(outputStopRequestState);
    }


    @Override
    public DebugCategories getDebugCategory()
    {
        return DebugCategories.SCRAPE;
    }


    @Override
    public SourceOperation getEntry (long userTimeout, boolean useTimeout)
    {
        if (!useTimeout)
        {
            // -1 makes the pointer wait its default blocking time instead of a caller-supplied
            // timeout.
            userTimeout = NO_USER_TIMEOUT_SPECIFIED;
        }
        SourceOperation opToReturn = clp.getNextInScope(userTimeout);
        if (opToReturn == null)
        {
            if (subStopRequestState.isImmediateOrAbortStopRequested())
            {
                opToReturn = new StopOperation();
            }
            else if (!clp.isValid())
            {
                opToReturn = new SharedToPrivateScrapeOperation();
            }
        }
        return opToReturn;
    }
}
