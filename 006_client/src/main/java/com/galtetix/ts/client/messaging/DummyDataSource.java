/*
 * Implements DataSource as a stub that opens no connection and keeps no state apart from one
 * message string. Each method either asserts false with that message, or returns false, null, zero
 * or nothing. With assertions enabled (java -ea), the asserting methods throw AssertionError
 * carrying the message. With assertions off, every call falls through to its default result
 * without error. The access-server administration, monitor and several configuration methods never
 * assert, so they stay silent even under -ea, and no call order matters anywhere.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.AccessServerAgent;
import com.galtetix.ea.api.AccessServerAgentAccessParameters;
import com.galtetix.ea.api.AccessServerEvent;
import com.galtetix.ea.api.AccessServerPolicies;
import com.galtetix.ea.api.AccessServerUser;
import com.galtetix.ea.api.ApiException;
import com.galtetix.ea.api.CommunicationEventHandler;
import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.DataSource;
import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.QueryNotSupportedException;
import com.galtetix.ea.api.ReplicationRole;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.UserProfile;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.monitor.MonitorAgentListener;
import com.galtetix.ea.api.monitor.MonitorAgentMessageHandler;
import com.galtetix.ea.api.publisher.Publisher;
import com.galtetix.ea.api.subscriber.Subscriber;

import java.util.Locale;

/**
 * Placeholder data source.
 * 
 * Do not access ANY method on this class !!!!
 *
 */
public class DummyDataSource implements DataSource{
	/**
	 * The detail message of every AssertionError raised here; it is not final and nothing reads it
	 * outside the assert statements.
	 */
	private String warningToProgrammers = "None of the methods in this class should be invoked.";

	/**
	 * Under -ea this throws AssertionError, not ApiException; with assertions off it returns
	 * normally without connecting, so callers get no signal that nothing happened.
	 */
	public void connect(String userId, String password, String accessServerHost,
			int accessServerPort) throws ApiException {
		assert(false) : warningToProgrammers;
	}

	/**
	 * Same behaviour as the host-and-port overload; the Context is never read.
	 */
	public void connect(Context ctxt) throws ApiException {
		assert(false) : warningToProgrammers;
	}

	public void connectToPre63AccessServer(Context ctxt) throws ApiException {
		assert(false) : warningToProgrammers;
	}

	/**
	 * Has nothing to release; with assertions off it is a no-op and may be called any number of
	 * times.
	 */
	public void close() {
		assert(false) : warningToProgrammers;
	}

	/**
	 * With assertions off it reports false, so the source always looks closed.
	 */
	public boolean isOpen() {
		assert(false) : warningToProgrammers;
		return false;
	}

	/**
	 * Has no assertion, so it returns false even under -ea.
	 */
	public boolean isMultiUserSupported() {
		return false;
	}

	/**
	 * With assertions off it returns null for every queryID instead of throwing
	 * QueryNotSupportedException, so callers must check for null themselves.
	 */
	public Query getQuery(int queryID) throws QueryNotSupportedException {
		assert(false) : warningToProgrammers;
		return null;
	}

	/**
	 * This and the publisher and subscriber getters below return null, not empty arrays, when
	 * assertions are off; a for-each loop over the result throws NullPointerException.
	 */
	public ReplicationRole[] getAgents() {
		assert(false) : warningToProgrammers;
		return null;
	}

	public Publisher[] getPublishers() {
		assert(false) : warningToProgrammers;
		return null;
	}

	public Publisher getPublisher(String repositoryPath) {
		assert(false) : warningToProgrammers;
		return null;
	}

	public Subscriber[] getSubscribers() {
		assert(false) : warningToProgrammers;
		return null;
	}

	public Subscriber getSubscriber(String repositoryPath) {
		assert(false) : warningToProgrammers;
		return null;
	}

	/**
	 * With assertions off the timeout reads as 0 whatever setTimeOutValue was given, because no
	 * value is stored.
	 */
	public int getTimeOutValue() {
		assert(false) : warningToProgrammers;
		return 0;
	}

	public void setTimeOutValue(int ms) {
		assert(false) : warningToProgrammers;
	}

	/**
	 * The handler is dropped, so no communication events are ever delivered to it.
	 */
	public void setCommunicationEventHandler(CommunicationEventHandler ceh) {
		assert(false) : warningToProgrammers;
	}

	public UserProfile getUserProfile() {
		assert(false) : warningToProgrammers;
		return null;
	}

	/**
	 * Has no assertion; it reports false for every port, including under -ea.
	 */
	public boolean setLocalPort(int port) {
		return false;
	}

	public void setLocalAddress(String localAddress) {
		assert(false) : warningToProgrammers;		
	}

	/**
	 * Has no assertion and never throws ApiException despite its signature; it reports false for
	 * any host and port.
	 */
	public boolean setMonitorListeningPort(String hostName, int listeningPort) throws ApiException {
		return false;
	}

	public void reloadAgents(String userName, String userPasswd, Locale clientsLocale) throws ApiException {
		assert(false) : warningToProgrammers;
	}

	/**
	 * From here through clearAccessServerEvents, no method asserts; each ignores its arguments and
	 * returns null, so callers reading a Result or array get null under any JVM setting.
	 */
	public Result createNewUser(String userName, String fullName, String type,
			String description, String password,
			byte accountDisabledProperty, byte lockedProperty,
			byte changePasswordProperty, byte neverExpiresProperty,
			byte userPrivilege, byte secureLogin) throws ApiException {
		return null;
	}

