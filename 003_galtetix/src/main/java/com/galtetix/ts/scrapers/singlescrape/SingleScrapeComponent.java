/*
 * Pipeline component that keeps one SingleScrapeSubscriptionContext per subscription behind a
 * single SingleScrapeInfo node, and folds the scope of all contexts into one ScopeCheckingRules.
 * Building the pipeline creates the SingleScrapeInfo first, then a context for each subscription
 * in the metadata; contexts can also be added later through getOrCreateSubscriptionContext.
 * SingleScrapeInfo is the input node, and each downstream component gets the context of its own
 * subscription as its output node. The combined rules are built lazily under LOCK and cached until
 * invalidateRules, and they are copied into a separate parser snapshot only by
 * calculateScopeRulesForParser.
 */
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
import com.galtetix.ts.scrapers.operations.LoadStartOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.TableOperation;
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

public class SingleScrapeComponent extends AbstractPipelineComponent<SourceOperation, SourceOperation>
{

	// -----------------------------------------------------------------------
	// Instance data members
	// -----------------------------------------------------------------------

	private final SharedScrapeController sharedScrapeController;

	/**
	 * The consolidated scope rules from the combined old and current scope definitions, as of the last call of calculateScopeRulesForParser().
	 */
	private ScopeCheckingRules sharedScrapeRulesForParser = null;

	/**
	 * Flag to indicate whether sharedScrapeRulesForParser has been calculated since the most recent relevant scope change
	 */
	private boolean sharedScrapeRulesForParserValid = false;

	/**
	 * A lazily-built cache of the the consolidated scope rules from the combined old and current scope definitions.
	 */
	private ScopeCheckingRules sharedScrapeRules = null;

	/**
	 * Guards sharedScrapeRules, sharedScrapeRulesForParser and its valid flag; the map of contexts
	 * has its own monitor, so building the rules takes LOCK first and then the map monitor.
	 */
	private final Object LOCK = new Object();
	/**
	 * Taken from the controller at construction and passed to SingleScrapeInfo when the nodes are
	 * created.
	 */
	private InterthreadObjectQueue commandQueue;
	/** The parent of all the other components in this subsystem */
	private SingleScrapeInfo singleScrapeInfo;

	/**
	 * Subscription contexts by subscription name.
	 */
	private final LinkedHashMap<String, SingleScrapeSubscriptionContext> singleScrapeSubscriptions = new LinkedHashMap<String, SingleScrapeSubscriptionContext>();

	/**
	 * Set to null whenever getOrCreateSubscriptionContext adds a context, since an iterator taken
	 * before the insertion no longer matches the map.
	 */
	private Iterator<SingleScrapeSubscriptionContext> subsIterator = null;

	public SingleScrapeComponent(SharedScrapeController sharedScrapeController, PipelineComponent.Scope inRole)
	{
		super(sharedScrapeController, "SHARED SCRAPE STAGE", inRole, DebugCategories.SCRAPE, new PipelineStopRequestState());
		this.sharedScrapeController = sharedScrapeController;
		commandQueue = sharedScrapeController.getCommandQueue();
	}

	/**
	 * Returns the process-wide ChangeLog instance rather than one owned by this component.
	 */
	@TsStatistic
	public ChangeLog getChangeLog()
	{
		return ChangeLog.getInstance();
	}

	// -----------------------------------------------------------------------
	// Public interface -- accessors
	// -----------------------------------------------------------------------

	Iterator<SingleScrapeSubscriptionContext> getSubsIterator()
	{
		return subsIterator;
	}

	void setSubsIterator(Iterator<SingleScrapeSubscriptionContext> subIterator)
	{
		this.subsIterator = subIterator;
	}

	public Map<String, SingleScrapeSubscriptionContext> getFanOutSubscriptions()
	{
		return singleScrapeSubscriptions;
	}

