/*
 * Runs a full target apply into an XML message queue and checks what arrives. The test starts an
 * embedded ActiveMQ broker on a free loopback port and writes the product type file into a
 * temporary install directory. It then runs Steps.applyChanges, which builds the metadata, the
 * stage table, the XML configuration and the mirror apply job, and applies an insert, an update
 * and a delete of one row. Back in the test, a plain JMS consumer takes exactly three text
 * messages and compares them, in order, with the expected documents.
 */
package com.galtetix.ts.target.publication;

import static com.galtetix.ts.target.publication.TargetApplySteps.column;
import static com.galtetix.ts.target.publication.TargetApplySteps.setSourceImage;
import static com.galtetix.ts.target.publication.TargetApplySteps.useCodePage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.VersionAndFeatureSet;
import com.galtetix.common.eamessage.generated.MsgXmlSetMapFile;
import com.galtetix.common.eamessage.generated.MsgXmlSetMsgQueue;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.ReusableBufferedDmlOperation;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datamanagement.SourcesDM;
import com.galtetix.ts.datamanagement.SystemParamDM;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.ReplicationProperties;
import com.galtetix.ts.engine.TargetReplicationSession;
import com.galtetix.ts.enginemsg.EngineMessageUtils;
import com.galtetix.ts.enginemsg.generated.ReportTableIdMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ReportTableIdMessageParser;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.jdbcagent.db.dblayer.DBConnectionsFactory;
import com.galtetix.ts.jdbcagent.messagehandler.generated.MsgXmlSetAssignTsesHandler;
import com.galtetix.ts.jdbcagent.messagehandler.generated.MsgXmlSetMapFileHandler;
import com.galtetix.ts.jdbcagent.messagehandler.generated.MsgXmlSetMsgQueueHandler;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.generated.TsXmlMqConnect;
import com.galtetix.ts.metadata.generated.Version;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.stage.StageDbManager;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.InFreshClasses;
import com.galtetix.ts.target.publication.TargetApplySteps.Confirm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The XML message target of product ES: a source table mapped to a table of the stage database,
 * the XML side (map file, queue, XML assignment) written by the configuration handlers, and an
 * insert, an update and a delete applied by the mirror apply job, which hands each row to the XML
 * engine after the table apply; the engine sends one document per row to a queue of an embedded
 * broker, found through its JNDI context.
 * <p>
 * As in PointbaseJdbcApplyTest, the engine's licence check stays out of the way: the
 * target side runs from the metadata manager on, in its own copies of the classes with an install
 * directory of the product as working directory, and the apply job gets the session, the publisher
 * proxy and the apply that its start-up would give it.
 */
class XmlQueueApplyTest
{
    /**
     * Static, so JUnit creates one directory for the whole class and removes it afterwards. Both
     * the test and inProcess use it.
     */
    @TempDir
    static Path install;

    /**
     * Known to both sides. Steps configures the queue under the dynamicQueues/ JNDI name, and the
     * test consumes it by its bare name.
     */
    private static final String QUEUE = "PEOPLE.OUT";

    /**
     * Public and static so it can be invoked by name. Because it runs in its own copies of the
     * classes, it shares with the test only the broker URL argument and compile-time constants
     * such as QUEUE.
     */
    public static class Steps
    {
        /**
         * Serves as the source system id, the assignment's subscription and the target session's
         * subscription throughout.
         */
        private static final String SUBSCRIPTION = "SUB1";

