/*
 * Stand-in for the access server, the separate server program that the client library logs in to
 * and that lists the data stores (engines) a user may use; it is not in this tree. A plain TCP
 * server that reads and writes the frames of the client's MessageIO (source or agent id, query id,
 * body length, body; the reply carries the negated query id) and the bodies in the named-value form
 * of AbstractQuery and DefaultResult (code, reasons, named values). It serves only login and the
 * data-store list: encryption negotiation (26, always answered without encryption), session (25),
 * login (20), user info (21), data stores (22) and disconnect (1). Its users and data stores come
 * from a properties file (see stubs/accessserver.properties).
 */
package com.galtetix.accessserver;

import com.galtetix.common.util.EncryptedDataException;
import com.galtetix.common.util.Encryptor;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.messaging.MessageUtilities;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.UUID;

public class AccessServerStandIn implements Runnable
{
    /** The client's message texts, in which the server words its reasons for the client's locale. */
    private static final String MESSAGES = "com.galtetix.ts.client.resources.messages";

    private final Properties file;
    private final ServerSocket serverSocket;
    /** Per user: the time of the last login and the failed attempts since then. */
    private final Map<String, long[]> logins = new HashMap<String, long[]>();
    /** The user of each session that a login opened. */
    private final Map<String, String> sessions = new HashMap<String, String>();

    /**
     * Listens on the file's port (0 for any free one) on the loopback address, or on the file's
     * host when it names one.
     */
    public AccessServerStandIn(Properties file) throws IOException
    {
        this.file = file;
        String host = file.getProperty("host", "");
        serverSocket = new ServerSocket(Integer.parseInt(file.getProperty("port", "0")), 50,
            host.isEmpty() ? InetAddress.getLoopbackAddress() : InetAddress.getByName(host));
    }

    public int getPort()
    {
        return serverSocket.getLocalPort();
    }

    public void close() throws IOException
    {
        serverSocket.close();
    }

    /** Arguments: the properties file, else stubs/accessserver.properties. */
    public static void main(String[] args) throws IOException
    {
        Properties file = new Properties();
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/accessserver.properties"))
        {
            file.load(in);
        }
        AccessServerStandIn server = new AccessServerStandIn(file);
        System.out.println("Access server stand-in listening on port " + server.getPort());
        server.run();
    }

    /** Accepts connections until closed, each served on its own thread. */
    public void run()
    {
        while (!serverSocket.isClosed())
        {
            try
            {
                final Socket socket = serverSocket.accept();
                Thread thread = new Thread(() -> serve(socket), "access server connection");
                thread.setDaemon(true);
                thread.start();
            }
            catch (IOException e)
            {
                // closed
            }
        }
    }

