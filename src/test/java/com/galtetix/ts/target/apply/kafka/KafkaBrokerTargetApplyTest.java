/*
 * Runs the Kafka target's apply end to end against a broker and a schema registry started on
 * loopback, then reads the table's topic back with a plain consumer. The test method starts both
 * services, writes the producer properties file and passes every port and path through system
 * properties, because Steps runs in separate class copies and shares nothing else with it.
 * Steps.applyChanges builds the metadata, loads the Kafka services, takes the table report and
 * chains the formatter behind the pipeline head. For each operation it puts the operation and
 * sends the formatted record, and at the end it reads three records back as text.
 */
package com.galtetix.ts.target.apply.kafka;

import static com.galtetix.ts.target.publication.TargetApplySteps.column;
import static com.galtetix.ts.target.publication.TargetApplySteps.setSourceImage;
import static com.galtetix.ts.target.publication.TargetApplySteps.useCodePage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datamanagement.SourcesDM;
import com.galtetix.ts.datamanagement.SystemParamDM;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.ReplicationProperties;
import com.galtetix.ts.engine.TargetReplicationSession;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.target.TargetSubscriptionKafkaApplyController;
import com.galtetix.ts.engine.config.target.KafkaTargetConfiguration;
import com.galtetix.ts.enginemsg.EngineMessageUtils;
import com.galtetix.ts.enginemsg.generated.ReportTableIdMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ReportTableIdMessageParser;
import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.db.dblayer.DBConnectionsFactory;
import com.galtetix.ts.jdbcagent.message.custom.MsgSetConfigInfo;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.generated.TsTgtRestServices;
import com.galtetix.ts.metadata.generated.Version;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.KafkaTargetMappingContext;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetDataChannelComponent;
import com.galtetix.ts.target.publication.TargetImageBuilder;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.util.kafka.KafkaBrokerOnLoopback;
import com.galtetix.ts.util.kafka.KafkaJavaApiUtils;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.kafka.SchemaRegistryOnLoopback;
import com.galtetix.ts.util.InFreshClasses;

import io.confluent.kafka.serializers.KafkaAvroDeserializer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Kafka product's apply to a broker: a subscription whose service row names a broker (the
 * producer file gives its bootstrap servers) and a schema registry, its table mapped to the
 * product's TS_KAFKA and its mapping loaded on the source's Report Table Id; two inserts and a
 * delete taken by the Kafka apply's formatter as the subscription's Kafka controller chains it
 * (behind the image builder, whose work is done here as in PointbaseJdbcApplyTest) and their
 * records written by the binary producer. A plain consumer reads the table's topic back.
 * <p>
 * As in PointbaseJdbcApplyTest, the engine's side runs from the metadata manager on, in its own
 * copies of the classes, with an install directory of the Kafka product as working directory. The
 * apply job between formatter and writer names the licensed product when it is built, so the
 * formatter's output is handed to the producer here.
 */
class KafkaBrokerTargetApplyTest
{
    /**
     * One directory serves the whole class and is passed to InFreshClasses.run as the install
     * directory.
     */
    @TempDir
    static Path install;

    private static Object inProcess(String method) throws Exception
    {
        // Runs the named static method of Steps in new copies of the classes with product KAFKA
        // and returns its result.
        return InFreshClasses.run(install, "KAFKA", Steps.class, method);
    }

    public static class Steps
    {
        private static final String SUBSCRIPTION = "SUB1";

