/*
 * Abstracts what an expression evaluator reads from its data source: evaluation of an expression
 * against a chosen DEDataFieldState, column lookups by key, user exit resolution by id, and a user
 * database connection. The order sequence is plain state that the implementation stores through
 * the setter and returns from the getter.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.i18n.LocalizableUserExitException;
import com.galtetix.ts.source.transform.DerivedExpressionSubscriptionTable;
import com.galtetix.ts.source.transform.DerivedExpressionSubscriptionTableLookup;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

public interface DEEvaluateDataSourceIF {
	public Boolean evalAsBoolean(String expression, DEDataFieldState state)
			throws EvaluationNonFatalException, EvaluationFatalException;

	public Object evalAsObject(String expression, DEDataFieldState state, DerivedExpressionSubscriptionTableLookup table)
			throws EvaluationNonFatalException, EvaluationFatalException;

	/**
	 * The current field values and their type names are passed as maps keyed by field name string,
	 * alongside the subscription table the lookup belongs to.
	 */
	public Object getColumn(String schemaName, String tableName, String columnName, Object key, boolean isQualified,
			HashMap<String, Object> currentDataFieldMap, HashMap<String, String> fieldTypeMap,
			DerivedExpressionSubscriptionTable table) throws EvaluationFatalException;

	public DEUserExitIF getUserExit(String userExitId) throws LocalizableUserExitException;

	public Connection getUserDbConnection() throws SQLException;

	public void setOrderSequence(long orderSequence);

	public long getOrderSequence();
}
