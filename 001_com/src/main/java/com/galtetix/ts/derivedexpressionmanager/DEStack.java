package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.source.transform.DerivedExpressionSubscriptionTable;
import com.galtetix.ts.source.transform.DerivedExpressionSubscriptionTableLookup;
import com.galtetix.ts.source.transform.DerivedExpressionTableColumn;
import com.galtetix.ts.target.publication.userexit.Decfloat;
import com.galtetix.ts.target.publication.userexit.Timestamp12;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DefaultDb;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.SimpleArrayList;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The DE Stack.  This stores operands, etc. of the DE evaluation so that it
 * can be repeatedly evaluated.
 *
 */
public class DEStack extends SimpleArrayList<Object> implements DEParserConstants {

	/**
	 * The stack is a flat prefix program: an operation is followed by its literal operands and
	 * then its sub-expressions. Variable-length lists end with the matching *_END entry, whose
	 * case returns the Operation itself so the reading loop can compare against it.
	 */
	public static enum Operation {
		BEFORE,
		CENTURY,
		CONCAT, CONCAT_END,
		CURDATE,
		CURR,
		CURTIME,
		CURTMSTP,
		FIELD,
		GETCOL, GETCOL_END,
		IF, IF_ELSE, IF_END,
		LOWER,
		LTRIM,
		MATH, MATH_END,
		NEGATE,
		ORDER,
		PROPER,
		REPLACE,
		RTRIM,
		SUBSTRING,
		TOCHAR,
		TOCHARFORMAT,
		TODATE,
		TODATETIME,
		TODIFFERENTTIMEZONE, TODIFFERENTTIMEZONE_END,
		TOKEN,
		TONUMBER,
		TOTIME,
		UPPER,
		USERFUNC, USERFUNC_END,
		VAR,
	}

	/** Map for VAR operations */
	private HashMap<String, Object> variables = new HashMap<String, Object>();

	/** The current index being evaluated */
	private int index;
	/** The working operation currently being performed. */
	private Operation oper;

	/**
	 * Used by TODIFFERENTTIMEZONE. Together with index, oper and the buffers it is mutable state,
	 * so an instance evaluates one expression at a time.
	 */
	private Calendar calendar = TSDateTimeUtils.createCalendar();
	
	DEStack() {}

	/**
	 * Must run before each evaluation, because evaluate() reads from index and VAR values from a
	 * previous row would otherwise remain.
	 */
	final void init() {
		this.index = 0;
		this.variables.clear();
	}

	@Override
	public Object clone(){
		// super.clone copies the element references, and evaluation writes into StringBuilder
		// buffers and temp objects held in the stack, so each element is run through
		// DEUtil.newCopy before the clone is used. The clone also gets an empty variable map, so
		// VAR values are not shared.
		DEStack stack = (DEStack)super.clone();
		stack.variables = new HashMap<String, Object>();
		for (int i=0; i<stack.size(); ++i) {
			stack.set(i, DEUtil.newCopy(stack.get(i)));
		}
		return stack;
	}

	/**
	 * Gets the next element in the stack.
	 * @return The next element in the stack.
	 */
	private final Object next() {
		return get(index++);
	}

	/**
	 * The stack holds a reusable StringBuilder as an operand of each string-producing operation.
	 * It is cleared and returned as the result, so a returned builder is overwritten the next time
	 * the same operation runs and must be consumed or copied first.
	 */
	private final StringBuilder nextString() {
		StringBuilder res = (StringBuilder)next();
		res.setLength(0);
		return res;
	}

	public String getOperation(){
		return (oper != null)? oper.toString() : null;
	}