        /**
         * Everything runs between startDatabase and the shutdown in finally, so a failure at any
         * step still stops the metadata database.
         */
        public static List<String> applyChanges() throws Exception
        {
            // The instance must be set before getInstanceDir, and its conf folder is created
            // before the database starts.
            TSUtils.setInstance("kafka1");
            File conf = new File(TSUtils.getInstanceDir(), "conf");
            conf.mkdirs();
            MetadataManager manager = MetadataManager.getMetadataManager();
            manager.startDatabase(false);
            try
            {
                // Statistics collection is switched off before MonitoringStatistics starts.
                TsProperties.setValue(TsProperties.MONITOR_STATS_COLLECT, null, null, "false");
                MonitoringStatistics.start(null);
                // the Kafka producer's settings: the broker to write to
                TsProperties.setValue(TsProperties.KAFKA_PRODUCER_CONFIG_FILE_PATH, null, null, System.getProperty("test.kafka.producer.file"));
                TsProperties.setStagingStoreDiskQuotaInGB(1);
                // the product's implicit database, as the configuration sets it: every table maps to its TS_KAFKA
                manager.setImplicitCustomerDatabase(new MsgSetConfigInfo.Request());
                CustomerDatabaseParams params = manager.getCustomerDatabaseParams();
                CustomerDbConnectionLayer database = DBConnectionsFactory.createDBConnection(params);
                ReplicationExecutive.setTimeZone(TsEnvironment.getEnvironment(), params);
                MetadataModel model = new MetadataModel();
                // The subscription's source row must be committed before its srcid can be queried
                // back.
                new SourcesDM().insert(model, SUBSCRIPTION, "", "", "2,", params.getName());
                model.commit();
                int srcId = model.getTsSourcesModel().queryBySrcSysId(SUBSCRIPTION).getSrcid();
                // the subscription's Kafka service: a broker (service 4) and a schema registry (service 2)
                model.getTsTgtRestServicesModel().insert(service(model, srcId, 4, System.getProperty("test.kafka.broker.port")));
                model.getTsTgtRestServicesModel().insert(service(model, srcId, 2, System.getProperty("test.kafka.registry.port")));
                model.commit();
                TargetReplicationSession session = new TargetReplicationSession(SUBSCRIPTION, null, null);
                session.setReplicationProperty(new ReplicationProperties(false, SUBSCRIPTION));
                // Two code page messages are sent: IBM037 first, then the session's own
                // conversation encoding.
                session.handleSrcUseCodePageMessage(useCodePage(0, new EncodingScheme("IBM037")));
                session.handleSrcUseCodePageMessage(useCodePage(1, session.getConversationEncodingScheme()));
                // The proxy is named by the target database and gets the srcid and a separate
                // model for its data channel.
                KafkaTargetPublisherProxy proxy = new KafkaTargetPublisherProxy(session, params.getName());
                proxy.setSrcID(srcId);
                proxy.setMetadataModelDataChannel(new MetadataModel());

                // The next source table id is taken from the system parameters and used by the
                // table row and both column rows.
                int srcTableId = new SystemParamDM().saveNextSourceTableID(model);
                TsSrcTables table = new TsSrcTables();
                table.setSrcid(srcId);
                table.setSrctableid(srcTableId);
                table.setTablepath(".SRC");
                table.setTablename("ACCOUNTS");
                table.setMbcsAutomappingOn(0);
                table.setTableType(0);
                table.setSourceTableType(0);
                model.getTsSrcTablesModel().insert(table);
                // ID and NAME match the two-value images put below; the expected records key on ID
                // alone.
                model.getTsSrcColumnsModel().insert(column(srcTableId, 1, "ID", "INTEGER", 13, 4, 1, "N"));
                model.getTsSrcColumnsModel().insert(column(srcTableId, 2, "NAME", "VARCHAR", 23, 20, 0, "Y"));
                Version version = new Version();
                version.setSrcid(srcId);
                version.setSrctableid(srcTableId);
                version.setMajor(11);
                version.setMinor(4);
                version.setFixPack(1);
                version.setLabel("");
                version.setTfe("");
                // Timestamp 0 is the same version time the table report carries.
                version.setTimestamp(new Timestamp(0));
                model.getVersionModel().insert(version);
                // Assigns SRC.ACCOUNTS to TS_KAFKA in the implicit database's schema as a standard
                // assignment. The commit after it lets the service load and the report read it
                // through new models.
                AssignmentUtils.assignTable(SUBSCRIPTION, "SRC", "ACCOUNTS", params.getSchema(), "TS_KAFKA", "", "",
                        TsAssignment.Assigntype.STANDARD, false, 0, null, database, model, false);
                model.commit();

                // what the start of replication does first for a Kafka target (the rest of the start, like the
                // subscription's registration before it, is behind the licence check): load the Kafka services
                Method load = KafkaTargetPublisherProxy.class.getDeclaredMethod("loadKafkaServicesInfo", MetadataModel.class);
                load.setAccessible(true);
                load.invoke(proxy, new MetadataModel());
                assertEquals(KafkaTargetPublisherProxy.KafkaTargetType.KAFKA_BROKER_TARGET, proxy.getKafkaTargetType());

                // the source reports the table
                ReportTableIdMessageBuilder report = new ReportTableIdMessageBuilder(0);
                // Table identifier 7 is the key the mapping context is fetched by below.
                report.putTableIdentifier(7);
                report.putTableName("ACCOUNTS", proxy.getMessageEncodingScheme());
                report.putTablePath("SRC", proxy.getMessageEncodingScheme());
                report.putTableVersion(new Timestamp(0), Calendar.getInstance());
                byte[] body = report.getBody();
                // The body is preparsed into the parser the proxy's handler takes; handling it
                // loads the table's mapping.
                proxy.handleReportTableIdMessage((ReportTableIdMessageParser) EngineMessageUtils.preparse(body, 0, body.length));
                KafkaTargetMappingContext context = (KafkaTargetMappingContext) proxy.getMappingContext(7);

                // the Kafka apply's formatter as the subscription's controller chains it behind the image builder
                TargetSubscriptionKafkaApplyController controller = new TargetSubscriptionKafkaApplyController(proxy,
                        session.getStopRequestState().getPipelineStopRequestState(), 1, 1, false);
                // The components are created and the head is reinitialized before the formatter is
                // tied to it.
                controller.createPipelineComponentsExceptOptimizer();
                TargetDataChannelComponent head = (TargetDataChannelComponent) controller.getInputComponent();
                head.reinitializeComponent();
                KafkaTargetConfiguration configuration = new KafkaTargetConfiguration();
                PipelineComponent<TargetOperationIf, KafkaOperation> formatter = configuration.createKafkaAvroFormatterComponent(controller);
                formatter.initializeComponent(head);
                // what the apply reads, bound as its node binds it
                CdcQueue<KafkaOperation> formatted = formatter.getOutputNode(0).bindOutputQueue(null);
                formatter.startComponent();
                // a broker target is written by the binary writer
                assertTrue(configuration.createKafkaWriterComponent(controller) instanceof KafkaTargetBinaryWriterComponent);

                // A metadata session on the target database serves the image builder and is
                // released after the records are read.
                MetaDataSession targetDb = DBConnectionManager.getInstance().grabMetaDataSession(2, params.getName());
                List<String> records = new ArrayList<String>();
                // The producer and the consumer close when the block ends, before the pipeline is
                // stopped.
                try (KafkaTargetBinaryProducer producer = KafkaJavaApiUtils.createKafkaTargetBinaryProducer("test", proxy.getBootstrappedBrokers());
                     KafkaConsumer<byte[], byte[]> consumer = consumer())
                {
                    // The consumer is assigned partition 0 of the table's topic directly, without
                    // a group, and reads from the earliest offset.
                    consumer.assign(Collections.singletonList(new TopicPartition(context.getKafkaTopicName(), 0)));
                    // Each put is followed by one send, so the formatted queue holds one entry at
                    // a time and records reach the broker in operation order.
                    put(head, targetDb, context, OperationType.INSERT, null, new Object[] { 1, "one" });
                    send(formatted, producer);
                    put(head, targetDb, context, OperationType.INSERT, null, new Object[] { 2, "two" });
                    send(formatted, producer);
                    // The delete carries only a before image, so only TARGET_BEFORE is built for
                    // it.
                    put(head, targetDb, context, OperationType.DELETE, new Object[] { 2, "two" }, null);
                    send(formatted, producer);
                    // Waits for all three records or for 30 seconds, whichever comes first.
                    read(consumer, records, 3);
                }
                // A stop operation ends the pipeline, and it is flushed so the components receive
                // it.
                head.putStopOperationInPipeline();
                head.flushOutputQueue(true);
                DBConnectionManager.getInstance().releaseMetaDataSession(targetDb);
                return records;
            }
            finally
            {
                manager.shutdownDatabase();
            }
        }

