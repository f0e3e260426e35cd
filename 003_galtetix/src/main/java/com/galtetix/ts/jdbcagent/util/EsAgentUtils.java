/*
 * Reads and writes connection metadata in a MetadataModel: JMS connections with their
 * destinations, JDBC connections, and third-party library rows. Stored user ids and passwords are
 * encrypted with TsEncryptor on write and decrypted on read. The JMS and JDBC set methods
 * reconcile a caller's full list against the stored rows. Entries with an id at or above the
 * stored next-id counter are inserted and lower ids are updated. Stored rows whose id is absent
 * from the list are deleted, except the comms JMS connection, and the counter is rewritten as the
 * largest kept id plus one. Other helpers open a JDBC connection by name, test a JMS destination,
 * and report which connections are referenced by assignments or map files.
 */
package com.galtetix.ts.jdbcagent.util;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.connectionpool.JmsCdcException;
import com.galtetix.ts.connectionpool.PoolException;
import com.galtetix.ts.connectionpool.PooledConnectionFactory;
import com.galtetix.ts.connectionpool.PooledConnectionIF;
import com.galtetix.ts.connectionpool.PooledJmsConnection;
import com.galtetix.ts.connectionpool.PooledJmsConnectionProperties;
import com.galtetix.ts.connectionpool.PooledJmsQueueConnection;
import com.galtetix.ts.connectionpool.PooledJmsTopicConnection;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.TsJdbcConnection;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.metadata.TsJmsDestination;
import com.galtetix.ts.metadata.TsThirdPartyLibrary;
import com.galtetix.ts.metadata.generated.TsAdditionalLibraries;
import com.galtetix.ts.metadata.generated.TsEsJdbcConnections;
import com.galtetix.ts.metadata.generated.TsSystemParm;
import com.galtetix.ts.metadata.generated.TsXmlAssignment;
import com.galtetix.ts.metadata.generated.TsXmlMq;
import com.galtetix.ts.metadata.generated.TsXmlMqConnect;
import com.galtetix.ts.metadata.generated.TsXmlTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.stage.StageDbManager;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsDecryptionException;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

public class EsAgentUtils {

	public static final String MAP_FILE_SCHEMA = " ";
	
	/**
	 * Looks up the connection row by name; an unknown name throws AgentException instead of
	 * returning a sentinel id.
	 */
	public static int getMqConnectionId(String connectionName, MetadataModel metadataModel) throws AgentException {
		TsXmlMqConnect xmlMqConnect = metadataModel.getTsXmlMqConnectModel().queryByName(connectionName);
		if (xmlMqConnect != null) {
			return xmlMqConnect.getMqconnectid();
		} else {
			throw new AgentException(ResourceKey.QueueConnectionNotFound, connectionName);
		}
	}

	/**
	 * Matches on both queue name and connection id, so a queue of the same name under another
	 * connection is not found; connectionName is used only in the error message.
	 */
	public static int getMqId(int connectionId, String connectionName, String queueName, MetadataModel metadataModel) throws AgentException {
		TsXmlMq queue = metadataModel.getTsXmlMqModel().queryByNameAndConnectId(queueName, connectionId);
		if (queue != null) {
			return queue.getMqid();
		} else {
			throw new AgentException(ResourceKey.QueueNotFound, connectionName, queueName);
		}
	}

