/*
 * Runs a derived expression that has been flattened into this list in prefix order. Each operation
 * token is followed by its own working objects (reusable StringBuilder buffers, helper objects,
 * field names, operator codes) and then by the tokens of its argument expressions. evaluate reads
 * from a shared cursor, takes one operation with everything it needs, recurses once per argument
 * and returns that operation's value. End markers return themselves so that variable-length
 * argument loops know where to stop. init must reset the cursor and the variable map before each
 * top-level evaluation, and IF branches that are not taken are skipped by scanning for the
 * matching markers.
 */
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
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * DEStack represents a stack-based calculation language
 * for evaluating a parse tree representing a
 * derived expression.
 */
public class DEStack extends SimpleArrayList<Object> implements DEParserConstants {
	/**
	 * Read position in the list. next() returns the element here and moves it on, so init must
	 * zero it before a new run; nothing moves it backwards.
	 */
	private int index;
	/**
	 * Last operation read by evaluate or by the IF scans. Each nested evaluate call overwrites it,
	 * so after arguments are evaluated it holds the argument's operation unless a case sets it
	 * back; getOperation exposes it.
	 */
	private Operation oper;
	/**
	 * Values stored by VAR during one run, keyed by the key expression's text; HashMap also
	 * accepts the null key produced by a null key expression.
	 */
	private HashMap<String, Object> variables = new HashMap<>();

	/**
	 * evaluate returns the *_END, IF_ELSE and IF_END markers themselves as values, which is how
	 * CONCAT, GETCOL, TODIFFERENTTIMEZONE, USERFUNC and the IF scans find where a list or branch
	 * ends; MATH instead reads MATH_END directly with next().
	 */
	public enum Operation {
		BEFORE, // BEFORE expression
		CENTURY, // temp, expression, format, century line
		CONCAT, // CONCAT (expression)* CONCAT_END
		CONCAT_END,
		CURDATE, // CURDATE [timezone expression]
		CURR, // CURR expression
		CURTIME, // CURTIME [timezone expression]
		CURTMSTP, // CURTMSTP [timezone expression]
		FIELD, // fieldname String already added
		GETCOL, // column, encoding, table, default value, (column, [encoding,] value)* GETCOL_END
		GETCOL_END,
		IF, // IF condition expression IF_ELSE expression IF_END
		IF_ELSE,
		IF_END,
		LOWER, // LOWER expression
		LTRIM,
		MATH,
		MATH_END, // MATH expression (operator expression)* MATH_END
		NEGATE, // unary negation
		ORDER,
		PROPER,
		REPLACE, // REPLACE expression, type, source, target
		RTRIM,
		SUBSTRING, // SUBSTRING expression, start, length
		TOCHAR, // TOCHAR expression, length, decimals
		TOCHARFORMAT, // TOCHARFORMAT expression, format
		TODATE, // TODATE expression, format
		TODATETIME, // TODATETIME expression, format, time expression
		TODIFFERENTTIMEZONE, // TODIFFERENTTIMEZONE expression, timezone, (sentinel timestamp)*
		TODIFFERENTTIMEZONE_END,
		TOKEN,
		TONUMBER,
		TOTIME,
		UPPER,
		USERFUNC, // USERFUNC type, program (, expression)* USERFUNC_END
		USERFUNC_END,
		VAR
	}

	DEStack() {
	}

	/**
	 * Must run before each top-level evaluate: it rewinds the cursor to the first token and drops
	 * the variables set by VAR in the previous run, so they do not carry over into the next one.
	 */
	final void init() {
		index = 0;
		variables.clear();
	}

	@Override
	public Object clone() {
		DEStack stack = (DEStack) super.clone();
		// The copy gets its own empty variable map, so VAR writes made while evaluating one stack
		// are not seen by the other.
		stack.variables = new HashMap<>();
		for (int i = 0; i < stack.size(); i++) {
			// Every element is passed through DEUtil.clone and stored back at the same position,
			// so the copy keeps the same token layout; the scratch StringBuilders among them are
			// where text operations write their results.
			stack.set(i, DEUtil.clone(stack.get(i)));
		}
		return stack;
	}

