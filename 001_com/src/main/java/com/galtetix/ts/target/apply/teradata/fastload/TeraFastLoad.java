/*
 * Writes rows for one target table into a series of size-limited data files and hands each
 * finished file to the apply node's output queue, together with a generated Teradata FastLoad
 * script and an unlock script. The constructor first starts fast load through the node's pipeline
 * controller, queues an info entry and then opens the first data file. Callers feed rows through
 * writeNextRow, which starts a new file when the size limit would be passed, and finish with
 * startFastLoad, which submits the last file. Closed files wait in deferredFiles until submitted,
 * and the error table names chosen for the first job are reused by every later script.
 */
package com.galtetix.ts.target.apply.teradata.fastload;

import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.apply.teradata.TDFastLoadNode;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

public class TeraFastLoad {

	public static final int MAX_TERADATA_NAME = 30;
	/**
	 * A zero for either session bound means no limit is given; when both are zero the script has
	 * no SESSIONS line.
	 */
	public static final int DEFAULT_MIN_SESSIONS = 0;
	public static final int DEFAULT_MAX_SESSIONS = 0;
	/**
	 * Equal to Integer.MAX_VALUE, so by default a new data file is started only past about 2 GB.
	 */
	public static final int DEFAULT_MAX_FILESIZE = 2147483647;
	public static final boolean DEFAULT_DELETE_DAT = true;
	public static final boolean DEFAULT_PRODUCE_LOG = false;
	public static final boolean DEFAULT_TRUNCATE_TBL = false;
	public static final boolean DEFAULT_LOAD_IN_WHOLE = false;
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	private static final String SET_SESSION_CHARSET = "SET SESSION CHARSET \"UTF16\";";

	private DbTableName tableName;
	private TargetMappingContext mappingContext;
	private int minSessions;
	private int maxSessions;
	/**
	 * Null between closing one data file and the next write, which reopens it.
	 */
	private BufferedOutputStream dataFile = null;
	/**
	 * Rows in the current data file only; openDataFile resets it, and the checkpoint interval is
	 * derived from it.
	 */
	private long totalRecords;
	private String dataFileName;
	/**
	 * True until the first script is built; that script alone creates the error table names, drops
	 * the old error tables and may empty the target.
	 */
	private boolean firstJob = true;
	private String[] colNames = null;
	private String[] colDefinitions = null;
	private int[] columnMapDefault = null;
	private long maxFileSize;
	private int fileNum = 0;
	private long currFileSize = 0;
	private String filePath;
	private boolean deleteDatFile;
	private boolean produceLogFile;
	private boolean truncateTarget;
	private boolean loadInWhole;
	/**
	 * Closed data files awaiting submission; submitFile passes the head entry to the executor and
	 * then removes it.
	 */
	private ArrayList<TDFastLoadNode.DataFileInfo> deferredFiles = new ArrayList<>(10);
	private TDFastLoadNode.FastLoadInfo fastLoadInfo = null;

	/**
	 * Set by the first getJobConfig call; getUnlockScript relies on them, so a script must be
	 * built before an unlock script.
	 */
	private String errorTable1;
	private String errorTable2;

    private  final CustomerDatabaseParams customerDatabaseParams;

	// ============== C O N S T R U C T O R ==============
	public TeraFastLoad(TargetApplyNode node, 
						CustomerDatabaseParams customerDatabaseParams,
						TargetMappingContext mappingContext, 
						DbTableName table,
						String filePath, String[] colNames, String[] colDefinitions,
						int[] columnMapDefault)
			throws FileNotFoundException, NativeApplyException {

        this.customerDatabaseParams = customerDatabaseParams;
		tableName = table;
		minSessions = DEFAULT_MIN_SESSIONS;
		maxSessions = DEFAULT_MAX_SESSIONS;
		this.colNames = colNames;
		this.colDefinitions = colDefinitions;
		this.columnMapDefault = columnMapDefault;
		maxFileSize = DEFAULT_MAX_FILESIZE;
		this.filePath = filePath;
		deleteDatFile = DEFAULT_DELETE_DAT;
		produceLogFile = DEFAULT_PRODUCE_LOG;
		truncateTarget = DEFAULT_TRUNCATE_TBL;
		loadInWhole = DEFAULT_LOAD_IN_WHOLE;
		this.mappingContext = mappingContext;
		// Fast load is started before any file is opened, so a controller failure leaves no data
		// file behind.
		startFastLoadNode(node);
		openDataFile();
	}

	// ============== Options accessors ==============