        /** The map file: one Person document per row, from the row's images. */
        private static final String MAP = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<sxt:document encoding=\"UTF-8\" version=\"2.1\" xmlns=\"http://www.bdisystems.com/xtrans/xtranseng\""
            + " xmlns:sxt=\"http://www.bdisystems.com/xtrans/xtranseng\">"
            + "<sxtdb:reader reader-version=\"2\"><sxtdb:query/>"
            + "<sxtdb:tstree><TableNode Name=\"PEOPLE\"><FieldNode Name=\"ID\"/><FieldNode Name=\"NAME\"/></TableNode></sxtdb:tstree>"
            + "<sxtdb:journaltree><TableNode Name=\"JournalControl\"/></sxtdb:journaltree></sxtdb:reader>"
            + "<sxtxml:writer/><sxtjms:header priority=\"&quot;7&quot;\"/>"
            + "<sxt:element name=\"Person\">"
            + "<sxt:element name=\"Id\" value=\"/Database/PEOPLE/ID/@AfterImage\"/>"
            + "<sxt:element name=\"Name\" value=\"/Database/PEOPLE/NAME/@AfterImage\"/>"
            + "<sxt:element name=\"OldName\" value=\"/Database/PEOPLE/NAME/@BeforeImage\"/>"
            + "</sxt:element></sxt:document>";

