/*
 * Source-side pipeline component of one subscription that prepares tables for refresh, describes
 * their columns into the metadata repository, fetches CREATE TABLE DDL from Db2 or Oracle, and
 * logs MBCS and error events. Its subscriber proxy supplies the target name, ID, replication
 * capabilities and stop handling used throughout. preRefresh first checks that all tables share
 * one MBCS automapping level, then marks the component aged if any table is aged, and only
 * otherwise hands each eligible table to a table refresher. refreshTableStructure sends a table's
 * DDL and inline describe through the subclass's moderator node only while the scraped table
 * version still matches. Subclasses supply the database-specific moderation and the moderator
 * node.
 */
package com.galtetix.ts.source.replication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.SrcDescribedColumns;
import com.galtetix.ts.metadata.generated.SrcDescribedTables;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsAgedTablesModel;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.monitoragent.statistics.collectors.TableRefreshCollector;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.SubscriptionState;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.subscription.MbcsAutoMappingCharacterTranslation;
import com.galtetix.ts.source.subscription.SubscribedColumnIF;
import com.galtetix.ts.source.subscription.SubscribedDbColumn;
import com.galtetix.ts.source.subscription.SubscribedDerivedColumn;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.SubscribedTableContextStatic;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.source.subscription.SubscriptionOp;
import com.galtetix.ts.source.transform.DerivedExpressionSubscribedTableLookup;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.BinaryTraceDecoder;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.trace.Utf8Converter;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * Pipeline component on the source side of a subscription, turning source
 * operations into subscription operations.
 */
