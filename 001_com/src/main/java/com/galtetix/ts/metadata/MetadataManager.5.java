package com.galtetix.ts.metadata;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.migration.Migration6_0_0;
import com.galtetix.ts.metadata.migration.MigrationException;
import com.galtetix.ts.metadata.migration.MigrationLatest;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.OverriddenEncoding;
import com.galtetix.ts.primitive.mbcs.UnsupportedCharset;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.scrapers.bookmark.BookmarkHeader;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.CachedDatabaseMetadata;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.JvmUnsupportedEncodingException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.UnmappedEncodingException;
import com.galtetix.ts.util.UnsupportedEncodingException;
import com.galtetix.ts.util.trace.Trace;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetadataManager implements MetadataConstants {

	/**
	 * This is a simple interface which should be implemented by UI.
	 */
	public interface UserInteractions {
		/**
		 * To proceed.
		 * 
		 * @param customerDbMetadataInfo
		 *            customer database metadata existing status
		 * @return true if proceeding is confirmed by user
		 */
		public boolean overrideTargetTables(CustomerDbMetadataInfo customerDbMetadataInfo);

		/**
		 * Prompt for creating new schema.
		 * @param message
		 *            message to display
		 * @return true if proceeding is confirmed by user
		 */
		public boolean createSchema(String message);

		/**
		 * Upgrade/migrate the metadata to the latest schema
		 *
		 * @return true if the upgrade/migrate is to be done. False means we
		 * don't migrate -- not an error -- but we probably can't proceed.
		 */
		public boolean migrateV5();

		/**
		 * Get the OverridenEncodings.
		 *
		 * @return OverriddenEncoding;
		 */
		public OverriddenEncoding getOverriddenEncoding(UnsupportedCharset srcChar, UnsupportedCharset nationalChar);
	}

	/** the current database params */
	private CustomerDatabaseParams customerDatabaseParams;

	/** customer database param list. */
	static Map<String, CustomerDatabaseParams> customerDatabaseParamsMap = new HashMap<String, CustomerDatabaseParams>();

	/** true if the DatabaseLibrary is initialized. */
	private boolean encodingInfoInitialized;

	/**
	 * Verifies a changed customer database configuration: checks that its metadata
	 * belongs to this instance, re-checks the environment and refreshes the
	 * detected encodings.
	 *
	 * @return the params returned by opening the customer database connection
	 */
	public CustomerDatabaseParams
	verifyOneCustomerDatabaseChange(MetadataModel model, CustomerDatabaseParams newCustomerDatabaseParams, List<LocalizableString> warnings, UserInteractions commitConfirmation)
		throws CustomerDatabaseException, AgentException {
		assertDatabaseStartCalled();
		String instanceId = TsProperties.getInstanceId();

		String schema = newCustomerDatabaseParams.getSchema();

		CustomerDatabaseParams[] customerDatabaseParamsArray = {newCustomerDatabaseParams};
		Connection dbConnection = openCustomerDbConnection(customerDatabaseParamsArray, "Verify Customer Database Info");

		// openCustomerDbConnection gets a one-element array and can hand back other params in it.
		// From here on, the element read back is what gets checked, stored and returned, not the
		// argument.
		CustomerDatabaseParams old = customerDatabaseParamsArray[0];
		UnsupportedEncodingException defaultDatabaseException = null;
		UnsupportedEncodingException defaultNationalDatabaseException = null;

		Statement statement = null;
		ResultSet rs = null;

		try {
			TsEnvironment environment = TsEnvironment.getEnvironment();
			environment.loadDatabaseMetadata(old, warnings);

			validateMetadataSchema(old, null);

			// If we don't support schema/catalog then we use instance name.
			CachedDatabaseMetadata meta = environment.getCachedDatabaseMetadata();
			if (!(meta.supportsSchema()) && !(meta.supportsCatalog())) {
                validateInstanceNameAsSchema();
			}

			// The ownership check against TS_AUTH applies only when the metadata tables live in
			// the customer database.
			if (newCustomerDatabaseParams.usesMetadataTablesInCustomerDb()) {
				statement = dbConnection.createStatement();


				// Verify that this TS is "for" the metadata.
				String query = null;
				// find out if the database metadata belongs to this instance
				query = "SELECT VAL FROM {0}.TS_AUTH WHERE PROP = ''INSTANCEID''";

				// Doubled single quotes survive MessageFormat as one quote. For a schema MYSCHEMA
				// this gives SELECT VAL FROM MYSCHEMA.TS_AUTH WHERE PROP = 'INSTANCEID'.
				Object[] arguments = {DbUtils.escape(schema)};
				query = MessageFormat.format(query, arguments);

				// Without schema or catalog support the table name is not qualified.
				if (!meta.supportsSchema() && !meta.supportsCatalog()) {
					// This string does not go through MessageFormat, so its quotes are single.
					query = "SELECT VAL FROM TS_AUTH WHERE PROP = 'INSTANCEID'";
				}

				LocalizableString sqlExCause = null;
				try {
				    rs = statement.executeQuery(query);
				} catch(SQLException sqe) {
				    sqlExCause = TSUtils.getLocalizableExceptionMessage(sqe);
				}
				// A failed query leaves rs null. So a query error, no row, a null VAL and a
				// different instance id all end in the same exception; only the query error adds a
				// cause.
				if (rs == null || !rs.next()
				    || !instanceId.equals(rs.getString(1))) {
					LocalizableString cdbExString = new LocalizableString(
					    ResourceKey.MetadataManager_metadataNotForThisInstance,
					    schema, TransformationServerProduct.getProductName());
					if(sqlExCause!=null)
					    cdbExString.setCause(sqlExCause);
					throw new CustomerDatabaseException(cdbExString);
				}
			}

			try {
				environment.loadDatabaseMetadata(old, warnings);
				environment.checkCommonDbEnvironment(old, warnings);
				environment.loadCommonLibrariesDeferred();
			} catch (EnvironmentUserException e) {
		        throw new CustomerDatabaseException(e);
			}

			if (TransformationServerProduct.isSourceSupported()) {
				try {
					environment.loadSourceLibraries();
					environment.checkSourceSystemEnvironment();
					environment.checkSourceDbEnvironment(model, old, warnings);
				} catch (EnvironmentUserException e) {
					// A source failure is traced and reported only as a warning, so verification
					// goes on to the target checks.
					Trace.traceAlways(e);
					LocalizableString ls = new LocalizableString(
						ResourceKey.MetadataManager_cannotBeSource,
						new Object[] { TransformationServerProduct.getProductName() },
						e.getLocalizableMessage());
					warnings.add(ls);
				}
			}

			// Target checks are skipped for read-only access. Failures here are warnings, not
			// errors.
			if (TransformationServerProduct.isTargetSupported() && !newCustomerDatabaseParams.getReadOnlyAccessToDb()) {
				try {
					environment.loadTargetLibraries();
					environment.checkTargetSystemEnvironment();
					environment.checkTargetDbEnvironment(old, warnings);
				} catch (EnvironmentUserException e) {
					LocalizableString ls = new LocalizableString(
						ResourceKey.MetadataManager_cannotBeTarget,
						new Object[] { TransformationServerProduct.getProductName() },
						e.getLocalizableMessage());
					warnings.add(ls);
				}
			}

			// The value stored for this database name comes first and the one the environment
			// reports now comes second, matching the saved/current order of the comparison.
			// Detection is repeated only when they differ.
			int nativePosId = getDetectedNativeDatabaseDefaultEncodingId(old.getName());
			int detectedNativePosId = environment.getNativeDbEncodingId(old, warnings);
			String nativeName = getDetectedNativeDatabaseDefaultEncodingName(old.getName());
			String detectedNativeName = environment.getNativeDbEncodingName(old, warnings);

			if(isDefaultDatabaseEncodingChanged(nativePosId, detectedNativePosId, nativeName, detectedNativeName)) {
				Connection con = null;
				try {
					con = environment.openCustomerDatabaseConnection(newCustomerDatabaseParams, "JDBC Driver Encoding");
					String databaseEncoding = environment.getDbEncoding(old, warnings);
					try{
					setDetectedDatabaseDefaultEncoding(old.getName(), databaseEncoding);
					environment.loadJdbcDriverEncoding(old, warnings);
					} catch (TsPropertyException ex) {
						// The detection is expected to yield only storable names. A property error
						// therefore becomes a NecessityException instead of an override prompt.
						throw new NecessityException("Encoding Detection can only provide valid encodings. Otherwise the code should throw UnmappedEncodingException or JvmUnsupportedEncodingException", ex);
					}
				} catch (UnmappedEncodingException ex){
					// Unmapped or JVM-unsupported encodings are kept rather than thrown.
					// handleEncodingOverride then gets them together with the national result.
					defaultDatabaseException = ex;
				} catch (JvmUnsupportedEncodingException ex){
					defaultDatabaseException = ex;
				} finally {
					DbUtils.closeResultSet(rs);
					DbUtils.closeStatement(statement);
					DbUtils.closeConnection(con);
				}
			}

			// Here the stored value is in the "Detected" variables and the environment's value in
			// the "Native" ones. The argument order still passes stored first.
			int nationalDetectedPosId = getNationalNativeDatabaseDefaultEncodingId(
				old.getName());
			int nationalNativePosId = environment.getNationalNativeDbEncodingId(old, warnings);
			String nationalDetectedName = getNationalNativeDatabaseDefaultEncodingName(
				old.getName());
			String nationalNativeName = environment.getNationalNativeDbEncodingName(old, warnings);


			if(isNationalEncodingChanged(nationalDetectedPosId, nationalNativePosId, nationalDetectedName, nationalNativeName)) {
				Connection con = null;
				try{
				con = environment.openCustomerDatabaseConnection(newCustomerDatabaseParams, "JDBC Driver Encoding");
				String databaseEncoding = environment.getDbNationalEncoding(old, warnings);
				setDetectedDatabaseDefaultNationalEncoding(newCustomerDatabaseParams.getName(), databaseEncoding);
				environment.loadJdbcDriverNationalEncoding(old, warnings);
				}
				catch (TsPropertyException ex){
					throw new NecessityException("Encoding Detection can only provide valid encodings. Otherwise the code should throw UnmappedEncodingException or JvmUnsupportedEncodingException", ex);

				} catch (UnmappedEncodingException ex){
					defaultNationalDatabaseException = ex;
				} catch (JvmUnsupportedEncodingException ex){
					defaultNationalDatabaseException = ex;
				} finally {
					DbUtils.closeConnection(con);
				}
			}

			// Its result is not used here. Both exceptions stay null when detection succeeded or
			// was not repeated.
			handleEncodingOverride(
				defaultDatabaseException, defaultNationalDatabaseException,
				commitConfirmation, environment, warnings, newCustomerDatabaseParams);

			setDatabaseNativeDetectedEncoding(environment, old, warnings);

			int nCharSize = environment.getDbNCharSize(newCustomerDatabaseParams);
			try {
				// A property error while storing the NCHAR size is ignored and leaves it unset.
				setDatabaseNCharSize(newCustomerDatabaseParams.getName(), nCharSize);
			} catch (TsPropertyException e) { /* ignored: the NCHAR size is left unset */}
		} catch (EnvironmentUserException e) {
			throw new CustomerDatabaseException(e);
		} catch (SQLException e) {
			 throw new CustomerDatabaseException(e);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(statement);
			DbUtils.closeConnection(dbConnection);
		}
		return old;
	}

	/**
	 * Verify customer database change for every database in the map.
	 */
	public void verifyCustomerDatabaseChange(MetadataModel model, Map<String, CustomerDatabaseParams> newCustomerDatabaseParamsMap, List<LocalizableString> warnings, UserInteractions commitConfirmation)
		throws CustomerDatabaseException, AgentException {
		// Verification follows the map's iteration order and stops at the first exception.
		// Databases already verified stay verified, and the returned params are discarded.
		for (CustomerDatabaseParams cur : newCustomerDatabaseParamsMap.values()) {
			verifyOneCustomerDatabaseChange(model, cur, warnings, commitConfirmation);
		}
	}

	/**
	 * To know if the national encoding is the same as the saved one. The names are only compared
	 * when the saved name is not null.
	 * @param savedNationalNativeDbEncodingId The saved national native database encoding id.
	 * @param currentNationalNativeDbEncodingId The current detected national native database encoding id.
	 * @param savedNationalNativeDbEncodingName The saved national native database encoding name.
	 * @param currentNationalNativeDbEncodingName The current detected national native database encoding name.
	 * @return true if they are different, false otherwise.
	 */
	protected boolean isNationalEncodingChanged(int savedNationalNativeDbEncodingId, int currentNationalNativeDbEncodingId, String savedNationalNativeDbEncodingName, String currentNationalNativeDbEncodingName) {
		// && binds tighter than ||, so this is "ids differ, or (a saved name exists and the names
		// differ)". Ids 5 and 5 with a saved name of null give false whatever the current name is;
		// ids 5 and 5 with "A" saved and null current give true.
		return ((savedNationalNativeDbEncodingId != currentNationalNativeDbEncodingId) ||
				(savedNationalNativeDbEncodingName != null) &&
					(!savedNationalNativeDbEncodingName.equals(currentNationalNativeDbEncodingName)));
	}

	/**
	 * To know if the default database encoding is the same as the saved one. The names are only compared
	 * when the saved name is not null.
	 * @param savedCharacterDbEncodingId The saved database encoding id.
	 * @param currentCharacterDbEncodingId The current detected database encoding id.
	 * @param savedCharacterDbEncodingName The saved database encoding name.
	 * @param currentCharacterDbEncodingName The current detected database encoding name.
	 * @return true if they are different, false otherwise.
	 */
	protected boolean isDefaultDatabaseEncodingChanged(int savedCharacterDbEncodingId, int currentCharacterDbEncodingId, String savedCharacterDbEncodingName, String currentCharacterDbEncodingName) {
		return isNationalEncodingChanged(savedCharacterDbEncodingId, currentCharacterDbEncodingId, savedCharacterDbEncodingName, currentCharacterDbEncodingName);
	}

	/**
	 * Add or change configuration for customer database.
	 *
	 * @return Whether or not the MetadataManager changed.
	 */
	public boolean setNewCustomerDatabase(MetadataModel model, CustomerDatabaseParams newCustomerDatabaseParams, List<LocalizableString> warnings, UserInteractions commitConfirmation)
		throws CustomerDatabaseException, MigrationException, AgentException {
		assertDatabaseStartCalled();
		CustomerDatabaseParams[] customerDatabaseParamsArray = {newCustomerDatabaseParams};
		Connection dbConnection = openCustomerDbConnection(customerDatabaseParamsArray, "ConfigAccess");

		CustomerDatabaseParams old = customerDatabaseParamsArray[0];

		// If handleNewCustomerDatabase throws, the connection is still closed and the exception
		// propagates.
		boolean result = true;
		try{
			result = handleNewCustomerDatabase(model, dbConnection, old, warnings,commitConfirmation);
		} finally {
			DbUtils.closeConnection(dbConnection);
		}
		return result;
	}

	/**
	 * Handling new customer database with the connection passed in.
	 * @param dbConnection the customer db connection.
	 *
	 * @return true if the database handling is completed successfully
	 */
	public boolean handleNewCustomerDatabase(MetadataModel model, Connection dbConnection,
		CustomerDatabaseParams newCustomerDatabaseParams, List<LocalizableString> warnings, UserInteractions commitConfirmation)
		throws CustomerDatabaseException, AgentException {

		try {
			TsEnvironment environment = TsEnvironment.getEnvironment();
			environment.loadDatabaseMetadata(newCustomerDatabaseParams, warnings);

			// Save the database state before the environment is verified.
			environment.saveDatabaseStateProperties(dbConnection);

			// The params are made current and stored in the static map, keyed by name, before any
			// check runs. A later false return or exception does not remove them. A second
			// database with the same name replaces the first.
			customerDatabaseParamsMap.put(newCustomerDatabaseParams.getName(), newCustomerDatabaseParams);
			customerDatabaseParams = newCustomerDatabaseParams;

			String schema = newCustomerDatabaseParams.getSchema();
			assert (schema != null);

			// disable auto commit.
			dbConnection.setAutoCommit(false);
			CustomerDbMetadataInfo customerDbMetadataInfo = getCustomerDatabaseMetadataInfo(newCustomerDatabaseParams,
				dbConnection, schema);

			CachedDatabaseMetadata meta = environment.getCachedDatabaseMetadata();
			// Because && binds tighter, the check runs when neither schema nor catalog is
			// supported, or for product 22 regardless of schema support.
			if (!(meta.supportsSchema()) && !(meta.supportsCatalog()) || TransformationServerProduct.getProduct() == 22) {
				validateInstanceNameAsSchema();
			}

			// A table conflict aborts before the environment checks, the confirmation prompts and
			// any write.
			if (customerDbMetadataInfo.isTableConflict()) {
				throw new CustomerDatabaseException(
					new LocalizableString(ResourceKey.TsInstanceConfigurationDialog_CanNotOverwriteTables,
						TransformationServerProduct.getProductName()));
			}

			if (!checkDbEnvironmentAndEncoding(model, newCustomerDatabaseParams, warnings, commitConfirmation)) return false;

			if (newCustomerDatabaseParams.usesMetadataTablesInCustomerDb()) {
				boolean v6MetadataExists = customerDbMetadataInfo.hasTsMetadata();
				if (v6MetadataExists) {
					// ask the user if we should override!
					if (!commitConfirmation.overrideTargetTables(customerDbMetadataInfo)) {
						// user chose not to override.
						return false;
					}
				}
			}

			CustomerDatabaseParamsSet customerDatabaseParamsSet = new CustomerDatabaseParamsSet(
				newCustomerDatabaseParams);
			Migration6_0_0 migration = new Migration6_0_0(customerDatabaseParamsSet, true);
			// migrate if still have v5 properties
			if (migration.canMigrate() && commitConfirmation.migrateV5()) {
				MigrationLatest migrationLatest = new MigrationLatest(customerDatabaseParamsSet, true);
				Connection returnDbConnection;
				try {
					// Migration returns its own connection, which is closed here. dbConnection is
					// not committed on this branch.
					returnDbConnection = migrationLatest.migrate();
				} catch (MetadataPbException e) {
					Trace.traceAlways(e);
					throw new MigrationException(TSUtils.getLocalizableExceptionMessage(e));
				}
				assert (returnDbConnection != null);
				DbUtils.closeConnection(returnDbConnection);
			} else {
				setNewCustomerDatabase(newCustomerDatabaseParams, dbConnection);
				// Auto-commit is off, so the metadata written above becomes visible only with this
				// commit.
				dbConnection.commit();
			}
			// This runs after either branch. A false return or an exception earlier skips it.
			setRefreshInUnicode(newCustomerDatabaseParams);
			return true;
		} catch (EnvironmentUserException e) {
			throw new CustomerDatabaseException(e);
		} catch (SQLException e) {
			throw new CustomerDatabaseException(e);
		} catch (CdcException e) {
			throw new AgentException(e);
		}
	}

	private void validateInstanceNameAsSchema() throws AgentException {
		String instanceName = TSUtils.getInstance();
		final int MAX_SCHEMA_LENTH_IN_METADATA = 260;
		// An instance name of exactly 260 characters is accepted; one of 261 is rejected.
		if (instanceName.length() > MAX_SCHEMA_LENTH_IN_METADATA) {
			throw new AgentException(new LocalizableString(
				ResourceKey.MetadataManager_InstanceNameTooLong,
				new String[] { instanceName,
					String.valueOf(instanceName.length()),
				String.valueOf(MAX_SCHEMA_LENTH_IN_METADATA) }));
		}
	}

	protected void setRefreshInUnicode(
		CustomerDatabaseParams newCustomerDatabaseParams) {
		if (TransformationServerProduct.getProduct() == 6
			|| TransformationServerProduct.getProduct() == 8) {
			setRefreshInUnicodeParameter(newCustomerDatabaseParams.getInstallDir());
		}
	}

	/**
	 * Check if DB env and encoding is working
	 */
	protected boolean checkDbEnvironmentAndEncoding(MetadataModel model, CustomerDatabaseParams newCustomerDatabaseParams,
		List<LocalizableString> warnings, UserInteractions commitConfirmation) throws CustomerDatabaseException {
		TsEnvironment environment = TsEnvironment.getEnvironment();
		try {
		    environment.checkCommonDbEnvironment(newCustomerDatabaseParams, warnings);
		    environment.loadCommonLibrariesDeferred();
		    if (!detectDatabaseEncoding(newCustomerDatabaseParams, warnings, commitConfirmation, environment)) {
			   return false;
		    }
		    int nCharSize = environment.getDbNCharSize(newCustomerDatabaseParams);
			try {
				setDatabaseNCharSize(newCustomerDatabaseParams.getName(), nCharSize);
			} catch (TsPropertyException e) { /* ignored: the NCHAR size is left unset */	}

		    BookmarkHeader bookmarkHeader = BookmarkHeader.constructBookmarkHeader();
		    // The buffer is sized for the current header version and filled big-endian before it
		    // is stored as a property.
		    byte[] header = new byte[bookmarkHeader.getSizeForCurrentVersion()];
		    ByteArrayDecoderBE outBuffer = ByteArrayDecoderBE.wrapBE(header);
		    bookmarkHeader.writeObject(outBuffer);
		    try {
		        TsProperties.setBookmarkHeader(header);
		    } catch (TsPropertyException ex) {
		    	// A property error while storing the header is treated as an internal failure, not
		    	// a user error.
		    	throw new NecessityException(ex);
		    }
		} catch (EnvironmentUserException e) {
		    throw new CustomerDatabaseException(e);
		}

		// This runs only while encodingInfoInitialized is false.
		if (!encodingInfoInitialized) initEncodingInfo();

		// Ok, DataBase and Encodings should all be loaded.
    	List<LocalizableString> tmpList = new ArrayList<LocalizableString>();
    	try {
    		environment.checkSrcAndTgtEnvironment(model, newCustomerDatabaseParams, tmpList);
    	} catch (EnvironmentUserException e) {
    		throw new CustomerDatabaseException(e);
    	}

		if (TransformationServerProduct.isSourceSupported()) {
		    try {
			environment.loadSourceLibraries();
			environment.checkSourceSystemEnvironment();
			environment.checkSourceDbEnvironment(model, newCustomerDatabaseParams, warnings);
		    } catch (EnvironmentUserException e) {
		    	warnings.add(e.getLocalizableMessage());
			warnings.add(new LocalizableString(ResourceKey.MetadataManager_cannotBeSource, TransformationServerProduct.getProductName()));
		    }
		    // With multiple-database support enabled, the database is reported as unable to be a
		    // source even when the source checks passed.
		    if (TSUtils.isMultipleDbSupportEnabled()) {
		    	warnings.add(new LocalizableString(ResourceKey.MetadataManager_MultipleDbSupportEnabled));
		    	warnings.add(new LocalizableString(ResourceKey.MetadataManager_cannotBeSource, TransformationServerProduct.getProductName()));
		    }
		}

		// With read-only access, the target libraries are not loaded and the checks are replaced
		// by warnings.
		if (newCustomerDatabaseParams.getReadOnlyAccessToDb()) {
			warnings.add(new LocalizableString(ResourceKey.MetadataManager_readOnlyDbAccess));
			warnings.add(new LocalizableString(ResourceKey.MetadataManager_cannotBeTarget, TransformationServerProduct.getProductName()));
		} else {
		    try {
			environment.loadTargetLibraries();
			environment.checkTargetSystemEnvironment();
			environment.checkTargetDbEnvironment(newCustomerDatabaseParams, warnings);
		    } catch (EnvironmentUserException e) {
				warnings.add(e.getLocalizableMessage());
				warnings.add(new LocalizableString(ResourceKey.MetadataManager_cannotBeTarget, TransformationServerProduct.getProductName()));
				// A target failure is fatal only when the product cannot be a source. Otherwise
				// the database can still be used as a source and the failure stays a warning.
				if (!TransformationServerProduct.isSourceSupported()) {
					throw new CustomerDatabaseException(e);
				}
		    }
		}
		return true;
	}


	protected boolean detectDatabaseEncoding(CustomerDatabaseParams newCustomerDatabaseParams, List<LocalizableString> warnings, UserInteractions commitConfirmation, TsEnvironment environment)
		throws EnvironmentUserException {
		UnsupportedEncodingException defaultDatabaseException = null;
		UnsupportedEncodingException defaultNationalDatabaseException = null;

		Connection con = null;

		try {
			con = environment.openCustomerDatabaseConnection(newCustomerDatabaseParams,
					"JDBC Driver Encoding");

			// Default and national detection are independent. A failure in the first one is
			// recorded and does not skip the second.
			try{
			String databaseEncoding = environment.getDbEncoding(newCustomerDatabaseParams, warnings);
			setDetectedDatabaseDefaultEncoding(newCustomerDatabaseParams.getName(), databaseEncoding);
			environment.loadJdbcDriverEncoding(newCustomerDatabaseParams, warnings);
			} catch (TsPropertyException ex) {
				throw new NecessityException("Encoding Detection can only provide valid encodings. Otherwise the code should throw UnmappedEncodingException or JvmUnsupportedEncodingException", ex);
			} catch (UnmappedEncodingException ex){
				defaultDatabaseException = ex;
			} catch (JvmUnsupportedEncodingException ex){
				defaultDatabaseException = ex;
			}

			try {
			String databaseEncoding = environment.getDbNationalEncoding(newCustomerDatabaseParams, warnings);
			setDetectedDatabaseDefaultNationalEncoding(newCustomerDatabaseParams.getName(), databaseEncoding);
			environment.loadJdbcDriverNationalEncoding(newCustomerDatabaseParams, warnings);
			} catch (TsPropertyException ex) {
				throw new NecessityException("Encoding Detection can only provide valid encodings. Otherwise the code should throw UnmappedEncodingException or JvmUnsupportedEncodingException", ex);
			} catch (UnmappedEncodingException ex){
				defaultNationalDatabaseException = ex;
			} catch (JvmUnsupportedEncodingException ex){
				defaultNationalDatabaseException = ex;
			}

			// The detected encodings are stored only after the override step accepts. A false
			// return here makes the whole setup return false.
			if (!handleEncodingOverride(defaultDatabaseException, defaultNationalDatabaseException,
				commitConfirmation, environment, warnings, newCustomerDatabaseParams)) {
				return false;
			}

			setDatabaseNativeDetectedEncoding(environment, newCustomerDatabaseParams, warnings);

		} catch (SQLException e) {
			// A failure to open the connection becomes an EnvironmentUserException. Callers turn
			// that into a CustomerDatabaseException.
			throw new EnvironmentUserException(e);
		} finally {
			// The connection stays open for the whole detection and is closed even when the
			// override step declines.
			DbUtils.closeConnection(con);
		}
		return true;
	}

}
