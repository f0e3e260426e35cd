/*
 * Chooses the Oracle apply for each mode. Mirror always gets an OracleJdbcApply with isForRefresh
 * false. Refresh gets OracleFastLoad when isFastLoadAllowed passes, and otherwise an
 * OracleJdbcApply with isForRefresh true. usingJdbcApply is the negation of that same check, so
 * both answers change together. hasTriggers looks for enabled triggers on the target table, and
 * partial refresh is always allowed.
 */
package com.galtetix.ts.target.apply.oracle;

import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.target.apply.Apply;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.target.apply.DirectApplyException;
import com.galtetix.ts.target.apply.oracle.fastload.OracleFastLoad;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class OracleApplyFactory extends ApplyFactory
{
    @Override
    public Apply getMirrorApply(MetaDataSession databaseSession,
                                TargetPublisherProxy targetInfo, TargetApplyNode node)
    {
        // The global environment is cast to the Oracle type, so it must be a TsOracleEnvironment
        // or this throws ClassCastException.
        TsOracleEnvironment env =
            (TsOracleEnvironment)TsEnvironment.getEnvironment();

        // In mirror mode the subscription name is the proxy's source name.
        return new OracleJdbcApply(databaseSession,
                                   env,
                                   targetInfo.getSrcName(),
                                   targetInfo,
                                   false,
                                   node);
    }

    @Override
    public Apply getRefreshApply(MetaDataSession databaseSession,
                                 TargetMappingContext mappingContext,
                                 TargetPublisherProxy targetPubProxy,
                                 TargetApplyNode node)
        throws SQLException, TargetReplicationException
    {
        Apply apply = null;

        // This calls the full check chain, which may query the database and may throw
        // TargetReplicationException before any apply is built.
        if (isFastLoadAllowed(mappingContext,targetPubProxy))
        {
            apply = OracleFastLoad.createFastLoad(databaseSession, mappingContext, targetPubProxy, node);
        }
        else
        {
            TsOracleEnvironment env =
                (TsOracleEnvironment)TsEnvironment.getEnvironment();

            // In the fallback refresh path the name comes from the mapping context's getSubName,
            // not from the proxy as in mirror mode.
            apply = new OracleJdbcApply(databaseSession,
                                        env,
                                        mappingContext.getSubName(),
                                        targetPubProxy,
                                        true,
                                        node);
        }

        return apply;
    }
    
    @Override
    public final boolean isFastLoadAllowed(
    		TargetMappingContext mappingContext,
			TargetPublisherProxy targetPubProxy)
    						throws TargetReplicationException
    {
    	boolean isFastloadAllowed = false;
    	
    	// Checks run in order: the parent's general rules, then any XML column, then the
    	// Oracle-specific check. The result is true only when all three pass, and a failure at any
    	// step skips the later ones.
    	if(!super.isFastLoadAllowed(mappingContext, targetPubProxy))
    	{
    		/*
			 * General checking is done in parent class. If it
			 * violates that check then fast load is not possible.
			 */
    		isFastloadAllowed = false;
    	}
    	else if(mappingContext.getTargetTable().getColumnSet().containsXmlColumn())
    	{
    		/*
    		 * If a table contains one or more XML columns, we support standard refresh mode. 
    		 */
    		isFastloadAllowed = false;
    	}
    	else
    	{
    		/*
			 * Check for Oracle direct load specific settings.
			 */
			try
			{
				// Only this Oracle-specific check can throw SQLException here; that is why the try
				// block covers just this step.
				if(!OracleFastLoad.isFastLoadAllowed(mappingContext, targetPubProxy))
	    		{
	    			isFastloadAllowed = false;
	    		}
	    		else
	    		{
	    			isFastloadAllowed = true;	
	    		}	
			}
			catch(SQLException e)
			{
				// The SQLException is rethrown as a TargetReplicationException tagged
				// E_REFRESHER_START. It carries the target table's full name as the message
				// argument, the subscription name, and the proxy's stop-on-error flag and
				// expected-error list, so the refresh start reports the failure rather than a raw
				// SQL error.
				throw TargetReplicationException.createTargetReplicationException(
    	           		targetPubProxy.shouldStopRefreshingOnError(),
    	           		targetPubProxy.getExpectedErrorList(),
    	                   EventType.E_REFRESHER_START,
    	                   new Object[]{mappingContext.getTargetTableFullName().getFullTableName()},
    	                   targetPubProxy.getSubscriptionName(),
    	                   e,
    	                   DirectApplyException.createLocalizableErrorMessage(e));
			}
    	}
    	
    	return isFastloadAllowed;
    }

    @Override
    public boolean usingJdbcApply(TargetMappingContext mappingContext,
			TargetPublisherProxy targetPubProxy) throws TargetReplicationException
    {
        // Runs the whole fast-load check again, including any database work inside it. Example: a
        // table with an XML column fails the check, so this returns true (JDBC apply).
        if (isFastLoadAllowed(mappingContext,targetPubProxy))
        {
            return false;
        }

        return true;
    }

    @Override
    public boolean hasTriggers(TargetMappingContext mappingContext)
    {
        boolean hasTriggers = false;
        MetaDataSession metadataSession = null;
        String schemaName = mappingContext.getTargetTableFullName().getSchemaName();
        String tableName = mappingContext.getTargetTableFullName().getTableName();
        // Schema and table name are bound as given, with no case change. Only triggers whose
        // status is ENABLED count.
        String sqlStmtString = "SELECT owner, trigger_name " +
                               "FROM DBA_TRIGGERS " +
                               "WHERE table_owner=? " +
                               "AND table_name=? " +
                               "AND status = 'ENABLED'";

        PreparedStatement stmt = null;
        ResultSet resultSet = null;
        try
        {
            // The session is borrowed from the connection manager for the proxy's customer
            // database and must be released in the finally block.
            metadataSession = DBConnectionManager.getInstance().grabMetaDataSession(
                            2,
                            mappingContext.getTargetPublisherProxy().getCustomerDatabaseName());
            stmt = metadataSession.getDbConnection().prepareStatement(sqlStmtString);
            stmt.setString(1, schemaName);
            stmt.setString(2, tableName);
            resultSet = stmt.executeQuery();

            // A single matching row is enough; for example, one enabled trigger makes this true.
            if (resultSet.next())
            {
                hasTriggers = true;
            }
        }
        catch (SQLException sqe)
        {
            // A failed query is traced and reported as false (no triggers) instead of being
            // thrown.
            Trace.traceAlways(sqe);
            return hasTriggers;
        }
        finally
        {
            // Cleanup runs only when a session was obtained. The result set and statement are
            // closed before the session goes back to the manager.
            if (metadataSession != null)
            {
                DbUtils.closeResultSet(resultSet);
                DbUtils.closeStatement(stmt);
                DBConnectionManager.getInstance().releaseMetaDataSession(
                        metadataSession);
            }
        }
        return hasTriggers;
    }
    
    @Override
    protected boolean isPartialRefreshAllowed(TargetMappingContext mappingContext)
    {
    	// Returns true for every mapping, regardless of the table.
    	return true;
    }
}
