package com.galtetix.ts.target.publication.userexit.tsm;

import com.galtetix.ts.i18n.Messages;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.UserExitIF;
import com.galtetix.ts.target.publication.userexit.tsm.bookmark.BookmarkParser;
import com.galtetix.ts.target.publication.userexit.tsm.events.ReplicationEventProcessor;
import com.galtetix.ts.target.publication.userexit.tsm.events.ReplicationEventProcessorAfterRefresh;
import com.galtetix.ts.target.publication.userexit.tsm.events.ReplicationEventProcessorBeforeRefresh;
import com.galtetix.ts.target.publication.userexit.tsm.events.ReplicationEventProcessorDelete;
import com.galtetix.ts.target.publication.userexit.tsm.events.ReplicationEventProcessorInsert;
import com.galtetix.ts.target.publication.userexit.tsm.events.ReplicationEventProcessorTruncate;
import com.galtetix.ts.target.publication.userexit.tsm.events.ReplicationEventProcessorUpdate;
import com.galtetix.ts.target.publication.userexit.tsm.jdbc.JDBCServices;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Records each replicated change as a row in TSM_SHADOW_TABLE_<table>. Subclasses must set
 * bookmarkParser in init before events arrive and before finish.
 */
public abstract class ShadowTableUserExit implements UserExitIF
{
	private static final String TABLE_PREFIX = "TSM_SHADOW_TABLE_";
	private static final String REFRESH_OPERATION = "RR";
	// ShadowTableStmemnt Cache.  Map(Table, ShadowTableStmt)
	private final HashMap shadowTableStmtCache = new HashMap();

	// Map is Map(EventId,ReplicationEventProcessor)
	private final HashMap eventHandlersHashMap;

	/**
	 * The connection the cached statements were prepared on; when it changes, the cache is
	 * emptied.
	 */
	private Connection connection = null;

	protected BookmarkParser bookmarkParser = null;

	/**
	 * Holds the column types from JDBCServices.getTableColumns and the insert prepared for them on
	 * the current connection.
	 */
	private static class ShadowTableStmt
	{
		final int[] types;
		final PreparedStatement stmt;

		ShadowTableStmt(int[] types, PreparedStatement stmt)
		{
			this.types = types;
			this.stmt = stmt;
		}
	}

	/**
	 * Handlers are keyed on after-event codes (base code << 16) plus before refresh. For example,
	 * 0x200000 = 32 << 16 is after delete, and 0x20000 = 2 << 16 is after refresh.
	 */
	public ShadowTableUserExit()
	{
		// using Integers directly.
		final Integer delete = new Integer(0x200000);
		final Integer insert = new Integer(0x100000);
		final Integer update = new Integer(0x400000);
		final Integer truncate = new Integer(0x00010000);
		final Integer beforeRefresh = new Integer(0x00000002);
		final Integer afterRefresh = new Integer(0x00020000);

		eventHandlersHashMap = new HashMap();
		eventHandlersHashMap.put(delete, new ReplicationEventProcessorDelete());
		eventHandlersHashMap.put(insert, new ReplicationEventProcessorInsert());
		eventHandlersHashMap.put(update, new ReplicationEventProcessorUpdate());
		eventHandlersHashMap.put(truncate, new ReplicationEventProcessorTruncate());
		eventHandlersHashMap.put(beforeRefresh, new ReplicationEventProcessorBeforeRefresh());
		eventHandlersHashMap.put(afterRefresh, new ReplicationEventProcessorAfterRefresh());
	}

	/*
	 * UserExitIF
	 */
	public void init(ReplicationEventPublisherIF p_Publisher) throws UserExitException
	{
		// Reset cache
		connection = null;
	}

	/*
	 * UserExitIF
	 */
	public void finish()
	{
		// Drops the connection and cached statements so the next init starts with no state.
		connection = null;
		shadowTableStmtCache.clear();
		bookmarkParser.reset();
	}

	/**
	 * Construct the insert statement for the shadow table.
	 * 
	 * @param table
	 * @param types
	 * @return the insert statement
	 */
	private String constructSql(String table, int[] types)
	{
		// Four leading placeholders plus one per column type. For example, 3 types give
		// VALUES(?,?,?,?,?,?,?).
		StringBuilder sql = new StringBuilder(256);
		sql.append("INSERT INTO ");
		sql.append(TABLE_PREFIX);
		sql.append(table);
		sql.append(" VALUES(?,?,?,?");
		for (int i = 0; i < types.length; i++)
		{
			sql.append(',');
			sql.append('?');
		}
		sql.append(')');
		return sql.toString();
	}

	/**
	 * construct the sql for computing Max Sequence Number
	 * @param table
	 * @return the Max Seq Num sql statement
	 */
	private String constructMaxSeqNumSql(String table)
	{
		StringBuilder sql = new StringBuilder(256);
		sql.append("SELECT MAX(TSM_SEQ_NUM) FROM ");
		sql.append(TABLE_PREFIX);
		sql.append(table);
		return sql.toString();
	}
	
	/**
	 * Get the ShadowTableStmt object.  This is used as a cache for the Connection from this generation
	 * 
	 * @param table
	 * @return ShadowTableStmt object
	 * @throws SQLException
	 */
	private ShadowTableStmt getShadowTableStmtObj(String table) throws SQLException
	{
		// The cache is keyed by the table name as passed in.
		ShadowTableStmt shadowTableStmtObj = (ShadowTableStmt) shadowTableStmtCache.get(table);

		if (null == shadowTableStmtObj)
		{
			// Not in cache, so need to create TableInfo Obj
			int[] types = JDBCServices.getTableColumns(connection, null, null, table);
			// An empty column list is treated as missing table information.
			if (0 == types.length)
			{
				throw new SQLException(Messages.encode(ResourceKey.ShadowTableUserExit_UnableRetrieveTableInfo));
			}

			// Formulate insert stmt 
			String sql = constructSql(table, types);
			PreparedStatement stmt = connection.prepareStatement(sql);

			shadowTableStmtObj = new ShadowTableStmt(types, stmt);

			// Add to cache
			shadowTableStmtCache.put(table, shadowTableStmtObj);
		}

		return shadowTableStmtObj;
	}

