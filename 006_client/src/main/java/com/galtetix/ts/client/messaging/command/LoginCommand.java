/*
 * Runs the client login against an access server. connectToAccessServer packs the credentials,
 * host, port and default locale into a connect request and queues it. requestCompleted then
 * handles each reply. After a successful connect it builds, registers and starts a
 * MonitorAgentListener for unsolicited messages, then passes version and login-history details to
 * the listener given at construction. An expired or too-weak password triggers a second request
 * for user info, with the reason kept in the complexity field. A failed connect reports the error
 * and shuts down the broker's access server connection.
 */
package com.galtetix.ts.client.messaging.command;

import com.galtetix.ea.api.monitor.MonitorAgentListener;
import com.galtetix.ts.client.messaging.IDataStoreConnectionLostHandler;
import com.galtetix.ts.client.messaging.MessageBroker;
import com.galtetix.ts.client.messaging.ModelClientSecureSocketProperties;
import com.galtetix.ts.client.messaging.MonitorMessageHandler;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.LocaleUtilities;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.messaging.job.SubscriptionsLoadingJob;
import com.galtetix.ts.client.model.ModelCommand;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;

public class LoginCommand extends ModelCommand
{
	/**
	 * Keys of the map handed to client.done; LOGIN_MESSAGE holds a String on success but a
	 * String[] on every failure path, so readers must check its type.
	 */
	public static final String LOGIN_MESSAGE = "loginMessage";
	public static final String ACCESS_SERVER_RESULTS = "accessServerResults";
	public static final String PASSWORD_EXPIRED = "expired";
	public static final String PASSWORD_FAILS_COMPLEXITY = "complexity";

	private String username;
	private String password;
	private String hostName;
	private int port;
	private IDataStoreConnectionLostHandler lostConnectionHandler = null;
	/**
	 * Set when the connect reply reports a complexity error and reset when the user-info reply is
	 * handled, so PASSWORD_EXPIRED and PASSWORD_FAILS_COMPLEXITY always arrive as opposites.
	 */
	private boolean complexity = false;

	public LoginCommand(String username, String password, String hostName, int port, ICommandListener dialog,
			IDataStoreConnectionLostHandler lostConnHandler)
	{
		super(dialog);
		this.username = username;
		this.password = password;
		this.hostName = hostName;
		this.port = port;
		this.client = dialog;
		this.lostConnectionHandler = lostConnHandler;
	}

	public void connectToAccessServer()
	{
		PropertyMap properties = new PropertyMap();
		properties.put("userName", this.username);
		properties.put("password", this.password);
		properties.put("accessServerHostname", this.hostName);
		properties.put("accessServerPort", new Integer(this.port));
		// The JVM default locale is sent as three separate parts, for example language "en" and
		// country "US".
		Locale locale = Locale.getDefault();
		properties.put("accessServerLanguage", locale.getLanguage());
		properties.put("accessServerCountry", locale.getCountry());
		properties.put("accessServerVariant", locale.getVariant());

		// The subscription loading job is initialized only when a preferences provider exists and
		// auto-connect is on, and this happens before the broker is initialized.
		if(ModelRoot.getPreferencesProvider() != null)
		{
			if(ModelRoot.getPreferencesProvider().isAutoConnect())
				com.galtetix.ts.client.messaging.job.SubscriptionsLoadingJob.initialize();
		}

		// The broker is initialized before the request is queued; the reply comes back later
		// through requestCompleted.
		MessageBroker messageBroker = ModelRoot.getInstance().getMessageBroker();
		messageBroker.initialize();

		Request request = new Request("REQUEST_CONNECT_TO_ACCESS_SERVER", properties, null, this);
		this.enqueueRequest(request);
	}