	private final Object next() {
		// Returns the element at the cursor and advances by one; every operand read, including the
		// IF scans, goes through here.
		return get(index++);
	}

	/**
	 * Grab next string builder from stack, clear it, and return it.
	 *
	 * @return (StringBuilder) cleared-out
	 */
	private final StringBuilder nextString() {
		// The buffer is part of the program, so each run of the same operation writes into and
		// returns the same StringBuilder instance; clearing it drops the previous run's text, and
		// a result kept past the next evaluation must be copied.
		StringBuilder res = (StringBuilder) next();
		res.setLength(0);
		return res;
	}

	public String getOperation() {
		// Reports where an evaluation stopped; it is null before any read, when the last slot read
		// was null, or when an IF scan last passed a non-operation value.
		return oper != null ? oper.toString() : null;
	}

	/**
	 * This contains the language/stack-machine for evaluating
	 * the code on the stack.
	 * <p>
	 * CHECK THE ENTRY FOR EACH OPERATION TO MAKE SURE "BEFORE/CURR" IS SUPPORTED.
	 *
	 * @param ds                      the data accessor to find the fields
	 * @param dfState                 which image (before/current) of the fields to read
	 * @param subscriptionTableLookup lookup for subscribed tables, may be null
	 * @return the result of the operation on the evaluation stack
	 * @throws EvaluationFatalException    an error that prevents the evaluation from continuing
	 * @throws EvaluationNonFatalException an error limited to the evaluation of the current row
	 */
	public final Object evaluate(DEEvaluateDataSourceIF ds, DEDataFieldState dfState, DerivedExpressionSubscriptionTableLookup subscriptionTableLookup) throws EvaluationFatalException,
			EvaluationNonFatalException {
		StringBuilder str = null;
		// Each call starts at an operation slot. A null slot yields null without reading anything
		// more, which is how an omitted optional argument such as the CURDATE timezone is laid
		// out; any other non-Operation element fails this cast.
		oper = (Operation) next();

		if (oper == null) {
			return null;
		}

		switch (oper) {
			case BEFORE:
				// BEFORE and CURR change the image only for the one sub-expression that follows;
				// dfState is a parameter, so the caller's image applies again once that call
				// returns.
				return evaluate(ds, DEDataFieldState.BEFORE, subscriptionTableLookup);

			case CENTURY:
			{
				// The helper object sits right after CENTURY, ahead of the three argument
				// expressions; the format expression must produce a StringBuilder for the cast
				// below.
				DEUtil.ToDateTemp t = (DEUtil.ToDateTemp) next();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				StringBuilder format = (StringBuilder) evaluate(ds, dfState, subscriptionTableLookup);
				Object centuryLine = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.century(obj, format, centuryLine, t);
			}

			case CONCAT:
			{
				str = nextString();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				// Null parts are skipped rather than appended. The result is null only when every
				// part was null or there were none: 'A', null, 'B' gives "AB", while null, null
				// gives null.
				boolean allNull = true;
				// Identity comparison is enough because the marker returned by evaluate is the
				// enum constant itself.
				while (obj != Operation.CONCAT_END) {
					if (obj != null) {
						str.append(obj);
						allNull = false;
					}

					obj = evaluate(ds, dfState, subscriptionTableLookup);
				}

				return allNull ? null : str;
			}

			case CONCAT_END:
				return oper;

			case CURDATE:
			{
				str = nextString();
				// Layout is buffer, helper, then the timezone expression; a null timezone is
				// passed on to DEUtil.curDate as null.
				DEUtil.CurDateTemp t = (DEUtil.CurDateTemp) next();
				Object tz = evaluate(ds, dfState, subscriptionTableLookup);

				oper = Operation.CURDATE; // evaluating the argument overwrote oper, so restore it
				str.append(DEUtil.curDate(tz != null ? tz.toString() : null, "yyyy-MM-dd", t));

				return str;
			}

			case CURR:
				return evaluate(ds, DEDataFieldState.CURR, subscriptionTableLookup);

			case CURTIME:
			{
				str = nextString();
				DEUtil.CurDateTemp t = (DEUtil.CurDateTemp) next();
				Object tz = evaluate(ds, dfState, subscriptionTableLookup);

				// Same layout as CURDATE, with a time-only pattern.
				str.append(DEUtil.curDate(tz != null ? tz.toString() : null, "HH:mm:ss", t));

				return str;
			}

			case CURTMSTP:
			{
				str = nextString();
				DEUtil.CurDateTemp t = (DEUtil.CurDateTemp) next();
				Object tz = evaluate(ds, dfState, subscriptionTableLookup);
				// The three zeros after SSS are not pattern letters, so under SimpleDateFormat
				// rules they are copied literally, padding the milliseconds to six fractional
				// digits.
				str.append(DEUtil.curDate(tz != null ? tz.toString() : null, "yyyy-MM-dd-HH:mm:ss.SSS000", t));
				return str;
			}

			// the field value is taken as an Object since it is not
			// necessarily a StringBuilder
			case FIELD: // fieldname
				// The name is the raw element after FIELD, not an expression. It is read in the
				// image given by dfState, which an enclosing BEFORE or CURR may have set.
				return ds.evalAsObject((String) next(), dfState, subscriptionTableLookup);

			case GETCOL:
			{
				// The column name must come back as a String for this cast, for example a TOKEN
				// holding a String.
				String columnName = (String) evaluate(ds, dfState, subscriptionTableLookup);
				Object enc = evaluate(ds, dfState, subscriptionTableLookup);
				// An absent encoding is laid out as null or as a DEObject placeholder; both leave
				// encoding null.
				String encoding = enc != null && !(enc instanceof DEObject) ? enc.toString() : null;
				Object tableName = evaluate(ds, dfState, subscriptionTableLookup);

				// getDbTableName either returns a name or throws, so a malformed table name stops
				// the whole evaluation before any lookup.
				DbTableName dbTableName = getDbTableName(tableName);

				DerivedExpressionSubscriptionTable derivedExpressionSubscriptionTable = null;
				// Without a lookup no table is resolved, the column and encoding checks below are
				// skipped, and DEUtil.getcol receives a null table.
				if (null != dbTableName && null != subscriptionTableLookup) {
					try {
						// Both kinds of lookup failure are made fatal, ending the evaluation
						// instead of only the current row.
						derivedExpressionSubscriptionTable = subscriptionTableLookup.lookup(dbTableName);
					} catch (CdcConfigurationException cce) {
						throw new EvaluationFatalException(cce);
					} catch (CdcException ce) {
						throw new EvaluationFatalException(ce);
					}
				}

				if (null != derivedExpressionSubscriptionTable) {
					DerivedExpressionTableColumn column = derivedExpressionSubscriptionTable.getColumn(columnName);

					if(column == null) {
						throw new EvaluationFatalException(new LocalizableString(ResourceKey.DEStack_ColumnNotFound, new String[]{columnName}));
					}
					TsDatatype tsDatatype = column.getTsDatatype();

					int dataTypeCategory = tsDatatype.getCategory();
					// With an encoding, the column must be BINARY or STRING; with no encoding, any
					// category is accepted.
					if (null != encoding) {
						// an encoding is only allowed for datatype categories 6 and 5
						if (dataTypeCategory != DatatypeCategory.BINARY && dataTypeCategory != DatatypeCategory.STRING) {
							throw new EvaluationFatalException(new LocalizableString(ResourceKey.DEStack_UnsupportedEncodingInGETCOL));
						}
					}
				}

				// The default slot is always present. A DEObject there means none was given, and
				// hasDefaultValue tells that apart from an explicit null default.
				Object defaultValue = evaluate(ds, dfState, subscriptionTableLookup);
				boolean hasDefaultValue = true;
				if (defaultValue instanceof DEObject) {
					defaultValue = null;
					hasDefaultValue = false;
				}

				SimpleArrayList<Object> args = new SimpleArrayList<>();
				HashMap<String, String> encodingSpecifications = null;

				// Each select entry is a column name, then either a DEObject placeholder and a
				// value, or an encoding and a value. args gets name and value in turn, and
				// encodings go into a map created on first use; 'K', placeholder, 5, 'N', 'E', 'x'
				// gives args [K, 5, N, x] and encodings {N=E}.
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				while (obj != Operation.GETCOL_END) {
					String selectColumnName = obj.toString();
					args.add(obj);
					obj = evaluate(ds, dfState, subscriptionTableLookup);

					if (obj instanceof DEObject) {
						obj = evaluate(ds, dfState, subscriptionTableLookup);
						// Only values without an encoding are turned into String here; a value
						// that follows an encoding is stored exactly as evaluate returned it.
						if (obj instanceof StringBuilder) {
							obj = obj.toString();
						}
						args.add(obj);
					} else {
						if (null == encodingSpecifications) {
							encodingSpecifications = new HashMap<>();
						}
						String encodingSpecification = obj.toString();
						encodingSpecifications.put(selectColumnName, encodingSpecification);
						args.add(evaluate(ds, dfState, subscriptionTableLookup));
					}

					obj = evaluate(ds, dfState, subscriptionTableLookup);

				}

				// Without this, getOperation would report the last argument's operation if
				// DEUtil.getcol fails.
				oper = Operation.GETCOL; // restore after evaluating the arguments
				return DEUtil.getcol(ds, columnName, encoding, tableName, defaultValue, hasDefaultValue, args, encodingSpecifications, derivedExpressionSubscriptionTable);
			}

			case GETCOL_END:
				return oper;

			case IF:
			{
				Object cond = evaluate(ds, dfState, subscriptionTableLookup);
				Object exp;
				// The condition must evaluate to a Boolean; null or any other type fails the cast.
				if (((Boolean) cond).booleanValue()) {
					exp = evaluate(ds, dfState, subscriptionTableLookup);
					// After the then-branch, the scan skips IF_ELSE and the whole else-branch up
					// to the matching IF_END.
					advanceToIfEnd();
				} else {
					// The then-branch is skipped unevaluated, so any FIELD reads or VAR writes in
					// it do nothing in this run.
					advanceToIfElse();
					exp = evaluate(ds, dfState, subscriptionTableLookup);
					advanceToIfEnd();
				}
				return exp;
			}

			case IF_ELSE:
				return oper;

			case IF_END:
				return oper;

			case LOWER:
			{
				str = nextString();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.lower(obj, str);
			}

			case LTRIM:
			{
				str = nextString();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.ltrim(obj, str);
			}

			case MATH:
			{
				// Operands combine strictly left to right with no precedence: MATH a 6 b 8 c
				// MATH_END computes (a + b) * c. Operator codes are raw Integers read with next(),
				// not expressions.
				Object exp1 = evaluate(ds, dfState, subscriptionTableLookup);
				for (Object obj = next(); obj != Operation.MATH_END; obj = next()) {
					int operator = ((Integer) obj).intValue();
					// The right operand is always evaluated before the operator is applied, so
					// codes 10 and 11 do not short-circuit.
					Object exp2 = evaluate(ds, dfState, subscriptionTableLookup);

					oper = Operation.MATH; // restore after evaluating the operand
					// Codes 6 to 9 are arithmetic, 10 and 11 need Boolean operands, and 12 to 17
					// turn the sign of DEUtil.objCompare into a Boolean. Any other code leaves
					// exp1 unchanged, but its operand is still evaluated.
					switch (operator) {
						case 6:
							exp1 = DEUtil.add(exp1, exp2);
							break;
						case 7:
							exp1 = DEUtil.subtract(exp1, exp2);
							break;
						case 8:
							exp1 = DEUtil.multiply(exp1, exp2);
							break;
						case 9:
							exp1 = DEUtil.divide(exp1, exp2);
							break;
						case 10:
							exp1 = new Boolean(((Boolean) exp1).booleanValue() && ((Boolean) exp2).booleanValue());
							break;
						case 11:
							exp1 = new Boolean(((Boolean) exp1).booleanValue() || ((Boolean) exp2).booleanValue());
							break;
						case 12:
							exp1 = new Boolean(DEUtil.objCompare(exp1, exp2) == 0);
							break;
						case 13:
							exp1 = new Boolean(DEUtil.objCompare(exp1, exp2) > 0);
							break;
						case 14:
							exp1 = new Boolean(DEUtil.objCompare(exp1, exp2) < 0);
							break;
						case 15:
							exp1 = new Boolean(DEUtil.objCompare(exp1, exp2) != 0);
							break;
						case 16:
							exp1 = new Boolean(DEUtil.objCompare(exp1, exp2) >= 0);
							break;
						case 17:
							exp1 = new Boolean(DEUtil.objCompare(exp1, exp2) <= 0);
							break;
						default:
							break;
					}
				}

				return exp1;
			}

			case MATH_END:
				return oper;

			case NEGATE:
			{
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.negate(obj);
			}

			case ORDER:
			{
				// Takes no operands; the value comes from the data source's order sequence.
				return DEUtil.order(ds.getOrderSequence());
			}

			case PROPER:
			{
				str = nextString();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.proper(obj, str);
			}

			case REPLACE:
			{
				str = nextString();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				Object type = evaluate(ds, dfState, subscriptionTableLookup);
				Object src = evaluate(ds, dfState, subscriptionTableLookup);
				Object target = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.replace(obj, type, src, target, str);
			}

			case RTRIM:
			{
				str = nextString();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.rtrim(obj, str);
			}

			case SUBSTRING:
			{
				// already added 3 expressions to stack
				str = nextString();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				Object start = evaluate(ds, dfState, subscriptionTableLookup);
				Object nchar = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.substring(obj, start, nchar, str);
			}

			case TOCHAR:
			{
				str = nextString();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				Object length = evaluate(ds, dfState, subscriptionTableLookup);
				Object decimals = evaluate(ds, dfState, subscriptionTableLookup);

				return DEUtil.toChar(obj, length, decimals, str);
			}

			case TOCHARFORMAT:
			{
				str = nextString();
				// The helper sits between the buffer and the expressions; the format expression
				// must produce a StringBuilder for the cast below.
				DEUtil.ToCharTemp t = (DEUtil.ToCharTemp) next();

				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				StringBuilder format = (StringBuilder) evaluate(ds, dfState, subscriptionTableLookup);

				return DEUtil.toCharFormat(obj, format, str, t);
			}

			case TODATE:
			{
				// Unlike the text operations, TODATE has no scratch buffer; only the helper
				// precedes its two expressions.
				DEUtil.ToDateTemp t = (DEUtil.ToDateTemp) next();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				StringBuilder format = (StringBuilder) evaluate(ds, dfState, subscriptionTableLookup);

				return DEUtil.toDate(obj, format, t);
			}

			case TODATETIME:
			{
				DEUtil.ToDateTimeTemp t = (DEUtil.ToDateTimeTemp) next();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				StringBuilder format = (StringBuilder) evaluate(ds, dfState, subscriptionTableLookup);
				Object timeObj = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.toDateTime(obj, format, timeObj, t);
			}

			case TODIFFERENTTIMEZONE:
			{
				DEUtil.ToDateTimeTemp t = (DEUtil.ToDateTimeTemp) next();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				StringBuilder timeZone = (StringBuilder) evaluate(ds, dfState, subscriptionTableLookup);
				SimpleArrayList<ExtendedTimestamp> sentinelTimestamps = new SimpleArrayList<>();
				// A new SimpleDateFormat is built on each run and uses the JVM default time zone;
				// each sentinel text is turned into its epoch milliseconds wrapped in an
				// ExtendedTimestamp.
				SimpleDateFormat sentinelDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Object sentinelTimestampObj = evaluate(ds, dfState, subscriptionTableLookup);
				while (sentinelTimestampObj != Operation.TODIFFERENTTIMEZONE_END) {
					// Null sentinels are dropped, and text that does not match the pattern ends
					// the evaluation as fatal.
					if (null != sentinelTimestampObj) {
						Date sentinelTime = null;
						try {
							sentinelTime = sentinelDate.parse(sentinelTimestampObj.toString());
						} catch (ParseException pe) {
							throw new EvaluationFatalException(pe);
						}
						sentinelTimestamps.add(new ExtendedTimestamp(sentinelTime.getTime()));
					}
					sentinelTimestampObj = evaluate(ds, dfState, subscriptionTableLookup);
				}

				// The timezone expression must produce a StringBuilder for the cast above; the
				// sentinel list may be empty.
				return DEUtil.toDifferentTimezone(obj, timeZone.toString(), sentinelTimestamps, t);

			}

			case TODIFFERENTTIMEZONE_END:
				return oper;

			case TOKEN:
				// A literal: the raw element after TOKEN is returned as it is, without being
				// evaluated.
				return next();

			case TONUMBER:
			{
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.toNumber(obj);
			}

			case TOTIME:
			{
				DEUtil.ToDateTimeTemp t = (DEUtil.ToDateTimeTemp) next();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);

				return DEUtil.toTime(obj, t);
			}

			case UPPER:
			{
				str = nextString();
				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				return DEUtil.upper(obj, str);
			}

			case USERFUNC:
			{
				// Arguments are converted to user-exit types: StringBuilder to String,
				// ExtendedTimestamp to Timestamp12 keeping time, picoseconds and offset, and
				// BigDecimalDecfloat to Decfloat through its string form. Any other value passes
				// unchanged.
				SimpleArrayList<Object> args = new SimpleArrayList<>();

				Object type = evaluate(ds, dfState, subscriptionTableLookup);
				Object program = evaluate(ds, dfState, subscriptionTableLookup);

				Object obj = evaluate(ds, dfState, subscriptionTableLookup);
				while (obj != Operation.USERFUNC_END) {
					if (obj instanceof StringBuilder) {
						obj = obj.toString();
					} else if (obj instanceof ExtendedTimestamp) {
						ExtendedTimestamp t = (ExtendedTimestamp) obj;
						obj = new Timestamp12(t.getTime(), t.getPicos(), t.getOffset());
					} else if (obj instanceof BigDecimalDecfloat) {
						BigDecimalDecfloat bddf = (BigDecimalDecfloat) obj;
						obj = Decfloat.convertStringToDecfloat(bddf.toString());
					}
					args.add(obj);
					obj = evaluate(ds, dfState, subscriptionTableLookup);

				}

				Object returnVal = DEUtil.userfunc(ds, type, program, args.toArray(), subscriptionTableLookup);

				// The reply is mapped back the opposite way, so the rest of the expression sees
				// only internal types; other results are returned unchanged.
				if (returnVal instanceof Timestamp12) {
					Timestamp12 t = (Timestamp12) returnVal;
					returnVal = new ExtendedTimestamp(t.getTime(), t.getPicos(), t.getOffset());
				} else if (returnVal instanceof Decfloat) {
					Decfloat df = (Decfloat) returnVal;
					returnVal = BigDecimalDecfloat.convertStringToDecfloat(df.toString());
				}

				return returnVal;
			}

			case USERFUNC_END:
				return oper;

			case VAR:
				// A value that is a DEObject reporting isNull makes this a read, which returns the
				// stored value or null for a key never set. Any other value, Java null included,
				// is stored under the key and returned.
				Object keyObj = evaluate(ds, dfState, subscriptionTableLookup);
				String key = keyObj != null ? keyObj.toString() : null;
				Object var = evaluate(ds, dfState, subscriptionTableLookup);
				if(var instanceof DEObject && ((DEObject)var).isNull()) {
					return variables.get(key); // null value triggers read
				}
				variables.put(key, var);
				return var;
			default:
				// Every Operation constant has a case above, so this is reached only if a constant
				// is added without one.
				throw new NecessityException("Unknown operation " + oper);
		}
	}

	/**
	 * The scan counts nested IFs so that an inner IF_ELSE is passed over. A literal or field name
	 * clears oper, so an IF_END just before it is not counted twice. A matching IF_ELSE must exist,
	 * because next() past the end of the list throws.
	 */
	private void advanceToIfElse() {
		int nestedIfCounter = 0;

		// Stops with the cursor just after the matching IF_ELSE, which is where the else-branch
		// expression starts.
		while ((oper != Operation.IF_ELSE) || (nestedIfCounter > 0)) {
			if (oper == Operation.IF) {
				nestedIfCounter++;
			} else if (oper == Operation.IF_END) {
				if (nestedIfCounter > 0) {
					nestedIfCounter--;
				}
			}

			Object nextObj = next();
			oper = nextObj instanceof Operation ? (Operation) nextObj : null;
		}

		assert (oper == Operation.IF_ELSE);
	}

	private void advanceToIfEnd() {
		// Scans to the IF_END that matches the IF being evaluated and leaves the cursor just after
		// it. Nested IFs raise the counter and their IF_END lowers it, so an inner IF_END does not
		// end the scan.
		int nestedIfCounter = 0;
		// The branch just evaluated may itself be an IF, which leaves oper at its own IF_END.
		// Without this reset the loop would stop at once and leave the outer IF_END unread.
		oper = null;

		while ((oper != Operation.IF_END) || (nestedIfCounter > 0)) {
			if (oper == Operation.IF) {
				nestedIfCounter++;
			} else if (oper == Operation.IF_END) {
				if (nestedIfCounter > 0) {
					nestedIfCounter--;
				}
			}

			Object nextObj = next();
			oper = nextObj instanceof Operation ? (Operation) nextObj : null;
		}

		assert (oper == Operation.IF_END);
	}

	private DbTableName getDbTableName(Object tableName) throws EvaluationFatalException {
		// "S.T" resolves to the default database with schema S and table T, and "D.S.T" uses all
		// three parts; a name with no dot, or one that splits into any other number of parts, is a
		// fatal error.
		String table = tableName.toString();
		if (table.indexOf(".") != -1) {
			String elements[] = table.split("\\.");
			if (elements.length == 2) {
				return DbTableName.getDbTableName(DefaultDb.DEFAULTDB, elements[0], elements[1]);
			} else if (elements.length == 3) {
				return DbTableName.getDbTableName(elements[0], elements[1], elements[2]);
			}
		}
		throw new EvaluationFatalException(new LocalizableString(ResourceKey.DEStack_InvalidTableName, new String[] {table}));
	}

	// collects the distinct field names referenced by FIELD operations
	ArrayList<String> getFields() {
		// Names come in order of first appearance and include fields in both IF branches, because
		// the tokens are scanned without being evaluated.
		ArrayList<String> list = new ArrayList<>();
		for (int i = 0; i < size(); i++) {
			Object obj = get(i);
			if (obj != null && obj.equals(DEStack.Operation.FIELD)) {
				// Stepping past the name keeps it from being tested as an operation on the next
				// pass.
				i++;
				String field = (String) get(i);
				if (!list.contains(field)) {
					list.add(field);
				}
			}
		}

		return list;
	}

	@Override
	public String toString() {
		// Writes one line per slot with its index, value and class name, or NULL for an empty
		// slot, which shows how an expression was laid out.
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < size(); i++) {
			Object obj = get(i);
			buf.append("[" + i + "]=").append(obj).append(" (");
			buf.append(obj != null ? obj.getClass().getName() : "NULL");
			buf.append(")").append("\n");
		}

		return buf.toString();
	}
}
