/*
 * Carries the per-table load settings sent as the START operation: the target table, the INSERT
 * pattern and its columns, the data, log, error and archive paths, the bulk apply options, and the
 * running committed row count that the load job updates.
 */
package com.galtetix.ts.target.apply.netezza.fastload;

import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.FastLoadOperationType;
import com.galtetix.ts.util.DbTableName;

public class NzloadInfo implements FastLoadOperation {

	public String nzloadDataFilesPath;

	public DbTableName targetTableFullName;

	public String insertStringForLoad;

	public String assignedColumns;

	public String remoteSource = "REMOTE JDBC";

	/**
	 * A running total across all files for this table, to which the load job adds after each file.
	 */
	public long aCommittedRows = 0;

	public String subName;

	private NzloadOptions nzloadOptions;
	public String nzloadDataFilesArchivePath;

	public String nzloadLogFilesPath;

	/**
	 * Set by the load job just before execution so that error messages can show the statement that
	 * was run.
	 */
	public String statementText;

	public String nzloadErrFilesPath;

	@Override
	public FastLoadOperationType getFastLoadOperationType() {
		return FastLoadOperationType.START;
	}

	/**
	 * @return the filePath of the next nzload file
	 */
	protected String generateNzloadFileName(String path,
			String tableSchema, String tableName) {
		// Non-word characters in schema, table and timestamp become X; for example, "my-sch", "T"
		// and 12345 give path + "myXschT12345.data". path is concatenated as is, so it must end
		// with a separator.
		return path
				+ (tableSchema + tableName + System.currentTimeMillis())
						.replaceAll("\\W", "X") + ".data";
	}

	public String getBulkApplyOptionsAsString() {
		// setBulkApplyOptions must be called before this method, because the options are not set
		// otherwise.
		return nzloadOptions.getBulkApplyOptionsAsString();
	}

	public void setBulkApplyOptions(NzloadOptions options) {
		nzloadOptions = options;
	}

}
