package com.galtetix.ts.scrapers.singlescrape;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.PipelineThread;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcDynamicRefreshTables;
import com.galtetix.ts.metadata.generated.SrcSubscriptionBookmarks;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.source.rules.ScopeCheckingRulesCache;
import com.galtetix.ts.source.rules.ScopeCheckingRulesLoader;
import com.galtetix.ts.source.rules.ScopeType;
import com.galtetix.ts.source.rules.SubscriptionScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.TsThreadGroupGlobal;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pipeline stage holding the single scrape node plus one reader context per subscription, and
 * combining the scope rules of all subscriptions into one rule set for the shared scrape.
 */
public class SingleScrapeComponent extends AbstractPipelineComponent<SourceOperation, SourceOperation> {
    private final SharedScrapeController sharedScrapeController;
    /**
     * Guarded by LOCK, like sharedScrapeRulesForParserValid and sharedScrapeRules; it keeps the
     * rules as of the last calculateScopeRulesForParser until invalidateRules runs.
     */
    private ScopeCheckingRules sharedScrapeRulesForParser = null; /* used for decoding (cached) */

    /*
     * 'rules were not calculated' can reflect either rules that have not yet
     * been computed, or computed rules that have been invalidated
     * use invalidateRules() to update
     */
    private boolean sharedScrapeRulesForParserValid = false;
    private ScopeCheckingRules sharedScrapeRules = null; /* used for out-of-scope calculations (lazily computed) */
    private final Object LOCK = new Object();

    private InterthreadObjectQueue commandQueue;
    private SingleScrapeInfo singleScrapeInfo;

    /**
     * Map from SubscriptionName to SingleScrapeSubscriptionContext (Reader objects).
     *
     * An explicit iterator (subsIterator) is kept so that iteration can continue
     * across passes through the subscriptions.
     *
     * Adding and removing entries synchronizes on singleScrapeSubscriptions.
     */
    private final LinkedHashMap<String, SingleScrapeSubscriptionContext> singleScrapeSubscriptions = new LinkedHashMap<>();
    /**
     * Reset to null whenever a context is added, because an iterator over a LinkedHashMap fails
     * with ConcurrentModificationException once the map is structurally changed.
     */
    private Iterator<SingleScrapeSubscriptionContext> subsIterator = null;

    public SingleScrapeComponent(SharedScrapeController controllerIn,
                                 PipelineComponent.Scope scope) {
        super(controllerIn, "SHARED SCRAPE STAGE", scope, DebugCategories.SCRAPE, new PipelineStopRequestState());
        sharedScrapeController = controllerIn;
        commandQueue = controllerIn.getCommandQueue();
    }

    @TsStatistic
    public ChangeLog getChangeLog(){
        return ChangeLog.getInstance();
    }

    Iterator<SingleScrapeSubscriptionContext> getSubsIterator() {
        return subsIterator;
    }

    void setSubsIterator(Iterator<SingleScrapeSubscriptionContext> subIterator) {
        this.subsIterator = subIterator;
    }

    /**
     * Returns the live map, not a copy; code that iterates it must hold its monitor to stay
     * consistent with the synchronized put and remove.
     */
    public Map<String, SingleScrapeSubscriptionContext> getFanOutSubscriptions() {
        return singleScrapeSubscriptions;
    }

    public SingleScrapeSubscriptionContext getSubscriptionContext(String subName) {
        return singleScrapeSubscriptions.get(subName);
    }

    /**
     * Removes the SubscriptionContext from the list of active ones whenever unbound
     */
    void removeSubscriptionContext(String subName) {
        // Map removal and the idle-subscription count change together under the map's monitor.
        // singleScrapeInfo must already exist, so this only works after
        // delegateCreatePipelineNodes.
        synchronized (singleScrapeSubscriptions) {
            singleScrapeSubscriptions.remove(subName);
            singleScrapeInfo.getSingleScrapeThreadObj().decNumIdleSubs();
        }
    }

    public PipelineNode<?, SourceOperation> getOutputNodeForSubscription(String subName) {
        PipelineNode<?, SourceOperation> node;
        synchronized (singleScrapeSubscriptions) {
            node = singleScrapeSubscriptions.get(subName);
        }
        return node;
    }

