package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.RequestHandler;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;

import java.util.ArrayList;

/**
 * This class handles the execution of import table properties.
 *
 *
 */
public class UpdateReplicationMethodHandler {
    /**
     * This is the caller's list, used without a copy. Entries are removed from the head as each
     * table finishes, so the list ends up empty.
     */
    private ArrayList tableList;
    private Subscription subscription;

    // replication state values for the request queue
    private static final int INITIALIZED = 0;
    private static final int TRANSITION_TO_IDLE = 1;
    private static final int TRANSITION_TO_METHOD = 2;
    private static final int TRANSITION_TO_STATUS = 3;

    // the replication workflow state
    private int replicationState = INITIALIZED;
    private ReplicationHandler replicationHandler = null;
    private IProgressIndicator progressIndicator = null;

    /**
     * Starts setting the replication method of the given tables.
     *
     * @param subscription
     *            the subscription object
     * @param selectedTables
     *            an ArrayList of MappingReplicationMethodInfo objects to process
     */
    public void setReplicationMethod(Subscription subscription,
            ArrayList selectedTables) {
        // selectedTables must not be empty, because the first step reads index 0 without checking
        // the size.
        this.subscription = subscription;
        this.tableList = selectedTables;

        doReplicationStatus();
    }

    /**
     * Sets progress indicator
     *
     * @param progressIndicator
     *            - callback from ImpExpJob
     */
    public void setProgressIndicator(IProgressIndicator progressIndicator) {
        this.progressIndicator = progressIndicator;
    }

    /**
     * This method starts the table assign processing for a single table. The
     * table name will be found at index 0 of the internal ArrayList.
     *
     */
    private void doReplicationStatus() {

        // get the next table mapping
        MappingReplicationMethodInfo info = getTableMappingInfo();
        TableMapping tableMapping = info.getTableMapping();
        int replicationMethod = info.getReplicationMethod();
        int replicationStatus = info.getReplicationStatus();
        boolean replicationPreventRecursion = info.isRecursivePrevention();
        boolean replicationRRNUpdate = info.isRRNUpdate();

        IEUtil
                .traceImportInfo(
                        com.galtetix.ts.client.resources.Messages.TRACE_IMPORT_SET_REPL_STATUS,
                        new String[] { tableMapping.toString() });

        ModelRoot modelRoot = ModelRoot.getInstance();
        ModelBuilder modelBuilder = modelRoot.getModelBuilder();

        // One handler instance serves every request for every table.
        if (replicationHandler == null) {
            replicationHandler = new ReplicationHandler();
        }

        // Each call issues one request: status 0, then the method, then the final status. A fourth
        // call moves to the next table. For example, two tables make six requests and eight calls.
        if (replicationState == INITIALIZED) {
            // set the replication method to IDLE
            replicationState = TRANSITION_TO_IDLE;

            modelBuilder.doSetReplicationStatus(tableMapping,
                    0, replicationHandler);
        } else if (replicationState == TRANSITION_TO_IDLE) {
            replicationState = TRANSITION_TO_METHOD;

            modelBuilder.doSetReplicationMethod(tableMapping,
                    replicationMethod, replicationPreventRecursion,
                    replicationRRNUpdate, replicationHandler);
        } else if (replicationState == TRANSITION_TO_METHOD) {
            replicationState = TRANSITION_TO_STATUS;

            modelBuilder.doSetReplicationStatus(tableMapping,
                    replicationStatus, replicationHandler);
        } else if (replicationState == TRANSITION_TO_STATUS) {
            replicationState = INITIALIZED;
            // The head entry is removed only after its final status request succeeds.
            tableList.remove(0);
            doNextTableReplicationStatus();
        }
    }

    /**
     * This method starts the table replication processing for the next table in
     * the List.
     *
     */
    private void doNextTableReplicationStatus() {
        if (tableList.size() > 0) {
            doReplicationStatus();
        } else {
            tableList.clear();
            if (progressIndicator != null) {
                progressIndicator
                        .reportProgress(com.galtetix.ts.client.resources.Messages.IMPORT_SUBSCRIPTION_JOB_TABLE_MAPPINGS_LOADED);
            }
            ModelRoot modelRoot = ModelRoot.getInstance();
            ModelBuilder modelBuilder = modelRoot.getModelBuilder();
            // The success notification is fired after the table mappings are requested again.
            modelBuilder.doGetTableMappings(subscription);
            PropertyMap results = new PropertyMap();
            results.put("RESULT_STATUS",
                    ModelConstants.RESULT_SUCCESS);
            ModelRoot.getInstance().fireNotification(subscription,
                    "NOTIFY_IMPORT_TABLE_REPLICATION_METHOD_UPDATED",
                    results);
        }
    }

    /**
     * @return TableMappingInfo at head of list
     */
    private MappingReplicationMethodInfo getTableMappingInfo() {
        return (MappingReplicationMethodInfo) tableList.get(0);
    }

    /**
     * This is an inner, non-static class so the callback can drive the outer state machine and
     * read the subscription.
     */
    class ReplicationHandler implements RequestHandler {
        /**
         * This method is called when an asynchronous request to modify a
         * table/queue replication property has completed. If there was an error
         * executing the request, then the import processing is terminated.
         */
        public void requestCompleted(Request request, PropertyMap results) {
            String requestType = request.getRequestType();

            if (requestType
                    .equals("REQUEST_SET_REPLICATION_METHOD")
                    || requestType
                            .equals("REQUEST_SET_REPLICATION_STATUS")) {
                // On success the next step runs. The state and the head table both advance from
                // this callback alone.
                if (results.get("RESULT_STATUS") == ModelConstants.RESULT_SUCCESS) {
                    // continue with the next step
                    doReplicationStatus();
                    return;
                }

                //Handle error
                String info[] = (String[]) results
                        .get("RESULT_INFO");

                // report the failure
                PropertyMap importResults = new PropertyMap();
                importResults.put("RESULT_STATUS",
                        ModelConstants.RESULT_FAILED);
                importResults.put("RESULT_INFO", info);
                // On failure no further step is issued. The table stays at the head of the list,
                // and the failure is reported under the assign-complete notification type.
                ModelRoot.getInstance()
                        .fireNotification(
                                subscription,
                                "NOTIFY_IMPORT_TABLE_ASSIGN_COMPLETE",
                                importResults);
            }
        }
    }
}