	public Result createNewASUserLDAP(String userName, String description, byte secureLogin) throws ApiException {
		return null;
	}

	public Result modifyUser(String userName,
			String fullName, String type, String description, String password,
			byte accountDisabledProperty, byte lockedProperty,
			byte changePasswordProperty, byte neverExpiresProperty,
			byte userPrivilege, byte secureLogin) throws ApiException {
		return null;
	}

	public Result modifyASUserLDAP(String userName, String description, byte secureLogin) throws ApiException {
		return null;
	}

	public Result copyUser(String existingUserName, String newUserName) throws ApiException {
		return null;
	}

	public Result deleteUser(String[] userName) throws ApiException {
		return null;
	}

	public Result createNewAgent(String agentName, String description,
			byte protocol, byte connectionMode, String serverIP,
			int serverPort, byte database, String agentInfo, byte agentLocation,
			String jdbcURL, String login, String password, byte queueOption)
			throws ApiException {
		return null;
	}

	public Result modifyAgent(String agentName,
			String description, byte protocol, byte connectionMode,
			String serverIP, int serverPort, byte database, String agentInfo,
			byte agentLocation, String jdbcURL, String login, String password,
			byte queueOption) throws ApiException {
		return null;
	}

	public Result copyAgent(String existingAgentName, String newAgentName) throws ApiException {
		return null;
	}

	public Result deleteAgent(String[] agentName) throws ApiException {
		return null;
	}

	public Result renameAgent(String existingAgentName, String newAgentName) throws ApiException {
		return null;
	}

	public Result addAgentAccessInUser(
			String userName, String agentName, String defaultClient,
			String defaultServer, String description, byte refreshPasswordmode,
			byte viewPassword, byte showParameters, byte saveParameters)
			throws ApiException {
		return null;
	}

	public Result modifyAgentAccessInUser(
			String userName, String agentName, String defaultClient,
			String defaultServer, String description, byte refreshPasswordmode,
			byte viewPassword, byte showParameters, byte saveParameters)
			throws ApiException {
		return null;
	}

	public Result deleteAgentAccessInUser(String[] userName, String[] agentName) throws ApiException {
		return null;
	}

	/**
	 * Null rather than an empty array, so "no agents" and "no data source" cannot be told apart by
	 * the caller.
	 */
	public AccessServerAgent[] getAgentList() throws ApiException {
		return null;
	}

	public AccessServerUser[] getUserList() throws ApiException {
		return null;
	}

	public AccessServerUser getUserProperties(String propertiesToReportOn)
			throws ApiException {
		return null;
	}

	public AccessServerAgent getAgentProperties(String propertiesToReportOn)
			throws ApiException {
		return null;
	}

	public AccessServerAgentAccessParameters[] getUserAgentProperties(
			String propertiesToReportOn, String userName) throws ApiException {
		return null;
	}

	/**
	 * Null for the policies object; setAccessServerPolicies below likewise discards all nineteen
	 * settings.
	 */
	public AccessServerPolicies getAccessServerPolicies() throws ApiException {
		return null;
	}

	public Result setAccessServerPolicies(boolean needComplexPasswd,
			int minimumPasswdLength, int minimumLetter,
			int minimumNonLetter, boolean passwordHistory, int historySize,
			boolean failureLock, int failureCount, boolean passwordExpire,
			int expirationInDays, boolean idleExpire,
			int inactivityInDays, boolean failedLoginDisplay,
			boolean lastLoginDisplay, boolean userAudit, boolean adminAudit,
			boolean accessAudit, boolean serverAudit, boolean clientAudit)
			throws ApiException {
		return null;
	}

	public AccessServerAgent pingAgent(String agentProtocol, int agentPort)
			throws ApiException {
		return null;
	}

	/**
	 * The time range and scope are ignored and the result is null even when queryStartTime is
	 * after queryEndTime.
	 */
	public AccessServerEvent[] getAccessServerEvents(long queryStartTime,
			long queryEndTime, int queryScope) throws ApiException {
		return null;
	}

	public Result clearAccessServerEvents() throws ApiException {
		return null;
	}

	// Monitor operations
	public void process(AbstractQuery query) throws ApiException {
	}

	/**
	 * Starts no listener and keeps no handler, so getMonitorListener still returns null
	 * afterwards.
	 */
	public void startMonitorListener(MonitorAgentMessageHandler mamh) throws ApiException {
	}

	/**
	 * The port, range size and address are unused; the call is a no-op like the single-argument
	 * form.
	 */
	public void startMonitorListener(MonitorAgentMessageHandler mamh, int maPort, int rangeSize, String maAddress) throws ApiException {
	}

	/**
	 * A no-op whether or not a listener was started, so it can be called first or repeatedly.
	 */
	public void stopMonitorListener() throws ApiException {
	}

	public MonitorAgentListener getMonitorListener() throws ApiException {
		return null;
	}

	/**
	 * This method and the two after it return null and never reach a server.
	 */
	public Result debugServer(String writeToPublishHistory) throws ApiException {
		return null;
	}

	public Result terminateUserConnections(String userName) throws ApiException {
		return null;
	}

	public Result shutdownServer() throws ApiException {
		return null;	
	}

	/**
	 * Returns false without asserting, since no channel exists to be encrypted.
	 */
	public boolean isCommunicationEncrypted() throws ApiException {
		return false;
	}
}
