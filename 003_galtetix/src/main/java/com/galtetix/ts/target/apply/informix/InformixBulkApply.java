/*
 * Declares an apply whose operations do nothing: apply and onAfterTableRefresh have empty bodies,
 * endApply reports zero, and its flags say it neither updates bookmarks nor commits to the
 * database. It still supplies its own display name, apply type value and refresher info event,
 * which callers can query like those of any other apply.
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

	public InformixBulkApply(TargetMappingContext mappingContext, TargetPublisherProxy aTargetEngine, TargetApplyNode node) {
		super(node, mappingContext);
	}
	@Override
	public void apply(
	    MetaDataSession databaseSession,
		MetadataModel metadataModel,
		TargetDmlOpIf dmlOperation,
		ImageType imageTypeBefore,
		ImageType imageTypeAfter)
		throws ApplyException, EnvironmentUserException {	
	}
	/**
	 * @see Apply#endApply(MetaDataSession, MetadataModel) 
	 */
	@Override
	public long endApply(MetaDataSession databaseSession, MetadataModel metadataModel) {
		// Reports zero because apply performs no work, so there is nothing to count at the end.
		return 0;
	}
	/**
	 * @see Apply#getApplyType()
	 */
	@Override
	public int getApplyType() {
		return 9;
	}
	/**
	 * @see NativeApply#updBookmarkAllowed()
	 */	
	@Override
	public boolean updBookmarkAllowed() {
		return false;
	}
	@Override
	public boolean doesCommitToDatabase()
	{
		// False means callers cannot expect this apply to have committed anything to the database.
		return false;
	}
	@Override
	public String getApplyName() {
		return "Informix fast apply";
	}
	@Override
	public EventType getRefresherTypeInfoEvent() {
		return EventType.I_REFRESHER_MODE_INFORMIX_FASTAPPLY;
	}

	/**
	 * @see Apply#onAfterTableRefresh()
	 */
	@Override
	public void onAfterTableRefresh() throws EnvironmentUserException {
	}
	/**
	 * Performs no path check; always returns null.
	 */
    public static String verifyFastloadPath(String path) {
        return null;
    }

	@Override
	public long getCommitsAttempted() {
		// Returns -1 instead of a count, since this apply keeps no commit counter.
		return -1L;
	}}
