/*
 * Builds a CloudantApply for both mirror and refresh requests. Both paths take the subscription
 * name from the publisher proxy's source name and pass the apply node through; they differ only in
 * the isForRefresh flag. The database session and mapping context arguments are not used. The
 * factory also reports that parallel apply is not supported.
 */
package com.galtetix.ts.target.apply.nosql;

import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.target.apply.Apply;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.target.apply.CloudantApply;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.SQLException;

/**
 * Factory for CloudantApply.
 **/
public class NoSqlApplyFactory extends ApplyFactory {
    @Override
    public Apply getMirrorApply(MetaDataSession databaseSession,
			                    TargetPublisherProxy targetPublisherProxy,
			                    TargetApplyNode node)
	                            throws CdcConfigurationException, EnvironmentUserException {
        // Mirror (continuous) apply, so the CloudantApply is built as not-for-refresh.
        boolean isForRefresh=false;
        String subName = targetPublisherProxy.getSrcName();
        return new CloudantApply(subName, targetPublisherProxy, isForRefresh,node);
    }

    @Override
    public Apply getRefreshApply(MetaDataSession databaseSession,
			                     TargetMappingContext mappingContext,
			                     TargetPublisherProxy targetPublisherProxy,
			                     TargetApplyNode node)
                                 throws SQLException,
			                            TargetReplicationException,
			                            EnvironmentUserException {
        // Refresh path: the name still comes from getSrcName, and the mapping context is not
        // consulted for it.
        boolean isForRefresh=true;
        String subName = targetPublisherProxy.getSrcName();

        return new CloudantApply(subName, targetPublisherProxy, isForRefresh,node);
    }
    @Override
    public boolean supportsParallelApply() {
        // Returned unconditionally, whatever the subscription or table.
        return false;
    }
}