        /**
         * The steps run in a fixed order: metadata database, stage table, customer database,
         * source table and assignment, XML configuration, target session, then the apply job.
         * getMappingContext(7) relies on the report for table identifier 7 being handled just
         * before it. The finally block shuts the metadata database down even when a step throws.
         */
        public static void applyChanges(String brokerUrl) throws Exception
        {
            // The instance must be set first, because getInstanceDir and the conf directory below
            // depend on it.
            TSUtils.setInstance("es1");
            File conf = new File(TSUtils.getInstanceDir(), "conf");
            conf.mkdirs();
            MetadataManager manager = MetadataManager.getMetadataManager();
            manager.startDatabase(false);
            try
            {
                // the stage database, served by the instance's PointBase server, is the customer database
                new StageDbManager().startDatabase();
                try (Statement statement = StageDbManager.getConnection().createStatement())
                {
                    // ID is not null and NAME is nullable, matching the nullable flags N and Y of
                    // the source columns described below.
                    statement.execute("create table STAGE.PEOPLE (ID integer not null primary key, NAME varchar(20))");
                }
                String database = StageDbManager.DB_NAME;
                // Points the customer database at the stage database on this host, through the
                // metadata manager's server port, with the stage user and password. Most other
                // parameters are null, false or 0.
                CustomerDatabaseParams params = new CustomerDatabaseParams(0, null, null, database, "localhost",
                        String.valueOf(manager.server_port), null, StageDbManager.USER, StageDbManager.PASSWORD, "CDC", null, null,
                        null, false, null, null, null, null, null, false, false, null, null, null);
                TsProperties.setValue(TsProperties.MONITOR_STATS_COLLECT, null, null, "false");
                MonitoringStatistics.start(null);
                MetadataModel model = new MetadataModel();
                TsProperties.setStagingStoreDiskQuotaInGB(1);
                // Confirm answers the configuration's questions without user input. Messages
                // collected in the list are not checked.
                manager.setNewCustomerDatabase(model, params, new ArrayList<LocalizableString>(), new Confirm());
                ReplicationExecutive.setTimeZone(TsEnvironment.getEnvironment(), params);

                // The subscription is inserted without choosing its source id. After the commit,
                // that id is read back by subscription name.
                new SourcesDM().insert(model, SUBSCRIPTION, "", "", "2,", database);
                model.commit();
                int srcId = model.getTsSourcesModel().queryBySrcSysId(SUBSCRIPTION).getSrcid();

                // the source table as its describe stores it, and its standard mapping to the stage table
                int srcTableId = new SystemParamDM().saveNextSourceTableID(model);
                TsSrcTables table = new TsSrcTables();
                table.setSrcid(srcId);
                table.setSrctableid(srcTableId);
                table.setTablepath(".SRC");
                table.setTablename("PEOPLE");
                table.setMbcsAutomappingOn(0);
                table.setTableType(0);
                table.setSourceTableType(0);
                model.getTsSrcTablesModel().insert(table);
                // ID is an INTEGER with unique key sequence 1 and not nullable; NAME is a nullable
                // VARCHAR of length 20. Later values arrays follow these column indexes: ID first,
                // then NAME.
                model.getTsSrcColumnsModel().insert(column(srcTableId, 1, "ID", "INTEGER", 13, 4, 1, "N"));
                model.getTsSrcColumnsModel().insert(column(srcTableId, 2, "NAME", "VARCHAR", 23, 20, 0, "Y"));
                // The version timestamp 0 is the same value the report below sends as the table
                // version.
                Version version = new Version();
                version.setSrcid(srcId);
                version.setSrctableid(srcTableId);
                version.setMajor(11);
                version.setMinor(4);
                version.setFixPack(1);
                version.setLabel("");
                version.setTfe("");
                version.setTimestamp(new Timestamp(0));
                model.getVersionModel().insert(version);
                // A standard assignment of SRC.PEOPLE to STAGE.PEOPLE, made over a new connection
                // to the customer database.
                AssignmentUtils.assignTable(SUBSCRIPTION, "SRC", "PEOPLE", "STAGE", "PEOPLE", "", "",
                        TsAssignment.Assigntype.STANDARD, false, 0, null, DBConnectionsFactory.createDBConnection(params), model, false);

                // the XML side: the map file, the broker's connection and queue, the table's XML assignment
                MsgXmlSetMapFile mapFile = request(new MsgXmlSetMapFile(), 1, "PEOPLEMAP", "people", MAP);
                // The map file reaches the handler as a client request would, decoded by request
                // from its int and string fields.
                new MsgXmlSetMapFileHandler().setMapFile(mapFile.getRequest().getMapFile(), model);
                // The queue is looked up through ActiveMQ's JNDI initial context at the broker
                // URL, using its ConnectionFactory.
                TsXmlMqConnect connection = new TsXmlMqConnect();
                connection.setMqconnectid(1);
                connection.setMqconnectname("BROKER");
                connection.setDescription("");
                connection.setDestinationtype("Q");
                connection.setJndiinitialcontext("org.apache.activemq.jndi.ActiveMQInitialContextFactory");
                connection.setJndiurl(brokerUrl);
                connection.setJmsfactoryname("ConnectionFactory");
                connection.setJmsfactoryclass("");
                model.getTsXmlMqConnectModel().insert(connection);
                // The queue is named PEOPLEQ on connection BROKER. The dynamicQueues/ prefix lets
                // the ActiveMQ JNDI context create the destination from its name alone.
                MsgXmlSetMsgQueue queue = request(new MsgXmlSetMsgQueue(), "BROKER", 1, 1, 0, "PEOPLEQ", "", "dynamicQueues/" + QUEUE,
                        "", "", 4, 0);
                // Both handler methods are called by reflection with access forced. The arguments
                // must match the found method's parameters exactly in number and type.
                handlerMethod(MsgXmlSetMsgQueueHandler.class, "setMsgQueue").invoke(new MsgXmlSetMsgQueueHandler(),
                        "BROKER", queue.getRequest().getMsgQueue(), model, null);
                // Links SRC.PEOPLE to map PEOPLEMAP and to queue PEOPLEQ on BROKER, by the names
                // set above.
                handlerMethod(MsgXmlSetAssignTsesHandler.class, "setXmlAssignment").invoke(new MsgXmlSetAssignTsesHandler(),
                        SUBSCRIPTION, "SRC", "PEOPLE", "PEOPLEMAP", "BROKER", "PEOPLEQ", 0, 0, model);
                // The XML configuration is committed before the target session below is built.
                model.commit();

                // the target side of the subscription, and the source's report of the table
                TargetReplicationSession session = new TargetReplicationSession(SUBSCRIPTION, null, null);
                session.setReplicationProperty(new ReplicationProperties(false, SUBSCRIPTION));
                // Two code page messages, as a source sends them. Type 0 has its fields in IBM037;
                // type 1 has its fields in the conversation encoding the session reports after the
                // first message.
                session.handleSrcUseCodePageMessage(useCodePage(0, new EncodingScheme("IBM037")));
                session.handleSrcUseCodePageMessage(useCodePage(1, session.getConversationEncodingScheme()));
                // The proxy uses a separate metadata model for its data channel, not the
                // configuration model above.
                TargetPublisherProxy proxy = new TargetPublisherProxy(session, database);
                proxy.setSrcID(srcId);
                proxy.setMetadataModelDataChannel(new MetadataModel());
                // The source reports SRC.PEOPLE under identifier 7, the id used just below to get
                // the mapping context. Its strings are encoded with the proxy's message encoding.
                ReportTableIdMessageBuilder report = new ReportTableIdMessageBuilder(0);
                report.putTableIdentifier(7);
                report.putTableName("PEOPLE", proxy.getMessageEncodingScheme());
                report.putTablePath("SRC", proxy.getMessageEncodingScheme());
                report.putTableVersion(new Timestamp(0), Calendar.getInstance());
                byte[] body = report.getBody();
                proxy.handleReportTableIdMessage((ReportTableIdMessageParser) EngineMessageUtils.preparse(body, 0, body.length));
                TargetMappingContext context = proxy.getMappingContext(7);

                // the mirror apply job as its start-up sets it up
                MetaDataSession targetDb = DBConnectionManager.getInstance().grabMetaDataSession(2, database);
                TargetMirrorApplyJob job = new TargetMirrorApplyJob();
                job.targetPublisherProxy = proxy;
                job.targetDbSession = targetDb;
                job.rowLevelApply = ApplyFactory.getInstance().getMirrorApply(targetDb, proxy, null);

                // An insert of ID 1 with NAME one; an update to uno with the old row as before
                // image; then a delete with only a before image. Each call commits before the next
                // begins, so the documents arrive in this order.
                apply(job, context, OperationType.INSERT, null, new Object[] { 1, "one" });
                apply(job, context, OperationType.UPDATE, new Object[] { 1, "one" }, new Object[] { 1, "uno" });
                apply(job, context, OperationType.DELETE, new Object[] { 1, "uno" }, null);
                DBConnectionManager.getInstance().releaseMetaDataSession(targetDb);
            }
            finally
            {
                manager.shutdownDatabase();
            }
        }

