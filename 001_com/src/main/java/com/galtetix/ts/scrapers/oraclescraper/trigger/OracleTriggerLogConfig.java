package com.galtetix.ts.scrapers.oraclescraper.trigger;

import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.oracle.trigger.OracleTriggerTableMetadata;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.migration.MigrationException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.OracleTriggerBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.oraclescraper.ColumnInfo;
import com.galtetix.ts.scrapers.oraclescraper.TableColumnMap;
import com.galtetix.ts.scrapers.oraclescraper.TableInfo;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ListIterator;

public class OracleTriggerLogConfig extends LogConfig implements OracleTriggerConstants {

	// Schema from the customer database parameters; the journal schema is derived from it.
	private String installSchema = "";
	private int varEsdSize;
	private int nvarEsdSize;

	/**
	 * Tracks how one kind of ESD data (varchar or nvarchar) is spread over the seven columns of a
	 * TS_JRN row. CurrentESD runs from 1 to 7. GoalLength is the character budget left in the
	 * current column. Each entry of InsertBuffers becomes one journal row.
	 */
	private static class ReturnVals {
		public int CurrentESD = 1;
		public int GoalLength = 0;
		public ArrayList<StringBuilder> InsertBuffers = new ArrayList<StringBuilder>();
		public StringBuilder CurrentBuffer = new StringBuilder();
		public int MaxSize = 0;
		
		public ReturnVals( int size ) {
			MaxSize = size;
			clear();
		}
		
		public void clear() {
			CurrentESD = 1;
			GoalLength = MaxSize;
			CurrentBuffer.setLength( 0 );
			InsertBuffers.clear();
			InsertBuffers.add( CurrentBuffer );
		}
		
		/**
		 * Moves on to the next column of the same row. After the seventh column it starts a new
		 * buffer, which means a new TS_JRN row. In both cases the budget is reset to MaxSize.
		 */
		public void incrementEsdColumn() {
			if( CurrentESD < 7 ) {
				CurrentESD++;
				CurrentBuffer.append(",\n\t");
			} else {
				CurrentBuffer = new StringBuilder();
				InsertBuffers.add( CurrentBuffer );
				CurrentESD = 1;
			}
			GoalLength = MaxSize;
		}
		
		/**
		 * Pads a row so that it always carries seven values. When the buffer is empty, it writes
		 * two nulls but counts one. Starting from CurrentESD 1, padding to 7 therefore writes
		 * exactly seven nulls.
		 */
		public void addNullToEsdColumn() {
			if (CurrentBuffer.length()==0)
				CurrentBuffer.append("\n\tnull");
			CurrentBuffer.append(",\n\tnull");
			CurrentESD++;
		}

	}

	/**
	 * Sole constructor for OracleTriggerLogConfig.
	 * 
	 * @param subName Name of the Subscription that will be pulling data for the table(s)
	 * @param customerDatabaseParams Connection parameters of the customer database
	 */
	public OracleTriggerLogConfig(String subName, CustomerDatabaseParams customerDatabaseParams) {
		super(subName, customerDatabaseParams);
		installSchema = customerDatabaseParams.getSchema();
		varEsdSize = TsProperties.getJOTMaxVarESDSize();
		// -1 means no size is available; use the default.
		if( varEsdSize == -1 ) varEsdSize = 4000;

		nvarEsdSize = TsProperties.getJOTMaxNvarESDSize();
		// -1 means no size is available; use the default.
		if( nvarEsdSize == -1 ) nvarEsdSize = 2000;
	}