	public SingleScrapeSubscriptionContext getSubscriptionContext(String subName)
	{
		return singleScrapeSubscriptions.get(subName);
	}

	/**
	 * Drops the context and lowers the idle-subscription count under the map lock, pairing with
	 * the increment in getOrCreateSubscriptionContext; it needs singleScrapeInfo, so it works only
	 * once the nodes exist.
	 */
	void removeSubscriptionContext(String subName)
	{
		synchronized (singleScrapeSubscriptions)
		{
			singleScrapeSubscriptions.remove(subName);
			singleScrapeInfo.getSingleScrapeThreadObj().decNumIdleSubs();
		}
	}

	public PipelineNode<?, SourceOperation> getOutputNodeForSubscription(String subscriptionName)
	{
		synchronized (singleScrapeSubscriptions)
		{
			return singleScrapeSubscriptions.get(subscriptionName);
		}
	}

	// -----------------------------------------------------------------------
	// Public interface -- connecting with other modules
	// -----------------------------------------------------------------------

	@Override
	public PipelineNode<?, SourceOperation> getOutputNode(PipelineComponent<?, ?> targetComponent)
	{
		// Routes by the subscription name of the target's controller, and returns null when no
		// context exists for that subscription.
		return getOutputNodeForSubscription(targetComponent.getPipelineController().getSubscriptionName());
	}

	@Override
	public void setSuccessorComponent(PipelineComponent<?, ?> targetComponent)
	{
		// Do nothing.
	}

	// -----------------------------------------------------------------------
	// Public interface -- implementation of AbstractComponent
	// -----------------------------------------------------------------------

	@Override
	protected PipelineThread createPipelineThread(PipelineJob pipelineJob, String subscriptionName)
	{
		// Workers run in the global thread group and are named after their job.
		return new PipelineThread(TsThreadGroupGlobal.getThreadGroup(), pipelineJob, pipelineJob.getJobName(), subscriptionName);
	}

	@Override
	protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException
	{
		// SingleScrapeInfo must be built before the contexts, because every context is constructed
		// with it; the list holds it first, followed by the contexts in map order.
		final List<PipelineNode<?, ?>> result = new ArrayList<PipelineNode<?, ?>>();

		singleScrapeInfo = new SingleScrapeInfo(this, commandQueue);
		result.add(singleScrapeInfo);

		createSubscriptionContextFromMetadata();
		result.addAll(singleScrapeSubscriptions.values());

		return result;
	}

	@Override
	protected void identifyInputOutputNodes()
	{
		inputNode = singleScrapeInfo;
		// There is no single output node: downstream components reach their per-subscription
		// context through getOutputNode.
		outputNode = null;
	}

	// -----------------------------------------------------------------------
	// Public interface -- class-specific functions
	// -----------------------------------------------------------------------

	/**
	 * Create a subscription context for every subscription found in the metadata.
	 */
	private void createSubscriptionContextFromMetadata() throws CdcException
	{
		// The model is closed in the finally block even when a query or a context creation throws;
		// contexts created before the failure stay in the map.
		final MetadataModel metadataModel = new MetadataModel();
		try
		{
			final ArrayList<TsTargets> subscriptions = metadataModel.getTsTargetsModel().queryAll();

			for (TsTargets subscription : subscriptions)
			{
				createSubscriptionContextOnStartup(subscription, metadataModel);
			}
		}
		finally
		{
			metadataModel.close();
		}
	}