        /** A configuration request as the agent reads it from the wire: its ints and strings in order. */
        private static <M extends EaMessage> M request(M message, Object... fields) throws Exception
        {
            // Each Integer is written as a 4-byte big-endian int, and each String as its UTF-8
            // byte count followed by the bytes; for example, "people" becomes the int 6 and then
            // six bytes. Any other field type fails the String cast.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream os = new DataOutputStream(bytes);
            for (Object field : fields)
            {
                if (field instanceof Integer)
                {
                    os.writeInt((Integer) field);
                }
                else
                {
                    byte[] text = ((String) field).getBytes(StandardCharsets.UTF_8);
                    os.writeInt(text.length);
                    os.write(text);
                }
            }
            // The fields must match, in number, order and type, what the message reads for a
            // default VersionAndFeatureSet.
            message.readRequestBinary(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), new VersionAndFeatureSet());
            return message;
        }

        /**
         * Takes the first declared method with that name, whatever its parameters, and makes it
         * callable. If no method has the name, it fails with an AssertionError carrying the name.
         */
        private static Method handlerMethod(Class<?> handler, String name)
        {
            for (Method method : handler.getDeclaredMethods())
            {
                if (method.getName().equals(name))
                {
                    method.setAccessible(true);
                    return method;
                }
            }
            throw new AssertionError(name);
        }

