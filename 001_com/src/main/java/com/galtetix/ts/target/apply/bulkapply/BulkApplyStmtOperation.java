/*
 * Holds one request for a bulk apply thread as a mutable bag of fields. The operationType code
 * says what the receiver should do, and only the fields that type needs are filled in. Most
 * instances come from the public no-argument constructor and are filled through setters.
 * Checkpoint requests come from createCheckPointOperation, which sets the thread id, latch and
 * commit flag in one step.
 */
package com.galtetix.ts.target.apply.bulkapply;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.target.apply.Apply;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.optimizer.bulkapply.BulkApplyTargetUnitOfWork;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;

import java.sql.PreparedStatement;
import java.util.concurrent.CountDownLatch;

/**
 * A bulk apply statement operation
 *
 */
public class BulkApplyStmtOperation 
{
	/**
	 * Type codes stored in operationType; each value is distinct, so a receiver can switch on
	 * them.
	 */
	public static final int OP_EXECUTE_INSERT_STMT = 1;
	public static final int OP_EXECUTE_DELETE_STMT = 2;
	public static final int OP_STOP = 3;
	public static final int OP_COMMIT = 4;
	public static final int OP_TRUNCATE_TABLE = 5;
	public static final int OP_SET_BOOKMARK = 6;
	public static final int OP_REPORT_POSITION = 7;
	public static final int OP_RECEIVE_OPTIMIZER_NOTIFICATION_OBJECT = 8;
	public static final int OP_CHECKPOINT = 9;
	public static final int OP_DDL = 10;

	/**
	 * One of the OP_ codes; zero after the no-argument constructor until setOperationType runs,
	 * and zero matches none of them.
	 */
	private int operationType;
	/**
	 * Statement to run for this request; stays null unless setInsertOrDeleteStatement is called.
	 */
	private PreparedStatement insertOrDeleteStatement;
	/**
	 * Row count the statement is expected to affect, held here for the receiver; zero until set.
	 */
	private int expectedNumberOfAffectedRows;
	private String insertOrDeleteStatementString;
	/**
	 * Log folder, archive path and error file path for the external table; stored as given and not
	 * checked here.
	 */
	private String extTableLogFolder;
	private String extTableLogFilesArchivePath;
	private String extTableErrFilesPath;
	private String fullTableName;
	private TargetMappingContext targetMappingContext=null;
	private TsBookmarksStorage bookmarkStorage;
	private int applyThreadId;
	private TargetOperationIf originalOp;
	private Apply apply;
	/**
	 * Set only by the private constructor, so it is null for every request built with the
	 * no-argument constructor.
	 */
	private CountDownLatch checkPointLatch;
	/**
	 * Has no setter either, so it stays false except on checkpoint requests created with true.
	 */
	private boolean prepareToCommit;
	private BulkApplyTargetUnitOfWork unitOfWork;

	/**
	 * Only way to set the latch and the prepare-to-commit flag, since neither field has a setter.
	 */
	public static BulkApplyStmtOperation createCheckPointOperation(int applyThreadId, CountDownLatch checkPointLatch, boolean prepareToCommit)
	{
		return new BulkApplyStmtOperation(applyThreadId, checkPointLatch, prepareToCommit, OP_CHECKPOINT);
	}

	public BulkApplyStmtOperation()
	{
	}

	/**
	 * Private so that the latch and commit flag reach a request only through
	 * createCheckPointOperation.
	 */
	private BulkApplyStmtOperation(int applyThreadId, CountDownLatch checkPointLatch, boolean prepareToCommit, int opType)
	{
		this.operationType=opType;
		this.applyThreadId=applyThreadId;
		this.checkPointLatch=checkPointLatch;
		this.prepareToCommit=prepareToCommit;
	}


	public void setTargetMappingContext(TargetMappingContext mappingContext)
	{
		this.targetMappingContext = mappingContext;
	}

	public TargetMappingContext getTargetMappingContext()
	{
		return targetMappingContext;
	}

	public int getOperationType()
	{
		return operationType;
	}

	public void setOperationType(int operationType)
	{
		this.operationType = operationType;
	}

	public PreparedStatement getInsertOrDeleteStatement()
	{
		return insertOrDeleteStatement;
	}

	/**
	 * The text form of the statement is stored separately by setInsertOrDeleteStatementString and
	 * is not derived from this value.
	 */
	public void setInsertOrDeleteStatement(PreparedStatement loadStatement)
	{
		this.insertOrDeleteStatement = loadStatement;
	}

	public int getExpectedNumberOfAffectedRows()
	{
		return expectedNumberOfAffectedRows;
	}

	public void setExpectedNumberOfAffectedRows(int expectedNumberOfAffectedRows)
	{
		this.expectedNumberOfAffectedRows = expectedNumberOfAffectedRows;
	}

	public String getInsertOrDeleteStatementString()
	{
		return insertOrDeleteStatementString;
	}


	public void setInsertOrDeleteStatementString(String nzloadStatementString)
	{
		this.insertOrDeleteStatementString = nzloadStatementString;
	}

	public String getExtTableLogFolder()
	{
		return extTableLogFolder;
	}

	public void setExtTableLogFolder(String extTableLogFolder)
	{
		this.extTableLogFolder = extTableLogFolder;
	}

	public String getExtTableLogFilesArchivePath()
	{
		return extTableLogFilesArchivePath;
	}

	public void setExtTableLogFilesArchivePath(String loadLogFilesArchivePath)
	{
		this.extTableLogFilesArchivePath = loadLogFilesArchivePath;
	}

	public String getExtTableErrFilesPath()
	{
		return extTableErrFilesPath;
	}

	public void setExtTableErrFilesPath(String loadErrFilesPath)
	{
		this.extTableErrFilesPath = loadErrFilesPath;
	}

	public void setTableName(String fullTableName)
	{
		this.fullTableName=fullTableName;
	}

	public String getTableName()
	{
		return fullTableName;
	}

	public int getApplyThreadId()
	{
		return applyThreadId;
	}

	public void setApplyThreadId(int applyThreadId)
	{
		this.applyThreadId = applyThreadId;
	}

	public TsBookmarksStorage getTsBookmarksStorage()
	{
		return bookmarkStorage;
	}

	public void setTsBookmarksStorage(TsBookmarksStorage bookmarkStorage)
	{
		this.bookmarkStorage = bookmarkStorage;
	}

	public void setApply(Apply apply)
	{
		this.apply=apply;
	}
	
	public Apply getApply()
	{
		return this.apply;
	}

	public void setOriginalOp(TargetOperationIf originalOp)
	{
		this.originalOp=originalOp;
	}
	
	public TargetOperationIf getOriginalOp()
	{
		return this.originalOp;
	}

	/**
	 * Null unless this request was built by createCheckPointOperation.
	 */
	public CountDownLatch getCountDownLatch()
	{
		return checkPointLatch;
	}

	public boolean getPrepareToCommit()
	{
		return prepareToCommit;
	}

	public BulkApplyTargetUnitOfWork getUnitOfWork()
	{
		return unitOfWork;
	}

	public void setUnitOfWork(BulkApplyTargetUnitOfWork unitOfWork)
	{
		this.unitOfWork = unitOfWork;
	}
}
