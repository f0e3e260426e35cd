/*
 * Holds one mutable request for the Netezza load path, where operationType selects which of the
 * many fields carry meaning. Checkpoint and optimizer-notification requests come from the two
 * static factories, which fill only their own fields. Every other kind is built with the no-arg
 * constructor and then filled by setters. No field is validated or synchronized, and each getter
 * returns whatever was last set or the default null, 0 or false.
 */
package com.galtetix.ts.target.apply.bulkapply.netezza;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.target.apply.Apply;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.optimizer.OptimizerNotification;
import com.galtetix.ts.target.publication.optimizer.bulkapply.BulkApplyTargetUnitOfWork;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;

import java.sql.PreparedStatement;
import java.util.concurrent.CountDownLatch;

/**
 * Represents an operation intended to be delivered to Netezza utility
 * nzload.
 */

public class NetezzaLoadOperation {
	
	/**
	 * The codes run from 1 to 10, so the default 0 from the no-arg constructor matches none until
	 * setOperationType is called.
	 */
	public static final int OP_EXECUTE_INSERT_STMT = 1;
	public static final int OP_EXECUTE_DELETE_STMT = 2;
	public static final int OP_STOP = 3;
	public static final int OP_COMMIT = 4;
	public static final int OP_TRUNCATE_TABLE = 5;
	public static final int OP_SET_BOOKMARK = 6;
	public static final int OP_REPORT_POSITION = 7;
	public static final int OP_RECEIVE_OPTIMIZER_NOTIFICATION_OBJECT = 8;	
	public static final int OP_CHECKPOINT=9;
	public static final int OP_DDL=10;
	
	private int operationType;
	/**
	 * The statement object and its expected affected-row count are set separately; nothing here
	 * checks them against each other.
	 */
	private PreparedStatement loadStatement;
	private int expectedNumberOfAffectedRows;
	private String loadStatementString;
	private String loadLogFolder;
	private String loadLogFilesArchivePath;
	private String loadErrFilesPath;
	private String fullTableName;
	/**
	 * The explicit null is the same as the field default.
	 */
	private TargetMappingContext targetMappingContext = null;	
	private TsBookmarksStorage bookmarkStorage;	
	private int applyThreadId;	
	private TargetOperationIf originalOp;
	private Apply apply;
	/**
	 * The latch and prepareToCommit flag are set only by the checkpoint factory; on other
	 * operations they stay null and false.
	 */
	private CountDownLatch checkPointLatch;	
	private boolean prepareToCommit;
	/**
	 * The unit-of-work id and the notification are set only by the notification factory.
	 */
	private long unitOfWorkId;
	private OptimizerNotification optimizerNotification;	
	private BulkApplyTargetUnitOfWork unitOfWork;
	
	/**
	 * Only the thread id, unit-of-work id and notification are filled; table, statement and all
	 * other fields stay unset.
	 */
	public static NetezzaLoadOperation createOptimizerNotificationOperation(int applyThreadId, long uowId, OptimizerNotification notifyObject) {		
		return new NetezzaLoadOperation(applyThreadId, uowId, notifyObject, OP_RECEIVE_OPTIMIZER_NOTIFICATION_OBJECT);		
	}
	
	/**
	 * Fills only the thread id, latch and commit flag, with the type fixed to OP_CHECKPOINT.
	 */
	public static NetezzaLoadOperation createCheckPointOperation(int applyThreadId, CountDownLatch checkPointLatch, boolean prepareToCommit) {		
		return new NetezzaLoadOperation(applyThreadId, checkPointLatch, prepareToCommit, OP_CHECKPOINT);	
	}
	
	/**
	 * Leaves operationType at 0, so the caller must set a type along with the fields it needs.
	 */
	public NetezzaLoadOperation() {
		
	}
	/**
	 * The two private constructors are told apart by parameter types, (CountDownLatch, boolean)
	 * here and (long, OptimizerNotification) below.
	 */
	private NetezzaLoadOperation(int applyThreadId, CountDownLatch checkPointLatch, boolean prepareToCommit, int opType) {
		this.operationType=opType;
		this.applyThreadId=applyThreadId;
		this.checkPointLatch=checkPointLatch;
		this.prepareToCommit=prepareToCommit;
	}
	