    private void serve(Socket socket)
    {
        try (Socket s = socket)
        {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            // the user logged in on this connection, or of the session it is bound to
            String[] user = new String[1];
            while (true)
            {
                int source = in.readInt();
                int queryId = in.readInt();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                DefaultContext query = new DefaultContext();
                query.readContext(new DataInputStream(new ByteArrayInputStream(body)));

                DefaultContext reply = new DefaultContext();
                String failure = answer(queryId, query, reply, user);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bytes);
                dos.writeInt(failure == null ? 0 : -1);
                dos.writeInt(failure == null ? 0 : 1);
                if (failure != null)
                {
                    MessageUtilities.writeString(dos, failure);
                }
                reply.writeContext(dos);

                out.writeInt(source);
                out.writeInt(-queryId);
                out.writeInt(bytes.size());
                bytes.writeTo(out);
                out.flush();
                if (queryId == 1)
                {
                    return;
                }
            }
        }
        catch (IOException e)
        {
            // the client closed the connection
        }
    }

    /**
     * Fills the reply of one query.
     *
     * @return null on success, else the reason of the failure.
     */
    private String answer(int queryId, DefaultContext query, DefaultContext reply, String[] user)
    {
        switch (queryId)
        {
            case 26: // negotiate encryption: this server has no TLS set up
                reply.setByte("useEncryption", (byte) 0);
                return null;
            case 25: // bind the connection to a session opened by a login
                synchronized (sessions)
                {
                    user[0] = sessions.get(query.getString("SessionId", ""));
                }
                return user[0] == null ? "Unknown session" : null;
            case 20: // login
            {
                user[0] = login(query);
                if (user[0] == null)
                {
                    return invalidLogin(query);
                }
                synchronized (logins)
                {
                    long[] login = logins.get(user[0]);
                    reply.setLong("eaUserLastLoginTime", login[0]);
                    reply.setInt("eaUserNumLoginFailures", (int) login[1]);
                    login[0] = System.currentTimeMillis();
                    login[1] = 0;
                }
                String session = UUID.randomUUID().toString();
                synchronized (sessions)
                {
                    sessions.put(session, user[0]);
                }
                reply.setString("accessServerVersion", file.getProperty("version", ""));
                reply.addContext("accessServerProperties", property("ClientSessionId", session));
                return null;
            }
            case 21: // user info of the logged-in user
                if (user[0] == null)
                {
                    return "Not logged in";
                }
                reply.setString("eaUserRole", file.getProperty("user." + user[0] + ".role", "TS Monitor"));
                reply.setByte("accessManager",
                    Boolean.parseBoolean(file.getProperty("user." + user[0] + ".manager")) ? (byte) 1 : (byte) 0);
                return null;
            case 22: // the data stores
            {
                user[0] = login(query);
                if (user[0] == null)
                {
                    return invalidLogin(query);
                }
                int agentId = 0;
                for (String name : file.getProperty("datastores", "").split(","))
                {
                    name = name.trim();
                    if (name.isEmpty())
                    {
                        continue;
                    }
                    String prefix = "datastore." + name + ".";
                    DefaultContext store = new DefaultContext();
                    store.setString("agentName", name);
                    store.setString("description", file.getProperty(prefix + "description", ""));
                    store.setString("hostname", file.getProperty(prefix + "host", "localhost"));
                    store.setInt("port", Integer.parseInt(file.getProperty(prefix + "port", "0")));
                    store.setInt("agentID", ++agentId);
                    store.setString("agentVersionTag", file.getProperty(prefix + "version", ""));
                    String role = file.getProperty(prefix + "role", "dual");
                    store.setByte("repRoleType", (byte) (role.equals("source") ? 0 : role.equals("target") ? 1 : 2));
                    store.setString("dbPlatformName", file.getProperty(prefix + "database", ""));
                    store.setString("osPlatformName", file.getProperty(prefix + "os", ""));
                    if (query.getByte("ASSupportMultiUserConfig", (byte) 0) == 1)
                    {
                        store.setByte("multiUserConfig", (byte) 0);
                    }
                    reply.addContext("repRole", store);
                }
                return null;
            }
            case 1: // disconnect
                return null;
            default:
                return "Query " + queryId + " is not supported by this access server";
        }
    }

    /**
     * Checks the query's user (sent encrypted) and password against the file.
     *
     * @return the user's name, or null when the name or the password is wrong.
     */
    private String login(DefaultContext query)
    {
        String user;
        try
        {
            user = Encryptor.decodeAndDecrypt(query.getString("eaUser", ""));
        }
        catch (EncryptedDataException e)
        {
            return null;
        }
        String password = file.getProperty("user." + user + ".password");
        synchronized (logins)
        {
            if (password == null)
            {
                return null;
            }
            long[] login = logins.computeIfAbsent(user, u -> new long[2]);
            if (!password.equals(query.getString("eaPassword", null)))
            {
                login[1]++;
                return null;
            }
        }
        return user;
    }

    /** The refusal of a wrong name or password, in the language the login query names. */
    private static String invalidLogin(DefaultContext query)
    {
        Locale locale = new Locale(query.getString("language", ""), query.getString("country", ""),
            query.getString("variant", ""));
        return ResourceBundle.getBundle(MESSAGES, locale).getString("ACCESS_LOGIN_FAILED_INVALID_NAME_PASSWORD");
    }

    private static DefaultContext property(String key, String value)
    {
        DefaultContext property = new DefaultContext();
        property.setString("propertyKey", key);
        property.setString("propertyValue", value);
        return property;
    }
}
