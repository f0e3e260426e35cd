/*
 * Gives the Informix fast apply a NativeApply whose apply step does nothing and whose endApply
 * reports 0, while it identifies itself by name, type code and refresher event. It refuses
 * bookmark updates and reports that it does not commit to the database.
 */
package com.galtetix.ts.target.apply.informix;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.NativeApply;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.EnvironmentUserException;

public class InformixBulkApply extends NativeApply implements UtilConstants {

	/**
	 * Creates a new InformixBulkApply instance.
	 */
	public InformixBulkApply(TargetMappingContext aMappingContext,
			TargetPublisherProxy aTargetEngine, TargetApplyNode aNode) {
		// NativeApply receives the node first and the mapping context second, the reverse of this
		// constructor's parameter order.
		super(aNode, aMappingContext);

	}

     @Override 
     public void apply( 
    		 MetaDataSession databaseSession,
    		 MetadataModel metadataModel, 
    		 TargetDmlOpIf aOp, 
    		 ImageType aBeforeImage, 
    		 ImageType aAfterImage) throws ApplyException, EnvironmentUserException {

     } 

	/**
	 * Returns 0 whatever session or model is passed, which matches the empty apply step above.
	 */
	@Override
	public long endApply(MetaDataSession databaseSession, MetadataModel targetResolver) {
		return 0L;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override 
	public int getApplyType() { 
		return 9;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean updBookmarkAllowed() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean doesCommitToDatabase() {
		return false;
	}

	/**
	 * The fastload path is not verified; always returns null.
	 */
	public static String verifyFastloadPath(String fastLoadPath) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */ 
	@Override 
	public String getApplyName() { 
		return "Informix fast apply";
	}
	   
	@Override
	public EventType getRefresherTypeInfoEvent() { 
		return EventType.I_REFRESHER_MODE_INFORMIX_FASTAPPLY;
	}
	
    @Override 
    public long getCommitsAttempted() {
        // Returns -1, a value outside the range of any count, so it cannot be confused with zero
        // commits attempted.
        return -1;
    }

	@Override
	public void onAfterTableRefresh() throws EnvironmentUserException {
	}
}
