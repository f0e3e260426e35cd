/*
 * Chooses the Apply implementation for Teradata targets. Mirror and fix-up refresh use
 * TeradataJdbcApply, mirror only when the configured method name parses to JDBC, while refresh
 * uses TDFastloadApply when isFastLoadAllowed passes and a refresh-mode TeradataJdbcApply
 * otherwise. usingJdbcApply calls the same isFastLoadAllowed check, so the two decisions cannot
 * disagree about fast load. hasTriggers queries dbc.Triggers through a borrowed metadata session
 * and answers false when the query fails.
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
 * Teradata-specific apply factory
 * 
 */
public class TeradataApplyFactory extends ApplyFactory
{

    /**
     * Parameter order is table name, then database name, matching the bindings in hasTriggers.
     */
    private static final String SELECT_FROM_DBCTRIGGERS = "select TriggerName from dbc.Triggers where TableName=? and DataBaseName= ?";

    /** {@inheritDoc} */
    @Override
    public Apply getFixUpRefreshApply(MetaDataSession databaseSession, TargetPublisherProxy targetInfo, TargetApplyNode node) 
    {
        // The false flag builds the apply in non-refresh mode, unlike the refresh fallback below.
        return new TeradataJdbcApply(targetInfo.getSrcName(), targetInfo, false, node);
    }

    /** {@inheritDoc} */
    @Override
    public Apply getMirrorApply(MetaDataSession databaseSession, TargetPublisherProxy targetInfo, TargetApplyNode node) throws CdcConfigurationException
    {
        Apply apply;
        // Enum.valueOf throws IllegalArgumentException for a name outside MirrorApplyMethod and
        // NullPointerException for null, before the branch below is reached.
        TeradataApplyConsts.MirrorApplyMethod applyMethod = TeradataApplyConsts.MirrorApplyMethod.valueOf(TsProperties.getTDMirrorApplyMethod());

        if (applyMethod == TeradataApplyConsts.MirrorApplyMethod.JDBC)
        {
            apply = new TeradataJdbcApply(targetInfo.getSrcName(), targetInfo, false, node);
        }
        else
        {
            throw new CdcConfigurationException(new LocalizableString(ResourceKey.TDMirrorApply_Method_Unknown));
        }
        return apply;
    }

    /** {@inheritDoc} */
    @Override
    public Apply getRefreshApply(MetaDataSession databaseSession, TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy,
                                        TargetApplyNode node) throws SQLException, TargetReplicationException
    {
        return getTeradataRefreshApply(mappingContext, targetPubProxy, node);
    }

    /**
     * Get an appropriate refresh apply object
     * 
     * @param mappingContext
     * @param targetPubProxy
     * @param node
     * @return Appropriate Apply object
     * @throws SQLException
     * @throws TargetReplicationException
     */
    private Apply getTeradataRefreshApply(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy,
                                                    TargetApplyNode node) throws SQLException, TargetReplicationException
    {
        Apply apply;
        // The fast-load test must pass before TDFastloadApply is used; every other case falls back
        // to JDBC.
        if (isFastLoadAllowed(mappingContext, targetPubProxy))
        {
            apply = new TDFastloadApply(mappingContext, targetPubProxy, node);
        }
        else
        {
            // The true flag builds the JDBC apply in refresh mode.
            apply = new TeradataJdbcApply(mappingContext.getSubName(), targetPubProxy, true, node);
        }

        return apply;
    }

    /**
     * Determines whether TS will fastload into this table or not.
     * 
     * @return <code>true</code> If fastload is allowed, else <code>false</code>
     */
    @Override
    public final boolean isFastLoadAllowed(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy) throws TargetReplicationException
    {
        boolean isFastloadAllowed = false;

        // Checks run in order and the first failing one decides. Example: a table that passes the
        // base check and has no user exits but has LOB columns gets false.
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
    
    /* (non-Javadoc)
     * @see com.galtetix.ts.target.apply.ApplyFactory#usingJdbcApply(com.galtetix.ts.target.publication.TargetMappingContext, com.galtetix.ts.target.publication.TargetPublisherProxy)
     */
    @Override
    public boolean usingJdbcApply(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy) throws TargetReplicationException
    {
        // A table that will be fast loaded never reports JDBC apply.
        if (isFastLoadAllowed(mappingContext, targetPubProxy))
        {
            return false;
        }
        // With the JDBC-for-refresh property false, a complex update assignment or a disallowed
        // partial refresh gives false; with the property true, the result is true whenever fast
        // load is not allowed.
        if (TsProperties.usingJDBCForRefresh() == false && (isComplexUpdateAssignment(mappingContext) || !isPartialRefreshAllowed(mappingContext)))
        {
            return false;
        }
        
        return true;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.apply.ApplyFactory#hasTriggers(com.galtetix.ts.target.publication.TargetMappingContext)
     */
    @Override
    public boolean hasTriggers(TargetMappingContext mappingContext)
    {
        boolean hasTriggers = false;

        MetaDataSession metadataSession = null;
        String schemaName = mappingContext.getTargetTableFullName().getSchemaName();
        String tableName = mappingContext.getTargetTableFullName().getTableName();
        PreparedStatement prepStmt = null;
        ResultSet resultSet = null;
        try
        {
            // The session is borrowed for the customer database named by the publisher proxy and
            // must be released in finally.
            metadataSession = DBConnectionManager.getInstance().grabMetaDataSession(2, mappingContext.getTargetPublisherProxy()
                                                                                                             .getCustomerDatabaseName());
            Connection jdbcConnection = metadataSession.getDbConnection();
            prepStmt = jdbcConnection.prepareStatement(SELECT_FROM_DBCTRIGGERS);
            // The query timeout is set on the statement before parameters are bound and the query
            // runs.
            TSUtils.setQueryTimeOut(prepStmt);
                prepStmt.setString(1, tableName);
                prepStmt.setString(2, schemaName);
                resultSet = prepStmt.executeQuery();
                // One matching row is enough to report triggers.
                if (resultSet.next())
                {
                    hasTriggers = true;
                }

        }
        catch (SQLException sqe)
        {
            Trace.traceAlways(sqe);
            // SQL errors are traced and reported as no triggers; finally still closes resources
            // and releases the session.
            return hasTriggers;
        }
        finally
        {
            // Cleanup runs only if a session was obtained; if grabbing it failed, the statement
            // and result set were never created.
            if (metadataSession != null)
            {
                DbUtils.closeResultSet(resultSet);
                DbUtils.closeStatement(prepStmt);
                DBConnectionManager.getInstance().releaseMetaDataSession(metadataSession);
            }
        }

        return hasTriggers;
    }


}