	/**
	 * See {@link LogConfig#getBookmark(Connection, SrcJournal, LatestBookmarkContext)} 
	 */
	@Override
	public JournalBookmark getBookmark(Connection conn, SrcJournal journal,
			LatestBookmarkContext latestBookmarkContext)
				throws SQLException, EnvironmentUserException {
		// Get a bookmark for the head-end of the journal.
		Statement stmt = null;
		CurrentPosition currentPosition = null;
		ResultSet rs = null;
		String sharedSchemaUnescaped = TsProperties.getJournalSchema(installSchema);
		String sharedSchema = DbUtils.escape(sharedSchemaUnescaped);

		try {
			stmt = conn.createStatement();

			String sqlTempString = "";
			Object[] parameter ={ sharedSchema };
			if (! TsProperties.useFineGrainCommitmentControlForTriggers()) {
				JournalTxOrderThread txnAssignThreadInstance = JournalTxOrderThread.getInstance();
				Object oracleSequenceLock = txnAssignThreadInstance.getOracleSequenceLock();
				// The NextVal query runs while the JournalTxOrderThread sequence lock is held. No
				// other holder of that lock can draw from the sequences between orderTransaction
				// and this query.
				synchronized(oracleSequenceLock) {
					txnAssignThreadInstance.orderTransaction();
					sqlTempString = MessageFormat.format("SELECT {0}.TS_JRNTXID.NextVal, {0}.TS_JRNOPID.NextVal FROM DUAL", parameter);
					rs = stmt.executeQuery(sqlTempString);
					if (rs.next()) {
						currentPosition = OracleTriggerBookmarkBuilder.constructCurrentPosition(rs.getLong(1), 
								rs.getLong(2));
					}
				}
			} else {
				// The op id is set to Long.MAX_VALUE, so the position covers every operation of
				// the highest recorded SCN.
				sqlTempString = MessageFormat.format("SELECT MAX(scn) from {0}.TS_JRNTXS", parameter);
				rs = stmt.executeQuery(sqlTempString);
				if (rs.next()) {
					currentPosition =OracleTriggerBookmarkBuilder.constructCurrentPosition(rs.getLong(1), Long.MAX_VALUE);
				}
			}
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}
		// Used only when the query returned no row.
		if (currentPosition == null) {
			currentPosition = BookmarkBuilderProvider.getBuilder().getMinimumCurrentPosition();
		}
		return
			JournalBookmark.buildBookmarkFromPositions(
				BookmarkBuilderProvider.getBuilder().createRestartFromCurrent(currentPosition),
				BookmarkBuilderProvider.getBuilder().createCommitFromCurrent(currentPosition),
				currentPosition);
	}

