/*
 * Deletes a batch of table mappings from one subscription as a chain of asynchronous model
 * requests, advanced by model change notifications. deleteTableMapping sorts the mappings into a
 * deassign queue and a source-table delete queue, then starts only the first request. Each success
 * event in modelChanged removes the finished head and starts the next request. The chain runs
 * deassigns, then deletes, then a describe or a direct mapping reload, and ends when the mappings
 * are loaded. Every outcome, success or failure, fires NOTIFY_DELETE_TABLE_MAPPING_COMPLETE and
 * unregisters the listener, so an instance serves one batch.
 */
package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * in order to delete mappings, we need to 1) deassign mappings that have already been assigned and 2) opeate on the mappings that 
 * are not assigned either in the console or in xml
 */
public class DeleteTableMappingCommand implements ModelChangeListener {

    /**
     * Taken from the first mapping of the batch. Delete, describe and mapping-load events are
     * matched to it by identity, and it is the source of the completion notification.
     */
    private Subscription subscription = null;
    /**
     * Queue of mappings still to be deassigned. The head is the mapping whose deassign request is
     * in flight, and it is removed only when its success event arrives.
     */
    private ArrayList assignedList = null;
    /**
     * Queue of mappings whose source tables are deleted after all deassigns finish. It follows the
     * same rule: the head is in flight and is removed on success.
     */
    private ArrayList deleteList = null;

    /**
     * Set when at least one mapping enters assignedList. It makes deleteTableMapping start with a
     * deassign rather than a delete.
     */
    private boolean hasAssigned = false;
    /**
     * Counters give the 1-based position of the current request in progress messages, and totals
     * give the list sizes. For example, the second deassign of three shows count 2 and total 3.
     */
    private int deleteCount = 0;
    private int deleteTotal = 0;
    private int assignedCount = 0;
    private int assignedTotal = 0;

    /**
     * Optional. When it is null, no progress text is produced and handleError shows errors through
     * the UI reporter instead.
     */
    private IProgressIndicator progress;

    /**
     * Registers for model notifications so modelChanged can drive the chain. The registration
     * lasts until dispose.
     */
    public DeleteTableMappingCommand() {
        super();
        ModelRoot.getInstance().registerNotification(this);
    }

