/*
 * Turns SQL Server transactional replication on or off for one source table so that its changes
 * are logged, and reads the database's current log position as a bookmark. setTableDataCapture
 * validates the table and derives one identifier from the subscription, database, schema and table
 * names. It compares the existing replication objects against that identifier through
 * isCaptureEnabled and the has* probes, then creates or drops a publication, article, filter,
 * subscriber, subscription and linked server in a fixed order. SQL text comes from a shared
 * resource bundle looked up by key, and each add, drop and update call goes through
 * executeWithDeadlockRetry. getBookmark turns the last position reported by a DBCC DBTABLE query
 * into restart and commit positions.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.reader.MetadataProvider;
import com.galtetix.ts.scrapers.mssqlscraper.reader.MssqlReplicationInfo;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.ResourceAdapter;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsMssqlEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps no state of its own besides the statement bundle; subName and customerDatabaseParams come
 * from LogConfig and feed both the replication object names and each connection that is opened.
 */
public class MssqlLogConfig extends LogConfig implements MssqlConstants
	{
	/**
	 * Bundle of SQL text keyed by names such as CDC_SQL_SP_ADDPUBLICATION; setTableDataCapture and
	 * the has* probes look statements up on every call rather than caching them.
	 */
	private ResourceAdapter sqlStatements = new ResourceAdapter("com.galtetix.ts.scrapers.mssqlscraper.sqlstatements");

	/**
	 * Constructor.
	 *
	 */
	public MssqlLogConfig(String subName, CustomerDatabaseParams customerDatabaseParams)
		{
		super(subName, customerDatabaseParams);
		}

	/**
	 * This method enables or disables supplemental logging for the specified table
	 * 	 
	 * @param schma schema name
	 * @param tableName		table name	  
	 * @param turnCaptureOn		boolean turn on or off
	 * 
	 *
	 */
	@Override
	public void setTableDataCapture(String schma, String tableName, boolean turnCaptureOn) throws SQLException, EnvironmentUserException
		{
		// The method runs on a connection of its own that the finally block closes; pstmt and rs
		// are reassigned for each step, so finally closes only the statement and result set still
		// held at that point.
		PreparedStatement pstmt								= null;		
		ResultSet rs 										= null;
		String sqlCheckTblStr1 								= null;
		String sqlCheckTblStr2 								= null;
		String spGetDbForReplication						= null;
		String spEnableDbForReplication						= null;
		String spAddpublicationString						= null;
		String spAddArticleString							= null;
		String spArticleFilterString						= null;
		String spArticleColumnString						= null;
		String spAddsubscriberString						= null;
		String spAddsubscriptionString						= null;
		String spHelpDistributorString						= null;
		String spHelpServerString							= null;
		String spHelpServerFormat							= null;
		String sqlSelectPublicationFormat					= null;
		String sqlSelectPublicationString					= null;
		String spHelpArticleString							= null;				
		String sqlUpdateSubscriptionFormat					= null;
		String sqlUpdateSubscriptionString					= null;		
		String sqlGetLobColumnsString						= null;
		String sqlIsExclusiveLockSetOnTable					= null;
		CaptureState oldCaptureState						= null;
		CaptureState newCaptureState						= null;
		Connection tmpDbConnection							= null;
		
		// When enabling, the method confirms the table exists and rejects compressed,
		// sparse-column or vardecimal tables and keyless tables not covered by SQL Server CDC,
		// then builds any missing replication objects. When disabling, it drops whichever objects
		// exist. Both paths re-read the capture state at the end, and only the enable path throws
		// if that state is not the one requested.
		Trace.traceAlways("set data capture starts");
		 
		try
			{
			// open connection
			tmpDbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "LogConfig");
			// The connection's catalog goes into the identifier, while the DbTableName built below
			// uses getDbName().
			String dbName = tmpDbConnection.getCatalog();
			
			if(turnCaptureOn)
				{
				// Schema and table are escaped before formatting because MessageFormat pastes them
				// into the SQL text instead of binding them as parameters.
				Object[] arguments =	{
										DbUtils.escape(schma, customerDatabaseParams.getName()),
										DbUtils.escape(tableName, customerDatabaseParams.getName())
										};
				
				sqlCheckTblStr1 = sqlStatements.get("CDC_SQL_CHECK_TABLEEXIST");
				sqlCheckTblStr2 = MessageFormat.format(sqlCheckTblStr1,  arguments);
				pstmt = tmpDbConnection.prepareStatement(sqlCheckTblStr2);							
				rs = pstmt.executeQuery();
				
				int nTblNum = 0;
				
				// When no row comes back the count stays 0, which is handled the same as a missing
				// table.
				if(rs.next())
					nTblNum = rs.getInt (1);
				
				pstmt.close();					
				
				if (nTblNum <= 0)
					throw new EnvironmentUserException (new LocalizableString(ResourceKey.MssqlLogConfig_noSourceTable, tableName));
				}

			// Read once here and reused by the primary key rule below.
			boolean is2005 = TsMssqlEnvironment.isSql2005();		

			DbTableName dbTableName = DbTableName.getDbTableName(getDbName(), schma, tableName);
			
			if (turnCaptureOn)
				{
				if (doesTableHaveCompression(tmpDbConnection, schma, tableName))
					{
					throw new EnvironmentUserException(new LocalizableString(ResourceKey.MssqlLogConfig_CompressionNotSupported, dbTableName.getFullTableName(), TransformationServerProduct.getProductNameWithDatabase()));
					}

				// A table without a primary key is rejected on SQL Server 2005. On later versions
				// it passes only if SQL Server CDC is enabled for it; isCaptureEnabled then
				// reports FULL for such a table, so no publication is built for it.
				if (!doesTableHavePrimaryKey(tmpDbConnection, schma, tableName)) 
					{
					if (is2005)  // In SQL Server 2005, user must add primary key
						{
						throw new EnvironmentUserException(new LocalizableString(ResourceKey.MssqlLogConfig_NoPk, tableName));
						}
					else if (!isMssqlCdcEnabled(tmpDbConnection, schma, tableName)) 
						{
						// The user has to have enabled Microsoft CDC value for cdc_capture on this table
						throw new EnvironmentUserException(new LocalizableString(ResourceKey.MssqlLogConfig_NoPkAnNoCdc, dbTableName.getFullTableName(), TransformationServerProduct.getProductName()));
						}
					}
				
				// Sparse columns are checked only for the 2008 family, and
				// doesTableHaveSparseColumns itself also answers false on 2005.
				if ( TsMssqlEnvironment.isSql2008Family()  && doesTableHaveSparseColumns(tmpDbConnection, schma, tableName))
					{
					throw new EnvironmentUserException(new LocalizableString(ResourceKey.MssqlLogConfig_SparseNotSupported, dbTableName.getFullTableName(), TransformationServerProduct.getProductNameWithDatabase()));
					}

				if(isTableInVardecimalFormat(tmpDbConnection, schma, tableName))
					{
					throw new EnvironmentUserException(new LocalizableString(ResourceKey.MssqlLogConfig_VardecimalNotSupported, dbTableName.getFullTableName(), TransformationServerProduct.getProductNameWithDatabase()));
					}
				}

			// The identifier ties every replication object to this subscription and table. For
			// example, subName SUB1, database SALES, schema dbo and table ORDERS give
			// TS_SUB1_SALES_dbo_ORDERS, which then takes the suffixes _PUB, _SUB and _FIT.
			String identifier = "TS_" + subName + "_" + dbName + "_" + schma + "_" + tableName;
			
			// The identifier is cut to 124 characters before the four-character suffixes are
			// added, so a derived name is at most 128 characters long. Two long names that share
			// their first 124 characters therefore map to the same objects.
			if (identifier.length() > 124)
				identifier = identifier.substring(0, 124);
			
			// The existing objects are probed before anything changes, so the branches below know
			// what is already present.
			oldCaptureState = isCaptureEnabled(identifier, schma, tableName, tmpDbConnection);
					
			String publicationName = identifier + "_PUB";
			String articleName = tableName;
			String filterName = identifier + "_FIT";
			// Only the filter name is escaped, using the one-argument escape; the publication and
			// subscriber names are bound as parameters instead.
			filterName = DbUtils.escape(filterName); 
			String subscriberName = identifier + "_SUB";

			// Enabling from PARTIAL first tears everything down through a nested disable call on a
			// separate connection, so the objects are rebuilt from nothing. From NONE the objects
			// are built directly, and from FULL nothing is done.
			if (turnCaptureOn && oldCaptureState != CaptureState.FULL)
				{
				if (oldCaptureState == CaptureState.PARTIAL)
					disableCapture(schma, tableName);
				
				// All statement texts for the enable path are fetched up front; the has* probes
				// fetch their own.
				spGetDbForReplication = sqlStatements.get("CDC_SQL_SP_GETDBREPLICATIONENABLED");
				spEnableDbForReplication = sqlStatements.get("CDC_SQL_SP_SETDBREPLICATIONENABLED");
				spAddpublicationString = sqlStatements.get("CDC_SQL_SP_ADDPUBLICATION");
				spAddArticleString = sqlStatements.get("CDC_SQL_SP_ADDARTICLE");
				spArticleFilterString = sqlStatements.get("CDC_SQL_SP_ARTICLEFILTER");
				spArticleColumnString = sqlStatements.get("CDC_SQL_SP_ARTICLECOLUMN");
				spAddsubscriberString = sqlStatements.get("CDC_SQL_SP_ADDSUBSCRIBER");
				spAddsubscriptionString = sqlStatements.get("CDC_SQL_SP_ADDSUBSCRIPTION");
				spHelpDistributorString = sqlStatements.get("CDC_SQL_SP_HELPDISTRIBUTOR");
				spHelpServerFormat = sqlStatements.get("CDC_SQL_REMOTE_SP_HELPSERVER");
				sqlSelectPublicationFormat = sqlStatements.get("CDC_SQL_SELECT_PUBLICATION");
				spHelpArticleString = sqlStatements.get("CDC_SQL_SP_HELPARTICLE");
				sqlUpdateSubscriptionFormat = sqlStatements.get("CDC_SQL_UPDATE_SUBSCRIPTION");
				sqlGetLobColumnsString = sqlStatements.get("CDC_SQL_GET_LOB_COLUMNS");
				sqlIsExclusiveLockSetOnTable = sqlStatements.get("CDC_SQL_IS_EX_LOCK_TABLE");
				
				// An is_published value of 0, or no row at all, means the database is not yet
				// enabled for publishing, so it is enabled before a publication is added.
				int sValue = 0;
				
				pstmt = tmpDbConnection.prepareStatement(spGetDbForReplication);
					    	    
				rs = pstmt.executeQuery();
			    
				if(rs.next())
				    sValue = rs.getInt ("is_published");
				
				pstmt.close();
			    
				if(sValue == 0)
					{
					pstmt = tmpDbConnection.prepareStatement(spEnableDbForReplication);
					
					executeWithDeadlockRetry(pstmt);
					
					pstmt.close();
					}
				
				// check to see if this table is not locked
				pstmt = tmpDbConnection.prepareStatement(sqlIsExclusiveLockSetOnTable);
				pstmt.setString(1, tableName);
				
				ResultSet resultSet = pstmt.executeQuery();
				
				if ( null != resultSet )
					{
					if ( resultSet.next() )
						throw new EnvironmentUserException(new LocalizableString(ResourceKey.MssqlLogConfig_tableLocked, new String[] { tableName }));
					}
				if ( null != resultSet )
					resultSet.close();
				
				// Objects are created in dependency order: the publication, the article inside it,
				// the row filter, the LOB column exclusions, the subscriber, and then the
				// subscription that links publication and subscriber.
				pstmt = tmpDbConnection.prepareStatement(spAddpublicationString);
				pstmt.setString(1, publicationName);
				
				executeWithDeadlockRetry(pstmt);
				
				pstmt.close();
				
				pstmt = tmpDbConnection.prepareStatement(spAddArticleString);
				pstmt.setString(1, publicationName);
				pstmt.setString(2, articleName);
				pstmt.setString(3, schma);
				pstmt.setString(4, tableName);
				
				executeWithDeadlockRetry(pstmt);
				
				pstmt.close();

				pstmt = tmpDbConnection.prepareStatement(spArticleFilterString);
				pstmt.setString(1, publicationName);
				pstmt.setString(2, articleName);
				pstmt.setString(3, filterName);				
				executeWithDeadlockRetry(pstmt);
				
				pstmt.close();

				// Get the list of LOB columns that need to be excluded. Store them in a list.
				ArrayList<String> lobColumns = new ArrayList<String>();
				pstmt = tmpDbConnection.prepareStatement(sqlGetLobColumnsString);
				
				// The LOB query takes the escaped schema and table joined by a dot as a single
				// bound parameter, built the same way as the existence-check arguments.
				String qualifiedTableName = DbUtils.escape(schma, customerDatabaseParams.getName()) + "." + DbUtils.escape(tableName, customerDatabaseParams.getName());
				pstmt.setString(1,  qualifiedTableName);
				
				rs = pstmt.executeQuery();
				while ( rs.next() )
					{
					String columnName = rs.getString(1);
					lobColumns.add(columnName);
					}
				pstmt.close();

				// Exclude each LOB column
				Iterator<String> iter = lobColumns.iterator();
				while ( iter.hasNext() )
					{
					// Each LOB column gets one exclusion call; when the table has no LOB columns
					// the loop does nothing.
					pstmt = tmpDbConnection.prepareStatement(spArticleColumnString);
					pstmt.setString(1, publicationName);
					pstmt.setString(2, articleName);
					String columnName = iter.next();
					pstmt.setString(3, columnName);
					
					executeWithDeadlockRetry(pstmt);
					
					pstmt.close();
					}
				
				pstmt = tmpDbConnection.prepareStatement(spAddsubscriberString);
				pstmt.setString(1, subscriberName);
				
				executeWithDeadlockRetry(pstmt);
				
				pstmt.close();

				pstmt = tmpDbConnection.prepareStatement(spAddsubscriptionString);
				pstmt.setString(1, publicationName);
				pstmt.setString(2, articleName);
				pstmt.setString(3, subscriberName);
				
				executeWithDeadlockRetry(pstmt);
				
				pstmt.close();

				// The distributor and its distribution database are needed to find the publication
				// and subscription rows on the distributor; an empty result stops the enable path.
				pstmt = tmpDbConnection.prepareStatement(spHelpDistributorString);

				rs = pstmt.executeQuery();
				
				if(!rs.next())
					{
					throw new EnvironmentUserException (new LocalizableString(ResourceKey.MssqlLogConfig_noDatabaseName));
					}
				
				String distributor = rs.getString ("distributor");				
				
				String distDb = rs.getString ("distribution database");
				
				rs.close();				
				pstmt.close();
				
				// The name read here is matched against the distributor's server list to find the
				// publisher id.
				String getServerNameQuery = "SELECT CAST(SERVERPROPERTY('SERVERNAME') AS VARCHAR(128))  AS INSTANCE_NAME";
				if (TsMssqlEnvironment.isAlwaysOn()) // Under AlwaysOn, use the publishing server name instead
					{
				    getServerNameQuery = "SELECT PUBLISHINGSERVERNAME()";
					}
				pstmt = tmpDbConnection.prepareStatement(getServerNameQuery);
				ResultSet getServerNameRS = pstmt.executeQuery();
				if (!getServerNameRS.next())
					{
					throw new EnvironmentUserException (new LocalizableString(ResourceKey.MssqlLogConfig_noPublishingServerName, new String[] {getServerNameQuery}));
								}
				String localServerName = getServerNameRS.getString(1); 				

				getServerNameRS.close();
				
				Object[] formatArguments = {
				        DbUtils.escape(distributor, customerDatabaseParams.getName()),
				        DbUtils.escape(localServerName, customerDatabaseParams.getName())
				        };
				// The help-server statement is formatted with the escaped distributor and local
				// server names and must return a row whose id is the publisher id.
				spHelpServerString = MessageFormat.format(spHelpServerFormat, formatArguments);
				
				pstmt = tmpDbConnection.prepareStatement(spHelpServerString);
				rs = pstmt.executeQuery();
				
				if(!rs.next())
					{
					throw new EnvironmentUserException (new LocalizableString(ResourceKey.MssqlLogConfig_noPublisher));
					}
				
				int publisherId = rs.getInt ("id");
				
				rs.close();
				pstmt.close();

				// formatArguments now hold the distributor and the distribution database, and the
				// subscription update further down reuses them.
				formatArguments 					= new Object[] {
												            DbUtils.escape(distributor, customerDatabaseParams.getName()),
												            DbUtils.escape(distDb, customerDatabaseParams.getName())
												            };
				
				sqlSelectPublicationString 			= MessageFormat.format(sqlSelectPublicationFormat, formatArguments);				
				pstmt 								= tmpDbConnection.prepareStatement(sqlSelectPublicationString);
				
				// The publication id is looked up on the distributor by publisher id and
				// publication name.
				pstmt.setInt (1, publisherId);
				pstmt.setString (2, publicationName);

				rs = pstmt.executeQuery();

				if(!rs.next())
					{
					throw new EnvironmentUserException (new LocalizableString(ResourceKey.MssqlLogConfig_noPublication));
					}				
	
				int publicationId = rs.getInt ("publication_id");
				
				rs.close();
				pstmt.close();

				// Only the first article row is read. On this path the publication was just
				// created holding the single article for this table.
				pstmt = tmpDbConnection.prepareStatement(spHelpArticleString);
				pstmt.setString (1, publicationName);
				
				rs = pstmt.executeQuery();
				
				if(!rs.next())
					{
					throw new EnvironmentUserException (new LocalizableString(ResourceKey.MssqlLogConfig_noArticle));
					}				
	
				int articleId = rs.getInt ("article id");
				
				rs.close();
				pstmt.close();

				// The update is formatted for the distributor. It binds the same ten-byte array,
				// every byte 255, to its first three parameters, and the three ids select the
				// subscription row.
				sqlUpdateSubscriptionString = MessageFormat.format(sqlUpdateSubscriptionFormat, formatArguments);
				pstmt = tmpDbConnection.prepareStatement(sqlUpdateSubscriptionString);

				byte highValue=(byte)255;
				byte[] fakeLsn = new byte[] {highValue, highValue, highValue, highValue, highValue, highValue, highValue, highValue, highValue, highValue};
				
				pstmt.setBytes(1, fakeLsn);
				pstmt.setBytes(2, fakeLsn);
				pstmt.setBytes(3, fakeLsn);

				pstmt.setInt(4, publisherId);
				pstmt.setInt(5, publicationId);
				pstmt.setInt(6, articleId);
				
				executeWithDeadlockRetry(pstmt);
				
				pstmt.close();	
				}
			else if (!turnCaptureOn && oldCaptureState != CaptureState.NONE)
				{
				String spDropSubscriptionString = sqlStatements.get("CDC_SQL_SP_DROPSUBSCRIPTION");
				String spDropPublicationString = sqlStatements.get("CDC_SQL_SP_DROPPUBLICATION");
				String spDropSubscriberString = sqlStatements.get("CDC_SQL_SP_DROPSUBSCRIBER");
				String spDropServerString = sqlStatements.get("CDC_SQL_SP_DROPSERVER");					
				
				if(oldCaptureState != CaptureState.NONE)
					{	
					if (hasSubscription(tmpDbConnection, publicationName, subscriberName))
						{
						pstmt = tmpDbConnection.prepareStatement(spDropSubscriptionString);
						pstmt.setString(1, publicationName);
						pstmt.setString(2, subscriberName);
						
						executeWithDeadlockRetry(pstmt);
						
						pstmt.close();
						}
					
					if (hasPublication(tmpDbConnection, publicationName))
						{
						pstmt = tmpDbConnection.prepareStatement(spDropPublicationString);
						pstmt.setString(1, publicationName);
						
						try
							{
							executeWithDeadlockRetry(pstmt);
							}
						catch (SQLException e)
							{
							// An unclosed quotation mark error is ignored here
							int UNCLOSED_QUOTATION_MARK = 105;
							if (e.getErrorCode() != UNCLOSED_QUOTATION_MARK)
								throw e;
							}
						
						pstmt.close();
						}
					
					if(hasSubscriber(tmpDbConnection, subscriberName))
						{
						pstmt = tmpDbConnection.prepareStatement(spDropSubscriberString);
						pstmt.setString(1, subscriberName);
						
						executeWithDeadlockRetry(pstmt);
						
						pstmt.close();
						}
					
					if(hasServer(tmpDbConnection, subscriberName))
						{
						pstmt = tmpDbConnection.prepareStatement(spDropServerString);
						// The server name is passed in upper case; hasServer compares
						// case-insensitively, so later probes still find or miss it correctly.
						pstmt.setString(1, subscriberName.toUpperCase());						
						
						executeWithDeadlockRetry(pstmt);
						
						pstmt.close();
					
						// When the distributor is remote, the same linked-server entry is also
						// dropped there, through a four-part name built from the distributor's
						// server name.
						MetadataProvider metadataProvider = new MetadataProvider();
						MssqlReplicationInfo msreplInfo = metadataProvider.loadMssqlReplicatioInfo(tmpDbConnection);
						// Also drop the server on a remote distributor
						if (!msreplInfo.isLocalDistributor())
							{
							String distributorServerName = msreplInfo.getDistributor();
							String remoteDropServerQuery = MessageFormat.format("EXEC \"{0}\".master.dbo.sp_dropserver ?", distributorServerName);
							pstmt = tmpDbConnection.prepareStatement(remoteDropServerQuery);
							pstmt.setString(1, subscriberName.toUpperCase());						
							executeWithDeadlockRetry(pstmt);							
							pstmt.close();
							}
						}
					}
				}		
			
			// Re-probing checks the real outcome, which matters because executeWithDeadlockRetry
			// can return without error on an S1000 failure.
			newCaptureState = isCaptureEnabled(identifier, schma, tableName, tmpDbConnection);
			
			// For a keyless table with SQL Server CDC enabled, both probes report FULL, so
			// enabling passes and disabling only writes the trace below.
			if (turnCaptureOn && newCaptureState != CaptureState.FULL)
				{
				throw new EnvironmentUserException (new LocalizableString(ResourceKey.MssqlLogConfig_noCapture, new Object[] { tableName }));
				}
			else if (!turnCaptureOn && newCaptureState != CaptureState.NONE)
				{
				Trace.traceAlways("Tried to turn off supplemental logging but it didn't work.");
				// We will not throw an exception in this case.
				}

			Trace.traceAlways("set data capture ends.");
			}		
		finally
			{
			// The connection is closed here even when a validation step throws partway through.
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(pstmt);			 
			DbUtils.closeConnection(tmpDbConnection);			
			}
		}

   /**
    * Reads the vardecimal storage property for the escaped full table name; any nonzero value
    * counts as vardecimal. A scalar SELECT with no FROM always returns one row, and a NULL
    * property, such as for an unknown object, reads as 0 through getInt.
    */
   private boolean isTableInVardecimalFormat(Connection tmpDbConnection, String schema, String tableName)
		throws SQLException
	{
	boolean isTableInVardecimalFormat = false;

	String sql = "SELECT OBJECTPROPERTY(OBJECT_ID(?),  'TableHasVarDecimalStorageFormat')";

	DbTableName dbTableName = DbTableName.getDbTableName(getDbName(), schema, tableName);

	PreparedStatement stmt = null;
	ResultSet rs = null;
	try
		{
		stmt = tmpDbConnection.prepareStatement(sql);
		stmt.setString(1, dbTableName.getFullTableNameEscaped());
		rs = stmt.executeQuery();
		rs.next();
		int vardecimalFormat = rs.getInt(1);
		isTableInVardecimalFormat = vardecimalFormat != 0;
		}
	finally
		{
		DbUtils.closeResultSet(rs);
		DbUtils.closeStatement(stmt);
		}

	return isTableInVardecimalFormat;
	}

	/**
	 * Any row from the partition-column join with is_sparse=1, leaving out dropped and uniqueifier
	 * columns, means the table has a sparse column; TOP 1 stops after the first match.
	 */
	private boolean doesTableHaveSparseColumns(Connection tmpDbConnection, String schema, String tableName)
	throws SQLException
		{
		boolean hasSparseColumns = false;
		
		if (TsMssqlEnvironment.isSql2005())
			{
			// Sparse columns are not available in SQL Server 2005
			return hasSparseColumns;
			}

		String sql = "select top 1 p.partition_id from sys.system_internals_partition_columns col " +
					 "inner join sys.partitions p on col.partition_id = p.partition_id where is_sparse=1 and p.object_id = OBJECT_ID(?) " +
					 "and col.is_dropped =0 and col.is_uniqueifier = 0"; 
					 		
		DbTableName dbTableName = DbTableName.getDbTableName(getDbName(), schema, tableName);
	
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
			{
			stmt = tmpDbConnection.prepareStatement(sql);
			stmt.setString(1, dbTableName.getFullTableNameEscaped());
			rs = stmt.executeQuery();
			
			if(rs.next())
				hasSparseColumns = true;
			}
		finally
			{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
			}	
	
		return hasSparseColumns;
		}

	/**
	 * Result of checking the five replication objects for one table: none present, some present,
	 * or all present.
	 */
	private enum CaptureState {NONE, PARTIAL, FULL};
	
	/**
	 * Maps all five probes true to FULL, all false to NONE, and any mix to PARTIAL; for example, a
	 * publication left without its subscription gives PARTIAL. The probes are skipped, and FULL is
	 * returned, only for a table on a post-2005 server that has no primary key and has SQL Server
	 * CDC enabled.
	 */
	private CaptureState isCaptureEnabled(String identifier, String schema, String tableName, Connection connection) throws SQLException
		{
		CaptureState state = CaptureState.NONE;
		
		if (TsMssqlEnvironment.isSql2005() || doesTableHavePrimaryKey(connection, schema, tableName) || !isMssqlCdcEnabled(connection, schema, tableName))
			{
			String publicationName = identifier + "_PUB";
			String articleName = tableName;
			String subscriberName = identifier + "_SUB";
			
			boolean hasPublication = hasPublication(connection, publicationName); 
			boolean hasArticle = hasArticle(connection, publicationName, articleName); 
			boolean hasSubscriber = hasSubscriber(connection, subscriberName); 
			boolean hasSubscription = hasSubscription(connection, publicationName,subscriberName);
			boolean hasServer = hasServer(connection, subscriberName);
			
			if(hasPublication && hasArticle && hasSubscriber && hasSubscription && hasServer)
				state = CaptureState.FULL;
			else if(!hasPublication && !hasArticle && !hasSubscriber && !hasSubscription && !hasServer)
				state = CaptureState.NONE;
			else
				state = CaptureState.PARTIAL;
			}
		else
			{
			// We don't add a publication for tables without primary keys in SQL2008, so just return full
			state = CaptureState.FULL;
			}
		
		return state;
		}
	
	/**
	 * Any row from the help-publication call means the publication exists. Using execute() and
	 * then getResultSet() leaves the answer false when the call yields no result set.
	 */
	private boolean hasPublication(Connection connection, String publicationName) throws SQLException
		{
		boolean hasPublication = false; 
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try
			{
			String spHelpPublicationString = sqlStatements.get("CDC_SQL_SP_HELPPUBLICATION");			

			pstmt = connection.prepareStatement(spHelpPublicationString);
			pstmt.setString(1, publicationName);

			pstmt.execute();
			rs = pstmt.getResultSet();
			
			if(rs != null)
				hasPublication = rs.next();
			}
		finally
			{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(pstmt);
			}

		return hasPublication;
		}

	/**
	 * The article list is searched only when the publication exists, and article names are
	 * compared case-sensitively, unlike subscriber and server names.
	 */
	private boolean hasArticle(Connection connection, String publicationName, String articleName) throws SQLException
		{
		boolean hasArticle = false; 
		
		if (hasPublication(connection, publicationName))
			{
			PreparedStatement pstmt = null;
			ResultSet rs = null;
	
			try
				{
				String spHelpArticleString = sqlStatements.get("CDC_SQL_SP_HELPARTICLE");			
	
				pstmt = connection.prepareStatement(spHelpArticleString);
				pstmt.setString(1, publicationName);
	
				pstmt.execute();
				rs = pstmt.getResultSet();
				
				if(rs != null)
					while(rs.next())
						{
						if (articleName.equals(rs.getString("article name")))
							{
							hasArticle = true;
							break;
							}
						}
				}
			finally
				{
				DbUtils.closeResultSet(rs);
				DbUtils.closeStatement(pstmt);
				}
			}
		return hasArticle;
		}

	/**
	 * A subscriber is reported only when a linked server of the same name also exists, so a true
	 * result here implies hasServer is true.
	 */
	private boolean hasSubscriber(Connection connection, String subscriberName) throws SQLException
		{
		boolean hasSubscriber = false; 

		if (hasServer(connection, subscriberName))
			{
			PreparedStatement pstmt = null;
			ResultSet rs = null;
	
			try
				{
				String spHelpSubscriberString = sqlStatements.get("CDC_SQL_SP_HELPSUBSCRIBERINFO");			
	
				pstmt = connection.prepareStatement(spHelpSubscriberString);
				pstmt.setString(1, subscriberName);
	
				pstmt.execute();
				rs = pstmt.getResultSet();
				
				if(rs != null)
					hasSubscriber = rs.next();
				}
			finally
				{
				DbUtils.closeResultSet(rs);
				DbUtils.closeStatement(pstmt);
				}
			}
		
		return hasSubscriber;
		}

	/**
	 * Requires both the publication and the subscriber, then scans the publication's subscriptions
	 * for the subscriber name, ignoring case. Each call repeats the publication and server probes,
	 * so one state check makes several round trips.
	 */
	private boolean hasSubscription(Connection connection, String publicationName, String subscriberName) throws SQLException
		{
		boolean hasSubscription = false; 
		
		if (hasPublication(connection, publicationName) && hasSubscriber(connection, subscriberName))
			{
			PreparedStatement pstmt = null;
			ResultSet rs = null;
	
			try
				{
				String spHelpSubscriptionString = sqlStatements.get("CDC_SQL_SP_HELPSUBSCRIPTION");			
	
				pstmt = connection.prepareStatement(spHelpSubscriptionString);
				pstmt.setString(1, publicationName);
	
				pstmt.execute();
				rs = pstmt.getResultSet();
				
				if(rs != null)
					while(rs.next())
						{
						if(subscriberName.equalsIgnoreCase(rs.getString("subscriber")))
							{
							hasSubscription = true;
							break;
							}
						}
				}
			finally
				{
				DbUtils.closeResultSet(rs);
				DbUtils.closeStatement(pstmt);
				}
			}
		
		return hasSubscription;
		}
	
	/**
	 * Lists every server and compares names ignoring case, so the upper-cased entry dropped or
	 * created elsewhere matches the mixed-case subscriber name.
	 */
	private boolean hasServer(Connection connection, String subscriberName) throws SQLException
		{
		boolean hasServer = false;
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try
			{
			String spHelpServerString = sqlStatements.get("CDC_SQL_SP_HELPSERVER");			

			pstmt = connection.prepareStatement(spHelpServerString);

			rs = pstmt.executeQuery();
			
			while(rs.next())
				{
				if(subscriberName.equalsIgnoreCase(rs.getString("name")))
					{
					hasServer = true;
					break;
					}
				}
			}
		finally
			{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(pstmt);
			}
		
		return hasServer;
		}

	/**
	 * Called before rebuilding from PARTIAL. Failures are only traced, so the rebuild continues
	 * and the final state check in setTableDataCapture decides the outcome.
	 */
	private void disableCapture(String schema, String tableName)
		{
		try
			{
			setTableDataCapture(schema, tableName, false);
			}
		catch (SQLException e)
			{
			Trace.traceAlways(e);
			// Just log the exception.
			}
		catch (EnvironmentUserException e) 
			{
			Trace.traceAlways(e);
			}
		}
	
	/**
	 * The asserts run only when assertions are enabled. On 2005 this returns false without a
	 * query; otherwise only a first column equal to 1 counts as enabled, and no row or any other
	 * value gives false.
	 */
	private boolean isMssqlCdcEnabled(Connection connection, String schema, String tableName) throws SQLException
		{
		assert tableName != null;
		assert connection !=  null && !connection.isClosed();

		if (TsMssqlEnvironment.isSql2005())
			{
			return false;
			}
			String sql2008IsMsSqlCdcEnabled = sqlStatements.get("CDC_SQL2008_IS_TABLE_ENABLED_FOR_MS_CDC");

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean isMsSqlCdcEnabled;
		try
			{
			pstmt = connection.prepareStatement(sql2008IsMsSqlCdcEnabled);
			pstmt.setString(1, schema);
			pstmt.setString(2, tableName);
			pstmt.execute();
			rs = pstmt.getResultSet();

			isMsSqlCdcEnabled = false;

			if (rs != null && rs.next())
				{
				isMsSqlCdcEnabled = rs.getInt(1) == 1;
				}
			}
		finally
			{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(pstmt);
			}

		return isMsSqlCdcEnabled;
		}
	
	/**
	 * Uses JDBC metadata with a null catalog, which leaves the catalog out of the match; any
	 * primary key column row means the table has a key.
	 */
	private boolean doesTableHavePrimaryKey(Connection connection, String schema,
			String tableName) throws SQLException
		{		   
		DatabaseMetaData md = connection.getMetaData();		
	    
		ResultSet rs = md.getPrimaryKeys(null, schema, tableName);
		
		boolean hasPrimaryKey = rs.next();
		rs.close();
		
		return hasPrimaryKey;
		}
	
    /**
     * This override performs no work; its table list and resume position do not affect anything.
     */
    @Override
    public void setTableDataCaptureNoLogging(DbTableName [] fullTableNames, MultiJournalCurrentPosition logReaderResumePosition) throws CdcException, SQLException
	{
		// Nothing to do here.
	}

    /**
     * The restart and commit parts of the bookmark are both derived from the same position read
     * now, so the bookmark starts at the database's latest log position.
     */
    @Override
    public JournalBookmark getBookmark(Connection conn, SrcJournal journal, boolean readOnlyTransaction, boolean isScheduledEnd) throws SQLException, EnvironmentUserException
    {
        CurrentPosition currentPosition = latestPosition(conn);

        JournalBookmark bookmark =
            JournalBookmark.buildBookmarkFromPositions(
                BookmarkBuilderProvider.getBuilder()
                    .createRestartFromCurrent(currentPosition),
                    BookmarkBuilderProvider.getBuilder()
                        .createCommitFromCurrent(currentPosition),
                        currentPosition);

        Trace.traceAlways("Retrieved current log position:" + bookmark.getString());

        return bookmark;
    }


    /**
     * Retrieves the current log position from the DBCC DBTABLE information
     * of the source database.
     */
    private CurrentPosition latestPosition(Connection conn) throws SQLException, EnvironmentUserException
    {
        // The finally block always rolls the connection back, ending the transaction the DBCC
        // query ran in whether or not it succeeded. A failure is also logged as a source event
        // before it is rethrown.
        PreparedStatement dbccStmt = null;

        try
        {
            dbccStmt = Utility.prepareDbccDbTableStatement(conn);

            CurrentPosition latestPosition = Utility.getDbccDbTableInfo(dbccStmt).getLastPosition();

            dbccStmt.close(); 

            return latestPosition;
        }
        catch (SQLException e)
        {
            Trace.traceAlways("Mirroring Internal Error: Exception retrieving latest LSN information from source database", e);
            EventLogger.logSourceEvent(EventType.E_MIRRORING_INTERNAL_ERROR,
            		new Object[]{TransformationServerProduct.getProductName()},
            		null, this.subName, e, getClass()); 

            Trace.traceAlways("dbcc dbtable failed", e);
            throw e;
        }
        finally
        {
            DbUtils.closeStatement(dbccStmt);
            conn.rollback(); 
        }
    }

  	/**
  	 * executeWithDeadlockRetry 
  	 * In MSSQL, checks whether the system stored procedure (sp_xxxx) fails with deadlock.
  	 * It tries 5 times.
  	 * @param pstmt	- already created prepare statement. 
  	 * @throws SQLException
  	 */
	private static void executeWithDeadlockRetry(PreparedStatement pstmt) throws SQLException
		{
		// Makes up to five attempts with a one-second pause after each deadlock. For example,
		// deadlocks on tries 1 to 4 followed by success on try 5 return normally, while a fifth
		// deadlock is rethrown. An S1000 state is absorbed unless its message contains "primary
		// key", so that kind of failure returns as if the call had run. Any other error is
		// rethrown at once.
		int numTries = 5;
		int tryNum = 1;
		
		while (tryNum <= numTries)
			{
			try
				{
				pstmt.execute();
				
				return;
				}
			catch (SQLException e) 
				{
				if ("40001".equals(e.getSQLState()))   // Deadlock
					{
					if (tryNum < numTries)
						{
						Trace.traceAlways("Database deadlocked.  Trying again.");
						
						// Wait 1 second before trying again
						try
							{
							Thread.sleep(1000);
							}
						catch (InterruptedException e1)
							{
							}
						
						tryNum++;
						}
					else
						{					
						Trace.traceAlways("Database deadlocked.  Reached retry limit.");
						
						throw e;
						}
					}
				else if ("S1000".equals(e.getSQLState())) // ignored unless the message mentions a primary key
					{
					String errorMessage = e.getMessage();
					
					if (errorMessage.indexOf("primary key") != -1)
						throw e;
					else
						return;
					}
				else
					throw e;
				}
			}
		}

   	private boolean doesTableHaveCompression(Connection tmpDbConnection, String schema, String tableName)
   	throws SQLException
		{
   		if (TsMssqlEnvironment.isSql2005())
   			{
   			// Compression is new to SQL Server 2008
   			return false;
   			}
   		
		// Takes the highest data_compression across the table's partitions, so one compressed
		// partition is enough. An unmatched table makes MAX return one NULL row, which getInt
		// reads as 0.
		String sql = "SELECT MAX(data_compression) FROM sys.partitions WHERE object_id = OBJECT_ID(?)";
						 		
		DbTableName dbTableName = DbTableName.getDbTableName(getDbName(), schema, tableName);
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
			{
			stmt = tmpDbConnection.prepareStatement(sql);
			stmt.setString(1, dbTableName.getFullTableNameEscaped());
			rs = stmt.executeQuery();
			rs.next();
			int compression = rs.getInt(1);
			return compression != 0;
			}
		finally
			{
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
			}
		}    

	}
