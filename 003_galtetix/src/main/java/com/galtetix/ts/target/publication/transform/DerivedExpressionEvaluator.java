/*
 * Evaluates derived-column expressions for a target table row and returns the value for one
 * column. The constructor builds a metadata source that also carries every journal control field
 * with its default value. createDEMs must run before evaluate, because evaluate uses the data
 * source with no null check. The first evaluate compiles all derived columns into two parallel
 * lists, and each call then finds its column by ID and runs that expression against the data
 * source. Every call adds its CPU and elapsed time to per-thread counters, and an AssertionError
 * is rethrown with text naming the expressions, tables, operation and row.
 */
package com.galtetix.ts.target.publication.transform;

import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.derivedexpressionmanager.DEDataFieldState;
import com.galtetix.ts.derivedexpressionmanager.DEObject;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.derivedexpressionmanager.DerivedExpression;
import com.galtetix.ts.derivedexpressionmanager.EvaluationFatalException;
import com.galtetix.ts.derivedexpressionmanager.EvaluationNonFatalException;
import com.galtetix.ts.jrncontrol.JournalControlFieldDef;
import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.source.subscription.SubscribedColumnIF;
import com.galtetix.ts.source.subscription.SubscribedDerivedColumn;
import com.galtetix.ts.source.transform.DerivedExpressionSubscriptionTableLookup;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetTableKeys;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.UserExitClassLoader;
import com.galtetix.ts.util.trace.Trace;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DerivedExpressionEvaluator {
	private DerivedExpressionEvaluatorMetadataSource	metadataSource	= null;
	private DerivedExpressionEvaluatorDataSource		dataSource		= null;
	/**
	 * Parallel with vectorSubscribedColumns, so index i in one list matches index i in the other;
	 * a null entry marks an expression that failed to compile. Both lists stay null until the
	 * first evaluate.
	 */
	private ArrayList<DerivedExpression>					vectorDE					= null;
	private ArrayList<SubscribedColumnIF>						vectorSubscribedColumns				= null;
	/**
	 * Count of entries in the two lists, used as the loop bound in getDerivedData.
	 */
	private int											numberOfDerivedColumns		= 0;

	/**
	 * The constructor always sets this to true, and createDEMs passes it to the data source.
	 */
	private boolean								fromTarget;

	private TargetTableKeys								m_TargetKeys				= null;
	
	/**
	 * Reads the current thread's CPU time before and after each evaluation.
	 */
	private ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();

	/**
	 * Holds running totals for each thread, each starting at 0; they are read and reset only on
	 * the thread that did the evaluating.
	 */
	public static class EvaluateDerivedExpressionStats {
		// Thread local value which should be thread safe. 
		private static final ThreadLocal<Long> evaluateDerivedExpressionElapsed_ms = new ThreadLocal<Long>() {  
			@Override   
			protected Long initialValue() { 
				return 0L; 
			} 
		};
		// Thread local value which should be thread safe. 
		private static final ThreadLocal<Long> evaluateDerivedExpressionCpu_ms = new ThreadLocal<Long>() {  
			@Override   
			protected Long initialValue() { 
				return 0L; 
			} 
		};

		public static Long getElapsed() {
			return evaluateDerivedExpressionElapsed_ms.get();
		}

		public static void setElapsed(Long value) {
			evaluateDerivedExpressionElapsed_ms.set(value);
		}

		public static Long getCpu() {
			return evaluateDerivedExpressionCpu_ms.get();
		}

		public static void setCpu(Long value) {
			evaluateDerivedExpressionCpu_ms.set(value);
		}

	}

	/**
	 * Initializes a new instance of the <code>DerivedExpressionEvaluator</code>
	 * class.
	 * 
	 * @param source
	 *            is the source columns;
	 * @param pColumn
	 *            is the derived columns;
	 * @param p_TableID
	 *            is the table id
	 */
	public DerivedExpressionEvaluator(List<ColumnIF> source, List<ColumnIF> pColumn, List<ColumnIF> targetColumns, int p_TableID,
			DbTableName dbTableName, String p_SrcName, TargetTableKeys p_TargetKeys) {
		// Maps each journal control field name to its default value so the metadata source can
		// answer for those fields.
		HashMap<String, Object> jrnCtrlColumns = new HashMap<String, Object>();
		for(Iterator<JournalControlFieldDef> it = JournalControlFieldRegistry.getAllJournalControlFields().iterator(); it.hasNext();) {
			JournalControlFieldDef fieldDef = it.next();
			jrnCtrlColumns.put(fieldDef.getName(), fieldDef.getDefaultValue());
		}
		metadataSource = new DerivedExpressionEvaluatorMetadataSource(p_SrcName, dbTableName, source, pColumn, targetColumns, jrnCtrlColumns);
		this.fromTarget = true;
		m_TargetKeys = p_TargetKeys;
	}

	/**
	 * Runs only once per instance; after that vectorDE is non-null and the method returns at once.
	 */
	private void addTargetDerivedColumns() {
		if (vectorDE == null) {
			vectorDE = new ArrayList<DerivedExpression>();
			vectorSubscribedColumns = new ArrayList<SubscribedColumnIF>();
			numberOfDerivedColumns = 0;

			Enumeration<ColumnIF> e = metadataSource.getDerivedColumnIFs();
			while (e.hasMoreElements()) {
				// The cast assumes every derived column from the metadata is a
				// SubscribedDerivedColumn; any other type throws ClassCastException.
				SubscribedDerivedColumn aColumn = (SubscribedDerivedColumn) e
						.nextElement();
				DerivedExpression de = null;

				try {
					// On a parse error the exception is traced and null is stored, which keeps
					// both lists aligned; that column then evaluates to null instead of failing
					// the other columns.
					de = DerivedExpression.compile(aColumn.getExpression(), null);
				} catch (DEParseException exc) {
					Trace.traceAlways(exc);
					de = null;
				}
				vectorDE.add(de);
				vectorSubscribedColumns.add(aColumn);
				numberOfDerivedColumns++;
			}
		}
	}

	/**
	 * Must be called before evaluate, which dereferences dataSource.
	 */
	public void createDEMs(UserExitClassLoader p_UserExitClassLoader) {
		dataSource = new DerivedExpressionEvaluatorDataSource(metadataSource, fromTarget, m_TargetKeys, p_UserExitClassLoader);
	}

	/**
	 * Linear scan by column ID where the first match wins; an unknown ID, or one whose expression
	 * did not compile, yields null.
	 */
	private Object getDerivedData(int columnID, boolean isBeforeImage, long orderSequence, DerivedExpressionSubscriptionTableLookup derivedExpressionSubscriptionTableLookup)
			throws EvaluationFatalException, EvaluationNonFatalException {
		for (int i = 0; i < numberOfDerivedColumns; i++) {
			SubscribedDerivedColumn aSubscribedTableDerivedColumn = (SubscribedDerivedColumn) vectorSubscribedColumns.get(i);

			if (aSubscribedTableDerivedColumn.getColumnID() == columnID) {
				DerivedExpression de = vectorDE.get(i);
				if (de == null)
					return null;
				// The data source is shared, so the column and order sequence are set on each call
				// before evaluating.
				dataSource.setDerivedColumn(aSubscribedTableDerivedColumn);
				dataSource.setOrderSequence(orderSequence);
				// Passes the BEFORE state only for a before image and no state otherwise.
				DEObject dataObj = de.evaluate(dataSource, isBeforeImage ? DEDataFieldState.BEFORE : null, derivedExpressionSubscriptionTableLookup);
				Object obj = dataObj.evalAsObject();
				int datatype = aSubscribedTableDerivedColumn.getNetworkDataType();
				// Numeric results are scaled to the column, except for network data types 12 and 18
				if (obj instanceof BigDecimal)
					if (datatype != NetworkDatatype.FLOAT && datatype != NetworkDatatype.DECFLOAT)
						obj = ((BigDecimal) obj).setScale(aSubscribedTableDerivedColumn.getScale(),
								BigDecimal.ROUND_HALF_UP);
				return obj;
			}
		}
		return null;
	}

	public Object evaluate(int columnID, boolean isBeforeImage, long orderSequence, MetaDataSession session, TargetDmlOpIf dmlOp, DerivedExpressionSubscriptionTableLookup derivedExpressionSubscriptionTableLookup)
			throws EvaluationFatalException, EvaluationNonFatalException {
		long startTime = System.currentTimeMillis();
		long startCpu = threadMXBean.getCurrentThreadCpuTime();
		// A metadata session is installed only when the data source has no user database
		// connection.
		if (session != null && dataSource.getUserDbConnection() == null) {
			dataSource.setMetaDataSession(session);
		}
		dataSource.setDmlOp(dmlOp);
		try {
			// Compiling here means the first call on each evaluator also pays the parse cost, and
			// that cost is counted in its timing.
			addTargetDerivedColumns();
			return getDerivedData(columnID, isBeforeImage, orderSequence, derivedExpressionSubscriptionTableLookup);
		} catch (AssertionError assertionError) {
			// Enhance assertion error to provide derived expression info.
			String context = getAssertionErrorContext(dmlOp);
			// The new error carries the context text and keeps the original error as its cause.
			AssertionError assertionErrorWithContext = new AssertionError(context);
			assertionErrorWithContext.initCause(assertionError);
			throw assertionErrorWithContext;
		} finally {
			{
				// Done in finally so time is counted even when evaluation throws; the elapsed
				// counter gains milliseconds from currentTimeMillis.
				long diffCpu = threadMXBean.getCurrentThreadCpuTime() - startCpu;
				long diffTime = System.currentTimeMillis() - startTime;

				EvaluateDerivedExpressionStats.setCpu(EvaluateDerivedExpressionStats.getCpu() + diffCpu);
				EvaluateDerivedExpressionStats.setElapsed(EvaluateDerivedExpressionStats.getElapsed() + diffTime);
			}
		}

	}

	/**
	 * Needs a non-null dmlOp, since it reads the mapping context, operation type and row text from
	 * it.
	 */
	private String getAssertionErrorContext(TargetDmlOpIf dmlOp) {
		return getAssertionErrorContext(dmlOp.getTargetMappingContext(),
				dmlOp.getFormalOpType().toString(),
				dmlOp.getRowInformation(false));
	}
	
	private String getAssertionErrorContext(TargetMappingContext mappingContext,
			String operationAction, String rowInformation) {
		StringBuilder context = new StringBuilder("--- Derived expression info start ---\n");

		// Get columns with derived expression from metadata
		if (vectorSubscribedColumns != null) {
			for (SubscribedColumnIF column : vectorSubscribedColumns) {
				if (column instanceof SubscribedDerivedColumn) {
					SubscribedDerivedColumn derived = (SubscribedDerivedColumn) column;
					context.append("Column name: [" + derived.getColumnName() + "]\n");
					context.append("Expression: [" + derived.getExpression() + "]\n");
				}
			}
		}

		// These placeholders stay when the mapping context, its source table or its target name is
		// missing.
		String sourceTableName = "unknown";
		String targetTableName = "unknown";

		// Get table names from mapping context
		if (mappingContext != null) {
			SourceTable sourceTable = mappingContext.getSourceTable();
			if (sourceTable != null) {
				sourceTableName = sourceTable.getTableName();
			}

			DbTableName targetTableFullName = mappingContext.getTargetTableFullName();
			if (targetTableFullName != null) {
				targetTableName = targetTableFullName.getFullTableName();
			}
		}

		context.append("Source table: [" + sourceTableName + "]\n");
		context.append("Target table: [" + targetTableName + "]\n");
		context.append("Operation action: [" + operationAction + "]\n");
		context.append("Target Row information: [" + rowInformation + "]\n");
		context.append("--- Derived expression info end ---\n");

		return context.toString();
	}
	
}
