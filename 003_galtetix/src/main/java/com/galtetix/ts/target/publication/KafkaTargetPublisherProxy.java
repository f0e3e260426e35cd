/*
 * Connects a target subscription to Kafka REST and schema registry services and schedules the
 * per-topic writer queues that feed them. On a start-replicate message it reads the configured
 * services from metadata and builds one proxy per service before passing the message to the
 * superclass; a failed load ends replication with a fatal error. Each mapping context registers
 * its topic queue here. Writer threads then take queues in round-robin order, lock them for
 * reading and release them afterwards. The queue list and its iterator are shared state, guarded
 * by synchronizing on the list, and the iterator is replaced whenever the list changes.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.enginemsg.generated.StartReplicateMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.kafka.KafkaRestApiException;
import com.galtetix.ts.kafka.KafkaRestProxy;
import com.galtetix.ts.kafka.SchemaRestProxy;
import com.galtetix.ts.metadata.generated.TsTgtRestServices;
import com.galtetix.ts.metadata.generated.TsTgtRestServicesOptions;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsTgtRestServicesModel;
import com.galtetix.ts.metadata.model.TsTgtRestServicesOptionsModel;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.source.replication.kafka.KafkaParallelBufferedQueue;
import com.galtetix.ts.source.replication.kafka.KafkaWriterQueue;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class KafkaTargetPublisherProxy extends TargetPublisherProxy implements KafkaParallelBufferedQueue {

    /**
     * Filled by loadKafkaServicesInfo. The mapping context reads the topic prefix from the first
     * entry, so at least one entry must exist before mappings are built.
     */
    private final List<KafkaRestProxy> kafkaServices = new ArrayList<>();
    private final List<SchemaRestProxy> schemaServices = new ArrayList<>();
    /**
     * Shared among writer threads. Every read or change of this list or of roundRobinIter in this
     * class happens inside synchronized(roundRobinList).
     */
    private final ArrayList<KafkaWriterQueue> roundRobinList = new ArrayList<>();
    /**
     * Keeps the round-robin position between calls to takeNextTopicQueue. It is replaced after
     * each add or remove, because an ArrayList iterator throws ConcurrentModificationException
     * once the list changes under it.
     */
    private Iterator<KafkaWriterQueue> roundRobinIter = roundRobinList.iterator();
    /**
     * Queues registered before bindTopicQueueOutputStopRequestState runs are bound to null, then
     * rebound when that method is called.
     */
    private StopRequestState outputStopRequestState; //initially this will be null
    /**
     * The value -1 means not yet counted.
     */
    private int numberOfTopics = -1;

    public KafkaTargetPublisherProxy(ReplicationSession replicationSession, String targetDbName) throws SQLException, CriticalTargetReplicationException {
        super(replicationSession, targetDbName);
    }

    @Override
    public void handleStartReplicateMessage(StartReplicateMessageParser message) throws CriticalTargetReplicationException {

        // Returns without loading services or passing the message on when an immediate or abort
        // shutdown is pending.
        if (isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }

        MetadataModel metadataModelControlChannel = new MetadataModel();
        try {
            // The exception carries no parameters; the specific cause has already been logged
            // inside loadKafkaServicesInfo.
            if (!loadKafkaServicesInfo(metadataModelControlChannel)) {
                throw new CriticalTargetReplicationException(EventType.E_FATAL, (Object[]) null, this.getSubscriptionName());
            }

            super.handleStartReplicateMessage(message);
        } finally {
            // Runs in finally, so the model is closed whether loading fails or the superclass call
            // fails.
            metadataModelControlChannel.close();
        }
    }

    /**
     * Sets connection parameters for kafka rest services.
     *
     * @param metadataModel Meta data model must be created before performing an operation
     * @return true if Kafka service info is loaded.
     */
    private boolean loadKafkaServicesInfo(MetadataModel metadataModel) {
        String protocol = "http";
        TsTgtRestServicesModel tsTgtRestServicesModel = metadataModel.getTsTgtRestServicesModel();
        TsTgtRestServicesOptionsModel optionsModel = metadataModel.getTsTgtRestServicesOptionsModel();

        // service id 1: Kafka REST services
        List<TsTgtRestServices> restServices = tsTgtRestServicesModel.queryBySubscriptionIdServiceId(this.getSrcID(), 1);
        // Each row becomes one KafkaRestProxy. The first row whose host can't be resolved or
        // turned into a URL ends the load with false, and proxies added before it stay in the
        // list.
        for (TsTgtRestServices service : restServices) {
            URL restUrl;
            try {
                // Resolves the host only so an unknown host fails here; the result is discarded
                // and the URL keeps the host name.
                InetAddress.getByName(service.getRemotehost());
                // Encrypted services use "https", others "http". The empty file part gives a URL
                // of only protocol, host and port.
                restUrl = new URL(service.getEncrypted() ? protocol + "s" : protocol, service.getRemotehost(), service.getRemoteport(), "");
            } catch (UnknownHostException e) {
                Object[] params = {service.getRemotehost()};
                LocalizableString message = new LocalizableString(ResourceKey.KafkaRestInvalidHostError, params, TSUtils.getLocalizableExceptionMessage(e));
                Exception eReport = new KafkaRestApiException(message);
                Trace.traceAlways(eReport);
                EventLogger.logTargetEvent(EventType.KafkaRestConnectError, null, message, this.getSubscriptionName(), eReport, getClass());

                return false;
            } catch (MalformedURLException MURLe) {
                Object[] params = {service.getRemotehost()};
                LocalizableString message = new LocalizableString(ResourceKey.KafkaRestInvalidHostError, params);
                Exception eReport = new KafkaRestApiException(message, MURLe);
                Trace.traceAlways(eReport);
                EventLogger.logTargetEvent(EventType.KafkaRestConnectError, null, message, this.getSubscriptionName(), eReport, getClass());

                return false;
            }

            // The prefix is empty when no option named topicPrefix exists. Otherwise the first
            // matching option wins and its value is trimmed.
            String topicPrefix = "";
            List<TsTgtRestServicesOptions> options = optionsModel.queryBySubscriptionIdRestId(service.getTargetid(), service.getRestid());
            for (TsTgtRestServicesOptions option : options) {
                if (option.getName().equals("topicPrefix")) {
                    topicPrefix = option.getValue().trim();
                    break;
                }
            }
            kafkaServices.add(new KafkaRestProxy(restUrl, topicPrefix));
        }

        // service id 2: schema registry services
        List<TsTgtRestServices> schemaRestServices = tsTgtRestServicesModel.queryBySubscriptionIdServiceId(this.getSrcID(), 2);
        // Follows the same resolution and URL rules as the REST services, but takes no topic
        // prefix.
        for (TsTgtRestServices service : schemaRestServices) {
            URL schemaUrl;
            try {
                InetAddress.getByName(service.getRemotehost());
                schemaUrl = new URL(service.getEncrypted() ? protocol + "s" : protocol, service.getRemotehost(), service.getRemoteport(), "");
            } catch (UnknownHostException e) {
                Object[] params = {service.getRemotehost()};
                LocalizableString message = new LocalizableString(ResourceKey.KafkaRestInvalidHostError, params);
                Exception eReport = new KafkaRestApiException(message, e);
                Trace.traceAlways(eReport);
                EventLogger.logTargetEvent(EventType.KafkaRestConnectError, null, message, this.getSubscriptionName(), eReport, getClass());

                return false;
            } catch (MalformedURLException MURLe) {
                Object[] params = {service.getRemotehost()};
                LocalizableString message = new LocalizableString(ResourceKey.KafkaRestInvalidHostError, params);
                Exception eReport = new KafkaRestApiException(message, MURLe);
                Trace.traceAlways(eReport);
                EventLogger.logTargetEvent(EventType.KafkaRestConnectError, null, message, this.getSubscriptionName(), eReport, getClass());

                return false;
            }
            schemaServices.add(new SchemaRestProxy(schemaUrl));
        }

        // At least one REST service and one schema registry service must be configured. Each
        // missing kind is logged as its own event and makes the load fail.
        if (kafkaServices.isEmpty()) {
            Object[] params = {this.getSubscriptionName()};
            LocalizableString message = new LocalizableString(ResourceKey.KafkaRestHostExistError, params);
            Exception eReport = new KafkaRestApiException(message);
            Trace.traceAlways(eReport);
            EventLogger.logTargetEvent(EventType.KafkaRestExistError, null, message, this.getSubscriptionName(), eReport, getClass());

            return false;
        }

        if (schemaServices.isEmpty()) {
            Object[] params = {this.getSubscriptionName()};
            LocalizableString message = new LocalizableString(ResourceKey.KafkaRestSchemaExistError, params);
            Exception eReport = new KafkaRestApiException(message);
            Trace.traceAlways(eReport);
            EventLogger.logTargetEvent(EventType.KafkaRestExistError, null, message, this.getSubscriptionName(), eReport, getClass());
            return false;
        }
        return true;
    }

    public List<KafkaRestProxy> getKafkaServices() {
        // Gives callers a read-only view of the live list: they see entries added later but can't
        // change them.
        return Collections.unmodifiableList(kafkaServices);
    }

    public List<SchemaRestProxy> getSchemaServices() {
        return Collections.unmodifiableList(schemaServices);
    }

    /**
     * Set an object that should be notified if forceStoppingState is applied to the input topic queue.
     *
     * @param outputStopRequestState A state to bind to the queue
     */
    @Override
    public void bindTopicQueueOutputStopRequestState(StopRequestState outputStopRequestState) {
        // Kept so registerKafkaTopicQueue can bind later queues to the same state.
        this.outputStopRequestState = outputStopRequestState;

        // Rebinds every queue already registered, including those bound to null before this call.
        synchronized (roundRobinList) {
            for (KafkaWriterQueue queue : roundRobinList) {
                queue.bindOutputStopRequestState(outputStopRequestState);
            }
        }
    }

    /**
     * Takes the next topic queue in round robin order that is neither locked for read nor empty,
     * and locks it for read.
     *
     * @return the locked topic queue, or null if none was found when the iteration wrapped around twice.
     */
    @Override
    public KafkaWriterQueue takeNextTopicQueue() {
        KafkaWriterQueue nextQueue;
        boolean isEmptyQueue;

        // Lets the iterator run out twice, which covers the rest of the current pass plus one full
        // pass. With queues A, B, C and the iterator at C: C is checked, the end resets to A, then
        // A, B and C are checked, and the second end returns null. An empty list returns null
        // after two resets.
        int fullIteration = 2;

        while (true) {
            synchronized (roundRobinList) {
                if (roundRobinIter.hasNext()) {
                    nextQueue = roundRobinIter.next();

                    isEmptyQueue = nextQueue.getEntryCount() == 0;

                    // Skips queues already locked by another reader and queues with no entries.
                    // The lock is set while the list's monitor is held, so two threads can't take
                    // the same queue.
                    if (!(nextQueue.isLockedForRead()) && (!isEmptyQueue)) {
                        nextQueue.setLockedForRead(true);
                        return (nextQueue);
                    }
                } else {
                    fullIteration--;
                    // Restarts from the head of the list, so the scan continues round robin across
                    // calls.
                    roundRobinIter = roundRobinList.iterator();
                    if (fullIteration == 0) {
                        return (null);
                    }
                }
            }
        }
    }

    @Override
    public ArrayList<KafkaWriterQueue> getRoundRobinList() {
        // Returns the live list, not a copy. This class guards the list by synchronizing on it.
        return (roundRobinList);
    }

    @Override
    public void releaseTopicQueue(KafkaWriterQueue queue) {
        // Clears the read lock set by takeNextTopicQueue, making the queue eligible again. The
        // flag is written without holding the list's monitor.
        queue.lockedForRead = false;
    }

    public KafkaRestProxy getKafkaRestProxy() {
        // Returns the first configured REST proxy, or null if none has been loaded.
        KafkaRestProxy aProxy = null;
        if (kafkaServices.size() > 0) {
            aProxy = kafkaServices.get(0);
        }
        return aProxy;
    }

    /**
     * Register a new input buffer into round robin list
     *
     * @param topicQueue the replicaton buffer
     */
    public void registerKafkaTopicQueue(KafkaWriterQueue topicQueue) {
        // The assert only runs when assertions are enabled. Otherwise a null argument is not
        // rejected here.
        assert (topicQueue != null);

        synchronized (roundRobinList) {
            // Binds the current stop state, which is null until
            // bindTopicQueueOutputStopRequestState has run.
            topicQueue.bindOutputStopRequestState(outputStopRequestState);
            //roundRobinList may already exist
            roundRobinList.add(topicQueue);
            // The new iterator restarts the round-robin order from the first queue.
            roundRobinIter = roundRobinList.iterator();
        }
    }

    public void deregisterKafkaTopicQueue(KafkaWriterQueue topicQueue) {
        assert (topicQueue != null);

        synchronized (roundRobinList) {
            roundRobinList.remove(topicQueue);
            // The iterator is reset for the same reason as on registration.
            roundRobinIter = roundRobinList.iterator();
        }
    }

    public void registerAllTopicQueues() {
        //only registers when no queue has been registered yet
        if (roundRobinList.isEmpty()) {
            // Runs only while the list is empty, so queues that mapping contexts registered during
            // their mapping task are not added twice. Every context must be a
            // KafkaTargetMappingContext or the cast fails.
            HashMap<String, TargetMappingContext> allMappingContexts = this.getAllMappingContexts();
            for (TargetMappingContext currTargetContext : allMappingContexts.values()) {
                this
                        .registerKafkaTopicQueue(((KafkaTargetMappingContext) currTargetContext).getKafkaTopicQueue());
            }
        }
    }

    public int getNumberOfTopics() throws CdcException {
        if (numberOfTopics == -1) {
            // Counts on the first call only. Later calls return the cached value, even if source
            // tables change.
            numberOfTopics = countNumberOfSourceTables();
        }
        return numberOfTopics;
    }

    private int countNumberOfSourceTables() throws CdcConfigurationException {
        // Loads every source table of this subscription's source id, only to count them.
        ArrayList<SourceTable> vSourceTables = this.aSourceTableDM.loadAll(this.metadataModelDataChannel, this.getSrcID());
        return vSourceTables.size();
    }
}