	/**
	 * Resolves connectionName to a driver, url, credentials and optional schema list, loads the
	 * driver class and opens a new Connection through DriverManager. The caller owns the returned
	 * connection. Returns null when the name matches nothing.
	 */
	public static JdbcConnectionInfo newJdbcConnection(String connectionName, MetadataModel metadataModel) throws SQLException, AgentException {
		boolean foundConnection = false;
		Connection conn = null;
		String user = null;
		String password = null;
		String url = null;
		String driver = null;
		String[] schemaFilter = null;
		Properties props = new Properties();
		
		// This name is tested before the metadata search, so a stored JDBC connection with the
		// same name is never reached here.
		if (connectionName.equals("Staging Database")) {
			user = "stage";
			password = "stage";
			url = StageDbManager.getDbUrl("stageDB", TSUtils.getInstanceDir() + File.separator + "conf");
			driver = "com.pointbase.jdbc.jdbcUniversalDriver";
			foundConnection = true;
		} else {
			// getJdbcConnections decrypts the credentials of every stored row, so a decryption
			// failure on any row aborts this lookup with NecessityException, even when that row
			// has a different name.
			Iterator<TsJdbcConnection> iterator = getJdbcConnections(metadataModel).iterator();
			while (iterator.hasNext()) {
				TsJdbcConnection jdbcConn = iterator.next();
				// The name match is exact and case-sensitive, and the first match wins.
				if (jdbcConn.getName().equals(connectionName)) {
					user = jdbcConn.getUser();
					password = jdbcConn.getPassword();
					url = jdbcConn.getUrl();
					driver = jdbcConn.getJdbcDriver();
					String schema = jdbcConn.getSchemas();
					// A null or blank schema leaves schemaFilter null. Parts are not trimmed:
					// "A,B" gives {"A","B"}, while "A, B" gives {"A"," B"}.
					if (schema != null && schema.trim().length() > 0) {
						schemaFilter = schema.split(",");
					}
					foundConnection = true;
					break;
				}
			}
		}
		
		if (foundConnection) {
			try {
				// Loading the class by name lets the driver register with DriverManager before
				// getConnection; a missing class is reported as AgentException.
				Class.forName(driver);
			} catch (ClassNotFoundException e) {
				throw new AgentException(new LocalizableString(ResourceKey.DMXmlMDAccessLayer_cantLoadClass, new String[] { e.getMessage() }));
			}
			// The password is sent only when a non-empty user is also set; a password with no user
			// is left out of props.
			if (user != null && !"".equals(user)) {
				props.put("user", user);
				if (password != null && !"".equals(password)) {
					props.put("password", password);
				}
			}
			// Connection failures from the driver propagate as SQLException.
			conn = DriverManager.getConnection(url, props);
		}
		
		// conn is null here only when no connection name matched.
		if (conn == null) {
			return null;
		}
		
		return new JdbcConnectionInfo(conn, url, schemaFilter);
	}

	/**
	 * Holder pairing an opened connection with the url it came from and the schema list split from
	 * the stored value; the array is handed out as stored.
	 */
	public static class JdbcConnectionInfo {
		private final Connection connection;
		private final String url;
		private final String[] schemaFilter;
		
		public JdbcConnectionInfo(Connection connection, String url, String[] schemaFilter) {
			this.connection = connection;
			this.url = url;
			this.schemaFilter = schemaFilter;
		}

		public Connection getConnection() {
			return connection;
		}

		public String getUrl() {
			return url;
		}

		public String[] getSchemaFilter() {
			return schemaFilter;
		}
	}
	
	/**
	 * Builds one TsJdbcConnection per stored row, in queryAll order, decrypting user and password;
	 * a null encrypted column stays null. A TsDecryptionException on any row is rethrown as
	 * NecessityException and ends the whole listing.
	 */
	public static ArrayList<TsJdbcConnection> getJdbcConnections(MetadataModel metadataModel) {
		ArrayList<TsJdbcConnection> connCollection = new ArrayList<TsJdbcConnection>();
		for (TsEsJdbcConnections jdbcConnection : metadataModel.getTsEsJdbcConnectionsModel().queryAll()) {
			int jdbcID = jdbcConnection.getJdbcid();
			String jdbcConnectName = jdbcConnection.getJdbcconnectname();
			String description = jdbcConnection.getDescription();
			String jdbcDriver = jdbcConnection.getJdbcdriver();
			String jdbcJar = jdbcConnection.getJdbcjar();
			String jdbcUrl = jdbcConnection.getJdbcurl();
			String jdbcUserID;
			String jdbcPassword;
			try {
				byte[] userBytes = jdbcConnection.getJdbcuserid();
				byte[] passwordBytes = jdbcConnection.getJdbcpassword();
				jdbcUserID = (userBytes == null ? null : TsEncryptor.decrypt(userBytes));
				jdbcPassword = (passwordBytes == null ? null : TsEncryptor.decrypt(passwordBytes));
			} catch (TsDecryptionException e) {
				throw new NecessityException(e);
			}
			String jdbcSchema = jdbcConnection.getJdbcschema();
			connCollection.add(new TsJdbcConnection(jdbcID, jdbcConnectName, description, jdbcDriver, jdbcJar, jdbcUrl, jdbcUserID, jdbcPassword, jdbcSchema));
		}
		return connCollection;
	}

