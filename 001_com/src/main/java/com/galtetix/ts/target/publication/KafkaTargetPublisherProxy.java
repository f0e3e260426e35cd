/*
 * Publishes replicated changes to a Kafka target that is reached through one of three connection
 * styles: a REST proxy with a schema registry, brokers found through ZooKeeper, or brokers listed
 * in the producer configuration. The style is chosen from subscription metadata. On the
 * start-replicate message, loadKafkaServicesInfo resolves the endpoints once, builds one writer
 * queue per source table, and restores the commit sequence number (csn) from the key of the last
 * record on partition 0 of a commit-stream topic. Writer queues are registered into a round-robin
 * list whose monitor guards the iterator and the assignment index. takeNextTopicQueue and
 * releaseTopicQueue lock and unlock queues for readers, and topic hashes not yet seen are spread
 * over the registered queues in turn. Bookmarks are read from and written to that commit stream,
 * keyed by journal ID, and an optional user exit class is loaded by reflection once and then
 * cached.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.common.util.Utils;
import com.galtetix.dbxml.util.DMBase64;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.enginemsg.generated.StartReplicateMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.InternalUserExitException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.kafka.KafkaRestApiException;
import com.galtetix.ts.kafka.KafkaRestProxy;
import com.galtetix.ts.kafka.KafkaTruncateBehaviourEnum;
import com.galtetix.ts.kafka.SchemaRestProxy;
import com.galtetix.ts.kafka.serializers.KafkaAvroDeserializer;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsSrcColumns;
import com.galtetix.ts.metadata.generated.TsTgtRestServices;
import com.galtetix.ts.metadata.generated.TsTgtRestServicesOptions;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsSourcesModel;
import com.galtetix.ts.metadata.model.TsTgtRestServicesModel;
import com.galtetix.ts.metadata.model.TsTgtRestServicesOptionsModel;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.source.replication.kafka.KafkaParallelBufferedQueue;
import com.galtetix.ts.source.replication.kafka.KafkaSubscriptionController;
import com.galtetix.ts.source.replication.kafka.KafkaWriterQueue;
import com.galtetix.ts.target.apply.kafka.CommitRecordMetadataRecord;
import com.galtetix.ts.target.apply.kafka.KafkaApiException;
import com.galtetix.ts.target.apply.kafka.KafkaOperationProcessorUserExitCoordinator;
import com.galtetix.ts.target.apply.kafka.KafkaProducerException;
import com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitRecordType;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitStreamConsumer;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitStreamProducer;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitStreamRecord;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitStreamRecordVersions;
import com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaCustomOperationProcessorIF;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.kafka.KafkaJavaApiUtils;
import com.galtetix.ts.util.queue.Queue;
import com.galtetix.ts.util.trace.Trace;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import kafka.admin.AdminUtils;
import kafka.cluster.Broker;
import kafka.cluster.EndPoint;
import kafka.utils.ZkUtils;

import org.apache.avro.Schema;
import org.apache.avro.util.Utf8;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.KafkaException;
import org.apache.kafka.common.PartitionInfo;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.errors.SerializationException;
import org.apache.kafka.common.errors.WakeupException;
import org.apache.kafka.common.security.JaasUtils;

import scala.collection.JavaConversions;
import scala.collection.Seq;

/**
 * Kafka targets require a different flow from traditional database targets
 * for a number of reasons, and will as such maintain different internal
 * structures.
 *
 */

