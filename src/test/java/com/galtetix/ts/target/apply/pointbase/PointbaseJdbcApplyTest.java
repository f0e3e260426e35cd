package com.galtetix.ts.target.apply.pointbase;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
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
import com.galtetix.ts.enginemsg.generated.UseThisCodePageMessageBuilder;
import com.galtetix.ts.enginemsg.generated.UseThisCodePageMessageParser;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.jdbcagent.db.dblayer.DBConnectionsFactory;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.CustomerDbMetadataInfo;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsSrcColumns;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.generated.Version;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.mbcs.OverriddenEncoding;
import com.galtetix.ts.primitive.mbcs.UnsupportedCharset;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.target.apply.JdbcApply;
import com.galtetix.ts.target.publication.TargetImageBuilder;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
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
    @TempDir
    static Path install;

    private static Object inProcess(String method) throws Exception
    {
        List<URL> urls = new ArrayList<URL>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
        {
            urls.add(new File(entry).toURI().toURL());
        }
        String userDir = System.getProperty("user.dir");
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader()))
        {
            System.setProperty("user.dir", install.toString());
            // conf/producttype is read from the process's working directory; the property names the product instead
            System.setProperty("com.ibm.producttype", "PB");
            return Class.forName(Steps.class.getName(), true, loader).getMethod(method).invoke(null);
        }
        catch (InvocationTargetException e)
        {
            if (e.getCause() instanceof Error)
            {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        }
        finally
        {
            System.setProperty("user.dir", userDir);
            System.clearProperty("com.ibm.producttype");
            System.clearProperty("database.home");
        }
    }

    public static class Steps
    {
        private static final String SUBSCRIPTION = "SUB1";
        private static final String DATABASE = "TARGETDB";
        private static boolean keyAddedAfterMapping;

        /** The table gets its primary key after it is mapped: the mapping loads it from the database. */
        public static List<String> applyChangesKeyAddedAfterMapping() throws Exception
        {
            keyAddedAfterMapping = true;
            return applyChanges();
        }

        public static List<String> applyChanges() throws Exception
        {
            TSUtils.setInstance(keyAddedAfterMapping ? "apply2" : "apply1");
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
                    statement.execute("create table TGT.ACCOUNTS (ID integer not null" + (keyAddedAfterMapping ? "" : " primary key") + ", NAME varchar(20))");
                }
                CustomerDatabaseParams params = new CustomerDatabaseParams(0, null, null, DATABASE, "localhost",
                        String.valueOf(manager.server_port), null, "TGT", "TGT", "CDC", null, null, null, false, null, null,
                        null, null, null, false, false, null, null, null);
                // an instance that keeps no monitoring statistics of its own
                TsProperties.setValue(TsProperties.MONITOR_STATS_COLLECT, null, null, "false");
                MonitoringStatistics.start(null);
                MetadataModel model = new MetadataModel();
                // the staging store quota that the configuration sets with the database
                TsProperties.setStagingStoreDiskQuotaInGB(1);
                manager.setNewCustomerDatabase(model, params, new ArrayList<LocalizableString>(), new Confirm());

                // the engine runs in the database's time zone
                ReplicationExecutive.setTimeZone(TsEnvironment.getEnvironment(), params);

                // the subscription and the target side of it
                new SourcesDM().insert(model, SUBSCRIPTION, "", "", "2,", DATABASE);
                model.commit();
                int srcId = model.getTsSourcesModel().queryBySrcSysId(SUBSCRIPTION).getSrcid();
                TargetReplicationSession session = new TargetReplicationSession(SUBSCRIPTION, null, null);
                session.setReplicationProperty(new ReplicationProperties(false, SUBSCRIPTION));
                // the code pages the source asks for: UTF-8 for the conversation (its fields in EBCDIC until then) and the data
                session.handleSrcUseCodePageMessage(useCodePage(0, new EncodingScheme("IBM037")));
                session.handleSrcUseCodePageMessage(useCodePage(1, session.getConversationEncodingScheme()));
                TargetPublisherProxy proxy = new TargetPublisherProxy(session, DATABASE);
                proxy.setSrcID(srcId);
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
                AssignmentUtils.assignTable(SUBSCRIPTION, "SRC", "ACCOUNTS", "TGT", "ACCOUNTS", "", "",
                        TsAssignment.Assigntype.STANDARD, false, 0, null, DBConnectionsFactory.createDBConnection(params), model, false);
                model.commit();
                if (keyAddedAfterMapping)
                {
                    try (Connection connection = DriverManager.getConnection("jdbc:pointbase:embedded:" + DATABASE, "TGT", "TGT");
                         Statement statement = connection.createStatement())
                    {
                        statement.execute("alter table TGT.ACCOUNTS add primary key (ID)");
                    }
                }

                // the source reports the table
                ReportTableIdMessageBuilder report = new ReportTableIdMessageBuilder(0);
                report.putTableIdentifier(7);
                report.putTableName("ACCOUNTS", proxy.getMessageEncodingScheme());
                report.putTablePath("SRC", proxy.getMessageEncodingScheme());
                report.putTableVersion(new Timestamp(0), Calendar.getInstance());
                byte[] body = report.getBody();
                proxy.handleReportTableIdMessage((ReportTableIdMessageParser) EngineMessageUtils.preparse(body, 0, body.length));
                TargetMappingContext context = proxy.getMappingContext(7);

                MetaDataSession targetDb = DBConnectionManager.getInstance().grabMetaDataSession(2, DATABASE);
                JdbcApply apply = (JdbcApply) ApplyFactory.getInstance().getMirrorApply(targetDb, proxy, null);
                MetadataModel applyModel = new MetadataModel();

                apply(apply, targetDb, applyModel, context, OperationType.INSERT, null, new Object[] { 1, "one" });
                apply(apply, targetDb, applyModel, context, OperationType.INSERT, null, new Object[] { 2, "two" });
                rows.add(read());
                apply(apply, targetDb, applyModel, context, OperationType.UPDATE, new Object[] { 1, "one" }, new Object[] { 1, "uno" });
                rows.add(read());
                apply(apply, targetDb, applyModel, context, OperationType.DELETE, new Object[] { 2, "two" }, null);
                rows.add(read());
                DBConnectionManager.getInstance().releaseMetaDataSession(targetDb);
            }
            finally
            {
                manager.shutdownDatabase();
            }
            return rows;
        }

        private static UseThisCodePageMessageParser useCodePage(int type, EncodingScheme fieldEncoding)
        {
            UseThisCodePageMessageBuilder useThisCodePage = new UseThisCodePageMessageBuilder(0);
            useThisCodePage.putCodePageType((byte) type);
            useThisCodePage.putCodePageId("1208", fieldEncoding);
            useThisCodePage.putEncodingName("UTF-8", fieldEncoding);
            useThisCodePage.putByteOrder((byte) 1);
            byte[] body = useThisCodePage.getBody();
            return (UseThisCodePageMessageParser) EngineMessageUtils.preparse(body, 0, body.length);
        }

        private static TsSrcColumns column(int srcTableId, int id, String name, String nativeType, int networkType, int length,
                int keySeq, String nullable)
        {
            TsSrcColumns column = new TsSrcColumns();
            column.setSrctableid(srcTableId);
            column.setColumnid(id);
            column.setColumnname(name);
            column.setNativetype(nativeType);
            column.setNetworkdatatype(networkType);
            column.setMaxsize(length);
            column.setLength(length);
            column.setScale(0);
            column.setUniquekeyseq(keySeq);
            column.setNullable(nullable);
            column.setVariablelen(networkType == 23 ? "Y" : "N");
            column.setCodingscheme(CharsetRegistry.getUtf8CharsetCharacteristics().getIanaEncodingName());
            column.setFlags(0);
            return column;
        }

        /**
         * One operation as the apply job takes it: the source images as the image builder job
         * extracts them, the target images built from them, then the apply and the commit.
         */
        private static void apply(JdbcApply apply, MetaDataSession targetDb, MetadataModel model, TargetMappingContext context,
                OperationType type, Object[] before, Object[] after) throws Exception
        {
            TargetDataManipulationOperation operation = TargetOperationFactory.createTargetDmlOperation(type, context, null, null);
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
            ReusableBufferedDmlOperation dmlOp = context.getPipelineThreadSpecificContext().getReusableDmlOp();
            dmlOp.setOperation(operation);
            dmlOp.setApplyOperationType(type);
            apply.apply(targetDb, model, dmlOp, before == null ? ImageType.INVALID : ImageType.TARGET_BEFORE,
                    after == null ? ImageType.INVALID : ImageType.TARGET_AFTER, false);
            apply.commitApply(targetDb, null);
        }

        private static void setSourceImage(TargetDataManipulationOperation operation, TargetMappingContext context, ImageType imageType,
                Object[] values)
        {
            List<ReusableDataWrapper> wrappers = context.getPipelineThreadSpecificContext().getDataWrappers(imageType);
            for (SourceColumn column : context.getSourceColumns())
            {
                int index = column.getColumnIndex();
                ReusableDataWrapper wrapper = wrappers.get(index);
                Object value = values[index];
                if (wrapper instanceof IntDataWrapper)
                {
                    ((IntDataWrapper) wrapper).setInt((Integer) value);
                }
                else
                {
                    ((StringDataWrapper) wrapper).setStringBytes(((String) value).getBytes(StandardCharsets.UTF_8),
                            CharsetRegistry.getUtf8CharsetCharacteristics());
                }
                operation.setReusableDataWrapper(index, imageType, wrapper);
            }
        }

        /** The target table's rows as another connection sees them, so only what the apply committed. */
        private static String read() throws Exception
        {
            StringBuilder text = new StringBuilder();
            try (Connection connection = DriverManager.getConnection("jdbc:pointbase:embedded:" + DATABASE, "TGT", "TGT");
                 Statement statement = connection.createStatement();
                 ResultSet resultSet = statement.executeQuery("select ID, NAME from TGT.ACCOUNTS order by ID"))
            {
                while (resultSet.next())
                {
                    text.append(resultSet.getInt(1)).append('=').append(resultSet.getString(2)).append(' ');
                }
            }
            return text.toString().trim();
        }
    }

    /** The answers of a configuration with a new customer database: nothing to override or migrate. */
    public static class Confirm implements MetadataManager.UserInteractions
    {
        public boolean overrideTargetTables(CustomerDbMetadataInfo info)
        {
            return true;
        }

        public boolean createSchema(String schema)
        {
            return true;
        }

        public boolean migrateV5()
        {
            return false;
        }

        public OverriddenEncoding getOverriddenEncoding(UnsupportedCharset encoding, UnsupportedCharset nationalEncoding)
        {
            return null;
        }
    }

    @Test
    void appliesInsertUpdateAndDeleteToTheMappedTable() throws Exception
    {
        Files.createDirectories(install.resolve("conf"));
        Files.write(install.resolve("conf/producttype"), "PB\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("derby.stream.error.file", install.resolve("derby.log").toString());
        assertEquals(List.of("1=one 2=two", "1=uno 2=two", "1=uno"), inProcess("applyChanges"));
    }

    @Test
    void appliesUpdateAndDeleteByTheKeyTheTableGotAfterItWasMapped() throws Exception
    {
        Files.createDirectories(install.resolve("conf"));
        Files.write(install.resolve("conf/producttype"), "PB\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("derby.stream.error.file", install.resolve("derby.log").toString());
        assertEquals(List.of("1=one 2=two", "1=uno 2=two", "1=uno"), inProcess("applyChangesKeyAddedAfterMapping"));
    }
}