	/**
	 * Tests a JMS setup by connecting through the pool and requesting a producer, sender or
	 * publisher for jmsDest, then disconnecting. Returns null on success or a localizable message
	 * describing the failure; PoolException is not caught and reaches the caller.
	 */
	public static LocalizableString connectToJms(PooledJmsConnectionProperties jmsProp, String jmsDest) throws PoolException {
		LocalizableString result = null;
		PooledConnectionIF connection = null;
		try {
			connection = PooledConnectionFactory.connect(jmsProp);
			// A connection of none of the three checked types touches no destination, and null is
			// returned.
			if (connection instanceof PooledJmsConnection) {
				((PooledJmsConnection) connection).getMessageProducer(jmsDest);
			} else if (connection instanceof PooledJmsQueueConnection) {
				((PooledJmsQueueConnection) connection).getSender(jmsDest);
			} else if (connection instanceof PooledJmsTopicConnection) {
				((PooledJmsTopicConnection) connection).getPublisher(jmsDest);
			}
		} catch (javax.naming.NamingException e) {
			// NamingException comes from the JNDI lookup, so it is wrapped in a
			// connection-not-found message instead of being passed on as is.
			result = new LocalizableString(ResourceKey.DMXmlMDAccessLayer_JMSConnectionNotFound, TSUtils.getLocalizableExceptionMessage(e));
		} catch (JmsCdcException e) {
			result = TSUtils.getLocalizableExceptionMessage(e);
		} catch (javax.jms.JMSException e) {
			// The vendor error code and the linked exception go only to the trace; the returned
			// message is built from the outer exception.
			Trace.traceAlways("JMS Error code: " + e.getErrorCode());
			Exception linkedException = e.getLinkedException();
			if (linkedException != null) {
				Trace.traceAlways(linkedException);
			}
			result = TSUtils.getLocalizableExceptionMessage(e);
		} catch (InstantiationException e) {
			result = TSUtils.getLocalizableExceptionMessage(e);
		} catch (IllegalAccessException e) {
			result = TSUtils.getLocalizableExceptionMessage(e);
		} catch (ClassNotFoundException e) {
			result = TSUtils.getLocalizableExceptionMessage(e);
		} finally {
			// Runs on success and on every caught failure; connection is still null when connect
			// itself threw.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	/**
	 * Lists the stored JMS connections, skipping the comms connection, with decrypted JNDI and JMS
	 * credentials and each connection's destinations. A decryption failure is traced and rethrown
	 * as RuntimeException.
	 */
	public static ArrayList<TsJmsConnection> getJmsConnections(MetadataModel metadataModel) {
		ArrayList<TsJmsConnection> connCollection = new ArrayList<TsJmsConnection>();
		// Find out the name of the comms JMS connection so we can
		// ignore it in the list
		String connName = null;
		try {
			// If the property cannot be read, connName stays null; equals(null) is then false and
			// no connection is skipped.
			connName = TsProperties.getCommsJmsConnName();
		} catch (TsPropertyException e) {
			Trace.traceAlways(e);
		}

		try {
			for (TsXmlMqConnect connection : metadataModel.getTsXmlMqConnectModel().queryAll()) {
				String mqConnectName = connection.getMqconnectname();
				if (mqConnectName.equals(connName)) {
					continue;
				}
				int mqConnectID = connection.getMqconnectid();
				String description = connection.getDescription();
				String destinationType = connection.getDestinationtype();
				String jndiInitialContext = connection.getJndiinitialcontext();
				String jndiUrl = connection.getJndiurl();
				byte[] principalBytes = connection.getJndiuserid();
				String principal = principalBytes == null ? null : TsEncryptor.decrypt(principalBytes);
				byte[] credentialBytes = connection.getJndipassword();
				String credentials = credentialBytes == null ? null : TsEncryptor.decrypt(credentialBytes);
				String jmsFactoryName = connection.getJmsfactoryname();
				byte[] jmsUserIdBytes = connection.getJmsuserid();
				String jmsUserId = jmsUserIdBytes == null ? null : TsEncryptor.decrypt(jmsUserIdBytes);
				byte[] jmsPasswordBytes = connection.getJmspassword();
				String jmsPassword = jmsPasswordBytes == null ? null : TsEncryptor.decrypt(jmsPasswordBytes);
				ArrayList<TsJmsDestination> destinations = new ArrayList<TsJmsDestination>();
				// Destinations are queried per connection id, so each TsJmsConnection carries only
				// its own queues.
				for (TsXmlMq queue : metadataModel.getTsXmlMqModel().queryByConnectId(mqConnectID)) {
					int mqID = queue.getMqid();
					String mqName = queue.getMqname();
					String mqDescription = queue.getDescription();
					String jmsDestQueue = queue.getJmsdestqueue();
					int persistent = queue.getPersistent();
					int transacted = queue.getTransacted();
					destinations.add(new TsJmsDestination(mqID, mqName, mqDescription, jmsDestQueue, persistent, transacted));
				}
				connCollection.add(new TsJmsConnection(mqConnectID, mqConnectName, destinationType, description, jmsFactoryName, jmsUserId, jmsPassword, jndiInitialContext, jndiUrl, principal, credentials, destinations));
			}
		} catch (TsDecryptionException e) {
			Trace.traceAlways(e);
			throw new RuntimeException(e);
		}
		return connCollection;
	}

	/**
	 * Replaces every stored library row. A null list leaves the table untouched, while an empty
	 * list clears it. Column order is taken from each library's getOrder.
	 */
	public static void setThirdPartyLibraries(ArrayList<TsThirdPartyLibrary> libraries, MetadataModel metadataModel) {
		if (libraries == null) return;

		metadataModel.getTsAdditionalLibrariesModel().deleteAll();

		for (int i = 0; i < libraries.size(); i++) {
			TsThirdPartyLibrary currentLibrary = libraries.get(i);
			TsAdditionalLibraries row = new TsAdditionalLibraries();
			row.setLocation(currentLibrary.getLocation());
			row.setType(currentLibrary.getType());
			row.setColumnOrder(currentLibrary.getOrder());
			metadataModel.getTsAdditionalLibrariesModel().insert(row);
		}
	}

	/**
	 * A null list changes nothing. An empty list deletes every queue row and every connection row
	 * except the comms one, and sets both counters to 1. Destinations are written per connection
	 * inside the loop; queue and connection deletions and the counter updates happen only after
	 * every entry is saved.
	 */
	public static void setJmsConnections(ArrayList<TsJmsConnection> connections, MetadataModel metadataModel) {
		if (connections == null) return;

		HashSet<Integer> ids = new HashSet<Integer>();

		for (TsJmsConnection currentConnection : connections) {
			int uniqueID = currentConnection.getID();
			ids.add(uniqueID);
			
			TsXmlMqConnect row = new TsXmlMqConnect();
			row.setMqconnectid(uniqueID);
			row.setMqconnectname(currentConnection.getName());
			row.setDescription(currentConnection.getDescription());
			row.setDestinationtype(currentConnection.getDestinationType());
			row.setJndiinitialcontext(currentConnection.getInitialContext());
			row.setJndiurl(currentConnection.getUrl());
			
			// A null or empty credential is stored as SQL null, not as an encrypted empty string;
			// getJmsConnections reads a null column back as null.
			if ((currentConnection.getPrincipal() != null) && (!currentConnection.getPrincipal().equals(""))) {
				row.setJndiuserid(TsEncryptor.encrypt(currentConnection.getPrincipal()));
			} else {
				row.setJndiuseridNull();
			}
			if ((currentConnection.getCredentials() != null) && (!currentConnection.getCredentials().equals(""))) {
				row.setJndipassword(TsEncryptor.encrypt(currentConnection.getCredentials()));
			} else {
				row.setJndipasswordNull();
			}
			
			row.setJmsfactoryname(currentConnection.getRemoteFactoryName());
			
			if ((currentConnection.getUserName() != null) && (!currentConnection.getUserName().equals(""))) {
				row.setJmsuserid(TsEncryptor.encrypt(currentConnection.getUserName()));
			} else {
				row.setJmsuseridNull();
			}
			if ((currentConnection.getPassword() != null) && (!currentConnection.getPassword().equals(""))) {
				row.setJmspassword(TsEncryptor.encrypt(currentConnection.getPassword()));
			} else {
				row.setJmspasswordNull();
			}
			
			// The counter is not advanced inside this loop. Example: with NEXTMQCONNECTID at 5,
			// ids 5 and 6 are both inserted and id 3 is updated.
			if (uniqueID >= getCurrentMQConnID(metadataModel)) {
				// Do an insert
				metadataModel.getTsXmlMqConnectModel().insert(row);
			} else {
				// Do an update
				metadataModel.getTsXmlMqConnectModel().update(row);
			}

			// Each connection's destinations are reconciled right after its own row is written,
			// using the same id and destination type.
			setJmsDestination(currentConnection.getDestinations(), uniqueID, currentConnection.getDestinationType(), metadataModel);
		}
		
		// Get rid of anything that we didn't see
		int maxQueueId = 0;
		// Queues whose connection is not in the list are deleted. The highest kept queue id drives
		// NEXTMQID: kept ids 2 and 7 give NEXTMQID 8.
		for (TsXmlMq queue : metadataModel.getTsXmlMqModel().queryAll()) {
			if (ids.contains(queue.getMqconnectid())) {
				maxQueueId = Math.max(maxQueueId, queue.getMqid());
			} else {
				metadataModel.getTsXmlMqModel().delete(queue);
			}
		}
		int maxConnectionId = 0;
		// Connection ids not in the list are deleted. The highest listed id drives
		// NEXTMQCONNECTID, so kept ids 1 and 4 give 5.
		for (TsXmlMqConnect connection : metadataModel.getTsXmlMqConnectModel().queryAll()) {
			if (ids.contains(connection.getMqconnectid())) {
				maxConnectionId = Math.max(maxConnectionId, connection.getMqconnectid());
			} else {
				// Make sure we never delete the comms JMS connection
				String connName = null;
				try {
					// The property is reread for each unlisted connection. If it cannot be read,
					// connName is null, the name test is true and the row is deleted.
					connName = TsProperties.getCommsJmsConnName();
				} catch (TsPropertyException e) {
					Trace.traceAlways(e);
				}
				if (!connection.getMqconnectname().equals(connName)) {
					metadataModel.getTsXmlMqConnectModel().delete(connection);
				}
			}
		}
		
		// Update the ID counters
		setNextMQID(metadataModel, maxQueueId);
		// A comms connection that is kept but not in the list does not count toward
		// maxConnectionId.
		setNextMQConnID(metadataModel, maxConnectionId);
	}

	/**
	 * Uses the same insert, update and delete pattern for JDBC connections, without child rows. A
	 * renamed connection also has its references rewritten in every map file. A null list changes
	 * nothing, and an empty list deletes every row and sets NEXTJDBCID to 1.
	 */
	public static void setJdbcConnections(ArrayList<TsJdbcConnection> connections, MetadataModel metadataModel) {
		if (connections == null) return;

		HashSet<Integer> ids = new HashSet<Integer>();

		for (TsJdbcConnection currentConnection : connections) {
			int uniqueID = currentConnection.getID();
			ids.add(uniqueID);
			
			TsEsJdbcConnections row = new TsEsJdbcConnections();
			row.setJdbcid(uniqueID);
			row.setJdbcconnectname(currentConnection.getName());
			row.setDescription(currentConnection.getDescription());
			row.setJdbcdriver(currentConnection.getJdbcDriver());
			row.setJdbcjar(currentConnection.getJdbcJar());
			row.setJdbcurl(currentConnection.getUrl());
			
			if ((currentConnection.getUser() != null) && (!currentConnection.getUser().equals(""))) {
				row.setJdbcuserid(TsEncryptor.encrypt(currentConnection.getUser()));
			} else {
				row.setJdbcuseridNull();
			}
			if ((currentConnection.getPassword() != null) && (!currentConnection.getPassword().equals(""))) {
				row.setJdbcpassword(TsEncryptor.encrypt(currentConnection.getPassword()));
			} else {
				row.setJdbcpasswordNull();
			}
			
			row.setJdbcschema(currentConnection.getSchemas());

			// Example: with NEXTJDBCID at 4, id 4 is inserted and id 2 is updated.
			if (uniqueID >= getCurrentJDBCID(metadataModel)) {
				// Do an insert
				metadataModel.getTsEsJdbcConnectionsModel().insert(row);
			} else {
				// Do an update
				TsEsJdbcConnections existingRow = metadataModel.getTsEsJdbcConnectionsModel().queryById(uniqueID);
				// The update path expects a stored row for this id; its old name must be read
				// here, before the row is overwritten.
				String oldConnectionName = existingRow.getJdbcconnectname();
				
				if (!oldConnectionName.equals(currentConnection.getName())) {
					// Connection name changed... Need to update any map files
					for (TsXmlTables table : metadataModel.getTsXmlTablesModel().queryAll()) {
						String mapFile = table.getMapfile();
						// Map files refer to a JDBC connection as "&@" followed by its name;
						// replace swaps every occurrence, so renaming "Src" to "Dst" turns "&@Src"
						// into "&@Dst".
						if(mapFile.contains("&@" + oldConnectionName)) {
							mapFile = mapFile.replace("&@" + oldConnectionName, "&@" + currentConnection.getName());
							table.setMapfile(mapFile);
							metadataModel.getTsXmlTablesModel().update(table);
						}
					}
				}
				
				// Updated only after the old name has been read and the map files rewritten, so
				// the lookup above still sees the previous name.
				metadataModel.getTsEsJdbcConnectionsModel().update(row);
			}
		}
		
		// Get rid of anything that we didn't see
		int maxConnectionId = 0;
		// Rows not in the list are deleted, and the highest kept id sets the counter: kept ids 3
		// and 9 give NEXTJDBCID 10.
		for (TsEsJdbcConnections connection : metadataModel.getTsEsJdbcConnectionsModel().queryAll()) {
			if (ids.contains(connection.getJdbcid())) {
				maxConnectionId = Math.max(maxConnectionId, connection.getJdbcid());
			} else {
				metadataModel.getTsEsJdbcConnectionsModel().delete(connection);
			}
		}
		
		// Update the ID counters
		setNextJDBCID(metadataModel, maxConnectionId);
	}

	/**
	 * Reconciles the queue rows of one connection; destinations must be non-null. NEXTMQID is not
	 * advanced here: setJmsConnections rewrites it after all connections are saved.
	 */
	public static void setJmsDestination(ArrayList<TsJmsDestination> destinations, int connectionID, String destinationType, MetadataModel metadataModel) {
		HashSet<Integer> ids = new HashSet<Integer>();
		for (TsJmsDestination currentDestination : destinations) {
			int uniqueID = currentDestination.getID();
			ids.add(uniqueID);
			// Same threshold rule as for connections: an id at or above NEXTMQID is new. Inserts
			// also set the reply queue from the request destination, priority 4 and time-to-live
			// 0.
			if (uniqueID >= getCurrentMQID(metadataModel)) {
				// Do an insert
				TsXmlMq row = new TsXmlMq();
				row.setMqid(uniqueID);
				row.setMqconnectid(connectionID);
				row.setMqname(currentDestination.getName());
				row.setDescription(currentDestination.getDescription());
				row.setJmsdestqueue(currentDestination.getRequestDestination());
				row.setJmsreplyqueue(currentDestination.getRequestDestination());
				row.setPersistent(currentDestination.getPersistent());
				row.setTransacted(currentDestination.getTransacted());
				row.setJmstype(destinationType);
				row.setJmspriority(4);  // default priority
				row.setJmstimetolive(0);// no expiry
				metadataModel.getTsXmlMqModel().insert(row);
			} else {
				// Do an update
				TsXmlMq row = metadataModel.getTsXmlMqModel().queryById(uniqueID);
				row.setMqconnectid(connectionID);				
				row.setMqname(currentDestination.getName());
				row.setDescription(currentDestination.getDescription());
				row.setJmsdestqueue(currentDestination.getRequestDestination());				
				row.setPersistent(currentDestination.getPersistent());
				row.setTransacted(currentDestination.getTransacted());
				row.setJmstype(destinationType);
				metadataModel.getTsXmlMqModel().update(row);
			}
		}
		
		// Get rid of anything that we didn't see
		for (TsXmlMq queue : metadataModel.getTsXmlMqModel().queryByConnectId(connectionID)) {
			if (ids.contains(queue.getMqid())) {
				continue;
			} else {
				metadataModel.getTsXmlMqModel().delete(queue);
			}
		}
	}

	public static int getCurrentMQConnID(MetadataModel metadataModel) {		
		// Each getCurrent method parses the stored counter, which is the next free id; a
		// non-numeric value throws NumberFormatException.
		return Integer.parseInt(metadataModel.getTsSystemParmModel().queryByName("NEXTMQCONNECTID").getParmvalue());
	}

	public static int getCurrentMQID(MetadataModel metadataModel) {
		return Integer.parseInt(metadataModel.getTsSystemParmModel().queryByName("NEXTMQID").getParmvalue());
	}
	
	public static int getCurrentJDBCID(MetadataModel metadataModel) {
		return Integer.parseInt(metadataModel.getTsSystemParmModel().queryByName("NEXTJDBCID").getParmvalue());
	}
	
	/**
	 * Each setNext method stores id+1 by updating the named parameter row, so callers pass the
	 * highest id in use.
	 */
	public static void setNextMQConnID(MetadataModel metadataModel, int id) {
		TsSystemParm param = new TsSystemParm();
		param.setParmname("NEXTMQCONNECTID");
		param.setParmvalue(String.valueOf(id+1));
		metadataModel.getTsSystemParmModel().update(param);
	}

	public static void setNextMQID(MetadataModel metadataModel, int id) {
		TsSystemParm param = new TsSystemParm();
		param.setParmname("NEXTMQID");
		param.setParmvalue(String.valueOf(id+1));
		metadataModel.getTsSystemParmModel().update(param);
	}

	public static void setNextJDBCID(MetadataModel metadataModel, int id) {
		TsSystemParm param = new TsSystemParm();
		param.setParmname("NEXTJDBCID");
		param.setParmvalue(String.valueOf(id+1));
		metadataModel.getTsSystemParmModel().update(param);
	}

	/**
	 * Collects the distinct MQ ids referenced by any assignment; HashSet ordering leaves the list
	 * order unspecified.
	 */
	public static ArrayList<Integer> getJmsDestinationsInUse(MetadataModel metadataModel) {
		HashSet<Integer> jmsDestinationsInUse = new HashSet<Integer>();
		for (TsXmlAssignment assignment : metadataModel.getTsXmlAssignmentModel().queryAll()) {
			jmsDestinationsInUse.add(assignment.getMqid());
		}
		return new ArrayList<Integer>(jmsDestinationsInUse);
	}

	/**
	 * Maps the queue ids used by assignments to their owning connection ids. Each connection
	 * appears once, in no set order.
	 */
	public static ArrayList<Integer> getJmsConnectionsInUse(MetadataModel metadataModel) {
		HashSet<Integer> jmsDestinationsInUse = new HashSet<Integer>();
		for (TsXmlAssignment assignment : metadataModel.getTsXmlAssignmentModel().queryAll()) {
			jmsDestinationsInUse.add(assignment.getMqid());
		}
		HashSet<Integer> jmsConnectionsInUse = new HashSet<Integer>();
		for (TsXmlMq queue : metadataModel.getTsXmlMqModel().queryAll()) {
			if (jmsDestinationsInUse.contains(queue.getMqid())) {
				jmsConnectionsInUse.add(queue.getMqconnectid());
			}
		}
		return new ArrayList<Integer>(jmsConnectionsInUse);
	}

	/**
	 * A JDBC connection counts as used when any map file contains "&@" plus its name. The break
	 * adds each id at most once, in queryAll order.
	 */
	public static ArrayList<Integer> getJdbcConnectionsInUse(MetadataModel metadataModel) {
		ArrayList<Integer> connCollection = new ArrayList<Integer>();
		ArrayList<String> mapFiles = new ArrayList<String>();
		for (TsXmlTables table : metadataModel.getTsXmlTablesModel().queryAll()) {
			mapFiles.add(table.getMapfile());
		}

		for (TsEsJdbcConnections connection : metadataModel.getTsEsJdbcConnectionsModel().queryAll()) {
			String searchPattern = "&@" + connection.getJdbcconnectname();
			for (String mapFile : mapFiles) {
				if (mapFile.contains(searchPattern)) {
					connCollection.add(connection.getJdbcid());
					break;
				}
			}
		}
		return connCollection;
	}

	/**
	 * This routine will determine if the driver/url/user/password given
	 * exist in the MetaData store.
	 * 
	 * @param metadataModel the metadata store to search
	 * @param driver the JDBC driver class name
	 * @param url the JDBC url
	 * @param user the user name
	 * @param password the password
	 * @return the connection name if a match was found in the metadata store, otherwise null
	 * @throws SQLException
	 */
	public static String searchJdbcConnection(MetadataModel metadataModel, String driver, String url, String user, String password) throws SQLException {		
		// Narrows candidates by driver and url, then compares decrypted credentials. user and
		// password must be non-null, and the first matching row's name is returned.
		Iterator<TsEsJdbcConnections> iter = metadataModel.getTsEsJdbcConnectionsModel().queryByDriverAndUrl(driver, url).iterator();
		while (iter.hasNext()) {
			TsEsJdbcConnections current = iter.next();
			try {
				// A null stored column compares as "", so a caller's empty user or password
				// matches a row saved without one.
				if (user.equals(current.getJdbcuserid() == null ? "" : TsEncryptor.decrypt(current.getJdbcuserid())) 
						&& password.equals(current.getJdbcpassword() == null ? "" : TsEncryptor.decrypt(current.getJdbcpassword()))) {
					return current.getJdbcconnectname();
				}
			} catch (TsDecryptionException e) {
				throw new NecessityException(e);
			}
		}
		return null;
	}

	/**
	 * Returns the stored counter and saves it incremented. For example, a stored 5 is returned
	 * and 6 is saved.
	 */
	private static int getUniqueJDBCID(MetadataModel metadataModel) {
		// Reading and storing the counter back to back claims the id: a stored 5 is returned and 6
		// is saved.
		int newId = getCurrentJDBCID(metadataModel);
		setNextJDBCID(metadataModel, newId);
		return newId;
	}

	/**
	 * Inserts a new connection whose name is built from its fresh id, with an empty jar and
	 * schema, and returns that name. Example: with NEXTJDBCID at 7, the row gets id 7 and name
	 * "JdbcConnection-7", and the counter becomes 8.
	 */
	public static String addJdbcConnection(MetadataModel metadataModel, String description, String driver, String url, String user, String password) throws SQLException {		
		int uniqueID = getUniqueJDBCID(metadataModel);
		TsEsJdbcConnections row = new TsEsJdbcConnections();
		row.setJdbcid(uniqueID);
		row.setJdbcconnectname("JdbcConnection-" + uniqueID);
		row.setDescription(description);
		row.setJdbcdriver(driver);
		row.setJdbcjar("");
		row.setJdbcurl(url);
		
		// Empty or null credentials are stored as SQL null, matching setJdbcConnections and the ""
		// comparison in searchJdbcConnection.
		if ((user != null) && (!user.equals(""))) {
			row.setJdbcuserid(TsEncryptor.encrypt(user));
		} else {
			row.setJdbcuseridNull();
		}
		if ((password != null) && (!password.equals(""))) {
			row.setJdbcpassword(TsEncryptor.encrypt(password));
		} else {
			row.setJdbcpasswordNull();
		}
		
		row.setJdbcschema("");
		metadataModel.getTsEsJdbcConnectionsModel().insert(row);
		return row.getJdbcconnectname();
	}
}
