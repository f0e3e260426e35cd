/*
 * Runs the engine's target side for a PointBase mirror subscription inside InFreshClasses, with
 * the shared temporary install directory as its home and a product code, and compares the strings
 * each Steps method returns. Each public Steps method except the Kafka one sets the static
 * switches mapping and keyAddedAfterMapping and then calls applyChanges. applyChanges builds the
 * metadata and customer databases, maps the source table, has the proxy handle a Report Table Id
 * message, and pushes an insert, an update and a delete through apply(). After each operation
 * except the first insert, read() records the table's committed rows. RecordingExit keeps its
 * calls in a static list that applyChanges appends at the end.
 */
package com.galtetix.ts.target.apply.pointbase;

import static com.galtetix.ts.target.publication.TargetApplySteps.column;
import static com.galtetix.ts.target.publication.TargetApplySteps.setSourceImage;
import static com.galtetix.ts.target.publication.TargetApplySteps.useCodePage;
import static org.junit.jupiter.api.Assertions.assertEquals;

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
import com.galtetix.ts.jdbcagent.messagehandler.generated.MsgGetDatastageSubscriptionPropertiesExtendableHandler;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils;
import com.galtetix.ts.jrncontrol.JournalControlField;
import com.galtetix.ts.jrncontrol.PreservedJournalControlField;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.generated.TsUserExits;
import com.galtetix.ts.metadata.generated.Version;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.target.apply.JdbcApply;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetImageBuilder;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetApplyJob;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.UserExitIF;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageFlatFile;
import com.galtetix.ts.target.publication.userexit.sample.kafka.KcopJsonFormatIntegrated;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.InFreshClasses;
import com.galtetix.ts.target.publication.TargetApplySteps.Confirm;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mirror apply of the PointBase product: a source table described to the target and mapped to
 * a table of the customer's PointBase database the way the configuration handlers map it, its
 * mapping loaded by the target publisher proxy on the source's Report Table Id message, and an
 * insert, an update and a delete applied through the apply the product's factory gives, as the
 * mirror apply job applies them.
 * <p>
 * The engine checks the licence on start-up (Startup's class initialization), and the target side
 * names the licensed product where a subscription registers (TargetPublisherProxy.realize) and
 * where a reported table was described by an older target (sendConfirmTableId). So the engine's
 * side runs from the metadata manager on, in its own copies of the classes with an install
 * directory of the PointBase product as working directory; the subscription's id is set as realize
 * sets it, and the describe is stored with this target's version.
 */
class PointbaseJdbcApplyTest
{
    /**
     * Because the field is static, JUnit creates one directory for the whole class. Every test
     * uses it as the install directory, so files written there, such as conf/producttype, stay for
     * the tests that run after.
     */
    @TempDir
    static Path install;

    /**
     * Runs the named Steps method with the product code PB.
     */
    private static Object inProcess(String method) throws Exception
    {
        return inProcess(method, "PB");
    }

    /**
     * Returns whatever the Steps method returns; the tests compare it with a List of strings.
     */
    private static Object inProcess(String method, String product) throws Exception
    {
        // conf/producttype is read from the process's working directory; the property names the product instead
        return InFreshClasses.run(install, product, Steps.class, method);
    }

    /**
     * The static fields are switches read by applyChanges and read(). The wrapper methods set them
     * and then delegate, so a run that calls applyChanges directly keeps their initial values.
     */
    public static class Steps
    {
        private static final String SUBSCRIPTION = "SUB1";
        private static final String DATABASE = "TARGETDB";
        /**
         * When true, the table is created without a primary key and gets one only after the
         * mapping is committed.
         */
        private static boolean keyAddedAfterMapping;
        /** What the mapping adds to the plain one: a derived column, a table user exit or the DataStage flat file exit. */
        private static String mapping = "";

        /** The table gets its primary key after it is mapped: the mapping loads it from the database. */
        public static List<String> applyChangesKeyAddedAfterMapping() throws Exception
        {
            keyAddedAfterMapping = true;
            return applyChanges();
        }

        /** LABEL is mapped to an expression of the source columns. */
        public static List<String> applyChangesWithDerivedColumn() throws Exception
        {
            mapping = "derived";
            return applyChanges();
        }

        /** The columns are mapped by position to a table with one column more than the source. */
        public static List<String> applyChangesMappedByPosition() throws Exception
        {
            mapping = "position";
            return applyChanges();
        }

        /** A table user exit is called before and after each insert. */
        public static List<String> applyChangesWithTableUserExit() throws Exception
        {
            mapping = "userexit";
            return applyChanges();
        }

        /** Product DS: the table mapped to TS_FLATFILE, the DataStage flat file exit for the subscription and every row operation. */
        public static List<String> applyChangesToDataStageFlatFile() throws Exception
        {
            mapping = "datastage";
            return applyChanges();
        }

        /**
         * The subscription names a KCOP; the start of replication sets its user exit up with the
         * instance's default settings. Configuring a Kafka instance names the licensed product, so the
         * database is stored as the configuration stores it and read back as the engine starts.
         */
        public static List<String> setUpKafkaSubscriptionUserExit() throws Exception
        {
            // The instance kafka1 gets its own conf directory under the instance directory before
            // the metadata database starts.
            TSUtils.setInstance("kafka1");
            new File(TSUtils.getInstanceDir(), "conf").mkdirs();
            MetadataManager manager = MetadataManager.getMetadataManager();
            manager.startDatabase(false);
            try
            {
                // The customer database is reached on the metadata manager's own server port, so
                // both are served by the one started server.
                CustomerDatabaseParams params = new CustomerDatabaseParams(0, null, null, DATABASE, "localhost",
                        String.valueOf(manager.server_port), null, "TGT", "TGT", "CDC", null, null, null, false, null, null,
                        null, null, null, false, false, null, null, null);
                manager.setCustomerDatabaseParameters(params);
                manager.setDetectedDatabaseDefaultEncoding(DATABASE, TsEnvironment.getEnvironment().getDbEncoding(params, null));
                // The database is restarted between storing the parameters and
                // loadDatabaseMetadata, so the parameters are read back from a fresh start.
                manager.shutdownDatabase();
                manager.startDatabase(false);
                TsEnvironment.getEnvironment().loadDatabaseMetadata(manager.getCustomerDatabaseParams(), new ArrayList<LocalizableString>());

                MetadataModel model = new MetadataModel();
                // This inserts the subscription row for DATABASE. The row is then queried back by
                // its system id to set the exit routine and to learn the generated srcid.
                new SourcesDM().insert(model, SUBSCRIPTION, "", "", "2,", DATABASE);
                TsSources source = model.getTsSourcesModel().queryBySrcSysId(SUBSCRIPTION);
                // createSubscriptionUserExit later reads this class name from the stored
                // subscription, so the update must be committed first.
                source.setExitroutine(KcopJsonFormatIntegrated.class.getName());
                model.getTsSourcesModel().update(source);
                model.commit();
                TargetReplicationSession session = new TargetReplicationSession(SUBSCRIPTION, null, null);
                session.setReplicationProperty(new ReplicationProperties(false, SUBSCRIPTION));
                KafkaTargetPublisherProxy proxy = new KafkaTargetPublisherProxy(session, DATABASE);
                // The proxy needs the srcid before it creates and initialises the subscription
                // user exit; both calls follow in that order.
                proxy.setSrcID(source.getSrcid());
                proxy.createSubscriptionUserExit(model);
                proxy.initSubscriptionUserExit();
                // The only result is the class of the processor user exit the proxy built. The
                // test expects it to be the KCOP named on the subscription.
                return List.of(proxy.getKafkaOperationProcessorUserExit().getClass().getName());
            }
            finally
            {
                // The metadata database is shut down even when a step throws, so a failed run
                // leaves no server running.
                manager.shutdownDatabase();
            }
        }

        public static List<String> applyChanges() throws Exception
        {
            // The ?: operator binds more loosely than +, so the instance is apply2 for the late
            // key and otherwise apply1 followed by the mapping. For example, derived gives
            // apply1derived. Each variant therefore gets its own instance directory.
            TSUtils.setInstance(keyAddedAfterMapping ? "apply2" : "apply1" + mapping);
            File conf = new File(TSUtils.getInstanceDir(), "conf");
            conf.mkdirs();
            MetadataManager manager = MetadataManager.getMetadataManager();
            manager.startDatabase(false);
            List<String> rows = new ArrayList<String>();
            try
            {
                // the customer's database, served by the instance's PointBase server
                System.setProperty("database.home", conf.getPath());
                try (Connection connection = DriverManager.getConnection("jdbc:pointbase:embedded:" + DATABASE + ",new", "TGT", "TGT");
                     Statement statement = connection.createStatement())
                {
                    // For the derived mapping with an initial key, the statement is: create table
                    // TGT.ACCOUNTS (ID integer not null primary key, NAME varchar(20), LABEL
                    // varchar(30)). The position mapping also gets LABEL, which is the extra
                    // target column.
                    statement.execute("create table TGT.ACCOUNTS (ID integer not null" + (keyAddedAfterMapping ? "" : " primary key") + ", NAME varchar(20)"
                            + (mapping.equals("derived") || mapping.equals("position") ? ", LABEL varchar(30)" : "") + ")");
                }
                CustomerDatabaseParams params = new CustomerDatabaseParams(0, null, null, DATABASE, "localhost",
                        String.valueOf(manager.server_port), null, "TGT", "TGT", "CDC", null, null, null, false, null, null,
                        null, null, null, false, false, null, null, null);
                // an instance that keeps no monitoring statistics of its own
                TsProperties.setValue(TsProperties.MONITOR_STATS_COLLECT, null, null, "false");
                // Statistics are started only after the property switching collection off has been
                // set.
                MonitoringStatistics.start(null);
                MetadataModel model = new MetadataModel();
                // the staging store quota that the configuration sets with the database
                TsProperties.setStagingStoreDiskQuotaInGB(1);
                String target = "ACCOUNTS";
                // Only the datastage run takes this branch. The others register the database
                // through setNewCustomerDatabase below.
                if (mapping.equals("datastage"))
                {
                    // configuring a DataStage instance names the licensed product, so the database is stored as the
                    // configuration stores it, with the table a DataStage flat file mapping targets, and read back as the
                    // engine starts; DataStage's customer database is the instance's metadata database
                    target = "TS_FLATFILE";
                    manager.setCustomerDatabaseParameters(params);
                    manager.setDetectedDatabaseDefaultEncoding(DATABASE, TsEnvironment.getEnvironment().getDbEncoding(params, null));
                    manager.shutdownDatabase();
                    manager.startDatabase(false);
                    // A new model is taken after the restart, so nothing is written through the
                    // one made before it.
                    model = new MetadataModel();
                    TsEnvironment.getEnvironment().loadDatabaseMetadata(manager.getCustomerDatabaseParams(), new ArrayList<LocalizableString>());
                    try (Connection connection = DBConnectionsFactory.createDBConnection(params).getConnection();
                         Statement statement = connection.createStatement())
                    {
                        statement.execute("create table TGT.TS_FLATFILE (X integer)");
                        // The commit makes TS_FLATFILE visible to the separate connection that
                        // assignTable uses below.
                        connection.commit();
                    }
                }
                else
                {
                    // Confirm answers the handler's confirmation on its own, so the registration
                    // runs without user interaction.
                    manager.setNewCustomerDatabase(model, params, new ArrayList<LocalizableString>(), new Confirm());
                }

                // the engine runs in the database's time zone
                ReplicationExecutive.setTimeZone(TsEnvironment.getEnvironment(), params);

                // the subscription and the target side of it
                new SourcesDM().insert(model, SUBSCRIPTION, "", "", "2,", DATABASE);
                model.commit();
                // The srcid is read back after the commit because the insert generates it.
                int srcId = model.getTsSourcesModel().queryBySrcSysId(SUBSCRIPTION).getSrcid();
                TargetReplicationSession session = new TargetReplicationSession(SUBSCRIPTION, null, null);
                session.setReplicationProperty(new ReplicationProperties(false, SUBSCRIPTION));
                // the code pages the source asks for: UTF-8 for the conversation (its fields in EBCDIC until then) and the data
                session.handleSrcUseCodePageMessage(useCodePage(0, new EncodingScheme("IBM037")));
                // This second message takes the scheme that the first call has just set, so the
                // two calls must stay in this order.
                session.handleSrcUseCodePageMessage(useCodePage(1, session.getConversationEncodingScheme()));
                TargetPublisherProxy proxy = new TargetPublisherProxy(session, DATABASE);
                proxy.setSrcID(srcId);
                // The data channel gets its own model. The datastage branch later builds the
                // subscription exit from it.
                proxy.setMetadataModelDataChannel(new MetadataModel());

                // the source table as its describe stores it, and the mapping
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
                model.getTsSrcColumnsModel().insert(column(srcTableId, 1, "ID", "INTEGER", 13, 4, 1, "N"));
                model.getTsSrcColumnsModel().insert(column(srcTableId, 2, "NAME", "VARCHAR", 23, 20, 0, "Y"));
                // the version of the target that took the describe (the describe takes it from lib/ts.jar)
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
                // The target table is ACCOUNTS, or TS_FLATFILE for datastage. The last argument is
                // true only for the position mapping. The assignment gets a new connection to the
                // customer database from params.
                AssignmentUtils.assignTable(SUBSCRIPTION, "SRC", "ACCOUNTS", "TGT", target, "", "",
                        TsAssignment.Assigntype.STANDARD, false, 0, null, DBConnectionsFactory.createDBConnection(params), model, mapping.equals("position"));
                // NAME "one" gives "one-ne", because %SUBSTRING(NAME, 2, 2) takes "ne". Likewise
                // "two" gives "two-wo" and "uno" gives "uno-no", as the derived test expects.
                if (mapping.equals("derived"))
                {
                    AssignmentUtils.EaColumnMapping label = new AssignmentUtils.EaColumnMapping();
                    label.setTgtCol("LABEL");
                    label.setType((byte) 'E');
                    label.setDerExpr("%CONCAT(NAME, \"-\", %SUBSTRING(NAME, 2, 2))");
                    label.setSummarizationType((byte) AssignmentUtils.SUM_TYPE_NONE);
                    AssignmentUtils.setColMapping(SUBSCRIPTION, "SRC", "ACCOUNTS", "TGT", "ACCOUNTS",
                            new ArrayList<AssignmentUtils.EaColumnMapping>(List.of(label)), model);
                }
                // the table's user exit rows name the exit, for inserts (for every operation on DataStage)
                String exitDir = new File(TSUtils.getInstanceDir(), "ds").getPath();
                // The loop walks every user exit row the assignment stored for the table, one per
                // publisher operation.
                for (TsUserExits exit : model.getTsUserExitsModel().queryBySrcTableId(srcTableId))
                {
                    // Only the insert row gets RecordingExit, so only insert events reach it.
                    if (mapping.equals("userexit") && exit.getPublisheroperation().equals("I"))
                    {
                        exit.setExitroutine(RecordingExit.class.getName());
                        model.getTsUserExitsModel().update(exit);
                    }
                    else if (mapping.equals("datastage") && "IUD".contains(exit.getPublisheroperation()))
                    {
                        exit.setExitroutine(DataStageFlatFile.class.getName());
                        exit.setExitparameter("Y;;" + exitDir);
                        // the exit takes the row operations, TS_FLATFILE none
                        exit.setTsoperation("N");
                        model.getTsUserExitsModel().update(exit);
                    }
                }
                // This single commit stores the exit changes before the key is added and before
                // the table is reported.
                model.commit();
                // The key is added after the mapping is stored. The update and delete then have to
                // find the row by a key that the stored mapping did not have.
                if (keyAddedAfterMapping)
                {
                    try (Connection connection = DriverManager.getConnection("jdbc:pointbase:embedded:" + DATABASE, "TGT", "TGT");
                         Statement statement = connection.createStatement())
                    {
                        statement.execute("alter table TGT.ACCOUNTS add primary key (ID)");
                    }
                }

                if (mapping.equals("datastage"))
                {
                    // the subscription names the exit of its tables, as a DataStage subscription does, and the start of
                    // replication makes and initialises it, from the subscription as realize loads it
                    TsSources source = model.getTsSourcesModel().queryBySrcSysId(SUBSCRIPTION);
                    source.setExitroutine(DataStageFlatFile.class.getName());
                    model.getTsSourcesModel().update(source);
                    model.commit();
                    // the connection the assignment of TS_FLATFILE stores: the flat file method with the default limits
                    TsDsConnectionInfo connection = MsgGetDatastageSubscriptionPropertiesExtendableHandler.getDefaultDatastageSubscriptionParameters(
                            SUBSCRIPTION, model, 2);
                    connection.setConnectionMethod(2);
                    model.getTsDsConnectionInfoModel().update(connection);
                    model.commit();
                    // m_SubInfo is private, so it is set by reflection to the subscription loaded
                    // from the model. This happens before createSubscriptionUserExit and
                    // initSubscriptionUserExit run.
                    Field subscription = TargetPublisherProxy.class.getDeclaredField("m_SubInfo");
                    subscription.setAccessible(true);
                    subscription.set(proxy, new SourcesDM().load(model, SUBSCRIPTION));
                    // The directory is created before the exit is initialised with its path.
                    new File(exitDir).mkdirs();
                    proxy.createSubscriptionUserExit(proxy.getMetadataModelDataChannel());
                    proxy.initSubscriptionUserExit();
                }

                // the source reports the table
                ReportTableIdMessageBuilder report = new ReportTableIdMessageBuilder(0);
                // Identifier 7 links this report to getMappingContext(7) below.
                report.putTableIdentifier(7);
                // The names are encoded in the proxy's message scheme, which the two code page
                // messages above decided.
                report.putTableName("ACCOUNTS", proxy.getMessageEncodingScheme());
                report.putTablePath("SRC", proxy.getMessageEncodingScheme());
                report.putTableVersion(new Timestamp(0), Calendar.getInstance());
                byte[] body = report.getBody();
                // The built body is preparsed back into a parser, which is the form
                // handleReportTableIdMessage takes.
                proxy.handleReportTableIdMessage((ReportTableIdMessageParser) EngineMessageUtils.preparse(body, 0, body.length));
                TargetMappingContext context = proxy.getMappingContext(7);

                MetaDataSession targetDb = DBConnectionManager.getInstance().grabMetaDataSession(2, DATABASE);
                // The factory's mirror apply for this session is cast to JdbcApply because apply()
                // calls its apply and commitApply.
                JdbcApply apply = (JdbcApply) ApplyFactory.getInstance().getMirrorApply(targetDb, proxy, null);
                MetadataModel applyModel = new MetadataModel();

                // The first insert is not followed by read(), so the first recorded state already
                // holds both inserted rows.
                apply(apply, targetDb, applyModel, context, OperationType.INSERT, null, new Object[] { 1, "one" });
                if (mapping.equals("datastage"))
                {
                    // the source record the exit read: the table's columns, then the journal control fields
                    DataRecordIF record = context.getBeforeInsertUserExit().getSourceData();
                    // The datastage test expects "20 &CCID ACCOUNTS": column 3 is &CCID, and
                    // &OBJECT holds the table name.
                    rows.add(record.getColumnCount() + " " + record.getColumnName(3) + " " + record.getString("&OBJECT"));
                }
                apply(apply, targetDb, applyModel, context, OperationType.INSERT, null, new Object[] { 2, "two" });
                read(rows);
                apply(apply, targetDb, applyModel, context, OperationType.UPDATE, new Object[] { 1, "one" }, new Object[] { 1, "uno" });
                read(rows);
                apply(apply, targetDb, applyModel, context, OperationType.DELETE, new Object[] { 2, "two" }, null);
                read(rows);
                // CALLS is static and filled only by RecordingExit, so it is empty in every run
                // except userexit. Its entries come after the row states.
                rows.addAll(RecordingExit.CALLS);
                if (mapping.equals("datastage"))
                {
                    // the commit hardens the table's flat file (TABLE.D<time><count>): each record's journal header and row
                    proxy.getSubscriptionUserExitProxy().processCommitEvent(false, 4, 4, targetDb.getDbConnection(), false);
                    for (File file : new File(exitDir).listFiles())
                    {
                        // The variable part after ".D" is cut off. A file named ACCOUNTS.D
                        // followed by any text is recorded as ACCOUNTS.D, so the test can compare
                        // it.
                        rows.add(file.getName().replaceAll("\\.D.*", ".D"));
                        for (String line : Files.readAllLines(file.toPath()))
                        {
                            rows.add(line);
                        }
                    }
                }
                DBConnectionManager.getInstance().releaseMetaDataSession(targetDb);
            }
            finally
            {
                manager.shutdownDatabase();
            }
            // Rows are returned only after the finally block has shut the metadata database down.
            return rows;
        }

        /**
         * One operation as the apply job takes it: the source images as the image builder job
         * extracts them, the target images built from them, then the apply and the commit.
         */
        private static void apply(JdbcApply apply, MetaDataSession targetDb, MetadataModel model, TargetMappingContext context,
                OperationType type, Object[] before, Object[] after) throws Exception
        {
            // A new operation is created for every call, while the reusable DML operation below is
            // shared and re-pointed at it.
            TargetDataManipulationOperation operation = TargetOperationFactory.createTargetDmlOperation(type, context, null, null);
            // the source sent none of the journal control fields the mapping keeps; the image builder takes &OBJECT from the table
            for (PreservedJournalControlField field : context.getPreservedJournalControlFields())
            {
                operation.setNotPresent(field.getJournalControlFieldIndex(), ImageType.JOURNAL_CONTROL);
                if (field.getJournalControlField().getId() == JournalControlField.OBJECT)
                {
                    // An empty region is set as the constant value for &OBJECT's slot.
                    operation.setConstantJcfField(JournalControlField.OBJECT, field.getJournalControlFieldIndex(), new ByteArrayRegion(), null);
                }
            }
            // Only updates and deletes have a before image, and only inserts and updates have an
            // after image. Each source image is turned into its target image straight away.
            if (before != null)
            {
                setSourceImage(operation, context, ImageType.SOURCE_BEFORE, before);
                TargetImageBuilder.calculateAllTargetColumns(operation, targetDb, ImageType.TARGET_BEFORE, false);
            }
            if (after != null)
            {
                setSourceImage(operation, context, ImageType.SOURCE_AFTER, after);
                TargetImageBuilder.calculateAllTargetColumns(operation, targetDb, ImageType.TARGET_AFTER, false);
            }
            // The pipeline context hands back the same reusable object on every call, so setting
            // its operation and type here replaces the previous call's values.
            ReusableBufferedDmlOperation dmlOp = context.getPipelineThreadSpecificContext().getReusableDmlOp();
            dmlOp.setOperation(operation);
            dmlOp.setApplyOperationType(type);
            // the table's user exits before and after the operation, by operation index and event, as the apply job calls them
            int exit = type == OperationType.INSERT ? 3 : type == OperationType.DELETE ? 4 : 5;
            int event = type == OperationType.INSERT ? 16 : type == OperationType.DELETE ? 32 : 64;
            TargetApplyJob.staticProcessUserExit(dmlOp, exit, event, targetDb.getDbConnection(), false, true);
            // applied where the before exit lets it be
            if (dmlOp.isOperationToBeApplied())
            {
                // INVALID stands in for the image the operation lacks. For example, an insert
                // passes INVALID and TARGET_AFTER.
                apply.apply(targetDb, model, dmlOp, before == null ? ImageType.INVALID : ImageType.TARGET_BEFORE,
                        after == null ? ImageType.INVALID : ImageType.TARGET_AFTER, false);
            }
            // The after call shifts the event 16 bits up. The insert's 16 becomes 1048576 and the
            // update's 64 becomes 4194304.
            TargetApplyJob.staticProcessUserExit(dmlOp, exit, event << 16, targetDb.getDbConnection(), false, false);
            // The commit after every operation is what makes each change visible to the separate
            // connection in read().
            apply.commitApply(targetDb, null);
        }

        /** The target table's rows as another connection sees them, so only what the apply committed (TS_FLATFILE takes none). */
        private static void read(List<String> rows) throws Exception
        {
            // The datastage mapping writes nothing into the database table, so no row state is
            // recorded.
            if (mapping.equals("datastage"))
            {
                return;
            }
            StringBuilder text = new StringBuilder();
            try (Connection connection = DriverManager.getConnection("jdbc:pointbase:embedded:" + DATABASE, "TGT", "TGT");
                 Statement statement = connection.createStatement();
                 ResultSet resultSet = statement.executeQuery("select * from TGT.ACCOUNTS order by ID"))
            {
                while (resultSet.next())
                {
                    // Each row is written as ID=NAME, followed by /value for every further column.
                    // With the derived mapping this gives "1=uno/uno-no".
                    text.append(resultSet.getInt(1)).append('=').append(resultSet.getString(2));
                    for (int column = 3; column <= resultSet.getMetaData().getColumnCount(); column++)
                    {
                        text.append('/').append(resultSet.getString(column));
                    }
                    text.append(' ');
                }
            }
            // The trailing space is trimmed, so an empty table is recorded as an empty string.
            rows.add(text.toString().trim());
        }
    }

    /** A table user exit that notes each event it is called for, with the row's ID and the rows the table then has. */
    public static class RecordingExit implements UserExitIF
    {
        /**
         * The list is static, so events from every insert of the run collect in one list that
         * applyChanges reads after the last operation.
         */
        static final List<String> CALLS = new ArrayList<String>();

        public void init(ReplicationEventPublisherIF publisher)
        {
            // Only the before-insert and after-insert events are subscribed, so updates and
            // deletes never reach processReplicationEvent.
            publisher.subscribeEvent(ReplicationEventTypes.BEFORE_INSERT_EVENT);
            publisher.subscribeEvent(ReplicationEventTypes.AFTER_INSERT_EVENT);
        }

        public boolean processReplicationEvent(ReplicationEventIF event) throws UserExitException
        {
            // The count runs on the apply's shared connection and so sees the row still
            // uncommitted. Around the insert of ID 1 it reads rows=0 before and rows=1 after.
            try (Statement statement = event.getSharedConnection().createStatement();
                 ResultSet resultSet = statement.executeQuery("select count(*) from TGT.ACCOUNTS"))
            {
                resultSet.next();
                CALLS.add(ReplicationEventTypes.getReplicationEventName(event.getEventType()) + " " + event.getData().getString(1)
                        + " rows=" + resultSet.getInt(1));
            }
            catch (Exception e)
            {
                // Any failure of the count is wrapped in UserExitException.
                throw new UserExitException(e);
            }
            // The exit returns true on every event, and the inserts it sees are then applied, as
            // the expected rows show.
            return true;
        }

        public void finish()
        {
        }
    }

    @Test
    void appliesInsertUpdateAndDeleteToTheMappedTable() throws Exception
    {
        Files.createDirectories(install.resolve("conf"));
        // The product type file is written into the shared install directory before the run, and
        // the file stays there for later tests.
        Files.write(install.resolve("conf/producttype"), "PB\n".getBytes(StandardCharsets.UTF_8));
        // Derby's error log is sent to the shared install directory.
        System.setProperty("derby.stream.error.file", install.resolve("derby.log").toString());
        // The three states are after both inserts, after the update of ID 1, and after the delete
        // of ID 2.
        assertEquals(List.of("1=one 2=two", "1=uno 2=two", "1=uno"), inProcess("applyChanges"));
    }

    @Test
    void storesTheValueOfADerivedExpressionColumn() throws Exception
    {
        Files.createDirectories(install.resolve("conf"));
        System.setProperty("derby.stream.error.file", install.resolve("derby.log").toString());
        assertEquals(List.of("1=one/one-ne 2=two/two-wo", "1=uno/uno-no 2=two/two-wo", "1=uno/uno-no"), inProcess("applyChangesWithDerivedColumn"));
    }

    @Test
    void mapsByPositionToATableWithMoreColumnsThanTheSource() throws Exception
    {
        Files.createDirectories(install.resolve("conf"));
        System.setProperty("derby.stream.error.file", install.resolve("derby.log").toString());
        // LABEL stays null in every state because the two source columns fill only ID and NAME by
        // position.
        assertEquals(List.of("1=one/null 2=two/null", "1=uno/null 2=two/null", "1=uno/null"), inProcess("applyChangesMappedByPosition"));
    }

    @Test
    void callsTheTableUserExitBeforeAndAfterEachInsert() throws Exception
    {
        Files.createDirectories(install.resolve("conf"));
        System.setProperty("derby.stream.error.file", install.resolve("derby.log").toString());
        // The four events follow the row states. Each shows the row's ID and a count that is one
        // higher after the insert than before it.
        assertEquals(List.of("1=one 2=two", "1=uno 2=two", "1=uno", "BEFORE_INSERT_EVENT 1 rows=0", "AFTER_INSERT_EVENT 1 rows=1",
                "BEFORE_INSERT_EVENT 2 rows=1", "AFTER_INSERT_EVENT 2 rows=2"), inProcess("applyChangesWithTableUserExit"));
    }

    @Test
    void writesEachRowOperationToTheTablesDataStageFlatFile() throws Exception
    {
        Files.createDirectories(install.resolve("conf"));
        System.setProperty("derby.stream.error.file", install.resolve("derby.log").toString());
        // the journal header (timestamp, commit, operation, user; the source sent no journal control field), then the row
        assertEquals(List.of("20 &CCID ACCOUNTS", "ACCOUNTS.D", "\"null\",\"0\",\"I\",\"NOT SET   \",\"1\",\"one\"", "\"null\",\"0\",\"I\",\"NOT SET   \",\"2\",\"two\"",
                "\"null\",\"0\",\"B\",\"NOT SET   \",\"1\",\"one\"", "\"null\",\"0\",\"A\",\"NOT SET   \",\"1\",\"uno\"",
                "\"null\",\"0\",\"D\",\"NOT SET   \",\"2\",\"two\""), inProcess("applyChangesToDataStageFlatFile", "DS"));
    }

    @Test
    void setsUpTheKcopAKafkaSubscriptionNamesWithDefaultSettings() throws Exception
    {
        Files.createDirectories(install.resolve("conf"));
        System.setProperty("derby.stream.error.file", install.resolve("derby.log").toString());
        // The test runs with the product code KAFKA and checks only the class of the created user
        // exit.
        assertEquals(List.of(KcopJsonFormatIntegrated.class.getName()), inProcess("setUpKafkaSubscriptionUserExit", "KAFKA"));
    }

    @Test
    void appliesUpdateAndDeleteByTheKeyTheTableGotAfterItWasMapped() throws Exception
    {
        Files.createDirectories(install.resolve("conf"));
        Files.write(install.resolve("conf/producttype"), "PB\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("derby.stream.error.file", install.resolve("derby.log").toString());
        // The expected states are the same as in the plain run, although the key was added only
        // after the mapping was stored.
        assertEquals(List.of("1=one 2=two", "1=uno 2=two", "1=uno"), inProcess("applyChangesKeyAddedAfterMapping"));
    }
}
