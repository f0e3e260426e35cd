/*
 * Serves targets reached through generic SQL92 JDBC. Mirror and refresh requests both funnel into
 * getJdbcApply, which builds a Sql92JdbcApply and differs only by the refresh flag. Fastload is
 * always refused and JDBC apply is always reported, so callers never take a bulk-load path for
 * this target.
 */
package com.galtetix.ts.target.apply.sql92;

import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.target.apply.Apply;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.SQLException;

public class Sql92ApplyFactory extends ApplyFactory
{
    /**
     * The apply is named by the publisher proxy's source name in both modes, and the session
     * argument is not read.
     */
    public Apply getJdbcApply(MetaDataSession databaseSession, TargetPublisherProxy targetInfo, TargetApplyNode node, boolean isForRefresh) throws EnvironmentUserException
    {
        return new Sql92JdbcApply(targetInfo.getSrcName(), targetInfo, isForRefresh, node);
    }

    public Apply getMirrorApply(MetaDataSession databaseSession, TargetPublisherProxy targetInfo, TargetApplyNode node) throws EnvironmentUserException
    {
        return getJdbcApply(databaseSession, targetInfo, node, false);
    }

    public Apply getRefreshApply(MetaDataSession databaseSession, TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy, TargetApplyNode node) throws SQLException, TargetReplicationException, EnvironmentUserException
    {
        // The mapping context is not consulted, so a refresh apply carries the source name, the
        // same as a mirror apply, rather than a subscription name.
        return getJdbcApply(databaseSession, targetPubProxy, node, true);
    }

    /**
     * Declared final, so a subclass cannot re-enable fastload for this target.
     */
    public final boolean isFastLoadAllowed(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy) throws TargetReplicationException
    {
        return false;  // Can't do fastload to a SQL92 database...
    }

    public boolean usingJdbcApply(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy) throws TargetReplicationException
    {
        return true;
    }
}