	public int getMinSessions() {
		return minSessions;
	}

	public int getMaxSessions() {
		return maxSessions;
	}

	public long getMaxFileSize() {
		return maxFileSize;
	}

	public boolean getDeleteDatFile() {
		return deleteDatFile;
	}
 
	public boolean getProduceLogFile() {
		return produceLogFile;
	}

	public boolean getTruncateTarget() {
		return truncateTarget;
	}

	public boolean getLoadInWhole() {
		return loadInWhole;
	}


	/**
	 * Setters do no checks; session bounds and truncation affect only scripts built after the
	 * call, and truncation only takes effect before the first job.
	 */
	public void setMinSessions(int minSessions) {
		this.minSessions = minSessions;
	}


	public void setMaxSessions(int maxSessions) {
		this.maxSessions = maxSessions;
	}

	public void setMaxFileSize(long maxFileSize) {
		this.maxFileSize = maxFileSize;
	}


	public void setDeleteDatFile(boolean deleteDatFile) {
		this.deleteDatFile = deleteDatFile;
	}


	public void setProduceLogFile(boolean produceLogFile) {
		this.produceLogFile = produceLogFile;
	}


	public void setTruncateTarget(boolean truncateTarget) {
		this.truncateTarget = truncateTarget;
	}


	public void setLoadInWhole(boolean loadInWhole) {
		this.loadInWhole = loadInWhole;
	}

	private void startFastLoadNode(
						TargetApplyNode node) throws NativeApplyException {

		// Controller failures are traced and rethrown wrapped in NativeApplyException, which also
		// aborts the constructor.
		TargetPipelineController controller = (TargetPipelineController)node.getController();

		try {
			controller.startFastLoad();
		} catch (CdcException e) {
			Trace.traceAlways(e);
			throw new NativeApplyException(e);
		} catch (SQLException e) {
			Trace.traceAlways(e);
			throw new NativeApplyException(e);
		}

		fastLoadInfo = new TDFastLoadNode.FastLoadInfo();
		fastLoadInfo.evtType = EventType.E_TD_FAST_LOAD_ERR;
		// The queued info object is the one getNumApplied reads its count from.
		node.getOutputQueue().putEntry(fastLoadInfo);
	}



	public long getNumApplied() {
		if (fastLoadInfo != null) {
			return fastLoadInfo.numApplied;
		}
		else {
			return 0;
		}
	}



	/**
	 * Returns the name of the error table.
	 */
	private String createErrTableName() {

		StringBuilder sb = new StringBuilder(100);

		// Absolute values keep a minus sign out of the name.
		String srcTableID = String.valueOf(Math.abs(mappingContext.getSrcTableID()));
		String tgtTableID = String.valueOf(Math.abs(mappingContext.getTgtTableID()));

		// "SRCTID_" and "_TGTID_" take 14 characters, so the name counts as long once the two IDs
		// together have more than 8 digits; then a millisecond timestamp is added after "DM". With
		// IDs 5 and 7 the result is "DM_SRCTID_5_TGTID_7_ERR", later suffixed 1 or 2.
		String tb = "SRCTID" + "_" + srcTableID + "_" + "TGTID" + "_" + tgtTableID;

		sb.append("DM");

		if (tb.length() > 22) {
			// long name : include uniq ts
			sb.append(Clock.currentTimeMillis());
		}
		sb.append('_').append(tb);

		int max = 25;

		if (sb.length() > max) {
			sb.setLength(max);// truncate so the name plus "_ERR" and the table number fits in MAX_TERADATA_NAME
		}

		return DbUtils.escape(this.customerDatabaseParams.getSchema())+ '.' + sb.append("_ERR").toString();
	}