        /**
         * Builds one service row for the subscription: the target id is the srcid, the host is
         * loopback, the port is parsed from the given string and the row is unencrypted.
         */
        private static TsTgtRestServices service(MetadataModel model, int srcId, int service, String port)
        {
            TsTgtRestServices row = new TsTgtRestServices();
            row.setRestid(model.getTsTgtRestServicesModel().generateUniqueId());
            row.setTargetid(srcId);
            row.setService(service);
            row.setRemotehost("127.0.0.1");
            row.setRemoteport(Integer.parseInt(port));
            row.setEncrypted(false);
            return row;
        }

        private static KafkaConsumer<byte[], byte[]> consumer()
        {
            Properties properties = new Properties();
            properties.put("bootstrap.servers", System.getProperty("test.kafka.bootstrap"));
            // Earliest makes records produced before the first poll readable; the bytes are
            // decoded later through the registry.
            properties.put("auto.offset.reset", "earliest");
            properties.put("key.deserializer", ByteArrayDeserializer.class.getName());
            properties.put("value.deserializer", ByteArrayDeserializer.class.getName());
            return new KafkaConsumer<byte[], byte[]>(properties);
        }

        /** The formatter's next operation: its record goes to the broker by the binary producer. */
        private static void send(CdcQueue<KafkaOperation> formatted, KafkaTargetBinaryProducer producer) throws Exception
        {
            // Waits up to 30 seconds for the formatter's next operation; a broker target's
            // operations are binary DML operations that carry a ready record.
            KafkaOperation operation = formatted.getEntry(30000L);
            // get blocks until the broker acknowledges, so the next put starts only after this
            // record is written.
            producer.send(((KafkaTargetDMLBinaryOperation) operation).getRecord()).get();
        }