	/**
	 * See {@link LogConfig#setTableDataCapture(String, String, boolean)} 
	 */
	@Override
	public void setTableDataCapture(String tablePath, String tableName, boolean captureOn)
			throws SQLException, CdcException
	{
		Connection dBConnection = null;
		Statement stmt = null;
		String sharedSchemaUnescaped = TsProperties.getJournalSchema(installSchema);
		String sharedSchema = DbUtils.escape(sharedSchemaUnescaped);

		try {
			dBConnection = TsEnvironment.getEnvironment().
			openCustomerDatabaseConnection(customerDatabaseParams, "LogConfig" + tableName);
			TableColumnMap tableColumnMap = new TableColumnMap(dBConnection);
			
			// Check whether the table and subscription are already registered in TS_JRNUSE.
			stmt = dBConnection.createStatement();

			DbTableName dbTableName = DbTableName.getDbTableName( getDbName(), tablePath, tableName );
			// String.hashCode is fixed by the Java spec, so the same escaped schema and table name
			// always give the same trigger name. Capture-off relies on this to find the triggers
			// that capture-on created.
			int triggerInt = (sharedSchema + dbTableName.getFullTableName()).hashCode();
			// A negative hash gets "TS_0" in place of the minus sign, so the name has no '-'. For
			// example, -123 gives TS_0123 and 123 gives TS_123.
			String triggerName = triggerInt < 0? "TS_0" + Math.abs(triggerInt) : "TS_"+triggerInt;

			boolean entryExist = false;
			String countQuery = MessageFormat.format(
				"SELECT COUNT(*) FROM {0}.TS_JRNUSE WHERE tablename = ? " +
				"AND subname = ? AND installSchema = ?",
				sharedSchema);

			int resCount;
			resCount = getCountFromQuery(dBConnection, countQuery, dbTableName.getFullTableName(), subName, installSchema);
			if (resCount > 0) {
				entryExist = true;
			}

			String insertUseQuery =
				MessageFormat.format("INSERT INTO {0}.TS_JRNUSE VALUES (?, ?, ?, ?)",
					sharedSchema );
			String deleteUseQuery =
				MessageFormat.format("DELETE FROM {0}.TS_JRNUSE WHERE tablename = ? " + 
						"AND subname = ? AND installSchema = ?",
						sharedSchema );

			// Capture on without an entry: register the table and create its triggers.
			// Capture on with an entry: nothing to do.
			// Capture off without an entry: nothing to do.
			// Capture off with an entry: remove the entry and drop the triggers
			// once no subscription uses the table any more.
			if (captureOn) {
				if (!entryExist) {
					createTriggers( dBConnection, tableColumnMap, stmt, tablePath, tableName, triggerName, sharedSchemaUnescaped, sharedSchema );
					executeWithParameters(dBConnection, insertUseQuery,
						dbTableName.getFullTableName(), subName, installSchema, triggerName);
				} else {
					// do nothing
				}
			} else {
				// captureOff
				if (!entryExist) {
					// do nothing
				} else {
					executeWithParameters(dBConnection, deleteUseQuery,
						dbTableName.getFullTableName(), subName, installSchema);

					countQuery =
						MessageFormat.format("SELECT COUNT(*) FROM {0}.TS_JRNUSE WHERE tablename = ?",
								sharedSchema);

					resCount = getCountFromQuery(dBConnection, countQuery, dbTableName.getFullTableName());
					// Triggers are shared by every subscription on the table. They are dropped
					// only after the last TS_JRNUSE row for the table has been removed. Only
					// triggers that exist and are VALID are dropped.
					if (resCount == 0) {
						int i = 0;
						while (i < TRIGGER_NAMES.length) {
							String sqlQuery =
								"SELECT COUNT(*) FROM dba_objects WHERE OBJECT_NAME = ? and OWNER = ? and STATUS='VALID' and OBJECT_TYPE in ('TRIGGER')";
							if (getCountFromQuery(dBConnection, sqlQuery, triggerName + TRIGGER_NAMES[i][0], sharedSchemaUnescaped) == 1) {
								stmt.execute( MessageFormat.format("drop trigger {0}.{1}", sharedSchema, triggerName + TRIGGER_NAMES[i][0]));
							}
							i = i+1;
						}
					}
					tableColumnMap.removeTableInfo( dbTableName );
				}
			}
			// Oracle DDL commits implicitly, so the TS_JRNUSE delete is already committed once a
			// trigger is dropped. This commit covers the insert and the paths that run no DDL.
			dBConnection.commit();
		} catch (SQLException e) {
			throw new EnvironmentUserException (new LocalizableString(ResourceKey.OracleTriggerLogConfig_errorConfiguring, TSUtils.getLocalizableExceptionMessage (e)), e);
		} finally {
			if (stmt != null)
				stmt.close();
			if (dBConnection != null)
				dBConnection.close();
		}
	}

	/**
	 * See {@link LogConfig#setTableDataCaptureNoLogging(DbTableName[], MultiJournalCurrentPosition)} 
	 */
	@Override
	public void setTableDataCaptureNoLogging(DbTableName[] fullTableNames, MultiJournalCurrentPosition logReaderResumePosition) throws CdcException, SQLException {
		// This is a noop for the Trigger LogConfig
	}