	/**
	 * Insert into the shadow table.  The shadow table name is built when the table is first inserted.  That name is cached for the life
	 * of the Connection.  At this time, the types of each column in being pulled from the shadow table.  These also will be cached
	 * for the life of the connection.
	 *
	 * @param table
	 * @param beforeImage
	 * @param afterImage
	 * @param seqNum
	 * @param eventType
	 * @throws SQLException
	 * @throws DataTypeConversionException
	 */
	private void insertIntoShadowTable(String table, DataRecordIF beforeImage, DataRecordIF afterImage, BigInteger seqNum, Integer eventType)
			throws SQLException, DataTypeConversionException
	{
		// Find proper event mapping handler
		ReplicationEventProcessor processor = (ReplicationEventProcessor) eventHandlersHashMap.get(eventType);
		// Events without a handler, such as before insert (16), are ignored.
		if (null == processor)
		{
			return;
		}

		// spoke id is not supported, always -1
		int spokeId = -1;

		// Use Statement or create new Statement for insert
		ShadowTableStmt tableInfo = getShadowTableStmtObj(table);

		// A false result from the processor becomes an SQLException.
		if (!processor.execute(tableInfo.stmt, tableInfo.types, beforeImage, afterImage, seqNum, spokeId))
		{
			throw new SQLException(Messages.encode(ResourceKey.ShadowTableUserExit_InsertFailure));
		}
	}

	/**
	 * check if the ReplicationEvent is caused by a refresh operation,
	 * which is a null, empty or "RR" journal entry type
	 * @param p_Event
	 * @return true if it is a refresh operation else false
	 */
	private boolean isRefreshOp(ReplicationEventIF p_Event)
	{
		// A null entry type, or one that is blank or "RR" after trimming, counts as a refresh
		// operation.
		boolean refreshOp = false;
		String operation = p_Event.getJournalHeader().getEntryType();
		if (operation == null)
			refreshOp = true;
		else
		{
			operation = operation.trim();
			if (operation.length() == 0 || operation.equals(REFRESH_OPERATION))
				refreshOp = true;
		}
		return refreshOp;
	}

	/*
	 * UserExitIF  
	 */
	public boolean processReplicationEvent(ReplicationEventIF p_Event) throws UserExitException
	{
		boolean OkToInsertIntoShadowTable = false;
		// look for sp connection change from last event processed 
		if (connection != p_Event.getSharedConnection())
		{
			shadowTableStmtCache.clear();
			connection = p_Event.getSharedConnection();

		}

		try
		{
			Integer eventType = new Integer(p_Event.getEventType());
			BigInteger seqNum = null;

			// Before and after refresh events take their sequence number from the shadow table,
			// other events from the bookmark unless they come from a refresh operation
			if ((eventType.intValue() == 2)
					|| (eventType.intValue() == 131072))
			{
				seqNum = constructRefreshOpSeqNum(p_Event.getTableName());
				OkToInsertIntoShadowTable = true;
			}
			else
			{
				// Non-refresh-event rows from a refresh operation get no sequence number and are
				// not written.
				if (!isRefreshOp(p_Event))
				{
					seqNum = bookmarkParser.parseBookmark(p_Event.getJournalHeader().getBookmark());
					OkToInsertIntoShadowTable = true;
				}
			}

			if (OkToInsertIntoShadowTable)
			{
				// Always call insert routine if we are inserting stuff into shadow table
				insertIntoShadowTable(p_Event.getTableName(), p_Event.getBeforeData(), p_Event.getData(), seqNum, eventType);
			}
			return true;
		}
		catch (SQLException sqe)
		{
			// Both catch clauses keep only the message.
			throw new UserExitException(sqe.getMessage());
		}
		catch (Exception ex)
		{
			throw new UserExitException(ex.getMessage());
		}
	}

	/**
	 * this method constructs the sequence no for the refresh operations.
	 * The sequence no here is constructed using MAX(TSM_SEQ_NUM) on the shadow table,
	 * to which 1 is added; an empty shadow table gives 0.
	 * @param tableName
	 * @return BigInteger sequence number to be used for Refresh Operation
	 * @throws SQLException
	 */
	public BigInteger constructRefreshOpSeqNum(String tableName) throws SQLException
	{
		BigInteger bigIntSN = null;
		String sql = constructMaxSeqNumSql(tableName);
		// Relies on connection having been set by processReplicationEvent.
		PreparedStatement prepStmt = connection.prepareStatement(sql);
		ResultSet resSet = prepStmt.executeQuery();
		// An aggregate MAX always returns one row, with NULL for an empty table.
		resSet.next();

		BigDecimal bigDecSN = resSet.getBigDecimal(1);
		if (bigDecSN == null)
		{
			bigIntSN = BigInteger.ZERO;
		}
		else
		{
			// Any fractional part is dropped before adding 1. For example, MAX 41 gives 42.
			bigIntSN = bigDecSN.toBigInteger();
			bigIntSN = bigIntSN.add(BigInteger.ONE);
		}

		prepStmt.close();
		return bigIntSN;
	}
}
