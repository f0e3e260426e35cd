package com.galtetix.ts.jdbcagent.main;

import com.galtetix.common.comms.v50.Comms;
import com.galtetix.common.eamessage.VersionAndFeatureSet;
import com.galtetix.common.eamessage.generated.MsgGetTargets;
import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.TSConnectionFactory;
import com.galtetix.ts.communication.ProtocolRouterImpl;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.TsLock;
import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgCollectSupportInfo;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetEvents;
import com.galtetix.ts.jdbcagent.message.custom.MsgPing;
import com.galtetix.ts.jdbcagent.message.custom.MsgStartReplicationSynch;
import com.galtetix.ts.jdbcagent.message.custom.MsgValidateLogShippingInfo;
import com.galtetix.ts.jdbcagent.messagehandler.generated.MsgTsjavaToolsHandler;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.UserFolder;
import com.galtetix.ts.util.InFreshClasses;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A tool's session with a running engine. The engine runs in a process of its own, since a tool
 * finds it by the instance lock the engine holds, and listens as ReplicationExecutive starts its
 * comms; the tool connects and sends its requests as the tools do.
 */
class AgentLoopbackTest {

    private static final String INSTANCE = "agentloop";

    private static Process engine;
    private static Map<String, Object> read;

    /**
     * ReplicationExecutive.startup makes the executive and then runs init(), which starts the
     * metadata and customer databases before it starts comms. Here the executive is made as startup
     * makes it, and the instance lock and comms are taken as init() and initComms() take them,
     * without the JMS settings initComms reads from the metadata database.
     */
    public static class Engine {
        public static void main(String[] args) throws Exception {
            UserFolder.initialize();
            TSUtils.setInstance(INSTANCE);
            Constructor<ReplicationExecutive> constructor = ReplicationExecutive.class.getDeclaredConstructor(boolean.class);
            constructor.setAccessible(true);
            Field singleton = ReplicationExecutive.class.getDeclaredField("m_Singleton");
            singleton.setAccessible(true);
            singleton.set(null, constructor.newInstance(false));
            TsLock.lock();

            Comms.initComms(null, null, null, null);
            int port;
            try (ServerSocket probe = new ServerSocket(0)) {
                port = probe.getLocalPort();
            }
            TCPListener listener = new TCPListener(-1, TsProperties.getAccessServerPort());
            Comms.startListenerEx(null, port, new ProtocolRouterImpl(listener));
            TSConnectionFactory.setServerPort(port);
            System.out.println("ready");
            System.out.flush();
            // runs until the test closes its input
            System.in.read();
            System.exit(0);
        }
    }

    /**
     * The tool side, run by fresh copies of the classes that see the engine's user folder.
     */
    public static class Tool {
        public static Map<String, Object> talk() throws Exception {
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("noConnection", new LocalizableString(ResourceKey.DMMDAccessLayer_dbms_connection_null)
                    .getLocalizedString(CdcResourceBundle.getBundle(Locale.US)));

            AgentClientSession session = TSConnectionFactory.connectToTs(INSTANCE, false, Locale.US);
            // what GetSubscriptionStatus asks first
            MsgGetTargets targets = new MsgGetTargets();
            session.sendRequest(targets);
            session.readResponse(targets);
            values.put("targetsStatus", targets.getResponse().getStatus());
            values.put("targetsInfo", targets.getResponse().getStatusInfo().get(0));
            // what ShowEvents asks
            MsgGetEvents.Request events = new MsgGetEvents.Request();
            events.setSource(true);
            events.setMaxEvents(10);
            session.sendCustomRequest(events);
            MsgGetEvents.Response eventsReply = (MsgGetEvents.Response) session.readCustomResponse();
            values.put("eventsSuccessful", eventsReply.isSuccessful());
            values.put("eventsError", eventsReply.getError());
            TSConnectionFactory.disconnect(session);

            try {
                TSConnectionFactory.connectToTs(INSTANCE, true, Locale.US);
                values.put("configLogin", "accepted");
            } catch (AgentException e) {
                values.put("configLogin", e.getLocalizableMessage().getKeyString());
            }

            // what dmsupportinfo asks, with an error file waiting in support/elog
            File errorFile = new UserFolder("support/elog/error.txt");
            errorFile.getParentFile().mkdirs();
            Files.writeString(errorFile.toPath(), "an earlier error");
            session = TSConnectionFactory.connectToTs(INSTANCE, false, Locale.US);
            session.sendCustomRequest(new MsgCollectSupportInfo.Request());
            try {
                session.readCustomResponse();
            } catch (AgentException e) {
                // without a licence marker the collection fails and the engine ends the session
            }
            values.put("errorFileKept", errorFile.exists());
            return values;
        }
    }

