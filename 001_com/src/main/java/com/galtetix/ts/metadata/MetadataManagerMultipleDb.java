/*
 * Keeps connection parameters, encodings and subscription-to-target mappings for several customer
 * databases at once, stored as rows of DATABASE_CONNECTION_INFO with one row per parameter per
 * database name. readCustomerDatabaseParams loads those rows into customerDatabaseParamsMap, then
 * setDatabaseList builds an id-indexed name array and delimiter-joined lists, and the highest id
 * becomes the current database. initEncodingInfo needs those params loaded, because it reads each
 * database's encodings from them. Values given as one string for all databases (names, users,
 * passwords, schemas, encoding overrides) are split on MULTI_DB_DELIMITER and matched by position.
 * The current database name is shared state, updated by the property change listener registered in
 * the constructor.
 */
package com.galtetix.ts.metadata;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datamanagement.SystemParamDM;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.generated.DatabaseConnectionInfo;
import com.galtetix.ts.metadata.migration.MigrationException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.NotSynchronizedMetadataModel;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.properties.TsPropertyFileRecoveredException;
import com.galtetix.ts.reader.messages.AgentEnvironment;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.JvmUnsupportedEncodingException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsDecryptionException;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.UnmappedEncodingException;
import com.galtetix.ts.util.UnsupportedEncodingException;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Multiple-database variant of MetadataManager; every per-database lookup takes a database name
 * that must already be a key of customerDatabaseParamsMap, or the chained get fails.
 */
