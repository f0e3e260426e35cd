/*
 * Chooses how Oracle target rows are applied for mirroring and refresh, and answers related
 * questions about the target table. Mirroring always gets an OracleJdbcApply, while refresh gets a
 * direct-path OracleFastLoad when isFastLoadAllowed passes and otherwise an OracleJdbcApply
 * flagged for refresh. isFastLoadAllowed chains the base-class check, an XML-column exclusion and
 * the database check in OracleFastLoad, turning SQL failures into a refresher-start error.
 * usingJdbcApply is the inverse of that check. hasTriggers borrows a metadata session, looks for
 * enabled triggers on the target table, and always returns the session.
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
    public Apply getMirrorApply(
        MetaDataSession databaseSession,
        TargetPublisherProxy targetInfo,
        TargetApplyNode node)
    {
        // The global environment is cast to the Oracle type, so running this under any other
        // environment fails here with a ClassCastException.
        TsOracleEnvironment env = (TsOracleEnvironment) TsEnvironment.getEnvironment();
        // For mirroring, the source name is passed where the refresh path passes the subscription
        // name, and the refresh flag is false.
        return new OracleJdbcApply(
            databaseSession,
            env,
            targetInfo.getSrcName(),
            targetInfo, 
            false,
            node);
    }

    @Override
    public Apply getRefreshApply(
        MetaDataSession databaseSession,
        TargetMappingContext mappingContext,
        TargetPublisherProxy targetPubProxy,
        TargetApplyNode node)
        throws SQLException, TargetReplicationException
    {
        Apply apply = null;
            
        // A TargetReplicationException from the fast-load check propagates to the caller, so no
        // apply object is built in that case.
        if (isFastLoadAllowed(mappingContext, targetPubProxy)) {
            //Depending on if fast load is allowed object variable will be instantiated
            apply = OracleFastLoad.createFastLoad(
                databaseSession, 
                mappingContext, 
                targetPubProxy,
                node);
        } else {
            TsOracleEnvironment env = (TsOracleEnvironment) TsEnvironment.getEnvironment();
            // The true argument marks this JDBC apply as serving a refresh, not a mirror.
            apply = new OracleJdbcApply(
                databaseSession,
                env,
                mappingContext.getSubName(),
                targetPubProxy,
                true,
                node);
        }
        return apply;            
    }
    
    @Override
    public final boolean isFastLoadAllowed(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy)
        throws TargetReplicationException
    {
        boolean isFastloadAllowed = false;
        // The checks run from cheapest to costliest: the base-class rule and the XML-column test
        // need no database round trip, and only then is OracleFastLoad asked.
        if (!super.isFastLoadAllowed(mappingContext, targetPubProxy)) {
            isFastloadAllowed = false;
        } else if (mappingContext.getTargetTable().getColumnSet().containsXmlColumn()) {
            // If it contains xml attributes, currently, fast load is not supported
            isFastloadAllowed = false;
        } else {
            try {
                // This check can throw SQLException; it is wrapped below with the table's full
                // name so the refresher start is reported as failed.
                if (!OracleFastLoad.isFastLoadAllowed(mappingContext, targetPubProxy)) {
                    isFastloadAllowed = false;
                } else {
                    isFastloadAllowed = true;
                }
            } catch (SQLException e) {
                // the startup of the refresher should fail on the DBMS exceptions
                throw TargetReplicationException.createTargetReplicationException(
                    targetPubProxy.shouldStopRefreshingOnError(), 
                    targetPubProxy.getExpectedErrorList(),
                    EventType.E_REFRESHER_START,
                    new Object[]
                        { mappingContext.getTargetTableFullName().getFullTableName()},
                    targetPubProxy.getSubscriptionName(),
                    e,
                    DirectApplyException.createLocalizableErrorMessage(e));                
            }
        }
        
        return isFastloadAllowed;
        
    }
    
    /**
     * @see ApplyFactory#usingJdbcApply(com.galtetix.ts.target.publication.TargetMappingContext, com.galtetix.ts.target.publication.TargetPublisherProxy)
     */
    @Override
    public boolean usingJdbcApply(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy)
        throws TargetReplicationException
    {
        // This repeats the whole fast-load check, including any database query, on each call
        // instead of reusing an earlier result.
        if (isFastLoadAllowed(mappingContext, targetPubProxy)) {
            return false;
        } else {
            return true;
        }
    }
    
    @Override
    public boolean hasTriggers(TargetMappingContext mappingContext)
    {
        boolean hasTriggers = false;
        MetaDataSession metadataSession = null;

        // The schema name is matched against table_owner, that is, the owner of the table the
        // trigger fires on, not the trigger's own owner.
        String schemaName = mappingContext.getTargetTableFullName().getSchemaName();
        String tableName = mappingContext.getTargetTableFullName().getTableName();

        // Schema and table are bound as parameters, and only triggers in ENABLED status count, so
        // a table whose triggers are all disabled reports false.
        String sqlStmtString =
            "SELECT owner, trigger_name FROM DBA_TRIGGERS WHERE table_owner=? "+
            "AND table_name=? "+
            "AND status = 'ENABLED'";
            
        PreparedStatement stmt = null;
        ResultSet resultSet = null;
        
        try {
            //look up the enabled triggers of the target table
            metadataSession = 
                DBConnectionManager.getInstance().grabMetaDataSession(
                    2,
                    mappingContext.getTargetPublisherProxy().getCustomerDatabaseName());

            stmt = metadataSession.getDbConnection().prepareStatement(sqlStmtString);
            stmt.setString(1, schemaName);
            stmt.setString(2, tableName);
            resultSet = stmt.executeQuery(); 
                
            // One row is enough; the number of triggers is never counted.
            if (resultSet.next()) {
                hasTriggers = true;
            }           
        } catch (SQLException sqe) {
            // SQL errors are only traced, so a failed lookup is reported as "no triggers" rather
            // than raised.
            Trace.traceAlways(sqe);
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(stmt);
            // The session is null if grabbing it failed, so only a session that was actually
            // obtained is released, after the result set and statement are closed.
            if (metadataSession != null) 
            {
                DBConnectionManager.getInstance().releaseMetaDataSession(metadataSession);
            }
        }
        return hasTriggers;
    }
    
    @Override
    protected boolean isPartialRefreshAllowed(TargetMappingContext mappingContext)
    {
        // Oracle targets accept partial refresh unconditionally.
        return true;
    }

}