    @BeforeAll
    @SuppressWarnings("unchecked")
    static void startEngineAndTalk() throws Exception {
        File userFolder = Files.createTempDirectory("agentloop").toFile();
        String java = new File(System.getProperty("java.home"), "bin" + File.separator + "java").getPath();
        ProcessBuilder builder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Duser.folder=" + userFolder.getAbsolutePath(), "-Djava.library.path=" + System.getProperty("java.library.path"),
                Engine.class.getName());
        builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        engine = builder.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(engine.getInputStream()));
        assertEquals("ready", out.readLine());

        read = (Map<String, Object>) InFreshClasses.run(userFolder.toPath(), null, Tool.class, "talk");
    }

    @AfterAll
    static void stopEngine() throws Exception {
        engine.getOutputStream().close();
        engine.waitFor();
    }

    @Test
    void toolRequestsAreAnsweredByTheEngineHandlers() {
        // the session is up (startup, locale, login); with no customer database connection open
        // both handlers answer with their error reply, localized in the session's locale
        assertEquals(1, read.get("targetsStatus"));
        assertEquals(read.get("noConnection"), read.get("targetsInfo"));
        assertEquals(false, read.get("eventsSuccessful"));
        assertEquals(read.get("noConnection"), read.get("eventsError"));
    }

    private static MsgTsjavaTools toolsMessage(Serializable request) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bytes);
        oos.writeObject(request);
        oos.flush();
        MsgTsjavaTools message = new MsgTsjavaTools();
        message.getRequest().setSerializedObject(bytes.toByteArray());
        return message;
    }

    /** A tool's session whose socket holds the engine's reply to the message, framed as sendReply frames it. */
    private static AgentClientSession readingReplyTo(MsgTsjavaTools message) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        message.writeResponseBinary(new DataOutputStream(body), new VersionAndFeatureSet());
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(frame);
        out.writeInt(0);
        out.writeInt(-message.getMessageId());
        out.writeInt(body.size());
        body.writeTo(out);
        return new AgentClientSession(new Socket() {
            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(frame.toByteArray());
            }

            @Override
            public OutputStream getOutputStream() {
                return OutputStream.nullOutputStream();
            }

            @Override
            public int getSendBufferSize() {
                return 1;
            }
        });
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Test
    void aToolRequestOrReplyHoldingAClassNoMessageCarriesIsRefused() throws Exception {
        // a ping goes to the engine's handler and its reply back to the tool
        AgentExecutive agent = new AgentExecutive(true);
        agent.startOutputCapture();
        MsgTsjavaTools ping = toolsMessage(new MsgPing.Request());
        new MsgTsjavaToolsHandler().handleMessage(ping, agent);
        assertTrue(readingReplyTo(ping).readCustomResponse() instanceof MsgPing.Response);

        // a subscription list or an error argument that holds a URI is refused
        ArrayList names = new ArrayList(Arrays.asList("SUB1", URI.create("file:/SUB2")));
        MsgTsjavaTools start = toolsMessage(new MsgStartReplicationSynch.Request(names, 0, 0, 0, null, false));
        assertThrows(AgentException.class, () -> new MsgTsjavaToolsHandler().handleMessage(start, agent));
        MsgValidateLogShippingInfo.Response error = new MsgValidateLogShippingInfo.Response();
        error.setErrorMessages(new LocalizableString(ResourceKey.DMMDAccessLayer_dbms_connection_null, new Object[] { URI.create("file:/log") }));
        MsgTsjavaTools reply = new MsgTsjavaTools();
        agent.sendReply(reply, error);
        assertThrows(AgentException.class, () -> readingReplyTo(reply).readCustomResponse());
    }

    @Test
    void aSupportCollectionThatFailsKeepsTheErrorFiles() {
        assertEquals(true, read.get("errorFileKept"));
    }

    @Test
    void aConfigModeLoginIsRefusedByAnEngineInNormalMode() {
        assertEquals("TSConnectionFactory_LoginFailed", String.valueOf(read.get("configLogin")));
    }
}
