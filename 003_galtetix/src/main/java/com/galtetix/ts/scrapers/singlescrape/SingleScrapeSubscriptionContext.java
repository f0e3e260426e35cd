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

/**
 * Reader node for one subscription within SingleScrape. It creates no pipeline jobs itself and
 * feeds its successor through a ChangeLogAccessQueue.
 */
public class SingleScrapeSubscriptionContext extends AbstractPipelineNode<SourceOperation, SourceOperation> {

  private static final String OPERATION_QUEUE = "Operation queue: ";
  protected int subscriptionId;

  /** The name of the subscription this context is to run */
  private final String subscriptionName;

  /** The node after this one (could be Selection and Fan-out or a normal mirror node) */
  private PipelineComponent<?, ?> fanOutComponent;

  /** The rules used to check ChangeLog operations */
  private ScopeCheckingRulesCache rulesForSubscription = null;

  /** Handles scope checking for shared scrape subscriptions */
  private final SharedScrapeScopeChecker rulesForSharedScrape = new SharedScrapeScopeChecker();

  /** The current reading position (current entry read from the ChangeLog) of this reader */
  private ChangeLogPointer readingPointer;

  /** The running state of this subscription */
  private SubRunningState runningState;

  /** When true then this subscription can join midstream (at scans) even if it is ahead of the parser */
  private boolean subAllowedToJoinIfAhead = false;

  /** True if we want the reader to create a private scan to start the group subscription */
  private boolean groupSubStart = false;

  /** The SingleScrape information this context belongs to */
  private SingleScrapeInfo singleScrapeNode;

  /**
   * Constructor; looks up the id of the named subscription.
   */
  public SingleScrapeSubscriptionContext(SingleScrapeComponent component,
      SingleScrapeInfo singleScrapeNode, String subscriptionName)
          throws CdcException {
    super(component, "READER");
    this.subscriptionName = subscriptionName;
    this.singleScrapeNode = singleScrapeNode;

    readingPointer = null;
    runningState = SubRunningState.STOPPED;
    subAllowedToJoinIfAhead = false;
    groupSubStart = false;
    MetadataModel metadataModel = new MetadataModel();
    try {
      // The subscription must already exist in metadata. An unknown name is traced and thrown as
      // AgentException, so no context exists without a valid id.
      TsTargets sub = metadataModel.getTsTargetsModel().queryBySubName(subscriptionName);
      if (sub == null) {
        LocalizableString message = new LocalizableString(ResourceKey.SingleScrapeSubscriptionContext_unknownSubscription, subscriptionName);
        Trace.traceAlways(message);
        throw new AgentException(message);
      }
      subscriptionId = sub.getTgtid();
    } finally {
      // Closed in finally so the metadata model is released both after a successful lookup and
      // when the unknown-subscription exception is thrown.
      metadataModel.close();
    }
  }

  /**
   * Constructor for tests; does no metadata lookup.
   */
  public SingleScrapeSubscriptionContext(SingleScrapeComponent component, final String inSubName, final boolean forTest) {
    // This constructor does no lookup. It leaves subscriptionId at 0, singleScrapeNode null and
    // runningState null rather than STOPPED.
    super(component, "READER");
    subscriptionName = inSubName;
    readingPointer = null;
  }

  public int getSubscriptionId() {
    return subscriptionId;
  }

  /**
   * Get the name of the subscription for which we're reading changes.
   * @return the value
   */
  @Override
  public String getSubscriptionName() {
    return subscriptionName;
  }

  /**
   * Determine if the specified row should be replicated based upon all of the check
   * rules supplied for this subscription.
   * @param row - operation to check
   * @return The result
   */
  public boolean inScope(final SourceOperation row) {
    // The rules cache is null until setRulesForSubscription is called, and it is passed through
    // unchanged.
    return SingleScrapeComponent.inScope(row, this.rulesForSubscription);
  }

  /** @see #readingPointer */
  public ChangeLogPointer getReadingPointer() {
    return readingPointer;
  }

  /** @see #readingPointer */
  public void setReadingPointer(final ChangeLogPointer readingPointerIn) {
    readingPointer = readingPointerIn;
  }

  /** @see #runningState */
  public SubRunningState getRunningState() {
    return runningState;
  }

  /** @see #runningState */
  public void setRunningState(final SubRunningState value) {
    runningState = value;
  }

  /** @see #subAllowedToJoinIfAhead */
  boolean getSubAllowedToJoinIfAhead() {
    return subAllowedToJoinIfAhead;
  }

  /** @see #subAllowedToJoinIfAhead */
  void setSubAllowedToJoinIfAhead(final boolean value) {
    subAllowedToJoinIfAhead = value;
  }

  @Override
  protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
    // Jobs are not created per subscription context; this list is always empty.
    return Collections.emptyList();
  }

  @Override
  public DebugCategories getDebugCategory() {
    return DebugCategories.SCRAPE;
  }

  public final SourceMirrorPipelineController getSourceMirrorController() {
    // Throws ClassCastException if the controller is not a SourceMirrorPipelineController.
    return (SourceMirrorPipelineController) getController();
  }

  public void setFanOutComponent(PipelineComponent<?, ?> fanOutComponent) {
    this.fanOutComponent = fanOutComponent;
  }

  public PipelineComponent<?, ?> getFanOutComponent() {
    return fanOutComponent;
  }

  @Override
  protected CdcQueue<SourceOperation> delegateCreateOutputQueue() {
    return new ChangeLogAccessQueue(this);
  }

  @Override
  public CdcQueue<SourceOperation> bindOutputQueue(PipelineNode<SourceOperation, ?> successor) throws BindingNotSupportedException {
    // Records the successor's component before binding, so fanOutComponent is set even if the
    // super binding then throws.
    setFanOutComponent(successor.getPipelineComponent());
    return super.bindOutputQueue(successor);
  }

  public SharedScrapeScopeChecker getRulesForSharedScrape() {
    return rulesForSharedScrape;
  }

  public void setRulesForSubscription(SubscriptionScopeCheckingRules rules) {
    // Each call wraps the rules in a new cache and discards the previous one along with anything
    // it held.
    rulesForSubscription = new ScopeCheckingRulesCache(rules);
  }


}