	/**
	 * Evaluate the DE.
	 *
	 * @param ds DEEvaluateDataSourceIF Datasource to be used during the evaluation.
	 * @param dfState DEDataFieldState Image to use for field lookup.
	 * @param subscriptionTableLookup Lookup used to resolve tables referenced by GETCOL.
	 * @return Object The result of the DE evaluation, or <code>null</code> if there is no result.
	 * @throws EvaluationFatalException if there is a fatal error in the evaluation.
	 * @throws EvaluationNonFatalException if there is a non-fatal error in the evaluation.
	 */
	public final Object evaluate(
		DEEvaluateDataSourceIF ds, DEDataFieldState dfState,
		DerivedExpressionSubscriptionTableLookup subscriptionTableLookup)
		throws EvaluationFatalException, EvaluationNonFatalException {
		StringBuilder str = null;

		// oper is a field and every recursive evaluate() overwrites it. Cases that need it
		// afterwards, and getOperation(), rely on the resets made after nested calls.
		oper = (Operation)next();
		// A null entry in operation position evaluates to null.
		if (oper == null) { return null; }

		switch (oper) {
			// BEFORE and CURR evaluate only the next sub-expression against the before or current
			// image.
			case BEFORE: {
				return evaluate(ds, DEDataFieldState.BEFORE, subscriptionTableLookup);
			}
			case CENTURY: {
				DEUtil.ToDateTemp toDateTemp = (DEUtil.ToDateTemp)next();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				StringBuilder format = (StringBuilder)evaluate(ds, dfState, subscriptionTableLookup);
				Object centuryLine = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.century(obj, format, centuryLine, toDateTemp);
			}
			// Null parts are skipped. The result is null only when every part is null or there are
			// no parts.
			case CONCAT: {
				boolean allNull = true;
				str = nextString();
				for (Object obj=evaluate(ds, dfState, subscriptionTableLookup);
					obj != Operation.CONCAT_END;
					obj=evaluate(ds, dfState, subscriptionTableLookup)) {
					if (obj != null) {
						str.append(obj);
						allNull = false;
					}
				}
				return allNull ? null : str;
			}
			case CONCAT_END: { return oper; }
			case CURDATE: {
				str = nextString();
				DEUtil.CurDateTemp curDateTemp = (DEUtil.CurDateTemp)next();
				Object tz = evaluate(ds, dfState, subscriptionTableLookup);
				// tz's evaluation replaced oper.
				oper = Operation.CURDATE;
				str.append(DEUtil.curDate((tz != null) ? tz.toString() : null,
					"yyyy-MM-dd", curDateTemp));
				
				return str;
			}
			case CURR: {
				return evaluate(ds, DEDataFieldState.CURR, subscriptionTableLookup);
			}
			case CURTIME: {
				str = nextString();
				DEUtil.CurDateTemp curDateTemp = (DEUtil.CurDateTemp)next();
				Object tz = evaluate(ds, dfState, subscriptionTableLookup);
				str.append(DEUtil.curDate((tz != null) ? tz.toString() : null, "HH:mm:ss", curDateTemp));
				return str;
			}
			case CURTMSTP: {
				str = nextString();
				DEUtil.CurDateTemp curDateTemp = (DEUtil.CurDateTemp)next();
				Object tz = evaluate(ds, dfState, subscriptionTableLookup);
				str.append(DEUtil.curDate((tz != null) ? tz.toString() : null, 
						"yyyy-MM-dd-HH:mm:ss.SSS000", curDateTemp));
				return str;
			}
			case FIELD: {
				return ds.evalAsObject((String)next(), dfState, subscriptionTableLookup);
			}
			case GETCOL: {
				// Get the column name.
				String columnName = (String)evaluate(ds, dfState, subscriptionTableLookup);

				// Get the encoding or check if getcol call has the encoding option enabled or enabled and preserve CLOB subtype.
				Object enc = evaluate(ds, dfState, subscriptionTableLookup);
				// A DEObject here is a marker meaning that no encoding string was given.
				String encoding = (null!=enc && !(enc instanceof DEObject)) ? enc.toString() : null;
				
				// Get the table name.
				Object tableName = evaluate(ds, dfState, subscriptionTableLookup);
				DbTableName dbTableName = getDbTableName(tableName);
						 
				// subscriptionTable will contain the specified table, if found.
				DerivedExpressionSubscriptionTable derivedExpressionSubscriptionTable = null;
				// Without a qualified table name or a lookup, no table is resolved, and the column
				// and encoding checks below are skipped.
				if (null != dbTableName && null != subscriptionTableLookup) {
					try {
						derivedExpressionSubscriptionTable =
							subscriptionTableLookup.lookup(dbTableName);
					} catch (CdcConfigurationException e) {
						throw new EvaluationFatalException(e);
					} catch (CdcException e) {
						throw new EvaluationFatalException(e);
					}
				}
				
				// Check getcol and encoding parameter to be supported for LOB data type only.
				if (null != derivedExpressionSubscriptionTable) {
					DerivedExpressionTableColumn column = derivedExpressionSubscriptionTable.getColumn(columnName);
					if (column == null) {
						throw new EvaluationFatalException(
							new LocalizableString(ResourceKey.DEStack_ColumnNotFound, new String[] { columnName }));
					}
					TsDatatype tsDatatype = column.getTsDatatype();
					int dataTypeCategory = tsDatatype.getCategory();
					// An encoding is accepted only for columns of category 5 or 6. Any other
					// category is a fatal error.
					if ((null != encoding && !(dataTypeCategory == DatatypeCategory.BINARY || dataTypeCategory == DatatypeCategory.STRING)))  {
						throw new EvaluationFatalException(new LocalizableString(ResourceKey.DEStack_UnsupportedEncodingInGETCOL));
					}
				
				}
				
				// Get the default value (if any).
				Object defaultValue = evaluate(ds, dfState, subscriptionTableLookup);
				boolean hasDefaultValue = true;
				// A DEObject marker means that no default was given, which is kept apart from an
				// explicit null default.
				if (defaultValue instanceof DEObject) {
					defaultValue = null;
					hasDefaultValue = false;
				}

				// Get the arguments, if any.
				SimpleArrayList<Object> args = new SimpleArrayList<Object>();
				HashMap<String, String> encodingSpecifications = null;
				// After the fixed arguments come groups up to GETCOL_END. Each group is a select
				// column name, then either a DEObject marker followed by its value, or an encoding
				// specification followed by its value. An encoding specification is recorded under
				// that column name.
				for (Object obj=evaluate(ds, dfState, subscriptionTableLookup);
					obj != Operation.GETCOL_END;
					obj=evaluate(ds, dfState, subscriptionTableLookup)) {
					String selectColumnName = obj.toString();
					args.add(obj);
					obj = evaluate(ds, dfState, subscriptionTableLookup); // Either a marker object or an encoding specification.
					if (obj instanceof DEObject) {
						obj = evaluate(ds, dfState, subscriptionTableLookup);
						// StringBuilder values are turned into Strings because the builder is a
						// reused stack buffer that a later evaluation would overwrite.
						if (obj instanceof StringBuilder) {
							obj = obj.toString();
						}
						args.add(obj);
					} else {
						if (encodingSpecifications == null) {
							encodingSpecifications = new HashMap<String, String>();
						}
						String encodingSpecification = obj.toString();
						encodingSpecifications.put(selectColumnName, encodingSpecification);
						args.add(evaluate(ds, dfState, subscriptionTableLookup));
					}
				}
				// The argument evaluations replaced oper.
				oper = Operation.GETCOL;
				return DEUtil.getcol(ds, columnName, encoding, tableName,
					defaultValue, hasDefaultValue, args, encodingSpecifications, 
					derivedExpressionSubscriptionTable);
			}
			case GETCOL_END: {
				return oper;
			}
			// The condition must evaluate to a Boolean. Layout is IF cond trueExpr IF_ELSE
			// falseExpr IF_END, and only the chosen branch is evaluated. The advance calls skip
			// the other branch so the index ends just past this IF's IF_END.
			case IF: { 
				Object cond = evaluate(ds, dfState, subscriptionTableLookup);
				Object exp;
				if (((Boolean)cond).booleanValue()) {
					exp = evaluate(ds, dfState, subscriptionTableLookup);
					advanceToIfEnd();
				} else {
					advanceToIfElse();
					exp = evaluate(ds, dfState, subscriptionTableLookup);
					advanceToIfEnd();
				}
				return exp;
			}
			case IF_ELSE: { return oper; }
			case IF_END: { return oper; }
			case LOWER: {
				str = nextString();
				Object exp = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.lower(exp, str);
			}
			case LTRIM: {
				str = nextString();
				Object exp = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.ltrim(exp, str);
			}
			case MATH: {
				Object exp1 = evaluate(ds, dfState, subscriptionTableLookup);
				Object obj = next();
				// The operators are folded left to right onto the running result with no
				// precedence. For example, operands 2, 3, 4 with add then multiply give (2+3)*4 =
				// 20. Both operands are always evaluated, so AND and OR do not short-circuit, and
				// both must be Boolean.
				while (obj != Operation.MATH_END) {
					int operator = ((Integer)obj).intValue();
					Object exp2 = evaluate(ds, dfState, subscriptionTableLookup);
					// exp2's evaluation replaced oper.
					oper = Operation.MATH;  // Reset operation because we called evaluate() again.
					switch (operator) {
						case 8: // multiply
							exp1 = DEUtil.multiply(exp1, exp2);
							break;
						case 9: // divide
							exp1 = DEUtil.divide(exp1, exp2);
							break;
						case 6: // add
							exp1 = DEUtil.add(exp1, exp2);
							break;
						case 7: // subtract
							exp1 = DEUtil.subtract(exp1, exp2);
							break;
						case 12: // equal
							exp1 = (DEUtil.objCompare(exp1, exp2) == 0);
							break;
						case 15: // not equal
							exp1 = (DEUtil.objCompare(exp1, exp2) != 0);
							break;
						case 13: // greater
							exp1 = (DEUtil.objCompare(exp1, exp2) > 0);
							break;
						case 14: // less
							exp1 = (DEUtil.objCompare(exp1, exp2) < 0);
							break;
						case 16: // greater or equal
							exp1 = (DEUtil.objCompare(exp1, exp2) >= 0);
							break;
						case 17: // less or equal
							exp1 = (DEUtil.objCompare(exp1, exp2) <= 0);
							break;
						case 10: // logical and
							exp1 = (((Boolean)exp1).booleanValue() && ((Boolean)exp2).booleanValue());
							break;
						case 11: // logical or
							exp1 = (((Boolean)exp1).booleanValue() || ((Boolean)exp2).booleanValue());
							break;
 					}
					obj = next();
				}
				return exp1;
			}
			case MATH_END: { return oper; }
			case NEGATE: {
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);;
				return DEUtil.negate(obj);
			}
			case ORDER: {
				return DEUtil.order(ds.getOrderSequence());
			}
			case PROPER: {
				str = nextString();
				Object exp = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.proper(exp, str);
			}
			case REPLACE: {
				str = nextString();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				Object type = evaluate(ds, dfState, subscriptionTableLookup);
				Object src = evaluate(ds, dfState, subscriptionTableLookup);
				Object target = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.replace(obj, type, src, target, str);
			}
			case RTRIM: {
				str = nextString();
				Object exp = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.rtrim(exp, str);
			}
			case SUBSTRING: {
				str = nextString();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				Object start = evaluate(ds, dfState, subscriptionTableLookup);
				Object nchar = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.substring(obj, start, nchar, str);
			}
			case TOCHAR: {
				str = nextString();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				Object length = evaluate(ds, dfState, subscriptionTableLookup);
				Object decimals = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.toChar(obj, length, decimals, str);
			}
			case TOCHARFORMAT: {
				str = nextString();
				DEUtil.ToCharTemp toCharTemp = (DEUtil.ToCharTemp)next();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				StringBuilder format = (StringBuilder)evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.toCharFormat(obj, format, str, toCharTemp);
			}
			case TODATE: {
				DEUtil.ToDateTemp toDateTemp = (DEUtil.ToDateTemp)next();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				StringBuilder format = (StringBuilder)evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.toDate(obj, format, toDateTemp);
			}
			case TODATETIME: {
				DEUtil.ToDateTimeTemp toDateTimeTemp = 
					(DEUtil.ToDateTimeTemp)next();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				StringBuilder format = (StringBuilder)evaluate(ds, dfState, subscriptionTableLookup);
				Object timeObj =  evaluate(ds, dfState, subscriptionTableLookup);				
				return DEUtil.toDateTime(obj, format, timeObj, toDateTimeTemp);
			}
			case TODIFFERENTTIMEZONE: {
				DEUtil.ToDateTimeTemp toDateTimeTemp1 = (DEUtil.ToDateTimeTemp)next();	
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				StringBuilder timeZone  = (StringBuilder)evaluate(ds, dfState, subscriptionTableLookup);
				SimpleArrayList<ExtendedTimestamp> sentinelTimestamps = new SimpleArrayList<ExtendedTimestamp>();
				// Sentinel values must match yyyy-MM-dd HH:mm:ss and are parsed in the JVM default
				// time zone. Null entries are skipped, and a value that fails to parse makes the
				// evaluation fatal.
				SimpleDateFormat sentinelDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				for (Object sentinelTimestampObj = evaluate(ds, dfState, subscriptionTableLookup);
						sentinelTimestampObj != Operation.TODIFFERENTTIMEZONE_END;
						sentinelTimestampObj = evaluate(ds, dfState, subscriptionTableLookup)) {
					if (sentinelTimestampObj != null) {
						Date sentinelTime = null;
						try {
							sentinelTime = sentinelDate.parse(sentinelTimestampObj.toString());
						} catch (ParseException e) {
							throw new EvaluationFatalException(e);
						}
						sentinelTimestamps.add(new ExtendedTimestamp(sentinelTime.getTime())); 
					}
				}
				return DEUtil.toDifferentTimezone(obj, timeZone.toString(), sentinelTimestamps,
					toDateTimeTemp1, calendar);
			}
			case TODIFFERENTTIMEZONE_END: {
				return oper;
			}
			// The entry after TOKEN is a literal value returned as is.
			case TOKEN: { return next(); }
			case TONUMBER: {
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.toNumber(obj);
			}
			case TOTIME: {
				DEUtil.ToDateTimeTemp toDateTimeTemp = (DEUtil.ToDateTimeTemp)next();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.toTime(obj, toDateTimeTemp);
			}
			case UPPER: { 
				str = nextString();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.upper(obj, str);
			}
			case USERFUNC: { 
				// StringBuilder, ExtendedTimestamp and BigDecimalDecfloat arguments are converted
				// to String, Timestamp12 and Decfloat before the user function is called.
				// Timestamp12 and Decfloat return values are converted back below, so the rest of
				// the evaluation sees only internal types.
				SimpleArrayList<Object> args = new SimpleArrayList<Object>();
				Object type = evaluate(ds, dfState, subscriptionTableLookup);
				Object program = evaluate(ds, dfState, subscriptionTableLookup);
				for (Object obj=evaluate(ds, dfState, subscriptionTableLookup);
					obj != Operation.USERFUNC_END;
					obj=evaluate(ds, dfState, subscriptionTableLookup)) {
						if (obj instanceof StringBuilder) {
							obj = obj.toString();
						} else if (obj instanceof ExtendedTimestamp) {
							
							ExtendedTimestamp t = (ExtendedTimestamp)obj;
							obj = new Timestamp12(t.getTime(), t.getPicos(),t.getOffset());
						} else if (obj instanceof BigDecimalDecfloat) {
						
							BigDecimalDecfloat bddf = (BigDecimalDecfloat)obj;
							obj = Decfloat.convertStringToDecfloat(bddf.toString());
						} 
						
						args.add(obj);	
				}
				Object returnVal =  DEUtil.userfunc(ds, type, program, args.toArray(), subscriptionTableLookup);
				
				// Convert Timestamp12 to ExtendedTimestamp and Decfloat to BigDecimalDecfloat
				if (returnVal instanceof Timestamp12) {
				
					Timestamp12 t = (Timestamp12)returnVal; 
					returnVal = new ExtendedTimestamp(t.getTime(), t.getPicos(), t.getOffset());
				} else if (returnVal instanceof Decfloat) {
					
					Decfloat df = (Decfloat)returnVal;
					returnVal = BigDecimalDecfloat.convertStringToDecfloat(df.toString());
				}
				
				return returnVal;

			}
			case USERFUNC_END: {
				return oper;
			}
			// The first operand is the variable name and the second is the value. A null DEObject
			// value reads the variable, which gives null if it was never set. Any other value is
			// stored and returned. Values last until init().
			case VAR: {
				Object keyObj = evaluate(ds, dfState, subscriptionTableLookup);
				String key = (keyObj != null) ? keyObj.toString() : null;
				Object var = evaluate(ds, dfState, subscriptionTableLookup);
				if (var instanceof DEObject && ((DEObject)var).isNull()) {
					return variables.get(key);
				}
				variables.put(key, var);
				return var;
			}
			default: {
				// Should not happen.
				throw new NecessityException("Unknown operation " + oper);
			}
		}
	}

	/**
	 * Advance the index to the next IF_ELSE operation, stopping at the first
	 * IF_ELSE operation that is found.  There must exist a {@link Operation#IF_ELSE}
	 * operation to be found, and it will be located either after the first
	 * {@link Operation#IF} operation that preceded the starting index OR inside a
	 * nested IF operation that is within what would be considered the conditional
	 * block of the outermost IF clause.
	 */
	private void advanceToIfElse() {
		int nestedIfCounter = 0; // Counter of how nested we are inside IF blocks.
		// Each IF seen raises the depth and each IF_END at depth above zero lowers it, so an
		// IF_ELSE belonging to a nested IF is passed over. The loop stops with the index just
		// after the matching IF_ELSE.
		while (oper != Operation.IF_ELSE || nestedIfCounter > 0) {
			if (oper == Operation.IF) {
				nestedIfCounter++;
			} else if (oper == Operation.IF_END && nestedIfCounter > 0) {
				nestedIfCounter--;
			}
			Object nextObj = next();
			// An operand clears the current operation, so an IF_END just before it is not counted
			// twice.
			oper = (nextObj instanceof Operation) ? (Operation)nextObj : null;
		}
		assert oper == Operation.IF_ELSE;
	}

	/**
	 * Advance the index to the matching IF_END operation.  Each IF operation
	 * encountered on the way opens a nested block whose IF_END must be skipped,
	 * so that the first IF_END with no unmatched IF between the starting index
	 * and it is accepted.
	 */
	private void advanceToIfEnd() {
		int nestedIfCounter = 0; // Counter of how nested we are inside IF blocks.
		// The check runs after reading, so the loop always consumes at least one entry, even when
		// oper is already IF_END on entry.
		do {
			if (oper == Operation.IF) {
				nestedIfCounter++;
			} else if (oper == Operation.IF_END && nestedIfCounter > 0) {
				nestedIfCounter--;
			}
			Object nextObj = next();
			// An operand clears the current operation, so an IF_END just before it is not counted
			// twice.
			oper = (nextObj instanceof Operation) ? (Operation)nextObj : null;
		} while (oper != Operation.IF_END || nestedIfCounter > 0);
		assert oper == Operation.IF_END;
	}

	/**
	 * Get the DbTableName for the given table.
	 * @param tableName The parameter to the GETCOL call.
	 * @return DbTableName The DbTableName of the specified table.
	 * @throws EvaluationFatalException if the table name is not qualified as expected.
	 */
  private DbTableName getDbTableName(Object tableName)
    throws EvaluationFatalException 
    {
        // "OWN.TAB" resolves in the default database and "DB.OWN.TAB" uses DB explicitly. split
        // drops trailing empty strings, so "OWN.TAB." counts as two parts, while "DB..TAB" gives
        // three parts with a blank owner. A name with no dot, or with more than three parts, is
        // rejected.
        String table = tableName.toString();
        if (table.indexOf(".") != -1)
        {
            String[] elements = table.split("\\.");
            if (elements.length == 2) // ownername.tablname.
                return DbTableName.getDbTableName(DefaultDb.DEFAULTDB, elements[0], elements[1]);
            else if (elements.length == 3) // DbName.ownername.tablename. ownername may be blank
                return DbTableName.getDbTableName(elements[0], elements[1], elements[2]);
        }
        throw new EvaluationFatalException(
                new LocalizableString(ResourceKey.DEStack_InvalidTableName, new String[] { table }));
    }
	
	/**
	 * Returns each distinct FIELD name once, in order of first appearance. The entry right after
	 * FIELD must be the String field name.
	 */
	ArrayList<String> getFields() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i=0; i<size(); ++i) {
			Object obj = get(i);
			if (obj != null && obj.equals(Operation.FIELD)) {
				obj = get(++i);
				String field = (String)obj;
				if (!list.contains(field)) {
					list.add(field);
				}
			}
		}
		return list;
	}

	/**
	 * @return String textual form of the stack instructions.
	 */
	@Override
	public String toString() {
		// One line per entry, giving its position, value and class name, or NULL for a null entry.
		StringBuilder buf = new StringBuilder();
		for (int i=0; i<size(); ++i) {
			Object obj = get(i);
			buf.append("[" + i + "]=").append(obj).append(" (");
			buf.append((obj != null) ? obj.getClass().getName() : "NULL");
			buf.append(")").append("\n");
		}
		return buf.toString();
	}
}
