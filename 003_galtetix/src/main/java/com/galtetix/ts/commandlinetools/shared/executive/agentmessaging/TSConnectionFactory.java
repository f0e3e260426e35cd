package com.galtetix.ts.commandlinetools.shared.executive.agentmessaging;

import com.galtetix.common.eamessage.generated.MsgSetLocale;
import com.galtetix.common.eamessage.generated.MsgShutdown;
import com.galtetix.common.eamessage.generated.MsgStartup;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.engine.TsLock;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgLogin;
import com.galtetix.ts.jdbcagent.message.custom.MsgOpenDbConnection;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;

/**
 * Creates connections to TS.
 */
public final class TSConnectionFactory {
	
	/**
	 * Path relative to the instance directory. The file holds the port as a 4-byte int followed by
	 * TOKEN_LENGTH token bytes; setServerPort writes it and connectToTs reads it back in that
	 * order.
	 */
	private static final String SOCKET_FILE = "var/tssocket"; //$NON-NLS-1$
	/**
	 * Null until setServerPort runs, and replaced on every call to it.
	 */
	private static byte[] serverToken;
	private static final int TOKEN_LENGTH = 16;

	/**
	 * Connects to TS.
	 * 
	 * @param instanceName the instance to connect to
	 * @param isConfigMode indicates whether this connection should be treated as a config mode connection or a utility mode connection
	 * @param locale the locale used by the client. This locale overrides the default locale of the TS engine.
	 * @return a new connection to TS
	 */
	public static AgentClientSession connectToTs(String instanceName, boolean isConfigMode, Locale locale) throws AgentException {
		byte [] token = new byte[TOKEN_LENGTH];
		File file = getSocketFile(instanceName);
		if(!file.exists()) {
			throw new AgentException(ResourceKey.TSConnectionFactory_CannotAccessSocketFile);
		}
		int port;
		int i = 0;
		// Sometimes reading the socket file fails. Wait and try again.
		while (true) {
			DataInputStream dis = null;
			try {
				dis = new DataInputStream(new FileInputStream(file));
				port = dis.readInt();
				dis.readFully(token);
				break;
			} catch (IOException e) {
				if (i == 10) {
					throw new AgentException(ResourceKey.TSConnectionFactory_BadFormat, e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					// Interruption is not expected here and is treated as a programming error.
					throw new AssertionError(e1);
				}
			} finally {
				if(dis != null) {
					try {
						dis.close();
					} catch (IOException e) {
						Trace.trace(e);
					}
				}
			}
			i++;
		}
		// The socket file is checked for existence but never deleted here, so the instance lock is
		// checked as well before connecting to the port it names.
		boolean successful = false;
		try {
			successful = TsLock.isLocked(instanceName);
		} catch (EnvironmentUserException e) {
			throw new AgentException(e);
		}
		if (!successful) {
			throw new AgentException(ResourceKey.TSConnectionFactory_TsNotRunning, new Object [] {instanceName, TransformationServerProduct.getProductName()});
		}
		Socket socket = null;
		try {
			// Only loopback connections are made; the port comes from the socket file.
			socket = new Socket("localhost", port); //$NON-NLS-1$
			socket.setTcpNoDelay(true);
			AgentClientSession session = new AgentClientSession(socket);
			// The handshake order is fixed: the format version and locale are exchanged before the
			// login token is sent.
			startup(session, locale);
			login(session, token, isConfigMode);
			return session;
		} catch (UnknownHostException e) {
			// "localhost" is expected always to resolve.
			throw new AssertionError(e);
		} catch (IOException e) {
			// An I/O failure partway through setup closes the socket before it is reported.
			closeSocket(socket);
			throw new AgentException(ResourceKey.TSConnectionFactory_SocketOpenFailed, new Object [] {TransformationServerProduct.getProductName()}, e);
		}
	}
	
	/**
	 * Connects to database.
	 * 
	 * @param client opened client session, which is used to get the connection
	 * @throws AgentException
	 */
	public static void startDbConnection(AgentClientSession client) throws AgentException {
		MsgOpenDbConnection.Request request = new MsgOpenDbConnection.Request();
		client.sendCustomRequest(request);
		MsgOpenDbConnection.Response response = (MsgOpenDbConnection.Response)client.readCustomResponse();
		if(!response.isSuccess()) {
			throw new AgentException(ResourceKey.StringKey, new Object[] { response.getError() });
		}

	}

	/**
	 * Closes the socket connection, swallowing errors.
	 * @param socket The socket connection.
	 */
	private static void closeSocket(Socket socket) {
		if (socket != null) {
			try {
				socket.close();

			} catch (IOException e) {
				Trace.trace(e); //not worth bubbling up to the user
			}
		}
	}
	
	public static File getSocketFile(String instanceName) {
		return new File(TSUtils.getInstanceDir(instanceName), SOCKET_FILE);
	}
	
	/**
	 * Verifies a token is valid.
	 * @param token
	 * @return true if token is valid
	 */
	public static boolean verifyLoginToken(byte[] token) {
		// Arrays.equals compares length and contents, so a token of a different length never
		// matches.
		return Arrays.equals(token, serverToken);
	}
	
	/**
	 * Sets the server port and writes port and token to the socket file.
	 * @param port
	 */
	public static void setServerPort(int port) {
		// Each call makes a new token and overwrites the file, so clients holding an older file
		// fail to log in.
		serverToken = generateNewToken();
		File tokenFile = getSocketFile(TSUtils.getInstance());
		DataOutputStream dos = null;
		try {
			dos = new DataOutputStream(new FileOutputStream(tokenFile));
			dos.writeInt(port);
			dos.write(serverToken);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					Trace.trace(e);
				}
			}
		}
	}
	
	/**
	 * @return a new random token
	 */
	private static byte[] generateNewToken() {
		byte[] newRandomToken = new byte[TOKEN_LENGTH];
		try {
			// If SHA1PRNG is not available, token generation fails with a RuntimeException.
			SecureRandom secrand = java.security.SecureRandom.getInstance("SHA1PRNG"); //$NON-NLS-1$
			secrand.nextBytes(newRandomToken);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(TSUtils.getLocalizedString(ResourceKey.TSConnectionFactory_Misconfiguration), e);
		}
		return newRandomToken;
	}
	
	private static void startup(AgentClientSession session, Locale locale) throws AgentException {
		MsgStartup startupMsg = new MsgStartup();
		// The client requests format version 1 but accepts only 2 in the reply; any other value
		// aborts before the locale is sent.
		startupMsg.getRequest().setMsgFormatVersion(1);
		session.sendRequest(startupMsg);
		session.readResponse(startupMsg);
		int version = startupMsg.getResponse().getMsgFormatVersion();
		if (version != 2) {
			throw new AgentException(ResourceKey.TSConnectionFactory_InvalidVersion, new Object [] {version});
		}
		MsgSetLocale localeMsg = new MsgSetLocale();
		localeMsg.getRequest().setCountry(locale.getCountry());
		localeMsg.getRequest().setLanguage(locale.getLanguage());
		localeMsg.getRequest().setVariant(locale.getVariant());
		session.sendRequest(localeMsg);
		session.readResponse(localeMsg);
	
	}
	
	private static void login(AgentClientSession session, byte [] token, boolean isConfigMode) throws AgentException {
		MsgLogin.Request request = new MsgLogin.Request();
		request.setToken(token);
		request.setConfigMode(isConfigMode);
		session.sendCustomRequest(request);
		MsgLogin.Response response = (MsgLogin.Response)session.readCustomResponse();
		if(!response.isSuccessful()) {
			throw new AgentException(ResourceKey.TSConnectionFactory_LoginFailed);
		}
	}
	
	/**
	 * Handles closing a connection to TS.
	 * @throws AgentException
	 */
	public static void disconnect(AgentClientSession session) throws AgentException {
		// No reply to the shutdown message is read before the session is closed.
		MsgShutdown msgShutdown = new MsgShutdown();
		session.sendRequest(msgShutdown);
		session.close();
	}
}
