/*
 * Stores and reads the JMS connection named by a TsProperties entry, whose details sit in a
 * metadata table with user ids and passwords encrypted. An empty or missing name means JMS is off.
 * setJmsConnection writes the row and then moves the NEXTMQCONNECTID system parameter past the
 * highest id in use; getCurrentMQConnID reads that parameter to choose between insert and update.
 * The class also tests a connection through the pool and keeps ordered library lists, from which
 * it joins a class path for each type.
 */
package com.galtetix.ts.jdbcagent.util;

import com.galtetix.ts.connectionpool.PoolException;
import com.galtetix.ts.connectionpool.PooledConnectionFactory;
import com.galtetix.ts.connectionpool.PooledConnectionIF;
import com.galtetix.ts.connectionpool.PooledJmsConnectionProperties;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.metadata.TsThirdPartyLibrary;
import com.galtetix.ts.metadata.generated.TsAdditionalLibraries;
import com.galtetix.ts.metadata.generated.TsSystemParm;
import com.galtetix.ts.metadata.generated.TsXmlMqConnect;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsDecryptionException;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EngineJmsUtils {

	/**
	 * Default base for the generated connection name when addConnectionName receives no name.
	 */
	private static String jmsConnProperty = "comms_jms_connection";
	/**
	 * Returns the row whose name equals the configured name, or null when no name is set or no row
	 * matches; the first match wins.
	 */
	public static TsJmsConnection getJmsConnection(MetadataModel metadataModel) {
		TsJmsConnection conn = null;
		String connName = getConnectionName();
		if (connName == null || connName.equals("")) {
				return conn;
		}

		try {
			for (TsXmlMqConnect connection : metadataModel.getTsXmlMqConnectModel().queryAll()) {

				String mqConnectName = connection.getMqconnectname();
				if (mqConnectName.equals(connName)) {
					int mqConnectID = connection.getMqconnectid();
					String description = connection.getDescription();
					String destinationType = connection.getDestinationtype();
					String jndiInitialContext = connection.getJndiinitialcontext();
					String jndiUrl = connection.getJndiurl();
					byte[] principalBytes = connection.getJndiuserid();
					// Null columns stay null and non-null bytes are decrypted, so a decryption
					// failure on any of the four fields aborts the whole lookup.
					String principal = principalBytes == null ? null : TsEncryptor.decrypt(principalBytes);
					byte[] credentialBytes = connection.getJndipassword();
					String credentials = credentialBytes == null ? null : TsEncryptor.decrypt(credentialBytes);
					String jmsFactoryName = connection.getJmsfactoryname();
					byte[] jmsUserIdBytes = connection.getJmsuserid();
					String jmsUserId = jmsUserIdBytes == null ? null : TsEncryptor.decrypt(jmsUserIdBytes);
					byte[] jmsPasswordBytes = connection.getJmspassword();
					String jmsPassword = jmsPasswordBytes == null ? null : TsEncryptor.decrypt(jmsPasswordBytes);
					conn = new TsJmsConnection(mqConnectID, mqConnectName, destinationType, description, jmsFactoryName,
							jmsUserId, jmsPassword, jndiInitialContext, jndiUrl, principal, credentials, null);
					break;
				}
			}

		} catch (TsDecryptionException e) {
			// The decryption failure is traced and rethrown unchecked, so callers never get null
			// for a row that cannot be decrypted.
			Trace.traceAlways(e);
			throw new RuntimeException(e);
		}

		return conn;
	}

	public static void setJmsConnection(TsJmsConnection connection, MetadataModel metadataModel)
			throws TsPropertyException{
		String connName = getConnectionName();
		// A null connection means remove: the row with the configured name is deleted and the name
		// property is cleared; with no name or no such row, nothing changes.
		if(connection == null) {
			if (connName != null && !connName.equals("")) {

				TsXmlMqConnect conn = metadataModel.getTsXmlMqConnectModel().queryByName(connName);
				if (conn != null) {
					metadataModel.getTsXmlMqConnectModel().delete(conn);
					TsProperties.setCommsJmsConnName("");
				}
			}
			return;
		}
		int uniqueID = connection.getID();
		TsXmlMqConnect row = new TsXmlMqConnect();
		row.setMqconnectid(uniqueID);
		// The row takes its name from the configured property, not from the connection object.
		row.setMqconnectname(connName);
		row.setDescription(connection.getDescription());
		row.setDestinationtype(connection.getDestinationType());
		row.setJndiinitialcontext(connection.getInitialContext());
		row.setJndiurl(connection.getUrl());
		// Null or empty secrets are stored as NULL columns, so an empty string read back through
		// getJmsConnection comes back as null.
		if (connection.getPrincipal() == null || connection.getPrincipal().equals("")) {
			row.setJndiuseridNull();
		} else {
			row.setJndiuserid(TsEncryptor.encrypt(connection.getPrincipal()));
		}
		if (connection.getCredentials() == null || connection.getCredentials().equals("")) {
			row.setJndipasswordNull();
		} else {
			row.setJndipassword(TsEncryptor.encrypt(connection.getCredentials()));
		}
		row.setJmsfactoryname(connection.getRemoteFactoryName());
		if (connection.getUserName() == null || connection.getUserName().equals("")) {
			row.setJmsuseridNull();
		} else {
			row.setJmsuserid(TsEncryptor.encrypt(connection.getUserName()));
		}
		if (connection.getPassword() == null || connection.getPassword().equals("")) {
			row.setJmspasswordNull();
		} else {
			row.setJmspassword(TsEncryptor.encrypt(connection.getPassword()));
		}
		// An id at or above the next free id is inserted as new, and a lower id is updated; with
		// NEXTMQCONNECTID 5, id 5 inserts and id 3 updates.
		if(uniqueID >= getCurrentMQConnID(metadataModel)) {
			metadataModel.getTsXmlMqConnectModel().insert(row);
		} else {
			metadataModel.getTsXmlMqConnectModel().update(row);
		}
		// Stores the highest id not below uniqueID, plus one, as the next free id; with rows 1 to
		// 5 and uniqueID 3, the maximum is 5 and the next id becomes 6.
		int maxConnectionId = 0;
		for(TsXmlMqConnect conn:metadataModel.getTsXmlMqConnectModel().queryAll()) {
			if(uniqueID <= conn.getMqconnectid()) {
				maxConnectionId=Math.max(maxConnectionId, conn.getMqconnectid());
			}
		}
		setNextMQConnID(metadataModel, maxConnectionId);


	}


	public static int getCurrentMQConnID(MetadataModel metadataModel) {
		// Integer.parseInt throws NumberFormatException if the stored value is not an integer.
		return Integer.parseInt(metadataModel.getTsSystemParmModel().queryByName("NEXTMQCONNECTID").getParmvalue());
	}

	public static void setNextMQConnID(MetadataModel metadataModel, int id) {
		TsSystemParm param = new TsSystemParm();
		param.setParmname("NEXTMQCONNECTID");
		// Stores id plus one, so callers pass the highest used id, not the next free one.
		param.setParmvalue(String.valueOf(id+1));
		metadataModel.getTsSystemParmModel().update(param);
	}

	public static void addConnectionName(String name, int connId) throws TsPropertyException {
		if (null==name || "".equals(name)) {
			name = jmsConnProperty;
		}
		// The id is always appended; a null name with id 7 becomes comms_jms_connection_7.
		name = name + "_" + connId;
		TsProperties.setCommsJmsConnName(name);
	}

	/**
	 * Returns null when the property cannot be read; the failure is only traced.
	 */
	public static String getConnectionName() {
		String connName = null;

		try {
			connName = TsProperties.getCommsJmsConnName();
		} catch (TsPropertyException e) {
			Trace.traceAlways(e);
		}

		return connName;
	}


	public static LocalizableString testConnection(final PooledJmsConnectionProperties props) {


		// Stays null when connecting succeeds; only pool, security and illegal argument failures
		// become a message, and other exceptions propagate.
		LocalizableString errorMsg = null;
		PooledConnectionIF connection = null;
		try {
			connection = PooledConnectionFactory.connect(props);
		} catch (PoolException e) {
			Trace.traceAlways(e);
			errorMsg = TSUtils.getLocalizableExceptionMessage(e);
		} catch (SecurityException e) {
			Trace.traceAlways(e);
			errorMsg = TSUtils.getLocalizableExceptionMessage(e);
		} catch (IllegalArgumentException e) {
			Trace.traceAlways(e);
			errorMsg = TSUtils.getLocalizableExceptionMessage(e);
		}finally {
			// Any connection that was opened is closed at once, since the call only checks that
			// the properties work.
			if(connection != null) {
				connection.disconnect();
				connection = null;
			}
		}

		return errorMsg;
	}


	public static boolean isJmsEnabled() {
		String connName = getConnectionName();
		if (connName == null || connName.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Replaces every stored library: the given list comes first, stored libraries of other types
	 * are appended to it, and all rows are reinserted with order numbers from 1, so stored
	 * libraries of this type are dropped; the caller's list is extended in place.
	 */
	public static void setClassPath(ArrayList<TsThirdPartyLibrary> newLibraries,
			MetadataModel metadataModel, String type) {
		if(newLibraries == null) {
			newLibraries = new ArrayList<TsThirdPartyLibrary>();
		}
		ArrayList<TsAdditionalLibraries> thirdPartyLibraries = metadataModel.getTsAdditionalLibrariesModel().queryAll();
		// The rows are read into memory before deleteAll, because the other types must be
		// reinserted from that copy.
		metadataModel.getTsAdditionalLibrariesModel().deleteAll();
		for(TsAdditionalLibraries lib:thirdPartyLibraries) {
			if(!lib.getType().equals(type)) {
				newLibraries.add(new TsThirdPartyLibrary(lib.getLocation(), lib.getType(), lib.getColumnOrder()));
			}
		}

		int i = 1;
		for (TsThirdPartyLibrary newLib:newLibraries){
			TsAdditionalLibraries row = new TsAdditionalLibraries();
			row.setLocation(newLib.getLocation());
			row.setType(newLib.getType());
			row.setColumnOrder(i++);
			metadataModel.getTsAdditionalLibrariesModel().insert(row);
		}
	}

	/**
	 *
	 * @return jms provider class path or null
	 */
	public static String getJmsProviderClassPath(MetadataModel metadataModel) {
		String jmsClassPath = null;

		jmsClassPath = getClassPath(metadataModel, "CDCJM");

		return jmsClassPath;
	}

	public static String getClassPath(MetadataModel metadataModel,String type) {
		ArrayList<TsAdditionalLibraries> thirdPartyLibraries = metadataModel.getTsAdditionalLibrariesModel().queryAll();

		// Sorting by stored order puts the entries in the order setClassPath numbered them.
		Collections.sort(thirdPartyLibraries, new Comparator<TsAdditionalLibraries>() {
			@Override
			public int compare(TsAdditionalLibraries o1, TsAdditionalLibraries o2) {
				return o1.getColumnOrder() - o2.getColumnOrder();
			}
		});

		StringBuilder classPath = new StringBuilder();
		boolean firstJar = true;

		// Only rows of the requested type are joined, separated by TSUtils.PATH_SEPARATOR; two
		// matching rows ordered 1 and 2 give loc1, the separator, then loc2.
		for (TsAdditionalLibraries thirdPartyLibrary : thirdPartyLibraries) {
			if(thirdPartyLibrary.getType().equals(type)) {
				if(!firstJar) {
					classPath.append(TSUtils.PATH_SEPARATOR);
				}
				classPath.append(thirdPartyLibrary.getLocation());
				firstJar = false;
			}
		}
		// An empty result returns null instead of an empty string.
		if (classPath.toString().length() ==0) {
			return null;
		} else {
			return classPath.toString();
		}
	}

}