public abstract class ModeratorComponent
		extends AbstractPipelineComponent<SourceOperation, SubscriptionOp> {

    /**
     * Table scheduled for refresh, sorted by refresh group and then by sequence within the group;
     * equality and hash code use only the table ID.
     */
    public static class RefreshOrderedTable implements Comparable<RefreshOrderedTable>
    {
	  public enum TableType {
		  STATIC, DDL_ONLY, DDL_AND_DATA
	  }

	  private final int tableId;
      private final int refreshGroup;
      private final int refreshSeq;
      private final TableType tableType;
      private final DbTableName dbTableName; 
      
      
      public RefreshOrderedTable(int tableId, DbTableName dbTableName, TableType tableType, int refreshGroup, int refreshSeq)
      {
       this.tableId = tableId;
       this.dbTableName = dbTableName;
       this.tableType = tableType;  
       this.refreshGroup = refreshGroup;
       this.refreshSeq = refreshSeq;  	  
      }
      
      public int getTableId() {
		return tableId;
      }

      public DbTableName getDbTableName() {
		return dbTableName;
      }

      
      public TableType getTableType() {
		return tableType;
      }

      public int getRefreshGroup() {
		return refreshGroup;
      }

      public int getRefreshSeq() {
		return refreshSeq;
      }

	  @Override
	  public int compareTo(RefreshOrderedTable o)
	  {
		  // Orders by group first and falls back to sequence only when groups tie, so (group 1,
		  // seq 5) sorts before (group 2, seq 0), and (2, 3) sorts before (2, 7).
		  int compareGroup = refreshGroup - o.refreshGroup;
		  if (compareGroup == 0)
		  {
			  return refreshSeq - o.refreshSeq;
		  }
		  else
		  {
			  return compareGroup;
		  }
	  }

	  /**
	   * Two entries with the same table ID are equal whatever their name, type, group or sequence,
	   * matching hashCode, which returns that ID.
	   */
	  @Override
	  public boolean equals(Object o)
	  {	   
       if (o != null && o instanceof RefreshOrderedTable)
       {
    	 RefreshOrderedTable rot = (RefreshOrderedTable)o;
    	 return  tableId == rot.tableId;
       }
       else
       {
    	 return false;
       }
	  }

	  @Override
	  public int hashCode()
	  {
		return tableId; 
	  }

      @Override
      public String toString() {
       return  "RefreshOrderTable tableName: " +  dbTableName.getFullTableName() + "; tableId: " + tableId + " (" + refreshGroup + "," + refreshSeq + ")";   	  
      }      
      
    }
      
	/**
	 * Once setAged sets this, nothing in this class clears it, and every later preRefresh call on
	 * this instance skips refresh preparation.
	 */
	protected boolean aged = false; // Are we populated with aged data

	/**
	 * Supplies the target name, target ID, replication properties, stop handling and the table
	 * refresher factory used by the methods below.
	 */
	protected SubscriberProxy subscriberProxy;
	
	/**
	 * Built once from the subscriber proxy in the constructor and returned unchanged by its
	 * getter.
	 */
	private DerivedExpressionSubscribedTableLookup derivedExpressionSubscribedTableLookup;

	protected TableRefreshCollector refreshTableCollector;

   	/**
	 * Classes for the version that are moderators/subscribers should extend
	 * this.
	 */
	public ModeratorComponent(PipelineController controller, SubscriberProxy subscriberProxy)
	{
		// The proxy's data stopping state is passed to the base class, so stop requests made
		// through the proxy reach getStopRequestState here.
		super(controller, "Source Data Channel", PipelineComponent.Scope.SUBSCRIPTION,
				DebugCategories.SOURCE, subscriberProxy.getDataStoppingState());
		this.subscriberProxy = subscriberProxy;
		this.derivedExpressionSubscribedTableLookup = new DerivedExpressionSubscribedTableLookup(subscriberProxy);		
		// Time zone support is on when the time zone capability string is non-empty. The calendar
		// field is already set when this runs, because field initializers run after super returns
		// and before the rest of the constructor body.
		hasTimeZoneSupport = subscriberProxy.getReplicationProperties().getStringCapability(EngineCapability.OPTION_TIMEZONE).length() > 0;		
		// Operation timestamps are interpreted as UTC when time zones are supported
		if (hasTimeZoneSupport)
		{
		  operationTimestampCalendar.setTimeZone(TzRegionRegistry.getUtcTimezone().getTimezone());
		}		
	}

	/**
	 * Subclasses need to implement this method to deal with specifics about
	 * Moderator/Subscriptions support for the given source database.
	 */
	abstract protected void moderateForTheSource();
	
	   
    /**
     * Compute the various flags we use as optimization maps to downstream components, in relative isolation
     */
    public int getTableFlags(SubscribedTableContext subscribedTableContext) {
        // Builds a bit mask where 2 means the table has both critical and non-critical columns, 4
        // means a row selection expression and 8 means a derived column evaluated at both
        // frequencies. For example, one critical and one non-critical column plus a row selection
        // and no such derived column gives 2|4 = 6.
        int flags = 0;

        boolean criticalColumns = false;
        boolean nonCriticalColumns = false;
        for (SubscribedDbColumn column : subscribedTableContext.getDbTableColumns()) {
            if (column.isCritical()) {
                criticalColumns = true;
            } else {
                nonCriticalColumns = true;
            }
        }
        
        // If every column is critical, or every column is non-critical, or there are no columns,
        // bit 2 stays clear.
        if (criticalColumns && nonCriticalColumns) {
            flags |= 2; // table has both critical and non-critical columns
        }
        
        if (subscribedTableContext.hasRowSelectionExpression()) {
            flags |= 4; // table has a row selection expression
        }

        for (SubscribedDerivedColumn column : subscribedTableContext.getDerivedColumns()) {
            if (column.isEvalFrequencyBoth()) {
                flags |= 8; // table has a derived column evaluated with both frequencies
                break;
            }
        }
        return flags;
    }

    /**
	 * Checks if MBCS Automapping is enabled and the subscription's table mapping is manual. If
	 * this is the case, an informational event is generated.
	 */
	public void suggestUpgradeForMbcsAutomapping() {
		// Logs only when automapping is enabled in the replication properties and the subscription
		// is still in the manual MBCS state; otherwise it does nothing.
		if (subscriberProxy.getReplicationProperties().isMbcsAutomappingEnabled() && subscriberProxy.getSubscriptionState() == SubscriptionState.MANUAL_MBCS) {
			EventLogger.logSourceEvent(EventType.I_MBCS_AUTOMAPPING_UPGRADE_SUGGESTED, new Object[] {
					TransformationServerProduct.getProductName()
			}, null, subscriberProxy.getTgtName(), getClass());
		}
	}


	/**
	 * Returns the refresher it was given, or creates one when that is null and no table is aged.
	 * It returns null when no refresher was passed in and a table is aged. Any table whose
	 * pre-refresh fails ends the refresh with a ForcefulTerminationException.
	 */
	protected TableRefresher preRefresh(List<SubscribedTableContextStatic> refreshList,
			TableRefresher tableRefresher) throws ForcefulTerminationException
	{			
			
		try
		{			
			Vector<SubscribedTableContext> subsTableList = new Vector<SubscribedTableContext>();

			// Mixed MBCS levels raise a CdcConfigurationException here, which the catch below
			// rewraps, so no table is checked for aging or pre-refreshed.
			if (!isAllTablesSetToSimilarMbcsLevel(refreshList))
			{
				throwCdcConfigurationException(refreshList);
			}
			for (SubscribedTableContext subsTable : refreshList)
			{
				subsTableList.add(subsTable);
			}
	
			// Each aged table gets its own refresh-disabled event, and one aged table is enough to
			// set the aged flag for the whole list.
			for (int i = 0; i < subsTableList.size(); i++)
			{
				if (TsAgedTablesModel.isTableAged(subsTableList.get(i).getTable().getDbTableName()))
				{
					setAged();
					String tableName = subsTableList.get(i).getTable().getDbTableName().getFullTableName();
	
					EventLogger.logEvent(EventType.I_REFRESH_DISABLED, new String[]
					{ tableName }, null, EventAgentType.SOURCE, subscriberProxy.getTgtName(), getClass());
				}
			}

			// When any table is aged, no refresher is created and no table is prepared.
			if (!isDataAged())
			{
				if (tableRefresher == null)
				{
					tableRefresher = getSubscriberProxy().createTableRefresher(this);
				}

				boolean success = true;

				// Walks the list from last to first and stops early on a real stop request, or
				// when the moderator node reports false for a table ID assignment.
				for (int i = subsTableList.size() - 1; i >= 0 && !getStopRequestState().isRealStopRequested() && success; i--)
				{
					SubscribedTableContext subsTable = subsTableList.get(i);

					// Only tables that need no describe, have status '1' and have a non-zero
					// refresh sequence or group are prepared. Because of short-circuit evaluation,
					// tableIdAssignedEvent runs only for those tables, and its result becomes the
					// loop's success flag.
					if ((!subsTable.getDescribeRequired()) && (subsTable.getTableStatus() == '1')
							&&((subsTable.getRefreshSequenceNo() != 0) || (subsTable.getRefreshGroup() != 0))
							&& (success = getModeratorNode().tableIdAssignedEvent(subsTable)))
					{
												
						// A failed pre-refresh throws at once, naming the table, so the remaining
						// tables are not attempted.
						if (!(success = tableRefresher.preRefreshTable(subsTable)))
						{
							throw new ForcefulTerminationException(new LocalizableString(
									ResourceKey.E_REFRESH_TABLE_FAILED,new String[] {subsTable.getTable().getDbTableName().getFullTableName()}));
						}
					}
				}
								
			}
			return tableRefresher;
		}
		catch (CdcConfigurationException e)
		{			
			// Configuration errors leave this method as forceful terminations, so callers deal
			// with only one exception type.
			throw new ForcefulTerminationException(e);
		}			
		
	}

	protected boolean isDataAged()
	{
		return aged;
	}

	/**
	 * Called from preRefresh for each aged table it finds; repeated calls have no further effect.
	 */
	protected void setAged()
	{
		aged = true;
	}

	abstract public ModeratorNode getModeratorNode();

	/**
	 * Method to retrieve a list of column IDs in a given table for which an MBCS
	 * automapping override is specified "Send As UTF-8".
	 * @param theTable  Table for which column list is needed.
	 * @return array containing the IDs of the columns in the table to be sent as UTF-8
	 */	
	int[] getColumnsSentAsUtf8(SubscribedTableContext theTable)
	{
		// Go through list of all columns, checking for subscribed Columns, and checking for MBCS levels
		List<Integer> list = new ArrayList<Integer>();
		// Collects IDs in the order the subscribed columns enumerate, and yields an empty array
		// when no column is marked send-as-UTF-8.
		Enumeration<ColumnIF> subscribedColumns = theTable.getSubscribedColumnIFs();
		while (subscribedColumns.hasMoreElements())
		{
			SubscribedColumnIF subscribedColumn = (SubscribedColumnIF) subscribedColumns.nextElement();
			MbcsAutoMappingCharacterTranslation translation = subscribedColumn.getMbcsAutoMappingCharacterTranslation();
			if (translation.isMarkedSendAsUtf8())
			{
				list.add(subscribedColumn.getColumnID());
			}
		}

		// Convert to array for return
		int[] columnIds = new int[list.size()];
		// Unboxes the list into a primitive array, because the method's return type is int[].
		for (int i=0; i<list.size(); i++)
		{
			columnIds[i] = list.get(i);
		}
		return columnIds;
	}
	
	/**
	 * Method to check MBCS settings for all tables.  This will return true if all of 
	 * the tables have the same MBCS automapping setting.  Leading tables with an
	 * UNKNOWN setting are not compared.
	 * 
	 * @param tables  The list of subscribed tables to be checked
	 * @return Whether or not all tables are set to the similar MBCS automapping setting
	 */
	
	protected boolean isAllTablesSetToSimilarMbcsLevel(List<SubscribedTableContextStatic> tables)
	{
		// The first non-UNKNOWN level found becomes the reference. For example, [UNKNOWN, ON, ON]
		// returns true. A later UNKNOWN after a known level makes it false, as in [ON, UNKNOWN],
		// and an empty list gives true.
		MbcsAutoMapping currentLevel = MbcsAutoMapping.UNKNOWN;
		for (SubscribedTableContext table : tables)
		{
			if (currentLevel == MbcsAutoMapping.UNKNOWN)
			{
				currentLevel = table.getMbcsAutoMapping();
			}
			// While the reference is still UNKNOWN, the table just read supplied it, so this
			// comparison passes for that table.
			if (!currentLevel.equals(table.getMbcsAutoMapping()))
			{
				return false;
			}
		}
		return true;
	}
	
	protected void throwCdcConfigurationException(List<SubscribedTableContextStatic> tables) throws CdcConfigurationException
	{
		// Builds a list like "S.T1=ON, S.T2=OFF" naming every table and its level, for the
		// configuration error message.
		StringBuilder mbcsTableState = new StringBuilder();
		boolean isFirst = true;
		for (SubscribedTableContext table : tables)
		{
			if (!isFirst)
			{
				mbcsTableState.append(", ");
			}
			mbcsTableState.append(table.getTable().getDbTableName().getFullTableName()).append("=").append(table.getMbcsAutoMapping().toString());
			isFirst = false;
		}
		// Always throws, so callers never continue past a call to this method.
		throw new CdcConfigurationException(new LocalizableString(ResourceKey.ModeratorBase_TableConfigurationError, new Object[]{mbcsTableState.toString(),TransformationServerProduct.getProductName()}));
	}
	
	
	

	/**
	 * UTC offset represents the offset difference of source timezone VS UTC timezone
	 */
	protected boolean hasTimeZoneSupport;
	protected long utcOffset = 0;
	protected boolean isUtcOffsetChecked = false;

	/**
	 * Its time zone is switched to UTC in the constructor when time zone support is on; otherwise
	 * it keeps the default from createCalendar.
	 */
	protected final Calendar operationTimestampCalendar = TSDateTimeUtils.createCalendar();

	// The metadata interface - initially set as null
	public MetadataModel metadataModel = null;	
	
	/**
	 * For each column with an applicable encoding, logs one of two events: one when the column's
	 * data is translated locally from its data encoding to the network encoding, and another when
	 * it is not translated.
	 */
	protected void logMbcsAutomappingNegotiatedEncodingEvents(SubscribedTableContext tableContext)
	{
		Enumeration<ColumnIF> subscribedColumns = tableContext.getSubscribedColumnIFs();
		while (subscribedColumns.hasMoreElements())
		{
			SubscribedColumnIF subscribedColumn = (SubscribedColumnIF)subscribedColumns.nextElement();
			MbcsAutoMappingCharacterTranslation translation = subscribedColumn.getMbcsAutoMappingCharacterTranslation();
			if (translation.isEncodingApplicable())
			{
				if (translation.isTranslating())
				{
					EventLogger.logSourceEvent(EventType.I_MBCS_AUTOMAPPING_LOCAL_COLUMN_ENCODING_TRANSLATION, new Object[]
					{ tableContext.getTable().getDbTableName().getFullTableName(), subscribedColumn.getColumnName(), translation.getDataEncoding(),
							translation.getNetworkDataEncoding() }, null, subscriberProxy.getTgtName(), getClass());
				} else
				{
					EventLogger.logSourceEvent(EventType.I_MBCS_AUTOMAPPING_NO_COLUMN_ENCODING_TRANSLATION, new Object[]
					{ tableContext.getTable().getDbTableName().getFullTableName(), subscribedColumn.getColumnName(), translation.getDataEncoding(),
							translation.getNetworkDataEncoding(), TransformationServerProduct.getProductName() }, null, subscriberProxy.getTgtName(), getClass());
				}
			}
		}
	}
	
	/**
	 * Returns the unique identifier for the subscription in the target server repository
	 */
	public final int getTgtID()
	{
		return subscriberProxy.getTgtID();
	}

	public final MetadataModel getMetadataModel()
	{
		return metadataModel;
	}
	
	/* 
	 * Return the DDL statements to create the source table
	 * The list returned can contain multiple statements.
	 * 
	 * Null is returned if this is not supported for the current product.
	 */
	protected List<String> getCreateTableDdl(DbTableName tableName, Connection customerDatabaseConnection) throws EnvironmentUserException
	{
		// Only the Db2 and Oracle redo products produce DDL; every other product falls through to
		// the null return.
		int product = TransformationServerProduct.getProduct();
		switch (product)
		{
		    case TransformationServerProduct.TSUDB :
			return getCreateTableDdlDb2(tableName,customerDatabaseConnection);

		    case TransformationServerProduct.TSORACLE_REDO :
			return getCreateTableDdlOracle(tableName,customerDatabaseConnection);
		}
		
		// Callers must accept null here for unsupported products.
		return null;
	}

	protected List<String> getCreateTableDdlDb2(DbTableName tableName, Connection customerDatabaseConnection) throws EnvironmentUserException
	{
		// Asks Db2 to generate the table's DDL into the DB2LOOK_INFO tool table, reads back the
		// newest run's statements in order, and then deletes that run's rows. Any SQL failure is
		// traced and rethrown as EnvironmentUserException.
		List<String> createTableDdl = new ArrayList<String>();	
		String schema = tableName.getSchemaName();
		String tabName = tableName.getTableName();			
		CallableStatement stmt = null;
		ResultSet rs = null;
		PreparedStatement queryStatement = null;
		String createTable = "";
		Statement stmt2 = null;
		
		// The parameter string for the DDL procedure is built from the table name alone.
		String db2lookParameterString = TsUdbEnvironment.getDb2LookParameterString(tabName);
		
		try
		{
			// The procedure writes its output as rows in SYSTOOLS.DB2LOOK_INFO, which the query
			// below reads; the CLOB output parameter is registered but never read.
			stmt = customerDatabaseConnection.prepareCall("call sysproc.db2lk_generate_ddl(?, ?)");
			stmt.setString(1, db2lookParameterString);
			stmt.registerOutParameter(2, Types.CLOB);
			stmt.execute();

			// Picks only rows whose operation token equals the highest token for this schema and
			// table, so rows left by earlier runs are ignored. OP_SEQUENCE keeps the statements in
			// order.
			String query = "SELECT OP_TOKEN, SQL_STMT FROM SYSTOOLS.DB2LOOK_INFO WHERE OBJ_SCHEMA = ? AND OBJ_NAME = ?  AND OP_TOKEN = (SELECT MAX(OP_TOKEN) FROM SYSTOOLS.DB2LOOK_INFO where OBJ_SCHEMA = ? AND OBJ_NAME = ?) ORDER BY OP_SEQUENCE ASC";
			queryStatement = customerDatabaseConnection.prepareStatement(query);
			queryStatement.setString(1, schema);
			queryStatement.setString(2, tabName);
			queryStatement.setString(3, schema);
			queryStatement.setString(4, tabName);
			queryStatement.execute();
			rs = queryStatement.getResultSet();

			// Every row shares the maximum token, so after the loop this holds the token of the
			// run to delete; -1 is left only when no rows came back.
			int op_token = -1;
			while (rs.next())
			{
				op_token = rs.getInt(1);
				createTable = rs.getString(2);
				Trace.traceAlways(createTable);
				createTableDdl.add(createTable);
			}

			// Commits the generate and read before the empty check and the cleanup below.
			customerDatabaseConnection.commit();

			// An empty result throws AssertionError, which is not an SQLException, so it bypasses
			// the catch below and is not wrapped.
			if (createTableDdl.size() == 0)
			{
				throw new AssertionError("Unable to get DDL for table. schema=" + schema + " tableName=" + tableName);
			}

			stmt2 = customerDatabaseConnection.createStatement();
			// Removes the rows of the run just read, so the tool table does not keep this run's
			// output.
			stmt2.executeUpdate("DELETE FROM SYSTOOLS.DB2LOOK_INFO WHERE OP_TOKEN=" + op_token);
			
			customerDatabaseConnection.commit();
					
			return createTableDdl;
		}
		catch (SQLException e)
		{			
		    Trace.traceAlways(e);
		    throw new EnvironmentUserException(e); 
		}
		finally
		{
			// Closes the result set and all three statements whether the method returns or throws.
			DbUtils.closeResultSet(rs);			
			DbUtils.closeStatement(stmt);
			DbUtils.closeStatement(queryStatement);
			DbUtils.closeStatement(stmt2);
		}
	}

	/*
	 * Doubles single quotes so the value can be embedded in an SQL string literal
	 */
	private static String escapeSqlLiteral(String value)
	{
		// Doubling each quote keeps a name such as O'NEIL inside the literal as O''NEIL; null
		// stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Builds the table DDL with DBMS_METADATA.GET_DDL, then adds DDL for the table's non-generated
	 * indexes and for its comments and object grants. If the first query returns no row, an empty
	 * list is returned. All queries share one Statement, so each new execute closes the previous
	 * result set.
	 */
	protected List<String> getCreateTableDdlOracle(DbTableName tableName,Connection customerDatabaseConnection) throws EnvironmentUserException {		
		String getDdlStmt = new StringBuilder()
						.append(" SELECT DBMS_METADATA.GET_DDL('TABLE', '")
						.append(escapeSqlLiteral(tableName.getTableName()))
						.append("', '")
						.append(escapeSqlLiteral(tableName.getSchemaName()))
						.append("' ) ")
						.append(" FROM DUAL")
						.toString();
		// Lists indexes that are not system-generated and whose name matches no primary-key or
		// unique constraint of the same owner; the left join with a null constraint type keeps
		// indexes that have no constraint at all.
		String getIndexNamesStatement = new StringBuilder()
				.append("select i.index_name from dba_indexes i " +
						" left join DBA_CONSTRAINTS c on i.index_name = c.constraint_name and i.owner = c.owner where i.table_name='")
				.append(escapeSqlLiteral(tableName.getTableName()))
				.append("' and i.owner='").append(escapeSqlLiteral(tableName.getSchemaName())).append("'")
				.append(" and i.generated='N'")
				.append(" and (c.constraint_type is null or ( c.constraint_type <> 'P' and c.constraint_type <> 'U' ) ) ")
				.toString();
		// Each dependent type is fetched through its own DBMS_METADATA handle in the loop below.
		String []dependentTypes = new String[]{"COMMENT","OBJECT_GRANT"};		
		
		List<String> createTableDdl = new ArrayList<String>();
		ResultSet tableDdlResultSet=null;
		Statement tableDdl = null;
		try
		{
			tableDdl= customerDatabaseConnection.createStatement();			
			tableDdlResultSet = tableDdl.executeQuery(getDdlStmt);
			if (tableDdlResultSet.next())
			{
				createTableDdl.add(tableDdlResultSet.getString(1));
			
				// All index names are read into a list first, because executing the per-index
				// query on the same statement closes this result set.
				tableDdlResultSet = tableDdl.executeQuery(getIndexNamesStatement);
				List<String> indexNames = new ArrayList<String>();
				while(tableDdlResultSet.next())
					indexNames.add(tableDdlResultSet.getString(1));
				
				// Each index's DDL goes into the list in the order the index names were returned.
				for (String indexName : indexNames)
				{
					String getIndexStatement = new StringBuilder()
							.append(" SELECT DBMS_METADATA.GET_DDL('INDEX', '")
							.append(escapeSqlLiteral(indexName)).append("', '")
							.append(escapeSqlLiteral(tableName.getSchemaName()))
							.append("' ) ")
							.append(" FROM DUAL")
							.toString();
					tableDdlResultSet = tableDdl.executeQuery(getIndexStatement);
					tableDdlResultSet.next();
					createTableDdl.add(tableDdlResultSet.getString(1));
				}
				// For each type, opens a handle, filters it to the table's schema and name, sets a
				// count of 1, adds the DDL transform, then fetches until a null CLOB appears and
				// closes the handle.
				for(String dependentType:dependentTypes)
				{
					// The handle is read as an int and pasted into the later PL/SQL blocks as a
					// literal, since those calls are run as plain statements.
					tableDdlResultSet = tableDdl.executeQuery("SELECT DBMS_METADATA.OPEN('"+dependentType +"') FROM DUAL");
					tableDdlResultSet.next();
					int handle = tableDdlResultSet.getInt( 1);
					tableDdl.execute("BEGIN DBMS_METADATA.SET_FILTER(" + handle + ",'BASE_OBJECT_SCHEMA','" + escapeSqlLiteral(tableName.getSchemaName()) + "'); END;");
					tableDdl.execute("BEGIN DBMS_METADATA.SET_FILTER(" + handle + ",'BASE_OBJECT_NAME','" + escapeSqlLiteral(tableName.getTableName()) + "'); END;");
					tableDdl.execute("BEGIN DBMS_METADATA.SET_COUNT(" + handle + ",1); END;");
					tableDdlResultSet = tableDdl.executeQuery("SELECT DBMS_METADATA.ADD_TRANSFORM(" + handle + ",'DDL') FROM DUAL");
					tableDdlResultSet.next();
					tableDdlResultSet.getInt(1); // transform handle, ignored
					// Fetch DDL until no more is returned, then close the handle
					while(true)
					{
						// A null from FETCH_CLOB marks the end of the objects for this handle;
						// wasNull detects it and the handle is closed before leaving the loop.
						tableDdlResultSet = tableDdl.executeQuery("SELECT DBMS_METADATA.FETCH_CLOB(" + handle + ") FROM DUAL");
						tableDdlResultSet.next();
						String ddl=tableDdlResultSet.getString(1);
						if(tableDdlResultSet.wasNull()){
							tableDdl.execute(" BEGIN DBMS_METADATA.CLOSE("+handle+"); END;");
							break;
						}
						createTableDdl.add(ddl);
					}
				}
				
				// The statements are joined only when tracing is on, so they are not concatenated
				// when tracing is off.
				if (Trace.isOn())
				{
					String statements="";
					for (String statement :createTableDdl)
					{
						statements+=statement +"\n";
					}
					Trace.trace("DDL Create statement for table " + tableName + " is:" + statements);
				}

			}
		} catch (SQLException e)
		{			
		    Trace.traceAlways(e);
		    throw new EnvironmentUserException(e); 
		}
		finally
		{
			// The last result set assigned is closed here; earlier ones were already closed when
			// the shared statement was executed again.
			DbUtils.closeResultSet(tableDdlResultSet);
			DbUtils.closeStatement(tableDdl);
		}
		
		return createTableDdl;		
	}
	
	
    
    /**
     * Traces the exception and logs a mirroring exception event with its localized message under
     * the subscription's target name; it does not rethrow or stop.
     */
    protected final void handleCdcException(CdcException cdce) {
        Trace.traceAlways(cdce);
        
	EventLogger.logSourceEvent(EventType.CDC_MIRRORING_EXCEPTION, null, cdce.getLocalizableMessage(), subscriberProxy.getTgtName(), cdce, getClass());
    }
    
    /**
     * Same as handleCdcException, but takes the localized message for an SQL exception from
     * TSUtils.
     */
    protected final void handleSQLException(SQLException sqe) {
    	Trace.traceAlways(sqe);
        EventLogger.logSourceEvent(EventType.CDC_MIRRORING_EXCEPTION, null,
                                   TSUtils.getLocalizableExceptionMessage(sqe), subscriberProxy.getTgtName(), sqe, getClass());
    }


    /**
     * Delegates to the proxy, which owns the subscription's stop-on-error behavior.
     */
    protected void stopOnError() {
        subscriberProxy.stopOnError();
    }   
      
    /**
     * Deletes the described database tables information from the 
     * metadata database corresponding to the subscription/source.
     * @param	subscriptionId		ID of the database subscription 
     * @param	schemaName			Name of the table's database schema
     * @param	tableName			Name of the table	
     */
    protected void deleteDescribedTableFromMetadata(int subscriptionId, String schemaName, String tableName) {
        // Assumes metadataModel is set, since it is dereferenced directly.
        SrcDescribedTables curDescribedTable;
        int tableId = 0;

        curDescribedTable = metadataModel.getSrcDescribedTablesModel().queryBySubscriptionIdAndDescribedTableName(subscriptionId, schemaName, tableName);
        if (curDescribedTable != null) {
            tableId = curDescribedTable.getTableId();
            // Column rows are deleted before the table row, both keyed by the table ID found by
            // name.
            metadataModel.getSrcDescribedColumnsModel().deleteByID(subscriptionId, tableId);
            metadataModel.getSrcDescribedTablesModel().deleteBySubscriptionIdAndTableId(subscriptionId, tableId);
        }
            
        // The commit runs even when no described table matched, in which case nothing was deleted.
        metadataModel.commit();
    }
    
    /**
     * Returns a string representing the table name identifiers
     * in the format: "schemaName.tableName"
     * @param tableIdentity TableNamesIdentity object whose details are to be retrieved
     * @return String of table name
     */
    public static String toStringTableNamesIdentity(TableNamesIdentity tableIdentity) {
        // The result includes surrounding double quotes, for example "S.T" with the quote
        // characters, and a schema or table name containing a dot is not escaped.
        return "\"" + tableIdentity.getSchemaName() + "." + tableIdentity.getTableName() + "\"";
    }
    
    /** 
     * Updates the metadata repositories with table and column information for a 
     * set of database tables
     * @param srcTable SrcDescribedTables containing table information
     * @param describedColumns the described columns of the table
     */
    protected void persistDescribedInformation(SrcDescribedTables srcTable, List<SrcDescribedColumns> describedColumns) {
        // Inserts the table row and then one row per column; no commit is issued in this method.
        metadataModel.getSrcDescribedTablesModel().insert(srcTable);

        // Store the described columns metadata to repository.
        for (SrcDescribedColumns describeColumn : describedColumns) {
            metadataModel.getSrcDescribedColumnsModel().insert(describeColumn);
        }
    }
    
	
    
	/**
	 * Builds one described-column metadata row for a subscribed column under the given table ID,
	 * using its network datatype with automapping on. The recorded length is the column's byte
	 * size, except for the datetime-with-time-zone fallback below.
	 */
	public SrcDescribedColumns getSrcInlineDescribeColumn(SubscribedDbColumn column, int describedTableId) {
		// What MBCS automapping settings are on this column?
		// The encoding name is recorded for each column.
		MbcsAutoMappingCharacterTranslation mbcsAutoMappingCharacterTranslation = column.getMbcsAutoMappingCharacterTranslation();

		// Get the network datatype.
		// Pass in MBCS automapping and user overriden MbcsAutomapping datatypes.
		TsDatatype tsDatatype = column.getTsDatatype();
		// The datatype is computed as if MBCS automapping were ON, with the user's override of
		// automapping data handling applied.
		int ntype = tsDatatype.getNetworkDatatype(MbcsAutoMapping.ON, mbcsAutoMappingCharacterTranslation
				.getUserOverriddenMbcsAutomappingDataHandling());

		// Determine the codepage
		String codePage = "";
		// A missing encoding is stored as an empty string.
		String encodingName = mbcsAutoMappingCharacterTranslation.getDataEncoding();
		if (encodingName == null)
		{
			encodingName = "";
		}

		// Determine the length
		int sizeInBytes = column.getSizeInBytes();

		// Translate the datatype
		switch (ntype)
		{
			// Only datetime with time zone is remapped; every other network type is kept as
			// returned.
			case NetworkDatatype.DATETIMETZ :
				// No datetime with time zone capability: fall back to a 29-byte type 9 value
				if (!getSubscriberProxy().getReplicationProperties().getBooleanCapability(EngineCapability.OPTION_DATETIMETZ))
				{
					ntype = NetworkDatatype.DATETIME;
					sizeInBytes = 29;
				}
			break;

			default :
		}

		// Add the column to the list		
		SrcDescribedColumns srcCol = new SrcDescribedColumns();
		srcCol.setSubscriptionId(getTgtID());
		srcCol.setTableId(describedTableId);
		srcCol.setColumnPosition(column.getDescribedColumnIndex() + 1); // 1-based
		srcCol.setDescribedName(column.getColumnName());
		srcCol.setDescribedComment(column.getDescription());
		srcCol.setNativeDatatype(column.getNativeType());
		srcCol.setCcsid(codePage);
		srcCol.setEncodingName(encodingName);
		srcCol.setNetworkDatatype(ntype);
		srcCol.setLength(sizeInBytes);
		srcCol.setPrecision(column.getLength());
		srcCol.setScale(column.getScale());
		srcCol.setNullable(column.isNullable());
		// Every row is marked as having a known LOB length.
		srcCol.setLobLengthKnown(true);

		return srcCol;
	}
	
	protected void refreshTableStructure(SubscribedTableContext table, Connection customerDatabaseConnection, Object version)
		throws DynamicTableChangedDuringRefreshException, CdcException
	{
		DbTableName dbTableName = table.getTable().getDbTableName();
		// The DDL is fetched before the version check, so it reflects the table as it was just
		// before that check.
		List<String> ddlStatements = getCreateTableDdl(dbTableName, customerDatabaseConnection);

		// Check that the scraped table still exists and its version has not changed
		boolean tableExists = true;
		Object latestVersion = null;
		try
		{
			// A missing scraped table is turned into tableExists=false and not rethrown, so it
			// ends in the same exception as a version change.
			latestVersion = ScrapedTableContextStorage.getInstance().getTableVersion(dbTableName, getSubscriptionName());
		}
		catch (TableNotFoundException tnfe)
		{
			tableExists = false;
		}
		// The version passed in must be non-null, since equals is called on it; a null latest
		// version never matches.
		if (tableExists && version.equals(latestVersion))
		{
			ModeratorNode moderatorNode = getModeratorNode();
			moderatorNode.sendCreateTableDdl(dbTableName, ddlStatements);
			moderatorNode.sendInlineDescribeMessage(table);
		}
		else
		{
			// Raised both when the table has disappeared and when its version changed, so the
			// caller cannot tell the two apart from this exception.
			throw new DynamicTableChangedDuringRefreshException();
		}
	}

	public DerivedExpressionSubscribedTableLookup getDerivedExpressionSubscribedTableLookup()
	{
	  return derivedExpressionSubscribedTableLookup;	
	}

	/**
	 * Turns a binary trace record into readable text: a table ID, the data channel encoding, then
	 * per-column MBCS charset and DIF format pairs.
	 */
	public static class DmlOperationEnvironmentTraceDecoder extends BinaryTraceDecoder
	{
		static final byte[] DECODER_CLASS_NAME = Utf8Converter.getUtf8Bytes(DmlOperationEnvironmentTraceDecoder.class.getName());

		/*
		 * bytes - buffer given by Trace; start - starting offset within the buffer; length - total number of decoder bytes
		 */
		@Override
		public String decode(byte[] bytes, int start, int length)
		{
			// The fields are read in a fixed order (int, string, two byte arrays), each read
			// advancing the shared offset.
			BinaryTraceDecoder.Offset offset = new BinaryTraceDecoder.Offset(start);

			int mdTableId = readInt(bytes, offset);
			String dataEncoding = readString(bytes, offset);
			byte[] mbcsTranslationResponse = readByteArray(bytes, offset);
			byte[] difResponse = readByteArray(bytes, offset);
			StringBuilder sb = new StringBuilder();
			sb.append("Table ID=").append(mdTableId).append("; data channel encoding=").append(dataEncoding);
			sb.append("; mbcs columns=[");
			// Each entry is 3 bytes: a big-endian 2-byte column ID followed by a 1-byte charset
			// ID. For example, 0x01 0x02 gives column 258.
			for (int i = 0; i < mbcsTranslationResponse.length;)
			{
				// Masking with 0xFF turns the signed byte into 0..255 before it is shifted into
				// the high byte.
				int columnId = (0xFF & mbcsTranslationResponse[i++]);
				columnId <<= 8;
				columnId |= (0xFF & mbcsTranslationResponse[i++]);
				sb.append(columnId).append(":");
				int charsetId = (0xFF & mbcsTranslationResponse[i++]);
				// A charset byte of 0xFF prints as unknown; any other value is looked up by
				// internal ID in the charset registry.
				if (charsetId == 0xFF)
				{
					sb.append("unknown");
				} else
				{
					CharsetCharacteristics charset = CharsetRegistry.findCharsetCharacteristicsByInternalId(charsetId);
					sb.append(charset.getIanaEncodingName());
				}
				if (i < mbcsTranslationResponse.length)
				{
					sb.append(",");
				}
			}
			sb.append("]");
			sb.append("; DIF negotiated columns=[");
			// Uses the same 3-byte layout as above, but the 2-byte value is a column position and
			// the third byte is a format ID printed as a number.
			for (int i = 0; i < difResponse.length;)
			{
				int columnPos = (0xFF & difResponse[i++]);
				columnPos <<= 8;
				columnPos |= (0xFF & difResponse[i++]);
				sb.append(columnPos).append(":");
				int formatId = (0xFF & difResponse[i++]);
				sb.append(formatId);
				if (i < difResponse.length)
				{
					sb.append(",");
				}
			}
			sb.append("]");
			return sb.toString();
		}
	}	
	
	protected void setSubscriptionStatus(Status status){
		String tgtname = subscriberProxy.getTgtName();
		ISSessionsMonitor monitorAgent = ReplicationExecutive.getInstance().getMonitorAgent();
		// The status is stored and reported only when it differs from the stored one for this
		// target, so repeated identical statuses send nothing.
		if (PubSubStatusCollection.getInstance().isPubStatusChanged(tgtname , status)){
			PubSubStatusCollection.getInstance().setPubStatus(tgtname , status);
			// The monitor agent may be absent; the status is then still stored but no change
			// notice is sent.
			if (monitorAgent != null){
				monitorAgent.sendSubscriptionStatusChange(tgtname);
			}
		}
	}
	public final SubscriberProxy getSubscriberProxy(){
		return subscriberProxy;
	}
}
