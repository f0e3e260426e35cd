/*
 * A UDB JDBC applier subtype with no behaviour of its own; its constructor passes every argument
 * unchanged to UdbJdbcApply.
 */
package com.galtetix.ts.target.apply.udb;

import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetPublisherProxy;

public class DbTimestampUdbJdbcApply extends UdbJdbcApply {

    public DbTimestampUdbJdbcApply(String subName, TargetPublisherProxy targetInfo, boolean isForRefresh,
            TargetApplyNode node) {
        super(subName, targetInfo, isForRefresh, node);
    }

}
