/*
 * Drives the configuration tool and the engine through a new PostgreSQL instance, each side in
 * fresh class copies or a child JVM working in a temporary install directory. install lays out
 * that directory with a bin/dmts64 script starting ConfigModeEngine; tool runs Tool as a child
 * process and keeps only its instance and error lines; inProcess runs one Steps method in fresh
 * classes. Steps.createInstance returns the tool's commit requests as serialized bytes, and engine
 * or addTable replay them through their handlers, start before config, shutting the metadata
 * database down afterwards so the next step can open it. assumeServer must run first; it skips the
 * test or empties the schema.
 */
package com.galtetix.ts.commandlinetools.config;

import static com.galtetix.ts.util.PostgreSQLTestServer.setting;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.galtetix.common.eamessage.generated.MsgAddTables;
import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.custom.CustomMessageRequest;
import com.galtetix.ts.jdbcagent.message.custom.MsgBackupMetadata;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetConfigInfo;
import com.galtetix.ts.jdbcagent.message.custom.MsgOpenDbConnection;
import com.galtetix.ts.jdbcagent.message.custom.MsgSetConfigInfo;
import com.galtetix.ts.jdbcagent.message.custom.MsgStartMetadata;
import com.galtetix.ts.jdbcagent.messagehandler.generated.MsgAddTablesHandler;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.InFreshClasses;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The configuration tool's job for the PostgreSQL product: a new instance is made the way
 * dmconfigurets makes it, its settings go to the engine in configuration mode, the engine creates
 * the metadata database and takes the CI PostgreSQL as its customer database, a restarted
 * engine hands the settings back to the tool and backs its metadata up (dmbackupmd's request), and
 * the engine in normal mode starts on the instance up to its success message.
 * <p>
 * The tool stops at the licence check: TsConfigurationTool's and TsConfigurationToolCl's class
 * initialization name the licensed product (TransformationServerProduct.getProductName). So does
 * the engine that TsInstanceConfig.commit starts with "bin/dmts64 -I instance -conf" (Startup's
 * class initialization, and ReplicationExecutive.init right after it opens the configuration
 * listener). So the tool's side runs from TsInstallConfig and TsInstanceConfig with the answers the
 * command-line dialog takes, the requests that commit sends are carried serialized as on the wire,
 * and the engine's side runs from the handlers of those requests, as its agent calls them. Tool and
 * engine each run in their own copies of the classes with the install directory as working
 * directory, as their processes would. The server is named by TS_TEST_PG_HOST, _PORT, _USER,
 * _PASSWORD and _DATABASE; without them the test is skipped.
 * <p>
 * On such an instance the engine in normal mode also adds a customer table as a client's MsgAddTables
 * asks (each test has an install directory of its own).
 */
class TsInstanceConfigTest
{
    /**
     * Metadata schema of the two in-process tests; it is dropped and recreated before each of
     * them, and createInstance names it as the instance's schema, where ts_auth is later read.
     */
    private static final String SCHEMA = "cfgtool";

    @TempDir
    Path install;

    /** Runs a static method of Steps in fresh copies of the classes, with the install directory as working directory. */
    private static Object inProcess(Path dir, String method, Object... args) throws Exception
    {
        // Arguments and results cross between the test's classes and the fresh copies, so Steps
        // only takes and returns JDK types such as String, byte[], List and Map.
        return InFreshClasses.run(dir, null, Steps.class, method, args);
    }

    /**
     * Each public static method is one step of the tool or the engine, run by inProcess; main is
     * the normal-mode engine started as a child JVM.
     */
    public static class Steps
    {
        /**
         * The tool: a new instance with the answers of the command-line dialog for PostgreSQL
         * (server port, maximum memory, staging store quota, host, database, port, user, password, schema), and
         * the requests its commit sends to the engine.
         */
        public static Map<String, Object> createInstance(String tcpPort, String host, String port, String database, String user,
                String password)
                throws Exception
        {
            // Loads the install configuration first; createTempInstance and the setters below work
            // on what it loaded.
            TsInstallConfig.init(null, null);
            TsInstanceConfig instance = TsInstallConfig.createTempInstance();
            instance.setTcpPort(tcpPort);
            instance.setMaxMemory(String.valueOf(TSUtils.getDefaultMemorySize()));
            // The returned int goes back to the test as quota, which
            // createsAPostgreSQLInstanceAndReadsItBack expects to be 0 for the answer "1".
            int quota = instance.checkAndSetMaxDisk("1", true);
            instance.setDbHost(host);
            instance.setDbName(database);
            instance.setDbPort(port);
            instance.setDbUser(user);
            instance.setDbPassword(password);
            instance.setSchema(SCHEMA);
            instance.makePermanentOnCommit();
            // what commit writes before it starts the engine: the JVM arguments for the maximum memory
            Method saveMaxMemory = TsInstanceConfig.class.getDeclaredMethod("saveInstanceMaxMemory", String.class);
            saveMaxMemory.setAccessible(true);
            saveMaxMemory.invoke(instance, instance.getMaxMemory());

            MsgStartMetadata.Request start = new MsgStartMetadata.Request();
            // The start request carries the customer database parameters the setters built;
            // addTable later reuses these serialized bytes to start normal mode on the same
            // parameters.
            start.setDbParams(instance.getInstanceInfo().getCustomerDatabaseParams());
            MsgSetConfigInfo.Request config = new MsgSetConfigInfo.Request();
            config.setValidateExistingValues(true);
            config.setTcpPort(instance.getTcpPort());
            // The staging store answer is held as a string and parsed here; a non-numeric value
            // throws NumberFormatException before the map is returned.
            config.setStagingStoreDiskQuota(Long.parseLong(instance.getStagingStoreDiskSpaceGB()));
            config.setCustomerDatabaseParams(instance.getInstanceInfo().getCustomerDatabaseParams());

            // Requests travel as serialized bytes, as on the wire, so they can leave these fresh
            // classes and enter the engine's; the tests send start, then config.
            Map<String, Object> created = new HashMap<String, Object>();
            created.put("name", instance.getName());
            created.put("quota", quota);
            created.put("start", serialize(start));
            created.put("config", serialize(config));
            return created;
        }

        /** The requests a tool sends to read an instance's settings. */
        public static ArrayList<byte[]> readRequests() throws IOException
        {
            // The test reads the replies by index, 0 started, 1 the settings map, 2 backed up, so
            // this order must hold; start comes first as in createInstance's pair.
            ArrayList<byte[]> requests = new ArrayList<byte[]>();
            requests.add(serialize(new MsgStartMetadata.Request()));
            requests.add(serialize(new MsgGetConfigInfo.Request()));
            requests.add(serialize(new MsgBackupMetadata.Request()));
            return requests;
        }

        /** The requests a tool sends to open its session's customer database connection, as the engine has it stored. */
        public static ArrayList<byte[]> connectRequests() throws IOException
        {
            ArrayList<byte[]> requests = new ArrayList<byte[]>();
            // Unlike addTable, this open request gets no database parameters, so its "connected"
            // reply rests on what the engine stored, the password included.
            requests.add(serialize(new MsgStartMetadata.Request()));
            requests.add(serialize(new MsgOpenDbConnection.Request()));
            return requests;
        }

        /** The engine in configuration mode: each request is answered by its handler; the metadata database is shut down at the end. */
        public static List<Object> engine(String instanceName, ArrayList<byte[]> requests) throws Exception
        {
            // Set before the agent is made, so it and the handlers work on the named instance.
            TSUtils.setInstance(instanceName);
            AgentExecutive agent = new AgentExecutive(true);
            agent.setAuthenticated();
            List<Object> replies = new ArrayList<Object>();
            try
            {
                for (byte[] bytes : requests)
                {
                    // deserialize resolves against this copy's classes, so the cast to
                    // CustomMessageRequest holds; each request supplies its own handler.
                    CustomMessageRequest request = (CustomMessageRequest) deserialize(bytes);
                    MsgTsjavaTools message = new MsgTsjavaTools();
                    // Output the handler produces is captured and dropped; the reply is read from
                    // the message's response, another serialized object that describe turns into a
                    // string or map.
                    agent.startOutputCapture();
                    request.getHandler().handleRequest(message, request, agent);
                    agent.endOutputCapture();
                    replies.add(describe(deserialize(message.getResponse().getSerializedObject())));
                }
            }
            finally
            {
                // Runs even when a handler throws, so a later step opening the same instance's
                // metadata in fresh classes does not find it still held.
                MetadataManager.getMetadataManager().shutdownDatabase();
            }
            return replies;
        }

        /**
         * The engine in normal mode: a client's session opens the customer database and asks
         * MsgAddTables to add a table, whose handler runs as the agent calls it. Returns the reply's
         * status and each column as the metadata database stores it: name, datatype, encoding.
         */
        public static List<String> addTable(String instanceName, byte[] start, String schema, String table) throws Exception
        {
            TSUtils.setInstance(instanceName);
            // Normal mode as dmts64 makes it: the private constructor with false, planted in the
            // private singleton so ReplicationExecutive.getInstance returns it.
            Constructor<ReplicationExecutive> executive = ReplicationExecutive.class.getDeclaredConstructor(boolean.class);
            executive.setAccessible(true);
            Field singleton = ReplicationExecutive.class.getDeclaredField("m_Singleton");
            singleton.setAccessible(true);
            singleton.set(null, executive.newInstance(false));
            AgentExecutive agent = new AgentExecutive(true);
            agent.setAuthenticated();
            List<String> stored = new ArrayList<String>();
            try
            {
                agent.startOutputCapture();
                MsgStartMetadata.Request metadata = (MsgStartMetadata.Request) deserialize(start);
                // Reuses createInstance's start bytes, so the metadata starts on the tool's
                // database parameters; neither this reply nor the open one is checked.
                metadata.getHandler().handleRequest(new MsgTsjavaTools(), metadata, agent);
                MsgOpenDbConnection.Request open = new MsgOpenDbConnection.Request();
                open.setDbParams(metadata.getDbParams());
                open.getHandler().handleRequest(new MsgTsjavaTools(), open, agent);
                agent.endOutputCapture();

                // The request body as a client sends it: a table count, then for each name its
                // UTF-8 length and bytes. For cfgtool and orders that is 1, 7, "cfgtool", 6,
                // "orders", 25 bytes with the ints big-endian.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream body = new DataOutputStream(bytes);
                body.writeInt(1);
                for (String name : new String[] { schema, table })
                {
                    byte[] utf8 = name.getBytes(StandardCharsets.UTF_8);
                    body.writeInt(utf8.length);
                    body.write(utf8);
                }
                MsgAddTables add = new MsgAddTables();
                add.readRequestBinary(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), agent.getVersionAndFeatures());
                agent.startOutputCapture();
                new MsgAddTablesHandler().handleMessage(add, agent);
                // The handler's first captured output is its reply; its status goes first in the
                // result, and the test expects "0".
                MsgAddTables reply = (MsgAddTables) agent.endOutputCapture().get(0);
                stored.add(String.valueOf(reply.getResponse().getStatus()));

                MetadataModel model = agent.getMetadataModel();
                // Finds the added table's row by schema and name, then lists its columns by that
                // row's table id.
                TsTables added = model.getTsTablesModel().queryByDbTableName(0, schema, table, "P");
                for (TsColumns column : model.getTsColumnsModel().queryByTableId(added.getTableid()))
                {
                    // A column with an empty coding scheme leaves a trailing space, as in the
                    // test's "id INTEGER ".
                    stored.add(column.getColumnname() + " " + TsDatatypeRegistry.getDatatypeById(column.getDatatype()).getName()
                            + " " + column.getCodingscheme());
                }
            }
            finally
            {
                MetadataManager.getMetadataManager().shutdownDatabase();
            }
            return stored;
        }

        /**
         * The engine in normal mode, in a process of its own as dmts64 starts it: the executive is
         * made as ReplicationExecutive.startup makes it and runs init(). Prints where init() ended,
         * whether the monitoring statistics run, and what the shared scrape's lookup of a table's
         * history versions reads from the metadata database.
         */
        public static void main(String[] args)
        {
            // All output comes from this one try; finally exits with status 0 whatever happened,
            // and the parent reads lines until the stream ends.
            try
            {
                TSUtils.setInstance(args[0]);
                Constructor<ReplicationExecutive> constructor = ReplicationExecutive.class.getDeclaredConstructor(boolean.class);
                constructor.setAccessible(true);
                Field singleton = ReplicationExecutive.class.getDeclaredField("m_Singleton");
                singleton.setAccessible(true);
                singleton.set(null, constructor.newInstance(false));
                Method init = ReplicationExecutive.class.getDeclaredMethod("init");
                init.setAccessible(true);
                try
                {
                    init.invoke(ReplicationExecutive.getInstance());
                    System.out.println("engine ended: running");
                }
                catch (InvocationTargetException e)
                {
                    // The message printed is the innermost cause's, while the method name comes
                    // from the first ReplicationExecutive frame of the direct cause, so a stop
                    // inside init prints "engine ended: <message> in init".
                    Throwable cause = e.getCause();
                    while (cause.getCause() != null)
                    {
                        cause = cause.getCause();
                    }
                    String at = Arrays.stream(e.getCause().getStackTrace()).filter(frame -> frame.getClassName()
                            .equals(ReplicationExecutive.class.getName())).findFirst().map(StackTraceElement::getMethodName).orElse("?");
                    System.out.println("engine ended: " + cause.getMessage() + " in " + at);
                }
                // Printed after init whether it completed or threw, so the parent always gets the
                // statistics and history lines.
                System.out.println("engine statistics: " + (MonitoringStatistics.getInstance() != null));
                MetadataModel model = new MetadataModel();
                // A List's toString; the test expects "[]" on the new instance's metadata.
                System.out.println("engine history: " + model.getSrcHistoryTablesModel().queryByVersions(1, 0, 5));
                model.close();
            }
            catch (Throwable e)
            {
                // Goes to standard error, which the parent merges into the output it echoes; only
                // lines starting "engine " are parsed there.
                e.printStackTrace();
            }
            finally
            {
                // the engine's threads would keep the process
                System.out.flush();
                System.exit(0);
            }
        }

        /**
         * Reduces a reply to what the tests compare: a word on success or the error text, and for
         * MsgGetConfigInfo a map of its settings. Any other reply type reaches the last cast and
         * throws ClassCastException.
         */
        private static Object describe(Object reply)
        {
            if (reply instanceof MsgStartMetadata.Response)
            {
                MsgStartMetadata.Response start = (MsgStartMetadata.Response) reply;
                return start.isSuccess() ? "started" : start.getError();
            }
            if (reply instanceof MsgOpenDbConnection.Response)
            {
                MsgOpenDbConnection.Response open = (MsgOpenDbConnection.Response) reply;
                return open.isSuccess() ? "connected" : open.getError();
            }
            if (reply instanceof MsgSetConfigInfo.Response)
            {
                MsgSetConfigInfo.Response set = (MsgSetConfigInfo.Response) reply;
                return set.getStatus() == 0 ? "set" : set.getStatus() + " " + set.getError();
            }
            if (reply instanceof MsgBackupMetadata.Response)
            {
                return ((MsgBackupMetadata.Response) reply).getStatus() == MsgBackupMetadata.SUCCESS ? "backed up" : "not backed up";
            }
            MsgGetConfigInfo.Response info = (MsgGetConfigInfo.Response) reply;
            Map<String, String> values = new HashMap<String, String>();
            values.put("id", info.getId());
            values.put("tcpPort", info.getTcpPort());
            CustomerDatabaseParams params = info.getCustomerDatabaseParams();
            // Without customer database parameters the map holds only id and tcpPort.
            if (params != null)
            {
                values.put("host", params.getHost());
                values.put("port", params.getPort());
                values.put("database", params.getName());
                values.put("user", params.getUser());
                values.put("schema", params.getSchema());
            }
            return values;
        }

        /**
         * Java serialization, the form the requests and responses take on the wire.
         */
        private static byte[] serialize(Serializable object) throws IOException
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes))
            {
                out.writeObject(object);
            }
            return bytes.toByteArray();
        }

        /**
         * ObjectInputStream would otherwise pick a loader from the call stack; naming Steps'
         * loader makes the objects instances of this copy's classes, and false leaves class
         * initialization to first use.
         */
        private static Object deserialize(byte[] bytes) throws Exception
        {
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))
            {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                {
                    return Class.forName(desc.getName(), false, Steps.class.getClassLoader());
                }
            })
            {
                return in.readObject();
            }
        }
    }

    private static String freePort() throws IOException
    {
        // Port 0 lets the system choose an unused port; the socket is closed on return so the
        // instance can bind the number.
        try (ServerSocket socket = new ServerSocket(0))
        {
            return String.valueOf(socket.getLocalPort());
        }
    }

    /**
     * The engine that the tool's commit starts as "bin/dmts64 -I instance -conf", from just behind
     * the licence check: ReplicationExecutive.startup(true) makes the executive, and its init() takes
     * the instance lock, checks the environment and opens the configuration listener (which writes
     * the socket file the tool waits for); the check comes right after. The engine ends when the
     * tool shuts it down.
     */
    public static class ConfigModeEngine
    {
        public static void main(String[] args) throws Exception
        {
            // dmts64 is started with -I, the instance name and -conf, so args[1] is the name: for
            // -I INST1 -conf it is INST1.
            TSUtils.setInstance(args[1]);
            Constructor<ReplicationExecutive> constructor = ReplicationExecutive.class.getDeclaredConstructor(boolean.class);
            constructor.setAccessible(true);
            // true as startup(true) passes for configuration mode; the executive is planted in the
            // private singleton before any startup step runs.
            ReplicationExecutive executive = constructor.newInstance(true);
            Field singleton = ReplicationExecutive.class.getDeclaredField("m_Singleton");
            singleton.setAccessible(true);
            singleton.set(null, executive);
            Method lock = ReplicationExecutive.class.getDeclaredMethod("commonStartUp");
            lock.setAccessible(true);
            lock.invoke(executive);
            TsEnvironment.getEnvironment().checkCommonSystemEnvironment();
            Method listen = ReplicationExecutive.class.getDeclaredMethod("startConfigModeListener");
            listen.setAccessible(true);
            listen.invoke(executive);
        }
    }

    /**
     * The configuration tool as its own process in the install directory, as dmconfigurets runs
     * past the licence check: it loads the instances, runs one step ("import" a file; set an
     * instance's server "port" and commit; "list" only) and prints the instances it then lists.
     * Its commits start bin/dmts64 as the tool does, and wait for that engine to end.
     */
    public static class Tool
    {
        public static void main(String[] args) throws Exception
        {
            // Loads the instances from the working directory, the install directory tool() starts
            // it in.
            TsInstallConfig.init(null, null);
            try
            {
                // Any other first argument, such as "list", runs no step and only prints the
                // instances.
                if (args[0].equals("import"))
                {
                    TsImportExportConfig.importConfig(new File(args[1]));
                }
                else if (args[0].equals("port"))
                {
                    // Every instance whose name matches args[1] gets args[2] as its port and is
                    // committed with an empty list and null.
                    for (int i = 0; i < TsInstallConfig.getInstanceCount(); i++)
                    {
                        TsInstanceConfig instance = TsInstallConfig.getInstance(i);
                        if (instance.getName().equals(args[1]))
                        {
                            instance.setTcpPort(args[2]);
                            instance.commit(new ArrayList<String>(), null);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // A failed step prints one error line and still falls through to the listing;
                // aRefusedDuplicateImportLeavesTheExistingInstanceIntact expects both.
                System.out.println("error " + e.getMessage());
            }
            for (int i = 0; i < TsInstallConfig.getInstanceCount(); i++)
            {
                TsInstanceConfig instance = TsInstallConfig.getInstance(i);
                // One line per instance, such as "instance INST1 11201 ok"; a broken instance
                // shows its error in place of ok.
                System.out.println("instance " + instance.getName() + " " + instance.getTcpPort() + " "
                    + (instance.isBroken() ? instance.getError() : "ok"));
            }
            // tool() asserts exit status 0, so failures show only in the printed lines.
            System.exit(0);
        }
    }

    /**
     * Makes an install directory: the product files of this checkout and a bin/dmts64 that starts
     * ConfigModeEngine.
     */
    static Path install(Path dir) throws IOException
    {
        // The product files come from the conf directory of the test's working directory;
        // Files.copy without options fails if a target exists, so install runs once per directory.
        Files.createDirectories(dir.resolve("conf"));
        for (String file : new String[] {"producttype", "packaging"})
        {
            Files.copy(Paths.get("conf", file), dir.resolve("conf").resolve(file));
        }
        Path dmts = dir.resolve("bin").resolve("dmts64");
        Files.createDirectories(dmts.getParent());
        // the staging store's default quota may exceed this machine's free disk; the product's own switch skips that check
        Files.write(dmts, ("#!/bin/sh\nexec '" + java() + "' -Dcom.galtetix.skipDiskSpaceChecking=true -cp '"
            + System.getProperty("java.class.path") + "' '" + ConfigModeEngine.class.getName() + "' \"$@\"\n").getBytes(StandardCharsets.UTF_8));
        // The tool runs the script directly, so it needs the execute bit.
        dmts.toFile().setExecutable(true);
        return dir;
    }

    private static String java()
    {
        // The JVM running the test, so child processes use the same runtime.
        return new File(System.getProperty("java.home"), "bin" + File.separator + "java").getPath();
    }

    /** Runs Tool in the install directory with the given input; returns the lines it prints for the test. */
    static List<String> tool(Path dir, String input, String... args) throws Exception
    {
        List<String> command = new ArrayList<String>(List.of(java(), "-cp", System.getProperty("java.class.path"), Tool.class.getName()));
        command.addAll(List.of(args));
        // The tool works in the install directory; its standard error goes to the test's, and only
        // standard output is read.
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // All input is written and the stream closed before reading, so a further prompt meets end
        // of input instead of waiting.
        process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        List<String> lines = new ArrayList<String>();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)))
        {
            for (String line = out.readLine(); line != null; line = out.readLine())
            {
                // a password prompt's masking may share the line
                Matcher matcher = Pattern.compile("(instance|error) .*").matcher(line);
                if (matcher.find())
                {
                    lines.add(matcher.group());
                }
            }
        }
        // Waited for once the output has ended; a nonzero status fails the calling test.
        assertEquals(0, process.waitFor());
        return lines;
    }

    /** An import file of one PostgreSQL instance on the CI server, as the export writes it. */
    static File configuration(Path dir, String name, String tcpPort) throws Exception
    {
        // host, port and user are null without a server, so callers run assumeServer first. The
        // password is left out; the tests pipe it to the import's prompt.
        Map<String, String> settings = new java.util.LinkedHashMap<String, String>();
        settings.put("tcpPort", tcpPort);
        settings.put("dbName", setting("database", "postgres"));
        settings.put("dbHost", setting("host", null));
        settings.put("dbPort", setting("port", null));
        settings.put("dbUser", setting("user", null));
        // The schema is the lower-cased name, INST1 giving inst1, the schema the test's
        // assumeServer call has just emptied.
        settings.put("schema", name.toLowerCase());
        File file = dir.resolve(name + ".xml").toFile();
        TsImportExportConfig.write(file, Map.of(name, settings));
        return file;
    }

    /** Skips the test without a server; else gives it an empty metadata schema. */
    static void assumeServer(String schema) throws Exception
    {
        String host = setting("host", null);
        String port = setting("port", null);
        String user = setting("user", null);
        // Skipped rather than failed, so a run without the PostgreSQL settings reports the test as
        // skipped.
        assumeTrue(host != null && port != null && user != null, "no PostgreSQL server given (TS_TEST_PG_HOST, _PORT, _USER)");
        String url = "jdbc:postgresql://" + host + ":" + port + "/" + setting("database", "postgres");
        // the dialog offers the schemas that exist; a schema left from an earlier run would hold metadata already
        try (Connection connection = DriverManager.getConnection(url, user, setting("password", ""));
             Statement statement = connection.createStatement())
        {
            statement.execute("drop schema if exists " + schema + " cascade");
            statement.execute("create schema " + schema);
        }
    }

    @Test
    void aPortEditCommitsAndTheStoredDatabasePasswordStillConnects(@TempDir Path dir) throws Exception
    {
        // inst1 matches the schema that configuration derives from INST1.
        assumeServer("inst1");
        install(dir);
        String password = setting("password", "");
        assertEquals(List.of("instance INST1 11201 ok"), tool(dir, password + "\n", "import", configuration(dir, "INST1", "11201").getPath()));

        // The port run gets no input: its commit works from the settings and password the import
        // stored.
        assertEquals(List.of("instance INST1 11221 ok"), tool(dir, "", "port", "INST1", "11221"));
        // the engine connects with the password it stored
        assertEquals(List.of("started", "connected"), inProcess(dir, "engine", "INST1", inProcess(dir, "connectRequests")));
    }

    @Test
    void anInstanceWhoseMemoryFileEndsInLowerCaseMegabytesOpens(@TempDir Path dir) throws Exception
    {
        assumeServer("inst2");
        install(dir);
        assertEquals(List.of("instance INST2 11202 ok"), tool(dir, setting("password", "") + "\n", "import", configuration(dir, "INST2", "11202").getPath()));
        // "M" and "m" both set megabytes in the JVM arguments
        Files.write(dir.resolve("instance").resolve("INST2").resolve("conf").resolve("dmts.mem"), "-Xmx2048m ".getBytes(StandardCharsets.UTF_8));
        assertEquals(List.of("instance INST2 11202 ok"), tool(dir, "", "list"));
    }

    @Test
    void createsAPostgreSQLInstanceAndReadsItBack() throws Exception
    {
        // Read before assumeServer, which skips the test when any of them is null.
        String host = setting("host", null);
        String port = setting("port", null);
        String user = setting("user", null);
        assumeServer(SCHEMA);
        String database = setting("database", "postgres");
        String password = setting("password", "");
        String url = "jdbc:postgresql://" + host + ":" + port + "/" + database;
        // Keeps the embedded metadata database's log inside the temporary install directory.
        System.setProperty("derby.stream.error.file", install.resolve("derby.log").toString());

        // A free port, so the tcpPort read back can be compared with the one stored.
        String tcpPort = freePort();
        @SuppressWarnings("unchecked")
        Map<String, Object> created = (Map<String, Object>) inProcess(install, "createInstance", tcpPort, host, port, database, user, password);
        String name = (String) created.get("name");
        File instanceDir = install.resolve("instance").resolve(name).toFile();
        // comms.ini exists after the tool side alone, before any engine step has run.
        assertTrue(new File(instanceDir, "conf/comms.ini").isFile());
        assertEquals(0, created.get("quota"));

        ArrayList<byte[]> requests = new ArrayList<byte[]>();
        requests.add((byte[]) created.get("start"));
        requests.add((byte[]) created.get("config"));
        // First configuration-mode run, start then config; tsprop is checked only after it.
        assertEquals(List.of("started", "set"), inProcess(install, "engine", name, requests));
        assertTrue(new File(instanceDir, "conf/tsprop").isFile());

        // A second run in fresh classes, as a restarted engine, reads back the settings the first
        // run stored.
        List<?> replies = (List<?>) inProcess(install, "engine", name, inProcess(install, "readRequests"));
        assertEquals("started", replies.get(0));
        Map<?, ?> info = (Map<?, ?>) replies.get(1);
        assertEquals(tcpPort, info.get("tcpPort"));
        assertEquals(host, info.get("host"));
        assertEquals(port, info.get("port"));
        assertEquals(database, info.get("database"));
        assertEquals(user, info.get("user"));
        assertEquals(SCHEMA, info.get("schema"));

        // dmbackupmd's request: the backup is a metadata database that opens, with the instance's settings
        assertEquals("backed up", replies.get(2));
        // Loads the embedded driver so DriverManager can open the backup copy in conf/backup/b1
        // with the credentials shown.
        Class.forName("com.pointbase.jdbc.jdbcUniversalDriver");
        String backup = "jdbc:pointbase:embedded:md,database.home=" + new File(instanceDir, "conf/backup/b1");
        try (Connection connection = DriverManager.getConnection(backup, "V228", "V228");
             PreparedStatement select = connection.prepareStatement("select value from V228.properties where name = ?"))
        {
            select.setString(1, "instance_id");
            try (ResultSet resultSet = select.executeQuery())
            {
                assertTrue(resultSet.next());
                // The backup holds the same instance id the engine reported.
                assertEquals(info.get("id"), resultSet.getString(1));
            }
        }

        // the engine in normal mode starts on these settings up to its success message, which names the licensed product
        Files.createDirectories(install.resolve("conf"));
        for (String file : new String[] { "producttype", "packaging" })
        {
            Files.copy(Path.of("conf", file), install.resolve("conf").resolve(file), StandardCopyOption.REPLACE_EXISTING);
        }
        // A new JVM, so the log property is passed with -D; standard error is merged so stack
        // traces are echoed with the rest.
        ProcessBuilder builder = new ProcessBuilder(java(), "-cp", System.getProperty("java.class.path"),
                "-Dderby.stream.error.file=" + install.resolve("derby.log"), Steps.class.getName(), name);
        builder.directory(install.toFile());
        builder.redirectErrorStream(true);
        Process engine = builder.start();
        Map<String, String> started = new HashMap<String, String>();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(engine.getInputStream())))
        {
            for (String line = out.readLine(); line != null; line = out.readLine())
            {
                System.out.println(line);
                if (line.startsWith("engine "))
                {
                    // Splits "engine <key>: <value>": "engine statistics: true" gives key
                    // statistics and value true, substring(7) starting just after "engine ".
                    started.put(line.substring(7, line.indexOf(':')), line.substring(line.indexOf(':') + 2));
                }
            }
        }
        engine.waitFor();
        // The expected stop inside init; the two lines below are printed after it and checked
        // against the state it left.
        assertEquals("No ILMT marker file found. in init", started.get("ended"));
        assertEquals("true", started.get("statistics"));
        assertEquals("[]", started.get("history"));

        // the customer database names the instance that owns its metadata tables
        try (Connection connection = DriverManager.getConnection(url, user, password);
             PreparedStatement auth = connection.prepareStatement("select val from " + SCHEMA + ".ts_auth where prop = ?"))
        {
            auth.setString(1, "INSTANCEID");
            try (ResultSet resultSet = auth.executeQuery())
            {
                assertTrue(resultSet.next());
                assertEquals(info.get("id"), resultSet.getString(1));
            }
            auth.setString(1, "INSTANCENAME");
            try (ResultSet resultSet = auth.executeQuery())
            {
                assertTrue(resultSet.next());
                assertEquals(name, resultSet.getString(1));
            }
        }
    }

    @Test
    void addsAPostgreSQLTableWithNonCharacterColumns() throws Exception
    {
        String host = setting("host", null);
        String port = setting("port", null);
        String user = setting("user", null);
        // Its own check rather than assumeServer, since the recreated schema must also get the
        // orders table.
        assumeTrue(host != null && port != null && user != null, "no PostgreSQL server given (TS_TEST_PG_HOST, _PORT, _USER)");
        String database = setting("database", "postgres");
        String password = setting("password", "");
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://" + host + ":" + port + "/" + database, user, password);
             Statement statement = connection.createStatement())
        {
            statement.execute("drop schema if exists " + SCHEMA + " cascade");
            statement.execute("create schema " + SCHEMA);
            // One integer, one timestamp and one character column; the expected result lists them
            // in this order.
            statement.execute("create table " + SCHEMA + ".orders (id integer primary key, placed timestamp, note varchar(20))");
        }
        System.setProperty("derby.stream.error.file", install.resolve("derby.log").toString());
        @SuppressWarnings("unchecked")
        Map<String, Object> created = (Map<String, Object>) inProcess(install, "createInstance", freePort(), host, port, database, user, password);
        ArrayList<byte[]> requests = new ArrayList<byte[]>();
        requests.add((byte[]) created.get("start"));
        requests.add((byte[]) created.get("config"));
        // The configuration-mode run sets up the metadata that addTable then opens in normal mode.
        assertEquals(List.of("started", "set"), inProcess(install, "engine", created.get("name"), requests));

        // only the character column carries the database's encoding
        assertEquals(List.of("0", "id INTEGER ", "placed TIMESTAMP ", "note CHARACTER VARYING UTF8"),
                inProcess(install, "addTable", created.get("name"), created.get("start"), SCHEMA, "orders"));
    }
}