    /**
     * Expects every mapping to belong to the first mapping's subscription, because only that
     * subscription is recorded and consulted. A mapping can land in both lists: it is deassigned
     * first and then has its source table deleted.
     */
    public void deleteTableMapping(ArrayList mappingList) {
        assignedList = new ArrayList();
        deleteList = new ArrayList();

        int cnt = mappingList.size();
        for (int i = 0; i < cnt; i++) {
            TableMapping mapping = (TableMapping) mappingList.get(i);

            // The subscription is captured once, from the first element, and reused for every
            // later mapping.
            if (i == 0) {
                subscription = mapping.getSubscription();
            }

            DataStore sourceDatastore = subscription.getSourceDataStore();
            boolean isEventPublisher = subscription.isEventPublisher();
            boolean isConfluent = subscription.isConfluent();

            // generate the assignedList
            if (mapping.isAssigned()) {
                // zOS DB2 event publisher can have no source - for this we don't
                // deassign and since the mappings list gets rebuilt every time
                // the user expands the subscription this is good.
                // confluent also don't deassign either
                if (!isEventPublisher && !isConfluent) {
                    // Assigned mappings of event-publisher or confluent subscriptions are not
                    // queued, so they are never deassigned.
                    assignedList.add(mapping);
                    hasAssigned = true;
                }
            }

            // generate the deleteList
            if (sourceDatastore != null) {
                // only build a delete list if a source datastore exists
                String srcTableName = mapping.getSourceTableName();

                if (srcTableName != null) {
                    // source table name is not null
                    TableMapping reloadedMapping = subscription.getTableMapping(mapping.getSourceDatabase(), mapping.getSourceUserName(), srcTableName);

                    // The mapping is looked up again in the subscription by database, user and
                    // table name. Only a mapping found there that is not XML-assigned has its
                    // source table deleted.
                    if (reloadedMapping != null) {
                        if (!reloadedMapping.isXmlAssigned()) {
                            deleteList.add(mapping);
                        }
                    }
                }
            }
        } // end processing the mapping list

        // Totals are fixed before any request is sent, so progress denominators stay constant
        // while the queues shrink.
        assignedTotal = assignedList.size();
        deleteTotal = deleteList.size();

        ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();

        // Only one request starts here. The choices, in order, are: deassign the first assigned
        // mapping; otherwise delete the first source table; otherwise report an error if the
        // subscription is fully connected; otherwise finish immediately.
        if (hasAssigned) {
            // mappings being deleted need to be deassigned

            TableMapping mapping = (TableMapping) assignedList.get(0);
            if (progress != null) {
                // Incremented before formatting, so the first message reads 1 of the total.
                assignedCount++;
                String targetTableName = mapping.getTargetTableName();
                DataStore targetDatastore = subscription.getTargetDataStore();

                // determine the type of assignment so that we can choose an appropriate string - datastage, hadoop
                int dataStageFeature = targetDatastore.getFeatureSet().getFeatureIntValue("dataStoreDatastageFlatfileSupported");
                // When the target feature value is at least 1 and a target name exists, the name
                // in the message is replaced by an assignment-type label. The label is chosen for
                // DataStage direct-connect or flat-file, Hadoop HDFS, or Cloudant mappings. Any
                // other mapping keeps its table name.
                if ((dataStageFeature >= 1) && (targetTableName != null)) {
                    if (mapping.isDataStageDirectConnectMapping() || mapping.isDataStageFlatFileMapping()) {
                        // D-CNX and FFL mapping - db2warehouse or teradata
                        targetTableName = Messages.ASSIGNMENT_TYPE_DATASTAGE;
                    } else if (mapping.isDataStageHadoopLocalHDFSMapping() || mapping.isDataStageHadoopWebHDFSMapping()) {
                        // HDFS or HBASE - IOP
                        targetTableName = Messages.ASSIGNMENT_TYPE_HADOOP;
                    } else if (mapping.isDataStageCloudantMapping()) {
                        targetTableName = Messages.ASSIGNMENT_TYPE_BLUEMIX;
                    }
                }

                // The message gets the displayed name, the current count and the total as its
                // arguments.
                String message = java.text.MessageFormat.format(Messages.DELETE_TABLE_MAPPING_COMMAND_DEASSIGNING, targetTableName,
                        new Integer(assignedCount), new Integer(assignedTotal));
                progress.reportProgress(message);
            }

            // The result arrives as NOTIFY_TABLE_DEASSIGNED with this mapping as its data, and is
            // handled in modelChanged.
            builder.doDeassignTable(mapping);

        } else if (deleteList.size() > 0) {
            //  mapping being deleted has no target so operate on source
            TableMapping mapping = (TableMapping) deleteList.get(0);
            String sourceTableName = mapping.getSourceTableName();

            if (progress != null) {
                deleteCount++;
                String message = java.text.MessageFormat.format(Messages.DELETE_TABLE_MAPPING_COMMAND_REMOVING, sourceTableName, new Integer(deleteCount),
                        new Integer(deleteTotal));
                progress.reportProgress(message);
            }

            // The result arrives as NOTIFY_TABLE_DELETED with the subscription as its data.
            builder.doDeleteTable(mapping.getSubscription(), mapping.getSourceDatabase(), mapping.getSourceUserName(), sourceTableName);
        } else if (subscription.isFullyConnected()) {
            // this shouldn't happen - no table mappings to delete for an action that has table mappings
            String[] info = new String[] { Messages.ERROR_DELETE_TABLE_MAPPING, Messages.ERROR_DELETE_TABLE_MAPPING_INFO_REQUIRED };
            // Ends the command with a failure completion and unregisters it.
            handleError(info);
        } else {
            // this code path covers two scenarios, 1) deleting table mappings when the
            // mappings are already disconnected, 2) when we are processing deletes for
            // xml assigned tables.
            fireCompletedNotification(true);
            // No request was started, so completion is fired at once. It is fired before dispose
            // because dispose clears the subscription used as the notification source.
            dispose();
        }
    }

