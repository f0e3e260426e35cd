/*
 * Per-subscription reader node that a shared scrape component creates for each subscription. It
 * resolves the subscription id from the metadata row matching the name and tracks a reading
 * pointer, a running state and a flag for joining while ahead. It holds two rule objects: a
 * shared-scrape checker that the component fills and merges into combined rules, and a
 * per-subscription cache that inScope consults. It creates no pipeline jobs. Its output is a
 * ChangeLogAccessQueue built over this context, and binding a successor records that successor's
 * component as the fan-out component.
 */
package com.galtetix.ts.scrapers.singlescrape;

import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.BindingNotSupportedException;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.rules.ScopeCheckingRulesCache;
import com.galtetix.ts.source.rules.SubscriptionScopeCheckingRules;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class SingleScrapeSubscriptionContext extends AbstractPipelineNode<SourceOperation, SourceOperation> {
    protected int subscriptionId;
    private final String subscriptionName;
    private PipelineComponent<?, ?> fanOutComponent;

    /**
     * Stays null until setRulesForSubscription is called; inScope passes whatever is stored here
     * straight to the row's own scope check.
     */
    private ScopeCheckingRulesCache rulesForSubscription = null;
    /**
     * Final and returned live by its getter: the component adds tables and rule sets into it at
     * startup and later reads them when building the combined shared-scrape exclusions.
     */
    private final SharedScrapeScopeChecker rulesForSharedScrape = new SharedScrapeScopeChecker();

    /**
     * Reading pointer.
     */
    private ChangeLogPointer readingPointer;  // Please use get/set methods.
    private SubRunningState runningState;
    private boolean subAllowedToJoinIfAhead = false;

    /**
     * An unknown subscription name is traced and raised as an AgentException; the metadata model
     * is closed in the finally block on both the success and the failure path.
     */
    public SingleScrapeSubscriptionContext(SingleScrapeComponent component, SingleScrapeInfo singleScrapeNode, String subscriptionName)
                                   throws CdcException {
        super(component, "READER");
        this.subscriptionName = subscriptionName;
        this.readingPointer = null;
        this.runningState = SubRunningState.STOPPED;
        this.subAllowedToJoinIfAhead = false;
        MetadataModel metadataModel = new MetadataModel();
        try {
            TsTargets sub = metadataModel.getTsTargetsModel().queryBySubName(subscriptionName);
            if (sub == null) {
                LocalizableString message = new LocalizableString(ResourceKey.SingleScrapeSubscriptionContext_unknownSubscription, subscriptionName);
                Trace.traceAlways(message);
                throw new AgentException(message);
            }
            subscriptionId = sub.getTgtid();
        } finally {
            metadataModel.close();
        }
    }

    /**
     * Skips the metadata lookup, so subscriptionId stays 0 and runningState stays null rather than
     * STOPPED.
     */
    public SingleScrapeSubscriptionContext(SingleScrapeComponent component, String inSubName, boolean forTest) {
        super(component, "READER");
        subscriptionName = inSubName;
        this.readingPointer = null;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    @Override
    public String getSubscriptionName() {
        return subscriptionName;
    }

    /**
     * Checks against the rules last passed to setRulesForSubscription, so a rule change takes
     * effect only after that setter is called again.
     */
    public boolean inScope(SourceOperation row) {
        return SingleScrapeComponent.inScope(row, rulesForSubscription);
    }

    /***************************
     * Reading pointer accessors
     */

    /**
     * getter for reading pointer
     */
    public ChangeLogPointer getReadingPointer() {
        return readingPointer;
    }

    /**
     * setter for reading pointer.
     */
    public void setReadingPointer(ChangeLogPointer readingPointerIn) {
        this.readingPointer = readingPointerIn;
    }


    /****
     * Functions for setting and getting 'runningState' attribute
     *
     */
    public SubRunningState getRunningState() {
        return runningState;
    }

    public void setRunningState(SubRunningState value) {
        this.runningState = value;
    }

    /**
     * getter for the bool to indicate if subscription is ready to join
     */
    boolean getSubAllowedToJoinIfAhead() {
        return subAllowedToJoinIfAhead;
    }

    /**
     * setter for the bool to indicate if subscription is ready to join
     */
    void setSubAllowedToJoinIfAhead(boolean value) {
        this.subAllowedToJoinIfAhead = value;
    }

    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
        // This node contributes no pipeline jobs.
        return Collections.emptyList();
    }

    @Override
    public DebugCategories getDebugCategory() {
        return DebugCategories.SCRAPE;
    }

    public final SourceMirrorPipelineController getSourceMirrorController() {
        // Throws ClassCastException if the node's controller is not a
        // SourceMirrorPipelineController.
        return (SourceMirrorPipelineController) getController();
    }

    public void setFanOutComponent(PipelineComponent<?, ?> component) {
        this.fanOutComponent = component;
    }

    public PipelineComponent<?, ?> getFanOutComponent() {
        return fanOutComponent;
    }

    @Override
    protected CdcQueue<SourceOperation> delegateCreateOutputQueue() {
        // The queue is handed this context.
        return new ChangeLogAccessQueue(this);
    }

    @Override
    public CdcQueue<SourceOperation> bindOutputQueue(PipelineNode<SourceOperation, ?> successor)
            throws BindingNotSupportedException {
        // The successor's component is recorded before the superclass binds, so it stays recorded
        // even if binding then throws; binding again overwrites it.
        setFanOutComponent(successor.getPipelineComponent());
        return super.bindOutputQueue(successor);
    }

    public SharedScrapeScopeChecker getRulesForSharedScrape() {
        return rulesForSharedScrape;
    }

    public void setRulesForSubscription(SubscriptionScopeCheckingRules rules) {
        // Each call wraps the rules in a fresh cache that replaces the previous one.
        rulesForSubscription = new ScopeCheckingRulesCache(rules);
    }

}