	/**
	 * Invoked during startup for each subscription. Creates its SingleScrapeSubscriptionContext and
	 * fills the shared scrape scope from the previous and current rule sets in the metadata.
	 *
	 * @param subscription The subscription to create a SingleScrapeSubscriptionContext for
	 */
	private void createSubscriptionContextOnStartup(TsTargets subscription, MetadataModel mdModel) throws CdcException
	{
		final String subName = subscription.getTgtname();
		final SingleScrapeSubscriptionContext subContext = new SingleScrapeSubscriptionContext(this, singleScrapeInfo, subName);

		final SubscriptionScopeCheckingRules oldRules = ScopeCheckingRulesLoader.createForPreviousRuleSets(mdModel, subName);
		final SubscriptionScopeCheckingRules newRules = ScopeCheckingRulesLoader.createForCurrentRuleSets(mdModel, subName);
		final SharedScrapeScopeChecker rulesForSharedScrape = subContext.getRulesForSharedScrape();

		// Dynamic rules come from the previous rule sets, while every table set comes from the
		// current ones; the static mirror set receives both active and parked mirror tables.
		rulesForSharedScrape.getDynamicRules().addAll(oldRules.getDynamicRuleSets());
		rulesForSharedScrape.getDynamicParkedTables().addAll(newRules.getDynamicParkedTables());
		rulesForSharedScrape.getStaticMirrorTables().addAll(newRules.getStaticMirrorActiveTables());
		rulesForSharedScrape.getStaticMirrorTables().addAll(newRules.getStaticMirrorParkedTables());
		rulesForSharedScrape.getStaticRefreshTables().addAll(newRules.getStaticRefreshTables());

		addDynamicActiveTables(rulesForSharedScrape.getDynamicActiveTables(), newRules, subscription.getTgtid(), mdModel);

		// Unlike getOrCreateSubscriptionContext, this does not raise the idle-subscription count,
		// and a later entry with the same name replaces this one.
		singleScrapeSubscriptions.put(subName, subContext);
	}

	/**
	 * Fills toAdd with dynamic active tables from two sources, each qualified with the
	 * subscription's source database name: every table recorded as dynamically refreshed, and
	 * every table with an ACTIVE bookmark. Example: an ACTIVE bookmark on S.T is skipped when the
	 * current rules give S.T a STATIC scope and is added otherwise, while a refreshed S.T is added
	 * whatever its scope.
	 */
	private void addDynamicActiveTables(final HashSet<DbTableName> toAdd, final SubscriptionScopeCheckingRules rules, final int subId, final MetadataModel mdModel)
	{
		final ArrayList<SrcDynamicRefreshTables> refreshedTables = mdModel.getSrcDynamicRefreshTablesModel().queryBySubscriptionId(subId);
		final String dbName = MetadataManager.getMetadataManager().getSourceDatabaseNameForSub(subId);

		for (SrcDynamicRefreshTables refreshedTable : refreshedTables)
		{
			TableNamesIdentity t = mdModel.getTableNamesIdentityModel().queryByID(refreshedTable.getTableId());
			toAdd.add(DbTableName.getDbTableName(dbName, t.getSchemaName(), t.getTableName()));
		}

		// Tables with an active bookmark count as dynamic active unless their current scope is static
		final ArrayList<SrcSubscriptionBookmarks> subscriptionBookmarks = mdModel.getSrcSubscriptionBookmarksModel().queryBySubId(subId);
		for (SrcSubscriptionBookmarks subscriptionBookmark : subscriptionBookmarks)
		{
			if (subscriptionBookmark.getBookmarkType() == JournalBookmark.JournalBookmarkType.ACTIVE.getBookmarkTypeValue())
			{
				TableNamesIdentity table = mdModel.getTableNamesIdentityModel().queryByID(subscriptionBookmark.getDescribedTableId());
				if (rules.getTableScope(table.getSchemaName(), table.getTableName()) != ScopeType.STATIC)
				{
					toAdd.add(DbTableName.getDbTableName(dbName, table.getSchemaName(), table.getTableName()));
				}
			}
		}
	}