	private String getJobConfig(boolean multiple, String dataFileName) {

		String database;
		StringBuilder sb = new StringBuilder();

		// Max is written before min; with min 2 and max 0 the line is "SESSIONS * 2;".
		if (minSessions != 0 || maxSessions != 0) {
			sb.append("SESSIONS ");
			if (maxSessions != 0)
				sb.append(maxSessions);
			else
				sb.append('*');
			sb.append(' ');
			if (minSessions != 0)
				sb.append(minSessions);
			else
				sb.append('*');
			sb.append(';').append(LINE_SEPARATOR);
		}


		// One checkpoint per tenth of the file's rows, but never under 50000: 1,000,000 rows give
		// 100000, while 200,000 rows give 50000. This runs after the file is closed and before the
		// next one is opened, so totalRecords still counts the submitted file.
		long checkpoint = totalRecords / 10;
		if (checkpoint < 50000)
			checkpoint = 50000;


		database = this.customerDatabaseParams.getName();

		// check for the targetLocation and append the port
	    java.util.Properties advProps = this.customerDatabaseParams.getAdvancedParams();

    	String dbs_port = null;
	    // The port is added only when the advanced parameters name DBS_PORT and a database name is
	    // set, giving "LOGON db:port/user,password;".
	    if (advProps != null && advProps.containsKey("DBS_PORT")) {
		    dbs_port = advProps.getProperty("DBS_PORT");
	    }

		if (TsProperties.isMbcsSupportIsOn() ) {
			sb.append( SET_SESSION_CHARSET ).append(LINE_SEPARATOR);
	    }

		sb.append("LOGON ");
		if (database != null) {
			sb.append(database);
			if (dbs_port != null) {
				sb.append(":" + dbs_port);
			}
			sb.append('/');
		}
		sb.append(this.customerDatabaseParams.getUser()).append(',').append(this.customerDatabaseParams.getPassword()).append(';').append(LINE_SEPARATOR);

		if (firstJob) {
			// The error table names are created once, for the first job.
				errorTable1 = errorTable2 = createErrTableName();
				errorTable1 += '1';
				errorTable2 += '2';

			// Error tables left by an earlier load are dropped so that BEGIN LOADING can create
			// them again.
			sb.append("DROP TABLE ").append(errorTable1).append(';').append(LINE_SEPARATOR)
					.append("DROP TABLE ").append(errorTable2).append(';').append(LINE_SEPARATOR);

			if (truncateTarget) {
				sb.append("DELETE FROM ")
						.append(tableName.getFullTableNameEscaped())
						.append(';').append(LINE_SEPARATOR);
			}

			firstJob = false;
		}

		sb.append("BEGIN LOADING ").append(tableName.getFullTableNameEscaped())
				.append(" ERRORFILES ")
				.append(errorTable1).append(", ").append(errorTable2)
				.append(" CHECKPOINT ").append(checkpoint).
				append(" INDICATORS;").
				append(LINE_SEPARATOR);

		sb.append("DEFINE ");

		StringBuilder insertCols = null;
		// columnMapDefault must be at least as long as colNames; a column marked 1 is left out of
		// both DEFINE and INSERT, and separators go before every included column except the first.
		if ((colNames != null) && (colDefinitions != null)) {
			for (int i = 0; i < colNames.length; i++) {
				if (columnMapDefault[i] == 1) {
					continue;
				}
				if (insertCols == null) {
					insertCols = new StringBuilder();
				} else {
					insertCols.append(',').append(LINE_SEPARATOR);
					sb.append(',').append(LINE_SEPARATOR);
				}

				if (columnMapDefault[i] != 1) {
					insertCols.append(':').append(colNames[i]);
					sb.append(colNames[i]).append(" (").append(colDefinitions[i]).append(')');
				}
			}
		}

		sb.append(" FILE = ").append(dataFileName).append(';').
						append(LINE_SEPARATOR).
						append("INSERT ").append(tableName.getFullTableNameEscaped());

		// When no column is included, the insert falls back to all fields of the defined record.
		if (insertCols != null) {
			sb.append(" (").append(insertCols.toString()).append(");");
		}
		else {
			sb.append(".*;");
		}
		sb.append(LINE_SEPARATOR);


		// Without END LOADING the table stays in loading state so the next file's job can continue
		// the same load.
		if (!multiple) {
			sb.append("END LOADING;").append(LINE_SEPARATOR);
		}
		sb.append("QUIT;").append(LINE_SEPARATOR);
		return sb.toString();
	}

	// Builds a script that repeats the logon and BEGIN LOADING of the fastload script but
	// finishes with END LOADING instead of an INSERT, to release a table left locked in
	// FastLoad mode.
	private String getUnlockScript() {
		String database;
		StringBuilder sb = new StringBuilder();


		long checkpoint = totalRecords / 10;
		if (checkpoint < 50000)
			checkpoint = 50000;


		database = this.customerDatabaseParams.getName();

    	// check for the targetLocation and append the port
        java.util.Properties advProps = this.customerDatabaseParams.getAdvancedParams();

        String dbs_port = null;
        if (advProps != null && advProps.containsKey("DBS_PORT")) {
            dbs_port = advProps.getProperty("DBS_PORT");
        }

		sb.append("LOGON ");
		if (database != null) {
			sb.append(database);
			if (dbs_port != null) {
				sb.append(":" + dbs_port);
			}
			sb.append('/');
		}
		// A placeholder stands in for the password, so the real one is not written into this
		// script.
		sb.append(this.customerDatabaseParams.getUser())
				.append(',').append("<Password>").append(';').append(LINE_SEPARATOR);

		sb.append("BEGIN LOADING ").append(tableName.getFullTableNameEscaped())
				.append(" ERRORFILES ")
				.append(errorTable1).append(", ").append(errorTable2)
				.append(" CHECKPOINT ").append(checkpoint).
				append(" INDICATORS;").
				append(LINE_SEPARATOR);
		sb.append("END LOADING;").append(LINE_SEPARATOR)
				.append("QUIT;").append(LINE_SEPARATOR);

		return sb.toString();

	}

