/*
 * Builds the Informix apply objects: mirroring and refresh both get an InformixJdbcApply, which
 * differs only in the name passed to it and the refresh flag.
 */
package com.galtetix.ts.target.apply.informix;

import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.target.apply.Apply;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;

import java.sql.SQLException;

/**
* Creates the JDBC apply used for Informix mirroring and refresh.
*/
public class InformixApplyFactory extends ApplyFactory {

	@Override
	public  Apply getMirrorApply(MetaDataSession databaseSession, TargetPublisherProxy targetInfo, TargetApplyNode node) {
		// Mirror apply takes its name from the publisher's source name and is built with the
		// refresh flag off.
		return new InformixJdbcApply(targetInfo.getSrcName(), targetInfo, false, node);
	}
	@Override
	public  Apply getRefreshApply(
		MetaDataSession databaseSession,
		TargetMappingContext mappingContext,
		TargetPublisherProxy targetPubProxy,
		TargetApplyNode node)
		throws SQLException {
		// Refresh apply takes the subscription name from the mapping context instead, with the
		// refresh flag on.
		return new InformixJdbcApply(mappingContext.getSubName(), targetPubProxy, true, node);
	}
}