        /** One operation as the apply job takes it: the images built from the source's, the apply, the commit. */
        private static void apply(TargetMirrorApplyJob job, TargetMappingContext context, OperationType type, Object[] before,
                Object[] after) throws Exception
        {
            TargetDataManipulationOperation operation = TargetOperationFactory.createTargetDmlOperation(type, context, null, null);
            // A null before image (insert) or null after image (delete) skips that image entirely.
            // The source image is filled, and the target image computed from it, only when values
            // are given.
            if (before != null)
            {
                setSourceImage(operation, context, ImageType.SOURCE_BEFORE, before);
                // The target image is computed right after its source image is set, because it is
                // derived from it.
                TargetImageBuilder.calculateAllTargetColumns(operation, job.targetDbSession, ImageType.TARGET_BEFORE, false);
            }
            if (after != null)
            {
                setSourceImage(operation, context, ImageType.SOURCE_AFTER, after);
                TargetImageBuilder.calculateAllTargetColumns(operation, job.targetDbSession, ImageType.TARGET_AFTER, false);
            }
            // The context's per-thread DML operation is reused and overwritten on every call, so
            // operations must be applied one at a time.
            ReusableBufferedDmlOperation dmlOp = context.getPipelineThreadSpecificContext().getReusableDmlOp();
            dmlOp.setOperation(operation);
            dmlOp.setApplyOperationType(type);
            // Any type other than INSERT or UPDATE is applied as a delete.
            if (type == OperationType.INSERT)
            {
                job.applyInsertOperation(dmlOp, job.targetDbSession);
            }
            else if (type == OperationType.UPDATE)
            {
                job.applyUpdateOperation(dmlOp, job.targetDbSession);
            }
            else
            {
                job.applyDeleteOperation(dmlOp, job.targetDbSession);
            }
            // Commits after every operation, so each one is complete before the next operation is
            // built.
            job.rowLevelApply.commitApply(job.targetDbSession, null);
        }
    }

    @Test
    void appliedRowsAreSentAsXmlDocumentsToTheQueue() throws Exception
    {
        // The product type ES goes into the install directory's conf before the run starts there.
        Files.createDirectories(install.resolve("conf"));
        Files.write(install.resolve("conf/producttype"), "ES\n".getBytes(StandardCharsets.UTF_8));
        // Derby's log goes into the temporary directory rather than the working directory.
        System.setProperty("derby.stream.error.file", install.resolve("derby.log").toString());
        // A broker that is not persistent, has no JMX and listens on port 0 of the loopback
        // address leaves nothing on disk and takes any free port.
        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://127.0.0.1:0");
        broker.start();
        try
        {
            // The real port is known only after start, so it is read from the connector's URI.
            String brokerUrl = broker.getTransportConnectors().get(0).getConnectUri().toString();
            inProcess(brokerUrl);

            List<String> documents = new ArrayList<String>();
            Connection connection = new ActiveMQConnectionFactory(brokerUrl).createConnection();
            try
            {
                connection.start();
                Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
                MessageConsumer consumer = session.createConsumer(session.createQueue(QUEUE));
                // Exactly three documents are expected, one per operation. Each receive waits up
                // to 10 seconds; a missing message gives null and fails at getJMSPriority.
                for (int i = 0; i < 3; i++)
                {
                    Message message = consumer.receive(10000);
                    // Priority 7 is the one set by the map file's JMS header.
                    assertEquals(7, message.getJMSPriority());
                    // Removes the XML declaration and newlines so each document compares as one
                    // line.
                    documents.add(((TextMessage) message).getText().replaceAll("<\\?xml.*\\?>|\n", ""));
                }
                // A fourth message arriving within half a second would mean an extra document was
                // sent.
                assertNull(consumer.receive(500));
            }
            finally
            {
                connection.close();
            }
            // The insert has no before image, so OldName is empty. The update has both images. The
            // delete has no after image, so Id and Name are empty.
            assertEquals(List.of("<Person><Id>1</Id><Name>one</Name><OldName/></Person>",
                    "<Person><Id>1</Id><Name>uno</Name><OldName>one</OldName></Person>",
                    "<Person><Id/><Name/><OldName>uno</OldName></Person>"), documents);
        }
        finally
        {
            broker.stop();
        }
    }

    /**
     * The broker URL is passed as a string argument, the only value the test hands to the steps'
     * copies of the classes.
     */
    private static void inProcess(String brokerUrl) throws Exception
    {
        InFreshClasses.run(install, "ES", Steps.class, "applyChanges", brokerUrl);
    }
}
