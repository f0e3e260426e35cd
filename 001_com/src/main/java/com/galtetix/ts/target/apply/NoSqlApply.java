package com.galtetix.ts.target.apply;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetReplicatedDDLTextOperation;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.event.ModuleEventType;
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
 * Abstract class for no sql applies like DynamoDB etc.
 *
 */
public abstract class NoSqlApply extends Apply {

    // Time out is there just to ensure we don't miss if signal is sent to stop.
    private static final long ONE_SECOND_TIMEOUT_IN_MILLISECOND = 1000;
    /**
     * Read once per instance, at construction.
     */
    protected final boolean avoidFileWrite = TsProperties.avoidFileWrite();

    private final boolean isForRefresh;
    protected final String subName;
    protected final TargetPublisherProxy targetPublisherProxy;

    public NoSqlApply(String subName, TargetPublisherProxy targetPublisherProxy, boolean isForRefresh, TargetApplyNode node) {
        super(node);
        this.isForRefresh = isForRefresh;
        this.subName = subName;
        this.targetPublisherProxy = targetPublisherProxy;
    }

    @Override
    public void applyDdl(final MetaDataSession databaseSession, final DdlStatement ddlStatement, final boolean commit)
                        throws ApplyException, EnvironmentUserException {
        // NoSQL targets do not apply DDL, so both DDL entry points always throw. The exception
        // type comes from javax.help, not java.lang.
        throw new javax.help.UnsupportedOperationException("DDL not supported");
    }

    @Override
    public void applyDdl(final MetaDataSession databaseSession, final TargetReplicatedDDLTextOperation ddlTextOp,
                        final boolean commit) throws ApplyException, EnvironmentUserException {
        throw new javax.help.UnsupportedOperationException("DDL not supported");      
    }

    /**
     * Update bookmark table.
     *
     * @throws GenericDirectApplyException Thrown if Generic Direct Apply Exception
     */
    private void writeBookmark(final MetaDataSession databaseSession, final TsBookmarksStorage tsBookmarksStorage) throws GenericDirectApplyException {
        try {
            // The bookmark is written and committed through the database session, separately from
            // the target operations.
            tsBookmarksStorage.writeBookmarkTable(isForRefresh);
            databaseSession.commit();

        } catch (SQLException sqlException) {
            // SQL errors from either the write or the commit become GenericDirectApplyException.
            throw new GenericDirectApplyException(sqlException);
        }
    }

    /**
     * Waits until the count down latch reaches zero, or until an immediate or abort stop is requested.
     *
     * @param countDownLatch count down latch to wait on
     * @throws InterruptedException If the current thread is interrupted while waiting
     */
    protected void waitForOperationsToFinish(final CountDownLatch countDownLatch) throws InterruptedException {
        // check for abort so that this call will be not be blocked for ever if an exception occurs in one the threads.
        StopRequestState stopRequestState = node.getStopRequestState();
        // Re-checks the stop request every second. Without the timeout, a thread that fails before
        // counting down would block this wait forever. On a stop request it returns before the
        // latch reaches zero, so callers cannot assume all operations finished.
        while (!stopRequestState.isImmediateOrAbortStopRequested()) {
            boolean countDownReached = countDownLatch.await(ONE_SECOND_TIMEOUT_IN_MILLISECOND, TimeUnit.MILLISECONDS);
            if (countDownReached) {
                if (Trace.isOn()) {
                    Trace.traceBinary(Thread.currentThread().getName() + " waitForOperationsToFinish finished");
                }
                break;
            }
        }
    }

    @Override
    public void commitApply(final MetaDataSession databaseSession, TsBookmarksStorage tsBookmarksStorage)
            throws ApplyException {

        // Counted before applying, so a failed attempt is still counted.
        CommitsAttempted++;
        // Operations are applied before the bookmark is written. If applying throws, the bookmark
        // is not written.
        applyOperations(true);
        writeBookmark(databaseSession, tsBookmarksStorage);

    }

    @Override
    public void rollbackApply(final MetaDataSession databaseSession) {
        // Rollback always throws, so callers cannot undo operations already sent to the target.
        throw new javax.help.UnsupportedOperationException("NO SQL targets generally do not support rollback.");
    }

    /**
     * Ends the apply.
     *
     * @return always 0
     */
    @Override
    public long endApply(final MetaDataSession databaseSession, MetadataModel metadataModel) throws ApplyException,
                        EnvironmentUserException {
        return 0;
    }

    @Override
    public void onAfterTableRefresh() throws EnvironmentUserException {}

    @Override
    public int getApplyType() {
        return 11;
    }

    @Override
    public boolean isForRefresh() {
        return isForRefresh;
    }

    @Override
    public boolean updBookmarkAllowed() {
        return true;
    }

    @Override
    public boolean doesCommitToDatabase() {
        return true;
    }

    @Override
    public String getApplyName() {
        return "NOSQL apply";
    }

    @Override
    public ModuleEventType getRefresherTypeInfoEvent() {
        return null;
    }
    
    @Override
    public void extractTargetValues(MetaDataSession databaseSession, TargetDmlOpIf dmlOp,
            List<ReusableDataWrapper> targetValues) throws ApplyException
    {
        throw new javax.help.UnsupportedOperationException("Extract target value is not supported for now.");
    }

    /**
     * @return the number of commits attempted by apply
     */
    @Override
    public long getCommitsAttempted() {
      return CommitsAttempted;
    }

    /**
     * Subclasses send the pending operations to the target. commitApply passes true.
     */
    abstract void applyOperations(boolean commit) throws DataStageApplyException;
}
