/*
 * Checks the derived expression language end to end. DerivedExpression.compile parses the text,
 * evaluate runs it against a data source, and asObject or evalAsBoolean unwraps the result. Row is
 * that data source: every column reference comes back through evalAsObject, keyed by its name.
 * Every other callback throws, so a test fails if the evaluator reaches for anything else. The
 * tests cover %CONCAT, %IF with nested branches, %SUBSTRING, %TOTIME, operator precedence, null
 * conditions and parse errors.
 */
package com.galtetix.ts.derivedexpressionmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galtetix.ts.source.transform.DerivedExpressionSubscriptionTable;
import com.galtetix.ts.source.transform.DerivedExpressionSubscriptionTableLookup;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Time;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

class DerivedExpressionTest
{
  /** Row values by column name; the evaluator reads nothing else. */
  private static final class Row implements DEEvaluateDataSourceIF
  {
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    Row(Object... nameValue)
    {
      // Arguments alternate name, value, name, value. An odd count would throw
      // ArrayIndexOutOfBoundsException when reading the last name's value.
      for (int i = 0; i < nameValue.length; i += 2)
        values.put((String) nameValue[i], nameValue[i + 1]);
    }

    public Object evalAsObject(String expression, DEDataFieldState state, DerivedExpressionSubscriptionTableLookup table)
    {
      // A name the Row was not given yields null, the same as a column given a null value.
      return values.get(expression);
    }

    public Boolean evalAsBoolean(String expression, DEDataFieldState state)
    {
      throw new UnsupportedOperationException();
    }

    public Object getColumn(String schemaName, String tableName, String columnName, Object key, boolean isQualified,
        HashMap<String, Object> currentDataFieldMap, HashMap<String, String> fieldTypeMap, DerivedExpressionSubscriptionTable table)
    {
      throw new UnsupportedOperationException();
    }

    public DEUserExitIF getUserExit(String userExitId)
    {
      throw new UnsupportedOperationException();
    }

    public Connection getUserDbConnection()
    {
      throw new UnsupportedOperationException();
    }

    public void setOrderSequence(long orderSequence)
    {
    }

    public long getOrderSequence()
    {
      return 0;
    }
  }

  private static Object eval(String expression, Row row) throws Exception
  {
    // Compiles and evaluates in one step and unwraps the result to a plain Java value for
    // assertEquals.
    return DerivedExpression.compile(expression, null).evaluate(row, null).asObject();
  }

  @Test
  void concatenatesColumnsAndLiterals() throws Exception
  {
    // Double-quoted literals and bare column names mix freely among the arguments, with the " "
    // literal placed between the two names.
    assertEquals("Ann Lee", eval("%CONCAT(FIRST, \" \", LAST)", new Row("FIRST", "Ann", "LAST", "Lee")));
  }

  @Test
  void ifTakesTheBranchOfItsCondition() throws Exception
  {
    // AND joins a numeric comparison with a string inequality, and both must hold for 'BIG'. So
    // QTY 12 with CODE 'X' still falls to 'SMALL'.
    String expression = "%IF(QTY > 10 AND CODE <> 'X', 'BIG', 'SMALL')";
    assertEquals("BIG", eval(expression, new Row("QTY", new BigDecimal(12), "CODE", "A")));
    assertEquals("SMALL", eval(expression, new Row("QTY", new BigDecimal(3), "CODE", "A")));
    assertEquals("SMALL", eval(expression, new Row("QTY", new BigDecimal(12), "CODE", "X")));
  }

  @Test
  void ifSkipsNestedIfsToItsOwnEnd() throws Exception
  {
    Row row = new Row("A", new BigDecimal(1), "B", new BigDecimal(1));
    // A nested %IF inside a branch must not end the outer one early, so the trailing 'w' of
    // %CONCAT is still reached. Here A = 1 takes the inner %IF, which gives 'x', and the result is
    // "xw".
    assertEquals("xw", eval("%CONCAT(%IF(A = 1, %IF(B = 1, 'x', 'y'), 'z'), 'w')", row));
    // The skipped else-branch here is a nested %IF followed by "+ 3", so skipping must also pass
    // over the arithmetic after the inner call.
    assertEquals("aw", eval("%CONCAT(%IF(A = 1, 'a', %IF(B = 1, 1, 2) + 3), 'w')", row));
    // A = 2 is false, so the whole then-branch with its two nested %IFs is skipped and 'b' is the
    // result.
    assertEquals("b", eval("%IF(A = 2, %IF(B = 2, %IF(B = 1, 1, 2) + 3, 4), 'b')", row));
  }

  @Test
  void nullConditionIsAnEvaluationError() throws Exception
  {
    DerivedExpression expression = DerivedExpression.compile("FLAG", null);
    // FLAG evaluates to null. Asking for its boolean throws EvaluationFatalException and does not
    // yield false.
    assertThrows(EvaluationFatalException.class, () -> expression.evaluate(new Row("FLAG", null), null).evalAsBoolean());
  }

  @Test
  void substringCountsFromOne() throws Exception
  {
    // Starting at position 2 of "Gallet" and taking three characters gives "all", so positions
    // count from one.
    assertEquals("all", eval("%substring(NAME, 2, 3)", new Row("NAME", "Gallet")));
  }

  @Test
  void columnReferenceInArithmeticKeepsPrecedence() throws Exception
  {
    // Brackets quote a column name that contains a space. Multiplication binds first: 5 * 2 = 10,
    // then 1 + 10 = 11, then 11 - -3 = 14, with the unary minus binding to 3.
    DerivedExpression expression = DerivedExpression.compile("1 + [UNIT PRICE] * 2 - -3", null);
    // getFields lists the referenced column once, without its brackets.
    assertEquals(Arrays.asList("UNIT PRICE"), expression.getFields());
    Object result = expression.evaluate(new Row("UNIT PRICE", new BigDecimal(5)), null).asObject();
    // compareTo is used because BigDecimal.equals also compares scale, which the evaluator may not
    // match.
    assertEquals(0, new BigDecimal(14).compareTo((BigDecimal) result));
  }

  @Test
  void toTimeReadsTwelveAmAsMidnightAndAPmSuffixWithoutSeparator() throws Exception
  {
    // as the engine's startup does once it has set the time zone
    TSDateTimeUtils.setDefaultTimeZoneSet(true);
    TSDateTimeUtils.initCalendarToClone();
    // The toString forms are compared so only the time of day counts. "12:30 AM" is 00:30, and
    // "013000PM", with no separators and the suffix attached, is 13:30.
    assertEquals(Time.valueOf("00:30:00").toString(), eval("%TOTIME(T)", new Row("T", "12:30 AM")).toString());
    assertEquals(Time.valueOf("13:30:00").toString(), eval("%TOTIME(T)", new Row("T", "013000PM")).toString());
  }

  @Test
  void malformedExpressionIsAParseError()
  {
    // An unclosed parenthesis and an unterminated quote both fail in compile with
    // DEParseException, before any evaluation.
    assertThrows(DEParseException.class, () -> DerivedExpression.compile("%SUBSTRING(NAME, 2", null));
    assertThrows(DEParseException.class, () -> DerivedExpression.compile("NAME = 'abc", null));
  }
}