	private String createUnlockFile() throws FileNotFoundException {

		String unlockFileName;
		// Only builds the name, using the number of the current data file; nothing is written
		// here. Like openDataFile, it appends a separator to filePath in place if missing.
		unlockFileName = "UNLOCK_DM_" + tableName.getFullTableName() + fileNum + ".fl";
		if (filePath != null) {
			if (!filePath.endsWith(File.separator)) {
				filePath = filePath + File.separator;
			}
			unlockFileName = filePath + unlockFileName;
		}
		return unlockFileName;
	}

	private void closeDataFile(boolean last) throws IOException {

		if (dataFile == null) {
			return;
		}

		// The first failure wins, and the file is added to deferredFiles only when both flush and
		// close succeed; if close fails, dataFile stays set.
		IOException failure = null;
		try {
			dataFile.flush();
		} catch (IOException e) {
			// Kept for later, because we next try to close the file.
			failure = e;
		}

		try {
			dataFile.close();
			dataFile = null;
		} catch (IOException e) {
			if (failure == null) {
				failure = e;
			}
		}
		if (failure != null) {
			throw failure;
		}

		deferredFiles.add(new TDFastLoadNode.DataFileInfo(dataFileName, last));
	}



	private void openDataFile() throws FileNotFoundException {
		if (dataFile != null) {
			return;
		}
		String srcTableID = String.valueOf(Math.abs(mappingContext.getSrcTableID()));
		String tgtTableID = String.valueOf(Math.abs(mappingContext.getTgtTableID()));

		// fileNum is incremented first, so the first file ends in "_1.dat".
		dataFileName = "DM" + '_' + "SRCTID" + "_" + srcTableID + "_" + "TGTID" + "_" + tgtTableID +
				"_" + ++fileNum + ".dat";
				
		if (filePath != null) {
			if (!filePath.endsWith(File.separator)) {
				filePath = filePath + File.separator;
			}
			dataFileName = filePath + dataFileName;
		}
		dataFile = new BufferedOutputStream(new FileOutputStream(dataFileName), TsProperties.getTdLoaderWriteCacheInBytes() );
		totalRecords = 0;
		currFileSize = 0;
	}

	public void writeNextRow(
						TargetApplyNode node,
						byte[] rawData,
						int len) throws IOException {

		// The currFileSize check lets a single row larger than maxFileSize go into an empty file.
		// With a limit of 100, 80 bytes written and a 30-byte row, 110 exceeds it, so the file is
		// submitted and the row starts the next file.
		if (currFileSize + len > maxFileSize && currFileSize != 0) {
			closeDataFile(false);
			submitFile(node, false);
		}

		if (dataFile == null) {
			openDataFile();
		}
		
		dataFile.write(rawData,0,len);

		totalRecords += 1;
		currFileSize += len;
	}

	public void startFastLoad(TargetApplyNode node) throws IOException {

		closeDataFile(true);
		submitFile(node, true);
	}

	private void submitFile(TargetApplyNode node, boolean last) throws IOException
	{

		// A final file still leaves the load open when earlier closed files remain queued in
		// deferredFiles.
		String fastLoadScript = getJobConfig(!last || deferredFiles.size() > 1, dataFileName);
		String unlockFileName = createUnlockFile();

		String unlockFileScript = getUnlockScript();

		// The executor gets the oldest deferred file, and the entry is removed only after it is
		// queued.
		TDFastLoadNativeExecute tdFastLoad = new TDFastLoadNativeExecute(deferredFiles.get(0),
				fastLoadScript, unlockFileName, unlockFileScript, mappingContext.getSubName());

		TDFastLoadNode.SubmittedFileInfo fileInfo = new TDFastLoadNode.SubmittedFileInfo(tdFastLoad);
		node.getOutputQueue().putEntry(fileInfo);
		deferredFiles.remove(0);
	}


}