	/**
	 * Obtain the SingleScrapeSubscriptionContext for a subscription, creating it if necessary.
	 */
	public SingleScrapeSubscriptionContext getOrCreateSubscriptionContext(String subName, boolean sharedScrapeStartup) throws CdcException, SQLException
	{
		// The lookup and the insertion happen together under the map lock.
		SingleScrapeSubscriptionContext retVal;
		synchronized (singleScrapeSubscriptions)
		{
			retVal = singleScrapeSubscriptions.get(subName);

			// Only a newly created context raises the idle-subscription count, and an existing one
			// is returned unchanged. With sharedScrapeStartup true the new context is stored
			// without initializeNode; otherwise it is initialised with null straight away.
			if (retVal == null)
			{
				retVal = new SingleScrapeSubscriptionContext(this, singleScrapeInfo, subName);
				if(!sharedScrapeStartup)
				{
					retVal.initializeNode(null);
				}
				subsIterator = null;

				singleScrapeSubscriptions.put(subName, retVal);
                singleScrapeInfo.getSingleScrapeThreadObj().incNumIdleSubs();
			}
		}

		return retVal;
	}

	public void bookmarkChanged(int subId, boolean bSetByUser) throws ChangeLogException, CdcException, SQLException
	{
		// Delegates to the scrape thread, which exists only after SingleScrapeInfo has created its
		// pipeline job.
		singleScrapeInfo.getSingleScrapeThreadObj().processBookmarkChange(subId, bSetByUser);
	}

	// -----------------------------------------------------------------------
	// Public interface -- accessors.
	// -----------------------------------------------------------------------

	public SharedScrapeController getSharedScrapeController()
	{
		return sharedScrapeController;
	}

	public SingleScrapeInfo getSingleScrapeInfo()
	{
		return singleScrapeInfo;
	}

	public SingleScrapeThread getSingleScrapeThreadObj()
	{
		return singleScrapeInfo.getSingleScrapeThreadObj();
	}

	public PipelineThread getSingleScrapePipelineThread()
	{
		// The first component worker is taken as the scrape thread; returns null when there are no
		// workers yet.
		PipelineThread singleScrapePipelineThread = null;
		final PipelineThread[] componentWorkers = getComponentWorkers();
		if (componentWorkers.length > 0)
		{
			singleScrapePipelineThread = componentWorkers[0];
		}
		return singleScrapePipelineThread;
	}

	// -----------------------------------------------------------------------
	// Public interface -- Recalculation of scope rules for parser
	// -----------------------------------------------------------------------

	public ScopeCheckingRules getScopeRulesForParser()
	{
		// Read without LOCK. It stays null until calculateScopeRulesForParser first runs, and
		// after invalidateRules it keeps the previous snapshot until it is recalculated.
		return sharedScrapeRulesForParser;
	}

	/**
	 * Invalidate the cached version of the consolidated Shared Scrape scope rules.
	 * The next time a calculation of the consolidated scope is made, for the parser
	 * or for the SharedScrape, a new value will be calculated.
	 */
	public void invalidateRules()
	{
		// Also sets the shared-scrape-rules-changed property; if that fails, a NecessityException
		// leaves this method with both caches already cleared.
		synchronized (LOCK)
		{
			sharedScrapeRulesForParserValid = false;
			sharedScrapeRules = null;
			setSharedScrapeRulesChangedToTrue();
		}
	}

	public void calculateScopeRulesForParser()
	{
		synchronized (LOCK)
		{
			if (sharedScrapeRulesForParserValid)
			{
				return;
			}

			// Calls getRules while holding LOCK; Java monitors are re-entrant, so the nested
			// synchronized block does not block.
			sharedScrapeRulesForParser = getRules();
			sharedScrapeRulesForParserValid = true;
		}
	}

	public ScopeCheckingRules getRules()
	{
		synchronized (LOCK)
		{
			// Built at most once per invalidation, and the returned object is shared by every
			// caller, including the parser snapshot.
			if (this.sharedScrapeRules == null)
			{
				this.sharedScrapeRules = buildSharedScrapeScopeRules();
			}
			return this.sharedScrapeRules;
		}
	}

