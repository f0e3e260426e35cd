/*
 * Produces, stores, reloads and removes the SQL Server index create and drop scripts for one
 * table. generateIndexes scripts the table through SMO, splits the result into single statements,
 * moves a lone clustered index to run first on create and last on drop, and returns the lists in a
 * TableIndexInfo. persist writes these lists to a UTF-16LE file that starts with a BOM; marker
 * comment lines divide the drop and create sections, and a GO line ends each statement. load
 * parses the same layout back. reWrite and delete act only when that file, located through
 * getFileName(fastLoadPath), exists.
 */
package com.galtetix.ts.target.apply.constraint;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.mssql.MssqlDotNetApi;
import com.galtetix.ts.util.mssql.MssqlNativeApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;

public class MssqlTableIndex extends TableIndex {

	/* Text used for separator in database loader file */
	private static final String CREATE_INDEX_STATEMENTS_EXECUTE_MANUALLY = "\r\n--CREATE INDEX STATEMENTS. EXECUTE MANUALLY.\r\n";
	/**
	 * Both markers begin and end with CRLF so that each sits on its own line in the file; load
	 * compares the trimmed form because readLine returns the bare text.
	 */
	private static final String DROP_INDEX_STATEMENTS_EXECUTE_MANUALLY = "\r\n--DROP INDEX STATEMENTS. EXECUTE MANUALLY.\r\n";

	public MssqlTableIndex(DbTableName dbTableName) {
		super(dbTableName);
	}

	/**
	 * This method uses SMO objects to get the index statements
	 */
	@Override
	public TableIndexInfo generateIndexes(CustomerDatabaseParams customerDatabaseParams)
			throws IndexManipulationException {
		Connection aConnection = null;
		Writer bcpIndexFileWriter = null;
		// These single-element arrays are out parameters for the native SMO calls. The finally
		// block passes the handles to closeSmo, so they hold 0 unless initializeSmo filled them.
		long[] serverObjectArray = new long[1];
		long[] databaseObjectArray = new long[1];
		// Starts as an empty string so a failure message has an error text even if the native call
		// writes none.
		String[] errorArray = new String[] { "" };
		String[] createSqlArray = new String[1];
		String[] dropSqlArray = new String[1];
		boolean isSuccess = false;
		TableIndexInfo indexInfo = new TableIndexInfo();

		try {
			// Open a connection to customer DB
			aConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams,
					"BcpFindIndexes");
			String createSql = null;
			String dropSql = null;
			String[] createStatements = null;
			String[] dropStatements = null;

			// Initialize SMO
			isSuccess = MssqlDotNetApi.initializeSmo(aConnection, customerDatabaseParams.getUser(),
					customerDatabaseParams.getPassword(), customerDatabaseParams.getName(),
					customerDatabaseParams.getHost(), customerDatabaseParams.getPort(), serverObjectArray,
					databaseObjectArray, errorArray);
			if (!isSuccess) {
				Object[] msgParam = { getDbTableName().getFullTableName(), errorArray[0] };
				throw new IndexManipulationException(new LocalizableString(ResourceKey.SMOInitializeFailed, msgParam));
			}

			// Use SMO to get the create/drop statements
			isSuccess = MssqlDotNetApi.scriptTableUsingSmo(serverObjectArray[0], databaseObjectArray[0],
					getDbTableName().getSchemaName(), getDbTableName().getTableName(), createSqlArray, dropSqlArray,
					errorArray);
			if (!isSuccess) {
				Object[] msgParam = { getDbTableName().getFullTableName(), "", errorArray[0] };
				throw new IndexManipulationException(
						new LocalizableString(ResourceKey.SMOFailedToGenerateStatements, msgParam));
			}
			
			// Collect the create/drop statements
			if (isSuccess) {
				// Separate each create/drop statement
				createStatements = MssqlNativeApi.parseSql(createSqlArray[0]);
				dropStatements = MssqlNativeApi.parseSql(dropSqlArray[0]);

				// Place clustered index statement first
				int clusteredIndexPosition = -1;
				for (int i = 0; i < createStatements.length; i++) {
					createSql = createStatements[i];
					// (?s) lets the dots span line breaks and (?i) ignores case. The whitespace
					// required on both sides keeps NONCLUSTERED from matching.
					if (createSql.matches("(?s)(?i).*\\sCLUSTERED\\s.*")) {
						// Verify only one clustered index
						if (clusteredIndexPosition >= 0) {
							// Multiple clustered indexes, no change to order.
							clusteredIndexPosition = -1;
							break;
						}
						else {
							clusteredIndexPosition = i;
						}
					}
				}
				// For creates [A, B(clustered), C] the position is 1, so creates become [B, A, C].
				// The drop at the same position swaps with the last one, so [dA, dB, dC] becomes
				// [dA, dC, dB]. This relies on the drop list lining up with the create list by
				// position.
				if (clusteredIndexPosition >= 0) {
					String clusteredIndexSql = createStatements[clusteredIndexPosition];
					// Swap clustered index to start of createStatements array
					createStatements[clusteredIndexPosition] = createStatements[0];
					createStatements[0] = clusteredIndexSql;
					
					// Swap clustered index to end of dropStatements array
					clusteredIndexSql = dropStatements[clusteredIndexPosition];
					dropStatements[clusteredIndexPosition] = dropStatements[dropStatements.length - 1];
					dropStatements[dropStatements.length - 1] = clusteredIndexSql;
				}

				// Add statements to IndexInfo object
				for (int i = 0; i < createStatements.length; i++) {
					createSql = createStatements[i];
					indexInfo.getCreateIndexStatements().add(createSql);
				}
					
				for (int i = 0; i < dropStatements.length; i++) {
					dropSql = dropStatements[i];
					indexInfo.getDropIndexStatements().add(dropSql);
				}
			}
		} catch (EnvironmentUserException e) {
			throw new IndexManipulationException(e);
		} catch (SQLException e) {
			throw new IndexManipulationException(e);
		} finally {
			// Runs on success and on every exception path, so the connection and the SMO handles
			// are released either way.
			DbUtils.closeConnection(aConnection);
			MssqlDotNetApi.closeSmo(serverObjectArray[0], databaseObjectArray[0], errorArray);
		}

