package com.galtetix.ts.scrapers.mssqlscraper.system;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SysRowsetsLogDataRegion;
import com.galtetix.ts.util.DbUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class MssqlSystemTables
{
	/**
	 * Placeholder id used in templates before the database lookup.
	 */
	private static final int UNKNOWN_ID = -1;

	/**
	 * object_id(?) resolves a "schema.name" string. sys.partitions can return one row per
	 * partition, and only the first row is read.
	 */
	private static final String FIND_OBJECT_ID_QUERY = "SELECT object_id, partition_id from sys.partitions where object_id = object_id(?)";

	private MssqlSystemTables()
	{
		super();
	}

	/**
	 * Template entry. Its data format serves only as the class to instantiate for each new cache.
	 */
	private static final MssqlSystemTableInfo SYS_SYSROWSETS = new MssqlSystemTableInfo(UNKNOWN_ID, UNKNOWN_ID, MssqlSystemObject.SYS_SYSROWSETS, new SysRowsetsLogDataRegion());

	/**
	 * Every entry added here also needs a case in the handler's switch statements.
	 */
	private static final MssqlSystemTableInfo[] ALL_SYSTEM_TABLES = { SYS_SYSROWSETS };

	//@formatter:off
	public static MssqlSystemTableCache createSystemTableCache(Connection customerDatabaseConnection) throws SQLException
	{
		List<MssqlSystemTableInfo> systemTablesWithId = new ArrayList<MssqlSystemTableInfo>();
		for (MssqlSystemTableInfo info : ALL_SYSTEM_TABLES)
		{
			//Query METADATA to get all relevant parameters regarding this particular system table (names, ids, etc).
			MssqlSystemTableInfo newInfo = padMssqlSystemTableInfo(info, customerDatabaseConnection);
			systemTablesWithId.add(newInfo);
		}
		return new MssqlSystemTableCache(systemTablesWithId);
	}
	//@formatter:on

	/**
	 * Fill in the table metadata for the input table (the object id and partition id), with a new instance of its data format.
	 * 
	 * @param info
	 * @param customerDatabaseConnection
	 * @return a filled in MssqlSystemTableInfo structure.
	 * @throws SQLException
	 */
	private static MssqlSystemTableInfo padMssqlSystemTableInfo(MssqlSystemTableInfo info, Connection customerDatabaseConnection) throws SQLException
	{
		// java.sql Constructs
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		// Query Parameters
		MssqlSystemObject type = info.getType();

		String schema = type.getSchema();
		String name = type.getName();

		MssqlSystemTableInfo paddedInfo;

		try
		{

			// Query Construction & Execution

			pstmt = customerDatabaseConnection.prepareStatement(FIND_OBJECT_ID_QUERY);
			pstmt.setString(1, (schema + "." + name));
			rs = pstmt.executeQuery();

			// Get the results for object id and partiton id from the first row.
			if (!rs.next())
			{
				throw new NecessityException("Could not extract object id for system table " + schema + "." + name);
			}

			long systemTableId = rs.getInt(1);
			long systemTablePartitionId = rs.getLong(2);

			try
			{
				// Each cache gets its own data format instance, because handlers mutate it through
				// setRegion. The class must have an accessible no-argument constructor.
				paddedInfo = new MssqlSystemTableInfo(systemTableId, systemTablePartitionId, type, info.getDataFormat().getClass().newInstance());
			} catch (IllegalAccessException e)
			{
				throw new NecessityException(e);
			} catch (InstantiationException e)
			{
				throw new NecessityException(e);
			}
		} finally
		{
			// Runs on both success and failure, so the statement and result set are always closed.
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(pstmt);
		}
		return paddedInfo;
	}
}