public class KafkaTargetPublisherProxy extends TargetPublisherProxy
        implements KafkaParallelBufferedQueue {

    /**
     * How the target is reached; stays UNSET until loadKafkaServicesInfo runs. REST is chosen when
     * service-ID-1 rows exist. Otherwise, when service-ID-4 rows exist, BROKER is chosen if the
     * producer config has a non-empty bootstrap.servers, and ZOOKEEPER if it does not.
     */
    public enum KafkaTargetType {
        KAFKA_TARGET_TYPE_UNSET,
        KAFKA_ZOOKEEPER_TARGET,
        KAFKA_REST_TARGET,
        KAFKA_BROKER_TARGET
    }

    /**
     * Last commit sequence number, restored from the key of the final commit-stream record and
     * left at 0 when that topic is absent or empty. getNextCsn pre-increments it, so after
     * restoring 41 the next commit record is keyed 42. It is public and read and written without a
     * lock.
     */
    public long csn = 0;
    /**
     * Filled only for REST targets, with one proxy per service-ID-1 row; getKafkaRestProxy always
     * uses the first entry.
     */
    private final List<KafkaRestProxy> kafkaServices = new ArrayList<KafkaRestProxy>();
    /**
     * One registry proxy per service-ID-2 row that has a non-zero port; the list is required to be
     * non-empty only for REST targets at load time.
     */
    private final List<SchemaRestProxy> schemaServices = new ArrayList<SchemaRestProxy>();
    /**
     * Registered writer queues; the monitor of this list also guards roundRobinIter and
     * kafkaWriterQueueAssignmentIterator.
     */
    private final ArrayList<KafkaWriterQueue> roundRobinList = new ArrayList<KafkaWriterQueue>();
    /**
     * Cursor for takeNextTopicQueue. It is rebuilt after every add or remove, because an ArrayList
     * iterator created before a structural change throws ConcurrentModificationException on its
     * next use.
     */
    private Iterator<KafkaWriterQueue> roundRobinIter = roundRobinList.iterator();

    //Lock Operands
    private ConcurrentHashMap<String,KafkaWriterQueue> availableKafkaWriterQueues = new ConcurrentHashMap<String,KafkaWriterQueue>();
    /**
     * Index into roundRobinList of the queue to give the next unseen topic hash; it wraps modulo
     * the list size and is reset to 0 when a removal leaves it out of range.
     */
    private Integer kafkaWriterQueueAssignmentIterator = 0;

    //Variable Operands
    private StopRequestState outputStopRequestState;
    /**
     * -1 means the source tables have not been counted yet; getNumberOfTopics fills it once and
     * never refreshes it.
     */
    private int numberOfTopics = -1;
    /**
     * Compared with the round-robin list size in takeNextTopicQueue; an empty queue may only be
     * taken when the two are equal.
     */
    private int numberOfWriterNodes = 0;
    /**
     * Comma-separated broker endpoints, set from ZooKeeper or from bootstrap.servers; it stays
     * null for REST targets.
     */
    private String bootstrappedBrokers;
    /**
     * Value of the "topicPrefix" service option, trimmed. A later service row that has the option
     * overwrites an earlier one. It feeds both the data topic names and the commit-stream topic
     * name.
     */
    private String kafkaTopicPrefix = null;
    /**
     * Computed lazily from prefix, instance and subscription name, both in loadKafkaServicesInfo
     * and in its getter.
     */
    private String kafkaCommitStreamQueueTopicName = null;

    //Instance Variables
    private  KafkaTargetType kafkaTargetType = KafkaTargetType.KAFKA_TARGET_TYPE_UNSET;
    /**
     * Avro schema for the long commit-stream key; it is parsed in the constructor and parsed again
     * in getCommitStreamLastRecordRest.
     */
    private Schema commitStreamKeySchema;
    /**
     * Column metadata cache; this class only stores and returns it.
     */
    private ArrayList<TsSrcColumns> metaDataModelSrcCols = null;

    //Constants
    private static final String COMMIT_STREAM_KEY_SCHEMA = "{\"type\" : \"long\"}";
    /**
     * True when the unmodified producer config names a partitioner.class; it is set only for
     * ZooKeeper and broker targets.
     */
    private boolean isProducerPartitionerDefined;
    /**
     * Set once initUserExit has finished, whether or not an exit was configured; it stops
     * re-initialisation and is one of the conditions checked in getSchemaServices.
     */
    private boolean hasKafkaUserExitInitializationRun;
    /**
     * Both this field and the coordinator below stay null when no user exit class is configured.
     */
    private KafkaCustomOperationProcessorIF kafkaOperationProcessorUserExit = null;
    private KafkaOperationProcessorUserExitCoordinator kafkaUECoordinator = null;
    /**
     * Maps a topic hash to the writer queue that serves it. The queues built at load time use the
     * hash of their own topic name, and unseen hashes are assigned round-robin. Two names with
     * equal hash codes share one queue.
     */
    private ConcurrentHashMap<Integer,KafkaWriterQueue> kafkaTopicToLogicalQueueMap = new ConcurrentHashMap<Integer, KafkaWriterQueue>();
    private String kafkaUserExitName;
    private String kafkaUserExitParameterList;
    /**
     * Guards loadKafkaServicesInfo; it becomes true only after every step of a load has succeeded.
     */
    private boolean isKafkaServicesInfoLoaded = false;
    /**
     * Read at construction; valueOf throws IllegalArgumentException when the property text matches
     * no constant name exactly.
     */
    KafkaTruncateBehaviourEnum kafkaTruncateBehaviourMode =
            KafkaTruncateBehaviourEnum.valueOf(TsProperties.getKafkaTruncateBehaviour());


    /**
     * Sets up the base proxy and parses the long key schema for the commit stream; no Kafka
     * connection is made here.
     */
    public KafkaTargetPublisherProxy(ReplicationSession replicationSession,
                                     String targetDbName) throws SQLException,
                                     CriticalTargetReplicationException {

        super(replicationSession, targetDbName);

        Schema.Parser parser = new Schema.Parser();
        this.commitStreamKeySchema = parser.parse(COMMIT_STREAM_KEY_SCHEMA);
    }

    /**
     * Resolves the Kafka endpoints and restores the csn before handing the message to the base
     * class. Each Kafka or configuration failure is traced and raised as a fatal
     * CriticalTargetReplicationException.
     */
    @Override
    public void handleStartReplicateMessage(StartReplicateMessageParser startReplicateMessageParser)
            throws CriticalTargetReplicationException {

        // no point getting info from the target change channel to process it
        if (isTargetImmediateOrAbortShutdownRequested())
            return;

        // A private metadata model for this call, closed in the finally block whether loading
        // succeeds or fails.
        MetadataModel metadataModelControlChannel = new MetadataModel();

        try {

            // A false result means the cause was already logged as an event, so only a bare fatal
            // exception is raised here.
            if (!loadKafkaServicesInfo(metadataModelControlChannel))
                throw new CriticalTargetReplicationException(EventType.E_FATAL,
                    (Object[]) null, getSubscriptionName());

            // The base handling runs only after the Kafka services info has loaded without error.
            super.handleStartReplicateMessage(startReplicateMessageParser);
        } catch (KafkaApiException e) {
            // The three catch blocks act the same way: trace the cause, then wrap it with its
            // localized message as a fatal error for this subscription.
            Trace.traceAlways(e);
            throw new CriticalTargetReplicationException(EventType.E_FATAL,
                  (Object[]) null, getSubscriptionName(), e, e.getLocalizableMessage());
        }
        catch (KafkaRestApiException e) {
            Trace.traceAlways(e);
            throw new CriticalTargetReplicationException(EventType.E_FATAL,
                  (Object[]) null, getSubscriptionName(), e, e.getLocalizableMessage());
        }
        catch (CdcConfigurationException e) {
            Trace.traceAlways(e);
            throw new CriticalTargetReplicationException(EventType.E_FATAL,
                    (Object[]) null, getSubscriptionName(), e, e.getLocalizableMessage());
        }
        finally {
            metadataModelControlChannel.close();
        }
    }

    /**
     * Loads targets, options, writer queues and schema registries, then restores the csn, in that
     * order. Every configuration or host problem is logged as an event and yields false, while
     * Kafka access errors are thrown. After one successful call, later calls return true at once.
     */
    private boolean loadKafkaServicesInfo(MetadataModel metadataModel) throws
                                          KafkaApiException,
                                          KafkaRestApiException,
                                          CriticalTargetReplicationException,
                                          CdcConfigurationException {

        if (isKafkaServicesInfoLoaded)
            return true;

        String zookeeperConnect = null;
        // Becomes "https" for rows marked as encrypted; it applies to both REST proxy and schema
        // registry URLs.
        String protocol = "http";

        TsTgtRestServicesModel tsTgtRestServicesModel =
                metadataModel.getTsTgtRestServicesModel();
        TsTgtRestServicesOptionsModel optionsModel =
                metadataModel.getTsTgtRestServicesOptionsModel();

        // Rows with service ID 1 are treated as Kafka REST proxy endpoints.
        List<TsTgtRestServices> restServices =
              tsTgtRestServicesModel.queryBySubscriptionIdServiceId(getSrcID(), 1);

        // A null config (not loadable) or an empty bootstrap.servers value both lead to the
        // ZooKeeper path when service-ID-4 rows exist.
        Properties conf = KafkaJavaApiUtils.getKafkaTargetBinaryProducerUnmodifiedConfig();
        String bootstrapServersConfig = conf != null ? conf.getProperty("bootstrap.servers") : null;
        if (restServices.isEmpty()) {
            //No Kafka REST service; fall back to the Java API service entry
            restServices =
               tsTgtRestServicesModel.queryBySubscriptionIdServiceId(getSrcID(), 4);
            // With no REST rows and no service-ID-4 rows there is nothing to publish to, so the
            // error is logged and the load fails.
            if (restServices.isEmpty()) {
                Object[] params = {getSubscriptionName()};
                LocalizableString message =
                        new LocalizableString(ResourceKey.KafkaRestHostExistError, params);

                Exception eReport  =
                        new KafkaRestApiException(message);
                Trace.traceAlways(eReport);
                EventLogger.logTargetEvent(EventType.KafkaRestExistError,
                        null, message, getSubscriptionName(), eReport, this
                        .getClass());
                return false;
            } else {
                // A configured broker list takes precedence over ZooKeeper discovery, and the
                // override is recorded as an event.
                if (bootstrapServersConfig != null && !bootstrapServersConfig.isEmpty()) {
                    setKafkaTargetType(KafkaTargetType.KAFKA_BROKER_TARGET);
                    EventLogger.logTargetEvent(EventType.KafkaBrokerConfigOverride,
                            new Object[]{bootstrapServersConfig}, null, getSubscriptionName(), this.getClass());
                } else {
                    setKafkaTargetType(KafkaTargetType.KAFKA_ZOOKEEPER_TARGET);
                    // Default used only if no service row supplies a host; the loop below replaces
                    // it with host:port from each service row, so the last row wins.
                    zookeeperConnect = "localhost:2181";
                }
            }
        } else {
            setKafkaTargetType(KafkaTargetType.KAFKA_REST_TARGET);
        }

        // For ZooKeeper and broker targets the loop only reads options and the ZooKeeper address;
        // host validation and proxy creation happen for REST only.
        for (TsTgtRestServices service : restServices) {

            URL restUrl = null;
            if (getKafkaTargetType() == KafkaTargetType.KAFKA_REST_TARGET) {
                try {
                    // Resolving the name first makes an unknown host fail here, with a specific
                    // event, instead of on the first request.
                    InetAddress.getByName(service.getRemotehost());
                    restUrl =
                            new URL((service.getEncrypted()) ?
                                    protocol + "s" : protocol,
                                    service.getRemotehost(),
                                    service.getRemoteport(), "");

                } catch (UnknownHostException e) {
                    // This path carries the exception's own localized message; the malformed-URL
                    // path below attaches the exception as cause instead.
                    Object[] params = {service.getRemotehost()};
                    LocalizableString message =
                            new LocalizableString(ResourceKey.KafkaRestInvalidHostError,
                                    params, TSUtils.getLocalizableExceptionMessage(e));

                    Exception eReport  =
                            new KafkaRestApiException(message);
                    Trace.traceAlways(eReport);
                    EventLogger.logTargetEvent(EventType.KafkaRestConnectError,
                            null, message, getSubscriptionName(), eReport, this.getClass());
                    return false;
                }
                catch (MalformedURLException MURLe) {
                    Object[] params = {service.getRemotehost()};
                    LocalizableString message =
                            new LocalizableString(ResourceKey.KafkaRestInvalidHostError,
                                    params);

                    Exception eReport  =
                            new KafkaRestApiException(message, MURLe);
                    Trace.traceAlways(eReport);
                    EventLogger.logTargetEvent(EventType.KafkaRestConnectError,
                            null, message, getSubscriptionName(), eReport, this.getClass());
                    return false;
                }
            }

            // Options are looked up by the row's target ID and REST ID, so each service row has
            // its own option set.
            List<TsTgtRestServicesOptions> options =
                optionsModel.queryBySubscriptionIdRestId(service.getTargetid(),
                        service.getRestid());

            // Only the first "topicPrefix" option of a row is used; the value is trimmed of
            // spaces.
            for (TsTgtRestServicesOptions option : options) {
                if (option.getName().equals("topicPrefix")) {
                    this.kafkaTopicPrefix = option.getValue().trim();
                    break;
                }
            }

            if (getKafkaTargetType() == KafkaTargetType.KAFKA_REST_TARGET) {
                // The proxy receives the prefix as known at this point in the loop.
                kafkaServices.add(new KafkaRestProxy(restUrl, this.kafkaTopicPrefix));
            } else if (getKafkaTargetType() == KafkaTargetType.KAFKA_ZOOKEEPER_TARGET) {
                // For ZooKeeper targets the last service row decides the ZooKeeper address.
                zookeeperConnect = service.getRemotehost() + ":" + service.getRemoteport();
            }
        }

        //Build the logical writer queues for the subscription's source tables
        loadKafkaFormatterToWriterQueues(metadataModel);

        // Service-ID-2 rows are read for every target type, but an empty result is an error here
        // only for REST targets.
        List<TsTgtRestServices> schemaRestServices =
            tsTgtRestServicesModel.queryBySubscriptionIdServiceId(getSrcID(), 2);

        for (TsTgtRestServices service : schemaRestServices) {
            URL schemaUrl;
            try {
                // Same resolve-then-build check as for the REST proxy rows; the first bad host
                // ends the load with false.
                InetAddress.getByName(service.getRemotehost());
                schemaUrl =
                        new URL((service.getEncrypted()) ? protocol + "s" : protocol,
                        service.getRemotehost(), service.getRemoteport(), "");
            }
            catch (UnknownHostException e) {
                Object[] params = {service.getRemotehost()};
                LocalizableString message =
                        new LocalizableString(ResourceKey.KafkaRestInvalidHostError,
                                params);

                Exception eReport  =
                        new KafkaRestApiException(message, e);
                Trace.traceAlways(eReport);
                EventLogger.logTargetEvent(EventType.KafkaRestConnectError,
                        null, message,
                        getSubscriptionName(), eReport, this
                                .getClass());
                return false;
            }
            catch (MalformedURLException MURLe) {
                Object[] params = {service.getRemotehost()};
                LocalizableString message =
                        new LocalizableString(ResourceKey.KafkaRestInvalidHostError,
                                params);

                Exception eReport  =
                        new KafkaRestApiException(message, MURLe);
                Trace.traceAlways(eReport);
                EventLogger.logTargetEvent(EventType.KafkaRestConnectError,
                        null, message,
                        getSubscriptionName(), eReport, this
                                .getClass());
                return false;
            }
            // A row with port 0 is resolved but not added, so it counts as no registry.
            if (service.getRemoteport() != 0)
                schemaServices.add(new SchemaRestProxy(schemaUrl));
        }


        //Two immediate checks for our two services...
        if (getKafkaTargetType() == KafkaTargetType.KAFKA_REST_TARGET
                && kafkaServices.isEmpty()) {
            //missing kafka service options information
            Object[] params = {getSubscriptionName()};
            // Reached when a REST target ends the loop with no proxies.
            LocalizableString message =
                    new LocalizableString(ResourceKey.KafkaRestHostExistError,
                            params);

            Exception eReport  =
                    new KafkaRestApiException(message);
            Trace.traceAlways(eReport);
            EventLogger.logTargetEvent(EventType.KafkaRestExistError,
                    null, message,
                    getSubscriptionName(), eReport, this
                            .getClass());
            return false;
        }

        // For non-REST targets an empty registry list is checked later in getSchemaServices, where
        // it is fatal only when no user exit was installed.
        if (getKafkaTargetType() == KafkaTargetType.KAFKA_REST_TARGET
                && schemaServices.isEmpty()) {
            //missing schema registry information
            Object[] params = {getSubscriptionName()};
            LocalizableString message =
                    new LocalizableString(ResourceKey.KafkaRestSchemaExistError,
                            params);

            Exception eReport  =
                    new KafkaRestApiException(message);
            Trace.traceAlways(eReport);
            EventLogger.logTargetEvent(EventType.KafkaRestExistError,
                    null, message,
                    getSubscriptionName(), eReport, this
                            .getClass());
            return false;
        }

        // The topic name must be known before the last commit record can be fetched below; the
        // getter applies the same formula.
        if (this.kafkaCommitStreamQueueTopicName == null) {
            this.kafkaCommitStreamQueueTopicName =
                    Utils.computeKafkaCommitStreamTopicName(this.kafkaTopicPrefix,
                    TSUtils.getInstance(), getSubscriptionName());
        }

        if (getKafkaTargetType() == KafkaTargetType.KAFKA_ZOOKEEPER_TARGET) {
            ZkUtils zookeeperUtils = null;
            try {
                // Session and connection timeouts are both 30000 ms, and ZooKeeper ACL use follows
                // the JAAS security setting.
                zookeeperUtils = ZkUtils.apply(zookeeperConnect,
                        30000,
                        30000,
                        JaasUtils.isZkSecurityEnabled());

                // Fails with KafkaApiException when the cluster reports no endpoints.
                bootstrappedBrokers = getBootstrapBrokers(zookeeperUtils);

                //check if the control topic exists
                if (AdminUtils.topicExists(zookeeperUtils,
                        this.kafkaCommitStreamQueueTopicName)) {
                    //Get the commit stream's last messages to restart values...
                    Map.Entry<Long,KafkaTargetCommitStreamRecord> lastCommitEntry =
                            getCommitStreamLastRecordKafkaApi(bootstrappedBrokers,
                                    this.kafkaCommitStreamQueueTopicName);

                    // A null entry (empty topic or nothing polled) leaves csn unchanged.
                    if (lastCommitEntry != null)
                        csn = lastCommitEntry.getKey();
                }
            }
            finally {
                // The ZooKeeper client is closed whatever happens while reading the commit stream.
                if (zookeeperUtils != null) {
                    zookeeperUtils.close();
                }
            }

            //Determine if a partitioner for the kafka apply producer has been defined
            setIsProducerPartitionerDefined();

        } else if (getKafkaTargetType() == KafkaTargetType.KAFKA_BROKER_TARGET) {
            // The configured list is used as is, without contacting ZooKeeper.
            bootstrappedBrokers = bootstrapServersConfig;
            KafkaTargetCommitStreamConsumer commitTopicCheckConsumer = null;
            try {
                // A short-lived consumer used only to learn whether the commit-stream topic
                // exists, so that reading its last record is not attempted on a missing topic.
                commitTopicCheckConsumer =
                    KafkaJavaApiUtils.createKafkaTargetCommitStreamConsumer(this.getClass().getName() + "_commitTopicCheckConsumer",
                            bootstrappedBrokers);
                Map<String, List<PartitionInfo>> topicList =
                        commitTopicCheckConsumer.listTopics();
                List<PartitionInfo> commitStreamPartitionInfoList =
                        topicList.get(kafkaCommitStreamQueueTopicName);
                // The topic counts as existing only when it is listed with at least one partition.
                if (commitStreamPartitionInfoList != null && !commitStreamPartitionInfoList.isEmpty()) {
                    //Get the highest csn by looking at the last message of the topic...
                    Map.Entry<Long,KafkaTargetCommitStreamRecord> lastCommitEntry =
                            getCommitStreamLastRecordKafkaApi(bootstrappedBrokers,
                                    this.kafkaCommitStreamQueueTopicName);
                    if (lastCommitEntry != null)
                        csn = lastCommitEntry.getKey();
                }
            }
            finally {
                // Closed in finally so a failed topic listing does not leave the consumer open.
                if (commitTopicCheckConsumer != null)
                    commitTopicCheckConsumer.close();
            }

            //Determine if a partitioner for the kafka apply producer has been defined
            setIsProducerPartitionerDefined();


        } else if (getKafkaTargetType() == KafkaTargetType.KAFKA_REST_TARGET) {

            // Returns null for a missing topic or an empty partition 0, in which case csn stays as
            // it was.
            KafkaRestProxy.CommitStreamTopicRecord commitStreamLastRecord = getCommitStreamLastRecordRest();

            if (commitStreamLastRecord != null) {
                // REST returns the key as Base64 text of Avro bytes; it is decoded against the
                // long reader schema to get the csn.
                Map<String, Object> keyDeserializerConfig = new HashMap<String, Object>();
                keyDeserializerConfig.put("reader.schema",KafkaAvroDeserializer.LONG_SCHEMA);
                KafkaAvroDeserializer keyDeserializer = new KafkaAvroDeserializer();
                keyDeserializer.configure(keyDeserializerConfig, /*isKey*/ false);
                try {
                    csn = (Long) keyDeserializer.deserialize(
                            kafkaCommitStreamQueueTopicName,
                            DMBase64.decode(commitStreamLastRecord.getKey()));
                } finally {
                    keyDeserializer.close();
                }
            }
        }
        // An early false return skips this, so a later call repeats the whole load.
        this.isKafkaServicesInfoLoaded = true;
        return true;
    }

    /**
     * Builds one writer queue per source table of this subscription, named by computeTopicName.
     * The queues are stored both by name and by the hash of that name. This happens only when no
     * queues exist yet.
     */
    private void loadKafkaFormatterToWriterQueues(MetadataModel metadataModel)
        throws CdcConfigurationException {
        String subName = getSubscriptionName();
        String instanceName = TSUtils.getInstance();

        // An empty map is the only sign that queues have not been built, so repeated loads do not
        // rebuild them.
        boolean isAvailableKafkaWriterQueuesUninitialized =
            (this.availableKafkaWriterQueues.size() == 0);

        if (Trace.isOn())
            Trace.traceAlways("Are the writer qeues un-initialized? " + isAvailableKafkaWriterQueuesUninitialized);

        if (isAvailableKafkaWriterQueuesUninitialized) {

            ArrayList<SourceTable> vSourceTables =
                aSourceTableDM.loadAll(metadataModel, getSrcID());

            if (Trace.isOn())
                Trace.traceAlways("Creating  " + vSourceTables.size() + " logical queues.");

            for (SourceTable sourceTable : vSourceTables) {
                DbTableName dbTableName = sourceTable.getDbTableName();
                String databaseName = sourceTable.getDbName();

                String topicName =
                    KafkaSubscriptionController.computeTopicName(this.getKafkaTopicPrefix(),
                            instanceName, subName, databaseName, dbTableName);

                final Queue<List<KafkaOperation>> wrapped =
                    new Queue<List<KafkaOperation>>(25);
                // Each queue keeps its source table's ID. Its name hash becomes its key in the
                // topic-to-queue map, so lookups by that hash hit this queue directly.
                final KafkaWriterQueue topicQueue = new KafkaWriterQueue(topicName, wrapped, sourceTable.getSrcID());

                //Bulk loading queue map with assigning the partition of zero...
                getKafkaTopicToLogicalQueueMap().put(topicQueue.getName().hashCode(), topicQueue);
                if (Trace.isOn()) {
                    Trace.traceAlways("Assigning partition 0 for topic queue: " +
                            topicQueue.getName() + " with this HashCode: " +
                            topicQueue.getName().hashCode() + " to the identically named " +
                            "logical queue.");
                }
                // Keyed by topic name; two tables that compute the same name would leave only the
                // last queue here.
                getAvailableKafkaWriterQueues().put(topicQueue.getName(), topicQueue);
            }
        }
    }

    //Determine if a producer partitioner has been defined
    private void setIsProducerPartitionerDefined() {

        // An unreadable config is traced and treated as no partitioner, so every record gets an
        // explicit partition.
        Properties producerConfig  =
                KafkaJavaApiUtils.getKafkaTargetBinaryProducerUnmodifiedConfig();

        if (producerConfig != null) {
            isProducerPartitionerDefined =
                  producerConfig.getProperty("partitioner.class") != null;
        } else {
            Trace.traceAlways("Unable to load producer Config Properties, " +
                    "will provide an explicit partition to all Kafka recrods");
            isProducerPartitionerDefined = false;
        }
    }

    public boolean getIsKafkaProducerPartitionerDefined() {
        return isProducerPartitionerDefined;
    }

    /**
     * Reads the last record of partition 0 of the commit-stream topic with a temporary consumer
     * that is always closed. It returns the record's key (the csn) and value, or null when the
     * partition is empty or nothing arrives within the poll timeout. Wakeup and Kafka errors are
     * wrapped as KafkaApiException.
     */
    private   Map.Entry<Long,KafkaTargetCommitStreamRecord> getCommitStreamLastRecordKafkaApi(String bootStrappedBrokers,
        String commitStreamTopicName) throws KafkaApiException {

        KafkaTargetCommitStreamConsumer commitConsumer = null;
        Map.Entry<Long,KafkaTargetCommitStreamRecord> commitEntry = null;

        try {
            commitConsumer =
                    KafkaJavaApiUtils.createKafkaTargetCommitStreamConsumer(this
                            .getClass().getName() + "_lastRecordConsumer",
                            bootStrappedBrokers);
            //Read in last message of commit stream Kafka topic; with commitConsumer
            TopicPartition tp = new TopicPartition(commitStreamTopicName, 0);
            // Manual assignment of partition 0 only; no consumer group rebalancing is involved.
            commitConsumer.assign(Arrays.asList(tp));
            // A zero-timeout poll before seeking, so that the position calls below act on an
            // initialised assignment.
            commitConsumer.poll(0); //do nothing to get positions set.
            // After seeking to the end, position is the next offset to be written; with 42 records
            // (offsets 0 to 41) it is 42, and offset 41 is read.
            commitConsumer.seekToEnd(commitConsumer.assignment());
            long position = 0;
            position = commitConsumer.position(tp);

            // Position 0 means an empty partition; commitEntry then stays null.
            if (position > 0) {
                commitConsumer.seek(tp, position - 1);
                ConsumerRecords<Long,KafkaTargetCommitStreamRecord> records =
                        commitConsumer.poll(1000);
                for (Iterator iterator = records.iterator(); iterator.hasNext(); ) {
                    ConsumerRecord<Long,KafkaTargetCommitStreamRecord> record =
                            (ConsumerRecord<Long,KafkaTargetCommitStreamRecord>) iterator.next();

                    commitEntry =
                            new AbstractMap.SimpleEntry<Long,KafkaTargetCommitStreamRecord>(record.key(), record.value());
                }
            }

        }
        catch (WakeupException e) {
            // Both Kafka exception types are wrapped the same way; the finally block still closes
            // the consumer.
            throw new KafkaApiException(e);
        }
        catch (KafkaException e) {
            throw new KafkaApiException(e);
        }
        finally {
            if (commitConsumer != null)
                commitConsumer.close();
        }
        return commitEntry;
    }


    //Locates the last record of the commit stream topic by probing offsets:
    //doubling until past the end, then narrowing in between
    private KafkaRestProxy.CommitStreamTopicRecord getCommitStreamLastRecordRest() throws
                                             CriticalTargetReplicationException,
                                             KafkaRestApiException {

        // Reparses the long key schema, replacing the one set in the constructor.
        commitStreamKeySchema =
                new Schema.Parser().parse(COMMIT_STREAM_KEY_SCHEMA);

        // Probe URL on partition 0, completed with an offset on each pass, for example
        // topicsUrl/T/partitions/0/messages?offset=14 for topic T.
        String requestUrlUnspecifiedOffset =
                getKafkaRestProxy().topicsUrl + '/' +
                kafkaCommitStreamQueueTopicName +
                "/partitions/0/messages?offset=";

        // The three status codes handled below are passed to the proxy as acceptable responses.
        HashSet<Integer> acceptableErrorCodes = new HashSet<Integer>(Arrays.asList(200, 404, 500));
        // ii is the offset being probed. highestOffsetFound is the largest offset seen holding a
        // record, and highestOffsetNotFound is the latest offset that returned 500 above it. The
        // search narrows between these two bounds.
        int ii = 0;
        int highestOffsetFound = 0;
        int highestOffsetNotFound = 0;
        int numItterations = 0;
        int previousii = 0;
        KafkaRestProxy.CommitStreamTopicRecord lastRecord = null;

        // Each pass ends in one of these ways: a record found, a null return, a thrown fatal
        // error, or a new probe offset.
        while (lastRecord == null) {
            numItterations++;
            String requestUrl = requestUrlUnspecifiedOffset + ii;
            KafkaRestProxy.GenericHttpResponse genericHttpResponse =
                    getKafkaRestProxy().getCommitStreamTopicResponseAvroJsonMessageSync(
                            requestUrl, acceptableErrorCodes);

            if (Trace.isOn()) {
                Trace.trace("This is the genericHttpResponseErrorCode : " +
                        genericHttpResponse.error_code + " For this url : " +
                        requestUrl);
            }

            // 404 at offset 0 means the topic does not exist yet; at any later offset it
            // contradicts an earlier success and is fatal.
            if (genericHttpResponse.error_code == 404) {
                if (ii == 0) { //checking for brand new topics
                    //topicUrl that returns 404 error
                    Trace.traceAlways("The topic with request url: " +
                            requestUrl + " was not found in kafka. " +
                            "Setting csn to 0.");
                    return null;
                } else {
                    Trace.traceAlways("An error has occured, a subsequent attempt to read from a topic confirmed to exist has returned: "
                                              + genericHttpResponse.error_code +
                                      " Topic request URL: " + requestUrl);
                    // handleCriticalError always throws, so the loop does not continue after it.
                    handleCriticalError(EventType.KafkaConversationError,
                                        ResourceKey.KafkaRestError);
                }
            } else if (genericHttpResponse.error_code == 500) {
                // A 500 at offset 0, or right after the previous probe, moves forward by one. For
                // example, 500 at 0 leads to a probe at 1, and another 500 there leads to 2.
                if (ii == 0 || ii == previousii + 1) {
                    previousii = ii;
                    ii++;
                    continue;
                } else if (ii > highestOffsetFound) {
                    highestOffsetNotFound = ii;
                    //calculates new starting point
                    ii =
                            (highestOffsetNotFound + highestOffsetFound) / 2;

                } else if (ii <= highestOffsetFound) {
                    // A 500 at or below an offset already shown to hold a record means the server
                    // is inconsistent.
                    throw new KafkaRestApiException(new LocalizableString(ResourceKey.KafkaTargetPublisherProxy_InternalErrorFoUrl,
                            new Object[]{genericHttpResponse.error_code, requestUrl}));
                }
            } else if (genericHttpResponse.error_code == 200) {
                KafkaRestProxy.CommitStreamTopicRecord[] commitStreamTopicRecord =
                    (KafkaRestProxy.CommitStreamTopicRecord[]) genericHttpResponse.contentObj;

                // A record at ii raises the lower bound. With no upper bound yet, the offset
                // doubles plus two (0, 2, 6, 14, 30); otherwise it bisects.
                if (commitStreamTopicRecord.length > 0) {
                    highestOffsetFound = ii;
                    if (highestOffsetNotFound > highestOffsetFound) {
                        ii =
                                (highestOffsetNotFound + highestOffsetFound) / 2;
                    } else if (ii < (Integer.MAX_VALUE / 2)) {
                        ii = (ii + 1) * 2;
                    } else if (ii == Integer.MAX_VALUE) {
                        Trace.traceAlways("The message queue exceeded the maximum length of " +
                                Integer.MAX_VALUE);
                        handleCriticalError(EventType.KafkaConversationError,
                                            ResourceKey.KafkaRestError);
                    } else {
                        ii = Integer.MAX_VALUE;
                    }
                } else {
                    // An empty answer at a positive offset is taken as the end of the partition,
                    // so the record just before it is fetched as the last one; an empty answer at
                    // offset 0 means no csn.
                    if (ii > 0) {
                        //length of array is zero; obtain last record at correct offset...
                        requestUrl = requestUrlUnspecifiedOffset + (ii - 1);
                        genericHttpResponse =
                                getKafkaRestProxy().getCommitStreamTopicResponseAvroJsonMessageSync(
                                        requestUrl, acceptableErrorCodes);
                        if (genericHttpResponse.error_code == 200) {
                            lastRecord =
                                    ((KafkaRestProxy.CommitStreamTopicRecord[]) genericHttpResponse.contentObj)[0];
                            if (Trace.isOn()) {
                                Trace.trace("The URL for the most recent message in the commit topic stream is : " +
                                        requestUrl + " The CSN is " + csn);
                            }
                        } else {
                            Trace.traceAlways("An error has occured: " +
                                    genericHttpResponse.error_code +
                                    "  was returned by Kafka when " +
                                    "reading with request url : "
                                    + requestUrl);
                            handleCriticalError(EventType.KafkaConversationError,
                                                ResourceKey.KafkaRestError);
                        }
                    } else {
                        return null; //i.e., no CSN
                    }
                }
            }
            // Caps the search at about one million passes; the counter is also raised at the top
            // of the loop.
            if (++numItterations > 1000000) {
                Trace.traceAlways("Inconsistent REST API Results returned for Meta Data Query.  Validate network and Server.");
                handleCriticalError(EventType.KafkaConversationError,
                                    ResourceKey.KafkaRestError);
            }
        }
        if (Trace.isOn())
            Trace.trace("Retreived the following csn from the commit topic stream: " +
                    csn);
        return lastRecord;

    }

    public List<KafkaRestProxy> getKafkaServices() {
        return Collections.unmodifiableList(kafkaServices);
    }

    /**
     * Raises a fatal error when user exit setup has run, no user exit was installed, and no schema
     * registry is configured. Before user exit setup, or with an exit present, an empty list is
     * returned.
     */
    public List<SchemaRestProxy> getSchemaServices() throws CriticalTargetReplicationException {
        if (hasKafkaUserExitInitializationRun &&
            kafkaUECoordinator == null &&
            kafkaOperationProcessorUserExit == null &&
            this.schemaServices.isEmpty()) {
            Object[] params = {getSubscriptionName()};
            LocalizableString message =
                    new LocalizableString(ResourceKey.KafkaRestSchemaExistError,
                            params);

            Exception eReport  =
                    new KafkaRestApiException(message);
            Trace.traceAlways(eReport);
            throw new CriticalTargetReplicationException(EventType.KafkaRestExistError,
                    params, getSubscriptionName(), eReport, message);
        }

        return Collections.unmodifiableList(schemaServices);
    }

    /**
     * Binds the stop state to the queues already registered; queues registered later get it in
     * registerKafkaTopicQueue.
     */
    @Override
    public void bindTopicQueueOutputStopRequestState(
        StopRequestState outputStopRequestState) {
        this.outputStopRequestState = outputStopRequestState;

        synchronized (roundRobinList) {
            for (KafkaWriterQueue queue : roundRobinList) {
                queue.bindOutputStopRequestState(outputStopRequestState);
            }
        }
    }

    /**
     * Take the next available {@link KafkaWriterQueue}. The caller must return
     * the queue using {@link #releaseTopicQueue(KafkaWriterQueue)}.
     *
     * @return The next available queue. If no queue is available or the queue
     *         will not be available to write to soon then <code>null</code> is
     *         returned.
     */
    @Override
    public KafkaWriterQueue takeNextTopicQueue() {

        // Two resets allow the rest of the current pass plus one full pass over the list before
        // giving up. For example, with the cursor in mid-list, the first end of the list leaves 1
        // pass, and the second end returns null.
        int fullIteration = 2;
        boolean failsTimeThreshold;
        while (true) {
            synchronized (roundRobinList) {
                if (roundRobinIter.hasNext()) {
                    KafkaWriterQueue candidate = roundRobinIter.next();

                    // An empty queue is skipped unless the registered count equals the configured
                    // writer-node count. The time check is always treated as failing, so only that
                    // count decides.
                    boolean failsSizeThreshold =
                        candidate.getEntryCount() == 0L;
                    failsTimeThreshold = true;

                    if (candidate.isLockedForRead() ||
                        (failsSizeThreshold && failsTimeThreshold &&
                                (roundRobinList.size() != getNumberOfWriterNodes()))) {
                        continue;
                    } else {
                        // The lock flag is set while the list monitor is held, so two callers
                        // cannot take the same queue.
                        candidate.setLockedForRead(true);
                        return candidate;
                    }
                } else {
                    fullIteration--;
                    // The fresh iterator starts again at index 0.
                    roundRobinIter = roundRobinList.iterator();

                    if (fullIteration == 0)
                        return null;
                }
            }
        }
    }

    @Override
    public ArrayList<KafkaWriterQueue> getRoundRobinList() {
        // Returns the live list, not a copy; the other methods here change it only while holding
        // its monitor.
        return roundRobinList;
    }

    @Override
    public void releaseTopicQueue(KafkaWriterQueue queue) {

        // Clears the lock flag without the list monitor; the queue can then be returned again by
        // takeNextTopicQueue.
        queue.setLockedForRead(false);
    }

    /**
     * Returns the first REST proxy, or null for ZooKeeper and broker targets, which never fill the
     * list.
     */
    public KafkaRestProxy getKafkaRestProxy() {

        KafkaRestProxy aProxy = null;

        //get the first element in the KafkaRestProxy
        if (kafkaServices.size() > 0) {
            aProxy = kafkaServices.get(0);
        }

        return aProxy;
    }

    /***
     * Checks to see if a queue being registered already exists or not.
     * Returns true if the queue was already registered.
     * */
    public boolean registerKafkaTopicQueue(KafkaWriterQueue topicQueue) {
        boolean topicQueueAlreadyAdded;
        assert (topicQueue != null);

        synchronized (roundRobinList) {
            // Duplicates are detected with equals on the queue. A new queue is bound to the
            // current stop state, and the cursor restarts from the first queue.
            if (!roundRobinList.contains(topicQueue)) {
                topicQueueAlreadyAdded = false;
                topicQueue.bindOutputStopRequestState(outputStopRequestState);
                roundRobinList.add(topicQueue);

                //resets the round robin position on a successful queue append attempt
                roundRobinIter = roundRobinList.iterator();
                if (Trace.isOn()) Trace.traceAlways("Registered logical topic queue: " +
                        topicQueue.getName() + " to round robin list. The " +
                        "list now has size: " + roundRobinList.size());
            } else {
                topicQueueAlreadyAdded = true;
            }
        }
        return topicQueueAlreadyAdded;
    }

    public void deregisterKafkaTopicQueue(KafkaWriterQueue topicQueue) {
        assert (topicQueue != null);

        synchronized (roundRobinList) {
            roundRobinList.remove(topicQueue);
            // Keeps the assignment index valid after a removal; for example, index 2 with the list
            // shrinking to 2 queues becomes 0.
            if (kafkaWriterQueueAssignmentIterator >= roundRobinList.size())
                kafkaWriterQueueAssignmentIterator = 0;
            //rebuilds the iterator so that the next successful call to takeNextTopicQueue
            //choose a queue from the correct next position
            roundRobinIter = roundRobinList.iterator();
        }
    }

    /**
     * Synchronises on this object while registerKafkaTopicQueue takes the list monitor. Queues
     * that are already registered are skipped. It throws NecessityException when no writer queues
     * have been built.
     */
    public synchronized void registerAllTopicQueues() {

        if (getAvailableKafkaWriterQueues().size() == 0)
            throw new NecessityException("Topic queues must exist to be registered.");

        Collection<KafkaWriterQueue> topicQueueCollection =
            getAvailableKafkaWriterQueues().values();

        for (KafkaWriterQueue topicQueue : topicQueueCollection) {
            registerKafkaTopicQueue(topicQueue);
        }
    }

    /**
     * Counted once from the base class's data-channel metadata; later changes to the table set are
     * not seen.
     */
    public int getNumberOfTopics() throws CdcException {
        if (numberOfTopics == -1) {
            numberOfTopics = countNumberOfSourceTables();
        }
        if (Trace.isOn())
            Trace.traceAlways("The number of logical Topics is " +
                    numberOfTopics);
        return numberOfTopics;
    }

    private int countNumberOfSourceTables() throws
                                            CdcConfigurationException {
        ArrayList<SourceTable> vSourceTables =
            aSourceTableDM.loadAll(metadataModelDataChannel, getSrcID());
        return vSourceTables.size();
    }

    public int getNumberOfWriterNodes() {
        return numberOfWriterNodes;
    }

    public void setNumberOfWriterNodes(int numberOfWriterNodes) {
        this.numberOfWriterNodes = numberOfWriterNodes;
    }

    /**
     * Joins every endpoint of every broker with commas, for example two brokers with one endpoint
     * each give "h1:9092,h2:9092". An empty result raises KafkaApiException.
     */
    private String getBootstrapBrokers(ZkUtils zkUtils) throws
                                          KafkaApiException {
        Seq<Broker> brokerSeq = zkUtils.getAllBrokersInCluster();
        List<Broker> brokers = JavaConversions.seqAsJavaList(brokerSeq);

        // For each broker get the endpoint
        // Save it in bootstrapBrokers in the format: 'endpoint 1,endpoint 2, ... ,endpoint n':
        // where n is the number of brokers
        String bootstrapBrokers = "";
        for (int i = 0; i < brokers.size(); i++) {

            Broker currentBroker = brokers.get(i);
            for (EndPoint ep :
                    JavaConversions.seqAsJavaList(currentBroker.endPoints())) {
                if (bootstrapBrokers.length() > 0)
                    bootstrapBrokers = bootstrapBrokers + ",";
                bootstrapBrokers = bootstrapBrokers + ep.connectionString();
            }
        }

        if (bootstrapBrokers.isEmpty()) {
            throw new KafkaApiException(ResourceKey.KafkaJavaApiBootstrapBrokers);
        }
        return bootstrapBrokers;
    }

    public String getBootstrappedBrokers() {
        return bootstrappedBrokers;
    }

    public KafkaTargetType getKafkaTargetType() {
        return kafkaTargetType;
    }

    public void setKafkaTargetType(KafkaTargetType newVal) {
        this.kafkaTargetType = newVal;
    }

    /**
     * Pre-increment, so each call returns a new value one higher; it is not synchronised.
     */
    public long getNextCsn() {
        return ++csn;
    }

    public String getKafkaTopicPrefix() {
        return kafkaTopicPrefix;
    }

    public Schema getCommitStreamKeySchema() {
        return commitStreamKeySchema;
    }

    /**
     * Logs the event and then always throws a fatal error, so callers never get past it.
     */
    private void handleCriticalError(EventType eventType,
                                     ResourceKey resourceKey) throws
                                                                    CriticalTargetReplicationException {
        logEvent(eventType, resourceKey);
        throw new CriticalTargetReplicationException(EventType.E_FATAL, (Object[]) null,
                getSubscriptionName());
    }

    /**
     * The logged event carries only the localized resource text, with no exception attached.
     */
    private void logEvent(EventType eventType,
                          ResourceKey resourceKey) {

        EventLogger.logTargetEvent(eventType, null,
                new LocalizableString(resourceKey), getSubscriptionName(),
                null, getClass());
    }

    /**
     * Computed on first use from the prefix, so it gives the prefixed name only after the services
     * info has set kafkaTopicPrefix.
     */
    public String getKafkaCommitStreamQueueTopicName() {
        if (this.kafkaCommitStreamQueueTopicName == null) {
            this.kafkaCommitStreamQueueTopicName =
                    Utils.computeKafkaCommitStreamTopicName(this.kafkaTopicPrefix,
                            TSUtils.getInstance(), getSubscriptionName());
        }
        return kafkaCommitStreamQueueTopicName;
    }

    public ArrayList<TsSrcColumns> getMetaDataModelSrcCols() {
        return metaDataModelSrcCols;
    }

    public void setMetaDataModelSrcCols(ArrayList<TsSrcColumns> srcColsToCache) {
        metaDataModelSrcCols = srcColsToCache;
    }

    /**
     * Returns the bookmark bytes stored for a journal in the last commit-stream record, loading
     * services info first if needed. It returns null when there is no record, no entry for the
     * journal, or no status text.
     */
    public byte[] getBookmarkInBytes(String journalID) throws KafkaApiException,
             CriticalTargetReplicationException,
             KafkaRestApiException,
             CdcConfigurationException  {

        // Starts as the String and is replaced by an Avro Utf8 once a record is decoded. Avro
        // decodes map keys as Utf8, and Utf8 never equals a String, so a String lookup would miss.
        Object aJournalID = journalID;

        //Has this class's method been called prior?
        if (!isKafkaServicesInfoLoaded) {
            MetadataModel metadataModel = new MetadataModel();
            // A false result was already logged, so it is raised as a bare fatal error.
            if (!loadKafkaServicesInfo(metadataModel))
                throw new CriticalTargetReplicationException(EventType.E_FATAL,
                        (Object[]) null, getSubscriptionName());
        }

        KafkaTargetCommitStreamRecord commitStreamLastRecord = null;

        if (getKafkaTargetType() == KafkaTargetType.KAFKA_REST_TARGET) {
            KafkaRestProxy.CommitStreamTopicRecord commitStreamLastRecordRest  =
                    getCommitStreamLastRecordRest();

            if (commitStreamLastRecordRest != null) {
                // The value is Base64 text of Avro bytes. The current schema is the reader schema,
                // and every known version is offered as a writer schema, so records written by
                // older revisions still decode.
                byte[] valueBytes = DMBase64.decode(commitStreamLastRecordRest.getValue());

                KafkaAvroDeserializer deserializer = new KafkaAvroDeserializer();
                try {
                    Map<String, Object> valueDeserializerConfig = new HashMap<String,Object>();
                    valueDeserializerConfig.put("reader.schema",
                        KafkaTargetCommitStreamRecordVersions.getCurrentSchema());
                    valueDeserializerConfig.put("writer.schemas",
                        KafkaTargetCommitStreamRecordVersions.getSchemaVersions());
                    deserializer.configure(valueDeserializerConfig, false);

                    Object valueObject =
                        deserializer.deserialize(kafkaCommitStreamQueueTopicName, valueBytes);

                    commitStreamLastRecord = (KafkaTargetCommitStreamRecord)valueObject;
                        aJournalID =
                                new Utf8(journalID);
                } finally {
                    // Closed even if deserialisation or the cast fails.
                    deserializer.close();
                }

            }
        }
        else if (getKafkaTargetType() == KafkaTargetType.KAFKA_ZOOKEEPER_TARGET ||
                 getKafkaTargetType() == KafkaTargetType.KAFKA_BROKER_TARGET)
        {
            // For ZooKeeper and broker targets the broker list from the load is used to read
            // partition 0 directly.
            Map.Entry<Long,KafkaTargetCommitStreamRecord> commitStreamLastRecordKafkaApi =
                    getCommitStreamLastRecordKafkaApi(this.bootstrappedBrokers,
                            this.kafkaCommitStreamQueueTopicName);

            if (commitStreamLastRecordKafkaApi != null) {
                commitStreamLastRecord = commitStreamLastRecordKafkaApi.getValue();
                aJournalID =
                        new Utf8(journalID);
            }
        }

        // The map key must match the type used at 983, which is why the Utf8 swap happens only
        // when a record was found.
        if (commitStreamLastRecord != null) {
            Map<CharSequence,KafkaTargetBookmarkRecord> kafkaTargetBookmarkMap =
                    commitStreamLastRecord.getKafkaTargetBookmarkMap();
            KafkaTargetBookmarkRecord kafkaTargetBookmarkRecord =
                    kafkaTargetBookmarkMap.get(aJournalID);
            if (kafkaTargetBookmarkRecord != null) {
                CharSequence hexString =
                        kafkaTargetBookmarkRecord.getStatusInfo();
                if (hexString != null) {
                    // Converted back with BookmarkByteHandler.stringToBytes; setBookmark stores
                    // the bytes with bytesToString.
                    return BookmarkByteHandler.stringToBytes(hexString.toString());
                }
            }
        }

        return null;
    }

    public KafkaCustomOperationProcessorIF getKafkaOperationProcessorUserExit() {
        return kafkaOperationProcessorUserExit;
    }

    public void setKafkaOperationProcessorUserExit(
        KafkaCustomOperationProcessorIF aKafkaOperationProcessorUserExit) {
        this.kafkaOperationProcessorUserExit =
                aKafkaOperationProcessorUserExit;
    }

    private ConcurrentHashMap<Integer, KafkaWriterQueue> getKafkaTopicToLogicalQueueMap() {
        return kafkaTopicToLogicalQueueMap;
    }

    /**
     * Returns the queue mapped to this hash, assigning the next round-robin queue the first time a
     * hash is seen. For the preloaded queues the hash of the topic name finds them at once.
     */
    public KafkaWriterQueue getLogicalQueueForKafkaTopic(Integer topicNameAndPartitionHash) {

        KafkaWriterQueue logicalQueueForKafkaTopic =
                getKafkaTopicToLogicalQueueMap().get(topicNameAndPartitionHash);

        //the queue does not exist
        if (logicalQueueForKafkaTopic == null) {
            logicalQueueForKafkaTopic = add_Topic_LogicalQueue_ToMap(topicNameAndPartitionHash);
            if (Trace.isOn()) {
                Trace.traceAlways("The topic partition Name and Partition hash: " +
                        topicNameAndPartitionHash + " was added and assigned to logical " +
                        "queue: " + logicalQueueForKafkaTopic.getName());
            }
        }

        if (logicalQueueForKafkaTopic == null ) {
            throw new NecessityException("Topic queue must exist!");
        }

        return logicalQueueForKafkaTopic;
    }

    /**
     * Assigns the queue at the assignment index with putIfAbsent while holding the list monitor.
     * If another thread mapped the hash first, the existing queue is returned and the index is not
     * advanced. With 3 queues and index 2, a new hash gets queue 2 and the index wraps to 0. An
     * empty list makes get throw IndexOutOfBoundsException.
     */
    public KafkaWriterQueue add_Topic_LogicalQueue_ToMap(Integer topicNameAndPartitionHash) {

        synchronized(roundRobinList) {
            KafkaWriterQueue nextKafkaWriterQueue = roundRobinList.get(kafkaWriterQueueAssignmentIterator);
            KafkaWriterQueue newKafkaWriterQueue =
                getKafkaTopicToLogicalQueueMap().putIfAbsent(topicNameAndPartitionHash, nextKafkaWriterQueue);

            if (newKafkaWriterQueue == null) {
                newKafkaWriterQueue = nextKafkaWriterQueue;
                //increment to the next kafka writer queue to be assigned
                kafkaWriterQueueAssignmentIterator =
                    (kafkaWriterQueueAssignmentIterator+1) % roundRobinList.size();
            }
            return newKafkaWriterQueue;

        }
    }

    public KafkaOperationProcessorUserExitCoordinator getKafkaUECoordinator() {
        return kafkaUECoordinator;
    }

    /**
     * Package-private so that only code in this package installs the coordinator.
     */
    void setKafkaUECoordinator(KafkaOperationProcessorUserExitCoordinator kafkaUECoordinator) {
        this.kafkaUECoordinator = kafkaUECoordinator;
    }

    protected ConcurrentHashMap<String, KafkaWriterQueue> getAvailableKafkaWriterQueues() {
        return availableKafkaWriterQueues;
    }

    public boolean isKafkaUserExitInitializationRun() {
        return hasKafkaUserExitInitializationRun;
    }

    public void setKafkaUserExitInitializationRun(boolean hasKafkaUserExitInitializationRun) {
        this.hasKafkaUserExitInitializationRun = hasKafkaUserExitInitializationRun;
    }

    /**
     * Takes the user exit class name and parameter text from this source's TS_SOURCES row; nothing
     * is loaded until initSubscriptionUserExit runs.
     */
    @Override
    public void createSubscriptionUserExit(MetadataModel metadataModel)
        throws CriticalTargetReplicationException {

        TsSourcesModel tsSourceModel = metadataModel.getTsSourcesModel();
        TsSources row = tsSourceModel.queryByKey(this.getSrcID());

        setKafkaUserExitName(row.getExitroutine());
        setKafkaUserExitParamList(row.getExitparameter());
    }

    @Override
    public void initSubscriptionUserExit() throws CdcConfigurationException {
        initUserExit();
    }

    /**
     * Loads the user exit once: it picks the name and parameters, strips a ".class" suffix,
     * creates the instance and calls its init with a new coordinator. Only after init succeeds are
     * the instance, coordinator and done flag stored. Reflection and init failures become
     * InternalUserExitException, which the outer catch turns into CdcConfigurationException.
     */
    private void initUserExit() throws CdcConfigurationException {

        try {
                try {
                    if (isKafkaUserExitInitializationRun())
                        return;

                    String kafkaUserExitName = getKafkaUserExitName();
                    String kafkaUserExitParms = getKafkaUserExitParamList();

                    //legacy property file check....
                    Properties kafkaUEConfigProperties = new Properties();
                    FileInputStream configFileStream = null;
                    boolean propertiesFileExits = false;

                    try {
                        String fullKafkaProducerConfigFilePath = TsProperties.getKafkaProducerConfigFilePath();
                        String kafkaProducerConfigFileName = "kafkaproducer.properties";
                        // Assumes the configured path ends in kafkaproducer.properties (24
                        // characters); "/conf/kafkaproducer.properties" (30) is cut to "/conf/",
                        // and kafkaUserExit.properties is looked up there.
                        int dirPathOffset = fullKafkaProducerConfigFilePath.length()-kafkaProducerConfigFileName.length();

                        String kafkaUEConfigFilePath =
                                fullKafkaProducerConfigFilePath.substring(0,dirPathOffset);
                        kafkaUEConfigFilePath = kafkaUEConfigFilePath +
                                "kafkaUserExit.properties";
                        configFileStream = new FileInputStream(kafkaUEConfigFilePath);
                        kafkaUEConfigProperties.load(configFileStream);
                        // Set only when the file was opened and read; a missing file is silent and
                        // any other read error is only traced.
                        propertiesFileExits = true;
                    } catch (FileNotFoundException e) {
                    } //File not found, use programmatic invocation
                    catch (IOException e) {
                        Trace.traceAlways(e);
                    }
                    finally {
                        if (configFileStream != null) {
                            try {
                                configFileStream.close();
                            } catch (IOException e) {
                                Trace.trace(e);
                            }
                        }
                    }

                    // File values replace the metadata values entirely, including null when a
                    // property is absent from the file.
                    if (propertiesFileExits) {
                        Trace.traceAlways("Manual Properties File Found - Deprecated - Basing User Exit " +
                                "off of property file parameters.");
                        kafkaUserExitName = kafkaUEConfigProperties.getProperty("kafkaUserExitClassName");
                        kafkaUserExitParms = kafkaUEConfigProperties.getProperty("kafkaUserExitParms");
                    }

                    // No class name means no user exit; the done flag is still set so this check
                    // is not repeated.
                    if (kafkaUserExitName == null || kafkaUserExitName.length() == 0) {
                        setKafkaUserExitInitializationRun(true);
                        return;
                    }

                    // One trailing slash is removed, so "a=1/" becomes "a=1".
                    if (kafkaUserExitParms.endsWith("/")) {
                        kafkaUserExitParms = kafkaUserExitParms.substring(0, kafkaUserExitParms.length() - 1);
                    }  // if (kafkaUserExitParms.endsWith("/"))

                    Class<?> aClass;
                    // The suffix test ignores case, so "com.x.MyExit.class" loads as
                    // "com.x.MyExit".
                    if (kafkaUserExitName.toUpperCase().endsWith(".CLASS")) {
                        int start = 0;
                        int end = kafkaUserExitName.length() - ".CLASS".length();
                        kafkaUserExitName = kafkaUserExitName.substring(start, end);
                    }

                    aClass = Class.forName(kafkaUserExitName);

                    // newInstance needs an accessible no-argument constructor; otherwise
                    // IllegalAccessException or InstantiationException is raised and handled
                    // below.
                    KafkaCustomOperationProcessorIF kafkaOperationProcessorUserExit =
                        (KafkaCustomOperationProcessorIF) aClass.newInstance();

                    // The coordinator gets the parameters, the exit's class, the source name, the
                    // source system type, and a callback that logs exit messages as I_USER_EXIT
                    // events, writing "null" for a null message.
                    KafkaOperationProcessorUserExitCoordinator kafkaUECoordinator =
                            new KafkaOperationProcessorUserExitCoordinator(kafkaUserExitParms,
                                    kafkaOperationProcessorUserExit.getClass(), getSrcName(),
                                    getReplicationSession().getSourceSysType(),
                                    (message, logObject) -> EventLogger.logTargetEvent(EventType.I_USER_EXIT, null,
                                            new LocalizableString(ResourceKey.StringKey, message != null ? message : "null"),
                                            getSubscriptionName(), logObject));
                    // If init throws, nothing has been stored yet, so a later call tries again.
                    kafkaOperationProcessorUserExit.init(kafkaUECoordinator);

                    setKafkaUserExitInitializationRun(true);
                    setKafkaOperationProcessorUserExit(kafkaOperationProcessorUserExit);
                    setKafkaUECoordinator(kafkaUECoordinator);
                    Trace.traceAlways("Kafka KCOP selected.  KCOP class name: " +
                            kafkaUserExitName);
            }
        catch (UserExitException e) {
            // error calling init function
            Trace.traceAlways("The User Exit Provided By the User Threw an Error when its init function was " +
                    "called.", e);
            // Each of the four failure types is wrapped with the same resource key and the cause's
            // localized message.
            throw new InternalUserExitException(
                new LocalizableString(ResourceKey.DataStageUserExit_ExceptionLoadingDataFormatterClass,
                        TSUtils.getLocalizableExceptionMessage(e)), e);
        }
        catch (IllegalAccessException e) {
            throw new InternalUserExitException(
                new LocalizableString(ResourceKey.DataStageUserExit_ExceptionLoadingDataFormatterClass,
                        TSUtils.getLocalizableExceptionMessage(e)), e);
        }
        catch (InstantiationException e) {
            throw new InternalUserExitException(
                new LocalizableString(ResourceKey.DataStageUserExit_ExceptionLoadingDataFormatterClass,
                        TSUtils.getLocalizableExceptionMessage(e)), e);
        }
        catch (ClassNotFoundException e) {
            throw new InternalUserExitException(
                new LocalizableString(ResourceKey.DataStageUserExit_ExceptionLoadingDataFormatterClass,
                        TSUtils.getLocalizableExceptionMessage(e)), e);
        }
        }
        catch (InternalUserExitException e) {
            // Converts the internal user exit error into the configuration exception this method
            // declares.
            throw new CdcConfigurationException(TSUtils.getLocalizableExceptionMessage(e.getCdcException()), e);
        }

    }

    protected String getKafkaUserExitParamList() {
        return kafkaUserExitParameterList;
    }

    protected String getKafkaUserExitName() {
        return kafkaUserExitName;
    }

    private void setKafkaUserExitName(String aKafkaUserExitName) {
        kafkaUserExitName = aKafkaUserExitName;
    }

    private void setKafkaUserExitParamList(String aKafkaUserExitParamList) {
        kafkaUserExitParameterList = aKafkaUserExitParamList;
    }

    public KafkaTruncateBehaviourEnum getKafkaTruncateBehaviourMode() {
        return kafkaTruncateBehaviourMode;
    }

    /**
     * Writes a SET_POSITION commit record that holds this journal's bookmark as text. It has an
     * empty topic-offset map, zero Kafka and source commit times, and revision -1. The record goes
     * to partition 0 of the commit stream, keyed by the next csn, and the call waits for the
     * broker's reply.
     */
    public void setBookmark(String journalId, byte[] bookmark)
        throws KafkaProducerException, KafkaApiException,
            CriticalTargetReplicationException, KafkaRestApiException, CdcConfigurationException {

        // Ensures the broker list and the topic prefix are known before a producer is built from
        // them.
        if (!isKafkaServicesInfoLoaded) {
            MetadataModel metadataModel = new MetadataModel();
            if (!loadKafkaServicesInfo(metadataModel))
                throw new CriticalTargetReplicationException(EventType.E_FATAL,
                        (Object[]) null, getSubscriptionName());
        }

        Map<CharSequence, KafkaTargetBookmarkRecord> kafkaTargetBookmarkMap =
            new HashMap<CharSequence, KafkaTargetBookmarkRecord>();
        Map<CharSequence, List<KafkaTargetTopicOffsetRecord>> kafkaTargetTopicOffsetMap =
            new HashMap<CharSequence, List<KafkaTargetTopicOffsetRecord>>();

        KafkaTargetBookmarkRecord bookmarkRecord =
                new KafkaTargetBookmarkRecord(this.getSubscriptionName(),
                                              "MIRROR",
                                              journalId,
                                              BookmarkByteHandler.bytesToString(bookmark),
                                              null, null);

        // Only this journal is present, so a later getBookmarkInBytes reading this record finds no
        // other journal's entry.
        kafkaTargetBookmarkMap.put(journalId, bookmarkRecord);

        KafkaTargetCommitStreamRecord commitStreamRecord = new KafkaTargetCommitStreamRecord();
        commitStreamRecord.setKafkaTargetBookmarkMap(kafkaTargetBookmarkMap);
        commitStreamRecord.setKafkaTargetTopicsOffsetMap(kafkaTargetTopicOffsetMap);
        commitStreamRecord.setKafkaCommitTime(0L);
        commitStreamRecord.setSourceCommitTime(0L);
        CommitRecordMetadataRecord cmtMetadata = new CommitRecordMetadataRecord();
        int commitStreamRev = -1;
        cmtMetadata.setRevision(commitStreamRev);
        cmtMetadata.setType(KafkaTargetCommitRecordType.SET_POSITION.getValue());
        commitStreamRecord.setCommitRecordMetadataUnion(cmtMetadata);

        try {
            KafkaTargetCommitStreamProducer kafkaProducer =
                KafkaJavaApiUtils.createKafkaTargetCommitStreamProducer(this.getClass().getName() + "_setBookmarkProducer",
                        this.getBootstrappedBrokers());
            // Partition 0 is set explicitly, matching the partition the readers use; the csn is
            // consumed even if the send then fails.
            ProducerRecord<Long,KafkaTargetCommitStreamRecord> record =
                new ProducerRecord<Long, KafkaTargetCommitStreamRecord>(this.getKafkaCommitStreamQueueTopicName(), 0, this.getNextCsn(), commitStreamRecord);
            // get blocks until the send completes; interruption and send failures are traced and
            // rethrown as KafkaProducerException.
            kafkaProducer.send(record).get();
        } catch (InterruptedException e) {
            Trace.traceAlways(e);
            throw new KafkaProducerException(e);
        } catch (ExecutionException e) {
            Trace.traceAlways(e);
            throw new KafkaProducerException(e);
        } catch (SerializationException se){
            // A serialization failure traces the record's text form before being rethrown.
            Trace.traceAlways("Invalid commit record " + commitStreamRecord.toString());
            throw new KafkaProducerException(se);
        }
    }
}
