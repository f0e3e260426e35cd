package com.galtetix.ts.metadata;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.MountPointOverride;
import com.galtetix.ts.metadata.generated.TsSybaseArchives;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.MountPointOverrideModel;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.OverriddenEncoding;
import com.galtetix.ts.primitive.mbcs.UnsupportedCharset;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.scrapers.oraclescraper.trigger.OracleTriggerLogConfig;
import com.galtetix.ts.scrapers.sybasescraper.archivelog.SybaseArchiveFilePersistentInfo;
import com.galtetix.ts.util.CachedDatabaseMetadata;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.JvmUnsupportedEncodingException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.UnmappedEncodingException;
import com.galtetix.ts.util.UnsupportedEncodingException;
import com.galtetix.ts.util.trace.Trace;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MetadataManager implements MetadataConstants {
	// Guards access to the stored Sybase archive information
	protected static final Object LOCK = new Object();

	// Interactions with the user interface
	public static interface UserInteractions {
		boolean overrideTargetTables(CustomerDbMetadataInfo customerDbMetadataInfo);

		boolean createSchema(String schema);

		boolean migrateV5();

		// Allows the user to override a 'not supported' default encoding.
		OverriddenEncoding getOverriddenEncoding(UnsupportedCharset charsetInputVal, UnsupportedCharset nationalCharsetInputVal);
	}

	public static boolean handleEncodingOverride(UnsupportedEncodingException defenc_exc, UnsupportedEncodingException defencndb_exc,
	                                             UserInteractions userInteractions, TsEnvironment tsEnvironment, List<LocalizableString> warnings,
	                                             CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {
		UnsupportedCharset charsetInputVal = null;
		UnsupportedCharset nationalCharsetInputVal = null;

		// Both encodings were detected, so the user is not asked anything.
		if (defenc_exc == null && defencndb_exc == null) {
			return true;
		}

		LocalizableString msg = new LocalizableString(ResourceKey.MetadataManager_ErrorDetectingEncoding);

		if (defenc_exc != null) {
			if (defenc_exc instanceof JvmUnsupportedEncodingException) {
				msg = new LocalizableString(ResourceKey.MetadataManager_ErrorDetectingDefaultEncodingJVM);
			}
			else if (defenc_exc instanceof UnmappedEncodingException) {
				msg = new LocalizableString(ResourceKey.MetadataManager_ErrorDetectingDefaultEncodingMapping);
			}
			List<CharsetOption> charsets = tsEnvironment.getSubstituteCharsets(defenc_exc.getNativeEncodingId(), defenc_exc.getNativeEncodingName());
			charsetInputVal = new UnsupportedCharset(msg, defenc_exc.getNativeEncodingId(), defenc_exc.getNativeEncodingName(), defenc_exc.getIANAName(),
			                                         charsets, UnsupportedCharset.CharsetRegion.DEFAULT_DATABASE_ENCODING);
		}

		if (defencndb_exc != null) {
			if (defencndb_exc instanceof JvmUnsupportedEncodingException) {
				msg = new LocalizableString(ResourceKey.MetadataManager_ErrorDetectingNationalEncodingJVM);
			}
			else if (defencndb_exc instanceof UnmappedEncodingException) {
				msg = new LocalizableString(ResourceKey.MetadataManager_ErrorDetectingNationalEncodingMapping);
			}
			List<CharsetOption> charsets = tsEnvironment.getSubstituteCharsets(defencndb_exc.getNativeEncodingId(), defencndb_exc.getNativeEncodingName());
			nationalCharsetInputVal = new UnsupportedCharset(msg, defencndb_exc.getNativeEncodingId(), defencndb_exc.getNativeEncodingName(), defencndb_exc.getIANAName(),
			                                                 charsets, UnsupportedCharset.CharsetRegion.NATIONAL_DATABASE_ENCODING);
		}

		// Returns false when the user cancels, and in that case no encoding property is set and no
		// driver encoding is reloaded.
		if (!processUserOverride(userInteractions, charsetInputVal, nationalCharsetInputVal)) {
			return false;
		}

		// These reloads must follow the property updates in processUserOverride, or the driver
		// would pick up the old encoding. Only the regions that failed detection are reloaded.
		if (defenc_exc != null) {
			// Reload the JDBC driver encoding now that the default encoding is set
			tsEnvironment.loadJdbcDriverEncoding(customerDatabaseParams, warnings);
		}
		if (defencndb_exc != null) {
			// Reload the JDBC driver national encoding now that the national default encoding is set
			tsEnvironment.loadJdbcDriverNationalEncoding(customerDatabaseParams, warnings);
		}
		return true;
	}

	private static boolean processUserOverride(UserInteractions userInteractions, UnsupportedCharset charsetInputVal, UnsupportedCharset nationalCharsetInputVal) {
		OverriddenEncoding userOverriddenEncodings = userInteractions.getOverriddenEncoding(charsetInputVal, nationalCharsetInputVal);

		// If the user provided overridden values for the charsets, i.e not null, then the user has accepted this overridden default encoding.
		if ((userOverriddenEncodings.getDatabaseEncoding() == null) && charsetInputVal != null
		    || (userOverriddenEncodings.getNationalDatabaseEncoding() == null) && nationalCharsetInputVal != null) {
			return false; // the user cancelled
		}

		if (charsetInputVal != null) {
			checkAndSetOverriddenEncoding(userOverriddenEncodings.getDatabaseEncoding(), TsProperties.USER_OVERRIDE_DATABASE_DEFAULT_CHARACTER_ENCODING);
		}
		if (nationalCharsetInputVal != null) {
			checkAndSetOverriddenEncoding(userOverriddenEncodings.getNationalDatabaseEncoding(), TsProperties.USER_OVERRIDE_DATABASE_DEFAULT_NATIONAL_CHARACTER_ENCODING);
		}
		return true;
	}

	private static void checkAndSetOverriddenEncoding(String userOverriddenEncoding, TsPropertyDef propDef) {
		// A null or unsupported encoding is a programming error rather than a user mistake, so it
		// is thrown unchecked.
		if ((null == userOverriddenEncoding) || (!CharsetRegistry.isEncodingSupported(userOverriddenEncoding))) {
			throw new RuntimeException("Instance can not be created with the overridden encoding {" + userOverriddenEncoding + "}");
		}
		try {
			TsProperties.setValue(propDef, null, null, userOverriddenEncoding);
		}
		catch (TsPropertyException e) {
			throw new NecessityException("CDC only has to provide options that are supported and would pass validation.", e);
		}
	}

	protected void setDatabaseNativeDetectedEncoding(TsEnvironment tsEnvironment, CustomerDatabaseParams CustomerDatabaseParameters, List<LocalizableString> warnings)
	    throws EnvironmentUserException {
		int v = tsEnvironment.getNativeDbEncodingId(CustomerDatabaseParameters, warnings);
		// -1 means no id was detected; nothing is stored then.
		if (v != -1) {
			try {
				setDetectedNativeDatabaseDefaultEncodingId(CustomerDatabaseParameters.getName(), v);
			}
			catch (TsPropertyException e) {
				throw new NecessityException("CDC detected setDetectedNativeDatabaseDefaultEncodingId " + v + " that was not accepted by product validation. ", e);
			}
		}

		String s = tsEnvironment.getNativeDbEncodingName(CustomerDatabaseParameters, warnings);
		if (s != null && !s.equals("")) {
			try {
				setDetectedNativeDatabaseDefaultEncodingName(CustomerDatabaseParameters.getName(), s);
			}
			catch (TsPropertyException e) {
				throw new NecessityException("CDC detected setDetectedNativeDatabaseDefaultEncodingName " + s + " that was not accepted by product validation.", e);
			}
		}

		// The same steps follow for the national encoding id and name.
		v = tsEnvironment.getNationalNativeDbEncodingId(CustomerDatabaseParameters, warnings);
		if (v != -1) {
			try {
				setNationalDetectedNativeDatabaseDefaultEncodingId(CustomerDatabaseParameters.getName(), v);
			}
			catch (TsPropertyException e) {
				throw new NecessityException("CDC detected setNationalDetectedNativeDatabaseDefaultEncodingId " + v + " that was not accepted by product validation.", e);
			}
		}

		s = tsEnvironment.getNationalNativeDbEncodingName(CustomerDatabaseParameters, warnings);
		if (!s.equals("")) {
			try {
				setNationalDetectedNativeDatabaseDefaultEncodingName(CustomerDatabaseParameters.getName(), s);
			}
			catch (TsPropertyException e) {
				throw new NecessityException("CDC detected setNationalDetectedNativeDatabaseDefaultEncodingName " + s + " that was not accepted by product validation.", e);
			}
		}
	}

	private void setNewCustomerDatabase(CustomerDatabaseParams CustomerDatabaseParameters, Connection dbConnection)
	    throws SQLException, EnvironmentUserException {

		// Tables are created before the parameters are stored, so a failure while creating them
		// leaves the parameters unset.
		if (CustomerDatabaseParameters.usesMetadataTablesInCustomerDb()) {
			String instanceId = TsProperties.getInstanceId();
			addDbTables(dbConnection, CustomerDatabaseParameters, instanceId);
		}
		setCustomerDatabaseParameters(CustomerDatabaseParameters);
	}

	protected void addDbTables(Connection dbConnection, CustomerDatabaseParams CustomerDatabaseParams, String instanceid)
	    throws SQLException, EnvironmentUserException {

		if (!CustomerDatabaseParams.usesMetadataTablesInCustomerDb())
			return;

		// create Ts tables in the database provided by the user
		String schema = CustomerDatabaseParams.getSchema();
		String unescapedSchema = schema;
		String schema_key = CustomerDatabaseParams.getName();
		// The escaped schema goes into SQL built here; dropTable escapes on its own, so it is
		// given the unescaped name to avoid escaping twice.
		schema = DbUtils.escape(schema, schema_key);

		int product = TransformationServerProduct.getProduct();

		CustomerDbMetadataTypes cstDbMetadata = DatabaseSpecificObjectFactory.newCustomerDbMetadataTypes(schema);

		// TS_AUTH is dropped and recreated; it stores information about the instance.
		dbConnection.setAutoCommit(true);
		Statement stmt = null;
		PreparedStatement insertTsAuth = null;
		String SQL = null;
		try {
			stmt = dbConnection.createStatement();
			if (product == 11) {
				DbUtils.dropTable4IDS(CustomerDatabaseParams, stmt, "TS_AUTH");
			}
			else {
				dropTable(stmt, unescapedSchema, "TS_AUTH");
			}
			cstDbMetadata.createTableTS_AUTH(stmt);
			if (product != 18) {
				if (product == 11) {
					DbUtils.dropTable4IDS(CustomerDatabaseParams, stmt, "TS_BOOKMARK");
				}
				else {
					dropTable(stmt, unescapedSchema, "TS_BOOKMARK");
				}
				cstDbMetadata.createTableTS_BOOKMARK(stmt);
				if (product != 11 && product != 16) {
					cstDbMetadata.alterTableTS_BOOKMARK(stmt);
				}

				dropTable(stmt, unescapedSchema, "TS_CONFAUD");
				cstDbMetadata.createTableTS_CONFAUD(stmt);
			}

			if (product == 8 || TsUdbEnvironment.isDb2Udb101AndUp()) {
				dropTable(stmt, unescapedSchema, "TS_DDLAUD");
				cstDbMetadata.createTableTS_DDLAUD(stmt);
			}

			if (product == 10) {
				dropTable(stmt, unescapedSchema, "TS_FLATFILE");
				SQL = "CREATE TABLE {0}.TS_FLATFILE(X INT)";
				Object[] objs = { schema };
				SQL = MessageFormat.format(SQL, objs);
				stmt.executeUpdate(SQL);

				dropTable(stmt, unescapedSchema, "TS_DIRECTCONNECT");
				SQL = "CREATE TABLE {0}.TS_DIRECTCONNECT(X INT)";
				objs = new Object[] { schema };
				SQL = MessageFormat.format(SQL, objs);
				stmt.executeUpdate(SQL);

				dropTable(stmt, unescapedSchema, "TS_HDFS");
				SQL = "CREATE TABLE {0}.TS_HDFS(X INT)";
				objs = new Object[] { schema };
				SQL = MessageFormat.format(SQL, objs);
				stmt.executeUpdate(SQL);

				dropTable(stmt, unescapedSchema, "TS_CLOUDANT");
				SQL = "CREATE TABLE {0}.TS_CLOUDANT(X INT)";
				objs = new Object[] { schema };
				SQL = MessageFormat.format(SQL, objs);
				stmt.executeUpdate(SQL);

				dropTable(stmt, unescapedSchema, "TS_WEB_HDFS");
				SQL = "CREATE TABLE {0}.TS_WEB_HDFS(X INT)";
				objs = new Object[] { schema };
				SQL = MessageFormat.format(SQL, objs);
				stmt.executeUpdate(SQL);
			}

			else if (product == 6) {
				addOracleTriggerLogTables(dbConnection, unescapedSchema);
			}
			else if (product == 19) {
				dropTable(stmt, unescapedSchema, "TS_KAFKA");
				SQL = "CREATE TABLE {0}.TS_KAFKA(X INT)";
				Object[] objs = { schema };
				SQL = MessageFormat.format(SQL, objs);
				stmt.executeUpdate(SQL);
			}


			// populate TS_AUTH with the instance information, for every product

			dbConnection.setAutoCommit(false);

			// The qualifying rule here must match the one in dropTable so inserts go to the same
			// table that was just recreated.
			String SQLForTsAuth = null;
			SQLForTsAuth = "INSERT INTO " + schema + ".TS_AUTH(PROP, VAL) VALUES(?, ?)";
			CachedDatabaseMetadata databaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

			// without schema or catalog support the table name is not qualified
			if (databaseMetadata.supportsSchema() || databaseMetadata.supportsCatalog())

			{
				if (TransformationServerProduct.getProduct() == 22)
				{
					SQLForTsAuth = "INSERT INTO TS_AUTH(PROP, VAL) VALUES(?, ?)";
				}
			}
			else {
				SQLForTsAuth = "INSERT INTO TS_AUTH(PROP, VAL) VALUES(?, ?)";
			}

			// One row per instance property, all through the same prepared statement.
			insertTsAuth = dbConnection.prepareStatement(SQLForTsAuth);
			insertTsAuth.setString(1, "INSTANCEID");
			insertTsAuth.setString(2, instanceid);
			insertTsAuth.executeUpdate();
			insertTsAuth.setString(1, "INSTANCENAME");
			insertTsAuth.setString(2, TSUtils.getInstance());
			insertTsAuth.executeUpdate();
			insertTsAuth.setString(1, "INSTALLDIR");
			insertTsAuth.setString(2, TSUtils.getInstallDirForMetadata());
			insertTsAuth.executeUpdate();
			insertTsAuth.setString(1, "INSTALLTIME");
			insertTsAuth.setString(2, new Date().toString());
			insertTsAuth.executeUpdate();
			insertTsAuth.setString(1, "INSTALLVER");
			insertTsAuth.setString(2, "V11R4M0T1");
			insertTsAuth.executeUpdate();
			insertTsAuth.setString(1, "INSTALLUSER");
			insertTsAuth.setString(2, System.getProperty("user.name"));
			insertTsAuth.executeUpdate();
			// Closing again in the finally block is harmless, since JDBC makes close on a closed
			// statement a no-op; the finally block covers the exception path.
			stmt.close();
			insertTsAuth.close();
		}
		finally {
			DbUtils.closeStatement(stmt);
			DbUtils.closeStatement(insertTsAuth);
		}
	}

	/**
	 * Errors are traced and swallowed so that a missing table never stops the caller.
	 */
	private void dropTable(Statement stmt, String schema, String table) {
		String SQL = null;
		Object[] objs = null;
		String msg = null;
		try {
			SQL = "DROP TABLE {0}.{1}";
			objs = new Object[] { DbUtils.escape(schema, CharsetRegistry.getUtf8CharsetCharacteristics()), table };
			msg = MessageFormat.format(SQL, objs);

			CachedDatabaseMetadata databaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

			// Without schema or catalog support, and for product 22, the table name is used
			// unqualified.
			if (databaseMetadata.supportsSchema() || databaseMetadata.supportsCatalog())

			{
				if (TransformationServerProduct.getProduct() == 22)
				{
					msg = "DROP TABLE " + table;
				}
			}
			else {
				msg = "DROP TABLE " + table;
			}
			Trace.trace(msg);
			stmt.executeUpdate(msg);
		}
		catch (SQLException e1) {
			Trace.traceAlways(e1);
		}
	}

	private void addOracleTriggerLogTables(Connection con, String schema) throws EnvironmentUserException, SQLException {
		// The journal tables go into the schema that TsProperties returns for this one, which may
		// differ from it.
		String actualSchema = TsProperties.getJournalSchema(schema);
		OracleTriggerLogConfig.createJRNTables(con.createStatement(), actualSchema);
	}

	public boolean saveSybaseArchiveInfo(List<SybaseArchiveFilePersistentInfo> allArchiveInfo) {
		boolean success = true;
		MetadataModel model = new MetadataModel();
		try {
			synchronized (LOCK) {
				// New ids continue from the highest stored id, so with stored ids 3, 7 and 9 the
				// next file gets 10. Reading and inserting under LOCK keeps two saves in this JVM
				// from handing out the same id.
				int nextId = 0;
				ArrayList<TsSybaseArchives> archivesList = model.getTsSybaseArchivesModel().queryAll();
				for (TsSybaseArchives existingFile : archivesList) {
					nextId = Math.max(nextId, existingFile.getId());
				}
				// First pass: files too long to store, and files already stored with the same name
				// and modification time, have their save flag cleared before anything is inserted.
				for (SybaseArchiveFilePersistentInfo newFile : allArchiveInfo) {
					if (!newFile.needSave()) {
						continue;
					}
					String fileName = newFile.getFileName();
					// Names over 255 characters are traced and skipped, not truncated.
					if(fileName.length()>255){
						Trace.traceAlways("File name for " + fileName + " is too long and this file will not be saved in metadata database!");
						newFile.setSaveToPB(false);
						continue;
					}
					long lastModified = newFile.getFileLastModified();
					for (TsSybaseArchives existingFile : archivesList) {
						if (lastModified == existingFile.getFilelastmodified() && fileName.equals(existingFile.getFilename())) {
							newFile.setSaveToPB(false);
							break;
						}
					}
				}
				int numOfArchives = archivesList.size();
				for (SybaseArchiveFilePersistentInfo archiveInfo : allArchiveInfo) {
					if (!archiveInfo.needSave()) {
						continue;
					}
					String fileName = archiveInfo.getFileName();
					long fileLastModified = archiveInfo.getFileLastModified();
					boolean valid = archiveInfo.isValid();
					byte[] fromPosition = archiveInfo.getFromPosition();
					byte[] toPosition = archiveInfo.getToPosition();
					byte[] prevTruncTime = archiveInfo.getPrevTruncTime();
					byte[] truncTime = archiveInfo.getTruncTime();
					Timestamp fromTime = archiveInfo.getFromTime();
					Timestamp toTime = archiveInfo.getToTime();
					LocalizableString errorMessage = archiveInfo.getError();

					String error_key = null;
					byte[] error_params = null;
					if (errorMessage != null) {
						error_key = errorMessage.getKeyString();
						if (errorMessage.getParameters() != null) {
							// Every parameter must be serializable; otherwise writeObject throws
							// an IOException and the whole save returns false without committing.
							error_params = encodeMessageParms(errorMessage.getParameters());
							// Oversized parameters are dropped but the error key is still stored.
							if (error_params.length > 3000) {
								// too large to store
								error_params = null;
							}
						}
					}

					// Positions keep only their first 12 bytes and truncation times their first 8,
					// as hex text.
					String fromPositionHex = fromPosition == null ? null : Utils.hexData(fromPosition, 0, 12);
					String toPositionHex = toPosition == null ? null : Utils.hexData(toPosition, 0, 12);
					String prevTruncTimeHex = prevTruncTime == null ? null : Utils.hexData(prevTruncTime, 0, 8);
					String truncTimeHex = truncTime == null ? null : Utils.hexData(truncTime, 0, 8);

					TsSybaseArchives addingArchive = new TsSybaseArchives();
					nextId++;
					addingArchive.setId(nextId);
					addingArchive.setFilename(fileName);
					addingArchive.setFilelastmodified(fileLastModified);
					addingArchive.setValid(valid);
					addingArchive.setFromposition(fromPositionHex);
					addingArchive.setToposition(toPositionHex);
					addingArchive.setPrevtrunctime(prevTruncTimeHex);
					addingArchive.setTrunctime(truncTimeHex);
					addingArchive.setFromtime(fromTime);
					addingArchive.setTotime(toTime);
					addingArchive.setErrorKey(error_key);
					addingArchive.setErrorParams(error_params);

					model.getTsSybaseArchivesModel().insert(addingArchive);
					numOfArchives++;
				}
				long maxArchivesToKeep = TsProperties.getMaxArchives();
				// Pruning starts only once the row count passes the limit by more than 10%. With
				// ids 1 to 50 stored, 5 new files and a limit of 40, the count is 55, above 44, so
				// ids up to 55 - 40 = 15 are deleted.
				if (numOfArchives > 1.1 * maxArchivesToKeep) {
					// remove old archives to keep only the most recent ones
					for (TsSybaseArchives removingArchive : archivesList) {
						if (removingArchive.getId() <= nextId - maxArchivesToKeep) {
							model.getTsSybaseArchivesModel().delete(removingArchive);
						}
					}
				}
				// Inserts and deletes are committed together only after both loops finish; the
				// model is closed in every case.
				model.commit();
			}
		}
		catch (IOException ioe) {
			Trace.traceAlways(ioe);
			success = false;
		}
		finally {
			model.close();
		}
		return success;
	}

	/**
	 * Uses the same lock as saveSybaseArchiveInfo so a flush never interleaves with a save;
	 * committing is left to the owner of the model.
	 */
	public void flushSybaseArchiveInfo(MetadataModel model) {
		synchronized (LOCK) {
			model.getTsSybaseArchivesModel().deleteAll();
		}
	}


	/**
	 * Replaces every stored override; empty arrays leave the table empty. overrides must be at
	 * least as long as mountpoints, and one row object is refilled for each insert.
	 */
	public void saveMountPointOverrides(MetadataModel model, String[] mountpoints, String[] overrides) {
		MountPointOverride row = new MountPointOverride();
		MountPointOverrideModel mpModel = model.getMountPointOverrideModel();
		mpModel.deleteAll();

		for (int i = 0; i < mountpoints.length; i++) {
			row.setMountPoint(mountpoints[i]);
			row.setMountPointOverride(overrides[i]);
			mpModel.insert(row);
		}
	}
	/**
	 * Serializes the whole array with Java serialization; the byte length is what the 3000-byte
	 * limit in the caller checks.
	 */
	private byte[] encodeMessageParms(Object[] messageParms) throws IOException {
		ByteArrayOutputStream bostr = new ByteArrayOutputStream();
		ObjectOutputStream ostr = new ObjectOutputStream(bostr);
		ostr.writeObject(messageParms);
		ostr.flush();
		return bostr.toByteArray();
	}
}