public class MetadataManagerMultipleDb extends MetadataManager implements
		TsPropertyChangeListener {

	// key - subName
	// value - targetDbName
	private Map<String, String> subTargetDbMap = new ConcurrentHashMap<String, String>();
	/**
	 * Database names joined by MULTI_DB_DELIMITER in database id order, rebuilt by
	 * setDatabaseList; setNewEncoding splits it to match encodings to databases by position.
	 */
	private String listOfDbs = "";
	/**
	 * User names in the same id order and joined the same way as listOfDbs, so position i in each
	 * list describes the same database.
	 */
	private String listOfUsers = "";
	/**
	 * Schema names joined in the same id order as listOfDbs.
	 */
	private String listOfSchemas = "";
	/**
	 * Name of the database that unqualified calls such as getCustomerDatabaseParams act on; set
	 * from the last array entry after a load and overwritten by propertyChanged.
	 */
	private String currentDatabaseName = null;
	/**
	 * Database names indexed by database id, so getCustomerDatabaseName(id) is a direct array
	 * read; null until setDatabaseList has run.
	 */
	private String[] databases;
	/**
	 * Passed to String.split everywhere in this class, so it is read as a regular expression, and
	 * trailing empty pieces of a split are dropped.
	 */
	public static final String MULTI_DB_DELIMITER = TSUtils
			.getMultipleDbDelimiter();

	/* encoding info */
	private Map<String, Integer> systemConversationCodePageForOlderEnginesMap = new HashMap<String, Integer>();
	/**
	 * Per-database code page chosen from the default encoding, filled by initEncodingInfo beside
	 * the conversation map, which always uses UTF-8.
	 */
	private Map<String, Integer> systemDataCodePageForOlderEnginesMap = new HashMap<String, Integer>();
	/*
	 * Encoding schemes per database name
	 */
	private Map<String, EncodingScheme> databaseDefaultEncodingSchemeMap = new HashMap<String, EncodingScheme>();
	/**
	 * National data encoding per database; when none is configured it takes the default encoding
	 * of the same database.
	 */
	private Map<String, EncodingScheme> databaseDataNationalEncodingSchemeMap = new HashMap<String, EncodingScheme>();
	/**
	 * Encoding used when reading national data from logs; it usually holds the very same
	 * EncodingScheme object as the data national map.
	 */
	private Map<String, EncodingScheme> databaseLogNationalEncodingSchemeMap = new HashMap<String, EncodingScheme>();

	// this set contains all the dbs that was not committed by the user yet
	private Set<String> pendingDbs = new HashSet<String>();

	/**
	 * Registers the listener so that later changes of CURRENT_DATABASE_NAME reach propertyChanged
	 * and update currentDatabaseName.
	 */
	protected MetadataManagerMultipleDb() {
		TsProperties.addChangeListener(this);
	}

	@Override
	protected void initEncodingInfo() {
		// Needs the params map to be loaded already, because each database's encodings come from
		// its CustomerDatabaseParams; getDatabaseDefaultEncoding throws when neither an override
		// nor a detected value exists.
		Set<String> allDbs = getCustomerDatabaseParamsMap().keySet();
		for (String oneDb : allDbs) {
			String databaseDefaultEncoding = getDatabaseDefaultEncoding(oneDb);
			// WARNING: It may be wrong to always set collation_sensitive to
			// true!
			databaseDefaultEncodingSchemeMap.put(oneDb, new EncodingScheme(
					(byte) 1, true, databaseDefaultEncoding,
					true));
			// An empty national encoding counts as missing here, so a database with default
			// "UTF-8" and national "" gets "UTF-8" for national data too.
			String databaseDefaultNationalEncoding = getDatabaseDefaultNationalEncoding(oneDb);
			if (databaseDefaultNationalEncoding == null
					|| databaseDefaultNationalEncoding.isEmpty())
				databaseDefaultNationalEncoding = databaseDefaultEncoding;
			// WARNING: It may be wrong to always set collation_sensitive to
			// true!
			databaseDataNationalEncodingSchemeMap.put(oneDb,
					new EncodingScheme((byte) 1, true,
							databaseDefaultNationalEncoding, true));
			// On little-endian machines product 8 logs UTF-16BE national data as UTF-16LE
			if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO
					&& databaseDefaultNationalEncoding.equals("UTF-16BE")
					&& ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
				// Taken only when all three hold: the product is TSORACLE_REDO, the national
				// encoding is "UTF-16BE", and the JVM's native byte order is little-endian. Log
				// data is then decoded as "UTF-16LE" while table data stays "UTF-16BE".
				databaseLogNationalEncodingSchemeMap.put(oneDb,
						new EncodingScheme((byte) 1, true,
								"UTF-16LE", true));
			} else {
				// Shares the data national scheme instance, so both maps return the same object
				// for this database.
				databaseLogNationalEncodingSchemeMap.put(oneDb,
						databaseDataNationalEncodingSchemeMap.get(oneDb));
			}
			// The conversation code page does not depend on the database: every entry is computed
			// from "UTF-8".
			systemConversationCodePageForOlderEnginesMap.put(
					oneDb,
					new Integer(EncodingScheme
							.chooseCodePageForOlderEngines("UTF-8")));
			// Autoboxed into the map; the getter below unboxes it again.
			systemDataCodePageForOlderEnginesMap.put(oneDb, EncodingScheme
					.chooseCodePageForOlderEngines(databaseDefaultEncoding));
		}
	}

	@Override
	public int getSystemConversationCodePageForOlderEngines(String dbName) {
		// The assert documents the precondition that initEncodingInfo has already run for this
		// database; with assertions disabled an unknown name throws NullPointerException on
		// unboxing.
		assert (dbName != null && systemConversationCodePageForOlderEnginesMap
				.containsKey(dbName));
		return systemConversationCodePageForOlderEnginesMap.get(dbName)
				.intValue();
	}

	@Override
	public int getSystemDataCodePageForOlderEngines(String dbName) {
		assert (dbName != null && systemDataCodePageForOlderEnginesMap
				.containsKey(dbName));
		// Same precondition as the conversation code page: dbName must have been handled by
		// initEncodingInfo.
		return systemDataCodePageForOlderEnginesMap.get(dbName).intValue();
	}

	@Override
	public EncodingScheme getDatabaseDefaultEncodingScheme(String dbName) {
		assert (dbName != null && databaseDefaultEncodingSchemeMap
				.containsKey(dbName));
		// Returns the scheme last put by initEncodingInfo or setDetectedDatabaseDefaultEncoding,
		// whichever ran later.
		return databaseDefaultEncodingSchemeMap.get(dbName);
	}

	@Override
	public String getDatabaseDefaultEncodingName(String dbName) {
		assert (dbName != null && databaseDefaultEncodingSchemeMap
				.containsKey(dbName));
		// Reads the name from the stored scheme, so it reflects the detected or overridden
		// encoding as of the last map update, not a fresh read of the params.
		return databaseDefaultEncodingSchemeMap.get(dbName).getEncodingName();
	}

	@Override
	public EncodingScheme getDatabaseDataNationalEncodingScheme(String dbName) {
		assert (dbName != null && databaseDataNationalEncodingSchemeMap
				.containsKey(dbName));
		// Filled by initEncodingInfo and replaced by setDetectedDatabaseDefaultNationalEncoding.
		return databaseDataNationalEncodingSchemeMap.get(dbName);
	}

	@Override
	public String getDatabaseDataNationalEncodingName(String dbName) {
		assert (dbName != null && databaseDataNationalEncodingSchemeMap
				.containsKey(dbName));
		// The name comes from the stored scheme, which already holds the fallback to the default
		// encoding when no national encoding was set.
		return databaseDataNationalEncodingSchemeMap.get(dbName)
				.getEncodingName();
	}

	@Override
	public EncodingScheme getDatabaseLogNationalEncodingScheme(String dbName) {
		assert (dbName != null && databaseLogNationalEncodingSchemeMap
				.containsKey(dbName));
		// May be the "UTF-16LE" variant instead of the data national scheme; see initEncodingInfo.
		return databaseLogNationalEncodingSchemeMap.get(dbName);
	}

	@Override
	public void getMetadataDbConnection(boolean isConfigMode)
			throws CustomerDatabaseException, TsPropertyFileRecoveredException {
		// The migrating path is tried only when the plain connection attempt reports false.
		if (!getMetadataDbConnectionWithoutMigration(isConfigMode))
			getMetadataDbConnectionWithMigration(isConfigMode);
		try {
			// In config mode only the connection is opened: no current database is chosen and the
			// subscription-to-target map is not loaded.
			if (isConfigMode) {
				return;
			}
			// A name already known, for example the last database chosen during loading or one set
			// through the listener, takes priority over picking one here.
			if (currentDatabaseName != null && !currentDatabaseName.equals("")) {
				TsProperties.setCurrentDatabaseName(currentDatabaseName);
			} else {
				Map<String, CustomerDatabaseParams> map = getCustomerDatabaseParamsMap();
				// Uses whatever key the map yields first; that database also leaves the pending
				// set, because it is now in use.
				String[] keys = map.keySet().toArray(new String[0]);
				if (keys.length > 0) {
					TsProperties.setCurrentDatabaseName(keys[0]);
					this.removeFromPendingDbs(keys[0]);
				} else {
					// With no defined database there is nothing to make current, so startup stops
					// with an error instead of running without a target.
					throw new NecessityException("No database is defined.");
				}
			}
			// Loaded after the current database is set, from the same metadata connection.
			initSubCustomerDbMap(metadataConnection);
		} catch (TsPropertyException e) {
			throw new NecessityException(e);
		}
	}

	/**
	 * Called when a database becomes current; entries are added by addNewDbToPendingDbs.
	 */
	private void removeFromPendingDbs(String db) {
		this.pendingDbs.remove(db);
	}

	@Override
	public String getCurrentCustomerDatabaseName() {
		return currentDatabaseName;
	}

	@Override
	public String getCustomerDatabaseName(int dbid) {
		// dbid indexes the id-ordered array built by setDatabaseList, so it must lie in 0 to
		// databases.length - 1.
		assert (dbid >= 0 && dbid < databases.length);
		return databases[dbid];
	}

	@Override
	protected void updateInstanceName(Connection pbConnection,
			Map<String, CustomerDatabaseParams> customerDatabaseParamsMap)
			throws CustomerDatabaseException {
		// Only databases whose metadata tables live in the customer database carry an instance
		// name to update; the rest are skipped.
		for (CustomerDatabaseParams param : customerDatabaseParamsMap.values()) {
			if (!param.usesMetadataTablesInCustomerDb())
				continue;
			updateInstanceName(param);
		}
	}

	/**
	 * Adds one entry per TS_SOURCES row, mapping source system id to target database name, on top
	 * of any existing entries without clearing them. A row with a null column would make the
	 * ConcurrentHashMap put throw NullPointerException.
	 */
	private void initSubCustomerDbMap(Connection connection) {
		Statement statement = null;
		ResultSet resultSet = null;

		try {
			statement = connection.createStatement();
			resultSet = statement
					.executeQuery("SELECT SRCSYSID, TARGETDBNAME FROM TS_SOURCES");
			while (resultSet.next()) {
				subTargetDbMap.put(resultSet.getString(1),
						resultSet.getString(2));
			}
			resultSet.close();
			// Commits to end the read transaction on the shared metadata connection.
			connection.commit();
		} catch (SQLException e) {
			// SQL failures are wrapped in the unchecked MetadataPbException, so callers do not
			// declare SQLException.
			throw new MetadataPbException(e);
		} finally {
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(statement);
		}
	}

	@Override
	protected void readCustomerDatabaseParams(Connection connection,
			boolean isConfigMode) {
		// read all values from customer database table
		ArrayList<String> dbs = new ArrayList<String>();
		Statement statement = null;
		PreparedStatement paramsStatement = null;
		ResultSet resultSet = null;

		try {
			statement = connection.createStatement();
			resultSet = statement
					.executeQuery("SELECT DISTINCT DATABASE_NAME FROM DATABASE_CONNECTION_INFO");
			while (resultSet.next()) {
				dbs.add(resultSet.getString(1));
			}
			resultSet.close();
			connection.commit();

			// Cleared only after the name query succeeds, so the map is rebuilt from scratch and
			// databases removed from the table disappear from it.
			customerDatabaseParamsMap.clear();

			paramsStatement = connection
					.prepareStatement("SELECT PARAMETER_NAME, PARAMETER_VALUE FROM DATABASE_CONNECTION_INFO WHERE DATABASE_NAME = ?");
			for (int k = 0; k < dbs.size(); k++) {
				String name = dbs.get(k);
				paramsStatement.setString(1, name);
				// resultSet is reused for each name; readCustomerDbParamsFromResultSet closes each
				// one, and the finally block closes whichever was opened last.
				resultSet = paramsStatement.executeQuery();
				CustomerDatabaseParams param = readCustomerDbParamsFromResultSet(
						resultSet, dbs.get(k));
				customerDatabaseParamsMap.put(dbs.get(k), param);
			}
			connection.commit();
		} catch (SQLException e) {
			throw new MetadataPbException(e);
		} finally {
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(paramsStatement);
			DbUtils.closeStatement(statement);
		}

		// Runs after the finally block, so the derived name array and lists are rebuilt from the
		// freshly loaded map only when loading succeeded.
		setDatabaseList();
		// Must follow setDatabaseList, which creates the array read here.
		setCurrentCustomerDatabaseAfterCustomerMapPopulated();
	}

	/**
	 * Picks the database with the highest id, for example "B" when databases is ["A", "B"]; leaves
	 * currentDatabaseName unchanged when there are no databases.
	 */
	private void setCurrentCustomerDatabaseAfterCustomerMapPopulated() {
		if (databases != null) {
			int length = databases.length;
			if (length > 0) {
				currentDatabaseName = databases[length - 1];
			}
		}
	}

	@Override
	protected void setDatabaseList() {
		// Every database id must be unique and lie in 0 to size - 1; an id outside that range
		// throws ArrayIndexOutOfBoundsException, and a duplicate leaves a null slot that is
		// appended as "null".
		int size = customerDatabaseParamsMap.size();
		databases = new String[size];
		String[] users = new String[size];
		String[] schemas = new String[size];

		for (CustomerDatabaseParams param : customerDatabaseParamsMap.values()) {
			int databaseId = param.getDatabaseId();

			databases[databaseId] = param.getName();
			users[databaseId] = param.getUser();
			schemas[databaseId] = param.getSchema();
		}

		listOfDbs = "";
		listOfUsers = "";
		listOfSchemas = "";
		// With three databases the result is A, delimiter, B, delimiter, C: the delimiter goes
		// between entries, never after the last.
		for (int i = 0; i < size; i++) {
			listOfDbs += databases[i];
			listOfUsers += users[i];
			listOfSchemas += schemas[i];

			if (i < size - 1) {
				listOfDbs += MULTI_DB_DELIMITER;
				listOfUsers += MULTI_DB_DELIMITER;
				listOfSchemas += MULTI_DB_DELIMITER;
			}
		}
	}

	/**
	 * Turns the rows of one database's name/value parameter query into a CustomerDatabaseParams;
	 * unknown parameter names are ignored, and an absent parameter keeps the default set below.
	 */
	private CustomerDatabaseParams readCustomerDbParamsFromResultSet(
			ResultSet resultSet, String dbName) throws SQLException {
		// initialize the values
		int databaseId = 0;
		String installDir = null;
		String instance = null;
		boolean isDatabaseDefined = false;
		// Starts from the queried database name, so the result is null only when a
		// customer_database_name row holds SQL NULL.
		String name = dbName;
		String host = null;
		String port = null;
		Properties advancedParams = null;
		String user = null;
		String password = null;
		String schema = null;
		String oraTnsName = null;
		String oraTnsDescription = null;
		boolean oraSid = false;
		String sybaseOcs = null;
		String ifmxSvrName = null;
		String ifmxConnectionManagerGroupName = null;
		String ifmxSqlhFile = null;
		String solidServerName = null;
		String netezzaServerName = null;
		boolean readOnlyDbAccess = false;
		boolean archiveOnly = false;
		String dsJobPath = null;
		String connectionUrl = null;
		String driverClassName = null;
		// Encoding fields without a row take the default values of the matching TsProperties
		// definitions; the numeric defaults are stored as Long and narrowed to int.
		int database_national_native_default_character_encoding_internal_id = ((Long) (TsProperties.DETECTED_NATIONAL_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_ID
				.getDefaultValue())).intValue();
		String database_national_native_default_character_encoding_internal_name = (String) (TsProperties.DETECTED_NATIONAL_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_NAME
				.getDefaultValue());
		String database_default_national_character_encoding = (String) (TsProperties.USER_OVERRIDE_DATABASE_DEFAULT_NATIONAL_CHARACTER_ENCODING
				.getDefaultValue());
		String database_default_national_character_encoding_internal = (String) (TsProperties.DETECTED_DATABASE_DEFAULT_NATIONAL_CHARACTER_ENCODING
				.getDefaultValue());
		String database_default_character_encoding_internal = (String) (TsProperties.DETECTED_DATABASE_DEFAULT_CHARACTER_ENCODING
				.getDefaultValue());
		String database_default_character_encoding = (String) (TsProperties.USER_OVERRIDE_DATABASE_DEFAULT_CHARACTER_ENCODING
				.getDefaultValue());
		int database_native_default_character_encoding_internal_id = ((Long) (TsProperties.DETECTED_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_ID
				.getDefaultValue())).intValue();
		String database_native_default_character_encoding_internal_name = (String) (TsProperties.DETECTED_NATIVE_DATABASE_DEFAULT_CHARACTER_ENCODING_NAME
				.getDefaultValue());
		int database_nchar_size = ((Long) TsProperties.DATABASE_NCHAR_SIZE
				.getDefaultValue()).intValue();

		// read the values from the result set
		while (resultSet.next()) {
			// One row per parameter; if a name appears twice, the later row overwrites the earlier
			// value.
			String propName = resultSet.getString(1);
			String propValue = resultSet.getString(2);

			if ("customer_database_id".equals(propName))
				databaseId = Integer.parseInt(propValue);
			else if ("customer_database_install_dir".equals(propName))
				installDir = propValue;
			else if ("customer_database_instance".equals(propName))
				instance = propValue;
			else if ("customer_database_defined".equals(propName))
				isDatabaseDefined = Boolean.parseBoolean(propValue);
			else if ("customer_database_name".equals(propName))
				name = propValue;
			else if ("customer_database_host".equals(propName))
				host = propValue;
			else if ("customer_database_port".equals(propName))
				port = propValue;
			else if ("customer_database_advanced_params".equals(propName)) {
				// Reads the format written by setCustomerDatabaseParameters, one key=value per
				// line; empty lines are skipped and only the first "=" splits, so "a=b=c" gives
				// key "a" and value "b=c".
				String[] props = propValue.split("\n");
				advancedParams = new Properties();
				for (int i = 0; i < props.length; i++) {
					String prop = props[i];
					if (!prop.isEmpty()) {
						String[] propElements = prop.split("=", 2);
						assert propElements.length == 2 : "error decoding advanced parameters";
						advancedParams.put(propElements[0], propElements[1]);
					}
				}
			} else if ("customer_database_user".equals(propName)) {
				try {
					// Stored encrypted and encoded by setCustomerDatabaseParameters; a decryption
					// failure is treated as a broken invariant and escalated as
					// NecessityException.
					user = TsEncryptor.decodeAndDecrypt(propValue);
				} catch (TsDecryptionException e) {
					throw new NecessityException(e);
				}
			} else if ("customer_database_password".equals(propName)) {
				try {
					password = TsEncryptor.decodeAndDecrypt(propValue);
				} catch (TsDecryptionException e) {
					throw new NecessityException(e);
				}
			} else if ("metadata_schema".equals(propName)) {
				schema = propValue;
			} else if ("oracle_tns_name".equals(propName)) {
				oraTnsName = propValue;
			} else if ("oracle_tns_description".equals(propName)) {
				oraTnsDescription = propValue;
			} else if ("oracle_name_sid".equals(propName)) {
				// Any value starting with t, T, y or Y counts as true, so the stored "true" as
				// well as "yes" or "Y" match; everything else, including "false", is false.
				oraSid = propValue.matches("[tTyY].*");
			} else if ("sybase_ocs".equals(propName)) {
				sybaseOcs = propValue;
			} else if ("informix_svrname".equals(propName)) {
				ifmxSvrName = propValue;
			} else if ("informix_connection_manager_group".equals(propName)) {
				ifmxConnectionManagerGroupName = propValue;
			} else if ("informix_sqlh_file".equals(propName)) {
				ifmxSqlhFile = propValue;
			} else if ("netezza_servername".equals(propName)) {
				netezzaServerName = propValue;
			} else if ("read_only_access_to_db".equals(propName)) {
				// Boolean.valueOf is true only for "true" ignoring case; the value written back by
				// setCustomerDatabaseParameters is "true" or "false".
				readOnlyDbAccess = Boolean.valueOf(propValue);
			} else if ("oracle_archive_logs_only".equals(propName)) {
				archiveOnly = Boolean.valueOf(propValue);
			} else if ("dsjob_path".equals(propName)) {
				dsJobPath = propValue;
			} else if ("connection_url".equals(propName)) {
				connectionUrl = propValue;
			} else if ("driver_class_name".equals(propName)) {
				driverClassName = propValue;
			} else if ("database_national_native_default_character_encoding_internal_id"
					.equals(propName))
				database_national_native_default_character_encoding_internal_id = Integer
						.parseInt(propValue);
			else if ("database_national_native_default_character_encoding_internal_name"
					.equals(propName))
				database_national_native_default_character_encoding_internal_name = propValue;
			else if ("database_default_national_character_encoding"
					.equals(propName))
				database_default_national_character_encoding = propValue;
			else if ("database_default_national_character_encoding_internal"
					.equals(propName))
				database_default_national_character_encoding_internal = propValue;
			else if ("database_default_character_encoding_internal"
					.equals(propName))
				database_default_character_encoding_internal = propValue;
			else if ("database_default_character_encoding".equals(propName))
				database_default_character_encoding = propValue;
			else if ("database_native_default_character_encoding_internal_id"
					.equals(propName))
				database_native_default_character_encoding_internal_id = Integer
						.parseInt(propValue);
			else if ("database_native_default_character_encoding_internal_name"
					.equals(propName))
				database_native_default_character_encoding_internal_name = propValue;
			else if ("database_nchar_size".equals(propName)) {
				// A non-numeric value throws NumberFormatException out of this method, as for the
				// other numeric parameters.
				database_nchar_size =Integer.parseInt(propValue);
			}
		}
		// Closed here so the caller can reuse the variable for the next database's query.
		resultSet.close();

		// create the parameter object
		if (name != null) {
			// The constructor argument after schema is always passed as null from this reader.
			return new CustomerDatabaseParams(databaseId, installDir, instance,
					name, host, port, advancedParams, user, password, schema,
					null, oraTnsName, oraTnsDescription, oraSid, sybaseOcs,
					ifmxSvrName, ifmxConnectionManagerGroupName, ifmxSqlhFile,
					netezzaServerName, readOnlyDbAccess, archiveOnly,
					dsJobPath, connectionUrl, driverClassName,
					database_national_native_default_character_encoding_internal_id,
					database_national_native_default_character_encoding_internal_name,
					database_default_national_character_encoding,
					database_default_national_character_encoding_internal,
					database_default_character_encoding_internal,
					database_default_character_encoding,
					database_native_default_character_encoding_internal_id,
					database_native_default_character_encoding_internal_name,
					database_nchar_size);
		} else {
			return null;
		}
	}

	@Override
	public String getAllDatabaseNames() {
		// Delimiter-joined names in id order as of the last setDatabaseList; empty before any
		// load.
		return listOfDbs;
	}

	@Override
	public String getAllUserNames() {
		return listOfUsers;
	}

	@Override
	public String getAllSchemaNames() {
		return listOfSchemas;
	}

	/* Always true for the multiple database manager */
	@Override
	public boolean isMultipleDbMetadataManager() {
		return true;
	}

	/**
	 * Returns true if at least one customer database is defined.
	 */
	@Override
	public boolean isCustomerDatabaseDefined() {
		// The map is empty until customer databases are loaded, so this is false before the first
		// read.
		assertDatabaseStartCalled();
		return !getCustomerDatabaseParamsMap().isEmpty();
	}

	@Override
	public MetadataStatus checkMetadata() throws SQLException,
			CustomerDatabaseException {
		assertDatabaseStartCalled();
		MetadataStatus result = new MetadataStatus();
		// nothing to check when no customer database is defined
		if (!isCustomerDatabaseDefined()) {
			result.setCorrupted(false);
			return result;
		}
		String pbInstanceId = TsProperties.getInstanceId();
		CustomerDbMetadataInfo customerDatabaseMetadataInfo;
		result.setCorrupted(false);
		// Each database that keeps metadata tables in the customer database is opened, read and
		// compared against this instance's id; the rest are skipped.
		for (CustomerDatabaseParams param : customerDatabaseParamsMap.values()) {
			if (!param.usesMetadataTablesInCustomerDb())
				continue;
			String schema = param.getSchema();
			Connection dbConnection = null;
			CustomerDatabaseParams[] customerDatabaseParamsArray = { param };
			dbConnection = openCustomerDbConnection(
					customerDatabaseParamsArray, "Metadata Check");
			customerDatabaseMetadataInfo = getCustomerDatabaseMetadataInfo(
					param, dbConnection, schema);
			dbConnection.close();
			// compare ids
			if (!pbInstanceId.equals(customerDatabaseMetadataInfo.getId())) {
				result.setCorrupted(true);
				result.setDetailedMessage(getDetailedErrorMesssage(customerDatabaseMetadataInfo));
			}
		}
		return result;
	}

	/**
	 * Removes every stored parameter row of the database and returns the id it had, or -1 when no
	 * customer_database_id row exists.
	 */
	private int deleteOldDatabaseConnectionInfo(MetadataModel model,
			String databasename) {
		// Find the id that might be used by this database name before
		DatabaseConnectionInfo info = model
				.getDatabaseConnectionInfoModel().queryByParameter(databasename,
						"customer_database_id");

		if (info != null) {
			// The stored id is parsed before the rows are deleted, so re-saving an existing
			// database keeps its id.
			int oldId = Integer.parseInt(info.getParameterValue());
			model
					.getDatabaseConnectionInfoModel()
					.deleteByDatabaseName(
							databasename);
			return oldId;
		}
		return -1;
	}

	@Override
	public void setCustomerDatabaseParameters(
			CustomerDatabaseParams customerDatabaseParams) {
		// Replaces every stored parameter of one database by deleting its rows and inserting a
		// complete new set, then commits once.
		assertDatabaseStartCalled();
		// insert the information into the metadata database
		NotSynchronizedMetadataModel model = new NotSynchronizedMetadataModel();
		try {
			// Created outside the lock but used inside it only when a new id must be allocated.
			SystemParamDM tsSysParamMdTable = new SystemParamDM();

			// Held so the delete, id allocation and inserts of concurrent calls do not interleave
			// on the same database rows.
			synchronized (LOCK) {
				// Delete the old entry
				String databasename = customerDatabaseParams.getName();
				int oldId = deleteOldDatabaseConnectionInfo(model,
						databasename);
				// Insert the new entry
				insertOneDatabaseConnectionProperty(model, databasename,
						"customer_database_id", oldId >= 0 ? String
								.valueOf(oldId) : String
								.valueOf(tsSysParamMdTable
										.getThenIncrementDbId(model)));

				// Each property goes in as its own row; the key strings here must match the names
				// read back in readCustomerDbParamsFromResultSet.
				insertOneDatabaseConnectionProperty(model, databasename,
						"customer_database_install_dir",
						customerDatabaseParams.getInstallDir());

				insertOneDatabaseConnectionProperty(model, databasename,
						"customer_database_instance",
						customerDatabaseParams.getInstance());

				insertOneDatabaseConnectionProperty(model, databasename,
						"customer_database_defined", "true");

				insertOneDatabaseConnectionProperty(model, databasename,
						"customer_database_host",
						customerDatabaseParams.getHost());

				insertOneDatabaseConnectionProperty(model, databasename,
						"customer_database_port",
						customerDatabaseParams.getPort());

				Properties advancedParams = customerDatabaseParams
						.getAdvancedParams();
				// Written as key=value lines, each ending in a newline, for example "a=1\nb=2\n",
				// the format that readCustomerDbParamsFromResultSet splits again; null params
				// become an empty string.
				String advancedParamsString = "";
				if (advancedParams != null) {
					StringBuilder builder = new StringBuilder(
							advancedParamsString);
					for (Map.Entry<Object, Object> entry : advancedParams
							.entrySet()) {
						builder.append(entry.getKey());
						builder.append("=");
						builder.append(entry.getValue());
						builder.append("\n");
					}
					advancedParamsString = builder.toString();
				}
				insertOneDatabaseConnectionProperty(model, databasename,
						"customer_database_advanced_params",
						advancedParamsString);
				String user = customerDatabaseParams.getUser();
				if (user != null) {
					// Encrypted then encoded, the reverse of decodeAndDecrypt on read; null stays
					// null and is stored as an empty string.
					user = TsEncryptor.encryptAndEncode(user);
				}

				insertOneDatabaseConnectionProperty(model, databasename,
						"customer_database_user", user);

				String password = customerDatabaseParams.getPassword();
				if (password != null) {
					password = TsEncryptor.encryptAndEncode(password);
				}

				insertOneDatabaseConnectionProperty(model, databasename,
						"customer_database_password", password);
				insertOneDatabaseConnectionProperty(model, databasename,
						"metadata_schema", customerDatabaseParams.getSchema());
				insertOneDatabaseConnectionProperty(model, databasename,
						"oracle_tns_name",
						customerDatabaseParams.getOraTnsName());
				insertOneDatabaseConnectionProperty(model, databasename,
						"oracle_tns_description",
						customerDatabaseParams.getOraTnsDescription());
				// Stored as "true" or "false", which the reader's t/y prefix check maps back to
				// the same boolean.
				insertOneDatabaseConnectionProperty(model, databasename,
						"oracle_name_sid", String
								.valueOf(customerDatabaseParams.isOraSid()));
				insertOneDatabaseConnectionProperty(model, databasename,
						"sybase_ocs", customerDatabaseParams.getSybaseOcs());
				insertOneDatabaseConnectionProperty(model, databasename,
						"informix_svrname", customerDatabaseParams
								.getIfmxSvrName());

				insertOneDatabaseConnectionProperty(model, databasename,
						"informix_connection_manager_group",
						customerDatabaseParams
								.getIfmxConnectionManagerGroupName());
				insertOneDatabaseConnectionProperty(model, databasename,
						"informix_sqlh_file", customerDatabaseParams
								.getIfmxSqlhFile());
				insertOneDatabaseConnectionProperty(model, databasename,
						"netezza_servername", customerDatabaseParams
								.getNetezzaServerName());
				insertOneDatabaseConnectionProperty(model, databasename,
						"read_only_access_to_db", String
								.valueOf(customerDatabaseParams
										.getReadOnlyAccessToDb()));
				insertOneDatabaseConnectionProperty(model, databasename,
						"oracle_archive_logs_only", String
								.valueOf(customerDatabaseParams
										.getArchiveOnlyMode()));
				insertOneDatabaseConnectionProperty(model, databasename,
						"dsjob_path", customerDatabaseParams.getDsJobPath());
				insertOneDatabaseConnectionProperty(model, databasename,
						"connection_url", customerDatabaseParams
								.getConnectionUrl());

				insertOneDatabaseConnectionProperty(model, databasename,
						"driver_class_name", customerDatabaseParams
								.getDriverClassName());
				insertOneDatabaseConnectionProperty(model, databasename,
						"database_national_native_default_character_encoding_internal_id",
						String
								.valueOf(customerDatabaseParams
										.getDatabaseNationalNativeDefaultCharacterEncodingInternalId()));
				insertOneDatabaseConnectionProperty(model, databasename,
						"database_national_native_default_character_encoding_internal_name",
						customerDatabaseParams
								.getDatabaseNationalNativeDefaultCharacterEncodingInternalName());
				insertOneDatabaseConnectionProperty(model, databasename,
						"database_default_national_character_encoding",
						customerDatabaseParams
								.getDatabaseDefaultNationalCharacterEncoding());
				insertOneDatabaseConnectionProperty(model, databasename,
						"database_default_national_character_encoding_internal",
						customerDatabaseParams
								.getDatabaseDefaultNationalCharacterEncodingInternal());
				insertOneDatabaseConnectionProperty(model, databasename,
						"database_default_character_encoding_internal",
						customerDatabaseParams
								.getDatabaseDefaultCharacterEncodingInternal());
				insertOneDatabaseConnectionProperty(model, databasename,
						"database_default_character_encoding",
						customerDatabaseParams
								.getDatabaseDefaultCharacterEncoding());
				insertOneDatabaseConnectionProperty(model, databasename,
						"database_native_default_character_encoding_internal_id",
						String
								.valueOf(customerDatabaseParams
										.getDatabaseNativeDefaultCharacterEncodingInternalId()));
				insertOneDatabaseConnectionProperty(model, databasename,
						"database_native_default_character_encoding_internal_name",
						customerDatabaseParams
								.getDatabaseNativeDefaultCharacterEncodingInternalName());
				insertOneDatabaseConnectionProperty(model, databasename,
						"database_nchar_size",
						String
								.valueOf(customerDatabaseParams
										.getDatabaseNcharSize()));
				// Commits only after all rows are inserted, so a failure part way never commits a
				// partial set; the finally block closes the model either way.
				model.commit();
			}
		} finally {
			model.close();
		}
	}

	/**
	 * Stores a null value as an empty string, so empty and absent values read back the same way.
	 */
	private void insertOneDatabaseConnectionProperty(MetadataModel metadataModel,String dbName,
			String propertyName, String propertyValue) {
		DatabaseConnectionInfo row = new DatabaseConnectionInfo();
		row.setDatabaseName(dbName);
		row.setParameterName(propertyName);
		row.setParameterValue(propertyValue==null?"":propertyValue);
		metadataModel.getDatabaseConnectionInfoModel().insert(row);
	}

	@Override
	public boolean setNewCustomerDatabase(MetadataModel metadataModel,
			CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings,
			UserInteractions commitConfirmation)
			throws CustomerDatabaseException, MigrationException,
			AgentException {
		// Each of the four joined fields is split on the delimiter and entry i of each describes
		// database i; all four getters must return non-null.
		assertDatabaseStartCalled();
		/* Each value holds the entries of all databases joined by the delimiter */
		String[] dbnameArray = customerDatabaseParams.getName().split(
				MULTI_DB_DELIMITER);
		// Because split drops trailing empty pieces, users "u1" + delimiter + "" yields one entry,
		// not two, and fails the length check for two databases.
		String[] users = customerDatabaseParams.getUser().split(MULTI_DB_DELIMITER);
		String[] passwords = customerDatabaseParams.getPassword().split(
				MULTI_DB_DELIMITER);
		String[] schemas = customerDatabaseParams.getSchema().split(MULTI_DB_DELIMITER);

		// Mismatched counts mean a database lacks a user, password or schema, so nothing is
		// configured.
		if (!areDataLengthsEqual(dbnameArray, users, passwords, schemas)) {
			throw new CustomerDatabaseException(new LocalizableString(
					ResourceKey.MultiDb_MultiDbDataIsMissing));
		}

		for (int i = 0; i < dbnameArray.length; i++) {
			// Each database gets a clone carrying the shared settings plus its own name, user,
			// password and schema.
			CustomerDatabaseParams newCustomerDatabaseParams = customerDatabaseParams
					.clone();
			newCustomerDatabaseParams.setDbName(dbnameArray[i]);
			newCustomerDatabaseParams.setUser(users[i]);
			newCustomerDatabaseParams.setPassword(passwords[i]);
			newCustomerDatabaseParams.setSchemaName(schemas[i]);
			CustomerDatabaseParams[] customerDatabaseParamsArray = { newCustomerDatabaseParams };

			Connection dbConnection = openCustomerDbConnection(
					customerDatabaseParamsArray, "ConfigAccess");
			try {
				handleNewCustomerDatabase(metadataModel, dbConnection,
						newCustomerDatabaseParams, warnings,
						commitConfirmation);
				// Set after each successful database, so after the loop the last database in the
				// input becomes current; a failure stops the loop and earlier databases stay
				// configured.
				TsProperties.setCurrentDatabaseName(dbnameArray[i]);

			} catch (CdcException e) {
				throw new AgentException(e);
			} finally {
				// The per-database connection is closed whether or not configuration succeeded.
				DbUtils.closeConnection(dbConnection);
			}
		}
		return true;
	}

	@Override
	public CustomerDatabaseParams getCustomerDatabaseParamsForDb(String dbname) {
		return customerDatabaseParamsMap.get(dbname);
	}

	@Override
	public CustomerDatabaseParams getTargetCustomerDatabaseParamsForSub(
			String subName) {
		// Two lookups: subscription to target database name, then name to params; an unmapped
		// subscription looks up a null key.
		return customerDatabaseParamsMap.get(subTargetDbMap.get(subName));
	}

	@Override
	public String getTargetDatabaseNameForSub(String subName) {
		return subTargetDbMap.get(subName);
	}

	@Override
	public String getTargetDatabaseNameForSubDuringConfig(String subName) {
		// During configuration a subscription not yet mapped is assumed to target the current
		// database.
		if (subTargetDbMap.containsKey(subName))
			return subTargetDbMap.get(subName);
		else
			return currentDatabaseName;
	}

	@Override
	public String[] getAllDatabaseNameArray() {
		// Returns the live array, indexed by database id.
		return this.databases;
	}

	@Override
	public CustomerDatabaseParams getCustomerDatabaseParams() {
		// A remote reader takes params from its agent environment rather than from the loaded map.
		if (TSUtils.isRemoteReader()) {
			return AgentEnvironment.getEnvironment()
					.getCustomerDatabaseParams();
		}

		assertDatabaseStartCalled();
		// Requires a current database name; an unset name finds no params.
		return getCustomerDatabaseParamsForDb(currentDatabaseName);
	}

	@Override
	public void setRecoveryParams(CustomerDatabaseParams customerDatabaseParams)
			throws CustomerDatabaseException {
		// A null argument leaves the recovery map untouched.
		if (customerDatabaseParams != null) {
			String[] names = customerDatabaseParams.getName().split(
					MULTI_DB_DELIMITER);
			String[] users = customerDatabaseParams.getUser().split(
					MULTI_DB_DELIMITER);
			String[] passwords = customerDatabaseParams.getPassword().split(
					MULTI_DB_DELIMITER);
			String[] schemas = customerDatabaseParams.getSchema().split(
					MULTI_DB_DELIMITER);

			if (!areDataLengthsEqual(names, users, passwords, schemas)) {
				throw new CustomerDatabaseException(new LocalizableString(
						ResourceKey.MultiDb_MultiDbDataIsMissing));
			}

			// Splits the joined fields the same way as setNewCustomerDatabase and stores one clone
			// per database name, replacing any earlier recovery entry for that name.
			for (int i = 0; i < names.length; i++) {
				CustomerDatabaseParams newParam = customerDatabaseParams
						.clone();
				newParam.setDbName(names[i]);
				newParam.setUser(users[i]);
				newParam.setPassword(passwords[i]);
				newParam.setSchemaName(schemas[i]);
				recoveryCustomerDatabaseParamsMap.put(names[i], newParam);
			}
		}
	}

	/**
	 * Only the counts are compared; entries with empty content are not detected here.
	 */
	private boolean areDataLengthsEqual(String[] names, String[] users,
			String[] passwords, String[] schemas) {
		return names.length == users.length && users.length == passwords.length
				&& passwords.length == schemas.length;
	}

	@Override
	public void subscriptionDeleted(boolean isSource, String subscription,
			MetadataModel metadataModel) throws AgentException {
		// The base class handles the deletion first; the mapping is then dropped so later lookups
		// for that subscription find no target.
		super.subscriptionDeleted(isSource, subscription, metadataModel);
		subTargetDbMap.remove(subscription);
	}

	@Override
	public void addSubDbMapping(String newName, String targetdbname) {
		// A null name or target is rejected by ConcurrentHashMap with NullPointerException.
		subTargetDbMap.put(newName, targetdbname);
	}

	@Override
	public void validateDatabaseToSubscriptionMapping(String currentDb,
			String subName) throws AgentException {
		// The check is skipped when either side is unknown.
		boolean knull = (currentDb == null || subName == null);
		if (knull)
			return;
		String supposedDb = subTargetDbMap.get(subName);
		// A subscription without a mapping gives supposedDb null, which never equals currentDb, so
		// it is reported as a wrong mapping.
		if (!currentDb.equals(supposedDb))
			throw new AgentException(new LocalizableString(
					ResourceKey.WrongDbToSubMapping, new Object[] { subName,
							currentDb, supposedDb }));
	}

	@Override
	protected boolean detectDatabaseEncoding(
			CustomerDatabaseParams customerDatabaseParams,
			List<LocalizableString> warnings,
			UserInteractions userInteractions, TsEnvironment environment)
			throws EnvironmentUserException {
		// The default and national phases run independently: an unsupported encoding in one is
		// recorded rather than thrown, so the other phase still runs and handleEncodingOverride
		// sees both outcomes.
		UnsupportedEncodingException defaultDatabaseException = null;
		UnsupportedEncodingException defaultNationalDatabaseException = null;
		Connection dbConnection = null;
		try {
			dbConnection = environment.openCustomerDatabaseConnection(
					customerDatabaseParams, "JDBC Driver Encoding");
			try {
				String dbEncoding = environment.getDbEncoding(
						customerDatabaseParams, warnings);
				// Records the detected encoding in both the params map and the encoding scheme
				// map, then mirrors it on the passed params object.
				setDetectedDatabaseDefaultEncoding(
						customerDatabaseParams.getName(), dbEncoding);
				customerDatabaseParams
						.setDatabaseDefaultCharacterEncodingInternal(dbEncoding);
				environment.loadJdbcDriverEncoding(customerDatabaseParams,
						warnings);
			} catch (TsPropertyException e) {
				// A TsPropertyException here breaks the rule that detection yields only valid
				// encodings or the two recorded exception types, so it is escalated.
				throw new NecessityException(
						"Encoding Detection can only provide valid encodings. Otherwise the code should throw UnmappedEncodingException or JvmUnsupportedEncodingException",
						e);
			} catch (UnmappedEncodingException e) {
				defaultDatabaseException = e;
			} catch (JvmUnsupportedEncodingException e) {
				defaultDatabaseException = e;
			}
			try {
				String dbNationalEncoding = environment
						.getDbNationalEncoding(customerDatabaseParams, warnings);
				setDetectedDatabaseDefaultNationalEncoding(
						customerDatabaseParams.getName(),
						dbNationalEncoding);
				customerDatabaseParams
						.setDatabaseDefaultNationalCharacterEncodingInternal(dbNationalEncoding);
				environment.loadJdbcDriverNationalEncoding(
						customerDatabaseParams, warnings);
			} catch (TsPropertyException e) {
				throw new NecessityException(
						"Encoding Detection can only provide valid encodings. Otherwise the code should throw UnmappedEncodingException or JvmUnsupportedEncodingException",
						e);
			} catch (UnmappedEncodingException e) {
				defaultNationalDatabaseException = e;
			} catch (JvmUnsupportedEncodingException e) {
				defaultNationalDatabaseException = e;
			}
			// A false result, presumably the user declining the override, aborts before the native
			// encodings are recorded.
			if (!handleEncodingOverride(defaultDatabaseException,
					defaultNationalDatabaseException, userInteractions,
					environment, warnings, customerDatabaseParams)) {
				return false;
			}
			setDatabaseNativeDetectedEncoding(environment,
					customerDatabaseParams, warnings);
		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} finally {
			// Closes the detection connection on every path, including the early false return.
			DbUtils.closeConnection(dbConnection);
		}
		return true;
	}

	@Override
	protected void setImplicitDbEncoding(
			CustomerDatabaseParams customerDatabaseParams) {
		try {
			// Detects without user interaction or warnings, passing null for the warning list.
			String dbEncoding = TsEnvironment.getEnvironment()
					.getDbEncoding(customerDatabaseParams, null);
			setDetectedDatabaseDefaultEncoding(
					customerDatabaseParams.getName(), dbEncoding);
			customerDatabaseParams
					.setDatabaseDefaultCharacterEncodingInternal(dbEncoding);
			String nationalEncoding = TsEnvironment.getEnvironment()
					.getDbNationalEncoding(customerDatabaseParams, null);
			setDetectedDatabaseDefaultNationalEncoding(
					customerDatabaseParams.getName(),
					nationalEncoding);
			customerDatabaseParams
					.setDatabaseDefaultNationalCharacterEncodingInternal(nationalEncoding);
		} catch (TsPropertyException e) {
			throw new NecessityException(e);
		} catch (EnvironmentUserException e) {
			throw new NecessityException(e);
		}
	}

	@Override
	public void propertyChanged(TsPropertyDef propertyDef,
			String subscription, DbTableName table, Object oldValue,
			Object newValue) throws TsPropertyChangeVetoedException {
		if (propertyDef == TsProperties.CURRENT_DATABASE_NAME) {
			// Keeps the cached current database in step with the property, whoever changed it.
			currentDatabaseName = (String) newValue;
			Trace.traceAlways("current_database_name=" + currentDatabaseName);
		}
	}

	@Override
	public void checkAuthentication(String user, String password, String dbName)
			throws AgentException {
		// A null dbName means every defined database is checked in id order, and the first failure
		// throws.
		if (dbName == null) {
			for (int i = 0; i < databases.length; i++) {
				checkAuthentication(user, password,
						getCustomerDatabaseParamsForDb(databases[i]));
			}
		} else {
			checkAuthentication(user, password,
					getCustomerDatabaseParamsForDb(dbName));
		}
	}

	/* Changes the values for OLD and NEW names in the maps */
	@Override
	public void subscriptionNameChanged(boolean isSource, String oldName,
			String newName, MetadataModel metadataModel) {
		super.subscriptionNameChanged(isSource, oldName, newName, metadataModel);
		// Only target subscriptions appear in subTargetDbMap, so source renames change nothing
		// here.
		if (!isSource) {
			String dbName = subTargetDbMap.get(oldName);
			subTargetDbMap.remove(oldName);
			// Skipped when the old name was unmapped, since ConcurrentHashMap rejects null values.
			if (dbName != null)
				subTargetDbMap.put(newName, dbName);
		}
	}

	/**
	 * Set database NCHAR size
	 * 
	 * @throws TsPropertyException
	 *             if error persisting value occurs
	 */
	@Override
	public void setDatabaseNCharSize(String databaseName, int size)
			throws TsPropertyException {
		// Changes only the in-memory params; these setters do not write DATABASE_CONNECTION_INFO.
		customerDatabaseParamsMap.get(databaseName).setDatabaseNcharSize(size);
	}

	/**
	 * Get database NCHAR size
	 * 
	 * @return database NCHAR size
	 */
	@Override
	public int getDatabaseNCharSize(String databaseName) {
		return customerDatabaseParamsMap.get(databaseName).getDatabaseNcharSize();
	}

	/**
	 * Set database Native default encoding Id.
	 * 
	 * @throws TsPropertyException
	 *             if error persisting value occurs
	 */
	@Override
	public void setDetectedNativeDatabaseDefaultEncodingId(String databaseName,
			int encodingId) throws TsPropertyException {
		customerDatabaseParamsMap.get(databaseName)
				.setDatabaseNativeDefaultCharacterEncodingInternalId(encodingId);
	}

	/**
	 * Get database Native default encoding Id.
	 * 
	 * @return Encoding Id
	 */
	@Override
	public int getDetectedNativeDatabaseDefaultEncodingId(String databaseName) {
		return customerDatabaseParamsMap.get(databaseName)
				.getDatabaseNativeDefaultCharacterEncodingInternalId();
	}

	/**
	 * Set database Nnative default national encoding Id.
	 * 
	 * @throws TsPropertyException
	 *             if error persisting value occurs
	 */
	@Override
	public void setNationalDetectedNativeDatabaseDefaultEncodingId(
			String databaseName, int encodingId) throws TsPropertyException {
		customerDatabaseParamsMap.get(databaseName)
				.setDatabaseNationalNativeDefaultCharacterEncodingInternalId(
						encodingId);
	}

	/**
	 * Get database Nnative default national encoding Id.
	 * 
	 * @return Encoding Id
	 */
	@Override
	public int getNationalNativeDatabaseDefaultEncodingId(String databaseName) {
		return customerDatabaseParamsMap.get(databaseName)
				.getDatabaseNationalNativeDefaultCharacterEncodingInternalId();
	}

	/**
	 * Set database Native detected default encoding name.
	 * 
	 * @throws TsPropertyException
	 *             if error persisting value occurs
	 */
	@Override
	public void setDetectedNativeDatabaseDefaultEncodingName(
			String databaseName, String encodingName)
			throws TsPropertyException {
		customerDatabaseParamsMap.get(databaseName)
				.setDatabaseNativeDefaultCharacterEncodingInternalName(
						encodingName);
	}

	/**
	 * Get database Native detected default encoding name.
	 * 
	 * @return Encoding Name
	 */
	@Override
	public String getDetectedNativeDatabaseDefaultEncodingName(
			String databaseName) {
		return customerDatabaseParamsMap.get(databaseName)
				.getDatabaseNativeDefaultCharacterEncodingInternalName();
	}

	/**
	 * Get database Native detected default national encoding name.
	 * 
	 * @return Encoding Name
	 */
	@Override
	public String getNationalNativeDatabaseDefaultEncodingName(
			String databaseName) {
		return customerDatabaseParamsMap.get(databaseName)
				.getDatabaseNationalNativeDefaultCharacterEncodingInternalName();
	}

	@Override
	public void setNationalDetectedNativeDatabaseDefaultEncodingName(
			String databaseName, String encodingName)
			throws TsPropertyException {
		customerDatabaseParamsMap.get(databaseName)
				.setDatabaseNationalNativeDefaultCharacterEncodingInternalName(
						encodingName);
	}

	@Override
	public String getDatabaseDefaultEncoding(String databaseName) {
		// The user override wins; an empty override falls back to the detected internal encoding.
		String encoding = customerDatabaseParamsMap.get(databaseName)
				.getDatabaseDefaultCharacterEncoding();
		if (encoding == null || encoding.isEmpty()) {
			encoding = customerDatabaseParamsMap
					.get(databaseName).getDatabaseDefaultCharacterEncodingInternal();
		}
		// Both empty or null means no usable encoding, which is treated as a broken invariant
		// rather than a default.
		if ( null != encoding && !encoding.isEmpty() ) {
			return encoding;
		} else {
			throw new NecessityException("The default database encoding is null or not detected in the internal metadata");
		}

	}

	@Override
	public String getDatabaseDefaultNationalEncoding(String databaseName) {
		// Same precedence as the default encoding, but an empty or null result is returned as is;
		// initEncodingInfo then falls back to the default encoding.
		String encoding = customerDatabaseParamsMap.get(databaseName).getDatabaseDefaultNationalCharacterEncoding();
		if (encoding == null || encoding.isEmpty()) {
			encoding = customerDatabaseParamsMap.get(databaseName)
					.getDatabaseDefaultNationalCharacterEncodingInternal();
		}
		return encoding;
	}

	@Override
	public void setDetectedDatabaseDefaultEncoding(String databaseName, String encoding)
			throws TsPropertyException {
		// Updates the params and replaces the cached scheme so getters see the new encoding at
		// once; initEncodingInfo rebuilds these entries from the params later.
		customerDatabaseParamsMap.get(databaseName)
				.setDatabaseDefaultCharacterEncodingInternal(encoding);
		// WARNING: Is is wrong to set collation sensitivity to
		// TRUE all the time!
		databaseDefaultEncodingSchemeMap.put(databaseName,
				new EncodingScheme((byte) 1, true, encoding,
						true));
	}

	@Override
	public void setDetectedDatabaseDefaultNationalEncoding(
			String databaseName, String encoding)
			throws TsPropertyException {
		customerDatabaseParamsMap.get(databaseName)
				.setDatabaseDefaultNationalCharacterEncodingInternal(encoding);
		// Only null falls back to the default encoding's name here; an empty string is kept as
		// given. When no default scheme exists yet, the national scheme is built with null.
		String databaseDefaultNationalEncoding = encoding;
		if (databaseDefaultNationalEncoding == null) {
			EncodingScheme databaseDefaultEncodingScheme = databaseDefaultEncodingSchemeMap
					.get(databaseName);
			if (databaseDefaultEncodingScheme != null)
				databaseDefaultNationalEncoding = databaseDefaultEncodingScheme
						.getEncodingName();
		}
		databaseDataNationalEncodingSchemeMap.put(databaseName,
				new EncodingScheme((byte) 1, true,
						databaseDefaultNationalEncoding, true));
	}

	@Override
	public int getDbIdFromSubscriptionName(String subName) {
		// Resolves through the subscription's target database; an unmapped subscription has no
		// params to read an id from.
		return getTargetCustomerDatabaseParamsForSub(subName).getDatabaseId();
	}

	@Override
	public int getDbIdFromDbName(String dbName) {
		return getCustomerDatabaseParamsForDb(dbName).getDatabaseId();
	}

	@Override
	public void addNewDbToPendingDbs(CustomerDatabaseParams dbParams) {
		if (dbParams != null) {
			// Only names not already loaded become pending, so an already defined database is
			// never listed as pending.
			String[] dbs = dbParams.getName().split(MULTI_DB_DELIMITER);
			for (String db : dbs) {
				if (!customerDatabaseParamsMap.containsKey(db)) {
					this.pendingDbs.add(db);
				}
			}
		}
	}

	@Override
	public Set<String> getPendingDbsSet() {
		// Returns the live set, so callers see later additions and removals.
		return this.pendingDbs;
	}

	/**
	 * Applies a delimiter-joined override value to each database by position in listOfDbs, so the
	 * encodings must follow the same id order.
	 */
	public void setNewEncoding(TsPropertyDef propertyDef, String subscription,
			DbTableName table, String value, MetadataModel model)
			throws TsPropertyException {

		String[] dbs = listOfDbs.split(MULTI_DB_DELIMITER);
		String[] encodings = value.split(MULTI_DB_DELIMITER);

		// Example with two databases: a value of "UTF-8", delimiter, "UTF-8" sets each database,
		// while "" splits to one element, reaches the branch below and clears both; with one
		// database "" matches the length and clears it directly.
		if (dbs.length == encodings.length) {
			for (int i = 0; i < dbs.length; i++) {
				setNewOverridenEncoding(dbs[i], encodings[i], propertyDef,
						model);
			}
		} else {
			// A non-empty value with the wrong count is rejected; only "" may stand for clearing
			// every database.
			if(!"".equals(value))
				throw new AssertionError(
						"Number of encodings and number of databases do not match.");
			for (int i = 0; i < dbs.length; i++) {
				setNewOverridenEncoding(dbs[i], "", propertyDef, model);
			}
		}
	}

	private void setNewOverridenEncoding(String dbName,
			String userOverriddenEncoding, TsPropertyDef propertyDef,
			MetadataModel model) throws TsPropertyException {

		// An empty value means no override and skips the support check, so
		// getDatabaseDefaultEncoding then falls back to the detected encoding.
		if (!"".equals(userOverriddenEncoding) &&  !CharsetRegistry.isEncodingSupported(userOverriddenEncoding)) {
			throw new RuntimeException("Overridden encoding {"+userOverriddenEncoding+"} not supported");
		}

		// Any other property definition is treated as the national override; the callers pass only
		// these two.
		if (propertyDef == TsProperties.USER_OVERRIDE_DATABASE_DEFAULT_CHARACTER_ENCODING) {
			customerDatabaseParamsMap.get(dbName)
					.setDatabaseDefaultCharacterEncoding(userOverriddenEncoding);
		} else {
			customerDatabaseParamsMap.get(dbName)
					.setDatabaseDefaultNationalCharacterEncoding(userOverriddenEncoding);
		}

		// Deleting before inserting keeps at most one row for this parameter and database; the
		// model's commit is left to the caller.
		model.getDatabaseConnectionInfoModel().deleteByParameter(dbName, propertyDef.getName());
		DatabaseConnectionInfo row = new DatabaseConnectionInfo();
		row.setDatabaseName(dbName);
		row.setParameterName(propertyDef.getName());
		row.setParameterValue(userOverriddenEncoding);
		model.getDatabaseConnectionInfoModel().insert(row);
	}

	@Override
	public void setPropertyValue(TsPropertyDef propertyDef,
			String subscription, DbTableName table, String value,
			MetadataModel model) throws TsPropertyException {
		// The base class stores the property first; for the two encoding overrides the
		// per-database values are then split out and persisted.
		super.setPropertyValue(propertyDef, subscription, table, value, model);

		if (TsProperties.USER_OVERRIDE_DATABASE_DEFAULT_CHARACTER_ENCODING
				.getName().equals(propertyDef.getName())
				|| TsProperties.USER_OVERRIDE_DATABASE_DEFAULT_NATIONAL_CHARACTER_ENCODING
						.getName().equals(propertyDef.getName())) {
			setNewEncoding(propertyDef, subscription, table, value, model);
		}
	}

	@Override
	public void resetToDefault(TsPropertyDef propertyDef,
			String subscription, DbTableName table, MetadataModel model)
			throws TsPropertyException {
		super.resetToDefault(propertyDef, subscription, table, model);
		if (TsProperties.USER_OVERRIDE_DATABASE_DEFAULT_CHARACTER_ENCODING
				.getName().equals(propertyDef.getName())
				|| TsProperties.USER_OVERRIDE_DATABASE_DEFAULT_NATIONAL_CHARACTER_ENCODING
						.getName().equals(propertyDef.getName())) {
			// Resetting to default clears the override on every database by passing the empty
			// value.
			setNewEncoding(propertyDef, subscription, table, "", model);
		}
	}

	@Override
	protected boolean isNationalEncodingChanged(
			int savedNationalNativeDbEncodingId,
			int currentNationalNativeDbEncodingId,
			String savedNationalNativeDbEncodingName,
			String currentNationalNativeDbEncodingName) {
		// Ignores all four arguments, so callers always treat the national encoding as changed.
		return true;
	}

	@Override
	protected boolean isDefaultDatabaseEncodingChanged(
			int savedNativeDbEncodingId, int currentNativeDbEncodingId,
			String savedDetectedNativeDatabaseDefaultEncodingName,
			String currentNativeDbEncodingName) {
		// Also ignores its arguments and always reports the default encoding as changed.
		return true;
	}

}
