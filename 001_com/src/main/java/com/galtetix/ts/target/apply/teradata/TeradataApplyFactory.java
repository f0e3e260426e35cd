/*
 * Chooses Teradata apply implementations for fix-up refresh, mirroring and refresh, and reports
 * whether a target table has triggers. Fix-up refresh and mirroring produce a TeradataJdbcApply
 * with the refresh flag false; mirroring does so only when the configured method is JDBC. Refresh
 * uses TDFastloadApply when isFastLoadAllowed passes its base, user-exit and LOB checks, and
 * otherwise a TeradataJdbcApply with the refresh flag true. usingJdbcApply also weighs a
 * JDBC-refresh property and the partial-refresh rules. hasTriggers queries the dbc.Triggers
 * catalog through a metadata session grabbed from and released back to DBConnectionManager.
 */
package com.galtetix.ts.target.apply.teradata;

import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.Apply;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.target.apply.teradata.fastload.TDFastloadApply;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Factory Class for creating Apply Objects for Teradata
 */
public class TeradataApplyFactory extends ApplyFactory
{
	/**
	 * Creates a TeradataJdbcApply Object
	 */
	public Apply getFixUpRefreshApply(MetaDataSession databaseSession, TargetPublisherProxy targetInfo,
			TargetApplyNode node)
	{
		Apply apply;

		/* directly use jdbcapply */
		apply = new TeradataJdbcApply(targetInfo.getSrcName(), targetInfo, false, node);

		return apply;
	}

	/**
	 * Different mirror apply methods can be used to mirror data to the Teradata
	 * 
	 * @throws CdcConfigurationException if the configured method is not supported
	 */
	public Apply getMirrorApply(MetaDataSession databaseSession, TargetPublisherProxy targetInfo, TargetApplyNode node) throws CdcConfigurationException
	{
		Apply apply;

		// valueOf requires the property to match a MirrorApplyMethod constant name exactly; any
		// other string throws IllegalArgumentException before the check below runs.
		TeradataApplyConsts.MirrorApplyMethod applyMethod = TeradataApplyConsts.MirrorApplyMethod.valueOf(TsProperties.getTDMirrorApplyMethod());

		if (applyMethod == TeradataApplyConsts.MirrorApplyMethod.JDBC)
		{
			/* directly use jdbcapply */
			apply = new TeradataJdbcApply(targetInfo.getSrcName(), targetInfo, false, node);
		}	
		else
		{
			// Any constant other than JDBC is a configuration error rather than a fallback to
			// JDBC.
			throw new CdcConfigurationException(new LocalizableString(ResourceKey.TDMirrorApply_Method_Unknown));
		}
		
		return apply;
	}

	public Apply getRefreshApply(MetaDataSession databaseSession, TargetMappingContext mappingContext,
			TargetPublisherProxy targetPubProxy, TargetApplyNode node) throws SQLException, TargetReplicationException
	{
		return getTeradataRefreshApply(mappingContext, targetPubProxy, node);
	}

	private Apply getTeradataRefreshApply(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy,
			TargetApplyNode node) throws SQLException, TargetReplicationException
	{
		Apply apply;
		if (isFastLoadAllowed(mappingContext, targetPubProxy))
		{
			apply = new TDFastloadApply(mappingContext, targetPubProxy, node);
		}
		else
		{
			/* refresh to TD using JDBC. Target is TD */
			apply = new TeradataJdbcApply(mappingContext.getSubName(), targetPubProxy, true, node);
		}

		return apply;
	}

	/**
	 * Fast load is not allowed for tables with user exits or LOBs.
	 */
	public final boolean isFastLoadAllowed(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy)
			throws TargetReplicationException
	{
		boolean isFastloadAllowed = false;

		// Each check runs only when the earlier ones pass, in the order base rules, user exits,
		// LOB columns; any hit leaves fast load off.
		if (!super.isFastLoadAllowed(mappingContext, targetPubProxy))
		{
			isFastloadAllowed = false;
		}
		else if (hasUserExits(mappingContext))
		{
			isFastloadAllowed = false;
		}
		else if (mappingContext.hasLOBs())
		{
			isFastloadAllowed = false;
		}
		else
		{
			isFastloadAllowed = true;
		}

		return isFastloadAllowed;
	}

	public boolean usingJdbcApply(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy)
			throws TargetReplicationException
	{
		// Fast load takes precedence over every JDBC setting below.
		if (isFastLoadAllowed(mappingContext, targetPubProxy))
		{
			return false;
		}

		/* This should obey the partial refresh value otherwise full refresh. */
		if (TsProperties.usingJDBCForRefresh()
				|| (!isComplexUpdateAssignment(mappingContext) && isPartialRefreshAllowed(mappingContext)))
		{
			// Reached when the JDBC-for-refresh property is set, or when the mapping has no
			// complex update assignment and partial refresh is allowed. For example, a simple
			// mapping with partial refresh allowed uses JDBC even with the property off.
			return true;
		}

		// Neither fast load nor either JDBC condition holds, so false is returned.
		return false;
	}

	/**
	 * @param mappingContext
	 * @return true if the target table has at least one trigger
	 * @see com.galtetix.ts.target.apply.ApplyFactory#hasTriggers(com.galtetix.ts.target.publication.TargetMappingContext)
	 */
	public boolean hasTriggers(TargetMappingContext mappingContext)
	{
		// Stays false unless the query returns at least one row.
		boolean hasTriggers = false;

		MetaDataSession metadataSession = null;
		String schemaName = mappingContext.getTargetTableFullName().getSchemaName();
		String tableName = mappingContext.getTargetTableFullName().getTableName();

		PreparedStatement prepStmt = null;
		ResultSet resultSet = null;

		try
		{
			// session type 2: target session
			metadataSession = DBConnectionManager.getInstance().grabMetaDataSession(2,
					mappingContext.getTargetPublisherProxy().getCustomerDatabaseName());
			Connection jdbcConnection = metadataSession.getDbConnection();

			prepStmt = jdbcConnection.prepareStatement(SELECT_FROM_DBCTRIGGERS);
			TSUtils.setQueryTimeOut(prepStmt);
			// Parameter order follows the SQL text: table name first, then database (schema) name.
			prepStmt.setString(1, tableName);
			prepStmt.setString(2, schemaName);
			resultSet = prepStmt.executeQuery();
			// One row is enough; the trigger name itself is never read.
			if (resultSet.next())
			{
				hasTriggers = true;
			}
		}
		catch (SQLException sqe)
		{
			// A query failure is traced and reported as no triggers; the finally block still
			// closes the statement and result set and releases the session.
			Trace.traceAlways(sqe);
			return hasTriggers;
		}
		finally
		{
			// closing resultset, preparestatement
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(prepStmt);							
			// Only a session that was actually obtained is handed back to the connection manager.
			if (metadataSession != null)
			{
				DBConnectionManager.getInstance().releaseMetaDataSession(metadataSession);
			}
		}

		return hasTriggers;
	}

	/**
	 * Selects trigger rows from the Teradata data dictionary, matched on table name and database
	 * name.
	 */
	private static final String SELECT_FROM_DBCTRIGGERS = "select TriggerName from dbc.Triggers where TableName=? and DataBaseName= ?";
}