	public void requestCompleted(Request request, PropertyMap results)
	{
		PropertyMap params = new PropertyMap();
		PropertyMap properties;
		// Once the command is canceled, every reply is dropped and the client is never told
		// through done.
		if (this.isCanceled())
  			return;
		if (request.getRequestType() == "REQUEST_CONNECT_TO_ACCESS_SERVER")
		{
			if (results.isSuccess())
			{
				MonitorMessageHandler messageHandler = new MonitorMessageHandler();

				messageHandler.setDataStoreConnectionLostHandler(lostConnectionHandler);

				int localPort = ModelRoot.getPreferencesProvider().getLocalPortPreference();
				int localPortCount = ModelRoot.getPreferencesProvider().getLocalPortCountPreference();
				String localAddr = ModelRoot.getPreferencesProvider().getLocalAddressPreference();

				// A local port preference of 0 falls back to the system property
				// dm.hostPortForUnsolicitedListener; a missing or unparsable value leaves the port
				// at 0.
				if(localPort == 0)
				{
					String hostPortForUnsolicitedListener = System.getProperty("dm.hostPortForUnsolicitedListener");
					if(hostPortForUnsolicitedListener != null)
					{
						try
						{
							localPort = Integer.parseInt(hostPortForUnsolicitedListener);
						}
						catch(NumberFormatException nfe)
						{
						}
					}
				}

				// The session id comes from the request's own property map, not from results; the
				// first ClientSessionId entry is also stored in DmUtilities.userSessionId, and
				// "-1" is sent if none is found.
				properties = request.getProperties();
				PropertyMap[] asProperties = (PropertyMap[])properties.get("accessServerProperties");
				String sessionId = "-1";
				for(int i = 0; i < asProperties.length; i++){
					PropertyMap map = asProperties[i];
					String key = map.getString("accessServerPropertyKey");
					if(key.equals("ClientSessionId")){
						sessionId = map.getString("accessServerPropertyValue");		
						DmUtilities.userSessionId = sessionId;
						break;
					}
				}

				MonitorAgentListener monitorAgentListener = new MonitorAgentListener(hostName, port,
						localPort, localPortCount, localAddr, messageHandler,
						sessionId,  new ModelClientSecureSocketProperties());

				ModelRoot.getInstance().setMonitorAgentListener(monitorAgentListener);

				String error = null;
				try
				{					
					// init returning false is reported as an older access server, and an
					// exception's message becomes the error; in both cases the listener is removed
					// from ModelRoot so no half-started listener stays registered.
					boolean listenerStarted = monitorAgentListener.init();
					if(listenerStarted)
					{
						// The host and port the listener actually bound are recorded before start,
						// so DmUtilities advertises the real endpoint.
						int listeningPort = monitorAgentListener.getPort();
						String listeningHostName = monitorAgentListener.getHostName();
						DmUtilities.setUnsolicitedConnection(listeningHostName, listeningPort);
						monitorAgentListener.start();
					}
					else
					{
						error = Messages.ERROR_AS_OLDER_VERSION;
						ModelRoot.getInstance().setMonitorAgentListener(null);
						monitorAgentListener = null;
					}
				}
				catch (Exception e)
				{
					com.galtetix.ts.client.messaging.common.Trace.trace(Trace.ERROR, e.toString(), null, e);

					error = e.getLocalizedMessage();
					ModelRoot.getInstance().setMonitorAgentListener(null);
					monitorAgentListener = null;
				}

				if (monitorAgentListener != null)
				{
					PropertyMap[] maps = (PropertyMap[]) results.get("accessServerProperties");
					if (maps != null)
					{
						String version = null;
						String build = null;
						// Keys are matched ignoring case and a later duplicate overwrites an
						// earlier one; the notification is shown only when both Version and Build
						// were found.
						for (int i = 0; i < maps.length; i++)
						{
							String key = maps[i].getString("accessServerPropertyKey");
							if (key.equalsIgnoreCase("Version"))
								version = maps[i].getString("accessServerPropertyValue");
							else if (key.equalsIgnoreCase("Build"))
								build = maps[i].getString("accessServerPropertyValue");
						}

						if (version != null && build != null)
						{
							DmUtilities.getUIReporter().notify(
									MessageFormat.format(Messages.NOTIFICATION_ACCESS_SERVER_VERSION, new Object[]
									{ version, build }));
						}
					}

					int loginFailures = results.getInt("accessServerLoginFailureCount");
					Date lastLoginTime = (Date) results.get("accessServerLastLogin");

					StringBuffer message = new StringBuffer();
					// Example: 3 failures and a known last login give the plural text formatted
					// with "3", a space, then the last-login text; exactly 1 failure uses the
					// singular text, which takes no number.
					if (loginFailures > 0)
					{
						if (loginFailures == 1)
							message.append(Messages.LOGIN_UNSUCCESSFUL_ATTEMPT);
						else
							message.append(MessageFormat.format(Messages.LOGIN_UNSUCCESSFUL_ATTEMPTS, new Object[]
							{ Integer.toString(loginFailures) }));
					}
					if (lastLoginTime != null)
					{
						if (message.length() > 0)
							message.append(" ");
						message.append(MessageFormat.format(Messages.LOGIN_LAST_TIME, new Object[]
						{ LocaleUtilities.formatDateTime(lastLoginTime) }));
					}

					// LOGIN_MESSAGE is added only if some text was built, while
					// ACCESS_SERVER_RESULTS always carries the raw connect results.
					if (message.length() > 0)
						params.put(LoginCommand.LOGIN_MESSAGE, message.toString());

					params.put(LoginCommand.ACCESS_SERVER_RESULTS, results);

					this.client.done(true, params);
				}
				else
				{
					// The listener failure is reported as a two-entry array of a fixed heading and
					// the detail; done is called before the access server connection is shut down.
					if (error == null)
						error = Messages.UNKNOWN_ERROR;

					String[] info = new String[2];

					info[0] = Messages.ERROR_ESTABLISHING_UNSOLICITED_MESSAGE_CONNECTION;
					info[1] = error;
					params.put(LoginCommand.LOGIN_MESSAGE, info);

					this.client.done(false, params);

					MessageBroker broker = ModelRoot.getInstance().getMessageBroker();
					broker.shutdownAccessServer();
				}
			}
			else
			{
				Object status = results.get("RESULT_STATUS");
				// Both password results divert to a user-info request with empty properties, and
				// done is not called until that reply arrives.
				if (status == ModelConstants.RESULT_PASSWORD_EXPIRED
						|| status == ModelConstants.RESULT_PASSWORD_COMPLEXITY_ERROR)
				{
					if (status == ModelConstants.RESULT_PASSWORD_COMPLEXITY_ERROR)
						this.complexity = true;

					properties = new PropertyMap();
					request = new Request("REQUEST_GET_USER_INFO", properties, null, this);
					this.enqueueRequest(request);
				}
				else
				{
					String[] info = (String[]) results.get("RESULT_INFO");
					// A first info entry that mentions UnknownHostException is replaced by a
					// host/port message; Integer.toString keeps MessageFormat from adding
					// grouping, so port 12345 shows as "12345" not "12,345".
					if(info.length > 0 && info[0].indexOf("UnknownHostException") != -1)
					{
						info[0] = MessageFormat.format(Messages.ERROR_AS_FAILED_TO_CONNECT_HOST_PORT, new Object[]{hostName, Integer.toString(port)});
					}
					params.put(LoginCommand.LOGIN_MESSAGE, info);
					this.client.done(false, params);

					MessageBroker broker = ModelRoot.getInstance().getMessageBroker();
					broker.shutdownAccessServer();
				}
			}
		}
		else if (request.getRequestType() == "REQUEST_GET_USER_INFO")
		{
			if (results.isSuccess())
			{
				// The user-info request's own property map is reused as the result, with both
				// password flags added; done(false) is sent because the login itself did not
				// complete.
				params = request.getProperties();
				params.put(LoginCommand.PASSWORD_EXPIRED, !this.complexity);
				params.put(LoginCommand.PASSWORD_FAILS_COMPLEXITY, this.complexity);
				this.complexity = false;
				this.client.done(false, params);
			}
			else
			{
				String[] info = (String[]) results.get("RESULT_INFO");
				params.put(LoginCommand.LOGIN_MESSAGE, info);
				this.client.done(false, params);
			}
		}
	}
}
