package com.galtetix.ts.target.apply;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetReplicatedDDLTextOperation;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.i18n.DataStageApplyException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.util.DdlStatement;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Apply for NOSQL apply targets.
 * 
 * 
 */
public abstract class NoSqlApply extends Apply {

	/**
	 * Poll interval for waitForOperationsToFinish, so a stop request is noticed within about one
	 * second.
	 */
	private static final long ONE_SECOND_TIMEOUT_IN_MILLISECOND = 1000;

	/** if we are writing files to disk or not */
	protected final boolean avoidFileWrite;

	/** whether this apply is for mirroring or refresh */
	private final boolean isForRefresh;

	/** name of the subscription */
	protected final String subName;

	protected final TargetPublisherProxy targetPublisherProxy;

	/** Constructor
	 * 
	 * @param subName
	 * @param targetPublisherProxy
	 * @param isForRefresh
	 * @param node
	 */
	public NoSqlApply(
		String subName, 
		TargetPublisherProxy targetPublisherProxy, 
		boolean isForRefresh,
		TargetApplyNode node) {
		super(node);
		// Read once at construction; later property changes do not affect this apply.
		this.avoidFileWrite = TsProperties.avoidFileWrite();
		
		this.isForRefresh = isForRefresh;
		this.subName = subName;
		this.targetPublisherProxy = targetPublisherProxy;
	}

	/** Applies the supplied DDL statement
	 * 
	 * @param databaseSession
	 * @param ddlStatement
	 * @throws ApplyException
	 */
	@Override
	public void applyDdl(MetaDataSession databaseSession, DdlStatement ddlStatement, boolean commit) throws ApplyException, EnvironmentUserException {
		throw new javax.help.UnsupportedOperationException("DDL not supported");
	}
	@Override
	public void applyDdl(MetaDataSession databaseSession, TargetReplicatedDDLTextOperation ddlTextOp, boolean commit) throws ApplyException, EnvironmentUserException {
		throw new javax.help.UnsupportedOperationException("DDL not supported");
	}

	/** write out the bookmark to the bookmark table 
	 * @throws GenericDirectApplyException */
	private void writeBookmark(MetaDataSession databaseSession, TsBookmarksStorage tsBookmarksStorage) throws GenericDirectApplyException {
		try {
			// The commit makes the bookmark durable; a SQLException from either call is wrapped.
			tsBookmarksStorage.writeBookmarkTable(isForRefresh);
			databaseSession.commit();
		} catch (SQLException e) {
			throw new GenericDirectApplyException(e);
		} 			
	}

	/** applies the pending operations to the NO SQL target
	 * 
	 * @throws DataStageApplyException */
	abstract void applyOperations(boolean commit) throws DataStageApplyException;

	/**
	 * Returns normally both when the latch reaches zero and when an immediate or abort stop is
	 * requested. In the stop case the operations may still be running, and the caller cannot tell
	 * which case happened from the return.
	 */
	protected void waitForOperationsToFinish(CountDownLatch countDownLatch) throws InterruptedException {
		StopRequestState stopRequestState = node.getStopRequestState();		
		while (!stopRequestState.isImmediateOrAbortStopRequested()) {
			boolean countDownReached = countDownLatch.await(ONE_SECOND_TIMEOUT_IN_MILLISECOND, TimeUnit.MILLISECONDS);
			if (countDownReached) {
				if (Trace.isOn()) Trace.traceBinary(Thread.currentThread().getName() + " waitForOperationsToFinish finished");
				return;
			}
		}
	}
	
	/** commit the apply
	 */
	@Override
	public void commitApply(MetaDataSession databaseSession, TsBookmarksStorage tsBookmarksStorage) throws ApplyException {
		CommitsAttempted++;

		// Operations are applied before the bookmark is written. If applying throws, the bookmark
		// is not advanced and the same operations can be replayed.
		applyOperations(true);

		writeBookmark(databaseSession, tsBookmarksStorage);
	}
	
	/** rollback transaction if possible
	 */
	@Override
	public void rollbackApply(MetaDataSession databaseSession) {
		throw new javax.help.UnsupportedOperationException("NO SQL targets generally do not support rollback.");
	}
	
	@Override
	public long endApply(MetaDataSession databaseSession, MetadataModel metadataModel) throws ApplyException, EnvironmentUserException {

		// nothing to handle here
		return 0;
	}

	@Override
	public void onAfterTableRefresh() throws EnvironmentUserException {
		// not relevant for this 
	}

	@Override
	public int getApplyType() {
		return 11;
	}

	/** returns true if this is an apply for carrying out the initial load and false if it is
	 * for replication/mirror
	 */
	@Override
	public boolean isForRefresh() {
		return isForRefresh;
	}

	/** returns true as always for NO SQL apply */
	@Override
	public boolean updBookmarkAllowed() {
		return true;
	}
	
	/** returns TRUE */
	@Override
	public boolean doesCommitToDatabase() {
		return true;
	}

	/** get the name of the apply class - used for error messages
	 */
	@Override
	public String getApplyName() {
		return "NOSQL apply";
	}

	@Override
	public EventType getRefresherTypeInfoEvent() {
		return null;
	}
	
	/** Extract target values - not supported
	 */
	@Override
	public void extractTargetValues(MetaDataSession databaseSession, TargetDmlOpIf dmlOp, List<ReusableDataWrapper> targetValues) throws ApplyException {
		throw new javax.help.UnsupportedOperationException("Extract target value is not supported for now.");
	}
	
	@Override
	public long getCommitsAttempted() {
		return CommitsAttempted;
	}
	
}