    /**
     * The successor is matched by its subscription name; null when no reader context is registered
     * for it.
     */
    @Override
    public PipelineNode<?, SourceOperation> getOutputNode(PipelineComponent<?, ?> successor) {
        return getOutputNodeForSubscription(successor.getPipelineController().getSubscriptionName());
    }

    /**
     * No-op.
     */
    @Override
    public void setSuccessorComponent(PipelineComponent<?, ?> successor) {
    }

    @Override
    protected PipelineThread createPipelineThread(PipelineJob job,
                                                  String subscriptionName) {
        return new PipelineThread(TsThreadGroupGlobal.getThreadGroup(), job, job.getJobName(), subscriptionName);
    }


    /**
     * Returns the pipeline nodes: the single scrape node followed by
     * one subscription context per subscription.
     */
    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
        // singleScrapeInfo is created first because every subscription context constructor takes
        // it. The list holds that node first, then the contexts in map insertion order.
        List<PipelineNode<?, ?>> result = new ArrayList<>();

        /**
         * Single Scrape thread and associate Sub Scrape Threads
         */
        singleScrapeInfo = new SingleScrapeInfo(this, commandQueue);
        /** Add singleScrapeInfo to the list **/
        result.add(singleScrapeInfo);

        createSubscriptionContextFromMetadata();
        result.addAll(singleScrapeSubscriptions.values());

