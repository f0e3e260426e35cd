/*
 * Supplies the Netezza apply objects. Mirroring gets a JDBC apply built from the publisher proxy,
 * and refresh gets an nzload-based apply sized from TsProperties buffer settings and the proxy's
 * fastload threshold. When configured, the refresh apply is switched to flat-file mode with a byte
 * size limit. The factory also reports that parallel apply is not supported.
 */
package com.galtetix.ts.target.apply.netezza;

import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.Apply;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.target.apply.netezza.fastload.NetezzaNzloadApply;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;

import java.sql.SQLException;

public class NetezzaApplyFactory extends ApplyFactory {

    @Override
    public Apply getMirrorApply(
            MetaDataSession databaseSession,
            TargetPublisherProxy targetInfo,
            TargetApplyNode node) {
        // Passing false for isForRefresh makes this a mirroring apply, and the proxy's source name
        // serves as the subscription name.
        return new NetezzaJdbcApply(targetInfo.getSrcName(), targetInfo, false, node);
    }

    /**
     * @see com.galtetix.ts.target.apply.ApplyFactory#getRefreshApply(MetaDataSession, TargetMappingContext, TargetPublisherProxy, TargetApplyNode)
     */
    @Override
    public Apply getRefreshApply(
            MetaDataSession databaseSession,
            TargetMappingContext mappingContext,
            TargetPublisherProxy targetPubProxy,
            TargetApplyNode node) throws SQLException {

        // Both loader sizes come from the BCP buffer properties and are given in kilobytes.
        int refreshLoaderWriteCacheKb = TsProperties.getBcpBufferSizeInKb();
        int refreshLoaderMaxRowImageKb = TsProperties.getBcpBufferBoundaryInKb();
        NetezzaNzloadApply nzloadApply = new NetezzaNzloadApply(mappingContext,
                node,
                targetPubProxy.fastloadRefreshOperationThreshold,
                refreshLoaderWriteCacheKb,
                refreshLoaderMaxRowImageKb);

        // Flat-file mode is enabled only by this property, and the limit is read in megabytes and
        // handed to the apply in bytes.
        if (TsProperties.isNetezzaRefreshViaFlatfile()) {
            nzloadApply.setRefreshingViaFlatFile(true);

            long megaBytes = TsProperties.getNetezzaRefreshFlatFileSizeLimitInMegaBytes();
            nzloadApply.setFlatFileSizeLimitInBytes(TsProperties.convertMegabytesToBytes(megaBytes));
        }
       
        return nzloadApply;
    }

    @Override
    public boolean supportsParallelApply() {
        // Netezza apply is reported as not supporting parallel apply.
        return false;
    }


}
