/*
 * Drives the source side of one mirroring subscription: it chooses between a shared scrape and a
 * private one, wires the chosen scrape's tail to a scraper component (with an optional trace
 * replay component between them), and starts them downstream first. Before the scrape is built,
 * createScraperPipeline computes the start bookmark from the earliest table bookmarks, records
 * per-table positions, and settles the scraper mode (DDL_REPLICATION or DDL_AWARENESS) and its
 * checkpoint under a shared lock. At run time the subscription can move between private and shared
 * scrapes, and slapReached switches it to replication mode and can restart a private scrape from
 * the held SLAP bookmark. Subclasses supply the rest of the pipeline, the moderator and a hook for
 * unconfigured dynamic tables.
 */
package com.galtetix.ts.engine.component.source;

import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.engine.ReplicationProperties;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.config.source.SourceConfiguration;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.SrcDescribedTables;
import com.galtetix.ts.metadata.generated.SrcDynamicParkedTables;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcDescribedColumnsModel;
import com.galtetix.ts.metadata.model.SrcDescribedTablesModel;
import com.galtetix.ts.metadata.model.SrcDynamicParkedTablesModel;
import com.galtetix.ts.metadata.model.SrcScraperModeModel;
import com.galtetix.ts.metadata.model.SrcSlapModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCommitPositionContainer;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.AbstractLogParserComponent;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.cdc.TraceReplayComponentRegistry;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.logcleanup.EarliestBookmarkTracker;
import com.galtetix.ts.source.replication.MirrorComponent;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.source.rules.ScopeCheckingRulesLoader;
import com.galtetix.ts.source.rules.SubscriptionScopeCheckingRules;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DefaultDb;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents the handling in the Source for a single mirroring subscription.
 */