	private ScopeCheckingRules buildSharedScrapeScopeRules()
	{
		// Fold the scope of every subscription, in order, into one set of included tables, excluded tables and rules.
		final HashSet<DbTableName> combinedIncludedTables = new HashSet<DbTableName>();
		// Not final, because each fold step replaces it with the new set returned by
		// addRulesFromSubscription.
		HashSet<DbTableName> combinedExcludedTables = new HashSet<DbTableName>();
		final ArrayList<ScopeCheckingRules.RuleSet> combinedRules = new ArrayList<ScopeCheckingRules.RuleSet>();

		// Contexts are visited in the LinkedHashMap's insertion order, and the map lock keeps
		// removeSubscriptionContext and getOrCreateSubscriptionContext from changing the map
		// during the fold.
		synchronized (singleScrapeSubscriptions)
		{
			for (SingleScrapeSubscriptionContext subscriptionContext : singleScrapeSubscriptions.values())
			{
				combinedExcludedTables = addRulesFromSubscription(combinedIncludedTables, combinedExcludedTables, combinedRules, subscriptionContext);
			}
		}

		return new ScopeCheckingRules(combinedIncludedTables, combinedExcludedTables, combinedRules);
	}

	/**
	 * Folds one subscription into the running totals: combinedIncludedTables and combinedRules
	 * grow in place, while the excluded set is rebuilt and returned, so the caller must keep the
	 * return value. This subscription's own includes are added only after its exclusions are
	 * computed, so they do not cancel its own refreshed or parked tables. Example: A refreshes T,
	 * then B mirrors T; after A, T is excluded, and B's mirror clears that exclusion and adds T to
	 * the included set. With the order reversed, A's refresh of T is skipped because T is already
	 * included, which gives the same result.
	 */
	static HashSet<DbTableName> addRulesFromSubscription(final HashSet<DbTableName> combinedIncludedTables, HashSet<DbTableName> combinedExcludedTables,
			final ArrayList<ScopeCheckingRules.RuleSet> combinedRules, final SingleScrapeSubscriptionContext subscriptionContext)
	{
		final HashSet<DbTableName> tablesToExclude = new HashSet<DbTableName>();

		// A table excluded so far stays excluded unless this subscription includes it without refreshing or parking it
		for (DbTableName dbTableName : combinedExcludedTables)
		{
			if (!subscriptionContext.getRulesForSharedScrape().getStaticRefreshTables().contains(dbTableName)
					&& !subscriptionContext.getRulesForSharedScrape().getDynamicParkedTables().contains(dbTableName)
					&& (subscriptionContext.getRulesForSharedScrape().getDynamicActiveTables().contains(dbTableName)
							|| subscriptionContext.getRulesForSharedScrape().getStaticMirrorTables().contains(dbTableName)
							|| match(dbTableName, subscriptionContext.getRulesForSharedScrape().getDynamicRules())))
			{
				continue;
			}
			tablesToExclude.add(dbTableName);
		}

		// Refreshed and parked tables of this subscription are excluded unless the subscriptions so far include them
		for (DbTableName dbTableName : subscriptionContext.getRulesForSharedScrape().getStaticRefreshTables())
		{
			// A refreshed table is excluded if an earlier subscription excluded it, or if no
			// earlier subscription includes it by name or by rule.
			if (!combinedExcludedTables.contains(dbTableName) && (combinedIncludedTables.contains(dbTableName) || match(dbTableName, combinedRules)))
			{
				continue;
			}
			tablesToExclude.add(dbTableName);
		}

		// Parked tables go through the same test as refreshed tables.
		for (DbTableName dbTableName : subscriptionContext.getRulesForSharedScrape().getDynamicParkedTables())
		{
			if (!combinedExcludedTables.contains(dbTableName) && (combinedIncludedTables.contains(dbTableName) || match(dbTableName, combinedRules)))
			{
				continue;
			}
			tablesToExclude.add(dbTableName);
		}

		combinedExcludedTables = tablesToExclude;

		combinedIncludedTables.addAll(subscriptionContext.getRulesForSharedScrape().getDynamicActiveTables());
		combinedIncludedTables.addAll(subscriptionContext.getRulesForSharedScrape().getStaticMirrorTables());
		combinedRules.addAll(subscriptionContext.getRulesForSharedScrape().getDynamicRules());

		return combinedExcludedTables;
	}