	private NetezzaLoadOperation(int applyThreadId, long uowId, OptimizerNotification notifyObject, int opType) {
		this.operationType=opType;
		this.applyThreadId=applyThreadId;
		this.unitOfWorkId=uowId;
		this.optimizerNotification=notifyObject;
	}

	public void setTargetMappingContext(TargetMappingContext targetMappingContext) {
		this.targetMappingContext = targetMappingContext;
	}

	public TargetMappingContext getTargetMappingContext() {
		return targetMappingContext;
	}
	
	public int getOperationType() {
		return operationType;
	}

	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}

	public PreparedStatement getLoadStatement() {
		return loadStatement;
	}

	public void setLoadStatement(PreparedStatement loadStatement) {
		this.loadStatement = loadStatement;
	}

	public int getExpectedNumberOfAffectedRows() {
		return expectedNumberOfAffectedRows;
	}

	public void setExpectedNumberOfAffectedRows(int expectedNumberOfAffectedRows) {
		this.expectedNumberOfAffectedRows = expectedNumberOfAffectedRows;
	}
	
	/**
	 * This getter reads the value written by setNzloadStatementString; no setter has the matching
	 * name.
	 */
	public String getLoadStatementString() {
		return loadStatementString;
	}

	/**
	 * This getter reads the value written by setNzloadLogFolder.
	 */
	public String getLoadLogFolder() {
		return loadLogFolder;
	}

	public void setNzloadStatementString(String nzloadStatementString) {
		this.loadStatementString = nzloadStatementString;
	}

	public void setNzloadLogFolder(String nzloadLogFolder) {
		this.loadLogFolder = nzloadLogFolder;
	}

	public String getLoadLogFilesArchivePath() {
		return loadLogFilesArchivePath;
	}

	public void setLoadLogFilesArchivePath(String loadLogFilesArchivePath) {
		this.loadLogFilesArchivePath = loadLogFilesArchivePath;
	}
	
	public String getLoadErrFilesPath() {
		return loadErrFilesPath;
	}

	public void setLoadErrFilesPath(String loadErrFilesPath) {
		this.loadErrFilesPath = loadErrFilesPath;
	}
	
	/**
	 * The setter and getter use the name "table name" for the fullTableName field.
	 */
	public void setTableName(String fullTableName) {
		this.fullTableName = fullTableName;
	}
	
	public String getTableName() {
		return fullTableName;
	}

	public int getApplyThreadId() {
		return applyThreadId;
	}
	public void setApplyThreadId(int applyThreadId) {
		this.applyThreadId = applyThreadId;
	}	
	
	public TsBookmarksStorage getTsBookmarksStorage() {
		return bookmarkStorage;
	}

	public void setTsBookmarksStorage(TsBookmarksStorage bookmarkStorage) {
		this.bookmarkStorage = bookmarkStorage;
	}
	
	public void setApply(Apply apply) {
		this.apply=apply;
	}
	
	public Apply getApply() {
		return apply;
	}
	
	public void setOriginalOp(TargetOperationIf originalOp) {
		this.originalOp=originalOp;
	}
	
	public TargetOperationIf getOriginalOp() {
		return originalOp;
	}
	
	public CountDownLatch getCountDownLatch() {
		return this.checkPointLatch;
	}

	public boolean getPrepareToCommit() {
		return this.prepareToCommit;
	}

	public OptimizerNotification getOptimizerNotification() {
		return this.optimizerNotification;
	}

	public long getUnitOfWorkId() {
		return this.unitOfWorkId;
	}	
	
    /**
     * This object is distinct from unitOfWorkId and is set only through setUnitOfWork; neither
     * factory fills it.
     */
    public BulkApplyTargetUnitOfWork getUnitOfWork() {
		return unitOfWork;
	}

	public void setUnitOfWork(BulkApplyTargetUnitOfWork unitOfWork) {
		this.unitOfWork = unitOfWork;
	}
	
	
}