@TsStatisticProvider
public abstract class SourceMirrorSubscriptionController extends AbstractSourceMirrorPipelineController
    {
    /**
     * Set while this subscription is served by the shared scrape; getScraperController prefers it
     * over privateScrape, and isSharing tests it. After setupScraperController exactly one of the
     * two scrape references is non-null.
     */
    protected SharedScrapeController sharedScrape;
    /**
     * Set when the subscription reads the log through its own reader and parser;
     * restartPrivateScrape, stopPrivateScrape and switchToSharedScrape work on the reader and
     * parser it holds.
     */
    protected PrivateScrapeController privateScrape;
    /**
     * Created only in trace replay mode; it then sits between the scrape tail and scraperComponent
     * and is the sink that scrape output is bound to.
     */
    protected PipelineComponent<SourceOperation, SourceOperation> traceReplayComponent;
    /**
     * Built by the source configuration in createScraperPipeline; it receives scrape output
     * directly when trace replay is off and is reported as the log scraper statistic.
     */
    protected PipelineComponent<SourceOperation, SourceOperation> scraperComponent;
    /**
     * Filled only by the metadata constructor from the subscriber proxy;
     * initializeTablesForRecursionPrevention reads it, so it has to be filled before that call.
     */
    protected ArrayList<SubscribedTableContext> subscribedStaticTables = new ArrayList<SubscribedTableContext>();

    // ----------------------------------------------------------------------

    private final DBConnectionManager sourceDatabase;
    /**
     * These three rule references all start as the same object; restartPrivateScrape and the
     * setters can later replace each one separately, so the scraper, the scraper manager and the
     * mirror moderator may end up checking scope against different rule sets.
     */
    protected SubscriptionScopeCheckingRules scopeCheckingRulesForScraper;
    protected SubscriptionScopeCheckingRules scopeCheckingRulesForScraperManager;
    protected SubscriptionScopeCheckingRules scopeCheckingRulesForMirrorModerator;
    /**
     * Holds the bookmark the scrape starts from; it is replaced wholesale in
     * createScraperPipeline, restartPrivateScrape and both switch methods, and getStartBookmark
     * returns its view.
     */
    protected final MultiJournalBookmarkContainer startBookmarkContainer = new MultiJournalBookmarkContainer();
    /**
     * Holds the SLAP bookmark. calculateSubscriptionStartBookmark clears it when there are no
     * dynamic rules and fills it only when the stored SLAP lies after the start bookmark; while it
     * is non-empty the start logic takes the awareness branch even when replication is wanted, and
     * slapReached later checkpoints at it and switches modes.
     */
    protected final MultiJournalBookmarkContainer slapContainer = new MultiJournalBookmarkContainer();
    /**
     * Returned by getActivity; the metadata constructor takes it from the subscriber proxy instead
     * of a parameter.
     */
    protected byte activity;
    protected final ReplicationProperties replicationProperties; // Replication information for loop prevention

    // the recursion prevention info of this controller, only subscription controller needs this
    protected RecursionPreventionInfo recursionPreventionInfo;
    /**
     * Name of the related subscription; the metadata constructor passes it into the recursion
     * prevention info it builds, so a later setRelatedSubscription call does not change the name
     * that info was built with.
     */
    protected String relatedSubscription;

    // ----------------------------------------------------------------------

    /**
     * Constructs a Subscription Pipeline with the given parameters.
     *
     * @param activity
     * @param subscriptionName
     * @param sourceDatabase
     * @param scopeCheckingRules
     * @param startBookmark
     * @param stopRequestState
     */
    public SourceMirrorSubscriptionController(byte activity,
            String subscriptionName,
            DBConnectionManager sourceDatabase,
            SubscriptionScopeCheckingRules scopeCheckingRules,
            MultiJournalBookmark startBookmark,
            PipelineStopRequestState stopRequestState)
        {
        // This constructor has no subscriber proxy and leaves replication properties null, the
        // recursion prevention info and related subscription unset, and the static table list
        // empty.
        super(stopRequestState, subscriptionName, null);
        this.activity = activity;
        this.sourceDatabase = sourceDatabase;
        this.scopeCheckingRulesForScraper = scopeCheckingRules;
        this.scopeCheckingRulesForScraperManager = scopeCheckingRules;
        this.scopeCheckingRulesForMirrorModerator = scopeCheckingRules;
        // The given bookmark is only the initial value; createScraperPipeline overwrites it with
        // the calculated start bookmark.
        startBookmarkContainer.setAll(startBookmark);
        this.replicationProperties = null;
        // No replication properties
        } // ctor

    // ------------------------------------------------------------------------

    public SourceMirrorSubscriptionController(byte activity,
            String subscriptionName,
            DBConnectionManager sourceDatabase,
            MultiJournalBookmark startBookmark,
            RecursionPreventionInfo recursionPreventionInfo,
            SubscriptionScopeCheckingRules scopeCheckingRules,
            ReplicationProperties replicationProperties,
            SubscriberProxy subscriberProxy)
        throws CdcException
        {
        // Without a proxy a fresh stop request state is created, so stops of this controller are
        // then not tied to any subscriber's data stopping state.
        super(
                subscriberProxy != null ? subscriberProxy.getDataStoppingState().getPipelineStopRequestState() : new PipelineStopRequestState(),
                subscriptionName,
                subscriberProxy);
        this.activity = activity;
        startBookmarkContainer.setAll(startBookmark);
        this.replicationProperties = replicationProperties;
        this.sourceDatabase = sourceDatabase;
        this.scopeCheckingRulesForScraper = scopeCheckingRules;
        this.scopeCheckingRulesForScraperManager = scopeCheckingRules;
        this.scopeCheckingRulesForMirrorModerator = scopeCheckingRules;
        } // ctor

    public SourceMirrorSubscriptionController(MetadataModel metadata, SubscriberProxy subscriberProxy)
        {
        super(subscriberProxy.getDataStoppingState().getPipelineStopRequestState(),
        subscriberProxy.getSubscriptionName(), subscriberProxy);
        // Every setting here comes from the proxy; the source database is the instance returned by
        // DBConnectionManager.getInstance rather than a parameter.
        this.activity = subscriberProxy.getActivity();
        this.sourceDatabase = DBConnectionManager.getInstance();

        // Must happen before initializeTablesForRecursionPrevention below, which builds its list
        // from these tables.
        subscribedStaticTables.addAll(subscriberProxy.getMirroredStaticTables());

        replicationProperties = subscriberProxy.getReplicationProperties();
        this.relatedSubscription = subscriberProxy.getRelatedSubscription();
        // Rules are loaded for the current rule sets of the proxy's target, and the same object
        // serves all three rule fields until a setter or restartPrivateScrape replaces one.
        SubscriptionScopeCheckingRules scopeCheckingRules = ScopeCheckingRulesLoader.createForCurrentRuleSets(metadata, subscriberProxy.getTgtName());
        this.scopeCheckingRulesForScraper = scopeCheckingRules;
        this.scopeCheckingRulesForScraperManager = scopeCheckingRules;
        this.scopeCheckingRulesForMirrorModerator = scopeCheckingRules;

        // calculate tablesForRecursionPrevention parameter
        ArrayList<DbTableName> tablesForRecursionPrevention = initializeTablesForRecursionPrevention();
        // create recursionPreventionInfo according to the related subscription and the
        // tablesForRecursionPrevention
        recursionPreventionInfo = new RecursionPreventionInfo(this.relatedSubscription, tablesForRecursionPrevention);
        }
        // ctor

    private void setupScraperController() throws CdcException
        {
        // Picks the scrape that will feed this subscription. When single scrape is configured the
        // shared controller is asked to take the subscription, and acceptance also drops this
        // subscription's persisted transaction queue data; when single scrape is off or the shared
        // controller refuses, a new private controller is built for this subscription alone.
        boolean canUseSharedScrape = false;

        if (SharedScrapeController.isSingleScrapeConfigured())
            {
            sharedScrape = SharedScrapeController.getInstance();
            // try to use the single (shared) scrape for this subscription;
            // if it refuses we fall back to a private scrape
            if (sharedScrape.considerSubscription(this, getSubscriberProxy().getDataStoppingState()))
                {
                canUseSharedScrape = true;
                // The private reference is cleared so getScraperController, getPipelineComponents
                // and isSharing see only the shared scrape.
                privateScrape = null;

                // Drop any persisted transaction queue data left over for this subscription.
                deletePersistedTxnQueueData();
                }
            }

        if (!canUseSharedScrape)
            {
            // Clears the shared reference taken above when the shared scrape refused, so isSharing
            // reports false and getScraperController returns the private controller.
            sharedScrape = null;
            privateScrape = new PrivateScrapeController(this);
            }
        }
        // setupScraperController

    // ------------------------------------------------------------------------

    @Override
    public final void createPipeline() throws CdcException, SQLException
        {
        // Final, so subclasses cannot replace this entry point and build their pipeline through
        // createSourcePipeline instead.
        createSourcePipeline();
        }

    // ------------------------------------------------------------------------

    /** 
     * Creates the baseline pipeline used by the {@link AbstractSourceMirrorPipelineController}
     *
     * @throws CdcException
     * @throws SQLException
     */
    protected abstract void createSourcePipeline() throws CdcException, SQLException;

    public void createScraperPipeline() throws SourceSubscriptionBookmarkException,
        CdcException,
        SQLException
        {
        // Steps run in a fixed order: start bookmark calculation (which throws when no table is
        // active and also sets the scraper mode and checkpoint), per-table position recording,
        // choice and build of the scrape controller, the optional trace replay component, then the
        // scraper component. Nothing is linked here; initializeScraperPipeline does the linking
        // afterwards.
        SourceConfiguration sourceComponentConfiguration = getComponentConfiguration();

        // Configure the subscription start bookmark (and the slap bookmark if needed).
        startBookmarkContainer.setAll(calculateSubscriptionStartBookmark());

        // Save all the earliest table bookmarks
        saveEarliestTableBookmarks();

        // Until this call both scrape references are null on every constructor path, so
        // getScraperController returns null and the log reader and parser statistics return null
        // too.
        setupScraperController();
        getScraperController().createPipeline();

        // TraceReplay support interposes a replay component in the scrape
        if (TsProperties.isTraceReplayMode())
            {
            traceReplayComponent = TraceReplayComponentRegistry.createSubscriptionComponent(this);
            }

        // Built last; initializeScraperPipeline later links it behind the scrape tail or behind
        // the trace replay component.
        scraperComponent = sourceComponentConfiguration.createScraperComponent(this);
        } // createScraperPipeline

    // ------------------------------------------------------------------------

    /** The baseline pipeline initializer. */
    @Override
    public final void initializePipeline() throws CdcException, SQLException
        {
        initializeSourcePipeline();
        }

    // ------------------------------------------------------------------------

    /** The source pipeline initializer. */
    public abstract void initializeSourcePipeline() throws CdcException, SQLException;

    // ------------------------------------------------------------------------

    public void initializeScraperPipeline() throws CdcException, SQLException
        {
        // Only a private scrape controller is initialized here; a shared one is not, yet in both
        // cases the scraper side is linked to the controller's tail below.
        if (!isSharing())
            {
            getScraperController().initializePipeline();
            }

        // The scrape tail is the first predecessor; in trace replay mode the replay component is
        // linked to it and then takes its place, giving the chain tail, replay component, scraper
        // component.
        PipelineComponent<?, SourceOperation> predecessor = (PipelineComponent<?, SourceOperation>)getScraperController().getPipelineTail();

        if (TsProperties.isTraceReplayMode())
            {
            // Interpose the replay component between pseudo scraper and scraper
            traceReplayComponent.initializeComponent(predecessor);
            predecessor = traceReplayComponent;
            }

        scraperComponent.initializeComponent(predecessor);
        } // initializeScraperPipeline

    // ------------------------------------------------------------------------

    @Override
    public abstract void startSubscription() throws CdcException;

    // ------------------------------------------------------------------------

    public void startScraping() throws CdcException, SQLException
        {
        // Start downstream (scraper) before upstream (scraper manager)
        scraperComponent.startComponent();

        // In trace replay mode the replay component starts after the scraper and before the scrape
        // controller, keeping the downstream-first order.
        if (TsProperties.isTraceReplayMode())
            {
            traceReplayComponent.startComponent();
            }

        // The scrape controller is asked to start this subscription last, after every consumer
        // behind it has been started.
        getScraperController().startSubscription(this);
        }

    // ------------------------------------------------------------------------

    public ScrapeController getScraperController()
        {
        // The shared scrape takes precedence; with neither reference set this returns null.
        if (sharedScrape != null) return sharedScrape;
        return privateScrape;
        }

    // ------------------------------------------------------------------------

    @Override
    public List<PipelineComponent<?, ?>> getPipelineComponents()
        {
        // Collects components in pipeline order, from the scrape controller through the replay
        // component to the scraper; each part is skipped while unset, so before
        // createScraperPipeline the list is empty.
        List<PipelineComponent<?, ?>> result = new ArrayList<PipelineComponent<?, ?>>();
        if (sharedScrape != null) result.addAll(sharedScrape.getPipelineComponents());
        if (privateScrape != null) result.addAll(privateScrape.getPipelineComponents());
        if (traceReplayComponent != null) result.add(traceReplayComponent);
        if (scraperComponent != null) result.add(scraperComponent);
        return result;
        }

    // ------------------------------------------------------------------------

    @TsStatistic
    public PipelineComponent<Object, LogEntry> getLogReader()
    {
    // Returns null before a scrape controller has been chosen instead of failing.
    ScrapeController sc = getScraperController();
    if (sc != null)
        {
        return sc.getLogReaderComponent();
        }
    else return null;
    }

    // ------------------------------------------------------------------------

    @TsStatistic
    public PipelineComponent<LogEntry, SourceOperation> getLogParser()
    {
    ScrapeController sc = getScraperController();
    if (sc != null)
        {
        return sc.getLogParserComponent();
        }
    else return null;
    }

    // ------------------------------------------------------------------------

    @TsStatistic
    public PipelineComponent<SourceOperation, SourceOperation> getLogScraper()
    {
    return scraperComponent;
    }

    public PipelineComponent<SourceOperation, SourceOperation> getSharedScrape()
        {
        // The single scrape component is available only while sharing; with a private scrape this
        // returns null.
        return sharedScrape != null ? sharedScrape.getSingleScrapeComponent() : null;
        } // getSharedScrape

    // ------------------------------------------------------------------------

    @Override
    public PipelineComponent<?, ?> getPipelineHead()
        {
        // Requires a scrape controller to have been chosen, since getScraperController returns
        // null before createScraperPipeline.
        return getScraperController().getPipelineHead();
        }

    // ------------------------------------------------------------------------

    @Override
    public final MultiJournalBookmark getStartBookmark()
        {
        return startBookmarkContainer.getView();
        } // getStartBookmark

    // ------------------------------------------------------------------------

    public final byte getActivity()
        {
        return activity;
        }

    // ------------------------------------------------------------------------

    public final ReplicationProperties getReplicationProperty()
        {
        return replicationProperties;
        }

    // ------------------------------------------------------------------------

    @Override
    public RecursionPreventionInfo getRecursionPreventionInfo()
        {
        return recursionPreventionInfo;
        }

    // ------------------------------------------------------------------------

    protected void setRecursionPreventionInfo(RecursionPreventionInfo recursionPreventionInfo)
        {
        this.recursionPreventionInfo = recursionPreventionInfo;
        }

    // ------------------------------------------------------------------------

    private ArrayList<DbTableName> initializeTablesForRecursionPrevention()
        {
        // Keeps, in list order, the table names of static tables flagged to prevent recursion; an
        // empty static list yields an empty result. For example, three tables with only the second
        // flagged give a one-element list holding the second table's name.
        ArrayList<DbTableName> tablesForRecursionPrevention = new ArrayList<DbTableName>();
        for (int idx = 0; idx < subscribedStaticTables.size(); idx++)
            {
            SubscribedTableContext subscribedTable = subscribedStaticTables.get(idx);
            DbTableName tableName = subscribedTable.getTable().getDbTableName();
            if (subscribedTable.getPreventRecursion())
                // add configured tables to prevent recursion
                {
                tablesForRecursionPrevention.add(tableName);
                }
            }
        return tablesForRecursionPrevention;
        }

    // ------------------------------------------------------------------------

    /**
     * Sets the name of the related subscription.
     *
     * @param relatedSubscriptionIn the name of related Subscription to be set
     */
    public void setRelatedSubscription(String relatedSubscriptionIn)
        {
        this.relatedSubscription = relatedSubscriptionIn;
        }

    // ------------------------------------------------------------------------

    public final ArrayList<SubscribedTableContext> getSubscribedStaticTables()
        {
        return subscribedStaticTables;
        }

    // ------------------------------------------------------------------------

    public final DBConnectionManager getSourceDatabase()
        {
        return sourceDatabase;
        }

    // ----------------------------------------------------------------------

    private MultiJournalBookmark calculateSubscriptionStartBookmark()
        throws SourceSubscriptionBookmarkException,
        CdcException,
        SQLException
        {
        // Get the earliest bookmark of all tables to mirror of subscription
        int subId = getSubscriberProxy().getTgtID();
        // Computes the start bookmark as the earliest bookmark over the subscription's tables,
        // then settles the SLAP bookmark, the scraper mode and the checkpoint. The tracker fills
        // the temporary container and reports whether the result is a confirmed mirror bookmark;
        // an unconfirmed one triggers the subclass hook and can cause history to be persisted
        // before the mode decision.
        final MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();
        final boolean isConfirmedMirrorBookmark = EarliestBookmarkTracker.getInstance().fillEarliestBookmarkForSubscription(subId, tempBookmarkContainer);

        final MultiJournalBookmark startBookmark = tempBookmarkContainer.getView();
        // Every journal must hold a valid bookmark; otherwise no table is active for mirroring,
        // and the exception is traced and thrown before any SLAP, mode or checkpoint state is
        // touched.
        if (!startBookmark.isAllValid())
            {
            final SourceSubscriptionBookmarkException ssbe = new SourceSubscriptionBookmarkException(
                    new LocalizableString(ResourceKey.W_NO_ACTIVE_TABLE_TO_MIRROR, new Object[] { TransformationServerProduct.getProductName() }));
            Trace.traceAlways(ssbe);
            throw ssbe;
            } // Throw exception that there is no "active" table

        // Dynamic rules count only where the environment supports DDL scraping; hasRules then
        // controls SLAP handling and, together with the DDL resiliency flag, whether replication
        // mode is wanted.
        boolean hasRules = TsEnvironment.getEnvironment().supportsDdlScraping()
                && !getScopeRulesForScraperManager().getDynamicRuleSets().isEmpty();

        if (!isConfirmedMirrorBookmark)
            {
            hookStartWithUnconfirmedMirrorBookmark(startBookmark);
            }

        // Without dynamic rules there is no SLAP.
        if (!hasRules)
            {
            // A SLAP left in the container from an earlier start is dropped once dynamic rules are
            // gone.
            slapContainer.clear();
            }

        // set up SLAP if dynamic rules exist and no SLAP is set yet
        if (hasRules && slapContainer.isEmpty())
            {
            // A SLAP already held in the container is kept as it is; the stored SLAP is adopted
            // only when all its bookmarks lie after the start bookmark, and adopting it also
            // recaptures the static tables at the start positions.
            final MultiJournalBookmark slapBookmark = SrcSlapModel.getBookmark();

            // see if we have SLAP
            if (slapBookmark.isAllBookmarksAfter(startBookmark))
                {
                // We now have a brand new SLAP bookmark
                slapContainer.setAll(slapBookmark);

                // Recapture static tables with fresh bookmarks
                recaptureStaticTables(getScopeRulesForScraper(), startBookmark.getCurrentPosition(), startBookmark.getCommitPosition());
                }
            }

        // A new checkpoint is needed unless all scraped system tables are visible.
        boolean areAllSystemTableVisible = ScrapedTableContextStorage.getInstance().areAllScrapedSystemTablesVisible(
                startBookmark.getCurrentPosition().getCurrentPosition(0),
                startBookmark.getCommitPosition().getCommitPosition(0),
                false, subId);

        // Mode reads and writes, checkpoint deletion and checkpoint creation run under the
        // storage's lock, so they are not interleaved with other code synchronizing on the same
        // object. The visibility check above runs before the lock and uses only the first
        // journal's positions (index 0).
        synchronized (ScrapedTableContextStorage.getInstance().getLockObject())
            {
            // Replication is wanted with dynamic rules or when DDL resiliency is enabled, but it
            // is entered here only while no SLAP is pending; with a SLAP pending the awareness
            // branch runs and slapReached makes the switch later.
            final boolean needReplicationMode = hasRules
                    || PrereleaseInfo.isDDLResiliencyEnabled();

            if (needReplicationMode && slapContainer.isEmpty())
                {
                // Before any mode change, an unconfirmed start that already has a checkpoint from
                // replication mode persists history at the mirror bookmark, which also deletes
                // that checkpoint.
                if (!isConfirmedMirrorBookmark
                        && ScrapedTableContextStorage.getInstance().hasCheckpoint(subId)
                        && SrcScraperModeModel.getMode(subId) == SrcScraperModeModel.Mode.DDL_REPLICATION)
                    {
                    persistHistory(subId);
                    }

                boolean needCheckpoint;
                // Moves into replication: UNKNOWN requires that no checkpoint exists, then sets
                // replication and asks for a checkpoint; DDL_AWARENESS drops the old checkpoint,
                // recaptures static tables and switches; DDL_REPLICATION checkpoints only when
                // none exists. Any other mode, or a checkpoint found while UNKNOWN, raises
                // NecessityException.
                switch (SrcScraperModeModel.getMode(subId))
                    {
                case UNKNOWN:
                    if (ScrapedTableContextStorage.getInstance().hasCheckpoint(subId))
                        {
                        throw new NecessityException();
                        }
                    SrcScraperModeModel.setMode(subId, SrcScraperModeModel.Mode.DDL_REPLICATION);
                    needCheckpoint = true;
                    break;
                case DDL_AWARENESS:
                    ScrapedTableContextStorage.getInstance().deleteCheckpoint(subId);

                    // Recapture static tables when switching to replication mode.
                    recaptureStaticTables(getScopeRulesForScraper(), startBookmark.getCurrentPosition(), startBookmark.getCommitPosition());

                    SrcScraperModeModel.setMode(subId, SrcScraperModeModel.Mode.DDL_REPLICATION);
                    needCheckpoint = true;
                    break;
                case DDL_REPLICATION:
                    needCheckpoint = !ScrapedTableContextStorage.getInstance().hasCheckpoint(subId);
                    break;
                default:
                    throw new NecessityException();
                    }

                // Even with an existing checkpoint, a new one is forced when some scraped system
                // table is not visible at the start position.
                if (!needCheckpoint && !areAllSystemTableVisible)
                    {
                    needCheckpoint = true;
                    }

                if (needCheckpoint)
                    {
                    // Replication checkpoints are always taken at the start bookmark, with the
                    // scraper rules extended by the system tables.
                    ScrapedTableContextStorage.getInstance().checkpoint(subId, startBookmark.getCurrentPosition(), startBookmark.getCommitPosition(),
                            addSystemTables(getScopeRulesForScraper()));
                    }
                // end of replication mode
                }
            else
                {
                // In this branch, we are in awareness mode.

                final boolean requiresHistoryMaintenance = TsEnvironment.getEnvironment().requiresHistoryMaintenance();
                // Awareness mode persists history on an unconfirmed start only when the
                // environment requires history maintenance and a checkpoint exists; the
                // replication branch instead checks that the stored mode is replication.
                if (!isConfirmedMirrorBookmark
                        && requiresHistoryMaintenance
                        && ScrapedTableContextStorage.getInstance().hasCheckpoint(subId))
                    {
                    persistHistory(subId);
                    }

                boolean needCheckpoint;

                // Same switch with the roles swapped: UNKNOWN becomes awareness with a new
                // checkpoint, DDL_REPLICATION drops its checkpoint and falls back to awareness,
                // and DDL_AWARENESS keeps an existing checkpoint. Unlike the move into
                // replication, the move back recaptures no static tables.
                switch (SrcScraperModeModel.getMode(subId))
                    {
                case UNKNOWN:
                    if (ScrapedTableContextStorage.getInstance().hasCheckpoint(subId))
                        {
                        throw new NecessityException();
                        }
                    SrcScraperModeModel.setMode(subId, SrcScraperModeModel.Mode.DDL_AWARENESS);
                    needCheckpoint = true;
                    break;
                case DDL_AWARENESS:
                    // in awareness mode, checkpoint should always be there
                    needCheckpoint = !ScrapedTableContextStorage.getInstance().hasCheckpoint(subId);
                    break;
                case DDL_REPLICATION:
                    ScrapedTableContextStorage.getInstance().deleteCheckpoint(subId);
                    SrcScraperModeModel.setMode(subId, SrcScraperModeModel.Mode.DDL_AWARENESS);
                    needCheckpoint = true;
                    break;
                default:
                    throw new NecessityException();
                    }

                if (!needCheckpoint && !areAllSystemTableVisible)
                    {
                    needCheckpoint = true;
                    }

                if (needCheckpoint)
                    {
                    // The awareness checkpoint is placed at the minimum current and commit
                    // positions on every journal, and moves to the start bookmark only when
                    // history maintenance is required.
                    MultiJournalCurrentPositionContainer minCurrentPositionContainer = new MultiJournalCurrentPositionContainer();
                    minCurrentPositionContainer.setAllTo(CurrentPosition.getMinimumPosition());
                    MultiJournalCurrentPosition currentPosition = minCurrentPositionContainer.getView();

                    MultiJournalCommitPositionContainer minCommitPositionContainer = new MultiJournalCommitPositionContainer();
                    minCommitPositionContainer.setAllTo(CommitPosition.getMinimumPosition());
                    MultiJournalCommitPosition commitPosition = minCommitPositionContainer.getView();

                    if (requiresHistoryMaintenance)
                        {
                        currentPosition = startBookmark.getCurrentPosition();
                        commitPosition = startBookmark.getCommitPosition();
                        }

                    ScrapedTableContextStorage.getInstance().checkpoint(subId, currentPosition, commitPosition, addSystemTables(getScopeRulesForScraper()));
                    }
                // end of awareness mode
                }
            }

        // end of synchronized
        return startBookmark;
        }

    // ----------------------------------------------------------------------

    protected void hookStartWithUnconfirmedMirrorBookmark(MultiJournalBookmark startBookmark)
    {
    // Does nothing here; subclasses may override it to react to an unconfirmed start bookmark,
    // which is called before any SLAP, mode or checkpoint work.
    return;
    }

    // ----------------------------------------------------------------------

    private void persistHistory(int subId)
    {
    // History is persisted at the recovery status's mirror bookmark only when at least one of its
    // journals is valid; the checkpoint is deleted in either case, leaving the mode logic that
    // follows to create a new one.
    MultiJournalBookmark mirrorBookmark = getSubscriberProxy().getRecoveryStatus().getMirrorBookmark();
    if (mirrorBookmark.isAnyValid())
        {
        ScrapedTableContextStorage.getInstance().persistHistory(
                subId,
                mirrorBookmark.getCurrentPosition(),
                mirrorBookmark.getCommitPosition());
        }
    ScrapedTableContextStorage.getInstance().deleteCheckpoint(subId);
    } // persistHistory

    // ----------------------------------------------------------------------

    /**
     * Records the earliest bookmark of each subscribed table as its table positions.
     */
    private void saveEarliestTableBookmarks()
    {
    // Walks the tracker's per-table earliest bookmarks for this subscription and stores each,
    // wrapped as table positions, in subscribedTablePositions keyed by the escaped full table
    // name. That name is built with the default database from the schema and table name found by
    // table ID.
    int subId = getSubscriberProxy().getTgtID();
    MetadataModel metadataModel = getSubscriberProxy().getMetadataModel();

    // Get the earliest bookmark of each table
    HashMap<Integer, MultiJournalBookmark> tableBookmarksHashMap = EarliestBookmarkTracker.getInstance().getTableBookmarksHashMap(subId);

    for (Map.Entry<Integer, MultiJournalBookmark> hashMapEntry : tableBookmarksHashMap.entrySet())
        {
        int tableId = hashMapEntry.getKey().intValue();
        MultiJournalBookmark tableBookmark = hashMapEntry.getValue();
        // Save the earliest table bookmark
        TablePositionsInfo tablePositionsInfo = new TablePositionsInfo(tableBookmark);
        TableNamesIdentityModel tableNamesModel = metadataModel.getTableNamesIdentityModel();

        // Look up a table by its table ID and return it.
        TableNamesIdentity tableIdentity = tableNamesModel.queryByID(tableId);
        if (tableIdentity == null)
            {
            String errorString = "Table name not found for table bookmark with table id = " + tableId;
            // A table ID with no name identity is reported through the necessity check, with the
            // ID in the detail message.
            Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[] { errorString }));
            }

        String schemaName = tableIdentity.getSchemaName();
        String tableName = tableIdentity.getTableName();
        DbTableName dbTableName = DbTableName.getDbTableName(DefaultDb.DEFAULTDB, schemaName, tableName);

        String fullTableName = dbTableName.getFullTableNameEscaped();

        subscribedTablePositions.put(fullTableName, tablePositionsInfo);
        } // Loop through all table bookmarks
    } // saveEarliestTableBookmarks

    // ----------------------------------------------------------------------

    public boolean isSharing()
        {
        return sharedScrape != null;
        }

    // ----------------------------------------------------------------------

    /**
     * Wrapper for <code>TransactionQueues.dropPersistentTxnQueues</code>. An internal error while
     * dropping is logged as an event; otherwise nothing is logged.
     */
    public void deletePersistedTxnQueueData()
        {
        // Does nothing when the product does not use transaction queues. The queues are created by
        // subscription name, so only this subscription's persisted data is dropped; an
        // InternalErrorException is not rethrown, so setupScraperController goes on with the
        // shared scrape.
        final String subName = getSubscriptionName();

        if (TransformationServerProduct.isProductUsingTransactionQueues())
            {
            try
                {
                final TransactionQueues transactionQueues = TransactionQueues.createTransactionQueues(subName);
                transactionQueues.dropPersistentTxnQueues();
                }
            catch (InternalErrorException ieEx)
                {
                EventLogger.logSourceEvent(EventType.E_MIRRORING_INTERNAL_ERROR,
                        new Object[] { TransformationServerProduct.getProductName() },
                        ieEx.getLocalizableMessage(), subName, ieEx, this.getClass());
                }
            }

        } // deletePersistedTxnQueueData

    // ----------------------------------------------------------------------

    public void restartPrivateScrape(MultiJournalBookmark latestSubBookmark, SubscriptionScopeCheckingRules rules) throws CdcException, SQLException
        {
        // Restarts the existing private reader and parser from a new bookmark with new scraper
        // rules, reusing the components rather than building a new controller. The bookmark and
        // rules are stored before the components are re-initialized.
        this.startBookmarkContainer.setAll(latestSubBookmark);
        this.scopeCheckingRulesForScraper = rules;

        PipelineComponent<Object, LogEntry> logReaderComponent = this.privateScrape.getLogReaderComponent();
        AbstractLogParserComponent logParserComponent = (AbstractLogParserComponent)this.privateScrape.getLogParserComponent();

        // re-link logReader only
        logReaderComponent.initializeComponent(null);

        // The parser is relinked to the reader, and the scrape sink (replay component or scraper)
        // has its input queue rebound to the parser's output node.
        logParserComponent.initializeComponent(this.privateScrape.getLogReaderComponent());
        PipelineNode<SourceOperation, ?> scrapePipelineSinkNode = this.getScrapePipelineSinkComponent().getInputNode();
        PipelineNode<?, SourceOperation> predecessor = logParserComponent.getOutputNode(this.scraperComponent);
        scrapePipelineSinkNode.bindInputQueue(predecessor);

        // reset the stop requests rather than recreating the stop request states
        StopRequestState logReaderStopRequestState = logReaderComponent.getStopRequestState();
        // Saved stop states are restored rather than replaced, so the stop requested on these
        // components no longer applies when they start again.
        logReaderStopRequestState.restoreSavedState();

        StopRequestState logParserStopRequestState = logParserComponent.getStopRequestState();
        logParserStopRequestState.restoreSavedState();

        // start the parser first
        logParserComponent.startComponent();

        // The parser is started and awaited before the reader starts, so entries are not read
        // before their consumer runs; the timeout value is passed to synchronizeComponentStartup
        // as it stands.
        final long startupTimeout = -1;
        AbstractSourceMirrorPipelineController.synchronizeComponentStartup(logParserComponent, startupTimeout);
        logReaderComponent.startComponent();
        }
        // restartPrivateScrape

    // ----------------------------------------------------------------------

    public PipelineComponent<SourceOperation, SourceOperation> getScrapePipelineSinkComponent()
        {
        // The sink is the component that receives scrape output: the replay component in trace
        // replay mode, otherwise the scraper component.
        return TsProperties.isTraceReplayMode() ? traceReplayComponent : scraperComponent;
        }
        
    // ----------------------------------------------------------------------

    public void switchToPrivateScrape(MultiJournalBookmark latestSubBookmark) throws CdcException, SQLException
        {
        // Moves this subscription off the shared scrape: the shared controller releases it by
        // name, then a new private controller is created and initialized, linked to the scrape
        // sink in both directions with its queue bound, and only then asked to start the
        // subscription. Requires sharedScrape to be set, as it is used without a check.
        final String subName = getSubscriptionName();
        
        // remove the subscription from the shared scrape
        final SharedScrapeController ssc = this.sharedScrape;
        ssc.switchToPrivateScrape(subName);

        // The new bookmark is in place before the private controller is created and started.
        this.startBookmarkContainer.setAll(latestSubBookmark);

        // create and start a private scrape
        this.sharedScrape = null;
        this.privateScrape = new PrivateScrapeController(this);
        this.privateScrape.createPipeline();
        this.privateScrape.initializePipeline();

        AbstractLogParserComponent logParserComponent = (AbstractLogParserComponent) this.privateScrape.getLogParserComponent();
        PipelineComponent<SourceOperation, SourceOperation> scrapePipelineSinkComponent = getScrapePipelineSinkComponent();
        scrapePipelineSinkComponent.setPredecessorComponent(logParserComponent);
        logParserComponent.setSuccessorComponent(scrapePipelineSinkComponent);

        PipelineNode<SourceOperation, ?> scrapePipelineSinkNode = scrapePipelineSinkComponent.getInputNode();
        PipelineNode<?, SourceOperation> predecessorNode = (PipelineNode<?, SourceOperation>) this.privateScrape.getPipelineTail().getOutputNode(scrapePipelineSinkComponent);
        scrapePipelineSinkNode.bindInputQueue(predecessorNode);
        this.privateScrape.startSubscription(this);
        } // switchToPrivateScrape

    // ----------------------------------------------------------------------

    public boolean switchToSharedScrape(final MultiJournalBookmark latestSubBookmark, final StopRequestState requesterStopRequest)
        throws CdcException, SQLException
        {
        // Tries to move a private subscription onto the shared scrape and returns whether it did.
        // The shared reference is set before asking, so both references are briefly set; on
        // refusal it is cleared and the private scrape keeps its place, though the start bookmark
        // has already been replaced by latestSubBookmark.
        boolean success = false;

        this.startBookmarkContainer.setAll(latestSubBookmark);

        this.sharedScrape = SharedScrapeController.getInstance();

        if (this.sharedScrape.considerSubscription(this, requesterStopRequest))
            {
            success = true;

            // On acceptance the private reader and parser are stopped before the sink is rebound,
            // and privateScrape is cleared only after stopPrivateScrape returns.
            stopPrivateScrape(StopRequestReason.PRIVATE_TO_SHARED_SCRAPE, requesterStopRequest);

            this.privateScrape = null;

            // The sink takes the shared tail as its predecessor and binds its input queue to the
            // tail's output node for it.
            PipelineComponent<?, ?> sharedScrapeComponent = this.sharedScrape.getPipelineTail();
            PipelineComponent<SourceOperation, SourceOperation> scrapePipelineSinkComponent = getScrapePipelineSinkComponent();
            scrapePipelineSinkComponent.setPredecessorComponent(sharedScrapeComponent);

            PipelineNode<SourceOperation, ?> scrapePipelineSinkNode = scrapePipelineSinkComponent.getInputNode();
            PipelineNode<?, SourceOperation> predecessorNode = (PipelineNode<?, SourceOperation>)this.sharedScrape.getPipelineTail().getOutputNode(scrapePipelineSinkComponent);
            scrapePipelineSinkNode.bindInputQueue(predecessorNode);
            } // if successfully became shared
        else
            {
            this.sharedScrape = null;
            }

        return success;
        } // switchToSharedScrape

    // ----------------------------------------------------------------------

    public void setScopeRulesForScraperManager(SubscriptionScopeCheckingRules rules)
        {
        this.scopeCheckingRulesForScraperManager = rules;
        } // setScopeRulesForScraperManager

    // ----------------------------------------------------------------------

    public SubscriptionScopeCheckingRules getScopeRulesForScraperManager()
        {
        return scopeCheckingRulesForScraperManager;
        } // getScopeRulesForScraperManager

    // ----------------------------------------------------------------------

    public void setScopeRulesForMirrorModerator(SubscriptionScopeCheckingRules scopeCheckingRulesForMirrorModerator)
        {
        this.scopeCheckingRulesForMirrorModerator = scopeCheckingRulesForMirrorModerator;
        } // setScopeRulesForMirrorModerator

    // ----------------------------------------------------------------------

    public SubscriptionScopeCheckingRules getScopeRulesForMirrorModerator()
        {
        return scopeCheckingRulesForMirrorModerator;
        } // getScopeRulesForMirrorModerator

    // ----------------------------------------------------------------------

    public void setScopeRulesForScraper(SubscriptionScopeCheckingRules rules)
        {
        scopeCheckingRulesForScraper = rules;
        } // setScopeRulesForScraper

    // ----------------------------------------------------------------------

    public ScopeCheckingRules getScopeRulesForScraper()
        {
        return scopeCheckingRulesForScraper;
        } // getScopeRulesForScraper

    // ----------------------------------------------------------------------

    public void stopPrivateScrape(StopRequestReason stopReason, StopRequestState requesterStopRequest)
        {
        // Both stops are requested with ABORT severity before waiting on either, so reader and
        // parser wind down together; the parser is then awaited before the reader, each against
        // the requester's stop state. Requires a private scrape to be present.
        final PipelineComponent<LogEntry, SourceOperation> parserComponent = this.privateScrape.getLogParserComponent();
        final PipelineComponent<Object, LogEntry> readerComponent = this.privateScrape.getLogReaderComponent();

        // request the stop on both components first
        readerComponent.getStopRequestState().requestComponentStop(StopRequestSeverity.ABORT, stopReason);
        parserComponent.getStopRequestState().requestComponentStop(StopRequestSeverity.ABORT, stopReason);

        // then synchronize the component
        AbstractSourceMirrorPipelineController.synchronizeComponentShutdown(parserComponent, requesterStopRequest);
        AbstractSourceMirrorPipelineController.synchronizeComponentShutdown(readerComponent, requesterStopRequest);
        } // stopPrivateScrape

    /**
     * Handles reaching the SLAP bookmark. Only relevant when dynamic rules exist or DDL resiliency
     * is enabled. See also calculateSubscriptionStartBookmark.
     */
    public boolean slapReached(StopRequestState requesterStopRequest) throws CdcException, SQLException 
        {
        // Returns false without doing anything when there are neither dynamic rules nor DDL
        // resiliency, or when the subscription is already in replication mode.
        if (getScopeRulesForScraperManager().getDynamicRuleSets().isEmpty()
                && !PrereleaseInfo.isDDLResiliencyEnabled())
            {
            return false; // not an exception
            }

        int subId = getSubscriberProxy().getTgtID();
        if (SrcScraperModeModel.getMode(subId) == SrcScraperModeModel.Mode.DDL_REPLICATION)
            {
            // Already in replication mode
            return false; // not an exception
            }

        // A private scrape is stopped before the mode and checkpoint change; a shared scrape is
        // left running.
        if (!isSharing())
            {
            stopPrivateScrape(StopRequestReason.RESTART_THIS_COMPONENT, requesterStopRequest);
            }

        // Set mode to DDL_REPLICATION immediately
        ScrapedTableContextStorage.getInstance().deleteCheckpoint(subId);
        SrcScraperModeModel.setMode(subId, SrcScraperModeModel.Mode.DDL_REPLICATION);

        // The new replication checkpoint is placed at the SLAP bookmark, not at the start
        // bookmark, with system tables added to the scraper rules.
        ScrapedTableContextStorage.getInstance().checkpoint(
                subId, slapContainer.getView().getCurrentPosition(),
                slapContainer.getView().getCommitPosition(), addSystemTables(getScopeRulesForScraper()));

        // Restart the private scrape from the SLAP bookmark
        if (!isSharing() && !requesterStopRequest.isImmediateOrAbortStopRequested())
            {
            // The restart is skipped when the requester has already asked for an immediate or
            // abort stop.
            restartPrivateScrape(slapContainer.getView(), scopeCheckingRulesForScraper);
            }
        // True means a private scrape was stopped for the switch, whether or not it was restarted;
        // while sharing the result is false.
        return !isSharing();
        } // slapReached

    // ----------------------------------------------------------------------

    public void progressCheckpoint(final MultiJournalCurrentPosition currentPosition, final MultiJournalCommitPosition commitPosition)
        {
        // Writes a checkpoint for this subscription at the given positions with system tables
        // added to the scraper rules; no mode check is done here, so it applies in whatever mode
        // is stored.
        ScrapedTableContextStorage.getInstance().checkpoint(
                getSubscriberProxy().getTgtID(),
                currentPosition,
                commitPosition, 
                addSystemTables(getScopeRulesForScraper()));
        }

    // ----------------------------------------------------------------------

    @TsStatistic
    public abstract MirrorComponent getModerator();

    // ----------------------------------------------------------------------

    public MultiJournalBookmarkContainer getSlapContainer()
    {
    // Returns the container itself, so callers see and can change the SLAP held by this
    // controller.
    return slapContainer;
    }

    // ----------------------------------------------------------------------

    public void parkTable(MetadataModel metadataModel, DbTableName dbTableName, String subName, boolean current) throws CdcException, SQLException
        {
        // Persist parking table
        SrcDynamicParkedTablesModel parkedTablesModel = metadataModel.getSrcDynamicParkedTablesModel();
        // Inserts a parked table row for this subscription with the given current flag; the table
        // ID comes from getting or creating the table's name identity, so a table not yet known
        // gets an ID.
        SrcDynamicParkedTables parkedTable = new SrcDynamicParkedTables();
        parkedTable.setCurrent(current);
        parkedTable.setSubscriptionId(getSubscriberProxy().getTgtID());
        int tableId = TableNamesIdentityModel.getOrCreateTableNamesIdentity(dbTableName.getSchemaName(), dbTableName.getTableName(), "P").getTableId();
        parkedTable.setTableId(tableId);
        parkedTablesModel.insert(parkedTable);
        }

    // ----------------------------------------------------------------------

    public void unconfigureDynamicTable(MetadataModel metadataModel, DbTableName dbTableName) throws ForcefulTerminationException
        {
        // Remove the earliest bookmark of the dynamic table for this subscription

        int subscriptionId = getSubscriberProxy().getTgtID();
        // Undoes a dynamic table's configuration for this subscription: its earliest bookmark is
        // removed from the tracker, its described table and columns are deleted if it was
        // described, and its create-table-sent flag is reset. The identity lookup may create a
        // name identity for a table not yet known.
        EarliestBookmarkTracker ebTracker = EarliestBookmarkTracker.getInstance();
        TableNamesIdentity tableIdentity = TableNamesIdentityModel.getOrCreateTableNamesIdentity(dbTableName.getSchemaName(), dbTableName.getTableName(), "P");
        int tableId = tableIdentity.getTableId();
        ebTracker.removeTableBookmark(subscriptionId, tableId);

        SrcDescribedTablesModel describedTables_persistence = metadataModel.getSrcDescribedTablesModel();
        SrcDescribedColumnsModel describedColumns_persistence = metadataModel.getSrcDescribedColumnsModel();
        SrcDescribedTables undescribedTable = describedTables_persistence.queryBySubscriptionIdAndTableId(subscriptionId, tableId);
        // The subclass hook runs before the delete so it still sees the described table row; when
        // the table was never described, neither the hook nor the deletes run.
        if (undescribedTable != null)
            {
            // Hook for subclasses before the described table is deleted
            delegateDynamicTableUnconfigured(tableIdentity, undescribedTable);
            describedTables_persistence.delete(undescribedTable);
            describedColumns_persistence.deleteByID(subscriptionId, tableId);
            }

        // Table no longer describable, reset CREATETABLE flag
        metadataModel.getSrcCreatedTablesModel().setCreateTableSent(subscriptionId, dbTableName, false);
        }

    /**
     * Called by unconfigureDynamicTable before the described table row and its columns are
     * deleted.
     */
    protected abstract void delegateDynamicTableUnconfigured(TableNamesIdentity tableIdentity, SrcDescribedTables undescribedTable) throws ForcefulTerminationException;
    } // class SourceMirrorSubscriptionController
