/*
 * Builds the apply objects for this target. Mirror and refresh requests both yield a
 * PointbaseJdbcApply. They differ only in the name passed in, which is the proxy's source name for
 * mirroring and the mapping context's subscription name for refresh, and in the refresh flag.
 * Apply is declared unable to run in parallel.
 */
package com.galtetix.ts.target.apply.pointbase;

import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.target.apply.Apply;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;

import java.sql.SQLException;

public class PointbaseApplyFactory extends ApplyFactory
{
    public Apply getMirrorApply(MetaDataSession databaseSession, TargetPublisherProxy targetInfo, TargetApplyNode node)
    {
        return new PointbaseJdbcApply(targetInfo.getSrcName(), targetInfo, false, node);
    }

    public Apply getRefreshApply(MetaDataSession databaseSession, TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy, TargetApplyNode node) throws SQLException
    {
        return new PointbaseJdbcApply(mappingContext.getSubName(), targetPubProxy, true, node);
    }

    public boolean supportsParallelApply()
    {
        return false;
    }

}