	/**
	 * Drops and recreates the journal tables and trigger functions.
	 * 
	 * @param stmt An instance where JRN tables and trigger functions can be created. 
	 * @param schemaUnescaped Schema that owns the journal tables.
	 * @throws EnvironmentUserException  
	 */
	public static void createJRNTables(Statement stmt, String schemaUnescaped) throws EnvironmentUserException {
		String sharedSchema = DbUtils.escape(schemaUnescaped);

		// Drop failures are only traced, because the objects may not exist yet. Creation failures
		// abort the whole setup.
		for( int i = 0; i < DROP_JOURNAL.length; i++ ) {
			try {
				stmt.execute( MessageFormat.format( DROP_JOURNAL[i], sharedSchema ) );
			}catch( SQLException e ) {
				Trace.traceAlways( e );
			}
		}

		try {
			Object[] parameter ={ sharedSchema };
			for( int i = 0; i < CREATE_JRN_TABLES.length; i++ ) {
				stmt.execute( MessageFormat.format(CREATE_JRN_TABLES[i], parameter) );
			}
			for( int i = 0; i < CREATE_FUNCTIONS.length; i++ ) {
				stmt.execute( MessageFormat.format(CREATE_FUNCTIONS[i], parameter) );
			}

			// In Oracle, a function created with compilation errors does not raise an error; it is
			// left INVALID. Only a VALID TS_JRNCLEANUPLSN counts as success.
			int count = getCountFromQuery(stmt.getConnection(),
					"SELECT COUNT(*) FROM dba_objects WHERE OBJECT_NAME = 'TS_JRNCLEANUPLSN' and OWNER = ? and STATUS='VALID' and OBJECT_TYPE in ('FUNCTION')",
					schemaUnescaped);
			if (count == 0) {
				// This is not an SQLException, so it passes through the catch below unchanged.
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleTriggerLogConfig_cleanupFailed));
			}
		} catch(SQLException ex) {
			Trace.traceAlways(ex);
			throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleTriggerLogConfig_journalTablesFailed, TSUtils.getLocalizableExceptionMessage (ex)));
		}
	}

	/**
	 * Recreates the journal functions during migration.
	 */
	public static void migrateFunctions(CustomerDatabaseParams customerDatabaseParams) throws MigrationException {
		Connection conn = null;
		Statement stmt = null;
		try {
			conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "TS-Migrate");
			// The functions go into the journal schema derived from the schema named by the
			// parameters, escaped.
			Object[] parameter ={ DbUtils.escape(TsProperties.getJournalSchema(customerDatabaseParams.getSchema())) };

			stmt = conn.createStatement();
			for(int i = 0; i < CREATE_FUNCTIONS.length; i++) {
				stmt.execute(MessageFormat.format(CREATE_FUNCTIONS[i], parameter));
			}
			conn.commit();
		} catch (SQLException e) {
			throw new MigrationException(e);
		} catch (EnvironmentUserException e) {
			throw new MigrationException(e);
		} finally {
			DbUtils.closeStatement(stmt);
			DbUtils.closeConnection(conn);
		}
	}


	/**
	 * Check if triggers have been created for the journal table.
	 * 
	 * @return t if one or more triggers have been created for the journal table
	 * 		   f if no triggers have been created for the journal table
	 */
	public static boolean triggersExist() {
				
		Connection dBConnection = null;
		CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
		String  installSchema = customerDatabaseParams.getSchema();
			
		try {

			dBConnection = TsEnvironment.getEnvironment().
				openCustomerDatabaseConnection(customerDatabaseParams, "OracleLogConfig");			
			Statement stmt = dBConnection.createStatement();		
			//only TS_JRNUSE tables that match installSchema
			String countQuery = MessageFormat.format("SELECT COUNT(*) FROM {0}.TS_JRNUSE WHERE installSchema = ?", DbUtils.escape(TsProperties.getJournalSchema(installSchema)));
				
			int nRet =  getCountFromQuery(dBConnection, countQuery, installSchema);
			dBConnection.close();
			
			//rows in TS_JRNUSE mean at least one table has triggers
			if ( nRet > 0)
				return true;
			
		}catch(SQLException e) {
			Trace.traceAlways("Failed checking trigger count", e);
			DbUtils.closeConnection(dBConnection);
			// assume triggers exist when the check fails
			return true;
		}catch(EnvironmentUserException e) {
			// Converted to an unchecked exception because this method declares none.
			throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);			
		}			
		return false;		
	}

	// Checks whether the given schema owns a TS_JRNUSE table.
	public static boolean schemaContainsJournal(String journalSchema) {
		Connection dBConnection = null;				
		CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
		try {			
			dBConnection = TsEnvironment.getEnvironment().
				openCustomerDatabaseConnection(customerDatabaseParams, "OracleLogConfig");			
			Statement stmt = dBConnection.createStatement();
			String countQuery = "SELECT COUNT(*) FROM dba_objects WHERE " +
				"OBJECT_NAME ='TS_JRNUSE' and OWNER = ?";
			
			int nRet =  getCountFromQuery( dBConnection, countQuery, journalSchema );
			dBConnection.close();
			
			if ( nRet > 0)
				return true;
		}catch(SQLException e) {
			Trace.traceAlways("Failed checking journal table existence", e);
			DbUtils.closeConnection(dBConnection);
			// assume the journal exists when the check fails
			return true;
		}catch(EnvironmentUserException e) {
			throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);					
		}			
		return false;	
	}
	
	// private methods	
	
	private void createTriggers(
		Connection dBConnection,		
		TableColumnMap tableColumnMap,
		Statement stmt,
		String tableSchema, String tableName,
		String triggerName,
		String sharedSchemaUnescaped,
		String sharedSchema) throws SQLException, CdcException
	{
		// Are all three triggers there?
		String sqlQuery =
			"SELECT COUNT(*) FROM dba_objects WHERE OBJECT_NAME LIKE ? and OWNER = ? and STATUS='VALID' and OBJECT_TYPE in ('TRIGGER')";
		int rv = getCountFromQuery(dBConnection, sqlQuery, triggerName + "%", sharedSchemaUnescaped);
		// Exactly three VALID triggers with this name prefix are taken as complete. Any other
		// count recreates all of them with create or replace.
		if (rv == 3) {
			return;
		}

		String rowidQuery = "rowidtochar(:new.rowid)";			
		
		// If the table has IOT_TYPE flag as "IOT", we should use a field which contains all spaces instead of rowidtochar().
		sqlQuery =
				 "SELECT COUNT(*) FROM dba_tables where IOT_TYPE = 'IOT' and OWNER = ? and TABLE_NAME = ?";		
		rv = getCountFromQuery(dBConnection, sqlQuery, tableSchema, tableName);
		// Index-organized tables get a single space in origrow instead of their rowid.
		if( rv > 0 )  
			rowidQuery = "' '";
		    
		OracleTriggerTableMetadata tableMetadata = (OracleTriggerTableMetadata)TableMetadataFactory.getInstance().queryTableStructure(
				DbTableName.getDbTableName(getDbName(), tableSchema, tableName),
				TableMetadata.ObjectTypeRetrieval.TABLE_TYPE_ONLY);
		TableInfo tableInfo = tableColumnMap.retrieveTableInfo( tableMetadata );
		newTablesCount = tableColumnMap.newTablesCount;
		
		int maxESDSize;
		// Contains the create trigger statement for each of the three triggers.
		String createTriggerStmt = null;
		// Used to construct the additional insert statements required when the end section data
		// doesn't fit in a single row. Buffer is cleared for each new trigger creation.
		StringBuilder longInsertStmt = new StringBuilder();
		ReturnVals varcharRetval = new ReturnVals( varEsdSize );
		ReturnVals nvarcharRetval = new ReturnVals( nvarEsdSize );
		int j;

		for (j = 0; j < TRIGGER_NAMES.length; j++) {
			format(TRIGGER_NAMES[j][2], varcharRetval, nvarcharRetval, tableInfo);
			// The update trigger journals a second image: the ":new." columns are appended after
			// the first image in the same buffers.
			if (TRIGGER_NAMES[j][0].equals("U")) {
				// The U trigger has two sets of end sections. It is formatted twice once as an end
				// section and once a normal.
				format(":new.", varcharRetval, nvarcharRetval, tableInfo);
			}

			while( varcharRetval.CurrentESD < 7 ) varcharRetval.addNullToEsdColumn();
			while( nvarcharRetval.CurrentESD < 7 ) nvarcharRetval.addNullToEsdColumn();
			// This is the number of TS_JRN rows written per change. If varchar needs three rows
			// and nvarchar one, then rows 2 and 3 carry seven nulls for nvar.
			maxESDSize = Math.max( varcharRetval.InsertBuffers.size(), nvarcharRetval.InsertBuffers.size() );
			
			// Add any additional rows for end section assignments if one of the large columns is beyond max
			// allowed size for a single buffer assignment. Begin at 1 since the initial row is already constructed
			// in the trigger.
			for (int i = 1; i< maxESDSize; i++) {
				// Extra rows are numbered 2, 3 and so on in more_data. The first row sets
				// more_data to 1 only when such rows exist.
				longInsertStmt.append( MessageFormat.format("insert into {0}.TS_JRN (txid, opid, " +
					"more_data, var_esd, var_esd1, var_esd2, var_esd3, var_esd4, var_esd5, " +
					"var_esd6, nvar_esd, nvar_esd1, nvar_esd2, nvar_esd3, nvar_esd4, nvar_esd5, nvar_esd6)" +
					" values (tx_id, op_id, {1}, {2}, {3} );\n", sharedSchema, String.valueOf(i+1), 
					(varcharRetval.InsertBuffers.size()>i?varcharRetval.InsertBuffers.get(i).toString():" null, null, null, null, null, null, null"), 
					(nvarcharRetval.InsertBuffers.size()>i?nvarcharRetval.InsertBuffers.get(i).toString():" null, null, null, null, null, null, null") ));
							
			}

			// Assigns tx_id and op_id at the start of the trigger body.
			String assignTxID = "";
			// With fine-grain control, the first change of a transaction also records the
			// transaction in TS_JRNTXS with its commit SCN.
			if (TsProperties.useFineGrainCommitmentControlForTriggers()) {
				assignTxID = MessageFormat.format(
						"\ttx_id := dbms_transaction.local_transaction_id;\n" + 
						"\top_id := dbms_transaction.step_id;\n" +
						"\tselect count(*) into row_count from {0}.TS_JRNTXS where txid = tx_id;\n" +
						"\tif row_count = 0 then\n" + 
						"\t\tINSERT INTO {0}.TS_JRNTXS VALUES (tx_id, userenv(''COMMITSCN''));\n" +
						"\tend if;\n", sharedSchema);
			} else {
				assignTxID = MessageFormat.format(
						"\ttx_id  := 0;\n" + 
						"\tselect {0}.TS_JRNOPID.NextVal into op_id from dual;\n", sharedSchema);
			}
			Object[] createTrgArguments = { 
					sharedSchema + "." + triggerName + TRIGGER_NAMES[j][0], 
					TRIGGER_NAMES[j][1], 
					tableMetadata.getDbTableName().getFullTableNameEscaped(),
					assignTxID,
					sharedSchema,
					quoteLiteral(tableMetadata.getDbTableName().getSchemaName()),
					quoteLiteral(tableMetadata.getDbTableName().getTableName()),
					TRIGGER_NAMES[j][0],
					maxESDSize>1?"1":"0",
					rowidQuery,
					varcharRetval.InsertBuffers.get(0),
					nvarcharRetval.InsertBuffers.get(0),
					longInsertStmt.toString()
			};

			// In MessageFormat, '' becomes a single quote, so ''{5}'' yields a quoted SQL literal.
			// Arguments are inserted as they are, so the doubling done by quoteLiteral survives.
			createTriggerStmt = MessageFormat.format(
				"create or replace trigger {0} after {1} on {2} for each row\n" +
				"declare my_sid number; tx_id varchar2(40); op_id number; row_count number; " +
						"user_name varchar2(128); os_user varchar2(128); " +
						"program_name varchar2(128); client varchar2(128); " +
						"pid varchar2(24);\n" +				
				"begin\n" +
				"{3}\n" +
				"\tselect sid into my_sid from v$mystat where rownum=1;\n" +
				"\tselect username, program, osuser, client_info, process into user_name, program_name, os_user, client,pid from v$session where audsid = sys_context(''USERENV'', ''SESSIONID'') and sid = my_sid;\n" +
				"\tinsert into {4}.TS_JRN (txid, opid, tstp, schema_name, table_name, entt,\t" +
				"more_data, client_id, user_name, program_name, process_id, os_user, " +
				"origrow, var_esd, var_esd1, var_esd2, var_esd3, var_esd4, \t" +
				"var_esd5, var_esd6, nvar_esd, nvar_esd1, nvar_esd2, " +
				"nvar_esd3, nvar_esd4, nvar_esd5, nvar_esd6)\n" +						
				"\tvalues \n" +
				"\t(tx_id, op_id, sysdate, ''{5}'', ''{6}'', \n" + 
				"\t''{7}'', {8}, client, user_name , program_name, pid, os_user, {9}, {10}, {11});\n" +
				"{12}\n" +
				"end;",
				createTrgArguments
				);
			// done formatting
			stmt.execute( createTriggerStmt );
			
			// Same reason as for functions: a trigger with compilation errors is still created, so
			// its VALID status is checked.
			sqlQuery =
				"SELECT COUNT(*) FROM dba_objects WHERE OBJECT_NAME = ? and OWNER = ? and STATUS='VALID' and OBJECT_TYPE in ('TRIGGER')";
			if (getCountFromQuery(dBConnection, sqlQuery, triggerName + TRIGGER_NAMES[j][0], sharedSchemaUnescaped) == 0)
				throw new SQLException("Unable to create triggers.");

			// Reset the buffers so that each trigger is built from empty state.
			longInsertStmt.setLength(0);
			varcharRetval.clear();
			nvarcharRetval.clear();
		}
	}
	
	// Appends the journal expressions of each journaled column to the ESD buffers:
	// a length prefix, a ':' separator and the value, split across the ESD columns
	// (and additional rows) whenever the configured column size is reached.
	private void format(String image, ReturnVals varcharRetval, ReturnVals nvarcharRetval, TableInfo tableInfo) {
		int colLength = 0;
		String colFullName = null;
		ReturnVals currentRetval = null;

		for(ListIterator iter = tableInfo.getTableInfoListIterator(); iter.hasNext();) {
			ColumnInfo cInfo = (ColumnInfo)iter.next();        			
			if(TsOraDatatypes.isDataInJournalTable(cInfo.getDatatype())) {
				colLength = cInfo.getLength();
				// The identifier opens with a double quote but is not closed here. Every case
				// below must append the closing quote. For example, image ":new." and column A
				// give :new."A".
				colFullName = image + "\"" + cInfo.getName();
				currentRetval = varcharRetval;
				boolean bIsNCharOrNVarchar = false;
				switch(cInfo.getDatatype().getId()) {
				// Each case rewrites the column expression and sets the largest length its journal
				// string can take.
				case TsOraDatatypes.DATE:
					colLength = 19; // Length for 'YYYY-MM-DD HH24:MI:SS'		        				
					colFullName = "to_char(" + colFullName + "\", 'YYYY-MM-DD HH24:MI:SS')";
					break;
				case TsOraDatatypes.TIMESTAMP:
				case TsOraDatatypes.TIMESTAMP_LTZ:
					colLength = 29; // Length for 'YYYY-MM-DD HH24:MI:SS.FF' 
					colFullName = "to_char(" + colFullName + "\", 'YYYY-MM-DD HH24:MI:SS.FF')";
					break;
				case TsOraDatatypes.BINARY_FLOAT:
					colFullName = "utl_raw.CAST_FROM_BINARY_FLOAT(" + colFullName + "\")" ;
					break;
				case TsOraDatatypes.BINARY_DOUBLE:
					colFullName = "utl_raw.CAST_FROM_BINARY_DOUBLE(" + colFullName + "\")" ;
					break;
				case TsOraDatatypes.FLOAT:	
				case TsOraDatatypes.NUMBER_FLOAT:
					colFullName = "to_char(" + colFullName + "\", 'TM9', 'NLS_NUMERIC_CHARACTERS = ''.,'' ')";
					colLength = 126;
					break;
				case TsOraDatatypes.NUMBER:
					colFullName = "to_char(" + colFullName + "\", 'TM9', 'NLS_NUMERIC_CHARACTERS = ''.,'' ')";
					colLength += 4;
					break;
				case TsOraDatatypes.REAL:
					colFullName = "to_char(" + colFullName + "\", 'TM9', 'NLS_NUMERIC_CHARACTERS = ''.,'' ')";
					colLength = 63;
					break;
				case TsOraDatatypes.TIMESTAMP_TZ:
					colLength = 33; // 'YYYY-MM-DD HH24:MI:SS.FF TZH:TZM';
					colFullName = "to_char(" + colFullName + "\", 'YYYY-MM-DD HH24:MI:SS.FF TZH:TZM')";
					break;
				case TsOraDatatypes.RAW:
					colLength *= 2;
				// purposeful break through to default.
				default:
					colFullName = colFullName + "\"";
					break;
				case TsOraDatatypes.NCHAR:
				case TsOraDatatypes.NVARCHAR2:
					bIsNCharOrNVarchar = true;
					currentRetval = nvarcharRetval;
					colFullName = colFullName + "\"";
					break;
				}

				// Length prefix; start a new ESD column when it doesn't fit in the current one.
				if( currentRetval.GoalLength < 4 ) currentRetval.incrementEsdColumn();
				else if (currentRetval.CurrentBuffer.length()!=0)
					currentRetval.CurrentBuffer.append("||");
				// length() of a null is null, so nullable columns get '0' as their length prefix.
				if( cInfo.isNullable() ) {
					// For nchar data, the prefix and separator are converted to nchar_cs so that
					// the whole concatenation stays in the national character set.
					if (bIsNCharOrNVarchar)
						currentRetval.CurrentBuffer.append("translate(");
					currentRetval.CurrentBuffer.append("nvl(length(").append(colFullName).append("),'0')");
					if (bIsNCharOrNVarchar)
						currentRetval.CurrentBuffer.append(" using nchar_cs)");
				} else {
					if (bIsNCharOrNVarchar)
						currentRetval.CurrentBuffer.append("translate(");
					currentRetval.CurrentBuffer.append("length(").append(colFullName).append(")");
					if (bIsNCharOrNVarchar)
						currentRetval.CurrentBuffer.append(" using nchar_cs)");
				}

				// The length prefix is charged against the budget even when it has fewer digits.
				currentRetval.GoalLength -= 4;
				if( currentRetval.GoalLength < 1 ) currentRetval.incrementEsdColumn();
				else currentRetval.CurrentBuffer.append("||"); 
				if (bIsNCharOrNVarchar)
					currentRetval.CurrentBuffer.append( "N':'" );
				else
					currentRetval.CurrentBuffer.append( "':'" );
				currentRetval.GoalLength--;
				// The value does not fit in what is left of the current ESD column, so it is split
				// into substr pieces. Each piece fills the rest of a column. Example with MaxSize
				// 4000, 10 left and colLength 25: substr(x, 1, 10), then a new column, then
				// substr(x, 11, 15).
				if( currentRetval.GoalLength < colLength ) {
					int start = 1, subStringLength = -1;
					while( start <= colLength ) {
						if( currentRetval.GoalLength == 0 ) currentRetval.incrementEsdColumn();
						else currentRetval.CurrentBuffer.append("||");
						// Once any piece has been cut, subStringLength is no longer -1, so every
						// later piece uses substr. The whole expression is used only when the
						// value fits in a fresh column.
						if( currentRetval.GoalLength >= colLength && subStringLength == -1 ) {
							currentRetval.CurrentBuffer.append(colFullName);
							currentRetval.GoalLength -= colLength;
							start += colLength;
						} else {
							subStringLength = Math.min(currentRetval.GoalLength, colLength-start+1);
							currentRetval.CurrentBuffer.append("substr(").append(colFullName).append(", ").append(start).append(", ").append(subStringLength).append(")");
							start += subStringLength;
							currentRetval.GoalLength -= subStringLength;
						}
					}
				} else {
					currentRetval.CurrentBuffer.append("||").append(colFullName);
					currentRetval.GoalLength -= colLength;
				}
			}
		}
	}

	/**
	 * Returns the count of records returned by query. This method should be called for queries
	 * which return count of one row.
	 * 
	 * @param stmt
	 * @param query
	 * @return  Count of records returned by query.
	 * @throws SQLException
	 */
	private static int getCountFromQuery(Statement stmt, String query ) throws SQLException{
		// Returns the first column of the last row, or 0 when the query returns no rows.
		int count = 0;
		ResultSet rs = null;
		try {
			rs = stmt.executeQuery( query );
			while( rs.next() ){
				count = rs.getInt(1);
			}
		}finally {
			DbUtils.closeResultSet(rs);			
		}
		return count;
	}

	private static int getCountFromQuery(Connection conn, String query, String... params) throws SQLException {
		int count = 0;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement( query );
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			while( rs.next() ){
				count = rs.getInt(1);
			}
		}finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(ps);
		}
		return count;
	}

	/**
	 * Binds every parameter as a string, in order, starting at index 1.
	 */
	private static void executeWithParameters(Connection conn, String sql, String... params) throws SQLException {
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement( sql );
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			ps.execute();
		}finally {
			DbUtils.closeStatement(ps);
		}
	}

	private static String quoteLiteral(String value) {
		// Doubles single quotes for use inside an SQL string literal; for example, O'Brien becomes
		// O''Brien. A null input stays null.
		return value == null ? null : value.replace("'", "''");
	}
}
