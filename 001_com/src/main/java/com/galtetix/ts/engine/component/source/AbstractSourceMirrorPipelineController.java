package com.galtetix.ts.engine.component.source;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.CdcIOException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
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
 * Source controller that tracks positions for each table and caches the scope rules with the
 * scraped system tables added.
 */
public abstract class AbstractSourceMirrorPipelineController extends AbstractSourcePipelineController implements SourceMirrorPipelineController {

    /**
     * getTablePositions returns this map itself, so callers see later changes and can make changes
     * of their own.
     */
    protected Map<String, TablePositionsInfo> subscribedTablePositions = new HashMap<String, TablePositionsInfo>();

    public AbstractSourceMirrorPipelineController(final PipelineStopRequestState pipelineStopRequestState,
                                                  final String subscriptionName, final SubscriberProxy subscriberProxy) {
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
     * The cache key is compared by identity. An equal but different rules object causes a new
     * computation.
     */
    private ScopeCheckingRules originalRules          = null;
    private ScopeCheckingRules rulesWithSystemTables  = null;

    protected final ScopeCheckingRules addSystemTables(final ScopeCheckingRules rules) {
        // the result is kept as long as the same rules object is passed in again;
        // a different rules object causes the result to be computed again
        if (rules == originalRules) {
            return rulesWithSystemTables;
        }

        // The key is recorded before computing. getTableScope reads these rules, not the extended
        // ones, so system tables added below do not affect it.
        originalRules = rules;

        final ArrayList<DbTableName> systemTables = TsEnvironment.getEnvironment().getScrapedSystemTables();
        // When there are no system tables, the same rules object is returned unchanged.
        if (systemTables.size() == 0) {
            rulesWithSystemTables = rules;
        } else {
            // The included tables are copied so that the caller's rules stay unmodified. The
            // excluded set and the dynamic rule sets are passed through as they are.
            final ArrayList<DbTableName> includeTables = new ArrayList<DbTableName>(rules.getIncludedTablesSet());
            includeTables.addAll(systemTables);
            rulesWithSystemTables = new ScopeCheckingRules(includeTables, rules.getExcludedTablesSet(), rules.getDynamicRuleSets());
        }
        return rulesWithSystemTables;
    }

    /**
     * returns the scope of the given table according to the last rules passed to addSystemTables, or null if there are none
     *
     * @param schemaName 
     * @param tableName  
     *
     */
    public ScopeType getTableScope(final String schemaName, final String tableName) {
        ScopeType result;
        // Before the first call to addSystemTables there are no rules, so the scope is null.
        if (originalRules != null) {
            result = originalRules.getTableScope(schemaName, tableName);
        } else {
            result = null;
        }
        return result;
    }

    // captures the table structure of all tables in scope that have no stored table context yet
    public final void recaptureStaticTables(final ScopeCheckingRules rules, final MultiJournalCurrentPosition currentPosition,
                    final MultiJournalCommitPosition commitPosition) throws CdcException {
        // Declared outside the try block so that the finally block can close it on every path.
        Connection conn = null;

        try {
            conn = TsEnvironment.getEnvironment()
                            .openCustomerDatabaseConnection(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "CaptureTablesAfterModeChange");
            conn.setAutoCommit(false);

            final HashSet<DbTableName> tablesToCapture = new HashSet<DbTableName>();

            // synchronize with scraper
            synchronized (ScrapedTableContextStorage.getInstance().getLockObject()) {
                // a temporary scraper id, used only to make the scope rules known to the storage
                final int fakeScraperId = -3;

                // delete checkpoints with the same id from the checkpoints table.
                ScrapedTableContextStorage.getInstance().deleteCheckpoint(fakeScraperId);

                // write the checkpoint with the fake id and the scope rules
                ScrapedTableContextStorage.getInstance().checkpoint(fakeScraperId, currentPosition, commitPosition, rules);

                // get the collection of tables currently in scope
                final HashSet<DbTableName> tables = new HashSet<DbTableName>(rules.getIncludedTablesSet());
                
                // system tables are not checked here
                tables.removeAll(TsEnvironment.getEnvironment().getScrapedSystemTables());

                // Each table is looked up over the full range, from position 0 up to the maximum
                // positions, using the temporary scraper id whose checkpoint holds these rules.
                for (DbTableName tableName : tables) {
                    ScrapedTableContext<? extends ColumnMetadata> tableContext = ScrapedTableContextStorage.getInstance().getTableContext(tableName, 0,
                                    CurrentPosition.getMaximumPosition(), CommitPosition.getMaximumPosition(), false, fakeScraperId);
                    // A table with no stored context needs its structure captured.
                    if (tableContext == null) {
                        tablesToCapture.add(tableName);
                    }
                }

                // we don't need the checkpoint any more
                ScrapedTableContextStorage.getInstance().deleteCheckpoint(fakeScraperId);
            }

            // Capturing happens after the storage lock is released, so the lock is held only while
            // the tables are being listed.
            final LatestBookmarkContextFactory latestBookmarkContextFactory = new LatestBookmarkContextFactory();

            for (final DbTableName dbTableName : tablesToCapture) {
                try {
                    final LatestBookmarkContext latestBookmarkContext = latestBookmarkContextFactory.createContext(LatestBookmarkEvent.CAPTURE_TABLE_HISTORY, dbTableName);
                    ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(conn, dbTableName, null, null, true, latestBookmarkContext);

                } catch (final TableNotFoundException e) {
                    // tables that cannot be found are skipped
                }
            }
        } catch (final SQLException e) {
            // SQL failures from opening the connection or from capturing are rethrown as
            // CdcIOException. The finally block still closes the connection.
            throw new CdcIOException(e);
        } finally {
            DbUtils.closeConnection(conn);
        }
    }

    @Override
    public abstract void startSubscription() throws CdcException;

}
