/*
 * Default implementation of the advanced subscription user exit that the fastapply exits extend.
 * init clears every subscription-event registration, processSubscriptionEvent returns true for
 * each event, and no apply optimizer is used. Statement hints are null, and each tuning value is
 * read from TsProperties on every call. The only state is userParameter, which callers set through
 * userParameter(String) and which subclasses parse to override selected tuning values. The
 * subclasses shown override applyOptimizer and useOptimizer together.
 */
package com.galtetix.ts.target.publication.userexit.fastapply;

import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.optimizer.ApplyOptimizer;
import com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventIF;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventTypes;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.util.DbTableName;

public abstract class AdvancedSubscriptionUserExitBase implements AdvancedSubscriptionUserExitIF
{
    /**
     * Raw user parameter text, null until userParameter is called; subclasses parse it and fall
     * back to property values when it is null or cannot be parsed.
     */
    protected String userParameter;

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#init(com.galtetix.ts.target.publication.userexit.SubscriptionEventPublisherIF)
     */
    public void init(SubscriptionEventPublisherIF publisher) throws UserExitException
    {
        // Unsubscribing ALL_EVENTS clears every registration with the publisher, so a subclass
        // that wants subscription events must subscribe after calling super.init.
        publisher.unsubscribeEvent(SubscriptionEventTypes.ALL_EVENTS);
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#userParameter(java.lang.String)
     */
    public void userParameter(String parameter)
    {
        userParameter = parameter;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#processSubscriptionEvent(com.galtetix.ts.target.publication.userexit.SubscriptionEventIF)
     */
    public boolean processSubscriptionEvent(SubscriptionEventIF event) throws UserExitException
    {
        // Returns true for every event without inspecting it.
        return true;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#finish()
     */
    public void finish()
    {

    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#applyOptimizer()
     */
    public ApplyOptimizer applyOptimizer()
    {
        return null; // Base class uses an unoptimized default
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#useOptimizer()
     */
    public boolean useOptimizer()
    {
        // Off by default, matching applyOptimizer returning null; GroupByTable overrides both
        // methods together.
        return false;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#requireNormalShutdown()
     */
    public boolean requireNormalShutdown()
    {
        // Fixed at false; no property is consulted.
        return false;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#numAppliesForRefresh()
     */
    public int numAppliesForRefresh()
    {
        // This getter and the thread-count and threshold getters below hold no copy of their
        // values and delegate to TsProperties at each call.
        return TsProperties.getTargetNumRefreshApplyThreads();
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#numAppliesForMirror()
     */
    public int numAppliesForMirror()
    {
        return TsProperties.getTargetNumMirrorApplyThreads();
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#unitOfWorkReadyThreshold()
     */
    public int unitOfWorkReadyThreshold()
    {
        return TsProperties.getTargetOptimizerUowReadyThreshold();
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#numImageBuilderThreadsForMirror()
     */
    public int numImageBuilderThreadsForMirror()
    {
        // Subclasses fall back to this value through super.numImageBuilderThreadsForMirror when
        // their parameter part is missing or is not an integer.
        return TsProperties.getTargetNumImageBuilderThreads();
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#unitOfWorkMaxPercentThreshold()
     */
    public int unitOfWorkMaxPercentThreshold()
    {
        return TsProperties.getTargetOptimizerUowMaxPercentThreshold();
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#insertHint(com.galtetix.ts.util.DbTableName)
     */
    public String insertHint(DbTableName table)
    {
        // No hint text is supplied for any table; deleteHint and updateHint likewise return null.
        return null;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#deleteHint(com.galtetix.ts.util.DbTableName)
     */
    public String deleteHint(DbTableName table)
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#updateHint(com.galtetix.ts.util.DbTableName)
     */
    public String updateHint(DbTableName table)
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#applyDbTrace()
     */
    public boolean applyDbTrace()
    {
        // The trace and stop-on-error flags come straight from TsProperties.
        return TsProperties.getApplyDbTrace();
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#mirrorStopOnError()
     */
    public boolean mirrorStopOnError()
    {
        return TsProperties.getTargetMirrorEndOnError();
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#refreshStopOnError()
     */
    public boolean refreshStopOnError()
    {
        return TsProperties.getTargetRefreshEndOnError();
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#batchSize()
     */
    public int batchSize()
    {
        // The batch, commit and refresh block sizes are passed through from TsProperties
        // unchanged, with no range checks here.
        return TsProperties.getGlobalMaxBatchSize();
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#commitGroupSize()
     */
    public int commitGroupSize()
    {
        return TsProperties.getCommitGroupSize();
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#commitInterval()
     */
    public int commitInterval()
    {
        return TsProperties.getCommitInterval();
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#jdbcRefreshOperationThreshold()
     */
    public int jdbcRefreshOperationThreshold()
    {
        return TsProperties.getJdbcRefreshCommitBlockSize();
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF#fastloadRefreshOperationThreshold()
     */
    public int fastloadRefreshOperationThreshold()
    {
        return TsProperties.getFastloadRefreshCommitBlockSize();
    }
}
