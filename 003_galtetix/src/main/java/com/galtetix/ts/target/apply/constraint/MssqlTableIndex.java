/*
 * Gets the CREATE and DROP index scripts of one SQL Server table through SMO and keeps them in a
 * UTF-16LE .sql file under the fast-load path. generateIndexes opens a customer connection,
 * initialises SMO, scripts the table, splits each script into statements and moves a lone
 * clustered index. persist writes the two statement lists under two comment headers with GO
 * separators, and load parses such a file back into a TableIndexInfo. reWrite and delete act only
 * when the file named by TableIndex.getFileName already exists.
 */
package com.galtetix.ts.target.apply.constraint;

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
	
	/**
	 * load finds the two section headers by their trimmed text, so changing either string stops
	 * files already written from being split into sections.
	 */
	private final static String CREATE_INDEX_STATEMENTS_EXECUTE_MANUALLY = "\r\n--CREATE INDEX STATEMENTS. EXECUTE MANUALLY.\r\n";
	private final static String DROP_INDEX_STATEMENTS_EXECUTE_MANUALLY = "\r\n--DROP INDEX STATEMENTS. EXECUTE MANUALLY.\r\n";

	public MssqlTableIndex(DbTableName dbTableName) {
		super(dbTableName);
	}

	@Override
	public TableIndexInfo generateIndexes(CustomerDatabaseParams customerDatabaseParams) throws IndexManipulationException {
		Connection aConnection=null;
		Writer bcpIndexFileWriter = null;
		// One-element arrays serve as out-parameters for the MssqlDotNetApi calls: the server and
		// database handles, the error text and the two generated scripts.
		long[] serverObjectArray = new long[1];
		long[] databaseObjectArray = new long[1];
		String[] errorArray = {""};
		String[] createSqlArray = new String[1];
		String[] dropSqlArray = new String[1];
		boolean isSuccess = false;
		TableIndexInfo indexInfo = new TableIndexInfo();

		try {
			aConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams,"BcpFindIndexes"); 		
			String createSql = null;
			String dropSql = null;
			String[] createStatements = null;
			String[] dropStatements = null;

			// Reports failure by returning false rather than throwing; the reason is then in
			// errorArray[0] and goes into the localized message.
			isSuccess = MssqlDotNetApi.initializeSmo(aConnection,
					customerDatabaseParams.getUser(),
					customerDatabaseParams.getPassword(),
					customerDatabaseParams.getName(),
					customerDatabaseParams.getHost(),
					customerDatabaseParams.getPort(),
					serverObjectArray,
					databaseObjectArray,
					errorArray);
			if(!isSuccess) {
				Object[] msgParam = {getDbTableName().getFullTableName(),errorArray[0]};			
				throw new IndexManipulationException(new LocalizableString(ResourceKey.SMOInitializeFailed, msgParam));
			}
			isSuccess = MssqlDotNetApi.scriptTableUsingSmo(serverObjectArray[0],
					databaseObjectArray[0],
					getDbTableName().getSchemaName(),
					getDbTableName().getTableName(),
					createSqlArray,
					dropSqlArray,
					errorArray);
			if(!isSuccess) {
				Object[] msgParam = {getDbTableName().getFullTableName(),"",errorArray[0]};
				throw new IndexManipulationException(new LocalizableString(ResourceKey.SMOFailedToGenerateStatements, msgParam));
			}
			if(isSuccess) {
				// Statement i in both arrays is treated as the same index, so the swaps below keep
				// each create and drop pair matched.
				createStatements = MssqlNativeApi.parseSql(createSqlArray[0]);
				dropStatements  = MssqlNativeApi.parseSql(dropSqlArray[0]);
				// when there is exactly one clustered index, create it first and drop it last
				int clusteredIndexPosition = -1; 
				for (int i = 0; i < createStatements.length; i++) {
					createSql = createStatements[i];
					// (?s) lets the dot cross line breaks and (?i) ignores case; requiring
					// whitespace on both sides of CLUSTERED keeps NONCLUSTERED from matching.
					if (createSql.matches("(?s)(?i).*\\sCLUSTERED\\s.*")) {
						// A second clustered match resets the position to -1 and stops the scan,
						// so with two or more matches the order stays unchanged.
						if(clusteredIndexPosition >= 0) {
							clusteredIndexPosition = -1;
							break;
						}
						clusteredIndexPosition = i;
					}
				}
				// Example with four statements and the clustered one at position 2: create[2]
				// swaps with create[0], and drop[2] swaps with drop[3].
				if (clusteredIndexPosition >= 0) {
					String clusteredIndexSql = createStatements[clusteredIndexPosition];
					createStatements[clusteredIndexPosition] = createStatements[0];
					createStatements[0] = clusteredIndexSql;
					clusteredIndexSql = dropStatements[clusteredIndexPosition];
					dropStatements[clusteredIndexPosition] = dropStatements[dropStatements.length - 1];
					dropStatements[dropStatements.length - 1] = clusteredIndexSql;
				}

				// The statements are added to the result lists in their final order, and persist
				// writes them in that order.
				for (int i = 0; i < createStatements.length; i++) {
					createSql = createStatements[i];
					indexInfo.getCreateIndexStatements().add(createSql);
				}

				for (int i = 0; i < dropStatements.length; i++) {
					dropSql = dropStatements[i];
					indexInfo.getDropIndexStatements().add(dropSql);
				}
				return indexInfo;

			}
		} catch(EnvironmentUserException euex) {
			throw new IndexManipulationException(euex);
		} catch(SQLException se) {
			throw new IndexManipulationException(se);
		} finally {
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
	
	@Override
	public TableIndexInfo load(String fastLoadPath) throws IndexManipulationException {
		// When no file exists, both lists in the result are empty.
		TableIndexInfo tableIndexInfo = new TableIndexInfo();
		if (isPersistedIndexAvailable(fastLoadPath)){
			BufferedReader bcpIndexBufferedReader = null;
			String fastloadIndexFileName = getFileName(fastLoadPath);
			try {
				File bcpIndexFile = new File(fastloadIndexFileName);
				FileInputStream bcpIndexStream = new FileInputStream(bcpIndexFile);
				InputStreamReader bcpIndexFileReader = new InputStreamReader(bcpIndexStream,"UTF-16LE");
				bcpIndexBufferedReader = new BufferedReader(bcpIndexFileReader);
				// Skips the byte order mark that persist writes as the first character.
				bcpIndexBufferedReader.read();
				String sqlStatement = null;
				String sqlLine = null;
				boolean isDropStatements = false;
				boolean isCreaetStatements = false;
				// Any text before the first header is collected, then dropped when a header resets
				// sqlStatement.
				while((sqlLine = bcpIndexBufferedReader.readLine()) != null) {
					// readLine strips the line breaks around the section headers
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
					// A line that is exactly GO ends the current statement and adds it to the
					// active section, or to neither list before the first header; a statement line
					// that reads GO by itself would split that statement.
					if(sqlLine.equals("GO")) {
						if(isDropStatements) {
							tableIndexInfo.getDropIndexStatements().add(sqlStatement);
						}
						if (isCreaetStatements) {
							tableIndexInfo.getCreateIndexStatements().add(sqlStatement);
						}
						sqlStatement = null;
					} else {
						if (sqlStatement == null) {
							sqlStatement = sqlLine;
						} else {
							// Joins the lines again with CRLF, the break that readLine removed, so
							// a multi-line statement reads back as it was written.
							sqlStatement = sqlStatement + "\r\n" + sqlLine;
						}
					}
				}
				
			} catch (IOException e) {
				throw new IndexManipulationException(e);
			} finally {
				if(bcpIndexBufferedReader != null) {
					try {
						bcpIndexBufferedReader.close();
					} catch (IOException e) {
						
					}
				}
			}
		}
		return tableIndexInfo;
	}

	@Override
	public void persist(String fastLoadPath, TableIndexInfo tableIndexInfo) throws IndexManipulationException {
		// Nothing is written when there are no create statements, even if drop statements exist,
		// so load later returns empty lists.
		if (tableIndexInfo.getCreateIndexStatements().size() == 0) {
			return;
		}
		Writer bcpIndexFileWriter = null;
		try {
			bcpIndexFileWriter = getBcpIndexFileWriter(fastLoadPath);

			// byte order mark
			bcpIndexFileWriter.write(0xFEFF);
			// writing drop index statements
			bcpIndexFileWriter.write(DROP_INDEX_STATEMENTS_EXECUTE_MANUALLY);
			for (String dropSql:tableIndexInfo.getDropIndexStatements()) {
				bcpIndexFileWriter.write(dropSql);
				bcpIndexFileWriter.write("\r\nGO\r\n");
			}
			
			// writing create index statements
			bcpIndexFileWriter.write(CREATE_INDEX_STATEMENTS_EXECUTE_MANUALLY);
			for (String createSql:tableIndexInfo.getCreateIndexStatements()) {
				bcpIndexFileWriter.write(createSql);
				bcpIndexFileWriter.write("\r\nGO\r\n");
			}
		} catch (FileNotFoundException e) {
			throw new IndexManipulationException(e);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-16LE, so this case is raised as a
			// NecessityException rather than an index failure.
			throw new NecessityException(e);
		} catch (IOException e) {
			throw new IndexManipulationException(e);
		} finally {
			// An IOException from flush or close is rethrown as IndexManipulationException and
			// replaces any exception already leaving the try block.
			if (null != bcpIndexFileWriter) {
				try {
					bcpIndexFileWriter.flush();

					bcpIndexFileWriter.close();
				} catch (IOException e) {
					throw new IndexManipulationException(e);
				}
			}

		}
	}
	
	private Writer getBcpIndexFileWriter(String fastLoadPath) throws FileNotFoundException, UnsupportedEncodingException {
		File bcpIndexFile = getIndexFile(fastLoadPath);
		// FileOutputStream creates the file or truncates an existing one, and throws
		// FileNotFoundException when it cannot be opened.
		FileOutputStream bcpIndexStream = new FileOutputStream(bcpIndexFile);
		return new OutputStreamWriter(bcpIndexStream,"UTF-16LE");
	}
	private File getIndexFile(String fastLoadPath) {
		String fastloadIndexFileName = getFileName(fastLoadPath);
		return new File(fastloadIndexFileName);
	}
	@Override
	public void reWrite(String fastLoadPath) throws IndexManipulationException {
		// Leaves a file that holds only the BOM: load then returns empty lists, while
		// isPersistedIndexAvailable still returns true.
		if(isPersistedIndexAvailable(fastLoadPath)) {
			Writer bcpIndexFileWriter = null;
			delete(fastLoadPath);
			try {
				bcpIndexFileWriter = getBcpIndexFileWriter(fastLoadPath);
				bcpIndexFileWriter.write(0xFEFF);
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
		if(isPersistedIndexAvailable(fastLoadPath)) {
			File bcpIndexFile = getIndexFile(fastLoadPath);
			bcpIndexFile.delete();
		}
	}


}