        return result;
    }

    @Override
    protected void identifyInputOutputNodes() {
        // Output nodes are per subscription and are resolved through getOutputNode, so there is no
        // single output node.
        inputNode = singleScrapeInfo;
        /** no output nodes? */
        outputNode = null;
    }

    /**
     * Create 'Sub Scrape Context' from the Metadata information.
     * These are fan-out readers. We create one context per subscription here.
     */

    private void createSubscriptionContextFromMetadata() throws CdcException {
        // One metadata model serves every subscription and is closed in the finally even when a
        // context fails to build.
        MetadataModel metadataModel = new MetadataModel();
        try {
            ArrayList<TsTargets> subscriptions = metadataModel.getTsTargetsModel().queryAll();

            for (TsTargets subscription : subscriptions) {
                createSubscriptionContextOnStartup(subscription, metadataModel);
            }
        } finally {
            metadataModel.close();
        }
    }

    /**
     * Constructs a reader context for the given subscription, loads its scope rules
     * and registers the context in the subscription map.
     *
     * @param subscription the subscription to use, which is created from a row in ts_targets
     * @throws CdcException
     */
    private void createSubscriptionContextOnStartup(TsTargets subscription, MetadataModel mdModel) throws CdcException {
        String subName = subscription.getTgtname();
        SingleScrapeSubscriptionContext subContext = new SingleScrapeSubscriptionContext(this, singleScrapeInfo, subName);

        // Dynamic rule sets come from the previous rule sets. Parked, static mirror and static
        // refresh tables come from the current ones.
        SubscriptionScopeCheckingRules oldRules = ScopeCheckingRulesLoader.createForPreviousRuleSets(mdModel, subName);
        SubscriptionScopeCheckingRules newRules = ScopeCheckingRulesLoader.createForCurrentRuleSets(mdModel, subName);
        SharedScrapeScopeChecker rulesForSharedScrape = subContext.getRulesForSharedScrape();

        /** Rule Sets */
        rulesForSharedScrape.getDynamicRules().addAll(oldRules.getDynamicRuleSets());

        rulesForSharedScrape.getDynamicParkedTables().addAll(newRules.getDynamicParkedTables());
        // Static mirror active and static mirror parked tables both go into the same static mirror
        // set.
        rulesForSharedScrape.getStaticMirrorTables().addAll(newRules.getStaticMirrorActiveTables());
        rulesForSharedScrape.getStaticMirrorTables().addAll(newRules.getStaticMirrorParkedTables());
        rulesForSharedScrape.getStaticRefreshTables().addAll(newRules.getStaticRefreshTables());

        addDynamicActiveTables(rulesForSharedScrape.getDynamicActiveTables(),
                newRules, subscription.getTgtid(), mdModel);
        // The context is registered only after all its rules load, so a failure above leaves the
        // map without this subscription.
        singleScrapeSubscriptions.put(subName, subContext);
    }

    /**
     * Dynamic active tables are the subscription's dynamic refresh tables plus tables with an
     * ACTIVE bookmark. All are qualified with the subscription's source database name, and the
     * HashSet drops duplicates.
     */
    private void addDynamicActiveTables(HashSet<DbTableName> tables,
                                        SubscriptionScopeCheckingRules newRules, int subscriptionId, MetadataModel metadataModel) {
        ArrayList<SrcDynamicRefreshTables> refreshedTables =
                metadataModel.getSrcDynamicRefreshTablesModel().queryBySubscriptionId(
                        subscriptionId);
        String dbName = MetadataManager.getMetadataManager().getSourceDatabaseNameForSub(subscriptionId);

        for(SrcDynamicRefreshTables table : refreshedTables) {
            TableNamesIdentity identity  = metadataModel.getTableNamesIdentityModel().queryByID(table.getTableId());
            tables.add(DbTableName.getDbTableName(dbName,
                    identity.getSchemaName(),
                    identity.getTableName()));
        }

        ArrayList<SrcSubscriptionBookmarks> subscriptionBookmarks =
                metadataModel.getSrcSubscriptionBookmarksModel().queryBySubId(subscriptionId);

        for(SrcSubscriptionBookmarks subscriptionBookmark : subscriptionBookmarks) {
            if(subscriptionBookmark.getBookmarkType() == JournalBookmark.JournalBookmarkType.ACTIVE.getBookmarkTypeValue()) {
                TableNamesIdentity identity  = metadataModel.getTableNamesIdentityModel().queryByID(
                        subscriptionBookmark.getDescribedTableId());
                // ACTIVE-bookmarked tables that the current rules scope as STATIC are not counted
                // as dynamic active.
                if(newRules.getTableScope(identity.getSchemaName(),
                        identity.getTableName()) != ScopeType.STATIC) {
                    tables.add(DbTableName.getDbTableName(dbName,
                            identity.getSchemaName(),
                            identity.getTableName()));
                }
            }
        }
    }

    /**
     * add a reader
     * @param subName
     * @return SubscriptionContext
     * @throws CdcException
     * @throws SQLException
     */
    public SingleScrapeSubscriptionContext getOrCreateSubscriptionContext(String subName, boolean sharedScrapeStartup)
                                       throws CdcException, SQLException {
        // An existing context is returned unchanged and sharedScrapeStartup is ignored for it.
        SingleScrapeSubscriptionContext retVal = singleScrapeSubscriptions.get(subName);
        if (retVal == null) {
            /*
             * The subscription is not in the map yet, so create a reader for it.
             */
            retVal = new SingleScrapeSubscriptionContext(this, singleScrapeInfo, subName);

            // During shared scrape startup the new node is not initialized here.
            if(!sharedScrapeStartup){
                /** Initialize Reader Thread in case of added tables */
                retVal.initializeNode(null);
            }

            /* invalidate the iterator */
            subsIterator = null;
            synchronized (singleScrapeSubscriptions) {
                singleScrapeSubscriptions.put(subName, retVal);
                singleScrapeInfo.getSingleScrapeThreadObj().incNumIdleSubs();
            }
        }
        return retVal;
    }

    /**
     * Bookmark change - passed on to the single scrape thread
     * @throws CdcException
     */
    public void bookmarkChanged(int subId, boolean manuallySet) throws ChangeLogException, CdcException, SQLException {
        singleScrapeInfo.getSingleScrapeThreadObj().processBookmarkChange(subId, manuallySet);
    }

    public SharedScrapeController getSharedScrapeController() {
        return sharedScrapeController;
    }

    public SingleScrapeInfo getSingleScrapeInfo(){
        return singleScrapeInfo;
    }

    public SingleScrapeThread getSingleScrapeThreadObj(){ return singleScrapeInfo.getSingleScrapeThreadObj(); }

    public PipelineThread getSingleScrapePipelineThread() {

        PipelineThread[] threads = getComponentWorkers();
        PipelineThread thread;
        if (threads.length > 0) {
            // Null until the component has created its worker threads.
            thread = threads[0];  // there should only be one component thread for this component
        } else {
            thread = null;
        }
        return thread;
    }

    /**
     * Gets the set of scope checking rules used by the parser.
     * This MUST reflect the computed rules at the moment in time
     * when the rules were copied. This getter assumes that
     * calculateScopeRulesForParser has been called already.
     * Note that we do support null results. Callers of this getter
     * should directly query the parser DO NOT stash the results
     * and then use them later!
     */
    public ScopeCheckingRules getScopeRulesForParser() {
        return sharedScrapeRulesForParser;
    }

    /**
     * Drops the cached rules so that they are recalculated on next use,
     * and flags the rule change in the properties.
     */
    public void invalidateRules() {
        // Both caches are cleared under LOCK, so the next getRules or calculateScopeRulesForParser
        // rebuilds from the current contexts. A property failure surfaces as NecessityException.
        synchronized (LOCK) {
            sharedScrapeRulesForParserValid = false;
            sharedScrapeRules = null;
            setSharedScrapeRulesChangedToTrue();
        }
    }

    /**
     * Calculates the scope checking rules used by the parser,
     * unless the cached ones are still valid.
     */
    public void calculateScopeRulesForParser() {
        synchronized (LOCK) {
            if (sharedScrapeRulesForParserValid) {
                return;
            }
            // getRules takes LOCK again; Java monitors are reentrant, so this does not block.
            sharedScrapeRulesForParser = getRules();
            sharedScrapeRulesForParserValid = true;
        }
    }

    public ScopeCheckingRules getRules() {
        synchronized (LOCK) {
            if (sharedScrapeRules == null) {
                // Built lazily on first use after creation or after invalidateRules.
                sharedScrapeRules = buildSharedScrapeScopeRules();
            }
            return sharedScrapeRules;
        }
    }

    /**
     * Builds the combined set of rules of all subscriptions for sharedScrape.
     */
    private ScopeCheckingRules buildSharedScrapeScopeRules() {
        /*
         * Union all the static scope rules.
         */
        HashSet<DbTableName> includedTables = new HashSet<>();

        HashSet<DbTableName> excludedTables = new HashSet<>();
        ArrayList<ScopeCheckingRules.RuleSet> rules = new ArrayList<>();

        synchronized (singleScrapeSubscriptions) {
            for (SingleScrapeSubscriptionContext subscriptionContext : singleScrapeSubscriptions.values()) {
                // The helper returns a new excluded set rather than changing the one passed in, so the
                // result must be reassigned here.
                excludedTables = SingleScrapeComponent.addRulesFromSubscription(includedTables, excludedTables, rules,
                        subscriptionContext);
            }
        }
        return new ScopeCheckingRules(includedTables, excludedTables, rules);
    }


    /**
     * Example: A statically refreshes T and B statically mirrors T. After A the excluded set is
     * {T}. In B's pass T is dropped because B mirrors it and neither refreshes nor parks it,
     * leaving excluded {} and included {T}. In the reverse order, A's refresh of T is skipped
     * because T is already included, with the same result.
     */
    static HashSet<DbTableName> addRulesFromSubscription(HashSet<DbTableName> includedTables,
                                                                 HashSet<DbTableName> combinedExcludedTables,
                                                                 ArrayList<ScopeCheckingRules.RuleSet> rules,
                                                                 SingleScrapeSubscriptionContext subscriptionContext) {
        HashSet<DbTableName> result = new HashSet<>();
        /*
         * Add static rules:
         * 1. Drop any tables from the combinedExcludedTables list that
         *     a. are not in the subscriptions' refresh table list
         *     b. are not in the subscriptions' parked table list
         *     c. are either 1) in the subscription's dynamic active table list already
         *                   2) in the subscription's static mirror table list already
         *                   3) matching one of the subscription's dynamic rules (match)
         */
        for (DbTableName table : combinedExcludedTables) {
            // The table stays excluded if this subscription refreshes or parks it, or if the
            // subscription does not include it through its dynamic active tables, static mirror
            // tables or dynamic rules.
            if (!subscriptionContext.getRulesForSharedScrape().getStaticRefreshTables().contains(table)
                    && !subscriptionContext.getRulesForSharedScrape().getDynamicParkedTables().contains(table)
                    && ((subscriptionContext.getRulesForSharedScrape().getDynamicActiveTables().contains(table)
                       || subscriptionContext.getRulesForSharedScrape().getStaticMirrorTables().contains(table))
                       || match(table, subscriptionContext.getRulesForSharedScrape().getDynamicRules()))) {
                continue;
            }
            result.add(table);
        }
        /*
         * 2. Exclude each of the subscription's static refresh tables unless the table
         *    a. is already in the includedTables set or part of the dynamic rules, and
         *    b. is not in the combinedExcludedTables list
         */
        for (DbTableName table : subscriptionContext.getRulesForSharedScrape().getStaticRefreshTables()) {
            // Checked against includedTables and rules before this subscription's own tables and
            // rules are merged in below. This order keeps a subscription's own mirror tables from
            // cancelling its own refresh or parked exclusions.
            if (!combinedExcludedTables.contains(table)
                    && (includedTables.contains(table) || match(table, rules))) {
                continue;
            }
            result.add(table);
        }
        /*
         * 3. Exclude each of the subscription's parked tables unless the table
         *    a. is already in the includedTables set or part of the dynamic rules, and
         *    b. is not in the combinedExcludedTables list
         */
        for (DbTableName table : subscriptionContext.getRulesForSharedScrape().getDynamicParkedTables()) {
            if (!combinedExcludedTables.contains(table)
                    && (includedTables.contains(table) || match(table, rules))) {
                continue;
            }
            result.add(table);
        }
        /* 4. Replace combinedExcludedTables by the list in result;
         * 5. update the includedTables set with the dynamicActiveTables, and
         *    the static mirror tables
         * 6. add this subscriptions set of dynamic rules to the global set.
         */
        combinedExcludedTables = result;

        // Merged only after the exclusion steps, since steps 2 and 3 must see the other
        // subscriptions' inclusions only.
        includedTables.addAll(subscriptionContext.getRulesForSharedScrape().getDynamicActiveTables());
        includedTables.addAll(subscriptionContext.getRulesForSharedScrape().getStaticMirrorTables());
        rules.addAll(subscriptionContext.getRulesForSharedScrape().getDynamicRules());

        return combinedExcludedTables;
    }

    private void setSharedScrapeRulesChangedToTrue() {
        try {
            TsProperties.setSharedScrapeRulesChanged(true);
        } catch (TsPropertyException e) {
            throw new NecessityException(e);
        }
    }

    private static boolean match(DbTableName table, ArrayList<ScopeCheckingRules.RuleSet> ruleSets) {
        RULE_SETS:
        for (ScopeCheckingRules.RuleSet ruleSet : ruleSets) {
            // A rule set applies only when its schema name equals the table's schema exactly.
            if (ruleSet.getSchemaName().equals(table.getSchemaName())) {
                for (ScopeCheckingRules.Rule rule : ruleSet.getExcludeRule()) {
                    if (match(table.getTableName(), rule)) {
                        // An exclude hit rules out only this rule set; a later rule set for the
                        // same schema can still include the table.
                        continue RULE_SETS;
                    }
                }
                for (ScopeCheckingRules.Rule rule : ruleSet.getIncludeRule()) {
                    if (match(table.getTableName(), rule)) {
                        /* the table is in scope iff it is included and not excluded */
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean match(String tableName, ScopeCheckingRules.Rule rule) {
        String errorString;
        // Match codes: 0 exact, 1 prefix, 2 substring, 3 suffix, all case-sensitive String
        // comparisons.
        switch (rule.getMatch()) {
            case 0: {
                return tableName.equals(rule.getPattern());
            }
            case 1: {
                return tableName.startsWith(rule.getPattern());
            }
            case 2: {
                return tableName.contains(rule.getPattern());
            }
            case 3: {
                return tableName.endsWith(rule.getPattern());
            }
            default: {
                errorString = "Unknown rule match pattern: " + rule.getMatch();
                // An unknown match code fails the necessity check; if that returns, the rule
                // counts as no match.
                Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage, errorString));
            }
        }
        return false;
    }

    /*!  I N S C O P E   M E T H O D S
    ===================================================================================================================================================
    */

    /**
     * ScopeCheckingRules must be an instance of the object
     * used by the decoder.  DO NOT look up the rules yourself.
     * Send in a cached version of the rules. The rules can
     * change as the component is running.
     */
    public static boolean inScope(SourceOperation row, ScopeCheckingRulesCache rules){
        // The rules must be the cached instance the decoder uses, passed in rather than looked up,
        // because they can change while the component runs.
        return row.isInScope(rules);
    }
}