	/**
	 * Converts the checked TsPropertyException into a NecessityException, so invalidateRules
	 * declares no checked exception.
	 */
	private void setSharedScrapeRulesChangedToTrue()
	{
		try
		{
			TsProperties.setSharedScrapeRulesChanged(true);
		}
		catch (TsPropertyException ex)
		{
			throw new NecessityException(ex);
		}
	}

	/**
	 * A table matches if a rule set of its schema includes it and does not exclude it.
	 */
	private static boolean match(DbTableName dbTableName, ArrayList<ScopeCheckingRules.RuleSet> ruleSets)
	{
		// Only the schema and table name are compared, and the database name of dbTableName is
		// ignored. An exclude hit skips just that rule set, so another rule set for the same
		// schema can still include the table. Example: set one for schema S includes prefix A but
		// excludes suffix _X, and set two for S includes A_X exactly; S.A_X is skipped by set one
		// and matched by set two.
		for (ScopeCheckingRules.RuleSet ruleSet : ruleSets)
		{
			if (ruleSet.getSchemaName().equals(dbTableName.getSchemaName()))
			{
				boolean bContinue = false;
				for (ScopeCheckingRules.Rule rule : ruleSet.getExcludeRule())
				{
					if (match(dbTableName.getTableName(), rule))
					{
						bContinue = true;
						break;
					}
				}

				if (bContinue)
				{
					continue;
				}

				for (ScopeCheckingRules.Rule rule : ruleSet.getIncludeRule())
				{
					if (match(dbTableName.getTableName(), rule))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Match codes are 0 exact, 1 prefix, 2 substring and 3 suffix, all case-sensitive. Example:
	 * pattern ORD with code 1 matches ORDERS but not XORD. Any other code is reported through
	 * Necessity and, if that call returns, counts as no match.
	 */
	private static boolean match(String tableName, ScopeCheckingRules.Rule rule)
	{
		switch (rule.getMatch())
		{
		case 0:
			return tableName.equals(rule.getPattern());

		case 1:
			return tableName.startsWith(rule.getPattern());

		case 2:
			return tableName.contains(rule.getPattern());

		case 3:
			return tableName.endsWith(rule.getPattern());

		default:
		{
			String errorString = "Unknown rule match pattern: " + rule.getMatch();
			Necessity.sourceNecessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[] { errorString }), "SHAREDSCRAPE");
			return false;
		}
		}
	}

	/**
	 * The listed table operation types are in scope only when they have a non-null table name that
	 * the cache puts in scope. For 'l' the LoadStartOperation's table name is checked against the
	 * cache, and every other operation type is in scope.
	 */
	public static boolean inScope(SourceOperation row, ScopeCheckingRulesCache cache)
	{
		final char currentOpType = row.getOperationType();
		boolean scopeOk = true;

		if (currentOpType == 'I' || currentOpType == 'D' || currentOpType == 'U' || currentOpType == 'T' || currentOpType == 'd'
				|| currentOpType == 'Q' || currentOpType == 'L' || currentOpType == 'Z' || currentOpType == 'N' || currentOpType == 'V')
		{
			final DbTableName dbTableName = ((TableOperation) row).getDbTableName();
			scopeOk = dbTableName != null && cache.inScope(dbTableName);
		}
		else if (currentOpType == 'l')
		{
			final DbTableName dbTableName = ((LoadStartOperation) row).getDbTableName();
			scopeOk = cache.inScope(dbTableName);
		}
		return scopeOk;
	}
}