		return indexInfo;
	}

	@Override
	public boolean isPersistedIndexAvailable(String fastLoadPath) throws IndexManipulationException {
		File file = getIndexFile(fastLoadPath);
		return file.exists();
	}

	/* For bcp mode */
	@Override
	public TableIndexInfo load(String fastLoadPath) throws IndexManipulationException {
		TableIndexInfo tableIndexInfo = new TableIndexInfo();

		if (isPersistedIndexAvailable(fastLoadPath)) {
			BufferedReader bcpIndexBufferedReader = null;
			// Get file path and name
			String fastloadIndexFileName = getFileName(fastLoadPath);

			try {
				File bcpIndexFile = new File(fastloadIndexFileName);

				FileInputStream bcpIndexStream = new FileInputStream(bcpIndexFile);
				// The reader must use the same charset that getBcpIndexFileWriter writes with.
				InputStreamReader bcpIndexFileReader = new InputStreamReader(bcpIndexStream, "UTF-16LE"); // 16
																											// Little
																											// Endian
				bcpIndexBufferedReader = new BufferedReader(bcpIndexFileReader);

				// persist writes U+FEFF as an ordinary character, and an explicit UTF-16LE decoder
				// keeps it as a character, so it is read and discarded here.
				bcpIndexBufferedReader.read(); // Read BOM (byte-order mark)

				String sqlStatement = null;
				String sqlLine = null;

				boolean isDropStatements = false;
				boolean isCreaetStatements = false;
				// Each line moves the reader between the drop and create sections or adds text to
				// the current statement. The empty line written after the BOM is cleared when the
				// first marker sets sqlStatement to null.
				while ((sqlLine = bcpIndexBufferedReader.readLine()) != null) {

					if (sqlLine.equals(DROP_INDEX_STATEMENTS_EXECUTE_MANUALLY.trim())) {
						isDropStatements = true;
						isCreaetStatements = false;
						sqlStatement = null;
						continue;
					}

					if (sqlLine.equals(CREATE_INDEX_STATEMENTS_EXECUTE_MANUALLY.trim())) {
						isDropStatements = false;
						isCreaetStatements = true;
						sqlStatement = null;
						continue;
					}

					// Add to list
					if (sqlLine.equals("GO")) {
						if (isDropStatements)
							tableIndexInfo.getDropIndexStatements().add(sqlStatement);

						if (isCreaetStatements)
							tableIndexInfo.getCreateIndexStatements().add(sqlStatement);

						sqlStatement = null;
					} else {
						// Accumulate all line for single GO
						if (sqlStatement == null) {
							sqlStatement = sqlLine;
						} else {
							// Lines of a multi-line statement are joined again with CRLF, which is
							// the separator persist wrote.
							sqlStatement += "\r\n" + sqlLine;
						}
					}
				}
			} catch (IOException e) {
				throw new IndexManipulationException(e);
			} finally {
				if (bcpIndexBufferedReader != null)
					try {
						// Failures on close are ignored so they do not hide an exception from the
						// read loop.
						bcpIndexBufferedReader.close();
					} catch (IOException e) {
					}
			}
		}

		return tableIndexInfo;
	}

	/* For bcp mode */
	@Override
	public void persist(String fastLoadPath, TableIndexInfo tableIndexInfo) throws IndexManipulationException {
		// With no create statements no file is written, even if drop statements exist. A later
		// load then returns empty lists, because isPersistedIndexAvailable is false.
		if (tableIndexInfo.getCreateIndexStatements().size() == 0) {
			// Do not write index file if no indexes
			return;
		}

		Writer bcpIndexFileWriter = null;

		try {
			bcpIndexFileWriter = getBcpIndexFileWriter(fastLoadPath);
			// 65279 is U+FEFF. The writer is plain UTF-16LE and does not add a byte-order mark
			// itself, so one is written here.
			bcpIndexFileWriter.write(65279); // Add BOM at start

			// Write drop
			bcpIndexFileWriter.write(DROP_INDEX_STATEMENTS_EXECUTE_MANUALLY);
			for (String dropSql : tableIndexInfo.getDropIndexStatements()) {
				bcpIndexFileWriter.write(dropSql);
				bcpIndexFileWriter.write("\r\nGO\r\n");
			}

			// Write create
			bcpIndexFileWriter.write(CREATE_INDEX_STATEMENTS_EXECUTE_MANUALLY);
			for (String createSql : tableIndexInfo.getCreateIndexStatements()) {
				bcpIndexFileWriter.write(createSql);
				bcpIndexFileWriter.write("\r\nGO\r\n");
			}

		} catch (FileNotFoundException e) {
			throw new IndexManipulationException(e);
		} catch (UnsupportedEncodingException e) {
			// UTF-16LE is a charset every Java platform must support, so this case is treated as a
			// broken environment rather than as an index failure.
			throw new NecessityException(e);
		} catch (IOException e) {
			throw new IndexManipulationException(e);
		} finally {
			// Flushing and closing happen in finally so partial output still reaches the file. A
			// close failure becomes an IndexManipulationException and replaces any earlier
			// exception.
			if (null != bcpIndexFileWriter)
				try {
					bcpIndexFileWriter.flush();
					bcpIndexFileWriter.close();
				} catch (IOException e) {
					throw new IndexManipulationException(e);
				}
		}
	}

	/* Opens a UTF-16LE writer on the index file */
	private Writer getBcpIndexFileWriter(String fastLoadPath)
			throws FileNotFoundException, UnsupportedEncodingException {
		Writer bcpIndexFileWriter;
		File bcpIndexFile = getIndexFile(fastLoadPath);

		FileOutputStream bcpIndexStream = new FileOutputStream(bcpIndexFile);
		// Opening a FileOutputStream truncates any existing file.
		bcpIndexFileWriter = new OutputStreamWriter(bcpIndexStream, "UTF-16LE"); // 16
		// Little
		// Endian

		return bcpIndexFileWriter;
	}

	private File getIndexFile(String fastLoadPath) {
		// Get file path and name
		String fastloadIndexFileName = getFileName(fastLoadPath);

		return new File(fastloadIndexFileName);
	}

	@Override
	public void reWrite(String fastLoadPath) throws IndexManipulationException {
		// Does nothing when no file exists. Otherwise it leaves a file holding only the BOM, so
		// load returns empty lists while isPersistedIndexAvailable still reports true.
		if (isPersistedIndexAvailable(fastLoadPath)) {
			delete(fastLoadPath);

			try {
				Writer bcpIndexFileWriter = getBcpIndexFileWriter(fastLoadPath);
				bcpIndexFileWriter.write(65279); // Add BOM at start
				bcpIndexFileWriter.flush();
				bcpIndexFileWriter.close();
			} catch (FileNotFoundException e) {
				throw new IndexManipulationException(e);
			} catch (UnsupportedEncodingException e) {
				throw new NecessityException(e);
			} catch (IOException e) {
				throw new IndexManipulationException(e);
			}
		}
	}

	@Override
	public void delete(String fastLoadPath) throws IndexManipulationException {
		if (isPersistedIndexAvailable(fastLoadPath)) {
			File bcpIndexFile = getIndexFile(fastLoadPath);

			// Delete Old Index file
			FileAction action = new FileAction(bcpIndexFile);
			action.delete();
		}
	}

}