        /** The records of the table's topic: key and value decoded through the registry. */
        private static void read(KafkaConsumer<byte[], byte[]> consumer, List<String> records, int count)
        {
            KafkaAvroDeserializer deserializer = new KafkaAvroDeserializer();
            // One deserializer decodes both keys and values, fetching each schema from the
            // registry at the given port.
            deserializer.configure(Collections.singletonMap("schema.registry.url", "http://127.0.0.1:" + System.getProperty("test.kafka.registry.port")), false);
            long end = System.currentTimeMillis() + 30000;
            // Polls in 500 ms rounds until count records are in or the deadline passes; a
            // shortfall shows up in the outer assertion.
            while (records.size() < count && System.currentTimeMillis() < end)
            {
                for (ConsumerRecord<byte[], byte[]> record : consumer.poll(500L))
                {
                    // Each record becomes its key, a space and its value; the delete's null value
                    // decodes to null and prints as null, giving {"ID": 2} null.
                    records.add(deserializer.deserialize(record.topic(), record.key()) + " " + deserializer.deserialize(record.topic(), record.value()));
                }
            }
        }

        /** One operation as the image builder hands it on: its source images and the target images built from them. */
        private static void put(TargetDataChannelComponent head, MetaDataSession targetDb, TargetMappingContext context,
                OperationType type, Object[] before, Object[] after) throws Exception
        {
            // The operation is built on the mapping context, and its images are added below.
            TargetDataManipulationOperation operation = TargetOperationFactory.createTargetDmlOperation(type, context, null, null);
            if (before != null)
            {
                // Each target image is computed from the source image set just before it, the
                // before image first and then the after image.
                setSourceImage(operation, context, ImageType.SOURCE_BEFORE, before);
                TargetImageBuilder.calculateAllTargetColumns(operation, targetDb, ImageType.TARGET_BEFORE, false);
            }
            if (after != null)
            {
                setSourceImage(operation, context, ImageType.SOURCE_AFTER, after);
                TargetImageBuilder.calculateAllTargetColumns(operation, targetDb, ImageType.TARGET_AFTER, false);
            }
            // Flushing hands the operation to the formatter at once instead of waiting for more
            // entries.
            head.putEntryInOutputQueue(operation);
            head.flushOutputQueue(true);
        }
    }

    @Test
    void formatsAndWritesInsertsAndADeleteToTheTablesTopicOnTheBroker() throws Exception
    {
        // The product type file must say KAFKA before the fresh classes start in this directory.
        Files.createDirectories(install.resolve("conf"));
        Files.write(install.resolve("conf/producttype"), "KAFKA\n".getBytes(StandardCharsets.UTF_8));
        // Derby's log goes into the install directory.
        System.setProperty("derby.stream.error.file", install.resolve("derby.log").toString());
        try (KafkaBrokerOnLoopback broker = new KafkaBrokerOnLoopback(install.resolve("broker").toFile());
             SchemaRegistryOnLoopback registry = new SchemaRegistryOnLoopback())
        {
            Path producer = install.resolve("kafkaproducer.properties");
            Files.write(producer, ("bootstrap.servers=" + broker.getBootstrapServers() + "\n").getBytes(StandardCharsets.UTF_8));
            System.setProperty("test.kafka.producer.file", producer.toString());
            System.setProperty("test.kafka.bootstrap", broker.getBootstrapServers());
            System.setProperty("test.kafka.broker.port", broker.getBootstrapServers().substring(broker.getBootstrapServers().indexOf(':') + 1));
            System.setProperty("test.kafka.registry.port", registry.getUrl().substring(registry.getUrl().lastIndexOf(':') + 1));
            // The two inserts give the ID key and the full row; the delete gives the key with a
            // null value.
            assertEquals(List.of("{\"ID\": 1} {\"ID\": 1, \"NAME\": \"one\"}", "{\"ID\": 2} {\"ID\": 2, \"NAME\": \"two\"}", "{\"ID\": 2} null"),
                    inProcess("applyChanges"));
        }
    }
}
