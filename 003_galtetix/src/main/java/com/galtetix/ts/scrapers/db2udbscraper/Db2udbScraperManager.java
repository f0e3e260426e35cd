/*
 * Specialises the CDC scraper manager by supplying its own log scraper and by deciding what
 * happens when the log holds a table load. The constructor takes the activity, replication
 * property, source database and subscription name from the subscription controller and passes them
 * to the base class. When a load operation reaches handleUnsupportedLogEntries, a configuration
 * property chooses between two paths: log an error and ask the pipeline to abort, or log a warning
 * and keep mirroring.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.cdc.CDCLogScraperImpl;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;
import com.galtetix.ts.scrapers.operations.LoadStartOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.util.StopRequestReason;

import java.sql.SQLException;

public class Db2udbScraperManager extends ScraperManagerCDC {

    public Db2udbScraperManager(SourceMirrorSubscriptionController subscriptionController, PipelineComponent.Scope scope) {
        super(subscriptionController,
                subscriptionController.getActivity(),
                subscriptionController.getReplicationProperty(),
                subscriptionController.getSourceDatabase(),
                subscriptionController.getSubscriptionName());
    }

    @Override
    protected CDCLogScraperImpl delegateCreateLogScraper() {
       // Each call builds a new scraper bound to this manager, so it can read subscription and
       // stop state from it.
       return new Db2udbScraperImpl(this);
    }


    @Override
    protected void handleUnsupportedLogEntries(SourceOperation operation) throws SQLException {
        // 'l' marks a load operation
        if (operation.getOperationType() == 'l') {
            if (!TsProperties.continueMirrorOnLoad()) {
                // Any load operation must be a LoadStartOperation, because both branches cast it
                // to one to get the full table name.
                EventLogger.logSourceEvent(EventType.E_CDC_UDB_LOAD_NOT_SUPPORTED,
                        new Object[]{
                                ((LoadStartOperation) operation).getDbTableName().getFullTableName(),
                                TransformationServerProduct.getProductName()
                        }, null, getSubscriptionName(), getClass());

                // Requests an abort stop marked as non-recoverable, so the pipeline stops after
                // the error event has been logged.
                getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            } else {
                EventLogger.logSourceEvent(EventType.W_CDC_UDB_LOAD_EXECUTED,
                        new String[]{
                                ((LoadStartOperation) operation).getDbTableName().getFullTableName()
                        }, null, getSubscriptionName(), getClass());
            }
        }
    }
}