    // ModelChangeListener implementation
    public void modelChanged(ModelChangeEvent event) {
        // The listener receives every model notification, so each branch acts only when the event
        // data is the object this command is waiting on.
        String requestType = event.getNotificationType();
        if (requestType.equals("NOTIFY_TABLE_DEASSIGNED")) {
            if (assignedList.size() > 0) {
                // Matched by identity to the head of the deassign queue. Events for other mappings
                // are ignored.
                if (event.getData() == assignedList.get(0)) {
                    if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
                        // successfull deassign
                        TableMapping deletedMapping = (TableMapping) assignedList.remove(0);
                        ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
                        if (assignedList.size() > 0) {
                            // continue deassigning all the assigned
                            TableMapping mapping = (TableMapping) assignedList.get(0);
                            if (progress != null) {
                                assignedCount++;
                                String targetTableName = mapping.getTargetTableName();
                                DataStore targetDatastore = subscription.getTargetDataStore();

                                // determine the type of assignment so that we can choose an appropriate string - datastage, hadoop
                                int dataStageFeature = targetDatastore.getFeatureSet().getFeatureIntValue("dataStoreDatastageFlatfileSupported");
                                if ((dataStageFeature >= 1) && (targetTableName != null)) {
                                    if (mapping.isDataStageDirectConnectMapping() || mapping.isDataStageFlatFileMapping()) {
                                        // D-CNX and FFL mapping - db2warehouse or teradata - datastage
                                        targetTableName = Messages.ASSIGNMENT_TYPE_DATASTAGE;
                                    } else if (mapping.isDataStageHadoopLocalHDFSMapping() || mapping.isDataStageHadoopWebHDFSMapping()) {
                                        // HDFS or HBASE - IOP
                                        targetTableName = Messages.ASSIGNMENT_TYPE_HADOOP;
                                    } else if (mapping.isDataStageCloudantMapping()) {
                                        targetTableName = Messages.ASSIGNMENT_TYPE_BLUEMIX;
                                    }
                                }

                                String message = java.text.MessageFormat.format(Messages.DELETE_TABLE_MAPPING_COMMAND_DEASSIGNING, targetTableName,
                                        new Integer(assignedCount), new Integer(assignedTotal));
                                // Follow-up steps add their message with addMessage at index 0,
                                // while the first step used reportProgress.
                                progress.addMessage(0, new String[] { message });

                            }

                            builder.doDeassignTable(mapping);
                        } else if (deletedMapping.getSubscription().getSourceDataStore() == null) {
                            // can't delete source tables.  Just reload the mappings.
                            if (progress != null) {
                                // Without a source datastore no source tables are deleted.
                                // Reloading the mappings leads directly to
                                // NOTIFY_TABLE_MAPPINGS_LOADED, which finishes the command.
                                progress.reportProgress(Messages.DELETE_TABLE_MAPPING_COMMAND_UPDATE_MAPPINGS);
                            }
                            builder.doGetTableMappings(subscription);
                        } else {
                            // done with assigned tables, do drop/delete source tables now
                            if (progress != null) {
                                progress.reportProgress(Messages.DELETE_TABLE_MAPPING_COMMAND_ALL_TABLES_DELETED);
                            }

                            // The first delete after the deassigns. Its result comes back as
                            // NOTIFY_TABLE_DELETED.
                            if (deleteList.size() > 0) {
                                // continue from deletelist
                                TableMapping mapping = (TableMapping) deleteList.get(0);
                                if (progress != null) {
                                    deleteCount++;
                                    String sourceTableName = mapping.getSourceTableName();

                                    String message = java.text.MessageFormat.format(Messages.DELETE_TABLE_MAPPING_COMMAND_REMOVING, sourceTableName,
                                            new Integer(deleteCount), new Integer(deleteTotal));
                                    progress.addMessage(0, new String[] { message });
                                }

                                builder.doDeleteTable(mapping.getSubscription(), mapping.getSourceDatabase(), mapping.getSourceUserName(),
                                        mapping.getSourceTableName());
                            } else {
                                if (progress != null) {
                                    progress.reportProgress(Messages.DELETE_TABLE_MAPPING_COMMAND_DESCRIBE_COMPLETED);
                                }
                                // Nothing is left to delete, so the subscription is described.
                                // NOTIFY_DESCRIBE_COMPLETED then triggers the mapping reload.
                                builder.doDescribe(subscription);
                            }
                        }
                    } else {
                        // A failed deassign aborts the whole chain, and the remaining queue
                        // entries are discarded by dispose.
                        handleError(event.getRequestFailure().getInfo());
                    }
                }
            }
        } else if (requestType.equals("NOTIFY_TABLE_DELETED")) {
            // Delete events are matched by subscription rather than by mapping, so any successful
            // delete for this subscription advances the queue by one.
            if (event.getData() == subscription) {
                if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
                    // if delete successfull then delete next
                    if (deleteList.size() > 0) {
                        // Removes the delete that just finished. The new head, if any, is the next
                        // request.
                        deleteList.remove(0);

                        ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
                        if (deleteList.size() > 0) {
                            TableMapping mapping = (TableMapping) deleteList.get(0);
                            if (progress != null) {
                                deleteCount++;
                                String sourceTableName = mapping.getSourceTableName();
                                String message = java.text.MessageFormat.format(Messages.DELETE_TABLE_MAPPING_COMMAND_REMOVING, sourceTableName,
                                        new Integer(deleteCount), new Integer(deleteTotal));
                                progress.addMessage(0, new String[] { message });
                            }

                            builder.doDeleteTable(mapping.getSubscription(), mapping.getSourceDatabase(), mapping.getSourceUserName(),
                                    mapping.getSourceTableName());
                        } else {
                            DataStore sourceDatastore = subscription.getSourceDataStore();
                            DataStore targetDatastore = subscription.getTargetDataStore();

                            // if the source and target is from an eventPublisher, then we need to refresh the table mappings
                            // otherwise we need to redescribe
                            boolean isEventPublisher = false;

                            // An event publisher is detected when the source and target are the
                            // same datastore object and it is classic. In that case the mappings
                            // are reloaded directly; every other case describes first.
                            if (sourceDatastore != null) {
                                if (sourceDatastore == targetDatastore) {
                                    if (targetDatastore.isClassic()) {
                                        isEventPublisher = true;
                                    }
                                }
                            }

                            if (isEventPublisher) {
                                if (progress != null) {
                                    progress.reportProgress(Messages.DELETE_TABLE_MAPPING_COMMAND_UPDATE_MAPPINGS);
                                }

                                builder.doGetTableMappings(subscription);
                            } else {
                                if (progress != null) {
                                    progress.reportProgress(Messages.DELETE_TABLE_MAPPING_COMMAND_DESCRIBE_COMPLETED);
                                }

                                builder.doDescribe(subscription);
                            }
                        }
                    }
                } else {
                    handleError(event.getRequestFailure().getInfo());
                }
            }
        } else if (requestType.equals("NOTIFY_DESCRIBE_COMPLETED")) {
            if (event.getData() == subscription) {
                // The describe succeeded, so the mappings are reloaded. That load is the final
                // step.
                if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
                    if (progress != null) {
                        progress.reportProgress(Messages.DELETE_TABLE_MAPPING_COMMAND_UPDATE_MAPPINGS);
                    }
                    ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
                    builder.doGetTableMappings(subscription);
                } else {
                    handleError(event.getRequestFailure().getInfo());
                }
            }
        } else if (requestType.equals("NOTIFY_TABLE_MAPPINGS_LOADED") && event.getData() == subscription) {
            // Like the other events, this one is matched to the subscription.
            if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {

                if (progress != null) {
                    progress.reportProgress(Messages.DELETE_TABLE_MAPPING_COMMAND_COMPLETED);
                }

                // Completion is fired before dispose because dispose nulls the subscription that
                // is passed as the notification source.
                fireCompletedNotification(true);
                dispose();
            }

            else {
                // A failed reload still ends the command, but with a failure completion.
                handleError(event.getRequestFailure().getInfo());
            }

        }

    }

    /**
     * State change events play no part in the chain and are ignored.
     */
    public void stateChanged(ModelChangeEvent event) {
    }

    /**
     * Without a progress indicator, an error dialog shows the info lines. With one, each line goes
     * to reportError, and a null info reports nothing. Either way a failure completion is fired
     * and the listener is removed.
     */
    private void handleError(String[] info) {
        if (progress == null) {
            DmUtilities.getUIReporter().openError(Messages.ERROR_DELETE_TABLE_MAPPING, info);
        }
        if (info != null) {
            if (progress != null) {
                for (int i = 0; i < info.length; i++) {
                    progress.reportError(info[i]);
                }
            }
        }
        fireCompletedNotification(false);
        dispose();
    }

    private void dispose() {
        // Unregistering stops modelChanged from receiving further events. The lists are then
        // cleared and dropped.
        ModelRoot.getInstance().unregisterNotification(this);
        subscription = null;

        if (assignedList != null) {
            assignedList.clear();
        }
        assignedList = null;

        if (deleteList != null) {
            deleteList.clear();
        }
        deleteList = null;
    }

    /**
     * Sends RESULT_STATUS as RESULT_SUCCESS or RESULT_FAILED under
     * NOTIFY_DELETE_TABLE_MAPPING_COMPLETE, with the subscription as the source, so it must run
     * before dispose.
     */
    private void fireCompletedNotification(boolean success) {
        PropertyMap results = new PropertyMap();
        Integer status = ModelConstants.RESULT_SUCCESS;
        if (!success) {
            status = ModelConstants.RESULT_FAILED;
        }

        results.put("RESULT_STATUS", status);

        ModelRoot modelRoot = ModelRoot.getInstance();
        modelRoot.fireNotification(subscription, "NOTIFY_DELETE_TABLE_MAPPING_COMPLETE", results);

    }

    public static int getRequiredExecutionSteps() {
        // A fixed count of 6 that does not depend on how many mappings are deleted.
        return 6;
    }

    /**
     * Must be set before deleteTableMapping, or the first step's progress message is skipped.
     */
    public void setProgress(IProgressIndicator progressIndicator) {
        this.progress = progressIndicator;
    }
}
