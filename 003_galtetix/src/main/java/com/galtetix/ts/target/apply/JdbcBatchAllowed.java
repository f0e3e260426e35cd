package com.galtetix.ts.target.apply;

/**
 * For a single DML statement, are we considering batch or not and why not?
 */
public enum JdbcBatchAllowed {
	/**
	 * The first value allows batching; each other value names why batching was refused.
	 */
	JDBC_BATCH_ALLOWED,
	JDBC_BATCH_NOT_ALLOWED_BY_APPLY,
	JDBC_BATCH_NOT_ALLOWED_BY_APPLY_UPDATE_DELETE,
	JDBC_BATCH_NOT_ALLOWED_BY_MAPPING_CONTEXT,
	JDBC_BATCH_NOT_ALLOWED_REFRESH_WHILE_ACTIVE,
	JDBC_BATCH_NOT_ALLOWED_SPECIAL_VALUE,
	JDBC_BATCH_NOT_ALLOWED_DIFFERENT_STATEMENT
}
