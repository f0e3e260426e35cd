package com.galtetix.ts.engine.component.source;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.CdcIOException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.source.rules.ScopeType;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * A controller for the overall source (scraper) pipeline.
 */
public abstract class AbstractSourceMirrorPipelineController extends AbstractSourcePipelineController implements SourceMirrorPipelineController {
    
    /**
     * getTablePositions returns this map itself, not a copy, so callers and this controller read
     * and change the same entries.
     */
    protected Map<String, TablePositionsInfo> subscribedTablePositions = new HashMap<String, TablePositionsInfo>();
    
    /**
     * Constructor for AbstractSourceMirrorPipelineController.
     * @param pipelineStopRequestState A global state flag for controlling the pipeline.
     * @param subscriptionName The name of the mirror subscription from which the scraper pipeline
     * is being controlled.
     * @param subscriberProxy the subscriber proxy associated with this source pipeline controller,
     * or <code>null</code> if there is no associated subscriber.
     */
    public AbstractSourceMirrorPipelineController(PipelineStopRequestState pipelineStopRequestState, String subscriptionName, SubscriberProxy subscriberProxy) {
        super(pipelineStopRequestState, subscriptionName, subscriberProxy);
    }
    
    @Override
    public Map<String, TablePositionsInfo> getTablePositions() {
        return subscribedTablePositions;
    }
    

    @Override
    public EventAgentType getEventAgentType() {
        return EventAgentType.SOURCE;
    }
    
    /**
     * Cache for addSystemTables. originalRules is also what getTableScope consults, so it holds
     * the rules without the system tables.
     */
    private ScopeCheckingRules originalRules = null;
    private ScopeCheckingRules rulesWithSystemTables = null;

    /**
     * Translate regular table scope rules into that needed for scraping by adding the
     * scraped system tables to the "include" rules.  The result is cached for the last
     * rules passed in.
     * @param rules The regular table scope rules.
     * @return Rules that are "parser ready".
     */
    protected final ScopeCheckingRules addSystemTables (ScopeCheckingRules rules) {
        // This is an identity check, not equals. An equal but distinct rules object is rebuilt.
        // Passing the same object again after changing it returns the earlier result. A null
        // argument before any rules are set returns null.
        if (rules == originalRules)
            return rulesWithSystemTables;
        originalRules = rules;
        ArrayList<DbTableName> systemTables = TsEnvironment.getEnvironment().getScrapedSystemTables();
        // With no scraped system tables, the caller's rules object is returned unchanged.
        if (systemTables.size() == 0) {
            rulesWithSystemTables = rules;
        } else {
            // The included set is copied, so the caller's rules are never modified. The excluded
            // and dynamic rule sets are passed through as they are.
            ArrayList<DbTableName> includeTables = new ArrayList<DbTableName>(rules.getIncludedTablesSet());
            includeTables.addAll(systemTables);
            rulesWithSystemTables = new ScopeCheckingRules(includeTables, rules.getExcludedTablesSet(), rules.getDynamicRuleSets());
        }
        return rulesWithSystemTables;
    }

    /**
     * Return the scope of a fully-qualified table name.
     *
     * @param schemaName The schema name of the table.
     * @param tableName The table name.
     * @return The scope of the table, or <code>null</code> if no rules have been set.
     */
    public ScopeType getTableScope(String schemaName, String tableName) {
        ScopeType result;
        // Scope comes from the last rules given to addSystemTables, before system tables were
        // added. It is null until that method has run.
        if (originalRules != null) {
            result = originalRules.getTableScope(schemaName, tableName);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Capture the structure for replication of included tables that have no stored table context yet.
     * @param rules The scope rules that determine the included tables.
     * @param currentPosition The current bookmark position.
     * @param commitPosition The commit position.
     * @throws CdcException On serious errors.
     */
    public final void recaptureStaticTables(ScopeCheckingRules rules, MultiJournalCurrentPosition currentPosition, MultiJournalCommitPosition commitPosition) throws CdcException {
        Connection conn = null;
        try {
            conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
                    MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "CaptureTablesAfterModeChange");
            conn.setAutoCommit(false);
            HashSet<DbTableName> tablesToCapture = new HashSet<DbTableName>();
            // The checkpoint, the lookups and the delete run under the storage lock, so they form
            // one unit against other code taking the same lock.
            synchronized(ScrapedTableContextStorage.getInstance().getLockObject()) {
                // Remove any checkpoint left over under the temporary scraper id before using it.
                int fakeScraperId = -3; 
                ScrapedTableContextStorage.getInstance().deleteCheckpoint(fakeScraperId);
                // The lookups below pass fakeScraperId, so this checkpoint under that id must
                // exist before them.
                ScrapedTableContextStorage.getInstance().checkpoint(fakeScraperId, currentPosition, commitPosition, rules);
                HashSet<DbTableName> tables = new HashSet<DbTableName>(rules.getIncludedTablesSet());
                // Scraped system tables are never captured here, even if the rules include them.
                tables.removeAll(TsEnvironment.getEnvironment().getScrapedSystemTables());
                for (DbTableName tableName : tables) {
                    ScrapedTableContext<? extends ColumnMetadata> tableContext = ScrapedTableContextStorage.getInstance().
                        getTableContext(tableName, 0, CurrentPosition.getMaximumPosition(), CommitPosition.getMaximumPosition(), false, fakeScraperId);
                    if (tableContext == null) 
                        tablesToCapture.add(tableName);
                }
                // The temporary checkpoint is removed before the lock is released, so it never
                // outlives this method.
                ScrapedTableContextStorage.getInstance().deleteCheckpoint(fakeScraperId);
            }
            // Capture runs after the lock is released, one table at a time on the connection
            // opened above.
            for (DbTableName dbTableName : tablesToCapture) {
                try {
                    ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(conn, dbTableName, null, null, true);
                } catch (TableNotFoundException tnfe) {
                    // Skip it; it may have gone away.
                }
            }
        } catch (SQLException e) {
            // SQL failures reach callers as CdcIOException. The connection is closed in every
            // case.
            throw new CdcIOException(e);
        } finally {
            DbUtils.closeConnection(conn);
        }
    }

    /**
     * Start the subscription, wiring any necessary external data sources to the inputs of the pipeline.
     * @throws CdcException On errors.
     */
    @Override
    public abstract void startSubscription() throws CdcException;
}
